// Stand-in for the intsig express-waybill OCR SDK's ExpScannerCardUtil (not obtainable here): there is no recognition engine, so init fails and nothing is recognised.
package com.intsig.exp.sdk;

import android.app.Application;

public class ExpScannerCardUtil {

    /** Returned by initRecognizer: the engine is not installed (0 would mean ready). */
    private static final int ERROR_NO_ENGINE = -1;

    public int initRecognizer(Application application, String appKey) {
        return ERROR_NO_ENGINE;
    }

    /** @return null: nothing recognised */
    public String commonRecognizeExpBox(byte[] data, int width, int height, int[] border) {
        return null;
    }

    /** 0 barcode, 1 phone, 2 both; -1 as nothing was recognised. */
    public int getRecognizeType() {
        return -1;
    }

    public void releaseRecognizer() {
    }
}
