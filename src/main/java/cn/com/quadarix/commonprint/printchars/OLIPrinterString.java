/*
 * Supplies the OLI feed, done as plain line feeds, and the big-font on and off sequences that
 * PrinterString uses, as a single shared instance.
 */
package cn.com.quadarix.commonprint.printchars;

import java.util.Arrays;

/**
 * OLI(Olivetti PR 系列)模拟: 以 1/6 英寸(4.233 毫米)行距的换行进纸, 取最接近的行数;
 * ESC d / ESC e 开关倍宽倍高。
 */
public class OLIPrinterString extends PrinterString {
    private static final OLIPrinterString sInstance = new OLIPrinterString();

    public static OLIPrinterString getInstance() {
        return sInstance;
    }

    @Override
    protected byte[] feed(int tenthMm) {
        // Rounds to the nearest line: 50 tenth-mm gives 50 * 6 / 254.0 = 1.18, so 1 line; 20 gives
        // 0.47, so 0 lines and no movement.
        int lines = tenthMm > 0 ? (int) Math.round(tenthMm * 6 / 254.0) : 0;
        // With zero lines the array is empty, so PrinterString writes no feed bytes at all.
        byte[] bytes = new byte[lines];
        Arrays.fill(bytes, (byte) 0x0A);
        return bytes;
    }

    @Override
    protected byte[] bigFont(boolean on) {
        return new byte[]{0x1B, (byte) (on ? 0x64 : 0x65)};
    }
}
