/*
 * Password-change dialog with three EditText fields for the old password, the new password and the
 * repeated new password, checked on confirm before old and new go to a listener. initView inflates
 * the layout and builds the MyAlertDialog, then creates the MessageDialog used for errors. That
 * object is only read in click handlers, which run after the constructor has finished. A failed
 * check shows a message and keeps the dialog open, and a passed one leaves closing to the
 * listener.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

/*
 * 密码修改
 * */
public class MmxgDialog {
    private Context mContext = null;

    private View mView = null;
    private MessageDialog msg = null;
    private EditText mEditJmm = null;
    private EditText mEditXmm = null;
    private EditText mEditQrmm = null;
    private MyAlertDialog mAlertDialog = null;
    private OnMmxgQuerenClick mOnMmxgQuerenClick = null;
    private OnMmxgQuxiaoClick mOnMmxgQuxiaoClick = null;

    public interface OnMmxgQuerenClick {
        void onclick(String oldPsd, String newPsd);
    }

    public interface OnMmxgQuxiaoClick {
        void onclick();
    }

    public MmxgDialog(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.dialog_mmxg, null);
        mEditJmm = (EditText) mView.findViewById(R.id.ed_mmxg_jmm);
        mEditXmm = (EditText) mView.findViewById(R.id.ed_mmxg_xmm);
        mEditQrmm = (EditText) mView.findViewById(R.id.ed_mmxg_qrxmm);

        mAlertDialog = new MyAlertDialog(mContext)
                .setTitle(mContext.getResources().getString(R.string.mmxg_title))
                .setView(mView)
                .setNegativeButton(mContext.getResources().getString(R.string.mmxg_queren), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // Text is read at click time, so the checks see whatever was typed while
                        // the dialog was open.
                        String jmm = mEditJmm.getText().toString();
                        String xmm = mEditXmm.getText().toString();
                        String qrxmm = mEditQrmm.getText().toString();
                        // Checks run in this order and stop at the first failure: old empty, new
                        // empty, repeat empty, new differs from repeat, new equals old, then
                        // StaticFuncs.isEasyPassword. For example, old "abc123" with new and
                        // repeat both "abc123" passes the match check and fails on new equals old.
                        if (jmm.length() == 0) {
                            msg.ShowErrDialog("输入旧密码");
                            return;
                        }
                        if (xmm.length() == 0) {
                            msg.ShowErrDialog("输入新密码");
                            return;
                        }
                        if (qrxmm.length() == 0) {
                            msg.ShowErrDialog("输入确认密码");
                            return;
                        }
                        if (!xmm.equals(qrxmm)) {
                            msg.ShowErrDialog(mContext.getResources().getString(R.string.mmxg_jmm_qrmm_error));
                            return;
                        }

                        if (xmm.equals(jmm)) {
                            msg.ShowErrDialog(mContext.getResources().getString(R.string.mmxg_xmm_jmm_error));
                            return;
                        }

                        if (StaticFuncs.isEasyPassword(xmm)) {
                            msg.ShowErrDialog(mContext.getResources().getString(R.string.mmxg_xmm_easy_error));
                            return;
                        }
                        // On success the listener receives the old password, then the new one, and
                        // the dialog stays open. Confirm closes the dialog only when no listener
                        // is set.
                        if (mOnMmxgQuerenClick != null) {
                            mOnMmxgQuerenClick.onclick(jmm, xmm);
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setPositiveButton(mContext.getString(R.string.mmxg_quxiao), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // A cancel listener replaces the default close, so it must dismiss the
                        // dialog itself if needed.
                        if (mOnMmxgQuxiaoClick != null) {
                            mOnMmxgQuxiaoClick.onclick();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).create();
        msg = new MessageDialog(mContext);
    }

    public void setOnMmxgQuxiaoClick(OnMmxgQuxiaoClick onMmxgQuxiaoClick) {
        mOnMmxgQuxiaoClick = onMmxgQuxiaoClick;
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
