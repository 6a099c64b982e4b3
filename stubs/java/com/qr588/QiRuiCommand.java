// Stand-in for the QR-488BT (com.qr588) printer SDK's QiRuiCommand (not obtainable here): the same TSPL command lines
// as the KM202 stand-in builds (com.printer.BtPrinterCommand), under this SDK's method names.
package com.qr588;

import com.printer.BtPrinterCommand;

public class QiRuiCommand {
    private final BtPrinterCommand tspl = new BtPrinterCommand();

    public byte[] QiRui_CreatePage(int widthMm, int heightMm) {
        return tspl.BtPrinter_CreatePage(widthMm, heightMm);
    }

    public byte[] QiRui_Direction(int direction, int mirror) {
        return tspl.BtPrinter_Direction(direction, mirror);
    }

    public byte[] QiRui_Cut(boolean cut) {
        return tspl.BtPrinter_Cut(cut);
    }

    public byte[] QiRui_SetGap(boolean gap) {
        return tspl.BtPrinter_SetGap(gap);
    }

    public byte[] QiRui_Speed(int speed) {
        return tspl.BtPrinter_Speed(speed);
    }

    public byte[] QiRui_Density(int density) {
        return tspl.BtPrinter_Density(density);
    }

    public byte[] QiRui_Cls() {
        return tspl.BtPrinter_Cls();
    }

    public byte[] QiRui_DrawLine(int x0, int y0, int x1, int y1, int width, int style) {
        return tspl.BtPrinter_DrawLine(x0, y0, x1, y1, width, style);
    }

    public byte[] QiRui_DrawBar(int x, int y, int rotation, int height, int narrow, int readable, int wide, String content) {
        return tspl.BtPrinter_DrawBar(x, y, rotation, height, narrow, readable, wide, content);
    }

    public byte[] QiRui_Text(int x, int y, String font, int rotation, int xMul, int yMul, boolean bold, String text) {
        return tspl.BtPrinter_Text(x, y, font, rotation, xMul, yMul, bold, text);
    }

    public byte[] QiRui_Textbox(int x, int y, String font, int rotation, boolean bold, int xMul, int yMul, int x1, int y1, String text) {
        return tspl.BtPrinter_Textbox(x, y, font, rotation, bold, xMul, yMul, x1, y1, text);
    }

    public byte[] QiRui_PrintPage(int copies) {
        return tspl.BtPrinter_PrintPage(copies);
    }
}
