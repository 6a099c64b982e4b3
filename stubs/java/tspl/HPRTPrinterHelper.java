// Stand-in for the HPRT TSPL printer SDK's HPRTPrinterHelper (not obtainable here): no driver, so the port never opens.
package tspl;

public class HPRTPrinterHelper {

    /** @return -1: not connected (0 would mean open) */
    public static int PortOpen(String portSetting) {
        return -1;
    }

    public static boolean PortClose() {
        return true;
    }

    public static void printAreaSize(String width, String height) {
    }

    public static void CLS() {
    }

    public static void Direction(String direction) {
    }

    public static void Reference(String x, String y) {
    }

    public static void Bar(String x, String y, String width, String height) {
    }

    public static void printBarcode(String x, String y, String type, String height, String readable, String rotation,
                                    String narrow, String wide, String data) {
    }

    public static void printText(String x, String y, String font, String rotation, int xMul, int yMul, String text) {
    }

    public static void Bold(int bold) {
    }

    public static void Print(String sets, String copies) {
    }
}
