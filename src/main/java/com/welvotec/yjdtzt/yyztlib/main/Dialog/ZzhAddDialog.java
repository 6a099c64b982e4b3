/*
 * Collects two strings for adding a sub-account in a title-less dialog. Every constructor runs
 * init, which inflates the layout, sets the header, binds both EditTexts and wires two buttons.
 * Cancel dismisses. Submit passes the trimmed contents to callBackSubmit without closing, so the
 * caller decides when to dismiss. Each successful show clears both fields, so a reused instance
 * starts empty.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;

public class ZzhAddDialog extends Dialog {

    private TextView tv_title;

    private Button btn_submit;
    private Button btn_cancel;

    private EditText et_user;
    private EditText et_code;

    private Context context;

    public ZzhAddDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ZzhAddDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected ZzhAddDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(final Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_zzh_add);
        // Stored only for the Activity cast in show, so the context must be an Activity.
        this.context = context;

        tv_title = (TextView) findViewById(R.id.tv_header_title);
        tv_title.setText("添加子账号");

        et_code = (EditText) findViewById(R.id.et_code_dialog_zzh_add);
        et_user = (EditText) findViewById(R.id.et_user_dialog_zzh_add);

        btn_cancel = (Button) findViewById(R.id.btn_cancel_dialog_zzh_add);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submint_dialog_zzh_add);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no callback registered, submit does nothing. The arguments go in the order
                // et_user then et_code, matching the parameter order xm, sjh.
                if (callBackSubmit != null)

                    callBackSubmit.onClick(et_user.getText().toString().trim(), et_code.getText().toString().trim());

            }
        });
    }

    @Override
    public void show() {
        // Showing is skipped while the Activity is finishing, and in that case the fields are not
        // cleared either.
        if (!((Activity) context).isFinishing()) {
            super.show();
            // Clearing runs on every show, so text typed earlier is dropped when the dialog is
            // reopened.
            et_code.setText("");
            et_user.setText("");
        }
    }

    public void setCallBackSubmit(CallBackSubmit callBackSubmit) {
        this.callBackSubmit = callBackSubmit;
    }

    /**
     * Null until setCallBackSubmit is called.
     */
    private CallBackSubmit callBackSubmit;

    public interface CallBackSubmit {
        void onClick(String xm, String sjh);
    }

}
