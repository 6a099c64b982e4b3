/*
 * Runs a batch sign-off screen for a parcel list. A list number is typed or scanned, checked with
 * one service call, and then its parcels and its total, pending and error counts are loaded; the
 * whole list can then be submitted in one call. Each network step stores a code in showFlag,
 * mostly through mHandler, and opens the waiting dialog. doTimeMethod makes the matching
 * PostService call for that code, and doReturnMethod reads the same showFlag to update the screen
 * from restStr or rest. The screen also loads and sets the shelf and layer used for storage,
 * chosen on a wheel picker or from a scanned code, and PlqsAdapter shows the loaded Plqs rows with
 * recipient details that can be masked per row.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyEditText;
import com.welvotec.yjdtzt.yyztlib.common.view.WheelView;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dsjs;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Plqs;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlqsActivity extends BaseActivity {
    private ImageView iv_back;
    private ImageView iv_option;
    private ImageView iv_scan;
    private Context context;
    private LinearLayout layout_sendmsg;
    private LinearLayout layout_plqs;
    /**
     * Parcels copied from mList after a successful batch submit; they are handed to
     * MsgSendActivity and marked as sent when it returns.
     */
    private List<Dsjs> mListMsg;

    private LinearLayout layout_hjh;
    private ImageView iv_hjh;
    private TextView tv_hjh;
    private ImageView iv_scan_hjh;
    private ImageView mImgSearch = null;               //查询按钮
    private TextView mTextZs     = null;
    private TextView mTextDqss   = null;
    private TextView mTextBls    = null;
    private MyEditText mEditQdh           = null;              //清单号
    private ListView mListView            = null;

    private LinearLayout mLinBls = null;

    /**
     * Query flag taken from the CXBZ field of the list query response and passed unchanged to
     * PlqsBlActivity.
     */
    private String CXBZ = "";  //查询标志
    /**
     * Set to true only by a list query that reports no error records; the batch button refuses to
     * submit while it is false, and clearListview resets it.
     */
    private boolean canSubmit = false;

    Dialog bottomDialog = null;
    WheelView mWheelViewHj = null;
    WheelView mWheelViewCj = null;

    /**
     * V_HHGZ holds the shelf rule from getHHGZ, where "1" means system assignment; V_HJH and V_CH
     * hold the shelf and layer sent with setHjhAndCh; V_QDH holds the list number used by every
     * list query and by the submit.
     */
    String V_HHGZ = "";
    String V_HJH = "";
    String V_CH = "";
    String V_QDH = "";

    /**
     * Turns each request code into a pending background call: the code is stored in showFlag
     * before the waiting dialog opens, so doTimeMethod and doReturnMethod pick the branch for that
     * request. Codes other than 1, 2, 3, 7 and 9 are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Code 1 loads the parcels and counts for V_QDH. It is sent only after the code 3
            // check passes or its prompt is confirmed, or after a successful return from the error
            // screen.
            if(msg.what == 1){     //查询

                showFlag = msg.what;
                showWaitingDialog("正在查询数据，请稍等...");
            }

            if(msg.what == 9){     // 货架挂载情况

                showFlag = msg.what;
                showWaitingDialog("正在查询数据，请稍等...");
            }

            if(msg.what == 7){     // 设置货架号办理关系

                showFlag = msg.what;
                showWaitingDialog("正在设置货号规则，请稍等...");
            }

            // Code 2 submits the whole list; the submit button sends it only when mList is
            // non-empty and canSubmit is true.
            if(msg.what == 2){     //提交批量签收

                showFlag = msg.what;
                showWaitingDialog("正在提交批量签收信息，请稍等...");
            }
            // Code 3 checks V_QDH first, and its result decides whether code 1 follows.
            if(msg.what == 3){     //查询清单号信息
                showFlag = msg.what;
                showWaitingDialog("正在查询数据，请稍等...");
            }
        }
    };


    private List<Plqs> mList = null;
    private PlqsAdapter mAdapter = null;
    /**
     * restStr receives the raw JSON text of the queryQDH call, while rest receives the map
     * returned by the other calls; doReturnMethod reads whichever one the current showFlag filled.
     */
    String restStr = "";
    int showFlag = 0;
    private HashMap<String,Object> rest = null;// 接口返回结果，含V_RESULT和V_REMARK
    /**
     * Raw ERRORLIST value from the last list query, handed to PlqsBlActivity when the error count
     * is tapped.
     */
    String blstr = "";


    @Override
    public int getContentLayoutID() {
        return R.layout.activity_plqs;
    }

    @Override
    public void initView() {
        context = this;
        iv_back = (ImageView) findViewById(R.id.iv_back_plqs);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_option = (ImageView) findViewById(R.id.iv_option_plqs);
        iv_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HjgzActivity.class);
                intent.putExtra("V_HJH", V_HJH);
                intent.putExtra("V_CH", V_CH);
                // Request code 1. On return, the shelf setting is always reloaded, whatever the
                // result code.
                startActivityForResult(intent, 1);
            }
        });

        mListView = (ListView) findViewById(R.id.lv_dsjs);

        iv_scan = (ImageView) findViewById(R.id.iv_scan_plqs);
        iv_scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getSoftScan();
            }
        });

        mTextZs       = (TextView) findViewById(R.id.kctj_text_dszcj);
        mTextDqss     = (TextView) findViewById(R.id.kctj_text_dtzcj);

        mTextBls      = (TextView) findViewById(R.id.kctj_text_djzcj);
        mEditQdh       = (MyEditText) findViewById(R.id.edit_dsjs_yjhm);
        // The Enter key accepts only digit-only input as a list number. An empty value shows an
        // error before the digit check runs.
        mEditQdh.setOnEnterKeyClickListener(new MyEditText.OnEnterKeyClickListener() {
            @Override
            public void onclik(String value) {
                if(value.length() == 0) {
                    new MessageDialog(PlqsActivity.this).ShowErrDialog("输入邮件号码/清单号");
                    return;
                }
                if(value.length() >= 0 && TextUtils.isDigitsOnly(value)){
                    hideKeyboard();
                    V_QDH = value;
                    mHandler.sendEmptyMessage(3);
                } else {
                    new MessageDialog(PlqsActivity.this).ShowErrDialog("清单号输入不正确，请重新输入");
                }
            }
        });
        mImgSearch    = (ImageView) findViewById(R.id.img_dsjs_scan);
        // The search icon passes any non-empty text as the list number, without the digit check
        // that the Enter key applies.
        mImgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String yjhm = mEditQdh.getText().toString();
                if (yjhm.length() == 0){
                    new MessageDialog(PlqsActivity.this).ShowErrDialog("输入邮件号码/清单号");
                    return;
                }

                hideKeyboard();
                V_QDH = yjhm;
                mHandler.sendEmptyMessage(3);
            }
        });

        mLinBls = (LinearLayout) findViewById(R.id.lin_bls);
        mLinBls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count shows "--" after clearListview and "0" when nothing needs fixing. Only
                // a real positive count opens the error screen, with request code 0, so that a
                // successful return reloads the list.
                if(!mTextBls.getText().toString().equals("0") && !mTextBls.getText().toString().equals("--")){
                    Intent intent = new Intent(PlqsActivity.this, PlqsBlActivity.class);
                    intent.putExtra("V_BLS", blstr);
                    intent.putExtra("CXBZ", CXBZ);
                    startActivityForResult(intent, 0);
                }
            }
        });

        /**
         * 发送短信
         */
        layout_sendmsg = (LinearLayout) findViewById(R.id.ll_sendmsg_plqs);
        // Opens the SMS screen for the parcels in mListMsg with request code 4; the layout is set
        // to GONE right after this listener is attached.
        layout_sendmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListMsg.size() == 0) {
                    Toast.makeText(context, "没有待发送短信邮件", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, MsgSendActivity.class);
                    intent.putExtra("data", (Serializable) mListMsg);
                    startActivityForResult(intent, 4);
                }
            }
        });
        layout_sendmsg.setVisibility(View.GONE);


        /**
         * 批量签收
         */
        layout_plqs = (LinearLayout) findViewById(R.id.ll_plqs_plqs);
        layout_plqs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty mList shows the empty-list error. A loaded list that still has
                // error records shows the still-to-fix error instead of submitting.
                if (mList != null && mList.size() != 0) {

                    if (canSubmit) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        new MessageDialog(PlqsActivity.this).ShowErrDialog("还有待补录信息");
                    }
                } else {
                    new MessageDialog(PlqsActivity.this).ShowErrDialog("待签收信息为空，请重新查询");
                }
            }
        });

        /**
         * 货号规则
         */
        layout_hjh = (LinearLayout) findViewById(R.id.ll_hjh_plqs); //货号办理
        layout_hjh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSsdqDialog();
            }
        });
        iv_scan_hjh = (ImageView) findViewById(R.id.iv_scan_hjh_plqs);
        iv_scan_hjh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanned shelf code comes back through request code 9 in onActivityResult.
                Intent intent = new Intent(context, CaptureActivity.class);
                startActivityForResult(intent, 9);
            }
        });

        iv_hjh = (ImageView) findViewById(R.id.iv_hjh_plqs);
        tv_hjh = (TextView) findViewById(R.id.tv_hjh_plqs);


        // Created here so the SMS button and the submit result can use the list before any submit
        // has run.
        mListMsg = new ArrayList<Dsjs>();


        /**
         * 查询货件挂载情况
         */
        mHandler.sendEmptyMessage(9);


    }


    /**
     * Builds a bottom sheet with two wheels, each holding "1" to "99". Confirming stores the
     * chosen shelf and layer and requests code 7 to save them.
     */
    private void showSsdqDialog(){
        bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.pick_hjh,null);
        mWheelViewHj = contentView.findViewById(R.id.wv_hj);
        mWheelViewCj = contentView.findViewById(R.id.wv_cj);
        contentView.findViewById(R.id.tv_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_queren).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                // The values are strings such as "12" and "3", which are later shown together as
                // "12-3".
                V_HJH = mWheelViewHj.getSeletedItem();
                V_CH = mWheelViewCj.getSeletedItem();
                mHandler.sendEmptyMessage(7);
            }
        });

        ArrayList<String> data = new ArrayList<>();
        for(int i = 1; i <= 99; i++){
            data.add(""+i);
        }
        mWheelViewHj.setItems(data);
        mWheelViewCj.setItems(data);

        bottomDialog.setContentView(contentView);
        // The back key and outside touches cannot close the sheet; only the cancel and confirm
        // buttons do.
        bottomDialog.setCancelable(false);
        bottomDialog.setCanceledOnTouchOutside(false);
        // Layout params are read after setContentView because the view was inflated without a
        // parent and so had none before. The width is set to the screen width so the sheet spans
        // the display.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.show();
    }

    /**
     * Returns whether the whole code matches Constant.HJHREGEX_CODE; Pattern.matches needs a full
     * match, not a match of one part.
     */
    public boolean isCanUseCode(String code){    //判断是否为可用的货架号
        boolean b = Pattern.matches(Constant.HJHREGEX_CODE, code);
        if(b){
            return true;
        }else{
            return false;
        }
    }

    /**
     * When shelf scanning is not switched off by the SCANHJH setting and the code matches the
     * shelf pattern, the code is split into shelf and layer and saved at once with code 7.
     * Otherwise a digit-only string is treated as a list number and checked with code 3. Returns
     * true when the scan was used.
     */
    @Override
    protected boolean callbackScan(String str) {
        if(!Constant.myYyztPubProperty.getValue(Constant.SCANHJH).equals("false")) {
            if (isCanUseCode(str)){
                // Only the first two parts are read, so "5-2" sets shelf "5" and layer "2". This
                // relies on the pattern accepting only codes that contain a "-".
                String[] hhgz = str.split("-");

                V_HJH = hhgz[0];
                V_CH = hhgz[1];

                // Sets showFlag and opens the waiting dialog directly, without passing through
                // mHandler's message queue.
                showFlag = 7;
                showWaitingDialog("请稍等...");
                return true;
            }
        }
        if(str.length() >= 0 && TextUtils.isDigitsOnly(str)){
            V_QDH = str;
            mHandler.sendEmptyMessage(3);
            return true;
        } else {
            Toast.makeText(context, "输入正确的清单号", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 is the error screen, 1 the shelf rule screen, 4 the SMS screen and 9
        // the shelf scanner.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    mHandler.sendEmptyMessage(1);
                }
                break;

            case 1:
                mHandler.sendEmptyMessage(9);
                break;
            case 4://发送短信回调
                if (resultCode == RESULT_OK) {
                    // The SMS screen returns sent parcel ids joined by commas. For example,
                    // "101,205" marks every mListMsg entry whose yjid is 101 or 205 as sent; ids
                    // that are not in the list are ignored.
                    String[] sendId = data.getExtras().getString("data").split(",");
                    for (int i = 0; i < mListMsg.size(); i++) {
                        for (int j = 0; j < sendId.length; j++) {
                            if (mListMsg.get(i).getYjid().equals(sendId[j])){
                                mListMsg.get(i).setSendMsg(true);
                            }
                        }
                    }
                }
                break;
            case 9:
                if (resultCode == RESULT_OK) {
                    // Uses the same shelf check and split as callbackScan, but without the SCANHJH
                    // switch.
                    if(isCanUseCode(data.getExtras().getString("SCANSTRING"))){
                        String[] hhgz = data.getExtras().getString("SCANSTRING").split("-");

                        V_HJH = hhgz[0];
                        V_CH = hhgz[1];

                        showFlag = 7;
                        showWaitingDialog("请稍等...");
                    } else {
                        Toast.makeText(context, "输入正确的货架号", Toast.LENGTH_SHORT).show();
                    }

                }
            default:
                break;
        }
    }

    @Override
    public void doTimeMethod() {
        switch (showFlag) {
            case 1:  //查询数据
            {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param.put("QDH",V_QDH);
                restStr = SoapSend1.sendByStr("PostService", "queryQDH", param);
            }
            break;
            case 2: //提交批量签收信息
            {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param.put("QDH", V_QDH);
                // Also sends the stored SMS sending mode and the operator id along with the list
                // number.
                param.put("C_DXFSBZ", Constant.myYyztPubProperty.getValue(Constant.DXFSFS));
                param.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));

                rest = SoapSend1.send("PostService", "plqsInpost", param);
            }
            break;
            case 3: {  //查询获取清单号的信息
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param.put("QDH", V_QDH);

                rest = SoapSend1.sendNew("PostService", "queryQDHNew", param);
            }
            break;
            case 9:  //货架挂载情况
            {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("V_JGBH",
                        Constant.myYyztPubProperty
                                .getValue(Constant.KEY_ZQWDJGBH));
                param.put("V_ACCOUNT",
                        Constant.myYyztPubProperty
                                .getValue(Constant.KEY_SUBACCOUNT));

                rest = SoapSend1.send("PostService", "getHHGZ", param);
            }
            break;
            case 7: // 设置货号规则
            {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("V_JGBH",
                        Constant.myYyztPubProperty
                                .getValue(Constant.KEY_ZQWDJGBH));
                // This always sends rule "2". doReturnMethod's code 9 branch shows any rule other
                // than "1" as shelf and layer.
                V_HHGZ = "2";
                param.put("V_HHGZ", V_HHGZ);
                param.put("V_HJH", V_HJH);
                param.put("V_CH", V_CH);
                param.put("V_ACCOUNT",
                        Constant.myYyztPubProperty
                                .getValue(Constant.KEY_SUBACCOUNT));
                rest = SoapSend1.send("PostService", "setHjhAndCh", param);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void doReturnMethod() {
        MessageDialog daishouDialog = new MessageDialog(this);
        switch (showFlag) {
            case 1:
            {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(restStr);
                    Log.d("HELLO", "jsonObject=" + jsonObject.toString());
                    // Any result other than "F0" shows V_REMARK as the error and resets the list
                    // and counts.
                    if (!jsonObject.getString("V_RESULT").equals("F0")) {
                        daishouDialog.ShowErrDialog(jsonObject.getString("V_REMARK"));
                        clearListview();
                    } else {
                        // The success payload is nested: V_REMARK holds JSON text whose own
                        // V_REMARK holds the list object with ZCLIST (rows and results), CXBZ,
                        // ERRORLIST, ERRORCOUNT and ZCCOUNT.
                        JSONObject tempobject = new JSONObject(jsonObject.getString("V_REMARK"));

                        JSONObject  listobject = new JSONObject(tempobject.getString("V_REMARK"));
                        Log.d("HELLO", "listObject=" + listobject.toString());
                        JSONObject hJsonObject = new JSONObject(listobject.getString("ZCLIST"));
                        JSONArray jsonArray = hJsonObject.getJSONArray("rows");
                        CXBZ = listobject.getString("CXBZ");
                        // A non-empty result replaces mList and the adapter with new ones. An
                        // empty result clears the existing list in place and keeps the old
                        // adapter.
                        if (jsonArray.length() > 0) {
                            mList = new ArrayList<Plqs>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                Plqs plqs = new Plqs();

                                plqs.setWlgsid(object.getString("WLID"));    // 物流公司id
                                plqs.setWlgsmc(object.getString("TMP3"));    // 物流公司名称
                                plqs.setYjhm(object.getString("YJHM"));    // 邮件号码
                                plqs.setYjid(object.getString("LSH"));         // 邮件id
                                plqs.setSjrxm(object.getString("XM"));      // 收件人姓名
                                plqs.setSjrdh(object.getString("PHONE"));
                                plqs.setRksj(object.getString("RKSJ"));
                                mList.add(plqs);

                            }
                            mAdapter = new PlqsAdapter(PlqsActivity.this, mList);
                            mListView.setAdapter(mAdapter);
                        } else {
                            if (mList != null && mList.size() != 0) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        blstr = listobject.getString("ERRORLIST");
                        String dqss = listobject.getJSONObject("ZCLIST").getString("results");
                        String bls = listobject.getString("ERRORCOUNT");
                        String zs = listobject.getString("ZCCOUNT");
                        // Any count that is not plain digits is shown as "0". For example,
                        // ERRORCOUNT "null" becomes "0", which enables submit.
                        if (!TextUtils.isDigitsOnly(zs)) {
                            zs = "0";
                        }
                        if (!TextUtils.isDigitsOnly(dqss)) {
                            dqss = "0";
                        }
                        if (!TextUtils.isDigitsOnly(bls)) {
                            bls = "0";
                        }
                        // For example, ERRORCOUNT "3" sets canSubmit to false and underlines the
                        // count so it reads as a link to the error screen, while "0" sets
                        // canSubmit to true. An empty string also allows submit, because the empty
                        // check skips the parse.
                        if (!TextUtils.isEmpty(bls) && Integer.parseInt(bls) > 0) {
                            canSubmit = false;
                        } else {
                            canSubmit = true;
                        }
                        mTextZs.setText(zs);
                        mTextBls.setText(bls);
                        mTextDqss.setText(dqss);

                        if(!bls.equals("0")){
                            setTextUnderLine(mTextBls, true);
                        }else{
                            setTextUnderLine(mTextBls, false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    clearListview();
                }
            }
            break;
            case 2:
            {
                // mListMsg is emptied even if the submit fails, so the SMS list holds only the
                // parcels of the last successful submit.
                mListMsg.clear();
                if (!rest.get("V_RESULT").equals("F0")) {
                    daishouDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                } else {
                    // Copies each submitted Plqs into a Dsjs with the same company, number, id,
                    // recipient and storage time fields. This must happen before clearListview
                    // empties mList.
                    for (int i = 0; i < mList.size(); i++) {
                        Dsjs dsjs = new Dsjs();
                        dsjs.setWlgsid(mList.get(i).getWlgsid());    // 物流公司id
                        dsjs.setWlgsmc(mList.get(i).getWlgsmc());    // 物流公司名称
                        dsjs.setYjhm(mList.get(i).getYjhm());    // 邮件号码
                        dsjs.setYjid(mList.get(i).getYjid());         // 邮件id
                        dsjs.setSjrxm(mList.get(i).getSjrxm());      // 收件人姓名
                        dsjs.setSjrdh(mList.get(i).getSjrdh());
                        dsjs.setRksj(mList.get(i).getRksj());
                        mListMsg.add(dsjs);
                    }
                    clearListview();
                    daishouDialog.ShowErrDialog("批量签收提交成功",new MessageDialog.ShowDialogCallback() {
                        @Override
                        public void showDialog(MyAlertDialog dialog) {
                            // After the success dialog, the text in the box is checked again with
                            // code 3, so the screen shows what is left on the list.
                            V_QDH = mEditQdh.getText().toString();
                            showFlag = 3;
                            showWaitingDialog("请稍等...");
                        }
                    });
                }
                break;
            }
            case 3: {
                // "F1" means the check returned a prompt: V_REMARK holds JSON with TIP, which is
                // shown in a confirm dialog, and N_QDH, the list number loaded with code 1 if the
                // user confirms. Other failures show V_REMARK as an error, and "F0" goes straight
                // on to code 1.
                if (!rest.get("V_RESULT").equals("F0")) {
                    clearListview();
                    if(rest.get("V_RESULT").equals("F1")){

                        try {
                            final JSONObject jsonObject = new JSONObject(rest.get("V_REMARK").toString());

                            final ConfirmDialog cfDialog = new ConfirmDialog(this, "提示", jsonObject.get("TIP").toString(), true);
                            cfDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
                                @Override
                                public void onclick() {
                                    cfDialog.dismiss();
                                }
                            });
                            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                                @Override
                                public void onclick() {
                                    try {
                                        // If N_QDH is missing, the error is logged and the
                                        // previous V_QDH is queried instead.
                                        V_QDH =  jsonObject.get("N_QDH").toString();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mHandler.sendEmptyMessage(1);
                                }
                            });
                            cfDialog.show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        daishouDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                    }
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            }
            break;
            case 7:
                if (!rest.get("V_RESULT").equals("F0")){
                    daishouDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                } else {
                    // Shown as shelf and layer joined by "-", the same form a scanned shelf code
                    // uses.
                    tv_hjh.setText(V_HJH+"-"+V_CH);
                    Toast.makeText(this, "货号规则设置成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case 9:
                // V_REMARK is a list of maps here, and only its first entry is read. An empty list
                // or a failed result leaves the current shelf label unchanged.
                if (rest.get("V_RESULT").equals("F0")) {
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, String>> array = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    if (array != null && array.size() != 0) {
                        HashMap<String, String> arrayMap = array.get(0);
                        V_HHGZ = arrayMap.get("V_HHGZ");
                        V_HJH = arrayMap.get("V_HJH");
                        V_CH = arrayMap.get("V_CH");

                        // Rule "1" hides the picker and scan icons and disables the shelf button,
                        // so the shelf cannot be changed from this screen. Any other rule shows
                        // the shelf and layer and enables these controls.
                        if (V_HHGZ.equals("1")) {        // 系统分配
                            tv_hjh.setText("系统分配");
                            iv_hjh.setVisibility(View.GONE);
                            iv_scan_hjh.setVisibility(View.GONE);
                            layout_hjh.setEnabled(false);
                        } else {                      //按区域扫描
                            tv_hjh.setText(V_HJH+"-"+V_CH);

                            iv_hjh.setVisibility(View.VISIBLE);
                            iv_scan_hjh.setVisibility(View.VISIBLE);
                            layout_hjh.setEnabled(true);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Empties the shown list in place, so the adapter keeps pointing to the same mList. It also
     * puts "--" in all three counts, which stops the error count from opening the error screen and
     * blocks submit.
     */
    private void clearListview(){
        if(mList != null && mList.size() != 0){
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }

        mTextZs.setText("--");
        mTextBls.setText("--");
        mTextDqss.setText("--");
        setTextUnderLine(mTextBls, false);
        canSubmit = false;
    }

    /**
     * Adds or removes only the underline bit and leaves the view's other paint flags as they are.
     */
    private void setTextUnderLine(TextView mView, boolean isFlag){
        if (isFlag){
            mView.setPaintFlags(mView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            mView.setPaintFlags(mView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }


    /**
     * Flips the show flag of one row in the activity's mList, which is the same list object the
     * current adapter holds. The flag is captured when the row is bound, and notifyDataSetChanged
     * rebinds the row with a new listener that carries the new value.
     */
    private class ShowInfoClickListener implements View.OnClickListener{
        private boolean isShow;
        private int position;

        public ShowInfoClickListener(boolean isShow, int position){
            this.isShow = isShow;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (isShow){
                mList.get(position).setShow(false);
            } else {
                mList.get(position).setShow(true);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each Plqs to a reused row view through a ViewHold stored in the view's tag.
     */
    public class PlqsAdapter extends BaseAdapter {

        private Context mContext = null;
        private List<Plqs> mList = null;

        public PlqsAdapter(Context context, List<Plqs> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            // A null list counts as no rows.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Plqs getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 复用convertView
            ViewHold hold;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.listitem_plqs,null);
                hold = new ViewHold();
                // 对孩子对象进行初始化
                hold.mImgIcon = (ImageView) convertView
                        .findViewById(R.id.listitem_img_dsjs_icon);
                hold.mTextWlgsmc = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_wlgsmc);
                hold.mTextYjhm = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_yjhm);
                hold.mTextSjrxm = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_sjrxm);
                hold.mTextSjrdh = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_sjrdh);
                hold.mTextRksj = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_rksj);

                hold.iv_showInfo = (ImageView) convertView.findViewById(R.id.iv_showInfo_listitem_plqs);

                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }

            Plqs plqs = getItem(position);

            // The company icon is looked up from the company id.
            hold.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid(plqs.getWlgsid())));
            hold.mTextWlgsmc.setText(plqs.getWlgsmc());
            hold.mTextYjhm.setText(plqs.getYjhm());
            // When the row's flag is true, the recipient is masked: the name keeps only its first
            // character followed by "**", and a "-" or empty name is left as it is. When the flag
            // is false, the name and phone are shown in full.
            if (plqs.isShow()){
                hold.iv_showInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_hidden));
                hold.mTextSjrxm.setText(plqs.getSjrxm());
                if (JKUtil.isNotEmptyString(plqs.getSjrxm()) && !plqs.getSjrxm().equals("-")){
                    hold.mTextSjrxm.setText(plqs.getSjrxm().substring(0, 1) + "**");
                }
                // A phone of 11 or more characters keeps its first three characters and everything
                // from index 7, so 13812345678 becomes 138****5678. A shorter phone is replaced by
                // one asterisk per character, so a 5-digit phone becomes "*****".
                if (plqs.getSjrdh().length() >= 11){
                    hold.mTextSjrdh.setText(plqs.getSjrdh().substring(0, 3) + "****" +plqs.getSjrdh().substring(7));
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < plqs.getSjrdh().length(); i++){
                        sb.append("*");
                    }
                    hold.mTextSjrdh.setText(sb.toString());
                }

            } else {
                hold.iv_showInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_show));
                hold.mTextSjrxm.setText(plqs.getSjrxm());
                hold.mTextSjrdh.setText(plqs.getSjrdh());
            }

            hold.mTextRksj.setText(plqs.getRksj());

            // A new listener is attached on every bind because convertView is reused for other
            // positions.
            hold.iv_showInfo.setOnClickListener(new ShowInfoClickListener(plqs.isShow(), position));

            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        private class ViewHold {
            public ImageView mImgIcon     = null;
            public TextView  mTextWlgsmc  = null;
            public TextView  mTextYjhm    = null;
            public TextView  mTextSjrxm   = null;
            public TextView  mTextSjrdh   = null;
            public TextView  mTextRksj    = null;
            public ImageView iv_showInfo;
        }
    }
}
