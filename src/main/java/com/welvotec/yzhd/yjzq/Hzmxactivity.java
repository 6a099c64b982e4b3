/*
 * Lists the mail rows behind a summary entry. onCreate reads YJTJBZ, JKRQ_B and JKRQ_E from the
 * intent extras and calls showDialog. doTimeMethod posts them with the branch number to
 * statisticsDetail through HttpSend, and doReturnMethod shows one item per returned row.
 */
package com.welvotec.yzhd.yjzq;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.utils.HttpSend;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 汇总明细查询
 * 
 */
public class Hzmxactivity extends BaseActivity {

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.ddfkcx_listview)
	EnlargeList mListView;

	private String V_YJTJBZ = "", V_JKRQ_B = "", V_JKRQ_E = "";

	/**
	 * Rows from the last request; stays null if the first send threw.
	 */
	private ArrayList<HashMap<String, Object>> list = null;

	private HttpSend httpSend = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_hzmx);

		mTopTitle.setText("汇总明细");
		mListView.setShowExtend(false);
		mListView.setDesc();
		mListView.setFont(1, true, 18);

		// 获取传过来的值
		Bundle bundle = getIntent().getExtras();
		// Without extras a message is shown and the screen finishes without querying.
		if (bundle == null) {
			Constant.mMsgDialog.Show("没有输入项");
			finish();
		} else {
			V_YJTJBZ = bundle.getString("YJTJBZ");
			V_JKRQ_B = bundle.getString("JKRQ_B");
			V_JKRQ_E = bundle.getString("JKRQ_E");
			showDialog("", "正在查询数据");
		}

	}

	@Override
	protected void doTimeMethod() {
		// A new HttpSend is made per request, and doReturnMethod reads its error text, so
		// doReturnMethod relies on doTimeMethod having run first.
		httpSend = new HttpSend();
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
		map.put("JKRQ_B", V_JKRQ_B);
		map.put("JKRQ_E", V_JKRQ_E);
		map.put("YJTJBZ", V_YJTJBZ);

		// Exceptions are only printed; list then keeps its previous value, which is null on the
		// first call.
		try {
			list = httpSend.send("statisticsDetail", map);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void doReturnMethod() {
		mListView.clear();

		// A null and an empty result are handled alike: the HttpSend error text is shown and the
		// list stays cleared.
		if ((list == null) || (list.size() == 0)) {
			Constant.mMsgDialog.Show(httpSend.getErrorString());
			return;
		}

		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> map = list.get(i);
			BaseListItem al = new BaseListItem();
			al.addStringToList("邮件号码:" + map.get("YJHM"));
			// The second line joins recipient name and phone with a comma.
			al.addStringToList(map.get("SJRXM")+" , "+map.get("SJHM"));
			mListView.append(al);

		}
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
