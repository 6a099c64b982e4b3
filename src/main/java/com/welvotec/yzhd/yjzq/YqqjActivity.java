/*
 * Collects scanned item numbers for overdue pickup and rejects repeats. Each accepted scan is kept
 * in mListYjhm and shown in the list, and the counter label shows how many rows the list holds.
 */
package com.welvotec.yzhd.yjzq;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;

import java.util.ArrayList;

public class YqqjActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id = R.id.yqqj_listview)
	EnlargeList mListView;
	@ViewInject(id = R.id.yqqj_sc)
	Button mBtnSjsc;
	@ViewInject(id = R.id.yqqj_ghsj)
	TextView mTextGhsj;
	
	/**
	 * Accepted numbers in scan order; the list is created on the first accepted scan and is used
	 * only for the duplicate check.
	 */
	private ArrayList<String> mListYjhm = null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_yqqj);
		
		mTopTitle.setText("逾期取件");
	}
	
	@Override
	protected boolean callbackScan(String code) {
		// Empty scans are ignored, and matching is exact string equality, so numbers that differ
		// in case or spacing count as different.
		if(code.length() > 0){
			if(mListYjhm != null){
				for (int i = 0; i < mListYjhm.size(); i++) {
					if(mListYjhm.get(i).equals(code)){
						Constant.mMsgDialog.Show("邮件号码已添加，请勿重复添加");
						return false;
					}
				}
			}
			if(mListYjhm == null){
				mListYjhm = new ArrayList<String>();
			}
			BaseListItem al = new BaseListItem();
			al.addStringToList("邮件号码:"+code);
			// Inserted at index 1 rather than appended, so the newest scan sits near the top.
			mListView.insertItem(1, al);
			// The counter is taken from the list view's item count, not from the size of
			// mListYjhm.
			mTextGhsj.setText("已勾核数:"+mListView.getItemCount());
			mListYjhm.add(code);
		}
		// False is returned in every case: accepted, duplicate and empty.
		return false;
	}
	
	/**
	 * Back ends the screen with RESULT_CANCELED and consumes the key.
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
