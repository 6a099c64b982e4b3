package cn.com.quadarix.printer;

/**
 * 打印机查找与打开的回调。
 */
public interface PrinterListener {

    /**
     * @param result 0 找到一台设备(deviceInfo 为该设备); -1 查找结束(deviceInfo 为 null)
     */
    void findPrinter(PrinterType type, int result, DeviceInfo deviceInfo);

    /**
     * @param result 大于等于 0 打开成功, 负数失败
     */
    void openPrinter(PrinterType type, int result);
}
