/*
 * Asks for a count in a MyAlertDialog, starting at 1 with the cursor after it. A TextWatcher keeps
 * multi-digit input free of a leading zero and no higher than 99. The confirm button accepts only
 * a positive whole number, passes it as text to the OnPlxgcfsCallback set through setCallBack, and
 * then closes the dialog.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

public class PlszcfsDialog {

    private Context mContext = null;
    private EditText et;
    private MyAlertDialog mAlertDialog;

    private OnPlxgcfsCallback callback;

    public PlszcfsDialog(Context context) {
        mContext = context;
        this.initView();
    }


    private void initView() {
        View view = View.inflate(mContext, R.layout.dialog_plxgcfs, null);
        et = (EditText) view.findViewById(R.id.et_zdcfs_dialog_plxgcfs);
        et.setText("1");
        et.setSelection(et.getText().toString().length());
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString();
                // Single characters are left alone, so a lone 0 stays until confirm rejects it.
                // Each replace fires this watcher again with the new text: typing 5 after the
                // initial 1 gives 15, while 150 becomes 99 and 05 becomes 5.
                if (num.length() > 1) {
                    if (num.startsWith("0")) {
                        s.replace(0, s.length(), num.substring(1));
                    }
                    // The limit check parses num, the text before any leading-zero removal, so
                    // 0150 is still caught and ends as 99.
                    if (Integer.parseInt(num) > 99) {
                        s.replace(0, s.length(), "99");
                    }
                }
            }
        });

        mAlertDialog = new MyAlertDialog(mContext).setTitle("提示")
                .setView(view)
                .setNegativeButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_queren), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {

                        // Empty input or a value of 0 shows a toast and keeps the dialog open.
                        // Otherwise the callback, which must already have been set with
                        // setCallBack, gets the trimmed text before the dialog closes.
                        if (JKUtil.isNotEmptyString(et.getText().toString().trim()) && Integer.parseInt(et.getText().toString().trim()) > 0) {
                            callback.onclick(et.getText().toString().trim());
                            dialog.dismiss();

                        } else {
                            Toast.makeText(mContext, "输入正确的存放数", Toast.LENGTH_SHORT).show();
                        }


                    }
                })
                .setPositiveButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_quxiao), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create();

    }

    public void show() {
        mAlertDialog.show();
    }


    public void setCallBack(OnPlxgcfsCallback callBack){

        this.callback = callBack;
    }

    public interface OnPlxgcfsCallback{

        void onclick(String cfs);
    }
}
