/*
 * Runs a camera screen that first decodes a barcode or takes a typed number, looks it up on a SOAP
 * service, then switches the same preview into a photo mode. In photo mode a preview frame becomes
 * a rotated, time-stamped JPEG that Luban compresses and that is then uploaded. resultState drives
 * the screen: 0 is scanning, 1 is taking a photo and 2 is showing the photo taken, and onResume,
 * initView, initPzView and scanInit rebuild the views and the camera for whichever state is set.
 * Network calls run on a four-thread pool: doTimeMethod builds the request chosen by showFlag, and
 * mHandler carries the reply to doReturnMethod on the main thread, which often starts the next
 * request in the chain. A failure while taking a photo restarts the activity with a BeanPzck
 * holding the current values, or, for other types, returns a cancelled result.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welvotec.yjdtzt.yyztlib.GTApplication;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoftKeyBoardListener;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoundUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerPzck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerPzck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderViewPzck;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.DsjsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.KhqjActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.BeanPzck;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dsjs;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Khqj;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.KcpdScanYjhmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly,
 * shows feedback as the image processing is happening, and then overlays the
 * results when a scan is successful.
 */
public class CaptureActivityPzck extends Activity implements SurfaceHolder.Callback {
	private MediaPlayer mediaPlayer;
	private MediaPlayer mmediaplayer;
	private TextView mTextDg = null;
	private ImageView mImgDg = null;
	private ImageView mImgFh = null;

	private CaptureActivityHandlerPzck handler;
	private ViewfinderViewPzck viewfinderView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; scanInit reads it to choose between
	 * opening the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * decodeFormats and characterSet are passed unchanged to CaptureActivityHandlerPzck; nothing
	 * in this class assigns them, so the handler receives null for both.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;

	private Context context;

	/**
	 * Icon that mirrors isOpen; the flash click handler swaps its drawable each time it turns the
	 * torch on or off.
	 */
	private ImageView iv_flash;
	//闪光灯默认关闭
	private boolean isOpen = false;
	//是否可以预览
	private boolean preview = false;
	//默认的扫码类型为扫描式
	private int scanType = 0;
	/**
	 * 线程池
	 **/
	private ExecutorService mThreadPool = Executors.newFixedThreadPool(4);
	/**
	 * 进度条对话框实例化
	 **/
	private ProgressDialog waitingDialog = null;

	private MessageDialog msgDialog = null;
	private ConfirmDialog cfDialog = null;

	//网络访问标签
	private int showFlag = 0x0001;
	/**
	 * rest is the reply doReturnMethod reads on the main thread. Each request hands its own flag and
	 * reply back in the completion message, which sets showFlag and rest again before
	 * doReturnMethod, since the pool runs requests together (the background count and the next
	 * lookup). showFlag picks both the request and how its reply is handled: 1 looks up a mail
	 * number, 2 and 4 are the pre-upload requests, 3 uploads the photo, 5 counts pending pickups.
	 */
	private HashMap<String, Object> rest = null;
	/**
	 * The number being handled. It comes from the bean or from getYjxx, is sent by requests 1 and
	 * 2, and is cleared once request 2 succeeds.
	 */
	private String V_YJHM = "";

	private ImageView btn_carema;
	private ImageView iv_photo;
	private TextView tv_qrck;
	private SurfaceHolder surfaceHolder;
	private SurfaceHolder surfaceHolderCarema;
	private SurfaceView surfaceView;
	private SurfaceView surfaceViewCarema;

	/**
	 * The compressed photo that request 3 encodes and uploads and that renameToNewFile copies; the
	 * confirm button sets it from photoFilePath just before the upload chain starts.
	 */
	private File bmpFile;
	/**
	 * Path of the compressed photo, set when Boud_BMP arrives; while it is empty the confirm
	 * button shows an error instead of uploading.
	 */
	private String photoFilePath = "";
	/**
	 * 0 means scanning, 1 means taking a photo and 2 means a photo is shown; onResume rebuilds
	 * views and the camera for 0 and 1 and does nothing for 2.
	 */
	private int resultState = 0;
	/**
	 * Bitmap shown in iv_photo; it is recycled before a new one replaces it, when a retake starts
	 * and in onDestroy, so only one decoded photo is held at a time.
	 */
	private Bitmap bmp;
	private TextView tv_code;
	private TextView tv_remark;
	private TextView tv_cancel;
	private TextView tv_xc;
	private LinearLayout layout_info;
	private ImageView iv_switch_info;
	private LinearLayout layout_flash;
	private LinearLayout layout_switch_info;
	private RelativeLayout layout_code;
	private LinearLayout layout_input_yjhm;

	private ImageView iv_toScan;
	private TextView tv_hjh;
	private ImageView iv_wlgs;
	private TextView tv_wlgs;
	private TextView tv_sjhm;
	private TextView tv_qjm;
	private TextView tv_yjhm;
	private TextView tv_dqyj;
	private TextView tv_checkdqj;
	private TextView tv_checkdqj_close;
	private Dsjs dsjs;
	/**
	 * Taken from C_YJBZ in the lookup reply; for type "0" the confirm button sends request 2 when
	 * it is "1" and request 4 otherwise.
	 */
	private String yjbz = "1";
	/**
	 * String form of the bean's integer type. "0" shows the cancel and rescan controls, "1" shows
	 * the gallery button, and the value also picks which request the confirm button sends first.
	 */
	private String type = "0";
	/**
	 * Sent as V_YJLSH by requests 2 and 3; it starts from the bean and is overwritten by the first
	 * row of a successful lookup.
	 */
	private String yjlsh = "";
	private String wlgsid = "";
	private String wlgsmc = "";
	private String hjh = "";
	private LinearLayout layout_dqyj;
	//定义锁
	private boolean canFinish = true;
	/**
	 * Gate for handleDecode. It is cleared when a code is accepted or the typed-input dialog
	 * opens, and set again by scanInit, initView, initPzView, continuePreview and by getYjxx when
	 * it turns the input away.
	 */
	private boolean canScan = true;
	/**
	 * Cleared when the shutter starts work and set again by Boud_BMP or Set_yjxx; while it is
	 * false onResume leaves the screen alone, so a pause during compression does not reset the
	 * views.
	 */
	private boolean canClick = true;
	private ImageView iv_saveLocal;
	private LinearLayout layout_savelocal;
	/**
	 * The latest NV21 preview frame, stored by mPreviewCallback in photo mode and converted to
	 * JPEG when the shutter is pressed.
	 */
	private byte[] photoByte;
	private String strSjrdh = "";

	/**
	 * Filled from getSizeCarema on the first shutter press and reused afterwards; the pair must
	 * match the size of the frame in photoByte, because YuvImage and createBitmap read exactly
	 * this many pixels.
	 */
	private int bmpWidth=0;
	private int bmpHeight=0;
	private SoundUtil soundUtil;
	/**
	 * Values the caller passes in the "bean" extra; an empty BeanPzck is used when the extra is
	 * absent.
	 */
	private BeanPzck mBeanPzck;
	/**
	 * Built only by replay, to carry the current values into the restarted activity.
	 */
	private BeanPzck mBeanPzckTemp;
	/**
	 * Together with resultState 1 it makes initCamera run the photo preview instead of the
	 * decoding handler.
	 */
	private boolean isGetPiuture=false;

	/**
	 * Photo folder under the app's file path; Temp.jpg and Luban output are written here, and
	 * deletePic empties it.
	 */
	private File fileDir;
	/**
	 * toggleSoftInput flips the keyboard rather than setting it, so hideKeyboard and showKeyboard
	 * check this flag to avoid opening a keyboard that is already hidden.
	 */
	private boolean keyBoardIsShowing=false;
	private boolean isPause=false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.zxing_p_scan_view_pzck);
		// CameraManagerPzck.get() is called by the click handlers, scanInit and onPause, so the
		// manager has to be set up here before any of them can run.
		CameraManagerPzck.init(getApplication());
		context = this;
		JKUtil.setCacheObject(context);
		//初始化
		createWaitingDialog();
		//添加音效实例化
		soundUtil = new SoundUtil(context);
		//注册监听
		SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void keyBoardShow(int height) {
				keyBoardIsShowing=true;

			}
			@Override
			public void keyBoardHide(int height) {
				keyBoardIsShowing=false;
			}
		});
		hasSurface = false;
		// Without a "bean" extra the fields below take whatever defaults a new BeanPzck returns.
		if (getIntent().hasExtra("bean")) {
			mBeanPzck = (BeanPzck) getIntent().getSerializableExtra("bean");
		} else {
			mBeanPzck = new BeanPzck();
		}
		//把后台传值取出
		V_YJHM = mBeanPzck.getYjhm();
		yjlsh = mBeanPzck.getYjlsh();
		strSjrdh = mBeanPzck.getSjrdh();
		hjh = mBeanPzck.getHjh();
		resultState = mBeanPzck.getState();
		wlgsid = mBeanPzck.getWlgsid();
		wlgsmc = mBeanPzck.getWlgsmc();
		// The integer type is kept as a string; replay turns it back with Integer.parseInt when it
		// builds the restart bean.
		type = mBeanPzck.getType() + "";
		isGetPiuture = mBeanPzck.isGetPiuture();

		// 接受重启消息
		if (mBeanPzck.isException()) {
			// The exception flag is set only by replay, so this toast appears only in an instance
			// started after a failed capture.
			Toast.makeText(context, "拍照失败，请重新拍照", Toast.LENGTH_SHORT).show();
		}

		iv_saveLocal = (ImageView) findViewById(R.id.iv_savelocal_check_pzck);
		// An empty or missing value is stored as "true" first, so the equals calls on this key,
		// here and after an upload, find a value to compare.
		if(TextUtils.isEmpty(Constant.myYyztPubProperty.getValue(Constant.KEY_SAVELOCAL_PZCK))){
			Constant.myYyztPubProperty.setValue(Constant.KEY_SAVELOCAL_PZCK,"true");
		}
		if(Constant.myYyztPubProperty.getValue(Constant.KEY_SAVELOCAL_PZCK).equals("true")){
			iv_saveLocal.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_checked_scan));
		}else{
			iv_saveLocal.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unchecked_scan));
		}
		layout_savelocal = (LinearLayout) findViewById(R.id.ll_savelocal_check_pzck);
		// Flips the stored preference and its checkbox; the upload success and give-up paths read
		// it to decide whether renameToNewFile copies the photo.
		layout_savelocal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constant.myYyztPubProperty.getValue(Constant.KEY_SAVELOCAL_PZCK).equals("true")) {
					Constant.myYyztPubProperty.setValue(Constant.KEY_SAVELOCAL_PZCK, "false");
					iv_saveLocal.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unchecked_scan));
				} else {
					Constant.myYyztPubProperty.setValue(Constant.KEY_SAVELOCAL_PZCK, "true");
					iv_saveLocal.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_checked_scan));
				}
			}
		});

		//文件夹路径
		fileDir = new File(JKUtil.getFilePath(context, "/Photo/"));
		//返回按键监听
		mImgFh = (ImageView) findViewById(R.id.iv_tob_lift_bgzt);
		mImgFh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// canFinish is false from the confirm button until the upload chain reports an
				// outcome, so this back arrow does nothing during that time; onBackPressed does
				// not check the flag.
				if (canFinish) {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});

		viewfinderView = (ViewfinderViewPzck) findViewById(R.id.viewfinder_view);

		layout_code = (RelativeLayout) findViewById(R.id.ll_code_pzck);
		layout_info = (LinearLayout) findViewById(R.id.ll_info_pzck);
		tv_code = (TextView) findViewById(R.id.tv_code_ckpz);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		surfaceViewCarema = (SurfaceView) findViewById(R.id.carema_view_pzck);

		tv_hjh = (TextView) findViewById(R.id.tv_hjh_pzck);

		iv_flash = (ImageView) findViewById(R.id.iv_flash_scan);
		layout_flash = (LinearLayout) findViewById(R.id.ll_flash_scan);
		layout_flash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isOpen decides both the icon and whether the torch is turned on or off, so the
				// two stay in step as long as only this handler changes the torch.
				if (isOpen) {
					isOpen = false;
					iv_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_flash_off));
					CameraManagerPzck.get().turnLightOff();
				} else {
					isOpen = true;
					iv_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_flash));
					CameraManagerPzck.get().turnLightOn();
				}
			}
		});

		//点击重新进行扫描按钮
		iv_toScan = (ImageView) findViewById(R.id.iv_delete_code_pzck);
		iv_toScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets to scanning and calls onResume directly, which rebuilds the scan views
				// and restarts decoding without a real lifecycle change.
				resultState = 0;
				isGetPiuture=false;
				onResume();
			}
		});

		layout_input_yjhm = (LinearLayout) findViewById(R.id.ll_inputyjhm_pzck);
		layout_input_yjhm.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				//创建输入实例
				final KcpdScanYjhmDialog dialog = new KcpdScanYjhmDialog(context);
				// Decodes that arrive while the typed-input dialog is open are ignored until the
				// dialog's cancel path or getYjxx sets this flag again.
				canScan = false;
				dialog.setQuerenClick(new KcpdScanYjhmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick(String value) {
						//隐藏软键盘
						hideKeyboard();
						//关闭弹出窗口
						dialog.dismiss();
						//开始查询单号信息
						getYjxx(value);
					}
				});
				dialog.setOnMmxgQuxiaoClick(new KcpdScanYjhmDialog.OnMmxgQuxiaoClick() {
					@Override
					public void onclick() {
						//隐藏软键盘
						hideKeyboard();
						//开启摄像头继续扫描
						continuePreview();
						//关闭弹出窗口
						dialog.dismiss();
					}
				});
				//显示弹出窗口
				dialog.show();
				// The flag is set before the delayed INPUT_METHOD message, which toggles the
				// keyboard open 100 ms later, so that hideKeyboard later knows to toggle it
				// closed.
				keyBoardIsShowing=true;
				//设置输入键盘的样式
				mHandler.sendEmptyMessageDelayed(INPUT_METHOD,100);
			}
		});

		iv_photo = (ImageView) findViewById(R.id.iv_photo_pzck);
		//开始拍照按钮
		btn_carema = (ImageView) findViewById(R.id.iv_bmp_pzck);
		// Turns the last preview frame into a photo. The NV21 bytes become a quality-100 JPEG,
		// which is decoded, rotated by the orientation of camera 0, stamped with the current time
		// and written to Temp.jpg; Luban then compresses that file and its onSuccess posts
		// Boud_BMP with the result. Any exception, or a compression error, goes to replay.
		btn_carema.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// While canClick is false a second tap is ignored; Boud_BMP sets it back once
					// the photo is shown.
					if (canClick) {
						waitingDialog.show();
						//设为不可按的状态
						canClick = false;
						isGetPiuture=false;
						//适配手机的照片方向
						Camera.CameraInfo info = new Camera.CameraInfo();
						// 得到设备信息
						Camera.getCameraInfo(0, info);
						String path = JKUtil.getFilePath(context, "/Photo/");
						File file = new File(path + "/Temp.jpg");
						if (!file.exists()) file.createNewFile();
						// The preview size is read only while the field is still 0. For example, a
						// 1920 by 1080 preview gives bmpWidth 1920 and bmpHeight 1080, and the
						// Rect below then covers the whole frame.
						bmpWidth=(bmpWidth==0)?CameraManagerPzck.get().getSizeCarema().x:bmpWidth;
						bmpHeight=(bmpHeight==0)?CameraManagerPzck.get().getSizeCarema().y:bmpHeight;
						//将特定格式转变为jpg
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						YuvImage image = new YuvImage(
								photoByte,
								ImageFormat.NV21,
								bmpWidth,
								bmpHeight,
								null);
						image.compressToJpeg(new Rect(0, 0, bmpWidth, bmpHeight), 100, baos);
						// After the JPEG bytes are taken the preview callback is cleared, so
						// photoByte stops changing while this photo is processed.
						byte[] jpgBytes = baos.toByteArray();
						//关闭回调
						CameraManagerPzck.get().setPreviewCallback(null);
						//获取bmp
						BitmapFactory.Options options = new BitmapFactory.Options();
						// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which
						// halves the memory the decoded frame needs.
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						Bitmap bm = BitmapFactory.decodeByteArray(jpgBytes, 0, jpgBytes.length, options);
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath()));
						//具体的适配
						Matrix matrix = new Matrix();
						// The frame is rotated by the sensor orientation; with 90 degrees a 1920
						// by 1080 landscape frame becomes a 1080 by 1920 portrait bitmap.
						matrix.postRotate(info.orientation);
						Bitmap rotatedBm = Bitmap.createBitmap(bm, 0, 0, bmpWidth, bmpHeight, matrix, true);
						//加时间水印
						Bitmap waterBm = JKUtil.createWaterBitmap(rotatedBm, StaticFuncs.getDateTime("yyyy-MM-dd HH:mm:ss"));
						waterBm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						//关闭
						bos.flush();
						bos.close();
						//回收
						rotatedBm.recycle();
						waterBm.recycle();
						bm.recycle();
						//压缩图片大小
						Luban.with(context).load(file)
								.putGear(4)
								.ignoreBy(50)// 不压缩的阈值，单位为Kb
								.setTargetDir(fileDir.getAbsolutePath())// 缓存压缩图片路径
								.filter(new CompressionPredicate() {
									@Override
									public boolean apply(String path) {
										// Empty paths and GIF files are left uncompressed.
										return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
									}
								})// 设置压缩规则，不压缩gif图片
								.setCompressListener(new OnCompressListener() { //设置Luban回调监听，压缩回调监听
									@Override
									public void onStart() {
									}

									@Override
									public void onSuccess(File file) {

										// Tells the media scanner about the compressed file on
										// KitKat and later, and broadcasts a remount of external
										// storage on older versions.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
											// 方式一
											Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
											scanIntent.setData(Uri.fromFile(file));
											GTApplication.getContext().sendBroadcast(scanIntent);
										} else {
											// 方式二
											GTApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
													Uri.parse("file://" + Environment.getExternalStorageDirectory())));
										}
										//显示图片
										mHandler.obtainMessage(Boud_BMP, file).sendToTarget();
									}

									@Override
									public void onError(Throwable e) {
										// 当压缩过程出现问题时调用
										Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
										// A compression failure restarts the screen through
										// replay.
										replay();
									}
								}).launch();
					}
				} catch (NullPointerException ne) {
					// Every failure while building the photo ends in replay, which closes the
					// progress dialog and restarts.
					replay();
				} catch (RuntimeException rtle) {
					replay();
				} catch (FileNotFoundException e) {
					replay();
				} catch (IOException e) {
					replay();
				} catch (Exception ex) {
					replay();
				}
			}
		});

		tv_remark = (TextView) findViewById(R.id.tv_remark_pzck);
		tv_remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retake: the shown bitmap is freed and the Photo folder emptied, then the state
				// goes back to 1 with isGetPiuture, so scanInit reopens the camera in photo mode.
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
					bmp = null;
				}
				deletePic();
				resultState=1;
				isGetPiuture=true;
				initPzView();
				scanInit();
			}
		});

		iv_switch_info = (ImageView) findViewById(R.id.iv_switch_info_pzck);
		layout_switch_info = (LinearLayout) findViewById(R.id.ll_switch_info_pzck);
		iv_switch_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows or hides the info panel and points the arrow icon to match.
				if (layout_info.getVisibility() == View.VISIBLE) {
					layout_info.setVisibility(View.GONE);
					iv_switch_info.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up));
				} else {
					layout_info.setVisibility(View.VISIBLE);
					iv_switch_info.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_down));
				}
			}
		});

		tv_cancel = (TextView) findViewById(R.id.tv_cancel_pzck);
		// The cancel button exists only for type "0", where it returns to scanning; for other
		// types the branch below cancels the whole activity.
		if (type.equals("0")) {
			tv_cancel.setVisibility(View.VISIBLE);
		} else {
			tv_cancel.setVisibility(View.GONE);
		}
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Photo folder is emptied first, so the discarded photo does not remain on
				// storage whichever branch follows.
				deletePic();
				if (type.equals("0")) {
					resultState = 0;
					isGetPiuture=false;
					onResume();
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});

		tv_xc = (TextView) findViewById(R.id.iv_xc_pzck);
		if (type.equals("1")) {
			tv_xc.setVisibility(View.VISIBLE);
		} else {
			tv_xc.setVisibility(View.GONE);
		}
		tv_xc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 40000 marks a gallery pick, which onActivityResult turns into a
				// compressed, time-stamped photo.
				Intent i = new Intent(Intent.ACTION_PICK,null);
				i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(i, 40000);
			}
		});

		iv_wlgs = (ImageView) findViewById(R.id.iv_wlgs_icon_pzck);
		tv_wlgs = (TextView) findViewById(R.id.tv_wlgs_pzck);
		tv_yjhm = (TextView) findViewById(R.id.tv_yjhm_pzck);
		tv_sjhm = (TextView) findViewById(R.id.tv_sjhm_pzck);
		tv_qjm = (TextView) findViewById(R.id.tv_qjm_pzck);
		tv_qrck = (TextView) findViewById(R.id.tv_qrck_pzck);
		tv_qrck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks the first request of the upload chain. Type "0" with yjbz "1" runs request
				// 2 and type "0" with any other yjbz runs request 4; type "2" runs request 2, and
				// each of these moves on to upload 3 when it succeeds. Any other type sends upload
				// 3 at once.
				canFinish = false;
				if (JKUtil.isNotEmptyString(photoFilePath)) {
					bmpFile = new File(photoFilePath);
					if (type.equals("0")) {
						if (yjbz.equals("1")) {
							showFlag = 0x0002;
							showWaitingDialog("请稍等...");
						} else {
							showFlag = 0x0004;
							showWaitingDialog("请稍等...");
						}
					} else if (type.equals("2")){
						showFlag=0x0002;
						showWaitingDialog("请稍等...");
					} else {
						showFlag=0x0003;
						showWaitingDialog("请稍等...");
					}
				} else {
					msgDialog.ShowErrDialog("没有找到文件");
				}
			}
		});

		// 手机存储空间少提示
		if (!checkFreeSpace()) {
			// checkFreeSpace needs more than 5,242,880 bytes (5 MiB) free on external storage;
			// below that only a warning is shown, and the screen stays usable.
			cfDialog = new ConfirmDialog(context, "提示", "存储空间不足，请进行清理", false);
			cfDialog.show();
		}

		layout_dqyj = (LinearLayout) findViewById(R.id.ll_dqyj_pzck);
		tv_dqyj = (TextView) findViewById(R.id.tv_dqyj_pzck);
		tv_checkdqj = (TextView) findViewById(R.id.tv_checkdqj_pzck);
		tv_checkdqj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//当有待取件的时候跳转，否则不能点击
				if (Integer.parseInt(tv_dqyj.getText().toString()) > 0) {
					Khqj mKhqj = new Khqj();
					mKhqj.setSjrdh(strSjrdh);
					Intent intent = new Intent(context, KhqjActivity.class);
					intent.putExtra("dataBean", mKhqj);
					startActivityForResult(intent, 2);
				}
			}
		});
		tv_checkdqj_close = (TextView) findViewById(R.id.tv_checkdqj_close_pzck);
		tv_checkdqj_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout_dqyj.setVisibility(View.GONE);
			}
		});

		// Starts in the scanning layout, with the photo, info and pending-count views hidden and
		// typed input offered.
		layout_info.setVisibility(View.GONE);
		layout_code.setVisibility(View.GONE);
		btn_carema.setVisibility(View.GONE);
		iv_switch_info.setVisibility(View.GONE);
		iv_photo.setVisibility(View.GONE);
		layout_dqyj.setVisibility(View.GONE);
		layout_switch_info.setVisibility(View.GONE);
		layout_input_yjhm.setVisibility(View.VISIBLE);
		viewfinderView.setContent("请扫描条码");
		// A bean that carries a number in state 0 starts lookup request 1 at once, without waiting
		// for a scan.
		if(resultState==0 && JKUtil.isNotEmptyString(V_YJHM)){
			showFlag=0x0001;
			showWaitingDialog("请稍等...");
		}

		// -------------------针对6.0以上系统
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			initPermission();
		} else {
			// Before Android 6.0 permissions are granted at install time, so the flag is set
			// directly; deletePic does nothing while it is false.
			hasAllPermission=true;
		}

	}
	/*
	 * 重启activity
	 * */
	private void replay() {
		// Restarts after a capture failure. The progress dialog is closed and the current values
		// are copied into a fresh BeanPzck with the exception flag set, so the new instance shows
		// the retry toast. The second setGetPiuture call is the one that takes effect, so the bean
		// carries false.
		if(waitingDialog!=null) waitingDialog.dismiss();
		mBeanPzckTemp= new BeanPzck();
		mBeanPzckTemp.setType(Integer.parseInt(type));
		mBeanPzckTemp.setWlgsid(wlgsid);
		mBeanPzckTemp.setWlgsmc(wlgsmc);
		mBeanPzckTemp.setGetPiuture(isGetPiuture);
		mBeanPzckTemp.setYjhm(V_YJHM);
		mBeanPzckTemp.setYjlsh(yjlsh);
		mBeanPzckTemp.setHjh(hjh);
		mBeanPzckTemp.setSjrdh(strSjrdh);
		mBeanPzckTemp.setGetPiuture(false);
		mBeanPzckTemp.setException(true);
		// Type "0" restarts in state 0 and scans again, and type "1" restarts in state 1. Any
		// other type returns RESULT_CANCELED with the extra exception set to "yes". finish then
		// ends this instance in every branch.
		switch (type) {
			case "0":
				mBeanPzckTemp.setState(0);
				startActivity(new Intent(context, CaptureActivityPzck.class).putExtra("bean", mBeanPzckTemp));
				break;
			case "1":
				mBeanPzckTemp.setState(1);
				startActivity(new Intent(context, CaptureActivityPzck.class).putExtra("bean", mBeanPzckTemp));
				break;
			default://"2"
				Intent it = new Intent();
				it.putExtra("exception", "yes");
				setResult(RESULT_CANCELED, it);
				break;
		}
		finish();
	}

	protected void hideKeyboard() {
		// Toggles only when the flag says the keyboard is up, then records it as hidden.
		if(keyBoardIsShowing){
			keyBoardIsShowing=false;
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	protected void showKeyboard() {
		// Toggles only when the flag says the keyboard is down, then records it as shown.
		if(!keyBoardIsShowing){
			keyBoardIsShowing=true;
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * 扫描初始化
	 */
	private void scanInit() {
		// Re-enables decoding, then opens the camera now if the surface still exists; otherwise
		// surfaceCreated opens it once the surface is ready.
		canScan = true;
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// When the camera cannot be opened the method returns without creating a handler or
		// starting a preview, so the screen stays without a camera until the next scanInit.
		try {
			CameraManagerPzck.get().openDriver(surfaceHolder);
			//实现摄像头适配手机
			CameraManagerPzck.get().setCameraDisplayOrientation(this);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			// Barcode Scanner has seen crashes in the wild of this variety:
			// java.?lang.?RuntimeException: Fail to connect to camera service
			return;
		}
		//设置自动对焦为false
		CameraManagerPzck.get().isFocusing = false;
		// Any frame callback from an earlier photo mode is removed first, so photoByte only
		// changes again if photo mode is chosen below.
		CameraManagerPzck.get().setPreviewCallback(null);
		// Photo mode stops the decoding handler, starts a plain preview with autofocus and stores
		// each frame through mPreviewCallback. Otherwise a decoding handler is created, or the
		// existing one restarts preview and decoding.
		if(resultState==1 && isGetPiuture){
			if (handler != null) {
				handler.quitSynchronously();
				handler = null;
			}
			//开启预览并自动对焦
			CameraManagerPzck.get().startPreview();
			CameraManagerPzck.get().isFocusing = true;
			CameraManagerPzck.get().requestCameraAutoFocus();
			CameraManagerPzck.get().setPreviewCallback(new mPreviewCallback());
		}else{
			if (handler == null) {
				handler = new CaptureActivityHandlerPzck(this, decodeFormats, characterSet);
			}else{
				handler.restartPreviewAndDecode();
			}
		}
	}

	@Override
	protected void onPause() {
		// The decoding handler, if one exists, is shut down; in photo mode there is none, so the
		// preview is stopped here instead. The driver is closed in both cases, and onResume
		// reopens it through scanInit.
		super.onPause();
		isPause=true;
		//关闭摄像头
		CameraManagerPzck.get().setPreviewCallback(null);
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		} else {
			//停止预览
			CameraManagerPzck.get().stopPreview();
		}
		//关闭摄像头连接
		CameraManagerPzck.get().closeDriver();
	}

	@Override
	protected void onResume() {
		//固定竖屏
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
		isPause=false;
		// The code also calls onResume directly as a refresh. While a photo is being processed
		// canClick is false and nothing is rebuilt; state 2 also leaves the shown photo and the
		// closed camera as they are.
		if (canClick) {
			// 当画面被重启时判断是初始化还是需要显示照片
			switch (resultState) {
				case 0:
					initView();
					scanInit();
					break;
				case 1:
					scanInit();
					initPzView();
					break;
				case 2:
					break;
			}
		}
	}

	/*
	* 初始界面
	*/
	private void initView() {
		// Returns every flag and view to scanning; the camera itself is started separately by
		// scanInit.
		canScan=true;
		resultState=0;
		isGetPiuture=false;
		layout_info.setVisibility(View.GONE);
		layout_code.setVisibility(View.GONE);
		btn_carema.setVisibility(View.GONE);
		iv_photo.setVisibility(View.GONE);
		iv_switch_info.setVisibility(View.GONE);
		layout_input_yjhm.setVisibility(View.VISIBLE);
		viewfinderView.setContent("请扫描条码");


	}

	/*
	*  显示拍照界面
	*  */
	private void initPzView() {
		canScan=true;
		// Type "0" gets the rescan button; other types arrive with a known number, so it is shown
		// in tv_code instead.
		if (type.equals("0")) {
			iv_toScan.setVisibility(View.VISIBLE);
		} else {
			iv_toScan.setVisibility(View.GONE);
			tv_code.setText(V_YJHM);
		}
		layout_input_yjhm.setVisibility(View.GONE);
		layout_info.setVisibility(View.GONE);
		layout_code.setVisibility(View.VISIBLE);
		btn_carema.setVisibility(View.VISIBLE);
		iv_photo.setVisibility(View.GONE);
		iv_switch_info.setVisibility(View.GONE);
		layout_switch_info.setVisibility(View.GONE);
		// The pending-count panel appears only when the last count was above 0; tv_dqyj must hold
		// an integer string, since parseInt reads it here.
		if (Integer.parseInt(tv_dqyj.getText().toString()) > 0) {
			layout_dqyj.setVisibility(View.VISIBLE);
			layout_switch_info.setVisibility(View.VISIBLE);
		} else {
			layout_dqyj.setVisibility(View.GONE);
			layout_switch_info.setVisibility(View.GONE);
		}
		viewfinderView.setContent("请拍摄照片");
	}

	/**
	 * 开始获取邮件信息
	 * @param v_yjhm
	 */
	private void getYjxx(String v_yjhm){
		// Input for which JKUtil.hasString(value, ".") is true is not looked up; decoding resumes
		// instead. Any other value becomes V_YJHM and starts request 1.
		if(!JKUtil.hasString(v_yjhm,".")){
			V_YJHM = v_yjhm;
			showFlag = 0x0001;
			showWaitingDialog("请稍等...");
		}else{
			canScan = true;
			handler.restartPreviewAndDecode();
		}
	}

	/**
	 * 开始拍照
	 */
	private void toGetPhoto(){
		// Switches to photo mode without reopening the camera: the frame callback is attached
		// directly and the photo layout is built.
		btn_carema.setVisibility(View.VISIBLE);
		viewfinderView.setContent("请拍摄照片");

		resultState = 1;
		isGetPiuture = true;
		CameraManagerPzck.get().setPreviewCallback(new mPreviewCallback());
		initPzView();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard makes the camera open once for each surface, even if the callback fires again.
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
		// Clearing the flag makes the next scanInit wait for surfaceCreated instead of using a
		// surface that no longer exists.
		hasSurface = false;
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show the results.
	 *
	 * @param rawResult The contents of the barcode.
	 * @param barcode A greyscale bitmap of the camera data which was decoded.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		//可以扫描时才处理
		if(canScan){
			//设置不可扫描
			canScan=false;
			// canScan is cleared first, so repeated decodes of the same code are ignored until the
			// lookup finishes; only in scanning state does a decode lead to a lookup.
			handler.restartFocus();
			if(resultState==0){
				soundUtil.play("scanok");
				if(cfDialog!=null) cfDialog.dismiss();
				getYjxx(rawResult.getText());
			}
		}
	}

	/**
	 * 获取提示框实例
	 */
	private void createWaitingDialog() {
		// The dialog is indeterminate and cannot be cancelled, so the user cannot dismiss it while
		// a request runs; msgDialog is created here too, before anything that uses it.
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
		msgDialog = new MessageDialog(context);
	}

	/**
	 * 展示进度条对话框
	 */
	public void showWaitingDialog(String msg) {
		// Callers set showFlag before calling, because the flag is read when the task is queued
		// and decides which request runs.
		waitingDialog.setMessage(msg);
		waitingDialog.show();
		JKUtil.setCacheObject(context);
		// The request runs on the pool with the flag it was started with, and REQUEST_COMPLETE
		// (10000) hands that flag and the reply back to the main thread, where the dialog is closed.
		final int flag = showFlag;
		mThreadPool.execute(new Runnable() {
			public void run() {
				mHandler.sendMessage(mHandler.obtainMessage(REQUEST_COMPLETE, flag, 0, doTimeMethod(flag)));
			}
		});
	}

	/**
	 * Message codes for mHandler. The upload chain posts
	 * showFlag 0x0003, which is taken as REQUEST_BACKGROUND (3).
	 */
	private final static int REQUEST_WITH_DIALOG=2;
	private final static int REQUEST_BACKGROUND=3;
	private final static int SAVE_LOCAL_SUCCESS=4;
	private final static int SAVE_LOCAL_FAIL=5;
	private final static int INPUT_METHOD=20000;
	private final static int SET_PREVIEW_CALLBACK=30000;
	private final static int SHOW_MSG=10003;
	/**
	 * LOAD_COMPLETE hands over a reply without closing the progress dialog, while REQUEST_COMPLETE
	 * closes it first; both restore showFlag and rest from the message.
	 */
	private final static int LOAD_COMPLETE=9999;
	private final static int REQUEST_COMPLETE=10000;
	private final static int Boud_BMP=10001;
	private final static int Set_yjxx=10002;

	/**
	 * Created while the activity is built, so it is bound to the main looper, and every reply from
	 * the pool reaches the views through it.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			//调取输入法界面
			if(msg.what==INPUT_METHOD){
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			//设置预览回调
			else if(msg.what==SET_PREVIEW_CALLBACK){
				CameraManagerPzck.get().setPreviewCallback(new mPreviewCallback());
			}
			//显示进度框并发起请求
			else if(msg.what==REQUEST_WITH_DIALOG){
				waitingDialog.show();
				JKUtil.setCacheObject(context);
				final int flag = showFlag;
				mThreadPool.execute(new Runnable() {
					public void run() {
						mHandler.sendMessage(mHandler.obtainMessage(LOAD_COMPLETE, flag, 0, doTimeMethod(flag)));
					}
				});
			}
			//后台发起请求
			else if(msg.what==REQUEST_BACKGROUND){
				final int flag = showFlag;
				mThreadPool.execute(new Runnable() {
					public void run() {
						mHandler.sendMessage(mHandler.obtainMessage(REQUEST_COMPLETE, flag, 0, doTimeMethod(flag)));
					}
				});
			}
			else if(msg.what==SAVE_LOCAL_SUCCESS){
				Toast.makeText(context, "照片已保存", Toast.LENGTH_SHORT).show();
			}
			else if(msg.what==SAVE_LOCAL_FAIL){
				Toast.makeText(context, "照片本地保存失败", Toast.LENGTH_SHORT).show();
			}
			//返回主线程
			else if (msg.what==LOAD_COMPLETE){
				// The flag and reply travel in the message, so doReturnMethod reads this request's
				// values even if another request changed the fields in the meantime.
				showFlag = msg.arg1;
				rest = (HashMap<String, Object>) msg.obj;
				doReturnMethod();
			}
			//异步访问请求
			else if(msg.what==REQUEST_COMPLETE){
				waitingDialog.dismiss();
				showFlag = msg.arg1;
				rest = (HashMap<String, Object>) msg.obj;
				doReturnMethod();
			}
			//显示照片
			else if(msg.what==Boud_BMP){
				waitingDialog.dismiss();
				// The object is a File from the shutter path or a String from the gallery path;
				// toString gives the path in both cases.
				photoFilePath=msg.obj.toString();
				layout_info.setVisibility(View.VISIBLE);
				iv_switch_info.setVisibility(View.VISIBLE);
				layout_switch_info.setVisibility(View.VISIBLE);
				btn_carema.setVisibility(View.GONE);
				//显示图片

				if(bmp != null && !bmp.isRecycled()){
					bmp.recycle();
					bmp=null;
				}
				bmp = BitmapFactory.decodeFile(photoFilePath);
				iv_photo.setImageBitmap(bmp);
				iv_photo.setVisibility(View.VISIBLE);
				//设置上标签
				resultState = 2;
				if (type.equals("0")) {
					iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsid(dsjs.getWlgsid())));
					tv_yjhm.setText(dsjs.getYjhm());
					tv_wlgs.setText(dsjs.getWlgsmc());
					tv_sjhm.setText(dsjs.getDh());
					tv_hjh.setText(dsjs.getHh());
				} else {
					iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsid(mBeanPzck.getWlgsid())));
					tv_yjhm.setText(V_YJHM);
					tv_wlgs.setText(mBeanPzck.getWlgsmc());
					tv_sjhm.setText(mBeanPzck.getSjrdh());
					tv_hjh.setText(hjh);
				}
				// Re-enables the shutter and the onResume rebuild that canClick blocked during
				// processing.
				canClick = true;
			}
			//设置邮件信息
			else if(msg.what==Set_yjxx){
				//恢复可点击状态
				canClick=true;
				// Closes any open progress dialog and rebuilds the layout and camera for scanning
				// or for taking a photo.
				if(waitingDialog.isShowing()){
					waitingDialog.dismiss();
				}
				switch (resultState) {
					case 0:
						initView();
						scanInit();
						break;
					case 1:
						initPzView();
						scanInit();
						break;
				}


			}
			else if(msg.what==SHOW_MSG){
				// Closes any open dialogs, passes the exception to UpdateException and shows an
				// error dialog whose confirm button ends the activity.
				if(waitingDialog!=null) waitingDialog.dismiss();
				if(cfDialog!=null)  cfDialog.dismiss();
				new UpdateException((Exception) msg.obj);
				cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						finish();
					}
				});
				cfDialog.show();
			}
		}
	};

	/*
	* 后台执行网络请求
	* Sends the request for flag and returns its reply (null on failure). The reply stays in this
	* local rest until the completion message hands it to the main thread.
	*/
	public HashMap<String, Object> doTimeMethod(int flag) {
		// Runs on a pool thread and reads V_YJHM, yjlsh, bmpFile, dsjs and strSjrdh as they are
		// when the task runs, not when it was queued.
		JKUtil.setCacheObject(context);
		HashMap<String, Object> rest = null;
		try {

			switch (flag) {
				case 0x0001:
					HashMap<String, String> mParam1 = new HashMap<String, String>();
					mParam1.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
					mParam1.put("V_YJHM", V_YJHM);
					mParam1.put("C_YJZT", "1");
					// An empty stored value is sent as an empty V_TDJGBH parameter.
					if (TextUtils.isEmpty(Constant.myYyztPubProperty.getValue(Constant.KEY_TDJGBH))) mParam1.put("V_TDJGBH", "");
					else mParam1.put("V_TDJGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_TDJGBH));
					mParam1.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
					mParam1.put("C_KSCKBZ", "1");
					mParam1.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
					rest = SoapSend1.send("PostService", "getDSPostInfo", mParam1);
					break;
				case 0x0002:
					HashMap<String, String> mParam2 = new HashMap<String, String>();
					mParam2.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
					mParam2.put("V_YJHM", V_YJHM);
					mParam2.put("V_YJLSH", yjlsh);
					mParam2.put("C_QJLX", "3");
					mParam2.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
					rest = SoapSend1.send("PostService", "getPostNEW", mParam2);
					break;
				case 0x0003:
					// Reads the whole file into a buffer sized by available() and Base64-encodes
					// it. If reading fails, img stays empty and the request is still sent; imgsize
					// is the file length in bytes.
					File picFile = bmpFile;
					FileInputStream fis = null;
					String img = "";
					try {
						fis = new FileInputStream(picFile);
						byte[] downcnt = new byte[fis.available()];
						fis.read(downcnt);
						//进行转码
						img = Base64.encodeToString(downcnt, Base64.DEFAULT);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					HashMap<String, String> mParam3 = new HashMap<String, String>();
					mParam3.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
					mParam3.put("V_TPZL", "2");
					mParam3.put("V_YJLSH", yjlsh);
					mParam3.put("imgsize", bmpFile.length() + "");
					mParam3.put("img", img);
					rest = SoapSend1.sendNoLog("PostService", "sctpXXPost",mParam3);
					break;
				case 0x0004:
					HashMap<String, String> mParam4 = new HashMap<String, String>();
					mParam4.put("V_JGBH",Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
					mParam4.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
					mParam4.put("V_YJLSH", dsjs.getYjid());
					rest = SoapSend1.send("PostService", "getDTPost", mParam4);
					break;
				case 0x0005:
					HashMap<String, String> mParam5 = new HashMap<String, String>();
					mParam5.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
					mParam5.put("V_SJRDH", strSjrdh);
					rest = SoapSend1.send("PostService","getPostNewCount", mParam5);
					break;
			}

		} catch (Exception ex) {
			// Any failure gives a null reply, which doReturnMethod ignores, and the exception is
			// shown through SHOW_MSG.
			rest = null;
			mHandler.sendMessage(mHandler.obtainMessage(SHOW_MSG, ex));
		}
		return rest;
	}
	public void doReturnMethod() {
		// A null reply was already reported through SHOW_MSG. In every branch below, V_RESULT "F0"
		// marks success.
		if (rest == null) return;
		try {
			switch (showFlag) {
				case 0x0001:
					//如果操作失败则提示错误信息,否则显示邮件信息
					if (!rest.get("V_RESULT").equals("F0")) {
						// For the not-received remark the user can open DsjsActivity with request
						// code 1; when it returns, the last branch of onActivityResult runs the
						// lookup again. Cancelling resumes scanning.
						if (rest.get("V_REMARK").toString().contains("该邮件未接收")) {
							cfDialog = new ConfirmDialog(context, "提示", "该邮件未接收，是否接收该邮件", true);
							cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
								@Override
								public void onclick() {
									Intent intent = new Intent(context, DsjsActivity.class);
									intent.putExtra("yjhmPzck", V_YJHM);
									startActivityForResult(intent, 1);
								}
							});
							cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
								@Override
								public void onclick() {
									continuePreview();
								}
							});
							cfDialog.show();
						}else{
							soundUtil.play("error");
							cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
							cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
								@Override
								public void onclick() {
									continuePreview();
								}
							});
							cfDialog.show();
						}
					} else {
						try {

							// On success V_REMARK is a list of maps; the first row fills dsjs and
							// the fields the later requests use. A reply of another shape throws
							// ClassCastException and shows the failure dialog.
							ArrayList<?> s = (ArrayList<?>) rest.get("V_REMARK");
							tv_dqyj.setText("0");
							layout_dqyj.setVisibility(View.GONE);
							layout_code.setVisibility(View.VISIBLE);
							layout_input_yjhm.setVisibility(View.GONE);
							tv_code.setText(V_YJHM);
							yjbz = (String) ((HashMap<?, ?>) s.get(0)).get("C_YJBZ");
							dsjs = new Dsjs();
							yjlsh = (String) ((HashMap<?, ?>) s.get(0)).get("V_YJLSH");
							dsjs.setYjid((String) ((HashMap<?, ?>) s.get(0)).get("V_YJLSH"));
							dsjs.setHh((String) ((HashMap<?, ?>) s.get(0)).get("V_YJHH"));
							dsjs.setSjrdh((String) ((HashMap<?, ?>) s.get(0)).get("SJRDH"));
							strSjrdh = (String) ((HashMap<?, ?>) s.get(0)).get("SJRDH");
							dsjs.setSjrxm((String) ((HashMap<?, ?>) s.get(0)).get("V_SJRXM"));
							dsjs.setYjhm((String) ((HashMap<?, ?>) s.get(0)).get("V_YJHM"));
							dsjs.setWlgsmc((String) ((HashMap<?, ?>) s.get(0)).get("V_WLGS"));
							dsjs.setWlgsid((String) ((HashMap<?, ?>) s.get(0)).get("V_WLGSID"));
							dsjs.setRksj((String) ((HashMap<?, ?>) s.get(0)).get("D_JKRQ"));
							dsjs.setDh((String) ((HashMap<?, ?>) s.get(0)).get("SJRDH"));
							dsjs.setLqmm((String) ((HashMap<?, ?>) s.get(0)).get("V_LQMM"));

							// State 1 with isGetPiuture makes the direct onResume switch the
							// camera into photo mode.
							resultState = 1;
							isGetPiuture = true;
							onResume();
						} catch (ClassCastException e) {
							soundUtil.play("error");
							cfDialog = new ConfirmDialog(context, "提示", "获取邮件信息失败", false);
							cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
								@Override
								public void onclick() {
									continuePreview();
								}
							});
							cfDialog.show();
						} catch (Exception ex) {
							soundUtil.play("error");
							cfDialog = new ConfirmDialog(context, "提示", "获取邮件信息失败", false);
							cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
								@Override
								public void onclick() {
									continuePreview();
								}
							});
							cfDialog.show();
						}
					}
					break;
				case 0x0002:
					// On success message code 3 equals REQUEST_BACKGROUND, so the upload runs next
					// with no dialog. On failure the back arrow is re-enabled.
					if (rest.get("V_RESULT").equals("F0")) {
						showFlag = 0x0003;
						mHandler.sendEmptyMessage(showFlag);
						V_YJHM = "";
					} else {
						soundUtil.play("error");
						canFinish = true;
						msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
					}
					break;
				case 0x0003:
					// On success the result handling runs. On failure the user can retry the
					// upload with a progress dialog or give up; giving up refreshes the count for
					// type "0", may copy the photo, empties the Photo folder and returns to
					// scanning.
					if (rest.get("V_RESULT").equals("F0")) {
						sureResultPhotoUpdate();
					} else {
						soundUtil.play("error");
						cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString()+",是否继续上传？", true);
						cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
							@Override
							public void onclick() {
								showFlag = 0x0003;
								showWaitingDialog("请稍等...");
							}
						});
						cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
							@Override
							public void onclick() {
								if(type.equals("0")){
									showFlag = 0x0005;
									mHandler.sendEmptyMessage(REQUEST_BACKGROUND);
								}
								if(Constant.myYyztPubProperty.getValue(Constant.KEY_SAVELOCAL_PZCK).equals("true")){
									renameToNewFile();
								}
								deletePic();
								continuePreview();
							}
						});
						cfDialog.show();
						canFinish = true;
					}
					if(waitingDialog!=null){
						waitingDialog.dismiss();
					}
					break;
				case 0x0004:
					// Same chain as request 2: success goes on to upload 3, and failure re-enables
					// the back arrow and shows the remark.
					if (rest.get("V_RESULT").equals("F0")) {
						showFlag = 0x0003;
						mHandler.sendEmptyMessage(showFlag);
					} else {
						soundUtil.play("error");
						canFinish = true;
						waitingDialog.dismiss();
						msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
					}
					break;
				case 0x0005:
					// N_DQJS arrives as a string; "3" shows 3 in the panel and plays a sound,
					// while "0" or an empty value leaves "0" and hides the panel.
					if (rest.get("V_RESULT").equals("F0")) {
						ArrayList<?> list = (ArrayList<?>) rest.get("V_REMARK");
						String dqjsStr = (String) ((HashMap<?, ?>) list.get(0)).get("N_DQJS");
						tv_dqyj.setText("0");
						if (JKUtil.isNotEmptyString(dqjsStr) && Integer.parseInt(dqjsStr) > 0) {
							tv_dqyj.setText("" + Integer.parseInt(dqjsStr));
							layout_dqyj.setVisibility(View.VISIBLE);
							layout_switch_info.setVisibility(View.VISIBLE);
							soundUtil.play("moremail");
						} else {
							layout_dqyj.setVisibility(View.GONE);
						}
					} else {
						soundUtil.play("error");
						waitingDialog.dismiss();
						cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
						cfDialog.show();
					}
					break;
			}
		} catch (Exception ex) {
			// Errors while reading the reply, such as a missing key or a cast that does not fit,
			// go to the SHOW_MSG dialog.
			mHandler.sendMessage(mHandler.obtainMessage(SHOW_MSG, ex));
		}
	}
	/**
	 * 照片上传成功后的处理
	 */
	private void sureResultPhotoUpdate(){
		// The copy runs synchronously before deletePic starts its background thread, so the photo
		// is copied before the Photo folder is emptied.
		if(Constant.myYyztPubProperty.getValue(Constant.KEY_SAVELOCAL_PZCK).equals("true")){
			renameToNewFile();
		}
		deletePic();
		// Type "0" confirms, refreshes the pending count and returns to scanning for the next
		// item; other types end the activity with RESULT_OK.
		if (type.equals("0")) {
			soundUtil.play("ckcg");
			cfDialog = new ConfirmDialog(context, "提示", "邮件出库成功", false);
			cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
				@Override
				public void onclick() {
					showFlag = 0x0005;
					mHandler.sendEmptyMessage(REQUEST_BACKGROUND);
					continuePreview();
				}
			});
			cfDialog.show();
		} else {
			cfDialog = new ConfirmDialog(context, "提示", "拍照成功", false);
			cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
				@Override
				public void onclick() {
					setResult(RESULT_OK);
					finish();
				}
			});
			cfDialog.show();
		}
		canFinish = true;
	}

	private void renameToNewFile() {
		String brand = Build.BRAND;
		// The copy is named from the shown number and the current day as number_yyyyMMdd.jpg. A
		// second photo of the same number on the same day overwrites the first, because
		// FileOutputStream truncates an existing file.
		String tmpPhotoName = tv_yjhm.getText().toString() + "_" + StaticFuncs.getDateTime("yyyyMMdd") + ".jpg";
		String outPhotoName = "";
		File fromFile = bmpFile;
		// Devices whose brand is exactly "xiaomi", or "Huawei" in any case, store the copy under
		// DCIM/Camera; all other devices store it directly under DCIM.
		if("xiaomi".equals(brand)){
			outPhotoName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + tmpPhotoName;
		}else if(brand.equalsIgnoreCase("Huawei")){
			outPhotoName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + tmpPhotoName;
		}else{
			outPhotoName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/"+ tmpPhotoName;
		}
		File toFile = new File(outPhotoName);
		FileInputStream fis =null;
		FileOutputStream fos =null;
		boolean hasCopyFileToCamera =false;
		try {
			fis = new FileInputStream(fromFile);
			fos = new FileOutputStream(toFile);
			int temp = 0;
			//读一次字节需要拷贝的byte数组
			byte[] bt = new byte[1024];
			// Copies in 1 KB chunks; read returns -1 at the end, which stops the loop.
			while((temp=fis.read(bt))>0){
				fos.write(bt,0,temp);
			}
			// Set only when the whole copy finished without an exception; it decides the media
			// scan and which toast is shown.
			hasCopyFileToCamera =true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		//提示:如果把这个照片添加成为系统的相机的图片，是需要适用广播扫描，这样相册里面会出现新的图片。
		if(hasCopyFileToCamera){
			if(toFile.exists()){

				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
					//兼容android4.4以上版本
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					scanIntent.setData(Uri.fromFile(toFile));
					sendBroadcast(scanIntent);
				}else{
					// 4.4以前采用广播形式
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + toFile.getAbsolutePath())));
				}
			}
			mHandler.sendEmptyMessage(SAVE_LOCAL_SUCCESS);

		}else{
			mHandler.sendEmptyMessage(SAVE_LOCAL_FAIL);
		}
	}

	private void deletePic() {
		// Deletes every file in the Photo folder on a separate thread, only once the permission
		// check has passed.
		if(hasAllPermission){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						File[] tmpFiles = fileDir.listFiles();
						for (int i = 0; i < tmpFiles.length; i++) {
							deleteSingleFile(tmpFiles[i].getAbsolutePath());
						}
					}catch(IllegalArgumentException ex){
						ex.printStackTrace();
					}
				}
			}).start();

		}
	}

	public boolean deleteSingleFile(String filePath) {
		// Any '%' is removed from the path before use; true is returned only when a regular file
		// existed and was deleted, and the media scanner is told about the deletion.
		File file = new File(filePath.replace("%",""));
		if (file.exists() && file.isFile()) {
			if (file.delete()) {
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
					//兼容android4.4以上版本
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					scanIntent.setData(Uri.fromFile(file));
					sendBroadcast(scanIntent);
				}else{
					// 4.4以前采用广播形式
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				}
				return true;
			} else
				return false;
		} else
			return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery pick. A media document id such as "image:123" is split to 123 and queried as
		// "_id=123", and a download document id is appended to the public downloads URI as a long.
		// Other content URIs and pre-KitKat URIs are resolved by JKUtil.getImagePath.
		if (requestCode == 40000) {
			if (resultCode == RESULT_OK) {
				//选择照片
				Uri uri = data.getData();
				String imagePath = "";
				if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
					if(DocumentsContract.isDocumentUri(this,uri)){
						String documentId = DocumentsContract.getDocumentId(uri);
						if("com.android.providers.media.documents".equals(uri.getAuthority())){
							String id = documentId.split(":")[1];
							String selection = MediaStore.Images.Media._ID+"="+id;
							imagePath = JKUtil.getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selection,context);
						}else if("com.android.providers.downloads.documents".equals(uri.getAuthority())){
							Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
							imagePath = JKUtil.getImagePath(contentUri,null,context);
						}
					}else if("content".equalsIgnoreCase(uri.getScheme())){
						//普通方式
						imagePath = JKUtil.getImagePath(uri,null,context);
					}

				}else{
					//4.4以下
					imagePath = JKUtil.getImagePath(uri,null,context);
				}
				//进行压缩
				BufferedOutputStream bos;
				Bitmap bm;
				// Temp.jpg is written twice: first the picked bitmap at quality 80, then
				// overwritten by the scaled, time-stamped version at quality 100, which is the
				// file Luban compresses.
				File file = new File(fileDir.getAbsolutePath()+"/Temp.jpg");
				if (!file.exists())
					try {
						file.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				bm = BitmapFactory.decodeFile(imagePath);
				// A file:// pick or another provider's document gives no readable path, so the
				// picture is then read through the content resolver.
				if (bm == null) {
					try {
						InputStream in = getContentResolver().openInputStream(uri);
						bm = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// When neither a path nor the content resolver gives a bitmap, a toast is shown
				// and the screen stays as it is.
				if (bm == null) {
					Toast.makeText(context, "获取照片失败", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					Camera.CameraInfo info = new Camera.CameraInfo();
					// 得到设备信息
					Camera.getCameraInfo(0, info);
					bos = new BufferedOutputStream(
							new FileOutputStream(file.getAbsolutePath()));
					bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
					//压缩
					Bitmap scaledBm = JKUtil.compressScale(bm);
					bos = new BufferedOutputStream(
							new FileOutputStream(file.getAbsolutePath()));
					//加时间水印
					Bitmap waterBm = JKUtil.createWaterBitmap(scaledBm, StaticFuncs.getDateTime("yyyy-MM-dd HH:mm:ss"));
					waterBm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					//回收
					scaledBm.recycle();
					bm.recycle();
					waterBm.recycle();
					// 关闭
					bos.flush();
					bos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				//开始压缩
				Luban.with(context)
						.load(file)
						.ignoreBy(50)
						.setTargetDir(fileDir.getAbsolutePath())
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
							public void onSuccess(File file) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
									// 方式一
									Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
									scanIntent.setData(Uri.fromFile(file));
									GTApplication.getContext().sendBroadcast(scanIntent);
								} else {
									// 方式二
									GTApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
											Uri.parse("file://" + Environment.getExternalStorageDirectory())));
								}
								//显示图片
								Message msg = new Message();
								// A String path is posted here, unlike the File the shutter path
								// posts; Boud_BMP accepts both.
								msg.what=Boud_BMP;
								msg.obj=file.getAbsolutePath();
								mHandler.sendMessage(msg);
							}

							@Override
							public void onError(Throwable e) {
							}
						}).launch();
			}
		} else if(requestCode == 2) {
			// Returning from KhqjActivity (request code 2) refreshes the pending count in the
			// background; any other request code re-runs the lookup when a number is known.
			showFlag = 0x0005;
			mHandler.sendEmptyMessage(REQUEST_BACKGROUND);
		} else {
			//重新查询邮件信息
			if(JKUtil.isNotEmptyString(V_YJHM)) getYjxx(V_YJHM);
		}
	}

	private Camera cameraBack;

	/**
	 * 拍照数据的处理回调
	 * */
	public class mPreviewCallback implements Camera.PreviewCallback{
		/**
		 * Keeps a reference to the newest frame for the shutter. Until the first frame arrives
		 * photoByte is null, so the YuvImage constructor throws and the shutter falls back to
		 * replay.
		 */
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			//记录当前数据
			photoByte = data;
		}
	}


	@Override
	public void onBackPressed() {
		// Cancels and closes at any time, without checking canFinish.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow interrupts queued and running requests, so replies still in progress may
		// never reach mHandler; the shown bitmap and the Photo folder are released as well.
		mThreadPool.shutdownNow();
		if(bmp != null && !bmp.isRecycled()){
			bmp.recycle();
			bmp=null;
		}
		deletePic();
        soundUtil.destroy();
	}

	public void continuePreview() {
		// Returns to scanning through a direct onResume, which runs initView and scanInit.
		canScan=true;
		resultState = 0;
		onResume();
	}

	/**
	 * 得到SDCard剩余存储空间
	 * @return 字节数
	 */
	public static long getSDFreeSpace() {
		// Free space is available blocks times block size; for example 2000 blocks of 4096 bytes
		// give 8,192,000 bytes, which passes checkFreeSpace's 5,242,880 limit.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		// 获取block的size
		long blockSize = stat.getBlockSize();
		// 空闲的Block的数量
		long availableBlocks = stat.getAvailableBlocks();
		// 返回字节数
		return availableBlocks * blockSize;
	}
	/**
	 * 判断可用空间是否大于5M
	 * @return
	 */
	public boolean checkFreeSpace() {
		if (getSDFreeSpace() > 5242880) {
			return true;
		}
		return false;
	}
	/*===================================================permission====================================================*/
	String[] permissions= new String[]{
			Manifest.permission.CAMERA
	};
	/**
	 * Permissions still missing after the last check; only CAMERA is requested.
	 */
	List<String> mPermissionList = new ArrayList<>();
	private final int mRequestCode = 100;
	private boolean hasAllPermission =false;
	private void initPermission(){
		// The request asks for the whole permissions array again, not just the missing ones;
		// hasAllPermission is set here only when nothing is missing.
		mPermissionList.clear();//清空没有通过的权限
		//逐个判断你需要的权限是否已经通过
		for (int i=0,length= permissions.length;i<length;i++){
			if(ContextCompat.checkSelfPermission(this,permissions[i])
					!= PackageManager.PERMISSION_GRANTED){
				mPermissionList.add(permissions[i]);//添加还未授予的权限
			}
		}
		//申请权限
		if(mPermissionList.size()>0){//有权限没有通过，需要申请
			ActivityCompat.requestPermissions(this,permissions,mRequestCode);
		} else {
			hasAllPermission=true;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any denial shows the settings dialog. When all are granted, onResume reopens the camera
		// now that it can be used.
		if (mRequestCode == requestCode){
			boolean hasPermissionDismiss=false;
			for (int i = 0,length = grantResults.length; i <length;i++){
				if(grantResults[i] == PackageManager.PERMISSION_DENIED){
					hasPermissionDismiss = true;
					hasAllPermission = false;
				}
			}
			if(hasPermissionDismiss){//如果有没有被允许的权限
				showPermissionDialog();
			}else{
				//全部权限通过，可以进行下一步操作
				hasAllPermission = true;
				onResume();
			}
		}
	}
	AlertDialog mPermissionDialog;
	private void showPermissionDialog() {
		// The dialog is built once and reused. The settings button opens the permission screen and
		// finishes this activity; cancel only closes the dialog.
		if (mPermissionDialog == null) {
			mPermissionDialog = new AlertDialog.Builder(this)
					.setMessage("部分权限被禁用,有可能会影响部分功能使用，请手动授予")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelPermissionDialog();
							JKUtil.gotoPermission(context);
							finish();
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelPermissionDialog();
						}
					})
					.create();
		}
		mPermissionDialog.show();
	}
	//关闭弹窗
	private void cancelPermissionDialog(){
		mPermissionDialog.cancel();
	}


	/**
	 * Expose the viewfinder and the decoding handler; getHandler returns null in photo mode and
	 * after onPause.
	 */
	public ViewfinderViewPzck getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
}
