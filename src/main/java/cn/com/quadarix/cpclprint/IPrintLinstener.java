package cn.com.quadarix.cpclprint;

/**
 * 打印结束回调(Print / PoPrint)。
 */
public interface IPrintLinstener {

    /**
     * @param isSuccess 本张标签的指令全部写出成功时为 true
     */
    void printFinish(boolean isSuccess);
}
