/*
 * Shows a pull-to-refresh list of message templates fetched from a SOAP service and highlights the
 * marked terms in each one. A load starts on the UI thread when the fragment becomes visible or is
 * refreshed: showWaitingDialog queues a MyRunnable on the thread pool. That runnable calls
 * doTimeMethod to fill the shared rest map, then posts a message to myHandler. The handler runs
 * doReturnMethod, which turns rest into MsgDb rows in mList and refreshes MyAdapter. Every failure
 * is posted as message 10001, which closes the dialogs and shows an error prompt.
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

public class MsgContentWtgFragment extends BaseFragment{
	private LinearLayout layout_nodata;
	private refreshListview lv;
	private MyAdapter adapter;
	private ArrayList<MsgDb>mList;
	/**
	 * Queries run and results are applied only while this is 1; every load path sets it to 1
	 * before queuing work.
	 */
	private int showFlag=0;
	/**
	 * Written by doTimeMethod on a pool thread and read by doReturnMethod on the handler thread,
	 * after the runnable has posted its message.
	 */
	private HashMap<String, Object> rest;
	/**
	 * Up to four queries can run at once, since each refresh or visibility change queues a new
	 * task.
	 */
	private ExecutorService mThreadPools = Executors.newFixedThreadPool(4);
	private ProgressDialog waitingDialog=null;
	private ConfirmDialog cfDialog;
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Tasks still finishing after onDestroy can post here once the fragment has detached,
			// so their messages are dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Error path: it dismisses both dialogs and ends the refresh animation before it
			// replaces cfDialog with a new error prompt.
			case 10001:
				if (waitingDialog!=null) {
					waitingDialog.dismiss();
				}
				if (cfDialog!=null) {
					cfDialog.dismiss();
				}
				if (lv != null) {
					lv.reflashComplete();
				}
				UpdateException updateException=new UpdateException((Exception)msg.obj);
				cfDialog = new ConfirmDialog(getActivity(), "提示", "获取数据异常", false);
				cfDialog.show();
				break;
			// Code 1 comes from loads that showed the waiting dialog, so that dialog is closed
			// first; code 2 loads never showed it.
			case 1:
				if (waitingDialog!=null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				try {
					doReturnMethod();
				} catch (Exception e) {
					myHandler.sendMessage(myHandler.obtainMessage(10001, e));
				}
				break;
			case 2:
				try {
					doReturnMethod();
				} catch (Exception e) {
					myHandler.sendMessage(myHandler.obtainMessage(10001, e));
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_wtg_msg_content;
	}

	@Override
	public void initView() {
		layout_nodata=(LinearLayout) rootView.findViewById(R.id.ll_nodata_wtg_msg_content);
		lv=(refreshListview) rootView.findViewById(R.id.lv_fragment_wtg_msg_content);
		// A pull-to-refresh reloads with the blocking waiting dialog (what 1).
		lv.setIReflashListener(new refreshListview.IReflashListener() {
			@Override
			public void onReflash() {
				showFlag=1;
				showWaitingDialog(1);
			}
		});
		mList=new ArrayList<>();
	}
	/**
	 * 初始化操作
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		waitingDialog = new ProgressDialog(getActivity());
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			showFlag=1;
			showWaitingDialog(1);
		}
	}
	@Override
	public void onFragmetVisible() {
		super.onFragmetVisible();
		showFlag=1;
		showWaitingDialog(2);
	}
	/**
	 * Runs on a pool thread. Any failure is wrapped in a RuntimeException, which MyRunnable
	 * catches and reports as code 10001.
	 */
	private void doTimeMethod() {
		try {
			JKUtil.setCacheObject(getActivity());
			if (showFlag==1) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("V_LX", "1");
				map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				map.put("V_CXBZ", "3");
				rest = SoapSend1.send("GlYCCLService", "queryDXNR", map);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Runs on the UI thread. Any V_RESULT other than "F0" counts as no data, so the list is
	 * swapped for the empty layout. A null rest or a null field (for example ZYBZ) throws here and
	 * is reported as code 10001.
	 */
	private void doReturnMethod() {
		try {
			JKUtil.setCacheObject(getActivity());

			if (cfDialog!=null) {
				cfDialog.dismiss();
			}
			if (showFlag==1) {
				// mList is cleared before it is rebuilt, so rows never pile up across reloads,
				// even when the result is empty.
				mList.clear();
				if (!rest.get("V_RESULT").equals("F0")) {
					layout_nodata.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}else{
					ArrayList<Object> list=(ArrayList<Object>) rest.get("V_REMARK");
					for (int i = 0; i <list.size(); i++) {
						MsgDb db=new MsgDb();
						db.setN_ID((String) ((HashMap<String, Object>)list.get(i)).get("N_ID"));
						db.setV_LX((String) ((HashMap<String, Object>)list.get(i)).get("V_LX"));
						db.setV_NR((String)((HashMap<String,Object>)list.get(i)).get("V_NR"));
						db.setV_BT((String)((HashMap<String,Object>)list.get(i)).get("V_BT"));
						db.setV_SPBZ((String)((HashMap<String,Object>)list.get(i)).get("V_SPBZ"));
						db.setV_SPQK((String)((HashMap<String,Object>)list.get(i)).get("V_SPQK"));
						db.setV_JGBH((String)((HashMap<String,Object>)list.get(i)).get("V_JGBH"));
						db.setV_JGMC((String)((HashMap<String,Object>)list.get(i)).get("V_JGMC"));
						db.setV_DXLXDZ((String)((HashMap<String,Object>)list.get(i)).get("V_DXLXDZ"));
						db.setV_DXJGMC((String)((HashMap<String,Object>)list.get(i)).get("V_DXJGMC"));
						db.setV_LSYBZ((String)((HashMap<String,Object>)list.get(i)).get("V_LSYBZ"));
						db.setV_LSYDH((String)((HashMap<String,Object>)list.get(i)).get("V_LSYDH"));
						db.setV_DZBZ((String)((HashMap<String,Object>)list.get(i)).get("V_DZBZ"));
						db.setV_MCBZ((String)((HashMap<String,Object>)list.get(i)).get("V_MCBZ"));
						// Only the exact string "1" marks the row as selected; any other value
						// clears it.
						if (((String)((HashMap<String,Object>)list.get(i)).get("ZYBZ")).equals("1")) {
							db.setSelect(true);
						}else{
							db.setSelect(false);
						}
						db.setLength((String)((HashMap<String,Object>)list.get(i)).get("Length"));
						mList.add(db);
					}
					layout_nodata.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}

				setList();
			}

		} catch (Exception e) {
			myHandler.sendMessage(myHandler.obtainMessage(10001, e));
		}
	}
	/**
	 * 设置页面显示字段信息
	 */
	private void setList() {
		// The adapter is attached on the first load only; later loads just notify it, because it
		// reads mList directly.
		if (adapter==null) {
			adapter=new MyAdapter();
			lv.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		lv.reflashComplete();
	}
	/**
	 * Carries the caller's what code through the query, so the handler knows whether a waiting
	 * dialog needs closing.
	 */
	private class MyRunnable implements Runnable {
		private int mWhat;
		public MyRunnable(int what){
			this.mWhat=what;
		}
		public void run() {
			try {
				doTimeMethod();
				myHandler.sendEmptyMessage(mWhat);
			} catch (Exception e) {
				myHandler.sendMessage(myHandler.obtainMessage(10001, e));
			}
		}
	}
	/**
	 * 
	 * 销毁时关闭线程池
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		// shutdown stops new tasks but lets queued ones finish; their results reach myHandler,
		// which ignores them once detached.
		mThreadPools.shutdown();
	}
	public void showWaitingDialog(int what) { // what为1时显示等待框，并在线程池中执行查询
		// Only what 1 shows the dialog.
		if (what==1) {
			waitingDialog.setMessage("请稍等");
			waitingDialog.show();
		}
		mThreadPools.execute(new MyRunnable(what));
	}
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
			ViewHolder holder=null;
			try {
				// Recycled rows reuse their holder, but every child view is still looked up again
				// on each call.
				if (convertView!=null) {
					holder=(ViewHolder) convertView.getTag();
				}else{
					holder=new ViewHolder();
					convertView=LayoutInflater.from(getActivity()).inflate(R.layout.listitem_msg_content, null);
					convertView.setTag(holder);
				}
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name_listitem_msg_content);
				holder.tv_content=(TextView) convertView.findViewById(R.id.tv__listitem_msg_content);
				holder.layout_operation=(LinearLayout) convertView.findViewById(R.id.ll_operation);
				holder.iv_select=(ImageView) convertView.findViewById(R.id.iv_select_listitem_msg_content);
				holder.iv_select.setVisibility(View.GONE);
				holder.layout_operation.setVisibility(View.GONE);
				holder.tv_name.setText(mList.get(position).getV_BT());
				String strt=mList.get(position).getV_NR();//短信内容
				List<Integer>listBegin=new LinkedList<>();
				List<Integer> listEnd=new LinkedList<>();
				int beginIndex=strt.indexOf(Constant.MSGMODETAGBEGIN);
				int endIndex=strt.indexOf(Constant.MSGMODETAGEND);
				// Branch for text that already holds both tag constants. The first begin position
				// is stored as found. The k-th later one is stored reduced by 9k, and the j-th end
				// (counting from 0) is reduced by 9j+4. For example, a second begin tag found at
				// 30 is stored as 21.
				if (beginIndex!=-1&&endIndex!=-1) {
					listBegin.add(beginIndex);
					int i=0;
					while(beginIndex!=-1){
						i++;
						// The pre-increment moves the search past the current match, so the same
						// tag is not found again.
						beginIndex=strt.indexOf(Constant.MSGMODETAGBEGIN,++beginIndex);
						if(beginIndex!=-1)
						{
							listBegin.add(beginIndex-i*11+i*2);
						}
					}
					listEnd.add(endIndex-11+7);
					int j=0;
					while(endIndex!=-1){
						j++;
						endIndex=strt.indexOf(Constant.MSGMODETAGEND,++endIndex);
						if(endIndex!=-1)
						{
							listEnd.add(endIndex - 11*j- 5 + 2*j +1);
						}
					}
				}else{
					// Branch for plain text. Each '{' after the last matched '}' pairs with the
					// first '}' after it, so a '{' inside an already matched pair is skipped. For
					// "a{b}c{d}" it gives begins [1,5] and ends [3,7].
					int endIndext=-1;//防止begindex取第一个{,enddex取第二个{
					StringBuilder sb=new StringBuilder();
					char []array=strt.toCharArray();
					for (int i = 0; i < array.length; i++) {//取短信内容{}位置信息
						if (array[i]=='{'&&i>endIndext) {
							for (int j = 0; j < array.length; j++) {
								if (array[j]=='}'&&j>i) {
									listBegin.add(i);
									listEnd.add(j);
									endIndext=j;
									break;
								}
							}
						}
					}
					//定位，将{,}替换为开始与结束标记
					for (int i = 0; i < array.length; i++) {
						sb.append(array[i]);
						for (int j = 0; j < listBegin.size(); j++) {
							if (i==listBegin.get(j)) {
								sb.deleteCharAt(sb.length()-1);
								sb.append(Constant.MSGMODETAGBEGIN);
							}
						}
						for (int j = 0; j < listEnd.size(); j++) {
							if (i==listEnd.get(j)) {
								sb.deleteCharAt(sb.length()-1);
								sb.append(Constant.MSGMODETAGEND);
							}
						}
					}
					strt=sb.toString();
				}
				//词条用高亮显示
				strt=strt.replace(Constant.MSGMODETAGBEGIN, " ").replace(Constant.MSGMODETAGEND, " ");
				SpannableString spannableString=new SpannableString(strt);
				for (int i = 0; i < listBegin.size(); i++) {
					// Each begin/end pair is coloured and set to 20dp. The pairs are matched by
					// index, so listBegin and listEnd must be the same length.
					spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_titlt_green)), listBegin.get(i), listEnd.get(i), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					spannableString.setSpan(new AbsoluteSizeSpan(20, true),listBegin.get(i), listEnd.get(i), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				holder.tv_content.setText(spannableString);
			} catch (Exception e) {
				// A failure in one row is reported through the handler, and the row is returned
				// without its content text set.
				myHandler.sendMessage(myHandler.obtainMessage(10001,e));
			}
			return convertView;
		}
		private class ViewHolder{
			public LinearLayout layout_operation;
			public TextView tv_name;
			public TextView tv_content;
			public ImageView iv_select;
		}
	}
}
