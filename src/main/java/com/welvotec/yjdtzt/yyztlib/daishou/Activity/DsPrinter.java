package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.text.TextUtils;

import com.dascom.print.PrintCommands.TSPL;
import com.dascom.print.Transmission.Pipe;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.DyInfo;

/**
 * Writes TSPL label commands to the given Pipe. Layout values are in units that point() multiplies
 * by dot.
 */
public class DsPrinter {
    private int dot;
    private int lineSize;
    private TSPL smartPrint;
    private DyInfo info;

    private Pipe mPipe;

    private String[] addrSjrArray;
    private String[] addrJjrArray;
    private String[] addrSjrArray2;
    private String[] addrJjrArray2;
    public DsPrinter(Pipe mPipe,DyInfo info){
        this.lineSize = 2;
        // Every layout value scales by this, so the 75×99 label becomes point(75)=600 by
        // point(99)=792.
        this.dot = 8;
        smartPrint = new TSPL(mPipe);
        this.mPipe = mPipe;
        this.info = info;
    }


    public void print(){


    }

    public  void print_75_99(){
        //主要设置横纵距离，字体类型
        addrSjrArray = cutString(info.getSjrsfmc() + info.getSjrdsmc() + info.getSjrxsmc() + info.getSjrxxdz(),14);//收件人地址
        addrJjrArray = cutString(info.getJjrsfmc() + info.getJjrdsmc() + info.getJjrxsmc() + info.getJjrxxdz(),14);//寄件人地址
        smartPrint.setLabelStart();//启动打印功能
        smartPrint.setSize(point(75),point(99)); //(宽，高)标签尺寸
        smartPrint.printBox(point(3), point(3), point(72), point(89), lineSize); //画外部框框

        smartPrint.printBar(point(52), point(3), lineSize, point(55)); //竖线
        smartPrint.printCode128(point(10), point(4), point(10), true, 0, 2, 4, info.getYjhm());//打印条形码
        // Centers the name in the 20-unit column starting at 52, using integer division. For
        // example, 4 characters gives (20-12)/2=4, so x=point(56)=448. Names of 8 or more
        // characters give a negative offset and start left of the column line at point(52).
        smartPrint.printText(point((20 - info.getYwcpmc().length() * 3) / 2 + 52), point(9),0, 1, 1, info.getYwcpmc());//主要邮寄、第三方、寄付标识

        smartPrint.printBar(point(3), point(18), point(69), lineSize);//收件人上写横线
        smartPrint.printText(point(4),point(19), 0, 1, 1, "收："+info.getSjrxm()+" " +info.getSjrdh());
        // Address lines start at 184 and step 32 per non-empty chunk. Four lines (184 to 280) fit
        // above the divider at point(38)=304.
        int sjr_first=dot*23;
        for (int i=0;i<addrSjrArray.length;i++){//各级地址换行
            if (JKUtil.isNotEmptyString(addrSjrArray[i])){
                smartPrint.printText(point(4), sjr_first, 0, 1, 1, addrSjrArray[i]);
                sjr_first=sjr_first+32;
            }
        }

        smartPrint.printBar(point(3), point(38), point(49), lineSize);//寄件人上方横线
        smartPrint.printText(point(4), point(39), 0, 1, 1, "寄："+info.getJjrxm()+" " +info.getJjrdh());
        // These lines start at 344. Four lines (344 to 440) fit above the divider at
        // point(58)=464.
        int jjr_first=dot*43;
        for (int i=0;i<addrJjrArray.length;i++){//各级地址换行
            if (JKUtil.isNotEmptyString(addrJjrArray[i])){
                smartPrint.printText(point(4), jjr_first, 0, 1, 1, addrJjrArray[i]);
                jjr_first=jjr_first+32;
            }
        }
        smartPrint.printBar(point(3), point(58), point(69), lineSize);
        smartPrint.printText(point(59), point(20), 0, 1, 1, "寄付");

        smartPrint.printBar(point(52), point(25), point(20), lineSize);
        smartPrint.printText(point(53), point(26), 0, 1, 1, "重量:");
        // An empty weight prints just "0" with no unit. Otherwise the value is printed followed by
        // 克.
        smartPrint.printText(point(53), point(30), 0, 1, 1, TextUtils.isEmpty(info.getYjzl())?"0":info.getYjzl()+"克");//有的重量为空
        // When a volume is present, the label and value go on separate lines, which pushes 已验视
        // down to point(42).
        if(JKUtil.isNotEmptyString(info.getYjtj())){
            smartPrint.printText(point(53), point(34), 0, 1, 1, "体积:(cm)");
            smartPrint.printText(point(53), point(38), 0, 1, 1, info.getYjtj());
            smartPrint.printText(point(53), point(42), 0, 1, 1, "已验视");
        }else {
            smartPrint.printText(point(53), point(34), 0, 1, 1, "体积:(cm)"+(info.getYjtj()==null?"":info.getYjtj()));
            smartPrint.printText(point(53), point(38), 0, 1, 1, "已验视");
        }


        smartPrint.printBar(point(52), point(52), point(20), lineSize);
        smartPrint.printText(point(53), point(53), 0, 1, 1, "客服电话：11185");

        smartPrint.setLabelEnd();
        return;
    }

    public  void print_75_129(){

    }

   /**
    * When the text is longer than len, a separator is appended after every len-th character, so
    * 30 characters with len 14 split into 14, 14 and 2. The separator is a control character, so
    * commas in the text do not split it, and split drops trailing empties. An empty source
    * yields a single empty chunk.
    */
   private String[] cutString(String srcstr,int len) {
        char[] ch = srcstr.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ch.length; i++) {
            sb.append(ch[i]);
            if (srcstr.length()>len) {
                if ((i + 1) % len == 0) {
                    sb.append('\u0001');
                }
            }else{
                if(i==(ch.length-1)){
                    sb.append('\u0001');
                }
            }
        }
        return sb.toString().split("\u0001");
    }

    private  int  point(int len){
        return len*dot;
    }




}
