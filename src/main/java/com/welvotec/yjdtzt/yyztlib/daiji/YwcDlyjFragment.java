/*
 * Shows a paged list of order rows fetched from a SOAP service for a date range, and lets the user
 * open one order's details, print it to a Bluetooth printer or cancel it with a chosen reason.
 * Every network call takes one path: the caller sets showFlag and calls showWaitingDialog, which
 * runs doTimeMethod on a single background thread to fill rest, then posts to mHandler so that
 * doReturnMethod reads rest on the main thread and branches on the same showFlag. The paging state
 * (pageNum, total, hasMore, canLoad) is shared by the scroll listener, setListView and update. Row
 * maps from the service feed the adapter, the detail dialog built from DjyjxxInfo, and the DyInfo
 * handed to Printer_Md.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.DyInfo;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.Printer_Md;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds all view, paging and request state for one list. getArguments() must carry "beginDate" and
 * "endDate" before initView runs.
 */
public class YwcDlyjFragment extends Fragment {

    private View rootView;
    private ListView lv;
    private myAdapter adapter;
    private Bundle mBundle;
    private List<HashMap<String, String>> list;
    private ConfirmDialog cfDialog;
    private MessageDialog msgDialog;
    /**
     * A single worker thread, so the requests queued by showWaitingDialog run one at a time in the
     * order they were submitted; onDestroy shuts it down.
     */
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    private ProgressDialog waitingDialog = null;
    private BluetoothDevice deviceM22;
    private Printer_Md printer;
    /**
     * Rows requested per page. It is sent as "pageSize" and used with pageNum and total to decide
     * whether another page exists.
     */
    private int pageSize = 20;
    /**
     * 1-based page sent with the next list request. setListView advances it only when more rows
     * remain, and update resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Total row count reported by the service, read from the first row of each successful list
     * reply.
     */
    private int total = 0;
    /**
     * Selects both the request that doTimeMethod sends and the branch that doReturnMethod takes: 1
     * list page, 2 cancel order, 3 logistics for the detail dialog, 6 print report, 8 cancel
     * reasons. It must be set before showWaitingDialog and is read again when the reply arrives,
     * while the non-cancelable waiting dialog is on screen.
     */
    private int showFlag = 1;
    /**
     * True when total exceeds the rows already requested, so reaching the footer fetches the next
     * page.
     */
    private boolean hasMore = false;
    /**
     * Keeps the scroll listener from requesting the same page twice while a list request is in
     * flight.
     */
    private boolean canLoad = false;
    private boolean isVisible = false;  //页面是否可见
    private boolean isInitView = false;  //页面是否初始化
    private View footView;   //列表底部的view
    private TextView tv_footview;  //列表底部的提示文字
    /**
     * Reply to the last request, written by the worker thread in doTimeMethod and read by
     * doReturnMethod after the handler message. "V_RESULT" equal to "F0" marks success, and
     * "V_REMARK" holds either a row list or a message text.
     */
    private HashMap<String, Object> rest = null;
    private String yjhm = "";
    /**
     * Detail of the order whose check button was tapped last. myOnClickListener fills it before
     * the logistics request, and doReturnMethod case 3 and showDdxqDialog read it.
     */
    private DjyjxxInfo info;
    private List<HashMap<String, String>> listTemp = new ArrayList<>();
    private String beginDate = "";
    private String endDate = "";

    private String BDAddress = "";

    /**
     * Order number used by the cancel and print-report requests, set when a cancellation is
     * confirmed.
     */
    private String V_DDBH;
    /**
     * Tracking number sent to the logistics query, copied from the row's "V_YJBH".
     */
    private String V_YJHM;

    private int indexItem = 0;

    /**
     * Receives message 0 from the worker after each request, closes the waiting dialog and hands
     * the reply to doReturnMethod on this handler's thread. A reply that arrives while the
     * fragment has no activity is not processed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0 && getActivity() != null) {
                waitingDialog.dismiss();
                doReturnMethod();
            }
        }
    };

    /**
     * Free-text reason field in the cancel dialog. It is shown only for a reason containing "其他",
     * and its text is what the cancel request sends as "V_DDQXYY".
     */
    private EditText mEditQxyy;
    private Spinner mSpnQxyy;
    /**
     * Cancel reasons in the order the service returned them. It stays null until the first
     * successful reason query and is then reused for later cancellations.
     */
    private List<String> mQxyyList = null;

    /**
     * 1-based index of the chosen reason in mQxyyList, sent as "V_DDQXLX".
     */
    private String V_DDQXLX = "";
    private String V_DDQXyy = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same call is repeated at the start of each request in doTimeMethod.
        JKUtil.setCacheObject(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and returned as is; initView looks up its children after the
        // activity is created.
        rootView = View.inflate(getActivity(), R.layout.fragment_ywc_dlyj,null);




        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after rootView exists, so the findViewById calls in initView resolve against the
        // inflated layout.
        initView();
    }

    private void initView() {

        // Non-cancelable indeterminate dialog shown for the length of every request;
        // showWaitingDialog sets its message each time.
        waitingDialog = new ProgressDialog(getActivity());

        printer = new Printer_Md(getActivity());

        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        msgDialog = new MessageDialog(getActivity());
        //初始化加载更多的底部view
        footView = View.inflate(getActivity(), R.layout.item_listview_footview, null);
        tv_footview = (TextView) footView.findViewById(R.id.tv_footview_item_listview);

        // getArguments() must not be null here. The dates it carries are the range for list
        // requests until setDate replaces them.
        mBundle = getArguments();

        beginDate = mBundle.getString("beginDate");
        endDate = mBundle.getString("endDate");

        lv = (ListView) rootView.findViewById(R.id.lv_fragment_ywc_dlyj);
        list = new ArrayList<>();

        // Loads the next page when the user scrolls to the end of the list.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last row, which is the footer, is on screen. canLoad is cleared
                // before the request because onScroll keeps firing meanwhile. setListView sets it
                // again after the reply, or the error dialog's confirm after a failure.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && canLoad) {

                    // When hasMore is false nothing is requested, and the footer already reads
                    // "暂无更多数据".
                    if (hasMore) {
                        canLoad = false;
                        showFlag =1;
                        showWaitingDialog("请稍等...");
                    }

                }
            }
        });


        // The footer counts in totalItemCount, so the scroll check above fires once the footer
        // becomes visible. It is added before any adapter is set.
        lv.addFooterView(footView);

        // The first page is loaded at once only while this page is visible to the user; otherwise
        // the list stays empty until update is called.
        if (getUserVisibleHint()) {
            showFlag = 1;
            showWaitingDialog("请稍等...");
        }

    }


    /**
     * Runs on the worker thread. It builds the parameter map for the current showFlag and stores
     * the SOAP reply in rest. A showFlag with no case here leaves rest holding the previous reply.
     */
    private void doTimeMethod() {
        JKUtil.setCacheObject(getActivity());
        switch (showFlag) {
            case 1:  //获取列表
                // List query for the configured terminal and the date range, one page at a time;
                // "v_flag" and "C_HNBZ" are sent with fixed values.
                HashMap<String, String> map = new HashMap<>();
                map.put("v_zdbh", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("v_flag", "1");
                map.put("StartTime", beginDate);
                map.put("EndTime", endDate);
                map.put("C_HNBZ","1");
                // Page and size are sent as strings. With pageNum 3 and pageSize 20, the check in
                // setListView treats the reply as rows 41 to 60.
                map.put("page", "" + pageNum);
                map.put("pageSize", "" + pageSize);
                //请求网络
                rest = SoapSend1.send("DjService", "getDJPostInfoNew", map);
                break;
            // Cancels V_DDBH with the reason type and text taken from the reason dialog.
            case 2:  //取消订单
                map = new HashMap<>();
                map.put("V_DDH", V_DDBH);
                map.put("V_SFDM", Constant.myYyztPubProperty.getValue(Constant.KEY_SFDM));
                map.put("V_ZDLX", Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ));
                map.put("V_DDQXLX", V_DDQXLX);
                // Sends the text field's content, which is empty unless a reason containing "其他"
                // was chosen, because the spinner listener clears the field for every other
                // reason.
                map.put("V_DDQXYY", mEditQxyy.getText().toString());
                map.put("C_HNBZ","1");
                //请求网络
                rest = SoapSend1.send("DjService", "djddDel", map);
                break;
            case 3: //获取物流信息
                map = new HashMap<>();
                // V_YJHM is set by myOnClickListener just before this request starts.
                map.put("traceNo", V_YJHM);
                //请求网络
                rest = SoapSend1.send("YjcxService", "queryWlxx", map);
                break;
            case 6: //打印获取信息
                map = new HashMap<>();
                // Uses V_DDBH, which holds the order of the last confirmed cancellation.
                map.put("v_ddbh", V_DDBH);
                //请求网络
                rest = SoapSend1.send("DjService", "ddReport", map);
                break;
            // Needs no parameters; the "NAME" values of the reply become mQxyyList.
            case 8:  //撤销订单时获取的撤销理由

                rest = SoapSend1.send("DjService", "queryReason", new HashMap<String, String>());
                break;
        }
    }


    /**
     * Runs on the main thread after each request and handles rest according to showFlag, which
     * still holds the value the request was sent with.
     */
    private void doReturnMethod() {
        switch (showFlag) {
            case 1://订单列表
                // On success every row is appended to list, so the pages add up until update
                // clears it.
                if (rest.get("V_RESULT").equals("F0")) {
                    // The first entry of the reply carries the overall "total" that setListView
                    // compares against, so this branch needs at least one row in the reply.
                    ArrayList<HashMap<String, String>> ReslutList = (ArrayList) rest.get("V_REMARK");
                    //查询条目总数，以便对加载层的显示做处理
                    total = Integer.parseInt(ReslutList.get(0).get("total"));

                    int l = ReslutList.size();
                    for (int i = 0; i < l; i++) {
                        // New rows start masked, so each name shows as its first character plus
                        // "**" until the row's eye icon is tapped.
                        ReslutList.get(i).put("isShow", "true");
                        list.add(ReslutList.get(i));
                    }
                } else {

                    // "暂无数据" is not reported as an error. The list is still refreshed below, which
                    // also sets canLoad again. Any other failure skips that, so pageNum stays on the
                    // failed page and canLoad comes back when the dialog is confirmed.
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
                }
                // Reached on success and on "暂无数据"; it refreshes the list and the footer text.
                setListView();
                break;
            case 2: // 取消订单
                // A failed cancellation only shows the server's message and leaves the list as it
                // is.
                if (!rest.get("V_RESULT").equals("F0")) {
                    msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                } else {
                    // After the success message is acknowledged, update reloads from page 1 so the
                    // list shows the server's current data.
                    msgDialog.ShowErrDialog("订单取消成功", new MessageDialog.ShowDialogCallback() {
                        @Override
                        public void showDialog(MyAlertDialog mb) {
                            update();
                        }
                    });
                }
                break;
            case 3: //获取物流信息
                String wlxx;
                // A failed logistics query does not block the detail dialog; a fixed text is shown
                // in place of the logistics data.
                if (!rest.get("V_RESULT").equals("F0")) {
                    wlxx = "当前运单号暂无物流信息";
                } else {
                    ArrayList<HashMap<String, String>> ResultList = (ArrayList) rest.get("V_REMARK");
                    // Only the "rows" field of the first returned entry is displayed.
                    wlxx = ResultList.get(0).get("rows");
                }
                info.setWlxx(wlxx);

                // The detail dialog opens only after this reply, so each detail view waits for one
                // logistics request.
                showDdxqDialog();

                break;
            case 6:  //打印获取信息
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList<HashMap<String, String>> ReslutList = (ArrayList) rest.get("V_REMARK");
                    // Prints from the first report row; printer reads the same keys as the list
                    // rows.
                    printer(ReslutList.get(0));
                } else {
                    msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                }
                break;
            case 8:
                if (!rest.get("V_RESULT").equals("F0")) {
                    // A failure offers a retry, which repeats the reason query with showFlag 8.
                    cfDialog = new ConfirmDialog(getActivity(), "提示", rest.get("V_REMARK").toString() + ",是否再次获取数据", true);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            showFlag = 8;
                            showWaitingDialog("请稍等...");
                        }
                    });
                    cfDialog.show();
                } else {
                    // Built fresh on each success. The order matters because the spinner index
                    // plus one is sent as the reason type.
                    mQxyyList = new ArrayList<>();
                    ArrayList<HashMap<String, String>> ReslutList = (ArrayList) rest.get("V_REMARK");
                    int l = ReslutList.size();
                    for (int i = 0; i < l; i++) {
                        mQxyyList.add(ReslutList.get(i).get("NAME"));
                    }

                    // Continues the cancellation started in cancelOnClickListener, which has
                    // already set V_DDBH.
                    showQxyyDialog();
                }
                break;
        }

    }

    //订单列表的适配器
    private class myAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts only the rows in list; the footer is managed by the ListView itself.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            // Views are looked up once per inflated row and cached in the tag, so recycled rows
            // skip the lookups.
            if (convertView == null) {
                vh = new ViewHolder();
                //获取每条信息的视图
                convertView = View.inflate(getActivity(), R.layout.listitem_ywc_dlyj, null);
                vh.tv_ddbh = (TextView) convertView.findViewById(R.id.tv_ddbh_listitem_ywc_dlyj);
                vh.tv_yjhm = (TextView) convertView.findViewById(R.id.tv_yjhm_listitem_ywc_dlyj);
                vh.tv_jjrxm = (TextView) convertView.findViewById(R.id.tv_jjrxm_listitem_ywc_dlyj);
                vh.tv_jjrdh = (TextView) convertView.findViewById(R.id.tv_jjrdh_listitem_ywc_dlyj);
                vh.tv_wlgs = (TextView) convertView.findViewById(R.id.tv_wlgs_listitem_ywc_dlyj);
                vh.tv_xdsj = (TextView) convertView.findViewById(R.id.tv_xdsj_listitem_ywc_dlyj);
                vh.tv_ddzt = (TextView) convertView.findViewById(R.id.tv_ddzt_listitem_ywc_dlyj);
                vh.tv_check = (TextView) convertView.findViewById(R.id.tv_check_listitem_ywc_dlyj);
                vh.tv_cancel_listitem_ywc_dlyj = (TextView) convertView.findViewById(R.id.tv_cancel_listitem_ywc_dlyj);
                vh.iv_wlgs_listitem_ywc_dlyj = (ImageView) convertView.findViewById(R.id.iv_wlgs_listitem_ywc_dlyj);
                vh.iv_print_listitem_ywc_dlyj = (ImageView) convertView.findViewById(R.id.iv_print_listitem_ywc_dlyj);
                vh.iv_showinfo = (ImageView) convertView.findViewById(R.id.tv_showinfo_listitem_ywc_dlyj);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            //给视图添加值和事件监听器
            vh.tv_ddbh.setText(list.get(position).get("V_YYDBH"));
            vh.tv_yjhm.setText(list.get(position).get("V_YJBH"));
            vh.tv_jjrxm.setText(list.get(position).get("V_JJRXM"));

            // "isShow" equal to "true" means masked, so a three-character name shows its first
            // character and "**". An empty name or "-" is shown as is.
            if (list.get(position).get("isShow").equals("true")) {
                vh.tv_jjrxm.setText(maskName(list.get(position).get("V_JJRXM")));
            }
            vh.tv_xdsj.setText(list.get(position).get("XDRQ"));
            // Maps the "V_DDZT" codes "0" to "8" to labels; any other value shows "其他".
            if (list.get(position).get("V_DDZT").equals("0")) {
                vh.tv_ddzt.setText("用户取消订单");
            } else if (list.get(position).get("V_DDZT").equals("1")) {
                vh.tv_ddzt.setText("订单生成");
            } else if (list.get(position).get("V_DDZT").equals("2")) {
                vh.tv_ddzt.setText("用户投件");
            } else if (list.get(position).get("V_DDZT").equals("3")) {
                vh.tv_ddzt.setText("投递员已取");
            } else if (list.get(position).get("V_DDZT").equals("4")) {
                vh.tv_ddzt.setText("营业窗口审核");
            } else if (list.get(position).get("V_DDZT").equals("5")) {
                vh.tv_ddzt.setText("营业收寄成功");
            } else if (list.get(position).get("V_DDZT").equals("6")) {
                vh.tv_ddzt.setText("邮件退回");
            } else if (list.get(position).get("V_DDZT").equals("7")) {
                vh.tv_ddzt.setText("投递员退件投箱");
            } else if (list.get(position).get("V_DDZT").equals("8")) {
                vh.tv_ddzt.setText("用户退件取回");
            } else {
                vh.tv_ddzt.setText("其他");
            }
            // Listeners are rebuilt on every bind because a recycled row may now show a different
            // position. Each one captures that row's map or values.
            vh.iv_showinfo.setOnClickListener(new ShowInfoClickListenerList(list.get(position).get("isShow"), position));
            vh.iv_print_listitem_ywc_dlyj.setOnClickListener(new printOnClickListener(list.get(position)));
            vh.tv_check.setOnClickListener(new myOnClickListener(list.get(position)));
            // Captures the status and order number at bind time; the cancel check uses these
            // values.
            vh.tv_cancel_listitem_ywc_dlyj.setOnClickListener(new cancelOnClickListener(list.get(position).get("V_DDZT"),
                    list.get(position).get("V_DDBH"), position));
            return convertView;
        }

        private class ViewHolder {
            public TextView tv_ddbh;
            public TextView tv_yjhm;
            public TextView tv_jjrxm;
            public TextView tv_jjrdh;
            public TextView tv_xdsj;
            public TextView tv_ddzt;
            public TextView tv_wlgs;
            public TextView tv_check;
            public TextView tv_cancel_listitem_ywc_dlyj;
            public ImageView iv_wlgs_listitem_ywc_dlyj;
            public ImageView iv_print_listitem_ywc_dlyj;
            public ImageView iv_showinfo;
        }
    }

    /**
     * Toggles one person's name and phone in the detail dialog between plain and masked form.
     * isShow true means the labels are currently masked. Type 1 uses the jjr fields and any other
     * type uses the sjr fields.
     */
    private class ShowInfoClickListener implements View.OnClickListener {
        private ImageView iv_show;
        private TextView tv_phone;
        private TextView tv_name;
        private boolean isShow = false;
        private DjyjxxInfo info;
        private int type = 1;

        public ShowInfoClickListener(ImageView iv_show, TextView tv_phone, TextView tv_name,
                                     boolean isShow, DjyjxxInfo info, int type) {

            this.iv_show = iv_show;
            this.tv_name = tv_name;
            this.tv_phone = tv_phone;
            this.isShow = isShow;
            this.info = info;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            String name = "";
            String phone = "";

            // The labels are masked now, so the plain values are shown and the icon changes to
            // icon_show.
            if (isShow) {
                isShow = false;

                if (type == 1) {

                    name = info.getJjrxm();
                    phone = info.getJjrdh();

                } else {
                    name = info.sjrxm;
                    phone = info.sjrdh;
                }


                iv_show.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_show));
            } else {
                // The labels are plain now, so both values are masked and the icon changes to
                // icon_hidden.
                isShow = true;

                if (type == 1) {

                    name = maskName(info.jjrxm);
                    if (info.jjrdh.length() >= 11) {
                        // A phone of 11 or more characters keeps its first three characters and
                        // everything from index 7, so "13812345678" becomes "138****5678".
                        phone = info.jjrdh.substring(0, 3) + "****" + info.jjrdh.substring(7);
                    } else {
                        // A shorter value, including the "-" placeholder, becomes one star per
                        // character, so "-" shows as "*".
                        StringBuilder sb = new StringBuilder();

                        for (int i = 0; i < info.jjrdh.length(); i++) {

                            sb.append("*");
                        }

                        phone = sb.toString();

                    }
                } else {

                    name = maskName(info.sjrxm);

                    if (info.sjrdh.length() >= 11) {

                        phone = info.sjrdh.substring(0, 3) + "****" + info.sjrdh.substring(7);
                    } else {
                        StringBuilder sb = new StringBuilder();

                        for (int i = 0; i < info.sjrdh.length(); i++) {

                            sb.append("*");
                        }

                        phone = sb.toString();

                    }

                }
                iv_show.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_hidden));
            }

            // Both labels are rewritten on every tap, so the name and the phone always switch
            // together.
            tv_phone.setText(phone);
            tv_name.setText(name);
        }
    }

    /**
     * 刷新 listview 的显示
     */
    private void setListView() {

        // The first call creates and attaches the adapter; later calls only notify it, because the
        // adapter reads list directly.
        if (adapter == null) {
            adapter = new myAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Re-enables the scroll listener after each refresh.
        canLoad = true;

        // With total 45 and pageSize 20: after page 1, 20 < 45 so pageNum becomes 2; after page 2,
        // 40 < 45 so it becomes 3; after page 3, 60 ≥ 45 so hasMore becomes false. pageNum
        // therefore already names the next page to request.
        if (pageNum * pageSize < total) {
            pageNum++;
            hasMore = true;
            tv_footview.setText("加载更多数据");
        } else {
            hasMore = false;
            tv_footview.setText("暂无更多数据");
        }

    }

    /**
     * 请求网络，并显示等待型对话框
     */
    public void showWaitingDialog(String str) {
        // Shows the dialog on the calling thread and then queues the request, so callers must set
        // showFlag first.
        waitingDialog.setMessage(str);
        waitingDialog.show();
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // doTimeMethod runs here, off the main thread. The message is sent only after rest
                // has been assigned, so the handler reads the new reply.
                doTimeMethod();
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 更新视图，重新加载数据
     */
    public void update() {
        // Clears the rows and the paging state, then reloads page 1 for the current date range. It
        // does nothing before initView has created list.
        if (list != null) {
            pageNum = 1;
            hasMore = true;
            // canLoad stays false until setListView runs, so the scroll listener cannot start a
            // second request while the list is empty.
            canLoad = false;
            list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Scrolls to the top so that the reloaded rows are shown from the first one.
            lv.setSelection(0);

            showFlag = 1;
            showWaitingDialog("请稍等...");
        }
    }

    /**
     * Only stores the range and makes no request. New dates take effect on the next list request,
     * such as one started by update.
     */
    public void setDate(String beginDate, String endDate) {

        this.beginDate = beginDate;
        this.endDate = endDate;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running request and drops any queued ones.
        mThreadPool.shutdownNow();

        // Releases the printer created in initView.
        printer.close();
    }

    // An empty name or "-" is returned as is. Any other name is cut to its first character plus "**".
    private String maskName(String name) {
        if (JKUtil.isNotEmptyString(name) && !name.equals("-")) {
            return name.substring(0, 1) + "**";
        }
        return name;
    }

    /**
     * Builds and shows the order detail dialog from info, including the logistics text that
     * doReturnMethod case 3 stored. Names and phones open masked, and each pair has an eye icon
     * bound to a ShowInfoClickListener.
     */
    private void showDdxqDialog() {
        View rootView = View.inflate(getActivity(), R.layout.layout_djyjxq, null);

        TextView tv_jjrxm = (TextView) rootView.findViewById(R.id.tv_jjrxm);
        tv_jjrxm.setText(maskName(info.getJjrxm()));
        TextView tv_jjrdh = (TextView) rootView.findViewById(R.id.tv_jjrdh);
        // Uses the same phone masking as ShowInfoClickListener, so the dialog opens in the masked
        // state that the icons expect.
        if (info.getJjrdh().length() >= 11) {
            tv_jjrdh.setText(info.getJjrdh().substring(0, 3) + "****" + info.getJjrdh().substring(7));
        } else {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < info.getJjrdh().length(); i++) {

                sb.append("*");
            }

            tv_jjrdh.setText(sb.toString());
        }


        ((TextView) rootView.findViewById(R.id.tv_jjrdz)).setText(info.getJjrdz());

        TextView tv_sjrxm = (TextView) rootView.findViewById(R.id.tv_sjrxm);
        tv_sjrxm.setText(maskName(info.getSjrxm()));
        TextView tv_sjrdh = (TextView) rootView.findViewById(R.id.tv_sjrdh);
        if (info.getSjrdh().length() >= 11) {
            tv_sjrdh.setText(info.getSjrdh().substring(0, 3) + "****" + info.getSjrdh().substring(7));
        } else {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < info.getSjrdh().length(); i++) {

                sb.append("*");
            }

            tv_sjrdh.setText(sb.toString());
        }

        ImageView iv_jjrxx_showinfo = (ImageView) rootView.findViewById(R.id.iv_jjrxx_showInfo_djyjxq);
        // Passing true tells the listener that the labels start masked, so the first tap reveals
        // them.
        iv_jjrxx_showinfo.setOnClickListener(new ShowInfoClickListener(iv_jjrxx_showinfo, tv_jjrdh, tv_jjrxm, true, info, 1));

        ImageView iv_sjrxx_showinfo = (ImageView) rootView.findViewById(R.id.iv_sjrxx_showInfo_djyjxq);
        iv_sjrxx_showinfo.setOnClickListener(new ShowInfoClickListener(iv_sjrxx_showinfo, tv_sjrdh, tv_sjrxm, true, info, 2));

        ((TextView) rootView.findViewById(R.id.tv_sjrdz)).setText(info.getSjrdz());
        TextView tv_ddbh = (TextView) rootView.findViewById(R.id.tv_ddbh);
        // This label is filled from yjhm, the row's "V_YJBH". Below it, the paid amount adds zzf
        // and bkje and treats empty text as 0, so "12.00" and "3.50" give "15.50元".
        tv_ddbh.setText(info.getYjhm());
        ((TextView) rootView.findViewById(R.id.tv_zfje)).setText(String.format("%.2f",
                Double.valueOf(info.getZzf().length() == 0 ? "0" : info.getZzf()) +
                        Double.valueOf(info.getBkje().length() == 0 ? "0" : info.getBkje())) + "元");
        ((TextView) rootView.findViewById(R.id.tv_bjje)).setText(String.format("%.2f",
                Double.valueOf(info.getBjje().length() == 0 ? "0" : info.getBjje())) + "元");
        ((TextView) rootView.findViewById(R.id.tv_xdsj)).setText(info.getXdsj());
        ((TextView) rootView.findViewById(R.id.tv_zfsj)).setText(info.getZfsj());
        ((TextView) rootView.findViewById(R.id.tv_ywcpdm)).setText(info.getYwcpmc());
        ((TextView) rootView.findViewById(R.id.tv_bzmc)).setText(info.getBzmc());
        LinearLayout lin_wpxx = (LinearLayout) rootView.findViewById(R.id.lin_njxx);
        // The item-detail block stays visible only when bzmc contains "物"; otherwise it is hidden.
        if (info.getBzmc().indexOf("物") != -1) {
            ((TextView) rootView.findViewById(R.id.tv_njmc)).setText(info.getNjmc());
            ((TextView) rootView.findViewById(R.id.tv_wptj)).setText(info.getWptj());
        } else {
            lin_wpxx.setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.tv_yjzl)).setText(info.getYjzl() + "g");
        ((TextView) rootView.findViewById(R.id.tv_wlqk)).setText(info.getWlxx());

        // The dialog only closes when confirmed; nothing is read back from it.
        new MyAlertDialog(getActivity()).setTitle("订单详情").setView(rootView).setNegativeButton("确定",
                new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }
                }).show();



    }

    /**
     * Listener for the check button. It copies the row into a new info, formats amounts to two
     * decimals with empty text read as 0, then starts the logistics query whose reply opens the
     * detail dialog.
     */
    private class myOnClickListener implements View.OnClickListener {
        private HashMap<String, String> map;

        public myOnClickListener(HashMap<String, String> map) {
            this.map = map;
        }

        @Override
        public void onClick(View v) {
            info = new DjyjxxInfo();
            info.setDdbh(JKUtil.replaceEmptysString(map.get("V_DDBH"), "-"));
            info.setYydh(JKUtil.replaceEmptysString(map.get("V_YYDBH"), "-"));
            info.setDdzt(JKUtil.replaceEmptysString(map.get("V_DDZT"), "-"));
            // "5" becomes "5.00", and an empty value becomes "0.00".
            info.setBkje(String.format("%.2f", Double.valueOf(map.get("N_BKJE").length() == 0 ? "0" : map.get("N_BKJE"))));
            info.setTkje(String.format("%.2f", Double.valueOf(map.get("N_TKJE").length() == 0 ? "0" : map.get("N_TKJE"))));
            info.setZzf(String.format("%.2f", Double.valueOf(map.get("N_YSZZF").length() == 0 ? "0" : map.get("N_YSZZF"))));
            info.setJjrdh(JKUtil.replaceEmptysString(map.get("V_JJRDH"), "-"));
            info.setJjrxm(JKUtil.replaceEmptysString(map.get("V_JJRXM"), "-"));
            info.setXdrq(JKUtil.replaceEmptysString(map.get("XDRQ"), "-"));
            info.setZfzt(JKUtil.replaceEmptysString(map.get("V_ZFZT"), "-"));
            info.setYwcpmc(JKUtil.replaceEmptysString(map.get("V_YWCPMC"), "-"));
            info.setYjhm(JKUtil.replaceEmptysString(map.get("V_YJBH"), "-"));
            // The address joins four row fields in order with no separator; by Java string
            // concatenation, a null field appears as the text "null".
            info.setJjrdz(map.get("V_JJRSFMC") + map.get("V_JJRCSMC") + map.get("V_JJRQXMC") + map.get("V_JJRDZ"));
            info.setSjrxm(JKUtil.replaceEmptysString(map.get("V_SJRXM"), "-"));
            info.setSjrdh(JKUtil.replaceEmptysString(map.get("V_SJRDH"), "-"));
            info.setSjrdz(map.get("V_SJRSFMC") + map.get("V_SJRCSMC") + map.get("V_SJRQXMC") + map.get("V_SJRDZ"));
            info.setBjje(JKUtil.replaceEmptysString(map.get("N_BJJE"), "0"));
            info.setXdsj(JKUtil.replaceEmptysString(map.get("XDRQ"), "-"));
            info.setZfsj(JKUtil.replaceEmptysString(map.get("D_ZFSJ"), "-"));
            info.setBzmc(JKUtil.replaceEmptysString(map.get("V_WPMC"), "-"));
            info.setNjmc(JKUtil.replaceEmptysString(map.get("V_NJLXMC"), "-"));
            info.setWptj(JKUtil.replaceEmptysString(map.get("V_TJGG"), "-"));
            info.setYjzl(JKUtil.replaceEmptysString(map.get("N_YJZL"), "-"));

            // The total combines N_YSZZF and N_BKJE, so "10" and "2.5" give "12.50".
            info.setZje(String.format(
                    "%.2f", Double.valueOf(map.get("N_YSZZF").length() == 0 ? "0" : map.get("N_YSZZF")) +
                            Double.valueOf(map.get("N_BKJE").length() == 0 ? "0" : map.get("N_BKJE"))));
            // Takes the raw row value, not the "-" replacement stored in info.
            V_YJHM = map.get("V_YJBH");
            showFlag = 3;
            showWaitingDialog("请稍等...");
        }
    }

    /**
     * Eye icon in a list row. It flips the row's "isShow" between "true" and "false" and rebinds,
     * so getView masks or shows the name.
     */
    private class ShowInfoClickListenerList implements View.OnClickListener {

        private String isShow = "";
        private int position = 0;

        public ShowInfoClickListenerList(String isShow, int position) {
            this.isShow = isShow;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // isShow is the value captured at bind time. The rebind after each flip creates new
            // listeners that hold the new value.
            if (isShow.equals("true")) {
                list.get(position).put("isShow", "false");
            } else {
                list.get(position).put("isShow", "true");
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Print button: after confirmation it prints straight from the row map, without a network
     * request.
     */
    private class printOnClickListener implements View.OnClickListener {
        private HashMap<String, String> map;

        public printOnClickListener(HashMap<String, String> map) {
            this.map = map;
        }

        @Override
        public void onClick(View v) {
            new MyAlertDialog(getActivity()).setTitle("提示").setMessage("是否打印订单")
                    .setNegativeButton("确认", new MyAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                            printer(map);
                        }
                    }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(AlertDialog alertDialog) {
                    alertDialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Cancel button: only the statuses "2", "3" and "4" may be cancelled, and any other status
     * gets "订单无法撤销".
     */
    private class cancelOnClickListener implements View.OnClickListener {

        private String ddzt = "";
        private String ddbh = "";
        private int pos = 0;

        public cancelOnClickListener(String ddzt, String ddbh, int pos) {
            this.ddbh = ddbh;
            this.ddzt = ddzt;
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            if (ddzt.equals("2") || ddzt.equals("3") || ddzt.equals("4")) {
                new MyAlertDialog(getActivity()).setTitle("提示").setMessage("是否撤销订单").setNegativeButton("确认",
                        new MyAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                                // Stored before the reason query so that the later cancel request
                                // uses this order.
                                V_DDBH = ddbh;
                                indexItem = pos;
                                // Reasons are fetched only while mQxyyList is null; after the
                                // first success the dialog opens without a request.
                                if (mQxyyList == null) {
                                    showFlag = 8;
                                    showWaitingDialog("请稍等...");
                                } else {
                                    showQxyyDialog();
                                }

                            }
                        }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }
                }).show();
            } else {
                new MessageDialog(getActivity()).ShowErrDialog("订单无法撤销");
            }
        }
    }

    /**
     * Shows the reason spinner and the optional text field; confirming starts the cancel request
     * for V_DDBH.
     */
    private void showQxyyDialog() {
        View viewQxyy = View.inflate(getActivity(), R.layout.dialog_cxyy_ywc_yydd, null);

        mEditQxyy = (EditText) viewQxyy.findViewById(R.id.edit_qxyy);
        mSpnQxyy = (Spinner) viewQxyy.findViewById(R.id.spn_qxyy);



        // The spinner is built from mQxyyList, which doReturnMethod case 8 filled.
        ArrayAdapter<String> spr_ly = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, mQxyyList);
        spr_ly.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnQxyy.setAdapter(spr_ly);
        mSpnQxyy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.setVisibility(View.VISIBLE);
                // Position 0 sends "1", and position 2 sends "3".
                V_DDQXLX = (position + 1) + "";
                V_DDQXyy = mQxyyList.get(position);
                // Only reasons whose text contains "其他" show the text field. Other choices clear
                // it, so no earlier text is sent.
                if (V_DDQXyy.indexOf("其他") != -1) {
                    mEditQxyy.setVisibility(View.VISIBLE);
                } else {
                    mEditQxyy.setText("");
                    mEditQxyy.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        new MyAlertDialog(getActivity()).setTitle("请选择撤销原因").setView(viewQxyy).setNegativeButton("确定",
                new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog alertDialog) {
                        // A "其他" reason needs text. Without it an error is shown and the dialog
                        // stays open.
                        if(V_DDQXyy.indexOf("其他") != -1 && mEditQxyy.getText().toString().length()==0){
                            new MessageDialog(getActivity()).ShowErrDialog("请输入撤销原因");
                        }else{
                            // The reason dialog closes only once the request has been started.
                            showFlag = 2;
                            showWaitingDialog("请稍等...");
                            alertDialog.dismiss();
                        }

                    }
                }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        }).show();
    }

    /**
     * Copies row fields by key, such as "V_YJBH", "N_YJZL" and "N_YSZZF", into a DyInfo and passes
     * it to Printer_Md.connection. It serves both the print button and the print-report reply.
     */
    private void printer(HashMap<String, String> map) {
        DyInfo mDyInfo = new DyInfo();
        mDyInfo.setYjhm(map.get("V_YJBH"));
        mDyInfo.setSjrdh(map.get("V_SJRDH"));
        mDyInfo.setSjrxm(map.get("V_SJRXM"));
        mDyInfo.setSjrsfmc(map.get("V_SJRSFMC"));
        mDyInfo.setSjrdsmc(map.get("V_SJRCSMC"));
        mDyInfo.setSjrxsmc(map.get("V_SJRQXMC"));
        mDyInfo.setSjrxxdz(map.get("V_SJRDZ"));
        mDyInfo.setJjrdh(map.get("V_JJRDH"));
        mDyInfo.setJjrxm(map.get("V_JJRXM"));
        mDyInfo.setJjrsfmc(map.get("V_JJRSFMC"));
        mDyInfo.setJjrdsmc(map.get("V_JJRCSMC"));
        mDyInfo.setJjrxsmc(map.get("V_JJRQXMC"));
        mDyInfo.setJjrxxdz(map.get("V_JJRDZ"));

        mDyInfo.setYjzl(map.get("N_YJZL"));
        mDyInfo.setZzf(map.get("N_YSZZF"));
        mDyInfo.setYjtj(map.get("V_TJGG"));
        mDyInfo.setYwcpmc(map.get("V_YWCPMC"));

        printer.connection(mDyInfo);
    }

    /**
     * Detail snapshot of one order, filled by myOnClickListener. Every field starts as "", so wlxx
     * and any other field not yet set read as empty rather than null.
     */
    private class DjyjxxInfo {
        private String jjrxm = "";
        private String jjrdh = "";
        private String ddbh = "";
        private String xdrq = "";
        private String ddzt = "";
        private String zfzt = "";
        private String bkje = "";
        private String zzf = "";
        private String tkje = "";
        private String ywcpmc = "";
        private String zje = "";
        private String yjhm = "";
        private String jjrdz = "";
        private String sjrxm = "";
        private String sjrdh = "";
        private String sjrdz = "";
        private String bjje = "";
        private String xdsj = "";
        private String zfsj = "";
        private String bzmc = "";
        private String njmc = "";
        private String wptj = "";
        private String yjzl = "";
        private String yydh = "";
        private String wlxx = "";

        public String getYydh() {
            return yydh;
        }

        public void setYydh(String yydh) {
            this.yydh = yydh;
        }

        public String getWlxx() {
            return wlxx;
        }

        public void setWlxx(String wlxx) {
            this.wlxx = wlxx;
        }

        public String getJjrdz() {
            return jjrdz;
        }

        public void setJjrdz(String jjrdz) {
            this.jjrdz = jjrdz;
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

        public String getSjrdz() {
            return sjrdz;
        }

        public void setSjrdz(String sjrdz) {
            this.sjrdz = sjrdz;
        }

        public String getBjje() {
            return bjje;
        }

        public void setBjje(String bjje) {
            this.bjje = bjje;
        }

        public String getXdsj() {
            return xdsj;
        }

        public void setXdsj(String xdsj) {
            this.xdsj = xdsj;
        }

        public String getZfsj() {
            return zfsj;
        }

        public void setZfsj(String zfsj) {
            this.zfsj = zfsj;
        }

        public String getBzmc() {
            return bzmc;
        }

        public void setBzmc(String bzmc) {
            this.bzmc = bzmc;
        }

        public String getNjmc() {
            return njmc;
        }

        public void setNjmc(String njmc) {
            this.njmc = njmc;
        }

        public String getWptj() {
            return wptj;
        }

        public void setWptj(String wptj) {
            this.wptj = wptj;
        }

        public String getYjzl() {
            return yjzl;
        }

        public void setYjzl(String yjzl) {
            this.yjzl = yjzl;
        }

        public String getYjhm() {
            return yjhm;
        }

        public void setYjhm(String yjhm) {
            this.yjhm = yjhm;
        }

        public String getZje() {
            return zje;
        }

        public void setZje(String zje) {
            this.zje = zje;
        }

        public String getZzf() {
            return zzf;
        }

        public void setZzf(String zzf) {
            this.zzf = zzf;
        }

        public String getTkje() {
            return tkje;
        }

        public void setTkje(String tkje) {
            this.tkje = tkje;
        }

        public String getYwcpmc() {
            return ywcpmc;
        }

        public void setYwcpmc(String ywcpmc) {
            this.ywcpmc = ywcpmc;
        }

        public String getBkje() {
            return bkje;
        }

        public void setBkje(String bkje) {
            this.bkje = bkje;
        }

        public String getJjrxm() {
            return jjrxm;
        }

        public void setJjrxm(String jjrxm) {
            this.jjrxm = jjrxm;
        }

        public String getJjrdh() {
            return jjrdh;
        }

        public void setJjrdh(String jjrdh) {
            this.jjrdh = jjrdh;
        }

        public String getDdbh() {
            return ddbh;
        }

        public void setDdbh(String ddbh) {
            this.ddbh = ddbh;
        }

        public String getXdrq() {
            return xdrq;
        }

        public void setXdrq(String xdrq) {
            this.xdrq = xdrq;
        }

        public String getDdzt() {
            return ddzt;
        }

        public void setDdzt(String ddzt) {
            this.ddzt = ddzt;
        }

        public String getZfzt() {
            return zfzt;
        }

        public void setZfzt(String zfzt) {
            this.zfzt = zfzt;
        }
    }
}
