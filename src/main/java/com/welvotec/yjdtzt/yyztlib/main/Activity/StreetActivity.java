/*
 * Lets the user pick the street (town) a station belongs to, saves it on the server through SOAP
 * calls and can also send a freshly fetched GPS position. Screen fields are filled from
 * Constant.myYyztPubProperty, and a successful save writes the town code, name and maintained flag
 * back there. Two request paths exist: showFlag tells the overridden doTimeMethod which request to
 * send and doReturnMethod how to handle its result, while myHandler chains the save-then-GPS
 * requests on mThreadPool. Both paths share the rest and restGps result maps. Exceptions from
 * either path become message 10001, which reports an error and closes the screen.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.StreetSelectDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen for keeping a station's street assignment and GPS coordinates.
 */
public class StreetActivity extends NewBaseActivity {

    /**
     * Holds this activity so that anonymous listeners can build dialogs without
     * StreetActivity.this.
     */
    private Context context;

    private EditText et_sf, et_ds, et_qx, et_xxdz;
    private TextView tv_jd, tv_lng, tv_lat;
    private LinearLayout layout_reloadGps;
    private Button btn_sure;

    /**
     * Built once in initView; shown and dismissed only by the myHandler chain and its error case.
     */
    private ProgressDialog waitingDialogCustom;//弹出提示等待框
    private ImageButton mImgLeft;
    private MessageDialog msg;
    /**
     * Declared here but not assigned in this class.
     */
    private String sf,ds,qx;
    private String V_TOWNCODE ="";//所选街道编码
    private String V_TOWNNAME ="";//所选街道名称
    private ConfirmDialog cfDialog;
    private StreetSelectDialog streetDialog;

    /**
     * Street rows copied from the last successful query; the same list object is handed to each
     * new StreetSelectDialog.
     */
    private List<HashMap<String, String >> listStreet;
    /**
     * Created in initView but not read anywhere in this class.
     */
    private List<HashMap<String, String >> listStreetSpinner;

    /**
     * Set true only when a GPS reply has nonzero latitude and longitude; it decides whether the
     * confirm button saves only the street or the street plus coordinates.
     */
    private boolean isReloadGPS = false;
    private int cxbz = 0;//查询标志

    /**
     * Receiver for the GPS reply; it is registered only while isUnregisterReceiver is false.
     */
    private myBroadcastReceiver br;
    /**
     * Last values taken from the GPS reply intent.
     */
    private String lng,lat,addr;

    /**
     * Four worker threads for the myHandler request chain; shut down in onDestroy.
     */
    private ExecutorService mThreadPool = Executors.newFixedThreadPool(4);
    private int showFlag = 0; //判断方法  0:不执行方法  1:查询街道  2:重新定位  3:街道维护
    /**
     * Result maps from SoapSend1.send; rest holds street query or save results, restGps holds the
     * coordinate update result.
     */
    private HashMap<String, Object> rest=null,restGps = null;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_street;
    }

    /**
     * Binds the views, fills them from the stored properties and wires the street, GPS and confirm
     * actions.
     */
    @Override
    public void initView() {

        // Must be set before createWaitingDialogCustom, which builds the ProgressDialog from
        // context.
        context = this;
        createWaitingDialogCustom();

        mImgLeft = (ImageButton) findViewById(R.id.ib_header_left);
        mImgLeft.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });
        setTitle("站点信息维护");

        et_sf = (EditText) findViewById(R.id.et_sf_street);
        et_ds = (EditText) findViewById(R.id.et_ds_street);
        et_qx = (EditText) findViewById(R.id.et_qx_street);

        tv_jd = (TextView) findViewById(R.id.tv_jd_street);
        // Shows the stored town name, but V_TOWNCODE stays empty until a street is picked in the
        // dialog, so the confirm button still asks for a choice.
        tv_jd.setText(Constant.myYyztPubProperty.getValue(Constant.V_BELONGTOWNS));

        et_xxdz = (EditText) findViewById(R.id.et_xxdz_street);
        layout_reloadGps = (LinearLayout) findViewById(R.id.ll_reloadGPS_street);
        tv_lng = (TextView) findViewById(R.id.tv_lng_street);
        tv_lat = (TextView) findViewById(R.id.tv_lat_street);

        btn_sure = (Button) findViewById(R.id.btn_sure_street);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a chosen town code nothing is sent and the street field is given a red
                // background.
                if(TextUtils.isEmpty(V_TOWNCODE)) {
                    msg = new MessageDialog(context);
                    msg.ShowErrDialog("请选择街道");
                    tv_jd.setBackground(getResources().getDrawable(R.drawable.bg_red_empty));
                }
                else if(!isReloadGPS) {
                    showFlag = 3;
                    showWaitingDialog("请稍等...");
                }
                else {
                    // With a new fix the save goes through myHandler, which sends the coordinates
                    // once the street save succeeds.
                    myHandler.sendEmptyMessage(1);
                }
            }
        });
        listStreet = new ArrayList<>();
        listStreetSpinner = new ArrayList<>();

        layout_reloadGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGPSBroadcast();
            }
        });

        // 当前采集位置
        tv_lat.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_GPSWD));
        tv_lng.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_GPSJD));

        et_sf.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_JJRSFMC));
        et_ds.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_JJRCSMC));
        et_qx.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_JJRQXMC));

        et_xxdz.setText(Constant.myYyztPubProperty.getValue(Constant.KEY_LXDZ));

        // Runtime permission requests exist only from Android 6.0 (API 23) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission();
        }

        tv_jd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 1 makes doTimeMethod query the street list for the stored district code.
                showFlag = 1;
                showWaitingDialog("请稍等...");
            }
        });

    }

    // 需要的动态权限
    String [] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    //动态权限申请
    List<String> mPermissionList = new ArrayList<>();//需要动态申请的权限
    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    private final int mRequestCode = 100;//权限请求码

    boolean mNeedInitCameraInResume = false;

    /**
     * Collects the location permissions not yet granted; if any is missing, the whole permissions
     * array is requested again.
     */
    private void initPermission() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        /**
         * 判断是否已经获得权限
         * 如果已经有会返回一个PERMISSION_GRANTED
         */
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
    }
    /**
     * Shows the settings dialog when any returned result is PERMISSION_DENIED, for example
     * {GRANTED, DENIED}; an empty result array shows nothing.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        if (mRequestCode == requestCode) {
            // 判断是否缺少权限
            boolean lacksPermission = true;
            for (int i = 0; i < grantResult.length; i++) {
                if (grantResult[i] == PackageManager.PERMISSION_DENIED) {
                    lacksPermission = false;
                }
            }
            if (!lacksPermission) {
                showPermissionDialog();
            }
        }
    }

    /**
     * Built once and reused on later denials.
     */
    AlertDialog mPermissionDialog;
    private void showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("部分权限被禁用,有可能会影响部分功能使用，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            //跳转到应用设置界面
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Opens this app's own details page in system settings so the user can
                            // grant the location permissions there.
                            Uri uri = Uri.parse("package:" + getPackageName());//包名
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    }).create();
        }
        mPermissionDialog.show();
    }
    private void cancelPermissionDialog(){
        mPermissionDialog.cancel();
    }

    /**
     * Sends the SOAP request chosen by showFlag and stores the reply in rest or restGps for
     * doReturnMethod; flag 0 or any other value sends nothing.
     */
    @Override
    public void doTimeMethod() {
        try {
            switch (showFlag) {
                case 1://查询街道
                    HashMap<String, String> paramSl = new HashMap<>();
                    paramSl.put("V_QXDM", Constant.myYyztPubProperty.getValue(Constant.KEY_JJRQXDM));
                    // cxbz is sent as text, e.g. 0 becomes "0"; the street dialog can change it
                    // and ask for a new query.
                    paramSl.put("CXBZ", cxbz + "");
                    rest = SoapSend1.send("PostService", "queryJdxxByXZQH", paramSl);
                    break;
                case 2://重新定位
                    HashMap<String, String> paramChD = new HashMap<>();
                    paramChD.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    paramChD.put("V_GPSJD", tv_lng.getText().toString());
                    paramChD.put("V_GPSWD", tv_lat.getText().toString());
                    restGps = SoapSend1.send("PostService", "updateGpsjwd", paramChD);
                    break;
                case 3://街道维护
                    HashMap<String, String> params = new HashMap<>();
                    params.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    params.put("TOWN", V_TOWNCODE);
                    params.put("JDWHBZ", "1");
                    rest = SoapSend1.send("PostService", "setJdxxOfZTD", params);
                    break;
            }
        } catch (Exception e) {
            // Any failure, including one thrown by SoapSend1.send, is passed to myHandler as
            // message 10001 with the exception as obj.
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }
    }

    /**
     * Handles the result stored by doTimeMethod for the same showFlag; "F0" in V_RESULT is treated
     * as success and anything else shows V_REMARK.
     */
    @Override
    public void doReturnMethod() {
        try {
            switch (showFlag) {
                case 1://查询街道
                    if(rest.get("V_RESULT").equals("F0")){
                        listStreet.clear();
                        // V_REMARK holds the street rows on success and a message on failure, so
                        // the cast is made only inside the "F0" branch.
                        ArrayList<HashMap< String, String >> listTemp = (ArrayList<HashMap< String, String >>) rest.get("V_REMARK");
                        for (int i = 0; i < listTemp.size(); i++) {
                            listStreet.add(listTemp.get(i));
                        }
                        // Dismisses any earlier street dialog so a query started from that
                        // dialog's change callback does not stack dialogs.
                        if(streetDialog != null) streetDialog.dismiss();
                        streetDialog = new StreetSelectDialog(context,listStreet,cxbz);
                        streetDialog.setOnItemClick(new StreetSelectDialog.OnItemClick() {
                            @Override
                            public void onclick(String townCode, String townName) {
                                V_TOWNCODE = townCode;
                                V_TOWNNAME = townName;
                                tv_jd.setText(townName);
                            }
                        });
                        // Changing the query flag in the dialog stores it in cxbz and runs the
                        // street query again through flag 1.
                        streetDialog.setmOnChange(new StreetSelectDialog.OnChange() {
                            @Override
                            public void onClick(int queryFlag) {
                                cxbz = queryFlag;
                                showFlag = 1;
                                showWaitingDialog("请稍等...");
                            }
                        });
                        streetDialog.show();
                    }
                    else {
                        cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(),false);
                        cfDialog.show();
                    }
                    break;
                case 2:
                    if(rest.get("V_RESULT").equals("F0")){
                        // Stores the street as maintained locally so that exit() no longer blocks
                        // leaving.
                        Constant.myYyztPubProperty.setValue(Constant.V_JDWHBZ, "true");//街道维护标志
                        Constant.myYyztPubProperty.setValue(Constant.V_TOWNCODE, V_TOWNCODE);//街道编码
                        Constant.myYyztPubProperty.setValue(Constant.V_BELONGTOWNS, V_TOWNNAME);//街道名称
                        cfDialog = new ConfirmDialog(context, "提示", "街道已维护",false);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                StreetActivity.this.finish();
                            }
                        });
                        cfDialog.show();
                    }
                    else {
                        cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(),false);
                        cfDialog.show();
                    }
                    break;
                case 3:
                    // After a successful street save the local properties are updated before any
                    // dialog is shown.
                    if(rest.get("V_RESULT").equals("F0")){
                        Constant.myYyztPubProperty.setValue(Constant.V_JDWHBZ, "true");//街道维护标志
                        Constant.myYyztPubProperty.setValue(Constant.V_TOWNCODE, V_TOWNCODE);//街道编码
                        Constant.myYyztPubProperty.setValue(Constant.V_BELONGTOWNS, V_TOWNNAME);//街道名称
                        // The closing confirmation is shown only when no new GPS fix is held.
                        if(!isReloadGPS) {
                            cfDialog = new ConfirmDialog(context, "提示", "街道已维护",false);
                            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                                @Override
                                public void onclick() {
                                    StreetActivity.this.finish();
                                }
                            });
                            cfDialog.show();
                        }
                    }
                    else {
                        cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(),false);
                        cfDialog.show();
                    }
                    break;
            }
        } catch (Exception e) {
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }
    }

    /**
     * True while no GPS receiver is registered; it prevents a second registration and guards both
     * unregister calls.
     */
    private boolean isUnregisterReceiver = true;
    /**
     * Registers for the GPS reply before sending the request so the answer cannot arrive unheard;
     * a repeat tap while waiting does nothing.
     */
    private void sendGPSBroadcast() {
        if (isUnregisterReceiver) {//判断广播是否注销，未注销时不重复请求定位
            isUnregisterReceiver = false;
            br = new myBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.welvotec.Gps.back");
            registerReceiver(br, filter);

            Intent intent = new Intent();
            intent.setAction("com.welvotec.Gps.send");
            // Limits the request broadcast to receivers in this app's own package.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }
    /**
     * Shows the returned coordinates and records whether they count as a valid fix.
     */
    private class myBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.welvotec.Gps.back")) {
                // Six decimal places, so a reply of "116.4" is shown as "116.400000".
                DecimalFormat df = new DecimalFormat("0.000000");
                lng = intent.getExtras().getString("lng");
                lat = intent.getExtras().getString("lat");
                addr = intent.getExtras().getString("addr");

                tv_lat.setText(df.format(Double.parseDouble(lat)));
                tv_lng.setText(df.format(Double.parseDouble(lng)));
                // A latitude or longitude of exactly 0 counts as no fix, so isReloadGPS stays
                // false and only the street would be saved.
                if(Double.parseDouble(lat)==0||Double.parseDouble(lng)==0){
                    isReloadGPS = false;
                    if (msg == null) {
                        msg = new MessageDialog(StreetActivity.this.context);
                    }
                    msg.ShowErrDialog("获取定位信息出错，请检查是否打开定位信息相关权限");
                }
                else {
                    isReloadGPS = true;
                }
                // Unregisters after the first reply, so each tap on the reload row yields one
                // reading.
                if (!isUnregisterReceiver) {
                    isUnregisterReceiver = true;
                    unregisterReceiver(br);
                }
            }
        }
    }

    /**
     * super.onKeyDown is not called for any key, so the default back handling does not run and
     * exit() alone decides whether to close.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return false;
    }
    private void exit() {
        // An empty V_WHCS counts as 0; otherwise the stored text is parsed, e.g. "12" gives 12.
        int _whcs = (TextUtils.isEmpty(Constant.myYyztPubProperty.getValue(Constant.V_WHCS)) ? 0 : Integer.parseInt(Constant.myYyztPubProperty.getValue(Constant.V_WHCS)));
        //在10次之前，则可以返回
        if (_whcs > 9 && !Constant.myYyztPubProperty.getValue(Constant.V_JDWHBZ).equals("true")) {
            msg = new MessageDialog(context);
            msg.ShowErrDialog("请维护街道");
        }
        else {
            finish();
        }
    }

    /*****************************************************公共方法***************************************************************************/

    private Handler myHandler = new Handler() {
        // Runs on the thread that created the Handler; messages 1 to 3 form the
        // save-street-then-save-GPS chain and 10001 reports exceptions.
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1://提交街道维护
                    // The waiting dialog stays up through messages 2 and 3 and is dismissed at the
                    // end or on failure.
                    waitingDialogCustom.show();
                    mThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                            param.put("TOWN", V_TOWNCODE);
                            param.put("JDWHBZ", "1");
                            rest = SoapSend1.send("PostService", "setJdxxOfZTD", param);
                            myHandler.sendEmptyMessage(2);
                        }
                    });
                    break;
                case 2://街道维护结果，成功后更新经纬度
                    MessageDialog msg =  new MessageDialog(context);
                    // Only a successful street save goes on to the coordinate update; on failure
                    // the chain stops here with the server's remark.
                    if(rest.get("V_RESULT").equals("F0")){
                        mThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                                param.put("V_GPSJD", tv_lng.getText().toString());
                                param.put("V_GPSWD", tv_lat.getText().toString());
                                restGps = SoapSend1.send("PostService", "updateGpsjwd", param);
                                myHandler.sendEmptyMessage(3);
                            }
                        });
                    }
                    else {
                        waitingDialogCustom.dismiss();
                        msg.ShowErrDialog(rest.get("V_REMARK").toString());
                    }
                    break;
                case 3:
                    MessageDialog msgGps =  new MessageDialog(context);
                    waitingDialogCustom.dismiss();
                    // Local properties, including the shown coordinates, are written only when the
                    // coordinate update returns "F0".
                    if(restGps.get("V_RESULT").equals("F0")){
                        Constant.myYyztPubProperty.setValue(Constant.V_JDWHBZ, "true");//街道维护标志
                        Constant.myYyztPubProperty.setValue(Constant.V_TOWNCODE, V_TOWNCODE);//街道编码
                        Constant.myYyztPubProperty.setValue(Constant.V_BELONGTOWNS, V_TOWNNAME);//街道名称
                        Constant.myYyztPubProperty.setValue(Constant.KEY_GPSJD, tv_lng.getText().toString());
                        Constant.myYyztPubProperty.setValue(Constant.KEY_GPSWD,tv_lat.getText().toString());
                        msgGps.ShowErrDialog("街道已维护", new MessageDialog.ShowDialogCallback() {
                            @Override
                            public void showDialog(MyAlertDialog myAlertDialog) {
                                // Closing happens in the dialog callback, so the message is seen
                                // before the screen goes away.
                                StreetActivity.this.finish();
                            }
                        });
                    }
                    else {
                        msgGps.ShowErrDialog(restGps.get("V_REMARK").toString());
                    }
                    break;
                // Dismisses any open dialogs first so the error dialog is not left behind them.
                case 10001:
                    if (waitingDialogCustom != null)
                        waitingDialogCustom.dismiss();
                    if (cfDialog != null)
                        cfDialog.dismiss();
                    //创建异常类
                    new UpdateException((Exception) message.obj);
                    //显示异常信息
                    cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
                    // Confirming the error closes the screen.
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            StreetActivity.this.finish();
                        }
                    });
                    cfDialog.show();
                    break;
            }
        }
    };

    /**
     * Indeterminate and not closed by touches outside it, so the user cannot leave it while
     * requests are running.
     */
    private void createWaitingDialogCustom() {
        waitingDialogCustom = new ProgressDialog(context);
        waitingDialogCustom.setTitle("提示");
        waitingDialogCustom.setMessage("请稍等...");
        waitingDialogCustom.setIndeterminate(true);
        waitingDialogCustom.setCanceledOnTouchOutside(false);
    }

    /**
     * Unregisters a receiver still waiting for a GPS reply and stops the thread pool from taking
     * new tasks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isUnregisterReceiver) {
            isUnregisterReceiver = true;
            unregisterReceiver(br);
        }
        mThreadPool.shutdown();
    }
}
