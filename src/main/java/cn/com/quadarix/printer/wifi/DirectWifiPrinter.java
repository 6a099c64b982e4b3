/*
 * Connects a printer over Wi-Fi directly to a given IP address and port. One shared instance keeps
 * the current WifiDev in the inherited mWifiDev field. ConnecToServer closes any old device at
 * once, then opens the socket on a pool thread and reports the outcome through the inherited
 * printer listener.
 */
package cn.com.quadarix.printer.wifi;

import android.content.Context;

import cn.com.quadarix.printer.PrinterType;
import cn.com.quadarix.printer.ThreadPoolUtil;

import java.io.IOException;
import java.net.Socket;

@Deprecated
public class DirectWifiPrinter extends WifiPrinter {
    private static DirectWifiPrinter mSelf = null;
    private String mIpAddress = "127.0.0.1";

    protected DirectWifiPrinter(Context context) {
        super(context);
    }

    /**
     * Lazily creates the shared instance; only the Context from the first call is kept, and later
     * ones are ignored.
     */
    public static DirectWifiPrinter getInstance(Context context) {
        if (mSelf == null) {
            mSelf = new DirectWifiPrinter(context);
        }
        return mSelf;
    }

    public void ConnecToServer(final String ipAddress, final int ipPort) {
        // The old device is closed and cleared on the calling thread, so mWifiDev stays null until
        // the background connect finishes or fails.
        synchronized (this) {
            if (mWifiDev != null) {
                mWifiDev.closeDevice();
                mWifiDev = null;
            }
        }

        ThreadPoolUtil.getInstance().pushRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    // The device is built in full before it is assigned to mWifiDev. If the
                    // connect throws, mWifiDev is left as it was.
                    WifiDev dev = new WifiDev();
                    Socket client = new Socket(ipAddress, ipPort);
                    dev.setDevSocket(client);
                    dev.setPrinterStatusListener(mPrinterStatusListener);
                    dev.setIpPort(ipPort);

                    Module module = new Module();
                    module.setIp(ipAddress);
                    module.setId(0);
                    module.setMac("");
                    module.setModuleID("");
                    dev.setDevModule(module);
                    // Locks again because another ConnecToServer call may have installed a device
                    // in the meantime; that device is closed before it is replaced.
                    synchronized (DirectWifiPrinter.this) {
                        if (mWifiDev != null) {
                            mWifiDev.closeDevice();
                        }
                        mWifiDev = dev;
                    }
                    // The listener receives 0 on success and -1 when the socket cannot be opened.
                    if (mPrinterListener != null) {
                        mPrinterListener.openPrinter(PrinterType.printToWifi, 0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (mPrinterListener != null) {
                        mPrinterListener.openPrinter(PrinterType.printToWifi, -1);
                    }
                }
            }

        });
    }

}
