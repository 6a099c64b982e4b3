/*
 * Shows a paged list of items for one batch (pch), switchable between two kinds whose codes 1 and
 * 4 are sent as V_PDBZ. Every load goes through showWaitingDialog. A background thread calls the
 * GetDclkcyj SOAP service in doTimeMethod and stores the reply in rest, then posts to mHandler,
 * which closes the dialog and runs doReturnMethod on the main thread to append rows and update the
 * paging state. The scroll listener, the tabs and update() all start loads, and canLoad and
 * hasMore together keep a new page request from starting while one is running or after the last
 * page. Row buttons open other screens with request code 1 on the host Activity, whose result
 * handler calls update() to reload from page 1.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseFragment;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.KhqjActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Khqj;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YcclActivity;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DclYjFragment extends BaseFragment {
    /**
     * Created once in initView and reused for every load; it is non-cancelable, so the list cannot
     * be used while a request runs.
     */
    private ProgressDialog waitingDialog = null;// 等待Dialog

    /**
     * Gates both doTimeMethod and doReturnMethod; this class only ever assigns 1, so every load
     * runs both the request and the result handling.
     */
    private int showFlag = 1;// 控制器
    /**
     * Written by the worker thread in doTimeMethod and read on the main thread in doReturnMethod
     * after mHandler gets message 0; holds V_RESULT and V_REMARK from the reply.
     */
    private HashMap<String, Object> rest = null;// 数据接收


    private ListView lv;
    private myAdapter adapter;
    /**
     * Rows gathered across pages; the adapter reads this list directly, so each change is followed
     * by notifyDataSetChanged.
     */
    private List<HashMap<String, String>> list;
    private View footView;
    private TextView tv_footview;

    private Spinner sp;
    private String[] dclyjSelect = new String[]{"正常件", "盘盈件"};
    /**
     * Kind currently requested, 1 for the first tab and 4 for the second; it is sent as V_PDBZ and
     * read by the adapter to pick the row button.
     */
    private int selectType = 1;
    /**
     * Kind the current list contents were loaded for; setTab compares it with selectType to decide
     * whether to start over.
     */
    private int selectTypeTemp = 1;
    private int pageSize = 20;
    /**
     * Next page to request, starting at 1; doReturnMethod increments it only when more rows
     * remain.
     */
    private int pageNum = 1;
    /**
     * Row count reported by the server for the current kind; together with pageNum and pageSize it
     * decides whether another page exists.
     */
    private int total = 0;
    private boolean hasMore = false;
    /**
     * Set true only in setListView after a page is rendered, and cleared before each request, so
     * repeated onScroll calls at the list end start at most one load.
     */
    private boolean canLoad = false;

    private Bundle bundle;

    private LinearLayout layout_title_zcj;
    private LinearLayout layout_bottom_zcj;
    private LinearLayout layout_title_ycj;
    private LinearLayout layout_bottom_ycj;

    private String pch = "";

    private ConfirmDialog dialog;

    private String V_PDSJ = "";

    private boolean isFirst = true;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dclyj;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void initView() {
        waitingDialog = new ProgressDialog(getActivity());
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);

        // The host passes the batch number under "pch"; it is sent with every request and handed
        // to the row buttons.
        bundle = getArguments();
        pch = bundle.getString("pch");

        list = new ArrayList<HashMap<String, String>>();

        layout_title_zcj = (LinearLayout) rootView.findViewById(R.id.ll_title_zcj_dclyj);
        layout_title_ycj = (LinearLayout) rootView.findViewById(R.id.ll_title_ycj_dclyj);
        layout_bottom_zcj = (LinearLayout) rootView.findViewById(R.id.ll_title_bottom_zcj_dclyj);
        layout_bottom_ycj = (LinearLayout) rootView.findViewById(R.id.ll_title_bottom_ycj_dclyj);
        // Tab clicks only set the kind; setTab then decides whether to reset the list and starts a
        // load.
        layout_title_zcj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType = 1;
                setTab();
            }
        });
        layout_title_ycj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType = 4;
                setTab();
            }
        });
        // The footer row stays at the end of the list, and doReturnMethod switches its text
        // between the "more data" and "no more data" messages.
        footView = View.inflate(getActivity(), R.layout.item_listview_footview, null);
        tv_footview = (TextView) footView.findViewById(R.id.tv_footview_item_listview);
        tv_footview.setText("加载更多数据");

        lv = (ListView) rootView.findViewById(R.id.lv_fr_dclyj);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row, footer included, is on screen; canLoad and hasMore must
                // both hold before the next page is requested with the already advanced pageNum.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (totalItemCount > 0) {
                        if (canLoad) {
                            if (hasMore) {
                                // 最后一个item被渲染,加载数据
                                canLoad = false;
                                showFlag = 1;
                                showWaitingDialog("请稍等...");
                            }
                        }
                    }

                }
            }
        });
        lv.addFooterView(footView);


        // Only a fragment marked visible loads on creation; KcpdActivity sets this hint to true
        // for this fragment before adding it.
        if (getUserVisibleHint()) {
            showFlag = 1;
            System.out.println("加载待处理邮件FR");
            showWaitingDialog("请稍等...");
        }
    }

    /**
     * Runs on every tab click. The list and page are reset when the type differs from the
     * loaded one or no more pages remain, so a changed tab starts at page 1.
     */
    private void setTab() {
        // Both underline bars are hidden first so that only the one for the chosen kind is shown.
        layout_bottom_zcj.setVisibility(View.INVISIBLE);
        layout_bottom_ycj.setVisibility(View.INVISIBLE);
        if (selectType == 1) {
            layout_bottom_zcj.setVisibility(View.VISIBLE);
        } else {
            layout_bottom_ycj.setVisibility(View.VISIBLE);
        }
        // Otherwise, clicking the already loaded tab while hasMore is true keeps the rows and
        // requests the next page, which is appended.
        if (selectTypeTemp != selectType || !hasMore) {
            list.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            pageNum = 1;
            hasMore = true;
            selectTypeTemp = selectType;
        }
        // canLoad stays false until the new page is rendered, which blocks scroll-triggered loads
        // in the meantime.
        canLoad = false;
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }


    /**
     * Runs on the worker thread and touches no views; it blocks until SoapSend1.send returns and
     * leaves the reply in rest.
     */
    private void doTimeMethod() {
        if (showFlag == 1) {
                // 每次加载/刷新都会新调接口

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("V_CZJBH", Constant.myYyztPubProperty.getValue(Constant.KEY_LOGIN));
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_PCH", pch);
                map.put("V_PDSJ", V_PDSJ);
                // Example: the second page of the second tab sends V_PDBZ "4", page "2" and
                // pageSize "20".
                map.put("V_PDBZ", selectType + "");
                map.put("page", pageNum + "");
                map.put("pageSize", pageSize + "");
                rest = SoapSend1.send("IWclyjService", "GetDclkcyj", map);
        }
    }


    /**
     * Runs on the main thread once the worker has posted message 0.
     */
    private void doReturnMethod() {
        if (showFlag == 1) {
            // Any V_RESULT other than "F0" counts as a failure: V_REMARK is shown as a message,
            // and paging stops until a reset sets hasMore again. On success V_REMARK holds the row
            // list.
            if (!rest.get("V_RESULT").equals("F0")) {
                dialog = new ConfirmDialog(getActivity(), "提示", rest
                        .get("V_REMARK").toString(), false);
                dialog.show();
                hasMore = false;
                tv_footview.setText("暂无更多数据");
            } else {
                    ArrayList<HashMap<String, String>> tempList = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");
                    // The total row count is read from the "total" field of the first returned
                    // row; an empty row list counts as a total of 0.
                    total = tempList.isEmpty() ? 0 : Integer.parseInt(tempList.get(0).get("total"));
                    for (int i = 0; i < tempList.size(); i++) {
                        list.add(tempList.get(i));
                    }
                // Example with total 45 and pageSize 20: page 1 gives 20-45 < 0, so pageNum
                // becomes 2; page 2 gives 40-45 < 0, so pageNum becomes 3; page 3 gives 60-45 >=
                // 0, so hasMore turns false. With total 0, paging stops after the first page.
                if (pageNum * pageSize - total < 0) {
                    hasMore = true;
                    pageNum++;
                    tv_footview.setText("加载更多数据");
                } else {
                    hasMore = false;
                    tv_footview.setText("暂无更多数据");
                }

            }
            // Runs on both paths, so canLoad is set again even after a failure; hasMore false
            // still blocks further pages.
            setListView();
        }

    }

    /**
     * Entry point for every load; the dialog is shown before the thread starts and is dismissed
     * only when mHandler handles the worker's message 0.
     */
    public void showWaitingDialog(String message) {
        waitingDialog.setMessage(message);
        waitingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                doTimeMethod();
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    // 使用Handler跳出progressDialog,执行任务
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mHandler is bound to the looper of the thread that builds the fragment, so the
            // worker's message is handled there, where views may be changed.
            switch (msg.what) {
                case 0:
                    waitingDialog.dismiss();
                    doReturnMethod();
                    break;
            }
        }
    };

    // 供外层Activity调用，当待办任务有所操作的时候进行更新
    public void update() {
        // Reloads from page 1 for the kind currently selected; showFlag needs no reset because it
        // never leaves 1.
        System.out.println("刷新待催领");
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        pageNum = 1;
        hasMore = true;
        canLoad = false;
        showWaitingDialog("请稍等...");
    }

    /*
     * 列表填充
     */
    private void setListView() {
        // The adapter is created and attached on the first result; later results only notify it,
        // since it reads list directly.
        if (adapter == null) {
            adapter = new myAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Scroll loading is enabled again only once the rows are on screen.
        canLoad = true;
    }


    /**
     * Reads list directly, so its count and rows follow every change to that list.
     */
    private class myAdapter extends BaseAdapter {
        public myAdapter() {
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated and looked up only when no recycled row is offered; recycled rows
            // reuse the ViewHolder kept in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(),
                        R.layout.item_listview_data_dclyj, null);

                holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code_item_listview_data_dclyj);
                holder.tv_hjh = (TextView) convertView.findViewById(R.id.tv_hjh_item_listview_data_dclyj);
                holder.tv_sjrxm = (TextView) convertView.findViewById(R.id.tv_sjrxm_item_listview_data_dclyj);
                holder.tv_sjrdh = (TextView) convertView.findViewById(R.id.tv_sjrdh_item_listview_data_dclyj);
                holder.tv_rksj = (TextView) convertView.findViewById(R.id.tv_rksj_item_listview_data_dclyj);
                holder.btn_qj = (Button) convertView.findViewById(R.id.btn_qj_item_listview_data_dclyj);
                holder.btn_yc = (Button) convertView.findViewById(R.id.btn_yc_item_listview_data_dclyj);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // 在这里进行页面渲染
            holder.tv_code.setText(list.get(position).get("V_YJHM"));
            holder.tv_hjh.setText(list.get(position).get("V_WJH"));
            holder.tv_sjrxm.setText(list.get(position).get("V_SJRXM"));
            holder.tv_sjrdh.setText(list.get(position).get("V_SJRDH"));
            holder.tv_rksj.setText(list.get(position).get("V_JKRQ"));

            // 在这里给按钮赋事件
            if (selectType == 1){
                // The button shown depends on selectType when the row is drawn: kind 1 rows get
                // the sign button, other kinds the exception button. A new listener is bound each
                // time because recycled rows show different items.
                holder.btn_qj.setVisibility(View.VISIBLE);
                holder.btn_qj.setOnClickListener(new myOnClickListener(list.get(position).get("V_YJHM"),pch));
                holder.btn_yc.setVisibility(View.GONE);
            }else {
                holder.btn_qj.setVisibility(View.GONE);
                holder.btn_yc.setVisibility(View.VISIBLE);
                holder.btn_yc.setOnClickListener(new myOnClickListenerYcyj(list.get(position).get("V_YJHM"),pch));
            }

            return convertView;
        }

        //盘盈件异常处理监听器
        private class myOnClickListenerYcyj implements View.OnClickListener {
            private String code;
            private String pch;
            public myOnClickListenerYcyj(String code,String pch) {
                super();
                this.code = code;
                this.pch = pch;
            }

            @Override
            public void onClick(View v) {
                // Opens the exception screen with request code 1 on the host Activity, so
                // KcpdActivity.onActivityResult refreshes the counts and this list when it
                // returns.
                Intent intent = new Intent(getActivity(), YcclActivity.class);
                intent.putExtra("yjyccl", "yjyccl");
                intent.putExtra("code", code);
                intent.putExtra("pch", pch);
                getActivity().startActivityForResult(intent, 1);
            }

        }

        //单个件签收监听器
        private class myOnClickListener implements View.OnClickListener {
            private String code;
            private String pch;
            public myOnClickListener(String code,String pch) {
                super();
                this.code = code;
                this.pch = pch;
            }

            @Override
            public void onClick(View v) {
                //需要跳转的Activity,
                //跳转Intent,
                Intent intent = new Intent(getActivity(), KhqjActivity.class);

                // Also uses request code 1, so returning from the sign screen triggers the same
                // count refresh and update(); a new empty Khqj goes in as dataBean.
                intent.putExtra("pch", pch);
                //传递的信息与type
                intent.putExtra("code", code);
                intent.putExtra("dataBean", new Khqj());
                //执行跳转,
                getActivity().startActivityForResult(intent, 1);
            }

        }

        /**
         * Keeps a row's views in its tag so getView skips findViewById for recycled rows.
         */
        private class ViewHolder {
            public TextView tv_code;
            public TextView tv_hjh;
            public TextView tv_sjrxm;
            public TextView tv_sjrdh;
            public TextView tv_rksj;
            public Button btn_qj;
            public Button btn_yc;

        }
    }
}
