/*
 * Declares the client operations for a CPCL label printer: connecting and disconnecting, raw byte
 * writes and reads, device discovery through a callback, page setup, drawing commands, print
 * triggers and device queries. Connect and disconnect report a two-element string array of code
 * and message. Most other calls return an int result from the write or the reply. In the
 * implementation in this document, a page begins with PrintAreaSize, is filled by drawing calls
 * and ends with Print or PoPrint.
 */
package cn.com.quadarix.cpclprint;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.com.quadarix.commonprint.FindDevCallBack;

public interface StartCPCLPrintApi {

    /**
     * 开始连接打印机
     *
     * @param obj 设备对象
     * @return [ret, des] ret=0 连接成功，ret < 0 连接失败
     */
    public String[] START_printerConnect(Object obj);

    /**
     * 断开打印机连接
     *
     * @return [ret, des] ret=0 关闭设备成功，ret < 0 关闭设备失败
     */
    public String[] START_printerDisconnect();

    /**
     * 判断打印机是否连接状态
     *
     * @return 是否连接
     */
    public boolean START_isConnectting();

    /**
     * 把byte发送给打印机
     */
    public int START_WriteData(byte[] cmd);

    /**
     * 从打印机读出数据
     */
    public byte[] START_ReadData();

    /**
     * 查找打印机
     */
    public void START_findPrinter(FindDevCallBack findDevCallBack);

    /**
     * 停止查找
     */
    public void START_stopFindPrinter();

    /**
     * 系统相关
     */

    public int Power();

    /**
     * In the implementation here, the result is the first byte of the printer's reply, or -1 when
     * the write or the read yielded nothing.
     */
    public int PrinterStatus();

    public int PageWidth(String width);

    /**
     * Starts a new page; the implementation also restarts the count of failed writes that the
     * listener variants of Print and PoPrint report.
     */
    public int PrintAreaSize(String width, String height, String sensorType, String gap, String side);

    public int Prefeed(String lens);

    public int Postfeed(String lens);

    public int Contrast(String contrast);

    public int SetSp(String speed);

    /**
     * 打印机相关
     */

    public int Form();

    public int Print();

    /**
     * The listener's printFinish is told whether every write since the page started succeeded.
     */
    public int Print(IPrintLinstener linstener);

    public int PrintImage(int typ, int mode, Point size, String file);

    public int PrintImage(int typ, int mode, Point size, Bitmap image);

    public int PrintGzipBitmap(int x_offset, int y_offset, Point size, Bitmap image);

    /**
     * The implementation treats width as a pixel colour threshold, using a fixed value when it is
     * zero or less, and sends the bitmap as hex row data.
     */
    public int PrintImage(int x_offset, int y_offset, Bitmap image, int width);

    public int PrintPdf(String file, Point size);

    public int Text(String mode, String x_begin, String y_begin, String fontType, String lenght, String txt);

    public int Note(String content);

    public int SetMag(String x, String y);

    public int Align(String mode);

    public int Barcode(String barcode, String type, String d, String height, String position,
                       String txt, String text, boolean b, String x, String y, String size, String txt_str);

    public int PrintQR(String start, String x_begin, String y_begin, String h, String w, String qr_str);

    public int DotTedLine(String width, String height);

    public int Abort();

    public int SetBold(String width);

    public int PoPrint();

    public int PoPrint(IPrintLinstener listener);


    public int PrintPDF417(String arg, String x, String y, String h, String c, String s, String pdf_width,
                           String pdf_height);

    public int Box(String arg, String x_begin, String y_begin, String x_end, String y_end);

    public int Line(String arg, String x_begin, String y_begin, String x_end, String y_end);


    /**
     * 配置文件
     */

    public void setSelf();

    /**
     * Returns one byte from the printer's reply, which setPaperType compares with the requested
     * type; -1 means nothing was received.
     */
    public int QueryEds();

    /**
     * 设置标签类型
     *
     * @return true:设置成功
     *         false：设置失败
     */
    public boolean setPaperType(int paperType);

}
