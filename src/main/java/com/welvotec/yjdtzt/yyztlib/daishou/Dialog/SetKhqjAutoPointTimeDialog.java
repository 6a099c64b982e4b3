/*
 * Builds a dialog with up to three prefilled text fields for name, address and phone, shows each
 * row only when its flag is "1", and hands the trimmed texts back through a listener. The
 * constructor stores the flags and texts before calling initView, which reads them, so that order
 * must hold. Callers attach listeners with setQuerenClick and setOnMmxgQuxiaoClick and then call
 * show. The button handlers read the listener fields at click time, so a listener set after
 * construction is still used.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

public class SetKhqjAutoPointTimeDialog {
	private Context mContext = null;
	// 内部的控件
	private View mView = null;
	private MessageDialog msg = null;
	private String mIsName = "";// 是否显示姓名
	private String mIsAddr = "";// 是否显示地址
	private String mIsPhone = "";// 是否显示手机号
	private String mName = "";// 短信设置的姓名
	private String mAddr = "";// 短信设置地址
	private String mPhone = "";// 短信设置手机号
	private LinearLayout layout_name;
	private EditText et_name;
	private LinearLayout layout_addr;
	private EditText et_addr;
	private LinearLayout layout_phone;
	private EditText et_phone;
	private MyAlertDialog mAlertDialog = null;
	private OnMmxgQuerenClick mOnMmxgQuerenClick = null;
	private OnMmxgQuxiaoClick mOnMmxgQuxiaoClick = null;

	public SetKhqjAutoPointTimeDialog(Context context, String IsName,
			String Name, String IsAddr, String Addr, String IsPhone,
			String Phone) {
		mContext = context;
		mIsName = IsName;// 是否显示姓名
		mIsAddr = IsAddr;// 是否显示地址
		mIsPhone = IsPhone;// 是否显示手机号
		mName = Name;// 短信设置的姓名
		mAddr = Addr;// 短信设置地址
		mPhone = Phone;// 短信设置手机号
		initView();

	}

	private void initView() {
		mView = View.inflate(mContext, R.layout.dialog_inputdxnr, null);
		et_addr = (EditText) mView.findViewById(R.id.et_addr_dialog_inputdxnr);
		et_addr.setText(mAddr);
		et_addr.setSelection(et_addr.getText().toString().trim().length());// 将光标移至文字末尾
		et_name = (EditText) mView.findViewById(R.id.et_name_dialog_inputdxnr);
		et_name.setText(mName);
		et_name.setSelection(et_name.getText().toString().trim().length());// 将光标移至文字末尾
		et_phone = (EditText) mView
				.findViewById(R.id.et_phone_dialog_inputdxnr);
		et_phone.setText(mPhone);
		et_phone.setSelection(et_phone.getText().toString().trim().length());// 将光标移至文字末尾
		layout_name = (LinearLayout) mView
				.findViewById(R.id.ll_name_dialog_inputdxnr);
		layout_addr = (LinearLayout) mView
				.findViewById(R.id.ll_addr_dialog_inputdxnr);
		layout_phone = (LinearLayout) mView
				.findViewById(R.id.ll_phone_dialog_inputdxnr);
		// Only the exact string "1" shows a row; any other value, including "" or "0", hides it
		// with GONE so it takes no space, and a null flag throws NullPointerException here.
		if (mIsName.equals("1")) {
			layout_name.setVisibility(View.VISIBLE);
		} else {
			layout_name.setVisibility(View.GONE);
		}
		if (mIsAddr.equals("1")) {
			layout_addr.setVisibility(View.VISIBLE);
		} else {
			layout_addr.setVisibility(View.GONE);
		}
		if (mIsPhone.equals("1")) {
			layout_phone.setVisibility(View.VISIBLE);
		} else {
			layout_phone.setVisibility(View.GONE);
		}
		// Confirm is wired to the negative-button slot and cancel to the positive one.
		mAlertDialog = new MyAlertDialog(mContext)
				.setView(mView)
				.setTitle("短信信息")
				.setNegativeButton(
						mContext.getResources()
								.getString(R.string.mmxg_queren),
						new MyAlertDialog.OnButtonClickListener() {

							@Override
							public void onClick(AlertDialog dialog) {
								// Confirm passes all three trimmed texts, even from rows hidden by
								// their flag, and does not dismiss; the caller closes the dialog
								// with dismiss() once it accepts the values.
								if (mOnMmxgQuerenClick != null) {
									mOnMmxgQuerenClick.onclick(et_name
											.getText().toString().trim(),
											et_addr.getText().toString().trim(),
											et_phone.getText().toString()
													.trim());
								}

							}
						})
				.setPositiveButton(
						mContext.getString(R.string.mmxg_quxiao),
						new MyAlertDialog.OnButtonClickListener() {

							@Override
							public void onClick(AlertDialog dialog) {
								// Cancel notifies the listener first and only then dismisses, so
								// the callback runs while the dialog is still showing.
								if (mOnMmxgQuxiaoClick != null) {
									mOnMmxgQuxiaoClick.onclick();
								}
								dialog.dismiss();
							}
						}).create();
		mAlertDialog.setCancel(false);
	}

	public interface OnMmxgQuxiaoClick {
		public void onclick();
	}

	public void setOnMmxgQuxiaoClick(OnMmxgQuxiaoClick listener) {
		mOnMmxgQuxiaoClick = listener;
	}

	public interface OnMmxgQuerenClick {
		public void onclick(String name, String addr, String phone);
	}

	public void setQuerenClick(OnMmxgQuerenClick onMmxgQuerenClick) {
		mOnMmxgQuerenClick = onMmxgQuerenClick;
	}

	public void show() {
		mAlertDialog.show();
	}

	public void dismiss() {
		mAlertDialog.dismiss();
	}

}
