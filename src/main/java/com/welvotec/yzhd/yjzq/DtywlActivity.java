/*
 * Shows delegated-delivery volume statistics for a date range. Both dates start as today and are
 * rebuilt as year-month-day strings whenever a date picker reports a change. The query button
 * calls the inherited showDialog. doTimeMethod then sends the institution and the range to the
 * dtywltj operation, and doReturnMethod turns each returned row into a list entry.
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
 * 代投业务量
 */
public class DtywlActivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.edit_ksrq)
	RightEditView mKsrq;
	@ViewInject(id = R.id.edit_jsrq)
	RightEditView mJsrq;

	@ViewInject(click = "btnCxClick", id = R.id.button_bkls_ddfkcx_rqcx)
	Button mBtnCx;

	@ViewInject(id = R.id.ddfkcx_listview)
	EnlargeList mListView;

	private String qrqYearString = "";
	private String qrqMonthString = "";
	private String qrqDayString = "";

	private String zrqYearString = "";
	private String zrqMonthString = "";
	private String zrqDayString = "";

	/**
	 * Start and end dates sent as V_STARTTIME and V_ENDTIME; both are set in onCreate and by the
	 * date listeners.
	 */
	private String mStrQrq = "";
	private String mStrZrq = "";

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBtnCx.setEnabled(true);
		}
	};

	// 接受返回报文
	private HashMap<String, Object> rest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_yjzq_hzcx);

		mTopTitle.setText("代投业务量");

		mListView.setShowExtend(false);
		mListView.setFont(1, true, 20);

		mKsrq.setOnDateChangListener(new RightEditView.OnDateChangListener() {

			@Override
			public void date(String year, String month, String day) {
				qrqYearString = year;
				qrqMonthString = month;
				qrqDayString = day;
				// The parts are joined with hyphens exactly as the picker supplies them, with no
				// padding added here.
				mStrQrq = qrqYearString + "-" + qrqMonthString + "-"
						+ qrqDayString;
			}
		});
		mJsrq.setOnDateChangListener(new RightEditView.OnDateChangListener() {

			@Override
			public void date(String year, String month, String day) {
				zrqYearString = year;
				zrqMonthString = month;
				zrqDayString = day;
				mStrZrq = zrqYearString + "-" + zrqMonthString + "-"
						+ zrqDayString;
			}
		});


		// Both ends default to today's date in yyyy-MM-dd form, so querying without picking a date
		// covers just the current day.
		mStrZrq = StaticFuncs.getDateTime("yyyy-MM-dd");		
		mStrQrq = mStrZrq;
	}

	public void btnCxClick(View v) {
		this.showDialog("", "正在查询数据");
	}

	@Override
	protected void doTimeMethod() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
		map.put("V_STARTTIME", mStrQrq);
		map.put("V_ENDTIME", mStrZrq);
		// rest is replaced by each query, so doReturnMethod always reads the latest response.
		rest = SoapSend1.send("PostService", "dtywltj", map);
	}

	@Override
	protected void doReturnMethod() {
		// The list is cleared first, so each query replaces the earlier results instead of adding
		// to them.
		mListView.clear();
		if (rest.get("V_RESULT").equals("F0")) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
					.get("V_REMARK");
			// On F0, V_REMARK is a list with one map per mail category; each map becomes one entry
			// showing five labelled values.
			for (int i = 0; i < arr.size(); i++) {
				HashMap<String, String> map = arr.get(i);
				BaseListItem al = new BaseListItem();
				al.addStringToList("邮件种类名称:" + map.get("YJZLMC"));
				al.addStringToList("接收量:" + map.get("LJS"));
				al.addStringToList("投出量:" + map.get("QJS"));
				al.addStringToList("退回量:" + map.get("THS"));
				al.addStringToList("代投量:" + map.get("JCS"));
				mListView.append(al);
			}
			mListView.refresh();
		} else {
			// Any result other than F0 shows V_REMARK as the message and leaves the list empty.
			MessageDialog msg = new MessageDialog(this);
			msg.Show((String) rest.get("V_REMARK"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED with the launching intent, finishes and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
