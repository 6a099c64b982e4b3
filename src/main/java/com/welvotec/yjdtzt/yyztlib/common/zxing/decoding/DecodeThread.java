/*
 * Decode worker thread that owns a Looper and the DecodeHandler living on it. The constructor
 * fixes the reader hints. run prepares the looper, creates the handler, releases the latch and
 * then loops until QUIT. getHandler lets the main thread wait for that handler, so frame requests
 * can be addressed to it right after start().
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerBase;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：带自己的 Looper，预览帧在这里解码，不占主线程。
 */
final class DecodeThread extends Thread {

    /** 没有指定条码格式时：一维码（商品码 + 工业码）和二维码 */
    private static final EnumSet<BarcodeFormat> DEFAULT_FORMATS = EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR,
            BarcodeFormat.QR_CODE);

    private final BaseCaptureActivityHandler<?> captureHandler;
    private final CameraManagerBase cameraManager;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final ResultPointCallback pointCallback;
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private DecodeHandler handler;

    DecodeThread(BaseCaptureActivityHandler<?> captureHandler, CameraManagerBase cameraManager,
                 Collection<BarcodeFormat> decodeFormats, String characterSet,
                 ResultPointCallback pointCallback) {
        super("zxing-decode");
        this.captureHandler = captureHandler;
        this.cameraManager = cameraManager;
        this.pointCallback = pointCallback;
        // A null or empty collection falls back to DEFAULT_FORMATS. The empty check also avoids
        // EnumSet.copyOf, which throws on an empty collection that is not an EnumSet.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? DEFAULT_FORMATS : EnumSet.copyOf(decodeFormats));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    /** 解码线程的 Handler，线程起来之前会等一下 */
    DecodeHandler getHandler() {
        boolean interrupted = false;
        while (true) {
            try {
                // Blocks until run has counted down; if the thread was never started, this never
                // returns. The latch also makes the handler written in run visible to this thread.
                handlerReady.await();
                break;
            } catch (InterruptedException e) {
                // An interrupt does not abort the wait. It is remembered and re-asserted once the
                // handler is available.
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(captureHandler, cameraManager, hints, pointCallback);
        // Counted down only after the handler exists, so getHandler never returns null.
        handlerReady.countDown();
        Looper.loop();
    }
}
