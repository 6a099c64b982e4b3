/*
 * Two bare constants naming bitmap binarization methods.
 */
package cn.com.quadarix.driver.util;

/**
 * 位图二值化方法。
 */
public enum BinaryMethod {
    wellThresold,
    ostuThresold
}
