/*
 * Builds a text entry dialog for a mail number on top of MyAlertDialog and reports either the
 * trimmed input or a cancel through two optional callbacks. The view and the dialog are created
 * once in the constructor, so setTitle, setHinh, show and dismiss all act on that single instance.
 */
package com.welvotec.yjdtzt.yyztlib.kucun.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

/**
 * Descrip:输入邮件号码dialog
 */

public class KcpdScanYjhmDialog {
    private Context mContext=null;
    private View mView=null;

    private MessageDialog msg=null;

    private EditText et;

    private TextView  tv_lng=null;
    private TextView tv_lat=null;
    private TextView tv_addr=null;
    private TextView tv_msg=null;

    private MyAlertDialog mAlertDialog=null;

    private OnMmxgQuerenClick mOnMmxgQuerenClick=null;
    private OnMmxgQuxiaoClick mOnMmxgQuxiaoClick=null;

    public KcpdScanYjhmDialog(Context context){
        this.mContext=context;
        initView();
    }

    public void setTitle(String str){
        // Sets the dialog title and the field hint to the same text; a later setHinh call can
        // replace the hint alone.
        mAlertDialog.setTitle(str);
        et.setHint(str);
    }

    public void setHinh(String hint){
        et.setHint(hint);
    }

    private void initView(){

        mView=View.inflate(mContext,R.layout.dialog_kcpdscanyjhm,null);
        et=mView.findViewById(R.id.et_dialog_kcpdscanyjhm);
        // setRawInputType only changes the keyboard requested, a numeric one here. It installs no
        // key listener, so typed characters are not filtered.
        et.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        mAlertDialog=new MyAlertDialog(mContext).setTitle("输入邮件号码")
                .setView(mView)
                .setNegativeButton(mContext.getResources().getString(R.string.mmxg_queren), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        if (mOnMmxgQuerenClick!=null){
                            // The input is trimmed, so the callback gets an empty string when only
                            // spaces were typed. The dialog closes whether or not a callback is
                            // set.
                            mOnMmxgQuerenClick.onclick(et.getText().toString().trim());
                        }
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(mContext.getString(R.string.mmxg_quxiao), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        if (mOnMmxgQuxiaoClick!=null){
                            // The cancel callback, if set, runs before the dialog is dismissed.
                            mOnMmxgQuxiaoClick.onclick();
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        mAlertDialog.setCancel(false);
    }

    /**
     * 设置取消点击事件
     */
    public void setOnMmxgQuxiaoClick(OnMmxgQuxiaoClick onMmxgQuxiaoClick){
        this.mOnMmxgQuxiaoClick=onMmxgQuxiaoClick;
    }

    /**
     * 设置确认点击事件
     */
    public void setQuerenClick(OnMmxgQuerenClick onMmxgQuerenClick){
        this.mOnMmxgQuerenClick=onMmxgQuerenClick;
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

    public interface OnMmxgQuerenClick {
        /**
         * yjhm is the trimmed field text at the moment confirm was pressed.
         */
        void onclick(String yjhm);
    }
}
