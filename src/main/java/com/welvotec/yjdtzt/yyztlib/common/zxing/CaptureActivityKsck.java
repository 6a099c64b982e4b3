/*
 * Runs a camera scan screen titled 快速出库 that looks up each scanned or typed number through SOAP
 * calls and lists the processed items. Decoded text reaches handleDecode, and typed text reaches
 * getYjxx; either one stores postCode, sets showFlag and calls showWaitingDialog. That method runs
 * doTimeMethod on a pool thread to fill rest, then posts a message so doReturnMethod reads rest on
 * the main thread. A successful lookup chains step 1 to step 2 to step 4, and step 4 posts message
 * 0 after a delay to resume scanning. showFlag, rest, postCode, yjlsh, strSjrdh and canScan are
 * the state these methods share, so a flag must be set before its request starts.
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
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoundUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerKsck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerKsck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderViewKsck;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.DsjsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.KhqjActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.KsckActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DelayedDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.BeanKsck;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dsjs;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Khqj;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.KcpdScanYjhmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.YjxxDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This activity opens the camera and does the actual scanning. It draws a viewfinder to help the
 * user place the barcode correctly.
 */
public class CaptureActivityKsck extends Activity implements SurfaceHolder.Callback {
	/**
	 * Assigned in onCreate and used by every dialog, intent and adapter row inflation in this
	 * class.
	 */
	private Context context;
	private TextView mTextDg = null;
	private ImageView mImgDg = null;
	private ImageView mImgFh = null;// 返回
	private CaptureActivityHandlerKsck handler;
	private ViewfinderViewKsck viewfinderView;
	/**
	 * Lets scanInit choose between opening the camera now and waiting for surfaceCreated to open
	 * it.
	 */
	private boolean hasSurface;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * Flash state, flipped by iv_flash; the back button turns the light off when this is true
	 * before finishing.
	 */
	private boolean isOpen = false;
	private boolean preview = false;
	private Camera cameraBack;
	private SurfaceHolder surfaceHolderCarema;
	/**
	 * Four worker threads for the blocking doTimeMethod calls; shut down with shutdownNow in
	 * onDestroy.
	 */
	private ExecutorService mThreadPool = Executors.newFixedThreadPool(4);// 创建线程池
	private ProgressDialog waitingDialog = null;
	private MessageDialog msgDialog = null;
	private ConfirmDialog cfDialog = null;
	/**
	 * Chooses both the request doTimeMethod sends and the branch doReturnMethod runs: 1
	 * getDSPostInfo, 2 getPostNEW, 3 qjcx, 4 getPostNewCount.
	 */
	private int showFlag = 1;
	// 接口返回的数据
	private HashMap<String, Object> rest = null;
	private Dsjs dsjs;
	/**
	 * Last scanned or typed number, sent in requests 1 to 3 and re-queried by onActivityResult
	 * after DsjsActivity returns.
	 */
	private String postCode = "";
	/**
	 * Taken from the step 1 response, replaced by the step 2 response, and sent by steps 2 and 3.
	 */
	private String yjlsh = "";
	private TextView tv_wlgs;
	private TextView tv_title;
	private ImageView iv_changeMode;
	private TextView tv_sjrdh;
	private TextView tv_sjrxm;
	private TextView tv_yjhm;
	private ImageView iv_wlgs;
	private Button btn_cancel;
	private LinearLayout layout_info;
	/**
	 * Gate for handleDecode; cleared while a lookup or dialog is active and set again by
	 * continuePreview and onResume.
	 */
	private boolean canScan = true;
	private Button btn_close;
	private SoundUtil soundUtil;
	private TextView tv_checkdqj;
	private TextView tv_timing;
	private int timeCount = 60;
	private TextView tv_checkdqj_cancel;
	private SurfaceView surfaceView;
	private ImageView iv_secondClock;

	private DelayedDialog secondDialog;
	private LinearLayout layout_input_yjhm;
	private ImageView iv_flash;
	private LinearLayout layout_flash;
	private TextView tv_dqyj;
	private LinearLayout layout_dqyjxx;
	private YjxxDialog yjxxDialog;
	// 适配器数据
	private ListView lv;
	private MyAdapter adapter;
	private List<BeanKsck> listData;
	/**
	 * Taken from the step 2 response; sent by the step 4 count request and passed to KhqjActivity.
	 */
	private String strSjrdh = "";
	private boolean keyBoardIsShowing = false;
	/**
	 * Set in onDestroy so messages still posted by pool threads are ignored.
	 */
	private boolean destroyed = false;
	/**
	 * Main-thread dispatcher for results posted by worker threads and for delayed UI steps, keyed
	 * by msg.what.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			// Posted after the delay in step 4; reopens the camera when needed and restarts
			// decoding for the next item.
			case 0:
				scanInit();
				continuePreview();
				break;
			// Normal completion: the progress dialog is dismissed before the result is handled.
			case 10000:
				waitingDialog.dismiss();
				doReturnMethod();
				break;
			// Used only for the step 2 request started from step 1; step 2 dismisses the dialog
			// itself on error, or keeps it shown as it chains into step 4.
			case 10001:
				doReturnMethod();
				break;
			// Exceptions from the worker thread or from doReturnMethod land here; the dialog is
			// not cancelable and its confirm button finishes the activity.
			case 10002:
				if (waitingDialog != null) {
					waitingDialog.dismiss();
				}
				if (cfDialog != null) {
					cfDialog.dismiss();
				}
				new UpdateException((Exception) msg.obj);
				cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						finish();
					}
				});
				cfDialog.show();
				break;
			case 20000:
				// 切换软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state, which is why hideKeyboard posts this
				// only when keyBoardIsShowing is true.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			// Counts down once per second, showing the count while above zero and hiding
			// layout_info at zero; it re-posts itself every time, so only onDestroy's
			// removeCallbacksAndMessages stops it.
			case 30000:
				timeCount -= 1;
				if (timeCount > 0) {
					tv_timing.setText(timeCount + "");
				} else {
					layout_info.setVisibility(View.GONE);
				}
				mHandler.sendEmptyMessageDelayed(30000, 1000);
				break;
			default:
				break;
			}
		};
	};

	private static final float BEEP_VOLUME = 0.10f;

	private SurfaceHolder surfaceHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_p_scan_view_ksck);
		// Runs before onResume's scanInit and before the flash and back handlers call
		// CameraManagerKsck.get().
		CameraManagerKsck.init(getApplication());
		context = this;
		JKUtil.setCacheObject(context);
		soundUtil = new SoundUtil(context);
		tv_title = (TextView) findViewById(R.id.tv_title_ksck);
		tv_title.setText("快速出库");
		iv_changeMode = (ImageView) findViewById(R.id.iv_changemode_ksck);
		iv_changeMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decodes that arrive while the confirm dialog is open are ignored until cancel
				// sets this back.
				canScan = false;
				if (cfDialog != null) {
					cfDialog.dismiss();
				}
				JKUtil.setCacheObject(context);
				cfDialog = new ConfirmDialog(context, "提示", "是否切换到普通录入模式？", true);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						// Saves the scan-mode choice as "false" before opening KsckActivity with
						// showOCRScan set, then closes this screen.
						Constant.myYyztPubProperty.setValue(Constant.KEY_KSCK_SCAN, "false");
						Intent intent = new Intent(context, KsckActivity.class);
						intent.putExtra("showOCRScan", true);
						startActivity(intent);
						finish();
					}
				});
				cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
					@Override
					public void onclick() {
						canScan = true;
						continuePreview();
					}
				});
				cfDialog.show();
			}
		});
		hasSurface = false;
		yjxxDialog = new YjxxDialog(context);
		lv = (ListView) findViewById(R.id.lv_yjlist_scan_ksck);
		listData = new ArrayList<BeanKsck>();
		layout_dqyjxx = (LinearLayout) findViewById(R.id.ll_dqyj_ksck_scan);
		layout_dqyjxx.setVisibility(View.GONE);
		tv_checkdqj_cancel = (TextView) findViewById(R.id.tv_checkdqj_cancel_ksck_scan);
		mImgFh = (ImageView) findViewById(R.id.iv_tob_lift_bgzt);
		mImgFh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen) {
					CameraManagerKsck.get().turnLightOff();
				}
				finish();
			}
		});
		viewfinderView = (ViewfinderViewKsck) findViewById(R.id.viewfinder_view);
		context = this;
		createWaitingDialog();
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		iv_flash = (ImageView) findViewById(R.id.iv_flash_scan);
		iv_flash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen) {
					isOpen = false;
					iv_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_flash_off));
					CameraManagerKsck.get().turnLightOff();
				} else {
					isOpen = true;
					iv_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_flash));
					CameraManagerKsck.get().turnLightOn();
				}
			}
		});
		layout_input_yjhm = (LinearLayout) findViewById(R.id.ll_inputyjhm_ksck);
		layout_input_yjhm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Typed entry: scanning pauses; confirm hides the keyboard and looks up the text
				// like a scan; cancel resumes preview.
				final KcpdScanYjhmDialog dialog = new KcpdScanYjhmDialog(context);
				canScan = false;
				dialog.setQuerenClick(new KcpdScanYjhmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick(String t) {
						dialog.dismiss();
						hideKeyboard();
						getYjxx(t);
					}
				});
				dialog.setOnMmxgQuxiaoClick(new KcpdScanYjhmDialog.OnMmxgQuxiaoClick() {
					@Override
					public void onclick() {
						hideKeyboard();
						continuePreview();
						dialog.dismiss();
					}
				});
				dialog.show();
				keyBoardIsShowing = true;
				// The 100 ms delay lets the dialog show before message 20000 toggles the keyboard
				// on for it.
				mHandler.sendEmptyMessageDelayed(20000, 100);
			}
		});
		tv_dqyj = (TextView) findViewById(R.id.tv_dqyj_ksck_scan);
		tv_checkdqj = (TextView) findViewById(R.id.tv_checkdqj_ksck_scan);
		tv_checkdqj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tv_dqyj holds the count from step 4 ("0" by default), so KhqjActivity opens only
				// when there are items to show; its request code 2 triggers a recount in
				// onActivityResult.
				if (Integer.parseInt(tv_dqyj.getText().toString()) > 0) {
					Khqj khqj = new Khqj();
					khqj.setSjrdh(strSjrdh);
					startActivityForResult(new Intent(context, KhqjActivity.class).putExtra("dataBean", khqj), 2);
				}
			}
		});
		tv_checkdqj_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_dqyjxx.setVisibility(View.GONE);
			}
		});
		iv_secondClock = (ImageView) findViewById(R.id.iv_secondclock_scan);
		iv_secondClock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (secondDialog != null) {
					secondDialog.dismiss();
				}
				// The dialog gets the same KSCKSECOND value that step 4 reads as the delay before
				// scanning resumes.
				secondDialog = new DelayedDialog(context, Constant.myYyztPubProperty.getValue(Constant.KSCKSECOND));
				secondDialog.show();
			}
		});
		tv_timing = (TextView) findViewById(R.id.tv_timing_ksck_scan);
		tv_wlgs = (TextView) findViewById(R.id.tv_wlgs_ksck_scan);
		tv_yjhm = (TextView) findViewById(R.id.tv_yjhm_ksck_scan);
		tv_sjrxm = (TextView) findViewById(R.id.tv_sjrxm_ksck_scan);
		tv_sjrdh = (TextView) findViewById(R.id.tv_sjrdh_ksck_scan);
		iv_wlgs = (ImageView) findViewById(R.id.iv_wlgs__ksck_scan);
		btn_close = (Button) findViewById(R.id.btn_close_ksck_scan);
		btn_cancel = (Button) findViewById(R.id.btn_cancel_ksck_scan);
		layout_info = (LinearLayout) findViewById(R.id.ll_yjxx_ksck_scan);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_info.setVisibility(View.GONE);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cfDialog != null) {
					cfDialog.dismiss();
				}
				cfDialog = new ConfirmDialog(context, "提示", "是否要撤销", true);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						// Step 3 sends qjcx with the current yjlsh and postCode, so it acts on the
						// item most recently handled by step 2.
						showFlag = 3;
						showWaitingDialog("请稍等...", 10000);
					}
				});
				cfDialog.show();
			}
		});
		// 请求权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			initPermission();
		}
	}

	/**
	 * Sends the toggle only once per shown keyboard, so calling it twice cannot reopen the
	 * keyboard.
	 */
	protected void hideKeyboard() {
		if (keyBoardIsShowing) {
			keyBoardIsShowing = false;
			mHandler.sendEmptyMessage(20000);
		}
	}

	/**
	 * Input containing "." is not looked up and preview resumes at once; for example "A.1" only
	 * calls continuePreview, while "A1" becomes postCode and starts step 1.
	 */
	private void getYjxx(String postCode) {
		layout_dqyjxx.setVisibility(View.GONE);
		if (!JKUtil.hasString(postCode, ".")) {
			this.postCode = postCode;
			showFlag = 1;
			showWaitingDialog("请稍等...", 10000);
		} else {
			continuePreview();
		}
	}

	@Override
	protected void onResume() {
		// Forces portrait before the camera is set up, so preview orientation always matches
		// portrait.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
		canScan = true;
		// The holder is fetched again on each resume before scanInit registers or uses it.
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		scanInit();
		initView();
	}

	/**
	 * 扫描得到结果后的初始化动作
	 */
	private void scanInit() {
		// With a live surface the camera opens at once; otherwise this activity is registered as
		// the callback so surfaceCreated opens it.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push buffers were required for camera preview on early Android versions and are
			// ignored from API 11.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	private void initView() {
		layout_info.setVisibility(View.GONE);
	}

	/**
	 * Runs on a pool thread and blocks on SoapSend1; it only stores the response in rest, and a
	 * showFlag outside 1 to 4 leaves rest as it was.
	 */
	public void doTimeMethod() {
		JKUtil.setCacheObject(context);
		switch (showFlag) {
		case 1:
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			params.put("V_YJHM", postCode);
			// TextUtils.isEmpty covers null too, so V_TDJGBH is always present and is "" when no
			// value is stored.
			if (TextUtils.isEmpty(Constant.myYyztPubProperty.getValue(Constant.KEY_TDJGBH))) {
				params.put("V_TDJGBH", "");
			} else {
				params.put("V_TDJGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_TDJGBH));
			}
			params.put("C_YJZT", "1");
			params.put("C_KSCKBZ", "1");
			params.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			params.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			rest = SoapSend1.send("PostService", "getDSPostInfo", params);
			break;
		case 2:
			HashMap<String, String> paramsx = new HashMap<String, String>();
			paramsx.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			paramsx.put("V_YJHM", postCode);
			paramsx.put("C_QJLX", "4");
			paramsx.put("V_YJLSH", yjlsh);
			paramsx.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			rest = SoapSend1.send("PostService", "getPostNEW", paramsx);
			break;
		case 3:
			HashMap<String, String> paramsb = new HashMap<String, String>();
			paramsb.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			paramsb.put("V_YJLSH", yjlsh);
			paramsb.put("V_YJHM", postCode);
			paramsb.put("V_PCH", "");
			rest = SoapSend1.send("PostService", "qjcx", paramsb);
			break;
		case 4:
			HashMap<String, String> paramsx1 = new HashMap<String, String>();
			paramsx1.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			paramsx1.put("V_SJRDH", strSjrdh);
			rest = SoapSend1.send("PostService", "getPostNewCount", paramsx1);
			break;
		}
	}

	/**
	 * Runs on the main thread after doTimeMethod; a missing key, a failed cast or an empty
	 * V_REMARK list throws and is routed to message 10002.
	 */
	public void doReturnMethod() {
		try {
			if (cfDialog != null) {
				cfDialog.dismiss();
			}
			switch (showFlag) {
			case 1:
				// 扫描成功
				soundUtil.play("scanok");
				// On failure, a remark containing 该邮件未接收 offers DsjsActivity with request code 1,
				// and its return re-runs getYjxx; any other remark only shows the error and
				// resumes scanning.
				if (!rest.get("V_RESULT").equals("F0")) {
					if (rest.get("V_REMARK").toString().contains("该邮件未接收")) {
						cfDialog = new ConfirmDialog(context, "提示", "该邮件未接收，是否接收该邮件", true);
						cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
							@Override
							public void onclick() {
								// 跳转到接收页面。
								Intent intent = new Intent(context, DsjsActivity.class);
								intent.putExtra("yjhmPzck", postCode);
								startActivityForResult(intent, 1);
							}
						});
						cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
							@Override
							public void onclick() {
								scanInit();
								continuePreview();
							}
						});
						cfDialog.show();
					} else {
						soundUtil.play("error");
						cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
						cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
							@Override
							public void onclick() {
								scanInit();
								continuePreview();
							}
						});
						cfDialog.show();
					}
				} else {
					// 获取信息成功则继续执行出库。
					List<HashMap<String, Object>> listYjxx = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
					yjlsh = (String) listYjxx.get(0).get("V_YJLSH");
					showFlag = 2;
					showWaitingDialog("请稍等", 10001);
				}
				break;
			case 2:
				if (!rest.get("V_RESULT").equals("F0")) {
					soundUtil.play("error");
					waitingDialog.dismiss();
					cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							scanInit();
							continuePreview();
						}
					});
					cfDialog.show();
				} else {
					// 出库成功则加入列表，并查询待取件数。
					List<HashMap<String, Object>> listYjxx = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
					BeanKsck item = new BeanKsck();
					item.setWlgs(((String) listYjxx.get(0).get("V_WLGS")));
					strSjrdh = ((String) listYjxx.get(0).get("V_SJRDH"));
					item.setSjrdh(((String) listYjxx.get(0).get("V_SJRDH")));
					item.setSjrxm(((String) listYjxx.get(0).get("V_SJRXM")));
					item.setYjhm(((String) listYjxx.get(0).get("V_YJHM")));
					item.setYjlsh(((String) listYjxx.get(0).get("V_YJLSH")));
					yjlsh = ((String) listYjxx.get(0).get("V_YJLSH"));
					// New items go to index 0, so the list shows the latest item first.
					listData.add(0, item);
					setListData();
					// Step 4 queries the count for the strSjrdh just taken from this response.
					showFlag = 4;
					showWaitingDialog("请稍等", 10000);
				}
				break;
			case 3:
				if (!rest.get("V_RESULT").equals("F0")) {
					soundUtil.play("error");
					msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
				} else {
					msgDialog.ShowErrDialog("撤销成功");
					layout_info.setVisibility(View.GONE);
				}
				break;
			case 4:
				if (!rest.get("V_RESULT").equals("F0")) {
					soundUtil.play("error");
					waitingDialog.dismiss();
					cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							scanInit();
							continuePreview();
						}
					});
					cfDialog.show();
				} else {
					List<HashMap<String, Object>> listYjxx = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
					String strDqjs = ((String) listYjxx.get(0).get("N_DQJS"));
					// Reset first, so an empty or missing N_DQJS still shows 0; for example "3"
					// shows the panel with 3 and plays moremail, while "0" hides it and plays
					// ckcg.
					tv_dqyj.setText("0");
					if (JKUtil.isNotEmptyString(strDqjs) && Integer.parseInt(strDqjs) > 0) {
						layout_dqyjxx.setVisibility(View.VISIBLE);
						soundUtil.play("moremail");
						tv_dqyj.setText(Integer.parseInt(strDqjs) + "");
					} else {
						layout_dqyjxx.setVisibility(View.GONE);
						soundUtil.play("ckcg");
					}
					String second = "";
					// The resume delay defaults to 2 seconds, so message 0 arrives after 2000 ms;
					// a stored "5" gives 5000 ms, and a non-numeric value throws and goes to
					// 10002.
					if (TextUtils.isEmpty(Constant.myYyztPubProperty.getValue(Constant.KSCKSECOND))) {
						second = "2";
					} else {
						second = Constant.myYyztPubProperty.getValue(Constant.KSCKSECOND);
					}
					Log.d("test", "间隔: " + second);
					mHandler.sendEmptyMessageDelayed(0, Integer.parseInt(second) * 1000);
				}
				break;
			}
		} catch (Exception e) {
			// 交给主线程处理异常信息
			mHandler.sendMessage(mHandler.obtainMessage(10002, e));
		}
	}

	/**
	 * The adapter is created lazily when the first item is added; later calls only refresh the
	 * list.
	 */
	private void setListData() {
		if (adapter == null) {
			adapter = new MyAdapter();
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked: request 2 from KhqjActivity refreshes the count, and any
		// other request, such as 1 from DsjsActivity, re-queries postCode when it is not empty.
		if (requestCode == 2) {
			showFlag = 4;
			showWaitingDialog("请稍等...", 10000);
		} else {
			if (JKUtil.isNotEmptyString(postCode)) {
				getYjxx(postCode);
			}
		}
	}

	/**
	 * The progress dialog is indeterminate and not cancelable, so it stays up until a result
	 * message dismisses it.
	 */
	private void createWaitingDialog() {
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setTitle("提示");
		// 设置为不确定模式
		waitingDialog.setIndeterminate(true);
		// 设置进度条不能被取消
		waitingDialog.setCancelable(false);
		msgDialog = new MessageDialog(context);
	}

	/**
	 * what is the message posted after doTimeMethod finishes, 10000 or 10001 here; any exception
	 * is posted as 10002 in its place.
	 */
	public void showWaitingDialog(String title, final int what) {
		waitingDialog.setMessage(title);
		waitingDialog.show();
		mThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// 获取参数信息
					doTimeMethod();
					mHandler.sendEmptyMessage(what);
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(10002, e));
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManagerKsck.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow interrupts running requests; the destroyed flag plus
		// removeCallbacksAndMessages drop pending messages such as the delayed 0 and the 30000
		// loop.
		mThreadPool.shutdownNow();
		destroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		soundUtil.destroy();
	}

	/**
	 * Opens the camera and sets its orientation; an IOException or RuntimeException returns before
	 * the decode handler is created, so no frames are decoded.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManagerKsck.get().openDriver(surfaceHolder);
			CameraManagerKsck.get().setCameraDisplayOrientation(this);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// One decode handler is kept until onPause clears it.
		if (handler == null) {
			handler = new CaptureActivityHandlerKsck(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first creation opens the camera; surfaceDestroyed clears the flag so a new
		// surface opens it again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	public ViewfinderViewKsck getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Re-enables handleDecode and restarts decoding if a decode handler exists.
	 */
	public void continuePreview() {
		canScan = true;
		if (handler != null) {
			handler.restartPreviewAndDecode();
		}
	}

	/**
	 * Takes only the first result while canScan is true; later results are dropped until
	 * continuePreview or onResume sets it again.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		if (canScan) {
			canScan = false;
			handler.restartFocus();
			// 请求获取运单信息并作处理
			getYjxx(rawResult.getText());
		}
	}

	String[] permissions = new String[] { Manifest.permission.CAMERA };
	List<String> mPermissionList = new ArrayList<>();
	/**
	 * Matched in onRequestPermissionsResult to tell this request apart from others.
	 */
	private final int mRequestCode = 100;
	AlertDialog mPermissionDialog;
	boolean mNeedInitCameraInResume = false;

	/**
	 * Only permissions not yet granted are collected, but the full permissions array is requested
	 * whenever any is missing.
	 */
	private void initPermission() {
		mPermissionList.clear();// 清空没有通过的权限

		// 逐个判断你要的权限是否已经通过
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissions[i]);// 添加还未授予的权限
			}
		}

		// 申请权限
		if (mPermissionList.size() > 0) {// 有权限没有通过，需要申请
			ActivityCompat.requestPermissions(this, permissions, mRequestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// One denial is enough to show the settings dialog; when all are granted onResume is
		// called directly to set up the camera.
		if (mRequestCode == requestCode) {
			boolean hasPermissionDismiss = false;//有权限没有通过
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					hasPermissionDismiss = true;
				}
			}
			// 如果有权限没有被允许
			if (hasPermissionDismiss) {
				showPermissionDialog();//跳转到系统设置权限页面，或者直接关闭页面，不让他继续访问
			} else {
				//全部权限通过，可以进行下一步操作。。。
				onResume();
			}

		}
	}

	/**
	 * Built once and reused; the 设置 button opens the permission settings through JKUtil and closes
	 * this screen.
	 */
	private void showPermissionDialog() {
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

	/**
	 * Binds listData rows using a ViewHolder kept in each view's tag, so reused row views skip the
	 * findViewById calls.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_ksck, null);
				holder = new ViewHolder();
				holder.iv_wlgs = (ImageView) convertView.findViewById(R.id.iv_wlgs_ksck);
				holder.tv_wlgs = (TextView) convertView.findViewById(R.id.tv_wlgs_ksck);
				holder.tv_yjhm = (TextView) convertView.findViewById(R.id.tv_yjhm_ksck);
				holder.tv_sjrxm = (TextView) convertView.findViewById(R.id.tv_sjrxm_ksck);
				holder.tv_sjrdh = (TextView) convertView.findViewById(R.id.tv_sjrdh_ksck);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row icon is chosen by ImageUtils from the item's wlgs text.
			holder.iv_wlgs.setImageDrawable(
					context.getResources().getDrawable(ImageUtils.getIconByWlgsmc(listData.get(position).getWlgs())));
			holder.tv_wlgs.setText(listData.get(position).getWlgs());
			holder.tv_yjhm.setText(listData.get(position).getYjhm());
			holder.tv_sjrxm.setText(listData.get(position).getSjrxm());
			holder.tv_sjrdh.setText(listData.get(position).getSjrdh());
			return convertView;
		}

		private class ViewHolder {
			public ImageView iv_wlgs;
			public TextView tv_wlgs;
			public TextView tv_yjhm;
			public TextView tv_sjrxm;
			public TextView tv_sjrdh;
		}
	}
}
