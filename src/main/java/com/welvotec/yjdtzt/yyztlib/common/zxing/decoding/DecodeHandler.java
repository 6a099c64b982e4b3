/*
 * Runs on the decode thread and turns one NV21 frame into a reply for the capture handler. decode
 * asks the camera manager for a luminance source, binarizes it with HybridBinarizer and runs the
 * MultiFormatReader. A hit yields DECODE_SUCCEEDED carrying the Result and a thumbnail; anything
 * else yields DECODE_FAILED. While a frame is in progress, currentSource holds its source so that
 * reader callbacks landing in foundPossibleResultPoint can be scaled to screen coordinates. decode
 * is synchronized because decodeFrame can call it from the main thread.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerBase;

import java.util.EnumMap;
import java.util.Map;

/**
 * 解码线程里的 Handler：收到 DECODE（arg1 宽，arg2 高，obj 为 NV21 数据）就解码，
 * 结果以 DECODE_SUCCEEDED（obj 为 Result，data 里带 barcode_bitmap 灰度图）或 DECODE_FAILED
 * 发回界面的 BaseCaptureActivityHandler。
 */
final class DecodeHandler extends Handler implements ResultPointCallback {

    static final int DECODE = 0x2E01;
    static final int QUIT = 0x2E02;
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final BaseCaptureActivityHandler<?> captureHandler;
    private final CameraManagerBase cameraManager;
    private final ResultPointCallback viewCallback;
    private final MultiFormatReader reader = new MultiFormatReader();
    /** 正在解码的那块区域，用来把候选点换回屏幕坐标 */
    private PlanarYUVLuminanceSource currentSource;

    DecodeHandler(BaseCaptureActivityHandler<?> captureHandler, CameraManagerBase cameraManager,
                  Map<DecodeHintType, Object> hints, ResultPointCallback viewCallback) {
        // Must be created on a thread whose Looper is already prepared, which DecodeThread.run
        // does before constructing it.
        super(Looper.myLooper());
        this.captureHandler = captureHandler;
        this.cameraManager = cameraManager;
        this.viewCallback = viewCallback;
        // The thread's hint map is copied, so registering this handler as the point callback
        // leaves the original map unchanged.
        Map<DecodeHintType, Object> all = new EnumMap<>(hints);
        all.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, this);
        reader.setHints(all);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE) {
            // The frame bytes arrive as obj, with width in arg1 and height in arg2. The reply goes
            // to the capture handler's queue on the main thread.
            decode((byte[]) message.obj, message.arg1, message.arg2).sendToTarget();
        } else if (message.what == QUIT) {
            Looper looper = Looper.myLooper();
            if (looper != null) {
                // Quitting makes Looper.loop in DecodeThread.run return, which ends the thread.
                looper.quit();
            }
        }
    }

    /** 解一帧，返回要发给界面 Handler 的消息（还没发） */
    synchronized Message decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        Result result = null;
        // When the camera manager builds no source, the frame is reported as failed.
        if (source != null) {
            currentSource = source;
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException re) {
                // 这一帧没有条码
            } finally {
                // The reader is reset after every frame, found or not. currentSource is cleared so
                // that later point callbacks are ignored.
                reader.reset();
                currentSource = null;
            }
        }
        if (result == null) {
            return Message.obtain(captureHandler, BaseCaptureActivityHandler.DECODE_FAILED);
        }
        Message message = Message.obtain(captureHandler, BaseCaptureActivityHandler.DECODE_SUCCEEDED, result);
        // The thumbnail covers only the decoded region. Its ARGB ints become an ARGB_8888 bitmap
        // whose stride equals its width.
        int[] pixels = source.renderThumbnail();
        int w = source.getThumbnailWidth();
        int h = source.getThumbnailHeight();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888));
        message.setData(bundle);
        return message;
    }

    /** 解码中找到的候选点：从截取区域坐标换成屏幕坐标交给取景框 */
    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        PlanarYUVLuminanceSource source = currentSource;
        Rect frame = cameraManager.getFramingRect();
        if (viewCallback == null || source == null || frame == null) return;
        // Scales from source size to the framing rect. For example, frame left 100, frame width
        // 600, source width 300 and point x 150 give 100 + 150*600/300 = 400. Float math keeps
        // fractions.
        float x = frame.left + point.getX() * frame.width() / source.getWidth();
        float y = frame.top + point.getY() * frame.height() / source.getHeight();
        viewCallback.foundPossibleResultPoint(new ResultPoint(x, y));
    }
}
