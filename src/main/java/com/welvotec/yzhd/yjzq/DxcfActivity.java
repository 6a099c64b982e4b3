/*
 * Resends an SMS for a mail item. The user types or scans a mail number, the screen queries the
 * matching records and lists them, and a confirmed tap on a row sends a resend request for that
 * record. doTimeMethod and doReturnMethod, both overrides from BaseActivity, switch on showFlag.
 * Each action sets showFlag to 1 (query) or 2 (resend) just before calling showDialog. The query
 * reply stays in rest so a resend can read the chosen row's V_YJLSH from it.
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
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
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
 * 短信重发
 * 
 */
public class DxcfActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.edit_yjhm)
	RightEditView mYjhm;

	@ViewInject(id = R.id.yjjj_listview)
	EnlargeList mListView;

	@ViewInject(click = "btnSmClick", id = R.id.khqj_sm)
	Button mBtnSm;

	/**
	 * Index into the V_REMARK row list of rest for the record to resend. It is the list's selected
	 * row less one, so selected row 3 reads rest row 2.
	 */
	private int selectRow = 0;

	/**
	 * Reply of the last query; both the list and a later resend read it, so it must hold a
	 * V_REMARK row list before showFlag 2 is used.
	 */
	private HashMap<String, Object> rest = null;

	private HashMap<String, Object> sendRest = null;

	private int showFlag = 0; // 0 没动作 1：查询邮件详情 2：重发短信

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_dxcf);

		mTopTitle.setText("短信重发");

		mListView.setShowExtend(false);
		mListView.setFont(1, true, 17);

		// 列表操作事件
		mListView
				.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int arg2, long arg3) {

						// Each tap asks for confirmation first. The button labelled 确定 is wired as
						// the negative button and starts the resend, while 取消 on the positive
						// button only closes the dialog.
						Dialog dialog = new AlertDialog.Builder(
								DxcfActivity.this).setTitle("提示")
								.setMessage("是否重发短信?")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// The row is read when the user confirms, not when the
										// item is tapped, and is stored before showFlag so
										// doTimeMethod picks the same record.
										selectRow = mListView.getSelectRow() - 1;
										// --> 重发短信
										showFlag = 2;
										showDialog("", "正在重发短信");
									}
								}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
								.create();
						dialog.show();
					}
				});

		// 查询邮件详情
		mYjhm.setOnRightClickListener(new RightEditView.OnRightClickListener() {

			@Override
			public void click(String str) {
				// An empty mail number only shows a prompt and leaves showFlag unchanged, so no
				// query is started.
				if (mYjhm.getText().length() == 0) {
					Constant.mMsgDialog.Show("请输入邮件号码");
				} else {
					showFlag = 1;
					showDialog("", "正在查询数据");
				}

			}
		});

	}

	/**
	 * 条码扫描回调
	 */
	@Override
	protected boolean callbackScan(String code) {
		// An empty scan returns false and starts nothing; a non-empty one fills the mail number
		// box and queries it, just as the right-hand click does.
		if (code.length() > 0) {
			mYjhm.setText(code);
			showFlag = 1;
			showDialog("", "正在查询数据");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 软扫描
	 */
	public void btnSmClick(View v) {
		Log.d("kkkk", "1234");
		getSoftScan();
	}

	@Override
	protected void doTimeMethod() {
		// With showFlag 0 neither case matches and no request is sent.
		switch (showFlag) {
		case 1:// 查询邮件详情
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			param.put("V_YJHM", mYjhm.getText());
			param.put("C_YJZT", "1");

			rest = SoapSend1.send("PostService", "getPostInfo", param);
			break;
		case 2:
			// The resend reuses the rows from the last query reply; selectRow picks one, and only
			// its V_YJLSH is sent.
			ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
					.get("V_REMARK");
			HashMap<String, String> m = arr.get(selectRow);

			HashMap<String, String> param1 = new HashMap<String, String>();
			param1.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
			param1.put("V_YJLSH", m.get("V_YJLSH"));
			// The resend reply is kept apart, so rest still holds the query rows for a retry.
			sendRest = SoapSend1.send("PostService", "reSendInMsg", param1);
			break;
		}

	}

	@Override
	protected void doReturnMethod() {
		MessageDialog msg;
		switch (showFlag) {
		case 1:
			// The list is cleared before the result check, so a failed query leaves it empty.
			mListView.clear();
			// Any V_RESULT other than "F0" counts as failure, and V_REMARK then holds message text
			// instead of the row list.
			if (!rest.get("V_RESULT").equals("F0")) {
				msg = new MessageDialog(DxcfActivity.this); // //新建提示信息对话框
				msg.ShowErrDialog((String) rest.get("V_REMARK"));
				return;
			}
			ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
					.get("V_REMARK");

			// Each returned row becomes one list item with three lines: mail number, recipient
			// name and recipient phone.
			for (int i = 0; i < arr.size(); i++) {
				HashMap<String, String> map = arr.get(i);
				BaseListItem al = new BaseListItem();
				al.addStringToList("邮件号码:" + map.get("V_YJHM"));
				al.addStringToList("收件人姓名:" + map.get("V_SJRXM"));
				al.addStringToList("收件人电话:" + map.get("V_SJRDH"));
				mListView.append(al);
			}
			mListView.refresh();
			break;
		case 2:
			// A failed resend shows the error but keeps the list and rest, so the row can be
			// tapped again.
			if (!sendRest.get("V_RESULT").equals("F0")) {
				msg = new MessageDialog(DxcfActivity.this); // //新建提示信息对话框
				msg.ShowErrDialog((String) sendRest.get("V_REMARK"));
			} else {
				// After a successful resend the list and input are cleared.
				mListView.clear();
				mYjhm.setText("");
				Constant.mMsgDialog.ShowErrDialog("短信重发成功");
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with RESULT_CANCELED and the starting intent, and returns true so
		// the key is not passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
