// Stand-in for the Gprinter SDK's BluetoothPort (not obtainable here): no printer driver, so it never connects.
package com.gprinter.io;

import java.io.IOException;
import java.util.Vector;

public class BluetoothPort extends PortManager {

    private final String macAddress;

    public BluetoothPort(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public boolean openPort() {
        return false;
    }

    @Override
    public void writeDataImmediately(Vector<Byte> data, int offset, int len) throws IOException {
        throw new IOException("Bluetooth printer " + macAddress + " not connected");
    }

    @Override
    public boolean closePort() {
        return true;
    }
}
