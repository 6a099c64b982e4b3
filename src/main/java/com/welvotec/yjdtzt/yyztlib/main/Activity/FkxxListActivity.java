/*
 * Pages through the organisation's feedback records from the feedbackList SOAP call and shows them
 * in a list. A footer tells whether more can be loaded. doTimeMethod and doReturnMethod both
 * branch on showFlag. A page is asked for by setting showFlag and calling showWaitingDialog. The
 * reply is appended to list, pageNum moves forward and the adapter is refreshed. canLoad and
 * hasMore gate the scroll listener, so only one page is asked for at a time and none after the
 * last. Tapping a row opens FkxqActivity with that row's fields.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FkxxListActivity extends BaseActivity {

	private Context context;
	/** 标题 */
	private TextView mTextTitle = null;
	private ListView lv;
	private myAdapter adapter;
	private View footView;
	/** 信息弹出框 */
	private MessageDialog msgDialog;
	// 数据列表
	private List<HashMap<String, String>> list;
	// 底部view
	private TextView tv_footview;
	/** 显示标识 1 获取列表 */
	private int showFlag = 1;
	/** 总数据量 */
	private int total = 0;
	// 控制重复加载
	private boolean canLoad = true;
	// 判断页面是否还有更多
	private boolean hasMore = true;
	// 每页大小
	private int pageSize = 20;
	// 当前第几页
	private int pageNum = 1;
	/**
	 * Raw reply of the last SOAP call, written by doTimeMethod and read by doReturnMethod.
	 * V_RESULT "F0" means success, and V_REMARK then holds the rows; otherwise V_REMARK holds the
	 * error text.
	 */
	private HashMap<String, Object> rest = null;
	
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_fkxxlist;
	}

	@Override
	public void initView() {
		context = this;
		msgDialog = new MessageDialog(context);
		setLeftBtn();
		mTextTitle = (TextView) findViewById(R.id.tv_header_title);// 标题
		mTextTitle.setText("反馈记录");
		list = new ArrayList<HashMap<String, String>>();
		// 底部加载更多
		footView = View.inflate(context, R.layout.item_listview_footview, null);
		tv_footview = (TextView) footView
				.findViewById(R.id.tv_footview_item_listview);// 加载更多
		lv = (ListView) findViewById(R.id.lv_fkxxlist);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滑动到底并且可以加载时，加载下一页数据
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0 && canLoad && hasMore) {
					// This runs when the last item, footer included, is on screen. canLoad is
					// cleared first so that repeated scroll callbacks cannot ask for the same page
					// again until setLisrView sets it back.
					canLoad = false;// 控制重复加载
					showFlag = 1;
					showWaitingDialog("请稍等...");
				}
			}
		});
		lv.addFooterView(footView);
		showFlag = 1;
		// canLoad is cleared for the first page too, so scroll events that arrive before the first
		// reply do not ask for it a second time.
		canLoad = false;
		showWaitingDialog("请稍等...");
	}
		
	@Override
	public void doTimeMethod() {
		if(showFlag == 1){
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("V_JGBH", Constant.myYyztPubProperty
					.getValue(Constant.KEY_ZQWDJGBH));
			paramMap.put("PAGE", pageNum + "");
			paramMap.put("PAGESIZE", pageSize + "");
			rest = SoapSend1.send("InventoryService", "feedbackList",
					paramMap);
		}
	}
	
	@Override
	public void doReturnMethod() {
		if (showFlag == 1) {
			if (rest.get("V_RESULT").equals("F0")) {
				ArrayList temp = (ArrayList) rest.get("V_REMARK");
				// The overall record count is read from the total field of the first returned row.
				total = Integer.parseInt((String) ((HashMap) temp.get(0)).get("total"));
				for (int i = 0; i < temp.size(); i++) {
					list.add((HashMap<String, String>) temp.get(i));
				}
				// More pages remain while the rows asked for so far are fewer than total. With
				// total 45 and pageSize 20: page 1 gives 20-45<0 and page 2 gives 40-45<0, so
				// pageNum reaches 3; page 3 gives 60-45=15, so hasMore becomes false.
				if ((pageNum * pageSize - total) < 0) {
					hasMore = true;
					pageNum++;// 修改加载页数
					tv_footview.setText("加载更多数据");
				} else {
					hasMore = false;
					tv_footview.setText("暂无更多数据");
				}
				setLisrView();
			} else {
				// On an error reply hasMore is cleared and canLoad is not restored, so scrolling
				// asks for no more pages.
				msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
				hasMore = false;
				tv_footview.setText("暂无更多数据");
			}
		}
	}
	
	/** 设置listview数据 */
	private void setLisrView() {
		if (adapter == null) {
			adapter = new myAdapter();
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// Loading is switched back on only here, after a page has been shown.
		canLoad = true;
	}
	
	/**
	 * 列表适配器
	 */
	private class myAdapter extends BaseAdapter{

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
        public View getView(int position, View view, ViewGroup viewGroup) {
			ViewHolder holder;
        	
        	if(view == null){
        		holder = new ViewHolder();
    			view = LayoutInflater.from(context).inflate(R.layout.listitem_info_yjfk, null);
    			holder.iv_type = (ImageView)view.findViewById(R.id.iv_type_listitem_info_yjfk);
    			holder.tv_type = (TextView)view.findViewById(R.id.tv_type_listitem_info_yjfk);
    			holder.tv_title = (TextView)view.findViewById(R.id.tv_title_listitem_info_yjfk);
    			holder.tv_clzt = (TextView)view.findViewById(R.id.tv_clzt_listitem_info_yjfk);
    			holder.tv_fksj = (TextView)view.findViewById(R.id.tv_fksj_listitem_info_yjfk);
    			view.setTag(holder);
    		}else{
    			holder = (ViewHolder)view.getTag();
    		}  
        	
        	// V_YJLX "1" shows the row as a problem with an orange marker and any other value as a
        	// suggestion. V_CLBZ "0" means unhandled, and any other value means handled.
        	if (list.get(position).get("V_YJLX").equals("1")) {
				holder.iv_type.setImageDrawable(getResources().getDrawable(R.drawable.circular_orange));
				holder.tv_type.setText("问题");
			}else {
				holder.iv_type.setImageDrawable(getResources().getDrawable(R.drawable.circular_blue));
				holder.tv_type.setText("建议");
			}
			holder.tv_title.setText(list.get(position).get("V_YJNR"));
			if (list.get(position).get("V_CLBZ").equals("0")) {
				holder.tv_clzt.setText("未处理");
			}else {
				holder.tv_clzt.setText("已处理");
			}
			holder.tv_fksj.setText(list.get(position).get("D_FKSJ"));
			// A new listener is bound on each call, so a recycled row view opens the record it now
			// shows.
			view.setOnClickListener(new myOnClickListener(list.get(position)));
        	return view;
        }		
		
		private class ViewHolder{
			public ImageView iv_type;
			public TextView tv_type;
			public TextView tv_title;
			public TextView tv_clzt;
			public TextView tv_fksj;
		}		
	}
	
	/**
	 * ListItem点击事件监听
	 */
	private class myOnClickListener implements View.OnClickListener {
		private HashMap<String, String> map;
		
		public myOnClickListener(HashMap<String, String> map) {
			this.map = map;
		}

		@Override
		public void onClick(View view) {
			Intent i = new Intent(context, FkxqActivity.class);
			i.putExtra("D_FKSJ", map.get("D_FKSJ"));
			i.putExtra("V_CLQK", map.get("V_CLQK"));
			i.putExtra("D_CLSJ", map.get("D_CLSJ"));
			i.putExtra("V_YJNR", map.get("V_YJNR"));
			startActivity(i);
		}
	}
	
}
