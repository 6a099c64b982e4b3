// Stand-in for the JingChen (NIIMBOT) printer SDK's print-job callback (not obtainable here).
package com.gengcon.www.jcprintersdk.callback;

public interface PrintCallback {
    void onPrintPageCompleted();

    void onAbnormalResponse(int status);

    void onPageNumberReceivingTimeout();

    void onPrintProgress(int progress);
}
