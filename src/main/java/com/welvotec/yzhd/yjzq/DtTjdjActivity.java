/*
 * Registers returned mail (the screen title reads 退件登记). On start it loads reason entries from
 * JsyyDb into a spinner. Each mail-number search, typed or scanned, appends the items that
 * getDTPostInfo returns and extends V_YJLSH, a comma-separated list of their serial numbers.
 * Submitting sends that list with the chosen reason code to backDTPost, or to destroyDTPost when
 * V_MODE is not "DZTH". showFlag selects the branch in both doTimeMethod and doReturnMethod: 10
 * loads reasons, 1 queries and 2 submits. doTimeMethod leaves its result in rest or jsyydb, and
 * doReturnMethod reads it from there.
 */
package com.welvotec.yzhd.yjzq;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.Select;
import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.bean.JsyyDb;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.RightEditView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DtTjdjActivity extends BaseActivity {
	@ViewInject(id = R.id.yqth_thyy_spinner, select = @Select(selected = "thyy_select"))
	Spinner spinner_thyy;
	@ViewInject(id = R.id.yqth_qtyy_edit)
	EditText edit_qtyy;
	@ViewInject(id = R.id.tab_yqth_qtyy)
	LinearLayout tab_qtyy;
	
	/**
	 * These are parallel arrays filled from jsyydb, display text and code at the same index, so
	 * the spinner position picks the code.
	 */
	private String[] string_thyy;
	private String[] string_thdm;
	@ViewInject(id = R.id.edit_yjhm)
	RightEditView mYjhm;
	@ViewInject(id = R.id.khqj_listview)
	EnlargeList mListView;
	
	@ViewInject(click = "btnTjtjClick", id = R.id.khqj_sm)
	Button mBtnSm;
	@ViewInject(click = "btnTjjjClick", id = R.id.khqj_tjjj)
	Button mBtnTjjj;
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(click = "DoCaptrue", id = R.id.head_right_btn)
	TextView mCaptrue;
	
	/**
	 * With "DZTH" the screen uses reason category THYY and backDTPost; any other value uses ZXCL
	 * and destroyDTPost. onCreate sets it to "DZTH".
	 */
	private String V_MODE = "";
	private int showFlag = 0;
	MessageDialog msg = null;
	private String mStrYjhm = "";
	private HashMap<String, Object> rest = null;

	private String C_THYY = "";

	private String V_QTYY = "";
	/**
	 * Holds the serial numbers of every listed item; it grows with each search, is what gets
	 * submitted, and resets to empty after a successful submit.
	 */
	private String V_YJLSH = "";
	private List<JsyyDb> jsyydb;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_dttjjj);
		mTopTitle.setText("退件登记");
		msg = new MessageDialog(this);
		V_MODE = "DZTH";
		mListView.setShowExtend(false);
		mListView.setDesc();
		mListView.setFont(1, true, 17);
		mCaptrue.setBackgroundResource(R.drawable.icon_photo);
		
		mYjhm.setOnRightClickListener(new RightEditView.OnRightClickListener() {
			
			@Override
			public void click(String str) {
				// The typed number is kept in mStrYjhm because doTimeMethod reads that field, not
				// the view.
				if(str.length() == 0) {
					msg.ShowErrDialog("请输入邮件号码");
				}
				else {
					mStrYjhm = str;
					showFlag = 1;
					showDialog("", "正在查询数据");
				}
				
			}
		});

		// Flag 10 loads the reason list before any search, so the spinner is filled when the
		// screen opens.
		showFlag = 10;
		showDialog("", "正在查询基础数据...");

	}

	public void btnTjjjClick(View view) {
		Intent intent = new Intent(DtTjdjActivity.this,DtTjjjActivity.class);
		startActivity(intent);
	}
	
	public void DoCaptrue(View view) {
		getSoftScan();
	}

	public void btnTjtjClick(View view) {
		// Validation runs in order: a non-empty list first, then free text when reason code "4" is
		// chosen; only then is the submit flagged.
		V_QTYY = edit_qtyy.getText().toString();

		MessageDialog msg = new MessageDialog(this);
		if (mListView.getItemCount() == 0) {
			msg.ShowErrDialog("请查询数据之后在提交");
			return;
		} else if (C_THYY.equals("4") && V_QTYY.equals("")) {
			msg.ShowErrDialog("其他原因不能为空。");
			return;
		} else {
			showFlag = 2;
			showDialog("", "正在提交退件信息...");
		}
	}

	public void btnZxclClick(View view) {
		// Same checks and submit flag as btnTjtjClick; the service reached depends on V_MODE, not
		// on which button called.
		V_QTYY = edit_qtyy.getText().toString();

		MessageDialog msg = new MessageDialog(this);
		if (mListView.getItemCount() == 0) {
			msg.ShowErrDialog("请查询数据之后在提交");
			return;
		} else if (C_THYY.equals("4") && V_QTYY.equals("")) {
			msg.ShowErrDialog("其他原因不能为空。");
			return;
		} else {
			showFlag = 2;
			showDialog("", "正在提交退件信息...");
		}
	}

	@Override
	protected boolean callbackScan(String str) {
		// Only a non-empty scan starts a query, using the scanned text as the mail number.
		if (str.length() > 0) {
			if (str.length() == 0) {
				msg.ShowErrDialog("请输入邮件号码");
			} else {
				mStrYjhm = str;
				showFlag = 1;
				showDialog("", "正在查询数据");
				return true;
			}
		}
		return false;
	}

	@Override
	protected void doTimeMethod() {
		HashMap<String, String> map;
		switch (showFlag) {
		case 1:

			map = new HashMap<String, String>();
			map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map.put("V_CZYGH", Constant.mPubProperty.getTdxt("V_CZYGH"));
			map.put("V_YJHM", mStrYjhm);
			map.put("C_YJZT", "1");

			rest = SoapSend1.send("PostService", "getDTPostInfo", map);

			break;
		case 2:
			map = new HashMap<String, String>();
			map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map.put("V_YJLSH", V_YJLSH);

			// The reason goes under different keys per mode: C_THYY and V_QTTHYY for returns,
			// C_ZXCLYY and V_QTZXCLYY otherwise; the field C_THYY supplies the code either way.
			if (V_MODE.equals("DZTH")) {
				map.put("C_THYY", C_THYY);
				map.put("V_QTTHYY", V_QTYY);

				rest = SoapSend1.send("PostService", "backDTPost", map);
			} else {
				map.put("C_ZXCLYY", C_THYY);
				map.put("V_QTZXCLYY", V_QTYY);

				rest = SoapSend1.send("PostService", "destroyDTPost", map);
			}
			break;
		case 10:

			if (V_MODE.equals("DZTH")) {
				jsyydb = JsyyDb.selectAllByFldm(
						Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), "THYY");
			} else {
				jsyydb = JsyyDb.selectAllByFldm(
						Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), "ZXCL");
			}

			break;
		}
	}

	public void thyy_select(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		arg0.setVisibility(View.VISIBLE);
		// no reason codes when the base data could not be loaded
		if (string_thdm == null) {
			return;
		}
		// The spinner position indexes string_thdm; e.g. choosing the third entry picks
		// string_thdm[2].
		C_THYY = string_thdm[arg2];

		// Code "4" shows the free-text row and other codes hide it, matching the check in
		// btnTjtjClick.
		if (C_THYY.equals("4")) {
			tab_qtyy.setVisibility(View.VISIBLE);
		} else {
			tab_qtyy.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings({ "unused", "unchecked" })
	@Override
	protected void doReturnMethod() {
		MessageDialog msg;

		switch (showFlag) {
		case 10: {
			// With no reason entries the spinner gets a single blank item and string_thdm stays
			// null, so thyy_select returns early and C_THYY remains empty.
			if (jsyydb != null && jsyydb.size() > 0) {

				string_thyy = new String[jsyydb.size()];
				string_thdm = new String[jsyydb.size()];

				for (int i = 0; i < jsyydb.size(); i++) {
					string_thyy[i] = jsyydb.get(i).getSm();
					string_thdm[i] = jsyydb.get(i).getJslx();
				}

				ArrayAdapter<String> adapter_thyy = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item,
						string_thyy);
				adapter_thyy
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_thyy.setAdapter(adapter_thyy);

			} else {
				ArrayAdapter<String> adapter_thyy = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item,
						new String[] { "" });
				adapter_thyy
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_thyy.setAdapter(adapter_thyy);

				this.msg.ShowErrDialog("基础数据获取失败。");
			}

			break;
		}
		case 1: {
			if (rest.get("V_RESULT").equals("F0")) {
				ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
						.get("V_REMARK");
				for (int i = 0; i < arr.size(); i++) {
					HashMap<String, String> map1 = arr.get(i);
					String lsh = map1.get("V_YJLSH");
					// Wrapping both the list and the candidate in commas makes the match
					// whole-value: with V_YJLSH "12,345", ",34," is not found in ",12,345,", so
					// only items already listed are skipped and repeat searches add no duplicates.
					if (!V_YJLSH.equals("") && ("," + V_YJLSH + ",").contains("," + lsh + ",")) {
						continue;
					}
					BaseListItem al = new BaseListItem();
					al.addStringToList("邮件号码:" + map1.get("V_YJHM"));
					al.addStringToList("收件人姓名:" + map1.get("V_SJRXM"));
					al.addStringToList("收件人电话:" + map1.get("V_SJRDH"));
					mListView.append(al);

					// The first serial starts the string without a leading comma, and later ones
					// append ",serial".
					if (V_YJLSH.equals("")) {
						V_YJLSH = map1.get("V_YJLSH");
					} else {
						V_YJLSH += "," + map1.get("V_YJLSH");
					}
				}
				mListView.refresh();
			} else {
				msg = new MessageDialog(this);
				msg.ShowErrDialog(rest.get("V_REMARK").toString());
			}
			break;
		}
		case 2:
			msg = new MessageDialog(this);
			// Success clears the list and V_YJLSH together, keeping them in step; the reason and
			// mail-number inputs are left as they are.
			if (rest.get("V_RESULT").equals("F0")) {
				msg.ShowErrDialog("退件登记成功");
				this.mListView.clear();
				V_YJLSH = "";
			} else {
				msg.ShowErrDialog(rest.get("V_REMARK").toString());
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with RESULT_CANCELED whatever has been listed or submitted.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
