/*
 * Lists rows fetched through SoapSend1.send from "PrepaidService" and lets the user change one
 * row's yjye value. The integer showFlag selects the work: 1 queries all rows, and 2 sends a new
 * yjye for the row at mIndex. doTimeMethod makes the call and stores the response in rest, and
 * doReturnMethod reads rest for the same showFlag to update mList and the list view, so they must
 * run in that order. An exception in either step is posted to mHandler, which shows an error
 * dialog that closes the activity on confirm.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.utils.refreshListview;
import com.welvotec.yjdtzt.yyztlib.main.Db.WlgsyffBean;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.YjyeSettingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class WlgsYffglActivity extends NewBaseActivity {
    private ImageView iv_back;
    private Context context;
    private List<WlgsyffBean> mList;
    private refreshListview lv;
    private LinearLayout layout_nodata;
    private MyAdapter adapter;
    /**
     * 1 loads the list and 2 sends a changed yjye. Every request path sets this just before
     * calling showWaitingDialog.
     */
    private int showFlag=0;//显示不同情况的等待界面
    private ConfirmDialog cfDialog;
    private HashMap<String, Object> rest;
    /**
     * It is kept in a field so doReturnMethod can close it once the server accepts the new value.
     * A rejected value leaves it open.
     */
    private YjyeSettingDialog yjyeSettingDialog;
    /**
     * This is the row the pending yjye update applies to. YjYeSettingListener sets it together
     * with yjye and wlgsjp before showFlag becomes 2.
     */
    private int mIndex=0;
    private String yjye="0";
    private String wlgsjp="";
    @Override
    public int getContentLayoutID() {
        return R.layout.activity_wlgsyffgl;
    }
    /**
     * This is the error path for both request steps. Code 10001 carries the exception as obj,
     * which is passed to UpdateException, and then a dialog appears whose confirm closes the
     * screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    new UpdateException((Exception) msg.obj);
                    cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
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
    @Override
    public void initView() {
        context=this;
        mList = new ArrayList<>();
        iv_back = (ImageView)findViewById(R.id.iv_back_wlgsyffgl);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_nodata = (LinearLayout)findViewById(R.id.ll_nodata_wlgsyffgl);
        // Tapping the empty-state view retries the full list load.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFlag =1;
                showWaitingDialog("请稍等...");
            }
        });
        lv = (refreshListview)findViewById(R.id.lv_wlgsyffgl);
        lv.setIReflashListener(new refreshListview.IReflashListener() {

            @Override
            public void onReflash() {
                showFlag =1;
                showWaitingDialog("请稍等...");
            }
        });
        // The first load starts as soon as the views are wired.
        showFlag = 1;
        showWaitingDialog("请稍等..");
    }

    @Override
    public void doTimeMethod() {
        try{
            switch (showFlag){
                case 1:
                    HashMap<String,String> map = new HashMap<>();
                    // V_JGBH is read from the shared property store, and both requests send it.
                    map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    rest =SoapSend1.send("PrepaidService", "queryDxBalance",map);
                    break;
                case 2://设置预警余额
                    HashMap<String,String> map1 = new HashMap<>();
                    map1.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    map1.put("V_WLJP", wlgsjp);
                    // C_YJGZ is always sent as "2", while C_YJFZ carries the yjye that was checked
                    // in the dialog.
                    map1.put("C_YJGZ","2");
                    map1.put("C_YJFZ",yjye);
                    rest =SoapSend1.send("PrepaidService", "SetYeYj",map1);

                    break;
            }

        }catch (Exception e){
            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
        }
    }

    @Override
    public void doReturnMethod() {
        try{
            switch (showFlag){
                case 1:
                    // The list is cleared before the result is checked, so a server rejection
                    // empties it and setListData then shows the empty-state layout.
                    mList.clear();
                    // "F0" marks success. On failure V_REMARK is a message; on success it is a
                    // list of maps, one per row.
                    if(!rest.get("V_RESULT").equals("F0")){
                        cfDialog = new ConfirmDialog(context, "提示",rest.get("V_REMARK").toString(), false);
                        cfDialog.show();
                    }else{
                        ArrayList list = (ArrayList)rest.get("V_REMARK");
                        for(int i=0;i<list.size();i++){
                            WlgsyffBean bean = new WlgsyffBean();
                            // Empty fields get defaults: F_ZHYE becomes "-", C_YJFZ and V_DSCJ
                            // become "0", and V_JC becomes "OTHET".
                            bean.setYe(TextUtils.isEmpty((CharSequence) ((HashMap) list.get(i)).get("F_ZHYE"))?"-":(String) ((HashMap) list.get(i)).get("F_ZHYE"));
                            bean.setWlgs((String) ((HashMap) list.get(i)).get("V_WLMC"));
                            bean.setYjye(TextUtils.isEmpty((CharSequence) ((HashMap) list.get(i)).get("C_YJFZ"))?"0":(String) ((HashMap) list.get(i)).get("C_YJFZ"));
                            bean.setDj(TextUtils.isEmpty((CharSequence) ((HashMap) list.get(i)).get("V_DSCJ"))?"0":(String) ((HashMap) list.get(i)).get("V_DSCJ"));
                            bean.setWlgsjp(TextUtils.isEmpty((CharSequence) ((HashMap) list.get(i)).get("V_JC"))?"OTHET":(String) ((HashMap) list.get(i)).get("V_JC"));
                            // kjss is "-" when dj is the string "0" or ye is "-". Otherwise it is
                            // ye divided by dj, truncated by the int cast: ye "105.5" and dj "10"
                            // give 10.55, then "10". A non-numeric ye or dj throws
                            // NumberFormatException, which reaches the catch below.
                            if(bean.getDj().equals("0") || bean.getYe().equals("-"))
                                bean.setKjss("-");
                            else
                                bean.setKjss((int)(Float.parseFloat(bean.getYe()) / Float.parseFloat(bean.getDj()))+"");
                            mList.add(bean);
                        }
                    }
                    setListData();
                    break;
                case 2:
                    if(!rest.get("V_RESULT").equals("F0")){
                        cfDialog = new ConfirmDialog(context, "提示",rest.get("V_REMARK").toString(), false);
                        cfDialog.show();
                    }else{
                        // On success only the local row is updated and redrawn; the list is not
                        // fetched again.
                        mList.get(mIndex).setYjye(yjye);
                        setListData();
                        if(yjyeSettingDialog!=null)
                            yjyeSettingDialog.dismiss();
                    }
                    break;

            }

        }catch (Exception e){
            mHandler.sendMessage(mHandler.obtainMessage(10001, e));
        }
    }
    private void setListData(){
        // The pull-to-refresh state is ended first, after both the list load and the yjye update.
        lv.reflashComplete();
        // The adapter reads mList directly, so it is created once and later changes only need
        // notifyDataSetChanged.
        if(adapter ==null){
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        // The empty-state view replaces the list when no rows were loaded.
        if(mList.size()==0){
            layout_nodata.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        }else{
            layout_nodata.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
    }
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder=null;
            // Recycled views carry their ViewHolder as the tag; new views are inflated and tagged.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listitem_wlgsyffgl, null);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.iv_wlgs = (ImageView)view.findViewById(R.id.iv_wlgs_wlgsyffgl);
            holder.tv_wlgs = (TextView) view.findViewById(R.id.tv_wlgs_listitem_wlgsyffgl);
            holder.tv_ye = (TextView) view.findViewById(R.id.tv_ye_listitem_wlgsyffgl);
            holder.tv_dj = (TextView) view.findViewById(R.id.tv_dj_listitem_wlgsyffgl);
            holder.tv_kjss = (TextView) view.findViewById(R.id.tv_kjss_listitem_wlgsyffgl);
            holder.tv_yjye = (TextView) view.findViewById(R.id.tv_yjye_listitem_wlgsyffgl);
            holder.tv_yjye_setting = (TextView) view.findViewById(R.id.tv_yjye_setting_listitem_wlgsyffgl);

            // ImageUtils chooses the icon resource from the row's wlgs text.
            holder.iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(mList.get(i).getWlgs())));
            holder.tv_wlgs.setText(mList.get(i).getWlgs());
            holder.tv_ye.setText(mList.get(i).getYe());
            holder.tv_dj.setText(mList.get(i).getDj());
            holder.tv_kjss.setText(mList.get(i).getKjss());
            holder.tv_yjye.setText(mList.get(i).getYjye());
            // New listeners are bound on every getView call with the current position, so a
            // recycled view always acts on the row it now shows.
            holder.tv_yjye_setting.setOnClickListener(new YjYeSettingListener(i));
            view.setOnClickListener(new CheckInfoListener(i));
            return view;
        }
        private class ViewHolder{
            public ImageView iv_wlgs;
            public TextView tv_wlgs,tv_ye,tv_dj,tv_kjss;
            private TextView tv_yjye,tv_yjye_setting;
        }

    }
    private class CheckInfoListener implements View.OnClickListener{
        private int mPosition;

        public CheckInfoListener(int position){
            this.mPosition = position;
        }
        @Override
        public void onClick(View view) {
            // The cast requires WlgsyffBean to implement Serializable. The row object goes to
            // WlgsyffInfoAcitivity under the key "data".
            startActivity(new Intent(context,WlgsyffInfoAcitivity.class).putExtra("data",(Serializable) mList.get(this.mPosition)));

        }
    }
    private class YjYeSettingListener implements View.OnClickListener{
        private int mPosition;

        public YjYeSettingListener(int position){
            this.mPosition = position;
        }
        @Override
        public void onClick(View view) {
            yjyeSettingDialog = new YjyeSettingDialog(context);
            // The dialog opens filled with the row's current yjye.
            yjyeSettingDialog.setYjye(mList.get(this.mPosition).getYjye());
            yjyeSettingDialog.setQuerenClick(new YjyeSettingDialog.OnMmxgQuerenClick() {
                @Override
                public void onclick(String yjye) {
                    // Pattern.matches must match the whole input against Constant.JEREGEX_CODE;
                    // only then are the row's values captured and request 2 started. The dialog
                    // stays open until doReturnMethod dismisses it after a successful update.
                    if(Pattern.matches(Constant.JEREGEX_CODE,yjye)){
                        WlgsYffglActivity.this.yjye = yjye;
                        WlgsYffglActivity.this.wlgsjp = mList.get(YjYeSettingListener.this.mPosition).getWlgsjp();
                        mIndex = YjYeSettingListener.this.mPosition;
                        showFlag = 2;
                        showWaitingDialog("请稍等...");
                    }else{
                        // Invalid input only shows a toast, and the dialog stays open for another
                        // try.
                        Toast.makeText(context,"输入正确的预警金额",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            yjyeSettingDialog.show();

        }
    }

}
