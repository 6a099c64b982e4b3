package cn.com.quadarix.printer;

import android.support.annotation.Keep;

/**
 * 设备监听
 */
@Keep
public interface OnDeviceFoundListener {

    /**
     * 查询到设备
     * @param deviceInfo 设备信息
     */
    void onFindDevice(DeviceInfo deviceInfo);
}
