/*
 * Shows a MyAlertDialog with name, address and phone fields prefilled from the constructor, and
 * shows only the rows whose flag is "1". The button labelled with R.string.mmxg_queren hands the
 * three trimmed texts to OnMmxgQuerenClick. The one labelled with R.string.mmxg_quxiao calls
 * OnMmxgQuxiaoClick and then closes the dialog. The view is built once in the constructor, and no
 * setter changes the flags or prefilled values afterwards.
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

public class InputDxnrDialog {
    private Context mContext = null;
    private View mView = null;
    private MessageDialog msg = null;

    /**
     * Row flags. Only the exact string "1" shows a row, and any other value, including the empty
     * default, hides it.
     */
    private String mIsName = "";
    private String mIsAddr = "";
    private String mIsPhone = "";

    private String mName = "";
    private String mAddr = "";
    private String mPhone = "";

    private EditText et_name, et_addr, et_phone;
    private LinearLayout layout_name, layout_addr, layout_phone;

    private MyAlertDialog mAlertDialog = null;

    private OnMmxgQuerenClick mOnMmxgQuerenClick = null;
    private OnMmxgQuxiaoClick mOnMmxgQuxiaoClick = null;

    /**
     * Each flag is compared by calling equals on it, so none may be null. cusname, addr and phone
     * go straight into setText.
     */
    public InputDxnrDialog(Context context, String isName, String cusname, String isAddr, String addr, String isPhone, String phone) {
        this.mContext = context;
        this.mIsName = isName;
        this.mIsAddr = isAddr;
        this.mIsPhone = isPhone;

        this.mName = cusname;
        this.mAddr = addr;
        this.mPhone = phone;
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.dialog_inputdxnr, null);

        et_addr = mView.findViewById(R.id.et_addr_dialog_inputdxnr);
        et_addr.setText(mAddr);
        // The cursor goes to the length of the trimmed text, so trailing spaces in a prefilled
        // value end up after the cursor. That length never exceeds the text length, so the index
        // stays in range.
        et_addr.setSelection(et_addr.getText().toString().trim().length());
        et_name = mView.findViewById(R.id.et_name_dialog_inputdxnr);
        et_name.setText(mName);
        et_name.setSelection(et_name.getText().toString().trim().length());
        et_phone = mView.findViewById(R.id.et_phone_dialog_inputdxnr);
        et_phone.setText(mPhone);
        et_phone.setSelection(et_phone.getText().toString().trim().length());

        layout_name = mView.findViewById(R.id.ll_name_dialog_inputdxnr);
        layout_addr = mView.findViewById(R.id.ll_addr_dialog_inputdxnr);
        layout_phone = mView.findViewById(R.id.ll_phone_dialog_inputdxnr);

        if(mIsName.equals("1")){
            layout_name.setVisibility(View.VISIBLE);
        }else{
            layout_name.setVisibility(View.GONE);
        }

        if(mIsAddr.equals("1")){
            layout_addr.setVisibility(View.VISIBLE);
        }else{
            layout_addr.setVisibility(View.GONE);
        }

        if(mIsPhone.equals("1")){
            layout_phone.setVisibility(View.VISIBLE);
        }else{
            layout_phone.setVisibility(View.GONE);
        }

        mAlertDialog = new MyAlertDialog(mContext).setView(mView).setTitle("短信信息").setNegativeButton(mContext.getResources().getString(R.string.mmxg_queren), new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                if (mOnMmxgQuerenClick != null) {
                    // Fields in hidden rows are still read and passed, so the callback gets their
                    // prefilled text. This button does not dismiss, so the callback must call
                    // dismiss() to close the dialog.
                    mOnMmxgQuerenClick.onclick(et_name.getText().toString().trim(), et_addr.getText().toString().trim(), et_phone.getText().toString().trim());
                }
            }
        }).setPositiveButton(mContext.getString(R.string.mmxg_quxiao), new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                // The cancel listener runs before the dialog closes, and the dialog closes even
                // when no listener is set.
                if (mOnMmxgQuxiaoClick != null) {
                    mOnMmxgQuxiaoClick.onclick();
                }
                dialog.dismiss();
            }
        }).create();
        mAlertDialog.setCancel(false);
    }

    public void setOnMmxgQuxiaoClick(OnMmxgQuxiaoClick onMmxgQuxiaoClick) {
        mOnMmxgQuxiaoClick = onMmxgQuxiaoClick;
    }

    public void setQuerenClick(OnMmxgQuerenClick mmxgQuerenClick) {
        mOnMmxgQuerenClick = mmxgQuerenClick;
    }

    public void show() {
        mAlertDialog.show();
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

    public interface OnMmxgQuerenClick {
        void onclick(String cusName, String cusAddr, String cusPhone);
    }

    public interface OnMmxgQuxiaoClick {
        void onclick();
    }
}
