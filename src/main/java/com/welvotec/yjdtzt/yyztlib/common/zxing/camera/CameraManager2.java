/*
 * Singleton camera manager for the ordinary scan screens, keeping CameraManagerBase's default
 * framing band. init must run before get, which returns null until then.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.camera;

import android.content.Context;

/**
 * 库存盘点、到站接收、投递员接收、妥投登记、移库等扫码界面的摄像头（单例）。扫描框在屏幕上方约 3/10 的区域里。
 */
public final class CameraManager2 extends CameraManagerBase {

    private static CameraManager2 cameraManager;

    private CameraManager2(Context context) {
        super(context);
    }

    /** 在界面 onCreate 里调用；换了 Application（例如重新启动）时重建 */
    public static void init(Context context) {
        // Rebuilt when the context differs. The old instance's camera is released first, so the
        // new instance can open it.
        if (cameraManager == null || cameraManager.context != context) {
            if (cameraManager != null) {
                cameraManager.closeDriver();
            }
            cameraManager = new CameraManager2(context);
        }
    }

    public static CameraManager2 get() {
        return cameraManager;
    }
}
