/*
 * Chooses an SVerify implementation from the device type alone and returns a new instance on every
 * call.
 */
package cn.com.quadarix.printer.verify;

import android.content.Context;

import cn.com.quadarix.printer.DeviceType;

public class SVerifyFactory {

    /**
     * 蓝牙设备用带时间戳的握手认证, 其余用不做校验的认证。
     */
    public static SVerify producerVerify(Context context, DeviceType deviceType) {
        // Any other value, including null, falls through to SPrinterVerify.
        if (deviceType == DeviceType.Bluetooth) {
            return new SBTVerify();
        }
        return new SPrinterVerify();
    }
}
