/*
 * Builds a forgot-password dialog from the dialog_wjmm layout and wraps it in a MyAlertDialog. The
 * dialog has two input rows whose titles and hints come from the caller. The constructor does all
 * the setup, so show() and dismiss() work right away. The two listeners can be set before or after
 * construction, because the button handlers read the listener fields only when a button is tapped.
 * With no listener set, either button just dismisses the dialog.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

public class WjmmDialog {
    private Context mContext = null;
    private View mView = null;
    private MessageDialog msg = null;
    private OnMmxgQuerenClick mOnMmxgQuerenClick = null;
    private OnMmxgQuxiaoClick mOnMmxgQuxiaoClick = null;
    private EditText et_phone = null ;
    private EditText et_orgcode = null;
    private TextView tv_title_phone;
    private TextView tv_title_username;
    private MyAlertDialog mAlertDialog = null;
    private String title_phone ;
    private String title_username;
    private String hint_phone ;
    private String hint_username;

    /**
     * The arguments come in this order: username title, phone title, username hint, phone hint.
     * The username title and hint go to the org-code row.
     */
    public WjmmDialog(Context context,String title_username , String title_phone , String hint_username , String hint_phone) {
        this.mContext = context;
        this.title_phone = title_phone ;
        this.title_username = title_username ;
        this.hint_phone = hint_phone ;
        this.hint_username = hint_username ;
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.dialog_wjmm, null);
        tv_title_phone = (TextView) mView.findViewById(R.id.tv_title_phone_wjmm);
        tv_title_phone.setText(title_phone);
        tv_title_username = (TextView) mView.findViewById(R.id.tv_title_username_wjmm);
        tv_title_username.setText(title_username);
        et_phone = (EditText) mView.findViewById(R.id.et_phone_wjmm);
        et_phone.setHint(hint_phone);
        et_orgcode = (EditText) mView.findViewById(R.id.et_orgcode_wjmm);
        et_orgcode.setHint(hint_username);
        // The confirm label is attached through setNegativeButton and the cancel label through
        // setPositiveButton. Each handler receives the built AlertDialog so it can close it.
        mAlertDialog = new MyAlertDialog(mContext).setTitle("忘记密码").
                setView(mView).setNegativeButton(mContext.getResources().getString(R.string.mmxg_queren), new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog alertDialog) {
                // When a listener is set, this handler does not dismiss the dialog. The listener
                // gets the trimmed org code first and the trimmed phone second, and closing is
                // left to it, for example by calling dismiss().
                if (mOnMmxgQuerenClick != null) {
                    mOnMmxgQuerenClick.onclick(et_orgcode.getText().toString().trim(),et_phone.getText().toString().trim());
                } else {
                    alertDialog.dismiss();
                }
            }
        }).setPositiveButton(mContext.getString(R.string.mmxg_quxiao), new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog alertDialog) {
                // As with confirm, a registered cancel listener replaces the default dismiss, so
                // the dialog stays open unless the listener closes it.
                if (mOnMmxgQuxiaoClick != null) {
                    mOnMmxgQuxiaoClick.onclick();
                } else {
                    alertDialog.dismiss();
                }
            }
        }).create();
        msg = new MessageDialog(mContext);
    }

    public void setOnMmxgQuxiaoClick(OnMmxgQuxiaoClick listener) {
        this.mOnMmxgQuxiaoClick = listener;
    }

    public void setQuerenClick(OnMmxgQuerenClick listener) {
        this.mOnMmxgQuerenClick = listener;
    }

    public void show() {
        mAlertDialog.show();
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }
    /**
     * 修改密码点击确认回调接口
     */
    public interface OnMmxgQuerenClick {
        void onclick(String orgcode, String phone);
    }

    /**
     * 修改密码点击取消回调接口
     */
    public interface OnMmxgQuxiaoClick {
        void onclick();
    }
}
