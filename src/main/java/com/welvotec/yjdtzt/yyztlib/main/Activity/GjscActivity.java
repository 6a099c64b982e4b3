/*
 * Sets up a screen with a drawer: the back image closes the activity, and the settings text slides
 * the drawer in from the left.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.view.DateRecyclerView;

public class GjscActivity extends BaseActivity {

	private Context context;
	private ImageView iv_back;
	private TextView tv_setting;
	private DrawerLayout dl;
	private DateRecyclerView rv; 
	
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_gjsc;
	}

	@Override
	public void initView() {
		context = this;
		
		iv_back = (ImageView) findViewById(R.id.iv_back_gjsc);
		tv_setting = (TextView) findViewById(R.id.tv_setting_gjsc);
		dl = (DrawerLayout) findViewById(R.id.dl_gjsc);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		
		tv_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dl.openDrawer(Gravity.LEFT);
			}
		});
	}
	
	/**
	 * Every key press is reported as handled by returning true; only the back key acts, finishing
	 * the activity through exit().
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//后退键事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
        	exit();
        } 
		return true;
	}
	
	private void exit(){
		finish();
	}
}
