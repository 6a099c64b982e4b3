package cn.com.quadarix.commonprint;

import cn.com.quadarix.printer.DeviceInfo;

/**
 * 查找打印机的回调。
 */
public interface FindDevCallBack {

    /**
     * @param type   设备类型: 0 蓝牙, 1 wifi, 2 USB
     * @param result 0 找到设备(devInfo 为该设备); -1 查找结束(devInfo 为 null)
     */
    void findDev(int type, int result, DeviceInfo devInfo);
}
