// Stand-in for the Gprinter SDK's BluetoothPort (not obtainable here): an RFCOMM (serial-port profile) socket to the bonded printer; with no adapter or no printer answering it reports not connected.
package com.gprinter.io;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.Vector;

public class BluetoothPort extends PortManager {

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final String macAddress;
    private BluetoothSocket socket;

    public BluetoothPort(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public boolean openPort() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            return false;
        }
        try {
            socket = adapter.getRemoteDevice(macAddress).createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            return true;
        } catch (IOException e) {
            closePort();
            return false;
        }
    }

    @Override
    public void writeDataImmediately(Vector<Byte> data, int offset, int len) throws IOException {
        if (socket == null) {
            throw new IOException("Bluetooth printer " + macAddress + " not connected");
        }
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = data.get(offset + i);
        }
        OutputStream out = socket.getOutputStream();
        out.write(bytes);
        out.flush();
    }

    @Override
    public boolean closePort() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                return false;
            } finally {
                socket = null;
            }
        }
        return true;
    }
}
