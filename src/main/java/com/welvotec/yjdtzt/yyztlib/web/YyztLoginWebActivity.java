/*
 * Hosts a web page in an AgentWeb-managed WebView and registers a JavaScript bridge named
 * "callAndroid" that the page uses for speech dictation, scanning, stored login data, exit and
 * Bluetooth label printing. initView creates the speech recognizer, the WebView and the listening
 * dialog before it registers the bridge, so the bridge methods can rely on those fields. Every
 * bridge method except phone dictation posts its work to the main looper, and results go back to
 * the page as calls to named JavaScript functions such as callbackYysbPhone, callbackScan or
 * callbackWebUser. A custom WebViewClient covers the page with a full-screen image while it loads,
 * and with an error image that reloads the page when tapped.
 */
package com.welvotec.yjdtzt.yyztlib.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.JsonParser;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.DyInfo;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.PrintLabel111;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.xbydy.XbyDy;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.qr.print.PrintPP_CPCL;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseActivity, which supplies the layout hook, initView, log, the inherited getSoftScan
 * scan entry and the callbackScan result hook overridden here.
 */
public class YyztLoginWebActivity extends BaseActivity {
    private Context context;
    protected AgentWeb mAgentWeb;
    private RecognizerListener mRecognizerListener;
    private RelativeLayout mLinearLayout = null;
    private ImageView mImageView = null;
    private ImageView mImageErr = null;
    /**
     * Set to true only when the intent carries a non-empty "URL" extra; while true, onPageStarted
     * adds no loading overlay.
     */
    private boolean isBzym = false;
    /**
     * Page address loaded at start and reloaded by a tap on the error image, so the error handler
     * always retries this value rather than the address of the failed request.
     */
    private String url = SoapSend1.urlBgzt;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_yyztloginweb;
    }

    @Override
    public void initView() {
        context = this;
        // The speech utility is created before the recognizer, whose init result is reported later
        // through mInitListener.
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_APP_ID");
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);

        mLinearLayout = (RelativeLayout) findViewById(R.id.lin_con);
        String tempurl = this.getIntent().getStringExtra("URL");
        // A null or empty extra keeps the default address and leaves isBzym false.
        if (tempurl != null && tempurl.length() > 0) {
            url = tempurl;
            isBzym = true;
        }

        // mWebViewClient is a field initializer, so it is already built when initView runs and can
        // be handed to the builder here.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator(-1, 2)//设置进度条颜色与高度，-1为默认值，高度为2，单位为dp。
                .setMainFrameErrorView(R.layout.layout_err, -1)
                .setWebViewClient(mWebViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .interceptUnkownUrl() // 拦截找不到相关页面的scheme
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .createAgentWeb()//创建AgentWeb。
                .ready()//设置 WebSettings。
                .go(url); //WebView载入该url地址的页面并显示。

        LayoutInflater inflater = LayoutInflater.from(context);//获得LayoutInflater对象
        View layout = inflater.inflate(R.layout.layout_sound, null);//将布局文件转换为view
        // This dialog is shown when speech begins in OnCallbackYysbPhone and is dismissed through
        // mHandler message 1.
        dialog = new AlertDialog.Builder(context, R.style.dialog_style).setView(layout).create();//创建dialog实例

        // Registered last because the bridge methods use mAgentWeb and dialog, which both exist by
        // this point.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("callAndroid", new AndroidInterface(mAgentWeb, this));
    }

    private boolean cyclic = false;
    /**
     * Keys are the "sn" field of each partial result and values are its parsed text; the
     * LinkedHashMap keeps insertion order, so joining values in keySet order rebuilds the text in
     * arrival order, and a repeated sn replaces its earlier text instead of appending.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    //1.创建语音配置对象
    private SpeechRecognizer mIat;
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Any code other than ErrorCode.SUCCESS is logged and shown as a toast; nothing is
            // retried.
            if (code != ErrorCode.SUCCESS) {
                log("语音对象初始化失败，错误码：" + code);
                Toast.makeText(context, "初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Return code of the most recent startListening call, checked right after each start.
     */
    private int ret = 0;
    /**
     * Latest joined dictation text with spaces removed, rebuilt on every partial result.
     */
    private String soundStr = "";


    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failed main-frame load replaces the page; failures of sub-resources such as
            // images or scripts are ignored.
            if (!request.isForMainFrame()) {
                return;
            }
            // The loading overlay is removed first so it cannot cover the error image.
            if (mImageView != null) {
                mLinearLayout.removeView(mImageView);
                mImageView = null;
            }
            // Any earlier error image is removed so repeated failures leave a single overlay in
            // the layout.
            if (mImageErr != null) {
                mLinearLayout.removeView(mImageErr);
            }
            mImageErr = new ImageView(YyztLoginWebActivity.this);
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mImageErr.setLayoutParams(mParams);
            mImageErr.setScaleType(ImageView.ScaleType.FIT_XY);
            Drawable draw = getResources().getDrawable(R.drawable.err);
            mImageErr.setImageDrawable(draw);
            mImageErr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads before removing the overlay; if this load fails too, onReceivedError
                    // adds a fresh error image.
                    mAgentWeb.getWebCreator().getWebView().loadUrl(url);
                    if (mImageErr != null) {
                        mLinearLayout.removeView(mImageErr);
                        mImageErr = null;
                    }
                }
            });
            mLinearLayout.addView(mImageErr);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The null check keeps a repeated onPageStarted from stacking a second overlay while
            // one is already shown.
            if (!isBzym && mImageView == null) {
                mImageView = new ImageView(YyztLoginWebActivity.this);
                RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                mImageView.setLayoutParams(mParams);
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Drawable draw = getResources().getDrawable(R.drawable.login11);
                mImageView.setImageDrawable(draw);
                mLinearLayout.addView(mImageView);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Removing the overlay here and clearing the field lets the next page load add a new
            // one.
            if (mImageView != null) {
                mLinearLayout.removeView(mImageView);
                mImageView = null;
            }
        }
    };

    /**
     * Starts a dictation session without clearing mIatResults, so text from earlier sessions stays
     * in the joined result.
     */
    private void beginAudio() {
        if (null == mIat) {
            log("语音对象报错");
            Toast.makeText(context, "调用语音功能失败", Toast.LENGTH_SHORT).show();
            return;
        }

        log("语音对象生成");
        //开始听写
        ret = mIat.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onResult(final RecognizerResult result, boolean isLast) {

                // If the JSON cannot be parsed, sn stays null and the text is stored under the
                // null key, which HashMap allows.
                String sn = null;
                // 读取json结果中的sn字段
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(result.getResultString());
                    sn = resultJson.optString("sn");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mIatResults.put(sn, JsonParser.parseIatResult(result.getResultString()).trim());

                StringBuffer resultBuffer = new StringBuffer();
                for (String key : mIatResults.keySet()) {
                    resultBuffer.append(mIatResults.get(key));
                }
                // Every space is stripped from the joined text, so spoken digit groups become one
                // unbroken string.
                soundStr = resultBuffer.toString().replace(" ", "");
            }

            @Override
            public void onError(SpeechError speechError) {
                Toast.makeText(context, speechError.getPlainDescription(true), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });

        // A non-success start code is only reported as a toast.
        if (ret != ErrorCode.SUCCESS) {
            Toast.makeText(context, "听写失败,错误码：" + ret, Toast.LENGTH_SHORT).show();
        }
    }

    private void callScan() {
        //开始调用扫描控件
        getSoftScan();
    }

    @Override
    protected boolean callbackScan(String result) {
        // Empty scan results are not forwarded to the page; any non-empty text goes to the page's
        // callbackScan function.
        if (result.length() > 0) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("callbackScan", result);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel ends any session still running before destroy releases the recognizer.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        // Passes the destroy event to AgentWeb so the WebView is torn down with the activity.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }


    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity, the main
     * thread; recognizer callbacks can then dismiss the dialog by sending message 1.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // Message 1 dismisses the listening dialog; no other message codes are handled.
                case 1:
                    dialog.dismiss();
                    break;
            }
        }
    };


    /**
     * Address of the printer matched by the last OnBluePrint call.
     */
    private String BDAddress = "";
    private AlertDialog dialog;
    /**
     * Label data from the last OnBluePrint call, overwritten on each call.
     */
    private DyInfo info = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebView mWebView = mAgentWeb.getWebCreator().getWebView();

            // With WebView history, the page's own goBack function handles navigation and the key
            // is consumed; without history the activity finishes and the key still goes to super.
            if (mWebView.canGoBack()) {
                mAgentWeb.getJsAccessEntrace().quickCallJs("goBack");
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Instances are exposed to page scripts as "callAndroid"; only methods marked with
     * JavascriptInterface can be called from JavaScript.
     */
    public class AndroidInterface {

        /**
         * Bridge methods are called on a WebView background thread, so work that touches views or
         * calls back into JavaScript is posted to this main-looper handler.
         */
        private Handler deliver = new Handler(Looper.getMainLooper());
        private AgentWeb agent;
        /**
         * Shadows the outer activity's context field; the toasts in OnCallbackYysbPhone use this
         * one.
         */
        private Context context;

        public AndroidInterface(AgentWeb agent, Context context) {
            this.agent = agent;
            this.context = context;
        }

        /**
         * 登录用户信息
         */
        @JavascriptInterface
        public void UserInfo() {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("callbackUserInfo", "23423423498");
                }
            });
        }

        /**
         * 回写语音识别姓名
         */
        @JavascriptInterface
        public void OnCallbackYysbName() {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("callbackYysbName", "1111111111");
                }
            });
        }

        /**
         * 回写语音识别电话号码
         */
        @JavascriptInterface
        public void OnCallbackYysbPhone() {

            // Unlike the other bridge methods, this runs directly on the bridge thread, and it
            // clears earlier results so every phone request starts from empty text.
            if (null != mIat) {
                mIatResults.clear();
                log("语音对象生成");
                ret = mIat.startListening(new RecognizerListener() {
                    @Override
                    public void onVolumeChanged(int i, byte[] bytes) {

                    }

                    @Override
                    public void onBeginOfSpeech() {
                        // The listening dialog appears only once the recognizer detects speech,
                        // not when listening starts.
                        dialog.show();
                    }

                    @Override
                    public void onEndOfSpeech() {

                    }

                    @Override
                    public void onResult(final RecognizerResult result, boolean isLast) {

                        // onResult can fire several times in one session; each call dismisses the
                        // dialog and sends the text so far, so the page can receive a growing
                        // string several times.
                        String sn = null;
                        // 读取json结果中的sn字段
                        JSONObject resultJson = null;
                        try {
                            resultJson = new JSONObject(result.getResultString());
                            sn = resultJson.optString("sn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mIatResults.put(sn, JsonParser.parseIatResult(result.getResultString()).trim());

                        StringBuffer resultBuffer = new StringBuffer();
                        for (String key : mIatResults.keySet()) {
                            resultBuffer.append(mIatResults.get(key));
                        }
                        // Example: partial results with sn 1 giving "138 0013" and sn 2 giving
                        // "8000" join to "138 00138000", which becomes "13800138000" here.
                        soundStr = resultBuffer.toString().replace(" ", "");
                        // The dialog is dismissed through mHandler so the dismissal runs on the
                        // main thread.
                        mHandler.sendEmptyMessage(1);
                        deliver.post(new Runnable() {
                            @Override
                            public void run() {
                                // soundStr is read when the posted task runs, so it carries the
                                // latest joined text at that moment.
                                mAgentWeb.getJsAccessEntrace().quickCallJs("callbackYysbPhone", soundStr);
                            }
                        });


                    }

                    @Override
                    public void onError(SpeechError speechError) {
                        Toast.makeText(context, speechError.getPlainDescription(true), Toast.LENGTH_SHORT).show();
                        // Dismisses the dialog on error as well, so a failed session does not
                        // leave it on screen.
                        mHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onEvent(int i, int i1, int i2, Bundle bundle) {

                    }
                });
                if (ret != ErrorCode.SUCCESS) {
                    Toast.makeText(context, "听写失败,错误码：" + ret, Toast.LENGTH_SHORT).show();
                }
            } else {
                log("语音对象报错");
                Toast.makeText(context, "调用语音功能失败", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 回写亿员工信息
         */
        @JavascriptInterface
        public void OnYlgxx() {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    String V_YZGID = YyztLoginWebActivity.this.getIntent().getStringExtra("V_YZGID");
                    String V_YZGMC = YyztLoginWebActivity.this.getIntent().getStringExtra("V_YZGMC");
                    String postDate = "";
                    // Both extras must be non-null and non-empty to send type "1"; for example
                    // V_YZGID "7" and V_YZGMC "A" give {"type":"1","ylgId": "7","ylgName": "A"},
                    // and any other case sends {"type":"0"}.
                    if (V_YZGID != null && V_YZGID.length() > 0 && V_YZGMC != null && V_YZGMC.length() > 0) {
                        postDate = "{\"type\":\"1\",\"ylgId\": \"" + V_YZGID + "\",\"ylgName\": \"" + V_YZGMC + "\"}";
                    } else {
                        postDate = "{\"type\":\"0\"}";
                    }
                    mAgentWeb.getJsAccessEntrace().quickCallJs("callbackYlgxx", postDate);
                }
            });
        }
        /**
         * 调用扫描控件
         */
        @JavascriptInterface
        public void OnScan() {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    // The scan result comes back later through callbackScan, which forwards it to
                    // the page.
                    callScan();
                }
            });
        }

        /**
         * 退出
         */
        @JavascriptInterface
        public void OnExit() {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    if (mAgentWeb != null) {
                        // The web cache is cleared before the activity finishes.
                        mAgentWeb.clearWebCache();
                    }
                    finish();
                }
            });
        }

        /**
         * 蓝牙打印
         */
        @JavascriptInterface
        public void OnBluePrint(final String lablejson) {
            deliver.post(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    JSONObject jsonObject = null;

                    try {
                        jsonObject = new JSONObject(lablejson);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Malformed JSON leaves jsonObject null, and the call returns with no message
                    // to the page.
                    if (jsonObject == null) {

                        return;
                    }
                    info = new DyInfo();
                    // getString throws at the first missing key, so later fields stay unset; the
                    // exception is only logged and the code goes on to print with a partly filled
                    // info.
                    try {
                        info.setYjhm(jsonObject.getString("V_YJBH"));
                        info.setSjrdh(jsonObject.getString("V_SJRDH"));
                        info.setSjrxm(jsonObject.getString("V_SJRXM"));
                        info.setSjrsfmc(jsonObject.getString("V_SJRSFMC"));
                        info.setSjrdsmc(jsonObject.getString("V_SJRCSMC"));
                        info.setSjrxsmc(jsonObject.getString("V_SJRQXMC"));
                        info.setSjrxxdz(jsonObject.getString("V_SJRDZ"));
                        info.setJjrdh(jsonObject.getString("V_JJRDH"));
                        info.setJjrxm(jsonObject.getString("V_JJRXM"));
                        info.setJjrsfmc(jsonObject.getString("V_JJRSFMC"));
                        info.setJjrdsmc(jsonObject.getString("V_JJRCSMC"));
                        info.setJjrxsmc(jsonObject.getString("V_JJRQXMC"));
                        info.setJjrxxdz(jsonObject.getString("V_JJRDZ"));
                        info.setYjzl(jsonObject.getString("N_YJZL"));
                        info.setZzf(jsonObject.getString("YSZZF"));
                        info.setYjtj(jsonObject.getString("V_TJGG"));
                        info.setYwcpmc(jsonObject.getString("V_YWCPMC"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //连接蓝牙打印机
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // getDefaultAdapter returns null on devices without Bluetooth, and printing
                    // stops with a toast.
                    if (bluetoothAdapter == null) {
                        Toast.makeText(YyztLoginWebActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!bluetoothAdapter.isEnabled()) {
                        Toast.makeText(YyztLoginWebActivity.this, "请打开蓝牙，连接蓝牙打印机。", Toast.LENGTH_LONG).show();
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Asks the user to turn Bluetooth on with request code 2 and returns; the
                        // page has to call OnBluePrint again afterwards.
                        startActivityForResult(enableBtIntent, 2);
                        return;
                    }
                    Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                    // With no bonded devices, the user is sent to the system Bluetooth settings to
                    // pair a printer.
                    if (pairedDevices.size() <= 0) {
                        Toast.makeText(YyztLoginWebActivity.this, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();
                        //跳转到蓝牙配对页面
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
                        return;
                    }
                    boolean findPrint = false;
                    String BDName = "";
                    // The first bonded device whose name contains either model string is chosen;
                    // each device is checked against the first string and then the second, and
                    // since Set order is not defined, which printer is picked when both are paired
                    // depends on iteration order.
                    for (BluetoothDevice device : pairedDevices) {
                        if (device.getName() != null && device.getName().indexOf("QR-386Y") != -1) {
                            findPrint = true;
                            BDAddress = device.getAddress();
                            BDName = "QR-386Y";
                            break;
                        }
                        if (device.getName() != null && device.getName().indexOf("UPN80") != -1) {
                            findPrint = true;
                            BDAddress = device.getAddress();
                            BDName = "UPN80";
                            break;
                        }
                    }
                    // Bonded devices exist but none matches, so the user is sent to the Bluetooth
                    // settings.
                    if (!findPrint) {
                        Toast.makeText(YyztLoginWebActivity.this, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();
                        //跳转到蓝牙配对页面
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
                        return;
                    }


                    // Final copies let the background thread keep the data and address captured
                    // now, even if a later call replaces info or BDAddress.
                    final DyInfo printInfo = info;
                    final String printAddress = BDAddress;
                    // For the first model, connect, print and disconnect run on a new thread,
                    // keeping Bluetooth I/O off the main thread.
                    if (BDName.equals("QR-386Y")) {
                        //判断是群络的标签打印机
                        new Thread() {

                            @Override
                            public void run() {
                                PrintPP_CPCL mPrintPP_CPCL = new PrintPP_CPCL();
                                //连接蓝牙设备
                                mPrintPP_CPCL.connect(printAddress);

                                PrintLabel111 mPrintLabel111 = new PrintLabel111();
                                mPrintLabel111.Lable(mPrintPP_CPCL, YyztLoginWebActivity.this, printInfo);

                                //断开连接
                                mPrintPP_CPCL.disconnect();
                            }
                        }.start();
                    } else {
                        //判断是小白云的标签打印机
                        XbyDy mXbyDy = new XbyDy(YyztLoginWebActivity.this, BDAddress);
                        // The other model is printed through XbyDy from the main-thread task
                        // itself.
                        mXbyDy.print(info, 3);
                    }

                    // The toast is shown once printing has been started, before the background
                    // thread for the first model finishes.
                    Toast.makeText(YyztLoginWebActivity.this, "打印成功", Toast.LENGTH_LONG).show();

                }
            });

        }

        /**
         * 存储登录用户信息
         */

        @JavascriptInterface
        public void OnSaveDlxx(final String dlxx) {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    // Stored under "WEBUSER", the same key OnWebUser reads back.
                    Constant.myYyztPubProperty.setValue("WEBUSER", dlxx);
                }
            });
        }

        /**
         * 读取登录用户信息
         */

        @JavascriptInterface
        public void OnWebUser() {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    // Returns whatever OnSaveDlxx last stored under "WEBUSER" to the page's
                    // callbackWebUser function.
                    String dlxx = Constant.myYyztPubProperty.getValue("WEBUSER");
                    mAgentWeb.getJsAccessEntrace().quickCallJs("callbackWebUser", dlxx);
                }
            });
        }

    }
}
