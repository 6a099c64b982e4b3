package cn.com.quadarix.printer;

/**
 * 一条已打开的设备连接(蓝牙 socket、USB 接口等)的读写。
 */
public interface PrinterDev {

    /** 返回写出的字节数, 失败为 -1 */
    int writeDevice(byte[] data, int length);

    /** 没有数据时返回 null */
    byte[] readDevice();
}
