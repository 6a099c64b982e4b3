/*
 * Framing-rect view for CameraManagerPzck that also draws a settable one-line prompt centred below
 * the frame, in both scanning and result modes.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerPzck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerBase;

/**
 * 拍照出库的取景框，扫描框取自 CameraManagerPzck，框下方显示当前提示（请扫描条码/请拍摄照片）。
 */
public final class ViewfinderViewPzck extends ViewfinderViewBase {

    private String content = "";

    public ViewfinderViewPzck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CameraManagerBase cameraManager() {
        return CameraManagerPzck.get();
    }

    /** 框下方的提示文字 */
    public void setContent(String content) {
        // Null is stored as empty, which drawExtra treats as nothing to draw.
        this.content = content == null ? "" : content;
        invalidate();
    }

    @Override
    protected void drawExtra(Canvas canvas, Rect frame) {
        if (content.length() == 0) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        // Text is 16 dp with its baseline 28 dp below the frame; at density 2 that is 32 px text,
        // 56 px under frame.bottom.
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(content, frame.centerX(), frame.bottom + 28 * density, paint);
        // Alignment is restored because the paint is shared with onDraw, which sets style and
        // color but not alignment.
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
