/*
 * Builds a modal dialog for correcting a parcel's recipient name, recipient phone and logistics
 * company, and returns the result to the caller through optional callback interfaces. The
 * constructor inflates the layout and wires the dialog buttons. initWlgsWindow builds a separate
 * popup list of companies in a fixed priority order. Choosing a row there sets the shared
 * V_WLGS/V_WLJP pair, which the confirm path and the Handler both read. The Handler turns a
 * brand-check reply held in restWLgsCheck into either a popup, a toast or the confirm callback,
 * and any exception raised there or in initWlgsWindow is routed to message 10001.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps a MyAlertDialog rather than extending it, so callers drive it through show, dismiss and
 * the setters. Every callback that is invoked is null-checked first, so none has to be set.
 */
public class YjxxxgDzjsDialog {

    private Context mContext = null;
    /**
     * Four core threads. The cancel button calls shutdownNow, after which this pool accepts no new
     * tasks for the rest of the instance's life.
     */
    private ExecutorService mThreadPool = Executors.newScheduledThreadPool(4);
    private View view;
    private TextView mTextYjhm = null;//运单号码
    private EditText mEditSjrxm = null;//收件人姓名
    private EditText mEditSjrdh = null;//电话
    private MyAlertDialog mAlertDialog = null;
    private OnYjxxlrCallback mXxblCallback = null;
    private OnYjxxlrCallbackQx mXxblCallbackQx = null;
    private OnYjxxlrCallbackDismiss mXxblCallbackDismiss = null;
    private OnYjxxlrCallbackScan mXxblCallbackScan = null;
    private ImageView iv_scan;
    private ImageView iv_scan_phone;
    /**
     * mWlgsCount and mWljpCount are parallel arrays rebuilt by initWlgsWindow, so index i in each
     * matches wlgsDbList entry i and popup row i.
     */
    private String[] mWlgsCount = null;//物流公司
    private String[] mWljpCount = null;//物流简拼
    private View mParentView;
    private OCRCallBack mOcrCallback;
    private PopupWindow wlgsWindow;
    /**
     * Reply map read by the Handler: V_RESULT holds a code such as F0, F1 or F2, and V_REMARK
     * holds a list whose first element is a map with the company name and code.
     */
    private HashMap<String, Object> restWLgsCheck;
    private List<WlgsDb> wlgsDbList;
    /**
     * V_WLGS and V_WLJP hold the selected company name and its code. They start empty, are set by
     * a popup click or by setWlgsmc, are sent to the confirm callback, and are compared with
     * "其他"/"OTHER" in the Handler.
     */
    private String V_WLGS = "";
    private String V_WLJP = "";
    private TextView tv_wlgs;
    private LinearLayout layout_wlgs;
    private RelativeLayout layout_popPosition;
    private OnSelectWlgsCallback mOnSelectWlgsCallback;
    /**
     * Unordered copy of the list given to initWlgsWindow; selectWlgs reorders it into wlgsDbList.
     */
    private List<WlgsDb> list_temp;

    /**
     * Priority order for the popup: companies whose name equals an entry here are listed first in
     * this order, and all other companies follow after them.
     */
    private String[] strWlsg = new String[]{"全部", "中国邮政", "EMS", "顺丰速运", "京东物流", "中通快递",
            "申通快递", "圆通速递", "韵达快递", "极兔速递", "菜鸟物流", "丹鸟", "唯品会", "宅急送",
            "德邦物流", "德邦快递", "苏宁快递", "天天快递", "如风达配送", "EMS经济快递", "广东EMS",
            "联邦快递", "华强物流", "全峰快递", "百世快运", "东方汇", "佳吉快递", "首业", "飞远配送",
            "中铁快运", "国通快递"};

    public YjxxxgDzjsDialog(Context context, View parentView) {
        this.mContext = context;
        this.mParentView = parentView;
        initView();
    }

    private void initView() {
        // Inflated with no parent because the view is attached to the dialog through setView
        // below.
        view = View.inflate(mContext, R.layout.dialog_yjxxxg_dzjs, null);
        mEditSjrxm = (EditText) view.findViewById(R.id.et_name_yjxxxg_dialog_dzjs);
        mEditSjrdh = (EditText) view.findViewById(R.id.et_phone_yjxxxg_dialog_dzjs);
        mTextYjhm = (TextView) view.findViewById(R.id.tv_yjhm_yjxxxg_dialog_dzjs);
        wlgsDbList = new ArrayList<WlgsDb>();
        list_temp = new ArrayList<>();
        tv_wlgs = (TextView) view.findViewById(R.id.tv_wlgs_yjxxxg_dialog_dzjs);
        layout_wlgs = (LinearLayout) view.findViewById(R.id.ll_wlgs_yjxxxg_dialog_dzjs);
        layout_popPosition = (RelativeLayout) view.findViewById(R.id.rl_pop_position_dsjs_yjxxbl);
        mEditSjrdh.requestFocus();
        // The confirm action sits in the negative-button slot and cancel sits in the positive
        // slot; which label the user sees comes from the string resources passed here.
        mAlertDialog = new MyAlertDialog(mContext).setTitle(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_title))
                .setView(view)
                .setNegativeButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_queren), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // Checks run in order: both fields must be non-blank, then the trimmed
                        // phone must be exactly 11 characters. For example, "13800138000" passes
                        // and "1380013800" is rejected. Only the count is tested, and this handler
                        // itself never calls dismiss.
                        if (!checkEditText()) {
                            new MessageDialog(mContext).ShowErrDialog(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_error));
                            return;
                        }
                        if (mEditSjrdh.getText().toString().trim().length() != 11) {
                            new MessageDialog(mContext).ShowErrDialog("手机号码输入不正确");
                            return;
                        }
                        if (mXxblCallback != null) {
                            mXxblCallback.onclick(mEditSjrxm.getText().toString().trim(),
                                    mEditSjrdh.getText().toString().trim(), V_WLGS);
                        }
                    }
                }).setPositiveButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_quxiao), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // Cancel notifies the caller first, then stops the pool, then closes the
                        // dialog directly. Because it bypasses dismiss(), mXxblCallbackDismiss is
                        // not called on this path.
                        if (mXxblCallbackQx != null) {
                            mXxblCallbackQx.onclick();
                        }
                        mThreadPool.shutdownNow();
                        dialog.dismiss();
                    }
                }).create();
        mAlertDialog.setCancel(false);
        iv_scan_phone = (ImageView) view.findViewById(R.id.iv_phone_ocr_yjxxxg_dialog_dzjs);
        // The icon only forwards the tap to mOcrCallback and stays hidden until showScan is
        // called. A recognized number can be written back with setPhone or setSjrdh.
        iv_scan_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mOcrCallback != null) {
                    mOcrCallback.onClick();
                }
            }
        });
    }

    /**
     * Can be called repeatedly: each call resets both lists, rebuilds the arrays and creates a new
     * PopupWindow. A null list_ or a company with a null name throws inside the try block and ends
     * up as message 10001.
     */
    public void initWlgsWindow(List<WlgsDb> list_) {
        try {
            list_temp.clear();
            wlgsDbList.clear();
            // Copies element references into list_temp, so clearing list_temp later leaves the
            // caller's list untouched.
            for (int i = 0; i < list_.size(); i++) {
                list_temp.add(list_.get(i));
            }
            selectWlgs();
            // Sized only after selectWlgs has run, so the array length equals wlgsDbList's size.
            // For example, the two-entry list built by the Handler gives a two-row popup.
            mWlgsCount = new String[wlgsDbList.size()];
            mWljpCount = new String[wlgsDbList.size()];
            for (int i = 0; i < wlgsDbList.size(); i++) {
                mWlgsCount[i] = wlgsDbList.get(i).getWlgsmc();
                mWljpCount[i] = wlgsDbList.get(i).getWlgsjc();
            }
            wlgsWindow = new PopupWindow();
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_wlgs_pop, null);
            ListView lv = (ListView) view.findViewById(R.id.lv_layout_wlgs_pop);
            ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, R.layout.listitem_wlgs_dsjs_yjxxlrdialog, R.id.tv_listitem_wlgs_dsjs_yjxxlrdialog, mWlgsCount);
            lv.setAdapter(arrayAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position indexes wlgsDbList directly, which works because the
                    // adapter was built from mWlgsCount in the same order.
                    V_WLGS = wlgsDbList.get(position).getWlgsmc();
                    V_WLJP = wlgsDbList.get(position).getWlgsjc();
                    tv_wlgs.setText(V_WLGS);
                    wlgsWindow.dismiss();
                }
            });
            wlgsWindow.setContentView(view);
            // Width is one third of the screen and height is half. On a 1080x1920 screen the popup
            // is 360x960 pixels.
            wlgsWindow.setWidth(JKUtil.getScreenPix(mContext).widthPixels / 3);
            wlgsWindow.setHeight(JKUtil.getScreenPix(mContext).heightPixels / 2);
            wlgsWindow.setTouchable(true);
            wlgsWindow.setOutsideTouchable(true);
            // Returning false lets every touch continue to the popup's normal handling, so list
            // clicks still reach the item listener.
            wlgsWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                    //监听popwindow的点击事件
                    return false;
                }
            });
            wlgsWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Tapping the company row does not open the popup. It reports the current name and
            // code to the caller, which decides whether to call showWlgsMenu.
            layout_wlgs.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (mOnSelectWlgsCallback != null) {
                        mOnSelectWlgsCallback.onClick(V_WLGS, V_WLJP);
                    }
                }
            });
        } catch (Exception ex) {
            myHandler.sendMessage(myHandler.obtainMessage(10001, ex));
        }
    }

    /**
     * 设置是否可以点击选择物流公司
     * true  可以点击
     * false 不可以点击
     *
     * @param cando
     */
    public void setCanSelectWlgs(boolean cando) {
        // Handler message 1 sets this back to true after it has processed a reply.
        layout_wlgs.setEnabled(cando);
    }

    public boolean isShow() {
        return mAlertDialog.isShowing();
    }

    /**
     * Closes any popup that is already open so repeated calls don't stack, and shows the popup
     * only while the dialog itself is visible. The x offset equals the full screen width, for
     * example 1080 on a 1080-wide screen.
     */
    public void showWlgsMenu() {
        if (wlgsWindow != null) {
            wlgsWindow.dismiss();
        }
        if (mAlertDialog.isShowing()) {
            wlgsWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, JKUtil.getScreenPix(mContext).widthPixels, 0);
        }
    }

    public void setOcrCallBack(OCRCallBack callBack) {
        this.mOcrCallback = callBack;
    }

    public void showScan() {
        iv_scan_phone.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the text as given. setSjrdh instead strips "$" characters and moves the cursor.
     */
    public void setPhone(String sjrdhTemp) {
        mEditSjrdh.setText(sjrdhTemp);
    }

    /**
     * Calls the dismiss callback before closing; the cancel button does not go through this
     * method.
     */
    public void dismiss() {
        if (mXxblCallbackDismiss != null) {
            mXxblCallbackDismiss.onclick();
        }
        mAlertDialog.dismiss();
    }

    /**
     * Whitespace-only input counts as empty because each value is trimmed before the length test.
     */
    private boolean checkEditText() {
        if (mEditSjrxm.getText().toString().trim().length() == 0
                || mEditSjrdh.getText().toString().trim().length() == 0) {
            return false;
        }
        return true;
    }

    public void setSjrxm(String sjrxm) {
        mEditSjrxm.setText(sjrxm);
        // A blank name becomes "-", which has length 1 and so passes checkEditText. The cursor is
        // then placed at the end of the text.
        if (mEditSjrxm.getText().toString().trim().length() == 0) {
            mEditSjrxm.setText("-");
        }
        mEditSjrxm.setSelection(mEditSjrxm.getText().toString().length());
    }

    public void setSjrdh(String sjrdh) {
        // sjrdh must not be null. Every "$" is removed, so "138$0013$8000" becomes "13800138000",
        // and then the field takes focus with the cursor at the end.
        if (sjrdh.contains("$")) {
            mEditSjrdh.setText(sjrdh.replace("$", ""));
        } else {
            mEditSjrdh.setText(sjrdh);
        }
        mEditSjrdh.setFocusable(true);
        mEditSjrdh.requestFocus();
        mEditSjrdh.setSelection(mEditSjrdh.getText().toString().length());
    }

    public void setYjhm(String yjhm) {
        mTextYjhm.setText(yjhm);
    }

    public void setWlgsmc(String wlgsmc) {
        // Starts from the fallback pair 其他/OTHER. A name that matches an entry in
        // WlgsDb.selectAllWlgs replaces both values; if several entries match, the last one wins.
        V_WLGS = "其他";//物流公司中文
        V_WLJP = "OTHER";//物流公司简拼
        if (!TextUtils.isEmpty(wlgsmc)) {
            for (int i = 0; i < WlgsDb.selectAllWlgs().size(); i++) {
                if (wlgsmc.equals(WlgsDb.selectAllWlgs().get(i).getWlgsmc())) {//物流公司
                    V_WLGS = wlgsmc;//物流公司中文
                    V_WLJP = WlgsDb.selectAllWlgs().get(i).getWlgsjc();//物流公司简拼
                    // tv_wlgs is updated only on a match, so with no match it keeps its previous
                    // text while V_WLGS becomes 其他.
                    tv_wlgs.setText(V_WLGS);
                }
            }
        }
        // The title is changed on every call, whether or not a match was found.
        mAlertDialog.setTitle("修改信息");
    }

    //物流公司筛选
    private void selectWlgs() {
        // Two passes. The first adds companies in strWlsg order and the second appends the
        // unlisted ones in input order. For example, [丹鸟, X, 顺丰速运] becomes [顺丰速运, 丹鸟, X].
        // Duplicates in the input are kept.
        wlgsDbList.clear();
        for (int i = 0; i < strWlsg.length; i++) {
            for (int j = 0; j < list_temp.size(); j++) {
                if (list_temp.get(j).getWlgsmc().equals(strWlsg[i])) {
                    wlgsDbList.add(list_temp.get(j));
                }
            }
        }
        for (int i = 0; i < list_temp.size(); i++) {
            // flag counts how many priority names equal this company's name; zero means it was not
            // placed by the first pass.
            int flag = 0;
            for (int j = 0; j < strWlsg.length; j++) {
                if (list_temp.get(i).getWlgsmc().equals(strWlsg[j])) {
                    ++flag;
                }
            }
            if (flag == 0) {
                wlgsDbList.add(list_temp.get(i));
            }
        }
    }

    public void show() {
        mAlertDialog.show();
    }

    public void setCallbackDismiss(OnYjxxlrCallbackDismiss xxblCallbackDismiss) {
        this.mXxblCallbackDismiss = xxblCallbackDismiss;
    }

    public void setCallback(OnYjxxlrCallback xxblCallback) {
        this.mXxblCallback = xxblCallback;
    }

    public void setCallbackQx(OnYjxxlrCallbackQx xxblCallbackQx) {
        this.mXxblCallbackQx = xxblCallbackQx;
    }

    public void setCallbackScan(OnYjxxlrCallbackScan xxblCallbackScan) {
        this.mXxblCallbackScan = xxblCallbackScan;
    }

    public void setOnSelectWlgsCallback(OnSelectWlgsCallback mOnSelectWlgsCallback) {
        this.mOnSelectWlgsCallback = mOnSelectWlgsCallback;
    }

    public interface OnSelectWlgsCallback {
        void onClick(String wlgsmc, String wlgsjp);
    }

    public interface OCRCallBack {
        void onClick();
    }

    public interface OnYjxxlrCallbackQx {
        void onclick();
    }

    public interface OnYjxxlrCallbackDismiss {
        void onclick();
    }

    public interface OnYjxxlrCallback {
        void onclick(String name, String phone, String wlgs);
    }

    public interface OnYjxxlrCallbackScan {
        void onclick(String name, String phone, String wlgs);
    }

    /**
     * Created in a field initializer, so it runs on the looper of the thread that constructs the
     * dialog. Both result cases read restWLgsCheck; a null map or an empty V_REMARK list throws
     * and is reposted as 10001.
     */
    private Handler myHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Decides which companies to offer after a brand check. Whenever the current
                // choice or the reply's first entry is 其他/OTHER, the full Constant.listWlgsDb list
                // is shown. F0 otherwise only toasts that the brand is correct, and codes other
                // than F0, F1 and F2 also get the full list.
                case 1:
                    try {
                        if (restWLgsCheck.get("V_RESULT").equals("F0")) {
                            ArrayList list = (ArrayList) restWLgsCheck.get("V_REMARK");//物流公司信息  名称 简拼
                            if (V_WLGS.equals("其他") || V_WLJP.equals("OTHER")) {
                                initWlgsWindow(Constant.listWlgsDb);
                                showWlgsMenu();
                            } else if (((String) ((HashMap) list.get(0)).get("V_WLGSMC")).equals("其他") || ((String) ((HashMap) list.get(0)).get("V_WLJP")).equals("OTHER")) {
                                initWlgsWindow(Constant.listWlgsDb);
                                showWlgsMenu();
                            } else {
                                Toast.makeText(mContext, "该单号的物流品牌无误，请勿修改", Toast.LENGTH_SHORT).show();
                            }
                        } else if (restWLgsCheck.get("V_RESULT").equals("F1") || restWLgsCheck.get("V_RESULT").equals("F2")) {
                            ArrayList list = (ArrayList) restWLgsCheck.get("V_REMARK");//物流公司信息  名称 简拼
                            if (V_WLGS.equals("其他") || V_WLJP.equals("OTHER")) {
                                initWlgsWindow(Constant.listWlgsDb);
                                showWlgsMenu();
                            } else if (((String) ((HashMap) list.get(0)).get("V_WLGSMC")).equals("其他") || ((String) ((HashMap) list.get(0)).get("V_WLJP")).equals("OTHER")) {
                                initWlgsWindow(Constant.listWlgsDb);
                                showWlgsMenu();
                            } else {
                                // For F1/F2 with two concrete brands, the popup offers just two
                                // rows: the current choice first and the reply's suggestion
                                // second.
                                WlgsDb wlgsDb_keep = new WlgsDb();
                                wlgsDb_keep.setWlgsmc(V_WLGS);
                                wlgsDb_keep.setWlgsjc(V_WLJP);
                                WlgsDb wlgsDb_query = new WlgsDb();
                                wlgsDb_query.setWlgsmc((String) ((HashMap) list.get(0)).get("V_WLGSMC"));
                                wlgsDb_query.setWlgsjc((String) ((HashMap) list.get(0)).get("V_WLJP"));
                                List<WlgsDb> list_db = new ArrayList<WlgsDb>();
                                list_db.add(wlgsDb_keep);
                                list_db.add(wlgsDb_query);
                                initWlgsWindow(list_db);
                                showWlgsMenu();
                            }
                        } else {
                            initWlgsWindow(Constant.listWlgsDb);
                            showWlgsMenu();
                        }
                        // Runs after every branch that did not throw, so the company row becomes
                        // clickable again.
                        layout_wlgs.setEnabled(true);
                    } catch (Exception ex) {
                        myHandler.sendMessage(myHandler.obtainMessage(10001, ex));
                    }
                    break;
                // Result check at confirm time. For F2 the user gets a toast and the popup is
                // rebuilt with the current and suggested brands, but showWlgsMenu is not called.
                // Any other code passes the form to mXxblCallback exactly as the confirm button
                // does.
                case 2:
                    try {
                        if (restWLgsCheck.get("V_RESULT").equals("F2")) {//物流品牌错误
                            Toast.makeText(mContext, "物流品牌错误，请修改", Toast.LENGTH_SHORT).show();
                            ArrayList list = (ArrayList) restWLgsCheck.get("V_REMARK");//物流公司信息  名称 简拼
                            WlgsDb wlgsDb_keep = new WlgsDb();
                            wlgsDb_keep.setWlgsmc(V_WLGS);
                            wlgsDb_keep.setWlgsjc(V_WLJP);
                            WlgsDb wlgsDb_query = new WlgsDb();
                            wlgsDb_query.setWlgsmc((String) ((HashMap) list.get(0)).get("V_WLGSMC"));
                            // This branch reads the key V_WLGSJP, whereas message 1 reads V_WLJP
                            // for the same field.
                            wlgsDb_query.setWlgsjc((String) ((HashMap) list.get(0)).get("V_WLGSJP"));
                            List<WlgsDb> list_db = new ArrayList<WlgsDb>();
                            list_db.add(wlgsDb_keep);
                            list_db.add(wlgsDb_query);
                            initWlgsWindow(list_db);
                        } else {
                            if (mXxblCallback != null) {
                                mXxblCallback.onclick(mEditSjrxm.getText().toString().trim(),
                                        mEditSjrdh.getText().toString().trim(), V_WLGS);
                            }
                        }
                    } catch (Exception ex) {
                        myHandler.sendMessage(myHandler.obtainMessage(10001, ex));
                    }
                    break;
                case 10001:
                    // msg.obj is cast to Exception; message 10001 is always sent with the
                    // exception attached.
                    new UpdateException((Exception) msg.obj);
                    Toast.makeText(mContext, "获取数据异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
