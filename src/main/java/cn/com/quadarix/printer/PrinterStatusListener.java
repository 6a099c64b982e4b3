/*
 * One-method callback through which a connection reports a drop, with its type and a reason code.
 */
package cn.com.quadarix.printer;

/**
 * 连接中途断开时回调。
 */
public interface PrinterStatusListener {
    void disconnect(PrinterType type, int reason);
}
