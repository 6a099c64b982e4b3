/*
 * Drives a login screen with two account kinds: a business login and a management login. The
 * active kind is held in loginType and is restored from KEY_LOGINTYPE. A click on the login button
 * checks the fields of the active tab and then posts message 1 to handler, which sets showFlag and
 * shows a waiting dialog. doTimeMethod sends the SOAP request that showFlag selects and stores the
 * reply in rest, and doReturnMethod reads rest under the same showFlag. A business login chains a
 * second request for merchant details before it opens the main screen, while a management login
 * opens the web screen at once; remembered credentials and the auto-login flag live in
 * Constant.myYyztPubProperty.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldenia.util.Md5;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.DsDb;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.SfDb;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.XsDb;
import com.welvotec.yjdtzt.yyztlib.daishou.db.DzjsDb;
import com.welvotec.yjdtzt.yyztlib.daishou.db.ThyyDb;
import com.welvotec.yjdtzt.yyztlib.daishou.db.ZjlxDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.WjmmDialog;
import com.welvotec.yjdtzt.yyztlib.web.YyztLoginWebH5Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * showFlag and TAG are used here but not declared in this class, so they are inherited; showFlag
 * is the single switch shared by handler, doTimeMethod and doReturnMethod.
 */
public class YyztLoginActivity1 extends BaseActivity {
    // 登录机构号
    private EditText mEditJgh = null;
    // 登录密码
    private EditText mEditMm = null;
    /**
     * Management tab user name; its text is sent as GLYORGID and stored under KEY_YHM_MANAGE.
     */
    private EditText mEditJghManage = null;
    // 登录密码
    private EditText mEditMmManage = null;
    // 忘记密码
    private TextView mTextWjmm = null;
    // 重置密码编号
    EditText mEditWjmmJgh = null;
    // 重置密码手机号
    EditText mEditWjmmSjh = null;
    // 记住密码
    private CheckBox mChbJzmm = null;
    // 登录按钮
    private Button mBtnLogin = null;
    // 版本号
    private TextView mTextVersion = null;
    /**
     * Opens ShjmActivity; setTab shows it on the business tab and makes it INVISIBLE, with its
     * space kept, on the management tab.
     */
    private TextView mTextWyjm = null;
    private LinearLayout layout_forgetPW;
    /**
     * A new dialog is built on every call to wjmm and replaces the previous one here.
     */
    private WjmmDialog foegetDialog;
    /**
     * Captured by the wjmm confirm callback and sent by doTimeMethod case 2, so they hold the last
     * values the user confirmed.
     */
    private String phoneCode;
    private String jgbhForget;
    private Context context;
    private int loginType = 0; // 0：登录类型 ，默认是业务登陆
    /**
     * Field groups for each tab; setTab shows exactly one of them and hides the other with GONE.
     */
    private LinearLayout layout_bussiness;
    private LinearLayout layout_manage;
    /**
     * Tab headers; a click sets loginType and redraws through setTab, but KEY_LOGINTYPE is written
     * only after a successful login.
     */
    private RelativeLayout rl_business;
    private RelativeLayout rl_manage;
    private TextView tv_business;
    private TextView tv_manage;
    private TextView tv_forgetPW;

    // 弹出框
    private MyAlertDialog mWjmmDialog = null;
    /**
     * Built once in showWjmmDialog and then reused; while it is null, mEditWjmmJgh and
     * mEditWjmmSjh are also still null.
     */
    private MyAlertDialog mCzmmDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context=this;

        // The two setups below that depend on a flag read KEY_CQBZ, which a business login later
        // overwrites from the reply, so a value changed at login reaches these calls only on a
        // later onCreate.
        DzjsDb.initDzjsDb();
        // 初始化证件类型
        ZjlxDb.initZjlxDb();
        ThyyDb.initThyyDb();
        SfDb.initSfDb();
        // A KEY_CQBZ equal to "A" passes 1 and any other value passes 0; for example "B" gives 0.
        DsDb.initDsDb(Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ).equals("A")?1:0);
        XsDb.initXsDb(Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ).equals("A")?1:0);

        //版本为3.0.0.7且尚未标记版本更新时，取消免登录并记录已更新
        if(StaticFuncs.getSystemVersion(this).equals("3.0.0.7")&&
                !Constant.myYyztPubProperty.getValue(Constant.KEY_BBGXBZ).equals("true")){
            Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ,"false");
            Constant.myYyztPubProperty.setValue(Constant.KEY_BBGXBZ,"true");
        }


    }

    /**
     * Turns a message code into the next step: 1 is login, 3 is the reset from the lazily built
     * dialog and 4 is the merchant query, each setting showFlag before the waiting dialog; 2
     * leaves the screen. Code 3 maps to showFlag 4 and code 4 to showFlag 5, so message codes and
     * flag values differ.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showFlag = 1;
                    showWaitingDialog(YyztLoginActivity1.this.getResources()
                            .getString(R.string.lonin_dl_message));
                    break;
                // Posted only from doReturnMethod case 5 after the merchant query succeeds.
                case 2:
                    startMainActivity();
                    break;
                case 3:
                    // 重置密码
                    showFlag = 4;
                    showWaitingDialog(YyztLoginActivity1.this.getResources()
                            .getString(R.string.lonin_dialog_mmcz_message));
                    break;
                case 4:
                    showFlag = 5;
                    showWaitingDialog("正在获取商户信息，请稍等...");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 检查是否需要记忆密码
     *
     * @return boolean
     */
    private boolean isCheckJzmm() {
        // Only the stored string "true" counts as remembered; any other value is treated as false.
        return Constant.myYyztPubProperty.getValue(Constant.KEY_JZMM).equals(
                "true");
    }

    /**
     * 启动入口
     */
    private void startMainActivity() {
        // Type 0 opens YyztMainActivity and any other value opens YyztLoginWebH5Activity;
        // auto-login also comes through here, so the restored loginType decides the target.
        if (loginType == 0) {
            startActivity(new Intent(YyztLoginActivity1.this,
                    YyztMainActivity.class));
        } else {
            startActivity(new Intent(YyztLoginActivity1.this,
                    YyztLoginWebH5Activity.class));
        }
        // Finishing removes the login screen from the back stack, so pressing back on the next
        // screen does not return here.
        finish();
    }

    /**
     * 设置按钮
     */
    private void setTab(int id){
        // Resets both tabs to the unselected look first, then highlights the tab for the field
        // loginType, so callers set loginType before they call this.
        layout_bussiness.setVisibility(View.GONE);
        layout_manage.setVisibility(View.GONE);
        rl_manage.setBackground(getResources().getDrawable(R.drawable.bg_login_title_white_empty));
        rl_business.setBackground(getResources().getDrawable(R.drawable.bg_login_title_white_empty));
        tv_business.setTextColor(getResources().getColor(R.color.white));
        tv_manage.setTextColor(getResources().getColor(R.color.white));
        if (loginType == 0) {
            layout_bussiness.setVisibility(View.VISIBLE);
            mTextWyjm.setVisibility(View.VISIBLE);
            tv_business.setTextColor(getResources().getColor(R.color.login_titlt_green));
            rl_business.setBackground(getResources().getDrawable(R.drawable.bg_login_title_white));
        } else {
            layout_manage.setVisibility(View.VISIBLE);
            mTextWyjm.setVisibility(View.INVISIBLE);
            tv_manage.setTextColor(getResources().getColor(R.color.login_titlt_green));
            rl_manage.setBackground(getResources().getDrawable(R.drawable.bg_login_title_white));
        }
    }

    /**
     * Looks up the views, wires the listeners, restores the last tab and the remembered fields,
     * and may leave at once for auto-login. The order matters: mTextWyjm is assigned before the
     * first setTab call, loginType is restored before the checkbox is set because its listener
     * saves by tab, and the auto-login check runs last.
     */
    @Override
    public void initView() {
        //获得机构号
        mEditJgh = (EditText) findViewById(R.id.ed_login_jgh);
        //获得密码
        mEditMm = (EditText) findViewById(R.id.ed_login_mm);
        //获得管理用户名
        mEditJghManage = (EditText) findViewById(R.id.ed_login_jgh_manage);
        //获得管理密码
        mEditMmManage = (EditText) findViewById(R.id.ed_login_mm_manage);
        // 取得忘记密码
        mTextWjmm = (TextView) findViewById(R.id.tv_login_wjmm);
        // 取得保存密码复选框
        mChbJzmm = (CheckBox) findViewById(R.id.chb_login_jzmm);

        mBtnLogin = (Button) findViewById(R.id.btn_login_dl);
        // 显示版本号
        mTextVersion = (TextView) findViewById(R.id.tv_login_version);
        //业务用户类型
        layout_bussiness = (LinearLayout) findViewById(R.id.ll_userinfo_login_bussiness);
        //管理用户类型
        layout_manage = (LinearLayout) findViewById(R.id.ll_userinfo_login_manage);
        // 业务LAYOUT
        rl_business = (RelativeLayout) findViewById(R.id.rl_login_business);
        //管理用户LAYOUT
        rl_manage = (RelativeLayout) findViewById(R.id.rl_login_manage);
        tv_business = (TextView) findViewById(R.id.tv_login_business);
        tv_manage = (TextView) findViewById(R.id.tv_login_manage);
        rl_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = 0;
                setTab(loginType);
            }
        });
        rl_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = 1;
                setTab(loginType);
            }
        });

        mTextWyjm = (TextView) findViewById(R.id.tv_login_wyjm);
        mTextWyjm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login screen is not finished here, so back from ShjmActivity returns to it.
                startActivity(new Intent(YyztLoginActivity1.this,ShjmActivity.class));
            }
        });

        mTextVersion.setText("版本号:"+StaticFuncs.getSystemVersion(this));
        // Checks only that both fields of the active tab are non-empty, disables the button
        // against repeated taps and posts message 1; doReturnMethod case 1 enables the button
        // again.
        mBtnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loginType == 0) {
                    // 机构编号验证
                    if (mEditJgh.getText().toString().length() == 0
                            || mEditMm.getText().toString().length() == 0) {
                        new MessageDialog(YyztLoginActivity1.this).ShowErrDialog(YyztLoginActivity1.this
                                .getResources().getString(R.string.lonin_dl_error));
                        return;
                    } else {
                        // Stored before the request is sent, so a failed attempt still leaves this
                        // name in KEY_YHM.
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YHM, mEditJgh
                                .getText().toString());
                    }
                } else {
                    // 机构编号验证
                    if (mEditJghManage.getText().toString().length() == 0
                            || mEditMmManage.getText().toString().length() == 0) {
                        new MessageDialog(YyztLoginActivity1.this).ShowErrDialog(YyztLoginActivity1.this
                                .getResources().getString(R.string.lonin_dl_error));
                        return;
                    } else {
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YHM_MANAGE, mEditJghManage
                                .getText().toString());
                    }
                }
                mBtnLogin.setEnabled(false);
                handler.sendEmptyMessage(1);
            }
        });
        // Checking the box saves the active tab's current text at once. Unchecking also turns
        // auto-login off, but it leaves the stored name and password in place until a login
        // without the box clears them.
        mChbJzmm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    saveJzmm();
                } else {
                    Constant.myYyztPubProperty.setValue(Constant.KEY_JZMM, "false");
                    Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ, "false");
                }
            }
        });

        // 忘记密码监听事件
        mTextWjmm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Labels and hints follow the active tab; both kinds of account use the same
                // WjmmDialog.
                if (loginType == 0) {
                    wjmm("机构编号：", "手机号码：", "输入机构编号", "输入手机号码");
                } else {
                    wjmm("用户名：", "手机号码：", "输入用户名", "输入手机号码");
                }
            }
        });

        //根据保留的登录状态设置按钮状态
        if(Constant.myYyztPubProperty.getValue(Constant.KEY_LOGINTYPE).equals("1")){
            loginType=Integer.parseInt(Constant.myYyztPubProperty.getValue(Constant.KEY_LOGINTYPE));
            setTab(loginType);
        }else{
            loginType=0;
            setTab(loginType);
        }

        // Refills the fields of both tabs, not just the active one, because each tab keeps its own
        // stored pair.
        if (isCheckJzmm()) {
            mEditJgh.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_YHM));
            mEditMm.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_YGMM));
            mEditJghManage.setText(Constant.myYyztPubProperty
                    .getValue(Constant.KEY_YHM_MANAGE));
            mEditMmManage.setText(Constant.myYyztPubProperty
                    .getValue(Constant.KEY_YGMM_MANAGE));
            // If the box was unchecked, setChecked(true) fires the listener above, which writes
            // the values just loaded for the active tab back unchanged.
            mChbJzmm.setChecked(true);
        }
        // Auto-login: when this flag is set, the screen is left before the user can act, and the
        // target depends on the restored loginType.
        if (Constant.myYyztPubProperty.getValue(Constant.KEY_MDLBZ)
                .equals("true")) {
            startMainActivity();
        }
    }

    // 忘记密码
    private void wjmm(String leftMessage, String rightMessage, String leftHint, String rightHint) {
        // The confirm callback keeps the dialog open on bad input so the user can correct it, and
        // closes it only when the request is started.
        foegetDialog = new WjmmDialog(YyztLoginActivity1.this, leftMessage, rightMessage, leftHint, rightHint);
        foegetDialog.setQuerenClick(new WjmmDialog.OnMmxgQuerenClick() {

            @Override
            public void onclick(String jgbh, String phone) {
                phoneCode = phone;
                jgbhForget = jgbh;
                if (jgbhForget.length() == 0) {
                    String text="输入机构编号";
                    if (loginType==0){
                        text="输入机构编号";
                    }else {
                        text="输入用户名";
                    }
                    Toast.makeText(YyztLoginActivity1.this, text, Toast.LENGTH_SHORT).show();
                } else if (phoneCode.length() != 11) {
                    Toast.makeText(YyztLoginActivity1.this, "输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // showFlag 2 selects the reset branch; unlike the other requests, this one
                    // starts directly and not through handler.
                    showFlag = 2;
                    showWaitingDialog("请稍等...");
                    foegetDialog.dismiss();
                }
            }
        });
        foegetDialog.show();
    }

    /**
     * 保存密码
     */
    private void saveJzmm() {
        // Writes only the active tab's pair, so the other tab's remembered values survive; it runs
        // both when the box is checked and after a successful login.
        if (loginType == 0) {
            Constant.myYyztPubProperty.setValue(Constant.KEY_YHM, mEditJgh.getText()
                    .toString());
            Constant.myYyztPubProperty.setValue(Constant.KEY_YGMM, mEditMm.getText()
                    .toString());
        } else {
            Constant.myYyztPubProperty.setValue(Constant.KEY_YHM_MANAGE,
                    mEditJghManage.getText().toString());
            Constant.myYyztPubProperty.setValue(Constant.KEY_YGMM_MANAGE,
                    mEditMmManage.getText().toString());
        }

        Constant.myYyztPubProperty.setValue(Constant.KEY_JZMM, "true");
    }

    /**
     * 清空密码
     */
    private void clearJzmm() {
        // Clears only the active tab's stored pair; the other pair stays in storage, but with
        // KEY_JZMM false, initView no longer refills any field.
        if (loginType == 0) {
            Constant.myYyztPubProperty.setValue(Constant.KEY_YHM, "");
            Constant.myYyztPubProperty.setValue(Constant.KEY_YGMM, "");
        } else {

            Constant.myYyztPubProperty.setValue(Constant.KEY_YHM_MANAGE, "");
            Constant.myYyztPubProperty.setValue(Constant.KEY_YGMM_MANAGE, "");
        }
        Constant.myYyztPubProperty.setValue(Constant.KEY_JZMM, "false");
    }

    /**
     * 重置密码检查有效性
     */
    private boolean checkWjmm() {
        // Reads fields created in showWjmmDialog, so it is valid only after that dialog is built;
        // for example, a number with an empty phone gives false.
        if (mEditWjmmJgh.getText().toString().length() == 0
                || mEditWjmmSjh.getText().toString().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * 弹出密码重置
     */
    private void showWjmmDialog() {
        // Built on the first call only; later calls just clear both fields and focus the first
        // one.
        if (mCzmmDialog == null) {
            View view = View.inflate(this, R.layout.dialog_login_wjmm, null);
            mEditWjmmJgh = (EditText) view.findViewById(R.id.ed_shbh);
            mEditWjmmSjh = (EditText) view.findViewById(R.id.ed_sjh);
            // The negative slot carries the confirm label and the positive slot carries cancel;
            // confirm keeps the dialog open when checkWjmm fails, and otherwise closes it and
            // posts message 3.
            mCzmmDialog = new MyAlertDialog(this)
                    .setTitle(
                            getResources().getString(R.string.lonin_dialog_title))
                    .setView(view)
                    .setNegativeButton(
                            getResources().getString(
                                    R.string.lonin_dialog_queren),
                            new MyAlertDialog.OnButtonClickListener() {

                                @Override
                                public void onClick(AlertDialog dialog) {
                                    if (checkWjmm()) {
                                        dialog.dismiss();
                                        handler.sendEmptyMessage(3);
                                    } else {
                                        new MessageDialog(
                                                YyztLoginActivity1.this)
                                                .ShowErrDialog(YyztLoginActivity1.this
                                                        .getResources()
                                                        .getString(
                                                                R.string.lonin_dialog_mmcz_error));
                                    }

                                }
                            })
                    .setPositiveButton(
                            getResources().getString(
                                    R.string.lonin_dialog_quxiao),
                            new MyAlertDialog.OnButtonClickListener() {

                                @Override
                                public void onClick(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).create();
        }
        // Cleared on every show so that values from an earlier reset are not sent again.
        mEditWjmmJgh.setText("");
        mEditWjmmSjh.setText("");
        mEditWjmmJgh.requestFocus();
        mCzmmDialog.show();
    }

    /**
     * Builds and sends the request for the current showFlag and leaves the reply in rest for
     * doReturnMethod to read under the same flag; flag 3 and unknown flags send nothing and leave
     * rest as it was.
     */
    @Override
    public void doTimeMethod() {
        switch (showFlag) {
            case 1:
                HashMap<String, String> map = new HashMap<String, String>();
                Log.i(TAG, "just Testing");
                // Field names differ by kind: business uses V_JGBH and V_PASSWORD on UserService,
                // management uses GLYORGID and GLYPASSWORD on GlyService; the password is trimmed
                // before Md5.decode, but the user name is not.
                if (loginType == 0) {
                    map.put("V_JGBH", mEditJgh.getText().toString());
                    map.put("V_PASSWORD", Md5.decode(mEditMm.getText().toString()
                            .trim()));
                    rest = SoapSend1.send("UserService",
                            "loginAndroid", map);

                } else {
                    map.put("GLYORGID", mEditJghManage.getText().toString());
                    map.put("GLYPASSWORD", Md5.decode(mEditMmManage
                            .getText().toString().trim()));
                    rest = SoapSend1.send("GlyService", "loginGly",
                            map);
                }
                break;
            case 2:// 重置密码

                // Uses the values captured by the wjmm callback; the service method is chosen by
                // the tab that is active when the request is sent.
                HashMap<String, String> mapMm = new HashMap<String, String>();
                mapMm.put("V_JGBH", jgbhForget);
                mapMm.put("V_SJHM", phoneCode);
                if (loginType == 0) {
                    rest = SoapSend1.send("PostService", "resetPwd",
                            mapMm);
                } else {
                    rest = SoapSend1.send("PostService",
                            "resetPwdGld", mapMm);
                }
                break;
            case 4:
                HashMap<String, String> mapMmcz = new HashMap<String, String>();
                // Reads the showWjmmDialog fields directly, so this branch needs that dialog to be
                // built; it calls resetPwd whatever the tab.
                mapMmcz.put("V_JGBH", mEditWjmmJgh.getText().toString());
                mapMmcz.put("V_SJHM", mEditWjmmSjh.getText().toString());
                Log.i(TAG, "just Testing");
                rest = SoapSend1.send("PostService", "resetPwd",
                        mapMmcz);
                break;
            case 5:
                HashMap<String, String> map1 = new HashMap<String, String>();
                // doReturnMethod case 1 writes KEY_ZQWDJGBH from the business user name just
                // before it posts message 4, so this query asks about that same account.
                map1.put("V_JGBH", Constant.myYyztPubProperty
                        .getValue(Constant.KEY_ZQWDJGBH));
                rest = SoapSend1.send("PostService", "queryZtdxx",
                        map1);
                break;
            default:
                break;
        }
    }

    /**
     * A V_RESULT of "F0" means success, and V_REMARK is then a list of row maps; any other result
     * means V_REMARK is an error string that is shown in a MessageDialog.
     */
    @Override
    public void doReturnMethod() {
        MessageDialog dialog = new MessageDialog(YyztLoginActivity1.this);
        switch (showFlag) {
            case 1:
                // Enabled again before the result is checked so a failed attempt can be retried;
                // after a business success, it stays clickable during the merchant query.
                mBtnLogin.setEnabled(true);
                if (rest.get("V_RESULT").equals("F0")) {

                    // Saved so that the next initView opens on this tab.
                    Constant.myYyztPubProperty.setValue(Constant.KEY_LOGINTYPE,loginType+"");

                    // A checked box makes the next launch auto-login and stores the credentials;
                    // an unchecked box turns auto-login off and clears the active tab's pair.
                    if (mChbJzmm.isChecked()) {
                        Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ, "true");
                        saveJzmm();
                    } else {
                        Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ, "false");
                        clearJzmm();
                    }
                    // A business success copies the first row of V_REMARK into storage, so the
                    // reply must hold at least one row; message 4 then starts the merchant query
                    // instead of leaving the screen.
                    if (loginType == 0) {
                        Constant.myYyztPubProperty.setValue(Constant.KEY_ZQWDJGBH,
                                mEditJgh.getText().toString());
                        log("rest=" + rest);
                        Constant.myYyztPubProperty.setValue(Constant.KEY_LOGIN,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("LOGIN"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_GPSJD,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("gpsjd"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_GPSWD,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("gpswd"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_SFDM,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("SFDM"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_CZYID,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("CZYID"));
                        // Taken from the typed password rather than from the reply, and stored as
                        // the string form of the result of isEasyPassword.
                        Constant.myYyztPubProperty.setValue(Constant.KEY_DLMM,StaticFuncs.isEasyPassword(mEditMm.getText().toString()) + "");
                        Constant.myYyztPubProperty.setValue(Constant.KEY_XZQH,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("xzqh"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_TDJGMC,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("tdjg"));
                        // KEY_CQBZ feeds the DsDb and XsDb setup in onCreate on a later start.
                        Constant.myYyztPubProperty.setValue(Constant.KEY_CQBZ,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("cqbz"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_TDJGBH,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("tdjgbh"));

                        // KEY_XZQH, KEY_TDJGMC, KEY_CQBZ and KEY_TDJGBH are written again here and
                        // the later value wins, so KEY_TDJGMC ends up holding the tdjgmc field and
                        // not tdjg.
                        Constant.myYyztPubProperty.setValue(Constant.KEY_XZQH,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("xzqh"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_TDJGMC,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("tdjgmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_CQBZ,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("cqbz"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_TDJGBH,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("tdjgbh"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRSFDM,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("sfdm"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRSFMC,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("sfmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRCSDM,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("csdm"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRCSMC,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("csmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRQXDM,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("qxdm"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRQXMC,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("qxmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YYWDBH,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("yywdbh"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YYWDMC,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("yywdmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YLGID,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("ylgzdid"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YLGMC,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("ylgzdmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_DJQX,((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("djqx"));

                        handler.sendEmptyMessage(4);
                    } else {
                        // A management success stores the first row of the reply plus the typed
                        // user name and opens the web screen directly, with no second request and
                        // without going through startMainActivity.
                        Constant.myYyztPubProperty.setValue(Constant.ORGCODE, ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("ORGCODE"));
                        Constant.myYyztPubProperty.setValue(Constant.V_SFMC, ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("V_SFMC"));
                        Constant.myYyztPubProperty.setValue(Constant.V_TDJGMC, ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("V_TDJGMC"));
                        Constant.myYyztPubProperty.setValue(Constant.V_TDJGBH, ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("V_TDJGBH"));
                        Constant.myYyztPubProperty.setValue(Constant.ORGLEVEL, ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("ORGLEVEL"));
                        Constant.myYyztPubProperty.setValue(Constant.V_DSMC, ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("V_DSMC"));
                        Constant.myYyztPubProperty.setValue(Constant.V_SFDM, ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("V_SFDM"));
                        Constant.myYyztPubProperty.setValue(Constant.V_QXMC, ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("V_QXMC"));
                        Constant.myYyztPubProperty.setValue(Constant.USERID, ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("USERID"));
                        Constant.myYyztPubProperty.setValue(Constant.V_QXDM, ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("V_QXDM"));
                        Constant.myYyztPubProperty.setValue(Constant.V_DSDM, ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("V_DSDM"));
                        Constant.myYyztPubProperty.setValue(Constant.YHMC, ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("YHMC"));
                        Constant.myYyztPubProperty.setValue(Constant.DLSJ, ((ArrayList<HashMap<String, String>>) rest.get("V_REMARK")).get(0).get("DLSJ"));
                        Constant.myYyztPubProperty.setValue(Constant.USERNAME, mEditJghManage.getText().toString());

                        startActivity(new Intent(YyztLoginActivity1.this, YyztLoginWebH5Activity.class));
                        finish();
                    }

                } else {
                    dialog.ShowErrDialog((String) rest.get("V_REMARK"));
                }
                break;
            case 2://重置密码
                // The success text is also shown through ShowErrDialog, so both outcomes use the
                // same dialog.
                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog((String) rest.get("V_REMARK"));
                } else {
                    dialog.ShowErrDialog("密码重置成功");
                }
                break;
            case 4:// 忘记密码
                // On success, the first row is read before the message is shown, so the reply must
                // carry at least one row.
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList<HashMap<String, String>> buf = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");

                    String lxdz = buf.get(0).get("V_LXDZ");
                    dialog.ShowErrDialog("密码重置成功");
                } else {
                    dialog.ShowErrDialog((String) rest.get("V_REMARK"));
                }

                break;
            case 5:// 获取商户信息
                // Stores the merchant details, then message 2 runs startMainActivity, which with
                // loginType 0 opens YyztMainActivity and closes this screen.
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList<HashMap<String, String>> buf = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");

                    Constant.myYyztPubProperty.setValue(Constant.KEY_JGMC, buf
                            .get(0).get("V_JGMC"));
                    Constant.myYyztPubProperty.setValue(Constant.KEY_LXRXM, buf
                            .get(0).get("V_LXRXM"));
                    Constant.myYyztPubProperty.setValue(Constant.KEY_SJHM, buf.get(
                            0).get("V_SJHM"));
                    Constant.myYyztPubProperty.setValue(Constant.KEY_YYSJ, buf.get(
                            0).get("V_YYSJ"));
                    Constant.myYyztPubProperty.setValue(Constant.KEY_LXDZ, buf.get(
                            0).get("V_LXDZ"));
                    handler.sendEmptyMessage(2);
                } else {
                    // On failure the user stays here with the button enabled; the values stored by
                    // case 1 remain in storage.
                    mBtnLogin.setEnabled(true);
                    dialog.ShowErrDialog((String) rest.get("V_REMARK"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_login;
    }

    /**
     * Back asks for confirmation: confirm closes the dialog and calls exitActivity, and cancel
     * only closes the dialog; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new MyAlertDialog(this)
                    .setTitle("提示")
                    .setMessage("是否退出程序")
                    .setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {

                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                            exitActivity();
                        }
                    })
                    .setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {

                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
            return true;// 返回真表示返回键被屏蔽掉
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reply shared between doTimeMethod, which assigns it, and doReturnMethod, which reads it; it
     * is null until the first request.
     */
    private HashMap<String, Object> rest = null;
    public static final String REGEX_MOBILE = "^1(3|4|5|6|7|8|9)\\d{9}$";

    /**
     * 验证手机格式：1开头，第二位为3-9，共11位数字
     */
    public static boolean isMobile(String number) {
        // Pattern.matches compiles the pattern on each call; for example "13812345678" gives true,
        // "12812345678" gives false because the second digit is 2, and "1381234567" gives false
        // because it has only 10 digits.
        return Pattern.matches(REGEX_MOBILE, number);
    }

}
