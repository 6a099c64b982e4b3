/*
 * A title-less Dialog that lists phone numbers as tappable rows and reports the chosen one. Every
 * constructor stores the context and runs init, which loads the layout and wires the cancel text.
 * setListData then replaces the list and rebuilds the rows inside layout_phone, inflating one item
 * per entry, each with its own MyOnClickListener. Tapping a row calls PhoneClickCallback and
 * closes the dialog, while cancel closes it and then calls CancelClickCallback.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 号码选择
 */

public class PhoneSelectDialog extends Dialog {

    private Context context;
    private List<String> mList;
    private ListView lv;
    private MyAdapter adapter;
    private LinearLayout layout_phone;
    private TextView tv_cancle;

    private PhoneClickCallback mPhoneClickCallback;
    private CancelClickCallback mCancelClickCallback;

    public PhoneSelectDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PhoneSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    protected PhoneSelectDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_phoneselect);
        // Starts as an empty list until setListData supplies one.
        mList = new ArrayList<>();
        lv = (ListView) findViewById(R.id.lv_dialog_phoneselect);
        layout_phone = (LinearLayout) findViewById(R.id.ll_list_dialog_phoneselect);
        tv_cancle = (TextView) findViewById(R.id.btn_cancel_dialog_phoneselect);
        // 取消按钮监听器
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss happens before the cancel callback, so the callback runs with the dialog
                // already closed.
                dismiss();
                if (mCancelClickCallback != null) {
                    mCancelClickCallback.onClick();
                }
            }
        });

    }

    /**
     * The given list is kept by reference and the rows are rebuilt at once; calling this again
     * replaces all rows rather than appending.
     */
    public void setListData(List<String> list) {
        mList = list;

        setData();
    }

    private void setData() {
        // Clearing first stops rows from a previous call from piling up.
        layout_phone.removeAllViews();

        for (int i=0;i<mList.size();i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.listitem_dialog_phoneselect, null);
            TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone_listitem_dialog_phoneselect);
            tv_phone.setText(mList.get(i));
            // The row shows the entry as given, but the listener gets it with line breaks removed;
            // an entry "A\nB" displays on two lines and reports "AB".
            tv_phone.setOnClickListener(new MyOnClickListener(mList.get(i).replace("\n","")));
            layout_phone.addView(view);
        }
    }

    /**
     * Captures one row's number when created. On click it reports that number, if a callback is
     * set, and then dismisses the dialog.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private String mPhone;

        public MyOnClickListener(String phone) {
            mPhone = phone;
        }

        @Override
        public void onClick(View v) {
            if (mPhoneClickCallback != null) {
                mPhoneClickCallback.onClick(mPhone);
            }
            dismiss();
        }
    }

    /**
     * List adapter over mList using the view-holder pattern: a recycled row reuses its stored
     * TextView instead of looking it up again. A fresh listener is attached on every bind, so a
     * reused row reports its new number. Unlike setData, it passes the entry with line breaks
     * kept.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dialog_phoneselect, null);
                holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone_listitem_dialog_phoneselect);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_phone.setText(mList.get(position));

            convertView.setOnClickListener(new MyOnClickListener(mList.get(position)));

            return convertView;
        }

        private class ViewHolder {
            public TextView tv_phone;
        }
    }

    /**
     * 号码点击回调接口
     */
    public interface PhoneClickCallback {
        void onClick(String phone);
    }

    public void setPhoneClickCallback(PhoneClickCallback callback) {
        this.mPhoneClickCallback = callback;
    }

    /**
     * 取消点击监听器接口
     */
    public interface CancelClickCallback {
        void onClick();
    }

    public void setCancelClickCallback(CancelClickCallback callback) {
        this.mCancelClickCallback = callback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // Activity 已结束时不显示
        if (!((Activity) context).isFinishing()) {
            super.show();
        }
    }
}
