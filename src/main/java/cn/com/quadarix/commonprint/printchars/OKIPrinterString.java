/*
 * Supplies the OKI forward-feed and double-width byte sequences that PrinterString wraps around
 * each string, as a single shared instance.
 */
package cn.com.quadarix.commonprint.printchars;

/**
 * OKI(存折打印机)模拟: ESC % 5 n 按 n/180 英寸进纸(只能向前), ESC W n 倍宽。
 */
public class OKIPrinterString extends PrinterString {
    private static final OKIPrinterString sInstance = new OKIPrinterString();

    public static OKIPrinterString getInstance() {
        return sInstance;
    }

    @Override
    protected byte[] feed(int tenthMm) {
        // Example: 300 tenth-mm gives 300 * 180 / 254 = 212 units, truncated; zero or a negative
        // (reverse) feed gives 0 units and no bytes.
        long units = tenthMm > 0 ? (long) tenthMm * 180 / 254 : 0;
        return feedBy(new byte[]{0x0D, 0x1B, 0x25, 0x35}, units);
    }

    @Override
    protected byte[] bigFont(boolean on) {
        return new byte[]{0x1B, 0x57, (byte) (on ? 1 : 0)};
    }
}
