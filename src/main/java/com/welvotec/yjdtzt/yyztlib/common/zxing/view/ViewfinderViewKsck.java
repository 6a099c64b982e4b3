/*
 * A viewfinder view like ViewfinderViewBase, except that its camera manager is the one returned by
 * CameraManagerKsck.get().
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerKsck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerBase;

/**
 * 取景框，扫描框取自 CameraManagerKsck。
 */
public final class ViewfinderViewKsck extends ViewfinderViewBase {

    /**
     * With only the (Context, AttributeSet) constructor, this view is meant to be inflated from
     * layout XML.
     */
    public ViewfinderViewKsck(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CameraManagerBase cameraManager() {
        return CameraManagerKsck.get();
    }
}
