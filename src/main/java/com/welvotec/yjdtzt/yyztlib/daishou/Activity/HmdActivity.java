/*
 * Shows the current organization's sensitive customers as a paged list loaded over SOAP, and lets
 * the user add an entry through a dialog or remove one per row. Each request starts by setting
 * showFlag and calling showWaitingDialog. The flag selects both the call made in doTimeMethod and
 * how doReturnMethod handles the reply, which the two share through rest. Query results build up
 * in list, which feeds the adapter. The add dialog and the row delete buttons write the shared
 * maintenance fields before a maintenance request runs, and a successful change reloads from page
 * one.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.HmdAddDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 敏感用户
 */
public class HmdActivity extends NewBaseActivity {

    /**
     * Set in initView and used afterwards for dialogs and for inflating rows, so nothing that
     * needs it may run before initView.
     */
    private Context context;

    private ListView lv;
    /**
     * Rows from every loaded page are appended here; only upDate empties it.
     */
    private List<HashMap<String, String>> list;
    private MyAdapter adapter;
    /**
     * pageNum is the next page to request; setListView advances it only while loaded rows are
     * still fewer than total.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    private int total = 0;
    /**
     * 1 means a list query and 2 means an add or remove; it must be set before showWaitingDialog,
     * because both doTimeMethod and doReturnMethod switch on it.
     */
    private int showFlag = 1;
    private View footView;
    private TextView tv_footview, tv_search;
    /**
     * hasMore and canLoad together gate loading on scroll: hasMore says pages remain, and canLoad
     * is false while a page request is outstanding.
     */
    private boolean hasMore = false;
    private boolean canLoad = false;
    private EditText et_user;
    /**
     * Reply map: the checks below treat V_RESULT "F0" as success, and V_REMARK holds either the
     * row list or a message text.
     */
    private HashMap<String, Object> rest = null;
    private int C_BZ = 1;// 0是移除该敏感户，1时增加该敏感户
    /**
     * These fields and C_BZ are the parameters of the next maintenance request, filled by the add
     * dialog or by a row's delete listener.
     */
    private String V_USERNAME = "";
    private String V_USERPHONE = "";
    private String C_LEVEL = "";
    private ImageButton ib_add;
    private MessageDialog msgDialog;
    /**
     * Handler for what 20000, which the add button posts so the soft keyboard is toggled after the
     * add dialog has had time to appear.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 20000) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state rather than forcing it open.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };
    private ConfirmDialog cfDialog;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_hmd_query;
    }

    @Override
    public void initView() {

        context = this;// 获得上下文
        setLeftBtn();// 显示返回键
        setTitle("敏感客户");// 设置标题
        msgDialog = new MessageDialog(context);
        ib_add = (ImageButton) findViewById(R.id.ib_header_right);
        ib_add.setImageDrawable(getResources().getDrawable(R.drawable.icon_add_user_white));
        ib_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final HmdAddDialog hmdAddDialog = new HmdAddDialog(context);
                hmdAddDialog.setCallBackSubmit(new HmdAddDialog.CallBackSubmit() {
                    @Override
                    public void onClick(String user, String phone, String xz, Dialog dialog) {
                        // The name goes through JKUtil.replaceEmptysString with "-" as the
                        // fallback, while the phone is used as given.
                        V_USERNAME = JKUtil.replaceEmptysString(user, "-");
                        V_USERPHONE = phone;
                        C_LEVEL = xz;
                        // Phone is required; when it is empty the dialog stays open and an error
                        // is shown, so the user can correct the input.
                        if (JKUtil.isNotEmptyString(V_USERPHONE)) {
                            C_BZ = 1;
                            // The add dialog is closed only after the maintenance request has been
                            // queued.
                            showFlag = 2;
                            showWaitingDialog("请稍等...");
                            dialog.dismiss();
                        } else {
                            msgDialog.ShowErrDialog("输入电话");
                        }
                    }
                });
                hmdAddDialog.show();
                // The 100 ms delay lets the dialog show before the keyboard is toggled.
                myHandler.sendEmptyMessageDelayed(20000, 100);

            }
        });
        ib_add.setVisibility(View.VISIBLE);
        tv_search = (TextView) findViewById(R.id.tv_search_hmd_query);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search restarts from page one with whatever is in et_user at that moment.
                upDate();
            }
        });
        et_user = (EditText) findViewById(R.id.et_user_hmd_query);
        /* 建立footView */
        footView = View.inflate(context, R.layout.item_listview_footview, null);// 新建加载更多数据布局
        tv_footview = (TextView) footView.findViewById(R.id.tv_footview_item_listview);
        list = new ArrayList<HashMap<String, String>>();
        lv = (ListView) findViewById(R.id.lv_hmd_query);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑动停止且还有更多数据时加载下一页
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && canLoad == true && hasMore == true) {

                    // Cleared at once so further idle scroll events cannot queue a second page
                    // before this one returns; setListView, or confirming the error dialog, sets
                    // it back.
                    canLoad = false;
                    showFlag = 1;
                    showWaitingDialog("请稍等...");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisibleItemPosition = firstVisibleItem + visibleItemCount;
            }
        });
        // The footer is added before any adapter is set, which older Android versions require.
        lv.addFooterView(footView);
        // First load: page one with an empty user filter.
        showFlag = 1;
        showWaitingDialog("请稍等...");


    }

    @Override
    public void doTimeMethod() {
        switch (showFlag) {
            case 1:
                HashMap<String, String> param = new HashMap<>();
                // Organization code comes from the shared property store, and page numbers are
                // sent as strings.
                param.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param.put("V_USER", et_user.getText().toString().trim());// 用户
                param.put("page", pageNum + "");// 第几页
                param.put("pageSize", pageSize + "");// 一页的大小
                rest = SoapSend1.send("ZtdService", "GetBlacklist", param);

                break;
            case 2:
                HashMap<String, String> params = new HashMap<>();
                params.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                params.put("C_BZ", C_BZ + "");// 0是移除该敏感户，1时增加该敏感户
                // On removal, C_LEVEL is the level read from the deleted row.
                params.put("C_LEVEL", C_LEVEL);// 该敏感户的敏感等级,1:轻度敏感
                params.put("V_USERNAME", V_USERNAME);// 姓名
                params.put("V_USERPHONE", V_USERPHONE);// 电话
                rest = SoapSend1.send("ZtdService", "blacklistMaintenance", params);
                break;
            default:
                break;
        }
    }

    @Override
    public void doReturnMethod() {
        switch (showFlag) {
            case 1:
                // On failure the reply's message is shown; canLoad is restored only when the user
                // confirms, so a failed page can be retried by scrolling again.
                if (!rest.get("V_RESULT").equals("F0")) {
                    cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                        @Override
                        public void onclick() {
                            canLoad = true;
                        }
                    });
                    cfDialog.show();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) rest
                            .get("V_REMARK");
                    // Total count is read from the first returned row, so a success reply is
                    // expected to hold at least one row.
                    total = Integer.parseInt(data.get(0).get("total"));// 获取总条数
                    for (int i = 0; i < data.size(); i++) {
                        list.add(data.get(i));
                    }
                    setListView();
                }
                break;
            case 2:
                if (!rest.get("V_RESULT").equals("F0")) {
                    msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                } else {
                    // After a successful add or remove the list reloads from page one, so it
                    // matches the server.
                    upDate();
                }
                break;
            default:
                break;
        }
    }

    private void upDate() {
        // Clearing before the reload stops pages from being appended twice; the adapter is
        // refreshed when setListView runs on the reply.
        list.clear();// 将所有的值都清除
        pageNum = 1;
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }

    private void setListView() {
        // The adapter is created once, and later pages only notify it.
        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        canLoad = true;
        // Example with total 23 and pageSize 10: after page 1, 10 < 23 so pageNum becomes 2; after
        // page 2, 20 < 23 so it becomes 3; after page 3, 30 is not < 23 so hasMore turns false.
        if (pageNum * pageSize < total) {// 不是最后一页
            pageNum += 1;// 可以点击显示加载更多
            hasMore = true;
            tv_footview.setText("加载更多数据");
        } else {
            hasMore = false;
            tv_footview.setText("暂无更多数据");
        }
    }

    private void addListViewItem() {

    }

    /**
     * Reads the activity's list directly, so any change to list must be followed by
     * notifyDataSetChanged.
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated only when no recycled view is offered, and their child views are
            // cached in a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem__hmd, null);
                holder.tv_user = (TextView) convertView.findViewById(R.id.tv_name_listitem_hmd);
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone_listitem_hmd);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete_listitem_hmd);
                holder.tv_level = (TextView) convertView.findViewById(R.id.tv_level_listitem_hmd);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_user.setText(list.get(position).get("V_USERNAME"));
            holder.tv_phone.setText(list.get(position).get("V_USERPHONE"));
            // A new listener is bound on every call with this position's values, so a recycled row
            // never deletes the entry it showed before.
            holder.iv_delete.setOnClickListener(new onDeleteClickListener(list.get(position).get("V_USERNAME"),
                    list.get(position).get("V_USERPHONE"), list.get(position).get("C_LEVEL")));
            // Level "1" is shown as mild; any other value is shown as severe.
            if (list.get(position).get("C_LEVEL").equals("1")) {
                holder.tv_level.setText("轻度敏感用户");
            } else {
                holder.tv_level.setText("重度敏感用户");
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView tv_user;
            public TextView tv_phone;
            public ImageView iv_delete;
            private TextView tv_level;
        }

    }

    /**
     * Keeps one row's name, phone and level, so removal sends exactly what that row displayed.
     */
    private class onDeleteClickListener implements View.OnClickListener {
        private String user;
        private String phone;
        private String levelTemp;

        public onDeleteClickListener(String user, String phone, String levelTemp) {
            this.user = user;
            this.phone = phone;
            this.levelTemp = levelTemp;
        }

        @Override
        public void onClick(View view) {
            // The shared fields are set right away, but the request starts only when the
            // confirmation is accepted; cancelling sends nothing.
            C_BZ = 0;
            V_USERNAME = user;
            V_USERPHONE = phone;
            C_LEVEL = levelTemp;
            cfDialog = new ConfirmDialog(context, "提示", "是否将该用户从列表中删除？", true);
            cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

                @Override
                public void onclick() {
                    // Switching to flag 2 here makes doTimeMethod call blacklistMaintenance with
                    // C_BZ 0.
                    showFlag = 2;
                    showWaitingDialog("请稍等...");
                }
            });
            cfDialog.show();

        }
    }
}
