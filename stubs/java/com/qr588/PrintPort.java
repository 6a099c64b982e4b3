// Stand-in for the QR-488BT (com.qr588) printer SDK's PrintPort (not obtainable here): no driver, so it never connects.
package com.qr588;

/** The same calls as the KM202 stand-in's: connect and send fail, disconnect succeeds. */
public class PrintPort extends com.printer.PrintPort {
}
