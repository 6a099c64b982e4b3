/*
 * Looks up the history of one mail number, typed or scanned, and lists each record returned by the
 * queryHistory SOAP call. Pressing the field's right button or receiving a scan calls showDialog.
 * doTimeMethod builds the request from the field text and stores the reply in rest, and
 * doReturnMethod renders rest into the list.
 */
package com.welvotec.yzhd.yjzq;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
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
 * 历史邮件查询页面
 * 
 */
public class LsyjcxActivity extends BaseActivity{

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id = R.id.edit_yjhm)
	RightEditView mYjhm;
	@ViewInject(click="btnSmClick",id = R.id.khqj_sm)
	Button mBtnSm;

	@ViewInject(id = R.id.yjjj_listview)
	EnlargeList mListView;
	

	private String mStrYjhm = "";
	/** 返回值变量 **/
	private HashMap<String, Object> rest = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.welvotec.yjdtzt.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_yjzq_lsyjcx);
		mTopTitle.setText("历史邮件查询");
		mListView.setShowExtend(false);
		mListView.setDesc();
		mListView.setFont(1, true, 18);

		mYjhm.setOnRightClickListener(new RightEditView.OnRightClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void click(String msg) {
				// An empty field is reported through the shared Constant.mMsgDialog, and no query
				// starts.
				if (mYjhm.getText().length() == 0) {
					Constant.mMsgDialog.ShowErrDialog("请输入邮件号码");
				} else {
					mStrYjhm = mYjhm.getText();
					showDialog("", "正在查询数据");
				}
			}
		});
	}
	/**
	 * 扫描事件
	 * @param v
	 */
	public void btnSmClick(View v){
		Log.d("kkkk", "1234");
		// Starts the software scanner; its result arrives in callbackScan.
		this.getSoftScan();
	}
	/**
	 * 监听回调
	 */
	@Override
	protected boolean callbackScan(String code) {
		boolean result = true;
		if (code.length() > 0) {
			mStrYjhm = code;
			mYjhm.setText(mStrYjhm);
			showDialog("", "正在查询数据");
		} else {
			result = false;
		}
		return result;
	}

	@Override
	protected void doTimeMethod(){
		HashMap<String, String> mapBody = new HashMap<String, String>();
		mapBody.put("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
		// Reads the field, not mStrYjhm. The two match because each path that sets mStrYjhm either
		// copies it from the field or writes it into the field.
		mapBody.put("V_YJHM", mYjhm.getText());
		rest = SoapSend1.send("PostService", "queryHistory", mapBody);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.welvotec.yjdtzt.BaseActivity#doReturnMethod()
	 */
	@Override
	protected void doReturnMethod(){
		// Cleared before the result check, so a failed lookup leaves the list empty.
		mListView.clear();
		if (rest.get("V_RESULT").equals("F0")) {

				ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
				for (int i = 0; i < arr.size(); i++) {
					HashMap<String, String> map = arr.get(i);
					BaseListItem al = new BaseListItem();
					// Each record's POSTINFO becomes one multi-line item: "@@@" is replaced by a
					// line break, so "A@@@B" shows as two lines.
					String str = map.get("POSTINFO").replace("@@@", "\n");
					al.addStringToList(str);
					mListView.append(al);
				}
				mListView.refresh();
			
		} else {
			MessageDialog msg = new MessageDialog(this);
			msg.ShowErrDialog((String) rest.get("V_REMARK"));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with RESULT_CANCELED and the launching intent and consumes the key;
			// other keys go to the base class.
			setResult(RESULT_CANCELED, getIntent());
			finish();
		} else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}
}
