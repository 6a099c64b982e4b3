/*
 * Shows the customer-return screen with a mail-number field, a reason spinner and a confirm
 * button. Only the title is set here, and a scanned code is copied into the mail-number field.
 */
package com.welvotec.yzhd.yjzq;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.view.ImgDelEdit;

/**
 * 客户退回页面
 * 
 */
public class KhthActivity extends BaseActivity{

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.img_khth_yjhm)
	ImgDelEdit mImgYjhm;

	@ViewInject(id = R.id.spn_khth_thyy)
	Spinner mSpnThyy;

	@ViewInject(id = R.id.khth_queren)
	Button mBtnQueren;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.welvotec.yjdtzt.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_yjzq_khth);
		mTopTitle.setText("客户退回");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.welvotec.yjdtzt.BaseActivity#callbackScan(java.lang.String)
	 */
	@Override
	protected boolean callbackScan(String code) {
		
		// A non-empty scan fills the mail-number edit. false is returned in every case, even when
		// the field was filled.
		if (code.length() > 0) {
			mImgYjhm.getEditView().setText(code);
		}
		return false;
	}

	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = true;
		// Back finishes with RESULT_CANCELED and the launching intent and consumes the key; other
		// keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		} else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

}
