/*
 * Hosts a web front end inside an AgentWeb view and gives it a JavaScript bridge named callAndroid
 * for native features: location, stored user data, speech dictation, scanning, Bluetooth label
 * printing, PDF download and copy, and logout. Bridge calls arrive off the main thread, so most of
 * them post their work to a main-looper handler and answer the page through quickCallJs callbacks.
 * Background download and update threads report back through mHandler message codes, and that
 * handler updates the shared progress dialog and launches the installer. The phone-change flow
 * uses the base class hooks doTimeMethod and doReturnMethod, which are selected by showFlag.
 * Fields such as soundStr, rest, info, BDAddress and pdaFileName are written by one callback and
 * read by a later one.
 */
package com.welvotec.yjdtzt.yyztlib.web;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.JsonParser;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.CwrzDb;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.FileHelper;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.DyInfo;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.PrintLabel111;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.xbydy.XbyDy;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztLoginActivity;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.MmxgDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ShxxxgDialog;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose layout supplies the RelativeLayout container lin_con. AgentWeb attaches its web
 * view to that container, and splash or error images are laid on top of it.
 */
public class YyztLoginWebH5Activity extends BaseActivity {
    /**
     * Dialog helper used by doReturnMethod to report the result of the phone-number change.
     */
    private MessageDialog msg;
    protected AgentWeb mAgentWeb;
    private RelativeLayout mLinearLayout = null;
    /**
     * Base attachment URL with the preview and flag query parameters already added. A file name is
     * appended as the flag value. For example, the name "guide" gives the base followed by
     * "&preview=2&flag=guide". Both downLoadPdf and OnWebCopyUrl build their links this way.
     */
    private String mUrlPDF = SoapSend1.urlAttach + "&preview=2&flag=";
    private ImageView mImageView = null;
    private ImageView mImageErr = null;
    /**
     * Set to true when the activity is started with a non-empty URL extra. In that case
     * onPageStarted never shows the login splash image.
     */
    private boolean isBzym = false;
    /**
     * Result map of the most recent SOAP call. It is written by the update-check thread and by
     * doTimeMethod, then read on the UI thread afterwards.
     */
    private HashMap<String, Object> rest = null;
    // 定位广播
    private myBroadcastReceiver br;
    private WebView wv;
    /**
     * Start page, replaced by the URL extra when present. The error image reloads this value, not
     * the URL of the request that failed.
     */
    private String url = SoapSend1.urlBgzt + "/#/back_home/home";
    private ShxxxgDialog mShxxxgDialog = null;
    private Context context;
    /**
     * Return code of the most recent startListening call. Any non-zero value means the session did
     * not start and is shown in a toast.
     */
    private int ret = 0;// 函数调用返回值
    // 语音识别
    private SpeechRecognizer mIat;
    private RecognizerListener mRecognizerListener;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private android.app.AlertDialog dialog;
    private boolean cyclic = false;
    /**
     * Text of the current dictation: every piece received so far, joined, with all spaces removed.
     */
    private String soundStr = "";
    // 初始化监听器。
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            if (code != 0) {
                log("语音对象初始化失败，错误码：" + code);
                Toast.makeText(context, "初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show();
            }

        }
    };
    //GPS经纬度
    private String latitude = "0";//纬度
    private String longitude = "0";//经度
    private String addr = "";
    /**
     * Progress dialog shared by the PDF download and the APK download. Whichever flow started last
     * owns it, and message codes 0x5, 0xa and others act on that instance.
     */
    private ProgressDialog mUpdateProgressDialog = null;
    private ProgressDialog mUpdateProgressDialogPDF = null;
    // 页面加载状态与错误处理
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            // Sub-resource failures, such as a missing image or script, are ignored so that only a
            // failed main document covers the page.
            if (!request.isForMainFrame()) {
                return;
            }
            // The splash is removed first so that the error image is the only overlay left.
            if (mImageView != null) {
                mLinearLayout.removeView(mImageView);
                mImageView = null;
            }
            // An earlier error image is removed before a new one is added, so repeated failures do
            // not stack images.
            if (mImageErr != null) {
                mLinearLayout.removeView(mImageErr);
            }
            mImageErr = new ImageView(YyztLoginWebH5Activity.this);
            mImageErr.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            mImageErr.setScaleType(ImageView.ScaleType.FIT_XY);
            Drawable drawable = getResources().getDrawable(R.drawable.err);
            mImageErr.setImageDrawable(drawable);
            // Tapping the error image reloads url and removes the image. If the reload fails
            // again, onReceivedError adds a new one.
            mImageErr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            // Only the login page (isBzym false) gets the splash. The null check stops redirects,
            // which start a page again, from adding a second splash.
            if (!isBzym && mImageView == null) {
                mImageView = new ImageView(YyztLoginWebH5Activity.this);
                mImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Drawable drawable = getResources().getDrawable(R.drawable.login11);
                mImageView.setImageDrawable(drawable);
                mLinearLayout.addView(mImageView);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The splash stays until the page finishes, or until an error replaces it.
            if (mImageView != null) {
                mLinearLayout.removeView(mImageView);
                mImageView = null;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // The load is cancelled, so a page with a certificate error is never shown.
            handler.cancel();// 证书不合法时不继续加载
        }
    };

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_yyztloginweb;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void initView() {
        // 语音识别
        // 提供平台id
        context = YyztLoginWebH5Activity.this;
        // Registers the speech SDK with the application context before the recognizer is created
        // from it.
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APPID");
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        msg = new MessageDialog(this);
        // 页面容器
        mLinearLayout = (RelativeLayout) this.findViewById(R.id.lin_con);
        // 非登录页请求
        String bzym_url = this.getIntent().getStringExtra("URL");
        if (bzym_url != null && bzym_url.length() > 0) {
            url = bzym_url;
            isBzym = true;
        }
        // 网页显示
        wv = (WebView) findViewById(R.id.wv_h5);
        wv.loadUrl(url);
        // Sets up AgentWeb: the parent container, a default progress bar, an error layout,
        // mWebViewClient for overlays and SSL, strict security checks, interception of unknown URL
        // schemes, and a prompt before another app opens a link. It then loads url.
        mAgentWeb = AgentWeb.with(this).setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator(-1,2)// 使用默认进度条
                .setMainFrameErrorView(R.layout.layout_err,-1)// 加载错误页
                .setWebViewClient(mWebViewClient) // 加载错误处理
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .interceptUnkownUrl() // 拦截找不到相关页面的Scheme
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .createAgentWeb().ready().go(url);
        //++++++语音识别
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sound, null);
        // Prompt shown while dictation is listening. onBeginOfSpeech shows it, and message 20000
        // to mHandler dismisses it.
        dialog = new android.app.AlertDialog.Builder(context, R.style.dialog_style).setView(view).create();
        //++++++语音识别
        // 创建接口调用对象，并在H5命名为callAndroid
        mAgentWeb.getJsInterfaceHolder().addJavaObject("callAndroid", new AndroidInterface(mAgentWeb, this));
        // The update check is skipped when KEY_YZG is "true". Handler case 0x14 tests the same
        // flag again before doing any network work.
        if (!Constant.myYyztPubProperty.getValue(Constant.KEY_YZG).equals("true")) {//非一证工登录,需要检测是否有上传更新
            mHandler.sendEmptyMessage(0x14);
        }
    }

    /**
     * Methods called by page script. WebView runs JavascriptInterface methods on its own bridge
     * thread, not the UI thread, so most of them post their work to deliver before touching views
     * or calling back into JavaScript.
     */
    public class AndroidInterface {

        private AgentWeb agent;
        private Context context;
        /**
         * Handler bound to the main looper. It is used to run UI work and quickCallJs on the UI
         * thread.
         */
        private Handler deliver = new Handler(Looper.getMainLooper());

        public AndroidInterface(AgentWeb agent, Context context) {
            this.agent = agent;
            this.context = context;
        }
        // 向H5提供的JS原生调用方法
        @JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.DONUT)
        public void OnLocate() {
            // 动态注册一个广播
            br = new myBroadcastReceiver(deliver);
            IntentFilter myIntentFilter = new IntentFilter();
            // The reply action must match the action used by the location sender. The request
            // action below must match what that sender listens for.
            myIntentFilter.addAction("com.welvotec.Gps.back");
            // 注册广播
            registerReceiver(br, myIntentFilter);
            Intent intent = new Intent();
            intent.setAction("com.welvotec.Gps.send");
            // setPackage limits the request broadcast to receivers in this application.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        @JavascriptInterface
        public void UserInfo() {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("ORGCODE", Constant.myYyztPubProperty.getValue(Constant.ORGCODE));
                        object.put("V_SFMC", Constant.myYyztPubProperty.getValue(Constant.V_SFMC));
                        object.put("V_TDJGMC", Constant.myYyztPubProperty.getValue(Constant.V_TDJGMC));
                        object.put("ORGLEVEL", Constant.myYyztPubProperty.getValue(Constant.ORGLEVEL));
                        object.put("V_TDJGBH", Constant.myYyztPubProperty.getValue(Constant.V_TDJGBH));
                        object.put("V_DSMC", Constant.myYyztPubProperty.getValue(Constant.V_DSMC));
                        object.put("V_SFDM", Constant.myYyztPubProperty.getValue(Constant.V_SFDM) + "0000");
                        object.put("V_QXMC", Constant.myYyztPubProperty.getValue(Constant.V_QXMC));
                        object.put("USERID", Constant.myYyztPubProperty.getValue(Constant.USERID));
                        object.put("V_QXDM", Constant.myYyztPubProperty.getValue(Constant.V_QXDM));
                        object.put("V_DSDM", Constant.myYyztPubProperty.getValue(Constant.V_DSDM) + "00");
                        object.put("YHMC", Constant.myYyztPubProperty.getValue(Constant.YHMC));
                        object.put("DLSJ", Constant.myYyztPubProperty.getValue(Constant.DLSJ));
                        object.put("USERNAME", Constant.myYyztPubProperty.getValue(Constant.USERNAME));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAgentWeb.getJsAccessEntrace().quickCallJs("callbackUserInfo", object.toString());
                }
            });
        }

        @JavascriptInterface
        public void OnCallbackYysbName() {
            if (mIat != null) {
                // Cleared so that pieces from an earlier session do not get ahead of the new text.
                mIatResults.clear();
                log("语音对象生成");
                ret = mIat.startListening(new RecognizerListener() {

                    @Override
                    public void onResult(RecognizerResult results, boolean isLast) {
                        String sn = null;
                        // 读取json结果中的sn字段
                        try {
                            JSONObject resultJson = new JSONObject(results.getResultString());
                            sn = resultJson.optString("sn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If the result JSON does not parse, sn stays null, and all such pieces
                        // share the null key. Example: sn "1" gives "138 0013" and sn "2" gives
                        // "8000". They join to "138 00138000", which becomes "13800138000" once
                        // spaces are stripped.
                        mIatResults.put(sn, JsonParser.parseIatResult(results.getResultString()).trim());
                        StringBuffer resultBuffer = new StringBuffer();
                        for (String key : mIatResults.keySet()) {
                            resultBuffer.append(mIatResults.get(key));
                        }
                        soundStr = resultBuffer.toString().replace(" ", "");
                        // 20000 matches no switch case in mHandler. Its only effect is dismissing
                        // the listening prompt.
                        mHandler.sendEmptyMessage(20000);
                        // The runnable reads soundStr when it runs, so it sends whatever text is
                        // newest at that moment.
                        deliver.post(new Runnable() {
                            @Override
                            public void run() {
                                mAgentWeb.getJsAccessEntrace().quickCallJs("callbackYysbName", soundStr);
                            }
                        });

                    }

                    @Override
                    public void onVolumeChanged(int arg0, byte[] arg1) {

                    }

                    @Override
                    public void onError(SpeechError speechError) {
                        Toast.makeText(context, speechError.getPlainDescription(true), Toast.LENGTH_SHORT).show();
                        // The prompt is closed on error as well, so it is never left open.
                        mHandler.sendEmptyMessage(20000);
                    }

                    @Override
                    public void onEndOfSpeech() {

                    }

                    @Override
                    public void onBeginOfSpeech() {
                        // The prompt appears only once the recognizer detects speech, not when
                        // listening starts.
                        dialog.show();
                    }

                    @Override
                    public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

                    }
                });
                // A non-zero return means no callback will arrive for this session, so the user is
                // told here.
                if (ret != 0) {
                    Toast.makeText(context, "听写失败,错误码：" + ret, Toast.LENGTH_SHORT).show();
                }

            } else {
                log("语音对象报错");
                Toast.makeText(context, "调用语音功能失败", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void OnCallbackYysbPhone() {
            if (mIat != null) {
                // Clearing shared results means a name session and a phone session never mix their
                // pieces.
                mIatResults.clear();
                log("语音对象生成");
                ret = mIat.startListening(new RecognizerListener() {

                    @Override
                    public void onResult(RecognizerResult results, boolean isLast) {
                        String sn = null;
                        // 读取json结果中的sn字段
                        try {
                            JSONObject resultJson = new JSONObject(results.getResultString());
                            sn = resultJson.optString("sn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Pieces are keyed by sn exactly as in the name flow, and spaces are
                        // stripped after joining.
                        mIatResults.put(sn, JsonParser.parseIatResult(results.getResultString()).trim());
                        StringBuffer resultBuffer = new StringBuffer();
                        for (String key : mIatResults.keySet()) {
                            resultBuffer.append(mIatResults.get(key));
                        }
                        soundStr = resultBuffer.toString().replace(" ", "");
                        mHandler.sendEmptyMessage(20000);
                        // Text is sent to the page on the main looper, after the prompt dismissal
                        // has been queued.
                        deliver.post(new Runnable() {
                            @Override
                            public void run() {
                                mAgentWeb.getJsAccessEntrace().quickCallJs("callbackYysbPhone", soundStr);
                            }
                        });

                    }

                    @Override
                    public void onVolumeChanged(int arg0, byte[] arg1) {

                    }

                    @Override
                    public void onError(SpeechError speechError) {
                        Toast.makeText(context, speechError.getPlainDescription(true), Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(20000);
                    }

                    @Override
                    public void onEndOfSpeech() {

                    }

                    @Override
                    public void onBeginOfSpeech() {
                        dialog.show();
                    }

                    @Override
                    public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

                    }
                });
                if (ret != 0) {
                    Toast.makeText(context, "听写失败,错误码：" + ret, Toast.LENGTH_SHORT).show();
                }

            } else {
                log("语音对象报错");
                Toast.makeText(context, "调用语音功能失败", Toast.LENGTH_SHORT).show();
            }
        }

        /*向H5提供一证工信息
        如果已经一证工登录,则type为1,ylgId为一证工代码,ylgName为一证工名称,否则type为0
        */
        @JavascriptInterface
        public void OnYlgxx() {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    String V_YZGID = YyztLoginWebH5Activity.this.getIntent().getStringExtra("V_YZGID");
                    String V_YZGMC = YyztLoginWebH5Activity.this.getIntent().getStringExtra("V_YZGMC");
                    String data = "";
                    if (V_YZGID != null && V_YZGID.length() > 0 && V_YZGMC != null && V_YZGMC.length() > 0) {
                        data = "{\"type\":\"1\",\"ylgId\": \"" + V_YZGID + "\",\"ylgName\": \"" + V_YZGMC + "\"}";
                    } else {
                        data = "{\"type\":\"0\"}";
                    }
                    mAgentWeb.getJsAccessEntrace().quickCallJs("callbackYlgxx", data);
                }
            });
        }

        @JavascriptInterface
        public void OnScan() {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    callScan();
                }
            });
        }

        @JavascriptInterface
        public void OnExitSystem() {
            if (mAgentWeb != null) {
                mAgentWeb.clearWebCache(); //清除Web缓存
            }
            Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ, "false");
            Intent intent = new Intent(YyztLoginWebH5Activity.this, YyztLoginActivity.class);
            startActivity(intent);
            YyztLoginWebH5Activity.this.finish();
        }
        @JavascriptInterface
        public void OnBluePrint(final String json) {
            deliver.post(new Runnable() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    JSONObject jb = null;
                    try {
                        jb = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Invalid JSON leaves jb null, and the call ends silently.
                    if (jb == null) {
                        return;
                    }
                    info = new DyInfo();
                    // All fields share one try block. A missing key makes getString throw, so
                    // every field after it keeps its default while printing still goes ahead.
                    try {
                        info.setYjhm(jb.getString("V_YJBH"));
                        info.setSjrdh(jb.getString("V_SJRDH"));
                        info.setSjrxm(jb.getString("V_SJRXM"));
                        info.setSjrsfmc(jb.getString("V_SJRSFMC"));
                        info.setSjrdsmc(jb.getString("V_SJRCSMC"));
                        info.setSjrxsmc(jb.getString("V_SJRQXMC"));
                        info.setSjrxxdz(jb.getString("V_SJRDZ"));
                        info.setJjrdh(jb.getString("V_JJRDH"));
                        info.setJjrxm(jb.getString("V_JJRXM"));
                        info.setJjrsfmc(jb.getString("V_JJRSFMC"));
                        info.setJjrdsmc(jb.getString("V_JJRCSMC"));
                        info.setJjrxsmc(jb.getString("V_JJRQXMC"));
                        info.setJjrxxdz(jb.getString("V_JJRDZ"));
                        info.setYjzl(jb.getString("N_YJZL"));
                        info.setZzf(jb.getString("YSZZF"));
                        info.setYjtj(jb.getString("V_TJGG"));
                        info.setYwcpmc(jb.getString("V_YWCPMC"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // 判断是否支持蓝牙
                    if (mBluetoothAdapter == null) {
                        Toast.makeText(YyztLoginWebH5Activity.this, "没有找到蓝牙适配器",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    // 判断蓝牙是否打开，没有打开则执行打开
                    if (!mBluetoothAdapter.isEnabled()) {
                        Toast.makeText(YyztLoginWebH5Activity.this, "请打开蓝牙，连接蓝牙打印机。",
                                Toast.LENGTH_LONG).show();
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 2);

                        return;
                    }
                    // 读取配对设备
                    Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
                            .getBondedDevices();
                    // With no bonded devices at all, the system Bluetooth settings are opened so
                    // the user can pair one.
                    if (pairedDevices.size() <= 0) {
                        Toast.makeText(YyztLoginWebH5Activity.this, "请连接蓝牙打印机。",
                                Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        // 系统蓝牙设置页面
                        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {
                        boolean pdIsNull = false;
                        String printType = "";
                        // 判断是否配对了打印机
                        for (BluetoothDevice device : pairedDevices) {
                            if (device.getName() != null && device.getName().indexOf("QR-386Y") != -1) {
                                BDAddress = device.getAddress();
                                pdIsNull = true;
                                printType = "QR-386Y";
                                break;
                            } else if (device.getName() != null && device.getName().indexOf("UPN80") != -1) {
                                BDAddress = device.getAddress();
                                pdIsNull = true;
                                printType = "UPN80";
                                break;
                            }
                        }
                        if (!pdIsNull) {
                            Toast.makeText(YyztLoginWebH5Activity.this,
                                    "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent();
                            // 系统蓝牙设置页面
                            intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        } else {
                            // Final copies for the worker thread, so a later call that replaces
                            // info or BDAddress cannot change this job.
                            final DyInfo printInfo = info;
                            final String printAddress = BDAddress;
                            // The first printer kind prints on its own thread with connect, label,
                            // then disconnect. The other kind prints through XbyDy in this
                            // runnable.
                            if (printType.equals("QR-386Y")) {
                                new Thread() {
                                    public void run() {
                                        PrintPP_CPCL mPrint = new PrintPP_CPCL();
                                        mPrint.connect(printAddress);
                                        new PrintLabel111().Lable(mPrint, YyztLoginWebH5Activity.this, printInfo);
                                        mPrint.disconnect();
                                    }
                                }.start();
                            } else {
                                XbyDy dy = new XbyDy(YyztLoginWebH5Activity.this, BDAddress);
                                dy.print(info, 3);
                            }
                            // Shown as soon as printing is started. For the threaded printer it
                            // does not wait for the job to finish.
                            Toast.makeText(YyztLoginWebH5Activity.this, "打印成功", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void OnSaveDlxx(final String json) {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    Constant.myYyztPubProperty.setValue("WEBUSER", json);
                }
            });
        }

        @JavascriptInterface
        public void OnWebUser() {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    String json = Constant.myYyztPubProperty.getValue("WEBUSER");
                    mAgentWeb.getJsAccessEntrace().quickCallJs("callbackWebUser", json);
                }
            });
        }

        @JavascriptInterface
        public void OnWebDownLoad(final String pdaFileName) {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    startPdfActivity(pdaFileName);
                }
            });
        }

        @JavascriptInterface
        public void OnWebCopyUrl(final String pdaFileName) {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    String title = "自提教学";
                    String url = mUrlPDF + pdaFileName;
                    ClipData clipData = ClipData.newPlainText(title, url);
                    cm.setPrimaryClip(clipData);
                    Toast.makeText(context, "复制成功!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same dictation as the bridge methods, but it only updates soundStr. It shows no prompt and
     * makes no JavaScript callback.
     */
    private void beginAudio() {
        if (mIat != null) {
            mIatResults.clear();
            log("语音对象生成");
            ret = mIat.startListening(new RecognizerListener() {

                @Override
                public void onResult(RecognizerResult results, boolean isLast) {
                    String sn = null;
                    // 读取json结果中的sn字段
                    try {
                        JSONObject resultJson = new JSONObject(results.getResultString());
                        sn = resultJson.optString("sn");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mIatResults.put(sn, JsonParser.parseIatResult(results.getResultString()).trim());
                    StringBuffer resultBuffer = new StringBuffer();
                    for (String key : mIatResults.keySet()) {
                        resultBuffer.append(mIatResults.get(key));
                    }
                    soundStr = resultBuffer.toString().replace(" ", "");
                }

                @Override
                public void onVolumeChanged(int arg0, byte[] arg1) {

                }

                @Override
                public void onError(SpeechError speechError) {
                    Toast.makeText(context, speechError.getPlainDescription(true), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onEndOfSpeech() {

                }

                @Override
                public void onBeginOfSpeech() {

                }

                @Override
                public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

                }
            });
            if (ret != 0) {
                Toast.makeText(context, "听写失败,错误码：" + ret, Toast.LENGTH_SHORT).show();
            }

        } else {
            log("语音对象报错");
            Toast.makeText(context, "调用语音功能失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirm stores the old and new passwords, sets showFlag to 1 and starts the waiting dialog.
     * This class's doTimeMethod only acts on flag 2. On cancel, unless KEY_DLMM is "false", a
     * notice reopens the dialog, so it keeps coming back until confirmed.
     */
    private void showMmxgDialog() {
        mmxgDialog = new MmxgDialog(this);
        mmxgDialog.setQuerenClick(new MmxgDialog.OnMmxgQuerenClick() {
            @Override
            public void onclick(String jMm, String xMm) {
                V_XMM = xMm;
                V_JMM = jMm;
                showFlag = 1;
                showWaitingDialog(getResources().getString(R.string.main_xgmm_message));
            }
        });
        mmxgDialog.setOnMmxgQuxiaoClick(new MmxgDialog.OnMmxgQuxiaoClick() {
            @Override
            public void onclick() {
                String mm = Constant.myYyztPubProperty.getValue(Constant.KEY_DLMM);
                if (!"false".equals(mm)) {

                    new MyAlertDialog(context)
                            .setTitle(getResources().getString(R.string.main_dialog_title))
                            .setMessage(getResources().getString(R.string.main_dialog_mmxg_message))
                            .setNegativeButton(getResources().getString(R.string.main_dialog_queren), new MyAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                    showMmxgDialog();
                                }
                            })
                            .show();
                }
            }
        });

        mmxgDialog.show();
    }


    /**
     * Confirm stores the phone, sets showFlag to 2 and starts the waiting dialog, which leads to
     * doTimeMethod and doReturnMethod. Cancelling while the stored phone is empty shows a notice
     * and reopens this dialog.
     */
    private void showSjhmxgDialog() {
        mShxxxgDialog = new ShxxxgDialog(this, ShxxxgDialog.SJHM_DIALOG, 1);
        mShxxxgDialog.setOnShxxxgClick(new ShxxxgDialog.OnShxxxgClick() {
            @Override
            public void onclick(String phone) {
                v_lxdh = phone;
                showFlag = 2;
                showWaitingDialog("正在修改手机号码，请稍等...");
            }
        });
        mShxxxgDialog.setOnQuxiaoClick(new ShxxxgDialog.OnQuxiaoClick() {
            @Override
            public void onclick() {
                String sjh = Constant.myYyztPubProperty.getValue(Constant.KEY_SJHM);
                if (sjh == null || sjh.length() == 0) {
                    new MyAlertDialog(context)
                            .setTitle(getResources().getString(R.string.main_dialog_title))
                            .setMessage("商户手机号码为空，请及时修改")
                            .setNegativeButton(getResources().getString(R.string.main_dialog_queren), new MyAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                    showSjhmxgDialog();
                                }
                            })
                            .show();
                }
            }
        });
        mShxxxgDialog.show();
    }

    /**
     * Removes any queued 0x2 messages and hides the progress dialog. mUpdateProgressDialog must
     * already have been created by one of the download flows.
     */
    private void dismissDownloadDialog() {
        mHandler.removeMessages(0x2);
        if (mUpdateProgressDialog.isShowing()) mUpdateProgressDialog.dismiss();
    }

    /**
     * On a worker thread, checks network and storage and downloads the APK to a temp file with
     * progress messages. The temp file is renamed to Yjdtzt.apk only when its size matches the
     * declared length. It ends with message 0x0 on success or 0xa on failure.
     */
    private void startDownFile(final String downLoadUrl) {
        new Thread() {
            public void run() {
                if (!StaticFuncs.networkAvailable(context)) {
                    mHandler.sendEmptyMessage(0x2);
                    return;
                }
                if (!FileHelper.existSDCard() && !FileHelper.existInCard()) {
                    mHandler.sendEmptyMessage(0x3);
                    return;
                }
                long availableBytes = 0L;
                File dir = new File(FileHelper.getSystemPath(context));
                StatFs statFs = new StatFs(dir.getPath());
                // Free space is block size times available blocks. For example, 4096 × 1000 is
                // 4096000 bytes.
                availableBytes = (long) statFs.getBlockSize()
                        * statFs.getAvailableBlocks();
                java.io.File fileNew = new java.io.File(
                        FileHelper.getSystemPath(context)
                                + "Yjdtzt.apk.temp");
                int count = 0;
                FileOutputStream fos = null;
                InputStream is = null;
                HttpURLConnection conn = null;
                try {
                    // The temp file is recreated empty, so leftovers from an earlier attempt
                    // cannot count toward the length check.
                    if (fileNew.exists()) fileNew.delete();
                    fileNew.createNewFile();
                    URL url = new URL(downLoadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Asks for an uncompressed body so that Content-Length matches the bytes
                    // written to disk.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.setReadTimeout(10000);
                    // An unknown length comes back as -1. The download then runs, but the final
                    // count > 0 test fails and the file is discarded.
                    count = conn.getContentLength();
                    // When the declared size is not below free space, 0x4 is sent and nothing is
                    // written. The final length check then takes the failure branch as well, which
                    // sends 0xa.
                    if (count >= availableBytes) {
                        if (conn != null) conn.disconnect();
                        mHandler.sendEmptyMessage(0x4);
                    } else {
                        is = conn.getInputStream();
                        fos = new FileOutputStream(fileNew, false);
                        byte buf[] = new byte[1024 * 10];
                        int numRead = 0;
                        int sumNum = 0;
                        int each = 0;
                        while ((numRead = is.read(buf)) != -1) {
                            fos.write(buf, 0, numRead);
                            sumNum += numRead;
                            // Percent done. For example, 5120 of 20480 bytes gives 25.
                            each = (int) (((float) sumNum / (float) count) * 100);
                            Message msg = new Message();
                            msg.what = 0x5;
                            msg.obj = each;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any failure zeroes count, which forces the failure branch below.
                    count = 0;
                } catch (Exception e) {
                    count = 0;
                } finally {
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                        if (is != null) is.close();
                        if (conn != null) conn.disconnect();
                    } catch (IOException e) {
                    }
                }
                // Success requires the bytes on disk to equal the declared length. For example,
                // 20480 == 20480 passes, while a cut-off stream of 10240 fails.
                if (count > 0 && count == fileNew.length()) {
                    java.io.File fileNew2 = new java.io.File(
                            FileHelper.getSystemPath(context)
                                    + "Yjdtzt.apk");
                    if (fileNew2.exists()) fileNew2.delete();
                    // Any old Yjdtzt.apk is deleted first so the rename has a free target. The
                    // temp file is removed if it is still there afterwards.
                    fileNew.renameTo(fileNew2);
                    if (fileNew.exists()) fileNew.delete();
                    mHandler.sendEmptyMessage(0x0);
                } else {
                    if (fileNew.exists()) fileNew.delete();
                    mHandler.sendEmptyMessage(0xa);
                }
            }
        }.start();
    }

    @Override
    public void doTimeMethod() {
        if (showFlag == 2) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
            param.put("V_SJHM", v_lxdh);
            param.put("V_YYSJ", "");
            param.put("V_LXRXM", "");
            rest = SoapSend1.send("GlyService", "updatePhoneNum", param);
        }
    }

    @Override
    public void doReturnMethod() {
        if (showFlag == 2) {
            if (rest.get("V_RESULT").equals("F0")) {
                Constant.myYyztPubProperty.setValue(Constant.KEY_SJHM, v_lxdh);
                msg.ShowErrDialog("手机号码修改成功", new MessageDialog.ShowDialogCallback() {
                    @Override
                    public void showDialog(MyAlertDialog dialog) {
                        mShxxxgDialog.dismiss();
                    }
                });
            } else {
                msg.ShowErrDialog((String) rest.get("V_REMARK"));
            }
        }
    }

    /**
     * Password dialog and the values it collects. showMmxgDialog fills V_XMM (new) and V_JMM
     * (old).
     */
    private MmxgDialog mmxgDialog = null;
    private String V_XMM = "";// 新密码
    private String V_JMM = "";
    /**
     * New phone number. showSjhmxgDialog sets it, and the phone-change hooks read it.
     */
    private String v_lxdh = "";

    // 下载PDF
    private String pdaFileName = "";

    //下载文件
    public void startPdfActivity(final String PdfFileName) {
        pdaFileName = JKUtil.getFilePath(context, "/PDF/") + "/" + PdfFileName + ".pdf";
        File file2 = new File(pdaFileName);
        if (isInsideDir(new File(JKUtil.getFilePath(context, "/PDF/")), file2) && file2.exists()) file2.delete();
        mUpdateProgressDialog = new ProgressDialog(context);
        mUpdateProgressDialog.setMessage("正在下载文件。。。");
        mUpdateProgressDialog.setIndeterminate(false);
        mUpdateProgressDialog.setCanceledOnTouchOutside(false);
        mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mUpdateProgressDialog.setMax(100);
        mUpdateProgressDialog.setProgress(0);
        mUpdateProgressDialog.show();
        new Thread() {
            public void run() {
                downLoadPdf(PdfFileName);
            }
        }.start();
    }

    /**
     * Builds a VIEW intent for a PDF. From Android 7.0 on it uses a FileProvider content URI with
     * the authority "<package>.fileprovider" and grants read and write access. Older versions get
     * a file URI. NEW_TASK is added so a non-activity context can start it.
     */
    public Intent getPdfFileIntent(String Param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uriForFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //android 7.0以上要使用FileProvider
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uriForFile = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", new File(Param));
        } else {
            uriForFile = Uri.fromFile(new File(Param));
        }
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 参数１ Uri -> 文件路径, 参数２ 指定当前的Uri类型为PDF
        intent.setDataAndType(uriForFile, "application/pdf");
        return intent;
    }

    /**
     * Runs on the worker thread started by startPdfActivity. It follows the same temp-file,
     * length-check and rename steps as startDownFile, but saves into the PDF directory and ends
     * with 0xC, then opens the viewer.
     */
    private void downLoadPdf(final String PdfName) {
        File dir = new File(JKUtil.getFilePath(context, "/PDF/"));
        long availableBytes = 0L;
        StatFs statFs = new StatFs(dir.getPath());
        availableBytes = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        java.io.File fileNew = new java.io.File(dir, PdfName + ".temp");
        // Both the temp and final names must stay inside the PDF directory. For example, "../x"
        // resolves outside it, so 0xa is sent and nothing is downloaded.
        if (!isInsideDir(dir, fileNew) || !isInsideDir(dir, new java.io.File(dir, PdfName + ".pdf"))) {
            mHandler.sendEmptyMessage(0xa);
            return;
        }

        int count = 0;
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            if (fileNew.exists()) fileNew.delete();
            fileNew.createNewFile();
            // The file name is appended as the flag value of the preview URL.
            URL url = new URL(mUrlPDF + PdfName);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setReadTimeout(10000);
            count = conn.getContentLength();
            if (count >= availableBytes) {
                if (conn != null) conn.disconnect();
                mHandler.sendEmptyMessage(0x4);
            } else {
                is = conn.getInputStream();
                fos = new FileOutputStream(fileNew, false);
                byte buf[] = new byte[1024 * 10];
                int numRead = 0;
                int sumNum = 0;
                int each = 0;
                while ((numRead = is.read(buf)) != -1) {
                    fos.write(buf, 0, numRead);
                    sumNum += numRead;
                    each = (int) (((float) sumNum / (float) count) * 100);
                    Message msg = new Message();
                    msg.what = 0x5;
                    msg.obj = each;
                    mHandler.sendMessage(msg);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            count = 0;
        } catch (Exception e) {
            count = 0;
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (is != null) is.close();
                if (conn != null) conn.disconnect();
            } catch (IOException e) {
            }
        }
        if (count > 0 && count == fileNew.length()) {
            java.io.File fileNew2 = new java.io.File(dir, PdfName + ".pdf");
            if (fileNew2.exists()) fileNew2.delete();
            fileNew.renameTo(fileNew2);
            if (fileNew.exists()) fileNew.delete();

            // 0xC only closes the progress dialog. The viewer is started just below from this
            // thread.
            mHandler.sendEmptyMessage(0xC);

            // Opens the finished file with whatever app handles application/pdf.
            Intent intent = getPdfFileIntent(fileNew2.getAbsolutePath());
            context.startActivity(intent);
        } else {
            if (fileNew.exists()) fileNew.delete();
            mHandler.sendEmptyMessage(0xa);
        }
    }

    /**
     * Canonical paths resolve ".." and links before comparing. A separator is added to the base,
     * so base "/d/PDF" does not match "/d/PDF2/a". If either path cannot be resolved, the answer
     * is false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Delegates to the base class scanner. The result comes back through callbackScan.
     */
    private void callScan() {
        getSoftScan();
    }

    @Override
    protected boolean callbackScan(String code) {
        if (code.length() > 0) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("callbackScan", code);
        }
        return false;
    }

    /**
     * Created while the activity is constructed on the main thread, so it runs on the UI thread.
     * Worker threads use it to report download status (0x0–0xC), start the update check (0x14) and
     * close the dictation prompt (20000).
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A new dialog helper is made for each message, because error cases show their own
            // dialog.
            MessageDialog mMsgDialog = new MessageDialog(context);
            switch (msg.what) {
                case 0x1:// 显示下载框
                    // Shows the shared progress dialog again if it was hidden.
                    if (!mUpdateProgressDialog.isShowing()) mUpdateProgressDialog.show();
                    break;
                case 0x2:// 提示无法连接网络
                    dismissDownloadDialog();
                    mMsgDialog.ShowErrDialog("网络未连接，请检查网络设置");
                    break;
                case 0x3:// 提示没有SD卡,无法下载
                    dismissDownloadDialog();
                    mMsgDialog.ShowErrDialog("未检测到SD卡，请插入SD卡之后再进行下载");
                    break;
                case 0x4:// 空间不足
                    dismissDownloadDialog();
                    mMsgDialog.ShowErrDialog("SD卡空间不足");
                    break;
                case 0x5:// 更新进度条
                    // obj is the boxed integer percent computed by the download loops.
                    int pro = (Integer) msg.obj;
                    mUpdateProgressDialog.setProgress(pro);
                    break;
                case 0x0:// 下载完成,提示安装
                    // Sets KEY_MDLBZ to "false", then opens the system installer on the downloaded
                    // Yjdtzt.apk, using a FileProvider URI with read permission from Android 7.0
                    // on.
                    Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ, "false");
                    dismissDownloadDialog();
                    File apkFile = new File(
                            FileHelper.getSystemPath(context),
                            "Yjdtzt.apk");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName()
                                + ".fileprovider", apkFile);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(intent);
                    break;
                case 0xa:// 下载失败
                    dismissDownloadDialog();
                    mMsgDialog.ShowErrDialog("文件下载失败，请重新下载");
                    break;
                // Uploads each locally stored crash record for this org on a worker thread. A row
                // is deleted only when the server answers "F0", so failed rows stay for a later
                // attempt.
                case 0x1E:// 上传本地保存的错误日志
                    List<CwrzDb> mList = CwrzDb.selectAllCwxx(Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    if (mList != null && mList.size() > 0) {
                        Toast.makeText(context, "程序崩溃，已自动重启",
                                Toast.LENGTH_LONG).show();
                        new Thread() {
                            public void run() {
                                for (int m = 0; m < mList.size(); m++) {
                                    CwrzDb db = mList.get(m);
                                    HashMap<String, String> errParam = new HashMap<String, String>();
                                    errParam.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                                    errParam.put("V_SBXX", db.getSbxx());
                                    errParam.put("V_CWXX", db.getCwxx());
                                    errParam.put("V_WZCWXX", db.getWzcwxx());
                                    HashMap<String, Object> errMap = SoapSend1.send("PostService", "jlcwxx", errParam);
                                    if (errMap.get("V_RESULT").equals("F0")) // 错误信息记录成功,删除数据库记录
                                        CwrzDb.deleteGwrz(db.getId());

                                }
                            }
                        }.start();
                    }
                    break;
                case 0xC:// PDF下载完成
                    dismissDownloadDialog();
                    // Closes the progress dialog. downLoadPdf has already started the viewer.
                    getPdfFileIntent(pdaFileName);
                    break;
                case 0x14:// 检测是否需要更新
                    // Repeats the KEY_YZG test, asks the server for the newest version and handles
                    // the reply on the UI thread. On "F0" it uses the first entry of the V_REMARK
                    // list. "@@" in V_GXNR becomes a line break, so "fix A@@fix B" shows as two
                    // lines.
                    if (!Constant.myYyztPubProperty.getValue(Constant.KEY_YZG).equals("true")) {//非一证工登录,需要检测是否有上传更新
                        new Thread() {
                            public void run() {
                                HashMap<String, String> param = new HashMap<String, String>();
                                param.put("v_versionId", StaticFuncs.getSystemVersion(context));
                                param.put("V_BZ", SoapSend1.upDateBz);
                                param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.ORGCODE));
                                param.put("V_SFDM", Constant.myYyztPubProperty.getValue(Constant.V_SFDM));
                                rest = SoapSend1.send("PostService", "getNewestVersion",
                                        param);
                                YyztLoginWebH5Activity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (rest.get("V_RESULT").equals("F0")) {
                                            @SuppressWarnings("unchecked") ArrayList<HashMap<String, Object>> mList = (ArrayList<HashMap<String, Object>>) rest
                                                    .get("V_REMARK");
                                            String upContext = ((String) mList.get(0).get("V_GXNR")).replace("@@", "\n");
                                            String versionID = (String) mList.get(0).get("V_VERSIONID");
                                            String msg = "版本" + versionID + "更新内容:\n" + upContext;
                                            new MyAlertDialog(context)
                                                    .setTitle("提示")
                                                    .setMessage(msg)
                                                    .setNegativeButton("更新", new MyAlertDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onClick(AlertDialog dialog) {
                                                            dialog.dismiss();
                                                            // 显示下载框
                                                            mUpdateProgressDialog = new ProgressDialog(context);
                                                            mUpdateProgressDialog.setMessage("正在下载安装包。。。");
                                                            mUpdateProgressDialog.setIndeterminate(false);
                                                            mUpdateProgressDialog.setCancelable(false);
                                                            mUpdateProgressDialog.setCanceledOnTouchOutside(false);
                                                            mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                            mUpdateProgressDialog.setMax(100);
                                                            mUpdateProgressDialog.setProgress(0);
                                                            mUpdateProgressDialog.show();
                                                            startDownFile(SoapSend1.urlUpdate);
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }
                                });
                            }
                        }.start();

                    }
                    break;
            }
            // 关闭语音识别提示框
            if (msg.what == 20000) {
                dialog.dismiss();
            }
        }
    };

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(br);
        } catch (IllegalArgumentException e) {
            // Not registered; nothing to release.
        }
        super.onDestroy();
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 触发在浏览器上的返回操作
            mAgentWeb.getJsAccessEntrace().quickCallJs("goBack");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One-shot receiver for the location reply. It passes the coordinates to the page and then
     * unregisters itself.
     */
    private class myBroadcastReceiver extends BroadcastReceiver {
        private Handler delive;
        private JSONObject object;
        //构造
        public myBroadcastReceiver(Handler delive) {
            this.delive = delive;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welvotec.Gps.back")) {
                // lng, lat and addr are read as strings from the extras and saved in the activity
                // fields.
                longitude = intent.getExtras().getString("lng");
                latitude = intent.getExtras().getString("lat");
                addr = intent.getExtras().getString("addr");
                object = new JSONObject();
                try {
                    object.put("lat", latitude + "");
                    object.put("lon", longitude + "");
                    object.put("addr", addr);
                    delive.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Calls callbackLocate with longitude first and latitude second.
                                // addr is kept in the object but not passed.
                                mAgentWeb.getJsAccessEntrace().quickCallJs("callbackLocate", object.get("lon").toString(), object.get("lat").toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Unregisters after any delivery, so each OnLocate gets exactly one reply.
            unregisterReceiver(this);
        }
    }
    /**
     * Label data from the most recent OnBluePrint call. It is replaced on every call.
     */
    private DyInfo info = null;// 打印对象
    /**
     * Address of the printer chosen by the latest OnBluePrint call.
     */
    private String BDAddress = "";// 蓝牙地址
}
