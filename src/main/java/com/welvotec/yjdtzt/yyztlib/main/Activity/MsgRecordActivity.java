/*
 * Shows a paged, filterable list of SMS records for mail items and lets the user send pending
 * messages or resend others. Every filter (date range, status, logistics company, typed or scanned
 * item number) ends in reLoad, which resets paging, empties the list and starts a fresh query.
 * Each request is started by setting showFlag and calling showWaitingDialog. doTimeMethod and
 * doReturnMethod switch on that same flag: 1 queries a page, 2 sends pending messages, 3 resends
 * one message. The SOAP reply is held in rest between the two calls. mList backs the adapter, and
 * mIndex records which row a single send or a detail-screen result applies to.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.CleanEdittext;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.DoubleDatePickerDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.WlgsSelectDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.welvotec.yjdtzt.yyztlib.main.Db.MsgBean;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fills NewBaseActivity's hooks: getContentLayoutID supplies the layout, initView wires every view
 * and starts the first query, doTimeMethod builds and sends the request, and doReturnMethod
 * applies the reply to the list and dialogs.
 */
public class MsgRecordActivity extends NewBaseActivity {

    private Context context;

    private ImageView iv_back;

    private TextView tv_state;

    /**
     * Created once in initView and reused; each tab click only shows the existing popup again.
     */
    private PopupWindow timeWindow;
    private PopupWindow stateWindow;
    private PopupWindow qdWindow;

    private LinearLayout layout_time;
    private LinearLayout layout_state;
    private LinearLayout layout_qd;
    private LinearLayout layout_menu;
    private LinearLayout layout_send;
    private LinearLayout layout_selectAll;
    private LinearLayout layout_nodata;
    private LinearLayout layout_wlgs;

    private CleanEdittext et_yjhm;

    private RelativeLayout rl_search;

    private ImageView iv_search;
    private TextView tv_cancle_search;
    private TextView tv_sure_search;

    /**
     * Committed query range, always in yyyy-MM-dd form because the pickers split it on '-'; sent
     * as STARTTIME and ENDTIME.
     */
    private String beginTime;
    private String endTime;

    private String beginDateTmp;
    private String endDateTmp;

    private TextView btn_send;
    private TextView btn_allSend;

    private String state = "3";//短信状态：3全部，0待发送，1发送中，2已发送，-1失败

    /**
     * Comma-separated serials for a send request; empty for a send-all and after every reLoad.
     */
    private String yjlsh = "";

    /**
     * An empty string means no company filter, and it is sent as V_WLMC unchanged.
     */
    private String mWlgsmc = "";

    private ListView lv;

    public View loadmoreView;
    /**
     * Updated by onScroll; the two values are equal exactly when the last adapter row is on
     * screen, which is the trigger for loading the next page.
     */
    public int last_index;
    public int total_index;

    /**
     * Accumulates rows across pages; only reLoad clears it, so a later page appends after the
     * earlier ones.
     */
    private List<MsgBean> mList;

    /**
     * Single shared confirm dialog; doReturnMethod and the error handler dismiss the old one
     * before building a new one so two never stack.
     */
    private ConfirmDialog cfDialog;
    private MessageDialog msgDialog;
    private MyAdapter adapter;
    /**
     * Reply map written by doTimeMethod and read by doReturnMethod under the same showFlag value.
     */
    private HashMap<String, Object> rest;

    private ImageView iv_scan;

    private List<WlgsDb> wlgsDbList;
    private TextView tv_wlgs;
    private WlgsSelectDialog wsDialog;

    private String qfbz = "0";//全发标志
    private boolean isALLselect = false;
    private ImageView iv_selectAll;

    /**
     * Guards against requesting another page while one is pending; it is cleared in setListData or
     * in the no-more-data branch.
     */
    private boolean isLoading = false;
    /**
     * True when the send came from the bottom buttons, so success reloads everything. False when
     * it came from a single row, so success only edits that row through modifyState.
     */
    private boolean isBtnSend = false;

    /**
     * pageNum is 1-based and pageSize is fixed at 20. total is the server's record count, used to
     * decide whether another page exists.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private int total = 0;

    private TextView tv_total;

    /**
     * Selects the request and reply branch: 1 list query, 2 send pending messages, 3 resend one
     * message.
     */
    private int showFlag = 0;

    /**
     * Written by CheckListener and by SendListener's confirm, then read by modifyState and by the
     * showFlag 3 success handler.
     */
    private int mIndex = 0;//记录列表点击位置

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_msg_record;
    }

    @Override
    public void initView() {
        context = this;
        mList = new ArrayList<>();
        msgDialog = new MessageDialog(context);

        iv_back = (ImageView) findViewById(R.id.iv_back_msg_record);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //设置时间
        beginTime = StaticFuncs.getNoToday("yyyy-MM-dd", -7);
        endTime = StaticFuncs.getDateTime("yyyy-MM-dd");

        // The popups are built only after beginTime and endTime are set, because initTimeWindow
        // copies both into its labels and its Tmp fields.
        initTimeWindow();
        initStateWindow();
        initQdWindow();

        layout_menu = (LinearLayout) findViewById(R.id.ll_menu_msg_record);

        //时间筛选
        layout_time = (LinearLayout) findViewById(R.id.ll_time_msg_record);
        layout_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time popup hangs under the whole menu bar. The status and channel popups
                // below hang under their own tabs, each 3 px lower.
                timeWindow.showAsDropDown(layout_menu, 0, 3);
            }
        });

        //状态筛选
        layout_state = (LinearLayout) findViewById(R.id.ll_state_msg_record);
        layout_state.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stateWindow.showAsDropDown(layout_state, 0, 3);
            }
        });
        //渠道筛选
        layout_qd = (LinearLayout) findViewById(R.id.ll_qd_msg_record);
        layout_qd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                qdWindow.showAsDropDown(layout_qd, 0, 3);
            }
        });

        //单号查询
        et_yjhm = (CleanEdittext) findViewById(R.id.et_yjhm_msg_record);

        rl_search = (RelativeLayout) findViewById(R.id.rl_search_msg_record);

        iv_search = (ImageView) findViewById(R.id.iv_search_msg_record);
        iv_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_search.setVisibility(View.VISIBLE);
            }
        });

        tv_cancle_search = (TextView) findViewById(R.id.tv_cancle_search_msg_record);
        tv_cancle_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_search.setVisibility(View.GONE);
            }
        });

        tv_sure_search = (TextView) findViewById(R.id.tv_sure_search_msg_record);
        tv_sure_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming hides the panel and reloads; the query takes whatever text is in
                // et_yjhm as SEARCHMSG.
                rl_search.setVisibility(View.GONE);
                reLoad();
            }
        });


        tv_state = (TextView) findViewById(R.id.tv_state_msg_record);

        layout_send = (LinearLayout) findViewById(R.id.ll_btn_msg_record);
        btn_send = (TextView) findViewById(R.id.btn_sendMsg_msg_record);
        // Joins the serials of all checked rows with commas, for example checked rows with serials
        // A and C give "A,C", and sends them as V_YJLSH.
        btn_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isSelect()) {
                        if (sb.length() == 0) {
                            sb.append(mList.get(i).getYjlsh());
                        } else {
                            sb.append("," + mList.get(i).getYjlsh());
                        }
                    }
                }
                yjlsh = sb.toString();
                // qfbz "0" marks a send limited to the listed serials, as opposed to the send-all
                // path below.
                qfbz = "0";

                // With nothing checked no request is made; only a prompt dialog appears.
                if (TextUtils.isEmpty(yjlsh)) {
                    cfDialog = new ConfirmDialog(context, "提示", "请选择要发送信息的邮件", false);
                    cfDialog.show();
                } else {
                    // isBtnSend is set so that confirming the success dialog reloads the whole
                    // list instead of editing one row.
                    isBtnSend = true;
                    showFlag = 2;
                    showWaitingDialog("请稍等...");
                }
            }
        });

        btn_allSend = (TextView) findViewById(R.id.btn_allSend_msg_record);
        btn_allSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the rows loaded in memory are checked for emptiness. The request itself
                // carries qfbz "1" and an empty V_YJLSH, leaving the choice of messages to the
                // server.
                if (mList.size() == 0) {
                    Toast.makeText(context, "无待发送短信", Toast.LENGTH_SHORT).show();
                } else {
                    qfbz = "1";
                    yjlsh = "";

                    isBtnSend = true;
                    showFlag = 2;
                    showWaitingDialog("请稍等...");
                }
            }
        });

        layout_nodata = (LinearLayout) findViewById(R.id.ll_nodata_dsh_msg_content);
        // Tapping the empty-state placeholder retries the current query.
        layout_nodata.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });

        loadmoreView = LayoutInflater.from(context).inflate(R.layout.layout_loadmore, null);

        lv = (ListView) findViewById(R.id.lv_msg_record);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 rows loaded and rows 12–19 visible, onScroll stores last_index
                // 12+8=20 and total_index 20, so stopping the scroll here loads more.
                if (last_index == total_index && scrollState == SCROLL_STATE_IDLE) {
                    //如果已经处于加载状态则不用再加载了
                    if (isLoading) {
                        return;
                    }
                    // Set before the request so further idle events during the load return early.
                    isLoading = true;
                    // Example: total 45 and pageSize 20. After page 1, 45 > 20 so page 2 loads.
                    // After page 2, 45 > 40 so page 3 loads. After page 3, 45 <= 60 gives the
                    // no-more-data toast and removes the footer.
                    if (total <= pageNum * pageSize) {
                        Toast.makeText(context, "无更多数据。", Toast.LENGTH_SHORT).show();
                        isLoading = false;
                        loadmoreView.setVisibility(View.GONE);
                        lv.removeFooterView(loadmoreView);
                        return;
                    }
                    loadmoreView.setVisibility(View.VISIBLE);
                    // pageNum advances before the request, so doTimeMethod sends the new page
                    // number, and its rows are appended to mList.
                    pageNum++;
                    showFlag = 1;
                    showWaitingDialog("请稍等...");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only records positions; the decision to load happens in onScrollStateChanged.
                last_index = firstVisibleItem + visibleItemCount;
                total_index = totalItemCount;
            }
        });

        tv_wlgs = (TextView) findViewById(R.id.tv_wlgs_msg_record);
        //物流公司信息初始化
        wlgsDbList = new ArrayList<>();
        // Copies the shared list into a new one so the extra entry added below stays local to this
        // screen.
        for (int i = 0; i < Constant.listWlgsDb.size(); i++) {
            wlgsDbList.add(Constant.listWlgsDb.get(i));
        }
        // Synthetic entry that lets the dialog offer removing the company filter.
        WlgsDb db = new WlgsDb();
        db.setWlgsmc("全部");
        db.setWlgsjc("all");
        wlgsDbList.add(db);
        wsDialog = new WlgsSelectDialog(context, wlgsDbList);
        wsDialog.setOnItemClick(new WlgsSelectDialog.OnItemClick() {
            @Override
            public void onclick(WlgsDb data) {
                // The entry is recognised by its display name; choosing it clears mWlgsmc and
                // restores the tab's default label before reloading.
                if (data.getWlgsmc().equals("全部")) {
                    tv_wlgs.setText("物流");
                    mWlgsmc = "";
                } else {
                    mWlgsmc = data.getWlgsmc();
                    tv_wlgs.setText(mWlgsmc);
                }
                reLoad();
            }
        });
        layout_wlgs = (LinearLayout) findViewById(R.id.ll_wlgs_msg_record);
        layout_wlgs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wsDialog.show();
            }
        });

        tv_total = (TextView) findViewById(R.id.tv_total_msg_record);


        iv_scan = (ImageView) findViewById(R.id.iv_scan_msg_record);
        iv_scan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getSoftScan();
            }
        });

        iv_selectAll = (ImageView) findViewById(R.id.iv_selectall_msg_record);
        layout_selectAll = (LinearLayout) findViewById(R.id.ll_selectall_msg_record);
        layout_selectAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and its icon, then pushes the new value to every loaded row and
                // redraws.
                if (isALLselect) {
                    isALLselect = false;
                    iv_selectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unselect));
                } else {
                    isALLselect = true;
                    iv_selectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_selected));
                }
                selectAllItem();
                setListData();
            }
        });
        // Sets the initial icon, which is the unchecked one since isALLselect starts false.
        if (!isALLselect) {
            iv_selectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unselect));
        } else {
            iv_selectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_selected));
        }

        // A MsgBean passed in as "data" prefills the search box, so the first query below is
        // filtered by that item number.
        if (getIntent().hasExtra("data")) {
            MsgBean bean = (MsgBean) getIntent().getExtras().get("data");
            et_yjhm.setText(bean.getYjhm());
        }

        // First load, sent with the default status "3" and the range set above.
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }

    @Override
    protected boolean callbackScan(String code) {
        // Puts the scanned code in the search box and restarts the query filtered by it.
        et_yjhm.setText(code);
        reLoad();
        return false;
    }

    /**
     * 全选或全不选
     */
    private void selectAllItem() {
        // Applies isALLselect to every row in mList; with an empty list it changes nothing.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setSelect(isALLselect);
        }
    }

    /**
     * Clears the flag and unchecks the icon if any row is unchecked or the list is empty; it never
     * sets the flag to true, so a full manual selection leaves the icon as it was.
     */
    private void isAllSelect() {
        for (int i = 0; i < mList.size(); i++) {
            if (!mList.get(i).isSelect()) {
                isALLselect = false;
                iv_selectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unselect));
            }
        }
        if (mList == null || mList.size() == 0) {
            isALLselect = false;
            iv_selectAll.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unselect));
        }
    }

    /**
     * Builds the date-range popup. Each side opens a picker seeded from its committed date, and
     * only dates that pass the checks are committed; the confirm button then reloads with the
     * committed pair.
     */
    private void initTimeWindow() {
        timeWindow = new PopupWindow();
        View v = LayoutInflater.from(context).inflate(R.layout.layout_time_popuwindow, null);
        final TextView tv_beginTime = (TextView) v.findViewById(R.id.tv_begintime_time_popuwindow);
        tv_beginTime.setText(beginTime);
        final TextView tv_endTime = (TextView) v.findViewById(R.id.tv_endtime_time_popuwindow);
        tv_endTime.setText(endTime);

        // The Tmp values hold the candidate dates. Each picker validates its candidate against the
        // other side's committed date (endTime or beginTime) before committing to beginTime or
        // endTime.
        beginDateTmp = beginTime;
        endDateTmp = endTime;
        //开始时间
        LinearLayout layout_beginTime = (LinearLayout) v.findViewById(R.id.ll_begintime_time_popuwindow);
        layout_beginTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the committed yyyy-MM-dd date to seed the picker; the month is reduced by
                // one because DatePicker months are zero-based.
                String[] ss = beginTime.split("-");
                DoubleDatePickerDialog d = new DoubleDatePickerDialog(context, 0,
                        new DoubleDatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker startDatePicker,
                                                  int startYear, int startMonthOfYear,
                                                  int startDayOfMonth, DatePicker endDatePicker,
                                                  int endYear, int endMonthOfYear, int endDayOfMonth) {
                                // Turns the picker's zero-based month back into two-digit form,
                                // for example month index 2 and day 5 give the suffix "-03-05".
                                beginDateTmp = String.format("%d-%02d-%02d", startYear, startMonthOfYear + 1, startDayOfMonth);
                                // A compDate result <= 0 is the accepting branch; any other value
                                // shows the "start later than end" error and leaves beginTime
                                // unchanged.
                                long comp_n = StaticFuncs.compDate(beginDateTmp, endTime, "yyyy-MM-dd");
                                if (comp_n <= 0) {
                                    // When compDateRange reports true, the 31-day limit error is
                                    // shown and the old begin date stays committed.
                                    boolean flg = StaticFuncs.compDateRange(beginDateTmp, endTime, "yyyy-MM-dd", -31);
                                    if (flg) {
                                        msgDialog.ShowErrDialog("查询范围不能超过31天");
                                    } else {
                                        beginTime = beginDateTmp;
                                        tv_beginTime.setText(beginTime);
                                    }
                                } else {
                                    msgDialog.ShowErrDialog("开始时期不能晚于截止时间");
                                }
                            }
                        },
                        Integer.valueOf(ss[0]).intValue(), Integer.valueOf(ss[1]).intValue() - 1, Integer.valueOf(ss[2]).intValue(),
                        true);
                d.show();
            }
        });

        //截止时间
        LinearLayout layout_endTime = (LinearLayout) v.findViewById(R.id.ll_endtime_time_popuwindow);
        layout_endTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] ss = endTime.split("-");
                DoubleDatePickerDialog d = new DoubleDatePickerDialog(context, 0,
                        new DoubleDatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker startDatePicker,
                                                  int startYear, int startMonthOfYear,
                                                  int startDayOfMonth, DatePicker endDatePicker,
                                                  int endYear, int endMonthOfYear, int endDayOfMonth) {
                                // This callback also reads the start fields of the dialog
                                // callback, the same ones the begin picker uses.
                                endDateTmp = String.format("%d-%02d-%02d", startYear, startMonthOfYear + 1, startDayOfMonth);
                                // Three checks run in order: not after today (compToDate), not
                                // before beginTime, then the 31-day limit. endTime is committed
                                // only when all three pass.
                                long comp_n = StaticFuncs.compToDate(endDateTmp, "yyyy-MM-dd");
                                if (comp_n <= 0) {
                                    comp_n = StaticFuncs.compDate(beginTime, endDateTmp, "yyyy-MM-dd");
                                    if (comp_n <= 0) {
                                        boolean flg = StaticFuncs.compDateRange(beginTime, endDateTmp, "yyyy-MM-dd", -31);
                                        if (flg) {
                                            msgDialog.ShowErrDialog("查询范围不能超过31天");
                                        } else {
                                            endTime = endDateTmp;
                                            tv_endTime.setText(endTime);
                                        }
                                    } else {
                                        msgDialog.ShowErrDialog("截止时期不能早于截止时间");
                                    }
                                } else {
                                    msgDialog.ShowErrDialog("截止时期不能超过今天");
                                }
                            }
                        },
                        Integer.valueOf(ss[0]).intValue(), Integer.valueOf(ss[1]).intValue() - 1, Integer.valueOf(ss[2]).intValue(),
                        true);
                d.show();
            }
        });

        TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure_time_popuwindow);
        tv_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });

        timeWindow.setContentView(v);
        timeWindow.setWidth(LayoutParams.MATCH_PARENT);
        timeWindow.setHeight(LayoutParams.WRAP_CONTENT);
        timeWindow.setTouchable(true);
        timeWindow.setOutsideTouchable(true);
        // Returning false lets every touch continue to the popup's normal handling.
        timeWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        timeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds the status popup. Each option dismisses it, sets the state code and tab label, shows
     * or hides the bulk-send controls, and reloads.
     */
    private void initStateWindow() {
        stateWindow = new PopupWindow();

        View v = LayoutInflater.from(context).inflate(R.layout.layout_state_msg_popuwindow, null);

        TextView tv_success = (TextView) v.findViewById(R.id.tv_sendsuccess_state_msg_popuwindow);
        tv_success.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stateWindow.dismiss();
                // Only pending rows can be sent in bulk, so every non-pending status hides the
                // send bar and select-all box and resets isALLselect.
                layout_send.setVisibility(View.GONE);
                layout_selectAll.setVisibility(View.GONE);
                isALLselect = false;

                state = "2";
                tv_state.setText("发送成功");
                reLoad();
            }
        });

        TextView tv_fail = (TextView) v.findViewById(R.id.tv_sendfail_state_msg_popuwindow);
        tv_fail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stateWindow.dismiss();
                layout_send.setVisibility(View.GONE);
                tv_state.setText("发送失败");
                layout_selectAll.setVisibility(View.GONE);
                isALLselect = false;

                state = "-1";
                reLoad();
            }
        });

        TextView tv_sending = (TextView) v.findViewById(R.id.tv_sending_state_msg_popuwindow);
        tv_sending.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stateWindow.dismiss();

                tv_state.setText("发送中");
                layout_send.setVisibility(View.GONE);
                layout_selectAll.setVisibility(View.GONE);
                isALLselect = false;

                state = "1";
                reLoad();
            }
        });

        TextView tv_wait = (TextView) v.findViewById(R.id.tv_waitsend_state_msg_popuwindow);
        tv_wait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stateWindow.dismiss();

                tv_state.setText("等待发送");
                state = "0";

                // The pending status shows the bulk controls. selectAllItem and isAllSelect act on
                // the old rows and sync the icon before reLoad empties the list and queries again.
                layout_send.setVisibility(View.VISIBLE);
                layout_selectAll.setVisibility(View.VISIBLE);
                selectAllItem();
                isAllSelect();
                reLoad();
            }
        });

        TextView tv_all = (TextView) v.findViewById(R.id.tv_all_state_msg_popuwindow);
        tv_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stateWindow.dismiss();

                tv_state.setText("状态");
                state = "3";

                layout_send.setVisibility(View.GONE);
                layout_selectAll.setVisibility(View.GONE);
                isALLselect = false;

                reLoad();
            }
        });

        stateWindow.setContentView(v);
        // The popup is a quarter of the screen width, measured through JKUtil.
        stateWindow.setWidth(JKUtil.getScreenPix(context).widthPixels / 4);
        stateWindow.setHeight(LayoutParams.WRAP_CONTENT);
        stateWindow.setTouchable(true);
        stateWindow.setOutsideTouchable(true);
        stateWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        stateWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initQdWindow() {
        qdWindow = new PopupWindow();

        View v = LayoutInflater.from(context).inflate(R.layout.layout_qd_msg_popuwindow, null);

        TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg_qd_msg_popuwindow);
        tv_msg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                qdWindow.dismiss();
            }
        });

        TextView tv_all = (TextView) v.findViewById(R.id.tv_all_qd_msg_popuwindow);
        tv_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                qdWindow.dismiss();

            }
        });

        TextView tv_wx = (TextView) v.findViewById(R.id.tv_wx_qd_msg_popuwindow);
        tv_wx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                qdWindow.dismiss();

            }
        });

        qdWindow.setContentView(v);
        qdWindow.setWidth(JKUtil.getScreenPix(context).widthPixels / 4);
        qdWindow.setHeight(LayoutParams.WRAP_CONTENT);
        qdWindow.setTouchable(true);
        qdWindow.setOutsideTouchable(true);
        qdWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        qdWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 刷新
     */
    private void reLoad() {
        // Resets paging and the send serials and empties mList before the query, so the reply
        // replaces the list rather than adding to it.
        pageNum = 1;
        yjlsh = "";
        mList.clear();
        // The bottom send button is shown only while the pending status ("0") is selected.
        if (state.equals("0")) {
            btn_send.setVisibility(View.VISIBLE);
        } else {
            btn_send.setVisibility(View.GONE);
        }
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }


    @Override
    public void doTimeMethod() {
        try {
            // Each branch sends the outlet number read from the shared property store, plus fields
            // for its own operation.
            switch (showFlag) {
                case 1:
                    HashMap<String, String> map_lb = new HashMap<>();
                    map_lb.put("C_DXCLBZ", state);
                    map_lb.put("STARTTIME", beginTime);
                    map_lb.put("ENDTIME", endTime);
                    map_lb.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    // Paging values travel as strings; pageNum is the page already advanced by the
                    // scroll handler or reset by reLoad.
                    map_lb.put("PAGE", pageNum + "");
                    map_lb.put("PAGESIZE", pageSize + "");
                    // On success doReturnMethod clears this box, so a search or scan filters only
                    // the query it triggered.
                    map_lb.put("SEARCHMSG", et_yjhm.getText().toString());
                    map_lb.put("V_WLMC", mWlgsmc);

                    // Overwrites rest, which doReturnMethod reads under showFlag 1.
                    rest = SoapSend1.send("DxService", "queryDXInfo", map_lb);
                    break;
                case 2:
                    HashMap<String, String> map_sx = new HashMap<>();
                    // qfbz "1" with an empty serial list is the send-all form; "0" with serials
                    // sends only those.
                    map_sx.put("V_QFBZ", qfbz);
                    map_sx.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    map_sx.put("V_YJLSH", yjlsh);

                    rest = SoapSend1.send("MessageService", "toBeSended", map_sx);
                    break;
                case 3:
                    HashMap<String, String> map_cf = new HashMap<>();
                    map_cf.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    map_cf.put("V_YJLSH", yjlsh);
                    // The resend request always carries V_DXLX "1" and a single serial taken from
                    // the row.
                    map_cf.put("V_DXLX", "1");

                    rest = SoapSend1.send("PostService", "reSendInMsg", map_cf);
                    break;
            }
        } catch (Exception e) {
            // Any failure while sending goes to the handler with the exception attached as the
            // message object.
            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
        }
    }

    /**
     * Message 10000 runs doReturnMethod. Message 10001 shows a data error dialog whose confirm
     * closes the activity, so any request or reply failure ends this screen.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 10000) {
                try {
                    // Every exception type thrown while applying a reply becomes an empty 10001
                    // message.
                    doReturnMethod();
                } catch (NullPointerException ec) {
                    mHandler.sendEmptyMessage(10001);
                } catch (RuntimeException er) {
                    mHandler.sendEmptyMessage(10001);
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(10001);
                }
            }
            if (msg.what == 10001) {
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }
                UpdateException ue = new UpdateException((Exception) msg.obj);
                cfDialog = new ConfirmDialog(context, "提示",
                        "获取数据异常",
                        false);
                // Confirming the error dialog finishes the activity.
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                    @Override
                    public void onclick() {
                        finish();
                    }
                });

                cfDialog.show();
            }
        }

    };

    @Override
    public void doReturnMethod() {
        try {
            // Clears any dialog still showing before the reply builds its own.
            if (cfDialog != null) {
                cfDialog.dismiss();
            }

            switch (showFlag) {
                case 1:
                    // "F0" in V_RESULT is the success marker; any other value shows V_REMARK as
                    // text and sets the count to 0.
                    if (!rest.get("V_RESULT").equals("F0")) {
                        tv_total.setText("0");
                        cfDialog = new ConfirmDialog(context, "提示",
                                rest.get("V_REMARK").toString(),
                                false);
                        cfDialog.show();
                    } else {
                        et_yjhm.setText("");
                        // On success V_REMARK holds the row list, and the first row's "total" is
                        // the full record count. An empty list makes get(0) throw, and the catch
                        // at the end turns that into the 10001 error dialog.
                        ArrayList<HashMap<String, String>> dtrest = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                        total = Integer.parseInt(dtrest.get(0).get("total"));
                        // Each reply row becomes a MsgBean appended after the rows already loaded,
                        // which is how later pages extend the list.
                        for (int i = 0; i < dtrest.size(); i++) {
                            MsgBean bean = new MsgBean();
                            bean.setDxnr(dtrest.get(i).get("V_DXNR"));
                            bean.setYjlsh(dtrest.get(i).get("V_YJLSH"));
                            bean.setYjhm(dtrest.get(i).get("V_YJHM"));
                            bean.setSjhm(dtrest.get(i).get("V_SJHM"));
                            bean.setDxzt(dtrest.get(i).get("V_DXZT"));
                            bean.setWlgs(dtrest.get(i).get("V_WLMC"));
                            bean.setTime(dtrest.get(i).get("D_JKRQ"));
                            bean.setHjh(dtrest.get(i).get("V_YJHH"));
                            bean.setCount(dtrest.get(i).get("V_DXLEN"));
                            mList.add(bean);
                        }
                        tv_total.setText(total + "");
                    }
                    // Runs on both branches, so isLoading is reset and the empty-state view is
                    // updated even after a failed query.
                    setListData();
                    break;
                case 2:
                    // A failed send shows the server's remark. Success shows a dialog whose
                    // confirm action depends on where the send started.
                    if (!rest.get("V_RESULT").equals("F0")) {
                        cfDialog = new ConfirmDialog(context, "提示",
                                rest.get("V_REMARK").toString(),
                                false);
                    } else {
                        cfDialog = new ConfirmDialog(context, "提示",
                                "发送成功",
                                false);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                // A row send (isBtnSend false) only updates the row at mIndex; a
                                // bottom-button send reloads the whole list.
                                if (!isBtnSend) {
                                    modifyState();
                                } else {
                                    reLoad();
                                }
                            }
                        });
                    }
                    // One show call serves both the failure and success dialogs built above.
                    cfDialog.show();
                    break;
                case 3:
                    if (!rest.get("V_RESULT").equals("F0")) {
                        cfDialog = new ConfirmDialog(context, "提示",
                                rest.get("V_REMARK").toString(),
                                false);
                    } else {
                        cfDialog = new ConfirmDialog(context, "提示",
                                "发送成功",
                                false);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                // The row at mIndex is marked sent and put back at the same index,
                                // so list order is unchanged.
                                MsgBean bean = mList.get(mIndex);
                                bean.setDxzt("已发送");
                                mList.remove(mIndex);
                                mList.add(mIndex, bean);
                                setListData();
                            }
                        });

                    }
                    cfDialog.show();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
        }
    }

    /**
     * Single refresh point after any list change. It swaps the empty-state view and the list,
     * redraws, clears isLoading and resyncs the select-all icon.
     */
    private void setListData() {
        //数据显示控制
        if (mList.size() == 0) {
            layout_nodata.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {
            layout_nodata.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }

        // The adapter is created and attached once; later calls just notify it, since it reads
        // mList directly.
        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        isLoading = false;
        isAllSelect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the detail screen opened by CheckListener. A RESULT_OK there updates
        // the row at mIndex.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            modifyState();
        }
    }

    private void modifyState() {
        // In the pending view a handled row no longer belongs, so it is removed and the count
        // drops, for example 45 to 44. In other views it stays and is only relabelled as sent.
        if (state.equals("0")) {
            mList.remove(mIndex);
            total--;
            tv_total.setText(total + "");
        } else {
            MsgBean bean = mList.get(mIndex);
            bean.setDxzt("已发送");
        }
        setListData();
    }

    /**
     * Binds each MsgBean in mList to a row. Checkbox, expand, send and row clicks all go to
     * listeners built with the row position.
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
            // The position serves as the id, because rows carry no separate key here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View v = convertView;
            // A recycled row keeps its ViewHolder through the tag; only new rows inflate the
            // layout.
            if (v == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.listitem_msgrecord, null);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // The holder's views are looked up again on every bind, so a recycled row always
            // refers to its own children.
            holder.iv_wlgs = (ImageView) v.findViewById(R.id.iv_wlgs_listitem_msgrecord);
            holder.iv_select = (ImageView) v.findViewById(R.id.iv_select_listitem_msgrecord);
            holder.iv_arrow = (ImageView) v.findViewById(R.id.iv_arrow_listitem_msgrecord);
            holder.layout_send = (LinearLayout) v.findViewById(R.id.ll_msgsend_listitem_msgrecord);
            holder.tv_yjhm = (TextView) v.findViewById(R.id.tv_yjhm_listitem_msgrecord);
            holder.tv_time = (TextView) v.findViewById(R.id.tv_time_listitem_msgrecord);
            holder.tv_hjh = (TextView) v.findViewById(R.id.tv_hjh_listitem_msgrecord);
            holder.tv_state = (TextView) v.findViewById(R.id.tv_state_listitem_msgrecord);
            holder.tv_phone = (TextView) v.findViewById(R.id.tv_phone_listitem_msgrecord);
            holder.tv_count = (TextView) v.findViewById(R.id.tv_count_listitem_msgrecord);
            holder.layout_content = (LinearLayout) v.findViewById(R.id.ll_content_listitem_msgrecord);
            holder.tv_content = (TextView) v.findViewById(R.id.tv_content_listitem_msgrecord);
            holder.tv_sendType = (TextView) v.findViewById(R.id.tv_sendtype_listitem_msgrecord);
            holder.tv_length = (TextView) v.findViewById(R.id.tv_length_listitem_msgrecord);
            holder.tv_content_check = (TextView) v.findViewById(R.id.tv_checkcontent_listitem_msgrecord);
            holder.layout_content_check = (LinearLayout) v.findViewById(R.id.ll_checkcontent_listitem_msgrecord);

            // Checkboxes appear only in the pending status, matching the bulk send controls.
            if (state.equals("0")) {
                holder.iv_select.setVisibility(View.VISIBLE);
            } else {
                holder.iv_select.setVisibility(View.GONE);
            }
            if (mList.get(position).isSelect()) {
                holder.iv_select.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_selected));
            } else {
                holder.iv_select.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox_unselect));
            }
            // A new listener is made on every bind so it captures the current position even when
            // the row view is recycled.
            holder.iv_select.setOnClickListener(new SelectListener(position));

            // The company icon is chosen from the row's company name by ImageUtils.
            holder.iv_wlgs.setImageDrawable(getResources().getDrawable(
                    ImageUtils.getIconByWlgsmc(mList.get(position).getWlgs())));

            // The per-row showContent flag decides whether the text block is expanded and which
            // arrow is drawn.
            if (mList.get(position).isShowContent()) {
                holder.layout_content.setVisibility(View.VISIBLE);
                holder.iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_up_blue));
            } else {
                holder.layout_content.setVisibility(View.GONE);
                holder.iv_arrow.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_down_blue));
            }
            holder.layout_content_check.setOnClickListener(new CheckContentListener(position));
            holder.tv_yjhm.setText(mList.get(position).getYjhm());
            holder.tv_time.setText(mList.get(position).getTime());
            holder.tv_hjh.setText(mList.get(position).getHjh());
            holder.tv_state.setText(mList.get(position).getDxzt());
            // Rows whose status text is "待发送" offer a send; every other status offers a resend.
            // The same test picks showFlag 2 or 3 in SendListener.
            if (mList.get(position).getDxzt().equals("待发送")) {
                holder.tv_sendType.setText("发送");
            } else {
                holder.tv_sendType.setText("重发");
            }
            holder.layout_send.setOnClickListener(new SendListener(position));
            holder.tv_phone.setText(mList.get(position).getSjhm());
            holder.tv_count.setText("发送" + mList.get(position).getCount() + "条");

            // The length shown adds 6 for the six-character prefix put before the text on the next
            // line, for example 50 characters of content show as 56.
            holder.tv_length.setText("（"+(mList.get(position).getDxnr().length()+6)+"字）");

            holder.tv_content.setText("【中国邮政】" + mList.get(position).getDxnr());

            // Tapping the row body opens its detail screen.
            v.setOnClickListener(new CheckListener(position));
            return v;
        }

        private class ViewHolder {
            public ImageView iv_wlgs;
            public ImageView iv_select;
            public ImageView iv_arrow;
            public TextView tv_yjhm;
            public TextView tv_time;
            public TextView tv_hjh;
            public TextView tv_state;//短信状态
            public TextView tv_sendType;//发送类型
            public TextView tv_phone;
            public TextView tv_count;
            public TextView tv_content;
            public LinearLayout layout_send;

            public LinearLayout layout_content;
            public TextView tv_content_check;
            public LinearLayout layout_content_check;

            public TextView tv_length;
        }
    }

    /**
     * Opens the detail screen for one row and records its position so onActivityResult can update
     * that row.
     */
    private class CheckListener implements OnClickListener {
        private int mPosition;

        public CheckListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            mIndex = mPosition;
            // The bean goes as a Serializable extra under "data", and request code 1 is the value
            // onActivityResult checks.
            startActivityForResult(new Intent(context, MsgInfoActivity.class)
                    .putExtra("data", (Serializable) mList.get(mPosition)), 1);
        }

    }

    /**
     * Asks for confirmation before a single-row send or resend.
     */
    private class SendListener implements OnClickListener {
        private int mPosition;

        public SendListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {

            cfDialog = new ConfirmDialog(context, "提示",
                    "是否发送", true);
            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                @Override
                public void onclick() {
                    // mIndex and the request fields are set only after the user confirms, so
                    // cancelling leaves the earlier values in place.
                    mIndex = mPosition;

                    // isBtnSend false makes success update this row only. qfbz "0" with this one
                    // serial limits the request to it.
                    isBtnSend = false;
                    qfbz = "0";
                    yjlsh = mList.get(mPosition).getYjlsh();
                    if (mList.get(mPosition).getDxzt().equals("待发送")) {
                        showFlag = 2;
                    } else {
                        showFlag = 3;
                    }
                    showWaitingDialog("请稍等...");
                }
            });
            cfDialog.show();
        }
    }

    /**
     * Toggles the row's expanded text and redraws through setListData.
     */
    private class CheckContentListener implements OnClickListener {
        private int mPosition;

        public CheckContentListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mList.get(mPosition).isShowContent()) {
                mList.get(mPosition).setShowContent(false);
            } else {
                mList.get(mPosition).setShowContent(true);
            }
            setListData();
        }

    }

    /**
     * Toggles the row's checkbox. setListData then redraws and may uncheck the select-all icon.
     */
    private class SelectListener implements OnClickListener {
        private int mPosition;

        public SelectListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mList.get(mPosition).isSelect()) {
                mList.get(mPosition).setSelect(false);
            } else {
                mList.get(mPosition).setSelect(true);
            }
            setListData();
        }

    }

}
