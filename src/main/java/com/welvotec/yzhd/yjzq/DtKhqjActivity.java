/*
 * Registers mail as delivered (the screen title reads 妥投登记). The operator types a recipient phone
 * number or a mail number, or scans one. Matching items come from getDTPostInfo and are listed
 * with check marks, and the checked items' V_YJLSH values are then submitted to getDTPost. Each
 * action sets showFlag just before calling showDialog, and both doTimeMethod and doReturnMethod
 * branch on it: 1 is query and 2 is submit. doTimeMethod leaves the service reply in rest, and
 * doReturnMethod reads it, copying a successful query reply into rest1 for the submit step.
 */
package com.welvotec.yzhd.yjzq;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.RightEditView;

import java.util.ArrayList;
import java.util.HashMap;

public class DtKhqjActivity extends BaseActivity {

	@ViewInject(id = R.id.khqj_listview)
	EnlargeList mListView;

	@ViewInject(click = "btnMmqjClick", id = R.id.khqj_mmqj)
	Button mBtnMmqj;

	@ViewInject(id = R.id.edit_sjhm)
	RightEditView mSjhm;

	@ViewInject(id = R.id.edit_yjhm)
	RightEditView mYjhm;
	
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;

	/**
	 * Stays 0 until an action runs; 1 selects the query branch and 2 the submit branch in
	 * doTimeMethod and doReturnMethod.
	 */
	private int showFlag = 0;

	private String C_QSLX = "";
	private String V_MM = "";
	private String V_ZJLX = "";
	private String V_ZJHM = "";
	

	MessageDialog msg = null;

	private HashMap<String, Object> rest = null;
	/**
	 * Rows are appended only by a successful query, which also sets this field, and btnMmqjClick
	 * refuses an empty list, so rest1 is set whenever the submit branch reads it.
	 */
	private HashMap<String, Object> rest1 = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_yjzq_dtkhqj);
		mTopTitle.setText("妥投登记");
		msg = new MessageDialog(this);

		mListView.setShowExtend(false);
		mListView.setDesc();
		mListView.setFont(1, true, 20);
		// The check-mark column's handler clears the tick on the currently selected row.
		mListView.setViewClickListener("√",
				new EnlargeList.ViewClickListener() {
					public void click(BaseListItem item) {

						mListView.setViewClickEnable(mListView.getSelectRow(),
								false);

					}
				});

		mListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.d("KKKK", "mListView.getChildCount()="
						+ mListView.getChildCount());
				// Tapping a row toggles its check mark, so a second tap unchecks it; nothing
				// happens while the list has no child views.
				if (mListView.getChildCount() != 0) {
					if (mListView.getViewClickEnable(mListView.getSelectRow(),
							0)) {
						mListView.setViewClickEnable(mListView.getSelectRow(),
								false);
					} else {
						mListView.setViewClickEnable(mListView.getSelectRow(),
								true);
					}
				}
			}
		});
		
		mSjhm.setOnRightClickListener(new RightEditView.OnRightClickListener() {
			
			@Override
			public void click(String str) {
				// The query runs if either field has text, and both fields are sent as they stand.
				if(StaticFuncs.isStrNotEmpty(mSjhm.getText()) || StaticFuncs.isStrNotEmpty(mYjhm.getText())) {
					showFlag = 1;
					showDialog("", "正在查询数据");
				}
				else {
					msg.ShowErrDialog("请输入收件人手机号码或邮件号码!");
				}
			}
		});
		
		mYjhm.setOnRightClickListener(new RightEditView.OnRightClickListener() {
			
			@Override
			public void click(String str) {
				// Same check as the phone field, so the search button on either field starts the
				// same query.
				if(StaticFuncs.isStrNotEmpty(mSjhm.getText()) || StaticFuncs.isStrNotEmpty(mYjhm.getText())) {
					showFlag = 1;
					showDialog("", "正在查询数据");
				}
				else {
					msg.ShowErrDialog("请输入收件人手机号码或邮件号码!");
				}
			}
		});
	}

	public void btnMmqjClick(View view) {
		// Only requires at least one listed item; which rows are checked is read later in
		// doTimeMethod.
		if (mListView.getItemCount() == 0) {
			msg.ShowErrDialog("请查询信息");
			return;
		} else {
			showFlag = 2;
			showDialog("", "正在提交信息...");
		}
	}

	@Override
	protected boolean callbackScan(String str) {
		// A non-empty scan is treated as a mail number and starts a query at once; only then does
		// this return true.
		if (str.length() > 0) {
			mYjhm.setText(str);
			showFlag = 1;
			showDialog("", "正在查询数据");
			return true;
		}
		return false;
	}

	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		case 1:
			HashMap<String, String> map = new HashMap<String, String>();
			// The query carries two values from Constant.mPubProperty plus both input fields, with
			// C_YJZT fixed at "1".
			map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map.put("V_CZYGH", Constant.mPubProperty.getTdxt("V_CZYGH"));
			map.put("V_YJHM", mYjhm.getText());
			map.put("V_SJRDH", mSjhm.getText());
			map.put("C_YJZT", "1");

			rest = SoapSend1.send("PostService", "getDTPostInfo", map);

			break;

		case 2:

			String v_yjlsh = "";

			Log.d("HelloAndroidSoap",
					"111111111111111111111=" + mListView.getChildCount());

			// collect the serial numbers of all checked rows
			ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest1
					.get("V_REMARK");
			// Checked rows' serials are joined with commas and no leading comma: the first match
			// starts the string and later ones add ",value", so matches at i = 0 and i = 2 with
			// serials a and c give "a,c".
			for (int i = 0; i < mListView.getItemCount(); i++) {
				if (mListView.getViewClickEnable(i + 1, 0)) {
					if (v_yjlsh.length() == 0) {
						v_yjlsh += arr.get(i).get("V_YJLSH");
					} else {
						v_yjlsh += "," + arr.get(i).get("V_YJLSH");
					}
				}
			}
			HashMap<String, String> mapBody = new HashMap<String, String>();
			mapBody.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			mapBody.put("V_CZYGH", Constant.mPubProperty.getTdxt("V_CZYGH"));
			mapBody.put("V_YJLSH", v_yjlsh);

			rest = SoapSend1.send("PostService", "getDTPost", mapBody);

			break;
		default:
			break;
		}
	}

	@Override
	protected void doReturnMethod() {
		// This local shadows the field, so failure dialogs are built fresh while the case 2
		// success message goes through this.msg.
		MessageDialog msg = null;
		switch (showFlag) {
		case 1: {
			// The list is emptied before every query result, so a new search replaces the previous
			// rows, even when the query fails.
			mListView.clear();
			// "F0" in V_RESULT marks success, and V_REMARK then holds the list of row maps;
			// otherwise V_REMARK holds the error text.
			if (rest.get("V_RESULT").equals("F0")) {
				ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
						.get("V_REMARK");
				for (int i = 0; i < arr.size(); i++) {

					HashMap<String, String> map1 = arr.get(i);
					BaseListItem al = new BaseListItem();
					al.addStringToList("邮件号码:" + map1.get("V_YJHM"));
					al.addStringToList("收件人姓名:" + map1.get("V_SJRXM"));
					al.addStringToList("收件人电话:" + map1.get("V_SJRDH"));

					mListView.append(al);
					mListView.setViewClickEnable(mListView.getSelectRow(), true);
				}

				mListView.refresh();
				// rest is reused for every reply, including failed queries and the submit itself,
				// so this copy keeps the rows' serial numbers for the submit step.
				rest1 = rest;
			} else {
				msg = new MessageDialog(this);
				msg.ShowErrDialog((String) rest.get("V_REMARK"));
			}
			break;
		}
		case 2:
			if (rest.get("V_RESULT").equals("F0")) {
				// After a successful submit the list and both inputs are cleared, ready for the
				// next search.
				mListView.clear();
				mListView.refresh();
				this.msg.ShowErrDialog("妥投邮件成功");
				mSjhm.setText("");
				mYjhm.setText("");
			} else {
				msg = new MessageDialog(this);
				msg.ShowErrDialog((String) rest.get("V_REMARK"));
			}
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with RESULT_CANCELED regardless of what was submitted.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
