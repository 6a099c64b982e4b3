/*
 * Runs the parcel-receiving screen: it looks up a parcel number, fills in missing recipient
 * details, adds the parcel to an on-screen list, and keeps the current shelf and layer number in
 * step with the server. Input arrives from the number field, the search icon or a scan in
 * callbackScan, and is stored in V_YJHM. myHandler then sets showFlag and calls showWaitingDialog.
 * doTimeMethod sends the PostService request for that flag into rest, and doReturnMethod reads
 * rest under the same flag. A second lookup path goes through getPostInfoHandler: it runs
 * getPostInfo on the single-thread executor and hands the result to showPostInfo. Both paths share
 * the V_* fields, mList, runCount and the click and scan flags.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyEditText;
import com.welvotec.yjdtzt.yyztlib.common.view.WheelView;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityYkyjqs;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.MyGprinter;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.HjhAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.YkDsjsAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsXxblDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsYjxxlrDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.YjxxxgDzjsDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dsjs;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.yjhmInfoBean;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog.OnMmxgQuerenClick;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog.OnMmxgQuxiaoClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class YkyjjsActivity extends BaseActivity {
	/**
	 * Progress dialog for the getPostInfoHandler lookup only; initView makes it non-cancelable so
	 * it stays up until message 2 arrives with the result.
	 */
	private ProgressDialog waitingDialog = null;
	private ImageView mImgScan = null;
	private ImageView mImgSearch = null;
	private ListView mListView = null;
	private TextView mTextTitle = null;
	/**
	 * Rows bound to YkDsjsAdapter; setYjlb inserts at index 0 so the newest parcel is on top,
	 * while a result for showFlag 6 replaces the whole list with one row.
	 */
	private ArrayList<Dsjs> mList = null;
	private YkDsjsAdapter mAdapter = null;
	private MyEditText mEditYjhm = null;
	private Context context = null;
	private MessageDialog dialogErr = null;
	private ImageButton mImgRight = null;//右上角切换极速模式按钮
	private Button mBtnHjh = null;
	private Button mBtnHjgz = null;
	/**
	 * Dialog for the label-printing job; setPrinter's failure paths and message 1001 dismiss it.
	 */
	private ProgressDialog waitingDialogCustom;
	private ConfirmDialog cfDialog;
	private YjxxxgDzjsDialog xgDialog = null;
	private HashMap<String, yjhmInfoBean> sendTime;
	private boolean isAutoEmp = false;
	/**
	 * True while a soft scan is in progress, so the onResume that follows the scanner returning
	 * does not rerun the startup queries; lookup results set it back to false.
	 */
	private boolean isScan = false;
	private boolean isShowDialog = false;
	private boolean isScanHjh = false;//是否扫描货架号
	/**
	 * Lets the search button and the keyboard Done action run even when the isCanClick time check
	 * would block them; result and cancel handlers set it back to true.
	 */
	private boolean canClick = false;//是否可以点击
	private boolean canScan = true;//是否可以扫描
	private boolean canSend = true;//是否可以可以发送
	/**
	 * Guard for scan-started requests: a scan only starts a lookup or a shelf update while this is
	 * 0, and the result handlers reset it to 0, so repeated scans while a request is pending are
	 * dropped.
	 */
	private int runCount = 0;
	/**
	 * One worker thread, so parcel lookups and print jobs run one at a time in the order submitted
	 * and never on the UI thread; onDestroy shuts it down.
	 */
	private ExecutorService mySingTheardPool ;//自定义线程池
	/**
	 * Holds the V_WLJP value passed back by the parcel-entry dialog's confirm callback.
	 */
	private String mWljp = "";

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_ykdsjs;
	}

	//判断输入的是否为符合货架号规则的code码
	public boolean isCanUseCode(String code){

		// Pattern.matches must match the whole string against the stored shelf regex. For example,
		// with a pattern such as \d+-\d+, "3-12" passes and "3-12a" fails.
		String rexStr=Constant.myYyztPubProperty.getValue(Constant.HJHREGEX_CODE);//获取货架规则的正则字符串

		boolean flag = false;//默认flag为false

		if(Pattern.matches(rexStr, code)){
			flag = true;
		}

		return flag;
	}

	/**
	 * Wires up the views and creates the dialogs, executor and lists that later handlers use
	 * without null checks.
	 */
	@Override
	public void initView() {
		setLeftBtn();

		// context has to be set before the next two calls, because MessageDialog and
		// createWaitingDialogCustom both build on it.
		context = this;
		dialogErr = new MessageDialog(context);
		createWaitingDialogCustom();
		sendTime = new HashMap<String, yjhmInfoBean>();
		mySingTheardPool = Executors.newSingleThreadExecutor();
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
		mImgScan = (ImageView)findViewById(R.id.img_dsjs_scan);
		mTextTitle = (TextView)findViewById(R.id.tv_header_title);
		mTextTitle.setText("邮件接收");//添加title文本
		mListView = (ListView)findViewById(R.id.lv_dsjs);
		// Created here rather than when the shelf list is first shown, because onResume and
		// callbackScan both read hjDialog before any shelf list may have been loaded.
		hjDialog = new Dialog(this, R.style.BottomDialog);
		mList = new ArrayList<Dsjs>();
		// Created early because a showFlag 10 result clears this list before checking the server
		// result.
		list_hjh = new ArrayList<Map<String,String>>();
		mImgSearch = (ImageView)findViewById(R.id.img_dsjs_search);
		mImgSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input is rejected before the debounce check, so an empty tap shows an
				// error and does not use up the click window.
				String yjhm = mEditYjhm.getText().toString().trim();
				if(yjhm.length() == 0){
					dialogErr.ShowErrDialog(getResources().getString(R.string.dsjs_yjhm_error));
					return;
				}
				// The time check uses the same "mImgScan" key as the keyboard Done action, so the
				// two entry points share one debounce window. canClick is cleared so further taps
				// are ignored until a result or cancel handler sets it again.
				if(isCanClick("mImgScan", System.currentTimeMillis())||canClick){
					canClick = false;
					hideKeyboard();
					V_YJHM = yjhm;
					// Message 1 sets showFlag 1, so doTimeMethod calls getDSPostInfoYkhz and
					// doReturnMethod handles the reply.
					myHandler.sendEmptyMessage(1);
				}
			}

		});

		mImgScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before the soft scanner opens so that the onResume triggered on return skips
				// the startup queries.
				isScan = true;

				getSoftScan();//启用软扫
			}
		});

		mEditYjhm = (MyEditText)findViewById(R.id.edit_dsjs_yjhm);
		mEditYjhm.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action triggers a search. Returning false lets the editor continue
				// its default handling, such as closing the keyboard.
				if(actionId==EditorInfo.IME_ACTION_DONE){
					if(isCanClick("mImgScan", System.currentTimeMillis())||canClick){
						searchYjhm(mEditYjhm.getText().toString().trim());//查询输入的邮件号码
					}
				}
				return false;
			}
		});
		// Shows a numeric keypad without replacing the field's key listener.
		mEditYjhm.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		//安卓4.4以上且非NLS-MT60E机型才显示右上角按钮
		mImgRight = (ImageButton)findViewById(R.id.ib_header_right);


		mImgRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_scan_scan));


		// This visibility is overwritten a few lines below by the showOCRScan check.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT && !Build.MODEL.equals("NLS-MT60E")){
			mImgRight.setVisibility(View.VISIBLE);
		}else{
			mImgRight.setVisibility(View.GONE);
		}
		mImgRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming writes KEY_YKHZYJJSSPEED as "true" in the shared properties and
				// replaces this screen with the scan-only receiving screen.
				cfDialog = new ConfirmDialog(context, "提示", "是否切换到极速模式？", true);
				cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

					@Override
					public void onclick() {
						Constant.myYyztPubProperty.setValue(Constant.KEY_YKHZYJJSSPEED, "true");
						startActivity(new Intent(context,CaptureActivityYkyjqs.class));
						finish();
					}
				});
				cfDialog.show();
			}
		});
		// Runs after the SDK and model check, so the showOCRScan extra alone decides whether the
		// button ends up visible.
		if(getIntent().hasExtra("showOCRScan")){
			mImgRight.setVisibility(View.VISIBLE);
		}else{
			mImgRight.setVisibility(View.GONE);
		}

		mEditYjhm.setFocusable(true);
		mEditYjhm.setFocusableInTouchMode(true);//允许触摸获取焦点

		mBtnHjh = (Button)findViewById(R.id.btn_hjh);
		mBtnHjgz = (Button)findViewById(R.id.btn_hjgz);

		mBtnHjgz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Request code 0: on RESULT_OK, onActivityResult puts focus back in the number
				// field.
				Intent intent = new Intent(YkyjjsActivity.this, YkhjgzActivity.class);
				intent.putExtra("V_CH", V_CH);
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Routes results by request code. Code 0 refocuses the number field, code 5 reloads the shelf
	 * list through showFlag 10, and the four audio codes put recognised text into the open entry
	 * or completion dialog. On any non-OK result, the matching dialog is told that no audio
	 * arrived.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == 0){
				mEditYjhm.setFocusable(true);
				mEditYjhm.requestFocus();
				canScan = true;
			}
			if(requestCode == 5){
				showFlag = 10;
				showWaitingDialog("正在查询数据，请稍等...");
			}
			// The audio branches call dsjsYjxxlrDialog or xxblDialog without a null check, so the
			// matching dialog must already have been created by enterMail or the completion path.
			if(requestCode == Constant.AUDIO_MOBILEPHONE){
				dsjsYjxxlrDialog.setSjrdh(data.getExtras().getString("audioDate"));
			}
			if(requestCode == Constant.AUDIO_USERNAME){
				dsjsYjxxlrDialog.setSjrxm(data.getExtras().getString("audioDate"));
			}
			if(requestCode == Constant.AUDIO_MOBILEPHONE_BL){
				xxblDialog.setSjrdh(data.getExtras().getString("audioDate"));
			}
			if(requestCode == Constant.AUDIO_USERNAME_BL){
				xxblDialog.setSjrxm(data.getExtras().getString("audioDate"));
			}
		}else{
			if(requestCode == Constant.AUDIO_MOBILEPHONE || requestCode == Constant.AUDIO_USERNAME){
				dsjsYjxxlrDialog.setHasGetAuiod(false);
			}
			if(requestCode == Constant.AUDIO_MOBILEPHONE_BL || requestCode == Constant.AUDIO_USERNAME_BL){
				xxblDialog.setHasGetAuiod(false);
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Registers the scan receiver on every resume, because callbackScan unregisters it on each
	 * scan.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		onRegisterRecevier();  //注册扫码广播接收器，接收扫码信息
		// Skipped when coming back from the soft scanner or while the shelf sheet is open, so
		// returning to the screen does not repeat these queries.
		if(!isScan && !hjDialog.isShowing())
		{
			// A V_YJHM extra triggers showFlag 6 (enterDTPostYkhz with C_YJZT "1"), whose result
			// handler then sends 9. With no extra, 9 just loads the shelf rule.
			String str = getIntent().getStringExtra("V_YJHM");
			if(null != str && str.length() > 0)
			{
				V_YJHM = str;
				myHandler.sendEmptyMessage(6);
			}else{
				myHandler.sendEmptyMessage(9);
			}
			String yjhmPzck = getIntent().getStringExtra("yjhmPzck");
			// A yjhmPzck extra starts a lookup through getPostInfoHandler, but only while runCount
			// is 0, so an earlier pending lookup is not duplicated.
			if(null != yjhmPzck && yjhmPzck.length() > 0 && runCount == 0){
				V_YJHM = yjhmPzck;
				runCount++;
				getPostInfoHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Sorts a scan result by shape. Strings of 8 or more characters are treated as parcel numbers;
	 * shorter strings containing "-" that match the shelf regex are treated as shelf-layer codes.
	 * For example, "12345678" starts a lookup, and "3-12" sets V_HJH "3" and V_CH "12" and then
	 * runs setHjhAndCh through showFlag 7. Returns true when the scan was accepted.
	 */
	@Override
	protected boolean callbackScan(String s){
		// Unregistered first so no second scan arrives while this one is being handled.
		// showPostInfo or the error dialogs' confirm button registers it again.
		onUnRegisterRecevier();//停止扫码广播接收器
		if(hjDialog != null){
			hjDialog.dismiss();
		}
		if(bottomDialog != null){
			bottomDialog.dismiss();
		}
		if(dialogErr != null){
			dialogErr.closeDialog();
		}

		if(cfDialog != null){
			cfDialog.dismiss();
		}
		// The length test comes first, so a parcel number of 8 or more characters that contains
		// "-" still counts as a parcel number.
		if(s.length()>=8){
			mEditYjhm.setText("");
			V_YJHM= s;
			// The lookup goes through getPostInfoHandler, not myHandler, so its result reaches
			// showPostInfo and not doReturnMethod.
			if(runCount == 0){
				runCount++;
				getPostInfoHandler.sendEmptyMessage(1);
			}

			return true;
		}else{
			if (s.contains("-")){
				if (isCanUseCode(s)){
					if(runCount == 0){
						V_HJH = String.valueOf(s.split("-")[0]);
						V_CH = String.valueOf(s.split("-")[1]);
						runCount++;
						showFlag = 7;
						showWaitingDialog("请稍等...");
					}

					return true;
				}else{
					cfDialog = new ConfirmDialog(context, "提示", "货架号不正确，请重新扫描", false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							onRegisterRecevier();//重新注册扫码广播接收器，接收扫码信息
						}
					});
					cfDialog.show();
				}
			}else{
				cfDialog = new ConfirmDialog(context, "提示", "邮件号码不正确，请重新扫描", false);
				cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

					@Override
					public void onclick() {
						onRegisterRecevier();//重新注册扫码广播接收器，接收扫码信息
					}
				});
				cfDialog.show();
			}
		}
		return false;
	}


	private boolean isPrinterConnection = false;

	/**
	 * shutdownNow interrupts a running lookup or print job and discards queued ones.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		mySingTheardPool.shutdownNow();
	}

	/**
	 * 输入邮件号码后查询待接收邮件
	 */
	private String V_YJHM = "";
	/**
	 * Shares the lookup path with the search button: empty input shows an error, otherwise message
	 * 1 runs getDSPostInfoYkhz under showFlag 1.
	 */
	private void searchYjhm(String yjhm) {
		if(yjhm.length() == 0){
			dialogErr.ShowErrDialog(getResources().getString(R.string.dsjs_yjhm_error));//提示输入的邮件号码有误
			return;
		}
		hideKeyboard();//输入后隐藏软键盘
		V_YJHM = yjhm;
		myHandler.sendEmptyMessage(1);//查询待接收邮件
	}

	/**
	 * 查询待接收邮件的Handler
	 */
	private Handler getPostInfoHandler = new Handler(){

		// Case 1 shows the blocking dialog and queues getPostInfo on the worker thread. Case 2
		// comes back on the main looper with the result map, so showPostInfo can safely touch
		// views.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					waitingDialog.setMessage("请稍等...");
					waitingDialog.show();
					mySingTheardPool.execute(new Runnable() {

						@Override
						public void run() {
							getPostInfo();//得到邮件信息
						}
					});
					break;
				case 2:
					waitingDialog.dismiss();
					showPostInfo((HashMap<String, Object>) msg.obj);//显示邮件信息
					break;

				default:
					break;
			}
		}

	};

	//在线程池中查询邮件信息，结果交给getPostInfoHandler
	private void getPostInfo() {
		// Runs on the worker thread and builds the same getDSPostInfoYkhz parameters as showFlag
		// 1. The result goes back as a Message with what 2 instead of being used here, because
		// views may only be updated on the UI thread.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
		params.put("V_YJHM", V_YJHM);
		params.put("C_SMTKSZ", "1");
		params.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
		params.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
		HashMap<String, Object> result = SoapSend1.send("PostService", "getDSPostInfoYkhz", params);
		Message msg = new Message();
		msg.what = 2;
		msg.obj = result;
		getPostInfoHandler.sendMessage(msg);
	}

	private HashMap<String, Object> rest = null;
	private String V_SJRXM = "";
	private String V_SJRDH = "";

	private String V_WLGS = "";
	private String V_YJLSH = "";

	private Dsjs mDsjs = null;
	private String V_JSDM = "";
	private String V_JSYY = "";
	private MyAlertDialog blAlertDialog = null;
	private DsjsXxblDialog xxblDialog;
	private DsjsYjxxlrDialog dsjsYjxxlrDialog = null;

	/**
	 * Turns a request code into a showFlag value plus a waiting dialog. The shared showFlag then
	 * selects the matching branch in doTimeMethod and doReturnMethod. Codes 20000, 1000 and 1001
	 * handle the keyboard and the printer instead.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler(){

		public void handleMessage(Message msg) {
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
					showWaitingDialog("正在查询邮件信息，请稍等...");//正在查询信息
					break;
				case 7:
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
				case 20000:
					//强制关闭输入框
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					// Toggles the soft input. It is posted 100 ms after a dialog is shown so that
					// it runs once the dialog window is up.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				// Note the argument order: setPrinter is called with the company name first and
				// the shelf number second.
				case 1000:
					Dsjs bean_print = (Dsjs) msg.obj;
					setPrinter(bean_print.getWlgsmc(),bean_print.getHh());
					break;
				case 1001:
					// Reached when setPrinter finishes its device scan. If no paired device had
					// "Printer" in its name, Bluetooth settings are opened; if one did but every
					// print attempt failed, an error is shown.
					waitingDialogCustom.dismiss();
					if(!isPrinterConnection){
						Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();
						Intent enabler=new Intent();
						enabler.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
						enabler.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						try{
							startActivity(enabler);
						}catch(ActivityNotFoundException e1){
							e1.printStackTrace();
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
						if(!pringtFlag){
							dialogErr.ShowErrDialog("请检查打印机连接");
						}
					}
					break;
				default:
					break;
			}
		}

	};
	/**
	 * Shelf rule values loaded by showFlag 9. V_HHGZ "1" or empty turns the shelf button off, and
	 * V_PREKJ "1" switches the button to the server shelf list.
	 */
	private String V_HHGZ = "";
	private String V_HJH = "";
	private String V_CH = "";
	private String V_PREKJ;
	private String C_SFWHGG;
	//货架号管理
	private Dialog hjDialog;
	private TextView tv_scan_hj;
	private TextView tv_hjhgl;
	private Button btn_cancle;
	private Button btn_board;

	private ListView lv_hj;
	private EditText et_search;
	private ImageView iv_search;
	private List<Map<String, String>> list_hjh ;

	private ConfirmDialog msgDialog;
	/**
	 * Row position passed by onXgClick; a successful showFlag 8 result replaces the row at this
	 * position.
	 */
	private int index = 0;
	/**得到补录邮件信息
	 *
	 * @param restPostInfo
	 */
	private void showPostInfo(final HashMap<String, Object> restPostInfo) {
		// Resetting runCount and registering the receiver again means the next scan is accepted,
		// whatever the outcome below.
		runCount = 0;
		onRegisterRecevier();
		setScanFlag(false);// 不接受扫码
		canClick = true;
		System.out.println("查询待接收邮件");
		// V_RESULT decides the branch. F6 does nothing; F0 means a record was found; F2 opens the
		// entry dialog; F3 asks first, because the parcel belongs to another site. Any other code
		// shows V_REMARK.
		if(restPostInfo.get("V_RESULT").equals("F6"))
		{
			//F6不做处理
		}
		else if(restPostInfo.get("V_RESULT").equals("F0"))
		{
			System.out.println("补录信息2");
			ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>)restPostInfo.get("V_REMARK");
			if(list.size() == 0){
				cfDialog = new ConfirmDialog(context, "提示", "无此邮件信息", false);
				cfDialog.show();
				return ;
			}
			HashMap<String, String> map = list.get(0);
			String sjrdh = map.get("SJRDH") == null ? "" : map.get("SJRDH");
			String sjrxm = map.get("V_SJRXM") == null ? "" : map.get("V_SJRXM");
			String yjid = map.get("V_YJLSH") == null ? "" : map.get("V_YJLSH");
			// Unlike the showFlag 1 path, only a blank or non-digit phone opens the completion
			// dialog here; a blank name alone does not. Example: SJRDH "12**34" with V_PPSJRDH
			// "123456" gives a dialog prefilled with "123456".
			if(sjrdh.length() == 0 || !TextUtils.isDigitsOnly(sjrdh)){//收件人电话为空或非数字时，优先使用V_PPSJRDH并弹出补录框
				if(map.get("V_PPSJRDH")!=null&&map.get("V_PPSJRDH").length()!=0){
					sjrdh = map.get("V_PPSJRDH");
				}

				// Any earlier completion dialog is dismissed before a new one is built, so only
				// one is ever open and the audio results in onActivityResult reach the current
				// one.
				if(xxblDialog != null){
					xxblDialog.dismiss();
					xxblDialog = null;
				}
				xxblDialog = new DsjsXxblDialog(YkyjjsActivity.this);
				xxblDialog.setSjrdh(sjrdh);
				xxblDialog.setSjrxm(sjrxm);
				xxblDialog.setYjhm(V_YJHM);
				V_YJLSH = yjid;
				xxblDialog.setCallback(new DsjsXxblDialog.XxblCallback() {

					public void XxblEndDialog(String V_SJRXM,String V_SJRDH) {
						hideKeyboard();
						YkyjjsActivity.this.V_SJRXM = V_SJRXM;//补录后，将收件人姓名和收件人电话存入
						YkyjjsActivity.this.V_SJRDH = V_SJRDH;
						// Message 2 runs blxxAndQs with V_YJLSH from this record and the name and
						// phone from the dialog.
						myHandler.sendEmptyMessage(2);
					}
				});
				xxblDialog.setCallbackQx(new DsjsXxblDialog.XxblCallbackQx() {
					@Override
					public void XxblEndDialogQx() {
						canClick = true;
					}
				});
				xxblDialog.show();
				myHandler.sendEmptyMessageDelayed(20000, 100);
			}else{
				System.out.println("补录信息3");
				// Name and phone are usable, so the parcel goes straight into the list.
				setYjlb(map);
			}
		}
		else if(restPostInfo.get("V_RESULT").equals("F2"))
		{
			System.out.println("补录信息1");
			enterMail(restPostInfo);
		}

		else if(restPostInfo.get("V_RESULT").equals("F3"))
		{
			cfDialog = new ConfirmDialog(context, "提示", "该邮件是非本站点邮件，是否要接收", true);
			cfDialog.setOnMmxgQuxiaoClick(new OnMmxgQuxiaoClick() {

				@Override
				public void onclick() {
					cfDialog.dismiss();
				}
			});
			cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

				@Override
				public void onclick() {
					enterMail(restPostInfo);
				}
			});
			cfDialog.show();
		}
		else
		{
			cfDialog = new ConfirmDialog(context, "提示", restPostInfo.get("V_REMARK").toString(), false);
			cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

				@Override
				public void onclick() {
					canScan = true;
					canClick = true;
				}
			});
			cfDialog.show();
		}

		// Cleared so that the next onResume runs the startup queries again.
		isScan = false;
		runCount = 0;

	}

	private void enterMail(final HashMap<String, Object> restPostInfo){
		// Expects V_REMARK to hold at least one row. A masked phone containing "*" is replaced by
		// V_PPSJRDH when that is non-empty, and a "$" is appended either way. For example,
		// "12**34" with V_PPSJRDH "123456" becomes "123456$", and an unmasked phone is passed on
		// as is.
		HashMap<String, String> map = ((ArrayList<HashMap<String, String>>) restPostInfo.get("V_REMARK")).get(0);
		// An earlier entry dialog is dismissed and replaced, so onActivityResult's audio results
		// go to the dialog that is visible.
		if(dsjsYjxxlrDialog != null){
			dsjsYjxxlrDialog.dismiss();
			dsjsYjxxlrDialog = null;
		}
		dsjsYjxxlrDialog = new DsjsYjxxlrDialog(YkyjjsActivity.this);
		if(map.get("SJRDH").contains("*")){
			if(JKUtil.isNotEmptyString(map.get("V_PPSJRDH"))){
				V_SJRDH = map.get("V_PPSJRDH")+"$";
			}else{
				V_SJRDH = map.get("SJRDH")+"$";
			}
		}else{
			V_SJRDH = map.get("SJRDH");
		}
		dsjsYjxxlrDialog.setSjrdh(V_SJRDH);
		dsjsYjxxlrDialog.setSjrxm(map.get("V_SJRXM"));
		dsjsYjxxlrDialog.setYjhm(V_YJHM);
		dsjsYjxxlrDialog.setWlgsjp(map.get("V_WLJP"), map.get("V_WLGS"));
		dsjsYjxxlrDialog.setCallback(new DsjsYjxxlrDialog.OnYjxxlrCallback() {

			public void onclick(String V_SJRXM,String V_SJRDH,String V_WLGS,String V_WLJP) {
				hideKeyboard();
				YkyjjsActivity.this.V_SJRXM = V_SJRXM;
				YkyjjsActivity.this.V_SJRDH = V_SJRDH;
				YkyjjsActivity.this.V_WLGS = V_WLGS;
				mWljp = V_WLJP;
				// Message 3 sends enterDTPostYkhz with the name, phone and company from the
				// dialog. On success doReturnMethod adds the row; on failure the dialog stays open
				// for another try.
				myHandler.sendEmptyMessage(3);
			}
		});
		dsjsYjxxlrDialog.setCallbackQx(new DsjsYjxxlrDialog.OnYjxxlrCallbackQx() {
			@Override
			public void onclick() {
				canClick = true;
			}
		});
		dsjsYjxxlrDialog.show();
		myHandler.sendEmptyMessageDelayed(20000, 100);
	}

	/**
	 * Builds and sends the PostService request for the current showFlag and leaves the reply in
	 * rest for doReturnMethod. A showFlag with no case leaves rest unchanged.
	 */
	@Override
	public void doTimeMethod() {
		switch (showFlag) {
			case 1:
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				params.put("V_YJHM", V_YJHM);
				params.put("C_SMTKSZ", "1");
				params.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
				params.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				rest = SoapSend1.send("PostService", "getDSPostInfoYkhz", params);
				break;
			case 2:
				HashMap<String, String> params1 = new HashMap<String, String>();
				params1.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				params1.put("V_YJLSH", V_YJLSH);
				params1.put("V_SJRXM", V_SJRXM);
				params1.put("V_SJRDH", V_SJRDH);
				params1.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
				params1.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				rest = SoapSend1.send("PostService", "blxxAndQs", params1);
				break;
			case 3:
				HashMap<String, String> params2 = new HashMap<String, String>();
				params2.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				params2.put("V_YJHM", V_YJHM);
				params2.put("V_SJRXM", V_SJRXM);
				params2.put("V_SJRDH", V_SJRDH);
				params2.put("V_WLGS", V_WLGS);
				rest = SoapSend1.send("PostService", "enterDTPostYkhz", params2);
				break;
			case 4:
				HashMap<String, String> params3 = new HashMap<String, String>();
				params3.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				// mDsjs is the row whose refuse button was tapped in the adapter, and V_JSDM and
				// V_JSYY are the reason code and text from that callback.
				params3.put("V_YJLSH", mDsjs.getYjid());
				params3.put("C_JQBZ", "1");
				params3.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				params3.put("C_JQYY", V_JSDM);
				params3.put("V_QTJQYY", V_JSYY);
				rest = SoapSend1.send("PostService", "refusePostYkhz", params3);
				break;
			case 5:
				HashMap<String, String> params4 = new HashMap<String, String>();
				params4.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				params4.put("V_YJLSH", mDsjs.getYjid());
				rest = SoapSend1.send("PostService", "repealDTPost", params4);
				break;
			case 6:
				HashMap<String, String> params5 = new HashMap<String, String>();
				params5.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				params5.put("V_YJHM", V_YJHM);
				params5.put("C_YJZT", "1");
				params5.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				rest = SoapSend1.send("PostService", "enterDTPostYkhz", params5);
				break;
			case 7:
				// Fills in defaults before sending, and they stay in the fields afterwards. For
				// example, a loaded V_HHGZ of "1" is sent and kept as "2", and an empty V_PREKJ
				// becomes "0".
				if (V_HHGZ == null || V_HHGZ == "null" || V_HHGZ.length() == 0 || V_HHGZ.equals("1")){
					V_HHGZ = "2";
				}
				if (V_PREKJ == null || V_HHGZ == "null" || V_PREKJ.length() == 0){
					V_PREKJ = "0";
				}
				HashMap<String, String> params6 = new HashMap<String, String>();
				params6.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				params6.put("V_HHGZ", V_HHGZ);
				params6.put("V_HJH", V_HJH);
				params6.put("V_CH", V_CH);
				params6.put("V_PREKJ", V_PREKJ);
				params6.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
				rest = SoapSend1.send("PostService", "setHjhAndCh", params6);
				break;
			case 8:
				HashMap<String, String> params7 = new HashMap<String, String>();
				params7.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				// The edited phone goes under V_SJRSjNEW, and the row id comes from the row chosen
				// in onXgClick.
				params7.put("V_SJRSjNEW", V_SJRDH);
				params7.put("V_SJRXM", V_SJRXM);
				params7.put("V_WLGS", V_WLGS);
				params7.put("V_YJLSH", mDsjs.getYjid());
				params7.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				params7.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
				params7.put("ROLE", "1");
				rest = SoapSend1.send("PostService", "updateSjrxx", params7);
				break;

			case 9:
				HashMap<String, String> params8 = new HashMap<String, String>();
				params8.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				params8.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
				rest = SoapSend1.send("PostService", "getHHGZ", params8);
				break;
			case 10:
				HashMap<String, String> params9 = new HashMap<String, String>();
				params9.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				params9.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
				rest = SoapSend1.send("PostService", "getHjgg", params9);
				break;
			case 11:
				HashMap<String, String> params10 = new HashMap<String, String>();
				params10.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				params10.put("V_HJH", V_HJH);
				params10.put("V_CH", V_CH);
				rest = SoapSend1.send("PostService", "updateXthjh", params10);
				break;
			default:
				break;
		}
	}

	/**
	 * Reads rest under the same showFlag that doTimeMethod used. Failure branches mostly show
	 * V_REMARK and turn the click flags back on. Success branches update mList, the shelf fields
	 * or the shelf button.
	 */
	@Override
	public void doReturnMethod() {
		switch (showFlag) {
			case 1:
				System.out.println("查询待接收邮件");
				if(rest.get("V_RESULT").equals("F0"))
				{
					ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
					if(list.size() == 0){
						dialogErr.ShowErrDialog("无此邮件信息");
						return ;
					}
					HashMap<String, String> map = list.get(0);
					String sjrdh = map.get("SJRDH") == null ? "" : map.get("SJRDH");
					String sjrxm = map.get("V_SJRXM") == null ? "" : map.get("V_SJRXM");
					String yjid = map.get("V_YJLSH") == null ? "" : map.get("V_YJLSH");
					// Here a blank name also opens the completion dialog, as does a blank or
					// non-digit phone.
					if(sjrdh.length() == 0 || sjrxm.length() == 0 || !TextUtils.isDigitsOnly(sjrdh)){//收件人电话或姓名为空、电话非数字时，优先使用V_PPSJRDH并弹出补录框
						if(map.get("V_PPSJRDH")!=null&&map.get("V_PPSJRDH").length()!=0){
							sjrdh = map.get("V_PPSJRDH");
						}

						if(xxblDialog != null){
							xxblDialog.dismiss();
							xxblDialog = null;
						}
						xxblDialog = new DsjsXxblDialog(YkyjjsActivity.this);
						xxblDialog.setSjrdh(sjrdh);
						xxblDialog.setSjrxm(sjrxm);
						xxblDialog.setYjhm(V_YJHM);
						V_YJLSH = yjid;
						xxblDialog.setCallback(new DsjsXxblDialog.XxblCallback() {

							public void XxblEndDialog(String V_SJRXM,String V_SJRDH) {
								hideKeyboard();
								YkyjjsActivity.this.V_SJRXM = V_SJRXM;//将收件人姓名和收件人电话存入
								YkyjjsActivity.this.V_SJRDH = V_SJRDH;
								myHandler.sendEmptyMessage(2);
							}
						});
						xxblDialog.setCallbackQx(new DsjsXxblDialog.XxblCallbackQx() {
							@Override
							public void XxblEndDialogQx() {
								canClick = true;
							}
						});
						xxblDialog.show();
						myHandler.sendEmptyMessageDelayed(20000, 100);
					}else{
						System.out.println("补录信息3");
						setYjlb(map);
					}
				}
				else if(rest.get("V_RESULT").equals("F2"))
				{
					enterMail(rest);
				}
				else if(rest.get("V_RESULT").equals("F3"))
				{
					cfDialog = new ConfirmDialog(context, "提示", "是否接收邮件", true);
					cfDialog.setOnMmxgQuxiaoClick(new OnMmxgQuxiaoClick() {

						@Override
						public void onclick() {
							cfDialog.dismiss();
						}
					});
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							enterMail(rest);
						}
					});
					cfDialog.show();
				}
				else
				{
					// On any other result the click and scan flags are turned back on, so the user
					// can try again.
					dialogErr.ShowErrDialog((String)rest.get("V_REMARK"));
					canScan = true;
					canClick = true;
				}
				isScan = false;
				runCount = 0;
				break;
			case 2:
				// On failure the completion dialog stays open so the user can correct and resend.
				// On success the server's first row becomes the new list entry.
				if(!rest.get("V_RESULT").equals("F0"))
				{
					dialogErr.ShowErrDialog((String)rest.get("V_REMARK"));
					canClick = true;
					canSend = true;
					return;
				}
				xxblDialog.dismiss();
				setYjlb(((ArrayList<HashMap<String, String>>)rest.get("V_REMARK")).get(0));
				break;

			case 3:
				System.out.println("补录成功3");
				if(!rest.get("V_RESULT").equals("F0"))
				{
					dialogErr.ShowErrDialog(rest.get("V_REMARK").toString());
					canSend = true;
					canClick = true;
					return;
				}
				dsjsYjxxlrDialog.dismiss();
				setYjlb(((ArrayList<HashMap<String, String>>)rest.get("V_REMARK")).get(0));
				break;
			case 4:
				// Refuse and undo both take mDsjs out of the list and give focus back to the
				// number field, but only when the server returns F0.
				if(!rest.get("V_RESULT").equals("F0"))
				{
					dialogErr.ShowErrDialog((String)rest.get("V_REMARK"));
					return;
				}
				removeListAndRefresListview();
				dialogErr.ShowErrDialog(getResources().getString(R.string.dsjs_js_ok));
				break;
			case 5:
				if(!rest.get("V_RESULT").equals("F0"))
				{
					dialogErr.ShowErrDialog((String)rest.get("V_REMARK"));
					return;
				}
				removeListAndRefresListview();
				dialogErr.ShowErrDialog(getResources().getString(R.string.dsjs_cx_ok));
				break;
			case 6:
				if (!rest.get("V_RESULT").equals("F0")) {
					dialogErr.ShowErrDialog((String) rest.get("V_REMARK"));
					break;
				}
				// An intent-supplied parcel replaces the whole list with this one row, and then
				// the shelf rule is reloaded through 9.
				mList.clear();
				HashMap<String, String> map = ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0);
				Dsjs dsjs = new Dsjs();
				dsjs.setYjid(map.get("V_YJLSH"));
				dsjs.setHh(map.get("V_YJHH"));
				dsjs.setSjrdh(map.get("V_SJRDH"));
				dsjs.setSjrxm(map.get("V_SJRXM"));
				dsjs.setYjhm(map.get("V_YJHM"));
				dsjs.setWlgsmc(map.get("V_WLGS"));
				dsjs.setWlgsid(map.get("V_WLGSID"));
				dsjs.setRksj(map.get("D_JKRQ"));
				dsjs.setDh(map.get("SJRDH"));
				mList.add(dsjs);

				setListViewAdapter();
				myHandler.sendEmptyMessage(9);
				break;
			case 7:
				if (!rest.get("V_RESULT").equals("F0")) {
					dialogErr.ShowErrDialog((String) rest.get("V_REMARK"));
					runCount = 0;
					break;
				}
				ArrayList<Map<String, String>> lists = (ArrayList<Map<String, String>>) rest.get("V_REMARK");
				if (lists != null && lists.size() != 0 ){
					Map<String, String> map7 = lists.get(0);
					V_HJH = map7.get("V_HJH");
					V_CH = map7.get("V_CH");
					// The button shows the server's own shelf and layer, which may differ from the
					// ones sent.
					mBtnHjh.setText("货架号(" + V_HJH + "-"+V_CH+")");
				}

				Toast.makeText(YkyjjsActivity.this, "货号规则设置成功",Toast.LENGTH_SHORT).show();
				isScan = false;
				// Resetting runCount lets the next shelf scan in callbackScan through.
				runCount = 0;
				break;
				case 8:
					if (!rest.get("V_RESULT").equals("F0")) {
						dialogErr.ShowErrDialog((String) rest.get("V_REMARK"));
						break;
					}
					xgDialog.dismiss();
					HashMap<String, String> stringHashMap = ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0);
					Dsjs data_dsjs = new Dsjs();
					data_dsjs.setDh(stringHashMap.get("SJRDH"));
					data_dsjs.setYjid(stringHashMap.get("V_YJLSH"));
					data_dsjs.setHh(stringHashMap.get("V_YJHH"));
					data_dsjs.setSjrdh(stringHashMap.get("V_SJRDH"));
					data_dsjs.setSjrxm(stringHashMap.get("V_SJRXM"));
					data_dsjs.setYjhm(stringHashMap.get("V_YJHM"));
					data_dsjs.setWlgsmc(stringHashMap.get("V_WLGS"));
					data_dsjs.setWlgsid(stringHashMap.get("V_WLGSID"));
					data_dsjs.setRksj(stringHashMap.get("D_JKRQ"));
					// index comes from onXgClick, so the list must not have shrunk below it while
					// the edit dialog was open.
					mList.remove(index);
					mList.add(index,data_dsjs);
					setListViewAdapter();
					break;
			case 9:
				if (rest.get("V_RESULT").equals("F0")) {
					ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
					if(list != null && list.size() != 0){
						HashMap<String, String> map_hjhgz = list.get(0);
						V_HHGZ = map_hjhgz.get("V_HHGZ");
						V_PREKJ = map_hjhgz.get("V_PREKJ");
						C_SFWHGG = map_hjhgz.get("C_SFWHGG");
						// With V_PREKJ "1", the V_XTHJH and V_XTCH values are used whenever they
						// are non-empty. For example, V_XTHJH "" and V_HJH "5" gives V_HJH "5".
						// The button then opens the server shelf list instead of the 1-99 wheel
						// picker.
						if(V_PREKJ.equals("1")){
							V_HJH = map_hjhgz.get((map_hjhgz.get("V_XTHJH").length() != 0) ?"V_XTHJH":"V_HJH");
							V_CH = map_hjhgz.get((map_hjhgz.get("V_XTCH").length() != 0) ? "V_XTCH" : "V_CH");
							mBtnHjh.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									showSsdqDialogAuto();
								}
							});
						}else{
							V_HJH = map_hjhgz.get("V_HJH");
							V_CH = map_hjhgz.get("V_CH");
							mBtnHjh.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									showSsdqDialog();
								}
							});
						}
						// Rule "1" or empty disables shelf selection and hides the numbers; any
						// other rule shows them as "货架号(HJH-CH)".
						if (V_HHGZ.equals("1") || V_HHGZ.length() == 0){
							mBtnHjh.setText("货架号");
							mBtnHjh.setEnabled(false);
						}
						else{
							mBtnHjh.setText("货架号(" + V_HJH + "-"+V_CH+")");
							mBtnHjh.setEnabled(true);
						}
					}
				}
				// Runs whether or not the rule loaded, so the number field always gets focus back
				// and scanning is allowed after a list refresh.
				mEditYjhm.setFocusable(true);
				mEditYjhm.requestFocus();
				canScan = true;
				break;
			case 10:
				// Cleared before the result check, so a failed load leaves the shelf list empty
				// rather than stale.
				list_hjh.clear();
				if (!rest.get("V_RESULT").equals("F0")) {
					dialogErr.ShowErrDialog((String) rest.get("V_REMARK"));
					break;
				}
				ArrayList<Object> list = (ArrayList<Object>) rest.get("V_REMARK");
				// An empty shelf list offers to open shelf management instead of showing an empty
				// sheet.
				if(list.size()==0){
					msgDialog = new ConfirmDialog(this, "提示", "未设置货架，请前往设置新货架", "设置", "取消", true);
					msgDialog.setQuerenClick(new OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							startActivityForResult(new Intent(YkyjjsActivity.this, HjhGlActivity.class) ,0);
						}
					});
					msgDialog.show();
					return;
				}
				for(int i = 0;i<list.size();i++)
				{
					list_hjh.add((Map<String, String>) list.get(i));
				}
				showHjDialog();

				break;
			case 11: {
				if (!rest.get("V_RESULT").equals("F0")) {
					dialogErr.ShowErrDialog((String) rest.get("V_REMARK"));
					break;
				}
				ArrayList<HashMap<String, String>> list_hjh_update = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
				if(list_hjh_update != null && list_hjh_update.size() != 0){
					HashMap<String, String> map_hjhgz_update = list_hjh_update.get(0);
					V_HJH = map_hjhgz_update.get("V_HJH");
					V_CH = map_hjhgz_update.get("V_CH");
					mBtnHjh.setText("货架号(" + V_HJH + "-"+V_CH+")");
				}
				Toast.makeText(YkyjjsActivity.this, "货号规则设置成功",Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Removes the row held in mDsjs, refreshes the list and gives focus back to the number field;
	 * used after a successful refuse or undo.
	 */
	private void removeListAndRefresListview()
	{
		mList.remove(mDsjs);
		mAdapter.notifyDataSetChanged();
		mEditYjhm.setFocusable(true);
		mEditYjhm.requestFocus();
		canScan = true;
	}
	
	/**
	 * Creates the adapter once, bound to mList itself. Later calls only call notifyDataSetChanged,
	 * which works because mList is always changed in place and never reassigned. It also clears
	 * the number field ready for the next parcel.
	 */
	private void setListViewAdapter()
	{
		this.hideKeyboard();
		mEditYjhm.setText("");
		if(mAdapter == null){
			mAdapter = new YkDsjsAdapter(this, mList);
			mAdapter.setOnButtonClick(new YkDsjsAdapter.OnButtonClick() {
				
				@Override
				public void onJsClick(Dsjs dsjs, final String V_JSDM, String V_JSYY) {
					mDsjs = dsjs;
					YkyjjsActivity.this.V_JSDM = V_JSDM;
					YkyjjsActivity.this.V_JSYY = V_JSYY;
					myHandler.sendEmptyMessage(4);
				}
				
				@Override
				public void onCxClick(Dsjs dsjs) {
					mDsjs = dsjs;
					myHandler.sendEmptyMessage(5);
				}

				@Override
				public void onXgClick(Dsjs dsjs, int index) {
					mDsjs = dsjs;
					YkyjjsActivity.this.index = index;
					if(xgDialog != null){
						xgDialog.dismiss();
						xgDialog = null;
					}
					xgDialog = new YjxxxgDzjsDialog(YkyjjsActivity.this.context,tv_hjhgl);
					xgDialog.setSjrdh(mDsjs.getDh());
					xgDialog.setSjrxm(mDsjs.getSjrxm());
					xgDialog.setYjhm(mDsjs.getYjhm());
					xgDialog.setWlgsmc(mDsjs.getWlgsmc());
					xgDialog.setCallback(new YjxxxgDzjsDialog.OnYjxxlrCallback() {
						
						public void onclick(String V_SJRXM,String V_SJRDH,String V_WLGS) {
							hideKeyboard();
							YkyjjsActivity.this.V_SJRXM = V_SJRXM;
							YkyjjsActivity.this.V_SJRDH = V_SJRDH;
							YkyjjsActivity.this.V_WLGS = V_WLGS;
							myHandler.sendEmptyMessage(8);
						}
					});
					xgDialog.show();
					myHandler.sendEmptyMessageDelayed(20000, 100);
				}
			});
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		canSend = true;
	}
	
	Dialog bottomDialog = null;
	WheelView mWheelViewHj = null;
	WheelView mWheelViewCj = null;
	/**
	 * Loads the server shelf list through showFlag 10; its result opens the shelf sheet.
	 */
	private void showSsdqDialogAuto() {
		myHandler.sendEmptyMessage(10);

	}

	/**
	 * Builds a new bottom picker each time, with two wheels listing 1 to 99 for shelf and layer.
	 * The dialog cannot be cancelled, so only its two buttons close it. Confirming stores the
	 * picked values and sends them with setHjhAndCh through message 7.
	 */
	private void showSsdqDialog() {
		
		bottomDialog = new Dialog(this, R.style.BottomDialog);

		View contentView = LayoutInflater.from(this).inflate(R.layout.pick_hjh, null);
		mWheelViewHj = (WheelView) contentView.findViewById(R.id.wv_hj);
		mWheelViewCj = (WheelView) contentView.findViewById(R.id.wv_cj);

		TextView quxiao = (TextView) contentView.findViewById(R.id.tv_quxiao);
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});
		TextView tvqueren = (TextView) contentView.findViewById(R.id.tv_queren);
		tvqueren.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
				V_HJH = mWheelViewHj.getSeletedItem();
				V_CH = mWheelViewCj.getSeletedItem();
				myHandler.sendEmptyMessage(7);
			}
		});

		final List<String> list = new ArrayList<>();
		for (int i = 1; i <= 99; i++) {
			list.add("" + i);
		}

		mWheelViewHj.setItems(list);
		mWheelViewCj.setItems(list);

		bottomDialog.setContentView(contentView);
		bottomDialog.setCancelable(false);
		bottomDialog.setCanceledOnTouchOutside(false);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(layoutParams);
		bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
		bottomDialog.show();

	}

	/**
	 * Inflates and wires the shelf sheet only when it is not already showing; otherwise it just
	 * rebinds the list to the newly loaded list_hjh.
	 */
	private void showHjDialog() {
		if(!hjDialog.isShowing()){
			View contentView = LayoutInflater.from(this).inflate(R.layout.activity_hjhgzsz, null);
			tv_scan_hj = (TextView)contentView.findViewById(R.id.tv_scan_hjhgzsz);
			tv_scan_hj.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isScan = true;
					isScanHjh = true;
					getSoftScan();
				}
			});
			tv_hjhgl = (TextView)contentView.findViewById(R.id.tv_bjhj_hjhgzsz);
			tv_hjhgl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(YkyjjsActivity.this,HjhGlActivity.class);
					startActivity(intent);
					hjDialog.dismiss();
				}
			});
			btn_cancle = (Button)contentView.findViewById(R.id.btn_cancle_hjhgzsz);
			btn_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hjDialog.dismiss();
				}
			});
			lv_hj = (ListView)contentView.findViewById(R.id.lv_hjhgzsz);
			et_search = (EditText)contentView.findViewById(R.id.et_search_hjhgzsz);
			iv_search = (ImageView)contentView.findViewById(R.id.iv_search_hjhgzsz);
			iv_search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty search box reloads the full list from the server. Otherwise the
					// input must match the shelf regex and is then filtered locally.
					if(et_search.getText().toString().trim().length()==0){
						showFlag = 10;
						showWaitingDialog("请稍等...");
					}else{
						//货架规则判断
						if (!isCanUseCode(et_search.getText().toString().trim())){
							dialogErr.ShowErrDialog("输入正确的货架号");
							return;
						}
						List<Map<String, String>> list_search = new ArrayList<Map<String,String>>();
						for(int i = 0;i<list_hjh.size();i++){
							// Keeps entries whose "HJH-CH" appears anywhere in the input. Input
							// "3-12" keeps shelf 3 layer 12, and also shelf 3 layer 1, because
							// "3-1" is contained in it.
							if(et_search.getText().toString().trim().contains(list_hjh.get(i).get("V_HJH")+"-"+list_hjh.get(i).get("V_CH"))){
								list_search.add(list_hjh.get(i));
							}
						}
						if(list_search.size()>0){
							setAdapter(list_search, lv_hj);
						}else{
							// No local match offers to create the shelf, passing the typed text to
							// HjCreateActivity as "hjh".
							ConfirmDialog confirmDialog = new ConfirmDialog(YkyjjsActivity.this, "提示", "该货架号不存在，是否前往新增？", true);
							confirmDialog.setQuerenClick(new OnMmxgQuerenClick() {

								@Override
								public void onclick() {
									Intent intent = new Intent(YkyjjsActivity.this, HjCreateActivity.class);
									intent.putExtra("hjh", et_search.getText().toString().trim());
									startActivity(intent);
									hjDialog.dismiss();
								}
							});
							confirmDialog.show();
						}
					}

				}
			});
			setAdapter(list_hjh, lv_hj);

			hjDialog.setContentView(contentView);

			ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
			layoutParams.width = getResources().getDisplayMetrics().widthPixels;
			contentView.setLayoutParams(layoutParams);
			hjDialog.getWindow().setGravity(Gravity.BOTTOM);
			hjDialog.show();
		}else{
			setAdapter(list_hjh, lv_hj);
		}


	}

	private void setAdapter(List<Map<String, String>> list_search, ListView lv) {
		// A new adapter is made on every call, with the current "HJH-CH" string passed along.
		// Picking an entry updates the fields and the button straight away, then sends them to the
		// server through showFlag 7.
		HjhAdapter hjhAdapter = new HjhAdapter(this, list_search,V_HJH+"-"+V_CH);
		hjhAdapter.setOnButtonClick(new HjhAdapter.OnButtonClick() {
			
			@Override
			public void onClick(String V_HJH, String V_CH) {
				YkyjjsActivity.this.V_CH = V_CH;
				YkyjjsActivity.this.V_HJH = V_HJH;
				mBtnHjh.setText("货架号(" + YkyjjsActivity.this.V_HJH + "-"+YkyjjsActivity.this.V_CH+")");
				showFlag = 7;
				showWaitingDialog("请稍等...");
				hjDialog.dismiss();
			}
		});
		lv.setAdapter(hjhAdapter);
	}

	/**
	 * Turns a server row into a list entry and puts it at the top. SJRDH is used for both phone
	 * fields. The shelf rule is then reloaded through 9, which also gives focus back to the number
	 * field.
	 */
	private void setYjlb(HashMap<String, String> map) {
		Dsjs dsjs = new Dsjs();
		dsjs.setYjid(map.get("V_YJLSH"));
		dsjs.setHh(map.get("V_YJHH"));
		dsjs.setSjrdh(map.get("SJRDH"));
		dsjs.setSjrxm(map.get("V_SJRXM"));
		dsjs.setYjhm(map.get("V_YJHM"));
		dsjs.setWlgsmc(map.get("V_WLGS"));
		dsjs.setWlgsid(map.get("V_WLGSID"));
		dsjs.setRksj(map.get("D_JKRQ"));
		dsjs.setDh(map.get("SJRDH"));
		mList.add(0, dsjs);
		canClick = true;
		setListViewAdapter();
		myHandler.sendEmptyMessage(9);
	}
	//打印货架号和物流公司名称
	boolean pringtFlag = false;//全局打印标记

	/**
	 * Address of the last paired device that was tried for printing.
	 */
	private String BDAddress = "";
	/**
	 * wlgsmc is the company name and hh the shelf number, and printHjhTsc receives them in
	 * reverse order. Each paired "Printer" device is tried until one prints.
	 */
	private void setPrinter(String wlgsmc, String hh) {
		// Runs on the worker thread, so it waits behind any pending lookup. Each paired device
		// whose name contains "Printer" is tried in turn, stopping at the first successful print.
		// Message 1001 then reports the outcome. The early returns for no adapter, Bluetooth off
		// or no paired devices skip 1001 and show their own prompt instead.
		mySingTheardPool.submit(new Runnable() {

			@Override
			public void run() {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if(bluetoothAdapter == null){
					waitingDialogCustom.dismiss();
					runOnUiThread(() -> Toast.makeText(context, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show());
					return;
				}
				if (!bluetoothAdapter.isEnabled()) {
					waitingDialogCustom.dismiss();
					runOnUiThread(() -> Toast.makeText(context, "请打开蓝牙，连接蓝牙打印机。", Toast.LENGTH_LONG).show());
				    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				    // Asks the system to turn Bluetooth on. Request code 2 is not handled by any
				    // branch in onActivityResult.
				    startActivityForResult(mIntent, 2);
				    return;
				}

				Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

				if (pairedDevices.size() > 0) {
					for (BluetoothDevice device : pairedDevices) {
						if(device.getName().contains("Printer")){
							isPrinterConnection = true;
							BDAddress = device.getAddress();
							pringtFlag = MyGprinter.printHjhTsc(BDAddress,hh,wlgsmc,"");
							if(pringtFlag){
								break;
							}
						}
					}
				}else{
					waitingDialogCustom.dismiss();
					runOnUiThread(() -> Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show());
					Intent enabler=new Intent();
					enabler.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
					enabler.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try{
						startActivity(enabler);
					}catch(ActivityNotFoundException e1){
						e1.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}

					return;
				}
				myHandler.sendEmptyMessage(1001);
			}
		});


	}

	/**
	 * Sets up the "打印中" dialog that setPrinter and message 1001 dismiss; it cannot be cancelled by
	 * touching outside it.
	 */
	private void createWaitingDialogCustom(){
		waitingDialogCustom = new ProgressDialog(context);
		waitingDialogCustom.setTitle("提示");
		waitingDialogCustom.setMessage("打印中...");
		waitingDialogCustom.setIndeterminate(true);
		waitingDialogCustom.setCanceledOnTouchOutside(false);
	}
}
