/*
 * Routes every print, read and status call to one connected transport kept in mPrinter, which
 * START_printerConnect picks (Bluetooth, Wi-Fi, USB, serial or LAN). Device search uses a separate
 * transport in tempPrinter, so a search can be stopped without touching the connection. The class
 * is also the drivers' PrinterListener: findPrinter passes found devices on to the caller's
 * FindDevCallBack, and openPrinter writes the volatile flag that START_printerConnect polls while
 * it blocks. The printer emulation and page size are global state in PrinterTarget:
 * START_initPrinter writes them and START_printString reads them on each call. Most calls return a
 * two-element array of a code ("0" for success, a negative number for failure) and a message.
 */
package cn.com.quadarix.commonprint.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import cn.com.quadarix.commonprint.FindDevCallBack;
import cn.com.quadarix.commonprint.StartCommonPrintApi;
import cn.com.quadarix.commonprint.printchars.DefaultPrinterString;
import cn.com.quadarix.commonprint.printchars.LQPrinterString;
import cn.com.quadarix.commonprint.printchars.OKIPrinterString;
import cn.com.quadarix.commonprint.printchars.OLIPrinterString;
import cn.com.quadarix.corelib.Printer.PrinterTarget;
import cn.com.quadarix.driver.PageConfig;
import cn.com.quadarix.driver.PrintSimulate;
import cn.com.quadarix.parse.Parse;
import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.Printer;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterType;
import cn.com.quadarix.printer.bt.BluetoothPrinter;
import cn.com.quadarix.printer.lan.LanPrinter;
import cn.com.quadarix.printer.serial.StartSerialPrinter;
import cn.com.quadarix.printer.usb.UsbPrinter;
import cn.com.quadarix.printer.wifi.WifiPrinter;
import cn.com.quadarix.startprint.priv.StartPrintUtil;

public class StartCommonPrintApiImpl implements StartCommonPrintApi, PrinterListener {
    private Context mContext = null;
    /**
     * Set as soon as START_printerConnect picks a transport, before the handshake ends, and
     * cleared only by a successful START_printerDisconnect.
     */
    private Printer mPrinter;
    /**
     * Transport of the latest search, used only by START_findPrinter and START_stopFindPrinter.
     */
    Printer tempPrinter;
    /**
     * Volatile so that the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile StartCommonPrintApiImpl mStartCommonPrintApiImpl;
    private FindDevCallBack findDevCallBack;
    /**
     * Written by openPrinter on whatever thread the driver calls back on, and read by the polling
     * loop in START_printerConnect; -1 means no answer yet.
     */
    private volatile int flag = -1;//-2失败 0 成功

    private StartCommonPrintApiImpl(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call's context is used, and only its application context is kept, so the
     * singleton does not hold an Activity; contexts passed on later calls are ignored.
     */
    public static StartCommonPrintApiImpl getInstance(Context context) {
        if (mStartCommonPrintApiImpl == null) {
            synchronized (StartCommonPrintApiImpl.class) {
                if (mStartCommonPrintApiImpl == null) {
                    mStartCommonPrintApiImpl = new StartCommonPrintApiImpl(context.getApplicationContext());
                }
            }
        }
        return mStartCommonPrintApiImpl;
    }

    /**
     * 停止搜索设备
     */
    @Override
    public void START_stopFindPrinter() {
        // Does nothing if no search was ever started.
        if (tempPrinter != null) {
            tempPrinter.stopfindDevice();
        }
    }

    @Override
    public boolean START_isConnectting() {
        // Does not ask the device: any connect attempt of type 0 to 4 makes this true, whatever
        // its outcome, until a disconnect succeeds.
        return mPrinter != null ? true : false;
    }

    @Override
    public void START_findPrinter(int type, FindDevCallBack findDevCallBack) {
        // Only types 0 to 2 can be searched; any other type prints a stack trace and returns,
        // leaving the old callback and tempPrinter as they were.
        switch (type) {
            case 0:// 蓝牙设备
                tempPrinter = BluetoothPrinter.getInstance(mContext);
                break;
            case 1:// wifi设备
                tempPrinter = WifiPrinter.getInstance(mContext);
                break;
            case 2:// USB设备
                tempPrinter = UsbPrinter.getInstance(mContext);
                break;
            default:
                try {
                    throw new Exception("未知设备类型!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
        // The callback is stored and the listener set before the search starts, so no found device
        // is reported before there is somewhere to send it. Each call replaces the callback, so
        // later reports from an earlier transport go to the new one.
        this.findDevCallBack = findDevCallBack;
        tempPrinter.setPrinterListener(this);
        tempPrinter.initDevice();
        tempPrinter.findDevice();
    }

    @Override
    public String[] START_printerConnect(Object deviceObject, int deviceType) {
        String[] result = new String[2];
        // Clears any result left by an earlier connection, so the wait below cannot end at once on
        // a stale 0 or -2.
        flag = -1;
        switch (deviceType) {
            case 0:// 蓝牙设备
                mPrinter = BluetoothPrinter.getInstance(mContext);
                break;
            case 1:// wifi设备
                mPrinter = WifiPrinter.getInstance(mContext);
                break;
            case 2:// USB设备
                mPrinter = UsbPrinter.getInstance(mContext);
                break;
            case 3:// 串口打印机
                mPrinter = StartSerialPrinter.getInstance(mContext);
                break;
            case 4:// 网口打印机
                // Unlike the other transports, a LAN printer is a new object on each call.
                mPrinter = new LanPrinter(mContext);
                break;
            default://暂时不支持该连接方式
                flag = -1;
                result[0] = String.valueOf(-1);
                result[1] = "暂时不支持该类型连接，请联系厂商";
                return result;
        }
        // The listener must be set before openDevice, or the openPrinter callback that ends the
        // wait would not reach this object.
        mPrinter.setPrinterListener(this);
        mPrinter.initDevice();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceObject(deviceObject);
        mPrinter.openDevice(deviceInfo);
        //阻塞当前线程 完成10秒与打印机握手连接
        int nTime = 0;
        // Polls every 500 ms, at most 20 times, which is about 10 seconds. Success is checked
        // before each sleep and failure after it. On timeout flag is still -1, so the code is -1
        // for a timeout and -2 for a failure the driver reported. An interrupt ends the wait with
        // -1 and leaves the thread's interrupt flag set.
        while (true) {
            if (flag == 0) {
                result[0] = String.valueOf(0);
                result[1] = "连接成功！";
                return result;
            }
            nTime++;
            try {
                Thread.sleep(500);// 阻塞10秒为了等打印机返回连接状态
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                result[0] = String.valueOf(-1);
                result[1] = "连接失败！";
                return result;
            }
            // Example: if the driver reports failure at 1.2 s, the sleep that ends at 1.5 s leaves
            // nTime at 3 and flag at -2, so "-2" is returned; if it never answers, nTime reaches
            // 20 after about 10 s and "-1" is returned.
            if (nTime >= 20 || flag == -2) {
                result[0] = String.valueOf(flag);
                result[1] = "连接失败！";
                return result;
            }
        }
    }

    @Override
    public void START_initPrinter(String printMakeType, Point pageConfig) {
        // A Java switch on a String throws NullPointerException for a null name. Matching is
        // case-sensitive, so "oki" or any unknown name selects LQ.
        switch (printMakeType) {
            case "LQ":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.LQ);
                break;
            case "MP":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.MP);
                break;
            case "OKI":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.OKI);
                break;
            case "OLI":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.OLI);
                break;
            case "EPOSA":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.EPOSA);
                break;
            case "EPOSTP":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.EPOSTP);
                break;
            case "EPOSM8":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.EPOSM8);
                break;
            case "ZPL":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.ZPL);
                break;
            case "ZPLC":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.ZPLC);
                break;
            case "EPOSGS8L":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.EPOSGS8L);
                break;
            default:
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.LQ);// 默认针打
                break;
        }

        // The same Point is passed as both PageConfig arguments; a null size selects A4.
        if (pageConfig != null) {
            PrinterTarget.getInstance().setSelPageSize(new PageConfig("自定义纸型", pageConfig, pageConfig));// 自定义
        } else {
            PrinterTarget.getInstance().setSelPageSize(PageConfig.A4);// 默认是按照A4打印
        }
    }

    /**
     * Same emulation mapping as the Point overload, but a non-null PageConfig is used as given.
     */
    @Override
    public void START_initPrinter(String printMakeType, PageConfig pageConfig) {
        switch (printMakeType) {
            case "LQ":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.LQ);
                break;
            case "MP":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.MP);
                break;
            case "OKI":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.OKI);
                break;
            case "OLI":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.OLI);
                break;
            case "EPOSA":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.EPOSA);
                break;
            case "EPOSTP":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.EPOSTP);
                break;
            case "EPOSM8":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.EPOSM8);
                break;
            case "ZPL":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.ZPL);
                break;
            case "ZPLC":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.ZPLC);
                break;
            case "EPOSGS8L":
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.EPOSGS8L);
                break;
            default:
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.LQ);// 默认针打
                break;
        }

        if (pageConfig != null) {
            PrinterTarget.getInstance().setSelPageSize(pageConfig);// 自定义
        } else {
            PrinterTarget.getInstance().setSelPageSize(PageConfig.A4);// 默认是按照A4打印
        }
    }

    @Override
    public String[] START_printerDisconnect() {
        String[] result = new String[2];
        // mPrinter is kept when closeDevice reports false, so a failed close can be retried.
        // Codes: "0" closed, "-1" close failed, "-2" nothing connected.
        if (mPrinter != null) {
            boolean bln = mPrinter.closeDevice();
            if (bln) {
                result[0] = String.valueOf(0);
                result[1] = "关闭设备成功！";
                mPrinter = null;
            } else {
                result[0] = String.valueOf(-1);
                result[1] = "关闭设备失败";
            }
        } else {
            result[0] = String.valueOf(-2);
            result[1] = "设备未连接";
        }
        return result;
    }

    @Override
    public String[] START_printString(String content, int size, int x) {
        String[] result = new String[2];
        // The emulation is read again on each call, so a START_initPrinter call takes effect on
        // the next string. LQ and EPOSGS8L share the LQ formatter, OKI and OLI have their own, and
        // all other emulations use the default one.
        PrintSimulate printSimulate = PrinterTarget.getInstance().getPrintSimulate();
        try {
            switch (printSimulate) {
                case LQ:
                case EPOSGS8L:
                    int len = LQPrinterString.getInstance().PrintString(mPrinter, content, size, x, false);
                    // Only a positive count counts as success; 0 is reported as failure.
                    result[0] = len > 0 ? String.valueOf(0) : String.valueOf(-1);
                    result[1] = len > 0 ? "打印成功!" : "打印失败!";
                    break;
                case OKI:
                    len = OKIPrinterString.getInstance().PrintString(mPrinter, content, size, x, false);
                    result[0] = len > 0 ? String.valueOf(0) : String.valueOf(-1);
                    result[1] = len > 0 ? "打印成功!" : "打印失败!";
                    break;
                case OLI:
                    len = OLIPrinterString.getInstance().PrintString(mPrinter, content, size, x, false);
                    result[0] = len > 0 ? String.valueOf(0) : String.valueOf(-1);
                    result[1] = len > 0 ? "打印成功!" : "打印失败!";
                    break;
                default:
                    len = DefaultPrinterString.getInstance().PrintString(mPrinter, content, size, x, false);
                    result[0] = len > 0 ? String.valueOf(0) : String.valueOf(-1);
                    result[1] = len > 0 ? "打印成功!" : "打印失败!";
                    break;
            }
        } catch (Exception e) {
            // Any exception becomes code "-1" with the exception's message, which may be null.
            e.printStackTrace();
            result[0] = String.valueOf(-1);
            result[1] = e.getMessage();
        }
        return result;
    }

    @Override
    public String[] START_printString(String content, int size, int x, boolean isBig) {
        String[] result = new String[2];
        PrintSimulate printSimulate = PrinterTarget.getInstance().getPrintSimulate();
        try {
            switch (printSimulate) {
                case LQ:
                case EPOSGS8L:
                    int len = LQPrinterString.getInstance().PrintString(mPrinter, content, size, x, false, isBig);
                    result[0] = len > 0 ? String.valueOf(0) : String.valueOf(-1);
                    result[1] = len > 0 ? "打印成功!" : "打印失败!";
                    break;
                case OKI:
                    len = OKIPrinterString.getInstance().PrintString(mPrinter, content, size, x, false, isBig);
                    result[0] = len > 0 ? String.valueOf(0) : String.valueOf(-1);
                    result[1] = len > 0 ? "打印成功!" : "打印失败!";
                    break;
                case OLI:
                    len = OLIPrinterString.getInstance().PrintString(mPrinter, content, size, x, false, isBig);
                    result[0] = len > 0 ? String.valueOf(0) : String.valueOf(-1);
                    result[1] = len > 0 ? "打印成功!" : "打印失败!";
                    break;
                default:
                    len = DefaultPrinterString.getInstance().PrintString(mPrinter, content, size, x, false);
                    result[0] = len > 0 ? String.valueOf(0) : String.valueOf(-1);
                    result[1] = len > 0 ? "打印成功!" : "打印失败!";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result[0] = String.valueOf(-1);
            result[1] = e.getMessage();
        }
        return result;
    }

    @Override
    public String[] START_writeData(byte[] data) {
        String[] result = new String[2];
        int len = -1;
        // A null array, or no printer connected, reports failure without touching the printer.
        if (data != null && mPrinter != null) {
            len = mPrinter.writeDevice(data, data.length);
        }
        // A positive written length is success; a write returning 0 is a failure.
        result[0] = len > 0 ? String.valueOf(0) : String.valueOf(-1);
        result[1] = len > 0 ? "打印成功!" : "打印失败!";
        return result;
    }

    @Override
    public String[] START_printBitmap(Bitmap bitmap, int printWidth, int printHeight) {
        String[] result = new String[2];
        try {
            // The bitmap is wrapped in a Parse and sent through StartPrintUtil.printParse with the
            // caller's width and height; a positive output length is success. Exceptions,
            // including those thrown while building the Parse, become code "-1".
            Parse parse = new Parse(mContext, bitmap);
            int outLen = StartPrintUtil.printParse(mContext
                    , mPrinter, parse, printWidth
                    , printHeight);
            result[0] = outLen > 0 ? String.valueOf(0) : String.valueOf(-1);
            result[1] = outLen > 0 ? "打印成功！" : "打印失败！";
        } catch (Exception e) {
            e.printStackTrace();
            result[0] = String.valueOf(-1);
            result[1] = e.getMessage();
        }
        return result;
    }

    @Override
    public String[] START_printPDF(String path) {
        String[] result = new String[2];
        try {
            // Same path as START_printBitmap, but the Parse is built from a file path and 0 is
            // passed for both width and height instead of a caller's size.
            Parse parse = new Parse(mContext, path);
            int outLen = StartPrintUtil.printParse(mContext
                    , mPrinter, parse, 0
                    , 0);
            result[0] = outLen > 0 ? String.valueOf(0) : String.valueOf(-1);
            result[1] = outLen > 0 ? "打印成功！" : "打印失败！";
        } catch (Exception e) {
            e.printStackTrace();
            result[0] = String.valueOf(-1);
            result[1] = e.getMessage();
        }
        return result;
    }

    /**
     * This method and the three after it hand the current mPrinter, which is null when nothing is
     * connected, to StartPrintUtil and return its result unchanged.
     */
    @Override
    public void START_paperOut() {
        StartPrintUtil.paperOut(mPrinter);
    }


    @Override
    public String START_readMagnetic() {
        return StartPrintUtil.readMagnetic(mPrinter);
    }

    @Override
    public void START_unRollPaper() {
        StartPrintUtil.unRollPaper(mPrinter);
    }

    @Override
    public int START_isPaper() {
        return StartPrintUtil.isPaper(mPrinter);
    }

    @Override
    public byte[] START_ReadWriteData(byte[] data) {
        // A null command returns null without writing.
        if (data == null) {
            return null;
        }
        byte[] response = null;
        int len = -1;
        // The try also catches the NullPointerException thrown when no printer is connected; len
        // then stays -1 and null is returned.
        try {
            len = mPrinter.writeDevice(data, data.length);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (len > 0) {
            // One read, then up to 10 more with no delay between them, for at most 11 reads. The
            // last response is returned even if it is null or empty, so callers must check for
            // both.
            response = mPrinter.readDevice();
            // 未读到数据时最多再读10次
            int nTime = 0;
            while (true) {
                if (response != null && response.length > 0) {
                    break;
                }
                nTime++;
                response = mPrinter.readDevice();
                if (nTime >= 10) {
                    break;
                }
            }
        }
        return response;
    }

    @Override
    public void findPrinter(PrinterType printType,
                            int index, DeviceInfo info) {
        // Maps the driver's PrinterType back to the 0/1/2 codes that START_findPrinter takes;
        // other types, or reports when no callback is set, are dropped.
        if (findDevCallBack != null) {
            switch (printType) {
                case printToUsb:// USB设备
                    findDevCallBack.findDev(2, index, info);
                    break;
                case printToWifi:// wifi设备
                    findDevCallBack.findDev(1, index, info);
                    break;
                case printToBlueTooth: {// 蓝牙设备
                    findDevCallBack.findDev(0, index, info);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void openPrinter(PrinterType printType, int result) {
        // Any negative result becomes -2 and zero or more becomes 0. A callback that arrives
        // outside a connect still sets flag, but the next START_printerConnect resets it to -1.
        if (result < 0) {
            flag = -2;
        } else {
            flag = 0;
        }
    }

    @Override
    public byte[] readUID() {
        // Delegates with the current mPrinter, which may be null.
        return StartPrintUtil.readUID(mPrinter);
    }

    @Override
    public byte getStatu() {
        // Returns the byte -1 when nothing is connected; otherwise the driver's status byte is
        // returned unchanged.
        return mPrinter != null ? mPrinter.getStatus() : -1;
    }
}
