/*
 * Shared android.hardware.Camera wrapper for the scan screens. openDriver opens and configures the
 * camera and binds it to a SurfaceHolder, and startPreview and stopPreview toggle the preview.
 * requestPreviewFrame and requestAutoFocus hand single frames and focus results to a caller's
 * Handler as messages. Each request stores its target Handler in a field that the callback clears
 * before sending, so one request yields at most one message; stopPreview clears both fields to
 * drop pending results. buildLuminanceSource maps the screen-space rectangle from getFramingRect
 * onto a received frame, rotating the Y plane when the frame and screen orientations differ.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码界面共用的摄像头管理（android.hardware.Camera）。各扫码界面的 CameraManagerXxx 单例继承它，
 * 只改扫描框所在的区域（framingBandHeight）。
 * 预览帧按 NV21 交给解码线程；界面竖屏，帧是横的时按显示方向转正后再截取扫描框部分。
 */
public abstract class CameraManagerBase {

    /** 两次自动对焦之间的间隔 */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    /** 预览尺寸的上限，太大解码慢 */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    /**
     * Compared by identity in the subclasses' init to decide whether to rebuild the singleton.
     */
    protected final Context context;
    protected Camera camera;
    /**
     * Set by startPreview. Frame and focus requests are ignored while it is false.
     */
    protected boolean previewing;
    /** 预览尺寸（摄像头坐标，一般横向） */
    private Point cameraResolution;
    /** 预览画面顺时针转过的角度 */
    private int displayOrientation = 90;
    /**
     * Cached in screen pixels. openDriver resets it so it is recomputed for the current screen.
     */
    private Rect framingRect;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            // The handler is taken and cleared before sending, so a second callback for the same
            // request sends nothing. The frame size travels in arg1 and arg2.
            Handler h = previewHandler;
            previewHandler = null;
            if (h != null && data != null && cameraResolution != null) {
                h.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera cam) {
            // Same one-shot pattern. The receiver hears about each focus result 1.5s after the
            // focus ends.
            Handler h = autoFocusHandler;
            autoFocusHandler = null;
            if (h != null) {
                h.sendMessageDelayed(h.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
            }
        }
    };

    protected CameraManagerBase(Context context) {
        this.context = context;
    }

    /**
     * 扫描框所在区域（屏幕顶部起）的高度，扫描框在这块区域里靠下居中。
     * 默认和界面里 ll_space_zxingview 的算法一样：(H/2 + (H - H/2)/5) / 2。
     */
    protected int framingBandHeight(int screenHeight) {
        // E.g. H=1920: (960 + 960/5) / 2 = (960 + 192) / 2 = 576px.
        return (screenHeight / 2 + (screenHeight - screenHeight / 2) / 5) / 2;
    }

    /** 打开摄像头并把预览接到 holder 上 */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Opening and configuring happen once per camera; a later call only rebinds the surface.
        if (camera == null) {
            camera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera.
            if (camera == null) {
                throw new IOException("没有可用的摄像头");
            }
            configure(camera);
        }
        camera.setPreviewDisplay(holder);
        framingRect = null;
    }

    private void configure(Camera cam) {
        Camera.Parameters p = cam.getParameters();
        Camera.Size best = null;
        Point screen = getScreenResolution();
        // Long side over short side, so orientation does not matter; 1080x1920 gives 1.778.
        float screenRatio = (float) Math.max(screen.x, screen.y) / Math.min(screen.x, screen.y);
        List<Camera.Size> sizes = p.getSupportedPreviewSizes();
        if (sizes != null) {
            // 先挑比例接近屏幕（差 0.15 以内）的里面最大的，没有就挑最大的
            boolean bestFits = false;
            for (Camera.Size s : sizes) {
                // Sizes above 1920x1080 pixels are never chosen.
                if ((long) s.width * s.height > MAX_PREVIEW_PIXELS) continue;
                float ratio = (float) Math.max(s.width, s.height) / Math.min(s.width, s.height);
                boolean fits = Math.abs(ratio - screenRatio) < 0.15f;
                // A fitting size always beats a non-fitting one, and within the same group the
                // larger area wins. E.g. on a 1080x1920 screen, 1280x720 (1.778) beats 1600x1200
                // (1.333) despite being smaller.
                if (best == null || (fits && !bestFits)
                        || (fits == bestFits && s.width * s.height > best.width * best.height)) {
                    best = s;
                    bestFits = fits;
                }
            }
        }
        // If every size exceeds the cap, or no list is reported, the camera's current preview size
        // stays.
        if (best != null) {
            p.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = p.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        cam.setParameters(p);
        // Read back so cameraResolution matches what the camera reports after setParameters;
        // 640x480 is assumed only if it reports none.
        Camera.Size size = cam.getParameters().getPreviewSize();
        cameraResolution = size == null ? new Point(640, 480) : new Point(size.width, size.height);
        // 界面都是竖屏，先按常见的 90 度显示；setCameraDisplayOrientation 会按设备重新算
        displayOrientation = 90;
        cam.setDisplayOrientation(displayOrientation);
    }

    /** 按摄像头装配角度和屏幕旋转设置预览方向 */
    public void setCameraDisplayOrientation(Activity activity) {
        if (camera == null) return;
        int degrees;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: degrees = 0; break;
        }
        int result;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            // E.g. a back camera mounted at 90 with the display at ROTATION_0 gives (90 - 0 + 360)
            // % 360 = 90. A front camera at 270 gives (360 - 270) % 360 = 90.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (360 - (info.orientation + degrees) % 360) % 360;
            } else {
                result = (info.orientation - degrees + 360) % 360;
            }
        } catch (RuntimeException e) {
            // 取不到摄像头信息时按后置摄像头常见的 90 度
            result = (90 - degrees + 360) % 360;
        }
        // Stored so buildLuminanceSource rotates frames the same way the preview is shown.
        displayOrientation = result;
        camera.setDisplayOrientation(result);
    }

    public void closeDriver() {
        if (camera != null) {
            // stopPreview also clears the pending frame and focus handlers before the camera is
            // released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Drops any pending one-shot callback before stopping.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        // Cleared even when not previewing, so results from an earlier session never reach a
        // handler.
        previewHandler = null;
        autoFocusHandler = null;
    }

    public boolean isPreviewing() {
        return camera != null && previewing;
    }

    /** 取下一帧预览，帧到了以 message(what, 宽, 高, byte[] NV21) 发给 handler */
    public void requestPreviewFrame(Handler handler, int message) {
        // Ignored unless previewing, so a request made before startPreview or after stopPreview
        // sends no message.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            // One-shot: each call delivers at most one frame, so the receiver must call again for
            // the next one.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** 自动对焦，完成后隔一会儿以 message 通知 handler */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                // If autoFocus throws, the handler is cleared and no message comes for this
                // request.
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // 有的设备不支持对焦，不影响扫码
                autoFocusHandler = null;
            }
        }
    }

    /** 放弃正在进行的对焦 */
    public void cancelAutoFocus() {
        // Cleared first so a callback arriving around the cancel sends nothing.
        autoFocusHandler = null;
        if (camera != null && previewing) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException ignored) {
            }
        }
    }

    public void turnLightOn() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnLightOff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) return;
        try {
            Camera.Parameters p = camera.getParameters();
            List<String> modes = p.getSupportedFlashModes();
            // Unsupported modes are skipped without error, e.g. TORCH on a camera without a flash.
            if (modes != null && modes.contains(mode)) {
                p.setFlashMode(mode);
                camera.setParameters(p);
            }
        } catch (RuntimeException ignored) {
            // 闪光灯被占用等情况下不开灯
        }
    }

    /** 预览尺寸（摄像头坐标），没打开摄像头时为 null */
    protected Point getCameraResolution() {
        return cameraResolution;
    }

    public Point getScreenResolution() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** 扫描框（屏幕坐标）：宽为屏宽 3/4，在 framingBandHeight 区域里靠下居中 */
    public Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenResolution();
            // Without a screen size there is no framing rect, and buildLuminanceSource returns
            // null.
            if (screen.x <= 0 || screen.y <= 0) return null;
            int band = Math.min(framingBandHeight(screen.y), screen.y);
            // E.g. 1080x1920 with the default band: band 576, width 810, height min(345, 810) =
            // 345, left 135, top max(0, 576 - 345 - 28) = 203, giving (135, 203, 945, 548).
            int width = screen.x * 3 / 4;
            int height = Math.min(band * 3 / 5, width);
            int left = (screen.x - width) / 2;
            int top = Math.max(0, band - height - band / 20);
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * 把一帧 NV21 变成扫描框里的亮度数据。帧的横竖和屏幕不一致时先按显示方向转正；
     * 然后按比例把屏幕上的扫描框对到帧上截取。
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect frame = getFramingRect();
        // The length check keeps reads inside the array. Only the Y plane (width*height bytes) of
        // the NV21 data is used.
        if (frame == null || data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        Point screen = getScreenResolution();
        int degrees = displayOrientation;
        // Rotation is skipped when the frame already matches the screen's orientation, e.g. a
        // 720x1280 frame on a portrait screen.
        if ((degrees == 90 || degrees == 270) && (width > height) == (screen.x > screen.y)) {
            degrees = 0; // 帧已经和屏幕同向
        }
        byte[] y = data;
        int w = width;
        int h = height;
        if (degrees != 0) {
            y = rotateLuminance(data, width, height, degrees);
            // A quarter turn swaps width and height; 180 keeps them.
            if (degrees != 180) {
                w = height;
                h = width;
            }
        }
        // Scales the screen rect to frame pixels. E.g. a 1280x720 frame rotated to 720x1280 on a
        // 1080x1920 screen maps (135, 203, 945, 548) to left 90, top 135, right 630, bottom 365, a
        // 540x230 crop.
        int left = frame.left * w / screen.x;
        int top = frame.top * h / screen.y;
        // Right and bottom are clamped to the frame, and an empty crop returns null.
        int right = Math.min(w, frame.right * w / screen.x);
        int bottom = Math.min(h, frame.bottom * h / screen.y);
        if (right <= left || bottom <= top) return null;
        // false means the crop is not mirrored horizontally.
        return new PlanarYUVLuminanceSource(y, w, h, left, top, right - left, bottom - top, false);
    }

    /** 只转 Y 平面（前 width*height 字节），顺时针 degrees 度 */
    private static byte[] rotateLuminance(byte[] data, int width, int height, int degrees) {
        // The output keeps width*height bytes. For 90 and 270 it is read as height wide and width
        // tall.
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                byte v = data[row + x];
                if (degrees == 90) {
                    // Clockwise quarter turn: source (x, y) lands in row x, column height-1-y, so
                    // the top-left pixel moves to the top-right corner.
                    out[x * height + (height - 1 - y)] = v;
                } else if (degrees == 270) {
                    // Counter-clockwise quarter turn: source (x, y) lands in row width-1-x, column
                    // y, so the top-left pixel moves to the bottom-left corner.
                    out[(width - 1 - x) * height + y] = v;
                } else {
                    // Any other angle is handled as 180, with both axes reversed.
                    out[(height - 1 - y) * width + (width - 1 - x)] = v;
                }
            }
        }
        return out;
    }
}
