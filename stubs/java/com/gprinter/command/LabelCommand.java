// Stand-in for the Gprinter SDK's LabelCommand (not obtainable here): builds real TSPL label commands.
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class LabelCommand {

    public enum DIRECTION {
        FORWARD(0);
        final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0);
        final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    public enum DENSITY {
        /**
         * Only density 1 exists here, while the Gprinter enum covers the full TSPL range from 0 to
         * 15.
         */
        DNESITY1(1);
        final int value;

        DENSITY(int value) {
            this.value = value;
        }
    }

    public enum FONTTYPE {
        FONT_1("1"), FONT_2("2"), FONT_3("3"), FONT_4("4"), FONT_5("5"), FONT_6("6"), FONT_7("7"), FONT_8("8"),
        SIMPLIFIED_CHINESE("TSS24.BF2");
        final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    public enum ROTATION {
        /**
         * Only 0 and 90 degrees exist here, while the Gprinter enum also has 180 and 270.
         */
        ROTATION_0(0), ROTATION_90(90);
        final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum FONTMUL {
        /**
         * Only multipliers 1 to 3 exist here, while the Gprinter enum goes up to 10.
         */
        MUL_1(1), MUL_2(2), MUL_3(3);
        final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    public enum BARCODETYPE {
        CODE128("128");
        final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }
    }

    public enum READABEL {
        /**
         * Only the readable setting exists here, while the Gprinter enum also has DISABLE (0),
         * which prints no human-readable line.
         */
        EANBEL(1);
        final int value;

        READABEL(int value) {
            this.value = value;
        }
    }

    public enum FOOT {
        F5(1);
        final int value;

        FOOT(int value) {
            this.value = value;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /** One TSPL line, GBK-encoded so Chinese text reaches the TSS24 font. */
    private void line(String cmd) {
        try {
            add((cmd + "\r\n").getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            add((cmd + "\r\n").getBytes());
        }
    }

    private static String quote(String s) {
        return "\"" + (s == null ? "" : s.replace("\"", "\\[\"]")) + "\"";
    }

    public void addSize(int width, int height) {
        line("SIZE " + width + " mm," + height + " mm");
    }

    public void addGap(int gap) {
        line("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        line("DIRECTION " + direction.value + "," + mirror.value);
    }

    public void addReference(int x, int y) {
        line("REFERENCE " + x + "," + y);
    }

    public void addDensity(DENSITY density) {
        line("DENSITY " + density.value);
    }

    public void addTear(EscCommand.ENABLE enable) {
        line("SET TEAR " + enable.name());
    }

    public void addCls() {
        line("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul, FONTMUL yMul, String text) {
        line("TEXT " + x + "," + y + "," + quote(font.value) + "," + rotation.value + "," + xMul.value + ","
                + yMul.value + "," + quote(text));
    }

    /** BARCODE x,y,"type",height,readable,rotation,narrow,wide,"content" */
    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation, String content) {
        line("BARCODE " + x + "," + y + "," + quote(type.value) + "," + height + "," + readable.value + ","
                + rotation.value + ",2,2," + quote(content));
    }

    public void addPrint(int sets, int copies) {
        line("PRINT " + sets + "," + copies);
    }

    public void addSound(int level, int interval) {
        line("SOUND " + level + "," + interval);
    }

    public void addCashdrwer(FOOT foot, int t1, int t2) {
        line("CASHDRAWER " + foot.value + "," + t1 + "," + t2);
    }

    /**
     * Scales the bitmap to width dots and sends it as an uncompressed TSPL BITMAP (mode 0, one bit a
     * dot, 0 = printed).
     */
    public void addZLibNoTrembleBitmapheight(int x, int y, int width, Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0) {
            return;
        }
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int widthBytes = (width + 7) / 8;
        byte[] data = new byte[widthBytes * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < widthBytes * 8; col++) {
                boolean white = true;
                if (col < width) {
                    int c = scaled.getPixel(col, row);
                    int gray = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                    white = Color.alpha(c) < 128 || gray >= 128;
                }
                if (white) {
                    data[row * widthBytes + col / 8] |= (byte) (0x80 >> (col % 8));
                }
            }
        }
        try {
            add(("BITMAP " + x + "," + y + "," + widthBytes + "," + height + ",0,").getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            add(("BITMAP " + x + "," + y + "," + widthBytes + "," + height + ",0,").getBytes());
        }
        add(data);
        line("");
    }

    public void addDMATRIX(int x, int y, int width, int height, String content) {
        line("DMATRIX " + x + "," + y + "," + width + "," + height + "," + quote(content));
    }

    public void addDMATRIX(int x, int y, int width, int height, ROTATION rotation, String content) {
        line("DMATRIX " + x + "," + y + "," + width + "," + height + ",r" + rotation.value + "," + quote(content));
    }

    public void addDMATRIX(int x, int y, int width, int height, int moduleSize, String content) {
        line("DMATRIX " + x + "," + y + "," + width + "," + height + ",x" + moduleSize + "," + quote(content));
    }

    /** escape is the character code that the content uses as escape (126 = '~'). */
    public void addDMATRIX(int x, int y, int width, int height, int escape, int moduleSize, String content) {
        line("DMATRIX " + x + "," + y + "," + width + "," + height + ",c" + escape + ",x" + moduleSize + ","
                + quote(content));
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
