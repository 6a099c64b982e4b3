/*
 * Shows six labelled counts returned for a chosen date range. initView fills two date fields with
 * defaults and lets the user change each through a DoubleDatePickerDialog. The query button
 * validates the range and then calls showWaitingDialog. doTimeMethod sends the range and a stored
 * institution value to the ztdpd operation through SoapSend1 and keeps the reply in rest.
 * doReturnMethod reads rest, so it needs doTimeMethod to have run first, and it turns the first
 * returned row into list rows. The startdate and enddate fields are shared by the pickers, the
 * range check and the request, and all three expect yyyy-MM-dd text.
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
import java.util.Calendar;
import java.util.HashMap;

public class ShywlActivity extends BaseActivity {

    private TextView mTextTitle = null;
    private TextView mTextKsrq = null;
    private TextView mTextJzrq = null;
    private ImageView mImgKsrq = null;
    private ImageView mImgJzrq = null;
    /**
     * Expected as yyyy-MM-dd text, because every reader splits it on "-" and parses three integer
     * parts; any other shape makes Integer.valueOf fail or index past the array.
     */
    private String startdate = "";
    private String enddate = "";
    private ListView mListView = null;
    private Button mBtnCx = null;
    /**
     * Raw reply from SoapSend1.send, written by doTimeMethod and read by doReturnMethod. V_RESULT
     * holds the status code, and V_REMARK holds either an error message or a list of row maps.
     */
    private HashMap<String, Object> rest = null;
    /**
     * Backing list for the adapter. The adapter keeps this same reference, so clearing it here
     * also empties what the list view shows once notifyDataSetChanged is called.
     */
    private ArrayList<OrderList> listdata = null;
    private ListAdapter mListAdapter = null;

    @Override
    public int getContentLayoutID() {

        return R.layout.activity_shywl;
    }

    @Override
    public void initView() {

        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("商户业务量");
        setLeftBtn();

        mTextKsrq = (TextView) findViewById(R.id.shywl_text_ksrq);
        mTextJzrq = (TextView) findViewById(R.id.shywl_text_jzrq);
        mImgKsrq = (ImageView) findViewById(R.id.shywl_image_ksrq);
        mImgJzrq = (ImageView) findViewById(R.id.shywl_image_jzrq);

        // Default range: the values StaticFuncs.getNoToday returns for offsets -30 and -1, in the
        // same pattern the pickers later parse.
        mTextKsrq.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -30L));
        mTextJzrq.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -1L));
        startdate = mTextKsrq.getText().toString();
        enddate = mTextJzrq.getText().toString();

        mImgKsrq.setOnClickListener(new View.OnClickListener() {

            Calendar c = Calendar.getInstance();

            @Override
            public void onClick(View v) {

                // Splits the current start date so the dialog opens on it; the month part is
                // lowered by one because DatePicker months run 0 to 11.
                String[] strCount = startdate.split("-");
                new DoubleDatePickerDialog(
                        ShywlActivity.this, 0, new DoubleDatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker dp, int startYear,
                                                  int startMonthOfYear, int startDayOfMonth, DatePicker dpEnd,
                                                  int endYear, int endMonthOfYear, int endDayOfMonth) {

                                // Turns the dialog's 0-based month back into 1 to 12 and zero-pads
                                // month and day, so month index 2 and day 5 become -03-05, keeping
                                // the yyyy-MM-dd shape the query button relies on.
                                startdate = String.format("%d-%02d-%02d", startYear, startMonthOfYear + 1, startDayOfMonth);
                                mTextKsrq.setText(startdate);
                            }
                        }, Integer.valueOf(strCount[0]), Integer.valueOf(strCount[1]) - 1, Integer.valueOf(strCount[2]), true).show();
            }
        });

        mImgJzrq.setOnClickListener(new View.OnClickListener() {

            // Split when the listener is built and again on every click, so the dialog opens on
            // whatever enddate holds at that moment.
            String[] strCount = enddate.split("-");

            @Override
            public void onClick(View v) {

                strCount = enddate.split("-");
                new DoubleDatePickerDialog(ShywlActivity.this, 0, new DoubleDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker dp, int startYear,
                                          int startMonthOfYear, int startDayOfMonth, DatePicker dpEnd,
                                          int endYear, int endMonthOfYear, int endDayOfMonth) {

                        // Takes the start* values the dialog reports, the same parameters the
                        // start picker reads, and formats them like the start date.
                        enddate = String.format("%d-%02d-%02d", startYear, startMonthOfYear + 1, startDayOfMonth);
                        mTextJzrq.setText(enddate);
                    }
                }, Integer.valueOf(strCount[0]), Integer.valueOf(strCount[1]) - 1, Integer.valueOf(strCount[2]), true).show();
            }
        });

        mListView = (ListView) findViewById(R.id.shywl_listview);

        mBtnCx = (Button) findViewById(R.id.shywl_button_qyery);
        mBtnCx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Joining the three zero-padded parts gives an eight-digit yyyyMMdd number, so
                // integer comparison follows calendar order; this holds only while both dates and
                // the StaticFuncs.getDateTime result keep that padded form.
                String[] ksr = startdate.split("-");
                int ksi = Integer.valueOf(ksr[0] + ksr[1] + ksr[2]);
                String[] jsr = enddate.split("-");
                int jsi = Integer.valueOf(jsr[0] + jsr[1] + jsr[2]);
                int todayDate = Integer.valueOf(StaticFuncs.getDateTime("yyyyMMdd"));
                if (ksi > jsi) {
                    new MessageDialog(ShywlActivity.this).ShowErrDialog("开始日期不能大于结束日期");
                    return;
                }
                // The end date must be strictly before today, so an end equal to today is rejected
                // too.
                if (jsi >= todayDate) {
                    new MessageDialog(ShywlActivity.this).ShowErrDialog("结束日期必须小于当前日期");
                    return;
                }
                // Clears the previous result in place before the new query. Because the adapter
                // shares this list, notifyDataSetChanged leaves the list view empty until
                // doReturnMethod installs a new adapter.
                if (listdata != null && listdata.size() > 0 && mListAdapter != null) {
                    listdata.clear();
                    mListAdapter.notifyDataSetChanged();
                }
                // Nothing is sent here; the request is built in doTimeMethod from the validated
                // startdate and enddate.
                showWaitingDialog("正在查询数据,请稍等...");
            }
        });
    }

    @Override
    public void doTimeMethod() {

        JKUtil.setCacheObject(ShywlActivity.this);
        HashMap<String, String> rec = new HashMap<String, String>();
        // V_JGBH comes from the stored KEY_ZQWDJGBH property, and the range is sent exactly as the
        // yyyy-MM-dd strings held in startdate and enddate.
        rec.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
        rec.put("V_STARTTIME", startdate);
        rec.put("V_ENDTIME", enddate);
        // Replaces any earlier reply; doReturnMethod reads this map next.
        rest = SoapSend1.send("PostService", "ztdpd", rec);
    }

    @Override
    public void doReturnMethod() {

        MessageDialog md = new MessageDialog(ShywlActivity.this);
        // Any V_RESULT other than F0 counts as failure, and V_REMARK is then shown as the error
        // text. On F0, V_REMARK is instead cast to a list of row maps.
        if (!rest.get("V_RESULT").equals("F0")) {
            md.ShowErrDialog(rest.get("V_REMARK").toString());
        } else {
            listdata = new ArrayList<OrderList>();
            ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
            // Only the first returned row is used. The reply must hold at least one row, since
            // get(0) on an empty list throws IndexOutOfBoundsException.
            HashMap<String, String> map = list.get(0);

            // Six fixed rows follow in this order. Each pairs a Chinese label with one column of
            // that row (N_SQJCS, N_LJS, N_QJS, N_THS, N_ZXCLS, N_JCS), and a missing column leaves
            // the value null.
            OrderList orderList0 = new OrderList();
            orderList0.setKey("上期结存");
            orderList0.setValue(map.get("N_SQJCS"));
            listdata.add(orderList0);

            OrderList orderList1 = new OrderList();
            orderList1.setKey("来件数");
            orderList1.setValue(map.get("N_LJS"));
            listdata.add(orderList1);

            OrderList orderList2 = new OrderList();
            orderList2.setKey("取件数");
            orderList2.setValue(map.get("N_QJS"));
            listdata.add(orderList2);

            OrderList orderList3 = new OrderList();
            orderList3.setKey("退件数");
            orderList3.setValue(map.get("N_THS"));
            listdata.add(orderList3);

            OrderList orderList4 = new OrderList();
            orderList4.setKey("自行处理");
            orderList4.setValue(map.get("N_ZXCLS"));
            listdata.add(orderList4);

            OrderList orderList5 = new OrderList();
            orderList5.setKey("结存数");
            orderList5.setValue(map.get("N_JCS"));
            listdata.add(orderList5);
            // Each successful query builds a fresh adapter over the new list instead of notifying
            // the old one.
            mListAdapter = new ListAdapter(this, listdata);
            mListView.setAdapter(mListAdapter);
        }
    }

    /**
     * Adapter showing one key text and one value text per OrderList. It keeps the caller's list
     * reference rather than a copy, so clearing that list outside shows up after
     * notifyDataSetChanged.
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

            // The position doubles as the item id, since rows carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            OrderList orderList = (OrderList) getItem(position);
            // Inflates the row layout only when the list view has no recycled view to offer. A
            // reused view is refilled below, so no text from its earlier row remains.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.layout_shywl_listitem, null);
            }

            ((TextView) convertView.findViewById(R.id.shywl_listitem_text_key)).setText(orderList.getKey());
            ((TextView) convertView.findViewById(R.id.shywl_listitem_text_value)).setText(orderList.getValue());

            return convertView;
        }
    }

    /**
     * Label and value pair for one summary row; both fields stay null until set.
     */
    public final class OrderList {
        String key;
        String value;

        public String getKey() {

            return key;
        }

        public void setKey(String key) {

            this.key = key;
        }

        public String getValue() {

            return value;
        }

        public void setValue(String value) {

            this.value = value;
        }
    }

}
