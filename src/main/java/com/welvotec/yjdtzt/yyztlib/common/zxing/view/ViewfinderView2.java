/*
 * Viewfinder whose framing rect comes from CameraManager2.get(); all drawing is inherited.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerBase;

/**
 * 取景框，扫描框取自 CameraManager2。
 */
public final class ViewfinderView2 extends ViewfinderViewBase {

    public ViewfinderView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CameraManagerBase cameraManager() {
        return CameraManager2.get();
    }
}
