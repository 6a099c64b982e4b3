/*
 * Holds two static helpers: one makes a white ARGB_8888 canvas, and one scales a bitmap to an
 * exact size with filtering.
 */
package cn.com.quadarix.corelib;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapUtil {

    /**
     * 白底的 ARGB_8888 位图(白纸)。
     */
    public static Bitmap createBlankBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A freshly created ARGB_8888 bitmap is fully transparent, so it is filled white to read
        // as blank paper.
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /**
     * 缩放到指定宽高(不保持比例), 平滑插值。
     */
    public static Bitmap reSizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
