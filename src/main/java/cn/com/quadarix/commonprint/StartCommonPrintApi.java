package cn.com.quadarix.commonprint;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.com.quadarix.driver.PageConfig;

/**
 * 公共打印接口包
 *
 */
public interface StartCommonPrintApi {


    /**
     * 打印PDF
     */
    String[] START_printPDF(String printContent);

    /**
     * 搜索打印设备(查找打印设备)
     * 设备类型: 0 蓝牙设备, 1 wifi设备, 2 USB设备
     * 找到设备后回调
     *
     * @param deviceType
     * @param findDevCallBack int index, DeviceInfo info
     */
    void START_findPrinter(int deviceType, FindDevCallBack findDevCallBack);

    /**
     * 停止搜索设备
     */
    void START_stopFindPrinter();

    /**
     * 打印连接
     *
     * @param deviceObject
     * @param deviceType   打印设备类型(0 蓝牙设备, 1 wifi设备, 2 USB设备, 3 串口设备, 4 网口设备)
     */
    String[] START_printerConnect(Object deviceObject, int deviceType);

    /**
     * 打印断开连接
     */
    String[] START_printerDisconnect();

    /**
     * 打印初始化
     *
     * printMakeType: 打印模拟器类型,支持LQ,MP,OKI,OLI,EPOSA,EPOSTP,EPOSM8,ZPL,ZPLC,EPOSGS8L, 其它为LQ
     * pageConfig 纸张大小, 为空时为A4
     */
    void START_initPrinter(String printMakeType, Point pageConfig);

    /**
     * Same emulator selection as the Point overload. A non-null PageConfig is used as given, and
     * null selects A4.
     */
    void START_initPrinter(String printMakeType, PageConfig pageConfig);

    /**
     * 打印图片
     *
     * @param bitmap
     */
    String[] START_printBitmap(Bitmap bitmap, int printWidth, int printHeight);

    void START_paperOut();

    /**
     * 设备连接状态检测
     *
     * @return true 为已经连接
     */
    boolean START_isConnectting();

    /**
     * 读取磁条卡
     */
    String START_readMagnetic();

    void START_unRollPaper();

    /**
     * 检测纸张状态
     */
    int START_isPaper();

    /**
     * 打印字符
     *
     * @param content 当前打印内容
     * @param size    字体大小
     * @param x       x轴间距
     * @return 返回打印结果(结果码, 结果信息)
     */
    String[] START_printString(String content, int size, int x);

    /**
     * Adds the isBig flag. The result array has the same code and message layout as the
     * three-argument form.
     */
    String[] START_printString(String content, int size, int x, boolean isBig);

    /**
     * 发送原始指令
     */
    String[] START_writeData(byte[] data);

    /**
     * 发送指令，并接收原始数据
     */
    byte[] START_ReadWriteData(byte[] data);

    byte[] readUID();

    /**
     * Returns -1 when no printer is connected.
     */
    byte getStatu();
}
