// Stand-in for the JingChen (NIIMBOT) printer SDK's JCAPI (not obtainable here): no driver, so opening a printer fails.
package com.gengcon.www.jcprintersdk;

import android.graphics.Typeface;

import com.gengcon.www.jcprintersdk.callback.Callback;
import com.gengcon.www.jcprintersdk.callback.PrintCallback;

public class JCAPI {

    /** Returned by openPrinterByAddress when the printer cannot be reached (0 means connected). */
    private static final int ERROR_NOT_CONNECTED = -1;

    private static JCAPI instance;
    private final Callback callback;

    private JCAPI(Callback callback) {
        this.callback = callback;
    }

    public static synchronized JCAPI getInstance(Callback callback) {
        if (instance == null || instance.callback != callback) {
            instance = new JCAPI(callback);
        }
        return instance;
    }

    public int openPrinterByAddress(String address) {
        return ERROR_NOT_CONNECTED;
    }

    public void startJob(double width, double height, int rotate) {
    }

    public void startPage() {
    }

    public void drawText(String text, double x, double y, double width, double height, double fontSize,
                         double letterSpacing, double lineSpacing, byte fontStyle, int align, int rotate,
                         boolean autoWrap, String fontFamily) {
    }

    public void drawText(String text, double x, double y, double width, double height, double fontSize,
                         double letterSpacing, double lineSpacing, byte fontStyle, int align, int rotate,
                         boolean autoWrap, Typeface typeface) {
    }

    public void drawBarCode(String content, int type, double x, double y, double width, double height,
                            double fontSize, double textHeight, int rotate, int textPosition) {
    }

    public void endPage() {
    }

    /** Nothing is connected, so the job is refused through the callback. */
    public void commitJob(int copies, int density, int paperType, PrintCallback printCallback) {
        if (printCallback != null) {
            printCallback.onAbnormalResponse(ERROR_NOT_CONNECTED);
        }
    }

    /** @return false: there is no open job on a connected printer */
    public boolean endJob() {
        return false;
    }

    public void close() {
    }
}
