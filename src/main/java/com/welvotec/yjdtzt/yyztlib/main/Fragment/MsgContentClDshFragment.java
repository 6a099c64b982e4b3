/*
 * Loads a list of message contents from a SOAP service on a worker pool and shows them in a
 * pull-to-refresh list whose rows highlight template placeholders. A load starts from
 * pull-to-refresh, from being unhidden or from onFragmetVisible; each sets showFlag to 1 and calls
 * showWaitingDialog, which queues a MyRunnable. The runnable fills rest via doTimeMethod on a pool
 * thread, then posts its flag to myHandler, which runs doReturnMethod to copy rest into mList and
 * refresh MyAdapter. Any failure is posted as message 10001, which closes the dialogs, ends the
 * refresh and shows an error box.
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

public class MsgContentClDshFragment extends BaseFragment {

	private LinearLayout layout_nodata;
	private refreshListview lv;
	private MyAdapter adapter;
	private ArrayList<MsgDb> mList;

	/**
	 * Raw response of the latest queryDXNR call; written on a pool thread by doTimeMethod and read
	 * on the handler's thread by doReturnMethod after the runnable posts its message.
	 */
	private HashMap<String, Object> rest;
	/**
	 * Set to 1 before every load; doTimeMethod and doReturnMethod do nothing while it is still 0.
	 */
	private int showFlag = 0;

	// 线程池
	private ExecutorService mThreadPools = Executors.newFixedThreadPool(4);
	/**
	 * Error box created by message 10001; it is dismissed before a new one replaces it, and again
	 * at the start of each doReturnMethod.
	 */
	private ConfirmDialog cfDialog;
	// 等待对话框
	private ProgressDialog waitingDialog = null;

	@Override
	public void initView() {
		layout_nodata = (LinearLayout) rootView
				.findViewById(R.id.ll_nodata_dsh_msg_content);
		lv = (refreshListview) rootView
				.findViewById(R.id.lv_fragment_dsh_msg_content);
		lv.setIReflashListener(new refreshListview.IReflashListener() {

			@Override
			public void onReflash() {
				// Flag 1 shows the waiting dialog, which case 1 of myHandler later dismisses.
				showFlag = 1;
				showWaitingDialog(1);
			}
		});
		mList = new ArrayList<MsgDb>();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_dsh_msg_content;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		waitingDialog = new ProgressDialog(getActivity());
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		// Not cancelable, so it stays up until myHandler dismisses it in case 1 or 10001.
		waitingDialog.setCancelable(false);
	}



	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showFlag = 1;
			showWaitingDialog(1);
		}
	}

	public void onFragmetVisible() {
		super.onFragmetVisible();
		showFlag = 1;
		// Flag 2 loads without showing the waiting dialog, so case 2 of myHandler has nothing to
		// dismiss.
		showWaitingDialog(2);
	}

	/*
	 * 获取数据
	 */
	private void doTimeMethod() {
		try {
			JKUtil.setCacheObject(getActivity());
			if (showFlag == 1) {
				HashMap<String, String> map = new HashMap<String, String>();
				// The three fixed values and the KEY_ZQWDJGBH property are sent as the request
				// map, and the response map is returned directly into rest.
				map.put("V_LX", "2");
				map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				map.put("V_CXBZ", "1");
				rest = SoapSend1.send("GlYCCLService",
						"queryDXNR", map);
			}
		} catch (Exception e) {
			// Rethrown so that MyRunnable posts only 10001, which closes the dialogs and shows the
			// error box.
			throw new RuntimeException(e);
		}
	}

	/*
	 * 设置数据
	 */
	private void doReturnMethod() {
		try {
			JKUtil.setCacheObject(getActivity());
			if (cfDialog != null)// 关闭对话框
			{
				cfDialog.dismiss();
			}

			if (showFlag == 1) {
				// Cleared before parsing so a failed response leaves an empty list rather than
				// stale rows.
				mList.clear();
				// Any V_RESULT other than F0 counts as failure and shows the no-data layout; a
				// missing V_RESULT throws and is caught below as 10001.
				if (rest.get("V_RESULT").equals("F0"))// 成功
				{
					ArrayList<HashMap<String, Object>> mlist = (ArrayList<HashMap<String, Object>>) rest
							.get("V_REMARK");
					for (int i = 0; i < mlist.size(); i++) {
						MsgDb db = new MsgDb();
						db.setN_ID((String) mlist.get(i).get("N_ID"));
						db.setV_LX((String) mlist.get(i).get("V_LX"));
						db.setV_NR((String) mlist.get(i).get("V_NR"));
						db.setV_BT((String) mlist.get(i).get("V_BT"));
						db.setV_SPBZ((String) mlist.get(i).get("V_SPBZ"));
						db.setV_SPQK((String) mlist.get(i).get("V_SPQK"));
						db.setV_JGBH((String) mlist.get(i).get("V_JGBH"));
						db.setV_JGMC((String) mlist.get(i).get("V_JGMC"));
						db.setV_DXLXDZ((String) mlist.get(i).get("V_DXLXDZ"));
						db.setV_DXJGMC((String) mlist.get(i).get("V_DXJGMC"));
						db.setV_LSYBZ((String) mlist.get(i).get("V_LSYBZ"));
						db.setV_LSYDH((String) mlist.get(i).get("V_LSYDH"));
						db.setV_DZBZ((String) mlist.get(i).get("V_DZBZ"));
						db.setV_MCBZ((String) mlist.get(i).get("V_MCBZ"));

						// Rows with ZYBZ equal to 1 are marked selected; a missing ZYBZ throws and
						// aborts the whole parse through the catch below.
						if (((String) mlist.get(i).get("ZYBZ")).equals("1")) {
							db.setSelect(true);
						} else {
							db.setSelect(false);
						}

						db.setLength((String) mlist.get(i).get("Length"));
						mList.add(db);
					}
					// 设置提示隐藏
					layout_nodata.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				} else
				// 失败
				{
					layout_nodata.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}

				setList();
			}
		} catch (Exception e) {
			myHandler.sendMessage(myHandler.obtainMessage(10001, e));
		}
	}

	private void setList() {
		// The adapter is created on the first successful load and reused afterwards;
		// reflashComplete ends the pull-to-refresh state either way.
		if (adapter == null) {
			adapter = new MyAdapter();
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		lv.reflashComplete();
	}

	/*
	 * 销毁
	 */
	public void onDestroy() {
		super.onDestroy();
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		// shutdown lets already queued runnables finish; their later messages are ignored only
		// once getActivity() returns null.
		mThreadPools.shutdown();
	}

	/**
	 * 进入加载
	 */
	public void showWaitingDialog(int flag) {
		// The flag also becomes the message code the runnable posts back, choosing case 1 or 2 in
		// myHandler.
		if (flag == 1) {
			waitingDialog.setMessage("请稍等");
			waitingDialog.show();
		}
		// Four pool threads and no cancellation mean several loads can run at once, each
		// overwriting rest.
		mThreadPools.execute(new MyRunnable(flag));
	}

	/**
	 * 事件处理
	 */
	private Handler myHandler = new Handler() {
		// Runs on the looper of the thread that constructed the fragment, so doReturnMethod's view
		// updates happen there; messages are dropped once the fragment has no activity.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 10001:
				if (waitingDialog != null) {
					waitingDialog.dismiss();
				}
				if (cfDialog != null)// 关闭对话框
				{
					cfDialog.dismiss();
				}
				if (lv != null) {
					lv.reflashComplete();
				}
				Exception e = (Exception) msg.obj;
				new UpdateException(e);
				cfDialog = new ConfirmDialog(getActivity(), "提示",
						"获取数据异常",
						false);
				cfDialog.show();
				break;
			case 1:
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				// 继续执行 case 2
			case 2:
				try {
					doReturnMethod();
				} catch (Exception ex) {
					myHandler.sendMessage(myHandler.obtainMessage(10001, ex));
				}
				break;
			default:
				break;
			}
		}

		;
	};

	/**
	 * 线程方法
	 */
	private class MyRunnable implements Runnable {
		private int mWhat;

		public MyRunnable(int what) {
			mWhat = what;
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
	 * 定义Adapter内部类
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			try {
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.listitem_msg_content, null);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_listitem_msg_content);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv__listitem_msg_content);
				viewHolder.layout_opreation = (LinearLayout) convertView
						.findViewById(R.id.ll_operation);
				viewHolder.iv_select = (ImageView)convertView
						.findViewById(R.id.iv_select_listitem_msg_content);

				// The selection icon and operation bar are hidden for every row of this list.
				viewHolder.iv_select.setVisibility(View.GONE);
				viewHolder.layout_opreation.setVisibility(View.GONE);

				viewHolder.tv_name.setText(mList.get(position).getV_BT());

				String text = mList.get(position).getV_NR();

				List<Integer> foreList = new LinkedList<Integer>();
				List<Integer> backgroundList = new LinkedList<Integer>();

				// If either tag is absent the content is treated as text with {} placeholders;
				// otherwise the tag positions are converted arithmetically.
				int fij = text.indexOf(Constant.MSGMODETAGBEGIN);
				int bij = text.indexOf(Constant.MSGMODETAGEND);
				int count = 0;

				if (fij == -1 || bij == -1) {
					// 没有模版标签时，把 {} 替换成模版标签
					StringBuilder sb = new StringBuilder();
					char[] chars = text.toCharArray();
					int pre = -1;
					// Pairs each { with the first later }; any { before the last matched } is
					// skipped, so in a{b{c}d}e only positions 1 and 5 form a pair and the } at 7
					// stays literal.
					for (int i = 0; i < chars.length; i++) {
						if (chars[i] == '{' && i > pre) {
							for (int j = 0; j < chars.length; j++) {
								if (chars[j] == '}' && j > i) {
									foreList.add(i);
									backgroundList.add(j);
									pre = j;
									break;
								}
							}
						}
					}

					// Each paired brace becomes a tag, and the replace calls below turn each tag
					// back into one space, so the recorded brace indices still fit the final text:
					// a{bc}d becomes "a bc d" with the span [1,4) covering " bc".
					for (int i = 0; i < chars.length; i++) {
						sb.append(chars[i]);
						for (int j = 0; j < foreList.size(); j++) {
							if (i == foreList.get(j)) {
								sb.deleteCharAt(sb.length() - 1);
								sb.append(Constant.MSGMODETAGBEGIN);
							}
						}
						for (int j = 0; j < backgroundList.size(); j++) {
							if (i == backgroundList.get(j)) {
								sb.deleteCharAt(sb.length() - 1);
								sb.append(Constant.MSGMODETAGEND);
							}
						}
					}
					text = sb.toString();
				} else {
					// 计算标签替换后各高亮段的起止位置
					foreList.add(fij);
					// Each later begin index is shifted left by 9 per earlier begin tag, for
					// example a third begin tag at index 40 maps to 40 - 22 + 4 = 22.
					while (fij != -1) {
						count++;
						fij += 1;
						fij = text.indexOf(Constant.MSGMODETAGBEGIN, fij);
						if (fij != -1) {
							foreList.add(fij - (count * 11) + (count * 2));
						}
					}
					// End positions are shifted 4 further left than begin positions: a first end
					// tag at 30 maps to 26, and a second at 50 maps to 50 - 11 - 5 + 2 + 1 = 37.
					backgroundList.add(bij - 4);
					count = 0;
					while (bij != -1) {
						count++;
						bij += 1;
						bij = text.indexOf(Constant.MSGMODETAGEND, bij);
						if (bij != -1) {
							backgroundList.add(bij - (count * 11) - 5
									+ (count * 2) + 1);
						}
					}
				}

				// 把模版标签替换为空格
				text = text.replace(Constant.MSGMODETAGBEGIN, " ");
				text = text.replace(Constant.MSGMODETAGEND, " ");

				SpannableString styledText = new SpannableString(text);
				// foreList and backgroundList are paired by index; an end list shorter than the
				// start list throws, and the catch below turns that into a 10001 error box.
				for (int i = 0; i < foreList.size(); i++) {
					// 颜色
					styledText.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.login_titlt_green)),
							foreList.get(i), backgroundList.get(i),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 前景色
					// The size 20 is in density-independent pixels because the second argument is
					// true.
					styledText.setSpan(new AbsoluteSizeSpan(20, true),
							foreList.get(i), backgroundList.get(i),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 字体
				}
				viewHolder.tv_content.setText(styledText);
			} catch (Exception e) {
				// Rendering errors are reported, but the partly filled row is still returned.
				myHandler.sendMessage(myHandler.obtainMessage(10001, e));
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView tv_name;
			public TextView tv_content;
			public LinearLayout layout_opreation;
			public ImageView iv_select;
		}
	}
}
