/*
 * Edits or deletes one shelf entry that arrives through the Intent extras "hjlsh", "hjh" (a shelf
 * and layer code joined by "-") and "cyjs". initView fills the shelf, layer and max-count fields
 * and sets input limits. It also wires an on-demand barcode preview and the save and delete
 * buttons. Each button sets showFlag and then calls showWaitingDialog. doTimeMethod switches on
 * that flag to send updateHjgg or whhjgg through SoapSend1 into rest, and doReturnMethod reads
 * rest under the same flag. When the result is "F0", a confirm dialog sets RESULT_OK and finishes
 * the screen.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.HashMap;
import java.util.regex.Pattern;

//修改或删除货架
public class HjhBjActivity extends BaseActivity{
    private TextView mTextTitle = null;
    private Context context = null;
    public static final String ACTION_CONN_STATE = "action_connect_state";
    private EditText et_hjh,et_ch,et_max;
    private ImageView iv_code;
    private TextView tv_code,tv_create;
    private Bitmap bmp_code;
    private LinearLayout layout_2;
    private Button btn_save;
    private MessageDialog msgDialog;
    /**
     * codeTemp keeps the code exactly as received, so delete targets the original shelf and layer
     * even after the fields have been edited.
     */
    private String hjhTemp ,chTemp , codeTemp , cyjsTemp;
    private ConfirmDialog dialog ;
    /**
     * initView replaces this with the "hjlsh" extra, and Bundle.getString returns null for that
     * extra when it is missing.
     */
    private String hjlsh = "";
    private ConfirmDialog cfDialog;
    private ImageButton ib_delete;
    @Override
    public int getContentLayoutID() {
        return R.layout.activity_hjhbj;
    }
    private static final String REGEX_CODE = "^\\d{1,3}[-]\\d{1,3}$";

    /** 判断输入的货架号码是否满足规律 */
    public boolean isCanUseCode(String code) {
        // Pattern.matches needs the whole string to match, so callers pass the shelf and layer
        // joined with "-" exactly as typed.
        if (Pattern.matches(Constant.HJHREGEX_CODE, code)) {// 根据规则判断输入的字符串是否符合自己定义的规则
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void initView() {
        this.context = HjhBjActivity.this;
        msgDialog = new MessageDialog(HjhBjActivity.this);
        setLeftBtn();

        // The header's right button becomes delete; its click only sets flag 1, and the request
        // itself is built in doTimeMethod case 1.
        ib_delete = (ImageButton) findViewById(R.id.ib_header_right);
        ib_delete.setVisibility(View.VISIBLE);
        ib_delete.setImageDrawable(getResources().getDrawable(
                R.drawable.icon_delete));
        ib_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // showFlag = 1 删除货架
                showFlag = 1;
                showWaitingDialog("请稍等...");
            }
        });

        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("编辑货架");

        tv_code = (TextView) findViewById(R.id.tv_code_hjhbj);
        et_hjh = (EditText) findViewById(R.id.et_hjh_hjhbj);
        // A raw input type only chooses the keyboard, so the watcher tw still has to parse
        // whatever text arrives.
        et_hjh.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        et_ch = (EditText) findViewById(R.id.et_ch_hjhbj);
        et_ch.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        iv_code = (ImageView) findViewById(R.id.iv_code_hjhbj);
        tv_create = (TextView) findViewById(R.id.tv_create_hjhbj);
        layout_2 = (LinearLayout) findViewById(R.id.ll_createCode_hjhbj);
        et_max = (EditText) findViewById(R.id.et_max_hjhbj);

        // All three extras must be present and "hjh" must contain a "-", or the split indexing
        // below throws; for "12-3" the shelf field gets "12" and the layer field gets "3".
        hjlsh = getIntent().getExtras().getString("hjlsh");
        codeTemp = getIntent().getExtras().getString("hjh");
        et_hjh.setText(getIntent().getExtras().getString("hjh").split("-")[0]);
        et_hjh.setSelection(et_hjh.getText().toString().length());
        // tw is attached after setText, so the prefilled values are not rewritten by its
        // leading-zero and cap rules.
        et_hjh.addTextChangedListener(tw);

        et_ch.setText(getIntent().getExtras().getString("hjh").split("-")[1]);
        et_ch.setSelection(et_ch.getText().toString().length());
        et_ch.addTextChangedListener(tw);

        cyjsTemp = getIntent().getExtras().getString("cyjs");
        et_max.setText(cyjsTemp);
        et_max.setSelection(et_max.getText().toString().length());

        /** 监听ImageView的宽高 */
        iv_code.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    // Runs once after layout, because it removes itself first; it stores the
                    // ImageView size that sizes the barcode bitmap, and until then width and
                    // height stay 0.
                    public void onGlobalLayout() {
                        iv_code.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        width = iv_code.getWidth();
                        height = iv_code.getHeight();
                    }
                });

        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation uses the raw text while the barcode and label use trimmed text;
                // nothing is redrawn unless the joined code matches.
                if (isCanUseCode(et_hjh.getText().toString() + "-" + et_ch.getText().toString())){
                    bmp_code = JKUtil.creatBarcode(et_hjh.getText().toString().trim()+"-"+et_ch.getText().toString().trim(),width,height);
                    iv_code.setImageBitmap(bmp_code);
                    tv_code.setVisibility(View.VISIBLE);
                    tv_code.setTextColor(getResources().getColor(R.color.black));
                    tv_code.setText(et_hjh.getText().toString().trim()+"-"+et_ch.getText().toString().trim());
                    tv_create.setText("重新生成条码");
                    tv_create.setVisibility(View.GONE);
                }else {
                    msgDialog.ShowErrDialog("输入正确的货架号和层号");
                }
            }
        });

        et_max.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the count at 50 while typing, so "73" becomes "50"; setText re-enters this
                // watcher, but "50" passes and the loop stops. Empty text is skipped so that "" is
                // never parsed.
                if (et_max.getText().toString().length() != 0 && Integer.parseInt(et_max.getText().toString()) > 50) {
                    et_max.setText("50");
                    et_max.setSelection(et_max.getText().toString().length());
                }
            }
        });

        btn_save = (Button) findViewById(R.id.btn_save_hjhbj);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isCanUseCode(et_hjh.getText().toString() + "-" + et_ch.getText().toString())){
                    msgDialog.ShowErrDialog("输入正确的货架号和层号");
                }else {
                    // This check accepts 1 to 99, but the watcher above already clamps anything
                    // over 50, so in practice only 1 to 50 reaches the server; empty text or 0 is
                    // rejected.
                    if (JKUtil.isNotEmptyString(et_max.getText().toString())
                            && Integer.parseInt(et_max.getText().toString())>=1
                            && Integer.parseInt(et_max.getText().toString())<=99){
                        showFlag = 0;
                        showWaitingDialog("请稍等...");
                    }else {
                        msgDialog.ShowErrDialog("输入正确的最大存放数");
                    }
                }


            }
        });
    }

    TextWatcher tw= new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits made through s re-enter this watcher with the new text. For "0150", the
            // leading zero is dropped to give "150", the nested call caps that to "99", and this
            // call still parses the old input as 150 and writes "99" again. A single character,
            // including "0", is left alone.
            String input = s.toString();
            if(input != null && input.length() >1){
                if(input.startsWith("0")){
                    s.replace(0,s.length(),input.substring(1));
                }
                if(Integer.parseInt(input) > 99){
                    s.replace(0,s.length(),"99");
                }
            }
        }
    };

    private int width = 0;
    private int height = 0;
    /**
     * Holds the response of the last SoapSend1 call, with V_RESULT and V_REMARK keys; doTimeMethod
     * writes it and doReturnMethod reads it.
     */
    private HashMap<String, Object> rest = null;
    @Override
    public void doTimeMethod() {
        switch (showFlag) {
            case 0:
                HashMap<String, String> map = new HashMap<>();
                // Update sends the edited, trimmed shelf and layer together with the row serial
                // hjlsh; the max count is sent untrimmed.
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_LSH",hjlsh);
                map.put("V_HJH",et_hjh.getText().toString().trim());
                map.put("V_CH",et_ch.getText().toString().trim());
                map.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
                map.put("N_CYJS",et_max.getText().toString());

                rest = SoapSend1.send("PostService", "updateHjgg", map);
                break;
            case 1:
                map = new HashMap<>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                // Delete identifies the shelf from codeTemp, the code as the screen opened with
                // it, not from the edited fields, and it sends a fixed "2" in C_CZBZ.
                map.put("V_HJH",codeTemp.split("-")[0]);
                map.put("V_CH",codeTemp.split("-")[1]);
                map.put("N_CYJS",et_max.getText().toString());
                map.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
                map.put("C_CZBZ","2");

                rest = SoapSend1.send("PostService", "whhjgg", map);
                break;
        }

    }

    @Override
    public void doReturnMethod() {
        switch (showFlag){
            case 0:
                // Any V_RESULT other than "F0" shows V_REMARK as the error and leaves the screen
                // open for another try.
                if (!rest.get("V_RESULT").equals("F0")) {
                    msgDialog.ShowErrDialog((String) rest.get("V_REMARK"));
                    return;
                }
                dialog = new ConfirmDialog(this, "提示", "修改成功", false);
                dialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        // RESULT_OK lets HjhGlActivity's onActivityResult reload its list when
                        // that screen started this one for a result.
                        setResult(RESULT_OK);
                        dialog.dismiss();
                        finish();

                    }
                });
                dialog.show();
                break;
            case 1:
                if (!rest.get("V_RESULT").equals("F0")) {
                    msgDialog.ShowErrDialog((String) rest.get("V_REMARK"));
                    return;
                }
                dialog = new ConfirmDialog(this, "提示", "删除成功", false);
                dialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        setResult(RESULT_OK);
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
                break;

            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
