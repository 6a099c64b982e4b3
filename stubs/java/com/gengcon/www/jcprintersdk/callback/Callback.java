// Stand-in for the JingChen (NIIMBOT) printer SDK's connection callback (not obtainable here).
package com.gengcon.www.jcprintersdk.callback;

public interface Callback {
    void onDisConnect();

    void onHeartDisConnect();

    void onConnectSuccess(String address, int status);

    void onElectricityChange(int electricity);

    void onPaperStatus(int status);

    void onCoverStatus(int status);
}
