/*
 * Runs the app's main screen: a left drawer of menu rows, a bottom bar with three fragment tabs,
 * and the background jobs that start when the screen opens. initView resets the Wlgs table, fills
 * the account header from Constant.myYyztPubProperty, asks for runtime permissions and queues
 * handler messages 21 and 20. Message 21 refreshes the Wlgs list, then 11 and 12 follow; message
 * 20 checks for a newer version. Worker threads report back through mHandler or runOnUiThread, so
 * views change only on the main thread. Password, phone and GPS changes set showFlag and call
 * showWaitingDialog; doTimeMethod and doReturnMethod both branch on that same showFlag.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldenia.util.Md5;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.CwrzDb;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.FileHelper;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.BottomBar;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.KhglActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.GpsDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.MmxgDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ShxxxgDialog;
import com.welvotec.yjdtzt.yyztlib.main.Fragment.DaiShouFragment;
import com.welvotec.yjdtzt.yyztlib.main.Fragment.DaiTouFragment;
import com.welvotec.yjdtzt.yyztlib.main.Fragment.HomeFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description: app主界面入口
 */
public class YyztMainActivity extends BaseActivity {

    /**
     * Set to this at the start of initView. Click listeners and dialogs use it later as their
     * Context.
     */
    private Context context; //上下文对象
    private DrawerLayout mDrawerLayout; //侧滑菜单布局
    /**
     * Drawer menu rows. initView looks each one up and gives it a click listener that opens a
     * screen or a dialog.
     */
    private LinearLayout layout_khgl;
    private LinearLayout layout_gjgl;
    private LinearLayout layout_zzh;
    private LinearLayout layout_printersetting;
    private LinearLayout layout_gpysz;
    private LinearLayout layout_exit;
    private LinearLayout layout_unlogin; //切换账户
    private LinearLayout layout_personinfo;
    private LinearLayout layout_helpcenter; //帮助中心
    private LinearLayout layout_bbsm; //app版本说明
    private LinearLayout layout_sjsxcj; //数据上行采集
    private LinearLayout layout_userinfo; // 个人信息
    private LinearLayout layout_mmxg; // 密码修改
    private LinearLayout layout_gps;
    private LinearLayout layout_yjfk;

    /**
     * Account header text. After a successful re-login, message 41 writes new values into
     * tv_orgname, tv_sjh and tv_zjh.
     */
    private TextView tv_username;
    private TextView tv_orgname;
    private TextView tv_sjh;
    private TextView tv_phone;
    private TextView tv_zjh;

    private TextView tv_version;

    private LinearLayout leftMenu;

    private BottomBar mBottomBar = null; //底部导航条控件

    /**
     * Both coordinates stay "0" until a GPS reply broadcast arrives. The receiver stores them with
     * exactly six decimals. doTimeMethod case 3 sends them, and doReturnMethod case 3 saves them
     * on success.
     */
    private String latitude = "0";  // 纬度
    private String longitude = "0"; // 经度

    /**
     * Only shown inside the GPS confirmation dialog; it is never uploaded.
     */
    private String addr = "";   //地址信息
    /**
     * Only one GPS dialog is kept: the receiver dismisses the old one before it builds a new one.
     */
    private GpsDialog gjsDialog = null; //Gps提示框

    // BroadcastReceiver对象
    private myBroadcastReceiver br;
    /**
     * A worker thread fills this in message 40, and message 41 reads it on the main thread.
     * Message 40 sends 41 only after the assignment, so 41 always sees the reply.
     */
    private HashMap<String, Object> restLogin = null;
    /**
     * 是否注销广播
     */
    private boolean isUnregisterReceiver = true;

    /**
     * Set only in message 41's failure branch, where it asks the user to log in again.
     */
    private ConfirmDialog cfDialog = null;

    /**
     * 自定义广播接收者
     *
     * @Description: 接收返回GPS广播
     */
    private class myBroadcastReceiver extends BroadcastReceiver {
        /**
         * Parses the "lng" and "lat" extras as doubles and formats them with the pattern
         * "0.000000": "116.4" becomes "116.400000". Both extras must be numeric strings for
         * parseDouble. The reply is then shown in a GpsDialog, and confirming it starts the
         * upload.
         */
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            System.out.println("接收到返回GPS广播");
            // Only the GPS reply action fills the dialog, but the unregister step further down
            // runs for any action that reaches this receiver.
            if (arg1.getAction().equals("com.welvotec.Gps.back")) {
                DecimalFormat df = new DecimalFormat("0.000000");
                longitude = df.format(Double.parseDouble(arg1.getExtras().getString("lng")));
                latitude = df.format(Double.parseDouble(arg1.getExtras().getString("lat")));
                addr = arg1.getExtras().getString("addr");

                // Closes a dialog left from an earlier reply so two GPS dialogs never stack.
                if (gjsDialog != null) {
                    gjsDialog.dismiss();
                }
                gjsDialog = new GpsDialog(YyztMainActivity.this, "" + longitude, "" + latitude, addr,
                        "未采集经纬度，是否采集上传？");
                gjsDialog.setQuerenClick(new GpsDialog.OnMmxgQuerenClick() {

                    @Override
                    public void onclick() {
                        // Flag 3 selects the updateGpsjwd request in doTimeMethod and the branch
                        // that stores the coordinates in doReturnMethod.
                        showFlag = 3;
                        showWaitingDialog("正在上传GPS信息，请稍等...");
                    }
                });
                gjsDialog.show();
            }
            // The receiver unregisters itself after its first delivery, so each request gets one
            // reply. Setting the flag back to true lets the GPS row or getGpsInfo register a new
            // receiver later.
            if (!isUnregisterReceiver) {
                isUnregisterReceiver = true;
                unregisterReceiver(br);
            }
        }
    }

    /**
     * 得到布局文件
     * @see BaseActivity#getContentLayoutID()
     */
    @Override
    public int getContentLayoutID() {
        return R.layout.activity_yyztmain;
    }

    /**
     * Created with four threads in initView. Message 11 submits work here only while the pool is
     * not shut down, and onDestroy shuts it down.
     */
    private ExecutorService mThreadPool;
    @Override
    protected void onDestroy() {
        // A receiver still waiting for a GPS reply is unregistered here. Android reports any
        // receiver left registered past onDestroy as leaked.
        super.onDestroy();
        if (!isUnregisterReceiver) {
            isUnregisterReceiver = true;
            unregisterReceiver(br);
        }
        // shutdownNow interrupts running pool tasks. Because isShutdown becomes true, a late
        // message 11 submits nothing.
        mThreadPool.shutdownNow();
    }

    // 侧滑菜单的开启和关闭
    public void openSlidingMenu() {
        // Opens the drawer that slides in from the left edge, the same edge closeSlidingMenu uses.
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * The userinfo and feedback rows call this after starting their screen, so the drawer is
     * already closed when the user comes back.
     */
    public void closeSlidingMenu() {
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * 初始化UI及数据
     *
     * @see BaseActivity#initView()
     */
    @Override
    public void initView() {
        // Clears the Wlgs table and calls initWlgsDb before reading it back. Constant.listWlgsDb
        // therefore holds this local list until message 12 may replace it with the server list.
        WlgsDb.deleteAllWlgs();
        WlgsDb.initWlgsDb();
        Constant.listWlgsDb = WlgsDb.selectAllWlgs();

        // newScheduledThreadPool returns a pool that can also schedule tasks, but this code only
        // calls execute on it.
        mThreadPool = Executors.newScheduledThreadPool(4);
        context = this;
        //侧滑菜单
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawlayout);
        tv_username = (TextView) findViewById(R.id.tv_username_main);

        // With a non-empty KEY_SUBNAME the header reads org number plus sub-name in full-width
        // brackets: "1001" and "a" give "1001（a）". Otherwise it shows the number alone.
        if (JKUtil.isNotEmptyString(Constant.myYyztPubProperty.getValue(Constant.KEY_SUBNAME))) {
            tv_username.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH) + "（" +
                    Constant.myYyztPubProperty.getValue(Constant.KEY_SUBNAME) + "）");
        } else {
            tv_username.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
        }

        tv_orgname = (TextView) findViewById(R.id.tv_orgname_main);
        tv_sjh = (TextView) findViewById(R.id.tv_sjh_main);
        tv_zjh = (TextView) findViewById(R.id.tv_zjh_main);
        tv_orgname.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_JGMC));
        tv_sjh.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_SJHM));
        tv_zjh.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_ZJHM));


        // 客户管理
        layout_khgl = (LinearLayout) findViewById(R.id.ll_khgl_main);
        layout_khgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, KhglActivity.class));
            }
        });

        layout_gjgl = (LinearLayout) findViewById(R.id.ll_gjgl_main);

        layout_gjgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, GjglActivity.class));
            }
        });
        // 子账号管理，驿站柜账号不显示
        layout_zzh = (LinearLayout) findViewById(R.id.ll_zzhgl_main);
        // The row starts visible and is hidden only when KEY_YZG is exactly "true". The unlogin
        // row below follows the same rule.
        layout_zzh.setVisibility(View.VISIBLE);
        if (Constant.myYyztPubProperty.getValue(Constant.KEY_YZG).equals("true")) {
            layout_zzh.setVisibility(View.GONE);
        }
        layout_zzh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the sub-account screen and then closes the drawer. The activity launch is
                // queued, so this order does not affect what the user sees.
                startActivity(new Intent(context, ActivityZzhgl.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        //打印机设置
        layout_printersetting = (LinearLayout) findViewById(R.id.ll_printersetting_main);
        layout_printersetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PrinterSettingActivity.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        layout_gpysz = (LinearLayout) findViewById(R.id.ll_gpysz_main);
        layout_gpysz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(YyztMainActivity.this, GpyszActivity.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        layout_personinfo = (LinearLayout) findViewById(R.id.ll_personinfo_main);
        layout_personinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                startActivity(new Intent(context, MyActivity.class));
            }
        });
        // 帮助中心
        layout_helpcenter = (LinearLayout) findViewById(R.id.ll_helpcenter_main);
        layout_helpcenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                startActivity(new Intent(context, HelpCenterActivity.class));
            }
        });

        // 版本说明
        layout_bbsm = (LinearLayout) findViewById(R.id.ll_bbsm_main);

        layout_bbsm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(YyztMainActivity.this, BbsmActivity.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        // 数据上传采集
        layout_sjsxcj = (LinearLayout) findViewById(R.id.ll_sjsxcj_main);

        layout_sjsxcj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                startActivity(new Intent(YyztMainActivity.this, SjsxcjActivity.class));
            }
        });

        layout_mmxg = (LinearLayout) findViewById(R.id.ll_xgmm_main);

        // This dialog gets only a confirm handler. Cancelling it never asks again, unlike
        // showMmxgDialog.
        layout_mmxg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 修改密码初始化
                mmxgDialog = new MmxgDialog(YyztMainActivity.this);

                mmxgDialog.setQuerenClick(new MmxgDialog.OnMmxgQuerenClick() {

                    @Override
                    public void onclick(String old, String newPsd) {
                        // The new password goes into V_XMM and the old one into V_JMM.
                        // doTimeMethod case 1 sends both.
                        V_XMM = newPsd;
                        V_JMM = old;
                        showFlag = 1;
                        showWaitingDialog(getResources().getString(R.string.main_xgmm_message));
                    }
                });
                // 显示
                mmxgDialog.show();
            }
        });

        layout_exit = (LinearLayout) findViewById(R.id.ll_exit_mian);
        layout_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "确定" text goes on setNegativeButton and "取消" on setPositiveButton.
                // exitActivity is called only from the "确定" handler.
                new MyAlertDialog(YyztMainActivity.this).setTitle("提示").setMessage("是否退出包裹自提").setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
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
            }

        });

        layout_unlogin = (LinearLayout) findViewById(R.id.ll_unlogin_mian);

        // Accounts with KEY_YZG "true" get no logout row at all, so no listener is attached to it.
        if (Constant.myYyztPubProperty.getValue(Constant.KEY_YZG).equals("true")) {
            layout_unlogin.setVisibility(View.GONE);
        } else {
            layout_unlogin.setVisibility(View.VISIBLE);
            layout_unlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MyAlertDialog(YyztMainActivity.this).setTitle("提示").setMessage("是否退出登录?").setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                            // Logout clears KEY_MDLBZ to "false" before opening the login screen
                            // and finishing. onActivityResult code 10 and message 41's failure
                            // dialog follow the same steps.
                            Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ, "false");
                            startActivity(new Intent(YyztMainActivity.this, YyztLoginActivity.class));
                            finish();
                        }
                    }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });
        }
        // 个人信息
        layout_userinfo = (LinearLayout) findViewById(R.id.ll_userinfo_main);
        layout_userinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 10 is the only one onActivityResult handles. If MyActivity, started
                // from this row, returns RESULT_OK, the user is logged out. The personinfo row
                // starts MyActivity without a result, so it cannot cause that.
                startActivityForResult(new Intent(YyztMainActivity.this, MyActivity.class), 10);
                closeSlidingMenu();
            }
        });
        // 当前版本
        tv_version = (TextView) findViewById(R.id.tv_version_main);
        // On every start, SoapSend1.version is written into KEY_VERSION and then read back for the
        // label.
        Constant.myYyztPubProperty.setValue(Constant.KEY_VERSION, SoapSend1.version);
        tv_version.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_VERSION));
        // GPS
        layout_gps = (LinearLayout) findViewById(R.id.ll_gps_main);
        layout_gps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With location permission, one tap registers a receiver for the reply and sends
                // the request broadcast. setPackage limits the request to this app's own
                // components. Taps while a reply is still pending do nothing, because
                // isUnregisterReceiver is then false.
                if (hasGpsPremission) {
                    if (isUnregisterReceiver) {
                        isUnregisterReceiver = false;
                        // 注册广播
                        br = new myBroadcastReceiver();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.welvotec.Gps.back");
                        registerReceiver(br, filter);
                        Intent actionintent = new Intent();
                        actionintent.setAction("com.welvotec.Gps.send");
                        actionintent.setPackage(getPackageName());
                        sendBroadcast(actionintent);
                    }
                } else {
                    // mGpsDialog is built once and reused. getGpsInfo checks and builds the same
                    // field, so whichever path runs first creates it.
                    if (mGpsDialog == null) {
                        mGpsDialog = new AlertDialog.Builder(context)
                                .setMessage("需要开启定位权限采集GPS信息，请手动授予")
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelPermissionDialog();
                                        JKUtil.gotoPermission(context);
                                    }
                                })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                cancelPermissionDialog();
                                            }
                                        }).create();
                    }
                    mGpsDialog.show();
                }
            }
        });
        leftMenu = (LinearLayout) findViewById(R.id.ll_leftmenu_mian);

        layout_yjfk = (LinearLayout) findViewById(R.id.ll_yjfk_main);
        layout_yjfk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(YyztMainActivity.this, YjfkActivity.class));
                closeSlidingMenu();
            }
        });

        // 底部按钮
        mBottomBar = (BottomBar) findViewById(R.id.yyzt_nav);
        // The three tab fragments are placed into R.id.fl_home. Titles switch from #999999 to
        // #00ae66 when their tab is selected.
        mBottomBar.setContainer(R.id.fl_home)
                .setTitleBeforeAndAfterColor("#999999", "#00ae66")
                .addItem(DaiShouFragment.class, "代收寄", R.drawable
                        .daishou_gray, R.drawable.daishou_green)
                .addItem(HomeFragment.class, "工作台", R.drawable.gongzuotai_gray, R.drawable
                        .gongzuotai_green)
                .addItem(DaiTouFragment.class, "代投递", R.drawable
                        .daitou_gray, R.drawable.daitou_green)
                .setFirstChecked(1)
                .setIconWidth(25)
                .setIconHeight(25)
                .setTitleSize(12)
                .build();

        // Before API 23 (M), permissions are granted at install, so both flags are set directly
        // and the GPS check runs at once. From M on, initPermission asks at runtime and the result
        // callback continues the flow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission(); // 初始化权限
        } else {
            // 用户已经同意该权限
            hasAllPremission = true;
            hasGpsPremission = true;
            getGpsInfo(); // 获取GPS信息

        }
        //判断是否维护过街道信息
        if (!Constant.myYyztPubProperty.getValue(Constant.V_JDWHBZ).equals("true")) {
            boolean bz = false;
            if (TextUtils.isEmpty(Constant.myYyztPubProperty.getValue(Constant.V_WHCS))) {
                bz = true;
            } else {
                // Integer.parseInt needs V_WHCS to be a decimal integer string once it is
                // non-empty.
                if (Integer.parseInt(Constant.myYyztPubProperty.getValue(Constant.V_WHCS)) <= 9) {
                    bz = true;
                } else {
                    bz = false;
                }
            }
            ConfirmDialog cDialog = new ConfirmDialog(context, "提示", "该站点尚未维护街道，为保证社会快递轨迹正常回推，请及时维护站点街道信息。",
                    "马上维护", "下次维护", bz);
            cDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                @Override
                public void onclick() {
                    startActivity(new Intent(context, StreetActivity.class));
                }
            });
            cDialog.setOnMmxgQuxiaoClick(new ConfirmDialog.OnMmxgQuxiaoClick() {
                @Override
                public void onclick() {
                    mHandler.sendEmptyMessage(31);
                }
            });
            cDialog.show();
        }

        //短信方式
        if (TextUtils.isEmpty(Constant.myYyztPubProperty.getValue(Constant.DXFSFS)) ||
                !Constant.myYyztPubProperty.getValue(Constant.DXFSFS).equals("1")) {
            Constant.myYyztPubProperty.setValue(Constant.DXFSFS, "0");
        }
        // Message 21 starts the Wlgs refresh chain 21, then 11, then 12. Each step sends the next
        // one when it finishes.
        mHandler.sendEmptyMessage(21);
        // The version check runs only for non-YZG accounts. Message 20 repeats the same test
        // before it starts its thread.
        if (!Constant.myYyztPubProperty.getValue(Constant.KEY_YZG).equals("true")) {
            // 初始化弹出提示框
            mHandler.sendEmptyMessage(20);
        }

    }
    //初始化权限
    private void initPermission() {
        // Cleared on each call, so the list holds only the permissions still denied at this
        // moment.
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {//判断是否已经赋予权限
                mPermissionList.add(permissions[i]);
            }
        }
        // If any permission is missing, the whole permissions array is requested, not only
        // mPermissionList. The answer arrives in onRequestPermissionsResult under mRequestCode.
        if (mPermissionList.size() > 0) {//说明有权限没有通过
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {//说明全部授权了
            hasAllPremission = true;
            hasGpsPremission = true;
            getGpsInfo();
        }
    }

    //获取GPS信息
    private void getGpsInfo() {
        // 检查GPS并注册广播
        String jd = Constant.myYyztPubProperty.getValue(Constant.KEY_GPSJD);
        String wd = Constant.myYyztPubProperty.getValue(Constant.KEY_GPSWD);
        // Collection starts when a stored coordinate equals its own key name, or is empty,
        // non-numeric or exactly zero. "0.000000" parses to 0 and triggers it; "116.4" does not.
        // The || short-circuits, so parseDouble runs only after isDouble has accepted both
        // strings.
        if (jd.equals("KEY_GPSJD") || wd.equals("KEY_GPSWD") ||
                TextUtils.isEmpty(jd) || TextUtils.isEmpty(wd) ||
                (!JKUtil.isDouble(jd)) || (!JKUtil.isDouble(wd)) ||
                (Double.parseDouble(jd) == 0) ||
                (Double.parseDouble(wd) == 0)) {
            // Same request as the GPS menu row: register for the reply, then broadcast the request
            // inside this package, once per pending reply.
            if (hasGpsPremission) {
                if (isUnregisterReceiver) {
                    isUnregisterReceiver = false;
                    // 注册广播
                    br = new myBroadcastReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.welvotec.Gps.back");
                    registerReceiver(br, filter);
                    Intent actionintent = new Intent();
                    actionintent.setAction("com.welvotec.Gps.send");
                    actionintent.setPackage(getPackageName());
                    sendBroadcast(actionintent);
                }
            } else {
                if (mGpsDialog == null) {
                    // Built once and reused. "设置" opens the permission settings through
                    // JKUtil.gotoPermission; both buttons close the dialogs through
                    // cancelPermissionDialog.
                    mGpsDialog = new AlertDialog.Builder(this)
                            .setMessage("需要开启定位权限采集GPS信息，请手动授予")
                            .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelPermissionDialog();
                                    JKUtil.gotoPermission(context);
                                }
                            })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            cancelPermissionDialog();
                                        }
                                    }).create();
                }
                mGpsDialog.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Assumed true before the loop; it becomes false only when a location permission is
        // denied. Example: CAMERA denied and both location permissions granted gives
        // hasAllPremission false and hasGpsPremission true. GPS collection then waits until the
        // user cancels the permission dialog.
        hasGpsPremission = true; //是否有gps权限
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                // Any denied permission, location or not, marks the set as incomplete and leads to
                // showPermissionDialog instead of getGpsInfo.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                    if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                            || permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        hasGpsPremission = false;
                    }
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                hasAllPremission = false;
                showPermissionDialog();
            } else {
                //全部权限通过，获取GPS信息
                hasAllPremission = true;
                getGpsInfo();
            }
        }
    }

    //展示权限弹窗
    private void showPermissionDialog() {
        if (mPermissionDialog == null) {
            // Built once and reused. Cancelling still calls getGpsInfo, so stored coordinates get
            // checked even when some other permission was refused.
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("部分权限被禁用,有可能会影响部分功能使用，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            JKUtil.gotoPermission(context);
                        }
                    })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    cancelPermissionDialog();
                                    getGpsInfo();
                                }
                            }).create();
        }
        mPermissionDialog.show();
    }

    //取消权限弹窗
    private void cancelPermissionDialog() {
        // Closes both permission dialogs. Either may still be null if it was never built, which
        // the null checks allow for.
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
        }
        if (mGpsDialog != null) {
            mGpsDialog.dismiss();
        }
    }

    /**
     * 修改手机号码对话框
     */
    private void showSjhmxgDialog() {
        // Each call builds a new dialog and replaces mShxxxgDialog. doReturnMethod case 2
        // dismisses whichever instance is current.
        mShxxxgDialog = new ShxxxgDialog(this, ShxxxgDialog.SJHM_DIALOG, 1);
        mShxxxgDialog.setOnShxxxgClick(new ShxxxgDialog.OnShxxxgClick() {

            @Override
            public void onclick(String newSjhm) {
                // The number stays in v_lxdh until doTimeMethod case 2 sends it. It is saved to
                // KEY_SJHM only after the server answers "F0".
                v_lxdh = newSjhm;
                showFlag = 2;
                showWaitingDialog("正在修改手机号码，请稍等...");
            }
        });

        mShxxxgDialog.setOnQuxiaoClick(new ShxxxgDialog.OnQuxiaoClick() {

            @Override
            public void onclick() {
                String sjhm = Constant.myYyztPubProperty
                        .getValue(Constant.KEY_SJHM);
                // If the stored number is still null or empty after a cancel, the warning reopens
                // this dialog. The user is asked again until a number is saved.
                if (sjhm == null || sjhm.length() == 0) {
                    new MyAlertDialog(YyztMainActivity.this)
                            .setTitle(
                                    getResources().getString(
                                            R.string.main_dialog_title))
                            .setMessage("商户手机号码为空，请及时修改")
                            .setNegativeButton(
                                    getResources().getString(
                                            R.string.main_dialog_queren),
                                    new MyAlertDialog.OnButtonClickListener() {

                                        @Override
                                        public void onClick(AlertDialog dialog) {
                                            dialog.dismiss();
                                            // 修改手机号码
                                            showSjhmxgDialog();
                                        }
                                    }).show();
                }
            }
        });

        mShxxxgDialog.show();

    }

    /**
     * 修改密码对话框
     */
    private void showMmxgDialog() {
        // 修改密码初始化
        mmxgDialog = new MmxgDialog(YyztMainActivity.this);

        // Same confirm flow as the drawer's password row: store both passwords, set showFlag 1,
        // show the waiting dialog.
        mmxgDialog.setQuerenClick(new MmxgDialog.OnMmxgQuerenClick() {

            @Override
            public void onclick(String old, String newPsd) {
                V_XMM = newPsd;
                V_JMM = old;
                showFlag = 1;
                showWaitingDialog(getResources().getString(
                        R.string.main_xgmm_message));
            }
        });
        mmxgDialog.setOnMmxgQuxiaoClick(new MmxgDialog.OnMmxgQuxiaoClick() {

            @Override
            public void onclick() {
                // 判断当前密码是否过于简单
                if (!"false".equals(Constant.myYyztPubProperty
                        .getValue(Constant.KEY_DLMM))) {
                    new MyAlertDialog(YyztMainActivity.this)
                            .setTitle(
                                    getResources().getString(
                                            R.string.main_dialog_title))
                            .setMessage(
                                    getResources().getString(
                                            R.string.main_dialog_mmxg_message))
                            .setNegativeButton(
                                    getResources().getString(
                                            R.string.main_dialog_queren),
                                    new MyAlertDialog.OnButtonClickListener() {

                                        @Override
                                        public void onClick(AlertDialog dialog) {
                                            dialog.dismiss();
                                            // 修改密码
                                            showMmxgDialog();
                                        }
                                    }).show();
                }
            }
        });
        mmxgDialog.show();
    }

    /** 底部导航在前台显示 */
    @Override
    protected void onResume() {
        super.onResume();
        // The bottom bar may not have attached a fragment yet, hence the null check. Only the
        // current tab's fragment is told it became visible.
        Fragment fragment = mBottomBar.getCurrentFragment();
        if (fragment != null) {
            fragment.setUserVisibleHint(true);
        }
    }

    /** 底部导航在后台隐藏 */
    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: the current tab's fragment is marked invisible while the activity is
        // paused.
        Fragment fragment = mBottomBar.getCurrentFragment();
        if (fragment != null) {
            fragment.setUserVisibleHint(false);
        }
    }

    /** 软件更新的进度条 */
    private ProgressDialog mUpdateProgressDialog = null;
    /** 定义权限Dialog */
    private AlertDialog mPermissionDialog;
    /** 提示GPS权限对话框 */
    private AlertDialog mGpsDialog;
    /**
     * Eight runtime permissions are requested together. onRequestPermissionsResult checks the two
     * location entries by name to decide hasGpsPremission.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,    //粗定位
            Manifest.permission.ACCESS_FINE_LOCATION,    //精确定位
            Manifest.permission.CAMERA,    //相机
            Manifest.permission.RECORD_AUDIO,    //录音
            Manifest.permission.WRITE_EXTERNAL_STORAGE,  //写入
            Manifest.permission.READ_EXTERNAL_STORAGE,  //读取
            Manifest.permission.CALL_PHONE,  //拨打电话
            Manifest.permission.READ_PHONE_STATE};  //读取手机状态
    /** 权限集合 */
    List<String> mPermissionList = new ArrayList<String>();
    /**
     * Ties the request in initPermission to its answer in onRequestPermissionsResult. Answers with
     * any other code are not evaluated.
     */
    private final int mRequestCode = 100; //权限请求码
    /**
     * Set true only when every permission is granted, or below API 23.
     */
    private boolean hasAllPremission = false; //是否有所有权限
    /**
     * False means a location permission was denied. The GPS row and getGpsInfo then show
     * mGpsDialog instead of requesting a location.
     */
    private boolean hasGpsPremission = false; //是否有gps权限

    /**
     * 关闭Dialog
     */
    private void dismissDownloadDialog() {

        // Drops any queued message 1, which would show the progress dialog again after this
        // dismissal. mUpdateProgressDialog is created by the update button before startDownFile
        // runs, so it exists for every download message.
        mHandler.removeMessages(1);

        if (mUpdateProgressDialog.isShowing()) {
            mUpdateProgressDialog.dismiss();
        }
    }

    /**
     * 下载服务器安装包文件到本地
     *
     * @param strPath 安装包下载地址
     */
    private void startDownFile(final String strPath) {

        // Runs on its own thread. Each outcome goes to mHandler as a code: 2 no network, 3 no
        // storage, 4 too little space, 5 progress, 10 failure, 0 success.
        new Thread() {
            @Override
            public void run() {
                if (!StaticFuncs.networkAvailable(YyztMainActivity.this)) {
                    mHandler.sendEmptyMessage(2);
                    return;
                } else {


                    // Message 3 is sent only when neither FileHelper storage check finds usable
                    // storage.
                    if (!FileHelper.existSDCard() && !FileHelper.existInCard()) {
                        // 未找到SD卡
                        mHandler.sendEmptyMessage(3);
                        return;
                    }

                    File file = new File(FileHelper.getSystemPath(YyztMainActivity.this));
                    // 计算存储路径的剩余可用空间
                    StatFs sf = new StatFs(file.getPath());
                    // Both values are widened to long before they are multiplied, so the product
                    // cannot overflow int. 4096-byte blocks times 250000 free blocks give
                    // 1024000000 bytes.
                    long blockSize = sf.getBlockSize();
                    long availCount = sf.getAvailableBlocks();
                    long PAGE = blockSize * availCount;

                    HttpURLConnection conn = null;
                    FileOutputStream os = null;
                    InputStream is = null;
                    int iNum = 0;
                    // The download goes to a temp name and is renamed to the final name only after
                    // the length check passes.
                    File aFile = new File(
                            FileHelper.getSystemPath(YyztMainActivity.this) + "Yjdtzt.apk.temp");
                    try {
                        // Removed and recreated so each attempt starts from an empty file.
                        if (aFile.exists()) {
                            aFile.delete();
                        }
                        aFile.createNewFile();
                        URL url = new URL(strPath);
                        int endFlag = 0;

                        conn = (HttpURLConnection) url.openConnection();
                        // "identity" asks the server not to compress the body. getContentLength
                        // then matches the byte count written to disk, which the final length
                        // check compares against.
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        // A read that gets no data for 10 seconds throws an IOException, which the
                        // IOException branch below reports as message 10.
                        conn.setReadTimeout(10000);

                        // getContentLength returns -1 when the server gives no length. The
                        // download still runs, but the final check needs iNum greater than 0, so
                        // the attempt ends as message 10.
                        iNum = conn.getContentLength();

                        // If the announced size is at least the free space, the connection is
                        // closed, the temp file removed, and message 4 sent.
                        if (iNum >= PAGE) {
                            if (conn != null) {
                                // 关闭联接
                                conn.disconnect();
                            }
                            // SD卡空间不足
                            mHandler.sendEmptyMessage(4);
                            if (aFile.exists()) {
                                aFile.delete();
                            }
                            return;
                        } else {
                            is = conn.getInputStream();

                            int length = 0;
                            os = new FileOutputStream(aFile, false);

                            byte[] buffer = new byte[10 * 1024];
                            while ((length = is.read(buffer)) != -1) {
                                os.write(buffer, 0, length);
                                endFlag += length;

                                Message msg = new Message();
                                msg.what = 5;
                                // The percentage is computed in float and then cut to int: 512000
                                // of 2048000 bytes gives 25. One message is sent per buffer read.
                                msg.obj = (int) (((float) endFlag / iNum) * 100);
                                mHandler.sendMessage(msg);

                            }
                        }
                    } catch (IOException e) {
                        // This branch closes everything, deletes the partial file and sends
                        // message 10. The finally block below still runs after this return.
                        e.printStackTrace();
                        try {
                            if (os != null) {
                                os.flush();
                                os.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                            if (conn != null) {
                                conn.disconnect();
                            }
                        } catch (IOException e1) {
                        }

                        if (aFile.exists()) {
                            aFile.delete();
                        }
                        mHandler.sendEmptyMessage(10);
                        return;
                    } catch (Exception e) {
                        // 其他异常由下方的文件长度校验判定为下载失败
                    } finally {
                        try {
                            if (os != null) {
                                os.flush();
                                os.close();
                            }
                            if (is != null) {
                                is.close();
                            }
                            if (conn != null) {
                                conn.disconnect();
                            }
                        } catch (IOException e1) {
                        }

                    }

                    // Success needs a positive announced length that equals the temp file's size,
                    // e.g. 2048000 and 2048000. Any other result deletes the temp file and sends
                    // message 10.
                    if (iNum > 0 && iNum == aFile.length()) {

                        File saveFile = new File(
                                FileHelper.getSystemPath(YyztMainActivity.this)
                                        + "Yjdtzt.apk");
                        if (saveFile.exists()) {
                            saveFile.delete();
                        }
                        // An older Yjdtzt.apk is removed first. If renameTo fails, the temp file
                        // is deleted next, and the missing Yjdtzt.apk fails the signature check,
                        // so the result is message 10.
                        aFile.renameTo(saveFile);

                        if (aFile.exists()) {
                            aFile.delete();
                        }
                        // The file is installed only when its signatures match this app's own;
                        // otherwise it is deleted and message 10 is sent.
                        if (!isSignedLikeThisApp(saveFile)) {
                            if (saveFile.exists()) {
                                saveFile.delete();
                            }
                            mHandler.sendEmptyMessage(10);
                            return;
                        }
                        mHandler.sendEmptyMessage(0);
                    } else {
                        if (aFile.exists()) {
                            aFile.delete();
                        }
                        mHandler.sendEmptyMessage(10);

                    }

                }

            }
        }.start();
    }

    /**
     * 判断安装包的签名是否与当前应用一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            // GET_SIGNATURES loads the signature arrays of both the archive file and the installed
            // package.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // A missing package info or an empty signature array on either side counts as a
            // mismatch.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || own == null || own.signatures == null || own.signatures.length == 0) {
                return false;
            }
            // The signatures are compared as sets, so order and duplicates are ignored; both sets
            // must be exactly equal. Any exception while reading them returns false.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 定义Handler对象
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // Created as a field initializer while the activity is built on the main thread, so every
        // message is handled on the main looper. Each message first builds a MessageDialog and
        // calls JKUtil.setCacheObject, whatever case follows.
        @Override
        public void handleMessage(Message msg) {
            MessageDialog errDialog = new MessageDialog(YyztMainActivity.this);
            JKUtil.setCacheObject(YyztMainActivity.this.context);

            switch (msg.what) {
                case 0:
                    // KEY_MDLBZ is cleared to "false" before the installer starts, the same value
                    // the logout paths write.
                    Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ, "false");
                    dismissDownloadDialog();
                    /* 自动安装下载的版本 */
                    File file = new File(FileHelper.getSystemPath(YyztMainActivity.this), "Yjdtzt.apk");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予安装程序临时读取权限
                        Uri apkUri = FileProvider.getUriForFile(YyztMainActivity.this, YyztMainActivity.this.getPackageName() + ".fileprovider", file);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(intent);
                    break;
                case 1:
                    // Shows the progress dialog only if it is hidden. dismissDownloadDialog
                    // removes this message from the queue.
                    if (!mUpdateProgressDialog.isShowing()) {
                        mUpdateProgressDialog.show();
                    }
                    break;
                case 2:
                    // 网络未连接
                    dismissDownloadDialog();
                    errDialog.ShowErrDialog("网络未连接，请检查网络设置");
                    break;
                case 3:
                    // 未检测到SD卡
                    dismissDownloadDialog();
                    errDialog.ShowErrDialog("未检测到SD卡，请插入SD卡之后再进行下载");
                    break;
                case 4:
                    // SD卡空间不足
                    dismissDownloadDialog();
                    errDialog.ShowErrDialog("SD卡空间不足");
                    break;
                case 5:
                    // msg.obj holds the boxed int percentage from startDownFile, in the dialog's 0
                    // to 100 range.
                    int temp = (Integer) msg.obj;
                    mUpdateProgressDialog.setMessage("正在下载安装包。。。");
                    mUpdateProgressDialog.setProgress(temp);
                    break;
                case 10:
                    dismissDownloadDialog();
                    errDialog.ShowErrDialog("文件下载失败，请重新下载");
                    break;
                case 11:
                    // Runs only while the pool is alive. queryLogistics asks for page 1 with page
                    // size 100, so at most the first page comes back. restWlgs is assigned before
                    // message 12 is sent, so message 12 reads the new reply.
                    if (!mThreadPool.isShutdown()) {
                        mThreadPool.execute(new Runnable() {

                            @Override
                            public void run() {
                                HashMap<String, String> hmPostData = new HashMap<String, String>();
                                hmPostData.put("V_JGBH", Constant.myYyztPubProperty
                                        .getValue(Constant.KEY_ZQWDJGBH));
                                hmPostData.put("PAGESIZE", "100");
                                hmPostData.put("PAGE", "1");
                                restWlgs = SoapSend1.sendNoLog("InventoryService",
                                        "queryLogistics", hmPostData);
                                mHandler.sendEmptyMessage(12);
                            }
                        });
                    }

                    break;
                // The logistics data was fetched on the pool thread. Here it is applied directly
                // on the main thread without changing showFlag, so any exception is caught and
                // passed on as message 10001.
                case 12:

                    try {
                        applyWlgsResult();
                    } catch (Exception e) {
                        mHandler.sendMessage(mHandler.obtainMessage(10001, e));
                    }
                    break;
                case 20:
                    // The YZG test is repeated here, so sending message 20 for a YZG account does
                    // nothing.
                    if (!Constant.myYyztPubProperty.getValue(Constant.KEY_YZG).equals("true")) {
                        new Thread() {
                            @Override
                            public void run() {
                                HashMap<String, String> hmPostData = new HashMap<>();
                                hmPostData.put("v_versionId",
                                        StaticFuncs.getSystemVersion(YyztMainActivity.this));
                                hmPostData.put("V_BZ", SoapSend1.upDateBz);
                                hmPostData.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                                hmPostData.put("V_SFDM", Constant.myYyztPubProperty.getValue(Constant.KEY_SFDM));
                                // The reply goes into a local rest, which is read only
                                // inside the runOnUiThread block that follows.
                                final HashMap<String, Object> rest = SoapSend1.send("PostService", "getNewestVersion", hmPostData);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An "F0" reply leads to the update dialog, built from the
                                        // first V_REMARK row. Its "@@" markers become line breaks:
                                        // "a@@b" shows as two lines. Any other reply leads to at
                                        // most one other prompt: a password change, or a phone
                                        // number entry when the password is not flagged and
                                        // KEY_SJHM is empty.
                                        if (rest.get("V_RESULT").equals("F0")) {
                                            ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                                            String remark = list.get(0).get("V_GXNR");
                                            remark = remark.replace("@@", "\n");
                                            String main = "版本" + list.get(0).get("V_VERSIONID") + "更新内容:\n" + remark;
                                            new MyAlertDialog(YyztMainActivity.this).setTitle("提示").setMessage(main).setNegativeButton("更新", new MyAlertDialog.OnButtonClickListener() {
                                                @Override
                                                public void onClick(AlertDialog dialog) {
                                                    dialog.dismiss();
                                                    // The progress dialog is created only here, right
                                                    // before startDownFile. Every download message that
                                                    // touches it therefore finds it set. It cannot be
                                                    // cancelled and runs horizontally from 0 to 100.
                                                    mUpdateProgressDialog = new ProgressDialog(YyztMainActivity.this);
                                                    mUpdateProgressDialog
                                                            .setMessage("正在下载安装包。。。");
                                                    mUpdateProgressDialog
                                                            .setIndeterminate(false);
                                                    mUpdateProgressDialog
                                                            .setCancelable(false);
                                                    mUpdateProgressDialog
                                                            .setCanceledOnTouchOutside(false);
                                                    mUpdateProgressDialog
                                                            .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                    mUpdateProgressDialog.setMax(100);
                                                    mUpdateProgressDialog.setProgress(0);
                                                    mUpdateProgressDialog.show();
                                                    startDownFile(SoapSend1.urlUpdate);
                                                }
                                            }).show();

                                        } else {
                                            if (!"false".equals(Constant.myYyztPubProperty.getValue(Constant.KEY_DLMM))) {
                                                new MyAlertDialog(YyztMainActivity.this).setTitle(getResources().getString(R.string.main_dialog_title)).setMessage(getResources().getString(R.string.main_dialog_mmxg_message)).setNegativeButton(getResources().getString(R.string.main_dialog_queren), new MyAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(AlertDialog dialog) {
                                                        dialog.dismiss();
                                                        showMmxgDialog();
                                                    }
                                                }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(AlertDialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                            } else {
                                                String sjhm = Constant.myYyztPubProperty.getValue(Constant.KEY_SJHM);
                                                if (sjhm == null || sjhm.length() == 0) {
                                                    new MyAlertDialog(YyztMainActivity.this).setTitle(getResources().getString(R.string.main_dialog_title)).setMessage("商户手机号码为空，请及时修改").setNegativeButton(getResources().getString(R.string.main_dialog_queren), new MyAlertDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onClick(AlertDialog dialog) {
                                                            dialog.dismiss();
                                                            showSjhmxgDialog();
                                                        }
                                                    }).show();
                                                }

                                            }
                                        }
                                    }
                                });

                            }


                        }.start();
                    }

                    break;
                case 21:
                    // getBaseWlgs runs on a plain thread. Only an "F0" reply clears the Wlgs table
                    // and refills it with V_JC and V_MC pairs; any other reply keeps the old rows.
                    // Either way, message 11 follows.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            HashMap<String, String> hmPostData = new HashMap<String, String>();
                            hmPostData.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                            hmPostData.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
                            restWlgsInfo = SoapSend1.send("SettingService", "getBaseWlgs", hmPostData);
                            if (restWlgsInfo.get("V_RESULT").equals("F0")) {
                                WlgsDb.deleteAllWlgs();
                                ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) restWlgsInfo.get("V_REMARK");
                                for (int i = 0; i < list.size(); i++) {
                                    WlgsDb.setWlgsData(list.get(i).get("V_JC"),
                                            list.get(i).get("V_MC"));
                                }
                            }
                            mHandler.sendEmptyMessage(11);
                        }
                    }).start();
                    break;
                case 30: { //程序崩溃
                    // Reads the stored Cwrz records for the current org number on the main thread.
                    // A toast appears only when at least one record exists.
                    final List<CwrzDb> cwrzList = CwrzDb.selectAllCwxx(Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    if (cwrzList != null && cwrzList.size() > 0) {
                        Toast.makeText(YyztMainActivity.this, "程序崩溃，已自动重启", Toast.LENGTH_LONG).show();
                        new Thread() {
                            @Override
                            public void run() {

                                for (int i = 0; i < cwrzList.size(); i++) {
                                    CwrzDb cw = cwrzList.get(i);
                                    HashMap<String, String> hm = new HashMap<String, String>();
                                    hm.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                                    // Each of the three text fields is cut to its first 4000
                                    // characters, so a 5000-character field is sent as 4000.
                                    if (cw.getSbxx().length() > 4000) {
                                        hm.put("V_SBXX", cw.getSbxx().substring(0, 4000));
                                    } else {
                                        hm.put("V_SBXX", cw.getSbxx());
                                    }
                                    if (cw.getCwxx().length() > 4000) {
                                        hm.put("V_CWXX", cw.getCwxx().substring(0, 4000));
                                    } else {
                                        hm.put("V_CWXX", cw.getCwxx());
                                    }
                                    if (cw.getWzcwxx().length() > 4000) {
                                        hm.put("V_WZCWXX", cw.getWzcwxx().substring(0, 4000));
                                    } else {
                                        hm.put("V_WZCWXX", cw.getWzcwxx());
                                    }
                                    HashMap<String, Object> rest = SoapSend1.send("PostService", "jlcwxx", hm);
                                    // A record is deleted only after an "F0" reply. Records that
                                    // failed stay stored and are sent again the next time this
                                    // case runs.
                                    if (rest.get("V_RESULT").equals("F0")) {
                                        CwrzDb.deleteGwrz(cw.getId());
                                    }
                                }

                            }
                        }.start();
                    }
                }
                break;
                case 31: {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //上传站点维护"不维护"信息
                            HashMap<String, String> hmPostData = new HashMap<String, String>();
                            hmPostData.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                            hmPostData.put("TOWN", "");
                            hmPostData.put("JDWHBZ", "0");
                            restStreet = SoapSend1.send("PostService", "setJdxxOfZTD", hmPostData);
                        }
                    }).start();
                }
                break;
                case 40: {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Logs in again with the stored user name and KEY_YGMM passed through
                            // Md5.decode. Message 41 is sent only after restLogin is assigned.
                            HashMap<String, String> hm = new HashMap<String, String>();
                            hm.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_YHM));
                            hm.put("V_PASSWORD", Md5.decode(Constant.myYyztPubProperty.getValue(Constant.KEY_YGMM)));
                            restLogin = SoapSend1.send("UserService", "loginAndroid", hm);
                            mHandler.sendEmptyMessage(41);
                        }
                    }).start();
                }
                break;
                case 41: {
                    // On "F0", fields from the first V_REMARK row are copied into the stored
                    // properties, some from lower-case and some from upper-case keys. Then three
                    // header views are refreshed.
                    if (restLogin.get("V_RESULT").equals("F0")) {
                        ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) restLogin.get("V_REMARK");
                        Constant.myYyztPubProperty.setValue(Constant.KEY_ZQWDJGBH, list.get(0).get("JGBH"));
                        Constant.myYyztPubProperty.setValue(Constant.ACCOUNTSUBFLAG, list.get(0).get("subFlag"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_SUBNAME, list.get(0).get("subName"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_SUBACCOUNT, list.get(0).get("subAccount"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_LOGIN, list.get(0).get("LOGIN"));
                        Constant.myYyztPubProperty.setValue(Constant.DXFSFS, list.get(0).get("C_DXFSBZ"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_GPSJD, list.get(0).get("gpsjd"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_GPSWD, list.get(0).get("gpswd"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_SJHM, list.get(0).get("sjhm"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_ZJHM, list.get(0).get("lxdh"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_SFDM, list.get(0).get("SFDM"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_CZYID, list.get(0).get("CZYID"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_XZQH, list.get(0).get("xzqh"));
                        //调拨信息
                        Constant.myYyztPubProperty.setValue(Constant.KEY_TDJGMC, list.get(0).get("tdjgmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_CQBZ, list.get(0).get("cqbz"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_TDJGBH, list.get(0).get("tdjgbh"));
                        //投递相关信息
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRSFDM, list.get(0).get("sfdm"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRSFMC, list.get(0).get("sfmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRCSDM, list.get(0).get("csdm"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRCSMC, list.get(0).get("csmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRQXDM, list.get(0).get("qxdm"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_JJRQXMC, list.get(0).get("qxmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YYWDBH, list.get(0).get("yywdbh"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YYWDMC, list.get(0).get("yywdmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YLGID, list.get(0).get("ylgzdid"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_YLGMC, list.get(0).get("ylgzdmc"));
                        Constant.myYyztPubProperty.setValue(Constant.KEY_DJQX, list.get(0).get("djqx"));
                        //街道维护参数
                        Constant.myYyztPubProperty.setValue(Constant.V_JDWHBZ, list.get(0).get("V_JDWHBZ"));
                        Constant.myYyztPubProperty.setValue(Constant.V_TOWNCODE, list.get(0).get("V_TOWNCODE"));
                        Constant.myYyztPubProperty.setValue(Constant.V_BELONGTOWNS, list.get(0).get("V_BELONGTOWNS"));
                        Constant.myYyztPubProperty.setValue(Constant.V_WHCS, list.get(0).get("V_WHCS"));
                        //角色
                        Constant.myYyztPubProperty.setValue(Constant.ROLE, list.get(0).get("ROLE"));

                        tv_orgname.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_JGMC));
                        tv_sjh.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_SJHM));
                        tv_zjh.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_ZJHM));
                    } else {
                        // Any other result asks the user to log in again. Confirming clears
                        // KEY_MDLBZ, opens the login screen and finishes this activity.
                        cfDialog = new ConfirmDialog(context, "提示", "登录信息错误或已变更，是否重新登录", true);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                            @Override
                            public void onclick() {
                                Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ, "false");
                                startActivity(new Intent(YyztMainActivity.this, YyztLoginActivity.class));
                                finish();
                            }
                        });
                        cfDialog.show();
                    }
                }
                break;
                case 10001: {
                    // The exception from message 12 is passed to UpdateException before the
                    // restart dialog is shown.
                    UpdateException Updatedialog = new UpdateException((Exception) msg.obj);
                    ConfirmDialog cfDialog = new ConfirmDialog(context, "提示", "获取数据异常,请重启", false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            // getRunningTasks(1) returns at most one task. Every branch below ends
                            // in finish(), whichever activity is on top.
                            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
                            if (runningTasks != null) {
                                ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
                                ComponentName componentName = runningTaskInfo.topActivity;
                                String name = componentName.getClassName();
                                if (name.contains("YyztMainActivity")) {
                                    JKUtil.setCacheObject(YyztMainActivity.this.context);
                                    if (!Constant.myYyztPubProperty.getValue(Constant.KEY_YZG).equals("true")) {
                                        finish();
                                    } else {
                                        finish();
                                    }
                                } else {
                                    finish();
                                }
                            } else {
                                finish();
                            }
                        }
                    });
                    cfDialog.show();
                }

                default:
                    break;
            }
        }
    };

    /**
     * newPsd and old from MmxgDialog. Only doTimeMethod case 1 reads them, and doReturnMethod
     * tests V_XMM with StaticFuncs.isEasyPassword.
     */
    private String V_XMM = "";
    private String V_JMM = "";
    /**
     * doTimeMethod writes the server reply here, and doReturnMethod reads it for the same
     * showFlag.
     */
    private HashMap<String, Object> rest = null;
    /**
     * Filled on a pool thread in message 11 and read by applyWlgsResult on the main thread.
     */
    private HashMap<String, Object> restWlgs = null; //物流公司信息
    private HashMap<String, Object> restWlgsInfo = null; //物流公司信息
    // 修改密码对话框
    private MmxgDialog mmxgDialog = null;
    /**
     * Replaced on each showSjhmxgDialog call. doReturnMethod case 2 dismisses the current one
     * after a successful save.
     */
    private ShxxxgDialog mShxxxgDialog = null;//商户信息修改对话框
    private String v_lxdh = "";
    // 站点街道"不维护"上传结果
    private HashMap<String, Object> restStreet = null;

    @Override
    public void doTimeMethod() {

        // Sends one request chosen by showFlag and stores the reply in rest. Flag values other
        // than 1, 2 and 3 send nothing.
        switch (showFlag) {
            case 1:// 修改密码

                HashMap<String, String> pw = new HashMap<String, String>();
                pw.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                // Both passwords are trimmed before they pass through Md5.decode, so leading or
                // trailing spaces typed in the dialog are dropped.
                pw.put("V_PASSWORD", Md5.decode(V_JMM.trim()));
                pw.put("new_PASSWORD", Md5.decode(V_XMM.trim()));
                rest = SoapSend1.send("UserService", "changePwdAndroid",
                        pw);
                break;
            case 2:// 修改电话号码

                HashMap<String, String> hmPostData = new HashMap<String, String>();
                hmPostData.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                hmPostData.put("V_SJHM", v_lxdh);
                // Only the phone number is filled in; V_YYSJ and V_LXRXM go out as empty strings.
                hmPostData.put("V_YYSJ", "");
                hmPostData.put("V_LXRXM", "");
                rest = SoapSend1.send("PostService", "modifyStationinfo", hmPostData);
                break;
            case 3:
                HashMap<String, String> hmPostData3 = new HashMap<String, String>();
                hmPostData3.put("V_JGBH", Constant.myYyztPubProperty
                        .getValue(Constant.KEY_ZQWDJGBH));
                // Sends the six-decimal strings the GPS receiver stored, not the raw broadcast
                // values.
                hmPostData3.put("V_GPSJD", "" + longitude);
                hmPostData3.put("V_GPSWD", "" + latitude);
                rest = SoapSend1.send("PostService", "updateGpsjwd", hmPostData3);

                break;
        }
    }

    @Override
    public void doReturnMethod() {
        MessageDialog errDialog = new MessageDialog(YyztMainActivity.this);
        String remark = "";
        // Reads the rest reply for the same showFlag that doTimeMethod used. A result other than
        // "F0" shows V_REMARK, cast to String, as the error text.
        switch (showFlag) {
            case 1:// 修改密码
                if (rest.get("V_RESULT").equals("F0")) {
                    // Saves isEasyPassword of the new password as "true" or "false".
                    // showMmxgDialog's cancel handler and message 20 read this value to decide
                    // whether to ask again.
                    Constant.myYyztPubProperty.setValue(Constant.KEY_DLMM, StaticFuncs.isEasyPassword(V_XMM) + "");
                    errDialog.ShowErrDialog(getResources().getString(R.string.mmxg_xgmm_ok), new MessageDialog.ShowDialogCallback() {

                        @Override
                        public void showDialog(MyAlertDialog dialog) {
                            // After the password change succeeds, the dialog is dismissed. If
                            // KEY_SJHM is still empty, the phone prompt follows.
                            mmxgDialog.dismiss();
                            String sjhm = Constant.myYyztPubProperty.getValue(Constant.KEY_SJHM);
                            if (sjhm == null || sjhm.length() == 0) {
                                new MyAlertDialog(YyztMainActivity.this).setTitle(getResources().getString(R.string.main_dialog_title)).setMessage("商户手机号码为空，请及时修改").setNegativeButton(getResources().getString(R.string.main_dialog_queren), new MyAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onClick(AlertDialog dialog) {
                                        dialog.dismiss();
                                        showSjhmxgDialog();
                                    }
                                }).show();
                            }
                        }
                    });
                } else {
                    remark = (String) rest.get("V_REMARK");
                    errDialog.ShowErrDialog(remark);
                }
                break;
            case 2:// 修改电话号码
                if (rest.get("V_RESULT").equals("F0")) {
                    // KEY_SJHM is written only after the server accepts the number. A failed
                    // change leaves the stored number as it was.
                    Constant.myYyztPubProperty.setValue(Constant.KEY_SJHM, v_lxdh);
                    errDialog.ShowErrDialog("手机号码修改成功", new MessageDialog.ShowDialogCallback() {

                        @Override
                        public void showDialog(MyAlertDialog dialog) {
                            mShxxxgDialog.dismiss();
                        }
                    });
                } else {
                    remark = (String) rest.get("V_REMARK");
                    errDialog.ShowErrDialog(remark);
                }
                break;
            case 3:
                if (rest.get("V_RESULT").equals("F0")) {
                    // Saved only after "F0", so getGpsInfo keeps asking on later starts while no
                    // upload has succeeded.
                    Constant.myYyztPubProperty.setValue(Constant.KEY_GPSJD, "" + longitude);
                    Constant.myYyztPubProperty.setValue(Constant.KEY_GPSWD, "" + latitude);
                    Toast.makeText(this, "更新定位成功", Toast.LENGTH_SHORT).show();

                } else {
                    remark = (String) rest.get("V_REMARK");
                    errDialog.ShowErrDialog(remark);
                }
                break;
            case 4:
                // Applies restWlgs here with no try block, unlike message 12.
                applyWlgsResult();
                break;
        }
    }

    /**
     * 处理物流公司查询结果
     */
    private void applyWlgsResult() {
                // A reply other than "F0" shows V_REMARK in a toast and keeps Constant.listWlgsDb
                // as it was. An "F0" reply rebuilds the list in memory from V_WLGSMC and V_WLGSJP
                // without writing the Wlgs table.
                if (!restWlgs.get("V_RESULT").equals("F0")) {
                    Toast.makeText(this, "获取物流公司信息失败，错误信息："
                            + restWlgs.get("V_REMARK").toString(), Toast.LENGTH_SHORT).show();
                } else {

                    ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) restWlgs
                            .get("V_REMARK");
                    Constant.listWlgsDb = new ArrayList<WlgsDb>();
                    for (int i = 0; i < list.size(); i++) {
                        WlgsDb wlgsdb = new WlgsDb();
                        wlgsdb.setWlgsmc(list.get(i).get("V_WLGSMC"));
                        wlgsdb.setWlgsjc(list.get(i).get("V_WLGSJP"));
                        Constant.listWlgsDb.add(wlgsdb);

                    }
                }
                // A null or empty list falls back to the Wlgs table. An "F0" reply with zero rows
                // still leaves the table's rows in Constant.listWlgsDb.
                if (Constant.listWlgsDb == null || Constant.listWlgsDb.size() == 0) {
                    Constant.listWlgsDb = WlgsDb.selectAllWlgs();
                }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK for request 10 (the MyActivity screen started from the userinfo row) logs
        // the user out. Every other result is ignored.
        if (resultCode == RESULT_OK) {
            // 需要重新登录
            switch (requestCode) {
                case 10:
                    Constant.myYyztPubProperty.setValue(Constant.KEY_MDLBZ, "false");
                    startActivity(new Intent(YyztMainActivity.this,
                            YyztLoginActivity.class));
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the same exit confirmation as the drawer's exit row. Returning true consumes
        // the key, so the default back handling never finishes the activity on its own. Other keys
        // go to super.
        if (keyCode == event.KEYCODE_BACK) {
            new MyAlertDialog(YyztMainActivity.this).setTitle("提示").setMessage("是否退出包裹自提").setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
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

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
