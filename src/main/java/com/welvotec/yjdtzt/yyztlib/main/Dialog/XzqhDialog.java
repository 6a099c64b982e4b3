/*
 * Shows a picker anchored to the bottom of the screen that walks the user through province, then
 * city, then county, loading each list from the ZtdService SOAP service. Every load goes through
 * showWaittingDialog. It runs doTimeMethod on the thread pool, which stores the reply in rest, and
 * then posts message 1000. The handler picks up that message on the thread that built the dialog
 * and calls returnTimeMethod to turn the reply into name/code rows for MyAdapter. Tapping a
 * province or city row saves it, clears the levels below it through setDate and loads the next
 * list. The sure button passes all six values to OnMyItemClick.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XzqhDialog extends Dialog {
    private Context context;
    private String jgmc;
    private ArrayList<HashMap<String, String>> list;

    // 返回结果
    private HashMap<String, Object> rest = null;
    /**
     * The pool has two worker threads. dismiss() shuts it down and show() builds a new one if
     * needed, so the dialog can be shown again after it is dismissed.
     */
    private ExecutorService mThreadPools = Executors.newFixedThreadPool(2);

    //标志
    private int level = 1;
    private int xzqhLevel = 0;
    /**
     * Every assignment in this class keeps showFlag equal to level: 1 is province, 2 is city, 3 is
     * county. showFlag chooses which query runs and how the reply is parsed; level chooses which
     * row is highlighted and what a row tap does.
     */
    private int showFlag = 1;
    /**
     * These hold the picked names and codes for province, city and county. An empty value means
     * that level is not chosen yet.
     */
    private String sfmc = "";
    private String dsmc = "";
    private String xsmc = "";
    private String sfdm = "";
    private String dsdm = "";
    private String xsdm = "";
    private boolean isShowXsmc = false;
    /**
     * Sent with every query. init overwrites this default with the constructor argument.
     */
    private String C_CQBZ = "B";
    /**
     * A tab tap clears this flag and returnTimeMethod sets it again, so taps on the three tabs are
     * ignored while a load is pending.
     */
    private boolean canClick = true;

    // 控件
    private TextView tv_sfmc, tv_dsmc, tv_xsmc;
    private TextView tv_sure, tv_close;
    private TextView tv_reload;
    private LinearLayout layout_sfmc, layout_dsmc, layout_xsmc, layout_shape_sfmc, layout_shape_dsmc_down, layout_shape_dsmc_up,layout_point_dsmc, layout_shape_xsmc, layout_point_xsmc; //分别是省市县对应的布局
    private ListView lv;// listview显示数据列表
    private List<HashMap<String, String>> mList;
    private MyAdapter adapter;
    private ProgressDialog waitingDialog = null;
    private View contentView;

    /**
     * Built with the no-argument constructor, so it delivers messages on the looper of the thread
     * that creates the dialog. Message 1000 arrives after a pool query finishes; the handler hides
     * the progress dialog and parses the reply on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                waitingDialog.dismiss();
                returnTimeMethod();
            }
        }
    };

    public XzqhDialog(@NonNull Context context, int themeResId, String C_CQBZ) {
        super(context, themeResId);
        init(context, C_CQBZ);
    }

    public XzqhDialog(@NonNull Context context, String C_CQBZ) {
        super(context);
        init(context, C_CQBZ);
    }

    protected XzqhDialog(@NonNull Context context, String C_CQBZ, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context, C_CQBZ);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // shutdownNow interrupts any query still running on the pool. show() replaces the pool on
        // the next display.
        mThreadPools.shutdownNow();
    }

    @Override
    public void show() {
        // The context must be an Activity, or this cast throws. While that Activity is finishing,
        // nothing is shown and no load starts.
        if (!((Activity) context).isFinishing()) {
            super.show();

            // If setDate preset a county name, the picker opens straight on the county list,
            // queried by the saved city name. Otherwise it starts at the province list.
            if (JKUtil.isNotEmptyString(this.xsmc)) {

                this.showFlag = 3;
                this.level = 3;
            } else {

                this.showFlag = 1;
                this.level = 1;
            }

            if (mThreadPools == null || mThreadPools.isShutdown()) {
                mThreadPools = Executors.newFixedThreadPool(2);
            }

            showWaittingDialog();
        }
    }

    //初始控件与赋值数据
    private void init(Context context, String C_CQBZ) {

        this.context = context;
        this.C_CQBZ = C_CQBZ;
        createWaitingDialog();

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_xzqh, null);
        setContentView(contentView);

        // 处理布局
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // The dialog takes the full screen width and three fifths of the screen height. For a
        // 1920-pixel-tall screen, 1920 * 3 = 5760 and 5760 / 5 = 1152. Multiplying first stops 3 /
        // 5 from becoming 0 in integer division.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = context.getResources().getDisplayMetrics().heightPixels * 3 / 5;
        contentView.setLayoutParams(params);

        // 设置显示在底部
        getWindow().setGravity(Gravity.BOTTOM);
        // 设置动画效果
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        // 初始化参数
        this.mList = new ArrayList<>();

        // 初始化控件
        lv = (ListView) findViewById(R.id.lv_xzqh_dialog);
        tv_sfmc = (TextView) findViewById(R.id.tv_sfmc_xzqh_dialog);
        tv_dsmc = (TextView) findViewById(R.id.tv_dsmc_xzqh_dialog);
        tv_xsmc = (TextView) findViewById(R.id.tv_xsmc_xzqh_dialog);

        layout_sfmc = (LinearLayout) findViewById(R.id.ll_sfmc_xzqh_dialog);
        layout_dsmc = (LinearLayout) findViewById(R.id.ll_dsmc_xzqh_dialog);
        layout_xsmc = (LinearLayout) findViewById(R.id.ll_xsmc_xzqh_dialog);

        layout_shape_sfmc = (LinearLayout) findViewById(R.id.ll_sfmc_shape_xzqh_dialog);
        layout_shape_dsmc_down = (LinearLayout) findViewById(R.id.ll_dsmc_shape_xzqh_dialog_down);
        layout_shape_dsmc_up = (LinearLayout) findViewById(R.id.ll_dsmc_shape_xzqh_dialog_up);
        layout_shape_xsmc = (LinearLayout) findViewById(R.id.ll_xsmc_shape_xzqh_dialog);

        layout_point_dsmc = (LinearLayout) findViewById(R.id.ll_point_dsmc_xzqh_dialog);
        layout_point_xsmc = (LinearLayout) findViewById(R.id.ll_point_xsmc_xzqh_dialog);

        tv_reload = (TextView) findViewById(R.id.tv_reload_dialog_xzqh);

        // 省市县点击事件
        layout_sfmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a tab reloads that level's list. canClick blocks repeat taps until
                // returnTimeMethod runs.
                if (canClick) {
                    canClick = false;
                    showFlag = 1;
                    level = 1;
                    showWaittingDialog();
                }
            }
        });

        layout_dsmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick) {
                    canClick = false;
                    // The city list is queried by the current province name.
                    showFlag = 2;
                    level = 2;
                    showWaittingDialog();
                }
            }
        });

        layout_xsmc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick) {
                    canClick = false;
                    // The county list is queried by the current city name.
                    showFlag = 3;
                    level = 3;
                    showWaittingDialog();
                }
            }
        });


        // 确定与关闭点击事件
        tv_sure = (TextView) findViewById(R.id.tv_sure_dialog_xzqh);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All three names must be set. The callback gets names and codes in province,
                // city, county order, and this code leaves the dialog open.
                if (JKUtil.isNotEmptyString(XzqhDialog.this.sfmc) && JKUtil.isNotEmptyString(XzqhDialog.this.dsmc) && JKUtil.isNotEmptyString(XzqhDialog.this.xsmc)) {
                    if (XzqhDialog.this.onMyItemClick != null) {
                        XzqhDialog.this.onMyItemClick.onClick(sfmc, sfdm, dsmc, dsdm, xsmc, xsdm);
                    }
                } else {
                    Toast.makeText(context, "请填写完整地区", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_close = (TextView) findViewById(R.id.tv_close_dialog_xzqh);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XzqhDialog.this.dismiss();
            }
        });

    }

    // 设置地理位置
    public void setDate(String sfmc, String sfdm, String dsmc, String dsdm, String xsmc, String xsdm) {

        // Row taps also call this, passing empty strings for the lower levels. That clears those
        // levels and, through the two helpers below, hides or empties their tabs.
        this.sfmc = sfmc;
        this.dsmc = dsmc;
        this.xsmc = xsmc;

        this.sfdm = sfdm;
        this.dsdm = dsdm;
        this.xsdm = xsdm;

        tv_sfmc.setText(sfmc);

        showDsLayout(this.dsmc);
        showXsLayout(this.xsmc);
    }

    // 是否显示市级行政组合
    private void showDsLayout(String dsmc) {

        // The city tab and its connectors appear only once a province name is set. A filled dot
        // marks a chosen city and an empty dot marks one not yet chosen.
        if (JKUtil.isNotEmptyString(this.sfmc)) {
            this.layout_dsmc.setVisibility(View.VISIBLE);
            this.layout_shape_sfmc.setVisibility(View.VISIBLE);
            this.layout_shape_dsmc_up.setVisibility(View.VISIBLE);
        } else {
            this.layout_dsmc.setVisibility(View.GONE);
            this.layout_shape_sfmc.setVisibility(View.INVISIBLE);
            this.layout_shape_dsmc_up.setVisibility(View.INVISIBLE);
        }

        if (JKUtil.isNotEmptyString(dsmc)) {
            this.layout_point_dsmc.setBackground(this.context.getResources().getDrawable(R.drawable.point_orange));
        } else {
            this.layout_point_dsmc.setBackground(this.context.getResources().getDrawable(R.drawable.point_orange_empty));
        }

        this.tv_dsmc.setText(dsmc);
    }

    // 是否显示县级行政组合
    private void showXsLayout(String xsmc) {

        // The county tab depends on the dsmc field, which setDate assigns before calling this
        // method, so the check sees the new city.
        if (JKUtil.isNotEmptyString(this.dsmc)) {
            this.layout_xsmc.setVisibility(View.VISIBLE);
            this.layout_shape_dsmc_down.setVisibility(View.VISIBLE);
        } else {
            this.layout_xsmc.setVisibility(View.GONE);
            this.layout_shape_dsmc_down.setVisibility(View.INVISIBLE);
        }

        if (JKUtil.isNotEmptyString(xsmc)) {
            this.layout_point_xsmc.setBackground(this.context.getResources().getDrawable(R.drawable.point_orange));
        } else {
            this.layout_point_xsmc.setBackground(this.context.getResources().getDrawable(R.drawable.point_orange_empty));
        }

        this.tv_xsmc.setText(xsmc);
    }

    // 按当前级别查询省、市或县列表
    private void doTimeMethod() {

        // This runs on a pool thread, so it only builds the request and stores the reply in rest.
        // V_JGBH is always sent empty. City and county queries filter by the parent's name only,
        // not its code.
        switch (showFlag) {
            case 1:
                HashMap<String, String> param1 = new HashMap<>();
                param1.put("V_JGBH", "");
                param1.put("C_CQBZ", C_CQBZ);
                rest = SoapSend1.send("ZtdService", "queryProvinceByProperty", param1);
                break;
            case 2:
                HashMap<String, String> param2 = new HashMap<>();
                param2.put("V_JGBH", "");
                param2.put("V_SFMC", this.sfmc);
                param2.put("C_CQBZ", C_CQBZ);
                rest = SoapSend1.send("ZtdService", "queryCityByProperty", param2);
                break;
            case 3:
                HashMap<String, String> param3 = new HashMap<>();
                param3.put("V_JGBH", "");
                param3.put("V_DSMC", this.dsmc);
                param3.put("C_CQBZ", C_CQBZ);
                rest = SoapSend1.send("ZtdService", "queryCountyByProperty", param3);
                break;

        }
    }

    // 注册接口
    public interface OnMyItemClick {

        void onClick(String sfmc, String sfdm, String dsmc, String dsdm, String xsmc, String xsdm);
    }

    // 封装方法注册接口
    public OnMyItemClick onMyItemClick;

    private void returnTimeMethod() {

        // These steps run before any early return. The tabs are re-enabled and mList is emptied,
        // so a failed load keeps no old rows in the data.
        canClick = true;
        this.mList.clear();

        switch (showFlag) {
            case 1:
                // Only the result "F0" is read as a list reply. Any other result shows the reload
                // text and hides the list.
                if (!rest.get("V_RESULT").equals("F0")) {
                    tv_reload.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    return;
                }

                // Each reply row is cut down to a name/code map. The adapter and row taps read
                // only these two keys.
                ArrayList<HashMap<String, String>> list1 = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                for (int i = 0; i < list1.size(); i++) {
                    HashMap<String, String> m = new HashMap<>();
                    m.put("name", list1.get(i).get("V_SFMC"));
                    m.put("code", list1.get(i).get("V_SFDM"));
                    this.mList.add(m);
                }
                break;
            case 2:

                // The city tab is made visible even when the load fails.
                this.layout_dsmc.setVisibility(View.VISIBLE);

                if (!rest.get("V_RESULT").equals("F0")) {
                    tv_reload.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    return;
                }

                ArrayList<HashMap<String, String>> list2 = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                for (int i = 0; i < list2.size(); i++) {
                    HashMap<String, String> m = new HashMap<>();
                    m.put("name", list2.get(i).get("V_DSMC"));
                    // City codes come from V_CSDM and county codes from C_XZQH, while province
                    // codes come from V_SFDM.
                    m.put("code", list2.get(i).get("V_CSDM"));
                    this.mList.add(m);
                }
                break;
            case 3:

                this.layout_xsmc.setVisibility(View.VISIBLE);

                if (!rest.get("V_RESULT").equals("F0")) {
                    tv_reload.setVisibility(View.VISIBLE);
                    lv.setVisibility(View.GONE);
                    return;
                }

                ArrayList<HashMap<String, String>> list3 = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                for (int i = 0; i < list3.size(); i++) {
                    HashMap<String, String> m = new HashMap<>();
                    m.put("name", list3.get(i).get("V_XSMC"));
                    m.put("code", list3.get(i).get("C_XZQH"));
                    this.mList.add(m);
                }
                break;
        }

        // The adapter is created on the first successful load and only notified of changes after
        // that.
        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        this.tv_reload.setVisibility(View.GONE);
        this.lv.setVisibility(View.VISIBLE);
    }

    /**
     * 正在加载圈
     */
    private void showWaittingDialog() {
        // The blocking progress dialog covers the picker until the handler dismisses it after the
        // query. Only then is the reply parsed.
        waitingDialog.setMessage("请稍等...");
        waitingDialog.show();
        mThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                doTimeMethod();
                mHandler.sendEmptyMessage(1000);
            }
        });
    }

    /**
     * 创建进度条
     */
    private void createWaitingDialog() {
        // The progress dialog cannot be cancelled, so the user stays in the progress state until
        // the query's message comes back.
        waitingDialog = new ProgressDialog(context);
        waitingDialog.setTitle("提示");
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return XzqhDialog.this.mList.size();
        }

        @Override
        public Object getItem(int i) {
            return XzqhDialog.this.mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            View v = null;
            ViewHolder holder;

            // Recycled row views keep their ViewHolder in the tag, so each row is inflated and
            // looked up only once.
            if (view == null) {
                v = LayoutInflater.from(XzqhDialog.this.context).inflate(R.layout.listitem_xzqh_dialog, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) v.findViewById(R.id.tv_listitem_xzqh_dialog);
                v.setTag(holder);
            } else {
                v = view;
                holder = (ViewHolder) v.getTag();
            }

            holder.tv_name.setText(XzqhDialog.this.mList.get(i).get("name"));

            String text = "";
            if (!TextUtils.isEmpty(XzqhDialog.this.mList.get(i).get("name"))) {
                text = XzqhDialog.this.mList.get(i).get("name");
            }

            // TextUtils.isEmpty treats null as empty. Null names become "" here, so the equals
            // checks below never compare against null.
            if (TextUtils.isEmpty(XzqhDialog.this.sfmc)) {
                XzqhDialog.this.sfmc = "";
            }

            if (TextUtils.isEmpty(XzqhDialog.this.dsmc)) {
                XzqhDialog.this.dsmc = "";
            }

            if (TextUtils.isEmpty(XzqhDialog.this.xsmc)) {
                XzqhDialog.this.xsmc = "";
            }

            boolean isClick = false;
            switch (XzqhDialog.this.level) {
                case 1:
                    isClick = text.equals(XzqhDialog.this.sfmc);
                    break;
                case 2:
                    isClick = text.equals(XzqhDialog.this.dsmc);
                    break;
                case 3:
                    isClick = text.equals(XzqhDialog.this.xsmc);
                    break;
            }

            // The row that matches the saved name for the current level turns green and the list
            // scrolls to it, so reopening a tab marks the earlier choice.
            if (isClick) {
                holder.tv_name.setTextColor(XzqhDialog.this.context.getResources().getColor(R.color.bgColorGreen));
                XzqhDialog.this.lv.setSelection(i);
            } else {
                holder.tv_name.setTextColor(XzqhDialog.this.context.getResources().getColor(R.color.black));
            }

            // Each bind creates a new listener that carries this row's own name and code.
            v.setOnClickListener(new MyXzqhDialogItemClickListener(XzqhDialog.this.mList.get(i).get("name"), XzqhDialog.this.mList.get(i).get("code")));
            return v;
        }

        private class ViewHolder {
            TextView tv_name;

        }
    }

    private class MyXzqhDialogItemClickListener implements View.OnClickListener {

        private String name;
        private String code;

        public MyXzqhDialogItemClickListener(String name, String code) {
            this.name = name;
            this.code = code;
        }

        @Override
        public void onClick(View view) {

            // A province or city pick saves the choice, clears the lower levels through setDate
            // and loads the next list. A county pick only saves the choice and refreshes the
            // highlight, leaving confirmation to the sure button.
            switch (XzqhDialog.this.level) {
                case 1:
                    XzqhDialog.this.tv_sfmc.setText(this.name);
                    XzqhDialog.this.sfmc = this.name;
                    XzqhDialog.this.sfdm = this.code;
                    // Passes the tapped code along with empty city and county values, which resets
                    // those tabs before the city list loads.
                    XzqhDialog.this.setDate(XzqhDialog.this.sfmc, this.code, "", "", "", "");
                    XzqhDialog.this.level = 2;
                    XzqhDialog.this.showFlag = 2;
                    showWaittingDialog();
                    break;
                case 2:
                    XzqhDialog.this.tv_dsmc.setText(this.name);
                    XzqhDialog.this.dsmc = this.name;
                    XzqhDialog.this.dsdm = this.code;
                    XzqhDialog.this.setDate(XzqhDialog.this.sfmc, XzqhDialog.this.sfdm, XzqhDialog.this.dsmc, XzqhDialog.this.dsdm, "", "");
                    XzqhDialog.this.level = 3;
                    XzqhDialog.this.showFlag = 3;
                    showWaittingDialog();
                    break;
                case 3:
                    XzqhDialog.this.tv_xsmc.setText(this.name);
                    XzqhDialog.this.xsmc = this.name;
                    XzqhDialog.this.xsdm = this.code;
                    XzqhDialog.this.layout_point_xsmc.setBackground(context.getResources().getDrawable(R.drawable.point_orange));
                    XzqhDialog.this.adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Has the same effect as assigning the public onMyItemClick field. Only the sure button reads
     * it.
     */
    public void setOnMyItemClick(OnMyItemClick onMyItemClick) {
        this.onMyItemClick = onMyItemClick;
    }
}
