/*
 * Shows a bottom sheet where the user ticks several beanHjh entries and hands them back. It wraps
 * a plain Dialog sized to the full screen width and three fifths of the height, and binds the
 * caller's list directly. Checkbox changes write into the beans, so the list given to the confirm
 * callback is the same object with updated isselect flags. Back and outside touches are turned
 * off, so only the two buttons close it. The label above the list turns green when nothing is
 * selected and gray otherwise.
 */
package com.welvotec.yjdtzt.yyztlib.kucun.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.kucun.Bean.beanHjh;

import java.util.List;

/**
 * Descrip:底部弹出的hjh多选Dialog
 */

public class HjhSelectDialog{
    private Context mContext=null;
    private View mView=null;
    private MessageDialog msg=null;
    private Dialog dialog=null;

    private OnMmxgQuerenClick mOnMmxgQuerenClick=null;
    private OnMmxgQuxiaoClick mOnMmxgQuxiaoClick=null;

    private ListView lv;
    private myAdapter adapter;
    /**
     * Shared with the caller and never copied; every selection change is stored on these objects.
     */
    private List<beanHjh> list;
    private Button btn_cancle;
    private Button btn_submit;
    private TextView tv_selectAll;

    public HjhSelectDialog(Context context,List<beanHjh> list){
        this.mContext=context;
        this.list=list;
        initView();
    }

    private void initView(){
        mView=View.inflate(mContext,R.layout.layout_dialog_hjhselect,null);
        dialog=new Dialog(mContext,R.style.BottomDialog);
        dialog.setContentView(mView);
        // Together with setCancelable(false), this leaves the submit and cancel buttons as the
        // only ways the code closes the sheet.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ViewGroup.LayoutParams params=mView.getLayoutParams();
        params.width=mContext.getResources().getDisplayMetrics().widthPixels;
        // Example: on a 1080 by 1920 screen the sheet becomes 1080 wide and 1920*3/5 = 1152 tall.
        // The multiplication runs before the integer division.
        params.height=mContext.getResources().getDisplayMetrics().heightPixels*3/5;
        mView.setLayoutParams(params);

        Window window=dialog.getWindow();
        // Anchors the window to the bottom edge, and the animation style applies when it is shown
        // and hidden.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);

        btn_submit=mView.findViewById(R.id.btn_submit_dialog_hjhselect);
        btn_cancle=mView.findViewById(R.id.btn_cancle_dialog_hjhselect);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss and receives the live list, so it reads the
                // choice from the isselect flags. The dialog closes even when no callback is set.
                if (mOnMmxgQuerenClick!=null){
                    mOnMmxgQuerenClick.onclick(list);
                }

                dialog.dismiss();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnMmxgQuxiaoClick!=null){
                    mOnMmxgQuxiaoClick.onclick();
                }
                dialog.dismiss();
            }
        });

        lv=mView.findViewById(R.id.lv_dialog_hjhselect);
        tv_selectAll=mView.findViewById(R.id.tv_selectAll_dialog_hjhselect);

        tv_selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears every selection, sets the label to the same green used when nothing is
                // selected, and rebinds the rows so the checkboxes show the cleared state.
                tv_selectAll.setTextColor(mContext.getResources().getColor(R.color.bgColorGreen));
                for (int i2=0;i2<list.size();i2++){
                    list.get(i2).setIsselect(false);
                }
                setList();
            }
        });

        setList();
    }

    public void show(){
        dialog.show();
    }

    /**
     * The first call creates and attaches the adapter; later calls only ask it to redraw from the
     * shared list.
     */
    private void setList(){
        if (adapter==null){
            adapter=new myAdapter();
            lv.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    private class myAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder hodler;
            if (view==null){
                view= LayoutInflater.from(mContext).inflate(R.layout.listitem_hjhselect_dialog,null);
                hodler=new ViewHolder();
                hodler.cb=view.findViewById(R.id.cb_listitem_hjhselect_dialog);
                hodler.tv_hjh=view.findViewById(R.id.tv_listitem_hjhselect_dialog);
                view.setTag(hodler);
            }else {
                hodler= (ViewHolder) view.getTag();
            }

            hodler.tv_hjh.setText(list.get(i).getHjh());
            // 复用的item上旧的监听不能收到新数据的勾选状态
            hodler.cb.setOnCheckedChangeListener(null);
            // With no listener attached, restoring the row's state does not run onCheckedChanged,
            // so binding writes no bean and does not recolor the label.
            hodler.cb.setChecked(list.get(i).getIsselect());
            // The new listeners hold this row's bean, so a tap always updates the item currently
            // displayed.
            hodler.cb.setOnCheckedChangeListener(new setOnChangeListener(list.get(i)));
            // Tapping the text toggles the same checkbox, which in turn runs the change listener
            // above.
            hodler.tv_hjh.setOnClickListener(new setOnClickListener(hodler.cb,list.get(i)));

            return view;
        }
        private class ViewHolder{
            public CheckBox cb;
            private TextView tv_hjh;
        }
    }

    private class setOnChangeListener implements CompoundButton.OnCheckedChangeListener{
        private beanHjh bean;
        public setOnChangeListener(beanHjh bean){
            this.bean=bean;
        }
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Stores the new state first, so the scan below already sees it. The scan visits every
            // item with no early exit. Example: unticking the last ticked item turns the label
            // green, while one remaining tick keeps it gray.
            bean.setIsselect(b);

            boolean isNotSelect=true;

            for (int i2=0;i2<list.size();i2++){
                if (list.get(i2).getIsselect()){
                    isNotSelect=false;
                }
            }

            if (isNotSelect){
                tv_selectAll.setTextColor(mContext.getResources().getColor(R.color.bgColorGreen));
            }else {
                tv_selectAll.setTextColor(mContext.getResources().getColor(R.color.grayLight));
            }

        }
    }

    private class setOnClickListener implements View.OnClickListener{
        private CheckBox cb;
        private beanHjh bean;
        public setOnClickListener(CheckBox cb,beanHjh bean){
            this.cb=cb;
            this.bean=bean;
        }
        @Override
        public void onClick(View view) {
            // Toggling through setChecked, rather than writing the bean here, keeps the bean and
            // label updates in one place, the change listener.
            if (cb.isChecked()){
                cb.setChecked(false);
            }else {
                cb.setChecked(true);
            }

        }
    }

    public void setOnMmxgQuxiaoClick(OnMmxgQuxiaoClick onMmxgQuxiaoClick){
        this.mOnMmxgQuxiaoClick=onMmxgQuxiaoClick;
    }

    public void setQuerenClick(OnMmxgQuerenClick onMmxgQuerenClick){
        this.mOnMmxgQuerenClick=onMmxgQuerenClick;
    }


    public interface OnMmxgQuxiaoClick {
        void onclick();
    }

    /**
     * Receives the same list given to the constructor, not a filtered copy, so callers must check
     * isselect themselves.
     */
    public interface OnMmxgQuerenClick {
        void onclick(List<beanHjh> list);
    }
}
