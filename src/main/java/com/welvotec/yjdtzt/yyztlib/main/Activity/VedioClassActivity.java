/*
 * Shows a web page in an AgentWeb view, with a horizontal progress dialog and a JavaScript bridge.
 * initView picks the start URL by Android version, builds the dialog, and wires a WebViewClient
 * that reopens the dialog at zero on each page start. MyWebChromeClient feeds the dialog its
 * progress and closes it at 100. Pages call back through the object registered as "myObj" to close
 * the screen or open a share chooser. Entering or leaving a custom view flips the requested
 * orientation, and the activity's pause, resume and destroy are passed on to AgentWeb's lifecycle.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

public class VedioClassActivity extends NewBaseActivity {
    private Button btn_back;
    private LinearLayout layout_wv;
    private Context context;
    private ProgressDialog waitingDialog=null;
    private RelativeLayout layout_msg;
    private LinearLayout layout_msgDialog;
    private RelativeLayout rl_pzck;
    private int mProgress=0;
    private Button btn_reload;
    protected AgentWeb mAgentWeb;
    private MyWebChromeClient mMyWebChromeClient;
    private WebView mWebView;


    /**
     * This is only a starting value; initView overwrites URL before anything is loaded.
     */
    private String URL = SoapSend1.urlVedio;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_vedioclass;
    }
    private ProgressDialog mUpdateProgressDialog = null;
    @Override
    public void initView() {
        context=this;
        // Older systems get a fallback page instead of the video page
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            URL = SoapSend1.urlContentVersion + "errorBack.html";
        }else{
            URL = SoapSend1.urlVedio;
        }
        // One dialog is reused for every page load. Its 0 to 100 scale matches the values
        // WebChromeClient reports, so newProgress can be passed straight to setProgress.
        mUpdateProgressDialog = new ProgressDialog(context);
        mUpdateProgressDialog.setMessage("正在加载。。。");
        mUpdateProgressDialog.setIndeterminate(false);
        mUpdateProgressDialog.setCanceledOnTouchOutside(false);//点击外部对话框不消失
        mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //进度最大值
        mUpdateProgressDialog.setMax(100);
        //进度条当前值
        mUpdateProgressDialog.setProgress(0);

        // It is created before the AgentWeb builder because the builder takes this instance.
        mMyWebChromeClient = new MyWebChromeClient();

        layout_wv=(LinearLayout)findViewById(R.id.ll_web_vedio);


        //带进度条的WebView
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(layout_wv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator()// 使用默认进度条
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                        super.onPageStarted(view, url, bitmap);
                        // Resetting to 0 before show keeps a new page load from starting at the
                        // previous page's 100.
                        mUpdateProgressDialog.setProgress(0);
                        mUpdateProgressDialog.show();
                    }
                })
                .setWebChromeClient(mMyWebChromeClient)
                .createAgentWeb()//创建 AgentWeb
                .ready()
                .go(URL);//WebView载入该url地址的页面并显示。

        //AndroidInterface 与 HTML 交互 JS;
        mAgentWeb.getJsInterfaceHolder().addJavaObject("myObj",new AndroidInterface(this));
        // The dialog is shown here as well as in onPageStarted, so it is up before the first
        // page-start callback. Calling show on a dialog that is already showing has no further
        // effect.
        mUpdateProgressDialog.show();
        // mFrameLayout is assigned only here, at the end of initView. onHideCustomView uses it, so
        // that callback must not arrive before initView completes.
        mFrameLayout = (FrameLayout)findViewById(R.id.fl_vedioclass);
    }
    private class MyWebChromeClient extends WebChromeClient {
        CustomViewCallback mCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.i("ToVmp", "onShowCustomView");
            // fullScreen toggles the orientation rather than setting a fixed one. Showing and
            // hiding the custom view each flip it: portrait goes to landscape on show and back on
            // hide.
            fullScreen();
            mCallback = callback;
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            Log.i("ToVmp", "onHideCustomView");
            fullScreen();
            // The full-screen container is hidden and emptied before the superclass handles the
            // hide.
            mFrameLayout.setVisibility(View.GONE);
            mFrameLayout.removeAllViews();
            super.onHideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mUpdateProgressDialog.setProgress(newProgress);

            // Only the exact value 100 closes the dialog and reveals the web container.
            if(newProgress ==100){
                mUpdateProgressDialog.dismiss();
                layout_wv.setVisibility(View.VISIBLE);
            }
        }
    };
    private FrameLayout mFrameLayout = null;

    private void fullScreen() {
        // The choice follows the current configuration, not the last request. Portrait becomes
        // landscape, and anything else, landscape or undefined, becomes portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.i("ToVmp", "横屏");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("ToVmp", "竖屏");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    private void createWaitingDialog(){
        waitingDialog=new ProgressDialog(VedioClassActivity.this);
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
    }

    public class AndroidInterface{

        private Context context;
        public AndroidInterface(Context context){
            this.context = context;
        }
        /*
        JS里面调用 window.myObj.onBack(); JS调用安卓的返回按钮监听
         */
        @JavascriptInterface
        public void onBack()
        {
            // This closes the whole activity, so the page's back action leaves the screen instead
            // of stepping back through web history.
            finish();
        }
        /*
        JS里面调用 window.myObj.onShare("这是js的打印的信息");
        JS调用安卓的分享
         */
        @JavascriptInterface
        public void onShare(String strs)
        {
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
            share_intent.setType("text/plain");//设置分享内容的类型
            share_intent.putExtra(Intent.EXTRA_TEXT, strs);//添加分享内容
            //创建分享的Dialog
            share_intent = Intent.createChooser(share_intent, "Share");
            VedioClassActivity.this.startActivity(share_intent);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) { super.onConfigurationChanged(newConfig);

        final int orientation = newConfig.orientation;

    }
    //尽量把WebView生命周期和Activity生命周期保持一致；
    @Override
    public void onPause() {
        // Each lifecycle call goes to the superclass first, then to AgentWeb, so the WebView is
        // paused, resumed and torn down in step with the activity.
        super.onPause();
        mAgentWeb.getWebLifeCycle().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mAgentWeb.getWebLifeCycle().onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mAgentWeb must already exist here, which holds once initView has run.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }


}
