/*
 * A ScrollView that never grows taller than half the height its parent offers: shorter content
 * keeps its own height, and taller content scrolls inside that cap.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyMaxHeightScrollView extends ScrollView {
	private Context context;
	private int mDimen=0;

	public MyMaxHeightScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public MyMaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyMaxHeightScrollView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// 最大高度限制为可用高度的一半
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					MeasureSpec.getSize(heightMeasureSpec) / 2,
					MeasureSpec.AT_MOST);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, a 1000px offer becomes AT_MOST 500px, and the parent's original mode is
		// replaced. If building the spec throws, the original spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
