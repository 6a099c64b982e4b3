/*
 * Shows a paged list of mail items fetched from a SOAP PostService operation chosen by the V_MODE
 * intent extra, with an optional mail-number or phone filter that can be typed, searched or
 * scanned. Every query starts through showWaitingDialog: doTimeMethod builds the request from the
 * filter, page and V_RQ value and stores the reply in rest, and doReturnMethod turns that reply
 * into Mxxx rows in mList, so rest must be filled before doReturnMethod runs. A new search sets
 * isRefresh so the reply replaces the list from page 1. Scrolling to the end raises page and
 * appends the next reply. MxxxAdapter draws mList and masks recipient name and phone until a row's
 * icon is tapped, which flips that row's isShow through ShowInfoClickListener.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 明细信息
 *
 */
public class MxxxActivity extends BaseActivity implements AbsListView.OnScrollListener{
	
	private TextView           mTextTitle       = null;   // 列表标题 根据参数变化
	private ListView           mListView        = null;   // 列表控件
	private List<Mxxx>         mList            = null;   // 列表数据
	private MxxxAdapter        mAdapter         = null;   // 列表适配器
	private ImageView iv_scan,iv_search;
	private EditText et_yjhm;
	
	/**
	 * Page sent with scroll-loaded queries; onLoad raises it before querying and a failed reply
	 * lowers it back.
	 */
	int page = 1;
	
	/**
	 * Filter sent as V_YJHM; it is empty on the first query, so that query asks for page 1 with no
	 * filter.
	 */
	private String V_YJHM="";
	/**
	 * Set by each new search or scan; doTimeMethod then asks for page 1, and doReturnMethod clears
	 * mList before adding the reply and resets the flag.
	 */
	private boolean isRefresh = false;
	
	String rq="";
	String v_mode="";
	
	/**
	 * Reply of the last query, written by doTimeMethod and read by doReturnMethod; V_RESULT "F0"
	 * marks success, and V_REMARK holds either a message or the row list.
	 */
	private HashMap<String, Object> rest    = null;
	/**
	 * Row count that the server gives in the "total" field of page-1 rows; onScrollStateChanged
	 * compares it with page*20 to decide whether to ask for another page.
	 */
	private int total=0;
	
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_mxxx;
	}

	@Override
	public void initView() {
		setLeftBtn();
		mTextTitle = (TextView)findViewById(R.id.tv_header_title);
		mListView  = (ListView)findViewById(R.id.mxxx_listview);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// V_MODE picks the service method, the key that V_RQ is sent under, and whether rows show
		// a pickup time.
		rq = getIntent().getStringExtra("V_RQ");
		String title = getIntent().getStringExtra("V_TITLE");
		v_mode = getIntent().getStringExtra("V_MODE");
		// mTextTitle is only assigned in initView, so this line relies on super.onCreate having
		// run initView.
		mTextTitle.setText(title);
		
		mListView.setOnScrollListener(this);
		inflater = LayoutInflater.from(this);
		// The load-more footer is built once and kept hidden; doReturnMethod attaches it with the
		// first adapter, and onScrollStateChanged shows it while the next page loads.
		loadmoreView = inflater.inflate(R.layout.layout_loadmore, null);
		loadmoreView.setVisibility(View.GONE);

		iv_scan = (ImageView)findViewById(R.id.iv_scan_mxxx);
		iv_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCanClick("iv_scan", System.currentTimeMillis())){
					getSoftScan();
				}
			}
		});

		et_yjhm = (EditText)findViewById(R.id.et_yjhm_mxxx);
		et_yjhm.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		et_yjhm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL is what the Enter key reports; this path sends the text with no length
				// check and passes the same "iv_scan" key to isCanClick as the other triggers, and
				// it consumes the action even when isCanClick refuses it.
				if (actionId == EditorInfo.IME_NULL) {
					if(isCanClick("iv_scan", System.currentTimeMillis())){
						V_YJHM=et_yjhm.getText().toString().trim();
						isRefresh=true;
						showFlag=1;
						showWaitingDialog("请稍候...");
					}
					return true;
				}else{
					return false;
				}
			}
		}); 

		iv_search=(ImageView)findViewById(R.id.img_dsjs_scan);

		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				V_YJHM=et_yjhm.getText().toString().trim();
				// Accepts an empty filter, exactly 4 characters, or 8 or more (11 already passes
				// the last test); for example "12345" has length 5 and gets the error dialog,
				// while "1234" searches.
				if(V_YJHM.length()==4||V_YJHM.length()==11||V_YJHM.length()==0||V_YJHM.length()>=8){
					if(isCanClick("iv_scan", System.currentTimeMillis())){
						V_YJHM=et_yjhm.getText().toString().trim();
						isRefresh=true;
						showFlag=1;
						showWaitingDialog("请稍候...");
					}
				}else{
					new MessageDialog(MxxxActivity.this).ShowErrDialog("输入正确的邮件号码/手机号");
				}
			}
		});

		page=1;

		// First query: page 1 with an empty filter, sent before any adapter exists.
		showWaitingDialog("正在查询数据，请稍等...");
	}
	@Override
	protected boolean callbackScan(String scanResult) {
		et_yjhm.setText(scanResult);
		V_YJHM=scanResult;
		isRefresh=true;
		showFlag=1;
		showWaitingDialog("请稍候...");
		return false;
	}

	@Override
	public void doTimeMethod() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
		// A new search or scan asks for page 1, not the page scrolled to.
		map.put("page", (isRefresh ? 1 : page) + "");
		map.put("V_YJHM", V_YJHM + "");
		// Modes 1 to 3 each send V_RQ under a different key and mode 4 sends none; the four tests
		// are separate, but at most one can match.
		if(v_mode.equals("1")) {
			map.put("D_JKRQ", rq);
			rest = SoapSend1.send("PostService", "getDzyjList", map);
		}
		if(v_mode.equals("2")) {
			map.put("V_QSSJ", rq);
			rest = SoapSend1.send("PostService", "getQjyjList", map);
		}
		if(v_mode.equals("3")) {
			map.put("D_YTRQ", rq);
			rest = SoapSend1.send("PostService", "getTjList", map);
		}
		if(v_mode.equals("4")) {
			rest = SoapSend1.send("PostService", "getZljList", map);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void doReturnMethod() {
		new MessageDialog(this);
		// 显示列表数据 第一次进入显示，翻页显示，实现刷新
		if(mAdapter == null) {
			// mList is created only before the first adapter exists, so later replies append to
			// the same list object the adapter holds.
			mList = new ArrayList<Mxxx>();
		}
		// 刷新
		if(isRefresh) {
			page = 1;
			isRefresh = false;
			mList.clear();
			// Told now, as a failure below lists nothing; an untold ListView throws at its next layout.
			if(mAdapter != null) mAdapter.notifyDataSetChanged();
		}
		if(!rest.get("V_RESULT").equals("F0")){
			// Undoes the increment from onLoad so that the same page is asked for next time; for
			// example, a failure at page 3 goes back to 2.
			page--;
			Toast.makeText(this, rest.get("V_REMARK").toString(), Toast.LENGTH_SHORT).show();
			loadComplete();
			return;
		}
		// On success V_REMARK holds the rows, one map per item, in place of a message.
		ArrayList<HashMap<String, String>> arraylist = (ArrayList<HashMap<String, String>>)rest.get("V_REMARK");
		for(int i=0;i<arraylist.size();i++){
			Mxxx mxxx = new Mxxx();
			mxxx.setYjid(arraylist.get(i).get("V_YJLSH"));
			mxxx.setHh(arraylist.get(i).get("V_YJHH"));
			mxxx.setSjrdh(arraylist.get(i).get("SJRDH"));
			mxxx.setSjrxm(arraylist.get(i).get("V_SJRXM")); 
			mxxx.setYjhm(arraylist.get(i).get("V_YJHM"));
			mxxx.setWlgsmc(arraylist.get(i).get("V_WLMC"));
			mxxx.setWlgsid(arraylist.get(i).get("V_WLGSID"));
			mxxx.setRksj(arraylist.get(i).get("D_JKRQ"));
			mxxx.setShow(true);

			if(v_mode.equals("2")) mxxx.setQssj(arraylist.get(i).get("V_QSSJ"));
			// total is read only from page-1 rows; each row overwrites it, so the last row's value
			// counts, and an empty page 1 keeps the previous total.
			if(page==1) total=Integer.valueOf(arraylist.get(i).get("total"));
			mList.add(mxxx);
		}
		// The footer is added before setAdapter, and only on the first successful reply.
		if(mAdapter == null) {
			mAdapter = new MxxxAdapter(this, mList);
			mListView.addFooterView(loadmoreView,null,false);
			mListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		// Clearing isLoading lets the next scroll to the end ask for another page.
		loadmoreView.setVisibility(View.GONE);
		isLoading = false;
		invalidateOptionsMenu();
	}

	/**
	 * 上拉加载更多
	 */
	public void onLoad() {
		page = page + 1;
		showWaitingDialog("正在查询库存信息,请稍后...");
	}
	/**
	 * Ends a load that brings no new rows: hides and detaches the footer and lets scrolling
	 * trigger a load again.
	 */
	public void loadComplete(){
		loadmoreView.setVisibility(View.GONE);
		isLoading = false;
		invalidateOptionsMenu();
		mListView.removeFooterView(loadmoreView);
	}

	/**
	 * One list row, filled from a reply map in doReturnMethod; fields start as empty strings but
	 * the setters store whatever the map returns.
	 */
	public class Mxxx {
		private String wlgsid = "";                 // ID
		private String wlgsmc = "";            // 物流公司名
		private String yjhm   = "";                 // 邮件号码
		private String sjrxm  = "";                 // 收件人姓名
		private String sjrdh  = "";                 // 收件人电话
		private String rksj   = "";                 // 入库时间
		private String hh     = "";                 // 货号
		private String yjid   = "";                 // 邮件ID
		private String yjbz   = "";                 // 邮件备注
		private String qssj   = "";                 //取件时间
		/**
		 * true means name and phone are drawn masked; doReturnMethod sets every new row to true.
		 */
		private boolean isShow = true;
		public boolean isShow() {
			return isShow;
		}

		public void setShow(boolean show) {
			isShow = show;
		}

		public String getQssj() {
			return qssj;
		}

		public void setQssj(String qssj) {
			this.qssj = qssj;
		}

		public String getYjbz() {
			return yjbz;
		}

		public void setYjbz(String yjbz) {
			this.yjbz = yjbz;
		}

		public String getYjid() {
			return yjid;
		}

		public void setYjid(String yjid) {
			this.yjid = yjid;
		}

		public String getWlgsid() {
			return wlgsid;
		}

		public void setWlgsid(String wlgsid) {
			this.wlgsid = wlgsid;
		}

		public String getWlgsmc() {
			return wlgsmc;
		}

		public void setWlgsmc(String wlgsmc) {
			this.wlgsmc = wlgsmc;
		}

		public String getYjhm() {
			return yjhm;
		}

		public void setYjhm(String yjhm) {
			this.yjhm = yjhm;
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

		public String getRksj() {
			return rksj;
		}

		public void setRksj(String rksj) {
			this.rksj = rksj;
		}

		public String getHh() {
			return hh;
		}

		public void setHh(String hh) {
			this.hh = hh;
		}
	}

	/**
	 * Holds the same list object as the activity, so changes to mList appear after
	 * notifyDataSetChanged.
	 */
	public class MxxxAdapter extends BaseAdapter {
		private Context       mContext = null;
		private List<Mxxx>    mList = null;

		public MxxxAdapter(Context context, List<Mxxx> list) {
			this.mContext = context;
			this.mList     = list;
		}

		@Override
		public int getCount() {
			return (null == mList) ? 0 : mList.size();
		}

		@Override
		public Mxxx getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through the ViewHold stored as the view's tag, so each text, icon and
		 * visibility is set on every call to overwrite what a reused row showed.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold       hold   = null;
			final Mxxx jsItem = getItem(position);
			if(convertView == null){
				convertView = View.inflate(mContext, R.layout.listitem_mxxx, null);
				hold = new ViewHold();
				hold.mImgIcon      = (ImageView)convertView.findViewById(R.id.listitem_img_dsjs_icon); // 图标
				hold.mTextWlgsmc   = (TextView)convertView.findViewById(R.id.listitem_tv_dsjs_wlgsmc);// 物流公司名称
				hold.mTextYjhm     = (TextView)convertView.findViewById(R.id.listitem_tv_dsjs_yjhm);  // 邮件号码
				hold.mTextSjrxm    = (TextView)convertView.findViewById(R.id.listitem_tv_dsjs_sjrxm); // 收件人姓名
				hold.mTextSjrdh    = (TextView)convertView.findViewById(R.id.listitem_tv_dsjs_sjrdh); // 收件人电话
				hold.mTextRksj     = (TextView)convertView.findViewById(R.id.listitem_tv_dsjs_rksj);  // 入库时间
				hold.mTextHh       = (TextView)convertView.findViewById(R.id.listitem_tv_dsjs_hh);    // 货号
				hold.mTextQssj     = (TextView)convertView.findViewById(R.id.listitem_tv_dsjs_qssj);  // 取件时间
				hold.mLinQssj      = (LinearLayout)convertView.findViewById(R.id.lin_qssj);           // 取件时间
				hold.iv_showInfo = (ImageView)convertView.findViewById(R.id.listitem_iv_dsjs_sjrxx);
				convertView.setTag(hold);
			}else{
				hold = (ViewHold)convertView.getTag();
			}
			hold.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid(jsItem.getWlgsid())));
			hold.mTextWlgsmc.setText(jsItem.getWlgsmc());
			hold.mTextYjhm.setText(jsItem.getYjhm());
			hold.mTextSjrxm.setText(jsItem.getSjrxm());
			hold.mTextRksj.setText(jsItem.getRksj());
			hold.mTextHh.setText(jsItem.getHh());
			if (jsItem.isShow) {
				hold.iv_showInfo.setImageDrawable(getResources().getDrawable(R.drawable.icon_hidden));
				// Masks the name to its first character plus "**", so "Abc" becomes "A**"; an
				// empty name or "-" is shown unchanged.
				if (JKUtil.isNotEmptyString(jsItem.getSjrxm()) && !jsItem.getSjrxm().equals("-")) {
					hold.mTextSjrxm.setText(jsItem.getSjrxm().substring(0, 1) + "**");
				}
				// Phones of 11 or more characters keep the first 3 characters and everything from
				// index 7, so "13812345678" becomes "138****5678"; shorter ones become one "*" per
				// character, so "12345" gives "*****".
				if (jsItem.getSjrdh().length() >= 11) {
					hold.mTextSjrdh.setText(jsItem.getSjrdh().substring(0, 3) + "****" + jsItem.getSjrdh().substring(7));
				} else {
					StringBuilder strB = new StringBuilder();
					for (int i = 0; i < jsItem.getSjrdh().length(); i++) {
						strB.append("*");
					}
					hold.mTextSjrdh.setText(strB.toString());
				}
			} else {
				hold.iv_showInfo.setImageDrawable(getResources().getDrawable(R.drawable.icon_show));
				hold.mTextSjrxm.setText(jsItem.getSjrxm());
				hold.mTextSjrdh.setText(jsItem.getSjrdh());
			}
			// A new listener per bind captures the row's current isShow and position, so a tap
			// flips the state this row is showing.
			hold.iv_showInfo.setOnClickListener(new ShowInfoClickListener(jsItem.isShow(), position));
			// The pickup-time line shows only in mode 2, the one mode in which rows set qssj; it
			// is hidden otherwise because rows are reused.
			if(v_mode.equals("2")) {
				hold.mLinQssj.setVisibility(View.VISIBLE);
				hold.mTextQssj.setText(jsItem.getQssj());
			}
			else {
				hold.mLinQssj.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHold {
			public TextView  mTextRksj     = null;
			public ImageView mImgIcon      = null;
			public TextView  mTextWlgsmc   = null;
			public TextView  mTextYjhm     = null;
			public TextView  mTextSjrxm    = null;
			public TextView  mTextSjrdh    = null;
			public TextView  mTextHh       = null;
			public TextView  mTextQssj     = null;
			public LinearLayout mLinQssj      = null;
			public ImageView iv_showInfo;
		}
	}

	/**
	 * Flips one row's masking and redraws the list, working on the activity's mList and mAdapter.
	 */
	private class ShowInfoClickListener implements View.OnClickListener {
		private boolean isShow;
		private int position;

		public ShowInfoClickListener(boolean isShow, int position) {
			this.isShow = isShow;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			if (isShow) {
				mList.get(position).setShow(false);
			} else {
				mList.get(position).setShow(true);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Set by onScroll: the index just past the last visible row and the item count including the
	 * footer; equal values mean the list is scrolled to its end.
	 */
	public int last_index;
	public int total_index;
	/**
	 * Blocks a second page request while one is running; it is set in onScrollStateChanged and
	 * cleared by doReturnMethod or loadComplete.
	 */
	public boolean isLoading=false;
	public LayoutInflater inflater;
	public View loadmoreView;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (last_index == total_index) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (!isLoading) {
                    isLoading = true;
                    // Stops once the pages loaded cover total; for example, total 45 at page 2
                    // gives 45 > 40 and loads page 3, while total 40 at page 2 shows the toast.
                    if (total <= page*20) {
                    	Toast.makeText(this, "无更多数据。", Toast.LENGTH_SHORT).show();
                    	loadComplete();
                    	return;
                    }
    				loadmoreView.setVisibility(View.VISIBLE);
                    onLoad();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        last_index = firstVisibleItem + visibleItemCount;
        total_index = totalItemCount;
    }
}
