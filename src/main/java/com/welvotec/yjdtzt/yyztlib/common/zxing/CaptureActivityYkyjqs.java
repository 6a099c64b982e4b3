/*
 * Runs a continuous camera barcode scanner that turns each decoded code into a server request and
 * keeps a growing list of accepted rows under the preview. handleDecode passes a code to getYjxx
 * only while canScan is true. getYjxx either looks the code up through getPostInfoHandler, or, for
 * a short code containing a dash, submits a new shelf and layer. Every other request goes through
 * showWaitingDialog, which runs doTimeMethod on a pool thread according to showFlag, stores the
 * reply in rest and posts message 1 so that doReturnMethod handles it on the main thread. Each
 * dialog exit that should resume scanning sets canScan back to true and posts message 0, which
 * restarts preview and decoding.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.WheelView;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerYkyjqs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderView2;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.Printer_Hh;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.HjCreateActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.HjhGlActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.YkhjgzActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.YkyjjsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.HjhAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.YkyjjsAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsXxblDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsYjxxlrDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.WlgsSelectDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.YjxxDzjsDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.YjxxxgDzjsDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dsjs;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.HjhSelectDialog;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.KcpdScanYjhmDialog;
import com.welvotec.yjdtzt.yyztlib.kucun.SzcslqgzActivity;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import static com.welvotec.yjdtzt.yyztlib.common.utils.Constant.HJHREGEX_CODE;
import static com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_CZYID;
import static com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_SUBACCOUNT;
import static com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_YKHZYJJSSPEED;
import static com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_ZQWDJGBH;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly.
 */
public class CaptureActivityYkyjqs extends Activity implements SurfaceHolder.Callback {
    /**
     * Created by initCamera once the camera driver opens, and set back to null in onPause;
     * continuePreview does nothing while it is null.
     */
    private CaptureActivityHandlerYkyjqs handler;
    private ViewfinderView2 viewfinderView;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; scanInit reads it to decide whether
     * to open the camera at once or wait for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Handed unchanged, together with characterSet, to the decode handler's constructor; nothing
     * in this class assigns either field, so the handler receives null for both.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private boolean playBeep;
    private boolean vibrate;
    private Context context;
    private ListView lv;

    /**
     * getYjxx compares each incoming long code with the V_YJHM value of every entry here and
     * refuses a code that is already present.
     */
    private List<HashMap<String, String>> list;
    //返回
    private ImageView mImgFh = null;
    //闪光灯
    private ImageView iv_flash;
    private LinearLayout layout_flash;
    /**
     * Tracks the torch state so the flash button knows which way to toggle, and so the back button
     * can switch the light off before finishing.
     */
    private boolean isOpen = false;
    //输入单号
    private LinearLayout layout_inputYjhm;

    private ProgressDialog waitingDialog = null;
    private String V_PCH = "";
    private String V_WCBZ = "0";
    private int pageSize = 20;
    private int pageNum = 1;
    private boolean isLoad = false;//是否正在加载数据
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private LinearLayout layout_space;
    private String strHjh = "";
    private String code;
    private String C_SFWHGG;
    /**
     * Gate for decoded results: handleDecode ignores codes while this is false. It is cleared as
     * soon as a code is accepted or a blocking dialog opens, and set back to true by whichever
     * dialog or reply ends that step, usually together with a message 0 to restart decoding.
     */
    private boolean canScan = true;
    /**
     * Holds the shelf rows returned by the showFlag 10 reply; showHjDialog lists them and its
     * search box filters them.
     */
    private List<Map<String, String>> list_hjh;
    /**
     * Built by setHjh with a dismiss listener that resumes scanning; showHjDialog calls isShowing
     * on it, so it must exist before that runs.
     */
    private Dialog hjDialog;
    private MessageDialog dialogErr;
    private TextView tv_count;
    //选择物流公司
    private LinearLayout layout_wlgsSelect;
    private ImageView iv_wlgs;
    private TextView tv_wlgs;
    private WlgsSelectDialog wsDialog;
    private ImageView iv_noscan;
    private ImageView iv_setup;
    private ImageView iv_search;
    private EditText et_search;
    private TextView tv_setup;
    private Button btn_cancle;
    private ImageView iv_option;
    private TextView tv_scan_hj;
    private TextView tv_hjhgl;
    private ListView lv_hj;

    private TextView mTextDg = null;
    private ImageView mImgDg = null;
    //选择物流公司
    private List<WlgsDb> wlgsDbList = Constant.listWlgsDb;
    /**
     * Cleared by scanInit on the first resume.
     */
    private boolean isFirst = true;
    /**
     * Selects both the request doTimeMethod builds and the way doReturnMethod handles its reply,
     * so it must be set before showWaitingDialog is called. Values used: 1 getHHGZ, 2
     * getDSPostInfoYkhz, 3 enterDSPost, 4 refusePostYkhz, 5 repealDTPost, 6 enterDTPostYkhz, 7
     * setHjhAndCh, 8 updateSjrxx, 9 blxxAndQs, 10 getHjgg.
     */
    private int showFlag = 1;
    /**
     * Reply map written by the pool thread in doTimeMethod and read on the main thread in
     * doReturnMethod and setBljg. The read is ordered after the write because it only happens
     * after the message posted at the end of the background task.
     */
    private HashMap<String, Object> rest = null;
    /**
     * Rows shown in the list, newest first: successful lookups and receipts are inserted at index
     * 0, and the edit reply replaces the entry at index.
     */
    private ArrayList<Dsjs> mList = null;
    private YjxxDzjsDialog yjDialog;
    private DsjsYjxxlrDialog dsjsYjxxlrDialog = null;
    private String V_YJHM = "";
    private String V_SJRXM = "";
    private String V_SJRDH = "";
    private String V_YJLSH = "";
    private String V_XGWLGS = "";
    private DsjsXxblDialog xxblDialog;
    private YjxxxgDzjsDialog xgDialog;
    private String V_HJH = "";
    private String V_CH = "";
    private String V_HHGZ = "1";
    private String V_PREKJ = "0";
    private WheelView mWheelViewHj;
    private WheelView mWheelViewCj;
    private Dialog bottomDialog;
    /**
     * Row chosen through the adapter's reject, revoke or edit callbacks; doTimeMethod reads its id
     * for showFlag 4, 5 and 8, and removeListAndRefresListview removes it from mList.
     */
    private Dsjs mDsjs;
    private String V_JSDM = "";
    private String V_JSYY = "";
    private YkyjjsAdapter mAdapter;
    private Printer_Hh printer;
    /**
     * Pool used by showWaitingDialog for every showFlag request; getPostInfo uses the separate
     * single-thread pool below. Both are shut down in onDestroy.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);
    private ExecutorService mySingTheardPool = Executors.newSingleThreadExecutor();
    private String V_WLGS = "";
    private String V_WLGS_TEMP = "";
    private String mWLJP = "";
    private String mWljp = "";
    private ConfirmDialog msgDialog;
    private ConfirmDialog cfDialog;
    private int delId;
    /**
     * List position of the row being edited; the showFlag 8 reply removes and reinserts the row at
     * this index.
     */
    private int index = 0;
    private MediaPlayer mediaPlayer;
    /**
     * Minimum gap in milliseconds that isCanClick requires between two accepted calls with the
     * same method name.
     */
    public static int MIN_CLICK_DELAY_TIME = 3000;
    /**
     * Delay in milliseconds before decoding restarts after some result dialogs are confirmed, so
     * the same barcode is not read again at once.
     */
    public static int MIN_SCAN_DELAY_TIME = 1000;
    /**
     * Maps a method name to the time of its last accepted call, for isCanClick; it is created in
     * onCreate.
     */
    public Map<String, Long> ucLockMap;
    private static final float BEEP_VOLUME = 0.10f;
    private HjhSelectDialog hDialog;//货架号 层号选择窗口
    /**
     * Set when a dialog with text input is shown and a delayed message 20000 toggles the soft
     * keyboard open. hideKeyboard toggles it closed only while this is true, so the toggle is not
     * run twice.
     */
    private boolean keyBoardIsShowing = false;
    // 方法是否可以点击
    public boolean isCanClick(String methodName, long nowTime) {
        if (ucLockMap.containsKey(methodName)) {
            // The gap must be strictly greater than MIN_CLICK_DELAY_TIME; exactly 3000 ms is still
            // refused.
            if ((nowTime - ucLockMap.get(methodName)) > MIN_CLICK_DELAY_TIME) {
                ucLockMap.put(methodName, nowTime);
                return true;
            }
        } else {
            ucLockMap.put(methodName, nowTime);
            return true;
        }
        // A refused call does not update the stored time, so the window is always measured from
        // the last accepted call.
        return false;
    }

    //判断货架号是否符合条件
    public boolean isCanUseCode(String code) {
        if (Pattern.matches(HJHREGEX_CODE, code)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Order matters here: context is set before createWaitingDialogCustom and the printer use
        // it, and CameraManager2.init runs before any listener or initCamera calls
        // CameraManager2.get().
        super.onCreate(savedInstanceState);
        //窗口保持高亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.zxing_p_scan_view_ykyjqs);
        context = this;
        createWaitingDialogCustom();
        // The throttle map and both row lists are created before any listener can fire, so later
        // code can use them without null checks.
        ucLockMap = new HashMap<>();
        list = new ArrayList<>();
        mList = new ArrayList<>();
        printer = new Printer_Hh(context);
        // Creates the first MediaPlayer, so mediaPlayer() and mediaPlayerfinish have a non-null
        // player to release.
        mediaPlayerInit();
        // 初始化 CameraManager
        CameraManager2.init(getApplication());
        mImgFh = (ImageView) findViewById(R.id.iv_tob_lift_bgzt);
        mImgFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the torch off before finishing, so the light is not left on after this
                // screen closes.
                if (isOpen) {
                    CameraManager2.get().turnLightOff();
                }
                finish();
            }
        });

        iv_flash = (ImageView) findViewById(R.id.iv_flash_scan);

        layout_flash = (LinearLayout) findViewById(R.id.ll_flash_scan);
        layout_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips isOpen and the icon together with the camera light, so the three always
                // agree.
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
            public void onClick(View view) {
                // Stops decoded codes from being handled while the manual-entry dialog is open.
                canScan = false;
                final KcpdScanYjhmDialog lDialog = new KcpdScanYjhmDialog(CaptureActivityYkyjqs.this);
                lDialog.setQuerenClick(new KcpdScanYjhmDialog.OnMmxgQuerenClick() {

                    @Override
                    public void onclick(String yjhm) {
                        hideKeyboard();
                        // A typed code goes through the same getYjxx checks as a scanned one.
                        getYjxx(yjhm);
                    }
                });
                lDialog.setOnMmxgQuxiaoClick(new KcpdScanYjhmDialog.OnMmxgQuxiaoClick() {

                    @Override
                    public void onclick() {
                        canScan = true;
                        hideKeyboard();
                        // Cancelling re-enables scanning and restarts decoding after one second.
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                        lDialog.dismiss();
                    }
                });
                lDialog.show();
                keyBoardIsShowing = true;
                // The 100 ms delay lets the dialog appear before message 20000 toggles the soft
                // keyboard; keyBoardIsShowing was set just before, so hideKeyboard can toggle it
                // back later.
                mHandler.sendEmptyMessageDelayed(20000, 100);
            }
        });

        iv_setup = (ImageView) findViewById(R.id.iv_option_scan);

        iv_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CaptureActivityYkyjqs.this, SzcslqgzActivity.class);
                startActivity(intent);
            }
        });
        viewfinderView = (ViewfinderView2) findViewById(R.id.viewfinder_view);
        // Used only to size the spacer above the list. For a 1920 px screen, zxingViewHeight is
        // (1920 - 960) / 5 = 192.
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();//获取手机高度
        int zxingViewHeight = (screenHeight - (screenHeight / 2)) / 5;//获取zxingview高度
        dialogErr = new MessageDialog(this);
        lv = (ListView) findViewById(R.id.lv_scan_dzjs);
        hasSurface = false;
        layout_space = (LinearLayout) findViewById(R.id.ll_space_zxingview);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_space.getLayoutParams();
        // Spacer height is 5 dp plus the midpoint between half the screen and half the screen plus
        // zxingViewHeight: with 1920 px that is dip2px(5) + (960 + 192) / 2 = dip2px(5) + 576 px.
        layoutParams.height = JKUtil.dip2px(this, 5) + ((screenHeight / 2) + zxingViewHeight) / 2;
        layout_space.setLayoutParams(layoutParams);
        // Not cancelable, so the user cannot dismiss it while a pool request is still running;
        // message 1 or 2 dismisses it.
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        // iv_option is looked up with the same view id as iv_setup, and a view keeps one click
        // listener, so this listener replaces the earlier one and a tap opens YkhjgzActivity with
        // the current V_CH.
        iv_option = (ImageView) findViewById(R.id.iv_option_scan);
        iv_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, YkhjgzActivity.class);
                mIntent.putExtra("V_CH", V_CH);
                startActivityForResult(mIntent, 0);
            }
        });
        iv_noscan = (ImageView) findViewById(R.id.iv_noscan_scan);
        iv_noscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming stores "false" under KEY_YKHZYJJSSPEED, opens YkyjjsActivity with
                // showOCRScan set, and finishes this screen.
                cfDialog = new ConfirmDialog(context, "提示", "是否切换到普通录入模式？", true);
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        Constant.myYyztPubProperty.setValue(KEY_YKHZYJJSSPEED, "false");
                        Intent intent = new Intent(context, YkyjjsActivity.class);
                        intent.putExtra("showOCRScan", true);
                        startActivity(intent);
                        finish();
                    }
                });
                cfDialog.show();
            }
        });
        // Builds the company picker from Constant.listWlgsDb; onResume calls it again.
        setWlgs();
        tv_count = (TextView) findViewById(R.id.tv_count_scan_dzjs);
        // Runtime permission checks exist only from Android 6.0 on; on older versions the camera
        // permission is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission();
        }
    }

    // 获取邮件信息
    private void getPostInfo() {

        // Runs on mySingTheardPool, started by message 1 of getPostInfoHandler. It sends the same
        // lookup as showFlag 2 and posts the reply as message 2, so showPostInfo runs on the main
        // thread.
        HashMap<String, String> map_session = new HashMap<String, String>();
        map_session.put("V_JGBH", Constant.myYyztPubProperty.getValue(KEY_ZQWDJGBH));
        map_session.put("V_YJHM", V_YJHM);
        map_session.put("C_SMTKSZ", "1");
        map_session.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(KEY_SUBACCOUNT));
        map_session.put("V_CZYGH", Constant.myYyztPubProperty.getValue(KEY_CZYID));
        // This call blocks until a reply comes back, which is why the method runs on a pool thread
        // and not on the main thread.
        HashMap<String, Object> restPostInfo = SoapSend1.send("PostService", "getDSPostInfoYkhz", map_session);
        Message message = new Message();
        message.what = 2;
        message.obj = restPostInfo;
        getPostInfoHandler.sendMessage(message);
    }

    /**
     * 获取并显示邮件信息
     */
    private Handler getPostInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 shows the wait dialog and starts the lookup in the background; message 2
            // closes the dialog and shows the reply. getYjxx sends message 1 only while sendCount
            // is 0.
            switch (msg.what) {
                case 1:
                    waitingDialog.setMessage("请稍等...");
                    waitingDialog.show();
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
    /**
     * Allows only one request at a time: showWaitingDialog and getYjxx submit work only while this
     * is 0 and raise it to 1. Message 1 of mHandler and showPostInfo reset it to 0.
     */
    private int sendCount = 0;

    // 显示邮件信息
    private void showPostInfo(final HashMap<String, Object> restPostInfo) {

        // Reset first, so any follow-up request started from the dialogs below can be submitted.
        sendCount = 0;
        // A V_RESULT of F6 takes none of the branches: no dialog opens and scanning is not resumed
        // from here.
        if (!restPostInfo.get("V_RESULT").equals("F6")) {
            // F0 means the record exists: an empty V_REMARK list shows a notice, a bad phone opens
            // the supplement dialog, and otherwise the row is added at once.
            if (restPostInfo.get("V_RESULT").equals("F0")) {
                // 打开成功

                @SuppressWarnings("unchecked")
                ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) restPostInfo
                        .get("V_REMARK");
                //如果没有此邮件信息，则提示信息
                if (arrayList.size() == 0) {
                    // The notice's confirm button re-enables scanning and restarts decoding after
                    // MIN_SCAN_DELAY_TIME.
                    cfDialog = new ConfirmDialog(context, "提示", "无此邮件信息", false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            canScan = true;
                            mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                        }
                    });
                    cfDialog.show();
                    return;
                }
                // Only the first returned row is used.
                HashMap<String, String> mHashMap = arrayList.get(0);
                // Missing keys become empty strings, so the length and digit checks below cannot
                // throw on null.
                String mSjrdh = mHashMap.get("SJRDH") == null ? "" : mHashMap.get("SJRDH");
                String mSjrxm = mHashMap.get("V_SJRXM") == null ? "" : mHashMap.get("V_SJRXM");
                String yjlsh = mHashMap.get("V_YJLSH") == null ? "" : mHashMap.get("V_YJLSH");
                // 收件人电话为空或不是纯数字时，补录信息
                if (mSjrdh.length() == 0 || !TextUtils.isDigitsOnly(mSjrdh)) {
                    //如果数组第一个参数没有，则查询第二个参数
                    if (mHashMap.get("V_PPSJRDH") != null && mHashMap.get("V_PPSJRDH").length() != 0) {
                        // Example: SJRDH "138****0000" is not digits-only; if V_PPSJRDH is
                        // "13800000000" that value is used, otherwise the masked value stays.
                        mSjrdh = mHashMap.get("V_PPSJRDH");
                    }

                    V_YJLSH = yjlsh;
                    V_SJRDH = mSjrdh;
                    // The stored name falls back to "-" when empty, while the dialog below is
                    // still given the original, possibly empty, name.
                    V_SJRXM = mSjrxm.length() == 0 ? "-" : mSjrxm;
                    if (xxblDialog != null) {
                        xxblDialog.dismiss();
                        xxblDialog = null;
                    }
                    // Any earlier supplement dialog is dismissed and replaced, so only one is ever
                    // open. Confirming stores the edited name and phone and submits showFlag 9;
                    // cancelling resumes scanning.
                    xxblDialog = new DsjsXxblDialog(CaptureActivityYkyjqs.this);
                    xxblDialog.setYjhm(V_YJHM);
                    xxblDialog.setSjrdh(mSjrdh);
                    xxblDialog.setSjrxm(mSjrxm);
                    V_YJLSH = yjlsh;
                    xxblDialog.setCallback(new DsjsXxblDialog.XxblCallback() {
                        @Override
                        public void XxblEndDialog(String mSjrxm, String mSjrdh) {
                            hideKeyboard();
                            V_SJRXM = mSjrxm;
                            V_SJRDH = mSjrdh;
                            showFlag = 9;
                            showWaitingDialog("请稍等...");
                        }
                    });
                    xxblDialog.setCallbackQx(new DsjsXxblDialog.XxblCallbackQx() {

                        @Override
                        public void XxblEndDialogQx() {
                            hideKeyboard();
                            canScan = true;
                            mHandler.sendEmptyMessage(0);
                        }
                    });
                    xxblDialog.show();
                    keyBoardIsShowing = true;
                    mHandler.sendEmptyMessageDelayed(20000, 100);
                    return;

                }
                // The phone passed the checks, so the row is built straight from the reply without
                // another request.
                Dsjs mDsjs = new Dsjs();
                mDsjs.setYjid(mHashMap.get("V_YJLSH"));
                mDsjs.setHh(mHashMap.get("V_YJHH"));
                mDsjs.setSjrdh(mHashMap.get("SJRDH"));
                mDsjs.setSjrxm(mHashMap.get("V_SJRXM"));
                mDsjs.setYjhm(mHashMap.get("V_YJHM"));
                mDsjs.setWlgsmc(mHashMap.get("V_WLGS"));
                mDsjs.setWlgsid(mHashMap.get("V_WLGSID"));
                mDsjs.setRksj(mHashMap.get("D_JKRQ"));
                mDsjs.setDh(mHashMap.get("SJRDH"));
                // Inserting at 0 keeps the newest row at the top; setListViewAdapter then
                // refreshes the list and the count.
                mList.add(0, mDsjs);
                setListViewAdapter();
                canScan = true;
                mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
            } else if (restPostInfo.get("V_RESULT").equals("F2")) {
                // F2 opens the entry form directly, with no question first.
                enterMailF3(restPostInfo);
            } else if (restPostInfo.get("V_RESULT").equals("F3")) {
                // F3 asks first: cancel resumes scanning, confirm opens the same form as F2.
                cfDialog = new ConfirmDialog(context, "提示", "该邮件是非本站点邮件，是否要接收", true);
                cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {

                    @Override
                    public void onclick() {
                        canScan = true;
                        mHandler.sendEmptyMessage(0);
                        cfDialog.dismiss();
                    }
                });
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                    @Override
                    public void onclick() {
                        enterMailF3(restPostInfo);
                    }
                });
                cfDialog.show();
            } else {
                //打开不成功,提示错误信息

                cfDialog = new ConfirmDialog(context, "提示", restPostInfo.get("V_REMARK").toString(), false);
                // Any other result shows V_REMARK as text; confirming resumes scanning.
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                    @Override
                    public void onclick() {
                        canScan = true;
                        mHandler.sendEmptyMessage(0);
                    }
                });
                cfDialog.show();

            }
        }
    }

    //接收邮件
    private void enterMail(HashMap<String, Object> restPostInfo) {


        // Reached from the showFlag 2 reply for F2 and F3, and uses only the first returned row.
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) restPostInfo
                .get("V_REMARK");
        HashMap<String, String> hashMap = arrayList.get(0);

        // 打开成功
        V_SJRXM = hashMap.get("V_SJRXM").length() == 0 ? "-" : hashMap.get("V_SJRXM");
        // 电话含*，也判断为没有电话
        if (hashMap.get("SJRDH").contains("*")) {
            // A phone containing "*" counts as missing: the value from V_PPSJRDH, or the masked
            // SJRDH when that is empty, is used with "$" appended. Example: SJRDH "138****1234"
            // with V_PPSJRDH empty gives "138****1234$".
            if (JKUtil.isNotEmptyString(hashMap.get("V_PPSJRDH"))) {
                V_SJRDH = hashMap.get("V_PPSJRDH") + "$";
            } else {
                V_SJRDH = hashMap.get("SJRDH") + "$";
            }
        } else {
            V_SJRDH = hashMap.get("SJRDH");
        }
        // Dismisses and drops any earlier form, so a new lookup never leaves two forms open.
        if (yjDialog != null) {
            yjDialog.dismiss();
            yjDialog = null;
        }
        yjDialog = new YjxxDzjsDialog(CaptureActivityYkyjqs.this, false);
        yjDialog.setWlgsjp(hashMap.get("V_WLJP"), hashMap.get("V_WLGS"));
        // Confirming copies the edited name, phone, company name and code into fields and submits
        // showFlag 3, which sends enterDSPost including V_WLJP from mWljp.
        yjDialog.setCallback(new YjxxDzjsDialog.OnYjxxlrCallback() {
            @Override
            public void onclick(String mSjrxm, String mSjrdh, String mWlgsmc, String wljp) {
                V_SJRXM = mSjrxm;
                V_SJRDH = mSjrdh;
                V_WLGS_TEMP = mWlgsmc;
                mWljp = wljp;
                hideKeyboard();
                showFlag = 3;
                showWaitingDialog("请稍等...");
            }
        });
        // Cancelling resumes scanning without sending anything.
        yjDialog.setCallbackQx(new YjxxDzjsDialog.OnYjxxlrCallbackQx() {

            @Override
            public void onclick() {
                canScan = true;
                hideKeyboard();
                mHandler.sendEmptyMessage(0);
            }
        });

        // The form is filled from the values just derived, so the "-" name and the "$"-suffixed
        // phone are what the user sees and edits.
        yjDialog.setSjrxm(V_SJRXM);
        yjDialog.setSjrdh(V_SJRDH);
        yjDialog.setYjhm(V_YJHM);
        // 修改物流公司
        yjDialog.initWlgsWindow(Constant.listWlgsDb);
        yjDialog.show();
        keyBoardIsShowing = true;
        mHandler.sendEmptyMessageDelayed(20000, 100);

    }

    /**
     * Same form and phone handling as enterMail, but confirming stores the short code in mWLJP and
     * submits showFlag 6 (enterDTPostYkhz, which sends no V_WLJP). It also does not set
     * keyBoardIsShowing before posting message 20000.
     */
    private void enterMailF3(HashMap<String, Object> restPostInfo) {


        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) restPostInfo
                .get("V_REMARK");
        HashMap<String, String> hashMap = arrayList.get(0);

        // 打开成功
        V_SJRXM = hashMap.get("V_SJRXM").length() == 0 ? "-" : hashMap.get("V_SJRXM");
        // 电话含*，也判断为没有电话
        if (hashMap.get("SJRDH").contains("*")) {
            if (JKUtil.isNotEmptyString(hashMap.get("V_PPSJRDH"))) {
                V_SJRDH = hashMap.get("V_PPSJRDH") + "$";
            } else {
                V_SJRDH = hashMap.get("SJRDH") + "$";
            }
        } else {
            V_SJRDH = hashMap.get("SJRDH");
        }
        if (yjDialog != null) {
            yjDialog.dismiss();
            yjDialog = null;
        }
        yjDialog = new YjxxDzjsDialog(CaptureActivityYkyjqs.this, false);
        yjDialog.setWlgsjp(hashMap.get("V_WLJP"), hashMap.get("V_WLGS"));
        // On confirm, the edited values replace V_SJRXM and V_SJRDH; V_WLGS_TEMP overrides the
        // toolbar company in doTimeMethod.
        yjDialog.setCallback(new YjxxDzjsDialog.OnYjxxlrCallback() {
            @Override
            public void onclick(String mSjrxm, String mSjrdh, String mWlgsmc, String mWljp) {
                V_SJRXM = mSjrxm;
                V_SJRDH = mSjrdh;
                V_WLGS_TEMP = mWlgsmc;
                mWLJP = mWljp;
                showFlag = 6;
                showWaitingDialog("请稍等...");
            }
        });
        yjDialog.setCallbackQx(new YjxxDzjsDialog.OnYjxxlrCallbackQx() {

            @Override
            public void onclick() {
                canScan = true;
                mHandler.sendEmptyMessage(0);
            }
        });
        yjDialog.setSjrxm(V_SJRXM);
        yjDialog.setSjrdh(V_SJRDH);
        yjDialog.setYjhm(V_YJHM);
        // 修改物流公司
        yjDialog.initWlgsWindow(Constant.listWlgsDb);
        yjDialog.show();
        mHandler.sendEmptyMessageDelayed(20000, 100);

    }

    /**
     * Clears list_hjh and creates hjDialog; whenever hjDialog is dismissed, scanning resumes.
     */
    private void setHjh() {
        list_hjh = new ArrayList<>();


        hjDialog = new Dialog(context, R.style.BottomDialog);
        hjDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                canScan = true;
                mHandler.sendEmptyMessage(0);
            }
        });
    }


    //设置物流公司
    private void setWlgs() {

        // Reads the shared company list again on each call; get(0) below needs it to have at least
        // one entry.
        wlgsDbList = Constant.listWlgsDb;

        iv_wlgs = (ImageView) findViewById(R.id.iv_wlgsSelect_scan_dzjs);
        iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(wlgsDbList.get(0).getWlgsmc())));

        tv_wlgs = (TextView) findViewById(R.id.tv_wlgsSelect_scan_dzjs);
        // Each call resets the toolbar selection to the first company, so a choice made before
        // leaving the screen is replaced on onResume.
        V_WLGS = wlgsDbList.get(0).getWlgsmc();
        tv_wlgs.setText(V_WLGS);

        // The picker is rebuilt on every call. Choosing an entry updates V_WLGS, the label and the
        // icon, and closing the picker resumes scanning.
        wsDialog = new WlgsSelectDialog(context, wlgsDbList);
        wsDialog.setOnItemClick(new WlgsSelectDialog.OnItemClick() {
            @Override
            public void onclick(WlgsDb mWlgsDb) {
                V_WLGS = mWlgsDb.getWlgsmc();
                tv_wlgs.setText(V_WLGS);
                iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(mWlgsDb.getWlgsmc())));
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
        layout_wlgsSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops decoded codes from being handled while the picker is open.
                canScan = false;
                wsDialog.show();
            }
        });

    }

    /**
     * Sorts a code by length: 8 or more characters is treated as an item code and looked up,
     * unless it is already in list. A shorter code with a dash is treated as shelf-layer and
     * submitted with showFlag 7. Any other short code is rejected.
     */
    private void getYjxx(String yjhm) {
        boolean shouldGo = true;
        // Example: "9876543210123" (13 characters) is looked up even if it contains a dash; "12-3"
        // (4 characters) goes to the shelf branch.
        if (yjhm.length() >= 8) {
            if (list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Each entry of list must carry a V_YJHM value, or equals is called on null.
                    if (list.get(i).get("V_YJHM").equals(yjhm)) {
                        msgDialog = new ConfirmDialog(this, "提示", "该邮件已采集", false);
                        msgDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                showFlag = 0;
                                mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                            }
                        });
                        msgDialog.show();

                        // A duplicate only shows the notice; the lookup below is skipped.
                        shouldGo = false;

                    }
                }


            }

            if (shouldGo) {

                // V_YJHM is set before the request so getPostInfo and the reply dialogs use this
                // code.
                V_YJHM = yjhm;
                // If a request is already running, the code is dropped silently.
                if (sendCount == 0) {
                    sendCount++;
                    getPostInfoHandler.sendEmptyMessage(1);
                }

            }
        } else {
            if (yjhm.contains("-")) {

                // The whole code must match HJHREGEX_CODE; a failing code shows a notice whose
                // confirm resumes scanning after MIN_SCAN_DELAY_TIME.
                if (!isCanUseCode(yjhm)) {
                    cfDialog = new ConfirmDialog(context, "提示", "货架号不正确，请重新扫描", false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            canScan = true;
                            mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                        }
                    });
                    cfDialog.show();
                    return;
                }
                // Example: "12-3" gives V_HJH "12" and V_CH "3"; anything after a second dash is
                // ignored.
                V_HJH = yjhm.split("-")[0];
                V_CH = yjhm.split("-")[1];

                showFlag = 7;
                showWaitingDialog("请稍等...");
            } else {
                // A code shorter than 8 characters without a dash cannot be either kind and is
                // rejected.
                cfDialog = new ConfirmDialog(context, "提示", "邮件号码不正确，请重新扫描", false);
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        canScan = true;
                        mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);
                    }
                });
                cfDialog.show();
            }
        }
    }

    /**
     * 显示等候对话框
     *
     */
    public void showWaitingDialog(String str) {
        // Shows the wait dialog and, if no request is running, runs the request for the current
        // showFlag on the pool. While a request is running, the call only shows the dialog.
        waitingDialog.setMessage(str);
        waitingDialog.show();

        if (sendCount == 0) {
            sendCount++;
            // The blocking network call runs on the pool, off the main thread.
            executor.submit(new Runnable() {

                @Override
                public void run() {
                    // doTimeMethod stores the reply in rest before message 1 is posted, so
                    // doReturnMethod on the main thread always finds the reply of this request.
                    doTimeMethod();
                    mHandler.sendEmptyMessage(1);
                }
            });
        }
    }

    /**
     * Runs on a pool thread and builds the parameter map for showFlag, then stores the blocking
     * reply in rest. It touches no views; all UI work waits for doReturnMethod.
     */
    private void doTimeMethod() {
        switch (showFlag) {
            case 1:
                HashMap<String, String> map_hhgz = new HashMap<String, String>();
                map_hhgz.put("V_JGBH", Constant.myYyztPubProperty.getValue(KEY_ZQWDJGBH));
                // 获取本地的账户
                map_hhgz.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(KEY_SUBACCOUNT));
                rest = SoapSend1.send("PostService", "getHHGZ", map_hhgz);
                break;
            case 2://获取个人电子集设信息
                HashMap<String, String> map_session = new HashMap<String, String>();
                map_session.put("V_JGBH", Constant.myYyztPubProperty.getValue(KEY_ZQWDJGBH));
                map_session.put("V_YJHM", V_YJHM);
                map_session.put("C_SMTKSZ", "1");
                map_session.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(KEY_SUBACCOUNT));
                map_session.put("V_CZYGH", Constant.myYyztPubProperty.getValue(KEY_CZYID));
                rest = SoapSend1.send("PostService", "getDSPostInfoYkhz", map_session);
                break;
            case 3:
                // A company chosen in the entry form overrides the toolbar selection: V_WLGS_TEMP
                // "X" wins over V_WLGS "Y", and an empty V_WLGS_TEMP falls back to "Y".
                String mWlgs3 = V_WLGS_TEMP.length() != 0 ? V_WLGS_TEMP : V_WLGS;

                HashMap<String, String> map_session3 = new HashMap<String, String>();
                map_session3.put("V_JGBH", Constant.myYyztPubProperty.getValue(KEY_ZQWDJGBH));
                map_session3.put("V_YJHM", V_YJHM);
                map_session3.put("V_SJRXM", V_SJRXM);
                map_session3.put("V_SJRDH", V_SJRDH);
                map_session3.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(KEY_SUBACCOUNT));
                map_session3.put("V_WLGS", mWlgs3);
                map_session3.put("V_WLJP", mWljp);
                rest = SoapSend1.send("PostService", "enterDSPost", map_session3);
                break;
            case 4:
                HashMap<String, String> map_session2 = new HashMap<String, String>();
                map_session2.put("V_JGBH", Constant.myYyztPubProperty.getValue(KEY_ZQWDJGBH));
                // mDsjs must already be set by the adapter's reject callback, or getYjid is called
                // on null.
                map_session2.put("V_YJLSH", mDsjs.getYjid());

                map_session2.put("C_JQBZ", "1");
                map_session2.put("V_CZYGH", Constant.myYyztPubProperty.getValue(KEY_CZYID));
                map_session2.put("C_JQYY", V_JSDM);
                map_session2.put("V_QTJQYY", V_JSYY);
                rest = SoapSend1.send("PostService", "refusePostYkhz", map_session2);
                break;
            case 5:
                HashMap<String, String> map_cx = new HashMap<String, String>();
                map_cx.put("V_JGBH", Constant.myYyztPubProperty.getValue(KEY_ZQWDJGBH));
                // mDsjs comes from the adapter's revoke callback.
                map_cx.put("V_YJLSH", mDsjs.getYjid());
                rest = SoapSend1.send("PostService", "repealDTPost", map_cx);
                break;
            case 6:

                String mWlgs6 = V_WLGS_TEMP.length() != 0 ? V_WLGS_TEMP : V_WLGS;
                HashMap<String, String> map_session4 = new HashMap<String, String>();
                map_session4.put("V_JGBH", Constant.myYyztPubProperty.getValue(KEY_ZQWDJGBH));
                map_session4.put("V_YJHM", V_YJHM);
                map_session4.put("V_SJRXM", V_SJRXM);
                map_session4.put("V_SJRDH", V_SJRDH);
                map_session4.put("V_WLGS", mWlgs6);
                rest = SoapSend1.send("PostService", "enterDTPostYkhz", map_session4);
                break;
            case 7://货号与层的重新设置
                // Before a shelf change is sent, a null, "null", empty or "1" value for V_HHGZ
                // becomes "2". Example: the starting value "1" is sent as "2", and so is every
                // later request in this session.
                if (V_HHGZ == null || "null".equals(V_HHGZ) || V_HHGZ.length() == 0 || V_HHGZ.equals("1")) {
                    V_HHGZ = "2";
                }
                // A missing V_PREKJ is sent as "0".
                if (V_PREKJ == null || "null".equals(V_PREKJ) || V_PREKJ.length() == 0) {
                    V_PREKJ = "0";
                }
                HashMap<String, String> map_hhgz2 = new HashMap<String, String>();
                //机构编号
                map_hhgz2.put("V_JGBH", Constant.myYyztPubProperty.getValue(KEY_ZQWDJGBH));
                //货号规则
                map_hhgz2.put("V_HHGZ", V_HHGZ);
                //货架号(号)
                map_hhgz2.put("V_HJH", V_HJH);
                //货架层（层）
                map_hhgz2.put("V_CH", V_CH);
                //预设货架
                map_hhgz2.put("V_PREKJ", V_PREKJ);
                // 获取本地的账户

                map_hhgz2.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(KEY_SUBACCOUNT));

                rest = SoapSend1.send("PostService", "setHjhAndCh", map_hhgz2);
                break;
            case 8:
                HashMap<String, String> map_session5 = new HashMap<String, String>();
                map_session5.put("V_JGBH", Constant.myYyztPubProperty.getValue(KEY_ZQWDJGBH));
                // 收件人电话
                map_session5.put("V_SJRSjNEW", V_SJRDH);
                map_session5.put("V_SJRXM", V_SJRXM);
                map_session5.put("V_WLGS", V_XGWLGS);
                map_session5.put("V_YJLSH", mDsjs.getYjid());
                map_session5.put("V_CZYGH", Constant.myYyztPubProperty.getValue(KEY_CZYID));
                // 修改电子集设信息类型（同时修改快件信息1）
                map_session5.put("ROLE", "1");
                // 获取本地的账户
                map_session5.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(KEY_SUBACCOUNT));
                rest = SoapSend1.send("PostService", "updateSjrxx", map_session5);
                break;
            case 9:
                HashMap<String, String> map_session6 = new HashMap<String, String>();
                // 机构编号
                map_session6.put("V_JGBH", Constant.myYyztPubProperty.getValue(KEY_ZQWDJGBH));
                // 邮件流水号
                map_session6.put("V_YJLSH", V_YJLSH);
                // 收件人姓名
                map_session6.put("V_SJRXM", V_SJRXM);
                // 收件人电话
                map_session6.put("V_SJRDH", V_SJRDH);
                // 获取本地的账户
                map_session6.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(KEY_SUBACCOUNT));
                // 操作员工号
                map_session6.put("V_CZYGH", Constant.myYyztPubProperty.getValue(KEY_CZYID));
                rest = SoapSend1.send("PostService", "blxxAndQs", map_session6);
                break;
            case 10://获取货架和层的设置
                HashMap<String, String> map_session7 = new HashMap<String, String>();
                //机构编号
                map_session7.put("V_JGBH", Constant.myYyztPubProperty.getValue(KEY_ZQWDJGBH));
                // 获取本地的账户
                map_session7.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(KEY_SUBACCOUNT));
                // Fetches the shelf list that doReturnMethod case 10 loads into list_hjh.
                rest = SoapSend1.send("PostService", "getHjgg", map_session7);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the super call runs, so results from YkhjgzActivity, HjhGlActivity or
        // HjCreateActivity change nothing here.
        super.onActivityResult(requestCode, resultCode, data);

    }

    // 返回方法
    public void doReturnMethod() {

        // Runs on the main thread after message 1 and handles rest for the same showFlag that
        // doTimeMethod used. sendCount is already 0, so any branch may start a new request.
        switch (showFlag) {
            case 1:
                // The getHHGZ reply fills V_HHGZ, V_PREKJ and C_SFWHGG and chooses where V_HJH and
                // V_CH come from.
                if (rest.get("V_RESULT").equals("F0")) {
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");
                    if (arrayList != null && arrayList.size() != 0) {
                        HashMap<String, String> hashMap = arrayList.get(0);
                        V_HHGZ = hashMap.get("V_HHGZ");
                        V_PREKJ = hashMap.get("V_PREKJ");
                        C_SFWHGG = hashMap.get("C_SFWHGG");
                        if (V_PREKJ.equals("1")) {
                            // With V_PREKJ "1", the V_XT keys win when not empty. Example: V_XTHJH
                            // "5" and V_HJH "2" give V_HJH "5"; an empty V_XTHJH gives "2".
                            V_HJH = hashMap.get(hashMap.get("V_XTHJH").length() != 0 ? "V_XTHJH" : "V_HJH");
                            V_CH = hashMap.get(hashMap.get("V_XTCH").length() != 0 ? "V_XTCH" : "V_CH");
                        } else {
                            V_HJH = hashMap.get("V_HJH");
                            V_CH = hashMap.get("V_CH");
                        }
                    }
                    canScan = true;
                    mHandler.sendEmptyMessage(0);
                } else {
                    // In this branch the error dialog is only built; show is not called.
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            canScan = true;
                            mHandler.sendEmptyMessage(0);
                        }
                    });
                }
                break;
            case 2://获取个人电子集设信息

                if (rest.get("V_RESULT").equals("F0")) {
                    // 打开成功

                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");

                    // Same handling as showPostInfo: the first row, a phone check, then either the
                    // supplement dialog or a direct insert at the top of mList.
                    HashMap<String, String> mHashMap = arrayList.get(0);
                    String mSjrdh = mHashMap.get("SJRDH") == null ? "" : mHashMap.get("SJRDH");
                    String mSjrxm = mHashMap.get("V_SJRXM") == null ? "" : mHashMap.get("V_SJRXM");
                    String yjlsh = mHashMap.get("V_YJLSH") == null ? "" : mHashMap.get("V_YJLSH");
                    // 收件人电话为空或不是纯数字时，补录信息
                    if (mSjrdh.length() == 0 || !TextUtils.isDigitsOnly(mSjrdh)) {
                        //如果数组第一个参数没有，则查询第二个参数
                        if (mHashMap.get("V_PPSJRDH") != null && mHashMap.get("V_PPSJRDH").length() != 0) {
                            mSjrdh = mHashMap.get("V_PPSJRDH");
                        }

                        V_YJLSH = yjlsh;
                        V_SJRDH = mSjrdh;
                        V_SJRXM = mSjrxm.length() == 0 ? "-" : mSjrxm;
                        if (xxblDialog != null) {
                            xxblDialog.dismiss();
                            xxblDialog = null;
                        }
                        xxblDialog = new DsjsXxblDialog(CaptureActivityYkyjqs.this);
                        xxblDialog.setYjhm(V_YJHM);
                        xxblDialog.setSjrdh(mSjrdh);
                        xxblDialog.setSjrxm(mSjrxm);
                        V_YJLSH = yjlsh;
                        xxblDialog.setCallback(new DsjsXxblDialog.XxblCallback() {
                            @Override
                            public void XxblEndDialog(String mSjrxm, String mSjrdh) {
                                hideKeyboard();
                                V_SJRXM = mSjrxm;
                                V_SJRDH = mSjrdh;
                                showFlag = 9;
                                showWaitingDialog("请稍等...");
                            }
                        });

                        xxblDialog.setCallbackQx(new DsjsXxblDialog.XxblCallbackQx() {

                            @Override
                            public void XxblEndDialogQx() {
                                canScan = true;
                                mHandler.sendEmptyMessage(0);
                            }
                        });
                        xxblDialog.show();
                        mHandler.sendEmptyMessageDelayed(20000, 100);
                        return;

                    }
                    Dsjs mDsjs = new Dsjs();

                    mDsjs.setYjid(mHashMap.get("V_YJLSH"));
                    mDsjs.setHh(mHashMap.get("V_YJHH"));
                    mDsjs.setSjrdh(mHashMap.get("SJRDH"));
                    mDsjs.setSjrxm(mHashMap.get("V_SJRXM"));
                    mDsjs.setYjhm(mHashMap.get("V_YJHM"));
                    mDsjs.setWlgsmc(mHashMap.get("V_WLGS"));
                    mDsjs.setWlgsid(mHashMap.get("V_WLGSID"));
                    mDsjs.setRksj(mHashMap.get("D_JKRQ"));
                    mDsjs.setDh(mHashMap.get("SJRDH"));
                    mList.add(0, mDsjs);
                    setListViewAdapter();
                    canScan = true;
                    mHandler.sendEmptyMessageDelayed(0, MIN_SCAN_DELAY_TIME);

                } else if (rest.get("V_RESULT").equals("F2")) {
                    // 打开成功---自动接收邮件
                    enterMail(rest);
                } else if (rest.get("V_RESULT").equals("F3")) {
                    // 询问是否接收邮件
                    cfDialog = new ConfirmDialog(context, "提示", "是否接收邮件", true);
                    // Cancel here only closes the dialog.
                    cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {

                        @Override
                        public void onclick() {
                            cfDialog.dismiss();
                        }
                    });
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            // Confirming opens enterMail, so the final receipt is sent as showFlag
                            // 3.
                            enterMail(rest);
                        }
                    });
                    cfDialog.show();
                } else {

                    //打开不成功,提示错误信息
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            canScan = true;
                            mHandler.sendEmptyMessage(0);
                        }
                    });
                    cfDialog.show();
                }
                break;
            case 3://接收邮件

                // The reply to enterDSPost is handled by setBljg, the same as showFlag 6.
                setBljg();

                break;
            case 4://拒收返回

                // After a successful rejection the row leaves the list only when the user confirms
                // the notice.
                if (rest.get("V_RESULT").equals("F0")) {
                    cfDialog = new ConfirmDialog(context, "提示", getResources().getString(R.string.dsjs_js_ok), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            canScan = true;
                            mHandler.sendEmptyMessage(0);
                            // Removes mDsjs, the row chosen in the adapter's reject callback.
                            removeListAndRefresListview();
                        }
                    });
                    cfDialog.show();
                } else {
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            canScan = true;
                            mHandler.sendEmptyMessage(0);
                        }
                    });
                    cfDialog.show();
                }
                break;
            case 5://撤销返回

                if (rest.get("V_RESULT").equals("F0")) {
                    cfDialog = new ConfirmDialog(context, "提示", getResources().getString(R.string.dsjs_cx_ok), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            // After a successful revoke the row is removed before scanning
                            // resumes.
                            removeListAndRefresListview();
                            canScan = true;
                            mHandler.sendEmptyMessage(0);
                        }
                    });
                    cfDialog.show();
                } else {
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            canScan = true;
                            mHandler.sendEmptyMessage(0);

                        }
                    });
                    cfDialog.show();
                }
                break;
            case 6:
                // 接收邮件返回
                setBljg();

                break;
            case 7://货号与层的重新设置
                // On success the server's V_HJH and V_CH replace the values that were sent, when
                // the reply carries a row.
                if (rest.get("V_RESULT").equals("F0")) { // 提交货架号与层成功
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");
                    if (arrayList != null && arrayList.size() != 0) {
                        HashMap<String, String> hashMap = arrayList.get(0);
                        V_HJH = hashMap.get("V_HJH");
                        V_CH = hashMap.get("V_CH");
                    }

                    cfDialog = new ConfirmDialog(context, "提示", "货号规则设置成功", false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            canScan = true;
                            mHandler.sendEmptyMessage(0);
                        }
                    });
                    cfDialog.show();
                } else {
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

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
                if (rest.get("V_RESULT").equals("F0")) {
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");

                    // The edited row replaces the one at index, so its position in the list does
                    // not change.
                    HashMap<String, String> mHashMap = arrayList.get(0);

                    Dsjs mDsjs = new Dsjs();
                    mDsjs.setDh(mHashMap.get("SJRDH"));
                    mDsjs.setYjid(mHashMap.get("V_YJLSH"));
                    mDsjs.setHh(mHashMap.get("V_YJHH"));
                    mDsjs.setSjrdh(mHashMap.get("SJRDH"));
                    mDsjs.setSjrxm(mHashMap.get("V_SJRXM"));
                    mDsjs.setYjhm(mHashMap.get("V_YJHM"));
                    mDsjs.setWlgsmc(mHashMap.get("V_WLGS"));
                    mDsjs.setWlgsid(mHashMap.get("V_WLGSID"));
                    mDsjs.setRksj(mHashMap.get("D_JKRQ"));
                    mList.remove(index);
                    mList.add(index, mDsjs);
                    // Closes the edit dialog only on success; after an error it stays open.
                    xgDialog.dismiss();
                    setListViewAdapter();
                    canScan = true;
                    mHandler.sendEmptyMessage(0);
                } else {
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            canScan = true;
                            mHandler.sendEmptyMessage(0);

                        }
                    });
                    cfDialog.show();
                }
                break;
            case 9://增加电子集设--保留信息及签收

                if (rest.get("V_RESULT").equals("F0")) {
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");

                    HashMap<String, String> mHashMap = arrayList.get(0);


                    // The supplemented row goes to the top, and the supplement dialog closes only
                    // on success.
                    Dsjs mDsjs = new Dsjs();
                    mDsjs.setYjid(mHashMap.get("V_YJLSH"));
                    mDsjs.setHh(mHashMap.get("V_YJHH"));
                    mDsjs.setSjrdh(mHashMap.get("SJRDH"));
                    mDsjs.setSjrxm(mHashMap.get("V_SJRXM"));
                    mDsjs.setYjhm(mHashMap.get("V_YJHM"));
                    mDsjs.setWlgsmc(mHashMap.get("V_WLGS"));
                    mDsjs.setWlgsid(mHashMap.get("V_WLGSID"));
                    mDsjs.setRksj(mHashMap.get("D_JKRQ"));
                    mDsjs.setDh(mHashMap.get("SJRDH"));
                    mList.add(0, mDsjs);
                    setListViewAdapter();
                    if (xxblDialog != null) {

                        xxblDialog.dismiss();
                    }

                    canScan = true;
                    mHandler.sendEmptyMessage(0);
                } else {
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            canScan = true;
                            mHandler.sendEmptyMessage(0);
                        }
                    });
                    cfDialog.show();
                }
                break;
            case 10://获取货架和层的设置

                // The old shelf rows are cleared before the reply is read, so an error leaves
                // list_hjh empty.
                list_hjh.clear();
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");

                    // With no shelves, the user is offered HjhGlActivity; the method returns
                    // without showing the shelf dialog.
                    if (arrayList.size() == 0) {
                        msgDialog = new ConfirmDialog(context, "提示", "未设置货架，请前往设置新货架", "设置", "取消", true);
                        msgDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                            @Override
                            public void onclick() {
                                //前往货架管理
                                startActivityForResult(new Intent(context, HjhGlActivity.class), 0);
                            }
                        });
                        msgDialog.show();
                        return;
                    }

                    // The reply rows are copied into list_hjh, which showHjDialog lists and
                    // searches.
                    for (int i = 0; i < arrayList.size(); i++) {
                        list_hjh.add(arrayList.get(i));
                    }
                    showHjDialog();
                } else {


                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            canScan = true;
                            mHandler.sendEmptyMessage(0);
                        }
                    });
                    cfDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void setBljg() {

        // Handles the receipt replies of showFlag 3 and 6: on success the returned row goes to the
        // top of mList and the entry form closes, and on failure V_REMARK is shown.
        if (rest.get("V_RESULT").equals("F0")) {
            @SuppressWarnings("unchecked")
            ArrayList<HashMap<String, String>> arrayList = (ArrayList<HashMap<String, String>>) rest
                    .get("V_REMARK");

            HashMap<String, String> mHashMap = arrayList.get(0);


            Dsjs mDsjs = new Dsjs();
            mDsjs.setYjid(mHashMap.get("V_YJLSH"));
            mDsjs.setHh(mHashMap.get("V_YJHH"));
            mDsjs.setSjrdh(mHashMap.get("SJRDH"));
            mDsjs.setSjrxm(mHashMap.get("V_SJRXM"));
            mDsjs.setYjhm(mHashMap.get("V_YJHM"));
            mDsjs.setWlgsmc(mHashMap.get("V_WLGS"));
            mDsjs.setWlgsid(mHashMap.get("V_WLGSID"));
            mDsjs.setRksj(mHashMap.get("D_JKRQ"));
            mDsjs.setDh(mHashMap.get("SJRDH"));
            mList.add(0, mDsjs);
            // yjDialog is checked for null because it is dismissed here only when a form was
            // opened.
            if (yjDialog != null) {
                yjDialog.dismiss();
            }
            setListViewAdapter();
            canScan = true;
            mHandler.sendEmptyMessage(0);
        } else {

            cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                @Override
                public void onclick() {
                    canScan = true;
                    mHandler.sendEmptyMessage(0);
                }
            });
            cfDialog.show();
        }
    }

    private void removeListAndRefresListview() {

        // Removes the row the adapter callback stored in mDsjs, then updates the adapter and the
        // count label.
        mList.remove(mDsjs);
        mAdapter.notifyDataSetChanged();
        tv_count.setText("" + mList.size());


    }

    /**
     * 设置适配器
     */
    private void setListViewAdapter() {
        // Closes the soft keyboard if it was opened, then builds the adapter on the first call
        // only. Later calls only notify the adapter that was built over mList. The count label is
        // refreshed either way.
        hideKeyboard();
        if (mAdapter == null) {
            // All row callbacks are wired once here and write the shared fields (mDsjs, index,
            // V_JSDM, V_JSYY and others) that doTimeMethod reads later.
            mAdapter = new YkyjjsAdapter(context, mList);

            mAdapter.setOnCancelButtonClick(new YkyjjsAdapter.OnCancelButtonClick() {
                @Override
                public void onClick() {
                    canScan = true;
                    mHandler.sendEmptyMessage(0);
                }
            });
            mAdapter.setOnItemClick(new YkyjjsAdapter.OnItemClick() {
                @Override
                public void onClick() {
                    // Tapping a row pauses scanning; the adapter's cancel callback turns it back
                    // on.
                    canScan = false;
                }
            });
            mAdapter.setOnButtonClick(new YkyjjsAdapter.OnButtonClick() {
                @Override
                public void onJsClick(Dsjs dsjs, String dm, String js) {
                    // Stores the chosen row and the rejection code and reason, then submits
                    // refusePostYkhz as showFlag 4.
                    canScan = false;
                    mDsjs = dsjs;
                    V_JSDM = dm;
                    V_JSYY = js;
                    showFlag = 4;
                    showWaitingDialog("请稍候...");
                }

                @Override
                public void onCxClick(Dsjs dsjs) {
                    // Stores the chosen row, then submits repealDTPost as showFlag 5.
                    mDsjs = dsjs;
                    canScan = false;
                    showFlag = 5;
                    showWaitingDialog("请稍候...");
                }

                @Override
                public void onXgClick(Dsjs dsjs, int position) {

                    canScan = false;
                    mDsjs = dsjs;
                    // The position is kept so the showFlag 8 reply can replace the row at the same
                    // place.
                    index = position;
                    V_SJRXM = mDsjs.getSjrxm();
                    V_SJRDH = mDsjs.getDh();
                    V_XGWLGS = mDsjs.getWlgsmc();
                    showXgDialog();
                }

                @Override
                public void onPrintClick(final Dsjs dsjs) {
                    // A row without an Hh value cannot be printed; an error dialog opens and the
                    // confirm step is skipped.
                    if (dsjs.getHh().length() == 0) {
                        dialogErr.ShowErrDialog("没有货号信息，无法打印");
                        return;
                    }
                    cfDialog = new ConfirmDialog(context, "提示", "是否要打印货号", true);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            // The print wait dialog is shown before message 1000 makes the printer
                            // connect, on the main thread.
                            waitingDialogCustom.show();
                            Message msg = new Message();
                            msg.what = 1000;
                            msg.obj = dsjs;
                            mHandler.sendMessage(msg);
                        }
                    });
                    cfDialog.show();
                }
            });
            lv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        tv_count.setText("" + mList.size());

    }

    // 获取货架设置并显示
    private void showSsdqDialogAuto() {
        // Fetches the shelf list through showFlag 10; the reply fills list_hjh and opens
        // showHjDialog.
        showFlag = 10;
        showWaitingDialog("请稍等...");
    }

    private void showHjDialog() {
        // Builds and shows the shelf dialog only when it is not already open; if it is open, only
        // the list is refilled from list_hjh.
        if (!hjDialog.isShowing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_hjhgzsz, null);
            tv_scan_hj = (TextView) view.findViewById(R.id.tv_scan_hjhgzsz);
            tv_scan_hj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            tv_hjhgl = (TextView) view.findViewById(R.id.tv_bjhj_hjhgzsz);
            tv_hjhgl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HjhGlActivity.class);
                    startActivity(intent);
                    hjDialog.dismiss();
                }
            });
            btn_cancle = (Button) view.findViewById(R.id.btn_cancle_hjhgzsz);
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hjDialog.dismiss();
                }
            });

            lv_hj = (ListView) view.findViewById(R.id.lv_hjhgzsz);

            et_search = (EditText) view.findViewById(R.id.et_search_hjhgzsz);

            iv_search = (ImageView) view.findViewById(R.id.iv_search_hjhgzsz);
            iv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty search box fetches the full shelf list again, and text that fails
                    // HJHREGEX_CODE is rejected before any filtering.
                    if (et_search.getText().toString().length() == 0) {
                        showFlag = 10;
                        showWaitingDialog("请稍等...");
                        return;
                    } else if (!isCanUseCode(et_search.getText().toString())) {
                        new MessageDialog(CaptureActivityYkyjqs.this).ShowErrDialog("输入正确的货架号");
                        return;
                    }
                    List<Map<String, String>> queryList = new ArrayList<>();
                    // A row matches when the search text contains its "V_HJH-V_CH" form. Example:
                    // the search "13-2" matches the row "13-2" and also the row "3-2".
                    for (int i = 0; i < list_hjh.size(); i++) {
                        String sHjhCount = list_hjh.get(i).get("V_HJH") + "-" + list_hjh.get(i).get("V_CH");
                        if (et_search.getText().toString().contains(sHjhCount)) {
                            queryList.add(list_hjh.get(i));
                        }
                    }
                    if (queryList.size() > 0) {
                        setAdapter(queryList, lv_hj);
                    } else {
                        // With no match, confirming opens HjCreateActivity with the typed value
                        // under "hjh" and closes the shelf dialog.
                        final ConfirmDialog dialog = new ConfirmDialog(context, "提示", "该货架号不存在，是否前往新增？", true);
                        dialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                Intent intent = new Intent(context, HjCreateActivity.class);
                                intent.putExtra("hjh", et_search.getText().toString());
                                startActivityForResult(intent, 0);
                                hjDialog.dismiss();
                            }

                        });
                        dialog.show();
                        return;
                    }
                }
            });

            setAdapter(list_hjh, lv_hj);
            hjDialog.setContentView(view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Stretches the bottom dialog to the full screen width.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(layoutParams);
            hjDialog.getWindow().setGravity(Gravity.BOTTOM);

            hjDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Scanning stays off while the shelf dialog is open; its dismiss listener from
                    // setHjh turns it back on.
                    canScan = false;
                }
            });

            hjDialog.show();
        } else {
            setAdapter(list_hjh, lv_hj);
        }

    }

    private void setAdapter(List<Map<String, String>> list, ListView lv_hj) {
        // The adapter is given the current "V_HJH-V_CH", for example "12-3". Picking a row sets
        // both values, submits setHjhAndCh as showFlag 7 and closes the dialog.
        HjhAdapter adapter = new HjhAdapter(context, list, V_HJH + "-" + V_CH);
        adapter.setOnButtonClick(new HjhAdapter.OnButtonClick() {
            @Override
            public void onClick(String mHjh, String mCh) {
                V_CH = mCh;
                V_HJH = mHjh;
                showFlag = 7;
                showWaitingDialog("请稍等...");
                hjDialog.dismiss();
            }
        });
        lv_hj.setAdapter(adapter);
    }


    private void showSsdqDialog() {
        // A bottom dialog with two wheels; confirming takes the selected shelf and layer and
        // submits showFlag 7, and dismissing it resumes scanning.
        bottomDialog = new Dialog(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.pick_hjh, null);
        mWheelViewHj = (WheelView) view.findViewById(R.id.wv_hj);
        mWheelViewCj = (WheelView) view.findViewById(R.id.wv_cj);
        // 取消
        ((TextView) view.findViewById(R.id.tv_quxiao)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        // 确认
        ((TextView) view.findViewById(R.id.tv_queren)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request is sent, so its dismiss listener runs
                // first and resumes scanning while the request is still running.
                bottomDialog.dismiss();
                V_HJH = mWheelViewHj.getSeletedItem();
                V_CH = mWheelViewCj.getSeletedItem();
                showFlag = 7;
                showWaitingDialog("请稍等...");
            }
        });

        ArrayList<String> data = new ArrayList<String>();
        // Both wheels offer the same values, "1" to "99".
        for (int i = 1; i <= 99; i++) {
            data.add("" + i);
        }

        mWheelViewHj.setItems(data);
        mWheelViewCj.setItems(data);

        bottomDialog.setContentView(view);
        // Not cancelable and not closed by an outside tap, so only the two buttons close it.
        bottomDialog.setCancelable(false);
        bottomDialog.setCanceledOnTouchOutside(false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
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
            public void onShow(DialogInterface dialogInterface) {
                canScan = false;
            }
        });

        bottomDialog.show();
    }


    /**
     * 显示修改邮件信息对话框
     *
     */
    private void showXgDialog() {
        // Replaces any earlier edit dialog and fills the new one from the fields that onXgClick
        // copied out of the chosen row.
        if (xgDialog != null) {
            xgDialog.dismiss();
            xgDialog = null;
        }
        // The edit dialog is given the toolbar label tv_wlgs.
        xgDialog = new YjxxxgDzjsDialog(CaptureActivityYkyjqs.this, tv_wlgs);
        xgDialog.setSjrdh(V_SJRDH);
        xgDialog.setSjrxm(V_SJRXM);
        xgDialog.setYjhm(mDsjs.getYjhm());
        xgDialog.setWlgsmc(V_XGWLGS);
        xgDialog.setCallback(new YjxxxgDzjsDialog.OnYjxxlrCallback() {
            @Override
            public void onclick(String mSjrxm, String mSjrdh, String wlgsmc) {
                hideKeyboard();
                V_SJRXM = mSjrxm;
                V_SJRDH = mSjrdh;
                V_XGWLGS = wlgsmc;
                // Confirming stores the edited name, phone and company, then submits updateSjrxx
                // as showFlag 8; the reply replaces the row at index.
                showFlag = 8;
                showWaitingDialog("请稍候...");
            }
        });
        xgDialog.setCallbackQx(new YjxxxgDzjsDialog.OnYjxxlrCallbackQx() {

            @Override
            public void onclick() {
                canScan = true;
                mHandler.sendEmptyMessage(0);
            }
        });
        // 修改物流公司
        xgDialog.initWlgsWindow(Constant.listWlgsDb);
        xgDialog.show();
        // Toggles the soft keyboard open 100 ms after the dialog appears; keyBoardIsShowing is not
        // set here, so hideKeyboard will not toggle it back.
        mHandler.sendEmptyMessageDelayed(20000, 100);
    }

    /**
     * Main-thread dispatcher: 0 restarts decoding, 1 finishes a showWaitingDialog request, 20000
     * toggles the soft keyboard, and 1000 starts a print.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            switch (mes.what) {
                case 0:
                    continuePreview();
                    break;
                case 1:
                    // sendCount is reset before doReturnMethod, so the follow-up request a reply
                    // dialog may start is not dropped.
                    waitingDialog.dismiss();
                    sendCount = 0;
                    doReturnMethod();
                    break;
                case 20000:
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard between shown and hidden, so the same
                    // message opens it after a dialog appears and closes it in hideKeyboard.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case 1000://打印货号 连接蓝牙打印机
                    // Connects the printer with the row's company name, Hh value and code.
                    Dsjs dsjs = (Dsjs) mes.obj;
                    printer.connection(dsjs.getWlgsmc(), dsjs.getHh(), dsjs.getYjhm());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called with each decoded result. The frame is always drawn into the viewfinder, but the text
     * goes to getYjxx only while canScan is true; clearing canScan first stops a second decode
     * from starting another lookup.
     */
    public void handleDecode(Result result, Bitmap barcode) {


        viewfinderView.drawResultBitmap(barcode);
        code = result.getText();


        if (canScan) {
            // Plays the scan sound only for accepted codes.
            mediaPlayer();
            canScan = false;
            getYjxx(code);
        }


    }

    @Override
    protected void onResume() {

        // The orientation is set before super.onResume, so the camera preview starts in portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        super.onResume();
        // Rebuilds the company picker, which resets the toolbar selection to the first entry.
        setWlgs();

        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        // Opens the camera now if the surface survived the pause; otherwise waits for
        // surfaceCreated.
        scanInit();
    }

    private void scanInit() {
        // If the surface still exists, surfaceCreated will not be called again, so the camera has
        // to be opened here.
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Some older Android versions need the push-buffers type for a camera preview surface.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        isFirst = false;
    }

    @Override
    protected void onPause() {
        // The decode handler is stopped before the camera driver closes, and it is dropped so
        // onResume creates a new one.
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

        // Releases the sound player and stops both pools; any running request is interrupted, and
        // its reply message, if posted, still runs doReturnMethod.
        mediaPlayerfinish();
        mySingTheardPool.shutdownNow();
        executor.shutdownNow();
    }

    /**
     * Opens the camera driver on the surface and sets the display orientation, then creates the
     * decode handler if none exists.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager2.get().openDriver(surfaceHolder);
            CameraManager2.get().setCameraDisplayOrientation(
                    CaptureActivityYkyjqs.this);
        } catch (IOException ioe) {
            // If opening fails, both exceptions end the method without a handler, so decoding does
            // not start and continuePreview does nothing.
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandlerYkyjqs(CaptureActivityYkyjqs.this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice when the callback fires for a surface that is
        // already known.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated before opening the camera.
        hasSurface = false;

    }

    /**
     * Returns the viewfinder that handleDecode draws each decoded frame into.
     */
    public ViewfinderView2 getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns the current decode handler: null before initCamera succeeds and after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Restarts preview and decoding after a code has been handled; does nothing while the camera
     * is closed.
     */
    public void continuePreview() {
        if (handler != null) {
            handler.restartPreviewAndDecode();
        }
    }

    /**
     * Creates the first player, so mediaPlayer() always has a player to release and
     * mediaPlayerfinish always has one to stop.
     */
    private void mediaPlayerInit() {
        mmediaplayer = new MediaPlayer();
        mmediaplayer.setLooping(false);
    }

    private void mediaPlayer() {              // 播放扫描提示音
        // Each scan releases the previous player and creates a new one from scan_ok.
        // mediaPlayerfinish stops and releases whichever player mmediaplayer holds at that point.
        if (mmediaplayer != null) {
            // The previous player is released before a new one is created from scan_ok, so only
            // one player holds resources at a time.
            mmediaplayer.release();
        }
        mmediaplayer = MediaPlayer.create(this, R.raw.scan_ok);
        mmediaplayer.start();

    }

    /**
     * Replaced on every accepted scan; onDestroy releases whichever player it holds then.
     */
    private MediaPlayer mmediaplayer;

    private void mediaPlayerfinish() {
        // Stops playback first if the sound is still playing, then releases the player.
        if (mmediaplayer.isPlaying()) {
            mmediaplayer.stop();
        }
        mmediaplayer.release();

    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        // Rewinds the player to the start when playback ends, so the next start plays the sound
        // from the beginning.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    // android6.0动态获取权限
    String[] permissions = {Manifest.permission.CAMERA};

    /*
     * 未授予的权限
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Request code for the camera request; onRequestPermissionsResult ignores results with any
     * other code.
     */
    private final int mRequestCode = 100;//权限请求码
    AlertDialog mPermissionDialog;

    /**
     * Toggles the keyboard closed only when a matching open was recorded, and clears the flag so a
     * second call does nothing.
     */
    protected void hideKeyboard() {
        if (keyBoardIsShowing) {
            keyBoardIsShowing = false;
            mHandler.sendEmptyMessage(20000);
        }
    }

    /**
     * 打印等候对话框
     */
    private ProgressDialog waitingDialogCustom;

    private void createWaitingDialogCustom() {
        // Created in onCreate before any row can offer printing, because onPrintClick shows this
        // dialog.
        waitingDialogCustom = new ProgressDialog(context);
        waitingDialogCustom.setTitle("提示");
        waitingDialogCustom.setMessage("打印中...");
        waitingDialogCustom.setIndeterminate(true);
        waitingDialogCustom.setCanceledOnTouchOutside(false);
    }

    /**
     * Collects the permissions not yet granted (only CAMERA here) and requests them when any are
     * missing; the answer arrives in onRequestPermissionsResult.
     */
    private void initPermission() {
        mPermissionList.clear();//清空没有通过的权限

        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }

        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // The whole permissions array is requested, not only the missing ones in
            // mPermissionList.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any result is denied, the settings dialog opens. If all are granted, onResume runs
        // again so the camera is opened now that access is allowed.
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
            } else {
                //全部权限通过，可以进行下一步操作。。。
                onResume();
            }
        }

    }

    private void showPermissionDialog() {
        if (mPermissionDialog == null) {
            // Built once and reused. "Settings" opens the permission page through JKUtil and
            // finishes this screen; "Cancel" only closes the dialog.
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("部分权限被禁用,有可能会影响部分功能使用，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            JKUtil.gotoPermission(context);
                            CaptureActivityYkyjqs.this.finish();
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
        // Only cancels the dialog; it is kept for the next showPermissionDialog call.
        mPermissionDialog.cancel();
    }
}
