/*
 * Wires CaptureActivityYkyjqs into the shared capture logic, with frames and focus handled by
 * CameraManager2.get().
 */
package com.welvotec.yjdtzt.yyztlib.common.zxing.decoding;

import com.google.zxing.BarcodeFormat;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityYkyjqs;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManager2;

import java.util.Vector;

/**
 * CaptureActivityYkyjqs（异常邮件签收）的解码 Handler。
 */
public final class CaptureActivityHandlerYkyjqs extends BaseCaptureActivityHandler<CaptureActivityYkyjqs> {

    public CaptureActivityHandlerYkyjqs(CaptureActivityYkyjqs activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // getViewfinderView is called from the decoding thread for candidate points; the other two
        // references run on the main thread.
        super(activity, CameraManager2.get(), decodeFormats, characterSet,
                activity::handleDecode, activity::drawViewfinder, activity::getViewfinderView);
    }
}
