/*
 * Shows the details of one feedback record: its content, feedback time, handling notes and
 * handling time. All four values come from the launching Intent's extras, and the handling row is
 * hidden when there are no notes.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;

public class FkxqActivity extends BaseActivity{

	/* 标题 */
	private TextView mTextTitle = null;
	private TextView tv_fknr;
	private TextView tv_fksj;
	private TextView tv_clqk;
	private TextView tv_clsj;
	private LinearLayout layout_clqk;
	
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_fkxq;
	}

	@Override
	public void initView() {
		setLeftBtn();
		
		mTextTitle = (TextView) findViewById(R.id.tv_header_title);// 标题
		mTextTitle.setText("反馈详情");
		
		tv_fknr = (TextView) findViewById(R.id.tv_fknr_fkxq);
		tv_fksj = (TextView) findViewById(R.id.tv_fksj_fkxq);
		tv_clqk = (TextView) findViewById(R.id.tv_clqk_fkxq);
		tv_clsj = (TextView) findViewById(R.id.tv_clsj_fkxq);
		layout_clqk = (LinearLayout) findViewById(R.id.ll_clqk_fkxq);
		
		// Values are read under the same extra keys that FkxxListActivity's row click listener
		// puts.
		tv_fknr.setText(this.getIntent().getExtras().getString("V_YJNR"));		
		tv_fksj.setText(this.getIntent().getExtras().getString("D_FKSJ"));
		tv_clqk.setText(this.getIntent().getExtras().getString("V_CLQK"));
		// A non-empty handling time is cut to its first 19 characters, so such a value must be at
		// least that long.
		if(this.getIntent().getExtras().getString("D_CLSJ").length() > 0){
			tv_clsj.setText(this.getIntent().getExtras().getString("D_CLSJ").substring(0, 19));
		}
		// The check uses the trimmed text, so notes made only of spaces also hide the handling
		// row.
		if(tv_clqk.getText().toString().trim().length() == 0){
			layout_clqk.setVisibility(View.GONE);
		}else{
			layout_clqk.setVisibility(View.VISIBLE);
		}
	}

}
