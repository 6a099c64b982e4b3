/*
 * Shows the detail of one parcel held at the pickup station and offers the actions that its status
 * and delivery mode allow. The parcel is looked up by the number passed in the "bundle" extra.
 * Each server operation is chosen by the integer showFlag. When started through
 * showMyWaitingDialog, doTimeMethod sends the request for that flag on a pool thread and stores
 * the reply in the matching rest* map, then MyRunnable posts to dzjsHandler so that doReturnMethod
 * reads that map for the same flag on the UI thread. Replies carry V_RESULT, where "F0" means
 * success, and V_REMARK, which is either an error text or a list of row maps. Actions that change
 * the parcel set hasResult, and exit() turns it into the result the caller sees.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoftKeyBoardListener;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityPzck;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.KhqjActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.PzckActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.ScanOCRActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsDzjsDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.PhoneSelectDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.YjxxxgDzjsDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.BeanPzck;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.welvotec.yjdtzt.yyztlib.kucun.Bean.BeanYjxq;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.TjdjDialog;
import com.welvotec.yjdtzt.yyztlib.main.Activity.PhotoViewActivity;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YjxqActivity extends BaseActivity {

    /**
     * Set to this activity in initView. The handlers, dialogs and listeners all use it, so none of
     * them may run before initView.
     */
    private Context context;
    private Bundle mBundle;
    /**
     * Each rest* map holds the last reply for one flag: restInfo for 1, restSendMsg for 2,
     * restYjjs for 4, restYjcx for 5, restTt for 6, restTj for 7, restModify for 8, and
     * restWLgsCheck for both 18 and 19. doTimeMethod writes the map on a worker thread, and
     * doReturnMethod reads it afterwards for the same flag.
     */
    private HashMap<String, Object> restInfo;
    private HashMap<String, Object> restSendMsg;
    private HashMap<String, Object> restYjjs;
    private HashMap<String, Object> restYjcx;
    private HashMap<String, Object> restTt;
    private HashMap<String, Object> restTj;
    private HashMap<String, Object> restModify;
    private HashMap<String, Object> restWLgsCheck;

    /**
     * layout_call is hidden when there is no usable phone number. layout_hjh is shown only when
     * the delivery mode yjbz is "1".
     */
    private RelativeLayout layout_call, layout_hjh;
    private LinearLayout layout_gj;
    /**
     * layout_menu holds the rows of action buttons. layout_menu_child is the row currently being
     * filled while showData builds the menu, and it is replaced at every fourth item.
     */
    private LinearLayout layout_menu, layout_menu_child;
    private TextView tv_wlgs, tv_yjhm, tv_zlts, tv_yjzt, tv_sjrdh, tv_sjrxm, tv_hjh, tv_qjfs;
    private ImageView iv_wlgs, iv_back;

    /**
     * Action labels in display order. showData pads the list with "empty" so its size is a
     * multiple of four, and setMenu keys each button's behaviour on the exact label text.
     */
    private ArrayList<String> listMenu;
    /**
     * Replaced by setData on every successful query. Every action and menu listener reads it at
     * click time, so all of them see the latest data.
     */
    private BeanYjxq mBean;
    /**
     * Tracking rows, each a map with a "key" label and a "value" time. Only non-empty dates are
     * added.
     */
    private List<Map<String, String>> listGj;

    private TjdjDialog tjDialog;//退件登记
    private ConfirmDialog cfDialog;//确认对话框
    private DsjsDzjsDialog dzjsDialog;//拒收电子函

    /**
     * Four threads run the MyRunnable jobs. A job reads showFlag when it starts running, so
     * callers set showFlag before calling showMyWaitingDialog, as every caller here does.
     */
    private ExecutorService mySingTheardPool = Executors.newFixedThreadPool(4);

    /**
     * Logistics company name and short code chosen in the modify dialog. Flag 8 sends only the
     * name; flags 18 and 19 send both.
     */
    private String wlgsmc_xg = "";
    private String wlgsjp_xg = "";

    /**
     * Created in initView as non-cancelable, so the user cannot dismiss it. Only the explicit
     * dismiss calls in the handlers and return cases close it.
     */
    private ProgressDialog waitingDialog = null;
    private YjxxxgDzjsDialog xgDialog = null;// 修改电子函

    /**
     * Status code from the first successful query. Later queries compare against it to detect that
     * the parcel changed.
     */
    private String state = "";
    private String V_YJHM = "";// 邮件号码
    private String V_SJRXM = "";// 收件人姓名
    private String V_SJRDH = "";// 收件人电话
    private String V_JSDM = "";// 拒收代码
    private String V_JSYY = "";// 拒收原因
    /**
     * Once set to true it is never reset, and exit() reports it as RESULT_OK.
     */
    private boolean hasResult = false;// 是否有操作
    /**
     * Set only when the pickup screen returns RESULT_OK. exit() always puts it in its intent, but
     * that intent reaches the caller only with RESULT_OK.
     */
    private boolean isQj = false;// 是否取件
    /**
     * Return-reason code and free-text reason taken from TjdjDialog, and sent by flag 7.
     */
    private String thyyDm = "";
    private String otherThyy = "";
    /**
     * Kept up to date by the SoftKeyBoardListener callbacks registered in initView.
     */
    private boolean isShowKeyBoard = false;

    /**
     * Supplies the layout resource through this override of the base activity.
     */
    @Override
    public int getContentLayoutID() {
        return R.layout.activity_yjxq;
    }

    /**
     * UI-thread end of a background request. For what 1, sent by MyRunnable, obj carries the
     * closeWaitingDialog value: 1 dismisses the waiting dialog before doReturnMethod runs, and any
     * other value such as 2 leaves it showing so that a chained request keeps it up. What 2
     * dismisses the dialog and toasts the text in obj; flag 18 sends it when the company is wrong.
     */
    @SuppressLint("HandlerLeak")
    private Handler dzjsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: {
                    // With no obj the default is 1, so dismissing the dialog is the default
                    // behaviour.
                    int closeWaitDialog = 1;
                    if (msg.obj != null) {
                        closeWaitDialog = (int) msg.obj;
                    }

                    if (closeWaitDialog == 1) {
                        if (waitingDialog != null && waitingDialog.isShowing()) {
                            waitingDialog.dismiss();
                        }
                    }

                    // Runs on the UI thread and reads showFlag as it stands at this moment.
                    doReturnMethod();
                    break;
                }
                case 2: {
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }

                    Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 20000 toggles the keyboard, and 20001 and 20002 only play a sound. 10001 carries an
     * exception thrown by a worker job.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20000: {
                    showKeyboard(tv_yjhm);
                    break;
                }
                case 20001: {
                    soundUtil.play("surephone");
                    break;
                }
                case 20002: {
                    soundUtil.play("lkcg");
                    break;
                }
                case 10001: {
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }

                    if (cfDialog != null) {
                        cfDialog.dismiss();
                    }

                    // Confirming this dialog calls finish directly instead of exit, so no result
                    // is set on this path even when hasResult is true.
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
        }
    };

    /**
     * 初始化
     */
    @Override
    public void initView() {
        // Creates the lists, binds the views, builds the waiting dialog, reads the parcel number
        // from the bundle and starts the first query as flag 1. Without the "bundle" extra, V_YJHM
        // stays "" and that value is what the query sends.
        context = this;
        listMenu = new ArrayList<String>();
        listGj = new ArrayList<Map<String, String>>();

        iv_back = (ImageView)findViewById(R.id.iv_back_yk_scan);
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });

        // 赋值
        layout_call = (RelativeLayout) findViewById(R.id.rl_call_yjxq);
        layout_hjh = (RelativeLayout) findViewById(R.id.rl_hjh_yjxq);

        layout_gj = (LinearLayout) findViewById(R.id.ll_gj_yjxq);

        tv_wlgs = (TextView) findViewById(R.id.tv_wlmc_yjxq);
        tv_yjhm = (TextView) findViewById(R.id.tv_yjhm_yjxq);
        tv_zlts = (TextView) findViewById(R.id.tv_zlts_yjxq);
        tv_yjzt = (TextView) findViewById(R.id.tv_state_yjxq);
        iv_wlgs = (ImageView) findViewById(R.id.iv_wlgs_yjxq);

        tv_sjrdh = (TextView) findViewById(R.id.tv_phone_yjxq);
        tv_sjrxm = (TextView) findViewById(R.id.tv_username_yjxq);

        tv_hjh = (TextView) findViewById(R.id.tv_hjh_yjxq);
        tv_qjfs = (TextView) findViewById(R.id.tv_qjfs_yjxq);

        layout_menu = (LinearLayout) findViewById(R.id.ll_menu_yjxq);

        waitingDialog = new ProgressDialog(this);
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);

        if (getIntent().hasExtra("bundle")) {
            mBundle = getIntent().getBundleExtra("bundle");
            V_YJHM = JKUtil.replaceEmptysString(mBundle.getString("yjhm"), "");
        }

        SoftKeyBoardListener.setListener(YjxqActivity.this,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                        isShowKeyBoard = true;
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        isShowKeyBoard = false;
                    }
                });

        // 判断是否自动弹出键盘
        if (isShowKeyBoard) {
            // A delay of 100 ms posts 20000, which calls showKeyboard.
            myHandler.sendEmptyMessageDelayed(20000, 100);
        }

        // Sets flag 1, the detail query, before calling the inherited showWaitingDialog. reLoad
        // and several menu handlers use the same pairing.
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }

    /**
     * 重新加载
     */
    private void reLoad() {
        // Reruns the detail query. The flag-8 success path uses it to refresh the screen after a
        // modification.
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }

    /**
     * Builds the parameter map for the current showFlag, sends it and stores the reply in that
     * flag's field. It touches no views, which is why MyRunnable can call it off the UI thread.
     * Every flag except 1 reads mBean, which exists only after a successful query has run setData;
     * the menu that triggers those flags is built from the same data. Every request except flags
     * 18 and 19 carries V_JGBH from the shared property store.
     */
    @Override
    public void doTimeMethod() {
        HashMap<String, String> myHashMap;
        switch (showFlag) {
            case 1: {// 查询
                myHashMap = new HashMap<String, String>();
                myHashMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                myHashMap.put("V_YJHM", V_YJHM);

                restInfo = SoapSend1.send("PostService", "PostDetailInfo", myHashMap);
                break;
            }
            case 2: {// 发送短信
                myHashMap = new HashMap<String, String>();
                myHashMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                myHashMap.put("V_YJLSH", mBean.getYjlsh());
                // setData turns an empty day count into "0", so the parse sees a number. For
                // example, zlts "3" sends V_DXLX "2" and "0" sends "1". A non-numeric value throws
                // here; MyRunnable catches it and reports 10001.
                if (Integer.parseInt(mBean.getZlts()) > 0) {// 如果是超期二次短信
                    myHashMap.put("V_DXLX", "2");
                } else {
                    myHashMap.put("V_DXLX", "1");
                }
                restSendMsg = SoapSend1.send("PostService", "reSendInMsg", myHashMap);
                break;
            }

            case 4: {// 拒收签收
                myHashMap = new HashMap<String, String>();
                myHashMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                myHashMap.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
                myHashMap.put("V_YJLSH", mBean.getYjlsh());
                // The refusal flag is fixed at "1", while the reason code and free text come from
                // the reject dialog's callback.
                myHashMap.put("C_JQBZ", "1");
                myHashMap.put("C_JQYY", V_JSDM);
                myHashMap.put("V_QTJQYY", V_JSYY);
                restYjjs = SoapSend1.send("PostService", "ztdRefusePost", myHashMap);
                break;
            }
            case 5: {// 到站撤销
                myHashMap = new HashMap<String, String>();
                myHashMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                myHashMap.put("V_YJLSH", mBean.getYjlsh());
                restYjcx = SoapSend1.send("PostService", "repealPost", myHashMap);
                break;
            }
            case 6: {// 邮件妥投
                myHashMap = new HashMap<String, String>();
                myHashMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                myHashMap.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
                myHashMap.put("V_YJLSH", mBean.getYjlsh());
                restTt = SoapSend1.send("PostService", "getDTPost", myHashMap);
                break;
            }
            case 7: {// 邮件退件登记
                myHashMap = new HashMap<String, String>();
                myHashMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                myHashMap.put("V_YJLSH", mBean.getYjlsh());
                myHashMap.put("C_THYY", thyyDm);
                myHashMap.put("V_QTTHYY", otherThyy);
                restTj = SoapSend1.send("PostService", "tjdj", myHashMap);
                break;
            }
            case 8: {// 修改电子函
                myHashMap = new HashMap<String, String>();
                myHashMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                // The new phone number and name come from the modify dialog's submit callback.
                // wlgsmc_xg is the company name chosen there.
                myHashMap.put("V_SJRSjNEW", V_SJRDH);
                myHashMap.put("V_SJRXM", V_SJRXM);
                myHashMap.put("V_WLGS", wlgsmc_xg);
                myHashMap.put("V_YJLSH", mBean.getYjlsh());
                myHashMap.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
                myHashMap.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));

                restModify = SoapSend1.send("PostService", "updateSjrxx", myHashMap);
                break;
            }
            // Case 18 has no statements and no break, so it falls into 19 and both send the same
            // company check. Only doReturnMethod treats their replies differently.
            case 18: {// 物流公司识别
            }
            case 19: {// 物流公司识别
                myHashMap = new HashMap<String, String>();
                myHashMap.put("V_YJHM", mBean.getYjhm());
                myHashMap.put("V_WLGSMC", wlgsmc_xg);
                myHashMap.put("V_WLJP", wlgsjp_xg);
                restWLgsCheck = SoapSend1.sendCheckWlgs("CheckService", "checkWlgs", myHashMap);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取线程返回数据处理
     */
    @SuppressWarnings("unchecked")
    @Override
    public void doReturnMethod() {
        // Each case checks whether V_RESULT equals "F0". It reads the rest map that doTimeMethod
        // filled for the same flag, so showFlag must not change between the request and this call.
        switch (showFlag) {
            case 1: {// 查询
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }

                // On failure V_REMARK is the message text, and confirming the dialog leaves
                // through exit. On success V_REMARK is the row list.
                if (!restInfo.get("V_RESULT").equals("F0")) {
                    soundUtil.play("error");
                    cfDialog = new ConfirmDialog(context, "提示", restInfo.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            exit();
                        }
                    });
                    cfDialog.show();
                } else {
                    // setData reads only the first row of this list.
                    ArrayList<HashMap<String, String>> listInfo = (ArrayList<HashMap<String, String>>) restInfo.get("V_REMARK");
                    setData(listInfo);
                }
                break;
            }
            case 2: {// 发送短信
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }

                // The SMS result dialog has no confirm callback; it only informs the user.
                if (!restSendMsg.get("V_RESULT").equals("F0")) {
                    soundUtil.play("error");
                    cfDialog = new ConfirmDialog(context, "提示", restSendMsg.get("V_REMARK").toString(), false);
                } else {
                    cfDialog = new ConfirmDialog(context, "提示", "短信发送成功", false);
                }
                cfDialog.show();
                break;
            }
            case 4: {// 拒收邮件
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }

                if (!restYjjs.get("V_RESULT").equals("F0")) {
                    soundUtil.play("error");
                    cfDialog = new ConfirmDialog(context, "提示", restYjjs.get("V_REMARK").toString(), false);
                } else {
                    cfDialog = new ConfirmDialog(context, "提示", "邮件已拒收", false);
                    // After a successful refusal, confirming sets hasResult and exits, so the
                    // caller learns that the parcel changed.
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            hasResult = true;
                            exit();
                        }
                    });
                }
                cfDialog.show();
                break;
            }
            case 5: {// 到站撤销
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }

                if (!restYjcx.get("V_RESULT").equals("F0")) {
                    soundUtil.play("error");
                    cfDialog = new ConfirmDialog(context, "提示", restYjcx.get("V_REMARK").toString(), false);
                } else {
                    cfDialog = new ConfirmDialog(context, "提示", "邮件已撤销", false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            hasResult = true;
                            exit();
                        }
                    });
                }
                cfDialog.show();
                break;
            }
            case 6: {// 邮件妥投
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }

                // Delivery reports through toasts rather than dialogs. On success it re-queries
                // with showMyWaitingDialog(2, 1): no waiting dialog is shown, and the close value
                // 1 only dismisses one that is already up.
                if (!restTt.get("V_RESULT").equals("F0")) {
                    Toast.makeText(context, restTt.get("V_REMARK").toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "妥投邮件成功", Toast.LENGTH_SHORT).show();

                    hasResult = true;

                    showFlag = 1;
                    showMyWaitingDialog(2, 1);
                }
                break;
            }
            case 7: {// 邮件退件登记
                // Flag 7 starts with (1, 2), so the waiting dialog is still showing here. Failure
                // dismisses it explicitly and leaves tjDialog open for another try. Success closes
                // tjDialog and re-queries with (2, 1), and the return of that query dismisses the
                // still-visible waiting dialog.
                if (!restTj.get("V_RESULT").equals("F0")) {
                    Toast.makeText(context, restTj.get("V_REMARK").toString(), Toast.LENGTH_SHORT).show();
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                } else {
                    Toast.makeText(context, "退件登记成功", Toast.LENGTH_SHORT).show();
                    if (tjDialog != null) {
                        tjDialog.dismiss();
                    }

                    showFlag = 1;
                    showMyWaitingDialog(2, 1);

                    hasResult = true;
                }
                break;
            }
            case 8: {// 修改电子函
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }

                if (!restModify.get("V_RESULT").equals("F0")) {
                    soundUtil.play("error");
                    cfDialog = new ConfirmDialog(context, "提示", restModify.get("V_REMARK").toString(), false);
                    cfDialog.show();
                } else {
                    // xgDialog is dismissed only on success; on failure it stays open so the user
                    // can correct the input.
                    xgDialog.dismiss();

                    hasResult = true;

                    Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();

                    reLoad();
                }
                break;
            }
            case 18: {// 物流公司识别（修改电子函）
                // Flag 18 is the submit path from the modify dialog and starts with (1, 2), so the
                // waiting dialog is still up. F2 means the server suggests another company: the
                // dialog gets a two-entry menu of the user's choice and the suggestion, and the
                // what-2 message dismisses the waiting dialog and shows a toast.
                if (restWLgsCheck.get("V_RESULT").equals("F2")) {// 物流有误
                    soundUtil.play("error");
                    ArrayList<HashMap<String, String>> listRes = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
                    WlgsDb wlgs1 = new WlgsDb();
                    wlgs1.setWlgsmc(wlgsmc_xg);
                    wlgs1.setWlgsjc(wlgsjp_xg);

                    WlgsDb wlgs = new WlgsDb();
                    // Only the first row of V_REMARK is used.
                    wlgs.setWlgsmc(listRes.get(0).get("V_WLGSMC"));
                    wlgs.setWlgsjc(listRes.get(0).get("V_WLJP"));

                    List<WlgsDb> list = new ArrayList<WlgsDb>();
                    list.add(wlgs1);
                    list.add(wlgs);

                    if (xgDialog != null && xgDialog.isShow()) {
                        xgDialog.initWlgsWindow(list);
                        xgDialog.showWlgsMenu();
                    }

                    dzjsHandler.sendMessage(dzjsHandler.obtainMessage(2, "物流信息错误，请修改"));
                } else if (restWLgsCheck.get("V_RESULT").equals("F1")) {// 品牌有误
                    soundUtil.play("wlppyw");

                    if (cfDialog != null) {
                        cfDialog.dismiss();
                    }
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }

                    // F1 asks whether to go on anyway. Confirming submits flag 8 with a waiting
                    // dialog shown, and the close value 1 dismisses it when the request returns.
                    cfDialog = new ConfirmDialog(context, "提示", "物流品牌有误，是否继续录入", true);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            showFlag = 8;
                            showMyWaitingDialog(1, 1);
                        }
                    });
                    cfDialog.show();
                } else if (restWLgsCheck.get("V_RESULT").equals("F0")) {// 物流公司无误
                    ArrayList<HashMap<String, String>> listRes = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
                    // F0 where the server matched 其他/OTHER also asks before going on. The wording
                    // depends on whether the user had chosen 其他 or a specific brand.
                    if (listRes.get(0).get("V_WLGSMC").equals("其他") || listRes.get(0).get("V_WLJP").equals("OTHER")) {
                        if (cfDialog != null) {
                            cfDialog.dismiss();
                        }
                        if (waitingDialog != null) {
                            waitingDialog.dismiss();
                        }

                        if (wlgsmc_xg.equals("其他")) {
                            soundUtil.play("qtwlgs");
                            cfDialog = new ConfirmDialog(context, "提示", "未识别到物流品牌，是否继续录入", true);
                        } else {
                            soundUtil.play("wlppyw");
                            cfDialog = new ConfirmDialog(context, "提示", "物流品牌有误，是否继续录入", true);
                        }
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                            @Override
                            public void onclick() {
                                showFlag = 8;
                                showMyWaitingDialog(1, 1);
                            }
                        });
                        cfDialog.show();
                    } else {
                        // F0 with a real match goes straight to flag 8 with (2, 1). No new dialog
                        // is shown; the one still visible from flag 18 closes when flag 8 returns.
                        // Any other V_RESULT follows the same path below.
                        showFlag = 8;
                        showMyWaitingDialog(2, 1);
                    }
                } else {
                    showFlag = 8;
                    showMyWaitingDialog(2, 1);
                }
                break;
            }
            case 19: {// 物流公司识别
                // Flag 19 runs after the user picks a company in the modify dialog and starts with
                // (2, 2), so no waiting dialog is involved. It decides which list the dialog
                // offers next: the full local list Constant.listWlgsDb, or a two-entry list.
                if (restWLgsCheck.get("V_RESULT").equals("F0")) {// 物流公司无误
                    ArrayList<HashMap<String, String>> listRes = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");

                    // If the user's pick is 其他 or OTHER, the full local list is offered whatever
                    // the server returned.
                    if (wlgsmc_xg.equals("其他") || wlgsjp_xg.equals("OTHER")) {// 当前选择为其他，使用手机内的物流公司列表
                        if (xgDialog != null && xgDialog.isShow()) {
                            xgDialog.initWlgsWindow(Constant.listWlgsDb);
                            xgDialog.showWlgsMenu();
                        }
                    } else {
                        if (listRes.get(0).get("V_WLGSMC").equals("其他") || listRes.get(0).get("V_WLJP").equals("OTHER")) {// 服务器其他错误
                            // 用手机内有正确物流公司名称
                            if (xgDialog != null && xgDialog.isShow()) {
                                xgDialog.initWlgsWindow(Constant.listWlgsDb);
                                xgDialog.showWlgsMenu();
                            }
                        } else {
                            // F0 with a real server match only shows a toast and does not reopen
                            // the menu.
                            Toast.makeText(context, "该单号的物流品牌无误，请勿修改", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (restWLgsCheck.get("V_RESULT").equals("F1") || restWLgsCheck.get("V_RESULT").equals("F2")) {// 服务器有错误品牌
                    ArrayList<HashMap<String, String>> listRes = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
                    if (listRes.get(0).get("V_WLGSMC").equals("其他") || listRes.get(0).get("V_WLJP").equals("OTHER")) {
                        if (xgDialog != null && xgDialog.isShow()) {
                            xgDialog.initWlgsWindow(Constant.listWlgsDb);
                            xgDialog.showWlgsMenu();
                        }
                    } else {
                        // F1 or F2 with a real suggestion offers exactly two entries: the user's
                        // pick first, then the server's suggestion.
                        WlgsDb wlgs1 = new WlgsDb();
                        wlgs1.setWlgsmc(wlgsmc_xg);
                        wlgs1.setWlgsjc(wlgsjp_xg);

                        WlgsDb wlgs = new WlgsDb();
                        wlgs.setWlgsmc(listRes.get(0).get("V_WLGSMC"));
                        wlgs.setWlgsjc(listRes.get(0).get("V_WLJP"));

                        List<WlgsDb> list = new ArrayList<WlgsDb>();
                        list.add(wlgs1);
                        list.add(wlgs);

                        if (xgDialog != null && xgDialog.isShow()) {
                            xgDialog.initWlgsWindow(list);
                            xgDialog.showWlgsMenu();
                        }
                    }
                } else {
                    if (xgDialog != null && xgDialog.isShow()) {
                        xgDialog.initWlgsWindow(Constant.listWlgsDb);
                        xgDialog.showWlgsMenu();
                    }
                }

                // Re-enables company selection, which the select callback disabled before sending.
                // This line is reached for every V_RESULT.
                if (xgDialog != null && xgDialog.isShow()) {
                    xgDialog.setCanSelectWlgs(true);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 给界面赋值
     *
     * @param list 查询返回的邮件信息
     */
    private void setData(ArrayList<HashMap<String, String>> list) {
        // Copies the first row of the query reply into a new BeanYjxq, rebuilds the tracking rows
        // and then redraws through showData. It is called only on "F0", and an empty list would
        // throw on get(0).
        mBean = new BeanYjxq();
        mBean.setLqmm(list.get(0).get("V_LQMM"));
        mBean.setWlgsid(list.get(0).get("V_WLGSID"));
        mBean.setSjrdh(list.get(0).get("V_SJRDH"));
        mBean.setSjrxm(list.get(0).get("V_SJRXM"));
        mBean.setWlgsjc(list.get(0).get("V_WLGSJC"));
        mBean.setWlgsmc(list.get(0).get("V_WLMC"));
        mBean.setYjbz(list.get(0).get("C_YJBZ"));
        mBean.setYjhh(list.get(0).get("V_YJHH"));
        mBean.setYjhm(list.get(0).get("V_YJHM"));
        mBean.setYjlsh(list.get(0).get("V_YJLSH"));
        mBean.setYjzt(list.get(0).get("V_YJZT"));
        // A null or empty N_ZLTS becomes "0". The menu choice and the integer parse in
        // doTimeMethod rely on a non-empty value.
        String zlts = TextUtils.isEmpty(list.get(0).get("N_ZLTS")) ? "0" : list.get(0).get("N_ZLTS");
        mBean.setZlts(zlts);
        mBean.setCkrq(list.get(0).get("D_CKSJ"));
        mBean.setJkrq(list.get(0).get("D_JKRQ"));
        mBean.setTjrq(list.get(0).get("D_YTRQ"));

        // 设置跟踪信息
        listGj.clear();
        // Rows are added in the order entry, return, out, and empty dates are skipped. A parcel
        // still in stock therefore usually has only the entry row.
        setGjData("入库", mBean.getJkrq());
        setGjData("退件", mBean.getTjrq());
        setGjData("出库", mBean.getCkrq());

        // For example, if the first query returns status "1", state becomes "1". If a reload after
        // pickup returns "2", the values differ and hasResult becomes true. state itself is never
        // updated afterwards, so every comparison is against the first status.
        if (!TextUtils.isEmpty(state)) {
            if (!state.equals(mBean.getYjzt())) {
                hasResult = true;
            }
        } else {
            state = mBean.getYjzt();
        }
        showData();
    }

    /**
     * 设置跟踪信息
     *
     * @param key   跟踪名称
     * @param value 跟踪时间，为空时不添加
     */
    private void setGjData(String key, String value) {
        // TextUtils.isEmpty is true for both null and "", so neither produces a row.
        if (!TextUtils.isEmpty(value)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("key", key);
            map.put("value", value);
            listGj.add(map);
        }
    }

    /**
     * 显示数据
     */
    private void showData() {
        // 清除菜单
        listMenu.clear();

        // 拨打电话
        layout_call.setOnClickListener(new OnClickListener() {

            // Registered again on each showData call, and it reads mBean at click time.
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mBean.getSjrdh())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + mBean.getSjrdh()));
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "没有电话信息", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 设置物流公司
        tv_wlgs.setText(mBean.getWlgsmc());
        // 设置邮件号
        tv_yjhm.setText(mBean.getYjhm());
        // 设置滞留天数
        tv_zlts.setText("滞留" + mBean.getZlts() + "天");

        // 设置邮件状态
        switch (mBean.getYjzt()) {
            // Status "1" is the only status whose menu depends on the delivery mode. For yjbz "1"
            // it gives five actions plus one SMS entry, six in all; for any other mode it gives 妥投
            // and 到站撤销.
            case "1":
                tv_yjzt.setText("待出库");
                if (mBean.getYjbz().equals("1")) {
                    listMenu.add("取件");
                    listMenu.add("到站撤销");
                    listMenu.add("拒收");
                    listMenu.add("退回");
                    listMenu.add("修改");

                    // A non-zero day count shows the reminder label instead. Both labels start
                    // flag 2, whose request picks the SMS type from the same number.
                    if (!TextUtils.isEmpty(mBean.getZlts()) && !mBean.getZlts().equals("0")) {
                        listMenu.add("催领短信");
                    } else {
                        listMenu.add("发送短信");
                    }
                } else {
                    listMenu.add("妥投");
                    listMenu.add("到站撤销");
                }

                // Either the days-stranded text or the status text is shown, never both. With zlts
                // "0" the status text is shown.
                if (mBean.getZlts().equals("0")) {
                    tv_zlts.setVisibility(View.GONE);
                    tv_yjzt.setVisibility(View.VISIBLE);
                } else {
                    tv_zlts.setVisibility(View.VISIBLE);
                    tv_yjzt.setVisibility(View.GONE);
                }
                break;
            case "2":
                tv_yjzt.setText("已出库");
                tv_zlts.setVisibility(View.GONE);
                tv_yjzt.setVisibility(View.VISIBLE);

                // Collected parcels get the photo actions only for yjbz "1"; other modes leave the
                // menu empty.
                if (mBean.getYjbz().equals("1")) {
                    listMenu.add("查看照片");
                    listMenu.add("补拍照片");
                }
                break;
            case "3":
                tv_yjzt.setText("待退回");
                tv_zlts.setVisibility(View.GONE);
                tv_yjzt.setVisibility(View.VISIBLE);
                break;
            case "4":
                tv_yjzt.setText("已退回");
                tv_zlts.setVisibility(View.GONE);
                tv_yjzt.setVisibility(View.VISIBLE);
                break;
            case "5":
                tv_yjzt.setText("待到站");
                tv_zlts.setVisibility(View.GONE);
                tv_yjzt.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // A yjbz other than "1" or "2" leaves the pickup-mode text and the shelf-number row as
        // they were.
        switch (mBean.getYjbz()) {
            case "1":
                tv_qjfs.setText("客户自提");
                layout_hjh.setVisibility(View.VISIBLE);
                break;
            case "2":
                tv_qjfs.setText("送货上门");
                layout_hjh.setVisibility(View.GONE);
                break;
        }

        // 设置物流公司图标
        iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(mBean.getWlgsmc())));

        // 设置电话信息
        if (TextUtils.isEmpty(mBean.getSjrdh()) || mBean.getSjrdh().equals("-")) {
            // A phone number of "-" is treated as no phone, and the call row is hidden.
            layout_call.setVisibility(View.GONE);
        } else {
            layout_call.setVisibility(View.VISIBLE);
        }
        tv_sjrdh.setText(mBean.getSjrdh());
        tv_sjrxm.setText(mBean.getSjrxm());

        tv_hjh.setText(mBean.getYjhh());

        // 显示跟踪
        layout_gj.removeAllViews();
        // Status "1" shows only the first tracking row with both connector lines hidden. This
        // relies on listGj holding at least one row, that is, a non-empty entry date.
        if (mBean.getYjzt().equals("1")) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.listitem_gj_yjxq, null);
            LinearLayout llTop, llBottom;
            TextView tvGj, tvGjbz, tvTime;

            llTop = (LinearLayout) itemView.findViewById(R.id.ll_top_line_listitem_yjxq);
            llBottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom_line_listitem_yjxq);
            tvGj = (TextView) itemView.findViewById(R.id.tv_gj_listitem_yjxq);
            tvGjbz = (TextView) itemView.findViewById(R.id.tv_gjbz_listitem_yjxq);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time_listitem_yjxq);

            llTop.setVisibility(View.INVISIBLE);
            llBottom.setVisibility(View.INVISIBLE);
            tvGj.setText(listGj.get(0).get("key"));
            tvTime.setText(listGj.get(0).get("value"));

            layout_gj.addView(itemView, 0);
        } else {
            View itemView;
            LinearLayout llTop, llBottom;
            TextView tvGj, tvGjbz, tvTime;
            // Each row is inserted at index 0, so the last one added ends up on top. With three
            // rows, entry (index 0, bottom line hidden) lands at the bottom and out (last, top
            // line hidden) at the top. A single row hides both lines.
            for (int i = 0; i < listGj.size(); i++) {
                itemView = LayoutInflater.from(context).inflate(R.layout.listitem_gj_yjxq, null);

                llTop = (LinearLayout) itemView.findViewById(R.id.ll_top_line_listitem_yjxq);
                llBottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom_line_listitem_yjxq);
                tvGj = (TextView) itemView.findViewById(R.id.tv_gj_listitem_yjxq);
                tvGjbz = (TextView) itemView.findViewById(R.id.tv_gjbz_listitem_yjxq);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time_listitem_yjxq);

                llTop.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
                if (listGj.size() == 1) {
                    llTop.setVisibility(View.INVISIBLE);
                    llBottom.setVisibility(View.INVISIBLE);
                } else {
                    if (i == 0) {
                        llBottom.setVisibility(View.INVISIBLE);
                    } else if (i == listGj.size() - 1) {
                        llTop.setVisibility(View.INVISIBLE);
                    }
                }

                tvGj.setText(listGj.get(i).get("key"));
                tvTime.setText(listGj.get(i).get("value"));

                layout_gj.addView(itemView, 0);
            }
        }

        // 设置菜单
        if (listMenu.size() > 0) {
            // Clears the rows from any previous showData call before rebuilding.
            layout_menu.removeAllViews();

            // The loop bound re-reads the size on every pass, so padding always reaches a multiple
            // of four. Size 6 gives 8 (adds at 6 and 7, stops at 8), size 5 gives 8, and size 1
            // gives 4.
            if (listMenu.size() % 4 != 0) {
                for (int i = 0; i < listMenu.size() % 4; i++) {
                    listMenu.add("empty");
                }
            }

            for (int i = 0; i < listMenu.size(); i++) {
                View menuItemView = LayoutInflater.from(context).inflate(R.layout.listitem_menu_yjxq, null);
                // Zero width with weight 1 gives each of the four items in a row an equal share.
                // The invisible "empty" placeholders still take their share.
                LinearLayout.LayoutParams imParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                TextView tv_menu = (TextView) menuItemView.findViewById(R.id.tv_listitem_menu_yjxq);
                ImageView iv_menu = (ImageView) menuItemView.findViewById(R.id.iv_listitem_menu_yjxq);

                setMenu(listMenu.get(i), menuItemView, tv_menu, iv_menu);

                // Every fourth item starts a new horizontal row, and rows after the first get a 20
                // dp top margin.
                if (i % 4 == 0) {
                    layout_menu_child = new LinearLayout(context);
                    LinearLayout.LayoutParams lcParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layout_menu_child.setOrientation(LinearLayout.HORIZONTAL);
                    if (i > 0) {
                        lcParams.setMargins(0, JKUtil.dip2px(context, 20.0F), 0, 0);
                    }
                    layout_menu.addView(layout_menu_child, lcParams);
                }

                layout_menu_child.addView(menuItemView, imParams);
            }
        } else {
            // With no actions the whole menu area is hidden.
            layout_menu.setVisibility(View.GONE);
        }
    }

    /**
     * 修改电子函界面设置
     */
    private void setModifyDialog() {
        // Builds a new modify dialog each time, prefilled from mBean, and wires three callbacks:
        // OCR phone capture (request 3), company selection (flag 19), and submit (flag 18, which
        // may chain to flag 8).
        if (xgDialog != null) {
            xgDialog.dismiss();
            xgDialog = null;
        }

        xgDialog = new YjxxxgDzjsDialog(context, layout_menu);
        xgDialog.showScan();
        xgDialog.setOcrCallBack(new YjxxxgDzjsDialog.OCRCallBack() {

            @Override
            public void onClick() {
                // onActivityResult handles request code 3 and writes the recognised phone number
                // back into this dialog.
                startActivityForResult(new Intent(context, ScanOCRActivity.class).putExtra("type", "phone"), 3);
            }
        });
        xgDialog.setSjrdh(mBean.getSjrdh());
        xgDialog.setSjrxm(mBean.getSjrxm());
        xgDialog.setYjhm(mBean.getYjhm());
        xgDialog.setWlgsmc(mBean.getWlgsmc());
        xgDialog.initWlgsWindow(Constant.listWlgsDb);
        xgDialog.setOnSelectWlgsCallback(new YjxxxgDzjsDialog.OnSelectWlgsCallback() {

            @Override
            public void onClick(String wlgsmc, String wlgsjc) {
                // Blocks further selection until the return of flag 19 re-enables it.
                xgDialog.setCanSelectWlgs(false);

                wlgsmc_xg = wlgsmc;
                wlgsjp_xg = wlgsjc;
                showFlag = 19;
                // (2, 2) shows no waiting dialog and leaves any current one alone.
                showMyWaitingDialog(2, 2);
            }
        });
        xgDialog.setCallback(new YjxxxgDzjsDialog.OnYjxxlrCallback() {

            @Override
            public void onclick(String sjrxm, String sjrdh, String wlgsmc) {
                hideKeyboard();
                V_SJRXM = sjrxm;
                V_SJRDH = sjrdh;
                wlgsmc_xg = wlgsmc;

                // Looks up the short code by exact company name. The last match wins, and if no
                // name matches, wlgsjp_xg keeps the value it last held.
                for (int i = 0; i < WlgsDb.selectAllWlgs().size(); i++) {
                    if (wlgsmc_xg.equals(WlgsDb.selectAllWlgs().get(i).getWlgsmc())) {
                        wlgsjp_xg = WlgsDb.selectAllWlgs().get(i).getWlgsjc();
                    }
                }

                showFlag = 18;
                // (1, 2) shows the waiting dialog and keeps it open through flag 18's return, so
                // it stays visible if the flow chains on to flag 8.
                showMyWaitingDialog(1, 2);
            }
        });
        xgDialog.show();
    }

    /**
     * @function 设置菜单内容
     * @param text 菜单名称，"empty"为占位
     * @param view 菜单视图
     * @param tv   菜单文字
     * @param iv   菜单图标
     */
    private void setMenu(String text, View view, TextView tv, ImageView iv) {
        // Gives each label its icon and click action. "empty" is made invisible, matches no case
        // and so gets no listener. Labels must match the strings added in showData exactly.
        if (!text.equals("empty")) {
            tv.setText(text);
        } else {
            view.setVisibility(View.INVISIBLE);
        }

        switch (text) {
            case "取件":
                iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_yjqj_yjqx));
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Request code 1 makes onActivityResult reload the parcel and, on
                        // RESULT_OK, record the pickup.
                        startActivityForResult(new Intent(context, KhqjActivity.class).putExtra("V_YJHM", mBean.getYjhm()), 1);
                    }
                });
                break;
            case "妥投":
                iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_yjqj_yjqx));
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Delivery starts right away, with no confirmation dialog.
                        showFlag = 6;
                        showWaitingDialog("请稍等...");
                    }
                });
                break;
            case "发送短信":
                iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_sendmsg_yjxq));
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (cfDialog != null) {
                            cfDialog.dismiss();
                        }

                        cfDialog = new ConfirmDialog(context, "提示", "是否发送短信", true);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                            @Override
                            public void onclick() {
                                showFlag = 2;
                                showWaitingDialog("请稍等....");
                            }
                        });
                        cfDialog.show();
                    }
                });
                break;
            // Behaves the same as 发送短信; the request picks the reminder type from the day count.
            case "催领短信":
                iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_sendmsg_yjxq));
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (cfDialog != null) {
                            cfDialog.dismiss();
                        }

                        cfDialog = new ConfirmDialog(context, "提示", "是否发送短信", true);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                            @Override
                            public void onclick() {
                                showFlag = 2;
                                showWaitingDialog("请稍等....");
                            }
                        });
                        cfDialog.show();
                    }
                });
                break;
            case "到站撤销":
                iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_dzcx_yjxq));
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (cfDialog != null) {
                            cfDialog.dismiss();
                        }

                        cfDialog = new ConfirmDialog(context, "提示", "是否撤销", true);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                            @Override
                            public void onclick() {
                                showFlag = 5;
                                showWaitingDialog("请稍等....");
                            }
                        });
                        cfDialog.show();
                    }
                });
                break;
            case "拒收":
                iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_jsyj_yjxq));
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A new reject dialog is made on each click and prefilled from mBean. Its
                        // callback supplies the reason code and text that flag 4 sends.
                        dzjsDialog = new DsjsDzjsDialog(context);
                        dzjsDialog.setSjrdh(mBean.getSjrdh());
                        dzjsDialog.setSjrxm(mBean.getSjrxm());
                        dzjsDialog.setYjhm(mBean.getYjhm());
                        dzjsDialog.setDzjsCallback(new DsjsDzjsDialog.OnDzjsCallback() {

                            @Override
                            public void onclick(String jsdm, String jsyy) {
                                V_JSDM = jsdm;
                                V_JSYY = jsyy;
                                showFlag = 4;
                                showWaitingDialog("请稍等...");
                            }
                        });
                        dzjsDialog.show();
                    }
                });
                break;
            case "退回":
                iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_thyj_yjxq));
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Closes any earlier return dialog first. Confirming runs flag 7 with (1,
                        // 2), and tjDialog closes only when the request succeeds.
                        if (tjDialog != null) {
                            tjDialog.dismiss();
                        }

                        tjDialog = new TjdjDialog(context);
                        tjDialog.setOnCallback(new TjdjDialog.OnCallback() {

                            @Override
                            public void onClick(String cthyy_dm, String qtthyy) {
                                thyyDm = cthyy_dm;
                                otherThyy = qtthyy;
                                showFlag = 7;
                                showMyWaitingDialog(1, 2);
                            }
                        });
                        tjDialog.show();
                    }
                });
                break;
            case "修改":
                iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_modify_yjxq));
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setModifyDialog();
                    }
                });
                break;
            case "查看照片":
                iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_ckzp_yjxq));
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, PhotoViewActivity.class).putExtra("yjlsh", mBean.getYjlsh())
                                .putExtra("title", "面单查看"));
                    }
                });
                break;
            case "补拍照片":
                iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_bpzp_yjxq));
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 选择采集方式
                        Intent intent = new Intent();
                        // A PZCKMODE value of "1" opens PzckActivity; any other value opens the
                        // capture activity. Both receive the same BeanPzck under "bean". They are
                        // started without a request code, so no reload follows their return.
                        if (Constant.myYyztPubProperty.getValue(Constant.PZCKMODE).equals("1")) {
                            intent.setClass(context, PzckActivity.class);
                        } else {
                            intent.setClass(context, CaptureActivityPzck.class);
                        }

                        BeanPzck mPzckBean = new BeanPzck();
                        mPzckBean.setYjlsh(mBean.getYjlsh());
                        mPzckBean.setYjhm(mBean.getYjhm());
                        mPzckBean.setWlgsid(mBean.getWlgsid());
                        mPzckBean.setWlgsmc(mBean.getWlgsmc());
                        mPzckBean.setHjh(mBean.getYjhh());
                        mPzckBean.setSjrdh(mBean.getSjrdh());
                        mPzckBean.setState(1);
                        mPzckBean.setType(1);
                        mPzckBean.setGetPiuture(true);
                        mPzckBean.setTitle("补拍照片");
                        intent.putExtra("bean", mPzckBean);
                        startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Request 1 comes from the pickup screen and request 3 from the OCR phone capture. Other codes
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // After pickup the parcel is always reloaded whatever the result code, but only
            // RESULT_OK records a change and a pickup.
            listMenu.clear();
            showFlag = 1;
            showWaitingDialog("请稍等...");

            if (resultCode == RESULT_OK) {
                hasResult = true;
                isQj = true;
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK && xgDialog != null
                && !TextUtils.isEmpty(data.getStringExtra("result"))) {// OCR识别的电话，多个号码时让用户选择
            // Recognised numbers are separated by newlines. For example, "a\nb" splits into two
            // entries and opens a picker, while a single entry is written to the dialog directly.
            // The guard above requires xgDialog to still exist and the result to be non-empty.
            String[] phones = data.getStringExtra("result").split("\n");
            if (phones.length > 1) {
                PhoneSelectDialog psd = new PhoneSelectDialog(context);
                psd.setListData(Arrays.asList(phones));
                psd.setPhoneClickCallback(phone -> xgDialog.setSjrdh(phone));
                psd.show();
            } else {
                xgDialog.setSjrdh(phones[0]);
            }
        }
    }

    /**
     * 显示通用等待对话框
     *
     * @param type               1显示，2不显示
     * @param closeWaitingDialog 为1时返回后关闭等待对话框
     */
    public void showMyWaitingDialog(int type, int closeWaitingDialog) {
        // 获取显示标记
        if (type == 1) {
            // Type 1 shows the waiting dialog; any other type skips it. The job is queued either
            // way.
            waitingDialog.setMessage("请稍等");
            waitingDialog.show();
        }

        // The message code is always 1. closeWaitingDialog is passed through to dzjsHandler
        // unchanged.
        mySingTheardPool.execute(new MyRunnable(1, closeWaitingDialog));
    }

    /**
     * 在后台执行请求，并把结果发回界面线程
     */
    private class MyRunnable implements Runnable {
        /**
         * Message code posted to dzjsHandler on success; only 1 is used here.
         */
        private int mWhat;
        private int mCloseWaitDialog;

        public MyRunnable(int what, int closeWaitingDialog) {
            this.mWhat = what;
            this.mCloseWaitDialog = closeWaitingDialog;
        }

        /**
         * Runs doTimeMethod on a pool thread. On success it posts to dzjsHandler. Any exception,
         * such as a network or parse failure, goes to myHandler as 10001 instead, and then
         * doReturnMethod does not run for that request.
         */
        @Override
        public void run() {
            try {
                doTimeMethod();
                dzjsHandler.sendMessage(dzjsHandler.obtainMessage(mWhat, mCloseWaitDialog));
            } catch (Exception e) {
                myHandler.sendMessage(myHandler.obtainMessage(10001, e));
            }

        }
    }

    /**
     * Returns true for every key, so no default key handling runs. Back goes through exit so that
     * the result is set.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            exit();
        }

        return true;
    }

    /**
     * 退出
     */
    private void exit() {
        // The intent carrying isQj is sent only with RESULT_OK; the cancelled result carries no
        // data.
        Intent intent = new Intent();
        intent.putExtra("isQj", isQj);
        if (hasResult) {
            //设置界面有返回值
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
    }

    /**
     * 显示软键盘
     *
     * @param v 目标视图
     */
    public void showKeyboard(View v) {
        // toggleSoftInput flips the keyboard state, so calling it while the keyboard is showing
        // hides it instead.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
