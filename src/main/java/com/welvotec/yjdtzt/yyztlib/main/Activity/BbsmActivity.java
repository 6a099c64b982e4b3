/*
 * Shows a fixed list of release numbers and opens the matching notes page when one is tapped.
 * initView fills list through setDate in call order, which is descending by number, then attaches
 * MyAdapter. Tapping a row launches ContentVersionActivity with the label under "bbh" and the page
 * address under "url".
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbsmActivity extends NewBaseActivity {
    private Context context;
    private ListView lv;
    private MyAdapter adapter;


    private List<Map<String, String>> list;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_bbsm;
    }

    @Override
    public void initView() {
        context = this;

        list = new ArrayList<>();
        setTitle("历史版本说明");
        setLeftBtn();
        setDate("3.0.5.1", SoapSend1.urlContentVersion + "V3.0.5.1" + ".html");
        setDate("3.0.5.0", SoapSend1.urlContentVersion + "V3.0.5.0" + ".html");
        setDate("3.0.4.8", SoapSend1.urlContentVersion + "V3.0.4.8" + ".html");
        setDate("3.0.4.5", SoapSend1.urlContentVersion + "V3.0.4.5" + ".html");
        setDate("3.0.4.3", SoapSend1.urlContentVersion + "V3.0.4.3" + ".html");
        setDate("3.0.4.1", SoapSend1.urlContentVersion + "V3.0.4.1" + ".html");
        setDate("3.0.4.0", SoapSend1.urlContentVersion + "V3.0.4.0" + ".html");
        setDate("3.0.3.7", SoapSend1.urlContentVersion + "V3.0.3.7" + ".html");
        setDate("3.0.3.6", SoapSend1.urlContentVersion + "V3.0.3.6" + ".html");
        setDate("3.0.3.5", SoapSend1.urlContentVersion + "V3.0.3.5" + ".html");
        setDate("3.0.3.3", SoapSend1.urlContentVersion + "V3.0.3.3" + ".html");
        setDate("3.0.2.8", SoapSend1.urlContentVersion + "V3.0.2.8" + ".html");
        setDate("3.0.2.6", SoapSend1.urlContentVersion + "V3.0.2.6" + ".html");
        setDate("3.0.2.5", SoapSend1.urlContentVersion + "V3.0.2.5" + ".html");
        // The adapter is attached only after all entries are added. list does not change
        // afterwards, so no notifyDataSetChanged call is needed.
        lv = (ListView) findViewById(R.id.lv_bbsm);
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
    }


    /**
     * Appends one entry, with the displayed label under "bbh" and the page address under "addr".
     */
    private void setDate(String bbh, String addr) {
        Map<String, String> map = new HashMap<>();
        map.put("bbh", bbh);
        map.put("addr", addr);
        list.add(map);
    }


    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows list, so the rows are exactly the setDate entries in the same
            // order.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate
                        (R.layout.listitem_bbsm, null);
                viewHolder.tv_bbh = (TextView) view.findViewById(R.id.tv_bbsm_listitem);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tv_bbh.setText(list.get(position).get("bbh"));
            // The listener is set on the whole row and rebuilt on every bind, so a recycled row
            // opens the page for its current position.
            view.setOnClickListener(new myContentOnClickListen(list.get(position).get("bbh"), list.get(position).get("addr")));

            return view;
        }

        private class ViewHolder {
            TextView tv_bbh;
        }
    }

    /**
     * Holds one entry's label and address and passes them as Intent extras under the keys "bbh"
     * and "url".
     */
    private class myContentOnClickListen implements View.OnClickListener {
        private String bbh;
        private String url;

        public myContentOnClickListen(String bbh, String url) {
            this.bbh = bbh;
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            startActivity(new Intent(context, ContentVersionActivity.class).putExtra("bbh", bbh).
                    putExtra("url", url));
        }
    }
}
