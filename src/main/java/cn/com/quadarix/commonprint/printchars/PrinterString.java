/*
 * Builds one byte block per call and sends it to the Printer in a single writeDevice call. The
 * block is ordered as feed to the start position, optional big-font on, the text, big-font off,
 * then the line ending. Subclasses supply only the feed and big-font sequences, and feedBy turns a
 * long feed into repeated commands of at most 255 units each.
 */
package cn.com.quadarix.commonprint.printchars;

import cn.com.quadarix.printer.Printer;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 按某种打印模拟的指令打印一段文字: 先进纸到起始位置, 再送 GB18030 文字, 最后换行(或出纸)。
 * 各模拟只提供进纸和倍大字体的指令。
 */
public abstract class PrinterString {
    private static final String CHARSET = "gb18030";

    public int PrintString(Printer printer, String content, int size, int x, boolean isLong)
            throws UnsupportedEncodingException {
        return PrintString(printer, content, size, x, isLong, false);
    }

    /**
     * @param size   字体大小: 2 及以上按倍大字体打印, 其余为正常字体
     * @param x      开始打印前的进纸距离, 单位 0.1 毫米(负数为退纸, 模拟不支持时忽略)
     * @param isLong true 时以回车、换行、换页结束(出纸), 否则只换行
     * @param isBig  倍大字体
     * @return 写出的字节数; 未连接打印机或写失败时小于等于 0
     */
    public int PrintString(Printer printer, String content, int size, int x, boolean isLong, boolean isBig)
            throws UnsupportedEncodingException {
        // Returns -1 before anything is built, so nothing is written.
        if (printer == null || content == null) {
            return -1;
        }
        // A size of 2 or more turns on big font even when isBig is false.
        boolean big = isBig || size >= 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, feed(x));
        if (big) {
            write(out, bigFont(true));
        }
        // Turning CR LF into LF first and then every LF into CR LF keeps existing CR LF pairs from
        // becoming CR CR LF; a lone CR is left as it is.
        write(out, content.replace("\r\n", "\n").replace("\n", "\r\n").getBytes(CHARSET));
        if (big) {
            write(out, bigFont(false));
        }
        // LF alone for a normal line; CR LF FF when isLong is set.
        write(out, isLong ? new byte[]{0x0D, 0x0A, 0x0C} : new byte[]{0x0A});
        byte[] data = out.toByteArray();
        // The result is passed back unchanged, so a failed write shows up as a value of 0 or less.
        return printer.writeDevice(data, data.length);
    }

    /** 进纸 tenthMm(0.1 毫米)的指令 */
    protected abstract byte[] feed(int tenthMm);

    /** 倍大字体开/关的指令 */
    protected abstract byte[] bigFont(boolean on);

    /**
     * 按 n 个单位进纸, 每条指令最多 255 个单位: 每条为 prefix 加一个单位数字节。
     */
    protected static byte[] feedBy(byte[] prefix, long units) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (units > 0) {
            // Example: 600 units gives prefix + 255, prefix + 255, prefix + 90; zero or negative
            // units give an empty array.
            int step = (int) Math.min(units, 255);
            write(out, prefix);
            // ByteArrayOutputStream.write(int) keeps only the low byte, and step is at most 255,
            // so each count fits in one byte.
            out.write(step);
            units -= step;
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
