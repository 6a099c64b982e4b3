/*
 * Handles items arriving at a collection point: an item number comes from the hardware scanner,
 * the camera scanner or typed input, and is looked up through "PostService" SOAP calls. Missing
 * recipient name, phone or logistics company is completed in dialogs, and each accepted item goes
 * to the top of mList, optionally with a Bluetooth label print. Most actions set showFlag and then
 * call showWaitingDialog or showMyWaitingDialog. doTimeMethod reads showFlag to send one blocking
 * request and stores the reply in a field; doReturnMethod reads the same flag to handle that
 * reply, so showFlag must not change between the two. The scan-and-search path instead runs
 * getPostInfo on the single-thread pool and hands its reply to showPostInfo through
 * getPostInfoHandler. Most replies carry V_RESULT, where "F0" means success, "F4" asks for a
 * confirmed resend, "F2" asks for full entry, and V_REMARK holds rows or an error text.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoundUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyEditText;
import com.welvotec.yjdtzt.yyztlib.common.view.WheelView;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivity;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDzqs;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.Printer_Hh;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.DsjsAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.HjhAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsXxblDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsYjxxlrDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.HhyzDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.PhoneSelectDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.YjxxxgDzjsDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dsjs;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.yjhmInfoBean;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * The three Handler fields are created when the activity object is built, so they post to the main
 * thread; work done on the pool or plain threads reaches the UI only through them.
 */
public class DsjsActivity extends BaseActivity {
	private String C_SFWHGG;
	/**
	 * Comes from the getHHGZ reply handled by flag 9. A value of "1" makes the shelf row open the
	 * server-backed list (showSsdqDialogAuto), and any other value opens the 1–99 wheel picker.
	 * Flag 7 sends "0" when it is empty or "null".
	 */
	private String V_PREKJ;
	private Button btn_board;
	private Button btn_cancle;
	private Button btn_hhyz;
	private ConfirmDialog cfDialog;
	/**
	 * codeHhyz, countHhyz and wlgsHhyz hold the HhyzDialog inputs, which flag 12 sends as
	 * InitialSequence, produceNum and logogram; wlgsHhyz is also written into every label entry
	 * built from the reply.
	 */
	private String codeHhyz;
	private Context context;
	private String countHhyz;
	private MessageDialog dialogErr;
	private Dsjs djsjPrinter;
	private EditText et_bh;
	private EditText et_search;
	private HhyzDialog hhyzDialog;
	private ImageView iv_hjh;
	private ImageView iv_ocrMode;
	private ImageView iv_scan_hjh;
	private ImageView iv_search;
	private ImageView iv_speedMode;
	private LinearLayout layout_hjh;
	private LinearLayout layout_msgsend;
	/**
	 * Label entries built by flag 12, one per code in the reply's comma-separated HH value, each
	 * with keys hjh, wlgs and an empty yjhm, then handed to printer.connection as one batch.
	 */
	private List<Map<String, String>> listHhyz;
	/**
	 * Rows from the getHjgg reply (flag 10), kept so the search box in showHjDialog can filter
	 * them locally without another request.
	 */
	private List<Map<String, String>> list_hjh;
	private ListView lv_hj;
	AlertDialog mPermissionDialog;
	private ConfirmDialog msgDialog;
	/**
	 * Single-thread executor, so getPostInfo and MyRunnable requests run one at a time in
	 * submission order; onDestroy shuts it down with shutdownNow.
	 */
	private ExecutorService mySingTheardPool;
	private Printer_Hh printer;
	private PhoneSelectDialog psd;
	/**
	 * Separate reply slots for flags 13, 9, 10, 16–19 and 15, so these replies do not overwrite
	 * the shared rest map used by the other flags.
	 */
	private HashMap<String, Object> restNewUser;
	private HashMap<String, Object> restPostHjh;
	private HashMap<String, Object> restPostHjhCustom;
	private HashMap<String, Object> restWLgsCheck;
	private HashMap<String, Object> restYeyj;
	private HashMap<String, yjhmInfoBean> sendTime;
	private SoundUtil soundUtil;
	private TextView tv_hjh;
	private TextView tv_hjhgl;
	private TextView tv_scan_hj;
	private ProgressDialog waitingDialogCustom;
	private String wlgsHhyz;
	private DsjsXxblDialog xxblDialog;
	private ProgressDialog waitingDialog = null;
	private ImageView mImgScan = null;
	private ImageView mImgSearch = null;
	private ImageView iv_back = null;
	private ListView mListView = null;
	private ArrayList<Dsjs> mList = null;
	private DsjsAdapter mAdapter = null;
	private MyEditText mEditYjhm = null;
	private ImageView mImgRight = null;
	private Button mBtnHjh = null;// 货架号
	private Button mBtnHjgz = null;// 货架规则
	/**
	 * Last numeric code number; starts at "1". Flag 9 refreshes it from the field or the reply
	 * only when the text is all digits, and setExceptionHjh increments it.
	 */
	private String strBhTemp = "1";
	/**
	 * strHjhTemp and strChTemp capture V_HJH and V_CH when the flag 9 request is built; the reply
	 * handler compares them with the new values to see whether the shelf stayed the same.
	 */
	private String strHjhTemp = "";
	private String strChTemp = "";
	/**
	 * Set true on every edit of et_bh and set back to false after flag 9 writes the server's code
	 * number into the field.
	 */
	private boolean isHandlerChangeHjh = false;
	private YjxxxgDzjsDialog xgDialog = null;
	private Dialog hjDialog = null;
	private boolean isAutoEmp = false;
	/**
	 * True while a scan started from this screen is in progress; onResume skips its first-load
	 * logic while it is set, and showPostInfo and flag 1 success clear it.
	 */
	private boolean isScan = false;
	private boolean keyBoardIsShow = false;
	private boolean isScanHjh = false;
	/**
	 * Together with the isCanClick time check, gates manual searches; a search clears it and a
	 * finished lookup, cancel or error sets it back.
	 */
	private boolean canClick = false;
	private boolean canScan = true;
	/**
	 * canSend blocks double submission of the xxbl dialog (flag 1) and of the flag 17 to flag 3
	 * step; it is set false when a submit starts and reset by failures, cancels, flag 8 and flag
	 * 9.
	 */
	private boolean canSend = true;
	private String tdjgbh = "";
	/**
	 * Guards against overlapping lookups from the scanner: callbackScan starts a lookup only when
	 * it is 0 and then raises it to 1, and showPostInfo or a handled reply puts it back to 0.
	 */
	private int runCount = 0;
	private boolean isPrinterConnection = false;
	/**
	 * Makes onResume run its intent-driven first load (flag 6, flag 9 or the yjhmPzck lookup) only
	 * once.
	 */
	private boolean isFirst = true;
	private String wlgsmc_xg = "";
	private String wlgsjp_xg = "";
	/**
	 * Gates the code-number auto-advance at the end of flag 9; onActivityResult's default branch
	 * clears it, and flag 9 success, the confirm on its failure dialog and
	 * removeListAndRefresListview set it again.
	 */
	private boolean canRefreshHjh = true;
	/**
	 * True from the start of an automatic print until a printer callback or the next onResume runs
	 * the list refresh and flag 9 reload.
	 */
	private boolean isPrint = false;
	Dialog bottomDialog = null;
	WheelView mWheelViewHj = null;
	WheelView mWheelViewCj = null;
	/**
	 * Cleared when the screen opens with a yjhmPzck extra, so setYjlb adds that item without an
	 * automatic label print.
	 */
	private boolean isAutoPrint = true;
	private boolean canAddFlag = true;
	/**
	 * Scan-and-search path: what 1 shows the waiting dialog and queues getPostInfo on the pool;
	 * what 2 closes it and passes the reply map to showPostInfo on the main thread.
	 */
	private Handler getPostInfoHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					waitingDialog.setMessage("请稍等...");
					waitingDialog.show();
					//线程池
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
				default:
					break;
			}
		}
	};
	private String mYJLY = "";
	private int typePhone = 1;
	private String phoneTemp = "";
	private String sjrdh_ocr = "";

	/**
	 * Receives the completion message from MyRunnable (what 1) and runs doReturnMethod; what 2
	 * carries a text to toast after closing the waiting dialog, as used by flags 17 and 18 on an
	 * "F2" company check.
	 */
	private Handler dzjsHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// The object is MyRunnable's closeWaitDialog value: 1 closes the waiting
					// dialog before handling, and any other value, for example 2, leaves it as it
					// is. With showMyWaitingDialog(1,2) for flag 17 the dialog stays up while flag
					// 3 is queued, and flag 3, started with (2,1), closes it.
					int flag = 1;
					if (msg.obj != null) {
						flag = (Integer) msg.obj;
					}
					if (flag == 1) {
						if (waitingDialog != null && waitingDialog.isShowing()) {
							waitingDialog.dismiss();
						}
					}
					doReturnMethod();
					break;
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
	 * what values 1–10 double as request flags: each sets showFlag to its own value and opens the
	 * waiting dialog with a matching text. The larger codes handle the prepaid warning, errors,
	 * printing, the soft keyboard and sounds.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					showFlag = msg.what;
					showWaitingDialog(getResources().getString(R.string.dsjs_wait_message));
					break;
				case 2:
					showFlag = msg.what;
					showWaitingDialog(getResources().getString(R.string.dsjs_xxbl_message));
					break;
				case 3:
					showFlag = msg.what;
					showWaitingDialog(getResources().getString(R.string.dsjs_yjxxbl_message));
					break;
				case 4:
					showFlag = msg.what;
					showWaitingDialog(getResources().getString(R.string.dsjs_js_message));
					break;
				case 5:
					showFlag = msg.what;
					showWaitingDialog(getResources().getString(R.string.dsjs_cx_message));
					break;
				case 6:
					showFlag = msg.what;
					showWaitingDialog("正在查询邮件信息，请稍等...");
					break;
				case 7://设置货架
					showFlag = msg.what;
					showWaitingDialog("正在设置货号规则，请稍等...");
					break;
				case 8:
					showFlag = msg.what;
					showWaitingDialog("正在修改邮件信息，请稍等...");
					break;
				case 9:
					showFlag = msg.what;
					showWaitingDialog("正在查询数据，请稍等...");
					break;
				case 10:
					showFlag = msg.what;
					showWaitingDialog("正在查询数据，请稍等...");
					break;
				case 15://预付费预警
					// restYeyj is filled by the thread started in initView just before it sends
					// 15; only the first row's content is shown, and an empty content shows
					// nothing.
					if (restYeyj.get("V_RESULT").equals("F0")) {
						ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) restYeyj.get("V_REMARK");
						if (!TextUtils.isEmpty(list.get(0).get("content"))) {
							cfDialog = new ConfirmDialog(context, "预付费预警", list.get(0).get("content"), false);
							cfDialog.show();
						}
					}
					break;
				case 10001:
					if(waitingDialog != null){
						waitingDialog.dismiss();
					}
					if(cfDialog != null){
						cfDialog.dismiss();
					}
					// Shared failure path for exceptions posted as 10001: it closes open dialogs
					// and shows a notice whose confirm finishes the activity.
					new UpdateException((Exception) msg.obj);
					cfDialog = new ConfirmDialog(context,"提示","获取数据异常",false);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {finish();}
					});
					cfDialog.show();
					break;
				case 1000: {
					Dsjs dsjs = (Dsjs) msg.obj;
					// Prints a single label from the item's company name, code and item number;
					// onPrintClick sends this after the user confirms.
					printer.connection(dsjs.getWlgsmc(), dsjs.getHh(), dsjs.getYjhm());
					break;
				}
				case 1001:
					waitingDialogCustom.dismiss();
					// Without a printer connection this opens the system Bluetooth settings and
					// stops; only a connected printer with pringtFlag false shows the printer
					// error.
					if (!isPrinterConnection) {
						Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.setAction("android.settings.BLUETOOTH_SETTINGS");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
					if (!pringtFlag) {
						dialogErr.ShowErrDialog("请检查打印机连接");
					}
					break;
				case 1002:
					waitingDialogCustom.dismiss();
					Toast.makeText(context, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
					break;
				case 1003: {
					waitingDialogCustom.dismiss();
					Toast.makeText(context, "请打开蓝牙，连接蓝牙打印机。", Toast.LENGTH_LONG).show();
					// Asks the system to turn Bluetooth on with request code 2; onActivityResult
					// has no case for 2, so the result goes to its default branch.
					Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
					startActivityForResult(intent, 2);
					break;
				}
				case 1004: {
					waitingDialogCustom.dismiss();
					Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.setAction("android.settings.BLUETOOTH_SETTINGS");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// toggleSoftInput flips the keyboard, so the same message shows or hides it
				// depending on its state; shows (100 ms after a dialog opens) and hides (on close,
				// cancel or onPause) must pair, tracked by keyBoardIsShow.
				case 20000://切换软键盘
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
					break;
				case 20001:
					soundUtil.play("surephone");
					break;
				case 20002:
					soundUtil.play("lkcg");
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Item number for the current lookup; getPostInfo and flags 1, 3, 6 and 16/17 all read it, so
	 * it must be set before they are queued.
	 */
	private String V_YJHM = "";
	private HashMap<String, Object> rest = null;
	private HashMap<String, Object> restPhoneTemp = null;
	private String V_SJRXM = "";
	private String V_SJRDH = "";
	private String V_WLGS = "";
	private String mWljp = "";
	private String V_YJLSH = "";
	private Dsjs mDsjs = null;
	private String V_JSDM = "";// 拒收代码
	private String V_JSYY = "";// 拒收原因
	/**
	 * "0" for a normal request; set to "1" only when the user confirms an "F4" reply and the same
	 * request is sent again, and reset to "0" by each new search or submit.
	 */
	private String C_QRJS = "0";
	private MyAlertDialog blAlertDialog = null;
	private DsjsYjxxlrDialog dsjsYjxxlrDialog = null;
	private String V_HHGZ = "";//货号规则
	private String V_HJH = "";//货架号
	private String V_CH = "";//车號
	private int testHjh = 0;
	/**
	 * List position of the row opened by onXgClick; flag 8 replaces the item at this position with
	 * the updated one.
	 */
	private int index = 0;
	boolean pringtFlag = false;
	private String BDAddress="";
	String[] permissions = new String[]{};
	List<String> mPermissionList = new ArrayList<>();
	private final int mRequestCode = 100;

	/**
	 * 货架号判断
	 */
	public boolean isCanUseCode(String isCodeStr){
		// matches() needs the whole string to fit the pattern; callers then split on "-" and read
		// parts 0 and 1, so any string accepted here must contain a dash.
		Pattern codePattern = Pattern.compile(Constant.HJHREGEX_CODE);
		if (codePattern.matcher(isCodeStr).matches()) {
			return true;
		}else{
			return false;
		}
	}

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_dsjs;
	}

	/**
	 * Rejects an empty input with the resource message and anything shorter than 8 characters with
	 * a second message, so "12345" never reaches the server.
	 */
	private void searchYjhm(String yjhm){
		if (yjhm.length() == 0){
			dialogErr.ShowErrDialog(getResources().getString(R.string.dsjs_yjhm_error));
			return;
		}
		if (yjhm.length() < 8){
			dialogErr.ShowErrDialog("邮件号码不正确，请重新输入");
			return;
		}
		hideKeyboard();
		V_YJHM = yjhm;
		// Resets the confirmation flag so a new lookup does not carry over the "F4" acceptance of
		// the previous item.
		C_QRJS = "0";
		getPostInfoHandler.sendEmptyMessage(1);
	}

	/**
	 * Builds the screen: context is set first because the printer, the message dialog and the
	 * custom waiting dialog take it, and the pool and the waiting dialog exist before any listener
	 * can queue work.
	 */
	@Override
	public void initView() {
		context = this;
		printer = new Printer_Hh(context);
		dialogErr = new MessageDialog(context);
		createWaitingDialogCustom();
		sendTime = new HashMap<>();
		soundUtil = new SoundUtil(context);
		iv_back = (ImageView) findViewById(R.id.iv_back_dsjs);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		mySingTheardPool = Executors.newSingleThreadExecutor();
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
		mImgScan = (ImageView) findViewById(R.id.img_dsjs_scan);
		mListView = (ListView) findViewById(R.id.lv_dsjs);
		hjDialog = new Dialog(this,R.style.BottomDialog);
		mList = new ArrayList<Dsjs>();
		list_hjh = new ArrayList<Map<String,String>>();
		layout_hjh = (LinearLayout) findViewById(R.id.ll_hjh_dsjs);
		tv_hjh = (TextView) findViewById(R.id.tv_hjh_dsjs);
		iv_hjh = (ImageView) findViewById(R.id.iv_hjh_dsjs);
		et_bh = (EditText) findViewById(R.id.et_bh_dsjs);
		et_bh.setSelection(et_bh.getText().toString().length());
		// Keeps the code number in range: "0" is cleared with a toast, "07" becomes "7", and
		// "12345" is cut to "9998". Each replace re-enters this method with the new text, which
		// then passes the checks.
		et_bh.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if (temp.equals("0")){
					s.replace(0,temp.length(),"");
					Toast.makeText(context,"货号不能为0",Toast.LENGTH_SHORT).show();
				}
				if(temp.length() > 1 && temp.startsWith("0")){
					 s = s.replace(0, temp.length(), temp.substring(1));
				}
				// The digit check runs before parseInt so texts like the "手机尾号" placeholder
				// written by flags 7 and 9 are left alone.
				if (!TextUtils.isEmpty(temp) && TextUtils.isDigitsOnly(temp)){
					if (Integer.parseInt(temp) > 9998) {
						s.replace(0,temp.length(),"9998");
					}
				}
				isHandlerChangeHjh = true;
			}
		});
		layout_msgsend = (LinearLayout) findViewById(R.id.ll_sendmsg_dsjs);
		layout_msgsend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the SMS screen with the whole list; the ids it sends back are handled
				// under request code 4 in onActivityResult.
				if (mList.size() != 0){
					Intent intent = new Intent(context,MsgSendActivity.class);
					intent.putExtra("data", mList);
					startActivityForResult(intent, 4);
				}else{
					soundUtil.play("error");
					Toast.makeText(context,"没有待发送短信邮件",Toast.LENGTH_SHORT).show();
				}
			}
		});
		mImgSearch = (ImageView) findViewById(R.id.img_dsjs_search);
		mImgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yjhm = mEditYjhm.getText().toString().trim();
				if (yjhm.length() < 8){
					dialogErr.ShowErrDialog("输入正确的邮件号码");
					return;
				}
				// Either the isCanClick time check or canClick allows the lookup; clearing
				// canClick blocks a second tap until showPostInfo sets it again.
				if(isCanClick("mImgScan", System.currentTimeMillis()) || canClick){
					canClick = false;
					hideKeyboard();
					V_YJHM = yjhm;
					C_QRJS = "0";
					getPostInfoHandler.sendEmptyMessage(1);
				}
			}
		});
		mImgScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks a scan in progress so onResume, which runs again when the scanner returns,
				// does not repeat its first-load work.
				isScan = true;
				getSoftScan();
			}
		});
		mEditYjhm = (MyEditText) findViewById(R.id.edit_dsjs_yjhm);
		mEditYjhm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView mTextView, int actionId, KeyEvent keyEvent) {
				// Only the Done action starts a lookup; returning false lets the editor keep its
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE
						&& (isCanClick("mImgScan", System.currentTimeMillis()) || canClick)) {
					searchYjhm(mEditYjhm.getText().toString().trim());
				}
				return false;
			}
		});

		listHhyz = new ArrayList<>();
		hhyzDialog = new HhyzDialog(context);
		btn_hhyz = (Button) findViewById(R.id.btn_hhyz);
		btn_hhyz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets the current rule and code number; its callback stores the inputs
				// and runs flag 12, which requests preset codes and prints one label per code.
				hhyzDialog.setHhgz(V_HHGZ);
				hhyzDialog.setHh(et_bh.getText().toString().trim());
				hhyzDialog.setOnCallback(new HhyzDialog.OnCallback() {
					@Override
					public void click(String startInitialSequence, String produceNum, String wlgs) {
						codeHhyz = startInitialSequence;
						countHhyz = produceNum;
						wlgsHhyz = wlgs;
						showFlag = 12;
						showWaitingDialog("请稍等...");
					}
				});
				hhyzDialog.show();
			}
		});
		iv_speedMode = (ImageView) findViewById(R.id.iv_speedMode_dsjs);
		iv_speedMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cfDialog != null){
					cfDialog.dismiss();
				}
				cfDialog = new ConfirmDialog(context,"提示","是否切换到极速模式？",true);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						// Saves the chosen scan mode and replaces this screen with the other
						// mode's activity.
						Constant.myYyztPubProperty.setValue(Constant.KEY_SCANMODE,"speed");
						startActivity(new Intent(context,CaptureActivityDzqs.class));
						finish();
					}
				});
				cfDialog.show();
			}
		});
		iv_ocrMode = (ImageView) findViewById(R.id.iv_ocrMode_dsjs);
		iv_ocrMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cfDialog != null){
					cfDialog.dismiss();
				}
				cfDialog = new ConfirmDialog(context,"提示","是否切换到OCR模式？",true);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						Constant.myYyztPubProperty.setValue(Constant.KEY_SCANMODE,"ocr");
						startActivity(new Intent(context,PreviewActivityAuto.class));
						finish();
					}
				});
				cfDialog.show();
			}
		});

		// The two mode switches appear only when the caller passed the showOCRScan extra.
		if (getIntent().hasExtra("showOCRScan")){
			iv_ocrMode.setVisibility(View.VISIBLE);
			iv_speedMode.setVisibility(View.VISIBLE);
		}else{
			iv_ocrMode.setVisibility(View.GONE);
			iv_speedMode.setVisibility(View.GONE);
		}

		mImgRight = (ImageView) findViewById(R.id.iv_setting_dsjs);
		mImgRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_option));
		mImgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0: on RESULT_OK the rules are reloaded through flag 9.
				Intent i = new Intent(DsjsActivity.this, HjgzActivity.class);
				i.putExtra("V_HJH", V_HJH);// 货架号
				i.putExtra("V_CH", V_CH);// 车號
				startActivityForResult(i, 0);
			}
		});// 设定按钮
		mImgRight.setVisibility(View.VISIBLE);


		mEditYjhm.setFocusable(true);
		mEditYjhm.setFocusableInTouchMode(true);

		mBtnHjh = (Button) findViewById(R.id.btn_hjh);
		mBtnHjgz = (Button) findViewById(R.id.btn_hjgz);
		mBtnHjgz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(DsjsActivity.this, HjgzActivity.class);
				i.putExtra("V_HJH", V_HJH);// 货架号
				i.putExtra("V_CH", V_CH);// 车號
				startActivityForResult(i, 0);
			}
		});//货架规则按钮
		iv_scan_hjh = (ImageView)findViewById(R.id.iv_scan_hjh_dsjs);
		// The shelf scan button is hidden, though its listener would open the scanner with request
		// code 9.
		iv_scan_hjh.setVisibility(View.GONE);
		iv_scan_hjh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context, CaptureActivity.class),9);

			}
		});

		// The prepaid balance check runs only when the screen was not opened for a given item; it
		// runs on a plain thread and posts what 15 so the result is shown on the main thread.
		if (!getIntent().hasExtra("yjhmPzck") && !getIntent().hasExtra("V_YJHM")){
			new Thread(new Runnable() {
				@Override
				public void run() {

					HashMap<String,String> mapyeyj = new HashMap<String,String>();
					mapyeyj.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
					mapyeyj.put("C_YJLX", "1");
					restYeyj = SoapSend1.send("PrepaidService", "balanceCheck", mapyeyj);
					myHandler.sendEmptyMessage(15);
				}
			}).start();
		}

		// Runtime permission checks exist only from Android 6.0 (API 23) on.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			initPermission();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 0://货架规则
				// The rules page changed the settings, so they are reloaded with
				// flag 9.
				if (resultCode == RESULT_OK){
					showFlag = 9;
					showWaitingDialog("正在查询数据，请稍等...");
				}
				break;
			// On RESULT_OK the shelf list is fetched again with flag 10.
			case 5:
				if (resultCode == RESULT_OK){
					showFlag = 10;
					showWaitingDialog("正在查询数据，请稍等...");
				}
				break;
			case 3://选择OCR拍照结果
				if (resultCode == RESULT_OK){
					// The OCR screen returns its numbers as one newline-separated text; typePhone,
					// set before the OCR screen opened, decides which dialog receives the chosen
					// number.
					sjrdh_ocr = data.getStringExtra("result");
					selectPhone();
				}
				break;
			case 9:
				if (resultCode == RESULT_OK) {//表示返回成功
					if (isCanUseCode(data.getExtras().getString("SCANSTRING"))){
						// A scanned code such as "A-B" sets V_HJH to "A" and V_CH to "B"; parts
						// after a second dash are dropped. Flag 7 then saves the new shelf.
						String[] str = data.getExtras().getString("SCANSTRING").split("-");
						V_HJH = str[0];
						V_CH = str[1];
						showFlag = 7;
						showWaitingDialog("请稍等...");
					}else{
						Toast.makeText(context, "请扫描正确的货号", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 4:
				// The SMS screen returns the ids that were sent as comma-separated text; matching
				// items are flagged, then removed.
				if (data == null || data.getExtras() == null) {
					break;
				}
				String dataSend = data.getExtras().getString("data");
				String[] dataS = dataSend.split(",");
				for (int i = 0;i<mList.size();i++){
					for (int j=0;j<dataS.length;j++){
						if (mList.get(i).getYjid().equals(dataS[j])){
							mList.get(i).setSendMsg(true);
						}
					}
				}
				// After each remove i steps back one, so the item that moved into the freed slot
				// is checked. For [a,b,c] with b and c sent, b is removed at i=1, i goes to 0 and
				// then 1, and c is removed.
				for (int i = 0;i<mList.size();i++){
					if (mList.get(i).isSendMsg()){
						mList.remove(i);
						i--;
					}
				}
				setListViewAdapter();
				break;
			// Any other request code, including 2 from the Bluetooth enable request, clears
			// canRefreshHjh.
			default:
				canRefreshHjh = false;
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The scan receiver is registered on every resume, because callbackScan unregisters it for
		// each scan.
		onRegisterRecevier();
		layout_msgsend.setVisibility(View.GONE);
		if (!isScan && !hjDialog.isShowing()) {
			if (isFirst){
				isFirst = false;
				// A V_YJHM extra starts flag 6 (a lookup with C_YJZT "1" that replaces the list),
				// otherwise flag 9 loads the shelf rules; a yjhmPzck extra also queues a lookup
				// through getPostInfo with auto print turned off.
				String V_YJHM2 = getIntent().getStringExtra("V_YJHM");
				if (V_YJHM2 != null && V_YJHM2.length() > 0) {
					V_YJHM = V_YJHM2;
					myHandler.sendEmptyMessage(6);
				} else {
					myHandler.sendEmptyMessage(9);
				}
				String yjhmPzck = getIntent().getStringExtra("yjhmPzck");
				if (JKUtil.isNotEmptyString(yjhmPzck) && runCount == 0) {
					isAutoPrint = false;
					V_YJHM = yjhmPzck;
					runCount++;
					getPostInfoHandler.sendEmptyMessage(1);
				}
			}
		}

		// If the screen resumes while an automatic print is pending, the same finishing steps as
		// the printer callbacks run here: list refresh, flag 9 reload and isPrint cleared.
		if (isPrint){//打印结束
			canClick = true;
			setListViewAdapter();
			myHandler.sendEmptyMessage(9);
			isPrint = false;
		}
	}

	@Override
	protected boolean callbackScan(String result) {
		// The receiver stays unregistered while a scan is processed; each branch that ends the
		// processing registers it again, either directly or through showPostInfo or a dialog
		// confirm.
		onUnRegisterRecevier();
		if(cfDialog != null){
			cfDialog.dismiss();
		}
		if(msgDialog != null){
			msgDialog.dismiss();
		}
		if(hjDialog != null){
			hjDialog.dismiss();
		}
		if(bottomDialog != null){
			bottomDialog.dismiss();
		}

		// Any result containing "." is ignored and scanning resumes at once.
		if (result.contains(".")){
			onRegisterRecevier();
		} else if (!Constant.myYyztPubProperty.getValue(Constant.SCANHJH).equals("false") && isCanUseCode(result)){
			String[] str = result.split("-");
			V_HJH = str[0];
			V_CH = str[1];
			showFlag = 7;
			showWaitingDialog("请稍等...");
		} else {
			if (result.length() >= 8) {
				canAddFlag = true;
				// Compares the scan with every listed item; a match shows a notice whose confirm
				// unlocks scanning and tapping, and no lookup starts.
				if (mList.size() != 0){
					for (int i=0;i<mList.size();i++){
						if (mList.get(i).getYjhm().equals(result)){
							if (cfDialog != null){
								cfDialog.dismiss();
							}
							cfDialog = new ConfirmDialog(context,"提示","该邮件已采集",false);
							cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
								@Override
								public void onclick() {
									onRegisterRecevier();
									canScan = true;
									canClick = true;
									canSend = true;
								}
							});
							cfDialog.show();
							canAddFlag = false;
						}
					}
				}
				if (canAddFlag){
					mEditYjhm.setText("");
					V_YJHM = result;
					// If a lookup is already pending, runCount is not 0 and the scan is dropped;
					// the receiver comes back when that lookup's reply reaches showPostInfo.
					if (runCount == 0) {
						C_QRJS = "0";
						runCount++;
						getPostInfoHandler.sendEmptyMessage(1);
						return true;
					}
				}

			} else {
				// Anything shorter than 8 characters is rejected, and the confirm registers the
				// receiver again.
				cfDialog = new ConfirmDialog(context, "提示", "邮件号码不正确，请重新扫描", false);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						onRegisterRecevier();
					}
				});
				cfDialog.show();
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundUtil.destroy();
		// shutdownNow interrupts a request still running on the pool, and the printer connection
		// is closed with the screen.
		mySingTheardPool.shutdownNow();
		printer.close();
	}

	// 查询邮件信息
	private void getPostInfo() {
		// Runs on the pool thread and builds the same request as flag 1: C_YJZT "0", the code
		// number from et_bh, and C_SMTKSZ taken from the KSJS setting or "1" when that is empty.
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map.put("V_YJHM", V_YJHM);
			map.put("V_HHBH", et_bh.getText().toString().trim());
			map.put("C_YJZT", "0");
			map.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			map.put("C_SMTKSZ", Constant.myYyztPubProperty.getValue(Constant.KEY_KSJS).length()==0?"1":Constant.myYyztPubProperty.getValue(Constant.KEY_KSJS));
			map.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			map.put("C_QRJS",C_QRJS);
			map.put("C_DXFSBZ",Constant.myYyztPubProperty.getValue(Constant.DXFSFS));
			HashMap<String, Object> rest = SoapSend1.send("PostService", "getDSPostInfo", map);
			Message msg = new Message();
			msg.what = 2;
			msg.obj = rest;
			getPostInfoHandler.sendMessage(msg);
		} catch (Exception e) {
			// Any exception goes to myHandler 10001, whose dialog finishes the activity.
			myHandler.sendMessage(myHandler.obtainMessage(10001, e));
		}
	}

	// 显示邮件信息
	private void showPostInfo(HashMap<String, Object> rest) {
		try {
			// Runs on the main thread; whatever the result, it clears the duplicate guard,
			// re-registers the scanner and unlocks taps before checking V_RESULT.
			runCount = 0;
			onRegisterRecevier();
			setScanFlag(false);
			canClick = true;
			if(rest.get("V_RESULT").equals("F0")){
				HashMap<String, String> temp = ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0);

				mYJLY = temp.get("XYD_YJLY");
				tdjgbh = temp.get("V_TDJGBH");
				String sjrdh;
				if (temp.get("SJRDH") == null){
					sjrdh = "";
				}else{
					sjrdh = temp.get("SJRDH");
				}
				String sjrxm;
				if (temp.get("V_SJRXM") == null){
					sjrxm = "";
				}else{
					sjrxm = temp.get("V_SJRXM");
				}
				String yjlsh;
				if (temp.get("V_YJLSH") == null){
					yjlsh = "";
				}else{
					yjlsh = temp.get("V_YJLSH");
				}
				// The reply is accepted as is only when the name is non-empty and the phone has
				// exactly 11 digits; a 10-digit or partly starred number opens the completion
				// dialog instead.
				if (sjrdh.length() == 0 || sjrxm.length() == 0 || sjrdh.length() != 11 || !TextUtils.isDigitsOnly(sjrdh)) {
					// A non-empty V_PPSJRDH replaces the phone and plays the "surephone" sound one
					// second later; either way a non-empty number gets "$" appended before going
					// to the dialog.
					if (JKUtil.isNotEmptyString(temp.get("V_PPSJRDH"))) {
						sjrdh = temp.get("V_PPSJRDH") + "$";
						myHandler.sendEmptyMessageDelayed(20001, 1000);
					} else if (!TextUtils.isEmpty(sjrdh)) {
						sjrdh = sjrdh + "$";
					}
					if (xxblDialog != null) {
						xxblDialog.dismiss();
						xxblDialog = null;
					}
					xxblDialog = new DsjsXxblDialog(this);
					xxblDialog.setSjrdh(sjrdh);
					xxblDialog.setSjrxm(sjrxm);
					xxblDialog.setYjhm(V_YJHM);
					V_YJLSH = yjlsh;
					xxblDialog.setCallback(new DsjsXxblDialog.XxblCallback() {
						@Override
						public void XxblEndDialog(String sjrxm, String sjrdh) {
							hideKeyboard();
							V_SJRXM = sjrxm;
							V_SJRDH = sjrdh;
							// what 2 sets showFlag 2, so the completed name and phone are sent
							// with blxxAndQs.
							myHandler.sendEmptyMessage(2);
						}
					});
					xxblDialog.setCallbackQx(new DsjsXxblDialog.XxblCallbackQx() {
						@Override
						public void XxblEndDialogQx() {
							canClick = true;
						}
					});
					xxblDialog.setmOnNewPhoneCallback(new DsjsXxblDialog.OnNewPhoneCallback() {
						@Override
						public void onCheck(String phone) {
							V_SJRDH = phone;
							// Flag 13 asks newUserCheck about the entered phone; its reply turns
							// the dialog's new-user mark on or off.
							showFlag = 13;
							showWaitingDialog("请稍等...");
						}
					});
					xxblDialog.showOcr();
					xxblDialog.setOcrCallback(new DsjsXxblDialog.OcrCallback() {
						@Override
						public void onClick() {
							// typePhone 2 routes the OCR result to this xxbl dialog through
							// setDialogPhone.
							typePhone = 2;
							startActivityForResult(new Intent(context, ScanOCRActivity.class).putExtra("type", "phone"), 3);
						}
					});
					xxblDialog.show();
					// The 100 ms delay lets the dialog appear before the keyboard toggle;
					// keyBoardIsShow tells onPause to toggle it back.
					keyBoardIsShow = true;
					myHandler.sendEmptyMessageDelayed(20000, 100);
				}else{
					// Complete data: the "lkcg" sound plays and setYjlb adds the item to the list.
					myHandler.sendEmptyMessage(20002);
					setYjlb(temp);
				}
			}else if(rest.get("V_RESULT").equals("F4")){
				cfDialog = new ConfirmDialog(context, "提示", "该用户是轻度敏感用户，是否接收", true);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						// The user accepted the "F4" prompt, so the same lookup is sent again with
						// C_QRJS "1".
						C_QRJS = "1";
						getPostInfoHandler.sendEmptyMessage(1);
					}
				});
				cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
					@Override
					public void onclick() {
						canScan = true;
						canClick = true;
					}
				});
				cfDialog.show();
			}else if(rest.get("V_RESULT").equals("F2")){
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
				HashMap<String, String> temp = list.get(0);

				mYJLY = temp.get("XYD_YJLY");
				tdjgbh = temp.get("V_TDJGBH");

				if (dsjsYjxxlrDialog != null){
					dsjsYjxxlrDialog.dismiss();
					dsjsYjxxlrDialog = null;
				}
				dsjsYjxxlrDialog = new DsjsYjxxlrDialog(this);
				// A phone containing "*" is replaced by V_PPSJRDH when present (with the
				// "surephone" sound), otherwise kept; both get "$" appended. A phone without "*"
				// is used as it is.
				if (temp.get("SJRDH").contains("*")){
					if (JKUtil.isNotEmptyString(temp.get("V_PPSJRDH"))){
						V_SJRDH = temp.get("V_PPSJRDH") + "$";
						myHandler.sendEmptyMessageDelayed(20001, 1000);
					}else{
						V_SJRDH = temp.get("SJRDH") + "$";
					}
				}else {
					V_SJRDH = temp.get("SJRDH");
				}
				dsjsYjxxlrDialog.setOnPhoneInputCallback(new DsjsYjxxlrDialog.OnPhoneInputCallback() {
					@Override
					public void onHandler(String phone) {
						V_SJRDH = phone;
						showFlag = 13;
						showWaitingDialog("请稍等...");
					}
				});
				dsjsYjxxlrDialog.setSjrdh(V_SJRDH);
				dsjsYjxxlrDialog.setSjrxm(temp.get("V_SJRXM"));
				dsjsYjxxlrDialog.setYjhm(V_YJHM);
				V_WLGS = TextUtils.isEmpty(temp.get("V_WLGS"))?"":temp.get("V_WLGS");
				mWljp = TextUtils.isEmpty(temp.get("V_WLJP"))?"":temp.get("V_WLJP");
				dsjsYjxxlrDialog.initWlgsWindow(Constant.listWlgsDb);
				dsjsYjxxlrDialog.setWlgsjp(mWljp,V_WLGS);
				dsjsYjxxlrDialog.setOnSelectWlgsCallback(new DsjsYjxxlrDialog.OnSelectWlgsCallback() {
					@Override
					public void onClick(String wlgs, String jp) {
						// Company selection stays disabled until flag 16's check comes back, which
						// enables it again.
						dsjsYjxxlrDialog.setCanSelectWlgs(false);
						mWljp = jp;
						V_WLGS = wlgs;
						// showMyWaitingDialog(2,2) runs the check without showing the waiting
						// dialog and without closing it afterwards.
						showFlag = 16;
						showMyWaitingDialog(2,2);
					}
				});
				dsjsYjxxlrDialog.setCallback(new DsjsYjxxlrDialog.OnYjxxlrCallback() {
					@Override
					public void onclick(String sjrxm,String sjrdh,String wlgs, String wljp) {
						hideKeyboard();
						C_QRJS = "0";
						V_SJRXM = sjrxm;
						V_SJRDH = sjrdh;
						V_WLGS = wlgs;
						mWljp = wljp;
						// A company of "其他" or a short code of "OTHER" plays a sound and asks for
						// confirmation before flag 17 runs; any other company goes to flag 17
						// directly.
						if (V_WLGS.equals("其他") || mWljp.equals("OTHER")){
							soundUtil.play("qtwlgs");
							if(cfDialog != null){
								cfDialog.dismiss();
							}
							cfDialog = new ConfirmDialog(context,"提示","未识别出物流品牌，是否继续录入",true);
							cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
								@Override
								public void onclick() {
									showFlag = 17;
									showMyWaitingDialog(1,2);
								}
							});
							cfDialog.show();
						}else{
							showFlag = 17;
							showMyWaitingDialog(1,2);
						}
					}
				});
				dsjsYjxxlrDialog.setCallbackQx(new DsjsYjxxlrDialog.OnYjxxlrCallbackQx() {
					@Override
					public void onclick() {
						canClick = true;
					}
				});
				dsjsYjxxlrDialog.showOcr();
				dsjsYjxxlrDialog.setOcrCallback(new DsjsYjxxlrDialog.OcrCallback() {
					@Override
					public void onClick() {
						typePhone = 1;
						startActivityForResult(new Intent(context, ScanOCRActivity.class).putExtra("type", "phone"), 3);
					}
				});
				dsjsYjxxlrDialog.show();
				keyBoardIsShow = true;
				myHandler.sendEmptyMessageDelayed(20000, 100);
			}else if(!rest.get("V_RESULT").equals("F6")){
				cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						canScan = true;
						canClick = true;
					}
				});
				cfDialog.show();
			}
			// Runs after every branch, including the "F4" prompt.
			isScan = false;
			runCount = 0;
		} catch (Exception e) {
			myHandler.sendMessage(myHandler.obtainMessage(10001, e));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides a keyboard that was toggled open for a dialog, so it is not left showing when the
		// screen returns.
		if (keyBoardIsShow) {
			keyBoardIsShow = false;
			myHandler.sendEmptyMessage(20000);
		}
	}

	// OCR识别出多个号码时让用户选择
	private void selectPhone() {
		if (!TextUtils.isEmpty(sjrdh_ocr)) {
			// Several numbers open a pick dialog. For "A\n" split gives one element, because
			// String.split drops trailing empty strings, so the single branch runs and strips the
			// newline.
			String[] phones = sjrdh_ocr.split("\n");
			if (phones.length > 1) {
				psd = new PhoneSelectDialog(context);
				psd.setListData(Arrays.asList(phones));
				psd.setPhoneClickCallback(new PhoneSelectDialog.PhoneClickCallback() {
					@Override
					public void onClick(String phone) {
						getPhoneHistory(phone);
					}
				});
				psd.show();
			} else {
				sjrdh_ocr = sjrdh_ocr.replace("\n", "");
				getPhoneHistory(sjrdh_ocr);
			}
		}
	}

	private void getPhoneHistory(String phone) {
		// A number with any non-digit gets "$" appended before it is put into the dialog.
		if (!TextUtils.isDigitsOnly(phone)) {
			setDialogPhone(phone + "$");
		} else {
			setDialogPhone(phone);
		}
	}

	private void setDialogPhone(String phone) {
		// typePhone 1 is the entry dialog, 2 the xxbl dialog and 3 the edit dialog; a null dialog
		// makes the call do nothing.
		switch (typePhone) {
			case 1:
				if (dsjsYjxxlrDialog != null) {
					dsjsYjxxlrDialog.setSjrdh(phone);
				}
				break;
			case 2:
				if (xxblDialog != null) {
					xxblDialog.setSjrdh(phone);
				}
				break;
			case 3:
				if (xgDialog != null) {
					xgDialog.setSjrdh(phone);
				}
				break;
			default:
				break;
		}
	}

	public void showMyWaitingDialog(int showDialog, int closeWaitDialog) {
		// showDialog 1 opens the waiting dialog first; the runnable always reports with code 1 and
		// passes closeWaitDialog on to dzjsHandler.
		if (showDialog == 1) {
			waitingDialog.setMessage("请稍等");
			waitingDialog.show();
		}
		mySingTheardPool.execute(new MyRunnable(1, closeWaitDialog));
	}

	/**
	 * MyRunnable calls this on the pool thread, so each case only builds a request, blocks on SOAP
	 * and stores the reply in a field for doReturnMethod.
	 */
	@Override
	public void doTimeMethod() {
		JKUtil.setCacheObject(context);
		switch (showFlag) {
			// Same request as getPostInfo; flag 1 sends it again after an "F4" confirmation with
			// C_QRJS "1".
			case 1://获取揽件信息
				HashMap<String, String> requestTimeMap1 = new HashMap<String, String>();
				requestTimeMap1.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestTimeMap1.put("V_YJHM", V_YJHM);
				requestTimeMap1.put("C_YJZT", "0");
				requestTimeMap1.put("V_HHBH", et_bh.getText().toString().trim());
				requestTimeMap1.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));// 帐号
				requestTimeMap1.put("C_SMTKSZ", Constant.myYyztPubProperty.getValue(Constant.KEY_KSJS).length()==0?"1":Constant.myYyztPubProperty.getValue(Constant.KEY_KSJS));
				requestTimeMap1.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				requestTimeMap1.put("C_QRJS",C_QRJS);
				requestTimeMap1.put("C_DXFSBZ",Constant.myYyztPubProperty.getValue(Constant.DXFSFS));
				rest = SoapSend1.send("PostService", "getDSPostInfo", requestTimeMap1);
				break;
			// Uses V_YJLSH saved when the xxbl dialog opened, together with the completed name and
			// phone.
			case 2:
				HashMap<String, String> requestTimeMap2 = new HashMap<String, String>();
				requestTimeMap2.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestTimeMap2.put("V_YJLSH", V_YJLSH);
				requestTimeMap2.put("V_SJRXM", V_SJRXM);
				requestTimeMap2.put("V_SJRDH", V_SJRDH);
				requestTimeMap2.put("V_TDJGBH", tdjgbh);
				requestTimeMap2.put("V_HHBH", et_bh.getText().toString().trim());
				requestTimeMap2.put("XYD_YJLY", mYJLY);
				requestTimeMap2.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));// 帐号
				requestTimeMap2.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				requestTimeMap2.put("C_QRJS",C_QRJS);
				requestTimeMap2.put("C_DXFSBZ",Constant.myYyztPubProperty.getValue(Constant.DXFSFS));
				rest = SoapSend1.send("PostService", "blxxAndQs", requestTimeMap2);
				break;
			// Full entry: the company name and short code chosen in the entry dialog go with the
			// recipient data to enterDSPost.
			case 3:
				HashMap<String, String> requestTimeMap3 = new HashMap<String, String>();
				requestTimeMap3.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestTimeMap3.put("V_YJHM", V_YJHM);
				requestTimeMap3.put("V_SJRXM", V_SJRXM);
				requestTimeMap3.put("V_SJRDH", V_SJRDH);
				requestTimeMap3.put("V_TDJGBH", tdjgbh);
				requestTimeMap3.put("V_WLGS", V_WLGS);
				requestTimeMap3.put("V_WLJP", mWljp);
				requestTimeMap3.put("V_HHBH", et_bh.getText().toString().trim());
				requestTimeMap3.put("XYD_YJLY", mYJLY);
				requestTimeMap3.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
				requestTimeMap3.put("C_QRJS",C_QRJS);
				requestTimeMap3.put("C_DXFSBZ",Constant.myYyztPubProperty.getValue(Constant.DXFSFS));
				rest = SoapSend1.send("PostService", "enterDSPost", requestTimeMap3);
				break;
			// mDsjs and the refusal code and reason are set by onJsClick just before what 4 is
			// sent.
			case 4://拒收
				HashMap<String, String> requestMap4 = new HashMap<String, String>();
				requestMap4.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestMap4.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				requestMap4.put("V_YJLSH", mDsjs.getYjid());
				requestMap4.put("C_JQBZ", "1");
				requestMap4.put("C_JQYY", V_JSDM);
				requestMap4.put("V_QTJQYY", V_JSYY);
				rest = SoapSend1.send("PostService", "ztdRefusePost", requestMap4);
				break;
			case 5://撤销
				HashMap<String, String> requestMap5 = new HashMap<String, String>();
				requestMap5.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestMap5.put("V_YJLSH", mDsjs.getYjid());
				rest = SoapSend1.send("PostService", "repealPost", requestMap5);
				break;
			// Differs from flag 1 by C_YJZT "1" and by sending no code number; the reply replaces
			// the whole list.
			case 6:
				HashMap<String, String> requestTimeMap6 = new HashMap<String, String>();
				requestTimeMap6.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestTimeMap6.put("V_YJHM", V_YJHM);
				requestTimeMap6.put("C_YJZT", "1");
				requestTimeMap6.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));// 帐号
				requestTimeMap6.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				requestTimeMap6.put("C_DXFSBZ",Constant.myYyztPubProperty.getValue(Constant.DXFSFS));
				rest = SoapSend1.send("PostService", "getDSPostInfo", requestTimeMap6);
				break;
			case 7://设置货号规则及货架号车号
				// These defaults stay in the fields: a rule of "1", empty or "null" is sent as "2"
				// and stays "2" until flag 9 loads the rule again.
				if (V_HHGZ == null || V_HHGZ.equals("null") || V_HHGZ.length() == 0 || V_HHGZ.equals("1")) {
					V_HHGZ = "2";
				}
				if (V_PREKJ == null || V_PREKJ.equals("null") || V_PREKJ.length() == 0) {
					V_PREKJ = "0";
				}
				HashMap<String, String> requestTimeMap7 = new HashMap<String, String>();
				requestTimeMap7.put("V_JGBH",Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestTimeMap7.put("V_HHGZ",V_HHGZ);
				requestTimeMap7.put("V_HJH",V_HJH);
				requestTimeMap7.put("V_CH",V_CH);
				requestTimeMap7.put("V_PREKJ", V_PREKJ);
				requestTimeMap7.put("C_DXFSBZ",Constant.myYyztPubProperty.getValue(Constant.DXFSFS));
				requestTimeMap7.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
				rest = SoapSend1.send("PostService", "setHjhAndCh", requestTimeMap7);
				break;
			// The new phone goes under V_SJRSjNEW, and the company is wlgsmc_xg from the edit
			// dialog.
			case 8:
				HashMap<String, String> requestTimeMap8 = new HashMap<String, String>();
				requestTimeMap8.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestTimeMap8.put("V_SJRSjNEW", V_SJRDH);
				requestTimeMap8.put("V_SJRXM", V_SJRXM);
				requestTimeMap8.put("V_WLGS", wlgsmc_xg);
				requestTimeMap8.put("V_YJLSH", mDsjs.getYjid());
				requestTimeMap8.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));// 帐号
				requestTimeMap8.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				rest = SoapSend1.send("PostService", "updateSjrxx", requestTimeMap8);
				break;
			case 9:
				// Keeps the previous strBhTemp when the field is empty, and snapshots the shelf so
				// the reply handler can detect a change.
				if (!TextUtils.isEmpty(et_bh.getText().toString().trim())){
					strBhTemp = et_bh.getText().toString().trim();
				}
				strHjhTemp = V_HJH;
				strChTemp = V_CH;
				HashMap<String, String> requestTimeMap9 = new HashMap<String, String>();
				requestTimeMap9.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestTimeMap9.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
				restPostHjh = SoapSend1.send("PostService", "getHHGZ", requestTimeMap9);
				break;
			case 10:
				HashMap<String, String> requestMap10 = new HashMap<String, String>();
				requestMap10.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestMap10.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
				restPostHjhCustom = SoapSend1.send("PostService", "getHjgg", requestMap10);
				break;
			case 11:
				HashMap<String, String> requestMap11 = new HashMap<>();
				requestMap11.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestMap11.put("V_HJH",V_HJH);
				requestMap11.put("V_CH",V_CH);
				rest = SoapSend1.send("PostService", "updateXthjh", requestMap11);
				break;
			// Uses the three HhyzDialog values stored by its callback.
			case 12:
				HashMap<String, String> requestMap12 = new HashMap<>();
				requestMap12.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestMap12.put("InitialSequence",codeHhyz);
				requestMap12.put("produceNum",countHhyz);
				requestMap12.put("logogram",wlgsHhyz);
				requestMap12.put("V_ACCOUNT",  Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
				rest = SoapSend1.send("PostService", "getPresetArtNo", requestMap12);
				break;
			case 13:
				HashMap<String, String> requestMap13 = new HashMap<>();
				requestMap13.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestMap13.put("V_SJRDH",V_SJRDH);
				restNewUser = SoapSend1.send("PostService", "newUserCheck", requestMap13);
				break;
			case 14:
				HashMap<String, String> requestMap14 = new HashMap<>();
				requestMap14.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestMap14.put("V_SJRDH",phoneTemp);
				restPhoneTemp = SoapSend1.send("PostService", "getPPsjrdh", requestMap14);
				break;
			case 15:
				HashMap<String, String> requestMap15 = new HashMap<>();
				requestMap15.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				requestMap15.put("C_YJLX", "1");
				restYeyj = SoapSend1.send("PrepaidService", "balanceCheck", requestMap15);
				break;
			// Flags 16 and 17 send the same check; only their reply handling differs (menu refresh
			// versus submit).
			case 16:
			case 17:
				HashMap<String, String> requestTimeMap16 = new HashMap<String, String>();
				requestTimeMap16.put("V_YJHM", V_YJHM);
				requestTimeMap16.put("V_WLGSMC", V_WLGS);
				requestTimeMap16.put("V_WLJP", mWljp);
				restWLgsCheck = SoapSend1.sendCheckWlgs("CheckService","checkWlgs", requestTimeMap16);
				break;
			// Same check for the edit dialog, using the item being edited and the _xg company
			// values.
			case 18:
			case 19:
				HashMap<String, String> requestMap18 = new HashMap<String, String>();
				requestMap18.put("V_YJHM", mDsjs.getYjhm());
				requestMap18.put("V_WLGSMC", wlgsmc_xg);
				requestMap18.put("V_WLJP", wlgsjp_xg);
				restWLgsCheck = SoapSend1.sendCheckWlgs("CheckService","checkWlgs", requestMap18);
				break;
			default:
				break;
		}
	}

	/**
	 * Runs on the main thread through dzjsHandler and reads the reply field that doTimeMethod
	 * filled for the same showFlag.
	 */
	@Override
	public void doReturnMethod() {
		switch (showFlag) {
			case 1:
				// Handles the same results as showPostInfo, except that "F6" is not special here
				// and falls into the error branch.
				if (rest.get("V_RESULT").equals("F0")){
					System.out.println("补录信息2");
					HashMap<String, String> temp = ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0);
					mYJLY = temp.get("XYD_YJLY");
					tdjgbh = temp.get("V_TDJGBH");
					String sjrdh;
					if (temp.get("SJRDH") == null){
						sjrdh = "";
					}else{
						sjrdh = temp.get("SJRDH");
					}
					String sjrxm;
					if (temp.get("V_SJRXM") == null){
						sjrxm = "";
					}else{
						sjrxm = temp.get("V_SJRXM");
					}
					String yjlsh;
					if (temp.get("V_YJLSH") == null){
						yjlsh = "";
					}else{
						yjlsh = temp.get("V_YJLSH");
					}
					// Same acceptance rule as showPostInfo: an 11-digit phone and a non-empty
					// name; anything else opens the xxbl dialog.
					if (sjrdh.length() == 0 || sjrdh.length() != 11 || sjrxm.length() == 0 || !TextUtils.isDigitsOnly(sjrdh)) {
						if (JKUtil.isNotEmptyString(temp.get("V_PPSJRDH"))) {
							sjrdh = temp.get("V_PPSJRDH") + "$";
							myHandler.sendEmptyMessageDelayed(20001, 1000);
						} else if (!TextUtils.isEmpty(sjrdh)) {
							sjrdh = sjrdh + "$";
						}
						if (xxblDialog != null) {
							xxblDialog.dismiss();
							xxblDialog = null;
						}
						xxblDialog = new DsjsXxblDialog(this);
						xxblDialog.setSjrdh(sjrdh);
						xxblDialog.setSjrxm(sjrxm);
						xxblDialog.setYjhm(V_YJHM);
						V_YJLSH = yjlsh;
						xxblDialog.setCallback(new DsjsXxblDialog.XxblCallback() {
							@Override
							public void XxblEndDialog(String sjrxm, String sjrdh) {
								// canSend stops a second tap from queuing flag 2 twice; the flag 2
								// failure or the "F4" cancel sets it again.
								if (canSend){
									canSend = false;
									hideKeyboard();
									V_SJRXM = sjrxm;
									C_QRJS = "0";
									V_SJRDH = sjrdh;
									// The keyboard is toggled closed before the submit, since the
									// dialog opened it with a delayed toggle.
									keyBoardIsShow = false;
									myHandler.sendEmptyMessage(20000);
									myHandler.sendEmptyMessage(2);
								}
							}
						});
						xxblDialog.setCallbackQx(new DsjsXxblDialog.XxblCallbackQx() {
							@Override
							public void XxblEndDialogQx() {
								canClick = true;
								keyBoardIsShow = false;
								myHandler.sendEmptyMessage(20000);
							}
						});
						xxblDialog.showOcr();
						xxblDialog.setOcrCallback(new DsjsXxblDialog.OcrCallback() {
							@Override
							public void onClick() {
								typePhone = 2;
								startActivityForResult(new Intent(context, ScanOCRActivity.class).putExtra("type", "phone"), 3);
							}
						});
						xxblDialog.setmOnNewPhoneCallback(new DsjsXxblDialog.OnNewPhoneCallback() {
							@Override
							public void onCheck(String phone) {
								V_SJRDH = phone;
								showFlag = 13;
								showWaitingDialog("请稍等...");
							}
						});
						xxblDialog.show();
						keyBoardIsShow = true;
						myHandler.sendEmptyMessageDelayed(20000, 100);
					}else{
						myHandler.sendEmptyMessage(20002);
						setYjlb(temp);
					}
					isScan = false;
					runCount = 0;
				}else if(rest.get("V_RESULT").equals("F4")){
					cfDialog = new ConfirmDialog(context,"提示","该用户是轻度敏感用户，是否接收",true);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							// A confirmed "F4" resends flag 1 with C_QRJS "1".
							C_QRJS = "1";
							showFlag = 1;
							showWaitingDialog("请稍等");
						}
					});
					cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
						@Override
						public void onclick() {
							canScan = true;
							canClick = true;
						}
					});
					cfDialog.show();
				}else if(rest.get("V_RESULT").equals("F2")){
					HashMap<String, String> temp = ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0);
					mYJLY = temp.get("XYD_YJLY");
					tdjgbh = temp.get("V_TDJGBH");

					if (dsjsYjxxlrDialog != null) {
						dsjsYjxxlrDialog.dismiss();
						dsjsYjxxlrDialog = null;
					}
					dsjsYjxxlrDialog = new DsjsYjxxlrDialog(this);
					// Same phone choice as in showPostInfo: "*" in the phone uses V_PPSJRDH when
					// present, with "$" appended either way.
					if (temp.get("SJRDH").contains("*")){
						if (JKUtil.isNotEmptyString(temp.get("V_PPSJRDH"))) {
							V_SJRDH = temp.get("V_PPSJRDH") + "$";
							myHandler.sendEmptyMessageDelayed(20001, 1000);
						}else{
							V_SJRDH = temp.get("SJRDH") + "$";
						}
					}else {
						V_SJRDH = temp.get("SJRDH");
					}
					V_WLGS = temp.get("V_WLGS") == null ? "" : temp.get("V_WLGS");
					dsjsYjxxlrDialog.setOnPhoneInputCallback(new DsjsYjxxlrDialog.OnPhoneInputCallback() {
						@Override
						public void onHandler(String phone) {
							V_SJRDH = phone;
							showFlag = 13;
							showWaitingDialog("请稍等...");
						}
					});
					dsjsYjxxlrDialog.setSjrdh(V_SJRDH);
					dsjsYjxxlrDialog.setSjrxm(temp.get("V_SJRXM"));
					dsjsYjxxlrDialog.setYjhm(V_YJHM);
					V_WLGS = TextUtils.isEmpty(temp.get("V_WLGS"))?"":temp.get("V_WLGS");
					mWljp = TextUtils.isEmpty(temp.get("V_WLJP"))?"":temp.get("V_WLJP");
					dsjsYjxxlrDialog.initWlgsWindow(Constant.listWlgsDb);
					dsjsYjxxlrDialog.setWlgsjp(mWljp,V_WLGS);
					dsjsYjxxlrDialog.setOnSelectWlgsCallback(new DsjsYjxxlrDialog.OnSelectWlgsCallback() {
						@Override
						public void onClick(String wlgs, String jp) {
							dsjsYjxxlrDialog.setCanSelectWlgs(false);
							mWljp = jp;
							V_WLGS = wlgs;
							showFlag = 16;
							showMyWaitingDialog(2,2);
						}
					});
					dsjsYjxxlrDialog.setCallback(new DsjsYjxxlrDialog.OnYjxxlrCallback() {
						@Override
						public void onclick(String sjrxm,String sjrdh,String wlgs, String wljp) {
							hideKeyboard();
							C_QRJS = "0";
							V_SJRXM = sjrxm;
							V_SJRDH = sjrdh;
							V_WLGS = wlgs;
							mWljp = wljp;
							if (V_WLGS.equals("其他") || mWljp.equals("OTHER")){
								soundUtil.play("qtwlgs");
								if(cfDialog != null){
									cfDialog.dismiss();
								}
								cfDialog = new ConfirmDialog(context,"提示","未识别出物流品牌，是否继续录入",true);
								cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
									@Override
									public void onclick() {
										showFlag = 17;
										showMyWaitingDialog(1,2);
									}
								});
								cfDialog.show();
							}else{
								showFlag = 17;
								showMyWaitingDialog(1,2);
							}
						}
					});
					dsjsYjxxlrDialog.showOcr();
					dsjsYjxxlrDialog.setOcrCallback(new DsjsYjxxlrDialog.OcrCallback() {
						@Override
						public void onClick() {
							typePhone = 1;
							startActivityForResult(new Intent(context, ScanOCRActivity.class).putExtra("type", "phone"), 3);
						}
					});
					dsjsYjxxlrDialog.setOnPhoneInputCallback(new DsjsYjxxlrDialog.OnPhoneInputCallback() {
						@Override
						public void onHandler(String phone) {
							V_SJRDH = phone;
							showFlag = 13;
							showWaitingDialog("请稍等...");
						}
					});
					dsjsYjxxlrDialog.setCallbackQx(new DsjsYjxxlrDialog.OnYjxxlrCallbackQx() {
						@Override
						public void onclick() {
							canClick = true;
							keyBoardIsShow = false;
							myHandler.sendEmptyMessage(20000);
						}
					});
					dsjsYjxxlrDialog.show();
					keyBoardIsShow = true;
					myHandler.sendEmptyMessageDelayed(20000, 100);
				}else {
					soundUtil.play("error");
					dialogErr.ShowErrDialog((String) rest.get("V_REMARK"));
					canScan = true;
					canClick = true;
				}
				break;
			case 2://补录信息
				// "F4" resends the completion with C_QRJS "1" after confirmation, and cancel
				// unlocks scanning, tapping and sending.
				if (rest.get("V_RESULT").equals("F4")){
					cfDialog = new ConfirmDialog(context,"提示","该用户是轻度敏感用户，是否接收",true);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							C_QRJS = "1";
							showFlag = 2;
							showWaitingDialog("请稍等");
						}
					});
					cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
						@Override
						public void onclick() {
							canScan = true;
							canSend = true;
							canClick = true;
						}
					});
					cfDialog.show();
				}else if (rest.get("V_RESULT").equals("F0")){
					xxblDialog.dismiss();
					myHandler.sendEmptyMessage(20002);
					setYjlb(((ArrayList<HashMap<String,String>>)rest.get("V_REMARK")).get(0));
				}else{
					soundUtil.play("error");
					dialogErr.ShowErrDialog((String) rest.get("V_REMARK"));
					canClick = true;
					canSend = true;
				}
				break;
			case 3://网点补录
				if (rest.get("V_RESULT").equals("F4")){
					cfDialog = new ConfirmDialog(context,"提示","该用户是轻度敏感用户，是否接收",true);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							C_QRJS = "1";
							showFlag = 3;
							showWaitingDialog("请稍等");
						}
					});
					cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
						@Override
						public void onclick() {
							canScan = true;
							canSend = true;
							canClick = true;
						}
					});
					cfDialog.show();
				}else if (rest.get("V_RESULT").equals("F0")){
					// Success of the full entry closes the entry dialog and adds the returned
					// item.
					dsjsYjxxlrDialog.dismiss();
					myHandler.sendEmptyMessage(20002);
					setYjlb(((ArrayList<HashMap<String,String>>)rest.get("V_REMARK")).get(0));
				}else{
					soundUtil.play("error");
					dialogErr.ShowErrDialog((String) rest.get("V_REMARK"));
					canClick = true;
					canSend = true;
				}
				break;
			case 4://拒收邮件
				// Flags 4 and 5 end the same way: a failure shows V_REMARK, and a success removes
				// mDsjs from the list and shows the resource message.
				if (cfDialog != null){
					cfDialog.dismiss();
				}
				if (!rest.get("V_RESULT").equals("F0")){
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context,"提示",rest.get("V_REMARK").toString(),false);
				}else{
					removeListAndRefresListview();
					cfDialog = new ConfirmDialog(context,"提示",getResources().getString(R.string.dsjs_js_ok),false);
				}
				cfDialog.show();
				break;
			case 5://撤销邮件
				if (cfDialog != null){
					cfDialog.dismiss();
				}
				if (!rest.get("V_RESULT").equals("F0")){
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context,"提示",rest.get("V_REMARK").toString(),false);
				}else{
					removeListAndRefresListview();
					cfDialog = new ConfirmDialog(context,"提示",getResources().getString(R.string.dsjs_cx_ok),false);
				}
				cfDialog.show();
				break;
			case 6://查询邮件信息
				if (!rest.get("V_RESULT").equals("F0")){
					soundUtil.play("error");
					dialogErr.ShowErrDialog((String) rest.get("V_REMARK"));
				}else{
					// The list is replaced by the one returned item, and what 9 then reloads the
					// shelf rules.
					mList.clear();
					HashMap<String, String> temp = ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0);
					Dsjs tempDsjs = new Dsjs();
					tempDsjs.setYjid(temp.get("V_YJLSH"));
					tempDsjs.setHh(temp.get("V_YJHH"));
					tempDsjs.setSjrdh(temp.get("V_SJRDH"));
					tempDsjs.setSjrxm(temp.get("V_SJRXM"));
					tempDsjs.setYjhm(temp.get("V_YJHM"));
					tempDsjs.setWlgsmc(temp.get("V_WLGS"));
					tempDsjs.setWlgsid(temp.get("V_WLGSID"));
					tempDsjs.setRksj(temp.get("D_JKRQ"));
					tempDsjs.setDh(temp.get("SJRDH"));
					mList.add(tempDsjs);
					setListViewAdapter();
					myHandler.sendEmptyMessage(9);

				}
				break;
			case 7://设置货号规则
				HashMap<String, String> map = null;
				// On failure, scanning resumes and clicks unlock, but the remaining success steps
				// below are skipped.
				if (!rest.get("V_RESULT").equals("F0")) {
					soundUtil.play("error");
					dialogErr.ShowErrDialog(rest.get("V_REMARK").toString());
					runCount = 0;
					onRegisterRecevier();
					setScanFlag(false);
					canClick = true;
					return;
				}
				// The reply's shelf row sets V_HJH, V_CH and the code number; V_HHSCGZ "1" shows
				// system assignment, "5" and "6" lock the number field behind placeholder text,
				// and any other value leaves it editable.
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
				if (list != null && list.size() != 0) {
					map = list.get(0);
					V_HJH = map.get("V_HJH");
					V_CH = map.get("V_CH");
					tv_hjh.setText(V_HJH+"-"+V_CH);
					et_bh.setText(map.get("V_HHBH"));
					switch (map.get("V_HHSCGZ")) {
						case "1":
							et_bh.setEnabled(true);
							tv_hjh.setText("系统分配");
							iv_hjh.setVisibility(View.INVISIBLE);
							layout_hjh.setEnabled(false);
							break;
						case "5":// 收件手机
							tv_hjh.setText(V_HJH+"-"+V_CH);
							et_bh.setText("手机尾号");
							et_bh.setEnabled(false);
							iv_hjh.setVisibility(View.VISIBLE);
							layout_hjh.setEnabled(true);
							break;
						case "6":// 邮件尾号
							tv_hjh.setText(V_HJH+"-"+V_CH);
							iv_hjh.setVisibility(View.VISIBLE);
							layout_hjh.setEnabled(true);
							et_bh.setEnabled(false);
							et_bh.setText("邮件尾号");
							break;
						default:
							et_bh.setEnabled(true);
							tv_hjh.setText(V_HJH+"-"+V_CH);
							iv_hjh.setVisibility(View.VISIBLE);
							layout_hjh.setEnabled(true);
							break;
					}
				}
				// After success the scan state is reset and the receiver registered again, as in
				// the failure branch above.
				Toast.makeText(this, "货号设置成功", Toast.LENGTH_SHORT).show();
				isScan = false;
				runCount = 0;
				onRegisterRecevier();
				setScanFlag(false);
				canClick = true;
				break;
			case 8://修改邮件信息
				if (!rest.get("V_RESULT").equals("F0")){
					soundUtil.play("error");
					dialogErr.ShowErrDialog(rest.get("V_REMARK").toString());
				}else{
					// The edited item replaces the row at index; a label is printed again only for
					// rule "4" with quick print on and a code that differs from before.
					xgDialog.dismiss();
					HashMap<String, String> temp = ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0);
					Dsjs tempDsjs = new Dsjs();
					tempDsjs.setDh(temp.get("SJRDH"));
					tempDsjs.setYjid(temp.get("V_YJLSH"));
					tempDsjs.setHh(temp.get("V_YJHH"));
					tempDsjs.setSjrdh(temp.get("V_SJRDH"));
					tempDsjs.setSjrxm(temp.get("V_SJRXM"));
					tempDsjs.setYjhm(temp.get("V_YJHM"));
					tempDsjs.setWlgsmc(temp.get("V_WLGS"));
					tempDsjs.setWlgsid(temp.get("V_WLGSID"));
					tempDsjs.setRksj(temp.get("D_JKRQ"));
					mList.remove(index);
					mList.add(index, tempDsjs);
					setListViewAdapter();
					if(V_HHGZ.equals("4") && Constant.myYyztPubProperty.getValue(Constant.QUICKPRINTE_HH).equals("true")){
						if (!mDsjs.getHh().equals(tempDsjs.getHh())){
							printer.connection(temp.get("V_WLGS"),temp.get("V_YJHH"),temp.get("V_YJHM"));
						}
					}
					dialogErr.ShowErrDialog(TextUtils.isEmpty(temp.get("V_TIP"))?"修改成功":temp.get("V_TIP"));
				}
				// Sending is unlocked whether or not the update worked.
				canSend = true;
				break;
			case 9:
				// On success the rule, V_PREKJ and the shelf fields are loaded, and the shelf
				// row's click opens the picker that matches V_PREKJ.
				if(restPostHjh.get("V_RESULT").equals("F0")){
					ArrayList<HashMap<String,String>> list2 = (ArrayList<HashMap<String, String>>) restPostHjh.get("V_REMARK");
					if (list2 != null && list2.size() != 0){
						HashMap<String,String> map2 = list2.get(0);
						V_HHGZ = map2.get("V_HHGZ");
						V_PREKJ = map2.get("V_PREKJ");
						C_SFWHGG = map2.get("C_SFWHGG");
						if(V_PREKJ.equals("1")){
							// With V_PREKJ "1", a non-empty V_XTHJH or V_XTCH wins over V_HJH or
							// V_CH; if V_XTHJH is "" the key "V_HJH" is read instead.
							V_HJH = map2.get(map2.get("V_XTHJH").length() != 0?"V_XTHJH":"V_HJH");
							V_CH = map2.get(map2.get("V_XTCH").length() != 0?"V_XTCH":"V_CH");
							layout_hjh.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showSsdqDialogAuto();
								}
							});
						}else{
							V_HJH = map2.get("V_HJH");
							V_CH = map2.get("V_CH");
							layout_hjh.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showSsdqDialog();
								}
							});
						}
						// The reply's code number is shown, but strBhTemp only takes it when it is
						// all digits.
						et_bh.setText(map2.get("V_HHBH"));
						if (!TextUtils.isEmpty(map2.get("V_HHBH")) && TextUtils.isDigitsOnly(map2.get("V_HHBH"))){
							strBhTemp = map2.get("V_HHBH");
						}
						isHandlerChangeHjh = false;
						// An empty rule falls back to "1", shown as system assignment.
						if (TextUtils.isEmpty(V_HHGZ)){
							V_HHGZ = "1";
						}
						switch (V_HHGZ) {
							case "1":
								et_bh.setEnabled(true);
								tv_hjh.setText("系统分配");
								iv_hjh.setVisibility(View.GONE);
								layout_hjh.setEnabled(false);
								break;
							case "5":// 收件手机
								tv_hjh.setText(V_HJH+"-"+V_CH);
								et_bh.setText("手机尾号");
								et_bh.setEnabled(false);
								iv_hjh.setVisibility(View.VISIBLE);
								layout_hjh.setEnabled(true);
								break;
							case "6":// 邮件尾号
								tv_hjh.setText(V_HJH+"-"+V_CH);
								iv_hjh.setVisibility(View.VISIBLE);
								layout_hjh.setEnabled(true);
								et_bh.setEnabled(false);
								et_bh.setText("邮件尾号");
								break;
							default:
								et_bh.setEnabled(true);
								tv_hjh.setText(V_HJH+"-"+V_CH);
								iv_hjh.setVisibility(View.VISIBLE);
								layout_hjh.setEnabled(true);
								break;
						}
					}
					// Success unlocks scanning and sending and puts focus back on the item number
					// field.
					canRefreshHjh = true;
					mEditYjhm.setFocusable(true);
					mEditYjhm.requestFocus();

					canScan = true;
					canSend = true;
				}else{
					if (cfDialog != null){
						cfDialog.dismiss();
					}
					cfDialog = new ConfirmDialog(context,"提示",restPostHjh.get("V_REMARK").toString(),false);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							canRefreshHjh = true;
							mEditYjhm.setFocusable(true);
							mEditYjhm.requestFocus();
							canScan = true;
							canSend = true;
						}
					});
					cfDialog.show();
				}
				//编号为空或与上一件相同时加一
				if (V_HHGZ.equals("5") || V_HHGZ.equals("6")){
				}else if(canRefreshHjh){
					if (TextUtils.isEmpty(et_bh.getText().toString().trim())){
						setExceptionHjh();
					}else{
						if (mList.size() > 0){
							String[] tempHh = mList.get(0).getHh().split("-");
							// Example: the reply sets the field to "7", the newest item's code
							// ends in "-7" and the shelf is unchanged since the request, so
							// strBhTemp "7" becomes "8" and the field shows 8.
							if (tempHh[tempHh.length - 1].equals(et_bh.getText().toString().trim())  && V_HJH.equals(strHjhTemp) && V_CH.equals(strChTemp)){
								setExceptionHjh();
							}
						}
					}
				}
				break;
			case 10://获取货架号
				// The cached list is cleared first, so a failed reply leaves it empty.
				list_hjh.clear();
				if(restPostHjhCustom.get("V_RESULT").equals("F0")){
					ArrayList<Map<String,String>> list3 = (ArrayList<Map<String, String>>) restPostHjhCustom.get("V_REMARK");
					// No shelves: the dialog offers the shelf management screen with request code
					// 0, whose RESULT_OK reloads the rules through flag 9.
					if(list3.size()==0){
						msgDialog = new ConfirmDialog(this,"提示","未设置货架，请前往设置新货架","设置","取消",true);
						msgDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
							@Override
							public void onclick() {
								Intent intent = new Intent(DsjsActivity.this,HjhGlActivity.class);
								startActivityForResult(intent, 0);
							}
						});
						msgDialog.show();
					}else{
						for (int i = 0; i < list3.size(); i++) {
							list_hjh.add(list3.get(i));
						}
						showHjDialog();
					}
				}else{
					soundUtil.play("error");
					dialogErr.ShowErrDialog(restPostHjhCustom.get("V_REMARK").toString());
					return;
				}
				break;
			case 11:
				if(!rest.get("V_RESULT").equals("F0")){
					soundUtil.play("error");
					dialogErr.ShowErrDialog((String) rest.get("V_REMARK"));
					return;
				}
				ArrayList<HashMap<String, String>> list4 = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
				if (list4 != null && list4.size() != 0) {
					HashMap<String,String> map2 = list4.get(0);
					V_HJH = map2.get("V_HJH");
					V_CH = map2.get("V_CH");
					mBtnHjh.setText("货架号("+V_HJH+"-"+V_CH+")");
				}
				Toast.makeText(this, "货号规则设置成功", Toast.LENGTH_SHORT).show();
				break;
			case 12:
				if (!rest.get("V_RESULT").equals("F0")) {
					soundUtil.play("error");
					Toast.makeText(context,rest.get("V_REMARK").toString(),Toast.LENGTH_SHORT).show();
					return;
				}
				listHhyz.clear();
				HashMap<String, String> hhyz = ((ArrayList<HashMap<String, String>>)rest.get("V_REMARK")).get(0);
				// Example: HH "A,B" gives two label entries, hjh "A" and "B", both carrying
				// wlgsHhyz and an empty yjhm.
				String[] str = hhyz.get("HH").split(",");
				for(int i = 0; i < str.length; i++){
					Map<String,String> hashMap = new HashMap<>();
					hashMap.put("hjh",str[i]);
					hashMap.put("wlgs",wlgsHhyz);
					hashMap.put("yjhm","");
					listHhyz.add(hashMap);
				}
				printer.connection(listHhyz);
				break;
			case 13:
				// A failed check is ignored; otherwise C_YHBZ "0" plays the new-user sound and
				// turns the mark on in whichever dialogs exist, and any other value turns it off.
				if (!restNewUser.get("V_RESULT").equals("F0")) {
					return;
				}else{
					HashMap<String, String> hashMap = ((ArrayList<HashMap<String, String>>) restNewUser.get("V_REMARK")).get(0);
					if(hashMap.get("C_YHBZ").equals("0")){
						soundUtil.play("newuser");
						if(dsjsYjxxlrDialog != null){
							dsjsYjxxlrDialog.showOrCloseNewuser(true);
						}
						if(xxblDialog != null){
							xxblDialog.showOrCloseNewuser(true);
						}
					}else{
						if(dsjsYjxxlrDialog != null){
							dsjsYjxxlrDialog.showOrCloseNewuser(false);
						}
						if(xxblDialog != null){
							xxblDialog.showOrCloseNewuser(false);
						}
					}
				}
				break;
			case 14:
				// Success uses the reply's V_PPSJRDH with "$" and the "surephone" sound; otherwise
				// the raw OCR text goes to the dialog.
				if(restPhoneTemp.get("V_RESULT").equals("F0")){
					ArrayList<HashMap<String, String>> list5 = (ArrayList<HashMap<String, String>>) restPhoneTemp.get("V_REMARK");
					soundUtil.play("surephone");
					setDialogPhone(list5.get(0).get("V_PPSJRDH") + "$");
				}else{
					setDialogPhone(sjrdh_ocr);
				}
				break;
			case 15:
				// Same check as the what 15 case in myHandler, handled here when run as flag 15.
				if(restYeyj.get("V_RESULT").equals("F0")){
					ArrayList<HashMap<String, String>> list5 = (ArrayList<HashMap<String, String>>) restYeyj.get("V_REMARK");
					cfDialog = new ConfirmDialog(context,"预付费预警",list5.get(0).get("content"),false);
					cfDialog.show();
				}
				break;
			case 16:
				try {
					// "F0": if either the chosen or the checked company is "其他"/"OTHER", the full
					// company list reopens; otherwise a toast says the brand is correct.
					if(restWLgsCheck.get("V_RESULT").equals("F0")){
						ArrayList<HashMap<String, String>> list5 = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
						if (V_WLGS.equals("其他") || mWljp.equals("OTHER") || list5.get(0).get("V_WLGSMC").equals("其他") || list5.get(0).get("V_WLJP").equals("OTHER")){
							if (dsjsYjxxlrDialog != null && dsjsYjxxlrDialog.isShow()) {
								dsjsYjxxlrDialog.initWlgsWindow(Constant.listWlgsDb);
								dsjsYjxxlrDialog.showWlgsMenu();
							}
						}else{
							Toast.makeText(context,"该单号的物流品牌无误，请勿修改",Toast.LENGTH_SHORT).show();
						}
					}else if(restWLgsCheck.get("V_RESULT").equals("F1") || restWLgsCheck.get("V_RESULT").equals("F2")){
						ArrayList<HashMap<String, String>> list5 = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
						if (V_WLGS.equals("其他") || mWljp.equals("OTHER") || list5.get(0).get("V_WLGSMC").equals("其他") || list5.get(0).get("V_WLJP").equals("OTHER")){
							if (dsjsYjxxlrDialog != null && dsjsYjxxlrDialog.isShow()) {
								dsjsYjxxlrDialog.initWlgsWindow(Constant.listWlgsDb);
								dsjsYjxxlrDialog.showWlgsMenu();
							}
						}else{
							WlgsDb wlgsDb = new WlgsDb();
							wlgsDb.setWlgsmc(V_WLGS);
							wlgsDb.setWlgsjc(mWljp);

							WlgsDb wlgsDb1 = new WlgsDb();
							wlgsDb1.setWlgsmc(list5.get(0).get("V_WLGSMC"));
							wlgsDb1.setWlgsjc(list5.get(0).get("V_WLJP"));

							List<WlgsDb> listWlgs = new ArrayList<>();
							listWlgs.add(wlgsDb);
							listWlgs.add(wlgsDb1);
							if (dsjsYjxxlrDialog != null && dsjsYjxxlrDialog.isShow()) {
								dsjsYjxxlrDialog.initWlgsWindow(listWlgs);
								dsjsYjxxlrDialog.showWlgsMenu();
							}
						}
					}else{
						if (dsjsYjxxlrDialog != null && dsjsYjxxlrDialog.isShow()) {
							dsjsYjxxlrDialog.initWlgsWindow(Constant.listWlgsDb);
							dsjsYjxxlrDialog.showWlgsMenu();
						}
					}
					// Selection was disabled when the check started, so it is enabled again here
					// for every outcome.
					if (dsjsYjxxlrDialog != null && dsjsYjxxlrDialog.isShow()) {
						dsjsYjxxlrDialog.setCanSelectWlgs(true);
					}
				}catch (Exception e) {
					myHandler.sendMessage(myHandler.obtainMessage(10001, e));
				}
				break;
			case 17:
				// "F2" offers the two-item menu, plays the error sound and closes the waiting
				// dialog through dzjsHandler what 2 with a toast; nothing is submitted.
				if(restWLgsCheck.get("V_RESULT").equals("F2")){
					soundUtil.play("error");
					ArrayList<HashMap<String, String>> list5 = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
					WlgsDb wlgsDb = new WlgsDb();
					wlgsDb.setWlgsmc(V_WLGS);
					wlgsDb.setWlgsjc(mWljp);

					WlgsDb wlgsDb1 = new WlgsDb();
					wlgsDb1.setWlgsmc(list5.get(0).get("V_WLGSMC"));
					wlgsDb1.setWlgsjc(list5.get(0).get("V_WLJP"));

					List<WlgsDb> listWlgs = new ArrayList<>();
					listWlgs.add(wlgsDb);
					listWlgs.add(wlgsDb1);
					if (dsjsYjxxlrDialog != null && dsjsYjxxlrDialog.isShow()) {
						dsjsYjxxlrDialog.initWlgsWindow(listWlgs);
						dsjsYjxxlrDialog.showWlgsMenu();
					}
					dzjsHandler.sendMessage(dzjsHandler.obtainMessage(2, "物流信息错误，请修改"));
				}else if(restWLgsCheck.get("V_RESULT").equals("F1")){
					soundUtil.play("wlppyw");
					if (cfDialog != null){
						cfDialog.dismiss();
					}
					if (waitingDialog != null){
						waitingDialog.dismiss();
					}
					cfDialog = new ConfirmDialog(context,"提示","物流品牌有误，是否继续录入",true);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							//没有点击过
							if(canSend){
								canSend = false;
								showFlag = 3;
								showMyWaitingDialog(1,1);
							}
						}
					});
					cfDialog.show();
				}else{
					//没有点击过
					if (canSend) {
						// Any other result submits flag 3 at once; showMyWaitingDialog(2,1) keeps
						// the dialog already shown by flag 17 and closes it when flag 3 returns.
						canSend = false;
						showFlag = 3;
						showMyWaitingDialog(2,1);
					}
				}
				break;
			case 18:
				// Mirrors flag 17 for the edit dialog, with flag 8 as the submit step; "F2" shows
				// the two-item menu instead of submitting.
				if (restWLgsCheck.get("V_RESULT").equals("F2")){
					soundUtil.play("error");
					ArrayList<HashMap<String, String>> list5 = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
					WlgsDb wlgsDb = new WlgsDb();
					wlgsDb.setWlgsmc(wlgsmc_xg);
					wlgsDb.setWlgsjc(wlgsjp_xg);

					WlgsDb wlgsDb1 = new WlgsDb();
					wlgsDb1.setWlgsmc(list5.get(0).get("V_WLGSMC"));
					wlgsDb1.setWlgsjc(list5.get(0).get("V_WLJP"));

					List<WlgsDb> listWlgs = new ArrayList<>();
					listWlgs.add(wlgsDb);
					listWlgs.add(wlgsDb1);
					if (xgDialog != null && xgDialog.isShow()) {
						xgDialog.initWlgsWindow(listWlgs);
						xgDialog.showWlgsMenu();
					}
					dzjsHandler.sendMessage(dzjsHandler.obtainMessage(2, "物流信息错误，请修改"));
				}else if (restWLgsCheck.get("V_RESULT").equals("F1")){
					soundUtil.play("wlppyw");
					if (cfDialog != null){
						cfDialog.dismiss();
					}
					if (waitingDialog != null){
						waitingDialog.dismiss();
					}
					cfDialog = new ConfirmDialog(context,"提示","物流品牌有误，是否继续录入",true);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							showFlag = 8;
							showMyWaitingDialog(1,1);
						}
					});
					cfDialog.show();
				}else if (restWLgsCheck.get("V_RESULT").equals("F0")){
					ArrayList<HashMap<String, String>> list5 = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
					if (list5.get(0).get("V_WLGSMC").equals("其他") || list5.get(0).get("V_WLJP").equals("OTHER")){
						if(cfDialog != null){
							cfDialog.dismiss();
						}
						if (waitingDialog != null){
							waitingDialog.dismiss();
						}

						if(wlgsmc_xg.equals("其他")){
							soundUtil.play("qtwlgs");
							cfDialog = new ConfirmDialog(context,"提示","未识别到物流品牌，是否继续录入",true);
						}else{
							soundUtil.play("wlppyw");
							cfDialog = new ConfirmDialog(context,"提示","物流品牌有误，是否继续录入",true);
						}
						cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
							@Override
							public void onclick() {
								showFlag = 8;
								showMyWaitingDialog(1,1);
							}
						});
						cfDialog.show();
					}else{
						showFlag = 8;
						showMyWaitingDialog(2,1);
					}
				}else{
					showFlag = 8;
					showMyWaitingDialog(2,1);
				}
				break;
			case 19:
				// Mirrors flag 16 for the edit dialog, except that in the "F1"/"F2" branch only
				// the checked company decides whether the full list reopens.
				if (restWLgsCheck.get("V_RESULT").equals("F0")) {
					ArrayList<HashMap<String, String>> list5 = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
					if (wlgsmc_xg.equals("其他") || wlgsjp_xg.equals("OTHER") || list5.get(0).get("V_WLGSMC").equals("其他") || list5.get(0).get("V_WLJP").equals("OTHER")) {
						if (xgDialog != null && xgDialog.isShow()) {
							xgDialog.initWlgsWindow(Constant.listWlgsDb);
							xgDialog.showWlgsMenu();
						}
					} else {
						Toast.makeText(context, "该单号的物流品牌无误，请勿修改", Toast.LENGTH_SHORT).show();
					}
				} else if (restWLgsCheck.get("V_RESULT").equals("F1") || restWLgsCheck.get("V_RESULT").equals("F2")) {
					ArrayList<HashMap<String, String>> list5 = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
					if (list5.get(0).get("V_WLGSMC").equals("其他") || list5.get(0).get("V_WLJP").equals("OTHER")) {
						if (xgDialog != null && xgDialog.isShow()) {
							xgDialog.initWlgsWindow(Constant.listWlgsDb);
							xgDialog.showWlgsMenu();
						}
					} else {
						WlgsDb wlgsDb = new WlgsDb();
						wlgsDb.setWlgsmc(wlgsmc_xg);
						wlgsDb.setWlgsjc(wlgsjp_xg);

						WlgsDb wlgsDb1 = new WlgsDb();
						wlgsDb1.setWlgsmc(list5.get(0).get("V_WLGSMC"));
						wlgsDb1.setWlgsjc(list5.get(0).get("V_WLJP"));

						List<WlgsDb> listWlgs = new ArrayList<>();
						listWlgs.add(wlgsDb);
						listWlgs.add(wlgsDb1);
						if (xgDialog != null && xgDialog.isShow()) {
							xgDialog.initWlgsWindow(listWlgs);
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
			default:
				break;
		}
	}

	// 设置货号异常捕获
	private void setExceptionHjh(){
		// Rules "5" and "6" leave the field alone. Otherwise a digits-only field increments
		// strBhTemp: "5" becomes "6". An empty field counts as digits-only and increments too, and
		// a non-digit field resets it to "1".
		if (V_HHGZ.equals("5") || V_HHGZ.equals("6")){

		}else{
			if (TextUtils.isDigitsOnly(et_bh.getText().toString().trim())){
				strBhTemp = (Integer.parseInt(strBhTemp) + 1) + "";
			}else{
				strBhTemp = 1 + "";
			}
			et_bh.setText(strBhTemp);
		}
	}

	// 刷新列表
	private void removeListAndRefresListview() {
		// Removes mDsjs, the row last chosen for refuse or revoke, then unlocks scanning and
		// sending and refocuses the number input.
		mList.remove(mDsjs);
		mAdapter.notifyDataSetChanged();
		canRefreshHjh = true;
		mEditYjhm.setFocusable(true);
		mEditYjhm.requestFocus();
		canScan = true;
		canSend = true;
	}

	/**
	 * The adapter and its row callbacks are created once on the first call; later calls only
	 * notify it, and every call clears the number input.
	 */
	private void setListViewAdapter() {
		hideKeyboard();
		mEditYjhm.setText("");
		if (mAdapter == null) {
			mAdapter = new DsjsAdapter(this, mList);
			mAdapter.setOnButtonClick(new DsjsAdapter.OnButtonClick() {

				// Stores the row and the refusal code and reason, then what 4 runs flag 4
				// (ztdRefusePost).
				@Override
				public void onJsClick(Dsjs mDsjs, String jsdm, String jsyy) {
					DsjsActivity.this.mDsjs = mDsjs;
					V_JSDM = jsdm;
					V_JSYY = jsyy;
					myHandler.sendEmptyMessage(4);
				}

				// Stores the row, then what 5 runs flag 5 (repealPost).
				@Override
				public void onCxClick(Dsjs mDsjs) {
					DsjsActivity.this.mDsjs = mDsjs;
					myHandler.sendEmptyMessage(5);
				}

				// A new edit dialog is built each time for the tapped row, and index remembers its
				// position for flag 8.
				@Override
				public void onXgClick(Dsjs mDsjs, int index) {
					DsjsActivity.this.mDsjs = mDsjs;
					wlgsmc_xg = DsjsActivity.this.mDsjs.getWlgsmc();
					DsjsActivity.this.index = index;
					if (xgDialog != null){
						xgDialog.dismiss();
						xgDialog = null;
					}
					xgDialog = new YjxxxgDzjsDialog(context,tv_hjh);
					xgDialog.showScan();
					xgDialog.setOcrCallBack(new YjxxxgDzjsDialog.OCRCallBack() {
						@Override
						public void onClick() {
							typePhone = 3;
							startActivityForResult(new Intent(context, ScanOCRActivity.class).putExtra("type", "phone"), 3);
						}
					});
					xgDialog.setSjrdh(mDsjs.getDh());
					xgDialog.setSjrxm(mDsjs.getSjrxm());
					xgDialog.setYjhm(mDsjs.getYjhm());
					xgDialog.setWlgsmc(DsjsActivity.this.mDsjs.getWlgsmc());
					xgDialog.initWlgsWindow(Constant.listWlgsDb);
					// Picking a company disables selection and runs flag 19 without a waiting
					// dialog; the reply enables it again.
					xgDialog.setOnSelectWlgsCallback(new YjxxxgDzjsDialog.OnSelectWlgsCallback() {
						@Override
						public void onClick(String wlgs, String jp) {
							xgDialog.setCanSelectWlgs(false);
							wlgsmc_xg = wlgs;
							wlgsjp_xg = jp;
							showFlag = 19;
							showMyWaitingDialog(2,2);
						}
					});

					xgDialog.setCallback(new YjxxxgDzjsDialog.OnYjxxlrCallback() {
						@Override
						public void onclick(String sjrxm, String sjrdh, String wlgs) {
							hideKeyboard();
							V_SJRXM = sjrxm;
							V_SJRDH = sjrdh;
							wlgsmc_xg = wlgs;
							// Finds the short code for the chosen company in
							// WlgsDb.selectAllWlgs(); the last match wins, and with no match
							// wlgsjp_xg keeps its previous value.
							for (int i = 0;i<WlgsDb.selectAllWlgs().size();i++){
								if (wlgsmc_xg.equals(WlgsDb.selectAllWlgs().get(i).getWlgsmc())){
									wlgsjp_xg = WlgsDb.selectAllWlgs().get(i).getWlgsjc();
								}
							}

							// The save runs the flag 18 company check first, which then leads to
							// flag 8.
							showFlag = 18;
							showMyWaitingDialog(1,2);
						}
					});

					xgDialog.show();
					keyBoardIsShow = true;
					myHandler.sendEmptyMessageDelayed(20000, 100);
				}

				@Override
				public void onPrintClick(Dsjs mDsjs) {
					// A row without a code number cannot be printed; otherwise a confirmed print
					// sends what 1000 with the row.
					if (mDsjs.getHh().length() == 0){
						dialogErr.ShowErrDialog("没有货号信息，无法打印");
						return;
					}
					cfDialog = new ConfirmDialog(context,"提示","是否要打印货号",true);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							Message message = new Message();
							message.what = 1000;
							message.obj = mDsjs;
							myHandler.sendMessage(message);
						}
					});
					cfDialog.show();
				}
			});
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void showSsdqDialogAuto() {
		// what 10 runs flag 10 (getHjgg), whose reply opens the shelf list dialog.
		myHandler.sendEmptyMessage(10);
	}

	private void showSsdqDialog() {
		// A new bottom dialog with two 1–99 wheels is built on each call; confirming sends what 7,
		// which saves the picked pair through flag 7.
		bottomDialog = new Dialog(this,R.style.BottomDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.pick_hjh, null);
		mWheelViewHj = (WheelView) view.findViewById(R.id.wv_hj);
		mWheelViewCj = (WheelView) view.findViewById(R.id.wv_cj);
		TextView tvQuxiao = (TextView) view.findViewById(R.id.tv_quxiao);
		tvQuxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});
		TextView tvQueren = (TextView) view.findViewById(R.id.tv_queren);
		tvQueren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
				V_HJH = mWheelViewHj.getSeletedItem();
				V_CH = mWheelViewCj.getSeletedItem();
				myHandler.sendEmptyMessage(7);
			}
		});
		ArrayList   datas = new ArrayList<>();
		for (int i=1;i<=99;i++){
			datas.add(""+ i);
		}
		mWheelViewHj.setItems(datas);
		mWheelViewCj.setItems(datas);
		bottomDialog.setContentView(view);
		bottomDialog.setCancelable(false);
		bottomDialog.setCanceledOnTouchOutside(false);
		// The content view's layout params exist only after setContentView, so the width is
		// stretched to the screen after that call.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		view.setLayoutParams(layoutParams);
		bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomDialog.show();
	}

	private void showHjDialog(){
		// The view is built only when the dialog is not showing; if it is, only the list is
		// rebound to the fresh list_hjh.
		if (!hjDialog.isShowing()){
			View view = LayoutInflater.from(this).inflate(R.layout.activity_hjhgzsz, null);
			tv_scan_hj = (TextView) view.findViewById(R.id.tv_scan_hjhgzsz);
			tv_scan_hj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isScan = true;
					isScanHjh = true;
					getSoftScan();
				}
			});
			tv_hjhgl = (TextView) view.findViewById(R.id.tv_bjhj_hjhgzsz);
			tv_hjhgl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DsjsActivity.this,HjhGlActivity.class);
					startActivity(intent);
					hjDialog.dismiss();
				}
			});
			btn_cancle = (Button) view.findViewById(R.id.btn_cancle_hjhgzsz);
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hjDialog.dismiss();
				}
			});
			lv_hj = (ListView) view.findViewById(R.id.lv_hjhgzsz);
			et_search = (EditText) view.findViewById(R.id.et_search_hjhgzsz);

			iv_search = (ImageView) view.findViewById(R.id.iv_search_hjhgzsz);
			iv_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Empty search text reloads all shelves with flag 10; other text must pass
					// isCanUseCode before filtering.
					if (et_search.getText().toString().trim().length() == 0){//查询全部货架号
						showFlag = 10;
						showWaitingDialog("请稍等...");
					}else{
						if (isCanUseCode(et_search.getText().toString().trim())){
							List<Map<String,String>> list = new ArrayList<>();
							for (int i = 0;i<list_hjh.size();i++){
								// Filtering is by containment, not equality, so the text "3-12"
								// also keeps a row "3-1".
								if (et_search.getText().toString().trim().contains(list_hjh.get(i).get("V_HJH")+"-"+list_hjh.get(i).get("V_CH"))){
									list.add(list_hjh.get(i));
								}
							}
							if(list.size() > 0){
								setAdapter(list,lv_hj);
							}else{
								ConfirmDialog dialog = new ConfirmDialog(DsjsActivity.this,"提示","该货架号不存在，是否前往新增？",true);
								dialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
									@Override
									public void onclick() {
										Intent intent = new Intent(DsjsActivity.this,HjCreateActivity.class);
										intent.putExtra("hjh",et_search.getText().toString().trim());
										startActivity(intent);
										hjDialog.dismiss();
									}
								});
								dialog.show();
							}
						}else{
							dialogErr.ShowErrDialog("输入正确的货架号");
						}
					}
				}
			});
			setAdapter(list_hjh,lv_hj);
			hjDialog.setContentView(view);

			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.width = getResources().getDisplayMetrics().widthPixels;
			view.setLayoutParams(layoutParams);
			hjDialog.getWindow().setGravity(Gravity.BOTTOM);
			hjDialog.show();
		}else{
			setAdapter(list_hjh,lv_hj);
		}


	}

	private void setAdapter(List<Map<String,String>> list,ListView lv){
		// The adapter gets the current "HJH-CH" text; tapping a row stores the pair, saves it
		// through flag 7 and closes the dialog.
		HjhAdapter adapter = new HjhAdapter(this,list,V_HJH+"-"+V_CH);
		adapter.setOnButtonClick(new HjhAdapter.OnButtonClick() {
			@Override
			public void onClick(String hjh, String ch) {
				V_CH = ch;
				V_HJH = hjh;
				mBtnHjh.setText("货架号("+V_HJH+"-"+V_CH+")");
				showFlag = 7;
				showWaitingDialog("请稍等...");
				hjDialog.dismiss();
			}
		});
		lv.setAdapter(adapter);
	}

	private void setYjlb(HashMap<String, String> temp){
		// SJRDH fills both setSjrdh and setDh. The new item goes to position 0, which is the item
		// flag 9 compares when advancing the code number.
		Dsjs tempDsjs = new Dsjs();
		tempDsjs.setYjid(temp.get("V_YJLSH"));
		tempDsjs.setHh(temp.get("V_YJHH"));
		tempDsjs.setSjrdh(temp.get("SJRDH"));
		tempDsjs.setSjrxm(temp.get("V_SJRXM"));
		tempDsjs.setYjhm(temp.get("V_YJHM"));
		tempDsjs.setWlgsmc(temp.get("V_WLGS"));
		tempDsjs.setWlgsid(temp.get("V_WLGSID"));
		tempDsjs.setRksj(temp.get("D_JKRQ"));
		tempDsjs.setDh(temp.get("SJRDH"));
		djsjPrinter = tempDsjs;
		mList.add(0, tempDsjs);
		// Auto print needs the QUICKPRINTE_HH setting "true" and isAutoPrint; the finish and
		// cancel callbacks both run the same refresh steps.
		if(Constant.myYyztPubProperty.getValue(Constant.QUICKPRINTE_HH).equals("true") && isAutoPrint){
			isPrint = true;
			printer.connection(tempDsjs.getWlgsmc(),tempDsjs.getHh(),tempDsjs.getYjhm());
			printer.setOnCallback(new Printer_Hh.OnCallback() {
				@Override
				public void setEvent() {
					canClick = true;
					setListViewAdapter();
					myHandler.sendEmptyMessage(9);
					isPrint = false;
				}
			});
			printer.setOnCancelCallback(new Printer_Hh.OnCancelCallback() {
				@Override
				public void setEvent() {
					canClick = true;
					setListViewAdapter();
					myHandler.sendEmptyMessage(9);
					isPrint = false;
				}
			});
		}else{
			// Without printing, the list is refreshed and the rules reloaded through flag 9 at
			// once.
			canClick = true;
			setListViewAdapter();
			myHandler.sendEmptyMessage(9);
		}
	}


	private void createWaitingDialogCustom() {
		// Separate "打印中" dialog used only by the printer messages 1001–1004, which close it.
		waitingDialogCustom = new ProgressDialog(context);
		waitingDialogCustom.setTitle("提示");
		waitingDialogCustom.setMessage("打印中...");
		waitingDialogCustom.setIndeterminate(true);
		waitingDialogCustom.setCanceledOnTouchOutside(false);
	}

	private void initPermission(){
		// Collects the missing permissions and, if any are missing, requests the whole array with
		// code 100.
		mPermissionList.clear();
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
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
		// Any single denial in the result opens the dialog pointing to the app's permission
		// settings.
		if (mRequestCode == requestCode) {
			boolean flag = true;
			for (int i = 0; i < grantResults.length; i++) {
				// Any single denial shows the settings prompt.
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					flag = false;
				}
			}
			if (!flag) {
				showPermissionDialog();
			}
		}
	}

	private void showPermissionDialog() {
		// The dialog is built once and reused; both buttons cancel it, and "设置" then opens the
		// settings page.
		if (mPermissionDialog == null) {
			mPermissionDialog = new AlertDialog.Builder(this)
					.setMessage("部分权限被禁用,有可能会影响部分功能使用，请手动授予")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelPermissionDialog();
							JKUtil.gotoPermission(context);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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

	// 在线程池中执行请求，完成后交给dzjsHandler处理结果
	private class MyRunnable implements Runnable {
		/**
		 * mWhat becomes the dzjsHandler message code (showMyWaitingDialog always passes 1), and
		 * mCloseWaitDialog travels as the message object that decides whether the waiting dialog
		 * closes.
		 */
		private int mWhat;
		private int mCloseWaitDialog;

		public MyRunnable(int mWhat, int mCloseWaitDialog) {
			this.mWhat = mWhat;
			this.mCloseWaitDialog = mCloseWaitDialog;
		}

		@Override
		public void run() {
			try {
				// doReturnMethod must see the reply that doTimeMethod just stored, so the result
				// is posted only after the request finishes; any exception is sent to the 10001
				// error path instead.
				doTimeMethod();
				dzjsHandler.sendMessage(dzjsHandler.obtainMessage(mWhat, Integer.valueOf(mCloseWaitDialog)));
			} catch (Exception e) {
				myHandler.sendMessage(myHandler.obtainMessage(10001, e));
			}
		}
	}

}
