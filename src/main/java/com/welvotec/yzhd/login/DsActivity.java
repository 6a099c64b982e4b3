/*
 * Shows a five-entry menu grid titled 代收 and opens a separate activity for each entry. onCreate
 * builds the items into alist, and clicks are mapped back to them through each item's id. The
 * first three entries open only once the stored V_DATAUPDATE equals today's date, which GetJcxx
 * writes at the end of a complete base-data download. onStart calls GetJcxx.getJcxx() on every
 * start so that this download is launched when needed. Entries 3 and 4 open without that check.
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
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.yjzq.DxcfActivity;
import com.welvotec.yzhd.yjzq.KhqjActivity;
import com.welvotec.yzhd.yjzq.LsyjcxActivity;
import com.welvotec.yzhd.yjzq.YjjjActivity;
import com.welvotec.yzhd.yjzq.YqthActivity;

import java.util.ArrayList;

public class DsActivity extends BaseActivity {
	@ViewInject(click = "doTopLeft", id = R.id.head_left_btn)
	Button mTopLeft;

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.gridview)
	GridView gridview;

	private MenuGridAdapter mMenuGridAdapter = null;
	ArrayList<MenuGridAdapter.GridViewItem> alist = null;
	/**
	 * Loop bound for the menu build. Indexes without a case produce null and are dropped, so this
	 * value must match the number of cases for all of them to show.
	 */
	private int mItemCount = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		mTopTitle.setText("代收");
		mTopLeft.setBackgroundResource(R.drawable.menu_select_all);

		alist = new ArrayList<MenuGridAdapter.GridViewItem>();
		for (int i = 0; i < mItemCount; i++) {
			MenuGridAdapter.GridViewItem gvi = null;
			switch (i) {
			case 0:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.text = "1.快件接收";
				gvi.imgid = R.drawable.icon_jkjs;
				gvi.nums = 0;
				break;
			case 1:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.text = "2.客户取件";
				gvi.imgid = R.drawable.icon_tdxxfk;
				gvi.nums = 0;
				break;
			case 2:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.text = "3.退件登记";
				gvi.imgid = R.drawable.icon_hzdj;
				gvi.nums = 0;
				break;
			case 3:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.text = "4.历史邮件\n查询";
				gvi.imgid = R.drawable.qt_3;
				gvi.nums = 0;
				break;
			case 4:
				gvi = new MenuGridAdapter.GridViewItem();
				gvi.text = "5.短信重发";
				gvi.imgid = R.drawable.dxqf;
				gvi.nums = 0;
				break;
			}
			// The id is the loop index and drives the click switch, which keeps each entry tied to
			// its target activity however the grid lays it out.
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
				MenuGridAdapter.GridViewItem gvi = alist.get(position);
				switch (gvi.id) {
				case 0:
					// Compares the stored V_DATAUPDATE with today's yyyyMMdd string. Until a
					// download has finished today (for example, while the value still holds an
					// earlier day), the tap only shows the error dialog and returns without
					// starting YjjjActivity.
					if (!Constant.mPubProperty.getSystem("V_DATAUPDATE")
							.equals(StaticFuncs.getDateTime("yyyyMMdd")))//基础数据未更新完成时不能进入
					{
						new MessageDialog(DsActivity.this)
								.ShowErrDialog("正在下载基础数据，请稍后...");
						return;
					}
					Intent intentYj = new Intent(DsActivity.this,
							YjjjActivity.class);
					startActivity(intentYj);
					break;
				case 1:
					if (!Constant.mPubProperty.getSystem("V_DATAUPDATE")
							.equals(StaticFuncs.getDateTime("yyyyMMdd")))//基础数据未更新完成时不能进入
					{
						new MessageDialog(DsActivity.this)
								.ShowErrDialog("正在下载基础数据，请稍后...");
						return;
					}
					Intent intentKhqj = new Intent(DsActivity.this,
							KhqjActivity.class);
					startActivity(intentKhqj);
					break;
				case 2:
					if (!Constant.mPubProperty.getSystem("V_DATAUPDATE")
							.equals(StaticFuncs.getDateTime("yyyyMMdd")))//基础数据未更新完成时不能进入
					{
						new MessageDialog(DsActivity.this)
								.ShowErrDialog("正在下载基础数据，请稍后...");
						return;
					}
					Intent intentTj = new Intent(DsActivity.this,
							YqthActivity.class);
					startActivity(intentTj);
					break;
				case 3:
					// This entry is not gated on the base-data date, so history lookup works
					// before the download completes.
					Intent intentLsum = new Intent(DsActivity.this,
							LsyjcxActivity.class);
					startActivity(intentLsum);
					break;
				case 4:
					// 短信重发
					Intent intentDxcf = new Intent(DsActivity.this,
							DxcfActivity.class);
					startActivity(intentDxcf);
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
		// Runs on every start, including a return from a child screen. getJcxx returns at once
		// when the data is current or when a download is already flagged as running, so such a
		// call starts no second thread.
		GetJcxx.getJcxx();
	}

	// =================================
	// 监控手机键盘BACK按钮事件
	// =================================
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns the starting intent with RESULT_CANCELED and consumes the key; doTopLeft, by
			// contrast, finishes without setting a result.
			this.setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
