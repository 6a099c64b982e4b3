/*
 * Runs a camera barcode scanner and keeps a list of collected item numbers in step with SOAP
 * services called through SoapSend1. Each server call is chosen by showFLag and usually started by
 * showWaitingDialog, which shows the progress dialog and posts message 1 to mHandler. Message 1
 * runs doTimeMethod on the executor, which stores the reply in rest. Message 2 then runs
 * doReturnMethod on the main thread, which reads rest under the same showFLag and often sets a new
 * flag and posts message 1 again, chaining requests such as 3, then 4, then 1. Decoded text
 * arrives through handleDecode, which is gated by canScan, and getYjxx turns away numbers already
 * in the list. Message 0 restarts decoding after MIN_SCAN_DELAY_TIME.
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandler2;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderView2;
import com.welvotec.yjdtzt.yyztlib.kucun.Bean.beanHjh;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.HjhSelectDialog;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.KcpdScanYjhmDialog;
import com.welvotec.yjdtzt.yyztlib.kucun.KcpdActivity;
import com.welvotec.yjdtzt.yyztlib.kucun.SzcslqgzActivity;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog.OnMmxgQuerenClick;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog.OnMmxgQuxiaoClick;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CaptureActivity2 extends Activity implements SurfaceHolder.Callback {



    /**
     * Milliseconds that isCanClick requires between two accepted clicks on the same name. It is
     * public static and not final, so changing it affects every instance.
     */
    public static int MIN_CLICK_DELAY_TIME=3000;
    /**
     * Delay in milliseconds before message 0 restarts preview and decoding after a scan result or
     * its dialog has been handled.
     */
    public static int MIN_SCAN_DELAY_TIME=1000;
    /**
     * Keys are the names passed to isCanClick, and values are the time in milliseconds of the last
     * accepted click. The map is created in onCreate.
     */
    public  Map<String, Long> ucLockMap;//控制用户重复点击map
    /**
     * Accepts a click when the name is new, or when strictly more than MIN_CLICK_DELAY_TIME ms
     * have passed since the last accepted click. Rejected clicks leave the stored time unchanged.
     * Example: a click accepted at 10000 means a click at 12000 is rejected (2000 is not more than
     * 3000), one at 13000 is also rejected, and one at 13001 is accepted.
     */
    public boolean isCanClick(String name, long time)
    {
        if(ucLockMap.containsKey(name))
        {
            System.out.println("最后点击时间："+ucLockMap.get(name)+"---当前点击时间："+time);
            if(time - ucLockMap.get(name)> MIN_CLICK_DELAY_TIME)
            {
                ucLockMap.put(name, time);
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            // The first click for a name is always accepted and starts its window.
            ucLockMap.put(name, time);
            System.out.println("当前点击时间："+ucLockMap.get(name));
            return true;
        }
    }

    /**
     * Created in initCamera once the camera driver opens. onPause sets it back to null, so
     * getHandler and continuePreview can see null between a pause and the next successful camera
     * start.
     */
    private CaptureActivityHandler2 handler;
    private ViewfinderView2 viewfinderView;
    private boolean hasSurface;
    /**
     * decodeFormats and characterSet are passed unchanged to the CaptureActivityHandler2
     * constructor in initCamera.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private MediaPlayer mmediaplayer;
    private TextView mTextDg = null;
    private ImageView mImgDg = null,mImgFh = null;
    /**
     * Tracks the torch state toggled by layout_flash. The back button reads it to switch the light
     * off before finishing.
     */
    private boolean isOpen = false;
    private ProgressDialog waitingDialog = null;
    /**
     * Written by doTimeMethod on a worker thread and read by doReturnMethod after message 2. The
     * keys read are V_RESULT, where "F0" is treated as success, and V_REMARK, which holds either a
     * text or a list of row maps.
     */
    private HashMap<String, Object> rest = null;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Values 4, 5, 10 and 11 are also used. The flag selects both the request built in
     * doTimeMethod and the handling in doReturnMethod, so it must not change between posting
     * message 1 and handling message 2.
     */
    private int showFLag = 1;//0,扫码，1，查询未完成盘点邮件列表2，删除3，获取货号规则
    private Context context;
    /**
     * Taken from the "pch" field of the list reply or from each collected row's "PCH". It is sent
     * with the delete, collect and finish requests and passed to KcpdActivity.
     */
    private String V_PCH = "";
    private String C_SFWHGG = "";
    private String V_WCBZ = "0";
    /**
     * Paging for case 1. pageNum is sent with the request, advances only while rows remain, and is
     * reset to 1 in onActivityResult.
     */
    private int pageSize = 20;
    private int pageNum = 1;
    /**
     * Stays true until the first list result is shown; on that first load with rows, the user is
     * asked whether to continue.
     */
    private boolean isFirst = true;
    /**
     * Set while a page request is in flight. setListDate restarts the preview only when both
     * isFirst and isLoad are false.
     */
    private boolean isLoad = false;
    /**
     * hasMore and canLoad together gate the next-page load started from the list's scroll
     * listener.
     */
    private boolean hasMore = false;
    private boolean canLoad = false;
    /**
     * Row count reported by the server in the first row's "total" field of each page reply.
     */
    private int total = 0;
    private LinearLayout layout_flash,layout_space,layout_inputYjhm;
    private RelativeLayout layout_hjhSelect;
    private ImageView iv_flash,iv_setup;
    /**
     * The same instance is held by myAdapter. Collected rows are inserted at index 0, so the
     * newest appears first.
     */
    private List<HashMap<String, String>> list;
    private ListView lv;
    private myAdapter adapter;
    private TextView tv_count,tv_hjh,tv_setup;
    private Button btn_complite;
    /**
     * Comma-joined shelf selection. getHjh reads the label text rather than this field.
     */
    private String strHjh = "";
    /**
     * delYjhm and delId are set by a row's delete button for the case 5 request. delId also serves
     * as the scroll position in setListDate, which resets it to 0.
     */
    private String delYjhm = "";
    private int delId = 0;
    /**
     * Filled from the case 3 reply. The shelf selection dialog is wired only when V_HHGZ is not
     * "1" and V_PREKJ is not "0".
     */
    private String V_HHGZ = "1";
    private String V_PREKJ = "0";

    private HjhSelectDialog hDialog;

    /**
     * Runs doTimeMethod off the main thread. It is shut down in onDestroy, and mHandler checks
     * isShutdown before submitting work to it.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Cleared when a decode is accepted and set again after the collect reply or the duplicate
     * dialog is handled. While false, decodes only update code and the result bitmap.
     */
    private boolean canScan = true;

    private MessageDialog msg;
    private ConfirmDialog msgDialog,cfDialog;


    private String code;
    /**
     * Incremented once for each row added by a successful collect reply.
     */
    private int count = 0;

    /**
     * Message codes: 0 restarts decoding, 1 runs doTimeMethod on the executor, 2 handles the reply
     * on the main thread, and 10001 reports an exception. The no-argument Handler binds to the
     * looper of the thread constructing the activity, which is the main thread.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg1) {
            if(msg1.what==0){
                continuePreview();
            }else if(msg1.what==1 && !executor.isShutdown()){
                // The network call runs on the executor so the UI thread is not blocked. Message 2
                // is posted only after doTimeMethod returns.
                executor.submit(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            doTimeMethod();
                            // Posting message 2, rather than calling doReturnMethod here, moves
                            // reply handling back to the main thread, where views and dialogs may
                            // be touched.
                            mHandler.sendEmptyMessage(2);
                        } catch (final Exception e) {
                            // Any exception from the request, including network failures, travels
                            // as the message object to the 10001 branch.
                            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                        }

                    }
                });

            }else if(msg1.what==2){
                // Requests chained from doReturnMethod by posting message 1 directly do not reshow
                // this dialog, so they run without a progress indicator.
                waitingDialog.dismiss();
                doReturnMethod();
            }else if(msg1.what==10001){
                if(waitingDialog!=null)
                    waitingDialog.dismiss();
                if(cfDialog!=null)
                    cfDialog.dismiss();
                new UpdateException((Exception)msg1.obj);
                // Confirming this dialog finishes the activity, so any failed request or reply
                // handling ends the screen.
                cfDialog=new ConfirmDialog(context, "提示", "获取数据异常", false);

                cfDialog.setQuerenClick(new OnMmxgQuerenClick() {

                    @Override
                    public void onclick() {
                        finish();
                    }
                });

                cfDialog.show();
            }

        }
    };

    private Executor es = Executors.newFixedThreadPool(4);

    private boolean vibrate;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private static final long VIBRATE_DURATION = 200L;

    private static final float BEEP_VOLUME = 0.10f;
    private boolean playBeep;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // CameraManager2.init must run before any CameraManager2.get call, which the flash and
        // back listeners, initCamera and onPause all make.
        super.onCreate(savedInstanceState);


        setContentView(R.layout.zxing_p_scan_view2);

        context=this;
        JKUtil.setCacheObject(context);

        mediaPlayerInit();

        //初始化防重复点击map
        ucLockMap=new HashMap<String, Long>();
        CameraManager2.init(getApplication());

        tv_hjh = (TextView) findViewById(R.id.tv_hjhSelect_scan);
        mImgFh = (ImageView) findViewById(R.id.iv_tob_lift_bgzt);
        mImgFh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playBeepSoundAndVibrate();
                // The torch is switched off before finishing only when isOpen says it is on.
                if (isOpen)
                    CameraManager2.get().turnLightOff();
                finish();
            }
        });
        iv_flash = (ImageView) findViewById(R.id.iv_flash_scan);
        layout_flash = (LinearLayout) findViewById(R.id.ll_flash_scan);
        layout_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag, the icon and the torch are flipped together so they stay in step.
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
        mTextDg = (TextView) findViewById(R.id.tv_dengguang_bgzt);

        btn_complite = (Button) findViewById(R.id.btn_complite_scan);
        btn_complite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throttled through isCanClick under the key "btn_complite", so taps within 3000
                // ms of the last accepted one are ignored.
                boolean canClick_dj = isCanClick("btn_complite",System.currentTimeMillis());
                if(canClick_dj){
                    // With rows present, the finish request (case 11) is sent first and its
                    // success opens KcpdActivity. With no rows, KcpdActivity opens directly. Both
                    // paths start it for a result, so returning reloads the list.
                    if (list.size() != 0) {

                        showFLag = 11;
                        showWaitingDialog("请稍等...");

                    } else {
                        Intent i = new Intent(CaptureActivity2.this, KcpdActivity.class);
                        i.putExtra("pch",V_PCH);
                        startActivityForResult(i,0);
                    }
                }

            }
        });
        layout_hjhSelect = (RelativeLayout) findViewById(R.id.ll_hjhSelect_scan);

        layout_inputYjhm = (LinearLayout) findViewById(R.id.ll_inputyjhm_scan);
        layout_inputYjhm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KcpdScanYjhmDialog inputYjhmDialog = new KcpdScanYjhmDialog(CaptureActivity2.this);
                inputYjhmDialog.setQuerenClick(new KcpdScanYjhmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick(String yjhm) {
                        // Typed numbers go through the same duplicate check and collect request as
                        // scanned ones, but without the canScan gate or the sound. Empty input
                        // shows an error dialog instead.
                        if(JKUtil.isNotEmptyString(yjhm)){
                            getYjxx(yjhm);

                        }else{
                            msg.ShowErrDialog("输入邮件号码");
                        }
                    }
                });
                inputYjhmDialog.show();
            }
        });

        iv_setup = (ImageView) findViewById(R.id.iv_setup_scan);
        iv_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings screen is started without a result, so returning from it does not
                // reload the list.
                Intent i = new Intent(CaptureActivity2.this,SzcslqgzActivity.class);
                startActivity(i);
            }
        });

        viewfinderView = (ViewfinderView2) findViewById(R.id.viewfinder_view);
        //设置扫码框的中心间隔
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        layout_space = (LinearLayout) findViewById(R.id.ll_space_zxingview);
        LinearLayout.LayoutParams lp_space = (LinearLayout.LayoutParams) layout_space.getLayoutParams();
        // Integer arithmetic. Example for a height of 1920: 1920/2 = 960, (1920 - 960)/5 = 192,
        // and (960 + 192)/2 = 576, plus 5 dp converted by JKUtil.dip2px.
        lp_space.height = ((screenHeight/2)+(screenHeight-screenHeight/2)/5)/2+ JKUtil.dip2px(this,5);
        layout_space.setLayoutParams(lp_space);

        waitingDialog = new ProgressDialog(this);
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss it while a request is pending. Only the
        // message 2 and 10001 branches dismiss it.
        waitingDialog.setCancelable(false);
        msg = new MessageDialog(this);

        // Created before any request or adapter, because myAdapter keeps this exact instance.
        list = new ArrayList<HashMap<String,String>>();

        lv = (ListView) findViewById(R.id.lv_scan);
        tv_count = (TextView) findViewById(R.id.tv_count_scan);
        hasSurface = false;

        lv.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last row is visible, the list is non-empty,
                // setListDate has set canLoad, and the last page reply set hasMore. canLoad is
                // cleared at once so repeated onScroll callbacks do not start a second request.
                if(firstVisibleItem+visibleItemCount == totalItemCount && totalItemCount>0 && canLoad && hasMore){
                    canLoad = false;
                    System.out.println("更多数据22222222222");
                    showFLag = 1;
                    showWaitingDialog("请稍等...");
                }
            }
        });

        // Starts the request chain at case 3; its handling moves on to case 4 or straight to case
        // 1.
        showFLag = 3;
        showWaitingDialog("请稍等...");

        // On API 23 and later, the camera permission is requested at runtime; below that, the
        // manifest grant applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission();
        }

    }

    @Override
    protected void onResume() {
        // Portrait orientation is requested before super.onResume.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        // The surface is looked up on every resume. scanInit then either opens the camera now or
        // waits for surfaceCreated.
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        scanInit();
    }

    /**
     * Also called from setListDate and doReturnMethod. While a surface exists, each call goes to
     * initCamera, which keeps any existing handler.
     */
    private void scanInit(){
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Ignored from API 11 on, where the buffer type is set automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }


    @Override
    protected void onPause() {

        super.onPause();
        // Decoding is stopped with quitSynchronously before the driver is closed. Nulling the
        // handler makes initCamera build a fresh one on the next start.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }

        CameraManager2.get().closeDriver();

    }


    @Override
    protected void onDestroy() {
        // After shutdown, a message 1 that arrives later is skipped by the isShutdown check in
        // mHandler.
        super.onDestroy();
        mediaPlayerfinish();
        executor.shutdown();
    }

    /**
     * If opening the driver throws an IOException or RuntimeException, for example before the
     * camera permission is granted, the method returns without a handler, and no decoding happens
     * until a later call succeeds.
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
            handler = new CaptureActivityHandler2(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second camera start for the same surface. surfaceDestroyed clears the
        // flag so the next surface starts the camera again.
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

    /**
     * May return null while the camera is closed or failed to open.
     */
    public Handler getHandler() {

        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }


    /**
     * Message 0 fires after a delay and may arrive after onPause has nulled the handler, so the
     * null check skips the restart.
     */
    public void continuePreview(){
    if (handler != null) {
        handler.restartPreviewAndDecode();
    }
}


    /**
     * Compares the code with every row's V_YJHM. A match shows a dialog whose confirm re-enables
     * scanning after MIN_SCAN_DELAY_TIME. Otherwise the code is stored and the collect request
     * (case 10) is sent.
     */
    private void getYjxx(String code){
        boolean canSubmit = true;
        if(list.size()!=0){
            for (int i=0;i<list.size();i++){
                if(list.get(i).get("V_YJHM").equals(code)){
                    msgDialog=new ConfirmDialog(CaptureActivity2.this, "提示", "该邮件已采集",false);

                    msgDialog.setQuerenClick(new OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            canScan = true;
                            showFLag = 0;
                            mHandler.sendEmptyMessageDelayed(0,MIN_SCAN_DELAY_TIME);

                        }
                    });
                    msgDialog.show();
                    canSubmit = false;
                }
            }
        }
        if(canSubmit){
            this.code = code;
            showFLag = 10;
            showWaitingDialog("请稍等");
        }

    }

    /**
     * Draws the decoded bitmap and stores the text on every call. Only when canScan is set does it
     * play the sound, submit the code and close the gate until the reply is handled.
     */
    public void handleDecode(Result result, Bitmap barcode) {

        viewfinderView.drawResultBitmap(barcode);
        this.code = result.getText();
        if(canScan){
            mediaPlayer();
            getYjxx(this.code);
            canScan = false;
        }

    }

    /**
     * Runs on an executor thread. It builds the parameter map for the current showFLag and stores
     * the reply in rest. Case 0 and unlisted values send nothing and leave rest as it was.
     */
    private void doTimeMethod() {
        HashMap<String, String> map;
        JKUtil.setCacheObject(context);


        switch (showFLag) {
            case 0:
                break;
            case 1://获取未完成盘点邮件列表
                // Set before the page request so that the setListDate call after it does not
                // schedule a preview restart.
                isLoad = true;
                map = new HashMap<String,String>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("page", pageNum+"");
                map.put("pageSize" , pageSize+"");
                rest= SoapSend1.send("InventoryService", "Wwcpdyjxx", map);
                break;
            case 2://删除未完成盘点邮件
                map=new HashMap<String,String>();
                map.put("V_CZJBH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_PCH",V_PCH);
                rest= SoapSend1.send("InventoryService","DelWwcpdyj", map);
                break;
            case 3://获取员工货号规则
                map=new HashMap<String,String>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_ACCOUNT",Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
                rest= SoapSend1.send("PostService","getHHGZ", map);
                break;
            case 4://获取员工负责的货位号
                map=new HashMap<String,String>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_ACCOUNT",Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
                rest= SoapSend1.send("PostService","getHjgg", map);
                break;
            case 5://删除采集的邮件

                map=new HashMap<String, String>();
                // getHjh supplies the shelf label only when a selection has been made; otherwise
                // it is an empty string.
                map.put("V_HJH", getHjh());
                map.put("V_CZJBH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_YJHM", delYjhm);
                map.put("V_PCH", V_PCH);
                rest= SoapSend1.send("YjcxService","DelPdyj", map);
                break;
            case 10://采集邮件信息
                map=new HashMap<String, String>();
                map.put("V_HJH", getHjh());
                map.put("V_CZJBH", Constant.myYyztPubProperty.getValue(Constant.KEY_LOGIN));
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_YJHM", code);
                map.put("V_PCH", V_PCH);
                // V_WCBZ "0" marks a single item being collected, while case 11 sends an empty
                // V_YJHM with "1".
                map.put("V_WCBZ", "0");
                rest= SoapSend1.send("YjcxService","KcpdYjxx", map);

                break;
            case 11://采集邮件信息
                map=new HashMap<String, String>();
                map.put("V_HJH", getHjh());
                map.put("V_CZJBH", Constant.myYyztPubProperty.getValue(Constant.KEY_LOGIN));
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_YJHM", "");
                map.put("V_PCH", V_PCH);
                map.put("V_WCBZ", "1");
                rest= SoapSend1.send("YjcxService","KcpdYjxx", map);

                break;

        }
    }

    /**
     * Returns the label text only when it contains "-". Every entry built in case 4 has the form
     * V_HJH-V_CH, and the fallback label set there has no dash, so an empty string is sent when
     * nothing is selected.
     */
    private String getHjh(){
        String hjh = "";
        if(tv_hjh.getText().toString().contains("-")){
            hjh = tv_hjh.getText().toString();
        }
        return hjh;
    }

    /**
     * Whatever the request or result code, the list is cleared and reloaded from the first
     * page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("更多数据111111111111"+requestCode);
        list.clear();
        pageNum = 1;
        // isFirst is left as it is, so once a list has been shown, the continue prompt is not
        // repeated after returning.
        showFLag = 1;
        showWaitingDialog("请稍等...");

    }

    /**
     * Runs on the main thread after message 2. Any exception here, such as a missing key, a failed
     * cast or a bad number in "total", is sent to the 10001 branch, which ends the activity.
     */
    public void doReturnMethod() {
        try {
            switch (showFLag) {
                case 1:
                    // Success means V_RESULT is "F0" or V_REMARK is the no-data text. Anything
                    // else shows a dialog whose confirm finishes the activity. In the no-data case
                    // V_REMARK is a String; otherwise it is cast to a list of rows.
                    if(!rest.get("V_RESULT").equals("F0")&&!rest.get("V_REMARK").toString().equals("暂无数据")){
                        msgDialog=new ConfirmDialog(CaptureActivity2.this, "提示", "网络异常，无法获取盘点数据",false);

                        msgDialog.setQuerenClick(new OnMmxgQuerenClick() {

                            @Override
                            public void onclick() {
                                finish();
                            }
                        });
                        msgDialog.show();
                        hasMore = false;
                    }else {

                        // With no data, the camera is started and the empty list is shown.
                        if(rest.get("V_REMARK").toString().equals("暂无数据")){
                            scanInit();
                            setListDate();
                        }else{
                            ArrayList<HashMap<String,String>> listRe = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                            // total and V_PCH are read from the first row of each page reply.
                            total = Integer.parseInt(listRe.get(0).get("total"));
                            V_PCH = listRe.get(0).get("pch");
                            for(int i=0;i<listRe.size();i++){
                                list.add(listRe.get(i));
                            }
                            // On the first load with rows, confirming shows them. Cancelling
                            // clears the list and sends the delete request (case 2) by posting
                            // message 1 directly.
                            if(isFirst){
                                if(list.size()!=0){

                                    msgDialog=new ConfirmDialog(this, "提示", "有未完成盘点邮件，要继续完成盘点吗？",true);

                                    msgDialog.setQuerenClick(new OnMmxgQuerenClick() {

                                        @Override
                                        public void onclick() {
                                            setListDate();
                                        }
                                    });
                                    msgDialog.setOnMmxgQuxiaoClick(new OnMmxgQuxiaoClick() {
                                        @Override
                                        public void onclick() {
                                            list.clear();
                                            showFLag = 2;
                                            mHandler.sendEmptyMessage(1);
                                        }
                                    });
                                    msgDialog.show();
                                }
                            }else{
                                setListDate();
                            }

                            // Example with pageSize 20 and total 45: page 1 gives 20 - 45 < 0, so
                            // pageNum becomes 2; page 2 gives 40 - 45 < 0, so pageNum becomes 3;
                            // page 3 gives 60 - 45 = 15, so hasMore is false. With a total of
                            // exactly 40, page 2 gives 0, which stops paging.
                            if((pageNum*pageSize-total)<0){
                                hasMore = true;
                                pageNum++;
                            }else{
                                hasMore = false;
                            }
                        }



                    }


                    break;
                case 2:
                    // Whether or not the delete succeeded, scanning is started and the paging
                    // flags are cleared, so the list stays empty and scrolling loads nothing.
                    if(!rest.get("V_RESULT").equals("F0")){
                        msgDialog=new ConfirmDialog(CaptureActivity2.this, "提示", "网络异常，无法删除数据",false);
                        msgDialog.show();
                    }

                    scanInit();
                    hasMore = false;
                    canLoad = false;
                    isFirst = false;
                    isLoad = false;
                    break;
                case 3:
                    // A non-"F0" reply and a null or empty list both fall through to the case 1
                    // list load. Only a usable first row decides between the case 4 shelf load and
                    // the case 1 list load.
                    if(rest.get("V_RESULT").equals("F0")){
                        ArrayList<HashMap<String,String>> listSb = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                        if(listSb==null||listSb.size()==0){
                            Toast.makeText(this,"未维护货架号",Toast.LENGTH_SHORT).show();
                            showFLag = 1;
                            mHandler.sendEmptyMessage(1);
                        }else{
                            HashMap<String,String> map = listSb.get(0);
                            V_HHGZ = map.get("V_HHGZ");
                            V_PREKJ = map.get("V_PREKJ");
                            C_SFWHGG = map.get("C_SFWHGG");
                            if(V_HHGZ.equals("1")||V_PREKJ.equals("0")){
                                layout_hjhSelect.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Toast.makeText(CaptureActivity2.this,"未使用已维护货架号",Toast.LENGTH_SHORT).show();
                                    }
                                });

                                showFLag = 1;
                                mHandler.sendEmptyMessage(1);
                            }else{
                                System.out.println("获取货架号");
                                showFLag = 4;
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    }else{
                        Toast.makeText(this,"无法加载货架号",Toast.LENGTH_SHORT).show();
                        showFLag = 1;
                        mHandler.sendEmptyMessage(1);
                    }
                    break;
                case 4:
                    if(!rest.get("V_RESULT").equals("F0")){
                        Toast.makeText(this,"无法加载货架号",Toast.LENGTH_SHORT).show();
                    }else{
                        ArrayList<HashMap<String,String>> listHjgg = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                        if(listHjgg.size()==0){
                            Toast.makeText(this,"未维护货架号",Toast.LENGTH_SHORT).show();
                        }else{
                            List<beanHjh> listHjh = new ArrayList<beanHjh>();
                            for(int i =0;i<listHjgg.size();i++){
                                beanHjh bh = new beanHjh();
                                bh.setIsselect(false);
                                //货架规格
                                bh.setHjh(listHjgg.get(i).get("V_HJH")+"-"+listHjgg.get(i).get("V_CH"));
                                listHjh.add(bh);
                            }
                            hDialog = new HjhSelectDialog(this,listHjh);
                            hDialog.setQuerenClick(new HjhSelectDialog.OnMmxgQuerenClick() {
                                @Override
                                public void onclick(List<beanHjh> list) {
                                    // Selected entries are joined with commas in dialog order.
                                    // Example: A-1 and B-2 selected give "A-1,B-2". With nothing
                                    // selected, strHjh is emptied and the fallback label is shown.
                                    StringBuffer sbf = new StringBuffer();

                                    for(int i=0;i<list.size();i++){
                                        if(list.get(i).getIsselect()){
                                            if(sbf.length()==0){
                                                sbf.append(list.get(i).getHjh());
                                            }else{
                                                sbf.append(","+list.get(i).getHjh());
                                            }
                                        }
                                    }
                                    if(sbf.length()!=0){
                                        strHjh = sbf.toString();
                                        tv_hjh.setText(strHjh);
                                    }else{
                                        strHjh = "";
                                        tv_hjh.setText("按全部货架号查询");
                                    }
                                }
                            });
                            // Tapping the shelf area then reopens the same dialog instance, so
                            // earlier selections are kept.
                            layout_hjhSelect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    hDialog.show();
                                }
                            });


                        }
                    }

                    showFLag = 1;
                    mHandler.sendEmptyMessage(1);
                    break;
                case 5:
                    // On failure, the server's remark is shown and the list is left untouched.
                    if(!rest.get("V_RESULT").equals("F0")){
                        msgDialog=new ConfirmDialog(CaptureActivity2.this, "提示", rest.get("V_REMARK").toString(),false);
                        msgDialog.show();
                        return;
                    }else{
                        // Removes the row at the position captured when its delete button was
                        // tapped. setListDate then scrolls to that position and resets delId.
                        list.remove(delId);
                        setListDate();
                    }
                    break;

                //采集邮件信息
                case 10:
                    // On failure, the server's remark is shown, and confirming reopens scanning
                    // after the delay.
                    if(!rest.get("V_RESULT").equals("F0")){
                        msgDialog=new ConfirmDialog(this, "提示", rest.get("V_REMARK").toString(),false);

                        msgDialog.setQuerenClick(new OnMmxgQuerenClick() {

                            @Override
                            public void onclick() {
                                showFLag = 0;
                                canScan = true;
                                mHandler.sendEmptyMessageDelayed(0,MIN_SCAN_DELAY_TIME);
                            }
                        });
                        msgDialog.show();

                    }else{
                        // Each returned row is reshaped to the keys myAdapter reads, with wlid
                        // taken from V_WLID. V_PCH is overwritten by each row's PCH, so the last
                        // row's value remains.
                        ArrayList<HashMap<String,String>> listJs = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                        for(int i = 0;i < listJs.size();i++){
                            HashMap<String,String> map = new HashMap<String,String>();
                            map.put("V_YJHM", listJs.get(i).get("V_YJHM"));
                            map.put("V_SJRDH",listJs.get(i).get("V_SJRDH"));
                            map.put("V_SJRXM",listJs.get(i).get("V_SJRXM"));
                            map.put("wlid",listJs.get(i).get("V_WLID"));
                            V_PCH = listJs.get(i).get("PCH");

                            list.add(0, map);
                            count += 1;
                        }
                        setListDate();
                        // Re-enables scanning and restarts the preview after MIN_SCAN_DELAY_TIME.
                        canScan = true;
                        mHandler.sendEmptyMessageDelayed(0,MIN_SCAN_DELAY_TIME);
                    }
                    break;
                case 11://盘点完成
                    // On success, KcpdActivity opens with V_PCH, and its result triggers a reload
                    // through onActivityResult.
                    if(!rest.get("V_RESULT").equals("F0")){
                        msgDialog=new ConfirmDialog(this, "提示", rest.get("V_REMARK").toString(),false);
                        msgDialog.show();
                    }else{
                        Intent i = new Intent(this, KcpdActivity.class);
                        i.putExtra("pch",V_PCH);
                        startActivityForResult(i,0);
                    }
                    break;



                default:
                    break;

            }
        } catch (Exception e) {
            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
        }
    }

    /**
     * The caller must set showFLag first, because doTimeMethod reads it on the worker thread. It
     * must be called on the main thread, since it shows a dialog.
     */
    public void showWaitingDialog(String msg) {
        waitingDialog.setMessage(msg);
        waitingDialog.show();
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Creates the adapter once over the shared list and afterwards only notifies it. It sets
     * canLoad so scrolling can fetch the next page, clears isFirst and isLoad, and starts the
     * camera through scanInit.
     */
    private void setListDate(){
        System.out.println("列表数据："+list.size());
        if (adapter == null) {
            adapter = new myAdapter(this,list);
            lv.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        lv.setSelection(delId);
        delId = 0;
        tv_count.setText("已采集"+list.size()+"条");

        // The preview restart is skipped for the first display and for page loads, and happens for
        // other refreshes such as a deletion.
        if(!isFirst&&!isLoad){
            mHandler.sendEmptyMessageDelayed(0,MIN_SCAN_DELAY_TIME);
        }

        canLoad = true;
        isFirst = false;
        isLoad = false;
        scanInit();
    }

    /**
     * The player is created without a data source; mediaPlayer replaces it on the first accepted
     * scan.
     */
    private void mediaPlayerInit(){
        mmediaplayer=new MediaPlayer();
        mmediaplayer.setLooping(false);

    }
    private void mediaPlayer(){
        // The previous player is released before a new one is created for every accepted scan.
        if (mmediaplayer != null)
            mmediaplayer.release();
        mmediaplayer = MediaPlayer.create(CaptureActivity2.this, R.raw.scan_ok);
        mmediaplayer.start();

    }
    /**
     * Stops the player only if it is playing, then releases it; called from onDestroy.
     */
    private void mediaPlayerfinish(){
        if (mmediaplayer.isPlaying()) {
            mmediaplayer.stop();
        }
        mmediaplayer.release();
    }

    /**
     * Holds the activity's own list instance, so notifyDataSetChanged shows additions and removals
     * made there. Rows read the keys wlid, V_SJRDH, V_YJHM and V_SJRXM.
     */
    private class myAdapter extends BaseAdapter{
        private Context context;
        private List<HashMap<String,String>> list;
        public myAdapter(Context context,List<HashMap<String,String>> list){
            this.context = context;
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // Inflates and looks up the child views only for new rows; recycled rows take their
            // cached views from the tag.
            if(view==null){
                view = LayoutInflater.from(context).inflate(R.layout.listitem_scan, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon_listitem_scan);
                holder.tv_code = (TextView) view.findViewById(R.id.tv_code_listitem_scan);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name_listitem_scan);
                holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone_listitem_scan);
                holder.layout_del = (RelativeLayout) view.findViewById(R.id.rl_delete_scan);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            // The icon is chosen by ImageUtils.getIconByWlgsid from the row's wlid value.
            holder.iv_icon.setImageDrawable(context.getResources().getDrawable(ImageUtils.getIconByWlgsid(list.get(position).get("wlid"))));
            holder.tv_phone.setText(list.get(position).get("V_SJRDH"));
            holder.tv_code.setText(list.get(position).get("V_YJHM"));
            holder.tv_name.setText(list.get(position).get("V_SJRXM"));
            // The listener is reassigned on each bind, so a recycled view deletes the row it
            // currently shows rather than the one it was created for.
            holder.layout_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // delId and delYjhm must be set before showFLag 5 is requested, because
                    // doTimeMethod and case 5 of doReturnMethod read them.
                    delId = position;
                    delYjhm = list.get(position).get("V_YJHM");
                    showFLag = 5;
                    showWaitingDialog("请稍等...");

                }
            });

            return view;
        }
        class ViewHolder{
            public ImageView iv_icon;
            public TextView tv_code,tv_name,tv_phone;
            public RelativeLayout layout_del;
        }
    }



    /**
     * Only the camera is listed. mPermissionList collects the entries not yet granted.
     */
    String[] permissions=new String[]{Manifest.permission.CAMERA};
    List<String> mPermissionList=new ArrayList<>();


    /**
     * Request code matched in onRequestPermissionsResult to recognise this activity's request.
     */
    private final int mRequestCode=100;
    AlertDialog mPermissionDialog;

    /**
     * @description 权限初始化
     */
    private void initPermission(){
        // Cleared on each call so results from an earlier check do not linger.
        mPermissionList.clear();
        for(int i=0;i<permissions.length;i++){
            if(ContextCompat.checkSelfPermission(this,permissions[i])!= PackageManager.PERMISSION_GRANTED){
                mPermissionList.add(permissions[i]);
            }
        }
        //申请权限
        if(mPermissionList.size()>0){
            // Requests the whole permissions array once any entry is missing.
            ActivityCompat.requestPermissions(this,permissions,mRequestCode);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mRequestCode==requestCode){
            boolean hasPermissionDismiss=false;
            // Any denial shows the dialog. If everything is granted, onResume runs again so
            // initCamera can retry opening the camera, which failed without the permission.
            for(int i = 0; i< grantResults.length; i++){
                if(grantResults[i]==PackageManager.PERMISSION_DENIED){
                    hasPermissionDismiss=true;
                }
            }

            if(hasPermissionDismiss){
                showPermissionDialog();
            }else{
                onResume();
            }
        }
    }

    /**
     * @description 显示提示权限被禁用对话框
     */
    private void showPermissionDialog(){
        // Built once and reused on later denials.
        if(mPermissionDialog==null){
            mPermissionDialog=new AlertDialog.Builder(this)
                    .setMessage("部分权限被禁用,有可能会影响部分功能使用，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            // The settings button closes the dialog, opens the permission screen
                            // through JKUtil.gotoPermission and finishes the activity. The cancel
                            // button only closes the dialog, and the scanner stays without a
                            // camera.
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

    /**
     * @description 关闭对话框
     */
    private void cancelPermissionDialog(){
        // Only reached from the dialog's own buttons, so mPermissionDialog is already built.
        mPermissionDialog.cancel();
    }

    private void playBeepSoundAndVibrate(){

    }

}
