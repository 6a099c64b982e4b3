// Stand-in for the Gprinter SDK's EscCommand (not obtainable here): builds real ESC/POS bytes.
package com.gprinter.command;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class EscCommand {

    public enum ENABLE { OFF, ON }

    public enum FONT { FONTA, FONTB }

    public enum JUSTIFICATION {
        CENTER(1);
        final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    private void add(byte... bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add((byte) 0x1B, (byte) 0x40);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION just) {
        add((byte) 0x1B, (byte) 0x61, (byte) just.value);
    }

    /** ESC ! n: bit0 font B, bit3 emphasized, bit4 double height, bit5 double width, bit7 underline. */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        int n = (font == FONT.FONTB ? 0x01 : 0)
                | (emphasized == ENABLE.ON ? 0x08 : 0)
                | (doubleHeight == ENABLE.ON ? 0x10 : 0)
                | (doubleWidth == ENABLE.ON ? 0x20 : 0)
                | (underline == ENABLE.ON ? 0x80 : 0);
        add((byte) 0x1B, (byte) 0x21, (byte) n);
    }

    /** Text in GB2312/GBK, the printer's Chinese code page. */
    public void addText(String text) {
        if (text == null) {
            return;
        }
        try {
            add(text.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            add(text.getBytes());
        }
    }

    /** ESC M n */
    public void addSelectCharacterFont(FONT font) {
        add((byte) 0x1B, (byte) 0x4D, (byte) (font == FONT.FONTB ? 1 : 0));
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add((byte) 0x0A);
    }

    /** GS V 1: partial cut. */
    public void addCutPaper() {
        add((byte) 0x1D, (byte) 0x56, (byte) 0x01);
    }

    public void addUserCommand(byte[] bytes) {
        add(bytes);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
