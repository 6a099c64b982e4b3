/*
 * Shows per-day totals of orders for a chosen date range and source, and opens a detail screen for
 * a day when its row is tapped. initView sets default dates, wires the drawer, date pickers and
 * submit button, and starts the first query. Both initView and the submit handler set showFlag to
 * 1 before showWaitingDialog, and doTimeMethod and doReturnMethod act only when showFlag is 1.
 * doTimeMethod sends the SOAP request and stores the reply in rest, which doReturnMethod reads to
 * fill mList, the totals and a new ListAdapter. The adapter reads mList directly.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.DoubleDatePickerDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class DjywlActivity extends BaseActivity {

    private DrawerLayout mDrawerLayout;
    private Context context;
    private ImageView iv_back;
    private TextView tv_option;

    /**
     * 开始日期
     */
    private TextView mTextKsrq = null;
    /**
     * 结束日期
     */
    private TextView mTextJzrq = null;
    /**
     * 快件总数
     */
    private TextView mTextKjzs = null;
    /**
     * 应支付金额
     */
    private TextView mTextYqjs = null;
    /**
     * 日期、单子数、金额列表
     */
    private ListView mListView = null;
    private LinearLayout layout_beginDate,layout_endDate,ll_submit_djywl;
    private Spinner sp_yjly;
    /**
     * Spinner labels. Only the selected index, 0 to 3, is sent to the service and passed to the
     * detail screen; the label text itself is never sent.
     */
    private String[] strYjly = {"全部","惠农平台","快递100","包裹自提"};
    /**
     * 数据适配器
     */
    private ListAdapter mListAdapter = null;
    /**
     * 返回服务端结果集
     */
    private HashMap<String, Object> rest = null;
    /**
     * 临时数据
     */
    private ArrayList<HashMap<String, String>> mList = null;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_djywl;
    }

    @Override
    public void initView() {
        this.context = DjywlActivity.this;
        mDrawerLayout = findViewById(R.id.dl_djywl);
        iv_back = findViewById(R.id.iv_back_djywl);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitActivity();
            }
        });
        tv_option = findViewById(R.id.tv_option_djywl);
        tv_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        this.mTextKjzs = (TextView) findViewById(R.id.kctj_text_kjzs);
        this.mTextYqjs = (TextView) findViewById(R.id.kctj_text_yqjs);
        this.mTextKsrq = (TextView) findViewById(R.id.tv_begindate_djywl);
        this.mTextJzrq = (TextView) findViewById(R.id.tv_enddate_djywl);
        layout_beginDate = findViewById(R.id.ll_begindate_djywl);
        layout_endDate = findViewById(R.id.ll_enddate_djywl);
        ll_submit_djywl = findViewById(R.id.ll_submit_djywl);
        // The range defaults to thirty days before today through today, in yyyy-MM-dd form. The
        // pickers and the submit handler parse that form back by splitting on "-".
        mTextKsrq.setText(StaticFuncs.getNoToday("yyyy-MM-dd",-30L));
        mTextJzrq.setText(StaticFuncs.getDateTime("yyyy-MM-dd"));
        this.mListView = (ListView) findViewById(R.id.kctj_listview);
        this.sp_yjly = (Spinner) findViewById(R.id.sp_yjly_djywl);
        ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,strYjly);
        arrAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sp_yjly.setAdapter(arrAdapter);
        layout_beginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strKsrq = mTextKsrq.getText().toString();
                // The current text is split on "-" to seed the picker. The month is lowered by one
                // because the picker counts months from zero, and onDateSet adds one back and
                // zero-pads, so month index 2 and day 5 are written as 03 and 05.
                String[] ss = strKsrq.split("-");

                DoubleDatePickerDialog datePickerDialog1 = new DoubleDatePickerDialog(DjywlActivity.this,
                        0, new DoubleDatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker start, int startYear, int startMonthOfYear, int startDayOfMonth,
                            DatePicker end, int endYear, int endMonthOfYear, int endDayOfMonth) {
                        // Only the first date of the double picker is used; the second set of
                        // values is ignored.
                        mTextKsrq.setText(String.format("%d-%02d-%02d",startYear,startMonthOfYear+1,startDayOfMonth));
                    }
                }, Integer.valueOf(ss[0]), Integer.valueOf(ss[1])-1, Integer.valueOf(ss[2]), true);
                datePickerDialog1.show();
            }
        });
        layout_endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strJzrq = mTextJzrq.getText().toString();
                String[] ss = strJzrq.split("-");

                DoubleDatePickerDialog datePickerDialog1 = new DoubleDatePickerDialog(DjywlActivity.this,
                        0, new DoubleDatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker start, int startYear, int startMonthOfYear, int startDayOfMonth,
                                          DatePicker end, int endYear, int endMonthOfYear, int endDayOfMonth) {
                        // The end-date field also takes the picker's start values, written in the
                        // same zero-padded form as the start field.
                        mTextJzrq.setText(String.format("%d-%02d-%02d",startYear,startMonthOfYear+1,startDayOfMonth));
                    }
                }, Integer.valueOf(ss[0]), Integer.valueOf(ss[1])-1, Integer.valueOf(ss[2]), true);
                datePickerDialog1.show();
            }
        });
        ll_submit_djywl.setOnClickListener((view) -> {
            String strKsrq  = mTextKsrq.getText().toString();
            String[] ss = strKsrq.split("-");
            // Joining year, month and day gives an eight-digit yyyyMMdd integer. Because month and
            // day are zero-padded, numeric order matches calendar order, so a plain integer
            // comparison checks the range.
            int iKsrq = Integer.valueOf(ss[0]+ss[1]+ss[2]);
            String strJzrq =  mTextJzrq.getText().toString();
            String[] ss1 = strJzrq.split("-");
            int iJzrq = Integer.valueOf(ss1[0]+ss1[1]+ss1[2]);
            String strSysrq = StaticFuncs.getDateTime("yyyyMMdd");
            int iSysrq = Integer.valueOf(strSysrq);
            if (iKsrq > iJzrq) {
                new MessageDialog(DjywlActivity.this).ShowErrDialog("开始日期不能大于结束日期");
                return;
            }
            // The checks run in order, so only the first failure shows a dialog and the query is
            // not started.
            if(iJzrq > iSysrq){
                new MessageDialog(DjywlActivity.this).ShowErrDialog("结束日期不能超过今天");
                return;
            }
            //计算开始结束日期间的天数
            int dayGap = StaticFuncs.getDayGapCount("yyyy-MM-dd",mTextKsrq.getText().toString(),mTextJzrq.getText().toString());
            //开始结束日期差值判断
            if(dayGap > 30){
                new MessageDialog(DjywlActivity.this).ShowErrDialog("查询范围不能超过30天");
                return;
            }
            // Old totals and rows are cleared before the new query, so stale values are not shown
            // while waiting. The list is cleared only when it has rows and an adapter exists to be
            // notified.
            this.mTextKjzs.setText("--");
            this.mTextYqjs.setText("--");
            if(this.mList != null && this.mList.size() > 0 && this.mListAdapter != null){
                this.mList.clear();
                this.mListAdapter.notifyDataSetChanged();
            }
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            // Setting showFlag before showWaitingDialog is what makes doTimeMethod and
            // doReturnMethod act on this request.
            showFlag = 1;
            showWaitingDialog("正在查询数据，请稍等...");
        });
        showFlag = 1;
        showWaitingDialog("正在查询数据，请稍等...");
    }

    @Override
    public void doTimeMethod() {
        if (showFlag == 1) {
            HashMap map = new HashMap();
            // The request carries the value stored under Constant.KEY_ZQWDJGBH, the two date
            // strings exactly as displayed, the constant flag "1", and the spinner index as a
            // string. The reply is kept in rest for doReturnMethod.
            map.put("V_ZDJGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
            map.put("V_STARTTIME", this.mTextKsrq.getText().toString());
            map.put("V_ENDTIME",this.mTextJzrq.getText().toString());
            map.put("V_FLAG","1");
            map.put("C_HNBZ",sp_yjly.getSelectedItemPosition()+"");
            rest = SoapSend1.send("DjService", "getDjywltj", map);
        }
    }

    @Override
    public void doReturnMethod() {
        MessageDialog md =new MessageDialog(DjywlActivity.this);
        if (showFlag==1){

            // Any V_RESULT other than "F0" is treated as a failure, and V_REMARK is shown as the
            // message. On "F0", V_REMARK carries the row list instead.
            if(!rest.get("V_RESULT").equals("F0")) {
                md.ShowErrDialog(rest.get("V_REMARK").toString());
                return;
            }

            this.mList = (ArrayList<HashMap<String, String>>)rest.get("V_REMARK");

            double dzfjs  = 0.0;
            int dzs = 0;

            // The totals sum djsl as integers and zfje as doubles across all rows. For rows (djsl
            // "3", zfje "10.5") and (djsl "2", zfje "4") the screen shows 5 and "14.50". An empty
            // list gives 0 and "0.00".
            for (int i = 0; i < this.mList.size(); i++) {
                HashMap<String, String> mapItem = this.mList.get(i);
                dzs += Integer.valueOf(mapItem.get("djsl")).intValue();      //快件总数
                dzfjs += Double.valueOf(mapItem.get("zfje")).doubleValue();  //应收金额总数
            }

            this.mTextKjzs.setText("" + dzs);
            this.mTextYqjs.setText(String.format("%.2f",dzfjs));

            // A fresh adapter is set on each reply. Since it reads the outer mList, it shows the
            // list that was just assigned.
            this.mListAdapter = new ListAdapter();
            this.mListView.setAdapter(this.mListAdapter);
        }
    }

    public final class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public ListAdapter(){
            this.inflater = LayoutInflater.from(DjywlActivity.this);
        }

        @Override
        public int getCount() {
            // Reports zero rows before the first reply, while mList is still null.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public HashMap<String, String> getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final HashMap<String, String> db = this.getItem(i);
            ViewHold holder;
            // Rows are recycled. A new row is inflated and its three TextViews are cached in a
            // ViewHold tag only when no old view is passed in; otherwise the cached holder is
            // reused.
            if (view == null) {
                view = this.inflater.inflate(R.layout.item_djywl, null);
                holder = new ViewHold();

                holder.mTextrq = (TextView) view.findViewById(R.id.kctj_listitem_text_rq);
                holder.mTextDzs = (TextView) view.findViewById(R.id.kctj_listitem_text_dzs);
                holder.mTextTjs = (TextView) view.findViewById(R.id.kctj_listitem_text_kcs);
                view.setTag(holder);
            } else {
                holder = (ViewHold) view.getTag();
            }
            holder.mTextrq.setText(db.get("lrsj"));
            holder.mTextDzs.setText(db.get("djsl"));
            // zfje is reformatted to two decimals with the currency suffix, so it must parse as a
            // number.
            holder.mTextTjs.setText(String.format("%.2f",Double.valueOf(db.get("zfje")))+"元");

            // The listener is reset on each bind, so a recycled row opens the day it now shows. It
            // passes that row's cxsj and the spinner index selected at tap time. That index
            // differs from the one used for the query if the spinner was changed after submitting.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DjywlActivity.this,DjyjcxActivity.class);
                    intent.putExtra("CXSJ",db.get("cxsj"));
                    intent.putExtra("C_HNBZ",sp_yjly.getSelectedItemPosition()+"");
                    startActivity(intent);
                }
            });

            return view;
        }

        private class ViewHold {
            public TextView mTextrq         = null;
            public TextView mTextDzs        = null;
            public TextView mTextTjs        = null;
        }
    }
}
