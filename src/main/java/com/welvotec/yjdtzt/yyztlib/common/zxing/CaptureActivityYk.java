/*
 * Runs a camera barcode scanner for moving mail items between shelf slots (the V_HJH and V_CH
 * pair). Each decoded or typed code goes through getYjxx or queryPost, which set showFlag and call
 * showWaitingDialog. A worker thread then runs doTimeMethod to send the SOAP request, and mHandler
 * passes the result to doReturnMethod on the main thread. showFlag selects both the request and
 * how its result is handled: 1 loads the slot rule, 2 transfers one mail item, 7 sets a new slot
 * pair. canScan and message 0 pause and resume decoding around every dialog. Items that are moved
 * are stored through YkDb and listed by YkAdapter, and can optionally be printed.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.CleanEdittext;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoundUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.WheelView;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerYk;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderView2;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.Printer_Hh;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DelayedDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DelayedDialog.OnSubmitCallback;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dsjs;
import com.welvotec.yjdtzt.yyztlib.kucun.Db.YkDb;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.BottomOperationDialog;
import com.welvotec.yjdtzt.yyztlib.kucun.YkActivity;
import com.welvotec.yjdtzt.yyztlib.kucun.YkSettingActivity;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog.OnMmxgQuerenClick;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog.OnMmxgQuxiaoClick;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Implements SurfaceHolder.Callback so the camera is opened only once the preview surface exists,
 * either in surfaceCreated or, after a pause, in scanInit.
 */
public class CaptureActivityYk extends Activity implements Callback {
	private static final float BEEP_VOLUME = 0.1F;
	private Context context;
	private CaptureActivityHandlerYk handler;
	private ViewfinderView2 viewfinderView;
	private boolean hasSurface;
	private TextView mTextDg = null;
	private ImageView mImgDg = null;
	private ImageView mImgFh = null;
	private ImageView iv_flash, iv_option,iv_changmode,iv_delayed;
	private LinearLayout layout_inputYjhm;
	private LinearLayout layout_space;
	private LinearLayout layout_hjhSelect;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private ProgressDialog waitingDialog = null;
	/**
	 * Runs the doTimeMethod requests submitted by showWaitingDialog, up to four at a time.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(4);
	private ExecutorService mySingTheardPool = Executors
			.newSingleThreadExecutor();// 单线程池
	/**
	 * Set to false when handleDecode accepts a code, so later frames are ignored. Each path that
	 * handles the code or closes its dialog sets it back to true and posts message 0 to restart
	 * the preview.
	 */
	private boolean canScan = true;// 判断是否可以解析二维码
	private ConfirmDialog cfDialog;// 单个确认框
	/**
	 * Selects the request in doTimeMethod and the result branch in doReturnMethod; only 1, 2 and 7
	 * are handled.
	 */
	private int showFlag = 1;
	private String code;
	private int queryDelayed = 500;
	private MessageDialog dialogErr;
	private Printer_Hh printer;

	private ListView lv;
	private TextView tv_count;
	private EditText et_bh;
	private CleanEdittext et_yjhm;
	private Spinner sp_qjm;
	/**
	 * Holds only the V_YJHM of each item transferred while this screen is open. getYjxx uses it
	 * for the duplicate check, while the list view reads YkDb instead.
	 */
	private List<HashMap<String, String>> list;

	/**
	 * Written by the worker thread in doTimeMethod and read by doReturnMethod after message 1
	 * arrives on the main thread.
	 */
	private HashMap<String, Object> restHjh, restYk, restSetHjh;
	private BottomOperationDialog operationDialog;
	/**
	 * Makes losing focus on the mail-number field trigger queryPost only once for each time the
	 * field gains focus.
	 */
	private boolean isInputYjhm=true;
	private boolean keyBoardIsShowing;
	private DelayedDialog delayedDialog;
	private TextView tv_hjh;
	
	private int index=0;
	private ConfirmDialog msgDialog;
	/**
	 * V_HJH and V_CH are the current slot pair sent with every mailTransfer request. V_HHGZ is the
	 * slot rule code that doReturnMethod uses to choose how the slot fields are shown.
	 */
	private String V_YJHM="", C_SFWHGG="",V_HJH="",V_PREKJ="",V_CH="",
			V_HHGZ="1";
	
	private boolean isPrinterConnection = false;
	private boolean isPrint = false;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private ProgressDialog waitingDialogCustom;
	private String C_QRJS="0";
	private Dsjs djsjPrinter;
	private Dialog bottomDialog = null;
	private WheelView mWheelViewHj = null;
	private WheelView mWheelViewCj = null;
	private String[] strQjmSetting=new String[]{"不更改取件码","使用新取件码"};
	/**
	 * Tracks whether the torch is on, so the flash button can toggle it and the back button can
	 * turn it off.
	 */
	private boolean isOpen = false;
	/** 
	 * 判断是否符合规定格式的函数 
	 * @param code 传入的字符串 
	 * @return 是否符合格式 
	 */
	public boolean isCanUseCode(String code){
	  String regex = Constant.HJHREGEX_CODE;
	  boolean isCan=false;
	  if(Pattern.matches(regex, code)){
	   isCan = true;
	  }
	  return isCan;
	}
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				continuePreview();
				break;
			
			case 1:
				// 关闭Dialog
				waitingDialog.dismiss();
				doReturnMethod();
				break;

			case 1000:
				Dsjs djs=(Dsjs)msg.obj;
				// Passes the company name, slot number and mail number of a moved item to the
				// printer.
				printer.connection(djs.getWlgsmc(),djs.getHh(),djs.getYjhm());
				break;
			case 1001://异常
				waitingDialogCustom.dismiss();
				// When no printer is connected, opens the system Bluetooth settings. If that
				// activity cannot start, the exception is sent on as message 10001.
				if(!isPrinterConnection){
					Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG)
							.show();
					// 跳转到连接界面
					Intent intent = new Intent();
					intent.setAction(
					        android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
				        context.startActivity(intent);
					} catch (Exception e) {
						/**
			    		 * 重新发送异常
			    		 */
						mHandler.sendMessage(mHandler.obtainMessage(10001, e));
				    } 
				}else{
					// Shows the connection error only while pringtFlag is false.
					if(pringtFlag==false){
						dialogErr.ShowErrDialog("请检查打印机连接");
					}
				}
				break;
			case 1002:
				waitingDialogCustom.dismiss();
				Toast.makeText(context, "没有找到蓝牙适配器", Toast.LENGTH_LONG)
						.show();
				break;
			case 1003:
				waitingDialogCustom.dismiss();
				Toast.makeText(context, "请打开蓝牙，连接蓝牙打印机。", Toast.LENGTH_LONG)
				.show();
				Intent requestBluetooth = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Asks the system to enable Bluetooth, using request code 2.
				startActivityForResult(requestBluetooth,
						2);
				break;
			case 1004://异常
				waitingDialogCustom.dismiss();
				Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG)
						.show();
				// 跳转到连接界面
				Intent intent = new Intent();
				intent.setAction(
				        android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
			        context.startActivity(intent);
				} catch (Exception e) {
					/**
		    		 * 重新发送异常
		    		 */
					mHandler.sendMessage(mHandler.obtainMessage(10001, e));
			    } 
				break;
			// Every worker or result failure ends here. Confirming this dialog finishes the
			// activity, so a failed request closes the scan screen.
			case 10001://异常
				if(waitingDialog!=null){
					waitingDialog.dismiss();
				}
				if (cfDialog != null) {
					cfDialog.dismiss();				
				}
				new UpdateException((Exception) msg.obj);
				cfDialog = new ConfirmDialog(context, "提示", "获取数据异常",false);
				cfDialog.setQuerenClick(new OnMmxgQuerenClick() {
					
					@Override
					public void onclick() {
						finish();
					}
				});
				cfDialog.show();
				break;
			case 20000:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// Toggles the soft keyboard, which hides it when it is showing.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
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
	private SoundUtil soundUtil;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.zxing_p_scan_view_yk);
		context = CaptureActivityYk.this;
		JKUtil.setCacheObject(context);
		printer = new Printer_Hh(context);
		createWaitingDialogCustom();//创建打印等待框
		list = new ArrayList<HashMap<String, String>>();
		// 初始化 CameraManager
		CameraManager2.init(getApplication());
		soundUtil = new SoundUtil(context);
		et_yjhm = (CleanEdittext) findViewById(R.id.et_yjhm_yk_scan);
		et_yjhm.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et_yjhm.setFocusable(true);
		et_yjhm.requestFocus();
		// When the field loses focus after having had it, isInputYjhm is cleared and queryPost
		// runs once. A later focus gain arms the check again.
		et_yjhm.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					isInputYjhm=true;
				}
				if (!hasFocus && isInputYjhm) {
					isInputYjhm=false;
					queryPost();
				}
			}
		});
		// Accepts only ASCII letters and digits as typed characters.
		et_yjhm.setKeyListener(new DigitsKeyListener() {
			protected char[] getAcceptedChars() {
				return "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM1234567890".toCharArray();
			}
			
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		});
		et_yjhm.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done key hides the keyboard and queries only when the input method is
				// active. It returns true either way, so the Done action is consumed.
				if (actionId == EditorInfo.IME_ACTION_DONE) {//点击了完成键
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {// 如果开启
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0); // 隐藏键盘
						//查询
						queryPost();
					}
					return true;
				}
				return false;
			}
		});
		mImgFh = (ImageView) findViewById(R.id.iv_back_yk_scan);
		mImgFh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isOpen){
					CameraManager2.get().turnLightOff();	
				}
				// When saved rows exist the user is asked whether to keep them before the activity finishes.
				if(YkDb.selectAllWlgs()!=null&&YkDb.selectAllWlgs().size()>0){
				if (cfDialog != null) {
					cfDialog.dismiss();				
				}
				cfDialog = new ConfirmDialog(context, "提示", "是否保存当前数据",true);
				cfDialog.setOnMmxgQuxiaoClick(new OnMmxgQuxiaoClick() {
					
					@Override
					public void onclick() {
						YkDb.deleteAllYk();//清空内容
						finish();
					}
				});
				cfDialog.setQuerenClick(new OnMmxgQuerenClick() {
					
					@Override
					public void onclick() {
						finish();
					}
				});
				cfDialog.show();
			}else{
				finish();
			}
			
				
			}
		});
		iv_flash = (ImageView) findViewById(R.id.iv_flash_scan);
		iv_flash.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon and isOpen change together with the torch, so the three stay in step.
				if (isOpen) {
					isOpen = false;
					iv_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_flash_off));
					CameraManager2.get().turnLightOff();
				} else {
					isOpen = true;
					iv_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_flash));
					CameraManager2.get().turnLightOn();
				}
			}
		});
		sp_qjm = (Spinner) findViewById(R.id.sp_qjmsz_yk_scan);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, strQjmSetting);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_qjm.setAdapter(aa);
		et_bh = (EditText) findViewById(R.id.et_hhbh_yk_scan);
		et_bh.setSelection(et_bh.getText().toString().length());
		et_bh.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str.equals("0")) {
					s.replace(0, str.length(), "1");
					Toast.makeText(context, "货号不能为0", Toast.LENGTH_SHORT).show();
	            }
				if (str.length() > 1) {
					if (str.startsWith("0")) {
						s.replace(0, str.length(), str.substring(1));
					}
				}
				et_bh.setSelection(s.length());
			}
		});
		
		viewfinderView = (ViewfinderView2) findViewById(R.id.viewfinder_view);
		// The spacer height is (h/2 + (h - h/2)/5)/2 plus 5 dp. For a 1920 px display: 960 + 192 =
		// 1152, halved to 576 px, plus 5 dp.
		int height=getWindowManager().getDefaultDisplay().getHeight();
		hasSurface = false;
		dialogErr=new MessageDialog(CaptureActivityYk.this);
		lv = (ListView) findViewById(R.id.lv_scan_dzjs);
		layout_space=(LinearLayout) findViewById(R.id.ll_space_zxingview);
		LinearLayout.LayoutParams pa= (LinearLayout.LayoutParams) layout_space.getLayoutParams();
		pa.height=(height/2+(height-height/2)/5)/2+JKUtil.dip2px(this, 5.0F);
		layout_space.setLayoutParams(pa);
		
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		// The dialog cannot be cancelled by the user, so it stays up until message 1 or 10001
		// closes it.
		waitingDialog.setCancelable(false);
		iv_option = (ImageView) findViewById(R.id.iv_option_yk_scan);
		iv_option.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(context,YkSettingActivity.class));
			}
		});
		iv_changmode = (ImageView) findViewById(R.id.iv_changemode_yk_scan);
		iv_changmode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scanning is blocked while the dialog is open. Confirm stores "common" under
				// KEY_MODEYK and switches to YkActivity. Cancel resumes scanning after getDelayed.
				canScan = false;
				if (cfDialog != null) {
					cfDialog.dismiss();				
				}
					cfDialog = new ConfirmDialog(context, "提示", "是否切换到普通模式？",true);
			cfDialog.setQuerenClick(new OnMmxgQuerenClick() {
				
				@Override
				public void onclick() {
					Constant.myYyztPubProperty.setValue(Constant.KEY_MODEYK, "common");
					startActivity(new Intent(context,YkActivity.class));
					finish();
				}
			});
			cfDialog.setOnMmxgQuxiaoClick(new OnMmxgQuxiaoClick() {
				
				@Override
				public void onclick() {
					canScan = true;
					mHandler.sendEmptyMessageDelayed(0, getDelayed());
				}
			});
			cfDialog.show();
			}
		});
		
		tv_hjh = (TextView) findViewById(R.id.tv_hjh_yk_scan);
		layout_hjhSelect = (LinearLayout) findViewById(R.id.ll_hjhSelect_yj_scan);//定义一个点击弹出窗口事件
		iv_delayed = (ImageView) findViewById(R.id.iv_delayed_scan);
		iv_delayed.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (delayedDialog != null) {
					delayedDialog.dismiss();
				}
				// The dialog starts from the stored YKDELAYED value and saves the submitted text
				// back. getDelayed reads that value again each time, so the change takes effect on
				// the next restart.
				delayedDialog = new DelayedDialog(context, Constant.myYyztPubProperty.getValue(Constant.YKDELAYED));
				delayedDialog.setOnSubmitCallback(new OnSubmitCallback() {

					@Override
					public void onclick(String content) {
						Constant.myYyztPubProperty.setValue(Constant.YKDELAYED, content);
					}
				});
				delayedDialog.show();
			}
		});
		tv_count = (TextView) findViewById(R.id.tv_count_scan_dzjs);

		showFlag=1;
		showWaitingDialog("请稍等...");
		//如果是Android 6.0
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			initPermission();
		}	
	}
	/**
	 * Manual entry requires at least 8 characters after trimming. For example, "1234567" plays the
	 * error sound and shows a toast, while empty text does nothing. Unlike getYjxx, this path does
	 * not check list for duplicates.
	 */
	private void queryPost(){
		if(!TextUtils.isEmpty(et_yjhm.getText().toString().trim())&&
				et_yjhm.getText().toString().trim().length()>=8){
			V_YJHM=et_yjhm.getText().toString().trim();
			showFlag=2;
			showWaitingDialog("请稍等...");
		}else{
			if(!TextUtils.isEmpty(et_yjhm.getText().toString().trim())){
				soundUtil.play("error");
				Toast.makeText(context, "输入正确的邮件号码", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void setOperationMenu(final String yjhm) {
		final String[] datas = new String[] { "删除" };
		operationDialog = new BottomOperationDialog(context,
				R.style.BottomDialog, Arrays.asList(datas));
		operationDialog.setOnCallback(new BottomOperationDialog.OnCallback() {
			@Override
			public void onClick(String type) {
				String btnText = type;
				if (btnText.equals("删除")) {				
					Constant.mMainDb.delete("delete from tab_yk where V_YJHM=?", new Object[] { yjhm });
					for (int i = list.size() - 1; i >= 0; i--) {
						if (yjhm.equals(list.get(i).get("V_YJHM"))) {
							list.remove(i);
						}
					}
					lv.setAdapter(new YkAdapter());
						
				}
					}
		});
		operationDialog.show();
	}

	/**
	 * Called with canScan already false, so every branch must eventually set it back. A slot code
	 * equal to the current pair just resumes scanning. A different pair is stored in V_HJH and
	 * V_CH before the setHjhAndCh request (flag 7). Other codes of 8 or more characters are
	 * transferred (flag 2) unless list already holds them. Shorter codes get an error dialog.
	 */
	private void getYjxx(String code) {
		boolean isFlag = true;
		if (isCanUseCode(code)) {
			String[] strAry=code.split("-");
		if(V_HJH.equals(strAry[0])&&V_CH.equals(strAry[1])){
			canScan = true;
			mHandler.sendEmptyMessageDelayed(0, getDelayed());

		}else{
			V_HJH=strAry[0];
			V_CH=strAry[1];
			showFlag=7;
			showWaitingDialog("请稍等...");
		}
		} else if (code.length() >= 8) {
			if (list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					String fsjhm = list.get(i).get("V_YJHM");
					// Each match in list opens a dialog and blocks the transfer. Confirming it
					// resumes scanning.
					if (fsjhm.equals(code)) {
						isFlag = false;
						msgDialog = new ConfirmDialog(this, "提示", "该邮件已采集",false);
						msgDialog.setQuerenClick(new OnMmxgQuerenClick() {
							@Override
							public void onclick() {
								canScan = true;
								mHandler.sendEmptyMessageDelayed(0, getDelayed());
							}
						});
						msgDialog.show();
					}
				}
			}
			if (isFlag) {		
				V_YJHM=code;
				showFlag=2;
				showWaitingDialog("请稍等...");
			}
		} else {	
			cfDialog = new ConfirmDialog(context, "提示", "邮件号码不正确，请重新扫描",false);
		cfDialog.setQuerenClick(new OnMmxgQuerenClick() {
			
			@Override
			public void onclick() {
						canScan = true;
						mHandler.sendEmptyMessageDelayed(0, getDelayed());
					}
		});
		cfDialog.show();
		}
	}

	/**
	 * Callers must set showFlag and the request inputs before calling, because the worker reads
	 * them when it runs. A successful run posts message 1; any exception posts message 10001
	 * instead.
	 */
	public void showWaitingDialog(String showMsg) {
		waitingDialog.setMessage(showMsg);
		waitingDialog.show();
		executor.submit(new Runnable() {
			public void run() {
				try {
					doTimeMethod();
					mHandler.sendEmptyMessage(1);// 发送结果   
				} catch (Exception e) { 
					/**
		    		 * 重新发送异常 
		    		 */
					mHandler.sendMessage(mHandler.obtainMessage(10001, e));
				}
			}
		});
	}
	/**
	 * Runs on an executor thread. The case reached stores its response in restHjh, restYk or
	 * restSetHjh, and any other showFlag value sends nothing.
	 */
	private void doTimeMethod() {
		JKUtil.setCacheObject(context);
		switch (showFlag) {
		case 1:
			HashMap<String, String> par = new HashMap<String, String>();
			par.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			par.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			restHjh = SoapSend1.send("PostService", "getHHGZ", par);
			break;
		// mailTransfer sends the scanned number together with the current slot pair and the
		// trimmed et_bh text as V_WH. Under rules 5 and 6 that text is the fixed label set by
		// doReturnMethod.
		case 2:
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			param.put("V_YJHM", V_YJHM);
			param.put("V_HJH", V_HJH);
			param.put("V_CH", V_CH);
			param.put("V_WH", et_bh.getText().toString().trim());
			param.put("C_UPMM", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			restYk = SoapSend1.send("SettingService", "mailTransfer", param);
			break;

		case 7:
			// Normalises the rule before sending: null, "null", empty or "1" become "2". For
			// example, after the initial load sets V_HHGZ to "1", the request carries "2". An
			// empty V_PREKJ is sent as "0".
			if(V_HHGZ==null||"null".equals(V_HHGZ)||V_HHGZ.length()==0||V_HHGZ.equals("1"))
				V_HHGZ = "2";
			if(V_PREKJ==null||"null".equals(V_PREKJ)||V_PREKJ.length()==0)
				V_PREKJ = "0";				
			HashMap<String, String> paramYj = new HashMap<String, String>();
			paramYj.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			paramYj.put("V_HHGZ", V_HHGZ);
			paramYj.put("V_HJH", V_HJH);
			paramYj.put("V_CH", V_CH);
			paramYj.put("V_PREKJ", V_PREKJ);
			paramYj.put("C_DXFSBZ", Constant.myYyztPubProperty.getValue(Constant.DXFSFS));
			paramYj.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
			restSetHjh = SoapSend1.send("PostService", "setHjhAndCh", paramYj);
			break;
		}
	}
	/**
	 * Runs on the main thread after message 1. Only V_RESULT "F0" leads to the success path; any
	 * other value shows V_REMARK as the message. On success, V_REMARK holds a list of row maps.
	 * Any exception, such as a null V_RESULT, is sent as 10001, which closes the screen.
	 */
	public void doReturnMethod() {
		try {
			switch (showFlag) {
			case 1:
				
				if (!restHjh.get("V_RESULT").equals("F0")) {
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context, "提示", restHjh.get("V_REMARK").toString(),false);
				cfDialog.setQuerenClick(new OnMmxgQuerenClick() {
					
					@Override
					public void onclick() {
						canScan = true;
						mHandler.sendEmptyMessageDelayed(0, getDelayed());
					}
				});
				cfDialog.show();
				} else {
					// Only the first row is used. It sets the rule and the slot pair, and makes
					// the slot area open the wheel picker.
					ArrayList<HashMap<String, String>> hjList=(ArrayList<HashMap<String, String>>)restHjh.get("V_REMARK");
					if (hjList != null && hjList.size() != 0) {	
						HashMap<String, String> map = hjList.get(0);
						V_HHGZ = map.get("V_HHGZ");
						C_SFWHGG = map.get("C_SFWHGG");
						V_PREKJ = map.get("V_PREKJ");
						V_HJH=map.get("V_HJH");
						V_CH=map.get("V_CH");
						layout_hjhSelect.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								showSsdqDialog();
							}
						});
						et_bh.setText(map.get("V_HHBH"));	
						if(TextUtils.isEmpty(V_HHGZ))
							V_HHGZ ="1";	
						// Rule "1" lets the system assign the slot, so et_bh stays editable and
						// the picker is disabled. Rules "5" and "6" replace et_bh with a fixed
						// label and lock it. Any other rule shows the slot pair with both controls
						// enabled.
						switch (V_HHGZ) {
						case "1":
							et_bh.setEnabled(true);
							tv_hjh.setText("系统分配");
							layout_hjhSelect.setEnabled(false);
							break;
						case "5":
							tv_hjh.setText(V_HJH + "-"+ V_CH);
							layout_hjhSelect.setEnabled(true);
							et_bh.setText("手机尾号");
							et_bh.setEnabled(false);
							break;
						case "6":
							tv_hjh.setText(V_HJH + "-" + V_CH);
							layout_hjhSelect.setEnabled(true);
							et_bh.setEnabled(false);
							et_bh.setText("邮件尾号");
							break;
						default:
							et_bh.setEnabled(true);
							tv_hjh.setText(V_HJH + "-"+ V_CH);
							layout_hjhSelect.setEnabled(true);
							break;
						}
					}
					// Scanning resumes even when no row came back.
					canScan = true;
					mHandler.sendEmptyMessageDelayed(0, getDelayed());
				}
				break;
			case 2:
				if (cfDialog != null) {
					cfDialog.dismiss();
				}
				if (!restYk.get("V_RESULT").equals("F0")) {
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context, "提示", restYk.get("V_REMARK").toString(),false);
					cfDialog.show();
				}else{
					ArrayList<HashMap<String, String>> resList=(ArrayList<HashMap<String, String>>)restYk.get("V_REMARK");
					// Only the first returned row is stored. list gets the scanned V_YJHM so that
					// scanning the same code again is caught by getYjxx.
					YkDb.setyKData(resList.get(0).get("V_YJHH"), resList.get(0).get("V_WLGS"), resList.get(0).get("V_WLJP"),
							resList.get(0).get("V_SJRDH"), resList.get(0).get("V_YJHM"), resList.get(0).get("V_SJRXM"));
					HashMap<String, String> row = new HashMap<String, String>();
					row.put("V_YJHM", V_YJHM);
					list.add(row);
					lv.setAdapter(new YkAdapter());
					// When YKPRINTER is "0", the stored row is sent to message 1000 for printing.
					if (Constant.myYyztPubProperty.getValue(Constant.YKPRINTER).equals("0")) {// 移库后打印货号
						Dsjs moved = new Dsjs();
						moved.setWlgsmc(resList.get(0).get("V_WLGS"));
						moved.setHh(resList.get(0).get("V_YJHH"));
						moved.setYjhm(resList.get(0).get("V_YJHM"));
						mHandler.sendMessage(mHandler.obtainMessage(1000, moved));
					}
				}
				canScan = true;
				mHandler.sendEmptyMessageDelayed(0, getDelayed());
				break;
           // The display rule here comes from V_HHSCGZ, and V_HHGZ is left unchanged. A missing
           // V_HHSCGZ makes the switch throw, which ends in message 10001.
           case 7:
				if (cfDialog != null) {
					cfDialog.dismiss();
				}
				if (!restSetHjh.get("V_RESULT").equals("F0")) {
					soundUtil.play("error");
					cfDialog = new ConfirmDialog(context, "提示", restSetHjh.get("V_REMARK").toString(),false);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {
						
						@Override
						public void onclick() {
							canScan = true;
							mHandler.sendEmptyMessageDelayed(0, getDelayed());
						}
					});
					cfDialog.show();
				}else{
					ArrayList<HashMap<String, String>> hjchList=(ArrayList<HashMap<String, String>>)restSetHjh.get("V_REMARK");
					if (hjchList != null && hjchList.size() != 0) {	
						HashMap<String, String> map = hjchList.get(0);
						V_HJH=map.get("V_HJH");
						V_CH=map.get("V_CH");
						tv_hjh.setText(V_HJH + "-" + V_CH);
						et_bh.setText(map.get("V_HHBH"));
						String hhgz=map.get("V_HHSCGZ");
						switch (hhgz) {
						case "1":
							et_bh.setEnabled(true);
							tv_hjh.setText("系统分配");
							layout_hjhSelect.setEnabled(false);
							break;
						case "5":
							tv_hjh.setText(V_HJH + "-"+ V_CH);
							layout_hjhSelect.setEnabled(true);
							et_bh.setText("手机尾号");
							et_bh.setEnabled(false);
							break;
						case "6":
							tv_hjh.setText(V_HJH + "-" + V_CH);
							layout_hjhSelect.setEnabled(true);
							et_bh.setEnabled(false);
							et_bh.setText("邮件尾号");
							break;
						default:
							et_bh.setEnabled(true);
							tv_hjh.setText(V_HJH + "-"+ V_CH);
							layout_hjhSelect.setEnabled(true);
							break;
						}
					}
					// The success toast appears only on this path. The failure dialog resumes
					// scanning only when it is confirmed.
					canScan = true;
					mHandler.sendEmptyMessageDelayed(0, getDelayed());
					Toast.makeText(context, "货号设置成功", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		} catch (Exception e) {
			/**
    		 * 重新发送异常
    		 */
			mHandler.sendMessage(mHandler.obtainMessage(10001, e));
		}
	}
	/**
	 * The picker offers 1 to 99 for both wheels. Scanning is blocked while the picker is shown.
	 * Cancel re-enables scanning and restarts the preview with no delay; after confirm the slot
	 * request result does that.
	 */
	private void showSsdqDialog() {
		bottomDialog = new Dialog(context, R.style.BottomDialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pick_hjh, null);
		mWheelViewHj = (WheelView) contentView.findViewById(R.id.wv_hj);// 获取滚动列表控件
		mWheelViewCj = (WheelView) contentView.findViewById(R.id.wv_cj);// 获取滚动列表控件

		TextView tv_quxiao = (TextView) contentView
				.findViewById(R.id.tv_quxiao);
		tv_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissing through cancel runs the dismiss listener, which resumes scanning at
				// once.
				bottomDialog.dismiss();
			}
		});
		TextView tv_queren = (TextView) contentView
				.findViewById(R.id.tv_queren);
		tv_queren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dismiss listener is cleared first, so scanning stays off until the result of
				// setHjhAndCh is handled.
				bottomDialog.setOnDismissListener(null);
				bottomDialog.dismiss();
				// Each wheel returns one of the strings "1" to "99" from items, and this becomes
				// the new V_HJH or V_CH.
				V_HJH=mWheelViewHj.getSeletedItem();
				V_CH=mWheelViewCj.getSeletedItem();
				showFlag=7;
				showWaitingDialog("请稍等...");
			}
		});
		ArrayList<String> items = new ArrayList<>();
		for (int i = 1; i <= 99; i++) {
			items.add(i+"");
		}
		mWheelViewHj.setItems(items);// 设置数据
		mWheelViewCj.setItems(items);// 设置数据
		bottomDialog.setContentView(contentView);
		// Neither back nor an outside touch closes the picker, so only the two buttons do.
		bottomDialog.setCancelable(false);
		bottomDialog.setCanceledOnTouchOutside(false);
		ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
		// Stretches the sheet to the full screen width; the gravity setting below pins it to the
		// bottom.
		layoutParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(layoutParams);
		bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
		
		bottomDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

				canScan = true;
				mHandler.sendEmptyMessage(0);		
			}
		});
		bottomDialog.setOnShowListener(new OnShowListener() {
					
					@Override
					public void onShow(DialogInterface arg0) {
						canScan = false;
					}
		});
		bottomDialog.show();
	
	}
	
	/**
	 * A code containing "." is dropped, and the preview restarts at once without a sound. Other
	 * codes are handled only while canScan is true. When it is false the preview is not restarted
	 * here, because the pending dialog or request restarts it.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		viewfinderView.drawResultBitmap(barcode);
		code = result.getText();	
		if(code.contains(".")){
			mHandler.sendEmptyMessage(0);
		}else{
        if (canScan) {
			soundUtil.play("scanok");
			canScan = false;
			getYjxx(code);			
		}
	  }
	}

	/**
	 * Forces portrait before the camera starts. onRequestPermissionsResult also calls this method
	 * directly once the camera permission is granted.
	 */
	protected void onResume() {

		// 设置为竖屏
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		scanInit();
	}
	private void scanInit() {
		// 扫描初始化
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore surfaceCreated() won't be called, so init the camera
			// here.
			initCamera(surfaceHolder);
		} else {
			// 重头扫描
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}
	/**
	 * Stops decoding and releases the camera. handler is set to null, so continuePreview does
	 * nothing until initCamera creates a new one.
	 */
	protected void onPause() {// 当Activity不可见的时候停止扫描
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager2.get().closeDriver();
	}
	protected void onDestroy() {// 当Activity被销毁的时候释放资源
		super.onDestroy();
		// shutdownNow interrupts any request still running on the two pools before the printer and
		// sounds are released.
		mySingTheardPool.shutdownNow();
		executor.shutdownNow();
		printer.close();//关闭连接
		soundUtil.destroy();
		
	}
	/**
	 * If opening the camera throws, the method returns without a handler, so no frames are decoded
	 * until the next successful call.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager2.get().openDriver(surfaceHolder);
			CameraManager2.get().setCameraDisplayOrientation(this);//设置摄像头显示方向
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandlerYk(this, decodeFormats,
					characterSet);
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// hasSurface makes the camera open only once per surface, even if this callback repeats.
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
	 * Target of message 0. It does nothing while the camera is closed.
	 */
	public void continuePreview(){
		if (handler != null) {	
			handler.restartPreviewAndDecode();
		}
	}
	/**
	 * Reads every row from YkDb.selectAllWlgs on each call rather than from list, so rows saved in
	 * an earlier session also appear.
	 */
	private class YkAdapter extends BaseAdapter {

		 
		@Override
		public int getCount() {
			return YkDb.selectAllWlgs().size();
		}

		@Override
		public Object getItem(int position) {
			return YkDb.selectAllWlgs().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_yk, null);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_wlgs = (ImageView) convertView.findViewById(R.id.iv_wlgs_listitem_yk);
			holder.tv_hjh = (TextView) convertView.findViewById(R.id.tv_hjh_listitem_yk);
			holder.tv_sjrxm=(TextView) convertView.findViewById(R.id.tv_sjrxm_listitem_yk);
			holder.tv_phone=(TextView) convertView.findViewById(R.id.tv_phone_listitem_yk);
			holder.tv_yjhm = (TextView) convertView.findViewById(R.id.tv_yjhm_listitem_yk);
			holder.iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(YkDb.selectAllWlgs().get(position).getWlgsmc())));
			holder.tv_hjh.setText(YkDb.selectAllWlgs().get(position).getHjh());
			holder.tv_sjrxm.setText(YkDb.selectAllWlgs().get(position).getSjrxm());
			holder.tv_phone.setText(YkDb.selectAllWlgs().get(position).getPhone());
			holder.tv_yjhm.setText(YkDb.selectAllWlgs().get(position).getYjhm());
			// Each row's long-click listener carries that row's mail number to the delete menu.
			convertView.setOnLongClickListener(new YkOnItemLongClicklistener(YkDb.selectAllWlgs().get(position).getYjhm()));

			return convertView;
		}

		private class ViewHolder {
			public ImageView iv_wlgs;
			public TextView tv_hjh;
			public TextView tv_sjrxm;
			public TextView tv_phone;
			public TextView tv_yjhm;
		}
	}

	private class YkOnItemLongClicklistener implements OnLongClickListener {
		private String mYjhm;

		public YkOnItemLongClicklistener(String yjhm) {
			this.mYjhm = yjhm;
		}

		@Override
		public boolean onLongClick(View view) {
			setOperationMenu(mYjhm);
			
			// Returns false, so the long press is not marked as consumed.
			return false;
		}
	}

	/**
	 * Posts the hide request only when keyBoardIsShowing is set, and clears the flag first.
	 */
	protected void hideKeyboard() {
		if (keyBoardIsShowing) {
			keyBoardIsShowing = false;
			mHandler.sendEmptyMessage(20000);// 发送收回键盘消息
		}
	}
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds the player so the next beep plays from the start.
			mediaPlayer.seekTo(0);
		}
	};
	/**
	 * 创建正在打印时的等待框
	 */
	private void createWaitingDialogCustom() {
		waitingDialogCustom = new ProgressDialog(context);
		waitingDialogCustom.setTitle("提示");
		waitingDialogCustom.setMessage("打印中...");
		waitingDialogCustom.setIndeterminate(true);
		waitingDialogCustom.setCanceledOnTouchOutside(false);
	}
	boolean pringtFlag=false;
	AlertDialog mPermissionDialog;
	//蓝牙地址
	private String BDAddress="";
	String[] permissions = new String[]{
			Manifest.permission.CAMERA,
	};
	List<String> mPermissionList = new ArrayList<>();
	private final int mRequestCode = 100;//权限请求码
	/**
	 * 检查权限
	 * 如果没有权限，开始权限申请的能力，
	 * 如果有则不执行任何操作。
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void initPermission(){
		mPermissionList.clear();//清空没有通过的权限
		//判断哪些权限未授予
		for(int i=0;i<permissions.length;i++){
			if(ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED){
				mPermissionList.add(permissions[i]);
			}
		}
		if(mPermissionList.size()>0){
			ActivityCompat.requestPermissions(this, permissions, mRequestCode);
		}
	}
	/**
	 * If every permission is granted, onResume is called
	 * directly to open the camera. An empty result array counts as all granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(mRequestCode == requestCode){
			boolean hasPermissionDismiss = false;//有权限没有通过
			// A single denied entry is enough to show the settings prompt instead of reopening the
			// camera.
			for(int i=0;i<grantResults.length;i++){
				if(grantResults[i]==PackageManager.PERMISSION_DENIED){
					hasPermissionDismiss=true;
				}
			}
			if(hasPermissionDismiss){//如果有没有被允许的权限
				showPermissionDialog();
			}else{
				//全部允许，重新打开摄像头
				this.onResume();
			}
		}
	}
	private void showPermissionDialog() {
		// The dialog is built once and reused. "设置" opens the permission settings through JKUtil
		// and finishes this screen; "取消" only closes the prompt.
		if(mPermissionDialog==null){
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
	/**
	 * Converts the stored YKDELAYED seconds to milliseconds. For example, "3" gives 3000 ms, while
	 * empty or non-digit text such as "1.5" gives 2000 ms.
	 */
	private long getDelayed() {
		if(!TextUtils.isEmpty(Constant.myYyztPubProperty.getValue(Constant.YKDELAYED))
				&&TextUtils.isDigitsOnly(Constant.myYyztPubProperty.getValue(Constant.YKDELAYED))){
			return Integer.parseInt(Constant.myYyztPubProperty.getValue(Constant.YKDELAYED))*1000;
		}else{
			return 2000;
		}
	}
}
