/*
 * BaseActivity is the base activity that funnels barcode input from several sources into one hook,
 * callbackScan, which subclasses override. The sources are broadcast intents, scan keys on certain
 * device models driving a hardware controller, a Bluetooth serial reader, a ScanManager on msm8610
 * and a camera capture activity. Most paths share the mIsScanDone gate, so a scan is handled only
 * while it is open and further scans are dropped until it reopens. If callbackScan returns true,
 * the gate stays closed until showDialog's background work posts message 10000. Receivers are
 * registered in onCreate or onResume and removed in onPause or onDestroy, with b_register tracking
 * which state applies. The class also builds a footer button bar with an overflow dialog and runs
 * progress-dialog tasks off the main thread.
 */
package com.welvotec.yjdtzt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.device.ScanManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.barcode.Scanner;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.gtffa.GtffaActivity;
import com.welvotec.gtffa.db.DbModel;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.zxing.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 述：系统继承的基类
 */
@SuppressLint("NewApi")
public class BaseActivity extends GtffaActivity {
	// 活动管理器
	private static List<Activity> activityList = new LinkedList<Activity>(); // 管理打开的activity
	// 向容器中添加活动
	public static void addActivity(Activity activity) {
		// Activities are appended in registration order, and exitallActivity finishes them in that
		// same order.
		activityList.add(activity);
	}
	// 销毁所有活动
	public static void exitallActivity() {
		// The list is not cleared, so a second call calls finish again on the same activities.
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	/*****************************************************************************************************************************
	 * 述：系统扫描枪
	 ****************************************************************************************************************************/
	private Boolean mIsScanDone = true;		// 只接受一次扫描信号,因为有时候在添加或修改界面不小心多次扫描形成两条一样的数据,所以要在这里限制做一次就得释放,不能重复,不然有的机器一用就是个循环
	/**
	 * Holds the last callbackScan result. True means the subclass started follow-up work, so the
	 * gate stays closed until mHandler's 10000 case reopens it.
	 */
	private Boolean mIsShowDialog = false;
	/**
	 * 描述：新大陆扫描侦听
	 */
	private BroadcastReceiver mReceiver;
	/**
	 * Registered with priority 1001 and paired with abortBroadcast in mReceiver, so an ordered
	 * SIMSCAN broadcast stops here before lower-priority receivers.
	 */
	private IntentFilter mFilter;
	/**
	 * 蓝牙扫描广播
	 */
	private ScanBroadcastReceiver sanBroadcast = new ScanBroadcastReceiver();
	/**
	 * 描述：扫描播放提示音
	 */
	private MediaPlayer mmediaplayer;
	/**
	 * g_sound gates the scan_ok sound in mediaPlayer(). ScanBroadcastReceiver plays that sound
	 * only when mIsScanPlay is true and resets mIsScanPlay to false after every handled scan.
	 */
	private boolean g_sound = true;
	private boolean mIsScanPlay = false;
	/**
	 * 描述：扫描注册状态,防止多次注册时候其他人实例化类时候,会广播多次出现多次重复注册
	 */
	boolean b_register = false;
	/**
	 * 描述：英谱
	 */
	private IntentFilter intentFilter = null;
	private IntentFilter speckFilter = null;
	/**
	 * 描述：掌中交科版
	 */
	HadwareControll barControll = new HadwareControll();
	/**
	 * Given to barControll as its m_handler, so the hardware scan head delivers decoded text here
	 * as what 10 messages.
	 */
	public Handler mMainHandler = new MainHandler();
	/**
	 * Beep player prepared by initBeepSound. It stays null when loading fails, and playBeepSound
	 * then stays silent.
	 */
	protected MediaPlayer mediaPlayer = null;
	private BroadcastReceiver mKjbReceiver;
	private IntentFilter mKjbFilter;
	/**
	 * 描述：urovo
	 */
	private ScanManager urovoScanManager;
	/**
	 * Single-stream pool, so a new scan sound cuts off one that is still playing. soundid is the
	 * sample that initScan loads.
	 */
	private SoundPool soundpool = null;
	private int soundid;
	private String barcodeStr;

	/**
	 * 描述：海信
	 */
	public static final int MESSAGE_STATE_CHANGE 	= 1;
	public static final int MESSAGE_READ         	= 2;
	public static final int MESSAGE_WRITE        	= 3;
	public static final int MESSAGE_DEVICE_NAME  	= 4;
	public static final int MESSAGE_TOAST        	= 5;

	public static final String DEVICE_NAME 			= "device_name";
	public static final String TOAST 				= "toast";

	/**
	 * Request codes checked in onActivityResult. Code 10, used by getSoftScan, is the camera scan
	 * result.
	 */
	private static final int REQUEST_CONNECT_DEVICE = 201;
	public static final int REQUEST_CAPTURE_BT 		= 101;
	private static final int REQUEST_ENABLE_BT 		= 2;

	private BluetoothAdapter mBluetoothAdapter 	= null;
	private BluetoothService mService 			= null;
	private StringBuffer mOutStringBuffer;
	/**
	 * Static, so once a device has been picked, later setupChat calls in any activity reconnect to
	 * it without showing the device list again.
	 */
	private static String lastdevice			= "";
	private boolean mIsConnect 					= false;
	private boolean mIsReturnOk 				= true;

	private static final String SCAN_ACTION = "urovo.rcv.message";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes at most the first three characters of the release string: "4.4.2" gives 4.4 and
		// "10" gives 10.0. A prefix that is not a number makes Float.valueOf throw.
		String release = String.valueOf(android.os.Build.VERSION.RELEASE);
		fv = Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
		// The comparison is between float and double. For "2.3.7", fv is 2.3f (2.2999999…), which
		// is not greater than 2.3, so only releases above 2.3 get the policies.
		if (fv > 2.3) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.detectDiskReads().detectDiskWrites().detectNetwork()
			.penaltyLog().build());
			// penaltyDeath ends the process as soon as a leaked SQLite cursor or database is
			// detected, on top of the logging.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
			.build());
		}
		// 描述： 新大陆扫描侦听
		if (b_register == false) {
			// Registers two receivers: sanBroadcast for ACTION_BAR_SCAN, which the Bluetooth
			// handler below also sends, and an anonymous receiver for the SIMSCAN action.
			intentFilter = new IntentFilter();
			intentFilter.addAction("ACTION_BAR_SCAN");
			this.registerReceiver(sanBroadcast, intentFilter);
			mFilter = new IntentFilter("com.sim.action.SIMSCAN");
			mFilter.setPriority(1001);
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Log.d("新大陆扫描", "收到扫描广播。");
					abortBroadcast();
					// A broadcast without the "value" extra yields null, and the length call then
					// throws inside the receiver.
					String lValue = intent.getStringExtra("value");
					Log.d("新大陆扫描", "lValue=" + lValue);
					if (lValue.length() > 0) {
						StaticFuncs.playScanSound();
						// This path neither checks nor closes the gate before calling
						// callbackScan. It only reopens the gate when the callback returned false.
						mIsShowDialog = callbackScan(lValue);
					}

					if (mIsShowDialog == false) {
						synchronized (mIsScanDone) {
							Log.d("KKKK", "onPostExecute mIsScanDone="
									+ mIsScanDone);
							mIsScanDone = true;
						}
					}
				}
			};
			this.registerReceiver(mReceiver, mFilter);
			// Set here so the onResume that follows onCreate does not register the same receivers
			// a second time.
			b_register = true;
		}
		mediaPlayerInit();
		// For these four model strings, and only when B_ISGBSM is false, the hardware scan head is
		// opened, its messages are routed to mMainHandler, the key broadcast is listened for and
		// the beep is loaded.
		if ((android.os.Build.MODEL.equals("my_android")
				|| android.os.Build.MODEL.equals("Android")
				|| android.os.Build.MODEL.equals("A4_PLUS") || android.os.Build.MODEL.equals("Android TD"))
				&& !Constant.B_ISGBSM) {
			barControll.Open();
			barControll.m_handler = mMainHandler;
			registerReceiver(_keyReceiver, new IntentFilter("com.idatachina.SCANKEYEVENT"));
			initBeepSound();
		}
		// With no adapter the msm8610 setup is skipped here, but onResume still runs initScan on
		// that model because urovoScanManager is null.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mService 	= null;

		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
		}
		else {
			if (android.os.Build.MODEL.equals("msm8610")) {
				initScan();
				urovoScanManager.switchOutputMode(0);//0是广播模式，1是输入框模式
			}
		}
	}
	/**
	 * Opens the scanner and loads the sound sample. The returned soundid is what urovoScanReceiver
	 * plays on every scan.
	 */
	private void initScan() {
		urovoScanManager = new ScanManager();
		urovoScanManager.openScanner();
		soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
		soundid = soundpool.load("/etc/Scan_new.ogg", 1);
	}
	/*****************************************************************************************************************************
	 * 述：蓝牙扫描枪连接。
	 *****************************************************************************************************************************/
	private void setupChat() {
		// Each call builds a new BluetoothService reporting to mBlueHandler, so any earlier
		// service instance is replaced.
		mService = new BluetoothService(this, mBlueHandler);
		mOutStringBuffer = new StringBuffer("");
		Log.d("KKKK", "lastdevice="+lastdevice);
		//判断是否连接过蓝牙扫描枪，没有则需要连接蓝牙扫描枪
		if (lastdevice.length()>0) {
			//判断是否开启蓝牙扫描功能
			if (Constant.mPubProperty.getSystem("SCAN_BLUETSCAN").equals("TRUE")) {
				// Reconnects only when the system property SCAN_BLUETSCAN is exactly "TRUE".
				// Otherwise nothing connects and no device list is shown.
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(lastdevice);
				mService.connect(device);		//虽然蓝牙打开了，但是蓝牙设备并没有连接上。
				mIsConnect = true;
				Log.d("KKKK", "mIsConnect = true");
			}
		}
		else {
			// No remembered device. The list activity's result arrives in onActivityResult under
			// REQUEST_CONNECT_DEVICE, which stores the address and connects.
			Intent serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
		}
	}
	/**
	 * Only the first call creates the player. On IOException the player is reset to null rather
	 * than left half-initialised.
	 */
	private void initBeepSound() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				if (mediaPlayer != null) {
					mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),file.getLength());
					file.close();
					mediaPlayer.prepare();
				}

			}
			catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}
	/**
	 * MediaPlayer.create returns an already prepared player, so start() in mediaPlayer() can run
	 * without a prepare call.
	 */
	private void mediaPlayerInit() {
		mmediaplayer = new MediaPlayer();// 不要缺省new 这步
		mmediaplayer = MediaPlayer.create(BaseActivity.this, R.raw.scan_ok);
		mmediaplayer.setLooping(false);
	}
	/**
	 * Plays the scan_ok sound from its current position, and only while g_sound is true.
	 */
	private void mediaPlayer() {
		if (g_sound) {
			mmediaplayer.start();
		}
	}
	/**
	 * Once released, mmediaplayer cannot be started again; onDestroy calls this as the final step.
	 */
	private void mediaPlayerfinish() {
		mmediaplayer.stop();
		mmediaplayer.release();
	}
	/**
	 * 描述：扫描广播
	 */
	public class ScanBroadcastReceiver extends BroadcastReceiver {
		/**
		 * With non-empty EXTRA_SCAN_DATA and the gate open, this closes the gate, passes the text
		 * to callbackScan and reopens the gate only if that returned false. When the gate is
		 * already closed, the scan is dropped. Empty text or any other action just reopens the
		 * gate.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("KKKK", "11111");
			String action = intent.getAction();
			Log.d("KKKK", "action=" + action);
			if (action.equals("ACTION_BAR_SCAN")) {
				// A missing EXTRA_SCAN_DATA extra gives null, and the length check below then
				// throws.
				String text = intent.getStringExtra("EXTRA_SCAN_DATA");
				Log.d("KKKK", "text=" + text);
				if (text.length() > 0) {
					if (mIsScanDone) {
						mIsScanDone = false;		// 扫描指定后就锁定,处理完成后,才可以再次扫描
						if ((android.os.Build.MODEL.equals("my_android")
								|| android.os.Build.MODEL.equals("Android")
								|| android.os.Build.MODEL.equals("A4_PLUS") || android.os.Build.MODEL.equals("Android TD"))
								&& Constant.B_ISGBSM) {
							Log.d("KKKK", "111111");
						}

						mIsShowDialog = callbackScan(text);
						if (mIsScanPlay) {
							mediaPlayer();
							mIsScanPlay = false;
						}
						mIsScanPlay = false;
						if (mIsShowDialog == false) {
							synchronized (mIsScanDone) {
								Log.d("KKKK", "onReceive mIsScanDone="
										+ mIsScanDone);
								mIsScanDone = true;
							}
						}

					}
				}
				else {
					synchronized (mIsScanDone) {
						Log.d("KKKK", "onReceive mIsScanDone="
								+ mIsScanDone);
						mIsScanDone = true;
					}
				}
			}
			else {
				synchronized (mIsScanDone) {
					Log.d("KKKK", "onReceive mIsScanDone="
							+ mIsScanDone);
					mIsScanDone = true;
				}
			}
		}
	}

	/*****************************************************************************************************************************
	 * 述：系统底部按钮栏布局。
	 *****************************************************************************************************************************/
	private LinearLayout mFootLayout = null;
	private AlertDialog mMenuDialog = null;
	/**
	 * Lets a subclass supply its own footer. Without it, addFootButton looks up R.id.foot on first
	 * use and returns silently if that is absent too.
	 */
	protected void setFootLayout(LinearLayout layout) {
		mFootLayout = layout;
	}
	protected void addFootButton(String[] text) {
		addFootButton(text, null, null);
	}
	protected void addFootButton(String[] text, int[] imgid) {
		addFootButton(text, imgid, null);
	}
	protected void addFootButton(String[] text, View.OnClickListener[] listener) {
		addFootButton(text, null, listener);
	}
	/**
	 * One LayoutParams object shared by every footer child and by the overflow dialog layout.
	 * Weight 1 splits the footer width equally, so a change to it affects all of them.
	 */
	LinearLayout.LayoutParams fill_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);	// 线性布局参数对象
	/**
	 * Shows at most three items, then an overflow item. Example: five texts produce buttons for
	 * indices 0 to 2 plus a "..." item whose dialog lists indices 3 and 4. Each call appends views
	 * without removing earlier ones.
	 */
	protected void addFootButton(String[] text, int[] imgid, View.OnClickListener[] listener) {
		if (mFootLayout==null) {
			mFootLayout = (LinearLayout)findViewById(R.id.foot);
		}
		if (mFootLayout==null) {
			return;
		}
		if (text==null || text.length==0) {
			return;
		}
		fill_param.weight = 1;
		fill_param.setMargins(0, 0, 0, 0);
		mFootLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Text-only buttons when no icons are given. Otherwise each item is an icon above a label,
		// and imgid needs an entry for every shown index or the lookup throws.
		if (imgid==null || imgid.length==0) {
			int count = text.length;
			if (count>3) {	// 超出统一转换为更多
				count = 3;
			}
			for (int i=0; i<count; i++) {
				Button btn = new Button(BaseActivity.this);
				btn.setLayoutParams(fill_param);
				btn.setTextSize(20);
				btn.setTextColor(Color.BLACK);
				btn.setEllipsize(TruncateAt.valueOf("END"));
				btn.setGravity(Gravity.CENTER);
				btn.setSingleLine(true);
				btn.setText(text[i]);
				// The listener array may be shorter than text or hold nulls. Such items get no
				// click handler.
				if (listener!=null && listener.length>i && listener[i]!=null) {
					btn.setOnClickListener(listener[i]);
				}
				mFootLayout.addView(btn, fill_param);
			}
			if (text.length>3) {
				Button btn = new Button(BaseActivity.this);
				btn.setLayoutParams(fill_param);
				btn.setTextSize(20);
				btn.setTextColor(Color.BLACK);
				btn.setEllipsize(TruncateAt.valueOf("END"));
				btn.setGravity(Gravity.CENTER);
				btn.setSingleLine(true);
				btn.setText("...");
				// The listener gets the full arrays because the overflow dialog starts reading
				// them at index 3.
				btn.setOnClickListener(new MoreClickListener(text, imgid, listener));
				mFootLayout.addView(btn, fill_param);
			}
		}
		else {
			int count = text.length;
			if (count>3) {	// 超出统一转换为更多
				count = 3;
			}
			for (int i=0; i<count; i++) {
				LinearLayout vlayout = new LinearLayout(BaseActivity.this);
				ImageView iv = new ImageView(BaseActivity.this);
				TextView tv = new TextView(BaseActivity.this);
				vlayout.setLayoutParams(fill_param);
				vlayout.setOrientation(LinearLayout.VERTICAL);
				// Icons are fixed at 30 by 30 pixels and centred in their column.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30);
				lp.gravity = Gravity.CENTER;		// 布局对齐
				iv.setLayoutParams(lp);
				iv.setBackgroundResource(imgid[i]); // 设置图片
				tv.setTextColor(Color.WHITE);
				tv.setEllipsize(TruncateAt.valueOf("END"));
				tv.setGravity(Gravity.CENTER);		// 文字居中
				tv.setSingleLine(true);				// 设置文字单行
				tv.setText(text[i]);
				if (listener!=null && listener.length>i && listener[i]!=null) {
					iv.setOnClickListener(listener[i]);
					tv.setOnClickListener(listener[i]);
				}
				vlayout.addView(iv);
				vlayout.addView(tv);
				mFootLayout.addView(vlayout);

			}
			if (text.length>3) {
				LinearLayout vlayout = new LinearLayout(BaseActivity.this);
				ImageView iv = new ImageView(BaseActivity.this);
				TextView tv = new TextView(BaseActivity.this);
				vlayout.setLayoutParams(fill_param);
				vlayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30);
				lp.gravity = Gravity.CENTER;		// 布局对齐
				iv.setLayoutParams(lp);
				iv.setBackgroundResource(R.drawable.menu_more); // 设置图片
				tv.setTextColor(Color.WHITE);
				tv.setEllipsize(TruncateAt.valueOf("END"));
				tv.setGravity(Gravity.CENTER);		// 文字居中
				tv.setSingleLine(true);				// 设置文字单行
				tv.setText("更多");
				iv.setOnClickListener(new MoreClickListener(text, imgid, listener));
				tv.setOnClickListener(new MoreClickListener(text, imgid, listener));
				vlayout.addView(iv);
				vlayout.addView(tv);
				mFootLayout.addView(vlayout);
			}
		}
	}
	/**
	 * The dialog is built on the first click and cached in the activity-wide mMenuDialog.
	 * Whichever overflow item is clicked first therefore fixes the dialog contents for every later
	 * click.
	 */
	private class MoreClickListener implements View.OnClickListener {
		private String[] text;
		private int[] imgid;
		private View.OnClickListener[] listener;

		public MoreClickListener(String[] text, int[] imgid,
				View.OnClickListener[] listener) {
			this.text = text;
			this.imgid = imgid;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			if (mMenuDialog == null) {
				mMenuDialog = new AlertDialog.Builder(BaseActivity.this)
				.create();
				mMenuDialog.setTitle("请选择");
				LinearLayout vlayout = new LinearLayout(
						BaseActivity.this);
				vlayout.setLayoutParams(fill_param);
				vlayout.setOrientation(LinearLayout.VERTICAL);
				// The clicked view picks the layout: a Button means the text-only footer, while
				// the ImageView or TextView of the icon footer builds icon rows.
				if (v instanceof Button) {
					for (int i = 3; i < text.length; i++) {
						Button btn = new Button(BaseActivity.this);
						btn.setTextSize(20);
						btn.setTextColor(Color.WHITE);
						btn.setEllipsize(TruncateAt.valueOf("END"));
						btn.setGravity(Gravity.CENTER);
						btn.setSingleLine(true);
						btn.setText(text[i]);
						if (listener != null && listener.length > i && listener[i] != null) {
							btn.setOnClickListener(listener[i]);
						}
						vlayout.addView(btn);
					}
				}
				else {
					for (int i = 3; i < text.length; i++) {
						LinearLayout hlayout = new LinearLayout(BaseActivity.this);
						ImageView iv = new ImageView(BaseActivity.this);
						TextView tv = new TextView(BaseActivity.this);
						hlayout.setLayoutParams(fill_param);
						hlayout.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.LEFT;
						iv.setLayoutParams(lp);
						iv.setBackgroundResource(imgid[i]);
						lp.gravity = Gravity.CENTER_VERTICAL;
						lp.leftMargin = 20;
						tv.setLayoutParams(lp);
						tv.setTextColor(Color.WHITE);
						tv.setEllipsize(TruncateAt.valueOf("END"));
						tv.setGravity(Gravity.CENTER); // 文字居中
						tv.setSingleLine(true); // 设置文字单行
						tv.setText(text[i]);
						if (listener != null && listener.length > i && listener[i] != null) {
							iv.setOnClickListener(listener[i]);
							tv.setOnClickListener(listener[i]);
						}
						hlayout.addView(iv);
						hlayout.addView(tv);
						vlayout.addView(hlayout);
					}
				}
				mMenuDialog.setView(vlayout);
			}
			mMenuDialog.show();
		}
	}
	/**
	 * Both branches call setupChat, so the service is rebuilt whatever its state. The adapter must
	 * be non-null, which onCreate leaves true only on devices with Bluetooth.
	 */
	public void startBluetoothSaomiao() {
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}
		else {
			// 状态 0 表示服务尚未连接
			if (mService != null && mService.getState() == BluetoothService.STATE_NONE) {
				Log.d("KKKK", "not null");
				setupChat();
			}
			else {
				Log.d("KKKK", "setupChat");
				setupChat();
			}
		}
	}
	/*****************************************************************************************************************************
	 * 掌中交通小屏机 keyUp 与 keyDown 处理。
	 *****************************************************************************************************************************/
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		// On the listed models, releasing key 139, 140 or 141 stops the scan head, reopens the
		// gate and consumes the event. Unlike onKeyDown, this runs even when B_ISGBSM is true.
		boolean _return_result = true;
		Log.d("KKK", keyEvent.getScanCode() + ">onKeyUp>>>>>>>>>>>>>>>>" + keyCode);
		Log.d("KKK", android.os.Build.MODEL);


		if (android.os.Build.MODEL.equals("my_android")
				|| android.os.Build.MODEL.equals("Android")
				|| android.os.Build.MODEL.equals("A4_PLUS") || android.os.Build.MODEL.equals("Android TD")) {

			Log.d("KKK", keyEvent.getScanCode() + ">onKeyUp>>>>>>>>>>>>>>>>" + keyCode);
			Log.d("KKK", "SFDM="
					+ Constant.mPubProperty.getSystem("SFDM"));
			if (keyCode == 139 || keyCode == 140 || keyCode == 141) {
				synchronized (mIsScanDone) {
					Log.d("KKKK", "onKeyUp mIsScanDone=" + mIsScanDone);
				}
				barControll.scan_stop();
				mIsScanDone = true;
				return _return_result;
			}
		}
		_return_result = super.onKeyUp(keyCode, keyEvent);
		return _return_result;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// On the listed models with B_ISGBSM true, every key press returns false here without
		// reaching super.onKeyDown.
		boolean _return_result = false;
		if (android.os.Build.MODEL.equals("my_android")
				|| android.os.Build.MODEL.equals("Android")
				|| android.os.Build.MODEL.equals("A4_PLUS") || android.os.Build.MODEL.equals("Android TD")) {
			Log.d("KKK", "onKeyDownKKKKKKKKKKKKKKKKKKkkk" + keyCode);
			if (Constant.B_ISGBSM == true) {
				return _return_result;
			}
			// Only the first press starts a scan, not auto-repeats. The gate is closed here
			// because MainHandler accepts a result only while it is closed.
			if (keyEvent.getRepeatCount() == 0) {
				if (keyCode == 139 || keyCode == 140 || keyCode == 141) {
					barControll.scan_start();
					mIsScanDone = false;
					return _return_result;
				}
			}
		}
		_return_result = super.onKeyDown(keyCode, keyEvent);
		return _return_result;
	}
	private BroadcastReceiver _keyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.idatachina.SCANKEYEVENT")) {
				String key_action = intent.getStringExtra("action");
				String key_code = intent.getStringExtra("code");
				if (key_code.compareTo("139") == 0 || key_code.compareTo("140") == 0
						|| key_code.compareTo("141") == 0
						|| key_code.compareTo("KEYCODE_F9") == 0
						|| key_code.compareTo("KEYCODE_F10") == 0
						|| key_code.compareTo("KEYCODE_F11") == 0) {
					if (!key_action.equals("down")) {
					}

				}
			}
		}
	};
	/**
	 * ReadSCAAuto runs on the worker thread, and the result is filtered and dispatched on the main
	 * thread in onPostExecute.
	 */
	class ScanThread extends AsyncTask<String,Integer,String> {
		String barcode = "";
		@Override
		protected String doInBackground(String... params) {
			barcode = Scanner.ReadSCAAuto();
			Log.d("KKK", "barcode=" + barcode);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (barcode.length()>0) {
				// Keeps only non-negative bytes, that is ASCII, that are not whitespace. For
				// example, "AB 12\r\n" becomes "AB12", and multi-byte characters are dropped
				// entirely.
				byte[] barr = barcode.getBytes();
				barcode = "";
				for (int i=0; i<barr.length; i++) {
					if (barr[i]>=0) {
						if (!Character.isWhitespace(barr[i])) {
							barcode = barcode + (char)barr[i];
						}
					}
				}
				if (barcode.length()>0) {
					StaticFuncs.playScanSound();
					mIsShowDialog = callbackScan(barcode);
				}

				if (mIsShowDialog == false) {
					synchronized (mIsScanDone) {
						Log.d("KKKK", "onPostExecute mIsScanDone="
								+ mIsScanDone);
						mIsScanDone = true;
					}
				}
			}
			else {
				synchronized (mIsScanDone) {
					Log.d("KKKK", "onPostExecute mIsScanDone="
							+ mIsScanDone);
					mIsScanDone = true;
				}
			}
			Log.e("GtActivity", "Scan error!");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// On msm8610 the receiver is registered on every resume to match the unregister in
		// onPause, and the scanner is recreated if onCreate skipped it.
		if (Build.MODEL.equals("msm8610")) {
			if (urovoScanManager == null) {
				initScan();
			}
			IntentFilter filter = new IntentFilter ();
			filter.addAction (SCAN_ACTION);
			registerReceiver (urovoScanReceiver, filter );

		}
		Log.d("KKKK", "onResume");
		// Re-registers what onPause removed. After onCreate this is skipped because onCreate
		// already set b_register.
		if (b_register == false) {
			intentFilter = new IntentFilter();
			intentFilter.addAction("ACTION_BAR_SCAN");
			this.registerReceiver(sanBroadcast, intentFilter);
			Log.d("QQQQ", "11111");
			this.registerReceiver(mReceiver, mFilter);

			if ((android.os.Build.MODEL.equals("my_android")
					|| android.os.Build.MODEL.equals("Android")
					|| android.os.Build.MODEL.equals("A4_PLUS") || android.os.Build.MODEL
					.equals("Android TD")) && !Constant.B_ISGBSM) {
				barControll.Open();		// 启动掌中交通设备的扫描头。
				barControll.m_handler = mMainHandler;
				registerReceiver(_keyReceiver, new IntentFilter("com.idatachina.SCANKEYEVENT"));
				initBeepSound();
			}
			b_register = true;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("KKKK", "onPause");
		// Stops any decode in progress so the scanner does not keep firing while the activity is
		// paused.
		if (Build.MODEL.equals("msm8610")) {
			if (urovoScanManager != null) {
				urovoScanManager.stopDecode();
			}
			unregisterReceiver(urovoScanReceiver);
		}
		// Stopping the Bluetooth service drops the connection. onResume does not reconnect; that
		// needs another startBluetoothSaomiao call.
		if (b_register == true) {
			if ((android.os.Build.MODEL.equals("my_android")
					|| android.os.Build.MODEL.equals("Android")
					|| android.os.Build.MODEL.equals("A4_PLUS") || android.os.Build.MODEL
					.equals("Android TD")) && !Constant.B_ISGBSM) {
				barControll.Close();
				barControll.m_handler = null;
				unregisterReceiver(_keyReceiver);
			}
			this.unregisterReceiver(sanBroadcast);
			this.unregisterReceiver(mReceiver);
			if (mService!=null) {
				mService.stop();
			}
			b_register = false;
		}

	}
	@Override
	protected void onDestroy() {
		Log.d("KKKK", "onDestroy");
		if (android.os.Build.MODEL.equals("my_android")
				|| android.os.Build.MODEL.equals("Android")
				|| android.os.Build.MODEL.equals("A4_PLUS") || android.os.Build.MODEL.equals("Android TD")) {
			mKjbReceiver = null;
			mKjbFilter = null;
		}
		// After a normal onPause, b_register is already false, so this branch releases both
		// players. The else branch covers destruction without a prior onPause unregister.
		if (b_register == false) {
			mediaPlayerfinish();
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			super.onDestroy();
		}
		else {
			this.unregisterReceiver(sanBroadcast);
			this.unregisterReceiver(mReceiver);
			if (mService!=null) {
				mService.stop();
			}
			b_register = false;
			// When B_ISGBSM is true, mmediaplayer is left unreleased on this path.
			if (Constant.B_ISGBSM == false) {
				mediaPlayerfinish();
			}
			// Any later send to mHandler, such as showDialog's background thread finishing, throws
			// once it is null.
			mHandler = null;
			super.onDestroy();
		}
	}
	/*****************************************************************************************************************************
	 * 述：未选择蓝牙设备返回时的回调接口
	 *****************************************************************************************************************************/
	private ReturnCallback mCallback = null;

	/**
	 * The callback runs when the device list returns without RESULT_OK, after mIsReturnOk is
	 * cleared.
	 */
	public void setCallback(ReturnCallback callback) {
		this.mCallback = callback;
	}

	public interface ReturnCallback {
		public void returnCallback();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CAPTURE_BT:
			if (resultCode == Activity.RESULT_OK && data!=null) {
				// The camera's "data" extra is a thumbnail bitmap. It is saved as a JPEG at
				// quality 100 in yzhdImage on external storage, named with
				// System.currentTimeMillis().
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				File file = new File(Environment.getExternalStorageDirectory() + "/yzhdImage/");
				file.mkdirs();// 创建文件夹
				String fileName = Environment.getExternalStorageDirectory() + "/yzhdImage/" + System.currentTimeMillis() + ".jpg";
				try {
					FileOutputStream fos = new FileOutputStream(fileName);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
					Toast.makeText(getApplicationContext(),"照片已保存到："+fileName, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			Log.d("KKKK", "KKKK=" + resultCode);
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				lastdevice = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				Log.d("KKKK", "lastdevice11111=" + lastdevice);
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(lastdevice);
				mService.connect(device);
				mIsConnect = true;
			}
			else {
				mIsReturnOk = false;
				if (mCallback != null) {
					mCallback.returnCallback();
				}
			}
			break;
		case 10:
			if (resultCode == Activity.RESULT_OK) {
				//获取解析
				Bundle bundle = data.getExtras();
				// A camera scan goes straight to callbackScan, bypassing the gate, and its return
				// value is ignored.
				callbackScan(bundle.getString("SCANSTRING"));
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 延时任务完成后在主线程回调,具体用法请参考子类实现
	 */
	protected void doReturnMethod() {
	}
	/**
	 * 延时执行模式
	 */
	protected void doTimeMethod() {
	}
	/**
	 * 扫描结果回调,具体用法请参考子类实现
	 */
	protected boolean callbackScan(String code) {
		// The default false reopens the gate at once. A subclass returns true when it has started
		// work via showDialog and wants further scans held until that work ends.
		return false;
	}

	/**
	 * 显示进度框,并在后台线程执行 doTimeMethod
	 *
	 * @param title
	 *            进度框标题
	 * @param msg
	 *            进度框内容信息
	 */
	private ProgressDialog mpDialog;
	/**
	 * Each call replaces mpDialog. doTimeMethod runs on a new thread, then message 10000 brings
	 * control back to mHandler on the main thread, which calls doReturnMethod and dismisses the
	 * dialog.
	 */
	protected void showDialog(String title, String msg) {
		mpDialog = ProgressDialog.show(this, title, msg);
		new Thread(new Runnable() {
			@Override
			public void run() {
				doTimeMethod();
				mHandler.sendEmptyMessage(10000);
			}
		}).start();
	}
	/**
	 * Does nothing when showDialog has never been called. Otherwise it dismisses the most recent
	 * dialog.
	 */
	protected void setDialog() {
		if (mpDialog != null) {
			mpDialog.dismiss();
		}
	}
	protected void setMessage(String message) {
		if (mpDialog != null) {
			mpDialog.setMessage(message);
		}
	}
	/**
	 * Handles what 10 messages from barControll, filtering the text the same way ScanThread does.
	 * The callback runs only while the gate is closed, which is the state onKeyDown leaves it in.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				String barcode = msg.obj.toString();// 获取编码
				if (barcode.length() > 0) {
					byte[] barr = barcode.getBytes();
					barcode = "";
					for (int i = 0; i < barr.length; i++) {
						if (barr[i] >= 0) {
							if (!Character.isWhitespace(barr[i])) {
								barcode = barcode + (char) barr[i];
							}
						}
					}
					if (barcode.length() > 0) {

						synchronized (mIsScanDone) {
							if (mIsScanDone==false) {
								Log.d("KKKK", "barcode=" + barcode);
								mIsShowDialog = callbackScan(barcode);
								playBeepSound();
								// On this path the gate reopens right after callbackScan, whatever
								// it returns, so mIsShowDialog does not hold it closed here.
								mIsScanDone = true;
							}

						}
					}

					if (mIsShowDialog == false) {
						synchronized (mIsScanDone) {
							Log.d("KKKK",
									"onPostExecute mIsScanDone="
											+ mIsScanDone);
							mIsScanDone = true;
						}
					}
				}
				else {
					synchronized (mIsScanDone) {
						Log.d("KKKK", "onPostExecute mIsScanDone="
								+ mIsScanDone);
						mIsScanDone = true;
					}
				}
				break;
			}
		}
	}

	private void playBeepSound() {
		Log.d("KKKK", "dddd");
		if (mediaPlayer != null) {
			mediaPlayer.start();// 声音的播放
			Log.d("KKKK", "fffff");
		}
	}
	/**
	 * Four items with ids 1 to 4 in group 0. Returning true makes the menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "拨号").setIcon(android.R.drawable.ic_menu_call);
		menu.add(0, 2, 1, "短信").setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, 3, 1, "拍照").setIcon(android.R.drawable.ic_menu_camera);
		menu.add(0, 4, 1, "查找监控点").setIcon(android.R.drawable.ic_menu_compass);
		return true; // 放回true，才显示我们菜单
	}
	/**
	 * Result code 10 is read back in onActivityResult as the SCANSTRING extra.
	 */
	protected void getSoftScan() {
		Intent i = new Intent(GtApplication.getInstance(),CaptureActivity.class);
		startActivityForResult(i,10);
	}
	/**
	 * Holds Bluetooth text received since the last line ending, carrying partial codes across
	 * MESSAGE_READ messages.
	 */
	public String ReadMessage = "";
	Handler mBlueHandler 	= new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				break;
			case MESSAGE_WRITE:
				break;
			case MESSAGE_READ:
				byte[] readBuf	=  (byte[]) msg.obj;
				// Decodes only the first arg1 bytes, using the platform default charset.
				String readMessage = new String(readBuf, 0, msg.arg1);
				Log.d("KKKK", "readMessage="+readMessage);
				// Trace: with an empty buffer, the chunk "123\r\n456" has i=3, so "123" is
				// broadcast and the buffer becomes "456". The next chunk "78\n" then broadcasts
				// "45678" and leaves the buffer empty. Only the first line ending in a chunk is
				// split on.
				int i = readMessage.indexOf("\r\n");
				if (i==-1) {
					i = readMessage.indexOf("\n");
					if (i==-1) {
						ReadMessage = ReadMessage + readMessage;
					}
					else {
						if (Constant.mPubProperty.getSystem("SCAN_BLUETSCAN").equals("TRUE")) {
							ReadMessage = ReadMessage + readMessage.substring(0,i);
							Intent intent = new Intent();
							intent.setAction("ACTION_BAR_SCAN");
							intent.putExtra("EXTRA_SCAN_DATA",ReadMessage);
							// The broadcast reaches sanBroadcast while it is registered, so
							// Bluetooth scans pass through the same gate as other broadcast scans.
							sendBroadcast(intent);
						}
						// Text before the line ending is discarded when SCAN_BLUETSCAN is not
						// TRUE, but the remainder is still kept for the next chunk.
						ReadMessage = readMessage.substring(i + 1);
					}

				}
				else {
					if (Constant.mPubProperty.getSystem("SCAN_BLUETSCAN").equals("TRUE")) {
						ReadMessage = ReadMessage + readMessage.substring(0,i);
						Intent intent = new Intent();
						intent.setAction("ACTION_BAR_SCAN");
						intent.putExtra("EXTRA_SCAN_DATA",ReadMessage);
						sendBroadcast(intent);
					}
					ReadMessage = readMessage.substring(i + 2);
				}

				break;
			case MESSAGE_DEVICE_NAME:
				break;
			}
		}
	};
	private BroadcastReceiver urovoScanReceiver = new BroadcastReceiver () {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The sound plays before the payload is checked, so empty scans beep as well.
			soundpool.play(soundid, 1, 1, 0, 0, 1);
			byte [] barcode = intent.getByteArrayExtra("barcode");
			int barocodelen = intent.getIntExtra("length", 0);
			byte temp = intent.getByteExtra("barcodeType", (byte) 0);
			Log.i("debug", "----codetype--"+temp);
			// Uses only the first length bytes. A missing barcode extra is null, and the String
			// constructor then throws.
			barcodeStr = new String(barcode, 0, barocodelen);

			if (barcodeStr.length() > 0) {
				// Passed to mHandler as what 7, which applies the gate on the main thread.
				mHandler.sendMessage(mHandler.obtainMessage(7, barcodeStr));
			}
			else {
				synchronized (mIsScanDone) {
					Log.d("KKKK", "onPostExecute mIsScanDone="
							+ mIsScanDone);
					mIsScanDone = true;
				}
			}
		}
	};
	/**
	 * 描述：系统封装 Handler处理
	 */
	private String dztm = "";
	private String xtjs = "";
	private String pc = "";
	private String Err = "";
	private String jkdxxStr = "";
	/**
	 * Set in onCreate from the release prefix and compared against 2.3 to decide on the StrictMode
	 * policies.
	 */
	private float fv = 0;
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Case 6 plays the shared scan sound itself. Case 7 does not, because
			// urovoScanReceiver has already played its own.
			case 6:
				if (mIsScanDone) {
					mIsScanDone = false;		// 扫描指定后就锁定,处理完成后,才可以再次扫描
					StaticFuncs.playScanSound();	// 使用自定义的声音播放
					mIsShowDialog = callbackScan(msg.obj.toString());
					if (mIsShowDialog == false) {
						synchronized (mIsScanDone) {
							Log.d("KKKK",
									"onPostExecute mIsScanDone="
											+ mIsScanDone);
							mIsScanDone = true;
						}
					}
				}
				break;
			case 7:
				if (mIsScanDone) {
					mIsScanDone = false;		// 扫描指定后就锁定,处理完成后,才可以再次扫描
					mIsShowDialog = callbackScan(msg.obj.toString());
					if (mIsShowDialog == false) {
						synchronized (mIsScanDone) {
							Log.d("KKKK",
									"onPostExecute mIsScanDone="
											+ mIsScanDone);
							mIsScanDone = true;
						}
					}
				}
				break;
			// Posted by showDialog's thread. The gate is reopened here only if the last
			// callbackScan returned true, since the false case reopened it at scan time.
			case 10000:
				doReturnMethod();
				mpDialog.dismiss();
				if (mIsShowDialog == true) {
					synchronized (mIsScanDone) {
						Log.d("KKKK", "dismiss mIsScanDone="
								+ mIsScanDone);
						mIsScanDone = true;
					}
				}
				break;
			case 20000:
				// Shows the current text of the Err field in an error dialog.
				MessageDialog Msg = new MessageDialog(BaseActivity.this);
				Msg.ShowErrDialog(Err);
				break;
			}
		}
	};
	private List<DbModel> dblist = null;
}
