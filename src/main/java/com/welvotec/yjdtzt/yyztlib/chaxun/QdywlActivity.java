/*
 * Shows per-channel counts for a date range the user picks. initView sets default dates, opens
 * DoubleDatePickerDialog from two image buttons, and wires a query button that validates the
 * range, clears old rows and opens the waiting dialog. doTimeMethod posts the branch number and
 * both dates to the qdywltj operation of PostService through SoapSend1 and stores the reply in
 * rest. doReturnMethod reads rest, so it depends on doTimeMethod having run. On success it builds
 * OrderList rows and binds them with ListAdapter. The startdate and enddate fields are shared by
 * the pickers, the check and the request.
 */
package com.welvotec.yjdtzt.yyztlib.chaxun;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.DoubleDatePickerDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 渠道业务量
 */
public class QdywlActivity extends BaseActivity {
	
	private TextView mTextTitle = null;
	private TextView mTextKsrq = null;
	private TextView mTextJzrq = null;
	private ImageView mImgKsrq = null;
	private ImageView mImgJzrq = null;
	/**
	 * Current bounds as yyyy-MM-dd strings, updated by the pickers and sent as they stand in the
	 * request.
	 */
	private String startdate = "";
	private String enddate = "";
	private ListView mListView = null;
	/**
	 * Shared with the current adapter, which is why clearing it and notifying the adapter blanks
	 * the screen.
	 */
	private ArrayList<OrderList> listdata = null;
	private ListAdapter mListAdapter = null;
	private Button mBtnCx = null;
	/**
	 * Filled by doTimeMethod and consumed by doReturnMethod; null until the first request.
	 */
	private HashMap<String, Object> rest = null;
	
	@Override
	public int getContentLayoutID() {
		return R.layout.layout_qdywl;
	}

	@Override
	public void initView() {
		mTextTitle = (TextView) findViewById(R.id.tv_header_title);
		mTextTitle.setText("渠道业务量");
		setLeftBtn();
		mTextKsrq = (TextView) findViewById(R.id.qdywl_text_ksrq);
		mTextJzrq = (TextView) findViewById(R.id.qdywl_text_jzrq);
		mImgKsrq = (ImageView)findViewById(R.id.qdywl_image_ksrq);
		mImgJzrq = (ImageView)findViewById(R.id.qdywl_image_jzrq);
		// Defaults come from StaticFuncs.getNoToday with offsets -30 and -1; the dialogs and the
		// query check split these on "-" and expect exactly year, month and day.
		mTextKsrq.setText(StaticFuncs.getNoToday("yyyy-MM-dd",-30));
		mTextJzrq.setText(StaticFuncs.getNoToday("yyyy-MM-dd",-1));
		startdate = mTextKsrq.getText().toString();
		enddate = mTextJzrq.getText().toString();
		mImgKsrq.setOnClickListener(new View.OnClickListener() {
			// The initializer split is overwritten on each click, so the dialog starts from
			// whatever date was chosen last.
			String[] strCount = startdate.split("-");
			@Override
			public void onClick(View v) {
				strCount = startdate.split("-");
				new DoubleDatePickerDialog(QdywlActivity.this,
						0, 
						new DoubleDatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker StartDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
								// Month from the picker is zero-based: 0 is stored as "01" and 11
								// as "12", and the dialog is opened with month minus 1 to match.
								startdate = String.format("%d-%02d-%02d", startYear, (startMonthOfYear+1), startDayOfMonth);
								mTextKsrq.setText(startdate);
							}
						}, 
						Integer.valueOf(strCount[0]), 
						Integer.valueOf(strCount[1])-1, 
						Integer.valueOf(strCount[2]), 
						true).show();
			}
		});
		
		mImgJzrq.setOnClickListener(new View.OnClickListener() {
			String[] strCount = enddate.split("-");
			@Override
			public void onClick(View v) {
				strCount = enddate.split("-");
				new DoubleDatePickerDialog(QdywlActivity.this,
						0, 
						new DoubleDatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker StartDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
								enddate = String.format("%d-%02d-%02d", startYear, (startMonthOfYear+1), startDayOfMonth);
								mTextJzrq.setText(enddate);
							}
						}, 
						Integer.valueOf(strCount[0]), 
						Integer.valueOf(strCount[1])-1, 
						Integer.valueOf(strCount[2]), 
						true).show();
			}
		});
		mListView = (ListView)findViewById(R.id.qdywl_listview);
		mBtnCx = (Button)findViewById(R.id.qdywl_button_qyery);
		mBtnCx.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Concatenating the padded parts forms a yyyyMMdd number; with two-digit month and
				// day, a larger number always means a later date, so ints can be compared.
				String[] begin = startdate.split("-");
				int kssj = Integer.valueOf(begin[0]+begin[1]+begin[2]);
				
				String[] end = enddate.split("-");
				int jssj = Integer.valueOf(end[0]+end[1]+end[2]);
				// Compared with >= so the end date has to fall before today's date.
				int ntime = Integer.valueOf(StaticFuncs.getDateTime("yyyyMMdd"));
				
				if(kssj > jssj){
					new MessageDialog(QdywlActivity.this).ShowErrDialog("开始日期不能大于结束日期");
				}else if(jssj >= ntime){
					new MessageDialog(QdywlActivity.this).ShowErrDialog("结束日期必须小于当前日期");
				}else{
					// Old rows are cleared first; only a successful reply refills the list, so a
					// failed query leaves it empty.
					if(listdata != null && listdata.size()>0){
						if(mListAdapter != null){
							listdata.clear();
							mListAdapter.notifyDataSetChanged();
						}
					}
					showWaitingDialog("正在查询数据,请稍等...");
				}
			}
		});

	}

	@Override
	public void doTimeMethod() {
		JKUtil.setCacheObject(this);
		HashMap<String, String> params = new HashMap<String, String>();
		// The branch number comes from the shared property store under KEY_ZQWDJGBH, and the dates
		// are passed as the displayed yyyy-MM-dd text.
		params.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
		params.put("V_STARTTIME", startdate);
		params.put("V_ENDTIME", enddate);
		// Only stores the reply; nothing here touches the views.
		rest = SoapSend1.send("PostService", "qdywltj", params);
	}

	@Override
	public void doReturnMethod() {
		MessageDialog md = new MessageDialog(this);
		// "F0" in V_RESULT means V_REMARK is a list of row maps; any other value means V_REMARK is
		// error text shown in a dialog.
		if(rest.get("V_RESULT").equals("F0")){
			listdata = new ArrayList<OrderList>();
			ArrayList<HashMap<String, Object>> clist = (ArrayList<HashMap<String, Object>>)rest.get("V_REMARK");
			for(int i = 0; i < clist.size(); i++){
				HashMap<String, Object> cmap = clist.get(i);
				OrderList mOrderList = new OrderList();
				// QDS, the channel name, gets a label prefix. LJS, QJS and TJS fill the fields of
				// the same names, ZXCLS fills zxcl and JYS fills jcs, and all six are displayed.
				mOrderList.setQdlx("渠道商："+(String)cmap.get("QDS"));
				mOrderList.setLjs((String)cmap.get("LJS"));
				mOrderList.setQjs((String)cmap.get("QJS"));
				mOrderList.setTjs((String)cmap.get("TJS"));
				mOrderList.setZxcl((String)cmap.get("ZXCLS"));
				mOrderList.setJcs((String)cmap.get("JYS"));
				listdata.add(mOrderList);
			}
			// A fresh adapter bound to the new list replaces the previous one.
			mListAdapter = new ListAdapter(this, listdata);
			mListView.setAdapter(mListAdapter);
		}else{
			md.ShowErrDialog(rest.get("V_REMARK").toString());
		}
	}
	
	/**
	 * One row's six display strings as received from the reply.
	 */
	public final class OrderList {
		String qdlx;
		String ljs;
		String qjs;
		String tjs;
		String zxcl;
		String jcs;
		
		public String getQdlx() {
			return qdlx;
		}
		public void setQdlx(String qdlx) {
			this.qdlx = qdlx;
		}
		public String getLjs() {
			return ljs;
		}
		public void setLjs(String ljs) {
			this.ljs = ljs;
		}
		public String getQjs() {
			return qjs;
		}
		public void setQjs(String qjs) {
			this.qjs = qjs;
		}
		public String getTjs() {
			return tjs;
		}
		public void setTjs(String tjs) {
			this.tjs = tjs;
		}
		public String getZxcl() {
			return zxcl;
		}
		public void setZxcl(String zxcl) {
			this.zxcl = zxcl;
		}
		public String getJcs() {
			return jcs;
		}
		public void setJcs(String jcs) {
			this.jcs = jcs;
		}
		
	}
	
	/**
	 * Binds the caller's list without copying it, so edits to that list appear after
	 * notifyDataSetChanged.
	 */
	public final class ListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private ArrayList<OrderList> list;
		
		public ListAdapter(Context context, ArrayList<OrderList> list){
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no key of their own, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderList mOrderList = (OrderList)this.getItem(position);
			
			// Inflates the row layout, without a parent, only when no recycled view is passed in.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.layout_qdywl_listitem, null);				
			}
			// Each of the six text views is reset on every call so recycled rows show only this
			// position's values.
			TextView qdlx = (TextView)convertView.findViewById(R.id.qdywl_listitem_text_qdlx);
			qdlx.setText(mOrderList.getQdlx());
			TextView ljs = (TextView)convertView.findViewById(R.id.qdywl_listitem_text_ljs);
			ljs.setText(mOrderList.getLjs());
			TextView qjs = (TextView)convertView.findViewById(R.id.qdywl_listitem_text_qjs);
			qjs.setText(mOrderList.getQjs());
			TextView tjs = (TextView)convertView.findViewById(R.id.qdywl_listitem_text_tjs);
			tjs.setText(mOrderList.getTjs());
			TextView zxcl = (TextView)convertView.findViewById(R.id.qdywl_listitem_text_zxcl);
			zxcl.setText(mOrderList.getZxcl());
			TextView jcs = (TextView)convertView.findViewById(R.id.qdywl_listitem_text_jcs);
			jcs.setText(mOrderList.getJcs());
			
			return convertView; 
		}
	}

}
