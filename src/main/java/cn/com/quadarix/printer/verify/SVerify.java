package cn.com.quadarix.printer.verify;

/**
 * 打印机安全认证: 发送认证数据, 读取应答, 校验。T 为设备连接类型。
 */
public abstract class SVerify<T> {

    /** 返回写出的字节数, 负数失败 */
    protected abstract int sendData(T device, byte[] data);

    protected abstract byte[] readData(T device);

    protected abstract boolean checkData(byte[] data);

    /** 生成要发送的认证数据(同时准备 checkData 用的期望值) */
    protected abstract byte[] getSrcData();
}
