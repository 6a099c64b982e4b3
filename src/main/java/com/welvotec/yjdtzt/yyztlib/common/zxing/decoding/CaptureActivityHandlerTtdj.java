/*
 * Wires CaptureActivityTtdj into the shared capture logic, with frames and focus handled by
 * CameraManager2.get().
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import com.google.zxing.BarcodeFormat;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityTtdj;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;

import java.util.Vector;

/**
 * CaptureActivityTtdj（妥投登记）的解码 Handler。
 */
public final class CaptureActivityHandlerTtdj extends BaseCaptureActivityHandler<CaptureActivityTtdj> {

    public CaptureActivityHandlerTtdj(CaptureActivityTtdj activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // drawViewfinder is already called once inside the base constructor; handleDecode follows
        // later on the main thread.
        super(activity, CameraManager2.get(), decodeFormats, characterSet,
                activity::handleDecode, activity::drawViewfinder, activity::getViewfinderView);
    }
}
