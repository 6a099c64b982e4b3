/*
 * Builds a dialog from the dialog_mydialog_new layout in the same way as MyAlertDialog, but with
 * no message text: content comes only from views passed to setView. Setters work on the inflated
 * views before create and return this for chaining. The AlertDialog comes from create, or lazily
 * from show, and button clicks hand it to an OnButtonClickListener.
 */
package com.welvotec.yjdtzt.yyztlib.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;

/**
 * 自定义弹出框
 */
public class MyAlertDialogNew {
    private Context mContext = null;
    /**
     * Null until create or show runs. setCancel uses it directly, so call setCancel only after one
     * of those.
     */
    private AlertDialog mAlertDialog = null;
    private TextView mTitle = null;
    private Button mBtnQueren = null;
    private Button mBtnQuxiao = null;
    private LinearLayout mLinButton = null;
    private LinearLayout mLinView = null;
    private View view = null;

    public MyAlertDialogNew(Context mContext) {
        this.mContext = mContext;
        initView();
    }

    private void initView() {
        view = View.inflate(mContext, R.layout.dialog_mydialog_new, null);
        mTitle = (TextView) view.findViewById(R.id.tv_header_title);
        mLinView = (LinearLayout) view.findViewById(R.id.lin_view);
        mBtnQueren = (Button) view.findViewById(R.id.btn_queren);
        mBtnQuxiao = (Button) view.findViewById(R.id.btn_quxiao);
        mLinButton = (LinearLayout) view.findViewById(R.id.lin_btn);
    }

    /**
     * Appends to lin_view without clearing it, so each call adds one more child.
     */
    public MyAlertDialogNew setView(View v) {
        mLinView.addView(v);
        return this;
    }

    public MyAlertDialogNew setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    /**
     * Drives the btn_queren view; setPositiveButton drives btn_quxiao. The listener reads
     * mAlertDialog at click time, so it gets the dialog that create builds later.
     */
    public MyAlertDialogNew setNegativeButton(String btText, final OnButtonClickListener listener) {
        mLinButton.setVisibility(View.VISIBLE);
        mBtnQueren.setVisibility(View.VISIBLE);
        mBtnQueren.setText(btText);
        mBtnQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(mAlertDialog);
            }
        });
        return this;
    }

    public MyAlertDialogNew setPositiveButton(String btText, final OnButtonClickListener listener) {
        mLinButton.setVisibility(View.VISIBLE);
        mBtnQuxiao.setVisibility(View.VISIBLE);
        mBtnQuxiao.setText(btText);
        mBtnQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(mAlertDialog);
            }
        });
        return this;
    }

    public void setCancel(boolean cancel) {
        mAlertDialog.setCancelable(cancel);
        mAlertDialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Replaces any stored AlertDialog with a new one around the same view.
     */
    public MyAlertDialogNew create() {
        mAlertDialog = new AlertDialog.Builder(mContext).setView(view).create();
        return this;
    }

    public MyAlertDialogNew show() {
        if (mAlertDialog == null)
            create();

        // Requires an Activity context for this cast. If that Activity is finishing, the show call
        // is skipped.
        if(!((Activity) mContext).isFinishing())
            mAlertDialog.show();
        return this;
    }

    public MyAlertDialogNew hide() {
        if (mAlertDialog == null)
            return this;
        mAlertDialog.hide();
        return this;
    }

    public MyAlertDialogNew dismiss() {
        if (mAlertDialog == null)
            return this;
        mAlertDialog.dismiss();
        return this;
    }

    public interface OnButtonClickListener {
        void onClick(AlertDialog mDialog);
    }
}
