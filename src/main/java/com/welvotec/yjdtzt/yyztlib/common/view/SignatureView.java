/*
 * Collects a finger-drawn signature into one Path. Touch events append segments to the path, and
 * each change invalidates the view. onDraw then strokes the whole path with a fixed black,
 * round-capped paint. Every stroke since the last clear() lives in the same mPath, because each
 * new touch only starts another subpath with moveTo.
 */
package com.welvotec.yjdtzt.yyztlib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指滑动留下笔迹，clear() 清空。保存时由调用方把所在布局转成图片。
 */
public class SignatureView extends View {
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Previous touch point. ACTION_MOVE uses it as the curve's control point, so it must be
     * updated after every handled event.
     */
    private float mLastX, mLastY;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // 3dp converted to pixels, e.g. 9px at density 3, so the line looks equally thick on all
        // screens.
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /** 清除签名 */
    public void clear() {
        mPath.reset();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时默认高 200dp，不占满剩余空间
        int h = (int) (200 * getResources().getDisplayMetrics().density);
        // AT_MOST (wrap_content) is clamped to min(200dp, available), e.g. 600px at density 3 when
        // 1000px are offered. UNSPECIFIED gets exactly 200dp, and EXACTLY passes through
        // unchanged.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, mode == MeasureSpec.AT_MOST
                ? MeasureSpec.makeMeasureSpec(Math.min(h, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY)
                : mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                : heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true); // 签名时不让外层滚动
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // 用中点做二次贝塞尔，笔迹更平滑
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                break;
            // Other actions change nothing and skip the invalidate, but are still consumed so the
            // view keeps the gesture.
            default:
                return true;
        }
        // Storing the point after down, move and up alike is what lets the next quadTo start from
        // the last touch position.
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }
}
