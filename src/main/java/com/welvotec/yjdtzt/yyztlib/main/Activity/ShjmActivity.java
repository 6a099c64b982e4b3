/*
 * Collects a new merchant's application form, checks it, then gets a location by broadcast before
 * sending it to the service. The submit button validates the fields, registers a receiver and
 * broadcasts a location request. The receiver stores the reply's coordinates and calls
 * showWaitingDialog. doTimeMethod sends the form plus the region codes chosen in XzqhDialog and
 * keeps the reply in rest. doReturnMethod reads that reply, so it must run after doTimeMethod.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.WheelView;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.DsDb;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.SfDb;
import com.welvotec.yjdtzt.yyztlib.daiji.DB.XsDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.XzqhDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 商户加盟
 */
public class ShjmActivity extends BaseActivity {
	private Context context;

	private TextView mTextTitle = null;
	private TextView mTextLeft = null;
	private TextView mTextRight = null;

	private EditText mEditShmc = null;
	private EditText mEditShxm = null;
	private EditText mEditShgh = null;
	private EditText mEditShsjh = null;
	private EditText mEditShssx = null;
	private EditText mEditShxxdz = null;
	private EditText mEditShyysj = null;
	private LinearLayout mLinYyzhdl = null;
	private Button mBtnTj = null;

	/**
	 * Latitude and longitude stay "0" until a location reply overwrites them; they are sent as
	 * V_GPSWD and V_GPSJD.
	 */
	private String latitude = "0";
	private String longitude = "0";
	private String addr = "";
	/**
	 * Reply map written by doTimeMethod and read by doReturnMethod.
	 */
	private HashMap<String, Object> rest = null;

	WheelView mWheelViewSf = null;
	WheelView mWheelViewDs = null;
	WheelView mWheelViewXs = null;
	// 选定的省市县名称
	String V_SFDM = "";
	/**
	 * Codes and names are set together, only by the region dialog callback, and stay empty until a
	 * choice is made; the county pair is sent under the keys V_QXDM and V_QXMC.
	 */
	String V_DSDM = "";
	String V_XSDM = "";
	String V_SFMC = "";
	String V_DSMC = "";
	String V_XSMC = "";
	List<SfDb> mListSf = null;
	List<DsDb> mListDs = null;
	// 获取的某省某市所有县市信息列表
	List<XsDb> mListXs = null;

	private XzqhDialog xzqhDialog;
	private myBroadcastReceiver br;

	Dialog bottomDialog = null;

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_shjm;
	}

	@Override
	public void initView() {
		context = this;
		setLeftBtn();
		br = new myBroadcastReceiver();

		mTextTitle = (TextView) findViewById(R.id.tv_header_title);
		mTextTitle.setText("新商户加盟申请");
		
		// Built once and reused; showSsdqDialog preloads it with the current choice each time it
		// opens.
		xzqhDialog = new XzqhDialog(context, R.style.BottomDialog, "B");

		mEditShmc = (EditText) findViewById(R.id.edit_shmc);
		mEditShxm = (EditText) findViewById(R.id.edit_shxm);
		mEditShgh = (EditText) findViewById(R.id.edit_shgh);
		mEditShsjh = (EditText) findViewById(R.id.edit_shsjh);
		mEditShssx = (EditText) findViewById(R.id.edit_shssx);
		mEditShxxdz = (EditText) findViewById(R.id.edit_shxxdz);
		mEditShyysj = (EditText) findViewById(R.id.edit_shyysj);

		mTextLeft = (TextView) findViewById(R.id.tv_left);
		mTextRight = (TextView) findViewById(R.id.tv_right);

		mTextLeft.setText(">>>");
		mTextRight.setText("<<<");

		mLinYyzhdl = (LinearLayout) findViewById(R.id.lin_yyzhdl);
		mLinYyzhdl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitActivity();
			}
		});
		mBtnTj = (Button) findViewById(R.id.btn_tj);
		mBtnTj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MessageDialog md = new MessageDialog(ShjmActivity.this);
				// Required fields are checked in this order, and the first empty one shows its
				// message and stops the submission.
				if (mEditShmc.getText().toString().length() == 0) {
					md.ShowErrDialog("输入商户名称");
					return;
				}
				if (mEditShxm.getText().toString().length() == 0) {
					md.ShowErrDialog("输入商户姓名");
					return;
				}
				if (mEditShsjh.getText().toString().length() == 0) {
					md.ShowErrDialog("输入商户手机号");
					return;
				}
				if (mEditShssx.getText().toString().length() == 0) {
					md.ShowErrDialog("请选择省市县信息");
					return;
				}
				if (mEditShxxdz.getText().toString().length() == 0) {
					md.ShowErrDialog("输入商户详细地址");
					return;
				}
				if (mEditShyysj.getText().toString().length() == 0) {
					md.ShowErrDialog("输入营业时间");
					return;
				}
				// The mobile number's format is checked only after every required field is filled.
				if (!StaticFuncs.isPhoneNumberValid(mEditShsjh.getText()
						.toString())) {
					md.ShowErrDialog("商户手机号信息输入不正确，请重新输入");
					return;
				}
				// The landline field has no empty check and is accepted if it passes either the
				// mobile-number check or the landline check.
				if (!StaticFuncs.isPhoneNumberValid(mEditShgh.getText()
						.toString())) {
					if (!StaticFuncs.isDhNumberValid(mEditShgh.getText()
							.toString())) {
						md.ShowErrDialog("商户固话信息输入不正确，请重新输入");
						return;
					}
				}

				// Submitting does not call the server directly. It broadcasts a location request.
				// The submitting dialog only appears when the "com.welvotec.Gps.back" reply reaches
				// the receiver.
				// The receiver is registered for each submission. It handles one broadcast and then
				// unregisters itself, so a refused submission can be sent again.
				registerReceiver(br, new IntentFilter("com.welvotec.Gps.back"));
				Intent intentsend = new Intent();
				intentsend.setAction("com.welvotec.Gps.send");
				// Setting the package limits delivery of the request to receivers in this app.
				intentsend.setPackage(getPackageName());
				sendBroadcast(intentsend);
			}
		});

		mEditShssx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSsdqDialog();
			}
		});
	}

	@Override
	public void doTimeMethod() {
		// County code and name go out under QX keys, not XS keys; the text fields are sent as
		// typed.
		HashMap<String, String> mapNotice = new HashMap<String, String>();
		mapNotice.put("V_SFDM", V_SFDM);
		mapNotice.put("V_DSDM", V_DSDM);
		mapNotice.put("V_QXDM", V_XSDM);
		mapNotice.put("V_SFMC", V_SFMC);
		mapNotice.put("V_DSMC", V_DSMC);
		mapNotice.put("V_QXMC", V_XSMC);
		mapNotice.put("V_GPSJD", longitude);
		mapNotice.put("V_GPSWD", latitude);
		mapNotice.put("V_JGMC", mEditShmc.getText().toString());
		mapNotice.put("V_LXDH", mEditShgh.getText().toString());
		mapNotice.put("V_SJHM", mEditShsjh.getText().toString());
		mapNotice.put("V_LXRXM", mEditShxm.getText().toString());
		mapNotice.put("V_YYSJ", mEditShyysj.getText().toString());
		mapNotice.put("V_LXDZ", mEditShxxdz.getText().toString());
		rest = SoapSend1.send("ZtdService", "ztdInsert", mapNotice);
	}

	@Override
	public void doReturnMethod() {
		MessageDialog md = new MessageDialog(this);
		// "F0" means success; any other result shows the server's V_REMARK text, and success shows
		// a dialog whose callback finishes the activity.
		if (!rest.get("V_RESULT").equals("F0")) {
			md.ShowErrDialog((String) rest.get("V_REMARK"));
		} else {
			md.ShowErrDialog("商户加盟信息提交成功",
					new MessageDialog.ShowDialogCallback() {
						@Override
						public void showDialog(MyAlertDialog dialog) {
							finish();
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver unregisters itself after each reply, so it is often not registered here,
		// and unregisterReceiver then throws IllegalArgumentException.
		try {
			unregisterReceiver(br);
		} catch (IllegalArgumentException e) {
			// Not registered; nothing to release.
		}
		super.onDestroy();
	}

	private void showSsdqDialog() {
		// Passing the current selection makes the dialog open on it instead of a blank choice.
		xzqhDialog.setDate(V_SFMC, V_SFDM, V_DSMC, V_DSDM, V_XSMC, V_XSDM);
		xzqhDialog.setOnMyItemClick(new XzqhDialog.OnMyItemClick() {
			@Override
			public void onClick(String sfmc, String sfdm, String dsmc,
					String dsdm, String xsmc, String xsdm) {
				V_SFMC = sfmc;
				V_DSMC = dsmc;
				V_XSMC = xsmc;
				V_SFDM = sfdm;
				V_DSDM = dsdm;
				V_XSDM = xsdm;
				// The field shows the three names joined with no separator; the validation only
				// checks that this text is non-empty.
				mEditShssx.setText(V_SFMC + V_DSMC + V_XSMC);
				xzqhDialog.dismiss();
			}
		});
		xzqhDialog.show();
	}

	private class myBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the location reply starts submission, with the coordinates from its extras; the
			// unregister below runs for any action delivered.
			if (intent.getAction().equals("com.welvotec.Gps.back")) {
				longitude = intent.getExtras().getString("lng");
				latitude = intent.getExtras().getString("lat");
				addr = intent.getExtras().getString("addr");
				showWaitingDialog("正在提交数据，请稍等...");
			}
			unregisterReceiver(br);
		}
	}
}
