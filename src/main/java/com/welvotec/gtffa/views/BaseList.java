/*
 * ListView that shows rows of text lines taken from BaseListItem objects and tracks one selected
 * row by 1-based number, with 0 meaning none. Data changes touch only mItems and mSelectRow; the
 * view redraws on refresh, which clear and a tap call themselves. rowAt maps display positions to
 * row numbers, reversed in descending mode, and the adapter, the click handler and the highlight
 * all go through it.
 */
package com.welvotec.gtffa.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文字行列表。行号从1开始：append 后 getSelectRow() 指向新加的行；setDesc() 后新行显示在最上面，行号不变。
 * 修改行后调用 refresh() 重画。
 */
public class BaseList extends ListView {
	public interface OnBaseListItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	protected final List<BaseListItem> mItems = new ArrayList<BaseListItem>();
	protected int mSelectRow = 0;
	protected boolean mDesc = false;
	protected boolean mShowExtend = true;
	/**
	 * The key is the 1-based line index within a row; the value holds a Boolean bold flag and an
	 * Integer size in sp.
	 */
	private final Map<Integer, Object[]> mFonts = new HashMap<Integer, Object[]>();
	private OnBaseListItemClickListener mClickListener;
	private final RowAdapter mAdapter = new RowAdapter();

	public BaseList(Context context) {
		super(context);
		init();
	}

	public BaseList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setAdapter(mAdapter);
		setBackgroundColor(Color.WHITE);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection is updated and redrawn before the outside listener runs, so the
				// listener sees the new row.
				mSelectRow = rowAt(position);
				refresh();
				if (mClickListener != null) {
					mClickListener.onItemClick(parent, view, position, id);
				}
			}
		});
	}

	public void setOnBaseListItemClickListener(OnBaseListItemClickListener listener) {
		mClickListener = listener;
	}

	/** 加到最后，并选中它 */
	public void append(BaseListItem item) {
		mItems.add(item);
		// The row number equals the new size, e.g. the third item becomes row 3; nothing is
		// redrawn here.
		mSelectRow = mItems.size();
	}

	/** 插入为第 row 行(从1起)，并选中它 */
	public void insertItem(int row, BaseListItem item) {
		// The row is clamped: 0 or less inserts at the top, and a row past the end appends, so
		// with 3 items, row 10 becomes row 4.
		int index = Math.max(0, Math.min(row - 1, mItems.size()));
		mItems.add(index, item);
		mSelectRow = index + 1;
	}

	/** 删除第 row 行(从1起) */
	public void removeItem(int row) {
		if (row >= 1 && row <= mItems.size()) {
			mItems.remove(row - 1);
		}
		// The selected number is not shifted; it is only lowered when it exceeds the new count.
		if (mSelectRow > mItems.size()) {
			mSelectRow = mItems.size();
		}
	}

	public void clear() {
		mItems.clear();
		mSelectRow = 0;
		refresh();
	}

	public void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	public int getItemCount() {
		return mItems.size();
	}

	/** 第 row 行(从1起) */
	public BaseListItem getItem(int row) {
		return mItems.get(row - 1);
	}

	public int getSelectRow() {
		return mSelectRow;
	}

	public void setSelectRow(int row) {
		mSelectRow = row;
	}

	/** 新行显示在最上面 */
	public void setDesc() {
		mDesc = true;
	}

	/** true 时只有选中行显示全部文字，其他行只显示第一行 */
	public void setShowExtend(boolean showExtend) {
		mShowExtend = showExtend;
	}

	/** 第 col 行文字(从1起)的字体 */
	public void setFont(int col, boolean bold, int size) {
		mFonts.put(col, new Object[]{bold, size});
	}

	/** 显示位置(从0起)对应的行号 */
	protected int rowAt(int position) {
		// Descending with 5 items, position 0 is row 5 and position 4 is row 1; ascending,
		// position 0 is row 1.
		return mDesc ? mItems.size() - position : position + 1;
	}

	/** 子类可在行的右侧加控件 */
	protected void addRowExtra(LinearLayout rowLayout, int row, BaseListItem item) {
	}

	private class RowAdapter extends BaseAdapter {
		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(rowAt(position) - 1);
		}

		public long getItemId(int position) {
			// The item id is the row number, so click listeners receive it as id.
			return rowAt(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Context c = getContext();
			int row = rowAt(position);
			BaseListItem item = mItems.get(row - 1);
			LinearLayout rowLayout = new LinearLayout(c);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Padding values are in pixels.
			rowLayout.setPadding(8, 6, 8, 6);
			// The selected row gets its own background color; every other row is white.
			rowLayout.setBackgroundColor(row == mSelectRow ? 0xFFDDEEFF : Color.WHITE);
			LinearLayout lines = new LinearLayout(c);
			lines.setOrientation(LinearLayout.VERTICAL);
			// With showExtend on, an unselected row shows at most its first line, and an item with
			// no lines shows none.
			int count = mShowExtend && row != mSelectRow ? Math.min(1, item.getStringCount()) : item.getStringCount();
			for (int i = 0; i < count; i++) {
				TextView tv = new TextView(c);
				tv.setTextColor(Color.BLACK);
				tv.setText(item.getString(i));
				Object[] font = mFonts.get(i + 1);
				if (font != null) {
					tv.setTypeface(null, (Boolean) font[0] ? Typeface.BOLD : Typeface.NORMAL);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (Integer) font[1]);
				}
				lines.addView(tv);
			}
			// Zero width with weight 1 lets the text take the remaining width, leaving room on the
			// right for controls added by addRowExtra.
			rowLayout.addView(lines, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			addRowExtra(rowLayout, row, item);
			return rowLayout;
		}
	}
}
