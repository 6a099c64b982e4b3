/*
 * Bluetooth implementation of Printer, kept as one instance per process. Discovery, the device
 * list, the adapter and bonding are all forwarded to the BluetoothUtil singleton, while the open
 * connection is held in mBluetoothDev. openDevice registers a BluetoothDevListener with
 * BluetoothUtil, closes any current device, then asks BluetoothUtil to open the chosen one. The
 * BluetoothDev arrives through that callback; until it does, writeDevice returns -1, readDevice
 * returns null and IsConnect returns false.
 */
package cn.com.quadarix.printer.bt;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.DeviceType;
import cn.com.quadarix.printer.Printer;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterStatusListener;
import cn.com.quadarix.printer.verify.SVerify;
import cn.com.quadarix.printer.verify.SVerifyFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 蓝牙打印机操作类
 */
public class BluetoothPrinter extends Printer{

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 获取BluetoothPrinter对象
     * @return 返回BluetoothPrinter对象
     */
    public static BluetoothPrinter getInstance(Context context) {
        // Created from the first context passed in; contexts given in later calls are ignored.
        if(mSelf == null) {
            mSelf = new BluetoothPrinter(context);
        }
        return (mSelf);
    }

    @Override
    public boolean initDevice() {
        return BluetoothUtil.getInstace(this.mContext).openBluetooth();
    }

    @Override
    public void setPrinterListener(PrinterListener listener) {
       mPrinterListener = listener;
       BluetoothUtil.getInstace(this.mContext).setPrinterListener(listener);
    }

    @Override
    public void setPrinterStatusListener(PrinterStatusListener listener) {
        // Stored here and handed to a BluetoothDev only when one arrives through the openDevice
        // callback, so a listener set while a device is already open does not reach that device.
        mPrinterStatusListener = listener;
    }

    @Override
    public boolean findDevice() {
        Log.d("StartWirelessPrint", "findDevice");
        return (BluetoothUtil.getInstace(this.mContext).findDevice());
    }

    @Override
    public boolean stopfindDevice() {
        return BluetoothUtil.getInstace(this.mContext).stopfindDevice();
    }

    @Override
    public void openDevice(DeviceInfo deviceInfo){
        // The callback is registered before the open request, so the device produced by this open
        // can reach it.
        BluetoothUtil.getInstace(this.mContext).setBluetoothDevListener(new BluetoothDevListener() {
            @Override
            public void openDevice(BluetoothDev dev) {
                if (dev != null) {
                    mBluetoothDev = dev;
                    // Ties the device to the status listener, so failures in its writes and reads
                    // can report disconnects.
                    mBluetoothDev.setPrinterStatusListener(mPrinterStatusListener);
                }
            }

            @Override
            public void closeDevice() {
                if (mBluetoothDev != null) {
                    mBluetoothDev.closeDevice();
                    mBluetoothDev = null;
                }
            }
        });
        // The old socket is closed before the new open is requested, even if that open later
        // fails.
        if (mBluetoothDev != null) {
            mBluetoothDev.closeDevice();
            mBluetoothDev = null;
        }
        // The PIN is read from the static gStartBluetoothDevicePin at each call.
        BluetoothUtil.getInstace(this.mContext).openDevice(deviceInfo, gStartBluetoothDevicePin);
    }

    @Override
    public boolean IsConnect() {
        if(mBluetoothDev == null){
            return false;
        }
        return (mBluetoothDev.IsConnect());
    }

    @Override
    public List<DeviceInfo> getDevices() {
        return BluetoothUtil.getInstace(this.mContext).getDevices();
    }

    @Override
    public void addDevice(DeviceInfo deviceInfo) {
        BluetoothUtil.getInstace(this.mContext).addDevice(deviceInfo);
    }

    @Override
    public DeviceInfo getDevice(int index) {
        return BluetoothUtil.getInstace(this.mContext).getDevice(index);
    }

    /**
     * Unlike closeDevice, this also drops the reference, so writeDevice and readDevice return -1
     * and null until openDevice delivers a new device.
     */
    public void CloseBlueToothSocket() throws IOException {

        if (mBluetoothDev != null) {
            mBluetoothDev.closeDevice();
            mBluetoothDev = null;
        }
    }

    @Override
    public int writeDevice(byte[] data, int writeSize) {
        if(mBluetoothDev == null){
            return -1;
        }
        return (mBluetoothDev.writeDevice(data, writeSize));
    }

    @Override
    public byte[] readDevice() {
        if(mBluetoothDev == null){
            return null;
        }
        return (mBluetoothDev.readDevice());
    }

    @Override
    public boolean closeDevice(){
        if (mBluetoothDev != null) {
            // mBluetoothDev stays referenced after closing, so IsConnect on it then returns false.
            return(mBluetoothDev.closeDevice());
        } else {
            return (true);
        }
    }

    @Override
    public boolean dinitDevice() {
        // Forwards to BluetoothUtil.closeBluetooth; an open device is not closed here.
        return BluetoothUtil.getInstace(this.mContext).closeBluetooth();
    }

    /**
     * This and the static helpers below only forward to the BluetoothUtil methods of the same name
     * and pass on their exceptions.
     */
    public static boolean autoBond(Class btClass, BluetoothDevice btDevice,String strPin) throws Exception {
        return BluetoothUtil.autoBond(btClass,btDevice,strPin);
    }

    public static boolean createBond(Class btClass, BluetoothDevice btDevice)throws Exception {
        return BluetoothUtil.createBond(btClass, btDevice);
    }
    public static boolean removeBond(Class btClass, BluetoothDevice btDevice) throws Exception {
        return BluetoothUtil.removeBond(btClass, btDevice);
    }

    public static boolean cancelPairingUserInput(Class btClass, BluetoothDevice device) throws Exception{
        return BluetoothUtil.cancelPairingUserInput(btClass, device);
    }

    /**
     * 取消配对过程
     * @return Boolean
     */
    public static boolean cancelBondProcess(Class btClass, BluetoothDevice device) throws Exception{
        return BluetoothUtil.cancelBondProcess(btClass, device);
    }
    /**
     * 打印配对类的所有函数
     */
    public static void printAllInform(Class btClass) {
        BluetoothUtil.printAllInform(btClass);
    }

    /**
     * 构造函数
     */
    private BluetoothPrinter(Context context){

        // Prefers the application context, so the singleton does not hold on to the caller's
        // context; the given context is used only when none exists.
        if(context.getApplicationContext() == null) {
            mContext = context;
        } else {
            mContext = context.getApplicationContext();
        }

        // The verifier is built from the context as passed in, not from the stored one.
        mSVerify = SVerifyFactory.producerVerify(context,DeviceType.Bluetooth);
    }

    protected BluetoothDev mBluetoothDev;

    protected OutputStream outputStream;
    protected PrinterListener mPrinterListener = null;
    protected PrinterStatusListener mPrinterStatusListener = null;
    protected Context mContext;
    protected SVerify mSVerify;
    protected File mTestFile;

    private static final boolean verifyFlag = false;
    protected static BluetoothPrinter mSelf;
    /**
     * Public and mutable; any change applies to every later openDevice call.
     */
    public static String gStartBluetoothDevicePin = "1234";
}
