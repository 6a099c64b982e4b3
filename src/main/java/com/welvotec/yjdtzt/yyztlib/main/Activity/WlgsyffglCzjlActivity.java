/*
 * Shows a paged list of prepaid top-up records for one logistics company, queried over a date
 * range the pickers limit to 31 days. The company name comes from the launching intent's "data"
 * bundle. Each trigger (arrival, filter confirm, scroll to the bottom, tap on the empty view) sets
 * showFlag to 1 and calls showWaitingDialog. doTimeMethod sends the PrepaidService/queryDxcz
 * request built from the shown dates and pageNum and stores the reply in rest, so it must run
 * before doReturnMethod, which reads rest and appends rows to mList. mList is shared by the
 * adapter, the paging check and the empty-view toggle, and errors from either step go to mHandler.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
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
 * 物流公司预付费管理充值记录
 *
 */
public class WlgsyffglCzjlActivity extends NewBaseActivity {
    private Context context;
    private DrawerLayout drawerLayout;
    private LinearLayout layout_nodata, layout_sift, layout_begindate, layout_enddate, layout_sure;
    private MyAdapter adapter;
    private ConfirmDialog cfDialog;
    private TextView tv_beginDate, tv_endDate, tv_wlgs;
    private ImageView iv_wlgs, iv_back;
    /**
     * Reply from the last query, written by doTimeMethod and read by doReturnMethod through its
     * V_RESULT and V_REMARK keys.
     */
    private HashMap<String, Object> rest;
    private ListView lv;
    /**
     * Rows from every page loaded so far; pages are appended, and only the filter confirm clears
     * it.
     */
    private List<HashMap<String, String>> mList;
    /**
     * Blocks a second scroll-triggered page request until setListData runs for the pending one.
     */
    private boolean isLoading = false;

    /**
     * last_index and total_index are copied in onScroll so onScrollStateChanged can tell whether
     * the last row is visible; total is the record count reported by the server.
     */
    private int pageSize = 20, pageNum = 1, last_index = 0, total_index = 0, total = 0, showFlag = 0;// 1为初始查询列表，多页查询。
    /**
     * beginDate and endDate hold accepted dates and seed the pickers, while the Tmp values hold a
     * picked date before its checks pass.
     */
    private String beginDate = "", endDate = "", beginDateTmp = "", endDateTmp = "";

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_czjl_wlgsyffgl;
    }

    @Override
    public void initView() {
        context = this;
        mList = new ArrayList<>();

        lv = findViewById(R.id.lv_czjl_wlgsyffgl);
        drawerLayout = findViewById(R.id.dl_czjl_wlgsyffgl);
        layout_nodata = findViewById(R.id.ll_nodata_czjl_wlgsyffgl);
        layout_sift = findViewById(R.id.ll_sift_czjl_wlgsyffgl);
        layout_begindate = findViewById(R.id.ll_begindate_czjl_wlgsyffgl);
        layout_enddate = findViewById(R.id.ll_enddate_czjl_wlgsyffgl);
        layout_sure = findViewById(R.id.ll_sure_czjl_wlgsyffgl);
        tv_beginDate = findViewById(R.id.tv_begindate_czjl_wlgsyffgl);
        tv_endDate = findViewById(R.id.tv_enddate_czjl_wlgsyffgl);
        tv_wlgs = findViewById(R.id.tv_wlgs_czjl_wlgsyffgl);
        iv_wlgs = findViewById(R.id.iv_wlgs_czjl_wlgsyffgl);
        iv_back = findViewById(R.id.iv_back_czjl_wlgsyffgl);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Confirming the filter starts a fresh query: the list is cleared and paging restarts at
        // page 1, otherwise rows for the new range would be appended to the old ones.
        layout_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                mList.clear();
                pageNum = 1;
                showFlag = 1;
                showWaitingDialog("请稍等...");
            }
        });
        layout_sift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        // The start defaults to getNoToday with an offset of -31 and the end to the current date,
        // both as yyyy-MM-dd, the format the pickers split and the request sends.
        tv_beginDate.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -31));
        tv_endDate.setText(StaticFuncs.getDateTime("yyyy-MM-dd"));
        beginDate = tv_beginDate.getText().toString(); // 保存开始日期
        endDate = tv_endDate.getText().toString(); // 保存结束日期
        beginDateTmp = tv_beginDate.getText().toString(); // 保存临时开始日期
        endDateTmp = tv_endDate.getText().toString(); // 保存临时结束日期
        layout_begindate.setOnClickListener(new View.OnClickListener() {
            // Split again on each click, so the picker opens on the currently chosen start date.
            String[] strCount = beginDate.split("-");

            @Override
            public void onClick(View v) {
                strCount = beginDate.split("-");
                // The picker gets the stored month minus 1 and the callback adds 1 back, matching
                // zero-based DatePicker months: a stored month 03 opens the picker on index 2, and
                // index 2 is formatted back as 03.
                DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(context, 0, new DoubleDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                                          DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                        // 起始时间
                        beginDateTmp = String.format("%d-%02d-%02d", startYear, (startMonthOfYear + 1), startDayOfMonth);
                        // A picked start is kept only when compDate against the shown end date is
                        // not positive and compDateRange with -31 returns false; otherwise a
                        // dialog explains the rejection and the shown start stays unchanged.
                        if (StaticFuncs.compDate(beginDateTmp, tv_endDate.getText().toString(), "yyyy-MM-dd") <= 0) {
                            if (StaticFuncs.compDateRange(beginDateTmp, tv_endDate.getText().toString(), "yyyy-MM-dd", -31)) {
                                // An open dialog is dismissed before cfDialog is replaced.
                                if (cfDialog != null) {
                                    cfDialog.dismiss();
                                }
                                cfDialog = new ConfirmDialog(context,
                                        "提示", "查询范围不能超过31天", false);
                                cfDialog.show();
                            } else {
                                beginDate = beginDateTmp;
                                tv_beginDate.setText(beginDate);
                            }

                        } else {
                            cfDialog = new ConfirmDialog(context,
                                    "提示", "开始时期不能晚于截止时间", false);
                            cfDialog.show();
                        }
                    }
                }, Integer.valueOf(strCount[0]), Integer.valueOf(strCount[1]) - 1, Integer.valueOf(strCount[2]), true);
                dialog.show();
            }
        });
        layout_enddate.setOnClickListener(new View.OnClickListener() {
            String[] strCount = endDate.split("-");

            @Override
            public void onClick(View v) {
                strCount = endDate.split("-");
                DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(context, 0, new DoubleDatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
                                          DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                        // Only the first picker's values are read, as in the start-date handler.
                        endDateTmp = String.format("%d-%02d-%02d", startYear, (startMonthOfYear + 1), startDayOfMonth);
                        // An end date passes three checks in order: compToDate not positive,
                        // compDate with the shown start not positive, and compDateRange false;
                        // each failure shows its own dialog and leaves endDate untouched.
                        if (StaticFuncs.compToDate(endDateTmp, "yyyy-MM-dd") <= 0) {
                            if (StaticFuncs.compDate(tv_beginDate.getText().toString(), endDateTmp, "yyyy-MM-dd") <= 0) {
                                if (StaticFuncs.compDateRange(tv_beginDate.getText().toString(), endDateTmp, "yyyy-MM-dd", -31)) {
                                    if (cfDialog != null) {
                                        cfDialog.dismiss();
                                    }
                                    cfDialog = new ConfirmDialog(context,
                                            "提示", "查询范围不能超过31天", false);
                                    cfDialog.show();
                                } else {
                                    endDate = endDateTmp;
                                    tv_endDate.setText(endDate);
                                }
                            } else {
                                cfDialog = new ConfirmDialog(context,
                                        "提示", "截止时期不能早于开始时间", false);
                                cfDialog.show();
                            }
                        } else {
                            cfDialog = new ConfirmDialog(context,
                                    "提示", "截止时期不能超过今天", false);
                            cfDialog.show();
                        }
                    }
                }, Integer.valueOf(strCount[0]), Integer.valueOf(strCount[1]) - 1, Integer.valueOf(strCount[2]), true);
                dialog.show();
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page is requested only when scrolling stops with the last row visible and no
                // request is pending.
                if (last_index == total_index && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLoading == false) {
                    isLoading = true;

                    // Stops once the loaded pages cover total: with total 45 and pageSize 20,
                    // pages 2 and 3 load (20 < 45, 40 < 45), then 60 >= 45 shows the toast.
                    if (total <= pageNum * pageSize) {
                        Toast.makeText(context, "无更多数据。", Toast.LENGTH_SHORT).show();
                        // Reset here because no request will reach setListData to clear it.
                        isLoading = false;
                    } else {
                        pageNum++;
                        showFlag = 1;
                        showWaitingDialog("请稍等...");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                last_index = firstVisibleItem + visibleItemCount;
                total_index = totalItemCount;
            }
        });
        // Tapping the empty view retries with the current pageNum and dates, without clearing
        // mList.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFlag = 1;
                showWaitingDialog("请稍等...");
            }
        });
        // The query starts on its own only when the intent carries the bundle; the company name
        // set here is sent as V_WLMC in every request.
        if (getIntent().hasExtra("data")) {
            Bundle bundle = getIntent().getBundleExtra("data");
            tv_wlgs.setText(bundle.getString("wlgs"));
            iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(bundle.getString("wlgs"))));
            showFlag = 1;
            showWaitingDialog("请稍等...");
        }
    }

    @Override
    public void doTimeMethod() {
        try {
            if (showFlag == 1) {
                HashMap<String, String> value = new HashMap<String, String>();
                value.put("V_JGBH", Constant.myYyztPubProperty.getValue(
                        Constant.KEY_ZQWDJGBH));
                // The dates are read from the TextViews, which change only when a pick passes its
                // checks.
                value.put("V_WLMC", tv_wlgs.getText().toString());
                // Page number and size go as strings, e.g. "2" and "20" for the second page.
                value.put("PAGE", pageNum + "");
                value.put("PAGESIZE", pageSize + "");
                value.put("STARTTIME", tv_beginDate.getText().toString());
                value.put("ENDTIME", tv_endDate.getText().toString());
                rest = SoapSend1.send("PrepaidService", "queryDxcz", value);
            }
        } catch (Exception e) {
            // On failure rest is not reassigned, and the exception is passed to mHandler as
            // message 10001.
            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
        }
    }

    @Override
    public void doReturnMethod() {
        try {
            if (showFlag == 1) {
                // V_REMARK carries message text unless V_RESULT is F0, in which case it is the
                // list of row maps.
                if (!(rest.get("V_RESULT").equals("F0"))) {
                    Toast
                            .makeText(context, rest.get("V_REMARK").toString(),
                                    Toast.LENGTH_SHORT).show();
                } else {
                    // The cast and the Total parse can both throw: a Total of "45" gives total 45,
                    // while a non-numeric value fails parseInt and the catch reports it through
                    // mHandler.
                    ArrayList<HashMap<String, String>> returnList =
                            (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    // Total is read from the first row, and an empty Total counts as 0. An empty
                    // row list also counts as 0.
                    total = Integer.parseInt(returnList.isEmpty() || TextUtils.isEmpty(returnList.get(0).get("Total")) ? "0" : returnList.get(0).get("Total"));
                    // Rows are appended, so page n follows the rows of pages 1 to n-1.
                    for (int i = 0; i < returnList.size(); i++) {
                        mList.add(returnList.get(i));
                    }
                }
                // setListData runs for both outcomes, so isLoading is cleared after any reply that
                // gets this far without throwing.
                setListData();
            }
        } catch (Exception e) {
            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
        }
    }

    /**
     * Creates the adapter on first use and afterwards only notifies it, then shows the empty view
     * instead of the list when mList has no rows, and clears isLoading so the next page can be
     * requested.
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

    /**
     * Binds mList rows to list items, using the position as the item id.
     */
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.listitem_czjl_wlgsyffgl, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The three views are looked up again on every call, whether the row view is new or
            // recycled.
            holder.tv_czje = convertView.findViewById(R.id.tv_czje_listitem_czjl_wlgsyffgl);
            holder.tv_czry = convertView.findViewById(R.id.tv_czry_listitem_czjl_wlgsyffgl);
            holder.tv_date = convertView.findViewById(R.id.tv_date_listitem_czjl_wlgsyffgl);
            // Empty fields fall back to 0.00 for the amount and "-" for the operator and the time.
            holder.tv_czje.setText(TextUtils.isEmpty(mList.get(position).get("F_CZJE")) ? "0.00" : mList.get(position).get("F_CZJE"));
            holder.tv_czry.setText(TextUtils.isEmpty(mList.get(position).get("C_CZRY")) ? "-" : mList.get(position).get("C_CZRY"));
            // A non-empty D_CZSJ is cut to its first 19 characters, so a shorter value throws
            // StringIndexOutOfBoundsException.
            holder.tv_date.setText(TextUtils.isEmpty(mList.get(position).get("D_CZSJ")) ? "-" : mList.get(position).get("D_CZSJ").substring(0, 19));
            return convertView;
        }

        private class ViewHolder {
            public TextView tv_czje;
            public TextView tv_czry;
            public TextView tv_date;
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Message 10001 carries the exception from doTimeMethod or doReturnMethod; it is
            // handed to UpdateException, and a dialog whose confirm action closes the activity
            // replaces any open one.
            if (msg.what == 10001) {
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }
                new UpdateException(
                        (Exception) msg.obj);
                cfDialog = new ConfirmDialog(context,
                        "提示", "获取数据异常", false);
                cfDialog
                        .setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                finish();
                            }
                        });

                cfDialog.show();
            }
        }
    };
}
