/*
 * All eight public methods funnel into remix and differ only in which driver is created and
 * whether the input first goes through toBitmap. Each call makes a new driver, so no driver state
 * carries over between calls. remix passes xMargin as dwStartPos and yFeed as dwEndPos, and it
 * uses the first page size the driver lists. The caller's out array sets the upper limit on how
 * many bytes come back.
 */
package cn.com.quadarix.driver;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.nio.ByteBuffer;

/**
 * EPOSTPDriver / EPOSM8Driver 的位图重排入口。原为本地库实现; 这里用同指令集的 Java 驱动
 * (JEPOSTPDriver、JEPOSM8Driver)完成重排, 把结果拷进调用方给的输出缓冲, 返回写入的字节数。
 * Java 驱动不分页, 所以 pageHeight 与 isNv 不参与计算。
 */
public class NativeDriver {

    public static int RemixBmpInEPOSTP(Bitmap bitmap, long xMargin, long yFeed, byte[] out,
                                       int dpiX, int dpiY, int pageHeight) {
        // Same path as every overload; only the driver class and input form differ.
        return remix(new JEPOSTPDriver(), bitmap, xMargin, yFeed, out, dpiX, dpiY);
    }

    public static int RemixBmpInEPOSTP(Bitmap bitmap, long xMargin, long yFeed, byte[] out,
                                       int dpiX, int dpiY, int pageHeight, int isNv) {
        return remix(new JEPOSTPDriver(), bitmap, xMargin, yFeed, out, dpiX, dpiY);
    }

    public static int RemixBmpDataInEPOSTP(byte[] data, int bytesPerRow, int width, int height, long xMargin,
                                           long yFeed, byte[] out, int dpiX, int dpiY, int pageHeight) {
        // Raw pixel bytes are first rebuilt into a Bitmap, then take the same path as the Bitmap
        // overload.
        return remix(new JEPOSTPDriver(), toBitmap(data, bytesPerRow, width, height), xMargin, yFeed, out, dpiX, dpiY);
    }

    public static int RemixBmpDataInEPOSTP(byte[] data, int bytesPerRow, int width, int height, long xMargin,
                                           long yFeed, byte[] out, int dpiX, int dpiY, int pageHeight, int isNv) {
        return remix(new JEPOSTPDriver(), toBitmap(data, bytesPerRow, width, height), xMargin, yFeed, out, dpiX, dpiY);
    }

    public static int RemixBmpInEPOSM8(Bitmap bitmap, long xMargin, long yFeed, byte[] out,
                                       int dpiX, int dpiY, int pageHeight) {
        return remix(new JEPOSM8Driver(), bitmap, xMargin, yFeed, out, dpiX, dpiY);
    }

    public static int RemixBmpInEPOSM8(Bitmap bitmap, long xMargin, long yFeed, byte[] out,
                                       int dpiX, int dpiY, int pageHeight, int isNv) {
        return remix(new JEPOSM8Driver(), bitmap, xMargin, yFeed, out, dpiX, dpiY);
    }

    public static int RemixBmpDataInEPOSM8(byte[] data, int bytesPerRow, int width, int height, long xMargin,
                                           long yFeed, byte[] out, int dpiX, int dpiY, int pageHeight) {
        return remix(new JEPOSM8Driver(), toBitmap(data, bytesPerRow, width, height), xMargin, yFeed, out, dpiX, dpiY);
    }

    public static int RemixBmpDataInEPOSM8(byte[] data, int bytesPerRow, int width, int height, long xMargin,
                                           long yFeed, byte[] out, int dpiX, int dpiY, int pageHeight, int isNv) {
        return remix(new JEPOSM8Driver(), toBitmap(data, bytesPerRow, width, height), xMargin, yFeed, out, dpiX, dpiY);
    }

    private static int remix(DriverProtocol driver, Bitmap bitmap, long xMargin, long yFeed, byte[] out,
                             int dpiX, int dpiY) {
        // get(0) needs a non-empty page list; an empty list throws IndexOutOfBoundsException.
        byte[] data = driver.RemixBmpIn(xMargin, yFeed, bitmap, new Point(dpiX, dpiY),
                driver.getAllPageSize().get(0));
        // A null result returns 0 and leaves out untouched.
        if (data == null) {
            return 0;
        }
        // Takes the smallest of the driver's reported length, the returned array and out: for
        // example, dwPos 5000, data 8192 and out 4096 copy 4096 bytes.
        int length = (int) Math.min(Math.min(driver.getDwPos(), data.length), out.length);
        System.arraycopy(data, 0, out, 0, length);
        return length;
    }

    /**
     * 原始像素(按位图自身格式、每行 bytesPerRow 字节)还原成位图: 每点 4 字节为 ARGB_8888,
     * 2 字节为 RGB_565。
     */
    private static Bitmap toBitmap(byte[] data, int bytesPerRow, int width, int height) {
        // The format is chosen by stride: width 100 with bytesPerRow 400 or more gives ARGB_8888,
        // and anything narrower, such as 200, gives RGB_565.
        Bitmap.Config config = bytesPerRow >= width * 4 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // Sized to the bitmap's own stride times height, because copyPixelsFromBuffer needs bytes
        // for the whole bitmap.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * height);
        // Copies the shorter of the two strides per row, so extra source padding is dropped and
        // any shortfall in a destination row stays zero.
        int rowLength = Math.min(bitmap.getRowBytes(), bytesPerRow);
        for (int y = 0; y < height; y++) {
            // Each row is placed at its own destination offset because the source and bitmap
            // strides can differ.
            buffer.position(y * bitmap.getRowBytes());
            buffer.put(data, y * bytesPerRow, rowLength);
        }
        // After the loop the position sits at the end of the last row, so it is rewound for the
        // copy to start at byte 0.
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }
}
