/*
 * Shows a titled page whose one WebView loads the address in SoapSend1.urlGPYSM; initView looks up
 * that view by id, so the layout from getContentLayoutID must already be set.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.webkit.WebView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;

/**
 * 类：功能页面
 * 
 */
public class GpysysmActivity extends NewBaseActivity {

	private WebView wv;

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_gpysysm;
	}

	@Override
	public void initView() {
		setLeftBtn();
		setTitle("高拍仪说明");
		wv = (WebView) findViewById(R.id.wv_gpysysm);
		wv.loadUrl(SoapSend1.urlGPYSM);
	}

}
