/*
 * Contract for drivers that turn a page bitmap into command bytes. NativeDriver calls RemixBmpIn
 * with the first entry of getAllPageSize, then reads getDwPos for the valid length, so getDwPos
 * must be read after each RemixBmpIn call.
 */
package cn.com.quadarix.driver;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.List;

/**
 * 打印驱动: 把一页位图重排成某种打印机指令数据。驱动需有公有无参构造(按类名反射创建)。
 */
public interface DriverProtocol {

    /** 支持的纸型; 返回驱动自己的可变列表(addPageSize 往里追加) */
    List<PageConfig> getAllPageSize();

    List<Point> getAllPrintDPI();

    /** 追加列表里还没有的纸型(按名称) */
    void addPageSize(List<PageConfig> pageConfig);

    /**
     * @return 输出缓冲, 有效长度为之后 getDwPos() 的值
     */
    byte[] RemixBmpIn(long dwStartPos, long dwEndPos, Bitmap pBitmap, Point DPI, PageConfig paperSize);

    byte[] RemixBmpIn(long dwStartPos, long dwEndPos, Bitmap pBitmap, Point DPI, PageConfig paperSize, int weight);

    /** 上次重排写出的字节数 */
    long getDwPos();
}
