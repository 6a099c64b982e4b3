/*
 * Static helpers shared across screens, grouped by topic. They prepare the global database and
 * property holders in Constant, check and count strings, convert between dp and px, open the app
 * settings page, locate app file directories, look up media-store paths, and process bitmaps by
 * watermarking, downscaling and drawing Code 128 barcodes. The only call between these methods is
 * replaceEmptysString reusing isNotEmptyString. setCacheObject writes static state in Constant
 * that other code reads.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共工具：缓存对象、字符串、屏幕尺寸、图片、条码
 */
public class JKUtil {

    /** 照片压缩后长边的最大像素 */
    private static final int MAX_PHOTO_SIDE = 1280;

    /**
     * 确保全局数据库和参数表可用：数据库每次取一次（关闭过会重新打开），参数表为空时新建
     */
    public static void setCacheObject(Context context) {
        if (context == null) {
            return;
        }
        // The application context is preferred so the objects stored in Constant do not hold on to
        // an Activity. A context whose getApplicationContext returns null is used as is.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Constant.mMainDb = MainDb.getMainDb(app);
        if (Constant.myYyztPubProperty == null) {
            Constant.myYyztPubProperty = new PubProperty(app);
        }
    }

    /** 非null且去掉空格后不为空 */
    public static boolean isNotEmptyString(String str) {
        return str != null && str.trim().length() > 0;
    }

    /** 空串（或null）时返回默认值 */
    public static String replaceEmptysString(String str, String def) {
        return isNotEmptyString(str) ? str : def;
    }

    /** 屏幕尺寸 */
    public static DisplayMetrics getScreenPix(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10dp at
        // density 2.75 is 27.5 + 0.5, which gives 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // The same rounding in reverse: 28px at density 2.75 is 10.18 + 0.5, which casts to 10dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 打开本应用的系统设置页，让用户手动授予权限 */
    public static void gotoPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets this start from a non-Activity context such as the application context,
        // which Android otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 应用文件目录下的子目录（不存在时创建），返回不带结尾"/"的路径 */
    public static String getFilePath(Context context, String sub) {
        // External app-specific storage is tried first. It is null when shared storage is
        // unavailable, and then the internal files directory is used.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** key在str中出现的次数（不重叠） */
    public static int getKeyCount(String str, String key) {
        // An empty key is rejected because indexOf would match at the same position forever, since
        // pos + 0 never advances.
        if (str == null || key == null || key.length() == 0) {
            return 0;
        }
        int count = 0;
        int pos = str.indexOf(key);
        while (pos >= 0) {
            count++;
            // Searching resumes after the end of each match, so matches don't overlap: "aaaa" with
            // key "aa" counts 2.
            pos = str.indexOf(key, pos + key.length());
        }
        return count;
    }

    /** 从媒体库查出图片的文件路径，查不到时返回null */
    public static String getImagePath(Uri uri, String selection, Context context) {
        String path = null;
        // Only the DATA column is requested. selection is passed with no arguments, so any values
        // it needs must be written into it.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // Closing here releases the cursor whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    public static boolean hasString(String str, String key) {
        return str != null && key != null && str.contains(key);
    }

    /** 在图片右下角加文字水印，返回新图 */
    public static Bitmap createWaterBitmap(Bitmap src, String text) {
        int w = src.getWidth();
        int h = src.getHeight();
        // Drawing onto a new ARGB_8888 bitmap leaves src unchanged, even if src is immutable.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // Text size is one twentieth of the shorter side, with a minimum of 16px: a 1280x960 photo
        // gets 48px text and a 24px margin.
        paint.setTextSize(Math.max(16, Math.min(w, h) / 20));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float margin = paint.getTextSize() / 2;
        // x right-aligns the text one margin from the right edge. y is the baseline, one margin
        // above the bottom, so descenders can extend into the margin.
        canvas.drawText(text, w - paint.measureText(text) - margin, h - margin, paint);
        return out;
    }

    /** 长边超过1280像素时等比缩小；总是返回新图 */
    public static Bitmap compressScale(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int max = Math.max(w, h);
        if (max <= MAX_PHOTO_SIDE) {
            // A mutable copy is returned even when no scaling is needed, so callers get a separate
            // bitmap. A null config falls back to ARGB_8888.
            return src.copy(src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888, true);
        }
        float scale = (float) MAX_PHOTO_SIDE / max;
        // Example: 4000x3000 gives a scale of 0.32 and an output of 1280x960. Math.max keeps a
        // very thin side at least 1px.
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }

    public static void showLog(String tag, String title, String msg) {
        Log.d(tag, title + msg);
    }

    /** 十进制数字（可带符号和小数点） */
    public static boolean isDouble(String str) {
        // After trimming, "12", "-3.", ".5" and "+1.25" are accepted; exponents, a lone "." and
        // empty strings are rejected.
        return str != null && str.trim().matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }

    /** 生成Code128条码图 */
    public static Bitmap creatBarcode(String content, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // A zero margin drops the quiet zone, so the bars start at the bitmap edges.
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new Code128Writer().encode(content, BarcodeFormat.CODE_128,
                    Math.max(width, 1), Math.max(height, 1), hints);
            // The matrix can be wider than requested when the content needs more modules, so the
            // bitmap takes its size from the matrix, not from the arguments.
            int mw = matrix.getWidth();
            int mh = matrix.getHeight();
            int[] pixels = new int[mw * mh];
            for (int y = 0; y < mh; y++) {
                for (int x = 0; x < mw; x++) {
                    pixels[y * mw + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(mw, mh, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, mw, 0, 0, mw, mh);
            return bitmap;
        } catch (Exception e) {
            // An encoding failure, such as content that Code 128 cannot encode, is logged and the
            // method returns null.
            Log.e("JKUtil", "creatBarcode", e);
            return null;
        }
    }
}
