/*
 * Edit dialog pre-filled with two number strings, sjhm and zjhm, under a title the caller
 * supplies. Confirm passes both current texts to OnSubmitCallback. Cancel closes the dialog, then
 * notifies OnCancelCallback. Text, title and focus are fixed at construction by initView, while
 * callbacks are read at click time.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

public class ModifyPhoneDialog {
    private Context mContext = null;
    private String mSjhm;
    private String mZjhm;
    private int mType;
    private String mTitle;
    private OnSubmitCallback mOnSubmitCallback = null;
    private OnCancelCallback mOOnCancelCallback = null;
    private View mView = null;
    private MessageDialog msg = null;
    private EditText mEditSjhm = null;
    private EditText mEditZjhm = null;
    private MyAlertDialog mAlertDialog = null;

    public interface OnSubmitCallback {
        void onclick(String sjhm, String zjhm);
    }

    public interface OnCancelCallback {
        void onclick();
    }

    public ModifyPhoneDialog(Context context,String title, String sjhm, String zjhm, int type) {
        mContext = context;
        mSjhm = sjhm;
        mZjhm = zjhm;
        mTitle = title;
        mType = type;
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.dialog_modifyphone, null);
        mEditSjhm = (EditText) mView.findViewById(R.id.et_sjhm_dialog_modifyphone);
        mEditZjhm = (EditText) mView.findViewById(R.id.et_zjhm_dialog_modifyphone);
        mEditSjhm.setText(mSjhm);
        // Puts the cursor after the pre-filled text so typing appends to it.
        mEditSjhm.setSelection(mEditSjhm.getText().toString().length());
        mEditZjhm.setText(mZjhm);
        mEditZjhm.setSelection(mEditZjhm.getText().toString().length());
        // Type 1 focuses the sjhm field and type 2 the zjhm field. Any other value leaves focus
        // wherever the layout puts it.
        switch (mType){
            case 1:
                // 获取输入焦点
                mEditSjhm.requestFocus();
                break;
            case 2:
                // 获取输入焦点
                mEditZjhm.requestFocus();
                break;
        }

        // Confirm uses MyAlertDialog's negative slot and cancel the positive one.
        mAlertDialog = new MyAlertDialog(mContext)
                .setTitle(mTitle)
                .setView(mView)
                .setNegativeButton(mContext.getResources().getString(R.string.mmxg_queren), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // Input is passed on unchecked and the dialog is not closed here. The
                        // callback must validate it and call dismiss(), and with no callback set,
                        // confirm does nothing.
                        if (mOnSubmitCallback != null) {
                            mOnSubmitCallback.onclick(mEditSjhm.getText().toString(), mEditZjhm.getText().toString());
                        }
                    }
                }).setPositiveButton(mContext.getString(R.string.mmxg_quxiao), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // Closing comes before the callback, so the callback runs with the dialog
                        // already dismissed.
                        dialog.dismiss();
                        if (mOOnCancelCallback != null) {
                            mOOnCancelCallback.onclick();
                        }
                    }
                }).create();
        msg = new MessageDialog(mContext);
    }

    public void setOnSubmitCallback(OnSubmitCallback onSubmitCallback) {
        mOnSubmitCallback = onSubmitCallback;
    }

    public void setOnCancelCallback(OnCancelCallback onCancelCallback) {
        mOOnCancelCallback = onCancelCallback;
    }

    public void show() {
        mAlertDialog.show();
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }
}
