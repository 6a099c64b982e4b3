// Stand-in for the QR-488BT (com.qr588) printer SDK's PrintPort (not obtainable here): no driver, so it never connects.
package com.qr588;

import java.util.List;

public class PrintPort {

    /** @return false: the printer cannot be reached */
    public boolean connect(String address) {
        return false;
    }

    /** @return false: not connected, nothing sent */
    public boolean portSendCmd(List<byte[]> commands) {
        return false;
    }

    public boolean disconnect() {
        return true;
    }
}
