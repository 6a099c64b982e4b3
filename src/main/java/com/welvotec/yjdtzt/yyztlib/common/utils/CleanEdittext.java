/*
 * Shows a clear icon on the right of an edit box only while it has focus and holds text, and a tap
 * on that icon empties the box. Each constructor calls init, which picks the icon, sizes it and
 * runs updateClearIcon. The text and focus callbacks re-run that check, and the other three
 * compound drawables are kept as they are.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框：获得焦点且有内容时在右侧显示清除图标，点击图标清空内容。
 * 其余行为与普通 EditText 相同（不占用调用方的焦点、文字监听）。
 */
public class CleanEdittext extends AppCompatEditText {
    /**
     * The icon to show. Set once in init; it stays null while the parent constructor runs.
     */
    private Drawable mClearDrawable;

    public CleanEdittext(Context context) {
        super(context);
        init(context);
    }

    public CleanEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CleanEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // 布局里给了右侧图标就用它，否则用系统的清除图标
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is square at 1.2 times the text size, so a 40 px text size gives a 48 px icon.
        // setCompoundDrawables draws with these bounds, so they must be set here.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            return; // 父类构造时 setText 会先回调到这里
        }
        Drawable[] d = getCompoundDrawables();
        // An empty or unfocused box gets no icon.
        boolean show = hasFocus() && length() > 0;
        // Only the right slot changes; the left, top and bottom drawables are read back and passed
        // through.
        setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon counts as tapped only while it is shown and the release falls in the strip from
        // the right padding's edge leftward by the icon's width. With width 600, right padding 20
        // and a 48 px icon, that is x from 532. Clearing the text fires onTextChanged, which hides
        // the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            setText(""); // 仍交给父类处理，按下状态等照常复位
        }
        return super.onTouchEvent(event);
    }
}
