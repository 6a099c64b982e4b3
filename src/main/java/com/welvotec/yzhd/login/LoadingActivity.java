/*
 * Startup screen that makes sure a server address is stored, checks that the device is online, and
 * registers the terminal with the server before any login. The address check, the server call,
 * loading of default configuration and reading of configuration flags run as one chain of handler
 * messages, and any failure stops that chain until the user acts. Dialogs shown from worker
 * threads are posted to the main thread through the handler. Settings entered in the address
 * dialog are stored, and the whole check then starts again from the beginning.
 */
package com.welvotec.yzhd.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.bean.DefconfDb;
import com.welvotec.yzhd.utils.MyLog;
import com.welvotec.yzhd.utils.PubData;
import com.welvotec.yzhd.view.LyAutoTextView;

/**
 * Startup screen that runs a fixed chain through LoadingHandler: message 3 checks the server
 * address and the terminal, message 1 loads default configuration, both on a worker thread, and
 * message 2 reads flags and opens LoginByPhoneActivity.
 */
public class LoadingActivity extends BaseActivity 
{

    /**
     * Created on the first onStart and kept afterwards. Worker threads post their dialogs and
     * their next chain step to it, so that work runs on the main thread.
     */
    Handler mHandler = null;

    boolean mNetAvailable  = true;      // 网络联接
    boolean mServerReache  = true;      // 可达
    /**
     * Set when the user leaves for the wireless or Wi-Fi settings, so that onResume runs the check
     * again after the user returns.
     */
    boolean mWififlag = false;
    /**
     * Built on first use and then reused. The two text views below are assigned only while it is
     * built, so checkSettingInput depends on showSettingDialog having run first.
     */
    Dialog  mSettingdialog = null;
    LyAutoTextView mServerIpView;
    LyAutoTextView mServerPortView;

    
	@Override
	protected void onStart() 
	{
		super.onStart();
		if (mHandler == null) 
		{
			mHandler = new LoadingHandler();
		}
		// Sent on every start, so the check also runs again when the activity comes back to the
		// foreground.
		mHandler.sendEmptyMessage(3);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading);
    }

    /**
     * 检查网络连接,去服务器校验终端
     * Runs on a worker thread; its dialogs are posted to mHandler.
     * @return  true 校验通过     false  校验未通过
     */
    boolean checkNetwork() {
        // Stays false on every failure path, so the caller sends message 1 only after the server
        // has accepted the terminal.
        boolean flag = false;
        if (!StaticFuncs.networkAvailable(this) ) {
            mNetAvailable = false;
            // This method runs on a worker thread, and Android dialogs must be created on the main
            // thread, so the dialog is posted to mHandler.
            mHandler.post(new Runnable() { public void run() {
            new CustomDialog.Builder(LoadingActivity.this).setTitle("注意")
                .setMessage("当前网络不可用，请先设置网络。")
                .setNegativeButton("设置无线",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                StaticFuncs.toWirelessSet(LoadingActivity.this);
                                mWififlag = true;
                            }
                        })
                .setPositiveButton("设置WIFI",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                StaticFuncs.toWifiSet(LoadingActivity.this);
                                mWififlag = true;
                            }
                        }).create().show();
            } });

        } else {            
                {
                    // Nine fields joined by "#|": eight device attributes and a trailing "-1", for
                    // example "a#|b#|c#|d#|e#|f#|g#|h#|-1".
                    String checkKeyStr = StaticFuncs.getAndroidId(this)   // 终端唯一号
                        + "#|" + StaticFuncs.getDeviceId(this)      // 设备号
                        + "#|" + StaticFuncs.getModel()             // 设备型号
                        + "#|" + StaticFuncs.getBoard()             // 主板
                        + "#|" + StaticFuncs.getCpuabi()            // 手机指令集
                        + "#|" + StaticFuncs.getMacAddress(this)    // mac地址
                        + "#|" + StaticFuncs.getPhoneNo(this)       // 手机号
                        + "#|" + StaticFuncs.getAndroidVersionNo()  // android版本号
                        + "#|" + "-1";
                    try 
                    {
                    	Log.d("KKKK","android.os.Build.MODEL="+Build.MODEL);
                        PubData rest = Constant.mUipsysClient
                                .sendData("610001",
                                        checkKeyStr);
                        // The reply counts as accepted only when it is present and its HV_YDM
                        // field equals "0000".
                        if (rest != null
                                && rest.GetValue("HV_YDM").equals("0000")) {
                            // 保存服务器返回的校验串
                            Constant.mUipsysClient.setValidString(rest
                                    .GetValue("N_FHM"));
                            flag = true;
                        } 
                        else 
                        {
                            // Rejection and an exception are handled the same way. Both open the
                            // address dialog, whose buttons send message 3, so the check repeats
                            // until it succeeds.
                            mServerReache = false;
                            mHandler.post(new Runnable() { public void run() { showSettingDialog(); } });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mServerReache = false;
                        mHandler.post(new Runnable() { public void run() { showSettingDialog(); } });
                    }
                }
            
        }
        return flag;
    }

    boolean checkSettingInput() {
        boolean flag = false;
        // The checks stop at the first failure, so at most one message is shown. The limit of 15
        // matches the longest dotted IPv4 address, 255.255.255.255.
        if (!StaticFuncs.checkStringLength(mServerIpView.getText().toString(), 15)) {
            Constant.mMsgDialog.Show("你输入IP地址长度不对！");
        } else if (!StaticFuncs.checkStringLength(mServerPortView.getText().toString(), 6)) {
            Constant.mMsgDialog.Show("你输入端口长度不对！");
        } else if (!StaticFuncs.isIPAddress(mServerIpView.getText().toString())) {
            Constant.mMsgDialog.Show("你输入IP地址不是合法的！");
        } else if (!StaticFuncs.isDigitOnly(mServerPortView.getText().toString())) {
            Constant.mMsgDialog.Show("你输入端口号不是合法的！");
        } else {
            flag = true;
        }

        return flag;
    }
    /**
     * 端口和地址设置界面
     */
    void showSettingDialog() {
        // The IP and port fields are filled with the stored SERVIER_ADDRIP and SERVIER_PORT values
        // only when the dialog is first built. Later calls show it with whatever text was left in
        // it.
        if (mSettingdialog == null) {
            View view = View.inflate(this, R.layout.layout_loginset, null);
            mSettingdialog = new CustomDialog.Builder(this)
                .setTitle("设备服务器信息")
                .setContentView(view)
                .setNegativeButton("设置",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Invalid input leaves the dialog open, so the user can correct
                                // it.
                                if (checkSettingInput()) {
                                    dialog.dismiss();
                                    // The new address is applied to the client for this run and
                                    // also stored with setSolid, so the next startup uses it as
                                    // well.
                                    Constant.mUipsysClient.setAddress(mServerIpView
                                            .getText().toString(), mServerPortView
                                            .getText().toString());
                                    Constant.mPubProperty.setSolid("SERVIER_ADDRIP", mServerIpView.getText().toString());
                                    Constant.mPubProperty.setSolid("SERVIER_PORT", mServerPortView.getText().toString());
                                    // 设置ip地址和端口后重新初始化
                                    mHandler.sendEmptyMessage(3);
                                }
                            }
                        })
                .setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                // Cancelling also restarts the check, using the address that is
                                // already stored.
                                mHandler.sendEmptyMessage(3);
                            }
                        }).create();
                mServerIpView = (LyAutoTextView)view.findViewById(R.id.uipip);
                mServerPortView = (LyAutoTextView)view.findViewById(R.id.uipport);
                mServerIpView.setText(Constant.mPubProperty.getSolid("SERVIER_ADDRIP"));
                mServerPortView.setText(Constant.mPubProperty.getSolid("SERVIER_PORT"));
                
            
        }
        mSettingdialog.show();
    }

    public class LoadingHandler extends Handler 
    {
        @Override
            public void handleMessage(Message msg) 
            {
                if (msg.what == 1) 
                {
                    // The thread object is created on the first message 1 and kept in runThread.
                    // It is started only when isRunning is false and the thread is not alive.
                    if (runThread == null) {
                        runThread = new Thread() {
                            public void run() {
                                synchronized (isRunning) {
                                    isRunning = true;
                                    if (!"0".equals("1")) {
                                        Log.d("KKKK","statt");
                                        // A negative result from SaveDefInfo ends the whole
                                        // process.
                                        if (DefconfDb.SaveDefInfo() < 0) {
                                            System.exit(0);
                                        }
                                    }
                                    // Message 2 is sent from the worker thread, so flag reading
                                    // and the start of the login screen happen on the main thread.
                                    mHandler.sendEmptyMessage(2);
                                    isRunning = false;
                                }
                            }
                        };
                    }
                    synchronized (isRunning) {
                        if (!isRunning && !runThread.isAlive()) {
                            runThread.start();
                        }
                    }

                } else if (msg.what == 2) 
                    {
                    String temps = DefconfDb.getValue("CERTVALID");
                        // An empty value means true. Otherwise the flag is true only for "1", so
                        // "0" or "yes" give false.
                        if (temps.length() == 0) 
                        {
                            Constant.mIsCertValid = true;
                        } else 
                        {
                            Constant.mIsCertValid = temps.equals("1");
                        }

                        temps = DefconfDb.getValue("ISDEBUG");
                        if (temps.length() == 0) 
                        {
                            Constant.mIsDebug = true;
                        } else 
                        {
                            Constant.mIsDebug = temps.equals("1");
                        }

                        Constant.mIsDebug = true;
                        
                        // Unlike the two flags above, an empty LOGONLYFILE value means false.
                        temps = DefconfDb.getValue("LOGONLYFILE");
                        if (temps.length() == 0) 
                        {
                            Constant.mIsOnlyLogFile = false;
                        } 
                        else 
                        {
                            Constant.mIsOnlyLogFile = temps.equals("1");
                        }
                        // ISSETTIME, YJZQIP and YJZQPOST are copied as stored, even when empty.
                        // ISHQSJ replaces the current value only when it is not empty.
                        Constant.ISSETTIME = DefconfDb.getValue("ISSETTIME");
                        temps = DefconfDb.getValue("ISHQSJ");
                        
                        Constant.YJZQIP = DefconfDb.getValue("YJZQIP");
                        Constant.YJZQPOST = DefconfDb.getValue("YJZQPOST");
                        Log.d("KKKK","YJZQIP="+Constant.YJZQIP);
                        Log.d("KKKK","YJZQPOST="+Constant.YJZQPOST);
                        if (!temps.equals("")) 
                        {
                            Constant.ISHQSJ = temps;
                        }

                        temps = DefconfDb.getValue("ISSJYZ");
                        
                        // The login screen is opened, and this activity is finished afterwards, so
                        // Back does not return to the loading screen.
                        Intent intent = new Intent(LoadingActivity.this,LoginByPhoneActivity.class);
                        startActivity(intent);
                        
                        MyLog.e(this.getClass().getName(), "Constant.mIsCertValid="+Constant.mIsCertValid+",Constant.mIsDebug="+Constant.mIsDebug+",Constant.mIsOnlyLogFile="+Constant.mIsOnlyLogFile);
                        LoadingActivity.this.finish();

                    } else if (msg.what == 3) 
                    {
                        // 检查当前服务器是否执正确有效,当IP和端口错误时,启动设置参数类
                		if(Constant.mPubProperty.getSolid("SERVIER_ADDRIP").length() == 0 || Constant.mPubProperty.getSolid("SERVIER_PORT").length() == 0)
                		{
                            // When either stored part is empty, both are reset. The IP comes from
                            // the system property yjdtzt.server, keeping only the text before the
                            // first ':', or from the built-in default. The port is always "8994",
                            // so the property "host:1234" stores "host" with port 8994.
                            Constant.mPubProperty.setSolid("SERVIER_ADDRIP", System.getProperty("yjdtzt.server", "203.0.113.57").split(":")[0]);
                            Constant.mPubProperty.setSolid("SERVIER_PORT", "8994");
                		}
                        Log.d("KKKK","id ="+StaticFuncs.getPhoneNo(LoadingActivity.this));
                        // The check talks to the server, so it runs on its own thread.
                        new Thread() {
                            public void run() {
                                if(LoadingActivity.this.checkNetwork())
                                {
                                    LoadingActivity.this.mHandler.sendEmptyMessage(1);
                                }
                            }
                        }.start();
                    }
            }
    }

    Thread runThread = null;
    /**
     * Holds the lock object for the synchronized blocks in message 1 as well as the running state.
     */
    Boolean isRunning = false;
    
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after sending, so each trip to the settings screens causes only one
        // extra check.
        if (mWififlag) {
            mHandler.sendEmptyMessage(3);
            mWififlag = false;
        }
    }

    // 检查时间
        boolean checkCurrentTime() 
    {
        // Sends request 610205 with a date format string and reads the server time from V_CURTIME.
        PubData rest = Constant.mUipsysClient.sendData("610205","yyyyMMddHH24miss");
        String dbTime = "";
        if (rest != null 
            && rest.GetValue("HV_YDM").equals("0000")) 
        {
            dbTime = rest.GetValue("V_CURTIME");
            // The gap between server time and device time must lie between -3600 and 3600
            // inclusive. For example, a server time of 12:30:00 and a device time of 13:10:00 give
            // a gap of 2400, which passes.
            if (StaticFuncs.getDayGapCountBySecond("yyyyMMddHHmmss",dbTime,StaticFuncs.getDateTime("yyyyMMddHHmmss")) <= 3600
                && StaticFuncs.getDayGapCountBySecond("yyyyMMddHHmmss",dbTime,StaticFuncs.getDateTime("yyyyMMddHHmmss")) >= -3600) 
            {
                return true;
            }
        }
        // If the request fails, dbTime is still empty and the message shows empty brackets. Either
        // way the date and time settings screen is then opened and false is returned.
        Constant.mMsgDialog.Show("PDA时间与服务端时间[" + dbTime+ "]有差别,请设置时间！",10000);

        StaticFuncs.toDateTimeSet(this);

        return false;
    }

}
