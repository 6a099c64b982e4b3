/*
 * Singleton camera manager for the fast outbound scan screen, using CameraManagerBase's default
 * framing band. get returns null until init has run.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.camera;

import android.content.Context;

/**
 * 快速出库扫码界面的摄像头（单例）。扫描框位置同 CameraManager2。
 */
public final class CameraManagerKsck extends CameraManagerBase {

    private static CameraManagerKsck cameraManager;

    private CameraManagerKsck(Context context) {
        super(context);
    }

    /** 在界面 onCreate 里调用；换了 Application（例如重新启动）时重建 */
    public static void init(Context context) {
        // A new context releases the old instance's camera before replacing it.
        if (cameraManager == null || cameraManager.context != context) {
            if (cameraManager != null) {
                cameraManager.closeDriver();
            }
            cameraManager = new CameraManagerKsck(context);
        }
    }

    public static CameraManagerKsck get() {
        return cameraManager;
    }
}
