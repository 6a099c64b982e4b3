/*
 * Connects CaptureActivityDlyj to the shared capture logic, using the camera manager returned by
 * CameraManagerDlyj.get().
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import com.google.zxing.BarcodeFormat;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDlyj;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerDlyj;

import java.util.Vector;

/**
 * CaptureActivityDlyj（待揽邮件）的解码 Handler。
 */
public final class CaptureActivityHandlerDlyj extends BaseCaptureActivityHandler<CaptureActivityDlyj> {

    public CaptureActivityHandlerDlyj(CaptureActivityDlyj activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // Each reference targets this activity instance. getViewfinderView is invoked from the
        // decoding thread; handleDecode and drawViewfinder are invoked from the main thread.
        super(activity, CameraManagerDlyj.get(), decodeFormats, characterSet,
                activity::handleDecode, activity::drawViewfinder, activity::getViewfinderView);
    }
}
