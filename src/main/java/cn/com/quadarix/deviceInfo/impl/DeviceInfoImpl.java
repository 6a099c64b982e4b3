/*
 * Keeps one instance per process that finds printers, opens or closes one, and receives the
 * printer layer's callbacks as its PrinterListener. START_findPrint chooses a Bluetooth, Wi-Fi or
 * USB Printer by integer code, registers itself and starts discovery. findPrinter then maps each
 * PrinterType back to the same 0/1/2 code for the FindDevCallBack. The connect methods reset the
 * volatile flag, open the device, then check it every 500 ms until openPrinter sets 0 or -2, or
 * about 30 seconds pass, so they block the caller. On success they set the shared PrinterTarget to
 * ZPL paper and ZPL simulation.
 */
package cn.com.quadarix.deviceInfo.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.com.quadarix.commonprint.FindDevCallBack;
import cn.com.quadarix.corelib.Printer.PrinterTarget;
import cn.com.quadarix.deviceInfo.DeviceInfoApi;
import cn.com.quadarix.driver.PageConfig;
import cn.com.quadarix.driver.PrintSimulate;
import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.Printer;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterType;
import cn.com.quadarix.printer.bt.BluetoothPrinter;
import cn.com.quadarix.printer.serial.StartSerialPrinter;
import cn.com.quadarix.printer.usb.UsbPrinter;
import cn.com.quadarix.printer.wifi.WifiPrinter;

public class DeviceInfoImpl implements DeviceInfoApi , PrinterListener{

    /**
     * volatile so that the double-checked locking in getInstance makes a fully built instance
     * visible to other threads.
     */
    private static volatile DeviceInfoImpl mDeviceInfoImpl = null;
    private Context mContext = null;
    private FindDevCallBack findDevCallBack;

    private DeviceInfoImpl(Context context){
        mContext = context;
    }

    /**
     * Only the first call's context is used, and later calls get the same instance whatever
     * context they pass. The application context is stored rather than the one passed in.
     */
    public static DeviceInfoImpl getInstance(Context context){
       if (mDeviceInfoImpl == null) {
            synchronized (DeviceInfoImpl.class) {
                if (mDeviceInfoImpl == null)
                    mDeviceInfoImpl = new DeviceInfoImpl(context.getApplicationContext());
            }
        }
        return mDeviceInfoImpl;
    }

    @Override
    public void findPrinter(PrinterType type, int result, DeviceInfo deviceInfo) {
        // Callbacks that arrive before START_findPrint has set a callback are dropped. A
        // PrinterType other than the three cases below is not reported.
        if (findDevCallBack != null){
        switch (type){
            case printToBlueTooth:
                findDevCallBack.findDev(0, result, deviceInfo);
                break;
            case printToWifi:
                findDevCallBack.findDev(1, result, deviceInfo);
                break;
            case printToUsb:
                findDevCallBack.findDev(2, result, deviceInfo);
                break;
        }
        }
    }

    /**
     * -1 means the open is pending, 0 means it opened and -2 means it failed. volatile so the
     * polling loop sees writes made by openPrinter on whichever thread calls it.
     */
    private volatile int flag = -1;

    @Override
    public void openPrinter(PrinterType type, int result) {
        // Any negative result counts as a failure.
        if (result < 0) {
            flag = -2;
        } else {
            flag = 0;
        }
    }

    private Printer mPrinter;

    @Override
    public void START_findPrint(int printTypeOfInt, FindDevCallBack findDevCallBack) {
        switch (printTypeOfInt) {
            case 0:
                mPrinter = BluetoothPrinter.getInstance(mContext);
                break;
            case 1:
                mPrinter = WifiPrinter.getInstance(mContext);
                break;
            case 2:
                mPrinter = UsbPrinter.getInstance(mContext);
                break;
            default:
                // An unknown code is only logged, and the method returns with mPrinter and the
                // callback left as they were.
                try {
                    throw new Exception("未知设备类型!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;

        }
        // The listener and callback are set before initDevice and findDevice, so results reported
        // during discovery reach the new callback.
        mPrinter.setPrinterListener(this);
        this.findDevCallBack = findDevCallBack;
        mPrinter.initDevice();
        mPrinter.findDevice();
    }

    @Override
    public void START_stopFindPrint() {
        // Stopping discovery also drops mPrinter, so isConnection then returns false.
        if (mPrinter != null){
            mPrinter.stopfindDevice();
            mPrinter = null;
        }
    }

    /**
     * @param mac String bluetooth mac address
     */
    @Override
    public String[] START_printConnect(String mac) {
        // Reset so that a result left by an earlier connect cannot end this wait at once.
        flag = -1;

        String res[] = new String[2];
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // An invalid address returns code -1, the value just reset, without touching mPrinter.
        if (!BluetoothAdapter.checkBluetoothAddress(mac)){
            res[0] = String.valueOf(flag);
            res[1] = "mac地址不规范！";
            return res;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceObject(device);
        mPrinter = BluetoothPrinter.getInstance(mContext);
        mPrinter.setPrinterListener(this);
        mPrinter.initDevice();
        mPrinter.openDevice(deviceInfo);

        int timeOut = 0;

        while (true) {
            // flag is checked before the first sleep, so an openDevice that reports synchronously
            // returns without waiting.
            if(flag == 0){
                res[0] = String.valueOf(flag);
                res[1] = "连接成功！";
                PrinterTarget.getInstance().setSelPageSize(PageConfig.ZPLPaper);
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.ZPL);
                break;
            }
            timeOut++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt status cleared by the exception, so callers can still see
                // that the thread was interrupted.
                Thread.currentThread().interrupt();
                res[0] = String.valueOf(-1);
                res[1] = "连接失败！";
                break;
            }
            // 60 sleeps of 500 ms each, so about 30 seconds pass before failure is reported.
            if (timeOut>=5*12){
                res[0] = String.valueOf(-1);
                res[1] = "连接失败！";
                break;
            }
            // A -2 is checked only after the sleep and the timeout check, so a failure is noticed
            // at most about 500 ms late.
            if(flag == -2){
                res[0] = String.valueOf(-1);
                res[1] = "连接失败！";
                break;
            }
        }
        return res;
    }

    @Override
    @Deprecated
    public String[] START_printConnect(int printTypeOfInt, DeviceInfo deviceInfo) {
        flag = -1;

        String res[] = new String[2];
        switch (printTypeOfInt) {
            case 0:
                mPrinter = BluetoothPrinter.getInstance(mContext);
                break;
            case 1:
                mPrinter = WifiPrinter.getInstance(mContext);
                break;
            case 2:
                mPrinter = UsbPrinter.getInstance(mContext);
                break;
            case 3:
                mPrinter = StartSerialPrinter.getInstance(mContext);
                break;
            default:
                flag = -1;
                res[0] = String.valueOf(flag);
                res[1] = "暂时不支持该类型连接，请联系厂商";
                return res;
        }

        mPrinter.setPrinterListener(this);
        mPrinter.initDevice();
        mPrinter.openDevice(deviceInfo);
        int timeOut = 0;

        while (true) {
            if(flag == 0){
                res[0] = String.valueOf(flag);
                res[1] = "连接成功！";
                PrinterTarget.getInstance().setSelPageSize(PageConfig.ZPLPaper);
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.ZPL);
                break;
            }
            timeOut++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                res[0] = String.valueOf(-1);
                res[1] = "连接失败！";
                break;
            }
            if (timeOut>=5*12){
                res[0] = String.valueOf(-1);
                res[1] = "连接失败！";
                break;
            }
            if(flag == -2){
                res[0] = String.valueOf(-1);
                res[1] = "连接失败！";
                break;
            }
        }
        return res;
    }

    @Override
    public String[] START_printerDisconnect() {
        String res[] = new String[2];
        if (mPrinter != null){
            // mPrinter is kept when closing fails, so isConnection still returns true and the
            // close can be tried again.
            if (mPrinter.closeDevice()) {
                res[0] = "0";
                res[1] = "设备关闭成功！";
                mPrinter = null;
            }else {
                res[0] = "-1";
                res[1] = "设备关闭失败！";
            }
        }else {
            // -2 means no printer is held, for example after an earlier disconnect or
            // START_stopFindPrint.
            res[0] = "-2";
            res[1] = "设备已断开！";
        }
        return res;
    }

    @Override
    public boolean isConnection() {
        // Returns only whether a printer object is held. A connect that timed out or failed still
        // leaves mPrinter set.
        return mPrinter != null;
    }

}
