/*
 * Drives a serial printer through the static native calls on printer and accepts a connection only
 * after a date-based handshake. openDevice closes any port it holds, then opens /dev/ plus the
 * static port name at the static baud rate with 8 data bits, no parity and one stop bit. verify
 * then sends a request built by getSrcData, reads the reply and compares it with the Verify_key
 * computed alongside it. The listener gets 0 only if both the open and the check succeed, and
 * write, read, close and IsConnect depend on mFD being non-negative.
 */
package cn.com.quadarix.printer.serial;

import android.content.Context;
import android.util.Log;

import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.Printer;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterStatusListener;
import cn.com.quadarix.printer.PrinterType;

import com.debby.printer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 起点串口打印机
 */
public class StartSerialPrinter extends Printer {

    private Context mContext = null;
    protected PrinterListener mPrinterListener = null;

    private static int gSerialBaudrate =9600;
    private static String gSerialId = "ttyS3";

    /**
     * Holds the native open's return value; -1 means no port is held.
     */
    private int mFD = -1;

    private static StartSerialPrinter mSelf = null;

    protected final static boolean verifyFlagSerial = true;// 安全认证开关

    /**
     * Each call makes a new SerialPortFinder and returns its list.
     */
    public static final String[] getAllDevices() {
        return new SerialPortFinder().getAllDevices();
    }

    public static final String[] getAllDevicesPath() {
        return new SerialPortFinder().getAllDevicesPath();
    }

    private StartSerialPrinter(Context context){
        mContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static StartSerialPrinter getInstance(Context context){
        if(mSelf == null){
            mSelf = new StartSerialPrinter(context);
        }

        return mSelf;
    }

    @Override
    public void addDevice(DeviceInfo deviceInfo) {

    }

    @Override
    public boolean initDevice() {

        return true;
    }

    @Override
    public boolean dinitDevice() {
        return false;
    }

    @Override
    public boolean findDevice() {
        return true;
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
     * Closing first keeps a reopen from leaving the earlier native port open.
     */
    void openDevice(){
        if(mFD >= 0){
            printer.nati_printer_close();
            mFD = -1;
        }

        mFD = printer.nati_printer_open("/dev/" + gSerialId, gSerialBaudrate, 8, 'N', 1);
    }

    void openDevice(String serialId, int serialBaudrate){
        mFD = printer.nati_printer_open("/dev/" + serialId, serialBaudrate, 8, 'N', 1);
    }

    @Override
    public void openDevice(DeviceInfo deviceInfo) {
        try {
            // The DeviceInfo is ignored. A failed check still leaves the port open with mFD set,
            // so writes go through even though the listener got -1.
            openDevice();

            if(mFD >= 0){

                if(!verify(this)){
                    mPrinterListener.openPrinter(PrinterType.printToSerial, -1);
                    Log.e("StartDebug", "连接设备出错 -2");
                }else{
                    mPrinterListener.openPrinter(PrinterType.printToSerial, 0);
                }

            }else {
                mPrinterListener.openPrinter(PrinterType.printToSerial, -1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole array is written; the length argument is not used.
     */
    @Override
    public int writeDevice(byte[] bytes, int length) {

        if(mFD >= 0){
            return printer.nati_printer_write(bytes);
        }

        return -1;
    }

    @Override
    public byte[] readDevice() {

        if(mFD >= 0){
            int readLen = 0;
            List<Byte> bytelist = new ArrayList<>();

            do {

                // Each positive value is cast to one byte and the loop stops at the first value
                // that is not positive, so values 5, 200, 0 give the bytes {5, -56}.
                readLen = printer.nati_printer_read_data1();

                if(readLen > 0){
                    bytelist.add((byte)readLen);
                }

            }while (readLen > 0);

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

        if(mFD >= 0){
            printer.nati_printer_close();
            mFD = -1;
            return true;
        }

        return false;
    }

    @Override
    public boolean IsConnect() {
        return mFD >= 0;
    }

    /**
     * Fixed header that getSrcData puts in front of the date-derived bytes.
     */
    private static final byte[] SEND_DATA = new byte[]{ 27, 124, 0, 7, 0, -1, 0, 127};
    /**
     * Reply expected from the printer; getSrcData writes it and checkData reads it, so getSrcData
     * must run before checkData.
     */
    private byte[] Verify_key;

    public static int getgSerialBaudrate() {
        return gSerialBaudrate;
    }

    public static void setgSerialBaudrate(int gSerialBaudrate) {
        StartSerialPrinter.gSerialBaudrate = gSerialBaudrate;
    }

    public static String getgSerialId() {
        return gSerialId;
    }

    public static void setgSerialId(String gSerialId) {
        StartSerialPrinter.gSerialId = gSerialId;
    }

    public boolean verify(StartSerialPrinter device){
        // getSrcData both builds the request and sets Verify_key for the later check; a negative
        // write count fails without reading.
        int wLength = sendData(device, getSrcData());// 发送认证数据

        if (wLength < 0) {return false;}

        byte[] pData = readData(device);// 读取数据

        return checkData(pData);// 校验
    }

    protected int sendData(StartSerialPrinter device, byte[] srcData) {
        int wLength = device.writeDevice(srcData, srcData.length);
        Log.d("StartSerialPrinter", "wLength = " + wLength);
        return wLength;
    }

    protected byte[] readData(StartSerialPrinter device) {
        // Up to five reads with 200 ms pauses; readDevice returns null only when no port is open,
        // so an open port ends the loop on the first read, possibly with an empty array.
        int retry = 5;
        byte[] pData = null;
        do {
            pData = device.readDevice();
            if (pData != null) {break;}
            try{Thread.sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
        }while (--retry > 0);

        return pData;
    }

    protected boolean checkData(byte[] pData) {
        if (pData == null ) return false;
        // The reply must match Verify_key in length and then byte for byte; a null reply fails at
        // once.
        if (Verify_key.length != pData.length ) return false;

        for(int i = 0, length = Verify_key.length; i < length; i++){
            if(Verify_key[i] != pData[i]){
                return false;
            }
        }

        return true;
    }

    protected byte[] getSrcData() {
        Date date = new Date();
        // Joins two-digit hour, day, month, two-digit year and century into one decimal number.
        String dateForVerify = String.format("%tH%td%tm%ty%tC", date,date,date,date,date);

        // 生成校验数据
        String keyHexStr = String.format("%x", Long.parseLong(dateForVerify));
        // The number is written as lowercase hex and each digit pair becomes one byte; an odd
        // digit count drops the last digit, so "1a2b3" gives {0x1a, 0x2b}, and pairs above 7f turn
        // negative, so "ff" gives -1.
        Verify_key = new byte[(int)keyHexStr.length()/2];

        for (int i = 0, length = Verify_key.length; i < length; i++){
            Verify_key[i] = (byte)(Integer.valueOf(keyHexStr.substring(2*i, 2*(i + 1)).replace("\r\n\t", ""),16)).intValue();
        }
        // 带时间戳密钥生成结束

        String dateStrForSRC = String.format("%tC%ty%tm%td%tH", date,date,date,date,date);
        // The same fields in the order century, year, month, day and hour form the request value,
        // converted to bytes in the same way.
        String aimHexStrForSRC = String.format("%x", Integer.parseInt(dateStrForSRC));

        byte[] aimHexDataForSRC = new byte[(int)aimHexStrForSRC.length()/2];

        for (int i = 0, length = aimHexDataForSRC.length; i < length; i++){
            aimHexDataForSRC[i] = (byte)(Integer.valueOf(aimHexStrForSRC.substring(2*i, 2*(i + 1)).replace("\r\n\r", ""),16)).intValue();
        }

        // The request is SEND_DATA followed by those bytes.
        byte[] aimBytes = new byte[SEND_DATA.length + aimHexDataForSRC.length];

        for(int i = 0, length = SEND_DATA.length; i < length; i++){
            aimBytes[i] = SEND_DATA[i];
        }

        for(int i = 0, length = aimHexDataForSRC.length; i < length; i++){
            aimBytes[i+SEND_DATA.length] = aimHexDataForSRC[i];
        }

        return aimBytes;
    }
}
