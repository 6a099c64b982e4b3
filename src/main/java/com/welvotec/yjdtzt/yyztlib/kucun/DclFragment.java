/*
 * Lists rows for the batch number passed in the fragment arguments, a page at a time, and lets the
 * user send a per-row request from a button. showWaitingDialog shows a blocking dialog and starts
 * a worker thread that runs doTimeMethod, which picks one of two SOAP calls by showFlag and stores
 * the reply in rest. The thread then posts message 0 to mHandler, which dismisses the dialog and
 * runs doReturnMethod to read rest under the same showFlag. showFlag, yjhm, pch and pageNum must
 * therefore be set before showWaitingDialog and left unchanged until the reply is handled.
 * Reaching the list's bottom loads the next page, and update reloads from page 1.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseFragment;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DclFragment extends BaseFragment {

	private ListView lv;
	private myAdapter adapter;
	private ProgressDialog waitingDialog = null;
	private List<HashMap<String, String>> list;
	private MessageDialog msg;

	/**
	 * 1 selects the paged list query and 2 the per-row request; doTimeMethod and doReturnMethod
	 * both switch on it.
	 */
	private int showFlag = 1;

	private HashMap<String, Object> rest = null;
	private String pch = "";
	private String yjhm;// 邮件号码
	private String V_PDSJ = "";// 盘点时间
	
	//分页item
	private int pageSize = 20;
	/**
	 * Next page to request; it grows only after a response shows that rows remain.
	 */
	private int pageNum = 1 ;//pageSize * pageNum -total <0
	private int total = 0;
	private boolean hasMore = false;
	/**
	 * Opened by setListView after each list response and closed when a load starts, so a burst of
	 * onScroll calls triggers one request.
	 */
	private boolean canLoad=false;
	private View footView;
	private TextView tv_footview;

	private KcpdActivity parentActitivy;
	private ConfirmDialog dialog;
	private Bundle bundle;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_dcl;
	}

	@Override
	public void initView() {
		waitingDialog = new ProgressDialog(getActivity());
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
		list = new ArrayList<HashMap<String, String>>();
		msg = new MessageDialog(getActivity());
		bundle = getArguments();
		pch = bundle.getString("pch");// 获取批次号
		parentActitivy = (KcpdActivity) getActivity();

		lv = (ListView) rootView.findViewById(R.id.lv_fr_dcl);
		
		footView = View.inflate(getActivity(), R.layout.item_listview_footview, null);
		tv_footview = (TextView) footView.findViewById(R.id.tv_footview_item_listview);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				
				// totalItemCount includes the footer, so with 20 rows it is 21, and
				// firstVisibleItem 15 plus 6 visible items equals 21 and triggers a load.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)&&totalItemCount>0&&canLoad&&hasMore) {
					canLoad = false;
					showFlag = 1;
					showWaitingDialog("请稍等...");
				} 
			}
		});
		// The footer is added here, before setListView first calls setAdapter.
		lv.addFooterView(footView);

		// Without the visible hint no list request is made here; update is the other path that
		// starts one.
		if (getUserVisibleHint()) {

			if (pch.length() == 0) {
				msg.ShowErrDialog("暂无数据");

			} else {
				showFlag = 1;
				showWaitingDialog("请稍等...");
			}
		}
	}

	private void doTimeMethod() {
		switch (showFlag) {
		case 1:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("V_CZJBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_LOGIN));
			map.put("V_JGBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map.put("V_PCH", pch);
			map.put("V_PDSJ", V_PDSJ);
			// Paging values go to the service as strings, e.g. "1" and "20".
			map.put("page", ""+pageNum);
			map.put("pageSize", ""+pageSize);
			// Runs on the worker thread; the returned map is read only by doReturnMethod after the
			// handler message.
			rest = SoapSend1.send("IWclyjService", "DclYjxx", map);
			break;

		case 2:
			HashMap<String, String> maps1 = new HashMap<String, String>();
			maps1.put("V_JGBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			maps1.put("V_YJHM", yjhm);
			maps1.put("V_PCH", pch);
			rest = SoapSend1.send("InventoryService", "Clyjxx", maps1);
			break;
		default:
			break;
		}
	}

	private void doReturnMethod() {
		switch (showFlag) {
		case 1:
			// On failure, V_REMARK holds a message. On "F0" it holds the rows; total is read from
			// row 0, and an empty row list counts as a total of 0.
			if (!rest.get("V_RESULT").equals("F0")) {
				dialog = new ConfirmDialog(getActivity(), "提示",
						rest.get("V_REMARK").toString(), false);
				dialog.show();
				hasMore = false;
				tv_footview.setText("暂无更多数据");
			} else {
				ArrayList<HashMap<String, String>> temp = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
				total = temp.isEmpty() ? 0 : Integer.parseInt(temp.get(0).get("total"));
				for(int i =0;i<temp.size();i++){
					list.add(temp.get(i));
				}
				// With pageSize 20 and total 45: page 1 gives 20-45<0, so pageNum becomes 2; page
				// 2 gives 40-45<0, so pageNum becomes 3; page 3 gives 60-45, not below 0, so
				// loading stops. With total 40, page 2 gives 0 and stops.
				if(pageSize*pageNum-total<0){
					hasMore = true;
					pageNum++;
					tv_footview.setText("加载更多数据");
					
				}else{
					hasMore = false;
					tv_footview.setText("暂无更多数据");
				}
			}
			// Runs on failure too, which reopens canLoad; the cleared hasMore still keeps
			// scrolling from loading again.
			setListView();
			break;
		case 2:

			if (!rest.get("V_RESULT").equals("F0")) {
				dialog = new ConfirmDialog(getActivity(), "提示", rest.get(
						"V_REMARK").toString(), false);
				dialog.show();
			} else {
				// Confirming reloads the list through update, while the parent's getCount runs at
				// once on success without waiting for the confirm.
				dialog = new ConfirmDialog(getActivity(), "提示", "已进行催领", false);
				dialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

					@Override
					public void onclick() {
						update();
					}
				});
				dialog.show();
				parentActitivy.getCount();
			}
			break;
		default:
			break;
		}
	}

	public void showWaitingDialog(String message) {
		waitingDialog.setMessage(message);
		waitingDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				doTimeMethod();
				// The no-argument Handler is bound to the Looper of the thread that created the
				// fragment, so handleMessage runs there and not on this worker thread.
				mHandler.sendEmptyMessage(0);
			}
		}).start();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				waitingDialog.dismiss();
				doReturnMethod();
			}
		}
	};

	private class myAdapter extends BaseAdapter {
		private class ViewHolder {
			public TextView tv_code;
			public TextView tv_hjh;
			public TextView tv_sjrxm;
			public TextView tv_sjrdh;
			public TextView tv_rksj;
			public TextView tv_rkts;
			public LinearLayout layout_btn;
			public Button btn;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(getActivity(), R.layout.item_listview_data_dcl, null);
				holder.tv_code = (TextView) view.findViewById(R.id.tv_code_item_listview_data_dcl);
				holder.tv_hjh = (TextView) view.findViewById(R.id.tv_hjh_item_listview_data_dcl);
				holder.tv_sjrxm = (TextView) view.findViewById(R.id.tv_sjrxm_item_listview_data_dcl);
				holder.tv_sjrdh = (TextView) view.findViewById(R.id.tv_sjrdh_item_listview_data_dcl);
				holder.tv_rksj = (TextView) view.findViewById(R.id.tv_rksj_item_listview_data_dcl);
				holder.tv_rkts = (TextView) view.findViewById(R.id.tv_rkts_item_listview_data_dcl);
				holder.layout_btn = (LinearLayout) view.findViewById(R.id.ll_btn_item_listview_data_dcl);
				holder.btn = (Button) view.findViewById(R.id.btn_qj_item_listview_data_dcl);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.tv_code.setText(list.get(position).get("V_YJHM"));
			holder.tv_hjh.setText(list.get(position).get("V_WJH"));
			holder.tv_sjrxm.setText(list.get(position).get("V_SJRXM"));
			holder.tv_sjrdh.setText(list.get(position).get("V_SJRDH"));
			holder.tv_rksj.setText(list.get(position).get("V_JKRQ"));
			holder.tv_rkts.setText(list.get(position).get("V_TS"));
			// The action row appears only for rows whose V_CLBZ is exactly "1"; any other value
			// hides it.
			if (list.get(position).get("V_CLBZ").equals("1")) {
				holder.layout_btn.setVisibility(View.VISIBLE);
			} else {
				holder.layout_btn.setVisibility(View.GONE);
			}

			// Row views are recycled, so each bind attaches a fresh listener holding the V_YJHM of
			// the row now shown.
			holder.btn
					.setOnClickListener(new myOnClickListener(list
							.get(position).get("V_YJHM")));

			return view;
		}

	}

	private class myOnClickListener implements View.OnClickListener {
		private String code;

		public myOnClickListener(String s) {
			code = s;
		}

		@Override
		public void onClick(View view) {

			// yjhm and showFlag are set before the thread starts so that doTimeMethod case 2 sends
			// this row's number.
			yjhm = code;

			showFlag = 2;
			showWaitingDialog("请稍等...");

		}
	}

	private void setListView() {
		if (adapter == null) {
			adapter = new myAdapter();
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Reopens scroll loading only after the adapter holds the new rows.
		canLoad =true;
	}

	public void update() {
		System.out.println("刷新待催领");
		// Resets paging to the first page; hasMore is set so the footer scroll check can pass
		// again once the first page arrives.
		pageNum = 1 ;
		hasMore = true;
		// Clearing and notifying before the request removes the old rows from view while the
		// reload runs.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Closed like the scroll listener does, so the notify's layout cannot start a second load.
		canLoad = false;
		showFlag = 1;
		showWaitingDialog("请稍等...");
	}

}
