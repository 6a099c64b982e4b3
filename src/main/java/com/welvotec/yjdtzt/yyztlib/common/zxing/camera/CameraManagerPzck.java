/*
 * Singleton camera manager for the photo outbound screen, whose framing band is the top half of
 * the screen. Besides the base's one-shot scan requests, it runs a continuous focus loop.
 * requestCameraAutoFocus starts a focus; while isFocusing is true, focusLoop reschedules
 * focusAgain on the main looper 1.5s later, and focusAgain calls requestCameraAutoFocus again.
 * Clearing isFocusing ends the loop after the current focus, and closeDriver removes any queued
 * retry before releasing the camera.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * 拍照出库界面的摄像头（单例）：先扫条码，再用同一路预览拍照。扫描框在屏幕上半部分。
 * 拍照时由界面自己装预览回调（setPreviewCallback）保存最新一帧，isFocusing 为 true 时不停自动对焦。
 */
public final class CameraManagerPzck extends CameraManagerBase {

    private static CameraManagerPzck cameraManager;

    private CameraManagerPzck(Context context) {
        super(context);
    }

    /** 在界面 onCreate 里调用；换了 Application（例如重新启动）时重建 */
    public static void init(Context context) {
        if (cameraManager == null || cameraManager.context != context) {
            if (cameraManager != null) {
                cameraManager.closeDriver();
            }
            cameraManager = new CameraManagerPzck(context);
        }
    }

    public static CameraManagerPzck get() {
        return cameraManager;
    }

    /** 拍照模式下为 true：requestCameraAutoFocus 对焦完成后接着再对焦 */
    public boolean isFocusing;

    /**
     * Main-looper handler that only ever carries focusAgain.
     */
    private final Handler focusHandler = new Handler(Looper.getMainLooper());

    private final Runnable focusAgain = new Runnable() {
        @Override
        public void run() {
            requestCameraAutoFocus();
        }
    };

    private final Camera.AutoFocusCallback focusLoop = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera cam) {
            if (isFocusing) {
                focusHandler.postDelayed(focusAgain, 1500L);
            }
        }
    };

    @Override
    protected int framingBandHeight(int screenHeight) {
        return screenHeight / 2;
    }

    /** 预览尺寸（摄像头坐标，宽 x 高），即拍照时每帧 NV21 的尺寸 */
    public Point getSizeCarema() {
        Point size = getCameraResolution();
        // Returns a copy, so callers cannot change cameraResolution; (0, 0) means the camera has
        // not been configured.
        return size == null ? new Point(0, 0) : new Point(size);
    }

    /** 拍照模式的连续对焦 */
    public void requestCameraAutoFocus() {
        // Removing a queued retry first keeps at most one retry pending, even when this is called
        // mid-loop.
        focusHandler.removeCallbacks(focusAgain);
        if (camera != null && previewing) {
            try {
                // isFocusing is not checked here, so an explicit call always focuses once.
                camera.autoFocus(focusLoop);
            } catch (RuntimeException e) {
                // 不支持对焦的设备照样拍
            }
        }
    }

    /** 每帧回调（拍照用），null 取消 */
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    @Override
    public void closeDriver() {
        focusHandler.removeCallbacks(focusAgain);
        super.closeDriver();
    }
}
