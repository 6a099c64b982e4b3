/*
 * Shows stock statistics for a date range as a row of totals and a per-day list, with links to
 * detail screens. The date pickers keep startdate and enddate in yyyy-MM-dd form, and the query
 * button checks them, blanks the old results and sets showFlag to 1. doTimeMethod sends the SOAP
 * call that showFlag selects, with the organisation number and both dates, and doReturnMethod
 * renders the response held in rest. A successful totals response posts a message that sets
 * showFlag to 2 and starts the per-day call. Its rows fill the ListView through ListAdapter, and
 * tapping a nonzero count opens MxxxActivity for that day.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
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

/**
 * 库存统计
 */
public class KctjActivity  extends BaseActivity {
    private TextView mTextTitle = null;
    private TextView mTextKsrq = null;
    private TextView mTextJzrq = null;
    private ImageView mImgKsrq = null;
    private ImageView mImgJzrq = null;

    private TextView mTextKjzs = null;
    private TextView mTextYqjs = null;
    private TextView mTextDqjs = null;
    private TextView mTextTjs = null;

    private Button mBtncx = null;
    /**
     * Rows of the per-day query. A successful per-day response replaces this with a new list, and
     * a new query empties it first.
     */
    private ArrayList<KctjActivity.OrderList> listdata = null;
    private KctjActivity.ListAdapter mListAdapter = null;

    /**
     * Both dates are yyyy-MM-dd strings. The pickers and the query button split them on "-" and
     * expect exactly three numeric parts.
     */
    private String startdate = "";
    private String enddate = "";


    private ListView mListView = null;
    /**
     * Response of the most recent SOAP call. doTimeMethod writes it and doReturnMethod reads it
     * under the same showFlag, using the keys V_RESULT and V_REMARK.
     */
    private HashMap<String, Object> rest = null;

    public int getContentLayoutID() {
        return R.layout.activity_kctj;
    }

    /**
     * Message 1 starts the second stage, the per-day request. Because it goes through the message
     * queue, that request starts after doReturnMethod has returned rather than from inside it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showFlag = 2;
                showWaitingDialog("正在查询数据，请稍等...");
            }
        }
    };

    public void initView() {
        setLeftBtn();
        mTextTitle = (TextView) (findViewById(R.id.tv_header_title));
        mTextTitle.setText("查询");
        mTextKsrq = (TextView) findViewById(R.id.kctj_text_ksrq);
        mTextJzrq = (TextView) findViewById(R.id.kctj_text_jzrq);
        mImgKsrq = (ImageView) findViewById(R.id.kctj_image_ksrq);
        mImgJzrq = (ImageView) findViewById(R.id.kctj_image_jzrq);

        mTextKjzs = (TextView)findViewById(R.id.kctj_text_kjzs);
        mTextYqjs = (TextView)findViewById(R.id.kctj_text_yqjs);
        mTextDqjs = (TextView)findViewById(R.id.kctj_text_dqjs);
        mTextTjs = (TextView)findViewById(R.id.kctj_text_tjs);

        // The defaults come from StaticFuncs.getNoToday with offsets -30 and -1. The fields are
        // then read back from the views, so the strings and the text start out identical.
        mTextKsrq.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -30));
        mTextJzrq.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -1));

        startdate = mTextKsrq.getText().toString();
        enddate = mTextJzrq.getText().toString();

        mImgKsrq.setOnClickListener(new View.OnClickListener() {
            // The split is repeated on every click, so the picker opens on the current start date.
            String[] strCount =  startdate.split("-");
            @Override
            public void onClick(View v) {
                strCount = startdate.split("-");
                // Month arrives 1-based in startdate and is passed 0-based to the dialog, hence
                // the minus 1. For example, "…-03-…" opens the picker on month index 2.
                new DoubleDatePickerDialog(KctjActivity.this, 0,
                        new DoubleDatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker startDatePicker, int startYear,
                                                  int startMonthOfYear, int startDayOfMonth,
                                                  DatePicker endDatePicker, int endYear,
                                                  int endMonthOfYear, int endDayOfMonth) {
                                // The picker month is 0-based, so it gets +1, and %02d pads month
                                // and day. Month index 2, day 7 becomes "-03-07", the form the
                                // split above expects.
                                startdate = String.format("%d-%02d-%02d", startYear,startMonthOfYear + 1, startDayOfMonth);
                                mTextKsrq.setText(startdate);

                            }
                        }, Integer.valueOf(strCount[0]).intValue(), Integer.valueOf(strCount[1]).intValue() - 1,Integer.valueOf(strCount[2]).intValue(), true).show();

            }
        });

        mImgJzrq.setOnClickListener(new View.OnClickListener() {
            // The split is repeated on every click, so the picker opens on the current end date.
            String[] strCount =  enddate.split("-");
            @Override
            public void onClick(View v) {
                strCount = enddate.split("-");
                // Opens the same dialog type seeded with the current end date, converting the
                // month to 0-based in the same way.
                new DoubleDatePickerDialog(KctjActivity.this, 0,
                        // 绑定监听器
                        new DoubleDatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker startDatePicker,
                                                  int startYear, int startMonthOfYear,
                                                  int startDayOfMonth, DatePicker endDatePicker,
                                                  int endYear, int endMonthOfYear,
                                                  int endDayOfMonth) {
                                // Takes the start* values, those of the dialog's first picker, as
                                // the start-date handler does, and stores them as the end date in
                                // the same padded format.
                                enddate = String.format("%d-%02d-%02d", startYear,startMonthOfYear + 1, startDayOfMonth);
                                mTextJzrq.setText(enddate);
                            }
                        }, Integer.valueOf(strCount[0]).intValue(), Integer.valueOf(strCount[1]).intValue() - 1, Integer.valueOf(strCount[2]).intValue(), true).show();
            }
        });


        mListView = (ListView) findViewById(R.id.kctj_listview);
        mBtncx = (Button) findViewById(R.id.kctj_button_qyery);

        mBtncx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Joining the zero-padded parts gives an eight-digit yyyyMMdd number. Month "03"
                // and day "07" append as 0307, so a later date always gives a larger integer and
                // plain int comparison follows calendar order.
                String[] strBeginAry = startdate.split("-");
                int beginDate = Integer.valueOf(strBeginAry[0] + strBeginAry[1] + strBeginAry[2]);

                String[] strEnddAry = enddate.split("-");
                int enddDate = Integer.valueOf(strEnddAry[0] + strEnddAry[1] + strEnddAry[2]);

                // Today in the same yyyyMMdd integer form, so the three numbers compare directly.
                String strToday = StaticFuncs.getDateTime("yyyyMMdd");
                int todayDate = Integer.valueOf(strToday);
                if (beginDate > enddDate) {
                    new MessageDialog(KctjActivity.this).ShowErrDialog("开始日期不能大于结束日期");
                    return;
                }
                // An end date equal to today is rejected as well, so the range must end on an
                // earlier day.
                if (enddDate >= todayDate) {
                    new MessageDialog(KctjActivity.this).ShowErrDialog("结束日期必须小于当前日期");
                    return;
                }

                // Reads the text views, which hold the same strings as startdate and enddate
                // because each picker sets both. A gap of 30 is accepted and 31 or more is
                // rejected.
                int dayGap = StaticFuncs.getDayGapCount("yyyy-MM-dd",mTextKsrq.getText().toString(),mTextJzrq.getText().toString());

                if (dayGap > 30){
                    new MessageDialog(KctjActivity.this).ShowErrDialog("查询范围不能超过30天");
                    return;
                }

                // The totals show "--" until a new response arrives, so figures from an earlier
                // range never stay on screen during or after a failed query.
                mTextKjzs.setText("--");
                mTextYqjs.setText("--");
                mTextDqjs.setText("--");
                mTextTjs.setText("--");

                // Clears in place because the adapter holds this same list object.
                // notifyDataSetChanged then redraws the ListView empty.
                if (listdata != null && listdata.size() > 0 && mListAdapter != null) {
                    listdata.clear();
                    mListAdapter.notifyDataSetChanged();
                }
                // Flag 1 selects the totals request in doTimeMethod and the totals rendering in
                // doReturnMethod.
                showFlag = 1;
                showWaitingDialog("正在查询数据，请稍等...");
            }
        });

    }

    /**
     * Builds the request for the current showFlag and keeps the response in rest. Case 1 calls
     * getKctjPeriod for the range totals and case 2 calls getKctjPerDay for per-day rows. Any
     * other flag sends nothing and leaves rest unchanged.
     */
    public void doTimeMethod() {
        switch (showFlag) {
            case 1:
                HashMap<String, String> param3 = new HashMap<String, String>();
                // Both calls send identical parameters: the organisation number from the shared
                // properties plus the two date strings.
                param3.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param3.put("D_STARTTIME",startdate);
                param3.put("D_ENDTIME",enddate);
                rest = SoapSend1.send("PostService", "getKctjPeriod", param3);
                break;
            case 2:
                HashMap<String, String> param4 = new HashMap<String, String>();
                param4.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                param4.put("D_STARTTIME",startdate);
                param4.put("D_ENDTIME",enddate);
                rest = SoapSend1.send("PostService", "getKctjPerDay", param4);
                break;
            default:
                break;
        }
    }

    /**
     * Renders rest for the current showFlag. A V_RESULT other than "F0" is treated as failure, and
     * V_REMARK is then shown as the error text. On "F0", V_REMARK holds the list of row maps.
     */
    public void doReturnMethod() {
        MessageDialog mg = new MessageDialog(this);
        switch (showFlag) {
            case 1:
                if (!rest.get("V_RESULT").equals("F0")) {
                    mg.ShowErrDialog((String) rest.get("V_REMARK"));
                } else {
                    ArrayList<HashMap<String, String>> datas = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    // Only the first row is used for the totals, so a success response must carry
                    // at least one row. N_LJS, N_QJS, N_JCS and N_THS map to the four total
                    // fields.
                    HashMap<String, String> items = datas.get(0);
                    mTextKjzs.setText(items.get("N_LJS"));
                    mTextYqjs.setText(items.get("N_QJS"));
                    mTextDqjs.setText(items.get("N_JCS"));
                    mTextTjs.setText(items.get("N_THS"));

                    // Queued only on success, so the per-day list is requested only after the
                    // totals have loaded.
                    mHandler.sendEmptyMessage(1);
                }
                break;
            case 2:
                if (!rest.get("V_RESULT").equals("F0")) {
                    mg.ShowErrDialog((String) rest.get("V_REMARK"));
                } else {
                    // A new list and a new adapter are built on each success, so no rows from an
                    // earlier range remain.
                    listdata = new ArrayList<KctjActivity.OrderList>();
                    ArrayList<HashMap<String, String>> datas = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
                    for (int i = 0; i < datas.size(); i++) {
                        HashMap<String, String> items = datas.get(i);
                        KctjActivity.OrderList db = new KctjActivity.OrderList();
                        // D_RBRQ is the date shown in the row. RBRQ is kept separately and passed
                        // to the detail screen as V_RQ.
                        db.setRq(items.get("D_RBRQ"));
                        db.setDzs(items.get("N_LJS"));
                        db.setKcs(items.get("N_JCS"));
                        db.setYqs(items.get("N_QJS"));
                        db.setTjs(items.get("N_THS"));
                        db.setRbrq(items.get("RBRQ"));

                        listdata.add(db);
                    }
                    mListAdapter = new KctjActivity.ListAdapter(this, listdata);
                    mListView.setAdapter(mListAdapter);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Holds one per-day row as the strings received from the service.
     */
    public final class OrderList
    {
        /**
         * rbrq is the date value sent to MxxxActivity, and rq is the date text displayed in the
         * list.
         */
        String rbrq;
        String rq;
        String dzs;
        String kcs;
        String tjs;
        String zls;
        String yqs;


        public String getRbrq() {
            return rbrq;
        }

        public void setRbrq(String rbrq) {
            this.rbrq = rbrq;
        }
        public String getRq() {
            return rq;
        }

        public void setRq(String rq) {
            this.rq = rq;
        }

        public String getDzs()
        {
            return dzs;
        }
        public void setDzs(String dzs)
        {
            this.dzs = dzs;
        }


        public String getKcs()
        {
            return kcs;
        }
        public void setKcs(String kcs)
        {
            this.kcs = kcs;
        }


        public String getTjs()
        {
            return tjs;
        }
        public void setTjs(String tjs)
        {
            this.tjs = tjs;
        }


        public String getZls()
        {
            return zls;
        }
        public void setZls(String zls)
        {
            this.zls = zls;
        }

        public String getYqs() {
            return yqs;
        }

        public void setYqs(String yqs) {
            this.yqs = yqs;
        }
    }
    /**
     * Binds the OrderList rows to layout_kctj_listitem views, reusing each row's views through a
     * ViewHold stored in the view's tag.
     */
    public final class ListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private ArrayList<KctjActivity.OrderList> list;

        public ListAdapter(Context mContext, ArrayList<KctjActivity.OrderList> list) {
            context = mContext;
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        public int getCount()
        {
            return list.size();
        }

        public Object getItem(int pos)
        {
            return list.get(pos);
        }

        public long getItemId(int pos)
        {
            // The position serves as the id, since rows carry no key of their own.
            return pos;
        }

        /**
         * Fills a row view and attaches its click handlers. Recycled views carry the previous
         * row's state, so every property set here is set on each call.
         */
        public View getView(final int pos, View v, ViewGroup parent) {
            final KctjActivity.OrderList db = (KctjActivity.OrderList) getItem(pos);

            KctjActivity.ListAdapter.ViewHold holder;
            // A new view is inflated only when none is offered for reuse. Its looked-up TextViews
            // go into the tag, so later binds skip findViewById.
            if (v == null) {
                v = inflater.inflate(R.layout.layout_kctj_listitem, null);
                holder = new KctjActivity.ListAdapter.ViewHold();

                holder.mTextrq = (TextView) v.findViewById(R.id.kctj_listitem_text_rq) ;
                holder.mTextDzs = (TextView) v.findViewById(R.id.kctj_listitem_text_dzs);
                holder.mTextTjs = (TextView) v.findViewById(R.id.kctj_listitem_text_tjs);
                holder.mTextKcs = (TextView)v.findViewById(R.id.kctj_listitem_text_kcs);
                holder.mTextYqs = (TextView)v.findViewById(R.id.kctj_listitem_text_yqs);
                v.setTag(holder);
            } else {
                holder = (KctjActivity.ListAdapter.ViewHold) v.getTag();
            }

            holder.mTextrq.setText(db.getRq());
            holder.mTextDzs.setText(db.getDzs());
            holder.mTextTjs.setText(db.getTjs());
            holder.mTextKcs.setText(db.getKcs());
            holder.mTextYqs.setText(db.getYqs());

            // An underline marks a count that can be tapped. It is removed for "0" because a
            // recycled view may still carry it. Only the exact string "0" counts as zero.
            if(!db.getDzs().equals("0")){
                setTextUnderLine(holder.mTextDzs);
            }else{
                setTextUnderLineQuxiao(holder.mTextDzs);
            }
            if(!db.getTjs().equals("0")){
                setTextUnderLine(holder.mTextTjs);
            }else{
                setTextUnderLineQuxiao(holder.mTextTjs);
            }
            if(!db.getYqs().equals("0")){
                setTextUnderLine(holder.mTextYqs);
            }else{
                setTextUnderLineQuxiao(holder.mTextYqs);
            }


            // The handlers are replaced on every bind, so a recycled view always opens the row it
            // currently shows. Each captures this call's final db.
            holder.mTextDzs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(db.getDzs().equals("0")){
                        return;
                    }
                    Intent intent = new Intent(KctjActivity.this, MxxxActivity.class);
                    intent.putExtra("V_RQ",db.getRbrq());
                    intent.putExtra("V_TITLE",db.getRq() + " 到站数");
                    // The V_MODE codes pass "1" for the arrivals count, "3" for returns (tjs) and
                    // "2" for picked-up (yqs). V_TITLE joins the displayed date with the count's
                    // label.
                    intent.putExtra("V_MODE","1");
                    startActivity(intent);

                }
            });

            holder.mTextTjs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(db.getTjs().equals("0")){
                        return;
                    }
                    Intent intent = new Intent(KctjActivity.this, MxxxActivity.class);
                    intent.putExtra("V_RQ",db.getRbrq());
                    intent.putExtra("V_TITLE",db.getRq() + " 退件数");
                    intent.putExtra("V_MODE","3");
                    startActivity(intent);


                }
            });

            holder.mTextYqs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(db.getYqs().equals("0")){
                        return;
                    }
                    Intent intent = new Intent(KctjActivity.this, MxxxActivity.class);
                    intent.putExtra("V_RQ",db.getRbrq());
                    intent.putExtra("V_TITLE",db.getRq() + " 已取数");
                    intent.putExtra("V_MODE","2");
                    startActivity(intent);

                }
            });
            return v;
        }
        /**
         * Caches the five TextViews of one row view. It is kept in the view's tag.
         */
        private class ViewHold {
            public TextView mTextrq = null;
            public TextView mTextDzs = null;
            public TextView mTextTjs = null;
            public TextView mTextKcs = null;
            public TextView mTextYqs = null;
        }

        private void setTextUnderLine(TextView mTextView){
            // Adds the underline while keeping the other paint flags.
            mTextView.setPaintFlags(mTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        private void setTextUnderLineQuxiao(TextView mTextView){
            // Removes only the underline, keeping the other paint flags.
            mTextView.setPaintFlags(mTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }
}
