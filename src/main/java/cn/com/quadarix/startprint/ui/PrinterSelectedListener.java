/*
 * Callback that receives the printer once a link screen has connected to it.
 */
package cn.com.quadarix.startprint.ui;

import cn.com.quadarix.startprint.IPrinter;

/**
 * 在连接界面上连好打印机后回调(DeviceChooseFragment.registerPrinterSelectedListener)。
 */
public interface PrinterSelectedListener {
    void onPrinterSelected(IPrinter printer);
}
