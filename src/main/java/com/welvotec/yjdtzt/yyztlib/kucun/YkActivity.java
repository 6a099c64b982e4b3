package com.welvotec.yjdtzt.yyztlib.kucun;

import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;

public class YkActivity extends BaseActivity {
	
	/**
	 * 0 is never a valid Android resource ID, so no layout is named here.
	 */
	@Override
	public int getContentLayoutID() {
		return 0;
	}

	@Override
	public void initView() {

	}

}
