/*
 * Binds CaptureActivityPzck to the shared capture logic through CameraManagerPzck.get(), and lets
 * the screen trigger a fresh autofocus.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import com.google.zxing.BarcodeFormat;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityPzck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerPzck;

import java.util.Vector;

/**
 * CaptureActivityPzck（拍照出库）的解码 Handler。
 */
public final class CaptureActivityHandlerPzck extends BaseCaptureActivityHandler<CaptureActivityPzck> {

    public CaptureActivityHandlerPzck(CaptureActivityPzck activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // The screen's three methods are called back later; getViewfinderView is called on the
        // decoding thread.
        super(activity, CameraManagerPzck.get(), decodeFormats, characterSet,
                activity::handleDecode, activity::drawViewfinder, activity::getViewfinderView);
    }

    /** 解出条码后重新对焦 */
    public void restartFocus() {
        // Does nothing after quitSynchronously. Otherwise it cancels and re-requests autofocus
        // without changing the scan state.
        refocus();
    }
}
