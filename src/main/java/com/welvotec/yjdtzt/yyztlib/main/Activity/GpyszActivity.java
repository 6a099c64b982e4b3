/*
 * Lists the devices bound to the office code kept in the shared property store. The user can add
 * one by mark through TjgpyDialog and unbind one through a confirm dialog. Each action sets
 * showFlag and then calls showWaitingDialog; doTimeMethod and doReturnMethod both switch on that
 * flag, with 1 querying the list, 2 sending a new mark and 3 unbinding a mark. The shared rest map
 * carries each reply from the first method to the second, and V_MARK carries the mark the same
 * way.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.TjgpyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类：功能页面
 * 
 */
public class GpyszActivity extends NewBaseActivity {

	private GpyszActivity.MyAdapter adapter;
	private ListView lv;
	private List<HashMap<String, String>> list;
	private LinearLayout layout_sysm;
	private ImageButton ib_right;
	private TjgpyDialog tjDialog;
	/**
	 * Reply of the last request. A V_RESULT of "F0" is treated as success; V_REMARK then holds the
	 * rows for a query, and otherwise holds a message shown in a ConfirmDialog.
	 */
	private HashMap<String, Object> rest = null;
	private Context context;
	private ConfirmDialog cfDialog;
	/**
	 * Selects the request and its handling: 0 before any request, 1 list query, 2 add by mark, 3
	 * unbind.
	 */
	private int showFlag = 0;
	private String V_MARK;

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_gpysz;
	}

	@Override
	public void initView() {
		context = this;
		setTitle("高拍仪设置");
		setLeftBtn();
		ib_right = (ImageButton) findViewById(R.id.ib_header_right);
		ib_right.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_tjspsb));
		ib_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tjDialog = new TjgpyDialog(context);
				tjDialog.setOnCallBack(new TjgpyDialog.OnCallBack() {

					@Override
					public void click(String U_ID) {
						// The mark is stored before the flag so case 2 of doTimeMethod sends the
						// value just entered.
						V_MARK = U_ID;
						showFlag = 2;
						showWaitingDialog("请稍等...");
					}
				});

				tjDialog.show();
			}
		});
		ib_right.setVisibility(View.VISIBLE);
		// Backing rows for MyAdapter, which reads this field directly; only the list query adds
		// rows, and only delItem and upDateList remove them.
		list = new ArrayList<HashMap<String, String>>();
		layout_sysm = (LinearLayout) findViewById(R.id.ll_sysm_gpysz);
		layout_sysm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, GpysysmActivity.class));
			}
		});

		lv = (ListView) findViewById(R.id.lv_gpysz);

		// First load of the device list.
		showFlag = 1;
		showWaitingDialog("请稍等...");
	}

	@Override
	public void doTimeMethod() {
		switch (showFlag) {
		case 1:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			map.put("V_YXBZ", "1");
			rest = SoapSend1.send("PostService", "queryGpyList", map);
			break;
		case 2:
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			map1.put("V_MARK", V_MARK);
			rest = SoapSend1.send("PostService", "getGpyInfo", map1);
			break;
		case 3:
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			map2.put("V_MARK", V_MARK);
			rest = SoapSend1.send("PostService", "banGpyRight", map2);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doReturnMethod() {
		switch (showFlag) {
		case 1:
			if (rest.get("V_RESULT").equals("F0")) {
				ArrayList<HashMap<String, String>> list1 = (ArrayList<HashMap<String, String>>) rest
						.get("V_REMARK");
				// Rows are appended, not replaced, so the list must be empty beforehand or a
				// reload duplicates every row; upDateList clears it for that reason.
				for (int i = 0; i < list1.size(); i++) {
					list.add(list1.get(i));
				}
				setListView();
			} else {
				cfDialog = new ConfirmDialog(GpyszActivity.this, "提示", rest.get(
						"V_REMARK").toString(),false);
				cfDialog.show();
			}
			break;
		case 2:
			if (rest.get("V_RESULT").equals("F0")) {
				// On success the add dialog closes and the whole list is fetched again instead of
				// the new row being inserted locally.
				tjDialog.dismiss();
				upDateList();
			} else {
				cfDialog = new ConfirmDialog(GpyszActivity.this, "提示", rest.get(
						"V_REMARK").toString(),false);
				cfDialog.show();
			}

			break;
		case 3:
			if (rest.get("V_RESULT").equals("F0")) {
				// Unbinding only removes the local row; no new query is sent.
				delItem();
			} else {
				cfDialog = new ConfirmDialog(GpyszActivity.this, "提示", rest.get(
						"V_REMARK").toString(),false);
				cfDialog.show();
			}

			break;
		}
	}

	/**
	 * Drops rows whose V_MARK matches the mark just unbound, then refreshes the list view.
	 */
	private void delItem() {
		for (int i = 0; i < list.size(); i++) {
			if (V_MARK.equals(list.get(i).get("V_MARK"))) {
				list.remove(i);
			}
		}

		setListView();
	}

	/**
	 * Clears the rows before setting flag 1 so the append in doReturnMethod rebuilds the list from
	 * empty.
	 */
	private void upDateList() {
		list.clear();
		showFlag = 1;
		showWaitingDialog("请稍等...");
	}

	private void setListView() {

		// The adapter is created on the first result and only notified afterwards, since it reads
		// list itself.
		if (adapter == null) {
			adapter = new MyAdapter();
			lv.setAdapter(adapter);

		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int i) {

			return list.get(i);
		}

		@Override
		public long getItemId(int i) {

			return i;
		}

		private class ViewHolder {
			public TextView tv_code;
			public LinearLayout layout_del;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GpyszActivity.MyAdapter.ViewHolder holder;
			if (convertView == null) {
				holder = new GpyszActivity.MyAdapter.ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listitem_gpysz, null);
				holder.layout_del = (LinearLayout) convertView
						.findViewById(R.id.ll_del_listitem_gpysz);
				holder.tv_code = (TextView) convertView
						.findViewById(R.id.tv_code_listitem_gpysz);
				convertView.setTag(holder);

			} else {
				holder = (GpyszActivity.MyAdapter.ViewHolder) convertView
						.getTag();

			}
			holder.tv_code.setText(list.get(position).get("V_MARK"));
			// A fresh listener is set on every bind because recycled rows change position, so it
			// captures this row's mark at bind time.
			holder.layout_del.setOnClickListener(new myOnDelClickListener(list
					.get(position).get("V_MARK")));

			return convertView;
		}

	}

	/**
	 * Holds one row's mark; a click copies it into V_MARK and asks for confirmation, and only the
	 * dialog's confirm callback sets flag 3 and starts the unbind.
	 */
	private class myOnDelClickListener implements View.OnClickListener {
		private String code;

		public myOnDelClickListener(String code) {
			this.code = code;
		}

		@Override
		public void onClick(View v) {

			V_MARK = code;
			cfDialog = new ConfirmDialog(GpyszActivity.this, "提示",
					"是否解除该设备绑定", true);
			cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

				@Override
				public void onclick() {
					showFlag = 3;
					showWaitingDialog("请稍等...");
				}
			});
			cfDialog.show();

		}
	}
}
