// Stand-in for the START printer SDK's native serial-port bridge JniNativeCallC (not obtainable here): there is no native library, so no port opens.
package com.start.startlib;

public class JniNativeCallC {

    /** @return -1: the port could not be opened (callers test fd >= 0) */
    public int SerialPortOpen(String device, int baudrate) {
        return -1;
    }

    public int SerialPortWrite(int fd, byte[] data, int len) {
        return -1;
    }

    public int SerialPortRead(int fd, byte[] buffer, int len, int timeoutMs) {
        return -1;
    }

    public int SerialPortClose(int fd) {
        return 0;
    }
}
