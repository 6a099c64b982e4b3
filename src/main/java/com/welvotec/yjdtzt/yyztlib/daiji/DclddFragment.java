/*
 * Shows a paged list of appointment mail records fetched over SOAP, and lets the user unmask
 * sender details, revoke an appointment or open a row in DaijiHnActivity. Every service call goes
 * through showWaitingDialog, which shows a blocking progress dialog and runs doTimeMethod on a
 * single background thread. It then posts message 0 so that doReturnMethod reads the reply on the
 * thread that owns mHandler. The shared field showFlag picks both the request and how its reply is
 * read, and rest carries that reply between the two threads. setListView advances the paging
 * fields pageNum, total, hasMore and canLoad, and update resets them.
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

public class DclddFragment extends Fragment {


    private View rootView;
    private myAdapter adapter;
    private ListView lv;
    private List<HashMap<String,String>> list;
    /**
     * A single thread runs the requests one at a time, in the order they were submitted.
     */
    private ExecutorService mThreadPool=Executors.newSingleThreadExecutor();
    private ProgressDialog waitingDialog=null;
    private Bundle mBundle;
    private MessageDialog msgDialog;
    /**
     * pageNum is the next page to request, and total is read from the first page's reply. With 45
     * records, page 1 gives 1*20 < 45 so pageNum becomes 2. Page 2 gives 40 < 45 so pageNum
     * becomes 3. Page 3 gives 60 >= 45, which ends paging.
     */
    private int pageSize=20;
    private int pageNum=1;
    private int total=0;
    private View footView;
    private TextView tv_footview;
    /**
     * 1 means query a page and 2 means revoke the appointment in yjhm. It is set before each
     * showWaitingDialog call and read again when the reply arrives.
     */
    private int showFlag = 1;
    private boolean hasMore = false;
    /**
     * Guards the scroll trigger so that reaching the bottom starts at most one page load. It is
     * cleared when a load starts and set again by setListView, or when a failed load's dialog is
     * confirmed.
     */
    private boolean canLoad = false;
    private boolean isVisible = false;
    private String beginDate = "";
    private String endDate = "";
    private String yjly = "";
    private ConfirmDialog cfDialog;
    /**
     * Written on the executor thread by doTimeMethod and read on the handler's thread by
     * doReturnMethod once message 0 arrives.
     */
    private HashMap <String,Object> rest = null;
    private String yjhm = "";

    private List<HashMap<String,String>> listTemp = new ArrayList<HashMap<String,String>>();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips handling while the fragment has no activity, so the dialog and views are not
            // touched after it is detached.
            if (msg.what == 0 && getActivity() != null) {
                waitingDialog.dismiss();
                doReturnMethod();

            }

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JKUtil.setCacheObject(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= View.inflate(getActivity(), R.layout.fragment_dcl_dlyj,null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * The fragment arguments must be set and hold beginDate, endDate and yjly, because
     * getArguments() is dereferenced directly.
     */
    private void initView() {
        waitingDialog=new ProgressDialog(getActivity());
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        msgDialog = new MessageDialog(getActivity());
        footView = View.inflate(getActivity(), R.layout.item_listview_footview, null);
        tv_footview = (TextView) footView.findViewById(R.id.tv_footview_item_listview);
        lv = (ListView) rootView.findViewById(R.id.lv_fragment_dcl_dlyj);
        list=new ArrayList<>();
        mBundle = getArguments();
        beginDate = mBundle.getString("beginDate");
        endDate = mBundle.getString("endDate");
        yjly = mBundle.getString("yjly");

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer row. With 20 rows plus the footer (21 items),
                // 12 visible starting at item 9 adds up to 21, which starts the next page.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount > 0) {
                    if (canLoad && hasMore) {
                        canLoad = false;
                        showFlag = 1;
                        showWaitingDialog("请稍等...");
                    }
                }
            }
        });

        // The footer is added before any adapter is set, which older Android versions require for
        // addFooterView.
        lv.addFooterView(footView);

        // The first page loads here only if the fragment is visible at creation. Otherwise canLoad
        // stays false, and nothing loads until update() is called.
        if (this.getUserVisibleHint()){
            showFlag = 1;
            showWaitingDialog("请稍等...");
        }

    }



    /**
     * Runs on the executor thread and does only the blocking service call. Any showFlag other than
     * 1 or 2 leaves rest as it was.
     */
    private void doTimeMethod() {
        HashMap<String, String> param = null;
        JKUtil.setCacheObject(getContext());
        switch (showFlag){
            case 1:
                param = new HashMap<String, String>();
                param.put("APPOINTMENTMAILNUM","");
                param.put("STATIONCODE", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param.put("StartTime",beginDate);
                param.put("EndTime",endDate);
                param.put("C_QDLY",yjly);
                // Paging values go to the service as decimal strings, for example PAGE "3".
                param.put("PAGESIZE",""+pageSize);
                param.put("PAGE",""+pageNum);
                rest = SoapSend1.send("DjService","queryAppointmentMail",param);
                break;
            case 2:
                HashMap <String,String> pam = new HashMap<>();
                pam.put("APPOINTMENTMAILNUM",yjhm);
                rest = SoapSend1.send("DjService","revokeAppointmentMail",pam);
                break;
        }

    }

    /**
     * "F0" marks success. For a query, V_REMARK then holds a list of row maps. Each row is marked
     * isShow "false", so it starts with its sender details masked.
     */
    private void doReturnMethod() {

        switch (showFlag){
            case 1:

                if (rest.get("V_RESULT").equals("F0")){
                    ArrayList temp = (ArrayList)rest.get("V_REMARK");
                    // total comes only from the first row of page 1; later pages keep that count.
                    if(pageNum == 1)
                        total = Integer.parseInt(""+((HashMap<String,String>)temp.get(0)).get("total"));
                    for(int i = 0; i<temp.size();i++){
                        ((HashMap<String,String>)temp.get(i)).put("isShow","false");
                        list.add((HashMap<String,String>)temp.get(i));
                    }
                }else{

                    // An empty result shows no dialog, but the list and footer are still refreshed
                    // below. Any other failure skips that, so pageNum stays on the failed page and
                    // canLoad comes back when the dialog is confirmed.
                    if (rest.get("V_REMARK").equals("暂无数据"))
                    {
                    }
                    else{
                        cfDialog = new ConfirmDialog(getActivity(), "提示", rest.get("V_REMARK").toString(), false);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                canLoad = true;

                            }
                        });
                        cfDialog.show();
                        // Leaving the switch here skips setListView. canLoad therefore stays false
                        // and pageNum is not advanced until the user confirms the dialog.
                        break;
                    }
                }

                setListView();

                break;
            case 2:
                // A successful revoke reloads from page 1 through update(). A failure shows the
                // remark and leaves the list, paging and canLoad as they were.
                if (rest.get("V_RESULT").equals("F0")){
                    update();
                }else{
                    msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                }
                break;
        }
    }

    /**
     * The adapter is created lazily on the first reply and only notified after that; both paths
     * read the shared list.
     */
    private void setListView() {
        if(adapter == null) {
            adapter = new myAdapter();
            lv.setAdapter(adapter);
        }
        else
            adapter.notifyDataSetChanged();

        canLoad = true;
        // pageNum is advanced only when more records remain, so it always names the next page to
        // fetch.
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
     * The dialog cannot be cancelled and is shown before the task is queued, which keeps the user
     * from starting another request while this one runs.
     */
    private void showWaitingDialog(String message) {
        waitingDialog.setMessage(message);
        waitingDialog.show();
        mThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                doTimeMethod();
                // Message 0 moves the result handling off the executor thread and into mHandler.
                mHandler.sendEmptyMessage(0);

            }
        });

    }

    private class myAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            View root;
            ViewHolder holder;
            // Recycled row views keep their ViewHolder in the tag, so findViewById runs only when
            // a row is first inflated.
            if(convertView == null){
                holder = new ViewHolder();
                root = rootView;
                root = View.inflate(getActivity(), R.layout.listitem_dcl_dlyj, null);
                holder.tv_yjhm = (TextView) root.findViewById(R.id.tv_yjhm_listitem_dcl_dlyj);
                holder.tv_yydh = (TextView) root.findViewById(R.id.tv_yydh_listitem_dcl_dlyj);
                holder.tv_jjrxm = (TextView) root.findViewById(R.id.tv_jjrxm_listitem_dcl_dlyj);
                holder.tv_jjrdh = (TextView) root.findViewById(R.id.tv_jjrdh_listitem_dcl_dlyj);
                holder.tv_yysj = (TextView) root.findViewById(R.id.tv_xdsj_listitem_dcl_dlyj);
                holder.tv_ddzt = (TextView) root.findViewById(R.id.tv_ddzt_listitem_dcl_dlyj);
                holder.tv_state = (TextView) root.findViewById(R.id.tv_state_listitem_dcl_dlyj);
                holder.tv_cancel = (TextView) root.findViewById(R.id.tv_cancel_listitem_dcl_dlyj);
                holder.tv_recieve = (TextView) root.findViewById(R.id.tv_reciver_listitem_dcl_dlyj);
                holder.tv_jjrdz = (TextView) root.findViewById(R.id.tv_jjrdz_listitem_dcl_dlyj);
                holder.iv_showInfo = (ImageView) root.findViewById(R.id.tv_showinfo_listitem_dcl_dlyj);

                root.setTag(holder);
            }else{
                root = convertView;
                holder = (ViewHolder) root.getTag();
            }

            // The listener is rebuilt on every bind because recycled views move between positions.
            // It captures the row's current isShow value and position.
            holder.iv_showInfo.setOnClickListener(new ShowInfoClickListener(list.get(position).get("isShow"),position));
            holder.tv_yydh.setText(list.get(position).get("APPOINTMENTMAILNUM"));
            holder.tv_yjhm.setText(list.get(position).get("MAILNUM"));
            holder.tv_jjrdz.setText(list.get(position).get("SENDERADDRESS"));

            // Mask sender name and phone unless the row is expanded
            if (!list.get(position).get("isShow").equals("true")){
                holder.iv_showInfo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_hidden));
                holder.tv_jjrxm.setText(list.get(position).get("SENDERNAME"));
                if (JKUtil.isNotEmptyString(list.get(position).get("SENDERNAME")) &&!list.get(position).get("SENDERNAME").equals("-"))
                {
                    // A real name keeps its first character, for example "Li" becomes "L**". "-"
                    // and empty names are shown as they are.
                    holder.tv_jjrxm.setText(list.get(position).get("SENDERNAME").substring(0,1)+"**");
                }
                // Numbers of 11 or more characters keep the first three and everything from index
                // 7, so "12345678901" becomes "123****8901". Shorter numbers become all stars, for
                // example 8 digits give "********".
                if (list.get(position).get("SENDERPHONE").length() >= 11){
                    holder.tv_jjrdh.setText(list.get(position).get("SENDERPHONE").substring(0,3)+"****" +list.get(position).get("SENDERPHONE").substring(7));
                }else{
                    StringBuilder sb = new StringBuilder();
                    for(int i = 0 ;i<list.get(position).get("SENDERPHONE").length();i++)
                        sb.append("*");

                    holder.tv_jjrdh.setText(sb.toString());
                }

            }else{
                holder.iv_showInfo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon_show));
                holder.tv_jjrxm.setText(list.get(position).get("SENDERNAME"));
                holder.tv_jjrdh.setText(list.get(position).get("SENDERPHONE"));
            }


            // Statuses 0, 1 and 2 get labels. Any other value leaves whatever text the recycled
            // view held before.
            switch (Integer.parseInt(list.get(position).get("APPOINTMENTSTATUS"))){
                case 0:
                    holder.tv_state.setText("预约撤销");
                    break;
                case 1:
                    holder.tv_state.setText("预约");
                    break;
                case 2:
                    holder.tv_state.setText("预约单收寄");
                    break;
            }


            holder.tv_yysj.setText(list.get(position).get("APPOINTMENTSENDTIME"));
            // Each row's cancel button captures its own appointment number for the revoke request.
            holder.tv_cancel.setOnClickListener(new cancelOnClickListener(list.get(position).get("APPOINTMENTMAILNUM")));
            // The whole row map is passed to the detail screen as the "data" extra.
            holder.tv_recieve.setOnClickListener(new receiveOnClickListener(list.get(position)));

            return root;
        }

        private class ViewHolder{
            public TextView tv_yjhm;
            private TextView tv_yydh;
            public TextView tv_jjrxm;
            public TextView tv_jjrdh;
            public TextView tv_yysj;
            public TextView tv_ddzt;
            public TextView tv_state;
            public TextView tv_cancel;
            public TextView tv_recieve;
            public TextView tv_jjrdz;
            public ImageView iv_showInfo;
        }
    }


    /**
     * Clears the list and resets paging, then reloads page 1. canLoad is cleared first so a scroll
     * cannot start a page load during the reload. This runs after a successful revoke, after a
     * RESULT_OK result, and when called from outside.
     */
    public void update(){
        canLoad = false;
        if(list != null){
            pageNum = 1;
            list.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            lv.setSelection(0);
            total = 0;
            showFlag = 1;
            showWaitingDialog("请稍等...");
        }
    }

    /**
     * Only stores the filters; the next query uses them, so callers call update() to refetch with
     * them.
     */
    public void setDate(Bundle bundle) {
        beginDate = bundle.getString("beginDate");
        endDate = bundle.getString("endDate");
        yjly = bundle.getString("yjly");
    }

    private class cancelOnClickListener implements View.OnClickListener{

        private String code;

        public cancelOnClickListener(String code){
            this.code = code;
        }

        @Override
        public void onClick(View v) {
            // yjhm is set when the button is clicked, so the revoke sends the number of the row
            // whose cancel button was pressed most recently.
            yjhm = code;
            cfDialog = new ConfirmDialog(getActivity(),"提示","是否取消该订单",true);
            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                @Override
                public void onclick() {
                    // showFlag is switched only once the user confirms, so dismissing the dialog
                    // leaves the current mode unchanged.
                    showFlag = 2;
                    showWaitingDialog("请稍等...");
                }
            });
            cfDialog.show();
        }
    }

    private class receiveOnClickListener implements View.OnClickListener{

        private HashMap<String,String> map;

        public receiveOnClickListener(HashMap<String,String> map){
            this.map = map;
        }

        @Override
        public void onClick(View v) {
            Intent yydzdintent = new Intent(getActivity(), DaijiHnActivity.class);
            yydzdintent.putExtra("data", map);
            // The request is started on the hosting activity, so the result goes to that activity
            // first. onActivityResult below runs only if the activity passes it on.
            getActivity().startActivityForResult(yydzdintent, 1);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK reloads the list from page 1.
        if (resultCode == Activity.RESULT_OK) {
            update();
        }
    }

    private class ShowInfoClickListener implements View.OnClickListener{

        private String isShow;
        private int position;

        public ShowInfoClickListener(String isShow,int position){
            this.isShow = isShow;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // The value compared is the one captured at bind time. notifyDataSetChanged rebinds
            // the row, so the next click sees the toggled value.
            if (isShow.equals("true")){
                list.get(position).put("isShow","false");
            }else{
                list.get(position).put("isShow","true");
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupts a running request and drops queued ones. A message posted late is ignored by
        // the getActivity() check in mHandler.
        mThreadPool.shutdownNow();
    }
}
