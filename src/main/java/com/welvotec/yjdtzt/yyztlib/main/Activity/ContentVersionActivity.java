/*
 * Shows the version notes page whose address and version number come from the starting intent, in
 * a WebView with caching turned off.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;

public class ContentVersionActivity extends NewBaseActivity {
    private Context context;
    private WebView wv;
    private String url;// url
    private String bbh;// 版本号

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_content_version;
    }

    @Override
    public void initView() {
        context = this;

        setLeftBtn();

        // The version number is shown in the title.
        bbh = getIntent().getStringExtra("bbh");

        setTitle(bbh + "版本说明");

        // 获取链接
        url = getIntent().getStringExtra("url");

        wv = (WebView) findViewById(R.id.wv_content_version);


        // 清除缓存
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.clearCache(true);
        wv.clearFormData();
        wv.loadUrl(url);
    }

    // 页面销毁清除缓存
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the WebView databases named here when the screen is destroyed.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }
}
