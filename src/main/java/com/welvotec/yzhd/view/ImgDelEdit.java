/*
 * BaseImgEdit with withSearch false: an edit field with its clear button and no search button.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 输入框 + 清除按钮
 */
public class ImgDelEdit extends BaseImgEdit {
	public ImgDelEdit(Context context) {
		this(context, null);
	}

	public ImgDelEdit(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}
}
