/*
 * Lists, adds and deletes records held by a remote DjService, each request keyed to this terminal
 * by the ZDBH value read from Constant.myYyztPubProperty. Each operation sets showFlag and then
 * calls showWaitingDialog, and both doTimeMethod and doReturnMethod branch on that flag.
 * doTimeMethod sends the matching SOAP request and stores the reply in rest, and doReturnMethod
 * reads rest. A reply counts as success only when V_RESULT equals F0; otherwise its V_REMARK text
 * is shown as an error.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LsyxxwhActivity extends BaseActivity {
	private ImageView iv_back;
	private ListView mListView = null;
	private Button mBtnXz = null;
	private LsyxxwhAdapter mLsyxxwhAdapter = null;
	private List<HashMap<String, String>> mList = null;
	// 1: query, 2: add, 3: delete
	int showFlag = 0;
	/**
	 * Reply of the last SOAP call, written by doTimeMethod and read by doReturnMethod under the
	 * same showFlag branch.
	 */
	private HashMap<String, Object> rest = null;
	/**
	 * Message 1 starts a fresh query. doReturnMethod posts it after a successful add, so the
	 * reload runs on a later pass of the handler rather than inside the current return handling.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showFlag = 1;
				showWaitingDialog("正在查询数据，请稍等...");
			}
		};
	};

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_lsyxxwh;
	}

	@Override
	public void initView() {
		iv_back=(ImageView) findViewById(R.id.iv_back_ltywh);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
		mListView = (ListView) findViewById(R.id.lv_dtjs);
		mBtnXz = (Button) findViewById(R.id.btn_xinzeng);
		mBtnXz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLsyxxDialog();
			}
		});
		// The screen opens with a query, so the list loads as soon as the views are bound.
		showFlag = 1;
		showWaitingDialog("正在查询数据，请稍等...");
	}

	@Override
	public void doTimeMethod() {
		switch (showFlag) {
		case 1:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ZDBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			// The query sends only ZDBH, so the result is every record the service returns for
			// this terminal.
			rest = SoapSend1.send("DjService", "queryLsyxx", map);
			break;
		case 2:
			map = new HashMap<String, String>();
			map.put("ZDBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			// Case 2 reads the add dialog's input fields, so it relies on showLsyxxDialog having
			// created them.
			map.put("NAME", mEditLsyxm.getText().toString());
			map.put("MOBILENO", mEditLsydh.getText().toString());
			map.put("ISMIAN", mCbMrlsy.isChecked() ? "是" : "否");
			rest = SoapSend1.send("DjService", "addLsyxx", map);
			break;
		case 3:
			map = new HashMap<String, String>();
			map.put("ZDBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			// Case 3 sends the ID of lsyxx, which the delete confirmation sets just before it
			// switches showFlag to 3.
			map.put("LSYID", lsyxx.get("ID"));
			rest = SoapSend1.send("DjService", "delLayxx", map);
			break;
		}
	}

	@Override
	public void doReturnMethod() {
		MessageDialog dialog = new MessageDialog(this);
		switch (showFlag) {
		case 1:
			
			// A V_RESULT other than F0 is a failure, and its V_REMARK text is shown. On success
			// the same key holds the list of row maps.
			if (!rest.get("V_RESULT").equals("F0")) {
				dialog.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}
			ArrayList list = (ArrayList) rest.get("V_REMARK");
			// An empty result shows an error and returns without replacing the adapter, so rows
			// from an earlier query stay on screen.
			if (list.size() == 0) {
				dialog.ShowErrDialog("无数据");
				return;
			}
			// Each successful query builds a new list and adapter. The adapter keeps this same
			// list object, which the delete branch relies on.
			mList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < list.size(); i++) {
				HashMap map = (HashMap) list.get(i);
		
				mList.add(map);
			}
			mLsyxxwhAdapter = new LsyxxwhAdapter(this,mList);
			mListView.setAdapter(mLsyxxwhAdapter);
			break;
		case 2:
			if (!rest.get("V_RESULT").equals("F0")) {
				dialog.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}
			// The new record is not inserted locally; the whole list is reloaded from the service
			// instead.
			mHandler.sendEmptyMessage(1);
			break;
		case 3:
			if (!rest.get("V_RESULT").equals("F0")) {
				dialog.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}
			// The row is removed only inside the success dialog's callback. mList.remove matches
			// the map by equality, and because the adapter holds the same list,
			// notifyDataSetChanged redraws without that row.
			dialog.ShowErrDialog("揽收员信息删除成功",
					new MessageDialog.ShowDialogCallback() {

						@Override
						public void showDialog(MyAlertDialog dialog) {
							mList.remove(lsyxx);
							mLsyxxwhAdapter.notifyDataSetChanged();
							lsyxx = null;
						}
					});
		}

	}

	/**
	 * Inputs of the add dialog, kept as fields because doTimeMethod reads them after the dialog is
	 * dismissed. Each showLsyxxDialog call replaces them.
	 */
	private EditText mEditLsyxm = null;
	private EditText mEditLsydh = null;
	private CheckBox mCbMrlsy=null;

	private void showLsyxxDialog() {
		View v = View.inflate(this, R.layout.dialog_lsyxxwh, null);
		mEditLsyxm = (EditText) v
				.findViewById(R.id.edit_dialog_dsjs_yjxxbl_lsyxm);
		mEditLsydh = (EditText) v
				.findViewById(R.id.edit_dialog_dsjs_yjxxbl_lsydh);
		mCbMrlsy=(CheckBox) v
				.findViewById(R.id.cb_mrlsy);
		new MyAlertDialog(this).setTitle("输入揽收员信息").setView(v)
				.setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {

					@Override
					public void onClick(AlertDialog mDialog) {
						// The dialog is dismissed and the add started only if both name and phone
						// are non-empty and the phone passes StaticFuncs.isPhoneNumberValid.
						// Otherwise an error message is shown.
						if (mEditLsydh.getText().toString().length() == 0
								|| mEditLsyxm.getText().toString().length() == 0) {
							MessageDialog md = new MessageDialog(
									LsyxxwhActivity.this);
							md.ShowErrDialog("输入揽收员信息");
						} else {
							if (!StaticFuncs
									.isPhoneNumberValid(mEditLsydh.getText()
											.toString())) {
								MessageDialog md = new MessageDialog(
										LsyxxwhActivity.this);
								md.ShowErrDialog("输入正确的电话号码");
							} else {
								mDialog.dismiss();
								showFlag = 2;
								showWaitingDialog("正在新增数据，请稍等...");
							}
						}

					}
				}).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {

					@Override
					public void onClick(AlertDialog mDialog) {
						mDialog.dismiss();
					}
				}).show();
	}

	/**
	 * Shows one row per record with name, phone and the ISMAIN value, plus a delete control that
	 * asks for confirmation first.
	 */
	public class LsyxxwhAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<HashMap<String, String>> mList = null;

		public LsyxxwhAdapter(Context context,
				List<HashMap<String, String>> mList) {
			this.mContext = context;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public HashMap<String, String> getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold mViewHold = null;
			// Rows are recycled. A view is inflated and its children cached in a ViewHold tag only
			// when convertView is null; otherwise the cached holder is reused.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.listitem_lsyxxwh,
						null);
				mViewHold = new ViewHold();
				mViewHold.mTextLsyxm = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_lsyxm);
				mViewHold.mTextLsydh = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_lsydh);
				mViewHold.mTextSc = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_shanchu);
				mViewHold.mTextMrlsy = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_mrlsy);
				convertView.setTag(mViewHold);
			} else {
				mViewHold = (ViewHold) convertView.getTag();

			}
			final HashMap<String, String> dsjs = this.getItem(position);
			mViewHold.mTextLsyxm.setText(dsjs.get("NAME"));
			mViewHold.mTextLsydh.setText(dsjs.get("MOBILENO"));
			mViewHold.mTextMrlsy.setText(dsjs.get("ISMAIN"));
			// The listener is set again on every call because a recycled view may now show another
			// position. It captures dsjs, the record this row currently shows.
			mViewHold.mTextSc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new MyAlertDialog(LsyxxwhActivity.this).setTitle("提示")
							.setMessage("是否删除揽收员信息")
							.setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {

								@Override
								public void onClick(AlertDialog mDialog) {
									mDialog.dismiss();
									// lsyxx must be set before the waiting dialog starts, so that
									// doTimeMethod can send its ID and doReturnMethod can remove
									// that same map.
									lsyxx = dsjs;
									showFlag = 3;
									showWaitingDialog("正在删除数据，请稍等...");
								}
							})
							.setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {

								@Override
								public void onClick(AlertDialog mDialog) {
									mDialog.dismiss();
								}
							}).show();
				}
			});

			return convertView;
		}

		/**
		 * Holds a row's child views so that findViewById runs only when the row is first inflated.
		 */
		private class ViewHold {
			public TextView mTextLsyxm = null;
			public TextView mTextLsydh = null;
			public TextView mTextSc = null;
			public TextView mTextMrlsy = null;
		}

	}

	/**
	 * Record chosen for deletion. The delete confirmation sets it, and a successful delete clears
	 * it.
	 */
	private HashMap<String, String> lsyxx = null;
}
