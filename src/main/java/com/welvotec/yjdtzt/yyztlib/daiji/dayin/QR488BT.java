/*
 * Builds one label as a list of printer commands and hands the whole list to a PrintPort in a
 * single send. connect, print and disconnect all work on the one PrintPort the instance creates,
 * so print sends through whatever connection connect was given. print sets up the page, then draws
 * three stacked bordered sections at y 96 to 792, 872 to 1168 and 1216 to 1656. Each section holds
 * the waybill barcode and the sender and recipient details read from DyInfo, and the list ends
 * with the page print command.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.dayin;

import android.content.Context;

import com.qr588.PrintPort;
import com.qr588.QiRuiCommand;

import java.util.ArrayList;

public class QR488BT {
    /**
     * Created with the instance and never replaced, so every call on this object goes to the same
     * port.
     */
    private PrintPort printPort = new PrintPort();
    public void connect(String connectStrings) {
        printPort.connect(connectStrings);
    }

    public void print(Context mContext, DyInfo dyInfo) {
        QiRuiCommand cmd = new QiRuiCommand();
        ArrayList<byte[]> cmdlist = new ArrayList<byte[]>();
        cmdlist.add(new byte[10]);
        cmdlist.add(cmd.QiRui_CreatePage(75, 210));
        cmdlist.add(cmd.QiRui_Direction(0, 0));
        cmdlist.add(cmd.QiRui_Cut(true));
        cmdlist.add(cmd.QiRui_SetGap(true));
        cmdlist.add(cmd.QiRui_Speed(6));
        cmdlist.add(cmd.QiRui_Density(5));
        cmdlist.add(cmd.QiRui_Cls());
        // These four lines draw the first section's border, a rectangle from x 24 to 584 and y 96
        // to 792. The lines after it divide the inside, with the vertical at x 424 splitting off a
        // right column down to y 512.
        cmdlist.add(cmd.QiRui_DrawLine(24, 96, 584, 96,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 96, 24, 792,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 792, 584, 792,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(584, 96, 584, 792,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 216, 584, 216,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(424, 96, 424, 512,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(424, 272, 584, 272,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 400, 424, 400,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 512, 584, 512,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 616, 584, 616,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 704, 312, 704,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(312, 616, 312, 792,3, 0));
        // The same waybill value from getYjhm is drawn as a barcode in all three sections, at y
        // 104, 880 and 1224.
        cmdlist.add(cmd.QiRui_DrawBar(64, 104, 0, 64, 2, 0, 2, dyInfo.getYjhm()));
        // The product name sits at x 432, just right of the column line at x 424.
        cmdlist.add(cmd.QiRui_Text(432, 104, "TSS24.BF2", 0, 1, 1, true, dyInfo.getYwcpmc()));
        cmdlist.add(cmd.QiRui_Text(488, 224, "TSS24.BF2", 0, 1, 1, true, "寄付"));
        // The boolean after the two scale arguments is true for recipient text and false for
        // sender text, here and in the other two sections.
        cmdlist.add(cmd.QiRui_Text(32, 224, "TSS24.BF2", 0, 1, 1, true, "收:" + dyInfo.getSjrxm() + " " + dyInfo.getSjrdh()));
        // The address is the four DyInfo parts joined with no separator. The last two numbers, 408
        // and 384, lie left of the column line at x 424 and above the divider at y 400.
        cmdlist.add(cmd.QiRui_Textbox(32, 264, "TSS24.BF2", 0, true, 1, 1, 408, 384, dyInfo.getSjrsfmc() + dyInfo.getSjrdsmc() + dyInfo.getSjrxsmc() + dyInfo.getSjrxxdz()));
        cmdlist.add(cmd.QiRui_Text(32, 408, "TSS24.BF2", 0, 1, 1, false, "寄:" + dyInfo.getJjrxm() + " " + dyInfo.getJjrdh()));
        // Here 408 and 496 lie left of x 424 and above the divider at y 512.
        cmdlist.add(cmd.QiRui_Textbox(32, 448, "TSS24.BF2", 0, false, 1, 1, 408, 496, dyInfo.getJjrsfmc() + dyInfo.getJjrdsmc() + dyInfo.getJjrxsmc() + dyInfo.getJjrxxdz()));
        cmdlist.add(cmd.QiRui_Text(432, 280, "TSS24.BF2", 0, 1, 1, false, "实际重量:" + dyInfo.getYjzl() + "克"));
        // A null volume prints the label text alone rather than the word null.
        cmdlist.add(cmd.QiRui_Text(432, 312, "TSS24.BF2", 0, 1, 1, false, "体积:" + (dyInfo.getYjtj() == null ? "" : dyInfo.getYjtj())));
        cmdlist.add(cmd.QiRui_Text(432, 344, "TSS24.BF2", 0, 1, 1, false, "已验视"));
        cmdlist.add(cmd.QiRui_Text(32, 624, "TSS24.BF2", 0, 1, 1, false, "备注"));
        cmdlist.add(cmd.QiRui_Text(32, 712, "TSS24.BF2", 0, 1, 1, false, "注意"));
        cmdlist.add(cmd.QiRui_Text(320, 624, "TSS32.BF2", 0, 1, 1, false, "签收人:"));
        cmdlist.add(cmd.QiRui_Text(320, 704, "TSS32.BF2", 0, 1, 1, false, "日期:"));
        cmdlist.add(cmd.QiRui_Text(32, 800, "TSS16.BF2", 0, 1, 1, false, "验视人"));
        cmdlist.add(cmd.QiRui_Text(224, 800, "TSS16.BF2", 0, 1, 1, false, "验视机构"));
        // Second section: the border runs from y 872 to 1168, with a vertical at x 400 beside the
        // barcode row and a short one at the bottom right next to 来源.
        cmdlist.add(cmd.QiRui_DrawLine(24, 872, 584, 872,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 872, 24, 1168,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 1168, 584, 1168,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(584, 872, 584, 1168,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 968, 584, 968,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(400, 872, 400, 968,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 1056, 584, 1056,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 1136, 584, 1136,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(400, 1136, 400, 1168,3, 0));
        cmdlist.add(cmd.QiRui_DrawBar(64, 880, 0, 64, 2, 0, 2, dyInfo.getYjhm()));
        cmdlist.add(cmd.QiRui_Text(480, 904, "TSS24.BF2", 0, 1, 1, true, "寄付"));
        cmdlist.add(cmd.QiRui_Text(32, 976, "TSS24.BF2", 0, 1, 1, true, "收:" + dyInfo.getSjrxm() + " " + dyInfo.getSjrdh()));
        // This address box reaches x 584, the right border, because the only vertical inside this
        // section ends at y 968. The value 1040 stays above the divider at y 1056.
        cmdlist.add(cmd.QiRui_Textbox(32, 1016, "TSS24.BF2", 0, true, 1, 1, 584, 1040, dyInfo.getSjrsfmc() + dyInfo.getSjrdsmc() + dyInfo.getSjrxsmc() + dyInfo.getSjrxxdz()));
        cmdlist.add(cmd.QiRui_Text(32, 1064, "TSS24.BF2", 0, 1, 1, false, "寄:" + dyInfo.getJjrxm() + " " + dyInfo.getJjrdh()));
        cmdlist.add(cmd.QiRui_Textbox(32, 1104, "TSS24.BF2", 0, false, 1, 1, 584, 1120, dyInfo.getJjrsfmc() + dyInfo.getJjrdsmc() + dyInfo.getJjrxsmc() + dyInfo.getJjrxxdz()));
        cmdlist.add(cmd.QiRui_Text(32, 1152, "TSS16.BF2", 0, 1, 1, true, "客服电话:11185"));
        cmdlist.add(cmd.QiRui_Text(408, 1152, "TSS16.BF2", 0, 1, 1, true, "来源"));
        // Third section: the border runs from y 1216 to 1656, with a full-height vertical at x
        // 400. Recipient and sender text stays left of that line, while weight, volume and 来源 go
        // right of it.
        cmdlist.add(cmd.QiRui_DrawLine(24, 1216, 584, 1216,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 1216, 24, 1656,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 1656, 584, 1656,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(584, 1216, 584, 1656,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 1344, 400, 1344,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(400, 1216, 400, 1656,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(24, 1512, 408, 1512,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(400, 1552, 584, 1552,3, 0));
        cmdlist.add(cmd.QiRui_DrawLine(400, 1592, 584, 1592,3, 0));
        cmdlist.add(cmd.QiRui_DrawBar(64, 1224, 0, 64, 2, 0, 2, dyInfo.getYjhm()));
        cmdlist.add(cmd.QiRui_Text(32, 1352, "TSS24.BF2", 0, 1, 1, true, "收:" + dyInfo.getSjrxm() + " " + dyInfo.getSjrdh()));
        // 392 and 1496 keep this box left of x 400 and above the divider at y 1512. The sender box
        // below ends at 1640, above the bottom border at 1656.
        cmdlist.add(cmd.QiRui_Textbox(32, 1392, "TSS24.BF2", 0, true, 1, 1, 392, 1496, dyInfo.getSjrsfmc() + dyInfo.getSjrdsmc() + dyInfo.getSjrxsmc() + dyInfo.getSjrxxdz()));
        cmdlist.add(cmd.QiRui_Text(32, 1520, "TSS24.BF2", 0, 1, 1, false, "寄:" + dyInfo.getJjrxm() + " " + dyInfo.getJjrdh()));
        cmdlist.add(cmd.QiRui_Textbox(32, 1560, "TSS24.BF2", 0, false, 1, 1, 392, 1640, dyInfo.getJjrsfmc() + dyInfo.getJjrdsmc() + dyInfo.getJjrxsmc() + dyInfo.getJjrxxdz()));
        cmdlist.add(cmd.QiRui_Text(464, 1224, "TSS24.BF2", 0, 1, 1, true, "寄付"));
        cmdlist.add(cmd.QiRui_Text(408, 1296, "TSS24.BF2", 0, 1, 1, false, "实际重量:" + dyInfo.getYjzl() + "克"));
        cmdlist.add(cmd.QiRui_Text(408, 1328, "TSS24.BF2", 0, 1, 1, false, "体积:" + (dyInfo.getYjtj() == null ? "" : dyInfo.getYjtj())));
        cmdlist.add(cmd.QiRui_Text(408, 1360, "TSS24.BF2", 0, 1, 1, false, "已验视"));
        cmdlist.add(cmd.QiRui_Text(408, 1560, "TSS16.BF2", 0, 1, 1, true, "来源"));
        cmdlist.add(cmd.QiRui_Text(408, 1600, "TSS16.BF2", 0, 1, 1, true, "客服电话:11185"));
        // PrintPage(1) closes the list, and portSendCmd then receives every command built above in
        // one call.
        cmdlist.add(cmd.QiRui_PrintPage(1));
        printPort.portSendCmd(cmdlist);
    }

    public void disconnect() {
        printPort.disconnect();
    }
}
