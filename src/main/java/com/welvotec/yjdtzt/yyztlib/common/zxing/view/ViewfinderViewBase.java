/*
 * View drawn over the camera preview, entirely in onDraw, from the framing rect of the camera
 * manager its subclass supplies. One field selects the mode. With resultBitmap null, it draws
 * corners, a moving line and candidate points, and redraws every 30 ms while previewing. With a
 * bitmap, it draws a darker mask and the still image and stops animating. Points arrive from the
 * decode thread into a locked list that onDraw drains, and drawExtra runs in both modes.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在摄像头预览上的取景框：扫描框外面半透明遮罩，框角，上下移动的扫描线，解码时找到的候选点；
 * 解出条码后显示那一帧的灰度图，直到 drawViewfinder() 重新开始。
 * 扫描框取自各自的 CameraManager（子类给出）。
 */
public abstract class ViewfinderViewBase extends View {

    private static final long ANIMATION_DELAY = 30L;
    private static final long LASER_PERIOD = 2000L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int RESULT_COLOR = 0xB0000000;
    private static final int FRAME_COLOR = 0xFF00CC66;
    private static final int LASER_COLOR = 0xFF00CC66;
    private static final int POINT_COLOR = 0xC0FFBD21;
    private static final int MAX_POINTS = 20;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    private Bitmap resultBitmap;
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();

    protected ViewfinderViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** 提供扫描框的摄像头管理（可能还没 init，为 null） */
    protected abstract CameraManagerBase cameraManager();

    /** 扫描框以外要画的东西（例如提示文字） */
    protected void drawExtra(Canvas canvas, Rect frame) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManagerBase manager = cameraManager();
        // Nothing is drawn until a manager exists and has a framing rect, so the view stays blank
        // during camera setup.
        Rect frame = manager == null ? null : manager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // Four rectangles cover everything outside the frame: full-width strips above and below
        // it, plus the left and right sides at frame height.
        paint.setColor(resultBitmap != null ? RESULT_COLOR : MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            paint.setColor(0xFFFFFFFF);
            // A null source rect scales the whole bitmap into the frame, stretching it if the
            // aspect ratios differ.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            drawExtra(canvas, frame);
            return;
        }

        // 框角
        int len = (int) (20 * density);
        // Corner arms are 20 dp long and at least 2 px thick; at density 2 that is 40 px by 6 px.
        int thick = Math.max(2, (int) (3 * density));
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

        // 扫描线：两秒从上到下走一遍
        int span = Math.max(1, frame.height() - 2 * thick);
        int laserY = frame.top + thick + (int) (SystemClock.uptimeMillis() % LASER_PERIOD * span / LASER_PERIOD);
        paint.setColor(LASER_COLOR);
        canvas.drawRect(frame.left + thick, laserY - 1, frame.right - thick, laserY + 1, paint);

        // 候选点，画过就清掉
        paint.setColor(POINT_COLOR);
        // Points are drawn once and cleared, so each redraw shows only the points found since the
        // previous one. The lock matches addPossibleResultPoint on the decode thread.
        synchronized (possibleResultPoints) {
            float r = 3 * density;
            for (ResultPoint p : possibleResultPoints) {
                canvas.drawCircle(p.getX(), p.getY(), r, paint);
            }
            possibleResultPoints.clear();
        }

        drawExtra(canvas, frame);
        // 只在摄像头预览时让扫描线动起来
        if (manager.isPreviewing()) {
            // Only the frame area is invalidated. Once preview stops, no further redraw is
            // scheduled.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /** 去掉结果图，重新显示扫描动画 */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /** 在扫描框里显示解出条码的那一帧（null 则回到扫描动画） */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    /** 解码线程找到的候选点（屏幕坐标），可在任意线程调用 */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            // At most 20 points are kept between draws; extra points are dropped, not queued.
            if (possibleResultPoints.size() < MAX_POINTS) {
                possibleResultPoints.add(point);
            }
        }
    }
}
