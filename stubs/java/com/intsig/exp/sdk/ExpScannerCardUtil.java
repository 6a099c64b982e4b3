// Stand-in for the intsig express-waybill OCR SDK's ExpScannerCardUtil (not obtainable here): no text recognition engine; a frame's waybill barcode is read with zxing, so only barcodes are recognised (type 0), never phone numbers.
package com.intsig.exp.sdk;

import android.app.Application;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class ExpScannerCardUtil {

    private final MultiFormatReader reader = new MultiFormatReader();
    private int type = -1;

    /** 0: ready (the barcode reader needs no key). */
    public int initRecognizer(Application application, String appKey) {
        return 0;
    }

    /** The barcode inside the border (left, top, right, bottom) of the NV21 frame, or null when none is found. */
    public String commonRecognizeExpBox(byte[] data, int width, int height, int[] border) {
        type = -1;
        if (data == null || data.length < width * height) return null;
        try {
            int left = Math.max(0, border[0]), top = Math.max(0, border[1]);// the box clamped to the frame
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    left, top, Math.min(width, border[2]) - left, Math.min(height, border[3]) - top, false);
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            type = 0;
            return text;
        } catch (NotFoundException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /** 0 barcode, 1 phone, 2 both; -1 when the last frame gave nothing. */
    public int getRecognizeType() {
        return type;
    }

    public void releaseRecognizer() {
    }
}
