/*
 * Displays the printer instructions page, printerInstruction.html under the
 * SoapSend1.urlContentVersion base, in a WebView that lays the content out in one column and opens
 * it zoomed out to fit the screen width.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;

public class PrinterExplain extends NewBaseActivity {

	private WebView wv;

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_printer_explain;
	}

	@Override
	public void initView() {
		this.setTitle("打印机说明");
		this.setLeftBtn();
		wv = (WebView) findViewById(R.id.wv_printer_explain);
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.loadUrl(SoapSend1.urlContentVersion+"printerInstruction.html");
	}
}
