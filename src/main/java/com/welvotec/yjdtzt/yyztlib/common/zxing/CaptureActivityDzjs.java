/*
 * Runs a barcode-scanning collection screen. On creation it shows a waiting dialog and fetches
 * shelf-assignment settings from the "PostService" SOAP service off the main thread, then applies
 * them on the main thread. Each server round trip follows the same order: set showFlag, call
 * showWaitingDialog, let message 10000 run doTimeMethod on the executor, then let message 2
 * dismiss the dialog and run doReturnMethod, so rest and showFlag carry the state between the two
 * halves. The first successful settings load binds the list adapter and opens the camera through
 * CameraManager2, after which CaptureActivityHandlerDzjs drives decoding and calls back into
 * handleDecode. Company and shelf/layer dialogs update the V_ fields that describe where parcels
 * are placed.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.WheelView;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerDzjs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderView2;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.HjgzActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.HjhGlActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.WlgsSelectDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.HjhSelectDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureActivityDzjs extends Activity implements SurfaceHolder.Callback {

	/**
	 * Decode loop handler. initCamera creates it only when it is null, and onPause quits and drops
	 * it, so getHandler and continuePreview can see null while the camera is closed.
	 */
	private CaptureActivityHandlerDzjs handler;
	private ViewfinderView2 viewfinderView;
	/**
	 * Set true in onCreate before any surface callback is registered. surfaceDestroyed clears it
	 * so that the next surfaceCreated reopens the camera.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private boolean vibrate;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;

	private String code;

	/** header **/
	private TextView mTextTitle = null;
	private ImageView mImgDg = null;
	private ImageView mImgFh = null;

	private boolean isOpen = false;

	private ProgressDialog waitingDialog = null;
	// 服务接口返回
	private HashMap<String, Object> rest = null;

	// 当前请求类型
	private int showFlag = 1;

	// 当前批次号
	private String V_PCH = "";

	private String V_WCBZ = "0";

	private int pageSize = 20;

	private int pageNum = 1;

	/**
	 * True until scanInit runs. It gates the first list binding in doReturnMethod and the callback
	 * registration in onResume, because surfaceHolder is still null before scanInit.
	 */
	private boolean isFirst = true;
	private boolean isLoad = false;
	private boolean hasMore = false;
	private boolean canLoad = false;

	private int total = 0;

	private String strHjh = "";

	private String delYjhm = "";
	
	private LinearLayout layout_wlgsSelect;
	private LinearLayout layout_hjhSelect;
	private LinearLayout layout_inputYjhm;

	private Dialog hjDialog = null;
	private Dialog bottomDialog = null;

	private MessageDialog msg;
	
	private ConfirmDialog msgDialog;

	private ListView lv;

	private List<HashMap<String, String>> list;
	
	private List<Map<String, String>> list_hjh = new ArrayList<Map<String, String>>();

	private myAdapter adapter;

	private TextView tv_count;

	private ImageButton mImgLeft = null;
	private ImageButton mImgRight = null;

	private Context context;

	/**
	 * Four worker threads that run doTimeMethod for each request submitted from myHandler;
	 * onDestroy shuts the pool down.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(4);

	/** 数据区 **/
	// 当前货架、货道单据是否取得
	private boolean canGetHjgz = true;

	// 可否允许开始扫描数据
	private boolean canScan = false;

	private boolean isScan = true;

	// 货架货道是否自动获取
	private String V_PREKJ = "";
	private String V_HHGZ = "";

	private String V_HJH = "";
	private String V_CH = "";

	// 是否控制重复扫码
	private String C_SFWHGG = "";

	// 运件号码
	private String V_YJHM = "";
	// 收件人姓名
	private String V_SJRXM = "";
	// 收件人电话
	private String V_SJRDH = "";

	// 物流公司
	private String V_WLGS = "";
	// 修改物流公司
	private String V_XGWLGS = "";

	private String V_YJLSH = "";

	// 货架号、层级号选择
	private WheelView mWheelViewHj = null;
	private WheelView mWheelViewCj = null;
	
	private TextView tv_wlgs;
	private TextView tv_hjh;
	private TextView tv_setup;
	/**
	 * Last accepted click time in milliseconds for each key, read and written by isCanClick; it is
	 * created in onCreate, so isCanClick must not run earlier.
	 */
	public Map<String, Long> ucLockMap;
	public static int MIN_CLICK_DELAY_TIME = 3000;
	public static int MIN_SCAN_DELAY_TIME =  1000;
	private LinearLayout layout_space;
	
	private boolean isReturn = true;
	
	private WlgsSelectDialog wsDialog;
	/**
	 * Read from the local company table when the activity object is built; onCreate uses entry 0
	 * as the default, so the table needs at least one row or get(0) throws.
	 */
	private List<WlgsDb> wlgsDbList = WlgsDb.selectAllWlgs();
	private ImageView iv_wlgs;
	private ImageView iv_setup;
	private Button btn_gz;
	private Button btn_complite;
	private HjhSelectDialog hDialog;
	
	private int count = 0;
	private int delId;
	
	/**
	 * Per-key throttle: the first call for a key records the time and returns true. With a stored
	 * time of 1000, a call at 3500 gives 2500, not over 3000, so it returns false and leaves the
	 * stored time unchanged; a call at 4001 gives 3001, so it returns true and stores 4001.
	 */
	public boolean isCanClick(String key, long currentTime) {
        if (ucLockMap.containsKey(key)) {
            System.out.println("最后点击时间："
                    + ucLockMap.get(key) + "---当前点击时间："
                    + currentTime);
            long lastTime = ucLockMap.get(key);
            if (currentTime - lastTime > MIN_CLICK_DELAY_TIME) {
                ucLockMap.put(key, currentTime);
                return true;
            } else {
                return false;
            }
        } else {
            ucLockMap.put(key, currentTime);
            System.out.println("当前点击时间："
                    + ucLockMap.get(key));
            return true;
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_p_scan_view2);
		context = this;
		
		tv_wlgs = (TextView)findViewById(R.id.tv_wlgsSelect_scan_dzjs);
		V_WLGS = wlgsDbList.get(0).getWlgsmc();
		tv_wlgs.setText(V_WLGS);
		wsDialog = new WlgsSelectDialog(context, wlgsDbList);
		// Picking a company updates V_WLGS, its label and, if iv_wlgs exists, its icon.
		wsDialog.setOnItemClick(new WlgsSelectDialog.OnItemClick() {

			@Override
			public void onclick(WlgsDb wlgsDb) {
				V_WLGS = wlgsDb.getWlgsmc();
				tv_wlgs.setText(V_WLGS);
				if (iv_wlgs != null) {
					iv_wlgs.setImageDrawable(getResources().getDrawable(
							ImageUtils.getIconByWlgsmc(wlgsDb.getWlgsmc())));
				}
			}
		});
		// Scanning is re-enabled only when the company dialog closes, pairing with the canScan =
		// false set when it opens.
		wsDialog.setDismiss(new WlgsSelectDialog.OnDismiss() {
			
			@Override
			public void onclick() {
				canScan = true;
			}
		});
		layout_wlgsSelect = (LinearLayout)findViewById(R.id.ll_wlgs_scan_dzjs);
		layout_wlgsSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				canScan = false;
				wsDialog.show();
			}
		});
		
		layout_hjhSelect = (LinearLayout)findViewById(R.id.ll_hjh_scan_dzjs);
		tv_hjh = (TextView)findViewById(R.id.tv_hjhSelect_scan_dzjs);
		layout_hjhSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Initial listener that asks for the shelf list with showFlag 10; doReturnMethod
				// replaces it once settings load, with a branch chosen by V_PREKJ.
				showFlag=10;
				showWaitingDialog("请稍等...");
			}
		});
		/** header **/
		mImgLeft = (ImageButton) findViewById(R.id.ib_header_left);
		mImgLeft.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				exitActivity();
			}
		});

		mTextTitle = (TextView) findViewById(R.id.tv_header_title);
		mTextTitle.setText(getResources().getString(R.string.dsjs_title));

		mImgRight = (ImageButton) findViewById(R.id.ib_header_right);
		mImgRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_option));
		mImgRight.setVisibility(View.VISIBLE);
		// Opens the shelf-rule screen with the current shelf and layer; its return triggers
		// onActivityResult, which reloads the settings.
		mImgRight.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, HjgzActivity.class);
				intent.putExtra("V_HJH", V_HJH);
				intent.putExtra("V_CH", V_CH);
				startActivityForResult(intent, 0);
			}
		});
		/** body */
		tv_count = (TextView) findViewById(R.id.tv_count_scan_dzjs);

		layout_inputYjhm = (LinearLayout) findViewById(R.id.ll_inputyjhm_scan_dzjs);


		lv = (ListView) findViewById(R.id.lv_scan);

		msg = new MessageDialog(this);

		list = new ArrayList<HashMap<String, String>>();

		hasSurface = true;

		// 等待滚动框
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);

		ucLockMap = new HashMap<String, Long>();
		// Must run before any CameraManager2.get() call, including the one in onPause.
		CameraManager2.init(getApplication());

		viewfinderView = (ViewfinderView2) findViewById(R.id.viewfinder_view);

		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight();

		layout_space = (LinearLayout) findViewById(R.id.ll_space_zxingview);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_space
				.getLayoutParams();
		// Integer math on the screen height, e.g. 1920: 960 + (960 / 5 = 192) = 1152, so the
		// spacer gets 576 px plus 5 dp converted to pixels.
		int vheight = height / 2 + ((height - height / 2) / 5);
		layoutParams.height = vheight / 2 + JKUtil.dip2px(this, 5);
		layout_space.setLayoutParams(layoutParams);

		// First request, showFlag 1, loads shelf-assignment settings; camera setup waits for its
		// result.
		showFlag = 1;
		showWaitingDialog("请稍等...");

	}
	
	/**
	 * Only entry point for a server round trip: message 10000 moves work to the executor, and the
	 * dialog stays up until message 2 returns to the main thread.
	 */
	public void showWaitingDialog(String msg) {
		waitingDialog.setMessage(msg);
		waitingDialog.show();
		myHandler.sendEmptyMessage(10000);
	}

	@Override
	protected void onResume() {
		// Forces portrait before the surface is set up again.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// 竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}
		super.onResume();
		// Before scanInit, surfaceHolder is null, so callbacks are registered only on later
		// resumes; surfaceCreated then reopens the camera because surfaceDestroyed cleared
		// hasSurface.
		if (!isFirst) {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

	}

	/**
	 * Called from setListDate after the settings load; it opens the camera and marks the first
	 * setup as done.
	 */
	private void scanInit() {
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		initCamera(surfaceHolder);
		isFirst = false;
	}

	@Override
	protected void onPause() {
		// Stops decoding before closing the camera driver, so no decode result arrives after the
		// driver is released.
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager2.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		executor.shutdown();
	}

	/**
	 * If opening the driver throws IOException or RuntimeException, it returns without a handler,
	 * so no decoding starts until a later call succeeds.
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
			handler = new CaptureActivityHandlerDzjs(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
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
	
	public void continuePreview() {
		if(handler != null)
			handler.restartPreviewAndDecode();
	}
	
	/**
	 * Draws the decoded frame and keeps the text in code.
	 */
	public void handleDecode(Result result, Bitmap barcode) {

		viewfinderView.drawResultBitmap(barcode);
		code = result.getText();
	}

	// 耗时方法
	private void doTimeMethod() {
		// Issues a network call only when showFlag is 1; it runs on an executor thread, so it must
		// not touch views.
		if (showFlag == 1) {
			HashMap<String, String> map = new HashMap<String, String>(); // 请求参数
			// The service is keyed by the branch number stored under Constant.KEY_ZQWDJGBH.
			map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			rest = SoapSend1.send("PostService", "getHHGZ", map);
		}
	}

	// 主线程方法
	public void doReturnMethod() {
		// Runs on the main thread after message 2 and reads rest according to the showFlag that
		// started the request.
		if (showFlag == 1) {
			// "F0" marks success; on any other result V_REMARK holds the error text shown to the
			// user.
			if (rest.get("V_RESULT").equals("F0")) {
				ArrayList<Object> data = (ArrayList<Object>) rest.get("V_REMARK");
				if (data != null && data.size() != 0) {
					// Only the first returned record is used for the settings.
					HashMap<String, Object> d = (HashMap<String, Object>) data.get(0);

					V_HHGZ = (String) d.get("V_HHGZ");
					V_PREKJ = (String) d.get("V_PREKJ");
					C_SFWHGG = (String) d.get("C_SFWHGG");

					// 货架、货道如为系统自动分配
					if (V_PREKJ.equals("1")) {
						// Prefers the system-assigned shelf and layer (V_XTHJH, V_XTCH) when
						// non-empty, otherwise falls back to V_HJH and V_CH; e.g. an empty V_XTHJH
						// with V_HJH "3" gives V_HJH "3".
						V_HJH = (String) d.get((((String) d.get("V_XTHJH")).length() != 0) ? "V_XTHJH" : "V_HJH");
						V_CH = (String) d.get((((String) d.get("V_XTCH")).length() != 0) ? "V_XTCH" : "V_CH");
						// In auto mode the selector opens showSsdqDialogAuto instead of the wheel
						// picker.
						layout_hjhSelect.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showSsdqDialogAuto();
							}
						});
					} else {
						V_HJH = (String) d.get("V_HJH");
						V_CH = (String) d.get("V_CH");
						layout_hjhSelect.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showSsdqDialog();
							}
						});
					}
					// An empty V_HHGZ or "1" shows system assignment; otherwise the label shows
					// shelf-layer, e.g. "3-2".
					if (V_HHGZ.equals("1") || V_HHGZ.length() == 0) {
						tv_hjh.setText("系统分配");
					}else{
						tv_hjh.setText(V_HJH+"-"+V_CH);
					}
				}
				canScan = true;
				// Only the first settings load binds the list and opens the camera; reloads after
				// onActivityResult just refresh the fields.
				if (isFirst) {
					setListDate();
				}

			} else {
				msg.ShowErrDialog(rest.get("V_REMARK").toString());
			}
		}else if(showFlag==10){
			// Cleared before parsing, so a failed or empty reply leaves no old shelf entries.
			list_hjh.clear();
			if (rest.get("V_RESULT").equals("F0")) {
				ArrayList<Object> data = (ArrayList<Object>) rest.get("V_REMARK");
				// With no shelves defined, the user is offered the shelf management screen and
				// parsing stops; returning from that screen reloads settings via onActivityResult.
				if (data == null || data.size() == 0) {
					msgDialog = new ConfirmDialog(context, "提示", "未设置货架，请前往设置新货架", "设置", "取消", true);
					msgDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						
						@Override
						public void onclick() {
							startActivityForResult(new Intent(context, HjhGlActivity.class), 0);
						}
					});
					msgDialog.show();
					canGetHjgz = true;
					return;
				}
				
				// Each returned row is kept as a map in list_hjh in server order.
				for(int i=0;i<data.size();i++){
					list_hjh.add(((Map<String,String>)data.get(i)));
				}
				
			}else{
				msg.ShowErrDialog(rest.get("V_REMARK").toString());
				canGetHjgz = true;
			}
			
		}
	}

	/**
	 * 返回方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any returning child screen, whatever its result code, causes a fresh settings load with
		// showFlag 1.
		showFlag = 1;
		showWaitingDialog("请稍等...");
	}

	/**
	 * Binds the adapter on first use and otherwise only notifies it, because the adapter holds the
	 * same list object.
	 */
	private void setListDate() {
		System.out.println("列表数据：" + list.size());
		if (adapter == null) {
			adapter = new myAdapter(this, list);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Scrolls to the newest entry at the end of the list.
		lv.setSelection(adapter.getCount() - 1);
		tv_count.setText("已采集" + list.size() + "条");
		
		// After the first pass, decoding restarts 3000 ms later through message 0 unless a load is
		// in progress.
		if (!isFirst && !isLoad) {
			// 再识别
			myHandler.sendEmptyMessageDelayed(0, 3000);
			
		}
		canLoad = true;
		isFirst = false;
		isLoad = false;
		// Camera setup happens here, so it always follows a successful settings reply.
		scanInit();
	}

	/**
	 * 显示货架号、层级号
	 */
	private void showSsdqDialogAuto() {
			myHandler.sendEmptyMessage(10);
	}

	/**
	 * 显示货架号、层级号 [修改]
	 */
	private void showSsdqDialog() {
		// Manual shelf/layer picker shown as a full-width bottom sheet.
		bottomDialog = new Dialog(context, R.style.BottomDialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.pick_hjh, null);
		mWheelViewHj = (WheelView) contentView.findViewById(R.id.wv_hj);
		mWheelViewCj = (WheelView) contentView.findViewById(R.id.wv_cj);

		TextView tv_quxiao = (TextView) contentView.findViewById(R.id.tv_quxiao);
		tv_quxiao.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});

		TextView tv_queren = (TextView) contentView.findViewById(R.id.tv_queren);
		tv_queren.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
				// Reads both wheels only on confirm; message 7 then updates the label to the new
				// shelf-layer pair.
				V_HJH = mWheelViewHj.getSeletedItem();
				V_CH = mWheelViewCj.getSeletedItem();
				myHandler.sendEmptyMessage(7);
			}
		});

		// 赋值货架号、层级号 一次性加载
		ArrayList<String> arrayList = new ArrayList<String>();
		// Both wheels get the same values, "1" through "99" as strings.
		for (int i = 1; i <= 99; i++) {
			arrayList.add(i + "");
		}

		mWheelViewHj.setItems(arrayList);
		mWheelViewCj.setItems(arrayList);

		bottomDialog.setContentView(contentView);
		// Can be closed only with the two buttons.
		bottomDialog.setCancelable(false);
		bottomDialog.setCanceledOnTouchOutside(false);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(layoutParams);
		bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomDialog.show();
	}

	protected void exitActivity() {
		// Always reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
		finish();
	}
	/*
	 * 自定义ListViewd adapter
	 */
	private class myAdapter extends BaseAdapter {
		private Context context;
		private List<HashMap<String, String>> list;

		/**
		 * Keeps the caller's list reference, so changes to the activity list appear after
		 * notifyDataSetChanged.
		 */
		public myAdapter(Context context, List<HashMap<String, String>> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the row once and caches its views in a ViewHolder tag; recycled rows skip
			// the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate((R.layout.listitem_scan), null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon_listitem_scan);
				holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code_listitem_scan);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_listitem_scan);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone_listitem_scan);
				holder.layout_del = (RelativeLayout) convertView.findViewById(R.id.rl_delete_scan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The icon is chosen from the row's "wlid" value.
			holder.iv_icon.setImageDrawable(context.getResources().getDrawable(ImageUtils.getIconByWlgsid(list.get(position).get("wlid"))));
			holder.tv_phone.setText(list.get(position).get("V_SJRDH"));
			holder.tv_code.setText(list.get(position).get("V_YJHM"));
			holder.tv_name.setText(list.get(position).get("V_SJRXM"));
			// Delete stores the row position and its tracking number in delId and delYjhm, then
			// starts a round trip with showFlag 5.
			holder.layout_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delId = position;
					delYjhm = list.get(position).get("V_YJHM");
					showFlag = 5;
					showWaitingDialog("请稍等...");
				}
			});
			return convertView;
		}

		class ViewHolder {
			public ImageView iv_icon;
			public TextView tv_code;
			public TextView tv_name;
			public TextView tv_phone;
			public RelativeLayout layout_del;
		}
	}
	
	/**
	 * Main-thread message hub: 0 resumes decoding, 7 refreshes the shelf label, 2 finishes a
	 * request, and 10000 starts one on the executor.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				continuePreview();
			}
			if (msg.what == 7) {
				tv_hjh.setText(V_HJH + "-" + V_CH);
			}
			// Dismisses the dialog before doReturnMethod, so any error or confirm dialog it shows
			// is not hidden behind the progress dialog.
			if (msg.what == 2) {
				
					waitingDialog.dismiss();
					doReturnMethod();
			}
			if (msg.what == 10000) {
					executor.submit(new Runnable() {

						@Override
						public void run() {
							doTimeMethod();
							// Posts back to the main thread after the call, because doReturnMethod
							// touches views.
							myHandler.sendEmptyMessage(2);
							
						}
					});
			}
		}
	};


}
