/*
 * Drives a printer over a TCP socket by wrapping a WifiDev. openDevice connects on a pooled
 * background thread, builds a WifiDev and a Module for the host, installs it as the current device
 * and reports the outcome through the PrinterListener. Write, read, connect-state and close then
 * forward to that device, or return a fixed failure value while none is set. tryOpenExistConnect
 * reopens the stored device's socket instead of making a new one. Discovery and status methods
 * return fixed values, so callers must supply the host themselves.
 */
package cn.com.quadarix.printer.lan;

import android.content.Context;

import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.Printer;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterStatusListener;
import cn.com.quadarix.printer.PrinterType;
import cn.com.quadarix.printer.ThreadPoolUtil;
import cn.com.quadarix.printer.wifi.Module;
import cn.com.quadarix.printer.wifi.WifiDev;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

public class LanPrinter extends Printer {

    /**
     * Shared instance returned by getInstance; it is built from the first context passed, and
     * later contexts are ignored.
     */
    protected  static LanPrinter mLanPrinter = null;

    protected Context mContext = null;
    protected PrinterListener mPrinterListener = null;
    protected PrinterStatusListener mPrinterStatusListener = null;

    /**
     * Current connection; null until a background open succeeds, and every I/O method checks it
     * before forwarding.
     */
    protected  WifiDev mWifiDev = null;

    public LanPrinter(Context context){
        // Keeps the application context so the long-lived instance does not hold on to the
        // caller's context.
        mContext = context.getApplicationContext();
    }

    public static LanPrinter getInstance(Context context){
        if(mLanPrinter == null){
            mLanPrinter = new LanPrinter(context);
        }
        return mLanPrinter;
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
        return true;
    }

    @Override
    public boolean findDevice() {
        return true;
    }

    @Override
    public boolean stopfindDevice() {
        return true;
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

        // -1 is returned whatever the connection state; no status is queried.
        return -1;
    }

    @Override
    public void setPrinterListener(PrinterListener listener) {
        mPrinterListener = listener;
    }

    @Override
    public void setPrinterStatusListener(PrinterStatusListener listener) {
        this.mPrinterStatusListener = listener;
    }

    /**
     * Returns at once; the result arrives later, on the pool thread, as openPrinter(printToLan, 0)
     * on success or -1 when the socket cannot be created.
     */
    public void openDevice(final String host, final int port){
        // Any previous connection is dropped first, so writes made before the background connect
        // finishes see no device and return -1.
        if(mWifiDev != null){
            mWifiDev.closeDevice();
            mWifiDev = null;
        }
        ThreadPoolUtil.getInstance().pushRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    WifiDev dev = new WifiDev();
                    // The socket connects in its constructor, so an unreachable host throws
                    // IOException here and no device is installed.
                    Socket socket =  new java.net.Socket(host, port);
                    dev.setDevSocket(socket);
                    dev.setPrinterStatusListener(mPrinterStatusListener);
                    dev.setIpPort(port);

                    Module module = new Module();
                    module.setIp(host);
                    // Only the host identifies this module; id, MAC and module ID are given fixed
                    // values.
                    module.setId(0);
                    module.setMac("");
                    module.setModuleID("");

                    dev.setDevModule(module);

                    // Locking on the printer makes the swap atomic, and closing whatever device
                    // another open installed in the meantime keeps two sockets from staying open
                    // when opens overlap.
                    synchronized (LanPrinter.this) {
                        if(mWifiDev != null){
                            mWifiDev.closeDevice();
                        }
                        mWifiDev = dev;
                    }

                    if(mPrinterListener != null){
                        mPrinterListener.openPrinter(PrinterType.printToLan, 0);
                    }

                } catch (IOException e) {

                    e.printStackTrace();

                    if(mPrinterListener != null){
                        mPrinterListener.openPrinter(PrinterType.printToLan, -1);
                    }

                }
            }
        });



    }


    /**
     * 打开设备
     * @param deviceInfo 设备信息
     */
    @Override
    public void openDevice(DeviceInfo deviceInfo) {
        // The device name is used as the host, always with port 9100.
        openDevice(deviceInfo.getDeviceName(), 9100);
    }

    /**
     * Reports results as printToWifi: from a new thread when a device exists, or directly on the
     * caller's thread with -1 when none does.
     */
    public void tryOpenExistConnect() {
        if(mWifiDev != null){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // Checked again because openDevice may clear the field after this thread
                    // starts.
                    if(mWifiDev != null){
                        if(mWifiDev.tryOpenExistSocket()){
                            if(mPrinterListener != null){
                                mPrinterListener.openPrinter(PrinterType.printToWifi, 0);
                            }
                        }else {
                            if(mPrinterListener != null){
                                mPrinterListener.openPrinter(PrinterType.printToWifi, -1);
                            }
                        }
                    }
                }
            }.start();
        }else {
            if(mPrinterListener != null){
                mPrinterListener.openPrinter(PrinterType.printToWifi, -1);
            }
        }
    }

    @Override
    public int writeDevice(byte[] bytes, int length) {
        if(mWifiDev != null){
            return mWifiDev.writeDevice(bytes, length);
        }

        return -1;
    }

    @Override
    public byte[] readDevice() {
        if(mWifiDev != null){
            return mWifiDev.readDevice();
        }
        return null;
    }

    @Override
    public boolean IsConnect() {
        if(mWifiDev != null){
            return mWifiDev.IsConnect();
        }
        return false;
    }

    @Override
    public boolean closeDevice() {
        // With no device there is nothing to close, so this counts as success; the field is not
        // cleared, so IsConnect afterwards depends on the WifiDev.
        if(mWifiDev != null){
            return mWifiDev.closeDevice();
        }
        return true;
    }
}
