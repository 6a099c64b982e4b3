/*
 * Queries a SOAP service for per-company item counts over a date range and lists one entry per
 * company. The two date pickers rewrite the start and end strings, and both strings start as
 * today's date in yyyy-MM-dd form. doTimeMethod sends the institution code and the range and
 * stores the reply in rest. doReturnMethod turns that reply into list rows or an error message, so
 * it can only run after doTimeMethod has filled rest.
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

public class WlgsywlActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.ddfkcx_listview)
	EnlargeList mListView;
	@ViewInject(id = R.id.edit_ksrq)
	RightEditView mKsrq;
	@ViewInject(id = R.id.edit_jsrq)
	RightEditView mJsrq;
	@ViewInject(id = R.id.button_bkls_ddfkcx_rqcx, click = "btnCxClick")
	Button mBtnCx;

	/**
	 * Date parts from the last pick; only their joined forms, mStrQrq and mStrZrq, are read
	 * elsewhere.
	 */
	private String qrqYearString = "";
	private String qrqMonthString = "";
	private String qrqDayString = "";
	private String zrqYearString = "";
	private String zrqMonthString = "";
	private String zrqDayString = "";
	/**
	 * Range sent to the service: year, month and day joined by dashes exactly as the picker
	 * delivers them, with no padding added here.
	 */
	private String mStrQrq = "";
	private String mStrZrq = "";
	
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			mBtnCx.setEnabled(true);
		}
	};
	
	/**
	 * Reply map from the last query; it stays null until doTimeMethod runs.
	 */
	private HashMap<String, Object> rest = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_hzcx);

		mTopTitle.setText("物流公司业务量");

		mListView.setShowExtend(false);
		mListView.setFont(1, true, 20);

		mKsrq.setOnDateChangListener(new RightEditView.OnDateChangListener() {
			public void date(String year, String month, String day) {
				qrqYearString = year;
				qrqMonthString = month;
				qrqDayString = day;
				mStrQrq = qrqYearString + "-" + qrqMonthString + "-"
						+ qrqDayString;
			}
		});
		mJsrq.setOnDateChangListener(new RightEditView.OnDateChangListener() {
			public void date(String year, String month, String day) {
				zrqYearString = year;
				zrqMonthString = month;
				zrqDayString = day;
				mStrZrq = zrqYearString + "-" + zrqMonthString + "-"
						+ zrqDayString;
			}
		});
		// Both ends start at today, so a query made without picking dates covers one day.
		mStrZrq = StaticFuncs.getDateTime("yyyy-MM-dd");
		mStrQrq = mStrZrq;
	}

	/**
	 * Bound through the click attribute on mBtnCx; it only opens the progress dialog through the
	 * base activity and sends nothing itself.
	 */
	public void btnCxClick(View v) {
		showDialog("","正在查询数据");
	}

	@Override
	protected void doTimeMethod() {

		HashMap<String, String> map = new HashMap<String, String>(); 
		// The institution code comes from the shared properties, not from anything entered on this
		// screen.
		map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
		map.put("V_STARTTIME", mStrQrq);
		map.put("V_ENDTIME", mStrZrq);
		
		this.rest = SoapSend1.send("PostService", "wlgsywltj", map);
	}
	
	protected void doReturnMethod(){
		// Old rows are cleared first so that each query shows only its own result, even when it
		// fails.
		mListView.clear();
		// "F0" marks success, and V_REMARK then holds a list of row maps; any other code means
		// V_REMARK is an error text, which is shown in a dialog.
		if(rest.get("V_RESULT").equals("F0")){
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
			for (int i = 0; i < arr.size(); i++) {
				HashMap<String, String> map = arr.get(i);
				BaseListItem al = new BaseListItem();
				// Each company becomes one item of six labelled lines; a key missing from the row
				// map prints as "null".
				al.addStringToList("渠道商:"+map.get("WLGS"));
				al.addStringToList("来件数:"+map.get("LJS"));
				al.addStringToList("取件数:"+map.get("QJS"));
				al.addStringToList("退回数:"+map.get("TJS"));
				al.addStringToList("自行处理数:"+map.get("ZXCLS"));
				al.addStringToList("结存数:"+map.get("JYS"));
				mListView.append(al);
			}
			mListView.refresh();
		} else {
			MessageDialog msg = new MessageDialog(this);
			msg.Show((String) rest.get("V_REMARK"));
		}
	}
	
	/**
	 * Back closes the screen with RESULT_CANCELED and the starting intent and consumes the key;
	 * other keys go to the base class.
	 */
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		boolean flag = false;
		switch (KeyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED, getIntent());
			finish();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(KeyCode, event);
			break;
		}
		return flag;
	}
}
