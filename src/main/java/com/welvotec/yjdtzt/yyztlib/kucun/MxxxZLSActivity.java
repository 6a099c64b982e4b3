/*
 * Shows a paged list of items held at the current site, fetched from a SOAP service, and lets the
 * user search by number (typed or scanned), filter by carrier, resend a message, dial the
 * recipient, toggle masking of recipient details and check an item out. Each action stores its
 * inputs in fields, sets showFlag to pick the operation, and calls showWaitingDialog. When
 * myHandler receives message 0 it runs doTimeMethod on a pool thread, which sends the request
 * matching showFlag and leaves the reply in rest. It then posts message 1, so doReturnMethod
 * handles that reply for the same showFlag on the handler's thread. Query rows are appended to
 * mList, which the adapter shares, and the adapter's per-row listeners write V_YJLSH, V_YJHM and
 * mIndex back into the activity before starting their request.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.CleanEdittext;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.WlgsSelectDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.welvotec.yjdtzt.yyztlib.kucun.Dialog.YqfzszDialog;
import com.welvotec.yjdtzt.yyztlib.main.Activity.ShkdfzszActivity;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 明细信息
 */
public class MxxxZLSActivity extends BaseActivity implements AbsListView.OnScrollListener {
    /**
     * Holds this activity, set in initView, and used by the carrier dialog and the permission
     * settings jump.
     */
    private Context context;
    private TextView mTextTitle = null;
    private ListView mListView = null;
    /**
     * Rows shown in the list; the adapter keeps this same list, so clearing or appending here
     * changes what it shows once notified. It is created in onCreate, so reLoad and the query
     * reply need onCreate to have run.
     */
    private List<MxxxZLS> mList = null;
    private MxxxZlsAdapter mAdapter = null;
    /**
     * Page number sent to getZljList, counting from 1; reset to 1 by every fresh search, advanced
     * by scrolling and stepped back when a page fetch fails.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    private CleanEdittext et_yjhm;
    private ImageView iv_search;
    private ImageView iv_scan;
    /**
     * Item number sent with the query and checkout calls; refreshed from the search box on each
     * fresh search and overwritten with a row's number when checking out.
     */
    private String V_YJHM = "";
    /**
     * Serial of the row that a message resend or checkout targets, set by the row listeners just
     * before the request.
     */
    private String V_YJLSH;

    private LinearLayout layout_wlgs;
    private WlgsSelectDialog wsDialog;
    private TextView tv_wlgs;
    /**
     * Carrier choices for the filter dialog: the stored WlgsDb rows plus one trailing entry, with
     * an empty short name, for all carriers.
     */
    private List<WlgsDb> wlgsDbList;

    private ConfirmDialog cfDialog;
    /**
     * Group value sent by saveYqfz; replaced with the value confirmed in YqfzszDialog.
     */
    private String dateValue = "1";

    private boolean isRefresh = false;// 是否与出库按钮同时点击，点击出库按钮，弹出确认出库，确认按钮为电话拨打； 0-拨打； 1-出库；
    private int showFlag = 1;// 标记为什么功能 1-查询、2-回复、3-邮寄分组、4-设置邮寄分组、5-出库
    /**
     * Adapter position of the row being checked out; a successful checkout reply removes this
     * index from mList.
     */
    private int mIndex = 0;

    public LayoutInflater inflater;
    public View loadmoreView;
    /**
     * Lets only one page load start at a time from onScrollStateChanged; cleared by setListData,
     * loadComplete and a failed query.
     */
    public boolean isLoading = false;
    /**
     * last_index and total_index are refreshed by onScroll; when they are equal, the last list
     * item, footer included, is on screen.
     */
    public int last_index;
    public int total_index;

    /**
     * Carrier short name sent as V_WLJP, set from the entry chosen in the carrier dialog.
     */
    private String mWljp = "";


    /**
     * Date passed in the starting intent under V_RQ, read in onCreate.
     */
    String rq = "";
    String v_mode = "";

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_mxxx_zls;
    }

    /**
     * Header button that opens the settings screen with request code 10.
     */
    private ImageButton mImgRight;

    /**
     * Binds the views and their listeners: settings button, search box, search and scan icons and
     * the carrier filter; then checks runtime permissions on Android 6.0 and later.
     */
    @Override
    public void initView() {
        context = this;
        setLeftBtn();
        mTextTitle = (TextView) this.findViewById(R.id.tv_header_title);
        mListView = (ListView) this.findViewById(R.id.mxxx_listview);
        mImgRight = (ImageButton) this.findViewById(R.id.ib_header_right);
        mImgRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_setup_kcgl));
        mImgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MxxxZLSActivity.this, ShkdfzszActivity.class);
                // Request code 10 is matched in onActivityResult, which clears the search box and
                // reloads.
                startActivityForResult(intent, 10);
            }
        });
        mImgRight.setVisibility(View.VISIBLE);

        et_yjhm = findViewById(R.id.et_yjhm_mxxxzls);
        // setRawInputType brings up a numeric keyboard without changing how the typed text is
        // handled.
        et_yjhm.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        et_yjhm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                // Only the unspecified action id is handled; other editor actions return false.
                // The search mirrors reLoad and is throttled by isCanClick under the same key the
                // scan icon uses. True is returned even when the throttle rejects a repeat.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    if (isCanClick("iv_scan", System.currentTimeMillis())) {
                        V_YJHM = et_yjhm.getText().toString().trim();
                        mList.clear();
                        pageNum = 1;
                        isRefresh = true;
                        showFlag=1;
                        showWaitingDialog("请稍候...");
                    }
                    return true;
                }
                return false;
            }
        });
        iv_search = findViewById(R.id.iv_search_mxxx_zls);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });
        iv_scan = findViewById(R.id.iv_scan_mxxx_zls);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttled by isCanClick under the same key as the search box's editor action, so
                // the two share one repeat guard.
                if (isCanClick("iv_scan", System.currentTimeMillis())) {
                    getSoftScan();
                }
            }
        });

        wlgsDbList = new ArrayList<>();
        layout_wlgs = findViewById(R.id.ll_wlgs_mxxx_zls);
        tv_wlgs = findViewById(R.id.tv_wlgs_mxxx_zls);
        // Copies the stored carriers first, so the all-carriers entry always ends up last.
        for (int i = 0; i < WlgsDb.selectAllWlgs().size(); i++) {
            wlgsDbList.add(WlgsDb.selectAllWlgs().get(i));
        }
        WlgsDb wlgsDb = new WlgsDb();
        wlgsDb.setWlgsmc("全部物流");
        wlgsDb.setWlgsjc("");
        wlgsDbList.add(wlgsDb);
        wsDialog = new WlgsSelectDialog(context,wlgsDbList);
        wsDialog.setOnItemClick(new WlgsSelectDialog.OnItemClick() {
            @Override
            public void onclick(WlgsDb dbWlgs) {
                tv_wlgs.setText(dbWlgs.getWlgsmc());
                mWljp = dbWlgs.getWlgsjc();
                // A carrier choice reloads at once only when the search box is empty; with a
                // number typed, the new filter waits for the next search.
                if (TextUtils.isEmpty(et_yjhm.getText().toString()))
                reLoad();
            }
        });
        layout_wlgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wsDialog.show();
            }
        });

        // Runtime permission checks only apply from Android 6.0 (API 23).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission();
        }
    }

    /**
     * Starts a fresh first-page query: takes the trimmed box text as V_YJHM and empties mList so
     * the reply replaces rather than appends. It also sets operation 1.
     */
    private void reLoad(){
        V_YJHM = et_yjhm.getText().toString().trim();
        mList.clear();
        isRefresh = true;
        pageNum = 1;
        showFlag=1;
        showWaitingDialog("请稍候...");
    }

    /**
     * Puts the scanned code in the search box and runs a fresh search with it.
     */
    @Override
    protected boolean callbackScan(String code) {
        et_yjhm.setText(code);
        reLoad();
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //如果是设置界面返回
        if(requestCode == 10){
            // Any return with code 10, including a cancel, clears the number filter and reloads
            // page 1.
            et_yjhm.setText("");
            reLoad();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // mTextTitle and mListView are used right after super.onCreate, so they must already be
        // bound by then.
        super.onCreate(savedInstanceState);
        // 获取日期、标题
        rq = getIntent().getStringExtra("V_RQ");
        String title = getIntent().getStringExtra("V_TITLE");

        mTextTitle.setText(title);

        // Created before any reply can arrive, because the query reply appends into it.
        mList = new ArrayList<MxxxZLS>();

        mListView.setOnScrollListener(this);
        inflater = LayoutInflater.from(this);
        loadmoreView = inflater.inflate(R.layout.layout_loadmore, null);
        // The load-more footer starts hidden; setListData attaches it when the adapter is first
        // created.
        loadmoreView.setVisibility(View.GONE);

        // 第一次进入查询
        pageNum = 1;
        // The first query runs with the empty default V_YJHM and mWljp.
        showFlag = 1;
        showWaitingDialog("正在查询数据，请稍等...");
    }

    /**
     * Runs on a pool thread started by myHandler and touches no views. It builds the parameter map
     * for the operation in showFlag, each including the site number from Constant, and stores the
     * SoapSend1 reply in rest for doReturnMethod.
     */
    @Override
    public void doTimeMethod() {

        switch (showFlag) {
            case 1:// 查询
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("V_JGBH", Constant.myYyztPubProperty
                        .getValue(Constant.KEY_ZQWDJGBH));
                param.put("V_WLJP", mWljp);
                param.put("V_YJHM", V_YJHM);
                // Paging goes out as strings, for example page "3" with pageSize "20".
                param.put("page", pageNum + "");
                param.put("pageSize", pageSize + "");

                rest = SoapSend1.send("PostService", "getZljList",
                        param);

                break;
            case 2:// 短信提醒
                HashMap<String, String> param2 = new HashMap<String, String>();
                param2.put("V_JGBH", Constant.myYyztPubProperty
                        .getValue(Constant.KEY_ZQWDJGBH));
                // The resend targets the row serial set by myOnClickListener.
                param2.put("V_YJLSH", V_YJLSH);
                param2.put("V_DXLX", "2");

                rest = SoapSend1.send("PostService", "reSendInMsg",
                        param2);
                break;
            case 3:// 邮寄分组
                HashMap<String, String> param3 = new HashMap<String, String>();
                param3.put("V_JGBH", Constant.myYyztPubProperty
                        .getValue(Constant.KEY_ZQWDJGBH));

                rest = SoapSend1.send("IWclyjService", "getYqfz",
                        param3);
                break;
            case 4:// 设置邮寄分组
                HashMap<String, String> param4 = new HashMap<String, String>();
                param4.put("V_JGBH", Constant.myYyztPubProperty
                        .getValue(Constant.KEY_ZQWDJGBH));
                // STARTIME and ENDTIME go out empty; only the group value varies.
                param4.put("V_FZ", dateValue);
                param4.put("STARTIME", "");
                param4.put("ENDTIME", "");

                rest = SoapSend1.send("IWclyjService", "saveYqfz",
                        param4);
                break;
            case 5:// 出库
                HashMap<String, String> param5 = new HashMap<String, String>();
                param5.put("V_JGBH", Constant.myYyztPubProperty
                        .getValue(Constant.KEY_ZQWDJGBH));
                // Checkout sends the row number and serial set by CkListener, plus the operator id
                // from Constant.
                param5.put("V_YJHM", V_YJHM);
                param5.put("C_QJLX", "4");
                param5.put("V_YJLSH", V_YJLSH);
                param5.put("V_CZYGH", Constant.myYyztPubProperty
                        .getValue(Constant.KEY_CZYID));
                rest = SoapSend1.send("PostService", "getPostNEW",
                        param5);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doReturnMethod() {
        MessageDialog dialog = new MessageDialog(this);

        switch (showFlag) {
            case 1:// 查询

                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                    // On a failed page fetch the footer is hidden, loading is unlocked and pageNum
                    // steps back, so the next scroll asks for the same page again; page 1 stays at
                    // 1.
                    loadmoreView.setVisibility(View.GONE);
                    isLoading = false;
                    if (pageNum > 1) pageNum--;
                    return;
                }
                ArrayList<HashMap<String, String>> mlist = (ArrayList<HashMap<String, String>>) rest
                        .get("V_REMARK");

                if(mlist.size()!=0){
                    // total is read from the first row's total field as the count across all
                    // pages. An empty field or an empty reply gives 0, which stops further paging.
                    total = Integer.valueOf(TextUtils.isEmpty(mlist.get(0).get("total"))?"0":mlist.get(0).get("total"));
                }else{
                    total = 0;
                }

                // Rows are appended, so page 2 follows page 1; fresh searches clear mList
                // beforehand. Each new row starts with show set to true, meaning masked.
                for (int i = 0; i < mlist.size(); i++) {
                    MxxxZLS mMxxxZLS = new MxxxZLS();
                    mMxxxZLS.setYjid(mlist.get(i).get("V_YJLSH"));
                    mMxxxZLS.setHh(mlist.get(i).get("V_YJHH"));
                    mMxxxZLS.setSjrdh(mlist.get(i).get("SJRDH"));
                    mMxxxZLS.setYjbz(mlist.get(i).get("C_YJBZ"));
                    mMxxxZLS.setSjrdhuse(mlist.get(i).get("SJRDH3"));
                    mMxxxZLS.setSjrxm(mlist.get(i).get("V_SJRXM"));
                    mMxxxZLS.setYjhm(mlist.get(i).get("V_YJHM"));
                    mMxxxZLS.setWlgsmc(mlist.get(i).get("V_WLMC"));
                    mMxxxZLS.setWlgsid(mlist.get(i).get("V_WLGSID"));
                    mMxxxZLS.setRksj(mlist.get(i).get("D_JKRQ"));
                    mMxxxZLS.setZlts(mlist.get(i).get("N_ZLTS"));
                    mMxxxZLS.setYjlsh(mlist.get(i).get("V_YJLSH"));
                    mMxxxZLS.setShow(true);
                    mList.add(mMxxxZLS);
                }
                setListData();
                break;
            case 2:// 回复短信
                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                    return;
                }
                dialog.ShowErrDialog("短信发送成功");
                break;
            case 3: // 邮寄分组
                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                    return;
                }
                ArrayList<HashMap<String, String>> mlist3 = (ArrayList<HashMap<String, String>>) rest
                        .get("V_REMARK");
                // The dialog starts from the group value in the first reply row.
                YqfzszDialog yDialog = new YqfzszDialog(this, mlist3
                        .get(0).get("V_FZ"));
                yDialog.setQuerenClick(new YqfzszDialog.OnMmxgQuerenClick() {

                    @Override
                    public void onclick(String value) {
                        // Confirming the dialog saves the chosen group through operation 4.
                        dateValue = value;
                        isRefresh = true;
                        showFlag = 4;
                        showWaitingDialog("正在查询数据，请稍等...");

                    }
                });
                yDialog.show();
                break;
            case 4:// 邮寄分组设置
                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                    return;
                }
                cfDialog = new ConfirmDialog(this, "提示", "设置成功", false);
                // After the success dialog is confirmed, operation 1 runs again with the current
                // pageNum and filters.
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                    @Override
                    public void onclick() {
                        showFlag = 1;
                        showWaitingDialog("请稍等...");

                    }
                });
                cfDialog.show();
                break;
            case 5:// 出库
                // Restores V_YJHM from the search box before checking the result, because
                // CkListener replaced it with the row's number; this happens on failure too.
                V_YJHM = et_yjhm.getText().toString().trim();
                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                    return;
                }
                dialog.ShowErrDialog("出库成功");
                ArrayList<HashMap<String, String>> mlist4 = (ArrayList<HashMap<String, String>>) rest
                        .get("V_REMARK");
                // On success the row at mIndex, saved when its button was pressed, is removed and
                // the number filter cleared, without querying again.
                mList.remove(mIndex);
                et_yjhm.setText("");
                V_YJHM = "";
                setListData();
                break;
        }
    }

    /**
     * The first call creates the adapter over mList and adds the footer before setAdapter, which
     * older Android versions require. Later calls only notify, since the adapter shares mList.
     * Either way the footer is hidden and loading unlocked.
     */
    private void setListData() {
        if (mAdapter == null) {
            mAdapter = new MxxxZlsAdapter(MxxxZLSActivity.this,
                    mList);
            mListView.addFooterView(loadmoreView, null, false);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // 加载更多 视图处理
        loadmoreView.setVisibility(View.GONE);
        isLoading = false;
    }

    /**
     * Called when no pages remain: hides and detaches the footer and unlocks loading.
     */
    public void loadComplete() {
        loadmoreView.setVisibility(View.GONE);
        isLoading = false;
        invalidateOptionsMenu();
        mListView.removeFooterView(loadmoreView);
    }

    /**
     * Row count the server reported in the last successful query; compared with pageNum * pageSize
     * to decide whether another page exists.
     */
    private int total = 0;

    /**
     * Loads the next page when scrolling stops with the last item visible and no load running.
     * With total 45 and pageSize 20: after page 1, 45 > 20 fetches page 2; after page 2, 45 > 40
     * fetches page 3; after page 3, 45 <= 60 shows the no-more-data toast.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (last_index == total_index) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (!isLoading) {
                    isLoading = true;
                    if (total <= pageNum * pageSize) {
                        Toast.makeText(this, "无更多数据。", Toast.LENGTH_SHORT).show();
                        loadComplete();
                    } else {
                        loadmoreView.setVisibility(View.VISIBLE);
                        // pageNum is advanced before the request and stepped back by
                        // doReturnMethod if the request fails.
                        pageNum++;
                        showFlag = 1;
                        showWaitingDialog("正在查询库存信息,请稍后...");
                    }
                }
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // First visible index plus visible count equals totalItemCount only when the last item is
        // on screen, for example 12 + 8 == 20.
        last_index = firstVisibleItem + visibleItemCount;
        total_index = totalItemCount;
    }

    /**
     * Caches a row's views in the convertView tag so recycled rows skip findViewById.
     */
    private class ViewHold {
        public TextView mTextRksj = null;
        public ImageView mImgIcon = null;
        public TextView mTextWlgsmc = null;
        public TextView mTextYjhm = null;
        public TextView mTextSjrxm = null;
        public TextView mTextSjrdh = null;
        public TextView mTextHh = null;
        public TextView mTextZlts = null;

        public Button btnSendMsg;
        public Button btnCallPhone;
        public Button btnCk;
        public ImageView iv_showInfo;
    }

    /**
     * Resend-message button: stores the row's serial and starts operation 2.
     */
    private class myOnClickListener implements View.OnClickListener {
        private String yjlsh;

        public myOnClickListener(String yjlsh) {
            this.yjlsh = yjlsh;
        }

        @Override
        public void onClick(View v) {
            V_YJLSH = yjlsh;
            showFlag = 2;
            showWaitingDialog("请稍等....");
        }
    }

    /**
     * Asks for confirmation, then opens the dialer prefilled with the number; ACTION_DIAL does not
     * place the call and needs no call permission.
     */
    private class callOnClickListener implements View.OnClickListener {
        private Context context;
        private String phoneCode;

        public callOnClickListener(Context context, String phoneCode) {
            this.context = context;
            this.phoneCode = phoneCode;
        }

        @Override
        public void onClick(View v) {
            cfDialog = new ConfirmDialog(context, "提示", "是否呼叫" + phoneCode + "?",
                    true);
            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                @Override
                public void onclick() {

                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phoneCode));
                    startActivity(intent);
                    isRefresh = false;

                }
            });
            cfDialog.show();
        }
    }

    /**
     * Toggles masking of one row. isShow is the value captured when the row was bound, so a click
     * flips that snapshot and the redraw rebinds the listener with the new value.
     */
    private class ShowInfoClickListener implements View.OnClickListener {
        // true-当前隐藏 false-当前显示
        private boolean isShow;
        private int position;

        public ShowInfoClickListener(boolean isShow, int position) {
            this.isShow = isShow;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (isShow) {
                mList.get(position).setShow(false);
            } else {
                mList.get(position).setShow(true);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checkout button: stores the row's number, serial and adapter position, then starts operation
     * 5. The overwrite of V_YJHM is undone in doReturnMethod.
     */
    private class CkListener implements View.OnClickListener {
        private String yjlsh;
        private String yjhm;
        private int index;

        public CkListener(int index, String yjlsh, String yjhm) {
            this.index = index;
            this.yjlsh = yjlsh;
            this.yjhm = yjhm;
        }

        @Override
        public void onClick(View v) {
            V_YJHM = yjhm;
            V_YJLSH = yjlsh;

            mIndex = index;

            showFlag = 5;
            showWaitingDialog("请稍等...");
        }
    }

    /**
     * One list row built from a query reply map; isShow true means the recipient's name and number
     * are shown masked.
     */
    private class MxxxZLS {
        private String wlgsid = "";
        private String wlgsmc = "";
        private String yjhm = "";
        private String sjrxm = "";
        private String sjrdh = "";
        /**
         * Number from the reply's SJRDH3 field, used as the dial target, while sjrdh is displayed
         * and decides whether the call button appears.
         */
        private String sjrdhuse = "";
        private String rksj = "";
        private String hh = "";
        private boolean isShow = true;
        private String yjid = "";
        private String yjbz = "";
        private String qssj = "";
        private String zlts = "";
        private String yjlsh = "";

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean isShow) {
            this.isShow = isShow;
        }

        public String getSjrdhuse() {
            return sjrdhuse;
        }

        public void setSjrdhuse(String sjrdhuse) {
            this.sjrdhuse = sjrdhuse;
        }

        public String getYjlsh() {
            return yjlsh;
        }

        public void setYjlsh(String yjlsh) {
            this.yjlsh = yjlsh;
        }

        public String getZlts() {
            return zlts;
        }

        public void setZlts(String zlts) {
            this.zlts = zlts;
        }

        public String getQssj() {
            return qssj;
        }

        public void setQssj(String qssj) {
            this.qssj = qssj;
        }

        public String getYjbz() {
            return yjbz;
        }

        public void setYjbz(String yjbz) {
            this.yjbz = yjbz;
        }

        public String getYjid() {
            return yjid;
        }

        public void setYjid(String yjid) {
            this.yjid = yjid;
        }

        public String getWlgsid() {
            return wlgsid;
        }

        public void setWlgsid(String wlgsid) {
            this.wlgsid = wlgsid;
        }

        public String getWlgsmc() {
            return wlgsmc;
        }

        public void setWlgsmc(String wlgsmc) {
            this.wlgsmc = wlgsmc;
        }

        public String getYjhm() {
            return yjhm;
        }

        public void setYjhm(String yjhm) {
            this.yjhm = yjhm;
        }

        public String getSjrxm() {
            return sjrxm;
        }

        public void setSjrxm(String sjrxm) {
            this.sjrxm = sjrxm;
        }

        public String getSjrdh() {
            return sjrdh;
        }

        public void setSjrdh(String sjrdh) {
            this.sjrdh = sjrdh;
        }

        public String getRksj() {
            return rksj;
        }

        public void setRksj(String rksj) {
            this.rksj = rksj;
        }

        public String getHh() {
            return hh;
        }

        public void setHh(String hh) {
            this.hh = hh;
        }

    }

    private class MxxxZlsAdapter extends BaseAdapter {

        private Context mContext = null;
        private List<MxxxZLS> mList = null;

        /**
         * Keeps the list it is given, which is the activity's mList, so changes made there show
         * after notifyDataSetChanged.
         */
        public MxxxZlsAdapter(Context context, List<MxxxZLS> list) {
            mContext = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return (mList == null) ? 0 : mList.size();
        }

        @Override
        public MxxxZLS getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates or reuses a row, then rebinds every view and listener from the current item,
         * since a recycled view still carries the previous row's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.listitem_mxxxzls, null);

                holder = new ViewHold();
                holder.mImgIcon = (ImageView) convertView
                        .findViewById(R.id.listitem_img_dsjs_icon);

                holder.mTextWlgsmc = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_wlgsmc);
                holder.mTextYjhm = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_yjhm);
                holder.mTextSjrxm = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_sjrxm);
                holder.mTextSjrdh = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_sjrdh);
                holder.mTextRksj = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_rksj);
                holder.mTextHh = (TextView) convertView
                        .findViewById(R.id.listitem_tv_dsjs_hh);
                holder.mTextZlts = (TextView) convertView
                        .findViewById(R.id.tv_dateCount_listitem_mxxxzls);
                holder.btnSendMsg = (Button) convertView
                        .findViewById(R.id.btn_dateCount_listitem_mxxxzls);
                holder.btnCallPhone = (Button) convertView
                        .findViewById(R.id.btn_call_listitem_mxxxzls);
                holder.btnCk = (Button) convertView
                        .findViewById(R.id.btn_ck_listitem_mxxxzls);
                holder.iv_showInfo = (ImageView) convertView
                        .findViewById(R.id.listitem_iv_dsjs_sjrxx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHold) convertView.getTag();
            }
            MxxxZLS item = getItem(position);
            // The resend button is shown only when yjbz equals "1".
            if (item.getYjbz().equals("1"))
                holder.btnSendMsg.setVisibility(View.VISIBLE);
            else
                holder.btnSendMsg.setVisibility(View.GONE);

            holder.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(
                    ImageUtils.getIconByWlgsid(item.getWlgsid())));

            holder.mTextWlgsmc.setText(item.getWlgsmc());
            holder.mTextYjhm.setText(item.getYjhm());
            holder.mTextSjrxm.setText(item.getSjrxm());
            // Masked mode: the name becomes its first character plus two asterisks when
            // JKUtil.isNotEmptyString accepts it and it is not a dash. A number of 11 or more
            // characters keeps the first 3 and everything from index 7, so 13812345678 becomes
            // 138****5678; a shorter one becomes one asterisk per character.
            if (item.isShow) {
                holder.iv_showInfo.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_hidden));
                if(JKUtil.isNotEmptyString(item.getSjrxm())&&!item.getSjrxm().equals("-")){
                    holder.mTextSjrxm.setText(item.getSjrxm().substring(0, 1) + "**");
                }
                if (item.getSjrdh().length() >= 11)
                    holder.mTextSjrdh.setText(item.getSjrdh().substring(0, 3)
                            + "****" + item.getSjrdh().substring(7));
                else {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < item.getSjrdh().length(); i++) {
                        builder.append("*");
                    }
                    holder.mTextSjrdh.setText(builder.toString());
                }

            } else {
                // Unmasked mode shows the full name and number.
                holder.iv_showInfo.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_show));
                holder.mTextSjrxm.setText(item.getSjrxm());
                holder.mTextSjrdh.setText(item.getSjrdh());
            }
            holder.mTextRksj.setText(item.getRksj());
            holder.mTextHh.setText(item.getHh());
            holder.mTextZlts.setText(item.getZlts());

            holder.btnSendMsg.setOnClickListener(new myOnClickListener(item
                    .getYjlsh()));

            // The call button is hidden when the displayed number is empty, although the number it
            // dials is sjrdhuse.
            if(TextUtils.isEmpty(item.getSjrdh())){
                holder.btnCallPhone.setVisibility(View.GONE);
            }else{
                holder.btnCallPhone.setVisibility(View.VISIBLE);
            }
            holder.btnCallPhone.setOnClickListener(new callOnClickListener(
                    mContext, item.getSjrdhuse()));

            // Passes the row's current isShow and position so the click toggles this row.
            holder.iv_showInfo.setOnClickListener(new ShowInfoClickListener(
                    item.isShow(), position));

            // The position is saved so a successful checkout can remove this row from mList.
            holder.btnCk
                    .setOnClickListener(new CkListener(position, item.getYjlsh(), item.getYjhm()));
            return convertView;
        }

    }

    /**
     * Up to four doTimeMethod calls can run at once, and each writes the shared rest field.
     */
    private ExecutorService es = Executors.newFixedThreadPool(4);

    /**
     * Created with the constructing thread's looper, here the main thread, since the field
     * initializer runs while the activity is built. Message 0 sends doTimeMethod to the pool; once
     * it returns, message 1 brings doReturnMethod and its view updates back to that thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    es.submit(new Runnable() {
                        @Override
                        public void run() {
                            doTimeMethod();
                            myHandler.sendEmptyMessage(1);
                        }
                    });
                    break;
                case 1:
                    doReturnMethod();
                    break;
            }
        }
    };
    /**
     * Reply of the last request, with V_RESULT and V_REMARK keys; written on a pool thread and
     * read in doReturnMethod.
     */
    private HashMap<String, Object> rest = null;

    //权限请求
    String[] permissions = new String[]{};
    /**
     * Filled by initPermission with the entries of permissions that are not yet granted.
     */
    List<String> mPermissionList = new ArrayList<>();
    AlertDialog mPermissionDialog;
    /**
     * Request code that onRequestPermissionsResult matches before examining the grants.
     */
    private final int mRequestCode = 100;//权限请求码

    /**
     * 权限初始化
     */
    private void initPermission() {
        // Rebuilds the missing list on each call. When anything is missing, it requests the whole
        // permissions array, not only the missing entries.
        mPermissionList.clear();

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        }
    }


    /**
     * 权限申请回调，无论是否申请成功都会回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for mRequestCode are examined; any denied entry opens the settings dialog.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                // One denial is enough to show the dialog.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                showPermissionDialog();
            }
        }

    }

    /**
     * 显示提示权限未开启提示
     */
    private void showPermissionDialog() {
        // The dialog is built once and reused on later denials.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("部分权限被禁用,有可能会影响部分功能使用，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Settings closes the dialog first, then hands off to
                            // JKUtil.gotoPermission.
                            cancelPermissionDialog();
                            //跳转权限设置界面
                            JKUtil.gotoPermission(context);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    }).create();
        }
        mPermissionDialog.show();
    }

    /**
     * 关闭提示Dialog
     */
    private void cancelPermissionDialog() {
        // cancel dismisses the dialog, which stays cached in mPermissionDialog for reuse.
        mPermissionDialog.cancel();
    }

}
