/*
 * Loads a list of messages from a SOAP service and shows them, with highlighted segments, in a
 * pull-to-refresh list. Every load starts in showWaitingDialog, which runs the request on a
 * four-thread pool. The worker stores the response in the shared field rest and posts a message
 * whose code picks the handling. The handler then fills mList in doReturnMethod and refreshes the
 * adapter. Both methods act only when showFlag is 1, which each load trigger sets first, and any
 * failure is routed as message 10001, which closes dialogs, ends the refresh animation and shows
 * an error dialog.
 */
package com.welvotec.yjdtzt.yyztlib.main.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseFragment;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.utils.refreshListview;
import com.welvotec.yjdtzt.yyztlib.main.Db.MsgDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MsgContentClWtgFragment extends BaseFragment{
	private LinearLayout layout_nodata;//暂无数据布局
	private refreshListview lv;//主界面数据下拉列表
	private ArrayList<MsgDb> mList;//数据源
	private MyAdapter adapter;//主界面数据适配器
	private ConfirmDialog cfDialog;
	private int showFlag = 0;//查询下拉刷新消息中心数据标记
	/**
	 * Up to four loads can run at once, and they all write the same rest field.
	 */
	private ExecutorService mThreadPools = Executors.newFixedThreadPool(4);
	private ProgressDialog waitingDialog = null;
	public void initView() {
		layout_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata_wtg_msg_content);
		lv = (refreshListview) rootView.findViewById(R.id.lv_fragment_wtg_msg_content);//绑定数据下拉列表
		// Pulling the list down reloads with code 1, so the waiting dialog is shown.
		lv.setIReflashListener(new refreshListview.IReflashListener() {
			@Override
			public void onReflash() {
				showFlag = 1;
				showWaitingDialog(1);
			}
		});
		mList = new ArrayList<MsgDb>();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_wtg_msg_content;
	}
	
	//初始化方法：初始化进度对话框
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once here because showWaitingDialog and the handler both use it; it is not
		// cancelable, so it stays up until the handler dismisses it on code 1 or 10001.
		waitingDialog = new ProgressDialog(getActivity());
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
	}
	
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		// Becoming visible again after being hidden triggers a reload with the waiting dialog.
		if(hidden == false){
			showFlag = 1;
			showWaitingDialog(1);
		}
	}
	
	//显示时：设置查询标志，查询数据，显示列表
	public void onFragmetVisible(){
		super.onFragmetVisible();
		showFlag = 1;
		// Code 2 loads silently: no waiting dialog is shown, and the handler's case 2 does not
		// dismiss it.
		showWaitingDialog(2);
	}
	
	/**
	 * Written on a pool thread in doTimeMethod and read on the handler's thread in doReturnMethod;
	 * it holds the last response.
	 */
	private HashMap<String,Object> rest;
	/**
	 * Runs on a pool thread and performs the blocking request.
	 */
	private void doTimeMethod(){
		try {
			JKUtil.setCacheObject(getActivity());
			if(showFlag == 1){
				HashMap<String,String> map = new HashMap<String,String>();
				//信息类别
				map.put("V_LX", "2");
				//机构编号
				map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				//查询标志
				map.put("V_CXBZ", "3");
				// Asks for message type 2 of the institution stored in the shared properties, with
				// query flag 3; the result map is read later for V_RESULT and V_REMARK.
				rest = SoapSend1.send("GlYCCLService", "queryDXNR", map);
			}
		} catch (Exception e) {
			// Rethrown so MyRunnable's catch turns it into message 10001 instead of posting the
			// success code.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Runs on the handler's thread because it changes views.
	 */
	private void doReturnMethod(){
		try {
			JKUtil.setCacheObject(getActivity());
			// Closes an error dialog left by an earlier failed load.
			if(cfDialog != null){
				cfDialog.dismiss();
			}
			if(showFlag == 1){
				mList.clear();
				// Any code other than "F0" counts as no data: the empty layout is shown and the
				// list stays cleared. A missing V_RESULT throws and goes to the catch.
				if(!rest.get("V_RESULT").equals("F0")){
					layout_nodata.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}else{
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String,String>> list = 
					     (ArrayList<HashMap<String,String>>) rest.get("V_REMARK");
					// Each row map becomes one MsgDb; missing keys give null fields, except ZYBZ,
					// whose absence throws.
					for (int i = 0; i < list.size(); i++) {
						MsgDb db = new MsgDb();
						//消息序号
						db.setN_ID(list.get(i).get("N_ID"));
						//消息类别
						db.setV_LX(list.get(i).get("V_LX"));
						//消息内容
						db.setV_NR(list.get(i).get("V_NR"));
						//消息标题
						db.setV_BT(list.get(i).get("V_BT"));
						//审批标志
						db.setV_SPBZ(list.get(i).get("V_SPBZ"));
						//审批情况
						db.setV_SPQK(list.get(i).get("V_SPQK"));
						//机构编号
						db.setV_JGBH(list.get(i).get("V_JGBH"));
						//机构名称
						db.setV_JGMC(list.get(i).get("V_JGMC"));
						db.setV_DXLXDZ(list.get(i).get("V_DXLXDZ"));
						db.setV_DXJGMC(list.get(i).get("V_DXJGMC"));
						db.setV_LSYBZ(list.get(i).get("V_LSYBZ"));
						db.setV_LSYDH(list.get(i).get("V_LSYDH"));
						db.setV_DZBZ(list.get(i).get("V_DZBZ"));
						db.setV_MCBZ(list.get(i).get("V_MCBZ"));
						// Selection is true only for exactly "1"; any other value gives false.
						if(list.get(i).get("ZYBZ").equals("1")){
							db.setSelect(true);
						}else{
							db.setSelect(false);
						}
						db.setLength(list.get(i).get("Length"));
						mList.add(db);
					}
					layout_nodata.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
				// Called on both branches so the adapter sees the cleared or refilled list and the
				// pull-to-refresh header closes.
				setList();
			}
		} catch (Exception e) {
			// setList still runs so the list redraws whatever mList holds and the refresh ends.
			myHandler.sendMessage(myHandler.obtainMessage(10001, e));
			setList();
		}
	}
	
	/**
	 * The adapter is created on the first result and only notified afterwards, since it reads
	 * mList directly.
	 */
	private void setList() {
		if (adapter == null) {
			adapter = new MyAdapter();
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		lv.reflashComplete();
	}

	public void onDestroy() {
		super.onDestroy();
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		// Stops the pool from accepting new loads.
		mThreadPools.shutdown();
		// Drops pending results so none are handled after destruction.
		myHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Code 1 shows the dialog first, and any other code loads without it; the same code is posted
	 * back to the handler.
	 */
	public void showWaitingDialog(int what){
		if (what == 1){
			waitingDialog.setMessage("请稍等");
			waitingDialog.show();
		}
		mThreadPools.execute(new MyRunnable(what));
	}
	
	private class MyRunnable implements Runnable{
		private int mWhat ;
		
		public MyRunnable(int what) {
			this.mWhat = what;
		}

		@Override
		public void run() {
			try {
				doTimeMethod();
				// Posted only if the request did not throw; it carries the caller's code, not the
				// response.
				myHandler.sendEmptyMessage(mWhat);
			} catch (Exception e) {
				myHandler.sendMessage(myHandler.obtainMessage(10001,e));
			}
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Results arriving after the fragment is detached are dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				try {
					doReturnMethod();
				} catch (Exception e) {
					myHandler.sendMessage(myHandler.obtainMessage(10001,e));
				}
				break;
			case 2:
				try {
					doReturnMethod();
				} catch (Exception e) {
					myHandler.sendMessage(myHandler.obtainMessage(10001,e));
				}
				break;
			// Shared failure path for request, parsing and row rendering errors.
			case 10001:
				if(waitingDialog != null){
					waitingDialog.dismiss();
				}
				if(cfDialog != null){
					cfDialog.dismiss();
				}
				if (lv != null) {
					lv.reflashComplete();
				}
				new UpdateException((Exception) msg.obj);
				// Replaces the previous dialog reference; doReturnMethod dismisses it on the next
				// load.
				cfDialog = new ConfirmDialog(getActivity(), "提示", "获取数据异常", false);
				cfDialog.show();
				break;
			}
		}
	};
	
	/**
	 * Reads mList live, so every change must be followed by setList.
	 */
	private class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			try {
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.listitem_msg_content, null);
					convertView.setTag(holder);
				}
				// Child views are looked up on every call, even when a recycled view is reused.
				holder.tv_name = (TextView) convertView.findViewById(
						R.id.tv_name_listitem_msg_content);
				holder.tv_content = (TextView) convertView.findViewById(
						R.id.tv__listitem_msg_content);
				holder.layout_operation = (LinearLayout) convertView.findViewById(
						R.id.ll_operation);
				holder.iv_select = (ImageView) convertView.findViewById(
						R.id.iv_select_listitem_msg_content);
				// The selection icon and operation row are always hidden in this list.
				holder.iv_select.setVisibility(View.GONE);
				holder.layout_operation.setVisibility(View.GONE);
				holder.tv_name.setText(mList.get(position).getV_BT());
				
				String content = mList.get(position).getV_NR();
				List<Integer> begins = new LinkedList<Integer>();
				List<Integer> ends = new LinkedList<Integer>();
				int endTagCount = 0;
				int beginTagCount = 0; 
				// Handles two input formats: if either tag constant is missing, braces mark the
				// highlights; otherwise the tags' own positions are converted.
				if(content.indexOf(Constant.MSGMODETAGBEGIN) == -1
						|| content.indexOf(Constant.MSGMODETAGEND) == -1){
					//没有标签时，把成对的{}替换为标签
					int lastEnd = -1;
					StringBuilder sb = new StringBuilder();
					char[] chars = content.toCharArray();
					for(int i = 0 ; i < chars.length ; i++){
						// Pairs each '{' with the first later '}'; a '{' at or before the previous
						// pair's end is skipped, so "a{b{c}d}" yields only the pair 1..5.
						if(chars[i] == '{' && i > lastEnd){
							for(int j = 0 ; j < chars.length ; j++){
								if(chars[j] == '}' && j > i){
									begins.add(i);
									ends.add(j);
									lastEnd = j;
									break;
								}
							}
						}
					}
					// Copies the text, swapping each paired brace for the matching tag constant so
					// both formats meet at the replacement below.
					for(int i = 0 ; i < chars.length ; i++){
						sb.append(chars[i]);
						for(int j = 0 ; j < begins.size() ; j++){
							if(i == begins.get(j)){
								sb.deleteCharAt(sb.length()-1);
								sb.append(Constant.MSGMODETAGBEGIN);
							}
						}
						for(int j = 0 ; j < ends.size() ; j++){
							if(i == ends.get(j)){
								sb.deleteCharAt(sb.length()-1);
								sb.append(Constant.MSGMODETAGEND);
							}
						}
					}
					content = sb.toString();
				}else{
					int beginCount = content.indexOf(Constant.MSGMODETAGBEGIN);
					int endCount = content.indexOf(Constant.MSGMODETAGEND);
					if(beginCount != -1 && endCount != -1){
						//换算标签替换为空格后的高亮起止位置
						begins.add(beginCount);
						beginTagCount = 0;
						while(beginCount != -1){
							beginTagCount++;
							beginCount = content.indexOf(Constant.MSGMODETAGBEGIN, beginCount+1);
							if(beginCount != -1){
								begins.add(beginCount-beginTagCount*11+beginTagCount*2);
							}
						}
						// The first end is stored 4 before its raw index; later ends subtract 4
						// plus 9 per earlier end, so a second end at 40 becomes 27.
						ends.add(endCount-4);
						endTagCount = 0;
						while(endCount != -1){
							endTagCount++;
							endCount = content.indexOf(Constant.MSGMODETAGEND, endCount+1);
							if(endCount != -1){
								ends.add(endCount-endTagCount*11-5+endTagCount*2+1);
							}
						}
					}
				}
				// Each tag becomes one space; in the brace format every brace maps to one
				// character, so positions are unchanged: "a{b}c" becomes "a b c" with begin 1 and
				// end 3, highlighting " b".
				content = content.replace(Constant.MSGMODETAGBEGIN, " ");
				content = content.replace(Constant.MSGMODETAGEND, " ");
				
				SpannableString sp = new SpannableString(content);
				for(int i = 0 ; i < begins.size() ; i++){
					// The end index is exclusive, so each span runs from the begin space up to,
					// but not including, the end position; begins and ends are paired by list
					// position.
					sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_titlt_green)), 
							begins.get(i), ends.get(i),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					sp.setSpan(new AbsoluteSizeSpan(20, true), begins.get(i), ends.get(i), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				holder.tv_content.setText(sp);
			} catch (Exception e) {
				// A rendering error is reported through the handler, and the view is still
				// returned.
				myHandler.sendMessage(myHandler.obtainMessage(10001, e));
			}
			return convertView;
		}
		private class ViewHolder {
			public TextView tv_name;
			public TextView tv_content;
			public LinearLayout layout_operation;
			public ImageView iv_select;
		}
	}
}
