/*
 * Wraps an inflated custom layout in an AlertDialog through chainable setters that fill in a
 * title, a message or custom view, and up to three buttons. The setters change the inflated view
 * directly, so they work before or after create. create builds the AlertDialog around that view,
 * and show creates one lazily if needed. Button clicks only pass the current dialog to the
 * caller's listener, which has to dismiss it itself.
 */
package com.welvotec.yjdtzt.yyztlib.common.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;

public class CustomDialog {
    private Context mContext=null;
    private AlertDialog mAlertDialog=null;
    private TextView mMessage=null;
    private TextView mTitle=null;
    private Button mBtnQueren=null;
    private Button mBtnQuxiao=null;
    private Button mBtnMiddle=null;
    private LinearLayout mLinButton=null;
    private LinearLayout mLinView=null;
    private LinearLayout mLinMessage=null;
    private View view=null;
    public CustomDialog(Context context){
        mContext=context;
        initView();
    };

    private void initView(){

        view= View.inflate(mContext, R.layout.dialog_custom,null);
        mTitle=view.findViewById(R.id.tv_header_title);
        mLinView=view.findViewById(R.id.lin_view);
        mLinMessage=view.findViewById(R.id.lin_message);
        mMessage=view.findViewById(R.id.tv_message_customDialog);
        mBtnQueren=view.findViewById(R.id.btn_sure_customDialog);
        mBtnQuxiao=view.findViewById(R.id.btn_cancel_customDialog);
        mBtnMiddle=view.findViewById(R.id.btn_middle_customDialog);
        mLinButton=view.findViewById(R.id.lin_btn);
        // The middle and cancel buttons stay hidden unless their setters run; the sure button
        // keeps the visibility set in the layout.
        mBtnMiddle.setVisibility(View.GONE);
        mBtnQuxiao.setVisibility(View.GONE);

    }
    public CustomDialog setView(View view){
        // A custom view replaces the message area; each call adds another child to lin_view rather
        // than replacing the previous one.
        mLinMessage.setVisibility(View.GONE);
        mLinView.setVisibility(View.VISIBLE);
        mLinView.addView(view);
        return CustomDialog.this;
    }
    public CustomDialog setMessage(String message){
        mMessage.setText(message);
        return CustomDialog.this;
    }
    public CustomDialog setTitle(String title){
        mTitle.setText(title);
        return CustomDialog.this;
    }
    public CustomDialog setMiddleButton(final String message,final OnButtonClickListener onButtonClickListener, int color){
        mBtnMiddle.setVisibility(View.VISIBLE);
        mBtnMiddle.setText(message);
        // color is a color resource id; 0 keeps the layout's own text color.
        if (color!=0){
            mBtnMiddle.setTextColor(mContext.getResources().getColor(color));
        }
        mBtnMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAlertDialog is read when the click happens, so the listener gets the dialog
                // built by create or show.
                onButtonClickListener.onClick(mAlertDialog);

            }
        });
        return CustomDialog.this;
    }

    public CustomDialog setSureButton(final String message, final OnButtonClickListener onButtonClickListener, int color){
        mLinButton.setVisibility(View.VISIBLE);
        mBtnQueren.setVisibility(View.VISIBLE);
        mBtnQueren.setText(message);
        if (color!=0){
            mBtnQueren.setTextColor(mContext.getResources().getColor(color));
        }
        mBtnQueren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.onClick(mAlertDialog);

            }
        });
        return CustomDialog.this;
    }
    public CustomDialog setCancelButton(final String message, final OnButtonClickListener onButtonClickListener, int color){
        mLinButton.setVisibility(View.VISIBLE);
        mBtnQuxiao.setVisibility(View.VISIBLE);
        mBtnQuxiao.setText(message);
        if (color!=0){
            mBtnQuxiao.setTextColor(mContext.getResources().getColor(color));
        }
        mBtnQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener.onClick(mAlertDialog);

            }
        });
        return CustomDialog.this;
    }

    /**
     * Valid only after create or show, because mAlertDialog is assigned only there and is null
     * before.
     */
    public void setCancel(boolean cancelable){
        mAlertDialog.setCancelable(cancelable);
        mAlertDialog.setCanceledOnTouchOutside(cancelable);
    }
    public CustomDialog create(){
         // Each call builds a new AlertDialog and replaces the reference, so dismiss and button
         // clicks then act on the newest one.
         mAlertDialog = new AlertDialog.Builder(mContext).setView(view).create();
         return CustomDialog.this;
    }
    public CustomDialog show(){
        // Lazy creation lets callers skip create; a dialog that already exists is reused.
        if (mAlertDialog==null){
            create();
        }
        mAlertDialog.show();
        return CustomDialog.this;
    }
    public CustomDialog dismiss(){
        // Dismissing before any dialog exists does nothing.
        if (mAlertDialog==null){
            return CustomDialog.this;
        }
        mAlertDialog.dismiss();
        return CustomDialog.this;
    }



    public interface OnButtonClickListener{
        public void onClick(AlertDialog dialog);
    }
}
