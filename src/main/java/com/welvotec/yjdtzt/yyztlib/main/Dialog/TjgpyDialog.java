/*
 * Title-less dialog that asks for a device number. Submit passes the trimmed input to OnCallBack
 * without closing the dialog, leaving that to the callback's owner. Cancel just dismisses. show()
 * does nothing once the owning Activity is finishing.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;

public class TjgpyDialog extends Dialog {

    private Context mContext ;

    private Button btn_cancel ;
    private Button btn_submit ;
    private TextView tv_title ;
    private EditText et_sbbh ;
    private OnCallBack mOnCallBack ;

    public TjgpyDialog(@NonNull Context context) {
        super(context);
        // requestWindowFeature must be called before content is set, and init sets it afterwards.
        // Calling it after setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }

    public TjgpyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }

    protected TjgpyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context);
    }

    @Override
    public void show() {
        // The context is cast to Activity, so a dialog built with any other context throws
        // ClassCastException here.
        if (!((Activity) mContext).isFinishing()) {
            super.show();
        }
    }

    private void init(Context context){
        mContext = context ;
        setContentView(R.layout.dialog_gpysz);
        tv_title = (TextView)findViewById(R.id.tv_header_title);
        tv_title.setText("设备编号");
        et_sbbh = (EditText)findViewById(R.id.et_sbbh_dialog_gpysz);
        btn_submit = (Button)findViewById(R.id.btn_submit_dialog_gpysz);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback, submit does nothing. Empty input is passed on as an empty
                // string.
                if(mOnCallBack != null){
                    //获取设备编号
                    mOnCallBack.click(et_sbbh.getText().toString().trim());
                }
            }
        });
        btn_cancel = (Button)findViewById(R.id.btn_cancel_dialog_gpysz);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without any callback.
                dismiss();
            }
        });
    }

    public void setOnCallBack(OnCallBack onCallBack){
        mOnCallBack = onCallBack ;
    }

    public interface OnCallBack{
        void click(String value);
    }

}
