/*
 * Lets the user pick one return reason from the rows loaded by ThyyDb.selectAllThyy and confirm it
 * through a callback. Selection state lives on the ThyyDb items themselves. A row tap marks one
 * item, stores its code in thyyDm and rebuilds every row inside a LinearLayout held in a
 * ScrollView. Confirm checks the choice before calling back, and a reason with code "4" also
 * requires text in etOther. Confirm does not dismiss, so the callback decides when the dialog
 * closes, while cancel only dismisses.
 */
package com.welvotec.yjdtzt.yyztlib.kucun.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.daishou.db.ThyyDb;

import java.util.List;

/**
 * 选择退件原因dialog
 */
public class TjdjDialog extends Dialog {
    private ListView lv;
    private EditText etOther;
    private ScrollView sv;
    private TextView tv_sure;
    private TextView tv_cancel;
    private Context mContext;
    private OnCallback mOnCallback;
    private List<ThyyDb> mList;
    private LinearLayout layout_list;

    /**
     * Code of the chosen reason. It stays empty until a row is tapped, and the confirm check
     * treats empty as no choice.
     */
    private String thyyDm="";
    private int mIndex=0;

    public TjdjDialog(@NonNull Context context) {
        super(context);
        mContext=context;
        init();
    }

    public TjdjDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext=context;
        init();
    }

    protected TjdjDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext=context;
        init();
    }

    private void init(){
        setContentView(R.layout.dialog_tjdj);
        layout_list=findViewById(R.id.ll_list_dialog_tjdj);
        sv=findViewById(R.id.sv_dialog_tjdj);
        etOther=findViewById(R.id.et_other_dialog_tjdj);
        tv_sure=findViewById(R.id.tv_sure_dialog_tjdj);
        tv_cancel=findViewById(R.id.tv_cancel_dialog_tjdj);
        // Loaded once per dialog; the select flags set later are kept on these objects for as long
        // as the dialog lives.
        mList= ThyyDb.selectAllThyy();
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback, confirm does nothing at all, not even close the dialog.
                if (mOnCallback!=null){
                    if (TextUtils.isEmpty(thyyDm)){
                        Toast.makeText(mContext,"请选择退件原因",Toast.LENGTH_SHORT).show();
                    }else {
                        if (thyyDm.equals("4")){
                            if (TextUtils.isEmpty(etOther.getText().toString().trim())){
                                Toast.makeText(mContext,"请填写退件原因",Toast.LENGTH_SHORT).show();
                            }else {
                                mOnCallback.onClick(thyyDm,etOther.getText().toString().trim());
                            }
                        }else {
                            // The text is passed here too, but setListData has cleared and hidden
                            // the field for codes other than 4, so it arrives as an empty string.
                            mOnCallback.onClick(thyyDm,etOther.getText().toString().trim());
                        }
                    }
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setListData();
    }


    private class OnSelectListener implements View.OnClickListener{
        private int mIndexTemp;
        public OnSelectListener(int index){
            this.mIndexTemp=index;
        }
        @Override
        public void onClick(View view) {

            // Clears every item first so at most one stays selected, then marks the tapped one.
            // Example: tapping row 2 after row 0 leaves only row 2 selected, with thyyDm set to
            // row 2's code.
            for (int i2=0;i2<mList.size();i2++){
                mList.get(i2).setSelect(false);
            }
            mList.get(mIndexTemp).setSelect(true);
            thyyDm=mList.get(mIndexTemp).getThyy();
            // Rebuilds all rows so the icons and the other-reason field reflect the new choice.
            setListData();
        }
    }

    private void setListData(){
        // Every call discards and re-inflates all rows and hides the other-reason field first. The
        // loop shows the field again only if the selected item has code 4.
        layout_list.removeAllViews();
        etOther.setVisibility(View.GONE);
        for (int i=0;i<mList.size();i++){
            View view= LayoutInflater.from(mContext).inflate(R.layout.listitem_dialog_tjdj,null);
            ImageView iv_check=view.findViewById(R.id.iv_listitem_dialog_tjdj);
            TextView tv_name=view.findViewById(R.id.tv_listitem_dialog_tjdj);
            tv_name.setText(mList.get(i).getThyymc());

            if (mList.get(i).isSelect()){
                iv_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_marked_circle));

                // 原因代码"4"需要手动填写原因
                if (mList.get(i).getThyy().equals("4")){
                    etOther.setVisibility(View.VISIBLE);
                }else {
                    etOther.setText("");
                    etOther.setVisibility(View.GONE);
                }
            }else {
                iv_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
            }

            // Each row's listener keeps its index into mList, which stays valid because rows are
            // rebuilt from the same list in the same order.
            view.setOnClickListener(new OnSelectListener(i));
            layout_list.addView(view);
        }

        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) sv.getLayoutParams();
        // The width is 8/10 of the screen with the division done first: 1080 px gives 1080/10*8 =
        // 864.
        params.width= JKUtil.getScreenPix(mContext).widthPixels/10*8;
        // The height is capped at a seventh of the screen only when it is larger; 1920 px gives a
        // limit of 274. A wrap_content or match_parent height is negative, so it is left
        // unchanged.
        if (params.height>JKUtil.getScreenPix(mContext).heightPixels/7){
            params.height=JKUtil.getScreenPix(mContext).heightPixels/7;
        }
        sv.setLayoutParams(params);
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
            ViewHolder hodler;
            if (view==null){
                hodler=new ViewHolder();
                view= LayoutInflater.from(mContext).inflate(R.layout.listitem_dialog_tjdj,null);
                view.setTag(hodler);
            }else {
                hodler= (ViewHolder) view.getTag();
            }

            hodler.iv_check=view.findViewById(R.id.iv_listitem_dialog_tjdj);
            hodler.tv_name=view.findViewById(R.id.tv_listitem_dialog_tjdj);
            hodler.tv_name.setText(mList.get(i).getThyymc());


            if (mList.get(i).isSelect()){
                hodler.iv_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_marked_circle));

                if (mList.get(i).getThyy().equals("4")){
                    etOther.setVisibility(View.VISIBLE);
                }else {
                    etOther.setText("");
                    etOther.setVisibility(View.GONE);
                }
            }else {
                hodler.iv_check.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
            }

            view.setOnClickListener(new OnSelectListener(i));
            return view;
        }

        private class ViewHolder{
            ImageView iv_check;
            TextView tv_name;
        }
    }


    public void setOnCallback(OnCallback onCallback){
        this.mOnCallback=onCallback;
    }

    public interface OnCallback{
        /**
         * dm is the selected reason code, and str is the trimmed other-reason text, empty for
         * codes other than 4.
         */
        void onClick(String dm,String str);
    }

}
