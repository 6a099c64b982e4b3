// Stand-in for the JingChen (NIIMBOT) printer SDK's firmware-update callback (not obtainable here).
package com.gengcon.www.jcprintersdk.callback;

public interface UpDateDeviceSoftWareCallback {
    void onUpdateAbnormal(int status);

    void onUpgradeProgress(String progress);

    void onUpgradeSuccess();
}
