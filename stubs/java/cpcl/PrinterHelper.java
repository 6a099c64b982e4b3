// Stand-in for the HPRT CPCL printer SDK's PrinterHelper (not obtainable here): no driver, so the port never opens.
package cpcl;

import android.content.Context;

public class PrinterHelper {

    public static final String TEXT = "TEXT";
    public static final String BARCODE = "BARCODE";
    public static final String code128 = "128";

    /** Status code for "not connected"; callers treat anything but 0 as a failed open. */
    private static final int NOT_CONNECTED = -1;

    public static int portOpenBT(Context context, String macAddress) {
        return NOT_CONNECTED;
    }

    public static boolean portClose() {
        return true;
    }

    /** 1 would mean busy; the stand-in is never connected. */
    public static int getstatus() {
        return NOT_CONNECTED;
    }

    public static void printAreaSize(String offset, String horizontal, String vertical, String height, String qty) {
    }

    public static void PageWidth(String width) {
    }

    public static void Box(String x0, String y0, String x1, String y1, String width) {
    }

    public static void Line(String x0, String y0, String x1, String y1, String width) {
    }

    public static void Text(String command, String font, String size, String x, String y, String text) {
    }

    public static void Barcode(String command, String type, String width, String ratio, String height, String x,
                               String y, boolean underText, String number, String size, String offset, String data) {
    }

    public static void SetMag(String w, String h) {
    }

    public static void SetBold(String bold) {
    }

    public static void Form() {
    }

    public static void Print() {
    }
}
