/*
 * Wires CaptureActivityDzjs into the shared capture logic, with frames and focus handled by
 * CameraManager2.get().
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import com.google.zxing.BarcodeFormat;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDzjs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;

import java.util.Vector;

/**
 * CaptureActivityDzjs（到站接收）的解码 Handler。
 */
public final class CaptureActivityHandlerDzjs extends BaseCaptureActivityHandler<CaptureActivityDzjs> {

    public CaptureActivityHandlerDzjs(CaptureActivityDzjs activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // Camera preview starts and the first frame and focus are requested before this
        // constructor returns.
        super(activity, CameraManager2.get(), decodeFormats, characterSet,
                activity::handleDecode, activity::drawViewfinder, activity::getViewfinderView);
    }
}
