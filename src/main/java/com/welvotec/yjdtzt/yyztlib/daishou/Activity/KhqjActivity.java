/*
 * A customer pickup screen. The operator types or scans a phone number, mail number, shelf number
 * or pickup code. The text watcher on the input picks which search types fit the text, and a
 * PostService request sent through SoapSend1 fills the list of mails waiting for pickup. Each
 * server round trip is driven by showFlag: a caller sets it (1 query by input, 2 hand over the
 * checked mails, 3 query by pickup code, 4 quick outbound of one mail, 5 re-query a recipient's
 * remaining mails) and then calls showWaitingDialog; doTimeMethod sends the matching request into
 * rest, and doReturnMethod reads rest for the same flag. mList is one list shared by the results,
 * the select-all toggle and KhqjAdapter, so it is changed in place and refreshed through
 * setListData. When the AUTOPOINT property holds "0", shelf numbers from the results are packed by
 * getHexStr into a frame and written to a socket on a thread pool; a settings panel stores that
 * device's IP, port and display time.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.CleanEdittext;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoftKeyBoardListener;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityPzck;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.KhqjAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.InputAutoPointDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.KhqjZjqjDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.BeanPzck;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Khqj;
import com.welvotec.yjdtzt.yyztlib.daishou.db.KhqjAutoPointDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 客户取件
 */
public class KhqjActivity extends BaseActivity {
    private Context context;
    private TextView mTextTitle = null;
    private ImageButton mImgLeft = null;
    private ImageButton mImgRight = null;
    private CleanEdittext mEditYjhm = null;//邮件号码
    private ListView mListView = null;
    private List<Khqj> mList = null;
    private KhqjAdapter mAdapter = null;
    private LinearLayout mLinBtn = null;
    private LinearLayout mLinSjhqj = null;
    private ImageView mImgCx = null;
    private Button mBtnQjmqj = null;
    private Button mBtnZjqj = null;
    private Button mBtnQj = null;
    /**
     * Batch value taken from the launching intent's "pch" extra; it stays empty otherwise and is
     * sent as V_PCH by the hand-over (flag 2) and pickup-code (flag 3) requests.
     */
    private String pch = "";
    private LinearLayout layout_check;//全选布局
    private ImageView iv_check;//全选图标
    private boolean isCheckALL = false;//是否全选
    /**
     * Sent with the hand-over request. It is set to "1" only after a pickup-code query (flag 3)
     * succeeds, and back to "0" after a flag 1 or flag 5 result.
     */
    private String C_QJMBZ = "0";
    /**
     * postCode and yjlsh are filled by the adapter's quick-outbound callback. The flag 4 request
     * sends them, and yjlsh is also used afterwards to find the row to remove from mList.
     */
    private String postCode = "";
    private String yjlsh = "";
    /**
     * Becomes true after a successful hand-over, a successful quick outbound or a photo outbound
     * that returns RESULT_OK. exit turns it into RESULT_OK for the caller.
     */
    private boolean hasResult = false;
    /**
     * Only openLight submits work here, so light frames are sent off the main thread; onDestroy
     * shuts the pool down.
     */
    private ExecutorService mThreadpool = Executors.newCachedThreadPool();
    private TextView tv_dqyj;// 快件号码查询右上角还有几件邮件待取件提示
    //右上角搜索多项查询布局
    private RelativeLayout layout_search;
    private TextView tv_search;
    private LinearLayout layout_arrow_search;
    private ListView lv_search;
    private PopupWindow pwSearch;
    private LinearLayout layout_background_search;
    private String searchTypeName = "搜索";//搜索类型文字
    private int searchTypeNum = 0;//搜索类型(0:全量搜索,1:手机尾号,2:邮件尾号,3:货架尾号/货号号段,4:取件码,5:货架号)
    private ArrayList<String> searchNameList;
    private ArrayAdapter adapterSearchMenu;

    private boolean isNoDigites = false;//输入是否包含非数字字符（true:包含非数字，false：全为数字）
    private boolean isShowKeyBoard = false;//是否显示键盘
    //扫描配置功能
    private ImageView iv_scan;//扫描图标
    private LinearLayout layout_setting;//设置页面布局
    private TextView tv_cancel_setting;
    private TextView tv_sure_setting;
    private LinearLayout layout_autopoint_setting;//自动灯点布局
    private LinearLayout layout_check_autopoint_setting;//自动灯点选框布局
    private ImageView iv_check_autopoint;//自动灯点选框图标
    private EditText et_ip_autopoint;//自动灯点ip
    private EditText et_time_autopoint;//自动灯点时间
    private EditText et_port_autopoint;//自动灯点端口
    private TextView tv_create_autopoint;//自动灯点创建
    private ListView lv_autoPoint;//自动灯点列表
    private ConfirmDialog cfDialog;
    private List<KhqjAutoPointDb> listAutoPoint;
    private AutoPointAdapter apAdapter;
    private InputMethodManager inputMethodManager;//键盘管理器
    private Khqj qjBean;
    private Khqj beanTemp;// 待拍照出库的邮件
    private String yckdh = "";// 异常快件电话
    private String V_LQMM = "";// 取件密码
    private String V_ZJLX = "";// 证件类型
    private String V_ZJHM = "";// 证件号码

    /**
     * Sent as C_QJLX in the hand-over request. The ID and pickup-code buttons set it to the
     * matching KhqjZjqjDialog constant, and the plain pickup button sets it to 1.
     */
    private int mFlag = 0;
    private String v_yjhm = "";// 邮件号
    private String v_sjhm = "";// 手机号码
    private String v_qjm = "";// 取件码

    /**
     * Response map of the latest request, written by doTimeMethod and read by doReturnMethod.
     * V_RESULT "F0" takes the success path, "F3" in flag 1 means several contacts were found, and
     * V_REMARK holds either the row list or the message text.
     */
    private HashMap<String, Object> rest = null;
    /**
     * Rebuilt on every hand-over request, and only from checked mails whose carrier name is 中国邮政
     * or EMS. After success a non-empty V_YJHMLIST leads to the signature prompt.
     */
    String V_YJHMLIST = "";// 邮件号列表
    String V_YJLSHLIST = "";// 邮件流水号列表
    private MyAlertDialog mDialog = null;

    /**
     * Runs on the main thread. Message 20000 toggles the soft keyboard. Any other message comes
     * from a tap in the contact dialog: the handler queries by that contact's V_SJRDH as a flag 1
     * request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 20000) {
                showKeyboard(mEditYjhm);
            } else {
                // mDialog is the contact dialog built in showKhxx, the only place that posts a
                // non-20000 message.
                mDialog.dismiss();
                v_yjhm = mLxrxxList.get(itemIndex).get("V_SJRDH");
                // The text is set before the query starts, so the text watcher first recomputes
                // searchTypeNum from the phone number. For example, an 11-digit number offers no
                // search type, so searchTypeNum falls back to 0.
                mEditYjhm.setText(v_yjhm);
                showFlag = 1;
                showWaitingDialog(getResources().getString(R.string.khqj_wait_message));
            }
        }
    };

    /**
     * Position tapped in the contact dialog, written by MyAdapter just before it posts message 1
     * and read by the handler.
     */
    private int itemIndex = 0;
    /**
     * Rows returned with result "F3". The handler reads V_SJRDH from the row at itemIndex.
     */
    ArrayList<HashMap<String, String>> mLxrxxList = null;

    // 判断Ip地址是否正确
    public static boolean isboolIp(String ipAddress) {
        String ip = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pattern = Pattern.compile(ip);
        Matcher matcher = pattern.matcher(ipAddress);
        return matcher.matches();
    }

    // 判断字符串是否以字母或数字开头，其后仅为数字或'-'
    public static boolean isBeginForNum(String str) {

        // matches() needs the whole string to fit. "A12-3" and "7--" pass; "AB1" fails because
        // only the first character may be a letter.
        Pattern p = Pattern.compile("^[a-zA-Z0-9][0-9\\-]*$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_khqj;
    }

    /**
     * When false, onResume does not re-run the input query. The scan button clears it before
     * scanning, and a photo outbound with RESULT_OK clears it too. showCx and every flag 1 result
     * set it back to true.
     */
    private boolean canQueryYjhm = true;

    /**
     * Binds every view and listener in order, then handles the launch extras. Any extra that fills
     * the input also triggers a query right away, because the watcher has already been attached by
     * then.
     */
    @Override
    public void initView() {
        context = this;
        listAutoPoint = new ArrayList<KhqjAutoPointDb>();
        // AUTOPOINT defaults to "1" (lights off), so the equals("1") checks further down never
        // meet an empty value on first use.
        if (TextUtils.isEmpty(Constant.myYyztPubProperty.getValue(Constant.AUTOPOINT))) {
            Constant.myYyztPubProperty.setValue(Constant.AUTOPOINT, "1");
        }
        mList = new ArrayList<Khqj>();
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText(getResources().getString(R.string.khqj_title));

        mImgLeft = (ImageButton) findViewById(R.id.ib_header_left);
        mListView = (ListView) findViewById(R.id.lv_khqj);
        mLinBtn = (LinearLayout) findViewById(R.id.lin_khqj_button);
        mLinSjhqj = (LinearLayout) findViewById(R.id.lin_khqj_qjm_zjh_qj);
        mBtnZjqj = (Button) findViewById(R.id.btn_khqj_zjqj);
        mBtnQjmqj = (Button) findViewById(R.id.btn_khqj_qjmqj);
        mBtnQj = (Button) findViewById(R.id.btn_khqj_qj);
        mImgCx = (ImageView) findViewById(R.id.img_khqj_cx);
        // The magnifier and the search-type label both query the trimmed input with whatever
        // searchTypeNum the watcher last chose.
        mImgCx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCx(mEditYjhm.getText().toString().trim());
            }
        });

        tv_dqyj = (TextView) findViewById(R.id.tv_dqyj_khqj);
        //右上角多项查询模块
        searchNameList = new ArrayList<>();
        layout_search = (RelativeLayout) findViewById(R.id.rl_search_khqj);
        tv_search = (TextView) findViewById(R.id.tv_search_khqj);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCx(mEditYjhm.getText().toString().trim());
            }
        });
        layout_arrow_search = (LinearLayout) findViewById(R.id.ll_arrow_search_khqj);
        // The drop-down menu spans the full screen width and wraps its height. A transparent
        // background is set here, and the menu is closed either by a tap on its dimmed background
        // or by setOnSearchClickListener.
        pwSearch = new PopupWindow(context);
        pwSearch.setAnimationStyle(0); // 设置动画
        pwSearch.setBackgroundDrawable(new ColorDrawable(0x0000));// 设置透明
        pwSearch.setWidth(JKUtil.getScreenPix(context).widthPixels);// 设置顶布局尺寸大小
        pwSearch.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        View backView = LayoutInflater.from(context).inflate(R.layout.layout_searchmenu_khqj, null);// 窗口内容布局
        lv_search = (ListView) backView.findViewById(R.id.lv_searchmenu_khqj);
        layout_background_search = (LinearLayout) backView.findViewById(R.id.ll_background_searchmenu_khqj);
        setSearchAdapter();
        pwSearch.setContentView(backView);// 将布局加到窗口
        layout_arrow_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The horizontal offset is two thirds of the screen width. On a 1080-pixel screen
                // that is 1080 - 360 = 720, which puts the menu's left edge under the right third
                // of the search bar.
                pwSearch.showAsDropDown(layout_search, JKUtil.getScreenPix(context).widthPixels - JKUtil.getScreenPix(context).widthPixels / 3, 0);
            }
        });
        layout_background_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwSearch.dismiss();
            }
        });

        mImgLeft.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });

        // 标题栏添加扫描功能
        iv_scan = (ImageView) findViewById(R.id.iv_scan_khqj);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is cleared before scanning so that onResume, after the scanner returns,
                // does not query the old text. The scan result is queried through callbackScan
                // instead.
                canQueryYjhm = false;
                getSoftScan();
            }
        });
        //标题栏添加设置功能
        layout_setting = (LinearLayout) findViewById(R.id.ll_setting_khqj);
        mImgRight = (ImageButton) findViewById(R.id.ib_header_right);
        mImgRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_option));
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layout_setting.setVisibility(View.VISIBLE);
            }
        });


        mEditYjhm = (CleanEdittext) findViewById(R.id.edit_khqj_yjhm);
        // Rebuilds searchNameList in place on every change. The drop-down adapter holds that same
        // list object, so the list must never be reassigned.
        mEditYjhm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This local shadows the v_yjhm field, so typing alone never changes the value a
                // query sends; showYjhmCx copies it later.
                String v_yjhm = editable.toString();
                searchNameList.clear();

                // Cleared so a type chosen for the previous text does not carry over. It is
                // refilled below from a saved preference, or else from the first offered option.
                searchTypeName = "";
                //判断最小查询长度是否大于等于2
                if (v_yjhm.length() >= 2) {
                    isNoDigites = false;
                    //判断输入是否完全由数字组成
                    if (TextUtils.isDigitsOnly(v_yjhm)) {
                        //判断输入长度是否小于4
                        if (v_yjhm.length() < 4) {
                            searchNameList.add("搜货架尾号");
                        }
                        //判断输入长度是否等于4
                        else if (v_yjhm.length() == 4) {
                            searchNameList.add("搜手机尾号");
                            searchNameList.add("搜邮件尾号");
                            searchNameList.add("搜货架尾号");
                            // Restores the choice last made from the menu for 4-digit input,
                            // stored under the key that the item click in setSearchAdapter uses.
                            if (!TextUtils.isEmpty(Constant.myYyztPubProperty.getValue("KEY_TYPESELECT_QUERYMAIL_4"))) {
                                searchTypeName = Constant.myYyztPubProperty.getValue("KEY_TYPESELECT_QUERYMAIL_4");
                            }
                        }
                        //判断取件码
                        else if (v_yjhm.length() == 6) {
                            searchNameList.add("搜取件码");
                        }
                    }
                    //输入框中包含非数字（用户输入的是货架号）
                    else {
                        // Input with any non-digit is checked against the shelf-number patterns,
                        // the shelf-segment pattern and the 4-character mail-tail length. Each
                        // test may add its own option.
                        isNoDigites = true;
                        if (isCanUseCode(v_yjhm)) {
                            searchNameList.add("搜货架号");
                        }
                        //判断是否支持以货号号段查询
                        if (isCanUseCodePart(v_yjhm)) {
                            searchNameList.add("搜货号号段");
                        }
                        //判断输入长度是否等于4
                        if (v_yjhm.length() == 4) {
                            searchNameList.add("搜邮件尾号");
                        }
                        // The saved non-digit preference is applied only when more than one option
                        // is offered and the saved name is one of them. Otherwise the first option
                        // is used further down.
                        if (searchNameList.size() > 1) {
                            if (!TextUtils.isEmpty(Constant.myYyztPubProperty.getValue("KEY_TYPESELECT_QUERYMAIL_NODIGITS"))) {
                                for (int i = 0; i < searchNameList.size(); i++) {
                                    if (searchNameList.get(i).equals(Constant.myYyztPubProperty.getValue("KEY_TYPESELECT_QUERYMAIL_NODIGITS")))
                                        searchTypeName = Constant.myYyztPubProperty.getValue("KEY_TYPESELECT_QUERYMAIL_NODIGITS");
                                }
                            }
                        }
                    }
                }
                //没有可选的搜索类型，不显示右上角点点
                if (searchNameList.size() == 0) {
                    searchTypeName = "搜索";
                    tv_search.setText(searchTypeName);
                    layout_arrow_search.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(searchTypeName)) {
                        searchTypeName = searchNameList.get(0);
                    }
                    tv_search.setText(searchTypeName);
                    if (searchNameList.size() > 1) {
                        layout_arrow_search.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after searchTypeName is settled so that searchTypeNum matches the label. It
                // also closes the menu, which was built for the old option list.
                setOnSearchClickListener();
                setSearchAdapter();
            }
        });
        // IME "done" queries the raw text without trimming. Returning false lets the editor's
        // default action still run.
        mEditYjhm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    showCx(textView.getText().toString());
                }
                return false;
            }
        });
        mEditYjhm.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mBtnZjqj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mFlag = KhqjZjqjDialog.ZJQJ_DIALOG;
                showZjqjDialog(mFlag);
            }
        });
        mBtnQjmqj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mFlag = KhqjZjqjDialog.QJMQJ_DIALOG;
                showZjqjDialog(mFlag);
            }
        });

        mBtnQj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plain pickup uses the code kept in v_qjm as the password and sends empty ID
                // fields. v_qjm is filled only by a pickup-code query, or after a flag 1 result
                // for search type 4.
                V_LQMM = v_qjm;
                V_ZJLX = "";
                V_ZJHM = "";
                mFlag = 1;
                showFlag = 2;
                showWaitingDialog(getResources().getString(R.string.khqj_qj_wait_message));
            }
        });

        iv_check = (ImageView) findViewById(R.id.iv_check_all_khqj);
        layout_check = (LinearLayout) findViewById(R.id.ll_check_all_khqj);
        // Flips the select-all state, then pushes it to every row. setSelectedData then calls
        // setListData, which recomputes the icon from the rows.
        layout_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCheckALL) {
                    isCheckALL = false;
                    iv_check.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
                } else {
                    isCheckALL = true;
                    iv_check.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_marked_circle));
                }
                setSelectedData(isCheckALL);
            }
        });

        // The "code" extra is written into the input before pch is read, and the query runs on the
        // trimmed text. The watcher has already set the search type by the time showCx runs.
        if (this.getIntent().hasExtra("pch")) {
            mEditYjhm.setText(this.getIntent().getExtras().getString("code", ""));
            pch = this.getIntent().getExtras().getString("pch", "");
            showCx(mEditYjhm.getText().toString().trim());
        }

        // A Khqj passed as "dataBean" starts a query by its recipient phone, but only when that
        // phone is non-empty.
        if (this.getIntent().hasExtra("dataBean")) {
            qjBean = (Khqj) this.getIntent().getSerializableExtra("dataBean");

            if (JKUtil.isNotEmptyString(qjBean.getSjrdh())) {
                mEditYjhm.setText(qjBean.getSjrdh());
                showCx(mEditYjhm.getText().toString().trim());
            }
        }

        //以下设置扫描配置功能
        tv_cancel_setting = (TextView) findViewById(R.id.tv_cancel_setting_khqj);
        tv_sure_setting = (TextView) findViewById(R.id.tv_sure_setting_khqj);
        tv_cancel_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_setting.setVisibility(View.GONE);
            }
        });
        layout_autopoint_setting = (LinearLayout) findViewById(R.id.ll_autopoint_setting_khqj);
        layout_check_autopoint_setting = (LinearLayout) findViewById(R.id.ll_check_autopoint_setting_khqj);
        iv_check_autopoint = (ImageView) findViewById(R.id.iv_check_autopoint_setting_khqj);
        et_ip_autopoint = (EditText) findViewById(R.id.et_ip_autopoint_setting_khqj);
        et_time_autopoint = (EditText) findViewById(R.id.et_time_autopoint_setting_khqj);
        et_port_autopoint = (EditText) findViewById(R.id.et_port_autopoint_setting_khqj);
        tv_create_autopoint = (TextView) findViewById(R.id.tv_create_autopoint_setting_khqj);
        lv_autoPoint = (ListView) findViewById(R.id.lv_autopoint_setting_khqj);
        // The dialog returns one entered value, which is stored as both fields of a
        // KhqjAutoPointDb row. The whole list is then reloaded from the database so the settings
        // list stays in step.
        tv_create_autopoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InputAutoPointDialog ipDialog = new InputAutoPointDialog(context);
                ipDialog.setOnSettingClick(new InputAutoPointDialog.OnSettingClick() {
                    @Override
                    public void onclick(String hjh) {
                        KhqjAutoPointDb.setAutoPointData(hjh, hjh);
                        listAutoPoint = KhqjAutoPointDb.selectAllData();
                        setListAutoPoint();
                    }
                });
                ipDialog.show();
            }
        });
        // "1" means lights off and hides the device settings, "0" means on and shows them. The
        // change is saved at once, before the sure button is pressed. setListData then refreshes
        // the pickup list.
        layout_check_autopoint_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constant.myYyztPubProperty.getValue(Constant.AUTOPOINT).equals("1")) {
                    Constant.myYyztPubProperty.setValue(Constant.AUTOPOINT, "0");
                    layout_autopoint_setting.setVisibility(View.VISIBLE);
                    iv_check_autopoint.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_selected));
                } else {
                    Constant.myYyztPubProperty.setValue(Constant.AUTOPOINT, "1");
                    layout_autopoint_setting.setVisibility(View.GONE);
                    iv_check_autopoint.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unselect));
                }
                setListData();
            }
        });

        // Brings the checkbox and panel into line with the stored AUTOPOINT value, which is always
        // set by this point.
        if (Constant.myYyztPubProperty.getValue(Constant.AUTOPOINT).equals("1")) {
            layout_autopoint_setting.setVisibility(View.GONE);
            iv_check_autopoint.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unselect));
        } else {
            layout_autopoint_setting.setVisibility(View.VISIBLE);
            iv_check_autopoint.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_selected));
        }

        et_ip_autopoint.setText(Constant.myYyztPubProperty.getValue(Constant.AUTOPOINTIP));

        et_port_autopoint.setText(Constant.myYyztPubProperty.getValue(Constant.AUTOPOINTPORT));
        et_port_autopoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                // Drops one leading zero per edit. The replace fires this watcher again, so "007"
                // becomes "07" and then "7". A lone "0" is kept.
                if (str.length() > 1 && str.startsWith("0"))
                    editable.replace(0, str.length(), str.substring(1));
            }
        });

        // The time field shows "0" when nothing is stored. The sure button rejects a zero time, so
        // a device has to be set up before this value can be saved.
        String time = "0";
        if (!TextUtils.isEmpty(Constant.myYyztPubProperty.getValue(Constant.AUTOPOINTTIME))) {
            time = Constant.myYyztPubProperty.getValue(Constant.AUTOPOINTTIME);
        }

        et_time_autopoint.setText(time);
        et_time_autopoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                if (str.length() > 1 && str.startsWith("0"))
                    editable.replace(0, str.length(), str.substring(1));
            }
        });

        // Checks the IP first, then a non-empty non-zero time, then a non-empty port in
        // 1024–65535; only the first failing check shows a message. Nothing is saved until all
        // three pass. Then the IP, time and port are written and a confirm dialog closes the
        // panel.
        tv_sure_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isboolIp(et_ip_autopoint.getText().toString())) {
                    Toast.makeText(context, "输入正确的IP地址", Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(et_time_autopoint.getText().toString()) && Integer.parseInt(et_time_autopoint.getText().toString()) != 0) {
                    if (!TextUtils.isEmpty(et_port_autopoint.getText().toString()) && Integer.parseInt(et_port_autopoint.getText().toString()) >= 1024 && Integer.parseInt(et_port_autopoint.getText().toString()) <= 65535) {
                        Constant.myYyztPubProperty.setValue(Constant.AUTOPOINTIP, et_ip_autopoint.getText().toString());
                        // A single-digit time is stored with a leading zero, so "5" is saved as
                        // "05". openLight copies this value straight into each light entry.
                        if (et_time_autopoint.getText().toString().length() == 1) {
                            Constant.myYyztPubProperty.setValue(Constant.AUTOPOINTTIME, "0" + et_time_autopoint.getText().toString());
                        } else {
                            Constant.myYyztPubProperty.setValue(Constant.AUTOPOINTTIME, et_time_autopoint.getText().toString());
                        }
                        Constant.myYyztPubProperty.setValue(Constant.AUTOPOINTPORT, et_port_autopoint.getText().toString());

                        cfDialog = new ConfirmDialog(context, "提示", "设置成功", false);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                layout_setting.setVisibility(View.GONE);
                            }
                        });
                        cfDialog.show();
                    } else {
                        Toast.makeText(context, "输入正确的端口", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "输入正确的显示时长", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Fills the saved shelf entries list at start-up. The adapter reads listAutoPoint each
        // time it binds, so reassigning the field before setListAutoPoint is enough.
        listAutoPoint = KhqjAutoPointDb.selectAllData();
        setListAutoPoint();

        // The delayed toggle opens the keyboard once the screen is up. showKeyboard toggles rather
        // than forces, so this depends on the keyboard being hidden at that moment.
        mHandler.sendEmptyMessageDelayed(20000, 100);
        // Keeps isShowKeyBoard current for showCx, which sends the same toggle to close the
        // keyboard when it is open.
        SoftKeyBoardListener.setListener(KhqjActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                isShowKeyBoard = true;
            }

            @Override
            public void keyBoardHide(int height) {
                isShowKeyBoard = false;
            }
        });
    }

    /**
     * 判断货架号是否可用
     */
    public boolean isCanUseCode(String str) {
        // True when any one of the Constant shelf-number patterns matches the whole string, since
        // Pattern.matches needs a full match. It decides whether "搜货架号" is offered.
        return Pattern.matches(Constant.HJHREGEX_CODE_QUERY_1, str) || Pattern.matches(Constant.HJHREGEX_CODE_QUERY_1, str) || Pattern.matches(Constant.HJHREGEX_CODE_QUERY_2AND5, str) || Pattern.matches(Constant.HJHREGEX_CODE_QUERY_3, str) || Pattern.matches(Constant.HJHREGEX_CODE_QUERY_4, str) || Pattern.matches(Constant.HJHREGEX_CODE_QUERY_6, str);
    }

    /**
     * True only when the whole string matches Constant.HJHREGEX_CODE_QUERY. It decides whether
     * "搜货号号段" is offered.
     */
    public boolean isCanUseCodePart(String str) {
        if (Pattern.matches(Constant.HJHREGEX_CODE_QUERY, str))
            return true;
        return false;
    }

    //赋值搜索类型编号
    private void setOnSearchClickListener() {
        // Also called from the text watcher after every change, so the menu closes whenever the
        // text changes.
        pwSearch.dismiss();
        tv_search.setText(searchTypeName);
        // Both "搜货号号段" and "搜货架尾号" map to 3. A name outside these cases leaves searchTypeNum as it
        // was. The resulting number is sent as V_QJCXLX in the flag 1 request.
        switch (searchTypeName) {
            case "搜索":
                searchTypeNum = 0;
                break;
            case "搜手机尾号":
                searchTypeNum = 1;
                break;
            case "搜邮件尾号":
                searchTypeNum = 2;
                break;
            case "搜货号号段":
            case "搜货架尾号":
                searchTypeNum = 3;
                break;
            case "搜取件码":
                searchTypeNum = 4;
                break;
            case "搜货架号":
                searchTypeNum = 5;
                break;
        }
    }

    //显示右上角搜索类型列表适配器
    private void setSearchAdapter() {
        // The adapter is created once over the shared searchNameList. Later calls only notify it,
        // which works because the watcher refills the same list object.
        if (adapterSearchMenu == null) {
            adapterSearchMenu = new ArrayAdapter(context, R.layout.listitem_searchmenu_khqj, R.id.tv_name_searchmenu_khqj, searchNameList);
            lv_search.setAdapter(adapterSearchMenu);
            lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The choice is saved under one of two keys, depending on whether the current
                    // text had non-digits. The watcher restores it the next time input of the same
                    // kind appears, and the query runs at once with the chosen type.
                    if (isNoDigites) {
                        Constant.myYyztPubProperty.setValue("KEY_TYPESELECT_QUERYMAIL_NODIGITS", searchNameList.get(i));
                    } else {
                        Constant.myYyztPubProperty.setValue("KEY_TYPESELECT_QUERYMAIL_4", searchNameList.get(i));
                    }
                    searchTypeName = searchNameList.get(i);
                    setOnSearchClickListener();
                    showCx(mEditYjhm.getText().toString().trim());
                }
            });
        } else {
            adapterSearchMenu.notifyDataSetChanged();
        }
    }


    //点亮灯点
    private void openLight(final String hjh) {
        // Runs on mThreadpool so that the connect and write stay off the main thread. Any failure
        // is printed and dropped, so a missing light device never reaches the user.
        mThreadpool.execute(new Runnable() {
            @Override
            public void run() {
                // hjh is a comma-separated list of four-digit codes. Each code is written twice,
                // around the stored time. For "0312,0507" with time "05", the content is "02" +
                // "0312050312" + "0507050507".
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append("02");
                String[] hjhArr = hjh.split(",");
                for (int i = 0; i < hjhArr.length; i++) {
                    sBuilder.append(hjhArr[i] + Constant.myYyztPubProperty.getValue(Constant.AUTOPOINTTIME) + hjhArr[i]);
                }
                String content = sBuilder.toString();
                SocketChannel sChannel = null;
                try {
                    sChannel = SocketChannel.open();
                    // The connect attempt gives up after 3000 ms. The port is parsed from the
                    // stored text, so a missing port lands in the catch block.
                    sChannel.socket().connect(new InetSocketAddress(Constant.myYyztPubProperty.getValue(Constant.AUTOPOINTIP), Integer.parseInt(Constant.myYyztPubProperty.getValue(Constant.AUTOPOINTPORT))), 3000);
                    // Capacity is the content's byte length rounded up to the next whole 1024. A
                    // 22-byte content gets 1024 bytes.
                    final ByteBuffer buf = ByteBuffer.allocate((content.getBytes("UTF-8").length / 1024 + 1) * 1024);
                    ((Buffer) buf).clear();
                    buf.put(getHexStr(content));
                    ((Buffer) buf).flip();
                    sChannel.write(buf);
                    sChannel.socket().setSoTimeout(3000);
                    sChannel.close();
                    ((Buffer) buf).clear();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (sChannel != null) {
                        try {
                            sChannel.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Wraps content in a frame: a start byte, four ASCII decimal digits holding content length +
     * 4, the content bytes, a check byte, and an end byte. The result is trimmed to exactly that
     * length, content + 7 bytes.
     */
    public byte[] getHexStr(String content) {
        int sL = content.length();
        // For a 22-character content the header digits are "0026". Only four digits are written,
        // so for lengths of 9996 and more the leading digits are lost.
        sL = sL + 4;
        byte[] sLs = new byte[4];
        byte[] bs = new byte[1024 * 30];
        byte[] contents = content.getBytes();
        int checkSum = 0;
        bs[0] = (byte) 213;
        // Writes the digits right to left by repeated division by 10, and adds each digit's
        // character code into the check sum.
        for (int i = 0; i < 4; i++) {
            int rem = sL % 10;
            sL = (sL - rem) / 10;
            sLs[3 - i] = (byte) (rem + 48);
            checkSum = (checkSum + sLs[3 - i]) % 256;
        }

        for (int i = 0; i < sLs.length; i++) {
            bs[i + 1] = sLs[i];
        }
        int index = sLs.length + 1;

        // The check value is a running sum modulo 256, not an exclusive-or. For the
        // example body the digit codes add 595, so (199 + 595) % 256 = 26.
        for (int i = 0; i < contents.length; i++) {
            checkSum = (checkSum + contents[i]) % 256;
        }
        for (int i = 0; i < contents.length; i++) {
            bs[i + index] = contents[i];
        }
        // The check byte keeps only the low four bits of the sum and adds 64. A sum of 26 gives 26
        // % 16 + 64 = 74, the character 'J'.
        index = index + contents.length;
        bs[index] = (byte) (checkSum % 16 + 64);

        bs[++index] = (byte) 171;

        // bs is a fixed 30 KB scratch array; copying index + 1 bytes keeps only the written frame.
        byte[] result = new byte[index + 1];
        for (int i = 0; i < result.length; i++) {
            result[i] = bs[i];
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Coming back to the screen re-runs the input query, unless a scan or a photo outbound has
     * cleared canQueryYjhm. clearView empties the old list first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (canQueryYjhm && JKUtil.isNotEmptyString(mEditYjhm.getText().toString().trim())) {
            clearView();
            showYjhmCx(mEditYjhm.getText().toString().trim());
        }
    }

    /**
     * Sets every row to the given state. setListData then recomputes the select-all flag from the
     * rows, so an empty list still ends unchecked.
     */
    private void setSelectedData(boolean isCheck) {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setCheck(isCheck);
        }

        setListData();
    }

    /**
     * Every way out of the screen goes through here, so the caller sees RESULT_OK whenever any
     * pickup or outbound succeeded.
     */
    private void exit() {
        if (hasResult)
            setResult(RESULT_OK);
        else
            setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Back maps to exit. Returning true for every key code means no key event reaches the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        }
        return true;
    }

    /**
     * A non-empty "V_YJHM" extra is written into the input after the base class has run; this
     * method starts no query for it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getIntent().hasExtra("V_YJHM")) {
            String result = this.getIntent().getStringExtra("V_YJHM");
            if (null != result && result.length() > 0) {
                mEditYjhm.setText(result);
            }
        }
    }

    /**
     * The entry point for queries typed by the user or chosen from the menu. It clears the list
     * and re-allows onResume queries. Empty text only shows the hint as an error.
     */
    private void showCx(String v_yjhm) {
        clearView();
        canQueryYjhm = true;
        if (v_yjhm.length() == 0) {
            new MessageDialog(this).ShowErrDialog(getResources().getString(R.string.khqj_yjhm_hint));
        } else {
            // The toggle sent here closes the open keyboard, so the result list is not hidden
            // behind it.
            if (isShowKeyBoard)
                mHandler.sendEmptyMessageDelayed(20000, 100);
            showYjhmCx(v_yjhm);
        }
    }

    /**
     * @param mFlag
     * @description 显示取件码/证件取件对话框
     */
    private void showZjqjDialog(int mFlag) {
        // The dialog returns a password, an ID type and an ID number. All three are stored and
        // used by the flag 2 hand-over, together with the mFlag chosen by the button.
        KhqjZjqjDialog zjqjDialog = new KhqjZjqjDialog(this, mFlag);
        zjqjDialog.setOnButtonClick(new KhqjZjqjDialog.OnButtonClick() {
            @Override
            public void onclick(String LQMM, String ZJLX, String ZJHM) {
                V_LQMM = LQMM;
                V_ZJLX = ZJLX;
                V_ZJHM = ZJHM;
                showFlag = 2;
                showWaitingDialog(getResources().getString(R.string.khqj_qj_wait_message));
            }
        });
        zjqjDialog.show();
    }

    // 根据取件码查询邮件
    private void showQjmCx(String v_qjm) {
        // Sets the pickup code as the only search key and clears the phone and mail values.
        // Writing the code into the input also lets the watcher recompute the search type.
        this.v_qjm = v_qjm;
        this.v_sjhm = "";
        this.v_yjhm = "";
        this.mEditYjhm.setText(v_qjm);
        showFlag = 3;
        showWaitingDialog(getResources().getString(R.string.khqj_wait_message));
    }

    /**
     * Stores the text as the flag 1 search key and clears v_qjm. It hides the remaining-mail hint,
     * which only a flag 5 result shows again.
     */
    private boolean showYjhmCx(String v_yjhm) {
        //重置右上角邮件数量
        tv_dqyj.setVisibility(View.GONE);
        this.v_yjhm = v_yjhm;
        this.v_qjm = "";
        showFlag = 1;
        showWaitingDialog(getResources().getString(R.string.khqj_wait_message));
        return true;
    }

    /**
     * A result shorter than 8 characters is refused by returning false. Otherwise the text is
     * written, the cursor moves to its end, and a flag 1 query runs with the type the watcher
     * picked.
     */
    @Override
    protected boolean callbackScan(String result) {
        if (result.length() >= 8) {
            mEditYjhm.setText(result);
            mEditYjhm.setSelection(mEditYjhm.getText().toString().trim().length());
            return showYjhmCx(result);
        } else {
            return false;
        }
    }

    /**
     * Builds and sends the request for the current showFlag and keeps the response in rest. The
     * organisation number and operator id from Constant.myYyztPubProperty go with every branch.
     */
    @Override
    public void doTimeMethod() {
        if (showFlag == 1) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("V_JGBH", com.welvotec.yjdtzt.yyztlib.common.utils.Constant.myYyztPubProperty.getValue(com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_ZQWDJGBH));
            map.put("V_SJRDH", v_yjhm);
            map.put("C_YJZT", "1");
            map.put("V_CZYGH", com.welvotec.yjdtzt.yyztlib.common.utils.Constant.myYyztPubProperty.getValue(com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_CZYID));
            map.put("V_ACCOUNT", com.welvotec.yjdtzt.yyztlib.common.utils.Constant.myYyztPubProperty.getValue(com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_SUBACCOUNT));
            map.put("C_YHBZ", "");
            // searchTypeNum travels as a string here; for example "3" for a shelf-tail or
            // shelf-segment search.
            map.put("V_QJCXLX", searchTypeNum + "");
            rest = SoapSend1.send("PostService", "getDCKPost", map);
        } else if (showFlag == 2) {
            // v_yjhmlist joins the serial numbers of every checked mail. The two postal lists keep
            // only the 中国邮政 and EMS rows. If rows L1, L2 and L3 are checked and only L2 has
            // another carrier, V_YJLSH is "L1,L2,L3" while V_YJLSHLIST is "L1,L3".
            String v_yjhmlist = "";
            V_YJHMLIST = "";
            V_YJLSHLIST = "";
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isCheck()) {
                    if (0 == v_yjhmlist.length()) {
                        v_yjhmlist = v_yjhmlist + mList.get(i).getYjid();
                    } else {
                        v_yjhmlist = v_yjhmlist + "," + mList.get(i).getYjid();
                    }
                    if (mList.get(i).getWlgsmc().equals("中国邮政") || mList.get(i).getWlgsmc().equals("EMS")) {

                        if (0 == V_YJHMLIST.length()) {
                            V_YJHMLIST = V_YJHMLIST + mList.get(i).getYjhm();
                            V_YJLSHLIST = V_YJLSHLIST + mList.get(i).getYjid();
                        } else {
                            V_YJHMLIST = V_YJHMLIST + "," + mList.get(i).getYjhm();
                            V_YJLSHLIST = V_YJLSHLIST + "," + mList.get(i).getYjid();
                        }
                    }
                }
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("V_JGBH", com.welvotec.yjdtzt.yyztlib.common.utils.Constant.myYyztPubProperty.getValue(com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_ZQWDJGBH));
            map.put("V_CZYGH", com.welvotec.yjdtzt.yyztlib.common.utils.Constant.myYyztPubProperty.getValue(com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_CZYID));
            map.put("V_YJLSH", v_yjhmlist);
            // mFlag carries the pickup method, and V_LQMM/C_ZJLX/V_ZJHM carry whatever the button
            // or dialog supplied.
            map.put("C_QJLX", mFlag + "");
            map.put("V_LQMM", V_LQMM);
            map.put("C_ZJLX", V_ZJLX);
            map.put("V_ZJHM", V_ZJHM);
            map.put("C_QJMBZ", C_QJMBZ);
            map.put("V_YJHM", v_yjhm);
            map.put("V_PCH", pch);
            rest = SoapSend1.send("PostService", "getPost", map);
        } else if (showFlag == 3) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("V_JGBH", com.welvotec.yjdtzt.yyztlib.common.utils.Constant.myYyztPubProperty.getValue(com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_ZQWDJGBH));
            map.put("V_LQMM", v_qjm);
            map.put("V_CZYGH", com.welvotec.yjdtzt.yyztlib.common.utils.Constant.myYyztPubProperty.getValue(com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_CZYID));
            map.put("V_PCH", pch);
            map.put("V_YJHM", v_yjhm);
            rest = SoapSend1.send("PostService", "getPostByQjm", map);
        } else if (showFlag == 4) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("V_JGBH", com.welvotec.yjdtzt.yyztlib.common.utils.Constant.myYyztPubProperty.getValue(com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_ZQWDJGBH));
            map.put("V_YJHM", postCode);
            map.put("C_QJLX", "4");
            map.put("V_YJLSH", yjlsh);
            map.put("V_CZYGH", com.welvotec.yjdtzt.yyztlib.common.utils.Constant.myYyztPubProperty.getValue(com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_CZYID));
            rest = SoapSend1.send("PostService", "getPostNEW", map);
        } else if (showFlag == 5) {
            HashMap map = new HashMap();
            map.put("V_JGBH", com.welvotec.yjdtzt.yyztlib.common.utils.Constant.myYyztPubProperty.getValue(com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_ZQWDJGBH));
            map.put("V_SJRDH", yckdh);
            map.put("C_YJZT", "1");
            map.put("V_CZYGH", com.welvotec.yjdtzt.yyztlib.common.utils.Constant.myYyztPubProperty.getValue(com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_CZYID));
            map.put("V_ACCOUNT", com.welvotec.yjdtzt.yyztlib.common.utils.Constant.myYyztPubProperty.getValue(com.welvotec.yjdtzt.yyztlib.common.utils.Constant.KEY_SUBACCOUNT));
            map.put("C_YHBZ", "");
            map.put("V_QJCXLX", 0);
            rest = SoapSend1.send("PostService", "getDCKPost", map);
        }
    }

    /**
     * Shown when a flag 1 query returns "F3". Each row lists a name and phone, and a tap hands off
     * to mHandler through MyAdapter.
     */
    private void showKhxx(ArrayList<HashMap<String, String>> result) {
        View view = View.inflate(this, R.layout.layout_sjdhxzdialog, null);
        ListView lv_sjdhxx = view.findViewById(R.id.lv_sjdhxx);

        lv_sjdhxx.setAdapter(new MyAdapter(result));

        mDialog = new MyAlertDialog(this).setTitle("联系人信息")//
                .setView(view)//
                .setNegativeButton("取消", new MyAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                })//
                .show();

    }

    /**
     * Adapter for the contact dialog. A null list counts as empty, and a row tap records its
     * position in itemIndex and then posts message 1.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> arr = null;

        public MyAdapter(ArrayList<HashMap<String, String>> result) {
            arr = result;
        }

        @Override
        public int getCount() {
            return arr == null ? 0 : arr.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return arr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // 项目视图
            ViewHold mHolder = null;

            if (convertView == null) {
                convertView = View.inflate(KhqjActivity.this, R.layout.layout_lxrxx, null);
                mHolder = new ViewHold();
                mHolder.mTextXm = convertView.findViewById(R.id.tv_jjrxm);
                mHolder.mTextDh = convertView.findViewById(R.id.tv_jjrdh);

                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHold) convertView.getTag();
            }
            HashMap<String, String> item = getItem(position);
            mHolder.mTextXm.setText(item.get("V_SJRXM"));
            mHolder.mTextDh.setText(item.get("V_SJRDH"));
            // A new listener is set on every bind, so a recycled row always reports its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemIndex = position;
                    mHandler.sendEmptyMessage(1);
                }
            });
            return convertView;
        }

        class ViewHold {
            public TextView mTextXm = null;
            public TextView mTextDh = null;
        }
    }

    /**
     * toggleSoftInput opens a hidden keyboard and closes an open one; the View argument is not
     * used.
     */
    public void showKeyboard(View v) {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Reads rest for the same showFlag that doTimeMethod used. On failure it plays the error sound
     * and shows V_REMARK, except that flag 5 falls back to a fresh input query.
     */
    @Override
    public void doReturnMethod() {
        MessageDialog md = new MessageDialog(this);
        if (showFlag == 1) {
            canQueryYjhm = true;
            // On "F0", V_REMARK is a list of row maps. Every row starts checked, so the select-all
            // icon shows as checked after a successful query.
            if (rest.get("V_RESULT").equals("F0")) {
                ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                mList.clear();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < arr.size(); i++) {
                    Khqj bean = new Khqj();
                    bean.setYjid(arr.get(i).get("V_YJLSH"));
                    bean.setHh(arr.get(i).get("V_YJHH"));
                    bean.setSjrdh(arr.get(i).get("SJRDH"));
                    bean.setSjrxm(arr.get(i).get("V_SJRXM"));
                    bean.setYjhm(arr.get(i).get("V_YJHM"));
                    bean.setWlgsmc(arr.get(i).get("V_WLGS"));
                    bean.setWlgsid(arr.get(i).get("V_WLGSID"));
                    bean.setRksj(arr.get(i).get("D_JKRQ"));
                    bean.setCheck(true);
                    // A row whose mail number equals the input exactly goes to the top of the
                    // list; all others keep the server order.
                    if (bean.getYjhm().equals(mEditYjhm.getText().toString().trim())) {
                        mList.add(0, bean);
                    } else {
                        mList.add(bean);
                    }
                    // Shelf number V_YJHH is split on "-". A non-numeric first part loses its
                    // first two characters, and each part is zero-padded to two digits. For
                    // example, "3-12" gives "0312", "AB5-7" gives "0507", and codes are
                    // comma-joined for openLight.
                    if (Constant.myYyztPubProperty.getValue(Constant.AUTOPOINT).equals("0")) {
                        String sf = arr.get(i).get("V_YJHH").split("-")[0];
                        String gh = arr.get(i).get("V_YJHH").split("-")[1];
                        if (!TextUtils.isDigitsOnly(sf))
                            sf = sf.substring(2);
                        if (sf.length() == 1) {
                            sf = "0" + sf;
                        }
                        if (gh.length() == 1) {
                            gh = "0" + gh;
                        }
                        if (TextUtils.isEmpty(stringBuilder)) {
                            stringBuilder.append(sf + gh);
                        } else {
                            stringBuilder.append("," + sf + gh);
                        }
                    }
                }
                if (Constant.myYyztPubProperty.getValue(Constant.AUTOPOINT).equals("0")) {
                    openLight(stringBuilder.toString());
                }
                layout_check.setVisibility(View.VISIBLE);
                setListData();
                C_QJMBZ = "0";

                // For a pickup-code search (type 4) only the single pickup button shows, and the
                // input is kept as the password. Other searches show the ID and pickup-code
                // buttons instead.
                if (searchTypeNum == 4) {
                    mBtnQj.setVisibility(View.VISIBLE);
                    mLinBtn.setVisibility(View.VISIBLE);
                    mLinSjhqj.setVisibility(View.GONE);
                    // 取件码取件
                    v_qjm = mEditYjhm.getText().toString().trim();
                } else {
                    mLinBtn.setVisibility(View.VISIBLE);
                    mLinSjhqj.setVisibility(View.VISIBLE);
                    mBtnQj.setVisibility(View.GONE);
                }
            } else if (rest.get("V_RESULT").equals("F3")) {
                mLxrxxList = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                showKhxx(mLxrxxList);
            } else {
                soundUtil.play("error");
                md.ShowErrDialog(rest.get("V_REMARK").toString());
            }
        } else if (showFlag == 2) {
            mEditYjhm.clearFocus();
            // On success the list is cleared at once. If no postal mails were handed over, the
            // screen re-queries after the message. Otherwise the operator may start SignActivity
            // with the postal lists, and its return (10001) triggers the re-query.
            if (rest.get("V_RESULT").equals("F0")) {
                hasResult = true;
                clearView();
                if (0 == V_YJHMLIST.length()) {
                    md.ShowErrDialog("用户取件成功", new MessageDialog.ShowDialogCallback() {
                        @Override
                        public void showDialog(MyAlertDialog dialog) {
                            showCx(mEditYjhm.getText().toString().trim());
                        }
                    });
                } else {

                    new MyAlertDialog(this).setTitle("提示").setMessage("用户取件成功,是否进行电子签名?").setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();

                            Intent intent = new Intent(KhqjActivity.this, SignActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("V_YJHM", V_YJHMLIST);
                            bundle.putString("V_YJLSH", V_YJLSHLIST);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 10001);
                        }
                    }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            } else {
                soundUtil.play("error");
                String mContent = (String) rest.get("V_REMARK");
                md.ShowErrDialog(mContent);
            }
        } else if (showFlag == 3) {
            // Same row mapping as flag 1, but without reordering or lights. C_QJMBZ becomes "1" so
            // the following hand-over is marked as a pickup-code one.
            if (rest.get("V_RESULT").equals("F0")) {
                // 根据取件码刷新列表
                ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                mList.clear();
                for (int i = 0; i < arr.size(); i++) {
                    Khqj bean = new Khqj();
                    bean.setYjid(arr.get(i).get("V_YJLSH"));
                    bean.setHh(arr.get(i).get("V_YJHH"));
                    bean.setSjrdh(arr.get(i).get("SJRDH"));
                    bean.setSjrxm(arr.get(i).get("V_SJRXM"));
                    bean.setYjhm(arr.get(i).get("V_YJHM"));
                    bean.setWlgsmc(arr.get(i).get("V_WLGS"));
                    bean.setWlgsid(arr.get(i).get("V_WLGSID"));
                    bean.setRksj(arr.get(i).get("D_JKRQ"));
                    bean.setCheck(true);
                    mList.add(bean);
                }
                layout_check.setVisibility(View.VISIBLE);
                C_QJMBZ = "1";
                setListData();
                mBtnQj.setVisibility(View.VISIBLE);
                mLinBtn.setVisibility(View.VISIBLE);
                mLinSjhqj.setVisibility(View.GONE);
            } else {
                soundUtil.play("error");
                md.ShowErrDialog(rest.get("V_REMARK").toString());
            }
        } else if (showFlag == 4) {
            // 刷新列表
            if (rest.get("V_RESULT").equals("F0")) {
                hasResult = true;
                Toast.makeText(context, "出库成功", Toast.LENGTH_SHORT).show();
                soundUtil.play("ckcg");
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getYjid().equals(yjlsh)) {
                        mList.remove(mList.get(i));
                        setListData();
                    }
                }
                showFlag = 5;
                showWaitingDialog("请稍等...");
            } else {
                soundUtil.play("error");
                md.ShowErrDialog(rest.get("V_REMARK").toString());
            }
        } else if (showFlag == 5) {
            //右上角显示还有邮件
            if (rest.get("V_RESULT").equals("F0")) {
                ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                // An empty result leaves the list as it is after the removal, with no hint. A
                // non-empty one replaces mList, lights the shelves when enabled, and shows the
                // count, such as "还有2个邮件待取" for two rows.
                if (arr.size() != 0) {
                    mList.clear();
                    tv_dqyj.setVisibility(View.VISIBLE);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < arr.size(); i++) {
                        Khqj bean = new Khqj();
                        bean.setYjid(arr.get(i).get("V_YJLSH"));
                        bean.setHh(arr.get(i).get("V_YJHH"));
                        bean.setSjrdh(arr.get(i).get("SJRDH"));
                        bean.setSjrxm(arr.get(i).get("V_SJRXM"));
                        bean.setYjhm(arr.get(i).get("V_YJHM"));
                        bean.setWlgsmc(arr.get(i).get("V_WLGS"));
                        bean.setWlgsid(arr.get(i).get("V_WLGSID"));
                        bean.setRksj(arr.get(i).get("D_JKRQ"));
                        bean.setCheck(true);
                        mList.add(bean);
                        if (Constant.myYyztPubProperty.getValue(Constant.AUTOPOINT).equals("0")) {
                            String sf = arr.get(i).get("V_YJHH").split("-")[0];
                            String gh = arr.get(i).get("V_YJHH").split("-")[1];
                            if (!TextUtils.isDigitsOnly(sf))
                                sf = sf.substring(2);
                            if (sf.length() == 1) {
                                sf = "0" + sf;
                            }
                            if (gh.length() == 1) {
                                gh = "0" + gh;
                            }
                            if (TextUtils.isEmpty(stringBuilder)) {
                                stringBuilder.append(sf + gh);
                            } else {
                                stringBuilder.append("," + sf + gh);
                            }
                        }
                    }
                    if (Constant.myYyztPubProperty.getValue(Constant.AUTOPOINT).equals("0")) {
                        openLight(stringBuilder.toString());
                    }
                    layout_check.setVisibility(View.VISIBLE);
                    setListData();
                    tv_dqyj.setText("还有" + mList.size() + "个邮件待取");
                    soundUtil.play("moremail");
                    C_QJMBZ = "0";
                }
            } else {
                // When the re-query fails, the screen falls back to a normal input query on the
                // current text.
                showYjhmCx(mEditYjhm.getText().toString().trim());
            }
        }
    }

    /**
     * Handles returns from the signature page (10001) and from the photo outbound page (2).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10001)
            showCx(mEditYjhm.getText().toString().trim());

        // A photo outbound with RESULT_OK re-queries the remaining mails of yckdh and blocks the
        // onResume query. Any other result that carries an "exception" extra reopens the photo
        // page for the same beanTemp.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                hasResult = true;
                canQueryYjhm = false;
                showFlag = 5;
                showWaitingDialog("请稍等...");
            } else {
                if (data != null && data.hasExtra("exception")) {
                    sendToPzck();
                }
            }
        }
    }

    /**
     * Select-all is true only when the list has at least one row and every row is checked. The
     * icon follows that result.
     */
    private void setListData() {
        isCheckALL = true;
        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).isCheck()) {
                isCheckALL = false;
            }
        }
        if (mList.size() == 0) {
            isCheckALL = false;
        }
        if (isCheckALL) {
            iv_check.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_marked_circle));
        } else {
            iv_check.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
        }
        // The adapter and its callbacks are created once, over the mList object. Every later call
        // only notifies it, which is why mList is always cleared and refilled rather than
        // replaced.
        if (mAdapter == null) {
            mAdapter = new KhqjAdapter(this, mList);
            mAdapter.setOnCallBackKsck(new KhqjAdapter.OnCallBackKsck() {
                @Override
                public void onClick(Khqj bean) {
                    postCode = bean.getYjhm();
                    yjlsh = bean.getYjid();
                    yckdh = bean.getSjrdh();
                    showFlag = 4;
                    showWaitingDialog("请稍等...");
                }
            });
            // Pads a single shelf number like "3-12" into "0312" and lights just that entry; the
            // builder starts empty, so no comma is added.
            mAdapter.setMyOnZnhjtxCallback(new KhqjAdapter.OnZnhjtxCallback() {
                @Override
                public void onClick(String hjh) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String sf = hjh.split("-")[0];
                    String gh = hjh.split("-")[1];
                    if (sf.length() == 1) {
                        sf = "0" + sf;
                    }
                    if (gh.length() == 1) {
                        gh = "0" + gh;
                    }
                    if (TextUtils.isEmpty(stringBuilder)) {
                        stringBuilder.append(sf + gh);
                    } else {
                        stringBuilder.append("," + sf + gh);
                    }
                    openLight(stringBuilder.toString());
                }
            });
            // Remembers the row in beanTemp before opening the photo page, so a retry from
            // onActivityResult can reuse it.
            mAdapter.setOnCallBackPzck(new KhqjAdapter.OnCallBackPzck() {
                @Override
                public void onClick(Khqj bean) {
                    beanTemp = bean;
                    sendToPzck();
                }
            });
            // Flips one row's check, then lets setListData recompute the select-all state.
            mAdapter.setOnCallBackCheck(new KhqjAdapter.OnCallBackCheck() {
                @Override
                public void onClick(int position) {
                    if (mList.get(position).isCheck())
                        mList.get(position).setCheck(false);
                    else
                        mList.get(position).setCheck(true);
                    setListData();
                }
            });
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    // 根据拍照出库模式打开不同的拍照页面
    private void sendToPzck() {
        // Needs beanTemp set beforehand. PZCKMODE "1" opens PzckActivity, and any other value
        // opens the capture page; both return through request code 2.
        Intent intent = new Intent();
        if (Constant.myYyztPubProperty.getValue(Constant.PZCKMODE).equals("1")) {
            intent.setClass(context, PzckActivity.class);
        } else {
            intent.setClass(context, CaptureActivityPzck.class);
        }
        BeanPzck bean = new BeanPzck();
        bean.setType(2);
        bean.setState(1);
        bean.setYjhm(beanTemp.getYjhm());
        bean.setYjlsh(beanTemp.getYjid());
        bean.setHjh(beanTemp.getHh());
        bean.setWlgsmc(beanTemp.getWlgsmc());
        bean.setWlgsid(beanTemp.getWlgsid());
        bean.setSjrdh(beanTemp.getSjrdh());
        // yckdh is updated so that the flag 5 query after a good return looks up this mail's
        // recipient.
        yckdh = beanTemp.getSjrdh();
        bean.setGetPiuture(true);
        intent.putExtra("bean", bean);
        startActivityForResult(intent, 2);
    }

    /**
     * AutoPointAdapter reads the listAutoPoint field on each call, so a freshly reassigned list
     * shows after notifyDataSetChanged.
     */
    private void setListAutoPoint() {
        if (apAdapter == null) {
            apAdapter = new AutoPointAdapter();
            lv_autoPoint.setAdapter(apAdapter);
        } else {
            apAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides select-all and the action buttons and resets the icon. The adapter is notified only
     * when rows existed; rows are only ever added just before setListData runs, so the adapter
     * exists by then.
     */
    private void clearView() {
        layout_check.setVisibility(View.GONE);
        iv_check.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
        isCheckALL = false;
        if (mList != null && mList.size() > 0) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        mLinBtn.setVisibility(View.GONE);
    }

    /**
     * shutdown stops new light tasks, but tasks already submitted are still allowed to finish.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mThreadpool.shutdown();
    }

    //删除自动灯点
    private class DelAutoPointListener implements View.OnClickListener {
        /**
         * Position fixed when the row was bound. The click deletes that entry by its shelf value
         * and reloads the list from the database.
         */
        private int mPosition;

        public DelAutoPointListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            KhqjAutoPointDb.deleteAutoPoint(listAutoPoint.get(mPosition).getHjh());
            listAutoPoint = KhqjAutoPointDb.selectAllData();
            setListAutoPoint();
        }
    }

    /**
     * Lists the saved light entries. Each row shows the entry's shelf value and a delete icon.
     */
    private class AutoPointAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listAutoPoint.size();
        }

        @Override
        public Object getItem(int i) {
            return listAutoPoint.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listitem_autopoint_setting, null);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The views are looked up again on every bind, so the holder is only used to carry
            // them to the text and the delete listener.
            holder.tv_hjh = (TextView) view.findViewById(R.id.tv_hjh_listitem_autopoint_setting);
            holder.iv_del = (ImageView) view.findViewById(R.id.iv_del_listitem_autopoint_setting);
            holder.tv_hjh.setText(listAutoPoint.get(i).getHjh());
            holder.iv_del.setOnClickListener(new DelAutoPointListener(i));
            return view;
        }

        private class ViewHolder {
            public TextView tv_hjh;
            public ImageView iv_del;
        }
    }
}
