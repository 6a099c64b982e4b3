/*
 * Looks up items awaiting pickup by recipient phone or mail number, shows them as a checkable
 * list, and submits the checked ones as picked up. When a single checked item lacks recipient name
 * or phone, those are collected and sent first. Each action sets showFlag before calling
 * showDialog. doTimeMethod sends the SOAP request showFlag selects (1 query, 2 confirm pickup, 3
 * supplement recipient info) and stores the reply in rest. doReturnMethod branches on the same
 * flag to handle rest. The query reply is kept in rest1, and list rows are matched to its V_REMARK
 * entries by position.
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

/**
 * 客户取件页面
 * 
 */
public class KhqjActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(click = "btnZjqjClick", id = R.id.khqj_zjqj)
	Button mBtnZjqj;
	@ViewInject(click = "btnMmqjClick", id = R.id.khqj_mmqj)
	Button mBtnMmqj;

	@ViewInject(id = R.id.edit_sjhm)
	RightEditView mSjhm;

	@ViewInject(id = R.id.edit_yjhm)
	RightEditView mYjhm;

	@ViewInject(id = R.id.khqj_listview)
	EnlargeList mListView;

	/** 界面显示标识 **/
	private int showFlag = 0;
	/** 取件类型 **/
	private String C_QSLX = "";
	/** 领取密码 **/
	private String V_MM = "";
	/** 证件类型 **/
	private String V_ZJLX = "";
	/** 证件号码 **/
	private String V_ZJHM = "";

	MessageDialog msg = null;
	/** 取件类型 **/
	private int QJLX = 0;
	/** 邮件流水号 **/
	private String V_YJLSH = "";
	/** 收件人姓名 **/
	String V_SJRXM = "";
	/** 收件人电话 **/
	String V_SJRDH = "";

	/** 返回值变量1 **/
	private HashMap<String, Object> rest = null;
	/** 返回值变量2 **/
	private HashMap<String, Object> rest1 = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.welvotec.yjdtzt.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_yjzq_khqj);
		mTopTitle.setText("用户取件");
		msg = new MessageDialog(this);
		mListView.setShowExtend(false);
		mListView.setDesc();
		mListView.setFont(1, true, 20);
		// Tapping a row's "√" view clears that row's click-enabled flag, which the pickup buttons
		// and the confirm request read as "ticked".
		mListView.setViewClickListener("√",
				new EnlargeList.ViewClickListener() {
					@Override
					public void click(BaseListItem baseListItem) {
						mListView.setViewClickEnable(mListView.getSelectRow(),
								false);
					}
				});
		mListView
				.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.d("KKKK","mListView.getChildCount()="+mListView.getChildCount());
						// Tapping a row toggles the same ticked flag. The child-count guard skips
						// the toggle when no row views exist.
						if (mListView.getChildCount() != 0) {
								if (mListView.getViewClickEnable(
										mListView.getSelectRow(), 0)) {
									mListView.setViewClickEnable(
											mListView.getSelectRow(), false);
								} else {
									mListView.setViewClickEnable(
											mListView.getSelectRow(), true);
								}
					
						}
					}
				});

		mSjhm.setOnRightClickListener(new RightEditView.OnRightClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void click(String msg) {
				// Either field is enough to search. The query sends both, so an empty one goes out
				// as an empty string.
				if (StaticFuncs.isStrNotEmpty(mSjhm.getText())
						|| StaticFuncs.isStrNotEmpty(mYjhm.getText())) {
					showFlag = 1;
					showDialog("", "正在查询数据");
				} else {
					KhqjActivity.this.msg.ShowErrDialog("请输入收件人手机号码或邮件号码!");
				}
			}
		});
		mYjhm.setOnRightClickListener(new RightEditView.OnRightClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void click(String msg) {
				if (StaticFuncs.isStrNotEmpty(mSjhm.getText())
						|| StaticFuncs.isStrNotEmpty(mYjhm.getText())) {
					showFlag = 1;
					showDialog("", "正在查询数据");
				} else {
					KhqjActivity.this.msg.ShowErrDialog("请输入收件人手机号码或邮件号码!");
				}
			}
		});
	}

	/**
	 * 证件取件方法
	 * 
	 * @param v
	 */
	@SuppressWarnings("deprecation")
	public void btnZjqjClick(View v) {
		// An empty list means no query has filled it since the last clear, so there is nothing to
		// tick.
		if (mListView.getItemCount() != 0) {
		
			boolean bFlag = false;
			int flag = 0;
			ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest1
					.get("V_REMARK");
			HashMap<String, String> map = null;
			// getViewClickEnable rows are one-based while arr is zero-based: i = 0 checks row 1
			// and reads arr[0]. flag counts the ticked rows, and map ends up as the last ticked
			// entry.
			for (int i = 0; i < mListView.getItemCount(); i++) {
				if (mListView.getViewClickEnable(i + 1, 0)) {
					bFlag = true;
					flag++;
					map = arr.get(i);
				}
			}
			if (!bFlag) {
				msg.ShowErrDialog("请勾选要取件的邮件信息");
				return;
			}
			
			QJLX = 2;
			// Recipient info is supplemented only when exactly one row is ticked and its phone or
			// name is empty. With two or more ticked rows the pickup dialog opens directly. The
			// supplement runs as request 3, and its success reopens MmqjDialog from
			// doReturnMethod.
			if (flag == 1) {
				if (map.get("V_SJRDH").length() == 0
						|| map.get("V_SJRXM").length() == 0) {
					V_YJLSH = map.get("V_YJLSH");
					XxblDialog xxblDialog = new XxblDialog(this,
							new XxblDialog.XxblCallback() {
								@SuppressWarnings("deprecation")
								@Override
								public void XxblEndDialog(String sjrxm,
										String sjrdh) {
									V_SJRDH = sjrdh;
									V_SJRXM = sjrxm;
									showFlag = 3;
									showDialog("", "正在提交数据" + "...");
								}
							}, map.get("V_SJRXM"), map.get("V_SJRDH"));
					xxblDialog.showDialog();
					return;
				}
			}
			// The trailing 1 is the mode handed to MmqjDialog for this button; btnMmqjClick passes
			// 0.
			MmqjDialog mmDialog = new MmqjDialog(this, new MmqjDialog.MmqjCallback() {
			
				@SuppressWarnings("deprecation")
				@Override
				public void mmqjEndDialog(String qslx, String mm, String dlrxm,
                        String dlrzjhm) {
					 // The dialog's values are stored in fields because the request is built
					 // later, in doTimeMethod case 2.
					 C_QSLX=qslx;
	                 V_MM=mm;
	                 V_ZJLX=dlrxm;  //保存证件类型
	                 V_ZJHM=dlrzjhm;
	                 showFlag = 2;
						showDialog("", "正在提交数据");
				}
			},1);
			mmDialog.showDialog();
		} else {
			msg.ShowErrDialog("请查询信息");
		}

	}

	/**
	 * 密码取件方法
	 * 
	 * @param v
	 */
	@SuppressWarnings("deprecation")
	public void btnMmqjClick(View v) {
		// Same flow as btnZjqjClick, except that QJLX is 1 and MmqjDialog gets mode 0.
		if (mListView.getItemCount() != 0) {
		
			boolean bFlag = false;
			int flag = 0;
			ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest1
					.get("V_REMARK");
			HashMap<String, String> map = null;
			for (int i = 0; i < mListView.getItemCount(); i++) {
				if (mListView.getViewClickEnable(i + 1, 0)) {
					bFlag = true;
					flag++;
					map = arr.get(i);
				}
			}
			if (!bFlag) {
				msg.ShowErrDialog("请勾选要取件的邮件信息");
				return;
			}
			
			QJLX = 1;
			if (flag == 1) {
				if (map.get("V_SJRDH").length() == 0
						|| map.get("V_SJRXM").length() == 0) {
					V_YJLSH = map.get("V_YJLSH");
					XxblDialog xxblDialog = new XxblDialog(this,
							new XxblDialog.XxblCallback() {
								@SuppressWarnings("deprecation")
								@Override
								public void XxblEndDialog(String sjrxm,
										String sjrdh) {
									V_SJRDH = sjrdh;
									V_SJRXM = sjrxm;
									showFlag = 3;
									showDialog("", "正在提交数据" + "...");
								}
							}, map.get("V_SJRXM"), map.get("V_SJRDH"));
					xxblDialog.showDialog();
					return;
				}
			}
			MmqjDialog mmDialog = new MmqjDialog(this, new MmqjDialog.MmqjCallback() {
			
				@SuppressWarnings("deprecation")
				@Override
				public void mmqjEndDialog(String qslx, String mm, String dlrxm,
                        String dlrzjhm) {
					C_QSLX=qslx;
                    V_MM=mm;
                    V_ZJHM=dlrzjhm;
                    V_ZJLX=dlrxm;
                     showFlag = 2;
					showDialog("", "正在提交数据");
				}
			},0);
			mmDialog.showDialog();
		} else {
			msg.ShowErrDialog("请查询信息");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.welvotec.yjdtzt.BaseActivity#callbackScan(java.lang.String)
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected boolean callbackScan(String code) {
		boolean result = true;
		// An empty scan returns false and leaves the fields alone. Otherwise the code goes into
		// the mail-number field, and the query also sends whatever is in the phone field.
		if (code.length() > 0) {
			mYjhm.setText(code);
			showFlag = 1;
			showDialog("", "正在查询数据");
		} else {
			result = false;
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.welvotec.yjdtzt.BaseActivity#doTimeMethod()
	 */
	@Override
	protected void doTimeMethod() {
		switch (showFlag) {
		case 1:
			// 用户取件明细请求
			HashMap<String, String> mapBody = new HashMap<String, String>();
			// Every request here takes V_JGBH from Constant.mPubProperty under the key V_ZQWDJGBH.
			mapBody.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			mapBody.put("V_YJHM", mYjhm.getText());
			mapBody.put("V_SJRDH", mSjhm.getText());
			mapBody.put("C_YJZT", "1");
			rest = SoapSend1.send("PostService", "getPostInfo", mapBody);
			break;
		case 2:
			Log.d("HelloAndroidSoap","111111111111111111111="+mListView.getChildCount());
			// Joins the V_YJLSH of every ticked row with commas, in list order. For example, rows
			// 1 and 3 ticked give arr[0]'s value, a comma, then arr[2]'s. Entries come from rest1,
			// not rest.
			String v_tmprwdh = "";
			ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest1
					.get("V_REMARK");
			for (int i = 0; i < mListView.getItemCount(); i++) {
				if (mListView.getViewClickEnable(i + 1, 0)) {
					if (v_tmprwdh.length() == 0) {
						v_tmprwdh += arr.get(i).get("V_YJLSH");
					} else {
						v_tmprwdh += "," + arr.get(i).get("V_YJLSH");
					}
				}
			}
			// 用户取件确认
			HashMap<String, String> mapBody1 = new HashMap<String, String>();
			mapBody1
			.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			mapBody1.put("V_CZYGH", Constant.mPubProperty.getTdxt("V_CZYGH"));
			mapBody1.put("V_YJLSH", v_tmprwdh);
			mapBody1.put("C_QJLX", C_QSLX);
			mapBody1.put("V_LQMM", V_MM);
			mapBody1.put("C_ZJLX", V_ZJLX);
			mapBody1.put("V_ZJHM", V_ZJHM);
			rest = SoapSend1.send("PostService", "getPost", mapBody1);
			break;
		case 3:
			// 收件人信息补录
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			// Sends the one serial number saved by the button, together with the name and phone
			// returned by XxblDialog.
			map.put("V_YJLSH", V_YJLSH);
			map.put("V_SJRXM", V_SJRXM);
			map.put("V_SJRDH", V_SJRDH);
			rest = SoapSend1.send("PostService", "blxxPost", map);
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.welvotec.yjdtzt.BaseActivity#doReturnMethod()
	 */
	@Override
	protected void doReturnMethod() {
		switch (showFlag) {
		case 1:
			// The list is cleared before the result check, so a failed query leaves it empty while
			// rest1 still holds the previous reply.
			mListView.clear();
			// Only a V_RESULT of "F0" is handled as success. Otherwise V_REMARK is shown as a
			// string; on success it is read as a list of rows.
			if (rest.get("V_RESULT").equals("F0")) {
				ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
						.get("V_REMARK");
				for (int i = 0; i < arr.size(); i++) {
					HashMap<String, String> map = arr.get(i);
					BaseListItem al = new BaseListItem();
					al.addStringToList("邮件号码:" + map.get("V_YJHM"));
					al.addStringToList("收件人姓名:" + map.get("V_SJRXM"));
					al.addStringToList("收件人电话:" + map.get("V_SJRDH"));
					al.addStringToList("货号:" + map.get("V_YJHH"));
					mListView.append(al);
					// After each append, sets the click-enabled flag of the row reported by
					// getSelectRow().
					mListView.setViewClickEnable(mListView.getSelectRow(),
							true);
				}
				mListView.refresh();
				rest1 = rest;
			} else {
				MessageDialog msg = new MessageDialog(this);
				msg.ShowErrDialog((String) rest.get("V_REMARK"));
			}
			break;
		case 2:
			
			// On success the list and both inputs are cleared, so the pickup buttons answer
			// "请查询信息" until a new query fills the list.
			if (rest.get("V_RESULT").equals("F0")) {
				mListView.clear();
				mListView.refresh();
				msg.ShowErrDialog("用户取件成功");
				mSjhm.setText("");
				mYjhm.setText("");
			} else {
				MessageDialog msg = new MessageDialog(this);
				msg.ShowErrDialog((String) rest.get("V_REMARK"));
			}
			break;
		case 3:
			
			// On success the pickup dialog reopens with mode QJLX-1, so the flow resumes where the
			// button left it. On failure it ends with the server's V_REMARK message.
			if (rest.get("V_RESULT").equals("F0")) {
				// 补录成功后继续取件验证
				MmqjDialog mmDialog = new MmqjDialog(this, new MmqjDialog.MmqjCallback() {
					@SuppressWarnings("deprecation")
					@Override
					public void mmqjEndDialog(String qslx, String mm, String dlrxm,
	                        String dlrzjhm) {
					
						C_QSLX=qslx;
	                    V_MM=mm;
	                    V_ZJHM=dlrzjhm;
	                    V_ZJLX=dlrxm;
	                     showFlag = 2;
							showDialog("", "正在提交数据");
					}
				}, QJLX-1);
				mmDialog.showDialog();
			} else {
				MessageDialog msg = new MessageDialog(this);
				msg.ShowErrDialog((String) rest.get("V_REMARK"));
			}
			break;
		}
	}

	private void clearView() {
		mSjhm.setText("");
		mListView.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = true;
		// Back finishes with RESULT_CANCELED and the launching intent and reports the key as
		// handled; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		} else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

}
