/*
 * Runs a camera screen that reads a barcode from live preview frames, looks the item up over SOAP,
 * takes a photo and submits it. Preview frames go from onPreviewFrame into DetectThread, whose
 * recognizer output passes through recognizeCard and showView; a long enough barcode sets mYjhm
 * and starts a lookup. Every server call takes the same path: a caller sets the showFlag field,
 * showWaitingDialog runs doTimeMethod on the thread pool, and message 1 makes myHandler call
 * doReturnMethod on the main thread, which may chain the next call. The state field moves between
 * scanning (0), photo taking (1) and photo confirmation (2), with restNew and restCarema as the
 * two reset points. Photos come from the last preview frame or the gallery; they are scaled,
 * watermarked with the time, compressed with Luban and shown through message 10001.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.GTApplication;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoundUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.BeanPzck;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dsjs;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Khqj;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.KcpdScanYjhmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.intsig.exp.sdk.ExpScannerCardUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import uk.co.senab.photoview.PhotoView;

/**
 * Registered as the camera's preview callback, so every frame lands in onPreviewFrame. It is also
 * the AutoFocusCallback passed by autoFocus, and its onAutoFocus does nothing, so the periodic
 * focus requests expect no answer.
 */
@SuppressLint("NewApi")
public class PzckActivity extends Activity implements PreviewCallback,AutoFocusCallback{
	private Context context;
	private PhotoView pv;
	private ImageView iv_saveLocal;
	private ImageView iv_carema;
	private ImageView iv_back;
	private ImageView iv_flash;
	private RelativeLayout rl_carema;
	private RelativeLayout layout_code;
	private ImageView iv_code_del;
	private ImageView iv_switch;
	private ImageView iv_wlgs;
	private TextView tv_xc;
	private TextView tv_title;
	private LinearLayout layout_other;
	private LinearLayout layout_info;
	private LinearLayout layout_info_all;
	private LinearLayout layout_info_content;
	private LinearLayout layout_saveLocal;
	private LinearLayout layout_inputCode;
	private LinearLayout layout_flash;
	private TextView tv_code;
	private TextView tv_yjhm;
	private TextView tv_wlgs;
	private TextView tv_phone;
	private TextView tv_hjh;
	private TextView tv_dqyj_count;
	private TextView tv_other_count;
	private TextView tv_dqyj_check;
	private TextView tv_dqyj_close;
	private TextView tv_remark;
	private TextView tv_cancel;
	private TextView tv_sure;
	/**
	 * Latest preview frame in NV21 layout, replaced on every onPreviewFrame. The shutter builds
	 * the photo from this array with bmpWidth and bmpHeight, not from the picture data the camera
	 * hands back.
	 */
	private byte[] imagePreBytes;
	/**
	 * Launch parameters from the "bean" extra, or an empty bean. getType() picks the flow: 0
	 * starts in scan state and needs a lookup before the photo, while the other types start
	 * straight in photo state with the item taken from the bean. Type 1 also shows the gallery
	 * button, and type 2 submits through showFlag 2.
	 */
	private BeanPzck mBeanPzck;
	/**
	 * Result map of the showFlag 1 lookup; rest below holds the result of every other call. Both
	 * are written on a pool thread in doTimeMethod and read on the main thread in doReturnMethod,
	 * so they are only valid once message 1 arrives.
	 */
	private HashMap<String, Object> restPostInfo;
	private HashMap<String, Object> rest;
	/**
	 * Built from the first row of a successful lookup and cleared by restNew. The confirm button
	 * and the photo display read it when the bean type is 0, so in that flow they expect a
	 * successful lookup first.
	 */
	private Dsjs dsjs;
	private SoundUtil soundUtil;
	/**
	 * Path of the compressed photo now shown; the confirm button refuses to submit while it is
	 * empty or null.
	 */
	private String photoFilePath;
	private Bitmap mBmp;
	/**
	 * App photo folder: Temp.jpg and its Luban outputs live here, and deletePic empties it after a
	 * submission and when the screen is destroyed.
	 */
	private File fileDir;
	private File bmpFile;
	private View view;
	/**
	 * Created on the first preview frame and stopped in onDestroy. It serves the whole life of the
	 * screen and is not recreated when the camera is reopened.
	 */
	private DetectThread mDetectThread = null;
	private Preview mPreview = null;// Preview类，实现Camera与viewFinder间的数据通路
	private Camera mCamera = null;// Camera对象
	private float mDensity = 2.0f;
	private ExpScannerCardUtil expScannerCardUtil = null;
	private int numberOfCameras;// 摄像头个数
	private String mImageFolder = Environment.getExternalStorageDirectory()
			+ "/idcardscan/";// 日志目录
	private int bmpWidth;
	private int bmpHeight;
	private int mColorNormal = 0xFF2A7DF3;
	private int mColorMatch = 0xFF01D2FF;
	/**
	 * Passed to recognizeCard as tg. False splits a reading by the recognizer's type code; true
	 * splits any two-line reading into barcode and phone.
	 */
	boolean boolTg = false;
	/**
	 * When true, onPreviewFrame skips the periodic focus loop and surfaceChanged calls
	 * focusOnTouch instead.
	 */
	boolean mBoolAutoFocus = false;// 是否开启了自动对焦
	/**
	 * Cleared by the shutter, so neither the focus loop nor a touch starts focusing during
	 * capture; restNew and restCarema set it again.
	 */
	boolean canAutoFocus = true;// 是否允许对焦
	/**
	 * False on the first startCarema, where the SurfaceHolder callbacks do the preview setup
	 * themselves. Later calls replay surfaceCreated and surfaceChanged by hand with the surface's
	 * current size, so a reopened camera gets a display and a preview size even if the surface is
	 * not recreated.
	 */
	boolean mNeedInitCameraInResume = false;// resume时是否需要初始化Camera

	private static final int MSG_AUTO_FOCUS = 100;// 对焦
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTO_FOCUS:
				autoFocus();
				mHandler.removeMessages(MSG_AUTO_FOCUS);
				mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 2000);
				break;
			}
		}
	};
	boolean isFocus = false;// 界面是否点击了屏幕
	boolean isVertical = true;// 是否竖屏
	private int countPre = 0;
	/**
	 * Collects barcode-plus-phone strings; recognizeCard clears it once it holds 3 entries, so it
	 * stays at 3 or fewer.
	 */
	private Set<String> setResultSet = new HashSet<String>();// 是否去重的结果集
	/**
	 * Previous raw reading; a reading is accepted only when two consecutive frames give the same
	 * string.
	 */
	String lastRecgResultString = null;// 上次识别的结果
	private TextView mResultValue = null;// 结果显示
	private TextView mResultValueAll = null;// 结果显示

	public static boolean boolSystem = false;// 是否是小米或华为系统

	int screenwidth = 0;
	int screenheight = 0;
	/**
	 * Lets DetectView.onDraw rescale borderHeightVar and borderHeightFromTop on its first draw
	 * only; later draws would otherwise divide them again.
	 */
	private int scanScaleCount = 0;// 扫描的区域只需要放大一次
	/**
	 * Scan box in the order top, left, bottom, right, filled by getPositionWithArea. The detect
	 * thread refills it in frame coordinates just before each recognition, and DetectView fills it
	 * in view coordinates while drawing.
	 */
	int[] borderLeftAndRight = new int[4];// 扫描边框
	/**
	 * Height of the scan box in dp. initCameraUi replaces this default with the screen height
	 * minus borderHeightFromTop, so the box reaches the bottom of the screen.
	 */
	float borderHeightVar = 150;// 获取变量的边框高度
	float borderHeightFromTop = 46;// 离顶部的距离
	float padding_leftrightVar = 0;

	/**
	 * Runs every server call through MyRunnable. Each call reads the showFlag field when it
	 * starts, so the field must be set before showWaitingDialog or execute.
	 */
	private ExecutorService mThreadPools = Executors.newFixedThreadPool(4);
	private ProgressDialog waitingDialog = null;
	/**
	 * Gate for the recognizer: showView clears it before looking anything up, and it is set again
	 * only by message 20002 or when a reading is rejected, so one barcode starts at most one
	 * lookup.
	 */
	private boolean canScan = true;//是否可以扫码
	private boolean keyBoardIsShowing = false;// 手动输入状态
	private int state = 0;//手机当前界面 0：扫码 1：拍照 2：确认照片
	private int showFlag = 0;//0:默认 1：根据邮件号获取邮件信息 2：出库 3：上传图片
	//4：退件登记 5:根据手机号获取待取件数
	private int scanCodeDelayed = 0;//延迟扫码时间
	private boolean isLight = false;//是否开启闪光灯
	
	/**
	 * Current number; a non-empty value in scan state makes startCarema repeat the lookup when the
	 * screen comes back.
	 */
	private String mYjhm = "";//已知邮件号码
	private String mYjlsh = "";//已知邮件流水号
	private String mPhone = "";//用户手机号
	
	private ConfirmDialog cfDialog;
	
	@SuppressLint("InlinedApi")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The dialog closes before the result is handled; when doReturnMethod chains
				// another call straight onto the pool, that call runs with no dialog showing.
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				doReturnMethod();
				break;
			case 20000:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 20002:
				canScan = true;//可以扫码
				scanCodeDelayed = 0;
				break;
			// msg.obj is a File from the shutter path and a String from the gallery path;
			// toString() yields the path in both cases.
			case 10001:
				// The previous photo bitmap is released before the new one is decoded, so retakes
				// do not pile up full-size bitmaps.
				if(mBmp!=null&&!mBmp.isRecycled()){
					mBmp.recycle();
					mBmp=null;
				}
				canScan = false;//不可以继续扫码
				photoFilePath = msg.obj.toString();
				mBmp = BitmapFactory.decodeFile(photoFilePath);
				pv.setImageBitmap(mBmp);
				pv.setVisibility(View.VISIBLE);
				state = 2;//确认照片
				layout_code.setVisibility(View.GONE);
				// Type 0 shows the data from the lookup in dsjs; other types show the data from
				// the launch bean.
				if(mBeanPzck.getType()==0){
					iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsid(dsjs.getWlgsid())));
					tv_yjhm.setText(dsjs.getYjhm());
					tv_wlgs.setText(dsjs.getWlgsmc());
					tv_phone.setText(dsjs.getDh());
					tv_hjh.setText(dsjs.getHh());
				}else{
					iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsid(mBeanPzck.getWlgsid())));
					tv_yjhm.setText(mBeanPzck.getYjhm());
					tv_wlgs.setText(mBeanPzck.getWlgsmc());
					tv_phone.setText(mBeanPzck.getSjrdh());
					tv_hjh.setText(mBeanPzck.getHjh());
				}
				layout_info.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	private final int mRequestCode = 100;// 权限请求码
	/**
	 * The three are requested together; initPermission asks for the whole array even when only
	 * some are missing.
	 */
	String[] permissions = new String[] { Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE };
	List<String> mPermissionList = new ArrayList<>();
	private boolean hasAllPermission = false;// 是否拥有全部权限
	AlertDialog mPermissionDialog;// 系统权限管理页面的参数设置对话框

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDensity = getResources().getDisplayMetrics().density;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		Window window = getWindow();
		// requestWindowFeature has to run before setContentView, because the framework rejects
		// window features once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		JKUtil.setCacheObject(context);
		fileDir = new File(JKUtil.getFilePath(context, "/Photo/"));
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.activity_pzck, null);
		setContentView(v);
		view = v;
		// initCameraUi runs before any permission check because it only reads the launch bean and
		// wires up the views; the camera surface is built later by setSurface.
		initCameraUi();

		// checkFreeSpace needs more than 5 MiB of external storage; the warning does not stop the
		// screen.
		if (!checkFreeSpace()) {
			//存储空间不足，请进行清理
			cfDialog = new ConfirmDialog(context, "提示",
					"存储空间不足，请进行清理", false);
			cfDialog.show();
		}

		// From Android 6 permissions are granted at run time, so setSurface waits for
		// initPermission or the request result; older versions hold them from install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 检查是否有权限
			initPermission();
		}
		else {
			hasAllPermission = true;
			setSurface();
		}
	}

	@Override
	protected void onResume() {
		// The camera is opened here and released in onPause, so every return to the screen opens
		// it afresh; without all permissions it stays closed.
		super.onResume();

		if (hasAllPermission) {
			startCarema();
		}
	}

	/**
	 * Opening can fail when another app holds the camera. The method then returns with mCamera
	 * null, and every camera use (the shutter and the photo's preview restart too) checks for that.
	 */
	private void startCarema() {
		try {
			// 打开相机
			mCamera = Camera.open(defaultCameraId);
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Gives Preview the camera, so its measuring can pick a preview size from the supported
		// list.
		mPreview.setCamera(mCamera);
		setDisplayOrientation();// 设置预览方向
		try {
			// 设置预览回调 摄像头捕获帧数据
			mCamera.setPreviewCallback(PzckActivity.this);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (mNeedInitCameraInResume) {
			mPreview.surfaceCreated(mPreview.mHolder);
			mPreview.surfaceChanged(mPreview.mHolder, 0,
					mPreview.mSurfaceView.getWidth(),
					mPreview.mSurfaceView.getHeight());
		}
		mNeedInitCameraInResume = true;

		// 重新进来，有单号，进行查询
		if (state == 0 && !TextUtils.isEmpty(mYjhm)) {
			// Only scan state repeats the lookup; after a photo (state 1 or 2) the item stays as
			// it is.
			showFlag = 1;
			showWaitingDialog(1);
		}
	}

	/** 扫描预览 */
	
	private int defaultCameraId;

	@SuppressLint("InlinedApi")
	private void setSurface() {
		rl_carema = (RelativeLayout) view.findViewById(R.id.rl_surface_pzck);
		rl_carema.removeAllViews();
		mPreview = new Preview(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// -1 is RelativeLayout.TRUE, the value that turns a rule without an anchor on.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

		rl_carema.addView(mPreview, params);

		numberOfCameras = Camera.getNumberOfCameras(); // 获取摄像头个数

		CameraInfo cameraInfo = new CameraInfo();
		// defaultCameraId keeps its default of 0 when no back-facing camera is found.
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
				defaultCameraId = i;
				break;
			}
		}

		mPreview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A touch asks for one autofocus without a callback; returning false leaves the
				// touch unconsumed.
				if (mCamera != null && canAutoFocus) {
					mCamera.autoFocus(null);
				}
				return false;
			}
		});
		expScannerCardUtil = new ExpScannerCardUtil();
		getIntent();
		// Recognizer setup runs off the main thread. onPostExecute treats any non-zero result as
		// an error code and only reports it, leaving the screen open.
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {

				return expScannerCardUtil.initRecognizer(getApplication(),SoapSend1.ocrKey);
			}

			protected void onPostExecute(Integer res) {
				if (res != 0) {
					new AlertDialog.Builder(context)
							.setTitle("初始化失败")
							.setMessage("识别库初始失败,请检查 app key是否正确\n,错误码:"+ res)
							.setCancelable(false)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create().show();
				}
			}

		}.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The torch is switched off and its icon reset, so the flag and the button agree when the
		// camera is reopened. mCamera is nulled before release, so code that checks it, such as
		// the shutter callback, does not touch a released camera.
		if (mCamera != null) {
			Camera cm = mCamera;
			try{
				Camera.Parameters mParameters = mCamera.getParameters();
				isLight = false;
				mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				iv_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_flash_off));
				mCamera.setParameters(mParameters);
			}catch (RuntimeException e){
				e.printStackTrace();
			}
			mCamera = null;
			cm.setOneShotPreviewCallback(null);
			// Preview's own reference is cleared too, because it keeps a separate copy of the
			// camera.
			mPreview.setCamera(null);
			cm.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (expScannerCardUtil != null) {
			expScannerCardUtil.releaseRecognizer();
		}

		// stopRun queues a one-byte frame that the detect loop treats as its stop signal.
		if (mDetectThread != null) {
			mDetectThread.stopRun();
		}
		
		soundUtil.destroy();
		
		if(mBmp!=null&&!mBmp.isRecycled()){
			mBmp.recycle();
			mBmp=null;
		}
		
		// deletePic empties the photo folder on a background thread, and only when permissions
		// were granted.
		deletePic();
		
		// Ends the autofocus loop started on the first preview frame.
		mHandler.removeMessages(MSG_AUTO_FOCUS);

	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {

	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

		Size size = camera.getParameters().getPreviewSize(); // 获取预览大小
		imagePreBytes = data;

		if (mDetectThread == null) {
			mDetectThread = new DetectThread();
			mDetectThread.start();
			if (!mBoolAutoFocus) {
				// 200ms后开始定时自动对焦
				mHandler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 200);
			}
		}

		// Stored with imagePreBytes, so the shutter decodes the frame with the size it was
		// captured at.
		bmpWidth = size.width;
		bmpHeight = size.height;

		mDetectThread.addDetect(data, size.width, size.height);
	}

	private void showFailedDialogAndFinish() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.fail_to_contect_camcard)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PzckActivity.this.finish();
							}
						}).create().show();
	}

	// 识别结果通道
	private void resumePreviewCallback() {
		// Called by the detect thread after each recognition to ask the camera for another frame;
		// does nothing while the camera is closed.
		if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(PzckActivity.this);
		}
	}

	// 旋转预览方向
	private void setDisplayOrientation() {
		// Rotates the preview for a back-facing camera: (sensor orientation - display rotation +
		// 360) % 360. For example, a sensor at 90 with the display at 0 gives 90, and with the
		// display turned to 90 it gives (90 - 90 + 360) % 360 = 0.
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(defaultCameraId, info);
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		int result = (info.orientation - degrees + 360) % 360;
		mCamera.setDisplayOrientation(result);
	}

	/**
	 * Reads the system build.prop and answers true when any of the listed keys exists. A true
	 * answer is cached in boolSystem; a false one is checked again on the next call. If the file
	 * cannot be read, the properties stay empty and the answer is false.
	 */
	public static boolean boolMiuiSystem() {
		if (boolSystem) {
			return true;
		}
		// 是否是小米或华为系统
		Properties prop = new Properties();
		try {
			prop.load(new FileInputStream(new File(Environment
					.getRootDirectory(), "build.prop")));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (prop.getProperty("ro.miui.ui.version.code", null) != null
				|| prop.getProperty("ro.miui.ui.version.name", null) != null
				|| prop.getProperty("ro.miui.internal.storage", null) != null
				|| prop.getProperty("ro.build.hw_emui_api_level", null) != null
				|| prop.getProperty("ro.build.version.emui", null) != null
				|| prop.getProperty("ro.confg.hw_systemversion", null) != null) {
			boolSystem = true;
		}
		else {
			boolSystem = false;
			return false;
		}
		return true;
	}

	// 触摸对焦
	private void focusOnTouch() {
		// Focus target: a square as wide as the surface, centred horizontally and on the middle of
		// the scan box.
		int x = mPreview.mSurfaceView.getWidth() / 2;
		int y = JKUtil.dip2px(PzckActivity.this, borderHeightFromTop) + JKUtil.dip2px(PzckActivity.this, borderHeightVar) / 2;

		int l = mPreview.mSurfaceView.getWidth() / 2;

		Rect rect = new Rect(x - l, y - l, x + l, y + l);

		// Maps view pixels to camera focus coordinates, -1000 to 1000 on each axis. Example on a
		// 1080 x 1920 surface with y = 600: left 0 gives -1000, right 1080 gives 1000, top 60
		// gives 60 * 2000 / 1920 - 1000 = -938, and bottom 1140 gives 187.
		int left = rect.left * 2000 / mPreview.mSurfaceView.getWidth() - 1000;
		int top = rect.top * 2000 / mPreview.mSurfaceView.getHeight() - 1000;
		int right = rect.right * 2000 / mPreview.mSurfaceView.getWidth() - 1000;
		int bottom = rect.bottom * 2000 / mPreview.mSurfaceView.getHeight()
				- 1000;
		// 如果超出了(-1000,1000)到(1000, 1000)的范围，则会导致相机崩溃
		left = left < -1000 ? -1000 : left;
		top = top < -1000 ? -1000 : top;
		right = right > 1000 ? 1000 : right;
		bottom = bottom > 1000 ? 1000 : bottom;
		focusOnRect(new Rect(left, top, right, bottom));
	}

	@SuppressLint("InlinedApi")
	protected void focusOnRect(Rect rect) {
		if (mCamera != null) {
			Parameters parameters = mCamera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// 自动对焦
			if (focusModes
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			else if (focusModes.contains(Parameters.FOCUS_MODE_FIXED)) {
				parameters.setFocusMode(Parameters.FOCUS_MODE_FIXED);
			}
			else if (focusModes.contains(Parameters.FOCUS_MODE_INFINITY)) {
				parameters.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
			}
			else {
				parameters.setFocusMode(focusModes.get(0));
			}
			mCamera.cancelAutoFocus();
			if (parameters.getMaxNumFocusAreas() > 0) {
				List<Area> focusAreas = new ArrayList<Area>();
				focusAreas.add(new Area(rect, 1000));
				parameters.setFocusAreas(focusAreas);
			}
			mCamera.setParameters(parameters);
		}
	}

	public boolean isSupported(String value, List<String> supported) {
		// A null list counts as unsupported.
		return supported == null ? false : supported.indexOf(value) >= 0;
	}

	private void autoFocus() {
		// Called every 2000 ms by mHandler; skipped while canAutoFocus is false. Exceptions from
		// the camera are only logged, so the loop keeps going.
		if (mCamera != null) {
			try {
				if (canAutoFocus) {
					mCamera.autoFocus(PzckActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 识别条码和电话
	public int recognizeCard(byte[] data, int format, int rotation,
			int[] borderleftandright, boolean tg) {
		// A reading counts only when the same raw string comes from two frames in a row; the first
		// frame just stores it. For a confirmed string with tg false, the recognizer's type
		// decides the split: type 0 is all barcode, type 1 all phone, type 2 a barcode line then a
		// phone line, each trimmed. Every path returns 0, so DetectThread never stops on this
		// result.
		long time1 = System.currentTimeMillis();

		String str = expScannerCardUtil.commonRecognizeExpBox(data, format,
				rotation, borderleftandright);

		if (str != null) {
			if (lastRecgResultString == null) {
				lastRecgResultString = str;
			}
			else {
				if (str.equals(lastRecgResultString)) {
					// time2 - time1 is the recognition time of this frame alone, passed on with
					// the result.
					long time2 = System.currentTimeMillis();

					int type = expScannerCardUtil.getRecognizeType();
					String[] results = str.split("\n");
					String phone = "";
					String text = "";
					Log.d("fox", "分割位置:" + str.indexOf("\n") + ",type:"
							+ type);
					if (!tg) {
						if (type == 0) {
							text = str;
							phone = "";
						}
						else if (type == 1) {
							text = "";
							phone = str;
						}
						else if (type == 2) {
							text = results[0];
							phone = results[1];
							Log.d("fox", "bar:" + results[0] + ",phone:"
									+ results[1]);
							phone = phone.trim();
							text = text.trim();
						}

					}
					else {
						// 不区分电话和条码
						if (results.length == 2) {
							// With tg true only a reading of exactly two lines is split; any other
							// line count leaves both fields empty.
							text = results[0];
							phone = results[1];
							Log.d("fox", "bar:" + results[0] + ",phone:"
									+ results[1]);
							phone = phone.trim();
							text = text.trim();
						}

					}

					if (setResultSet.size() >= 3) {
						// 满3条清空一次
						setResultSet.clear();
					}

					Log.d("fox", "bar:" + text + ",phone:" + phone
							+ ",result:" + str);
					setResultSet.add(phone + text);

					showView(phone, text, (time2 - time1) + "ms");

					// Keeping the string means a third identical frame confirms it again; canScan
					// in showView stops repeats from starting new lookups.
					lastRecgResultString = str;
				}
				else {
					// 重置lastRecgResultString
					lastRecgResultString = str;
				}
			}
		}
		return 0;
	}

	public Map<String, Float> getPositionWithArea(int newWidth, int newHeight,
			float scale, float scaleH) {
		// Converts the scan box into pixels for a target of newWidth by newHeight. In portrait the
		// box spans the width minus padding_leftrightVar on each side and starts at
		// borderHeightFromTop; scale and scaleH stretch the dp values to the target. With the
		// default padding of 0, left is 0 and right is newWidth. When isVertical is false every
		// edge stays 0. The result also overwrites borderLeftAndRight.
		float borderHeight = JKUtil.dip2px(PzckActivity.this, borderHeightVar)
				* scaleH;
		Map<String, Float> result = new HashMap<String, Float>();
		float left = 0, right = 0, top = 0, bottom = 0;

		if (isVertical) {
			int padding_leftright = JKUtil.dip2px(PzckActivity.this,
					padding_leftrightVar);
			int padding_top = JKUtil.dip2px(PzckActivity.this,
					borderHeightFromTop);

			left = padding_leftright * scale;
			right = newWidth - left;

			top = padding_top * scaleH;
			bottom = top + borderHeight;
		}

		borderLeftAndRight[0] = (int) top;
		borderLeftAndRight[1] = (int) left;
		borderLeftAndRight[2] = (int) bottom;
		borderLeftAndRight[3] = (int) right;

		Log.e("preview", "newWidth:" + newWidth + "newHeight:" + newHeight
				+ "scale:" + scale + ",scaleH:" + scaleH + ",border："
				+ Arrays.toString(borderLeftAndRight));

		result.put("left", left);
		result.put("right", right);
		result.put("top", top);
		result.put("bottom", bottom);

		return result;
	}

	/**
	 * Runs on the detect thread. canScan is cleared before the UI post, so later frames cannot
	 * start a second lookup. Only a barcode longer than 8 characters, seen while in scan state,
	 * starts the mail query; any other reading in scan state lets scanning go on.
	 */
	public void showView(String phone, String barcode, String time) {
		if(canScan){
			canScan = false;
			PzckActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(state == 0 && !TextUtils.isEmpty(barcode)){
						if(barcode.length() > 8){
							soundUtil.play("scanok");
							// Newlines are stripped before the number is used.
							mYjhm = barcode.replace("\n", "");
							showFlag = 1;
							showWaitingDialog(1);
						}else{
							canScan = true;
						}
					}else if(state == 0){
						canScan = true;
					}
				}
			});
		}
	}

	private void initCameraUi(){
		// Example: a 1920 px screen at density 3 is 640 dp tall, which leaves a 594 dp box below
		// the 46 dp top offset.
		borderHeightVar = JKUtil.px2dip(context, JKUtil.getScreenPix(context).heightPixels) - borderHeightFromTop;//获取变量的边框高度
		soundUtil =new SoundUtil(context);
		mBeanPzck = new BeanPzck();
		// The bean's state overrides the start state; for type 0 the restNew at the end of this
		// method sets scan state again and clears mYjhm.
		if(getIntent().hasExtra("bean")){
			mBeanPzck = (BeanPzck) getIntent().getSerializableExtra("bean");
			mYjhm = mBeanPzck.getYjhm();
			mYjlsh = mBeanPzck.getYjlsh();
			mPhone = mBeanPzck.getSjrdh();
			state = mBeanPzck.getState();
		}
		tv_title = (TextView) view.findViewById(R.id.tv_title_pzck);
		if(!TextUtils.isEmpty(mBeanPzck.getTitle())){
			tv_title.setText(mBeanPzck.getTitle());
		}else{
			tv_title.setText("拍照出库");
		}
		pv = (PhotoView) view.findViewById(R.id.iv_photo_pzck);
		iv_back = (ImageView) view.findViewById(R.id.iv_back_pzck);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PzckActivity.this.finish();
			}
		});
		waitingDialog = new ProgressDialog(PzckActivity.this);
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
		tv_xc = (TextView) findViewById(R.id.iv_xc_pzck);
		if(mBeanPzck.getType() == 1){
			tv_xc.setVisibility(View.VISIBLE);
		} else {
			tv_xc.setVisibility(View.GONE);
		}
		tv_xc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.PICK", null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 40000);
			}
		});
		layout_inputCode = (LinearLayout) view.findViewById(R.id.ll_inputyjhm_pzck);
		layout_inputCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final KcpdScanYjhmDialog dialog = new KcpdScanYjhmDialog(context);
				// Scanning pauses while the dialog is open; cancelling re-enables it through
				// restNew.
				canScan = false;
				dialog.setQuerenClick(new KcpdScanYjhmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick(String yjhm) {
						hideKeyboard();
						dialog.dismiss();
						// 单号需多于8位且不含"."
						if(!JKUtil.hasString(yjhm, ".") && yjhm.length() > 8){
							// A number that fails the check just closes the dialog without a
							// lookup.
							mYjhm = yjhm;
							showFlag = 1;
							showWaitingDialog(1);
						}
					}
				});
				dialog.setOnMmxgQuxiaoClick(new KcpdScanYjhmDialog.OnMmxgQuxiaoClick() {
					@Override
					public void onclick() {
						canScan = true;
						restNew();
						hideKeyboard();
						dialog.dismiss();
					}
				});
				dialog.show();
				keyBoardIsShowing = true;
				// After 100 ms, message 20000 toggles the soft keyboard so it opens over the
				// dialog; hideKeyboard toggles it back only while keyBoardIsShowing is set.
				myHandler.sendEmptyMessageDelayed(20000, 100);
			}
		});
		// Manual entry exists only in the scan-driven flow of type 0.
		if(mBeanPzck.getType() != 0){
			layout_inputCode.setVisibility(View.GONE);
		}
		iv_flash = (ImageView) view.findViewById(R.id.iv_flash_scan);
		layout_flash = (LinearLayout) view.findViewById(R.id.ll_flash_scan);
		layout_flash.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// With the camera closed this line throws NullPointerException, which the
					// RuntimeException catch also takes, so the tap then does nothing.
					Camera.Parameters mParameters = mCamera.getParameters();
					if(isLight){
						isLight = false;
						mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						iv_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_flash_off));
					}else{
						isLight = true;
						mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						iv_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_flash));
					}
					mCamera.setParameters(mParameters);
				}catch (RuntimeException e){
					e.printStackTrace();
				}
			}
		});
		iv_saveLocal = (ImageView) view.findViewById(R.id.iv_savelocal_check_pzck);
		// The preference is stored as the string "true" or "false" and read again on each tap;
		// sureResultPhotoUpdate reads the same key.
		if(Constant.myYyztPubProperty.getValue(Constant.KEY_SAVELOCAL_PZCK).equals("true")){
			iv_saveLocal.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_checked_scan));
		}else{
			iv_saveLocal.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unchecked_scan));
		}
		layout_saveLocal = (LinearLayout) view.findViewById(R.id.ll_savelocal_check_pzck);
		layout_saveLocal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Constant.myYyztPubProperty.getValue(Constant.KEY_SAVELOCAL_PZCK).equals("true")){
					Constant.myYyztPubProperty.setValue(Constant.KEY_SAVELOCAL_PZCK, "false");
					iv_saveLocal.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unchecked_scan));
				}else{
					Constant.myYyztPubProperty.setValue(Constant.KEY_SAVELOCAL_PZCK, "true");
					iv_saveLocal.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_checked_scan));
				}
			}
		});
		iv_carema = (ImageView) view.findViewById(R.id.iv_carema_pzck);
		iv_carema.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// mCamera is null when the camera failed to open; there is no picture to take.
				if (mCamera == null) {
					Toast.makeText(context, "相机未打开", Toast.LENGTH_SHORT).show();
					return;
				}
				// The shutter hides itself and stops focusing until restNew or restCarema.
				// takePicture stops the preview, and onSuccess restarts it.
				iv_carema.setVisibility(View.GONE);
				canAutoFocus = false;
				mCamera.takePicture(null, null, new PictureCallback() {
					
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						// The rotation angle is read from camera 0.
						CameraInfo cameraInfo=new CameraInfo();
						//得到摄像头信息
						Camera.getCameraInfo(0, cameraInfo);
						String photoDirPath=JKUtil.getFilePath(context, "/Photo/");
						File file = new File(photoDirPath +"/Temp.jpg");
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// 使用最后一帧预览数据生成照片
						YuvImage image = new YuvImage(imagePreBytes, ImageFormat.NV21, bmpWidth, bmpHeight, null);
						ByteArrayOutputStream outputstream = new ByteArrayOutputStream();

						image.compressToJpeg(new Rect(0, 0, bmpWidth, bmpHeight), 100, outputstream); // 将nv21格式图片，以质量100压缩成Jpeg，并得到JPEG数据流
						byte[] rawImage = outputstream.toByteArray();

						// The picture data given to this callback is not used: the photo is the
						// last NV21 preview frame, compressed to JPEG at quality 100 and decoded
						// as RGB_565, which takes half the memory of the default ARGB_8888.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						final Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
						try{
							BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
							Matrix matrix = new Matrix();
							// 按摄像头方向矫正图片
							matrix.postRotate(cameraInfo.orientation);
							// Rotating by the sensor orientation turns the photo upright; with a
							// 90-degree sensor, a 1920 x 1080 frame becomes 1080 x 1920.
							Bitmap NewBM=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

							// The photo is then scaled by compressScale and stamped with the
							// current time before being written to Temp.jpg.
							Bitmap ans = JKUtil.compressScale(NewBM);
							String currTime = StaticFuncs.getDateTime("yyyy-MM-dd HH:mm:ss");
							ans = JKUtil.createWaterBitmap(ans, currTime);

							//保存图片
							ans.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							bos.flush();
							bos.close();

							// All three bitmaps are released once the file is written; from here
							// on the file is the only copy.
							NewBM.recycle();
							ans.recycle();
							bitmap.recycle();
							
							// Luban writes a compressed copy into the same folder. Files of 100 KB
							// or less are not compressed, and the filter excludes empty paths and
							// GIFs.
							Luban.with(context).load(file).ignoreBy(100).setTargetDir(photoDirPath)
							.filter(new CompressionPredicate() {
								@Override
								public boolean apply(String path) {
									return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
								}
							})
							.setCompressListener(new OnCompressListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onSuccess(final File file) {
									// 压缩成功后调用，返回压缩后的图片文件
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
										Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
										Uri contentUri = Uri.fromFile(file);
										mediaScanIntent.setData(contentUri);
										GTApplication.getContext().sendBroadcast(mediaScanIntent);
									} else {
										GTApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
									}
									photoFilePath = file.getAbsolutePath();
									// The File itself goes in msg.obj; message 10001 switches to
									// the confirmation state.
									myHandler.obtainMessage(10001, file).sendToTarget();
									// mCamera is null when the screen was paused meanwhile;
									// onResume opens and previews it again.
									if (mCamera != null) {
										mCamera.startPreview();
									}
								}

								@Override
								public void onError(Throwable e) {
									// 当压缩过程出现问题时调用
									Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							}).launch();
						} catch (FileNotFoundException e){
							e.printStackTrace();
						} catch (IOException e ){
							e.printStackTrace();
						}
					}
				});
			}
		});

		// tv_other_count and tv_dqyj_count below both point at R.id.tv_dqyj_pzck, so resetting one
		// resets the other.
		layout_other = (LinearLayout) findViewById(R.id.ll_dqyj_pzck);//其它待取件
		tv_other_count = (TextView) view.findViewById(R.id.tv_dqyj_pzck);
		
		layout_info_content = (LinearLayout) view.findViewById(R.id.ll_info_content_pzck);
		layout_info = (LinearLayout) view.findViewById(R.id.ll_info_pzck);
		iv_switch = (ImageView) view.findViewById(R.id.iv_switch_info_pzck);
		iv_switch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(layout_info_content.getVisibility() == View.GONE){
					layout_info_content.setVisibility(View.VISIBLE);
				}else{
					layout_info_content.setVisibility(View.GONE);
				}
			}
		});
		layout_code = (RelativeLayout) view.findViewById(R.id.ll_code_pzck);//条码布局
		iv_code_del = (ImageView) view.findViewById(R.id.iv_delete_code_pzck);
		iv_code_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deleting the code drops the current number and returns to scanning.
				restNew();
			}
		});
		tv_code = (TextView) view.findViewById(R.id.tv_code_ckpz);
		tv_yjhm = (TextView) view.findViewById(R.id.tv_yjhm_info_pzck);
		iv_wlgs = (ImageView) view.findViewById(R.id.iv_wlgs_icon_pzck);
		tv_wlgs = (TextView) view.findViewById(R.id.tv_wlgs_pzck);
		tv_phone = (TextView) view.findViewById(R.id.tv_sjhm_pzck);
		tv_hjh = (TextView) view.findViewById(R.id.tv_hjh_pzck);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel_pzck);
		tv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				restNew();
			}
		});
		if(mBeanPzck.getType() != 0){
			tv_cancel.setVisibility(View.GONE);
		}
		tv_remark = (TextView) view.findViewById(R.id.tv_remark_pzck);
		tv_remark.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retake: returns to photo state with the same number; the old photo stays in the
				// folder until deletePic.
				restCarema();
			}
		});
		tv_sure = (TextView) view.findViewById(R.id.tv_qrck_pzck);
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chooses the first call of the submission chain. Type 0 uses showFlag 2 when
				// C_YJBZ was "1" and 4 otherwise, type 2 uses 2, and other types such as 1 go
				// straight to the upload, 3. Calls 2 and 4 chain into the upload on success.
				if (JKUtil.isNotEmptyString(photoFilePath)) {
					bmpFile = new File(photoFilePath);
					if(mBeanPzck.getType() == 0){
						if(dsjs.getYjbz().equals("1")){
							showFlag = 2;
						}else{
							showFlag = 4;
						}
						showWaitingDialog(1);
					}else{
						if(mBeanPzck.getType() == 2){
							showFlag = 2;
						}else{
							showFlag = 3;
						}
						showWaitingDialog(1);
					}
				} else {
					cfDialog = new ConfirmDialog(context, "提示","没有找到文件", false);
					cfDialog.show();
				}
			}
		});
		tv_dqyj_count = (TextView) view.findViewById(R.id.tv_dqyj_pzck);
		tv_dqyj_check = (TextView) view.findViewById(R.id.tv_checkdqj_pzck);
		tv_dqyj_close = (TextView) view.findViewById(R.id.tv_checkdqj_close_pzck);
		tv_dqyj_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_other.setVisibility(View.GONE);
			}
		});
		// Type 0 starts scanning; the other types already carry their item and start in photo
		// state.
		if(mBeanPzck.getType() == 0){
			restNew();
		}else{
			restCarema();
		}
	}

	/**
	 * Resets to scan state and clears the lookup. Scanning resumes only when message 20002 arrives
	 * after scanCodeDelayed ms, which is 0 by default and 2000 after a declined receipt.
	 */
	private void restNew(){
		mYjhm = "";
		tv_yjhm.setText("");
		tv_phone.setText("");
		tv_hjh.setText("");
		dsjs = null;
		state = 0;
		canAutoFocus = true;
		layout_inputCode.setVisibility(View.VISIBLE);
		layout_info.setVisibility(View.GONE);
		layout_code.setVisibility(View.GONE);
		iv_code_del.setVisibility(View.GONE);
		iv_carema.setVisibility(View.GONE);
		pv.setVisibility(View.GONE);
		myHandler.sendEmptyMessageDelayed(20002, scanCodeDelayed);
	}

	/**
	 * Photo state: shows the number and the shutter and hides the photo. The delete button shows
	 * for type 0, the one flow that can go back to scanning, and hides for types 1 and 2.
	 */
	private void restCarema() {
		state = 1;
		canAutoFocus = true;
		layout_other.setVisibility(View.GONE);
		layout_info.setVisibility(View.GONE);
		layout_code.setVisibility(View.VISIBLE);
		iv_carema.setVisibility(View.VISIBLE);
		switch (mBeanPzck.getType()) {
		case 0:
			iv_code_del.setVisibility(View.VISIBLE);
			break;
		case 1:
		case 2:
			iv_code_del.setVisibility(View.GONE);
			break;
		}
		tv_code.setText(mYjhm);
		pv.setVisibility(View.GONE);
	}
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 40000 is the gallery pick. Other request codes come back from screens started here: 2
		// from KhqjActivity triggers a recount, and the rest (DsjsActivity uses 1) repeat the
		// lookup when mYjhm passes the same length and dot check as manual entry. The result code
		// is not checked for those.
		if(requestCode == 40000){
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				String path = "";
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// Turns the picked Uri into a file path. A media document id looks like
					// "image:42", so the part after the colon becomes the selection "_id=42"; a
					// downloads document id is a number appended to the public downloads Uri.
					if (DocumentsContract.isDocumentUri(this, uri)) {
						String docId = DocumentsContract.getDocumentId(uri);
						if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
							String id = docId.split(":")[1];
							String selection = MediaStore.Images.Media._ID + "=" + id;
							path = JKUtil.getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, context);
						} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
							Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
									Long.valueOf(docId));
							path = JKUtil.getImagePath(contentUri, null, context);
						}
					} else if ("content".equalsIgnoreCase(uri.getScheme())) {
						path = JKUtil.getImagePath(uri, null, context);
					}
				} else {
					path = JKUtil.getImagePath(uri, null, context);
				}
				// The picked image is written to Temp.jpg twice: first as a quality-100 copy, then
				// overwritten with the scaled, time-stamped version that Luban compresses.
				File file = new File(fileDir.getAbsolutePath() + "/Temp.jpg");
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Bitmap bitmap = BitmapFactory.decodeFile(path);

				try {
					// A file:// pick or another provider's document gives no readable path, so the
					// picture is then read through the content resolver.
					if (bitmap == null) {
						InputStream in = getContentResolver().openInputStream(uri);
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					}
					CameraInfo cameraInfo = new CameraInfo();
					// 得到摄像头信息
					Camera.getCameraInfo(0, cameraInfo);
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath()));

					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					Bitmap ans = JKUtil.compressScale(bitmap);
					bos = new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath()));
					String currTime = StaticFuncs.getDateTime("yyyy-MM-dd HH:mm:ss");
					Bitmap waterBm = JKUtil.createWaterBitmap(ans, currTime);

					waterBm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					ans.recycle();
					bitmap.recycle();
					waterBm.recycle();
					bos.flush();
					bos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Same compression as the shutter path, but with a 50 KB threshold. The path
				// string, not the File, goes to message 10001.
				Luban.with(context).load(file).ignoreBy(50).setTargetDir(fileDir.getAbsolutePath())
				.filter(new CompressionPredicate() {
					@Override
					public boolean apply(String path) {
						return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
					}
				})
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(final File file) {
						// 压缩成功后调用，返回压缩后的图片文件
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							Uri contentUri = Uri.fromFile(file);
							mediaScanIntent.setData(contentUri);
							GTApplication.getContext().sendBroadcast(mediaScanIntent);
						} else {
							GTApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
						}
						myHandler.obtainMessage(10001, file.getAbsolutePath()).sendToTarget();
					}

					@Override
					public void onError(Throwable e) {
					}
				}).launch();
			}
		} else {
			if(requestCode == 2){//重新计算当前待取件
				showFlag = 5;
				showWaitingDialog(1);
			} else { //重新获取单号邮件信息
				if(JKUtil.isNotEmptyString(mYjhm)){
					if(!JKUtil.hasString(mYjhm, ".") && mYjhm.length() > 8){
						showFlag = 1;
						showWaitingDialog(1);
					}
				}
			}
		}
	}
	
	private void doTimeMethod() {
		// Runs on a pool thread and sends the request chosen by the showFlag field, keeping the
		// reply for doReturnMethod: lookups go to restPostInfo, all other calls to rest. Each
		// request carries the KEY_ZQWDJGBH setting as V_JGBH.
		JKUtil.setCacheObject(context);
		HashMap<String, String> map;
		switch (showFlag) {
		case 1:
			map = new HashMap<String, String>();
			map.put("V_JGBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map.put("V_YJHM", mYjhm);
			map.put("C_KSCKBZ", "1");// 开始出库
			map.put("C_YJZT", "1");
			String mTdJgbh = Constant.myYyztPubProperty
					.getValue(Constant.KEY_TDJGBH);
			// An empty or null KEY_TDJGBH is sent as an empty string.
			if (TextUtils.isEmpty(mTdJgbh)) {
				map.put("V_TDJGBH", "");
			} else {
				map.put("V_TDJGBH", Constant.myYyztPubProperty
						.getValue(Constant.KEY_TDJGBH));
			}
			map.put("V_CZYGH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			restPostInfo = SoapSend1.send("PostService", "getDSPostInfo", map);
			break;
		case 2:
			map = new HashMap<String, String>();
			map.put("V_JGBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map.put("V_YJHM", mYjhm);
			map.put("V_YJLSH", mYjlsh);
			map.put("C_QJLX", "3");
			map.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			rest = SoapSend1.send("PostService", "getPostNEW", map);
			break;
		case 3:
			String photoTransString = "";//图片字符串
			// Reads the whole photo into memory, sized by available(), and sends it as Base64 with
			// the DEFAULT flag, which wraps the text into lines. imgsize is the file length in
			// bytes. A read failure sends an empty img.
			try {
				FileInputStream in = new FileInputStream(bmpFile);
				byte[] b = new byte[in.available()];
				in.read(b);
				photoTransString = Base64.encodeToString(b, Base64.DEFAULT);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			map = new HashMap<String, String>();
			map.put("V_JGBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map.put("V_TPZL", "2");
			map.put("V_YJLSH", mYjlsh);
			map.put("imgsize", "" + bmpFile.length());
			map.put("img", photoTransString);
			rest = SoapSend1.sendNoLog("PostService", "sctpXXPost", map);
			break;
		case 4://退件登记
			map = new HashMap<String, String>();
			map.put("V_JGBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			map.put("V_YJLSH", mYjlsh);
			rest = SoapSend1.send("PostService", "getDTPost", map);
			break;
		case 5://重新获取当前待取件
			map = new HashMap<String, String>();
			map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map.put("V_SJRDH", mPhone);
			rest = SoapSend1.send("PostService", "getPostNewCount", map);
			break;
		}
	}
	
	private void doReturnMethod() {

		// Handles a finished call on the main thread, chosen by showFlag. The F0 branches move the
		// flow on, and every other result is shown in a dialog. Successes of calls 2 and 4 chain
		// the upload (3), and a finished upload leads to sureResultPhotoUpdate.
		switch (showFlag) {
		case 1:
			if (restPostInfo.get("V_RESULT").equals("F0")) {
				canScan = false;
				tv_other_count.setText("0");
				layout_other.setVisibility(View.GONE);
				layout_code.setVisibility(View.VISIBLE);
				layout_inputCode.setVisibility(View.GONE);
				tv_code.setText(mYjhm);
				// Only the first row of V_REMARK is used; mYjlsh and mPhone are kept for the
				// submission and recount calls.
				ArrayList<HashMap<String, String>> ret = (ArrayList<HashMap<String, String>>) restPostInfo.get("V_REMARK");
				dsjs = new Dsjs();
				dsjs.setYjbz(ret.get(0).get("C_YJBZ"));
				dsjs.setYjid(ret.get(0).get("V_YJLSH"));
				mYjlsh = ret.get(0).get("V_YJLSH");
				dsjs.setHh(ret.get(0).get("V_YJHH"));
				mPhone = ret.get(0).get("SJRDH");
				dsjs.setSjrdh(ret.get(0).get("SJRDH"));
				dsjs.setSjrxm(ret.get(0).get("V_SJRXM"));
				dsjs.setYjhm(ret.get(0).get("V_YJHM"));
				dsjs.setWlgsmc(ret.get(0).get("V_WLGS"));
				dsjs.setWlgsid(ret.get(0).get("V_WLGSID"));
				dsjs.setRksj(ret.get(0).get("D_JKRQ"));
				dsjs.setDh(ret.get(0).get("SJRDH"));
				dsjs.setLqmm(ret.get(0).get("V_LQMM"));
				state = 1;
				restCarema();
			}else{
				// A reply whose remark contains this text offers to receive the item in
				// DsjsActivity; its result comes back to onActivityResult, which repeats the
				// lookup. Declining resumes scanning after 2000 ms.
				if(restPostInfo.get("V_REMARK").toString().contains("该邮件未接收")){
					if(cfDialog != null){
						cfDialog.dismiss();
					}
					//该邮件未接收，是否接收该邮件
					cfDialog = new ConfirmDialog(context, "提示","该邮件未接收，是否接收该邮件", true);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							Intent it = new Intent(context,DsjsActivity.class);
							it.putExtra("yjhmPzck", mYjhm);
							startActivityForResult(it, 1);
						}
					});
					cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
						@Override
						public void onclick() {
							scanCodeDelayed = 2000;
							restNew();
						}
					});
					cfDialog.show();
				}else{
					// Any other failure plays the error sound; confirming the dialog returns to
					// scanning.
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context, "提示",restPostInfo.get("V_REMARK").toString(), false);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							restNew();
						}
					});
					cfDialog.show();
				}
			}
			break;
		case 2:
			if (rest.get("V_RESULT").equals("F0")) {
				// 继续上传图片
				showFlag = 3;
				// The upload is queued directly rather than through showWaitingDialog, and its
				// result again arrives as message 1.
				mThreadPools.execute(new MyRunnable(1));
			}else{
				soundUtil.play("error");
				cfDialog = new ConfirmDialog(context, "提示",rest.get("V_REMARK").toString(), false);
				cfDialog.show();
			}
			break;
		case 3:
			if (rest.get("V_RESULT").equals("F0")) {
				sureResultPhotoUpdate();
			}else{
				soundUtil.play("error");
				waitingDialog.dismiss();
				// On upload failure the user can retry the upload or skip it; skipping still
				// finishes the flow through sureResultPhotoUpdate.
				cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString() + ",是否继续上传？", true);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						showFlag = 3;
						showWaitingDialog(1);
					}
				});
				cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
					@Override
					public void onclick() {
						sureResultPhotoUpdate();
					}
				});
				cfDialog.show();
			}
			break;
		case 4:
			if (rest.get("V_RESULT").equals("F0")) {
				// 继续上传图片
				showFlag = 3;
				mThreadPools.execute(new MyRunnable(1));
			}else{
				soundUtil.play("error");
				waitingDialog.dismiss();
				cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
				cfDialog.show();
			}
			break;
		case 5:
			if (rest.get("V_RESULT").equals("F0")) {// 成功
				ArrayList<HashMap<String, String>> ret = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
				// N_DQJS of the first row is the count; 0, empty or null keeps the panel hidden.
				// For example, "3" shows 3 and a button that opens KhqjActivity with request code
				// 2, whose return runs this recount again.
				String count = ret.get(0).get("N_DQJS");
				tv_dqyj_count.setText("0");
				if (JKUtil.isNotEmptyString(count) && Integer.parseInt(count) > 0) {
					tv_dqyj_count.setText(""+Integer.parseInt(count));
					layout_other.setVisibility(View.VISIBLE);
					soundUtil.play("moremail");
					tv_dqyj_check.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(Integer.parseInt(tv_dqyj_count.getText().toString()) > 0){
								Khqj khqj = new Khqj();
								khqj.setSjrdh(mPhone);
								Intent intent = new Intent(PzckActivity.this,KhqjActivity.class);
								intent.putExtra("dataBean", khqj);
								startActivityForResult(intent,2);
							}
						}
					});
				}else{
					layout_other.setVisibility(View.GONE);
				}
				myHandler.sendEmptyMessageDelayed(0, 2000);
			}else{
				soundUtil.play("error");
				waitingDialog.dismiss();
				cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
				cfDialog.show();
			}
			break;
		}

	}

	/**
	 * 照片重命名并保存
	 */
	private void renameToNewFile() {
		// Copies the submitted photo into public storage, named as the tv_yjhm text, an
		// underscore, the yyyyMMdd date and .jpg. Brand "xiaomi" (exact case) and "Huawei" (any
		// case) go to DCIM/Camera, all others to DCIM.
		String brand = Build.BRAND;
		String name = tv_yjhm.getText().toString() + "_"
				+ StaticFuncs.getDateTime("yyyyMMdd") + ".jpg";
		String newFilePath = "";
		if (brand.equals("xiaomi")) {
			newFilePath = Environment.getExternalStorageDirectory().getPath()
					+ "/DCIM/Camera/" + name;
		}
		else if (brand.equalsIgnoreCase("Huawei")) {
			newFilePath = Environment.getExternalStorageDirectory().getPath()
					+ "/DCIM/Camera/" + name;
		}
		else {
			newFilePath = Environment.getExternalStorageDirectory().getPath()
					+ "/DCIM/" + name;
		}
		// 先复制文件到DICM
		File newFile = new File(newFilePath);

		FileInputStream in = null;
		FileOutputStream out = null;
		boolean copyFlag = false;
		try {
			in = new FileInputStream(bmpFile);
			out = new FileOutputStream(newFile);
			int len = 0;
			byte[] bytes = new byte[1024];
			// Copied in 1024-byte chunks; copyFlag turns true only when the whole loop ends
			// without an exception.
			while ((len = in.read(bytes)) > 0) {
				out.write(bytes, 0, len);
			}
			copyFlag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (copyFlag) {
			if (newFile.exists()) {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(newFile);
					mediaScanIntent.setData(contentUri);
					this.sendBroadcast(mediaScanIntent);
				}
				else {
					this.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_MOUNTED, Uri
									.parse("file://" + newFile
											.getAbsolutePath())));
				}
			}
			Toast.makeText(context, "照片已保存", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(context, "照片本地保存失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 在媒体库中插入图片记录并写入图片
	 */
	public void saveSignImage(String name,Bitmap mSignBitmap) {
		// Inserts a MediaStore row, then writes the bitmap as JPEG at quality 90 through the
		// returned Uri; any exception is swallowed, so a failure gives no sign.
		try {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			values.put(MediaStore.Images.Media.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
			Uri url = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (url != null) {
				OutputStream outStream = getContentResolver().openOutputStream(url);
				if (outStream != null) {
					mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 90,outStream);
					outStream.flush();
					outStream.close();
				}
			}
		}catch (Exception e){

		}
	}
	
	private void sureResultPhotoUpdate() {
		// Runs after the upload succeeds or is skipped. The local copy is made before deletePic
		// starts emptying the folder on its own thread, because the copy reads bmpFile from that
		// folder.
		if(Constant.myYyztPubProperty.getValue(Constant.KEY_SAVELOCAL_PZCK).equals("true")){
			renameToNewFile();
		}
		deletePic();
		if(cfDialog != null){
			cfDialog.dismiss();
		}
		// Type 0 recounts the other waiting items for mPhone, which restNew leaves untouched, and
		// then returns to scanning; type 2 and the other types return RESULT_OK to the caller.
		if(mBeanPzck.getType() == 0){
			soundUtil.play("ckcg");
			cfDialog = new ConfirmDialog(context, "提示","邮件出库成功", false);
			cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
				@Override
				public void onclick() {
					showFlag = 5;
					showWaitingDialog(1);
					restNew();
				}
			});
			cfDialog.show();
		}else if(mBeanPzck.getType() == 2){
			soundUtil.play("ckcg");
			cfDialog = new ConfirmDialog(context, "提示","邮件出库成功", false);
			cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
				@Override
				public void onclick() {
					setResult(RESULT_OK);
					finish();
				}
			});
			cfDialog.show();
		}else{
			soundUtil.play("scanok");
			cfDialog = new ConfirmDialog(context, "提示","拍照成功", false);
			cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
				@Override
				public void onclick() {
					setResult(RESULT_OK);
					finish();
				}
			});
			cfDialog.show();
		}
	}
	
	/**
	 * 删除图片
	 */
	private void deletePic() {
		// Deletes every file in fileDir on a new thread, and only when permissions were granted;
		// subfolders stay because deleteSingleFile removes regular files only.
		if (hasAllPermission) {
			new Thread(new Runnable() {

				public void run() {
					try {
						File[] listFiles = fileDir.listFiles();
						for (int i = 0; i < listFiles.length; i++) {
							String absolutePath = listFiles[i]
									.getAbsolutePath();
							deleteSingleFile(absolutePath);
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}
	
	/**
	 * Overlay drawn above the camera surface: it dims everything outside the scan box and, in scan
	 * state, prints a hint in the middle of the box.
	 */
	private class DetectView extends View {
		private Paint paint = null;// 灰色
		private int[] border = null;
		private boolean match = false;
		private int previewWidth;
		private int previewHeight;
		Path mClipPath = new Path();
		RectF mClipRect = new RectF();
		float mRadius = 12;
		float cornerSize = 40;
		float cornerStrokeWidth = 8;
		private Context context;

		public DetectView(Context context) {
			super(context);
			paint = new Paint();
			this.context = context;
			paint.setColor(0x66000000);// 灰色透明66
		}

		public void setPreviewSize(int width, int height) {
			previewWidth = width;
			previewHeight = height;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}

		public void upateClipRegion(float scale, float scaleH) {
			float stroke = 4.0f * getResources().getDisplayMetrics().density;
			mRadius = 0 * getResources().getDisplayMetrics().density;
			// 硬件加速会让cornerpath失效
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			}

			cornerStrokeWidth = stroke;

			// Box edges in view pixels; this call also rewrites borderLeftAndRight.
			Map<String, Float> position = getPositionWithArea(getWidth(),
					getHeight(), scale, scaleH);
			float l = position.get("left");
			float r = position.get("right");
			float t = position.get("top");
			float b = position.get("bottom");

			// 灰色边框中间剪裁区
			mClipPath.reset();
			mClipRect.set(l, t, r, b);
			mClipPath.addRoundRect(mClipRect, mRadius, mRadius, Path.Direction.CW);
		}

		@Override
		public void onDraw(Canvas canvas) {
			screenwidth = this.getWidth();
			screenheight = this.getHeight();

			// The preview size is landscape while the view is portrait, so width is compared with
			// preview height and height with preview width. Example: a 1080 x 1800 view over a
			// 1920 x 1080 preview gives scale 1 and scaleH 0.9375.
			float scale = (float) (this.getWidth()) / previewHeight;
			float scaleH = (float) (this.getHeight()) / previewWidth;

			if (scanScaleCount < 1) {
				scanScaleCount++;

				// Dividing once by scaleH makes both users agree: this view multiplies by scaleH
				// again and keeps the dp size on screen, while the detect thread uses scale 1 and
				// gets the box in frame pixels.
				borderHeightVar = borderHeightVar / scaleH;
				borderHeightFromTop = borderHeightFromTop / scaleH;
			}

			upateClipRegion(scale, scaleH);

			// 剪切出灰色边框中间剪裁区
			canvas.save();
			// 不包括边界
			canvas.clipPath(mClipPath, Region.Op.DIFFERENCE);
			// 设置透明灰色
			canvas.drawColor(0x66000000);
			// 画圆角矩形的边缘
			canvas.drawRoundRect(mClipRect, mRadius, mRadius, paint);
			canvas.restore();

			Map<String, Float> position = getPositionWithArea(getWidth(), getHeight(), scale, scaleH);
			float l = position.get("left");
			float r = position.get("right");
			float t = position.get("top");
			float b = position.get("bottom");
			//扫描界面提示文字
			if(state == 0){
				int w = canvas.getWidth();// 获取画布的宽
				Paint p = new Paint();
				p.setStrokeWidth(5);// 笔宽5像素
				p.setColor(Color.RED);// 设置为红笔
				p.setTextSize(JKUtil.dip2px(getContext(), 14));
				p.setTextAlign(Paint.Align.CENTER);
				// Drawn 15 px above the vertical middle of the box.
				canvas.drawText("请将条码置于屏幕内", w / 2, (t + (b - t) / 2) - 15, p);// 画出提示文字
			}
		}
	}// of class DetectView
	
	@SuppressLint("NewApi")
	private class Preview extends ViewGroup implements SurfaceHolder.Callback {
		private final String TAG = "Preview";// Preview类名
		private SurfaceView mSurfaceView = null;// SurfaceView对象：(视图组件)视频显示
		private SurfaceHolder mHolder = null;// SurfaceHolder对象：(抽象接口)SurfaceView支持类
		private Size mPreviewSize = null;// 预览尺寸
		private List<Size> mSupportedPreviewSizes = null;// 可支持的预览尺寸
		private Camera mCamera = null;// Camera对象：(相机)
		private DetectView mDetectView = null;// DetectView类对象，检测边框
		private TextView mInfoView = null;

		public Preview(Context context) {
			super(context);
			mSurfaceView = new SurfaceView(context); // 新建一个SurfaceView对象
			addView(mSurfaceView);// 将mSurfaceView添加到本布局中

			// 提示信息：
			mInfoView = new TextView(context);
			addView(mInfoView);

			mDetectView = new DetectView(context);
			addView(mDetectView);

			mResultValue = new TextView(context);
			mResultValue.setGravity(Gravity.CENTER);
			mResultValue.setText("");
			mResultValue.setTextSize(12);
			mResultValue.setTextColor(0xffffff00);
			addView(mResultValue);

			// 显示识别结果
			mResultValueAll = new TextView(context);
			mResultValueAll.setGravity(Gravity.CENTER);
			mResultValueAll.setText("");
			mResultValueAll.setTextColor(0xffff0000);
			mResultValueAll.setTextSize(13);

			mResultValue.setTextSize(15);

			addView(mResultValueAll);

			mHolder = mSurfaceView.getHolder();// 创建接口给SurfaceView
			mHolder.addCallback(this);
		}// of Constructor(Preview)

		public void setCamera(Camera camera) {
			mCamera = camera;// 获取camera值(在创建Instance时为null)
			if (mCamera != null) {
				mSupportedPreviewSizes = mCamera.getParameters()
						.getSupportedPreviewSizes();// 可支持的预览尺寸list
				requestLayout();
			}
		}// of setCamera

		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// 确定自身尺寸，并据此选出最优预览尺寸
			final int width = resolveSize(getSuggestedMinimumWidth(),
					widthMeasureSpec);
			final int height = resolveSize(getSuggestedMinimumHeight(),
					heightMeasureSpec);
			setMeasuredDimension(width, height);

			if (mSupportedPreviewSizes != null) {
				mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes,
						width, height, 0);// 最优尺寸
			}
		}// of onMeasure

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			// Lays the children out again only when its bounds change.
			if (changed && getChildCount() > 0) {// 前后布局改变，且子组件个数>0
				final View child = getChildAt(0);// 获取第1个子组件mSurfaceView
				final int width = right - left;
				final int height = bottom - top;

				int ih = width * height;

				if (ih > ih) {
					int iw1 = ih / height;
					int iw = (width - iw1) / 2;
					int iw2 = (width + iw1) / 2;
					child.layout(iw, 0, iw2, height);
					mDetectView.layout(iw, 0, iw2, height);
				}
				else {
					// ih / width equals height, so ih2 is 0 and ih3 is height: the surface and
					// overlay fill the whole view.
					int ih1 = ih / width;
					int ih2 = (height - ih1) / 2;
					int ih3 = (height + ih1) / 2;
					child.layout(0, ih2, width, ih3);
					mDetectView.layout(0, ih2, width, ih3);
				}

				// The info text covers the whole group; it and the two result labels use the
				// group's own left, top, right and bottom.
				getChildAt(1).layout(left, top, right, bottom);

				// The result labels sit in bands 240 to 144 dp and 144 to 48 dp above the bottom,
				// stopping 8 dp short of the right edge; at density 3 that is 720 to 432 px and
				// 432 to 144 px.
				mResultValue.layout(left,
						(int) (bottom - mDensity * 240.0f),
						(int) (right - 8 * mDensity),
						(int) (bottom - 144 * mDensity));
				mResultValueAll.layout(left, (int) (bottom - 144 * mDensity),
						(int) (right - 8 * mDensity),
						(int) (bottom - 48 * mDensity));

			}// of if
		}// of onLayout

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Does nothing when no camera is attached yet; startCarema replays this call
				// later.
				if (mCamera != null) {
					mCamera.setPreviewDisplay(holder);// 在SurfaceHolder上面建立预览
				}
			} catch (IOException exception) {
				Log.e(TAG, "IOException caused by setPreviewDisplay()",
						exception);
			}// of try catch
		}// of surfaceCreated

		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null) {
				// The preview stops with the surface; surfaceChanged starts it again.
				mCamera.stopPreview();// 停止预览
			}
		}// of surfaceDestroyed

		private Size getOptimalPreviewSize(List<Size> sizes, int w, int h,
				int init) {
			// Compares ratios as long side over short side. A size qualifies when its width/height
			// ratio is within 0.15 of the view's, or within 0.25 when the view is exactly 2:1;
			// among those, the width closest to the view's long side wins. Example for a 1080 x
			// 1920 view: target 1.778 and 1920, so 1920 x 1080 (difference 0) beats 1280 x 720
			// (640), and 1440 x 1080 (1.333) is out. With no match, the first listed size is used.
			final float ASPECT_TOLERANCE = 0.15f;
			float targetRatio = 0;
			if (w > 0 && h > 0) {
				targetRatio = w > h ? (float) w / h : (float) h / w;
			}

			Size optimalSize = null;

			int targetHeight = Math.max(w, h);
			int difInt = targetHeight;

			// 在宽高比接近的尺寸中选宽度与目标最接近的一个
			for (Size size : sizes) {
				float ratio = (float) size.width / size.height;
				Log.e(TAG, size.width + ",h:" + size.height + ",r:" + ratio
						+ ",radio:" + targetRatio);

				if (Math.abs(ratio - targetRatio) < ASPECT_TOLERANCE
						|| (targetRatio == 2 && Math.abs(ratio - targetRatio) < 0.25f)) {
					int difWidth = Math.abs(size.width - targetHeight);
					Log.e(TAG, "h:" + size.height + ",dif:" + difInt
							+ ",t:" + difWidth);
					if (difInt > difWidth) {
						optimalSize = size;
						difInt = difWidth;
					}
				}
			} // of for

			// 没有匹配宽高比的尺寸时取第一个
			if (optimalSize != null) {
				Log.e(TAG, "selSize h:" + optimalSize.width + ",");

				return optimalSize;
			} // of if optimalSize

			optimalSize = sizes.get(0);
			return optimalSize;
		}// of getOptimalPreviewSize

		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			// Applies the size chosen in onMeasure and NV21 frames, the layout the shutter decodes
			// imagePreBytes with, then starts the preview; mPreviewSize has to be set by a measure
			// pass first.
			if (mCamera != null) {
				Parameters parameters = mCamera.getParameters();
				parameters.setRotation(0);

				parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
				parameters.setPreviewFormat(ImageFormat.NV21);

				requestLayout();

				mDetectView.setPreviewSize(mPreviewSize.width,
						mPreviewSize.height);

				String widthString = "preview：" + mPreviewSize.width + ","
						+ mPreviewSize.height;
				mInfoView.setText(widthString);

				mCamera.setParameters(parameters);
				if (mBoolAutoFocus) {
					focusOnTouch();
				}

				mCamera.startPreview();
			}
		}
		
		
	}// of Class Preview
	
	private class DetectThread extends Thread {
		/**
		 * One-slot queue: addDetect clears a waiting frame before adding, so recognition always
		 * works on the newest frame and skips the ones in between.
		 */
		private ArrayBlockingQueue<byte[]> mPreviewQueue = new ArrayBlockingQueue<byte[]>(
				1);
		private int width;
		private int height;

		public void stopRun() {
			// A one-byte frame means stop, since real frames are far larger.
			addDetect(new byte[] { 0 }, -1, -1);
		}

		public void run() {
			for (;;) {
				try {
					byte[] data = mPreviewQueue.take();// 取出待识别的帧
					if (data.length <= 1)
						break;// 中断检测

					int newWidth = width;
					int newHeight = height;

					// Width and height are swapped because the box is laid out for the portrait
					// view while frames are landscape; scale 1 keeps frame pixels.
					getPositionWithArea(newHeight, newWidth, 1, 1);

					if (recognizeCard(data, width, height, borderLeftAndRight,
							boolTg) != 0)
						break;
					resumePreviewCallback();

				} catch (Exception ex) {
					// Any exception ends the thread, and no new one is started while mDetectThread
					// is set.
					ex.printStackTrace();
					break;
				}
			}
		}// of run

		public void addDetect(byte[] data, int width, int height) {
			// 队列只保留最新一帧
			if (mPreviewQueue.size() == 1)
				mPreviewQueue.clear();
			mPreviewQueue.add(data);
			this.width = width;
			this.height = height;
		}// of void

	}// of Class DetectThread
	
	
	private class MyRunnable implements Runnable {
		/**
		 * Message code sent to myHandler when the call is done; every caller passes 1.
		 */
		private int mWhat;

		public MyRunnable(int what) {
			mWhat = what;
		}

		public void run() {
			doTimeMethod();
			myHandler.sendEmptyMessage(mWhat);// 通知主线程处理结果
		}

	}

	public static boolean deleteSingleFile(String filePath) {
		// Every '%' is removed from the path first. Returns true only when an existing regular
		// file was deleted; directories and missing paths give false.
		filePath = filePath.replace("%", "");
		File file = new File(filePath);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.exists() && file.isFile()) {
			if (file.delete()) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	public void showWaitingDialog(int showFlag) {
		// The parameter is the completion message code and hides the showFlag field. Callers set
		// the field before calling, because doTimeMethod reads it on the pool thread.
		waitingDialog.setMessage("请稍等");
		waitingDialog.show();
		mThreadPools.execute(new MyRunnable(showFlag));
	}

	/**
	 * 权限申请
	 */
	private void initPermission() {
		// Any missing permission makes it request the whole list; with none missing, the surface
		// is built at once.
		mPermissionList.clear();
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this,
					permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissions[i]);
			}
		}

		if (mPermissionList.size() > 0) {// 请求权限方法
			hasAllPermission = false;
			ActivityCompat.requestPermissions(this, permissions, mRequestCode);// 申请权限
		}
		else {// 已经全部授权
			hasAllPermission = true;
			setSurface();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// hasAllPermission is set before the request code is checked and recomputed only for this
		// request; a reply for another code leaves it true.
		hasAllPermission = true;
		if (mRequestCode == requestCode) {
			boolean hasPermissionDismiss = false; // 有权限没有通过
			for (int i = 0; i < grantResults.length; ++i) {
				// A single denial keeps the camera unset
				// and shows the settings prompt.
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					hasPermissionDismiss = true;
				}
			}
			// 有权限没有通过,需要申请权限
			if (hasPermissionDismiss) {
				hasAllPermission = false;
				showPermissionDialog();// 显示警告
			}
			else {
				// 全部通过权限
				hasAllPermission = true;
				// The camera itself is opened by onResume, which follows the permission dialog.
				setSurface();
			}
		}
	}
	
	private void showPermissionDialog() {
		// Built once and reused. "设置" opens the system permission page and closes this screen; the
		// other button just dismisses the dialog and leaves the camera closed.
		if (mPermissionDialog == null) {
			mPermissionDialog = new AlertDialog.Builder(this)
					.setMessage("部分权限被禁用,有可能会影响部分功能使用，请手动授予")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelPermissionDialog();
							JKUtil.gotoPermission(context);// 跳转到权限设置界面
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelPermissionDialog();
						}
					}).create();
		}

		mPermissionDialog.show();
	}

	private void cancelPermissionDialog() {
		mPermissionDialog.cancel();
	}

	protected void hideKeyboard() {
		// toggleSoftInput would open a hidden keyboard, so the flag limits toggling to a keyboard
		// this screen opened.
		if (keyBoardIsShowing) {
			keyBoardIsShowing = false;
			myHandler.sendEmptyMessage(20000);
		}
	}

	public boolean checkFreeSpace() {
		long externalTotalSpace = getSDFreeSpace(); // 计算外存卡剩余空间
		// 5 * 1024 * 1024 = 5,242,880 bytes.
		return externalTotalSpace > 5 * 1024 * 1024;
	}

	public static long getSDFreeSpace() {
		// Free space is available blocks times block size, held as long: 2,000,000 blocks of 4096
		// bytes is 8,192,000,000 bytes, more than an int can hold.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

}
