/*
 * Shows the mail items from the "data" extra that have not yet had a message sent, lets the user
 * tick some or all of them, and sends one request naming the ticked items by yjid. Two lists hold
 * the same item objects: mListList keeps every unsent item from the start, while mList is what the
 * list view shows and is rebuilt after each successful send. showFlag chooses the request that
 * doTimeMethod builds and doReturnMethod reads back from the shared rest map: 1 for the send, 2
 * for the message template shown at the bottom. On leaving, the yjid values of items marked sent
 * are returned as one comma-joined string.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dsjs;
import com.welvotec.yjdtzt.yyztlib.main.Activity.MsgContentActivity;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog.OnMmxgQuerenClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class YkSureActivity extends NewBaseActivity {
	private List<Dsjs> mList; // 代收记录
	/**
	 * Holds every unsent item from the intent and is never cleared; it shares objects with mList,
	 * so flags set through either list are seen in both.
	 */
	private List<Dsjs> mListList;
	private ListView lv;
	private MyAdapter adapter;
	private Context context;
	private ImageView iv_back;
	

	private ConfirmDialog cfDialog;

	/**
	 * Response of the last request, written by doTimeMethod and read by doReturnMethod; a V_RESULT
	 * of "F0" is treated as success, and V_REMARK holds either an error text or the result rows.
	 */
	private HashMap<String, Object> rest;
	private int showFlag = 0; // 区分当前请求类型：1 发送短信，2 查询短信模板
	/**
	 * Incremented once per kept item in initView, so it starts equal to mList.size() while
	 * isAllSelect starts true.
	 */
	private int  selectCount = 0; // 已选中数量
	private boolean isAllSelect = true; // 是否全选
	private TextView tv_change,tv_send,tv_total,tv_selectCount,tv_msgContent,tv_selectAll;//底部
	
	private String yjlshTemp = "";
	/**
	 * Comma-joined yjid list sent as V_YJLSH in the send request.
	 */
	private String yjlsh = "";

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_dzjs_msgsend;
	}

	@Override
	public void initView() {
		context = this;
		mList = new ArrayList<Dsjs>();
		mListList = new ArrayList<Dsjs>();
		
		// Only items whose isSendMsg is false are kept, so an input of five items with two already
		// sent gives mList and mListList three entries each and a selectCount of 3.
		if(getIntent().hasExtra("data")){
			List<Dsjs> mListtemp = (List<Dsjs>) getIntent().getExtras().getSerializable("data");
			for (int i = 0; i < mListtemp.size(); i++) {
				if (!mListtemp.get(i).isSendMsg()) {//只保留未发送短信的邮件
					mList.add(mListtemp.get(i));
					mListList.add(mListtemp.get(i));
					selectCount++;
				}
			}
		}
		
		lv = (ListView) findViewById(R.id.lv_dzjs_msgsend);
		iv_back = (ImageView) findViewById(R.id.iv_back_msg_record);
		tv_selectAll = (TextView) findViewById(R.id.tv_allselect_dzjs_msgsend);
		tv_selectCount = (TextView) findViewById(R.id.tv_selctcount_dzjs_msgsend);
		tv_send = (TextView) findViewById(R.id.tv_send_dzjs_msgsend);
		tv_total = (TextView) findViewById(R.id.tv_total_dzjs_msgsend);
		tv_total.setText(mList.size()+"");
		tv_selectCount.setText(mList.size()+"");
		tv_msgContent = (TextView) findViewById(R.id.tv_msgcontent_dzjs_msgsend);
		tv_change = (TextView) findViewById(R.id.tv_change_dzjs_msgsend);
		
		tv_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context, MsgContentActivity.class), 1);
			 
			} 
		});
		
		tv_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// An empty selection only shows a notice; no request is made.
				if (selectCount==0) { // 未选择文件，提示
					cfDialog = new ConfirmDialog(context, "提示",  "请选择要发送信息的邮件",false);
					cfDialog.show();
				}else{
					cfDialog = new ConfirmDialog(context, "提示",  "是否发送",true);
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							// Joins the yjid of items both ticked and not yet sent; ticked items
							// with yjid 11 and 12 give "11,12", the comma being added only before
							// the second and later ids.
							StringBuilder yjid = new StringBuilder();
							for (int i = 0; i < mListList.size(); i++) {
								if (mListList.get(i).isSelect() && !mListList.get(i).isSendMsg()) {
									if (yjid.length() == 0) {
										yjid.append(mListList.get(i).getYjid());
									} else {
										yjid.append("," + mListList.get(i).getYjid());
									}
								}
							}
							yjlsh = yjid.toString();
							// showFlag is set just before the waiting dialog; doTimeMethod and
							// doReturnMethod both branch on it, so it must name the request in
							// flight.
							showFlag = 1;
							showWaitingDialog("请稍等...");
						}

					});
					cfDialog.show();
				}
			}
		});
		
		tv_selectAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 全选。全选按钮全选/全不选，点击listitem只改变自己的状态，再判断是否同时全选，设置全选按钮
				if (isAllSelect) { // 取消全选
					isAllSelect = false;
					selectCount = 0;
					tv_selectAll.setText("全选");
					tv_selectCount.setText("0");
				} else { // 全选
					isAllSelect = true;
					selectCount = mList.size();
					tv_selectAll.setText("取消全选");
					tv_selectCount.setText(mList.size() + "");
				}
				// The flag is applied to every displayed item, then the list is redrawn so each
				// row's check icon follows it.
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setSelect(isAllSelect);
				}
				setListData();
			}
		});
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				exit();
				
			}
		});
		// isAllSelect is still true here, so the screen opens with the cancel-all label and the
		// full count.
		if (isAllSelect) {
			tv_selectAll.setText("取消全选");
			tv_selectCount.setText(mList.size() + "");
		} else {
			tv_selectAll.setText("全选");
			tv_selectCount.setText("0");
		}
		setListData();
		// The template text is requested as soon as the screen is built.
		showFlag = 2;
		showWaitingDialog("请稍等...");
	
	}

	@Override
	public void doTimeMethod() {
		// Any exception from a request is handed to myHandler as message 10001 rather than handled
		// here.
		try {
			switch (showFlag) {
			
			case 1://发送
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("V_JGBH",Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				map.put("V_QFBZ", "0");
				map.put("V_YJLSH", yjlsh);

				rest = SoapSend1.send("MessageService", "toBeSended", map);
				break;
			case 2://短信模板
				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("V_JGBH",Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				map2.put("V_LX", "1");
					
				rest = SoapSend1.send("GlYCCLService", "queryDXMB", map2);
				break;
			
			}
		} catch (Exception e) {
			myHandler.sendMessage(myHandler.obtainMessage(10001, e));
		}
	}

	@Override
	public void doReturnMethod() {
		try {
			// Closes any confirm dialog still open before a result is shown.
			if (cfDialog!=null) {
				cfDialog.dismiss();
			}
			switch (showFlag) {
		
			case 1://短信发送
				// A V_RESULT other than "F0" shows V_REMARK as the error text and leaves the lists
				// unchanged.
				if(!rest.get("V_RESULT").equals("F0")) {
					cfDialog = new ConfirmDialog(context, "提示",  rest.get("V_REMARK").toString(),false);
					cfDialog.show();
				}else{
					cfDialog = new ConfirmDialog(context, "提示", "发送成功",false);
					for (int i = 0; i < mList.size(); i++) { // 此循环只保存已经发邮的邮件，不发送的原来的状态保存
						if (mList.get(i).isSelect()) {
							mList.get(i).setSendMsg(true);
						}
					}
					// mList is rebuilt from mListList so only items still unsent remain; with
					// three unsent items and two sent now, one row remains and the total shows 1.
					mList.clear();
					for (int i = 0; i < mListList.size(); i++) {// 取已经发短信的数据剩下的在显示列表，都发送的时候，则删除列表
						if (!mListList.get(i).isSendMsg()) {
							mList.add(mListList.get(i));
						}
					}
					tv_total.setText(mList.size()+"");
					
					// Nothing is ticked after a send, since every sent item has left mList.
					selectCount = 0;
					tv_selectCount.setText(selectCount+"");
					setListData();
					cfDialog.setQuerenClick(new OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							// The screen closes on confirm only when no unsent item is left.
							if (mList.size() == 0) {
								exit();
							}
						}
					});
					cfDialog.show();
				}	
				break;
			case 2://短信模板
			
			if(!rest.get("V_RESULT").equals("F0")){//判断返回标识有误
				cfDialog = new ConfirmDialog(context, "提示",  rest.get("V_REMARK").toString(),false);
				cfDialog.show();
			}else{
				// On success V_REMARK carries a list of row maps; only the first row's V_NR text
				// is used.
				ArrayList<HashMap<String, String>> resultList=(ArrayList<HashMap<String, String>>)rest.get("V_REMARK");//获取返回信息
				String msgContentTemp = resultList.get(0).get("V_NR");
				List<Integer> jvList = new LinkedList<Integer>();
				List<Integer> bvList = new LinkedList<Integer>();
				// Records every position of "{" in jvList and of "}" in bvList, in order; each
				// search restarts one past the last hit.
				int index = msgContentTemp.indexOf("{");
				int index1 = msgContentTemp.indexOf("}");
				if (index!=-1) {
					jvList.add(index);
					while (index!=-1) {
						index = msgContentTemp.indexOf("{",++index);
						if (index!=-1) {
							jvList.add(index);
						}
					}
				}
				if (index1!=-1) {
					bvList.add(index1);
					while (index1!=-1) {
						index1 = msgContentTemp.indexOf("}",++index1);
						if (index1!=-1) {
							bvList.add(index1);
						}
					}
				}
				
				
				// Braces become spaces rather than being removed, so the string keeps its length
				// and the recorded positions still point at the same characters.
				String temp = msgContentTemp.replace("{", " ").replace("}", " "); //去标签内容
				SpannableString ss = new SpannableString(temp);
				// The i-th "{" is paired with the i-th "}" and the span runs from the first up to
				// but not including the second; "a{bc}d" gives 1 and 4, so " bc" is drawn green at
				// 20dp; braces beyond the shorter list get no style.
				for (int i = 0; i < jvList.size() && i < bvList.size(); i++) {
					ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.login_titlt_green));
					ss.setSpan(span, jvList.get(i), bvList.get(i),Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
					AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(20, true);
					ss.setSpan(span2, jvList.get(i), bvList.get(i),Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
				}
				
				
				tv_msgContent.setText(ss);
			}
			break;
			}
		
		} catch (Exception e) {
			myHandler.sendMessage(myHandler.obtainMessage(10001, e));
		}
	}

	/**
	 * Draws rows from mList, so it must be refreshed through setListData whenever mList or a
	 * select flag changes.
	 */
	private class MyAdapter extends BaseAdapter {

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
		public View getView(final int i, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.listitem_dzjs_msgsend, null);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.iv_wlgs = (ImageView) view.findViewById(R.id.iv_wlgs_listitem_dzjs_msgsend);
			holder.iv_select = (ImageView) view.findViewById(R.id.iv_select_listitem_dzjs_msgsend);
			holder.tv_yjhm = (TextView) view.findViewById(R.id.tv_yjhm_listitem_dzjs_msgsend);
			holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone_listitem_dzjs_msgsend);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name_listitem_dzjs_msgsend);
			holder.tv_hjh = (TextView) view.findViewById(R.id.tv_hjh_listitem_dzjs_msgsend);

			// The carrier icon is chosen by ImageUtils from the item's wlgsmc.
			holder.iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(mList.get(i).getWlgsmc())));
			if (mList.get(i).isSelect()) {
				holder.iv_select.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_marked_circle));
			} else {
				holder.iv_select.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
			}
			// A new listener bound to this position is set on every bind, so a recycled row
			// reports the position it now shows.
			holder.iv_select.setOnClickListener(new SelectListener(i)); //选与不
			holder.tv_yjhm.setText(mList.get(i).getYjhm());
			holder.tv_phone.setText(mList.get(i).getSjrdh());
			holder.tv_name.setText(mList.get(i).getSjrxm());
			holder.tv_hjh.setText(mList.get(i).getHh());
			
			// Rows of items already marked sent are hidden.
			if (mList.get(i).isSendMsg()) {
				view.setVisibility(View.GONE);
			}
			return view;
		}

		private class ViewHolder {
			public TextView tv_phone;
			public TextView tv_name;
			public TextView tv_hjh;
			public TextView tv_yjhm;
			public ImageView iv_wlgs;//物流公司
			public ImageView  iv_select; //选择按钮
		}
		private class SelectListener implements View.OnClickListener {
			private int mPosition;
			public SelectListener(int position) {
				mPosition = position;
			}
			public void onClick(View v) {
				if (mList.get(mPosition).isSelect()) {
					mList.get(mPosition).setSelect(false);
				} else {
					mList.get(mPosition).setSelect(true);
				}
				
				// Recounts from scratch after the toggle: all-select holds only if no displayed
				// item is unticked; three rows with two ticked give selectCount 2 and the label
				// 全选.
				isAllSelect = true;
				selectCount = 0;
				for (int i = 0; i < mList.size(); i++) {
					if (!mList.get(i).isSelect()) {
						isAllSelect = false;
					}else{
						selectCount++;
					}
				}
				tv_selectCount.setText(selectCount+"");
				
				if (isAllSelect) { // 更新全选按钮
					tv_selectAll.setText("取消全选");
				} else {
					tv_selectAll.setText("全选");
				}
				setListData();
			}
		}
	}

	private void setListData() {
		// The first call attaches the adapter and later calls only refresh it, so the ListView
		// keeps one adapter.
		if (adapter == null) {
			adapter = new MyAdapter();
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the content screen opened from tv_change; on its return the template
		// is fetched again whatever the result code.
		if (requestCode == 1){
			showFlag = 2;
			showWaitingDialog("请稍等...");
		}
			
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through exit so the caller still gets the list of sent items.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else {
			return false;
		}
	}

	private void exit() {
		// Returns the comma-joined yjid of every item in mListList marked sent as the "data" extra
		// with RESULT_OK; if nothing was sent the string is empty.
		StringBuilder yjid = new StringBuilder();
		for (int i = 0; i < mListList.size(); i++) {
			if (mListList.get(i).isSendMsg()) {
				if (yjid.length() == 0) {
					yjid.append(mListList.get(i).getYjid());
				} else {
					yjid.append("," + mListList.get(i).getYjid());
				}
			}
		}
		yjlshTemp = yjid.toString();
		Intent intent = new Intent();
		intent.putExtra("data", yjlshTemp);
		setResult(RESULT_OK, intent);
		finish();
	
	}
	/**
	 * Handles message 10001 from both worker methods: the exception goes to UpdateException, and
	 * an error dialog is shown whose confirm closes the screen.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10001) {
				if (cfDialog != null) {
					cfDialog.dismiss();
				}
				Exception e = (Exception) msg.obj;
				new UpdateException(e);
				cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
				cfDialog.setQuerenClick(new OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						finish();
					}
				});
				cfDialog.show();
			}
		}
	};
}
