/*
 * Binds CaptureActivity2 to the shared capture logic, using the camera manager returned by
 * CameraManager2.get().
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import com.google.zxing.BarcodeFormat;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivity2;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;

import java.util.Vector;

/**
 * CaptureActivity2（库存盘点）的解码 Handler。
 */
public final class CaptureActivityHandler2 extends BaseCaptureActivityHandler<CaptureActivity2> {

    public CaptureActivityHandler2(CaptureActivity2 activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // The method references are bound now but called later: handleDecode on the main thread,
        // and getViewfinderView on the decoding thread for each candidate point.
        super(activity, CameraManager2.get(), decodeFormats, characterSet,
                activity::handleDecode, activity::drawViewfinder, activity::getViewfinderView);
    }
}
