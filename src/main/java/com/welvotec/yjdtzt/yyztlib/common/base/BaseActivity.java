/*
 * Base for screens that set a layout, run blocking work behind a progress dialog, and take barcode
 * input from a camera scan activity or a scanner broadcast. showWaitingDialog runs doTimeMethod on
 * one background thread and hands control back through mHandler. On success mHandler calls
 * doReturnMethod; on failure it shows an error dialog that closes the screen. Both scan sources go
 * to callbackScan, whose return value sets mScanFlag and blocks further scans until the flag is
 * cleared. The scan receiver is registered only while the activity is resumed.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.welvotec.yjdtzt.yyztlib.GTApplication;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoundUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivity;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivity2;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseActivity extends AppCompatActivity {

    public String TAG = getClass().getSimpleName();

    public int showFlag = -1;

    private ExecutorService mThreadPool ;

    private ConfirmDialog cfDialog;

    public SoundUtil soundUtil;

    //扫描广播类
    private ScanBroadcastReceiver sanBroadcast = new ScanBroadcastReceiver();
    private IntentFilter intentFilter = null;
    /**
     * While true, scans from both sources are dropped. callbackScan's result and setScanFlag set
     * it, and message 10000 clears it after background work finishes.
     */
    private boolean mScanFlag = false;

    //双击控制
    public static int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Holds the last accepted click time, in milliseconds, for each key the caller chooses. It is
     * created in onCreate, so isCanClick must not run before that.
     */
    public Map<String, Long> ucLockMap;

    /**
     * Message 10000 marks a finished job: it re-enables scanning, closes the progress dialog, runs
     * doReturnMethod and re-registers the receiver, and any exception there goes to 10001. Message
     * 10001 carries the exception in obj. It closes any open dialogs, passes the exception to
     * UpdateException, and shows a confirm dialog whose button finishes the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 10000) {
                try {
                    mScanFlag = false;
                    waitingDialog.dismiss();
                    doReturnMethod();
                    onRegisterRecevier();
                } catch (Exception e) {
                    mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                }
            }
            if (msg.what == 10001) {
                if (null != waitingDialog)
                    waitingDialog.dismiss();

                if (null != cfDialog)
                    cfDialog.dismiss();
                new UpdateException((Exception) msg.obj);

                cfDialog = new ConfirmDialog(BaseActivity.this, "提示", "获取数据异常", false);
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                    @Override
                    public void onclick() {
                        finish();
                    }
                });
                cfDialog.show();
            }
        }
    };

    //wating 对话框
    private ProgressDialog waitingDialog = null;
    private ImageButton mImgLeft = null;

    private boolean isRegisteredBroadcast = false;
    private boolean mResumed = false;
    private boolean isContinuityInfraredScan = true;

    public void setScanFlag(boolean flag) {
        mScanFlag = flag;
    }

    //软件扫描
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10000 is handled, the code both getSoftScan methods use. A cancelled
        // capture, or one that arrives while mScanFlag is set, is ignored. The scanok sound plays
        // whatever callbackScan returns.
        String scanstr;
        if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                if (mScanFlag) return;
                Bundle b = data.getExtras();
                scanstr = b.getString("SCANSTRING");
                mScanFlag = callbackScan(scanstr);
                soundUtil.play("scanok");
            }
        }
    }

    //设置左边按钮
    protected void setLeftBtn() {
        mImgLeft = (ImageButton) findViewById(R.id.ib_header_left);
        mImgLeft.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitActivity();
            }
        });
    }

    /**
     * The stored time changes only when a click is accepted. With the 1000 ms delay, key "a"
     * clicked at 5000 is accepted, at 5800 rejected (800 is not above 1000), and at 6100 accepted
     * (1100 above 1000).
     */
    public boolean isCanClick(String key, long currentTime) {
        if (ucLockMap.containsKey(key)) {
            if (currentTime - ucLockMap.get(key) > MIN_CLICK_DELAY_TIME) {
                ucLockMap.put(key, currentTime);
                return true;
            } else return false;
        } else {
            ucLockMap.put(key, currentTime);
            return true;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutID());
        // A single thread means jobs from repeated showWaitingDialog calls run one after another,
        // in the order they were submitted.
        mThreadPool = Executors.newSingleThreadExecutor();
        JKUtil.setCacheObject(this);
        createWaitingDialog();
        ucLockMap = new HashMap<String, Long>();

        soundUtil = new SoundUtil(this);

        initView();
        // The activity joins the application's list only when both constants are set and the
        // KEY_YZG value is not "true". onDestroy uses the same test before removing it.
        if(null != Constant.KEY_YZG && null != Constant.myYyztPubProperty){
            String strYzg = Constant.myYyztPubProperty.getValue( Constant.KEY_YZG ) ;
            if(!strYzg.equals("true")) {
                ((GTApplication) getApplication()).addActivity(this);
            }
        }
    }

    public abstract int getContentLayoutID();//布局声明

    public abstract void initView(); //组件使用初始化

    public void doTimeMethod() {

    }

    public void doReturnMethod() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets a non-default font scale as a side effect.
        if (newConfig.fontScale != 1) {
            //非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 is replaced by a default Configuration, so the system font
        // size does not change this app's text. The whole configuration is set to defaults, not
        // only the font scale.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    //启用广播
    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        onRegisterRecevier();
    }

    //注册广播
    public void onRegisterRecevier() {
        // Both checks matter: the flag stops a second registration, and mResumed stops message
        // 10000 from registering the receiver while the activity is paused.
        if (!isRegisteredBroadcast && mResumed) {
            intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_BAR_SCAN");
            registerReceiver(sanBroadcast, intentFilter);
            isRegisteredBroadcast = true;
        }
    }

    //取消注册广播
    public void onUnRegisterRecevier() {
        // The flag guards this call because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (isRegisteredBroadcast) {
            unregisterReceiver(sanBroadcast);
            isRegisteredBroadcast = false;
        }
    }

    //停止广播
    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        onUnRegisterRecevier();
    }

    public void getSoftScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 10000);
    }

    public void getSoftScan2() {
        Intent intent = new Intent(this, CaptureActivity2.class);
        startActivityForResult(intent, 10000);
    }

    //扫描回调
    protected boolean callbackScan(String data) {
        // By default a scan is accepted without locking. Subclasses return true to ignore further
        // scans until setScanFlag(false) or a finished background job clears the flag.
        return false;

    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected void log(String msg) {
        Log.d(TAG, msg);
    }

    private void createWaitingDialog() {
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
    }

    //耗时提示操作
    public void showWaitingDialog(String _title) {
        // The dialog cannot be cancelled, so only message 10000 or 10001 dismisses it. It is shown
        // before the job is queued.
        waitingDialog.setMessage(_title);
        waitingDialog.show();
        JKUtil.setCacheObject(this);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doTimeMethod();
                    mHandler.sendEmptyMessage(10000);
                } catch (Exception e) {
                    mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JKUtil.setCacheObject(this);
        // This is the same test as in onCreate, so only activities that were added are removed.
        if(null != Constant.KEY_YZG && null != Constant.myYyztPubProperty && !(Constant.myYyztPubProperty.getValue( Constant.KEY_YZG ).equals("true") )){
            ((GTApplication) getApplication()).removeActivity(this);
        }
        soundUtil.destroy();
        // shutdownNow drops queued jobs and interrupts the one that is running.
        mThreadPool.shutdownNow();
    }

    protected void exitActivity() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //广播扫描
    public class ScanBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The scanned text is read from EXTRA_SCAN_DATA. An empty value is ignored and plays
            // no sound.
            if (intent.getAction().equals("ACTION_BAR_SCAN")) {
                if (mScanFlag) return;
                String scanstr = intent.getStringExtra("EXTRA_SCAN_DATA");
                if (scanstr.length() > 0) {
                    mScanFlag = callbackScan(scanstr);
                    soundUtil.play("scanok");
                }
            }
        }
    }

}
