/*
 * Wires CaptureActivityDtjs into the shared capture logic, with frames and focus handled by
 * CameraManager2.get().
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import com.google.zxing.BarcodeFormat;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDtjs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;

import java.util.Vector;

/**
 * CaptureActivityDtjs（投递员接收）的解码 Handler。
 */
public final class CaptureActivityHandlerDtjs extends BaseCaptureActivityHandler<CaptureActivityDtjs> {

    public CaptureActivityHandlerDtjs(CaptureActivityDtjs activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // The base constructor starts decoding and already calls the activity's drawViewfinder
        // before this constructor returns.
        super(activity, CameraManager2.get(), decodeFormats, characterSet,
                activity::handleDecode, activity::drawViewfinder, activity::getViewfinderView);
    }
}
