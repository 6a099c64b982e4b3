/*
 * Keeps one shared set of print settings (emulation, page size, DPI, output target, page range and
 * copy count) and sends print data to a USB, Bluetooth or Wi-Fi printer, or to a file. The
 * settings live in a lazily created singleton that the static PrintContent methods read through
 * getInstance(). Those methods render each page in the range, hand the bitmap to
 * DriverLayer.RemixBmp, and write only the first getValidDataLength() bytes of the result.
 * Changing the emulation reloads the page and DPI lists from a driver class found by reflection,
 * so it should run before a page or DPI is chosen from those lists.
 */
package cn.com.quadarix.corelib.Printer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;

import cn.com.quadarix.driver.DriverLayer;
import cn.com.quadarix.driver.DriverProtocol;
import cn.com.quadarix.driver.PageConfig;
import cn.com.quadarix.driver.PrintSimulate;
import cn.com.quadarix.parse.Parse;
import cn.com.quadarix.printer.Printer;
import cn.com.quadarix.printer.PrinterType;
import cn.com.quadarix.printer.bt.BluetoothPrinter;
import cn.com.quadarix.printer.usb.UsbPrinter;
import cn.com.quadarix.printer.wifi.WifiPrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PrinterTarget {
    public static final int PackageSize = 4096;
    public static final String PrintToFilePath = "/storage/sdcard0/Test007.prn";
    public static final int REQUESTBLUETOOTH = 1000002;
    public static final int REQUESTSAVEPATH = 1000001;
    public static final int REQUESTUSB = 1000003;
    private static final String printerTargetSP = "printerTarget";
    /**
     * Pages offered for the current emulation; starts with A4 only and is replaced by the driver's
     * list in setPrintSimulate.
     */
    public static List<PageConfig> mPageSize = new ArrayList(){
        {
            add(PageConfig.A4);
        }
    };
    public static List<Point> mlistPageSize = new ArrayList(){
        {
            add(new Point(210, 297));
        }
    };
    /**
     * The single shared instance, created on the first getInstance() call.
     */
    protected static PrinterTarget printerTarget = null;
    /**
     * The default target printTonull makes every PrintContent variant return at once without
     * output.
     */
    protected PrinterType mprinterType = PrinterType.printTonull;
    /**
     * Selected DPI as (horizontal, vertical); the print methods derive page pixel sizes from it.
     */
    protected Point mPrinterDPI = new Point(180, 180);
    protected PageConfig mSelPageSize = PageConfig.A4;
    protected Point mSelPageSizePoint = new Point(210, 297);
    protected String mSelPaegName = "A4";
    protected String mPrintToFilePath = "/storage/sdcard0/Test007.prn";
    /**
     * Inclusive, 1-based first and last page to print; (1, 1) prints only the first page.
     */
    protected Point mPrintRange = new Point(1, 1);
    protected int mMaxPrintRange = 1;
    /**
     * Number of copies; each copy repeats the whole page range.
     */
    protected int mPrintPart = 1;
    /**
     * These flags are raised by the setters and cleared when read by getModifyPageSize /
     * getModifyPrintDPI.
     */
    protected boolean mModifyPageSize = false;
    protected boolean mModifyPrintDPI = false;
    private PrintSimulate mSimulate = PrintSimulate.LQ;
    /**
     * DPI values offered for the current emulation; replaced by the driver's list in
     * setPrintSimulate.
     */
    public static List<Point> mPrintDPI = new ArrayList(){
        {
            add(new Point(180, 180));
        }
    };

    private PrinterTarget() {
    }

    /**
     * Creates the instance on first use; later calls return the same object, so all callers share
     * one set of settings.
     */
    public static PrinterTarget getInstance() {
        if (printerTarget == null) {
            printerTarget = new PrinterTarget();
        }
        return printerTarget;
    }

    /**
     * Stores the emulation and printer type as enum ordinals and the page by name. A page set only
     * through setSelPageSize(Point) is not saved, because only mSelPaegName is written.
     */
    public void savePrinterSettings(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(printerTargetSP, Context.MODE_PRIVATE).edit();
        edit.putInt("Simulate", mSimulate.ordinal());
        edit.putString("PageName", mSelPaegName);
        edit.putInt("PrinterDPIX", mPrinterDPI.x);
        edit.putInt("PrinterDPIY", mPrinterDPI.y);
        edit.putInt("PrinterType", mprinterType.ordinal());
        edit.commit();
    }

    /**
     * Order matters: setPrintSimulate reloads the page and DPI lists and selects their first
     * entries, the saved page name is then looked up in the new list, and the saved DPI overwrites
     * the driver default last.
     */
    public void loadPrinterSettings(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(printerTargetSP, Context.MODE_PRIVATE);
        // The stored ordinal indexes values() directly, so an ordinal outside the current enum
        // throws ArrayIndexOutOfBoundsException.
        setPrintSimulate(PrintSimulate.values()[sharedPreferences.getInt("Simulate", 0)]);
        // If the saved name is not in the new page list, the driver's first page chosen by
        // setPrintSimulate stays selected.
        setSelPageSize(sharedPreferences.getString("PageName", "A4"));
        // Written straight to the field, so unlike setmPrinterDPI this does not raise the
        // DPI-changed flag itself.
        mPrinterDPI = new Point(sharedPreferences.getInt("PrinterDPIX", 180), sharedPreferences.getInt("PrinterDPIY", 180));
        mprinterType = PrinterType.values()[sharedPreferences.getInt("PrinterType", 0)];
    }

    /**
     * Loads the driver class named "cn.com.quadarix.driver." + toString() + "Driver" and takes its
     * page and DPI lists, then selects the first page and DPI.
     */
    public void setPrintSimulate(PrintSimulate printSimulate) {
        mSimulate = printSimulate;
        try {
            // Driver class is resolved by the emulation's toString(), e.g. LQ -> cn.com.quadarix.driver.JLQDriver
            DriverProtocol driverProtocol = (DriverProtocol) Class.forName("cn.com.quadarix.driver." + mSimulate.toString() + "Driver").newInstance();
            // If loading or casting the driver fails, the exception is only printed and the
            // previous lists are kept.
            mPageSize = driverProtocol.getAllPageSize();
            mPrintDPI = driverProtocol.getAllPrintDPI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failure, so an empty list from the driver makes get(0) throw
        // IndexOutOfBoundsException.
        setSelPageSize(mPageSize.get(0));
        setmPrinterDPI(mPrintDPI.get(0));
    }

    public PrintSimulate getPrintSimulate() {
        return mSimulate;
    }

    public PrinterType getPrinterType() {
        return mprinterType;
    }

    public void setPrinterType(PrinterType printerType) {
        mprinterType = printerType;
    }

    public Point getmPrinterDPI() {
        return mPrinterDPI;
    }

    /**
     * Raises the DPI-changed flag even when the same value is set again.
     */
    public void setmPrinterDPI(Point point) {
        mPrinterDPI = point;
        mModifyPrintDPI = true;
    }

    public String getPrintToFilePath() {
        return mPrintToFilePath;
    }

    public void setPrintToFilePath(String printToFilePath) {
        mPrintToFilePath = printToFilePath;
    }

    public Point getPrintRange() {
        return mPrintRange;
    }

    /**
     * A range whose start is past its end is ignored. For example, (3, 2) leaves the old range
     * unchanged, while (2, 2) is accepted.
     */
    public void setPrintRange(Point printRange) {
        if (printRange.x <= printRange.y) {
            mPrintRange = printRange;
        }
    }

    public Point getSelPageSize() {
        return mSelPageSizePoint;
    }

    public PageConfig getSelPageConfig() {
        return mSelPageSize;
    }

    /**
     * Read-and-clear: the first call after a page change returns true and resets the flag, so a
     * second call returns false until another setter runs.
     */
    public boolean getModifyPageSize() {
        boolean modified = mModifyPageSize;
        boolean result = false;
        if (modified) {
            mModifyPageSize = false;
            result = true;
        }
        return result;
    }

    public boolean getModifyPrintDPI() {
        boolean modified = mModifyPrintDPI;
        boolean result = false;
        if (modified) {
            mModifyPrintDPI = false;
            result = true;
        }
        return result;
    }

    /**
     * Copies the size and name from the config, so the point, the name and the config stay
     * consistent.
     */
    public void setSelPageSize(PageConfig pageConfig) {
        mSelPageSize = pageConfig;
        mSelPageSizePoint = mSelPageSize.getPrintSize();
        mSelPaegName = mSelPageSize.getName();
        mModifyPageSize = true;
    }

    /**
     * Changes only the size in millimetres, so the selected config and the name keep their old
     * values.
     */
    public void setSelPageSize(Point point) {
        mSelPageSizePoint = point;
        mModifyPageSize = true;
    }

    /**
     * Matches by exact name in the current mPageSize list and stops at the first match; an unknown
     * name changes nothing and raises no flag.
     */
    public void setSelPageSize(String pageName) {
        for (PageConfig pageConfig : mPageSize) {
            if (pageConfig.getName().equals(pageName)) {
                mSelPageSize = pageConfig;
                mModifyPageSize = true;
                mSelPaegName = mSelPageSize.getName();
                setSelPageSize(mSelPageSize.getPrintSize());
                return;
            }
        }
    }

    public String getSelPageName() {
        return mSelPaegName;
    }

    public int getPrintPart() {
        return mPrintPart;
    }

    /**
     * Zero or negative copy counts are ignored, so mPrintPart stays at least 1.
     */
    public void setPrintPart(int printPart) {
        if (printPart > 0) {
            mPrintPart = printPart;
        }
    }

    public int getMaxPrintRange() {
        return mMaxPrintRange;
    }

    public void setMaxPrintRange(int maxPrintRange) {
        if (maxPrintRange > 0) {
            mMaxPrintRange = maxPrintRange;
        }
    }

    /**
     * mode 0: send content directly (format 1: space separated hex bytes, format 0: gb18030 text
     * followed by CR LF FF); mode 1: send the file at the given path.
     */
    public static void PrintContent(Context context, PrinterType printerType, byte mode, byte format, String content) throws NumberFormatException, IOException, InterruptedException {
        Printer printer;
        Log.d("StartIPrint", String.valueOf(mode));
        int index = 0;
        // The printToFile target has no case here, so it falls into default and returns without
        // output, like printTonull.
        switch (printerType) {
            case printToUsb:
                printer = UsbPrinter.getInstance(context);
                break;
            case printTonull:
                return;
            case printToBlueTooth:
                printer = BluetoothPrinter.getInstance(context);
                break;
            case printToWifi:
                printer = WifiPrinter.getInstance(context);
                break;
            default:
                return;
        }
        if (mode == 0) {
            // Hex format: "1B 40" becomes the two bytes 0x1B, 0x40. A doubled space gives an empty
            // token, and Integer.valueOf throws NumberFormatException on it.
            if (format == 1) {
                String[] hexBytes = content.split(" ");
                byte[] data = new byte[hexBytes.length];
                while (index < hexBytes.length) {
                    // Line breaks and tabs are removed from each token before parsing. A value
                    // such as "FF" parses to 255, which the byte cast stores as -1.
                    data[index] = (byte) Integer.valueOf(hexBytes[index].replaceAll("\r|\n|\t", ""), 16).intValue();
                    index++;
                }
                printer.writeDevice(data, data.length);
            } else if (format == 0) {
                // Text is encoded as GB18030 and then followed by three bytes 13, 10, 12; for
                // example, "abc" yields 6 bytes.
                byte[] bytes = content.getBytes("gb18030");
                byte[] data = new byte[bytes.length + 3];
                while (index < bytes.length) {
                    data[index] = bytes[index];
                    index++;
                }
                data[bytes.length] = 13;
                data[bytes.length + 1] = 10;
                data[bytes.length + 2] = 12;
                printer.writeDevice(data, data.length);
            }
        } else if (mode == 1) {
            // A missing file sends nothing and raises no error.
            File file = new File(content);
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(content);
                try {
                double length = file.length();
                // Logged only. For a 16384-byte file, d = 16 gives 16 * 4.6 / 8 = 9.2, and
                // (int)(9.2 * 1024) / 4 = 9420 / 4 = 2355.
                Log.d("StartIPrint", "velocity = " + ((int) (getDownloadVelocity(length / 1024.0d) * 1024.0f) / 4));
                // Sends the file in chunks of up to 4096 bytes, passing only the count actually
                // read. The loop returns at end of file, and the finally block closes the stream.
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        return;
                    }
                    printer.writeDevice(buffer, read);
                    Log.d("StartIPrint", "n = " + read);
                }
                } finally {
                    fileInputStream.close();
                }
            }
        }
    }

    /**
     * Sizes of 8 or less return -1, which also avoids dividing by zero at d = 8.
     */
    public static float getDownloadVelocity(double d) {
        if (d <= 8.0d) {
            return -1.0f;
        }
        return (float) (d * 4.6d / (d - 8.0d));
    }

    /**
     * Renders each page of the selected range at the page's pixel size for the current DPI and
     * sends the driver output to the device, or writes it to mPrintToFilePath. A file target
     * truncates any existing file at that path, and the stream is closed in finally even if
     * writing fails.
     */
    public static void PrintContent(Context context, PrinterType printerType, DriverLayer driverLayer, Parse parse) throws FileNotFoundException, IOException, InterruptedException {
        Printer printer;
        FileOutputStream fileOutputStream;
        switch (printerType) {
            case printToUsb:
                printer = UsbPrinter.getInstance(context);
                fileOutputStream = null;
                break;
            case printTonull:
                return;
            case printToFile:
                String printToFilePath = getInstance().getPrintToFilePath();
                fileOutputStream = new FileOutputStream(new File(printToFilePath));
                printer = null;
                break;
            case printToBlueTooth:
                printer = BluetoothPrinter.getInstance(context);
                fileOutputStream = null;
                break;
            case printToWifi:
                printer = WifiPrinter.getInstance(context);
                fileOutputStream = null;
                break;
            default:
                return;
        }
        // Copied into a new Point, so the LQ adjustment below does not change the stored DPI.
        // RemixBmp still receives the stored DPI.
        int dpiX = getInstance().getmPrinterDPI().x;
        int dpiY = getInstance().getmPrinterDPI().y;
        Point point = new Point(dpiX, dpiY);
        // LQ emulation renders 360 dpi vertical resolution at 180 dpi
        if (getInstance().getPrintSimulate() == PrintSimulate.LQ && point.y == 360) {
            point.y = 180;
        }
        PrintSimulate printSimulate = getInstance().getPrintSimulate();
        int renderDpiX = point.x;
        // page size in millimetres converted to pixels
        Point pagePixels = new Point((int) ((getInstance().getSelPageSize().x / 25.4d) * renderDpiX), (int) ((getInstance().getSelPageSize().y / 25.4d) * point.y));
        int printPart = getInstance().getPrintPart();
        Point printRange = getInstance().getPrintRange();
        try {
        while (true) {
            // Counts copies down. With printPart 2 the page range is sent twice, and the method
            // returns when the count reaches 0.
            int remainingParts = printPart - 1;
            if (printPart > 0) {
                // Converts the 1-based inclusive range to 0-based indexes: range (2, 4) renders
                // pages 1, 2 and 3.
                for (int pageIndex = printRange.x - 1; pageIndex < printRange.y; pageIndex++) {
                    // The data array may be larger than the valid output, so only
                    // getValidDataLength() bytes of it are written below.
                    byte[] data = driverLayer.RemixBmp(parse.getPageBitmap(pageIndex, pagePixels), getInstance().getmPrinterDPI(), printSimulate);
                    Log.d("StartDebug", String.valueOf(driverLayer.getValidDataLength()));
                    // Exactly one of printer and fileOutputStream is non-null, depending on the
                    // target chosen above.
                    if (printer != null) {
                        printer.writeDevice(data, (int) driverLayer.getValidDataLength());
                    } else if (fileOutputStream != null) {
                        fileOutputStream.write(data, 0, (int) driverLayer.getValidDataLength());
                        fileOutputStream.flush();
                    }
                }
                printPart = remainingParts;
            } else {
                return;
            }
        }
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    /**
     * Works like the variant without a rectangle, but renders only the part given by rectF. The
     * EPOSTP, EPOSM8 and MP emulations take the long-bitmap path.
     */
    public static void PrintContent(Context context, PrinterType printerType, DriverLayer driverLayer, Parse parse, RectF rectF) throws FileNotFoundException, IOException, InterruptedException {
        Printer printer;
        FileOutputStream fileOutputStream;
        // Requests garbage collection before the large page bitmaps are created.
        System.gc();
        switch (printerType) {
            case printToUsb:
                printer = UsbPrinter.getInstance(context);
                fileOutputStream = null;
                break;
            case printTonull:
                return;
            case printToFile:
                String printToFilePath = getInstance().getPrintToFilePath();
                fileOutputStream = new FileOutputStream(new File(printToFilePath));
                printer = null;
                break;
            case printToBlueTooth:
                printer = BluetoothPrinter.getInstance(context);
                fileOutputStream = null;
                break;
            case printToWifi:
                printer = WifiPrinter.getInstance(context);
                fileOutputStream = null;
                break;
            default:
                return;
        }
        int dpiX = getInstance().getmPrinterDPI().x;
        int dpiY = getInstance().getmPrinterDPI().y;
        Point point = new Point(dpiX, dpiY);
        // LQ emulation renders 360 dpi vertical resolution at 180 dpi
        if (getInstance().getPrintSimulate() == PrintSimulate.LQ && point.y == 360) {
            point.y = 180;
        }
        int pageWidth = getInstance().getSelPageSize().x;
        int pageHeight = getInstance().getSelPageSize().y;
        Point pageSize = new Point(pageWidth, pageHeight);
        int renderDpiX = point.x;
        // page size in millimetres converted to pixels
        Point pagePixels = new Point((int) ((pageSize.x / 25.4d) * renderDpiX), (int) ((pageSize.y / 25.4d) * point.y));
        int printPart = getInstance().getPrintPart();
        Point printRange = getInstance().getPrintRange();
        try {
        while (true) {
            int remainingParts = printPart - 1;
            if (printPart <= 0) {
                return;
            }
            for (int pageIndex = printRange.x - 1; pageIndex < printRange.y; pageIndex++) {
                // receipt printer emulations print the page as one long bitmap
                Bitmap printLongBitmap = (getInstance().getPrintSimulate() == PrintSimulate.EPOSTP || getInstance().getPrintSimulate() == PrintSimulate.EPOSM8 || getInstance().getPrintSimulate() == PrintSimulate.MP) ? parse.getPrintLongBitmap(pageIndex, pagePixels, rectF) : parse.getPrintBitmap(pageIndex, pagePixels, rectF);
                byte[] data = driverLayer.RemixBmp(printLongBitmap, getInstance().getmPrinterDPI(), getInstance().getPrintSimulate());
                Log.d("StartDebug", String.valueOf(driverLayer.getValidDataLength()));
                // Freed once RemixBmp has produced the bytes; the bitmap is not used after this
                // point.
                printLongBitmap.recycle();
                if (printer != null) {
                    printer.writeDevice(data, (int) driverLayer.getValidDataLength());
                } else if (fileOutputStream != null) {
                    fileOutputStream.write(data, 0, (int) driverLayer.getValidDataLength());
                    fileOutputStream.flush();
                }
            }
            printPart = remainingParts;
        }
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    /**
     * Same target setup, copy loop and page loop as PrintContent, but every page is rendered
     * through getPrintLongBitmap whatever the emulation, with no clip rectangle.
     */
    public static void PrintContentLong(Context context, PrinterType printerType, DriverLayer driverLayer, Parse parse) throws FileNotFoundException, IOException, InterruptedException {
        Printer printer;
        FileOutputStream fileOutputStream;
        System.gc();
        switch (printerType) {
            case printToUsb:
                printer = UsbPrinter.getInstance(context);
                fileOutputStream = null;
                break;
            case printTonull:
                return;
            case printToFile:
                String printToFilePath = getInstance().getPrintToFilePath();
                fileOutputStream = new FileOutputStream(new File(printToFilePath));
                printer = null;
                break;
            case printToBlueTooth:
                printer = BluetoothPrinter.getInstance(context);
                fileOutputStream = null;
                break;
            case printToWifi:
                printer = WifiPrinter.getInstance(context);
                fileOutputStream = null;
                break;
            default:
                return;
        }
        int dpiX = getInstance().getmPrinterDPI().x;
        int dpiY = getInstance().getmPrinterDPI().y;
        Point point = new Point(dpiX, dpiY);
        // LQ emulation renders 360 dpi vertical resolution at 180 dpi
        if (getInstance().getPrintSimulate() == PrintSimulate.LQ && point.y == 360) {
            point.y = 180;
        }
        int pageWidth = getInstance().getSelPageSize().x;
        int pageHeight = getInstance().getSelPageSize().y;
        Point pageSize = new Point(pageWidth, pageHeight);
        int renderDpiX = point.x;
        // page size in millimetres converted to pixels
        Point pagePixels = new Point((int) ((pageSize.x / 25.4d) * renderDpiX), (int) ((pageSize.y / 25.4d) * point.y));
        int printPart = getInstance().getPrintPart();
        Point printRange = getInstance().getPrintRange();
        try {
        while (true) {
            int remainingParts = printPart - 1;
            if (printPart <= 0) {
                return;
            }
            for (int pageIndex = printRange.x - 1; pageIndex < printRange.y; pageIndex++) {
                // Rendered at the same page pixel size as the other variants; the bitmap is
                // recycled once its bytes are built, and before they are written.
                Bitmap printLongBitmap = parse.getPrintLongBitmap(pageIndex, pagePixels);
                byte[] data = driverLayer.RemixBmp(printLongBitmap, getInstance().getmPrinterDPI(), getInstance().getPrintSimulate());
                Log.d("StartDebug", String.valueOf(driverLayer.getValidDataLength()));
                printLongBitmap.recycle();
                if (printer != null) {
                    printer.writeDevice(data, (int) driverLayer.getValidDataLength());
                } else if (fileOutputStream != null) {
                    fileOutputStream.write(data, 0, (int) driverLayer.getValidDataLength());
                    fileOutputStream.flush();
                }
            }
            printPart = remainingParts;
        }
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }
}
