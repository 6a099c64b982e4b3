/*
 * Vertical picker built on a ScrollView. setItems pads the list with OFFSET blank rows above and
 * below, and adds one fixed-height TextView per entry to a single LinearLayout. onMeasure limits
 * the view to DISPLAY_COUNT rows, so the middle row is the selection slot. Scroll position and
 * selection are tied by row index: a scroll of pos rows puts list item pos in the middle, and
 * mSelectedIndex becomes pos + OFFSET. On finger release, mScrollerTask polls until scrolling
 * stops, snaps to the nearest row and calls select, which recolors the rows and notifies the
 * listener.
 */
package com.welvotec.yjdtzt.yyztlib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚轮选择器（基于 ScrollView）：上下各留 offset 个空行，中间一行为选中项，松手后自动对齐。
 * 回调里的 selectedIndex 是补空行后的下标，即 列表位置 + offset（offset 为 1，所以第一项是 1）。
 */
public class WheelView extends ScrollView {
    private static final int OFFSET = 1;
    /**
     * 3 rows: one blank, the selection, one blank.
     */
    private static final int DISPLAY_COUNT = OFFSET * 2 + 1;

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private final LinearLayout mContainer;
    private final List<String> mItems = new ArrayList<>(); // 含上下空行
    /**
     * 40dp converted to pixels. Every row height, the measured height and the scroll-to-row
     * mapping depend on it.
     */
    private final int mItemHeight;
    private final Paint mLinePaint = new Paint();
    /**
     * Index into mItems, not into the caller's list; it starts on the first real item.
     */
    private int mSelectedIndex = OFFSET;
    /**
     * Scroll position seen at the previous poll. Two equal readings 50ms apart mean scrolling has
     * stopped.
     */
    private int mLastScrollY;
    private OnWheelViewListener mListener;

    /** 手指松开后每 50ms 看一次是否停住，停住就对齐到最近的一行并回调 */
    private final Runnable mScrollerTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != mLastScrollY) {
                mLastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            if (realCount() == 0) return;
            // Nearest row, clamped to the real items. E.g. with 120px rows, a stop at y=250 gives
            // round(2.08)=2, snaps to 240 and selects list item 2 (mSelectedIndex 3).
            int pos = Math.max(0, Math.min(Math.round(y / (float) mItemHeight), realCount() - 1));
            if (y != pos * mItemHeight) {
                smoothScrollTo(0, pos * mItemHeight);
            }
            // Only a changed selection is reported, so snapping back onto the current row does not
            // fire the listener again.
            if (pos + OFFSET != mSelectedIndex) {
                select(pos);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mLinePaint.setColor(0xFF83CDE6);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // Starts with just the padding rows, so mItems, the children and realCount agree before
        // any data arrives.
        setItems(new ArrayList<String>());
    }

    public void setItems(List<String> list) {
        mItems.clear();
        // E.g. a 3-item list becomes 5 entries: blank, three items, blank. A null list leaves only
        // the two blanks, and realCount() is 0.
        for (int i = 0; i < OFFSET; i++) mItems.add("");
        if (list != null) mItems.addAll(list);
        for (int i = 0; i < OFFSET; i++) mItems.add("");
        mContainer.removeAllViews();
        for (String s : mItems) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setText(s);
            mContainer.addView(tv);
        }
        // Resets to the top with the first real item selected; the listener is not called here.
        mSelectedIndex = OFFSET;
        scrollTo(0, 0);
        refreshItems();
    }

    /** 选中列表中的第 position 项（从 0 开始）并回调 */
    public void setSeletion(int position) {
        // Out-of-range positions are ignored, including every position when the list is empty.
        if (position < 0 || position >= realCount()) return;
        final int y = position * mItemHeight;
        scrollTo(0, y);
        post(new Runnable() { // 尚未布局时 scrollTo 会被截到 0，布局后再滚一次
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
        // Notifies the listener even if position was already selected, unlike the snap after a
        // scroll.
        select(position);
    }

    public String getSeletedItem() {
        return mSelectedIndex < mItems.size() ? mItems.get(mSelectedIndex) : "";
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    /**
     * Number of caller items: mItems minus the padding at both ends.
     */
    private int realCount() {
        return mItems.size() - OFFSET * 2;
    }

    private void select(int position) {
        mSelectedIndex = position + OFFSET;
        refreshItems();
        if (mListener != null) {
            mListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
        }
    }

    private void refreshItems() {
        // Highlights only the child at mSelectedIndex. Children map 1:1 to mItems because setItems
        // rebuilds both together.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            ((TextView) mContainer.getChildAt(i)).setTextColor(i == mSelectedIndex ? 0xFF0288CE : 0xFFBBBBBB);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height and is always exactly DISPLAY_COUNT rows, e.g. 3 x 120px =
        // 360px at density 3.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * DISPLAY_COUNT, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Snapping starts only when the finger lifts or the gesture is cancelled. Any queued poll
        // is removed first, so only one polling chain runs.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mLastScrollY = getScrollY();
            removeCallbacks(mScrollerTask);
            postDelayed(mScrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // 选中行上下两条分隔线
        float top = getScrollY() + mItemHeight * OFFSET;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }
}
