/*
 * Lists per-company counts for a chosen date range, one list row per company returned. initView
 * sets default dates and wires the two picker icons to a DoubleDatePickerDialog. It also checks
 * the range when the query button is pressed, ending with showWaitingDialog. doTimeMethod sends
 * the range and a stored institution value to the wlgsywltj operation through SoapSend1 and keeps
 * the reply in rest, which doReturnMethod then reads, so doTimeMethod must run first. Each
 * returned row becomes an OrderList with six text fields, which ListAdapter binds to six
 * TextViews.
 */
package com.welvotec.yjdtzt.yyztlib.chaxun;

import android.content.Context;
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
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.DoubleDatePickerDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class WlgsywlActivity extends BaseActivity {

    private TextView mTextTitle = null;
    private TextView mTextKsrq = null;
    private TextView mTextJzrq = null;
    private ImageView mImgKsrq = null;
    private ImageView mImgJzrq = null;
    /**
     * Both dates are kept as yyyy-MM-dd strings; the pickers, the range check and the request all
     * split or send them in that form.
     */
    private String startdate = "";
    private String enddate = "";
    private ListView mListView = null;
    /**
     * Shared by reference with the current adapter, so clearing it empties the list view after
     * notifyDataSetChanged.
     */
    private ArrayList<OrderList> listdata = null;
    private ListAdapter mListAdapter = null;
    private Button mBtnCx = null;
    /**
     * Reply from SoapSend1.send. V_RESULT is the status, and V_REMARK is either an error text or
     * the list of row maps.
     */
    private HashMap<String, Object> rest = null;

    @Override
    public int getContentLayoutID() {

        // Uses the layout_qdywl layout, so the view ids below carry the qdywl prefix.
        return R.layout.layout_qdywl;
    }

    @Override
    public void initView() {

        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("物流公司业务量");
        setLeftBtn();

        mTextKsrq = (TextView) findViewById(R.id.qdywl_text_ksrq);
        mTextJzrq = (TextView) findViewById(R.id.qdywl_text_jzrq);
        mImgKsrq = (ImageView) findViewById(R.id.qdywl_image_ksrq);
        mImgJzrq = (ImageView) findViewById(R.id.qdywl_image_jzrq);

        // The defaults are the getNoToday results for offsets -30 and -1, in the pattern the
        // pickers parse.
        mTextKsrq.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -30L));
        mTextJzrq.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -1L));
        startdate = mTextKsrq.getText().toString();
        enddate = mTextJzrq.getText().toString();

        mImgKsrq.setOnClickListener(new View.OnClickListener() {

            // Holds the stored date, split again on each click.
            String[] strCount = startdate.split("-");

            @Override
            public void onClick(View v) {

                strCount = startdate.split("-");

                // The stored month is lowered by one before reaching the dialog because DatePicker
                // months are 0-based; onDateSet adds the one back.
                new DoubleDatePickerDialog(WlgsywlActivity.this, 0, new DoubleDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int startYear,
                                          int startMonthOfYear, int startDayOfMonth, DatePicker dpEnd,
                                          int endYear, int endMonthOfYear, int endDayOfMonth) {

                        // Zero-padding month and day keeps eight digits once the dashes are
                        // removed, which the range check below relies on.
                        startdate = String.format("%d-%02d-%02d", startYear, startMonthOfYear + 1, startDayOfMonth);
                        mTextKsrq.setText(startdate);
                    }
                }, Integer.valueOf(strCount[0]), Integer.valueOf(strCount[1]) - 1, Integer.valueOf(strCount[2]), true).show();
            }
        });

        mImgJzrq.setOnClickListener(new View.OnClickListener() {

            // Holds the stored date, split again on each click.
            String[] strCount = enddate.split("-");

            @Override
            public void onClick(View v) {

                strCount = enddate.split("-");

                new DoubleDatePickerDialog(WlgsywlActivity.this, 0, new DoubleDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int startYear,
                                          int startMonthOfYear, int startDayOfMonth, DatePicker dpEnd,
                                          int endYear, int endMonthOfYear, int endDayOfMonth) {

                        // Formats the start* values the dialog reports into enddate, in the same
                        // pattern as the start date.
                        enddate = String.format("%d-%02d-%02d", startYear, startMonthOfYear + 1, startDayOfMonth);
                        mTextJzrq.setText(enddate);
                    }
                }, Integer.valueOf(strCount[0]), Integer.valueOf(strCount[1]) - 1, Integer.valueOf(strCount[2]), true).show();
            }
        });

        mListView = (ListView) findViewById(R.id.qdywl_listview);

        mBtnCx = (Button) findViewById(R.id.qdywl_button_qyery);
        mBtnCx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each date becomes a yyyyMMdd integer by joining its parts; a month of 03 and a
                // day of 05 contribute the digits 0305, so comparing the integers compares the
                // dates.
                String[] ksr = startdate.split("-");
                int ksi = Integer.valueOf(ksr[0] + ksr[1] + ksr[2]);
                String[] jsr = enddate.split("-");
                int jsi = Integer.valueOf(jsr[0] + jsr[1] + jsr[2]);
                int todayDate = Integer.valueOf(StaticFuncs.getDateTime("yyyyMMdd"));
                if (ksi > jsi) {
                    new MessageDialog(WlgsywlActivity.this).ShowErrDialog("开始日期不能大于结束日期");
                    return;
                }
                // Rejects an end date on or after today as given by StaticFuncs.getDateTime, so
                // the range must end before today.
                if (jsi >= todayDate) {
                    new MessageDialog(WlgsywlActivity.this).ShowErrDialog("结束日期必须小于当前日期");
                    return;
                }
                // The old rows are cleared in place, so the list is empty while waiting; the new
                // list and adapter arrive in doReturnMethod.
                if (listdata != null && listdata.size() > 0 && mListAdapter != null) {
                    listdata.clear();
                    mListAdapter.notifyDataSetChanged();
                }
                showWaitingDialog("正在查询数据,请稍等...");
            }
        });
    }

    @Override
    public void doTimeMethod() {

        JKUtil.setCacheObject(WlgsywlActivity.this);
        HashMap<String, String> rec = new HashMap<>();
        // Institution value from the KEY_ZQWDJGBH property, plus the two dates passed unchanged in
        // yyyy-MM-dd form.
        rec.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
        rec.put("V_STARTTIME", startdate);
        rec.put("V_ENDTIME", enddate);
        // Stores the raw reply for doReturnMethod; nothing is shown from this method.
        rest = SoapSend1.send("PostService", "wlgsywltj", rec);
    }

    @Override
    public void doReturnMethod() {

        MessageDialog md = new MessageDialog(WlgsywlActivity.this);
        // Only F0 counts as success. Any other status shows V_REMARK as an error message and
        // leaves the already cleared list in place.
        if (!rest.get("V_RESULT").equals("F0")) {
            md.ShowErrDialog(rest.get("V_REMARK").toString());
        } else {
            listdata = new ArrayList<>();
            ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
            // One OrderList per returned row, in reply order. An empty reply list yields an empty
            // list view rather than an error.
            for (int i = 0; i < list.size(); i++) {

                HashMap<String, String> map = list.get(i);
                OrderList orderList = new OrderList();
                // The WLGS value gets a label prefix, and further down jcs is filled from the JYS
                // column; a missing column leaves that field null.
                orderList.setQdlx("渠道商：" + map.get("WLGS"));
                orderList.setLjs(map.get("LJS"));
                orderList.setQjs(map.get("QJS"));
                orderList.setTjs(map.get("TJS"));
                orderList.setZxcl(map.get("ZXCLS"));
                orderList.setJcs(map.get("JYS"));
                listdata.add(orderList);
            }
            // Each successful reply replaces the old adapter with a new one.
            mListAdapter = new ListAdapter(this, listdata);
            mListView.setAdapter(mListAdapter);
        }
    }

    /**
     * Binds each OrderList to one row of six TextViews, keeping the list passed in rather than a
     * copy.
     */
    public final class ListAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private ArrayList<OrderList> list;

        public ListAdapter(Context context, ArrayList<OrderList> list) {

            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.list = list;
        }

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

            OrderList orderList = (OrderList) getItem(position);
            // Inflates only when no recycled row is given. All six texts are set on every call, so
            // a reused row shows nothing stale.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.layout_qdywl_listitem, null);
            }

            ((TextView) convertView.findViewById(R.id.qdywl_listitem_text_qdlx)).setText(orderList.getQdlx());
            ((TextView) convertView.findViewById(R.id.qdywl_listitem_text_ljs)).setText(orderList.getLjs());
            ((TextView) convertView.findViewById(R.id.qdywl_listitem_text_qjs)).setText(orderList.getQjs());
            ((TextView) convertView.findViewById(R.id.qdywl_listitem_text_tjs)).setText(orderList.getTjs());
            ((TextView) convertView.findViewById(R.id.qdywl_listitem_text_zxcl)).setText(orderList.getZxcl());
            ((TextView) convertView.findViewById(R.id.qdywl_listitem_text_jcs)).setText(orderList.getJcs());
            return convertView;
        }
    }

    /**
     * Text-only holder for one company row; values stay as the strings the reply carried, with no
     * number parsing.
     */
    public final class OrderList {
        String qdlx;
        String ljs;
        String qjs;
        String tjs;
        String zxcl;
        String jcs;

        public String getQdlx() {
            return qdlx;
        }

        public void setQdlx(String qdlx) {
            this.qdlx = qdlx;
        }

        public String getLjs() {
            return ljs;
        }

        public void setLjs(String ljs) {
            this.ljs = ljs;
        }

        public String getQjs() {
            return qjs;
        }

        public void setQjs(String qjs) {
            this.qjs = qjs;
        }

        public String getTjs() {
            return tjs;
        }

        public void setTjs(String tjs) {
            this.tjs = tjs;
        }

        public String getZxcl() {
            return zxcl;
        }

        public void setZxcl(String zxcl) {
            this.zxcl = zxcl;
        }

        public String getJcs() {
            return jcs;
        }

        public void setJcs(String jcs) {
            this.jcs = jcs;
        }
    }

}
