/*
 * Screen for looking up historical mail records. The user types or scans a number, and showCx
 * validates it and decides whether it is a recipient phone number or a mail number. showCx then
 * sets showFlag and opens a waiting dialog. doTimeMethod sends a queryHistoryMail request to
 * PostService with the office number from Constant and the chosen field, storing the reply in
 * rest. doReturnMethod turns a successful reply's V_REMARK list into Lsyjcx rows for the list
 * view, or shows V_REMARK as an error.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.text.InputType;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyEditText;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.LsyjcxAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Lsyjcx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LsyjcxActivity extends BaseActivity {
	private TextView 							mTextTitle 	= null;
	private ImageButton 						mImgLeft 	= null;
	private ImageButton			 				mImgRight 	= null;
	
	private MyEditText							mEditYjhm	= null;
	private ImageView							mImgCx		= null;
	private ListView							mListView	= null;
	
	private List<Lsyjcx> 						mList 		= null;
	private LsyjcxAdapter						mAdapter	= null;
	
	/**
	 * After showCx accepts input, exactly one of v_yjhm and v_sjhm is non-empty; doTimeMethod
	 * sends both, so the empty one leaves that criterion blank.
	 */
	private String								v_yjhm		= "";
	private String								v_sjhm		= "";
	/**
	 * Raw reply of the last query, written by doTimeMethod and read by doReturnMethod.
	 */
	private HashMap<String, Object>             rest        = null;
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_lsyjcx;
	}

	@Override
	public void initView() {
		mTextTitle = (TextView) findViewById(R.id.tv_header_title);
		mTextTitle.setText(getResources().getString(R.string.lsyjcx_title));

		mImgLeft = (ImageButton) findViewById(R.id.ib_header_left);
		mImgRight = (ImageButton) findViewById(R.id.ib_header_right);
		mImgLeft.setImageDrawable(getResources().getDrawable(
				R.drawable.arrow_left));
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});

		mImgRight.setImageDrawable(getResources().getDrawable(
				R.drawable.saomiao));
		mImgRight.setVisibility(View.VISIBLE);
		mImgRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSoftScan();
			}
		});
		
		mEditYjhm		= (MyEditText) findViewById(R.id.edit_lsyjcx_yjhm);
		mEditYjhm.setOnEnterKeyClickListener(new MyEditText.OnEnterKeyClickListener() {
			@Override
			public void onclik(String contents) {
				showCx(contents);
			}
		});
		// Sets only the keyboard type to numbers for typed entry.
		mEditYjhm.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mImgCx			= (ImageView) findViewById(R.id.img_lsyjcx_cx);
		mImgCx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String contents	= mEditYjhm.getText().toString();
				showCx(contents);
			}
		});
		mListView		= (ListView) findViewById(R.id.lv_lsyjcx);
	}
	
	/**
	 * Returns false without querying when contents is empty or its length is 1 to 3 or 5 to 7;
	 * lengths of 4, or 8 and more, start a query and return true. Old rows are cleared first so
	 * stale results are not shown while the new query runs.
	 */
	private boolean showCx(String contents){
		if(contents.length() == 0){
			MessageDialog dialog = new MessageDialog(LsyjcxActivity.this);
			dialog.ShowErrDialog(getResources().getString(R.string.lsyjcx_yjhm_hint));
			return false;
		}
		if((contents.length() < 8) && (contents.length() != 4)){
			MessageDialog dialog = new MessageDialog(LsyjcxActivity.this);
			dialog.ShowErrDialog(getResources().getString(R.string.lsyjcx_yjhm_error));
			return false;
		}
		if((mList != null) && (mList.size() > 0)){
			if (mAdapter != null) {
				mList.clear();
				mAdapter.notifyDataSetChanged();
			}
		}
		// Lengths 11 and 4 are sent as the recipient phone number (V_SJRDH), e.g. an 11-digit
		// entry; any other accepted length, e.g. a 13-character code, is sent as the mail number
		// (V_YJHM).
		if((contents.length() == 11) || (contents.length() == 4)){
			v_yjhm		= "";
			v_sjhm		= contents;
			showFlag	= 1;
			showWaitingDialog(getResources().getString(
					R.string.lsyjcx_cx_wait));
		}else{
			v_yjhm		= contents;
			v_sjhm		= "";
			showFlag	= 1;
			showWaitingDialog(getResources().getString(
					R.string.lsyjcx_cx_wait));			
		}
		return true;
	}

	// 扫描返回处理
	@Override
	protected boolean callbackScan(String contents) {
		// A scanned code goes through the same validation as typed input, and the result reports
		// whether a query was started.
		return showCx(contents);
	}
	
	@Override
	public void doTimeMethod() {
		// Only showFlag 1, set by showCx, issues the request.
		if(showFlag == 1){
			HashMap<String, String> map  = new HashMap<String, String>();
			String  v_jgbh       = Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH);
			map.put("V_JGBH", v_jgbh);
			map.put("V_YJHM", v_yjhm);
			map.put("V_SJRDH", v_sjhm);
			rest = SoapSend1.send(
					"PostService", "queryHistoryMail", map);
		}
	}
	

	@SuppressWarnings("unchecked")
	@Override
	public void doReturnMethod() {
		final MessageDialog dialog = new MessageDialog(LsyjcxActivity.this);
		if(showFlag == 1){
			// The code "F0" marks success, in which case V_REMARK holds a list of record maps;
			// otherwise V_REMARK holds the error text shown in the dialog.
			if (rest.get("V_RESULT").equals("F0")) {
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest
						.get("V_REMARK");
				// A fresh list and adapter are built for each successful reply, replacing whatever
				// the view showed before.
				mList						= new ArrayList<Lsyjcx>();
				for(int i=0;i < list.size();i++){
					Lsyjcx  lsyjcx			= new Lsyjcx();
					lsyjcx.setYjid((String) (list.get(i)).get("V_YJLSH"));
					lsyjcx.setHh((String) (list.get(i)).get("V_YJHH"));
					lsyjcx.setSjrdh((String) (list.get(i)).get("SJRDH"));
					lsyjcx.setSjrxm((String) (list.get(i)).get("V_SJRXM"));
					lsyjcx.setYjhm((String) (list.get(i)).get("V_YJHM"));
					lsyjcx.setWlgsmc((String) (list.get(i)).get("V_WLGS"));
					lsyjcx.setWlgsid((String) (list.get(i)).get("V_WLGSID"));
					lsyjcx.setLqmm((String) (list.get(i)).get("V_LQMM"));
					lsyjcx.setRksj((String) (list.get(i)).get("D_JKRQ"));
					lsyjcx.setYjzt((String) (list.get(i)).get("V_YJZT"));
					lsyjcx.setQssj((String) (list.get(i)).get("V_QSSJ"));
					lsyjcx.setShow(true);
					mList.add(lsyjcx);
				}
				mAdapter					= new LsyjcxAdapter(LsyjcxActivity.this,mList);
				mListView.setAdapter(mAdapter);
			} else {
				dialog.ShowErrDialog((String) rest.get("V_REMARK"));
			}
		}
	}
}
