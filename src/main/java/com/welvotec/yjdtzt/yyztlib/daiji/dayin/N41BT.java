/*
 * Lays out and prints a three-section shipping waybill through static HPRTPrinterHelper calls
 * using TSPL commands. A caller opens the port with connect, calls print for each DyInfo and
 * closes with diconnect. The port state is kept in the helper, not in this class. print runs
 * labelSize, which fills the printer buffer with frame lines, Code 128 barcodes of the mail number
 * and recipient and sender text, then sends the print command. Each section repeats the recipient
 * and sender details and wraps the joined address at a width that suits that section's column.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.dayin;

import android.content.Context;

import tspl.HPRTPrinterHelper;

public class N41BT {


    /**
     * 描述:  连接打印机
     * @param address 打印机地址
     * @return 打开端口的结果,出错时为-1
     */
    public int connect(String address){
        try {
            // Exceptions from PortOpen are printed and reported as -1; any other value is passed
            // through unchanged.
            return HPRTPrinterHelper.PortOpen(address);
        }catch (Exception ex){
            ex.printStackTrace();
            return -1;
        }
    }


    /**
     * 功能：打印
     */
    public void print(Context context, DyInfo dyInfo) {
        try {
            // Layout must finish before Print is sent. If labelSize throws partway, the catch
            // skips Print, so a half-built label is not printed, but the caller gets no error
            // back.
            labelSize(context,dyInfo);
            HPRTPrinterHelper.Print("1", "1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 排版三联面单的线框、条码和文字
    private void labelSize(Context context, DyInfo info) throws Exception {
        // Size, CLS and direction come before any drawing. CLS clears the buffer so nothing left
        // over from an earlier label prints with this one.
        HPRTPrinterHelper.printAreaSize("75", "210");
        HPRTPrinterHelper.CLS();
        HPRTPrinterHelper.Direction("0");

        HPRTPrinterHelper.Reference("3", 88 + "");
        // Each Bar passes x, y, width and height as strings, so a width or height of 3 draws a
        // thin line. The first four lines form the top section's outer box, 584 wide and 736 tall.
        // The rest split it into barcode, address, weight, remark and note areas.
        HPRTPrinterHelper.Bar("0", "0", 584 + "", "3");
        HPRTPrinterHelper.Bar("0", "0", "3", 736 + "");
        HPRTPrinterHelper.Bar("0", 736 + "", 584 + "", "3");
        HPRTPrinterHelper.Bar(584 + "", "0", "3", 736 + "");
        HPRTPrinterHelper.Bar("0", 160 + "", 584 + "", "3");
        HPRTPrinterHelper.Bar(400 + "", "0", "3", 456 + "");
        HPRTPrinterHelper.Bar(400 + "", 216 + "", 584 + "", "3");
        HPRTPrinterHelper.Bar("0", 344 + "", 400 + "", "3");
        HPRTPrinterHelper.Bar("0", 456 + "", 584 + "", "3");
        HPRTPrinterHelper.Bar(0 + "", 560 + "", 584 + "", "3");
        HPRTPrinterHelper.Bar(0 + "", 648 + "", 288 + "", "3");
        HPRTPrinterHelper.Bar(288 + "", 560 + "", "3", 176 + "");
        // The mail number is encoded as Code 128 once in each section, here and again at y 824 and
        // y 1176. The later two pass smaller size arguments.
        HPRTPrinterHelper.printBarcode(16 + "", 40 + "", "128", 80 + "", "1", "0", "3", "3", info.getYjhm());
        HPRTPrinterHelper.printText(448 + "", 56 + "", "4", "0", 1, 1, info.getYwcpmc());
        // Bold stays on from the payment text through the recipient, sender, weight, volume and
        // inspection lines, and is turned off before the small field labels.
        HPRTPrinterHelper.Bold(1);//字体加粗
        HPRTPrinterHelper.printText(464 + "", 176 + "", "3", "0", 1, 1, "寄付");
        HPRTPrinterHelper.printText(8 + "", 176 + "", "3", "0", 1, 1, "收:" + info.getSjrxm()+" "+info.getSjrdh());
        // The four address parts are joined with no separator. The first 16 characters go on the
        // first line and the next 16 on the second. Everything after that goes on a third line
        // with no limit. A 40-character address prints 16, 16 and 8 characters at y 216, 240 and
        // 264; a 12-character one prints on one line at 216.
        String sjrAddress=info.getSjrsfmc()+info.getSjrdsmc()+info.getSjrxsmc()+info.getSjrxxdz();
        if(sjrAddress.length()>16) {
            String sjrAddress_1 = sjrAddress.substring(0, 16);
            String sjrAddress_2 = sjrAddress.substring(16, sjrAddress.length());//去除前16个
            HPRTPrinterHelper.printText(8 + "", 216 + "", "3", "0", 1, 0, sjrAddress_1);
            if(sjrAddress_2.length()>16) {
                String sjrAddress_2_1=sjrAddress_2.substring(0, 16);
                String sjrAddress_2_2=sjrAddress_2.substring(16, sjrAddress_2.length());
                HPRTPrinterHelper.printText(8 + "", 240 + "", "3", "0", 1, 0, sjrAddress_2_1);
                HPRTPrinterHelper.printText(8 + "", 264 + "", "3", "0", 1, 0, sjrAddress_2_2);
            }else{
                HPRTPrinterHelper.printText(8 + "", 240 + "", "3", "0", 1, 0, sjrAddress_2);
            }
        }else{
            HPRTPrinterHelper.printText(8 + "", 216 + "", "3", "0", 1, 0, sjrAddress);
        }

        HPRTPrinterHelper.printText(8 + "", 360 + "", "3", "0", 1, 0, "寄:" + info.getJjrxm()+" "+info.getJjrdh());
        // The sender address wraps the same way at 16 characters, starting at y 400 in steps of
        // 24, so its third line lands at 448.
        String jjrAddress=info.getJjrsfmc()+info.getJjrdsmc()+info.getJjrxsmc()+info.getJjrxxdz();
        if(jjrAddress.length()>16) {
            String jjrAddress_1=jjrAddress.substring(0, 16);
            String jjrAddress_2 = jjrAddress.substring(16, jjrAddress.length());//去除前16个
            HPRTPrinterHelper.printText(8 + "", 400 + "", "3", "0", 1, 0, jjrAddress_1);
            if(jjrAddress_2.length()>16) {
                String jjrAddress_2_1=jjrAddress_2.substring(0, 16);
                String jjrAddress_2_2=jjrAddress_2.substring(16, jjrAddress_2.length());
                HPRTPrinterHelper.printText(8 + "", 424 + "", "3", "0", 1, 0, jjrAddress_2_1);
                HPRTPrinterHelper.printText(8 + "", 448 + "", "3", "0", 1, 0, jjrAddress_2_2);
            }else{
                HPRTPrinterHelper.printText(8 + "", 424 + "", "3", "0", 1, 0, jjrAddress_2);
            }
        }else{
            HPRTPrinterHelper.printText(8 + "", 400 + "", "3", "0", 1, 0, jjrAddress);
        }
        HPRTPrinterHelper.printText(408 + "", 224 + "", "3", "0", 1, 0, "实际重量:" + info.getYjzl()+ "克");
        // A null volume prints an empty value after the label instead of the text null that string
        // concatenation would give.
        HPRTPrinterHelper.printText(408 + "", 256 + "", "3", "0", 1, 0, "体积:"+(info.getYjtj()==null?"":info.getYjtj()));
        HPRTPrinterHelper.printText(408 + "", 288 + "", "3", "0", 1, 0, "已验视");
        HPRTPrinterHelper.Bold(0);
        HPRTPrinterHelper.printText(8 + "", 568 + "", "2", "0", 1, 0, "备注");
        HPRTPrinterHelper.printText(8 + "", 656 + "", "2", "0", 1, 0, "注意");
        HPRTPrinterHelper.printText(296 + "", 576 + "", "1", "0", 2, 0, "签收人:");
        HPRTPrinterHelper.printText(296 + "", 656 + "", "1", "0", 2, 0, "日期:");
        HPRTPrinterHelper.printText(8 + "", 744 + "", "1", "0", 1, 0, "验视人");
        HPRTPrinterHelper.printText(200 + "", 744 + "", "1", "0", 1, 0, "验视机构");
        // The second section starts at y 816. Its box is 584 wide and 296 tall (816 + 296 = 1112),
        // with inner horizontal lines at 912, 1000 and 1080.
        HPRTPrinterHelper.Bar("0", 816 + "", 584 + "", "3");
        HPRTPrinterHelper.Bar("0", 816 + "", "3", 296 + "");
        HPRTPrinterHelper.Bar("0", 1112 + "", 584 + "", "3");
        HPRTPrinterHelper.Bar(584 + "", 816 + "", "3", 296 + "");
        HPRTPrinterHelper.Bar("0", 912 + "", 584 + "", "3");
        HPRTPrinterHelper.Bar(376 + "", 816 + "", "3", 96 + "");
        HPRTPrinterHelper.Bar("0", 1000 + "", 584 + "", "3");
        HPRTPrinterHelper.Bar("0", 1080 + "", 584 + "", "3");
        HPRTPrinterHelper.Bar(376 + "", 1080 + "", "3", 32 + "");

        HPRTPrinterHelper.printBarcode(40 + "", 824 + "", "128", 64 + "", "1", "0", "3", "3", info.getYjhm());
        HPRTPrinterHelper.printText(8 + "", 928 + "", "3", "0", 1, 0, "收:" + info.getSjrxm() +" "+info.getSjrdh());
        // Lines in this section hold more characters, so the address is split only once, at 23.
        // Everything past that goes on the second line at y 992, however long it is; a
        // 30-character address prints 23 and 7.
        String sjrAddress1=info.getSjrsfmc()+info.getSjrdsmc()+info.getSjrxsmc()+info.getSjrxxdz();
        if(sjrAddress1.length()>23) {
            String sjrAddress1_1=sjrAddress1.substring(0, 23);
            String sjrAddress1_2 = sjrAddress1.substring(23, sjrAddress1.length());//去除前23个
            HPRTPrinterHelper.printText(8 + "", 968 + "", "3", "0", 1, 0, sjrAddress1_1);
            HPRTPrinterHelper.printText(8 + "", 992 + "", "3", "0", 1, 0, sjrAddress1_2);

        }else {
            HPRTPrinterHelper.printText(8 + "", 968 + "", "3", "0", 1, 0, sjrAddress1);
        }

        HPRTPrinterHelper.printText(8 + "", 1016 + "", "3", "0", 1, 0, "寄:" + info.getJjrxm()+" "+info.getJjrdh());
        String jjrAddress1=info.getJjrsfmc()+info.getJjrdsmc()+info.getJjrxsmc()+info.getJjrxxdz();
        if(jjrAddress1.length()>23) {
            String jjrAddress1_1=jjrAddress1.substring(0, 23);
            String jjrAddress1_2 = jjrAddress1.substring(23, jjrAddress1.length());//去除前23个
            HPRTPrinterHelper.printText(8 + "", 1056 + "", "3", "0", 1, 0, jjrAddress1_1);
            HPRTPrinterHelper.printText(8 + "", 1080 + "", "3", "0", 1, 0, jjrAddress1_2);
        }else {
            HPRTPrinterHelper.printText(8 + "", 1056 + "", "3", "0", 1, 0, jjrAddress1);
        }
        HPRTPrinterHelper.printText(8 + "", 1096 + "", "1", "0", 1, 0, "客服电话:11185");
        HPRTPrinterHelper.printText(384 + "", 1096 + "", "1", "0", 1, 0, "来源");
        // The third section starts at y 1160 with a box 400 tall. A vertical line at x 376 puts
        // the addresses on the left and the payment, weight and source texts on the right.
        HPRTPrinterHelper.Bar("0", 1160 + "", 584 + "", "3");
        HPRTPrinterHelper.Bar("0", 1160 + "", "3", 400 + "");
        HPRTPrinterHelper.Bar("0", 1560 + "", 584 + "", "3");
        HPRTPrinterHelper.Bar(584 + "", 1160 + "", "3", 400 + "");
        HPRTPrinterHelper.Bar("0", 1288 + "", 376 + "", "3");
        HPRTPrinterHelper.Bar(376 + "", 1160 + "", "3", 400 + "");
        HPRTPrinterHelper.Bar("0", 1456 + "", 376 + "", "3");
        HPRTPrinterHelper.Bar(376 + "", 1496 + "", 208 + "", "3");
        HPRTPrinterHelper.Bar(376 + "", 1536 + "", 208 + "", "3");

        HPRTPrinterHelper.printBarcode(24 + "", 1176 + "", "128", 64 + "", "1", "0", "2", "2", info.getYjhm());
        HPRTPrinterHelper.printText(8 + "", 1304 + "", "3", "0", 1, 0, "收:" + info.getSjrxm() + " "  + info.getSjrdh());
        // The narrower left column wraps at 14 characters into up to three lines at y 1344, 1368
        // and 1392. A 35-character address prints 14, 14 and 7, and the third line takes any
        // remainder.
        String sjrAddress2=info.getSjrsfmc()+info.getSjrdsmc()+info.getSjrxsmc()+info.getSjrxxdz();
        if(sjrAddress2.length()>14) {
            String sjrAddress2_1=sjrAddress2.substring(0, 14);
            String sjrAddress2_2 = sjrAddress2.substring(14, sjrAddress2.length());//去除前14个
            HPRTPrinterHelper.printText(8 + "", 1344 + "", "3", "0", 1, 0, sjrAddress2_1);

            if(sjrAddress2_2.length()>14) {
                String sjrAddress2_2_1=sjrAddress2_2.substring(0, 14);
                String sjrAddress2_2_2=sjrAddress2_2.substring(14, sjrAddress2_2.length());
                HPRTPrinterHelper.printText(8 + "", 1368 + "", "3", "0", 1, 0, sjrAddress2_2_1);
                HPRTPrinterHelper.printText(8 + "", 1392 + "", "3", "0", 1, 0, sjrAddress2_2_2);
            }else{
                HPRTPrinterHelper.printText(8 + "", 1368 + "", "3", "0", 1, 0, sjrAddress2_2);
            }
        }else {
            HPRTPrinterHelper.printText(8 + "", 1344 + "", "3", "0", 1, 0, sjrAddress2);
        }
        HPRTPrinterHelper.printText(8 + "", 1472 + "", "3", "0", 1, 0, "寄:" + info.getJjrxm() + " "+info.getJjrdh());
        // The sender address follows the same 14-character wrapping, starting at y 1512 with lines
        // at 1536 and 1560.
        String jjrAddress2=info.getJjrsfmc()+info.getJjrdsmc()+info.getJjrxsmc()+info.getJjrxxdz();
        if(jjrAddress2.length()>14) {
            String jjrAddress2_1=jjrAddress2.substring(0, 14);
            String jjrAddress2_2=jjrAddress2.substring(14, jjrAddress2.length());
            HPRTPrinterHelper.printText(8 + "", 1512 + "", "3", "0", 1, 0, jjrAddress2_1);
            if(jjrAddress2_2.length()>14) {
                String jjrAddress2_2_1=jjrAddress2_2.substring(0, 14);
                String jjrAddress2_2_2=jjrAddress2_2.substring(14, jjrAddress2_2.length());
                HPRTPrinterHelper.printText(8 + "", 1536 + "", "3", "0", 1, 0, jjrAddress2_2_1);
                HPRTPrinterHelper.printText(8 + "", 1560 + "", "3", "0", 1, 0, jjrAddress2_2_2);
            }else {
                HPRTPrinterHelper.printText(8 + "", 1536 + "", "3", "0", 1, 0, jjrAddress2_2);
            }
        }else {
            HPRTPrinterHelper.printText(8 + "", 1512 + "", "3", "0", 1, 0, jjrAddress2);
        }


        // These right-column texts repeat the top section's payment, weight, volume and inspection
        // lines at x 384, just right of the divider at 376.
        HPRTPrinterHelper.printText(464 + "", 1176 + "", "3", "0", 1, 0, "寄付");
        HPRTPrinterHelper.printText(384 + "", 1240 + "", "3", "0", 1, 0, "实际重量:" + info.getYjzl() + "克");
        HPRTPrinterHelper.printText(384 + "", 1272 + "", "3", "0", 1, 0,"体积:"+ (info.getYjtj()==null?"":info.getYjtj()));
        HPRTPrinterHelper.printText(384 + "", 1304 + "", "3", "0", 1, 0, "已验视");

        HPRTPrinterHelper.printText(384 + "", 1504 + "", "1", "0", 1, 0, "客服电话:11185");
        HPRTPrinterHelper.printText(384 + "", 1544 + "", "1", "0", 1, 0, "来源");
    }

    /**
     * 断开连接
     *
     * @return 是否成功关闭端口
     */
    public boolean diconnect() {
        // False is returned both when PortClose reports failure and when it throws, so a false
        // result does not say which one happened.
        boolean isSuccess = false;
        try {
            isSuccess = HPRTPrinterHelper.PortClose();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isSuccess;
    }
}
