/*
 * Shows a pull-to-refresh list of SMS templates fetched from a SOAP service, and lets the user
 * pick, edit or delete one. Each action sets showFlag plus any input fields, then calls
 * showWaitingDialog, which queues a MyRunnable on a single-thread executor. The runnable runs
 * doTimeMethod off the UI thread and posts the reply to myHandler, which calls doReturnMethod to
 * update the list and dialogs on the UI thread. Failures along that path are posted as message
 * 10001, which closes the dialogs, ends the refresh and shows an error prompt. The list reloads on
 * pull, when the fragment becomes visible or unhidden, and after a successful edit.
 */
package com.welvotec.yjdtzt.yyztlib.main.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseFragment;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.utils.refreshListview;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.InputDxnrDialog;
import com.welvotec.yjdtzt.yyztlib.main.Activity.MsgModeCreateActvity;
import com.welvotec.yjdtzt.yyztlib.main.Db.MsgDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 短信模板设置加载
 */

public class MsgContentClYtgFragment extends BaseFragment {
    /**
     * Rows built from the last successful reload; the adapter reads it directly, and delete
     * replies remove rows from it in place.
     */
    private ArrayList<MsgDb> mList;
    private refreshListview lv;
    private LinearLayout layout_nodata;
    private MyAdapter adapter;
    /**
     * Request selector read on the UI thread; MyRunnable copies it when the request is queued, and
     * the Handler overwrites it with each reply's flag before doReturnMethod runs.
     */
    private int showFlag=0;
    private ConfirmDialog cfDialog;
    private InputDxnrDialog inputDialog;
    /**
     * Reply map of the request being handled; "V_RESULT" equal to "F0" means success, and
     * "V_REMARK" holds either the row list or an error text.
     */
    private HashMap<String, Object> rest;
    public LinearLayout layout_create;
    /**
     * Row position of the last edit or delete; a reload scrolls back to it when it is non-zero,
     * then resets it to 0.
     */
    private int index=0;
    /**
     * Cleared when an edit's success dialog must survive the reload that follows; the next reply
     * restores it instead of closing that dialog.
     */
    private boolean canDismiss=true;

    /**
     * Inputs for the edit and select requests, written on the UI thread before queueing and read
     * by doTimeMethod on the worker thread.
     */
    private String tdysjh="";
    private String mdmc="";
    private String mddz="";
    private String N_ID="";
    private String content = "";

    /**
     * Requests run one at a time on a single worker thread, and each reply is handed to the
     * Handler together with the showFlag it was sent for.
     */
    private ExecutorService mThreadPools= Executors.newSingleThreadExecutor();
    /**
     * Worker-side copies of the request state plus the raw reply; the single worker thread is the
     * only thread that touches them, so requests cannot overwrite each other's values.
     */
    private int workFlag=0;
    private String workDelId;
    private HashMap<String, Object> workRest;
    /**
     * Set in onDestroy so replies still coming from queued work are dropped instead of touching
     * views that are gone.
     */
    private boolean destroyed=false;
    private ProgressDialog waitingDialog=null;
    /**
     * Message what=1 means a progress dialog was shown for the request, so its reply closes it;
     * what=2 is a silent request; 10001 carries an Exception.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(destroyed)
                return;
            switch (msg.what){
                case 1:
                    if(waitingDialog!=null &&waitingDialog.isShowing()){
                        waitingDialog.dismiss();
                    }
                    showFlag=msg.arg1;
                    rest=(HashMap<String, Object>)msg.obj;
                    try{
                        doReturnMethod();
                    }catch (Exception e){
                        myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                    }
                    break;
                // Silent request: no progress dialog to close, otherwise handled the same as case
                // 1.
                case 2:
                    showFlag=msg.arg1;
                    rest=(HashMap<String, Object>)msg.obj;
                    try{
                        doReturnMethod();
                    }catch (Exception e){
                        myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                    }
                    break;
                // Ends every kind of pending UI state (progress, prompt, pull refresh) so a
                // failure never leaves a spinner running.
                case 10001:
                    if(waitingDialog!=null)
                        waitingDialog.dismiss();
                    if(cfDialog!=null)
                        cfDialog.dismiss();
                    if (lv != null) {
                        lv.reflashComplete();
                    }
                    new UpdateException((Exception)msg.obj);
                    // The previous prompt was closed just above, so only this error prompt is left
                    // on screen.
                    cfDialog = new ConfirmDialog(getActivity(),"提示","获取数据异常",false);
                    cfDialog.show();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ytg_msg_content;
    }

    @Override
    public void initView() {
        lv = (refreshListview)rootView.findViewById(R.id.lv_fragment_ytg_msg_content);
        // A pull reloads the list and shows the progress dialog.
        lv.setIReflashListener(new refreshListview.IReflashListener() {
            @Override
            public void onReflash() {
                showFlag=1;
                showWaitingDialog(1);
            }
        });
        layout_nodata = (LinearLayout)rootView.findViewById(R.id.ll_nodata_ytg_msg_content);
        layout_create = (LinearLayout)rootView.findViewById(R.id.ll_create_fragment_ytg_msg_content);
        layout_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the template creation screen; the extra "type" is "1".
                startActivity(new Intent(getActivity(),MsgModeCreateActvity.class).putExtra("type","1"));
            }
        });
        mList = new ArrayList<>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once here and reused by every request that passes what=1 to showWaitingDialog.
        waitingDialog=new ProgressDialog(getActivity());
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);//设置progressdialog是否显示具体进度
        waitingDialog.setCancelable(false);//是否点击返回消失

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reload each time the fragment is shown again, with the progress dialog.
        if(hidden==false){
            showFlag=1;
            showWaitingDialog(1);
        }
    }

    @Override
    public void onFragmetVisible() {
        super.onFragmetVisible();
        showFlag=1;
        // Reload without a progress dialog, because the message id is 2.
        showWaitingDialog(2);
    }

    /**
     * One queued request; it captures the flag and delete id when constructed on the UI thread, so
     * later changes to showFlag or index do not alter it.
     */
    private class MyRunnable implements Runnable  {
        private int mWhat;
        private int mFlag;
        private String mDelId;
        private Exception mError;
        public MyRunnable(int what){
            mWhat=what;
            mFlag=showFlag;
            try{
                // For a delete, the template id is read now; a bad index is stored and rethrown in
                // run, so it reaches the 10001 error path instead of crashing the click.
                if(mFlag==4)
                    mDelId=mList.get(index).getN_ID();
            }catch (Exception e){
                mError=e;
            }
        }

        @Override
        public void run() {
            try{
                if(mError!=null)
                    throw mError;
                workFlag=mFlag;
                workDelId=mDelId;
                doTimeMethod();
                // arg1 carries the request's own flag, so the Handler handles the reply as the
                // request it was, even if showFlag changed meanwhile.
                myHandler.sendMessage(myHandler.obtainMessage(mWhat, mFlag, 0, workRest));
            }catch (Exception e){
                myHandler.sendMessage(myHandler.obtainMessage(10001, e));
            }
        }
    }

    public void showWaitingDialog(int what){
        // Only what==1 shows the progress dialog; the request is queued in both cases and runs
        // after any earlier ones on the single thread.
        if(what==1){
            waitingDialog.setMessage("请稍等");
            waitingDialog.show();
        }
        mThreadPools.execute(new MyRunnable(what));
    }

    private void doTimeMethod(){
        try{
            JKUtil.setCacheObject(getActivity());
            // showFlag, copied into workFlag when the request is queued, selects the service call:
            // 1 reloads the list, 2 picks a template, 3 saves the values from the edit dialog,
            // 4 deletes a template. Callers set it, plus any fields it reads, before calling
            // showWaitingDialog.
            switch (workFlag){
                case 1:
                    //查询信息模板设置
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("V_LX", "2");
                    map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    map.put("V_CXBZ", "0");
                    workRest = SoapSend1.send("GlYCCLService", "queryDXNR", map);
                    break;
                case 2:
                    //选择短信模板
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    map1.put("V_LX", "2");
                    map1.put("N_ID", N_ID);
                    workRest = SoapSend1.send("GlYCCLService", "updateDXNR",map1);
                    break;
                case 3:
                    //短信模板设置修改
                    HashMap<String, String> map2 = new HashMap<String, String>();
                    map2.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    map2.put("CourierPhone", tdysjh);
                    map2.put("V_DXJGMC", mdmc);
                    map2.put("V_DXLXDZ", mddz);
                    workRest = SoapSend1.send("PostService", "CourierPhoneModify",map2);
                    break;
                case 4:
                    //我的短信模板删除
                    HashMap<String, String> map3 = new HashMap<String, String>();
                    map3.put("V_LX", "2");
                    map3.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    // Uses the id captured at queue time, not the current row at index.
                    map3.put("N_ID", workDelId);
                    workRest = SoapSend1.send("GlYCCLService", "detachCustomDXMB", map3);
                    break;
            }

        }catch (Exception e){
            // Wrapping lets MyRunnable.run catch any failure and post it as message 10001.
            throw new RuntimeException(e);
        }
    }

    private void doReturnMethod(){
        try{
            JKUtil.setCacheObject(getActivity());
            if(cfDialog!=null) {
                // Normally a stale prompt is closed before the reply is handled; after an edit,
                // the success prompt is kept once and the flag is reset.
                if(canDismiss){
                    cfDialog.dismiss();
                }else {
                    canDismiss=true;
                }
            }
            switch (showFlag){
                case 1:
                    mList.clear();
                    // Any result other than "F0" counts as no data: the cleared list is hidden and
                    // the empty placeholder shown.
                    if(!rest.get("V_RESULT").equals("F0")){
                        layout_nodata.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                    }else{
                        // On success V_REMARK is a list of maps, one per template, copied field by
                        // field into MsgDb rows.
                        ArrayList ncldzList = (ArrayList) rest.get("V_REMARK");
                        for(int i= 0;i<ncldzList.size();i++){
                            MsgDb db=new MsgDb();
                            db.setN_ID((String)((HashMap)ncldzList.get(i)).get("N_ID"));
                            db.setV_LX((String)((HashMap)ncldzList.get(i)).get("V_LX"));
                            db.setV_NR((String)((HashMap)ncldzList.get(i)).get("V_NR"));
                            db.setV_BT((String)((HashMap)ncldzList.get(i)).get("V_BT"));
                            db.setV_SPBZ((String)((HashMap)ncldzList.get(i)).get("V_SPBZ"));
                            db.setV_SPQK((String)((HashMap)ncldzList.get(i)).get("V_SPQK"));
                            db.setV_JGBH((String)((HashMap)ncldzList.get(i)).get("V_JGBH"));
                            db.setV_JGMC((String)((HashMap)ncldzList.get(i)).get("V_JGMC"));

                            db.setV_DXLXDZ((String)((HashMap)ncldzList.get(i)).get("V_DXLXDZ"));
                            db.setV_DXJGMC((String)((HashMap)ncldzList.get(i)).get("V_DXJGMC"));
                            db.setV_LSYBZ((String)((HashMap)ncldzList.get(i)).get("V_LSYBZ"));
                            db.setV_LSYDH((String)((HashMap)ncldzList.get(i)).get("V_LSYDH"));
                            db.setV_DZBZ((String)((HashMap)ncldzList.get(i)).get("V_DZBZ"));
                            db.setV_MCBZ((String)((HashMap)ncldzList.get(i)).get("V_MCBZ"));

                            // ZYBZ "1" marks the template in use, which the adapter draws as
                            // selected; a missing ZYBZ throws and ends in the error prompt.
                            if(((String)((HashMap)ncldzList.get(i)).get("ZYBZ")).equals("1")){
                                db.setSelect(true);
                            }else{
                                db.setSelect(false);
                            }
                            db.setLength((String)((HashMap)ncldzList.get(i)).get("Length"));
                            mList.add(db);
                            // Visibility is set per row, so an "F0" reply with no rows leaves the
                            // list and placeholder as they were.
                            layout_nodata.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }
                    }
                    setList();
                    // After an edit, index is the edited row, so the list scrolls back to it; 0
                    // needs no scroll.
                    if(index!=0)
                        lv.setSelection(index);
                    index=0;
                    break;
                case 2:
                    // On failure V_REMARK carries the message text shown to the user.
                    if(!rest.get("V_RESULT").equals("F0")){
                        cfDialog = new ConfirmDialog(getActivity(),"提示",rest.get("V_REMARK").toString(),false);
                        cfDialog.show();
                        return;
                    }
                    cfDialog = new ConfirmDialog(getActivity(),"提示","短信模板设置成功",false);
                    // Only confirming the success prompt closes the screen, so the user sees the
                    // result first.
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            // RESULT_OK tells the caller a template
                            // was chosen before the host Activity closes.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    });
                    cfDialog.show();
                    break;
                case 3:
                    if(!rest.get("V_RESULT").equals("F0")){
                        cfDialog = new ConfirmDialog(getActivity(),"提示",rest.get("V_REMARK").toString(),false);
                        cfDialog.show();
                    }else{
                        // The edit dialog stays open on failure so the user can correct the values
                        // and retry.
                        inputDialog.dismiss();
                        cfDialog = new ConfirmDialog(getActivity(),"提示","短信模板设置成功",false);
                        cfDialog.show();
                        mList.clear();
                        adapter.notifyDataSetChanged();
                        // The reload queued next goes through doReturnMethod, which would
                        // otherwise close this success prompt at once.
                        canDismiss=false;
                        showFlag=1;
                        // what=2 skips the progress dialog so it does not cover the success
                        // prompt.
                        showWaitingDialog(2);
                    }
                    break;
                case 4:
                    if(!rest.get("V_RESULT").equals("F0")){
                        cfDialog = new ConfirmDialog(getActivity(),"提示",rest.get("V_REMARK").toString(),false);
                        cfDialog.show();
                    }else{
                        // Removes the row at index, the position stored when the delete was
                        // confirmed.
                        mList.remove(index);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }catch (Exception e){
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }
    }

    private void setList() {
        // The adapter is created and attached on the first reload; later reloads only notify it
        // because it reads mList directly.
        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Ends the pull-refresh state on every reload, including those not started by a pull.
        lv.reflashComplete();//刷新完成调用
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        // shutdown still lets queued requests run; their replies arrive after the flag is set and
        // after the queue was cleared, and are ignored by the destroyed check.
        destroyed=true;
        myHandler.removeCallbacksAndMessages(null);
        mThreadPools.shutdown();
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            try{
                // Recycled rows reuse their holder, but the views are looked up again below on
                // every call.
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.listitem_msg_content, null);
                    convertView.setTag(holder);
                }

                holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name_listitem_msg_content);
                holder.tv_content = (TextView)convertView.findViewById(R.id.tv__listitem_msg_content);
                holder.layout_del=(LinearLayout)convertView.findViewById(R.id.ll_del_listitem_msg_content);
                holder.layout_operation=(LinearLayout)convertView.findViewById(R.id.ll_operation);
                holder.layout_modify=(LinearLayout)convertView.findViewById(R.id.ll_modify_listitem_msg_content);
                holder.iv_select = (ImageView)convertView.findViewById(R.id.iv_select_listitem_msg_content);

                holder.tv_name.setText(mList.get(position).getV_BT());
                String content = mList.get(position).getV_NR();

                List<Integer> starts = new LinkedList<Integer>();
                List<Integer> ends = new LinkedList<Integer>();

                // Two ways to find highlighted fields: the content already has Constant's
                // begin/end tags, or it only has {…} placeholders.
                int start = content.indexOf(Constant.MSGMODETAGBEGIN);
                int end = content.indexOf(Constant.MSGMODETAGEND);

                // Brace path: starts and ends are char positions in content; each brace is
                // replaced by one tag and later by one space, so the positions stay valid.
                if(start==-1||end==-1){
                    // 将 {…} 占位符替换为模板标签
                    StringBuilder sb=new StringBuilder();
                    char[] cha =content.toCharArray();
                    int tag=-1;
                    // Pairs each '{' after the last matched '}' with the first '}' after it.
                    // Example "{a}{b}": i=0 pairs with 2, then i=3 pairs with 5; a '{' inside an
                    // open pair is skipped because i<=tag.
                    for(int i=0;i<cha.length;i++){
                        if(cha[i]=='{' &&i>tag){
                            for(int j=0;j<cha.length;j++){
                                if(cha[j]=='}'&&j>i){
                                    starts.add(i);
                                    ends.add(j);
                                    tag=j;
                                    break;
                                }
                            }
                        }
                    }

                    // Rebuilds the string char by char, swapping each recorded brace for the
                    // matching tag.
                    for(int i=0;i<cha.length;i++){

                        sb.append(cha[i]);

                        for(int k = 0;k<starts.size();k++){
                            if(i==starts.get(k)){
                                sb.deleteCharAt(sb.length()-1);
                                sb.append(Constant.MSGMODETAGBEGIN);
                            }
                        }

                        for(int l = 0;l<ends.size();l++){
                            if(i==ends.get(l)){
                                sb.deleteCharAt(sb.length()-1);
                                sb.append(Constant.MSGMODETAGEND);
                            }
                        }

                    }

                    content = sb.toString();

                }else{
                    // Tag path: the first start is kept as found; each later one is moved by fixed
                    // offsets toward its position after the tags become spaces.
                    starts.add(start);
                    int i =0;
                    while(start!=-1){
                        i++;
                        start = content.indexOf(Constant.MSGMODETAGBEGIN,(start+1));
                        if(start!=-1){
                            // For the k-th extra tag (i=k), the net shift is 11i-2i, so start
                            // moves back 9i; e.g. the second tag at 30 becomes 21.
                            int startIndex = (start-(11*i));
                            startIndex+=i*2;
                            starts.add(startIndex);
                        }
                    }

                    // The first end moves back 4; each later one moves back 9i+4 (11i+5 minus 2i
                    // minus 1), so the i=1 end at 40 becomes 27.
                    ends.add(end-4);
                    i=0;
                    while(end!=-1){
                        i++;
                        end = content.indexOf(Constant.MSGMODETAGEND,(end+1));
                        if(end!=-1){
                            int endIndex=end-(11*i)-5;
                            endIndex+=i*2;
                            endIndex+=1;
                            ends.add(endIndex);
                        }
                    }
                }

                // Each tag becomes one space, so the stored start/end positions index into this
                // shorter string.
                content = content.replace(Constant.MSGMODETAGBEGIN," ");
                content = content.replace(Constant.MSGMODETAGEND," ");
                SpannableString styledText = new SpannableString(content);

                // Each field gets a green color and a 20dip size over [start, end); starts and
                // ends are paired by list position.
                for(int i=0;i<starts.size();i++){
                    styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_titlt_green)), starts.get(i), ends.get(i),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new AbsoluteSizeSpan(20,true), starts.get(i), ends.get(i),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                holder.tv_content.setText(styledText);

                // The edit button appears only when at least one field (courier phone, name,
                // address) is editable, per its "1" flag.
                if(mList.get(position).getV_LSYBZ().equals("1")||mList.get(position).getV_MCBZ().equals("1")||mList.get(position).getV_DZBZ().equals("1")){
                    holder.layout_modify.setOnClickListener(new MyModifyListener(position));
                    holder.layout_modify.setVisibility(View.VISIBLE);
                }else{
                    holder.layout_modify.setOnClickListener(null);
                    holder.layout_modify.setVisibility(View.GONE);
                }
                // Delete is offered only for templates owned by the current organization code.
                if(mList.get(position).getV_JGBH().equals(Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH))){
                    holder.layout_del.setVisibility(View.VISIBLE);
                }else{
                    holder.layout_del.setVisibility(View.GONE);
                }

                // The whole operation bar is hidden when neither action applies.
                if(holder.layout_del.getVisibility()==View.GONE&&holder.layout_modify.getVisibility()==View.GONE){
                    holder.layout_operation.setVisibility(View.GONE);
                }else{
                    holder.layout_operation.setVisibility(View.VISIBLE);
                }

                // Set even when hidden, since a hidden view gets no clicks.
                holder.layout_del.setOnClickListener(new MyDelListener(position));

                if(mList.get(position).isSelect()){
                    holder.iv_select.setImageDrawable(getResources().getDrawable(R.drawable.listbackgroud));
                }else{
                    holder.iv_select.setImageDrawable(getResources().getDrawable(R.drawable.listbackgroud_unselected));
                }

                // Tapping a row selects that template through a request with flag 2.
                convertView.setOnClickListener(new mySelectListener(position));

            }catch (Exception e){
                myHandler.sendMessage(myHandler.obtainMessage(10001,e));
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView tv_name,tv_content;
            public ImageView iv_select;
            public LinearLayout layout_del;
            public LinearLayout layout_operation;
            public LinearLayout layout_modify;
        }
    }

    private class mySelectListener implements View.OnClickListener {
        private int mPosition;
        private String msgContent;
        private String msgContentId;

        public mySelectListener(int position){
            mPosition=position;
            this.msgContent = msgContent;
            this.msgContentId = msgContentId;
        }

        public void onClick(View v) {
            // A template that needs a courier phone cannot be chosen until one is stored; the user
            // is prompted instead.
            if(mList.get(mPosition).getV_LSYBZ().equals("1")&&TextUtils.isEmpty(mList.get(mPosition).getV_LSYDH())){
                if(cfDialog!=null)
                    cfDialog.dismiss();
                cfDialog=new ConfirmDialog(getActivity(),"提示","输入投递员手机号码",false);
                cfDialog.show();
                return;
            }

             // N_ID is read by doTimeMethod on the worker, so it must be set before the request is
             // queued.
             N_ID = mList.get(mPosition).getN_ID();
             showFlag=2;
             showWaitingDialog(1);
        }
    }

    private class MyModifyListener implements View.OnClickListener {
        private int mPosition;
        public MyModifyListener(int position) {
            mPosition=position;
        }
        public void onClick(View v) {
            if(inputDialog!=null)
                inputDialog.dismiss();
            // Remembered so the reload after a successful save scrolls back to this row.
            index=mPosition;
            inputDialog = new InputDxnrDialog(getContext(),mList.get(mPosition).getV_MCBZ(),mList.get(mPosition).getV_DXJGMC(),
                    mList.get(mPosition).getV_DZBZ(),mList.get(mPosition).getV_DXLXDZ(),
                    mList.get(mPosition).getV_LSYBZ(),mList.get(mPosition).getV_LSYDH());
            inputDialog.setQuerenClick(new InputDxnrDialog.OnMmxgQuerenClick() {
                @Override
                public void onclick(String mdjgmc,String mddz,String tdysjh1) {
                    tdysjh = tdysjh1;
                    mdmc = mdjgmc;
                    MsgContentClYtgFragment.this.mddz = mddz;
                    // Same courier-phone rule as selection, checked on the entered value; the edit
                    // dialog stays open so the user can fill it in.
                    if(mList.get(mPosition).getV_LSYBZ().equals("1")&&TextUtils.isEmpty(tdysjh)){
                        if(cfDialog!=null)
                            cfDialog.dismiss();
                        cfDialog=new ConfirmDialog(getActivity(),"提示","输入投递员手机号码",false);
                        cfDialog.show();
                        return;
                    }
                    showFlag=3;
                    showWaitingDialog(1);
                }
            });
            inputDialog.show();
        }
    }

    private class MyDelListener implements View.OnClickListener {
        private int mPosition;

        public MyDelListener(int position) {
            mPosition=position;
        }

        public void onClick(View v) {
            if(cfDialog!=null)
                cfDialog.dismiss();
            // The delete request is sent only after the user confirms, and it uses this row's
            // position as index.
            cfDialog=new ConfirmDialog(getActivity(),"提示","是否确认删除该模板",true);
            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                @Override
                public void onclick() {
                    index=mPosition;
                    showFlag=4;
                    showWaitingDialog(1);
                }
            });
            cfDialog.show();
        }
    }

}
