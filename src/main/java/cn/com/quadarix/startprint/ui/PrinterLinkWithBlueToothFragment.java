/*
 * Link screen whose search and connection use the Bluetooth printer type.
 */
package cn.com.quadarix.startprint.ui;

import cn.com.quadarix.printer.PrinterType;

/**
 * 蓝牙打印机的查找与连接界面。
 */
public class PrinterLinkWithBlueToothFragment extends PrinterLinkFragment {
    @Override
    protected PrinterType printerType() {
        return PrinterType.printToBlueTooth;
    }
}
