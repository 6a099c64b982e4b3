/*
 * Wraps a MyAlertDialog around an inflated layout holding one numeric EditText, and reports what
 * the user typed through two callback interfaces. The constructor builds the whole dialog, so
 * setLength, setTitle and setHinh can be called at any point after construction. The confirm
 * button hands the trimmed text to the OnMmxgQuerenClick listener but leaves the dialog open, so
 * the caller closes it with dismiss once it accepts the value. The cancel button notifies its own
 * listener and then closes the dialog itself.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

public class InputNumberDialog {
    private Context mContext = null;
    private View mView = null;
    private MessageDialog msg = null;
    private EditText et;
    private MyAlertDialog mAlertDialog = null;

    private OnMmxgQuerenClick mOnMmxgQuerenClick = null;
    private OnMmxgQuxiaoClick mOnMmxgQuxiaoClick = null;

    public InputNumberDialog(Context mContext){
        this.mContext = mContext;
        this.initView();
    }

    /**
     * Sets the field width in ems and caps input at length characters. setFilters replaces any
     * filters already on the field, so a later call overrides an earlier one: setLength(6)
     * followed by setLength(4) leaves a 4-character limit.
     */
    public void setLength(int length){
     et.setMaxEms(length);
     et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Uses the same text for the dialog title and the field hint; call setHinh afterwards to give
     * the hint different text.
     */
    public void setTitle(String title){
        mAlertDialog.setTitle(title);
        et.setHint(title);
    }

    public void setHinh(String title){
        et.setHint(title);
    }

    /**
     * 初始化控件等
     */
    private void initView() {
        mView =  View.inflate(mContext, R.layout.dialog_kcpdscanyjhm, null);
        et = (EditText) mView.findViewById(R.id.et_dialog_kcpdscanyjhm);
        // setRawInputType brings up the number keypad without changing how the entered text is
        // displayed.
        et.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mAlertDialog = new MyAlertDialog(mContext)
                .setView(mView)
                .setNegativeButton(mContext.getResources().getString(R.string.mmxg_queren), new MyAlertDialog.OnButtonClickListener() {



                    @Override
                    public void onClick(AlertDialog dialog) {
                        if(mOnMmxgQuerenClick != null){
                            mOnMmxgQuerenClick.onclick(et.getText().toString().trim());
                        }
                    }
                })
                .setPositiveButton(mContext.getString(R.string.mmxg_quxiao), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {

                        if(mOnMmxgQuxiaoClick != null){
                            mOnMmxgQuxiaoClick.onclick();
                        }

                        dialog.dismiss();
                    }
                })
                .create();
        mAlertDialog.setCancel(false);
    }


    public void setOnMmxgQuxiaoClick(OnMmxgQuxiaoClick mOnMmxgQuxiaoClick) {
        this.mOnMmxgQuxiaoClick = mOnMmxgQuxiaoClick;
    }

    public void setQuerenClick(OnMmxgQuerenClick queren){
        this.mOnMmxgQuerenClick = queren;
    }

    public void show(){
        mAlertDialog.show();
    }
    public void dismiss(){
        mAlertDialog.dismiss();
    }

    public interface OnMmxgQuxiaoClick {
        void onclick();
    }

    public interface OnMmxgQuerenClick{
        void onclick(String mm);
    }


}
