/*
 * Shows a branch's mail counts for a date range. Two date pickers set the start and end strings,
 * and the query button calls showDialog. doTimeMethod then sends those strings with the branch
 * number to the ztdpd service. doReturnMethod turns the first reply row into six one-line list
 * items. Both dates default to today, so a query made before any pick covers the current day only.
 */
package com.welvotec.yzhd.yjzq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.RightEditView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商户业务量
 * 
 */
public class HzcxActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.edit_ksrq)
	RightEditView mKsrq;
	@ViewInject(id = R.id.edit_jsrq)
	RightEditView mJsrq;
	@ViewInject(id = R.id.ddfkcx_listview)
	EnlargeList mListView;
	@ViewInject(click = "btnCxClick", id = R.id.button_bkls_ddfkcx_rqcx)
	Button mBtnCx;

	/**
	 * Year, month and day as last picked; they are kept only so the joined date strings can be
	 * rebuilt.
	 */
	private String qrqYearString = "", qrqMonthString = "",
			qrqDayString = "";
	private String zrqYearString = "", zrqMonthString = "",
			zrqDayString = "";
	/**
	 * Start and end dates sent to the service, joined from the picker parts with hyphens; no
	 * padding or reformatting is added here.
	 */
	private String mStrQrq = "", mStrZrq = "";

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBtnCx.setEnabled(true);
		}
	};

	private HashMap<String, Object> rest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_hzcx);

		mTopTitle.setText("商户业务量"); 
		mListView.setShowExtend(false);
		mListView.setFont(1, true, 20);


		// 起日期日期控件
		mKsrq.setOnDateChangListener(new RightEditView.OnDateChangListener() {
			@Override
			public void date(String year, String month, String day) {
				qrqYearString = year;
				qrqMonthString = month;
				qrqDayString = day;
				// Each pick rebuilds the whole start string from the three parts it receives,
				// independently of the end date.
				mStrQrq = qrqYearString + "-" + qrqMonthString + "-"
						+ qrqDayString;
			}
		});

		// 止日期日期控件
		mJsrq.setOnDateChangListener(new RightEditView.OnDateChangListener() {
			@Override
			public void date(String year, String month, String day) {
				zrqYearString = year;
				zrqMonthString = month;
				zrqDayString = day;
				mStrZrq = zrqYearString + "-" + zrqMonthString
						+ "-" + zrqDayString;
			}
		});

		// 默认显示当前日期
		mStrZrq = StaticFuncs.getDateTime("yyyy-MM-dd");
		mStrQrq = mStrZrq;

	}

	/**
	 * 查询
	 */
	public void btnCxClick(View v) {
		showDialog("", "正在查询数据");
	}

	@Override
	protected void doTimeMethod() {
		// The same request is built on every click; only the two date strings can differ between
		// calls.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
		param.put("V_STARTTIME", mStrQrq);
		param.put("V_ENDTIME", mStrZrq);
		rest = SoapSend1.send("PostService", "ztdpd", param);

	}

	@Override
	protected void doReturnMethod() {
		// The list is cleared before the check, so a failed query leaves it empty and shows
		// V_REMARK as the error.
		mListView.clear();

		if (!rest.get("V_RESULT").equals("F0")) {
			MessageDialog msg = new MessageDialog(HzcxActivity.this); // //新建提示信息对话框
			msg.ShowErrDialog((String) rest.get("V_REMARK"));
			return;
		}

		BaseListItem al = new BaseListItem();
		ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
				.get("V_REMARK");
		// Only the first reply row is read. Each count gets its own item in a fixed order:
		// carried-over balance, arrivals, pickups, returns, self-handled and closing balance.
		HashMap<String, String> map = arr.get(0);
		al.addStringToList("上期结存:" + map.get("N_SQJCS"));
		mListView.append(al);

		BaseListItem al1 = new BaseListItem();
		al1.addStringToList("来件数:" + map.get("N_LJS"));
		mListView.append(al1);

		BaseListItem al2 = new BaseListItem();
		al2.addStringToList("取件数:" + map.get("N_QJS"));
		mListView.append(al2);

		BaseListItem al3 = new BaseListItem();
		al3.addStringToList("退回数:" + map.get("N_THS"));
		mListView.append(al3);

		BaseListItem al4 = new BaseListItem();
		al4.addStringToList("自行处理数:" + map.get("N_ZXCLS"));
		mListView.append(al4);

		BaseListItem al5 = new BaseListItem();
		al5.addStringToList("结存数:" + map.get("N_JCS"));
		mListView.append(al5);

		mListView.refresh();
	}

	/**
	 * 屏幕按钮监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with RESULT_CANCELED and returns true so the key is not passed
		// on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
