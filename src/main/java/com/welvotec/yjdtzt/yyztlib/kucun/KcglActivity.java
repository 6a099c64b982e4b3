/*
 * Loads a paged mail list from the PostService SOAP service and shows it in a ListView backed by
 * mList. query marks a load as in progress and shows the waiting dialog. doTimeMethod builds the
 * request from mode, history, page and the search fields, and doReturnMethod replaces or appends
 * rows in mList and clears loading. The initial load, search, a scan result, a RESULT_OK from the
 * detail screen and the end-of-list scroll all start a query. Only the scroll advances page; the
 * others run with page 1.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.LsyjcxAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Lsyjcx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邮件列表（库存管理）。HomeFragment 以 extra "bundle" 打开：
 * state "0" 当日到站 getDzyjList(D_JKRQ)、"1" 库存 getKcyjList、"2" 当日取件 getQjyjList(V_QSSJ)、
 * "3" 今日推荐 getTjList(D_YTRQ)，日期取 V_RQ；history "true" 为邮件查询 queryHistoryMail。
 * 标题取 V_TITLE 或 title；query "true" 打开即查询，否则等输入。
 * 每页 20 行，滚到底部且未取完 total 时取下一页。点一行打开 YjxqActivity，返回 RESULT_OK 时从第一页刷新。
 */
public class KcglActivity extends BaseActivity {

    /**
     * These arrays are indexed by mode. DATE_KEYS[1] is never read, because mode 1 sends phone
     * filters instead of a date.
     */
    private static final String[] METHODS = {"getDzyjList", "getKcyjList", "getQjyjList", "getTjList"};
    private static final String[] DATE_KEYS = {"D_JKRQ", "", "V_QSSJ", "D_YTRQ"};
    private static final String[] TITLES = {"到站邮件", "库存邮件", "取件邮件", "推荐邮件"};

    private int mode;// state 0-3
    private boolean history;
    private String rq;
    private String V_YJHM = "";
    private String V_SJRDH = "";
    /**
     * page is 1-based; total is the row count the server reports, and it caps paging.
     */
    private int page = 1;
    private int total = 0;
    /**
     * Stays true from query until doReturnMethod, so the scroll listener cannot request another
     * page while one is loading.
     */
    private boolean loading = false;
    private EditText et_yjhm;
    private final List<Lsyjcx> mList = new ArrayList<Lsyjcx>();
    private LsyjcxAdapter mAdapter;
    private HashMap<String, Object> rest;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_kcgl;
    }

    @Override
    public void initView() {
        setLeftBtn();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        // indexOf maps "0".."3" to 0..3. A missing state defaults to "1". An unknown value gives
        // -1 and becomes 0, an empty string gives 0, and a multi-character match such as "23"
        // gives 2.
        mode = Math.max(0, "0123".indexOf(bundle.getString("state", "1")));
        history = "true".equals(bundle.getString("history"));
        rq = bundle.getString("V_RQ", "");
        // V_TITLE takes priority over title. If neither is set, the header falls back to 邮件查询 for
        // history, or to the mode's entry in TITLES.
        String title = bundle.getString("V_TITLE", bundle.getString("title"));
        ((TextView) findViewById(R.id.tv_header_title)).setText(title != null ? title : history ? "邮件查询" : TITLES[mode]);

        et_yjhm = (EditText) findViewById(R.id.et_yjhm_kcgl);
        // Any editor action, not only the search key, runs the search and is consumed.
        et_yjhm.setOnEditorActionListener((v, actionId, event) -> {
            search(et_yjhm.getText().toString().trim());
            return true;
        });
        findViewById(R.id.tv_search_kcgl).setOnClickListener(v -> search(et_yjhm.getText().toString().trim()));
        findViewById(R.id.tv_scan_kcgl).setOnClickListener(v -> getSoftScan());

        ListView listView = (ListView) findViewById(R.id.lv_kcgl);
        mAdapter = new LsyjcxAdapter(this, mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Bundle b = new Bundle();
            b.putString("yjhm", mList.get(position).getYjhm());
            // The detail screen receives only the mail number; request code 1 is what
            // onActivityResult checks before refreshing.
            startActivityForResult(new Intent(this, YjxqActivity.class).putExtra("bundle", b), 1);
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int count) {
                // Loads the next page when the last visible row reaches the end and fewer rows
                // than total are held. For example, with total 45, pages are requested at 20 and
                // 40 rows, and loading stops at 45. If no row carries total, it stays 0 and no
                // further page is requested.
                if (!loading && count > 0 && first + visible >= count && mList.size() < total) {
                    page++;
                    query();
                }
            }
        });

        if ("true".equals(bundle.getString("query"))) {
            query();
        }
    }

    // 4 位或 11 位按收件人电话查（接口有 V_SJRDH 时），其余按邮件号码查；空串查全部
    private void search(String text) {
        // For example, "1234" sets V_SJRDH in history mode or mode 1, but is sent as V_YJHM in
        // modes 0, 2 and 3. The length test counts characters, not digits.
        boolean byPhone = (text.length() == 4 || text.length() == 11) && (history || mode == 1);
        V_SJRDH = byPhone ? text : "";
        V_YJHM = byPhone ? "" : text;
        // Resetting page makes doReturnMethod clear the current rows instead of appending to them.
        page = 1;
        query();
    }

    private void query() {
        loading = true;
        showWaitingDialog("正在查询数据，请稍等...");
    }

    @Override
    protected boolean callbackScan(String data) {
        et_yjhm.setText(data);
        search(data.trim());
        return true;
    }

    @Override
    public void doTimeMethod() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
        map.put("V_YJHM", V_YJHM);
        // The history request carries neither page nor date; it sends only V_JGBH, V_YJHM and
        // V_SJRDH.
        if (history) {
            map.put("V_SJRDH", V_SJRDH);
            rest = SoapSend1.send("PostService", "queryHistoryMail", map);
            return;
        }
        map.put("page", page + "");
        if (mode == 1) {
            map.put("V_SJRDH", V_SJRDH);
            map.put("V_CXFSBZ", "1");
        } else {
            map.put(DATE_KEYS[mode], rq);
        }
        rest = SoapSend1.send("PostService", METHODS[mode], map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void doReturnMethod() {
        loading = false;
        if (page == 1) {
            mList.clear();
            total = 0;
        }
        // F0 marks success, and V_REMARK then holds the row list. On any other result, V_REMARK is
        // shown as the error text.
        if ("F0".equals(rest.get("V_RESULT"))) {
            for (HashMap<String, String> row : (ArrayList<HashMap<String, String>>) rest.get("V_REMARK")) {
                Lsyjcx bean = new Lsyjcx();
                bean.setYjid(value(row, "V_YJLSH"));
                bean.setHh(value(row, "V_YJHH"));
                bean.setSjrdh(value(row, "SJRDH"));
                bean.setSjrxm(value(row, "V_SJRXM"));
                bean.setYjhm(value(row, "V_YJHM"));
                // The company name comes from V_WLGS in history results and from V_WLMC otherwise;
                // value() turns any missing key into "".
                bean.setWlgsmc(value(row, history ? "V_WLGS" : "V_WLMC"));
                bean.setWlgsid(value(row, "V_WLGSID"));
                bean.setRksj(value(row, "D_JKRQ"));
                bean.setQssj(value(row, "V_QSSJ"));
                bean.setYjzt(value(row, "V_YJZT"));
                bean.setLqmm(value(row, "V_LQMM"));
                // total is taken from whichever rows carry it, with the last one winning; rows
                // without it leave the previous value.
                if (row.get("total") != null) {
                    total = Integer.parseInt(row.get("total"));
                }
                mList.add(bean);
            }
        } else {
            if (page > 1) {
                // Stepping back after a failed page lets the next scroll request the same page
                // again. A failed page 1 leaves the list empty, because the rows were cleared
                // above.
                page--;
            }
            Toast.makeText(this, String.valueOf(rest.get("V_REMARK")), Toast.LENGTH_SHORT).show();
        }
        mAdapter.notifyDataSetChanged();
    }

    private static String value(HashMap<String, String> row, String key) {
        return row.get(key) == null ? "" : row.get(key);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 详情页有操作（取件、退回、改收件人…）时刷新列表
        if (requestCode == 1 && resultCode == RESULT_OK) {
            page = 1;
            query();
        }
    }
}
