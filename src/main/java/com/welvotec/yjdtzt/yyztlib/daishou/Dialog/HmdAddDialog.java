/*
 * Shows a dialog for entering a user name, a phone number and one of two levels from a spinner,
 * and passes them, together with the dialog itself, to CallBackSubmit when submit is pressed.
 * init() runs from every constructor and binds the layout. show() opens the dialog only when its
 * Activity is not finishing. No input is checked here, so both validation and dismissal are left
 * to the callback.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;

public class HmdAddDialog extends Dialog {
    RadioButton r;
    private Context context;
    private TextView tv_title;
    private EditText et_phone, et_user;
    private Button btn_submit, btn_cancel;
    private Spinner spLevel;
    private String[] strLevel = {"轻度敏感用户", "重度敏感用户"};
    /**
     * Level sent to the callback, equal to the spinner position plus one. It starts at 1 to match
     * the spinner's first entry.
     */
    private int level = 1;
    private CallBackSubmit callBackSubmit;

    public HmdAddDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HmdAddDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected HmdAddDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    public void show() {
        // context must be an Activity because of this cast.
        if (!((Activity) context).isFinishing()) {
            super.show();
        }

    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hmd_add);

        // Assigned here rather than in the constructors, and show() relies on it being set.
        this.context = context;
        r = new RadioButton(context);

        tv_title = findViewById(R.id.tv_header_title);
        tv_title.setText("添加敏感客户");

        et_phone = findViewById(R.id.et_phone_dialog_hmd_add);
        et_user = findViewById(R.id.et_user_dialog_hmd_add);


        btn_cancel = findViewById(R.id.btn_cancel_dialog_hmd_add);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        spLevel = findViewById(R.id.sp_level_dialog_hmd_add);
        ArrayAdapter<String> adapter_sp = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, strLevel);
        adapter_sp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLevel.setAdapter(adapter_sp);
        spLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: choosing the second entry (position 1) gives level 2.
                level = i + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_submit = findViewById(R.id.btn_submint_dialog_hmd_add);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBackSubmit != null) {
                    // The name goes first and the phone second, even though the fields are
                    // declared phone first. The level goes out as a string such as "1", and
                    // passing this dialog lets the callback close it.
                    callBackSubmit.onClick(et_user.getText().toString().trim(), et_phone.getText().toString().trim(),
                            level + "", HmdAddDialog.this);
                }
            }
        });


        r.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
    }

    public void setCallBackSubmit(CallBackSubmit callBackSubmit) {
        this.callBackSubmit = callBackSubmit;
    }

    public interface CallBackSubmit {
        void onClick(String sendUserName, String sendUserPhone, String level, Dialog dialog);

    }

}
