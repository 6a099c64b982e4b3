/*
 * Lists parcels passed in as JSON and lets the user fill in a recipient name and phone for each
 * one, then submits each correction through the PostService updatePlqs call. initView parses the
 * V_BLS extra into Plqsbl rows. Tapping a row's edit text opens a DsjsXxblDialog, whose confirm
 * callback stores that row in the pending fields and sets showFlag to 1, which picks the submit
 * branch in doTimeMethod and doReturnMethod. A successful submit removes the row, and the screen
 * closes with RESULT_OK once the list is empty. The dialog's OCR button starts ScanOCRActivity,
 * and the scanned text flows back through onActivityResult and selectPhone into the dialog's phone
 * field.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsXxblDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.PhoneSelectDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Plqsbl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlqsBlActivity extends BaseActivity {

	private TextView mTextTitle = null;

	private ListView mListView = null;
	/**
	 * Rows in server order. The adapter holds this same list object, so removing an entry here
	 * removes it from the display after notifyDataSetChanged.
	 */
	private List<Plqsbl> mList = null;
	private PlqsblAdapter mAdapter = null;

	/**
	 * Copied from the launching intent into every updatePlqs request; it is null when the extra is
	 * absent.
	 */
	private String CXBZ = "";

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_plqsbl;
	}

	@Override
	public void initView() {
		setLeftBtn();
		mTextTitle = findViewById(R.id.tv_header_title);
		mTextTitle.setText("批量签收补录");
		
		context=this;
		
		mListView = findViewById(R.id.lv_dsjs);
		String bls = getIntent().getStringExtra("V_BLS");
		CXBZ = getIntent().getStringExtra("CXBZ");

		// A null V_BLS becomes an empty string, which fails to parse. The exception is caught, so
		// the screen shows no rows and no adapter is set.
		try {
			JSONObject rest = new JSONObject(bls == null ? "" : bls);
			JSONArray array;
			array = rest.getJSONArray("rows");

			// An empty rows array leaves mList null and the list view without an adapter.
			if (array.length() > 0) {
				mList = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					Plqsbl mPlqsbl = new Plqsbl();
					// getString throws if any of these keys is missing, which stops the parse.
					// Rows already read are not shown, because the adapter is set only after the
					// loop finishes.
					mPlqsbl.setWlgsid(json.getString("WLID"));
					mPlqsbl.setWlgsmc(json.getString("TMP3"));
					mPlqsbl.setYjhm(json.getString("YJHM"));
					// LSH becomes the record id sent as V_YJLSH on submit, while YJHM is only
					// displayed.
					mPlqsbl.setYjid(json.getString("LSH"));
					mPlqsbl.setSjrxm(json.getString("XM"));
					mPlqsbl.setSjrdh(json.getString("SJH"));
					mPlqsbl.setRksj(json.getString("RKSJ"));
					// V_PPSJRDH is the fallback phone used when SJH is not a usable 11-digit
					// number.
					mPlqsbl.setPpsjrdh(json.getString("V_PPSJRDH"));

					mList.add(mPlqsbl);
				}

				mAdapter = new PlqsblAdapter(this, mList);
				mListView.setAdapter(mAdapter);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void exitActivity() {
		// RESULT_OK means at least one correction was accepted during this visit; otherwise the
		// caller gets RESULT_CANCELED.
		if (isBlxx)
			setResult(RESULT_OK);
		else
			setResult(RESULT_CANCELED);
		finish();
	}

	public class PlqsblAdapter extends BaseAdapter {

		private Context mContext = null;
		private List<Plqsbl> mList = null;

		public PlqsblAdapter(Context context, List<Plqsbl> list) {
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Plqsbl getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored as the row's tag, so the findViewById lookups run only when
			// a row view is first inflated.
			ViewHold mViewHold = null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.listitem_plqsbl, null);
				mViewHold = new ViewHold();

				mViewHold.mImgIcon = (ImageView) convertView
						.findViewById(R.id.listitem_img_dsjs_icon);
				mViewHold.mTextWlgsmc = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_wlgsmc);
				mViewHold.mTextYjhm = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_yjhm);
				mViewHold.mTextSjrxm = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_sjrxm);
				mViewHold.mTextSjrdh = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_sjrdh);
				mViewHold.mTextRksj = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_rksj);
				mViewHold.mTextBl = (TextView) convertView
						.findViewById(R.id.listitem_tv_dsjs_xg);
				convertView.setTag(mViewHold);
			} else {
				mViewHold = (ViewHold) convertView.getTag();
			}

			final Plqsbl mPlqsbl = getItem(position);
			mViewHold.mImgIcon
					.setImageDrawable(mContext.getResources().getDrawable(
							ImageUtils.getIconByWlgsid(mPlqsbl.getWlgsid())));
			mViewHold.mTextWlgsmc.setText(mPlqsbl.getWlgsmc());
			mViewHold.mTextYjhm.setText(mPlqsbl.getYjhm());
			mViewHold.mTextSjrxm.setText(mPlqsbl.getSjrxm());
			mViewHold.mTextSjrdh.setText(mPlqsbl.getSjrdh());
			mViewHold.mTextRksj.setText(mPlqsbl.getRksj());
			// A new listener is set on every bind, so a recycled row view always acts on the item
			// at its current position.
			mViewHold.mTextBl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only one correction dialog exists at a time. An earlier one is closed before
					// the shared field, which doReturnMethod later dismisses, is replaced.
					if (dsjsXxblDialog != null) {
						dsjsXxblDialog.dismiss();
						dsjsXxblDialog = null;
					}
					String phone = mPlqsbl.getSjrdh();
					// For example, a masked SJH such as 138****1234 fails isDigitsOnly, so the
					// dialog opens with V_PPSJRDH instead.
					if (!JKUtil.isNotEmptyString(phone)
							|| phone.length() != 11
							|| !TextUtils.isDigitsOnly(phone)) {// 号码不是11位纯数字时改用匹配到的收件人电话
						phone = mPlqsbl.getPpsjrdh();
					}
					dsjsXxblDialog = new DsjsXxblDialog(PlqsBlActivity.this);
					dsjsXxblDialog.setYjhm(mPlqsbl.getYjhm());
					dsjsXxblDialog.setSjrdh(phone);
					dsjsXxblDialog.setSjrxm(mPlqsbl.getSjrxm());

					dsjsXxblDialog.showOcr();
					dsjsXxblDialog.setOcrCallback(new DsjsXxblDialog.OcrCallback() {
						@Override
						public void onClick() {
							// Request code 3 is the one onActivityResult checks before routing the
							// scanned text back into this dialog.
							startActivityForResult(new Intent(context, ScanOCRActivity.class)
									.putExtra("type", "phone"), 3);
						}
					});

					dsjsXxblDialog
							.setCallback(new DsjsXxblDialog.XxblCallback() {

								@Override
								public void XxblEndDialog(String sjrxm,
										String sjrdh) {
									// position is captured at bind time and is the index removed
									// from mList on success, so it must still point at this row
									// when the reply arrives.
									setBlxx(mPlqsbl, sjrxm, sjrdh, position);

								}
							});
					dsjsXxblDialog.show();
				}
			});

			return convertView;
		}

		private class ViewHold {

			public ImageView mImgIcon = null;
			public TextView mTextWlgsmc = null;
			public TextView mTextYjhm = null;
			public TextView mTextSjrxm = null;
			public TextView mTextSjrdh = null;
			public TextView mTextRksj = null;
			public TextView mTextBl = null;

		}

	}

	private DsjsXxblDialog dsjsXxblDialog;

	/**
	 * Pending submission copied in by setBlxx and read by doTimeMethod and doReturnMethod; each
	 * new confirm overwrites it.
	 */
	Plqsbl mPlqsbl = null;
	String V_SJRXM = "";
	String V_SJRDH = "";
	int index = 0;

	private void setBlxx(Plqsbl mPlqsbl, String V_SJRXM, String V_SJRDH,
			int index) {
		this.mPlqsbl = mPlqsbl;
		this.V_SJRDH = V_SJRDH;
		this.V_SJRXM = V_SJRXM;
		this.index = index;
		// showFlag 1 selects the updatePlqs branch in both doTimeMethod and doReturnMethod.
		showFlag = 1;
		this.showWaitingDialog("正在补录信息，请稍等...");
	}

	private HashMap<String, Object> rest = null;
	private HashMap<String, Object> restPhoneTemp = null;
	/**
	 * Becomes true on the first accepted submission and is never reset, so it decides the result
	 * code on exit.
	 */
	boolean isBlxx = false;

	@Override
	public void doTimeMethod() {
		switch (showFlag) {
		case 1:
			// The request combines the values stored under KEY_ZQWDJGBH and KEY_CZYID with the
			// pending row's LSH and the name and phone typed into the dialog.
			HashMap<String, String> bukvmap = new HashMap<String, String>();
			bukvmap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			bukvmap.put("V_YJLSH", mPlqsbl.getYjid());
			bukvmap.put("V_SJRXM", V_SJRXM);
			bukvmap.put("V_SJRDH", V_SJRDH);
			bukvmap.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
			bukvmap.put("CXBZ", CXBZ);
			rest = SoapSend1.send("PostService", "updatePlqs", bukvmap);
			break;
		case 2:
			//获取电话历史
			HashMap<String, String> getPpsjrdhmap = new HashMap<>();
			getPpsjrdhmap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			getPpsjrdhmap.put("V_SJRDH", phoneTemp);
			restPhoneTemp = SoapSend1.send("PostService", "getPPsjrdh", getPpsjrdhmap);
			break;
		default:
			break;
		}

	}
	private String phoneTemp = "";
	private String sjrdh_ocr="";
	@Override
	public void doReturnMethod() {
		switch (showFlag) {
		case 1:
			MessageDialog dialog = new MessageDialog(this);
			// Any V_RESULT other than F0 is a rejection: the server's V_REMARK is shown and the
			// dialog stays open for another try.
			if (!rest.get("V_RESULT").equals("F0")) {
				dialog.ShowErrDialog((String) rest.get("V_REMARK"));
			} else {
				dsjsXxblDialog.dismiss();

				// Removing by the stored index shifts later rows up. With rows 0 to 2 and index 1,
				// the old row 2 becomes row 1 and is bound with position 1 on the next getView.
				mList.remove(index);

				mAdapter.notifyDataSetChanged();

				isBlxx = true;

				Toast.makeText(this, "补录信息提交成功", Toast.LENGTH_SHORT).show();

				// isBlxx was set just above, so closing after the last row always returns
				// RESULT_OK.
				if (mList.size() == 0) {
					if (isBlxx)
						setResult(RESULT_OK);
					else
						setResult(RESULT_CANCELED);
					finish();
				}
			}

			break;
		case 2:
			// On F0 the first matched number in V_REMARK gets a trailing '$', the same marker
			// getPhoneHistory adds to non-digit text. On any other result the raw OCR text is
			// used.
			if (restPhoneTemp.get("V_RESULT").equals("F0")) {
				ArrayList<HashMap<String, String>> lists = (ArrayList<HashMap<String, String>>) restPhoneTemp.get("V_REMARK");
				HashMap<String, String> map = lists.get(0);
				String v_ppsjrdh = map.get("V_PPSJRDH")+"$";
				setDialogPhone(v_ppsjrdh);
			}else setDialogPhone(sjrdh_ocr);
			break;
		default:
			break;
		}
	}

	private PhoneSelectDialog psd;
	private Context context;
	/**
	 * Does nothing when the scan returned no text.
	 */
	private void selectPhone() {
		if (!TextUtils.isEmpty(sjrdh_ocr)) {
			// Several lines of OCR output mean several candidate numbers. Two lines, for example,
			// open a PhoneSelectDialog with two entries, and the tapped entry goes through
			// getPhoneHistory.
			String[] phoneList = sjrdh_ocr.split("\n");
			if (phoneList.length > 1) {
				psd = new PhoneSelectDialog(context);
				psd.setListData(Arrays.asList(phoneList));
				psd.setPhoneClickCallback(new PhoneSelectDialog.PhoneClickCallback() {
					@Override
					public void onClick(String phone) {
						getPhoneHistory(phone);
					}
				});
				psd.show();
			} else {
				// A single candidate may still end with a newline, which is stripped before use.
				sjrdh_ocr=sjrdh_ocr.replace("\n","");
				getPhoneHistory(sjrdh_ocr);
			}
		}
	}

	private void getPhoneHistory(String yjhm) {
		// Text made only of digits is passed as is; anything else, such as text with spaces or
		// letters, gets a trailing '$'.
		if (TextUtils.isDigitsOnly(yjhm)) {
			setDialogPhone(yjhm);
		} else {
			setDialogPhone(yjhm+"$");
		}
	}

	private void setDialogPhone(String yjhm) {
		// Does nothing while no correction dialog has been created.
		if (dsjsXxblDialog != null)
			dsjsXxblDialog.setSjrdh(yjhm);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the OCR request started from the dialog is handled; a cancelled scan leaves the
		// phone field unchanged.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			sjrdh_ocr = data.getStringExtra("result");
			selectPhone();
		}
	}
}
