/*
 * Keeps up to four printer connections in a static array indexed by id. Building a manager through
 * Build registers it there, replacing any earlier one with the same id. A caller opens the port,
 * checks getConnState, then sends byte vectors. A write error marks the connection closed, and
 * closeAllPort closes every registered port and clears the flags. Only Bluetooth is handled, and
 * openPort needs an enabled adapter and a non-empty MAC address.
 */
package com.welvotec.yjdtzt.yyztlib.printer.Gprinter;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import com.gprinter.io.BluetoothPort;
import com.gprinter.io.PortManager;

import java.io.IOException;
import java.util.Vector;

/**
 * 打印机连接管理：每个编号一个连接，通过 Gprinter 端口打开、发送、关闭。
 */
public class DeviceConnFactoryManager {

    private static final String TAG = "DeviceConnFactoryManager";

    public enum CONN_METHOD {
        BLUETOOTH
    }

    /**
     * The array holds four entries, so ids must be 0 to 3; any other id makes the constructor
     * throw ArrayIndexOutOfBoundsException.
     */
    private static final DeviceConnFactoryManager[] deviceConnFactoryManagers = new DeviceConnFactoryManager[4];

    private final int id;
    private final CONN_METHOD connMethod;
    private final String macAddress;
    private PortManager mPort;
    /**
     * volatile, so a change made on one thread is seen by getConnState on another.
     */
    private volatile boolean isOpenPort;

    private DeviceConnFactoryManager(Build build) {
        this.id = build.id;
        this.connMethod = build.connMethod;
        this.macAddress = build.macAddress;
        deviceConnFactoryManagers[id] = this;
    }

    public static DeviceConnFactoryManager[] getDeviceConnFactoryManagers() {
        return deviceConnFactoryManagers;
    }

    /** 打开端口；没有蓝牙或没有地址时保持未连接 */
    public void openPort() {
        // Cleared first, so a failed or skipped open never leaves a stale true from an earlier
        // connection.
        isOpenPort = false;
        if (connMethod == CONN_METHOD.BLUETOOTH) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled() || macAddress == null || macAddress.length() == 0) {
                Log.e(TAG, "打印机" + id + "未连接：没有可用的蓝牙设备");
                return;
            }
            mPort = new BluetoothPort(macAddress);
            isOpenPort = mPort.openPort();
        }
        // Also reached when connMethod is null, because no branch opens a port then.
        if (!isOpenPort) {
            Log.e(TAG, "打印机" + id + "连接失败：" + macAddress);
        }
    }

    public boolean getConnState() {
        return isOpenPort;
    }

    /** 立即发送数据，未连接时不发送 */
    public void sendDataImmediately(Vector<Byte> data) {
        if (mPort == null || !isOpenPort || data == null) {
            Log.e(TAG, "打印机" + id + "未连接，数据未发送");
            return;
        }
        try {
            mPort.writeDataImmediately(data, 0, data.size());
        } catch (IOException e) {
            e.printStackTrace();
            // After an IOException the flag is cleared, so later sends are dropped until openPort
            // succeeds again.
            isOpenPort = false;
        }
    }

    public static void closeAllPort() {
        for (DeviceConnFactoryManager manager : deviceConnFactoryManagers) {
            if (manager != null) {
                if (manager.mPort != null) {
                    manager.mPort.closePort();
                    manager.mPort = null;
                }
                manager.isOpenPort = false;
            }
        }
    }

    /**
     * Fluent builder. Unset fields are id 0, a null method and a null address, and build()
     * registers the new manager immediately.
     */
    public static final class Build {
        private int id;
        private CONN_METHOD connMethod;
        private String macAddress;

        public Build setId(int id) {
            this.id = id;
            return this;
        }

        public Build setConnMethod(CONN_METHOD connMethod) {
            this.connMethod = connMethod;
            return this;
        }

        public Build setMacAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        public DeviceConnFactoryManager build() {
            return new DeviceConnFactoryManager(this);
        }
    }
}
