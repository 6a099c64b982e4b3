package com.welvotec.yjdtzt.yyztlib.daiji.dayin;

import android.content.Context;

import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;

import cpcl.PrinterHelper;

public class HMA300YZ {
	private Context context;
	private String macAddr;
	private String lineSize = "2"; // 方框线宽
	private DyInfo info;
	private String textSize = "7";// 文字大小
	private String textSizeSmall = "20";// 文字更小
	private String textSizeBig = "2";
	private String textSizeInfo = "3";
	
	/**
	 * These hold the segments from the latest print call and are overwritten on each call.
	 */
	private String[] addrSjrArray;
	private String[] addrJjrArray;
	private String[] addrSjrArray2;
	private String[] addrJjrArray2;
	private int px = 8;
    private int wc_y = 2;
    /**
	 * 纵坐标统一减去的偏移量
	 */
	private int tab=4;
	public HMA300YZ(Context context, String macAddr, DyInfo info) {
		this.macAddr = macAddr;
		this.info = info;
		this.context = context;
	}
	/**
	 * Returns true only when portOpenBT returns 0. Any exception from opening the port also gives
	 * false.
	 */
	public boolean connection(){
		
		int status=0;
		try {
			status = PrinterHelper.portOpenBT(context, macAddr);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return status==0;
	}
	
	public void disConnection(){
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
	 * 75*99
	 */
	public void print_75_99(){
		StringBuilder sjr=new StringBuilder();
        sjr.append(info.getSjrsfmc()).append(info.getSjrdsmc()).append(info.getSjrxsmc()).append(info.getSjrxxdz());
        addrSjrArray=cutString(sjr.toString(), 14);
        
        StringBuilder jjr=new StringBuilder();
        jjr.append(info.getJjrsfmc()).append(info.getJjrdsmc()).append(info.getJjrxsmc()).append(info.getJjrxxdz());
        addrJjrArray=cutString(jjr.toString(), 14);
       
        //收件人地址
        int strat_1 = 1 * px + 22 * px;
        //寄件人地址
        int start_2 = 1 * px + 42 * px;
		try {
			// The page height is 99 mm ("792.0" dots), while the outer box ends at 89 mm. The 验视人
			// row at 90 mm sits below the box.
			PrinterHelper.printAreaSize("0", "200", "200", point(99), "1");
			PrinterHelper.PageWidth(point(75));// 宽度是75mm
			//外框
			PrinterHelper.Box(point(3),point(3), point(72), point(89), lineSize);
			//一级条码和宣传地名
			PrinterHelper.Barcode(PrinterHelper.BARCODE,
					PrinterHelper.code128, "1", "1", px * 10 + "", px
							* 10 + "", point(4), true, "7", "0", "2",
					info.getYjhm());
			// Centres the product name in the 20 mm column right of x=52, counting 3 mm per
			// character. The arithmetic is integer before point() sees it: a 4-character name
			// gives (20-12)/2+52 = 56, so "448.0". getYwcpmc() must not be null; an exception here
			// skips the rest of the label, including Print.
			PrinterHelper.Text(PrinterHelper.TEXT,
					"7", "0",point((20-info.getYwcpmc().length()*3)/2+52), point(9),info.getYwcpmc());
			//收件人
			PrinterHelper.Line(point(3), point(18), point(72), point(18), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0", point(4), point(19), "收："+info.getSjrxm()+" "+info.getSjrdh());
			// The y values here are in dots, not mm. The first address line sits at 184 dots (23
			// mm), and each non-empty segment moves down 32 dots (4 mm). A long address can run
			// past the separator line at 38 mm.
			int sj = strat_1;
			for (int i = 0; i < addrSjrArray.length; i++) {
				if (JKUtil.isNotEmptyString(addrSjrArray[i])) {
					PrinterHelper.Text(PrinterHelper.TEXT, textSize,
							"0", point(4), sj+"", addrSjrArray[i]);
					sj+=32;
				}
			}
			//寄件人
			PrinterHelper.Line(point(3), point(38), point(52), point(38), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0", point(4), point(39), "寄："+info.getJjrxm()+" "+info.getJjrdh());
			int sj2 = start_2;
			for (int i = 0; i < addrJjrArray.length; i++) {
				if (JKUtil.isNotEmptyString(addrJjrArray[i])) {
					PrinterHelper.Text(PrinterHelper.TEXT, textSize,
							"0", point(4), sj2+"", addrJjrArray[i]);
					sj2+=32;
				}
			}
			//右侧
			//重量体积
			PrinterHelper.Line(point(52), point(3), point(52), point(58), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT,
					"7", "0",point(59), point(20),"寄付");
			PrinterHelper.Line(point(52), point(25), point(72), point(25), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
					"0", point(53), point(26), "重量:" + info.getYjzl()+"克");
			// With a volume, the label and value take two rows and 已验视 drops to 38 mm. Without
			// one, they share a row and 已验视 moves up to 34 mm.
			if(JKUtil.isNotEmptyString(info.getYjtj())){
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
						"0", point(53), point(30), "体积:(cm)");
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
						"0", point(53), point(34), info.getYjtj());
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig,
						"0", point(53), point(38), "已验视");
			}else{
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
						"0", point(53), point(30), "体积:(cm)");
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig,
						"0", point(53), point(34), "已验视");
			}
			
			//客服
			PrinterHelper.Line(point(52), point(54), point(72), point(54), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall,
					"0", point(53), point(55), "客服电话：" + "11185");
			
			//备注
			PrinterHelper.Line(point(3), point(58), point(72), point(58), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0", point(4), point(59), "备注");
			PrinterHelper.Line(point(3), point(69), point(72), point(69), lineSize);
			//签收
			PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig,
					"0",point(4), point(70), "签收人：");
			PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig,
					"0",point(36), point(70), "日期：");
			
			
			//注意和验视
			PrinterHelper.Line(point(3), point(79), point(72), point(79), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0",point(4), point(80), "注意");
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0",point(4), point(90), "验视人：");
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0",point(31), point(90), "验视机构：");
				
			// Form and Print come last. Anything drawn after Print is not part of this label. If
			// any earlier call throws, Print is never reached and nothing prints.
			PrinterHelper.Form();
			PrinterHelper.Print();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void print_75_129(){
		StringBuilder sjr=new StringBuilder();
        sjr.append(info.getSjrsfmc()).append(info.getSjrdsmc()).append(info.getSjrxsmc()).append(info.getSjrxxdz());
        addrSjrArray=cutString(sjr.toString(), 14);
        
        StringBuilder jjr=new StringBuilder();
        jjr.append(info.getJjrsfmc()).append(info.getJjrdsmc()).append(info.getJjrxsmc()).append(info.getJjrxxdz());
        addrJjrArray=cutString(jjr.toString(), 14);
       
        //收件人地址
        int strat_1 = 1 * px + 22 * px;
        //寄件人地址
        int start_2 = 1 * px + 47 * px;
		try {
			// Same layout as print_75_99 on a 129 mm page. The sender block, right column, remarks
			// and signature rows sit lower to use the extra length.
			PrinterHelper.printAreaSize("0", "200", "200", point(129), "1");
			PrinterHelper.PageWidth(point(75));// 宽度是75mm
			//外框
			PrinterHelper.Box(point(3),point(3), point(72), point(119), lineSize);
			//一级条码和宣传地名
			PrinterHelper.Barcode(PrinterHelper.BARCODE,
					PrinterHelper.code128, "1", "1", px * 10 + "", px
							* 10 + "", point(4), true, "7", "0", "2",
					info.getYjhm());
			PrinterHelper.Text(PrinterHelper.TEXT,
					"7", "0",point((20-info.getYwcpmc().length()*3)/2+52), point(9),info.getYwcpmc());
			//收件人
			PrinterHelper.Line(point(3), point(18), point(72), point(18), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0", point(4), point(19), "收："+info.getSjrxm()+" "+info.getSjrdh());
			int sj = strat_1;
			for (int i = 0; i < addrSjrArray.length; i++) {
				if (JKUtil.isNotEmptyString(addrSjrArray[i])) {
					PrinterHelper.Text(PrinterHelper.TEXT, textSize,
							"0", point(4), sj+"", addrSjrArray[i]);
					sj+=32;
				}
			}
			//寄件人
			PrinterHelper.Line(point(3), point(43), point(52), point(43), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0", point(4), point(44), "寄："+info.getJjrxm()+" "+info.getJjrdh());
			int sj2 = start_2;
			for (int i = 0; i < addrJjrArray.length; i++) {
				if (JKUtil.isNotEmptyString(addrJjrArray[i])) {
					PrinterHelper.Text(PrinterHelper.TEXT, textSize,
							"0", point(4), sj2+"", addrJjrArray[i]);
					sj2+=32;
				}
			}
			//右侧
			//重量体积
			PrinterHelper.Line(point(52), point(3), point(52), point(67), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT,
					"7", "0",point(59), point(20),"寄付");
			PrinterHelper.Line(point(52), point(25), point(72), point(25), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
					"0", point(53), point(26), "重量:" + info.getYjzl()+"克");
			if(JKUtil.isNotEmptyString(info.getYjtj())){
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
						"0", point(53), point(30), "体积:(cm)");
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
						"0", point(53), point(34), info.getYjtj());
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig,
						"0", point(53), point(38), "已验视");
			}else{
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
						"0", point(53), point(30), "体积:(cm)");
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig,
						"0", point(53), point(34), "已验视");
			}
			
			//客服
			PrinterHelper.Line(point(52), point(63), point(72), point(63), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall,
					"0", point(53), point(64), "客服电话：" + "11185");
			
			//备注
			PrinterHelper.Line(point(3), point(67), point(72), point(67), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0", point(4), point(68), "备注");
			PrinterHelper.Line(point(3), point(93), point(72), point(93), lineSize);
			//签收
			PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig,
					"0",point(4), point(94), "签收人：");
			PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig,
					"0",point(36), point(94), "日期：");
			
			
			//注意和验视
			PrinterHelper.Line(point(3), point(108), point(72), point(108), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0",point(4), point(109), "注意");
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0",point(4), point(120), "验视人：");
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0",point(31), point(120), "验视机构：");
				
			PrinterHelper.Form();
			
			PrinterHelper.Print();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Prints one 212 mm label with three boxed parts, each with its own barcode of the same mail
	 * number. Every y value is shifted up by tab mm.
	 */
	public void print(){
		try {
			PrinterHelper
					.printAreaSize("0", "200", "200", point(212),
							"1");
			PrinterHelper.PageWidth(point(75));// 宽度是75mm
			StringBuilder sjr=new StringBuilder();
	        sjr.append(info.getSjrsfmc()).append(info.getSjrdsmc()).append(info.getSjrxsmc()).append(info.getSjrxxdz());
	        addrSjrArray=cutString(sjr.toString(), 14);
	        
	        StringBuilder jjr=new StringBuilder();
	        jjr.append(info.getJjrsfmc()).append(info.getJjrdsmc()).append(info.getJjrxsmc()).append(info.getJjrxxdz());
	        addrJjrArray=cutString(jjr.toString(), 14);
	       
	        
	        // These build the same address text as above but cut it at 21 characters for the
	        // narrower rows of the middle part.
	        StringBuilder sjr2=new StringBuilder();
	        sjr2.append(info.getSjrsfmc()).append(info.getSjrdsmc()).append(info.getSjrxsmc()).append(info.getSjrxxdz());
	        addrSjrArray2=cutString(sjr2.toString(), 21);
	        
	        StringBuilder jjr2=new StringBuilder();
	        jjr2.append(info.getJjrsfmc()).append(info.getJjrdsmc()).append(info.getJjrxsmc()).append(info.getJjrxxdz());
	        addrJjrArray2=cutString(jjr2.toString(), 21);
	        
	        // 第一部分
	        //////////////////////////////////////////////////////////////
			PrinterHelper.Box(point(3),
					point(12-tab), point(72),
					point(97-tab), lineSize);
			//一级发件条码
			PrinterHelper.Barcode(PrinterHelper.BARCODE,
					PrinterHelper.code128, "1", "1", "80", "80",
					point(13-tab), true, "7", "0", "2",
					info.getYjhm());
			PrinterHelper.Text(PrinterHelper.TEXT,
					"7",
					"0",
					point((20-info.getYwcpmc().length()*3)/2+52),
					point(12-tab+6),
					info.getYwcpmc());
			PrinterHelper.Line(point(3),
					point(27-tab), point(72), point(27-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
					point(4), point(28-tab), "收："+info.getSjrxm()+" "+info.getSjrdh());
			// Starts at 200 dots, 25 mm after the tab shift. The step is added before drawing, so
			// the first line lands at 232 dots (29 mm), just under the name line at 28-tab. The
			// start has tab subtracted so the text keeps aligned with the shifted lines.
			int sj_1 = (29 - tab)*px;
			//收件人地址
			for (int i = 0; i < addrSjrArray.length; i++) {
				if (JKUtil.isNotEmptyString(addrSjrArray[i])) {
					sj_1+=32;
					PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
							point(4), sj_1+"", addrSjrArray[i]);
				}
			}
			PrinterHelper.Line(point(3), point(52-tab), point(52), point(52-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
					point(4), point(53-tab), "寄："+info.getJjrxm()+" "+info.getJjrdh());
			int sj_2 = (54 - tab)*px;
			//寄件人地址
			for (int i = 0; i < addrJjrArray.length; i++) {
				if (JKUtil.isNotEmptyString(addrJjrArray[i])) {
					sj_2+=32;
					PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
							point(4), sj_2+"", addrJjrArray[i]);
				}
			}
			PrinterHelper.Line(point(52), point(12-tab), point(52),
					point(69-tab), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT,
					"7", "0",point(59), point(29 - tab),"寄付");
			PrinterHelper.Line(point(52), point(34-tab), point(72), point(34-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT,textSizeInfo, "0",
					point(53), point(35-tab), "重量:" + info.getYjzl()+"克");
			if(JKUtil.isNotEmptyString(info.getYjtj())){
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
						"0", point(53), point(38.5f-tab), "体积:(cm)");
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
						"0", point(53), point(42f-tab), info.getYjtj());
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig,
						"0", point(53), point(45.5f-tab), "已验视");
			}else{
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
						"0", point(53), point(38.5f-tab), "体积:(cm)");
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig,
						"0", point(53), point(42f-tab), "已验视");
			}
			PrinterHelper.Line(point(3),
					point(69-tab), point(72), point(69-tab),lineSize);
			//备注2行
			PrinterHelper.Line(point(3),
					point(75-tab), point(72), point(75-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT,
					textSizeSmall, "0",point(4), point(76-tab), "备注");
			PrinterHelper.Line(point(3),
					point(86-tab), point(38), point(86-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT,
					textSizeSmall, "0",point(4), point(87-tab), "注意");
			PrinterHelper.Line(point(38),
					point(75-tab), point(38), point(97-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT,
					textSizeBig, "0",point(39), point(76-tab), "签收人：");
			PrinterHelper.Text(PrinterHelper.TEXT,
					textSizeBig, "0",point(39), point(87-tab), "日期：");

			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0",point(4), point(98-tab), "验视人：");
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0",point(16), point(98-tab), "");
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0",point(31), point(98-tab), "验视机构：");
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0",point(46), point(98-tab), "");
			
			// 第二部分
			/////////////////////////////////////////////////////////////////
			PrinterHelper.Box(point(3),
					point(107-tab), point(72),
					point(145-tab), lineSize);
			PrinterHelper.Barcode(PrinterHelper.BARCODE,
					PrinterHelper.code128, "1", "1", "48", "80",
					point(107.5F-tab), true, "7", "0", "2",
					info.getYjhm());
			
			PrinterHelper.Line(point(52),
					point(107-tab), point(52), point(117-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize,
					"0",point(59), point(110-tab), "寄付");
			PrinterHelper.Line(point(3), point(117-tab), point(72), point(117-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
					point(4), point(117.5F-tab), "收："+info.getSjrxm()+" "+info.getSjrdh());
			// The middle part uses the 21-character segments and a smaller 28-dot (3.5 mm) step,
			// so the address fits the 12 mm band between 117 and 129.
			int sj2_3 = (118 - tab)*px;
			for (int i = 0; i < addrSjrArray2.length; i++) {
				if (JKUtil.isNotEmptyString(addrSjrArray2[i])) {
					sj2_3+=28;
					PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
							point(4), sj2_3+"", addrSjrArray2[i]);
				}
			}
			PrinterHelper.Line(point(3), point(129-tab), point(72), point(129-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
					point(4), point(129.5F-tab), "寄："+info.getJjrxm()+" "+info.getJjrdh());
			int sj2_4 = (130 - tab)*px;
			for (int i = 0; i < addrJjrArray2.length; i++) {
				if (JKUtil.isNotEmptyString(addrJjrArray2[i])) {
					sj2_4+=28;
					PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
							point(4), sj2_4+"", addrJjrArray2[i]);
				}
			}
			PrinterHelper.Line(point(3), point(141-tab), point(72), point(141-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall, "0",
					point(4), point(142-tab), "客服电话："+"11185");
			PrinterHelper.Line(point(52), point(141-tab), point(52), point(145-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall, "0",
					point(53), point(142-tab), "来源");
			
			// 第三部分
			/////////////////////////////////////////////////////////////////
			PrinterHelper.Box(point(3),
					point(151-tab), point(72), point(209-tab), lineSize);
			PrinterHelper.Barcode(PrinterHelper.BARCODE,
					PrinterHelper.code128, "1", "1", "80", "80",
					point(152-tab), true, "7", "0", "2",
					info.getYjhm());
			PrinterHelper.Line(point(3),
					point(166-tab), point(52), point(166-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
					point(4), point(167-tab), "收："+info.getSjrxm()+" "+info.getSjrdh());
			int sj3_5 = (168 - tab)*px;
			// The bottom part reuses the 14-character segments built for the top part.
			for (int i = 0; i < addrSjrArray.length; i++) {
				if (JKUtil.isNotEmptyString(addrSjrArray[i])) {
					sj3_5+=32;
					PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
							point(4), sj3_5+"", addrSjrArray[i]);
				}
			}
			PrinterHelper.Line(point(3),
					point(188-tab), point(52), point(188-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
					point(4), point(189-tab), "寄："+info.getJjrxm()+" "+info.getJjrdh());
			int sj3_6 = (190 - tab)*px;
			for (int i = 0; i < addrJjrArray.length; i++) {
				if (JKUtil.isNotEmptyString(addrJjrArray[i])) {
					sj3_6+=32;
					PrinterHelper.Text(PrinterHelper.TEXT, textSize, "0",
							point(4), sj3_6+"", addrJjrArray[i]);
				}
			}
			PrinterHelper.Line(point(52), point(151-tab), point(52),
					point(209-tab), lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT,
					textSize, "0",point(59), point(153-tab), "寄付");
			PrinterHelper.Line(point(52), point(158-tab), point(72), point(158-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
					"0", point(53), point(159-tab), "重量:" + info.getYjzl()+"克");
			if(JKUtil.isNotEmptyString(info.getYjtj())){
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
						"0", point(53), point(162.5F-tab), "体积:(cm):");
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
						"0", point(53), point(166f-tab), info.getYjtj());
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig,
						"0", point(53), point(169.5F-tab), "已验视");
			}else{
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeInfo,
						"0", point(53), point(162.5f-tab), "体积:(cm):");
				PrinterHelper.Text(PrinterHelper.TEXT, textSizeBig,
						"0", point(53), point(166f-tab), "已验视");
			}
			PrinterHelper.Line(point(52),
					point(201-tab), point(72), point(201-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall,
					"0", point(53), point(202-tab), "来源");
			PrinterHelper.Line(point(52),
					point(205-tab), point(72), point(205-tab),lineSize);
			PrinterHelper.Text(PrinterHelper.TEXT, textSizeSmall,
					"0", point(53), point(206-tab), "客服电话："+"11185");
			PrinterHelper.Form();
			PrinterHelper.Print();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 毫米换算为打印点数
	private String point(float mm){
		return mm*px + "";
	}
	// 按长度在字符串中插入分隔符分段，再按分隔符拆分
	private String[] cutString(String content, int len) {
		StringBuilder sb = new StringBuilder();
		char[] con = content.toCharArray();
		for (int i = 0; i < con.length; i++) {
			sb.append(con[i]);
			if (content.length() > len) {
				if ((i + 1) % len == 0) {
					sb.append('\u0001');
				}
			} else {
				// For content no longer than len, the single trailing separator leaves one segment
				// holding the whole string.
				if (i == con.length - 1)
					sb.append('\u0001');
			}
		}
		return sb.toString().split("\u0001");
	}
	
}
