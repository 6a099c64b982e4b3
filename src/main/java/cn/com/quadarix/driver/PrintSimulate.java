package cn.com.quadarix.driver;

/**
 * 打印模拟(指令集)。序号保存在设置里(PrinterTarget), 顺序不能改: LQ 为默认第一项。
 * toString() 给出驱动类名的前缀: 驱动按 "cn.com.quadarix.driver." + toString() + "Driver" 反射加载
 * (DriverLayer、PrinterTarget、DriverFactory)。有 Java 驱动的模拟(JLQDriver、JMPDriver、JEPOSADriver、
 * JEPOSTPDriver、JEPOSM8Driver)返回带 J 的名字; 其余没有驱动, 返回原名, 加载失败按调用方的方式处理。
 */
public enum PrintSimulate {
    LQ("JLQ"),
    MP("JMP"),
    OKI("OKI"),
    OLI("OLI"),
    EPOSA("JEPOSA"),
    EPOSTP("JEPOSTP"),
    EPOSM8("JEPOSM8"),
    ZPL("ZPL"),
    ZPLC("ZPLC"),
    EPOSGS8L("EPOSGS8L"),
    EPOSCPCLCG("EPOSCPCLCG");

    private final String mDriverName;

    PrintSimulate(String driverName) {
        mDriverName = driverName;
    }

    @Override
    public String toString() {
        return mDriverName;
    }
}
