/*
 * Builds raw command byte streams for Gprinter printers: one ESC receipt, three TSC label layouts,
 * one CPCL sample page and one DataMatrix sample label, plus two Android helpers that turn a view
 * into a bitmap and build a three-column table row. Each public builder creates its own command
 * object, fills it in a fixed order (page setup, clear, content, print) and returns the bytes from
 * getCommand, so the builders share no state and can be called in any order. The three label
 * layouts place a city name, today's date, a tag number laid out by how many dashes it has, and a
 * CODE128 barcode. The private font-table helpers work on static lists kept for the life of the
 * class, and none of the public builders call them.
 */
package com.welvotec.yjdtzt.yyztlib.printer.Gprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.gprinter.command.CpclCommand;
import com.gprinter.command.CpclCommand.ALIGNMENT;
import com.gprinter.command.CpclCommand.COMMAND;
import com.gprinter.command.CpclCommand.CPCLBARCODETYPE;
import com.gprinter.command.CpclCommand.TEXT_FONT;
import com.gprinter.command.EscCommand;
import com.gprinter.command.EscCommand.ENABLE;
import com.gprinter.command.EscCommand.FONT;
import com.gprinter.command.EscCommand.JUSTIFICATION;
import com.gprinter.command.LabelCommand;
import com.gprinter.command.LabelCommand.DIRECTION;
import com.gprinter.command.LabelCommand.FONTMUL;
import com.gprinter.command.LabelCommand.MIRROR;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PrintContent {
    /**
     * Static, so one list is shared by every caller and every instance; setListFontSize appends to
     * it and nothing shown clears it.
     */
    private static List<BeanFontSize> listFontSize = new ArrayList<>();
    private static List<BeanFontSize> listTemp = new ArrayList<>();
    /**
     * Static list of label font multipliers that selectFont appends MUL_1, MUL_2 and MUL_3 to each
     * time it runs.
     */
    private static List<FONTMUL> ListScalVar = new ArrayList<>();
    private BeanFontSize beanFontSize;

    public PrintContent() {
    }

    /**
     * Prints taginfo twice, each copy centred and followed by a line feed, then cuts the paper;
     * tagnumber does not reach the output.
     */
    public static Vector<Byte> getReceipt(String tagnumber, String taginfo) {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addSelectJustification(JUSTIFICATION.CENTER);
        // Re-selects font A with the second and third mode flags on before each copy, so both
        // copies print with the same modes.
        esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
        esc.addText(taginfo);
        esc.addSelectCharacterFont(FONT.FONTB);
        esc.addPrintAndLineFeed();
        // Justification and print modes are sent again for the second copy, so it does not depend
        // on what the first copy's commands left set.
        esc.addSelectJustification(JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
        esc.addText(taginfo);
        esc.addSelectCharacterFont(FONT.FONTB);
        esc.addPrintAndLineFeed();
        esc.addCutPaper();
        esc.addUserCommand(new byte[]{29, 114, 1});
        return esc.getCommand();
    }

    /**
     * Appends eight font entries (width and height in dots with their FONTTYPE) in descending
     * width order: 32, 24, 21, 16, 14, 14, 12, 8. A second call appends another eight, because
     * listFontSize is static.
     */
    private static void setListFontSize() {
        BeanFontSize fontSize3 = new BeanFontSize();
        fontSize3.setWidth(8);
        fontSize3.setHeight(12);
        fontSize3.setName(LabelCommand.FONTTYPE.FONT_1);
        BeanFontSize fontSize2 = new BeanFontSize();
        fontSize2.setWidth(12);
        fontSize2.setHeight(20);
        fontSize2.setName(LabelCommand.FONTTYPE.FONT_2);
        BeanFontSize fontSize1 = new BeanFontSize();
        fontSize1.setWidth(14);
        fontSize1.setHeight(19);
        fontSize1.setName(LabelCommand.FONTTYPE.FONT_6);
        BeanFontSize fontSize0 = new BeanFontSize();
        fontSize0.setWidth(14);
        fontSize0.setHeight(25);
        fontSize0.setName(LabelCommand.FONTTYPE.FONT_8);
        BeanFontSize fontSize = new BeanFontSize();
        fontSize.setWidth(16);
        fontSize.setHeight(24);
        fontSize.setName(LabelCommand.FONTTYPE.FONT_3);
        BeanFontSize fontSize4 = new BeanFontSize();
        fontSize4.setWidth(21);
        fontSize4.setHeight(27);
        fontSize4.setName(LabelCommand.FONTTYPE.FONT_7);
        BeanFontSize fontSize5 = new BeanFontSize();
        fontSize5.setWidth(24);
        fontSize5.setHeight(32);
        fontSize5.setName(LabelCommand.FONTTYPE.FONT_4);
        BeanFontSize fontSize6 = new BeanFontSize();
        fontSize6.setWidth(32);
        fontSize6.setHeight(48);
        fontSize6.setName(LabelCommand.FONTTYPE.FONT_5);
        listFontSize.add(fontSize6);
        listFontSize.add(fontSize5);
        listFontSize.add(fontSize4);
        listFontSize.add(fontSize);
        listFontSize.add(fontSize0);
        listFontSize.add(fontSize1);
        listFontSize.add(fontSize2);
        listFontSize.add(fontSize3);
    }

    /**
     * Compares the widths of the entries at i and j in listFontSize and, when the entry at j is
     * wider, removes it and reinserts it at index i, moving wider fonts toward the front.
     */
    private static void compFont() {
        for(int i = 0; i < listFontSize.size(); ++i) {
            for(int j = 1; i < listFontSize.size(); ++j) {
                if (listFontSize.get(i).getWidth() < listFontSize.get(j).getWidth()) {
                    BeanFontSize temp = listFontSize.get(j);
                    listFontSize.remove(listFontSize.get(j));
                    listFontSize.add(i, temp);
                }
            }
        }
    }

    /**
     * The fit test multiplies the label size by 8 to get dots and compares it with the font's
     * width times the text length and with the font's height. Example: labelWidth 60 gives 480
     * dots, and FONT_5 (32 wide) with 10 characters needs 320, so it passes; labelHeight 40 gives
     * 320, which exceeds 48.
     */
    private static void selectFont(int labelWidth, int labelHeight, String text) {
        ListScalVar.add(FONTMUL.MUL_1);
        ListScalVar.add(FONTMUL.MUL_2);
        ListScalVar.add(FONTMUL.MUL_3);
        List<Integer> listLength = new ArrayList<>();
        for(int i = 0; i < listFontSize.size(); ++i) {
            while (labelWidth * 8 - listFontSize.get(i).getWidth() * text.length() > 0 && labelHeight * 8 - listFontSize.get(i).getHeight() > 0) {
                listFontSize.get(i).setScalVar(1);
            }
        }

        for(int i = 0; i < listFontSize.size(); ++i) {
            for(int j = 0; j < listFontSize.size(); ++j) {
                listFontSize.get(j).getScalVar();
                listFontSize.get(i).getScalVar();
            }
        }

    }

    // 60 * 40
    public static Vector<Byte> getLabel_60_40(String tagnumber, String cityname, String barcode) {
        // 60 by 40 label. Text x positions are computed in label-width units out of 60 and
        // multiplied by 8 to get dots, so 60 units map to 480 dots.
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(60, 40);
        // Page setup comes before addCls, and addCls clears the image buffer before any content is
        // drawn. Without it, leftover content in the buffer could print again.
        tsc.addGap(2);
        tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);
        tsc.addReference(0, 0);
        tsc.addDensity(LabelCommand.DENSITY.DNESITY1);
        tsc.addTear(EscCommand.ENABLE.ON);
        tsc.addCls();
        // 城市名称
        if (cityname.length() > 4 && !cityname.equals("城市100")) {
            // A city name longer than 4 characters, other than the literal in the test, is split
            // over two lines: all but its last 4 characters at y 8 and the last 4 at y 64. For
            // example "ABCDEFG" prints "ABC" and then "DEFG".
            tsc.addText(8, 8, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_2, FONTMUL.MUL_2, cityname.substring(0, cityname.length() - 4));
            tsc.addText(8, 64, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_2, FONTMUL.MUL_2, cityname.substring(cityname.length() - 4));
        } else {
            tsc.addText(8, 8, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_2, FONTMUL.MUL_2, cityname);
        }
        // 添加日期
        String date=new SimpleDateFormat("yy/MM/dd").format(System.currentTimeMillis());
        // System.currentTimeMillis() is boxed to a Long, which DateFormat.format accepts as a
        // Number. The date uses the device's default time zone and the two-digit-year pattern.
        tsc.addText(264, 16, LabelCommand.FONTTYPE.FONT_4, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1, date);

        // When the style property equals "1", the tag number is centred as one string and the dash
        // layout below is skipped.
        if(Constant.myYyztPubProperty.getValue(Constant.PRINTER_STYLE_HH).equals("1")){
            if(tagnumber.length()>9) {
                // Long tags use FONT_5 and a budget of 4 units per character. For length 12: (60 -
                // 48) / 2 * 8 = 48 dots. At length 15 x reaches 0, and from length 16 the result
                // is negative.
                tsc.addText((60 - tagnumber.length() * 4) / 2 * 8, 112, LabelCommand.FONTTYPE.FONT_5, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1, tagnumber);
            } else{
                // Short tags use FONT_4 doubled, with a budget of 6 units per character. For
                // length 5: (60 - 30) / 2 * 8 = 120 dots. Integer division drops the odd half
                // unit, so length 3 gives 21 * 8 = 168.
                tsc.addText((60 - tagnumber.length() * 6) / 2 * 8, 104, LabelCommand.FONTTYPE.FONT_4, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_2, FONTMUL.MUL_2, tagnumber);
            }
        }else{
            // 为了排版模式 FONT_2：12*20 FONT_3：16*24 FONT_4：24*32 FONT_5：32*48
            int count = JKUtil.getKeyCount(tagnumber,"-");
            // The dash count picks the layout. A count other than 1, 2 or 3 matches no case, so no
            // tag-number text is added to the label at all.
            switch (count) {
                case 1 :
                    // One dash: the whole tag is drawn in FONT_4 doubled, at 6 units per
                    // character. "12-345" has length 6, so (60 - 36) / 2 * 8 = 96.
                    tsc.addText((60 - tagnumber.length() * 3 * 2) / 2 * 8, 104, LabelCommand.FONTTYPE.FONT_4, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_2, FONTMUL.MUL_2, tagnumber);
                    break;
                case 2 :
                    String shortnumberone = tagnumber.substring(0,tagnumber.indexOf("-"));
                    // A one-character segment is padded with a space to two characters. This keeps
                    // the prefix width the same for one- and two-character segments, so the large
                    // final segment does not shift.
                    if(shortnumberone.length()<2) shortnumberone = shortnumberone+" ";
                    // The second segment lies between the first dash and the next dash searched
                    // from just after it.
                    String shortnumbertwo = tagnumber.substring(tagnumber.indexOf("-")+1,tagnumber.indexOf("-", tagnumber.indexOf("-")+1));
                    if(shortnumbertwo.length()<2) shortnumbertwo = shortnumbertwo+" ";
                    String shortnumberpart1 = shortnumberone+"-"+shortnumbertwo+"-";
                    String shortnumberpart2 = tagnumber.substring(tagnumber.lastIndexOf("-")+1);
                    // The prefix is budgeted at 3 units per character and printed at normal size
                    // at y 112. The last segment is budgeted at 6 units per character and doubled
                    // at y 104, so their bottoms line up. For "3-7-1234" the prefix is "3 -7 -" (6
                    // characters) and the tail is "1234", giving x1 = (60 - 18 - 24) / 2 * 8 = 72.
                    tsc.addText((60 - shortnumberpart1.length() * 3 - shortnumberpart2.length()*6)/2*8 , 112, LabelCommand.FONTTYPE.FONT_4, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,shortnumberpart1);
                    // The tail starts where the prefix's budget ends: (9 + 6 * 3) * 8 = 216 for
                    // the "3-7-1234" example.
                    tsc.addText(((60 - shortnumberpart1.length() * 3 - shortnumberpart2.length()*6)/2+shortnumberpart1.length()*3)*8, 104, LabelCommand.FONTTYPE.FONT_4, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_2, FONTMUL.MUL_2,shortnumberpart2);
                    break;
                case 3 :
                    String shortnumberthreeone = tagnumber.substring(0,tagnumber.indexOf("-"));
                    if(shortnumberthreeone.length()<2) shortnumberthreeone = shortnumberthreeone+" ";
                    String shortnumberthreetwo = tagnumber.substring(tagnumber.indexOf("-")+1,tagnumber.indexOf("-", tagnumber.indexOf("-")+1));
                    if(shortnumberthreetwo.length()<2) shortnumberthreetwo = shortnumberthreetwo+" ";
                    // The third segment runs from the character after the second-to-last dash up
                    // to the last dash. With exactly three dashes, that is the text between the
                    // second and third dash.
                    String shortnumberthreethree = tagnumber.substring(tagnumber.lastIndexOf("-", tagnumber.lastIndexOf("-")-1)+1, tagnumber.lastIndexOf("-"));
                    if(shortnumberthreethree.length()<2) shortnumberthreethree = shortnumberthreethree+" ";
                    String shortnumberthreepart1 = shortnumberthreeone+"-"+shortnumberthreetwo+"-"+shortnumberthreethree+"-";
                    String shortnumberthreepart2 = tagnumber.substring(tagnumber.lastIndexOf("-")+1);
                    // Three dashes: the prefix uses FONT_2 doubled, and the centring budget
                    // reserves 2 more units. For "1-2-3-45" the prefix "1 -2 -3 -" has 9
                    // characters and the tail 2, so (60 - 27 - 12 - 2) / 2 = 9 (integer division),
                    // and x1 = 72.
                    tsc.addText((60 - shortnumberthreepart1.length() * 3 - shortnumberthreepart2.length()*6 - 2)/2*8, 112, LabelCommand.FONTTYPE.FONT_2, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_2, FONTMUL.MUL_2,shortnumberthreepart1);
                    // The tail is offset by the prefix budget plus 4 units: (9 + 27 + 4) * 8 = 320
                    // for "1-2-3-45".
                    tsc.addText(((60 - shortnumberthreepart1.length() * 3 - shortnumberthreepart2.length()*6 - 2)/2+(shortnumberthreepart1.length()*3+4))*8, 104, LabelCommand.FONTTYPE.FONT_4, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_2, FONTMUL.MUL_2,shortnumberthreepart2);
                    break;
            }
        }
        // The barcode text is used when JKUtil reports it as non-empty; otherwise the tag number
        // itself is encoded, so the label always carries a CODE128 barcode at (16, 216), 72 dots
        // high.
        if(JKUtil.isNotEmptyString(barcode)){
            tsc.add1DBarcode(16, 216, LabelCommand.BARCODETYPE.CODE128, 72, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, barcode);
        }else{
            tsc.add1DBarcode(16, 216, LabelCommand.BARCODETYPE.CODE128, 72, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, tagnumber);
        }

        // Printing is queued last, after every drawing command, followed by a beep; getCommand
        // returns everything added so far in order.
        tsc.addPrint(1, 1);
        tsc.addSound(2, 100);
        return tsc.getCommand();
    }

    // 40 * 30
    public static Vector<Byte> getLabel_40_30(String tagnumber, String cityname, String barcode) {
        // 40 by 30 label with the same setup sequence. Positions use a 40-unit width times 8 dots,
        // and the city and tag text are smaller than on the 60 by 40 layout.
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(40, 30);
        tsc.addGap(2);
        tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);
        tsc.addReference(0, 0);
        tsc.addDensity(LabelCommand.DENSITY.DNESITY1);
        tsc.addTear(EscCommand.ENABLE.ON);
        tsc.addCls();
        // Same split rule as the 60 by 40 label, at normal size: the head at y 16 and the last 4
        // characters at y 48.
        if (cityname.length() > 4 && !cityname.equals("城市100")) {
            tsc.addText(16, 16, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1, cityname.substring(0, cityname.length() - 4));
            tsc.addText(16, 48, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1, cityname.substring(cityname.length() - 4));
        } else {
            tsc.addText(16, 16, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1, cityname);
        }
        // 添加日期
        String date=new SimpleDateFormat("yyyy/MM/dd").format(System.currentTimeMillis());
        // Four-digit-year date in FONT_3 at x 144, y 16.
        tsc.addText(144, 16, LabelCommand.FONTTYPE.FONT_3, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1, date);


        // In this style the centring base is 38 rather than the label's 40. For length 8: (38 -
        // 32) / 2 * 8 = 24. For length 12 in the else branch: (38 - 36) / 2 * 8 = 8.
        if(Constant.myYyztPubProperty.getValue(Constant.PRINTER_STYLE_HH).equals("1")){
            if(tagnumber.length()<10) {
                tsc.addText((38 - tagnumber.length() * 4) / 2 * 8, 80, LabelCommand.FONTTYPE.FONT_3, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_2, FONTMUL.MUL_2, tagnumber);
            } else {
                tsc.addText((38 - tagnumber.length() * 3) / 2 * 8, 88, LabelCommand.FONTTYPE.FONT_4, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1, tagnumber);
            }
        }else {
            // 为了排版模式
            int count = JKUtil.getKeyCount(tagnumber,"-");
            // Same dash-count dispatch; counts other than 1, 2 or 3 print no tag number.
            switch (count) {
                case 1 :
                    // FONT_5 at 4 units per character. "12-345" gives (40 - 24) / 2 * 8 = 64.
                    tsc.addText((40 - tagnumber.length() * 4) / 2 * 8, 80, LabelCommand.FONTTYPE.FONT_5, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1, tagnumber);
                    break;
                case 2 :
                    String shortnumberone = tagnumber.substring(0,tagnumber.indexOf("-"));
                    if(shortnumberone.length()<2) shortnumberone = shortnumberone+" ";
                    String shortnumbertwo = tagnumber.substring(tagnumber.indexOf("-")+1,tagnumber.indexOf("-", tagnumber.indexOf("-")+1));
                    if(shortnumbertwo.length()<2) shortnumbertwo = shortnumbertwo+" ";
                    String shortnumberpart1 = shortnumberone+"-"+shortnumbertwo+"-";
                    String shortnumberpart2 = tagnumber.substring(tagnumber.lastIndexOf("-")+1);
                    // Prefix at 2 units per character in FONT_3, tail at 3 units per character in
                    // FONT_5. For "3-7-1234": (40 - 12 - 12) / 2 = 8, so x1 = 64 and x2 = (8 + 12)
                    // * 8 = 160.
                    tsc.addText((40 - shortnumberpart1.length() * 2 - shortnumberpart2.length()*3)/2*8 , 88, LabelCommand.FONTTYPE.FONT_3, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,shortnumberpart1);
                    tsc.addText(((40 - shortnumberpart1.length() * 2 - shortnumberpart2.length()*3)/2+shortnumberpart1.length()*2)*8, 80, LabelCommand.FONTTYPE.FONT_5, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,shortnumberpart2);
                    break;
                case 3 :
                    String shortnumberthreeone = tagnumber.substring(0,tagnumber.indexOf("-"));
                    if(shortnumberthreeone.length()<2) shortnumberthreeone = shortnumberthreeone+" ";
                    String shortnumberthreetwo = tagnumber.substring(tagnumber.indexOf("-")+1,tagnumber.indexOf("-", tagnumber.indexOf("-")+1));
                    if(shortnumberthreetwo.length()<2) shortnumberthreetwo = shortnumberthreetwo+" ";
                    String shortnumberthreethree = tagnumber.substring(tagnumber.lastIndexOf("-", tagnumber.lastIndexOf("-")-1)+1, tagnumber.lastIndexOf("-"));
                    if(shortnumberthreethree.length()<2) shortnumberthreethree = shortnumberthreethree+" ";
                    String shortnumberthreepart1 = shortnumberthreeone+"-"+shortnumberthreetwo+"-"+shortnumberthreethree+"-";
                    String shortnumberthreepart2 = tagnumber.substring(tagnumber.lastIndexOf("-")+1);
                    // With three dashes the tail is budgeted at 4 units per character. For
                    // "1-2-3-45": (40 - 18 - 8) / 2 = 7, so x1 = 56 and x2 = (7 + 18) * 8 = 200.
                    tsc.addText((40 - shortnumberthreepart1.length() * 2 - shortnumberthreepart2.length()*4)/2*8, 88, LabelCommand.FONTTYPE.FONT_3, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,shortnumberthreepart1);
                    tsc.addText(((40 - shortnumberthreepart1.length() * 2 - shortnumberthreepart2.length()*4)/2+shortnumberthreepart1.length()*2)*8, 80, LabelCommand.FONTTYPE.FONT_5, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,shortnumberthreepart2);
                    break;
            }
        }

        if(JKUtil.isNotEmptyString(barcode)){
            // Same barcode fallback as the other layouts, but at y 160 and only 40 dots high to
            // fit the shorter label.
            tsc.add1DBarcode(16, 160, LabelCommand.BARCODETYPE.CODE128, 40, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, barcode);
        }else{
            tsc.add1DBarcode(16, 160, LabelCommand.BARCODETYPE.CODE128, 40, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, tagnumber);
        }

        tsc.addPrint(1, 1);
        tsc.addSound(2, 100);
        return tsc.getCommand();
    }

    // 50 * 35
    public static Vector<Byte> getLabel(String tagnumber, String cityname, String barcode) {
        // 50 by 35 label. The city name is never split here; only its size and position change
        // with its length.
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(50, 35);
        tsc.addGap(2);
        tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);
        tsc.addReference(0, 0);
        tsc.addDensity(LabelCommand.DENSITY.DNESITY1);
        tsc.addTear(EscCommand.ENABLE.ON);
        tsc.addCls();
        // Names longer than 4 characters print at normal size at y 24, and shorter names print
        // doubled at y 16.
        if (cityname.length() > 4) {
            tsc.addText(16, 24, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1, cityname);
        } else {
            tsc.addText(16, 16, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_2, FONTMUL.MUL_2, cityname);
        }
        // 添加日期
        String date=new SimpleDateFormat("yyyy/MM/dd").format(System.currentTimeMillis());
        tsc.addText(224, 24, LabelCommand.FONTTYPE.FONT_3, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1, date);

        if(Constant.myYyztPubProperty.getValue(Constant.PRINTER_STYLE_HH).equals("1")){
            if(tagnumber.length()>9) {
                // Long tags use FONT_4 at 3 units per character. For length 12: (50 - 36) / 2 * 8
                // = 56. Short tags use FONT_5 at 4 units, so length 5 gives (50 - 20) / 2 * 8 =
                // 120.
                tsc.addText((50 - tagnumber.length() * 3) / 2 * 8, 96, LabelCommand.FONTTYPE.FONT_4, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1, tagnumber);
            } else{
                tsc.addText((50 - tagnumber.length() * 4) / 2 * 8, 88, LabelCommand.FONTTYPE.FONT_5, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1, tagnumber);
            }
        }else {
            // 为了排版模式
            int count = JKUtil.getKeyCount(tagnumber,"-");
            switch (count) {
                case 1 :
                    tsc.addText((50 - tagnumber.length() * 4) / 2 * 8, 88, LabelCommand.FONTTYPE.FONT_5, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1, tagnumber);
                    break;
                case 2 :
                    String shortnumberone = tagnumber.substring(0,tagnumber.indexOf("-"));
                    if(shortnumberone.length()<2) shortnumberone = shortnumberone+" ";
                    String shortnumbertwo = tagnumber.substring(tagnumber.indexOf("-")+1,tagnumber.indexOf("-", tagnumber.indexOf("-")+1));
                    if(shortnumbertwo.length()<2) shortnumbertwo = shortnumbertwo+" ";
                    String shortnumberpart1 = shortnumberone+"-"+shortnumbertwo+"-";
                    String shortnumberpart2 = tagnumber.substring(tagnumber.lastIndexOf("-")+1);
                    // Prefix at 3 units per character, tail at 4. For "3-7-1234": (50 - 18 - 16) /
                    // 2 = 8, so x1 = 64 and x2 = (8 + 18) * 8 = 208.
                    tsc.addText((50 - shortnumberpart1.length() * 3 - shortnumberpart2.length()*4)/2*8 , 96, LabelCommand.FONTTYPE.FONT_4, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,shortnumberpart1);
                    tsc.addText(((50 - shortnumberpart1.length() * 3 - shortnumberpart2.length()*4)/2+shortnumberpart1.length()*3)*8, 88, LabelCommand.FONTTYPE.FONT_5, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,shortnumberpart2);
                    break;
                case 3 :
                    String shortnumberthreeone = tagnumber.substring(0,tagnumber.indexOf("-"));
                    if(shortnumberthreeone.length()<2) shortnumberthreeone = shortnumberthreeone+" ";
                    String shortnumberthreetwo = tagnumber.substring(tagnumber.indexOf("-")+1,tagnumber.indexOf("-", tagnumber.indexOf("-")+1));
                    if(shortnumberthreetwo.length()<2) shortnumberthreetwo = shortnumberthreetwo+" ";
                    String shortnumberthreethree = tagnumber.substring(tagnumber.lastIndexOf("-", tagnumber.lastIndexOf("-")-1)+1, tagnumber.lastIndexOf("-"));
                    if(shortnumberthreethree.length()<2) shortnumberthreethree = shortnumberthreethree+" ";
                    String shortnumberthreepart1 = shortnumberthreeone+"-"+shortnumberthreetwo+"-"+shortnumberthreethree+"-";
                    String shortnumberthreepart2 = tagnumber.substring(tagnumber.lastIndexOf("-")+1);
                    // The three-dash case uses the same budgets as the two-dash case. "1-2-3-45"
                    // gives (50 - 27 - 8) / 2 = 7, so x1 = 56 and x2 = (7 + 27) * 8 = 272.
                    tsc.addText((50 - shortnumberthreepart1.length() * 3 - shortnumberthreepart2.length()*4)/2*8, 96, LabelCommand.FONTTYPE.FONT_4, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,shortnumberthreepart1);
                    tsc.addText(((50 - shortnumberthreepart1.length() * 3 - shortnumberthreepart2.length()*4)/2+shortnumberthreepart1.length()*3)*8, 88, LabelCommand.FONTTYPE.FONT_5, LabelCommand.ROTATION.ROTATION_0, FONTMUL.MUL_1, FONTMUL.MUL_1,shortnumberthreepart2);
                    break;
            }
        }
        if(JKUtil.isNotEmptyString(barcode)){
            tsc.add1DBarcode(32, 168, LabelCommand.BARCODETYPE.CODE128, 64, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, barcode);
        }else{
            tsc.add1DBarcode(32, 168, LabelCommand.BARCODETYPE.CODE128, 64, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, tagnumber);
        }
        tsc.addPrint(1, 1);
        tsc.addSound(2, 100);
        // This layout alone appends the cash-drawer command after print and sound.
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        return tsc.getCommand();
    }

    public static Vector<Byte> printViewPhoto(Bitmap mBitmap) {
        LabelCommand tsc = new LabelCommand();
        // Adds only the bitmap, placed at the origin with 576 passed as its width in dots, and no
        // size, clear or print commands.
        tsc.addZLibNoTrembleBitmapheight(0, 0, 576, mBitmap);
        return tsc.getCommand();
    }

    public static Vector<Byte> getCPCL() {
        CpclCommand cpcl = new CpclCommand();
        // The CPCL page is started with height 1130 and quantity 1. Every y used below, up to
        // 1010, falls inside that height.
        cpcl.addInitializePrinter(1130, 1);
        cpcl.addJustification(ALIGNMENT.CENTER);
        // Magnification is raised for the "Sample" title only and reset to 0, 0 right after, so
        // later text prints at normal size.
        cpcl.addSetmag(1, 1);
        cpcl.addText(TEXT_FONT.FONT_4, 0, 30, "Sample");
        cpcl.addSetmag(0, 0);
        cpcl.addJustification(ALIGNMENT.LEFT);
        cpcl.addText(TEXT_FONT.FONT_4, 0, 65, "Print text");
        cpcl.addText(TEXT_FONT.FONT_4, 0, 95, "Welcom to use SMARNET printer!");
        cpcl.addText(TEXT_FONT.FONT_13, 0, 135, "佳博智匯標籤打印機");
        // Three texts share y 195. Switching justification between them places them left, centre
        // and right on one row, and left justification is restored afterwards.
        cpcl.addText(TEXT_FONT.FONT_4, 0, 195, "智汇");
        cpcl.addJustification(ALIGNMENT.CENTER);
        cpcl.addText(TEXT_FONT.FONT_4, 0, 195, "网络");
        cpcl.addJustification(ALIGNMENT.RIGHT);
        cpcl.addText(TEXT_FONT.FONT_4, 0, 195, "设备");
        cpcl.addJustification(ALIGNMENT.LEFT);
        cpcl.addText(TEXT_FONT.FONT_4, 0, 230, "Print bitmap!");
        cpcl.addText(TEXT_FONT.FONT_4, 0, 645, "Print code128!");
        // Sets the human-readable text under the CODE128 barcode that follows.
        cpcl.addBarcodeText(5, 2);
        cpcl.addBarcode(COMMAND.BARCODE, CPCLBARCODETYPE.CODE128, 50, 0, 680, "SMARNET");
        cpcl.addText(TEXT_FONT.FONT_4, 0, 775, "Print QRcode");
        cpcl.addBQrcode(0, 810, "QRcode");
        cpcl.addJustification(ALIGNMENT.CENTER);
        cpcl.addText(TEXT_FONT.FONT_4, 0, 1010, "Completed");
        cpcl.addJustification(ALIGNMENT.LEFT);
        // Print must be the last command, after all page content.
        cpcl.addPrint();
        return cpcl.getCommand();
    }

    public static Bitmap convertViewToBitmap(View view) {
        // With size 0 and mode UNSPECIFIED the view is measured at the
        // size it asks for. The view is then laid out at that size before its drawing cache is
        // built.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The returned bitmap is the view's drawing cache, built from the layout done just above.
        return view.getDrawingCache();
    }

    /**
     * Builds one table row of three wrap-content text views: the title, then time2 and time3 as
     * decimal strings, all black at 30 scaled pixels. Each cell gets its own LayoutParams
     * instance.
     */
    public static TableRow ctv(Context context, String titile, int time2, int time3) {
        TableRow tr = new TableRow(context);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tr.setLayoutParams(params);
        TextView tv = new TextView(context);
        android.widget.TableRow.LayoutParams params2 = new android.widget.TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params2);
        tv.setText(titile);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(30.0F);
        tr.addView(tv);
        TextView tv2 = new TextView(context);
        android.widget.TableRow.LayoutParams params3 = new android.widget.TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        tv2.setLayoutParams(params3);
        tv2.setText(time2 + "");
        tv2.setTextColor(Color.BLACK);
        tv2.setTextSize(30.0F);
        tr.addView(tv2);
        TextView tv3 = new TextView(context);
        android.widget.TableRow.LayoutParams params4 = new android.widget.TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        tv3.setLayoutParams(params4);
        tv3.setText(time3 + "");
        tv3.setTextColor(Color.BLACK);
        tv3.setTextSize(30.0F);
        tr.addView(tv3);
        return tr;
    }

    // 矩阵二维码
    public static Vector<Byte> getNewCommandToPrintQrcode() {
        // 80 by 80 label with no gap, holding four DataMatrix symbols at fixed positions, then a
        // print of one copy and a beep.
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(80, 80);
        tsc.addGap(0);
        tsc.addDirection(DIRECTION.FORWARD, MIRROR.NORMAL);
        tsc.addReference(0, 0);
        tsc.addTear(EscCommand.ENABLE.ON);
        tsc.addCls();
        // The four addDMATRIX calls use different overloads: rotation only, no extras, one extra
        // int, and two extra ints.
        tsc.addDMATRIX(10, 10, 400,400, LabelCommand.ROTATION.ROTATION_90,"DMATRIX EXAMPLE 1");
        tsc.addDMATRIX(110, 10, 200, 200, "DMATRIX EXAMPLE 1");
        tsc.addDMATRIX(210, 10, 400,400, 6,"DMATRIX EXAMPLE 2");
        String code = "~1010465011125193621Gsz9YC24xBbQD~12406404~191ffd0~192Ypg+oU9uLHdR9J5ms0UlqzSPEW7wYQbknUrwOehbz+s+a+Nfxk8JlwVhgItknQEZyfG4Al26Rs/Ncj60ubNCWg==";
        tsc.addDMATRIX(10, 200, 100,100,126,
                6,code);
        tsc.addPrint(1, 1);
        tsc.addSound(2, 100);
        return tsc.getCommand();
    }

    /**
     * Holds one label font's dot width and height, its FONTTYPE and a multiplier value, for the
     * font-table helpers above.
     */
    private static class BeanFontSize {
        private LabelCommand.FONTTYPE name;
        private int width;
        private int height;
        /**
         * Multiplier field read and written through getScalVar and setScalVar; selectFont sets it
         * to 1.
         */
        private int scalVar;

        private BeanFontSize() {
        }

        public int getScalVar() {
            return this.scalVar;
        }

        public void setScalVar(int scalVar) {
            this.scalVar = scalVar;
        }

        public LabelCommand.FONTTYPE getName() {
            return this.name;
        }

        public void setName(LabelCommand.FONTTYPE name) {
            this.name = name;
        }

        public int getWidth() {
            return this.width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return this.height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
