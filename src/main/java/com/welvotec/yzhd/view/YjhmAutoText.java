/*
 * An AutoCompleteTextView that both constructors set to a single line, with an AllCaps filter that
 * upper-cases typed or pasted letters.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 邮件号码输入框：单行，字母转大写
 */
public class YjhmAutoText extends AutoCompleteTextView {
	public YjhmAutoText(Context context) {
		super(context);
		init();
	}

	public YjhmAutoText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		// setFilters replaces any filters set earlier, such as one from the layout.
		setFilters(new InputFilter[]{new InputFilter.AllCaps()});
	}
}
