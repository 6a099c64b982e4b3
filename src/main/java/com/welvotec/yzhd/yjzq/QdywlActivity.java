/*
 * Shows channel business-volume figures for the current outlet over a chosen date range. Both
 * dates default to today and change as the user picks them. The query button opens the progress
 * dialog, doTimeMethod sends the qdywltj SOAP request into the shared rest field, and
 * doReturnMethod turns the reply into list rows or an error message. doReturnMethod reads rest, so
 * it needs doTimeMethod to have filled it first.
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

public class QdywlActivity extends BaseActivity{
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id=R.id.edit_ksrq)
	RightEditView mKsrq;
	@ViewInject(id=R.id.edit_jsrq)
	RightEditView mJsrq;
	@ViewInject(id=R.id.ddfkcx_listview)
	EnlargeList mListView;
	@ViewInject(id=R.id.button_bkls_ddfkcx_rqcx, click="btnCxClick")
	Button mBtnCx;
	
	private String qrqYearString = "";
	private String qrqMonthString = "";
	private String qrqDayString = "";
	
	private String zrqYearString = "";
	private String zrqMonthString = "";
	private String zrqDayString = "";
	
	private String mStrQrq = "";
	private String mStrZrq = "";
	
	/**
	 * Any message re-enables the query button, whatever the message holds.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBtnCx.setEnabled(true);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_hzcx);
		mTopTitle.setText("渠道业务量");
		
		mListView.setShowExtend(false);
    	mListView.setFont(1, true,20);
    	// Each date picker rebuilds its date string as year, month and day joined by hyphens, the
    	// same shape as the default set below.
    	mKsrq.setOnDateChangListener(new RightEditView.OnDateChangListener() {

 			@Override
 			public void date(String year, String month, String day) {
 				qrqYearString = year;
 				qrqMonthString = month;
 				qrqDayString = day;
 				mStrQrq = qrqYearString + "-" + qrqMonthString + "-" + qrqDayString;
 			}
 		});
    	mJsrq.setOnDateChangListener(new RightEditView.OnDateChangListener() {

 			@Override
 			public void date(String year, String month, String day) {
 				zrqYearString = year;
 				zrqMonthString = month;
 				zrqDayString = day;
 				mStrZrq = zrqYearString + "-" + zrqMonthString + "-" + zrqDayString;
 			}
 		});
    	// Both ends start as today's date, so a query made without picking dates covers a single
    	// day.
    	mStrZrq = StaticFuncs.getDateTime("yyyy-MM-dd");
    	mStrQrq = mStrZrq;
	}
	
	public void btnCxClick(View v) {
		// This only opens the progress dialog with an empty title; the request itself is built and
		// sent in doTimeMethod.
		showDialog("","正在查询数据");
	}

	/**
	 * This holds the last SOAP reply. doTimeMethod writes it and doReturnMethod reads it, and it
	 * stays null until the first query.
	 */
	private HashMap<String,Object> rest = null;
	@Override
	protected void doTimeMethod() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The outlet number comes from the shared V_ZQWDJGBH property. The two date strings are
		// sent as they stand.
		map.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
		map.put("V_STARTTIME", mStrQrq);
		map.put("V_ENDTIME", mStrZrq);
		rest = SoapSend1.send("PostService", "qdywltj", map);
		
	
	}

	@Override
	protected void doReturnMethod() {
		// The list is cleared before the result is checked, so a failed query leaves it empty
		// rather than showing older rows.
		mListView.clear();
		// V_RESULT "F0" marks success, where V_REMARK is a list of row maps. Otherwise V_REMARK is
		// cast to String and shown as the error.
		if(rest.get("V_RESULT").equals("F0")){
			ArrayList<HashMap<String, String>> arr=(ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
			for(int i=0;i<arr.size();i++){
				HashMap<String, String> map=arr.get(i);
	    		BaseListItem al=new BaseListItem();
	    		// Each row shows six labelled values read from the keys QDS, LJS, QJS, TJS, ZXCLS
	    		// and JYS. A missing key prints as "null".
	    		al.addStringToList("渠道商:"+ map.get("QDS"));
	    		al.addStringToList("来件数:" + map.get("LJS"));
				al.addStringToList("取件数:" + map.get("QJS"));
				al.addStringToList("退回数:" + map.get("TJS"));
				al.addStringToList("自行处理数:" + map.get("ZXCLS"));
				al.addStringToList("结存数:" + map.get("JYS"));
				mListView.append(al);	 
	    	}
	    	mListView.refresh();
		}else {
			MessageDialog msg = new MessageDialog(this);
			msg.ShowErrDialog((String)rest.get("V_REMARK"));
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key returns RESULT_CANCELED with the starting intent and finishes the
			// activity, instead of the default handling.
			setResult(RESULT_CANCELED, this.getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
