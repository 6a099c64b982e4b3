/*
 * Presents a bottom-anchored list of towns taken from maps keyed V_TOWNNAME and V_TOWNCODE, with a
 * search box and a toggle between two levels. mList holds the source rows and listTemp the rows on
 * display. The adapter reads listTemp on every call, so filtering or replacing data only needs
 * setList. Text edits are debounced through the handler, which filters mList into listTemp by
 * name. Picking a row reports its code and name to OnItemClick and closes the dialog. The toggle
 * reports the new level to OnChange, and new rows arrive through setListData.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StreetSelectDialog {
    private Context mContext = null;
    private List<HashMap<String, String>> mList;
    /**
     * mCxbz is either 0 or 3 after any toggle. At 0 the label offers switching to city level.
     */
    private int mCxbz = 0;
    private View mView = null;
    private Dialog dialog = null;

    private ListView lv;
    private myAdapter adapter;
    private TextView tv_change;
    private EditText et_search;
    private List<HashMap<String, String>> listTemp;
    private OnChange mOnChange ;
    private MessageDialog msg = null;

    /**
     * 搜索间隔时间
     */
    private int searchDelay = 500;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so filtering and
     * list refresh run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 20000 is a search request carrying the trimmed text. Non-empty text keeps rows
            // whose name contains it as a substring. Empty text keeps all rows. A null mList
            // leaves the display empty.
            if (msg.what == 20000) {
                listTemp.clear();
                String s = (String) msg.obj;
                int lenght = s.length();
                if (lenght > 0 && mList != null) {
                    for (int i = 0; i < mList.size(); i++) {
                        HashMap<String, String> map = mList.get(i);
                        String townName = map.get("V_TOWNNAME");
                        if (townName.contains(s)) {
                            listTemp.add(mList.get(i));
                        }
                    }
                } else if (mList != null) {
                    for (int i = 0; i < mList.size(); i++) {
                        listTemp.add(mList.get(i));
                    }
                }
                setList();
            }
        }
    };

    public StreetSelectDialog(Context context, List<HashMap<String, String>> list, int cxbz) {
        mList = list;
        mCxbz = cxbz;
        mContext = context;
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.layout_dialog_streetselect, null);
        dialog = new Dialog(mContext, R.style.BottomDialog);
        dialog.setContentView(mView);
        // listTemp starts empty, so the first setList shows nothing until a search message or
        // setListData fills it.
        listTemp = new ArrayList<>();
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // The view spans the full screen width and three fifths of the height, using integer
        // division; a 1080x1920 screen gives 1080 by 1152.
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        params.height = mContext.getResources().getDisplayMetrics().heightPixels * 3 / 5;
        mView.setLayoutParams(params);
        // 设置window属性
        dialog.getWindow().setGravity(Gravity.BOTTOM);   //底部对齐
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);  //动画效果

        lv = (ListView) mView.findViewById(R.id.lv_dialog_streetselect);
        tv_change = (TextView) mView.findViewById(R.id.tv_title_change_dialog_streetselect);

        if (mCxbz == 0) {
            tv_change.setText("切换到市级");
        } else {
            tv_change.setText("切换到县(区)级");
        }

        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search box schedules a refill with every row of mList 500 ms later.
                // The level then flips between 0 and 3, and the label names the other option.
                et_search.setText("");
                if (mCxbz == 0) {
                    tv_change.setText("切换到县(区)级");
                    mCxbz = 3;
                    if(mOnChange != null){
                        mOnChange.onClick(mCxbz);
                    }
                } else {
                    tv_change.setText("切换到市级");
                    mCxbz = 0;
                    if(mOnChange != null){
                        mOnChange.onClick(mCxbz);
                    }
                }
            }
        });

        // This runs before et_search is assigned; setList does not touch it.
        setList();
        et_search = (EditText) mView.findViewById(R.id.et_search_dialog_streetselect);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString().trim();
                // Removing the pending request means only the last edit within 500 ms is filtered.
                // Two characters typed 200 ms apart cause one filter run, 500 ms after the second.
                if(mHandler.hasMessages(20000)){
                    mHandler.removeMessages(20000);
                }
                mHandler.sendMessageDelayed(mHandler.obtainMessage(20000,search),searchDelay);
            }
        });

    }

    public void show(){
        // setText fires the watcher even when the box is already empty, so the full list returns
        // 500 ms after opening.
        et_search.setText("");
        dialog.show();
    }

    public void dismiss(){
        dialog.dismiss();
    }

    private void setList(){
        if(adapter == null){
            adapter = new myAdapter();
            lv.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 响应在列表中选择记录事件
     */
    public interface OnItemClick {
        void onclick(String code, String value);
    }

    private OnItemClick myOnItemClick = null;

    public void setOnItemClick(OnItemClick onItemClick){
        myOnItemClick = onItemClick;
    }

    /**
     * 响应窗体关闭事件
     */
    public interface OnDismiss {
        void onclick();
    }

    private OnDismiss myDismiss = null;

    public void setDismiss(OnDismiss onDismiss){
        myDismiss = onDismiss;
    }


    public boolean isShowing(){
        return dialog.isShowing();
    }


    /**
     * Replaces the source and displays all its rows, regardless of the current search text; a null
     * list gives an empty display. Assigning a fresh listTemp works because the adapter and
     * handler read the field each time.
     */
    public void setListData(List<HashMap<String, String>> list){
        this.mList = list;
        listTemp = new ArrayList<>();
        if (mList != null) {
            listTemp.addAll(mList);
        }
        setList();
    }

    private class myAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return listTemp.size();
        }

        @Override
        public Object getItem(int position) {
            return listTemp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_streetselect,null);
                holder = new ViewHolder();
                holder.tv_street = (TextView)convertView.findViewById(R.id.tv_listitem_streetselect);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // A new listener per bind ties the click to the row now shown, so a recycled view
            // never reports an earlier row.
            holder.tv_street.setText(listTemp.get(position).get("V_TOWNNAME"));
            holder.tv_street.setOnClickListener(new myOnClickListener(listTemp.get(position)));
            return convertView;
        }

        private class ViewHolder{
            private TextView tv_street;
        }
    }

    /**
     * Holds one row's map. A click reports its code and name when a listener is set, then
     * dismisses either way.
     */
    private class myOnClickListener implements View.OnClickListener{

        private HashMap<String,String> mMap ;

        public myOnClickListener(HashMap<String,String> map){
            mMap = map ;
        }

        @Override
        public void onClick(View v) {
            if(myOnItemClick != null){
                myOnItemClick.onclick(mMap.get("V_TOWNCODE"),mMap.get("V_TOWNNAME"));
            }
            dialog.dismiss();
        }
    }

    public void setmOnChange(OnChange mOnChange) {
        this.mOnChange = mOnChange;
    }

    /**
     * 切换到市级或县(区)级时调用
     */
    public interface OnChange{
        void onClick(int flag);
    }
}
