/*
 * Turns a bitmap into a flat row-major array of 0 (black) and 1 (white) dots, then marks which
 * rows contain no black dots.
 */
package cn.com.quadarix.driver;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 驱动共用的位图处理。
 */
public class DriverUtil {
    /** 灰度低于此值的点打印为黑点 */
    private static final int BLACK_THRESHOLD = 128;

    /**
     * 把位图转成按行排列的黑白点: 0 为黑(要打印的点), 1 为白。
     * 透明部分按白纸计算。
     */
    public static int[] ConvertToBW(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Integer luma weights summing to 1000: pure red (255, 0, 0) gives 255 * 299 / 1000 =
            // 76, which is below 128 and prints black.
            int gray = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
            int alpha = Color.alpha(color);
            // Blends toward white by alpha: black at alpha 0 becomes 255 (white); black at alpha
            // 128 becomes 255 - 128 * 255 / 255 = 127, which still prints black.
            gray = 255 - alpha * (255 - gray) / 255;
            pixels[i] = gray < BLACK_THRESHOLD ? 0 : 1;
        }
        return pixels;
    }

    /**
     * 每行是否为空行(没有黑点)。
     */
    public static boolean[] getBlankInfo(int[] bwPixels, int width, int height) {
        boolean[] blank = new boolean[height];
        for (int y = 0; y < height; y++) {
            blank[y] = true;
            // row is the index of the row's first dot; the scan stops at the first black dot
            // found.
            for (int x = 0, row = y * width; x < width; x++) {
                if (bwPixels[row + x] == 0) {
                    blank[y] = false;
                    break;
                }
            }
        }
        return blank;
    }
}
