/*
 * Builds in code a horizontal row holding a single-line EditText and a clear button, plus a search
 * button when the subclass passes withSearch. A text watcher shows the clear button only while the
 * field has text. Clearing sets the text to "", which fires the watcher again and hides the
 * button. The search button hands the current text to the listener set through
 * setOnSearchListener; with no listener set, a click does nothing.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 输入框 + 清除按钮(有文字时显示)，子类可再加查询按钮：点查询回调 OnSearchListener.search(输入的文字)。
 */
public class BaseImgEdit extends LinearLayout {
	public interface OnSearchListener {
		void search(String text);
	}

	protected final EditText mEdit;
	protected final Button mDelete;
	protected OnSearchListener mSearchListener;

	public BaseImgEdit(Context context, AttributeSet attrs, boolean withSearch) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mEdit = new EditText(context);
		mEdit.setSingleLine(true);
		mEdit.setTextColor(Color.BLACK);
		mDelete = new Button(context);
		mDelete.setText("×");
		mDelete.setVisibility(GONE);
		// Width 0 with weight 1 lets the edit field take whatever width the buttons leave.
		addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mDelete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mEdit.setText("");
			}
		});
		mEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Runs for setText as well, so text set from code also shows or hides the button.
				mDelete.setVisibility(s.length() > 0 ? VISIBLE : GONE);
			}
		});
		if (withSearch) {
			Button search = new Button(context);
			search.setText("查询");
			search.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (mSearchListener != null) {
						mSearchListener.search(getText());
					}
				}
			});
			addView(search, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public EditText getEditView() {
		return mEdit;
	}

	public String getText() {
		return mEdit.getText().toString();
	}

	public void setText(String text) {
		mEdit.setText(text);
	}

	public void setOnSearchListener(OnSearchListener listener) {
		mSearchListener = listener;
	}
}
