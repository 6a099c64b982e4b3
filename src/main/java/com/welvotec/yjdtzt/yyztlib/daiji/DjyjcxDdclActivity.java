/*
 * Queries orders by date, sender phone and sender name, shows them in a list 20 rows per page, and
 * offers per-row printing, cancellation, supplementary payment, return retrieval and a detail
 * dialog with logistics text. Every action sets showFlag and then calls showWaitingDialog.
 * doTimeMethod sends the SOAP request chosen by showFlag and stores the reply in rest, and
 * doReturnMethod reads rest under the same flag, so showFlag must not change between the two. Row
 * actions record the order in V_DDBH and the row in itemIndex, and follow-up steps go through
 * mHandler: re-querying one order after a change succeeds, printing, or starting the logistics
 * query. The adapter holds the same mList object as the activity, so reLoad and the result
 * handlers edit that list in place and then notify the adapter.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.DoubleDatePickerDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog.ShowDialogCallback;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog.OnButtonClickListener;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.DyInfo;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.Printer_Md;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnScrollListener through its own onScroll and onScrollStateChanged pair, while
 * initView installs a separate anonymous scroll listener on the list that starts the page loads.
 */
public class DjyjcxDdclActivity extends BaseActivity implements OnScrollListener {
	private TextView mTextTitle = null;
	private ImageButton mImgRight = null;
	private EditText mEditJjrdh = null;
	private EditText mEditJjrxm = null;
	private ListView mListView = null;
	private Button mBtnCx = null;
	private DjyjcxAdapter mAdapter = null;
	private TextView mTextCxrq = null;
	private Context context;
	private View footView;
	/**
	 * False while a page request is outstanding, so the scroll listener cannot start a second one.
	 * setListView sets it back to true, and so does the failure branch of case 1 in
	 * doReturnMethod.
	 */
	private boolean canLoad = true;
	/**
	 * True when the rows loaded so far are fewer than total. It is set only by setListView and,
	 * together with canLoad, gates the next page load.
	 */
	private boolean hasMore = false;
	// 当前操作类型，决定后台请求及结果处理方式
	int showFlag = 0;
	// 第几页数据
	int page = 1;
	public LayoutInflater inflater;
	// 查询取消原因
	private String V_DDQXyy = "";
	// 查询取消类型
	private String V_DDQXLX = "";
	/**
	 * Sent as C_HNBZ with list queries. The values "1" and "2" pick which top tab is highlighted,
	 * and switching tabs reloads from page 1.
	 */
	private String C_HNBZ = "1";

	/**
	 * Inflated hidden in initView. onScrollStateChanged makes it visible, and loadComplete hides
	 * it again and removes it from the list.
	 */
	public View loadmoreView;

	private TextView tv_footview;
	/**
	 * Order number of the row whose action was last confirmed. Cancel, supplement, retrieve, print
	 * and single-order refresh requests all send it.
	 */
	private String V_DDBH = "";
	/**
	 * Adapter position of that row, or -1 until a row action runs. Cases 3 and 7 of doReturnMethod
	 * index mList with it, so it must be set before those flags are used.
	 */
	private int itemIndex = -1;
	/**
	 * Mail number sent as traceNo by the logistics query. It is copied from the row at itemIndex
	 * when mHandler receives message 3.
	 */
	private String V_YJHM = "";

	/**
	 * Built on the main thread while the activity is constructed, so its messages run on the UI
	 * thread. Message 1 refreshes the acted-on order, 2 prints the map passed in obj, 3 queries
	 * logistics for itemIndex, and 4 shows a printer-failure toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressLint("MissingPermission")
		@Override
		public void handleMessage(Message msg) {
			// Posted after a cancel, supplement or retrieval succeeds. Flag 3 re-queries only
			// V_DDBH, so that one row can be replaced in place instead of reloading every page.
			if (msg.what == 1) {
				showFlag = 3;
				showWaitingDialog("正在查询数据，请稍等...");
			}
			;
			// The map is the first row of the print query (flag 6). Its keys are copied into a new
			// DyInfo, and V_ZZBZ becomes "无" when JKUtil.isNotEmptyString rejects it.
			if (msg.what == 2) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;

				info = new DyInfo();
				info.setYjhm((String) map.get("V_YJBH"));
				info.setSjrdh((String) map.get("V_SJRDH"));
				info.setSjrxm((String) map.get("V_SJRXM"));
				info.setSjrsfmc((String) map.get("V_SJRSFMC"));
				info.setSjrdsmc((String) map.get("V_SJRCSMC"));
				info.setSjrxsmc((String) map.get("V_SJRQXMC"));
				info.setSjrxxdz((String) map.get("V_SJRDZ"));
				info.setJjrdh((String) map.get("V_JJRDH"));
				info.setJjrxm((String) map.get("V_JJRXM"));
				info.setJjrsfmc((String) map.get("V_JJRSFMC"));
				info.setJjrdsmc((String) map.get("V_JJRCSMC"));
				info.setJjrxsmc((String) map.get("V_JJRQXMC"));
				info.setJjrxxdz((String) map.get("V_JJRDZ"));
				info.setYjzl((String) map.get("N_YJZL"));
				info.setZzf((String) map.get("YSZZF"));
				info.setYjtj((String) map.get("V_TJGG"));
				info.setYwcpmc((String) map.get("V_YWCPMC"));
				if (JKUtil.isNotEmptyString((String) map.get("V_ZZBZ"))) {
					info.setBznr((String) map.get("V_ZZBZ"));
				} else {
					info.setBznr("无");
				}

				// 连接打印机并打印
				printer.connection(info);
			}
			;
			// Posted by a tap on a row. V_YJHM is copied from the row before flag 7 is set,
			// because doTimeMethod reads only the field.
			if (msg.what == 3) {
				DjyjxxInfo djyjxxInfo = mList.get(itemIndex);
				V_YJHM = djyjxxInfo.getYjhm();

				// 查询物流
				showFlag = 7;
				showWaitingDialog("正在查询数据，请稍等...");
			}
			;
			if (msg.what == 4) {
				Toast.makeText(context, "打印机连接失败", Toast.LENGTH_SHORT).show();
			}
			;
		}
	};
	/**
	 * Reply of the most recent request: written by doTimeMethod and read by doReturnMethod.
	 * V_RESULT holds the status, and V_REMARK holds either an error message or, on success, a list
	 * of row maps.
	 */
	private HashMap<String, Object> rest = null;
	/**
	 * Rows shown in the list. The same object is handed to DjyjcxAdapter and is assigned only in
	 * initView, so later code only clears or edits it.
	 */
	private List<DjyjxxInfo> mList = null;

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_djyjcx_ddcl;
	}

	/**
	 * Binds views and listeners, reads the date and tab from the intent, then styles the tab and
	 * loads page 1. printer and mList are created before the final reLoad, which needs mList and
	 * mDrawerLayout.
	 */
	@Override
	public void initView() {
		context = this;
		iv_back = (ImageView) findViewById(R.id.iv_back_djyjcx_ddcl);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DjyjcxDdclActivity.this.finish();
			}
		});

		mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_djyjcx_ddcl);

		tv_option = (TextView) findViewById(R.id.tv_option_djyjcx_ddcl);
		tv_option.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});

		// Created once here and closed in onDestroy.
		printer = new Printer_Md(context);

		mList = new ArrayList<DjyjxxInfo>();

		mTextCxrq = (TextView) findViewById(R.id.tv_date_djyjcx_ddcl);
		// Today's date is shown first and is later overwritten by the value resolved from the CXSJ
		// extra.
		mTextCxrq.setText(StaticFuncs.getDateTime("yyyy-MM-dd"));

		layout_date = (LinearLayout) findViewById(R.id.ll_date_djyjcx_ddcl);
		layout_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is seeded from the label text, which must be year-month-day joined by
				// dashes. The month is lowered by one because DatePicker months run 0 to 11, and
				// raised back when formatting: month 3 goes in as 2 and comes back as 03.
				String sCxsj = mTextCxrq.getText().toString();
				String[] sArrCxsj = sCxsj.split("-");

				DoubleDatePickerDialog dpd = new DoubleDatePickerDialog(context,
						0, new DoubleDatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear,
									int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear,
									int endDayOfMonth) {
								// Only the start date of the double picker is used. %02d pads
								// month and day so the label stays in the form the split above
								// expects.
								mTextCxrq.setText(String.format("%d-%02d-%02d", startYear, startMonthOfYear + 1,
										startDayOfMonth));
							}
						}, Integer.valueOf(sArrCxsj[0]), Integer.valueOf(sArrCxsj[1]) - 1,
						Integer.valueOf(sArrCxsj[2]), true);
				dpd.show();
			}
		});

		// 创建底部提示语
		footView = View.inflate(context, R.layout.item_listview_footview, null);
		// Its text is set by setListView to say whether more rows can be loaded.
		tv_footview = (TextView) footView.findViewById(R.id.tv_footview_item_listview);

		// 加载列表
		mListView = (ListView) findViewById(R.id.lv_djyjcx_ddcl);
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last adapter item, footer included, is visible. For example, 20
				// rows plus the footer is 21 items, so first visible 12 plus 9 visible equals 21
				// and triggers.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
					// 假如"加载更多..." View出现,并且允许加载,并且当前数据大于单页数据数,则执行加载更多动作
					if (canLoad && hasMore) {
						// canLoad drops before the request, so repeated onScroll calls during the
						// wait do nothing. page is not increased here because setListView already
						// advanced it after the previous reply.
						canLoad = false;
						showFlag = 1;
						// 显示等待提示框
						showWaitingDialog("请稍等...");
					}
				}
			}
		});

		// Added before setListView sets the adapter; older Android versions reject footers added
		// after setAdapter.
		mListView.addFooterView(footView);

		inflater = LayoutInflater.from(this);
		// Inflated and hidden only; it is not attached to the list here.
		loadmoreView = inflater.inflate(R.layout.layout_loadmore, null);
		loadmoreView.setVisibility(View.GONE);

		mEditJjrdh = (EditText) findViewById(R.id.et_phone_djyjcx_ddcl);
		// setRawInputType changes only the keyboard offered, not which characters the field
		// accepts.
		mEditJjrdh.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		mEditJjrxm = (EditText) findViewById(R.id.et_jjrxm_djyjcx_ddcl);
		// Confirm button of the filter drawer: reloads page 1 with the current filters.
		layout_sure_option = (LinearLayout) findViewById(R.id.ll_sure_option_djyjcx_ddcl);
		layout_sure_option.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reLoad();
			}
		});

		mBtnCx = (Button) findViewById(R.id.btn_query_djyjcx_ddcl);
		mBtnCx.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				reLoad();
			}
		});

		// 获取查询时间
		String sCxsj = getIntent().getStringExtra("CXSJ");
		// The CXSJ extra passes through JKUtil.replaceEmptysString with today's date as the
		// fallback, and reaches the label only after the tab views are bound.
		sCxsj = JKUtil.replaceEmptysString(sCxsj, StaticFuncs.getDateTime("yyyy-MM-dd"));

		// 获取选择的菜单
		C_HNBZ = getIntent().getStringExtra("C_HNBZ");
		// Same treatment for the tab flag, with "1" as the fallback.
		C_HNBZ = JKUtil.replaceEmptysString(C_HNBZ, "1");

		// 得到控件
		layout_hn_topmenu = (LinearLayout) findViewById(R.id.ll_hn_topmenu_djyjcx_ddcl);
		layout_kd100_topmenu = (LinearLayout) findViewById(R.id.ll_kd100_topmenu_djyjcx_ddcl);

		layout_hn_bottom_topmenu = (LinearLayout) findViewById(R.id.ll_bottomline_hn_topmenu_djyjcx_ddcl);
		layout_kd100_bottom_topmenu = (LinearLayout) findViewById(R.id.ll_bottomline_kd100_topmenu_djyjcx_ddcl);

		tv_hn_topMenu = (TextView) findViewById(R.id.tv_hn_topmenu_djyjcx_ddcl);
		tv_kd100_topmenu = (TextView) findViewById(R.id.tv_kd100_topmenu_djyjcx_ddcl);

		// Must stay in year-month-day form, because the date dialog splits the label on dashes.
		mTextCxrq.setText(sCxsj);

		// 为顶部菜单添加点击事件
		layout_hn_topmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before setTopMenu and reLoad, because both read C_HNBZ.
				C_HNBZ = "1";

				// 创建界面
				setTopMenu();

				// 加载数据
				reLoad();
			}
		});

		layout_kd100_topmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				C_HNBZ = "2";

				// 创建界面
				setTopMenu();

				// 加载数据
				reLoad();
			}
		});

		// 设置菜单
		setTopMenu();

		// First query, page 1, using the date and tab read above.
		reLoad();
	}

	// 设置菜单
	private void setTopMenu() {
		// Underlines the tab matching C_HNBZ and shows it in green bold, and greys the other tab.
		// Any other value leaves the styling as it was.
		switch (C_HNBZ) {
		case "1":
			layout_hn_bottom_topmenu.setVisibility(View.VISIBLE);
			layout_kd100_bottom_topmenu.setVisibility(View.INVISIBLE);

			tv_hn_topMenu.setTextColor(getResources().getColor(R.color.bgColorGreen));
			tv_hn_topMenu.setTypeface(Typeface.DEFAULT_BOLD);
			tv_kd100_topmenu.setTextColor(getResources().getColor(R.color.gray));
			tv_kd100_topmenu.setTypeface(Typeface.DEFAULT);
			break;
		case "2":
			layout_hn_bottom_topmenu.setVisibility(View.INVISIBLE);
			layout_kd100_bottom_topmenu.setVisibility(View.VISIBLE);

			tv_hn_topMenu.setTextColor(getResources().getColor(R.color.gray));
			tv_hn_topMenu.setTypeface(Typeface.DEFAULT);
			tv_kd100_topmenu.setTextColor(getResources().getColor(R.color.bgColorGreen));
			tv_kd100_topmenu.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a fresh page-1 query with the current filters. The shared list is emptied and the
	 * adapter notified first, so old rows vanish while waiting. page and total are reset so
	 * setListView computes hasMore from the new reply alone, and the drawer is closed because the
	 * drawer's confirm button also calls this method.
	 */
	private void reLoad() {
		mList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mDrawerLayout.closeDrawer(Gravity.RIGHT);

		page = 1;
		total = 0;
		// Closed as the scroll listener does before it loads, so the layout after the notify
		// above cannot start a second request. setListView sets it back.
		canLoad = false;
		showFlag = 1;
		showWaitingDialog("正在查询数据，请稍等...");
	}

	
	/**
	 * Sends the request for showFlag: 1 a list page, 2 cancel, 3 one order by V_DDBH, 4
	 * supplementary payment, 5 retrieval, 6 print data, 7 logistics by V_YJHM, 8 cancel reasons.
	 * Any other value sends nothing and leaves rest as it was. Callers must have stored their
	 * inputs in fields and views before setting the flag.
	 */
	@Override
	public void doTimeMethod() {
		switch (showFlag) {
		case 1:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("v_jjrxm", mEditJjrxm.getText().toString());
			map.put("v_jjrdh", mEditJjrdh.getText().toString());
			map.put("v_lrsj", mTextCxrq.getText().toString());
			map.put("v_ywcpmc", "");
			map.put("v_zdbh", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map.put("v_ddbh", "");
			map.put("v_flag", "1");
			map.put("C_HNBZ", C_HNBZ);
			// Sent as text. After a successful load, setListView has already moved page to the
			// next page.
			map.put("page", page + "");

			rest = SoapSend1.send("DjService", "getDJPostInfoNew", map);
			break;
		// Needs mEditQxyy, which showQxyyDialog binds. V_DDQXLX is the 1-based position of the
		// chosen reason, and the typed text is sent even when empty.
		case 2:
			HashMap<String, String> map1 = new HashMap<String, String>();
			map1.put("V_DDH", V_DDBH);
			map1.put("V_SFDM", Constant.myYyztPubProperty.getValue(Constant.KEY_SFDM));
			map1.put("V_ZDLX", Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ));
			map1.put("V_DDQXLX", V_DDQXLX);
			map1.put("V_DDQXYY", mEditQxyy.getText().toString());

			rest = SoapSend1.send("DjService", "djddDel", map1);
			break;
		// Same query as case 1 but pinned to V_DDBH and page 1, so the reply holds the single row
		// that doReturnMethod swaps in at itemIndex.
		case 3:
			map = new HashMap<String, String>();
			map.put("v_jjrxm", mEditJjrxm.getText().toString());
			map.put("v_jjrdh", mEditJjrdh.getText().toString());
			map.put("v_lrsj", mTextCxrq.getText().toString());
			map.put("v_ywcpmc", "");
			map.put("v_zdbh", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			map.put("v_ddbh", V_DDBH);
			map.put("v_flag", "1");
			map.put("C_HNBZ", C_HNBZ);
			map.put("page", "1");

			rest = SoapSend1.send("DjService", "getDJPostInfoNew", map);
			break;
		case 4:
			map1 = new HashMap<String, String>();
			map1.put("V_DDH", V_DDBH);
			map1.put("V_SFDM", Constant.myYyztPubProperty.getValue(Constant.KEY_SFDM));
			map1.put("V_ZDLX", Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ));
			rest = SoapSend1.send("DjService", "djddbk", map1);
			break;
		case 5:
			map1 = new HashMap<String, String>();
			map1.put("v_ddbh", V_DDBH);

			rest = SoapSend1.send("DjService", "yjth", map1);
			break;
		case 6:
			map1 = new HashMap<String, String>();
			map1.put("v_ddbh", V_DDBH);

			rest = SoapSend1.send("DjService", "ddReport", map1);
			break;
		case 7:
			HashMap<String, String> wlMap = new HashMap<String, String>();
			wlMap.put("traceNo", V_YJHM);
			rest = SoapSend1.send("YjcxService", "queryWlxx", wlMap);

			break;
		case 8:
			// Sent with an empty parameter map; the reply fills mQxyyList.
			HashMap<String, String> qxyyMap = new HashMap<String, String>();
			rest = SoapSend1.send("DjService", "queryReason", qxyyMap);
			break;
		default:
			break;
		}
	}

	/**
	 * Row count reported by the server, read only while page is 1. setListView compares page * 20
	 * against it.
	 */
	private int total = 0;
	public boolean isLoading = false;

	/**
	 * Handles rest under the same showFlag doTimeMethod used. Every branch except 7 treats any
	 * V_RESULT other than "F0" as failure and shows V_REMARK. Case 7 shows a fixed no-logistics
	 * text instead and still opens the detail dialog.
	 */
	@Override
	public void doReturnMethod() {
		MessageDialog dialog = new MessageDialog(this);
		switch (showFlag) {
		case 1:
			// On failure page is stepped back, undoing setListView's advance, and canLoad reopens.
			// With total 45: after page 1, page is 2. A failed page-2 request drops it to 1, and
			// setListView then moves it back to 2.
			if (!rest.get("V_RESULT").equals("F0")) {
				Toast.makeText(this, rest.get("V_REMARK").toString(), Toast.LENGTH_SHORT).show();
				if (page > 1) {
					page--;
				}
				canLoad = true;
			} else {

				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");

				// Each returned map becomes one row. Empty amount strings count as 0 and are
				// formatted to two decimals: N_BKJE "" gives "0.00", and N_TKJE "3.5" gives
				// "3.50".
				for (int i = 0; i < list.size(); i++) {
					DjyjxxInfo info = new DjyjxxInfo();
					HashMap<String, String> resMap = list.get(i);
					info.setDdbh(resMap.get("V_DDBH"));
					info.setDdzt(resMap.get("V_DDZT"));

					String bjje = resMap.get("N_BKJE").length() == 0 ? "0" : resMap.get("N_BKJE");
					info.setBkje(String.format("%.2f", Double.valueOf(bjje)));
					String tkje = resMap.get("N_TKJE").length() == 0 ? "0" : resMap.get("N_TKJE");
					info.setTkje(String.format("%.2f", Double.valueOf(tkje)));

					String yszzf = resMap.get("N_YSZZF").length() == 0 ? "0" : resMap.get("N_YSZZF");
					info.setZzf(String.format("%.2f", Double.valueOf(yszzf)));

					info.setJjrdh(resMap.get("V_JJRDH"));
					info.setJjrxm(resMap.get("V_JJRXM"));
					info.setXdrq(resMap.get("XDRQ"));
					info.setZfzt(resMap.get("V_ZFZT"));
					info.setYwcpmc(resMap.get("V_YWCPMC"));
					info.setYjhm(resMap.get("V_YJBH"));

					info.setJjrdz(resMap.get("V_JJRSFMC") + resMap.get("V_JJRCSMC") + resMap.get("V_JJRQXMC")
							+ resMap.get("V_JJRDZ"));
					info.setSjrxm(resMap.get("V_SJRXM"));
					info.setSjrdh(resMap.get("V_SJRDH"));
					info.setSjrdz(resMap.get("V_SJRSFMC") + resMap.get("V_SJRCSMC") + resMap.get("V_SJRQXMC")
							+ resMap.get("V_SJRDZ"));
					info.setBjje(resMap.get("N_BJJE"));
					info.setXdsj(resMap.get("XDRQ"));
					info.setZfsj(resMap.get("D_ZFSJ"));
					info.setBzmc(resMap.get("V_WPMC"));
					info.setNjmc(resMap.get("V_NJLXMC"));
					info.setWptj(resMap.get("V_TJGG"));
					info.setYjzl(resMap.get("N_YJZL"));

					// 处理地址显示问题
					info.setShowJjr(true);
					info.setShowSjr(true);
					if (JKUtil.isNotEmptyString(resMap.get("V_ZZBZ"))) {
						info.setBznr(resMap.get("V_ZZBZ"));
					} else {
						info.setBznr("无");
					}

					// Filled only when V_QTZF is non-empty. For example, V_QTZF "2" gives
					// "（含2元保价费）", which the list and the detail dialog append after amounts.
					String bjf = "";
					if (JKUtil.isNotEmptyString(resMap.get("V_QTZF"))) {
						bjf = "（含" + resMap.get("V_QTZF") + "元保价费）";
					}
					info.setBjf(bjf);

					// The total is postage plus the supplementary amount: N_YSZZF "12" and N_BKJE
					// "3.5" give "15.50". The variables are reused, so bjje here holds postage,
					// not N_BKJE.
					bjje = resMap.get("N_YSZZF").length() == 0 ? "0" : resMap.get("N_YSZZF");
					tkje = resMap.get("N_BKJE").length() == 0 ? "0" : resMap.get("N_BKJE");
					info.setZje(String.format("%.2f", (Double.valueOf(bjje) + Double.valueOf(tkje))));

					// Every row of the first page writes total, so the last row's value wins;
					// later pages never change it.
					if (page == 1) {
						total = Integer.valueOf(resMap.get("total"));
					}

					mList.add(info);
				}
			}
			// Runs on success and on failure, so canLoad, page and the footer text are updated
			// either way.
			setListView();
			break;
		// On success, the callback passed to ShowErrDialog posts message 1, which re-queries only
		// this order (flag 3) and replaces its row.
		case 2:
			if (!rest.get("V_RESULT").equals("F0")) {
				// 提示错误消息
				dialog.ShowErrDialog(rest.get("V_REMARK").toString());
			} else {
				dialog.ShowErrDialog("订单取消成功", new ShowDialogCallback() {

					@Override
					public void showDialog(MyAlertDialog dialog) {
						mHandler.sendEmptyMessage(1);
					}
				});
			}
			break;
		// Builds the row exactly as case 1 does, without touching total or page, and swaps it in
		// at itemIndex. A missing amount field makes .length() throw NullPointerException, which
		// is caught and shown as "数据异常".
		case 3:
			if (!rest.get("V_RESULT").equals("F0")) {
				// 提示错误消息
				dialog.ShowErrDialog(rest.get("V_REMARK").toString());
			} else {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");

				try {
					DjyjxxInfo info = new DjyjxxInfo();
					HashMap<String, String> resMap = list.get(0);
					info.setDdbh(resMap.get("V_DDBH"));
					info.setDdzt(resMap.get("V_DDZT"));

					String bjje = resMap.get("N_BKJE").length() == 0 ? "0" : resMap.get("N_BKJE");
					info.setBkje(String.format("%.2f", Double.valueOf(bjje)));
					String tkje = resMap.get("N_TKJE").length() == 0 ? "0" : resMap.get("N_TKJE");
					info.setTkje(String.format("%.2f", Double.valueOf(tkje)));

					String yszzf = resMap.get("N_YSZZF").length() == 0 ? "0" : resMap.get("N_YSZZF");
					info.setZzf(String.format("%.2f", Double.valueOf(yszzf)));

					info.setJjrdh(resMap.get("V_JJRDH"));
					info.setJjrxm(resMap.get("V_JJRXM"));
					info.setXdrq(resMap.get("XDRQ"));
					info.setZfzt(resMap.get("V_ZFZT"));
					info.setYwcpmc(resMap.get("V_YWCPMC"));
					info.setYjhm(resMap.get("V_YJBH"));

					info.setJjrdz(resMap.get("V_JJRSFMC") + resMap.get("V_JJRCSMC") + resMap.get("V_JJRQXMC")
							+ resMap.get("V_JJRDZ"));
					info.setSjrxm(resMap.get("V_SJRXM"));
					info.setSjrdh(resMap.get("V_SJRDH"));
					info.setSjrdz(resMap.get("V_SJRSFMC") + resMap.get("V_SJRCSMC") + resMap.get("V_SJRQXMC")
							+ resMap.get("V_SJRDZ"));
					info.setBjje(resMap.get("N_BJJE"));
					info.setXdsj(resMap.get("XDRQ"));
					info.setZfsj(resMap.get("D_ZFSJ"));
					info.setBzmc(resMap.get("V_WPMC"));
					info.setNjmc(resMap.get("V_NJLXMC"));
					info.setWptj(resMap.get("V_TJGG"));
					info.setYjzl(resMap.get("N_YJZL"));

					// 处理地址显示问题
					info.setShowJjr(true);
					info.setShowSjr(true);
					if (JKUtil.isNotEmptyString(resMap.get("V_ZZBZ"))) {
						info.setBznr(resMap.get("V_ZZBZ"));
					} else {
						info.setBznr("无");
					}

					String bjf = "";
					if (JKUtil.isNotEmptyString(resMap.get("V_QTZF"))) {
						bjf = "（含" + resMap.get("V_QTZF") + "元保价费）";
					}
					info.setBjf(bjf);

					bjje = resMap.get("N_YSZZF").length() == 0 ? "0" : resMap.get("N_YSZZF");
					tkje = resMap.get("N_BKJE").length() == 0 ? "0" : resMap.get("N_BKJE");
					info.setZje(String.format("%.2f", (Double.valueOf(bjje) + Double.valueOf(tkje))));

					// Removing and re-adding at the same index keeps the row's place. itemIndex
					// has to still point at the same order, which holds while no reload has
					// happened since the action.
					mList.remove(itemIndex);
					mList.add(itemIndex, info);
					mAdapter.notifyDataSetChanged();
				} catch (NullPointerException e) {
					dialog.ShowErrDialog("数据异常");
				}
			}
			break;
		case 4:
			if (!rest.get("V_RESULT").equals("F0")) {
				// 提示错误消息
				dialog.ShowErrDialog(rest.get("V_REMARK").toString());
			} else {
				dialog.ShowErrDialog("订单补款成功", new ShowDialogCallback() {

					@Override
					public void showDialog(MyAlertDialog dialog) {
						mHandler.sendEmptyMessage(1);
					}
				});
			}
			break;
		case 5:
			if (!rest.get("V_RESULT").equals("F0")) {
				// 提示错误消息
				dialog.ShowErrDialog(rest.get("V_REMARK").toString());
			} else {
				dialog.ShowErrDialog("邮件退回成功", new ShowDialogCallback() {

					@Override
					public void showDialog(MyAlertDialog dialog) {
						mHandler.sendEmptyMessage(1);
					}
				});
			}
			break;
		// Only the first returned row is printed. It is posted to mHandler as message 2 rather
		// than printed here.
		case 6:
			if (!rest.get("V_RESULT").equals("F0")) {
				// 提示错误消息
				dialog.ShowErrDialog(rest.get("V_REMARK").toString());
			} else {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");

				HashMap<String, Object> map = list.get(0);

				Message message = new Message();
				message.what = 2;
				message.obj = map;
				mHandler.sendMessage(message);
			}
			break;
		// The detail dialog is built from the cached row at itemIndex. Only the logistics text
		// comes from rest, taken from the "rows" entry of its first map.
		case 7:
			String wlqr = "";
			if (!rest.get("V_RESULT").equals("F0")) {
				wlqr = "当前运单号暂无物流信息";
			} else {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
				HashMap<String, Object> rowMap = list.get(0);

				wlqr = (String) rowMap.get("rows");
			}

			DjyjxxInfo djmap = mList.get(itemIndex);

			View mView = View.inflate(this, R.layout.layout_djyjxq, null);
			TextView tv_jjrxm = (TextView) mView.findViewById(R.id.tv_jjrxm);

			// Non-empty names show only their first character followed by "**".
			tv_jjrxm.setText(maskName(djmap.getJjrxm()));
			TextView tv_jjrdh = (TextView) mView.findViewById(R.id.tv_jjrdh);
			String jjrdh = "";
			// Phones of 11 or more characters keep the first 3 characters and everything from
			// index 7, so abcdefghijk becomes abc****hijk. Shorter ones become one star per
			// character: a 5-character value gives *****.
			if (djmap.getJjrdh().length() >= 11) {
				jjrdh = djmap.getJjrdh().substring(0, 3) + "****" + djmap.getJjrdh().substring(7);
			} else {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < djmap.getJjrdh().length(); i++) {
					sb.append("*");
				}
				jjrdh = sb.toString();
			}
			tv_jjrdh.setText(jjrdh);
			// The listener starts with isShow true to match the masked text, so the first tap
			// reveals the sender's full name and phone.
			final ImageView ivShowJjrxx = (ImageView) mView.findViewById(R.id.iv_jjrxx_showInfo_djyjxq);
			ivShowJjrxx
					.setOnClickListener(new ShowInfoClickListener(ivShowJjrxx, tv_jjrdh, tv_jjrxm, true, djmap, 1));

			TextView djrdz = (TextView) mView.findViewById(R.id.tv_jjrdz);
			djrdz.setText(djmap.getJjrdz());

			TextView sjr_xm = (TextView) mView.findViewById(R.id.tv_sjrxm);
			sjr_xm.setText(maskName(djmap.getSjrxm()));
			TextView sjr_dh = (TextView) mView.findViewById(R.id.tv_sjrdh);
			String sjrdh = "";
			if (djmap.getSjrdh().length() >= 11) {
				sjrdh = djmap.getSjrdh().substring(0, 3) + "****" + djmap.getSjrdh().substring(7);
			} else {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < djmap.getSjrdh().length(); i++) {
					sb.append("*");
				}
				sjrdh = sb.toString();
			}
			sjr_dh.setText(sjrdh);
			final ImageView ivShowSjrxx = (ImageView) mView.findViewById(R.id.iv_sjrxx_showInfo_djyjxq);
			// Type 2 makes the listener toggle the recipient's name and phone.
			ivShowSjrxx
					.setOnClickListener(new ShowInfoClickListener(ivShowSjrxx, sjr_dh, sjr_xm, true, djmap, 2));

			TextView sjr_dz = (TextView) mView.findViewById(R.id.tv_sjrdz);
			sjr_dz.setText(djmap.getSjrdz());

			TextView ddbh = (TextView) mView.findViewById(R.id.tv_ddbh);
			ddbh.setText(djmap.getYjhm());

			TextView yjbz = (TextView) mView.findViewById(R.id.tv_bz);
			yjbz.setText(djmap.getBznr());

			TextView zfje = (TextView) mView.findViewById(R.id.tv_zfje);
			// Paid amount is postage plus supplementary amount, with blanks counted as 0, followed
			// by 元 and the insurance note. For example, zzf "12.00" and an empty bkje give
			// "12.00元".
			zfje.setText(String.format("%.2f",
					(Double.valueOf(djmap.getZzf().length() == 0 ? "0" : djmap.getZzf())
							+ Double.valueOf(djmap.getBkje().length() == 0 ? "0" : djmap.getBkje()))) + "元"
					+ djmap.getBjf());

			TextView bjje = (TextView) mView.findViewById(R.id.tv_bjje);
			bjje.setText(String.format("%.2f", Double.valueOf(djmap.getBjje().length() == 0 ? "0" : djmap.getBjje()))
					+ "元");

			TextView xdsj = (TextView) mView.findViewById(R.id.tv_xdsj);
			xdsj.setText(djmap.getXdsj());

			TextView zfsj = (TextView) mView.findViewById(R.id.tv_zfsj);
			zfsj.setText(djmap.getZfsj());

			TextView ywcplx = (TextView) mView.findViewById(R.id.tv_ywcpdm);
			ywcplx.setText(djmap.getYwcpmc());

			TextView bzmc = (TextView) mView.findViewById(R.id.tv_bzmc);
			bzmc.setText(djmap.getBzmc());

			// 非物品类不显示内件信息
			LinearLayout ll_njxx = (LinearLayout) mView.findViewById(R.id.lin_njxx);
			// Inner-item name and volume are filled only when the packaging name contains 物;
			// otherwise the whole block is hidden.
			if (djmap.getBzmc().indexOf("物") != -1) {
				TextView njlx = (TextView) mView.findViewById(R.id.tv_njmc);
				njlx.setText(djmap.getNjmc());

				TextView wptj = (TextView) mView.findViewById(R.id.tv_wptj);

				wptj.setText(djmap.getWptj());

			} else {
				ll_njxx.setVisibility(View.GONE);
			}

			TextView yjzl = (TextView) mView.findViewById(R.id.tv_yjzl);

			// The weight is shown as stored, without formatting, with a g suffix.
			yjzl.setText(djmap.getYjzl() + "g");

			TextView tv_wlqk = (TextView) mView.findViewById(R.id.tv_wlqk);
			tv_wlqk.setText(wlqr);

			MyAlertDialog msgDialog = new MyAlertDialog(this);
			msgDialog.setTitle("订单详情").setView(mView).setNegativeButton("确定", new OnButtonClickListener() {

				@Override
				public void onClick(AlertDialog dialog) {
					dialog.dismiss();
				}
			}).show();

			break;
		// Caches the reason names in reply order. The spinner position plus 1 later becomes
		// V_DDQXLX, so this order defines the codes sent with a cancel.
		case 8:
			if (!rest.get("V_RESULT").equals("F0")) {
				// 提示错误消息
				dialog.ShowErrDialog(rest.get("V_REMARK").toString());
			} else {
				mQxyyList = new ArrayList<String>();
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");

				for (int i = 0; i < list.size(); i++) {
					mQxyyList.add(list.get(i).get("NAME"));
				}

				showQxyyDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Creates the adapter on the first reply and afterwards only notifies it. It then reopens
	 * canLoad and advances page while more rows remain. With total 45: page 1 gives 20 < 45, so
	 * page becomes 2 and the footer says more can load; page 2 gives 40 < 45, so page becomes 3;
	 * page 3 gives 60 ≥ 45, so hasMore turns false.
	 */
	private void setListView() {
		if (mAdapter == null) {
			mAdapter = new DjyjcxAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		canLoad = true;

		// An empty reply leaves total at 0, so hasMore turns false at once and the footer says
		// there is no more data.
		if ((page * 20) < total) {
			page++;
			hasMore = true;
			tv_footview.setText("加载更多数据");
		} else {
			hasMore = false;
			tv_footview.setText("暂无更多数据");
		}
	}

	/**
	 * 加载更多
	 */
	public void onLoad() {
		// Advances page itself, unlike the list's scroll listener, then requests flag 1.
		page++;
		showFlag = 1;
		showWaitingDialog("正在查询库存信息,请稍后...");
	}

	/**
	 * 设置完成界面
	 */
	public void loadComplete() {
		loadmoreView.setVisibility(View.GONE);// listView底端显示的正在加载的正方形去掉
		// Reopens canLoad and removes loadmoreView from the list.
		canLoad = true;
		mListView.removeFooterView(loadmoreView);
	}

	/**
	 * Position just past the last visible item, and the item count, recorded by onScroll for
	 * onScrollStateChanged.
	 */
	public int last_index;
	public int total_index;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A match means the end of the list is visible. When scrolling stops there and canLoad is
		// open, it either reports that no rows remain or shows loadmoreView and calls onLoad.
		if (last_index == total_index) {// 滚动到底部时
			if (scrollState == SCROLL_STATE_IDLE && canLoad == true) {
				canLoad = false;
				// For example, total 40 and page 2 give 40 <= 40, so the toast shows and no
				// request is sent.
				if (total <= page * 20) {
					Toast.makeText(this, "无更多数据。", Toast.LENGTH_SHORT).show();
					loadComplete();
					return;
				} else {
					// 添添加更多的数据
					loadmoreView.setVisibility(View.VISIBLE);// listView底端显示的正在加载的正方形显示出来
					onLoad();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		last_index = firstVisibleItem + visibleItemCount;
		total_index = totalItemCount;
	}

	/**
	 * One order row kept as text. Every field defaults to "" so the length checks in
	 * doReturnMethod and the adapter start from a non-null value. Amounts are two-decimal strings,
	 * except bjje, which keeps the server text.
	 */
	class DjyjxxInfo {
		private String jjrxm = ""; // 寄件人姓名
		private String jjrdh = "";
		private String ddbh = "";
		private String xdrq = "";
		private String ddzt = "";
		private String zfzt = "";
		private String bkje = "";
		private String zzf = "";
		private String tkje = "";
		private String ywcpmc = "";
		private String zje = "";
		private String yjhm = "";
		private String jjrdz = "";

		private String sjrxm = "";
		private String sjrdh = "";
		private String sjrdz = "";
		private String bjje = "";
		private String xdsj = "";
		private String zfsj = "";
		private String bzmc = "";
		private String njmc = "";
		private String wptj = "";
		private String yjzl = "";
		private String bjf = "";

		/**
		 * True means masked. The adapter reads isShowJjr, and ShowInfoClickListenerList flips both
		 * flags.
		 */
		private boolean isShowJjr = true;
		private boolean isShowSjr = true;

		public boolean isShowJjr() {
			return isShowJjr;
		}

		public void setShowJjr(boolean isShowJjr) {
			this.isShowJjr = isShowJjr;
		}

		public boolean isShowSjr() {
			return isShowSjr;
		}

		public void setShowSjr(boolean isShowSjr) {
			this.isShowSjr = isShowSjr;
		}

		/**
		 * Note text, or "无" when the server sent none.
		 */
		private String bznr = "";

		public String getBznr() {
			return bznr;
		}

		public void setBznr(String bznr) {
			this.bznr = bznr;
		}

		public String getBjf() {
			return bjf;
		}

		public void setBjf(String bjf) {
			this.bjf = bjf;
		}

		public String getJjrdz() {
			return jjrdz;
		}

		public void setJjrdz(String jjrdz) {
			this.jjrdz = jjrdz;
		}

		public String getSjrxm() {
			return sjrxm;
		}

		public void setSjrxm(String sjrxm) {
			this.sjrxm = sjrxm;
		}

		public String getSjrdh() {
			return sjrdh;
		}

		public void setSjrdh(String sjrdh) {
			this.sjrdh = sjrdh;
		}

		public String getSjrdz() {
			return sjrdz;
		}

		public void setSjrdz(String sjrdz) {
			this.sjrdz = sjrdz;
		}

		public String getBjje() {
			return bjje;
		}

		public void setBjje(String bjje) {
			this.bjje = bjje;
		}

		public String getXdsj() {
			return xdsj;
		}

		public void setXdsj(String xdsj) {
			this.xdsj = xdsj;
		}

		public String getZfsj() {
			return zfsj;
		}

		public void setZfsj(String zfsj) {
			this.zfsj = zfsj;
		}

		public String getBzmc() {
			return bzmc;
		}

		public void setBzmc(String bzmc) {
			this.bzmc = bzmc;
		}

		public String getNjmc() {
			return njmc;
		}

		public void setNjmc(String njmc) {
			this.njmc = njmc;
		}

		public String getWptj() {
			return wptj;
		}

		public void setWptj(String wptj) {
			this.wptj = wptj;
		}

		public String getYjzl() {
			return yjzl;
		}

		public void setYjzl(String yjzl) {
			this.yjzl = yjzl;
		}

		public String getYjhm() {
			return yjhm;
		}

		public void setYjhm(String yjhm) {
			this.yjhm = yjhm;
		}

		public String getZje() {
			return zje;
		}

		public void setZje(String zje) {
			this.zje = zje;
		}

		public String getZzf() {
			return zzf;
		}

		public void setZzf(String zzf) {
			this.zzf = zzf;
		}

		public String getTkje() {
			return tkje;
		}

		public void setTkje(String tkje) {
			this.tkje = tkje;
		}

		public String getYwcpmc() {
			return ywcpmc;
		}

		public void setYwcpmc(String ywcpmc) {
			this.ywcpmc = ywcpmc;
		}

		public String getBkje() {
			return bkje;
		}

		public void setBkje(String yjzl) {
			this.bkje = yjzl;
		}

		public String getJjrxm() {
			return jjrxm;
		}

		public void setJjrxm(String jjrxm) {
			this.jjrxm = jjrxm;
		}

		public String getJjrdh() {
			return jjrdh;
		}

		public void setJjrdh(String jjrdh) {
			this.jjrdh = jjrdh;
		}

		public String getDdbh() {
			return ddbh;
		}

		public void setDdbh(String ddbh) {
			this.ddbh = ddbh;
		}

		public String getXdrq() {
			return xdrq;
		}

		public void setXdrq(String xdrq) {
			this.xdrq = xdrq;
		}

		public String getDdzt() {
			return ddzt;
		}

		public void setDdzt(String ddzt) {
			this.ddzt = ddzt;
		}

		public String getZfzt() {
			return zfzt;
		}

		public void setZfzt(String zfzt) {
			this.zfzt = zfzt;
		}
	}

	/**
	 * Binds DjyjxxInfo rows, caching each row's views in a ViewHold stored as the row's tag.
	 * Action listeners are attached on every bind, so they capture the current position and row
	 * object.
	 */
	public class DjyjcxAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<DjyjxxInfo> mList = null;

		public DjyjcxAdapter(Context context, List<DjyjxxInfo> list) {
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public DjyjxxInfo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHold viewHold = null;
			// Views are inflated only when no recycled row is passed in; recycled rows reuse the
			// ViewHold from getTag.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.listitem_djyjcx, null);
				viewHold = new ViewHold();

				viewHold.mImgIcon = (ImageView) convertView.findViewById(R.id.listitem_img_dsjs_icon);
				viewHold.mTextWlgsmc = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_wlgsmc);
				viewHold.mTextDdbh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_yjhm);
				viewHold.mTextDymd = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_dymd);
				viewHold.mTextJjrxm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrxm);
				viewHold.mTextJjrdh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrdh);
				viewHold.mTextRksj = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_rksj);
				viewHold.mTextDdzt = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_ddzt);
				viewHold.mTextZfzt = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_zfzt);
				viewHold.mTextBkje = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_bkje);
				viewHold.mTextQxdd = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_qxdd);
				viewHold.mTextQrbk = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_qrbk);
				viewHold.mTextTjqh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_tjqh);
				viewHold.iv_showInfo = (ImageView) convertView.findViewById(R.id.iv_showInfo_listitem_djyjcx);

				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}

			// A new ShowInfoClickListenerList is set on each bind with the row's current
			// isShowJjr. After it flips the flag and notifies, the rebind installs a listener
			// holding the new value.
			final DjyjxxInfo dsjs = getItem(position);

			// 添加查看信息点击事件
			viewHold.iv_showInfo
					.setOnClickListener(new ShowInfoClickListenerList(dsjs.isShowJjr(), position, 1));

			// 设置物流公司小图标
			viewHold.mImgIcon
					.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid("1")));

			// 设置物流公司名称
			viewHold.mTextWlgsmc.setText("中国邮政");

			// 设置运单号
			viewHold.mTextDdbh.setText(dsjs.getYjhm());

			// 处理隐私信息的隐藏显示
			if (dsjs.isShowJjr()) {
				// Masked mode shows the hidden icon. Names other than "-" become their first
				// character plus "**", and phones follow the same rule as the detail dialog.
				viewHold.iv_showInfo
						.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_hidden));
				viewHold.mTextJjrxm.setText(dsjs.getJjrxm());
				if (JKUtil.isNotEmptyString(dsjs.getJjrxm()) && !dsjs.getJjrxm().equals("-")) {
					viewHold.mTextJjrxm
							.setText(dsjs.getJjrxm().substring(0, 1) + "**");
				}
				String jjrdh = "";
				if (dsjs.getJjrdh().length() >= 11) {
					jjrdh = dsjs.getJjrdh().substring(0, 3) + "****" + dsjs.getJjrdh().substring(7);
				} else {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < dsjs.getJjrdh().length(); i++) {
						sb.append("*");
					}
					jjrdh = sb.toString();
				}
				viewHold.mTextJjrdh.setText(jjrdh);
			} else {
				viewHold.iv_showInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_show));
				viewHold.mTextJjrxm.setText(dsjs.getJjrxm());
				viewHold.mTextJjrdh.setText(dsjs.getJjrdh());
			}

			// 设置下单日期
			viewHold.mTextRksj.setText(dsjs.getXdrq());

			// Unknown status codes show "其他". The same codes gate the cancel button (2, 3, 4) and
			// the retrieve button (6) below.
			if (dsjs.getDdzt().equals("0")) {
				viewHold.mTextDdzt.setText("用户取消订单");
			} else if (dsjs.getDdzt().equals("1")) {
				viewHold.mTextDdzt.setText("订单生成");
			} else if (dsjs.getDdzt().equals("2")) {
				viewHold.mTextDdzt.setText("用户投件");
			} else if (dsjs.getDdzt().equals("3")) {
				viewHold.mTextDdzt.setText("投递员已取");
			} else if (dsjs.getDdzt().equals("4")) {
				viewHold.mTextDdzt.setText("窗口审核");
			} else if (dsjs.getDdzt().equals("5")) {
				viewHold.mTextDdzt.setText("收寄成功");
			} else if (dsjs.getDdzt().equals("6")) {
				viewHold.mTextDdzt.setText("邮件退回");
			} else if (dsjs.getDdzt().equals("7")) {
				viewHold.mTextDdzt.setText("投递员退件投箱");
			} else if (dsjs.getDdzt().equals("8")) {
				viewHold.mTextDdzt.setText("用户退件取回");
			} else {
				viewHold.mTextDdzt.setText("其他");
			}

			// States 2 and 3 show the supplementary amount bkje, the others show the total zje,
			// and unknown states clear the amount.
			if (dsjs.getZfzt().equals("0")) {
				viewHold.mTextZfzt.setText("未支付");
				viewHold.mTextBkje.setText(dsjs.getZje() + "元" + dsjs.getBjf());
			} else if (dsjs.getZfzt().equals("1")) {
				viewHold.mTextZfzt.setText("已支付");
				viewHold.mTextBkje.setText(dsjs.getZje() + "元" + dsjs.getBjf());
			} else if (dsjs.getZfzt().equals("2")) {
				viewHold.mTextZfzt.setText("待补款");
				viewHold.mTextBkje.setText(dsjs.getBkje() + "元" + dsjs.getBjf());
			} else if (dsjs.getZfzt().equals("3")) {
				viewHold.mTextZfzt.setText("已补款");
				viewHold.mTextBkje.setText(dsjs.getBkje() + "元" + dsjs.getBjf());
			} else if (dsjs.getZfzt().equals("4")) {
				viewHold.mTextZfzt.setText("待退款");
				viewHold.mTextBkje.setText(dsjs.getZje() + "元" + dsjs.getBjf());
			} else if (dsjs.getZfzt().equals("5")) {
				viewHold.mTextZfzt.setText("已退款");
				viewHold.mTextBkje.setText(dsjs.getZje() + "元" + dsjs.getBjf());
			} else {
				viewHold.mTextZfzt.setText("其他");
				viewHold.mTextBkje.setText("");
			}

			// The confirm action is attached through setNegativeButton. It stores the order and
			// position, then requests print data with flag 6.
			viewHold.mTextDymd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new MyAlertDialog(DjyjcxDdclActivity.this).setTitle("提示").setMessage("是否打印订单")
							.setNegativeButton("确认", new OnButtonClickListener() {

								@Override
								public void onClick(AlertDialog dialog) {
									dialog.dismiss();
									V_DDBH = dsjs.getDdbh();
									itemIndex = position;
									showFlag = 6;

									// 显示等待提示框
									showWaitingDialog("正在查询订单信息，请稍等...");
								}
							}).setPositiveButton("取消", new OnButtonClickListener() {

								@Override
								public void onClick(AlertDialog dialog) {
									dialog.dismiss();
								}
							}).show();

				}

			});
			// Cancel is offered only for status 2, 3 or 4. Reasons are fetched once with flag 8
			// and reused from mQxyyList afterwards; both paths end in showQxyyDialog.
			viewHold.mTextQxdd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dsjs.getDdzt().equals("2") || dsjs.getDdzt().equals("3") || dsjs.getDdzt().equals("4")) {
						new MyAlertDialog(DjyjcxDdclActivity.this).setTitle("提示").setMessage("是否取消订单")
								.setNegativeButton("确认", new OnButtonClickListener() {

									@Override
									public void onClick(AlertDialog dialog) {
										dialog.dismiss();
										V_DDBH = dsjs.getDdbh();
										itemIndex = position;

										if (mQxyyList == null) {
											showFlag = 8;

											// 显示等待提示框
											showWaitingDialog("正在查询数据，请稍等...");
										} else {
											showQxyyDialog();
										}
									}
								}).setPositiveButton("取消", new OnButtonClickListener() {

									@Override
									public void onClick(AlertDialog dialog) {
										dialog.dismiss();
									}
								}).show();
					} else {
						new MessageDialog(DjyjcxDdclActivity.this).ShowErrDialog("订单无法取消");
					}

				}
			});
			// Only payment state 2 allows a supplementary payment, which is sent with flag 4.
			viewHold.mTextQrbk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dsjs.getZfzt().equals("2")) {
						new MyAlertDialog(DjyjcxDdclActivity.this).setTitle("提示").setMessage("是否进行补款操作")
								.setNegativeButton("确认", new OnButtonClickListener() {

									@Override
									public void onClick(AlertDialog dialog) {
										dialog.dismiss();
										V_DDBH = dsjs.getDdbh();
										itemIndex = position;

										// 发送补款请求
										showFlag = 4;
										showWaitingDialog("正在进行补款操作，请稍等...");
									}
								}).setPositiveButton("取消", new OnButtonClickListener() {

									@Override
									public void onClick(AlertDialog dialog) {
										dialog.dismiss();
									}
								}).show();
					} else {
						new MessageDialog(DjyjcxDdclActivity.this).ShowErrDialog("该订单不是待补款订单，无需补款");
					}
				}
			});
			// Only status 6 allows retrieval, which is sent with flag 5.
			viewHold.mTextTjqh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dsjs.getDdzt().equals("6")) {
						new MyAlertDialog(DjyjcxDdclActivity.this).setTitle("提示").setMessage("是否进行退件取回操作")
								.setNegativeButton("确认", new OnButtonClickListener() {

									@Override
									public void onClick(AlertDialog dialog) {
										dialog.dismiss();
										V_DDBH = dsjs.getDdbh();
										itemIndex = position;

										// 发送退件取回请求
										showFlag = 5;
										showWaitingDialog("正在进行退件取回操作，请稍等...");
									}
								}).setPositiveButton("取消", new OnButtonClickListener() {

									@Override
									public void onClick(AlertDialog dialog) {
										dialog.dismiss();
									}
								}).show();
					} else {
						new MessageDialog(DjyjcxDdclActivity.this).ShowErrDialog("该订单不是退回订单，无需退回");
					}
				}
			});

			// A tap on the row body goes through mHandler message 3, which copies the mail number
			// and runs the logistics query before the detail dialog opens.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					V_DDBH = dsjs.getDdbh();
					itemIndex = position;
					mHandler.sendEmptyMessage(3);
				}
			});
			return convertView;
		}

		/**
		 * Views looked up once per inflated row and reused on every rebind.
		 */
		private class ViewHold {
			public ImageView mImgIcon = null;
			public TextView mTextWlgsmc = null;
			public TextView mTextDdbh = null;
			public TextView mTextDymd = null;
			public TextView mTextJjrxm = null;
			public TextView mTextJjrdh = null;
			public TextView mTextRksj = null;
			public TextView mTextDdzt = null;
			public TextView mTextZfzt = null;
			public TextView mTextBkje = null;
			public TextView mTextQxdd = null;
			public TextView mTextQrbk = null;
			public TextView mTextTjqh = null;
			public ImageView iv_showInfo = null;
		}
	}

	/**
	 * Receives the DyInfo built for message 2 through connection, and is closed in onDestroy.
	 */
	private Printer_Md printer;
	private BluetoothDevice deviceM22;
	/**
	 * Last print payload, rebuilt on each message 2.
	 */
	private DyInfo info = null;
	private String BDAddress = "";
	private LinearLayout layout_date;

	// 顶部菜单
	private LinearLayout layout_hn_topmenu;
	private LinearLayout layout_kd100_topmenu;

	/**
	 * Right-side filter drawer. tv_option opens it, and reLoad closes it.
	 */
	private DrawerLayout mDrawerLayout;
	private LinearLayout layout_sure_option;

	// 顶部菜单下划线
	private LinearLayout layout_hn_bottom_topmenu;
	private LinearLayout layout_kd100_bottom_topmenu;

	private TextView tv_hn_topMenu;
	private TextView tv_kd100_topmenu;
	private TextView tv_option;
	private ImageView iv_back;

	/**
	 * Closes the printer after the base class teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		printer.close();
	}

	/**
	 * Keeps the first character and appends "**", so a three-character name shows as its first
	 * character followed by **. Input that JKUtil.isNotEmptyString rejects is returned unchanged.
	 * Unlike the adapter, a "-" name is masked too.
	 */
	private String maskName(String xm) {
		return JKUtil.isNotEmptyString(xm) ? xm.substring(0, 1) + "**" : xm;
	}

	/**
	 * Toggles one person's name and phone in the detail dialog between full and masked text. Type
	 * 1 picks the sender and any other value the recipient. isShow lives in the listener, true
	 * meaning masked, so the list's own masking flags are not touched.
	 */
	private class ShowInfoClickListener implements OnClickListener {
		private ImageView iv_show;
		private TextView tv_phone;
		private TextView tv_name;
		private boolean isShow;
		private DjyjxxInfo dsjs;
		private int type;

		public ShowInfoClickListener(ImageView iv_show, TextView tv_phone, TextView tv_name, boolean isShow,
				DjyjxxInfo dsjs, int type) {
			this.iv_show = iv_show;
			this.tv_phone = tv_phone;
			this.tv_name = tv_name;
			this.isShow = isShow;
			this.dsjs = dsjs;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			String dh = "";
			String xm = "";

			// Masked to full: shows the stored values and switches to the show icon.
			if (isShow) {
				isShow = false;

				if (type == 1) {
					xm = dsjs.getJjrxm();
					dh = dsjs.getJjrdh();
				} else {
					xm = dsjs.getSjrxm();
					dh = dsjs.getSjrdh();
				}

				iv_show.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_show));
			} else {
				// Full to masked, using the same rules as the list: phones of 11 or more
				// characters keep 3 leading characters and the tail from index 7.
				isShow = true;
				if (type == 1) {
					xm = maskName(dsjs.getJjrxm());
					if (dsjs.getJjrdh().length() >= 11) {
						dh = dsjs.getJjrdh().substring(0, 3) + "****" + dsjs.getJjrdh().substring(7);
					} else {
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < dsjs.getJjrdh().length(); i++) {
							sb.append("*");
						}
						dh = sb.toString();
					}
				} else {
					xm = maskName(dsjs.getSjrxm());
					if (dsjs.getSjrdh().length() >= 11) {
						dh = dsjs.getSjrdh().substring(0, 3) + "****" + dsjs.getSjrdh().substring(7);
					} else {
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < dsjs.getSjrdh().length(); i++) {
							sb.append("*");
						}
						dh = sb.toString();
					}
				}

				iv_show.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_hidden));
			}

			tv_phone.setText(dh);
			tv_name.setText(xm);
		}
	}

	/**
	 * Cancel reason names, null until the first flag 8 reply. Once set, it is reused for every
	 * later cancel in this activity.
	 */
	private ArrayList<String> mQxyyList = null;

	private Spinner mSpnQxyy = null;

	/**
	 * Flips the row's masking flag in mList and notifies the adapter, which rebinds the row.
	 * isShow is the flag's value at bind time, so each listener instance acts once before the
	 * rebind replaces it. The adapter creates it only with type 1, the sender.
	 */
	private class ShowInfoClickListenerList implements OnClickListener {
		private boolean isShow;
		private int position;
		private int type;

		public ShowInfoClickListenerList(boolean isShow, int position, int type) {
			this.isShow = isShow;
			this.position = position;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			if (isShow) {
				if (type == 1) {
					mList.get(position).setShowJjr(false);
				} else {
					mList.get(position).setShowSjr(false);
				}
			} else {
				if (type == 1) {
					mList.get(position).setShowJjr(true);
				} else {
					mList.get(position).setShowSjr(true);
				}
			}

			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Free-text reason field of the current cancel dialog. doTimeMethod reads it for flag 2, so
	 * showQxyyDialog must have bound it first.
	 */
	private EditText mEditQxyy = null;

	/**
	 * Builds the cancel dialog from mQxyyList and sends the cancel with flag 2 on confirm; V_DDBH
	 * and itemIndex are already set by the row's cancel button.
	 */
	private void showQxyyDialog() {
		View mView = View.inflate(this, R.layout.dialog_qxyy, null);
		mEditQxyy = (EditText) mView.findViewById(R.id.edit_qxyy);

		mSpnQxyy = (Spinner) mView.findViewById(R.id.spn_qxyy);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, mQxyyList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnQxyy.setAdapter(adapter);

		mSpnQxyy.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parent.setVisibility(View.VISIBLE);
				// Spinner calls onItemSelected for its first item once laid out, so the first
				// reason is the default. Picking the third entry sends "3".
				V_DDQXLX = (position + 1) + "";
				V_DDQXyy = mQxyyList.get(position);

				// A reason containing 其他 needs typed text. For other reasons the field is cleared
				// and hidden, so no leftover text is sent with the cancel.
				if (V_DDQXyy.indexOf("其他") != -1) {
					mEditQxyy.setVisibility(View.VISIBLE);
				} else {
					mEditQxyy.setText("");
					mEditQxyy.setVisibility(View.GONE);
				}
			}
		});

		MyAlertDialog mDialog = new MyAlertDialog(this);

		mDialog.setTitle("请选择取消原因").setView(mView).setNegativeButton("确定", new OnButtonClickListener() {

			@Override
			public void onClick(AlertDialog dialog) {
				// With a 其他 reason and an empty field, it returns before sending any request.
				if (V_DDQXyy.indexOf("其他") != -1) {
					if (mEditQxyy.getText().toString().length() == 0) {
						new MessageDialog(DjyjcxDdclActivity.this).ShowErrDialog("输入取消原因");
						return;
					}
				}

				// showFlag is set before the waiting dialog, as every other action in this
				// activity does.
				showFlag = 2;
				// 显示等待提示框
				showWaitingDialog("正在取消订单，请稍等...");
				dialog.dismiss();
			}
		}).setPositiveButton("取消", new OnButtonClickListener() {

			@Override
			public void onClick(AlertDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}
}
