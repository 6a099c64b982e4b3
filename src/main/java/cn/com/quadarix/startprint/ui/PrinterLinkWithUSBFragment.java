/*
 * Link screen whose search and connection use the USB printer type.
 */
package cn.com.quadarix.startprint.ui;

import cn.com.quadarix.printer.PrinterType;

/**
 * USB打印机的查找与连接界面。
 */
public class PrinterLinkWithUSBFragment extends PrinterLinkFragment {
    @Override
    protected PrinterType printerType() {
        return PrinterType.printToUsb;
    }
}
