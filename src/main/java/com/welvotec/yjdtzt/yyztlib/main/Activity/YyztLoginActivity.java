/*
 * Runs the login screen for two kinds of account, chosen by loginType: tab 0 sends the typed
 * number and password to UserService.loginAndroid, and tab 1 sends them to GlyService.loginGly. A
 * click or a handler message first sets showFlag and opens the wait dialog. doTimeMethod then
 * sends the SOAP request chosen by that flag into the shared field rest, and doReturnMethod reads
 * rest under the same flag. A successful tab-0 login copies the first record of V_REMARK into
 * Constant.myYyztPubProperty and runs a second query, whose success leads to YyztMainActivity; a
 * successful tab-1 login copies its record and opens YyztLoginWebH5Activity at once. The same
 * property store keeps the remembered credentials, the last login type and the MDLBZ flag that
 * lets initView skip straight past this screen, and two dialog flows send password-reset requests
 * to PostService.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldenia.util.Md5;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.DzjsDb;
import com.welvotec.yjdtzt.yyztlib.daishou.db.ThyyDb;
import com.welvotec.yjdtzt.yyztlib.daishou.db.ZjlxDb;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.DsDb;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.SfDb;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.XsDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.WjmmDialog;
import com.welvotec.yjdtzt.yyztlib.web.YyztLoginWebH5Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.litepal.exceptions.LitePalSupportException;

/**
 * Relies on BaseActivity for showFlag, showWaitingDialog, exitActivity and the
 * doTimeMethod/doReturnMethod pair, and overrides initView and getContentLayoutID to supply this
 * screen's views and layout.
 */
public class YyztLoginActivity extends BaseActivity {

    /**
     * Number and password fields of tab 0. The pair below belongs to tab 1, and the login code
     * reads each pair only while its tab is active.
     */
    private EditText mEditJgh = null;
    private EditText mEditMm = null;

    private EditText mEditJghManage = null;
    private EditText mEditMmManage = null;

    private TextView mTextWjmm = null;
    private TextView mTextWjmmManage = null;

    /**
     * Its state decides whether a successful login stores the credentials and sets MDLBZ to
     * "true", or clears them and sets MDLBZ to "false".
     */
    private CheckBox mChbJzmm = null;
    private Button mBtnLogin = null;
    private TextView mTextVersion = null;
    private TextView mTextWyjm = null;

    private Context context;

    /**
     * True while the tab-0 password is shown as plain text; the iv_showPW click flips it together
     * with the icon and the transformation.
     */
    private boolean showPw = false;
    private int loginType = 0; // 0:业务 1:管理
    private LinearLayout layout_line_bussiness,layout_line_manage;
    private LinearLayout layout_bussiness,layout_manage;
    private TextView tv_business,tv_manage;
    private ImageView iv_showPW;
    private RelativeLayout rl_business,rl_manage;
    private LinearLayout layout_forgetPW;
    private TextView tv_forgetPW;
    /**
     * A new dialog is built on each wjmm call; its confirm callback fills phoneCode and jgbhForget
     * before the reset request runs.
     */
    private WjmmDialog foegetDialog;
    /**
     * These values are captured from the reset dialog and sent by doTimeMethod case 2 as V_SJHM
     * and V_JGBH.
     */
    private String phoneCode;
    private String jgbhForget;
    private MyAlertDialog mWjmmDialog = null;
    /**
     * Built lazily by showWjmmDialog and then reused. mEditWjmmJgh and mEditWjmmSjh point into its
     * view, so they stay null until that method first runs.
     */
    private MyAlertDialog mCzmmDialog = null;
    EditText mEditWjmmJgh = null;
    EditText mEditWjmmSjh = null;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showFlag = 1;
                    showWaitingDialog(getResources().getString(R.string.lonin_dl_message));
                    break;
                case 2:
                    startMainActivity();
                    break;
                case 3:
                    showFlag = 4;
                    showWaitingDialog(getResources().getString(R.string.lonin_dialog_mmcz_message));
                    break;
                case 4:
                    showFlag = 5;
                    showWaitingDialog("正在获取商户信息，请稍等...");
                    break;
            }
        }
    };

    /**
     * Requires exactly 11 digits: a leading 1, then a digit from 3 to 9, then nine more. A string
     * starting with 13 and eleven digits long matches; one starting with 12, or one ten digits
     * long, does not.
     */
    public static final String REGEX_MOBILE = "^1(3|4|5|6|7|8|9)\\d{9}$";

    /**
     * Pattern.matches tests the whole string against REGEX_MOBILE, so extra characters before or
     * after the digits make it return false.
     */
    public static boolean isMobile(String Mobile) {
        return Pattern.matches(REGEX_MOBILE, Mobile);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        JKUtil.setCacheObject(context);
        Constant.myYyztPubProperty.setValue(Constant.KEY_YZG, "false");
        // Any LitePal or other runtime exception from these setup steps is printed and swallowed,
        // so the activity continues even when a table init or a property lookup throws.
        try {
            DzjsDb.initDzjsDb();
            ZjlxDb.initZjlxDb();
            ThyyDb.initThyyDb();
            SfDb.initSfDb();
            // The stored CQBZ value picks the init mode for the next two tables: "A" passes 1, and
            // any other string passes 0.
            DsDb.initDsDb(Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ).equals("A")?1:0);
            XsDb.initXsDb(Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ).equals("A")?1:0);
            if (StaticFuncs.getSystemVersion(this).equals("3.0.0.7")
                    && !Constant.myYyztPubProperty.getValue(Constant.KEY_BBGXBZ).equals("true")) {
                Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ, "false");
                Constant.myYyztPubProperty.setValue(Constant.KEY_BBGXBZ, "true");
            }
        } catch (LitePalSupportException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入系统主界面
     */
    private void startMainActivity() {
        // A value of 0 opens YyztMainActivity and any other value opens the web screen. finish()
        // then closes this activity, so Back on the next screen does not return here.
        if (loginType == 0) {
            startActivity(new Intent(this, YyztMainActivity.class));
        } else {
            startActivity(new Intent(this, YyztLoginWebH5Activity.class));
        }
        finish();
    }

    /**
     * 设置选项卡
     */
    private void setTab(int index) {
        // Hides both panels and underlines and resets both titles to black, then shows only the
        // side chosen by the loginType field. The index argument is not read, so callers must
        // assign loginType before calling.
        layout_line_bussiness.setVisibility(View.INVISIBLE);
        layout_line_manage.setVisibility(View.INVISIBLE);
        layout_bussiness.setVisibility(View.GONE);
        layout_manage.setVisibility(View.GONE);
        tv_business.setTextColor(getResources().getColor(R.color.black));
        tv_manage.setTextColor(getResources().getColor(R.color.black));
        if (loginType == 0) {
            layout_bussiness.setVisibility(View.VISIBLE);
            layout_line_bussiness.setVisibility(View.VISIBLE);
            tv_business.setTextColor(getResources().getColor(R.color.login_titlt_green));
        } else {
            layout_manage.setVisibility(View.VISIBLE);
            layout_line_manage.setVisibility(View.VISIBLE);
            tv_manage.setTextColor(getResources().getColor(R.color.login_titlt_green));
        }
    }

    @Override
    public void initView() {
        mEditJgh = (EditText) findViewById(R.id.ed_login_jgh);
        mEditMm = (EditText) findViewById(R.id.ed_login_mm);

        mEditJghManage = (EditText) findViewById(R.id.ed_login_jgh_manage);
        mEditMmManage = (EditText) findViewById(R.id.ed_login_mm_manage);

        mTextWjmm = (TextView) findViewById(R.id.tv_login_wjmm);
        mTextWjmmManage = (TextView) findViewById(R.id.tv_login_wjmm_manage);

        mChbJzmm = (CheckBox) findViewById(R.id.chb_login_jzmm);
        mBtnLogin = (Button) findViewById(R.id.btn_login_dl);
        mTextVersion = (TextView) findViewById(R.id.tv_login_version);
        layout_line_bussiness = (LinearLayout) findViewById(R.id.ll_line_tiltle_login_business);
        layout_line_manage = (LinearLayout) findViewById(R.id.ll_line_tiltle_login_manage);
        layout_bussiness = (LinearLayout) findViewById(R.id.ll_userinfo_login_bussiness);
        layout_manage = (LinearLayout) findViewById(R.id.ll_userinfo_login_manage);
        rl_business = (RelativeLayout) findViewById(R.id.rl_login_business);
        rl_manage = (RelativeLayout) findViewById(R.id.rl_login_manage);
        tv_business = (TextView) findViewById(R.id.tv_login_business);
        tv_manage = (TextView) findViewById(R.id.tv_login_manage);
        iv_showPW = (ImageView) findViewById(R.id.iv_showPW_login);

        iv_showPW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tab-0 password field changes; the tab-1 password field keeps its own
                // transformation.
                if (showPw) {
                    showPw = false;
                    iv_showPW.setImageDrawable(getResources().getDrawable(R.drawable.icon_hidden));
                    mEditMm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    showPw = true;
                    iv_showPW.setImageDrawable(getResources().getDrawable(R.drawable.icon_show));
                    mEditMm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        rl_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab click writes loginType first, and setTab then reads that field to
                // redraw.
                loginType = 0;
                setTab(loginType);
            }
        });
        rl_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginType = 1;
                setTab(loginType);
            }
        });
        mTextWyjm = (TextView) findViewById(R.id.tv_login_wyjm);
        mTextWyjm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(YyztLoginActivity.this, ShjmActivity.class));
            }
        });
        // The label shows the same version string that onCreate compares against 3.0.0.7.
        mTextVersion.setText("版本号:" + StaticFuncs.getSystemVersion(this));
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked after trim, so a password made only of spaces counts as empty
                // and shows the error dialog. The user name is stored under the tab's key before
                // the request is sent.
                if (loginType == 0) {
                    if (mEditJgh.getText().toString().trim().length() == 0
                            || mEditMm.getText().toString().trim().length() == 0) {
                        new MessageDialog(YyztLoginActivity.this).ShowErrDialog(getResources().getString(R.string.lonin_dl_error));
                        return;
                    }

                    Constant.myYyztPubProperty.setValue(Constant.KEY_YHM, mEditJgh.getText().toString().trim());

                } else {
                    // Tab 1 requires API level 24 (Android 7.0) or higher. On older systems the
                    // click shows an error and sends nothing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        new MessageDialog(YyztLoginActivity.this).ShowErrDialog("安卓系统低于7.0，请更新系统版本到7.0以上");
                        return;
                    }
                    if (mEditJghManage.getText().toString().trim().length() == 0
                            || mEditMmManage.getText().toString().trim().length() == 0) {
                        new MessageDialog(YyztLoginActivity.this).ShowErrDialog(getResources().getString(R.string.lonin_dl_error));
                        return;
                    }
                    Constant.myYyztPubProperty.setValue(Constant.KEY_YHM_MANAGE, mEditJghManage.getText().toString().trim());
                }
                // The button stays disabled until doReturnMethod case 1 enables it again, so
                // further clicks cannot queue a second login while one is pending.
                mBtnLogin.setEnabled(false);
                // Message 1 sets showFlag to 1 and opens the wait dialog, which routes
                // doTimeMethod to the login request.
                handler.sendEmptyMessage(1);
            }
        });

        mChbJzmm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box saves whatever the active tab's fields hold at that moment,
                // even if they are empty. Unchecking only lowers JZMM and MDLBZ and leaves the
                // stored values in place.
                if (isChecked) {
                    saveJzmm();
                } else {
                    Constant.myYyztPubProperty.setValue(Constant.KEY_JZMM, "false");
                    Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ, "false");
                }
            }
        });
        mTextWjmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links open the same dialog with different labels. The request sent on
                // confirm depends on loginType, not on which link was tapped.
                wjmm("机构编号：", "手机号码：", "输入机构编号", "输入手机号码");
            }
        });
        mTextWjmmManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wjmm("用户名：", "手机号码：", "输入用户名", "输入手机号码");
            }
        });
        // Only the stored string "1" selects tab 1. Any other value, such as "0" or an empty
        // string, falls to tab 0, so parseInt is called only on "1".
        if (Constant.myYyztPubProperty.getValue(Constant.KEY_LOGINTYPE).equals("1")) {
            loginType = Integer.parseInt(Constant.myYyztPubProperty.getValue(Constant.KEY_LOGINTYPE));
            setTab(loginType);
        } else {
            loginType = 0;
            setTab(loginType);
        }
        // All four fields are refilled, not just the active tab's. setChecked(true) fires the
        // listener registered above when the box changes state, which calls saveJzmm and writes
        // the active tab's just-restored pair back unchanged.
        if (isCheckJzmm()) {
            mEditJgh.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_YHM));
            mEditMm.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_YGMM));
            mEditJghManage.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_YHM_MANAGE));
            mEditMmManage.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_YGMM_MANAGE));
            mChbJzmm.setChecked(true);
        }
        // MDLBZ is set to "true" only by a successful login with the box checked. In that case the
        // screen jumps straight on and finishes without a new request.
        if (Constant.myYyztPubProperty.getValue(Constant.KEY_MDLBZ).equals("true")) {
            startMainActivity(); //进入主界面
        }
    }

    /**
     * Builds the reset dialog with the given labels and hints. Its confirm callback checks the two
     * inputs before starting a request.
     */
    private void wjmm(String title, String titleEt, String hintEt1, String hintEt2) {
        foegetDialog = new WjmmDialog(this, title, titleEt, hintEt1, hintEt2);
        foegetDialog.setQuerenClick(new WjmmDialog.OnMmxgQuerenClick() {
            @Override
            public void onclick(String jgbh, String phoneCode) {
                YyztLoginActivity.this.phoneCode = phoneCode;
                YyztLoginActivity.this.jgbhForget = jgbh;
                // An empty number shows a toast chosen by loginType. A phone whose length is not
                // 11 shows another toast. Only the length is tested, so eleven letters would pass,
                // while REGEX_MOBILE is not applied here.
                if (jgbhForget.length() == 0) {
                    String jgOrgUser = loginType == 0 ? "输入机构编号" : "输入用户名";
                    Toast.makeText(YyztLoginActivity.this, jgOrgUser, Toast.LENGTH_SHORT).show();
                } else if (phoneCode.length() != 11) {
                    Toast.makeText(YyztLoginActivity.this, "输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // showFlag 2 makes doTimeMethod send resetPwd for tab 0 or resetPwdGld for tab
                    // 1. The dialog closes only on this path, so invalid input leaves it open for
                    // correction.
                    showFlag = 2;
                    showWaitingDialog("请稍等...");
                    foegetDialog.dismiss();
                }
            }
        });
        foegetDialog.show();
    }

    /**
     * Stores only the active tab's trimmed pair; the other tab's stored pair is left untouched.
     * JZMM "true" makes initView refill the fields next time.
     */
    private void saveJzmm() {
        if (loginType == 0) {
            Constant.myYyztPubProperty.setValue(Constant.KEY_YHM, mEditJgh.getText().toString().trim());
            Constant.myYyztPubProperty.setValue(Constant.KEY_YGMM, mEditMm.getText().toString().trim());
        } else {
            Constant.myYyztPubProperty.setValue(Constant.KEY_YHM_MANAGE, mEditJghManage.getText().toString().trim());
            Constant.myYyztPubProperty.setValue(Constant.KEY_YGMM_MANAGE, mEditMmManage.getText().toString().trim());
        }
        Constant.myYyztPubProperty.setValue(Constant.KEY_JZMM, "true");
    }

    // 清除记住的密码
    private void clearJzmm() {
        // Blanks only the active tab's pair. Because JZMM becomes "false", isCheckJzmm fails on
        // the next start and no field is refilled, including the other tab's stored pair.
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
     * Lengths are not trimmed, so fields holding only spaces pass. It is called only from the
     * dialog built in showWjmmDialog, which assigns both fields first.
     */
    private boolean checkWjmm() {
        if ((mEditWjmmJgh.getText().toString().length() == 0) || (mEditWjmmSjh.getText().toString().length() == 0)) {
            return false;
        } else {
            return true;
        }
    }

    private void showWjmmDialog() {
        // The dialog and its two field references are created once; later calls reuse the same
        // instance.
        if (mCzmmDialog == null) {
            View myView = View.inflate(this, R.layout.dialog_login_wjmm, null);
            mEditWjmmJgh = (EditText) myView.findViewById(R.id.ed_shbh);
            mEditWjmmSjh = (EditText) myView.findViewById(R.id.ed_sjh);
            mCzmmDialog = new MyAlertDialog(this).setTitle(getResources().getString(R.string.lonin_dialog_title))
                    .setView(myView).setNegativeButton(getResources().getString(R.string.lonin_dialog_queren),
                            new MyAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(AlertDialog dialog) {
                                    // Valid input closes the dialog and sends message 3, which
                                    // sets showFlag 4, so doTimeMethod reads these same two fields
                                    // for resetPwd.
                                    if (checkWjmm()) {
                                        dialog.dismiss();
                                        handler.sendEmptyMessage(3);
                                    } else {
                                        new MessageDialog(YyztLoginActivity.this).ShowErrDialog(getResources().getString(R.string.lonin_dialog_mmcz_error));
                                    }
                                }
                            })
                    .setPositiveButton(getResources().getString(R.string.lonin_dialog_quxiao), new MyAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        // Both fields are cleared on every show, so a reused dialog never shows the previous
        // attempt.
        mEditWjmmJgh.setText("");
        mEditWjmmSjh.setText("");
        mEditWjmmJgh.requestFocus();
        mCzmmDialog.show();
    }

    /**
     * Holds the response of the last SOAP call, written by doTimeMethod and read by doReturnMethod
     * under the same showFlag. When V_RESULT is "F0", V_REMARK is cast to a list of maps;
     * otherwise it is read as a message string.
     */
    private HashMap<String, Object> rest = null;

    @Override
    public void doTimeMethod() {
        // Flag 3 has no case here, and any unlisted flag sends nothing and leaves rest as it was.
        switch (showFlag) {
            case 1:
                HashMap<String, String> datas = new HashMap<String, String>();
                if (loginType == 0) {
                    datas.put("V_JGBH", mEditJgh.getText().toString().trim());
                    // Tab 0 sends the trimmed number as V_JGBH and the trimmed password passed
                    // through Md5.decode as V_PASSWORD.
                    datas.put("V_PASSWORD", Md5.decode(mEditMm.getText().toString().trim()));
                    rest = SoapSend1.send("UserService", "loginAndroid", datas);
                } else {
                    datas.put("GLYORGID", mEditJghManage.getText().toString().trim());
                    datas.put("GLYPASSWORD", Md5.decode(mEditMmManage.getText().toString().trim().trim()));
                    // Tab 1 uses its own key names and adds LOGINBZW with the fixed value "0".
                    datas.put("LOGINBZW", "0");
                    rest = SoapSend1.send("GlyService", "loginGly", datas);
                }

                break;
            case 2:
                HashMap<String, String> datas1 = new HashMap<String, String>();
                // Both reset methods receive the same two keys, taken from the wjmm dialog
                // callback.
                datas1.put("V_JGBH", jgbhForget);
                datas1.put("V_SJHM", phoneCode);
                if (loginType == 0) {
                    rest = SoapSend1.send("PostService", "resetPwd", datas1);
                } else {
                    rest = SoapSend1.send("PostService", "resetPwdGld", datas1);
                }
                break;
            case 4:
                HashMap<String, String> datas2 = new HashMap<String, String>();
                // Reads the fields of the dialog built in showWjmmDialog and always calls
                // resetPwd, whatever loginType is.
                datas2.put("V_JGBH", mEditWjmmJgh.getText().toString().trim());
                datas2.put("V_SJHM", mEditWjmmSjh.getText().toString().trim());
                Log.i(TAG, "just Testing");
                rest = SoapSend1.send("PostService", "resetPwd", datas2);
                break;
            case 5:
                HashMap<String, String> datas3 = new HashMap<String, String>();
                // Uses the KEY_ZQWDJGBH value that doReturnMethod case 1 stored from the tab-0
                // login record just before sending message 4.
                datas3.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                rest = SoapSend1.send("PostService", "queryZtdxx", datas3);
                break;
        }
    }

    @Override
    public void doReturnMethod() {
        // The same dialog object shows both error and success messages in every case below.
        MessageDialog dialog = new MessageDialog(this);
        switch (showFlag) {
            case 1:
                // The button is enabled again as soon as the login answer arrives, whether it
                // succeeded or not.
                mBtnLogin.setEnabled(true);
                // "F0" is the only result treated as success; any other code shows V_REMARK as an
                // error.
                if (rest.get("V_RESULT").equals("F0")) {
                    // The type is stored as "0" or "1", so the next initView reopens the same tab.
                    Constant.myYyztPubProperty.setValue(Constant.KEY_LOGINTYPE, loginType + "");
                    // With the box checked, MDLBZ "true" plus saveJzmm lets the next start skip
                    // this screen. Unchecked, clearJzmm wipes the active tab's saved pair.
                    if (mChbJzmm.isChecked()) {
                        // 记住模块
                        Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ, "true");
                        saveJzmm();
                    } else {
                        // 记住模块
                        Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ, "false");
                        clearJzmm();
                    }
                    if (loginType == 0) {
                        // Only the first record of V_REMARK is read. Each value is copied into the
                        // property store under its own key, cast to String.
                        ArrayList resultArr = (ArrayList) rest.get("V_REMARK");
                        // This must be stored before message 4 is sent below, because doTimeMethod
                        // case 5 reads it for queryZtdxx.
                        Constant.myYyztPubProperty.setValue(Constant.KEY_ZQWDJGBH, (String) ((HashMap) resultArr.get(0)).get("JGBH"));
                        //二级账户参数
                        Constant.myYyztPubProperty.setValue(Constant.ACCOUNTSUBFLAG, (String) ((HashMap) resultArr.get(0)).get("subFlag"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_SUBNAME, (String) ((HashMap) resultArr.get(0)).get("subName"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_SUBACCOUNT, (String) ((HashMap) resultArr.get(0)).get("subAccount"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_LOGIN, (String) ((HashMap) resultArr.get(0)).get("LOGIN"));
                        //短信方式
                        Constant.myYyztPubProperty.setValue(Constant.DXFSFS, (String) ((HashMap) resultArr.get(0)).get("C_DXFSBZ"));
                        //默认存储经纬度
                        Constant.myYyztPubProperty.setValue(Constant.KEY_GPSJD, (String) ((HashMap) resultArr.get(0)).get("gpsjd"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_GPSWD, (String) ((HashMap) resultArr.get(0)).get("gpswd"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_SFDM, (String) ((HashMap) resultArr.get(0)).get("SFDM"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_CZYID, (String) ((HashMap) resultArr.get(0)).get("CZYID"));
                        // Checks the untrimmed typed password with StaticFuncs.isEasyPassword and
                        // stores the result in its string form.
                        Constant.myYyztPubProperty.setValue(Constant.KEY_DLMM, StaticFuncs.isEasyPassword(mEditMm.getText().toString()) + "");
                        // TextUtils.isEmpty is true for both null and "", so a missing or blank
                        // pzckmode is stored as "0".
                        if (!TextUtils.isEmpty((CharSequence) ((HashMap) resultArr.get(0)).get("pzckmode"))){
                            Constant.myYyztPubProperty.setValue(Constant.PZCKMODE, (String) ((HashMap) resultArr.get(0)).get("pzckmode"));
                        }else {
                            Constant.myYyztPubProperty.setValue(Constant.PZCKMODE, "0");
                        }
                        Constant.myYyztPubProperty.setValue(Constant.KEY_SJHM, (String) ((HashMap) resultArr.get(0)).get("sjhm"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_ZJHM, (String) ((HashMap) resultArr.get(0)).get("lxdh"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_XZQH, (String) ((HashMap) resultArr.get(0)).get("xzqh"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_TDJGMC, (String) ((HashMap) resultArr.get(0)).get("tdjgmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_CQBZ, (String) ((HashMap) resultArr.get(0)).get("cqbz"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_TDJGBH, (String) ((HashMap) resultArr.get(0)).get("tdjgbh"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRSFDM, (String) ((HashMap) resultArr.get(0)).get("sfdm"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRSFMC, (String) ((HashMap) resultArr.get(0)).get("sfmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRCSDM, (String) ((HashMap) resultArr.get(0)).get("csdm"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRCSMC, (String) ((HashMap) resultArr.get(0)).get("csmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRQXDM, (String) ((HashMap) resultArr.get(0)).get("qxdm"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRQXMC, (String) ((HashMap) resultArr.get(0)).get("qxmc"));
                        // 营业网点
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YYWDBH, (String) ((HashMap) resultArr.get(0)).get("yywdbh"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YYWDMC, (String) ((HashMap) resultArr.get(0)).get("yywdmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YLGID, (String) ((HashMap) resultArr.get(0)).get("ylgzdid"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YLGMC, (String) ((HashMap) resultArr.get(0)).get("ylgzdmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_DJQX, (String) ((HashMap) resultArr.get(0)).get("djqx"));
                        Constant.myYyztPubProperty.setValue(Constant.V_JDWHBZ, (String) ((HashMap) resultArr.get(0)).get("V_JDWHBZ"));
                        Constant.myYyztPubProperty.setValue(Constant.V_TOWNCODE, (String) ((HashMap) resultArr.get(0)).get("V_TOWNCODE"));
                        Constant.myYyztPubProperty.setValue(Constant.V_BELONGTOWNS, (String) ((HashMap) resultArr.get(0)).get("V_BELONGTOWNS"));
                        Constant.myYyztPubProperty.setValue(Constant.V_WHCS, (String) ((HashMap) resultArr.get(0)).get("V_WHCS"));
                        Constant.myYyztPubProperty.setValue(Constant.ROLE, (String) ((HashMap) resultArr.get(0)).get("ROLE"));
                        // 业务登录成功后，查询商户信息
                        handler.sendEmptyMessage(4);
                    } else {
                        // The tab-1 record is read from the same V_REMARK position 0 but under
                        // different key names.
                        ArrayList resultArr = (ArrayList) rest.get("V_REMARK");
                        Constant.myYyztPubProperty.setValue(Constant.KEY_DLMM_MANAGE, StaticFuncs.isEasyPassword(mEditMmManage.getText().toString()) + "");
                        Constant.myYyztPubProperty.setValue(Constant.ORGCODE, (String) ((HashMap) resultArr.get(0)).get("ORGCODE"));
                        Constant.myYyztPubProperty.setValue(Constant.V_SFMC, (String) ((HashMap) resultArr.get(0)).get("V_SFMC"));
                        Constant.myYyztPubProperty.setValue(Constant.V_TDJGMC, (String) ((HashMap) resultArr.get(0)).get("V_TDJGMC"));
                        Constant.myYyztPubProperty.setValue(Constant.V_TDJGBH, (String) ((HashMap) resultArr.get(0)).get("V_TDJGBH"));
                        Constant.myYyztPubProperty.setValue(Constant.ORGLEVEL, (String) ((HashMap) resultArr.get(0)).get("ORGLEVEL"));
                        Constant.myYyztPubProperty.setValue(Constant.V_DSMC, (String) ((HashMap) resultArr.get(0)).get("V_DSMC"));
                        Constant.myYyztPubProperty.setValue(Constant.V_SFDM, (String) ((HashMap) resultArr.get(0)).get("V_SFDM"));
                        Constant.myYyztPubProperty.setValue(Constant.V_QXMC, (String) ((HashMap) resultArr.get(0)).get("V_QXMC"));
                        Constant.myYyztPubProperty.setValue(Constant.USERID, (String) ((HashMap) resultArr.get(0)).get("USERID"));
                        Constant.myYyztPubProperty.setValue(Constant.V_QXDM, (String) ((HashMap) resultArr.get(0)).get("V_QXDM"));
                        Constant.myYyztPubProperty.setValue(Constant.V_DSDM, (String) ((HashMap) resultArr.get(0)).get("V_DSDM"));
                        Constant.myYyztPubProperty.setValue(Constant.YHMC, (String) ((HashMap) resultArr.get(0)).get("YHMC"));
                        Constant.myYyztPubProperty.setValue(Constant.DLSJ, (String) ((HashMap) resultArr.get(0)).get("DLSJ"));
                        // USERNAME is taken from the untrimmed field text, while KEY_YHM_MANAGE
                        // was stored trimmed at the button click.
                        Constant.myYyztPubProperty.setValue(Constant.USERNAME, mEditJghManage.getText().toString());
                        // Tab 1 opens the web screen here directly, with no follow-up query.
                        startActivity(new Intent(this, YyztLoginWebH5Activity.class));
                        finish();
                    }
                } else {
                    // On failure V_REMARK is cast to String and shown as the error.
                    dialog.ShowErrDialog((String) rest.get("V_REMARK"));
                }

                break;
            case 2:
                // A success code shows the fixed reset message; any other code shows V_REMARK
                // converted with toString.
                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                } else {
                    dialog.ShowErrDialog("密码重置成功");
                }
                break;
            case 4:
                // Same handling for the reset started from showWjmmDialog. On success V_REMARK
                // must be a list with at least one entry, since element 0 is read.
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList resultArr = (ArrayList) rest.get("V_REMARK");
                    ((HashMap) resultArr.get(0)).get("V_LXDZ");
                    dialog.ShowErrDialog("密码重置成功");
                } else {
                    dialog.ShowErrDialog((String) rest.get("V_REMARK"));
                }
                break;
            case 5:
                // On success the first record is copied under four keys, then message 2 runs
                // startMainActivity, which opens YyztMainActivity because loginType is 0.
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList resultArr = (ArrayList) rest.get("V_REMARK");
                    Constant.myYyztPubProperty.setValue(Constant.KEY_JGMC, (String) ((HashMap) resultArr.get(0)).get("V_JGMC"));
                    Constant.myYyztPubProperty.setValue(Constant.KEY_LXRXM, (String) ((HashMap) resultArr.get(0)).get("V_LXRXM"));
                    Constant.myYyztPubProperty.setValue(Constant.KEY_YYSJ, (String) ((HashMap) resultArr.get(0)).get("V_YYSJ"));
                    Constant.myYyztPubProperty.setValue(Constant.KEY_LXDZ, (String) ((HashMap) resultArr.get(0)).get("V_LXDZ"));
                    handler.sendEmptyMessage(2);
                } else {
                    // On failure the user stays on this screen with the button enabled and sees
                    // V_REMARK.
                    mBtnLogin.setEnabled(true);
                    dialog.ShowErrDialog((String) rest.get("V_REMARK"));
                }
                break;
        }
    }

    @Override
    public int getContentLayoutID() {
        // initView looks up every view ID in this layout.
        return R.layout.activity_login;
    }

    /**
     * 判断是否记住密码
     */
    private boolean isCheckJzmm() {
        // Only the exact string "true" counts; any other stored value means the fields are not
        // refilled.
        return Constant.myYyztPubProperty.getValue(Constant.KEY_JZMM).equals("true");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a confirmation dialog. Confirming calls exitActivity, and cancelling only
        // closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new MyAlertDialog(this).setTitle("提示").setMessage("是否退出程序").setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    dialog.dismiss();
                    exitActivity();
                }
            }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(AlertDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
            // Returning true consumes the Back key, so the default handling does not close the
            // activity while the dialog is open.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
