/*
 * Maintains courier fee rules (酬金): it lists the rules returned by a SOAP service, adds a rule
 * through an input dialog, and deletes a rule after confirmation. Each action sets showFlag (1
 * query, 2 add, 3 delete) and then calls showWaitingDialog. doTimeMethod switches on that flag to
 * build and send the request and keeps the reply in rest, and doReturnMethod switches on the same
 * flag to read it. A successful add or delete posts a handler message that starts the query again,
 * so the list reloads. Dialog inputs, the chosen courier code and the rule type live in fields
 * because doTimeMethod reads them after the dialog is dismissed.
 */
package com.welvotec.yjdtzt.yyztlib.cj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CjgzwhActivity extends BaseActivity {

	private TextView mTextTitle = null;
	
	private ListView mListView = null;
	private Button mBtnXz = null;
	/**
	 * Selects the request: 1 query, 2 add, 3 delete. It is set before each showWaitingDialog call
	 * and read by both doTimeMethod and doReturnMethod, so it must not change between the two for
	 * one request.
	 */
	int showFlag = 0;
	private Spinner mSpnWlgs = null;
	private EditText mEditDscj = null;
	private EditText mEditDtcj = null;
	private Spinner mSpnDjcj = null;
	private EditText mEditDjcj = null;
	private EditText mEditDjcjbl = null;

	private LinearLayout mLinDjcj = null;
	private LinearLayout mLinDjcjbl = null;
	
	/**
	 * Rule type for the sending fee, taken from the type spinner's position plus one: "1" is per
	 * piece and "2" is a percentage of postage. Any value other than "2" is validated and sent the
	 * per-piece way.
	 */
	private String V_DJCJGZ = "";
	/**
	 * Code of the courier picked in the dialog, sent as wljp when adding.
	 */
	private String V_WLJP = "";
	
	/**
	 * Parallel lists holding display names and codes for the same couriers in the same order, so
	 * one spinner position indexes both.
	 */
	private ArrayList<String> mWlgsCount = null;
	private ArrayList<String> mWljpCount = null;
	
	/**
	 * Reply of the last SOAP call. V_RESULT equal to "F0" marks success, and V_REMARK then holds
	 * the payload; otherwise V_REMARK holds the error text.
	 */
	private HashMap<String, Object> rest = null;
	
	/**
	 * Rows shown in the list. The adapter holds this same list, which is why clearing it and
	 * notifying empties the screen.
	 */
	private List<HashMap<String, String>> mList = null;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showFlag = 1;
				CjgzwhActivity.this.showWaitingDialog("正在查询数据，请稍等...");
			}
		}
	};
	
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_cjgzwh;
	}

	@Override
	public void initView() {
		mTextTitle = (TextView)this.findViewById(R.id.tv_header_title);
		mTextTitle.setText("酬金维护");
		mListView = (ListView)this.findViewById(R.id.lv_dtjs);
		mBtnXz = (Button)this.findViewById(R.id.btn_xinzeng);
		mBtnXz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showXzcjgzDialog();
			}
		});
		setLeftBtn();
		// Flag 1 makes the first waiting dialog load the existing rules.
		showFlag = 1;
		CjgzwhActivity.this.showWaitingDialog("正在查询数据，请稍等...");
	}

	private void showXzcjgzDialog() {
		// 获取Dialog布局
		View messageView = View.inflate(this, R.layout.dialog_cjgzwh, null);
		mEditDscj = (EditText) messageView.findViewById(R.id.edit_dialog_dsjs_yjxxbl_dscj);
		mEditDtcj = (EditText) messageView.findViewById(R.id.edit_dialog_dsjs_yjxxbl_dtcj);
		mSpnDjcj = (Spinner) messageView.findViewById(R.id.spn_djgz);
		mEditDjcj = (EditText)messageView.findViewById(R.id.edit_dialog_dsjs_yjxxbl_djcj);
		mEditDjcjbl = (EditText)messageView.findViewById(R.id.edit_dialog_dsjs_yjxxbl_djcjbl);
		mLinDjcj = (LinearLayout) messageView.findViewById(R.id.lin_djcj);
		mLinDjcjbl = (LinearLayout) messageView.findViewById(R.id.lin_djcjbl);

		//填充spinner物流公司 
		mSpnWlgs = (Spinner) messageView.findViewById(R.id.spn_wlgs);
		// Loads all courier companies. Six codes are skipped and every other company fills both
		// parallel lists at the same index.
		List<WlgsDb> wlgs = WlgsDb.selectAllWlgs();
		mWlgsCount = new ArrayList<String>();
		mWljpCount = new ArrayList<String>();
		for(int i = 0;i<wlgs.size();i++){
			if(!wlgs.get(i).getWlgsjc().equals("POST")
					&&!wlgs.get(i).getWlgsjc().equals("EMS")
					&&!wlgs.get(i).getWlgsjc().equals("EYB")
					&&!wlgs.get(i).getWlgsjc().equals("GDEMS")
					&&!wlgs.get(i).getWlgsjc().equals("OTHER")
					&&!wlgs.get(i).getWlgsjc().equals("POSTB")){
				mWlgsCount.add(wlgs.get(i).getWlgsmc());
				mWljpCount.add(wlgs.get(i).getWlgsjc());
			}
		}
		// Copies the names into an array for the ArrayAdapter.
		String[] strings = new String[mWlgsCount.size()];
		for (int i = 0; i < mWlgsCount.size(); i++) {
			strings[i] = mWlgsCount.get(i);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_right_item , strings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnWlgs.setAdapter(adapter);
		mSpnWlgs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parent.setVisibility(View.VISIBLE);
				// position indexes mWljpCount, so the name and code lists must stay the same length
				// and order.
				V_WLJP = mWljpCount.get(position);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//设置输入长度
		InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(7);
		mEditDscj.setFilters(new InputFilter[]{new MoneyValueFilter(), lengthFilter});
		mEditDtcj.setFilters(new InputFilter[]{new MoneyValueFilter(), lengthFilter});
		mEditDjcj.setFilters(new InputFilter[]{new MoneyValueFilter(), lengthFilter});
		//设置代寄揽件的spinner
		final String DJCJGZ[] = {"按件","按资费百分比"};
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,R.layout.spinner_right_item ,DJCJGZ);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnDjcj.setAdapter(adapter1);
		mSpnDjcj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				parent.setVisibility(View.VISIBLE);
				// Position 0 gives "1" and position 1 gives "2". The row for the other type is
				// hidden and its text cleared, so only the visible field's value is checked and
				// sent.
				V_DJCJGZ = ""+(position+1);
				if(V_DJCJGZ.equals("2")){
					mLinDjcj.setVisibility(View.GONE);
					mEditDjcj.setText("");
					mLinDjcjbl.setVisibility(View.VISIBLE);
				}else{
					mLinDjcj.setVisibility(View.VISIBLE);
					mEditDjcjbl.setText("");
					mLinDjcjbl.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		MyAlertDialog mad = new MyAlertDialog(CjgzwhActivity.this);
		mad.setTitle("商户酬金规则维护").setView(messageView)
		.setNegativeButton("提交", new MyAlertDialog.OnButtonClickListener() {
			@Override
			public void onClick(AlertDialog dialog) {
				// Checks run in order and stop at the first failure: collection fee, delivery fee,
				// then the fee for the chosen rule type. Only when all of them pass is the dialog
				// closed and an add started with flag 2. For example, collection 5 and delivery
				// 120 fails on the delivery limit before the sending fee is looked at.
				MessageDialog messageDialog = new MessageDialog(CjgzwhActivity.this);
				if(mEditDscj.getText().toString().length() == 0){
					messageDialog.ShowErrDialog("输入代收酬金");
				}else if(Double.valueOf(mEditDscj.getText().toString())>100){
					messageDialog.ShowErrDialog("输入正确的代收酬金，代收酬金不能超过100元/件");
				}else if(mEditDtcj.getText().toString().length() == 0){
					messageDialog.ShowErrDialog("输入代投酬金");
				}else if(Double.valueOf(mEditDtcj.getText().toString())>100){
					messageDialog.ShowErrDialog("输入正确的代投酬金，代投酬金不能超过100元/件");
				}else if(V_DJCJGZ.equals("2")){
					if(mEditDjcjbl.getText().toString().length() == 0){
						messageDialog.ShowErrDialog("输入代寄酬金比例");
					}else{
						if(mEditDjcjbl.getText().toString().length() >0  && Integer.valueOf(mEditDjcjbl.getText().toString())>100){
							messageDialog.ShowErrDialog("输入正确的代寄酬金比例");
						}else
							if(mEditDjcj.getText().toString().length() >0  && Double.valueOf(mEditDjcj.getText().toString())>100){
								messageDialog.ShowErrDialog("输入正确的代寄酬金，代寄酬金不能超过100元/件");
						}else{
							dialog.dismiss();
							showFlag = 2;
							CjgzwhActivity.this.showWaitingDialog("正在提交数据，请稍等...");
						}
					}
				}else{
					// In per-piece mode the per-piece amount is required and capped at 100 per
					// piece.
					if(mEditDjcj.getText().toString().length() == 0){
						messageDialog.ShowErrDialog("输入代寄酬金");
					}else{
						if(mEditDjcjbl.getText().toString().length() >0  && Integer.valueOf(mEditDjcjbl.getText().toString())>100){
							messageDialog.ShowErrDialog("输入正确的代寄酬金比例");
						}else
							if(mEditDjcj.getText().toString().length() >0  && Double.valueOf(mEditDjcj.getText().toString())>100){
								messageDialog.ShowErrDialog("输入正确的代寄酬金，代寄酬金不能超过100元/件");
							}else{
								dialog.dismiss();
								showFlag = 2;
								CjgzwhActivity.this.showWaitingDialog("正在提交数据，请稍等...");
							}
					}
				}
			}
		}).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
			@Override
			public void onClick(AlertDialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}
	
	@Override
	public void doTimeMethod() {
		// Builds the request for the current flag, sends it to CjService and keeps the reply in
		// rest for doReturnMethod. Query and add both pass the value stored under
		// Constant.KEY_ZQWDJGBH as V_ZTDBH.
		switch (showFlag) {
		case 1:
			//查询
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("V_ZTDBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			rest = SoapSend1.send("CjService", "queryCj", args);
			break;
		case 2:
			//新增
			HashMap<String, String> args2 = new HashMap<String, String>();
			args2.put("V_ZTDBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			args2.put("wljp", V_WLJP);
			args2.put("dscj", mEditDscj.getText().toString());
			args2.put("dtcj", mEditDtcj.getText().toString());
			// djcj carries the percentage text for type "2" and the per-piece amount otherwise,
			// and cjgz tells the service which one it is.
			if(V_DJCJGZ.equals("2")){
				args2.put("cjgz", V_DJCJGZ);
				args2.put("djcj", mEditDjcjbl.getText().toString());
			}else{
				args2.put("cjgz", V_DJCJGZ);
				args2.put("djcj", mEditDjcj.getText().toString());
			}
			rest = SoapSend1.send("CjService", "addCjgz", args2);
			break;
		case 3:
			//删除
			HashMap<String, String> args3 = new HashMap<String, String>();
			// lsyxx is the row confirmed for deletion, and its CJLSH identifies the rule.
			args3.put("CJLSH", lsyxx.get("CJLSH"));
			rest = SoapSend1.send("CjService", "deleteCjgz", args3);
			break;
		}
	}
	
	/**
	 * Row picked for deletion. The adapter's confirm button sets it before starting flag 3.
	 */
	private HashMap<String, String> lsyxx = null;
	/**
	 * Adapter over the queried row maps. Each row shows the courier icon, name and fees, and
	 * ordinary rows also get a delete button.
	 */
	public class CjgzwhAdapter extends BaseAdapter {

		private Context mContext = null;
		private List<HashMap<String, String>> mList = null;
		public CjgzwhAdapter(Context context, List<HashMap<String, String>> list) {
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public HashMap<String, String> getItem(int index) {
			return mList.get(index);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold holder = null;
			final HashMap<String, String> dsjs = getItem(position);
			// A row view is inflated only when no recycled view is given. Its child views are
			// cached in a ViewHold tag, so recycled rows skip the lookups.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.listitem_cjgzwh, null);
				holder = new ViewHold();
				holder.mImgIcon = (ImageView) convertView.findViewById(R.id.listitem_img_dsjs_icon);
				holder.mTextWlgsmc = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_wlgsmc);
				holder.mTextDscj = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_dscj);
				holder.mTextDtcj = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_dtcj);
				holder.mTextDjcj = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_djcj);
				holder.mTextSc = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sc);
				
				holder.tv_tkzd = (TextView)convertView.findViewById(R.id.tv_tkzd_listitem_cjgl);
				holder.tv_kdbg = (TextView)convertView.findViewById(R.id.tv_kdbg_listitem_cjgl);
				holder.layout_djcj = (LinearLayout)convertView.findViewById(R.id.ll_djcj_listitem_cjgl);
				holder.layout_tkzd = (LinearLayout)convertView.findViewById(R.id.ll_tkzd_listitem_cjgl);
				holder.layout_kdbg = (LinearLayout)convertView.findViewById(R.id.ll_kdbg_listitem_cjgl);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHold) convertView.getTag();
			}
			holder.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid(dsjs.get("V_WLID"))));
			holder.mTextWlgsmc.setText(dsjs.get("V_MC").trim());
			holder.mTextDscj.setText(dsjs.get("V_DSCJ").trim());
			if(dsjs.get("C_CJGZ").equals("1")){
			 }else{
			}
			holder.mTextDtcj.setText(dsjs.get("V_DTCJ").trim());
			holder.mTextDjcj.setText(dsjs.get("V_DJCJ").trim());
			
			//根据C_WLBZ,来判断是同城的，还是普通的
			if(dsjs.get("C_WLBZ").equals("1")){
				//同城的
				holder.tv_tkzd.setText(dsjs.get("V_TKCJ").trim());
				holder.tv_kdbg.setText(dsjs.get("V_KBCJ").trim());
				// Same-city rows (C_WLBZ "1") show the V_TKCJ and V_KBCJ fees instead of the
				// sending fee. INVISIBLE hides delete but keeps its space. Visibility is set in
				// both branches because a recycled view may come from a row of the other kind.
				holder.mTextSc.setVisibility(View.INVISIBLE);
				holder.layout_djcj.setVisibility(View.GONE);
				holder.layout_tkzd.setVisibility(View.VISIBLE);
				holder.layout_kdbg.setVisibility(View.VISIBLE);
			}else{
				//普通的
				holder.mTextSc.setVisibility(View.VISIBLE);
				holder.layout_djcj.setVisibility(View.VISIBLE);
				holder.layout_tkzd.setVisibility(View.GONE);
				holder.layout_kdbg.setVisibility(View.GONE);
			}			
			
			// The listener is replaced on every bind so it captures this position's row map.
			// Confirming stores that map in lsyxx and starts a delete with flag 3.
			holder.mTextSc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MyAlertDialog mad = new MyAlertDialog(CjgzwhActivity.this);
					mad.setTitle("提示").setMessage("是否删除酬金规则")
					.setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
						@Override
						public void onClick(AlertDialog dialog) {
							dialog.dismiss();
							lsyxx = dsjs;
							showFlag = 3;
							CjgzwhActivity.this.showWaitingDialog("正在删除数据，请稍等...");
						}
					}).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
						@Override
						public void onClick(AlertDialog dialog) {
							dialog.dismiss();
						}
					}).show();
				}
			});
					
			return convertView;
		}

		private class ViewHold {
			public ImageView mImgIcon = null;
			public TextView mTextWlgsmc = null;
			public TextView mTextDscj = null;
			public TextView mTextDtcj = null;
			public TextView mTextDjcj = null;
			public TextView mTextSc = null;
			
			public TextView tv_tkzd = null;
			public TextView tv_kdbg = null;
			public LinearLayout layout_djcj;
			public LinearLayout layout_tkzd;
			public LinearLayout layout_kdbg;
		};
		
	}
	

	@Override
	public void doReturnMethod() {
		// Reads rest for the request that just finished. Any V_RESULT other than "F0" shows
		// V_REMARK as an error and stops.
		MessageDialog messageDialog = new MessageDialog(this);
		switch (showFlag) {
		case 1:
			// Old rows are cleared before the result is checked, so a failed or empty query leaves
			// an empty list instead of stale rows.
			if(adapter != null){
				mList.clear();
				adapter.notifyDataSetChanged();
			}
			if(!rest.get("V_RESULT").equals("F0")){
				messageDialog.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}
			// On success V_REMARK is a list of row maps. They are copied into a new list and bound
			// through a new adapter.
			ArrayList<HashMap<String, String>> ar = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
			if(ar.size() == 0){
				messageDialog.ShowErrDialog("无数据");
				return;
			}
			mList = new ArrayList<HashMap<String,String>>();
			for(int i = 0;i<ar.size();i++){
				mList.add(ar.get(i));
			}
			adapter = new CjgzwhAdapter(this, mList);
			mListView.setAdapter(adapter);
			break;
		case 2:
			if(!rest.get("V_RESULT").equals("F0")){
				messageDialog.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}
			// sendEmptyMessage queues the message, so the reload starts after this return handling
			// finishes instead of inside it. Message 1 switches the flag back to query.
			mHandler.sendEmptyMessage(1);
			break;
		case 3:
			if(!rest.get("V_RESULT").equals("F0")){
				messageDialog.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}
			mHandler.sendEmptyMessage(1);
			break;
		}
	}
	
	/**
	 * Adapter bound to mListView; it is null until the first successful query.
	 */
	CjgzwhAdapter adapter = null;
	/**
	 * Key listener used as an input filter for amounts. The DigitsKeyListener part admits only
	 * digits and one decimal point with no sign, and filter then caps the number of decimal places
	 * at digits.
	 */
	public class MoneyValueFilter extends DigitsKeyListener {

	        private static final String TAG = "MoneyValueFilter";

	        /**
	         * Maximum number of digits allowed after the point.
	         */
	        private int digits = 2;

	        public MoneyValueFilter() {
	             super(false, true);

	        }

	        public MoneyValueFilter setDigits(int d) {
	           digits = d;
	           return this;

	         }

	         @Override
	         public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	            
	            // When the parent filter drops characters it returns the replacement, and that
	            // replacement becomes the text checked below.
	            CharSequence out = super.filter(source, start, end, dest, dstart, dend);

	            // if changed, replace the source
	            if (out != null) {
	                  source = out;

	                  start = 0;

	                  end = out.length();
	              }

	             int len = end - start;

	             // An empty insert, such as a deletion, is passed through unchanged.
	             if (len == 0) {

	                  return source;

	             }

	             // A point typed at the start becomes "0.", so the value never begins with a bare
	             // point.
	             if (source.toString().equals(".") && dstart == 0) {

	                   return "0.";

	             }

	             // While the field holds just "0", anything but a point is dropped, so "05" cannot
	             // be formed.
	             if (!source.toString().equals(".") && dest.toString().equals("0")) {

	                   return "";

	             }

	     

	             int dlen = dest.length();

	    

	             // limit decimal places when the dot is already before the insertion point
	             for (int i = 0; i < dstart; i++) {

	                  // When a point lies before the insertion point, the decimals would number
	                  // dlen - (i+1) + len. For example, typing "4" at the end of "12.3" gives 4 -
	                  // 3 + 1 = 2, which is allowed, while typing "5" at the end of "12.34" gives
	                  // 3 > 2 and is rejected.
	                  if (dest.charAt(i) == '.') {

	                         return (dlen - (i+1) + len > digits) ? "" : new SpannableStringBuilder(source, start, end);

	                }

	            }

	    

	             // limit decimal places when the inserted text contains the dot
	             for (int i = start; i < end; ++i) {

	                 // When the inserted text holds the point, the decimals are the dest text
	                 // after dend plus the source after the point. For example, typing "." at
	                 // position 1 of "1234" gives 4 - 1 + 0 = 3 > 2, which is rejected, while
	                 // position 2 gives 2 and is allowed.
	                 if (source.charAt(i) == '.') {

	                           if ((dlen - dend + (end - (i+1))) > digits)

	                                return "";

	                       else

	                                break;

	                 }

	            }


	             // No limit was hit, so the checked source range is accepted as typed.
	             return new SpannableStringBuilder(source, start, end);

	    }

	}
}
