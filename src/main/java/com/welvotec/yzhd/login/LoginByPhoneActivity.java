/*
 * Handles staff sign-in on a phone. It checks the entered number and password, optionally saves
 * them in Constant.mPubProperty, then checks the network and the server on a worker thread and
 * posts the outcome back to the UI thread. doTimeMethod sends the SOAP login call and fills the
 * rest field. doReturnMethod first asks VersionUpdate whether an update is needed, then reads rest
 * to either show the server's remark or store the returned codes and open MainActivity. Update
 * progress, download results and the installer launch run through mUpdateCallback, while
 * exitYzHandDev stops location, clears config and ends the process.
 */
package com.welvotec.yzhd.login;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.GtApplication;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.utils.DigitCert;
import com.welvotec.yzhd.utils.FileHelper;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.DialogHelper;
import com.welvotec.yzhd.view.LyAutoTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/*
 *用户登录
 */
public class LoginByPhoneActivity extends BaseActivity {
	/**
	 * Login number input; its text is sent as V_JGBH, saved under LOGIN_USER_NAME when the
	 * save-name box is ticked, and stored as V_ZQWDJGBH after a successful login.
	 */
	@ViewInject(id = R.id.login_auto_username)
	LyAutoTextView mLoginNameView;
    /**
     * Password input; sent as V_PASSWORD and written to LOGIN_USER_PASS when the save-password box
     * is ticked.
     */
    @ViewInject(id = R.id.login_pass_userpass)
    EditText mLoginPassView;

    @ViewInject(id = R.id.login_chebox_savename)
    CheckBox mSaveNameView; // 保存用户名

    @ViewInject(id = R.id.login_chebox_savepass)
    CheckBox mSavePassView; // 保存密码

    @ViewInject(id = R.id.system_version)
    TextView mVersionView;

    @ViewInject(id = R.id.btn_login_dl, click = "mLoginClick")
    Button mLoginButton; // 登录按钮

    @ViewInject(click = "mSettingClick", id = R.id.setting_btn)
    LinearLayout mSettingButton; // 设置IP按钮

    /**
     * Request code that onActivityResult matches for a result whose extras carry the chosen
     * certificate file under the key FILE.
     */
    public static final int FILE_RESULT_CODE = 10;
    // 证书部分
    EditText mCrtPathEtext; // 证书路径
    EditText mCrtPassEtext; // 证书密码
    TableRow mCrtInfoRow;
    TableRow mCrtHideRow;
    EditText mCrtInfoEtext;

    DigitCert mDigitCert = null;
    boolean mCertOk = false;

    // IP设置View
    LyAutoTextView mServerIpView; // 设置服务器IP
    LyAutoTextView mServerPortView; // 设置服务器端口

    Dialog mSettingdialog = null;
    Dialog mExitdialog = null;
    Dialog mInputCertificateDialog = null;

    /**
     * checkNetwork sets each of these to false on its matching failure; this class never sets
     * either back to true after construction.
     */
    boolean mNetAvailable = true;
    boolean mServerReache = true;
    int mRequestMod = 1;

    /**
     * The login button as last clicked; mLoginClick stores it so doReturnMethod and onResume can
     * re-enable it after the click handler disabled it.
     */
    Button mLoginBtn = null;

    private boolean mIsCheckUpdate = false;

    private ProgressDialog mUpdateProgressDialog = null;
    private String strPhone = "";
    private String isLxms="";

    /**
     * Response map from the SOAP login call, written by doTimeMethod and read by doReturnMethod;
     * V_REMARK holds a message string on refusal and a list of row maps on success.
     */
    private HashMap<String, Object> rest=null;

    private VersionUpdate.UpdateCallback mUpdateCallback = new VersionUpdate.UpdateCallback() {
        @Override
        public void checkUpdateCompleted(Boolean hasUpdate, CharSequence updateInfo) {
            // Overwrites the true that doReturnMethod set just before with the real check result.
            mIsCheckUpdate = hasUpdate.booleanValue();
            if (hasUpdate.booleanValue()){
                DialogHelper.Confirm(LoginByPhoneActivity.this,
                        getText(R.string.update_confirm_title).toString(),
                        getText(R.string.update_confirm_content).toString()+ updateInfo + getText(R.string.update_confirm_content1),
                        getText(R.string.update_confirm_btnupdate),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {

                                String release = String.valueOf(Build.VERSION.RELEASE);
                                // Takes at most the first three characters of the release string,
                                // e.g. "4.4.2" gives 4.4 and "10" gives 10.0; both pass the 4.0
                                // test below.
                                float fv = Float.valueOf(release.substring(0, Math.min(3, release.length())).trim());
                                mUpdateProgressDialog = new ProgressDialog(LoginByPhoneActivity.this);
                                mUpdateProgressDialog.setMessage(getText(R.string.update_confirm_downloading));
                                mUpdateProgressDialog.setIndeterminate(false);
                                // android 4.0以上
                                if(fv >= 4.0){
                                    mUpdateProgressDialog.setCanceledOnTouchOutside(false);
                                }
                                mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                // Progress values from downloadProgressChanged are drawn against a
                                // scale of 100.
                                mUpdateProgressDialog.setMax(100);
                                mUpdateProgressDialog.setProgress(0);
                                mUpdateProgressDialog.show();
                                mVersionUpdate.downloadPackage();
                            }},
                        getText(R.string.update_exit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                exitYzHandDev();
                            }});
            }
        }

        @Override
        public void downloadProgressChanged(int progress) {
            // Progress is ignored once the dialog has been dismissed, for example after
            // downloadCompleted, or if it was never created.
            if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing())
            {
                mUpdateProgressDialog.setProgress(progress);
            }
        }

        @Override
        public void downloadCanceled() {

        }

        @Override
        public void downloadCompleted(Boolean sucess, CharSequence errorMsg) {

            // The progress dialog is closed first so it never stays over the installer or the
            // retry dialog.
            if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
                mUpdateProgressDialog.dismiss();
            }
            if (mVersionUpdate.getUpdateStatus()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File newVersionFile = new File(FileHelper.getSystemPath(LoginByPhoneActivity.this),
                        "YjdtztDev.apk");
                Log.d("KKK","newVersionFile="+newVersionFile.getAbsolutePath());
                intent.setDataAndType(Uri.fromFile(newVersionFile), "application/vnd.android.package-archive");
                // Request code 5000 is matched in onActivityResult, which broadcasts the update
                // error action whenever the installer screen returns.
                startActivityForResult(intent,5000);
            }else{
                DialogHelper.Confirm(LoginByPhoneActivity.this,
                        R.string.update_confirm_title,
                        R.string.update_downerr,
                        R.string.update_continue,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // A retry restarts the download without showing the progress
                                // dialog again, so its progress updates are dropped by
                                // downloadProgressChanged.
                                mVersionUpdate.downloadPackage();
                            }},
                        R.string.update_exit,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                exitYzHandDev();
                            }});
            }
        }
    };

    private VersionUpdate mVersionUpdate = null;
    /**
     * Builds the request from the two inputs and calls the login service's login operation through
     * SoapSend1; the reply lands in the rest field, so this must run before doReturnMethod reads
     * it.
     */
    protected void doTimeMethod(){
        HashMap <String,String> map=new HashMap<String,String>();
        map.put("V_JGBH", mLoginNameView.getText().toString());
        map.put("V_PASSWORD", mLoginPassView.getText().toString());
         Log.i("测试2", "just Testing");
        rest= SoapSend1.send("UserService", "login", map);
    }

    /**
     * Handles the login reply. The update check comes first. Only when it finds nothing does the
     * reply in rest decide between showing the server message and entering the main screen.
     */
    protected void doReturnMethod(){
        mIsCheckUpdate=true;
        mVersionUpdate = new VersionUpdate(this,mUpdateCallback);
        // 手机更新APK
        if (mVersionUpdate.checkUpdate()) {
            mLoginBtn.setEnabled(true);
        } else {
            // Any V_RESULT other than "F0" is handled as a refusal, and V_REMARK is shown as text
            // with the second argument 3.
            if(!rest.get("V_RESULT").equals("F0")){
                Constant.mMsgDialog.Show((String) rest.get("V_REMARK"),
                        3);
                mLoginBtn.setEnabled(true);
            }else{
                Constant.mPubProperty.setTdxt("V_ZQWDJGBH", mLoginNameView.getText().toString());
                Log.d("KKKK","rest="+rest);
                // On the accepted path V_REMARK is a list, and only its first row is read, so the
                // reply must hold at least one row.
                ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                Constant.mPubProperty.setTdxt("V_SFDM",arr.get(0).get("SFDM"));
                Constant.mPubProperty.setTdxt("V_CZYGH",arr.get(0).get("CZYID"));
                mLoginBtn.setEnabled(true);
                startToMainActivity();
            }
        }
    }

    /**
     * Click handler for the login button. It validates input, stores or drops the saved name and
     * password, then hands the network and server check to a worker thread.
     */
    public void mLoginClick(View v) {
        // Disabling first blocks repeat taps while checks run; each failing path below re-enables
        // it.
        v.setEnabled(false);
        mLoginBtn = (Button) v;
        if (!checkLoginInput()) {
            v.setEnabled(true);
            return;
        }

        // The flags are stored as the strings "TRUE" and "FALSE", which initView compares with
        // equals("TRUE").
        if (mSaveNameView.isChecked()) {
            Constant.mPubProperty.setSystem("SAVE_LOGIN_NAME", "TRUE");
            Constant.mPubProperty.setSystem("LOGIN_USER_NAME", mLoginNameView
                    .getText().toString());
        } else {
            Constant.mPubProperty.setSystem("SAVE_LOGIN_NAME", "FALSE");
        }

        if (mSavePassView.isChecked()) {
            Constant.mPubProperty.setSystem("SAVE_LOGIN_PASS", "TRUE");
            Constant.mPubProperty.setSystem("LOGIN_USER_PASS", mLoginPassView
                    .getText().toString());
        } else {
            Constant.mPubProperty.setSystem("SAVE_LOGIN_PASS", "FALSE");
        }

        // The check talks to the server, so it runs on its own thread and the login goes on back here.
        new Thread() {
            public void run() {
                // checkNetwork runs here off the UI thread, which is why it posts its own dialogs
                // through runOnUiThread.
                final boolean passed = checkNetwork();
                runOnUiThread(new Runnable() { public void run() {
        if (!passed) {
            MyLog.e("KKK", "checkNetwork false!!!!!!!!!!!!!");
            v.setEnabled(true);
            return;
        }

        // The button stays disabled on this path; doReturnMethod or onResume re-enables it.
        showDialog("","正在登录...");
                } });
            }
        }.start();
    }

    public void mSettingClick(View view) {
        showSettingDialog();
    }

    public void doTopExit(View view) {
        showExitDialog();
    }

    /**
     * Returns true only when the device reports a network and the server answers the device check
     * with HV_YDM equal to "0000". Each failure shows either the network settings prompt or the
     * server settings dialog and returns false.
     */
    boolean checkNetwork() {

        if (!StaticFuncs.networkAvailable(this)) { // 无网络检测
            mNetAvailable = false;
            runOnUiThread(new Runnable() { public void run() {
            new AlertDialog.Builder(LoginByPhoneActivity.this).setTitle("注意")
                    .setMessage("当前网络不可用，请先设置网络。")
                    .setNegativeButton("设置无线", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            StaticFuncs.toWirelessSet(LoginByPhoneActivity.this);
                        }
                    })
                    .setPositiveButton("设置WIFI", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            StaticFuncs.toWifiSet(LoginByPhoneActivity.this);
                        }
                    }).create().show();
            } });
            return false;
        }

        // 判断服务器是否可达
        String checkKeyStr = "" + StaticFuncs.getAndroidId(this) + "#|"
                + StaticFuncs.getDeviceId(this) + "#|"
                + StaticFuncs.getModel() + "#|" + StaticFuncs.getBoard()
                + "#|" + StaticFuncs.getCpuabi() + "#|" +
                StaticFuncs.getMacAddress(this) + "#|" +
                StaticFuncs.getPhoneNo(this)+ "#|"
                + StaticFuncs.getAndroidVersionNo();

        // This local PubData shadows the HashMap field of the same name; the field read by
        // doReturnMethod is not touched here.
        PubData rest = null;
        try {
            // The key is eight device values joined by "#|", giving seven separators; the leading
            // "" makes a null first value appear as the text "null" rather than fail.
            rest = Constant.mUipsysClient.sendData("610001", checkKeyStr);
            // A null reply, any HV_YDM other than "0000" and any exception are all treated alike:
            // server unreachable, settings dialog shown.
            if (rest == null){
                mServerReache = false;
                runOnUiThread(new Runnable() { public void run() { showSettingDialog(); } });
                return false;
            } else if (!rest.GetValue("HV_YDM").equals("0000")) {
                mServerReache = false;
                runOnUiThread(new Runnable() { public void run() { showSettingDialog(); } });
                return false;
            } else {
                // On success the reply's N_FHM is kept in the client through setValidString before
                // true is returned.
                Constant.mUipsysClient.setValidString(rest.GetValue("N_FHM"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            mServerReache = false;
            runOnUiThread(new Runnable() { public void run() { showSettingDialog(); } });
            return false;
        }

        return true;
    }

    /**
     * Passes each input and the limit 20 to StaticFuncs.checkStringLength; the first rejection
     * shows its message and returns false, so mLoginClick re-enables the button.
     */
    boolean checkLoginInput() {
        if (!StaticFuncs
                .checkStringLength(mLoginNameView.getText().toString(), 20)) {

            Constant.mMsgDialog.Show("你输入员工编号长度不对！");
            return false;
        }
        if (!StaticFuncs
                .checkStringLength(mLoginPassView.getText().toString(), 20)) {
            Constant.mMsgDialog.Show("你输入员工密码长度不对！");
            return false;
        }
        return true;
    }

    /**
     * Length checks on IP and port, with limits 15 and 6, run before the format checks, so an
     * over-long value reports the length message rather than the format message.
     */
    boolean checkSettingInput() {
        if (!StaticFuncs
                .checkStringLength(mServerIpView.getText().toString(), 15)) {

            Constant.mMsgDialog.Show("你输入IP地址长度不对！");
            return false;
        }
        if (!StaticFuncs.checkStringLength(mServerPortView.getText()
                .toString(), 6)) {
            Constant.mMsgDialog.Show("你输入端口长度不对！");
            return false;
        }
        if (!StaticFuncs.isIPAddress(mServerIpView.getText().toString())) {
            Constant.mMsgDialog.Show("你输入IP地址不是合法的！");
            return false;
        }
        if (!StaticFuncs.isDigitOnly(mServerPortView.getText().toString())) {
            Constant.mMsgDialog.Show("你输入端口号不是合法的！");
            return false;
        }

        return true;
    }

    /**
     * An empty certificate path is rejected before the password length, with limit 50, is checked.
     */
    boolean checkCertificateInput() {
        if (mCrtPathEtext.getText().length() == 0) {
            Constant.mMsgDialog.Show("请选择证书文件位置！");
            return false;
        }
        if (!StaticFuncs
                .checkStringLength(mCrtPassEtext.getText().toString(), 50)) {
            Constant.mMsgDialog.Show("你输入证书密码长度不对！");
            return false;
        }
        return true;
    }

    /**
     * This activity is not finished, so it stays below MainActivity and onResume re-enables the
     * login button on return.
     */
    void startToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        // The version label is filled right after the layout is set, before initView restores
        // saved credentials.
        mVersionView.setText(getText(R.string.sys_version).toString()
                + StaticFuncs.getSystemVersion(this));
        initView();
    }

    /*
     * 重写此方法，在从其他页面返回此Activity时，重置登录按钮使之可用。
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mLoginBtn != null) {
            mLoginBtn.setEnabled(true);
        }
    }

    /**
     * Restores the name and password only when their flags equal "TRUE"; any other stored value
     * leaves the boxes unticked and the fields empty.
     */
    void initView() {
        if (Constant.mPubProperty.getSystem("SAVE_LOGIN_NAME").equals("TRUE")) {
            mSaveNameView.setChecked(true);
            mLoginNameView.setText(Constant.mPubProperty
                    .getSystem("LOGIN_USER_NAME"));
        }
        if (Constant.mPubProperty.getSystem("SAVE_LOGIN_PASS").equals("TRUE")) {
            mSavePassView.setChecked(true);
            mLoginPassView.setText(Constant.mPubProperty
                    .getSystem("LOGIN_USER_PASS"));
        }
    }

    /**
     * Shuts the app down. It stops location updates if running, clears config, logs the total
     * traffic from Constant.mFlowRate, finishes, sends the exit broadcast and ends the process.
     */
    void exitYzHandDev() {

        MyLog.d("KKK", "exitYzHandDev");
        if (GtApplication.mBaiduLocal != null) {
            GtApplication.mBaiduLocal.stopLocation();
        }

        Constant.mPubProperty.clearConfig();
        // getSizeString returns at least two parts, printed back to back.
        String[] arr = StaticFuncs.getSizeString(Constant.mFlowRate);
        MyLog.e("KKK", "所用总流量：" + arr[0] + arr[1]);
        finish();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(getPackageName());

        // 发送退出系统指令
        Intent intent = new Intent();
        intent.setAction("com.welvotec.yzhd.exit");
        sendBroadcast(intent);

        // The broadcast is sent before System.exit, so it goes out before the process ends.
        System.exit(0);
    }

    /**
     * The dialog and its two fields are built once and reused; the stored IP and port are filled
     * in only at creation, so later openings keep whatever was last typed.
     */
    void showSettingDialog() {
        if (mSettingdialog == null) {
            View view = View.inflate(this, R.layout.layout_loginset, null);
            mSettingdialog = new AlertDialog.Builder(this)
                    .setTitle("设置服务器信息")
                    .setView(view)
                    .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (checkSettingInput()) {
                                dialog.dismiss();

                                // Nothing is saved or restarted unless the IP or the port differs
                                // from the stored value; an unchanged entry just closes the
                                // dialog.
                                if (!mServerIpView.getText().toString().equals(Constant.mPubProperty.getSolid("SERVIER_ADDRIP"))
                                        || !mServerPortView.getText().toString().equals(Constant.mPubProperty.getSolid("SERVIER_PORT"))) {
                                    Constant.mUipsysClient.setAddress(mServerIpView
                                            .getText().toString(), mServerPortView.getText()
                                            .toString());
                                    Constant.mPubProperty.setSolid("SERVIER_ADDRIP", mServerIpView
                                            .getText().toString());
                                    Constant.mPubProperty.setSolid("SERVIER_PORT", mServerPortView
                                            .getText().toString());
                                    //关闭当前进程，重启
                                    Intent i = getBaseContext().getPackageManager()
                                            .getLaunchIntentForPackage( getBaseContext().getPackageName() );
                                    // The fresh launch is started before exitYzHandDev kills the
                                    // process, so the app comes back up with the new address.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    startActivity(i);
                                    exitYzHandDev();
                                }


                            }
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            // The fields are looked up in the inflated view after create(), which
            // checkSettingInput and the button handler rely on being non-null.
            mServerIpView = (LyAutoTextView) view.findViewById(R.id.uipip);
            mServerPortView = (LyAutoTextView) view.findViewById(R.id.uipport);
            mServerIpView.setText(Constant.mPubProperty.getSolid("SERVIER_ADDRIP"));
            mServerPortView.setText(Constant.mPubProperty.getSolid("SERVIER_PORT"));
        }
        mSettingdialog.show();
    }

    /**
     * Built once on first use and reused; the "退出" button runs exitYzHandDev, the other only
     * dismisses.
     */
    void showExitDialog() {
        if (mExitdialog == null) {
            mExitdialog = new AlertDialog.Builder(this)
                    .setTitle("注意").setMessage("确认要退出吗？")
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exitYzHandDev();
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        mExitdialog.show();
    }
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A FILE_RESULT_CODE result with extras fills the certificate path and makes the password
     * field focusable; results without extras are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (FILE_RESULT_CODE == requestCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                mCrtPathEtext.setText(bundle.getString("FILE"));
                mCrtPassEtext.setFocusable(true);
            }
        }
        //安装应用的回调
        if (requestCode == 5000)
        {
            //安装失败的时候在此处理
            Intent intent = new Intent();
            // Sent whenever request 5000 returns, whatever resultCode is.
            intent.setAction("com.welvotec.yzhd.update_error");
            sendBroadcast(intent);
        }
    }

    /* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the one matched in onOptionsItemSelected to open the server settings
        // dialog.
        menu.add(0, 2, 1, "设置IP").setIcon(
                android.R.drawable.ic_menu_compass);
        return true;
    }

    /* Handles item selections */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only id 2 is handled, and false is returned for every item, selected or not.
        switch (item.getItemId()) {
            case 2:
                showSettingDialog();
                break;
        }
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation instead of leaving; every key, back or not, returns
        // false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }

}
