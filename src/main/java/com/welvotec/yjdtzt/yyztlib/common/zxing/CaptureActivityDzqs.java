/*
 * Scans barcodes with the camera and routes each code through getYjxx: a code matching the shelf
 * pattern is split on "-" into V_HJH and V_CH, and an item number of 8 or more characters not
 * already in mList is looked up through SoapSend1. showFlag picks the request doTimeMethod sends
 * on a worker pool and the branch doReturnMethod runs when mHandler or dzjsHandler gets the reply
 * on the main thread. Replies either add a Dsjs to mList or open a dialog whose confirm sends a
 * follow-up request. canScan drops decode results while a dialog or request is open, and mHandler
 * message 0 restarts preview.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welvotec.yjdtzt.yyztlib.common.view.WheelView;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerDzqs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderView2;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.Printer_Hh;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.DsjsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.HjCreateActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.HjgzActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.HjhGlActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.MsgSendActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.PreviewActivityAuto;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.DzjsAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.HjhAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsXxblDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.HhyzDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.WlgsSelectDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.YjxxDzjsDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.YjxxxgDzjsDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dsjs;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.HjhSelectDialog;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.KcpdScanYjhmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog.OnMmxgQuerenClick;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog.OnMmxgQuxiaoClick;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly.
 */
public class CaptureActivityDzqs extends Activity implements
		SurfaceHolder.Callback {
	
	private MediaPlayer mediaPlayer;
	private MediaPlayer mmediaplayer;
	private boolean playBeep;
	private boolean vibrate;
	/////////////////////////////////////
	private Context context;
	private TextView mTextDg = null;
	private ImageView mImgDg = null;
	private ImageView mImgFh = null;
	/**
	 * Torch state flipped by the layout_flash click; the back button reads it to switch the light
	 * off before finishing.
	 */
	private boolean isOpen = false;	
	/**
	 * Shared progress dialog that cannot be cancelled; showWaitingDialog and showMyWaitingDialog
	 * show it, and mHandler case 1, dzjsHandler cases 1 and 2, and the 10001 error path dismiss
	 * it.
	 */
	private ProgressDialog waitingDialog = null;
	/**
	 * Holds the latest confirm dialog; many paths dismiss the previous one before building a new
	 * one so only one stays on screen.
	 */
	private ConfirmDialog cfDialog;
	private String V_PCH = "";
	private String V_WCBZ = "0";
	private String C_SFWHGG;
	// 每页加载的数据量
	private int pageSize = 20;
	// 记录当前页码
	private int pageNum = 1;
	// 是否进行了下拉刷新操作判断
	private boolean isLoad = false;
	private String strHjh = "";
	private String delYjhm = "";
	private int delId;
	private ImageView iv_flash;
	private LinearLayout layout_flash;
	private TextView tv_hhyz;
	private ImageView iv_wlgs,iv_setup;
	private ImageView iv_scan_hjh;
	private TextView tv_hjhgl;
	private HhyzDialog hhyzDialog;
	private TextView tv_hjh;
	private ImageView iv_option;
	private TextView tv_setup;
	private ImageView iv_noscan;
	private ImageView iv_ocr;
	/////////////////////////////////
	private CaptureActivityHandlerDzqs handler;
	/**
	 * True between surfaceCreated and surfaceDestroyed; scanInit uses it to open the camera at
	 * once instead of waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Neither decodeFormats nor characterSet is assigned in this class, so both reach
	 * CaptureActivityHandlerDzqs as null.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private WlgsSelectDialog wsDialog;
	private LinearLayout layout_space;
	private LinearLayout layout_wlgsSelect;
	private ViewfinderView2 viewfinderView;
	private LinearLayout layout_inputYjhm, layout_sendmsg;
	private EditText et_bh;
	private LinearLayout layout_hjhSelect;
	private LinearLayout layout_bh;
	private ListView lv;
	private DzjsAdapter mAdapter;
	private SoundUtil soundUtil;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private HjhSelectDialog hDialog;

	// 业务相关变量
	private YjxxDzjsDialog yjDialog;
	private DsjsXxblDialog xxblDialog = null;
	private YjxxxgDzjsDialog xgDialog = null;
	/**
	 * Reply of the flag 1 getHHGZ request, read in doReturnMethod case 1.
	 */
	private HashMap<String, Object> restPostHjh;
	/**
	 * Reply of the balanceCheck call started in onCreate, read by mHandler case 15.
	 */
	private HashMap<String, Object> restYeyj;
	/**
	 * Four-thread pool for showWaitingDialog requests, so several of them may run at the same
	 * time.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(4);
	/**
	 * Single-thread pool used by getPostInfoHandler and showMyWaitingDialog; jobs queued here run
	 * one at a time in submission order.
	 */
	private ExecutorService mySingTheardPool = Executors.newSingleThreadExecutor();  
	/**
	 * Gate for handleDecode: decode results are dropped while false. A path that opens a dialog or
	 * request sets it false, and the matching confirm, cancel or dismiss sets it true and usually
	 * posts mHandler 0 to restart preview.
	 */
	private boolean canScan = true;
	private boolean isFirst = true;
	/**
	 * Reply slot shared by flags 2, 3, 4, 5, 7, 8, 9 and 11; flags 1, 10, 12 and 16 to 19 write
	 * their own fields.
	 */
	private HashMap<String, Object> rest = null;
	/**
	 * Selects the request in doTimeMethod and the branch in doReturnMethod; the reply handlers
	 * write it back from the message's arg1 before calling doReturnMethod.
	 */
	private int showFlag = 1;
	/**
	 * Position in mList of the item being edited, set by onXgClick and used by doReturnMethod case
	 * 8 to replace that entry in place.
	 */
	private int index = 0;
	private TextView tv_count, tv_scan_hj, tv_wlgs;
	private EditText et_search;
	private ImageView iv_search;
	private MessageDialog dialogErr;
	private HashMap<String, Object> restNewUser;
	/**
	 * Items received on this screen, newest at index 0 because setYjlb inserts at the front;
	 * mAdapter shows it and tv_count shows its size.
	 */
	private ArrayList<Dsjs> mList = null;
	/**
	 * Item the last list action targeted; flags 4, 5, 8, 18 and 19 read its ids, and
	 * removeListAndRefresListview removes it.
	 */
	private Dsjs mDsjs;
	private Button btn_cancle;
	/**
	 * Reply of the flag 10 getHjgg request.
	 */
	private HashMap<String, Object> restPostHjhCustom;
	/**
	 * Bottom sheet built once in setHjh; showHjDialog fills its content on the first show and only
	 * refreshes the list while it is showing.
	 */
	private Dialog hjDialog = null;
	private ListView lv_hj;
	private String code;
	private String codeHhyz;
	private String countHhyz;
	private String wlgsHhyz;
	private List<HashMap<String, String>> list;
	/**
	 * Rows sent to the printer in doReturnMethod case 11, cleared before each fill.
	 */
	private List<Map<String, String>> listHhyz;
	/**
	 * Shelf rows from the last flag 10 reply; the search box in showHjDialog filters them.
	 */
	private List<Map<String, String>> list_hjh;
	private List<Map<String, String>> list_wlgs;
	private ConfirmDialog msgDialog;
	/**
	 * Reset to true for each item code in getYjxx and set false when mList already holds that
	 * code.
	 */
	private boolean canAddFlag = true;
	/**
	 * Zero when no showWaitingDialog or getYjxx request is pending; both raise it to 1 and start
	 * work only when it was 0. mHandler case 1 and showPostInfo set it back to 0.
	 */
	private int sendCount = 0;
	/**
	 * Item code of the current lookup; getPostInfo and flags 2, 3, 16 and 17 send it.
	 */
	private String V_YJHM = "";

	// 业务变量
	private String V_SJRXM = "";
	private String V_SJRDH = "";
	private String V_YJLSH = "";
	private String wlgsmc_xg = "";
	private String wlgsjp_xg = "";
	private String V_HJH = "";
	private String V_CH = "";
	/**
	 * Rule code from getHHGZ, set to "1" when the reply leaves it empty. Rules "5" and "6" lock
	 * et_bh and skip auto-increment, "4" allows printing after an edit, and flag 7 sends "2" in
	 * place of an empty value or "1".
	 */
	private String V_HHGZ = "1";
	/**
	 * "1" switches the shelf picker to the flag 10 server list; any other value uses the 1 to 99
	 * wheel picker.
	 */
	private String V_PREKJ = "0";
	private String V_JSDM = "";
	private String V_JSYY = "";
	/**
	 * Last all-digit et_bh value; setExceptionHjh adds one to this rather than to the text shown
	 * in et_bh.
	 */
	private String strBhTemp = "1";
	/**
	 * V_HJH and V_CH captured when the flag 1 request starts; the reply compares them with the
	 * current pair to decide whether to auto-increment.
	 */
	private String strHjhTemp = "", strChTemp = "";
	private Dialog bottomDialog = null;
	private WheelView mWheelViewHj = null;
	private WheelView mWheelViewCj = null;
	private String V_WLGS = "";
	private String V_WLGS_TEMP = "";
	private List<WlgsDb> wlgsDbList = Constant.listWlgsDb;
	
	 /** 上次有效点击的点击时间map*/  
    public Map<String, Long> ucLockMap;  
    /** 允许操作的最小时间*/  
    public static int MIN_CLICK_DELAY_TIME = 3000;  
  
    /** 判断是否允许点击：距上次有效点击超过最小间隔时返回 true，否则返回 false */
    public boolean isCanClick(String key, long timeMillis)  
    {  
        /** 最后点击的时间点 */
        Long lastClickTime;  
        // A key is allowed when its last accepted time is more than MIN_CLICK_DELAY_TIME ms ago; a
        // refused call keeps the old time, so the window counts from the last accepted click.
        // Example: accepted at 0, a call at 2500 is refused, a call at 3500 is accepted and
        // recorded.
        if (ucLockMap.containsKey(key))  
        {  
            lastClickTime = ucLockMap.get(key); 
            if (timeMillis - lastClickTime > MIN_CLICK_DELAY_TIME)  
            {  
            	// 时间间隔大，允许点击， 记录点击时间  
            	ucLockMap.put(key, timeMillis);  
	           	 return true;  
            }else{
            	return false;
            }
        }  
       	 // The first call for a key is always accepted and starts its window.
       	 ucLockMap.put(key, timeMillis);  
         return true;  
    }  

	/**
	 * Delay in ms before preview restarts after many of the dialogs close.
	 */
	public static int MIN_SCAN_DELAY_TIME = 1000;
	
	private boolean isReturn = true;

    /** 是否已连接打印机 */
    private boolean isPrinterConnection = false;
    /** 是否正在打印 */
    private boolean isPrint = false;
	/**
	 * Becomes "1" only after the user accepts the F4 prompt; each new lookup or dialog confirm
	 * puts it back to "0" before sending.
	 */
	private String C_QRJS = "0";
	// 是否显示键盘
	private boolean keyBoardIsShowing = false;
	/**
	 * Taken from the first row of the lookup reply and sent again with the flag 3 and flag 9
	 * requests.
	 */
	private String tdjgbh = "";
	/**
	 * Brand code paired with V_WLGS; flags 3, 16 and 17 send it, and the confirm callbacks compare
	 * it with OTHER.
	 */
	private String mWljp = "";

	/** 蓝牙地址 */
	private String BDAddress = "";
	
	/** 标识是否可以刷新货架号 */
	private boolean canRefreshHjh = true;
	
	/**
	 * Created in onCreate and closed in onDestroy; used for quick print after setYjlb and after
	 * edits, for the flag 11 batch, and for the list's print button.
	 */
	private Printer_Hh printer;
	
	private Dsjs djsjPrinter;
	
	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final OnCompletionListener beepListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	// 获取邮件信息
	private Handler getPostInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 shows the wait dialog and queues getPostInfo on mySingTheardPool; message
			// 2, posted by getPostInfo, closes it and passes the reply to showPostInfo. This path
			// does not use showFlag, and it is the one getYjxx and the F4 acceptance take.
			switch (msg.what) {
			case 1:
				waitingDialog.setMessage("请稍等...");
				waitingDialog.show();
				JKUtil.setCacheObject(context);
				mySingTheardPool.execute(new Runnable() {
					
					@Override
					public void run() {
						getPostInfo();
					}
				});
				break;
			case 2:
				waitingDialog.dismiss();
				showPostInfo((HashMap<String, Object>) msg.obj);
				break;
			}
		}
	};

	/**
	 * Worker-thread lookup of V_YJHM. It reads et_bh and the stored properties, calls
	 * getDSPostInfo and posts the reply as message 2; any exception goes to mHandler 10001, whose
	 * dialog can only close the screen.
	 */
	private void getPostInfo() {
		JKUtil.setCacheObject(context);
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map.put("V_YJHM", V_YJHM);
			map.put("C_YJZT", "0");
			map.put("C_QRJS", C_QRJS);
			map.put("V_HHBH", et_bh.getText().toString().trim());
			map.put("V_ACCOUNT",
					Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			// An empty KSJS property is sent as "1"; any other value is sent as stored, so "0"
			// stays "0".
			map.put("C_SMTKSZ",
					Constant.myYyztPubProperty.getValue(Constant.KEY_KSJS)
							.length() == 0 ? "1" : Constant.myYyztPubProperty
							.getValue(Constant.KEY_KSJS));
			map.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			map.put("C_DXFSBZ", Constant.myYyztPubProperty
					.getValue(Constant.DXFSFS));

			// 调用接口获取数据
			HashMap<String, Object> map_Return = SoapSend1.send("PostService",
					"getDSPostInfo", map);
			Message msg = new Message();
			msg.what = 2;
			msg.obj = map_Return;
			getPostInfoHandler.sendMessage(msg);

		} catch (Exception e) {
			mHandler.sendMessage(mHandler.obtainMessage(10001, e));
		}
	}

	/**
	 * Main-thread handler for the getPostInfo reply. It resets sendCount first so the next code
	 * can start a lookup, then branches on V_RESULT; a missing V_RESULT or V_REMARK throws and
	 * ends in the 10001 error dialog.
	 */
	private void showPostInfo(HashMap<String, Object> map_Return) {

		// 初始化请求次数
		sendCount = 0;

		try {
			// F6 opens no dialog and posts no preview restart.
			if (map_Return.get("V_RESULT").equals("F6")) {
				// F6 不做处理
			} else if (map_Return.get("V_RESULT").equals("F4")) {
				// F4 asks for confirmation; accepting repeats the lookup with C_QRJS "1" through
				// getPostInfoHandler, and declining resumes scanning.
				cfDialog = new ConfirmDialog(context, "提示",
						"该用户是轻度敏感用户，是否接收", true);
				cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

					@Override
					public void onclick() {
						C_QRJS = "1";
						getPostInfoHandler.sendEmptyMessage(1);
					}
				});
				cfDialog.setOnMmxgQuxiaoClick(new OnMmxgQuxiaoClick() {

					@Override
					public void onclick() {
						canScan = true;
						mHandler.sendEmptyMessage(0);
					}
				});
				cfDialog.show();
			} else if (map_Return.get("V_RESULT").equals("F2")) {

				// F2: the first row of V_REMARK fills a YjxxDzjsDialog, in which the user
				// completes or changes recipient and brand before the item is sent.
				ArrayList<HashMap<String, String>> mList = (ArrayList<HashMap<String, String>>) map_Return
						.get("V_REMARK");
				HashMap<String, String> map = mList.get(0);
				mYJLY = map.get("XYD_YJLY");
				tdjgbh = map.get("V_TDJGBH");
				V_SJRXM = JKUtil.replaceEmptysString(map.get("V_SJRXM"), "-");
				
				// A masked number containing "*" is replaced by V_PPSJRDH when that is non-empty,
				// with a sound one second later; in both cases "$" is appended. Example:
				// "138****0000" with V_PPSJRDH "13800000000" gives "13800000000$".
				if (map.get("SJRDH").contains("*")) {
					if (JKUtil.isNotEmptyString(map.get("V_PPSJRDH"))) { // 匹配到
						V_SJRDH = map.get("V_PPSJRDH") +"$";
						// 播放匹配到界面语音
						mHandler.sendEmptyMessageDelayed(20001,1000);
					} else {
						V_SJRDH = map.get("SJRDH") +"$";
					}
				} else {
					V_SJRDH = map.get("SJRDH");

				}

				// Only one item dialog exists at a time, so an old one is closed before the new
				// one is built.
				if (yjDialog != null) {
					yjDialog.dismiss();
					yjDialog = null;
				}

				yjDialog = new YjxxDzjsDialog(context,
						false);
				V_WLGS = TextUtils.isEmpty(map.get("V_WLGS"))?"":map.get("V_WLGS");
				mWljp = TextUtils.isEmpty(map.get("V_WLJP"))?"":map.get("V_WLJP");
				yjDialog.initWlgsWindow(Constant.listWlgsDb);
				yjDialog.setWlgsjp(mWljp, V_WLGS);

				// Choosing a brand disables further choice until the flag 16 reply enables it
				// again; showMyWaitingDialog(2, 2) neither shows nor closes the wait dialog.
				yjDialog.setOnSelectWlgsCallback(new YjxxDzjsDialog.OnSelectWlgsCallback() {
					
					@Override
					public void onClick(String wlgsmc, String wlgsjp) {
						yjDialog.setCanSelectWlgs(false);
						mWljp = wlgsjp;
						V_WLGS = wlgsmc;
						showFlag = 16;
						showMyWaitingDialog(2, 2);
						
					}});
				// Confirm stores the entered values; when the brand is 其他 or its code is OTHER the
				// user must confirm first. Both ways run flag 17 with the wait dialog shown and
				// left open, and case 17 then either chains into flag 3 or closes it.
				yjDialog.setCallback(new YjxxDzjsDialog.OnYjxxlrCallback() {

					@Override
					public void onclick(String sjrxm, String sjrdh, String wlgs, String wljp) {
						V_SJRXM = sjrxm;
						V_SJRDH = sjrdh;
						C_QRJS = "0";
						V_WLGS = wlgs;
						mWljp = wljp;
						hideKeyboard();
						if (V_WLGS.equals("其他") || mWljp.equals("OTHER")) {
							soundUtil.play("qtwlgs");
							if (cfDialog != null) {
								cfDialog.dismiss();
							}
							cfDialog = new ConfirmDialog(context, "提示",
									"未识别出物流品牌，是否继续录入", true);
							cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

								@Override
								public void onclick() {
									showFlag = 17;
									showMyWaitingDialog(1, 2);

								}
							});
							cfDialog.show();
						} else {
							showFlag = 17;
							showMyWaitingDialog(1, 2);
						}
					}
				});
				yjDialog.setCallbackQx(new YjxxDzjsDialog.OnYjxxlrCallbackQx() {

					@Override
					public void onclick() {
						canScan = true;
						hideKeyboard();
						mHandler.sendEmptyMessage(0);
					}
				});
				// Each phone entry runs flag 12; its reply only shows or hides the new-user area
				// of whichever dialog is open.
				yjDialog.setOnPhoneInputCallback(new YjxxDzjsDialog.OnPhoneInputCallback() {

					@Override
					public void onHandler(String phone) {
						V_SJRDH = phone;//用户输入的手机号编码给全局变量
						showFlag = 12;
						showWaitingDialog("请稍等...");
					}
				});
				yjDialog.setSjrxm(V_SJRXM);
				yjDialog.setSjrdh(V_SJRDH);
				yjDialog.setYjhm(V_YJHM);
				yjDialog.initWlgsWindow(Constant.listWlgsDb);
				yjDialog.show();

				// 弹出软键盘
				keyBoardIsShowing = true;
				// Message 20000 toggles the soft keyboard after 100 ms so the dialog is already on
				// screen; keyBoardIsShowing lets the next hideKeyboard toggle it off again.
				mHandler.sendEmptyMessageDelayed(20000,100);

			} else if (map_Return.get("V_RESULT").equals("F0")) {
				// F0: the number is accepted only when it has exactly 11 digits. Example:
				// "13800000000" goes straight to setYjlb, while "1380000000" (10 digits) or
				// "138-0000000" opens DsjsXxblDialog for the recipient data.
				ArrayList<HashMap<String, String>> mList = (ArrayList<HashMap<String, String>>) map_Return
						.get("V_REMARK");
				HashMap<String, String> map = mList.get(0);
				mYJLY = map.get("XYD_YJLY");
				tdjgbh = map.get("V_TDJGBH");
				String sjrdh = "";
				String sjrxm = "";
				String yjlsh = "";

				// 处理返回值
				if (map.get("SJRDH") == null) {
					sjrdh = "";
				} else {
					sjrdh = map.get("SJRDH");
				}
				if (map.get("V_SJRXM") == null) {
					sjrxm = "";
				} else {
					sjrxm = map.get("V_SJRXM");
				}
				if (map.get("V_YJLSH") == null) {
					yjlsh = "";
				} else {
					yjlsh = map.get("V_YJLSH");
				}

				// 手机号无效时，弹出信息补录界面
				if (sjrdh.length() == 0 || sjrdh.length() != 11
						||  !TextUtils.isDigitsOnly(sjrdh)) {
					// 判断是否匹配到手机号
					if (map.get("V_PPSJRDH") == null
							|| map.get("V_PPSJRDH").length() == 0) {
						// An unmatched non-empty number gets "$" and an empty one stays empty; a
						// non-empty V_PPSJRDH replaces it, with "$" appended and the delayed
						// sound.
						if (TextUtils.isEmpty(sjrdh)) { // 为空的话不要$

						} else {
							sjrdh = sjrdh + "$"; // 未匹配到的拼上$
						}

					} else {
						sjrdh = map.get("V_PPSJRDH") + "$";
						mHandler.sendEmptyMessageDelayed(20001,1000);
					}

					V_YJLSH = yjlsh;
					V_SJRDH = sjrdh;
					if (sjrxm.length() == 0) {
						V_SJRXM = "-";
					} else {
						V_SJRXM = sjrxm;
					}

					if (xxblDialog != null) {
						xxblDialog.dismiss();
						xxblDialog = null;
					}
					xxblDialog = new DsjsXxblDialog(
							context);
					xxblDialog.setYjhm(V_YJHM);
					xxblDialog.setSjrdh(sjrdh);
					xxblDialog.setSjrxm(sjrxm);
					V_YJLSH = yjlsh;

					// Confirm sends flag 9 with the entered name and number and the V_YJLSH kept
					// above; cancel resumes scanning.
					xxblDialog
							.setCallback(new com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsXxblDialog.XxblCallback() {

								@Override
								public void XxblEndDialog(String sjrxm, String sjrdh) {
									hideKeyboard();
									V_SJRXM = sjrxm;
									V_SJRDH = sjrdh;
									C_QRJS = "0";
									showFlag = 9;
									showWaitingDialog("请稍等...");
								}
							});
					xxblDialog
							.setCallbackQx(new com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsXxblDialog.XxblCallbackQx() {

								@Override
								public void XxblEndDialogQx() {
									canScan = true;
									hideKeyboard();
									mHandler.sendEmptyMessage(0);
								}
							});
					xxblDialog.setmOnNewPhoneCallback(new DsjsXxblDialog.OnNewPhoneCallback() {

						@Override
						public void onCheck(String phone) {
							V_SJRDH = phone;//用户输入的手机号编码给全局变量
							showFlag = 12;
							showWaitingDialog("请稍等...");
						}
					});
					xxblDialog.show();

					// 弹出软键盘
					keyBoardIsShowing = true;
					mHandler.sendEmptyMessageDelayed(
							20000, 100);

					// Returning leaves canScan false; the dialog's callbacks decide when scanning
					// resumes.
					return;
				} else {
					// 号码有效，直接加入列表
					setYjlb(map);
					mHandler.sendEmptyMessage(20002);
				}
			} else {
				// Any other result shows V_REMARK and resumes scanning one second after confirm.
				cfDialog = new ConfirmDialog(context, "提示", map_Return
						.get("V_REMARK").toString(), false);
				cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

					@Override
					public void onclick() {
						canScan = true;
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				});
				cfDialog.show();
				return;
			}
		} catch (Exception e) {
			mHandler.sendMessage(mHandler.obtainMessage(10001, e));
		}
	}

	private String mYJLY = "";

	private static final float BEEP_VOLUME = 0.10f;

	/**
	 * Setup order matters: layout, printer and print wait dialog, CameraManager2.init before any
	 * CameraManager2.get(), view listeners, shelf and brand pickers, a balance check, and last a
	 * flag 1 request that loads the numbering rules and then allows scanning.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.zxing_p_scan_view_dzqs);
		context = this;
		JKUtil.setCacheObject(context);
		printer = new Printer_Hh(context);// 打印机初始化
		// 初始化打印等待对话框
		createWaitingDialogCustom();
		ucLockMap = new HashMap<String, Long>();  
		list = new ArrayList<HashMap<String, String>>();
		mList = new ArrayList<Dsjs>();
		listHhyz=new ArrayList<Map<String, String>>();
		// 初始化 CameraManager
		CameraManager2.init(getApplication());
		soundUtil = new SoundUtil(context);
		iv_scan_hjh = (ImageView) this
				.findViewById(R.id.iv_scan_hjh_scan_dzjs);
		// Hidden here; when shown, its click scans a shelf code in CaptureActivity under request
		// 5, which onActivityResult handles.
		iv_scan_hjh.setVisibility(View.GONE);
		// 调用相机识别货架
		iv_scan_hjh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CaptureActivity.class);
				startActivityForResult(intent, 5);
			}
		});

		mImgFh = (ImageView) this.findViewById(R.id.iv_tob_lift_bgzt);
		mImgFh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Switches the torch off before leaving if it was on.
				if (isOpen) {
					CameraManager2.get().turnLightOff();
				}

				finish();
			}
		});
		iv_flash = (ImageView) findViewById(R.id.iv_flash_scan);
		layout_flash = (LinearLayout) findViewById(R.id.ll_flash_scan);
		layout_flash.setOnClickListener(new OnClickListener() {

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

		et_bh = (EditText) findViewById(R.id.et_bh_scan_dzjs);
		// Puts the cursor after any preset text.
		et_bh.setSelection(et_bh.getText().toString().length());
		et_bh.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Keeps et_bh a number from 1 to 9998: "0" is cleared with a toast, a leading zero
				// is dropped and larger values become 9998. Each replace runs this watcher again
				// with the new text. Examples: "05" becomes "5", "12345" becomes "9998".
				String temp = s.toString();
				if (temp.equals("0")) {
					// 货号不能为0，清空输入
					s.replace(0, temp.length(), "");
					Toast.makeText(context, "货号不能为0", Toast.LENGTH_SHORT).show();
				}
				// 如果第一个数字为0，跳过0，输出字符串
				if (temp.length() > 1 && temp.startsWith("0")) {
					s.replace(0, temp.length(), temp.substring(1));
				}

				if (!TextUtils.isEmpty(temp) && TextUtils.isDigitsOnly(temp)
						&& Integer.parseInt(temp) > 9998) {
					// 如果输入超过9998，直接为9998
					s.replace(0, temp.length(), "9998");
				}

				// Keeps the cursor at the end after any rewrite.
				et_bh.setSelection(s.length());
			}
		});
		layout_bh = (LinearLayout) findViewById(R.id.ll_bh_scan_dzjs);
		tv_hhyz = (TextView) findViewById(R.id.tv_hhyz_scan_dzjs);
		tv_hhyz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a fresh HhyzDialog with the current rule and number; its callback stores
				// the three values and runs flag 11, and any dismissal resumes scanning.
				canScan = false;
				if (hhyzDialog != null) {

					hhyzDialog.dismiss();

				}
				hhyzDialog = new HhyzDialog(context);
				hhyzDialog.setHhgz(V_HHGZ);
				hhyzDialog.setHh(et_bh.getText().toString().trim());
				hhyzDialog
						.setOnCallback(new com.welvotec.yjdtzt.yyztlib.daishou.Dialog.HhyzDialog.OnCallback() {

							@Override
							public void click(String codeHhyz,
									String countHhyz, String wlgsHhyz) {
								CaptureActivityDzqs.this.codeHhyz = codeHhyz;
								CaptureActivityDzqs.this.countHhyz = countHhyz;
								CaptureActivityDzqs.this.wlgsHhyz = wlgsHhyz;
								showFlag = 11;
								showWaitingDialog("请稍等...");
							}
						});
				hhyzDialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						canScan = true;
						mHandler.sendEmptyMessage(0);
					}
				});
				hhyzDialog.show();
			}
		});
		layout_inputYjhm = (LinearLayout) findViewById(R.id.ll_inputyjhm_scan);
		layout_inputYjhm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Typed codes go through getYjxx exactly like scanned ones; cancel resumes
				// scanning after one second.
				canScan = false;
				final KcpdScanYjhmDialog dialog = new KcpdScanYjhmDialog(
						CaptureActivityDzqs.this);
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
						canScan = true;
						hideKeyboard();
						mHandler.sendEmptyMessageDelayed(0, 1000);
						dialog.dismiss();
					}
				});
				dialog.show();

				// 弹出软键盘
				keyBoardIsShowing = true;
				mHandler.sendEmptyMessageDelayed(20000, 100);
			}
		});
		layout_sendmsg = (LinearLayout) findViewById(R.id.ll_sendmsg_dzqs_ocr);
		layout_sendmsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends all of mList to MsgSendActivity under request 4, and onActivityResult then
				// drops the items it reports back; the button itself is hidden below.
				if (mList.size() != 0) {
					Intent intent = new Intent(context, MsgSendActivity.class);
					intent.putExtra("data", mList);
					startActivityForResult(intent, 4);
				} else {
					soundUtil.play("error");
					Toast.makeText(context, "没有待发送短信邮件", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		layout_sendmsg.setVisibility(View.GONE);
		viewfinderView = (ViewfinderView2) findViewById(R.id.viewfinder_view);
		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		
		dialogErr = new MessageDialog(this);
		lv = (ListView) findViewById(R.id.lv_scan_dzjs);
		hasSurface = false;
		layout_space = (LinearLayout) findViewById(R.id.ll_space_zxingview);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_space
				.getLayoutParams();
		// Example: height 1920 gives 960, then (1920 − 960) / 5 = 192, then (960 + 192) / 2 = 576,
		// so the spacer is 576 px plus 5 dp.
		layoutParams.height = (height / 2 + (height - height / 2)
				/ 5)
				/ 2 + JKUtil.dip2px(this, 5.0f);
		layout_space.setLayoutParams(layoutParams);
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
		iv_option = (ImageView) findViewById(R.id.iv_option_scan);
		iv_option.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// HjgzActivity returns under request 0, which onActivityResult handles by
				// reloading the rules with flag 1.
				Intent intent=new Intent(context, HjgzActivity.class);
				intent.putExtra("V_HJH", V_HJH);
				intent.putExtra("V_CH", V_CH);
				startActivityForResult(intent, 0);
			}
		});
		iv_noscan=(ImageView) findViewById(R.id.iv_noscan_scan);
		iv_noscan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirming stores "common" in KEY_SCANMODE, opens DsjsActivity with showOCRScan
				// true and closes this screen; cancel resumes scanning after MIN_SCAN_DELAY_TIME.
				canScan = false;

				if (cfDialog != null) {
					cfDialog.dismiss();
				}
				cfDialog = new ConfirmDialog(context, "提示", "是否切换到普通模式？",
						true);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

					@Override
					public void onclick() {
						Constant.myYyztPubProperty.setValue(Constant.KEY_SCANMODE,"common");
						Intent it = new Intent(context, DsjsActivity.class);
						it.putExtra("showOCRScan", true);
						startActivity(it);
						finish();
					}
				});
				cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
					@Override
					public void onclick() {
						canScan = true;
						mHandler.sendEmptyMessageDelayed(0,
								MIN_SCAN_DELAY_TIME);
					}
				});
				cfDialog.show();			
			}
		});
		iv_ocr=(ImageView) findViewById(R.id.iv_ocrscan_scan);
		iv_ocr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same switch for "ocr", opening PreviewActivityAuto instead.
				if (cfDialog != null) {
					cfDialog.dismiss();
				}
				cfDialog = new ConfirmDialog(context, "提示", "是否切换到OCR模式？",
						true);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

					@Override
					public void onclick() {
						Constant.myYyztPubProperty.setValue(Constant.KEY_SCANMODE,"ocr");
						Intent it = new Intent(context, PreviewActivityAuto.class);
						startActivity(it);
						finish();
					}
				});
				cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
					@Override
					public void onclick() {

						canScan = true;

						mHandler.sendEmptyMessageDelayed(0,
								MIN_SCAN_DELAY_TIME);
					}
				});
				cfDialog.show();			
			}
		});
		setHjh();// 初始化货架号
		setWlgs(Constant.listWlgsDb);

		tv_count = (TextView) findViewById(R.id.tv_count_scan_dzjs);

		// Balance check on a plain thread, in parallel with the flag 1 request below; mHandler 15
		// shows a warning only when the reply's content is non-empty.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("V_JGBH",
						Constant.myYyztPubProperty
								.getValue(Constant.KEY_ZQWDJGBH));
				map.put("C_YJLX", "1");// 邮件类型
				restYeyj = SoapSend1.send("PrepaidService", "balanceCheck", map);
				mHandler.sendEmptyMessage(15);
			}
		}).start();
		showFlag = 1;
		showWaitingDialog("请稍等...");
		
		 // The camera permission is requested at run time only from API 23 on.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  
             initPermission();  
         }
		
	}

	/**
	 * 初始化货架号选择
	 */
	private void setHjh() {
		// The shelf sheet is created once and its dismissal always resumes scanning. The first
		// click runs flag 10, and doReturnMethod case 1 later replaces this listener according to
		// V_PREKJ.
		tv_hjh = (TextView) findViewById(R.id.tv_hjhSelect_scan_dzjs);
		layout_hjhSelect = (LinearLayout) findViewById(R.id.ll_hjh_scan_dzjs);
		list_hjh = new ArrayList<Map<String, String>>();
		hjDialog = new Dialog(context, R.style.BottomDialog);
		hjDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				canScan = true;
				mHandler.sendEmptyMessage(0);
			}
		});
		layout_hjhSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showFlag = 10;
				showWaitingDialog("请稍等...");
			}
		});
	}

	/**
	 * 初始化物流公司选择，默认选中中国邮政
	 */
	private void setWlgs(List<WlgsDb> wlgsDbList) {
		// Runs in onCreate and in every onResume with the shared list. The entry whose name equals
		// the fixed string sets V_WLGS and the icon; with several matches the last wins, and with
		// none V_WLGS keeps its value. A new WlgsSelectDialog is built on each call.
		this.wlgsDbList = wlgsDbList;
		iv_wlgs = (ImageView) findViewById(R.id.iv_wlgsSelect_scan_dzjs);
		for (int i = 0; i < this.wlgsDbList.size(); i++) {
			if (this.wlgsDbList.get(i).getWlgsmc().equals("中国邮政")) {
				iv_wlgs.setImageDrawable(getResources().getDrawable(
						ImageUtils.getIconByWlgsmc(this.wlgsDbList.get(i).getWlgsmc())));
				V_WLGS = this.wlgsDbList.get(i).getWlgsmc();
			}
		}
		wsDialog = new WlgsSelectDialog(context, this.wlgsDbList);
		wsDialog.setOnItemClick(new WlgsSelectDialog.OnItemClick() {

			@Override
			public void onclick(WlgsDb db) {
				V_WLGS = db.getWlgsmc();
				iv_wlgs.setImageDrawable(getResources().getDrawable(
						ImageUtils.getIconByWlgsmc(db.getWlgsmc())));
			}
		});
		wsDialog.setDismiss(new WlgsSelectDialog.OnDismiss() {

			@Override
			public void onclick() {
				canScan = true;
				mHandler.sendEmptyMessage(0);
			}
		});
		layout_wlgsSelect = (LinearLayout) findViewById(R.id.ll_wlgs_scan_dzjs);
		layout_wlgsSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scanning pauses while the brand list is open, and its OnDismiss callback resumes
				// it.
				canScan = false;
				wsDialog.show();
			}
		});
	}

	/**
	 * 判断条码是否为合法的货架号
	 * 
	 * @param code
	 *            扫描得到的条码
	 */
	public boolean isCanUseCode(String code) {

		// Pattern.matches requires the whole code to match Constant.HJHREGEX_CODE, not just a part
		// of it.
		if (Pattern.matches(Constant.HJHREGEX_CODE, code) ) {
			return true;
		} else {
			return false;
		}

	}

	// 处理扫描或输入的条码
	private void getYjxx(String code) {

		// A code counts as an item number when the SCANHJH property is "false" or the code fails
		// the shelf pattern; otherwise it sets the shelf.
		if ((Constant.myYyztPubProperty.getValue(Constant.SCANHJH))
				.equals("false")
				|| !isCanUseCode(code)) {
			// Item numbers shorter than 8 characters are refused with a dialog. Example: "1234567"
			// is refused, while "12345678" is checked against mList.
			if (code.length() >= 8) {
				canAddFlag = true;
				if (mList.size() != 0) {
					// An item in mList with the same code shows a notice and blocks the lookup.
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i).getYjhm().equals(code)) {
							msgDialog = new ConfirmDialog(this, "提示",
									"该邮件已采集", false);
							msgDialog.setQuerenClick(new OnMmxgQuerenClick() {
								@Override
								public void onclick() {
									canScan = true;
									mHandler.sendEmptyMessageDelayed(0,
											MIN_SCAN_DELAY_TIME);
								}
							});
							msgDialog.show();
							canAddFlag = false;
						}
					}
				}
				if (canAddFlag) {
					V_YJHM = code;
					// The lookup starts only when no other request holds sendCount; C_QRJS goes
					// back to "0" for each new item.
					if (sendCount == 0) {
						sendCount++;
						C_QRJS = "0";  
						getPostInfoHandler.sendEmptyMessage(1);
					}
				}
			} else {
				//弹窗单号不对
				cfDialog = new ConfirmDialog(context, "提示",
						"邮件号码不正确，请重新扫描", false);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					
					@Override
					public void onclick() {
						canScan = true;
						mHandler.sendEmptyMessageDelayed(0,
								MIN_SCAN_DELAY_TIME);
					}
				});
				cfDialog.show();
			}

		} else {
			// Shelf code "A-B" gives V_HJH "A" and V_CH "B"; the same pair as now only resumes
			// scanning after 1.5 s, and a new pair runs flag 7 to store it.
			String[] strCode = code.split("-");

			if (V_HJH.equals(strCode[0]) && V_CH.equals(strCode[1])) {// 货架未变化则继续扫描
				canScan = true;
				mHandler.sendEmptyMessageDelayed(0, 1500);
			} else {
				V_HJH = strCode[0];
				V_CH = strCode[1];
				showFlag = 7;
				showWaitingDialog("请稍等...");
			}
		}
	}

	/**
	 * 显示等待提示框
	 * 
	 * @param waitingText
	 *            提示语句
	 */
	public void showWaitingDialog(String waitingText) {
		// The dialog always shows, but a request is submitted only when sendCount is 0. The
		// current showFlag is copied into flag so a later change cannot alter which request runs
		// or which branch mHandler case 1 chooses.
		waitingDialog.setMessage(waitingText);
		waitingDialog.show();
		if (sendCount == 0) {
			sendCount++;
			final int flag = showFlag;
			executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						doTimeMethod(flag);
						mHandler.sendMessage(mHandler.obtainMessage(1, flag, 0));
					} catch (Exception e) {
						mHandler.sendMessage(mHandler.obtainMessage(10001, e));
					}
				}
			});
		}
	}

	/**
	 * Runs on a worker thread and sends the request chosen by flag, the showFlag it was started
	 * with: the two pools run requests together (a brand check and a phone check), so the shared
	 * field may already hold another. Each case stores its reply in a field: restPostHjh, rest,
	 * restPostHjhCustom, restNewUser or restWLgsCheck. The reply message sets showFlag back to flag
	 * before doReturnMethod reads that same field for it.
	 */
	private void doTimeMethod(int flag) {
		JKUtil.setCacheObject(context);

		switch (flag) {
		case 1:
			// Keeps et_bh in strBhTemp only when it is non-empty, and snapshots the shelf so the
			// reply can tell whether it changed in the meantime.
			if (!TextUtils.isEmpty(et_bh.getText().toString().trim())) {
				strBhTemp = et_bh.getText().toString().trim();
			}
			strHjhTemp = V_HJH;
			strChTemp = V_CH;
			// 获取货号规则
			HashMap<String, String> mapForHhgz = new HashMap<String, String>();
			mapForHhgz.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			mapForHhgz.put("V_ACCOUNT", Constant.myYyztPubProperty
					.getValue(Constant.KEY_SUBACCOUNT));
			restPostHjh = SoapSend1.send("PostService", "getHHGZ", mapForHhgz);
			break;
		case 2:
			// 获取邮件信息
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			map.put("V_YJHM", V_YJHM);
			map.put("C_YJZT", "0");
			map.put("C_QRJS", C_QRJS);
			map.put("V_HHBH", et_bh.getText().toString().trim());
			map.put("V_ACCOUNT",
					Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			map.put("C_SMTKSZ",
					Constant.myYyztPubProperty.getValue(Constant.KEY_KSJS)
							.length() == 0 ? "1" : Constant.myYyztPubProperty
							.getValue(Constant.KEY_KSJS));
			map.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			map.put("C_DXFSBZ", Constant.myYyztPubProperty
					.getValue(Constant.DXFSFS));
			// Same request as getPostInfo, but the reply goes to rest for doReturnMethod case 2.
			rest = SoapSend1.send(
					"PostService",
					"getDSPostInfo", map);
			break;
		case 3:
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			map2.put("V_YJHM", V_YJHM);
			map2.put("V_SJRXM", V_SJRXM);// 收件人姓名
			map2.put("V_TDJGBH", tdjgbh);// 妥投机构编号
			map2.put("V_SJRDH", V_SJRDH);// 手机号
			map2.put("V_HHBH", et_bh.getText().toString().trim());// 货号编号
			map2.put("V_WLGS", V_WLGS);// 所属物流商
			map2.put("V_WLJP", mWljp);// 物流商简拼
			map2.put("XYD_YJLY", mYJLY);
			map2.put("C_QRJS", C_QRJS);
			map2.put("C_DXFSBZ", Constant.myYyztPubProperty
					.getValue(Constant.DXFSFS));// 短信发送标志
			map2.put("V_ACCOUNT",
					Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			// Sends the item with the recipient, brand and C_QRJS gathered by the dialogs.
			rest = SoapSend1.send("PostService", "enterDSPost", map2);
			break;
		case 4:
			HashMap<String, String> map3 = new HashMap<String, String>();
			map3.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			map3.put("V_CZYGH",Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			// Flags 4 and 5 act on mDsjs; flag 4 also sends the code and reason passed to
			// onJsClick.
			map3.put("V_YJLSH", mDsjs.getYjid());
			map3.put("C_JQBZ", "1");
			map3.put("C_JQYY", V_JSDM);
			map3.put("V_QTJQYY", V_JSYY);
			rest = SoapSend1.send("PostService", "ztdRefusePost", map3);
			break;
		case 5:
			HashMap<String, String> map4 = new HashMap<String, String>();
			map4.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));// 机构编号
			map4.put("V_YJLSH", mDsjs.getYjid());// 邮件流水号
			rest = SoapSend1.send("PostService", "repealPost", map4);
			break;

		case 7:
			// An empty rule or "1" is sent as "2" and kept in V_HHGZ; an empty V_PREKJ becomes
			// "0".
			if (V_HHGZ == null || V_HHGZ == "null" || V_HHGZ.length() == 0
					|| V_HHGZ.equals("1")) {
				V_HHGZ = "2";
			}
			if (V_PREKJ == null || V_HHGZ == "null" || V_PREKJ.length() == 0) {
				V_PREKJ = "0";
			}
			HashMap<String, String> mapForHhyz = new HashMap<String, String>();
			mapForHhyz.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			mapForHhyz.put("V_HHGZ", V_HHGZ);
			mapForHhyz.put("V_HJH", V_HJH);
			mapForHhyz.put("V_CH", V_CH);
			mapForHhyz.put("V_PREKJ", V_PREKJ);
			mapForHhyz.put("C_DXFSBZ", Constant.myYyztPubProperty
					.getValue(Constant.DXFSFS));
			mapForHhyz.put("V_ACCOUNT",
					Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			rest = SoapSend1.send("PostService", "setHjhAndCh", mapForHhyz);
			break;

		case 8:
			// 修改收件人信息
			HashMap<String, String> map33 = new HashMap<String, String>();
			map33.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			// Updates the item at mDsjs with the name, number and wlgsmc_xg from the edit dialog.
			map33.put("V_SJRSjNEW", V_SJRDH);
			map33.put("V_SJRXM", V_SJRXM);
			map33.put("V_WLGS", wlgsmc_xg);
			map33.put("V_YJLSH", mDsjs.getYjid());
			map33.put("V_ACCOUNT",
					Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			map33.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));

			rest = SoapSend1.send("PostService", "updateSjrxx", map33);
			break;
		case 9:
			HashMap<String, String> map7 = new HashMap<String, String>();
			map7.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			// Sends the V_YJLSH kept from the F0 reply together with the data entered in
			// DsjsXxblDialog.
			map7.put("V_YJLSH", V_YJLSH);
			map7.put("V_SJRXM", V_SJRXM);
			map7.put("XYD_YJLY", mYJLY);
			map7.put("V_TDJGBH", tdjgbh);
			map7.put("V_SJRDH", V_SJRDH);
			map7.put("V_HHBH", et_bh.getText().toString().trim());
			map7.put("C_QRJS", C_QRJS);
			map7.put("V_ACCOUNT",
					Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			map7.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			map7.put("C_DXFSBZ", Constant.myYyztPubProperty
					.getValue(Constant.DXFSFS));

			rest = SoapSend1.send("PostService", "blxxAndQs", map7);
			break;
		//获取货架列表
		case 10:
			HashMap<String, String> mapForHJ = new HashMap<String, String>();
			mapForHJ.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			mapForHJ.put("V_ACCOUNT",
					Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			restPostHjhCustom = SoapSend1.send("PostService", "getHjgg", mapForHJ);
			break;
		//获取预置货号
		case 11:
			HashMap<String, String> mapForWord = new HashMap<String, String>();
			mapForWord.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			// Sends the start value, count and brand entered in HhyzDialog.
			mapForWord.put("InitialSequence", codeHhyz);
			mapForWord.put("produceNum", countHhyz);
			mapForWord.put("logogram", wlgsHhyz);
			mapForWord.put("V_ACCOUNT",
					Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			rest = SoapSend1.send("PostService", "getPresetArtNo", mapForWord);
			break;
		case 12:
			HashMap<String, String> update = new HashMap<String, String>();
			update.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			update.put("V_SJRDH", V_SJRDH);
			// Writes restNewUser, so a phone check started while another request is pending does
			// not overwrite rest.
			restNewUser = SoapSend1.send("PostService", "newUserCheck", update);
			break;

		// Flags 16 and 17 send the same brand check for the scanned item and differ only in
		// doReturnMethod.
		case 16:
		case 17:

			// 校验物流品牌
			HashMap<String, String> mapCheck = new HashMap<String, String>();
			mapCheck.put("V_YJHM", V_YJHM);
			mapCheck.put("V_WLGSMC", V_WLGS);
			mapCheck.put("V_WLJP", mWljp);

			restWLgsCheck = SoapSend1
					.sendCheckWlgs("CheckService", "checkWlgs",
							mapCheck);
			break;
		case 18:
		case 19:

			// 校验物流品牌
			HashMap<String, String> mapCheckXg = new HashMap<String, String>();
			// Flags 18 and 19 check the item under edit against the edit dialog's brand.
			mapCheckXg.put("V_YJHM", mDsjs.getYjhm());
			mapCheckXg.put("V_WLGSMC", wlgsmc_xg);
			mapCheckXg.put("V_WLJP", wlgsjp_xg);

			restWLgsCheck = SoapSend1
					.sendCheckWlgs("CheckService", "checkWlgs",
							mapCheckXg);
			break;
		}
	}
	private HashMap<String, Object> restWLgsCheck;
	/**
	 * activity返回所得值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 4: the "data" extra is a comma-separated list of ids, and matching items are
		// marked and then removed; "a,b" removes the items with ids a and b. Request 5 sets the
		// shelf from a valid scanned code. Any other code, such as 0 or 2, reloads the rules with
		// flag 1 and skips the next auto-increment.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4) {
			String[] yjids = data.getExtras().getString("data").split(",");
			for (int i = 0; i < mList.size(); i++) {
				for (int j = 0; j < yjids.length; j++) {
					if (mList.get(i).getYjid().equals(yjids[j])) {
						mList.get(i).setSendMsg(true);
					}
				}
			}
			for (int r = 0; r < mList.size(); r++) {
				if (mList.get(r).isSendMsg()) {
					mList.remove(r);
					// Stepping back keeps the element that slid into slot r from being skipped.
					r--;
				}
			}
			setListViewAdapter();
		} else if (requestCode == 5) {
			if (resultCode == Activity.RESULT_OK) {
				if (isCanUseCode(data.getExtras().getString("SCANSTRING"))) {
					// 处理返回值
					String[] strCode = data.getExtras().getString("SCANSTRING")
							.split("-");
					V_HJH = strCode[0];
					V_CH = strCode[1];
					showFlag = 7;
					showWaitingDialog("请稍等...");
				} else {
					Toast.makeText(context, "请扫描正确的货号", Toast.LENGTH_SHORT)
							.show();
				}

			}
		} else {
			canRefreshHjh = false;
			showFlag = 1;
			showWaitingDialog("请稍等...");
		}
	}

	/**
	 * 在主线程处理后台请求的结果
	 */
	private Handler dzjsHandler = new Handler(){

		// Receives MyRunnable replies. For what 1, obj is the closeWaitDialog value: 1 closes the
		// wait dialog, anything else leaves it open for a later step. sendCount is left alone,
		// since showMyWaitingDialog never raises it.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				int showType = msg.obj != null ? (Integer) msg.obj : 1;
				if (showType == 1) {
					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}
				}
				showFlag = msg.arg1;
				doReturnMethod();
				break;
			// Closes the wait dialog and shows the text; cases 17 and 18 use it to report a brand
			// mismatch.
			case 2:
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs on the main thread after a handler has set showFlag to the finished request's flag. Any
	 * exception, such as a missing key or a reply of another shape, goes to mHandler 10001.
	 */
	public void doReturnMethod() {
		try {
			switch (showFlag) {
			case 1:

				// On success the first row sets the rule, V_PREKJ and shelf. With V_PREKJ "1" the
				// V_XTHJH and V_XTCH values win when non-empty and the picker becomes the flag 10
				// list; otherwise the wheel picker is used.
				if (restPostHjh.get("V_RESULT").equals("F0")) {
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, String>> mList = (ArrayList<HashMap<String, String>>) restPostHjh
							.get("V_REMARK");
					if (mList != null && mList.size() != 0) {
						HashMap<String, String> obj = mList.get(0);
						V_HHGZ = obj.get("V_HHGZ");
						V_PREKJ = obj.get("V_PREKJ");
						C_SFWHGG = obj.get("C_SFWHGG");
						if (V_PREKJ.equals("1")) {
							if (obj.get("V_XTHJH").length() != 0) {
								V_HJH = obj.get("V_XTHJH");
							} else {
								V_HJH = obj.get("V_HJH");
							}
							if (obj.get("V_XTCH").length() != 0) {
								V_CH = obj.get("V_XTCH");
							} else {
								V_CH = obj.get("V_CH");
							}

							layout_hjhSelect.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									showSsdqDialogAuto();

								}
							});
						} else {
							V_HJH = obj.get("V_HJH");
							V_CH = obj.get("V_CH");

							layout_hjhSelect.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									showSsdqDialog();
								}
							});
						}

						et_bh.setText(obj.get("V_HHBH"));

						// strBhTemp follows the reply only for an all-digit number, so a text
						// label never reaches setExceptionHjh.
						if (!TextUtils.isEmpty(obj.get("V_HHBH"))
								&& TextUtils.isDigitsOnly(obj.get("V_HHBH"))) {
							strBhTemp = obj.get("V_HHBH");
						}

						if (TextUtils.isEmpty(V_HHGZ)) {
							V_HHGZ = "1";
						}
						// "5" and "6" show the shelf and lock et_bh behind a fixed label; "1"
						// shows a fixed label and disables the shelf picker; any other rule
						// enables both and shows V_HJH-V_CH.
						switch (V_HHGZ) {
						case "5":
							tv_hjh.setText(V_HJH + "-" + V_CH);
							layout_hjhSelect.setEnabled(true);
							et_bh.setText("手机尾号");
							et_bh.setEnabled(false);
							break;
						case "1":
							et_bh.setEnabled(true);
							tv_hjh.setText("系统分配");
							layout_hjhSelect.setEnabled(false);
							break;
						case "6":
							tv_hjh.setText(V_HJH + "-" + V_CH);
							layout_hjhSelect.setEnabled(true);
							et_bh.setEnabled(false);
							et_bh.setText("邮件尾号");
							break;
						default:
							et_bh.setEnabled(true);
							tv_hjh.setText(V_HJH + "-" + V_CH);
							layout_hjhSelect.setEnabled(true);
							break;
						}
					} 
					// Scanning resumes one second after a successful rules load.
					canScan = true;
					mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
				} else {
					soundUtil.play("error");
					if(cfDialog != null){
						cfDialog.dismiss();
					}
					cfDialog = new ConfirmDialog(context, "提示", restPostHjh
							.get("V_REMARK").toString(), false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							canScan = true;
						}
					});
					cfDialog.show();
				}
				// Auto-increment runs for rules other than "5" and "6" unless onActivityResult
				// cleared canRefreshHjh. An empty et_bh always advances; otherwise it advances
				// only when the newest item's number after its last "-" equals et_bh, now the
				// reply's V_HHBH, and the shelf is unchanged. Example: newest "3-2-15", et_bh
				// "15", same shelf, strBhTemp "15" gives "16".
				if (!V_HHGZ.equals("5") && !V_HHGZ.equals("6")) {
					if (canRefreshHjh) {
						if (TextUtils.isEmpty(et_bh.getText().toString()
								.trim())) {
							setExceptionHjh();
						} else{
							// mList here is the field; the list declared above exists only inside
							// the success block.
							if(mList.size()>0){
								String[] split = mList.get(0).getHh().split("-");
								if(split[split.length-1].equals(et_bh.getText().toString().trim())&&V_HJH.equals(strHjhTemp)&&V_CH.equals(strChTemp)){
									setExceptionHjh();
								}
							}
						}
					}
				}
				// The skip set by onActivityResult lasts for one reload only.
				canRefreshHjh = true;

				break;

			case 2:
				hideKeyboard();
				// Handles a getDSPostInfo reply like showPostInfo, except that the confirm
				// callback keeps the entered brand in V_WLGS_TEMP.
				if (rest.get("V_RESULT").equals("F2")) {
					HashMap<String, String> map = ((ArrayList<HashMap<String, String>>) rest
							.get("V_REMARK")).get(0);

					String et_sjrxm = map.get("V_SJRXM");
					if (et_sjrxm.length() == 0) {
						et_sjrxm = "-";
					}
					V_SJRXM = et_sjrxm;

					V_WLGS_TEMP = (map.get("V_WLGS")) == null ? "" : (map.get("V_WLGS"));
					if (map.get("SJRDH").contains("*")) {
						if(JKUtil.isNotEmptyString(map.get("V_PPSJRDH"))){
							V_SJRDH = map.get("V_PPSJRDH") +"$";
						}else{
							V_SJRDH = map.get("SJRDH") +"$";
						}
					} else {
						V_SJRDH = map.get("SJRDH");

					}
					
					if (yjDialog != null) {
						yjDialog.dismiss();
						yjDialog = null;
					}

					yjDialog = new YjxxDzjsDialog(context
							, false);
					V_WLGS = TextUtils.isEmpty(map.get("V_WLGS"))?"":map.get("V_WLGS");
					mWljp = TextUtils.isEmpty(map.get("V_WLJP"))?"":map.get("V_WLJP");
					yjDialog.setWlgsjp(mWljp ,V_WLGS);

					yjDialog.initWlgsWindow(Constant.listWlgsDb);
					
					yjDialog.setOnSelectWlgsCallback(new YjxxDzjsDialog.OnSelectWlgsCallback() {
						
						@Override
						public void onClick(String wlgsmc, String wlgsjp) {
							yjDialog.setCanSelectWlgs(false);
							mWljp = wlgsjp;
							V_WLGS = wlgsmc;
							showFlag = 16;
							showMyWaitingDialog(2, 2);
							
						}});
					yjDialog.setCallback(new YjxxDzjsDialog.OnYjxxlrCallback() {

						@Override
						public void onclick(String sjrxm, String sjrdh, String wlgs, String wljp) {
							V_SJRXM = sjrxm;
							V_SJRDH = sjrdh;
							C_QRJS = "0";
							V_WLGS_TEMP = wlgs;
							mWljp = wljp;
							hideKeyboard();
							if (V_WLGS.equals("其他") || mWljp.equals("OTHER")) {
								soundUtil.play("qtwlgs");
								if (cfDialog != null) {
									cfDialog.dismiss();
								}
								cfDialog = new ConfirmDialog(context, "提示",
										"未识别出物流品牌，是否继续录入", true);
								cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

									@Override
									public void onclick() {
										showFlag = 17;
										showMyWaitingDialog(1, 2);
									}
								});
								cfDialog.show();
							} else {
								showFlag = 17;
								showMyWaitingDialog(1, 2);
							}
						}
					});
					yjDialog.setCallbackQx(new YjxxDzjsDialog.OnYjxxlrCallbackQx() {

						@Override
						public void onclick() {
							canScan = true;
							hideKeyboard();
							mHandler.sendEmptyMessage(0);
						}
					});
					yjDialog.setOnPhoneInputCallback(new YjxxDzjsDialog.OnPhoneInputCallback() {

						@Override
						public void onHandler(String phone) {
							V_SJRDH = phone;//用户输入的手机号编码给全局变量
							showFlag = 12;
							showWaitingDialog("请稍等...");
						}
					});
					yjDialog.setSjrxm(V_SJRXM);
					yjDialog.setSjrdh(V_SJRDH);
					yjDialog.setYjhm(V_YJHM);
					yjDialog.initWlgsWindow(Constant.listWlgsDb);
					yjDialog.show();
					// 弹出软键盘
					keyBoardIsShowing = true;
					mHandler.sendEmptyMessageDelayed(
							20000, 100);

				} else if (rest.get("V_RESULT").equals("F0")) {
					ArrayList<HashMap<String, String>> mList = (ArrayList<HashMap<String, String>>) rest
							.get("V_REMARK");
					HashMap<String, String> map = mList.get(0);
					String sjrdh;
					String sjrxm;
					String yjlsh;

					// 处理返回值
					if (map.get("SJRDH") == null) {
						sjrdh = "";
					} else {
						sjrdh = map.get("SJRDH");
					}
					if (map.get("V_SJRXM") == null) {
						sjrxm = "";
					} else {
						sjrxm = map.get("V_SJRXM");
					}
					if (map.get("V_YJLSH") == null) {
						yjlsh = "";
					} else {
						yjlsh = map.get("V_YJLSH");
					}

					// 手机号无效时，弹出信息补录界面
					if (sjrdh.length() == 0 || sjrdh.length() != 11
							|| !TextUtils.isDigitsOnly(sjrdh)) {

						// An unmatched invalid number is kept as returned, with no "$" suffix; a
						// non-empty V_PPSJRDH is used with "$" appended.
						if (map.get("V_PPSJRDH") == null
								|| map.get("V_PPSJRDH").length() == 0) {
							// 未匹配到时保持原号码
						} else {
							sjrdh = map.get("V_PPSJRDH") + "$";
						}

						V_YJLSH = yjlsh;
						V_SJRDH = sjrdh;
						if (sjrxm.length() == 0) {
							V_SJRXM = "-";
						} else {
							V_SJRXM = sjrxm;
						}

						if (xxblDialog != null) {
							xxblDialog.dismiss();
							xxblDialog = null;
						}
						xxblDialog = new DsjsXxblDialog(
								context);
						xxblDialog.setYjhm(V_YJHM);
						xxblDialog.setSjrdh(sjrdh);
						xxblDialog.setSjrxm(sjrxm);
						V_YJLSH = yjlsh;

						xxblDialog
								.setCallback(new com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsXxblDialog.XxblCallback() {

									@Override
									public void XxblEndDialog(String sjrxm, String sjrdh) {
										hideKeyboard();
										V_SJRXM = sjrxm;
										V_SJRDH = sjrdh;
										C_QRJS = "0";
										showFlag = 9;
										showWaitingDialog("请稍等...");

									}
								});
						xxblDialog
								.setCallbackQx(new com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsXxblDialog.XxblCallbackQx() {

									@Override
									public void XxblEndDialogQx() {
										hideKeyboard();
										canScan = true;
										mHandler.sendEmptyMessage(0);
									}
								});
						xxblDialog.show();
						// 弹出软键盘
						keyBoardIsShowing = true;
						mHandler.sendEmptyMessageDelayed(
								20000, 100);

					} else {
						setYjlb(map);
						mHandler.sendEmptyMessage(20002);

					}
				} else {
					// Other results play the error sound, show V_REMARK and resume scanning on
					// confirm.
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context, "提示", rest
							.get("V_REMARK").toString(), false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							canScan = true;
							mHandler.sendEmptyMessage(0);
						}
					});
					cfDialog.show();
				}
				break;
			case 3:
				hideKeyboard();
				// F4 asks again and resends flag 3 with C_QRJS "1"; F0 closes the item dialog and
				// adds the item; anything else shows V_REMARK.
				if (rest.get("V_RESULT").equals("F4")) {
					cfDialog = new ConfirmDialog(context, "提示",
							"该用户是轻度敏感用户，是否接收", true);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							C_QRJS = "1";
							showFlag = 3;
							showWaitingDialog("请稍等");
						}
					});
					cfDialog.setOnMmxgQuxiaoClick(new OnMmxgQuxiaoClick() {

						@Override
						public void onclick() {
							canScan = true;
							mHandler.sendEmptyMessage(0);
						}
					});
					cfDialog.show();
				} else if (rest.get("V_RESULT").equals("F0")) {
					HashMap<String, String> map = ((ArrayList<HashMap<String, String>>) rest
							.get("V_REMARK")).get(0);
					if (yjDialog != null) {
						yjDialog.dismiss();
					}
					setYjlb(map);
					mHandler.sendEmptyMessage(20002);
				} else {
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context, "提示", rest
							.get("V_REMARK").toString(), false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							canScan = true;
							mHandler.sendEmptyMessage(0);
						}
					});
					cfDialog.show();
				}
				break;
			case 4:
				// After the success notice, confirm removes mDsjs from mList and resumes scanning.
				if (rest.get("V_RESULT").equals("F0")) {
					cfDialog = new ConfirmDialog(context, "提示",
							getResources().getString(R.string.dsjs_js_ok), false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {

							removeListAndRefresListview();
						}
					});
					cfDialog.show();
				} else {
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context, "提示", rest
							.get("V_REMARK").toString(), false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							canScan = true;
							mHandler.sendEmptyMessage(0);
						}
					});
					cfDialog.show();
				}
				break;

			case 5:
				// Same handling as flag 4, for the undo request.
				if (rest.get("V_RESULT").equals("F0")) {
					cfDialog = new ConfirmDialog(context, "提示", "撤销邮件成功", false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							removeListAndRefresListview();
						}
					});
					cfDialog.show();
				} else {
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context, "提示", rest
							.get("V_REMARK").toString(), false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							canScan = true;
							mHandler.sendEmptyMessage(0);
						}
					});
					cfDialog.show();
				}
				break;

			case 7:
				// The layout here follows V_HHSCGZ from this reply, while V_HHGZ keeps the value
				// from the last rules load.
				if (rest.get("V_RESULT").equals("F0")) {
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, String>> mList = (ArrayList<HashMap<String, String>>) rest
							.get("V_REMARK");
					if (mList != null && mList.size() != 0) {
						HashMap<String, String> obj = mList.get(0);

						V_HJH = obj.get("V_HJH");
						V_CH = obj.get("V_CH");
						tv_hjh.setText(V_HJH + "-" + V_CH);
						et_bh.setText(obj.get("V_HHBH"));
						switch (obj.get("V_HHSCGZ")) {
						case "5":
							tv_hjh.setText(V_HJH + "-" + V_CH);
							layout_hjhSelect.setEnabled(true);
							et_bh.setText("手机尾号");
							et_bh.setEnabled(false);
							break;
						case "1":
							et_bh.setEnabled(true);
							tv_hjh.setText("系统分配");
							layout_hjhSelect.setEnabled(false);
							break;
						case "6":
							tv_hjh.setText(V_HJH + "-" + V_CH);
							layout_hjhSelect.setEnabled(true);
							et_bh.setEnabled(false);
							et_bh.setText("邮件尾号");
							break;
						default:
							et_bh.setEnabled(true);
							tv_hjh.setText(V_HJH + "-" + V_CH);
							layout_hjhSelect.setEnabled(true);
							break;
						}

					}
					Toast.makeText(context, "货号设置成功", Toast.LENGTH_SHORT).show();
					canScan = true;
					mHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context, "提示", rest
							.get("V_REMARK").toString(), false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							canScan = true;
							mHandler.sendEmptyMessage(0);
						}
					});
					cfDialog.show();
				}
				break;
			case 8:
				hideKeyboard();
				// The edited item replaces the old one at index, keeping its place. After the
				// notice the list refreshes, and with rule "4" and quick print "true" the label
				// prints only if the number changed: old "1-1-5" and new "1-2-5" print, equal
				// numbers do not.
				if (rest.get("V_RESULT").equals("F0")) {
					HashMap<String, String> map = ((ArrayList<HashMap<String, String>>) rest
							.get("V_REMARK")).get(0);
					final Dsjs dsjs = new Dsjs();
					dsjs.setDh(map.get("SJRDH"));
					dsjs.setYjid(map.get("V_YJLSH"));
					dsjs.setHh(map.get("V_YJHH"));
					dsjs.setSjrdh(map.get("SJRDH"));
					dsjs.setSjrxm(map.get("V_SJRXM"));
					dsjs.setYjhm(map.get("V_YJHM"));
					dsjs.setWlgsmc(map.get("V_WLGS"));
					dsjs.setWlgsid(map.get("V_WLGSID"));
					dsjs.setRksj(map.get("D_JKRQ"));
					mList.remove(index);
					mList.add(index, dsjs);
					xgDialog.dismiss();
					cfDialog = new ConfirmDialog(context, "提示",
							TextUtils.isEmpty(map.get("V_TIP"))?"修改成功":map.get("V_TIP"), false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							setListViewAdapter();
							if (V_HHGZ.equals("4")
									&& Constant.myYyztPubProperty.getValue(
											Constant.QUICKPRINTE_HH).equals(
											"true")
									&&!mDsjs.getHh().equals(dsjs.getHh())) {	
									printer.connection(map.get("V_WLGS"), map.get("V_YJHH"),map.get("V_YJHM"));
							}
							canScan = true;
							mHandler.sendEmptyMessage(0);
						}
					});
					cfDialog.show();
				} else {
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context, "提示", rest
							.get("V_REMARK").toString(), false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							canScan = true;
							mHandler.sendEmptyMessage(0);
						}
					});
					cfDialog.show();
				}
				break;

			case 9:
				hideKeyboard();
				// Same as flag 3 for blxxAndQs: F4 resends flag 9 with C_QRJS "1", and F0 adds the
				// item and closes DsjsXxblDialog.
				if (rest.get("V_RESULT").equals("F4")) {
					cfDialog = new ConfirmDialog(context, "提示",
							"该用户是轻度敏感用户，是否接收", true);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							C_QRJS = "1";
							showFlag = 9;
							showWaitingDialog("请稍等");
						}
					});
					cfDialog.setOnMmxgQuxiaoClick(new OnMmxgQuxiaoClick() {

						@Override
						public void onclick() {
							canScan = true;
							mHandler.sendEmptyMessage(0);
						}
					});
					cfDialog.show();
				} else if (rest.get("V_RESULT").equals("F0")) {
					HashMap<String, String> map3 = ((ArrayList<HashMap<String, String>>) rest
							.get("V_REMARK")).get(0);
					setYjlb(map3);
					mHandler.sendEmptyMessage(20002);
					if (xxblDialog != null) {
						xxblDialog.dismiss();
					}
				} else {
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context, "提示", rest
							.get("V_REMARK").toString(), false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							canScan = true;
							mHandler.sendEmptyMessage(0);
						}
					});
					cfDialog.show();
				}
				break;

			case 10:
				// An empty shelf list offers HjhGlActivity under request 0, whose return reloads
				// the rules; otherwise the rows are copied and the bottom sheet is shown.
				list_hjh.clear();
			    if (restPostHjhCustom.get("V_RESULT").equals("F0")) {
					
			    	@SuppressWarnings("unchecked")
					final ArrayList<HashMap<String, String>> mList = (ArrayList<HashMap<String, String>>) restPostHjhCustom
							.get("V_REMARK");	
					if(mList.size()==0){

						msgDialog = new ConfirmDialog(context, "提示", "未设置货架，请前往设置新货架", "设置", "取消", true);
						msgDialog.setQuerenClick(new OnMmxgQuerenClick() {
							
							@Override
							public void onclick() {
								Intent intent=new Intent(context, HjhGlActivity.class);
								startActivityForResult(intent, 0);
								
							}
						});
						msgDialog.show();
											
					}else{
						for (int i = 0; i < mList.size(); i++) {
							list_hjh.add(mList.get(i));
						}
						showHjDialog();
					}
				} else {
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context, "提示", restPostHjhCustom
							.get("V_REMARK").toString(), false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							canScan = true;
							mHandler.sendEmptyMessage(0);
						}
					});
					cfDialog.show();
				}	
				break;
				
			case 11:
				// 根据返回的货号生成打印列表并打印
				
				if (rest.get("V_RESULT").equals("F0")) {
					listHhyz.clear();
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, String>> mLists = (ArrayList<HashMap<String, String>>) rest
							.get("V_REMARK");
					HashMap<String, String> obj = mLists.get(0);
					String strStrings = obj.get("HH");
					String [] strings=strStrings.split(",");
					for (int i = 0; i < strings.length; i++) {
					     Map<String, String> map=new HashMap<String, String>();
					     map.put("hjh", strings[i]);
					     map.put("wlgs", wlgsHhyz);
					     map.put("yjhm", "");
					     listHhyz.add(map);
					}
					printer.connection(listHhyz);	
					canScan = true;
					mHandler.sendEmptyMessage(0);
				} else {
					soundUtil.play("error");
					Toast.makeText(context, rest.get("V_REMARK").toString(), Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 12:
				// 处理新用户逻辑
				HashMap<String, String> map;
				// C_YHBZ "0" plays a sound and shows the new-user area in any open item dialog,
				// and other values hide it; replies other than F0 change nothing.
				if (restNewUser.get("V_RESULT").equals("F0")) {
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, String>> mListNewUser = (ArrayList<HashMap<String, String>>) restNewUser
							.get("V_REMARK");
					map = mListNewUser.get(0);
					if (map.get("C_YHBZ").equals("0")) {
						soundUtil.play("newuser");
						// 弹出新用户界面
						if (yjDialog != null) {
							yjDialog.showOrCloseNewuser(true);
						}
						if (xxblDialog != null) {
							xxblDialog.showOrCloseNewuser(true);
						}
					} else {
						if (yjDialog != null) {
							yjDialog.showOrCloseNewuser(false);
						}
						if (xxblDialog != null) {
							xxblDialog.showOrCloseNewuser(false);
						}
					}
				}
				break;

			case 16:

				// When both the chosen brand and the reply's brand are specific, not 其他 or OTHER,
				// an F0 reply keeps the choice and only shows a toast. F1 or F2 with both specific
				// offers a two-entry menu, the choice and the reply's brand; every other case
				// shows the full list. Selection is enabled again at the end.
				try {
					if (restWLgsCheck.get("V_RESULT").equals("F0")) {

						ArrayList<HashMap<String, String>> mLists = (ArrayList<HashMap<String, String>>) restWLgsCheck
								.get("V_REMARK");
						if (!V_WLGS.equals("其他") && !mWljp.equals("OTHER")&&!mLists.get(0).get("V_WLGSMC").equals("其他") && !mLists.get(0).get("V_WLJP").equals("OTHER")) {
							Toast.makeText(
									context,
									"该单号的物流品牌无误，请勿修改",
									Toast.LENGTH_SHORT).show();
						} else {
							if (yjDialog != null && yjDialog.isShow()) {
								yjDialog.initWlgsWindow(Constant.listWlgsDb);
								yjDialog.showWlgsMenu();
							}
						}
					} else if (restWLgsCheck
							.get("V_RESULT").equals("F1")||restWLgsCheck
							.get("V_RESULT").equals("F2")) {
						ArrayList<HashMap<String, String>> mLists = (ArrayList<HashMap<String, String>>) restWLgsCheck
								.get("V_REMARK");
						if (!V_WLGS.equals("其他") && !mWljp.equals("OTHER")&&!mLists.get(0).get("V_WLGSMC").equals("其他") && !mLists.get(0).get("V_WLJP").equals("OTHER")) {

							WlgsDb rWlgsDb=new WlgsDb();
							rWlgsDb.setWlgsmc(V_WLGS);
							rWlgsDb.setWlgsjc(mWljp);

							WlgsDb rWlgsDb2=new WlgsDb();
							rWlgsDb2.setWlgsmc(mLists.get(0).get("V_WLGSMC"));
							rWlgsDb2.setWlgsjc(mLists.get(0).get("V_WLJP"));

							List<WlgsDb> mlistDb=new ArrayList<WlgsDb>();
							mlistDb.add(rWlgsDb);
							mlistDb.add(rWlgsDb2);

							if (yjDialog != null && yjDialog.isShow()) {
								yjDialog.initWlgsWindow(mlistDb);
								yjDialog.showWlgsMenu();
							}
						} else {
							if (yjDialog != null && yjDialog.isShow()) {
								yjDialog.initWlgsWindow(Constant.listWlgsDb);
								yjDialog.showWlgsMenu();
							}
							
						}
						
					} else {
						if (yjDialog != null && yjDialog.isShow()) {
							yjDialog.initWlgsWindow(Constant.listWlgsDb);
							yjDialog.showWlgsMenu();
						}
					}
					if (yjDialog != null && yjDialog.isShow()) {
						yjDialog.setCanSelectWlgs(true);
					}
					
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(10001, e));
				}
				break;
				
			case 17:
				// F2 offers the two-entry menu and reports through dzjsHandler 2, which also
				// closes the wait dialog left open by the flag 17 call. F1 closes it and asks, and
				// confirm runs flag 3 with the dialog shown and closed on reply. Any other result
				// runs flag 3 at once, reusing the dialog already on screen.
				if (restWLgsCheck.get("V_RESULT").equals("F2")) {
					soundUtil.play("error");
			
					ArrayList<HashMap<String, String>> mLists = (ArrayList<HashMap<String, String>>) restWLgsCheck
							.get("V_REMARK");
					WlgsDb rWlgsDb=new WlgsDb();
					rWlgsDb.setWlgsmc(V_WLGS);
					rWlgsDb.setWlgsjc(mWljp);

					WlgsDb rWlgsDb2=new WlgsDb();
					rWlgsDb2.setWlgsmc(mLists.get(0).get("V_WLGSMC"));
					rWlgsDb2.setWlgsjc(mLists.get(0).get("V_WLJP"));

					List<WlgsDb> mlistDb=new ArrayList<WlgsDb>();
					mlistDb.add(rWlgsDb);
					mlistDb.add(rWlgsDb2);

					if (yjDialog != null && yjDialog.isShow()) {
						yjDialog.initWlgsWindow(mlistDb);
						yjDialog.showWlgsMenu();
					}
					
					dzjsHandler.sendMessage(dzjsHandler.obtainMessage(2, "物流信息错误，请修改"));
				} else {
					// 校验信件物流品牌
					if (restWLgsCheck.get("V_RESULT").equals("F1")) {
						if(waitingDialog != null){
							waitingDialog.dismiss();
						}
						soundUtil.play("wlppyw");
						if (cfDialog != null) {
							cfDialog.dismiss();
						}
						cfDialog = new ConfirmDialog(context, "提示",
								"物流品牌有误，是否继续录入", true);
						cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

							@Override
							public void onclick() {
								showFlag = 3;
								showMyWaitingDialog(1, 1);
							}
						});
						cfDialog.show();
					} else {
						showFlag = 3;
						showMyWaitingDialog(2, 1);
					}
				}
				break;
			case 18:
				// Mirrors flag 17 for the edit dialog and chains into flag 8. An F0 reply whose
				// brand is 其他 or OTHER asks first, with the message chosen by whether wlgsmc_xg is
				// 其他; other F0 replies and unknown results go straight to flag 8.
				if (restWLgsCheck.get("V_RESULT").equals("F2")) {
					soundUtil.play("error");
			
					ArrayList<HashMap<String, String>> mLists = (ArrayList<HashMap<String, String>>) restWLgsCheck
							.get("V_REMARK");
					WlgsDb rWlgsDb=new WlgsDb();
					rWlgsDb.setWlgsmc(wlgsmc_xg);
					rWlgsDb.setWlgsjc(wlgsjp_xg);

					WlgsDb rWlgsDb2=new WlgsDb();
					rWlgsDb2.setWlgsmc(mLists.get(0).get("V_WLGSMC"));
					rWlgsDb2.setWlgsjc(mLists.get(0).get("V_WLJP"));

					List<WlgsDb> mlistDb=new ArrayList<WlgsDb>();
					mlistDb.add(rWlgsDb);
					mlistDb.add(rWlgsDb2);

					if (xgDialog != null && xgDialog.isShow()) {
						xgDialog.initWlgsWindow(mlistDb);
						xgDialog.showWlgsMenu();
					}
					
					dzjsHandler.sendMessage(dzjsHandler.obtainMessage(2, "物流信息错误，请修改"));
				} else {
					// 校验信件物流品牌
					if (restWLgsCheck.get("V_RESULT").equals("F1")) {
						soundUtil.play("wlppyw");
						if (cfDialog != null) {
							cfDialog.dismiss();
						}
						if(waitingDialog != null){
							waitingDialog.dismiss();
						}
						cfDialog = new ConfirmDialog(context, "提示",
								"物流品牌有误，是否继续录入", true);
						cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

							@Override
							public void onclick() {
								showFlag = 8;
								showMyWaitingDialog(1, 1);
							}
						});
						cfDialog.show();
					} else {
						if (restWLgsCheck.get("V_RESULT").equals("F0")) {
							@SuppressWarnings("unchecked")
							ArrayList<HashMap<String, String>> mLists = (ArrayList<HashMap<String, String>>) restWLgsCheck
									.get("V_REMARK");
							if (!mLists.get(0).get("V_WLGSMC").equals("其他") && !mLists.get(0).get("V_WLJP").equals("OTHER")) {
								showFlag = 8;
								showMyWaitingDialog(2, 1);
							}else{
								if (cfDialog != null) {
									cfDialog.dismiss();
								}
								if(waitingDialog != null){
									waitingDialog.dismiss();
								}
								if (wlgsmc_xg.equals("其他")) {
									soundUtil.play("qtwlgs");
									cfDialog = new ConfirmDialog(context, "提示",
											"未识别到物流品牌，是否继续录入", true);
								} else {
									soundUtil.play("wlppyw");
									cfDialog = new ConfirmDialog(context, "提示",
											"物流品牌有误，是否继续录入", true);
								}
								
								cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

									@Override
									public void onclick() {
										showFlag = 8;
										showMyWaitingDialog(1, 1);
									}
								});
								cfDialog.show();
							}
						} else{
							showFlag = 8;
							showMyWaitingDialog(2, 1);
						}					
					}
				}
				break;
			case 19:
				// Mirrors flag 16 for the edit dialog, except that under F1 or F2 only the reply's
				// brand decides between the two-entry menu and the full list.
				if (restWLgsCheck.get("V_RESULT").equals("F0")) {

					ArrayList<HashMap<String, String>> mLists = (ArrayList<HashMap<String, String>>) restWLgsCheck
							.get("V_REMARK");
					if (!wlgsmc_xg.equals("其他") && !wlgsjp_xg.equals("OTHER")&&!mLists.get(0).get("V_WLGSMC").equals("其他") && !mLists.get(0).get("V_WLJP").equals("OTHER")) {
						Toast.makeText(
								context,
								"该单号的物流品牌无误，请勿修改",
								Toast.LENGTH_SHORT).show();
					} else {
						if (xgDialog != null && xgDialog.isShow()) {
							xgDialog.initWlgsWindow(Constant.listWlgsDb);
							xgDialog.showWlgsMenu();
						}
					}
				} else if (restWLgsCheck
						.get("V_RESULT").equals("F1")||restWLgsCheck
						.get("V_RESULT").equals("F2")) {
					ArrayList<HashMap<String, String>> mLists = (ArrayList<HashMap<String, String>>) restWLgsCheck
							.get("V_REMARK");
					if (!mLists.get(0).get("V_WLGSMC").equals("其他") && !mLists.get(0).get("V_WLJP").equals("OTHER")) {

						WlgsDb rWlgsDb=new WlgsDb();
						rWlgsDb.setWlgsmc(wlgsmc_xg);
						rWlgsDb.setWlgsjc(wlgsjp_xg);

						WlgsDb rWlgsDb2=new WlgsDb();
						rWlgsDb2.setWlgsmc(mLists.get(0).get("V_WLGSMC"));
						rWlgsDb2.setWlgsjc(mLists.get(0).get("V_WLJP"));

						List<WlgsDb> mlistDb=new ArrayList<WlgsDb>();
						mlistDb.add(rWlgsDb);
						mlistDb.add(rWlgsDb2);

						if (xgDialog != null && xgDialog.isShow()) {
							xgDialog.initWlgsWindow(mlistDb);
							xgDialog.showWlgsMenu();
						}
					} else {
						if (xgDialog != null && xgDialog.isShow()) {
							xgDialog.initWlgsWindow(Constant.listWlgsDb);
							xgDialog.showWlgsMenu();
						}						
					}
					
				} else {
					if (xgDialog != null && xgDialog.isShow()) {
						xgDialog.initWlgsWindow(Constant.listWlgsDb);
						xgDialog.showWlgsMenu();
					}
				}
				if (xgDialog != null && xgDialog.isShow()) {
					xgDialog.setCanSelectWlgs(true);
				}

				break;
			}

		} catch (Exception e) {
			mHandler.sendMessage(mHandler.obtainMessage(10001, e));
		}
	}

	/**
	 * 货号自动加一
	 */
	private void setExceptionHjh() {
		// When et_bh is all digits, including empty because isDigitsOnly accepts an empty string,
		// the next value is strBhTemp plus one; other text restarts at "1". Example: strBhTemp "7"
		// with et_bh "" gives "8". Setting the text passes through the watcher, which caps it at
		// 9998.
		String bhTemp;
		if (!V_HHGZ.equals("5") && !V_HHGZ.equals("6")) {
			if (TextUtils.isDigitsOnly(et_bh.getText().toString().trim())) {
				int nextBh = Integer.parseInt(strBhTemp) + 1;
				bhTemp = nextBh + "";
			} else {
				bhTemp = "1";
			}
			strBhTemp = bhTemp;
			et_bh.setText(bhTemp);
		}
	}

	/**
	 * 从列表移除当前邮件并刷新
	 */
	private void removeListAndRefresListview() {
		// Removes the entry equal to mDsjs, then refreshes the count and resumes scanning after
		// MIN_SCAN_DELAY_TIME.
		mList.remove(mDsjs);
		mAdapter.notifyDataSetChanged();
		tv_count.setText(mList.size() + "");
		canScan = true;
		mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
	}

	/**
	 * 添加邮件信息至列表
	 */
	private void setYjlb(HashMap<String, String> map) {
		// Builds a Dsjs from a reply row and puts it first. With quick print on, isPrint stays
		// true until a printer callback refreshes the list; onResume also refreshes it if isPrint
		// is still set.
		final Dsjs dsjs = new Dsjs();
		dsjs.setYjid(map.get("V_YJLSH"));
		dsjs.setHh(map.get("V_YJHH"));
		dsjs.setSjrdh(map.get("SJRDH"));
		dsjs.setSjrxm(map.get("V_SJRXM"));
		dsjs.setYjhm(map.get("V_YJHM"));
		dsjs.setWlgsmc(map.get("V_WLGS"));
		dsjs.setWlgsid(map.get("V_WLGSID"));
		dsjs.setRksj(map.get("D_JKRQ"));
		dsjs.setDh(map.get("SJRDH"));
		mList.add(0,dsjs);
		// 开启快速打印时先打印货号，打印结束后再刷新列表
		if (Constant.myYyztPubProperty.getValue(Constant.QUICKPRINTE_HH).equals(
				"true")) {
				isPrint = true;
				printer.connection(dsjs.getWlgsmc(), dsjs.getHh(),dsjs.getYjhm());
				
			printer.setOnCallback(new Printer_Hh.OnCallback() {					
				@Override
				public void setEvent() {
				
						isPrint = false;
						setListViewAdapter();					
				}
			});			
			printer.setOnCancelCallback(new Printer_Hh.OnCancelCallback() {				
				@Override
				public void setEvent() {
					isPrint = false;
					setListViewAdapter();
				}
			});						
		} else {
			setListViewAdapter();
		}
	}

	/**
	 * 刷新邮件列表
	 */
	private void setListViewAdapter() {
		// The adapter is created on the first call and bound to mList itself, so later calls only
		// notify it. Every call ends with a flag 1 reload of the rules, which may advance et_bh.
		hideKeyboard(); // 关闭键盘
		if (mAdapter == null) {
			mAdapter = new DzjsAdapter(context, mList);
			mAdapter.setOnCancelButtonClick(new DzjsAdapter.OnCancelButtonClick() {
				@Override
				public void onClick() {
					canScan = true;
					mHandler.sendEmptyMessage(0);
				}
			});
			mAdapter.setOnItemClick(new DzjsAdapter.OnItemClick() {
				@Override
				public void onClick() {
					canScan = false;
				}
			});
			// Reject runs flag 4, undo runs flag 5, edit opens showXgDialog, and print asks first
			// and then prints through mHandler 1000.
			mAdapter.setOnButtonClick(new DzjsAdapter.OnButtonClick() {
				@Override
				public void onJsClick(Dsjs dsjs, String jsdm, String jsyy) {
					canScan = false;
					mDsjs = dsjs;
					V_JSDM = jsdm;
					V_JSYY = jsyy;
					showFlag = 4;
					showWaitingDialog("请稍候...");
				}

				@Override
				public void onCxClick(Dsjs dsjs) {
					mDsjs = dsjs;
					canScan = false;
					showFlag = 5;
					showWaitingDialog("请稍候...");
				}

				@Override
				public void onXgClick(Dsjs dsjs, int position) {
					canScan = false;
					mDsjs = dsjs;
					index = position;
					V_SJRXM = mDsjs.getSjrxm();
					V_SJRDH = mDsjs.getDh();
					wlgsmc_xg = mDsjs.getWlgsmc();
					showXgDialog();
				}

				@Override
				public void onPrintClick(final Dsjs mDsjs) {
					if (mDsjs == null || TextUtils.isEmpty(mDsjs.getHh())) {
						dialogErr.ShowErrDialog("没有货号信息，无法打印");
					} else {
						cfDialog = new ConfirmDialog(context, "提示",
								"是否要打印货号", true);
						cfDialog.setQuerenClick(new OnMmxgQuerenClick() {
							@Override
							public void onclick() {
								Message msg = new Message();
								msg.obj = mDsjs;
								msg.what = 1000;
								mHandler.sendMessage(msg);
							}
						});
						cfDialog.show();
					}
				}
			});
			lv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		tv_count.setText(mList.size() + "");
		showFlag = 1;
		showWaitingDialog("请稍等...");
	}

	/**
	 * Lists shelves from the server with flag 10 instead of showing the wheel picker.
	 */
	private void showSsdqDialogAuto() {
		showFlag = 10;
		showWaitingDialog("请稍等...");
	}

	private void showHjDialog() {
		// Builds the content only when the sheet is hidden; while it is showing, a new flag 10
		// reply just refreshes the list.
		if (!hjDialog.isShowing()) {
			View layout = LayoutInflater.from(context).inflate(
					R.layout.activity_hjhgzsz, null);
			tv_scan_hj = (TextView) layout.findViewById(R.id.tv_scan_hjhgzsz);	
			tv_scan_hj.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
				}
			});
			tv_hjhgl = (TextView) layout.findViewById(R.id.tv_bjhj_hjhgzsz);
			tv_hjhgl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, HjhGlActivity.class);
					startActivity(intent);
					hjDialog.dismiss();
				}
			});
			btn_cancle = (Button) layout.findViewById(R.id.btn_cancle_hjhgzsz);
			btn_cancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hjDialog.dismiss();
				}
			});
			lv_hj = (ListView) layout.findViewById(R.id.lv_hjhgzsz);
			et_search = (EditText) layout.findViewById(R.id.et_search_hjhgzsz);
			iv_search = (ImageView) layout.findViewById(R.id.iv_search_hjhgzsz);
			iv_search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty search reloads the list with flag 10. A valid shelf code keeps rows
					// whose "V_HJH-V_CH" text it contains, so "3-2" finds the row with V_HJH "3"
					// and V_CH "2"; with no match the user may create it in HjCreateActivity under
					// request 0.
					if (et_search.getText().toString().length() == 0) {
						showFlag = 10;
						showWaitingDialog("请稍等...");
					} else {

						if (isCanUseCode(et_search.getText().toString())) {
							List<Map<String, String>> mSearchList = new ArrayList<Map<String, String>>();
							for (int i = 0; i < list_hjh.size(); i++) {
								if (et_search
										.getText()
										.toString()
										.contains(
												list_hjh.get(i).get("V_HJH")
														+ "-"
														+ list_hjh.get(i).get(
																"V_CH"))) {
									mSearchList.add(list_hjh.get(i));
								}
							}
							if (mSearchList.size() > 0) {
								setAdapter(mSearchList, lv_hj);
							} else {
								ConfirmDialog dialog = new ConfirmDialog(
										context, "提示",
										"该货架号不存在，是否前往新增？", true);
								dialog.setQuerenClick(new OnMmxgQuerenClick() {
									public void onclick() {
										Intent intent = new Intent(
												context,
												HjCreateActivity.class);
										intent.putExtra("hjh", et_search
												.getText().toString());
										startActivityForResult(intent, 0);
										hjDialog.dismiss();
									}
								});
								dialog.show();
							}
						} else {
							new MessageDialog(context)
									.ShowErrDialog("输入正确的货架号");
						}
					}
				}
			});
			setAdapter(list_hjh, lv_hj);
			hjDialog.setContentView(layout);
			// The sheet spans the full screen width at the bottom; showing it pauses scanning, and
			// the dismiss listener from setHjh resumes it.
			ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
			layoutParams.width = getResources().getDisplayMetrics().widthPixels;
			layout.setLayoutParams(layoutParams);
			hjDialog.getWindow().setGravity(Gravity.BOTTOM);
			hjDialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					canScan = false;
				}
			});
			hjDialog.show();
		} else {
			setAdapter(list_hjh, lv_hj);
		}
	}

	/**
	 * 显示可选货架列表
	 * 
	 * @param list_hj
	 *            货架列表
	 * @param sAdapter
	 *            显示货架的列表控件
	 */
	private void setAdapter(List<Map<String, String>> list_hj,
			ListView sAdapter) {
		// The current shelf is passed as the marked row. Picking a row stores it, runs flag 7 and
		// closes the sheet, whose dismissal resumes scanning.
		HjhAdapter mAdpater = new HjhAdapter(context, list_hj, V_HJH + "-"
				+ V_CH);
		mAdpater.setOnButtonClick(new HjhAdapter.OnButtonClick() {
			@Override
			public void onClick(String hjh, String ch) {
				V_CH = ch;
				V_HJH = hjh;
				tv_hjh.setText(V_HJH + "-" + V_CH);
				showFlag = 7;
				showWaitingDialog("请稍等...");
				hjDialog.dismiss();
			}
		});
		sAdapter.setAdapter(mAdpater);
	}

	/**
	 * 选择货架号和层号
	 */
	private void showSsdqDialog() {
		// Builds a new bottom picker on each call that cannot be cancelled, with values 1 to 99 on
		// both wheels. Confirm closes it first, so the dismiss listener resumes scanning before
		// flag 7 stores the picked pair.
		bottomDialog = new Dialog(context,R.style.BottomDialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.pick_hjh, null);
		mWheelViewHj = (WheelView) contentView.findViewById(R.id.wv_hj);
		mWheelViewCj = (WheelView) contentView.findViewById(R.id.wv_cj);
		TextView tv_quxiao = (TextView) contentView.findViewById(R.id.tv_quxiao);
		tv_quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});

		TextView tv_queren = (TextView) contentView.findViewById(R.id.tv_queren);
		tv_queren.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
				V_HJH = mWheelViewHj.getSeletedItem();
				V_CH = mWheelViewCj.getSeletedItem();
				showFlag = 7;
				showWaitingDialog("请稍等...");
			}
		});
		List<String> data = new ArrayList<String>();
		for (int i = 1; i <= 99; i++) {
			data.add(i + "");
		}
		mWheelViewHj.setItems(data);
		mWheelViewCj.setItems(data);

		bottomDialog.setContentView(contentView);
		bottomDialog.setCancelable(false);
		bottomDialog.setCanceledOnTouchOutside(false);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(layoutParams);
		bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						canScan = true;
						mHandler.sendEmptyMessage(0);
					}
		});
		bottomDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				canScan = false;
			}
		});
		bottomDialog.show();
	}

	/**
	 * 显示修改界面
	 */
	private void showXgDialog() {
		// Opens the edit dialog for mDsjs. Picking a brand runs flag 19 without the wait dialog.
		// Confirm looks up the brand code by name in WlgsDb.selectAllWlgs, the last match winning
		// and no match keeping wlgsjp_xg, then runs flag 18 with the wait dialog left open for the
		// next step.
		if (xgDialog != null) {
			xgDialog.dismiss();
			xgDialog = null;
		}
		xgDialog = new YjxxxgDzjsDialog(
				context, iv_wlgs);
		xgDialog.setSjrdh(V_SJRDH);
		xgDialog.setSjrxm(V_SJRXM);
		xgDialog.setYjhm(mDsjs.getYjhm());
		xgDialog.setWlgsmc(wlgsmc_xg);

		xgDialog.initWlgsWindow(Constant.listWlgsDb);
		xgDialog.setOnSelectWlgsCallback(new YjxxxgDzjsDialog.OnSelectWlgsCallback() {
			
			@Override
			public void onClick(String wlgsmc, String wlgsjp) {
				xgDialog.setCanSelectWlgs(false);
				wlgsmc_xg = wlgsmc;
				wlgsjp_xg = wlgsjp;
				showFlag = 19;
				showMyWaitingDialog(2, 2);
				
			}});
		xgDialog.setCallback(new YjxxxgDzjsDialog.OnYjxxlrCallback() {

			@Override
			public void onclick(String sjrxm, String sjrdh, String wlgs) {
				hideKeyboard();
				V_SJRXM = sjrxm;
				V_SJRDH = sjrdh;
				wlgsmc_xg = wlgs;
				for (int i = 0; i < WlgsDb.selectAllWlgs().size(); i++) {
					if (wlgsmc_xg.equals(((WlgsDb) WlgsDb.selectAllWlgs().get(i)).getWlgsmc())) {
						wlgsjp_xg = ((WlgsDb) WlgsDb.selectAllWlgs().get(i)).getWlgsjc();
					}
				}
				showFlag = 18;
				showMyWaitingDialog(1, 2);
			}
		});
		xgDialog.setCallbackQx(new YjxxxgDzjsDialog.OnYjxxlrCallbackQx() {

			@Override
			public void onclick() {
				hideKeyboard();
				canScan = true;
				mHandler.sendEmptyMessage(0);
			}
		});
		xgDialog.show();
		// 弹出软键盘
		keyBoardIsShowing = true;
		mHandler.sendEmptyMessageDelayed(20000, 100);
	}


	/**
	 * Handler scan result
	 * 
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Codes containing "." are ignored and preview restarts at once. Other codes act only
		// while canScan is true, and it is cleared before getYjxx; later results are dropped
		// without a restart until some path posts mHandler 0.
		viewfinderView.drawResultBitmap(barcode);
		code = result.getText();

		if (code.contains(".")) { // 条码包含“.”时忽略，继续预览
			mHandler.sendEmptyMessage(0);
		} else {
			if (canScan) {
				soundUtil.play("scanok");
				canScan = false;
				getYjxx(code);
			}

		}
	}

	@Override
	protected void onResume() {
		// Forces portrait, rebuilds the brand picker from the shared list, prepares the camera,
		// and refreshes the list if a quick print was left unfinished.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
		setWlgs(Constant.listWlgsDb);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		scanInit();

		if (isPrint) {
			isPrint = false;
			setListViewAdapter();
		}
	}

	private void scanInit() {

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
		isFirst = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is stopped and dropped before the camera is released, so initCamera
		// builds a new one on resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager2.get().closeDriver();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow interrupts running requests and drops queued ones.
		mySingTheardPool.shutdownNow();
		executor.shutdownNow();
		printer.close();
		soundUtil.destroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the camera cannot open, the method returns without a decode handler, so
		// continuePreview stays a no-op.
		try {
			CameraManager2.get().openDriver(surfaceHolder);
			CameraManager2.get().setCameraDisplayOrientation(this);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandlerDzqs(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if the surface callback fires again.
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
		// restartPreviewAndDecode runs only while the decode handler exists.
		if (handler != null) {
			handler.restartPreviewAndDecode();
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Main-thread dispatcher: 0 restarts preview, 1 ends a showWaitingDialog request, 15
			// shows the balance warning, 1001 to 1004 report printer states, 1000 prints a label,
			// 20000 toggles the keyboard, 20001 and 20002 play sounds, and 10001 reports an error.
			switch (msg.what) {
			case 0:
				continuePreview();
				break;
			case 1:
				// Closing the dialog and freeing sendCount before doReturnMethod lets the chosen
				// branch start the next request itself.
				waitingDialog.dismiss();
				sendCount = 0;
				showFlag = msg.arg1;
				doReturnMethod();
				break;
			case 15:
				if (restYeyj.get("V_RESULT").equals("F0")) {
					ArrayList<HashMap<String, String>> mList1 = (ArrayList<HashMap<String, String>>) restYeyj
							.get("V_REMARK");
					HashMap<String, String> map = mList1.get(0);
					String content = map.get("content");
					if (TextUtils.isEmpty(content)) {

					} else {
						cfDialog = new ConfirmDialog(context, "预付费预警",
								map.get("content"), false);
						cfDialog.show();
					}
				}
				break;
			case 1001:
				waitingDialogCustom.dismiss();
				// With a printer connected an error shows only while pringtFlag is false; without
				// one the user is sent to the Bluetooth settings.
				if (isPrinterConnection) {
					if (!pringtFlag) {
						dialogErr.ShowErrDialog("请检查打印机连接");
					}
				} else {
					Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (Exception e) {
						mHandler.sendMessage(mHandler.obtainMessage(10001, e));
					}
				}
				break;
			case 1002:
				waitingDialogCustom.dismiss();
				Toast.makeText(context, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
				break;
			case 20000:
				InputMethodManager imm = (InputMethodManager) CaptureActivityDzqs.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// toggleSoftInput shows the keyboard when hidden and hides it when shown, so
					// the same message both opens and closes it.
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				}
				break;
			case 1003:
				waitingDialogCustom.dismiss();
				Toast.makeText(context, "请打开蓝牙，连接蓝牙打印机。", Toast.LENGTH_LONG).show();
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The enable request returns under code 2, which onActivityResult treats as a
				// rules reload.
				startActivityForResult(enableBtIntent,
						2);
				break;
			case 1004:
				waitingDialogCustom.dismiss();
				Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(10001, e));
				}
				break;
			case 10001:
				if(waitingDialog != null){
					waitingDialog.dismiss();
				}
				if (cfDialog != null) {
					cfDialog.dismiss();
				}
				// Any failure is passed to UpdateException, and the only way out of this dialog
				// closes the screen.
				Exception e = (Exception) msg.obj;
				new UpdateException(e);
				cfDialog = new ConfirmDialog(context, "提示",
						"获取数据异常", false);
				cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

					@Override
					public void onclick() {
						finish();
					}
				});
				cfDialog.show();
				break;
			case 20001:
				soundUtil.play("surephone");
				break;
			case 20002:
				soundUtil.play(
						"lkcg");
				break;
			case 1000:
				// 打印货号
				Dsjs dsjs = (Dsjs) msg.obj;
				printer.connection(dsjs.getWlgsmc(), dsjs.getHh(), dsjs.getYjhm());
				break;
			}
		}
	};

	/** 蓝牙打印成功标识 */
	boolean pringtFlag = false;

	private void createWaitingDialogCustom() {
		// Created in onCreate before any printer message can arrive, since messages 1001 to 1004
		// dismiss it without a null check.
		waitingDialogCustom = new ProgressDialog(context);
		waitingDialogCustom.setTitle("提示");
		waitingDialogCustom.setMessage("打印中...");
		waitingDialogCustom.setIndeterminate(true);
		waitingDialogCustom.setCanceledOnTouchOutside(false);
	}

	/** 等待蓝牙打印对话框 */
	private ProgressDialog waitingDialogCustom;

	protected void hideKeyboard() {
		// Only a keyboard this screen opened is toggled, so a hidden keyboard is not opened by the
		// toggle.
		if (keyBoardIsShowing) {
			keyBoardIsShowing = false;
			mHandler.sendEmptyMessage(20000);
		}
	}
	   
	   /**
	    * 在后台执行请求，完成后通知 dzjsHandler
	    */
	   private class MyRunnable implements Runnable{
		  /**
		   * Background job for showMyWaitingDialog. It runs doTimeMethod for the showFlag it was
		   * made with and then posts mWhat to dzjsHandler with that flag as arg1 and
		   * mCloseWaitDialog as obj. Failures go to mHandler 10001.
		   */
		  private int mWhat;
		  private int mCloseWaitDialog;
		  /**
		   * Initialized at construction, so the job keeps the showFlag from the moment it was
		   * queued.
		   */
		  private int mFlag = showFlag;
		public  MyRunnable(int mWhat,int mCloseWaitDialog){
			this.mWhat=mWhat;
			this.mCloseWaitDialog=mCloseWaitDialog;
		}

		@Override
		public void run() {
			try {
				doTimeMethod(mFlag);
				// what, the flag in arg1 and closeWaitDialog in obj are exactly what dzjsHandler
				// case 1 reads.
				dzjsHandler.sendMessage(dzjsHandler.obtainMessage(mWhat,mFlag,0,mCloseWaitDialog));
				} catch (Exception e) {
			mHandler.sendMessage(mHandler.obtainMessage(10001, e));
			}
		}	   
	   }
	   public void showMyWaitingDialog(int isShowWait,int closeWaitDialog) {
		   
		   // isShowWait 1 shows the wait dialog, and closeWaitDialog 1 makes dzjsHandler close it
		   // on reply. The job runs on the single-thread pool, so brand checks and their
		   // follow-ups run in order, and sendCount is not consulted.
		   if(isShowWait==1){
			   waitingDialog.setMessage("请稍等");
				waitingDialog.show();
		   }
		   mySingTheardPool.execute(new MyRunnable(1, closeWaitDialog));
		}
	   
	   //去请求权限
	   String[] permissions = new String[]{Manifest.permission.CAMERA};
	   private final int mRequestCode = 100;

	    List<String> mPermissionList = new ArrayList<>();
	   

	    /***
	     *  请求权限
	     */
	    private void initPermission() {
	        mPermissionList.clear();
	        for (int i = 0; i < permissions.length; i++) {
	            // When any permission is missing, the full list is requested.
	            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {//未授权
	                mPermissionList.add(permissions[i]);
	            }
	        }
			if (mPermissionList.size() > 0) {
				ActivityCompat.requestPermissions(this, permissions, mRequestCode);
			}
		}

	    @Override
	    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	        // Any denial shows the settings dialog; a full grant runs onResume again so the camera
	        // setup repeats now that access is granted.
	        if (mRequestCode == requestCode){
	            boolean hasPermissionDismiss = false;
	            for (int grantResult : grantResults) {
	                if (grantResult == PackageManager.PERMISSION_DENIED) {
	                    hasPermissionDismiss = true;
	                    break;
	                }
	            }
	            if (hasPermissionDismiss) {//如果有没有被允许的权限
	                showPermissionDialog();
	            }else {
	                //全部权限通过，可以进行下一步操作。。。
	                onResume();
	            }
	        }

	    }
	     AlertDialog mPermissionDialog;
	    private void showPermissionDialog() {
	        // The dialog is built once and reused; its settings button opens the permission page
	        // and closes this screen.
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
	    private void cancelPermissionDialog(){
	    	mPermissionDialog.cancel();
	    }
}
