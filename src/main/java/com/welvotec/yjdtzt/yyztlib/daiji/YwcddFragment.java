/*
 * Lists the user's completed orders, fetched page by page from a SOAP service, and lets the user
 * view an order's details with its logistics, cancel an order with a reason, reprint it, and
 * unmask contact data. Every service call follows one path. A caller sets showFlag and any inputs,
 * then calls showWaitingDialog. That queues doTimeMethod on a single worker thread, which stores
 * the reply in rest and posts message 0 to mHandler. The handler then runs doReturnMethod on the
 * main thread, which branches on the same showFlag. Paging state (pageNum, total, hasMore,
 * canLoad) is shared by the scroll listener, setListView and update, and the detail dialog reads
 * the shared info object.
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
import android.util.Log;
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
 * Fragment that holds the completed-order list and every dialog and service call reachable from
 * its rows.
 */
public class YwcddFragment extends Fragment {
    private View rootView;
    private TextView tv_footview;
    private ConfirmDialog cfDialog;
    /**
     * One worker thread, so queued requests run strictly one after another in submission order;
     * onDestroy stops it with shutdownNow.
     */
    private ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    private ProgressDialog waitingDialog = null;
    private ListView lv;
    private List<HashMap<String,String>> list;
    private myAdapter adapter;
    private View footView;
    /**
     * Rows requested per page; setListView also uses it to decide whether another page exists.
     */
    private int pageSize = 20;
    /**
     * Next page to request, starting at 1; setListView advances it after a page loads and update
     * resets it.
     */
    private int pageNum = 1;
    /**
     * Total row count reported by the last list reply; 0 until the first page arrives.
     */
    private int total = 0;
    /**
     * The same value picks the request built in doTimeMethod and the branch run in doReturnMethod,
     * so it must be set before showWaitingDialog.
     */
    private int showFlag =1;//1-加载订单信息 2-取消订单 3-获取物流 6-补打 8-获取撤销原因
    private MessageDialog msgDialog;
    /**
     * True while pageNum * pageSize is still below total, meaning the scroll listener may request
     * another page.
     */
    private boolean hasMore = false;
    /**
     * Gate for scroll loading: cleared when a page request starts and set again in setListView or
     * when an error dialog is confirmed.
     */
    private boolean canLoad = false;
    private boolean isVisible = false;
    private boolean isInitView = false;
    private BluetoothDevice deviceM22;
    private Bundle mBundle;//接收传递参数
    private Printer_Md printer;
    /**
     * Reply map from SoapSend1.send, written on the worker thread and read in doReturnMethod; its
     * V_RESULT holds a status and V_REMARK holds rows or a message.
     */
    private HashMap<String, Object> rest = null;
    private String yjhm = "";
    /**
     * V_DDBH is the order number sent by the cancel (2) and reprint (6) requests; V_YJHM is the
     * mail number sent by the logistics request (3).
     */
    private String  V_DDBH,V_YJHM;
    private List<HashMap<String, String>> listTemp = new ArrayList<HashMap<String, String>>();
    //查询内容
    private String beginDate = "";//开始时间
    private String endDate = "";//结束时间
    private String yjly = "";//邮件来源
    private String BDAddress = "";
    private int indexItem = 0;
    /**
     * Details of the order whose check button was last tapped; the logistics reply adds wlxx to it
     * before the detail dialog is shown.
     */
    private DjyjxxInfo info;

    /**
     * Created without a Looper argument, so messages run on the thread that built the fragment,
     * where the UI can be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the fragment has left its activity are dropped, and no
            // dialog or list work happens.
            if (msg.what == 0 && getActivity() != null) {
                waitingDialog.dismiss();
                doReturnMethod();
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called again before each request in doTimeMethod, so each call is made after the same
        // setup.
        JKUtil.setCacheObject(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment's container attaches the returned view.
        rootView =View.inflate(getActivity(), R.layout.fragment_ywc_dlyj, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, not in onCreateView, because it needs both rootView and an attached activity.
        initView();
    }

    //操作界面
    private void initView() {
        // Shown before each request and dismissed only by mHandler, so every request must end with
        // message 0.
        waitingDialog = new ProgressDialog(getActivity());
        printer = new Printer_Md(getActivity());

        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss it while a request is still running.
        waitingDialog.setCancelable(false);
        msgDialog = new MessageDialog(getActivity());

        footView = View.inflate(getActivity(), R.layout.item_listview_footview, null);
        tv_footview = (TextView) footView.findViewById(R.id.tv_footview_item_listview);

        //查询条件
        mBundle = getArguments();
        // getArguments must have been set when the fragment was created; a null bundle throws
        // here. The values may later be replaced by setDate.
        beginDate =mBundle.getString("beginDate") ;
        endDate = mBundle.getString("endDate");
        yjly = mBundle.getString("yjly");

        lv = (ListView)rootView.findViewById(R.id.lv_fragment_ywc_dlyj);
        list = new ArrayList<>();
        // Loads the next page when the end of the list is reached, but only if canLoad and hasMore
        // are both true.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the last row; for example firstVisibleItem 10
                // with 11 visible rows and totalItemCount 21 gives 21 == 21.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount > 0) {
                    if (canLoad) {
                        if (hasMore) {
                            Log.d("test", "加载待处理邮件LV: ");
                            // Cleared before the request so the many onScroll calls during one
                            // request do not queue more pages.
                            canLoad = false;
                            showFlag = 1;
                            showWaitingDialog("请稍等...");
                        }
                    }
                }
            }
        });
        // Added here, before setListView calls setAdapter, which older Android versions require
        // for footer views.
        lv.addFooterView(footView);
        // A fragment that is not visible yet loads nothing here, and since canLoad starts false
        // its list stays empty until update() is called.
        if(getUserVisibleHint()){
            Log.d("test", "加载数据:已完成 ");
            showFlag = 1;
            showWaitingDialog("请稍等...");
        }
    }

    /**
     * Runs on the worker thread and builds the parameter map for the current showFlag; the reply
     * replaces rest. A flag with no case leaves rest as the previous reply.
     */
    private void doTimeMethod() {
        JKUtil.setCacheObject(getActivity());
        switch (showFlag) {
            case 1://待揽员已完成订单
                HashMap<String, String> prop = new HashMap<>();
                prop.put("v_zdbh",Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                prop.put("v_flag","1");
                prop.put("StartTime",beginDate);
                prop.put("EndTime",endDate);
                // A source of "0" is sent as "4"; any other value is sent unchanged.
                prop.put("C_HNBZ", yjly.equals("0")?"4":yjly);
                // Page and page size are sent as strings; pageNum is the page that setListView
                // prepared last.
                prop.put("page",pageNum+"");
                prop.put("pageSize",pageSize+"");
                rest = SoapSend1.send("DjService", "getDJPostInfoNew", prop);
                break;

            case 8://获取撤销原因
                HashMap<String, String> prop8 = new HashMap<>();
                // This call takes no parameters; the returned rows supply the reason names for the
                // cancel dialog.
                rest = SoapSend1.send("DjService","queryReason",prop8);
                break;

            case 2://取消
                HashMap<String, String> cprop = new HashMap<>();
                cprop.put("V_DDH",V_DDBH);
                cprop.put("V_SFDM",Constant.myYyztPubProperty.getValue(Constant.KEY_SFDM));
                cprop.put("V_ZDLX",Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ));
                // V_DDQXLX and mEditQxyy come from showQxyyDialog, so that dialog must have been
                // built before flag 2 is sent. The edit text is read on this worker thread.
                cprop.put("V_DDQXLX",V_DDQXLX);
                cprop.put("V_DDQXYY",mEditQxyy.getText().toString());
                cprop.put("C_HNBZ","1");
                rest = SoapSend1.send("DjService", "djddDel", cprop);
                break;

            case 3://获取物流信息
                HashMap<String, String> wprop = new HashMap<>();
                // V_YJHM is set by myOnClickListener just before flag 3 is sent.
                wprop.put("traceNo", V_YJHM);
                rest = SoapSend1.send("YjcxService", "queryWlxx", wprop);
                break;
            case 6:// data:ddbh
                HashMap<String, String> rprop = new HashMap<>();
                // V_DDBH is the order number sent for a reprint with flag 6.
                rprop.put("v_ddbh",V_DDBH);
                rest = SoapSend1.send("DjService","ddReport",rprop);
                break;

            default:
                break;
        }
    }

    /**
     * Runs on the main thread after each request and interprets rest according to showFlag. A
     * success reply carries a list of row maps in V_REMARK, and a failure carries a message.
     */
    private void doReturnMethod() {
        switch (showFlag) {
            case 1://待处理订单
                // "F0" is the only status handled as success. Its rows are appended after those
                // already loaded, so pages accumulate in list.
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList<HashMap<String,String>> list2 = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    // total is read from the first row only, so a successful reply must contain at
                    // least one row.
                    total = Integer.parseInt(list2.get(0).get("total"));
                    for (int i = 0; i < list2.size(); i++) {
                        // Every new row starts masked; ShowInfoClickListenerList flips this per
                        // row.
                        list2.get(i).put("isShow","false");
                        list.add(list2.get(i));
                    }
                } else {
                    // An empty result ("暂无数据") shows no dialog, and setListView still runs for it.
                    // Any other failure skips setListView, so pageNum stays on the failed page and
                    // canLoad comes back when the dialog is confirmed.
                    if(!rest.get("V_REMARK").equals("暂无数据")) {
                        // The dialog is not cancellable (false), and confirming it restores
                        // canLoad so the same page can be requested again.
                        cfDialog = new ConfirmDialog(getActivity(), "提示", rest.get("V_REMARK").toString(), false);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                            // 确定按钮的点击事件
                            @Override
                            public void onclick() {
                                canLoad = true;
                            }
                        });
                        cfDialog.show();
                        // Leaves the switch, so setListView and its page advance are skipped for
                        // this failure.
                        break;
                    }
                }
                setListView();
                break;

            case 2://取消
                if (rest.get("V_RESULT").equals("F0")) {
                    // After a successful cancel, closing the dialog runs update(), which reloads
                    // from page 1 so the changed order status is shown.
                    msgDialog.ShowErrDialog("订单取消成功",new MessageDialog.ShowDialogCallback() {
                        @Override
                        public void showDialog(MyAlertDialog dialog) {
                            update();
                        }
                    });
                } else{
                    msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                }
                break;
            case 3://获取物流
                // Shown when the logistics query does not succeed; the detail dialog still opens
                // with this text.
                String s = "当前运单号暂无物流信息";
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList<HashMap<String,String>> list2 = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    // Only the "rows" value of the first returned row becomes the logistics text.
                    s = list2.get(0).get("rows");
                }
                // info was built by myOnClickListener before flag 3 was sent; the dialog reads
                // wlxx from it.
                info.setWlxx(s);
                showDdxqDialog();

                break;
            case 6://data：ddbh，补打
                if (rest.get("V_RESULT").equals("F0")) {
                        ArrayList<HashMap<String,String>> list2 = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                        // The reprint prints the first returned row through the same printer(map)
                        // used by the list's print button.
                        printer(list2.get(0));
                } else{
                    msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                }
                break;
            case 8://获取撤销原因弹框
                if (rest.get("V_RESULT").equals("F0")) {
                    // Rebuilt from the reply; once non-null, cancelOnClickListener reuses it
                    // without asking the service again.
                    mQxyyList = new ArrayList<>();
                    ArrayList<HashMap<String,String>> list2 = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    for (int i = 0; i < list2.size(); i++) {
                        mQxyyList.add(list2.get(i).get("NAME"));
                    }
                    showQxyyDialog();
                } else{
                    // This confirm dialog can be cancelled (true), and confirming it repeats the
                    // flag 8 request.
                    cfDialog = new ConfirmDialog(getActivity(), "提示", rest.get("V_REMARK").toString()+",是否再次获取数据", true);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        // 确定按钮的点击事件
                        @Override
                        public void onclick() {
                            showFlag = 8;
                            showWaitingDialog("请稍等...");
                        }
                    });
                    cfDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Attaches the adapter once and then only refreshes it, re-enables scroll loading and prepares
     * the next page. With pageSize 20 and total 45, pages 1 and 2 give 20 < 45 and 40 < 45, so
     * pageNum becomes 3. Page 3 gives 60 >= 45, so hasMore turns false. With total 0 it also ends
     * with hasMore false.
     */
    private void setListView(){
        if (adapter == null) {
            adapter = new myAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Set before the page check so an empty or last page still re-enables loading; hasMore
        // then blocks further requests.
        canLoad = true;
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
     * Must be called on the main thread because it shows a dialog. The queued runnable performs
     * the request for whatever showFlag holds when it runs.
     */
    public void showWaitingDialog(String msg) {
        waitingDialog.setMessage(msg);
        waitingDialog.show();
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                doTimeMethod();
                // Sent only after doTimeMethod returns, so doReturnMethod always sees the reply
                // for this request.
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Public entry that clears the list and reloads from page 1 with the current query fields. It
     * does nothing before initView has created list.
     */
    public void update(){
        // Blocks scroll loading until the reload's setListView runs.
        canLoad=false;
        if (list != null) {
            Log.d("test", "刷新数据: ");
            pageNum = 1;
            total = 0;
            // Cleared and refreshed before the request, so the old rows disappear while the wait
            // dialog is shown.
            list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Returns to the top so the scroll listener does not see the end of a stale position.
            lv.setSelection(0);
            showFlag =  1;
            showWaitingDialog("请稍等...");
        }
    }

    /**
     * Only stores the new query values; they take effect on the next request, for example through
     * update().
     */
    public void setDate(Bundle data){
        beginDate = data.getString("beginDate");
        endDate = data.getString("endDate");
        yjly = data.getString("yjly");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts any running request and drops queued ones; the printer is closed
        // after that.
        mThreadPool.shutdownNow();
        printer.close();
    }

    // An empty name or "-" is returned as is. Any other name is cut to its first character plus "**".
    private String maskName(String name) {
        // Any non-empty name that is not "-" is cut to its first character plus "**"; for example
        // a three-character name keeps one character.
        if (JKUtil.isNotEmptyString(name) && !name.equals("-")) {
            return name.substring(0, 1) + "**";
        }
        return name;
    }

    /**
     * Builds the detail dialog from info. Names show the first character plus "**"; an empty name
     * or "-" is shown as is. An 11+ character phone keeps its first 3 characters and everything
     * from index 7, for example "13812345678" becomes "138****5678". A shorter phone becomes all
     * asterisks of the same length.
     */
    private void showDdxqDialog(){
        // A new view is inflated on each call, so the masking toggles below act only on this
        // dialog.
        View view = View.inflate(getActivity(), R.layout.layout_djyjxq,null);
        TextView  tv_jjrxm = (TextView) view.findViewById(R.id.tv_jjrxm);
        tv_jjrxm.setText(maskName(info.getJjrxm()));
        TextView  tv_jjrdh = (TextView) view.findViewById(R.id.tv_jjrdh);
        String jjrdh = "";
        if(info.getJjrdh().length() >= 11) {
            jjrdh = info.getJjrdh().substring(0, 3) + "****" + info.getJjrdh().substring(7);
        }else {
            for (int i = 0; i < info.getJjrdh().length(); i++) {
                jjrdh = jjrdh + "*";
            }
        }
        tv_jjrdh.setText(jjrdh);
        ((TextView) view.findViewById(R.id.tv_jjrdz)).setText(info.getJjrdz());
        TextView  tv_sjrxm = (TextView) view.findViewById(R.id.tv_sjrxm);
        tv_sjrxm.setText(maskName(info.getSjrxm()));
        TextView  tv_sjrdh = (TextView) view.findViewById(R.id.tv_sjrdh);
        String sjrdh = "";
        if(info.getSjrdh().length() >= 11) {
            sjrdh = info.getSjrdh().substring(0, 3) + "****" + info.getSjrdh().substring(7);
        }else {
            for (int i = 0; i < info.getSjrdh().length(); i++) {
                sjrdh = sjrdh + "*";
            }
        }
        tv_sjrdh.setText(sjrdh);

        ImageView iv_jjrxx = (ImageView) view.findViewById(R.id.iv_jjrxx_showInfo_djyjxq);
        // The listener starts with isShow true, meaning the field is masked now and the first tap
        // reveals it; type 1 is the sender, type 2 the recipient.
        iv_jjrxx.setOnClickListener(new ShowInfoClickListener(iv_jjrxx,tv_jjrdh,tv_jjrxm,true,info,1));
        ImageView iv_sjrxx = (ImageView) view.findViewById(R.id.iv_sjrxx_showInfo_djyjxq);
        iv_sjrxx.setOnClickListener(new ShowInfoClickListener(iv_sjrxx,tv_sjrdh,tv_sjrxm,true,info,2));

        ((TextView) view.findViewById(R.id.tv_sjrdz)).setText(info.getSjrdz());
        ((TextView) view.findViewById(R.id.tv_ddbh)).setText(info.getDdbh());
        ((TextView) view.findViewById(R.id.tv_zfje)).setText(String.format("%.2f",Double.valueOf(info.getZzf().length()==0?"0":info.getZzf())+Double.valueOf(info.getBkje().length()==0?"0":info.getBkje()))+"元");
        ((TextView) view.findViewById(R.id.tv_bjje)).setText(String.format("%.2f",Double.valueOf(info.getBjje().length()==0?"0":info.getBjje()))+"元");
        ((TextView) view.findViewById(R.id.tv_xdsj)).setText(info.getXdsj());
        ((TextView) view.findViewById(R.id.tv_zfsj)).setText(info.getZfsj());
        ((TextView) view.findViewById(R.id.tv_ywcpdm)).setText(info.getYwcpmc());
        ((TextView) view.findViewById(R.id.tv_bzmc)).setText(info.getBzmc());
        // The extra item rows stay visible only when the package name contains "物"; otherwise the
        // whole section is hidden.
        LinearLayout lin_njxx = (LinearLayout) view.findViewById(R.id.lin_njxx);
        if(info.getBzmc().indexOf("物")!=-1){
            ((TextView) view.findViewById(R.id.tv_njmc)).setText(info.getNjmc());
            ((TextView) view.findViewById(R.id.tv_wptj)).setText(info.getWptj());
        }else {
            lin_njxx.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.tv_yjzl)).setText(info.getYjzl()+"g");
        ((TextView) view.findViewById(R.id.tv_wlqk)).setText(info.getWlxx());
        // The single button labeled "确定" only closes the dialog.
        new MyAlertDialog(getActivity()).setTitle("订单详情")
                .setView(view)
                .setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(AlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Null until the first successful flag 8 reply, after which it caches the reason names for all
     * later cancels.
     */
    private List<String> mQxyyList = null;
    private EditText mEditQxyy;
    private Spinner mSpnQxyy;
    /**
     * Position of the selected reason plus one, sent as V_DDQXLX; for example position 0 gives
     * "1".
     */
    private String V_DDQXLX = "";
    private String V_DDQXyy = "";

    /**
     * Builds the reason dialog; mEditQxyy is replaced on each call, so the flag 2 request reads
     * the text from the latest dialog.
     */
    private void showQxyyDialog() {
        View view = View.inflate(getActivity(), R.layout.dialog_cxyy_ywc_yydd,null);
        mEditQxyy = (EditText) view.findViewById(R.id.edit_qxyy);
        mSpnQxyy = (Spinner) view.findViewById(R.id.spn_qxyy);
        ArrayAdapter spnAdapter = new ArrayAdapter(getActivity(),com.welvotec.yjdtzt.yyztlib.R.layout.spinner_item,mQxyyList);
        spnAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnQxyy.setAdapter(spnAdapter);
        mSpnQxyy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                adapterView.setVisibility(View.VISIBLE);
                // The value is 1-based because of i+1, so position 2 sends "3".
                V_DDQXLX = i+1+"";
                V_DDQXyy = mQxyyList.get(i);
                // A reason containing "其他" reveals the free-text box. Any other reason clears and
                // hides it, so no leftover text is sent as the reason.
                if(V_DDQXyy.indexOf("其他")!=-1){
                    mEditQxyy.setVisibility(View.VISIBLE);
                }else {
                    mEditQxyy.setText("");
                    mEditQxyy.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        new MyAlertDialog(getActivity()).setTitle("请选择撤销原因")
                .setView(view)
                .setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(AlertDialog alertDialog) {
                        // With a "其他" reason the free text is required; an empty box shows a
                        // message and leaves the dialog open.
                        if(V_DDQXyy.indexOf("其他")!=-1&&mEditQxyy.getText().toString().length()==0){
                            new MessageDialog(getActivity()).ShowErrDialog("输入撤销原因");
                            return;
                        }
                        // The cancel request is queued before the dialog closes; the edit text is
                        // read later on the worker thread.
                        showFlag = 2;
                        showWaitingDialog("请稍等...");
                        alertDialog.dismiss();
                    }
                }).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {

            @Override
            public void onClick(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        }).show();
    }

    /**
     * Copies the fields of one reply row into a DyInfo and hands it to Printer_Md.connection. Both
     * the list row maps and the flag 6 reply must use the same keys. The local DyInfo hides the
     * fragment's info field within this method.
     */
    private void printer(HashMap<String,String> map){
        DyInfo info = new DyInfo();
        info.setYjhm(map.get("V_YJBH"));
        info.setSjrdh(map.get("V_SJRDH"));
        info.setSjrxm(map.get("V_SJRXM"));
        info.setSjrsfmc(map.get("V_SJRSFMC"));
        info.setSjrdsmc(map.get("V_SJRCSMC"));
        info.setSjrxsmc(map.get("V_SJRQXMC"));
        info.setSjrxxdz(map.get("V_SJRDZ"));
        info.setJjrdh(map.get("V_JJRDH"));
        info.setJjrxm(map.get("V_JJRXM"));
        info.setJjrsfmc(map.get("V_JJRSFMC"));
        info.setJjrdsmc(map.get("V_JJRCSMC"));
        info.setJjrxsmc(map.get("V_JJRQXMC"));
        info.setJjrxxdz(map.get("V_JJRDZ"));
        info.setYjzl(map.get("N_YJZL"));
        info.setZzf(map.get("N_YSZZF"));
        info.setYjtj(map.get("V_TJGG"));
        info.setYwcpmc(map.get("V_YWCPMC"));
        printer.connection(info);
    }

    //查看订单的原始结构体
    private class DjyjxxInfo{
        private  String jjrxm = "";//寄件人姓名

        public String getYydh() {
            return yydh;
        }

        public void setYydh(String yydh) {
            this.yydh = yydh;
        }

        private String yydh = "";
        private String jjrdh = "";//寄件人电话
        private String ddbh = "";//订单编号
        private String xdrq = "";//下单时间
        private String ddzt = "";//订单状态
        private String zfzt = "";//支付状态
        private String bkje = "";//保险费
        private String zzf = "";//支付金额（资费）
        private String tkje = "";//退款金额
        private String ywcpmc = "";//业务产品名称
        private String zje = "";//资费+保价资费
        private String yjhm = "";//邮件号码
        private String jjrdz = "";//寄件人地址
        private String sjrxm = "";//收件人姓名
        private String sjrdh = "";//收件人电话
        private String sjrdz = "";//收件人地址
        private String bjje = "";//保价金额
        private String xdsj = "";//下单时间
        private String zfsj = "";//支付时间
        private String bzmc = "";//包装名称
        private String njmc = "";//内件名称
        private String wptj = "";//物品体积
        private String yjzl = "";//邮件重量
        private String wlxx = "";//物流信息

        public String getJjrdz() {
            return jjrdz;
        }

        public String getWlxx() {
            return wlxx;
        }

        public void setWlxx(String wlxx) {
            this.wlxx = wlxx;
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

    /**
     * Reads the fragment's list directly, so notifyDataSetChanged must follow any change to it;
     * each row is a raw reply map plus the "isShow" key.
     */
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
            ViewHolder holder;
            // Reuses row views through the ViewHolder tag; all texts and listeners are set again
            // on each call because a reused view may have shown another row.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.listitem_ywc_dlyj,null);
                holder.tv_ddbh = (TextView) view.findViewById(R.id.tv_ddbh_listitem_ywc_dlyj);
                holder.tv_yjhm = (TextView) view.findViewById(R.id.tv_yjhm_listitem_ywc_dlyj);
                holder.tv_jjrxm = (TextView) view.findViewById(R.id.tv_jjrxm_listitem_ywc_dlyj);
                holder.tv_jjrdh = (TextView) view.findViewById(R.id.tv_jjrdh_listitem_ywc_dlyj);
                holder.tv_wlgs = (TextView) view.findViewById(R.id.tv_wlgs_listitem_ywc_dlyj);
                holder.tv_xdsj = (TextView) view.findViewById(R.id.tv_xdsj_listitem_ywc_dlyj);
                holder.tv_ddzt = (TextView) view.findViewById(R.id.tv_ddzt_listitem_ywc_dlyj);
                holder.tv_check = (TextView) view.findViewById(R.id.tv_check_listitem_ywc_dlyj);
                holder.tv_cancel = (TextView) view.findViewById(R.id.tv_cancel_listitem_ywc_dlyj);

                holder.iv_wlgs = (ImageView) view.findViewById(R.id.iv_wlgs_listitem_ywc_dlyj);
                holder.iv_print = (ImageView) view.findViewById(R.id.iv_print_listitem_ywc_dlyj);
                holder.iv_showInfo = (ImageView) view.findViewById(R.id.tv_showinfo_listitem_ywc_dlyj);
                view.setTag(holder);
            }else {
                holder = (ViewHolder)view.getTag();
            }

            holder.tv_ddbh.setText(list.get(i).get("V_YYDBH"));
            holder.tv_yjhm.setText(list.get(i).get("V_YJBH"));
            holder.tv_jjrxm.setText(list.get(i).get("V_JJRXM"));

            // Any value other than "true" counts as masked. An 11+ character phone such as
            // "13812345678" becomes "138****5678", and a shorter one becomes asterisks of the same
            // length.
            if(!list.get(i).get("isShow").equals("true")){
                holder.iv_showInfo.setImageDrawable(getResources().getDrawable(R.drawable.icon_hidden));
                holder.tv_jjrxm.setText(list.get(i).get("V_JJRXM"));
                if(JKUtil.isNotEmptyString(list.get(i).get("V_JJRXM"))&&!list.get(i).get("V_JJRXM").equals("-")) {
                    holder.tv_jjrxm.setText(list.get(i).get("V_JJRXM").substring(0, 1) + "**");
                }
                if(list.get(i).get("V_JJRDH").length() >= 11) {
                    holder.tv_jjrdh.setText(list.get(i).get("V_JJRDH").substring(0, 3) + "****" + list.get(i).get("V_JJRDH").substring(7));
                }else {
                    String str = "";
                    for (int j = 0; j < list.get(i).get("V_JJRDH").length(); j++) {
                        str = str + "*";
                    }
                    holder.tv_jjrdh.setText(str);
                }
            }else {
                holder.iv_showInfo.setImageDrawable(getResources().getDrawable(R.drawable.icon_show));
                holder.tv_jjrxm.setText(list.get(i).get("V_JJRXM"));
                holder.tv_jjrdh.setText(list.get(i).get("V_JJRDH"));
            }
            holder.tv_xdsj.setText(list.get(i).get("XDRQ"));

            // Status codes "0" to "8" map to fixed texts, and any other code shows "其他".
            if(list.get(i).get("V_DDZT").equals("0")){
                holder.tv_ddzt.setText("用户取消订单");
            }else if(list.get(i).get("V_DDZT").equals("1")){
                holder.tv_ddzt.setText("订单生成");
            }else if(list.get(i).get("V_DDZT").equals("2")){
                holder.tv_ddzt.setText("用户投件");
            }else if(list.get(i).get("V_DDZT").equals("3")){
                holder.tv_ddzt.setText("投递员已取");
            }else if(list.get(i).get("V_DDZT").equals("4")){
                holder.tv_ddzt.setText("营业窗口审核");
            }else if(list.get(i).get("V_DDZT").equals("5")){
                holder.tv_ddzt.setText("营业收寄成功");
            }else if(list.get(i).get("V_DDZT").equals("6")){
                holder.tv_ddzt.setText("邮件退回");
            }else if(list.get(i).get("V_DDZT").equals("7")){
                holder.tv_ddzt.setText("投递员退件投箱");
            }else if(list.get(i).get("V_DDZT").equals("8")){
                holder.tv_ddzt.setText("用户退件取回");
            }else {
                holder.tv_ddzt.setText("其他");
            }

            // 列表显示订单信息超链接
            holder.iv_showInfo.setOnClickListener(new ShowInfoClickListenerList(list.get(i).get("isShow"),i));
            holder.iv_print.setOnClickListener(new printOnClickListener(list.get(i)));

            holder.tv_check.setOnClickListener(new myOnClickListener(list.get(i)));
            // The captured status decides whether cancelling is offered, and the order number
            // becomes V_DDBH if the user confirms.
            holder.tv_cancel.setOnClickListener(new cancelOnClickListener(list.get(i).get("V_DDZT"),list.get(i).get("V_DDBH"),i));

            return view;
        }

        //用于对Item控件的绑定(定义)
        private class ViewHolder  {
            public TextView tv_ddbh,tv_yjhm,tv_jjrxm,tv_jjrdh,tv_wlgs,tv_xdsj,tv_ddzt,tv_check,tv_cancel;
            public ImageView iv_wlgs,iv_print,iv_showInfo;
        }
    }

    /**
     * Builds info from the tapped row and requests logistics; the detail dialog opens only when
     * that reply arrives in case 3.
     */
    private class myOnClickListener implements View.OnClickListener {
        private HashMap<String,String> map ;

        public myOnClickListener(HashMap<String,String> map){
            this.map = map ;
        }

        @Override
        public void onClick(View view) {
            info = new DjyjxxInfo();
            info.setDdbh(JKUtil.replaceEmptysString(map.get("V_DDBH"),"-"));
            info.setYydh(JKUtil.replaceEmptysString(map.get("V_YYDBH"),"-"));
            info.setDdzt(JKUtil.replaceEmptysString(map.get("V_DDZT"),"-"));
            // An empty amount is treated as "0", so it shows "0.00"; "12.5" becomes "12.50".
            info.setBkje(String.format("%.2f",Double.valueOf(map.get("N_BKJE").length()==0?"0":map.get("N_BKJE"))));
            info.setTkje(String.format("%.2f",Double.valueOf(map.get("N_TKJE").length()==0?"0":map.get("N_TKJE"))));
            info.setZzf(String.format("%.2f",Double.valueOf(map.get("N_YSZZF").length()==0?"0":map.get("N_YSZZF"))));
            info.setJjrdh(JKUtil.replaceEmptysString(map.get("V_JJRDH"),"-"));
            info.setJjrxm(JKUtil.replaceEmptysString(map.get("V_JJRXM"),"-"));
            info.setXdrq(JKUtil.replaceEmptysString(map.get("XDRQ"),"-"));
            info.setZfzt(JKUtil.replaceEmptysString(map.get("V_ZFZT"),"-"));
            info.setYwcpmc(JKUtil.replaceEmptysString(map.get("V_YWCPMC"),"-"));

            info.setYjhm(JKUtil.replaceEmptysString(map.get("V_YJBH"),"-"));
            // The four address fields are joined with no separator.
            info.setJjrdz(map.get("V_JJRSFMC")+map.get("V_JJRCSMC")+map.get("V_JJRQXMC")+map.get("V_JJRDZ"));
            info.setSjrxm(JKUtil.replaceEmptysString(map.get("V_SJRXM"),"-"));
            info.setSjrdh(JKUtil.replaceEmptysString(map.get("V_SJRDH"),"-"));
            info.setSjrdz(map.get("V_SJRSFMC")+map.get("V_SJRCSMC")+map.get("V_SJRQXMC")+map.get("V_SJRDZ"));
            // An empty bjje is stored as "0" rather than "-", because showDdxqDialog parses it as
            // a number.
            info.setBjje(JKUtil.replaceEmptysString(map.get("N_BJJE"),"0"));
            info.setXdsj(JKUtil.replaceEmptysString(map.get("XDRQ"),"-"));
            info.setZfsj(JKUtil.replaceEmptysString(map.get("D_ZFSJ"),"-"));
            info.setBzmc(JKUtil.replaceEmptysString(map.get("V_WPMC"),"-"));
            info.setNjmc(JKUtil.replaceEmptysString(map.get("V_NJLXMC"),"-"));
            info.setWptj(JKUtil.replaceEmptysString(map.get("V_TJGG"),"-"));
            info.setYjzl(JKUtil.replaceEmptysString(map.get("N_YJZL"),"-"));
            // Stores the sum of the two amounts; for example "10" and "1.5" give "11.50".
            info.setZje(String.format("%.2f",Double.valueOf(map.get("N_YSZZF").length()==0?"0":map.get("N_YSZZF"))+Double.valueOf(map.get("N_BKJE").length()==0?"0":map.get("N_BKJE"))));
            // The logistics request needs V_YJHM and showFlag to be set before showWaitingDialog.
            V_YJHM = map.get("V_YJBH");
            showFlag= 3;
            showWaitingDialog("请稍等...");

        }
    }

    /**
     * Prints a row straight from its list data after confirmation; no service call is made, unlike
     * the flag 6 reprint.
     */
    private class printOnClickListener implements View.OnClickListener {
        private HashMap<String,String> map ;
        public printOnClickListener(HashMap<String,String> map){
            this.map = map ;
        }

        @Override
        public void onClick(View view) {
            new MyAlertDialog(getActivity()).setTitle("提示")
                    .setMessage("是否打印订单")
                    .setNegativeButton("确认", new MyAlertDialog.OnButtonClickListener() {
                        public void onClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                            // The dialog is dismissed before printing starts.
                            printer(map);
                        }
                    })
                    .setPositiveButton("取消",new MyAlertDialog.OnButtonClickListener() {

                        // 取消按钮的点击事件
                        @Override
                        public void onClick(AlertDialog alertDialog) {
                            alertDialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Offers cancellation only for statuses "2", "3" and "4"; any other status shows "订单无法撤销".
     */
    private class cancelOnClickListener implements View.OnClickListener {
        private String ddzt;
        private String ddbh ;
        private int pos;
        public cancelOnClickListener(String ddzt,String ddbh,int pos){
            this.ddbh = ddbh;
            this.ddzt = ddzt;
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            if(ddzt.equals("2")||ddzt.equals("3")||ddzt.equals("4")) {
                new MyAlertDialog(getActivity()).setTitle("提示")
                        .setMessage("是否撤销订单")
                        .setNegativeButton("确认", new MyAlertDialog.OnButtonClickListener() {
                            public void onClick(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                                // Stored for the flag 2 request that follows once a reason is
                                // chosen.
                                V_DDBH = ddbh;
                                indexItem = pos;
                        // The reasons are fetched only the first time; later cancels reuse
                        // mQxyyList and open the dialog directly.
                        if(mQxyyList==null){
                            showFlag=8;
                            showWaitingDialog("请稍等...");
                        }else{
                            showQxyyDialog();
                        }
                             }
                        })
                        .setPositiveButton("取消",new MyAlertDialog.OnButtonClickListener() {

                            // 取消按钮的点击事件
                            @Override
                            public void onClick(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                            }
                        }).show();
            }else {
                new MessageDialog(getActivity()).ShowErrDialog("订单无法撤销");
            }
        }
    }

    /**
     * Flips one row's "isShow" value and redraws the list so that row switches between masked and
     * full contact data.
     */
    private class  ShowInfoClickListenerList implements View.OnClickListener{
        private String isShow;
        private int position;
        public ShowInfoClickListenerList(String isShow,int position){
            this.isShow = isShow;
            this.position = position;
        }
        @Override
        public void onClick(View view) {

            if(isShow.equals("true")){
                list.get(position).put("isShow","false");
            }else {
                list.get(position).put("isShow","true");
            }
            // adapter is non-null here because rows, and so this listener, exist only after
            // setListView has attached it.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Toggles the name and phone of one section of the detail dialog. Each instance keeps its own
     * isShow, so the sender and recipient sections switch independently.
     */
    private class  ShowInfoClickListener implements View.OnClickListener{
        private DjyjxxInfo info;
        private boolean isShow;
        private int type;
        private ImageView iv_show;
        private TextView tv_phone,tv_name;

        public ShowInfoClickListener(ImageView iv_show,TextView tv_phone,TextView tv_name,boolean isShow,DjyjxxInfo info,int type){
            this.iv_show = iv_show;
            this.tv_phone = tv_phone;
            this.tv_name = tv_name;
            this.isShow = isShow;
            this.info = info;
            this.type = type;
        }
        @Override
        public void onClick(View view) {
            String name,phone;
            // true means the texts are masked now, so this tap shows the full values and the show
            // icon.
            if(isShow){
                isShow = false;
                if(type ==1) {
                    name = info.getJjrxm();
                    phone = info.getJjrdh();
                }else {
                    // The outer class may read the private fields of DjyjxxInfo directly; this
                    // reads the same values as the getters.
                    name = info.sjrxm;
                    phone = info.sjrdh;
                }
                iv_show.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_show));
            }else {
                // Masks again with the same rules as showDdxqDialog: maskName for the name, and
                // first 3 plus "****" plus the rest from index 7 for an 11+ character phone.
                isShow = true;
                if(type == 1) {
                    name = maskName(info.jjrxm);
                    if(info.jjrdh.length() >= 11) {
                        phone = info.jjrdh.substring(0, 3) + "****" + info.jjrdh.substring(7);
                    }else {
                        String str = "";
                        for (int j = 0; j < info.jjrdh.length(); j++) {
                            str = str + "*";
                        }
                        phone = str;
                    }
                }else{
                    name = maskName(info.sjrxm);
                    if(info.sjrdh.length() >= 11) {
                        phone = info.sjrdh.substring(0, 3) + "****" + info.sjrdh.substring(7);
                    }else {
                        String str = "";
                        for (int j = 0; j < info.sjrdh.length(); j++) {
                            str = str + "*";
                        }
                        phone = str;
                    }
                }
                iv_show.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_hidden));
            }
            // Both texts are updated together after either branch, so the name and phone always
            // show the same state.
            tv_phone.setText(phone);
            tv_name.setText(name);
        }

    }
}
