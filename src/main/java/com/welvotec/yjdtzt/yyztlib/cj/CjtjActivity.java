/*
 * Lets the user pick a date range, checks it, and shows per-row and total figures fetched from the
 * "CjService" SOAP service. A query runs in two rounds that share showFlag, rest and map:
 * doTimeMethod stores the reply chosen by showFlag in rest, and doReturnMethod reads rest under
 * the same flag. The query button starts round 2 (queryCjtjSUM). Its return keeps the first
 * summary row in map and posts to mHandler, which switches to round 1 (queryCjtj). Round 1's
 * return fills the list through CjbbAdapter and writes the totals from map, so it depends on round
 * 2 having succeeded.
 */
package com.welvotec.yjdtzt.yyztlib.cj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.DoubleDatePickerDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CjtjActivity extends BaseActivity {
	private TextView mTextTitle = null;
	private TextView mTextKsrq = null;
	private TextView mTextJzrq = null;
	private ImageView mImgKsrq = null;
	private ImageView mImgJzrq = null;
	private TextView mTextDszcj = null;
	private TextView mTextDtzcj = null;
	private TextView mTextDjzcj = null;

	/**
	 * Range bounds as "yyyy-MM-dd" strings; the date pickers and the query button split them on
	 * "-", so they must keep three numeric parts.
	 */
	private String startdate = "";
	private String enddate = "";
	private ListView mListView = null;
	private Button mBtnCx = null;
	private int showFlag = 0;// 提交标志:1代表查询列表,2代表查询汇总
	/**
	 * Raw reply of the last SOAP call: "V_RESULT" holds the status, and "V_REMARK" holds either an
	 * error text or the list of rows.
	 */
	private HashMap<String, Object> rest = null;
	private List<HashMap<String, String>> mList = null;

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_cjtj;
	}

	/**
	 * Messages sent here ignore msg.what and only start the detail round. Posting from
	 * doReturnMethod defers that round until the summary return has finished.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			showFlag = 1;
			showWaitingDialog("正在查询数据,请稍等...");
		}
	};

	@Override
	public void initView() {
		mTextTitle = (TextView) findViewById(R.id.tv_header_title);
		mTextTitle.setText("酬金统计");

		mTextDszcj = (TextView) findViewById(R.id.kctj_text_dszcj);
		mTextDtzcj = (TextView) findViewById(R.id.kctj_text_dtzcj);
		mTextDjzcj = (TextView) findViewById(R.id.kctj_text_djzcj);

		setLeftBtn();
		mTextKsrq = (TextView) findViewById(R.id.qdywl_text_ksrq);
		mTextJzrq = (TextView) findViewById(R.id.qdywl_text_jzrq);

		mImgKsrq = (ImageView) findViewById(R.id.qdywl_image_ksrq);
		mImgJzrq = (ImageView) findViewById(R.id.qdywl_image_jzrq);

		// Both fields are seeded with offsets -30 and -1 and mirrored into startdate and enddate,
		// so the first query uses these defaults without opening a picker.
		mTextKsrq.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -30L));
		mTextJzrq.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -1L));

		startdate = mTextKsrq.getText().toString();
		enddate = mTextJzrq.getText().toString();

		mImgKsrq.setOnClickListener(new View.OnClickListener() {
			String[] strCount = startdate.split("-");

			@Override
			public void onClick(View v) {
				// The field is re-split on every click because the initializer above captured the
				// value from when the listener was built, and startdate may have changed since.
				strCount = startdate.split("-");
				// The picker takes a zero-based month, hence the -1 below. A stored month of 5
				// opens at 4, and the callback adds 1 back and writes "05".
				new DoubleDatePickerDialog(CjtjActivity.this, 0,
						new DoubleDatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker startDatePicker,
									int startYear, int startMonthOfYear,
									int startDayOfMonth,
									DatePicker endDatePicker, int endYear,
									int endMonthOfYear, int endDayOfMonth) {
								// Only the start-side values of the double picker are used. The
								// %02d padding keeps the string in the fixed width the query
								// button relies on.
								startdate = String.format("%d-%02d-%02d",
										startYear, startMonthOfYear + 1,
										startDayOfMonth);
								mTextKsrq.setText(startdate);
							}
						}, Integer.valueOf(strCount[0]),
						Integer.valueOf(strCount[1]) - 1,
						Integer.valueOf(strCount[2]), true).show();
			}
		});

		mImgJzrq.setOnClickListener(new View.OnClickListener() {
			String[] strCount = enddate.split("-");

			@Override
			public void onClick(View v) {
				strCount = enddate.split("-");
				new DoubleDatePickerDialog(CjtjActivity.this, 0,
						new DoubleDatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker startDatePicker,
									int startYear, int startMonthOfYear,
									int startDayOfMonth,
									DatePicker endDatePicker, int endYear,
									int endMonthOfYear, int endDayOfMonth) {
								// The end date also comes from the picker's start-side values, the
								// same as in the start-date dialog.
								enddate = String.format("%d-%02d-%02d",
										startYear, startMonthOfYear + 1,
										startDayOfMonth);
								mTextJzrq.setText(enddate);
							}
						}, Integer.valueOf(strCount[0]),
						Integer.valueOf(strCount[1]) - 1,
						Integer.valueOf(strCount[2]), true).show();
			}
		});

		mListView = (ListView) findViewById(R.id.qdywl_listview);
		mBtnCx = (Button) findViewById(R.id.qdywl_button_qyery);

		mBtnCx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joining the zero-padded year, month and day gives an eight-digit yyyyMMdd
				// integer, so plain integer comparison follows calendar order.
				String[] strCount = startdate.split("-");
				int begindate = Integer.valueOf(strCount[0] + strCount[1]
						+ strCount[2]);
				strCount = enddate.split("-");
				int finishdate = Integer.valueOf(strCount[0] + strCount[1]
						+ strCount[2]);
				int nowdate = Integer.valueOf(StaticFuncs
						.getDateTime("yyyyMMdd"));

				// Checks run in order: start after end, end not before today, then span. The first
				// failure shows an error and the query never starts.
				if (begindate > finishdate) {
					new MessageDialog(CjtjActivity.this)
							.ShowErrDialog("开始日期不能大于结束日期");
					return;
				} else if (finishdate >= nowdate) {
					new MessageDialog(CjtjActivity.this)
							.ShowErrDialog("结束日期必须小于当前日期");
					return;
				} else {
					// The span is measured on the displayed texts, which the pickers keep equal to
					// startdate and enddate. A gap of 30 is accepted and 31 is refused.
					long count = StaticFuncs.getDayGapCount("yyyy-MM-dd",
							mTextKsrq.getText().toString(), mTextJzrq.getText()
									.toString());
					if (count > 30) {
						new MessageDialog(CjtjActivity.this).ShowErrDialog("查询范围不能超过30天");
						return;
					}
				}

				// The summary round always runs first, because the detail round needs map to fill
				// the totals.
				showFlag = 2;
				showWaitingDialog("正在查询数据,请稍等...");
			}
		});
	}

	@Override
	public void doTimeMethod() {
		// Both branches send the same three parameters: the value stored under
		// Constant.KEY_ZQWDJGBH and the two range strings. Only the service method differs. A
		// showFlag of 0 leaves rest unchanged.
		switch (showFlag) {
		case 1:
			HashMap<String, String> paramArr = new HashMap<String, String>();
			paramArr.put("V_ZTDBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			paramArr.put("begintime", startdate);
			paramArr.put("endtime", enddate);
			rest = SoapSend1.send("CjService", "queryCjtj", paramArr);
			break;
		case 2:
			HashMap<String, String> paramArr0 = new HashMap<String, String>();
			paramArr0.put("V_ZTDBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			paramArr0.put("begintime", startdate);
			paramArr0.put("endtime", enddate);
			rest = SoapSend1.send("CjService", "queryCjtjSUM", paramArr0);
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void doReturnMethod() {
		// Both branches first clear the old rows, so a failed or empty reply leaves an empty list
		// rather than stale data.
		MessageDialog mdia = new MessageDialog(this);
		switch (showFlag) {
		case 1:
			// mList and adapter are null until the first detail round succeeds, so the clear is
			// skipped before that.
			if (adapter != null) {
				mList.clear();
				adapter.notifyDataSetChanged();
			}

			// A status other than "F0" means failure, and V_REMARK then carries the text shown to
			// the user.
			if (!rest.get("V_RESULT").equals("F0")) {
				mdia.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}

			// On success, V_REMARK holds the row list instead of a string, hence the unchecked
			// cast.
			ArrayList<HashMap<String, String>> tmpList = (ArrayList<HashMap<String, String>>) rest
					.get("V_REMARK");
			if (tmpList.size() == 0) {
				mdia.ShowErrDialog("无数据");
				return;
			}

			mList = new ArrayList<HashMap<String, String>>();
			mList = tmpList;
			// A new adapter is built over the fresh list on every successful detail round instead
			// of updating the old one.
			adapter = new CjbbAdapter(CjtjActivity.this, mList);
			mListView.setAdapter(adapter);

			// The totals come from map, the first summary row saved in round 2, not from the
			// detail rows just loaded.
			mTextDszcj.setText(map.get("N_DSZCJ").trim() + "元");
			mTextDtzcj.setText(map.get("N_DTZCJ").trim() + "元");
			mTextDjzcj.setText(map.get("N_DJZCJ").trim() + "元");

			break;
		case 2:
			if (adapter != null) {
				mList.clear();
				adapter.notifyDataSetChanged();
				// The totals fall back to "--" only when an adapter exists. Before any list has
				// loaded, they keep whatever the layout shows.
				mTextDszcj.setText("--");
				mTextDtzcj.setText("--");
				mTextDjzcj.setText("--");
			}

			if (!rest.get("V_RESULT").equals("F0")) {
				mdia.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}

			ArrayList<HashMap<String, String>> sumList = (ArrayList<HashMap<String, String>>) rest
					.get("V_REMARK");
			if (sumList.size() == 0) {
				mdia.ShowErrDialog("无数据");
				return;
			}
			// Only the first summary row is used. Posting to mHandler then starts the detail query
			// with the same range.
			map = sumList.get(0);
			mHandler.sendEmptyMessage(1);
			break;
		}
	}

	private HashMap<String, String> map = null;
	private CjbbAdapter adapter = null;

	/**
	 * Binds each reply row to a recycled list item. The row map keys decide both the texts and
	 * which sub-layouts are visible.
	 */
	public class CjbbAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<HashMap<String, String>> mList = null;

		public CjbbAdapter(Context context,
				List<HashMap<String, String>> list) {
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so a bare adapter renders nothing.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public HashMap<String, String> getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold holder = null;
			// Views are inflated and looked up once per recycled item and cached in a ViewHold
			// stored as the tag. Later binds only read the tag.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.listitem_cjtj, null);
				holder = new ViewHold();
				holder.mImgIcon = (ImageView) convertView
						.findViewById(R.id.listitem_img_dsjs_icon);
				holder.mTextWlgsmc = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_wlgsmc);

				holder.mTextDscj = (TextView) convertView
						.findViewById(R.id.qdywl_listitem_text_dscj);
				holder.mTextDsywl = (TextView) convertView
						.findViewById(R.id.qdywl_listitem_text_ztywl);
				holder.mTextDszcj = (TextView) convertView
						.findViewById(R.id.qdywl_listitem_text_dscjje);

				holder.mTextDtcj = (TextView) convertView
						.findViewById(R.id.qdywl_listitem_text_dtcj);
				holder.mTextDtywl = (TextView) convertView
						.findViewById(R.id.qdywl_listitem_text_dtywl);
				holder.mTextDtzcj = (TextView) convertView
						.findViewById(R.id.qdywl_listitem_text_dtcjje);

				holder.mTextDjcj = (TextView) convertView
						.findViewById(R.id.qdywl_listitem_text_djcj);
				holder.mTextDjcjbl = (TextView) convertView
						.findViewById(R.id.qdywl_listitem_text_djcjbl);
				holder.mTextDjywl = (TextView) convertView
						.findViewById(R.id.qdywl_listitem_text_djywl);
				holder.mTextDjzzf = (TextView) convertView
						.findViewById(R.id.qdywl_listitem_text_djzzf);
				holder.mTextDjzcj = (TextView) convertView
						.findViewById(R.id.qdywl_listitem_text_djcjje);

				holder.mLinDj = (LinearLayout) convertView
						.findViewById(R.id.lin_dj);

				holder.mRlDjcj = (LinearLayout) convertView
						.findViewById(R.id.rl_djcj);
				holder.mRlDjcjbl = (LinearLayout) convertView
						.findViewById(R.id.rl_djcjbl);

				holder.layout_tkzd = (LinearLayout) convertView
						.findViewById(R.id.ll_tkzd_listitem_cjtj);

				holder.layout_tk_cjbz = (LinearLayout) convertView
						.findViewById(R.id.ll_cjbz_tk_listitem_cjtj);
				holder.layout_tk_zfbfb = (LinearLayout) convertView
						.findViewById(R.id.ll_zfbfb_tk_listitem_cjtj);
				holder.tv_tk_cjbz = (TextView) convertView
						.findViewById(R.id.tv_cjbz_tk_listitem_cjtj);
				holder.tv_tk_zfbfb = (TextView) convertView
						.findViewById(R.id.tv_zfbfb_tk_listitem_cjtj);
				holder.tv_tk_ywl = (TextView) convertView
						.findViewById(R.id.tv_ywl_tk_listitem_cjtj);
				holder.tv_tk_zzf = (TextView) convertView
						.findViewById(R.id.tv_zzf_tk_listitem_cjtj);
				holder.tv_tk_cjje = (TextView) convertView
						.findViewById(R.id.tv_cjje_tk_listitem_cjtj);

				holder.layout_kdbg = (LinearLayout) convertView
						.findViewById(R.id.ll_kdbg_listitem_cjtj);
				holder.layout_kd_cjbz = (LinearLayout) convertView
						.findViewById(R.id.ll_cjbz_kd_listitem_cjtj);
				holder.layout_kd_zfbfb = (LinearLayout) convertView
						.findViewById(R.id.ll_zfbfb_kd_listitem_cjtj);
				holder.tv_kd_cjbz = (TextView) convertView
						.findViewById(R.id.tv_cjbz_kd_listitem_cjtj);
				holder.tv_kd_zfbfb = (TextView) convertView
						.findViewById(R.id.tv_zfbfb_kd_listitem_cjtj);
				holder.tv_kd_ywl = (TextView) convertView
						.findViewById(R.id.tv_ywl_kd_listitem_cjtj);
				holder.tv_kd_zzf = (TextView) convertView
						.findViewById(R.id.tv_zzf_kd_listitem_cjtj);
				holder.tv_kd_cjje = (TextView) convertView
						.findViewById(R.id.tv_cjje_kd_listitem_cjtj);

				convertView.setTag(holder);
			} else {
				holder = (ViewHold) convertView.getTag();
			}

			HashMap<String, String> item = getItem(position);
			// ImageUtils.getIconByWlgsid turns the row's WLID into a drawable resource id for the
			// icon.
			holder.mImgIcon.setImageDrawable(mContext.getResources()
					.getDrawable(ImageUtils.getIconByWlgsid(item.get("WLID"))));

			holder.mTextWlgsmc.setText(item.get("WLMC"));
			// The trims assume every listed key is present in the row; a missing key would give
			// null here.
			holder.mTextDscj.setText(item.get("DSCJ").trim());
			holder.mTextDsywl.setText(item.get("DSNUM").trim());
			holder.mTextDszcj.setText(item.get("N_DSZCJ").trim());

			holder.mTextDtcj.setText(item.get("DTCJ").trim());
			holder.mTextDtywl.setText(item.get("DTNUM").trim());
			holder.mTextDtzcj.setText(item.get("N_DTZCJ").trim());

			// CJGZ "1" shows DJCJ in the amount field, and any other value shows it in the ratio
			// field. The unused field is both hidden and blanked, so a recycled view never shows
			// the previous row's value.
			if (item.get("CJGZ").equals("1")) {
				holder.mRlDjcj.setVisibility(View.VISIBLE);
				holder.mRlDjcjbl.setVisibility(View.GONE);
				holder.mTextDjcj.setText(item.get("DJCJ").trim());
				holder.mTextDjcjbl.setText("");
			} else {
				holder.mRlDjcj.setVisibility(View.GONE);
				holder.mRlDjcjbl.setVisibility(View.VISIBLE);
				holder.mTextDjcj.setText("");
				holder.mTextDjcjbl.setText(item.get("DJCJ").trim());
			}

			holder.mTextDjywl.setText(item.get("DJNUM").trim());
			holder.mTextDjzzf.setText(item.get("DJZF").trim());
			holder.mTextDjzcj.setText(item.get("N_DJZCJ").trim());

			// C_WLBZ "1" replaces the single block (mLinDj) with the two split blocks (tkzd and
			// kdbg). Inside them, C_KBCJGZ picks the cjbz or the zfbfb row for both V_TKCJ and
			// V_KBCJ.
			if (item.get("C_WLBZ").equals("1")) {
				holder.mLinDj.setVisibility(View.GONE);
				holder.layout_tkzd.setVisibility(View.VISIBLE);
				holder.layout_kdbg.setVisibility(View.VISIBLE);

				if (item.get("C_KBCJGZ").equals("1")) {
					holder.layout_tk_cjbz.setVisibility(View.VISIBLE);
					holder.tv_tk_cjbz.setText(item.get("V_TKCJ").trim());
					holder.layout_tk_zfbfb.setVisibility(View.GONE);
					holder.tv_tk_zfbfb.setText(item.get(""));

					holder.layout_kd_cjbz.setVisibility(View.VISIBLE);
					holder.tv_kd_cjbz.setText(item.get("V_KBCJ").trim());
					holder.layout_kd_zfbfb.setVisibility(View.GONE);
					holder.tv_kd_zfbfb.setText(item.get(""));
				} else {
					holder.layout_tk_cjbz.setVisibility(View.GONE);
					holder.tv_tk_cjbz.setText(item.get(""));
					holder.layout_tk_zfbfb.setVisibility(View.VISIBLE);
					holder.tv_tk_zfbfb.setText(item.get("V_TKCJ").trim());

					holder.layout_kd_cjbz.setVisibility(View.GONE);
					holder.tv_kd_cjbz.setText(item.get(""));
					holder.layout_kd_zfbfb.setVisibility(View.VISIBLE);
					holder.tv_kd_zfbfb.setText(item.get("V_KBCJ").trim());
				}
			} else {
				// Here the split blocks are only hidden, not cleared. Their shared fields below
				// are rewritten on every bind anyway.
				holder.mLinDj.setVisibility(View.VISIBLE);
				holder.layout_tkzd.setVisibility(View.GONE);
				holder.layout_kdbg.setVisibility(View.GONE);
			}

			// These six split-block figures are set for every row, whether the blocks are visible
			// or not, so those keys must be present in all rows.
			holder.tv_tk_ywl.setText(item.get("N_DJTKYWL").trim());
			holder.tv_tk_zzf.setText(item.get("N_DJTKZF").trim());
			holder.tv_tk_cjje.setText(item.get("N_DJTKZCJ").trim());

			holder.tv_kd_ywl.setText(item.get("N_DJKBYWL").trim());
			holder.tv_kd_zzf.setText(item.get("N_DJKBZF").trim());
			holder.tv_kd_cjje.setText(item.get("N_DJKBZCJ").trim());

			return convertView;
		}

		/**
		 * Caches the views of one inflated item so that rebinding skips the findViewById lookups.
		 */
		private class ViewHold {
			public ImageView mImgIcon = null;
			public TextView mTextWlgsmc = null;
			public TextView mTextDscj = null;
			public TextView mTextDsywl = null;
			public TextView mTextDszcj = null;

			public TextView mTextDtcj = null;
			public TextView mTextDtywl = null;
			public TextView mTextDtzcj = null;

			public TextView mTextDjcj = null;
			public TextView mTextDjcjbl = null;
			public TextView mTextDjywl = null;
			public TextView mTextDjzzf = null;
			public TextView mTextDjzcj = null;
			public LinearLayout mLinDj = null;
			public LinearLayout mRlDjcj = null;
			public LinearLayout mRlDjcjbl = null;

			public LinearLayout layout_tkzd = null;
			public LinearLayout layout_tk_cjbz = null;
			public LinearLayout layout_tk_zfbfb = null;
			public LinearLayout layout_kdbg = null;
			public LinearLayout layout_kd_cjbz = null;
			public LinearLayout layout_kd_zfbfb = null;

			public TextView tv_tk_cjbz;
			public TextView tv_tk_zfbfb;
			public TextView tv_tk_ywl;
			public TextView tv_tk_zzf;
			public TextView tv_tk_cjje;
			public TextView tv_kd_cjbz;
			public TextView tv_kd_zfbfb;
			public TextView tv_kd_ywl;
			public TextView tv_kd_zzf;
			public TextView tv_kd_cjje;
		}

	}
}
