/*
 * Verification that does nothing: no data is sent or read, the source data is empty, and checkData
 * accepts any reply, so every check passes.
 */
package cn.com.quadarix.printer.verify;

import cn.com.quadarix.printer.PrinterDev;

public class SPrinterVerify extends SVerify<PrinterDev> {

    @Override
    protected byte[] readData(PrinterDev t) {
        return new byte[0];
    }

    @Override
    protected byte[] getSrcData() {
        return new byte[0];
    }

    @Override
    protected boolean checkData(byte[] dat) {
        return true;
    }

    @Override
    protected int sendData(PrinterDev printerDev, byte[] dat) {
        return 0;
    }
}
