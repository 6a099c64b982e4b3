/*
 * Static helpers that copy a slice of a byte array, find a byte pattern inside a range, and join
 * two arrays.
 */
package cn.com.quadarix.startprint.priv;

/**
 * 字节数组的截取、查找与拼接。
 */
public class ByteUtil {

    /**
     * 从 start 起取 length 个字节; 超出源数组的部分不取, src 为 null 时返回空数组。
     */
    public static byte[] subBytes(byte[] src, int start, int length) {
        if (src == null || start < 0 || start >= src.length || length <= 0) {
            return new byte[0];
        }
        // The copy is cut at the end of src: with a source length of 5, start 3 and length 10, the
        // result has 2 bytes.
        int count = Math.min(length, src.length - start);
        byte[] dest = new byte[count];
        System.arraycopy(src, start, dest, 0, count);
        return dest;
    }

    /**
     * pattern 在 src[from, to) 中第一次出现的位置; 找不到或 pattern 为空时返回 -1。
     */
    public static int getByteIndexOf(byte[] src, byte[] pattern, int from, int to) {
        if (src == null || pattern == null || pattern.length == 0) {
            return -1;
        }
        // This is the last start index at which the whole pattern still fits before to, with to
        // clamped to src.length. For a source length of 5, a pattern length of 2 and to 10, end is
        // 3, so i runs 0..3 and src[i + j] stays in bounds.
        int end = Math.min(to, src.length) - pattern.length;
        for (int i = Math.max(from, 0); i <= end; i++) {
            int j = 0;
            while (j < pattern.length && src[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    /**
     * a 后接 b。
     */
    public static byte[] byteMerger(byte[] a, byte[] b) {
        byte[] merged = new byte[a.length + b.length];
        System.arraycopy(a, 0, merged, 0, a.length);
        System.arraycopy(b, 0, merged, a.length, b.length);
        return merged;
    }
}
