/*
 * Builds one shipping label on a CPCL printer object from the fields of a DyInfo, then prints it.
 * Each public method sets the page size, draws a frame and ruled lines, and draws the
 * tracking-number barcode with its digits. It then draws receiver, sender, weight and volume text,
 * and calls print last. Every coordinate is a millimetre value multiplied by size, giving printer
 * dots. The two smaller layouts also shift x by wc_x and some y values by wc_y. The methods share
 * only these three fields, so a caller picks one per label height (99, 129 or 210 mm).
 */
package com.welvotec.yjdtzt.yyztlib.daiji.dayin;

import android.content.Context;

import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.qr.print.PrintPP_CPCL;

public class PrintLabel111 {
    //标签编号为 111，提供 75*99、75*129、75*210 三种尺寸
    private  int size = 8;//1毫米等于多少点
    /**
     * Subtracted from every x in the 99 and 129 mm layouts, so the frame runs from (3-2) = 1 mm (8
     * dots) to (72-2) = 70 mm (560 dots); the 210 mm layout ignores it.
     */
    private  int wc_x = 2;
    /**
     * Used only for the short line and phone text at the bottom of the right column, lifting them
     * 3 mm, e.g. 54-3 = 51 mm = 408 dots.
     */
    private  int wc_y = 3;//标签边框的四个顶点距离标签原点点坐标

    /**
     * Lays out a 75x99 mm label: the frame spans 0–86 mm. A divider at x 50 mm splits the top 55
     * mm into a left address column and a right column for product, payment, weight and volume.
     * Below that, full-width rows hold remark, signer/date and notice.
     */
    public void Lable_75_99(PrintPP_CPCL pp, final Context context,DyInfo dyInfo){
        pp.pageSetup(size*75, size*99);
        pp.drawBox(3, size*(3-wc_x), size*(0), size*(72-wc_x), size*(86));
        pp.drawLine(2, size*(52-wc_x), size*(0), size*(52-wc_x), size*(55), true);
        // Barcode at x (3-2+8) = 9 mm = 72 dots, y 8 dots, height 80 dots (10 mm); the same number
        // is printed as text just below at 12 mm.
        pp.drawBarCode(size*(3-wc_x+8),size*1,dyInfo.getYjhm(),1,0,2,size*10);
        pp.drawText(size*(5-wc_x+10), size*12, dyInfo.getYjhm(), 2, 0, 0, false, false);
        pp.drawText(size*(52-wc_x+4),size*6,dyInfo.getYwcpmc(),2,0,0,false,false);
        pp.drawLine(2, size*(3-wc_x), size*(15), size*(72-wc_x), size*(15), true);
        pp.drawText(size*(4-wc_x),size*16,"收:"+dyInfo.getSjrxm()+" "+ dyInfo.getSjrdh(),2,0,1,false,false);
        // The four receiver address getters are joined with no separator and drawn through the
        // overload taking two extra dot values, here 47 and 20 mm.
        pp.drawText(size*(4-wc_x),size*21,size*47,size*20,dyInfo.getSjrsfmc()+dyInfo.getSjrdsmc()+dyInfo.getSjrxsmc()+dyInfo.getSjrxxdz(),2,0,1,false,false);
        pp.drawLine(2, size*(3-wc_x), size*(35), size*(52-wc_x), size*(35), true);
        pp.drawText(size*(4-wc_x),size*36,"寄:"+dyInfo.getJjrxm()+" "+dyInfo.getJjrdh(),2,0,0,false,false);
        pp.drawText(size*(4-wc_x),size*41,size*47,size*20,dyInfo.getJjrsfmc()+dyInfo.getJjrdsmc()+dyInfo.getJjrxsmc()+dyInfo.getJjrxxdz(),2, 0, 0, false, false);
        pp.drawText(size*(52-wc_x+7),size*17,"寄付",2,0,1,false,false);
        pp.drawLine(2, size*(52-wc_x), size*(23), size*(72-wc_x), size*(23), true);

        pp.drawText(size*(53-wc_x),size*(23+1),"重量:"+dyInfo.getYjzl()+"克",8,0,0,false,false);
        // With a non-empty volume, its value gets its own row at 32 mm and "已验视" moves down 4 mm
        // to 36 mm. Without one, the "体积:(cm)" caption still prints with nothing under it.
        if(JKUtil.isNotEmptyString(dyInfo.getYjtj())){
            pp.drawText(size*(53-wc_x),size*(27+1),"体积:(cm)",8,0,0,false,false);
            pp.drawText(size*(53-wc_x),size*(31+1),dyInfo.getYjtj(),8,0,0,false,false);
            pp.drawText(size*(53-wc_x),size*(35+1),"已验视",3,0,0,false,false);
        }else{
            pp.drawText(size*(53-wc_x),size*(27+1),"体积:(cm)",8,0,0,false,false);
            pp.drawText(size*(53-wc_x),size*(31+1),"已验视",3,0,0,false,false);
        }

        // At 51 mm this line sits 3 mm above the full-width line at 55 mm, boxing the phone text
        // drawn at 52 mm.
        pp.drawLine(2, size*(52-wc_x), size*(54-wc_y), size*(72-wc_x), size*(54-wc_y), true);
        pp.drawText(size*(53-wc_x),size*(55-wc_y),"客服电话："+"11185",1,0,0,false,false);

        // Full-width separators at 55, 66 and 76 mm divide the lower part into the remark,
        // signer/date and notice rows.
        pp.drawLine(2, size*(3-wc_x),size*(55),size*(72-wc_x),size*(55), true);
        pp.drawText(size*(4-wc_x),size*(56),"备注",8,0,0,false,false);

        pp.drawLine(2, size*(3-wc_x),size*(66),size*(72-wc_x),size*(66), true);
        pp.drawText(size*(4-wc_x),size*(67),"签收人:",3,0,0,false,false);
        pp.drawText(size*(36-wc_x),size*(67),"日期:",3,0,0,false,false);

        pp.drawLine(2, size*(3-wc_x),size*(76),size*(72-wc_x),size*(76), true);
        pp.drawText(size*(4-wc_x),size*(77),"注意",8,0,0,false,false);

        // At 87 mm these captions fall just below the frame's bottom edge at 86 mm, so they print
        // outside the box.
        pp.drawText(size*(4-wc_x),size*87,"验视人", 2, 0, 0, false, false);
        pp.drawText(size*(36-wc_x),size*87,"验视机构", 2, 0, 0, false, false);
        // Must stay the final call: everything drawn before it after pageSetup goes out as one
        // page.
        pp.print(0, 1);
    }

    /**
     * Same structure as the 99 mm layout, but the address boxes are 25 mm instead of 20. The
     * sender block starts at 40 mm instead of 35. The frame ends at 116 mm, with the remark row
     * spanning 64–90 mm.
     */
    public void Lable_75_129(PrintPP_CPCL pp, final Context context,DyInfo dyInfo){
        pp.pageSetup(size*75, size*129);
        pp.drawBox(3, size*(3-wc_x), size*(0), size*(72-wc_x), size*(116));
        pp.drawLine(2, size*(52-wc_x), size*(0), size*(52-wc_x), size*(64), true);
        pp.drawBarCode(size*(3-wc_x+8),size*1,dyInfo.getYjhm(),1,0,2,size*10);
        pp.drawText(size*(5-wc_x+10), size*12, dyInfo.getYjhm(), 2, 0, 0, false, false);
        pp.drawText(size*(52-wc_x+4),size*6,dyInfo.getYwcpmc(),2,0,0,false,false);
        pp.drawLine(2, size*(3-wc_x), size*(15), size*(72-wc_x), size*(15), true);
        pp.drawText(size*(4-wc_x),size*16,"收:"+dyInfo.getSjrxm()+" "+ dyInfo.getSjrdh(),2,0,1,false,false);
        pp.drawText(size*(4-wc_x),size*21,size*47,size*25,dyInfo.getSjrsfmc()+dyInfo.getSjrdsmc()+dyInfo.getSjrxsmc()+dyInfo.getSjrxxdz(),2,0,1,false,false);
        pp.drawLine(2, size*(3-wc_x), size*(40), size*(52-wc_x), size*(40), true);
        pp.drawText(size*(4-wc_x),size*41,"寄:"+dyInfo.getJjrxm()+" "+dyInfo.getJjrdh(),2,0,0,false,false);
        pp.drawText(size*(4-wc_x),size*46,size*47,size*25,dyInfo.getJjrsfmc()+dyInfo.getJjrdsmc()+dyInfo.getJjrxsmc()+dyInfo.getJjrxxdz(),2, 0, 0, false, false);
        pp.drawText(size*(52-wc_x+7),size*17,"寄付",2,0,1,false,false);
        pp.drawLine(2, size*(52-wc_x), size*(22), size*(72-wc_x), size*(22), true);
        pp.drawText(size*(53-wc_x),size*(23+1),"重量:"+dyInfo.getYjzl()+"克",8,0,0,false,false);
        if(JKUtil.isNotEmptyString(dyInfo.getYjtj())){
            pp.drawText(size*(53-wc_x),size*(27+1),"体积:(cm)",8,0,0,false,false);
            pp.drawText(size*(53-wc_x),size*(31+1),dyInfo.getYjtj(),8,0,0,false,false);
            pp.drawText(size*(53-wc_x),size*(35+1),"已验视",3,0,0,false,false);
        }else{
            pp.drawText(size*(53-wc_x),size*(27+1),"体积:(cm)",8,0,0,false,false);
            pp.drawText(size*(53-wc_x),size*(31+1),"已验视",3,0,0,false,false);
        }
        // 63-3 = 60 mm, 1 mm above the top separator of the remark row.
        pp.drawLine(2, size*(52-wc_x), size*(63-wc_y), size*(72-wc_x), size*(63-wc_y), true);
        pp.drawText(size*(53-wc_x),size*(64-wc_y),"客服电话："+"11185",1,0,0,false,false);
        pp.drawLine(2, size*(3-wc_x),size*(64),size*(72-wc_x),size*(64), true);
        pp.drawText(size*(4-wc_x),size*(65),"备注",2,0,0,false,false);
        pp.drawLine(2, size*(3-wc_x),size*(90),size*(72-wc_x),size*(90), true);
        pp.drawText(size*(4-wc_x),size*(91),"签收人:",3,0,0,false,false);
        pp.drawText(size*(36-wc_x),size*(91),"日期:",3,0,0,false,false);
        pp.drawLine(2, size*(3-wc_x),size*(105),size*(72-wc_x),size*(105), true);
        pp.drawText(size*(4-wc_x),size*(106),"注意",2,0,0,false,false);
        // 117+1 = 118 mm, below the frame bottom at 116 mm.
        pp.drawText(size*(4-wc_x),size*(117+1),"验视人", 2, 0, 0, false, false);
        pp.drawText(size*(36-wc_x),size*(117+1),"验视机构", 2, 0, 0, false, false);
        pp.print(0, 1);
    }

    /**
     * Draws three stacked sections on one 210 mm page, without the wc_x/wc_y shift; each line's y
     * adds one extra size, i.e. 1 mm. Lines are drawn one by one with width 3 instead of with
     * drawBox.
     */
    public void Lable(PrintPP_CPCL pp, final Context context, DyInfo dyInfo){
        pp.pageSetup(size*75, size*210);
        /**
         * 标签尺寸是75x210,绘制第一个区域的边框
         */
        pp.drawLine(3, size*0, size*5+size, size*70, size*5+size, false);
        // Section one's frame: x 0–70 mm, y 6–93 mm, e.g. size*92+size = 744 dots.
        pp.drawLine(3, size*0, size*5+size, size*0, size*92+size, false);
        pp.drawLine(3, size*0, size*92+size, size*70, size*92+size, false);
        pp.drawLine(3, size*70, size*5+size, size*70, size*92+size, false);

        /**
         * 绘制第一个区域的内部分隔线
         */
        pp.drawLine(3, size*0, size*20+size, size*70, size*20+size, false);
        // Vertical divider at 50 mm, from 6 to 58 mm, separating the address column from the
        // product/weight column.
        pp.drawLine(3, size*50, size*5+size, size*50, size*57+size, false);
        pp.drawLine(3, size*50, size*27+size, size*70, size*27+size, false);
        pp.drawLine(3, size*0, size*43+size, size*50, size*43+size, false);
        pp.drawLine(3, size*0, size*57+size, size*70, size*57+size, false);
        pp.drawLine(3, size*0, size*70+size, size*70, size*70+size, false);
        pp.drawLine(3, size*0, size*81+size, size*36, size*81+size, false);
        pp.drawLine(3, size*36, size*70+size, size*36, size*92+size, false);

        // Barcode 8 mm tall here instead of 10 mm, at x 5 mm, y 7 mm.
        pp.drawBarCode(size*5,size*7,dyInfo.getYjhm(),1,0,2,size*8);

        pp.drawText(size*5+size*5, size*16, dyInfo.getYjhm(), 2, 0, 0, false, false);

        //产品类型
        pp.drawText(size*55,size*13,dyInfo.getYwcpmc(),2,0,1,false,false);
        //寄付
        pp.drawText(size*58,size*22,"寄付",2,0,1,false,false);

        //收件人
        pp.drawText(size*1,size*22,"收:"+dyInfo.getSjrxm()+" "+ dyInfo.getSjrdh(),2,0,1,false,false);
        pp.drawText(size*1,size*27,size*48,size*42,dyInfo.getSjrsfmc()+dyInfo.getSjrdsmc()+dyInfo.getSjrxsmc()+dyInfo.getSjrxxdz(),2,0,1,false,false);

        //寄件人
        pp.drawText(size*1,size*45,"寄:"+dyInfo.getJjrxm()+" "+dyInfo.getJjrdh(),2,0,0,false,false);
        pp.drawText(size*1,size*50,size*48,size*56,dyInfo.getJjrsfmc()+dyInfo.getJjrdsmc()+dyInfo.getJjrxsmc()+dyInfo.getJjrxxdz(),2,0,0,false,false);
        // Weight at x 51 mm, inside the right column to the right of the 50 mm divider.
        pp.drawText(size*51,size*(28+1),"重量:"+dyInfo.getYjzl()+"克",8,0,0,false,false);
        // Non-empty volume puts the value at 36 mm and "已验视" at 40 mm. Otherwise the caption moves
        // down to 33 mm and "已验视" to 37 mm.
        if(JKUtil.isNotEmptyString(dyInfo.getYjtj())){
            pp.drawText(size*51,size*(31+1),"体积:(cm)",8,0,0,false,false);
            pp.drawText(size*51,size*(35+1),dyInfo.getYjtj(),8,0,0,false,false);
            pp.drawText(size*51,size*(39+1),"已验视",3,0,0,false,false);
        }else{
            pp.drawText(size*51,size*(32+1),"体积:(cm)",8,0,0,false,false);
            pp.drawText(size*51,size*(36+1),"已验视",3,0,0,false,false);
        }
        pp.drawText(size*(1),size*(70+1),"备注",8,0,0,false,false);
        pp.drawText(size*1,size*(81+1),"注意",8,0,0,false,false);
        pp.drawText(size*37,size*(71+1),"签收人:",3,0,0,false,false);
        pp.drawText(size*37,size*(81+1),"日期:",3,0,0,false,false);
        // At 94 mm these sit below section one's frame at 93 mm.
        pp.drawText(size*1,size*(93+1),"验视人", 1, 0, 0, false, false);
        pp.drawText(size*25,size*(93+1),"验视机构", 1, 0, 0, false, false);

        //第二个区域的边框
        pp.drawLine(3, size*0, size*102+size, size*70, size*102+size, false);
        pp.drawLine(3, size*0, size*102+size, size*0, size*139+size, false);
        pp.drawLine(3, size*0, size*139+size, size*70, size*139+size, false);
        pp.drawLine(3, size*70, size*102+size, size*70, size*139+size, false);

        //第二个区域的内部分隔线
        pp.drawLine(3, size*0, size*114+size, size*70, size*114+size, false);
        pp.drawLine(3, size*47, size*102+size, size*47, size*114+size, false);
        pp.drawLine(3, size*0, size*125+size, size*70, size*125+size, false);
        pp.drawLine(3, size*0, size*135+size, size*70, size*135+size, false);
        pp.drawLine(3, size*47, size*135+size, size*47, size*139+size, false);

        // size*103+4 = 828 dots, half a millimetre below 103 mm, keeping the barcode clear of the
        // frame line at 103 mm.
        pp.drawBarCode(size*5,size*103+4,dyInfo.getYjhm(),1,0,2,size*8);
        pp.drawText(size*5+size*5, size*112, dyInfo.getYjhm(), 2, 0, 0, false, false);
        pp.drawText(size*57,size*107,"寄付",2,0,1,false,false);

        pp.drawText(size*1,size*116,"收:"+dyInfo.getSjrxm()+" "+ dyInfo.getSjrdh(),2,0,1,false,false);
        // size*121-4 = 964 dots, pulling the address half a millimetre up toward the name line
        // above.
        pp.drawText(size*1,size*121-4,size*70,size*124,dyInfo.getSjrsfmc()+dyInfo.getSjrdsmc()+dyInfo.getSjrxsmc()+dyInfo.getSjrxxdz(),2,0,1,false,false);

        pp.drawText(size*1,size*127,"寄:"+dyInfo.getJjrxm()+" "+dyInfo.getJjrdh(),2,0,0,false,false);
        pp.drawText(size*1,size*132-4,size*70,size*134,dyInfo.getJjrsfmc()+dyInfo.getJjrdsmc()+dyInfo.getJjrxsmc()+dyInfo.getJjrxxdz(),2,0,0,false,false);
        pp.drawText(size*1,size*137,"客服电话:"+"11185",1,0,0,false,false);
        pp.drawText(size*48,size*137,"来源",1,0,0,false,false);

        //第三个区域
        pp.drawLine(3, size*0, size*145+size, size*70, size*145+size, false);
        pp.drawLine(3, size*0, size*145+size, size*0, size*200+size, false);
        pp.drawLine(3, size*0, size*200+size, size*70, size*200+size, false);
        pp.drawLine(3, size*70, size*145+size, size*70, size*200+size, false);
        pp.drawLine(3, size*0, size*161+size, size*47, size*161+size, false);
        pp.drawLine(3, size*47, size*145+size, size*47, size*200+size, false);

        pp.drawLine(3, size*0, size*182+size, size*47, size*182+size, false);
        pp.drawLine(3, size*47, size*187+size, size*70, size*187+size, false);
        pp.drawLine(3, size*47, size*192+size, size*70, size*192+size, false);

        pp.drawBarCode(size*5,size*147,dyInfo.getYjhm(),1,0,2,size*8);
        pp.drawText(size*5+size*5, size*156, dyInfo.getYjhm(), 2, 0, 0, false, false);
        pp.drawText(size*1,size*163,"收:"+dyInfo.getSjrxm()+" "+ dyInfo.getSjrdh(),2,0,1,false,false);
        pp.drawText(size*1,size*168,size*46,size*181,dyInfo.getSjrsfmc()+dyInfo.getSjrdsmc()+dyInfo.getSjrxsmc()+dyInfo.getSjrxxdz(),2,0,1,false,false);

        pp.drawText(size*1,size*184,"寄:"+dyInfo.getJjrxm()+" "+dyInfo.getJjrdh(),2,0,0,false,false);
        pp.drawText(size*1,size*189,size*46,size*199,dyInfo.getJjrsfmc()+dyInfo.getJjrdsmc()+dyInfo.getJjrxsmc()+dyInfo.getJjrxxdz(),2,0,0,false,false);
        pp.drawText(size*55,size*147,"寄付",2,0,1,false,false);
        pp.drawText(size*48,size*155,"重量:"+dyInfo.getYjzl()+"克",8,0,0,false,false);
        // Same volume rule: the value gets the 163 mm row and "已验视" moves down 4 mm to 167 mm.
        if(JKUtil.isNotEmptyString(dyInfo.getYjtj())) {
            pp.drawText(size*48,size*159,"体积:(cm)",8,0,0,false,false);
            pp.drawText(size*48,size*163,dyInfo.getYjtj(),8,0,0,false,false);
            pp.drawText(size*48,size*167,"已验视",3,0,0,false,false);
        }else{
            pp.drawText(size*48,size*159,"体积:(cm)",8,0,0,false,false);
            pp.drawText(size*48,size*163,"已验视",3,0,0,false,false);
        }

        // size*188+4 = 1508 dots, inside the 188–193 mm cell bounded by the lines drawn at those
        // heights.
        pp.drawText(size*48,size*188+4,"来源:",8,0,1,false,false);
        pp.drawText(size*48,size*193+4,"客服电话:"+"11185",8,0,1,false,false);

        // All three sections go out in this single print call; no call is made between sections.
        pp.print(0, 1);

    }
}
