/*
 * Lists, searches, adds, edits and deletes sub-accounts of the current organisation through SOAP
 * calls to ZtdService. Each action stores its inputs in fields, sets showFlag and calls
 * showWaitingDialog. doTimeMethod then chooses the remote operation by showFlag and stores the
 * reply in rest. doReturnMethod reads the same flag and rest to update the screen, so the reply is
 * handled by whatever showFlag holds when it runs. Add and modify refresh the list through upData
 * only on success; delete refreshes either way.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ZzhAddDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ZzhXgDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityZzhgl extends NewBaseActivity {
    private Context context;

    private ImageButton ib_right;


    private ListView lv;
    private List<HashMap<String, String>> list;
    private MyAdapter adapter;
    private ImageView iv_search;
    private EditText et_code;
    private MessageDialog msgDialog;
    private ZzhAddDialog addDialog;
    /**
     * V_USERNAME and V_ACCOUNT carry the dialog or row input from a click handler to doTimeMethod;
     * delete uses only V_ACCOUNT.
     */
    private String V_USERNAME;
    private String V_ACCOUNT;
    /**
     * Reply of the last SOAP call. It is written only in doTimeMethod; doReturnMethod reads its
     * V_RESULT and V_REMARK keys.
     */
    private HashMap<String, Object> rest;
    private ZzhXgDialog xgDialog;
    // 1 query, 2 add, 3 modify, 4 delete
    private int showFlag = 1;
    private ConfirmDialog cfDialog;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_zzhgl;
    }

    @Override
    public void initView() {
        context = this;
        setLeftBtn();

        setTitle("子账号管理");
        this.et_code = (EditText) findViewById(R.id.et_code_zzhgl);
        this.msgDialog = new MessageDialog(context);
        this.addDialog = new ZzhAddDialog(context);
        // Add handler: both fields are checked only for emptiness, so any non-empty account text
        // goes into the request.
        this.addDialog.setCallBackSubmit(new ZzhAddDialog.CallBackSubmit() {
            @Override
            public void onClick(String V_USERNAME, String V_ACCOUNT) {
                if (!JKUtil.isNotEmptyString(V_USERNAME)) {
                    msgDialog.ShowErrDialog("输入姓名");
                    return;
                }
                if (!JKUtil.isNotEmptyString(V_ACCOUNT)) {
                    msgDialog.ShowErrDialog("输入正确的手机号");
                    return;
                }
                ActivityZzhgl.this.V_USERNAME = V_USERNAME;
                ActivityZzhgl.this.V_ACCOUNT = V_ACCOUNT;
                showFlag = 2;
                showWaitingDialog("请稍等...");
            }
        });
        this.xgDialog = new ZzhXgDialog(context);
        // Modify handler checks only the name. The account comes from the row the dialog was
        // filled from and is passed on as it is.
        this.xgDialog.setCallBackSubmit(new ZzhXgDialog.CallBackSubmit() {
            @Override
            public void onClick(String V_USERNAME, String V_ACCOUNT) {
                if (!JKUtil.isNotEmptyString(V_USERNAME)) {
                    msgDialog.ShowErrDialog("输入姓名");
                    return;
                }
                ActivityZzhgl.this.V_USERNAME = V_USERNAME;
                ActivityZzhgl.this.V_ACCOUNT = V_ACCOUNT;
                showFlag = 3;
                showWaitingDialog("请稍等...");
            }
        });

        this.iv_search = (ImageView) findViewById(R.id.iv_search_zzhgl);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upData();
            }
        });
        // list is created before the first query is started below, because case 1 of
        // doReturnMethod appends to it.
        list = new ArrayList<>();
        ib_right = (ImageButton) findViewById(R.id.ib_header_right);
        ib_right.setImageDrawable(getResources().getDrawable(R.drawable.icon_add_user_white));
        ib_right.setVisibility(View.VISIBLE);
        ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.show();

            }
        });
        lv = (ListView) findViewById(R.id.lv_zzhgl);

        showFlag = 1;
        showWaitingDialog("请稍等...");

    }

    /**
     * The rows are cleared before querying because case 1 of doReturnMethod only appends; without
     * the clear, a refresh would list existing entries twice.
     */
    private void upData() {
        this.list.clear();
        showFlag = 1;
        showWaitingDialog("请稍等...");

    }


    @Override
    public void doTimeMethod() {
        HashMap<String, String> map;
        switch (showFlag) {
            case 1:
                map = new HashMap<>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                // The search text is read when the request is built, not when the search icon is
                // tapped.
                map.put("V_ACCOUNT", et_code.getText().toString().trim());
                rest = SoapSend1.send("ZtdService", "queryAffiliateByJGBH", map);
                break;
            case 2:
                map = new HashMap<>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_USERNAME", V_USERNAME);
                map.put("V_ACCOUNT", V_ACCOUNT);
                map.put("C_CZBZ", "1");
                rest = SoapSend1.send("ZtdService", "operationAffiliate", map);
                break;
            case 3:
                map = new HashMap<>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_USERNAME", V_USERNAME);
                map.put("V_ACCOUNT", V_ACCOUNT);
                map.put("C_CZBZ", "2");
                rest = SoapSend1.send("ZtdService", "operationAffiliate", map);
                break;
            case 4:
                map = new HashMap<>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_ACCOUNT", V_ACCOUNT);
                rest = SoapSend1.send("ZtdService", "deleteAffiliate", map);
                break;
        }
    }

    @SuppressWarnings("unchecked")

    @Override
    public void doReturnMethod() {
        ArrayList arrayList;
        switch (showFlag) {
            case 1:
                if (!rest.get("V_RESULT").equals("F0")) {
                    msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                } else {
                    arrayList = (ArrayList) rest.get("V_REMARK");
                    HashMap m;

                    // Each reply row is reduced to three keys. For example, {N_ID=7, V_USERNAME=a,
                    // V_ACCOUNT=b} becomes {id=7, name=a, code=b}.
                    for (int i = 0; i < arrayList.size(); i++) {
                        m = new HashMap<>();
                        m.put("id", ((HashMap) arrayList.get(i)).get("N_ID"));
                        m.put("name", ((HashMap) arrayList.get(i)).get("V_USERNAME"));
                        m.put("code", ((HashMap) arrayList.get(i)).get("V_ACCOUNT"));
                        list.add(m);
                    }
                }
                // setData runs in both branches, so a failed query still redraws the list, which
                // upData has already cleared.
                setData();
                break;
            case 2:
                // The add dialog is closed before the result is checked, so on failure the user
                // sees only the error and must reopen it to retry.
                if (addDialog != null) {
                    this.addDialog.dismiss();
                }
                if (!rest.get("V_RESULT").equals("F0")) {
                    msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                    return;
                } else {
                    msgDialog.ShowErrDialog("新增账号成功");
                    upData();
                }
                break;
            case 3:
                if (this.xgDialog != null) {
                    this.xgDialog.dismiss();
                }
                if (!rest.get("V_RESULT").equals("F0")) {
                    msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                    return;
                } else {
                    msgDialog.ShowErrDialog("修改成功");
                    upData();
                }
                break;
            case 4:
                if (!rest.get("V_RESULT").equals("F0")) {
                    msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                } else {
                    msgDialog.ShowErrDialog("删除成功");

                }
                // Unlike add and modify, delete refreshes the list whether or not the server
                // reported success.
                upData();
                break;
        }
    }

    /**
     * The adapter is created and attached on the first result. Later results reuse it and only
     * notify it, since it reads list directly.
     */
    private void setData() {
        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each row shows a name and account and offers edit and delete actions bound to that row's
     * values.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the position.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate
                        (R.layout.listitem__zzhgl, null);
                viewHolder.tv_code = (TextView) view.findViewById(R.id.tv_code_listitem_zzhgl);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name_listitem_zzhgl);
                viewHolder.layout_xg = (LinearLayout) view.findViewById(R.id.ll_xg_listitem_zzhgl);
                viewHolder.layout_del = (LinearLayout) view.findViewById(R.id.ll_del_listitem_zzhgl);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tv_name.setText(list.get(position).get("name"));
            viewHolder.tv_code.setText(list.get(position).get("code"));
            // Listeners are rebuilt on every bind, so a recycled row acts on the data at its
            // current position, not on the row it was first created for.
            viewHolder.layout_del.setOnClickListener(new DelClickListener(list.get(position).get("code")));
            viewHolder.layout_xg.setOnClickListener(new XgClickListener(list.get(position).get("name"), list.get(position).get("code")));
            // The delete action is visible only when the ACCOUNTSUBFLAG property equals "0"; the
            // edit action is always shown.
            if (Constant.myYyztPubProperty.getValue(Constant.ACCOUNTSUBFLAG).equals("0")) {
                viewHolder.layout_del.setVisibility(View.VISIBLE);
            } else {
                viewHolder.layout_del.setVisibility(View.GONE);
            }
            return view;
        }

        private class ViewHolder {
            public TextView tv_code;
            public TextView tv_name;
            public LinearLayout layout_xg;
            public LinearLayout layout_del;
        }
    }

    /**
     * Opens the modify dialog preloaded with the row's name and account.
     */
    private class XgClickListener implements View.OnClickListener {
        private String code;
        private String name;

        public XgClickListener(String name, String code) {
            this.code = code;
            this.name = name;
        }

        @Override
        public void onClick(View view) {
            xgDialog.setData(name, code);
            xgDialog.show();
        }
    }

    /**
     * Asks for confirmation, then starts the delete request for the row's account.
     */
    private class DelClickListener implements View.OnClickListener {
        private String code;

        public DelClickListener(String code) {
            this.code = code;
        }

        @Override
        public void onClick(View view) {
            // A new ConfirmDialog is built on each click and kept in cfDialog; its confirm handler
            // captures this row's code.
            cfDialog = new ConfirmDialog(context, "提示", "是否要删除该账号", true);
            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                @Override
                public void onclick() {
                    // The account is written to the shared field only on confirm, so cancelling
                    // leaves the stored values untouched.
                    ActivityZzhgl.this.V_ACCOUNT = code;
                    showFlag = 4;
                    showWaitingDialog("请稍等...");
                }
            });
            cfDialog.show();
        }
    }
}
