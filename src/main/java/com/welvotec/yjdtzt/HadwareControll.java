// Stand-in for the hand-held terminals' scan-head control (掌中交通 devices' vendor firmware, not obtainable here): there is no scan head, so no barcode is ever posted.
package com.welvotec.yjdtzt;

import android.os.Handler;

/**
 * 扫描头控制：Open 后按扫描键 scan_start 开始识读，识读到条码时向 m_handler 发送 Message(what=10, obj=条码)。
 */
public class HadwareControll {
	public Handler m_handler = null;

	public void Open() {
	}

	public void Close() {
	}

	public void scan_start() {
	}

	public void scan_stop() {
	}
}
