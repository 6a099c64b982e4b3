/*
 * Binds CaptureActivityKsck to the shared capture logic through CameraManagerKsck.get(), and lets
 * the screen trigger a fresh autofocus.
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import com.google.zxing.BarcodeFormat;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityKsck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerKsck;

import java.util.Vector;

/**
 * CaptureActivityKsck（快速出库）的解码 Handler。
 */
public final class CaptureActivityHandlerKsck extends BaseCaptureActivityHandler<CaptureActivityKsck> {

    public CaptureActivityHandlerKsck(CaptureActivityKsck activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // The screen's three methods are called back later; getViewfinderView is called on the
        // decoding thread.
        super(activity, CameraManagerKsck.get(), decodeFormats, characterSet,
                activity::handleDecode, activity::drawViewfinder, activity::getViewfinderView);
    }

    /** 解出条码后重新对焦 */
    public void restartFocus() {
        // Does nothing after quitSynchronously. Otherwise it cancels and re-requests autofocus
        // without changing the scan state.
        refocus();
    }
}
