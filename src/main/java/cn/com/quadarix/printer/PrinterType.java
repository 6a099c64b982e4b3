package cn.com.quadarix.printer;

/**
 * 打印输出目标。序号保存在设置里(PrinterTarget), 也被 IPrinter.getPrinter 当作类型号,
 * 所以顺序不能改: printTonull 必须排第一。
 */
public enum PrinterType {
    printTonull,
    printToUsb,
    printToBlueTooth,
    printToWifi,
    printToFile,
    printToLan,
    printToSerial
}
