// Stand-in for the QR-488BT (com.qr588) printer SDK's QiRuiCommand (not obtainable here): builds real TSPL command lines (GBK text).
package com.qr588;

import java.io.UnsupportedEncodingException;

public class QiRuiCommand {

    private static byte[] line(String cmd) {
        try {
            return (cmd + "\r\n").getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            return (cmd + "\r\n").getBytes();
        }
    }

    private static String quote(String s) {
        return "\"" + (s == null ? "" : s.replace("\"", "\\[\"]")) + "\"";
    }

    public byte[] QiRui_CreatePage(int widthMm, int heightMm) {
        return line("SIZE " + widthMm + " mm," + heightMm + " mm");
    }

    public byte[] QiRui_Direction(int direction, int mirror) {
        return line("DIRECTION " + direction + "," + mirror);
    }

    public byte[] QiRui_Cut(boolean cut) {
        return line(cut ? "SET CUTTER 1" : "SET CUTTER OFF");
    }

    public byte[] QiRui_SetGap(boolean gap) {
        return line(gap ? "GAP 2 mm,0 mm" : "GAP 0,0");
    }

    public byte[] QiRui_Speed(int speed) {
        return line("SPEED " + speed);
    }

    public byte[] QiRui_Density(int density) {
        return line("DENSITY " + density);
    }

    public byte[] QiRui_Cls() {
        return line("CLS");
    }

    /** Horizontal and vertical lines become a BAR of the given width. */
    public byte[] QiRui_DrawLine(int x0, int y0, int x1, int y1, int width, int style) {
        int x = Math.min(x0, x1);
        int y = Math.min(y0, y1);
        int w = Math.max(Math.abs(x1 - x0), width);
        int h = Math.max(Math.abs(y1 - y0), width);
        return line("BAR " + x + "," + y + "," + w + "," + h);
    }

    /** CODE128: BARCODE x,y,"128",height,readable,rotation,narrow,wide,"content" */
    public byte[] QiRui_DrawBar(int x, int y, int rotation, int height, int narrow, int readable, int wide, String content) {
        return line("BARCODE " + x + "," + y + ",\"128\"," + height + "," + readable + "," + rotation + "," + narrow
                + "," + wide + "," + quote(content));
    }

    /** Bold text is printed twice, one dot apart. */
    public byte[] QiRui_Text(int x, int y, String font, int rotation, int xMul, int yMul, boolean bold, String text) {
        String tail = "," + quote(font) + "," + rotation + "," + xMul + "," + yMul + "," + quote(text);
        String cmd = "TEXT " + x + "," + y + tail;
        return line(bold ? cmd + "\r\nTEXT " + (x + 1) + "," + y + tail : cmd);
    }

    /** Wrapped text in the box from (x, y) to (x1, y1). */
    public byte[] QiRui_Textbox(int x, int y, String font, int rotation, boolean bold, int xMul, int yMul, int x1, int y1,
                              String text) {
        String tail = "," + (x1 - x) + "," + (y1 - y) + "," + quote(font) + "," + rotation + "," + xMul + "," + yMul
                + "," + quote(text);
        String cmd = "BLOCK " + x + "," + y + tail;
        return line(bold ? cmd + "\r\nBLOCK " + (x + 1) + "," + y + tail : cmd);
    }

    public byte[] QiRui_PrintPage(int copies) {
        return line("PRINT 1," + copies);
    }
}
