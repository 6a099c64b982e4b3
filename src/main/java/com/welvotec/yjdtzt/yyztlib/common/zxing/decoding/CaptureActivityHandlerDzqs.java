/*
 * Wires CaptureActivityDzqs into the shared capture logic, with frames and focus handled by
 * CameraManager2.get().
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import com.google.zxing.BarcodeFormat;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDzqs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;

import java.util.Vector;

/**
 * CaptureActivityDzqs（快速到站签收）的解码 Handler。
 */
public final class CaptureActivityHandlerDzqs extends BaseCaptureActivityHandler<CaptureActivityDzqs> {

    public CaptureActivityHandlerDzqs(CaptureActivityDzqs activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // handleDecode runs on the main thread after each successful frame, and decoding then
        // pauses until restartPreviewAndDecode is called.
        super(activity, CameraManager2.get(), decodeFormats, characterSet,
                activity::handleDecode, activity::drawViewfinder, activity::getViewfinderView);
    }
}
