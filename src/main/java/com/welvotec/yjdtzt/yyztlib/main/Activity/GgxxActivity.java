/*
 * Lists the system announcements stored locally for the current organisation and opens an
 * announcement's page when its row is tapped. initView reads the records from GgxxDb once, keyed
 * by the organisation number in the shared properties. ListAdapter binds each record's title, body
 * and publish time. Each row's click listener builds a page address from the record's version and
 * starts ContentVersionActivity with it.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.main.Db.GgxxDb;

import java.util.List;

/**
 * 类名 公告信息查询Activity 功能：公告信息查询
 * 
 * @Title: GgxxActivity.java
 * @Package com.welvotec.yjdtzt.yyztlib.main.Activity
 */
public class GgxxActivity extends BaseActivity {

	private Context context = null;

	/** 标题 */
	private TextView mTextTitle = null;

	/** 列表视图 */
	private ListView mListView = null;

	/** 数据信息 */
	private List<GgxxDb> mList = null;

	/** adapter */
	private ListAdapter mListAdapter = null;

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_ggxx;
	}

	@Override
	public void initView() {
		context = GgxxActivity.this;

		mTextTitle = (TextView) findViewById(R.id.tv_header_title);// 标题
		mTextTitle.setText("系统公告");

		setLeftBtn();

		mListView = (ListView) findViewById(R.id.ggxx_listview);

		mList = GgxxDb
				.selectAllByGgxx(Constant.myYyztPubProperty
						.getValue(Constant.KEY_ZQWDJGBH));

		// The adapter is attached only when at least one record is found, so a null or empty
		// result leaves the list without one.
		if (mList != null && mList.size() > 0) {
			// 动态数组与ListItem对应的子项
			mListAdapter = new ListAdapter(GgxxActivity.this, mList);

			// 设置ListView的adapter
			mListView.setAdapter(mListAdapter);
		}
	}

	/**
	 * ListAdapter类
	 */
	public final class ListAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		private List<GgxxDb> list;

		public ListAdapter(Context context, List<GgxxDb> list) {
			this.context = context;

			this.inflater = LayoutInflater.from(this.context);

			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public GgxxDb getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final GgxxDb lvi = getItem(position);

			// A view is inflated only when there is no recycled one to reuse; the three text views
			// are still looked up on every call.
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.layout_ggxx_listitem, null);
			}

			((TextView) convertView.findViewById(R.id.ggxx_listitem_text_bt))
					.setText(lvi.getGgbt());
			((TextView) convertView.findViewById(R.id.ggxx_listitem_text_zw))
					.setText(lvi.getGgnr());
			((TextView) convertView.findViewById(R.id.ggxx_listitem_text_rq))
					.setText(lvi.getFbsj());

			convertView.setOnClickListener(new myContentOnClickListen(lvi
					.getVersion()));

			return convertView;
		}
	}

	/**
	 * 公告内容 单击事件监听被触发类
	 */
	private class myContentOnClickListen implements View.OnClickListener {
		private String url;
		private String bbh;

		/**
		 * The address is built from the version string: version 12 gives urlContentVersion
		 * followed by V12.html.
		 */
		public myContentOnClickListen(String version) {
			this.bbh = version;
			this.url = SoapSend1.urlContentVersion + "V" + bbh + ".html";
		}

		public void onClick(View v) {
			// A row without a version does nothing when tapped, although its address was still
			// built in the constructor.
			if (!TextUtils.isEmpty(bbh)) {
				startActivity(new Intent(context, ContentVersionActivity.class)
						.putExtra("bbh", bbh).putExtra("url", url));
			}
		}

	}
}
