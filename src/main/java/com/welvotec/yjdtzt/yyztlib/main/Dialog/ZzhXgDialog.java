/*
 * Edits an existing sub-account in a title-less dialog. The code is shown read-only in a TextView
 * and the name is editable. Every constructor runs init, which inflates the layout, sets the
 * header, binds the views and wires two buttons. Cancel dismisses. Submit hands the trimmed name
 * and the code text to callBackSubmit and stays open. setData fills both views, and unlike the add
 * dialog, show does not clear them, so values set earlier remain visible on later shows.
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

public class ZzhXgDialog extends Dialog {

    private TextView tv_title;

    private Button btn_submit;
    private Button btn_cancel;

    private EditText et_user;
    private TextView tv_code;

    private Context context;

    public ZzhXgDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ZzhXgDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected ZzhXgDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    public void show() {
        // The cast requires an Activity context, and showing is skipped while that Activity is
        // finishing.
        if (!((Activity) context).isFinishing()) {
            super.show();
        }
    }

    private String mCode;

    private void init(final Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_zzh_xg);
        // Assigned after setContentView and read only by show.
        this.context = context;

        tv_title = (TextView) findViewById(R.id.tv_header_title);
        tv_title.setText("修改子账号");

        tv_code = (TextView) findViewById(R.id.tv_code_dialog_zzh_xg);
        et_user = (EditText) findViewById(R.id.et_user_dialog_zzh_xg);

        btn_cancel = (Button) findViewById(R.id.btn_cancel_dialog_zzh_xg);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submint_dialog_zzh_xg);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no callback, submit does nothing. The name is trimmed but the code text is
                // passed exactly as setData wrote it.
                if (callBackSubmit != null)

                    callBackSubmit.onClick(et_user.getText().toString().trim(), tv_code.getText().toString());

            }
        });


    }

    /**
     * Views are bound in init, so this works right after construction, and the values persist
     * until the next call.
     */
    public void setData(String xm, String code) {
        tv_code.setText(code);
        et_user.setText(xm);
    }

    public void setCallBackSubmit(CallBackSubmit callBackSubmit) {
        this.callBackSubmit = callBackSubmit;
    }

    /**
     * Null until setCallBackSubmit is called.
     */
    private CallBackSubmit callBackSubmit;

    public interface CallBackSubmit {
        void onClick(String xm, String code);
    }

}
