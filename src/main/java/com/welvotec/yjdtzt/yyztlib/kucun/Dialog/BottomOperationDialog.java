/*
 * Shows a menu dialog whose rows are a fixed cancel entry followed by the caller's strings, and
 * reports the tapped text through OnCallback. The constructors store the optional list and then
 * call init, which builds mList once and attaches an adapter. Each bound row gets a click listener
 * that holds that row's text, and the listener decides whether to dismiss the dialog or to call
 * back.
 */
package com.welvotec.yjdtzt.yyztlib.kucun.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部操作Dialog
 */
public class BottomOperationDialog extends Dialog {
    private ListView lv;
    private Context mContext;
    private MyAdapter adapter;
    /**
     * Rows shown by the adapter: index 0 is always the cancel entry, followed by the caller's
     * items in their order. It is built once in init and never changed after that.
     */
    private List<String> mList;
    private OnCallback mOnCallback;
    private List<String> listTemp;

    public BottomOperationDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BottomOperationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * listTemp must be set before init runs, because init copies it into mList. The other
     * constructors leave it null, so their menu holds only the cancel row.
     */
    public BottomOperationDialog(@NonNull Context context, int themeResId,List<String> listTemp) {
        super(context, themeResId);
        this.listTemp=listTemp;
        init(context);
    }

    protected BottomOperationDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Every constructor calls this right after super, so the content view and the list exist
     * before the dialog is shown. The caller's list is copied item by item, so later changes to
     * that list do not reach the menu.
     */
    private void init(Context context){
        setContentView(R.layout.dialog_bottomoperation);
        mContext=context;
        lv=findViewById(R.id.lv_dialog_bottomoperation);
        mList=new ArrayList<>();
        mList.add("取消");
        if (listTemp!=null){
            for (int i2=0;i2<listTemp.size();i2++){
                mList.add(listTemp.get(i2));
            }
        }

        setMenuData();
    }

    /**
     * The first call creates the adapter and attaches it. A later call only asks the existing
     * adapter to redraw from mList.
     */
    private void setMenuData(){
        if (adapter==null){
            adapter=new MyAdapter();
            lv.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnCallback(OnCallback onCallback){
        this.mOnCallback=onCallback;
    }

    private class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHodler hodler;
            if (view==null){
                hodler=new ViewHodler();
                view= LayoutInflater.from(mContext).inflate(R.layout.listitem_dialog_bottomoperation,null);
                view.setTag(hodler);
            }else {
                hodler= (ViewHodler) view.getTag();
            }

            hodler.tv_name= (TextView) view.findViewById(R.id.tv_name_listitem_dialog_bottomoperation);
            hodler.tv_name.setText(mList.get(i));

            // A new listener is made on each bind and carries the text of the row shown now, so a
            // recycled row reports its current item.
            hodler.tv_name.setOnClickListener(new MyOnclicklistener(mList.get(i)));

            return view;
        }
        private class ViewHodler{
            private TextView tv_name;
        }
    }

    private class MyOnclicklistener implements View.OnClickListener{
        private String mName;
        public MyOnclicklistener(String name){
            this.mName=name;
        }
        @Override
        public void onClick(View view) {

            // Matching is by text, so a caller item equal to the cancel label also just dismisses.
            // With a callback set, the dialog stays open and the callback must close it. Without
            // one, a tap on any row simply closes the dialog.
            if (mName.equals("取消")){
                dismiss();
            }else {
                if (mOnCallback!=null){
                    mOnCallback.onClick(mName);
                }else {
                    dismiss();
                }
            }
        }
    }


    /**
     * Receives the text of the tapped row; the cancel entry never reaches it.
     */
    public interface OnCallback{
        void onClick(String str);
    }

}
