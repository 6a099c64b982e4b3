/*
 * Bottom-anchored dialog that lists strings in a ListView, colours the entry equal to the current
 * size, and reports a tapped entry together with the type given at setAdapter. init inflates the
 * layout, sizes it to full width and three fifths of the screen height, and wires the cancel text.
 * setAdapter supplies the data and must be called before any rows appear. Item taps do not close
 * the dialog, so the listener decides that.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;

import java.util.List;

public class PaperSizeDialog extends Dialog {
    private MyAdapter adapter;
    private List<String> list;
    private Context context;
    private ListView lv;
    private TextView tv_cancel;
    private View contentView;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private String size;

    public PaperSizeDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PaperSizeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected PaperSizeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    public void show() {
        // The context passed to a constructor must be an Activity or this cast throws. Showing is
        // skipped while that Activity is finishing.
        if (!((Activity) context).isFinishing())
            super.show();
    }

    private int type;

    private void init(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_paper_size, null);
        setContentView(contentView);

        // Layout params are read after setContentView has attached the view, and the cast assumes
        // they are MarginLayoutParams. Height uses integer math, so a 1920-pixel screen gives 1920
        // * 3 / 5 = 1152 pixels.
        ViewGroup.MarginLayoutParams cParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        cParams.width = context.getResources().getDisplayMetrics().widthPixels;// 宽度填满屏幕
        cParams.height = context.getResources().getDisplayMetrics().heightPixels * 3 / 5;// 设置屏幕的 3/5
        contentView.setLayoutParams(cParams);

        this.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        this.getWindow().setWindowAnimations(R.style.BottomDialog_Animation); // 添加动画
        lv = (ListView) findViewById(R.id.lv_dialog_papersize);
        tv_cancel = (TextView) findViewById(R.id.tv_cancle_dialog_papersize);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setAdapter(List<String> list, String size, int type) {
        this.list = list;
        this.size = size;
        this.type = type;
        // The first call creates and attaches the adapter. Later calls only swap list, size and
        // type and then notify, because the adapter reads these dialog fields on every bind.
        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class MyAdapter extends BaseAdapter {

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

        private class ViewHolder {
            TextView tv_size;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // Rows are recycled through a ViewHolder kept in the view's tag.
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listitem_dialog_papersize, null);
                vh.tv_size = (TextView) view.findViewById(R.id.tv_listitem_dialog_papersize);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            vh.tv_size.setText(list.get(i));
            // Both branches set a colour because a recycled row keeps the colour of whatever entry
            // it showed before.
            if (list.get(i).equals(size)) {
                vh.tv_size.setTextColor(context.getResources().getColor(R.color.login_titlt_green));
            } else {
                vh.tv_size.setTextColor(context.getResources().getColor(R.color.gray));
            }

            // A new listener is made on each bind and captures this row's string, so a recycled
            // view reports its current entry.
            view.setOnClickListener(new MyClickListener(list.get(i)));
            return view;
        }
    }

    public void setOnMyItemClick(OnMyItemClick onMyItemClick) {
        this.onMyItemClick = onMyItemClick;
    }

    public OnMyItemClick onMyItemClick;

    public interface OnMyItemClick {
        void onClick(String size, int type);
    }

    private class MyClickListener implements View.OnClickListener {
        private String size;

        public MyClickListener(String size) {
            this.size = size;
        }

        @Override
        public void onClick(View view) {
            if (onMyItemClick != null) {
                // type is read from the dialog at tap time, so it reflects the latest setAdapter
                // call.
                onMyItemClick.onClick(size, type);
            }
        }
    }
}
