/*
 * Shows the SMS send history for one mail item, which arrives as a MsgBean "data" extra, and lets
 * the user dial the recipient or send the message again. Every action works the same way: set
 * showFlag, then call showWaitingDialog. After that, doTimeMethod makes the SOAP call for that
 * flag and stores the reply in rest, and doReturnMethod reads the same flag and rest to update the
 * screen. MyAdapter draws rows straight from mList, which only a query reply refills. Changing
 * showFlag between the two phases would make doReturnMethod read the reply as the wrong kind.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.utils.refreshListview;
import com.welvotec.yjdtzt.yyztlib.main.Db.MsgBean;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgInfoActivity extends NewBaseActivity{
    /**
     * Set to the activity itself so the inner listeners, the adapter and mHandler can inflate
     * views and build dialogs.
     */
    private Context context;
    /**
     * Rows from the last query. Each row is a map keyed by server field names such as V_DXZT,
     * V_DXLEN, V_DXNR and D_FSSJ. MyAdapter reads this list directly, with no copy.
     */
    private ArrayList<HashMap<String,String>>mList;
    /**
     * Reply of the latest SOAP call, written by doTimeMethod and read by doReturnMethod. V_RESULT
     * holds the status code. V_REMARK holds a row list when a query succeeds and message text in
     * every other case.
     */
    private HashMap<String,Object>rest;

     private ImageView iv_back,iv_wlgs;
     private TextView tv_mode,tv_yjhm,tv_yjzt,tv_phone,tv_send;
     private RelativeLayout layout_call;
     private refreshListview lv;
     private LinearLayout layout_nodata;
     private MsgBean mBean;
     private ConfirmDialog cfDialog;
     private MyAdapter adapter;

     // 1: query message records, 2: send pending message, 3: resend message
     private int showFlag = 0;
     /**
      * Becomes true after any successful send or resend, so the back button returns RESULT_OK and
      * the caller can tell that something changed.
      */
     private boolean hasResult = false;
     /**
      * Stays empty when no bean was passed, and then the send button does nothing.
      */
     private String yjlsh="";
     private String yjhm = "";

    @Override
    public int getContentLayoutID() {
        return R.layout.layout_info_msgrecord;
    }

    @Override
    public void initView() {
        context = this;
        mList = new ArrayList<HashMap<String, String>>();
        iv_back = (ImageView) findViewById(R.id.iv_back_info_msgrecord);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(hasResult){
                   setResult(RESULT_OK);
               }else{
                   setResult(RESULT_CANCELED);
               }
                finish();
            }
        });
        tv_mode = (TextView) findViewById(R.id.tv_mode_info_msgrecord);
        tv_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MsgContentActivity.class));
            }
        });
        tv_yjhm = (TextView) findViewById(R.id.tv_yjhm_info_msgrecord);
        tv_yjzt = (TextView) findViewById(R.id.tv_yjzt_info_msgrecord);
        tv_phone = (TextView) findViewById(R.id.tv_phone_info_msgrecord);
        layout_nodata = (LinearLayout) findViewById(R.id.ll_nodata_info_msgrecord);
        iv_wlgs = (ImageView) findViewById(R.id.iv_wlgs_info_msgrecord);
        layout_call = (RelativeLayout) findViewById(R.id.ll_phone_info_msgrecord);
        layout_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                intent.setData(Uri.parse("tel:"+ tv_phone.getText().toString()));
                startActivity(intent);
            }
        });
        lv = (refreshListview) findViewById(R.id.lv_info_msgrecord);
        lv.setIReflashListener(new refreshListview.IReflashListener() {
            @Override
            public void onReflash() {
                // Pull-to-refresh runs the query again. setListData ends the refresh spinner when
                // the reply is handled.
                showFlag = 1;
                showWaitingDialog("请稍等...");
            }
        });
        tv_send = (TextView)findViewById(R.id.tv_send_info_msgrecord);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // yjlsh is only ever set from mBean, so a non-empty value also means mBean is not
                // null on the next line.
                if(!TextUtils.isEmpty(yjlsh)){
                    // A bean still marked "待发送" uses the first-send call. Any other status uses
                    // the resend call.
                    if(mBean.getDxzt().equals("待发送")){
                        showFlag = 2;
                    }else{
                        showFlag = 3;
                    }
                    showWaitingDialog("请稍等...");
                }
            }
        });
        // With no "data" extra, no request is made: the empty view is shown and every field stays
        // blank.
        if(getIntent().hasExtra("data")){
            mBean = (MsgBean) getIntent().getExtras().get("data");
            yjhm = mBean.getYjhm();
            // The carrier icon comes from ImageUtils, looked up by the bean's carrier name.
            iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(mBean.getWlgs())));
            tv_yjhm.setText(yjhm);
            yjlsh = mBean.getYjlsh();
            tv_phone.setText(mBean.getSjhm());
            // The query starts at once so the history fills in when the screen opens.
            showFlag = 1;
            showWaitingDialog("请稍等...");
        }else{
            layout_nodata.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }
    }

    @Override
    public void doTimeMethod() {
        try{
            // A flag outside 1 to 3 makes no call and leaves rest holding the previous reply.
            switch (showFlag){
                case 1:
                    HashMap<String,String> map = new HashMap<String, String>();
                    // All three calls identify the branch by the KEY_ZQWDJGBH value read from the
                    // shared properties.
                    map.put("V_JGBH",Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    map.put("V_YJHM",yjhm);
                    rest = SoapSend1.send("DxService","queryDxlsbInfo",map);
                    break;
                case 2:
                    HashMap<String,String> map2 = new HashMap<String, String>();
                    map2.put("V_QFBZ","0");
                    map2.put("V_JGBH",Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    map2.put("V_YJLSH",yjlsh);
                    rest = SoapSend1.send("MessageService","toBeSended",map2);
                    break;
                case 3:
                    HashMap<String,String> map3 = new HashMap<String, String>();
                    map3.put("V_JGBH",Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    map3.put("V_YJLSH",yjlsh);
                    map3.put("V_DXLX","1");
                    rest = SoapSend1.send("PostService","reSendInMsg",map3);
                    break;
            }
        }catch (Exception e){
            // A request failure is reported and rethrown, so that NewBaseActivity posts only its
            // error dialog and doReturnMethod never handles the earlier reply left in rest.
            new UpdateException(e);
            throw new RuntimeException(e);
        }

    }

    @Override
    public void doReturnMethod() {
        try{
            // The previous dialog is closed first so a new one does not stack over it.
            if(cfDialog!=null){
                cfDialog.dismiss();
            }

            switch (showFlag){
                case 1:
                    // The list is cleared before the result check, so a failed query also ends
                    // with an empty list and the no-data view.
                    mList.clear();
                    // "F0" is the success code in every case. For example, V_RESULT "F0" fills the
                    // list. Any other code shows V_REMARK as the error text.
                    if(rest.get("V_RESULT").equals("F0")){
                        ArrayList<HashMap<String,String>>arrays = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                        // The status label uses V_YJZT from the first row. If a successful reply
                        // has an empty list, this throws, and the catch below sends the error to
                        // mHandler.
                        tv_yjzt.setText(arrays.get(0).get("V_YJZT"));
                        for(int i =0;i<arrays.size();i++){
                            mList.add(arrays.get(i));
                        }
                    }else{
                        cfDialog = new ConfirmDialog(context,"提示",rest.get("V_REMARK").toString(),false);
                        cfDialog.show();
                    }
                    setListData();
                    break;
                case 2:
                    // On a failed send, only the server's remark is shown.
                    if(!rest.get("V_RESULT").equals("F0")){
                        cfDialog = new ConfirmDialog(context,"提示",rest.get("V_REMARK").toString(),false);
                    }else{
                        hasResult = true;
                        cfDialog = new ConfirmDialog(context,"提示","发送成功",false);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                // Confirming the success dialog runs the query again, so the new
                                // record appears in the list.
                                showFlag = 1;
                                showWaitingDialog("请稍等...");
                            }
                        });
                        // The local bean is marked as sent, so a second press of the send button
                        // takes the resend branch.
                        mBean.setDxzt("已发送");
                    }
                    cfDialog.show();
                    break;
                case 3:
                    // Works like case 2, but the bean's status is left alone, so later presses
                    // keep using the resend call.
                    if(!rest.get("V_RESULT").equals("F0")){
                        cfDialog = new ConfirmDialog(context,"提示",rest.get("V_REMARK").toString(),false);

                    }else{
                        hasResult = true;
                        cfDialog = new ConfirmDialog(context,"提示","发送成功",false);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                showFlag = 1;
                                showWaitingDialog("请稍等...");

                            }
                        });
                    }
                    cfDialog.show();
                    break;
            }
        }catch (Exception e){
            // Errors while updating the screen are not thrown on. They go to mHandler with code
            // 10001, which mHandler recognises.
            mHandler.sendMessage(mHandler.obtainMessage(10001,e));
        }
    }

    private void setListData() {
        // Shows either the empty view or the list, based on the row count.
        if(mList.size()==0){
            layout_nodata.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }else{
            layout_nodata.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
        // The adapter is made and attached on the first reply. Later replies only notify it, since
        // it reads mList live.
        if(adapter==null){
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        // This is called after every query reply, including failed ones, so the pull-to-refresh
        // header always resets.
        lv.reflashComplete();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The holder is reused with the recycled view, but its child views are still looked up
            // again below on every call.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_info_msgrecord,null);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iv_warning = (ImageView)convertView.findViewById(R.id.iv_warning_listitem_info_msgrecord);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count_listitem_info_msgrecord);
            holder.tv_length = (TextView) convertView.findViewById(R.id.tv_length_listitem_info_msgrecord);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_listitem_info_msgrecord);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state_listitem_info_msgrecord);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_listitem_info_msgrecord);
            // The warning icon shows only for rows whose status is "短信回执失败". It is hidden
            // otherwise because recycled views keep their old visibility.
            if(mList.get(position).get("V_DXZT").equals("短信回执失败") ){
                holder.iv_warning.setVisibility(View.VISIBLE);
            }else{
                holder.iv_warning.setVisibility(View.GONE);
            }
            holder.tv_count.setText("发送" + mList.get(position).get("V_DXLEN") + "条");
            String content = mList.get(position).get("V_DXNR");
            // The shown length is the body length plus 6, the length of the bracketed prefix added
            // on the next line. For example, a 20-character body shows 26.
            holder.tv_length.setText(content.length()+6 + "");
            holder.tv_content.setText("【中国邮政】" + mList.get(position).get("V_DXNR"));
            holder.tv_time.setText(mList.get(position).get("D_FSSJ"));
            holder.tv_state.setText(mList.get(position).get("V_DXZT"));
            return convertView;
        }
        private class ViewHolder{
            public ImageView iv_warning;
            public TextView tv_content;
            public TextView tv_time;
            public TextView tv_length;
            public TextView tv_count;
            public TextView tv_state;

        }
    }
    /**
     * A Handler made with no arguments binds to the looper of the thread that creates it. This
     * field is set when the activity is built, so handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 10001 is the code doReturnMethod uses for exceptions. The exception is passed to
            // UpdateException, and confirming the dialog closes the screen.
            if(msg.what==10001){
                // Any dialog still open is closed before the error dialog replaces it.
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }
                new UpdateException((Exception)msg.obj);
                cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        MsgInfoActivity.this.finish();
                    }
                });
                cfDialog.show();
            }
        }
    };

}
