/*
 * Hosts a CalendarList in a dialog, keeps the latest begin/end pair the calendar reports, and
 * hands that pair to an OnCallback when the confirm button is tapped. Every constructor runs init
 * after super. init sets the content view, sizes the window and wires the calendar and both
 * buttons. Cancel just closes without calling back.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.CalendarList;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;

public class DateSelectDialog extends Dialog {
    private Context mContext;
    private TextView tv_title;
    private Button btn_sure;
    private Button btn_cancel;
    private CalendarList calendarList;
    /**
     * Both start empty, so confirming before any calendar selection passes two empty strings to
     * the callback.
     */
    private String mBeginDate="";
    private String mEndDate="";
    public DateSelectDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DateSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected DateSelectDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public interface OnCallback{
        void onClick(String mBeginDate,String mEndDate);
    }

    private OnCallback mOnCallback;

    public void setOnCallback(OnCallback onCallback){
        this.mOnCallback=onCallback;
    }

    /**
     * Stores the given pair, but presets the calendar from StaticFuncs.getNoToday with offset -7
     * and today's date, both as yyyy-MM-dd, whatever the arguments are.
     */
    private void setDate(String mBeginDate,String mEndDate){
        this.mBeginDate=mBeginDate;
        this.mEndDate=mEndDate;
        calendarList.setDate(StaticFuncs.getNoToday("yyyy-MM-dd",-7L),StaticFuncs.getDateTime("yyyy-MM-dd"));
    }

    private void init(Context context) {
        // This must be assigned before setWindowSize, which reads mContext for the screen metrics.
        this.mContext=context;
        setContentView(R.layout.dialog_dateselet);
        setWindowSize();
        tv_title=(TextView)findViewById(R.id.tv_header_title);
        btn_sure=(Button)findViewById(R.id.btn_queren_dialog_dateselect);
        btn_cancel=(Button)findViewById(R.id.btn_quxiao_dialog_dateselect);
        tv_title.setText("日期选择");

        calendarList=(CalendarList) findViewById(R.id.calendarList_dialog_dateselect);
        // Each selection overwrites the pair, so only the most recent range reaches the callback.
        calendarList.setOnDateSelected(new CalendarList.OnDateSelected() {
            @Override
            public void selected(String beginDate,String endDate) {
                mBeginDate=beginDate;
                mEndDate=endDate;
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes on confirm even when no callback is set.
                if(mOnCallback !=null){
                    mOnCallback.onClick(mBeginDate,mEndDate);
                }
                dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void setWindowSize() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is the screen width less 20dp converted to pixels. Height is seven tenths of the
        // screen width, not the height, with integer division first: a width of 1085 gives 108 * 7
        // = 756.
        layoutParams.width = JKUtil.getScreenPix(mContext).widthPixels -JKUtil.dip2px(mContext,20.0F);
        layoutParams.height=(JKUtil.getScreenPix(mContext).widthPixels/10)*7 ;
        getWindow().setAttributes(layoutParams);
    }
}
