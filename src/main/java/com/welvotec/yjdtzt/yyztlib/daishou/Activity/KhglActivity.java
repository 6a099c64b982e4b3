/*
 * Shows a page-by-page list of customers fetched from the CustomService SOAP service, filtered by
 * the phone typed in the search box, and lets the user add, edit or delete a customer. Each
 * request starts the same way: a listener stores its inputs in the shared fields (mName, mPhone,
 * mLsh, mIndex), sets showFlag and calls showWaitingDialog. doTimeMethod sends the call chosen by
 * showFlag and stores the reply in rest. doReturnMethod reads rest under the same showFlag to
 * update mList and the screen. MyAdapter draws mList and gives each row its own edit and delete
 * listeners, and any exception in either step goes to myHandler.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.KhglDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KhglActivity extends NewBaseActivity {

    private EditText et_search;

    private ImageView iv_back;
    private ImageView iv_add;

    private TextView tv_search;
    private ListView lv;

    private LinearLayout layout_nodata;

    private MyAdapter adapter;

    private ConfirmDialog cfDialog;

    private KhglDialog khDialog;

    private Context context;

    /**
     * Reply of the last request, written by doTimeMethod and read by doReturnMethod; V_RESULT
     * holds the status, and V_REMARK holds either a message or, for a successful list call, the
     * list of row maps.
     */
    private HashMap<String, Object> rest = null;

    /**
     * Selects the request that both doTimeMethod and doReturnMethod handle: 1 fetches a page, 2
     * edits, 3 deletes, 4 adds. It must not change between sending a request and handling its
     * reply, or the reply is read by the wrong case.
     */
    private int showFlag = 0;

    /**
     * Position in mList of the row being edited or deleted, so doReturnMethod can replace or
     * remove that row after success.
     */
    private int mIndex = 0;

    private List<HashMap<String, String>> mList;//数据集合

    private int pageNum = 1; //当前页数
    private int pageSize = 20; //每页条数
    /**
     * Taken from the "total" field of each page reply and compared with pageNum * pageSize to
     * decide whether another page exists.
     */
    private int total = 0;  //总条数
    /**
     * Set when a page request starts from the scroll listener, so a second scroll stop cannot
     * start another request; cleared when a page reply is handled or when no more pages remain.
     */
    private boolean isLoading = false;

    /**
     * Inputs of the pending edit, delete or add request, set by the listeners just before
     * showWaitingDialog; mLsh is the row id sent with edits and deletes.
     */
    private String mPhone = "";
    private String mName = "";
    private String mLsh = "";


    //获取listview的加载更多的布局文件
    public View loadmoreView;

    public int last_index;//ListView中最后一个Item的索引值
    public int total_index;//ListView中总共Item的个数

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_khgl;
    }

    @Override
    public void initView() {
        context = this;

        mList = new ArrayList<>();
        et_search = (EditText)this.findViewById(R.id.et_search_khgl);
        et_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
        //监听虚拟键盘的完成按键
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done key starts a new search; other actions return false so the editor
                // handles them as usual.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    reLoad();
                    return true;
                }

                return false;
            }
        });

        layout_nodata = (LinearLayout)this.findViewById(R.id.ll_nodata_khgl);
        loadmoreView = LayoutInflater.from(context).inflate(R.layout.layout_loadmore, null);
        lv = (ListView)this.findViewById(R.id.lv_khgl);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //如果滚动到最后一行
                if (last_index == total_index && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
                    isLoading =  true;
                    // With pageSize 20 and total 45: after page 2, 40 < 45, so page 3 is
                    // requested; after page 3, 60 >= 45 and this no-more-data branch runs. With
                    // total 40, page 2 already gives 40 <= 40.
                    if(total <= pageNum * pageSize){
                        //没有更多数据
                        Toast.makeText(context, "无更多数据。", Toast.LENGTH_SHORT).show();
                        isLoading = false;
                        loadmoreView.setVisibility(View.GONE);
                        lv.removeFooterView(loadmoreView);
                    }else{
                        //加载更多
                        loadmoreView.setVisibility(View.VISIBLE);
                        // Advanced before the request so doTimeMethod sends the next page;
                        // doReturnMethod steps it back if that page fails.
                        pageNum = pageNum + 1;
                        showFlag = 1;
                        showWaitingDialog("请稍等...");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //当前最后一个Item的索引值
                last_index = firstVisibleItem + visibleItemCount;
                //所有Item的数量
                total_index = totalItemCount;
            }
        });

        // Tapping the empty-list placeholder starts the search again from page 1.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });

        iv_add = (ImageView)this.findViewById(R.id.iv_adduser_khgl);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                khDialog = new KhglDialog(context, "新增", "", "");
                khDialog.setCallBackSubmit(new KhglDialog.CallBackSubmit() {
                    @Override
                    public void onClick(String name, String phone) {
                        // A name is required and the phone must have at least 8 characters; if
                        // either check fails, only a toast is shown and no request is sent.
                        if(TextUtils.isEmpty(name)){
                            Toast.makeText(context, "输入客户姓名", Toast.LENGTH_SHORT).show();
                        }else if(TextUtils.isEmpty(phone) || phone.length() < 8){
                            Toast.makeText(context, "输入正确的电话号码", Toast.LENGTH_SHORT).show();
                        }else{
                            mName = name;
                            mPhone = phone;
                            showFlag = 4;
                            showWaitingDialog("请稍等...");
                        }
                    }
                });
                khDialog.show();
            }
        });

        tv_search = (TextView)this.findViewById(R.id.tv_search_khgl);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });

        iv_back = (ImageView)this.findViewById(R.id.iv_back_khgl);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts the first page load as soon as the views are ready.
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }

    /**
     * Starts a fresh search from page 1. Clearing mList and notifying the adapter first makes the
     * old rows disappear at once, instead of the new first page being appended after them.
     */
    private void reLoad(){
        mList.clear();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        pageNum = 1;
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }

    /**
     * Builds the SOAP parameters for the request named by showFlag and stores the reply in rest.
     * The branch id sent in V_JGBH is read from Constant.myYyztPubProperty on every call. Any
     * exception thrown here is passed to myHandler as message 10001 instead of propagating.
     */
    @Override
    public void doTimeMethod() {
        try{
            switch (showFlag){
                case 1: {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    // The search text is trimmed, so spaces around a phone number do not change
                    // the query.
                    map.put("V_SJRDH", et_search.getText().toString().trim());
                    // PAGE and PAGESIZE are sent as strings, e.g. "2" and "20" for the second
                    // page.
                    map.put("PAGE", "" + pageNum);
                    map.put("PAGESIZE", "" + pageSize);
                    rest = SoapSend1.send("CustomService", "getCustomList", map);
                    break;
                }
                case 2: {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    map.put("V_SJRDH", mPhone);
                    map.put("V_SJRXM", mName);
                    map.put("V_LSH", mLsh);
                    // V_BZ is "0" on the edit path (showFlag 2) and "1" on the delete path
                    // (showFlag 3); both paths call setCustomInfo with the row id in V_LSH.
                    map.put("V_BZ", "0");
                    rest = SoapSend1.send("CustomService", "setCustomInfo", map);
                    break;
                }
                case 3: {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    map.put("V_SJRDH", mPhone);
                    map.put("V_SJRXM", mName);
                    map.put("V_LSH", mLsh);
                    map.put("V_BZ", "1");
                    rest = SoapSend1.send("CustomService", "setCustomInfo", map);
                    break;
                }
                case 4: {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    map.put("V_SJRDH", mPhone);
                    map.put("V_SJRXM", mName);
                    rest = SoapSend1.send("CustomService", "addCustomInfo", map);
                    break;
                }
            }
        }catch(Exception e){
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }
    }

    /**
     * Applies the reply in rest under the same showFlag used by doTimeMethod. Each case treats
     * V_RESULT "F0" as success; any other value shows V_REMARK as a message. A missing key or an
     * unexpected reply type throws, and the exception goes to myHandler.
     */
    @Override
    public void doReturnMethod() {
        try{
            switch (showFlag){
                case 1:
                    // Cleared first so that a failed page still lets the next scroll try again.
                    isLoading = false;
                    if(!rest.get("V_RESULT").equals("F0")) {
                        // Undoes the scroll listener's increment: if page 2 fails, pageNum returns
                        // to 1 and the next scroll asks for page 2 again.
                        if(pageNum > 1){
                            pageNum--;
                        }
                        // The placeholder is shown only when nothing is loaded; rows from earlier
                        // pages stay in the list.
                        if(mList.size() == 0){
                            layout_nodata.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        }
                        cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                        cfDialog.show();
                    }else{
                        ArrayList<HashMap<String, String>> tlist = (ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
                        // The overall count is read from the first row of the page.
                        total = Integer.parseInt(tlist.get(0).get("total"));
                        // Rows are appended, so each later page extends the list; only reLoad
                        // empties it.
                        for (int i = 0; i < tlist.size(); i++){
                            mList.add(tlist.get(i));
                        }
                        setListView();
                    }
                    break;
                case 2:
                    if(!rest.get("V_RESULT").equals("F0")) {
                        Toast.makeText(context, rest.get("V_REMARK").toString(), Toast.LENGTH_SHORT).show();
                    }else{
                        // The row at mIndex is replaced in place by a map holding the new name and
                        // phone with the same V_LSH, so it keeps its position and id for later
                        // edits or deletes.
                        mList.remove(mIndex);
                        HashMap<String, String> item = new HashMap<>();
                        item.put("V_SJRXM", mName);
                        item.put("V_SJRDH", mPhone);
                        item.put("V_LSH", mLsh);
                        mList.add(mIndex, item);
                        setListView();
                        // The activity dismisses the edit dialog only on success; on failure it
                        // shows just a toast.
                        khDialog.dismiss();
                    }
                    break;
                case 3:
                    if(!rest.get("V_RESULT").equals("F0")) {
                        cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                        cfDialog.show();
                    }else{
                        // A successful delete removes the row at mIndex locally instead of
                        // fetching the page again.
                        mList.remove(mIndex);
                        setListView();
                    }
                    break;
                case 4:
                    if(!rest.get("V_RESULT").equals("F0")){
                        Toast.makeText(context, rest.get("V_REMARK").toString(), Toast.LENGTH_SHORT).show();
                    }else{
                        khDialog.dismiss();
                        // The add reply carries no V_LSH, so the list is fetched again from page 1:
                        // the new row then has the id that a later modify or delete sends.
                        reLoad();
                    }
                    break;
            }
        }catch(Exception e){
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }
    }

    /**
     * Creates and attaches the adapter on first use and afterwards only notifies it, since the
     * adapter reads mList directly; it also replaces the placeholder with the list.
     */
    private void setListView(){
        if(adapter == null){
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        layout_nodata.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
    }

    /**
     * Receives exceptions from doTimeMethod and doReturnMethod as message 10001. It dismisses any
     * dialog already shown, reports the exception through UpdateException, and shows an error
     * dialog whose confirm button finishes the activity.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10001:
                    if (cfDialog != null) {
                        cfDialog.dismiss();
                    }
                    new UpdateException((Exception) msg.obj);
                    cfDialog = new ConfirmDialog(context, "提示","获取数据异常",false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            finish();
                        }
                    });
                    cfDialog.show();
                    break;
            }
        }
    };

    /**
     * Reads mList directly, so any change to mList must be followed by notifyDataSetChanged,
     * through setListView or reLoad.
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
            ViewHolder vh;
            View convertView_ =convertView;
            // A recycled row keeps its ViewHolder in the view tag; a new row gets a fresh holder.
            if(convertView_==null){
                vh=new ViewHolder();
                convertView_=LayoutInflater.from(context).inflate(R.layout.listitem_khgl, null);
                convertView_.setTag(vh);
            }else{
                vh=(ViewHolder)convertView_.getTag();
            }
            vh.tv_name = (TextView)convertView_.findViewById(R.id.tv_name_listitem_khgl);
            vh.tv_phone = (TextView)convertView_.findViewById(R.id.tv_phone_listitem_khgl);
            vh.iv_del = (ImageView)convertView_.findViewById(R.id.iv_delete_listitem_khgl);
            vh.iv_modify = (ImageView)convertView_.findViewById(R.id.iv_modify_listitem_khgl);

            // An empty name or "-" is shown as the fixed label 老客户.
            if(TextUtils.isEmpty(mList.get(position).get("V_SJRXM")) || mList.get(position).get("V_SJRXM").equals("-")){
                vh.tv_name.setText("老客户");
            }else{
                vh.tv_name.setText(mList.get(position).get("V_SJRXM"));
            }

            vh.tv_phone.setText(mList.get(position).get("V_SJRDH"));

            // New listeners are attached on every bind because recycled views move between
            // positions; each listener captures the position it is drawn for.
            vh.iv_del.setOnClickListener(new DelItemListener(position));
            vh.iv_modify.setOnClickListener(new ModifyListener(position));

            return convertView_;
        }

        private class ViewHolder{
            public TextView tv_name,tv_phone;
            public ImageView iv_del,iv_modify;
        }

    }

    /**
     * Opens the edit dialog filled with the row's current name and phone. The row id and index are
     * copied into mLsh and mIndex only when valid input is submitted, so an edit that is never
     * submitted leaves the shared fields unchanged.
     */
    private class ModifyListener implements View.OnClickListener{
        private int mPosition;

        public ModifyListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            khDialog = new KhglDialog(context, "修改", mList.get(mPosition).get("V_SJRXM"), mList.get(mPosition).get("V_SJRDH"));
            khDialog.setCallBackSubmit(new KhglDialog.CallBackSubmit() {
                @Override
                public void onClick(String name, String phone) {
                    if(TextUtils.isEmpty(name)){
                        Toast.makeText(context, "输入客户姓名", Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(phone) || phone.length() < 8){
                        Toast.makeText(context, "输入正确的电话号码", Toast.LENGTH_SHORT).show();
                    }else {
                        mName = name;
                        mPhone = phone;
                        mLsh = mList.get(mPosition).get("V_LSH");
                        mIndex = mPosition;
                        showFlag = 2;
                        showWaitingDialog("请稍等...");
                    }
                }
            });
            khDialog.show();
        }
    }

    /**
     * Asks for confirmation first; only the confirm button copies the row's id, name, phone and
     * index into the shared fields and starts the delete request with showFlag 3.
     */
    private class DelItemListener implements View.OnClickListener{
        private int mPosition;

        public DelItemListener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            cfDialog = new ConfirmDialog(context, "提示", "是否删除该用户", true);
            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                @Override
                public void onclick() {
                    mIndex = mPosition;
                    mLsh = mList.get(mPosition).get("V_LSH");
                    mName = mList.get(mPosition).get("V_SJRXM");
                    mPhone = mList.get(mPosition).get("V_SJRDH");

                    showFlag = 3;
                    showWaitingDialog("请稍等...");
                }
            });
            cfDialog.show();
        }
    }
}
