/*
 * Lets a counter clerk look up mail items by mail number or phone number, collect the results into
 * one list, remove unwanted rows, and submit every listed item as delivered in a single request.
 * mMap, keyed by mail number, holds the collected items; mList is rebuilt from it and is the same
 * list object the adapter displays. Before calling showWaitingDialog, the code sets showFlag to 1
 * for a lookup or 2 for a submit. That flag selects the request doTimeMethod sends into rest and
 * how doReturnMethod reads rest.
 */
package com.welvotec.yjdtzt.yyztlib.daitou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyEditText;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityTtdj;
import com.welvotec.yjdtzt.yyztlib.daitou.bean.BeanTtdj;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YkTtdjActivity extends BaseActivity {

	private Context context;
	private ImageView iv_scan;
	private TextView mTextTitle = null;
	private MyEditText mEditYjhm = null;
	private ListView mListView = null;
	private ImageView mImgCx = null;
	private ImageButton mImgRight = null;
	private Button mBtnTtyj = null;

	/**
	 * Shared with TtdjAdapter by reference, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private List<BeanTtdj> mList = null;
	/**
	 * Keyed by mail number: a later lookup that returns a number already held replaces the earlier
	 * bean, so one item never appears twice.
	 */
	private Map<String, BeanTtdj> mMap = null;
	private TtdjAdapter mAdapter = null;

	private MessageDialog msgDialog;
	
	private ConfirmDialog cfDialog;
	/**
	 * itemIndex and delYjhm remember the row picked by the last delete click until the confirm
	 * dialog runs delItem.
	 */
	private int itemIndex = 0;
	/**
	 * Counter stamped on each bean as it arrives and never reset, so it records arrival order
	 * across all lookups.
	 */
	private int itemId = 0;
	private String delYjhm;

	private String v_sjhm = "";
	private String v_yjhm = "";

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_ttdj;
	}

	@Override
	public void initView() {
		context = this;
		mList = new ArrayList<BeanTtdj>();
		mMap = new HashMap<String, BeanTtdj>();

		mTextTitle = (TextView) findViewById(R.id.tv_header_title);
		mTextTitle.setText("妥投登记");
		// 错误提示
		msgDialog = new MessageDialog(this);

		mEditYjhm = (MyEditText) findViewById(R.id.edit_khqj_yjhm);
		mEditYjhm.setOnEnterKeyClickListener(new MyEditText.OnEnterKeyClickListener() {
			@Override
			public void onclik(String value) {
				showCx(value);
			}
		});

		// Sets the input type without changing the key listener, so the field brings up a numeric
		// keypad.
		mEditYjhm.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		iv_scan = (ImageView) findViewById(R.id.iv_ttdj_scan);
		iv_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSoftScan();

			}
		});

		// The header scan button is shown only when the launching intent carries a non-empty
		// "scan" extra.
		if (JKUtil.isNotEmptyString(getIntent().getExtras().getString("scan"))) {
			mImgRight = (ImageButton) findViewById(R.id.ib_header_right);
			mImgRight.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_scan_scan));
			mImgRight.setVisibility(View.VISIBLE);
			mImgRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cfDialog = new ConfirmDialog(context, "提示", "是否切换到极速模式",
							true);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {

						@Override
						public void onclick() {
							// The fast-mode flag is stored in the shared properties before
							// switching to the capture screen, and this screen is then finished.
							Constant.myYyztPubProperty.setValue(
									Constant.KEY_KSJS_TTDJ, "true");
							startActivity(new Intent(context,
									CaptureActivityTtdj.class));
							finish();
						}
					});
					cfDialog.show();
				}
			});
		}

		mListView = (ListView) findViewById(R.id.lv_khqj);

		mImgCx = (ImageView) findViewById(R.id.img_khqj_cx);
		mImgCx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 刷新查询
				showCx(mEditYjhm.getText().toString());
			}
		});

		mBtnTtyj = (Button) findViewById(R.id.btn_khqj_ttyj);
		mBtnTtyj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提交妥投邮件
				
				if (mList== null ||mList.size()==0) {
					new MessageDialog(YkTtdjActivity.this).ShowErrDialog("请查询数据");
					return;
				}
				showFlag = 2;
				YkTtdjActivity.this.showWaitingDialog("正在提交信息，请稍等...");
			}
		});

		setLeftBtn();

	}

	// 查询
	private boolean showCx(String v_yjhm) {
		// Any input of four or more characters is accepted, for example "1234" starts a lookup
		// while "123" shows the error. The value is kept in the field because doTimeMethod reads
		// it there, not from the argument.
		if (v_yjhm.length() >= 4) {
			this.v_yjhm = v_yjhm;
			hideKeyboard();
			showFlag = 1;
			YkTtdjActivity.this.showWaitingDialog("正在查询邮件信息，请稍等...");
			return true;
		} else {
			msgDialog.ShowErrDialog("输入邮件号码/手机号");
			return false;
		}
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A "V_YJHM" extra fills the input and starts a lookup at once.
		String v_yjhm = getIntent().getStringExtra("V_YJHM");
		if (v_yjhm != null && v_yjhm.length() > 0) {
			mEditYjhm.setText(v_yjhm);
			showCx(v_yjhm);
		}
	}

	@Override
	protected boolean callbackScan(String code) {
		if (msgDialog != null) {
			msgDialog.closeDialog();
		}
		// Scanned codes shorter than eight characters are rejected with no message; longer ones
		// follow the typed-input path. The return value reports whether a lookup was started.
		if (code.length() >= 8) {
			return showCx(code);
		}else {
			return false;
		}
	}

	/**
	 * Response map from the last request; doTimeMethod writes it and doReturnMethod reads it.
	 */
	private HashMap<String, Object> rest = null;

	@Override
	public void doTimeMethod() {
		switch (showFlag) {
		case 1:
			HashMap<String, String> param1 = new HashMap<String, String>();
			param1.put("V_JGBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			param1.put("V_CZYGH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			param1.put("V_YJHM", v_yjhm);
			param1.put("V_SJRDH", v_sjhm);
			param1.put("C_YJZT", "1");

			rest = SoapSend1.send("PostService", "getDTPostInfoImme", param1);
			break;
		case 2:
			HashMap<String, String> param2 = new HashMap<String, String>();
			param2.put("V_JGBH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			param2.put("V_CZYGH",
					Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			
			// Joins the ids with commas and no trailing separator; ids A, B and C give "A,B,C", in
			// mList order, which is newest first.
			String yjlshStr = "";
			for (int i = 0; i < mList.size(); i++) {
				if (yjlshStr.length() == 0) {
					yjlshStr += mList.get(i).getYjid();
				}else {
					yjlshStr += ","+mList.get(i).getYjid();
				}
			}
			
			param2.put("V_YJLSH", yjlshStr);
			rest = SoapSend1.send("PostService", "getDTPost", param2);
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void doReturnMethod() {
		switch (showFlag) {
		case 1:
			// "F0" means success. On any other result V_REMARK carries the error text; on success
			// it carries the list of row maps.
			if (!rest.get("V_RESULT").equals("F0")) {
				msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}

			ArrayList<HashMap<String, String>> list1 = (ArrayList<HashMap<String, String>>) rest
					.get("V_REMARK");
			for (int i = 0; i < list1.size(); i++) {

				BeanTtdj bean = new BeanTtdj();
				bean.setYjid(list1.get(i).get("V_YJLSH"));
				bean.setHh(list1.get(i).get("V_YJHH"));
				bean.setSjrdh(list1.get(i).get("V_SJRDH"));
				bean.setSjrxm(list1.get(i).get("V_SJRXM"));
				bean.setYjhm(list1.get(i).get("V_YJHM"));
				bean.setWlgsmc(list1.get(i).get("V_WLGS"));
				bean.setWlgsid(list1.get(i).get("V_WLGSID"));
				bean.setRksj(list1.get(i).get("D_JKRQ"));
				// Rows from one response take consecutive ids in response order, after any rows
				// from earlier lookups.
				bean.setItemId(itemId);
				itemId++;
				mMap.put(bean.getYjhm(), bean);
			}

			setListDate();
			break;
		case 2:
			
			// Focus is cleared and the keyboard hidden before the result check, so this happens on
			// failure too.
			mEditYjhm.clearFocus();
			hideKeyboard();
			if (!rest.get("V_RESULT").equals("F0")) {
				msgDialog.ShowErrDialog(rest.get("V_REMARK").toString());
				return;
			}
			// After a successful submit the input, the map and the list are all emptied, ready for
			// the next batch.
			mEditYjhm.setText("");
			clearView();
			msgDialog.ShowErrDialog("妥投邮件成功");
			break;
		default:
			break;
		}
	}

	// 更新数据
	private void setListDate() {
		// Rebuilds the list from the map values, which come in hash order, and then sorts them.
		mList.clear();

		Set<String> keys = mMap.keySet();
		for (String key : keys) {
			mList.add(mMap.get(key));
		}

		// 按录入顺序倒序排列
		Collections.sort(mList, new Comparator<BeanTtdj>() {
			@Override
			public int compare(BeanTtdj o1, BeanTtdj o2) {
				// Larger itemId first: items stamped 0, 1 and 2 are shown as 2, 1, 0, so the
				// newest lookup is at the top.
				return o2.getItemId() - o1.getItemId();
			}
		});

		// The adapter is created on the first fill only; later calls just refresh it, since it
		// holds this same list.
		if (mAdapter == null) {
			mAdapter = new TtdjAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void clearView() {
		// The adapter is refreshed only when the list had rows; such rows exist only after
		// setListDate has created the adapter.
		if (mMap != null && mMap.size()!=0) {
			mMap.clear();
		}
		if (mList != null && mList.size() > 0) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
	}

	public class TtdjAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<BeanTtdj> mList = null;

		public TtdjAdapter(Context mContext, List<BeanTtdj> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public BeanTtdj getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, since beans carry no id for the adapter to use.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHold vHolder;
			// The first inflate caches the child views in a holder on the tag; recycled views
			// reuse them instead of calling findViewById again.
			if (null == convertView) {
				convertView = View.inflate(mContext,
						R.layout.listitem_ttdj, null);
				vHolder = new ViewHold();
				vHolder.mImgIcon = (ImageView) convertView
						.findViewById(R.id.listitem_img_dsjs_icon);
				vHolder.mTextWlgsmc = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_wlgsmc);

				vHolder.mTextYjhm = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_yjhm);
				vHolder.mTextSjrxm = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_sjrxm);
				vHolder.mTextSjrdh = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_sjrdh);
				vHolder.mTextRksj = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_rksj);
				
				vHolder.btn_delete = (Button) convertView.findViewById(R.id.btn_delet_ttdj);
				vHolder.btn_xg = (Button) convertView.findViewById(R.id.btn_xg_item_listview_data_dclyj);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHold) convertView.getTag();
			}
			BeanTtdj bean = getItem(position);

			// The icon is chosen from the company id through ImageUtils.
			vHolder.mImgIcon.setImageDrawable(mContext.getResources()
					.getDrawable(
							ImageUtils.getIconByWlgsid(bean.getWlgsid())));

			vHolder.mTextWlgsmc.setText(bean.getWlgsmc());
			vHolder.mTextYjhm.setText(bean.getYjhm());
			vHolder.mTextSjrxm.setText(bean.getSjrxm());
			vHolder.mTextSjrdh.setText(bean.getSjrdh());
			vHolder.mTextRksj.setText(bean.getRksj());

			// The listener is rebuilt on every bind so that a recycled row carries its current
			// position and mail number, not those of the item it showed before.
			vHolder.btn_delete.setOnClickListener(new delItemClick(position,bean.getYjhm()));
			return convertView;
		}

		private class ViewHold {
			public ImageView mImgIcon = null;
			public TextView mTextWlgsmc = null;

			public TextView mTextYjhm = null;
			public TextView mTextSjrxm = null;
			public TextView mTextSjrdh = null;
			public TextView mTextRksj = null;
			
			public Button btn_delete = null;//删除
			public Button btn_xg = null;//修改
		}
		
	}
	
	private void delItem() {
		// The index removal is undone at once, because setListDate rebuilds the list from the map.
		// Removing the key from the map is what takes the item off the screen.
		mList.remove(itemIndex);
		mMap.remove(delYjhm);
		setListDate();
	}
	
	/**
	 * Captures the position and mail number of one row; a click copies them into the activity
	 * fields and asks for confirmation before deleting.
	 */
	private class delItemClick implements View.OnClickListener{
		private int index;
		private String code;

		public delItemClick(int index,String code) {
			this.index = index;
			this.code = code;
		}
		
		@Override
		public void onClick(View v) {
			itemIndex = index;
			delYjhm = code;
			cfDialog = new ConfirmDialog(YkTtdjActivity.this, "提示", "是否删除该邮件", true);
			cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
				@Override
				public void onclick() {
					delItem();
				}
			});
			cfDialog.show();
		}		
	}
	
	private class xgItemClick implements View.OnClickListener{
		
		public xgItemClick() {
			
		}
		
		@Override
		public void onClick(View v) {
			
		}
		
	}


}
