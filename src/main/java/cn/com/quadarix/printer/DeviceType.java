/*
 * A single constant; SVerifyFactory compares against it to choose a verifier.
 */
package cn.com.quadarix.printer;

/**
 * 认证方式按设备类型选择(SVerifyFactory)。
 */
public enum DeviceType {
    Bluetooth
}
