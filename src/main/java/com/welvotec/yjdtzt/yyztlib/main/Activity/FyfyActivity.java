/*
 * Asks the getFyUrl SOAP call for a page address and opens it in a WebView with JavaScript
 * enabled. showFlag stays 0, so doTimeMethod sends only this request, and doReturnMethod either
 * loads the URL or shows the error text.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.webkit.WebView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class FyfyActivity extends BaseActivity {

	private WebView wv;
	
	/** 标题 */
	private TextView mTextTitle = null;
	/** 显示标识 0 查询 */
	private int showFlag = 0;
	private HashMap<String, Object> rest = null;
	private String url = "";
	
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_fyfy;
	}

	@Override
	public void initView() {
		mTextTitle = (TextView) findViewById(R.id.tv_header_title);// 标题
		mTextTitle.setText("新型肺炎防护专题");
		setLeftBtn();
		
		wv = (WebView) findViewById(R.id.wv_fyfy);// WebView
		wv.getSettings().setJavaScriptEnabled(true);

		showFlag = 0;
		showWaitingDialog("请稍等...");
	}
	
	@Override
	public void doTimeMethod() {
		if(showFlag == 0){
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// The call takes no parameters, so an empty map is sent.
			rest = SoapSend1.send("PostService", "getFyUrl", paramMap);
		}
	}
	
	@Override
	public void doReturnMethod() {
		// A new dialog is built on each return but shown only when V_RESULT is not F0, with
		// V_REMARK as its message.
		final MessageDialog dialog = new MessageDialog(FyfyActivity.this);
		if(showFlag == 0){
			if (rest.get("V_RESULT").equals("F0")) {
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
				// Only the URL field of the first returned record is used.
				url = (String) list.get(0).get("URL");
				wv.loadUrl(url);
			}else {
				dialog.ShowErrDialog((String) rest.get("V_REMARK"));
			}
		}
	}
}
