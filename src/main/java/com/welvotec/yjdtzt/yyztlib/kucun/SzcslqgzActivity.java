/*
 * Lets the user view and save a day threshold, optionally with a start and end date, through the
 * IWclyjService SOAP service. initView builds the form and sends the load request with showFlag 1,
 * and the confirm button sends the save request with showFlag 2. doTimeMethod sends the request
 * that showFlag picks and stores the reply in rest. doReturnMethod reads rest under the same flag,
 * so the flag must not change between the two calls. startdate and enddate mirror the two date
 * labels, and the pickers open on them and check against them.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.DoubleDatePickerDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class SzcslqgzActivity extends BaseActivity {

	private TextView mTextTitle = null;
	private ConfirmDialog dialog;
	// 判断访问哪一个webservice接口
	private int showFlag = 1;
	/**
	 * Reply map from the last SoapSend1 call; doReturnMethod expects V_RESULT and V_REMARK keys
	 * and casts V_REMARK according to the outcome.
	 */
	private HashMap<String, Object> rest = null;
	// 日期选择控件
	private TextView mTextKsrq = null;
	private TextView mTextJzrq = null;
	private ImageView mImgKsrq = null;
	private ImageView mImgJzrq = null;
	/**
	 * Kept equal to the label texts in yyyy-MM-dd form; each picker splits them on '-' to preset
	 * its date and to check the date order.
	 */
	private String startdate = "";
	private String enddate = "";
	private EditText et;
	private Button btn;
	// 日期选择布局
	private LinearLayout ll_datepick_szcsdlgz;

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_szcsdlgz;
	}

	@Override
	public void initView() {
		setLeftBtn();
		mTextTitle = (TextView) findViewById(R.id.tv_header_title);
		mTextTitle.setText("参数设置");
		ll_datepick_szcsdlgz = (LinearLayout) findViewById(R.id.ll_dateoption_szcsdlgz);
		// With the isZLS extra the date row is hidden, and the save request sends empty start and
		// end times instead.
		if (getIntent().hasExtra("isZLS")) {
			ll_datepick_szcsdlgz.setVisibility(View.GONE);
		} else {
			ll_datepick_szcsdlgz.setVisibility(View.VISIBLE);
		}
		et = (EditText) findViewById(R.id.et_szcsdlgz);
		
		// Default threshold of 7, which the loaded value replaces when the load succeeds.
		et.setText("7");
		// 设置文本框光标位于文本末尾
		et.setSelection(et.getText().toString().length());
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				//判断数字大于31禁止输入
				if (et.getText().toString().length() != 0  ){
					// Typing 45 sets the text to 31, which fires this watcher again; 31 is not
					// above 31, so it stops there. Empty text is left alone here and becomes 1
					// only when saving.
					if ( Integer.parseInt(et.getText().toString()) > 31) {
						et.setText("31");
					} 
				}
				// Setting the text moves the cursor, so it is put back at the end each time.
				et.setSelection(et.getText().toString().length());
			}
		});

		/**
		 * 确定按钮
		 */
		btn = (Button) findViewById(R.id.btn_szcsdlgz);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag 2 makes doTimeMethod send saveYqfz and makes doReturnMethod handle the save
				// reply.
				showFlag = 2;
				showWaitingDialog("请稍等...");
			}
		});

		/**
		 * 日期选择器
		 */
		mTextKsrq = (TextView) findViewById(R.id.tv_beginDate_szcsdlgz);
		mTextJzrq = (TextView) findViewById(R.id.tv_endDate_szcsdlgz);
		mImgKsrq = (ImageView) findViewById(R.id.iv_beginDate_szcsdlgz);
		mImgJzrq = (ImageView) findViewById(R.id.iv_endDate_szcsdlgz);

		// Start label gets offset -7 and end label offset 0 from StaticFuncs.getNoToday; the
		// fields copy them so the pickers have values before any load returns.
		mTextKsrq.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -7L));
		mTextJzrq.setText(StaticFuncs.getNoToday("yyyy-MM-dd", 0L));
		startdate = mTextKsrq.getText().toString();
		enddate = mTextJzrq.getText().toString();

		mImgKsrq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored month is 1-based, so 1 is subtracted for the picker and added back in
				// onDateSet.
				String[] strCount = startdate.split("-");
				new DoubleDatePickerDialog(SzcslqgzActivity.this, 0, new DoubleDatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear,
							int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear,
							int endDayOfMonth) {
						String strNewStartTime =String.format("%d-%02d-%02d", startYear, startMonthOfYear+1,startDayOfMonth);
						String[] strSNew = strNewStartTime.split("-");
						// Joining the zero-padded parts gives a yyyymmdd number, so numeric order
						// matches calendar order: month 1 day 9 yields ...0109, below month 1 day
						// 10 at ...0110. A start after the current end is rejected and nothing
						// changes.
						int intStartNew = Integer.valueOf(strSNew[0]+strSNew[1]+strSNew[2]);
						String[] strSEnd = enddate.split("-");
						int intEndTime = Integer.valueOf(strSEnd[0]+strSEnd[1]+strSEnd[2]);
						if(intStartNew > intEndTime) {
							new MessageDialog(SzcslqgzActivity.this).ShowErrDialog("开始日期不能大于结束日期");
							return;
						}
						startdate = strNewStartTime;
						mTextKsrq.setText(startdate);
					}
					}, Integer.valueOf(strCount[0]), Integer.valueOf(strCount[1]) - 1, Integer.valueOf(strCount[2]), true)
					.show();
			}
		});
		mImgJzrq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String[] strCount = enddate.split("-");
				new DoubleDatePickerDialog(SzcslqgzActivity.this, 0, new DoubleDatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear,
							int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear,
							int endDayOfMonth) {
						
						// The date chosen in this end picker also arrives in the start*
						// parameters; it is rejected if it is earlier than the current start date.
						String[] strStartDateTemp = startdate.split("-");
						int intStartTime = Integer.valueOf(strStartDateTemp[0]+strStartDateTemp[1]+strStartDateTemp[2]);
						
						String strNewEnd =String.format("%d-%02d-%02d", startYear, startMonthOfYear+1,startDayOfMonth);
						String[] strSNew = strNewEnd.split("-");
						int intEndNew = Integer.valueOf(strSNew[0]+strSNew[1]+strSNew[2]);
						if(intEndNew < intStartTime) {
							new MessageDialog(SzcslqgzActivity.this).ShowErrDialog("结束日期不能小于开始日期");
							return;
						}
						enddate = strNewEnd;
						mTextJzrq.setText(enddate);
					}
					}, Integer.valueOf(strCount[0]), Integer.valueOf(strCount[1]) - 1, Integer.valueOf(strCount[2]), true)
					.show();
			}
		});

		// Loads the saved threshold and dates as soon as the screen is built.
		showFlag = 1;
		showWaitingDialog("请稍等...");

	}

	@Override
	public void doTimeMethod() {
		switch (showFlag) {
		case 1:
			HashMap<String, String> mapCurrDate = new HashMap<>();
			// The organisation code comes from the shared property store under KEY_ZQWDJGBH and is
			// sent with both requests.
			mapCurrDate.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			rest = SoapSend1.send("IWclyjService", "getYqfz", mapCurrDate);
			break;
		case 2:
			// An empty threshold is saved as 1.
			if(et.getText().toString().length()==0){
				et.setText("1");
			}
			String strStartTime ="";
			String strEndTime ="";
			if(getIntent().hasExtra("isZLS")){
				strStartTime = "";
				strEndTime = "";
			}else{
				strStartTime = mTextKsrq.getText().toString();
				strEndTime = mTextJzrq.getText().toString();
			}
			
			HashMap<String, String> mapSetting = new HashMap<>();
			mapSetting.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			mapSetting.put("V_FZ", et.getText().toString());
			mapSetting.put("V_ZLFLAG", "2");
			mapSetting.put("STARTIME", strStartTime);
			mapSetting.put("ENDTIME", strEndTime);
			
			
			rest = SoapSend1.send("IWclyjService", "saveYqfz", mapSetting);
			break;

		default:
			break;
		}

	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 20000) {
				// Runs 100 ms after a load reply and toggles the soft keyboard with
				// HIDE_NOT_ALWAYS.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	};

	@Override
	public void doReturnMethod() {
		switch (showFlag) {
		case 1:
			myHandler.sendEmptyMessageDelayed(20000, 100); // 切换软键盘
			
			// V_RESULT F0 marks success; with any other code V_REMARK holds a message, which is
			// shown, and the form is left unchanged.
			if (!rest.get("V_RESULT").equals("F0")) {
				dialog = new ConfirmDialog(SzcslqgzActivity.this, "提示", rest.get("V_REMARK").toString(), false);
				dialog.show();
				return;
			}
			// On success V_REMARK is a list of rows and only the first row is used; setting V_FZ
			// here also passes through the 31 cap in the watcher.
			ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
			et.setText((CharSequence) list.get(0).get("V_FZ"));
			mTextKsrq.setText((CharSequence) list.get(0).get("STARTIME"));
			mTextJzrq.setText((CharSequence) list.get(0).get("ENDTIME"));
			// Resyncing the fields makes the pickers open on the loaded dates and check against
			// them.
			startdate = mTextKsrq.getText().toString();
			enddate = mTextJzrq.getText().toString();
			break;
		case 2:
			if (!rest.get("V_RESULT").equals("F0")) {
				dialog = new ConfirmDialog(SzcslqgzActivity.this, "提示", rest.get("V_REMARK").toString(), false);
				dialog.show();
				return;
			}
			// The caller gets RESULT_OK only after the user confirms this dialog, which then
			// finishes the activity.
			dialog = new ConfirmDialog(SzcslqgzActivity.this, "提示", "阀值设置成功", false);
			dialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
				@Override
				public void onclick() {
					setResult(RESULT_OK);
					finish();
				}
			});
			dialog.show();
			break;

		default:
			break;
		}

	}
}
