package cn.com.quadarix.deviceInfo;

import cn.com.quadarix.commonprint.FindDevCallBack;
import cn.com.quadarix.printer.DeviceInfo;

/**
 * 按类型查找打印机、按 MAC 地址连接。结果数组为 {结果码("0" 成功, 负数失败), 信息}。
 */
public interface DeviceInfoApi {

    /**
     * @param printTypeOfInt 0 蓝牙, 1 wifi, 2 USB
     */
    void START_findPrint(int printTypeOfInt, FindDevCallBack findDevCallBack);

    void START_stopFindPrint();

    String[] START_printConnect(String mac);

    /**
     * @param printTypeOfInt 0 蓝牙, 1 wifi, 2 USB, 3 串口
     */
    @Deprecated
    String[] START_printConnect(int printTypeOfInt, DeviceInfo deviceInfo);

    String[] START_printerDisconnect();

    boolean isConnection();
}
