/*
 * Runs a camera scan screen that turns a scanned or typed mail code into an appointment lookup.
 * The preview opens through CameraManagerDlyj once a drawing surface exists, and
 * CaptureActivityHandlerDdcl reports decodes back through handleDecode. After the user confirms a
 * code, showWaitingDialog runs doTimeMethod on a single worker thread, which queries
 * queryAppointmentMail through SoapSend1 and stores the reply in rest. The worker then posts
 * message 0 or 10001 to mHandler, so doReturnMethod reads rest on the main thread. On success it
 * opens DaijiHnActivity with the first record; otherwise it shows the remark and resumes scanning.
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerDlyj;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerDdcl;
import com.welvotec.yjdtzt.yyztlib.common.zxing.view.ViewfinderViewDlyj;
import com.welvotec.yjdtzt.yyztlib.daiji.DaijiHnActivity;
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
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly,
 * shows feedback as the image processing is happening, and then overlays the
 * results when a scan is successful.
 */
public class CaptureActivityDdcl extends Activity implements SurfaceHolder.Callback {

    private static final float BEEP_VOLUME = 0.10f;
    AlertDialog mPermissionDialog;
    private TextView mTextDg = null;
    private ImageView mImgDg = null;
    private ImageView mImgFh = null;
    /**
     * Tracks the torch state that the flash button toggles; it starts false, so the first tap
     * turns the light on.
     */
    private boolean isOpen = false;
    private ProgressDialog waitingDialog = null;
    /**
     * Holds the query reply, written on the worker thread and read in doReturnMethod only after
     * message 0 arrives; it stays null until the first query finishes.
     */
    private HashMap<String, Object> rest = null;
    // 请求接口开始
    private ExecutorService mTheadPool = Executors.newSingleThreadExecutor();
    /**
     * Both entry paths set this to 1 before querying, and doTimeMethod and doReturnMethod act only
     * when it equals 1.
     */
    private int showFlag = 1;
    private TextView tv_count;
    private List<HashMap<String, String>> list;
    private ListView lv;
    private ImageView iv_setup;
    private LinearLayout layout_space;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ImageView iv_flash = null;
    private ViewfinderViewDlyj viewfinderView;
    private CaptureActivityHandlerDdcl handler;
    /**
     * True between surfaceCreated and surfaceDestroyed; scanInit uses it to choose between opening
     * the camera at once and waiting for the callback.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private boolean playBeep;
    private boolean vibrate;
    private MediaPlayer mmediaplayer;
    private MessageDialog msgDialog;
    private ConfirmDialog cfDialog;
    private Context context;
    private LinearLayout layout_inputYjhm;
    /**
     * The mail code being looked up, set by a scan or by typed input and read by doTimeMethod on
     * the worker thread.
     */
    private String code;
    /**
     * Set when the input dialog opens, so hideKeyboard sends a single toggle; since
     * toggleSoftInput flips the keyboard, a second toggle would open it again.
     */
    private boolean keyBoardIsShowing = false;
    /**
     * 异常的处理
     */
    Handler mHandler = new Handler() {
        // Runs on the main thread: 0 means the query finished, 10001 carries an exception in
        // msg.obj, and 20000 toggles the soft keyboard.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    waitingDialog.dismiss();
                    doReturnMethod();
                    break;
                case 10001:
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                    if (cfDialog != null) {
                        cfDialog.dismiss();
                    }
                    // Hands the failure to UpdateException before the user sees a message;
                    // confirming that dialog finishes the screen.
                    new UpdateException((Exception) msg.obj);
                    cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            finish();
                        }
                    });
                    // Showing a dialog for an activity that is already finishing can fail, so each
                    // dialog in this class is guarded this way.
                    if (!isFinishing()) {
                        cfDialog.show();
                    }
                    break;
                case 20000:
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The same toggle call both shows the keyboard after the input dialog opens
                    // and hides it when the dialog closes.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
            }
        }
    };

    String[] permissions = new String[]{Manifest.permission.CAMERA};
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Must match the request code checked in onRequestPermissionsResult.
     */
    private final int mRequestCode = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_p_scan_view_ddcl);
        context = this;
        JKUtil.setCacheObject(context);
        mediaPlayerInit();
        // Has to run before any CameraManagerDlyj.get() call made by the flash button, initCamera
        // or onPause.
        CameraManagerDlyj.init(getApplication());
        msgDialog = new MessageDialog(context);
        mImgFh = (ImageView) findViewById(R.id.iv_tob_lift_bgzt);
        iv_flash = (ImageView) findViewById(R.id.iv_flash);
        iv_flash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOpen) {
                    isOpen = false;
                    iv_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_flash_off));
                    CameraManagerDlyj.get().turnLightOff();
                } else {
                    isOpen = true;
                    iv_flash.setImageDrawable(getResources().getDrawable(R.drawable.icon_flash));
                    CameraManagerDlyj.get().turnLightOn();
                }
            }
        });
        mImgFh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mTextDg = (TextView) findViewById(R.id.tv_dengguang_bgzt);
        layout_inputYjhm = (LinearLayout) findViewById(R.id.ll_inputyjhm_scan);
        layout_inputYjhm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KcpdScanYjhmDialog dialog = new KcpdScanYjhmDialog(context);
                dialog.setTitle("输入寄件码");
                dialog.setQuerenClick(new KcpdScanYjhmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick(final String editContent) {
                        hideKeyboard();
                        // Empty input shows an error and returns without querying; hideKeyboard
                        // has already run, so the keyboard state stays consistent.
                        if (!JKUtil.isNotEmptyString(editContent)) {
                            if (!isFinishing()) {
                                msgDialog.ShowErrDialog("输入寄件码");
                            }
                            return;
                        }
                        // Typed codes skip the confirmation dialog that scanned codes get and go
                        // straight to the query.
                        code = editContent;
                        showFlag = 1;
                        showWaitingDialog("请稍等...");
                    }
                });
                dialog.setOnMmxgQuxiaoClick(new KcpdScanYjhmDialog.OnMmxgQuxiaoClick() {
                    @Override
                    public void onclick() {
                        hideKeyboard();
                    }
                });
                if (!isFinishing()) {
                    dialog.show();
                }
                keyBoardIsShowing = true;
                // The 100 ms delay lets the input dialog appear first, so the keyboard toggle
                // opens over it.
                mHandler.sendEmptyMessageDelayed(20000, 100);
            }
        });
        viewfinderView = (ViewfinderViewDlyj) findViewById(R.id.viewfinder_view);

        int screenHight = getWindowManager().getDefaultDisplay().getHeight();

        layout_space = (LinearLayout) findViewById(R.id.ll_space_zxingview);
        LinearLayout.LayoutParams paramS = (LinearLayout.LayoutParams) layout_space.getLayoutParams();
        // The spacer takes the screen height minus 70% of it, plus 96dp. For example, a height of
        // 1920 gives 1920 - 13440/10 = 576 px, plus 96dp (288 px at density 3), for 864 px.
        paramS.height = screenHight - screenHight * 7 / 10 + JKUtil.dip2px(
                CaptureActivityDdcl.this, 96);
        layout_space.setLayoutParams(paramS);

        waitingDialog = new ProgressDialog(this);
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        // Because the dialog is not cancelable, the user cannot dismiss it while the worker runs;
        // only messages 0 and 10001 close it.
        waitingDialog.setCancelable(false);
        list = new ArrayList<HashMap<String, String>>();
        lv = (ListView) findViewById(R.id.lv_scan);
        tv_count = (TextView) findViewById(R.id.tv_count_scan);
        hasSurface = false;
        // Runtime permission checks exist only from API 23 onward; earlier platforms grant
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission();
        }
    }

    protected void hideKeyboard() {
        if (keyBoardIsShowing) {
            keyBoardIsShowing = false;
            mHandler.sendEmptyMessage(20000);
        }
    }

    @Override
    protected void onResume() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        // The surface is looked up on every resume, and scanInit then decides how the camera gets
        // opened.
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        scanInit();
    }

    private void scanInit() {
        // If the surface survived the pause, the camera opens right away; otherwise this activity
        // registers as a callback and surfaceCreated opens it. The push-buffers type is needed for
        // camera preview on older platform versions.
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

        // Stopping the decode handler before closeDriver stops decoding before the camera is
        // released; clearing it lets initCamera build a fresh handler on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManagerDlyj.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayerfinish();
    }

    /**
     * If the camera fails to open, the method returns quietly with no handler, so the screen shows
     * no preview and nothing is decoded. The handler is created only after the driver opened
     * without error.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManagerDlyj.get().openDriver(surfaceHolder);
            CameraManagerDlyj.get().setCameraDisplayOrientation(this);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        if (handler == null) {
            handler = new CaptureActivityHandlerDdcl(this, decodeFormats, characterSet);
        }
    }

    /**
     * Passes the record as the "data" extra and finishes, so pressing back from the next screen
     * does not return to the scanner.
     */
    private void jsyj(HashMap<String, String> map) {
        Intent it = new Intent(context, DaijiHnActivity.class);
        it.putExtra("data", map);
        startActivity(it);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard ensures a repeated surfaceCreated does not open the camera twice while the
        // flag is set.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next scanInit wait for a new surface instead of using a
        // destroyed one.
        hasSurface = false;

    }

    public ViewfinderViewDlyj getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while the activity is paused or when the camera failed to open.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Does nothing when no handler exists, for example after onPause.
     */
    public void continuePreview() {
        if (handler != null) {
            handler.restartPreviewAndDecode();
        }
    }

    /**
     * Called with each decode: it plays the beep, shows the captured bitmap and asks the user to
     * confirm. Cancelling calls continuePreview so scanning resumes; confirming starts the query
     * for the code.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        mediaPlayer();
        viewfinderView.drawResultBitmap(barcode);
        code = result.getText();
        cfDialog = new ConfirmDialog(context, "提示", "寄件码：" + code + "是否接收", true);
        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
            @Override
            public void onclick() {
                showFlag = 1;
                showWaitingDialog("请稍等..."); // 显示处理中
            }
        });
        cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {

            @Override
            public void onclick() {
                // 重新识别二维码
                continuePreview();
            }
        });
        if (!isFinishing()) {
            cfDialog.show();
        }
    }

    /**
     * 操作时操作
     */
    private void doTimeMethod() {
        // Runs on the worker thread. It queries the first page of 20 for the current code at the
        // station read from Constant, with an empty time range. Any exception reaches the catch in
        // showWaitingDialog and becomes message 10001.
        JKUtil.setCacheObject(context);

        if (showFlag == 1) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("APPOINTMENTMAILNUM", code);
            param.put("STATIONCODE", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH)); // 当前站点
            param.put("StartTime", "");
            param.put("EndTime", "");
            param.put("PAGESIZE", "20");
            param.put("PAGE", "1");
            rest = SoapSend1.send("DjService", "queryAppointmentMail", param);
        }
    }

    /**
     * 操作结束的回调
     */
    public void doReturnMethod() {
        try {
            if (showFlag == 1) {
                // A reply of "F0" means V_REMARK holds a list of records, and the first one is
                // forwarded. An empty list or a null rest throws, and the catch turns that into
                // message 10001. Any other result shows V_REMARK as text, and confirming it
                // resumes scanning.
                if (rest.get("V_RESULT").equals("F0")) {

                    jsyj(((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0));

                } else {
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            continuePreview();
                        }
                    });
                    if (!isFinishing()) {
                        cfDialog.show();
                    }
                    return;
                }

            }

        } catch (Exception e) {
            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
        }
    }

    public void showWaitingDialog(String message) {
        // Shows the blocking dialog first, then queues the query; either message 0 or message
        // 10001 is always posted back to dismiss it.
        waitingDialog.setMessage(message);
        waitingDialog.show();
        mTheadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doTimeMethod();
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                    mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                }
            }
        });
    }

    private void mediaPlayerInit() {
        // This first player only exists so that mediaPlayer and mediaPlayerfinish have an instance
        // to release.
        mmediaplayer = new MediaPlayer();
        mmediaplayer.setLooping(false);
    }

    private void mediaPlayer() {
        // The previous player is released before a new one is created for each successful scan.
        if (mmediaplayer != null) {
            mmediaplayer.release();
        }
        // MediaPlayer.create returns an already prepared player, so start can follow directly;
        // each successful scan gets a new one.
        mmediaplayer = MediaPlayer.create(this, R.raw.scan_ok);
        mmediaplayer.start();
    }

    private void mediaPlayerfinish() {
        // Stops playback if a beep is still running, then releases whichever player is current.
        if (mmediaplayer.isPlaying()) {
            mmediaplayer.stop();
        }
        mmediaplayer.release();
    }

    private void initPermission() {
        // Clearing the list keeps permissions from an earlier call from being counted again.
        mPermissionList.clear();
        //判断是否开启权限
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        //请求权限方法
        if (mPermissionList.size() > 0) {
            // If any permission is missing, the whole permissions array is requested, not just the
            // missing entries.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied result leads to the settings dialog. When every permission is granted,
        // onResume runs again so scanInit retries the camera with access now allowed.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;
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
     * 不再提示权限时的展示对话框。
     */
    private void showPermissionDialog() {
        // Built once and reused afterwards. "设置" opens the permission settings through
        // JKUtil.gotoPermission and finishes this screen, while "取消" only closes the dialog and
        // leaves the screen without a camera.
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

    //关闭对话框
    private void cancelPermissionDialog() {
        // Closes the dialog before settings opens, or when the user declines.
        mPermissionDialog.cancel();
    }
}
