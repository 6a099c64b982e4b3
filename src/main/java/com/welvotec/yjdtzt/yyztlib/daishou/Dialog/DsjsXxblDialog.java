/*
 * Shows a form dialog where the user fills in a recipient name and phone number, by typing or by
 * iFlytek voice dictation, and hands the result to a caller callback. The constructor creates the
 * speech utility and recognizer and then builds every view in initView, so all setters and show()
 * depend on that order. The phone number has two modes kept in phoneType: 0 shows a fixed prefix
 * and suffix around an editable middle, and 1 shows a single full field. setSjrdh picks the mode
 * from its input, and the switch icon toggles it. Typing a complete-looking number passes it to
 * OnNewPhoneCallback, and showOrCloseNewuser then reveals or hides a tap-to-dial row.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.JsonParser;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DsjsXxblDialog {

    private Context mContext = null;

    private EditText mEditSjrxm = null;
    private EditText mEditSjrdh = null;
    private MyAlertDialog mAlertDialog = null;

    private RelativeLayout layout_phone;
    private LinearLayout layout_newPhone;
    private TextView tv_yjhm;
    private TextView tv_phone1;
    private TextView tv_phone3;
    private EditText et_phone2;
    private ImageView iv_call;
    private ImageView iv_changePhoneType;
    private ImageView iv_ocr;
    private ImageView iv_username;
    private ImageView iv_phone;
    private ImageView iv_mic;
    private ImageView iv_mic_xm;
    private XxblCallback mXxblCallback = null;
    private XxblCallbackQx mXxblCallbackQx = null;
    /**
     * Phone input mode: 0 is split mode (prefix, editable middle, suffix) and 1 is full-field mode
     * in mEditSjrdh. Only these two values are ever assigned, and the dial and confirm handlers
     * treat them as the only cases.
     */
    private int phoneType = 0;

    private OnNewPhoneCallback mOnNewPhoneCallback;
    private OcrCallback mOcrCallback;
    private boolean hasGetAucio = false;

    /**
     * The speech utility is created before createRecognizer, and initView runs last. mInitListener
     * is a field initializer, so it already exists when it is passed here.
     */
    public DsjsXxblDialog(Context context){
        mContext = context;
        SpeechUtility.createUtility(mContext.getApplicationContext(), "appid=YOUR_IFLYTEK_APPID");
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        initView();
    }

    public void setmOnNewPhoneCallback(OnNewPhoneCallback onNewPhoneCallback) {
        mOnNewPhoneCallback = onNewPhoneCallback;
    }

    public void setHasGetAuiod(boolean hasGetAuiod) {
        hasGetAucio = hasGetAuiod;
    }

    private void initView(){

        View view = View.inflate(mContext, R.layout.dialog_dsjs_xxbl, null);
        mEditSjrxm = (EditText) view.findViewById(R.id.edit_yjzq_sjrxm);
        mEditSjrdh = (EditText) view.findViewById(R.id.edit_yjzq_sjrdh);
        mEditSjrdh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Full-field mode only: once the text has at least 11 characters and the trimmed text
            // is all digits, the number goes to onCheck, so '13800001111' triggers a check.
            // Shorter text, text with non-digits, or any text in split mode hides the dial row
            // instead.
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() >= 11 && TextUtils.isDigitsOnly(editable.toString().trim()) && phoneType !=0){
                    if(mOnNewPhoneCallback!=null)
                    {
                        mOnNewPhoneCallback.onCheck(editable.toString());
                    }
                }else{
                    layout_newPhone.setVisibility(View.GONE);
                }
            }
        });
        iv_ocr = (ImageView) view.findViewById(R.id.iv_dialog_dsjs_xxbl_sjrdh_ocr);
        iv_ocr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOcrCallback != null){
                    mOcrCallback.onClick();
                }
            }
        });
        layout_newPhone = (LinearLayout) view.findViewById(R.id.ll_dialog_dsjs_newuser);
        layout_newPhone.setVisibility(View.GONE);
        tv_yjhm = (TextView) view.findViewById(R.id.tv_dialog_dsjs_yjhm);
        iv_call = (ImageView) view.findViewById(R.id.iv_dialog_dsjs_call);
        // Builds the number from the active mode and opens the dialer with it prefilled through
        // ACTION_DIAL. In split mode the three visible parts are joined, e.g. '138' + '1234' +
        // '5678'.
        layout_newPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuilder sb = new StringBuilder();
                if(phoneType == 1 ){
                    sb.append(mEditSjrdh.getText().toString().trim());
                }else if(phoneType == 0){
                    sb.append(tv_phone1.getText().toString()+et_phone2.getText().toString().trim()+tv_phone3.getText().toString());
                }
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + sb.toString()));
                mContext.startActivity(intent);
            }
        });
        // Progress dialog shown while listening. It cannot be cancelled by the user, so only
        // onResult, onError or a failed or null recognizer in start() close it.
        dialog = new Dialog(mContext, R.style.dialog_style);
        dialog.setContentView(R.layout.activity_audio);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        tv_phone1 = (TextView) view.findViewById(R.id.tv_phonebegin_dsjs);
        tv_phone3 = (TextView) view.findViewById(R.id.tv_phoneend_dsjs);
        et_phone2 = (EditText) view.findViewById(R.id.et_phonemiddle_dsjs);
        et_phone2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // The middle part counts as complete at four characters, and the joined prefix, middle
            // and suffix are then sent to onCheck. This watcher does not look at phoneType.
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>=4){
                    if(mOnNewPhoneCallback!=null){
                        mOnNewPhoneCallback.onCheck(tv_phone1.getText().toString()+ editable.toString()+tv_phone3.getText().toString());
                    }
                }else{
                    layout_newPhone.setVisibility(View.GONE);
                }
            }
        });
        layout_phone = (RelativeLayout) view.findViewById(R.id.ll_phone_dsjs);
        iv_changePhoneType = (ImageView) view.findViewById(R.id.iv_delete_phone_dsjs);
        // Toggles between the two phone modes by swapping which views are visible. The text in
        // each mode's fields is left as it is, so switching back shows the earlier value again.
        iv_changePhoneType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(phoneType == 0){
                    phoneType = 1;
                    mEditSjrdh.setVisibility(View.VISIBLE);
                    mEditSjrdh.setFocusable(true);
                    mEditSjrdh.requestFocus();
                    mEditSjrdh.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                    layout_phone.setVisibility(View.GONE);
                }else{
                    phoneType = 0;
                    mEditSjrdh.setVisibility(View.GONE);
                    layout_phone.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_username = (ImageView) view.findViewById(R.id.iv_dialog_dsjs_xxbl_sjrxm);
        iv_phone = (ImageView) view.findViewById(R.id.iv_dialog_dsjs_xxbl_sjrdh);
        // Shows the listening dialog before start(), because start() and the recognizer callbacks
        // are what dismiss it. micType tells onResult which field receives the text.
        iv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                micType = 0;
                start();

            }
        });
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                micType = 1;
                start();
            }
        });
        // The negative-button slot carries the confirm action and the positive slot carries the
        // cancel action. Confirm closes the dialog only when the number passes the length check.
        mAlertDialog =new MyAlertDialog(mContext).setTitle(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_title))
                .setView(view)
                .setNegativeButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_queren), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // The length check reads mEditSjrdh in full-field mode and the three
                        // joined visible parts in split mode. The dialog stays open when the
                        // check fails.
                        if((phoneType == 0 ? tv_phone1.getText().toString()+ et_phone2.getText().toString().trim()+tv_phone3.getText().toString() : mEditSjrdh.getText().toString().trim()).length()<11){
                            new MessageDialog(mContext).ShowErrDialog("手机号码输入不正确");
                        }else{
                            dialog.dismiss();
                            if(mXxblCallback != null){
                                // Split mode reports the joined visible parts, not mEditSjrdh,
                                // even though setSjrdh also filled mEditSjrdh from the raw input.
                                if(phoneType == 0){
                                    mXxblCallback.XxblEndDialog(mEditSjrxm.getText().toString().trim(),tv_phone1.getText().toString()+ et_phone2.getText().toString().trim()+tv_phone3.getText().toString());
                                }else{
                                    mXxblCallback.XxblEndDialog(mEditSjrxm.getText().toString().trim(),mEditSjrdh.getText().toString().trim());
                                }
                            }
                        }
                    }
                }).setPositiveButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_quxiao), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // The cancel callback runs before the dialog is dismissed.
                        if(mXxblCallbackQx != null){
                            mXxblCallbackQx.XxblEndDialogQx();
                        }
                        dialog.dismiss();
                    }
                }).create();
        mAlertDialog.setCancel(false);
    }

    public void setOcrCallback(OcrCallback ocrCallback) {
        mOcrCallback = ocrCallback;
    }

    /**
     * Only makes the OCR icon visible. Its clicks reach mOcrCallback, so without setOcrCallback
     * the tap does nothing.
     */
    public void showOcr(){
        iv_ocr.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the tap-to-dial row for true and hides it for false. The text watchers hide it again
     * whenever the number becomes too short.
     */
    public void showOrCloseNewuser(boolean flag){
        if(flag){
            layout_newPhone.setVisibility(View.VISIBLE);
        }else{
            layout_newPhone.setVisibility(View.GONE);
        }
    }
    public void dismiss(){
        mAlertDialog.dismiss();
    }
    private Dialog dialog;
    private boolean cyclic=false;
    private SpeechRecognizer mIat;
    /**
     * LinkedHashMap keeps segments in arrival order, so concatenating the values rebuilds the
     * dictated text. A repeated sn replaces its earlier entry in place.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private int micType = 0;//0-点击姓名图标；1-点击电话图标
    private int ret = 0; // 函数调用返回值
    /**
     * Clears segments from the previous session, then starts listening with mRecognizerListener. A
     * non-zero return from startListening, or a recognizer that could not be created, shows a
     * toast and closes the listening dialog opened by the icon click.
     */
    public void start() {
        if (null != mIat) {
            mIat.setParameter("nunum",""+micType);
            mIatResults.clear();
            //开始识别，并设置监听器
            ret = mIat.startListening(mRecognizerListener);

            if (ret != 0) {
                Toast.makeText(mContext, "听写失败,错误码：" + ret, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        } else {
            Toast.makeText(mContext, "调用语音功能失败", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }

    }
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Initialisation failure is only reported with a toast. start() still runs later and
            // reports any error code from startListening.
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(mContext, "语音初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private boolean checkEditText()
    {

        if(mEditSjrxm.getText().toString().trim().length() == 0)
        {
            return false;
        }
        if(mEditSjrdh.getText().toString().trim().length() == 0)
        {
            return false;
        }
        return true;
    }

    public void setYjhm(String yjhm){
        tv_yjhm.setText(yjhm);
    }

    /**
     * An empty name is shown as '-', so the name field does not read blank after being set.
     */
    public void setSjrxm(String sjrxm){
        mEditSjrxm.setText(sjrxm);
        if(mEditSjrxm.getText().toString().length() == 0){
            mEditSjrxm.setText("-");
        }
        hasGetAucio = false;
    }

    /**
     * A value containing '$' selects split mode and is cut at fixed indexes of the raw string:
     * characters 0–2 become the prefix, 3–6 the middle and 7–10 the suffix, so it needs at least
     * 11 characters or substring throws. For example, '138****5678$' gives prefix '138', suffix
     * '5678' and an empty middle because the middle holds '*', while mEditSjrdh gets
     * '138****5678'. Any other value, including null, selects full-field mode.
     */
    public void setSjrdh(String sjrdh){
        if(sjrdh != null && sjrdh.contains("$")){
            phoneType = 0;
            tv_phone1.setText(sjrdh.substring(0,3));
            layout_phone.setVisibility(View.VISIBLE);
            mEditSjrdh.setText(sjrdh.replace("$",""));
            mEditSjrdh.setVisibility(View.GONE);
            tv_phone3.setText(sjrdh.substring(7,11));
            et_phone2.setFocusable(true);
            if(sjrdh.substring(3,7).contains("*")){
                et_phone2.setText("");
            }else{
                et_phone2.setText(sjrdh.substring(3,7));
            }
            et_phone2.requestFocus();
            et_phone2.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }else{
            phoneType = 1;
            mEditSjrdh.setText(sjrdh);
            mEditSjrdh.setVisibility(View.VISIBLE);
            mEditSjrdh.setFocusable(true);
            layout_phone.setVisibility(View.GONE);
            mEditSjrdh.requestFocus();
            mEditSjrdh.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Puts the cursor at the end of mEditSjrdh in both modes.
        mEditSjrdh.setSelection(mEditSjrdh.getText().toString().length());
        hasGetAucio = false;
    }
    public void show()
    {
        mAlertDialog.show();
    }


    public void setCallback(XxblCallback xxblCallback)
    {
        mXxblCallback = xxblCallback;
    }
    public void setCallbackQx(XxblCallbackQx xxblCallbackQx)
    {
        mXxblCallbackQx = xxblCallbackQx;
    }
    /**
     * 信息补录确定事件监听接口
     * */
    public interface XxblCallback
    {
        /**
         * Receives the trimmed name and the phone number from the active mode. Its only call comes
         * after the 11-character check passes, and the name may be empty.
         */
        void XxblEndDialog(String sjrxm, String sjrdh);
    }
    public interface XxblCallbackQx
    {
        void XxblEndDialogQx();
    }
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onError(SpeechError error) {
            // Closing the listening dialog here lets the user retry from the icons after a
            // recognition error.
            dialog.dismiss();
            Toast.makeText(mContext,  "语音识别错误，错误码：" + error.getPlainDescription(true), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            // If the result JSON cannot be parsed, sn stays null and the text is stored under a
            // null key, which a LinkedHashMap accepts.
            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String text = JsonParser.parseIatResult(results.getResultString());

            mIatResults.put(sn, text.trim());

            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }

            // Every result, final or not, closes the listening dialog and overwrites the target
            // field with all text gathered so far, with spaces and '。' removed. For example,
            // segments '138 0000' and '1111。' become '13800001111'.
            dialog.dismiss();
            if(micType == 0) {
                mEditSjrxm.setText(resultBuffer.toString().replace(" ","").replace("。",""));
                mEditSjrxm.setSelection(mEditSjrxm.getText().toString().length());

            }else{
                // Phone results always go to mEditSjrdh, so its watcher then runs the full-field
                // check on the dictated number.
                mEditSjrdh.setText(resultBuffer.toString().replace(" ","").replace("。",""));
                mEditSjrdh.setSelection(mEditSjrdh.getText().toString().length());

            }

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    public interface OcrCallback{
        /**
         * Called when the OCR icon is tapped. The icon itself is made visible with showOcr.
         */
        void onClick();
    }
    public interface OnNewPhoneCallback{
        /**
         * Receives a candidate number from the full-field watcher or the split-mode watcher.
         * showOrCloseNewuser can then reveal or hide the dial row.
         */
        void onCheck(String new_phone);
    }
}
