/*
 * Shows the 微信推广 screen as a WebView with JavaScript enabled, loading the address held in
 * SoapSend1.urlWxfx, with the standard left button from setLeftBtn.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.webkit.WebView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;

/**
 * 微信推广界面
 *
 */
public class WxfxActivity extends NewBaseActivity {

	private WebView wv ;
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_wxfx;
	}

	@Override
	public void initView() {
		setTitle("微信推广");
		setLeftBtn();
		wv = findViewById(R.id.wv_wxfx);
		wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl(SoapSend1.urlWxfx);
	}
}
