/*
 * Base screen that subclasses extend, supplying the layout id and initView. onCreate shows that
 * layout, builds a non-cancelable waiting dialog, calls initView and, depending on a shared
 * property, adds the screen to the application's activity list. showWaitingDialog runs
 * doTimeMethod on one worker thread, then posts 10000 to the UI handler to call doReturnMethod, or
 * 10001 to show an error dialog that closes the screen. Scans come from the "ACTION_BAR_SCAN"
 * broadcast while resumed or from CaptureActivity; both pass to callbackScan, and mScanFlag blocks
 * further scans until the next 10000 message.
 */
package com.welvotec.yjdtzt.yyztlib.common.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.GTApplication;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoundUtil;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivity;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NewBaseActivity extends AppCompatActivity {

    public SoundUtil soundUtil;
    public int showFlag = -1;
    private ProgressDialog waitingDialog = null;
    private ImageButton mImgLeft = null;
    private TextView tv_title = null;//标题
    /**
     * Set from callbackScan's return value; while true, both scan paths drop input. Only message
     * 10000 clears it.
     */
    private boolean mScanFlag = false;
    private ScanBroadcastReceiver sanBroadcast = new ScanBroadcastReceiver();
    private IntentFilter intentFilter = null;
    /**
     * Guards against registering twice or unregistering a receiver that is not registered, which
     * Android rejects with IllegalArgumentException.
     */
    private boolean isRegisteredBroadcast = false;
    private ConfirmDialog cfDialog;
    /**
     * Built during construction on the main thread with no Looper argument, so messages run on the
     * UI thread. 10000 means the background task succeeded and 10001 means it failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try{
                if (msg.what == 10000) {
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                    // Re-enables scan handling now that the background work is finished.
                    mScanFlag = false;
                    // An exception from doReturnMethod is turned into a 10001 message, so the user
                    // sees the error dialog instead of a crash. All three catch branches do the
                    // same thing.
                    try{
                        doReturnMethod();
                    }catch(NullPointerException e){
                        mHandler.sendEmptyMessage(10001);
                    }catch(RuntimeException e){
                        mHandler.sendEmptyMessage(10001);
                    }catch(Exception e){
                        mHandler.sendEmptyMessage(10001);
                    }
                }
                if (msg.what == 10001) {
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                    // Dismisses an earlier error dialog so that repeated failures do not stack
                    // dialogs.
                    if (cfDialog!=null){
                        cfDialog.dismiss();
                    }
                    cfDialog = new ConfirmDialog(NewBaseActivity.this, "提示", "获取数据异常", false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            // Confirming the error closes the screen.
                            finish();
                        }
                    });
                    cfDialog.show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * With a single thread, queued tasks run one at a time in the order they were submitted.
     */
    private ExecutorService mTheadPool = Executors.newSingleThreadExecutor();

    /**
     * Called from onResume and undone in onPause, so only the visible screen receives scan
     * broadcasts.
     */
    public void onRegisterRecevier() {
        if (!isRegisteredBroadcast) {
            intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_BAR_SCAN");
            registerReceiver(sanBroadcast, intentFilter);
            isRegisteredBroadcast = true;
        }
    }

    public void onUnRegisterRecevier() {
        if (isRegisteredBroadcast) {
            unregisterReceiver(sanBroadcast);
            isRegisteredBroadcast = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRegisterRecevier();
    }

    /**
     * 设置左边图片，默认加载arrow_left图标，点击退出当前页面
     */
    protected void setLeftBtn() {
        // The layout from getContentLayoutID must contain ib_header_left, or this cast view is
        // null.
        mImgLeft = (ImageButton) findViewById(R.id.ib_header_left);
        mImgLeft.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
    }

    /**
     * 设置标题
     */
    protected void setTitle(String title) {
        tv_title = (TextView) findViewById(R.id.tv_header_title);
        tv_title.setText(title);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set and the waiting dialog is created before initView runs, so initView
        // can look up views and call showWaitingDialog.
        setContentView(getContentLayoutID());
        createWaitingDialog();
        initView();
        JKUtil.setCacheObject(this);//缓存当前使用到的Activity控件
        soundUtil = new SoundUtil(this);//声音控制对象
        // If either constant is null, the screen is never added to the list, but soundUtil has
        // already been created for onDestroy.
        if (Constant.KEY_YZG == null || Constant.myYyztPubProperty == null) {
            return;
        }
        // The screen is added only when the property value is not "true". onDestroy repeats this
        // test so that the add and the remove stay paired.
        if (!Constant.myYyztPubProperty.getValue(Constant.KEY_YZG).equals("true")) {
            ((GTApplication) this.getApplication()).addActivity(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The call to getResources resets a scale that is not 1 before the superclass handles the
        // change.
        if(newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        //禁止app字体大小跟随系统字体大小调节
        if (config.fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onPause() {
        super.onPause();
        onUnRegisterRecevier();
    }

    /**
     * 自动隐藏键盘
     */
    protected void hideKeyboard() {
        // peekDecorView does not create a decor view, so nothing happens before one exists.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void createWaitingDialog() {
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
    }

    /**
     * Each call queues another run of doTimeMethod behind any task that is still running.
     */
    public void showWaitingDialog(String msg) {
        waitingDialog.setMessage(msg);
        waitingDialog.show();
        JKUtil.setCacheObject(this);
        mTheadPool.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    doTimeMethod();
                    // Sent only when doTimeMethod returns normally; any exception sends 10001
                    // instead.
                    mHandler.sendEmptyMessage(10000);
                }catch(NullPointerException e){
                    mHandler.sendEmptyMessage(10001);
                }catch(Exception e){
                    mHandler.sendEmptyMessage(10001);
                }

            }
        });

    }

    /**
     * 初始化控件，用于每个类自己的初始化
     */
    public abstract void initView();

    /**
     * 获取每个类的UI界面资源ID
     */
    public abstract int getContentLayoutID();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JKUtil.setCacheObject(this);
        if (Constant.KEY_YZG != null && Constant.myYyztPubProperty != null
                && !Constant.myYyztPubProperty.getValue(Constant.KEY_YZG).equals("true")) {
            ((GTApplication) this.getApplication()).removeActivity(this);
        }
        soundUtil.destroy();
        // Interrupts the running task and discards queued ones.
        mTheadPool.shutdownNow();
    }

    protected void exitActivity() {
        // Both the header button and the Back key end the screen with RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            // Returning true consumes Back, so the default handling does not also run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void getSoftScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        // The result arrives in onActivityResult under request code 10000.
        startActivityForResult(intent, 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans and other request codes are ignored.
        if ((requestCode == 10000) && (resultCode == RESULT_OK)) {
            if (mScanFlag) {
                return;
            }
            // Reads the "SCANSTRING" extra from the returned intent.
            Bundle extras = data.getExtras();
            String scanStr = extras.getString("SCANSTRING");
            // A subclass returns true to lock out further scans until a background task completes.
            mScanFlag = callbackScan(scanStr);
            soundUtil.play("scanok");
        }
    }

    protected boolean callbackScan(String scanStr) {
        // By default scanning stays enabled.
        return false;
    }

    /**
     * 耗时操作完成后在UI线程中执行的方法，不需要后续处理的页面可不重写
     */
    public void doReturnMethod() {

    }

    /**
     * 在后台线程中执行的耗时方法
     */
    public void doTimeMethod() {

    }

    /**
     * A non-static inner class, so it reads and writes mScanFlag on the enclosing activity.
     */
    public class ScanBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_BAR_SCAN")) {
                if (mScanFlag) {
                    return;
                }
                String scanStr = intent.getStringExtra("EXTRA_SCAN_DATA");
                // Empty scan strings are ignored and play no sound; only non-empty data reaches
                // callbackScan.
                if (scanStr.length() > 0) {
                    mScanFlag = callbackScan(scanStr);
                    soundUtil.play("scanok");
                }
            }
        }
    }
}
