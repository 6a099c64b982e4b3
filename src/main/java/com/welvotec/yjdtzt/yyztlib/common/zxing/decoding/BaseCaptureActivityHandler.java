/*
 * Main-thread controller for a scan screen: it starts a decode thread, has the camera manager send
 * preview frames to that thread's handler, and reacts to the DECODE_SUCCEEDED, DECODE_FAILED and
 * AUTO_FOCUS replies. A failed frame requests the next one at once. A success passes the Result
 * and thumbnail to the screen's handleDecode and pauses scanning until restartPreviewAndDecode is
 * called. All entry points share the state field; once quitSynchronously sets DONE, restart,
 * refocus and decodeFrame return without acting. Subclasses only bind a screen's three methods and
 * choose a camera manager.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerBase;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderViewBase;

import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

/**
 * 扫码界面的主线程 Handler（各界面的 CaptureActivityHandlerXxx 继承它）：
 * 建好就开预览、要一帧给解码线程、开始自动对焦；解出条码后调界面的 handleDecode(Result, Bitmap)
 * 并停在“已解出”状态，界面处理完调 restartPreviewAndDecode() 继续扫；没解出就再要一帧。
 * 消息号都是本类的常量，不用 R.id；别的消息（例如 what=1000）不理会。
 */
public abstract class BaseCaptureActivityHandler<A extends Activity> extends Handler {

    static final int AUTO_FOCUS = 0x2E11;
    static final int DECODE_SUCCEEDED = 0x2E12;
    static final int DECODE_FAILED = 0x2E13;

    /**
     * PREVIEW means frames and focus are being requested; SUCCESS means a result was delivered and
     * scanning is paused; DONE is terminal and is set only by quitSynchronously.
     */
    private enum State { PREVIEW, SUCCESS, DONE }

    protected final A activity;
    private final BiConsumer<Result, Bitmap> handleDecode;
    private final Runnable drawViewfinder;
    private final Supplier<ViewfinderViewBase> viewfinderView;
    private final CameraManagerBase cameraManager;
    private final DecodeThread decodeThread;
    private State state;

    /** handleDecode, drawViewfinder, viewfinderView: the screen's methods of those names. */
    protected BaseCaptureActivityHandler(A activity, CameraManagerBase cameraManager,
                                         Vector<BarcodeFormat> decodeFormats, String characterSet,
                                         BiConsumer<Result, Bitmap> handleDecode, Runnable drawViewfinder,
                                         Supplier<ViewfinderViewBase> viewfinderView) {
        // The main looper makes handleMessage, and with it the screen's handleDecode, run on the
        // UI thread whatever thread builds this handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.handleDecode = handleDecode;
        this.drawViewfinder = drawViewfinder;
        this.viewfinderView = viewfinderView;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(this, cameraManager, decodeFormats, characterSet,
                new ResultPointCallback() {
                    @Override
                    public void foundPossibleResultPoint(ResultPoint point) {
                        // Runs on the decoding thread. The view is fetched for each point, and a
                        // null view is skipped.
                        ViewfinderViewBase view = getViewfinderView();
                        if (view != null) {
                            view.addPossibleResultPoint(point);
                        }
                    }
                });
        decodeThread.start();
        // Any value other than DONE lets the restartPreviewAndDecode call below run, and that call
        // switches the state to PREVIEW.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    /** 交给界面的 handleDecode */
    private void handleDecode(Result result, Bitmap barcode) {
        handleDecode.accept(result, barcode);
    }

    /** 交给界面的 drawViewfinder */
    private void drawViewfinder() {
        drawViewfinder.run();
    }

    /** 界面的取景框（解码时往上画候选点） */
    private ViewfinderViewBase getViewfinderView() {
        return viewfinderView.get();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // 扫描中才接着对焦
                if (state == State.PREVIEW) {
                    // Focus is re-armed with the same id, so each reply that arrives while
                    // scanning starts another focus cycle; in SUCCESS or DONE the cycle stops.
                    cameraManager.requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // No new frame is requested here, so scanning stays paused until
                // restartPreviewAndDecode.
                state = State.SUCCESS;
                Bitmap barcode = message.getData() == null ? null
                        : (Bitmap) message.getData().getParcelable(DecodeHandler.BARCODE_BITMAP);
                handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                state = State.PREVIEW;
                // A failed frame immediately queues the next DECODE request to the decode thread,
                // which loops until something decodes.
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeHandler.DECODE);
                break;
            default:
                break;
        }
    }

    /** 继续扫：清掉取景框上的结果图，要下一帧，重新对焦。退出后无效。 */
    public void restartPreviewAndDecode() {
        if (state == State.DONE) {
            return;
        }
        state = State.PREVIEW;
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeHandler.DECODE);
        cameraManager.requestAutoFocus(this, AUTO_FOCUS);
        drawViewfinder();
    }

    /** 放弃当前对焦，重新对焦一次 */
    protected void refocus() {
        if (state == State.DONE) {
            return;
        }
        cameraManager.cancelAutoFocus();
        cameraManager.requestAutoFocus(this, AUTO_FOCUS);
    }

    /** 停预览、结束解码线程（最多等 0.5 秒），丢掉还没处理的结果 */
    public void quitSynchronously() {
        // DONE is set first so that restart, refocus, decodeFrame and AUTO_FOCUS replies do
        // nothing from here on.
        state = State.DONE;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), DecodeHandler.QUIT).sendToTarget();
        try {
            // Waits at most 500 ms for the decode looper to quit. An interrupt is re-asserted
            // instead of being swallowed.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Removes replies that are already queued, so after quit no result reaches the screen and
        // no failure requests another frame.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    /**
     * 直接解一帧（摄像头以外的来源，例如测试）：byte[] 为 NV21（至少前 width*height 字节的亮度），
     * 在调用线程上解码，结果马上按摄像头帧同样处理（解出则调界面 handleDecode）。
     * 须在主线程调用。返回解出的结果，没解出或已退出时为 null。
     */
    public Result decodeFrame(byte[] data, int width, int height) {
        if (state == State.DONE) {
            return null;
        }
        Message message = decodeThread.getHandler().decode(data, width, height);
        Result result = message.what == DECODE_SUCCEEDED ? (Result) message.obj : null;
        // Handled like a camera reply: a failure sets PREVIEW and requests the next camera frame,
        // and a success calls handleDecode before this method returns.
        handleMessage(message);
        return result;
    }
}
