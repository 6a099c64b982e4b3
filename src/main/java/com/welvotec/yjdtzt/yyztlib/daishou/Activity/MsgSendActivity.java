/*
 * Screen for sending notification messages for a batch of mail items passed in under the "data"
 * extra. Only items not yet messaged are kept, in mList (rows still shown) and mListList (the set
 * at entry); both hold the same Dsjs objects, so flags set through one are seen in the other.
 * showFlag chooses the background call: 2 loads the message template, shown with highlighted
 * placeholders, and 1 sends messages for the selected items. doTimeMethod and doReturnMethod
 * switch on showFlag and route failures to myHandler. On leaving, exit hands back the ids of items
 * messaged here.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MsgSendActivity extends NewBaseActivity {
	private TextView tv_change, tv_selectAll, tv_send, tv_selectCount,
			tv_msgContent, tv_total;
	private ImageView iv_back;
	private ListView lv;
	private MyAdapter adapter;
	private Context context;
	private List<Dsjs> mList;
	/**
	 * Keeps every unsent item from entry even after mList drops sent ones, so the send and exit
	 * loops can still find them by flag.
	 */
	private List<Dsjs> mListList;
	private HashMap<String, Object> rest;
	/**
	 * 1 means send messages, 2 means load the template; read by both doTimeMethod and
	 * doReturnMethod.
	 */
	private int showFlag = 0;
	private int selectCount = 0;
	private boolean isAllSelect = true;
	/**
	 * Comma-separated ids of the items to message, built when the send is confirmed.
	 */
	private String yjlsh = "";
	private String yjlshTemp = "";
	private ConfirmDialog cfDialog;
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_dzjs_msgsend;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		context = this;
		mList = new ArrayList<Dsjs>();
		mListList = new ArrayList<Dsjs>();
		if (getIntent().hasExtra("data")) {
			List<Dsjs> list = (List<Dsjs>) getIntent().getExtras()
					.getSerializable("data");
			for (int i = 0; i < list.size(); i++) {
				// Items already messaged are skipped; selectCount starts as the number kept.
				if (!list.get(i).isSendMsg()) {
					mList.add(list.get(i));
					mListList.add(list.get(i));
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
		tv_total.setText(mList.size() + "");
		tv_selectCount.setText(mList.size() + "");
		tv_msgContent = (TextView) findViewById(R.id.tv_msgcontent_dzjs_msgsend);
		tv_change = (TextView) findViewById(R.id.tv_change_dzjs_msgsend);
		tv_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, MsgContentActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (selectCount == 0) {
					cfDialog = new ConfirmDialog(context, "提示", "请选择要发送信息的邮件",
							false);
					cfDialog.show();
				} else {
					cfDialog = new ConfirmDialog(context, "提示", "是否发送", true);
					cfDialog
							.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

								@Override
								public void onclick() {
									// Joins the ids of selected, not yet messaged items with
									// commas, e.g. ids A and B give "A,B"; mListList is scanned,
									// so items are found by flag, not by row position.
									StringBuilder sb = new StringBuilder();
									for (int i = 0; i < mListList.size(); i++) {
										if (mListList.get(i).isSelect()
												&& !mListList.get(i).isSendMsg()) {
											if (sb.length() == 0) {
												sb.append(mListList.get(i)
														.getYjid());
											} else {
												sb.append("," + mListList.get(i)
														.getYjid());
											}
										}
									}
									yjlsh = sb.toString();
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
			public void onClick(View arg0) {
				// Toggles between clearing and setting every item's flag in mList, with the count
				// and label following.
				if (isAllSelect) {
					isAllSelect = false;
					selectCount = 0;
					tv_selectAll.setText("全选");
					tv_selectCount.setText(0 + "");
				} else {
					isAllSelect = true;
					selectCount = mList.size();
					tv_selectAll.setText("取消全选");
					tv_selectCount.setText(mList.size() + "");
				}
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setSelect(isAllSelect);
				}
				setListData();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				exit();
			}
		});
		if (isAllSelect) {
			tv_selectAll.setText("取消全选");
			tv_selectCount.setText(mList.size() + "");
		} else {
			tv_selectAll.setText("全选");
			tv_selectCount.setText(0 + "");
		}
		setListData();
		// The template is loaded right away on entry.
		showFlag = 2;
		showWaitingDialog("请稍等...");
	}

	@Override
	public void doTimeMethod() {
		try {
			// Runs the request chosen by showFlag; any exception is posted to myHandler as message
			// 10001 instead of being thrown.
			switch (showFlag) {
			case 1:
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("V_JGBH", Constant.myYyztPubProperty
						.getValue(Constant.KEY_ZQWDJGBH));
				map.put("V_QFBZ", "0");
				map.put("V_YJLSH", yjlsh);
				rest = SoapSend1
						.send("MessageService", "toBeSended", map);
				break;
			case 2:
				map = new HashMap<String, String>();
				map.put("V_JGBH", Constant.myYyztPubProperty
						.getValue(Constant.KEY_ZQWDJGBH));
				map.put("V_LX", "1");
				rest = SoapSend1.send("GlYCCLService", "queryDXMB",
						map);
				break;
			}
		} catch (Exception e) {
			Message msg = myHandler.obtainMessage(
					10001, e);
			myHandler.sendMessage(msg);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doReturnMethod() {
		try {
			// Any open dialog, such as the send confirmation, is closed before the outcome is
			// shown.
			if (cfDialog != null) {
				cfDialog.dismiss();
			}
			switch (showFlag) {
			case 1:
				if (rest.get("V_RESULT").equals("F0")) {
					cfDialog = new ConfirmDialog(context, "提示", "发送成功", false);
					// Selected rows are marked sent, then mList is rebuilt from mListList keeping
					// only unsent items, so sent rows drop out of the list and the total.
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i).isSelect()) {
							mList.get(i).setSendMsg(true);
						}
					}
					mList.clear();
					for (int i = 0; i < mListList.size(); i++) {
						if (!mListList.get(i).isSendMsg()) {
							mList.add(mListList.get(i));
						}
					}
					tv_total.setText(mList.size() + "");
					selectCount = 0;
					tv_selectCount.setText(selectCount + "");
					setListData();
					// Confirming the success dialog leaves the screen only when no unsent items
					// remain.
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							if (mList.size() == 0) {
								MsgSendActivity.this.exit();
							}
						}
					});
					cfDialog.show();
				} else {
					cfDialog = new ConfirmDialog(context, "提示", rest
							.get("V_REMARK").toString(), false);
					cfDialog.show();
				}
				break;
			case 2:
				if (rest.get("V_RESULT").equals("F0")) {
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest
							.get("V_REMARK");
					// Only the first template record's V_NR text is used.
					String content = (String) list.get(0).get("V_NR");
					// positions of the "{" and "}" placeholder markers
					List<Integer> strInts = new LinkedList<Integer>();
					List<Integer> endInts = new LinkedList<Integer>();
					// Collects the index of every "{" and every "}" in order; each search restarts
					// one past the last hit.
					int i = content.indexOf("{");
					int j = content.indexOf("}");
					if (i != -1) {
						strInts.add(i);
						while (i != -1) {
							i++;
							i = content.indexOf("{", i);
							if (i != -1) {
								strInts.add(i);
							}
						}
					}
					if (j != -1) {
						endInts.add(j);
						while (j != -1) {
							j++;
							j = content.indexOf("}", j);
							if (j != -1) {
								endInts.add(j);
							}
						}
					}
					// Braces are swapped for spaces rather than removed, so the string keeps its
					// length and the recorded indices still point at the same characters.
					String plainContent = content.replace("{", " ").replace("}", " ");
					SpannableString styledText = new SpannableString(plainContent);
					int index = 0;
					// The k-th "{" is paired with the k-th "}", and unmatched extras are ignored.
					// E.g. "Hi {Tom}" gives start 3 and end 7, so the span covers indices 3 to 6,
					// the space and "Tom", in green at 20dp.
					for (int ii = 0; ii < strInts.size() && ii < endInts.size(); ii++) {
						styledText.setSpan(
								new ForegroundColorSpan(getResources()
										.getColor(R.color.login_titlt_green)),
								strInts.get(index), endInts.get(index),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						styledText.setSpan(new AbsoluteSizeSpan(20, true),
								strInts.get(index), endInts.get(index),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						index++;
					}
					tv_msgContent.setText(styledText);
				} else {
					cfDialog = new ConfirmDialog(context, "提示", rest
							.get("V_REMARK").toString(), false);
					cfDialog.show();
				}
				break;
			}
		} catch (Exception e) {
			Message msg = myHandler.obtainMessage(
					10001, e);
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there whichever thread posts.
	 * Message 10001 carries the exception, which is passed to UpdateException; the error dialog
	 * then finishes the activity on confirm without setting a result.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10001) {
				if (cfDialog != null) {
					cfDialog.dismiss();
				}
				new UpdateException((Exception) msg.obj);
				cfDialog = new ConfirmDialog(context, "提示",
						"获取数据异常", false);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

					@Override
					public void onclick() {
						MsgSendActivity.this.finish();
					}
				});
				cfDialog.show();
			}
		}

	};

	/**
	 * Creates and attaches the adapter on the first call; later calls only refresh it, since the
	 * adapter reads mList directly.
	 */
	private void setListData() {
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
		// Request code 1 is the template screen opened from tv_change; the template is reloaded
		// whatever the result code.
		if (requestCode == 1) {
			showFlag = 2;
			showWaitingDialog("请稍等...");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through exit so the caller still receives the sent ids.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exit();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns, under "data" with RESULT_OK, the comma-joined ids of every entry item now marked
	 * sent; if none were sent the string is empty.
	 */
	private void exit() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mListList.size(); i++) {
			if (mListList.get(i).isSendMsg()) {
				if (sb.length() == 0) {
					sb.append(mListList.get(i).getYjid());
				} else {
					sb.append("," + mListList.get(i).getYjid());
				}
			}
		}
		yjlshTemp = sb.toString();
		Intent intent = new Intent();
		intent.putExtra("data", yjlshTemp);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int i) {
			return mList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.listitem_dzjs_msgsend, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv_wlgs = (ImageView) convertView
					.findViewById(R.id.iv_wlgs_listitem_dzjs_msgsend);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select_listitem_dzjs_msgsend);
			holder.tv_yjhm = (TextView) convertView
					.findViewById(R.id.tv_yjhm_listitem_dzjs_msgsend);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone_listitem_dzjs_msgsend);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name_listitem_dzjs_msgsend);
			holder.tv_hjh = (TextView) convertView
					.findViewById(R.id.tv_hjh_listitem_dzjs_msgsend);
			holder.iv_wlgs.setImageDrawable(getResources().getDrawable(
					ImageUtils.getIconByWlgsmc(mList.get(position).getWlgsmc())));
			if (mList.get(position).isSelect()) {
				holder.iv_select.setImageDrawable(getResources().getDrawable(
						R.drawable.checkbox_marked_circle));
			} else {
				holder.iv_select.setImageDrawable(getResources().getDrawable(
						R.drawable.checkbox_blank_circle_line));
			}
			holder.iv_select.setOnClickListener(new SelectListener(position));
			holder.tv_yjhm.setText(mList.get(position).getYjhm());
			holder.tv_phone.setText(mList.get(position).getSjrdh());
			holder.tv_name.setText(mList.get(position).getSjrxm());
			holder.tv_hjh.setText(mList.get(position).getHh());
			if (mList.get(position).isSendMsg()) {
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView iv_wlgs, iv_select;
			public TextView tv_yjhm, tv_phone, tv_name, tv_hjh;
		}
	}

	/**
	 * Toggles one item, then recounts over all of mList: isAllSelect stays true only if every item
	 * is selected. E.g. three rows with two selected show 2 and the label 全选.
	 */
	private class SelectListener implements View.OnClickListener {
		private int mPosition;

		public SelectListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View arg0) {
			if (mList.get(mPosition).isSelect()) {
				mList.get(mPosition).setSelect(false);
			} else {
				mList.get(mPosition).setSelect(true);
			}
			isAllSelect = true;
			selectCount = 0;
			for (int i = 0; i < mList.size(); i++) {
				if (!mList.get(i).isSelect()) {
					isAllSelect = false;
				} else {
					selectCount++;
				}
			}
			tv_selectCount.setText(selectCount + "");
			if (isAllSelect) {
				tv_selectAll.setText("取消全选");
			} else {
				tv_selectAll.setText("全选");
			}
			setListData();
		}
	}
}
