/*
 * Implements Printer over Wi-Fi in two phases that share mDeviceList and mSearchId. findDevice
 * bumps mSearchId, clears the list and starts search on the thread pool. search sends one UDP
 * broadcast and collects replies until SEARCH_MILLIS pass or it is stopped, reporting each new
 * device and, if it is still the latest search, a final -1. openDevice closes the current link and
 * then connects a TCP socket on the pool, swapping the new WifiDev into mWifiDev under the
 * instance lock. Writes, reads and IsConnect all go through mWifiDev and give -1, null or false
 * when there is no link.
 */
package cn.com.quadarix.printer.wifi;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.Printer;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterStatusListener;
import cn.com.quadarix.printer.PrinterType;
import cn.com.quadarix.printer.ThreadPoolUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wi-Fi 打印机: 在本机 Wi-Fi 网段广播搜索打印机上的 Wi-Fi 串口模块, 打开时连模块 IP 的 9100 打印口。
 * 搜索与连接都在线程池里进行, 结果经 PrinterListener 回调(类型 printToWifi)。
 */
public class WifiPrinter extends Printer {
    /**
     * 9100 is the usual raw TCP printing port, so bytes written go straight to the printer.
     */
    private static final int PRINT_PORT = 9100;
    /** 模块的局域网搜索口和搜索口令; 模块应答 "IP,MAC,模块型号" */
    private static final int SEARCH_PORT = 48899;
    private static final String SEARCH_WORD = "HF-A11ASSISTHREAD";
    /**
     * How long, in milliseconds, search keeps collecting replies after the broadcast.
     */
    private static final int SEARCH_MILLIS = 3000;
    /**
     * Milliseconds that socket.connect may block a pool thread before giving up.
     */
    private static final int CONNECT_TIMEOUT = 5000;

    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static WifiPrinter mSelf = null;

    protected Context mContext;
    protected WifiDev mWifiDev = null;
    protected PrinterListener mPrinterListener = null;
    protected PrinterStatusListener mPrinterStatusListener = null;
    /**
     * Copy-on-write, so the search thread can add devices while another thread iterates getDevices
     * without ConcurrentModificationException.
     */
    private final List<DeviceInfo> mDeviceList = new CopyOnWriteArrayList<DeviceInfo>();
    /**
     * Volatile, so a stopfindDevice on another thread is seen by the search loop.
     */
    private volatile boolean mFinding = false;
    /**
     * Generation number: each findDevice takes a new id, and a search whose id no longer matches
     * stops adding devices and skips its end callback, so an older search cannot report into a
     * newer one.
     */
    private volatile int mSearchId = 0;

    protected WifiPrinter(Context context) {
        // Keeps the application context, falling back to the given one when that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static WifiPrinter getInstance(Context context) {
        if (mSelf == null) {
            mSelf = new WifiPrinter(context);
        }
        return mSelf;
    }

    @Override
    public boolean initDevice() {
        return true;
    }

    @Override
    public boolean dinitDevice() {
        // Only stops a running search; an open connection stays open.
        return stopfindDevice();
    }

    /**
     * 没连 Wi-Fi 时立即回调查找结束并返回 false。
     */
    @Override
    public boolean findDevice() {
        // The id is bumped before the list is cleared, so an older search that is still running
        // sees the mismatch and stops adding.
        final int searchId = ++mSearchId;
        mDeviceList.clear();
        final InetAddress broadcast = getBroadcastAddress();
        if (broadcast == null) {
            // Unlike the pooled search, this end callback runs on the caller's thread before
            // findDevice returns.
            notifyFound(-1, null);
            return false;
        }
        // Set before the task is queued, so the loop sees true when it starts.
        mFinding = true;
        ThreadPoolUtil.getInstance().pushRunnable(new Runnable() {
            @Override
            public void run() {
                search(broadcast, searchId);
            }
        });
        return true;
    }

    private void search(InetAddress broadcast, int searchId) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            // A 300 ms receive timeout lets the loop recheck mFinding, the id and the deadline
            // about every 0.3 s instead of blocking for the whole window.
            socket.setSoTimeout(300);
            byte[] word = SEARCH_WORD.getBytes("US-ASCII");
            socket.send(new DatagramPacket(word, word.length, broadcast, SEARCH_PORT));
            long end = System.currentTimeMillis() + SEARCH_MILLIS;
            // A reply longer than 256 bytes is cut to 256.
            byte[] buf = new byte[256];
            while (mFinding && searchId == mSearchId && System.currentTimeMillis() < end) {
                // A fresh packet each time, because receive shrinks a packet's length to the last
                // reply and would limit the next one.
                DatagramPacket reply = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String[] fields = new String(reply.getData(), 0, reply.getLength(), "US-ASCII").trim().split(",");
                // Replies with fewer than three fields are skipped; fields after the third are
                // ignored.
                if (fields.length < 3) {
                    continue;
                }
                Module module = new Module();
                // The id is the list size before this reply is added, so the first accepted device
                // gets 0.
                module.setId(mDeviceList.size());
                module.setIp(fields[0]);
                module.setMac(fields[1]);
                module.setModuleID(fields[2]);
                DeviceInfo deviceInfo = new DeviceInfo();
                // The name "model(IP)" is also the key addDevice uses to drop duplicates.
                deviceInfo.setDeviceName(fields[2] + "(" + fields[0] + ")");
                deviceInfo.setDeviceObject(module);
                // Rechecked just before adding, since findDevice may have started a new search
                // while this reply was parsed.
                if (searchId != mSearchId) {
                    break;
                }
                addDevice(deviceInfo);
            }
        } catch (IOException e) {
            // An IOException ends the loop early; the finally block and the end callback still
            // run.
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
            // Only the current search clears mFinding, so an older one finishing late cannot stop
            // a newer one.
            if (searchId == mSearchId) {
                mFinding = false;
            }
        }
        // The end-of-search callback comes only from the current search; a superseded one stays
        // silent.
        if (searchId == mSearchId) {
            notifyFound(-1, null);
        }
    }

    /** 本机 Wi-Fi 网段的广播地址, 未连 Wi-Fi 时为 null */
    private InetAddress getBroadcastAddress() {
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifiManager == null ? null : wifiManager.getDhcpInfo();
            // An ipAddress of 0 means no address is assigned, which is treated as not on Wi-Fi.
            if (dhcp == null || dhcp.ipAddress == 0) {
                return null;
            }
            int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                // k = 0 takes the lowest byte, which is the first octet: 0xFF01A8C0 yields C0 A8
                // 01 FF, that is 192.168.1.255.
                quads[k] = (byte) (broadcast >> (k * 8)); // DhcpInfo 为低字节在前
            }
            return InetAddress.getByAddress(quads);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean stopfindDevice() {
        // Only clears the flag; the search thread sees it within one receive timeout and then
        // sends its end callback if it is still current.
        mFinding = false;
        return true;
    }

    /** 同名(型号+IP)的设备只报一次 */
    @Override
    public void addDevice(DeviceInfo deviceInfo) {
        // Linear scan by display name; a repeat reply from the same module leaves the list
        // unchanged and sends no callback.
        for (DeviceInfo item : mDeviceList) {
            if (item.getDeviceName().equals(deviceInfo.getDeviceName())) {
                return;
            }
        }
        mDeviceList.add(deviceInfo);
        // Reported on the thread that adds the device, which during a search is the pool thread.
        notifyFound(0, deviceInfo);
    }

    private void notifyFound(int result, DeviceInfo deviceInfo) {
        if (mPrinterListener != null) {
            // Runs on whichever thread calls this: the pool thread during a search, or the caller
            // in findDevice.
            mPrinterListener.findPrinter(PrinterType.printToWifi, result, deviceInfo);
        }
    }

    @Override
    public DeviceInfo getDevice(int index) {
        if (index < 0 || index >= mDeviceList.size()) {
            return null;
        }
        return mDeviceList.get(index);
    }

    @Override
    public List<DeviceInfo> getDevices() {
        // Returns the live list: it grows as replies arrive and is cleared by the next findDevice.
        return mDeviceList;
    }

    @Override
    public void setPrinterListener(PrinterListener listener) {
        mPrinterListener = listener;
    }

    @Override
    public void setPrinterStatusListener(PrinterStatusListener listener) {
        mPrinterStatusListener = listener;
    }

    /**
     * 设备对象可以是搜索得到的 Module, 也可以是 IP 字符串; 都没有时用设备名。
     * 先关掉旧连接, 再在线程池里连接, 结果回调 openPrinter(printToWifi, 0 或 -1)。
     */
    @Override
    public void openDevice(DeviceInfo deviceInfo) {
        Object object = deviceInfo == null ? null : deviceInfo.getDeviceObject();
        final Module module;
        if (object instanceof Module) {
            module = (Module) object;
        } else {
            module = new Module();
            // Fallback order is a String device object, then the device name; a null deviceInfo
            // gives an empty IP, so the connect step is skipped and -1 is reported.
            module.setIp(object instanceof String ? (String) object
                    : deviceInfo == null ? "" : deviceInfo.getDeviceName());
        }
        // Runs on the caller's thread before the asynchronous connect, so the old link is gone
        // before any new one is tried.
        closeDevice();
        ThreadPoolUtil.getInstance().pushRunnable(new Runnable() {
            @Override
            public void run() {
                int result = -1;
                String host = module.getIp();
                // A blank or null host makes no attempt and reports -1.
                if (host != null && host.trim().length() > 0) {
                    try {
                        Socket socket = new Socket();
                        socket.connect(new InetSocketAddress(host.trim(), PRINT_PORT), CONNECT_TIMEOUT);
                        WifiDev dev = new WifiDev();
                        dev.setDevSocket(socket);
                        // Passes the listener set at open time; a later setPrinterStatusListener
                        // call only changes the field and does not reach this connection.
                        dev.setPrinterStatusListener(mPrinterStatusListener);
                        dev.setIpPort(PRINT_PORT);
                        dev.setDevModule(module);
                        // Swapped under the lock, so if another open finishes at the same time,
                        // whichever swaps second closes the other's connection.
                        synchronized (WifiPrinter.this) {
                            if (mWifiDev != null) {
                                mWifiDev.closeDevice();
                            }
                            mWifiDev = dev;
                        }
                        // Set only after the swap, so a 0 result means mWifiDev already holds the
                        // new connection.
                        result = 0;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (mPrinterListener != null) {
                    // The result callback runs on the pool thread, not the thread that called
                    // openDevice.
                    mPrinterListener.openPrinter(PrinterType.printToWifi, result);
                }
            }
        });
    }

    @Override
    public int writeDevice(byte[] data, int length) {
        // -1 with no link, which PrinterString passes back as a failure.
        return mWifiDev == null ? -1 : mWifiDev.writeDevice(data, length);
    }

    @Override
    public byte[] readDevice() {
        return mWifiDev == null ? null : mWifiDev.readDevice();
    }

    @Override
    public boolean IsConnect() {
        return mWifiDev != null && mWifiDev.IsConnect();
    }

    /** 没有连接时也返回 true */
    @Override
    public boolean closeDevice() {
        boolean result = true;
        if (mWifiDev != null) {
            // mWifiDev is cleared even if closing reports failure, so a later open starts fresh.
            result = mWifiDev.closeDevice();
            mWifiDev = null;
        }
        return result;
    }
}
