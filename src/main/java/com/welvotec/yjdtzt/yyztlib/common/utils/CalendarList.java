package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期区间选择：按月显示日历，可前后翻月。第一次点击选开始日期（此时区间为当天），
 * 第二次点击选结束日期（早于开始则两者互换），再点击重新开始。日期格式 yyyy-MM-dd。
 */
public class CalendarList extends LinearLayout {
    private static final int COLOR_EDGE = 0xFF0288CE;
    private static final int COLOR_RANGE = 0xFFCCE8F7;

    public interface OnDateSelected {
        void selected(String begin, String end);
    }

    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Calendar mMonth = Calendar.getInstance(); // 当前显示月份的 1 号
    private final TextView mTitle;
    private final TextView[] mCells = new TextView[42];
    private String mBegin;
    private String mEnd;
    private OnDateSelected mOnDateSelected;

    public CalendarList(Context context) {
        this(context, null);
    }

    public CalendarList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = newRow();
        header.addView(newCell("<", new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, -1);
                render();
            }
        }));
        mTitle = newCell("", null);
        header.addView(mTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 5));
        header.addView(newCell(">", new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonth.add(Calendar.MONTH, 1);
                render();
            }
        }));
        LinearLayout week = newRow();
        for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            week.addView(newCell(w, null));
        }
        OnClickListener dayClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayClick((String) v.getTag());
            }
        };
        for (int r = 0; r < 6; r++) {
            LinearLayout row = newRow();
            for (int c = 0; c < 7; c++) {
                mCells[r * 7 + c] = newCell("", dayClick);
                row.addView(mCells[r * 7 + c]);
            }
        }
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        render();
    }

    /** 设置已选区间（yyyy-MM-dd），并显示结束日期所在月份 */
    public void setDate(String begin, String end) {
        mBegin = begin;
        mEnd = end;
        try {
            mMonth.setTime(mFormat.parse(end != null ? end : begin));
            mMonth.set(Calendar.DAY_OF_MONTH, 1);
        } catch (ParseException | NullPointerException e) {
            // 格式不对就停在当前月
        }
        render();
    }

    public void setOnDateSelected(OnDateSelected onDateSelected) {
        mOnDateSelected = onDateSelected;
    }

    private void onDayClick(String day) {
        if (mBegin == null || mEnd != null) {
            mBegin = day;
            mEnd = null;
        } else if (day.compareTo(mBegin) < 0) {
            mEnd = mBegin;
            mBegin = day;
        } else {
            mEnd = day;
        }
        render();
        if (mOnDateSelected != null) {
            mOnDateSelected.selected(mBegin, mEnd == null ? mBegin : mEnd);
        }
    }

    private void render() {
        mTitle.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(mMonth.getTime()));
        Calendar day = (Calendar) mMonth.clone();
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK)); // 回到该周的星期日
        String end = mEnd == null ? mBegin : mEnd;
        for (TextView cell : mCells) {
            boolean inMonth = day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
            String date = mFormat.format(day.getTime());
            cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
            cell.setTag(date);
            cell.setEnabled(inMonth);
            boolean edge = inMonth && (date.equals(mBegin) || date.equals(end));
            boolean inRange = inMonth && mBegin != null && end != null
                    && date.compareTo(mBegin) > 0 && date.compareTo(end) < 0;
            cell.setBackgroundColor(edge ? COLOR_EDGE : inRange ? COLOR_RANGE : Color.TRANSPARENT);
            cell.setTextColor(edge ? Color.WHITE : 0xFF333333);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return row;
    }

    private TextView newCell(String text, OnClickListener click) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(0xFF333333);
        tv.setText(text);
        if (click != null) tv.setOnClickListener(click);
        return tv;
    }
}
