/*
 * Shows each logistics company's stay-threshold days and lets the user change one company or all
 * at once. Each action sets showFlag and calls showWaitingDialog. doTimeMethod sends the request
 * that showFlag selects, and doReturnMethod handles the reply for the same flag. Opening loads the
 * list (flag 1). A row tap opens the settings panel for one company, and "all set" first queries
 * the last uniform value (flag 4). Confirm then sends flag 2 or 3 depending on the panel mode.
 * Exceptions in either phase go to mHandler, which shows an error dialog that closes the activity.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 物流公司滞留天数阈值设置
 */
public class ShkdfzszActivity extends NewBaseActivity {

	private int showFlag = 0;// 1:查询所有 2：更新数据 3：统一设置 4：统一查询
	/**
	 * Panel mode set by setSettingDialog: 0 is the uniform setting, 1 is a single company; tv_sure
	 * uses it to choose between showFlag 3 and 2.
	 */
	private int type = 0;

	private ImageView iv_back;
	private ListView lv;
	private TextView tv_allSet;
	private TextView tv_title;
	private TextView tv_warning;
	private EditText et_daycount;
	private RelativeLayout rl_setting;
	private TextView tv_sure, tv_cancel;
	private Context context;

	private ArrayList<HashMap<String, String>> mList;
	/**
	 * mIndex and mWlgs are set by the row tap; mWlgsjp is looked up from mWlgs only when confirm
	 * is pressed.
	 */
	private int mIndex = 0;
	private String mWlgs = "";
	private String mWlgsjp = "";
	private HashMap<String, Object> rest = null;
	private MyAdapter adapter;

	private ConfirmDialog cfDialog;// 提示框

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_shkdfzsz;
	}

	@Override
	public void initView() {
		context = this;
		mList = new ArrayList<HashMap<String, String>>();
		iv_back = (ImageView) findViewById(R.id.iv_back_shkdfzsz);
		lv = (ListView) findViewById(R.id.lv_shkdfzsz);
		tv_allSet = (TextView) findViewById(R.id.tv_allset_shkdfzsz);
		tv_sure = (TextView) findViewById(R.id.tv_sure_shkdfzsz);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel_shkdfzsz);
		tv_title = (TextView) findViewById(R.id.tv_title_shkdfzsz);
		tv_warning = (TextView) findViewById(R.id.tv_warning_shkdfzsz);
		et_daycount = (EditText) findViewById(R.id.et_value_shkdfzsz);
		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting_shkdfzsz);

		// Returning true consumes every touch on the panel, so touches do not reach the list
		// underneath while it is shown.
		rl_setting.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		rl_setting.setVisibility(View.GONE);

		tv_allSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 查询上一次统一设置的天数
				showFlag = 4;
				// The reply is handled in doReturnMethod case 4, which fills the field and opens
				// the panel in uniform mode.
				showWaitingDialog("请稍等...");
			}
		});

		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (type) {
				case 0:
					showFlag = 3;
					showWaitingDialog("请稍等...");
					break;
				case 1:
					// 根据物流公司名称查找物流简拼
					mWlgsjp = "";
					// Compares full names against the stored company table; if several match, the
					// last one wins, and if none match an empty abbreviation is still sent.
					for (int i = 0; i < WlgsDb.selectAllWlgs().size(); i++)
						if (((WlgsDb) WlgsDb.selectAllWlgs().get(i))
								.getWlgsmc().equals(mWlgs)) {
							mWlgsjp = ((WlgsDb) WlgsDb.selectAllWlgs().get(i))
									.getWlgsjc();
						}
					showFlag = 2;
					showWaitingDialog("请稍等...");
					break;
				default:
					break;
				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_setting.setVisibility(View.GONE);
			}
		});

		// Keeps the field within 0–31: each replace fires the watcher again, so "007" becomes "07"
		// then "7", empty becomes "0", and "45" becomes "31".
		et_daycount.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				int length = content.length();
				if (length > 1 && content.startsWith("0")) {
					s.replace(0, length, content.substring(1));
					return;
				}
				if (TextUtils.isEmpty(content)) {
					s.replace(0, length, "0");
				} else if (Integer.parseInt(content) > 31) {
					s.replace(0, length, "31");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		// Initial load of every company's threshold as soon as the view is set up.
		showFlag = 1;
		showWaitingDialog("请稍等...");

	}

	/**
	 * Message 10001 carries the exception in obj; any open dialog is closed first so only the
	 * error dialog remains, and its confirm finishes the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10001:
				if (cfDialog != null)
					cfDialog.dismiss();
				new UpdateException((Exception) msg.obj);
				cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						finish();
					}
				});
				cfDialog.show();
				break;
			}
		}
	};

	@Override
	public void doTimeMethod() {
		try {
			// Every request carries the site number from the stored properties; the uniform save
			// and query go to another service with V_ZLFLAG "1".
			switch (showFlag) {
			case 1:
				// 获取各物流公司待派天数信息
				HashMap<String, String> mapNotify = new HashMap<String, String>();
				mapNotify.put("V_JGBH", Constant.myYyztPubProperty
						.getValue(Constant.KEY_ZQWDJGBH));
				rest = SoapSend1.send("SettingService", "getWlzlfz", mapNotify);
				break;
			case 2:
				// 设置单个物流公司待派天数
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("V_JGBH", Constant.myYyztPubProperty
						.getValue(Constant.KEY_ZQWDJGBH));
				// The value sent is the watcher-normalized text, so it is always a whole number
				// from 0 to 31.
				map.put("V_FZ", et_daycount.getText().toString());
				map.put("V_WLJP", mWlgsjp);
				rest = SoapSend1.send("SettingService", "setWlzlfz", map);
				break;
			case 3:
				// 物流公司待派天数统一设置
				HashMap<String, String> mapall = new HashMap<String, String>();
				mapall.put("V_JGBH", Constant.myYyztPubProperty
						.getValue(Constant.KEY_ZQWDJGBH));
				mapall.put("V_FZ", et_daycount.getText().toString());
				mapall.put("V_ZLFLAG", "1");
				rest = SoapSend1.send("IWclyjService", "saveYqfz", mapall);
				break;
			case 4:
				// 统一查询
				HashMap<String, String> mapsearch = new HashMap<String, String>();
				mapsearch.put("V_JGBH", Constant.myYyztPubProperty
						.getValue(Constant.KEY_ZQWDJGBH));
				mapsearch.put("V_ZLFLAG", "1");
				rest = SoapSend1.send("IWclyjService", "getYqfz", mapsearch);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			// Failures are posted to the handler instead of thrown, so the error dialog is shown
			// from the main thread.
			mHandler.sendMessage(mHandler.obtainMessage(10001, ex));
		}
	}

	@Override
	public void doReturnMethod() {
		try {
			if (cfDialog != null)
				cfDialog.dismiss();
			switch (showFlag) {
			case 1:
				// The list is cleared before the result is checked, so after a failure the list
				// shows no rows.
				mList.clear();
				if (!rest.get("V_RESULT").equals("F0")) {
					cfDialog = new ConfirmDialog(context, "提示", rest.get(
							"V_REMARK").toString(), false);
					cfDialog.show();
				} else {
					// On success V_REMARK holds a list of maps; the adapter reads V_WLGSMC and
					// V_FZ from each.
					ArrayList<?> list = (ArrayList<?>) rest.get("V_REMARK");
					for (int i = 0; i < list.size(); i++)
						mList.add((HashMap<String, String>) list.get(i));
				}
				setListData();
				break;
			case 2:
				if (!rest.get("V_RESULT").equals("F0")) {
					cfDialog = new ConfirmDialog(context, "提示", rest.get(
							"V_REMARK").toString(), false);
					cfDialog.show();
				} else {
					// Only the local row at mIndex is updated, and only after the server accepts;
					// the panel closes whether or not it succeeded.
					mList.get(mIndex).put("V_FZ",
							et_daycount.getText().toString());
					setListData();
				}
				rl_setting.setVisibility(View.GONE);
				break;
			case 3:
				if (!rest.get("V_RESULT").equals("F0")) {
					cfDialog = new ConfirmDialog(context, "提示", rest.get(
							"V_REMARK").toString(), false);
					cfDialog.show();
				} else {
					// A successful uniform save copies the same value into every row, e.g. "5"
					// makes every row show "5天".
					for (int i = 0; i < mList.size(); i++)
						mList.get(i).put("V_FZ",
								et_daycount.getText().toString());
					setListData();
				}
				rl_setting.setVisibility(View.GONE);
				break;
			case 4:
				if (!rest.get("V_RESULT").equals("F0")) {
					// A failed query falls back to "0"; on success only the first entry's V_FZ is
					// used, and the panel opens either way.
					et_daycount.setText("0");
				} else {
					ArrayList<?> list = (ArrayList<?>) rest.get("V_REMARK");
					et_daycount.setText(((HashMap<String, String>) list.get(0))
							.get("V_FZ"));
				}
				setSettingDialog(0);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			mHandler.sendMessage(mHandler.obtainMessage(10001, ex));
		}
	}

	/**
	 * Mode 0 shows the warning text under the "统一设置" title; mode 1 hides it; any other value
	 * leaves the panel unchanged.
	 */
	private void setSettingDialog(int flag) {
		type = flag;
		switch (type) {
		case 0:
			tv_title.setText("统一设置");
			tv_warning.setVisibility(View.VISIBLE);
			rl_setting.setVisibility(View.VISIBLE);
			break;
		case 1:
			tv_title.setText("设置");
			tv_warning.setVisibility(View.GONE);
			rl_setting.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void setListData() {
		// The adapter is created on the first call and later calls only refresh it, since it reads
		// mList directly.
		if (adapter == null) {
			adapter = new MyAdapter();
			lv.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
	}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			View view;
			// Recycled rows keep their holder in the view tag; new rows are inflated and tagged.
			if (convertView == null) {
				vh = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.listitem_shkdfzsz, null);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			vh.iv_wlgs = (ImageView) view
					.findViewById(R.id.iv_wlgs_listitem_shkdfzsz);
			vh.tv_wlgs = (TextView) view
					.findViewById(R.id.tv_wlgs_listitem_shkdfzsz);
			vh.tv_daycount = (TextView) view
					.findViewById(R.id.tv_daycount_listitem_shkdfzsz);

			// The icon is chosen from the company name through ImageUtils.
			vh.iv_wlgs.setImageDrawable(getResources().getDrawable(
					ImageUtils.getIconByWlgsmc(mList.get(position)
							.get("V_WLGSMC"))));
			vh.tv_wlgs.setText(mList.get(position).get("V_WLGSMC"));
			vh.tv_daycount.setText(mList.get(position).get("V_FZ") + "天");

			// A fresh listener is attached on each bind so it captures the current position of a
			// recycled row.
			view.setOnClickListener(new SettingListener(position));
			return view;
		}

		private class ViewHolder {
			public ImageView iv_wlgs;
			public TextView tv_wlgs;
			public TextView tv_daycount;
		}
	}

	private class SettingListener implements View.OnClickListener {
		private int position;

		public SettingListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// Records which row is being edited and prefills the field with its current value
			// before opening the single-company panel.
			mWlgs = mList.get(position).get("V_WLGSMC");
			mIndex = position;
			et_daycount.setText(mList.get(position).get("V_FZ"));
			setSettingDialog(1);
		}
	}
}
