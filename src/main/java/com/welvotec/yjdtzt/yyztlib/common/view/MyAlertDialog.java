/*
 * Builds a dialog from the dialog_mydialog layout. Setters fill a title, a message or a custom
 * view and wire up to two buttons, then create wraps the inflated view in an AlertDialog. The
 * setters act on the inflated views, so they work before create, and each returns this for
 * chaining. The AlertDialog is built by create, or lazily by show, and show, hide and dismiss all
 * act on it. Button clicks hand it to an OnButtonClickListener, which decides whether to close it.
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
public class MyAlertDialog {
    private Context mContext = null;
    /**
     * Stays null until create or show runs. isShowing and setCancel read it directly, so call them
     * only after one of those.
     */
    private AlertDialog mAlertDialog = null;
    private TextView mMessage = null;
    private TextView mTitle = null;
    private Button mBtnQueren = null;
    private Button mBtnQuxiao = null;
    private LinearLayout mLinButton = null;
    private LinearLayout mLinView = null;
    private LinearLayout mLinMessage = null;
    private View view = null;

    public MyAlertDialog(Context mContext) {
        this.mContext = mContext;
        initView();
    }

    private void initView() {
        view = View.inflate(mContext, R.layout.dialog_mydialog, null);
        mTitle = (TextView) view.findViewById(R.id.tv_header_title);
        mLinView = (LinearLayout) view.findViewById(R.id.lin_view);
        mLinMessage = (LinearLayout) view.findViewById(R.id.lin_message);
        mMessage = (TextView) view.findViewById(R.id.tv_message);
        mBtnQueren = (Button) view.findViewById(R.id.btn_queren);
        mBtnQuxiao = (Button) view.findViewById(R.id.btn_quxiao);
        mLinButton = (LinearLayout) view.findViewById(R.id.lin_btn);
    }

    /**
     * Swaps the message area for lin_view. Each call appends v, so two calls show both views.
     */
    public MyAlertDialog setView(View v) {
        mLinMessage.setVisibility(View.GONE);
        mLinView.setVisibility(View.VISIBLE);
        mLinView.addView(v);
        return this;
    }

    public boolean isShowing() {
        return mAlertDialog.isShowing();
    }
    public MyAlertDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    /**
     * This setter drives the btn_queren view, while setPositiveButton drives btn_quxiao.
     */
    public MyAlertDialog setNegativeButton(String btText, final OnButtonClickListener listener) {
        mLinButton.setVisibility(View.VISIBLE);
        mBtnQueren.setVisibility(View.VISIBLE);
        mBtnQueren.setText(btText);
        mBtnQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAlertDialog is read at click time, so a button wired before create still
                // receives the dialog built later.
                listener.onClick(mAlertDialog);
            }
        });
        return this;
    }

    public MyAlertDialog setPositiveButton(String btText, final OnButtonClickListener listener) {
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
     * Each call builds a new AlertDialog around the same inflated view and replaces the stored
     * one.
     */
    public MyAlertDialog create() {
        mAlertDialog = new AlertDialog.Builder(mContext).setView(view).create();
        return this;
    }

    public MyAlertDialog show() {
        if (mAlertDialog == null)
            create();

        // mContext must be an Activity for this cast. While that Activity is finishing, show is
        // skipped and nothing is drawn.
        if(!((Activity) mContext).isFinishing())
            mAlertDialog.show();
        return this;
    }

    public MyAlertDialog hide() {
        if (mAlertDialog == null)
            return this;
        mAlertDialog.hide();
        return this;
    }

    public MyAlertDialog dismiss() {
        if (mAlertDialog == null)
            return this;
        mAlertDialog.dismiss();
        return this;
    }

    public interface OnButtonClickListener {
        void onClick(AlertDialog mDialog);
    }
}
