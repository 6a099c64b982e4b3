/*
 * Declares the drawing and connection operations a label printer implementation must provide: open
 * and close a Bluetooth link by address, set up a page, place lines, boxes, text, barcodes, QR
 * codes, images and wrapped text at coordinates, print the page, and read an integer state.
 */
package cn.com.quadarix.M22Test;

import android.graphics.Bitmap;

/**
 * 标签打印机的通用绘制接口: 连接、设页面、画线框文字条码二维码图片、打印、查状态。
 */
public interface iCommonPrinter {

    /**
     * Spelled bluetootOpen; implementers must override this exact name.
     */
    boolean bluetootOpen(String bluetoothAddress);

    void bluetoothClose();

    void pageSetup(int Horizontal, int Vertical);

    void pagePrint();

    int getPrinterState();

    void line(int Horizontal, int Vertical, int Width, int Height, int L_Width);

    void text(int Horizontal, int Vertical, String content, int size, int direction, boolean isBold, boolean isReverse);

    void box(int Horizontal, int Vertical, int Width, int Height, int L_Width);

    void barcode1D(int Horizontal, int Vertical, int BarType, String Content, int Unit, int Height);

    void QrCode(int Horizontal, int Vertical, String Content, int Center, int level, int Unit);

    void image(int x, int y, Bitmap bitmap);

    void putAreaText(int x, int y, String string, int count_singlebyte, int style, int method, boolean isBold, boolean isReverse);

    void textMulti(int Horizontal, int Vertical, String content, int Width, int size, boolean isBold, boolean isReverse, int spaceV);

    void prn_Canvas_DrawText(int startX, int startY, int xWidth, String text, int Density, int print_mode, int bold, int offsetY);
}
