/*
 * Singleton camera manager for the reservation-order scan screens. It differs from the base only
 * in a taller framing band.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.camera;

import android.content.Context;

/**
 * 预约单（待揽邮件/订单处理）扫码界面的摄像头（单例）。这两个界面上方留了屏高 3/10 加 96dp。
 */
public final class CameraManagerDlyj extends CameraManagerBase {

    private static CameraManagerDlyj cameraManager;

    private CameraManagerDlyj(Context context) {
        super(context);
    }

    /** 在界面 onCreate 里调用；换了 Application（例如重新启动）时重建 */
    public static void init(Context context) {
        // A new context releases the old instance's camera before replacing it.
        if (cameraManager == null || cameraManager.context != context) {
            if (cameraManager != null) {
                cameraManager.closeDriver();
            }
            cameraManager = new CameraManagerDlyj(context);
        }
    }

    public static CameraManagerDlyj get() {
        return cameraManager;
    }

    @Override
    protected int framingBandHeight(int screenHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        // Top 3/10 of the screen plus 96dp rounded to pixels, e.g. H=1920 at density 3: 1920 -
        // 1344 + 288 = 864px.
        return screenHeight - screenHeight * 7 / 10 + (int) (96 * density + 0.5f);
    }
}
