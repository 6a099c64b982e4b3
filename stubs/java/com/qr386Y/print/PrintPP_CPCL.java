// Stand-in for the QR printer SDK's PrintPP_CPCL (QR-386Y, not obtainable here): the same as the QR-386A stand-in
// (com.qr.print.PrintPP_CPCL): no driver, so connect fails and drawing is dropped.
package com.qr386Y.print;

public class PrintPP_CPCL extends com.qr.print.PrintPP_CPCL {
}
