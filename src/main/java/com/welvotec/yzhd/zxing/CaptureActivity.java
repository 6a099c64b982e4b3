/*
 * Shows the camera preview on a SurfaceView built in code. The camera is opened once the surface
 * exists and released when the surface goes or the activity is destroyed. Each preview frame is
 * skipped while a decode is running or after a result was delivered; otherwise it goes to a
 * single-thread executor. A successful decode posts back to the main thread, which sets RESULT_OK
 * with the text under SCANSTRING and finishes. mBusy is volatile because the executor clears it
 * while camera callbacks read it.
 */
package com.welvotec.yzhd.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 摄像头扫码：预览帧交给 zxing 解码，解出后以 RESULT_OK 返回，extra "SCANSTRING" 为条码内容。
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	public static final String SCANSTRING = "SCANSTRING";
	private static final String TAG = "yzhd.CaptureActivity";
	private Camera mCamera;
	private final ExecutorService mDecoder = Executors.newSingleThreadExecutor();
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private volatile boolean mBusy = false;
	private boolean mDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		SurfaceView preview = new SurfaceView(this);
		root.addView(preview);
		TextView hint = new TextView(this);
		hint.setText("将条码放入取景框内");
		hint.setTextColor(0xFFFFFFFF);
		root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
		preview.getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() returns null when the device has no back-facing camera, which leaves
			// the screen without a preview.
			mCamera = Camera.open();
			if (mCamera == null) {
				return;
			}
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, "camera: " + e);
			releaseCamera();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (mBusy || mDone) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int w = size.width;
		final int h = size.height;
		// Set before submitting, so frames that arrive meanwhile are dropped rather than queued;
		// at most one frame decodes at a time.
		mBusy = true;
		mDecoder.execute(new Runnable() {
			public void run() {
				final String text = decode(data, w, h);
				// Cleared before posting, so after a failed decode the next frame is tried.
				mBusy = false;
				if (text != null) {
					mMain.post(new Runnable() {
						public void run() {
							finishWith(text);
						}
					});
				}
			}
		});
	}

	/** 解一帧 NV21 图像，解不出时为 null */
	public static String decode(byte[] nv21, int width, int height) {
		try {
			// The crop spans the whole frame, unmirrored, and only the leading luminance plane of
			// the NV21 bytes is read.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
			Result r = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			return r.getText();
		} catch (ReaderException | IllegalArgumentException e) {
			// Either exception yields null, so scanning simply continues with later frames.
			return null;
		}
	}

	private void finishWith(String text) {
		// Once mBusy is cleared, a second decode can post its result before the first finishes;
		// this guard keeps the result from being set twice.
		if (mDone) {
			return;
		}
		mDone = true;
		setResult(RESULT_OK, new Intent().putExtra(SCANSTRING, text));
		finish();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// Removing the callback first stops frames from arriving during stop and release.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Also covers a destroy without surfaceDestroyed; a second call does nothing because
		// mCamera is nulled.
		releaseCamera();
		mDecoder.shutdownNow();
		super.onDestroy();
	}
}
