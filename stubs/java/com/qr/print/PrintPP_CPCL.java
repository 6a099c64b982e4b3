// Stand-in for the QR printer SDK's PrintPP_CPCL (QR-386A, not obtainable here): no driver, so connect fails and drawing is dropped.
package com.qr.print;

public class PrintPP_CPCL {

    private boolean connected;

    /** @return false: the printer cannot be reached */
    public boolean connect(String macAddress) {
        connected = false;
        return connected;
    }

    public boolean disconnect() {
        connected = false;
        return true;
    }

    public void pageSetup(int width, int height) {
    }

    public void drawBox(int lineWidth, int x0, int y0, int x1, int y1) {
    }

    public void drawLine(int lineWidth, int x0, int y0, int x1, int y1, boolean fullLine) {
    }

    public void drawBarCode(int x, int y, String text, int type, int rotate, int lineWidth, int height) {
    }

    public void drawText(int x, int y, String text, int fontSize, int rotate, int bold, boolean reverse,
                         boolean underline) {
    }

    public void drawText(int x, int y, int width, int height, String text, int fontSize, int rotate, int bold,
                         boolean reverse, boolean underline) {
    }

    /** @return false: nothing is connected, so nothing was printed */
    public boolean print(int horizontal, int copies) {
        return connected;
    }
}
