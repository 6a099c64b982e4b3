/*
 * Builds a MyAlertDialog that shows one message with a confirm button, plus a cancel button when
 * isConfirm is true, and routes clicks to optional listeners. Both constructors store their text
 * and then call initView, which inflates the layout and builds the dialog. Because of this, labels
 * and the cancel flag are fixed at construction. Listeners may be set any time before a click,
 * since the click handlers read the fields only when a button is tapped. Both buttons close the
 * dialog after any listener runs.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

public class ConfirmDialog {
    private Context mContext = null;

    private View mView = null;
    /**
     * These defaults survive only through the four-argument constructor, which leaves both labels
     * unassigned.
     */
    private String strQueren = "确定";
    private String strQuXiao = "取消";
    private TextView tv_msg = null;
    private MyAlertDialog mAlertDialog = null;
    private OnMmxgQuerenClick mOnMmxgQuerenClick = null;
    private OnMmxgQuxiaoClick mOnMmxgQuxiaoClick = null;
    private String title;
    private String msgStr;
    private boolean isConfirm;

    public interface OnMmxgQuerenClick {
        void onclick();
    }

    public interface OnMmxgQuxiaoClick {
        void onclick();
    }

    public ConfirmDialog(Context context, String title, String msgStr, String strQueren, String strQuXiao, boolean isConfirm) {
        mContext = context;
        this.title = title;
        this.msgStr = msgStr;
        this.isConfirm = isConfirm;
        this.strQueren = strQueren;
        this.strQuXiao = strQuXiao;
        initView();
    }

    public ConfirmDialog(Context context, String title, String msgStr, boolean isConfirm) {
        mContext = context;
        this.title = title;
        this.msgStr = msgStr;
        this.isConfirm = isConfirm;
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.dialog_confirm, null);
        tv_msg = (TextView) mView.findViewById(R.id.tv_msg_confirm);
        tv_msg.setText(msgStr);
        // Confirm is wired to MyAlertDialog's negative slot and cancel to the positive slot.
        // Swapping these calls swaps which label runs which handler.
        mAlertDialog = new MyAlertDialog(mContext)
                .setTitle(title)
                .setView(mView)
                .setNegativeButton(strQueren, new MyAlertDialog.OnButtonClickListener() { // 点击确定
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // Both branches dismiss, so the dialog closes after the listener returns
                        // whether or not one is set.
                        if (mOnMmxgQuerenClick != null) {
                            mOnMmxgQuerenClick.onclick();
                            dismiss();
                        } else {
                            dismiss();
                        }
                    }
                });
        // With isConfirm false no second button is added, so the cancel listener can never be
        // called.
        if (isConfirm) {//如果需要显示取消按钮
            mAlertDialog.setPositiveButton(strQuXiao, new MyAlertDialog.OnButtonClickListener() {// 点击取消
                @Override
                public void onClick(AlertDialog dialog) {
                    if (mOnMmxgQuxiaoClick != null) {
                        mOnMmxgQuxiaoClick.onclick();
                    }
                    dismiss();
                }
            });
        }
        mAlertDialog.create();
        mAlertDialog.setCancel(false);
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
