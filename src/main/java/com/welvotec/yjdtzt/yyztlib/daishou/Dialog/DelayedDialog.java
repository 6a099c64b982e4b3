/*
 * Builds a scan-interval dialog once, in the constructor, so later calls only need show() or
 * dismiss(). The edit field starts with the given value, or "2" when that value is null or empty,
 * and drops a leading zero as the user types. The button built by setNegativeButton stores the
 * current text under Constant.KSCKSECOND, passes the same text to the submit callback if one is
 * set, then closes the dialog. The callback is read at click time, so setOnSubmitCallback works
 * even after the dialog is shown.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

public class DelayedDialog {
    private Context mContext = null;
    private OnSubmitCallback mOnSubmitCallback = null;
    private View mView = null;
    private MessageDialog msg = null;
    private EditText et_second = null;
    private MyAlertDialog mAlertDialog = null;
    /**
     * The "2" default is always overwritten by the constructor; the empty-value fallback is
     * applied in initView instead.
     */
    private String mDelayed = "2";

    public DelayedDialog(Context mContext, String delayed) {
        this.mContext = mContext;
        this.mDelayed = delayed;
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext,R.layout.dialog_kscksecond,null);
        et_second = (EditText) mView.findViewById(R.id.et_second_dialog_kscksecond);

        // TextUtils.isEmpty covers both null and "", so either one shows "2".
        et_second.setText(TextUtils.isEmpty(mDelayed)?"2":mDelayed);
        et_second.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // A single "0" stays, because its length is 1. For "05", the text is replaced by
                // "5". Replacing the Editable fires afterTextChanged again, so "005" becomes "05"
                // and then "5".
                if(str.length() > 1 && str.startsWith("0")){
                    s.replace(0,str.length(),str.substring(1));
                }
            }
        });
        // Places the cursor after the prefilled text so typing appends to it.
        et_second.setSelection(et_second.getText().toString().length());

        mAlertDialog = new MyAlertDialog(mContext).setTitle("扫描间隔").setView(mView)
                .setNegativeButton(mContext.getResources().getString(R.string.mmxg_queren),
                        new MyAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                // Stores the raw text, which may be empty, before notifying the
                                // callback. The stored value and the callback argument therefore
                                // always match.
                                Constant.myYyztPubProperty.setValue(Constant.KSCKSECOND,
                                        et_second.getText().toString());
                                if (mOnSubmitCallback != null) {
                                    mOnSubmitCallback.onclick(et_second.getText().toString());
                                }
                                dialog.dismiss();
                            }
                        }).setPositiveButton(mContext.getString(R.string.mmxg_quxiao),
                        new MyAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).create();

        msg = new MessageDialog(mContext);
    }

    public interface OnSubmitCallback {
        public void onclick(String delayed);
    }

    public interface OnCancelCallback {
        public void onclick();
    }

    public void setOnSubmitCallback(OnSubmitCallback callback) {
        mOnSubmitCallback = callback;
    }

    /**
     * 显示扫描间隔弹框
     */
    public void show() {
        this.mAlertDialog.show();
    }

    public void dismiss(){
        this.mAlertDialog.dismiss();
    }
}
