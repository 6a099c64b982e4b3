/*
 * Supplies the ESC/POS feed and double-size byte sequences that PrinterString wraps around each
 * string, as a single shared instance.
 */
package cn.com.quadarix.commonprint.printchars;

/**
 * 其余模拟(ESC/POS 小票机等): ESC J n 按 n/203 英寸进纸(只能向前), GS ! 倍宽倍高。
 */
public class DefaultPrinterString extends PrinterString {
    private static final DefaultPrinterString sInstance = new DefaultPrinterString();

    public static DefaultPrinterString getInstance() {
        return sInstance;
    }

    @Override
    protected byte[] feed(int tenthMm) {
        // Example: 100 tenth-mm (10 mm) gives 100 * 203 / 254 = 79 units, truncated; zero or
        // negative gives 0 units and an empty feed, since this command only moves forward.
        long units = tenthMm > 0 ? (long) tenthMm * 203 / 254 : 0;
        return feedBy(new byte[]{0x1B, 0x4A}, units);
    }

    @Override
    protected byte[] bigFont(boolean on) {
        return new byte[]{0x1D, 0x21, (byte) (on ? 0x11 : 0x00)};
    }
}
