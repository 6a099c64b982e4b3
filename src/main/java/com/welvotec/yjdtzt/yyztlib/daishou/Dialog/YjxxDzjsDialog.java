/*
 * Wraps a MyAlertDialog around an inflated form that shows a parcel number, the recipient's name
 * and phone, and a chosen logistics company, and hands the confirmed values to an
 * OnYjxxlrCallback. The phone is edited either as one plain field or as a fixed first three and
 * last four digits around an editable middle four, and phoneType picks which view is live and
 * which value is sent. Company choices come from a WlgsDb list reordered by selectWlgs and shown
 * in a PopupWindow that initWlgsWindow must build before showWlgsMenu can display it. The
 * selection lives in V_WLGS and V_WLJP, which setWlgsjp, the popup rows and the handler's messages
 * all overwrite. Construct it on a thread with a Looper, since the no-argument Handler field binds
 * to the constructing thread.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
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

/*
 * 智能终端待收确认框
 */
public class YjxxDzjsDialog {

    private Context mContext = null;
    //待收益件号码
    private TextView mTextYjhm = null;
    //收件人姓名
    private EditText mEditSjrxm = null;
    //收件人电话
    private EditText mEditSjrdh = null;
    //弹出提示框
    private MyAlertDialog mAlertDialog = null;
    //确认回调
    private OnYjxxlrCallback mXxblCallback = null;
    //取消回调
    private OnYjxxlrCallbackQx mXxblCallbackQx = null;
    //拨打电话图标
    private ImageView iv_call;

    /**
     * Container of the three-part phone views, shown when phoneType is 0 and hidden when it is 1.
     */
    private RelativeLayout layout_phone;
    private EditText et_phone2;
    private ImageView iv_changePhoneType;
    //为0时为三段式电话号码，为1时为普通电话号码
    private int phoneType = 0;
    //选择物流公司控件
    private LinearLayout layout_wlgs;
    private RelativeLayout layout_popPosition;
    private ImageView iv_wlgs;
    private TextView tv_wlgs;
    private PopupWindow wlgsWindow;
    private View view;

    /**
     * Fixed first three and last four digits of the three-part phone; setSjrdh fills them, and
     * every phone assembly concatenates them around et_phone2.
     */
    private TextView tv_phone1;
    private TextView tv_phone3;

    /**
     * Current company abbreviation and name; both start empty and are passed as they stand to the
     * confirm callback, so it can receive "" if no company was ever set.
     */
    private String V_WLJP = "";
    private String V_WLGS = "";

    /**
     * Staging list that selectWlgs reads; it is cleared and refilled before each reordering.
     */
    private List<WlgsDb> list_temp = null;
    /**
     * Reordered company list; selectWlgs only appends to it, so callers clear it first, and popup
     * row positions index into it.
     */
    private List<WlgsDb> wlgsDbList;

    /**
     * Company names at the same indexes as wlgsDbList; the popup adapter displays this array, so a
     * clicked position maps straight back to wlgsDbList.
     */
    private String[] mWlgsCount = null;

    private String[] mWljpCount = null;

    /**
     * isScan is stored before initView runs because initView reads it to show or hide the scan
     * icon.
     */
    public YjxxDzjsDialog(Context context, boolean isScan) {
        mContext = context;
        this.isScan = isScan;
        initView();
    }

    public void setOnPhoneInputCallback(OnPhoneInputCallback onPhoneInputCallback) {
        mOnPhoneInputCallback = onPhoneInputCallback;
    }

    private OnPhoneInputCallback mOnPhoneInputCallback;

    private boolean isScan;
    private OnScanPhoneCallback onScanPhoneCallback;

    /**
     * Dial row, hidden at start and by both phone watchers whenever the number is incomplete;
     * showOrCloseNewuser is the only code here that makes it visible.
     */
    private LinearLayout layout_newuser;

    /**
     * Inflates the form, wires the phone fields and buttons, builds the ordered company arrays
     * from Constant.listWlgsDb and creates the dialog; it does not build the company popup, which
     * waits for initWlgsWindow.
     */
    private void initView() {
        view = View.inflate(mContext, R.layout.dialog_scan_yjxx_dzjs, null);
        layout_newuser = view.findViewById(R.id.ll_dialog_dsjs_newuser);
        layout_newuser.setVisibility(View.GONE);
        iv_call = view.findViewById(R.id.iv_dialog_dsjs_call);
        layout_newuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the number from whichever phone mode is live; ACTION_DIAL only prefills
                // the dialer and places no call. In three-part mode with "138", "1234" and "5678"
                // the URI is tel:13812345678.
                StringBuilder sb = new StringBuilder();
                if (phoneType == 1)
                    sb.append(mEditSjrdh.getText().toString().trim());
                else if (phoneType == 0)
                    sb.append(tv_phone1.getText().toString() + et_phone2.getText().toString().trim() + tv_phone3.getText().toString());
                //跳转电话拨打页面
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sb.toString()));
                mContext.startActivity(intent);

            }
        });
        //设置收件人姓名
        mEditSjrxm = (EditText) view.findViewById(R.id.et_name_scan_dzjs);
        //设置收件人电话
        mEditSjrdh = (EditText) view.findViewById(R.id.et_phone_scan_dzjs);
        //邮件号码
        mTextYjhm = (TextView) view.findViewById(R.id.tv_code_scan_dzjs);
        iv_scan = (ImageView) view.findViewById(R.id.iv_scan_phone_dialog_scan_yjxx_dzjs);
        if (isScan) {
            iv_scan.setVisibility(View.VISIBLE);
        } else {
            iv_scan.setVisibility(View.GONE);
        }

        // Copies the entries of the shared list into this instance's own list, so selectWlgs does
        // not work on Constant.listWlgsDb itself.
        list_temp = new ArrayList<WlgsDb>();
        wlgsDbList = new ArrayList<>();
        for (int j = 0; j < Constant.listWlgsDb.size(); j++) {
            list_temp.add(Constant.listWlgsDb.get(j));
        }

        selectWlgs();


        // Fills the name and abbreviation arrays with one slot per company, in wlgsDbList order.
        if (wlgsDbList != null) {
            mWlgsCount = new String[wlgsDbList.size()];
            mWljpCount = new String[wlgsDbList.size()];
            for (int i = 0; i < wlgsDbList.size(); i++) {
                mWlgsCount[i] = wlgsDbList.get(i).getWlgsmc();
                mWljpCount[i] = wlgsDbList.get(i).getWlgsjc();
            }

        }
        tv_phone1 = view.findViewById(R.id.tv_phonebegin_scan_dsjs);
        tv_phone3 = view.findViewById(R.id.tv_phoneend_scan_dsjs);


        et_phone2 = view.findViewById(R.id.et_phonemiddle_scan_dsjs);
        // Three-part mode watcher: once the middle part has four or more characters the full
        // number is reported through OnPhoneInputCallback; shorter input hides the dial row. With
        // "12" typed nothing is reported and the row is hidden.
        et_phone2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strphone = s.toString();
                int len = strphone.length();
                if (len >= 4) {
                    if (mOnPhoneInputCallback != null)
                        mOnPhoneInputCallback.onHandler(tv_phone1.getText().toString() + strphone + tv_phone3.getText().toString());
                } else {
                    layout_newuser.setVisibility(View.GONE);
                }
            }
        });
        layout_phone = view.findViewById(R.id.ll_phone_scan_dsjs);
        //更换电话编辑框类型
        iv_changePhoneType = view.findViewById(R.id.iv_delete_phone_scan_dsjs);
        iv_changePhoneType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the two phone modes; only visibility and focus change, so the
                // hidden field keeps its text. Switching to plain mode also makes the plain field
                // numeric and focused.
                if (phoneType == 0) {
                    phoneType = 1;
                    mEditSjrdh.setVisibility(View.VISIBLE);
                    mEditSjrdh.setFocusable(true);
                    mEditSjrdh.requestFocus();
                    mEditSjrdh.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                    layout_phone.setVisibility(View.GONE);

                } else {
                    phoneType = 0;
                    mEditSjrdh.setVisibility(View.GONE);
                    layout_phone.setVisibility(View.VISIBLE);
                }
            }
        });

        //物流公司
        layout_wlgs = view.findViewById(R.id.ll_wlgs_scan_dzjs);
        iv_wlgs = view.findViewById(R.id.iv_wlgs_scan_dzjs);
        tv_wlgs = view.findViewById(R.id.tv_wlgs_scan_dzjs);


        //焦点
        mEditSjrdh.requestFocus();
        //大弹窗输入
        mEditSjrdh.addTextChangedListener(new TextWatcher() {
            //输入后手机栏
            @Override
            public void afterTextChanged(Editable s) {
                // Plain mode reports the number only at exactly 11 characters; any other length,
                // including 12, hides the dial row.
                String strphone = s.toString();
                int len = strphone.length();
                if (len == 11) {
                    if (mOnPhoneInputCallback != null)
                        mOnPhoneInputCallback.onHandler(strphone);
                } else {
                    layout_newuser.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        //创建提示框
        mAlertDialog = new MyAlertDialog(mContext)
                .setTitle(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_title))
                .setView(view)
                .setNegativeButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_queren), new MyAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(AlertDialog alertDialog) {
                        // The negative slot carries the confirm action. Checks run in order: name
                        // and plain phone field both non-empty, then the plain field exactly 11
                        // characters untrimmed and, in three-part mode, a trimmed middle of
                        // exactly four. Both checks read mEditSjrdh even in three-part mode, so
                        // that mode passes only when the hidden field holds an 11-character value,
                        // as setSjrdh leaves it.
                        if (!checkEditText()) {
                            MessageDialog messageDialog = new MessageDialog(mContext);
                            messageDialog.ShowErrDialog(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_error));

                        } else if (mEditSjrdh.getText().toString().length() != 11
                                || (phoneType == 0 && et_phone2.getText().toString().trim().length() != 4)) {
                            new MessageDialog(mContext).ShowErrDialog("手机号码输入不正确");
                        } else if (mXxblCallback != null) {
                            // The phone sent depends on the mode: the concatenated three parts, or
                            // the trimmed plain field. With no confirm callback set, valid input
                            // does nothing.
                            if (phoneType == 0) {
                                mXxblCallback.onclick(mEditSjrxm.getText().toString().trim(), tv_phone1.getText().toString() + et_phone2.getText().toString().trim() + tv_phone3.getText().toString(), V_WLGS, V_WLJP);
                            } else {
                                mXxblCallback.onclick(mEditSjrxm.getText().toString().trim(), mEditSjrdh.getText().toString().trim(), V_WLGS, V_WLJP);
                            }
                        }
                    }
                })
                .setPositiveButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_quxiao), new MyAlertDialog.OnButtonClickListener() {
                    //取消取件
                    @Override
                    public void onClick(AlertDialog alertDialog) {
                        // Cancel notifies the cancel callback if one is set, shuts the thread pool
                        // down and closes the dialog.
                        if (mXxblCallbackQx != null) {
                            mXxblCallbackQx.onclick();
                        }
                        mThreadPool.shutdownNow();
                        alertDialog.dismiss();
                    }
                })
                .create();

        // The scan icon passes the plain field's current text to the scan callback, whatever
        // phoneType is.
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScanPhoneCallback != null) {
                    onScanPhoneCallback.onclick(mEditSjrdh.getText().toString());
                }
            }
        });
        mAlertDialog.setCancel(false);


    }


    public interface OnYjxxlrCallback {
        void onclick(String sjrxm, String sjrdh, String wlgs, String wlgsjp);

    }

    public interface OnYjxxlrCallbackQx {
        void onclick();

    }

    /**
     * Replaces the company list with list_wlgs, reorders it and builds a fresh popup whose rows
     * are company names; tapping a row stores that company's name and abbreviation, updates the
     * label and icon, and closes the popup. Any exception, such as one from a null list, is posted
     * to the handler as message 10001 instead of propagating.
     */
    public void initWlgsWindow(final List<WlgsDb> list_wlgs) {
        try {
            // Clearing first means a repeated call does not append a second copy of the companies.
            list_temp.clear();
            wlgsDbList.clear();
            for (int j = 0; j < list_wlgs.size(); j++) {
                list_temp.add(list_wlgs.get(j));
            }
            selectWlgs();
            if (wlgsDbList != null) {
                mWlgsCount = new String[wlgsDbList.size()];
                mWljpCount = new String[wlgsDbList.size()];
                for (int i = 0; i < wlgsDbList.size(); i++) {
                    mWlgsCount[i] = wlgsDbList.get(i).getWlgsmc();
                    mWljpCount[i] = wlgsDbList.get(i).getWlgsjc();
                }
            }
            wlgsWindow = new PopupWindow();
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_wlgs_pop, null);

            ListView lv = (ListView) view.findViewById(R.id.lv_layout_wlgs_pop);
            ArrayAdapter adapter = new ArrayAdapter<String>(mContext, R.layout.listitem_wlgs_dsjs_yjxxlrdialog, R.id.tv_listitem_wlgs_dsjs_yjxxlrdialog, mWlgsCount);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes wlgsDbList directly because the adapter's mWlgsCount was
                    // filled from it in the same order.
                    V_WLGS = wlgsDbList.get(position).getWlgsmc();

                    V_WLJP = wlgsDbList.get(position).getWlgsjc();
                    tv_wlgs.setText(V_WLGS);
                    iv_wlgs.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsmc(V_WLGS)));
                    wlgsWindow.dismiss();
                }
            });

            wlgsWindow.setContentView(view);
            // The popup is a third of the screen wide and half the screen tall.
            wlgsWindow.setWidth(JKUtil.getScreenPix(mContext).widthPixels / 3);
            wlgsWindow.setHeight(JKUtil.getScreenPix(mContext).heightPixels / 2);
            wlgsWindow.setTouchable(true);
            wlgsWindow.setOutsideTouchable(true);
            wlgsWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // The transparent background together with setOutsideTouchable lets a touch outside
            // the popup close it; the interceptor returns false, so touches go through normally.
            wlgsWindow.setBackgroundDrawable(new ColorDrawable(0));

            // Tapping the company row does not open the popup itself; it hands the current
            // selection to OnSelectWlgsCallback, and it does so only after this method has run
            // once.
            layout_wlgs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSelectWlgsCallback != null) {
                        mOnSelectWlgsCallback.onClick(V_WLGS, V_WLJP);
                    }
                }
            });
        } catch (Exception e) {
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }
    }

    /**
     * Enables or disables the company row; message 1 in the handler enables it again.
     */
    public void setCanSelectWlgs(boolean b) {
        layout_wlgs.setEnabled(b);
    }

    /**
     * Reply map read by the handler: "V_RESULT" holds a code such as F0, F1 or F2, and "V_REMARK"
     * a list whose first map carries a company name and abbreviation.
     */
    private HashMap<String, Object> restWLgsCheck;

    /**
     * Closes any open company popup and reopens it only while the dialog is showing, with
     * bottom-left gravity and an x offset of the full screen width. wlgsWindow must already have
     * been built by initWlgsWindow.
     */
    public void showWlgsMenu() {
        if (wlgsWindow != null) {
            wlgsWindow.dismiss();  // 关闭
        }
        if (mAlertDialog.isShowing())
            wlgsWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, JKUtil.getScreenPix(mContext).widthPixels, 0);
    }

    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // Message 1, result F0: the returned company is confirmed, so the full
                        // list opens only if either the current or the returned company is "其他" or
                        // "OTHER"; otherwise a toast says not to change it.
                        if (restWLgsCheck.get("V_RESULT").equals("F0")) {
                            ArrayList<HashMap<String, String>> checkerror = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
                            if (V_WLGS.equals("其他") || V_WLJP.equals("OTHER") || checkerror.get(0).get("V_WLGSMC").equals("其他") || checkerror.get(0).get("V_WLJP").equals("OTHER")) {
                                initWlgsWindow(Constant.listWlgsDb);
                                showWlgsMenu();
                            } else {
                                Toast.makeText(mContext, "该单号的物流品牌无误，请勿修改", Toast.LENGTH_SHORT).show();
                            }

                        } else if (restWLgsCheck.get("V_RESULT").equals("F1")||restWLgsCheck.get("V_RESULT").equals("F2")) {
                            // Result F1 or F2: with an "other" company on either side the full
                            // list is rebuilt; otherwise the popup offers just two rows, the
                            // current company and the returned one.
                            ArrayList<HashMap<String, String>> checkerror = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
                            if (V_WLGS.equals("其他") || V_WLJP.equals("OTHER") || checkerror.get(0).get("V_WLGSMC").equals("其他") || checkerror.get(0).get("V_WLJP").equals("OTHER")) {
                                initWlgsWindow(Constant.listWlgsDb);
                            } else {
                                WlgsDb wlgsDb1 = new WlgsDb();
                                wlgsDb1.setWlgsmc(V_WLGS);
                                wlgsDb1.setWlgsjc(V_WLJP);
                                WlgsDb wlgsDb2 = new WlgsDb();
                                wlgsDb2.setWlgsmc(checkerror.get(0).get("V_WLGSMC"));
                                wlgsDb2.setWlgsjc(checkerror.get(0).get("V_WLJP"));
                                List<WlgsDb> listwlgs = new ArrayList<>();
                                listwlgs.add(wlgsDb1);
                                listwlgs.add(wlgsDb2);
                                initWlgsWindow(listwlgs);
                                showWlgsMenu();
                            }
                            // This runs after both inner branches, so the popup opens either way;
                            // in the two-row case it is dismissed and reopened.
                            showWlgsMenu();
                        } else {
                            // Any other result code offers the full company list.
                            initWlgsWindow(Constant.listWlgsDb);
                            showWlgsMenu();
                        }
                        // Reached only if nothing above threw, so an exception leaves the row in
                        // whatever enabled state it had.
                        layout_wlgs.setEnabled(true);
                    } catch (Exception e) {
                        myHandler.sendMessage(myHandler.obtainMessage(10001,
                                e));
                    }

                    break;
                case 2:
                    try {
                        // Message 2 gates confirmation: F2 means the chosen brand is wrong, so a
                        // toast asks for a change and the two-row popup opens; any other result
                        // sends the form to the confirm callback without the confirm button's
                        // field checks.
                        if (restWLgsCheck.get("V_RESULT").equals("F2")) {
                            Toast.makeText(mContext, "物流品牌错误，请修改", Toast.LENGTH_SHORT).show();
                            ArrayList<HashMap<String, String>> checkerror = (ArrayList<HashMap<String, String>>) restWLgsCheck.get("V_REMARK");
                            WlgsDb wlgsDb1 = new WlgsDb();
                            wlgsDb1.setWlgsmc(V_WLGS);
                            wlgsDb1.setWlgsjc(V_WLJP);
                            WlgsDb wlgsDb2 = new WlgsDb();
                            wlgsDb2.setWlgsmc(checkerror.get(0).get("V_WLGSMC"));
                            wlgsDb2.setWlgsjc(checkerror.get(0).get("V_WLGSJP"));
                            List<WlgsDb> listwlgs = new ArrayList<>();
                            listwlgs.add(wlgsDb1);
                            listwlgs.add(wlgsDb2);
                            initWlgsWindow(listwlgs);
                            showWlgsMenu();
                        } else {
                            // The phone is assembled per mode, exactly as the confirm button does
                            // it.
                            if (phoneType == 0) {
                                mXxblCallback.onclick(mEditSjrxm.getText().toString().trim(), tv_phone1.getText().toString() + et_phone2.getText().toString().trim() + tv_phone3.getText().toString(), V_WLGS, V_WLJP);
                            } else
                                mXxblCallback.onclick(mEditSjrxm.getText().toString().trim(), mEditSjrdh.getText().toString().trim(), V_WLGS, V_WLJP);
                        }

                    } catch (Exception e) {
                        myHandler.sendMessage(myHandler.obtainMessage(10001,
                                e));
                    }
                    break;
                case 10001:
                    // The exception arrives in msg.obj; it is handed to UpdateException and a
                    // toast is shown.
                    new UpdateException((Exception) msg.obj);
                    Toast.makeText(mContext, "获取数据异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Closes only the dialog; the company popup and the thread pool are left as they are.
     */
    public void dismiss() {
        mAlertDialog.dismiss();
    }

    /**
     * 设置弹出框是否需要新用户功能的显示（true为显示）
     */
    public void showOrCloseNewuser(boolean isshow) {
        if (isshow) {
            layout_newuser.setVisibility(View.VISIBLE);
        } else {
            layout_newuser.setVisibility(View.GONE);
        }
    }

    /**
     * 检查编辑框是否为空
     */
    private boolean checkEditText() {
        // True only when both the name and the plain phone field hold non-space text; in
        // three-part mode the plain field is hidden but still checked.
        if (mEditSjrxm.getText().toString().trim().length() == 0
                || mEditSjrdh.getText().toString().trim().length() == 0) {
            return false;
        }
        return true;
    }

    private OnSelectWlgsCallback mOnSelectWlgsCallback;

    private ExecutorService mThreadPool = Executors.newScheduledThreadPool(4);

    /**
     * 按物流公司简称或名称设置物流公司
     */
    public void setWlgsjp(String wlgsjp, String result) {
        // Defaults to "其他"/"OTHER", and an abbreviation takes precedence over a name. If wlgsjp
        // matches no company, V_WLJP becomes wlgsjp while V_WLGS stays "其他". The loop checks every
        // company, so the last match wins.
        V_WLGS = "其他";
        V_WLJP = "OTHER";
        if (!TextUtils.isEmpty(wlgsjp)) {
            V_WLJP = wlgsjp;
            for (int i = 0; i < WlgsDb.selectAllWlgs().size(); i++) {
                if (WlgsDb.selectAllWlgs().get(i).getWlgsjc().equals(wlgsjp))
                    V_WLGS = WlgsDb.selectAllWlgs().get(i).getWlgsmc();
            }
        } else if (!TextUtils.isEmpty(result)) {
            // Used only when wlgsjp is empty: result becomes the name as given, and the
            // abbreviation is looked up, staying "OTHER" if no company matches.
            V_WLGS = result;
            for (int i = 0; i < WlgsDb.selectAllWlgs().size(); i++) {
                if (WlgsDb.selectAllWlgs().get(i).getWlgsmc().equals(result))
                    V_WLJP = WlgsDb.selectAllWlgs().get(i).getWlgsjc();
            }

        }
        // The label and icon are always refreshed, and the icon is chosen from the name.
        tv_wlgs.setText(V_WLGS);
        iv_wlgs.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsmc(V_WLGS)));
    }

    public boolean isShow() {
        return mAlertDialog.isShowing();
    }

    public void setOnSelectWlgsCallback(OnSelectWlgsCallback onSelectWlgsCallback) {
        mOnSelectWlgsCallback = onSelectWlgsCallback;
    }

    public interface OnSelectWlgsCallback {
        void onClick(String wlgs, String wjlp);
    }


    public interface OnPhoneInputCallback {
        void onHandler(String phone);
    }

    /**
     * 设置收件人姓名
     */
    public void setSjrxm(String sjrxm) {
        mEditSjrxm.setText(sjrxm);
        // An empty name is replaced with "-", which lets checkEditText's name test pass; the
        // cursor then moves to the end.
        if (mEditSjrxm.getText().toString().length() == 0) {
            mEditSjrxm.setText("-");
        }
        mEditSjrxm.setSelection(mEditSjrxm.length());
    }

    /**
     * 设置收件人电话
     */
    public void setSjrdh(String sjrdh) {
        // A "$" marks a three-part number laid out as three fixed digits, four middle digits, four
        // fixed digits and a trailing character; input shorter than 11 characters throws here. For
        // "138****5678$" (length 12) the plain field gets "138****5678", the parts get "138" and
        // "5678", and the middle is blanked because it holds "*".
        if (sjrdh != null && sjrdh.contains("$")) {
            phoneType = 0;
            mEditSjrdh.setVisibility(View.GONE);
            layout_phone.setVisibility(View.VISIBLE);
            int length = sjrdh.length();
            // The hidden plain field gets everything but the last character, which is what lets
            // the confirm button's 11-length check pass in three-part mode.
            mEditSjrdh.setText(sjrdh.substring(0, length - 1));
            tv_phone1.setText(sjrdh.substring(0, 3));
            tv_phone3.setText(sjrdh.substring(7, 11));
            // Masked middle digits are cleared so they can be typed; unmasked ones are kept.
            if (sjrdh.substring(3, 7).contains("*")) {
                et_phone2.setText("");
            } else {
                et_phone2.setText(sjrdh.substring(3, 7));
            }
            et_phone2.requestFocus();
            et_phone2.setFocusable(true);
            et_phone2.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (sjrdh != null) {
            // Any other non-null number goes to the plain field in numeric mode; a null number
            // changes nothing but the cursor position.
            phoneType = 1;
            mEditSjrdh.setVisibility(View.VISIBLE);
            layout_phone.setVisibility(View.GONE);
            mEditSjrdh.setText(sjrdh);
            mEditSjrdh.requestFocus();
            mEditSjrdh.setFocusable(true);
            mEditSjrdh.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }

        mEditSjrdh.setSelection(mEditSjrdh.getText().toString().length());
    }

    /**
     * 设置待收件码
     */
    public void setYjhm(String yjhm) {

        mTextYjhm.setText(yjhm);
    }

    public void show() {
        mAlertDialog.show();
    }

    /**
     * This callback is used both by the confirm button and by message 2 of the handler.
     */
    public void setCallback(OnYjxxlrCallback callback) {
        mXxblCallback = callback;
    }

    public void setCallbackQx(OnYjxxlrCallbackQx callback) {
        mXxblCallbackQx = callback;
    }
    private ImageView iv_scan;

    public void setScanPhoneCallback(OnScanPhoneCallback onScanPhoneCallback) {
        this.onScanPhoneCallback = onScanPhoneCallback;
    }

    public interface OnScanPhoneCallback {
        void onclick(String sjrdh);
    }

    /**
     * Appends to wlgsDbList first the companies named in strWlsg, in that array's order, then
     * every remaining company in its input order. For list_temp [X, strWlsg[3], strWlsg[1]] the
     * result is [strWlsg[1], strWlsg[3], X]. A company that appears twice in list_temp appears
     * twice in the result.
     */
    private void selectWlgs() {
        for (int i = 0; i < strWlsg.length; i++) {
            for (int j = 0; j < list_temp.size(); j++) {
                if (list_temp.get(j).getWlgsmc().equals(strWlsg[i])) {
                    wlgsDbList.add(list_temp.get(j));
                }
            }
        }
        // A company is appended here only when its name matches no entry of strWlsg, so no company
        // is added by both passes.
        for (int j = 0; j < list_temp.size(); j++) {
            int i = 0;
            for (int z = 0; z < strWlsg.length; z++) {
                if (list_temp.get(j).getWlgsmc().equals(strWlsg[z])) {
                    i++;
                }
            }
            if (i == 0)
                wlgsDbList.add(list_temp.get(j));
        }
    }

    /**
     * Preferred display order for company names; names not listed here follow in input order.
     */
    private String[] strWlsg = {"全部", "中国邮政", "EMS", "顺丰速运", "京东物流", "中通快递", "申通快递", "圆通速递", "韵达快递", "极兔速递", "菜鸟物流", "丹鸟", "唯品会", "宅急送", "德邦物流", "德邦快递", "苏宁快递", "天天快递", "如风达配送", "EMS经济快递", "广东EMS", "联邦快递", "华强物流", "全峰快递", "百世快运", "东方汇", "佳吉快递", "首业", "飞远配送", "中铁快运", "国通快递"};
}
