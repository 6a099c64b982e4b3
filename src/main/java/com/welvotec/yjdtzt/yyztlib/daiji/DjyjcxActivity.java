/*
 * Shows a paged list of orders from the getDJPostInfoNew service, filtered by a date range, sender
 * name and phone, and a source code from a spinner. Each row can be printed, cancelled, sent for
 * back payment (djddbk), returned (yjth) or opened in a detail dialog with logistics text. Every
 * action sets showFlag and then calls showWaitingDialog. doTimeMethod sends the matching service
 * call into the shared rest map, and doReturnMethod reads it back under the same flag, so the flag
 * and its parameters must be set before the wait begins. Rows live in mList, which DjyjcxAdapter
 * holds by reference, and row actions record V_DDBH and itemIndex for the follow-up requests that
 * mHandler chains.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.DyInfo;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.Printer_Md;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：协同配送--【订单查询】
 */
public class DjyjcxActivity extends BaseActivity implements OnScrollListener{

	// 上下文
	private Context context;

	private DrawerLayout mDrawerLayout;//左右抽屉

	private TextView tv_option;
	private TextView mTextTitle = null;

	private ImageView iv_back;

	private LinearLayout layout_begindate;
	private LinearLayout layout_enddate;
	private TextView tv_begindate;
	private TextView tv_enddate;

	private EditText mEditJjrdh = null;
	private EditText mEditJjrxm = null;
	private LinearLayout layout_sure_option;
	private ListView mListView = null;
	private Button mBtnCx = null;
	private DjyjcxAdapter mAdapter = null;

	private Spinner sp_yjly;//邮件来源
	/**
	 * Spinner entries. The selected position, 0 to 3, is sent as the C_HNBZ string, so the order
	 * of this array is the code the server receives.
	 */
	private String[] strYjly = {"全部","惠农平台","快递100","包裹自提",};
	private String C_HNBZ;//邮件来源

	//分页专用
	public LayoutInflater inflater;
	/**
	 * Written by the activity's own onScroll and compared in onScrollStateChanged: the index just
	 * past the last visible row, and the total row count.
	 */
	public int last_index;
	public int total_index;
	/**
	 * Guards against a second list request while one is pending. It is cleared before a flag-1
	 * request and set true again by setListView and loadComplete.
	 */
	private boolean canLoad = true;
	/**
	 * Set by setListView from page*20 < total. The bottom-of-list listener loads only while this
	 * is true.
	 */
	private boolean hasMore = false;
	public View loadmoreView;//视图
	/**
	 * Selects both the request in doTimeMethod and the result branch in doReturnMethod: 1 list
	 * page, 2 djddDel, 3 one order, 4 djddbk, 5 yjth, 6 ddReport, 7 queryWlxx, 8 queryReason. It
	 * must not change between those two calls, since both read the same value.
	 */
	int showFlag = 0;//显示类型
	/**
	 * Page number sent with flag 1. After each list result, setListView advances it to the next
	 * page to fetch, so between loads it holds the next page, not the one already shown.
	 */
	int page = 1;//分页页码
	/**
	 * Row total reported by the server. It is read only from page-1 results and reset to 0 by
	 * reLoad.
	 */
	private int total = 0;
	public boolean isLoading = false;

	/**
	 * Order number of the row last acted on. Each row action sets it, and requests 2 to 6 read it.
	 */
	private String V_DDBH = "";//提交参数

	/**
	 * Position in mList of the row last acted on, -1 until a row is touched. Flags 3 and 7 and
	 * handler message 3 index mList with it.
	 */
	private int itemIndex = -1;

	private String V_YJHM = "";//运单号

	//接口结果
	private HashMap<String, Object> rest = null;
	/**
	 * Rows shown by the list. The adapter holds this same list object, so clearing or adding here
	 * changes what it shows once notifyDataSetChanged runs.
	 */
	private List<DjyjxxInfo> mList = null;
	private View footView;
	private TextView tv_footview;

	//打印机
	private DyInfo info = null;
	/**
	 * Created in initView and closed in onDestroy. The handler's what 2 branch hands it each print
	 * job.
	 */
	private Printer_Md printer;
	private BluetoothDevice deviceM22;
	private String BDAddress = "";

	//取消原因
	private ArrayList<String> mQxyyList = null;

	/**
	 * Built during construction with the no-argument Handler, so it runs on the creating thread's
	 * looper. Codes: 1 refetches one row, 2 prints, 3 starts the logistics detail, 4 shows a
	 * printer failure toast. Each code is tested by a separate if, so a message runs just its own
	 * branch.
	 */
	@SuppressLint("HandlerLeak") 
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// This does not reload the list. showFlag 3 asks getDJPostInfoNew for the one order in
			// V_DDBH, and doReturnMethod replaces mList[itemIndex] with the result. That request
			// always sends page 1 and leaves page as the list's next page.
			if (msg.what == 1) {
				showFlag = 3;
				showWaitingDialog("正在查询数据，请稍等...");
			}

			// msg.obj is the first row of a ddReport reply (flag 6). Its fields are copied into a
			// new DyInfo, replacing the previous one, and passed to the printer.
			if (msg.what == 2) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> mapInfo = (HashMap<String, Object>) msg.obj;

				info = new DyInfo();
				info.setYjhm((String) mapInfo.get("V_YJBH"));
				info.setSjrdh((String) mapInfo.get("V_SJRDH"));
				info.setSjrxm((String) mapInfo.get("V_SJRXM"));
				info.setSjrsfmc((String) mapInfo.get("V_SJRSFMC"));
				info.setSjrdsmc((String) mapInfo.get("V_SJRCSMC"));
				info.setSjrxsmc((String) mapInfo.get("V_SJRQXMC"));
				info.setSjrxxdz((String) mapInfo.get("V_SJRDZ"));

				info.setJjrdh((String) mapInfo.get("V_JJRDH"));
				info.setJjrxm((String) mapInfo.get("V_JJRXM"));
				info.setJjrsfmc((String) mapInfo.get("V_JJRSFMC"));
				info.setJjrdsmc((String) mapInfo.get("V_JJRCSMC"));
				info.setJjrxsmc((String) mapInfo.get("V_JJRQXMC"));
				info.setJjrxxdz((String) mapInfo.get("V_JJRDZ"));

				// N_YJZL, YSZZF, V_TJGG and V_YWCPMC go to the printer as raw server strings,
				// without the two-decimal formatting the list rows apply.
				String jf = (String) mapInfo.get("N_YJZL");
				String zzf = (String) mapInfo.get("YSZZF");
				String tjgg = (String) mapInfo.get("V_TJGG");
				String ywcp = (String) mapInfo.get("V_YWCPMC");

				info.setYjzl(jf);
				info.setZzf(zzf);
				info.setYjtj(tjgg);
				info.setYwcpmc(ywcp);

				// An empty V_ZZBZ prints as 无, the same fallback the list rows use.
				if (JKUtil.isNotEmptyString((String) mapInfo.get("V_ZZBZ"))){
					info.setBznr((String) mapInfo.get("V_ZZBZ"));
				}else {
					info.setBznr("无");
				}

				printer.connection(info);
			}

			// Sent by a row click after V_DDBH and itemIndex are set. The row's yjhm becomes the
			// traceNo of request 7, whose reply builds the detail dialog.
			if(msg.what==3){
				//查询物流信息
				DjyjxxInfo dsjs = mList.get(itemIndex);
				V_YJHM = dsjs.getYjhm();
				showFlag = 7;
				showWaitingDialog("正在查询数据，请稍等...");
			}

			if (msg.what == 4) {
				Toast.makeText(context,"打印机连接失败",Toast.LENGTH_SHORT).show();
			}
		};
	};


	@Override
	public int getContentLayoutID() {
		return R.layout.activity_djyjcx;
	}

	@Override
	protected void onDestroy() {
		// The printer is closed after the base teardown. printer is assigned in initView, so this
		// relies on initView having run.
		super.onDestroy();
		// 关闭打印机
		printer.close();
	}

	@Override
	public void initView() {
		// context is set first because the printer, adapters and dialogs created below all use it.
		context = this;

		//打印
		printer = new Printer_Md(context);

		// Created before any request, so reLoad's clear and the result handlers always have a list
		// to work on.
		mList = new ArrayList<DjyjxxInfo>();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_djyjcx);

		tv_option = (TextView) super.findViewById(R.id.tv_option_djyjcx);
		tv_option.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//打开右侧抽屉
				mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});

		iv_back = (ImageView) findViewById(R.id.iv_back_djyjcx);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitActivity();
			}
		});

		layout_begindate = (LinearLayout) findViewById(R.id.ll_begindate_djyjcx);
		layout_enddate = (LinearLayout) findViewById(R.id.ll_enddate_djyjcx);

		tv_begindate = (TextView) findViewById(R.id.tv_begindate_djyjcx);
		tv_enddate = (TextView) findViewById(R.id.tv_enddate_djyjcx);

		//默认时间
		tv_begindate.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -7L));
		tv_enddate.setText(StaticFuncs.getDateTime("yyyy-MM-dd"));

		layout_begindate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The field's yyyy-MM-dd text is split to seed the picker. DatePicker months are
				// 0-based, so the month is lowered by 1 here and raised by 1 when formatted back;
				// text month 05 opens the picker at 4.
				String sj = tv_begindate.getText().toString();
				String[] nums = sj.split("-");
				DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(
						DjyjcxActivity.this, 0,
						new DoubleDatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker startDatePicker,
												  int startYear, int startMonthOfYear, int startDayOfMonth,
												  DatePicker endDatePicker, int endYear,
												  int endMonthOfYear, int endDayOfMonth) {
								// Only the start picker's values are used, and the end picker
								// arguments are ignored. %02d keeps month and day at two digits,
								// so reLoad's dash stripping always yields an eight-digit number.
								String selectDate = String.format("%d-%02d-%02d",
										startYear, startMonthOfYear + 1, startDayOfMonth);
								tv_begindate.setText(selectDate);
							}
						}, Integer.valueOf(nums[0]), 
						(Integer.valueOf(nums[1])-1),
						Integer.valueOf(nums[2]),true);
				dialog.show();

			}
		});

		layout_enddate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Same flow as the start field, but it reads and writes tv_enddate.
				String sj = tv_enddate.getText().toString();
				String[] nums = sj.split("-");
				DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(
						DjyjcxActivity.this, 0,
						new DoubleDatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker startDatePicker,
												  int startYear, int startMonthOfYear, int startDayOfMonth,
												  DatePicker endDatePicker, int endYear,
												  int endMonthOfYear, int endDayOfMonth) {
								String selectDate = String.format("%d-%02d-%02d",
										startYear, startMonthOfYear + 1, startDayOfMonth);
								tv_enddate.setText(selectDate);
							}
						}, Integer.valueOf(nums[0]), 
						(Integer.valueOf(nums[1])-1),
						Integer.valueOf(nums[2]),true);
				dialog.show();

			}
		});

		//分页专用
		footView = View.inflate(context, R.layout.item_listview_footview, null);
		tv_footview = (TextView) footView.findViewById(R.id.tv_footview_item_listview);
		mListView = (ListView) findViewById(R.id.lv_dtjs);
		// This anonymous listener is the one set on mListView. The footer counts in
		// totalItemCount, so the test passes when the footer comes into view: 20 rows plus the
		// footer give 21, and first 15 with 6 visible also make 21.
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				//当滚动到底部时，判断是否需要更新
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0 && canLoad) {
					// canLoad is cleared before the request, so further scroll callbacks during
					// the wait do nothing until setListView reopens it. page already holds the
					// next page at this point.
					if (hasMore) {
						canLoad = false;
						showFlag = 1;
						showWaitingDialog("请稍等...");
					}
				}
			}
		}); 
		// The footer's text is switched by setListView between the load-more and no-more messages.
		mListView.addFooterView(footView);//添加adapter之前一定要添加，否则异常


		sp_yjly = (Spinner) findViewById(R.id.sp_yjly_djyjcx);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, strYjly);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_yjly.setAdapter(adapter);
		// Choosing a source only updates C_HNBZ. The list reloads on the next query press.
		sp_yjly.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				C_HNBZ = position+"";//邮件来源
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});


		inflater = LayoutInflater.from(this);
		loadmoreView = inflater.inflate(R.layout.layout_loadmore, null);
		// Starts hidden. onScrollStateChanged shows it, and loadComplete hides it and removes it
		// from the list.
		loadmoreView.setVisibility(View.GONE);

		mEditJjrdh = (EditText) findViewById(R.id.edit_jjrsjhm);
		mEditJjrdh.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mEditJjrxm = (EditText) findViewById(R.id.edit_jjrxm);

		// The drawer's confirm area and the query button both run the same reLoad with the current
		// filters.
		layout_sure_option = (LinearLayout) findViewById(R.id.ll_submit_djywl);
		layout_sure_option.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoad();
			}
		});

		mBtnCx = (Button) findViewById(R.id.btn_chaxun);
		mBtnCx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoad();
			}
		});

		//默认传过来的邮件来源
		C_HNBZ = JKUtil.replaceEmptysString(getIntent().getStringExtra("C_HNBZ"),"0");
		// A CXSJ extra pins both dates to one day. It must be yyyy-MM-dd, because the picker split
		// and reLoad's parsing expect that shape.
		if(getIntent().hasExtra("CXSJ")){
			String cxsj = getIntent().getStringExtra("CXSJ");//查询日期
			tv_begindate.setText(cxsj);//默认时间
			tv_enddate.setText(cxsj);//默认时间
		}

		// C_HNBZ must parse as an int from 0 to 3 to index the spinner. The selection also makes
		// the spinner listener write C_HNBZ back from the position.
		sp_yjly.setSelection(Integer.parseInt(C_HNBZ));

		// The first page is requested immediately, using the default or passed-in filters.
		reLoad();
	}

	/**
	 * 描述：页面重新加载
	 * @return void
	 */
	private void reLoad(){
		//开始时间
		String sj1 = tv_begindate.getText().toString();
		// Removing the dashes turns yyyy-MM-dd into a yyyyMMdd integer, so numeric comparison
		// matches calendar order for the checks below.
		sj1 = sj1.replace("-", "");
		Integer time1 = Integer.valueOf(sj1);

		//结束时间
		String sj2 = tv_enddate.getText().toString();
		sj2 = sj2.replace("-", "");
		Integer time2 = Integer.valueOf(sj2);

		//当前时间
		String sj3 = StaticFuncs.getDateTime("yyyyMMdd");
		Integer time3 = Integer.valueOf(sj3);

		if(time1>time2){
			new MessageDialog(context).ShowErrDialog("开始日期不能大于结束日期");
			return;
		}

		// The end date may equal today but not exceed it.
		if(time2>time3){
			new MessageDialog(context).ShowErrDialog("结束日期不能超过今天");
			return;
		}

		String strBegin = tv_begindate.getText().toString();
		String strEnd = tv_enddate.getText().toString();
		// A range whose day gap from StaticFuncs.getDayGapCount is over 30 is refused, so a gap of
		// exactly 30 still passes.
		int intGap = StaticFuncs.getDayGapCount("yyyy-MM-dd",strBegin,strEnd);
		if(intGap>30){
			new MessageDialog(context).ShowErrDialog("查询范围不能超过30天");
			return;
		}

		// Every failed check returns before this point, leaving the old rows, page and total
		// untouched.
		mList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

		mDrawerLayout.closeDrawer(Gravity.RIGHT);//等待数据的时候把右侧栏关闭

		// Starts again from page 1, and total is reset and re-read from this first page.
		page = 1;
		total = 0;
		// Closed as the scroll listener does before it loads, so the layout after the notify
		// above cannot start a second request. setListView sets it back.
		canLoad = false;
		showFlag = 1;
		showWaitingDialog("正在查询数据，请稍等...");
	}


	/**
	 * Builds the request chosen by showFlag and stores the service reply in rest for
	 * doReturnMethod. Each request reads fields set just before showWaitingDialog (page, V_DDBH,
	 * V_YJHM, V_DDQXLX), so those must be assigned first. An unknown flag sends nothing and leaves
	 * rest as it was.
	 */
	@Override
	public void doTimeMethod() {
		switch (showFlag) {

			case 1:
				//获取订单列表ok
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("v_jjrxm", mEditJjrxm.getText().toString());//寄件人姓名
				map.put("v_jjrdh", mEditJjrdh.getText().toString());//寄件人电话号码
				map.put("StartTime", tv_begindate.getText().toString());//开始日期
				map.put("EndTime", tv_enddate.getText().toString());//结束日期
				map.put("v_ywcpmc", "");//业务产品名称
				map.put("v_zdbh", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));//机构编号
				// An empty v_ddbh asks for every order in the range. Flag 3 fills it in to fetch a
				// single order.
				map.put("v_ddbh", "");//订单编号--补充查询条件
				map.put("v_flag", "1");//标志位
				map.put("C_HNBZ", C_HNBZ);//邮件来源
				// This is already the next page, because setListView advanced it after the
				// previous result.
				map.put("page", ""+page);//页码--补充查询条件
				rest = SoapSend1.send("DjService", "getDJPostInfoNew", map);
				break;

			case 2:
				//订单取消ok
				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("V_DDH", V_DDBH);
				map2.put("V_SFDM", Constant.myYyztPubProperty.getValue(Constant.KEY_SFDM));
				map2.put("V_ZDLX", Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ));
				// V_DDQXLX and mEditQxyy come from the latest showQxyyDialog. For reasons without
				// 其他 the box has been cleared, so empty text is sent.
				map2.put("V_DDQXLX", V_DDQXLX);
				map2.put("V_DDQXYY", mEditQxyy.getText().toString());
				rest = SoapSend1.send("DjService", "djddDel", map2);
				break;

			case 3:
				//获取订单信息ok
				HashMap<String, String> map3 = new HashMap<String, String>();
				map3.put("v_jjrxm", mEditJjrxm.getText().toString());
				map3.put("v_jjrdh", mEditJjrdh.getText().toString());
				map3.put("StartTime", tv_begindate.getText().toString());
				map3.put("EndTime", tv_enddate.getText().toString());
				map3.put("v_ywcpmc", "");
				map3.put("v_zdbh", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				map3.put("v_ddbh", V_DDBH);
				map3.put("v_flag", "1");
				map3.put("C_HNBZ", C_HNBZ);//邮件来源
				map3.put("page", "1");
				rest = SoapSend1.send("DjService", "getDJPostInfoNew", map3);
				break;

			case 4:
				//订单补款ok
				HashMap<String, String> map4 = new HashMap<String, String>();
				map4.put("V_DDH", V_DDBH);
				map4.put("V_SFDM", Constant.myYyztPubProperty.getValue(Constant.KEY_SFDM));
				map4.put("V_ZDLX", Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ));
				rest = SoapSend1.send("DjService", "djddbk", map4);
				break;

			case 5:
				//邮件退回ok
				HashMap<String, String> mapYjth = new HashMap<String, String>();
				mapYjth.put("v_ddbh", V_DDBH);
				rest = SoapSend1.send("DjService", "yjth", mapYjth);
				break;

			case 6:
				//获取单个订单信息ok
				HashMap<String, String> mapitem = new HashMap<String, String>();
				mapitem.put("v_ddbh",V_DDBH);
				rest = SoapSend1.send("DjService", "ddReport",mapitem);
				break;

			case 7:
				//查询物流信息
				HashMap<String, String> mapwlxx = new HashMap<String, String>();
				mapwlxx.put("traceNo", V_YJHM);
				// V_YJHM was copied from the row's yjhm by handler message 3.
				rest = SoapSend1.send("YjcxService", "queryWlxx", mapwlxx);
				break;
			case 8:
				//获取取消原因
				HashMap<String, String> map8 = new HashMap<String, String>();
				// This request carries an empty parameter map.
				rest = SoapSend1.send("DjService", "queryReason", map8);
				break;
		}
	}

	/**
	 * One row built from a getDJPostInfoNew record. Every string field starts as empty text, and
	 * the amount fields hold two-decimal strings. isShowJjr and isShowSjr record whether the full
	 * name and phone are shown rather than the masked form.
	 */
	class DjyjxxInfo {

		//寄件人姓名、寄件人电话号码、订单编号、下单时间、订单状态、支付状态、
		//补款金额、重置费、退款金额、业务产品名称
		private String jjrxm = "";
		private String jjrdh = "";
		private String ddbh = "";
		private String xdrq = "";
		private String ddzt = "";
		private String zfzt = "";
		private String bkje = "";
		private String zzf = "";
		private String tkje = "";
		private String ywcpmc = "";
		private String zje = "";//总金额

		private String yjhm = "";//邮件号码

		private String jjrdz = "";//寄件人地址

		private String sjrxm = "";//收件人姓名
		private String sjrdh = "";//收件人电话
		private String sjrdz = "";//收件人地址

		private String bjje = "";//保价金额
		private String xdsj = "";//下单时间
		private String zfsj = "";//支付时间
		private String bzmc = "";//报值名称

		private String njmc = "";//快件材料
		private String wptj = "";//物品体积
		private String yjzl = "";//邮件重量

		private String bjf = "";//保价费
		/**
		 * Both flags start true, but both result handlers set them false, so fetched rows open
		 * masked.
		 */
		private boolean isShowJjr = true;
		private boolean isShowSjr = true;

		private String bznr = "";//备注内容

		public boolean isShowJjr() {
			return isShowJjr;
		}

		public void setShowJjr(boolean showJjr) {
			isShowJjr = showJjr;
		}

		public boolean isShowSjr() {
			return isShowSjr;
		}

		public void setShowSjr(boolean showSjr) {
			isShowSjr = showSjr;
		}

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

		public void setBkje(String bkje) {
			this.bkje = bkje;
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
	 * Toggles one name/phone pair in the detail dialog. isShow true means the pair is masked now
	 * and the next click reveals it; the handlers pass true because they fill the views masked.
	 * type 1 reads the jjr fields, and any other value reads the sjr fields.
	 */
	private class ShowInfoClickListener implements View.OnClickListener{

		private ImageView iv_show;
		private TextView tv_phone;
		private TextView tv_name;
		private boolean isShow;
		private DjyjxxInfo dsjs;
		private int type;//1寄件人，2收件人

		public ShowInfoClickListener(ImageView iv_show, TextView tv_phone, TextView tv_name, boolean isShow, DjyjxxInfo dsjs, int type) {
			this.iv_show = iv_show;
			this.tv_phone = tv_phone;
			this.tv_name = tv_name;
			this.isShow = isShow;
			this.dsjs = dsjs;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			String name = "";
			String phone = "";
			if(isShow){
				isShow = false;
				if(type==1){
					name = dsjs.getJjrxm();
					phone = dsjs.getJjrdh();
				}else{
					name = dsjs.getSjrxm();
					phone = dsjs.getSjrdh();
				}
				iv_show.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_show));
			}else{
				isShow = true;
				if(type==1){
					name = maskName(dsjs.getJjrxm());
					// A phone of 11 or more characters keeps the first 3 and everything from index
					// 7, so 12345678901 becomes 123****8901. Shorter values become one star per
					// character, so 12345 becomes *****.
					if (dsjs.getJjrdh().length()>=11){
						phone = dsjs.getJjrdh().substring(0, 3)+"****"+dsjs.getJjrdh().substring(7);
					}else{
						StringBuilder builder = new StringBuilder();
						for (int i=0; i < dsjs.getJjrdh().length(); i++){
							builder.append("*");
						}
						phone = builder.toString();
					}
				}else{
					name = maskName(dsjs.getSjrxm());
					if (dsjs.getSjrdh().length()>=11){
						phone = dsjs.getSjrdh().substring(0, 3)+"****"+dsjs.getSjrdh().substring(7);
					}else{
						StringBuilder builder = new StringBuilder();
						for (int i=0; i < dsjs.getSjrdh().length(); i++){
							builder.append("*");
						}
						phone = builder.toString();
					}
				}
				iv_show.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_hidden));
			}
			tv_phone.setText(phone);
			tv_name.setText(name);

		}
	}

	/**
	 * Flips one row's show flag in mList and redraws. isShow is the flag's value when getView
	 * bound this listener, and getView rebinds on every draw, so each click sees the current
	 * value.
	 */
	private class ShowInfoClickListenerList implements View.OnClickListener{

		private boolean isShow;
		private int position;
		private int type;//1寄件人，2收件人

		public ShowInfoClickListenerList(boolean isShow, int position, int type) {
			this.isShow = isShow;
			this.position = position;
			this.type = type;
		}

		@Override
		public void onClick(View v) {

			if(isShow){
				if(type==1){
					mList.get(position).setShowJjr(false);
				}else{
					mList.get(position).setShowSjr(false);
				}
			}else{
				if(type==1){
					mList.get(position).setShowJjr(true);
				}else{
					mList.get(position).setShowSjr(true);
				}
			}
			// The notify makes getView run again. That redraws the text in its new masked or full
			// form and replaces this listener with one holding the new flag.
			mAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Reads rest according to showFlag. V_RESULT equal to F0 marks success, and then V_REMARK
	 * holds a list of row maps; otherwise V_REMARK holds the message shown to the user.
	 */
	@Override
	public void doReturnMethod() {
		MessageDialog dialog = new MessageDialog(DjyjcxActivity.this);

		switch (showFlag) {

			case 1:
				//获取订单列表ok
				if (rest.get("V_RESULT").equals("F0")) {
					ArrayList<HashMap<String, Object>> mListSource =
							(ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
					// Rows are appended, so successive pages accumulate in mList until reLoad
					// clears it.
					for(int i = 0;i < mListSource.size();i++){
						//寄件人姓名、寄件人电话号码、订单编号、下单时间、订单状态、支付状态、
						DjyjxxInfo mInfo = new DjyjxxInfo();
						HashMap<String, Object> mapSource = mListSource.get(i);
						mInfo.setDdbh((String) mapSource.get("V_DDBH"));
						mInfo.setDdzt((String) mapSource.get("V_DDZT"));
						//补款金额、退款金额、资费
						mInfo.setBkje(String.format("%.2f",
								Double.valueOf( (((String) mapSource.get("N_BKJE")).length()==0?"0":(String) mapSource.get("N_BKJE")) )));
						// Each amount is formatted to two decimals, with empty text counting as 0:
						// 12.5 gives 12.50 and empty gives 0.00. N_BKJE above follows the same
						// rule.
						mInfo.setTkje(String.format("%.2f",
								Double.valueOf( (((String) mapSource.get("N_TKJE")).length()==0?"0":(String) mapSource.get("N_TKJE")) )));
						mInfo.setZzf(String.format("%.2f",
								Double.valueOf( (((String) mapSource.get("N_YSZZF")).length()==0?"0":(String) mapSource.get("N_YSZZF")) )));
						mInfo.setJjrdh((String)mapSource.get("V_JJRDH"));
						mInfo.setJjrxm((String)mapSource.get("V_JJRXM"));
						mInfo.setXdrq((String) mapSource.get("XDRQ"));
						mInfo.setZfzt((String) mapSource.get("V_ZFZT"));
						mInfo.setYwcpmc((String) mapSource.get("V_YWCPMC"));

						mInfo.setYjhm((String) mapSource.get("V_YJBH"));//邮件编号

						// The address is the four V_JJR* parts joined in this order with no
						// separator. The receiver address below is built the same way from the
						// V_SJR* parts.
						String jjrdz = (String) mapSource.get("V_JJRSFMC")+
								(String) mapSource.get("V_JJRCSMC")+
								(String) mapSource.get("V_JJRQXMC")+
								(String) mapSource.get("V_JJRDZ");
						mInfo.setJjrdz(jjrdz);

						mInfo.setSjrxm((String) mapSource.get("V_SJRXM"));
						mInfo.setSjrdh((String) mapSource.get("V_SJRDH"));

						String sjrdz = (String) mapSource.get("V_SJRSFMC")+
								(String) mapSource.get("V_SJRCSMC")+
								(String) mapSource.get("V_SJRQXMC")+
								(String) mapSource.get("V_SJRDZ");
						mInfo.setSjrdz(sjrdz);

						mInfo.setBjje((String) mapSource.get("N_BJJE"));//保价金额
						mInfo.setXdsj((String) mapSource.get("XDRQ"));//下单时间
						mInfo.setZfsj((String) mapSource.get("D_ZFSJ"));//支付时间
						mInfo.setBzmc((String) mapSource.get("V_WPMC"));//报值名称

						mInfo.setNjmc((String) mapSource.get("V_NJLXMC"));//快件材料
						mInfo.setWptj((String) mapSource.get("V_TJGG"));//物品体积
						mInfo.setYjzl((String) mapSource.get("N_YJZL"));//邮件重量

						// New rows open with names and phones masked.
						mInfo.setShowJjr(false);
						mInfo.setShowSjr(false);

						if(JKUtil.isNotEmptyString((String) mapSource.get("V_ZZBZ"))){
							mInfo.setBznr((String) mapSource.get("V_ZZBZ"));
						}else{
							mInfo.setBznr("无");
						}

						//保价费
						String bjf = "";
						// A non-empty V_QTZF becomes a suffix such as （含2元保价费）, appended after the
						// amount text in both the row and the detail dialog.
						if(JKUtil.isNotEmptyString((String) mapSource.get("V_QTZF"))){
							bjf = "（含"+(String) mapSource.get("V_QTZF")+"元保价费）";
						}
						mInfo.setBjf(bjf);

						//总金额
						double yf_dou = Double.valueOf( (((String) mapSource.get("N_YSZZF")).length()==0?"0":(String) mapSource.get("N_YSZZF")) );
						double bk_dou = Double.valueOf( (((String) mapSource.get("N_BKJE")).length()==0?"0":(String) mapSource.get("N_BKJE")) );
						// The shown total is N_YSZZF plus N_BKJE, with empty counting as 0: 10 and
						// 2.5 give 12.50.
						mInfo.setZje(String.format("%.2f",yf_dou+bk_dou));

						// total is read only for page 1. Every row of that page writes it, so the
						// last row's value stands, and it must be an integer string.
						if(page==1){
							total = Integer.valueOf((String) mapSource.get("total")).intValue();
						}

						mList.add(mInfo);
					}
				}else {
					Toast.makeText(this, rest.get("V_REMARK").toString(), Toast.LENGTH_SHORT).show();
					// canLoad is reopened so a later scroll can retry. setListView below still
					// runs, so page is stepped back first and the same page is asked for again.
					canLoad = true;
					page--;
				}

				// Runs in both branches, so the adapter is created even when the first page fails,
				// and the footer text is updated either way.
				setListView();
				break;

			case 2:
				//订单取消ok
				if (!rest.get("V_RESULT").equals("F0")) {
					dialog.ShowErrDialog(rest.get("V_REMARK").toString());
				} else {
					// On success, the dialog callback sends handler message 1. That refetches only
					// the row at itemIndex with V_DDBH, both still set from the row action. Cases
					// 4 and 5 below do the same.
					dialog.ShowErrDialog("订单取消成功", new MessageDialog.ShowDialogCallback() {
						@Override
						public void showDialog(MyAlertDialog myDialog) {
							mHandler.sendEmptyMessage(1);
						}
					});
				}
				break;

			case 3:
				//获取订单信息ok
				if (rest.get("V_RESULT").equals("F0")) {
					try {
						ArrayList<HashMap<String,Object>> mListSource = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
						DjyjxxInfo mInfo = new DjyjxxInfo();
						HashMap<String, Object> mapSource = mListSource.get(0);
						mInfo.setDdbh((String) mapSource.get("V_DDBH"));
						mInfo.setDdzt((String) mapSource.get("V_DDZT"));
						mInfo.setBkje(String.format("%.2f", Double.valueOf( (((String) mapSource.get("N_BKJE")).length()==0?"0":(String) mapSource.get("N_BKJE")) )));
						mInfo.setTkje(String.format("%.2f", Double.valueOf( (((String) mapSource.get("N_TKJE")).length()==0?"0":(String) mapSource.get("N_TKJE")) )));
						mInfo.setZzf(String.format("%.2f", Double.valueOf( (((String) mapSource.get("N_YSZZF")).length()==0?"0":(String) mapSource.get("N_YSZZF")) )));
						mInfo.setJjrdh((String)mapSource.get("V_JJRDH"));
						mInfo.setJjrxm((String)mapSource.get("V_JJRXM"));
						mInfo.setXdrq((String) mapSource.get("XDRQ"));
						mInfo.setZfzt((String) mapSource.get("V_ZFZT"));
						mInfo.setYwcpmc((String) mapSource.get("V_YWCPMC"));

						mInfo.setYjhm((String) mapSource.get("V_YJBH"));//邮件编号
						mInfo.setJjrdz((String) mapSource.get("V_JJRSFMC")+
								(String) mapSource.get("V_JJRCSMC")+
								(String) mapSource.get("V_JJRQXMC")+
								(String) mapSource.get("V_JJRDZ"));

						mInfo.setSjrxm((String) mapSource.get("V_SJRXM"));
						mInfo.setSjrdh((String) mapSource.get("V_SJRDH"));
						mInfo.setSjrdz((String) mapSource.get("V_SJRSFMC")+
								(String) mapSource.get("V_SJRCSMC")+
								(String) mapSource.get("V_SJRQXMC")+
								(String) mapSource.get("V_SJRDZ"));

						mInfo.setBjje((String) mapSource.get("N_BJJE"));//保价金额
						mInfo.setXdsj((String) mapSource.get("XDRQ"));//下单时间
						mInfo.setZfsj((String) mapSource.get("D_ZFSJ"));//支付时间
						mInfo.setBzmc((String) mapSource.get("V_WPMC"));//报值名称

						mInfo.setNjmc((String) mapSource.get("V_NJLXMC"));//快件材料
						mInfo.setWptj((String) mapSource.get("V_TJGG"));//物品体积
						mInfo.setYjzl((String) mapSource.get("N_YJZL"));//邮件重量

						mInfo.setShowJjr(false);
						mInfo.setShowSjr(false);

						if(JKUtil.isNotEmptyString((String) mapSource.get("V_ZZBZ"))){
							mInfo.setBznr((String) mapSource.get("V_ZZBZ"));
						}else{
							mInfo.setBznr("无");
						}

						//保价费
						String bjf = "";
						if(JKUtil.isNotEmptyString((String) mapSource.get("V_QTZF"))){
							bjf = "（含"+(String) mapSource.get("V_QTZF")+"元保价费）";
						}
						mInfo.setBjf(bjf);

						//总金额
						double yf_dou = Double.valueOf( (((String) mapSource.get("N_YSZZF")).length()==0?"0":(String) mapSource.get("N_YSZZF")) );
						double bk_dou = Double.valueOf( (((String) mapSource.get("N_BKJE")).length()==0?"0":(String) mapSource.get("N_BKJE")) );
						mInfo.setZje(String.format("%.2f",yf_dou+bk_dou));

						// Removing and then adding at the same index keeps the row in place. The
						// refreshed row starts masked again.
						mList.remove(itemIndex);
						mList.add(itemIndex, mInfo);

						mAdapter.notifyDataSetChanged();

					}catch (NullPointerException e){
						// Only a NullPointerException, such as a missing amount field or an absent
						// V_REMARK list, becomes the 数据异常 message.
						dialog.ShowErrDialog("数据异常");
					}

				} else {
					dialog.ShowErrDialog(rest.get("V_REMARK").toString());
				}
				break;

			case 4:
				//订单补款ok
				if (!rest.get("V_RESULT").equals("F0")) {
					dialog.ShowErrDialog(rest.get("V_REMARK").toString());
				} else {
					dialog.ShowErrDialog("订单补款成功", new MessageDialog.ShowDialogCallback() {
						@Override
						public void showDialog(MyAlertDialog myDialog) {
							mHandler.sendEmptyMessage(1);
						}
					});
				}
				break;

			case 5:
				//邮件退回
				if (!rest.get("V_RESULT").equals("F0")) {
					dialog.ShowErrDialog(rest.get("V_REMARK").toString());
				} else {
					dialog.ShowErrDialog("邮件退回成功", new MessageDialog.ShowDialogCallback() {
						@Override
						public void showDialog(MyAlertDialog myDialog) {
							//当前页面刷新
							mHandler.sendEmptyMessage(1);
						}
					});
				}
				break;

			case 6:
				//获取单个订单信息ok
				if (!rest.get("V_RESULT").equals("F0")) {
					dialog.ShowErrDialog(rest.get("V_REMARK").toString());
				} else {
					// Only the first row is used. The print itself runs in the handler's what 2
					// branch.
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
					HashMap<String, Object> item = list.get(0);
					// 交给Handler打印
					Message msg_sub = new Message();
					msg_sub.what = 2;
					msg_sub.obj = item;
					mHandler.sendMessage(msg_sub);
				}
				break;

			case 7:
				//查询物流信息
				String remkwl;
				// On F0 the first row's rows entry is shown as text. On failure a fixed
				// no-logistics message takes its place, and the dialog still opens.
				if (rest.get("V_RESULT").equals("F0")){
					ArrayList<HashMap<String,Object>> mListSource = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
					HashMap<String,Object> mapitem = mListSource.get(0);
					remkwl = (String) mapitem.get("rows");
				}else{
					remkwl = "当前运单号暂无物流信息";
				}

				// All other detail fields come from the cached row at itemIndex, not from the
				// logistics reply.
				DjyjxxInfo dsjs = mList.get(itemIndex);

				View mView = View.inflate(this, R.layout.layout_djyjxq, null);

				TextView tv_jjrxm = (TextView) mView.findViewById(R.id.tv_jjrxm);
				tv_jjrxm.setText(maskName(dsjs.getJjrxm()));
				TextView tv_jjrdh = (TextView) mView.findViewById(R.id.tv_jjrdh);
				String phone = "";
				if (dsjs.getJjrdh().length() >= 11){
					phone = dsjs.getJjrdh().substring(0,3) + "****"
							+ dsjs.getJjrdh().substring(7);
				}else{
					StringBuilder builder = new StringBuilder();
					for (int i=0; i < dsjs.getJjrdh().length(); i++){
						builder.append("*");
					}
					phone = builder.toString();
				}
				tv_jjrdh.setText(phone);

				ImageView iv_jjrxx_showInfo_djyjxq = (ImageView) mView.findViewById(R.id.iv_jjrxx_showInfo_djyjxq);
				// true matches the masked text set just above, so the first click reveals the full
				// values.
				iv_jjrxx_showInfo_djyjxq.setOnClickListener(new ShowInfoClickListener(
						iv_jjrxx_showInfo_djyjxq, tv_jjrdh, tv_jjrxm,true, dsjs,1));

				TextView tv_jjrdz = (TextView) mView.findViewById(R.id.tv_jjrdz);
				tv_jjrdz.setText(dsjs.getJjrdz());

				TextView tv_sjrxm = (TextView) mView.findViewById(R.id.tv_sjrxm);
				tv_sjrxm.setText(maskName(dsjs.getSjrxm()));
				TextView tv_sjrdh = (TextView) mView.findViewById(R.id.tv_sjrdh);
				String sjrphone = "";
				if (dsjs.getSjrdh().length() >= 11){
					sjrphone = dsjs.getSjrdh().substring(0,3) + "****"
							+ dsjs.getSjrdh().substring(7);
				}else{
					StringBuilder builder = new StringBuilder();
					for (int i=0; i < dsjs.getSjrdh().length(); i++){
						builder.append("*");
					}
					sjrphone = builder.toString();
				}
				tv_sjrdh.setText(sjrphone);

				ImageView iv_sjrxx_showInfo_djyjxq = (ImageView) mView.findViewById(R.id.iv_sjrxx_showInfo_djyjxq);
				iv_sjrxx_showInfo_djyjxq.setOnClickListener(new ShowInfoClickListener(
						iv_sjrxx_showInfo_djyjxq, tv_sjrdh, tv_sjrxm,true, dsjs,2));

				TextView tv_sjrdz = (TextView) mView.findViewById(R.id.tv_sjrdz);
				tv_sjrdz.setText(dsjs.getSjrdz());

				TextView tv_ddbh = (TextView) mView.findViewById(R.id.tv_ddbh);
				tv_ddbh.setText(dsjs.getYjhm());

				TextView tv_bz = (TextView) mView.findViewById(R.id.tv_bz);
				tv_bz.setText(dsjs.getBznr());

				TextView tv_zfje = (TextView) mView.findViewById(R.id.tv_zfje);
				// The paid amount is zzf + bkje, both already two-decimal strings: 10.00 and 2.50
				// give 12.50元, followed by any bjf suffix.
				double zfje_dou = Double.valueOf( (dsjs.getZzf().length()==0?"0":dsjs.getZzf()) )
						+Double.valueOf( (dsjs.getBkje().length()==0?"0":dsjs.getBkje()) );
				tv_zfje.setText(String.format("%.2f",zfje_dou)
						+"元"+dsjs.getBjf());

				TextView tv_bjje = (TextView) mView.findViewById(R.id.tv_bjje);
				tv_bjje.setText(String.format("%.2f", Double.valueOf(dsjs.getBjje().length()==0?"0":dsjs.getBjje()))+"元");

				TextView tv_xdsj = (TextView) mView.findViewById(R.id.tv_xdsj);
				tv_xdsj.setText(dsjs.getXdsj());

				TextView tv_zfsj = (TextView) mView.findViewById(R.id.tv_zfsj);
				tv_zfsj.setText(dsjs.getZfsj());

				TextView tv_ywcpdm = (TextView) mView.findViewById(R.id.tv_ywcpdm);
				tv_ywcpdm.setText(dsjs.getYwcpmc());

				TextView tv_bzmc = (TextView) mView.findViewById(R.id.tv_bzmc);
				tv_bzmc.setText(dsjs.getBzmc());

				LinearLayout lin_njxx = (LinearLayout) mView.findViewById(R.id.lin_njxx);
				// The njmc and wptj section stays visible only when bzmc contains 物; otherwise it
				// is hidden.
				if(dsjs.getBzmc().indexOf("物")!=-1){
					TextView tv_njmc = (TextView) mView.findViewById(R.id.tv_njmc);
					tv_njmc.setText(dsjs.getNjmc());

					TextView tv_wptj = (TextView) mView.findViewById(R.id.tv_wptj);
					tv_wptj.setText(dsjs.getWptj());
				}else{
					lin_njxx.setVisibility(View.GONE);
				}

				TextView tv_yjzl = (TextView) mView.findViewById(R.id.tv_yjzl);
				// yjzl is shown as the raw server string with a g suffix.
				tv_yjzl.setText(dsjs.getYjzl()+"g");

				TextView tv_wlqk = (TextView) mView.findViewById(R.id.tv_wlqk);
				tv_wlqk.setText(remkwl);

				MyAlertDialog myDialog = new MyAlertDialog(this);
				myDialog
						.setTitle("订单详情")
						.setView(mView)
						.setNegativeButton("确定",
								new MyAlertDialog.OnButtonClickListener() {
									@Override
									public void onClick(AlertDialog dialog) {
										dialog.dismiss();
									}
								}).show();
				break;

			case 8:
				//获取取消原因
				if (!rest.get("V_RESULT").equals("F0")){
					dialog.ShowErrDialog(rest.get("V_REMARK").toString());
				}else{
					// The list is rebuilt from each row's NAME in reply order. The cancel click
					// reuses it while it is non-null, so it is fetched until one request succeeds.
					mQxyyList = new ArrayList<String>();
					ArrayList<HashMap<String,Object>> list = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
					for (int i=0; i < list.size(); i++){
						mQxyyList.add((String) list.get(i).get("NAME"));
					}
					showQxyyDialog();
				}
				break;

		}//end switch

	}

	/**
	 * 描述：设置当前适配器
	 * @return void
	 */
	private void setListView(){
		// The adapter is created on the first result and given mList itself. Later calls only
		// notify.
		if (mAdapter == null) {
			mAdapter = new DjyjcxAdapter(DjyjcxActivity.this,mList);
			mListView.setAdapter(mAdapter);
		}else {
			mAdapter.notifyDataSetChanged();
		}

		canLoad = true;
		// Pages hold 20 rows. With total 45: page 1 gives 20 < 45, so page becomes 2; page 2 gives
		// 40 < 45, so page becomes 3; page 3 gives 60 ≥ 45 and stops with 暂无更多数据. With total 0,
		// hasMore is false at once.
		if (page * 20 < total) {
			page++;
			hasMore = true;
			tv_footview.setText("加载更多数据");
		}else{
			hasMore = false;
			tv_footview.setText("暂无更多数据");
		}
	}

	// An empty name or "-" is returned as is. Any other name is cut to its first character plus "**".
	private String maskName(String name) {
		if (JKUtil.isNotEmptyString(name) && !name.equals("-")) {
			return name.substring(0, 1) + "**";
		}
		return name;
	}

	//分页专用-----------------------
	public void onLoad() {
		// 加载更多数据
		page++;
		// onLoad advances page itself before asking for flag 1.
		showFlag = 1;
		showWaitingDialog("正在查询库存信息,请稍后...");
	}

	/**
	 * Hides and detaches loadmoreView and reopens canLoad.
	 */
	public void loadComplete() {//分页结束
		loadmoreView.setVisibility(View.GONE);
		canLoad = true;
		mListView.removeFooterView(loadmoreView);
	}

	/**
	 * Acts when scrolling stops with the end of the list on screen (last_index equals
	 * total_index). If total exceeds page*20 it shows loadmoreView and calls onLoad; otherwise it
	 * toasts 无更多数据 and calls loadComplete.
	 */
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		if (last_index == total_index && arg1 == OnScrollListener.SCROLL_STATE_IDLE) {
			if (canLoad) {
				canLoad = false;
				//最后一条 显示 加载更多
				if (total > page * 20) {
					loadmoreView.setVisibility(View.VISIBLE);
					onLoad();
				} else {
					Toast.makeText(this, "无更多数据。", Toast.LENGTH_SHORT).show();
					loadComplete();
				}
			}
		}
	}

	public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount,int totalItemCount) {

		// last_index is one past the last visible position, so it equals totalItemCount exactly
		// when the last row is on screen.
		last_index = firstVisibleItem + visibleItemCount;
		total_index = totalItemCount;
	}

	//订单列表适配器
	public class DjyjcxAdapter extends BaseAdapter {
		// 上下文
		private Context mContext = null;
		/**
		 * The same object as the activity's mList, passed in by setListView. Inside the adapter
		 * this field shadows the outer one.
		 */
		private List<DjyjxxInfo> mList = null;

		// 构造方法
		public DjyjcxAdapter(Context context, List<DjyjxxInfo> mList) {
			this.mContext = context;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public DjyjxxInfo getItem(int pos) {
			return mList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// The position doubles as the id.
			return pos;
		}

		@SuppressWarnings("deprecation")
		public View getView(final int pos, View view, ViewGroup arg2) {
			// A recycled row view keeps its ViewHold in the tag, so findViewById runs once per
			// inflated view.
			ViewHold hold = null;
			
			if (view == null) {
				view = View.inflate(mContext, R.layout.listitem_djyjcx, null);

				hold = new ViewHold();
				hold.mImgIcon = (ImageView) view.findViewById(R.id.listitem_img_dsjs_icon);
				hold.mTextWlgsmc = (TextView) view.findViewById(R.id.listitem_tv_dsjs_wlgsmc);

				hold.mTextDdbh = (TextView) view.findViewById(R.id.listitem_tv_dsjs_yjhm);
				hold.mTextDymd = (TextView) view.findViewById(R.id.listitem_tv_dsjs_dymd);
				hold.mTextJjrxm = (TextView) view.findViewById(R.id.listitem_tv_dsjs_sjrxm);
				hold.mTextJjrdh = (TextView) view.findViewById(R.id.listitem_tv_dsjs_sjrdh);
				hold.mTextRksj = (TextView) view.findViewById(R.id.listitem_tv_dsjs_rksj);
				hold.mTextDdzt = (TextView) view.findViewById(R.id.listitem_tv_dsjs_ddzt);
				hold.mTextZfzt = (TextView) view.findViewById(R.id.listitem_tv_dsjs_zfzt);
				hold.mTextBkje = (TextView) view.findViewById(R.id.listitem_tv_dsjs_bkje);

				hold.mTextQxdd = (TextView) view.findViewById(R.id.listitem_tv_dsjs_qxdd);//取消订单
				hold.mTextQrbk = (TextView) view.findViewById(R.id.listitem_tv_dsjs_qrbk);//补款
				hold.mTextTjqh = (TextView) view.findViewById(R.id.listitem_tv_dsjs_tjqh);//邮件退回
				hold.iv_showInfo = (ImageView) view.findViewById(R.id.iv_showInfo_listitem_djyjcx);
				view.setTag(hold);
			} else {
				hold = (ViewHold) view.getTag();
			}
			
			// Listeners below are set on every call, because a recycled view may now show a
			// different position. Each one captures this call's pos and dsjs.
			final DjyjxxInfo dsjs = getItem(pos);

			// The row's eye icon toggles only the jjr flag.
			hold.iv_showInfo.setOnClickListener(new ShowInfoClickListenerList(dsjs.isShowJjr(),pos,1));

			// Every row gets the same fixed icon and company text.
			hold.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid("1")));
			hold.mTextWlgsmc.setText("中国邮政");

			hold.mTextDdbh.setText(dsjs.getYjhm());


			// Masked text follows the same rules as maskName and the detail dialog: first
			// character plus ** for names other than empty or -, and first 3 + **** + rest for
			// phones of 11 or more characters.
			if(!dsjs.isShowJjr()){
				hold.iv_showInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_hidden));
				hold.mTextJjrxm.setText(dsjs.getJjrxm());
				if(JKUtil.isNotEmptyString(dsjs.getJjrxm()) && !dsjs.getJjrxm().equals("-")){
					hold.mTextJjrxm.setText((dsjs.getJjrxm().substring(0, 1)+"**"));
				}
				if (dsjs.getJjrdh().length()>=11){
					hold.mTextJjrdh.setText(dsjs.getJjrdh().substring(0, 3)+"****"+dsjs.getJjrdh().substring(7));
				}else{
					StringBuilder builder = new StringBuilder();
					for (int i=0; i < dsjs.getJjrdh().length(); i++){
						builder.append("*");
					}
					hold.mTextJjrdh.setText(builder.toString());
				}
			}else {
				hold.iv_showInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_show));
				hold.mTextJjrxm.setText(dsjs.getJjrxm());
				hold.mTextJjrdh.setText(dsjs.getJjrdh());
			}
			hold.mTextRksj.setText(dsjs.getXdrq());

			//订单状态：0 取消订单、1生成订单、2用户下单挂起、3投递员已接单、4窗口审核、5收寄成功、6退回订单
			if(dsjs.getDdzt().equals("0")){
				//取消订单
				hold.mTextDdzt.setText("用户取消订单");
				// Codes 0, 6, 7 and 8 hide the cancel link, while 1 to 5 and unknown codes show
				// it. The cancel click itself accepts only 2, 3 and 4.
				hold.mTextQxdd.setVisibility(View.GONE);//取消订单
			}else if(dsjs.getDdzt().equals("1")){
				hold.mTextDdzt.setText("订单生成");
				hold.mTextQxdd.setVisibility(View.VISIBLE);
			}else if(dsjs.getDdzt().equals("2")){
				hold.mTextDdzt.setText("用户投件");
				hold.mTextQxdd.setVisibility(View.VISIBLE);
			}else if(dsjs.getDdzt().equals("3")){
				hold.mTextDdzt.setText("投递员已取");
				hold.mTextQxdd.setVisibility(View.VISIBLE);
			}else if(dsjs.getDdzt().equals("4")){
				hold.mTextDdzt.setText("窗口审核");
				hold.mTextQxdd.setVisibility(View.VISIBLE);
			}else if(dsjs.getDdzt().equals("5")){
				hold.mTextDdzt.setText("收寄成功");
				hold.mTextQxdd.setVisibility(View.VISIBLE);
			}else if(dsjs.getDdzt().equals("6")){
				hold.mTextDdzt.setText("邮件退回");
				hold.mTextQxdd.setVisibility(View.GONE);//取消订单
			}else if(dsjs.getDdzt().equals("7")){
				hold.mTextDdzt.setText("投递员退件投箱");
				hold.mTextQxdd.setVisibility(View.GONE);//取消订单
			}else if(dsjs.getDdzt().equals("8")){
				hold.mTextDdzt.setText("用户退件取回");
				hold.mTextQxdd.setVisibility(View.GONE);//取消订单
			}else{
				hold.mTextDdzt.setText("其他");
				hold.mTextQxdd.setVisibility(View.VISIBLE);
			}

			//支付状态:0未支付、1已支付、2 待补款、3 已补款、4待退款、5已退款
			if(dsjs.getZfzt().equals("0")){
				// Payment codes 2 and 3 show bkje, and codes 0, 1, 4 and 5 show the total zje,
				// each followed by the bjf suffix. An unknown code shows no amount.
				hold.mTextZfzt.setText("未支付");
				hold.mTextBkje.setText(dsjs.getZje()+"元"+dsjs.getBjf());
			}else if(dsjs.getZfzt().equals("1")){
				hold.mTextZfzt.setText("已支付");
				hold.mTextBkje.setText(dsjs.getZje()+"元"+dsjs.getBjf());
			}else if(dsjs.getZfzt().equals("2")){
				hold.mTextZfzt.setText("待补款");
				hold.mTextBkje.setText(dsjs.getBkje()+"元"+dsjs.getBjf());
			}else if(dsjs.getZfzt().equals("3")){
				hold.mTextZfzt.setText("已补款");
				hold.mTextBkje.setText(dsjs.getBkje()+"元"+dsjs.getBjf());
			}else if(dsjs.getZfzt().equals("4")){
				hold.mTextZfzt.setText("待退款");
				hold.mTextBkje.setText(dsjs.getZje()+"元"+dsjs.getBjf());
			}else if(dsjs.getZfzt().equals("5")){
				hold.mTextZfzt.setText("已退款");
				hold.mTextBkje.setText(dsjs.getZje()+"元"+dsjs.getBjf());
			}else{
				hold.mTextZfzt.setText("其他");
				hold.mTextBkje.setText("");
			}

			//打印面单
			hold.mTextDymd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MyAlertDialog ms = new MyAlertDialog(DjyjcxActivity.this);
					// In these dialogs the negative button, labelled 确认, carries the action and
					// the positive one dismisses. Confirming here stores the row's order number
					// and position and requests ddReport (flag 6), whose first row is then printed
					// through handler message 2.
					ms.setTitle("提示").setMessage("是否打印订单")
							.setNegativeButton("确认", new MyAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(AlertDialog dialog) {
									dialog.dismiss();
									V_DDBH = dsjs.getDdbh();
									itemIndex = pos;
									showFlag = 6;
									showWaitingDialog("正在查询订单信息，请稍等...");
								}
							})
							.setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(AlertDialog dialog) {
									dialog.dismiss();
								}
							}).show();
				}
			});

			//取消订单操作
			hold.mTextQxdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only ddzt 2, 3 or 4 gets past this check. The empty branch falls through to
					// the confirm dialog.
					if (dsjs.getDdzt().equals("2")||dsjs.getDdzt().equals("3")||dsjs.getDdzt().equals("4")) {

					} else {
						new MessageDialog(DjyjcxActivity.this).ShowErrDialog("订单无法取消");
						return;
					}
					
					MyAlertDialog ms = new MyAlertDialog(DjyjcxActivity.this);
					ms.setTitle("提示").setMessage("是否取消订单")
							.setNegativeButton("确认", new MyAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(AlertDialog dialog) {
									dialog.dismiss();
									V_DDBH = dsjs.getDdbh();
									itemIndex = pos;
									//获取取消原因
									if (mQxyyList == null){
										showFlag = 8;
										showWaitingDialog("正在查询数据，请稍等...");
									}else{
										showQxyyDialog();
									}
								}
							})
							.setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(AlertDialog dialog) {
									dialog.dismiss();
								}
							}).show();


				}
			});

			//补款操作
			hold.mTextQrbk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only zfzt 2 passes. Confirming sends djddbk (flag 4) for this row.
					if(dsjs.getZfzt().equals("2")){

					}else{
						new MessageDialog(DjyjcxActivity.this).ShowErrDialog("该订单不是待补款订单，无需补款");
						return;
					}

					MyAlertDialog ms = new MyAlertDialog(DjyjcxActivity.this);
					ms.setTitle("提示").setMessage("是否进行补款操作")
							.setNegativeButton("确认", new MyAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(AlertDialog dialog) {
									dialog.dismiss();
									V_DDBH = dsjs.getDdbh();
									itemIndex = pos;
									showFlag = 4;
									showWaitingDialog("正在进行补款操作，请稍等...");
								}
							})
							.setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(AlertDialog dialog) {
									dialog.dismiss();
								}
							}).show();


				}
			});

			//邮件退回
			hold.mTextTjqh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only ddzt 6 passes. Confirming sends yjth (flag 5) for this row.
					if(dsjs.getDdzt().equals("6")){

					}else{
						new MessageDialog(DjyjcxActivity.this).ShowErrDialog("该订单不是退回订单，无需退回");
						return;
					}

					MyAlertDialog ms = new MyAlertDialog(DjyjcxActivity.this);
					ms.setTitle("提示").setMessage("是否进行退件取回操作")
							.setNegativeButton("确认", new MyAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(AlertDialog dialog) {
									dialog.dismiss();
									V_DDBH = dsjs.getDdbh();
									itemIndex = pos;
									showFlag = 5;
									showWaitingDialog("正在进行退件取回操作，请稍等...");
								}
							})
							.setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(AlertDialog dialog) {
									dialog.dismiss();
								}
							}).show();
				}
			});

			//点击查看订单详情
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//重新查询订单情况
					V_DDBH = dsjs.getDdbh();
					// V_DDBH and itemIndex must be set before the message: the handler's what 3
					// reads mList at itemIndex for the traceNo, and the detail dialog reads the
					// same row.
					itemIndex = pos;
					mHandler.sendEmptyMessage(3);
				}
			});
			return view;
		}

		private class ViewHold {
			public ImageView mImgIcon = null;
			public TextView mTextWlgsmc = null;//物流公司名称

			public TextView mTextDdbh = null;//订单编号
			public TextView mTextDymd = null;//打印面单
			public TextView mTextJjrxm = null;//寄件人姓名
			public TextView mTextJjrdh = null;//寄件人电话
			public TextView mTextRksj = null;//入库时间
			public TextView mTextDdzt = null;//订单状态
			public TextView mTextZfzt = null;//支付状态
			public TextView mTextBkje = null;//补款金额
			public TextView mTextQxdd = null;//取消订单
			public TextView mTextQrbk = null;//补款
			public TextView mTextTjqh = null;//邮件退回
			public ImageView iv_showInfo = null;//显示隐藏信息
		}

	}

	// 取消原因
	private String V_DDQXLX = "";//订单取消类型编码
	/**
	 * Holds the selected reason text, used only to test for 其他. V_DDQXLX above is the value that
	 * is sent.
	 */
	private String V_DDQXyy = "";//订单取消原因：包含其它的
	private Spinner mSpnQxyy = null;
	/**
	 * Reassigned by every showQxyyDialog call, so doTimeMethod case 2 reads the box in the latest
	 * dialog.
	 */
	private EditText mEditQxyy = null;

	/**
	 * Needs mQxyyList to be non-null. Both callers ensure that before calling.
	 */
	private void showQxyyDialog() {

		View view = View.inflate(this, R.layout.dialog_qxyy, null);
		mEditQxyy = (EditText) view.findViewById(R.id.edit_qxyy);
		mSpnQxyy = (Spinner) view.findViewById(R.id.spn_qxyy);

		//设置Spinner数据
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, mQxyyList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnQxyy.setAdapter(adapter);
		mSpnQxyy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parent.setVisibility(View.VISIBLE);
				// The type sent is the 1-based spinner position as text, so the first reason gives
				// 1 and the reply order decides the codes.
				V_DDQXLX = (position+1)+"";
				V_DDQXyy = mQxyyList.get(position);
				// A reason containing 其他 reveals the free-text box. Other reasons clear and hide
				// it, so no stale text is sent.
				if (V_DDQXyy.indexOf("其他")!=-1){
					mEditQxyy.setVisibility(View.VISIBLE);
				}
				else{
					mEditQxyy.setText("");
					mEditQxyy.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		MyAlertDialog myDialog = new MyAlertDialog(this);
		myDialog.setTitle("请选择取消原因").setView(view)
				.setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
					@Override
					public void onClick(AlertDialog dialog) {

						// An 其他 reason with an empty box shows an error and returns before
						// dismiss, so no cancel request is sent.
						if (V_DDQXyy.indexOf("其他")!=-1){
							if (mEditQxyy.getText().toString().length()==0){
								new MessageDialog(DjyjcxActivity.this).ShowErrDialog("输入取消原因");
								return;
							}
						}

						// The cancel uses the V_DDBH and itemIndex set by the row's confirm click,
						// and its success dialog then refetches that row.
						showFlag = 2;
						showWaitingDialog("正在取消订单，请稍等...");
						dialog.dismiss();
					}
				}).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
			@Override
			public void onClick(AlertDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

}
