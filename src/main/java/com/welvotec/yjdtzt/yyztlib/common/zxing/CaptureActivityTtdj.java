/*
 * An Android activity that reads item numbers from a camera barcode scan or a typed entry, looks
 * each one up through a SOAP service, collects the returned records in a list, and submits the
 * whole batch in one request. An accepted code goes through getYjxx, which sets v_yjhm and
 * showFLag = 1. showWaitingDialog then posts message 1, and the executor runs doTimeMethod off the
 * main thread. Message 2 brings the stored rest back to doReturnMethod on the main thread. The
 * shared canScan flag blocks new decodes while a dialog or request is open, and message 1000
 * re-enables it and restarts the preview. The camera opens in onResume, or in surfaceCreated if no
 * surface exists yet, and closes in onPause.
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
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerTtdj;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderView2;
import com.welvotec.yjdtzt.yyztlib.daitou.YkTtdjActivity;
import com.welvotec.yjdtzt.yyztlib.daitou.bean.BeanTtdj;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.KcpdScanYjhmDialog;
import com.welvotec.yjdtzt.yyztlib.kucun.SzcslqgzActivity;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements SurfaceHolder.Callback so the camera opens only once the preview surface exists.
 */
public class CaptureActivityTtdj extends Activity implements SurfaceHolder.Callback {

	private TextView mTextDg = null;
	private ImageView mImgDg = null;
	private ImageView mImgFh = null;

	/**
	 * Torch state, toggled by the flash button; the back button uses it to switch the light off
	 * before finishing.
	 */
	private boolean isOpen = false;

	/**
	 * Null whenever the camera is closed: it is created in initCamera and cleared in onPause.
	 */
	private CaptureActivityHandlerTtdj handler;
	private ViewfinderView2 viewfinderView;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; scanInit uses it to choose between
	 * opening the camera at once and waiting for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	// 等待对话框
	private ProgressDialog waitingDialog = null;
	// 查询返回结果
	private HashMap<String, Object> rest = null;
	/**
	 * Selects the request and the result handling: 1 looks up one number with getDTPostInfoImme, 2
	 * submits the collected batch with getDTPost. doTimeMethod and doReturnMethod both read it, so
	 * it must keep its value for the whole round trip.
	 */
	private int showFLag = 1;

	private ConfirmDialog cfDialog;
	public Map<String, Long> ucLockMap;
	public static int MIN_CLICK_DELAY_TIME = 3000;
	public static int MIN_SCAN_DELAY_TIME = 1000;
	private Context context;
	private String v_yjhm;

	/**
	 * mList is the display order and is shared with the adapter; setListDate rebuilds it from
	 * mMap, which is keyed by item number so the same number is never listed twice.
	 */
	private List<BeanTtdj> mList = null;
	private Map<String, BeanTtdj> mMap = null;
	private ListView lv;
	private Button btn_complite;
	/**
	 * Grows by one for each record received, giving later records higher ids so the list sorts
	 * newest first.
	 */
	private int itemId = 0;
	private TextView tv_count;
	private ImageView iv_flash;
	private LinearLayout layout_flash;
	/**
	 * One worker thread, so requests run one at a time in the order they were submitted, away from
	 * the main thread.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	private LinearLayout layout_space;
	private LinearLayout layout_inputYjhm;
	private ImageView iv_setup;
	private TextView tv_setup;

	/**
	 * While false, handleDecode ignores decoded codes; message 1000 sets it back to true.
	 */
	private boolean canScan = true;
	AlertDialog mPermissionDialog;

	/**
	 * Stored by delItemClick when the delete dialog opens and read by delItem once the user
	 * confirms.
	 */
	private int itemIndex = 0;
	private String delYjhm;
	private String code;
	private MediaPlayer mmediaplayer;
	private MessageDialog msgDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_p_scan_view_ttdj);
		context = this;
		JKUtil.setCacheObject(context);
		mediaPlayerInit();
		ucLockMap=new HashMap<String, Long>();
		// 初始化 CameraManager
		CameraManager2.init(getApplication());
		msgDialog=new MessageDialog(this);
		mList = new ArrayList<BeanTtdj>();
		mMap = new HashMap<String, BeanTtdj>();

		mImgFh = (ImageView) findViewById(R.id.iv_tob_lift_bgzt);
		mImgFh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playBeepSoundAndVibrate();
				if (isOpen) {
					CameraManager2.get().turnLightOff();
				}
				CaptureActivityTtdj.this.finish();
			}
		});
		iv_flash = (ImageView) findViewById(R.id.iv_flash_scan);
		layout_flash = (LinearLayout) findViewById(R.id.ll_flash_scan);
		layout_flash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOpen) {
					isOpen = false;
					iv_flash.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_flash_off));
					CameraManager2.get().turnLightOff();
				} else {
					isOpen = true;
					iv_flash.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_flash));
					CameraManager2.get().turnLightOn();
				}
			}
		});
		mTextDg = (TextView) findViewById(R.id.tv_dengguang_bgzt);
		btn_complite = (Button) findViewById(R.id.btn_complite_scan);
		btn_complite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showFLag is set before showWaitingDialog because that call immediately starts
				// the request the flag selects.
				if (mList.size() != 0) {
					showFLag = 2;
					showWaitingDialog("请稍等...");
				} else {
					msgDialog.ShowErrDialog("请查询数据");
				}
			}
		});

		layout_inputYjhm = (LinearLayout) findViewById(R.id.ll_inputyjhm_scan);
		layout_inputYjhm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decoding stays off while the manual-entry dialog is open.
				canScan = false;
				final KcpdScanYjhmDialog dialog = new KcpdScanYjhmDialog(CaptureActivityTtdj.this);
				dialog.setQuerenClick(new KcpdScanYjhmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick(String yjhm) {
						hideKeyboard();
						getYjxx(yjhm);
					}
				});
				dialog.setOnMmxgQuxiaoClick(new KcpdScanYjhmDialog.OnMmxgQuxiaoClick() {
					@Override
					public void onclick() {
						hideKeyboard();
						// Cancelling posts 1000, which re-enables scanning and restarts the
						// preview.
						mHandler.sendEmptyMessage(1000);
					}
				});
				dialog.setHinh("输入邮件号码/手机号");
				dialog.show();
				// The flag and the delayed 20000 message toggle the soft keyboard open 100 ms
				// after the dialog appears; hideKeyboard toggles it again only while the flag is
				// set, so the two toggles pair up.
				keyBoardIsShowing = true;
				mHandler.sendEmptyMessageDelayed(20000, 100);
			}
		});

		iv_setup = (ImageView) findViewById(R.id.iv_setup_scan);
		iv_setup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				canScan = false;
				JKUtil.setCacheObject(context);
				cfDialog = new ConfirmDialog(context, "提示", "是否切换到普通模式",
						true);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						// Stores the mode preference as "false", opens YkTtdjActivity with the
						// extra scan=true, and closes this screen.
						Constant.myYyztPubProperty.setValue(Constant.KEY_KSJS_TTDJ, "false");
						startActivity(new Intent(context, YkTtdjActivity.class).putExtra("scan", "true"));
						finish();
					}
				});
				cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
					@Override
					public void onclick() {
						// Cancelling resumes scanning after MIN_SCAN_DELAY_TIME (1000 ms).
						mHandler.sendEmptyMessageDelayed(1000, MIN_SCAN_DELAY_TIME);
					}
				});
				cfDialog.show();
			}
		});
		tv_setup = (TextView) findViewById(R.id.tv_setup_scan);
		tv_setup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CaptureActivityTtdj.this,SzcslqgzActivity.class);
				startActivity(intent);
			}
		});
		viewfinderView = (ViewfinderView2) findViewById(R.id.viewfinder_view);
		Display display = getWindowManager().getDefaultDisplay();
		int screenHeight = display.getHeight();
		layout_space = (LinearLayout) findViewById(R.id.ll_space_zxingview);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_space
				.getLayoutParams();
		// Places the list area below the scan window. For example, with screenHeight 1920: 1920/2
		// = 960, (1920 - 960)/5 = 192, (960 + 192)/2 = 576, and then 5 dp in pixels is added.
		layoutParams.height = (screenHeight / 2 + (screenHeight - screenHeight / 2) / 5) / 2 + JKUtil.dip2px(this, 5);
		layout_space.setLayoutParams(layoutParams);

		// Because the dialog cannot be cancelled, only message 2 or message 10001 dismisses it.
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);

		lv = (ListView) findViewById(R.id.lv_scan);
		tv_count = (TextView) findViewById(R.id.tv_count_scan);

		hasSurface = false;
		// Runtime permission requests exist only from Android 6.0 (M) onwards; on earlier versions
		// the permission is granted at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			initPermission();
		}
	}

	@Override
	protected void onResume() {
		// Portrait orientation is forced before super.onResume.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
		surfaceView = (SurfaceView) this.findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		scanInit();
	}

	/**
	 * On a resume after a pause the surface usually still exists, so the camera opens at once;
	 * otherwise surfaceCreated opens it later.
	 */
	private void scanInit() {
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated（）来初始化camera
			surfaceHolder.addCallback(this);
			// This setting was required for camera preview on early Android versions and is
			// ignored from API 11 onwards.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is stopped and dropped before the driver closes, so initCamera
		// creates a fresh one on the next resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager2.get().closeDriver();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown lets a request that has already been submitted run to completion but accepts no
		// new ones.
		executor.shutdown();
		mediaPlayerfinish();
	}

	/**
	 * If openDriver throws an IOException or RuntimeException, the method returns with handler
	 * still null, so no decoding starts and continuePreview does nothing.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager2.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandlerTtdj(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard means only the first creation opens the camera, even if the callback fires
		// again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView2 getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Has no effect while the camera is closed, for example after onPause.
	 */
	public void continuePreview() {
		if (handler != null) {
			handler.restartPreviewAndDecode();
		}
	}


	private boolean keyBoardIsShowing=false;

	/**
	 * Inputs shorter than 4 characters are rejected. For example, "123" shows an error and
	 * re-enables scanning after 1000 ms, while "1234" starts a lookup with showFLag = 1.
	 */
	private void getYjxx(String yjhm){
		if(yjhm.length()>=4){
			canScan = false;
			v_yjhm = yjhm;
			showFLag = 1;
			showWaitingDialog("请稍等...");
		} else{
			msgDialog.ShowErrDialog("输入邮件号码/手机号");
			mHandler.sendEmptyMessageDelayed(1000, MIN_SCAN_DELAY_TIME);
		}
		hideKeyboard();
	}
	/**
	 * 扫描结果处理
	 *
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// The result bitmap is drawn for every decode, but the lookup and the sound happen only
		// when canScan is true.
		viewfinderView.drawResultBitmap(barcode);

		code = result.getText();

		if (canScan == true) {
			mediaPlayer();
			getYjxx(code);
			// canScan is cleared after getYjxx as well, so scanning stays off in both of its
			// branches until message 1000 arrives.
			canScan = false;
		}
	}

	protected void hideKeyboard() {
		if(keyBoardIsShowing){
			keyBoardIsShowing=false;
			mHandler.sendEmptyMessage(20000);
		}
	}




	/**
	 * 显示等待对话框
	 *
	 * @param msg
	 */
	public void showWaitingDialog(String msg) {
		// Callers must set showFLag, and for a lookup v_yjhm, first, because message 1 immediately
		// queues doTimeMethod.
		waitingDialog.setMessage(msg);
		waitingDialog.show();
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * 执行请求
	 */
	private void doTimeMethod() {
		// Runs on the executor thread and leaves its result in the shared field rest for the
		// main-thread handler.
		JKUtil.setCacheObject(context);
		try {
			switch (showFLag) {
			case 1:
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("V_JGBH",
						Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				map1.put("V_CZYGH",
						Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				map1.put("V_YJHM", v_yjhm);
				map1.put("V_SJRDH", "");
				map1.put("C_YJZT", "1");
				rest = SoapSend1.send("PostService", "getDTPostInfoImme", map1);
				break;
			case 2:
				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("V_JGBH",
						Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				map2.put("V_CZYGH",
						Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				String vyjlsh = "";
				// Joins the record ids with commas in mList order, which is newest first. For
				// example, ids A, B and C give "A,B,C".
				for (int i = 0; i < mList.size(); i++) {
					if (vyjlsh.length() == 0) {
						vyjlsh = vyjlsh + mList.get(i).getYjid();
					} else {
						vyjlsh = vyjlsh + "," + mList.get(i).getYjid();
					}
				}

				map2.put("V_YJLSH", vyjlsh);
				rest = SoapSend1.send("PostService", "getDTPost", map2);
				break;
			}
		} catch (Exception e) {
			// Clearing rest stops the worker from also sending message 2, so only the error path
			// (10001) runs.
			rest = null;
			mHandler.sendMessage(mHandler.obtainMessage(10001, e));
		}
	}

	/**
	 * Created on the main thread with no explicit looper, so every case below runs on the main
	 * thread. Message codes: 1000 resumes scanning, 1 starts a request, 2 handles its result,
	 * 10001 shows an error, 20000 toggles the keyboard.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1000){
				canScan=true;
				continuePreview();
			}else if (msg.what == 1) {
				executor.submit(new Runnable() {
					@Override
					public void run() {
						doTimeMethod();
						// Message 2 is sent only for a non-null result; a failed request has
						// already posted 10001 from doTimeMethod.
						if (rest != null) {
							mHandler.sendEmptyMessage(2);
						}
					}
				});
			} else if (msg.what == 2) {
				waitingDialog.dismiss();
				doReturnMethod();
			} else if (msg.what == 10001) {
				// Any open confirm dialog is replaced by the error dialog, the exception is passed
				// to UpdateException, and confirming closes the activity.
				if (waitingDialog != null) {
					waitingDialog.dismiss();
				}
				if (cfDialog != null) {
					cfDialog.dismiss();
				}
				new UpdateException((Exception) msg.obj);
				cfDialog = new ConfirmDialog(context, "提示", "获取数据异常",
						false);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						finish();
					}
				});
				cfDialog.show();
			}else if(msg.what==20000){
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if(imm != null) {
					// toggleSoftInput flips the current state, so the same call both shows and
					// hides the keyboard.
					imm.toggleSoftInput(0,  InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		};
	};

	/**
	 * 执行返回
	 */
	@SuppressWarnings("unchecked")
	public void doReturnMethod() {
		try {
			switch (showFLag) {
				case 1:
					// For any V_RESULT other than "F0", V_REMARK is shown as a message and
					// confirming resumes scanning.
					if (!rest.get("V_RESULT").equals("F0")) {
						cfDialog = new ConfirmDialog(context, "提示", rest
								.get("V_REMARK").toString(), false);
						cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
							@Override
							public void onclick() {
								mHandler.sendEmptyMessage(1000);
							}
						});
						cfDialog.show();
					} else {
						// On the "F0" path, V_REMARK holds a list of row maps, and each row is
						// copied into a bean.
						ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest
								.get("V_REMARK");
						for (int i = 0; i < list.size(); i++) {
							BeanTtdj bt = new BeanTtdj();
							bt.setYjid((String) (list.get(i).get("V_YJLSH")));
							bt.setHh((String) (list.get(i).get("V_YJHH")));
							bt.setSjrdh((String) (list.get(i).get("V_SJRDH")));
							bt.setSjrxm((String) (list.get(i).get("V_SJRXM")));
							bt.setYjhm((String) (list.get(i).get("V_YJHM")));
							bt.setWlgsmc((String) (list.get(i).get("V_WLGS")));
							bt.setWlgsid((String) (list.get(i).get("V_WLGSID")));
							bt.setRksj((String) (list.get(i).get("D_JKRQ")));
							bt.setItemId(itemId);
							itemId++;
							// Keying by item number means a repeated lookup replaces the old
							// entry; because the new bean has a larger itemId, the entry moves to
							// the top of the list.
							mMap.put(bt.getYjhm(), bt);
						}
						setListDate();
					}
					break;
				case 2:
					if (!rest.get("V_RESULT").equals("F0")) {
						cfDialog = new ConfirmDialog(context, "提示", rest
								.get("V_REMARK").toString(), false);
						cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
							@Override
							public void onclick() {
								mHandler.sendEmptyMessage(1000);
							}
						});
						cfDialog.show();
					} else {
						// After a successful batch submit, confirming empties the collected list
						// and resumes scanning.
						cfDialog = new ConfirmDialog(context, "提示",
								"妥投邮件成功", false);
						cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
							@Override
							public void onclick() {
								clearView();
								mHandler.sendEmptyMessage(1000);
							}
						});
						cfDialog.show();
					}
					break;

				default:
					break;
			}
		} catch (Exception e) {
			// Any failure here, such as a missing key or an unexpected value type, is routed to
			// the 10001 error dialog.
			mHandler.sendMessage(mHandler.obtainMessage(10001, e));
		}
	}

	/**
	 * 设置取件列表
	 */
	private MyAdapter mAdapter = null;

	/**
	 * Rebuilds mList from mMap's values and sorts it by itemId, descending. For example, ids 0, 1
	 * and 2 display as 2, 1, 0. The adapter is created on the first call and keeps the same list
	 * reference, so later calls only notify it. Scanning is re-enabled 1000 ms later.
	 */
	private void setListDate() {
		mList.clear();
		for (String s : mMap.keySet()) {
			mList.add(mMap.get(s));
		}

		Collections.sort(mList, new Comparator<BeanTtdj>() {
			@Override
			public int compare(BeanTtdj first, BeanTtdj second) {
				return (second.getItemId() - first.getItemId());
			}
		});
		if (mAdapter == null) {
			mAdapter = new MyAdapter(this, mList);
			lv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		tv_count.setText("已采集" + mList.size() + "条");
		mHandler.sendEmptyMessageDelayed(1000, 1000);
	}

	private void clearView(){
		if(mMap!=null&&mMap.size()!=0){
			mMap.clear();
		}
		// The adapter is touched only when the list is non-empty; a non-empty list was filled
		// through setListDate, which had already created the adapter.
		if(mList!=null&&mList.size()>0){
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		tv_count.setText("已采集" + mList.size() + "条");
	}

	/**
	 * 删除项目
	 */
	private void delItem(){
		mList.remove(itemIndex);
		mMap.remove(delYjhm);
		tv_count.setText("已采集"+mList.size()+"条");
		setListDate();
		mHandler.sendEmptyMessage(1000);
	}

	/**
	 * Shares mList by reference, so changes made in setListDate appear after notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter {

		class ViewHolder {
			public ImageView iv_icon;
			public RelativeLayout layout_del;
			public TextView tv_code;
			public TextView tv_name;
			public TextView tv_rksj;
		}

		private Context context;
		private List<BeanTtdj> list;

		public MyAdapter(Context context, List<BeanTtdj> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public BeanTtdj getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder stored in the view's tag instead of calling
			// findViewById again.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.listitem_scan_ttdj, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_icon = (ImageView) view
						.findViewById(R.id.iv_icon_listitem_scan_ttdj);
				viewHolder.tv_code = (TextView) view
						.findViewById(R.id.tv_code_listitem_scan_ttdj);
				viewHolder.tv_name = (TextView) view
						.findViewById(R.id.tv_name_listitem_scan_ttdj);
				viewHolder.tv_rksj = (TextView) view
						.findViewById(R.id.tv_phone_listitem_scan_ttdj);
				viewHolder.layout_del = (RelativeLayout) view.findViewById(R.id.rl_delete_scan);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			BeanTtdj bt = getItem(position);
			viewHolder.iv_icon.setImageDrawable(context.getResources()
					.getDrawable(ImageUtils.getIconByWlgsid(bt.getWlgsid())));
			viewHolder.tv_rksj.setText(bt.getRksj());
			viewHolder.tv_code.setText(bt.getYjhm());
			viewHolder.tv_name.setText(bt.getSjrdh());
			// A new listener is attached on every bind with the current position and number, so a
			// recycled row never deletes the item it showed before.
			viewHolder.layout_del.setOnClickListener(new delItemClick(position,bt.getYjhm()));
			return view;
		}
	}

	/**
	 * A click stops scanning and stores the row's index and number for delItem; cancelling the
	 * dialog resumes scanning.
	 */
	private class delItemClick implements View.OnClickListener {
		private int index;
		private String code;

		public delItemClick(int index,String code) {
			this.index = index;
			this.code=code;
		}

		@Override
		public void onClick(View v) {
			canScan = false;
			itemIndex=index;
			delYjhm = code;
			cfDialog = new ConfirmDialog(context, "提示",
					"是否删除该邮件", true);
			cfDialog
					.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							delItem();
						}
					});
			cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
				@Override
				public void onclick() {
					mHandler.sendEmptyMessage(1000);
				}
			});
			cfDialog.show();
		}
	}

	/**
	 * 初始化声音
	 */
	private void mediaPlayerInit() {
		// Gives mediaPlayerfinish an instance to release even when no scan was accepted.
		mmediaplayer = new MediaPlayer();
		mmediaplayer.setLooping(false);
	}

	private void mediaPlayer() {
		if (mmediaplayer != null) {
			// The previous player is released before a new one is created for each accepted scan,
			// so native players do not pile up.
			mmediaplayer.release();
		}
		mmediaplayer = MediaPlayer.create(CaptureActivityTtdj.this,
				R.raw.scan_ok);
		mmediaplayer.start();
	}

	private void mediaPlayerfinish() {
		// Playback is stopped only if it is running, then the player is released in onDestroy.
		if (mmediaplayer.isPlaying()) {
			mmediaplayer.stop();
		}
		mmediaplayer.release();
	}

	private static final long VIBRATE_DURATION = 200L;

	private static final float BEEP_VOLUME = 0.10f;

	private boolean playBeep;
	private boolean vibrate;

	private void playBeepSoundAndVibrate() {

	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * CAMERA is the only permission requested here.
	 */
	String[] permissions = new String[] { Manifest.permission.CAMERA };
	List<String> mPermissionList = new ArrayList<>();

	private  final int mRequestCode = 100;// 权限请求码

	/**
	 * Collects the permissions not yet granted; if any are missing, the whole permissions array is
	 * requested with code 100.
	 */
	private void initPermission() {
		mPermissionList.clear();// 清空已经允许的没有通过的权限
		//逐个判断你要的权限是否已经通过
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissions[i]);// 添加还未授予的权限
			}
		}
		//申请权限
		if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
			ActivityCompat.requestPermissions(this, permissions, mRequestCode);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// One denial is enough to show the settings dialog. When everything is granted, onResume
		// is called directly so scanInit runs again now that camera access exists.
		if (mRequestCode == requestCode) {
			boolean hasPermissionDismiss = false;//有权限没有通过
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					hasPermissionDismiss = true;
				}
			}
			//如果有权限没有被允许
			if (hasPermissionDismiss) {
				showPermissionDialog();//跳转到系统设置权限页面，或者直接关闭页面，不让他继续访问
			}else{
				//全部权限通过，可以进行下一步操作。。。
				onResume();
			}
		}
	}

	private void showPermissionDialog() {
		// Built once and reused. "设置" opens the system permission page through
		// JKUtil.gotoPermission and closes this screen; "取消" only dismisses the dialog.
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

					.setNegativeButton("取消",new DialogInterface.OnClickListener(){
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

	/**
	 * No work is done here; the camera is opened in surfaceCreated.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}



}
