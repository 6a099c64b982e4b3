/*
 * Implements the ZPL print API by building ZPL command strings and writing them to a Printer
 * chosen at connect time. START_printConnect picks the printer by type and opens the device. It
 * then polls the volatile flag that the openPrinter callback sets, blocking the caller for up to
 * about 30 seconds. Each command method encodes its string through sendCommand and returns the
 * writeDevice result, or -1 on any exception. A command sent with no printer connected therefore
 * returns -1. Connect and disconnect return a two-element array holding a status code and a
 * message.
 */
package cn.com.quadarix.zplprint.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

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
import cn.com.quadarix.zplprint.StartZPLPrintApi;

import java.util.List;

public class StartZPLPrintImpl implements StartZPLPrintApi, PrinterListener {
    private static StartZPLPrintImpl startZPLPrintImpl;
    private int printerType;
    private Context mContext;
    private Printer mPrinter;

    /**
     * The value is -1 while waiting, 0 after a successful open callback and -2 after a failed one;
     * volatile makes writes from the listener callback visible to the polling loop.
     */
    private volatile int flag = -1;

    public StartZPLPrintImpl(Context context) {
        mContext = context;
    }

    @Deprecated
    public static StartZPLPrintImpl getInstance(Context context) {
        if (startZPLPrintImpl == null) {
            startZPLPrintImpl = new StartZPLPrintImpl(context);
        }
        return startZPLPrintImpl;
    }

    private void choose() {
        switch (printerType) {
            case 0:
                mPrinter = BluetoothPrinter.getInstance(mContext);
                break;
            case 1:
                mPrinter = WifiPrinter.getInstance(mContext);
                break;
            case 2:
                mPrinter = UsbPrinter.getInstance(mContext);
                break;
        }
    }

    @Override
    public String[] START_printConnect(int type, DeviceInfo device) {
        // Reset so that a result left over from an earlier connection cannot end this wait early.
        flag = -1;
        String[] result = new String[2];
        // Type codes: 0 Bluetooth, 1 Wi-Fi, 2 USB (a new instance on each call), 3 serial, 4 LAN;
        // any other code returns -1 at once and leaves mPrinter unchanged.
        switch (type) {
            case 0:
                mPrinter = BluetoothPrinter.getInstance(mContext);
                break;
            case 1:
                mPrinter = WifiPrinter.getInstance(mContext);
                break;
            case 2:
                mPrinter = new UsbPrinter(mContext);
                break;
            case 3:
                mPrinter = StartSerialPrinter.getInstance(mContext);
                break;
            case 4:
                mPrinter = new LanPrinter(mContext);
                break;
            default:
                flag = -1;
                result[0] = String.valueOf(-1);
                result[1] = "暂时不支持该类型连接，请联系厂商";
                return result;
        }
        // The listener is set before openDevice so the openPrinter callback has a receiver.
        mPrinter.setPrinterListener(this);
        mPrinter.initDevice();
        mPrinter.openDevice(device);
        int time = 0;
        // Success is checked before each 500 ms sleep and failure after it, so a -2 is noticed
        // within half a second; 60 sleeps give a timeout of about 30 seconds.
        while (true) {
            if (flag == 0) {
                result[0] = String.valueOf(flag);
                result[1] = "连接成功！";
                // On success the shared PrinterTarget is switched to ZPL paper and ZPL simulation.
                PrinterTarget.getInstance().setSelPageSize(PageConfig.ZPLPaper);
                PrinterTarget.getInstance().setPrintSimulate(PrintSimulate.ZPL);
                break;
            }
            time++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt status for the caller and reports the connection as
                // failed.
                Thread.currentThread().interrupt();
                result[0] = String.valueOf(-1);
                result[1] = "连接失败！";
                break;
            }
            if (time >= 60 || flag == -2) {
                result[0] = String.valueOf(-1);
                result[1] = "连接失败！";
                break;
            }

        }
        return result;
    }

    @Override
    public String[] START_printerDisconnect() {
        String[] result = new String[2];
        if (mPrinter != null) {
            // mPrinter is cleared only when closing succeeds, so a failed close can be retried;
            // the codes are 0 for closed, -1 for close failed and -2 for no printer.
            if (mPrinter.closeDevice()) {
                result[0] = String.valueOf(0);
                result[1] = "设备关闭成功！";
                mPrinter = null;
            } else {
                result[0] = String.valueOf(-1);
                result[1] = "设备关闭失败！";
            }
        } else {
            result[0] = String.valueOf(-2);
            result[1] = "设备已断开！";
        }
        return result;
    }

    @Override
    public boolean isConnection() {
        return mPrinter != null ? mPrinter.IsConnect() : false;
    }

    @Override
    public int PrintAreaSize(String x, String y, String height, String width) {

        // Opens a label with ^XA and sets the label home, length and print width from the strings
        // unchanged; ("10","20","400","600") gives "^XA\r\n^LH10,20^LL400^PW600". Print sends the
        // closing ^XZ.
        String cmd = "^XA\r\n^LH" + x + "," + y + "^LL" + height + "^PW" + width;
        return sendCommand(cmd);
    }

    @Override
    public int PrintAreaSize(String x, String y, String height) {
        String cmd = "^XA\r\n^LH" + x + "," + y + "^LL" + height;
        return sendCommand(cmd);
    }

    @Override
    public int setArea(String x, String y) {
        String cmd = "^LH" + x + "," + y;
        return sendCommand(cmd);
    }

    @Override
    public int start(String x1, String y1) {
        String cmd = "^FO" + x1 + "," + y1;
        return sendCommand(cmd);
    }

    @Override
    public int Text(String data) {
        String cmd = "^FD" + data + "^FS";
        return sendCommand(cmd);
    }

    @Override
    public int Text(String x, String y, String data) {
        String cmd = "^FO" + x + "," + y + "^FD" + data + "^FS";
        return sendCommand(cmd);
    }

    @Override
    public int Line(String x1, String y1, String mode, String width, String color) {
        String cmd = "^FO" + x1 + "," + y1;
        // Mode "1" puts width in the second ^GB slot after a 0; any other mode puts it first.
        // Line("0","0","1","100","3") gives "^FO0,0^GB0,100,3^FS".
        if ("1".equals(mode)) {
            cmd += "^GB0," + width + "," + color + "^FS";
        } else {
            cmd += "^GB" + width + ",0," + color + "^FS";
        }
        return sendCommand(cmd);
    }

    @Override
    public void TextMulti(int x1, int y1, String data, int maxWidth) {
        // Wraps text by an estimated width of 24 for each character above 255 and 12 for the
        // others. With maxWidth 50, "ab中文" reaches 72 at 文, so "ab中" is sent at y1 and 文 starts a
        // new line at y1+24. The send results are discarded.
        int length = 0;
        int height = y1;
        String print_info = "";
        char[] schar = data.toCharArray();
        for (int i = 0; i < schar.length; i++) {
            // 如果是双字节字符（如中文）
            if ((char) (byte) schar[i] != schar[i]) {

                length += 24;
                if (length > maxWidth) {
                    // 当前行放不下，先打印
                    String cmd = "^FO" + x1 + "," + height + "\r\n" + "^FD" + print_info
                            + "^FS\r\n";
                    sendCommand(cmd);
                    height += 24;
                    // 下行重置
                    print_info = String.valueOf(schar[i]);
                    length = 24;

                } else {
                    print_info += String.valueOf(schar[i]);
                }

            } else {

                length += 12;

                if (length > maxWidth) {
                    String cmd = "^FO" + x1 + "," + height + "\r\n" + "^FD" + print_info
                            + "^FS\r\n";
                    sendCommand(cmd);
                    height += 24;
                    // 下行重置
                    print_info = String.valueOf(schar[i]);
                    length = 12;

                } else {
                    print_info += String.valueOf(schar[i]);
                }

            }
        }
        // Sends the last partial line; empty data sends nothing.
        if (!print_info.equals("")) {
            String cmd = "^FO" + x1 + "," + height + "\r\n" + "^FD" + print_info + "^FS\r\n";
            sendCommand(cmd);
        }
    }

    @Override
    public int Align(String rotation) {
        String cmd = "^FW" + rotation;
        return sendCommand(cmd);
    }

    @Override
    public int setFont(int type) {
        String cmd;
        // Type 1 selects "^CF,48,48"; any other value gives "^CF,24,24".
        if (type == 1) {
            cmd = "^CF,48,48";
        } else {
            cmd = "^CF,24,24";
        }
        return sendCommand(cmd);
    }

    @Override
    public int setFontSize(int size) {
        String cmd = "";
        // Sizes from 8 to 96 are used as both height and width, for example 30 gives "^AL,,30,30";
        // anything else falls back to 8.
        if (size >= 8 && size <= 96) {
            cmd += "^AL," + "," + size + "," + size;
        } else {
            cmd += "^AL," + "," + 8 + "," + 8;
        }
        return sendCommand(cmd);
    }

    @Override
    public int PrintQR(String x, String model, String size, String message) {
        String cmd = "^FW" + x + "^BQ," + model + "," + size + "^FDQA," + message + "^FS";
        return sendCommand(cmd);
    }

    @Override
    public int Note(String x) {
        String cmd = "^FX" + x + "^FS";
        return sendCommand(cmd);
    }

    @Override
    public int PrintPDF417(String width, String ratio, String orientation, String h, String s, String c, String r, String t, String data) {
        String cmd = "^BY" + width + "," + ratio + "\r\n" + "^B7" + orientation + "," + h + "," + s + "," + c + "," + r + "," + t
                + "\r\n" + "^FD" + data + "^FS";
        return sendCommand(cmd);
    }

    @Override
    public int Print() {
        String cmd = "^XZ";
        return sendCommand(cmd);
    }

    @Override
    public int Box(String w, String h, String t, String color, String r) {
        String cmd = "^GB" + w + "," + h + "," + t + "," + color + "," + r + "^FS";
        return sendCommand(cmd);
    }

    @Override
    public int PrintImage(int x, int y, Point point, Bitmap bitmap) {
        // Calls the full overload with isCoerce set to true.
        return PrintImage(x, y, point, bitmap, true);
    }

    @Override
    public int PrintImage(int x, int y, Point point, Bitmap image, boolean isCoerce) {
        int print;
        try {
            // The page size on the shared PrinterTarget is set before parsing; an exception from
            // parsing or printing gives -1.
            PrinterTarget.getInstance().setSelPageSize(point);
            Parse parse = new Parse(mContext, image);
            print = StartPrintUtil.printZPLParse(mContext, mPrinter, parse, x, y, isCoerce);
        } catch (Exception e) {
            e.printStackTrace();
            print = -1;
        }
        return print;
    }

    @Override
    public int Barcode(String cc, String r, String h, String data) {
        String cmd;
        // cc is the barcode command from the caller, joined directly to r with no separator.
        cmd = cc + r + "," + h + "\r\n" + "^FD" + data + "^FS";
        return sendCommand(cmd);
    }

    @Override
    public int Barcode(String cc, String r, String h, String data, boolean d) {
        String cmd;
        // With d false, only the barcode setup line is sent, with no ^FD data or ^FS.
        if (!d) {
            cmd = cc + r + "," + h + "\r\n";
        } else {
            cmd = cc + r + "," + h + "\r\n" + "^FD" + data + "^FS";
        }
        return sendCommand(cmd);
    }

    @Override
    public int Round(String d, String b, String color) {
        String cmd = "^GC" + d + "," + b + "," + color + "^FS";
        return sendCommand(cmd);
    }

    @Override
    public int Battery() {
        String cmd = "~HB";
        return sendCommand(cmd);
    }

    @Override
    public int setAllFont(String allFont) {
        String cmd = "^CF" + allFont;
        return sendCommand(cmd);
    }

    @Override
    public int PrintDirection(String rotate) {
        String cmd = "^PO" + rotate;
        return sendCommand(cmd);
    }

    @Override
    public int setCW(String w, String w1, String size, String type) {
        String cmd = "^CW" + w + "," + w1 + size + type;
        return 0;
    }

    @Override
    public int setSE(String drive, String filename, String extension) {
        String cmd = "^SE" + drive + filename + extension;
        return 0;
    }

    @Override
    public int setCI(String application) {
        String cmd = "^CI" + application;
        return sendCommand(cmd);
    }

    @Override
    public int setOpacity(String opacity) {
        String cmd = "~SD" + opacity;
        return sendCommand(cmd);
    }

    @Override
    public int setCN() {
        String cmd = "^CN1";
        return sendCommand(cmd);
    }

    @Override
    public int setMedium(String type) {
        String cmd = "^MT" + type;
        return sendCommand(cmd);
    }

    @Override
    public int setFieldBlock(String width, String lines, String space, String align, String indent) {
        String cmd = "^FB" + width + "," + lines + "," + space + "," + align + "," + indent;
        return sendCommand(cmd);
    }

    @Override
    public int PrintZPL(String zpl) {
        return sendCommand(zpl);
    }

    @Override
    public int sendByte(byte[] sendByte) {
        return sendCommand(sendByte);
    }


    @Override
    public boolean deleteConnect(Class serviceClass, List<BluetoothDevice> ml) throws Exception {
        // Returns the result for the last device only; an empty list returns false, and exceptions
        // from removeBond propagate.
        boolean bool = false;
        for (BluetoothDevice device : ml) {
            bool = BluetoothPrinter.removeBond(serviceClass, device);
        }
        return bool;
    }

    private int sendCommand(String cmd) {
        int send;
        byte[] bs;
        try {
            Log.e("STARTSTR", cmd);
            // The string is encoded as GB18030, so a Chinese character takes two or four bytes,
            // and writeDevice is given the byte count rather than the character count.
            bs = cmd.getBytes("gb18030");
            send = mPrinter.writeDevice(bs, bs.length);
        } catch (Exception e) {
            e.printStackTrace();
            send = -1;
        }
        return send;
    }

    private int sendCommand(byte[] cmd) {
        int print;
        try {
            // The log line decodes the bytes with the platform default charset, so it may not show
            // non-ASCII bytes as they were sent.
            Log.e("STARTSTR", new String(cmd));
            print = mPrinter.writeDevice(cmd, cmd.length);
        } catch (Exception e) {
            e.printStackTrace();
            print = -1;
        }
        return print;
    }

    /**
     * Discovery is not used here; connecting needs a DeviceInfo that the caller already has.
     */
    @Override
    public void findPrinter(PrinterType type, int state, DeviceInfo deviceInfo) {

    }

    @Override
    public void openPrinter(PrinterType type, int state) {
        // Any negative state ends the connect loop as a failure; zero or above ends it as a
        // success.
        if (state < 0) {
            flag = -2;
        } else {
            flag = 0;
        }
    }

    @Override
    public String getDevicesId() {
        return "";
    }

}
