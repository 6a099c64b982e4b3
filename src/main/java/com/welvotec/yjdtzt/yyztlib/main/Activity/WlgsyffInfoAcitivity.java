/*
 * Shows one account record passed in the launching Intent, its newest top-up row, today's totals
 * and a paged, date-filtered list of rows from the SOAP service "PrepaidService". Every request
 * runs on a four-thread pool and hands its reply to myHandler, which updates views on the thread
 * that created the activity. Requests take two paths. The startup get methods post the reply map
 * itself as message 3, 4 or 5. showWaitingDialog instead runs doTimeMethod, which stores the reply
 * in a field chosen by showFlag, and then posts its what so that doReturnMethod reads that field.
 * The scroll listener, the filter drawer and setListData share the paging state pageNum, total,
 * isLoading and mList.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.MyScrollView;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.DoubleDatePickerDialog;
import com.welvotec.yjdtzt.yyztlib.main.Db.WlgsyffBean;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WlgsyffInfoAcitivity extends NewBaseActivity{

    /**
     * Runs every SOAP request off the UI thread. Four threads let the three startup queries run at
     * once, and onDestroy shuts the pool down.
     */
    private ExecutorService mThreadPools = Executors.newFixedThreadPool(4);
    /**
     * Picks the branch taken by both doTimeMethod and doReturnMethod. Each place in this class
     * that calls showWaitingDialog sets it to 1, the paged list query, just before the call.
     */
    private int showFlag = 0;
    private Context context;
    private MyScrollView sv;
    private LinearLayout layout_nodata;
    private LinearLayout layout_begindate;
    private LinearLayout layout_enddate;
    private LinearLayout layout_sift;
    private LinearLayout layout_list;
    private LinearLayout layout_czjl;
    private LinearLayout layout_jrxl;
    private LinearLayout layout_sure;
    public View loadmoreView;
    private ImageView iv_back;
    private ImageView iv_wlgs;
    private TextView tv_more_xfjl;
    private TextView tv_beginDate;
    private TextView tv_endDate;
    private TextView tv_czje;
    private TextView tv_czsj;
    private TextView tv_czry;
    private TextView tv_jrjs;
    private TextView tv_jrxf;
    private TextView tv_ye;
    private TextView tv_dj;
    private TextView tv_kjss;
    private TextView tv_wlgs;
    /**
     * Rows from every page loaded so far, in load order. setListData builds views only for the
     * newest page's rows, and only the filter's confirm button clears the list.
     */
    private List<HashMap<String, String>> mList;
    private HashMap<String, Object> rest;
    /**
     * These three reply maps come from SoapSend1. A pool thread writes them and the handler's
     * thread reads them. V_RESULT holds the status. V_REMARK holds a row list when the status is
     * "F0" and a message text otherwise.
     */
    private HashMap<String, Object> restCzjl;
    private HashMap<String, Object> restDxxf;
    private HashMap<String, Object> restXfjlToday;
    private MyAdapter adapter;
    private ConfirmDialog cfDialog;
    private DrawerLayout drawerLayout;
    private WlgsyffBean mBean;
    private int pageSize = 20;
    /**
     * One-based page index. Page n covers mList indexes (n-1)*pageSize up to n*pageSize-1, so page
     * 2 with size 20 covers indexes 20 to 39.
     */
    private int pageNum = 1;
    private int last_index = 0;
    private int total_index = 0;
    /**
     * Row count the server reports in the first row's "total" column. Another page is requested
     * only while total exceeds pageNum*pageSize.
     */
    private int total = 0;
    /**
     * Blocks new scroll-triggered loads until setListData clears it. Startup sets it to true, so
     * no scroll load can begin before the first page arrives as message 3.
     */
    private boolean isLoading = false;
    /**
     * beginDate and endDate hold the last accepted range and give each picker its start date. The
     * Tmp fields hold a picker's candidate until its checks pass.
     */
    private String beginDate = "";
    private String endDate = "";
    private String beginDateTmp = "";
    private String endDateTmp = "";
    private ProgressDialog waitingDialog = null;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_info_wlgsyffgl;
    }

    /**
     * Binds views, sets the default date range and the listeners. When the Intent carries a
     * WlgsyffBean under "data", it also fills the header and fires the three startup queries.
     */
    @Override
    public void initView() {
        context=WlgsyffInfoAcitivity.this;
        mList=new ArrayList<>();

        // This dialog cannot be cancelled, so the user waits for the reply. Only messages 1 and
        // 10001 in myHandler dismiss it.
        waitingDialog=new ProgressDialog(WlgsyffInfoAcitivity.this);
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);


        sv=(MyScrollView)findViewById(R.id.sv_info_wlgsyffgl);
        drawerLayout=(DrawerLayout)findViewById(R.id.dl_info_wlgsyffgl);
        iv_back=(ImageView)findViewById(R.id.iv_back_info_wlgsyffgl);
        iv_wlgs=(ImageView)findViewById(R.id.iv_wlgs_info_wlgsyffgl);
        layout_nodata=(LinearLayout)findViewById(R.id.ll_nodata_info_wlgsyffgl);
        layout_begindate=(LinearLayout)findViewById(R.id.ll_begindate_info_wlgsyffgl);
        layout_enddate=(LinearLayout)findViewById(R.id.ll_enddate_info_wlgsyffgl);
        layout_sure=(LinearLayout)findViewById(R.id.ll_sure_info_wlgsyffgl);
        layout_sift=(LinearLayout)findViewById(R.id.ll_sift_info_wlgsyffgl);
        layout_list=(LinearLayout)findViewById(R.id.ll_list_info_wlgsyffgl);
        layout_czjl=(LinearLayout)findViewById(R.id.ll_czjl_info_wlgsyffgl);
        layout_jrxl=(LinearLayout)findViewById(R.id.ll_jrxf_info_wlgsyffgl);
        tv_beginDate=(TextView)findViewById(R.id.tv_begindate_info_wlgsyffgl);
        tv_endDate=(TextView)findViewById(R.id.tv_enddate_info_wlgsyffgl);
        tv_more_xfjl=(TextView)findViewById(R.id.tv_more_xfjl_info_wlgsyffgl);
        tv_czje=(TextView)findViewById(R.id.tv_czje_info_wlgsyffgl);
        tv_czsj=(TextView)findViewById(R.id.tv_czsj_info_wlgsyffgl);
        tv_czry=(TextView)findViewById(R.id.tv_czry_info_wlgsyffgl);
        tv_jrjs=(TextView)findViewById(R.id.tv_jrjs_info_wlgsyffgl);
        tv_jrxf=(TextView)findViewById(R.id.tv_jrxf_info_wlgsyffgl);
        tv_ye=(TextView)findViewById(R.id.tv_ye_info_wlgsyffgl);
        tv_dj=(TextView)findViewById(R.id.tv_dj_info_wlgsyffgl);
        tv_wlgs=(TextView)findViewById(R.id.tv_wlgs_info_wlgsyffgl);
        tv_kjss=(TextView)findViewById(R.id.tv_kjss_info_wlgsyffgl);
        // Footer shown under the list while more pages may load.
        loadmoreView=LayoutInflater.from(context).inflate(R.layout.layout_loadmore,null);
        loadmoreView.setVisibility(View.GONE);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the empty-state view runs the current page query again without clearing mList,
        // so an empty or failed load can be retried.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFlag=1;
                showWaitingDialog(1,1);
            }
        });
        layout_sift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        // The default range starts at StaticFuncs.getNoToday with offset -31 and ends today, both
        // as yyyy-MM-dd. All four date fields copy these texts so the pickers and the first query
        // agree.
        tv_beginDate.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -31L));
        tv_endDate.setText(StaticFuncs.getDateTime("yyyy-MM-dd"));
        beginDate=tv_beginDate.getText().toString();
        endDate=tv_endDate.getText().toString();
        beginDateTmp=tv_beginDate.getText().toString();
        endDateTmp=tv_endDate.getText().toString();
        layout_begindate.setOnClickListener(new View.OnClickListener() {

            // This split runs when the listener is created and again on each click, from beginDate.
            // The text must be yyyy-MM-dd with three numeric parts, or the parse in onClick
            // throws.
            String[] strCount=beginDate.split("-");
            @Override
            public void onClick(View v) {
                strCount=beginDate.split("-");
                // Only the start fields of the double picker are read. The initial month is split
                // value minus 1 because DatePicker counts months from 0.
                new DoubleDatePickerDialog(context, 0, new DoubleDatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                                // The month is shifted back by one and zero-padded, so month index
                                // 0 and day 5 give "-01-05" after the year.
                                beginDateTmp = String.format(
                                        "%d-%02d-%02d"
                                        , startYear, startMonthOfYear + 1, startDayOfMonth);
                                // A result of zero or less is the accepted case, checked against
                                // the end date as displayed. Any other result shows the "start
                                // later than end" dialog.
                                if (StaticFuncs.compDate(beginDateTmp, tv_endDate.getText().toString(), "yyyy-MM-dd") <= 0) {
                                    // A true result means the range is too wide. The candidate is
                                    // dropped and beginDate keeps its old value.
                                    if (StaticFuncs.compDateRange(beginDateTmp, tv_endDate.getText().toString(), "yyyy-MM-dd", -31L)) {
                                        if (cfDialog != null)
                                            cfDialog.dismiss();
                                        cfDialog = new ConfirmDialog(context, "提示",
                                                "查询范围不能超过31天", false);
                                        cfDialog.show();
                                    } else {
                                        // beginDate changes only here, so the next picker opens on
                                        // the last accepted date.
                                        beginDate = beginDateTmp;
                                        tv_beginDate.setText(beginDate);
                                    }
                                } else {
                                    cfDialog = new ConfirmDialog(context, "提示",
                                            "开始时期不能晚于截止时间", false);
                                    cfDialog.show();
                                }
                            }
                        }
                        , Integer.valueOf(strCount[0]), Integer.valueOf(strCount[1]) - 1, Integer.valueOf(strCount[2]), true
                ).show();

            }
        });
        layout_enddate.setOnClickListener(new View.OnClickListener() {
            // Like the begin listener, this splits once when created and again on each click. The
            // text must have three numeric parts.
            String[] strCount = endDate.split("-");
            @Override
            public void onClick(View v) {
                strCount = endDate.split("-");
                new DoubleDatePickerDialog(context, 0, new DoubleDatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                                // Only the start fields are read here too, formatted the same way
                                // as the begin date.
                                endDateTmp = String.format(
                                        "%d-%02d-%02d"
                                        , startYear, startMonthOfYear + 1, startDayOfMonth);
                                // The checks run in order: not after today, not before the
                                // displayed begin date, then within 31 days. The first failed
                                // check shows its dialog and leaves endDate unchanged.
                                if (StaticFuncs.compToDate(endDateTmp, "yyyy-MM-dd") <= 0) {
                                    if (StaticFuncs.compDate(tv_beginDate.getText().toString(), endDateTmp, "yyyy-MM-dd") <= 0) {
                                        if (StaticFuncs.compDateRange(tv_beginDate.getText().toString(), endDateTmp, "yyyy-MM-dd", -31L)) {
                                            cfDialog = new ConfirmDialog(context, "提示",
                                                    "查询范围不能超过31天", false);
                                            cfDialog.show();
                                        } else {
                                            endDate = endDateTmp;
                                            tv_endDate.setText(endDate);
                                        }
                                    } else {
                                        cfDialog = new ConfirmDialog(context, "提示",
                                                "截止时期不能早于开始时间", false);
                                        cfDialog.show();
                                    }
                                } else {
                                    cfDialog = new ConfirmDialog(context, "提示",
                                            "截止时期不能超过今天", false);
                                    cfDialog.show();
                                }
                            }
                        }
                        , Integer.valueOf(strCount[0]), Integer.valueOf(strCount[1]) - 1, Integer.valueOf(strCount[2]), true
                ).show();
            }
        });
        // Opens the detail screen for today. The totals passed are the displayed texts, which may
        // carry the 件 or 元 suffix, and no "wlgsjp" is passed, unlike CheckInfoListener.
        layout_jrxl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("date", StaticFuncs.getDateTime("yyyy-MM-dd"));
                bundle.putString("wlgs", mBean.getWlgs());
                bundle.putString("zxfjl", tv_jrxf.getText().toString());
                bundle.putString("zjss", tv_jrjs.getText().toString());
                startActivity(new Intent(context, WlgsYffglXfjlActivity.class).putExtra("data", bundle));
            }
        });
        // Applies the filter by resetting to page 1 and dropping all stored rows and list views,
        // the footer included. It then fetches page 1 using the displayed dates.
        layout_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                mList.clear();
                pageNum=1;
                layout_list.removeAllViews();
                showFlag=1;
                showWaitingDialog(1,1);
            }
        });

        // This instance replaces the one inflated earlier, and it is the one setListData attaches.
        // The GONE set earlier applied to the old instance.
        loadmoreView=LayoutInflater.from(context).inflate(R.layout.layout_loadmore,null);
        sv.setScanScrollChangedListener(new MyScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                // The isLoading check keeps repeated bottom events from starting overlapping
                // loads.
                if(!isLoading){
                    isLoading=true;
                    // With total 35 and pageSize 20: at pageNum 1, 35 > 20, so page 2 loads; at
                    // pageNum 2, 35 <= 40, so the no-more toast shows.
                    if((total<=(pageNum*pageSize))){
                        Toast.makeText(context,"无更多数据。",Toast.LENGTH_SHORT).show();
                        isLoading=false;
                        loadmoreView.setVisibility(View.GONE);
                    }else{
                        loadmoreView.setVisibility(View.VISIBLE);
                        // pageNum advances before the request. doReturnMethod steps it back when
                        // the reply is not "F0".
                        pageNum=pageNum+1;
                        showFlag=1;
                        showWaitingDialog(1,1);
                    }
                }

            }

            @Override
            public void onScrolledToTop() {

            }
        });


        // Without a "data" extra, mBean stays null and no startup query runs.
        if(getIntent().hasExtra("data")) {
            mBean=(WlgsyffBean)getIntent().getSerializableExtra("data");
            isLoading=true;
            // The header icon comes from ImageUtils, looked up by the getWlgs value.
            iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(mBean.getWlgs())));
            tv_wlgs.setText(mBean.getWlgs());
            tv_ye.setText(mBean.getYe());
            tv_dj.setText(mBean.getDj());
            tv_kjss.setText(mBean.getKjss());
            layout_czjl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("wlgs", mBean.getWlgs());
                    startActivity(new Intent(context, WlgsyffglCzjlActivity.class).putExtra("data", bundle));
                }
            });
            // These three run in parallel and may answer in any order. Each posts a different
            // message that updates its own views: 5 for today's totals, 4 for the top-up fields, 3
            // for the list.
            getDxxfToday();
            getDxcz();
            getDxxf();
        }
    }


    /**
     * Requests page pageNum of queryDxxf for the displayed date range and posts the reply map as
     * message 3. It reads the TextViews from a pool thread.
     */
    private void getDxxf() {
        mThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                hashMap.put("V_WLMC", mBean.getWlgs());
                hashMap.put("PAGE", pageNum + "");
                hashMap.put("PAGESIZE", pageSize + "");
                hashMap.put("STARTTIME", tv_beginDate.getText().toString());
                hashMap.put("ENDTIME", tv_endDate.getText().toString());
                restDxxf = SoapSend1.send("PrepaidService", "queryDxxf", hashMap);
                myHandler.sendMessage(myHandler.obtainMessage(3, restDxxf));
            }
        });
    }

    /**
     * Requests one record of queryDxcz, page 1 with page size 1 and empty times. The reply fills
     * the top-up fields through message 4.
     */
    private void getDxcz() {
        mThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                hashMap.put("V_WLMC", mBean.getWlgs());
                hashMap.put("PAGE", "1");
                hashMap.put("PAGESIZE", "1");
                hashMap.put("STARTTIME", "");
                hashMap.put("ENDTIME", "");
                restCzjl = SoapSend1.send("PrepaidService", "queryDxcz", hashMap);
                myHandler.sendMessage(myHandler.obtainMessage(4, restCzjl));
            }
        });
    }


    /**
     * queryDrxf is keyed by getWlgsjp instead of getWlgs. The reply fills today's totals through
     * message 5.
     */
    private void getDxxfToday() {
        mThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                hashMap.put("V_WLJP", mBean.getWlgsjp());
                restXfjlToday = SoapSend1.send("PrepaidService", "queryDrxf", hashMap);
                myHandler.sendMessage(myHandler.obtainMessage(5, restXfjlToday));
            }
        });
    }

    /**
     * Runs on a pool thread through MyRunnable. It makes the same request as getDxxf, getDxcz or
     * getDxxfToday, chosen by showFlag, but stores the reply instead of posting it. Any other
     * showFlag does nothing. Exceptions pass up to MyRunnable.
     */
    @Override
    public void doTimeMethod() {
        switch (showFlag) {
            case 1:{
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                hashMap.put("V_WLMC", mBean.getWlgs());
                hashMap.put("PAGE", pageNum + "");
                hashMap.put("PAGESIZE", pageSize + "");
                hashMap.put("STARTTIME", tv_beginDate.getText().toString());
                hashMap.put("ENDTIME", tv_endDate.getText().toString());
                restDxxf = SoapSend1.send("PrepaidService", "queryDxxf", hashMap);
                break;
            }
            case 2:{
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                hashMap.put("V_WLMC", mBean.getWlgs());
                hashMap.put("PAGE", "1");
                hashMap.put("PAGESIZE", "1");
                hashMap.put("STARTTIME", "");
                hashMap.put("ENDTIME", "");
                restCzjl = SoapSend1.send("PrepaidService", "queryDxcz", hashMap);
                break;
            }
            case 3:{
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                hashMap.put("V_WLJP", mBean.getWlgsjp());
                restXfjlToday = SoapSend1.send("PrepaidService", "queryDrxf", hashMap);
                break;
            }
        }
    }

    /**
     * Runs on the handler's thread after doTimeMethod and reads the field that the same showFlag
     * branch filled. The handler catches exceptions and re-posts them as message 10001.
     */
    @Override
    public void doReturnMethod() {
        switch (showFlag) {
            case 1: {
                // When V_RESULT is not "F0", V_REMARK is a message, so it is shown as a toast
                // instead of being cast to rows.
                if (!restDxxf.get("V_RESULT").equals("F0")) {
                    Toast.makeText(context, restDxxf.get("V_REMARK").toString(), Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<HashMap<String, String>> mlist = (ArrayList<HashMap<String, String>>) restDxxf.get("V_REMARK");
                    // total is read from the first row, and an empty total counts as 0. An empty
                    // row list also counts as 0.
                    total = Integer.parseInt(mlist.isEmpty() || TextUtils.isEmpty(mlist.get(0).get("total")) ? "0" : mlist.get(0).get("total"));
                    // Appends after the rows of earlier pages.
                    for (int i = 0; i < mlist.size(); i++) {
                        mList.add(mlist.get(i));
                    }
                }
                // This also runs on failure. pageNum is still advanced then, so the start index is
                // past the end of mList and no rows are added, but the empty state and footer
                // refresh and isLoading clears.
                setListData();
                // Steps back a failed page, so the next bottom scroll asks for the same page
                // again. A failed page 3 leaves pageNum at 2.
                if (!restDxxf.get("V_RESULT").equals("F0") && pageNum > 1) {
                    pageNum = pageNum - 1;
                }
                break;
            }
            case 2: {
                // When the reply is not "F0", the top-up fields keep their current text.
                if (!restCzjl.get("V_RESULT").equals("F0"))
                    break;
                // Row 0 is read directly, so an "F0" reply must carry at least one row.
                ArrayList<HashMap<String, String>> mlist = (ArrayList<HashMap<String, String>>) restCzjl.get("V_REMARK");
                tv_czje.setText(TextUtils.isEmpty(mlist.get(0).get("F_CZJE")) ? "0.00" : mlist.get(0).get("F_CZJE"));
                tv_czsj.setText(TextUtils.isEmpty(mlist.get(0).get("D_CZSJ")) ? "-" : mlist.get(0).get("D_CZSJ"));
                tv_czry.setText(TextUtils.isEmpty(mlist.get(0).get("C_CZRYID")) ? "-" : mlist.get(0).get("C_CZRYID"));
                break;
            }
            case 3: {
                // A failed reply shows zero totals instead of a message.
                if (!restXfjlToday.get("V_RESULT").equals("F0")) {
                    tv_jrjs.setText("0");
                    tv_jrxf.setText("0.00");
                } else {
                    ArrayList<HashMap<String, String>> mlist = (ArrayList<HashMap<String, String>>) restXfjlToday.get("V_REMARK");
                    // The suffix is added only to a non-empty value: "3" becomes "3件", while an
                    // empty value gives a bare "0".
                    tv_jrjs.setText(TextUtils.isEmpty(mlist.get(0).get("N_KFJS")) ? "0" : mlist.get(0).get("N_KFJS") + "件");
                    tv_jrxf.setText(TextUtils.isEmpty(mlist.get(0).get("F_XFJE")) ? "0.00" : mlist.get(0).get("F_XFJE") + "元");
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tasks already queued still run after shutdown. An execute call made after this point is
        // rejected.
        mThreadPools.shutdown();
    }

    /**
     * Builds one row view for each mList row from the current page's first index to the end. With
     * pageNum 2, pageSize 20 and 35 rows, it adds views for indexes 20 to 34 and assumes earlier
     * indexes already have views. It then switches between the empty state and the list and clears
     * isLoading.
     */
    private void setListData() {
        for (int i=(pageNum-1)*pageSize;i<mList.size();i++) {
            View v= LayoutInflater.from(context).inflate(R.layout.listitem_info_wlgsyffgl,null);
            TextView tv_xfje=(TextView)v.findViewById(R.id.tv_xfje_listitem_info_wlgsyffgl);
            TextView tv_time=(TextView)v.findViewById(R.id.tv_time_listitem_info_wlgsyffgl);
            TextView tv_jss=(TextView)v.findViewById(R.id.tv_jsjs_listitem_info_wlgsyffgl);
            TextView tv_ye=(TextView)v.findViewById(R.id.tv_ye_listitem_info_wlgsyffgl);

            tv_xfje.setText(TextUtils.isEmpty(mList.get(i).get("F_XFJE")) ? "0.00" : mList.get(i).get("F_XFJE"));
            // A non-empty D_XFSJ must be at least ten characters long. Only its first ten are
            // shown.
            tv_time.setText(TextUtils.isEmpty(mList.get(i).get("D_XFSJ")) ? "-" : mList.get(i).get("D_XFSJ").substring(0, 10));
            tv_jss.setText(TextUtils.isEmpty(mList.get(i).get("N_KFJS")) ? "0" : mList.get(i).get("N_KFJS"));
            tv_ye.setText(TextUtils.isEmpty(mList.get(i).get("F_DQYE")) ? "0" : mList.get(i).get("F_DQYE"));

            // Each row view opens the detail screen for its own row map.
            v.setOnClickListener(new CheckInfoListener(mList.get(i)));
            layout_list.addView(v);
        }
        if(mList.size()==0){
            layout_nodata.setVisibility(View.VISIBLE);
            layout_list.setVisibility(View.GONE);
        }else{
            layout_nodata.setVisibility(View.GONE);
            layout_list.setVisibility(View.VISIBLE);
            // Removing and re-adding the footer keeps it below the new rows. Adding a view that
            // still has a parent would throw IllegalStateException.
            layout_list.removeView(loadmoreView);
            layout_list.addView(loadmoreView);
        }
        // The footer is hidden once no further page exists, using the same test as the scroll
        // listener.
        if((total<=(pageNum*pageSize))){
            loadmoreView.setVisibility(View.GONE);
        }
        // Lets the next bottom scroll start a load.
        isLoading=false;
    }

    /**
     * Only showDialog 1 shows the wait dialog, and only messages 1 and 10001 dismiss it, so
     * callers that show it should pass what 1.
     */
    public void showWaitingDialog(int showDialog, int what) {
        // Any showDialog other than 1 runs the query without showing the dialog.
        if (showDialog == 1) {
            waitingDialog.setMessage("请稍等");
            waitingDialog.show();
        }
        mThreadPools.execute(new MyRunnable(what));
    }

    /**
     * Runs doTimeMethod on the pool and then posts its what as an empty message. Any exception is
     * posted instead as message 10001, carrying the exception as obj.
     */
    private class MyRunnable implements Runnable{
        private int mWhat;
        public MyRunnable(int what){
            this.mWhat=what;
        }
        @Override
        public void run() {
            try {
                doTimeMethod();
                myHandler.sendEmptyMessage(mWhat);
            } catch (Exception e) {
                myHandler.sendMessage(myHandler.obtainMessage(10001, e));
            }
        }
    }

    /**
     * Holds one row map so each list item opens the detail screen for its own row. "date" is the
     * full D_XFSJ value, not the ten characters shown in the list.
     */
    private class CheckInfoListener implements View.OnClickListener{
        private HashMap<String,String> map;
        public CheckInfoListener(HashMap<String,String> map){
            this.map=map;
        }
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("date", map.get("D_XFSJ"));
            bundle.putString("wlgs", mBean.getWlgs());
            bundle.putString("wlgsjp", mBean.getWlgsjp());
            bundle.putString("zxfjl", map.get("F_XFJE"));
            bundle.putString("zjss", map.get("N_KFJS"));
            startActivity(new Intent(context, WlgsYffglXfjlActivity.class).putExtra("data", bundle));
        }
    }

    /**
     * A Handler made without a Looper binds to the thread that creates the activity, so every view
     * update below runs there. Messages 1 and 2 follow showWaitingDialog, 3 to 5 carry a startup
     * reply map in obj, and 10001 carries an exception.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001: {
                    // 异常处理
                    if(waitingDialog!=null&&waitingDialog.isShowing()){
                        waitingDialog.dismiss();
                    }
                    if (cfDialog != null) {
                        cfDialog.dismiss();
                    }
                    new UpdateException((Exception) msg.obj);
                    cfDialog = new ConfirmDialog(context,
                            "提示",
                            "获取数据异常", false);
                    // Confirming the error dialog finishes the activity, so any failure on this
                    // path ends the screen.
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            finish();
                        }
                    });
                    cfDialog.show();
                }
                break;
                // Works like message 1 but leaves the waiting dialog open.
                case 2: {
                    try {
                        doReturnMethod();
                    } catch (Exception e) {
                        myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                    }
                }
                break;
                case 1: {
                    // The dialog is dismissed before processing, so it closes even when
                    // doReturnMethod throws.
                    if(waitingDialog!=null&&waitingDialog.isShowing()){
                        waitingDialog.dismiss();
                    }
                    try {
                        doReturnMethod();
                    } catch (Exception e) {
                        myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                    }
                    break;
                }
                case 3:
                    // Same handling as doReturnMethod case 1, but with no pageNum step-back. This
                    // path carries only the startup page 1.
                    HashMap<String, Object> mMap = (HashMap<String, Object>) msg.obj;
                    if (!mMap.get("V_RESULT").equals("F0")) {
                        Toast.makeText(context, mMap.get("V_REMARK").toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<HashMap<String, String>> mlist1 = (ArrayList<HashMap<String, String>>) mMap.get("V_REMARK");
                        // An empty row list leaves total at 0. Unlike the path through message 1,
                        // nothing here catches a failure from a bad total.
                        total=mlist1.isEmpty() ? 0 : Integer.parseInt(TextUtils.isEmpty(mlist1.get(0).get("total")) ? "0" : mlist1.get(0).get("total"));
                        for (int i = 0; i < mlist1.size(); i++) {
                            mList.add(mlist1.get(i));
                        }
                    }
                    // Clears the isLoading that initView set, which lets scroll loads begin.
                    setListData();
                    break;
                case 4:
                    HashMap<String, Object> dxczMap = (HashMap<String, Object>) msg.obj;
                    if (!dxczMap.get("V_RESULT").equals("F0"))
                        break;
                    // Row 0 is read directly here too. On this path an exception is not turned
                    // into message 10001.
                    ArrayList<HashMap<String, String>> mlist2 = (ArrayList<HashMap<String, String>>) dxczMap.get("V_REMARK");
                    tv_czje.setText(TextUtils.isEmpty(mlist2.get(0).get("F_CZJE")) ? "0.00" : mlist2.get(0).get("F_CZJE"));
                    tv_czsj.setText(TextUtils.isEmpty(mlist2.get(0).get("D_CZSJ")) ? "-" : mlist2.get(0).get("D_CZSJ"));
                    tv_czry.setText(TextUtils.isEmpty(mlist2.get(0).get("C_CZRYID")) ? "-" : mlist2.get(0).get("C_CZRYID"));
                    break;
                case 5:
                    // Same display rules as doReturnMethod case 3, applied to the startup reply.
                    HashMap<String, Object> dxxfMap = (HashMap<String, Object>) msg.obj;
                    if (!dxxfMap.get("V_RESULT").equals("F0")) {
                        tv_jrjs.setText("0");
                        tv_jrxf.setText("0.00");
                    } else {
                        ArrayList<HashMap<String, String>> mlist3 = (ArrayList<HashMap<String, String>>) dxxfMap.get("V_REMARK");
                        tv_jrjs.setText(TextUtils.isEmpty(mlist3.get(0).get("N_KFJS")) ? "0" : mlist3.get(0).get("N_KFJS") + "件");
                        tv_jrxf.setText(TextUtils.isEmpty(mlist3.get(0).get("F_XFJE")) ? "0.00" : mlist3.get(0).get("F_XFJE") + "元");
                    }
                    break;
            }
        }
    };


        /**
         * BaseAdapter over mList. It reads V_XFJE and C_DATE, where setListData reads F_XFJE and
         * D_XFSJ, and it sets values without the empty-value defaults.
         */
        private class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row view is inflated only when none is recycled. A recycled view brings back
            // its holder from the tag.
            if (view == null) {
                holder=new ViewHolder();
                view= LayoutInflater.from(context).inflate(R.layout.listitem_info_wlgsyffgl,null);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }
            // The holder's views are looked up again on every call, recycled or not.
            holder.tv_xfje=(TextView)view.findViewById(R.id.tv_xfje_listitem_info_wlgsyffgl);
            holder.tv_time=(TextView)view.findViewById(R.id.tv_time_listitem_info_wlgsyffgl);
            holder.tv_jss=(TextView)view.findViewById(R.id.tv_jsjs_listitem_info_wlgsyffgl);
            holder.tv_ye=(TextView)view.findViewById(R.id.tv_ye_listitem_info_wlgsyffgl);

            holder.tv_xfje.setText(mList.get(i).get("V_XFJE"));
            holder.tv_time.setText(mList.get(i).get("C_DATE"));
            holder.tv_jss.setText(mList.get(i).get("N_KFJS"));
            holder.tv_ye.setText(mList.get(i).get("F_DQYE"));

            return view;
        }
        /**
         * Holds one row view's four TextViews, stored as the view's tag.
         */
        private class ViewHolder {
            public TextView tv_xfje;
            public TextView tv_time;
            public TextView tv_jss;
            public TextView tv_ye;
        }
    }
}
