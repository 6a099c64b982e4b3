package com.welvotec.yzhd.yjzq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.bean.JsyyDb;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.MessageDialog;
import com.welvotec.yzhd.view.RightEditView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 快件接收
 */
public class YjjjActivity extends BaseActivity {

	/** 最项部标题 */
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	/** 电子签收radiogroup */
	@ViewInject(id = R.id.radiogroup_bkls_setting_dyxp)
	RadioGroup mGroupDyxp;

	/** 电子签收 */
	@ViewInject(id = R.id.radiobutton_bkls_setting_dyxp_ok)
	RadioButton mRbtnDzqs;

	/** 拒收 */
	@ViewInject(id = R.id.radiobutton_bkls_setting_dyxp_no)
	RadioButton mRbtnJs;

	/** 邮件列表 */
	@ViewInject(id = R.id.yjjj_listview)
	EnlargeList mListView;

	/** 当前模式：电子签收或拒收 */
	private String V_MODE = "";

	/** 邮寄号码list */
	private ArrayList<String> mListYjhm = null;

	/** 走的请求 */
	private int showFlag = 0;

	/** 修改栏中输入的收件人姓名电话 */
	private String V_XGSJRXM = "";
	private String V_XGDHHM = "";

	/**
	 * 拒收类型
	 */
	String[] mJsyyDm = null;
	String[] mJsyyMx = null;
	String C_JSLX = ""; // 拒收类型编号

	/**
	 * 邮件流水号
	 */
	String yjlsh = "";

	/**
	 * 物流公司
	 */
	String[] mStrWlgs = null;
	String V_WLGS = ""; // 物流公司标号

	MessageDialog msg = null;

	@ViewInject(id = R.id.edit_yjhm)
	RightEditView mYjhm;

	@ViewInject(id = R.id.khqj_sm, click = "btnSmClick")
	Button mBtnSm;

	/**
	 * 邮寄号码
	 */
	private String mStrYjhm = "";

	/**
	 * 查询返回结果
	 */
	private HashMap<String, Object> rest = null;

	/*
	 * 流水号
	 */
	String V_YJLSH = "";

	/*
	 * 收件人姓名
	 */
	String V_SJRXM = "";

	/*
	 * 收件人电话
	 */
	String V_SJRDH = "";

	/*
	 * 邮件编号
	 */
	String V_YJHH = "";

	/*
	 * 收件人信息
	 */
	String sjrxm = "";
	String sjrdh = "";

	/**
	 * 拒收对话框中的收件人信息
	 */
	private TextView mTextSjrxm = null;
	private TextView mTextSjrdh = null;

	/** 拒收对话框控件 */
	private Spinner mSpnJsxx = null;

	private EditText mEditJsyy = null;

	private TextView mTextYjhm = null;

	/** 补录对话框控件 */
	private EditText mEditSjrxm = null;
	private EditText mEditSjrdh = null;
	private Spinner mSpnWlgs = null;

	/** 对话框类 */
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_yjjj);

		mTopTitle.setText("快件接收");
		msg = new MessageDialog(this);

		init();

	}

	/**
	 * 扫描二维码
	 */
	public void btnSmClick(View v) {
		Log.d("kkkk", "1234");
		getSoftScan();

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};

	// 扫描回调
	@Override
	protected boolean callbackScan(String str) {
		boolean flag = false;
		if (str.length() > 0) {
			if (str.length() == 0) {
				msg.ShowErrDialog("请输入邮件号码");
			} else {
				mStrYjhm = str;
				showFlag = 1;

				showDialog("", "正在查询数据");
				flag = true;
			}
		}

		return flag;

	}

	private void init() {

		mGroupDyxp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == mRbtnDzqs.getId()) {
					V_MODE = "DZQS";
				} else if (checkedId == mRbtnJs.getId()) {
					V_MODE = "JS";
				}
				if (mListYjhm != null) {
					mListYjhm.clear();
				}
				mListView.clear();
				mListView.refresh();

			}
		});
		// 默认选中电子签收
		mRbtnDzqs.setChecked(true);
		V_MODE = "DZQS";

		mListView.setShowExtend(false);
		mListView.setDesc();
		mListView.setFont(1, true, 17);
		mListView.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (V_MODE.equals("DZQS")) {
					Dialog dialog = new AlertDialog.Builder(YjjjActivity.this)
							.setTitle("邮件撤销")
							.setMessage("确认要撤销吗？")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											yjlsh = mListYjhm.get(mListView
													.getSelectRow() - 1);
											showFlag = 4;
											showDialog("", "正在撤销邮件信息，请稍等...");
										}
									}).setPositiveButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													dialog.dismiss();
												}
											}).create();

					dialog.show();
				}
			}
		});

		mYjhm.setOnRightClickListener(new RightEditView.OnRightClickListener() {

			@Override
			public void click(String yjhm) {
				if (mYjhm.getText().length() == 0) {
					msg.ShowErrDialog("请输入邮件号码");
				} else if (mYjhm.getText().length() < 9) {
					msg.ShowErrDialog("邮件号码输入错误");
				} else {
					mStrYjhm = mYjhm.getText();
					showFlag = 1;

					showDialog("", "正在查询数据");
				}
			}
		});

		/**
		 * 初始化拒收类型下拉框
		 */
		List<JsyyDb> list = JsyyDb.selectAllByFldm(
				Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), "JSLX");
		if (list != null) {
			mJsyyDm = new String[list.size()];
			mJsyyMx = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				mJsyyDm[i] = list.get(i).getJslx();
				mJsyyMx[i] = list.get(i).getSm();
			}
		}

		/**
		 * 物流公司
		 */
		list = JsyyDb.selectAllByFldm(
				Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), "WLGS");
		if (list != null) {
			mStrWlgs = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				mStrWlgs[i] = list.get(i).getSm();
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void doTimeMethod() {
		// 查询
		HashMap<String, String> args = null;
		switch (showFlag) {
		case 1:
			sjrxm = "";
			sjrdh = "";
			args = new HashMap<String, String>();
			args.put("V_JGBH", Constant.mPubProperty
					.getTdxt("V_ZQWDJGBH"));
			args.put("V_YJHM", mStrYjhm);
			args.put("C_YJZT", "0");
			rest = SoapSend1.send("PostService", "getPostInfo", args);
			break;
		case 2:
			args = new HashMap<String, String>();
			args.put("V_JGBH", Constant.mPubProperty
					.getTdxt("V_ZQWDJGBH"));
			args.put("V_YJHM", mStrYjhm);
			args.put("V_SJRXM", mEditSjrxm.getEditableText().toString());
			args.put("V_SJRDH", mEditSjrdh.getEditableText().toString());
			args.put("V_WLGS", V_WLGS);

			rest = SoapSend1.send("PostService", "enterPost", args);
			break;
		case 3:
			ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
					.get("V_REMARK");
			args = new HashMap<String, String>();
			args.put("V_JGBH", Constant.mPubProperty
					.getTdxt("V_ZQWDJGBH"));
			args.put("V_CZYGH", Constant.mPubProperty.getTdxt("V_CZYGH"));
			args.put("V_YJLSH", arr.get(0).get("V_YJLSH"));
			args.put("C_JQBZ", "1");
			args.put("C_JQYY", C_JSLX);
			args.put("V_QTJQYY", mEditJsyy.getEditableText().toString());

			rest = SoapSend1.send("PostService", "refusePost", args);
			break;
		case 4:
			args = new HashMap<String, String>();
			args.put("V_JGBH", Constant.mPubProperty
					.getTdxt("V_ZQWDJGBH"));
			args.put("V_YJLSH", yjlsh);
			rest = SoapSend1.send("PostService", "repealPost", args);
			break;

		case 5:
			args = new HashMap<String, String>();
			args.put("V_JGBH", Constant.mPubProperty
					.getTdxt("V_ZQWDJGBH"));
			args.put("V_YJLSH", V_YJLSH);
			args.put("V_SJRXM", V_SJRXM);
			args.put("V_SJRDH", V_SJRDH);

			rest = SoapSend1.send("PostService", "blxxPost", args);
			break;
		}

	}

	@Override
	@SuppressWarnings("unchecked")
	protected void doReturnMethod() {
		switch (showFlag) {
		case 1:
			// 查询
			Log.d("KKKK", "rest=" + rest);
			if (!rest.get("V_RESULT").equals("F0")) {
				if (rest.get("V_RESULT").equals("F2")) {
					ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
							.get("V_REMARK");
					HashMap<String, String> map = arr.get(0);
					sjrxm = map.get("V_SJRXM");
					sjrdh = map.get("V_SJRDH");
					showBuluDialog();

				} else {
					if (V_MODE.equals("JS")) {
						MessageDialog msg = new MessageDialog(this);
						msg.ShowErrDialog("没有查询到相关的拒收邮件信息");
					} else if (V_MODE.equals("DZQS")) {
						if (!rest.get("V_RESULT").equals("F2")) {
							MessageDialog msg = new MessageDialog(this);
							msg.ShowErrDialog((String) rest.get("V_REMARK"));
						} else {
							Dialog dialog = new AlertDialog.Builder(this)
									.setTitle("提示")
									.setMessage("未找到" + mStrYjhm + "邮件信息，是否进行登记?")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													showBuluDialog();
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

												}
											}).create();

							dialog.show();
						}
					}
				}

			} else {
				ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
						.get("V_REMARK");
				HashMap<String, String> map = arr.get(0);

				if (V_MODE.equals("JS")) {
					showJushouDialog();
				} else {
					V_YJLSH = map.get("V_YJLSH");
					if (map.get("V_SJRDH").length() == 0
							|| map.get("V_SJRXM").length() == 0) {
						XxblDialog dialog = new XxblDialog(this,
								new XxblDialog.XxblCallback() {

									@Override
									public void XxblEndDialog(String V_SJRXM,
											String V_SJRDH) {
										YjjjActivity.this.V_SJRXM = V_SJRXM;
										YjjjActivity.this.V_SJRDH = V_SJRDH;
										showFlag = 5;
										showDialog("", "正在登记信息...");
									}
								}, map.get("V_SJRXM"), map.get("V_SJRDH"));
						dialog.showDialog();
					} else {
						HashMap<String, String> args = new HashMap<String, String>();
						args.put("V_JGBH", Constant.mPubProperty
								.getTdxt("V_ZQWDJGBH"));
						args.put("V_YJLSH", map.get("V_YJLSH"));
						args.put("V_CZYGH", Constant.mPubProperty
								.getTdxt("V_CZYGH"));
						// 签收 runs on its own thread, as doTimeMethod does; the wait dialog covers the screen
						// until its reply is shown.
						final ProgressDialog wait = ProgressDialog.show(this, "", "正在签收...");
						new Thread() {
							public void run() {
								rest = SoapSend1.send("PostService", "inpost", args);
								runOnUiThread(new Runnable() {
									public void run() {
										wait.dismiss();
						if (!rest.get("V_RESULT").equals("F0")) {
							MessageDialog msg = new MessageDialog(YjjjActivity.this);
							msg.ShowErrDialog((String) rest.get("V_REMARK"));
						} else {
							ArrayList<HashMap<String, String>> arr2 = (ArrayList<HashMap<String, String>>) rest
									.get("V_REMARK");
							HashMap<String, String> map2 = arr2.get(0);

							BaseListItem al = new BaseListItem();
							al.addStringToList("签收成功" + ",邮件号码:" + mStrYjhm);
							al.addStringToList("收件人电话:" + map.get("V_SJRDH"));
							al.addStringToList("收件人姓名:" + map.get("V_SJRXM"));
							al.addStringToList("货号:" + map2.get("V_YJHH"));
							mListView.append(al);

							if (mListYjhm == null) {
								mListYjhm = new ArrayList<String>();
							}

							mListYjhm.add(map.get("V_YJLSH"));

							mListView.refresh();

						}
									}
								});
							}
						}.start();
					}
				}
			}
			break;
		case 2:
			if (!rest.get("V_RESULT").equals("F0")) {
				MessageDialog msg = new MessageDialog(this);
				msg.ShowErrDialog((String) rest.get("V_REMARK"));
			} else {
				ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
						.get("V_REMARK");

				setDialogDismiss(true);

				mDialog.dismiss();

				BaseListItem al = new BaseListItem();
				al.addStringToList("补录成功" + ",邮件号码:" + mStrYjhm);
				al.addStringToList("收件人电话:" + mEditSjrdh.getText().toString());
				al.addStringToList("收件人姓名:" + mEditSjrxm.getText().toString());
				al.addStringToList("货号:" + arr.get(0).get("V_YJHH"));
				mListView.append(al);

				if (mListYjhm == null) {
					mListYjhm = new ArrayList<String>();
				}

				mListYjhm.add(arr.get(0).get("V_YJLSH"));

				mListView.refresh();
			}
			break;
		case 3:
			if (!rest.get("V_RESULT").equals("F0")) {
				MessageDialog msg = new MessageDialog(this);
				msg.ShowErrDialog((String) rest.get("V_REMARK"));
			} else {
				BaseListItem al = new BaseListItem();
				al.addStringToList("拒收成功" + ",邮件号码:" + mStrYjhm);
				al.addStringToList("收件人电话:" + mTextSjrdh.getText().toString());

				mListView.append(al);

				mListView.refresh();

				setDialogDismiss(true);

				mDialog.dismiss();
			}
			break;
		case 4:
			if (!rest.get("V_RESULT").equals("F0")) {
				MessageDialog msg = new MessageDialog(this);
				msg.ShowErrDialog((String) rest.get("V_REMARK"));
			} else {
				int row = mListView.getSelectRow();
				mListView.removeItem(row);
				mListYjhm.remove(row - 1);
				mListView.setSelectRow(mListView.getItemCount());
				mListView.refresh();
				msg.Show("撤销成功", 3);
			}
			break;
		case 5:
			if (!rest.get("V_RESULT").equals("F0")) {
				MessageDialog msg = new MessageDialog(this);
				msg.ShowErrDialog((String) rest.get("V_REMARK"));
			} else {
				// 签收
				HashMap<String, String> args = new HashMap<String, String>();
				args.put("V_JGBH", Constant.mPubProperty
						.getTdxt("V_ZQWDJGBH"));
				args.put("V_YJLSH", V_YJLSH);
				args.put("V_CZYGH", Constant.mPubProperty
						.getTdxt("V_CZYGH"));
				// Runs on its own thread under a wait dialog, as the 签收 of case 1.
				final ProgressDialog wait = ProgressDialog.show(this, "", "正在签收...");
				new Thread() {
					public void run() {
						rest = SoapSend1.send("PostService", "inpost", args);
						runOnUiThread(new Runnable() {
							public void run() {
								wait.dismiss();
				if (!rest.get("V_RESULT").equals("F0")) {
					MessageDialog msg = new MessageDialog(YjjjActivity.this);
					msg.ShowErrDialog((String) rest.get("V_REMARK"));
				} else {
					ArrayList<HashMap<String, String>> arr2 = (ArrayList<HashMap<String, String>>) rest
							.get("V_REMARK");
					HashMap<String, String> map2 = arr2.get(0);

					BaseListItem al = new BaseListItem();
					al.addStringToList("签收成功" + ",邮件号码:" + mStrYjhm);
					al.addStringToList("收件人电话:" + V_SJRDH);
					al.addStringToList("收件人姓名:" + V_SJRXM);
					al.addStringToList("货号:" + map2.get("V_YJHH"));
					mListView.append(al);

					if (mListYjhm == null) {
						mListYjhm = new ArrayList<String>();
					}

					mListYjhm.add(V_YJLSH);

					mListView.refresh();

				}
							}
						});
					}
				}.start();
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void showJushouDialog() {
		View view = View.inflate(this, R.layout.layout_jushou, null);
		mTextYjhm = (TextView) view.findViewById(R.id.textview_yjhm);
		mTextSjrxm = (TextView) view.findViewById(R.id.edit_yjzq_sjrxm);
		mTextSjrdh = (TextView) view.findViewById(R.id.edit_yjzq_sjrdh);
		mSpnJsxx = (Spinner) view.findViewById(R.id.spinner1);
		mEditJsyy = (EditText) view.findViewById(R.id.edit_yjzq_qtyy);
		mEditJsyy.setVisibility(View.GONE);

		ArrayList<HashMap<String, String>> arr = (ArrayList<HashMap<String, String>>) rest
				.get("V_REMARK");
		mTextYjhm.setText(arr.get(0).get("V_WLGS") + " " + mStrYjhm);
		mTextSjrxm.setText(arr.get(0).get("V_SJRXM"));
		mTextSjrdh.setText(arr.get(0).get("V_SJRDH"));

		if (mJsyyDm != null) {
			ArrayAdapter<String> jsyyArrayAdapter = new ArrayAdapter<String>(
					YjjjActivity.this, android.R.layout.simple_spinner_item,
					mJsyyMx);
			jsyyArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpnJsxx.setAdapter(jsyyArrayAdapter);
			mSpnJsxx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					arg0.setVisibility(View.VISIBLE);
					C_JSLX = mJsyyDm[arg2];
					if (C_JSLX.equals(String.valueOf(mJsyyDm.length))) {
						mEditJsyy.setVisibility(View.VISIBLE);
					} else {
						mEditJsyy.setVisibility(View.GONE);
					}
					mEditJsyy.setText("");
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}

			});
		}

		mDialog = new AlertDialog.Builder(this)
				.setTitle("拒收信息")
				.setView(view)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (checkJushouInputDialog()) {
									showFlag = 3;
									showDialog("", "正在拒收，请稍等...");
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setDialogDismiss(true);
								dialog.dismiss();
							}
						}).create();

		setDialogDismiss(false);

		mDialog.show();
	}

	/**
	 * 补录信息
	 */

	private void showBuluDialog() {
		View view = View.inflate(this, R.layout.layout_yjzq_bldialog, null);
		mTextYjhm = (TextView) view.findViewById(R.id.textview_yjhm);
		mEditSjrxm = (EditText) view.findViewById(R.id.edit_yjzq_sjrxm);
		mEditSjrdh = (EditText) view.findViewById(R.id.edit_yjzq_sjrdh);
		mSpnWlgs = (Spinner) view.findViewById(R.id.spinner_wlgs);

		mTextYjhm.setText(mStrYjhm);
		mEditSjrdh.setText(sjrdh);
		mEditSjrxm.setText(sjrxm);

		if (mStrWlgs != null) {
			ArrayAdapter<String> wlgsArrayAdapter = new ArrayAdapter<String>(
					YjjjActivity.this, android.R.layout.simple_spinner_item,
					mStrWlgs);
			wlgsArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpnWlgs.setAdapter(wlgsArrayAdapter);
			mSpnWlgs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					arg0.setVisibility(View.VISIBLE);
					V_WLGS = mStrWlgs[arg2];

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}

			});
		}

		mDialog = new AlertDialog.Builder(this)
				.setTitle("补录信息")
				.setView(view)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (!checkInputDialog()) {
									setDialogDismiss(false);
									msg.ShowErrDialog("用户输入不正确，请重新输入");
								} else {
									showFlag = 2;
									showDialog("", "正在补录信息，请稍等...");
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setDialogDismiss(true);
								dialog.dismiss();
							}
						}).create();
		mDialog.show();
	}

	/**
	 * 补录校验
	 */
	private boolean checkInputDialog() {
		boolean flag = false;
		if (mEditSjrxm.getText().toString().length() == 0
				|| mEditSjrxm.getText().toString().length() > 60) {

		} else if (mEditSjrdh.getText().toString().length() == 0
				|| mEditSjrdh.getText().toString().length() > 20) {

		} else if (V_WLGS.length() == 0) {

		} else {
			flag = true;
		}

		return flag;
	}

	/**
	 * 拒收校验
	 */
	private boolean checkJushouInputDialog() {
		boolean flag = false;
		if (C_JSLX.length() == 0) {
			msg.ShowErrDialog("请选择拒收类型");
		} else if (C_JSLX.equals(String.valueOf(mJsyyDm.length))
				&& mEditJsyy.getEditableText().toString().length() == 0) {
			msg.ShowErrDialog("请输入拒收原因");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 设置mShowing
	 * 
	 * @param v_flag
	 */
	private void setDialogDismiss(boolean v_flag) {
		try {
			Field field = mDialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(mDialog, v_flag); // false时点击按钮后对话框不会关闭，true则正常关闭
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result ;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 拦截返回按钮事件
			this.setResult(Activity.RESULT_CANCELED, this.getIntent());
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
