// Stand-in for the Urovo scanner API android.device.ScanManager (vendor firmware, not obtainable here): there is no scan engine.
package android.device;

public class ScanManager {

    /** @return false: no scan engine */
    public boolean openScanner() {
        return false;
    }

    public boolean switchOutputMode(int mode) {
        return false;
    }

    public boolean stopDecode() {
        return false;
    }
}
