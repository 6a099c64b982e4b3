package cn.com.quadarix.printer;

import java.util.List;

/**
 * 打印机基类: 每种连接方式(蓝牙、USB、Wi-Fi、网口、串口)各实现一份。
 * 查找和打开的结果经 PrinterListener 回调, 断开经 PrinterStatusListener 回调。
 */
public abstract class Printer {

    public abstract boolean initDevice();

    public abstract boolean dinitDevice();

    public abstract boolean findDevice();

    public abstract boolean stopfindDevice();

    public abstract void addDevice(DeviceInfo deviceInfo);

    /** 越界时返回 null */
    public abstract DeviceInfo getDevice(int index);

    public abstract List<DeviceInfo> getDevices();

    /** 打印机状态字节; 不支持查询的连接方式返回 -1(未知) */
    public byte getStatus() {
        return -1;
    }

    public abstract void setPrinterListener(PrinterListener listener);

    public abstract void setPrinterStatusListener(PrinterStatusListener listener);

    /** 异步打开, 结果由 PrinterListener.openPrinter 给出(>=0 成功) */
    public abstract void openDevice(DeviceInfo deviceInfo);

    /** 返回写出的字节数, 小于等于 0 表示失败 */
    public abstract int writeDevice(byte[] data, int length);

    /** 没有读到数据时返回 null */
    public abstract byte[] readDevice();

    public abstract boolean IsConnect();

    public abstract boolean closeDevice();
}
