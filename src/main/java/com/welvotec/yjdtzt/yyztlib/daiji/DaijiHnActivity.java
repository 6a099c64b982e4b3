/*
 * Drives an Android screen that takes a pre-filled shipping record passed in the "data" intent
 * extra, turns it into sender, receiver and item objects, and lets the user edit them through two
 * editor activities and an item dialog. Any change to those inputs clears the current postage
 * quote (mZfxx), so a new quote must be fetched before the shipment can be submitted. Requests go
 * through SoapSend1 to "DjService". The integer showFlag picks which request doTimeMethod builds
 * and how doReturnMethod reads the shared result map rest. A single-thread executor loads the
 * remark list separately into rest_bz, and Handler message 1 hands it to getBz on the main thread.
 * After a successful submit, the user can print a label from the returned row through Printer_Md.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.CustomDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daiji.Dialog.WplxDialog;
import com.welvotec.yjdtzt.yyztlib.daiji.been.Jjrxx;
import com.welvotec.yjdtzt.yyztlib.daiji.been.Sjrxx;
import com.welvotec.yjdtzt.yyztlib.daiji.been.Wplx;
import com.welvotec.yjdtzt.yyztlib.daiji.been.Zfxx;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.DyInfo;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.Printer_Md;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.InputStreamBitmapDecoderFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DaijiHnActivity extends NewBaseActivity {

    private TextView mTextJjrxx = null;
    private TextView mTextWplx_hint = null;

    private LinearLayout layout_wpxx = null;
    private LinearLayout layout_bzxx = null;
    private LinearLayout layout_njxx = null;
    private LinearLayout layout_wptj = null;
    private LinearLayout layout_weight = null;
    private LinearLayout layout_bjje = null;

    private TextView tv_bzxx = null;
    private TextView tv_njxx = null;
    private TextView tv_wptj = null;
    private TextView tv_weight = null;
    private TextView tv_bjje = null;

    private EditText et_bz = null;

    private EditText mEditBjje = null;

    /**
     * Current product code and display name. The two tabs and the product spinner set them as a
     * pair, either "400" with 特快专递 or "310" with 快递包裹. initView overwrites only the code, from the
     * record's BUSINESSPRODUCTSCODE.
     */
    private String v_ywcpdm = "310";
    private String v_ywcpmc = "快递包裹";

    private Jjrxx mJjrxx;
    private Sjrxx mSjrxx;
    private Wplx mWplx;
    /**
     * Record read from the "data" extra. initView reads every sender, receiver, item and waybill
     * value from it by key, and nothing is written back.
     */
    private HashMap<String, String> map;

    private MessageDialog msg;
    /**
     * Result of the latest request sent by doTimeMethod. doReturnMethod reads it under the same
     * showFlag value, and a V_RESULT of "F0" is treated as success.
     */
    private HashMap<String, Object> rest;

    private ImageView iv_icon_post, iv_icon_ems;
    private ImageView iv_back;

    private RelativeLayout rl_bzkd, rl_kdbg, rl_zfxx;
    private Spinner sp_bz;

    private TextView tv_bzkd, tv_kdbg;
    private CheckBox mCkTz, mPrint;
    private Button mBtnZfjs;
    private String yydh;//预约运单号
    /**
     * Result of queryBz, kept apart from rest so a remark reload on the executor does not
     * overwrite a quote or submit result.
     */
    private HashMap<String, Object> rest_bz;
    private ArrayAdapter adapter_bz;
    /**
     * Index-aligned lists: list_bzmc holds the remark names shown in sp_bz, and list_bzbh holds
     * the matching codes. Index 0 is a placeholder pair ("" and 请选择备注), so the spinner position
     * can index list_bzbh directly.
     */
    private List list_bzmc, list_bzbh;

    /**
     * "1" while the cb_dxtz checkbox is ticked and "0" otherwise. It is sent unchanged as C_FSDXBZ
     * on submit.
     */
    private String C_FSDXBZ = "0";
    /**
     * Set in initView to the record's C_QDLY plus one, and sent as C_HNBZ on submit.
     */
    private int C_HNBZ = 1;
    /**
     * Waybill number. It starts from the record's MAILNUM, and when that is empty the first
     * successful quote fills it in.
     */
    private String V_YJHM = "";
    private DyInfo info = null;
    private String BDAddress = "";

    private Printer_Md printer;

    private Context context;

    /**
     * Insured amount as a string. It is copied from the current item whenever item info is shown,
     * cleared when a document item is swapped for the default, and sent as F_BJJE.
     */
    private String bjje = "";

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_daiji_hn;
    }

    @Override
    public void initView() {
        // Kept for building dialogs, intents and adapters inside the anonymous listeners below.
        context = this;
        msg = new MessageDialog(this);
        iv_back = (ImageView) findViewById(R.id.iv_back_daiji_hn);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitActivity();
            }
        });
        // The printer is opened here and closed in onDestroy, so print() can use it for as long as
        // the screen lives.
        printer = new Printer_Md(context);
        map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        String qdly = map.get("C_QDLY");
        // An empty C_QDLY counts as "0". For example, "1" gives C_HNBZ = 2, and an empty value
        // gives 1. A non-numeric value makes parseInt throw.
        C_HNBZ = Integer.parseInt(TextUtils.isEmpty(qdly) ? "0" : map.get("C_QDLY")) + 1;
        list_bzmc = new ArrayList();
        list_bzbh = new ArrayList();
        mTextWplx_hint = (TextView) findViewById(R.id.tv_wplx_hint);
        layout_wpxx = (LinearLayout) findViewById(R.id.ll_wpxx_yjdj);
        layout_bzxx = (LinearLayout) findViewById(R.id.ll_bzxx_wpxx_yjdj);
        layout_njxx = (LinearLayout) findViewById(R.id.ll_njxx_wpxx_yjdj);
        layout_wptj = (LinearLayout) findViewById(R.id.ll_wptj_wpxx_yjdj);
        layout_weight = (LinearLayout) findViewById(R.id.ll_weight_wpxx_yjdj);
        layout_bjje = (LinearLayout) findViewById(R.id.ll_bjje_wpxx_yjdj);
        tv_bzxx = (TextView) findViewById(R.id.tv_wplx_bzxx);
        tv_njxx = (TextView) findViewById(R.id.tv_wplx_njlx);
        tv_wptj = (TextView) findViewById(R.id.tv_wplx_wptj);
        tv_weight = (TextView) findViewById(R.id.tv_wplx_weight);
        tv_bjje = (TextView) findViewById(R.id.tv_wplx_bjje);

        et_bz = (EditText) findViewById(R.id.et_bz_daiji);

        rl_zfxx = (RelativeLayout) findViewById(R.id.rl_zfxx_daiji);
        rl_zfxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog dialog = new MessageDialog(DaijiHnActivity.this);
                // Same checks as the submit button, in order: sender, receiver, item. The first
                // missing one is reported and the rest are skipped.
                if (mJjrxx == null) {
                    dialog.ShowErrDialog("输入寄件人信息");
                    return;
                }
                if (mSjrxx == null) {
                    dialog.ShowErrDialog("输入收件人信息");
                    return;
                }
                if (mWplx == null) {
                    dialog.ShowErrDialog("请选择物品类型");
                    return;
                }
                if (mWplx == null) {
                    dialog.ShowErrDialog("请选择物品类型");
                    return;
                }
                // The item weight must parse as a float. Any value equal to zero, such as "0" or
                // "0.0", is rejected before a quote is attempted.
                float wtl = Float.parseFloat(mWplx.getYjzl());
                if (wtl == 0) {
                    dialog.ShowErrDialog("请补全邮件信息");
                    return;
                }
                // && binds tighter than ||, so this reads as (goods "P" with an inner-type name
                // and nonzero length, width and height) OR a document "W". A document skips every
                // dimension check. Any other package code falls through to the error.
                if (mWplx.getBzmc().equals("P")//物品包装
                        && JKUtil.isNotEmptyString(mWplx.getNjmc())
                        && Integer.parseInt(mWplx.getYjc()) != 0
                        && Integer.parseInt(mWplx.getYjk()) != 0
                        && Integer.parseInt(mWplx.getYjg()) != 0
                        || mWplx.getBzmc().equals("W")) {
                    Zfjs();
                    return;
                }
                dialog.ShowErrDialog("请补全邮件信息");
            }
        });

        mCkTz = (CheckBox) findViewById(R.id.cb_dxtz);
        mCkTz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Kept as the string form the submit request expects, rather than a boolean.
                if (isChecked) C_FSDXBZ = "1";
                else C_FSDXBZ = "0";
            }
        });
        mCkTz.setChecked(false);

        sp_bz = (Spinner) findViewById(R.id.sp_bz_daiji);
        mPrint = (CheckBox) findViewById(R.id.cb_isPrint);
        mPrint.setChecked(false);

        // Product spinner backed by mYwcpmcCount. The selected index looks up the matching code in
        // mYwcpdmCount.
        mSpnYwcpdm = (Spinner) findViewById(R.id.spn_ywcpdm);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spn_njlx, mYwcpmcCount);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnYwcpdm.setAdapter(adapter);
        mSpnYwcpdm.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The first selection callback, which fires when the adapter is attached, is
                // skipped. Otherwise it would overwrite the product taken from the record and wipe
                // the prefilled item.
                if (isFirst) {
                    isFirst = false;
                    return;
                }
                v_ywcpdm = mYwcpdmCount[arg2];
                v_ywcpmc = mYwcpmcCount[arg2];
                // Changing product drops both the item and the quote, so the user must pick an
                // item again before quoting.
                mWplx = null;
                mZfxx = null;
                mTextZfxx.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        iv_icon_post = (ImageView) findViewById(R.id.iv_post_yjzl_daiji);
        iv_icon_ems = (ImageView) findViewById(R.id.iv_ems_yjzl_daiji);
        rl_bzkd = (RelativeLayout) findViewById(R.id.rl_bzkd_yjzl_daji);
        tv_bzkd = (TextView) findViewById(R.id.tv_bzkd_yjzl_daji);
        rl_kdbg = (RelativeLayout) findViewById(R.id.rl_kdbg_yjzl_daji);
        tv_kdbg = (TextView) findViewById(R.id.tv_kdbg_yjzl_daji);


        rl_bzkd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing. Otherwise the code
                // switches to "400", restyles the tabs, requests a new quote, and reloads the
                // remark list, which depends on the product code.
                if (v_ywcpdm.equals("400")) return;
                v_ywcpdm = "400";
                v_ywcpmc = "特快专递";
                setKdlx(v_ywcpdm, true);
                Zfjs();
                // queryBz blocks on the network, so it runs on the executor. Message 1 is sent
                // only after it returns, so getBz on the main thread always finds the new rest_bz.
                mThreadPools.execute(new Runnable() {
                    @Override
                    public void run() {
                        queryBz();
                        mHandler.sendEmptyMessage(1);
                    }
                });
            }
        });

        rl_kdbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the 特快专递 tab, for product "310".
                if (v_ywcpdm.equals("310")) return;
                v_ywcpdm = "310";
                v_ywcpmc = "快递包裹";
                setKdlx(v_ywcpdm, true);
                Zfjs();
                mThreadPools.execute(new Runnable() {
                    @Override
                    public void run() {
                        queryBz();
                        mHandler.sendEmptyMessage(1);
                    }
                });
            }
        });

        mLinJjrxx = (LinearLayout) findViewById(R.id.lin_jjrxx);
        // Opens the sender editor with the current values. Request code 1 is matched in
        // onActivityResult to read back a Jjrxx.
        mLinJjrxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("XM", mJjrxx.getJjrxm());
                bundle.putString("SJ", mJjrxx.getJjrdh());
                bundle.putString("DZ", mJjrxx.getXxdz());
                bundle.putString("SFZHM", mJjrxx.getSfzhm());
                Intent intent = new Intent(context, JjrxxActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

        mTextJjrxx = (TextView) findViewById(R.id.tv_jjrxx);
        mTextJjrxxAddr = (TextView) findViewById(R.id.tv_jjrxx_addr);
        mTextJjrxxSfz = (TextView) findViewById(R.id.tv_jjrxx_sfz);

        mLinSjrxx = (LinearLayout) findViewById(R.id.lin_sjrxx);
        // Opens the receiver editor with names, region codes and address. Request code 2 is
        // matched in onActivityResult to read back an Sjrxx.
        mLinSjrxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("XM", mSjrxx.getSjrxm());
                bundle.putString("SJ", mSjrxx.getSjrdh());
                bundle.putString("SFDM", mSjrxx.getSfdm());
                bundle.putString("DSDM", mSjrxx.getDsdm());
                bundle.putString("XSDM", mSjrxx.getXsdm());
                bundle.putString("SZDQ", mSjrxx.getSzdq());
                bundle.putString("XXDZ", mSjrxx.getXxdz());
                Intent intent = new Intent(context, SjrxxActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });

        mTextSjrxx = (TextView) findViewById(R.id.tv_sjrxx);
        mTextSjrxxAddr = (TextView) findViewById(R.id.tv_sjrxx_addr);

        // Builds the item from the record. Length, width and height are not in the record and are
        // fixed at 10 each, so the goods dimension checks pass.
        mWplx = new Wplx();
        mWplx.setBzmc(map.get("REMARKSCODE"));
        mWplx.setNjmc(map.get("INTERNALSNAME"));
        mWplx.setBjje(map.get("INSUREDVALUE"));
        // WEIGHT is divided by 1000 before storing. For example, "1500" becomes "1.5". A missing
        // WEIGHT makes parseFloat throw.
        Float temp = Float.parseFloat(map.get("WEIGHT")) / 1000;
        mWplx.setYjzl("" + temp);
        mWplx.setYjc("10");
        mWplx.setYjk("10");
        mWplx.setYjg("10");

        mLinWplx = (LinearLayout) findViewById(R.id.lin_wplx);
        mLinWplx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the current product code and item. Its confirm callback replaces
                // mWplx and requotes through setWplxInfo(…, true).
                WplxDialog dialog = new WplxDialog(context, v_ywcpdm, mWplx, R.style.BottomDialog);
                dialog.setCallBackSure(new WplxDialog.callBackSure() {
                    @Override
                    public void onClick(Wplx mWplx) {
                        setWplxInfo(mWplx, true);
                    }
                });
                dialog.show();
            }
        });

        mEditBjje = (EditText) findViewById(R.id.edit_bjje);

        mTextZfxx = (TextView) findViewById(R.id.tv_zfxx);
        mBtnZfjs = (Button) findViewById(R.id.btn_zfjs);
        // Quotes straight from the button without Zfjs's region-name checks. Unlike the rl_zfxx
        // handler, it does not require an inner-type name for goods.
        mBtnZfjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog dialog = new MessageDialog(DaijiHnActivity.this);
                if (mJjrxx == null) {
                    dialog.ShowErrDialog("输入寄件人信息");
                    return;
                }
                if (mSjrxx == null) {
                    dialog.ShowErrDialog("输入收件人信息");
                    return;
                }
                if (mWplx == null) {
                    dialog.ShowErrDialog("请选择物品类型");
                    return;
                }
                if (mWplx == null) {
                    dialog.ShowErrDialog("请选择物品类型");
                    return;
                }
                float wtl = Float.parseFloat(mWplx.getYjzl());
                if (wtl == 0) {
                    dialog.ShowErrDialog("请补全邮件信息");
                    return;
                }
                if (mWplx.getBzmc().equals("P")//物品包装
                        && Integer.parseInt(mWplx.getYjc()) != 0
                        && Integer.parseInt(mWplx.getYjk()) != 0
                        && Integer.parseInt(mWplx.getYjg()) != 0
                        || mWplx.getBzmc().equals("W")) {
                    // showFlag must be set before showWaitingDialog, because doTimeMethod and
                    // doReturnMethod switch on it.
                    showFlag = 1;
                    showWaitingDialog("正在查询资费信息，请稍等...");
                    return;
                }
                dialog.ShowErrDialog("请补全邮件信息");
            }
        });

        mBtnTijiao = (Button) findViewById(R.id.btn_tijiao);
        // Submit is blocked until a quote exists. Every input change nulls mZfxx, which forces a
        // requote first.
        mBtnTijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog dialog = new MessageDialog(DaijiHnActivity.this);
                if (mJjrxx == null) {
                    dialog.ShowErrDialog("输入寄件人信息");
                    return;
                }
                if (mSjrxx == null) {
                    dialog.ShowErrDialog("输入收件人信息");
                    return;
                }
                if (mWplx == null) {
                    dialog.ShowErrDialog("请选择物品信息");
                    return;
                }
                if (mZfxx == null) {
                    dialog.ShowErrDialog("请计算资费信息");
                    return;
                }
                showFlag = 2;
                showWaitingDialog("正在提交信息，请稍等...");
            }
        });
        V_YJHM = map.get("MAILNUM");
        bjje = map.get("INSUREDVALUE");

        // Record product "300" is mapped to "310". Any other code is taken as given, and v_ywcpmc
        // keeps its initial value.
        if (map.get("BUSINESSPRODUCTSCODE").equals("300")) {
            v_ywcpdm = "310";
        } else {
            v_ywcpdm = map.get("BUSINESSPRODUCTSCODE");
        }

        yydh = map.get("APPOINTMENTMAILNUM");

        mSjrxx = new Sjrxx();
        mSjrxx.setSjrxm(map.get("ADDRESSEENAME"));
        mSjrxx.setSjrdh(map.get("ADDRESSEEPHONE"));
        String sszt = "";
        // Region is stored comma-joined, for example "P,C,X". It is used for display (Szdq) and
        // sent in requests as Dqmc.
        sszt = map.get("ADDRESSEEPROVINCENAME") + "," + map.get("ADDRESSEECITYNAME") + "," + map.get("ADDRESSEECOUNTYNAME");
        mSjrxx.setDqmc(sszt);
        mSjrxx.setSfmc(map.get("ADDRESSEEPROVINCENAME"));
        mSjrxx.setDsmc(map.get("ADDRESSEECITYNAME"));
        mSjrxx.setXsmc(map.get("ADDRESSEECOUNTYNAME"));
        mSjrxx.setSzdq(mSjrxx.getDqmc());

        // Builds a prefix from whichever of the province, city and county names occur in the full
        // address. The detail address is then the text after that prefix. For example, address
        // "PCX Road 1" with names P, C, X gives prefix "PCX" and detail " Road 1". If no name
        // matches, the full address is kept.
        StringBuffer azdz = new StringBuffer();
        if (map.get("ADDRESSEEADDRESS").contains(map.get("ADDRESSEEPROVINCENAME"))) {
            azdz.append(map.get("ADDRESSEEPROVINCENAME"));
        }
        if (map.get("ADDRESSEEADDRESS").contains(map.get("ADDRESSEECITYNAME"))) {
            azdz.append(map.get("ADDRESSEECITYNAME"));
        }
        if (map.get("ADDRESSEEADDRESS").contains(map.get("ADDRESSEECOUNTYNAME"))) {
            azdz.append(map.get("ADDRESSEECOUNTYNAME"));
        }
        mSjrxx.setXxdz(azdz.length() == 0 ? map.get("ADDRESSEEADDRESS") : map.get("ADDRESSEEADDRESS").split(azdz.toString())[1]);

        mJjrxx = new Jjrxx();
        mJjrxx.setSfzhm(map.get("SENDERID"));
        mJjrxx.setJjrdh(map.get("SENDERPHONE"));
        mJjrxx.setJjrxm(map.get("SENDERNAME"));
        // When the province and city names are equal, the city is not repeated in the region. For
        // example, province "S", city "S", county "D" gives "S,D" instead of "S,S,D".
        if (map.get("SENDERPROVINCENAME").equals(map.get("SENDERCITYNAME"))) {
            sszt = map.get("SENDERPROVINCENAME") + "," + map.get("SENDERCOUNTYNAME");
            mJjrxx.setDqmc(sszt);
        } else {
            sszt = map.get("SENDERPROVINCENAME") + "," + map.get("SENDERCITYNAME") + "," + map.get("SENDERCOUNTYNAME");
            mJjrxx.setDqmc(sszt);
        }

        mJjrxx.setSzdq(mJjrxx.getDqmc());
        mJjrxx.setSfmc(map.get("SENDERPROVINCENAME"));
        mJjrxx.setDsmc(map.get("SENDERCITYNAME"));
        mJjrxx.setXsmc(map.get("SENDERCOUNTYNAME"));
        // The region with its commas removed, for example "SD", is cut off the front of the sender
        // address. If it does not occur, the full address becomes the detail address.
        if (map.get("SENDERADDRESS").contains(mJjrxx.getDqmc().replace(",", ""))) {
            mJjrxx.setXxdz(map.get("SENDERADDRESS").split(mJjrxx.getDqmc().replace(",", ""))[1]);
        } else {
            mJjrxx.setXxdz(map.get("SENDERADDRESS"));
        }


        // Fallback item used by setKdlx when a document item is replaced: goods "P", inner type
        // 其他, inner code "15", weight "500".
        mWplxDef.setNjmc("其他");
        mWplxDef.setNjxz("15");
        mWplxDef.setYjzl("500");
        mWplxDef.setBzmc("P");

        // The dimensions below are written into the shared default that setKdlx falls back to.
        mWplxDef.setYjc("10");
        mWplxDef.setYjk("10");
        mWplxDef.setYjg("10");

        // refresh is false here, so the initial render does not trigger a quote. The instructions
        // dialog and remark load follow.
        setJjrxx();
        setSjrxx();
        setKdlx(v_ywcpdm, false);

        showJxjxxDialog();

        mThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                queryBz();
                mHandler.sendEmptyMessage(1);
            }
        });

    }

    /**
     * The adapter is created on the first call and only notified on later ones, because it wraps
     * the same list_bzmc instance that getBz refills. Each call resets the selection to the
     * placeholder at index 0.
     */
    private void setSpbzData() {
        if (adapter_bz == null) {
            adapter_bz = new ArrayAdapter(context, android.R.layout.simple_spinner_item, list_bzmc);
            adapter_bz.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_bz.setAdapter(adapter_bz);
        } else {
            adapter_bz.notifyDataSetChanged();
        }
        sp_bz.setSelection(0);
        sp_bz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // bzPosition indexes list_bzbh on submit. Choosing 其它 reveals the free-text box,
                // which is sent as V_ZZBZ, and any other choice hides it and empties it.
                bzPosition = position;
                if (list_bzmc.get(position).equals("其它")) {
                    et_bz.setVisibility(View.VISIBLE);
                } else {
                    et_bz.setVisibility(View.GONE);
                    et_bz.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //设置快递类型状态
    private void setKdlx(String ywcpdm, boolean refresh) {
        // A document item "W" is replaced by mWplxDef and the insured amount is reset. setWplxInfo
        // then shows it, and requotes when refresh is true.
        if (mWplx != null && mWplx.getBzmc().equals("W")) {
            mWplx = null;
            bjje = "";
            mWplx = mWplxDef;
            setWplxInfo(mWplx, refresh);
        }
        // The quote is cleared on every product switch, because fees depend on the product.
        mZfxx = null;
        mTextZfxx.setText("");

        // Both tabs are first reset to gray, then only the selected one is highlighted. "400"
        // highlights the 特快专递 tab with the colored icon, and any other code highlights 快递包裹.
        tv_bzkd.setTextColor(getResources().getColor(R.color.gray));
        rl_bzkd.setBackground(getResources().getDrawable(R.drawable.bg_gray_empty));

        tv_kdbg.setTextColor(getResources().getColor(R.color.gray));
        rl_kdbg.setBackground(getResources().getDrawable(R.drawable.bg_gray_empty));

        iv_icon_post.setImageDrawable(getResources().getDrawable(R.drawable.icon_post_yjzl_gray));
        iv_icon_ems.setImageDrawable(getResources().getDrawable(R.drawable.icon_ems_yjzl_gray));
        if (ywcpdm.equals("400")) {
            tv_bzkd.setTextColor(getResources().getColor(R.color.white));
            rl_bzkd.setBackground(getResources().getDrawable(R.drawable.bg_greentobggreen));
            iv_icon_ems.setImageDrawable(getResources().getDrawable(R.drawable.icon_ems_yjzl_color));
        } else {
            tv_kdbg.setTextColor(getResources().getColor(R.color.white));
            rl_kdbg.setBackground(getResources().getDrawable(R.drawable.bg_greentobggreen));
            iv_icon_post.setImageDrawable(getResources().getDrawable(R.drawable.icon_post_yjzl_yellow));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are applied only with RESULT_OK. A cancelled editor leaves the current sender or
        // receiver unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mJjrxx = (Jjrxx) data.getSerializableExtra("JJRXX");
            setJjrxx();
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            mSjrxx = (Sjrxx) data.getSerializableExtra("SJRXX");
            setSjrxx();
        }
        // A quote is attempted after every return, including a cancel. Zfjs reopens an editor if
        // region names are still missing.
        Zfjs();
    }

    /**
     * Shows the receiver summary and clears the quote, because the fee depends on the addresses. A
     * null receiver leaves the view untouched.
     */
    private void setSjrxx() {
        if (mSjrxx != null) {
            mTextSjrxx.setText(mSjrxx.getSjrxm() + " " + mSjrxx.getSjrdh());
            mTextSjrxxAddr.setText(mSjrxx.getSzdq() + " " + mSjrxx.getXxdz());
            mTextSjrxxAddr.setVisibility(View.VISIBLE);
            mZfxx = null;
            mTextZfxx.setText("");
        }
    }

    /**
     * Same as setSjrxx for the sender, and it also shows the ID number.
     */
    private void setJjrxx() {
        if (mJjrxx != null) {
            mTextJjrxx.setText(mJjrxx.getJjrxm() + " " + mJjrxx.getJjrdh());
            mTextJjrxxAddr.setText(mJjrxx.getSzdq() + " " + mJjrxx.getXxdz());
            mTextJjrxxAddr.setVisibility(View.VISIBLE);
            mTextJjrxxSfz.setText(mJjrxx.getSfzhm());
            mTextJjrxxSfz.setVisibility(View.VISIBLE);
            mZfxx = null;
            mTextZfxx.setText("");
        }
    }

    /**
     * Assembles a multi-line summary of the item into a local string, copies the item's insured
     * amount into bjje, and clears the quote.
     */
    private void setWplx() {
        String mWplxName = "";
        if (mWplx.getBzmc().equals("W"))
            mWplxName += "备注信息:文";
        else
            mWplxName += "备注信息:物";

        mWplxName += "\n";

        if (!mWplx.getBzmc().equals("W")) {
            mWplxName += "内件类型:" + mWplx.getNjmc() + "\n";
            if (mWplx.getYjc().length() > 0)
                mWplxName += "物品体积:" + mWplx.getYjc() + "*" + mWplx.getYjk() +
                        "*" + mWplx.getYjg() + "\n";
        }
        mWplxName += "邮件重量:" + mWplx.getYjzl() + "kg";
        bjje = mWplx.getBjje();
        if (bjje.length() == 0 || bjje.equals("0")) {
            mWplxName += "\n保价金额:0元";
        } else {
            mWplxName += "\n保价金额:" + bjje + "元";
        }

        mLinWplx.setPadding(0, dip2px(5), 0, dip2px(5));
        mZfxx = null;
        mTextZfxx.setText("");
    }

    /**
     * Makes mWplx the given item and redraws the item panel. The isSameKdlx argument decides
     * whether a new quote is requested at the end.
     */
    private void setWplxInfo(Wplx mWplx, boolean isSameKdlx) {
        this.mWplx = mWplx;
        layout_wpxx.setVisibility(View.VISIBLE);
        mTextWplx_hint.setVisibility(View.GONE);

        // Every field is reset to "-" and the optional rows hidden first, so nothing from a
        // previous item stays visible.
        tv_bzxx.setText("-");
        tv_njxx.setText("-");
        layout_njxx.setVisibility(View.GONE);
        tv_wptj.setText("-");
        layout_wptj.setVisibility(View.GONE);
        tv_weight.setText("-");
        tv_bjje.setText("-");

        if (mWplx.getBzmc().equals("W"))
            tv_bzxx.setText("文");
        else
            tv_bzxx.setText("物");

        if (!this.mWplx.getBzmc().equals("W")) {
            layout_njxx.setVisibility(View.VISIBLE);
            tv_njxx.setText(this.mWplx.getNjmc());
            // The dimensions row appears only for goods with a nonempty length value.
            if (this.mWplx.getYjc().length() > 0) {
                layout_wptj.setVisibility(View.VISIBLE);
                tv_wptj.setText(this.mWplx.getYjc() + "*" + this.mWplx.getYjk() +
                        "*" + this.mWplx.getYjg());
            }
        }
        tv_weight.setText(this.mWplx.getYjzl() + "g");

        // An empty or "0" insured amount is shown as 0元. bjje keeps the raw string, so an empty
        // value is sent as "" in the quote.
        bjje = this.mWplx.getBjje();
        if (bjje.length() == 0 || bjje.equals("0")) {
            tv_bjje.setText("0元");
        } else {
            tv_bjje.setText(bjje + "元");
        }

        mLinWplx.setPadding(0, dip2px(5), 0, dip2px(5));
        if (isSameKdlx) Zfjs();
    }

    /**
     * Checks the receiver's province, city and county names first, then the sender's. A gap opens
     * a confirm dialog that leads to the matching editor. When both are complete, it quotes only
     * if an item exists and both phone numbers are nonempty, and otherwise does nothing.
     */
    private void Zfjs() {
        if (TextUtils.isEmpty(mSjrxx.getSfmc()) || TextUtils.isEmpty(mSjrxx.getDsmc()) || TextUtils.isEmpty(mSjrxx.getXsmc())) {
            // The previous confirm dialog is dismissed before a new one is made, so only one stays
            // on screen.
            if (cfDialog != null) cfDialog.dismiss();
            cfDialog = new ConfirmDialog(context, "提示", "请填写完整收件人地址信息", true);
            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                @Override
                public void onclick() {
                    Bundle bundle = new Bundle();
                    bundle.putString("XM", mSjrxx.getSjrxm());
                    bundle.putString("SJ", mSjrxx.getSjrdh());
                    bundle.putString("SFDM", mSjrxx.getSfdm());
                    bundle.putString("DSDM", mSjrxx.getDsdm());
                    bundle.putString("XSDM", mSjrxx.getXsdm());
                    bundle.putString("SZDQ", mSjrxx.getSzdq());
                    bundle.putString("XXDZ", mSjrxx.getXxdz());
                    Intent intent = new Intent(context, SjrxxActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                }
            });
            cfDialog.show();
        } else if (TextUtils.isEmpty(mJjrxx.getSfmc()) || TextUtils.isEmpty(mJjrxx.getDsmc()) || TextUtils.isEmpty(mJjrxx.getXsmc())) {
            if (cfDialog != null) cfDialog.dismiss();
            cfDialog = new ConfirmDialog(context, "提示", "请填写完整寄件人地址信息", true);
            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                @Override
                public void onclick() {
                    Bundle bundle = new Bundle();
                    bundle.putString("XM", mJjrxx.getJjrxm());
                    bundle.putString("SJ", mJjrxx.getJjrdh());
                    bundle.putString("DZ", mJjrxx.getXxdz());
                    bundle.putString("SFZHM", mJjrxx.getSfzhm());
                    Intent intent = new Intent(context, JjrxxActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            });
            cfDialog.show();
        } else if (mWplx != null && mJjrxx != null && mSjrxx != null && JKUtil.isNotEmptyString(mJjrxx.getJjrdh()) && JKUtil.isNotEmptyString(mSjrxx.getSjrdh())) {
            showFlag = 1;
            showWaitingDialog("正在查询资费信息，请稍等...");
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 5dp at density 1.5 gives (int)(7.5 + 0.5) = 8.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds and sends the request chosen by showFlag: 1 quote, 2 submit, 5 remark list. The
     * result goes into rest. Any exception is posted to the handler as message 10001 instead of
     * being thrown.
     */
    @Override
    public void doTimeMethod() {
        try {
            switch (showFlag) {
                case 1://资费计算
                    HashMap target_zfjs = new HashMap();
                    target_zfjs.put("V_SFDM", Constant.myYyztPubProperty.getValue(Constant.KEY_SFDM));
                    String cqbz = Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ);
                    // KEY_CQBZ selects between two code sets. With "A", the screen's own product
                    // code is sent. Otherwise a fixed product code is picked: one for documents,
                    // one for goods under "400", and one for any other goods.
                    if (cqbz.equals("A")) {
                        target_zfjs.put("V_YWCPDM", v_ywcpdm);
                    } else {
                        if (mWplx.getBzmc().equals("W")) {
                            target_zfjs.put("V_YWCPDM", "112104102300991");
                        } else {
                            if (v_ywcpdm.equals("400")) {
                                target_zfjs.put("V_YWCPDM", "112104302300991");
                            } else {
                                target_zfjs.put("V_YWCPDM", "113124300000691");
                            }
                        }
                    }


                    // Package fields follow the same split. For example, with a non-"A" setting,
                    // goods "P" and product "310", the request carries V_BZMC 快递包裹 and V_BZDM
                    // "144".
                    if (cqbz.equals("A")) {
                        if (v_ywcpdm.equals("400")) {
                            target_zfjs.put("V_BZDM", mWplx.getBzmc());
                            if (mWplx.getBzmc().equals("W"))
                                target_zfjs.put("V_BZMC", "文");
                            else
                                target_zfjs.put("V_BZMC", "物");
                        } else {
                            target_zfjs.put("V_BZMC", "物");
                            target_zfjs.put("V_BZDM", "0");
                        }
                    } else {
                        if (mWplx.getBzmc().equals("W")) {
                            target_zfjs.put("V_BZMC", "文件");
                            target_zfjs.put("V_BZDM", "218");
                        } else {
                            if (v_ywcpdm.equals("400")) {
                                target_zfjs.put("V_BZMC", "物品");
                                target_zfjs.put("V_BZDM", "158");
                            } else {
                                target_zfjs.put("V_BZMC", "快递包裹");
                                target_zfjs.put("V_BZDM", "144");
                            }
                        }
                    }
                    target_zfjs.put("V_ZDLX", cqbz);
                    target_zfjs.put("N_JS", "1");
                    target_zfjs.put("F_BJJE", bjje);
                    target_zfjs.put("V_WPTJ", mWplx.getWptj());
                    target_zfjs.put("V_LENGTH", mWplx.getYjc());
                    target_zfjs.put("V_WIDTH", mWplx.getYjk());
                    target_zfjs.put("V_HEIGH", mWplx.getYjg());
                    target_zfjs.put("V_WPZL", mWplx.getYjzl());
                    target_zfjs.put("N_NJS", "1");
                    // Addresses are sent as the comma-joined region plus "," plus the detail
                    // address.
                    target_zfjs.put("V_SJRDZ", mSjrxx.getDqmc() + "," + mSjrxx.getXxdz());
                    target_zfjs.put("V_JJRDZ", mJjrxx.getDqmc() + "," + mJjrxx.getXxdz());
                    target_zfjs.put("V_TDJGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_TDJGBH));
                    target_zfjs.put("V_TDJGMC", Constant.myYyztPubProperty.getValue(Constant.KEY_TDJGMC));
                    target_zfjs.put("V_ZDXZQH", Constant.myYyztPubProperty.getValue(Constant.KEY_XZQH));
                    target_zfjs.put("V_YJHM", V_YJHM);
                    target_zfjs.put("V_YYJGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_YYWDBH));
                    target_zfjs.put("V_JJKHDH", mJjrxx.getJjrdh());
                    target_zfjs.put("V_JJRXM", mJjrxx.getJjrxm());
                    target_zfjs.put("V_JJRZJHM", mJjrxx.getSfzhm());
                    target_zfjs.put("V_SJRXM", mSjrxx.getSjrxm());
                    target_zfjs.put("V_SJRDH", mSjrxx.getSjrdh());
                    // Quote call. The reply's first V_REMARK row becomes mZfxx in doReturnMethod.
                    rest = SoapSend1.send("DjService", "getCost", target_zfjs);
                    break;
                case 2://提交寄件信息
                    // Submit reads mZfxx throughout, which the submit button guarantees is set.
                    HashMap target = new HashMap();
                    String cqbz_x = Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ);
                    target.put("V_ZDLX", cqbz_x);
                    target.put("V_SFDM", Constant.myYyztPubProperty.getValue(Constant.KEY_SFDM));
                    target.put("V_SJRXM", mSjrxx.getSjrxm());
                    target.put("V_SJRDH", mSjrxx.getSjrdh());
                    target.put("V_SJRSSX", mSjrxx.getDqmc());
                    target.put("V_SJRDZ", mSjrxx.getXxdz());
                    target.put("V_JJRXM", mJjrxx.getJjrxm());
                    target.put("V_JJRDH", mJjrxx.getJjrdh());
                    target.put("V_JJRSSX", mJjrxx.getDqmc());
                    target.put("V_JJRDZ", mJjrxx.getXxdz());
                    target.put("V_LENGTH", mWplx.getYjc());
                    target.put("V_WIDTH", mWplx.getYjk());
                    target.put("V_HEIGH", mWplx.getYjg());
                    target.put("V_YJZL", mWplx.getYjzl());
                    target.put("V_NJLXDM", mWplx.getNjxz());
                    if (cqbz_x.equals("A")) {
                        if (v_ywcpdm.equals("400"))
                            target.put("V_BZDM", mWplx.getBzmc());
                        else
                            target.put("V_BZDM", "0");
                    } else {
                        if (mWplx.getBzmc().equals("W")) {
                            target.put("V_BZDM", "218");
                        } else {
                            if (v_ywcpdm.equals("400")) {
                                target.put("V_BZDM", "158");
                            } else {
                                target.put("V_BZDM", "144");
                            }
                        }
                    }
                    target.put("V_WPTJ", mWplx.getWptj());
                    // An empty insured amount is sent as "0" here, unlike the quote request.
                    target.put("F_BJJE", bjje.length() == 0 ? "0" : bjje);
                    target.put("V_YSZZF", mZfxx.getYszzf());
                    target.put("V_ZZF", mZfxx.getZzf());

                    // With "A", the product code comes from the quote reply rather than v_ywcpdm.
                    // Other settings use the same fixed codes as the quote.
                    if (cqbz_x.equals("A")) {
                        target.put("V_YWCPDM", mZfxx.getYwcpdm());
                    } else {
                        if (mWplx.getBzmc().equals("W")) {
                            target.put("V_YWCPDM", "112104102300991");
                        } else {
                            if (v_ywcpdm.equals("400")) {
                                target.put("V_YWCPDM", "112104302300991");
                            } else {
                                target.put("V_YWCPDM", "113124300000691");
                            }
                        }
                    }

                    if (cqbz_x.equals("A")) {
                        if (mWplx.getBzmc().equals("W")) {
                            target.put("V_YWCPMC", "文");
                        } else {
                            if (v_ywcpdm.equals("400")) {
                                target.put("V_YWCPMC", "物");
                            } else {
                                target.put("V_YWCPMC", "快递包裹");
                            }
                        }
                    } else {
                        if (mWplx.getBzmc().equals("W")) {
                            target.put("V_YWCPMC", "国内EMS促销文件");
                        } else {
                            if (v_ywcpdm.equals("400")) {
                                target.put("V_YWCPMC", "国内EMS促销物品");
                            } else {
                                target.put("V_YWCPMC", "快递包裹");
                            }
                        }
                    }

                    // Inner-content type is "1" for documents and "3" for everything else.
                    if (mWplx.getBzmc().equals("W")) {
                        target.put("V_JDNJLX", "1");
                    } else {
                        target.put("V_JDNJLX", "3");
                    }
                    target.put("V_BZMC", v_ywcpmc);
                    target.put("V_FFDM", "XJ");
                    target.put("V_FKFS", "1");
                    if (cqbz_x.equals("A")) {
                        target.put("V_JJRZJMC", "居民身份证");
                    } else {
                        target.put("V_JJRZJMC", "01");
                    }
                    target.put("V_JJRZJHM", mJjrxx.getSfzhm());
                    target.put("V_ZTDJGID", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    target.put("V_ZTDJGMC", Constant.myYyztPubProperty.getValue(Constant.KEY_JGMC));
                    target.put("V_TDJGID", Constant.myYyztPubProperty.getValue(Constant.KEY_TDJGBH));
                    target.put("V_TDJGMC", Constant.myYyztPubProperty.getValue(Constant.KEY_TDJGMC));
                    target.put("V_BZZF", mZfxx.getBzzf());
                    target.put("V_YJHM", mZfxx.getYjhm());
                    target.put("V_QTZF", mZfxx.getQtzf());
                    target.put("ZFXQ_LIST", mZfxx.getZfxq());
                    target.put("V_ZDLXDZ", Constant.myYyztPubProperty.getValue(Constant.KEY_LXDZ));
                    target.put("V_ZDLXDH", Constant.myYyztPubProperty.getValue(Constant.KEY_SJHM));
                    target.put("V_ZDXZQH", Constant.myYyztPubProperty.getValue(Constant.KEY_XZQH));
                    // The sex field comes from the parity of the ID's sex digit: index 14 of a
                    // 15-character number or index 16 of an 18-character number, where odd gives 男
                    // and even gives 女. Any other length sends an empty string.
                    String xb = "";
                    if (mJjrxx.getSfzhm().length() == 15) {
                        Integer genderDigit = Integer.valueOf(mJjrxx.getSfzhm().substring(14, 15));
                        if (genderDigit % 2 == 0) xb = "女";
                        else xb = "男";
                    }
                    else if (mJjrxx.getSfzhm().length() == 18) {
                        Integer genderDigit = Integer.valueOf(mJjrxx.getSfzhm().substring(16, 17));
                        if (genderDigit % 2 == 0) xb = "女";
                        else xb = "男";
                    }
                    target.put("V_LSYQJM", "");
                    target.put("V_XB", xb);
                    // V_CPLX follows v_ywcpmc, which is set by the product spinner and the two tabs:
                    // "特快专递" gives "400" and anything else gives "310".
                    target.put("V_CPLX", v_ywcpmc.equals("特快专递") ? "400" : "310");
                    target.put("C_SJLY", "2");
                    target.put("C_FSDXBZ", C_FSDXBZ);
                    target.put("C_HNBZ", C_HNBZ + "");
                    target.put("appointmentmailnum", yydh);
                    // The spinner position indexes the code list, so the placeholder at index 0
                    // sends "".
                    target.put("V_BZ", list_bzbh.get(bzPosition));
                    target.put("V_ZZBZ", et_bz.getText().toString().trim());
                    target.put("V_YYJGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_YYWDBH));
                    rest = SoapSend1.send("DjService", "insertDjPost", target);
                    break;
                // Fetches the remark list into rest, which doReturnMethod's case 5 unpacks the
                // same way getBz does.
                case 5:
                    HashMap<String, String> mapData = new HashMap<>();
                    mapData.put("V_YWCPDM", v_ywcpdm);
                    mapData.put("C_CQBZ", Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ));
                    rest = SoapSend1.send("DjService", "getDjbzList", mapData);
                    break;
            }
        } catch (Exception ex) {
            mHandler.sendMessage(mHandler.obtainMessage(10001, ex));
        }
    }

    /**
     * Handles rest on the main thread, reached through handler message 0, for the same showFlag
     * that doTimeMethod used. Exceptions here also end up as message 10001.
     */
    @Override
    public void doReturnMethod() {
        try {
            switch (showFlag) {
                case 1://资费计算
                    // On "F0", the first row of V_REMARK becomes the quote and its total fee is
                    // displayed.
                    if (rest.get("V_RESULT").equals("F0")) {
                        ArrayList list = (ArrayList) rest.get("V_REMARK");
                        HashMap map = (HashMap) list.get(0);
                        mZfxx = new Zfxx(map);
                        mTextZfxx.setText(mZfxx.getZzf());
                        // The waybill number from the quote is adopted only when the record
                        // supplied none, so a prefilled number is never replaced.
                        if (V_YJHM.length() == 0)
                            V_YJHM = mZfxx.getYjhm();
                    } else {
                        msg.ShowErrDialog(rest.get("V_REMARK").toString());
                        // On failure, the quote is cleared so submit stays blocked.
                        mZfxx = null;
                        mTextZfxx.setText("");
                    }
                    break;
                case 2://提交寄件信息
                    // On failure, V_REMARK is shown as the error text and the screen stays open
                    // for another try.
                    if (!rest.get("V_RESULT").equals("F0")) {
                        msg.ShowErrDialog(rest.get("V_REMARK").toString());
                        return;
                    } else {
                        final ArrayList arr = (ArrayList) rest.get("V_REMARK");
                        // The close button reports RESULT_OK and finishes the screen. The print
                        // button prints the first returned row and leaves the dialog open, so it
                        // can be printed again.
                        customDialog = new CustomDialog(context)
                                .setTitle("提示")
                                .setMessage("寄件下单成功")
                                .setSureButton("关闭", new CustomDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }, R.color.gray)
                                .setMiddleButton("打印面单", new CustomDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(AlertDialog dialog) {
                                        print((HashMap<String, String>) arr.get(0));
                                    }
                                }, R.color.bgColorGreen)
                                .show();
                        // Back and outside taps cannot dismiss the dialog, so the user has to
                        // choose close or print.
                        customDialog.setCancel(false);
                    }
                    break;
                // Redraws sender, receiver and item, then requests a new quote.
                case 4:
                    setJjrxx();
                    setSjrxx();
                    setWplxInfo(mWplx, true);
                    break;
                // Rebuilds both lists with the placeholder first, so names and codes stay
                // index-aligned, then refreshes the spinner.
                case 5:
                    list_bzbh.clear();
                    list_bzmc.clear();
                    list_bzbh.add("");
                    list_bzmc.add("请选择备注");
                    if (rest.get("V_RESULT").equals("F0")) {
                        ArrayList list = (ArrayList) rest.get("V_REMARK");
                        for (int i = 0; i < list.size(); i++) {
                            list_bzmc.add(((HashMap<String, String>) list.get(i)).get("V_BZMC"));
                            list_bzbh.add(((HashMap<String, String>) list.get(i)).get("V_BZDM"));
                        }
                    }
                    setSpbzData();
                    break;
            }
        } catch (Exception ex) {
            mHandler.sendMessage(mHandler.obtainMessage(10001, ex));
        }
    }

    /**
     * Shows a zoomable image from the assets, jxjct.jpg. If the image fails to load, the dialog
     * still shows with an empty view. On confirm, the sender editor opens when the sender's name,
     * phone or ID number is empty.
     */
    private void showJxjxxDialog() {
        View view = View.inflate(this, R.layout.layout_jxjdialog, null);
        LargeImageView imageView = (LargeImageView) view.findViewById(R.id.imageView);
        try {
            imageView.setImage(new InputStreamBitmapDecoderFactory(getApplicationContext().getAssets().open("jxjct.jpg")));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        imageView.setEnabled(true);
        // Fixes the zoom range between 1x and 4x, whatever the image size.
        imageView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {
            @Override
            public float getMaxScale(LargeImageView view, int imageWidth, int imageHeight, float maxScale) {
                return 4f;    //最大放大倍数
            }

            @Override
            public float getMinScale(LargeImageView view, int imageWidth, int imageHeight, float minScale) {
                return 1f;    //最小缩小倍数
            }
        });

        new MyAlertDialog(this)
                .setTitle("提示")
                .setView(view)
                .setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                        if (!JKUtil.isNotEmptyString(mJjrxx.getJjrxm())
                                || !JKUtil.isNotEmptyString(mJjrxx.getJjrdh())
                                || !JKUtil.isNotEmptyString(mJjrxx.getSfzhm())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("XM", mJjrxx.getJjrxm());
                            bundle.putString("SJ", mJjrxx.getJjrdh());
                            bundle.putString("DZ", mJjrxx.getXxdz());
                            bundle.putString("SFZHM", mJjrxx.getSfzhm());
                            Intent intent = new Intent(context, JjrxxActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }
                    }
                }).show();
    }

    /**
     * Closes the printer and interrupts any remark query still on the executor. A late message 1
     * could still reach getBz afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        printer.close();
        mThreadPools.shutdownNow();
    }

    /**
     * Blocking network call, meant for the executor. It reads v_ywcpdm at call time, so a tab
     * switch before it runs changes which list is loaded.
     */
    private void queryBz() {
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("V_YWCPDM", v_ywcpdm);
        mapData.put("C_CQBZ", Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ));
        rest_bz = SoapSend1.send("DjService", "getDjbzList", mapData);
    }

    /**
     * True until the product spinner's first callback has been swallowed.
     */
    private boolean isFirst = true;
    private int bzPosition = 0;
    /**
     * A single thread runs remark queries one at a time, in submission order.
     */
    private ExecutorService mThreadPools = Executors.newSingleThreadExecutor();

    /**
     * Runs on the main thread through message 1. It refills the shared lists in place, because
     * adapter_bz wraps list_bzmc.
     */
    private void getBz() {
        list_bzbh.clear();
        list_bzmc.clear();
        list_bzbh.add("");
        list_bzmc.add("请选择备注");
        if (rest_bz.get("V_RESULT").equals("F0")) {
            ArrayList list = (ArrayList) rest_bz.get("V_REMARK");
            for (int i = 0; i < list.size(); i++) {
                list_bzmc.add(((HashMap<String, String>) list.get(i)).get("V_BZMC"));
                list_bzbh.add(((HashMap<String, String>) list.get(i)).get("V_BZDM"));
            }
        }
        setSpbzData();
    }




    /**
     * Copies the fields of the submit reply row into a DyInfo and passes it to the printer.
     * Missing keys leave the matching fields null.
     */
    private void print(HashMap<String, String> resultRow) {
        info = new DyInfo();
        info.setYjhm(resultRow.get("V_YJBH"));
        info.setSjrdh(resultRow.get("V_SJRDH"));
        info.setSjrxm(resultRow.get("V_SJRXM"));
        info.setSjrsfmc(resultRow.get("V_SJRSFMC"));
        info.setSjrdsmc(resultRow.get("V_SJRCSMC"));
        info.setSjrxsmc(resultRow.get("V_SJRQXMC"));
        info.setSjrxxdz(resultRow.get("V_SJRDZ"));
        info.setJjrdh(resultRow.get("V_JJRDH"));
        info.setJjrxm(resultRow.get("V_JJRXM"));
        info.setJjrsfmc(resultRow.get("V_JJRSFMC"));
        info.setJjrdsmc(resultRow.get("V_JJRCSMC"));
        info.setJjrxsmc(resultRow.get("V_JJRQXMC"));
        info.setJjrxxdz(resultRow.get("V_JJRDZ"));
        info.setYjzl(resultRow.get("N_YJZL"));
        info.setZzf(resultRow.get("N_YSZZF"));
        info.setYjtj(resultRow.get("V_TJGG"));
        info.setYwcpmc(resultRow.get("V_YWCPMC"));
        printer.connection(info);

    }

    /**
     * The one confirm dialog on screen, shared by Zfjs and the error handler so each can dismiss
     * the other's before showing its own.
     */
    private ConfirmDialog cfDialog;


    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity, the
     * main thread. That lets messages from the executor and from request code update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    doReturnMethod();
                    break;
                case 1:
                    getBz();
                    break;
                // Reports the exception through UpdateException, then shows a dialog whose confirm
                // closes the screen.
                case 10001:
                    if (cfDialog != null)
                        cfDialog.dismiss();
                    new UpdateException((Exception) msg.obj);
                    cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            finish();
                        }
                    });
                    cfDialog.show();
                    break;
            }
        }
    };

    private LinearLayout mLinJjrxx = null;
    private TextView mTextJjrxxAddr = null;
    private TextView mTextJjrxxSfz = null;

    private LinearLayout mLinSjrxx = null;
    private TextView mTextSjrxx = null;
    private TextView mTextSjrxxAddr = null;

    private LinearLayout mLinWplx = null;

    private Button mBtnTijiao = null;

    /**
     * Request selector shared by both request methods: 1 quote, 2 submit, 4 redraw and requote, 5
     * remark list.
     */
    private int showFlag = 0;
    private CustomDialog customDialog;

    private ImageButton mImgRight = null;

    private Spinner mSpnYwcpdm = null;
    /**
     * Index-aligned with mYwcpmcCount, so spinner position n pairs code n with name n.
     */
    private String[] mYwcpdmCount = new String[] {
            "400",
            "310"
    };
    private String[] mYwcpmcCount = new String[] {
            "特快专递",
            "快递包裹"
    };
    private String[] strCount = null;

    /**
     * Null whenever no valid quote matches the current inputs. Every input setter resets it, and
     * only a successful quote reply sets it.
     */
    private Zfxx mZfxx = null;
    private TextView mTextZfxx = null;

    /**
     * Default item that setKdlx substitutes for a document item when the product changes.
     */
    private Wplx mWplxDef = new Wplx();
}
