/*
 * Runs a feedback screen where the user picks a bug report (type 1) or a suggestion (type 2),
 * enters text, and sends it with an editable contact phone number. A TextWatcher recomputes
 * canSubmit on every edit, and the submit button checks that flag before setting showFlag to 1 and
 * opening the waiting dialog. doTimeMethod builds the request from the current fields, calls
 * SoapSend1 and stores the reply map in rest. doReturnMethod then reads rest to show either a
 * success dialog or the server's remark. doReturnMethod depends on rest having been filled, so it
 * must run after doTimeMethod.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.HashMap;

public class YjfkActivity extends BaseActivity {
    private ImageButton ib_left;
    private TextView tv_right;
    private EditText et_content, et_phone_yjfk;
    private Button btn_submit;
    private MessageDialog msgDialog;
    private ConfirmDialog cfDiaolg;
    private LinearLayout layout_check_bug, layout_check_new;
    private ImageView iv_check_bug, iv_check_new;
    private Context context;
    /**
     * Rewritten after every text edit and read only by the submit button, so it always reflects
     * the latest content.
     */
    private boolean canSubmit = false;
    /**
     * Set to 1 before each submission, and both doTimeMethod and doReturnMethod act only when it
     * is 1; no other value is assigned in this class.
     */
    private int showFlag = 1;
    /**
     * Reply map from the last SoapSend1 call; it stays null until the first submission.
     */
    private HashMap<String, Object> rest = null;
    /**
     * Follows the radio rows, 1 for the bug row and 2 for the suggestion row, and is sent as the
     * V_YJLX string.
     */
    private int questionType = 1;


    @Override
    public int getContentLayoutID() {
        return R.layout.activity_yjfk;
    }


    @Override
    public void initView() {
        // Kept in a field so the anonymous listeners and dialogs below can use the activity as
        // their Context.
        context = this;
        msgDialog = new MessageDialog(context);
        tv_right = (TextView) findViewById(R.id.tv_header_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, FkxxListActivity.class));
            }
        });
        iv_check_bug = (ImageView) findViewById(R.id.iv_check_bug_yjfk);
        iv_check_new = (ImageView) findViewById(R.id.iv_check_new_yjfk);
        layout_check_bug = (LinearLayout) findViewById(R.id.ll_check_bug_yjfk);
        layout_check_new = (LinearLayout) findViewById(R.id.ll_check_new_yjfk);
        et_content = (EditText) findViewById(R.id.et_content_yjfk);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, final int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, final int start, final int before,
                                      final int count) {
            }

            // submitting needs at least 5 Chinese characters in the content
            @Override
            public void afterTextChanged(final Editable s) {
                // Counts characters one at a time; for example "ab你好世界啊" gives 5 and enables
                // submit, while "你好ok" gives 2 and disables it.
                int number = 0;
                if (s.toString().length() > 0) {
                    for (int i = 0; i < s.length(); i++) {
                        String temp = Character.toString(s.charAt(i));
                        // Matches a single character in the range U+4E00 to U+9FA5, so digits,
                        // Latin letters, punctuation and spaces never count toward the total.
                        if (temp.matches("^[\u4e00-\u9fa5]{1}$")) {
                            number++;
                        }
                    }
                } else {
                    number = 0;
                }

                // A count of 5 or more is the only case that sets canSubmit to true; any fewer
                // sets it back to false.
                if (number >= 5) {
                    canSubmit = true;
                } else {
                    canSubmit = false;
                }
            }
        });
        ib_left = (ImageButton) findViewById(R.id.ib_header_left);
        ib_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_phone_yjfk = (EditText) findViewById(R.id.et_phone_yjfk);
        // Prefilled from the KEY_SJHM property; the user may edit it, and the trimmed text is what
        // gets sent.
        et_phone_yjfk.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_SJHM));
        layout_check_bug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the type and swaps the two checkbox icons so that only the chosen row
                // looks marked; the hint text changes to match.
                questionType = 1;
                iv_check_bug.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_marked_circle));
                iv_check_new.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
                et_content.setHint("请详细描述您遇到的问题，至少5个汉字");
            }
        });
        layout_check_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionType = 2;
                iv_check_bug.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
                iv_check_new.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_marked_circle));
                et_content.setHint("请详细描述您的建议或对新功能的意见，至少5个汉字");
            }
        });
        btn_submit = (Button) findViewById(R.id.btn_submit_yjfk);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this gate the request could be sent with fewer than five counted
                // characters; a failed check shows an error dialog instead.
                if (canSubmit) {
                    showFlag = 1;
                    showWaitingDialog("请稍等...");
                } else {
                    msgDialog.ShowErrDialog("输入至少5个汉字");
                }
            }
        });
    }


    @Override
    public void doTimeMethod() {
        if (showFlag == 1) {
            // Trimming only strips leading and trailing whitespace, and no such character falls in
            // the counted range, so the five-character check still holds for the sent V_YJNR.
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("V_JGBH",
                    Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
            params.put("V_LXDH", et_phone_yjfk.getText().toString().trim());
            params.put("V_YJNR", et_content.getText().toString().trim());
            // The int is sent as its decimal text, for example "2" for a suggestion.
            params.put("V_YJLX", questionType + "");
            // Sends the feedbackSubmit call to InventoryService and keeps the reply so that
            // doReturnMethod can read it.
            rest = SoapSend1.send("InventoryService", "feedbackSubmit",
                    params);
        }
    }


    @Override
    public void doReturnMethod() {
        if (showFlag == 1) {
            // "F0" in V_RESULT takes the success branch; any other value shows V_REMARK from the
            // same reply as the error message.
            if (rest.get("V_RESULT").equals("F0")) {
                cfDiaolg = new ConfirmDialog(context, "提示", "提交成功", false);
                cfDiaolg.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        // Clearing the text also fires afterTextChanged, which sets canSubmit back
                        // to false, so sending again needs at least five new counted characters.
                        et_content.setText("");
                    }
                });
                cfDiaolg.show();
            } else {
                msgDialog.ShowErrDialog((String) rest.get("V_REMARK"));
            }
        }
    }
}
