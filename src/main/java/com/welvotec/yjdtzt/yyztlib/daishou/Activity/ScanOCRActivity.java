/*
 * Runs a frame-by-frame OCR loop over the camera preview and returns the phone numbers it reads.
 * The recognizer is initialised, fed and released on one single-thread executor, so those calls
 * never overlap and run in submission order; each result is handed back on the UI thread. A frame
 * is requested only when the camera is open and the recognizer is ready. Each processed frame then
 * either ends the loop through onRecognized or requests the next frame. Subclasses override
 * onRecognized to act on the recognised lines differently.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.intsig.exp.sdk.ExpScannerCardUtil;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 拍照识别面单上的电话（DsjsActivity、PlqsBlActivity、YjxqActivity 以 extra type="phone"、请求码 3 打开）。
 * 相机预览帧逐帧交给快递面单 OCR（intsig ExpScannerCardUtil），连续两帧结果相同才采用；
 * 识别到电话后以 RESULT_OK 返回 extra "result"：号码，多个时以 \n 分隔。
 * PreviewActivityAuto 继承本类的相机与识别，只改写 onRecognized。
 */
public class ScanOCRActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    // 识别在单独线程中按顺序执行：初始化、逐帧识别、释放
    private final ExecutorService ocrThread = Executors.newSingleThreadExecutor();
    private final ExpScannerCardUtil expScannerCardUtil = new ExpScannerCardUtil();
    /**
     * Set on the UI thread once initRecognizer returns 0. Until then requestFrame does nothing, so
     * frames never reach an uninitialised recognizer.
     */
    private boolean ocrReady = false;
    private Camera mCamera;
    /**
     * Text of the previously processed frame, compared with the current one so that a result is
     * accepted only after two identical reads in a row.
     */
    private String lastResult;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_scan_ocr;
    }

    @Override
    public void initView() {
        setLeftBtn();
        setHeaderTitle("识别电话号码");
        ((SurfaceView) findViewById(R.id.sv_ocr_preview)).getHolder().addCallback(this);
        // requestFrame needs both the camera and the recognizer, so whichever finishes second,
        // this init or surfaceCreated, triggers the first frame.
        ocrThread.execute(() -> {
            final int res = expScannerCardUtil.initRecognizer(getApplication(), SoapSend1.ocrKey);
            runOnUiThread(() -> {
                if (res == 0) {
                    ocrReady = true;
                    requestFrame();
                } else if (!isFinishing()) {
                    new MessageDialog(this).ShowErrDialog("识别库初始化失败，错误码:" + res);
                }
            });
        });
    }

    protected void setHeaderTitle(String title) {
        ((TextView) findViewById(R.id.tv_header_title)).setText(title);
    }

    /**
     * 识别结果。type 0 只有条码，1 只有电话，2 第一行条码、其后电话。返回 true 表示已处理，不再取帧。
     */
    protected boolean onRecognized(int type, String[] lines) {
        List<String> phones = new ArrayList<String>();
        if (type == 1 || type == 2) {
            // For type 2 the sublist starts at index 1 to skip the barcode line. For example, type
            // 2 with lines [code, a, " ", b] gives "a\nb"; blank lines are dropped after trimming.
            for (String line : Arrays.asList(lines).subList(type == 2 ? 1 : 0, lines.length)) {
                if (line.trim().length() > 0) {
                    phones.add(line.trim());
                }
            }
        }
        // Type 0, or only blank phone lines, gives an empty list; returning false lets the caller
        // ask for another frame.
        if (phones.isEmpty()) {
            return false;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", TextUtils.join("\n", phones)));
        finish();
        return true;
    }

    // 要一帧预览（识别完一帧再要下一帧）
    protected void requestFrame() {
        // setOneShotPreviewCallback delivers a single frame, so the loop continues only when a
        // processed result calls this again. At most one frame is therefore waiting for
        // recognition at a time.
        if (mCamera != null && ocrReady) {
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The preview size is read before queuing, so the background task never touches the camera
        // object.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        ocrThread.execute(() -> {
            final String str = expScannerCardUtil.commonRecognizeExpBox(data, size.width, size.height,
                    new int[]{0, 0, size.width, size.height});
            final int type = expScannerCardUtil.getRecognizeType();
            runOnUiThread(() -> {
                // A frame counts only if its text is non-empty and equals the previous frame's
                // text. Reads A, A confirm on the second frame; reads A, B, A never confirm.
                // lastResult is updated on every frame, including empty ones, so an empty read
                // breaks a run.
                boolean confirmed = !TextUtils.isEmpty(str) && str.equals(lastResult);
                lastResult = str;
                // onRecognized is called only for confirmed text, and the loop stops only when it
                // returns true; every other case requests the next frame.
                if (!(confirmed && onRecognized(type, str.split("\n")))) {
                    requestFrame();
                }
            });
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // if there is none, hence the explicit throw.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is applied only when the device lists it; otherwise the
            // default parameters are left unchanged.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            requestFrame();
        } catch (Exception e) {
            // Releases a camera that opened but failed later in setup, and leaves mCamera null so
            // requestFrame does nothing.
            surfaceDestroyed(holder);
            new MessageDialog(this).ShowErrDialog("无法打开摄像头");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            Camera camera = mCamera;
            // mCamera is cleared before release, so a pending UI callback that calls requestFrame
            // sees null instead of a released camera.
            mCamera = null;
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release is queued behind any recognition still waiting in the executor, so it runs after
        // them. shutdown lets the queued tasks finish but accepts no new ones.
        ocrThread.execute(() -> expScannerCardUtil.releaseRecognizer());
        ocrThread.shutdown();
    }
}
