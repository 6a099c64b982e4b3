/*
 * Shows the activity_yk layout, with only the back button set up through setLeftBtn.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;

public class YkActivity extends BaseActivity {
	
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_yk;
	}

	@Override
	public void initView() {
		setLeftBtn();
	}

}
