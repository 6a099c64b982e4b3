/*
 * Shows an AlertDialog with two DatePickers, a start date and an end date that begin on the same
 * day, and passes both dates to an OnDateSetListener when the positive button is pressed. The
 * constructors chain into the seven-argument one, which inflates the layout and routes both
 * buttons and both pickers back to this object. When showDay is false, that constructor also hides
 * each picker's day column through hidDay. The dates are held only in the two pickers:
 * onSaveInstanceState copies them into a Bundle and onRestoreInstanceState writes them back.
 */
package com.welvotec.yjdtzt.yyztlib.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.welvotec.yjdtzt.yyztlib.R;

import java.lang.reflect.Field;

/**
 * The dialog is its own listener for both buttons and both pickers, so every click and date change
 * arrives in onClick or onDateChanged.
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {
    /**
     * Bundle key names. onSaveInstanceState and onRestoreInstanceState write these same six
     * strings as literals, not through these constants.
     */
    private static final String START_YEAR = "start_year";
    private static final String START_MONTH = "start_month";
    private static final String START_DAY = "start_day";

    private static final String END_YEAR = "end_year";
    private static final String END_MONTH = "end_month";
    private static final String END_DAY = "end_day";
    private final DatePicker mDatePicker_start;
    private final DatePicker mDatePicker_end;
    private final DoubleDatePickerDialog.OnDateSetListener mCallBack;
    private final LinearLayout lay;

    public DoubleDatePickerDialog(Context context, DoubleDatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        this(context, 0, callBack, year, monthOfYear, dayOfMonth);
    }

    public DoubleDatePickerDialog(Context context, int theme, DoubleDatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        this(context, theme, listener, year, monthOfYear, dayOfMonth, true);
    }

    public DoubleDatePickerDialog(Context context, int theme, DoubleDatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, boolean showDay) {
        super(context, theme);
        this.mCallBack = callBack;
        // Read after super so that the layout is inflated with the dialog's themed context rather
        // than the raw context passed in.
        Context themeContext = this.getContext();

        // onClick depends on BUTTON_POSITIVE to tell OK from Cancel.
        this.setButton(DialogInterface.BUTTON_POSITIVE, "确定", this);
        this.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", this);
        this.setIcon(0);
        LayoutInflater inflater = (LayoutInflater) themeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.date_picker_dialog, null);
        this.setView(view);
        this.mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
        this.mDatePicker_end = (DatePicker) view.findViewById(R.id.datePickerEnd);
        lay = (LinearLayout) view.findViewById(R.id.lin1);
        lay.setVisibility(View.GONE);
        // DatePicker months are zero-based, so 0 is January and 11 is December. Both pickers start
        // on this one date with this dialog as their change listener.
        mDatePicker_start.init(year, monthOfYear, dayOfMonth, this);
        mDatePicker_end.init(year, monthOfYear, dayOfMonth, this);

        // With showDay false only year and month stay visible, but getDayOfMonth still sends
        // whatever day the picker holds to the callback.
        if (!showDay) {
            hidDay(mDatePicker_start);
            hidDay(mDatePicker_end);
        }
    }

    /**
     * Hides one picker's day column by a different route for each platform level, because
     * DatePicker has no public accessor for its column views.
     */
    private void hidDay(DatePicker mDatePicker) {
        Class<?> mDatePickerClass = mDatePicker.getClass();
        Field mDaySpinnerFiled = null;
        Field mMonthSpinnerFiled = null;
        Field mYearSpinnerFiled = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // getIdentifier returns 0 when no system id named day exists. That case and a
                // failed findViewById both leave the picker untouched.
                int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (daySpinnerId != 0) {
                    View daySipnner = mDatePicker.findViewById(daySpinnerId);
                    if (null != daySipnner) {
                        daySipnner.setVisibility(View.GONE);
                        return;
                    }
                }
                // Every Lollipop-and-later path returns here or above, so the reflection below
                // runs only on older releases.
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // From Ice Cream Sandwich up to Lollipop the three spinners sit in these private
                // fields. getDeclaredField throws NoSuchFieldException if a build names them
                // differently.
                mDaySpinnerFiled = mDatePickerClass.getDeclaredField("mDaySpinner");
                mMonthSpinnerFiled = mDatePickerClass.getDeclaredField("mMonthSpinner");
                mYearSpinnerFiled = mDatePickerClass.getDeclaredField("mYearSpinner");
            } else {
                mDaySpinnerFiled = mDatePickerClass.getDeclaredField("mDayPicker");
                mMonthSpinnerFiled = mDatePickerClass.getDeclaredField("mMonthPicker");
                mYearSpinnerFiled = mDatePickerClass.getDeclaredField("mYearPicker");
            }

            // The fields are private, so access must be forced first; otherwise get throws
            // IllegalAccessException.
            mDaySpinnerFiled.setAccessible(true);
            mMonthSpinnerFiled.setAccessible(true);
            mYearSpinnerFiled.setAccessible(true);

            View mDaySpinner = (View) mDaySpinnerFiled.get(mDatePicker);
            View mMonthSpinner = (View) mMonthSpinnerFiled.get(mDatePicker);
            View mYearSpinner = (View) mYearSpinnerFiled.get(mDatePicker);
            mDaySpinner.setVisibility(View.GONE);
            mMonthSpinner.setVisibility(View.VISIBLE);
            mYearSpinner.setVisibility(View.VISIBLE);


        } catch (NoSuchFieldException e) {
            // Reflection failures are only logged. The picker keeps its day column and the dialog
            // still works.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.tryNotifyDateSet();
        }

    }

    public void onDateChanged(DatePicker view, int year, int month, int day) {

        // The pickers are told apart by their layout ids. init reapplies the new date and keeps
        // this dialog as the listener.
        if (view.getId() == R.id.datePickerStart) {
            mDatePicker_start.init(year, month, day, this);
        }
        if (view.getId() == R.id.datePickerEnd) {
            mDatePicker_end.init(year, month, day, this);
        }
    }

    public DatePicker getDatePickerStart() {
        return this.mDatePicker_start;
    }

    public DatePicker getDatePickerEnd() {
        return this.mDatePicker_end;
    }

    public void updateStartDate(int year, int monthOfYear, int dayOfMonth) {
        this.mDatePicker_start.updateDate(year, monthOfYear, dayOfMonth);
    }
    public void updateEndDate(int year, int monthOfYear, int dayOfMonth) {
        this.mDatePicker_end.updateDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * Does nothing when no listener was given; otherwise it passes both pickers and their six date
     * parts, start first.
     */
    private void tryNotifyDateSet() {
        if (this.mCallBack != null) {
            // Clearing focus first commits any value still being typed into a picker field, so the
            // getters below read that value.
            this.mDatePicker_start.clearFocus();
            this.mDatePicker_end.clearFocus();
            // Months reach the listener zero-based: a start picker showing the third month and day
            // 5 yields start_month 2 and start_day 5.
            this.mCallBack.onDateSet(this.mDatePicker_start, this.mDatePicker_start.getYear(), this.mDatePicker_start.getMonth(), this.mDatePicker_start.getDayOfMonth(),
                    this.mDatePicker_end, this.mDatePicker_end.getYear(), this.mDatePicker_end.getMonth(), this.mDatePicker_end.getDayOfMonth());

        }
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Adds the six picker values on top of the dialog's own saved state.
     */
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("start_year", this.mDatePicker_start.getYear());

        state.putInt("start_month", this.mDatePicker_start.getMonth());
        state.putInt("start_day", this.mDatePicker_start.getDayOfMonth());

        state.putInt("end_year", this.mDatePicker_end.getYear());

        state.putInt("end_month", this.mDatePicker_end.getMonth());
        state.putInt("end_day", this.mDatePicker_end.getDayOfMonth());

        return state;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 for an absent key, so these reads depend on the keys written by
        // onSaveInstanceState.
        int year = savedInstanceState.getInt("start_year");
        int month = savedInstanceState.getInt("start_month");
        int day = savedInstanceState.getInt("start_day");
        // Uses init rather than updateDate so that the restored picker also gets this dialog back
        // as its change listener.
        this.mDatePicker_start.init(year, month, day, this);

        int end_year = savedInstanceState.getInt("end_year");
        int end_month = savedInstanceState.getInt("end_month");
        int end_day = savedInstanceState.getInt("end_day");
        this.mDatePicker_end.init(end_year, end_month, end_day, this);

    }

    public  interface OnDateSetListener {
        void onDateSet(DatePicker datePickerStart, int start_year, int start_month, int start_day, DatePicker datePickerEnd, int end_year, int end_month, int end_day);
    }
}
