/*
 * Builds shipping labels on a CPCL printer from one DyInfo record and prints them. Each public
 * method is a complete job. It calls pageSetup on the given PrintPP_CPCL, draws boxes, rulings,
 * barcodes and text at fixed positions, then calls print, so page setup comes first and print
 * comes last. Positions are written in layout units and multiplied by the shared size field. The
 * first two layouts also subtract the wc_x and wc_y offsets. The three methods differ in page
 * height and in how many waybill sections they stack on the page.
 */
package com.welvotec.yjdtzt.yyztlib.daiji.dayin;

import android.content.Context;

import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.qr386Y.print.PrintPP_CPCL;

/**
 * Holds only scaling and offset values; no printer state is kept between calls, so one instance
 * can lay out labels one after another.
 */
public class PrintLabel386Y {
    /**
     * size turns layout units into printer coordinates; for example 75 units become 600 and 99
     * become 792. wc_x is subtracted from every x in the first two layouts, moving them 16 left.
     * wc_y is subtracted only from the ruling and phone text in the lower right cell, moving them
     * 24 up. Lable uses size only.
     */
    private int size = 8,wc_x = 2,wc_y = 3;
	/**
	 * Draws a 75 by 99 unit label on a 600 by 792 page. The outer box runs from x 8 to 560 and y 0
	 * to 688. A vertical divider at x 400 splits the upper 55 units into a left address column and
	 * a right column for product, payment, weight and volume.
	 */
	public void Lable_75_99(PrintPP_CPCL mPrinter, Context con,
			DyInfo dyinfo) {
		// 创建页面,并设置页面大小
		mPrinter.pageSetup(size * 75, size * 99);
		//大外框
		mPrinter.drawBox(3, (3-wc_x)*size, (0)*size, (72-wc_x)*size, (86)*size);
		//内部竖线
		mPrinter.drawLine(2, (52-wc_x)*size, 0*size, (52-wc_x)*size, 55*size, true);
		
		//条形码+单号
		mPrinter.drawBarCode(((3-wc_x)+8)*size, 1*size, dyinfo.getYjhm(), 1, 0, 2, 10*size);
		// The waybill number from getYjhm is encoded above as a barcode at x 72, y 8, 80 tall, so
		// it ends at 88. It is repeated here as readable text at x 104, y 96, just below the bars.
		mPrinter.drawText(((5-wc_x)+10)*size,  (12)*size, dyinfo.getYjhm(), 2, 0, 0, false, false);
		//产品名称
		mPrinter.drawText(((52-wc_x)+4)*size, (6)*size, dyinfo.getYwcpmc(), 2, 0, 0, false, false);
		
		//分割线1
		mPrinter.drawLine(2, (3-wc_x)*size, 15*size, (72-wc_x)*size, 15*size, true);
		//收件人
		mPrinter.drawText((4-wc_x)*size, 16*size, "收:"+dyinfo.getSjrxm()+" "+dyinfo.getSjrdh(), 2, 0, 1, false, false);
		//收件人地址
		mPrinter.drawText((4-wc_x)*size, 21*size, 47*size, 20*size, dyinfo.getSjrsfmc()+dyinfo.getSjrdsmc()+dyinfo.getSjrxsmc()+dyinfo.getSjrxxdz(), 2, 0, 1, false, false);
		
		//分割线2
		mPrinter.drawLine(2, (3-wc_x)*size, 35*size, (52-wc_x)*size, 35*size, true);
		//寄件人
		mPrinter.drawText((4-wc_x)*size, 36*size, "寄:"+dyinfo.getJjrxm()+" "+dyinfo.getJjrdh(), 2, 0, 0, false, false);
		//寄件人地址
		mPrinter.drawText((4-wc_x)*size, 41*size, 47*size, 20*size, dyinfo.getJjrsfmc()+dyinfo.getJjrdsmc()+dyinfo.getJjrxsmc()+dyinfo.getJjrxxdz(), 2, 0, 0, false, false);
		//寄付
		mPrinter.drawText(((52-wc_x)+7)*size, 17*size, "寄付", 2, 0, 1, false, false);
		
		//分割线3
		mPrinter.drawLine(2, (52-wc_x)*size, 23*size, (72-wc_x)*size, 23*size, true);
		//重量：
		mPrinter.drawText((53-wc_x)*size, 23*size+1*size, "重量:"+dyinfo.getYjzl()+"克", 8, 0, 0, false, false);
		
		//体积
		if(JKUtil.isNotEmptyString(dyinfo.getYjtj())){
			// With a volume value, the right column uses three rows at y 224, 256 and 288: the
			// volume caption, the getYjtj value and the inspected mark.
			mPrinter.drawText((53-wc_x)*size, 27*size+1*size, "体积:(cm)", 8, 0, 0, false, false);
			mPrinter.drawText((53-wc_x)*size, 31*size+1*size, dyinfo.getYjtj(), 8, 0, 0, false, false);
			mPrinter.drawText((53-wc_x)*size, 35*size+1*size, "已验视", 3, 0, 0, false, false);
		}else{
			// Without a volume value, the caption still prints, but the inspected mark moves up to
			// y 256, into the row the value would have used.
			mPrinter.drawText((53-wc_x)*size, 27*size+1*size, "体积:(cm)", 8, 0, 0, false, false);
			mPrinter.drawText((53-wc_x)*size, 31*size+1*size, "已验视", 3, 0, 0, false, false);
		}
		

		
		//分割线4
		mPrinter.drawLine(2, (52-wc_x)*size, (54-wc_y)*size, (72-wc_x)*size, (54-wc_y)*size, true);
		//客服电话
		mPrinter.drawText((53-wc_x)*size, (55-wc_y)*size, "客服电话：11185", 1,0 , 0, false, false);
		//分割线5
		mPrinter.drawLine(2, (3-wc_x)*size, 55*size, (72-wc_x)*size, 55*size, true);
		//备注：
		mPrinter.drawText((4-wc_x)*size, 56*size, "备注", 8, 0, 0, false, false);
		//分割线6
		mPrinter.drawLine(2, (3-wc_x)*size, 66*size, (72-wc_x)*size, 66*size, true);
		//签收人：
		mPrinter.drawText((4-wc_x)*size, 67*size, "签收人:", 3, 0, 0, false,
					false);
		
		//日期
		mPrinter.drawText((36-wc_x)*size, 67*size, "日期:", 3, 0, 0, false,
					false);
		//分割线7
		mPrinter.drawLine(2, (3-wc_x)*size, 76*size, (72-wc_x)*size, 76*size, true);
		//注意：
		mPrinter.drawText((4-wc_x)*size, 77*size, "注意", 8, 0, 0, false, false);
		//验视人
		mPrinter.drawText((4-wc_x)*size, 87*size, "验视人", 2, 0, 0, false, false);
		//验视机构
		mPrinter.drawText((36-wc_x)*size, 87*size, "验视机构", 2, 0, 0, false, false);
		// Count passed as the second argument to print; every method here fixes it at 1. print
		// ends the page begun by pageSetup, so all drawing calls belong before it.
		int iPrcount = 1;
		// 打印数量
		mPrinter.print(0, iPrcount);
	}
	

	/**
	 * Same structure as Lable_75_99 on a taller 600 by 1032 page. The box ends at y 928 and the
	 * divider runs to y 512. The address, remarks, signature and notes rows move down or grow to
	 * use the extra 30 units.
	 */
	public void Lable_75_129(PrintPP_CPCL mPrinter, Context con,
			DyInfo dyinfo) {
		// 创建页面,并设置页面大小
		mPrinter.pageSetup(size * 75, size * 129);
		//大外框
		mPrinter.drawBox(3, (3-wc_x)*size, (0)*size, (72-wc_x)*size, (116)*size);
		//内部竖线
		mPrinter.drawLine(2, (52-wc_x)*size, 0*size, (52-wc_x)*size, 64*size, true);
		
		//条形码+单号
		mPrinter.drawBarCode(((3-wc_x)+8)*size, 1*size, dyinfo.getYjhm(), 1, 0, 2, 10*size);
		// The top 15 units match the 99 unit layout. Below them the rows shift: the sender block
		// starts at 40 units instead of 35, and the address texts get 25 instead of 20 as their
		// fourth value.
		mPrinter.drawText(((5-wc_x)+10)*size,  (12)*size, dyinfo.getYjhm(), 2, 0, 0, false, false);
		//产品名称
		mPrinter.drawText(((52-wc_x)+4)*size, (6)*size, dyinfo.getYwcpmc(), 2, 0, 0, false, false);
		
		//分割线1
		mPrinter.drawLine(2, (3-wc_x)*size, 15*size, (72-wc_x)*size, 15*size, true);
		//收件人
		mPrinter.drawText((4-wc_x)*size, 16*size, "收:"+dyinfo.getSjrxm()+" "+dyinfo.getSjrdh(), 2, 0, 1, false, false);
		//收件人地址
		mPrinter.drawText((4-wc_x)*size, 21*size, 47*size, 25*size, dyinfo.getSjrsfmc()+dyinfo.getSjrdsmc()+dyinfo.getSjrxsmc()+dyinfo.getSjrxxdz(), 2, 0, 1, false, false);
		
		//分割线2
		mPrinter.drawLine(2, (3-wc_x)*size, 40*size, (52-wc_x)*size, 40*size, true);
		//寄件人
		mPrinter.drawText((4-wc_x)*size, 41*size, "寄:"+dyinfo.getJjrxm()+" "+dyinfo.getJjrdh(), 2, 0, 0, false, false);
		//寄件人地址
		mPrinter.drawText((4-wc_x)*size, 46*size, 47*size, 25*size, dyinfo.getJjrsfmc()+dyinfo.getJjrdsmc()+dyinfo.getJjrxsmc()+dyinfo.getJjrxxdz(), 2, 0, 0, false, false);
		//寄付
		mPrinter.drawText(((52-wc_x)+7)*size, 17*size, "寄付", 2, 0, 1, false, false);
		
		//分割线3
		mPrinter.drawLine(2, (52-wc_x)*size, 22*size, (72-wc_x)*size, 22*size, true);
		//重量：
		mPrinter.drawText((53-wc_x)*size, 23*size+1*size, "重量:"+dyinfo.getYjzl()+"克", 8, 0, 0, false, false);
		
		//体积
		if(JKUtil.isNotEmptyString(dyinfo.getYjtj())){
			// The volume branch matches the shorter layout, so its text keeps the same y values.
			// Here the right column ends lower, at ruling (63-3)*8 = 480 rather than 408.
			mPrinter.drawText((53-wc_x)*size, 27*size+1*size, "体积:(cm)", 8, 0, 0, false, false);
			mPrinter.drawText((53-wc_x)*size, 31*size+1*size, dyinfo.getYjtj(), 8, 0, 0, false, false);
			mPrinter.drawText((53-wc_x)*size, 35*size+1*size, "已验视", 3, 0, 0, false, false);
		}else{
			// The empty-volume case again pulls the inspected mark up to y 256.
			mPrinter.drawText((53-wc_x)*size, 27*size+1*size, "体积:(cm)", 8, 0, 0, false, false);
			mPrinter.drawText((53-wc_x)*size, 31*size+1*size, "已验视", 3, 0, 0, false, false);
		}
		
		//分割线4
		mPrinter.drawLine(2, (52-wc_x)*size, (63-wc_y)*size, (72-wc_x)*size, (63-wc_y)*size, true);
		//客服电话
		mPrinter.drawText((53-wc_x)*size, (64-wc_y)*size, "客服电话：11185", 1,0 , 0, false, false);
		
		//分割线5
		mPrinter.drawLine(2, (3-wc_x)*size, 64*size, (72-wc_x)*size, 64*size, true);
		//备注：
		mPrinter.drawText((4-wc_x)*size, 65*size, "备注", 2, 0, 0, false, false);
		//分割线6
		mPrinter.drawLine(2, (3-wc_x)*size, 90*size, (72-wc_x)*size, 90*size, true);
		//签收人：
		mPrinter.drawText((4-wc_x)*size, 91*size, "签收人:", 3, 0, 0, false,
					false);
		//日期
		mPrinter.drawText((36-wc_x)*size, 91*size, "日期:", 3, 0, 0, false,
				false);
		//分割线7
		mPrinter.drawLine(2, (3-wc_x)*size, 105*size, (72-wc_x)*size, 105*size, true);
		//注意：
		mPrinter.drawText((4-wc_x)*size, 106*size, "注意", 2, 0, 0, false, false);
		//验视人
		mPrinter.drawText((4-wc_x)*size, 117*size+1*size, "验视人", 2, 0, 0, false, false);
		//验视机构
		mPrinter.drawText((36-wc_x)*size, 117*size+1*size, "验视机构", 2, 0, 0, false, false);
		
	
		// A single print call with count 1 ends this job after all drawing.
		int iPrcount = 1;
		// 打印数量
		mPrinter.print(0, iPrcount);
	}
	
	/**
	 * Draws a 75 by 210 unit page (600 by 1680) holding three stacked waybill sections, each with
	 * its own barcode, recipient, sender and payment text. Positions are absolute units without
	 * wc_x or wc_y. Every frame is built from drawLine calls rather than drawBox.
	 */
	public void Lable(PrintPP_CPCL mPrinter, Context con,
			DyInfo dyinfo) {
		
		// 创建页面,并设置页面大小
		mPrinter.pageSetup(size * 75, size * 210);
		// Outline of the first section: top edge at y 48, sides at x 0 and 560, bottom at y 744.
		// Each y is written as a base plus 1, which places the grid one unit (8) below the base
		// values.
		mPrinter.drawLine(3, (0)*size, (5+1)*size, (70)*size, (5+1)*size, false);
		mPrinter.drawLine(3, (0)*size, (5+1)*size, 0*size, (92+1)*size, false);
		mPrinter.drawLine(3, (0)*size, (92+1)*size, (70)*size, (92+1)*size, false);
		mPrinter.drawLine(3, (70)*size, (5+1)*size, (70)*size, (92+1)*size, false);
		mPrinter.drawLine(3, (00)*size, (20+1)*size, (70)*size, (20+1)*size, false);
		// A vertical divider at x 400 runs from y 48 to 464, separating the address column from
		// the weight and volume column. Row lines fall at 168, 224 (right side), 352 (left side),
		// 464, 568 and 656. A divider at x 288 splits the bottom rows.
		mPrinter.drawLine(3, (50)*size, (5+1)*size, (50)*size, (57+1)*size, false);
		mPrinter.drawLine(3, (50)*size, (27+1)*size, (70)*size, (27+1)*size, false);
		mPrinter.drawLine(3, (00)*size, (43+1)*size, (50)*size, (43+1)*size, false);
		mPrinter.drawLine(3, (00)*size, (57+1)*size, (70)*size, (57+1)*size, false);
		mPrinter.drawLine(3, (00)*size, (70+1)*size, (70)*size, (70+1)*size, false);
		mPrinter.drawLine(3, (00)*size, (81+1)*size, (36)*size, (81+1)*size, false);
		
		
		mPrinter.drawLine(3, (36)*size, (70+1)*size, (36)*size, (92+1)*size, false);
		// The barcode sits at x 40, y 56 and is 64 tall, ending at 120. That leaves room for the
		// readable number at y 128 above the row line at 168.
		mPrinter.drawBarCode((5)*size, 7*size, dyinfo.getYjhm(), 1, 0, 2, 8*size);
		
		mPrinter.drawText(((5+5))*size,  (16)*size, dyinfo.getYjhm(), 2, 0, 0, false, false);
		
		mPrinter.drawText((55)*size, 13*size, dyinfo.getYwcpmc(), 2, 0, 1, false, false);
		mPrinter.drawText((58)*size, 22*size, "寄付", 2, 0, 1, false, false);
		
		mPrinter.drawText((1)*size, 22*size, "收:"+dyinfo.getSjrxm()+" "+dyinfo.getSjrdh(), 2, 0, 1, false, false);
		
		// The recipient address joins four getters with no separator. Java string concatenation
		// turns any null result into the text "null" on the label. The extra values 384 and 336 go
		// to the wider drawText form.
		mPrinter.drawText((1)*size, 27*size, 48*size, 42*size, dyinfo.getSjrsfmc()+dyinfo.getSjrdsmc()+dyinfo.getSjrxsmc()+dyinfo.getSjrxxdz(), 2, 0, 1, false, false);
		
		mPrinter.drawText((1)*size, (37+8)*size, "寄:"+dyinfo.getJjrxm()+" "+dyinfo.getJjrdh(), 2, 0, 0, false, false);
		mPrinter.drawText((1)*size, (42+8)*size, 48*size, 56*size, dyinfo.getJjrsfmc()+dyinfo.getJjrdsmc()+dyinfo.getJjrxsmc()+dyinfo.getJjrxxdz(), 2, 0, 0, false, false);
		
		// Weight is placed at y 232, just under the right-side row line at 224, as the getYjzl
		// value followed by 克.
		mPrinter.drawText((51)*size, (28+1)*size, "重量:"+dyinfo.getYjzl()+"克", 8, 0, 0, false, false);
		
		
		// Here the two branches do not share the caption row. With a volume value, caption, value
		// and mark go at y 256, 288 and 320; without one, caption and mark go at 264 and 296.
		if(JKUtil.isNotEmptyString(dyinfo.getYjtj())){
			mPrinter.drawText((51)*size, (24+8)*size, "体积:(cm)", 8, 0, 0, false, false);
			mPrinter.drawText((51)*size, (28+8)*size, dyinfo.getYjtj(), 8, 0, 0, false, false);
			mPrinter.drawText((51)*size, (32+8)*size, "已验视", 3, 0, 0, false, false);
		}else{
			mPrinter.drawText((51)*size, (32+1)*size, "体积:(cm)", 8, 0, 0, false, false);
			mPrinter.drawText((51)*size, (36+1)*size, "已验视", 3, 0, 0, false, false);
		}
		
		
		// Remarks and notes captions sit at y 568 and 656, on the row lines drawn above. The
		// signature and date captions, at y 576 and 656, sit at x 296, right of the divider at
		// 288.
		mPrinter.drawText((1)*size, (63+8)*size, "备注", 8, 0, 0, false, false);
		mPrinter.drawText((1)*size, (74+8)*size, "注意", 8, 0, 0, false, false);
		mPrinter.drawText((37)*size, (64+8)*size, "签收人:", 3, 0, 0, false,
				false);
		mPrinter.drawText((37)*size, (74+8)*size, "日期:", 3, 0, 0, false,
				false);
		// Inspector captions print at y 752, just below the first section's bottom line at 744.
		mPrinter.drawText((1)*size, (93+1)*size, "验视人", 1, 0, 0, false, false);
		mPrinter.drawText((25)*size, (93+1)*size, "验视机构", 1, 0, 0, false, false);
		
		// Outline of the second section, from y 824 to 1120. Row lines fall at 920, 1008 and 1088,
		// with short dividers at x 376 in the top and bottom rows.
		mPrinter.drawLine(3, (0)*size, (102+1)*size, (70)*size, (102+1)*size, false);
		mPrinter.drawLine(3, (0)*size, (102+1)*size, (0)*size, (139+1)*size, false);
		mPrinter.drawLine(3, (0)*size, (139+1)*size, (70)*size, (139+1)*size, false);
		mPrinter.drawLine(3, (70)*size, (102+1)*size, (70)*size, (139+1)*size, false);
		mPrinter.drawLine(3, (0)*size, (114+1)*size, (70)*size, (114+1)*size, false);
		mPrinter.drawLine(3, (47)*size, (102+1)*size, (47)*size, (114+1)*size, false);
		mPrinter.drawLine(3, (0)*size, (125+1)*size, (70)*size, (125+1)*size, false);
		mPrinter.drawLine(3, (0)*size, (135+1)*size, (70)*size, (135+1)*size, false);
		mPrinter.drawLine(3, (47)*size, (135+1)*size, (47)*size, (139+1)*size, false);
		
		// The +4 places the barcode at y 828, four below the section's top edge at 824 rather than
		// on it. Its readable number follows at y 896.
		mPrinter.drawBarCode((5)*size, (95+8)*size+4, dyinfo.getYjhm(), 1, 0, 2, 8*size);
		
		mPrinter.drawText(((5+5))*size,  (112)*size, dyinfo.getYjhm(), 2, 0, 0, false, false);
		
		mPrinter.drawText((57)*size, (99+8)*size, "寄付", 2, 0, 1, false, false);
		
		mPrinter.drawText((1)*size, (116)*size, "收:"+dyinfo.getSjrxm()+" "+dyinfo.getSjrdh(), 2, 0, 1, false, false);
		
		// The recipient address starts at 121 units less 4 (964), with 560 as its third value. The
		// sender block repeats this pattern at y 1016 and 1052.
		mPrinter.drawText((1)*size, (121)*size-4, 70*size, (116+8)*size, dyinfo.getSjrsfmc()+dyinfo.getSjrdsmc()+dyinfo.getSjrxsmc()+dyinfo.getSjrxxdz(), 2, 0, 1, false, false);
		
		mPrinter.drawText((1)*size, (127)*size, "寄:"+dyinfo.getJjrxm()+" "+dyinfo.getJjrdh(), 2, 0, 0, false, false);
		mPrinter.drawText((1)*size, (132)*size-4, 70*size, (126+8)*size, dyinfo.getJjrsfmc()+dyinfo.getJjrdsmc()+dyinfo.getJjrxsmc()+dyinfo.getJjrxxdz(), 2, 0, 0, false, false);
		
		// The bottom row holds the phone caption on the left and a source caption right of the
		// divider at 376.
		mPrinter.drawText((1)*size, (137)*size, "客服电话:11185", 1, 0, 0, false, false);
		mPrinter.drawText((48)*size, (137)*size, "来源", 1, 0, 0, false, false);
		
		// The third section spans y 1168 to 1608, with a full-height divider at x 376. The left
		// side splits at 1296 and 1464, the right side at 1504 and 1544.
		mPrinter.drawLine(3, (0)*size, (145+1)*size, (70)*size, (145+1)*size, false);
		
		mPrinter.drawLine(3, (0)*size, (145+1)*size, (0)*size, (200+1)*size, false);
		mPrinter.drawLine(3, (0)*size, (200+1)*size, (70)*size, (200+1)*size, false);
		mPrinter.drawLine(3, (70)*size, (145+1)*size, (70)*size, (200+1)*size, false);
		mPrinter.drawLine(3, (0)*size, (161+1)*size, (47)*size, (161+1)*size, false);
		mPrinter.drawLine(3, (47)*size, (145+1)*size, (47)*size, (200+1)*size, false);
		mPrinter.drawLine(3, (0)*size, (182+1)*size, (47)*size, (182+1)*size, false);
		mPrinter.drawLine(3, (47)*size, (187+1)*size, (70)*size, (187+1)*size, false);
		mPrinter.drawLine(3, (47)*size, (192+1)*size, (70)*size, (192+1)*size, false);
		
		// The barcode starts at y 1176 and its number at 1248, both inside the upper left cell
		// that ends at 1296.
		mPrinter.drawBarCode(((5))*size, (139+8)*size, dyinfo.getYjhm(), 1, 0, 2, 8*size);
		
		mPrinter.drawText(((5+5))*size,  (156)*size, dyinfo.getYjhm(), 2, 0, 0, false, false);
		
		mPrinter.drawText((1)*size, (163)*size, "收:"+dyinfo.getSjrxm()+" "+dyinfo.getSjrdh(), 2, 0, 1, false, false);
		
		// Address text in this section has 368 as its third value, against 560 in the second
		// section and 384 in the first.
		mPrinter.drawText((1)*size, (168)*size, 46*size, (173+8)*size, dyinfo.getSjrsfmc()+dyinfo.getSjrdsmc()+dyinfo.getSjrxsmc()+dyinfo.getSjrxxdz(), 2, 0, 1, false, false);
		
		mPrinter.drawText((1)*size, (184)*size, "寄:"+dyinfo.getJjrxm()+" "+dyinfo.getJjrdh(), 2, 0, 0, false, false);
		mPrinter.drawText((1)*size, (189)*size, 46*size, (191+8)*size, dyinfo.getJjrsfmc()+dyinfo.getJjrdsmc()+dyinfo.getJjrxsmc()+dyinfo.getJjrxxdz(), 2, 0, 0, false, false);
		
		mPrinter.drawText((55)*size, (139+8)*size, "寄付", 2, 0, 1, false, false);
		mPrinter.drawText((48)*size, (155)*size, "重量:"+dyinfo.getYjzl()+"克", 8, 0, 0, false, false);
		
		// Same volume rule as the sections above, at x 384 under the weight at y 1240. With a
		// value, the rows are y 1272, 1304 and 1336; without one, caption and mark take 1272 and
		// 1304.
		if(JKUtil.isNotEmptyString(dyinfo.getYjtj())){
			mPrinter.drawText((48)*size, (159)*size, "体积:(cm)", 8, 0, 0, false, false);
			mPrinter.drawText((48)*size, (163)*size, dyinfo.getYjtj(), 8, 0, 0, false, false);
			mPrinter.drawText((48)*size, (167)*size, "已验视", 3, 0, 0, false, false);
		}else{
			mPrinter.drawText((48)*size, (159)*size, "体积:(cm)", 8, 0, 0, false, false);
			mPrinter.drawText((48)*size, (163)*size, "已验视", 3, 0, 0, false, false);
		}
		
		// Source and phone captions land at y 1508 and 1548, each 4 past the right-side row lines
		// at 1504 and 1544.
		mPrinter.drawText((48)*size, (180+8)*size+4, "来源:", 8, 0, 1, false, false);
		mPrinter.drawText((48)*size, (185+8)*size+4, "客服电话:11185", 8, 0, 1, false, false);
		
		
		
		// The whole three-section page goes out in one print call with count 1, and all three
		// sections carry the same DyInfo data.
		int iPrcount =1;
		// 打印数量
		mPrinter.print(0, iPrcount);
	}
}
