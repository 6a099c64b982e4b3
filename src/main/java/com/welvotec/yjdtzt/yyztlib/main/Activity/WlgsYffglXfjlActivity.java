/*
 * Shows one carrier's charge and refund records for a single day as a paged list, with the day's
 * total amount and item count above it. The two fetch overrides act only when showFlag is 1, and
 * every trigger here sets it first and then calls showWaitingDialog: initView, the scroll listener
 * and the date picker. doTimeMethod requests page pageNum into rest, and doReturnMethod appends
 * those rows to mList and refreshes the list through setListData. Totals come from a separate
 * thread after a date change, which stores restTotal and posts message 2 so mHandler can update
 * the labels on the main thread. Errors from either path are posted as message 10001, which shows
 * a dialog that closes the screen.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.DoubleDatePickerDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消费记录明细
 */
public class WlgsYffglXfjlActivity extends NewBaseActivity {
    private Context context;
    private ListView lv;
    private LinearLayout layout_nodata;
    private LinearLayout layout_date, layout_sift;
    private TextView tv_date, tv_wlgs;
    private ImageView iv_wlgs, iv_back;
    private TextView tv_zxfje;//总消费金额：
    private TextView tv_zjjs;//总件数：
    private DrawerLayout drawerLayout;
    private MyAdapter adapter;
    private ConfirmDialog cfDialog;
    private boolean isLoading = false;//是否处于加载状态
    private int pageSize = 20;//每页显示的数量
    private int pageNum = 1;//页码
    /**
     * Set in onScroll to firstVisibleItem + visibleItemCount, so it equals total_index only when
     * the last row is on screen.
     */
    private int last_index = 0;//listview滑动的最后一个索引值
    private int total_index = 0;//listview的总条目数
    /**
     * The Total value from the first row of the latest page, used to decide whether another page
     * exists.
     */
    private int total = 0;//后台总的数据量
    /**
     * Response of the current page request; replaced on every page.
     */
    private HashMap<String, Object> rest;
    /**
     * Response of the totals request, written by the background thread and read in mHandler case
     * 2.
     */
    private HashMap<String, Object> restTotal;
    /**
     * doTimeMethod and doReturnMethod do nothing unless this is 1.
     */
    private int showFlag = 0;//需要不同方法执行接口耗时操作时
    private List<HashMap<String, String>> mList; //数据集合
    /**
     * The confirmed date. The picker opens on it, and it changes only when a picked date passes
     * the compToDate check.
     */
    private String dateStr;//过滤搜索开始日期
    private String dateStrTemp;
    /**
     * Non-null only when the screen was started with a "data" bundle. It also decides whether the
     * same-day totals service is used.
     */
    private Bundle mBundle;
    private int zxfje = 0;//总消费金额
    private int zjss = 0;//总件数

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_xfjl_wlgsyffgl;
    }

    @Override
    public void initView() {
        context = this;
        mList = new ArrayList<>();

        lv = (ListView) findViewById(R.id.lv_xfjl_wlgsyffgl);
        layout_nodata = (LinearLayout) findViewById(R.id.ll_nodata_xfjl_wlgsyffgl);
        layout_date = (LinearLayout) findViewById(R.id.ll_date_xfjl_wlgsyffgl);

        tv_date = (TextView) findViewById(R.id.tv_date_xfjl_wlgsyffgl);
        tv_wlgs = (TextView) findViewById(R.id.tv_wlgs_xfjl_wlgsyffgl);
        iv_wlgs = (ImageView) findViewById(R.id.iv_wlgs_xfjl_wlgsyffgl);
        tv_zxfje = (TextView) findViewById(R.id.tv_xfje_xfjl_wlgsyffgl);
        tv_zjjs = (TextView) findViewById(R.id.tv_jss_xfjl_wlgsyffgl);

        iv_back = (ImageView) findViewById(R.id.iv_back_xfjl_wlgsyffgl);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WlgsYffglXfjlActivity.this.finish();
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 判断ListView滚动条是否处于最底部的位置，确定加载最新数据
                if (last_index == total_index) {  // 滑到底部后自动加载，判断listView已经停止滚动并且处于闲置状态
                    // isLoading stays true until setListData runs, so further idle events at the
                    // bottom cannot queue a second page request.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {   // 加锁防止出现同时加载的错误
                        isLoading = true;
                        // With 45 records and pageSize 20: after page 1, 45 > 20 loads page 2;
                        // after page 2, 45 > 40 loads page 3; then 45 <= 60 shows the toast and
                        // releases the lock.
                        if (total <= pageNum * pageSize) {  // 最后一页没有更多数据了
                            Toast.makeText(context, "无更多数据。", Toast.LENGTH_SHORT).show();
                            isLoading = false;
                        } else {  // 请求数据
                            pageNum++;
                            showFlag = 1;
                            showWaitingDialog("请稍等...");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                last_index = firstVisibleItem + visibleItemCount; // 索引值从0开始
                total_index = totalItemCount;
            }
        });

        if (getIntent().hasExtra("data")) {
            mBundle = getIntent().getBundleExtra("data");
            // Keeps the first ten characters, the yyyy-MM-dd part, so the bundled date must be at
            // least that long.
            tv_date.setText(mBundle.getString("date").substring(0, 10));
            tv_wlgs.setText(mBundle.getString("wlgs"));
            // The icon is looked up by the carrier name, and the same lookup with "其他" is used
            // when no bundle is given.
            iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(mBundle.getString("wlgs"))));
            tv_zxfje.setText(mBundle.getString("zxfjl"));
            tv_zjjs.setText(mBundle.getString("zjss"));
        } else {
            tv_wlgs.setText("其他");
            iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc("其他")));
            tv_date.setText(StaticFuncs.getDateTime("yyyy-MM-dd"));
            tv_zxfje.setText("0.00元");
            tv_zjjs.setText("0件");
        }


        // Both copies start from the label, so the label must be in yyyy-MM-dd form for the split
        // below to produce year, month and day.
        dateStr = tv_date.getText().toString();
        dateStrTemp = tv_date.getText().toString();
        layout_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //日历控件
                String[] sArray = dateStr.split("-");
                // The picker's month is zero-based, so a stored month of 03 is passed as 2; the
                // arguments after the listener come from splitting dateStr.
                DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(context, 0, new DoubleDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                        //日历控件中，11月表示为10，12月表示为11
                        StringBuffer sb = new StringBuffer();
                        // Adds one to the picker month and zero-pads, so month index 2 and day 5
                        // become "-03-05".
                        sb.append(String.format("%d-%02d-%02d",
                                startYear, startMonthOfYear + 1, startDayOfMonth));
                        dateStrTemp = sb.toString();
                        // Only a result of zero or less is accepted; otherwise the confirm dialog
                        // is shown and the list and totals stay as they were.
                        if (StaticFuncs.compToDate(dateStrTemp, "yyyy-MM-dd") <= 0) {
                            dateStr = dateStrTemp;
                            tv_date.setText(dateStr);

                            // Old rows are cleared and pageNum is reset before the new day's first
                            // page is requested, so pages from different days never mix.
                            mList.clear();
                            if (adapter != null) adapter.notifyDataSetChanged();
                            pageNum = 1;
                            showFlag = 1;
                            showWaitingDialog("请稍等...");
                            // Totals are fetched on their own thread, apart from the page fetch
                            // started just above, and are shown through mHandler.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HashMap<String, String> reqMap = new HashMap<>();
                                    // The same-day service is used only when the screen was opened
                                    // with a bundle and the chosen date is today. It needs the
                                    // carrier abbreviation from the bundle.
                                    if (mBundle != null && tv_date.getText().toString().equals(StaticFuncs.getDateTime("yyyy-MM-dd"))) {
                                        //当天调用的是 queryDrxf
                                        reqMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                                        reqMap.put("V_WLJP", mBundle.getString("wlgsjp"));
                                        restTotal = SoapSend1.send("PrepaidService", "queryDrxf", reqMap);
                                    } else {
                                        //不是当天调用的是 queryDxxf
                                        reqMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                                        // Other dates query by carrier name with a fixed first
                                        // page of 20.
                                        reqMap.put("V_WLMC", tv_wlgs.getText().toString());//（不选默认为其它）
                                        reqMap.put("PAGE", "1");
                                        reqMap.put("PAGESIZE", "20");
                                        reqMap.put("STARTTIME", tv_date.getText().toString());
                                        reqMap.put("ENDTIME", tv_date.getText().toString());
                                        restTotal = SoapSend1.send("PrepaidService", "queryDxxf", reqMap);
                                    }
                                    // Message 2 makes mHandler read restTotal on the main thread.
                                    mHandler.sendEmptyMessage(2);
                                }
                            }).start();
                        } else {
                            cfDialog = new ConfirmDialog(context, "提示", "截止时期不能超过今天", false);
                            cfDialog.show();
                        }
                    }
                }, Integer.valueOf(sArray[0]), Integer.valueOf(sArray[1]) - 1, Integer.valueOf(sArray[2]), true);
                dialog.show();
            }
        });

        showFlag = 1;
        showWaitingDialog("请稍等...");
    }


    /**
     * Runs on the main thread. It updates the total labels for message 2, and for 10001 it reports
     * the exception and offers only a way out of the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    // Any dialog already showing, such as the date warning, is dismissed before
                    // the error dialog replaces it.
                    if (cfDialog != null) cfDialog.dismiss();
                    new UpdateException((Exception) msg.obj);
                    cfDialog = new ConfirmDialog(context,
                            "提示",
                            "获取数据异常",
                            false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            WlgsYffglXfjlActivity.this.finish();
                        }
                    });
                    cfDialog.show();
                    break;
                case 2:
                    // "F0" is the success code here, as in doReturnMethod. On success V_REMARK
                    // holds a list whose first row carries F_XFJE and N_KFJS.
                    if (restTotal.get("V_RESULT").equals("F0")) {
                        ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) restTotal.get("V_REMARK");
                        // An empty amount shows "0.00"; otherwise the amount has "元" appended, and
                        // the item count is handled the same way with "件".
                        tv_zxfje.setText(TextUtils.isEmpty(list.get(0).get("F_XFJE")) ? "0.00" : list.get(0)
                                .get("F_XFJE") + "元");
                        tv_zjjs.setText(TextUtils.isEmpty(list.get(0).get("N_KFJS")) ? "0" : list.get(0)
                                .get("N_KFJS") + "件");
                    } else {
                        tv_zxfje.setText("0.00元");
                        tv_zjjs.setText("0件");
                    }
                    break;
            }
        }
    };

    @Override
    public void doTimeMethod() {
        try {
            if (showFlag == 1) {
                HashMap<String, String> reqMap = new HashMap<>();
                // The organization number comes from shared properties, while carrier and date are
                // read back from the labels, so the labels must be set before each request.
                reqMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                reqMap.put("V_WLMC", tv_wlgs.getText().toString());//（不选默认为其它）
                reqMap.put("PAGE", pageNum + "");
                reqMap.put("PAGESIZE", pageSize + "");
                reqMap.put("STARTTIME", tv_date.getText().toString());
                reqMap.put("ENDTIME", tv_date.getText().toString());
                // Each call replaces rest; earlier pages survive only because doReturnMethod has
                // already copied their rows into mList.
                rest = SoapSend1.send("PrepaidService", "queryDxkfLsb", reqMap);
            }
        } catch (Exception e) {
            // Failures are posted to mHandler so the error dialog is built on the main thread.
            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
        }
    }

    @Override
    public void doReturnMethod() {
        try {
            if (showFlag == 1) {
                // On a failure code, V_REMARK is treated as a message string and shown as a toast;
                // the list is then redrawn unchanged.
                if (!rest.get("V_RESULT").equals("F0")) {
                    Toast.makeText(context, rest.get("V_REMARK").toString(), Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    // An empty row list or a missing or empty Total counts as 0, which makes the
                    // scroll check report no more data.
                    total = Integer.parseInt(list.isEmpty() || TextUtils.isEmpty(list.get(0).get("Total")) ? "0" : list
                            .get(0).get("Total"));
                    // Rows are appended, not replaced, so mList grows page by page until the date
                    // picker clears it.
                    for (int i = 0; i < list.size(); i++) {
                        mList.add(list.get(i));
                    }
                }
                // Called on both success and failure, so the isLoading lock is always released
                // here.
                setListData();
            }
        } catch (Exception e) {
            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
        }
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since the rows have no key of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view;
            // The holder is kept in the view's tag so a recycled row can reuse it. The lookups
            // below still run on every call.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listitem_xfjl_wlgsyffgl, null);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            //绑定控件ID
            holder.tv_xfje = (TextView) view.findViewById(R.id.tv_xfje_listitem_xfjl_wlgsyffgl);
            holder.tv_yjhm = (TextView) view.findViewById(R.id.tv_yjhm_listitem_xfjl_wlgsyffgl);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_time_listitem_sfjl_wlgsyffgl);

            //设置控件内容
            holder.tv_xfje.setText(TextUtils.isEmpty(mList.get(position).get("F_KFJE")) ? "0.00" : mList
                    .get(position).get("F_KFJE") + "元");
            // Missing mail numbers and times show "-".
            holder.tv_yjhm.setText((TextUtils.isEmpty(mList.get(position).get("V_YJHM")) ? "-" : mList
                    .get(position).get("V_YJHM")));
            // Keeps the first 19 characters, the yyyy-MM-dd HH:mm:ss part, so a non-empty D_KFSJ
            // must be at least that long.
            holder.tv_date.setText((TextUtils.isEmpty(mList.get(position).get("D_KFSJ")) ? "-" : mList
                    .get(position).get("D_KFSJ").substring(0, 19)));
            // The colour is set in every branch because recycled rows would otherwise keep the
            // previous row's colour. Text containing 退费 turns green, 扣费 turns red, and anything
            // else is black.
            if(holder.tv_xfje.getText().toString().contains("退费")){
                holder.tv_xfje.setTextColor(getResources().getColor(R.color.bgColorGreen));
            }else if(holder.tv_xfje.getText().toString().contains("扣费")){
                holder.tv_xfje.setTextColor(getResources().getColor(R.color.red));
            }else{
                holder.tv_xfje.setTextColor(getResources().getColor(R.color.black));
            }

            return view;
        }

        private class ViewHolder {
            public TextView tv_xfje;//扣费金额 ： F_KFJE
            public TextView tv_date;//时间：D_KFSJ
            public TextView tv_yjhm;//邮件号码 ： V_YJHM
        }
    }

    /**
     * The adapter is created and attached on the first call and only notified afterwards. An empty
     * mList shows the no-data layout in place of the list.
     */
    private void setListData() {
        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (mList.size() == 0) {
            layout_nodata.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {
            layout_nodata.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
        isLoading = false;
    }

}
