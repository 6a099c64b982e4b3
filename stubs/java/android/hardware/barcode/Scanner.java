// Stand-in for the vendor scanner API android.hardware.barcode.Scanner (vendor firmware, not obtainable here): there is no scan engine.
package android.hardware.barcode;

public class Scanner {

    /** @return "": nothing was read */
    public static String ReadSCAAuto() {
        return "";
    }
}
