/*
 * Portrait barcode scanner screen that returns the first decoded value to its caller. onCreate
 * builds the UI in code and asks for camera permission. The camera is opened only once the preview
 * surface exists, from onResume, surfaceCreated or onRequestPermissionsResult, whichever finds it
 * ready. A successful open creates a BaseCaptureActivityHandler bound to the CameraManager2
 * singleton, with handleDecode as its result callback. onPause drops that handler and closes the
 * camera, so each resume reopens it.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.BaseCaptureActivityHandler;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderView2;

import java.io.IOException;

/**
 * 普通扫码：扫到一个条码就以 RESULT_OK 返回，extra "SCANSTRING" 为条码内容；按返回键为 RESULT_CANCELED。
 * 界面在代码里搭（预览 + 取景框 + 提示），不用布局文件。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 100;

    private BaseCaptureActivityHandler<CaptureActivity> handler;
    private ViewfinderView2 viewfinderView;
    private SurfaceView surfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can open the
     * camera at once or must wait for the surface callback.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before any CameraManager2.get(). Passing the Application keeps the same
        // singleton across recreations of this screen.
        CameraManager2.init(getApplication());

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Drawn over the preview because it is added after the SurfaceView in the same
        // FrameLayout.
        viewfinderView = new ViewfinderView2(this, null);
        root.addView(viewfinderView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tip = new TextView(this);
        tip.setText("将条码放入框内，即可自动扫描");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(16);
        tip.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        tipParams.bottomMargin = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(tip, tipParams);
        setContentView(root);

        // Without the permission, opening the camera can throw; initCamera then returns quietly,
        // and the grant callback retries.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        // A surface that survived the pause will not call surfaceCreated again, so the camera is
        // opened here. Otherwise surfaceCreated does it.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set to null so the next initCamera builds a fresh decoder for the reopened camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        // Runs on every pause, even if the camera never opened; closeDriver does nothing in that
        // case.
        CameraManager2.get().closeDriver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        // An empty result array counts as a denial and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If the surface is not ready yet, surfaceCreated opens the camera instead.
            if (hasSurface) {
                initCamera(surfaceView.getHolder());
            }
        } else {
            Toast.makeText(this, "没有相机权限，无法扫码", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** 打不开摄像头时不建解码 Handler，界面只显示取景框 */
    private void initCamera(SurfaceHolder holder) {
        // Any failure leaves handler null. No frames are decoded and only the viewfinder shows
        // until a later retry.
        try {
            CameraManager2.get().openDriver(holder);
            CameraManager2.get().setCameraDisplayOrientation(this);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // An existing handler is kept, so a repeated successful call does not create a second
        // decoder.
        if (handler == null) {
            handler = new BaseCaptureActivityHandler<CaptureActivity>(this, CameraManager2.get(), null, null,
                    this::handleDecode, () -> viewfinderView.drawViewfinder(), () -> viewfinderView) {
            };
        }
    }

    /** 解码 Handler，测试可经它 decodeFrame 送一帧 */
    public Handler getHandler() {
        return handler;
    }

    /** 扫到条码：带回 SCANSTRING 并关闭 */
    public void handleDecode(Result result, Bitmap barcode) {
        viewfinderView.drawResultBitmap(barcode);
        Intent data = new Intent();
        // Callers read the barcode text from the SCANSTRING extra.
        data.putExtra("SCANSTRING", result.getText());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening twice when onResume already handled an existing surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is reset; the camera is closed in onPause.
        hasSurface = false;
    }
}
