/*
 * Shows the signed-in station's profile screen. initView fills text views from
 * Constant.myYyztPubProperty, hooks rows up to dialogs and other activities, and sends edits to
 * remote services through SoapSend1. Each edit stores its inputs in fields, sets showFlag to 1
 * (station info), 2 (password) or 3 (GPS) and calls showWaitingDialog. doTimeMethod builds the
 * request for that flag and stores the reply in rest; doReturnMethod reads rest under the same
 * flag and updates stored values and views. GPS readings arrive through a receiver registered on
 * demand, and cache clearing deletes the external files directory on a worker thread.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.welvotec.yjdtzt.yyztlib.common.utils.MyScrollView;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.GpsDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.MmxgDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ModifyPhoneDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ShxxxgDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 我的
 *
 */
public class MyActivity extends BaseActivity {

    /**
     * Set to this in initView and used by the toasts and phone dialogs created inside listener
     * callbacks.
     */
    private Context context;
    private ImageView iv_back;
    private ImageView iv_sound;
    private LinearLayout layout_empty;
    private RelativeLayout rl_title;
    private LinearLayout layout_info;
    private LinearLayout layout_mobile;
    private LinearLayout layout_phone;
    private TextView tv_sjh;
    private TextView tv_zjh;
    private TextView tv_version;
    private RelativeLayout rl_clearcache;
    private RelativeLayout rl_wxfx;
    private RelativeLayout rl_gps;
    /**
     * Rebuilt on every tap of the clear-cache row.
     */
    private ConfirmDialog cfDialog;
    /**
     * External files root, looked up again each time cache clearing is confirmed.
     */
    private File fileDir;
    /**
     * Kept in a field because doReturnMethod dismisses it after a phone change succeeds.
     */
    private ModifyPhoneDialog xgdhDialog;
    private LinearLayout layout_qrcode;
    private LinearLayout layout_url;
    /**
     * Kept so a newer GPS reply can dismiss the dialog left by an earlier one before showing its
     * own.
     */
    private GpsDialog gjsDialog;
    /**
     * Kept so doReturnMethod can dismiss it, and only after the password change succeeds.
     */
    private MmxgDialog mmxgDialog;
    /**
     * Non-null only after the GPS row is tapped; isUnregisterReceiver tracks whether it is
     * currently registered.
     */
    private myBroadcastReceiver br;
    private MyScrollView sv;

    /**
     * Labels filled once in initView from stored properties; the *Title views sit in the scrolling
     * header and get their own text.
     */
    private TextView mTextJgbh = null;
    private TextView mTextJgbhTitle = null;
    private TextView mTextJgmc = null;
    private TextView mTextSjhm = null;
    private TextView mTextSjhmTitle = null;
    private TextView mTextLxr = null;
    private TextView mTextLxrsjhm = null;
    private TextView mTextLxdz = null;
    private TextView mTextYysj = null;
    private TextView mTextTdjgbh = null;
    private TextView mTextTdjgmc = null;
    private TextView mTextYwbz = null;
    private TextView mTextYyjgbh = null;
    private TextView mTextYyjgmc = null;
    private TextView mTextYlgid = null;
    private TextView mTextYlgmc = null;
    private TextView mTextXgsjhm = null;
    private TextView mTextXgsjhmTitle = null;
    /**
     * Row containers made clickable in initView.
     */
    RelativeLayout mRlLxr = null;
    RelativeLayout mRlSjsxcj = null;
    RelativeLayout mRlLxdh = null;
    RelativeLayout mRlYysj = null;
    RelativeLayout mRlXgmm = null;
    RelativeLayout mRlSound;
    RelativeLayout mAddr;
    Button mBtnTc = null;

    /**
     * Stay "0" until a GPS broadcast arrives, then hold six-decimal strings that are uploaded and
     * stored.
     */
    private String latitude = "0";
    private String longitude = "0";
    private String addr = "";
    /**
     * True while no receiver is registered; both registering and unregistering check and flip it,
     * so br is unregistered at most once per registration.
     */
    private boolean isUnregisterReceiver = true;

    /**
     * Height of the info block, read once after the first layout; used as the scroll distance over
     * which the title fades in.
     */
    private int heightInfo = 0;

    /**
     * Pending values for the info update. The request always sends all four, and the editing
     * callbacks blank the ones not being changed so doReturnMethod can tell from their lengths
     * what to save.
     */
    private String v_lxr = "";
    private String v_zjhm = "";
    private String v_sjhm = "";
    private String v_yysj = "";

    /**
     * V_JMM is sent as V_PASSWORD and V_XMM as new_PASSWORD in the password request.
     */
    private String V_XMM = "";
    private String V_JMM = "";

    /**
     * Reply map from the last SoapSend1.send call; doReturnMethod reads its V_RESULT and V_REMARK
     * keys for the current showFlag.
     */
    private HashMap<String, Object> rest = null;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so the
     * deletion thread can post the result back through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled; deleteFile sends it after a finished deletion.
            if (msg.what == 0)
                Toast.makeText(MyActivity.this, "缓存已清空", Toast.LENGTH_SHORT).show();

        }
    };

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_my;
    }

    @Override
    public void initView() {
        // Kept for listener callbacks, where this refers to the anonymous listener.
        context = this;
        layout_empty = (LinearLayout) findViewById(R.id.ll_empty_my);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title_my);
        // Title bar and status bar spacer start fully transparent; the scroll listener fades them
        // in.
        rl_title.setAlpha(0);
        layout_empty.setAlpha(0);
        sv = (MyScrollView) findViewById(R.id.sv_my);
        layout_info = (LinearLayout) findViewById(R.id.my_line_userinfo);
        // Height is only known after layout, so reading it waits for the first global layout pass.
        layout_info.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the height is read and the scroll listener installed only
                // once.
                layout_info.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 要这个LinearLayout布局组件的长宽，免得每次都去设定
                heightInfo = layout_info.getHeight();
                sv.setOnScrollChangeListener(new MyScrollView.OnScrollChangListener() {
                    @Override
                    public void onScroll(int l, int t, int oldl, int oldt) {
                        // No fading while the info block has no height yet.
                        if (null != layout_info && layout_info.getHeight() > 0) {
                            // Alpha is the scrolled fraction of the info block: with heightInfo
                            // 400, t = 100 gives 0.25; at t 400 or more the title is fully opaque.
                            if (t < heightInfo) {
                                // Float operands make this a real division; int division would
                                // give 0 until t reached heightInfo.
                                float alpha = new Float(t) / new Float(heightInfo);
                                rl_title.setAlpha(alpha);
                                layout_empty.setAlpha(alpha);
                            } else {
                                rl_title.setAlpha(1);
                                layout_empty.setAlpha(1);
                            }
                        }
                    }
                });
            }
        });
        //获取status_bar_height资源的ID
        int statusBarHeight = 0;
        // Looks up the system status bar height by resource name; if the id is not found,
        // statusBarHeight stays 0.
        int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        // layout_empty becomes a spacer as tall as the status bar and fades in together with the
        // title.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_empty.getLayoutParams();
        layoutParams.height = statusBarHeight;
        layout_empty.setLayoutParams(layoutParams);

        mTextJgbh = (TextView) findViewById(R.id.my_text_jgbh);
        mTextJgbhTitle = (TextView) findViewById(R.id.tv_username_title_my);
        mTextTdjgbh = (TextView) findViewById(R.id.my_text_tdjgbh);
        mTextTdjgmc = (TextView) findViewById(R.id.my_text_tdjgmc);
        mTextYwbz = (TextView) findViewById(R.id.my_text_ywbz);
        mTextYyjgbh = (TextView) findViewById(R.id.my_text_yywdbh);
        mTextYyjgmc = (TextView) findViewById(R.id.my_text_yywdmc);
        mTextYlgid = (TextView) findViewById(R.id.my_text_ylgid);
        mTextYlgmc = (TextView) findViewById(R.id.my_text_ylgmc);
        mTextXgsjhm = (TextView) findViewById(R.id.my_text_sjhmxg);
        mTextXgsjhmTitle = (TextView) findViewById(R.id.tv_xgdh_title_my);

        tv_version = (TextView) findViewById(R.id.my_text_version);
        // Read-only fields shown straight from the shared property store; none of them are edited
        // on this screen.
        tv_version.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_VERSION));
        mTextTdjgbh.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_TDJGBH));
        mTextTdjgmc.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_TDJGMC));
        // Only the value "A" shows 农村; any other value shows 城市.
        mTextYwbz.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ).equals("A") ? "农村" : "城市");
        mTextYyjgbh.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_YYWDBH));
        mTextYyjgmc.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_YYWDMC));
        mTextYlgid.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_YLGID));
        mTextYlgmc.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_YLGMC));

        iv_back = (ImageView) findViewById(R.id.iv_back_title_my);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_phone = (LinearLayout) findViewById(R.id.ll_sjh_my);
        layout_mobile = (LinearLayout) findViewById(R.id.ll_zjh_my);
        tv_sjh = (TextView) findViewById(R.id.tv_sjh_my);
        tv_zjh = (TextView) findViewById(R.id.tv_zjh_my);
        tv_sjh.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_SJHM));
        tv_zjh.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_ZJHM));
        // The two phone rows open the same dialog prefilled with the current numbers, differing
        // only in the last argument (1 here, 2 below).
        layout_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xgdhDialog = new ModifyPhoneDialog(context, "修改电话", tv_sjh.getText().toString(), tv_zjh.getText().toString(), 1);
                xgdhDialog.setOnSubmitCallback(new ModifyPhoneDialog.OnSubmitCallback() {
                    @Override
                    public void onclick(String mobile, String phone) {
                        // Both numbers must have at least 8 characters: "12345678" passes,
                        // "1234567" gets the toast and no request.
                        if (mobile.length() >= 8 && phone.length() >= 8) {
                            v_sjhm = mobile;
                            v_zjhm = phone;
                            // Contact name and business hours are blanked so only the phone fields
                            // count as changed in doReturnMethod.
                            v_lxr = "";
                            v_yysj = "";
                            showFlag = 1;
                            showWaitingDialog("正在修改信息，请稍等...");
                        } else {
                            Toast.makeText(context, "输入正确的电话号码", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                xgdhDialog.show();
            }
        });

        // Same flow as the row above, opening the dialog with argument 2.
        layout_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xgdhDialog = new ModifyPhoneDialog(context, "修改电话", tv_sjh.getText().toString(), tv_zjh.getText().toString(), 2);
                xgdhDialog.setOnSubmitCallback(new ModifyPhoneDialog.OnSubmitCallback() {
                    @Override
                    public void onclick(String mobile, String phone) {
                        if (mobile.length() >= 8 && phone.length() >= 8) {
                            v_sjhm = mobile;
                            v_zjhm = phone;
                            v_lxr = "";
                            v_yysj = "";
                            showFlag = 1;
                            showWaitingDialog("正在修改信息，请稍等...");
                        } else {
                            Toast.makeText(context, "输入正确的电话号码", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                xgdhDialog.show();
            }
        });

        rl_clearcache = (RelativeLayout) findViewById(R.id.rl_clearcache_my);
        rl_clearcache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion runs only after the user confirms in this dialog.
                cfDialog = new ConfirmDialog(MyActivity.this, "提示", "是否要清除缓存？", true);
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        // getExternalFilesDir returns null when shared storage is unavailable;
                        // then nothing is deleted and no toast appears.
                        fileDir = MyActivity.this.getExternalFilesDir("/");
                        if (fileDir != null)
                            deleteFile(fileDir);
                    }
                });
                cfDialog.show();

            }
        });
        mRlLxr = (RelativeLayout) findViewById(R.id.rl_my_lxr);
        mRlLxdh = (RelativeLayout) findViewById(R.id.rl_my_lxdh);
        mRlYysj = (RelativeLayout) findViewById(R.id.rl_my_yysj);
        mRlXgmm = (RelativeLayout) findViewById(R.id.my_rl_xgmm);
        mRlSjsxcj = (RelativeLayout) findViewById(R.id.my_rl_sjsxcj);

        mAddr = (RelativeLayout) findViewById(R.id.rl_addr_my);
        mAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for result with request code 2.
                startActivityForResult(new Intent(MyActivity.this, StreetActivity.class), 2);
            }
        });
        mRlSound = (RelativeLayout) findViewById(R.id.rl_my_setting);
        mRlSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyActivity.this, SoundSettingActivity.class));
            }
        });
        mRlSjsxcj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyActivity.this, SjsxcjActivity.class));
            }
        });
        rl_wxfx = (RelativeLayout) findViewById(R.id.my_rl_wxfx);
        layout_qrcode = (LinearLayout) findViewById(R.id.ll_qrcode_my);
        layout_url = (LinearLayout) findViewById(R.id.ll_shareurl_my);
        layout_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyActivity.this, WxfxActivity.class);
                startActivity(intent);
            }
        });
        layout_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Shares SoapSend1.urlAttach as plain text through the system chooser.
                intent.putExtra(Intent.EXTRA_TEXT, SoapSend1.urlAttach);

                startActivity(Intent.createChooser(intent, "Share"));
            }
        });

        rl_gps = (RelativeLayout) findViewById(R.id.my_rl_gps);
        rl_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启广播
                if (isUnregisterReceiver) {
                    // Flipped before registering, so further taps while a reply is pending neither
                    // register a second receiver nor send another request.
                    isUnregisterReceiver = false;
                    br = new myBroadcastReceiver();
                    //动态注册广播
                    IntentFilter intentFilter = new IntentFilter();
                    // The receiver listens for the reply action, and the request goes out under
                    // the send action.
                    intentFilter.addAction("com.welvotec.Gps.back");
                    registerReceiver(br, intentFilter);
                    //发送请求广播
                    Intent intent = new Intent();
                    intent.setAction("com.welvotec.Gps.send");
                    // setPackage limits delivery of the request to receivers in this app's own
                    // package.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            }
        });
        mBtnTc = (Button) findViewById(R.id.my_button_quit);

        mBtnTc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming (the 确定 button) returns RESULT_OK to the starting activity and closes
                // this one; 取消 only dismisses.
                MyAlertDialog dialog = new MyAlertDialog(MyActivity.this);
                dialog.setTitle("提示").setMessage("是否退出登录?")
                        .setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        })
                        .setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }

        });
        // When KEY_YZG is "true" the quit button is hidden, and the password row is hidden further
        // down.
        if (Constant.myYyztPubProperty.getValue(Constant.KEY_YZG).equals("true"))
            mBtnTc.setVisibility(View.GONE);
        mRlXgmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog on every tap; it stays open until doReturnMethod reports success.
                mmxgDialog = new MmxgDialog(MyActivity.this);
                mmxgDialog.setQuerenClick(new MmxgDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick(String jmm, String xmm) {
                        // The dialog hands over the current password first and the new one second.
                        V_XMM = xmm;
                        V_JMM = jmm;
                        showFlag = 2;
                        showWaitingDialog(getResources().getString(R.string.main_xgmm_message));
                    }
                });
                mmxgDialog.show();
            }
        });

        mRlLxr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contact-name edit: only v_lxr is non-empty, so doReturnMethod saves just the
                // name.
                ShxxxgDialog shxxxgDialog = new ShxxxgDialog(MyActivity.this, ShxxxgDialog.LXR_DIALOG);
                shxxxgDialog.setOnShxxxgClick(new ShxxxgDialog.OnShxxxgClick() {
                    @Override
                    public void onclick(String name) {
                        v_lxr = name;
                        v_sjhm = "";
                        v_zjhm = "";
                        v_yysj = "";
                        showFlag = 1;
                        showWaitingDialog("正在修改信息，请稍等...");
                    }
                });
                shxxxgDialog.show();
            }
        });
        mRlYysj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Business-hours edit: only v_yysj is non-empty.
                ShxxxgDialog shxxxgDialog = new ShxxxgDialog(MyActivity.this, ShxxxgDialog.YYSJ_DIALOG);
                shxxxgDialog.setOnShxxxgClick(new ShxxxgDialog.OnShxxxgClick() {
                    @Override
                    public void onclick(String yysj) {
                        v_lxr = "";
                        v_sjhm = "";
                        v_zjhm = "";
                        v_yysj = yysj;
                        showFlag = 1;
                        showWaitingDialog("正在修改信息，请稍等...");
                    }
                });
                shxxxgDialog.show();
            }
        });
        mTextJgmc = (TextView) findViewById(R.id.my_text_jgmc);

        mTextSjhm = (TextView) findViewById(R.id.my_text_sjhm);
        mTextSjhmTitle = (TextView) findViewById(R.id.tv_phone_title_my);

        mTextLxr = (TextView) findViewById(R.id.my_text_lxr);

        mTextLxrsjhm = (TextView) findViewById(R.id.my_text_lxrsjhm);
        mTextLxdz = (TextView) findViewById(R.id.my_text_lxdz);
        mTextYysj = (TextView) findViewById(R.id.my_text_yysj);

        // Station number shown both in the body and in the header title.
        mTextJgbh.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
        mTextJgbhTitle.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
        String jgmc = Constant.myYyztPubProperty.getValue(Constant.KEY_JGMC);
        // A non-empty sub-name is appended in full-width brackets, e.g. name "A站" with sub-name
        // "B" shows "A站（B）".
        if (JKUtil.isNotEmptyString(Constant.myYyztPubProperty.getValue(Constant.KEY_SUBNAME))) {
            jgmc = jgmc + "（" + Constant.myYyztPubProperty.getValue(Constant.KEY_SUBNAME) + "）";
        }
        mTextJgmc.setText(jgmc);
        mTextSjhm.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_SJHM));
        mTextSjhmTitle.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_JGMC));
        mTextLxrsjhm.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_SJHM));
        mTextLxr.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_LXRXM));
        mTextLxdz.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_LXDZ));
        mTextYysj.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_YYSJ));

        if (Constant.myYyztPubProperty.getValue(Constant.KEY_YZG).equals("true"))
            mRlXgmm.setVisibility(View.GONE);
        iv_sound = (ImageView) findViewById(R.id.iv_switch_sound_my);
        // Applied after all views are bound.
        fullScreen(this);
    }

    @Override
    public void doTimeMethod() {
        // Any showFlag other than 1 to 3 sends nothing and leaves rest from the previous request.
        switch (showFlag) {
            case 1:// 修改信息
                HashMap<String, String> infoMap = new HashMap<>();
                // Every request identifies the station by KEY_ZQWDJGBH.
                infoMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                // Fields not being edited go out as empty strings.
                infoMap.put("V_SJHM", v_sjhm);
                infoMap.put("V_LXDH", v_zjhm);
                infoMap.put("V_YYSJ", v_yysj);
                infoMap.put("V_LXRXM", v_lxr);

                rest = SoapSend1.send("PostService", "modifyStationinfo", infoMap);
                break;
            case 2:// 修改密码
                HashMap<String, String> pwdMap = new HashMap<>();
                pwdMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                // Both passwords pass through Md5.decode; only the new one is trimmed first, so
                // surrounding spaces in it are dropped.
                pwdMap.put("V_PASSWORD", Md5.decode(V_JMM));
                pwdMap.put("new_PASSWORD", Md5.decode(V_XMM.trim()));
                rest = SoapSend1.send("UserService", "changePwdAndroid", pwdMap);
                break;
            case 3:
                HashMap gpsMap = new HashMap<>();
                gpsMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                // Longitude goes in V_GPSJD and latitude in V_GPSWD, both as formatted strings.
                gpsMap.put("V_GPSJD", "" + longitude);
                gpsMap.put("V_GPSWD", "" + latitude);
                rest = SoapSend1.send("PostService", "updateGpsjwd", gpsMap);
                break;
        }
    }

    @Override
    public void doReturnMethod() {
        // Created up front for the error and success messages shown in the branches below.
        MessageDialog md = new MessageDialog(this);
        switch (showFlag) {
            case 1: // 修改信息
                // In all three cases only V_RESULT equal to "F0" takes the success branch.
                if (rest.get("V_RESULT").equals("F0")) {
                    // A phone edit sets both numbers, so a non-empty v_sjhm alone marks it; the
                    // header and contact phone labels are left as they are.
                    if (v_sjhm.length() > 0) {
                        xgdhDialog.dismiss();
                        Constant.myYyztPubProperty.setValue(Constant.KEY_SJHM, v_sjhm);
                        Constant.myYyztPubProperty.setValue(Constant.KEY_ZJHM, v_zjhm);
                        tv_sjh.setText(v_sjhm);
                        tv_zjh.setText(v_zjhm);
                    }
                    if (v_lxr.length() > 0) {
                        Constant.myYyztPubProperty.setValue(Constant.KEY_LXRXM, v_lxr);
                        mTextLxr.setText(v_lxr);
                    }
                    if (v_yysj.length() > 0) {
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YYSJ, v_yysj);
                        mTextYysj.setText(v_yysj);
                    }
                } else {
                    // Failed phone edits show a toast over the still-open phone dialog; other
                    // failed edits show an error dialog.
                    if (v_sjhm.length() > 0)
                        Toast.makeText(context, rest.get("V_REMARK").toString(), Toast.LENGTH_SHORT).show();
                    else
                        md.ShowErrDialog(rest.get("V_REMARK").toString());
                }

                break;

            case 2: // 修改密码
                if (rest.get("V_RESULT").equals("F0")) {
                    // KEY_DLMM stores the result of StaticFuncs.isEasyPassword as "true" or
                    // "false", not the password itself.
                    Constant.myYyztPubProperty.setValue(Constant.KEY_DLMM, StaticFuncs.isEasyPassword(V_XMM) + "");
                    md.ShowErrDialog(getResources().getString(R.string.mmxg_xgmm_ok));
                    // Dismissed only here, so after a failure the dialog stays open for another
                    // try.
                    mmxgDialog.dismiss();
                } else {
                    md.ShowErrDialog((String) rest.get("V_REMARK"));
                }
                break;
            case 3:
                if (rest.get("V_RESULT").equals("F0")) {
                    // Stored coordinates change only after the server accepts the upload.
                    Constant.myYyztPubProperty.setValue(Constant.KEY_GPSJD, "" + longitude);
                    Constant.myYyztPubProperty.setValue(Constant.KEY_GPSWD, "" + latitude);
                    md.ShowErrDialog((String) "上传GPS信息成功");
                } else {
                    md.ShowErrDialog((String) rest.get("V_REMARK"));
                }
                break;
        }
    }

    /**
     * 删除指定目录下文件及目录
     *
     * @param file
     */
    private void deleteFile(final File file) {
        // Deletion runs on a new thread so file I/O stays off the UI thread; the toast is posted
        // back through mHandler.
        new Thread(new Runnable() {
            public void run() {
                try {
                    deleteRecursively(file);
                    // Sent only if deleteRecursively returns without an IllegalArgumentException;
                    // other exceptions escape the thread.
                    mHandler.sendEmptyMessage(0);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Deletes depth-first: children go before their directory because File.delete fails on a
     * non-empty directory. The starting directory is deleted too, and delete results are ignored.
     */
    private void deleteRecursively(File file) {
        if (file.exists()) {// 判断文件是否存在
            if (file.isDirectory()) {// 判断是否是文件夹
                // list() returns null when the directory cannot be read; that directory's contents
                // are skipped.
                String[] children = file.list();
                // 递归删除目录中的子目录下
                if (children != null)
                    for (String child : children) {
                        File mFile = new File(file, child);
                        deleteRecursively(mFile);
                    }
            }
            file.delete();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only while still registered, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        if (!isUnregisterReceiver) {
            isUnregisterReceiver = true;
            unregisterReceiver(br);
        }
        super.onDestroy();
    }

    /**
     * Handles one GPS reply, then unregisters itself.
     */
    private class myBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welvotec.Gps.back")) {
                // Coordinates are reformatted to six decimals, e.g. "116.4" becomes "116.400000".
                DecimalFormat df = new DecimalFormat("0.000000");
                longitude = df.format(Double.parseDouble(intent.getExtras().getString("lng")));
                latitude = df.format(Double.parseDouble(intent.getExtras().getString("lat")));
                addr = intent.getExtras().getString("addr");
                // Closes the dialog from an earlier reading so only one is visible.
                if (gjsDialog != null) {
                    gjsDialog.dismiss();
                }
                gjsDialog = new GpsDialog(MyActivity.this, longitude, latitude, addr, "");
                gjsDialog.setQuerenClick(new GpsDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        // Uploads the coordinates held in the fields at the time of confirming.
                        showFlag = 3;
                        showWaitingDialog("正在上传GPS信息，请稍等...");
                    }
                });
                gjsDialog.setOnMmxgQuxiaoClick(new GpsDialog.OnMmxgQuxiaoClick() {
                    @Override
                    public void onclick() {
                        gjsDialog.dismiss();
                    }
                });
                gjsDialog.show();
            }
            //关闭监听器
            if (!isUnregisterReceiver) {
                // Unregisters after the first broadcast, whatever its action, so a new reading
                // needs another tap on the GPS row.
                isUnregisterReceiver = true;
                unregisterReceiver(br);
            }

        }
    }

    /***
     * 初始化全屏方法
     */
    private void fullScreen(Activity activity) {
        // Does nothing below KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From Lollipop the window flags and status bar color are set directly; KitKat only
            // gets FLAG_TRANSLUCENT_STATUS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.getDecorView().setSystemUiVisibility(1280);
                window.addFlags(-2147483648);
                window.setStatusBarColor(0);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }

        }
    }

}
