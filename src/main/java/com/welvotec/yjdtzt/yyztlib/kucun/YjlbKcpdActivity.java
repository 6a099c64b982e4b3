/*
 * Shows the activity_yjlb_kcpd layout and keeps the most recently scanned code in yjhm.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;

public class YjlbKcpdActivity extends BaseActivity {

	private String yjhm;
	
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_yjlb_kcpd;
	}

	@Override
	public void initView() {
	}
	
	@Override
	protected boolean callbackScan(String code) {
		yjhm = code;
		return false;
	}
	

}
