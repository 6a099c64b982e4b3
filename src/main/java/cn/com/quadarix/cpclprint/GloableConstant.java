package cn.com.quadarix.cpclprint;

/**
 * CPCL 指令常量。
 */
public class GloableConstant {
    /** 横向条码 */
    public static final String BARCODE = "BARCODE";
}
