/*
 * The same customer dialog as the add variant, on the same dialog_khgl layout, but the
 * four-argument constructor pre-fills the name and phone fields so existing values can be edited.
 * init, run by every constructor, wires cancel to dismiss and submit to the CallBackSubmit
 * listener with the trimmed name and phone. Submit leaves the dialog open for the caller to close.
 * The one- and two-argument constructors keep the default title and empty fields.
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
 * 客户管理
 */

public class KhglDialog extends Dialog {

    private TextView tv_title;
    private EditText et_phone;
    private EditText et_user;
    private Button btn_cancel;
    private Button btn_submit;

    // 标题
    private String mTitle = "客户管理";

    /**
     * Initial field contents. They default to empty strings so init can call setText on them when
     * the constructor is given no values.
     */
    private String mName = "";
    private String mPhone = "";

    private CallBackSubmit callBackSubmit;

    private Context context;

    public KhglDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public KhglDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public KhglDialog(@NonNull Context context, String title, String name, String phone) {
        super(context);
        this.mTitle = title;
        this.mName = name;
        this.mPhone = phone;
        // title, name and phone are stored first because init reads them only once, to fill the
        // header and the fields.
        init(context);
    }

    @Override
    public void show() {
        if (!((Activity) context).isFinishing()) {
            super.show();
        }
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_khgl);
        this.context = context;
        tv_title = (TextView) findViewById(R.id.tv_header_title);
        tv_title.setText(mTitle);
        et_phone = (EditText) findViewById(R.id.et_phone_dialog_khgl);
        et_phone.setText(mPhone);
        et_user = (EditText) findViewById(R.id.et_user_dialog_khgl);
        et_user.setText(mName);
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
                    // Values are read from the fields at click time, so they include the user's
                    // edits rather than the pre-filled originals.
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
