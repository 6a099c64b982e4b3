// Stand-in for the Debby serial printer library's native class printer (not obtainable here): there is no native library, so no port opens.
package com.debby;

public class printer {

    /** @return -1: the port could not be opened (callers test fd >= 0) */
    public static int nati_printer_open(String device, int baudrate, int dataBits, char parity, int stopBits) {
        return -1;
    }

    public static int nati_printer_write(byte[] data) {
        return -1;
    }

    /** @return the next byte read, or 0/-1 when nothing more comes */
    public static int nati_printer_read_data1() {
        return -1;
    }

    public static int nati_printer_close() {
        return 0;
    }
}
