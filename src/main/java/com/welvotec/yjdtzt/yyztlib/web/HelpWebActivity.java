/*
 * Loads the URL extra into a WebView with JavaScript enabled, and turns back navigation into
 * web-history navigation before closing.
 */
package com.welvotec.yjdtzt.yyztlib.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;

/**
 * 帮助中心网页：显示 Intent 字符串 extra "URL"（HomeFragment、HelpCenterActivity 传 SoapSend1.bzUrl）。
 * 页内链接在本页打开；返回键和左上角返回先在网页历史中后退，没有历史时关闭页面。
 */
public class HelpWebActivity extends NewBaseActivity {

    private WebView wv;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_helpweb;
    }

    @Override
    public void initView() {
        setLeftBtn();
        setTitle("帮助中心");
        wv = (WebView) findViewById(R.id.wv_helpweb);
        wv.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        wv.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("URL");
        // A missing or empty URL leaves the page blank.
        if (url != null && url.length() > 0) {
            wv.loadUrl(url);
        }
    }

    @Override
    protected void exitActivity() {
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            super.exitActivity();
        }
    }
}
