/*
 * Contract for a label printer driven by ZPL. Callers connect and disconnect over a numbered link
 * type, then build a label from calls for fields, text, lines, boxes, barcodes, QR and PDF417
 * codes, images, and font or media settings, and finish with Print. Most of these calls take their
 * parameters as strings. The connection calls return string arrays whose content is left to the
 * implementation.
 */
package cn.com.quadarix.zplprint;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Point;

import cn.com.quadarix.printer.DeviceInfo;

import java.util.List;

/**
 * ZPL 标签打印接口: 连接(0 蓝牙, 1 wifi, 2 USB, 3 串口, 4 网口)后, 以 ^XA 开始、拼 ZPL 指令、Print() 以 ^XZ 结束。
 * 指令方法返回写出的字节数, 失败为 -1。
 */
public interface StartZPLPrintApi {

    String[] START_printConnect(int type, DeviceInfo device);

    String[] START_printerDisconnect();

    boolean isConnection();

    int PrintAreaSize(String x, String y, String height, String width);

    int PrintAreaSize(String x, String y, String height);

    int setArea(String x, String y);

    int start(String x1, String y1);

    int Text(String data);

    int Text(String x, String y, String data);

    int Line(String x1, String y1, String mode, String width, String color);

    void TextMulti(int x1, int y1, String data, int maxWidth);

    int Align(String rotation);

    int setFont(int type);

    int setFontSize(int size);

    int PrintQR(String x, String model, String size, String message);

    int Note(String x);

    int PrintPDF417(String width, String ratio, String orientation, String h, String s, String c, String r, String t, String data);

    int Print();

    int Box(String w, String h, String t, String color, String r);

    int PrintImage(int x, int y, Point point, Bitmap bitmap);

    int PrintImage(int x, int y, Point point, Bitmap image, boolean isCoerce);

    int Barcode(String cc, String r, String h, String data);

    int Barcode(String cc, String r, String h, String data, boolean d);

    int Round(String d, String b, String color);

    int Battery();

    int setAllFont(String allFont);

    int PrintDirection(String rotate);

    int setCW(String w, String w1, String size, String type);

    int setSE(String drive, String filename, String extension);

    int setCI(String application);

    int setOpacity(String opacity);

    int setCN();

    int setMedium(String type);

    int setFieldBlock(String width, String lines, String space, String align, String indent);

    int PrintZPL(String zpl);

    int sendByte(byte[] sendByte);

    /**
     * Declared to throw Exception, so callers must handle any failure.
     */
    boolean deleteConnect(Class serviceClass, List<BluetoothDevice> ml) throws Exception;

    String getDevicesId();
}
