/*
 * Runs a screen that lists parcels matching a search box across three tabs and lets the user act
 * on a chosen row, sending each request through SoapSend1. Every query or row action sets showFlag
 * and then calls showWaitingDialog; the overridden hooks doTimeMethod and doReturnMethod both
 * branch on that same showFlag, the first to build and send the request and the second to read
 * rest and update mList and its dialogs. The tabs map to query flags 1, 2 and 5, and row actions
 * use flags 3, 4 and 6 to 8. Scrolling to the bottom pages through results while page and total
 * are tracked. YcclAdapter renders the shared mList of Yccl rows, and its buttons call back into
 * the activity.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyEditText;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivity;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnScrollListener so that reaching the bottom of the list can load the next page of
 * the active tab's query.
 */
public class YcclActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private Context context;
    // 头部信息栏
    private TextView mTextTitle = null;//标题
    // 选项卡切换
    private LinearLayout mLinDzcx = null;
    private LinearLayout mLinTjcx = null;
    private TextView mTextDzcx = null;
    private TextView mTextDzcxLine = null;
    private TextView mTextTjcx = null;
    private TextView mTextTjcxLine = null;

    private LinearLayout mLinQjcx = null;
    private TextView mTextQjcx = null;
    private TextView mTextQjcxLine = null;

    private ListView mListView = null;
    /**
     * The adapter is built on this same list object rather than a copy, so clearing or editing it
     * followed by notifyDataSetChanged is enough to refresh the list. It must not be reassigned
     * while an adapter exists, or the two would stop matching.
     */
    private List<Yccl> mList = null;
    private YcclAdapter mAdapter = null;
    private boolean isDzcx = true;

    private MyEditText mEditSjhm = null;
    private ImageView mImgCx = null;

    /**
     * One-based page of the current paged query. It is reset to 1 by every new search or tab
     * switch, raised by onLoad, and lowered again when a paged query fails.
     */
    int page = 1;
    /**
     * Query flag of the selected tab: 1 for the first tab, 2 for the second and 5 for the third.
     * It stays -1 until setTextViewSwitch first runs.
     */
    private int showFlagQuery = -1;
    /**
     * Selected tab, 1 to 3. The adapter also reads it to decide which action button each row
     * shows.
     */
    private int fragmentId = 1;//默认第一个选项卡
    /**
     * Number passed in by the launching intent. It is placed in the search box only the first time
     * the third tab is shown.
     */
    private String yjhmTemp = "";
    private boolean isFirst = true;//第一次进入第三个选项卡时显示上一个页面传入的单号
    private String yjid = "";
    /**
     * Value taken from the launching intent's "pch" extra and sent as V_PCH with the third-tab
     * action (flag 6).
     */
    private String pch = "";
    private ImageView iv_scan;
    /**
     * When true, the next list result replaces mList instead of being appended to it. The
     * list-handling cases of doReturnMethod clear this flag once they have used it.
     */
    private boolean isRefresh = false;
    /**
     * Response of the last request, filled by doTimeMethod and read by doReturnMethod. "V_RESULT"
     * equal to "F0" means success, and "V_REMARK" then holds either a list of row maps or a
     * message.
     */
    private HashMap<String, Object> rest = null;
    /**
     * New phone number entered in the edit dialog and sent by request 4.
     */
    private String mXgsjh = "";
    /**
     * List position of the row whose phone number is being edited. Case 4 of doReturnMethod puts
     * the refreshed row back at this index.
     */
    private int itemSelect = 0;
    /**
     * Row that the pending action targets. The request (flags 3, 4, 6, 7, 8) reads its id, and the
     * result handler removes this object from mList.
     */
    private Yccl mYccl = null;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_yccl;
    }

    @Override
    public void initView() {
        context = this;
        this.mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        this.mTextTitle.setText("异常处理");
        this.setLeftBtn();

        this.mEditSjhm = (MyEditText) findViewById(R.id.edit_khqj_sjhm);
        // Only the keyboard type is changed here; the field still accepts any characters.
        this.mEditSjhm.setRawInputType(InputType.TYPE_CLASS_NUMBER);// 数字键盘
        // Pressing enter on the keyboard runs the same search as the search icon.
        this.mEditSjhm.setOnEnterKeyClickListener(new MyEditText.OnEnterKeyClickListener() {
            @Override
            public void onclik(String sjhm) {
                //查询
                showCx(sjhm.trim());
            }
        });
        this.iv_scan = (ImageView) findViewById(R.id.img_khqj_scan);
        this.iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context, CaptureActivity.class);
                // The request code 10000 is how onActivityResult tells a scan result apart from
                // other returns.
                startActivityForResult(intent,10000);
            }
        });

        this.mImgCx = (ImageView) findViewById(R.id.img_khqj_cx);
        this.mImgCx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCx(mEditSjhm.getText().toString().trim());
            }
        });

        // Each tab click only sets fragmentId. setTextViewSwitch then restyles the tabs and starts
        // that tab's query.
        this.mLinDzcx = (LinearLayout) findViewById(R.id.lin_yccl_dzcx);
        this.mLinTjcx = (LinearLayout) findViewById(R.id.lin_yccl_tjcx);
        this.mLinDzcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentId = 1;
                setTextViewSwitch();
            }
        });
        this.mLinTjcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentId = 2;
                setTextViewSwitch();
            }
        });
        this.mTextDzcx = (TextView) findViewById(R.id.tv_yccl_dzcx);
        this.mTextDzcxLine = (TextView) findViewById(R.id.tv_yccl_dzcx_line);
        this.mTextTjcx = (TextView) findViewById(R.id.tv_yccl_tjcx);
        this.mTextTjcxLine = (TextView) findViewById(R.id.tv_yccl_tjcx_line);


        this.mLinQjcx = (LinearLayout) findViewById(R.id.lin_yccl_qjcx);
        mLinQjcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentId = 3;
                setTextViewSwitch();
            }
        });
        this.mTextQjcx = (TextView) findViewById(R.id.tv_yccl_qjcx);
        this.mTextQjcxLine = (TextView) findViewById(R.id.tv_yccl_qjcx_line);

        this.mListView = (ListView) findViewById(R.id.lv_yccl);
        this.mList = new ArrayList<Yccl>();
        mListView.setOnScrollListener(this);
        inflater = LayoutInflater.from(this);

        // When opened with the "yjyccl" extra, the screen starts on the third tab and prefills
        // that tab's search with the passed "code".
        if(getIntent().hasExtra("yjyccl")) {
            this.fragmentId = 3;
            yjhmTemp = getIntent().getExtras().getString("code");
            pch =getIntent().getExtras().getString("pch");

        }
        // Runs the first query, or for the third tab fills the search box and searches only if
        // text is present.
        this.setTextViewSwitch();
    }

    /**
     * Puts the scanned text in the search box and searches it exactly as if it had been typed.
     */
    @Override
    protected boolean callbackScan(String result) {
        mEditSjhm.setText(result);
        showCx(mEditSjhm.getText().toString().trim());
        return false;
    }

    /**
     * Search values used by the paged queries 1 and 2. At most one of them is non-empty, as chosen
     * by showCx.
     */
    private String v_sjhm = "";
    private String v_yjhm = "";

    /**
     * Checks the search text, routes it into v_sjhm or v_yjhm, and starts the selected tab's query
     * from page 1.
     */
    private void showCx(String str) {
        // Only lengths 0, 4, 11 and anything 8 or more pass. For example, "12345" (5 characters)
        // is rejected, while "12345678" (8 characters) is accepted.
        if (str.length() != 4 && str.length() != 11 && str.length() != 0 && str.length() < 8) {
            MessageDialog dialog = new MessageDialog(YcclActivity.this);
            dialog.ShowErrDialog("输入正确的邮件号码/手机号");
            return;
        }
        // Empty text clears both filters. Lengths 4 and 11 go to v_sjhm and are sent as V_SJRDH.
        // Every other accepted length (8 to 10, or 12 and up) goes to v_yjhm and is sent as
        // V_YJHM. For example, a 13-character scan becomes V_YJHM.
        if (str.length() == 0) {
            v_sjhm = "";
            v_yjhm = "";
        } else if (str.length() == 4 || str.length() == 11) {
            v_sjhm = str;
            v_yjhm = "";
        } else {
            v_sjhm = "";
            v_yjhm = str;
        }
        // A fresh search always replaces the list, and it runs the tab's query flag even if the
        // last request was a row action.
        isRefresh = true;
        page = 1;
        showFlag = showFlagQuery;
        showWaitingDialog("正在查询数据，请稍等...");
    }

    /**
     * Highlights the tab chosen by fragmentId, records its query flag, and either queries at once
     * (tabs 1 and 2) or prepares the third tab.
     */
    private void setTextViewSwitch() {
        switch (fragmentId) {
            case 1:
                mTextDzcx.setTextColor(getResources().getColor(R.color.bgColorGreen));
                mTextDzcxLine.setBackgroundColor(getResources().getColor(R.color.bgColorGreen));
                mTextTjcx.setTextColor(getResources().getColor(R.color.black));
                mTextTjcxLine.setBackgroundColor(getResources().getColor(R.color.white));
                mTextQjcx.setTextColor(getResources().getColor(R.color.black));
                mTextQjcxLine.setBackgroundColor(getResources().getColor(R.color.white));
                showFlagQuery = 1;
                break;
            case 2:
                mTextDzcx.setTextColor(getResources().getColor(R.color.black));
                mTextDzcxLine.setBackgroundColor(getResources().getColor(R.color.white));
                mTextTjcx.setTextColor(getResources().getColor(R.color.bgColorGreen));
                mTextTjcxLine.setBackgroundColor(getResources().getColor(R.color.bgColorGreen));
                mTextQjcx.setTextColor(getResources().getColor(R.color.black));
                mTextQjcxLine.setBackgroundColor(getResources().getColor(R.color.white));
                showFlagQuery = 2;
                break;
            case 3:
                mTextDzcx.setTextColor(getResources().getColor(R.color.black));
                mTextDzcxLine.setBackgroundColor(getResources().getColor(R.color.white));
                mTextTjcx.setTextColor(getResources().getColor(R.color.black));
                mTextTjcxLine.setBackgroundColor(getResources().getColor(R.color.white));
                mTextQjcx.setTextColor(getResources().getColor(R.color.bgColorGreen));
                mTextQjcxLine.setBackgroundColor(getResources().getColor(R.color.bgColorGreen));
                showFlagQuery = 5;
                break;
        }
        // Switching tabs must replace the list, not append the new tab's rows to the old tab's
        // rows.
        isRefresh = true;
        //不是第三个选项卡时直接查询数据
        if (showFlagQuery != 5 ) {
            v_sjhm = "";
            v_yjhm = "";
            mEditSjhm.setText("");
            page =1;
            showFlag = showFlagQuery;
            showWaitingDialog("正在查询数据，请稍等...");
        } else {
            // isFirst makes the intent's number appear only on the first visit to the third tab.
            // Later visits start with an empty box.
            if (isFirst==true) {
                mEditSjhm.setText(yjhmTemp);
                isFirst=false;
            }else {
                mEditSjhm.setText("");
            }
            // The third tab does not query on its own, so the old tab's rows are cleared here to
            // avoid showing them under the wrong tab.
            initListView();
            // With an empty box the third tab stays empty until the user searches.
            if (mEditSjhm.getText().toString().length() != 0) {
                showCx(mEditSjhm.getText().toString().trim());
            }
        }
    }

    /**
     * Empties the displayed list and drops the adapter, so the next result builds a new
     * YcclAdapter. A new list object is created only when no adapter holds the current one.
     */
    private void initListView() {
        if (mAdapter == null) {
            this.mList = new ArrayList<Yccl>();
        }
        if (mAdapter != null) {
            this.mList.clear();
            this.mAdapter.notifyDataSetChanged();

            // Setting this to null makes the next successful list result call setAdapter again
            // instead of only notifying.
            this.mAdapter = null;
        }
    }


    /**
     * Builds the request for the current showFlag and stores the response in rest. Every request
     * carries V_JGBH read from Constant.myYyztPubProperty.
     */
    @Override
    public void doTimeMethod() {
        HashMap<String, String> map = null;
        switch (showFlag) {
            // First tab, paged: sends page plus the search filters, with V_CXFSBZ fixed to "1".
            case 1: {
                map = new HashMap<String, String>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("page",page+"");
                map.put("V_SJRDH", v_sjhm);
                map.put("V_YJHM", v_yjhm);
                map.put("V_CXFSBZ", "1");
                rest = SoapSend1.send("PostService", "getKcyjList", map);
                break;
            }
            // Second tab, paged, with the same page and filter parameters but without V_CXFSBZ.
            case 2: {
                map = new HashMap<String, String>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("page",page+"");
                map.put("V_SJRDH",v_sjhm);
                map.put("V_YJHM",v_yjhm);
                rest = SoapSend1.send("PostService", "getThList", map);
                break;
            }
            // Row action from the second tab, sent for the selected row's id.
            case 3: {
                map = new HashMap<String, String>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_YJLSH", mYccl.getYjid());
                rest = SoapSend1.send("PostService", "tjdjcx", map);
                break;
            }
            // Sends the selected row's id, the new phone number, and the operator values V_CZYGH
            // and V_ACCOUNT.
            case 4: {
                map = new HashMap<String, String>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_YJLSH",mYccl.getYjid());
                map.put("V_SJRSjNEW",mXgsjh);
                map.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
                map.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
                rest = SoapSend1.send("PostService", "updateSjrxx", map);
                break;
            }
            // Third tab query. It sends the raw, untrimmed text of the search box and has no page
            // parameter.
            case 5:{
                map = new HashMap<String, String>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_YJHM", mEditSjhm.getText().toString());
                rest = SoapSend1.send("PostService", "getYqjxx", map);
                break;
            }
            // Third tab row action. The row id, the current box text and pch identify the item.
            case 6:{
                map = new HashMap<String, String>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_YJLSH", mYccl.getYjid());
                map.put("V_YJHM", mEditSjhm.getText().toString());//输入框中的号码
                map.put("V_PCH", pch);//批次号
                rest = SoapSend1.send("PostService","qjcx", map);
                break;
            }
            // Cases 7 and 8 differ only in the service method. toDzcxActivity chooses 7 when the
            // row's yjbz is "1" and 8 otherwise.
            case 7:{
                map = new HashMap<String, String>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_YJLSH", mYccl.getYjid());
                rest = SoapSend1.send("PostService","repealPost", map);
                break;
            }
            case 8:{
                map = new HashMap<String, String>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_YJLSH", mYccl.getYjid());
                rest = SoapSend1.send("PostService","repealDTPost", map);
                break;
            }
        }
    }

    /**
     * Applies the response in rest for the same showFlag that doTimeMethod used. List queries fill
     * mList, and row actions show a dialog and change the affected row.
     */
    @Override
    public void doReturnMethod() {
        MessageDialog dialog = new MessageDialog(this);
        switch (showFlag) {
            case 1: {
                // Consumes the refresh flag, so later pages of the same query append to the list.
                if (isRefresh) {
                    mList.clear();
                    isRefresh = false;
                }
                // Clearing isLoading here lets onScrollStateChanged request another page.
                isLoading = false;
                // On success, V_REMARK is a list of row maps. Each map becomes a Yccl whose isShow
                // is true, so the name and phone start masked.
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList<HashMap<String, Object>> detailList = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
                    for (int i = 0; i < detailList.size(); i++) {
                        Yccl yccl = new Yccl();
                        yccl.setYjid((String) detailList.get(i).get("V_YJLSH"));
                        yccl.setHh((String) detailList.get(i).get("V_YJHH"));
                        yccl.setSjrdh((String) detailList.get(i).get("SJRDH"));
                        yccl.setSjrxm((String) detailList.get(i).get("V_SJRXM"));
                        yccl.setYjhm((String) detailList.get(i).get("V_YJHM"));
                        yccl.setWlgsmc((String) detailList.get(i).get("V_WLMC"));
                        yccl.setWlgsid((String) detailList.get(i).get("V_WLGSID"));
                        yccl.setRksj((String) detailList.get(i).get("D_JKRQ"));
                        yccl.setYjbz((String) detailList.get(i).get("C_YJBZ"));
                        yccl.setShow(true);

                        // Only the first page sets total. Each row repeats it, so the last row's
                        // "total" wins. Later pages keep that count for the paging check.
                        if(page==1) {total = Integer.valueOf((String)detailList.get(i).get("total"));}
                        mList.add(yccl);
                    }
                    // The first successful result attaches a new adapter. Later results only
                    // notify, because the adapter already shares mList.
                    if (mAdapter == null) {
                        mAdapter = new YcclAdapter(YcclActivity.this, mList, isDzcx);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Undoes the increment made by onLoad, so the next scroll asks for the same
                    // page again.
                    page--;
                    Toast.makeText(YcclActivity.this,rest.get("V_REMARK").toString(),Toast.LENGTH_SHORT).show();
                    loadComplete();
                    // The adapter is kept here, unlike case 2, so a later success only needs to
                    // notify it.
                    if(mAdapter!=null){
                        Log.d("test", "异常数据刷新: ");
                        mList.clear();
                        mAdapter.notifyDataSetChanged();}
                }
                break;
            }
            // Same flow as case 1, but the firm name comes from "V_WLGS", isLoading is cleared
            // after the result is handled, and a failure also drops the adapter.
            case 2: {
                if (isRefresh) {
                    mList.clear();
                    isRefresh = false;
                }
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList<HashMap<String, Object>> detailList = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
                    for (int i = 0; i < detailList.size(); i++) {
                        Yccl yccl = new Yccl();
                        yccl.setYjid((String) detailList.get(i).get("V_YJLSH"));
                        yccl.setHh((String) detailList.get(i).get("V_YJHH"));
                        yccl.setSjrdh((String) detailList.get(i).get("SJRDH"));
                        yccl.setSjrxm((String) detailList.get(i).get("V_SJRXM"));
                        yccl.setYjhm((String) detailList.get(i).get("V_YJHM"));
                        yccl.setWlgsmc((String) detailList.get(i).get("V_WLGS"));
                        yccl.setWlgsid((String) detailList.get(i).get("V_WLGSID"));
                        yccl.setRksj((String) detailList.get(i).get("D_JKRQ"));
                        yccl.setYjbz((String) detailList.get(i).get("C_YJBZ"));
                        yccl.setShow(true);
                        if(page==1){
                            total = Integer.valueOf((String)detailList.get(i).get("total"));
                        }
                        mList.add(yccl);
                    }
                    if (mAdapter == null) {
                        mAdapter = new YcclAdapter(YcclActivity.this, mList, isDzcx);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    page--;
                    Toast.makeText(YcclActivity.this,(String)rest.get("V_REMARK"),Toast.LENGTH_SHORT).show();
                    loadComplete();
                    // Dropping the adapter makes the next success call setAdapter with a fresh
                    // YcclAdapter on the same mList.
                    if (mAdapter != null) {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        this.mAdapter = null;
                    }
                }
                isLoading=false;
                break;
            }
            // On success, the row disappears from the list only when the success dialog's callback
            // runs.
            case 3: {
                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                } else {
                    // The callback removes mYccl by object identity, which matches because the
                    // same Yccl instance was handed to toTjcx by the adapter.
                    dialog.ShowErrDialog("退件撤销成功", new MessageDialog.ShowDialogCallback() {
                        @Override
                        public void showDialog(MyAlertDialog alertDialog) {
                            mList.remove(mYccl);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
            }
            case 4: {
                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog((String) rest.get("V_REMARK"));
                } else {
                    // On success, V_REMARK holds the updated row as the first map of a list. It
                    // replaces the old object at the position that was tapped.
                    ArrayList<HashMap<String, Object>> dataList = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
                    HashMap<String, Object> map = dataList.get(0);
                    Yccl yccl = new Yccl();
                    yccl.setYjid((String) map.get("V_YJLSH"));
                    yccl.setHh((String) map.get("V_YJHH"));
                    yccl.setSjrdh((String) map.get("SJRDH"));
                    yccl.setSjrxm((String) map.get("V_SJRXM"));
                    yccl.setYjhm((String) map.get("V_YJHM"));
                    yccl.setWlgsmc((String) map.get("V_WLGS"));
                    yccl.setWlgsid((String) map.get("V_WLGSID"));
                    yccl.setRksj((String) map.get("D_JKRQ"));
                    yccl.setYjbz((String) map.get("C_YJBZ"));
                    yccl.setShow(true);

                    // Removing first and then inserting at itemSelect keeps the row in place. For
                    // example, if row 3 of 10 is edited, removal leaves 9 rows and the new row
                    // goes back in at index 3.
                    mList.remove(mYccl);
                    mList.add(itemSelect, yccl);

                    // The list redraws only inside the dialog callback, so the new number shows
                    // once the success dialog's callback runs.
                    dialog.ShowErrDialog("手机号码修改成功", new MessageDialog.ShowDialogCallback() {
                        @Override
                        public void showDialog(MyAlertDialog alertDialog) {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                break;
            }
            // Third tab query. The result is not paged, so even an onLoad call replaces the list,
            // because isRefresh is true for flag 5.
            case 5:
                if(isRefresh){
                    mList.clear();
                    isRefresh=false;
                }
                isLoading=false;
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList<HashMap<String, Object>> detailList = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
                    // total is reset so that a result with no rows leaves it at 0, and
                    // onScrollStateChanged skips paging when total is 0. On page 1 it is read from
                    // each row's "results" field.
                    total=0;
                    for (int i = 0; i < detailList.size(); i++) {
                        Yccl yccl = new Yccl();
                        yccl.setYjid((String) detailList.get(i).get("V_YJLSH"));
                        yccl.setHh((String) detailList.get(i).get("V_YJHH"));
                        yccl.setSjrdh((String) detailList.get(i).get("SJRDH"));
                        yccl.setSjrxm((String) detailList.get(i).get("V_SJRXM"));
                        yccl.setYjhm((String) detailList.get(i).get("V_YJHM"));
                        yccl.setWlgsmc((String) detailList.get(i).get("V_WLGS"));
                        yccl.setWlgsid((String) detailList.get(i).get("V_WLGSID"));
                        yccl.setRksj((String) detailList.get(i).get("D_JKRQ"));
                        yccl.setShow(true);

                        if(page==1){
                            total = Integer.valueOf((String)detailList.get(i).get("results"));
                        }
                        mList.add(yccl);
                    }

                } else {
                    dialog.ShowErrDialog((String) rest.get("V_REMARK"));
                }
                // Runs on failure too, so rows cleared earlier are redrawn as an empty list while
                // the error dialog shows.
                if (mAdapter == null) {
                    mAdapter = new YcclAdapter(YcclActivity.this, mList, isDzcx);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // After a successful action the row is not removed locally. Confirming the dialog
            // reruns the third tab query for the box text, so the list is reloaded from the server
            // instead.
            case 6: {
                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                } else {
                    ConfirmDialog confirmDialog=new ConfirmDialog(YcclActivity.this,"提示","撤回成功",false);
                    confirmDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            // showCx then sets showFlag from showFlagQuery again, which is 5 while
                            // on the third tab.
                            isRefresh = true;
                            showFlag=5;
                            if (mEditSjhm.getText().toString().length()!=0){
                                showCx(mEditSjhm.getText().toString());
                            }                           }
                    });
                    confirmDialog.show();

                }
                break;
            }
            // Cases 7 and 8 show the same success string and remove the acted-on row from the list
            // immediately.
            case 7:
                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog(rest.get("V_REMARK").toString());
                } else {
                    dialog.ShowErrDialog(getResources().getString(R.string.dsjs_cx_ok));
                    mList.remove(mYccl);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // Same handling as case 7, for the request sent when the row's yjbz is not "1".
            case 8:
                if (!rest.get("V_RESULT").equals("F0")) {
                dialog.ShowErrDialog(rest.get("V_REMARK").toString());
            } else {
                dialog.ShowErrDialog(getResources().getString(R.string.dsjs_cx_ok));
                mList.remove(mYccl);
                mAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * Records the row and, after confirmation, picks request 7 or 8 from its yjbz flag. mYccl is
     * set before the dialog, so cancelling still leaves this row selected.
     */
    private void toDzcxActivity(Yccl yccl) {
        mYccl = yccl;
        new MyAlertDialog(YcclActivity.this).setTitle("提示").setMessage("是否撤销该邮件?").setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
                // yjbz comes from C_YJBZ in the first and second tab results. Rows from the third
                // tab never set it and keep the default empty string, which leads to request 8.
                if(mYccl.getYjbz().equals("1")){
                    showFlag = 7;
                }else{
                    showFlag = 8;
                }
                showWaitingDialog("请稍等...");
            }
        }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Asks for confirmation and then opens the number entry dialog for the row. The row is passed
     * along instead of being stored until the number is accepted.
     */
    private void toXgsjh(final Yccl dsjs){
        new MyAlertDialog(YcclActivity.this).setTitle("提示").setMessage("是否修改收件人手机号码?").setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
                initSjymView(dsjs);
            }
        }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    private EditText mEditShxx = null;
    private MyAlertDialog mAlertDialog = null;

    /**
     * Builds the dialog for entering a new number. It stores the row and the number and sends
     * request 4 only when exactly 11 digits were entered.
     */
    private void initSjymView(final Yccl dsjs) {// 收件人手机号修改弹出框
        View view = View.inflate(YcclActivity.this, R.layout.dialog_shxxxg, null);
        mEditShxx = (EditText) view.findViewById(R.id.ed_shxxxg);
        // 定义只能输入0到9的数字，并且长度为11
        NumberKeyListener numberKeyListener = new NumberKeyListener() {

            @Override
            @NonNull
            protected char[] getAcceptedChars() {
                char[] numberChar = "0123456789".toCharArray();
                return numberChar;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        };
        // Together with the key listener, this allows at most 11 characters, all of them the
        // digits 0 to 9.
        InputFilter.LengthFilter lengthfilter = new InputFilter.LengthFilter(11);
        mEditShxx.setFilters(new InputFilter[]{lengthfilter});// 限制输入文本长度
        mEditShxx.setKeyListener(numberKeyListener);// 限制输入为数字.
        mEditShxx.setHint("输入手机号码");
        mAlertDialog = new MyAlertDialog(YcclActivity.this).setTitle("输入手机号码").setView(view)
                .setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(final AlertDialog dialog) {
                        mYccl = dsjs;
                        mXgsjh = mEditShxx.getText().toString();
                        // Shorter input shows an error but leaves the entry dialog open, so the
                        // user can correct the number.
                        if (mXgsjh.length() != 11) {
                            MessageDialog errDialog = new MessageDialog(YcclActivity.this);
                            errDialog.ShowErrDialog("手机号码输入不正确");
                            return;
                        }
                        // The dialog closes only on valid input. showFlag is set before
                        // showWaitingDialog so that both hooks run request 4.
                        dialog.dismiss();
                        showFlag = 4;
                        showWaitingDialog("正在修改手机号码，请稍等...");
                    }
                }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog cancelDialog) {
                        cancelDialog.dismiss();
                    }
                }).show();
    }

    /**
     * After confirmation, selects the row and sends request 3. Cancelling leaves mYccl unchanged.
     */
    private void toTjcx(Yccl tjcx) {
        new MyAlertDialog(YcclActivity.this).setTitle("提示").setMessage("是否进行退件撤销").setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
                mYccl = tjcx;
                showFlag = 3;
                showWaitingDialog("正在进行退件撤销，请稍等...");
            }
        }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * After confirmation, selects the row and sends request 6. Its result reloads the third tab
     * instead of editing mList.
     */
    private void toCh(Yccl qjcx){
        new MyAlertDialog(YcclActivity.this).setTitle("提示").setMessage("是否进行撤回").setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
                mYccl = qjcx;
                showFlag = 6;
                showWaitingDialog("正在进行撤回，请稍等...");
            }
        }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * Binds Yccl rows to listitem_yccl views. It reads the activity's fragmentId to decide which
     * action button each row shows, and wires those buttons to the activity's confirm methods.
     */
    public class YcclAdapter extends BaseAdapter {
        private Context mContext = null;
        private List<Yccl> mList = null;
        private boolean isDzcx = false;

        public YcclAdapter(Context mContext, List<Yccl> mList, boolean isDzcx) {
            super();
            this.mContext = mContext;
            // Keeps the caller's list reference, so changes that the activity makes to its mList
            // show up after notifyDataSetChanged.
            this.mList = mList;
            this.isDzcx = isDzcx;
        }

        @Override
        public int getCount() {
            // A null list is treated as an empty list instead of failing.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Yccl getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHold hold = null;
            // Looks up the child views once per inflated row and caches them in a ViewHold stored
            // as the view's tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.listitem_yccl, null);
                hold = new ViewHold();
                hold.mImgIcon = (ImageView) convertView.findViewById(R.id.listitem_img_dsjs_icon);
                hold.mTextWlgsmc = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_wlgsmc);
                hold.mTextYjhm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_yjhm);
                hold.mTextSjrxm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrxm);
                hold.mTextSjrdh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrdh);
                hold.mTextRksj = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_rksj);
                hold.mTextHh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_hh);

                hold.mTextDzcx = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_dzcx);
                hold.mTextTjcx = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_tjcx);
                hold.mTextXgsj = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_xgsjh);
                hold.mTextCh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_ch);

                hold.iv_showInfo = (ImageView) convertView.findViewById(R.id.listitem_iv_dsjs_sjrxx);
                hold.layout_hjh=(LinearLayout)convertView.findViewById(R.id.ll_hjh_listitem_yccl);
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }
            // Captured as final so the click listeners below act on this row's object, even if the
            // list changes before the tap.
            final Yccl dsjs = getItem(position);
            // The icon is chosen from wlgsid by ImageUtils.getIconByWlgsid.
            hold.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid(dsjs.getWlgsid())));
            hold.mTextWlgsmc.setText(dsjs.getWlgsmc());
            hold.mTextYjhm.setText(dsjs.getYjhm());
            // While isShow is true, the name and phone are shown masked, and the icon offers to
            // reveal them.
            if (dsjs.isShow) {
                hold.iv_showInfo.setImageDrawable(getResources().getDrawable(R.drawable.icon_hidden));

                hold.mTextSjrxm.setText(dsjs.getSjrxm());
                // A real name keeps only its first character. For example, a three-character name
                // becomes its first character followed by "**". Empty values and "-" are shown
                // unchanged.
                if(JKUtil.isNotEmptyString(dsjs.getSjrxm()) && !dsjs.getSjrxm().equals("-")){
                    hold.mTextSjrxm.setText(dsjs.getSjrxm().substring(0, 1) + "**");
                }
                // Numbers of 11 or more characters keep the first three digits and everything from
                // index 7. For example, "13812345678" becomes "138****5678". Shorter values become
                // one asterisk per character, so "1234" becomes "****".
                if (dsjs.getSjrdh().length() >= 11) {
                    hold.mTextSjrdh.setText(dsjs.getSjrdh().substring(0, 3) + "****" + dsjs.getSjrdh().substring(7));
                } else {
                    StringBuilder s = new StringBuilder();
                    for (int i = 0; i < dsjs.getSjrdh().length(); i++) {
                        s.append("*");
                    }
                    hold.mTextSjrdh.setText(s.toString());
                }
            } else {
                // In the revealed state, the full name and phone are shown.
                hold.iv_showInfo.setImageDrawable(getResources().getDrawable(R.drawable.icon_show));

                hold.mTextSjrxm.setText(dsjs.getSjrxm());
                hold.mTextSjrdh.setText(dsjs.getSjrdh());
            }


            hold.mTextRksj.setText(dsjs.getRksj());
            hold.mTextHh.setText(dsjs.getHh());
            // Each tab shows one action button. The first tab also hides the phone edit button and
            // layout_hjh when yjbz is "2".
            switch (fragmentId) {
                case 1:
                    hold.mTextDzcx.setVisibility(View.VISIBLE);
                    hold.mTextTjcx.setVisibility(View.GONE);
                    hold.mTextCh.setVisibility(View.GONE);

                    //C_YJBZ为2时不展示修改收件人手机号、隐藏手机号的功能
                    if(dsjs.getYjbz().equals("2")){
                        hold.mTextXgsj.setVisibility(View.GONE);
                        hold.layout_hjh.setVisibility(View.GONE);
                    }else {
                        hold.mTextXgsj.setVisibility(View.VISIBLE);
                        hold.layout_hjh.setVisibility(View.VISIBLE);
                    }
                    break;
                // The second tab offers only the action that sends request 3.
                case 2:
                    hold.mTextDzcx.setVisibility(View.GONE);
                    hold.mTextTjcx.setVisibility(View.VISIBLE);
                    hold.mTextCh.setVisibility(View.GONE);
                    hold.mTextXgsj.setVisibility(View.GONE);
                    break;
                // The third tab offers only the action that sends request 6.
                case 3:
                    hold.mTextDzcx.setVisibility(View.GONE);
                    hold.mTextTjcx.setVisibility(View.GONE);
                    hold.mTextCh.setVisibility(View.VISIBLE);
                    hold.mTextXgsj.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind because a recycled view still holds the
            // previous row's listeners.
            hold.mTextCh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toCh(dsjs);
                }
            });
            hold.mTextDzcx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDzcxActivity(dsjs);
                }
            });
            hold.mTextTjcx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toTjcx(dsjs);
                }
            });
            hold.mTextXgsj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is saved before the dialogs open, because case 4 of
                    // doReturnMethod needs it to put the updated row back in place.
                    itemSelect = position;
                    toXgsjh(dsjs);
                }
            });
            // The listener gets the isShow value at bind time. The list redraws after each tap, so
            // that value is fresh for the next tap.
            hold.iv_showInfo.setOnClickListener(new ShowInfoClickListener(dsjs.isShow, position));
            return convertView;
        }

        /**
         * Flips the masking flag of the row at the given position and redraws the list.
         */
        private class ShowInfoClickListener implements View.OnClickListener {
            private boolean isShow = true;
            private int position = 0;

            public ShowInfoClickListener(boolean isShow, int position) {
                super();
                this.isShow = isShow;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Uses the state captured at bind time. It indexes the activity's mList, which is
                // the same list the adapter holds.
                if (isShow) {
                    YcclActivity.this.mList.get(position).setShow(false);
                } else {
                    YcclActivity.this.mList.get(position).setShow(true);
                }
                mAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Holds the views looked up for one row, so that recycled rows skip the findViewById
         * calls.
         */
        private class ViewHold {
            public ImageView mImgIcon = null;
            public TextView mTextWlgsmc = null;
            public TextView mTextYjhm = null;
            public TextView mTextSjrxm = null;
            public TextView mTextSjrdh = null;
            public TextView mTextRksj = null;
            public TextView mTextHh = null;

            public TextView mTextDzcx = null;
            public TextView mTextTjcx = null;
            public TextView mTextCh = null;
            public TextView mTextXgsj = null;

            public ImageView iv_showInfo;
            public LinearLayout layout_hjh;
        }

    }

    /**
     * One result row, built from a response map in doReturnMethod. Every string starts out empty
     * and is replaced only by its setter.
     */
    public class Yccl {
        private String wlgsid = "";
        private String wlgsmc = "";
        private String yjhm = "";
        private String sjrxm = "";
        private String sjrdh = "";
        private String rksj = "";
        private String hh = "";
        private String yjid = "";
        /**
         * True means the adapter shows the name and phone masked. Every row built from a response
         * sets it to true.
         */
        private boolean isShow = true;
        private String yjbz = "";

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean isShow) {
            this.isShow = isShow;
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

    /**
     * Handles both the scan started from the scan icon and the return from any other activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10000 is the request code used when the scan icon starts CaptureActivity.
        if (requestCode==10000){

            /*扫描*/
            Log.d("test", "异常处理扫描: ");
            // Only a successful scan is used. Its text arrives in the "SCANSTRING" extra, and a
            // success sound plays afterwards.
            if (resultCode==RESULT_OK){
                callbackScan(data.getExtras().getString("SCANSTRING"));
                soundUtil.play("scanok");
            }

        }else {
            // Any other returning activity triggers a reload of query 1 from page 1, whichever tab
            // is selected.
            page = 1;
            isRefresh = true;
            showFlag = 1;
            showWaitingDialog("正在查询数据，请稍等...");
        }
    }

    public void onLoad() {
        // page is raised before the request. Cases 1 and 2 of doReturnMethod lower it again when
        // the query fails.
        page++;
        // The active tab's query runs, not the last row action. Tab 3's query has no page
        // parameter, so its result replaces the list instead of being appended.
        showFlag = showFlagQuery;
        isRefresh = showFlagQuery == 5;
        showWaitingDialog("正在查询库存信息,请稍后...");


    }

    /**
     * Clears the loading guard so the next scroll to the bottom can request another page.
     */
    public void loadComplete(){
        isLoading=false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging starts only when the last row is visible, scrolling has stopped, and the server
        // reported a nonzero total.
        if(last_index == total_index&& scrollState == SCROLL_STATE_IDLE && total!=0){
            if(isLoading==false){
                // The guard is set before the request, so repeated idle events cannot start a
                // second load while one is pending.
                isLoading = true;

                //总数不超过已加载页数×20条时提示已无更多数据，否则继续加载下一页

                if(total<=(page*20)){
                    // The check treats each page as 20 rows. For example, with a total of 45, page
                    // 2 covers 40 rows and loads page 3, while page 3 covers 60 rows and shows "no
                    // more data".
                    Toast.makeText(this,"无更多数据。",Toast.LENGTH_SHORT).show();
                    loadComplete();
                    return ;
                }
                onLoad();
            }

        }
    }
    @Override
    public void onScroll(AbsListView lv, int i, int l, int t) {
        // first visible index plus visible count equals the item count exactly when the last row
        // is on screen. For example, 10 + 5 == 15 for a 15-row list.
        last_index = i + l;
        total_index = t;
    }
    /**
     * last_index and total_index are updated on each scroll and compared in onScrollStateChanged.
     */
    public int last_index;
    public int total_index;
    /**
     * Row count reported by the server for the current query. It is set on page 1 and stays 0 when
     * nothing was found.
     */
    private int total = 0;
    /**
     * True while a page request is pending. doReturnMethod and loadComplete clear it.
     */
    public boolean isLoading = false;
    public LayoutInflater inflater;

}
