/*
 * A viewfinder view like ViewfinderViewBase, except that its camera manager is the one returned by
 * CameraManagerDlyj.get().
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerDlyj;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerBase;

/**
 * 取景框，扫描框取自 CameraManagerDlyj。
 */
public final class ViewfinderViewDlyj extends ViewfinderViewBase {

    /**
     * With only the (Context, AttributeSet) constructor, this view is meant to be inflated from
     * layout XML.
     */
    public ViewfinderViewDlyj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CameraManagerBase cameraManager() {
        return CameraManagerDlyj.get();
    }
}
