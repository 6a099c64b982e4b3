/*
 * Wires CaptureActivityYk into the shared capture logic, with frames and focus handled by
 * CameraManager2.get().
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import com.google.zxing.BarcodeFormat;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityYk;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;

import java.util.Vector;

/**
 * CaptureActivityYk（移库）的解码 Handler。
 */
public final class CaptureActivityHandlerYk extends BaseCaptureActivityHandler<CaptureActivityYk> {

    public CaptureActivityHandlerYk(CaptureActivityYk activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // The base constructor starts the decode thread and the preview, so scanning is running
        // when this returns.
        super(activity, CameraManager2.get(), decodeFormats, characterSet,
                activity::handleDecode, activity::drawViewfinder, activity::getViewfinderView);
    }
}
