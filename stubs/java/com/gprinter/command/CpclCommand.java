// Stand-in for the Gprinter SDK's CpclCommand (not obtainable here): builds real CPCL text commands.
package com.gprinter.command;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class CpclCommand {

    public enum ALIGNMENT { LEFT, CENTER, RIGHT }

    public enum COMMAND { BARCODE }

    public enum CPCLBARCODETYPE {
        CODE128("128");
        final String value;

        CPCLBARCODETYPE(String value) {
            this.value = value;
        }
    }

    /** CPCL font number and size; 24 is the 24-dot GB Chinese font. */
    public enum TEXT_FONT {
        FONT_4("4 0"), FONT_13("24 0");
        final String value;

        TEXT_FONT(String value) {
            this.value = value;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    private void line(String cmd) {
        byte[] bytes;
        try {
            bytes = (cmd + "\r\n").getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            bytes = (cmd + "\r\n").getBytes();
        }
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /** ! offset 200 200 height qty */
    public void addInitializePrinter(int height, int qty) {
        line("! 0 200 200 " + height + " " + qty);
    }

    public void addJustification(ALIGNMENT align) {
        line(align.name());
    }

    public void addSetmag(int w, int h) {
        line("SETMAG " + w + " " + h);
    }

    public void addText(TEXT_FONT font, int x, int y, String text) {
        line("TEXT " + font.value + " " + x + " " + y + " " + text);
    }

    public void addBarcodeText(int font, int offset) {
        line("BARCODE-TEXT " + font + " 0 " + offset);
    }

    /** BARCODE type width ratio height x y data */
    public void addBarcode(COMMAND cmd, CPCLBARCODETYPE type, int height, int x, int y, String data) {
        line(cmd.name() + " " + type.value + " 1 1 " + height + " " + x + " " + y + " " + data);
    }

    public void addBQrcode(int x, int y, String data) {
        line("BARCODE QR " + x + " " + y + " M 2 U 6");
        line("MA," + data);
        line("ENDQR");
    }

    public void addPrint() {
        line("PRINT");
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
