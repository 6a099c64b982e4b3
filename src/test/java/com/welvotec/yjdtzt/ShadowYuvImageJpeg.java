package com.welvotec.yjdtzt;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric has no YuvImage.compressToJpeg (native in Android): this one writes the luma of the NV21 frame
 * as a grey JPEG through Bitmap.compress, for the camera screens that turn a preview frame into a photo.
 * Use with {@code @Config(shadows = ShadowYuvImageJpeg.class)} and native graphics.
 */
@Implements(YuvImage.class)
public class ShadowYuvImageJpeg {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        byte[] yuv = real.getYuvData();
        int width = real.getWidth();
        int[] pixels = new int[rect.width() * rect.height()];
        for (int y = 0; y < rect.height(); y++) {
            for (int x = 0; x < rect.width(); x++) {
                int l = yuv[(rect.top + y) * width + rect.left + x] & 0xFF;
                pixels[y * rect.width() + x] = 0xFF000000 | l << 16 | l << 8 | l;
            }
        }
        return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }
}
