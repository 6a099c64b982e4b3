/*
 * Prints a three-section waybill on a Bluetooth printer through the PrintPort and BtPrinterCommand
 * library. connect opens the port that this instance holds, and disconnect closes it. print builds
 * an ordered list of command byte arrays from a DyInfo and sends the whole list in one portSendCmd
 * call. Each section has frame lines, a barcode of the same waybill number and recipient and
 * sender text. The connect and send results are only logged, so callers cannot tell when either
 * fails.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.dayin;

import android.content.Context;
import android.util.Log;

import com.printer.BtPrinterCommand;
import com.printer.PrintPort;

import java.util.ArrayList;

/**
 * @Description: KM202BT 蓝牙面单打印机的封装
 */
public class KM202BT {

    /**
     * A single port per instance, shared by connect, print and disconnect, so connect must succeed
     * before print can send anything.
     */
    private PrintPort printPort = new PrintPort();

    public void connect(String address) {
        // The boolean result is logged and then dropped; connect returns nothing.
        boolean b = printPort.connect(address);
        Log.d("hello", "KM202BT b=" + b);
    }

    public void print(Context context, DyInfo dyInfo) {
        BtPrinterCommand btPrinterCommand = new BtPrinterCommand();

        ArrayList<byte[]> list = new ArrayList<>();
        // The list is sent in insertion order, so these ten bytes go out before every page
        // command.
        list.add(new byte[]{0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0});
        list.add(btPrinterCommand.BtPrinter_CreatePage(75,210));

        list.add(btPrinterCommand.BtPrinter_Direction(0,0));
        list.add(btPrinterCommand.BtPrinter_Cut(true));
        list.add(btPrinterCommand.BtPrinter_SetGap(true));
        // 设置打印速度
        list.add(btPrinterCommand.BtPrinter_Speed(6));
        list.add(btPrinterCommand.BtPrinter_Density(5));
        // Page setup commands (size, direction, cut, gap, speed, density) come first, and the
        // clear comes last, before any drawing is added.
        list.add(btPrinterCommand.BtPrinter_Cls());


        // The first four lines form the first section's outer box, from (24,96) to (584,792); the
        // lines after it divide the box into cells.
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,96,584,96,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,96,24,792,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,792,584,792,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(584,96,584,792,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,216,584,216,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(424,96,424,512,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(424,272,584,272,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,400,424,400,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,512,584,512,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,616,584,616,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,704,312,704,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(312,616,312,792,3,0));

        // 文字相对于各联的偏移量
        int X=32;
        // X and Y are added to each text and barcode position. For example, the first barcode
        // lands at (32+32, 8+96) = (64, 104).
        int Y=8;
        // Every section prints the same waybill number from getYjhm as its barcode.
        list.add(btPrinterCommand.BtPrinter_DrawBar(X+32,Y+96,0,64,2,0,2,dyInfo.getYjhm()));
        list.add(btPrinterCommand.BtPrinter_Text(X+400,Y+96,"TSS24.BF2",0,1,1,true,dyInfo.getYwcpmc()));
        list.add(btPrinterCommand.BtPrinter_Text(X+456,Y+216,"TSS24.BF2",0,1,1,true,"寄付"));
        list.add(btPrinterCommand.BtPrinter_Text(X,Y+216,"TSS24.BF2",0,1,1,true,"收:"+dyInfo.getSjrxm()+" "+dyInfo.getSjrdh()));
        // The address is four fields joined with no separator. Java string concatenation turns any
        // null field into the text "null".
        list.add(btPrinterCommand.BtPrinter_Textbox(X,Y+256,"TSS24.BF2",0,true,1,1,408,384,dyInfo.getSjrsfmc()+dyInfo.getSjrdsmc()+dyInfo.getSjrxsmc()+dyInfo.getSjrxxdz()));
        list.add(btPrinterCommand.BtPrinter_Text(X,Y+400,"TSS24.BF2",0,1,1,false,"寄:"+dyInfo.getJjrxm()+" "+dyInfo.getJjrdh()));
        list.add(btPrinterCommand.BtPrinter_Textbox(X,Y+440,"TSS24.BF2",0,false,1,1,408,496,dyInfo.getJjrsfmc()+dyInfo.getJjrdsmc()+dyInfo.getJjrxsmc()+dyInfo.getJjrxxdz()));
        list.add(btPrinterCommand.BtPrinter_Text(X+400,Y+272,"TSS24.BF2",0,1,1,false,"实际重量:"+dyInfo.getYjzl()+"克"));
        // Only the volume is null-checked and replaced by an empty string; the weight and the
        // other fields are concatenated as they are.
        list.add(btPrinterCommand.BtPrinter_Text(X+400,Y+304,"TSS24.BF2",0,1,1,false,"体积:"+(dyInfo.getYjtj()==null?"":dyInfo.getYjtj())));
        list.add(btPrinterCommand.BtPrinter_Text(X+400,Y+336,"TSS24.BF2",0,1,1,false,"已验视"));
        list.add(btPrinterCommand.BtPrinter_Text(X,Y+616,"TSS24.BF2",0,1,1,false,"备注"));
        list.add(btPrinterCommand.BtPrinter_Text(X,Y+704,"TSS24.BF2",0,1,1,false,"注意"));
        list.add(btPrinterCommand.BtPrinter_Text(X+288,Y+616,"TSS32.BF2",0,1,1,false,"签收人:"));
        list.add(btPrinterCommand.BtPrinter_Text(X+288,Y+696,"TSS32.BF2",0,1,1,false,"日期:"));
        // These labels sit at Y+792 = 800, just below the first box's bottom line at 792.
        list.add(btPrinterCommand.BtPrinter_Text(X,Y+792,"TSS16.BF2",0,1,1,false,"验视人"));
        list.add(btPrinterCommand.BtPrinter_Text(X+192,Y+792,"TSS16.BF2",0,1,1,false,"验视机构"));


        // Y moves to 776, so the second box starts at 776+96 = 872, below the first box, and its
        // bottom is at 776+392 = 1168.
        Y+=768;
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,Y+96,584,Y+96,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,Y+96,24,Y+392,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,Y+392,584,Y+392,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(584,Y+96,584,Y+392,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,Y+192,584,Y+192,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(400,Y+96,400,Y+192,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,Y+280,584,Y+280,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,Y+360,584,Y+360,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(400,Y+360,400,Y+392,3,0));

        list.add(btPrinterCommand.BtPrinter_DrawBar(X+32,Y+96,0,64,2,0,2,dyInfo.getYjhm()));
        list.add(btPrinterCommand.BtPrinter_Text(X+448,Y+128,"TSS24.BF2",0,1,1,true,"寄付"));
        list.add(btPrinterCommand.BtPrinter_Text(X,Y+200,"TSS24.BF2",0,1,1,true,"收:"+dyInfo.getSjrxm()+" "+dyInfo.getSjrdh()));
        // The textbox takes the full width up to 584, unlike the first section, where the box on
        // the right limits the width to 408.
        list.add(btPrinterCommand.BtPrinter_Textbox(X,Y+240,"TSS24.BF2",0,true,1,1,584,1040,dyInfo.getSjrsfmc()+dyInfo.getSjrdsmc()+dyInfo.getSjrxsmc()+dyInfo.getSjrxxdz()));
        list.add(btPrinterCommand.BtPrinter_Text(X,Y+288,"TSS24.BF2",0,1,1,false,"寄:"+dyInfo.getJjrxm()+" "+dyInfo.getJjrdh()));
        list.add(btPrinterCommand.BtPrinter_Textbox(X,Y+328,"TSS24.BF2",0,false,1,1,584,1120,dyInfo.getJjrsfmc()+dyInfo.getJjrdsmc()+dyInfo.getJjrxsmc()+dyInfo.getJjrxxdz()));
        list.add(btPrinterCommand.BtPrinter_Text(X,Y+376,"TSS16.BF2",0,1,1,true,"客服电话:11185"));
        list.add(btPrinterCommand.BtPrinter_Text(X+376,Y+376,"TSS16.BF2",0,1,1,true,"来源"));


        // Y moves to 1120, so the third box spans 1216 to 1656, starting below the second box's
        // bottom at 1168.
        Y+=344;
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,Y+96,584,Y+96,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,Y+96,24,Y+536,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,Y+536,584,Y+536,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(584,Y+96,584,Y+536,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,Y+224,400,Y+224,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(400,Y+96,400,Y+536,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(24,Y+392,408,Y+392,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(400,Y+432,584,Y+432,3,0));
        list.add(btPrinterCommand.BtPrinter_DrawLine(400,Y+472,584,Y+472,3,0));

        // The barcode here uses offset Y+104 rather than Y+96, which moves it slightly down inside
        // the third box.
        list.add(btPrinterCommand.BtPrinter_DrawBar(X+32,Y+104,0,64,2,0,2,dyInfo.getYjhm()));
        list.add(btPrinterCommand.BtPrinter_Text(X,Y+232,"TSS24.BF2",0,1,1,true,"收:"+dyInfo.getSjrxm()+" "+dyInfo.getSjrdh()));
        list.add(btPrinterCommand.BtPrinter_Textbox(X,Y+272,"TSS24.BF2",0,true,1,1,392,1496,dyInfo.getSjrsfmc()+dyInfo.getSjrdsmc()+dyInfo.getSjrxsmc()+dyInfo.getSjrxxdz()));
        list.add(btPrinterCommand.BtPrinter_Text(X,Y+400,"TSS24.BF2",0,1,1,false,"寄:"+dyInfo.getJjrxm()+" "+dyInfo.getJjrdh()));
        list.add(btPrinterCommand.BtPrinter_Textbox(X,Y+440,"TSS24.BF2",0,false,1,1,392,1640,dyInfo.getJjrsfmc()+dyInfo.getJjrdsmc()+dyInfo.getJjrxsmc()+dyInfo.getJjrxxdz()));
        list.add(btPrinterCommand.BtPrinter_Text(X+432,Y+104,"TSS24.BF2",0,1,1,true,"寄付"));

        list.add(btPrinterCommand.BtPrinter_Text(X+376,Y+176,"TSS24.BF2",0,1,1,false,"实际重量:"+dyInfo.getYjzl()+"克"));
        list.add(btPrinterCommand.BtPrinter_Text(X+376,Y+208,"TSS24.BF2",0,1,1,false,"体积:"+(dyInfo.getYjtj()==null?"":dyInfo.getYjtj())));
        list.add(btPrinterCommand.BtPrinter_Text(X+376,Y+240,"TSS24.BF2",0,1,1,false,"已验视"));
        list.add(btPrinterCommand.BtPrinter_Text(X+376,Y+440,"TSS16.BF2",0,1,1,true,"来源"));
        list.add(btPrinterCommand.BtPrinter_Text(X+376,Y+480,"TSS16.BF2",0,1,1,true,"客服电话:11185"));

        // The print command is added last, so the printer gets it only after every drawing command
        // for the page.
        list.add(btPrinterCommand.BtPrinter_PrintPage(1));

        // The whole list goes out in one call; its success flag is only logged.
        boolean c = printPort.portSendCmd(list);
        Log.d("hello", "KM202BT b1111=" + c);
    }

    public void disconnect() {
        // Closes the shared port; print after this needs a new connect.
        printPort.disconnect();
    }
}
