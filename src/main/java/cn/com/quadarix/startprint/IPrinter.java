/*
 * Wraps one connection-specific printer, chosen by an index into the PrinterType constants, and
 * forwards listener setup, init, device search and open to it. Callers set a listener, then init
 * and search, then open one of the devices the listener reports.
 */
package cn.com.quadarix.startprint;

import android.content.Context;

import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.Printer;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterType;
import cn.com.quadarix.printer.bt.BluetoothPrinter;
import cn.com.quadarix.printer.usb.UsbPrinter;
import cn.com.quadarix.printer.wifi.WifiPrinter;

/**
 * 界面层用的打印机: 按 PrinterType 序号取对应连接方式的打印机, 转发查找与打开。
 */
public class IPrinter {
    private final Printer mPrinter;

    private IPrinter(Printer printer) {
        mPrinter = printer;
    }

    /**
     * @param type PrinterType 的序号: 1 USB, 2 蓝牙, 3 Wi-Fi; 其余为 null
     */
    public static IPrinter getPrinter(Context context, int type) {
        // The range is checked before values() is indexed, so -1, or a number equal to the
        // constant count, yields null instead of an ArrayIndexOutOfBoundsException.
        if (type < 0 || type >= PrinterType.values().length) {
            return null;
        }
        Printer printer;
        switch (PrinterType.values()[type]) {
            case printToUsb:
                printer = UsbPrinter.getInstance(context);
                break;
            case printToBlueTooth:
                printer = BluetoothPrinter.getInstance(context);
                break;
            case printToWifi:
                printer = WifiPrinter.getInstance(context);
                break;
            // Any constant without a case here also gives null, so callers must check the result.
            default:
                return null;
        }
        return new IPrinter(printer);
    }

    public void setPrinterListener(PrinterListener listener) {
        mPrinter.setPrinterListener(listener);
    }

    public boolean initDevice() {
        return mPrinter.initDevice();
    }

    public boolean findDevice() {
        return mPrinter.findDevice();
    }

    public boolean stopFindDevice() {
        return mPrinter.stopfindDevice();
    }

    public void openDevice(DeviceInfo deviceInfo) {
        mPrinter.openDevice(deviceInfo);
    }
}
