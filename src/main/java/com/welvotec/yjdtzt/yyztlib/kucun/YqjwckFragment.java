/*
 * Shows a paged list of rows fetched by the YjcxService GetYqjwck SOAP call for the pch value
 * passed in the fragment arguments. Each load goes through showWaitingDialog, which shows a
 * blocking dialog and runs doTimeMethod on a new thread. That thread then posts message 0, and the
 * handler dismisses the dialog and calls doReturnMethod. doReturnMethod appends the rows, decides
 * whether another page exists and refreshes the adapter. Scrolling to the bottom requests the next
 * page, and update restarts from page 1 with an empty list.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseFragment;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YqjwckFragment extends BaseFragment {
    private ProgressDialog waitingDialog = null;
    private int showFlag = 1;
    /**
     * Written by the worker thread in doTimeMethod and read on the handler's thread only after
     * message 0 arrives.
     */
    private HashMap<String, Object> rest = null;
    private String pch = "";
    private String V_PDSJ = "";
    private myAdapter adapter;
    private Bundle bundle;
    private ConfirmDialog dialog;
    private int pageSize = 20;
    /**
     * Next page to request; it starts at 1 and advances only when the server total shows more
     * rows.
     */
    private int pageNum = 1;
    private int total = 0;
    private ListView lv;
    private View footView;
    private TextView tv_footview;
    private List<HashMap<String, String>> list;
    private Button btn_setup;
    private boolean hasMore = false;
    /**
     * Gate for loads started by scrolling: it is cleared while a request is in flight and reopened
     * by setLisrView once the results are shown.
     */
    private boolean canLoad = false;
    /**
     * Built with the no-argument constructor, so messages are delivered on the thread that
     * constructs the fragment, not on the worker thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                waitingDialog.dismiss();
                doReturnMethod();
            }
        }
    };

    @Override
    public void initView() {
        waitingDialog = new ProgressDialog(getActivity());
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        list =new ArrayList<HashMap<String, String>>();
        bundle=getArguments();
        // The fragment must be created with an arguments bundle; without one, getArguments returns
        // null and this line throws.
        pch=bundle.getString("pch");
        lv= (ListView) rootView.findViewById(R.id.lv_fr_yqjwck);
        footView= View.inflate(getActivity(),R.layout.item_listview_footview,null);
        tv_footview= (TextView) footView.findViewById(R.id.tv_footview_item_listview);
        // The first load starts here only if the fragment is visible at setup.
        if (getUserVisibleHint()) {
            showFlag = 1;
            showWaitingDialog("请稍等...");
        }
        lv .setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so with 20 rows the bottom is reached when
                // firstVisibleItem + visibleItemCount equals 21.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    if (canLoad) {
                        if (hasMore) {
                            // Cleared before starting, so repeated onScroll callbacks at the same
                            // bottom position do not launch duplicate requests.
                            canLoad = false;
                            showFlag = 1;
                            showWaitingDialog("请稍等...");
                        }
                    }
                }
            }
        });
        lv.addFooterView(footView);
    }

    /**
     * Runs on the worker thread and blocks on the SOAP call; the page number and page size are
     * sent as strings.
     */
    private void doTimeMethod() {
        if (showFlag == 1) {
            HashMap<String, String> inparam = new HashMap<String, String>();
            inparam.put("V_CZJBH", Constant.myYyztPubProperty
                    .getValue(Constant.KEY_LOGIN));
            inparam.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
            inparam.put("V_PCH", pch);
            inparam.put("V_PDSJ", V_PDSJ);
            inparam.put("PAGE", pageNum + "");
            inparam.put("PAGESIZE", pageSize + "");
            rest = SoapSend1.send("YjcxService", "GetYqjwck",
                    inparam);
        }
    }

    private void doReturnMethod() {
        if (showFlag == 1) {
            // Any result other than F0 shows V_REMARK as a message and stops further paging.
            if (!rest.get("V_RESULT").equals("F0")) {
                dialog = new ConfirmDialog(getActivity(), "提示",
                        rest.get("V_REMARK").toString(), false);
                dialog.show();
                hasMore = false;
                tv_footview.setText("暂无更多数据");
            } else {
                // On success, V_REMARK carries the row list instead of a message.
                ArrayList<HashMap<String, String>> datalist = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                // The total comes from the first row; an empty row list counts as a total of 0.
                total = datalist.isEmpty() ? 0 : Integer.parseInt(datalist.get(0).get("total"));
                for (int i = 0; i < datalist.size(); i++) {
                    list.add(datalist.get(i));
                }
                // With pageSize 20 and total 45, page 1 gives 20-45<0 and page 2 gives 40-45<0, so
                // both advance; page 3 gives 60-45>=0 and stops. A total of exactly 40 stops after
                // page 2.
                if (pageNum*pageSize-total<0) {//表示还有更多数据,否则就没有更多数据了
                    hasMore = true;
                    pageNum++;
                    tv_footview.setText("加载更多数据");
                } else {
                    hasMore = false;
                    tv_footview.setText("暂无更多数据");
                }
            }
            // Also runs after an error, so canLoad reopens, but hasMore is then false and the
            // scroll listener starts nothing.
            setLisrView();
        }
    }


    /**
     * The dialog cannot be cancelled, so it stays up until the handler dismisses it after the
     * request returns.
     */
    public void showWaitingDialog(String text) {
        waitingDialog.setMessage(text);
        waitingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                doTimeMethod();
                // Sent only after doTimeMethod returns, so rest is set before doReturnMethod reads
                // it.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    public void update() {
        System.out.println("刷新待催领");
        // Resets paging to page 1 and empties the shown rows; hasMore is set true so that
        // scrolling can page again after this load.
        pageNum=1;
        hasMore=true;
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Closed like the scroll listener does, so the notify's layout cannot start a second load.
        canLoad = false;
        showWaitingDialog("请稍等...");
    }
    private void setLisrView() {
        if (adapter==null) {
            adapter = new myAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        canLoad = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yqjwck;
    }

    /**
     * setListView中用到的适配器
     *
     */
    private class myAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            // Reads the fragment's list directly, so rows that were appended or cleared show after
            // notifyDataSetChanged.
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
            ViewHolder holder=null;
            // A null convertView means there is no recycled row: one is inflated and its views are
            // cached in a ViewHolder tag; otherwise the cached holder is reused.
            if (convertView==null){
               holder=new ViewHolder();
               convertView=View.inflate(getActivity(),R.layout.item_listview_data_yqjwck,null);
               holder.tv_code= (TextView) convertView.findViewById(R.id.tv_code_item_listview_data_yqjwck);
               holder.tv_hjh= (TextView) convertView.findViewById(R.id.tv_hjh_item_listview_data_yqjwck);
               holder.tv_sjrxm= (TextView) convertView.findViewById(R.id.tv_sjrxm_item_listview_data_yqjwck);
               holder.tv_sjrdh= (TextView) convertView.findViewById(R.id.tv_sjrdh_item_listview_data_yqjwck);
               holder.tv_rksj= (TextView) convertView.findViewById(R.id.tv_rksj_item_listview_data_yqjwck);
               convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            holder.tv_code.setText(list.get(position).get("V_YJHM"));//邮件号码
            holder.tv_hjh.setText(list.get(position).get("V_WJH"));
            holder.tv_sjrxm.setText(list.get(position).get("V_SJRXM"));//收件人姓名
            holder.tv_sjrdh.setText(list.get(position).get("V_SJRDH"));//收件人电话
            holder.tv_rksj.setText(list.get(position).get("V_JKRQ"));//邮件入库时间
            return convertView;
        }

        private class ViewHolder{
            public TextView tv_code,tv_hjh,tv_sjrxm,tv_sjrdh,tv_rksj;
        }
    }
}
