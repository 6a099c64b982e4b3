/*
 * Detects the soft keyboard by checking the decor view's visible window height on every global
 * layout pass. The first pass records a baseline height. Later passes compare against it, and a
 * shrink or growth of more than 200px calls the listener and moves the baseline to the new height.
 * setListener is the only way to create an instance.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：窗口可见高度缩小超过 200px 视为键盘弹出，恢复则视为收起，
 * 回调参数为键盘高度（可见高度的变化量）。
 */
public class SoftKeyBoardListener {
    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // Zero means no baseline has been recorded yet. The first layout only records the
                // height, so a keyboard already open at that point is treated as the normal state.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                int diff = rootViewVisibleHeight - visibleHeight;
                // Example: baseline 1920 and visible height 1100 give diff 820 and
                // keyBoardShow(820); returning to 1920 gives -820 and keyBoardHide(820). Changes
                // of 200px or less leave the baseline unchanged.
                if (diff > 200) {
                    if (listener != null) listener.keyBoardShow(diff);
                    rootViewVisibleHeight = visibleHeight;
                } else if (diff < -200) {
                    if (listener != null) listener.keyBoardHide(-diff);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The instance is reachable only through the observer callback registered in its
        // constructor, so nothing is returned to the caller.
        new SoftKeyBoardListener(activity).listener = listener;
    }
}
