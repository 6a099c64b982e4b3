/*
 * Mutable holder filled field by field from a search reply or an IP string. The strings start
 * empty and the id starts at 0, so getIp returns null only after setIp(null).
 */
package cn.com.quadarix.printer.wifi;

/**
 * Wi-Fi 打印模块的信息: 搜索应答里的 IP、MAC 和模块型号, 以及序号。
 */
public class Module {
    private int mId;
    private String mIp = "";
    private String mMac = "";
    private String mModuleID = "";

    public void setId(int id) {
        mId = id;
    }

    public String getIp() {
        return mIp;
    }

    public void setIp(String ip) {
        mIp = ip;
    }

    public void setMac(String mac) {
        mMac = mac;
    }

    public void setModuleID(String moduleID) {
        mModuleID = moduleID;
    }
}
