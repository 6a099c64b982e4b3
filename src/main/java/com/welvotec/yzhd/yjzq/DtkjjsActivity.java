/*
 * Receives items for delegated delivery. An item number, typed into the edit field or returned by
 * the scan callback, is looked up on the PostService SOAP service. Each successful lookup adds a
 * row to the list and that item's serial number to mListYjhm. A not-found reply offers a
 * registration dialog whose inputs are checked before sending, and tapping a row offers to revoke
 * that item. Each path sets showFlag and then calls the inherited showDialog; doTimeMethod uses
 * showFlag to pick the request that fills rest, and doReturnMethod uses the same flag to read
 * rest.
 */
package com.welvotec.yzhd.yjzq;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.bean.JsyyDb;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.RightEditView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 代投机构接收
 */

public class DtkjjsActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.edit_yjhm)
	RightEditView mYjhm;

	@ViewInject(click = "btnSmClick", id = R.id.khqj_sm)
	Button mBtnSm;

	@ViewInject(id = R.id.yjjj_listview)
	EnlargeList mListView;

	/**
	 * Selects the pending operation for doTimeMethod and doReturnMethod: 1 looks up an item, 2
	 * registers a missing item, and 4 revokes a received item; any other value does nothing.
	 */
	private int showFlag = 0;
	private ArrayList<String> mListYjhm = null;// 快件流水号：多次接收时，保存用于撤登流水号
	String yjlsh = "";// 邮件流水号

	MessageDialog msg = null;
	private String mStrYjhm = "";
	/**
	 * Last service response, a map holding a V_RESULT code and a V_REMARK that is either a message
	 * string or, on success, a list of result maps.
	 */
	private HashMap<String, Object> rest = null;

	private TextView mTextYjhm = null;
	private EditText mEditSjrxm = null;
	private EditText mEditSjrdh = null;
	private Spinner mSpnWlgs = null;
	private Dialog mDialog = null;
	String V_WLGS = "";
	/**
	 * Option texts for the company spinner, filled once in onCreate; it stays null when the lookup
	 * returns null.
	 */
	String[] mStrWlgs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_yjzq_dtyjjj);

		mTopTitle.setText("代投接收");

		msg = new MessageDialog(this);

		mListView.setShowExtend(false);
		mListView.setDesc();
		mListView.setFont(1, true, 17);

		mYjhm.setOnRightClickListener(new RightEditView.OnRightClickListener() {

			@Override
			public void click(String value) {
				// Text under 9 characters is rejected before any request is made; only input that
				// passes is stored in mStrYjhm.
				if (DtkjjsActivity.this.mYjhm.getText().length() == 0) {
					msg.ShowErrDialog("请输入邮件号码");
				} else if (DtkjjsActivity.this.mYjhm.getText().length() < 9) {
					msg.ShowErrDialog("邮件号码输入错误");
				} else {
					mStrYjhm = DtkjjsActivity.this.mYjhm.getText();
					showFlag = 1;
					DtkjjsActivity.this.showDialog("", "正在查询数据");
				}

			}
		});

		mListView
				.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The negative button, labelled 确定, starts the revocation, and the
						// positive button, labelled 取消, only closes the prompt.
						Dialog dialog = new AlertDialog.Builder(
								DtkjjsActivity.this)
								.setTitle("邮件撤销")
								.setMessage("确认要撤销吗？")
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// The code treats selected rows as one-based, so row
												// 1 maps to index 0. This works because mListYjhm
												// gets exactly one serial number each time a row is
												// appended, in the same order.
												yjlsh = mListYjhm.get(mListView
														.getSelectRow() - 1);
												showFlag = 4;
												showDialog("", "正在撤销邮件信息，请稍等...");
											}
										})
								.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create();
						dialog.show();
					}
				});

		// Reads the WLGS entries for this institution. If the result is null, the spinner later
		// gets no adapter, V_WLGS stays empty and checkInputDialog rejects every registration.
		List<JsyyDb> list = JsyyDb.selectAllByFldm(
				Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), "WLGS");
		if (list != null) {
			mStrWlgs = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				mStrWlgs[i] = list.get(i).getSm();
			}
		}

	}

	public void btnSmClick(View v) {
		Log.d("kkkk", "1234");
		getSoftScan();
	}

	@Override
	protected boolean callbackScan(String code) {
		if (code.length() > 0) {
			if (code.length() == 0) {
				new MessageDialog(DtkjjsActivity.this).ShowErrDialog("请输入邮件号码");
			} else {
				mStrYjhm = code;
				showFlag = 1;
				DtkjjsActivity.this.showDialog("", "正在查询数据");
				return true;
			}
		}
		return false;
	}

	@Override
	protected void doTimeMethod() {

		// Each case replaces rest with the response of one PostService operation; the fields sent
		// come from what the user entered earlier.
		switch (showFlag) {
		case 1:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map.put("V_CZYGH", Constant.mPubProperty.getTdxt("V_CZYGH"));
			map.put("V_YJHM", mStrYjhm);
			map.put("C_YJZT", "0");
			rest = SoapSend1.send("PostService", "getDTPostInfo", map);
			break;
		case 2:
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map1.put("V_YJHM", mStrYjhm);
			// The registration fields are read from the dialog views created by showBuluDialog, so
			// this case relies on that dialog having been shown first.
			map1.put("V_SJRXM", mEditSjrxm.getEditableText().toString());
			map1.put("V_SJRDH", mEditSjrdh.getEditableText().toString());
			map1.put("V_WLGS", V_WLGS);
			rest = SoapSend1.send("PostService", "enterDTPost", map1);
			break;
		case 4:
			map = new HashMap<String, String>();
			map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			map.put("V_YJLSH", yjlsh);
			rest = SoapSend1.send("PostService", "repealDTPost", map);
			break;
		default:
			break;
		}
	}

	@Override
	protected void doReturnMethod() {
		MessageDialog msg;
		switch (showFlag) {
		case 1:
			msg = new MessageDialog(this);
			// V_RESULT F0 means success and F2 means no record was found for the number. Any other
			// code shows V_REMARK as the error text.
			if (rest == null)
				msg.ShowErrDialog("返回报文为空");
			else if (!rest.get("V_RESULT").equals("F0")) {
				if (rest.get("V_RESULT").equals("F2")) {
					Dialog dialog = new AlertDialog.Builder(this)
							.setTitle("提示")
							.setMessage("未找到" + mStrYjhm + "邮件信息，是否进行登记?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											showBuluDialog();

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					dialog.show();
				} else {
					msg.ShowErrDialog((String) rest.get("V_REMARK"));
				}
			} else {
				// On success V_REMARK holds a list of maps, and only the first entry supplies the
				// phone, name and serial number shown here.
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
						.get("V_REMARK");
				HashMap<String, String> map = arr.get(0);
				BaseListItem al = new BaseListItem();
				al.addStringToList("签收成功,邮件号码:" + mStrYjhm);
				al.addStringToList("收件人电话:" + map.get("V_SJRDH"));
				al.addStringToList("收件人姓名:" + map.get("V_SJRXM"));
				mListView.append(al);
				// The list is created on the first successful receipt, so it stays null until
				// then.
				if (mListYjhm == null)
					mListYjhm = new ArrayList<String>();
				mListYjhm.add(map.get("V_YJLSH"));
				mListView.refresh();
			}
			break;
		case 2:

			if (!rest.get("V_RESULT").equals("F0")) {
				msg = new MessageDialog(this);
				msg.ShowErrDialog((String) rest.get("V_REMARK"));
			} else {
				// Resetting the dialog's showing flag to true before dismissing lets the
				// registration dialog close. While the check failed it was held at false so the
				// dialog stayed open.
				setDialogDismiss(true);
				mDialog.dismiss();
				BaseListItem al = new BaseListItem();
				al.addStringToList("补录成功,邮件号码:" + mStrYjhm);
				// The phone and name come from the user's input, not from the response; only the
				// serial number is taken from the reply.
				al.addStringToList("收件人电话:" + mEditSjrdh.getText().toString());
				al.addStringToList("收件人姓名:" + mEditSjrxm.getText().toString());
				mListView.append(al);
				if (mListYjhm == null)
					mListYjhm = new ArrayList<String>();

				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
						.get("V_REMARK");
				mListYjhm.add(arr.get(0).get("V_YJLSH"));
				mListView.refresh();
			}

			break;
		case 4:
			msg = new MessageDialog(this);
			if (!rest.get("V_RESULT").equals("F0")) {
				msg.ShowErrDialog((String) rest.get("V_REMARK"));
			} else {
				// Removes the selected row and the serial number at the matching zero-based index,
				// so both collections stay aligned. Then the selected row is set to the new item
				// count.
				int row = mListView.getSelectRow();
				mListView.removeItem(row);
				mListYjhm.remove(row - 1);
				mListView.setSelectRow(mListView.getItemCount());
				mListView.refresh();
				msg.Show("撤销成功", 3);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the registration dialog every time it is called, rebinding the field references that
	 * doTimeMethod and doReturnMethod read for case 2.
	 */
	private void showBuluDialog() {
		View view = View.inflate(this, R.layout.layout_yjzq_bldialog, null);

		mTextYjhm = (TextView) view.findViewById(R.id.textview_yjhm);
		mEditSjrxm = (EditText) view.findViewById(R.id.edit_yjzq_sjrxm);
		mEditSjrdh = (EditText) view.findViewById(R.id.edit_yjzq_sjrdh);
		mSpnWlgs = (Spinner) view.findViewById(R.id.spinner_wlgs);

		mTextYjhm.setText(mStrYjhm);

		if (mStrWlgs != null) {
			ArrayAdapter<String> wlgsArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, mStrWlgs);
			wlgsArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpnWlgs.setAdapter(wlgsArrayAdapter);
			mSpnWlgs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					parent.setVisibility(View.VISIBLE);
					// The chosen option text itself, not its index, is what gets sent as V_WLGS.
					V_WLGS = mStrWlgs[position];
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		mDialog = new AlertDialog.Builder(this).setTitle("补录信息").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {

						// On invalid input the showing flag is set to false, so the dialog stays
						// open for correction while the error is shown.
						if (!checkInputDialog()) {
							setDialogDismiss(false);
							msg.ShowErrDialog("用户输入不正确，请重新输入");

						} else {
							showFlag = 2;
							DtkjjsActivity.this.showDialog("",
									"正在补录信息，请稍等...");
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog,
							int which) {
						setDialogDismiss(true);
						dialog.dismiss();
					}
				}).create();

		mDialog.show();
	}

	/**
	 * Accepts the input only when the name is 1 to 60 characters, the phone is 1 to 20 characters
	 * and a company has been selected.
	 */
	private boolean checkInputDialog() {
		if (mEditSjrxm.getText().toString().length() == 0
				|| mEditSjrxm.getText().toString().length() > 60) {
			return false;
		}

		if (mEditSjrdh.getText().toString().length() == 0
				|| mEditSjrdh.getText().toString().length() > 20) {
			return false;
		}

		if (this.V_WLGS.length() == 0) {
			return false;
		}
		return true;
	}

	// Toggles the dialog's private "mShowing" flag so a button click can keep it open
	private void setDialogDismiss(boolean v_flag) {
		// mShowing is looked up on the superclass of the dialog's runtime class. Any reflection
		// failure is only printed, so in that case the dialog closes as it normally would.
		try {
			Field field = mDialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(mDialog, v_flag);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED with the launching intent, finishes the screen and consumes
		// the key; other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
