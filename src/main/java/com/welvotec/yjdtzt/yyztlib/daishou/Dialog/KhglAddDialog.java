/*
 * A title-less Dialog for entering a new customer's name and phone number, built from the
 * dialog_khgl layout in init, which every constructor calls. Cancel simply dismisses. Submit
 * passes the trimmed name and phone to the CallBackSubmit set through setCallBackSubmit and does
 * not close the dialog, so the caller dismisses it once the input is accepted. Nothing is reported
 * while no callback is set.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;

/**
 * 客户-新增
 */

public class KhglAddDialog extends Dialog {

    private TextView tv_title;
    private EditText et_phone;
    private EditText et_user;
    private Button btn_cancel;
    private Button btn_submit;

    // 标题
    private String mTitle = "客户管理";

    private CallBackSubmit callBackSubmit;

    private Context context;

    public KhglAddDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public KhglAddDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);

    }

    /**
     * mTitle must be assigned before init runs, because init copies it into the header only once;
     * assigning it afterwards would leave the default title showing.
     */
    public KhglAddDialog(@NonNull Context context, String title) {
        super(context);
        this.mTitle = title;
        init(context);
    }

    @Override
    public void show() {
        if (!((Activity) context).isFinishing()) {
            super.show();
        }
    }

    private void init(Context context) {
        // requestWindowFeature has to come before setContentView, since Android rejects feature
        // requests after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_khgl);
        this.context = context;
        tv_title = (TextView) findViewById(R.id.tv_header_title);
        tv_title.setText(mTitle);
        et_phone = (EditText) findViewById(R.id.et_phone_dialog_khgl);
        et_user = (EditText) findViewById(R.id.et_user_dialog_khgl);
        btn_cancel = (Button) findViewById(R.id.btn_cancel_dialog_khgl);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_submit = (Button) findViewById(R.id.btn_submint_dialog_khgl);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBackSubmit != null) {
                    // Arguments go in user-then-phone order to match CallBackSubmit.onClick, the
                    // reverse of the order in which the fields are looked up.
                    callBackSubmit.onClick(et_user.getText().toString().trim(), et_phone.getText().toString().trim());
                }
            }
        });
    }

    /**
     * 获取输入框数据回调接口
     */
    public interface CallBackSubmit {
        void onClick(String user, String phone);
    }

    /**
     * 将点击回调接口对象保存起来
     *
     * @param callBackSubmit
     */
    public void setCallBackSubmit(CallBackSubmit callBackSubmit) {
        this.callBackSubmit = callBackSubmit;
    }

}
