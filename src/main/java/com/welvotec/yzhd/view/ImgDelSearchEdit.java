/*
 * BaseImgEdit with withSearch true, which adds a search button that reports the typed text to the
 * listener.
 */
package com.welvotec.yzhd.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 输入框 + 清除按钮 + 查询按钮
 */
public class ImgDelSearchEdit extends BaseImgEdit {
	public ImgDelSearchEdit(Context context) {
		this(context, null);
	}

	public ImgDelSearchEdit(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}
}
