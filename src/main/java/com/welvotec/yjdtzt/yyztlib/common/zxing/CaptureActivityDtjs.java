/*
 * Runs a camera scanning screen that registers items into a list. Each decoded or typed code is
 * looked up through a SOAP call, and the list lets the user repeal an entry or change its
 * logistics company. Network calls run one at a time on a single-thread executor through
 * doTimeMethod, which picks its request from the shared field showFlag. The reply is stored in
 * rest or restCheckWlgs and handled on the main thread by doReturnMethod, reached through mHandler
 * or dzjsHandler. The flag canScan gates decoding, and mHandler message 0 reopens it and restarts
 * the preview; the camera opens in onResume or surfaceCreated and is released in onPause.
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
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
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
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerDtjs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderView2;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.WlgsSelectDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.welvotec.yjdtzt.yyztlib.daitou.Dialog.XgDialog;
import com.welvotec.yjdtzt.yyztlib.daitou.DtjsNewActivity;
import com.welvotec.yjdtzt.yyztlib.daitou.bean.BeanDtjs;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.KcpdScanYjhmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 登投寄扫描页面
 */
public class CaptureActivityDtjs extends Activity implements
        SurfaceHolder.Callback {
    /**
     * Holds the latest confirm dialog. Several paths dismiss the one stored here before building a
     * new one.
     */
    private ConfirmDialog cfDialog;

    private TextView mTextDg = null;
    private ImageView mImgDg = null;
	private ImageView mImgFh = null;
    /**
     * 是否开启了闪光灯
     */
    private boolean isOpen = false;

    /**
     * Indeterminate, non-cancelable spinner shown while a request runs. It is dismissed by
     * mHandler message 1, by dzjsHandler, or by error message 10001.
     */
    private ProgressDialog waitingDialog = null;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ViewfinderView2 viewfinderView;
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;

    private ImageView iv_search;
    private EditText et_search;
    private ListView lv_hj;

    /**
     * Decode handler created in initCamera once the camera opens and discarded in onPause. It is
     * null while the camera is closed, and then continuePreview does nothing.
     */
    private CaptureActivityHandlerDtjs handler;
    private String code;

    private Context context;

    private MessageDialog dialogErr;
    private LinearLayout layout_wlgsSelect;

    private List<WlgsDb> wlgsDbList = Constant.listWlgsDb;
    private WlgsSelectDialog wsDialog;
    private ImageView iv_wlgs;
    private TextView tv_wlgs;
    private LinearLayout layout_flash;
    private ImageView iv_flash;
    private LinearLayout layout_space;
    private ImageView iv_setup;
    private MyAdapter mAdapter = null;
    /**
     * Gate for handleDecode. It is cleared as soon as a code is taken or a dialog opens, and set
     * again by mHandler message 0 or by result handlers, so only one code is processed at a time.
     */
    private boolean canScan = true;
    private ListView lv;
    /**
     * A single worker thread, so requests queued by showWaitingDialog and showMyWaitingDialog run
     * one after another in submission order.
     */
    private ExecutorService mySingTheardPool = Executors.newSingleThreadExecutor();
    private SoundUtil soundUtil;
    /**
     * Reply map of the last PostService call. It is written on the worker thread and read by
     * doReturnMethod after the handler message. V_RESULT equal to F0 marks success, and V_REMARK
     * carries either the data or an error text.
     */
    private HashMap<String, Object> rest = null;
    /**
     * Scanned items with the newest first, because results are inserted at index 0. The adapter is
     * given this same list object.
     */
    private ArrayList<BeanDtjs> mList = null;
    /**
     * Selects the request in doTimeMethod and its handling in doReturnMethod: 1 looks up an item,
     * 2 repeals it, 3 saves a new logistics company, and 18 and 19 check a company. 18 is used
     * before saving and 19 before opening the edit dialog.
     */
    private int showFlag = 1;
    private ConfirmDialog msgDialog;
    /**
     * Item code of the current request, set by getYjxx or by a row's edit button before the worker
     * reads it.
     */
    private String V_YJHM = "";
    private String V_YJLSH = "";
    private String V_WLGS = "";
    private String V_WLGS_TEMP = "";
    private String V_WLGSCHECK = "";
    private String V_WLJP = "";
    private List<HashMap<String, String>> list;
    private TextView tv_count;
    /**
     * Works as a lock for getYjxx. It is raised to 1 when a lookup starts and reset to 0 by
     * mHandler message 1, so a code that arrives mid-request sends nothing.
     */
    private int sendCount = 0;
    /**
     * List position of the row being edited. A successful showFlag 3 save writes the new company
     * back to this position.
     */
    private int itemIndex = 0;
    /**
     * Company name used by the check (18, 19) and save (3) requests. wlgsjp_xg carries the
     * matching short code.
     */
    private String wlgsmc_xg = "";
    private String wlgsjp_xg = "";
    public static int MIN_CLICK_DELAY_TIME = 3000;
    /**
     * Delay in milliseconds used before message 0 reopens scanning after a dialog or result.
     */
    public static int MIN_SCAN_DELAY_TIME = 1000;
    private ImageView iv_noscan;
    private ImageView iv_option;
    private LinearLayout layout_inputYjhm;
    /**
     * Set when the manual-entry dialog opens. hideKeyboard toggles the soft keyboard only while
     * this is true, and it clears the flag.
     */
    private boolean keyBoardIsShowing = false;
    private XgDialog xgDialog;
    private HashMap<String, Object> restYeyj;
    private HashMap<String, Object> restCheckWlgs;
    /**
     * Main-thread handler for results queued by showMyWaitingDialog. It is assigned in the
     * instance initializer at the end of the class.
     */
    private Handler dzjsHandler;
    /**
     * Row chosen for repeal. removeListAndRefresListview removes this object from mList after the
     * server confirms.
     */
    private BeanDtjs mDsjs;

    private ProgressDialog waitingDialogCustom;
    /**
     * Main-thread dispatcher for these messages: 0 reopens scanning, 1 ends a showWaitingDialog
     * request, 10001 reports a worker exception, 15 shows the balance warning, and 20000 toggles
     * the soft keyboard.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 0:
                    canScan = true;
                    continuePreview();
                    break;
                case 1:
                    // Resetting sendCount before doReturnMethod lets the next getYjxx call send
                    // again.
                    waitingDialog.dismiss();
                    sendCount = 0;
                    doReturnMethod();
                    break;
                case 10001:
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                    if (cfDialog != null) {
                        cfDialog.dismiss();
                    }
                    // The worker's exception is passed to UpdateException. The dialog offers only
                    // confirm, and confirming closes the screen.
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
                case 15:
                    // Result of the balance check started in onCreate. Only F0 with non-empty
                    // content in the first remark entry shows a warning; other results show
                    // nothing.
                    if (restYeyj.get("V_RESULT").equals("F0")) {
                        ArrayList<HashMap<String, String>> remark_location = (ArrayList<HashMap<String, String>>) restYeyj.get("V_REMARK");
                        String content = remark_location.get(0).get("content");
                        if (!TextUtils.isEmpty(content)) {
                            cfDialog = new ConfirmDialog(
                                    context,
                                    "预付费预警",
                                    content, false);
                            cfDialog.show();
                        }
                    }
                    break;
                case 20000:
                    // toggleSoftInput shows the keyboard when it is hidden and hides it when it is
                    // shown. The same message therefore opens it for manual entry and closes it
                    // from hideKeyboard.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            }
        }
    };

    private final int mRequestCode = 100;
    AlertDialog mPermissionDialog;
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
    };

    List<String> mPermissionList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // Keeps the display on for as long as this window is visible.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.zxing_p_scan_view_dtjs);
        context = this;
        JKUtil.setCacheObject(context);
        createWaitingDialogCustom();
        list = new ArrayList<>();
        mList = new ArrayList<>();
        soundUtil = new SoundUtil(context);
        // CameraManager2 is initialised here, before its get() is used by the back and flash
        // buttons and by initCamera.
        CameraManager2.init(getApplication());

        waitingDialog = new ProgressDialog(this);
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        mImgFh = (ImageView) findViewById(R.id.iv_tob_lift_bgzt);
		mImgFh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Turns the torch off before leaving if the flash toggle left it on.
				if (isOpen) {
					CameraManager2.get().turnLightOff();
				}
				finish();
			}
		});

        setWlgs();
        iv_flash = (ImageView) findViewById(R.id.iv_flash_scan);
        layout_flash = (LinearLayout) findViewById(R.id.ll_flash_scan);
        layout_flash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isOpen and the icon are flipped together with the torch, so the back button
                // knows whether the light is still on.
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
        layout_inputYjhm = (LinearLayout) findViewById(R.id.ll_inputyjhm_scan);
        layout_inputYjhm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scanning stays off while the manual-entry dialog is open. Confirming passes the
                // typed code to getYjxx, and cancelling hides the keyboard and reopens scanning
                // after one second.
                canScan = false;
                final KcpdScanYjhmDialog dialog = new KcpdScanYjhmDialog(CaptureActivityDtjs.this);
                dialog.setQuerenClick(new KcpdScanYjhmDialog.OnMmxgQuerenClick() {

                    @Override
                    public void onclick(String path) {
                        hideKeyboard();
                        getYjxx(path);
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
                keyBoardIsShowing = true;
                // After 100 ms, message 20000 toggles the keyboard open for the dialog's input
                // field.
                mHandler.sendEmptyMessageDelayed(20000, 100);
            }
        });
        viewfinderView = (ViewfinderView2) findViewById(R.id.viewfinder_view);
        int viewHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        dialogErr = new MessageDialog(this);

        lv = (ListView) findViewById(R.id.lv_scan_dzjs);
        hasSurface = false;

        layout_space = (LinearLayout) findViewById(R.id.ll_space_zxingview);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout_space.getLayoutParams();
        // Spacer height example: for a 1920 px display, space_height = 960 + (1920 - 960) / 5 =
        // 1152. The spacer then gets 5 dp converted to pixels plus 576 px.
        int space_height = viewHeight / 2 + (viewHeight - viewHeight / 2)
                / 5;
        params.height = JKUtil.dip2px(this, 5) + space_height / 2;
        layout_space.setLayoutParams(params);
        iv_noscan = (ImageView) findViewById(R.id.iv_noscan_scan);
        iv_noscan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scanning pauses for the prompt. Confirming stores false under KEY_KSJS_DTJS,
                // opens DtjsNewActivity with showOCRScan and closes this screen. Cancelling
                // reopens scanning after MIN_SCAN_DELAY_TIME.
                canScan = false;
                JKUtil.setCacheObject(context);
                cfDialog = new ConfirmDialog(context, "提示", "是否切换到普通录入模式？", true);
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                    @Override
                    public void onclick() {
                        Constant.myYyztPubProperty.setValue(Constant.KEY_KSJS_DTJS, "false");
                        Intent it = new Intent(context, DtjsNewActivity.class);
                        it.putExtra("showOCRScan", true);
                        startActivity(it);
                        finish();
                    }
                });
                cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {

                    @Override
                    public void onclick() {
                        mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                    }
                });
                cfDialog.show();
            }
        });
        tv_count = (TextView) findViewById(R.id.tv_count_scan_dzjs);
        // The balance check runs on its own thread at startup. Its map is stored in restYeyj and
        // read when message 15 arrives.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HashMap<String, String> param = new HashMap<>();
                param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param.put("C_YJLX", "1");
                restYeyj = SoapSend1.send("PrepaidService", "balanceCheck", param);
                mHandler.sendEmptyMessage(15);
            }
        }).start();

        // Runtime permission requests exist only from Android 6.0 on; earlier versions grant
        // manifest permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission();
        }
    }

    /**
     * Makes the entry named 中国邮政 in Constant.listWlgsDb the default company; if no entry has that
     * name, V_WLGS stays empty. It then wires the selection dialog, which updates V_WLGS, the
     * label and the icon, and reopens scanning when dismissed.
     */
    private void setWlgs() {
        wlgsDbList = Constant.listWlgsDb;
        iv_wlgs = (ImageView) findViewById(R.id.iv_wlgsSelect_scan_dzjs);
        tv_wlgs = (TextView) findViewById(R.id.tv_wlgsSelect_scan_dzjs);
        for (int i = 0; i < wlgsDbList.size(); i++) {
            if (wlgsDbList.get(i).getWlgsmc().equals("中国邮政")) {
                iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(wlgsDbList.get(i).getWlgsmc())));
                V_WLGS = wlgsDbList.get(i).getWlgsmc();
            }
        }
        tv_wlgs.setText(V_WLGS);
        wsDialog = new WlgsSelectDialog(context, wlgsDbList);
        wsDialog.setOnItemClick(new WlgsSelectDialog.OnItemClick() {

            @Override
            public void onclick(WlgsDb wlgsDb) {
                V_WLGS = wlgsDb.getWlgsmc();
                tv_wlgs.setText(V_WLGS);
                iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(wlgsDb.getWlgsmc())));
            }
        });
        wsDialog.setDismiss(new WlgsSelectDialog.OnDismiss() {

            @Override
            public void onclick() {
                mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
            }
        });
        layout_wlgsSelect = (LinearLayout) findViewById(R.id.ll_wlgs_scan_dzjs);
        layout_wlgsSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canScan = false;
                wsDialog.show();
            }
        });
    }

    /**
     * Codes shorter than 8 characters get an error dialog whose confirm reopens scanning. For
     * longer codes, when no lookup is in flight (sendCount 0), a code not yet in mList becomes
     * V_YJHM and starts a showFlag 1 lookup. Example: a 7-character code goes to the error branch,
     * while a new 13-character code starts the request.
     */
    private void getYjxx(String yjhm) {

        if (yjhm.length() >= 8) {
            boolean check = true;
            // The code is compared with the item number of each row in mList. A match shows a
            // notice, and nothing is sent.
            if (mList.size() != 0) {
                for (int i = 0; i < mList.size(); i++) {
                    if (yjhm.equals(mList.get(i).getYjhm())) {
                        msgDialog = new ConfirmDialog(CaptureActivityDtjs.this, "提示", "该邮件已采集", false);
                        msgDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                            @Override
                            public void onclick() {
                                // Confirming the notice sets showFlag to 0, which neither
                                // doTimeMethod nor doReturnMethod acts on, and then reopens
                                // scanning.
                                showFlag = 0;
                                mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                            }
                        });
                        msgDialog.show();
                        check = false;
                    }
                }
            }

            if (check) {
                V_YJHM = yjhm;
                if (sendCount == 0) {
                    sendCount++;
                    showFlag = 1;
                    showWaitingDialog("请稍等...");
                }
            }
        } else {
            cfDialog = new ConfirmDialog(context, "提示", "邮件号码不正确，请重新扫描", false);
            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                @Override
                public void onclick() {
                    mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                }
            });
            cfDialog.show();
        }
    }

    /**
     * Shows the spinner with the message and queues doTimeMethod on the worker. Success posts
     * mHandler message 1 (dismiss, unlock sendCount, doReturnMethod), and any exception posts
     * 10001 carrying the exception.
     */
    public void showWaitingDialog(String message) {
        waitingDialog.setMessage(message);
        waitingDialog.show();
        mySingTheardPool.submit(new Runnable() {
            public void run() {
                try {
                    doTimeMethod();
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }

    /**
     * Runs on the worker thread. It builds the parameters for the request chosen by showFlag and
     * stores the reply in rest (1, 2, 3) or restCheckWlgs (18, 19); other values send nothing.
     * Cases 18 and 19 send the same check and differ only in doReturnMethod.
     */
    private void doTimeMethod() {
        JKUtil.setCacheObject(context);
        switch (showFlag) {
            case 1:
                HashMap<String, String> param = new HashMap<>();
                param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
                param.put("V_YJHM", V_YJHM);
                param.put("V_WLGS", V_WLGS);
                param.put("C_YJZT", "0");
                rest = SoapSend1.send("PostService", "getDTPostInfoImme", param);
                break;
            case 2:
                HashMap<String, String> param2 = new HashMap<>();
                param2.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param2.put("V_YJLSH", V_YJLSH);
                rest = SoapSend1.send("PostService", "repealDTPost", param2);
                break;
            case 3:
                HashMap<String, String> param3 = new HashMap<>();
                param3.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param3.put("V_YJHM", V_YJHM);
                param3.put("V_WLGS", wlgsmc_xg);
                rest = SoapSend1.send("PostService", "setDTWlgs", param3);
                break;
            case 18:
            case 19:
                HashMap<String, String> paramCheck = new HashMap<>();
                paramCheck.put("V_YJHM", V_YJHM);
                paramCheck.put("V_WLGSMC", wlgsmc_xg);
                paramCheck.put("V_WLJP", wlgsjp_xg);
                restCheckWlgs = SoapSend1.sendCheckWlgs("CheckService", "checkWlgs", paramCheck);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread after doTimeMethod and reads the same showFlag, so the flag has to
     * stay unchanged between the two calls for the reply to be handled by the matching branch.
     */
    public void doReturnMethod() {
        switch (showFlag) {
            // 扫描邮件获取寄件信息
            case 1:
                if (rest.get("V_RESULT").equals("F0")) {
                    // On success, the first V_REMARK entry is mapped into a BeanDtjs and placed at
                    // the top of the list. The count label is refreshed in setListViewAdapter.
                    HashMap<String, Object> map = (HashMap<String, Object>) ((ArrayList<Object>) rest.get("V_REMARK")).get(0);
                    BeanDtjs dsjs = new BeanDtjs();
                    dsjs.setYjid((String) map.get("V_YJLSH"));
                    dsjs.setHh((String) map.get("V_YJHH"));
                    dsjs.setSjrdh((String) map.get("V_SJRDH"));
                    dsjs.setSjrxm((String) map.get("V_SJRXM"));
                    dsjs.setYjhm((String) map.get("V_YJHM"));
                    dsjs.setWlgsmc((String) map.get("V_WLGS"));
                    dsjs.setWlgsid((String) map.get("V_WLGSID"));
                    dsjs.setRksj((String) map.get("D_JKRQ"));
                    dsjs.setSjrdz((String) map.get("V_SJRDZ"));
                    mList.add(0, dsjs);
                    setListViewAdapter();
                    canScan = true;
                    mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                } else {
                    // On failure, plays the error sound and shows V_REMARK as text. Confirming
                    // reopens scanning.
                    soundUtil.play("error");
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            canScan = true;
                            mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                        }
                    });
                    cfDialog.show();
                }
                break;
            case 2:
                if (rest.get("V_RESULT").equals("F0")) {
                    // The server confirmed the repeal, so the row held in mDsjs leaves the list.
                    removeListAndRefresListview();
                    mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                } else {
                    soundUtil.play("error");
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            canScan = true;
                            mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                        }
                    });
                    cfDialog.show();
                }
                break;
            case 3:
                if (rest.get("V_RESULT").equals("F0")) {
                    // The save succeeded: the edit dialog closes and the new company is written to
                    // row itemIndex.
                    xgDialog.dismiss();
                    mList.get(itemIndex).setWlgsmc(wlgsmc_xg);
                    mAdapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                } else {
                    soundUtil.play("error");
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                        }
                    });
                    cfDialog.show();
                }
                break;
            case 18:
                // F2 means the server names a different company. The edit dialog's menu is
                // refilled with the chosen company and the one suggested in the first remark
                // entry, and dzjsHandler message 2 shows a toast.
                if (restCheckWlgs.get("V_RESULT").equals("F2")) {
                    soundUtil.play("error");
                    ArrayList<HashMap<String, String>> remark = (ArrayList<HashMap<String, String>>) restCheckWlgs.get("V_REMARK");
                    WlgsDb wd = new WlgsDb();
                    wd.setWlgsmc(wlgsmc_xg);
                    wd.setWlgsjc(wlgsjp_xg);
                    WlgsDb wd2 = new WlgsDb();
                    wd2.setWlgsmc(remark.get(0).get("V_WLGSMC"));
                    wd2.setWlgsjc(remark.get(0).get("V_WLJP"));
                    List<WlgsDb> wlgsDbList = new ArrayList<>();
                    wlgsDbList.add(wd);
                    wlgsDbList.add(wd2);
                    if (xgDialog != null && xgDialog.isShowing()) {
                        xgDialog.initWlgsWindow(wlgsDbList);
                        xgDialog.showWlgsMenu();
                    }
                    dzjsHandler.sendMessage(dzjsHandler.obtainMessage(2, "物流信息错误，请修改"));
                } else if (restCheckWlgs.get("V_RESULT").equals("F1")) {
                    soundUtil.play("wlppyw");
                    if (cfDialog != null) {
                        cfDialog.dismiss();
                    }
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                    cfDialog = new ConfirmDialog(
                            context, "提示", "物流品牌有误，是否继续录入", true);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            showFlag = 3;
                            showMyWaitingDialog(1, 1);
                        }
                    });
                    cfDialog.show();
                } else if (restCheckWlgs.get("V_RESULT").equals("F0")) {
                    // F0 while the server reports 其他 or OTHER asks before saving. The sound and
                    // text depend on whether the chosen name is itself 其他. Any other F0 saves at
                    // once.
                    ArrayList<HashMap<String, String>> remark = (ArrayList<HashMap<String, String>>) restCheckWlgs.get("V_REMARK");
                    if (remark.get(0).get("V_WLGSMC").equals("其他") || remark.get(0).get("V_WLJP").equals("OTHER")) {
                        if (cfDialog != null) {
                            cfDialog.dismiss();
                        }
                        if (waitingDialog != null) {
                            waitingDialog.dismiss();
                        }
                        if (wlgsmc_xg.equals("其他")) {
                            soundUtil.play("qtwlgs");
                            cfDialog = new ConfirmDialog(
                                    context, "提示", "未识别到物流品牌，是否继续录入", true);
                        } else {
                            soundUtil.play("wlppyw");
                            cfDialog = new ConfirmDialog(
                                    context, "提示", "物流品牌有误，是否继续录入", true);
                        }
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                            @Override
                            public void onclick() {
                                showFlag = 3;
                                showMyWaitingDialog(1, 1);
                            }
                        });
                        cfDialog.show();
                    } else {
                        showFlag = 3;
                        // showMyWaitingDialog(2, 1) queues the save without showing the spinner
                        // again. The result still dismisses the spinner if it is open.
                        showMyWaitingDialog(2, 1);
                    }
                } else {
                    // Any other result code also leads straight to the save.
                    showFlag = 3;
                    showMyWaitingDialog(2, 1);
                }
                break;
            case 19:
                // The edit dialog opens only if the check is not F0, or if the current company or
                // the server's company is 其他/OTHER. A plain F0 match shows a toast and reopens
                // scanning.
                if (restCheckWlgs.get("V_RESULT").equals("F0")) {
                    ArrayList<HashMap<String, String>> remark = (ArrayList<HashMap<String, String>>) restCheckWlgs.get("V_REMARK");
                    if (wlgsmc_xg.equals("其他") || wlgsjp_xg.equals("OTHER") || remark.get(0).get("V_WLGSMC").equals("其他") || remark.get(0).get("V_WLJP").equals("OTHER")) {
                        ShowModifyDialog();
                    } else {
                        Toast.makeText(context, "该单号的物流品牌无误，请勿修改", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                    }
                } else {
                    ShowModifyDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any open edit dialog with one prefilled from row itemIndex and the full company
     * list. Choosing a company stores its name, looks up its short code and runs the showFlag 18
     * check, whose handling may continue to showFlag 3.
     */
    private void ShowModifyDialog() {
        if (xgDialog != null)
            xgDialog.dismiss();
        xgDialog = new XgDialog(context);
        xgDialog.setWlgs(mList.get(itemIndex).getWlgsmc());
        xgDialog.setYjhm(mList.get(itemIndex).getYjhm());
        xgDialog.initWlgsWindow(Constant.listWlgsDb);
        xgDialog.setOnSelectWlgsCallback(new XgDialog.OnSelectWlgsCallback() {
            @Override
            public void onClick(String wlgsmc, String wlgsjp) {
                xgDialog.showWlgsMenu();
            }
        });
        xgDialog.setXgCallBack(new XgDialog.XgCallBack() {

            @Override
            public void onClick(String wlgsmc) {
                wlgsmc_xg = wlgsmc;
                // The last entry with a matching name sets wlgsjp_xg; with no match, it keeps its
                // earlier value.
                for (int j = 0; j < WlgsDb.selectAllWlgs().size(); j++) {
                    if (wlgsmc_xg.equals(WlgsDb.selectAllWlgs().get(j).getWlgsmc())) {
                        wlgsjp_xg = WlgsDb.selectAllWlgs().get(j).getWlgsjc();
                    }
                }
                showFlag = 18;
                showMyWaitingDialog(1, 1);
            }
        });
        xgDialog.show();
    }

    /**
     * Removes the bean stored by showDzcx, refreshes the rows and updates the count label.
     */
    private void removeListAndRefresListview() {
        mList.remove(mDsjs);
        mAdapter.notifyDataSetChanged();
        tv_count.setText(mList.size() + "");
    }

    /**
     * Binds a row's edit button to its bean and position. A click locks scanning, loads the row's
     * code and company into the shared fields, and runs the showFlag 19 check before any edit
     * dialog opens.
     */
    private class xgClickListener implements View.OnClickListener {
        private int position;
        private BeanDtjs bean;

        public xgClickListener(BeanDtjs bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            canScan = false;
            itemIndex = position;
            V_YJHM = bean.getYjhm();
            wlgsmc_xg = bean.getWlgsmc();
            // The short code comes from the last company in WlgsDb.selectAllWlgs() whose name
            // equals the row's company.
            for (int j = 0; j < WlgsDb.selectAllWlgs().size(); j++) {
                if (wlgsmc_xg.equals(WlgsDb.selectAllWlgs().get(j).getWlgsmc())) {
                    wlgsjp_xg = WlgsDb.selectAllWlgs().get(j).getWlgsjc();
                }
            }
            showFlag = 19;
            showMyWaitingDialog(1, 1);
        }

    }

    /**
     * Renders the rows of the list it is given. The activity passes its own mList, so
     * notifyDataSetChanged reflects inserts and removals made there.
     */
    private class MyAdapter extends BaseAdapter {

        private Context mContext = null;
        // 存储数据的集合
        private List<BeanDtjs> mList = null;

        public MyAdapter(Context mContext, List<BeanDtjs> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public BeanDtjs getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHold viewHold = null;
            // A row is inflated only when no recycled view is given, and recycled views reuse
            // their ViewHold through the view tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.listitem_dtjs, null);
                viewHold = new ViewHold();
                viewHold.mImgIcon = (ImageView) convertView.findViewById(R.id.listitem_img_dtjs_icon);
                viewHold.mTextWlgsmc = (TextView) convertView.findViewById(R.id.listitem_tv_dtjs_wlgsmc);
                viewHold.mTextYjhm = (TextView) convertView.findViewById(R.id.listitem_tv_dtjs_yjhm);
                viewHold.layout_cx = (LinearLayout) convertView.findViewById(R.id.ll_listitem_dtjs_cx);
                viewHold.layout_xg = (LinearLayout) convertView.findViewById(R.id.ll_listitem_dtjs_xg);

                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }
            final BeanDtjs dsjs = getItem(position);
            viewHold.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsmc(dsjs.getWlgsmc())));
            viewHold.mTextWlgsmc.setText(dsjs.getWlgsmc());
            viewHold.mTextYjhm.setText(dsjs.getYjhm());

            // Listeners are rebound on every getView, so a recycled row acts on its current bean
            // and position.
            viewHold.layout_xg.setOnClickListener(new xgClickListener(dsjs, position));
            viewHold.layout_cx.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    canScan = false;
                    // In the repeal prompt, the negative button carries the confirm label and
                    // calls showDzcx. The positive button carries the cancel label and reopens
                    // scanning at once.
                    new MyAlertDialog(mContext)
                            .setTitle(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_title))
                            .setMessage(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_message))
                            .setNegativeButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_queren),
                                    new MyAlertDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(android.support.v7.app.AlertDialog dialog) {
                                            dialog.dismiss();
                                            showDzcx(dsjs);
                                        }
                                    })
                            .setPositiveButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_quxiao),
                                    new MyAlertDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(android.support.v7.app.AlertDialog dialog) {
                                            dialog.dismiss();
                                            mHandler.sendEmptyMessage(0);
                                        }
                                    })
                            .show();
                }
            });
            return convertView;
        }

        private class ViewHold {
            public ImageView mImgIcon = null;
            public TextView mTextWlgsmc = null;
            public TextView mTextYjhm = null;
            public LinearLayout layout_cx = null;
            public LinearLayout layout_xg = null;
        }
    }

    /**
     * Creates and attaches the adapter on the first result and only notifies it afterwards. It
     * also updates the count label.
     */
    private void setListViewAdapter() {
        hideKeyboard();
        if (mAdapter == null) {
            mAdapter = new MyAdapter(this, mList);
            lv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        tv_count.setText(mList.size() + "");
    }

    private void showSsdqDialogAuto() {
        showFlag = 10;
        showWaitingDialog("请稍等...");
    }

    /**
     * Called with each decoded barcode. Text containing a dot is dropped and the preview restarts
     * after one second. Other text is taken only while canScan is true, and canScan is cleared
     * before getYjxx runs. Example: "a.b" is skipped, while a plain item number is looked up.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        viewfinderView.drawResultBitmap(barcode);
        code = rawResult.getText();
        if (code.contains(".")) {
            mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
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
        // 设置显示方向为竖向
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        // The surface holder is fetched on each resume, so scanInit can either open the camera now
        // or wait for surfaceCreated.
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        scanInit();
    }

    /**
     * With a live surface the camera opens directly. Otherwise this activity registers for the
     * holder callbacks, and surfaceCreated opens the camera.
     */
    private void scanInit() {
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped before the camera driver closes. Nulling it lets
        // initCamera build a new one on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager2.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundUtil.destroy();
        // shutdownNow interrupts a request still running on the worker and drops queued ones.
        mySingTheardPool.shutdownNow();
    }

    /**
     * If opening throws an IOException or RuntimeException, the method returns early and handler
     * stays null, so no decoding starts.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager2.get().openDriver(surfaceHolder);
            CameraManager2.get().setCameraDisplayOrientation(this);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandlerDtjs(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // hasSurface keeps the camera from being opened twice, and surfaceDestroyed clears it.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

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
     * Message 0 ends up here; without a decode handler nothing restarts.
     */
    public void continuePreview() {
        if (handler != null) {
            handler.restartPreviewAndDecode();
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Only the first call after the entry dialog opened toggles the keyboard, because a second
     * toggle would show it again.
     */
    protected void hideKeyboard() {
        if (keyBoardIsShowing) {
            keyBoardIsShowing = false;
            mHandler.sendEmptyMessage(20000);
        }
    }

    private void createWaitingDialogCustom() {
        waitingDialogCustom = new ProgressDialog(context);
        waitingDialogCustom.setTitle("提示");
        waitingDialogCustom.setMessage("打印中...");
        waitingDialogCustom.setIndeterminate(true);
        waitingDialogCustom.setCanceledOnTouchOutside(false);
    }

    /**
     * Stores the row and its item id, then runs the repealDTPost request with showFlag 2.
     */
    private void showDzcx(BeanDtjs dsjs) {
        mDsjs = dsjs;
        V_YJLSH = dsjs.getYjid();
        showFlag = 2;
        showWaitingDialog("请稍等...");
    }

    /**
     * Collects the permissions not yet granted. If any are missing, the whole permissions array is
     * requested with request code 100.
     */
    private void initPermission() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {// 未授予的权限为true
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any PERMISSION_DENIED result shows the
        // settings prompt. When all are granted, onResume is called directly so the camera gets
        // opened.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                showPermissionDialog();
            } else {
                //全部权限通过，可以进行下一步操作。。。
                onResume();
            }
        }
    }

    /**
     * Built once and reused. "设置" opens the permission page through JKUtil and closes this screen;
     * "取消" only closes the prompt.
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
                    }).create();
        }
        mPermissionDialog.show();
    }

    private void cancelPermissionDialog() {
        mPermissionDialog.cancel();
    }

    /**
     * When i equals 1 the spinner is shown. j travels as the message object and decides in
     * dzjsHandler whether the spinner is dismissed. The runnable is always created with what equal
     * to 1, so its result reaches doReturnMethod.
     */
    public void showMyWaitingDialog(int i, int j) {
        if (i == 1) {
            waitingDialog.setMessage("请稍等");
            waitingDialog.show();
        }
        MyRunnable runnable = new MyRunnable(1, j);
        mySingTheardPool.execute(runnable);
    }

    private class MyRunnable implements Runnable {
        private int mWhat;
        private int mCloseWaitDialog;

        public MyRunnable(int what, int closeWaitDialog) {
            mWhat = what;
            mCloseWaitDialog = closeWaitDialog;
        }

        @Override
        public void run() {
            try {
                // An exception goes to mHandler message 10001 instead of dzjsHandler, so a failure
                // shows the error dialog.
                doTimeMethod();
                dzjsHandler.sendMessage(dzjsHandler.obtainMessage(mWhat, mCloseWaitDialog));
            } catch (Exception e) {
                mHandler.sendMessage(mHandler.obtainMessage(10001, e));
            }
        }
    }

    {
        // Assigned in an instance initializer, which runs while the activity is constructed on the
        // main thread, so the handler binds to the main looper. Message 1 dismisses the spinner
        // when obj is 1 or null, then calls doReturnMethod. Message 2 dismisses the spinner and
        // shows obj as a toast.
        dzjsHandler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (((msg.obj != null ? (Integer) msg.obj : 1)) == 1) {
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
                }
            }
        };
    }

}
