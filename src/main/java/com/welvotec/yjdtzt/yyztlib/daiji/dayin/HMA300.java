package com.welvotec.yjdtzt.yyztlib.daiji.dayin;

import android.content.Context;

import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;

import cpcl.PrinterHelper;

/**
 * Draws CPCL shipping labels through the static PrinterHelper calls. All positions are in
 * millimetres, converted to printer dots by point() at px dots per mm.
 */
public class HMA300 {
    private Context context;
    private String macAddr;
    private int px = 8;//打印机设置1mm=8px
    // 线条粗细
    private String lineSize = "2";
    // 文字尺寸大小
    private String textSize = "7";
    // 文字尺寸大小
    private String textSizeSmall = "20";
    // 文字尺寸大小
    private String textSizeBig = "4";
    // 文字尺寸大小
    private String textSizeInfo = "3";
    private DyInfo info;
    private String[] addrSjrArray;
    private String[] addrJjrArray;
    private String[] addrSjrArray2;
    private String[] addrJjrArray2;

    /**
     * Only references are stored here. The DyInfo fields are read when a print method runs, so
     * changes to info before printing show up on the label.
     */
    public HMA300(Context context, String macAddr, DyInfo info) {
        this.macAddr = macAddr;
        this.context = context;
        this.info = info;
    }

    /**
     * 连接蓝牙
     */
    public boolean connection() {

        // Success is reported only when portOpenBT returns 0. Any other code, or an exception,
        // gives false.
        try {
            int result = PrinterHelper.portOpenBT(context, macAddr);
            if (result == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }

    }

    /**
     * 断开连接
     */
    public void disConnection() {
        // There is no timeout. If getstatus() keeps returning 1, this loop blocks the calling
        // thread and portClose is never reached. Exceptions are printed and swallowed.
        try {
            // 等待打印机空闲后再关闭端口
            while (PrinterHelper.getstatus() == 1) {
            }
            PrinterHelper.portClose();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 打印 75*99
     */
    public void print_75_99() {

        // Each call recomputes the address arrays, overwriting the fields left by any earlier
        // print. The full address is split into chunks of about 14 characters, one chunk per
        // printed line.
        addrSjrArray = cutString(info.getSjrsfmc() + info.getSjrdsmc() + info.getSjrxsmc() + info.getSjrxxdz(), 14);

        addrJjrArray = cutString(info.getJjrsfmc() + info.getJjrdsmc() + info.getJjrxsmc() + info.getJjrxxdz(), 14);

        try {
            // Sets the label height to 99 mm, which point() turns into "792.0" dots.
            PrinterHelper.printAreaSize("0", "200", "200", point(99), "1");
            PrinterHelper.PageWidth(point(75));
            PrinterHelper.Box(point(3), point(3), point(72), point(89), lineSize);
            // The two px * 10 values are each 80 dots, which is 10 mm at 8 dots per mm.
            PrinterHelper.Barcode(PrinterHelper.BARCODE, PrinterHelper.code128, "1", "1", px * 10 + "", px * 10 + "", point(4), true, "7", "0", "2", info.getYjhm());
            // Centres the product name in the right column, which runs from 52 to 72 mm, assuming
            // about 3 mm per character. The maths is integer arithmetic. A length of 4 gives (20 -
            // 12) / 2 + 52 = 56 mm. Names longer than 6 characters get a negative offset and start
            // left of the 52 mm divider.
            PrinterHelper.Text(PrinterHelper.TEXT, "7", "0", point((20-info.getYwcpmc().length()*3)/2 + 52), point(9), info.getYwcpmc());
            PrinterHelper.Line(point(3), point(18), point(72), point(18), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(19), "收：" + info.getSjrxm() +" "+ info.getSjrdh());
            // The receiver address starts at 23 mm (184 dots) and each line moves down 32 dots (4
            // mm). Empty chunks are skipped, so no blank line is left. Lines start at 23, 27, 31
            // and 35 mm; a fifth chunk would begin at the 38 mm divider.
            int base3_1 = px * 23;
            for (int i = 0; i < addrSjrArray.length; i++) {
                if (JKUtil.isNotEmptyString(addrSjrArray[i])) {
                    PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), base3_1 + "", addrSjrArray[i]);
                    base3_1 += 32;
                }
            }

            PrinterHelper.Line(point(3), point(38), point(52), point(38), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(39), "寄：" + info.getJjrxm() + " " + info.getJjrdh());
            // The sender address starts at 43 mm (344 dots) with the same 4 mm step, above the 58
            // mm divider.
            int base3_2 = px * 43;
            for (int i = 0; i < addrJjrArray.length; i++) {
                if (JKUtil.isNotEmptyString(addrJjrArray[i])) {
                    PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), base3_2 + "", addrJjrArray[i]);
                    base3_2 += 32;
                }
            }
            PrinterHelper.Line(point(52), point(3), point(52), point(58), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, "7", "0", point(59), point(20), "寄付");

            PrinterHelper.Line(point(52), point(25), point(72), point(25), lineSize);


            PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(26), "重量:" + info.getYjzl()+"克");
            // When a volume is present, it goes on its own row below the label, and "已验视" moves
            // down one row to make room.
            if (JKUtil.isNotEmptyString(info.getYjtj())) {
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(30), "体积:(cm)");
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(34), info.getYjtj());
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(53), point(38), "已验视");
            } else {
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(30), "体积:(cm)");
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(53), point(34), "已验视");
            }

            PrinterHelper.Line(point(52), point(54), point(72), point(54), lineSize);

            PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall, "0", point(53), point(55), "客服电话：11185");


            PrinterHelper.Line(point(3), point(58), point(72), point(58), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(59), "备注");
            PrinterHelper.Line(point(3), point(69), point(72), point(69), lineSize);

            PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(4), point(70), "签收人：");
            PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(36), point(70), "日期：");

            PrinterHelper.Line(point(3), point(79), point(72), point(79), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(80), "注意");

            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(90), "验视人：");
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(31), point(90), "验视机构：");

            // Form and Print close the label opened by printAreaSize. Without them, the drawing
            // commands above are not printed.
            PrinterHelper.Form();
            PrinterHelper.Print();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 打印 75*129
     */
    public void print_75_129() {

        // Same layout as print_75_99, stretched to a 129 mm label.
        addrSjrArray = cutString(info.getSjrsfmc() + info.getSjrdsmc() + info.getSjrxsmc() + info.getSjrxxdz(), 14);

        addrJjrArray = cutString(info.getJjrsfmc() + info.getJjrdsmc() + info.getJjrxsmc() + info.getJjrxxdz(), 14);

        try {
            // A height of 129 mm becomes "1032.0" dots.
            PrinterHelper.printAreaSize("0", "200", "200", point(129), "1");
            PrinterHelper.PageWidth(point(75));
            PrinterHelper.Box(point(3), point(3), point(72), point(119), lineSize);
            PrinterHelper.Barcode(PrinterHelper.BARCODE, PrinterHelper.code128, "1", "1", px * 10 + "", px * 10 + "", point(4), true, "7", "0", "2", info.getYjhm());
            PrinterHelper.Text(PrinterHelper.TEXT, "7", "0", point((20-info.getYwcpmc().length()*3)/2 + 52), point(9), info.getYwcpmc());
            PrinterHelper.Line(point(3), point(18), point(72), point(18), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(19), "收：" + info.getSjrxm() +" "+ info.getSjrdh());
            int base3_1 = px * 23;
            for (int i = 0; i < addrSjrArray.length; i++) {
                if (JKUtil.isNotEmptyString(addrSjrArray[i])) {
                    PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), base3_1 + "", addrSjrArray[i]);
                    base3_1 += 32;
                }
            }

            PrinterHelper.Line(point(3), point(43), point(52), point(43), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(44), "寄：" + info.getJjrxm() + " " + info.getJjrdh());
            // The sender block starts at 48 mm (384 dots), 5 mm lower than on the 99 mm label,
            // because its divider moved to 43 mm.
            int base3_2 = px * 48;
            for (int i = 0; i < addrJjrArray.length; i++) {
                if (JKUtil.isNotEmptyString(addrJjrArray[i])) {
                    PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), base3_2 + "", addrJjrArray[i]);
                    base3_2 += 32;
                }
            }
            PrinterHelper.Line(point(52), point(3), point(52), point(67), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, "7", "0", point(59), point(20), "寄付");

            PrinterHelper.Line(point(52), point(25), point(72), point(25), lineSize);


            PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(26), "重量:" + info.getYjzl()+"克");
            if (JKUtil.isNotEmptyString(info.getYjtj())) {
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(30), "体积:(cm)");
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(34), info.getYjtj());
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(53), point(38), "已验视");
            } else {
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(30), "体积:(cm)");
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(53), point(34), "已验视");
            }

            PrinterHelper.Line(point(52), point(63), point(72), point(63), lineSize);

            PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall, "0", point(53), point(64), "客服电话：11185");

            PrinterHelper.Line(point(3), point(67), point(72), point(67), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(68), "备注");
            PrinterHelper.Line(point(3), point(93), point(72), point(93), lineSize);

            PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(4), point(94), "签收人：");
            PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(36), point(94), "日期：");

            PrinterHelper.Line(point(3), point(108), point(72), point(108), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(109), "注意");

            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(120), "验视人：");
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(31), point(120), "验视机构：");

            PrinterHelper.Form();
            PrinterHelper.Print();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打印 75*212
     */
    public void print() {
        try {
            // A height of 212 mm ("1696.0" dots) holds three separate boxed sections on one label.
            PrinterHelper.printAreaSize("0", "200", "200", point(212), "1");
            PrinterHelper.PageWidth(point(75));//75

            addrSjrArray = cutString(info.getSjrsfmc() + info.getSjrdsmc() + info.getSjrxsmc() + info.getSjrxxdz(), 14);

            addrJjrArray = cutString(info.getJjrsfmc() + info.getJjrdsmc() + info.getJjrxsmc() + info.getJjrxxdz(), 14);

            // The second section's address spans the full width from 3 to 72 mm, so it is cut into
            // 21-character chunks instead of 14.
            addrSjrArray2 = cutString(info.getSjrsfmc() + info.getSjrdsmc() + info.getSjrxsmc() + info.getSjrxxdz(), 21);

            addrJjrArray2 = cutString(info.getJjrsfmc() + info.getJjrdsmc() + info.getJjrxsmc() + info.getJjrxxdz(), 21);

            // The first section is boxed from 12 to 97 mm.
            PrinterHelper.Box(point(3), point(12), point(72), point(97), lineSize);

            // The literal "80" values match the px * 10 used by the shorter labels.
            PrinterHelper.Barcode(PrinterHelper.BARCODE, PrinterHelper.code128, "1", "1", "80", "80", point(13), true, "7", "0", "2", info.getYjhm());
            PrinterHelper.Text(PrinterHelper.TEXT, "7", "0", point((20-info.getYwcpmc().length()*3)/2 + 52), point(18), info.getYwcpmc());

            PrinterHelper.Line(point(3), point(27), point(72), point(27), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(28), "收：" + info.getSjrxm() + " " + info.getSjrdh());
            // The receiver address starts at 32 mm (256 dots) with a 4 mm step, above the 52 mm
            // divider.
            int base3_1 = px * 32;

            for (int i = 0; i < addrSjrArray.length; i++) {
                if (JKUtil.isNotEmptyString(addrSjrArray[i])) {
                    PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), base3_1 + "", addrSjrArray[i]);
                    base3_1 += 32;
                }
            }
            PrinterHelper.Line(point(3), point(52), point(52), point(52), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(53), "寄：" + info.getJjrxm() + " " + info.getJjrdh());
            int base3_2 = px * 57;
            for (int i = 0; i < addrJjrArray.length; i++) {
                if (JKUtil.isNotEmptyString(addrJjrArray[i])) {
                    PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), base3_2 + "", addrJjrArray[i]);
                    base3_2 += 32;
                }
            }


            PrinterHelper.Line(point(52), point(12), point(52), point(69), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, "7", "0", point(59), point(29), "寄付");

            PrinterHelper.Line(point(52), point(34), point(72), point(34), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(35), "重量:" + info.getYjzl()+"克");

            if (JKUtil.isNotEmptyString(info.getYjtj())) {
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(38.5f), "体积:(cm)");

                PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(42), info.getYjtj());

                PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(53), point(45.5f), "已验视");

            } else {
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(38.5f), "体积:(cm)");
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(53), point(42), "已验视");

            }

            PrinterHelper.Line(point(3), point(69), point(72), point(69), lineSize);

            PrinterHelper.Line(point(3), point(75), point(72), point(75), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall, "0", point(4), point(76), "备注");
            PrinterHelper.Line(point(3), point(86), point(38), point(86), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall, "0", point(4), point(87), "注意");

            PrinterHelper.Line(point(38), point(75), point(38), point(97), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(39), point(76), "签收人：");
            PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(39), point(87), "日期：");


            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(98), "验视人：");
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(16), point(98), "");
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(31), point(98), "验视机构：");
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(46), point(98), "");

            //翻页
            PrinterHelper.Box(point(3), point(107), point(72), point(145), lineSize);
            // The second section is boxed from 107 to 145 mm. Its barcode uses "48" dots (6 mm)
            // where the other sections use "80", so it fits above the 117 mm divider.
            PrinterHelper.Barcode(PrinterHelper.BARCODE, PrinterHelper.code128, "1", "1", "48", "80", point(107.5f), true, "7", "0", "2", info.getYjhm());
            PrinterHelper.Line(point(52), point(107), point(52), point(117), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(59), point(110), "寄付");
            PrinterHelper.Line(point(3), point(117), point(72), point(117), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(117.5f), "收：" + info.getSjrxm() + " " + info.getSjrdh());
            // These are raw dots, not point() values: 972 / 8 = 121.5 mm. Lines step 28 dots (3.5
            // mm), so 121.5 and 125 mm fit before the 129 mm divider.
            int base3_3 = 972;
            for (int i = 0; i < addrSjrArray2.length; i++) {
                if (JKUtil.isNotEmptyString(addrSjrArray2[i])) {
                    PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), base3_3 + "", addrSjrArray2[i]);
                    base3_3 += 28;
                }
            }
            PrinterHelper.Line(point(3), point(129), point(72), point(129), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(129.5f), "寄：" + info.getJjrxm() + " " + info.getJjrdh());
            // 1068 dots is 133.5 mm. Lines at 133.5 and 137 mm fit before the 141 mm divider.
            int base3_4 = 1068;
            for (int i = 0; i < addrJjrArray2.length; i++) {
                if (JKUtil.isNotEmptyString(addrJjrArray2[i])) {
                    PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), base3_4 + "", addrJjrArray2[i]);
                    base3_4 += 28;
                }
            }
            PrinterHelper.Line(point(3), point(141), point(72), point(141), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall, "0", point(4), point(142), "客服电话：11185");
            PrinterHelper.Line(point(52), point(141), point(52), point(145), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall, "0", point(53), point(142), "来源");


            // The third section is boxed from 151 to 209 mm and reuses the 14-character chunks
            // from the first section.
            PrinterHelper.Box(point(3), point(151), point(72), point(209), lineSize);
            PrinterHelper.Barcode(PrinterHelper.BARCODE, PrinterHelper.code128, "1", "1", "80", "80", point(152), true, "7", "0", "2", info.getYjhm());

            PrinterHelper.Line(point(3), point(166), point(52), point(166), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(167), "收：" + info.getSjrxm() + " " + info.getSjrdh());
            // This address starts at 171 mm (1368 dots); the sender address below starts at 193 mm
            // (1544 dots).
            int base3_5 = px * 171;


            for (int i = 0; i < addrSjrArray.length; i++) {
                if (JKUtil.isNotEmptyString(addrSjrArray[i])) {
                    PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), base3_5 + "", addrSjrArray[i]);
                    base3_5 += 32;
                }
            }


            PrinterHelper.Line(point(3), point(188), point(52), point(188), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), point(189), "寄：" + info.getJjrxm() + " " + info.getJjrdh());
            int base3_6 = px * 193;

            for (int i = 0; i < addrJjrArray.length; i++) {
                if (JKUtil.isNotEmptyString(addrJjrArray[i])) {
                    PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(4), base3_6 + "", addrJjrArray[i]);
                    base3_6 += 32;
                }
            }

            PrinterHelper.Line(point(52), point(151), point(52), point(209), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0", point(59), point(153), "寄付");
            PrinterHelper.Line(point(52), point(158), point(72), point(158), lineSize);
            PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(159), "重量:" + info.getYjzl()+"克");

            if (JKUtil.isNotEmptyString(info.getYjtj())) {
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(162.5f), "体积:(cm)");
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(166), info.getYjtj());
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(53), point(169.5f), "已验视");
            } else {
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo, "0", point(53), point(162.5f), "体积:(cm)");
                PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig, "0", point(53), point(166), "已验视");
            }

            PrinterHelper.Line(point(52), point(201), point(72), point(201), lineSize);

            PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall, "0", point(53), point(202), "来源");

            PrinterHelper.Line(point(52), point(205), point(72), point(205), lineSize);

            PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall, "0", point(53), point(206), "客服电话：11185");

            PrinterHelper.Form();
            PrinterHelper.Print();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts millimetres to a dot string using float maths, so the result always ends in ".0".
     * For example, point(38.5f) gives "308.0".
     */
    private String point(float x) {
        x *= px;
        return "" + x;
    }

    /**
     * 处理地址字符串
     */
    private String[] cutString(String str, int count) {
        // Appends a separator as a line marker after every count characters, then splits on it.
        // With count 14 and a 30-character input, the chunks are 14, 14 and 2 characters.
        char[] sc = str.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int j = 0; j < sc.length; j++) {
            builder.append(sc[j]);
            // An input no longer than count stays one chunk. Its separator goes after the last
            // character.
            if (str.length() > count) {
                if ((j + 1) % count == 0) {
                    builder.append('\u0001');
                }
            } else if (j == sc.length - 1) {
                builder.append('\u0001');
            }
        }
        // Commas in the address stay in the line. String.split drops trailing empty strings. An
        // empty input yields a single empty element, which the callers skip.
        return builder.toString().split("\u0001");
    }
}
