package com.welvotec.gtffa.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带勾选列的列表：setViewClickListener 给每行右侧加一个勾选标记(label)，点击标记时回调；
 * setViewClickEnable/getViewClickEnable 设置/读取某行(从1起)是否勾选。
 */
public class EnlargeList extends BaseList {
	public interface ViewClickListener {
		void click(BaseListItem baseListItem);
	}

	private String mLabel = null;
	private ViewClickListener mViewClickListener = null;

	public EnlargeList(Context context) {
		super(context);
	}

	public EnlargeList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewClickListener(String label, ViewClickListener listener) {
		mLabel = label;
		mViewClickListener = listener;
	}

	/** 第 row 行(从1起)是否勾选 */
	public void setViewClickEnable(int row, boolean enable) {
		if (row >= 1 && row <= mItems.size()) {
			mItems.get(row - 1).mViewClickEnable = enable;
			refresh();
		}
	}

	/** 第 row 行(从1起)是否勾选；勾选列只有一列，col 不区分 */
	public boolean getViewClickEnable(int row, int col) {
		return row >= 1 && row <= mItems.size() && mItems.get(row - 1).mViewClickEnable;
	}

	@Override
	protected void addRowExtra(LinearLayout rowLayout, final int row, final BaseListItem item) {
		if (mLabel == null) {
			return;
		}
		TextView mark = new TextView(getContext());
		mark.setTextColor(Color.rgb(0, 128, 0));
		mark.setTextSize(22);
		mark.setGravity(Gravity.CENTER);
		mark.setMinWidth(60);
		mark.setText(item.mViewClickEnable ? mLabel : "");
		mark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSelectRow = row;
				if (mViewClickListener != null) {
					mViewClickListener.click(item);
				}
				refresh();
			}
		});
		rowLayout.addView(mark, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}
}
