/*
 * Runs a camera barcode scan screen that turns a scanned or typed mail code into a remote
 * appointment-mail lookup and, on success, opens DaijiHnActivity with the first record found. The
 * camera opens through CameraManagerDlyj once both onResume has run and the preview surface
 * exists, and CaptureActivityHandlerDlyj then reports decodes back through handleDecode. Each
 * confirmed code goes through showWaitingDialog, which runs the SOAP call on a single background
 * thread. The result is handed back to the UI thread through mHandler as message 0, or as 10001 on
 * any exception. The fields code, showFlag and rest carry state between the UI thread and the
 * worker thread.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerDlyj;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerDlyj;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderViewDlyj;
import com.welvotec.yjdtzt.yyztlib.daiji.DaijiHnActivity;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.KcpdScanYjhmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureActivityDlyj extends Activity implements SurfaceHolder.Callback {

	/**
	 * Decode loop for the open camera; null until initCamera succeeds, and reset to null in
	 * onPause so the next resume builds a new one.
	 */
	private CaptureActivityHandlerDlyj handler;
	private ViewfinderViewDlyj viewfinderView;
	// 信息对话框
	private MessageDialog msgDialog;
	private ConfirmDialog cfDialog;
	private TextView mTextDg = null;
	private ImageView mImgDg = null;
	private ImageView mImgFh = null;
	/**
	 * Tracks the torch state so each tap on iv_flash flips it; it starts false, matching a light
	 * that is off.
	 */
	private boolean isOpen = false;
	/**
	 * True only between surfaceCreated and surfaceDestroyed; scanInit uses it to choose between
	 * opening the camera at once and waiting for the callback.
	 */
	private boolean hasSurface;
	private ProgressDialog waitingDialog = null;
	private HashMap<String, Object> rest= null;
	private ExecutorService mTheadPool = Executors.newSingleThreadExecutor();
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private SurfaceView surfaceView ;
	private SurfaceHolder surfaceHolder ;
	private LinearLayout layout_space;
	private int showFlag = 1;
	private LinearLayout layout_inputYjhm;
	private Context context = null;
	/**
	 * Mail code to query, set either by a decode in handleDecode or by the manual-entry dialog,
	 * then read on the worker thread by doTimeMethod.
	 */
	private String code;
	private ImageView iv_flash = null;
	/**
	 * Lets hideKeyboard send its toggle only when the entry dialog raised the keyboard, because a
	 * toggle with the keyboard hidden would show it again.
	 */
	private boolean keyBoardIsShowing = false;
	
	/**
	 * Runs on the UI thread and receives worker results: 0 means the query finished, 10001 carries
	 * an exception in obj, and 20000 toggles the soft keyboard.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Replaces any open dialog with an error prompt whose confirm button closes the
			// activity, so a failed lookup always ends the screen.
			case 10001: // 取数异常
				if(waitingDialog!=null){
					waitingDialog.dismiss();
				}
				if(cfDialog!=null){
					cfDialog.dismiss();
				}
				new UpdateException((Exception)msg.obj);
				cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						finish();
					}
				});
				if(!isFinishing()&&!CaptureActivityDlyj.this.isFinishing()){
					cfDialog.show();
				}
				break;
			// The worker posts this only after doTimeMethod returns, so rest is filled before
			// doReturnMethod reads it here on the UI thread.
			case 0:
				waitingDialog.dismiss();
				doReturnMethod();
				break;
			// toggleSoftInput flips the keyboard, so the same message both shows it after the
			// entry dialog opens and hides it from hideKeyboard.
			case 20000:
				InputMethodManager inputMethodManager =
						(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			default:
				break;
			}
		};
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_p_scan_view_dlyj);
		context = this;
		JKUtil.setCacheObject(context);
		mediaPlayerInit();
		// 初始化 CameraManager
		CameraManagerDlyj.init(getApplication());
		msgDialog = new MessageDialog(context);
		
		mImgFh = (ImageView) findViewById(R.id.iv_tob_lift_bgzt);
		iv_flash = (ImageView) findViewById(R.id.iv_flash);
		iv_flash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isOpen){
					isOpen = false;
					iv_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_flash_off));
					CameraManagerDlyj.get().turnLightOff();
				}else {
					isOpen = true;
					iv_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_flash));
					CameraManagerDlyj.get().turnLightOn();
				}
			}
		});
		mImgFh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTextDg = (TextView) findViewById(R.id.tv_dengguang_bgzt);
		
		layout_inputYjhm = (LinearLayout) findViewById(R.id.ll_inputyjhm_scan);
		// Opens a manual entry dialog as an alternative to scanning; a non-empty code goes through
		// the same waiting-dialog query path as a scan.
		layout_inputYjhm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KcpdScanYjhmDialog scanYjhmDialog = new KcpdScanYjhmDialog(
						context);
				scanYjhmDialog.setTitle("请输入寄件码");
				scanYjhmDialog
						.setQuerenClick(new KcpdScanYjhmDialog.OnMmxgQuerenClick() {

							@Override
							public void onclick(String mailnum) {
								hideKeyboard();
								// An empty entry only shows an error, the entry dialog is not
								// reopened, and no query starts.
								if(!JKUtil.isNotEmptyString(mailnum)){
									if(!isFinishing()){
										msgDialog.ShowErrDialog("请输入寄件码");	
									}
								}else {
									code = mailnum;
									showFlag = 1;
									showWaitingDialog("请稍等...");
								}
							}
						});
				scanYjhmDialog
				.setOnMmxgQuxiaoClick(new KcpdScanYjhmDialog.OnMmxgQuxiaoClick() {
					@Override
					public void onclick() {
						hideKeyboard();						
					}
				});
				if(!isFinishing()){
					scanYjhmDialog.show();
				}
				
				keyBoardIsShowing = true;
				// The 100 ms delay lets the entry dialog appear before the keyboard toggle targets
				// it.
				mHandler.sendEmptyMessageDelayed(20000, 100);
			}
		});
		viewfinderView = (ViewfinderViewDlyj) findViewById(R.id.viewfinder_view);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		int width = d.getWidth(); // 屏幕宽的像素数
		int height = d.getHeight(); // 屏幕高的像素数
		layout_space = (LinearLayout) findViewById(R.id.ll_space_zxingview);
		LinearLayout.LayoutParams spaceLayoutParams = (LinearLayout.LayoutParams) layout_space
				.getLayoutParams();
		// Sizes the spacer as 30% of the screen height plus 96 dp; for a height of 1920 px that is
		// 1920 - 1344 = 576 px plus the converted 96 dp, with integer division rounding the 70%
		// part down.
		spaceLayoutParams.height = height - (height * 7 / 10) + JKUtil.dip2px(this, 96);
		
		layout_space.setLayoutParams(spaceLayoutParams);
		
		// Non-cancelable, so the user cannot dismiss it while a query runs; only messages 0 and
		// 10001 close it.
		waitingDialog = new ProgressDialog(CaptureActivityDlyj.this);
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
		
		list = new ArrayList<HashMap<String,String>>();
		lv = (ListView) findViewById(R.id.lv_scan);
		tv_count = (TextView) findViewById(R.id.tv_count_scan);
		hasSurface = false;
		// Runtime permission requests exist only from API 23; on older versions the camera
		// permission is granted at install time.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			initPermission();
		}
	}
	/**
	 * Hides the keyboard only if the entry dialog raised it, clearing the flag first so that
	 * repeated calls send at most one toggle.
	 */
	protected void hideKeyboard(){
		if(keyBoardIsShowing){
			keyBoardIsShowing= false;
			mHandler.sendEmptyMessage(20000);
		}
	}
	

	@Override
	protected void onResume() {
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		// Repeats on each resume because onPause closed the camera driver.
		scanInit();
	}
	/**
     * 初始化扫描
     */
    private void scanInit() {
        // When the surface already exists the camera opens at once; otherwise surfaceCreated opens
        // it later, so the driver is opened only once a surface exists.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // 等待 Surface 创建后再打开相机
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		// quitSynchronously stops the decode loop before closeDriver releases the camera it uses.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManagerDlyj.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayerfinish();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// On an open failure the method returns without a handler, so the preview shows no
		// decoding until the next resume retries.
		try {
			CameraManagerDlyj.get().openDriver(surfaceHolder);
			//竖屏显示
			CameraManagerDlyj.get().setCameraDisplayOrientation(this);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		
		// Keeps one handler per open camera; a second call before onPause does not start a second
		// decode loop.
		if (handler == null) {
			handler = new CaptureActivityHandlerDlyj(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderViewDlyj getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}
	//继续扫码
	public void continuePreview(){
		// Does nothing when the camera failed to open or the activity is paused, since handler is
		// then null.
		if (handler != null) {
			handler.restartPreviewAndDecode();
		}
	}
	/**
	 * Called with a decoded result: it beeps, freezes the frame in the viewfinder and asks whether
	 * to accept the code. Confirm starts the lookup, and cancel resumes scanning through
	 * continuePreview.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		mediaPlayer();
		viewfinderView.drawResultBitmap(barcode);
		code = result.getText();
		cfDialog = new ConfirmDialog(context, "提示", "寄件码："+code+"是否接收", true);
		cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
			@Override
			public void onclick() {
				showFlag = 1;
				showWaitingDialog("请稍等...");
			}
		});
		cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
			@Override
			public void onclick() {
				continuePreview();
			}
		});
		
		if(!isFinishing()&&!CaptureActivityDlyj.this.isFinishing()){
			cfDialog.show();
		}
	}
	
	/**
	 * Hands the first matching record to DaijiHnActivity as the "data" extra and closes the
	 * scanner, so Back does not return here.
	 */
	private void jsyj(HashMap<String, String> data){
		Intent i = new Intent(context, DaijiHnActivity.class);
		i.putExtra("data", data);
		startActivity(i);
		finish();
	}
	
	private void doTimeMethod() {
		JKUtil.setCacheObject(context);
		// Runs on the worker thread; the query asks for page 1 with 20 rows, filtered by the
		// scanned code and the station code read from Constant.myYyztPubProperty, with empty start
		// and end times.
		if(showFlag==1){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("APPOINTMENTMAILNUM", code);
			map.put("STATIONCODE",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map.put("StartTime", "");
			map.put("EndTime", "");
			map.put("PAGESIZE", "20");
			map.put("PAGE", "1");
			rest = SoapSend1.send("DjService", "queryAppointmentMail",map);	
		}
	}

	public void doReturnMethod() {
		try {
			if(showFlag==1){
				// Any V_RESULT other than "F0" is a failure, with V_REMARK holding the message
				// text; confirming it resumes scanning.
				if(!rest.get("V_RESULT").equals("F0")){
					cfDialog = new ConfirmDialog(context, "提示",
							(rest.get("V_REMARK")).toString(), false);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							continuePreview();
						}
					});
					if(!isFinishing()&&!CaptureActivityDlyj.this.isFinishing()){
						cfDialog.show();
					}
				}else {
					// On "F0", V_REMARK holds a list of records instead of text; an empty list
					// makes get(0) throw, which the catch routes to message 10001.
					ArrayList<HashMap<String, String>> v_remark = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
					jsyj(v_remark.get(0));
				}
			}
				
		} catch (Exception e) {
			// Any failure here, including a null rest or a missing V_RESULT, ends in the error
			// dialog that closes the activity.
			mHandler.sendMessage(mHandler.obtainMessage(10001, e));
		}
	}
	private MediaPlayer mmediaplayer;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private boolean playBeep ;
	/**
	 * 扫描成功，声音初始化
	 */
	private void mediaPlayerInit(){
		mmediaplayer = new MediaPlayer();
		mmediaplayer.setLooping(false);
	}
	
	/**
	 * 扫描成功，发出声音
	 */
	private void mediaPlayer(){
		// Each successful scan releases the previous player, creates a fresh one for the scan
		// sound and stores it in mmediaplayer. onDestroy stops and releases the instance held at that time.
		if (mmediaplayer != null) {
			mmediaplayer.release();
		}
		mmediaplayer = MediaPlayer.create(this, R.raw.scan_ok);
		mmediaplayer.start();
	}
	/**
	 * 停止并释放声音资源
	 */
	private void mediaPlayerfinish(){
		if (mmediaplayer.isPlaying()) {
			mmediaplayer.stop();
		}
		mmediaplayer.release();
	}
	
	private ListView lv;
	private TextView tv_count;
	private List<HashMap<String, String>> list;
	
	private void initPermission(){
		// Collects only the ungranted permissions, but the request below passes the full
		// permissions array once any of them is missing.
		mPermissionList.clear();//清空没有通过的权限
		//逐个判断你要的权限是否已经通过
		for(int i=0;i<permissions.length;i++){
			if(ContextCompat.checkSelfPermission(this, permissions[i])!= PackageManager.PERMISSION_GRANTED){
				mPermissionList.add(permissions[i]);//添加还未授予的权限
			}
		}

		//申请权限
		if(mPermissionList.size()>0){//有权限没有通过，需要申请
			ActivityCompat.requestPermissions(this, permissions, mRequestCode);
		}
	}
	
	/**
	 * 提醒用户授权
	 */
	AlertDialog mPermissionDialog;
	String[] permissions= new String[]{
			Manifest.permission.CAMERA
	};

	List<String> mPermissionList = new ArrayList<>();

	private final int mRequestCode=100;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(mRequestCode==requestCode){
			boolean hasPermissionDismiss=false;//有权限没有通过
			// A single denial among the results is enough to show the settings prompt; when every
			// permission is granted, onResume is called directly so that scanInit runs again.
			for(int i=0;i<grantResults.length;i++){
				if(grantResults[i]==PackageManager.PERMISSION_DENIED){
					hasPermissionDismiss=true;
				}
			}
			//如果有权限没有被允许
			if(hasPermissionDismiss){
				showPermissionDialog();
			}else{
				//全部权限通过，可以进行下一步操作。。。
				onResume();
			}
		}
	}

	private void showPermissionDialog() {
		if (mPermissionDialog == null) {
			// Built lazily and reused, so repeated denials show the same dialog instead of
			// stacking new ones.
			mPermissionDialog = new AlertDialog.Builder(this)
					.setMessage("部分权限被禁用,有可能会影响部分功能使用，请手动授予")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelPermissionDialog();
							// Sends the user to the system permission settings and closes the
							// scanner; coming back needs a fresh launch.
							JKUtil.gotoPermission(context);
							finish();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelPermissionDialog();
						}
					})
					.create();
		}
		mPermissionDialog.show();
	}

	private void cancelPermissionDialog() {

		mPermissionDialog.cancel();
	}

	public void showWaitingDialog(String waitingText) {
		
		  // The dialog is shown on the calling UI thread before the work is queued, and it stays
		  // up until mHandler gets message 0 or 10001.
		  waitingDialog.setMessage(waitingText); waitingDialog.show();
		 // The single-thread pool runs queries one at a time in submission order, so a second
		 // confirm waits for the first query to finish.
		 mTheadPool.execute(new Runnable() {
		 	
		 	@Override public void run() {
		 		try { doTimeMethod(); mHandler.sendEmptyMessage(0);
		 			} 
		 		catch (Exception e) { mHandler.sendMessage(mHandler
		 		.obtainMessage(10001, e)); } } });
		 
	}
	
}
