package cn.com.quadarix.commonprint.printchars;

/**
 * LQ(ESC/P 24 针)模拟: ESC J n / ESC j n 按 n/180 英寸进纸、退纸, ESC W 与 ESC w 倍宽倍高。
 */
public class LQPrinterString extends PrinterString {
    private static final LQPrinterString sInstance = new LQPrinterString();

    public static LQPrinterString getInstance() {
        return sInstance;
    }

    @Override
    protected byte[] feed(int tenthMm) {
        long units = Math.abs((long) tenthMm) * 180 / 254;
        return feedBy(new byte[]{0x0D, 0x1B, (byte) (tenthMm >= 0 ? 0x4A : 0x6A)}, units);
    }

    @Override
    protected byte[] bigFont(boolean on) {
        byte n = (byte) (on ? 1 : 0);
        return new byte[]{0x1B, 0x57, n, 0x1B, 0x77, n};
    }
}
