/*
 * Screen for viewing and editing account payout details: Alipay, WeChat, ID card, bank card
 * number, payee and issuing bank. On opening it sets showFlag to 1 and shows a waiting dialog.
 * doTimeMethod calls the CjService branch chosen by showFlag and stores the reply in rest, and
 * doReturnMethod reads rest under the same flag to fill the fields or show a result. Flag 2
 * submits the form and flag 3 looks up the bank for the card number. Separately, edits to the card
 * field start a delayed bankCheck on a background thread that fills in the bank name.
 */
package com.welvotec.yjdtzt.yyztlib.cj;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.IDCardUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ZhxxwhActivity extends BaseActivity {
    private TextView mTextTitle=null;
    private ImageButton mImgLeft=null;
    private EditText mEditZfb=null;
    private EditText mEditWx=null;
    private EditText mEditSfz=null;
    private EditText mEditYhzh=null;
    private EditText mEditSkr=null;
    private TextView mEditKhh=null;
    private ImageView mImgYhxxcx=null;
    private Button mBtnTj=null;
    /**
     * Set while a debounced bank lookup is running, so a second message 1 does not start another
     * one; beforeTextChanged clears it so any new edit can schedule a fresh lookup.
     */
    boolean isStart=false;
    // Looks up the bank name for the card number once typing has paused
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 arrives 1500 ms after the last edit, because every edit first removes the
            // pending one; typing 6222 and then 62220 within that window gives one lookup, for
            // 62220.
            if(msg.what==1&&!isStart){
                isStart=true;
                final String cardNum = mEditYhzh.getText().toString();
                new Thread(){
                    @Override
                    public void run(){
                        HashMap<String,String> params = new HashMap<String,String>();
                        params.put("V_CARDNUM", cardNum);
                        // Keeps this lookup's response local, for the Runnable below to read.
                        final HashMap<String,Object> result  = SoapSend1.send("CjService",
                                "bankCheck", params);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The result is applied only if the field still holds the number
                                // that was looked up, so an answer for text edited since then is
                                // dropped; isStart is reset on the UI thread in either case.
                                if (cardNum.equals(mEditYhzh.getText().toString()) && result.get("V_RESULT").equals("F0")) {
                                    ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) result.get("V_REMARK");
                                    HashMap<String, String> map = list.get(0);
                                    mEditKhh.setText(map.get("V_BANKNAME"));
                                }
                                isStart=false;
                            }
                        });
                    }
                }.start();
            }
        }

    };
    /**
     * Selects the branch that both doTimeMethod and doReturnMethod take: 1 loads the stored
     * account, 2 submits the form, 3 looks up the bank name; each caller sets it just before
     * showWaitingDialog.
     */
    private int showFlag=0;
    /**
     * Reply of the last doTimeMethod call, read by doReturnMethod under the same flag; V_RESULT
     * equal to F0 marks success, and V_REMARK holds a list of rows on success or message text
     * otherwise.
     */
    private HashMap<String,Object> rest=null;
    private HashMap<String,Object> rest1=null;
    @Override
    public int getContentLayoutID() {
        return R.layout.activity_zhxxwh;
    }

    @Override
    public void initView() {


        mTextTitle= (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("账户信息维护");

        mEditZfb=(EditText) findViewById(R.id.edit_zfb);
        mEditWx=(EditText) findViewById(R.id.edit_wx);
        mEditSfz=(EditText) findViewById(R.id.edit_sfz);
        mEditYhzh=(EditText) findViewById(R.id.edit_yhk);
        mEditYhzh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cancels the lookup scheduled by an earlier keystroke, so only the last pause in
                // typing triggers one.
                mHandler.removeMessages(1);
                isStart=false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The old bank name no longer matches the new number, so it is cleared at once and
                // refilled when the delayed lookup returns.
                mEditKhh.setText("");
                mHandler.sendEmptyMessageDelayed(1,1500);
            }
        });

        mEditSkr=(EditText) findViewById(R.id.edit_skr);
        mEditKhh=(TextView) findViewById(R.id.edit_khh);
        mImgYhxxcx=(ImageView) findViewById(R.id.img_yhxxcx);
        mImgYhxxcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty card number needs no lookup, so the bank name is just cleared.
                if(mEditYhzh.getText().toString().length()==0){
                    mEditKhh.setText("");
                    return;
                }
                showFlag=3;
                showWaitingDialog("正在查询开户行信息，请稍等...");
            }
        });

        mBtnTj=(Button) findViewById(R.id.kctj_button_tj);
        mImgLeft=(ImageButton) findViewById(R.id.ib_header_left);
        mImgLeft.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation on every back press, whether or not anything was edited;
                // only the leave button ends the activity.
                new MyAlertDialog(ZhxxwhActivity.this).setTitle("提示")
                        .setMessage("您未做任何操作，请确认是否离开")
                        .setNegativeButton("继续离开", new MyAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                                exitActivity();
                            }
                        }).setPositiveButton("留在本页", new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        mBtnTj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog msg = new MessageDialog(ZhxxwhActivity.this);
                // The four bank fields must be either all empty or all filled, while Alipay and
                // WeChat stay optional; a card number without a payee, for example, falls to the
                // error below.
                if(mEditSfz.getText().toString().length()==0&&mEditYhzh.getText().toString().length()==0&&mEditSkr.getText().toString().length()==0&&mEditKhh.getText().toString().length()==0||
                        mEditSfz.getText().toString().length()>0&&mEditYhzh.getText().toString().length()>0&&mEditSkr.getText().toString().length()>0&&mEditKhh.getText().toString().length()>0){
                }
                else{
                    msg.ShowErrDialog("输入完整的银行账户信息，包括身份证，银行账号，收款人，开户行");
                    return;
                }
                // The ID number is checked only when it is given, and IDCardUtil must answer
                // exactly YES.
                if(mEditSfz.getText().toString().length()>0&&!IDCardUtil.IDCardValidate(mEditSfz.getText().toString()).equals("YES")){
                    msg.ShowErrDialog("输入正确的身份证号码");
                    return;
                }
                showFlag=2;
                showWaitingDialog("正在提交数据，请稍等...");
            }
        });
        showFlag=1;
        showWaitingDialog("正在查询账户信息,请稍等...");
    }

    @Override
    public void doTimeMethod() {
        switch (showFlag){
            case 1:
                // The response goes into this.rest.
                HashMap<String,String> params1 = new HashMap<String,String>();
                // V_JGBH comes from the stored property KEY_ZQWDJGBH, the same key that is sent on
                // submit.
                params1.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                this.rest= SoapSend1.send("CjService",
                        "queryZhxx", params1);
                break;
            case 2:
                HashMap<String,String> params2 = new HashMap<String,String>();
                params2.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                params2.put("V_STANAME", mEditSkr.getText().toString());
                params2.put("V_PERSONINFOID", mEditSfz.getText().toString());
                params2.put("V_ALIPAYNUM", mEditZfb.getText().toString());
                params2.put("V_WECHATNUM", mEditWx.getText().toString());
                params2.put("V_CARDNUM", mEditYhzh.getText().toString());
                params2.put("V_CARDNAME", mEditKhh.getText().toString());
                // V_STATE is always sent as 1; the other values are the current field texts, empty
                // strings included.
                params2.put("V_STATE","1");
                this.rest= SoapSend1.send("CjService",
                        "setZhxx", params2);
                break;
            case 3:
                HashMap<String,String> params3 = new HashMap<String,String>();
                params3.put("V_CARDNUM", mEditYhzh.getText().toString());
                this.rest= SoapSend1.send("CjService",
                        "bankCheck", params3);
                break;
            default:
                break;
        }
    }

    @Override
    public void doReturnMethod() {
        switch (showFlag){
            case 1:
                // With F0 and at least one row, the first row fills every field; any other reply
                // leaves the form empty without a message.
                if(rest.get("V_RESULT").equals("F0")){
                    ArrayList<HashMap<String,String>> list = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    if(list.size()>0){
                        HashMap<String,String> map = list.get(0);
                        mEditZfb.setText(map.get("V_ALIPAYNUM"));
                        mEditWx.setText(map.get("V_WECHATNUM"));
                        mEditSfz.setText(map.get("V_PERSONINFOID"));
                        // Setting the card number fires the text watcher, which clears the bank
                        // name and schedules a lookup; the bank name is set after this line, so
                        // the stored value survives, though the lookup may replace it later.
                        mEditYhzh.setText(map.get("V_CARDNUM"));
                        mEditSkr.setText(map.get("V_STANAME"));
                        mEditKhh.setText(map.get("V_CARDNAME"));
                    }

                }
                break;
            case 2:
                MessageDialog msg = new MessageDialog(this);
                if(rest.get("V_RESULT").equals("F0")){
                    // On success the dialog callback ends the activity; on failure the server's
                    // V_REMARK text is shown and the form stays open.
                    msg.ShowErrDialog("提交成功", new MessageDialog.ShowDialogCallback() {
                        @Override
                        public void showDialog(MyAlertDialog dialog) {
                            exitActivity();
                        }
                    });
                }
                else{
                    msg.ShowErrDialog(rest.get("V_REMARK").toString());
                }
                break;
            case 3:
                MessageDialog msg1 = new MessageDialog(this);
                // Same bankCheck as the debounced lookup, but started by the button and showing an
                // error on failure; only the first row's V_BANKNAME is used.
                if(rest.get("V_RESULT").equals("F0")){
                    ArrayList<HashMap<String,String>> list = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    HashMap<String,String> map = list.get(0);
                    mEditKhh.setText(map.get("V_BANKNAME"));
                }
                else{
                    msg1.ShowErrDialog("输入正确的银行卡号");
                    mEditKhh.setText("");
                }
                break;
            default:
                break;
        }
    }
}
