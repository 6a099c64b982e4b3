/*
 * Turns a DyInfo into one label job of TSPL command text, encodes it as GBK, and writes it over a
 * Bluetooth RFCOMM socket to the bonded device whose address was given to the constructor. Each
 * print call rebuilds the command buffer through the bar, text, block and barcode helpers, which
 * each append one command line, at fixed dot coordinates chosen by mode. The socket is kept in a
 * field and reused while it is connected, until disConnect closes it. Connecting and writing block
 * the calling thread.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.dayin.xbydy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.welvotec.yjdtzt.yyztlib.daiji.dayin.DyInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 小白云 UPN80 面单打印机：把 TSPL 指令(GBK 文字)通过蓝牙串口(RFCOMM)发送给已配对的打印机。
 * 先 print 再 disConnect；print 在调用线程上连接并发送。坐标单位为点，1 毫米 = 8 点。
 */
public class XbyDy {

    private static final String TAG = "XbyDy";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String FONT = "TSS24.BF2";
    private static final String FONT_SMALL = "TSS16.BF2";

    private final String macAddress;
    private BluetoothSocket socket;
    private StringBuilder cmd;

    public XbyDy(Context context, String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * 打印一张面单。
     * @param mode 1 = 75x100 一联单，2 = 75x130 一联单，其他 = 75x210 三联单
     * @return 指令是否已发送到打印机；未找到已配对的打印机或连接失败时为 false
     */
    public boolean print(DyInfo info, int mode) {
        // A fresh buffer for each call, so an earlier job leaves nothing behind.
        cmd = new StringBuilder();
        if (mode == 1) {
            // Mode 1 is a 100 mm label with 104-dot address blocks and an 88-dot remark area; mode
            // 2 is 130 mm with 144 and 240. Any other value, including 0, gives the 210 mm
            // three-part layout.
            printSingle(info, 100, 104, 88);
        } else if (mode == 2) {
            printSingle(info, 130, 144, 240);
        } else {
            printTriple(info);
        }
        byte[] data = cmd.toString().getBytes(Charset.forName("GBK"));
        // On failure it returns false with nothing sent, and the next print tries to connect
        // again.
        if (!connect()) {
            Log.e(TAG, "打印机连接失败：" + macAddress);
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write closes and clears the socket, so the next print opens a new
            // connection instead of reusing a broken one.
            disConnect();
            return false;
        }
    }

    /** 断开蓝牙连接 */
    public void disConnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    // 连接地址为 macAddress 的已配对设备
    private boolean connect() {
        // An open connection is reused. A missing or disconnected socket falls through to a new
        // connection.
        if (socket != null && socket.isConnected()) {
            return true;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, Bluetooth off or no address, it fails without touching the socket.
        if (adapter == null || !adapter.isEnabled() || macAddress == null) {
            return false;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // Only bonded devices are searched, and addresses are compared ignoring case.
                if (macAddress.equalsIgnoreCase(device.getAddress())) {
                    adapter.cancelDiscovery();
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Blocks until connected or throws IOException, which the catch below handles
                    // by clearing the socket. A SecurityException also yields false instead of
                    // propagating.
                    socket.connect();
                    return true;
                }
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            disConnect();
        }
        return false;
    }

    // 一联单：条码区、收件人、寄件人、右侧信息栏、备注、签收、注意、验视
    private void printSingle(DyInfo info, int heightMm, int addrH, int remarkH) {
        // Mode 1 trace (addrH 104, remarkH 88): recipient block at y 168, sender rule at 280,
        // section end at 440, signature row at 528, box bottom at 688, all within the 800 dots of
        // 100 mm.
        begin(heightMm);
        barcode(24, 8, 64, info.getYjhm());
        text(432, 48, FONT, info.getYwcpmc());
        bar(8, 120, 552, 2);
        text(16, 128, FONT, "收:" + info.getSjrxm() + " " + info.getSjrdh());
        block(16, 168, 376, addrH, sjrAddress(info));
        int jjrTop = 168 + addrH + 8;
        bar(8, jjrTop, 392, 2);
        text(16, jjrTop + 8, FONT, "寄:" + info.getJjrxm() + " " + info.getJjrdh());
        block(16, jjrTop + 48, 376, addrH, jjrAddress(info));
        int sectionEnd = jjrTop + 48 + addrH + 8;
        // The vertical divider runs from the top down to sectionEnd, separating the address column
        // (x below 400) from the right column.
        bar(400, 0, 2, sectionEnd);
        text(456, 136, FONT, "寄付");
        bar(400, 176, 160, 2);
        rightColumn(info, 408, 184);
        bar(400, sectionEnd - 32, 160, 2);
        text(408, sectionEnd - 24, FONT_SMALL, "客服电话:11185");
        bar(8, sectionEnd, 552, 2);
        text(16, sectionEnd + 8, FONT, "备注");
        // Mode 2 trace (addrH 144, remarkH 240): jjrTop 320, sectionEnd 520, signTop 760, bottom
        // 920, within 1040 dots.
        int signTop = sectionEnd + remarkH;
        bar(8, signTop, 552, 2);
        text(16, signTop + 8, FONT, "签收人:");
        text(288, signTop + 8, FONT, "日期:");
        bar(8, signTop + 80, 552, 2);
        text(16, signTop + 88, FONT, "注意");
        int bottom = signTop + 160;
        // The outer 3-dot frame is added after the inner lines; the inspection labels below it
        // fall outside the box.
        cmd.append("BOX 8,0,560,").append(bottom).append(",3\r\n");
        text(16, bottom + 8, FONT_SMALL, "验视人");
        text(288, bottom + 8, FONT_SMALL, "验视机构");
        // Prints the buffered label once; without this line the commands only fill the buffer.
        cmd.append("PRINT 1,1\r\n");
    }

    // 三联单：三个框各印条码、收寄件人
    private void printTriple(DyInfo info) {
        // 210 mm is 1680 dots; the three boxes span y 96 to 792, 872 to 1168 and 1216 to 1656.
        begin(210);
        // 第一联
        cmd.append("BOX 24,96,584,792,3\r\n");
        bar(24, 216, 560, 3);
        bar(424, 96, 3, 416);
        bar(424, 272, 160, 3);
        bar(24, 400, 400, 3);
        bar(24, 512, 560, 3);
        bar(24, 616, 560, 3);
        bar(24, 704, 288, 3);
        bar(312, 616, 3, 176);
        barcode(32, 104, 64, info.getYjhm());
        text(432, 104, FONT, info.getYwcpmc());
        text(488, 224, FONT, "寄付");
        text(32, 224, FONT, "收:" + info.getSjrxm() + " " + info.getSjrdh());
        block(32, 264, 376, 128, sjrAddress(info));
        text(32, 408, FONT, "寄:" + info.getJjrxm() + " " + info.getJjrdh());
        block(32, 448, 376, 56, jjrAddress(info));
        rightColumn(info, 432, 280);
        text(32, 624, FONT, "备注");
        text(32, 712, FONT, "注意");
        text(320, 624, FONT, "签收人:");
        text(320, 704, FONT, "日期:");
        text(32, 800, FONT_SMALL, "验视人");
        text(224, 800, FONT_SMALL, "验视机构");
        // 第二联
        cmd.append("BOX 24,872,584,1168,3\r\n");
        bar(24, 968, 560, 3);
        bar(400, 872, 3, 96);
        bar(24, 1056, 560, 3);
        bar(24, 1136, 560, 3);
        bar(400, 1136, 3, 32);
        // The second part uses a shorter 56-dot barcode and 544-dot address blocks, and has no
        // right column.
        barcode(32, 880, 56, info.getYjhm());
        text(480, 904, FONT, "寄付");
        text(32, 976, FONT, "收:" + info.getSjrxm() + " " + info.getSjrdh());
        block(32, 1008, 544, 44, sjrAddress(info));
        text(32, 1064, FONT, "寄:" + info.getJjrxm() + " " + info.getJjrdh());
        block(32, 1096, 544, 36, jjrAddress(info));
        text(32, 1144, FONT_SMALL, "客服电话:11185");
        text(408, 1144, FONT_SMALL, "来源");
        // 第三联
        cmd.append("BOX 24,1216,584,1656,3\r\n");
        // The third part keeps the addresses left of the divider at x 400 and puts the right
        // column at y 1296.
        bar(24, 1344, 376, 3);
        bar(400, 1216, 3, 440);
        bar(24, 1512, 376, 3);
        bar(400, 1552, 184, 3);
        bar(400, 1592, 184, 3);
        barcode(32, 1224, 64, info.getYjhm());
        text(464, 1224, FONT, "寄付");
        text(32, 1352, FONT, "收:" + info.getSjrxm() + " " + info.getSjrdh());
        block(32, 1392, 360, 112, sjrAddress(info));
        text(32, 1520, FONT, "寄:" + info.getJjrxm() + " " + info.getJjrdh());
        block(32, 1560, 360, 88, jjrAddress(info));
        rightColumn(info, 408, 1296);
        text(408, 1560, FONT_SMALL, "来源");
        text(408, 1600, FONT_SMALL, "客服电话:11185");
        cmd.append("PRINT 1,1\r\n");
    }

    // 右侧信息栏：重量、体积、已验视
    private void rightColumn(DyInfo info, int x, int y) {
        // Rows are 32 dots apart, which leaves room for the 24-dot font.
        text(x, y, FONT, "重量:" + info.getYjzl() + "克");
        text(x, y + 32, FONT, "体积:(cm)");
        text(x, y + 64, FONT, info.getYjtj());
        text(x, y + 96, FONT, "已验视");
    }

    private static String sjrAddress(DyInfo info) {
        // Concatenates the four recipient fields with no separator, in the same order as
        // jjrAddress.
        return info.getSjrsfmc() + info.getSjrdsmc() + info.getSjrxsmc() + info.getSjrxxdz();
    }

    private static String jjrAddress(DyInfo info) {
        return info.getJjrsfmc() + info.getJjrdsmc() + info.getJjrxsmc() + info.getJjrxxdz();
    }

    private void begin(int heightMm) {
        // SIZE sets a 75 mm wide label of the given height, and GAP sets 2 mm between labels. CLS
        // clears the image buffer before any drawing.
        cmd.append("SIZE 75 mm,").append(heightMm).append(" mm\r\n")
                .append("GAP 2 mm,0 mm\r\n")
                .append("DIRECTION 0\r\n")
                .append("CLS\r\n");
    }

    private void bar(int x, int y, int w, int h) {
        // Filled rectangle at x,y with width and height in dots; a thin width or height draws a
        // rule.
        cmd.append("BAR ").append(x).append(',').append(y).append(',').append(w).append(',').append(h).append("\r\n");
    }

    private void text(int x, int y, String font, String s) {
        // Rotation 0 with scale 1 by 1; the string always passes through quote.
        cmd.append("TEXT ").append(x).append(',').append(y).append(",\"").append(font).append("\",0,1,1,")
                .append(quote(s)).append("\r\n");
    }

    private void block(int x, int y, int w, int h, String s) {
        // The text wraps inside the w by h area in the larger font, so long addresses stay within
        // their box.
        cmd.append("BLOCK ").append(x).append(',').append(y).append(',').append(w).append(',').append(h)
                .append(",\"").append(FONT).append("\",0,1,1,").append(quote(s)).append("\r\n");
    }

    // CODE128，条码下方印号码
    private void barcode(int x, int y, int h, String s) {
        // After the height come rotation 0 and narrow and wide module widths of 2 dots each.
        cmd.append("BARCODE ").append(x).append(',').append(y).append(",\"128\",").append(h).append(",1,0,2,2,")
                .append(quote(s)).append("\r\n");
    }

    // TSPL 字符串里的双引号写作 \["]
    private static String quote(String s) {
        // Null becomes an empty quoted string; for example, a"b is sent as "a\["]b".
        return "\"" + (s == null ? "" : s.replace("\"", "\\[\"]")) + "\"";
    }
}
