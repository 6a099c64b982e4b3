/*
 * Holds paper-size values made of a name, the sheet size and the printable-area size in
 * millimetres as Point(width, height), plus a set of shared named constants. The constructor
 * stores the Points it is given without copying them. The getters return copies, so callers cannot
 * alter the shared constants through them.
 */
package cn.com.quadarix.driver;

import android.graphics.Point;

/**
 * 纸型: 名称、纸张尺寸和可打印区尺寸, 单位毫米(宽 x 高)。
 * 页面按可打印区尺寸和打印分辨率换算成点阵(毫米 / 25.4 * dpi)。
 */
public class PageConfig {
    /**
     * For the sheet formats the paper and printable sizes are equal, so no margin is subtracted.
     */
    public static final PageConfig A3 = new PageConfig("A3", new Point(297, 420), new Point(297, 420));
    /**
     * Worked example: A4's printable width at 203 dpi is 210 / 25.4 * 203 ≈ 1678 dots.
     */
    public static final PageConfig A4 = new PageConfig("A4", new Point(210, 297), new Point(210, 297));
    public static final PageConfig A5 = new PageConfig("A5", new Point(148, 210), new Point(148, 210));
    /**
     * Inch-based sizes are rounded to whole millimetres: Letter's 8.5 x 11 inches (215.9 x 279.4)
     * becomes 216 x 279.
     */
    public static final PageConfig Letter = new PageConfig("Letter", new Point(216, 279), new Point(216, 279));
    public static final PageConfig Legal = new PageConfig("Legal", new Point(216, 356), new Point(216, 356));
    public static final PageConfig Executive = new PageConfig("Executive", new Point(184, 267), new Point(184, 267));
    public static final PageConfig Folio = new PageConfig("Folio", new Point(216, 330), new Point(216, 330));
    public static final PageConfig Statement = new PageConfig("Statement", new Point(140, 216), new Point(140, 216));
    public static final PageConfig Tabloid = new PageConfig("Tabloid", new Point(279, 432), new Point(279, 432));
    /** 针打快递单 9 x 5 英寸 */
    public static final PageConfig Express9x5 = new PageConfig("Express9x5", new Point(229, 127), new Point(229, 127));
    /** 热敏小票 80mm 纸(打印宽 72mm) */
    public static final PageConfig EWidePage = new PageConfig("EWidePage", new Point(80, 297), new Point(72, 297));
    /** 热敏小票 58mm 纸(打印宽 48mm) */
    public static final PageConfig ENarrowPage = new PageConfig("ENarrowPage", new Point(58, 297), new Point(48, 297));
    /** 针式小票 76mm 纸(打印宽 63mm) */
    public static final PageConfig MWidePage = new PageConfig("MWidePage", new Point(76, 297), new Point(63, 297));
    /** CPCL 标签(76 x 130 面单) */
    public static final PageConfig CPCLPaper = new PageConfig("CPCLPaper", new Point(76, 130), new Point(76, 130));
    /** ZPL 标签(100 x 150 面单) */
    public static final PageConfig ZPLPaper = new PageConfig("ZPLPaper", new Point(100, 150), new Point(100, 150));

    private final String mName;
    /**
     * Point is mutable, so these stay private and only copies are handed out.
     */
    private final Point mPageSize;
    private final Point mPrintSize;

    /**
     * The Points are stored as given; changing one after construction changes this config, so
     * callers should pass Points they will not modify.
     */
    public PageConfig(String name, Point pageSize, Point printSize) {
        mName = name;
        mPageSize = pageSize;
        mPrintSize = printSize;
    }

    public String getName() {
        return mName;
    }

    /** 返回副本: 调用方改动它不会改到共用的纸型常量 */
    public Point getPageSize() {
        return new Point(mPageSize);
    }

    /** 返回副本, 同 getPageSize */
    public Point getPrintSize() {
        return new Point(mPrintSize);
    }
}
