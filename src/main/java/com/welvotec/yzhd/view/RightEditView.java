/*
 * Lays out a single-line EditText and a button side by side, built in code. In plain mode, the
 * button or the keyboard's action key hands the text to the OnRightClickListener.
 * setOnDateChangListener turns the view into a date field: the edit stops taking focus and shows
 * today. The button then opens a DatePickerDialog seeded from the shown date, and the chosen date
 * is written back as yyyy-MM-dd and reported to the date listener. When both listeners are set,
 * the date listener wins.
 */
package com.welvotec.yzhd.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 输入框加右侧按钮。按钮(或输入法的确认键)回调 OnRightClickListener.click(输入的文字)；
 * 设了 OnDateChangListener 后是日期框：显示今天(yyyy-MM-dd)，按钮选日期并回调 date(年, 月, 日)(月日两位)。
 * 布局属性：android:hint 为提示，buttonText 为按钮上的字(默认"确定")。
 */
public class RightEditView extends LinearLayout {
	public interface OnRightClickListener {
		void click(String text);
	}

	public interface OnDateChangListener {
		void date(String year, String month, String day);
	}

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private final EditText mEdit;
	private final Button mButton;
	private OnRightClickListener mRightListener;
	private OnDateChangListener mDateListener;

	public RightEditView(Context context) {
		this(context, null);
	}

	public RightEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mEdit = new EditText(context);
		mEdit.setSingleLine(true);
		mEdit.setTextColor(Color.BLACK);
		mEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mButton = new Button(context);
		// A null namespace matches an unprefixed buttonText attribute in the layout.
		String text = attrs == null ? null : attrs.getAttributeValue(null, "buttonText");
		mButton.setText(text == null ? "确定" : text);
		if (attrs != null) {
			// The hint may be a resource reference or literal text: a resource id is resolved
			// first, otherwise the raw value is used, which is null when the attribute is absent.
			int hintRes = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
			String hint = hintRes != 0 ? context.getString(hintRes) : attrs.getAttributeValue(ANDROID_NS, "hint");
			mEdit.setHint(hint);
		}
		addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				rightClick();
			}
		});
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action triggers rightClick, not only DONE, and returning true marks
				// the action as handled.
				rightClick();
				return true;
			}
		});
	}

	private void rightClick() {
		if (mDateListener != null) {
			Calendar c = Calendar.getInstance();
			String[] ymd = getText().split("-");
			// Text in year-month-day form with a four-digit year seeds the picker, with the month
			// minus 1 because Calendar months start at 0; any other text opens the picker on
			// today. Calendar is lenient by default, so an out-of-range month or day rolls over
			// instead of failing.
			if (ymd.length == 3 && ymd[0].matches("\\d{4}") && ymd[1].matches("\\d+") && ymd[2].matches("\\d+")) {
				c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
			}
			new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// The picker's month is 0-based, so +1 gives 1..12 for the text.
					setDate(year, month + 1, day);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		} else if (mRightListener != null) {
			mRightListener.click(getText());
		}
	}

	private void setDate(int year, int month, int day) {
		String y = String.valueOf(year);
		String m = String.format("%02d", month);
		String d = String.format("%02d", day);
		mEdit.setText(y + "-" + m + "-" + d);
		if (mDateListener != null) {
			mDateListener.date(y, m, d);
		}
	}

	public String getText() {
		return mEdit.getText().toString();
	}

	public void setText(String text) {
		mEdit.setText(text);
	}

	public void setOnRightClickListener(OnRightClickListener listener) {
		mRightListener = listener;
	}

	/** 变为日期框，显示今天 */
	public void setOnDateChangListener(OnDateChangListener listener) {
		mDateListener = listener;
		// Not focusable, so the date changes only through the picker or setText, never by typing.
		mEdit.setFocusable(false);
		mButton.setText("选择");
		Calendar c = Calendar.getInstance();
		mEdit.setText(String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH)));
	}
}
