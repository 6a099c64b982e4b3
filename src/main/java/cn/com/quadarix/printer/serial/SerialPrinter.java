/*
 * Drives a serial-port printer through JniNativeCallC, keeping the open port's descriptor in mFD.
 * initDevice must run first to create the native helper. openDevice then opens /dev/ plus the
 * configured port name at the configured baud rate and reports 0 or -1 to the PrinterListener.
 * Write, read and IsConnect act only while mFD is non-negative, and closeDevice releases the port
 * and resets mFD to -1. Port name and baud rate are static, so they are shared and must be set
 * before opening.
 */
package cn.com.quadarix.printer.serial;

import android.content.Context;

import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.Printer;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterStatusListener;
import cn.com.quadarix.printer.PrinterType;

import com.start.startlib.JniNativeCallC;

import java.util.ArrayList;
import java.util.List;

public class SerialPrinter extends Printer{

    private Context mContext = null;
    protected PrinterListener mPrinterListener = null;

    /**
     * Defaults used by the no-argument openDevice; the static setters change them for the next
     * open.
     */
    private static int gSerialBaudrate =9600;
    private static String gSerialId = "ttyS3";

    /**
     * -1 means no port is open; write, read, close and IsConnect all test mFD >= 0.
     */
    private int mFD = -1;

    private static SerialPrinter mSelf = null;

    private JniNativeCallC mNativeCallC = null;

    /**
     * Passed to every native read as its timeout argument.
     */
    private static int gTimeOut = 30000;

    private SerialPrinter(Context context){
        mContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static SerialPrinter getInstance(Context context){
        if(mSelf == null){
            mSelf = new SerialPrinter(context);
        }

        return mSelf;
    }

    @Override
    public void addDevice(DeviceInfo deviceInfo) {

    }

    @Override
    public boolean initDevice() {

        // Must run before any open, write, read or close; until then mNativeCallC is null and
        // those calls throw.
        mNativeCallC = new JniNativeCallC();

        return true;
    }

    @Override
    public boolean dinitDevice() {
        return false;
    }

    @Override
    public boolean findDevice() {
        return false;
    }

    @Override
    public boolean stopfindDevice() {
        return false;
    }

    @Override
    public DeviceInfo getDevice(int n) {
        return null;
    }

    @Override
    public List<DeviceInfo> getDevices() {
        return null;
    }

    @Override
    public byte getStatus() {
        return 0;
    }

    @Override
    public void setPrinterListener(PrinterListener listener) {
        mPrinterListener = listener;
    }

    @Override
    public void setPrinterStatusListener(PrinterStatusListener listener) {

    }

    /**
     * The descriptor from the native open replaces mFD without closing any earlier one.
     */
    void openDevice(){
        mFD = mNativeCallC.SerialPortOpen("/dev/" + gSerialId, gSerialBaudrate);
    }

    void openDevice(String serialId, int serialBaudrate){
        mFD = mNativeCallC.SerialPortOpen("/dev/" + serialId, serialBaudrate);
    }

    @Override
    public void openDevice(DeviceInfo deviceInfo) {
        try {
            // The DeviceInfo is ignored and the static settings choose the port; a null listener
            // or a skipped initDevice throws here, and the catch swallows it, so no result is
            // reported.
            openDevice();

            if(mFD >= 0){
                mPrinterListener.openPrinter(PrinterType.printToSerial, 0);
            }else {
                mPrinterListener.openPrinter(PrinterType.printToSerial, -1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int writeDevice(byte[] bytes, int length) {

        if(mFD >= 0){
            return mNativeCallC.SerialPortWrite(mFD, bytes, length);
        }

        return -1;
    }

    @Override
    public byte[] readDevice() {

        if(mFD >= 0){
            // Reads chunks of up to 1024 bytes until a read returns zero or less, so chunks of
            // 1024, 1024 and 200 bytes yield one 2248-byte array; an immediate non-positive read
            // yields an empty array, not null.
            byte[] readArray = new byte[1024];
            int readLen = 0;
            List<Byte> bytelist = new ArrayList<>();

            do {
                readLen = mNativeCallC.SerialPortRead(mFD, readArray, 1024, gTimeOut);

                if(readLen > 0){
                    for(int i = 0; i < readLen; ++i){
                        bytelist.add(readArray[i]);
                    }
                }

            }while (readLen > 0);

            // Copies the collected bytes into a plain array in arrival order.
            byte[] retByte = new byte[bytelist.size()];

            for(int i = 0; i < bytelist.size(); ++i){
                retByte[i] = bytelist.get(i);
            }

            return retByte;
        }

        return null;
    }

    @Override
    public boolean closeDevice() {

        // Returns false when no port is open, so every close after the first reports false.
        if(mFD >= 0){
            mNativeCallC.SerialPortClose(mFD);
            mFD = -1;
            return true;
        }

        return false;
    }

    @Override
    public boolean IsConnect() {
        return mFD >= 0;
    }

    public static String getgSerialId() {
        return gSerialId;
    }

    public static void setgSerialId(String gSerialId) {
        SerialPrinter.gSerialId = gSerialId;
    }

    public static int getgSerialBaudrate() {
        return gSerialBaudrate;
    }

    public static void setgSerialBaudrate(int gSerialBaudrate) {
        SerialPrinter.gSerialBaudrate = gSerialBaudrate;
    }
}
