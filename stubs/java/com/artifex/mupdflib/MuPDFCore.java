// Stand-in for MuPDF's MuPDFCore (not obtainable here): there is no PDF engine, so opening a document throws and callers fall back.
package com.artifex.mupdflib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

public class MuPDFCore {

    public MuPDFCore(Context context, String path) throws Exception {
        throw new Exception("MuPDF engine not available: cannot open " + path);
    }

    public MuPDFCore(Context context, byte[] buffer, String magic) throws Exception {
        throw new Exception("MuPDF engine not available: cannot open PDF data");
    }

    public int countPages() {
        return 0;
    }

    public PointF getPageSize(int page) {
        return new PointF(0, 0);
    }

    public void drawSinglePage(int page, Bitmap bitmap, int width, int height) {
    }
}
