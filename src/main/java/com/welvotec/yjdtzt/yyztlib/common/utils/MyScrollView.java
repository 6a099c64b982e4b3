/*
 * A ScrollView that forwards every scroll offset change to an optional OnScrollChangListener. It
 * also tracks whether the view rests at the top or bottom and reports that to an optional
 * ISmartScrollChangedListener. Edge state normally comes from onOverScrolled's clampedY flag.
 * Below GINGERBREAD, onScrollChanged derives the flags from scroll offset, height, padding and
 * child height instead. Both paths end in notifyScrollChangedListeners, which prefers top over
 * bottom and stays silent in between.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 描述：自定义ScrollView，回调滚动事件以及滚动到顶部、底部的事件
 */
public class MyScrollView extends ScrollView {
    /**
     * Starts true so a view that has not scrolled yet counts as at the top. Every update sets at
     * least one of the two flags false, so they are never both true.
     */
    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;
    private Context mContext;
    private MyScrollView.OnScrollChangListener mScrollChangeListener;
    private MyScrollView.ISmartScrollChangedListener mSmartScrollChangedListener;

    public MyScrollView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 多参构造器必须先实现否则不显示
     */
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // A scrollY of zero or less is the top side, and clampedY says whether scrolling was
        // stopped there. For example, scrollY 0 with clampedY true marks top, while scrollY 400
        // with clampedY true marks bottom.
        if (scrollY <= 0) {
            isScrolledToTop = clampedY;
            isScrolledToBottom = false;
        } else {
            isScrolledToTop = false;
            isScrolledToBottom = clampedY;
        }
        notifyScrollChangedListeners();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScroll(l, t, oldl, oldt);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            // Bottom needs exact equality. With scrollY 300, height 500 and no padding, the first
            // child must be exactly 800 tall; any other size clears both flags.
            if (getScrollY() == 0) {
                isScrolledToTop = true;
                isScrolledToBottom = false;
            } else if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight()) {
                isScrolledToBottom = true;
                isScrolledToTop = false;
            } else {
                isScrolledToTop = false;
                isScrolledToBottom = false;
            }
            notifyScrollChangedListeners();
        }
    }

    /**
     * This runs on every overscroll callback, so a listener can get onScrolledToTop or
     * onScrolledToBottom repeatedly while the view stays at that edge.
     */
    private void notifyScrollChangedListeners() {
        if (isScrolledToTop) {
            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToTop();
            }
        } else if (isScrolledToBottom) {
            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToBottom();
            }
        }
    }

    /**
     * Replaces any earlier edge listener; passing null stops the top and bottom reports.
     */
    public void setScanScrollChangedListener(MyScrollView.ISmartScrollChangedListener smartScrollChangedListener) {
        mSmartScrollChangedListener = smartScrollChangedListener;
    }

    public void setOnScrollChangeListener(MyScrollView.OnScrollChangListener onScrollChangListener) {
        mScrollChangeListener = onScrollChangListener;
    }

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    public interface OnScrollChangListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
