/*
 * Lets the user choose which logistics companies the outlet handles from a checkable grid, then
 * submits that choice to a SOAP service. initView loads every company through
 * WlgsDb.selectAllWlgs, orders them by a preset name array, pre-checks those already held in
 * Constant.listWlgsDb and binds the adapter. The checked flags on the WlgsDb entries in list are
 * the shared state: the grid, the all-select toggle and the save button all read or write them,
 * and setList redraws after each change. Saving copies the checked entries into list_select,
 * doTimeMethod sends them and stores the reply in rest, and doReturnMethod reads rest to report
 * the outcome.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WlgspzActivity extends BaseActivity {

    private TextView mTextTitle = null;
    private Context context;
    private GridView gv;
    private List<WlgsDb> list;
    private myAdapter adapter;
    private ImageView iv_allselect;
    private List<WlgsDb> list_temp;
    private boolean isAll = false;
    private Button btn_save;
    private List<WlgsDb> list_select;
    private LinearLayout layout_allselect;
    private ConfirmDialog cfDialg;
    /**
     * Set to 1 at start and again on each save and never changed elsewhere, so both request hooks
     * below always take their branch.
     */
    private int showFlag = 1;
    private HashMap<String, Object> rest = null;

    /**
     * Fixes the display order used by selectWlgs; names missing here, such as 其他, go to the end of
     * the grid.
     */
    private String[] strWlsg = new String[]{"全部","中国邮政","EMS","顺丰速运","京东物流","中通快递","申通快递","圆通速递",
            "韵达快递","极兔速递","菜鸟物流","丹鸟","众邮快递","唯品会","宅急送","德邦物流","德邦快递","苏宁快递","天天快递","如风达配送",
            "EMS经济快递","广东EMS","联邦快递","华强物流","全峰快递","百世快运","东方汇","佳吉快递","首业","飞远配送","中铁快运","国通快递"};

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_wlgspz;
    }

    @Override
    public void initView() {
        context = this;
        setLeftBtn();
        mTextTitle = findViewById(R.id.tv_header_title);
        mTextTitle.setText("物流管理");

        list_select = new ArrayList<>();

        btn_save = findViewById(R.id.btn_save_wlgspz);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuilt on every click so that items unchecked since an earlier attempt are not
                // sent again.
                list_select = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isChecked()) {
                        list_select.add(list.get(i));
                    }
                }

                // With nothing checked the user gets an error and no request is started.
                if (list_select.size() == 0){
                    new MessageDialog(context).ShowErrDialog("请选择至少一个物流公司");
                }else {
                    showFlag = 1;
                    showWaitingDialog("请稍等...");
                }
            }
        });

        layout_allselect = findViewById(R.id.ll_all_check_wlgspz);
        iv_allselect = findViewById(R.id.iv_all_check_wlgspz);
        gv = findViewById(R.id.gv_wlgspz);
        list = new ArrayList<>();
        list_temp = WlgsDb.selectAllWlgs();
        selectWlgs();

        if (Constant.listWlgsDb != null) {
            // A size match only sets the initial toggle state; setList at the end of initView
            // recomputes isAll from the checked flags and overrides it.
            if (Constant.listWlgsDb.size() == list.size()) {
                isAll = true;
                iv_allselect.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_marked_circle));
            } else {
                isAll = false;
                iv_allselect.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
            }
            // An entry is pre-checked only when both its wlgsmc and its wlgsjc equal those of a
            // saved entry, so a company whose short name changed starts unchecked.
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < Constant.listWlgsDb.size(); j++) {
                    if (list.get(i).getWlgsmc().equals(Constant.listWlgsDb.get(j).getWlgsmc())
                            && list.get(i).getWlgsjc().equals(Constant.listWlgsDb.get(j).getWlgsjc())) {
                        list.get(i).setChecked(true);
                    }
                }
            }
        }

        layout_allselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAll) {
                    isAll = false;
                    iv_allselect.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
                } else {
                    isAll = true;
                    iv_allselect.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_marked_circle));
                }
                // Passes the new state down, but setList then recomputes isAll, so the toggle icon
                // always ends up matching the real flags.
                setListData(isAll);
            }
        });

        setList();
    }

    @Override
    public void doTimeMethod() {
        if (showFlag == 1){

            // Each selected company becomes one object that carries only its name, for example
            // [{"V_WLGSMC":"EMS"}].
            JSONArray array = new JSONArray();
            try {
                for (int i = 0; i < list_select.size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("V_WLGSMC",list_select.get(i).getWlgsmc());
                    array.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HashMap<String, Object> prs = new HashMap<>();
            // The institution number comes from the shared property store and identifies whose
            // logistics list is being replaced.
            prs.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
            prs.put("V_WLGSMCLIST",array);
            // The response map is kept in a field because doReturnMethod, not this method, reads
            // it.
            rest = SoapSend1.sendObject("InventoryService", "updateLogistics", prs);
        }
    }

    @Override
    public void doReturnMethod() {
        if (showFlag == 1){
            // Any result other than F0 is treated as a failure, and the server's V_REMARK text is
            // shown as it is.
            if (!rest.get("V_RESULT").equals("F0")) {
                cfDialg = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(),false);
                cfDialg.show();
            } else {
                cfDialg = new ConfirmDialog(context, "提示", "提交成功", false);
                cfDialg.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        // The global selection is replaced only after the user confirms the
                        // success dialog, so a failed submit leaves the earlier selection in
                        // place.
                        Constant.listWlgsDb = list_select;
                        finish();
                    }

                });
                cfDialg.show();
            }
        }
    }

    //全选或取消全选，中国邮政、EMS、其他始终选中
    private void setListData(boolean isAll) {
        // With ten companies that include 中国邮政 and EMS, deselecting all leaves exactly those two
        // checked, so isAll becomes false.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getWlgsmc().equals("中国邮政")
                    || list.get(i).getWlgsmc().equals("EMS")
                    || list.get(i).getWlgsmc().equals("其他")) {
                list.get(i).setChecked(true);
            } else {
                list.get(i).setChecked(isAll);
            }
        }
        setList();
    }

    //按预设顺序排列列表，未在预设中的排在最后
    private void selectWlgs() {

        // The outer loop runs over the preset names, so list follows the array order; if two
        // database rows share a name, both are added together.
        for (int i = 0; i < strWlsg.length; i++) {
            for (int j = 0; j < list_temp.size(); j++) {
                if (list_temp.get(j).getWlgsmc().equals(strWlsg[i])) {
                    list.add(list_temp.get(j));
                }
            }
        }

        // Second pass: num counts how many preset names match, and only rows with no match are
        // appended, keeping their database order.
        for (int i = 0; i < list_temp.size(); i++) {
            int num = 0;
            for (int j = 0; j < strWlsg.length; j++) {
                if (list_temp.get(i).getWlgsmc().equals(strWlsg[j])) {
                    num++;
                }
            }
            if (num == 0) {
                list.add(list_temp.get(i));
            }
        }
    }

    private void setList() {
        // Starts true, so an empty list counts as fully selected.
        boolean flag_all_check = true;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isChecked()) {
                flag_all_check = false;
            }
        }
        isAll = flag_all_check;
        if (flag_all_check) {
            iv_allselect.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_marked_circle));
        } else {
            iv_allselect.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
        }

        // The adapter is created once; later calls only tell it that the data has changed.
        if (adapter == null) {
            adapter = new myAdapter();
            gv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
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
            // The position serves as the id because entries have no stable key of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The row is inflated without a parent, so the layout params of its root come from
                // the grid.
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_wlgspz, null);
                holder = new ViewHolder();
                holder.tv_wlgs = convertView.findViewById(R.id.tv_listitem_name_wlgspz);
                holder.iv_icon = convertView.findViewById(R.id.iv_listitem_icon_wlgspz);
                holder.iv_check = convertView.findViewById(R.id.iv_listitem_check_wlgspz);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_wlgs.setText(list.get(position).getWlgsmc());
            // The icon resource is looked up by company name through ImageUtils.
            holder.iv_icon.setImageDrawable(
                    context.getResources().getDrawable(ImageUtils.getIconByWlgsmc(list.get(position).getWlgsmc())));
            // The three fixed companies get no toggle listener, which keeps them in the checked
            // state that setListData gives them.
            if (!list.get(position).getWlgsmc().equals("中国邮政")
                    && !list.get(position).getWlgsmc().equals("EMS")
                    && !list.get(position).getWlgsmc().equals("其他")) {
                convertView.setOnClickListener(new myOnClickListener(position));
            } else {
                // recycled views may still carry another item's listener
                convertView.setOnClickListener(null);
            }

            // The check icon is set on every bind because a recycled row may show another item's
            // state.
            if (list.get(position).isChecked()) {
                holder.iv_check.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_marked_circle));
            } else {
                holder.iv_check.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
            }

            return convertView;
        }

        private class ViewHolder{
            private TextView tv_wlgs;
            private ImageView iv_icon;
            private ImageView iv_check;
        }
    }

    /**
     * Captures the position the row had when it was bound and flips that item's flag; setList then
     * refreshes the grid and the all-select icon.
     */
    private class myOnClickListener implements View.OnClickListener {

        private int position;

        public myOnClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (list.get(position).isChecked()) {
                list.get(position).setChecked(false);
            } else {
                list.get(position).setChecked(true);
            }
            setList();
        }
    }

}
