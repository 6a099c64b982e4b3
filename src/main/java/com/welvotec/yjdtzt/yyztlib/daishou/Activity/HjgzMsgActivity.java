/*
 * Lists SMS templates fetched by a SOAP call and lets the user pick one or edit a template's extra
 * fields, showing placeholders in each template highlighted. The field showFlag is set before each
 * showWaitingDialog call, and both doTimeMethod and doReturnMethod switch on it: 1 loads the list,
 * 2 submits the chosen template's N_ID, 3 sends the values typed into InputDxnrDialog. Replies
 * land in rest, whose V_RESULT equal to "F0" takes the success path. Rows are drawn by myAdapter
 * over the shared list, and row listeners write the fields that the next request reads.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.InputDxnrDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class HjgzMsgActivity extends BaseActivity {
    private TextView mTextTitle = null;
    private String typeName ;
    private String typeId ;
    private ListView lv ;
    /**
     * Selects the request and reply handling: 1 load, 2 choose template, 3 save dialog input.
     */
    private int showFlag = 1 ;
    /**
     * Reply of the last request, holding V_RESULT and V_REMARK, which is a row list on a
     * successful load or save and a message text otherwise.
     */
    private HashMap<String, Object> rest = null ;
    private List<HashMap<String,String>> list ;
    private myAdapter adapter ;
    private String N_ID ;
    private MessageDialog msg;
    private String V_LX;
    private String content;
    /**
     * Row position of the last edited template, used to scroll back to it after case 3 reloads the
     * list.
     */
    private int index = 0;
    /**
     * tdysjh, mdmc and mddz hold the dialog input until case 3 sends them.
     */
    private String tdysjh = "";
    private String mdmc = "";
    private String mddz = "";
    private InputDxnrDialog inputDialog;
    private Context ctx;
    @Override
    public int getContentLayoutID() {
        return R.layout.activity_msglst_hjgz;
    }

    @Override
    public void initView() {
        ctx = this;
        msg = new MessageDialog(this);
        setLeftBtn();
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("短信模板");
        typeName = getIntent().getExtras().getString("typeName");
        // typeId is sent as V_LX in the load and choose requests.
        typeId = getIntent().getExtras().getString("typeId");
        lv = (ListView) findViewById(R.id.lv_msglist_hjgz);
        list = new ArrayList<>();
        // Flag 1 is set before the waiting dialog so the first request is the template load.
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }

    @Override
    public void doTimeMethod() {
        switch (showFlag){
            case 1:
                HashMap<String,String> map = new HashMap<>();
                map.put("V_LX",typeId);
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                rest = SoapSend1.send("GlYCCLService", "queryDXNR", map);
                break;
            case 2:
                map = new HashMap<>() ;
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_LX",typeId);
                map.put("N_ID",N_ID);
                rest = SoapSend1.send("GlYCCLService","updateDXNR",map);
                break;
            case 3:
                map = new HashMap<>() ;
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("CourierPhone", tdysjh);
                map.put("V_DXJGMC", mdmc);
                map.put("V_DXLXDZ", mddz);
                // Unlike case 2, this request carries no N_ID or V_LX, only the three values from
                // the dialog and V_JGBH.
                rest = SoapSend1.send("PostService","CourierPhoneModify",map);
                break;
        }
    }

    @Override
    public void doReturnMethod() {
        switch (showFlag){
            case 1:
                // Cleared before the result check, so a failed load still ends with setList
                // showing an empty list.
                list.clear();
                if (rest.get("V_RESULT").equals("F0")) {
                    ArrayList<HashMap<String, String>> mlist = (ArrayList<HashMap<String,String>>) rest.get("V_REMARK") ;
                    for (int i=0;i<mlist.size();i++){
                        list.add(mlist.get(i));
                    }
                } else {
                    msg.closeDialog();
                    msg.ShowErrDialog((String) rest.get("V_REMARK"));
                }
                setList();
                break;
            case 2:
                if (rest.get("V_RESULT").equals("F0")) {
                    // Only the confirm click returns content as msgContent with RESULT_OK and
                    // closes the activity; a failure leaves the activity open with an error.
                    final ConfirmDialog cDialog = new ConfirmDialog(HjgzMsgActivity.this,"提示","短信模板设置成功", false);
                    cDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            Intent i = new Intent();
                            i.putExtra("msgContent",content);
                            setResult(RESULT_OK,i);
                            finish();
                        }
                    });
                    cDialog.show();
                }else {
                    msg.closeDialog();
                    msg.ShowErrDialog((String) rest.get("V_REMARK"));
                }
                break;
            case 3:
                if (rest.get("V_RESULT").equals("F0")) {
                    inputDialog.dismiss();
                    msg.closeDialog();
                    msg.ShowErrDialog("短信模板设置成功");
                    list.clear();
                    // A successful save returns the refreshed template list in V_REMARK, which
                    // replaces the current rows.
                    ArrayList<HashMap<String, String>> mlist1 = (ArrayList<HashMap<String,String>>) rest.get("V_REMARK") ;
                    for (int i=0;i<mlist1.size();i++){
                        list.add(mlist1.get(i));
                    }
                    setList();
                    lv.setSelection(index);
                }else {
                    msg.closeDialog();
                    msg.ShowErrDialog(rest.get("V_REMARK").toString());
                }
                break;
        }
    }
    /**
     * Creates and attaches the adapter on first use; later calls only notify it, since the adapter
     * reads the shared list directly.
     */
    private void setList() {
        if (adapter == null) {
            adapter = new myAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class myAdapter extends BaseAdapter{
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
            // Row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(HjgzMsgActivity.this).inflate(R.layout.listitem_msglist_hjgz,null);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_listitem_msglist_hjgz) ;
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_listitem_msglist_hjgz) ;
                holder.tv_submit = (TextView) convertView.findViewById(R.id.tv_submit_listitem_msglist_hjgz) ;
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag() ;
            }
            // Braces in V_NR mark placeholders; their positions are collected first, then the
            // braces are blanked out and the recorded spans styled.
            String str = list.get(position).get("V_NR");
            List<Integer> indexLf = new LinkedList<>();
            List<Integer> indexRt = new LinkedList<>();
            int i = str.indexOf("{");
            int j = str.indexOf("}");
            if (i!=-1){
                indexLf.add(i);
                while (i!=-1){
                    i = str.indexOf("{",i+1);
                    if (i!=-1){
                        indexLf.add(i);
                    }
                }
            }
            if (j!=-1){
                indexRt.add(j);
                while (j!=-1){
                    j = str.indexOf("}",j+1);
                    if (j!=-1){
                        indexRt.add(j);
                    }
                }
            }
            // Each brace is replaced by one space, so the string length and the saved positions
            // stay valid. For "a{bc}d" the positions are 1 and 4, the text becomes "a bc d" and
            // the span 1 to 4 covers " bc".
            str = str.replace("{"," ");
            str = str.replace("}"," ");
            SpannableString spStr = new SpannableString(str);
            // The m-th opening brace is paired with the m-th closing brace; each span gets the
            // green color and a 20 dip size.
            for (int m=0;m<indexLf.size();m++){
                spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_titlt_green)),indexLf.get(m),indexRt.get(m),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spStr.setSpan(new AbsoluteSizeSpan(20, true), indexLf.get(m), indexRt.get(m), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.tv_content.setText(spStr);
            holder.tv_type.setText(list.get(position).get("V_BT")) ;

            // A row is editable when any of V_LSYBZ, V_MCBZ or V_DZBZ is "1"; only then does
            // tapping the content open the input dialog.
            if (list.get(position).get("V_LSYBZ").equals("1") || list.get(position).get("V_MCBZ").equals("1") || list.get(position).get("V_DZBZ").equals("1")){
                holder.tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At most one input dialog is kept; an older one is dismissed before a new
                        // one replaces it.
                        if (inputDialog != null){
                            inputDialog.dismiss();
                        }
                        index = position;
                        // The dialog is prefilled from this row's flags and current V_DXJGMC,
                        // V_DXLXDZ and V_LSYDH values.
                        inputDialog = new InputDxnrDialog(ctx,list.get(position).get("V_MCBZ"),list.get(position).get("V_DXJGMC"),list.get(position).get("V_DZBZ"),list.get(position).get("V_DXLXDZ"),list.get(position).get("V_LSYBZ"),list.get(position).get("V_LSYDH"));
                        inputDialog.setQuerenClick(new InputDxnrDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick(String ed_mddmc,String ed_mddz,String ed_tdydh) {
                                tdysjh = ed_tdydh;
                                mdmc = ed_mddmc;
                                mddz = ed_mddz;
                                // When the row requires a phone (V_LSYBZ "1") and none was typed,
                                // an error is shown and no request starts.
                                if (list.get(position).get("V_LSYBZ").equals("1") && TextUtils.isEmpty(tdysjh)){
                                    msg.ShowErrDialog("输入投递员电话") ;
                                    return;
                                }
                                showFlag = 3 ;
                                showWaitingDialog("请稍等...");

                            }
                        });
                        inputDialog.show();
                    }
                });
                // With a required phone still empty in the stored row, submit shows an error
                // instead of choosing the template.
                if (list.get(position).get("V_LSYBZ").equals("1") && TextUtils.isEmpty(list.get(position).get("V_LSYDH")) ){
                    holder.tv_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            msg.closeDialog();
                            msg.ShowErrDialog("输入投递员手机号码");
                        }
                    });
                }else {
                    holder.tv_submit.setOnClickListener(new myClickListener(list.get(position).get("V_NR"),list.get(position).get("N_ID"))) ;
                }
            }else {


                // Views are recycled, so the content listener is cleared here to drop one left
                // from an editable row.
                holder.tv_content.setOnClickListener(null);
                holder.tv_submit.setOnClickListener(new myClickListener(list.get(position).get("V_NR"),list.get(position).get("N_ID"))) ;
            }

            return convertView;
        }
        /**
         * Caches the three row views on the recycled convertView through its tag, avoiding
         * repeated findViewById calls.
         */
        private class ViewHolder{
            public TextView tv_content ;
            public TextView tv_type ;
            public TextView tv_submit ;
        }
    }



    /**
     * Captures the template text and ID when the row is bound, so a later click submits that row
     * even after the list changes.
     */
    private class myClickListener implements View.OnClickListener{
        private String msgContent ;
        private String msgContentId ;
        public myClickListener(String msgContent,String msgContentId){
            this.msgContent = msgContent ;
            this.msgContentId = msgContentId ;
        }
        @Override
        public void onClick(View v) {
            // Copied into activity fields because doTimeMethod and doReturnMethod case 2 read N_ID
            // and content from there.
            N_ID = msgContentId ;
            content = msgContent;
            showFlag = 2 ;
            showWaitingDialog("请稍等...");
        }

    }
}
