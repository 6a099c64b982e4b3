/*
 * Shows a paged list of appointment mails for the station code held in Constant.myYyztPubProperty,
 * within a date range taken from the fragment arguments. The user can cancel a mail or open
 * DaijiHnActivity for it. Every request goes through showWaitingDialog, which shows a blocking
 * progress dialog and runs doTimeMethod on a single background thread. It then sends message 0 so
 * that doReturnMethod handles the result on the handler's thread. The shared fields showFlag,
 * yjhm, pageNum and rest carry the request kind, the target mail number, the next page and the raw
 * result between these steps, so they must be set before showWaitingDialog is called.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DclDlyjFragment extends Fragment {

    private View rootView;
    /**
     * Rows shown by myAdapter, one map per mail, in the order the pages arrived; the "isShow" key
     * is added here, not by the service.
     */
    private List<HashMap<String, String>> list;
    private ListView lv;
    private myAdapter adapter;
    private Bundle mBundle;
    private ProgressDialog waitingDialog = null;
    private TextView tv_footview;
    private View footView;
    private int pageSize = 20;
    /**
     * Next page to request, starting at 1; setListView increments it after each page while more
     * rows remain.
     */
    private int pageNum = 1;
    /**
     * Total row count reported by the service, read from the "total" field of the first row of the
     * latest successful page.
     */
    private int total = 0;
    /**
     * Selects the request in doTimeMethod and its handling in doReturnMethod: 1 queries a page, 2
     * revokes the mail in yjhm.
     */
    private int showFlag = 1;
    private boolean hasMore = false;
    /**
     * Guards the scroll listener so that only one page request is in flight; it is cleared before
     * a load and set again in setListView or when the error dialog is confirmed.
     */
    private boolean canLoad = false;
    private boolean isVisible = false;
    /**
     * A single thread runs requests one after another, so results are written to rest in the order
     * they were queued.
     */
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    private String beginDate = "";
    private String endDate = "";
    /**
     * Raw service result, written on the worker thread and read in doReturnMethod after message 0
     * arrives.
     */
    private HashMap<String, Object> rest = null;
    private String yjhm = "";
    private List<HashMap<String, String>> listTemp = new ArrayList<HashMap<String, String>>();
    private ConfirmDialog cfDialog;
    private MessageDialog msgDialog;
    /**
     * Created with the no-argument constructor when the fragment is built, so handleMessage runs
     * on that thread's Looper, where views and dialogs may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // When the fragment is no longer attached, the result is dropped and the waiting
            // dialog is not dismissed.
            if (msg.what == 0 && getActivity() != null) {
                waitingDialog.dismiss();
                doReturnMethod();
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same call is repeated in doTimeMethod before each request, on the worker thread.
        JKUtil.setCacheObject(getContext());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; initView later looks up the list inside this view.
        rootView = View.inflate(getActivity(), R.layout.fragment_dcl_dlyj, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it needs both rootView and the host
        // activity for the dialogs.
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        waitingDialog = new ProgressDialog(getActivity());
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        msgDialog = new MessageDialog(getActivity());
        footView = View.inflate(getActivity(), R.layout.item_listview_footview, null);
        tv_footview = (TextView) footView.findViewById(R.id.tv_footview_item_listview);
        lv = (ListView) rootView.findViewById(R.id.lv_fragment_dcl_dlyj);
        list = new ArrayList<HashMap<String, String>>();

        // 获取数据
        mBundle = getArguments();
        // The arguments must be set before this point, or mBundle is null; a missing key leaves
        // the date null and it is sent as is.
        beginDate = mBundle.getString("beginDate");
        endDate = mBundle.getString("endDate");

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The parameters are first visible item, visible count and total count; their sum
                // equals the total only when the last item, which is the footer, is on screen. For
                // example, with rows 10 to 20 visible out of 21 items, 10 + 11 = 21 and the next
                // page is requested.
                if (i + i1 == i2) {
                    if (i2 <= 0)
                        return;
                    if (!canLoad)
                        return;
                    if (hasMore) {
                        // Cleared before the request so that further scroll callbacks during the
                        // load do nothing.
                        canLoad = false;
                        showFlag = 1;
                        showWaitingDialog("请稍等...");
                    }
                }
            }
        });

        // 添加底部视图
        lv.addFooterView(footView);

        // Only a fragment visible at this point fetches its first page here; otherwise nothing is
        // requested from initView.
        if (getUserVisibleHint()) {
            showFlag = 1;
            showWaitingDialog("请稍等...");
        }
    }

    /**
     * 请求数据
     */
    private void doTimeMethod() {
        // Runs on the executor thread and blocks there until SoapSend1 returns.
        JKUtil.setCacheObject(getContext());
        switch (showFlag) {

            case 1:// 查询预约邮件
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("APPOINTMENTMAILNUM", "");
                map.put("STATIONCODE", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("StartTime", beginDate);
                map.put("EndTime", endDate);
                // PAGE carries pageNum, which already points at the next page, because setListView
                // advanced it after the previous one.
                map.put("PAGESIZE", pageSize + "");
                map.put("PAGE", pageNum + "");
                rest = SoapSend1.send("DjService", "queryAppointmentMail", map);
                break;
            case 2:// 取消预约邮件
                HashMap<String, String> querymap = new HashMap<String, String>();
                // yjhm was set by cancelOnClickListener just before showFlag became 2.
                querymap.put("APPOINTMENTMAILNUM", yjhm);
                rest = SoapSend1.send("DjService", "revokeAppointmentMail", querymap);
                break;
        }
    }

    /**
     * 数据显示
     */
    private void doReturnMethod() {
        switch (showFlag) {
            case 1:
                // Any result other than F0 leaves the list unchanged. The "暂无数据" remark is not
                // shown as an error and setListView still runs for it. Any other failure skips
                // setListView, so pageNum stays on the failed page and canLoad comes back only
                // when its dialog is confirmed.
                if (!rest.get("V_RESULT").equals("F0")) {
                    if (!rest.get("V_REMARK").equals("暂无数据")) {
                        cfDialog = new ConfirmDialog(getActivity(), "提示", rest.get("V_REMARK").toString(), false);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                canLoad = true;
                            }
                        });
                        cfDialog.show();
                        break;
                    }
                } else {
                    // This local list shadows the field of the same name; the rows are appended
                    // after the existing ones and are not copied.
                    ArrayList<HashMap<String, String>> listTemp = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");
                    total = Integer.parseInt(listTemp.get(0).get("total"));
                    for (int i = 0; i < listTemp.size(); i++) {
                        // New rows start in masked mode, so getView first shows the shortened name
                        // and the hidden phone.
                        listTemp.get(i).put("isShow", "true");
                        list.add(listTemp.get(i));
                    }
                }
                setListView();
                break;
            case 2:// 取消预约邮件
                // A successful cancel reloads from page one through update, so the revoked mail
                // shows its new state; a failure only shows the remark.
                if (!rest.get("V_RESULT").equals("F0")) {
                    msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                } else {
                    // 成功
                    update();
                }
                break;
        }
    }

    /**
     * 向用户显示
     */
    private void setListView() {
        // The adapter is created on the first result and reads list directly, so later pages only
        // need a notify.
        if (adapter == null) {
            adapter = new myAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        canLoad = true;
        // With pageSize 20 and total 45: after page 1, 20 < 45, so pageNum becomes 2; after page
        // 2, 40 < 45, so it becomes 3; after page 3, 60 >= 45, so hasMore is false and the footer
        // reports no more data.
        if (pageNum * pageSize < total) {
            hasMore = true;
            pageNum++;
            tv_footview.setText("加载更多数据");
        } else {
            hasMore = false;
            tv_footview.setText("暂无更多数据");
        }
    }

    /**
     * 显示提示框
     */
    private void showWaitingDialog(String message) {
        waitingDialog.setMessage(message);
        // The dialog cannot be cancelled, so the user waits until the handler dismisses it.
        waitingDialog.show();

        mThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                // 请求数据
                doTimeMethod();
                // Sent even when the request failed, so the dialog is always dismissed and
                // doReturnMethod always runs while the fragment is attached.
                mHandler.sendEmptyMessage(0);
            }
        });
    }


    public void update() {
        if (list != null) {
            mBundle = getArguments();
            // Clears paging state and existing rows before the reload, so pages from the old query
            // are not mixed with the new one. canLoad is cleared, as the scroll listener does
            // before it loads, so the layout after the notify below cannot start a second request;
            // setListView sets it back.
            pageNum = 1;
            canLoad = false;
            list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            lv.setSelection(0);
            showFlag = 1;
            showWaitingDialog("请稍等...");
        }
    }

    /**
     * 提供外调用方法，设置查询时间
     *
     * @param beginDate
     * @param endDate
     */
    public void setDate(String beginDate, String endDate) {
        // Only stores the dates; they take effect on the next query, for example after update().
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Any RESULT_OK reloads the list whatever the requestCode; other result codes change
        // nothing.
        switch (resultCode){
            case Activity.RESULT_OK:
                update();
                break;

        }

    }

    /**
     * Toggles one row between masked and full sender details by flipping its "isShow" value and
     * redrawing.
     */
    private class ShowInfoClickListener implements View.OnClickListener {

        private String isShow;
        private int position;

        public ShowInfoClickListener(String isShow, int position) {
            this.isShow = isShow;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // isShow was captured when the row was bound; the notify below rebinds the row with a
            // new listener holding the flipped value.
            if (isShow.equals("true")) {
                list.get(position).put("isShow", "false");
            } else {
                list.get(position).put("isShow", "true");
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 取消订单
     */
    private class cancelOnClickListener implements View.OnClickListener {
        /**
         * Mail number of the row, copied into yjhm only when the user taps cancel.
         */
        private String code;

        public cancelOnClickListener(String code) {
            this.code = code;
        }

        @Override
        public void onClick(View view) {
            yjhm = code;
            cfDialog = new ConfirmDialog(getActivity(), "提示", "是否取消该订单", true);
            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                @Override
                public void onclick() {
                    // showFlag changes only after the user confirms, so dismissing the dialog
                    // leaves any pending query state untouched.
                    showFlag = 2;
                    showWaitingDialog("请稍等...");
                }
            });
            cfDialog.show();
        }
    }

    private class receiveOnClickListener implements View.OnClickListener {

        /**
         * The row's own map, so the extra also carries the added "isShow" entry.
         */
        private HashMap<String, String> map;

        public receiveOnClickListener(HashMap<String, String> map) {
            this.map = map;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), DaijiHnActivity.class);
            intent.putExtra("data", map);
            // The request is started from the host activity, with request code 1.
            getActivity().startActivityForResult(intent,1);
        }
    }

    private class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                vh = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.listitem_dcl_dlyj, null);
                vh.tv_yjhm = (TextView) view.findViewById(R.id.tv_yjhm_listitem_dcl_dlyj);
                vh.tv_jjrxm = (TextView) view.findViewById(R.id.tv_jjrxm_listitem_dcl_dlyj);
                vh.tv_jjrdh = (TextView) view.findViewById(R.id.tv_jjrdh_listitem_dcl_dlyj);
                vh.tv_yysj = (TextView) view.findViewById(R.id.tv_xdsj_listitem_dcl_dlyj);
                vh.tv_ddzt = (TextView) view.findViewById(R.id.tv_ddzt_listitem_dcl_dlyj);
                vh.tv_state = (TextView) view.findViewById(R.id.tv_state_listitem_dcl_dlyj);
                vh.tv_cancel = (TextView) view.findViewById(R.id.tv_cancel_listitem_dcl_dlyj);
                vh.tv_recieve = (TextView) view.findViewById(R.id.tv_reciver_listitem_dcl_dlyj);
                vh.tv_jjrdz = (TextView) view.findViewById(R.id.tv_jjrdz_listitem_dcl_dlyj);
                vh.iv_showInfo = (ImageView) view.findViewById(R.id.tv_showinfo_listitem_dcl_dlyj);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // Listeners and texts are set on every bind because row views are recycled across
            // positions.
            vh.iv_showInfo.setOnClickListener(new ShowInfoClickListener(list.get(i).get("isShow"), i));
            vh.tv_yjhm.setText(list.get(i).get("APPOINTMENTMAILNUM"));
            vh.tv_jjrdz.setText(list.get(i).get("SENDERADDRESS"));
            if (list.get(i).get("isShow").equals("true")) {
                vh.iv_showInfo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_hidden));
                // 寄件人姓名只显示第一位，其余用**替代
                vh.tv_jjrxm.setText(list.get(i).get("SENDERNAME"));
                if (JKUtil.isNotEmptyString(list.get(i).get("SENDERNAME"))) {
                    if (!list.get(i).get("SENDERNAME").equals("-"))
                        vh.tv_jjrxm.setText(list.get(i).get("SENDERNAME").substring(0, 1) + "**");
                }
                // 寄件人电话隐藏第4到7位，过短则全部隐藏
                if (list.get(i).get("SENDERPHONE").length() >= 11) {
                    // For example, "13812345678" keeps "138", adds "****" and keeps from index 7,
                    // giving "138****5678".
                    vh.tv_jjrdh.setText(list.get(i).get("SENDERPHONE").substring(0, 3) + "****" + list.get(i).get("SENDERPHONE").substring(7));
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int j = 0; j < list.get(i).get("SENDERPHONE").length(); j++) {
                        sb.append("*");
                    }
                    // For example, "12345" is shown as "*****", one star for each character.
                    vh.tv_jjrdh.setText(sb.toString());
                }


            } else {
                vh.iv_showInfo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_show));
                vh.tv_jjrxm.setText(list.get(i).get("SENDERNAME"));
                vh.tv_jjrdh.setText(list.get(i).get("SENDERPHONE"));
            }

            // The status must be a numeric string or parseInt throws; values other than 0, 1 and 2
            // set no status text.
            switch (Integer.parseInt(list.get(i).get("APPOINTMENTSTATUS"))) {
                case 0:
                    vh.tv_state.setText("预约撤销");
                    break;
                case 1:
                    vh.tv_state.setText("预约");
                    break;
                case 2:
                    vh.tv_state.setText("预约单收寄");
                    break;
                default:
                    break;
            }

            vh.tv_yysj.setText(list.get(i).get("APPOINTMENTSENDTIME"));
            vh.tv_cancel.setOnClickListener(new cancelOnClickListener(list.get(i).get("APPOINTMENTMAILNUM")));
            vh.tv_recieve.setOnClickListener(new receiveOnClickListener(list.get(i)));
            return view;
        }

        /**
         * Holds the looked-up views of one row view, stored with setTag so that findViewById runs
         * only when a row view is first inflated.
         */
        private class ViewHolder {
            public TextView tv_yjhm;
            public TextView tv_jjrxm;
            public TextView tv_jjrdh;
            public TextView tv_yysj;
            public TextView tv_ddzt;
            public TextView tv_cancel;
            public TextView tv_state;
            public TextView tv_recieve;
            public TextView tv_jjrdz;
            public ImageView iv_showInfo;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Attempts to interrupt a running request and drops any that are still queued.
        mThreadPool.shutdownNow();
    }
}
