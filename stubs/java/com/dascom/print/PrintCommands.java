// Stand-in for the Dascom printer SDK's PrintCommands (not obtainable here): TSPL builds real TSPL text and sends it down the Pipe.
package com.dascom.print;

import java.io.UnsupportedEncodingException;

public class PrintCommands {

    public static class TSPL {
        private final Transmission.Pipe pipe;
        private final StringBuilder label = new StringBuilder();

        public TSPL(Transmission.Pipe pipe) {
            this.pipe = pipe;
        }

        private void line(String cmd) {
            label.append(cmd).append("\r\n");
        }

        private static String quote(String s) {
            return "\"" + (s == null ? "" : s.replace("\"", "\\[\"]")) + "\"";
        }

        public void setLabelStart() {
            label.setLength(0);
        }

        /** Size in dots (8 dots a mm). */
        public void setSize(int width, int height) {
            line("SIZE " + width / 8 + " mm," + height / 8 + " mm");
            line("CLS");
        }

        public void printBox(int x0, int y0, int x1, int y1, int lineWidth) {
            line("BOX " + x0 + "," + y0 + "," + x1 + "," + y1 + "," + lineWidth);
        }

        public void printBar(int x, int y, int width, int height) {
            line("BAR " + x + "," + y + "," + width + "," + height);
        }

        public void printCode128(int x, int y, int height, boolean readable, int rotation, int narrow, int wide, String content) {
            line("BARCODE " + x + "," + y + ",\"128\"," + height + "," + (readable ? 1 : 0) + "," + rotation + ","
                    + narrow + "," + wide + "," + quote(content));
        }

        public void printText(int x, int y, int rotation, int xMul, int yMul, String text) {
            line("TEXT " + x + "," + y + ",\"TSS24.BF2\"," + rotation + "," + xMul + "," + yMul + "," + quote(text));
        }

        /** Ends the label and sends it; false when the pipe is missing or refuses it. */
        public boolean setLabelEnd() {
            line("PRINT 1,1");
            byte[] bytes;
            try {
                bytes = label.toString().getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                bytes = label.toString().getBytes();
            }
            return pipe != null && pipe.send(bytes);
        }
    }
}
