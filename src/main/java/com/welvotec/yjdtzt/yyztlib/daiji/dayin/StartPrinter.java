package com.welvotec.yjdtzt.yyztlib.daiji.dayin;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.com.quadarix.cpclprint.GloableConstant;
import cn.com.quadarix.cpclprint.IPrintLinstener;
import cn.com.quadarix.cpclprint.StartCPCLPrintApi;
import cn.com.quadarix.cpclprint.impl.StartCPCLPrintApiImpl;

import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;

/**
 * Builds CPCL label jobs for one Bluetooth printer. Every print method overwrites the address
 * arrays below, so an instance should run one print at a time.
 */
public class StartPrinter{

	private StartCPCLPrintApi startPrinter;
	private BluetoothDevice device;
	private String[] addrSjrArray;
	private String[] addrJjrArray;
	private String[] addrSjrArray2;
	private String[] addrJjrArray2;
	private String[] bz;
	private String[] bz2;

	/**
	 * Dots per layout unit. Layouts are written in units and multiplied by px, so 99 units become
	 * 792 dots.
	 */
	private int px = 8;//标签像素，打印精度
	private String lineSize = "2";
	private String textSizeInfo = "120";
	private int tableIndent = 3;//表格左起始距离
	private int contentIndent = 8;//内容左起始距离
	private int contentIndentSmall = 4;//内容左起始距离
	/**
	 * Subtracted from every x (wc_x) and y (wc_y) in the 75x99 and 75x129 layouts, shifting the
	 * whole label up and left by 2 units, which is 16 dots.
	 */
	private int wc_x = 2;//微调
	private int wc_y = 2;

	private Context context;

	/**
	 * Takes the API instance from StartCPCLPrintApiImpl.getInstance; no connection is opened until
	 * connection() is called.
	 */
	public StartPrinter(Context context, BluetoothDevice device){
		this.context=context;
		this.device = device;
		startPrinter = StartCPCLPrintApiImpl.getInstance(context); // 获取打印机操作对象
	}

	/**
	 * Returns true only when the first element of the connect result is "0".
	 */
	public boolean connection() {
		boolean flag = false;
		final String returnData[] = startPrinter.START_printerConnect(device); // 连接打印机
		if (returnData[0].equals("0")) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Blocks the calling thread with no timeout while PrinterStatus() returns 3. It is also
	 * reached from the print callbacks after a successful job.
	 */
	public void disconnect() {
		// 等待打印机状态不再为 3 后再断开
		while (startPrinter.PrinterStatus() == 3);
		if (startPrinter.START_isConnectting()) {
			startPrinter.START_printerDisconnect();//断开连接
		}
	}

	/**
	 * Lays out a 75x99 label, 792 dots tall, then prints it. The connection is closed only when
	 * the job reports success.
	 */
	public void print_75_99(final DyInfo info){
		StringBuffer sjrInfo = new StringBuffer();
		sjrInfo.append(info.getSjrsfmc()).append(info.getSjrdsmc()).append(info.getSjrxsmc()).append(info.getSjrxxdz());
		// An empty address yields one empty element, which the loops below skip.
		addrSjrArray = cutString(sjrInfo.toString(), 14);//自动换行
		StringBuffer jjrInfo = new StringBuffer();
		jjrInfo.append(info.getJjrsfmc()).append(info.getJjrdsmc()).append(info.getJjrxsmc()).append(info.getJjrxxdz());
		addrJjrArray = cutString(jjrInfo.toString(), 14);//自动换行
		bz = cutString(info.getBznr(), 25);//自动换行
		startPrinter.PrintAreaSize("0", "200", "200", px*99+"", "1");

		//打印主框
		startPrinter.Box((tableIndent-wc_x)*px+"", (3-wc_y)*px+"", (tableIndent+69-wc_x)*px+"", (89-wc_y)*px+"", lineSize);
		startPrinter.Line((tableIndent+49-wc_x)*px+"", (3-wc_y)*px+"", (tableIndent+49-wc_x)*px+"", (58-wc_y)*px+"", lineSize);
		// The x offset subtracts wc_x twice: (9-2-2)*8 gives 40 dots.
		startPrinter.Barcode(GloableConstant.BARCODE, "128", "1", "1", "80", ((9-wc_x)-wc_x)*px+"", (4-wc_y)*px+"", true, "7", "0", "2", info.getYjhm());
		// Centres the product name in the right column, allowing 3 units per character. Integer
		// division applies. A 4-character name starts at (50+(20-12)/2)*8 = 432. Names longer than
		// 6 characters start left of the column line at unit 50.
		startPrinter.Text("TEXT","0","0",(tableIndent+49-wc_x+(20-info.getYwcpmc().length()*3)/2)*px+"", (3-wc_y+6)*px+"", info.getYwcpmc());

		//收件人信息
		startPrinter.Line((tableIndent-wc_x)*px+"", (3-wc_y+15)*px+"", (tableIndent+69-wc_x)*px+"", (3-wc_y+15)*px+"", lineSize);
		startPrinter.Text("TEXT", "0", "0", (tableIndent+1-wc_x)*px+"", (3-wc_y+15+1)*px+"", "收："+info.getSjrxm()+" "+info.getSjrdh());
		// Address lines start at (3-2+20)*8 = 168 and step 32 dots. Starts at 168, 200, 232 and
		// 264 fit above the sender divider at 288; a fifth line would cross it.
		int sjrIndex = (3-wc_y+15+5)*px;

		for(int i=0;i<addrSjrArray.length;i++){
			if(!JKUtil.isNotEmptyString(addrSjrArray[i]))
				continue;
			startPrinter.Text("TEXT", "0", "0",(tableIndent+1-wc_x)*px+"", sjrIndex+"", addrSjrArray[i]);
			sjrIndex = sjrIndex + 32;
		}

		//寄件人信息
		startPrinter.Line((tableIndent-wc_x)*px+"", (3-wc_y+15+20)*px+"", (tableIndent+49-wc_x)*px+"", (3-wc_y+15+20)*px+"", lineSize);
		startPrinter.Text("TEXT", "0", "0", (tableIndent+1-wc_x)*px+"", (3-wc_y+15+20+1)*px+"", "寄："+info.getJjrxm()+" "+info.getJjrdh());
		int jjrIndex = (3-wc_y+15+20+5)*px;

		for(int i=0;i<addrJjrArray.length;i++){
			if(!JKUtil.isNotEmptyString(addrJjrArray[i]))
				continue;
			startPrinter.Text("TEXT", "0", "0",(tableIndent+1-wc_x)*px+"", jjrIndex+"", addrJjrArray[i]);
			jjrIndex = jjrIndex + 32;
		}

		startPrinter.Text("TEXT", "0", "0", (52-wc_x+6)*px+"", (18-wc_y+2)*px+"", "寄付");

		//寄付框
		startPrinter.Line((52-wc_x)*px+"", (25-wc_y)*px+"", (72-wc_x)*px+"", (25-wc_y)*px+"", lineSize);//寄付框横线
		//寄件人运费标准
		startPrinter.Text("TEXT", "0", textSizeInfo, (53-wc_x)*px+"", (26-wc_y)*px+"", "重量:"+info.getYjzl()+"克");
		// A non-empty volume gets its own line, which moves 已验视 down 4 units.
		if(JKUtil.isNotEmptyString(info.getYjtj())){
			startPrinter.Text("TEXT", "0", textSizeInfo, (53-wc_x)*px+"", (30-wc_y)*px+"", "体积:(cm)");
			startPrinter.Text("TEXT", "0", textSizeInfo, (53-wc_x)*px+"", (34-wc_y)*px+"", info.getYjtj());
			startPrinter.Text("TEXT", "0", "132", (53-wc_x)*px+"", (38-wc_y)*px+"", "已验视");
		}else{
			startPrinter.Text("TEXT", "0", textSizeInfo, (53-wc_x)*px+"", (30-wc_y)*px+"", "体积:(cm)");
			startPrinter.Text("TEXT", "0", "132", (53-wc_x)*px+"", (34-wc_y)*px+"", "已验视");
		}


		//体积
		startPrinter.Line((52-wc_x)*px+"", (54-wc_y)*px+"", (72-wc_x)*px+"", (54-wc_y)*px+"", lineSize);//寄付框横线
		startPrinter.Text("TEXT", "0", "116", (53-wc_x)*px+"", (55-wc_x)*px+"", "客服电话：11185");//客服电话

		//第二栏
		startPrinter.Line((tableIndent-wc_x)*px+"", (58-wc_y)*px+"", (tableIndent+69-wc_x)*px+"", (58-wc_y)*px+"", lineSize);

		//第四栏 左下（备注）
		startPrinter.Text("TEXT", "0", "124", (tableIndent+1-wc_x)*px+"", (59-wc_y)*px+"", "备注");

		startPrinter.Line((tableIndent-wc_x)*px+"", (69-wc_y)*px+"", (tableIndent+69-wc_x)*px+"", (69-wc_y)*px+"", lineSize);//横线
		startPrinter.Text("TEXT", "0", "132", (tableIndent+1-wc_x)*px+"", (70-wc_y)*px+"", "签收人：");
		startPrinter.Text("TEXT", "0", "132", (36-wc_x)*px+"", (70-wc_y)*px+"", "日期：");

		//第四栏 左下（注意事项）
		startPrinter.Line((tableIndent-wc_x)*px+"", (79-wc_y)*px+"", (tableIndent+69-wc_x)*px+"", (79-wc_y)*px+"", lineSize);//横线
		startPrinter.Text("TEXT", "0", "124", (tableIndent+1-wc_x)*px+"", (80-wc_y)*px+"", "注意");

		startPrinter.Text("TEXT", "0", "0", (3+1-wc_x)*px+"", (90-wc_y)*px+"", "验视人：");

		startPrinter.Text("TEXT", "0", "0", (3+28-wc_x)*px+"", (90-wc_y)*px+"", "验视机构：");

		startPrinter.Form();
		// On failure the callback leaves the printer connected.
		startPrinter.Print(new IPrintLinstener() {
			@Override
			public void printFinish(boolean isSuccess) {
				if (isSuccess){
					disconnect();
				}
			}
		});
	}

	/**
	 * Same layout stretched to a 75x129 label, 1032 dots tall. The right column line ends at unit
	 * 67 instead of 58.
	 */
	public void print_75_129(final DyInfo info){
		StringBuffer sjrInfo = new StringBuffer();
		sjrInfo.append(info.getSjrsfmc()).append(info.getSjrdsmc()).append(info.getSjrxsmc()).append(info.getSjrxxdz());
		addrSjrArray = cutString(sjrInfo.toString(), 14);//自动换行
		StringBuffer jjrInfo = new StringBuffer();
		jjrInfo.append(info.getJjrsfmc()).append(info.getJjrdsmc()).append(info.getJjrxsmc()).append(info.getJjrxxdz());
		addrJjrArray = cutString(jjrInfo.toString(), 14);//自动换行
		bz = cutString(info.getBznr(), 21);//自动换行
		startPrinter.PrintAreaSize("0", "200", "200", px*129+"", "1");

		//打印主框
		startPrinter.Box((tableIndent-wc_x)*px+"", (3-wc_y)*px+"", (tableIndent+69-wc_x)*px+"", (119-wc_y)*px+"", lineSize);
		startPrinter.Line((tableIndent+49-wc_x)*px+"", (3-wc_y)*px+"", (tableIndent+49-wc_x)*px+"", (67-wc_y)*px+"", lineSize);
		startPrinter.Barcode(GloableConstant.BARCODE, "128", "1", "1", "80", ((9-wc_x)-wc_x)*px+"", (4-wc_y)*px+"", true, "7", "0", "2", info.getYjhm());
		startPrinter.Text("TEXT","0","0",(tableIndent+49-wc_x+(20-info.getYwcpmc().length()*3)/2)*px+"", (3-wc_y+6)*px+"", info.getYwcpmc());

		//收件人信息
		startPrinter.Line((tableIndent-wc_x)*px+"", (3-wc_y+15)*px+"", (tableIndent+69-wc_x)*px+"", (3-wc_y+15)*px+"", lineSize);
		startPrinter.Text("TEXT", "0", "0", (tableIndent+1-wc_x)*px+"", (3-wc_y+15+1)*px+"", "收："+info.getSjrxm()+" "+info.getSjrdh());
		int sjrIndex = (3-wc_y+15+5)*px;

		for(int i=0;i<addrSjrArray.length;i++){
			if(!JKUtil.isNotEmptyString(addrSjrArray[i]))
				continue;
			startPrinter.Text("TEXT", "0", "0",(tableIndent+1-wc_x)*px+"", sjrIndex+"", addrSjrArray[i]);
			sjrIndex = sjrIndex + 32;
		}

		//寄件人信息
		startPrinter.Line((tableIndent-wc_x)*px+"", (43-wc_y)*px+"", (tableIndent+49-wc_x)*px+"", (43-wc_y)*px+"", lineSize);
		// The sender heading sits at (43-2+1)*8 = 336, below the divider at 328. The sender's
		// address lines begin at 368.
		startPrinter.Text("TEXT", "0", "0", (tableIndent+1-wc_x)*px+"", (43-wc_y+1)*px+"", "寄："+info.getJjrxm()+" "+info.getJjrdh());
		int jjrIndex = (43-wc_y+5)*px;

		for(int i=0;i<addrJjrArray.length;i++){
			if(!JKUtil.isNotEmptyString(addrJjrArray[i]))
				continue;
			startPrinter.Text("TEXT", "0", "0",(tableIndent+1-wc_x)*px+"", jjrIndex+"", addrJjrArray[i]);
			jjrIndex = jjrIndex + 32;
		}

		startPrinter.Text("TEXT", "0", "0", (52-wc_x+6)*px+"", (18-wc_y+2)*px+"", "寄付");

		//寄付框
		startPrinter.Line((52-wc_x)*px+"", (25-wc_y)*px+"", (72-wc_x)*px+"", (25-wc_y)*px+"", lineSize);//寄付框横线
		//寄件人运费标准
		startPrinter.Text("TEXT", "0", textSizeInfo, (53-wc_x)*px+"", (26-wc_y)*px+"", "重量:"+info.getYjzl()+"克");
		if(JKUtil.isNotEmptyString(info.getYjtj())){
			startPrinter.Text("TEXT", "0", textSizeInfo, (53-wc_x)*px+"", (30-wc_y)*px+"", "体积:(cm)");
			startPrinter.Text("TEXT", "0", textSizeInfo, (53-wc_x)*px+"", (34-wc_y)*px+"", info.getYjtj());
			startPrinter.Text("TEXT", "0", "132", (53-wc_x)*px+"", (38-wc_y)*px+"", "已验视");
		}else{
			startPrinter.Text("TEXT", "0", textSizeInfo, (53-wc_x)*px+"", (30-wc_y)*px+"", "体积:(cm)");
			startPrinter.Text("TEXT", "0", "132", (53-wc_x)*px+"", (34-wc_y)*px+"", "已验视");
		}


		//体积
		startPrinter.Line((52-wc_x)*px+"", (54-wc_y+9)*px+"", (72-wc_x)*px+"", (54-wc_y+9)*px+"", lineSize);//寄付框横线
		startPrinter.Text("TEXT", "0", "116", (53-wc_x)*px+"", (55-wc_x+9)*px+"", "客服电话：11185");//客服电话

		//第二栏
		startPrinter.Line((tableIndent-wc_x)*px+"", (67-wc_y)*px+"", (tableIndent+69-wc_x)*px+"", (67-wc_y)*px+"", lineSize);

		//第四栏 左下（备注）
		startPrinter.Text("TEXT", "0", "124", (tableIndent+1-wc_x)*px+"", (68-wc_y)*px+"", "备注");

		startPrinter.Line((tableIndent-wc_x)*px+"", (93-wc_y)*px+"", (tableIndent+69-wc_x)*px+"", (93-wc_y)*px+"", lineSize);//横线
		startPrinter.Text("TEXT", "0", "132", (tableIndent+1-wc_x)*px+"", (94-wc_y)*px+"", "签收人：");
		startPrinter.Text("TEXT", "0", "132", (36-wc_x)*px+"", (94-wc_y)*px+"", "日期：");

		//第四栏 左下（注意事项）
		startPrinter.Line((tableIndent-wc_x)*px+"", (108-wc_y)*px+"", (tableIndent+69-wc_x)*px+"", (108-wc_y)*px+"", lineSize);//横线
		startPrinter.Text("TEXT", "0", "124", (tableIndent+1-wc_x)*px+"", (109-wc_y)*px+"", "注意");

		startPrinter.Text("TEXT", "0", "0", (3+1-wc_x)*px+"", (120-wc_y)*px+"", "验视人：");

		startPrinter.Text("TEXT", "0", "0", (3+28-wc_x)*px+"", (120-wc_y)*px+"", "验视机构：");

		startPrinter.Form();
		startPrinter.Print(new IPrintLinstener() {
			@Override
			public void printFinish(boolean isSuccess) {
				if (isSuccess){
					disconnect();
				}
			}
		});
	}

	/**
	 * Three stacked sections on a 1696-dot page, placed with absolute dot coordinates rather than
	 * the shifted unit layout.
	 */
	public void print(final DyInfo info){
		StringBuffer sjrInfo = new StringBuffer();
		sjrInfo.append(info.getSjrsfmc()).append(info.getSjrdsmc()).append(info.getSjrxsmc()).append(info.getSjrxxdz());
		addrSjrArray = cutString(sjrInfo.toString(), 14);//自动换行
		StringBuffer jjrInfo = new StringBuffer();
		jjrInfo.append(info.getJjrsfmc()).append(info.getJjrdsmc()).append(info.getJjrxsmc()).append(info.getJjrxxdz());
		addrJjrArray = cutString(jjrInfo.toString(), 14);//自动换行
		// The middle section uses 21-character lines with a 28-dot step. The other sections use 14
		// characters and 32 dots.
		addrSjrArray2 = cutString(sjrInfo.toString(), 21);//自动换行
		addrJjrArray2 = cutString(jjrInfo.toString(), 21);//自动换行
		startPrinter.PrintAreaSize("0", "200", "200", "1696", "1");

		//边框
		startPrinter.Box("24", "96", "576", "776", lineSize);
		startPrinter.Text("TEXT", "0", "0", "32", "784", "验视人：");
		startPrinter.Text("TEXT", "0", "0", "128", "784", "");
		startPrinter.Text("TEXT", "0", "0", "248", "784", "验视机构：");
		startPrinter.Text("TEXT", "0", "0", "368", "784", "");
		//竖
		startPrinter.Line("416", "96", "416", "552", "1");
		//横
		startPrinter.Line("24", "216", "576", "216", lineSize); //第一根线
		startPrinter.Barcode(GloableConstant.BARCODE, "128", "1", "1", "80", "72", "104", true, "7", "0", "2", info.getYjhm());
		startPrinter.Text("TEXT", "0", "0", "448", "144", info.getYwcpmc());
		startPrinter.Line("24", "552", "576", "552", lineSize);
		startPrinter.Line("24", "416", "416", "416", lineSize);
		//收件人信息
		startPrinter.Text("TEXT", "0", "0", "32", 28*px+"", "收："+info.getSjrxm()+" "+info.getSjrdh());
		// Starts at 264 dots, below the heading at 224. With a 32-dot step the fifth line starts
		// at 392, still above the divider at 416.
		int sjrIndex = 33*px;

		for(int i=0;i<addrSjrArray.length;i++){
			if(!JKUtil.isNotEmptyString(addrSjrArray[i]))
				continue;
			startPrinter.Text("TEXT", "0", "0", "32", sjrIndex+"", addrSjrArray[i]);
			sjrIndex = sjrIndex + 32;
		}
		//寄件人信息
		startPrinter.Text("TEXT", "0", "0", "32", 53*px+"", "寄："+info.getJjrxm()+" "+info.getJjrdh());
		int jjrIndex = 57*px;

		for(int i=0;i<addrJjrArray.length;i++){
			if(!JKUtil.isNotEmptyString(addrJjrArray[i]))
				continue;
			startPrinter.Text("TEXT", "0", "0", "32", jjrIndex+"", addrJjrArray[i]);
			jjrIndex = jjrIndex + 32;
		}

		//横
		startPrinter.Line("416", "272", "576", "272", lineSize);
		startPrinter.Text("TEXT", "0", "0", "472", "232", "寄付");
		startPrinter.Text("TEXT", "0", textSizeInfo, "424", "280", "重量:"+info.getYjzl()+"克");
		if(JKUtil.isNotEmptyString(info.getYjtj())){
			startPrinter.Text("TEXT", "0", textSizeInfo, "424", "308", "体积:(cm)");
			startPrinter.Text("TEXT", "0", textSizeInfo, "424", "336", info.getYjtj());
			startPrinter.Text("TEXT", "0", "132", "424", "364", "已验视");
		}else{
			startPrinter.Text("TEXT", "0", textSizeInfo, "424", "308", "体积:(cm)");
			startPrinter.Text("TEXT", "0", "132", "424", "336", "已验视");
		}

		//横
		startPrinter.Line("24", "600", "576", "600", lineSize);//横切
		//竖
		startPrinter.Line("304", "600", "304", "776", lineSize);
		//横
		startPrinter.Line("24", "688", "304", "688", lineSize);
		//备注、日期、签收人
		startPrinter.Text("TEXT", "0", "116", "32", "608", "备注");
		startPrinter.Text("TEXT", "0", "116", "32", "696", "注意");
		startPrinter.Text("TEXT", "0", "136", "312", "608", "签收人：");
		startPrinter.Text("TEXT", "0", "136", "312", "696", "日期：");

		//第二栏
		//边框
		startPrinter.Box("24", "856", "576", "1160", lineSize);
		//条形码
		startPrinter.Barcode(GloableConstant.BARCODE, "128", "1", "1", "48", "72", "860", true, "0", "0", "2", info.getYjhm());
		//竖
		startPrinter.Line("416", "856", "416", "936", lineSize);
		startPrinter.Text("TEXT", "0", "0", "472", "884", "寄付");
		startPrinter.Line("24", "936", "576", "936", lineSize);
		//收件人地址
		startPrinter.Text("TEXT", "0", "0", "32", "940", "收："+info.getSjrxm()+" "+info.getSjrdh());
		// Lines start at 972, 1000 and 1028. Only the first two start above the divider at 1032.
		int sjrIndex2 = 972;

		for(int i=0;i<addrSjrArray2.length;i++){
			if(!JKUtil.isNotEmptyString(addrSjrArray2[i]))
				continue;
			startPrinter.Text("TEXT", "0", "0", "32", sjrIndex2+"", addrSjrArray2[i]);
			sjrIndex2 = sjrIndex2 + 28;
		}

		startPrinter.Line("24", "1032", "576", "1032", lineSize);
		//寄件人地址
		startPrinter.Text("TEXT", "0", "0", "32", "1036", "寄："+info.getJjrxm()+" "+info.getJjrdh());
		int jjrIndex2 = 1068;

		for(int i=0;i<addrJjrArray2.length;i++){
			if(!JKUtil.isNotEmptyString(addrJjrArray2[i]))
				continue;
			startPrinter.Text("TEXT", "0", "0", "32", jjrIndex2+"", addrJjrArray2[i]);
			jjrIndex2 = jjrIndex2 + 28;
		}

		//横
		startPrinter.Line("24", "1128", "576", "1128", lineSize);
		//竖
		startPrinter.Line("416", "1128", "416", "1160", lineSize);
		//客服电话
		startPrinter.Text("TEXT", "0", "116", "32", 1128+8+"", "客服电话：11185");
		//来源
		startPrinter.Text("TEXT", "0", "116", "424", 1128+8+"", "来源");


		//第二联
		//边框
		startPrinter.Box("24", "1208", "576", "1672", lineSize);
		//条形码
		startPrinter.Barcode(GloableConstant.BARCODE, "128", "1", "1", "80", "72", "1216", true, "7", "0", "2", info.getYjhm());
		//横
		startPrinter.Line("24", "1328", "416", "1328", lineSize);
		//收件人地址
		startPrinter.Text("TEXT", "0", "0", "32", 167*px+"", "收："+info.getSjrxm()+" "+info.getSjrdh());
		// The heading is at 167*8 = 1336 and the lines start at 1368, inside the band between the
		// dividers at 1328 and 1504.
		int sjrIndex3 = 171*px;

		for(int i=0;i<addrSjrArray.length;i++){
			if(!JKUtil.isNotEmptyString(addrSjrArray[i]))
				continue;
			startPrinter.Text("TEXT", "0", "0", "32", sjrIndex3+"", addrSjrArray[i]);
			sjrIndex3 = sjrIndex3 + 32;
		}

		//横
		startPrinter.Line("24", "1504", "416", "1504", lineSize);

		//寄件人地址
		startPrinter.Text("TEXT", "0", "0", "32", 189*px+"", "寄："+info.getJjrxm()+" "+info.getJjrdh());

		// The heading is at 1512 and the lines start at 1544. The frame bottom at 1672 leaves room
		// for four lines.
		int jjrIndex3 = 193*px;

		for(int i=0;i<addrJjrArray.length;i++){
			if(!JKUtil.isNotEmptyString(addrJjrArray[i]))
				continue;
			startPrinter.Text("TEXT", "0", "0", "32", jjrIndex3+"", addrJjrArray[i]);
			jjrIndex3 = jjrIndex3 + 32;
		}

		//竖
		startPrinter.Line("416", "1208", "416", "1672", lineSize);
		//寄付
		startPrinter.Text("TEXT", "0", "0", "472", 1208+16+"", "寄付");

		//横
		startPrinter.Line("416", "1264", "576", "1264", lineSize);
		//寄件人运费标准
		startPrinter.Text("TEXT", "0", textSizeInfo, "424", "1272", "重量:"+info.getYjzl()+"克");
		if(JKUtil.isNotEmptyString(info.getYjtj())){
			startPrinter.Text("TEXT", "0", textSizeInfo, "424", "1300", "体积:(cm)");
			startPrinter.Text("TEXT", "0", textSizeInfo, "424", "1328", info.getYjtj());
			startPrinter.Text("TEXT", "0", "132", "424", "1356", "已验视");
		}else {
			startPrinter.Text("TEXT", "0", textSizeInfo, "424", "1300", "体积:(cm)");
			startPrinter.Text("TEXT", "0", "132", "424", "1328", "已验视");
		}
		//横
		startPrinter.Line("416", "1608", "576", "1608", lineSize);
		//来源
		startPrinter.Text("TEXT", "0", "116", "424", 1608+8+"", "来源");
		//横
		startPrinter.Line("416", "1640", "576", "1640", lineSize);
		//客服电话
		startPrinter.Text("TEXT", "0", "116", "424", 1640+8+"", "客服电话：11185");


		startPrinter.Form();
		startPrinter.Print(new IPrintLinstener() {
			@Override
			public void printFinish(boolean isSuccess) {
				if (isSuccess){
					disconnect();
				}
			}
		});
	}

	/**
	 * 自动换行
	 * @param content 内容
	 * @param lineMaxWords 每行最大字符数
	 * @return String[] 内容分割后的数组
	 */
	private String[] cutString(String content, int lineMaxWords) {

		// Marks line breaks by inserting a control character, so commas already in the content
		// stay in their line. An empty content gives one empty element.
		char[] contentChar = content.toCharArray();
		StringBuilder bs = new StringBuilder();

		for(int i=0;i<contentChar.length;i++){
			bs.append(contentChar[i]);
			// For content longer than the limit, a separator follows every character whose index
			// plus one is a multiple of lineMaxWords. For 30 characters with a limit of 14,
			// separators go after index 13 and 27, giving pieces of 14, 14 and 2 characters.
			// Shorter content gets one trailing separator and stays a single piece.
			if(content.length()>lineMaxWords){
				if((i+1)%lineMaxWords==0)
					bs.append('\u0001');
			}else{
				if(i==contentChar.length-1)
					bs.append('\u0001');
			}
		}

		// String.split drops trailing empty strings, so the final separator adds no empty element.
		return bs.toString().split("\u0001");
	}
}
