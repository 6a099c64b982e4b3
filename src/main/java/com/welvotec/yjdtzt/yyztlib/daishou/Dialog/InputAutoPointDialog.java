/*
 * Wraps a MyAlertDialog around the dialog_autopoint_setting layout for entering a new code. The
 * code is checked against the KhqjAutoPointDb records before it reaches OnSettingClick. The view
 * and dialog are built once in the constructor, and show() and dismiss() only forward to that
 * dialog.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.KhqjAutoPointDb;

public class InputAutoPointDialog {
    private Context mContext = null;
    private View mView = null;
    private EditText et_hjh,et_code;
    private MessageDialog msg = null;
    private MyAlertDialog mAlertDialog = null;
    private OnSettingClick mOnSettingClick = null;

    public InputAutoPointDialog(Context context) {
        this.mContext = context;
        initView();
    }

    /**
     * Returns true at the first stored record whose getHjh() exactly equals que, and false when
     * the table is empty. Each loop step calls KhqjAutoPointDb.selectAllData() again, once for the
     * size and once for the item.
     */
    private boolean hasRepeat(String que) {
        for (int i = 0; i < KhqjAutoPointDb.selectAllData().size(); i++) {
            KhqjAutoPointDb khqjDb = KhqjAutoPointDb.selectAllData().get(i);
            if (que.equals(khqjDb.getHjh())) {
                return true;
            }
        }
        return false;
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.dialog_autopoint_setting, null);
        et_hjh = mView.findViewById(R.id.et_hjh_dialog_autopoint);
        et_code = mView.findViewById(R.id.et_code_dialog_autopoint);
        et_hjh.setSelection(et_hjh.getText().toString().length());
        // The button labelled with R.string.mmxg_queren is registered as the negative button and
        // runs the validation. The one labelled with R.string.mmxg_quxiao only closes the dialog.
        mAlertDialog = new MyAlertDialog(mContext).setView(mView).setTitle("新增格口").setNegativeButton(mContext.getResources().getString(R.string.mmxg_queren), new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                // With no listener set, pressing the button does nothing and the dialog stays
                // open.
                if (mOnSettingClick != null) {
                    // Length is measured on the trimmed text. The dialog closes only on success,
                    // before the callback runs.
                    if (et_hjh.getText().toString().trim().length() < 4) {
                        Toast.makeText(mContext, "输入正确的格口编号", Toast.LENGTH_SHORT).show();
                    } else {
                        // Example: "12" fails the length check, while "A001" passes it and is then
                        // accepted only if no stored record has that value.
                        if (!hasRepeat(et_hjh.getText().toString().trim())) {
                            dialog.dismiss();
                            mOnSettingClick.onclick(et_hjh.getText().toString().trim());
                        } else {
                            Toast.makeText(mContext, "该编号已存在", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        }).setPositiveButton(mContext.getString(R.string.mmxg_quxiao), new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        }).create();
        mAlertDialog.setCancel(false);
    }

    public void setOnSettingClick(OnSettingClick onSettingClick) {
        this.mOnSettingClick = onSettingClick;
    }

    public void show() {
        mAlertDialog.show();
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }

    public interface OnSettingClick {
        void onclick(String code);
    }
}
