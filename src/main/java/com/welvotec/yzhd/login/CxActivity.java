/*
 * Shows a four-entry menu grid titled 查询 and opens a different activity for each entry. onCreate
 * fills alist with GridViewItem entries and hands the list to MenuGridAdapter for display. The
 * grid's click listener looks the tapped item up in that same alist by position and switches on
 * the item's id. The header button and the hardware back key both close the screen, but only the
 * back key also sets RESULT_CANCELED.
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
import com.welvotec.yzhd.yjzq.DtywlActivity;
import com.welvotec.yzhd.yjzq.HzcxActivity;
import com.welvotec.yzhd.yjzq.QdywlActivity;
import com.welvotec.yzhd.yjzq.WlgsywlActivity;

import java.util.ArrayList;

public class CxActivity extends BaseActivity {
	@ViewInject(click = "doTopLeft", id = R.id.head_left_btn)
	Button mTopLeft;

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.gridview)
	GridView gridview;

	private MenuGridAdapter mMenuGridAdapter = null;
	ArrayList<MenuGridAdapter.GridViewItem> alist = null;
	/**
	 * Bounds the build loop in onCreate. An index with no matching case yields a null item, which
	 * is skipped, so raising this to 5 without adding a case 4 still gives four entries.
	 */
	private int mItemCount = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		mTopTitle.setText("查询");
		mTopLeft.setBackgroundResource(R.drawable.menu_select_all);

		alist = new ArrayList<MenuGridAdapter.GridViewItem>();
		for (int i = 0; i < mItemCount; i++) {
			MenuGridAdapter.GridViewItem gvi = null;
			switch (i) {
			case 0:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.text = "1.商户业务量";
				gvi.imgid = R.drawable.cx_1;
				gvi.nums = 0;
				break;
			case 1:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.text = "2.渠道业务量";
				gvi.imgid = R.drawable.cx_2;
				gvi.nums = 0;
				break;
			case 2:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.text = "3.物流公司业务量";
				gvi.imgid = R.drawable.cx_3;
				gvi.nums = 0;
				break;
			case 3:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.text = "4.代投业务量";
				gvi.imgid = R.drawable.cx_4;
				gvi.nums = 0;
				break;
			}
			// Each item's id is its loop index, and the click switch matches on that id. With
			// every case filled, position 2 holds id 2 and opens WlgsywlActivity.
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
				// The adapter shows alist in list order, so the position indexes straight into it.
				MenuGridAdapter.GridViewItem gvi = alist.get(position);
				switch (gvi.id) {
				case 0:
					Intent intentHZCX = new Intent(CxActivity.this,
							HzcxActivity.class);
					startActivity(intentHZCX);

					break;
				case 1:
					Intent intentQDYWL = new Intent(CxActivity.this,
							QdywlActivity.class);
					startActivity(intentQDYWL);
					break;
				case 2:
					Intent intentWLYWL = new Intent(CxActivity.this,
							WlgsywlActivity.class);
					startActivity(intentWLYWL);
					break;
				case 3:
					Intent intentDTYWL = new Intent(CxActivity.this,
							DtywlActivity.class);
					startActivity(intentDTYWL);
					break;
				}
			}
		});
	}
/**
 * 返回
 * @param v
 */
	public void doTopLeft(View v) {
		finish();
	}

	// =================================
	// 监控手机键盘BACK按钮事件
	// =================================
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Hands back the intent this screen was started with, together with RESULT_CANCELED,
			// so a caller that used startActivityForResult sees a cancel. Returning true stops the
			// default back handling.
			this.setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
