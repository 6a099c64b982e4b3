/*
 * Runs a parcel-posting form: the user fills in sender, recipient and item details, gets postage
 * from the "getCost" SOAP call, submits the order through "insertDjPost", and can then print a
 * label. The value in showFlag picks the branch that both doTimeMethod and doReturnMethod run: 1
 * for the fee query, 2 for the submit, 3 for the region lookup after a QR scan. The reply is
 * passed between them in the shared field rest. The remark list is fetched on a single worker
 * thread into rest_bz, and the main-thread handler rebuilds the spinner when it gets message 1.
 * Any change to sender, recipient, item or product clears the computed fee (mZfxx), and submitting
 * is refused until a fee has been computed again.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.CustomDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daiji.Dialog.WplxDialog;
import com.welvotec.yjdtzt.yyztlib.daiji.been.Jjrxx;
import com.welvotec.yjdtzt.yyztlib.daiji.been.Sjrxx;
import com.welvotec.yjdtzt.yyztlib.daiji.been.Wplx;
import com.welvotec.yjdtzt.yyztlib.daiji.been.Zfxx;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.DyInfo;
import com.welvotec.yjdtzt.yyztlib.daiji.dayin.Printer_Md;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.InputStreamBitmapDecoderFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DaijiActivity extends BaseActivity {

	private Context context;
	private TextView mTextTitle = null;
	// 寄件人信息
	private LinearLayout mLinJjrxx = null;
	private TextView mTextJjrxx = null;
	private TextView mTextJjrxxAddr = null;
	private TextView mTextJjrxxSfz = null;
	// 收件人信息
	private LinearLayout mLinSjrxx = null;
	private TextView mTextSjrxx = null;
	private TextView mTextSjrxxAddr = null;
	// 物品信息
	private LinearLayout mLinWplx = null;
	private TextView mTextWplx_hint = null;

	private LinearLayout layout_wpxx = null;

	private LinearLayout layout_njxx = null;
	private LinearLayout layout_wptj = null;
	private LinearLayout layout_weight = null;
	private LinearLayout layout_bjje = null;

	/**
	 * The current product code and name are kept as a pair, either "400" with "特快专递" or "310" with
	 * "快递包裹"; every place that changes one also changes the other.
	 */
	private String v_ywcpdm = "400";
	private String v_ywcpmc = "特快专递";
	// 各项集合
	private Jjrxx mJjrxx = null;
	private Sjrxx mSjrxx = null;
	private Wplx mWplx = null;
	/**
	 * The default item starts with type "P", content "其他", weight "500" and content code "15", all
	 * set in initView. It is restored after the cancel choice, and after a product switch when the
	 * current item is a document ("W").
	 */
	private Wplx mWplxDef = new Wplx();
	private Zfxx mZfxx = null;

	private EditText mEditBjje = null;

	private TextView mTextZfxx = null;
	private String bjje = "";
	private String V_ZFXQ = "";
	private Button mBtnZfjs = null;

	private Button mBtnTijiao = null;
	// 网络相关操作
	int showFlag = 0;
	private CheckBox mCkTz = null;

	private Spinner mSpnYwcpdm = null;
	/**
	 * Parallel to mYwcpmcCount: the spinner position indexes both arrays, so position 1 gives code
	 * "310" and name "快递包裹".
	 */
	private String[] mYwcpdmCount = new String[]{"400", "310"};
	private String[] mYwcpmcCount = {"特快专递", "快递包裹"};

	private ImageView  mImgRight;

	private Spinner sp_bz;
	private EditText et_bz;
	private ArrayAdapter adapter_bz;
	/**
	 * Sent as C_FSDXBZ on submit. It is "1" while the SMS checkbox is ticked and "0" otherwise.
	 */
	private String C_FSDXBZ = "0";
	/**
	 * Index of the chosen remark. It indexes both list_bzmc and list_bzbh, which are kept the same
	 * length, and 0 is the placeholder entry.
	 */
	private int bzPosition = 0;

	private RelativeLayout rl_bzkd,rl_kdbg;
	private RelativeLayout rl_zfxx;
	private TextView tv_bzkd,tv_kdbg;
	private ImageView iv_icon_post, iv_icon_ems;
	private ImageView iv_back;

	private TextView tv_bzxx,tv_njxx,tv_wptj,tv_weight,tv_bjje;

	/**
	 * One worker thread runs the remark-list queries in the order they were submitted, so the
	 * query for the latest product always finishes last. It is stopped with shutdownNow in
	 * onDestroy.
	 */
	private ExecutorService mThreadPools = Executors.newSingleThreadExecutor();
	/**
	 * Created on the thread that builds the activity, so messages sent from the worker thread are
	 * handled on the main thread. Message 1 turns the latest remark reply into spinner entries.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					doReturnMethod();
					break;
				case 1:
					getBz();
					break;
			}
		}
	};

	/**
	 * Fields of the last scanned code, split on '|'. Index 1 is the mail number, 2 to 4 are sender
	 * name, phone and address, 5 is the region code, 6 to 8 are recipient name, phone and address,
	 * and 11 is the insured amount.
	 */
	private String[] strCount = null;
	/**
	 * The mail number sent with fee queries and the submit. It starts empty, is filled by the
	 * first successful fee reply or by a scan, and is cleared after a finished order.
	 */
	String V_YJHM = "";
	/**
	 * Reply of the last fee, submit or region request. V_RESULT equal to "F0" means success;
	 * V_REMARK then holds a list of result maps, otherwise a message text.
	 */
	private HashMap<String, Object> rest = null;
	private HashMap<String, Object> rest_bz = null;
	private String V_YWCPDM = "";
	private String F_ZZF = "";
	private String V_BZZF = "";
	private String V_QTZF = "";

	private CustomDialog customDialog;
	private DyInfo info = null;//打印的数据

	private   BluetoothDevice deviceM22;
	private Printer_Md printer;

	/**
	 * Remark names shown in the spinner. list_bzbh holds the matching codes at the same indexes,
	 * and getBz refills both in place.
	 */
	private List list_bzmc;//备注名称
	private List list_bzbh;

	private String BDAddress="";

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_daiji;
	}

	@Override
	public void initView() {
		// Sender and recipient start as empty objects, not null. Only the choices in the
		// post-submit dialog set them back to null.
		context = this;
		mJjrxx = new Jjrxx();
		mSjrxx = new Sjrxx();

		 list_bzmc =  new ArrayList<>();
		list_bzbh = new ArrayList<>();

		printer = new Printer_Md(context);
		mTextWplx_hint = (TextView) findViewById(R.id.tv_wplx_hint);
		layout_wpxx = (LinearLayout) findViewById(R.id.ll_wpxx_yjdj);
		layout_njxx = (LinearLayout) findViewById(R.id.ll_njxx_wpxx_yjdj);
		layout_wptj = (LinearLayout) findViewById(R.id.ll_wptj_wpxx_yjdj);
		layout_weight = (LinearLayout) findViewById(R.id.ll_weight_wpxx_yjdj);
		layout_bjje = (LinearLayout) findViewById(R.id.ll_bjje_wpxx_yjdj);

		tv_bzxx = (TextView)findViewById(R.id.tv_wplx_bzxx);
		tv_njxx = (TextView)findViewById(R.id.tv_wplx_njlx);
		tv_wptj = (TextView)findViewById(R.id.tv_wplx_wptj);
		tv_weight = (TextView)findViewById(R.id.tv_wplx_weight);
		tv_bjje = (TextView)findViewById(R.id.tv_wplx_bjje);

		rl_zfxx = (RelativeLayout)findViewById(R.id.rl_zfxx_daiji);
		rl_zfxx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Zfjs();
			}
		});

		sp_bz = (Spinner)findViewById(R.id.sp_bz_daiji);
		et_bz = (EditText)findViewById(R.id.et_bz_yjdj);
		mCkTz = (CheckBox) findViewById(R.id.cb_dxtz);
		mCkTz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					C_FSDXBZ = "1";
				} else {
					C_FSDXBZ = "0";
				}
			}
		});

		mCkTz.setChecked(false);
		mSpnYwcpdm = (Spinner) findViewById(R.id.spn_ywcpdm);
		ArrayAdapter<String> ywcpAdapter = new ArrayAdapter<String>(this,
				R.layout.spn_njlx, mYwcpmcCount);
		ywcpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpnYwcpdm.setAdapter(ywcpAdapter);
		// Choosing a product here clears the item as well as the fee, so the fee and submit
		// buttons stay refused until a new item is picked.
		mSpnYwcpdm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long arg3) {
				v_ywcpdm = mYwcpdmCount[arg2];
				v_ywcpmc = mYwcpmcCount[arg2];
				mWplx = null;
				mZfxx = null;
				mTextZfxx.setText("");
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// 扫描
		mImgRight = (ImageView)findViewById(R.id.iv_scan_daiji);
		mImgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getSoftScan();
			}
		});

		iv_back = (ImageView)findViewById(R.id.iv_back_daiji);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitActivity();
			}
		});

		iv_icon_post = (ImageView)findViewById(R.id.iv_post_yjzl_daiji);
		iv_icon_ems = (ImageView)findViewById(R.id.iv_ems_yjzl_daiji);

		rl_bzkd = (RelativeLayout)findViewById(R.id.rl_bzkd_yjzl_daji);
		tv_bzkd = (TextView)findViewById(R.id.tv_bzkd_yjzl_daji);
		rl_kdbg = (RelativeLayout)findViewById(R.id.rl_kdbg_yjzl_daji);
		tv_kdbg = (TextView)findViewById(R.id.tv_kdbg_yjzl_daji);
		rl_bzkd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the product that is already selected does nothing, which avoids needless
				// fee and remark queries.
				if(v_ywcpdm.equals("400")){
					return;
				}
				// A document item ("W") is not kept across a product switch. It is replaced by the
				// default item and the insured amount is cleared.
				if(mWplx!=null&&mWplx.getBzmc().equals("W")){
					bjje="";
					mWplx  = mWplxDef;
					setWplxInfo(mWplx);
				}
				mZfxx = null;
				mTextZfxx.setText("");
				v_ywcpdm = "400";
				v_ywcpmc = "特快专递";
				tv_bzkd.setTextColor(getResources().getColor(R.color.white));
				rl_bzkd.setBackground(getResources().getDrawable(R.drawable.bg_greentobggreen));
				tv_kdbg.setTextColor(getResources().getColor(R.color.gray));
				rl_kdbg.setBackground(getResources().getDrawable(R.drawable.bg_gray_empty));
				iv_icon_post.setImageDrawable(getResources().getDrawable(R.drawable.icon_post_yjzl_gray));
				iv_icon_ems.setImageDrawable(getResources().getDrawable(R.drawable.icon_ems_yjzl_color));
				// Re-runs the fee query for the new product, but only when Zfjs finds both parties
				// with phone numbers. The remark list is then reloaded because queryBz sends the
				// current v_ywcpdm.
				Zfjs();
				mThreadPools.execute(new Runnable() {
					@Override
					public void run() {
						queryBz();
						mHandler.sendEmptyMessage(1);
					}
				});


			}
		});

		rl_kdbg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(v_ywcpdm.equals("310")){
					return;
				}
				if(mWplx!=null&&mWplx.getBzmc().equals("W")){
					bjje="";
					mWplx  = mWplxDef;
					setWplxInfo(mWplx);
				}
				mZfxx = null;
				mTextZfxx.setText("");
				v_ywcpdm = "310";
				v_ywcpmc = "快递包裹";
				tv_kdbg.setTextColor(getResources().getColor(R.color.white));
				rl_kdbg.setBackground(getResources().getDrawable(R.drawable.bg_greentobggreen));
				tv_bzkd.setTextColor(getResources().getColor(R.color.gray));
				rl_bzkd.setBackground(getResources().getDrawable(R.drawable.bg_gray_empty));
				iv_icon_post.setImageDrawable(getResources().getDrawable(R.drawable.icon_post_yjzl_yellow));
				iv_icon_ems.setImageDrawable(getResources().getDrawable(R.drawable.icon_ems_yjzl_gray));
				Zfjs();
				mThreadPools.execute(new Runnable() {
					@Override
					public void run() {
						queryBz();
						mHandler.sendEmptyMessage(1);
					}
				});

			}
		});

		// 寄件人
		mLinJjrxx = (LinearLayout) findViewById(R.id.lin_jjrxx);
		mLinJjrxx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes the current sender under XM, SJ, DZ and SFZHM so the editor opens
				// pre-filled. The edited sender comes back in onActivityResult under request code
				// 1.
				Intent intent = new Intent(context, JjrxxActivity.class);
				if (mJjrxx != null) {
					Bundle bundle = new Bundle();
					bundle.putString("XM", mJjrxx.getJjrxm());
					bundle.putString("SJ", mJjrxx.getJjrdh());
					bundle.putString("DZ", mJjrxx.getXxdz());
					bundle.putString("SFZHM", mJjrxx.getSfzhm());
					intent.putExtras(bundle);
				}
				startActivityForResult(intent, 1);
			}
		});
		mTextJjrxx = (TextView) findViewById(R.id.tv_jjrxx);
		mTextJjrxxAddr = (TextView) findViewById(R.id.tv_jjrxx_addr);
		mTextJjrxxSfz = (TextView) findViewById(R.id.tv_jjrxx_sfz);
		// 收件人
		mLinSjrxx = (LinearLayout) findViewById(R.id.lin_sjrxx);
		mLinSjrxx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same as the sender editor, with recipient fields, and its result comes back
				// under request code 2.
				Intent intent = new Intent(context, SjrxxActivity.class);
				if (mSjrxx != null) {
					Bundle bundle = new Bundle();
					bundle.putString("XM", mSjrxx.getSjrxm());
					bundle.putString("SJ", mSjrxx.getSjrdh());
					bundle.putString("SZDQ", mSjrxx.getSzdq());
					bundle.putString("XXDZ", mSjrxx.getXxdz());
					bundle.putString("SFMC", mSjrxx.getSfmc());
					bundle.putString("DSMC", mSjrxx.getDsmc());
					bundle.putString("XSMC", mSjrxx.getXsmc());
					intent.putExtras(bundle);
				}
				startActivityForResult(intent, 2);
			}
		});
		mTextSjrxx = (TextView) findViewById(R.id.tv_sjrxx);
		mTextSjrxxAddr = (TextView) findViewById(R.id.tv_sjrxx_addr);
		// 物品信息
		mLinWplx = (LinearLayout) findViewById(R.id.lin_wplx);
		mLinWplx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The dialog gets the current product code and item. The confirmed item goes
				// through setWplxInfo, which redraws the item rows and re-queries the fee.
				WplxDialog dialog = new WplxDialog(context,v_ywcpdm,mWplx, R.style.BottomDialog);
				dialog.setCallBackSure(new WplxDialog.callBackSure() {
					@Override
					public void onClick(Wplx wplx) {
						setWplxInfo(wplx);
					}
				});
				dialog.show();


			}
		});
		// 设置默认物品信息
		mWplxDef.setNjmc("其他");
		mWplxDef.setNjxz("15");
		mWplxDef.setYjzl("500");
		mWplxDef.setBzmc("P");

		mWplx = mWplxDef;
		setWplxInfo(mWplx);
		// 保价金额
		mEditBjje = (EditText) findViewById(R.id.edit_bjje);
		// 资费信息
		mTextZfxx = (TextView) findViewById(R.id.tv_zfxx);
		// 资费计算按钮
		mBtnZfjs = (Button) findViewById(R.id.btn_zfjs);
		// Unlike Zfjs, this button reports what is missing and does not check the phone numbers
		// before querying.
		mBtnZfjs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MessageDialog dialog = new MessageDialog(DaijiActivity.this);
				if (mJjrxx == null) {
					dialog.ShowErrDialog("输入寄件人信息");
					return;
				}
				if (mSjrxx == null) {
					dialog.ShowErrDialog("输入收件人信息");
					return;
				}
				if (mWplx == null) {
					dialog.ShowErrDialog("请选择物品类型");
					return;
				}
				showFlag = 1;
				showWaitingDialog("正在查询资费信息，请稍等...");
			}
		});
		// 物品提交按钮
		mBtnTijiao = (Button) findViewById(R.id.btn_tijiao);
		// mZfxx is cleared by every edit to the parties, item or product, so this check makes sure
		// the fee sent was computed for the data now on screen.
		mBtnTijiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MessageDialog dialog = new MessageDialog(DaijiActivity.this);
				if (mJjrxx == null) {
					dialog.ShowErrDialog("输入寄件人信息");
					return;
				}
				if (mSjrxx == null) {
					dialog.ShowErrDialog("输入收件人信息");
					return;
				}
				if (mWplx == null) {
					dialog.ShowErrDialog("请选择物品信息");
					return;
				}
				if (mZfxx == null) {
					dialog.ShowErrDialog("请计算资费信息");
					return;
				}
				showFlag = 2;
				showWaitingDialog("正在提交信息，请稍等...");
			}
		});

		// Shows the shipping notice, then loads the remark list for the starting product "400" on
		// the worker thread.
		showJxjxxDialog();
		mThreadPools.execute(new Runnable() {
			@Override
			public void run() {
				queryBz();
				mHandler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * The first call creates the adapter over list_bzmc. Later calls only notify it, because getBz
	 * refills that same list object. The selection always returns to the placeholder at index 0.
	 */
	private void setSpbzData(){
		if (adapter_bz == null) {
			adapter_bz = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, list_bzmc);
			adapter_bz.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_bz.setAdapter(adapter_bz);
		} else {

			adapter_bz.notifyDataSetChanged();
		}
		sp_bz.setSelection(0);
		sp_bz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				bzPosition = position;
				// Only the "其它" remark shows the free-text box. Any other choice hides and empties
				// it, so V_ZZBZ is sent empty.
				if(list_bzmc.get(position).equals("其它")){
					et_bz.setVisibility(View.VISIBLE);
				}else{
					et_bz.setVisibility(View.GONE);
					et_bz.setText("");
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Starts a fee query only when an item and both parties exist and both phone numbers are
	 * non-empty; otherwise it returns silently. It is called after each edit so the fee follows
	 * the form.
	 */
	private void Zfjs(){
		if (mWplx != null && mJjrxx != null && mSjrxx != null) {

			if(JKUtil.isNotEmptyString(mJjrxx.getJjrdh())
					&&JKUtil.isNotEmptyString(mSjrxx.getSjrdh())){
				showFlag = 1;
				showWaitingDialog("正在查询资费信息，请稍等...");
			}
		}

	}

	@Override
	protected boolean callbackScan(String code) {
		// The '|' is escaped because split takes a regular expression. String.split also drops
		// trailing empty fields, so a code whose last fields are empty yields fewer than 12 parts
		// and is rejected.
		strCount = code.split("\\|");

		if (strCount.length != 12) {
			new MessageDialog(this).ShowErrDialog("微信下单二维码不正确，请重新扫描");
			return false;
		}
		showFlag = 3;
		showWaitingDialog("正在查询数据，请稍等...");
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 3 takes a finished item from the intent. Its insured amount replaces bjje and
		// the old fee is cleared.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			mWplx = (Wplx) data.getSerializableExtra("WPLX");
			String message = "";
			if (mWplx.getBzmc().equals("W")) {
				message += "备注信息:文";
			} else {
				message += "备注信息:物";
			}
			message += "\n";
			if (!mWplx.getBzmc().equals("W")) {
				message += "内件类型:" + mWplx.getNjmc() + "\n";
				message += "物品体积:"
						+ JKUtil.replaceEmptysString(mWplx.getYjc(), "10")
						+ "*"
						+ JKUtil.replaceEmptysString(mWplx.getYjk(), "10")
						+ "*"
						+ JKUtil.replaceEmptysString(mWplx.getYjg(), "10")
						+ "\n";
			}
			message += "邮件重量:" + mWplx.getYjzl() + "kg";

			bjje = mWplx.getBjje();
			if (bjje.length() == 0 || bjje.equals("0")) {
				message += "\n保价金额:0元";
			} else {
				message += "\n保价金额:" + bjje + "元";
			}

			mLinWplx.setPadding(0, dip2px(5), 0, dip2px(5));

			mZfxx = null;
			mTextZfxx.setText("");
		}
		// Requests 1 and 2 replace the sender or recipient shown on screen and clear the fee.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			mJjrxx = (Jjrxx) data.getSerializableExtra("JJRXX");
			mTextJjrxx.setText(mJjrxx.getJjrxm() + " " + mJjrxx.getJjrdh());
			mTextJjrxxAddr.setText(mJjrxx.getSzdq() + " " + mJjrxx.getXxdz());
			mTextJjrxxAddr.setVisibility(View.VISIBLE);

			mTextJjrxxSfz.setText(mJjrxx.getSfzhm());
			mTextJjrxxSfz.setVisibility(View.VISIBLE);

			mZfxx = null;
			mTextZfxx.setText("");
		}
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			mSjrxx = (Sjrxx) data.getSerializableExtra("SJRXX");
			mTextSjrxx.setText(mSjrxx.getSjrxm() + " " + mSjrxx.getSjrdh());
			mTextSjrxxAddr.setText(mSjrxx.getSzdq() + " " + mSjrxx.getXxdz());
			mTextSjrxxAddr.setVisibility(View.VISIBLE);

			mZfxx = null;
			mTextZfxx.setText("");
		}
		// Runs after every result, including a cancelled one, so the fee is re-queried whenever
		// the data allows.
		Zfjs();
	}

	/**
	 * Rounds to the nearest pixel. At density 2.0, 5dp gives 5*2+0.5 = 10.5, cast to 10; at
	 * density 1.5 it gives 7.5+0.5 = 8.
	 */
	private int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public void doTimeMethod() {
		// Builds the request for the current showFlag and stores the reply in rest for
		// doReturnMethod.
		switch (showFlag) {
			case 1:
				HashMap<String, String> zfData = new HashMap<String, String>();
				zfData.put("V_SFDM",
						Constant.myYyztPubProperty.getValue(Constant.KEY_SFDM));
				// KEY_CQBZ selects between two code schemes. With "A" the product code is sent as
				// chosen; otherwise fixed codes are picked by item type and product.
				String status = Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ);

				if(status.equals("A")){
					zfData.put("V_YWCPDM", v_ywcpdm);
				}else{
					if(mWplx.getBzmc().equals("W")){
						zfData.put("V_YWCPDM",  "112104102300991");
					}else{
						if(v_ywcpdm.equals("400")){
							zfData.put("V_YWCPDM",  "112104302300991");
						}else{
							zfData.put("V_YWCPDM", "113124300000691");
						}
					}
				}


				// Example: with a status other than "A", type "P" and product "400", the request
				// carries V_YWCPDM "112104302300991", V_BZMC "物品" and V_BZDM "158". With "A" and
				// product "310", V_BZMC is "物" and V_BZDM is "0".
				if(status.equals("A")){
					if(v_ywcpdm.equals("400")){
						zfData.put("V_BZDM", mWplx.getBzmc());
						if(mWplx.getBzmc().equals("W")){
							zfData.put("V_BZMC", "文");
						}else{
							zfData.put("V_BZMC", "物");
						}
					}else{
						zfData.put("V_BZMC", "物");
						zfData.put("V_BZDM", "0");
					}
				}else{
					if(mWplx.getBzmc().equals("W")){
						zfData.put("V_BZMC", "文件");
						zfData.put("V_BZDM", "218");
					}else{
						if(v_ywcpdm.equals("400")){
							zfData.put("V_BZMC", "物品");
							zfData.put("V_BZDM", "158");
						}else{
							zfData.put("V_BZMC", "快递包裹");
							zfData.put("V_BZDM", "144");
						}
					}
				}



				zfData.put("V_ZDLX", status);
				zfData.put("N_JS", "1");
				// bjje is sent as is here, so it may be empty; the submit sends "0" instead of an
				// empty value.
				zfData.put("F_BJJE", bjje);

				zfData.put("V_WPTJ", mWplx.getWptj());
				zfData.put("V_LENGTH", mWplx.getYjc());
				zfData.put("V_WIDTH", mWplx.getYjk());
				zfData.put("V_HEIGH", mWplx.getYjg());
				zfData.put("V_WPZL", mWplx.getYjzl());
				zfData.put("N_NJS", "1");
				// Region names are joined to the street address with a comma, for example "省,市,区"
				// followed by "," and the address.
				zfData.put("V_SJRDZ", mSjrxx.getDqmc() + ","
						+ mSjrxx.getXxdz());
				zfData.put("V_TDJGBH", Constant.myYyztPubProperty
						.getValue(Constant.KEY_TDJGBH));
				zfData.put("V_TDJGMC", Constant.myYyztPubProperty
						.getValue(Constant.KEY_TDJGMC));

				zfData.put("V_ZDXZQH", Constant.myYyztPubProperty
						.getValue(Constant.KEY_XZQH));
				// Empty on the first query. Once a reply has supplied a number, later queries send
				// it back.
				zfData.put("V_YJHM", V_YJHM);
				zfData.put("V_YYJGBH", Constant.myYyztPubProperty
						.getValue(Constant.KEY_YYWDBH));

				zfData.put("V_JJRDZ", mJjrxx.getDqmc() + ","
						+ mJjrxx.getXxdz());
				zfData.put("V_JJKHDH", mJjrxx.getJjrdh());
				zfData.put("V_JJRXM", mJjrxx.getJjrxm());
				zfData.put("V_JJRZJHM", mJjrxx.getSfzhm());

				zfData.put("V_SJRXM", mSjrxx.getSjrxm());
				zfData.put("V_SJRDH", mSjrxx.getSjrdh());

				rest = SoapSend1.send("DjService", "getCost", zfData);
				break;
			case 2:
				HashMap<String, String> tjData = new HashMap<String, String>();
				String cqbz = Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ);
				// Index 0 is the placeholder, whose code is "", so submitting without choosing a
				// remark sends an empty V_BZ.
				tjData.put("V_BZ",(String) list_bzbh.get(bzPosition));
				tjData.put("V_ZZBZ",et_bz.getText().toString().trim());

				tjData.put("V_ZDLX",cqbz );
				tjData.put("V_SFDM", Constant.myYyztPubProperty
						.getValue(Constant.KEY_SFDM));
				tjData.put("V_SJRXM", mSjrxx.getSjrxm());
				tjData.put("V_SJRDH", mSjrxx.getSjrdh());
				tjData.put("V_SJRSSX", mSjrxx.getDqmc());
				tjData.put("V_SJRDZ", mSjrxx.getXxdz());
				tjData.put("V_JJRXM", mJjrxx.getJjrxm());
				tjData.put("V_JJRDH", mJjrxx.getJjrdh());
				tjData.put("V_JJRSSX", mJjrxx.getDqmc());
				tjData.put("V_JJRDZ", mJjrxx.getXxdz());
				tjData.put("V_LENGTH", mWplx.getYjc());
				tjData.put("V_WIDTH", mWplx.getYjk());
				tjData.put("V_HEIGH", mWplx.getYjg());
				tjData.put("V_YJZL", mWplx.getYjzl());
				tjData.put("V_NJLXDM", mWplx.getNjxz());
				if(cqbz.equals("A")){
					if(v_ywcpdm.equals("400")){
						tjData.put("V_BZDM", mWplx.getBzmc());
					}else{
						tjData.put("V_BZDM", "0");
					}
				}else{
					if(mWplx.getBzmc().equals("W")){
						tjData.put("V_BZDM", "218");
					}else{
						if(v_ywcpdm.equals("400")){
							tjData.put("V_BZDM", "158");
						}else{
							tjData.put("V_BZDM", "144");
						}
					}
				}

				tjData.put("V_WPTJ", mWplx.getWptj());

				tjData.put("F_BJJE", bjje.length() == 0 ? "0" : bjje);

				// The fee fields come from mZfxx, so the order carries exactly the amounts of the
				// last fee reply.
				tjData.put("V_YSZZF", mZfxx.getYszzf());
				tjData.put("ZFXQ_LIST", mZfxx.getZfxq());

				tjData.put("V_ZZF", mZfxx.getZzf());


				if(cqbz.equals("A")){
					// In "A" mode the product code is taken from the fee reply rather than from
					// v_ywcpdm.
					tjData.put("V_YWCPDM", mZfxx.getYwcpdm());
				}else{
					if(mWplx.getBzmc().equals("W")){
						tjData.put("V_YWCPDM",  "112104102300991");
					}else{
						if(v_ywcpdm.equals("400")){
							tjData.put("V_YWCPDM",  "112104302300991");
						}else{
							tjData.put("V_YWCPDM", "113124300000691");
						}
					}
				}



				if(cqbz.equals("A")){
					if(mWplx.getBzmc().equals("W")){
						tjData.put("V_YWCPMC", "文");
					}else{
						if(v_ywcpdm.equals("400")){
							tjData.put("V_YWCPMC", "物");
						}else{
							tjData.put("V_YWCPMC", "快递包裹");
						}
					}
				}else{
					if(mWplx.getBzmc().equals("W")){
						tjData.put("V_YWCPMC", "国内EMS促销文件");
					}else{
						if(v_ywcpdm.equals("400")){
							tjData.put("V_YWCPMC", "国内EMS促销物品");
						}else{
							tjData.put("V_YWCPMC", "快递包裹");
						}
					}
				}

				if(mWplx.getBzmc().equals("W")){
					tjData.put("V_JDNJLX", "1");
				}else{
					tjData.put("V_JDNJLX", "3");
				}


				// V_BZMC here is the product name, unlike the fee query, where it is a packaging
				// name.
				tjData.put("V_BZMC", v_ywcpmc);
				tjData.put("V_FFDM", "XJ");
				tjData.put("V_FKFS", "1");
				if(cqbz.equals("A")){
					tjData.put("V_JJRZJMC", "居民身份证");
				}else{
					tjData.put("V_JJRZJMC", "01");
				}

				tjData.put("V_JJRZJHM", mJjrxx.getSfzhm());
				tjData.put("V_ZTDJGID", Constant.myYyztPubProperty
						.getValue(Constant.KEY_ZQWDJGBH));
				tjData.put("V_ZTDJGMC", Constant.myYyztPubProperty
						.getValue(Constant.KEY_JGMC));
				tjData.put("V_TDJGID", Constant.myYyztPubProperty
						.getValue(Constant.KEY_TDJGBH));
				tjData.put("V_TDJGMC", Constant.myYyztPubProperty
						.getValue(Constant.KEY_TDJGMC));

				tjData.put("V_BZZF", mZfxx.getBzzf());

				tjData.put("V_YJHM", mZfxx.getYjhm());
				tjData.put("V_QTZF", mZfxx.getQtzf());
				tjData.put("V_ZDLXDZ", Constant.myYyztPubProperty
						.getValue(Constant.KEY_LXDZ));
				tjData.put("V_ZDLXDH", Constant.myYyztPubProperty
						.getValue(Constant.KEY_SJHM));
				tjData.put("V_ZDXZQH", Constant.myYyztPubProperty
						.getValue(Constant.KEY_XZQH));


				// 根据身份证号的性别位判断性别
				String sex = "";
				if (mJjrxx.getSfzhm().length() == 15) {
					int genderDigit = Integer.valueOf(mJjrxx.getSfzhm().substring(14, 15)).intValue();
					sex = genderDigit % 2 == 0 ? "女" : "男";
				} else if (mJjrxx.getSfzhm().length() == 18) {
					int genderDigit = Integer.valueOf(mJjrxx.getSfzhm().substring(16, 17)).intValue();
					sex = genderDigit % 2 == 0 ? "女" : "男";
				}
				tjData.put("V_LSYQJM","");
				tjData.put("V_XB", sex);
				// Turns the product name back into its code: "特快专递" gives "400" and any other name
				// gives "310".
				tjData.put("V_CPLX", v_ywcpmc.equals("特快专递") ? "400":"310");
				tjData.put("C_SJLY", "2");
				tjData.put("C_FSDXBZ", C_FSDXBZ);
				tjData.put("V_YYJGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_YYWDBH));

				rest = SoapSend1.send("DjService", "insertDjPost", tjData);
				break;
			case 3:
				HashMap<String, String> map = new HashMap<String, String>();
				// Field 5 of the scanned code is the region code looked up on the server.
				map.put("V_XZQH", strCount[5]);
				rest = SoapSend1.send("DjService", "queryXzqh", map);
				break;
		}
	}

	/**
	 * Resets every item row to "-" and hides the optional rows first, so nothing from the previous
	 * item is left on screen. Only non-document items show content type and, when a length is set,
	 * dimensions as L*W*H. It ends with Zfjs, so any item change can trigger a fee query.
	 */
	private void setWplxInfo(Wplx mWplx1) {

		mWplx  = mWplx1;
		layout_wpxx.setVisibility(View.VISIBLE);
		mTextWplx_hint.setVisibility(View.GONE);
		tv_bzxx.setText("-");
		tv_njxx.setText("-");
		layout_njxx.setVisibility(View.GONE);
		tv_wptj.setText("-");
		layout_wptj.setVisibility(View.GONE);
		tv_weight.setText("-");
		tv_bjje.setText("-");

		if (mWplx.getBzmc().equals("W")) {
			tv_bzxx.setText("文");
		} else {
			tv_bzxx.setText("物");
		}
		if (!mWplx.getBzmc().equals("W")) {
			layout_njxx.setVisibility(View.VISIBLE);
			tv_njxx.setText(mWplx.getNjmc());
			if(mWplx.getYjc().length() > 0){
				layout_wptj.setVisibility(View.VISIBLE);
				tv_wptj.setText(mWplx.getYjc()
						+ "*"
						+ mWplx.getYjk()
						+ "*"
						+ mWplx.getYjg());
			}
		}

		// Weight is shown with a "g" suffix.
		tv_weight.setText(mWplx.getYjzl() + "g");

		bjje = mWplx.getBjje();
		// An empty or "0" insured amount is shown as "0元".
		if (bjje.length() == 0 || bjje.equals("0")) {
			tv_bjje.setText( "0元");
		} else {
			tv_bjje.setText( bjje + "元");
		}

		mLinWplx.setPadding(0, dip2px(5), 0, dip2px(5));

		Zfjs();
	}

	@Override
	public void doReturnMethod() {
		MessageDialog dialog = new MessageDialog(this);
		switch (showFlag) {
			case 1:
				// On success the first map of V_REMARK becomes the fee, and its mail number is
				// kept only if none is held yet. This lets recomputations reuse the first number
				// issued.
				if (rest.get("V_RESULT").equals("F0")) {
					HashMap<String, String> maps =  ((ArrayList<HashMap<String, String>>) rest
							.get("V_REMARK")).get(0);
					mZfxx = new Zfxx(maps);
					mTextZfxx.setText(mZfxx.getZzf());
					if (V_YJHM.length() == 0) {
						V_YJHM = mZfxx.getYjhm();
					}
				} else {
					dialog.ShowErrDialog(rest.get("V_REMARK").toString());
					mZfxx = null;
					mTextZfxx.setText("");
				}
				break;
			case 2:
				// The first result map holds the label data that print reads, so it is handed to
				// the follow-up dialog.
				if (rest.get("V_RESULT").equals("F0")) {
					HashMap<String, String> maps_map =  ((ArrayList<HashMap<String, String>>) rest
							.get("V_REMARK")).get(0);
					showCoutinueDialog(maps_map);
				} else {
					dialog.ShowErrDialog(rest.get("V_REMARK").toString());
				}
				break;
			case 3:
				if (rest.get("V_RESULT").equals("F0")) {
					HashMap<String, String> dqxx =  ((ArrayList<HashMap<String, String>>) rest
							.get("V_REMARK")).get(0);
					// Builds the recipient from the scanned fields and the region reply. szdq
					// joins the region names without separators for display, while dqmc joins them
					// with commas for the requests.
					mSjrxx = new Sjrxx();
					mSjrxx.setSjrdh(strCount[7]);
					mSjrxx.setSjrxm(strCount[6]);
					mSjrxx.setSzdq(dqxx.get("V_SFMC")
							+ dqxx.get("V_DSMC")
							+ dqxx.get("V_XSMC"));
					mSjrxx.setSfmc(dqxx.get("V_SFMC"));
					mSjrxx.setDsmc(dqxx.get("V_DSMC"));
					mSjrxx.setXsmc(dqxx.get("V_XSMC"));
					mSjrxx.setXxdz(strCount[8]);

					mSjrxx.setSfdm(dqxx.get("V_SFDM"));
					mSjrxx.setDsdm(dqxx.get("V_CSDM"));
					mSjrxx.setXsdm(dqxx.get("C_XZQH"));
					mSjrxx.setDqmc(dqxx.get("V_SFMC") + "," + dqxx.get("V_DSMC")
							+ "," + dqxx.get("V_XSMC"));
					mTextSjrxx.setText(mSjrxx.getSjrxm() + " " + mSjrxx.getSjrdh());
					mTextSjrxxAddr.setText(mSjrxx.getSzdq() + " " + mSjrxx.getXxdz());
					mTextSjrxxAddr.setVisibility(View.VISIBLE);

					mZfxx = null;
					mTextZfxx.setText("");
					// The scan supplies the mail number and insured amount, so later fee queries
					// reuse them.
					V_YJHM = strCount[1];
					bjje = strCount[11];
					mLinWplx.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							WplxDialog dialog = new WplxDialog(context,v_ywcpdm,mWplx, R.style.BottomDialog);
							dialog.setCallBackSure(new WplxDialog.callBackSure() {
								@Override
								public void onClick(Wplx wplx) {
									setWplxInfo(wplx);
								}
							});
							dialog.show();

						}
					});

					// Opens the sender editor pre-filled from scan fields 2 to 4 under request
					// code 1. Its result then triggers Zfjs through onActivityResult.
					Bundle bundle = new Bundle();
					bundle.putString("XM", strCount[2]);
					bundle.putString("SJ", strCount[3]);
					bundle.putString("DZ", strCount[4]);
					Intent intent = new Intent(this, JjrxxActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				} else {
					dialog.ShowErrDialog(rest.get("V_REMARK").toString());
				}
				break;
		}
	}

	/**
	 * 提交后是否继续交寄
	 * @param map
	 */
	private void showCoutinueDialog(final HashMap<String, String> map) {
		customDialog = new CustomDialog(context)
				.setTitle("提示")
				.setMessage("寄件下单成功，是否继续寄件？")
				.setSureButton("继续寄件", new CustomDialog.OnButtonClickListener() {
					@Override
					public void onClick(AlertDialog dialog) {
						// "Continue" keeps the sender and item but clears the recipient, fee and
						// mail number for the next order.
						dialog.dismiss();
						mSjrxx = null;
						mZfxx = null;
						V_YJHM = "";
						mCkTz.setChecked(false);
						mTextZfxx.setText("");
						mTextSjrxx.setText("");
						mTextSjrxxAddr.setText("");
						mTextSjrxxAddr.setVisibility(View.GONE);
					}
				},0)
				.setMiddleButton("打印面单",new CustomDialog.OnButtonClickListener() {
					@Override
					public void onClick(AlertDialog dialog) {
						// Printing does not dismiss the dialog, so the user can still choose to
						// continue or cancel afterwards.
						print(map);
					}
				},0)
				.setCancelButton("取消", new CustomDialog.OnButtonClickListener() {
					@Override
					public void onClick(AlertDialog dialog) {
						// "Cancel" returns the whole form to its starting state: both parties,
						// fee, mail number, insured amount, default item and the remark
						// placeholder.
						dialog.dismiss();
						mJjrxx = null;
						mSjrxx = null;
						mZfxx = null;
						V_YJHM = "";

						mCkTz.setChecked(false);
						mEditBjje.setText("");
						mTextJjrxx.setText("");
						mTextJjrxxAddr.setText("");
						mTextJjrxxAddr.setVisibility(View.GONE);
						mTextJjrxxSfz.setVisibility(View.GONE);
						mTextJjrxxSfz.setText("");
						mTextZfxx.setText("");
						mTextSjrxx.setText("");
						mTextSjrxxAddr.setText("");
						mTextSjrxxAddr.setVisibility(View.GONE);
						mWplx  = mWplxDef;
						setWplxInfo(mWplx);
						sp_bz.setSelection(0);
					}
				}, R.color.gray)
				.show();

		customDialog.setCancel(false);
	}

	/**
	 * Runs on the worker thread. It only stores the reply in rest_bz; getBz reads it on the main
	 * thread after message 1.
	 */
	private void queryBz(){
		HashMap<String, String> mapData = new HashMap<String, String>();
		mapData.put("V_YWCPDM", v_ywcpdm);
		mapData.put("C_CQBZ", Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ));
		rest_bz = SoapSend1.send("DjService", "getDjbzList", mapData);
	}

	private void getBz(){

		// Both lists are rebuilt with the placeholder at index 0 so their indexes stay aligned. A
		// failed reply leaves only the placeholder; a reply with two entries gives three items.
		list_bzbh.clear();
		list_bzmc.clear();
		list_bzbh.add("");
		list_bzmc.add("请选择备注");
		if (rest_bz.get("V_RESULT").equals("F0")) {
			ArrayList<HashMap<String, String>> bzList =  (ArrayList<HashMap<String, String>>) rest_bz
					.get("V_REMARK");


			for(int i=0;i<bzList.size();i++){
				list_bzmc.add(bzList.get(i).get("V_BZMC"));
				list_bzbh.add(bzList.get(i).get("V_BZDM"));
			}

		}

		setSpbzData();
	}

	/**
	 * 显示交寄须知Dialog
	 */
	private void showJxjxxDialog() {

		View jxjdialog = View.inflate(this, R.layout.layout_jxjdialog, null);
		LargeImageView  imageView = (LargeImageView) jxjdialog.findViewById(R.id.imageView);

		// If the asset cannot be opened, the error is only printed and the dialog is still shown
		// without the image.
		try {
			imageView.setImage(new InputStreamBitmapDecoderFactory(getApplicationContext().getAssets().open("jxjct.jpg")));
		} catch (IOException e) {
			e.printStackTrace();
		}

		imageView.setEnabled(true);
		// Zooming is limited to between 1x and 4x the fitted size.
		imageView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {                                                      //设置最大放大时和最小缩小时的尺寸
			@Override
			public float getMaxScale(LargeImageView view, int imageWidth, int imageHeight, float scaleType) {
				return 4;
			}

			@Override
			public float getMinScale(LargeImageView view, int imageWidth, int imageHeight, float scaleType) {
				return 1;
			}
		});

		MyAlertDialog jxjxxDialog=	new MyAlertDialog(this)
				.setTitle("提示")
				.setView(jxjdialog)
				.setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
					@Override
					public void onClick(AlertDialog dialog) {
						dialog.dismiss();
					}
				});
		jxjxxDialog.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow interrupts a remark query that is still running, and the printer link is
		// released.
		mThreadPools.shutdownNow();
		printer.close();
	}

	/**
	 * Copies the submit reply's label fields into DyInfo and hands it to printer.connection. The
	 * recipient and sender city and district come from the *CSMC and *QXMC keys.
	 */
	private void print(HashMap<String, String> map) {
		info = new DyInfo();
		info.setYjhm(map.get("V_YJBH"));
		info.setSjrdh(map.get("V_SJRDH"));
		info.setSjrxm(map.get("V_SJRXM"));
		info.setSjrsfmc(map.get("V_SJRSFMC"));
		info.setSjrdsmc(map.get("V_SJRCSMC"));
		info.setSjrxsmc(map.get("V_SJRQXMC"));
		info.setSjrxxdz(map.get("V_SJRDZ"));
		info.setJjrdh(map.get("V_JJRDH"));
		info.setJjrxm(map.get("V_JJRXM"));
		info.setJjrsfmc(map.get("V_JJRSFMC"));
		info.setJjrdsmc(map.get("V_JJRCSMC"));
		info.setJjrxsmc(map.get("V_JJRQXMC"));
		info.setJjrxxdz(map.get("V_JJRDZ"));
		info.setYjzl(map.get("N_YJZL"));
		info.setZzf(map.get("N_YSZZF"));
		info.setYjtj(map.get("V_TJGG"));
		info.setYwcpmc(map.get("V_YWCPMC"));

		printer.connection(info);

	}


}
