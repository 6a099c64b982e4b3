/*
 * Draws a Tag as a filled rounded rectangle with its text centered inside. The constructor sets up
 * the paints and a density-scaled padding of 6dp horizontally and 2dp vertically. The intrinsic
 * width and height are the measured text plus that padding. draw fills whatever bounds the host
 * has set, so setBounds must be called before drawing.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 把 Tag 画成圆角色块加文字，尺寸由文字决定（用于 ImageSpan 显示短信模板里的标签）。
 */
public class TagDrawable extends Drawable {
    private final Tag mTag;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mPadH;
    private final int mPadV;

    public TagDrawable(Tag tag, Context context) {
        mTag = tag;
        float density = context.getResources().getDisplayMetrics().density;
        // Padding is truncated to whole pixels: 6dp at density 2.75 is 16px.
        mPadH = (int) (6 * density);
        mPadV = (int) (2 * density);
        mBgPaint.setColor(tag.getBgColor());
        mTextPaint.setColor(tag.getTextColor());
        mTextPaint.setTextSize(tag.getTextSize());
    }

    public Tag getTag() {
        return mTag;
    }

    @Override
    public int getIntrinsicWidth() {
        // Width is the measured text rounded up, plus padding on both sides: text of 48.3px at
        // density 2 gives 49 + 24 = 73.
        return (int) Math.ceil(mTextPaint.measureText(mTag.getText())) + mPadH * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Height spans from ascent (negative) to descent, so it covers the font's full line height
        // whatever characters the text contains.
        return (int) Math.ceil(fm.descent - fm.ascent) + mPadV * 2;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The corner radius is a quarter of the bounds height: a 40px-tall tag gets 10px corners.
        float radius = b.height() / 4f;
        canvas.drawRoundRect(new RectF(b), radius, radius, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // 文字水平居中、垂直居中
        float x = b.left + (b.width() - mTextPaint.measureText(mTag.getText())) / 2f;
        // Subtracting ascent, which is negative, moves from the top of the centered text box down
        // to the baseline.
        float y = b.top + (b.height() - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        canvas.drawText(mTag.getText(), x, y, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mBgPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
        // invalidateSelf asks the host view to redraw with the new alpha.
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBgPaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners and text leave some pixels
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
