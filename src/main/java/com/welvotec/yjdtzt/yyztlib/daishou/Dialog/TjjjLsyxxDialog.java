/*
 * Shows a dialog with two text fields and, on confirm, returns both trimmed values to an
 * OnLsyxxListener, but only when each field is non-empty. The constructor builds the whole dialog,
 * so show can be called right away. The listener field is read on each click, so
 * setOnLsyxxListener works whether it is called before or after show.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

public class TjjjLsyxxDialog {

	private Context mContext = null;
	private EditText mEditLsyxm = null;
	private EditText mEditLsydh = null;

	private MyAlertDialog mAlertDialog = null;
	private OnLsyxxListener mOnLsyxxListener = null;

	public TjjjLsyxxDialog(Context context) {
		mContext = context;

		initView();
	}

	private void initView() {
		View mView = View.inflate(mContext, R.layout.dialog_tjjj_jjsc, null);

		mEditLsyxm = (EditText) mView.findViewById(R.id.edit_tjjj_lsyxm);
		mEditLsydh = (EditText) mView.findViewById(R.id.edit_tjjj_lsydh);

		mAlertDialog = new MyAlertDialog(mContext).setTitle(mContext.getResources().getString(R.string.tjjj_lsyjj_title)).setView(mView)
				.setNegativeButton(mContext.getResources().getString(R.string.tjjj_lsyjj_qrjj), new MyAlertDialog.OnButtonClickListener() {

					@Override
					public void onClick(AlertDialog dialog) {
						// If either field is blank, the dialog stays open and an error message
						// dialog appears on top, so the user can correct the input.
						if (!checkEditText()) {
							MessageDialog myLogDialog = new MessageDialog(mContext);
							myLogDialog.ShowErrDialog(mContext.getResources().getString(R.string.tjjj_lsyxx_error));
							return;
						}

						// The dialog is dismissed before the listener is notified, so the listener
						// runs after the dialog has been asked to close.
						dialog.dismiss();
						if (null != mOnLsyxxListener) {
							mOnLsyxxListener.setLsyxx(mEditLsyxm.getText().toString().trim(), mEditLsydh.getText().toString().trim());
						}
					}
				}).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {

					@Override
					public void onClick(AlertDialog dialog) {
						dialog.dismiss();
					}
				}).create();
	}

	private boolean checkEditText() {
		// Trim makes text that holds only spaces count as empty.
		if (mEditLsyxm.getText().toString().trim().length() == 0)
			return false;
		if (mEditLsydh.getText().toString().trim().length() == 0)
			return false;
		return true;
	}

	public void show() {
		mAlertDialog.show();
	}

	public void setOnLsyxxListener(OnLsyxxListener l) {
		mOnLsyxxListener = l;
	}

	public interface OnLsyxxListener {
		public void setLsyxx(String name, String phone);
	}
}
