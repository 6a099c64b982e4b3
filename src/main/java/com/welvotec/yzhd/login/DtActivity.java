/*
 * Shows a three-entry menu grid titled 代投 and opens one activity per entry. onCreate builds alist,
 * the adapter displays it, and the click listener switches on the tapped item's id. onStart
 * triggers GetJcxx.getJcxx() so the base-data download can run while this screen is in use. The
 * entries here open without checking whether that download has finished.
 */
package com.welvotec.yzhd.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.yjzq.DtKhqjActivity;
import com.welvotec.yzhd.yjzq.DtTjdjActivity;
import com.welvotec.yzhd.yjzq.DtkjjsActivity;

import java.util.ArrayList;

public class DtActivity extends BaseActivity {
	@ViewInject(click = "doTopLeft", id = R.id.head_left_btn)
	Button mTopLeft;

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.gridview)
	GridView gridview;

	private MenuGridAdapter mMenuGridAdapter = null;
	ArrayList<MenuGridAdapter.GridViewItem> alist = null;
	/**
	 * Must match the switch cases below. An index with no case is skipped, so a larger value adds
	 * no entries.
	 */
	private int mItemCount = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		mTopTitle.setText("代投");
		mTopLeft.setBackgroundResource(R.drawable.menu_select_all);

		alist = new ArrayList<MenuGridAdapter.GridViewItem>();
		for (int i = 0; i < mItemCount; i++) {
			MenuGridAdapter.GridViewItem gvi = null;
			switch (i) {
			case 0:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.text = "1.代投接收";
				gvi.imgid = R.drawable.icon_jkjs;
				gvi.nums = 0;
				break;
			case 1:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.text = "2.妥投登记";
				gvi.imgid = R.drawable.icon_tdxxfk;
				gvi.nums = 0;
				break;
			case 2:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.text = "3.退件登记";
				gvi.imgid = R.drawable.icon_hzdj;
				gvi.nums = 0;
				break;
			}
			if (gvi != null) {
				gvi.id = i;
				alist.add(gvi);
			}
		}
		mMenuGridAdapter = new MenuGridAdapter(this, alist);
		gridview.setAdapter(mMenuGridAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The position indexes alist directly because the adapter was given this same list
				// in the same order.
				MenuGridAdapter.GridViewItem gvi = alist.get(position);
				switch (gvi.id) {
				case 0:
					Intent intentJs = new Intent(DtActivity.this,
							DtkjjsActivity.class);
					startActivity(intentJs);
					break;
				case 1:
					Intent intentDt = new Intent(DtActivity.this,
							DtKhqjActivity.class);
					startActivity(intentDt);
					break;
				case 2:
					Intent intentHz = new Intent(DtActivity.this,
							DtTjdjActivity.class);
					startActivity(intentHz);

					break;
				}
			}
		});
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void doTopLeft(View v) {
		finish();
	}

	@Override
	protected void onStart() {
		// 获取基础信息
		super.onStart();
		// Each start may launch the background download. getJcxx returns without doing any work
		// when the data is current or when a download is already flagged as running.
		GetJcxx.getJcxx();
	}

	// =================================
	// 监控手机键盘BACK按钮事件
	// =================================
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key returns the starting intent with RESULT_CANCELED and returns true so
			// the default handling does not run.
			this.setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
