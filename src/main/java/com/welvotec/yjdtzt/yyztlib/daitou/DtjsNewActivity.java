/*
 * Receives parcels handed over for delivery. A number that is typed, soft-scanned or
 * hardware-scanned is checked and sent with the chosen company to a SOAP service, and each
 * accepted parcel is added to the top of a list, where it can be revoked or have its company
 * changed. Each request follows one pattern: a caller sets showFlag and the fields that request
 * needs, then hands off to the base class's showWaitingDialog or to showMyWaitingDialog.
 * doTimeMethod sends the request that showFlag selects and stores the reply, and doReturnMethod
 * reads that reply under the same flag. A company change runs as the chain 19, then 18, then 3,
 * with each step starting the next. mHandler and dzjsHandler bring results and errors back to the
 * UI thread.
 */
package com.welvotec.yjdtzt.yyztlib.daitou;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyEditText;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDtjs;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsYjxxlrDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.WlgsSelectDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;
import com.welvotec.yjdtzt.yyztlib.daitou.Dialog.XgDialog;
import com.welvotec.yjdtzt.yyztlib.daitou.bean.BeanDtjs;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * 代投接收
 *
 */
public class DtjsNewActivity extends NewBaseActivity {

	/**
	 * The number input; it is cleared each time setListViewAdapter shows the list.
	 */
	private MyEditText mEditYjhm = null;					// 单号
	private LinearLayout layout_wlgsSelect;					// 物流公司选择
	private DtjsAdapter mAdapter = null;					// 适配器
	private Context context;

	private ImageView iv_scan;								// 软件扫描图标
	private ImageView iv_wlgs;								// 物流公司图标


	private ImageView		mImgScan = null;				// 机器扫描图标
	private ListView 		mListView = null;				// 列表
	private TextView		mTextTitle = null;				//标题
	private WlgsSelectDialog wsDialog;						//物流公司选择框
	/**
	 * Company list shared with Constant; setWlgs reads it again and passes it to the select
	 * dialog.
	 */
	private List<WlgsDb> wlgsDbList = Constant.listWlgsDb;	//物流公司（数据库）
	private ArrayList<BeanDtjs> 	mList = null;			// 列表数据
	private ConfirmDialog cfDialog ;
	/**
	 * One worker thread for showMyWaitingDialog, so tasks queued there run one at a time in the
	 * order they were queued; onDestroy shuts it down.
	 */
	private ExecutorService mySingTheardPool = Executors.newSingleThreadExecutor();

	/**
	 * Reply of the company check for flags 18 and 19, kept apart from rest so that the later
	 * flag-3 request does not overwrite it.
	 */
	private HashMap<String, Object> restCheckWlgs;
	private HashMap<String, Object> restYeyj;				// 余额查询结果
	private XgDialog xgDialog;
	/**
	 * Row chosen for a company change; xgClickListener sets it, and ShowModifyDialog reads it
	 * through mList.
	 */
	private int itemIndex = 0;
	private BeanDtjs itemBean = null;

	private ProgressDialog waitingDialog = null;			//等待对话框
	/**
	 * Company name and short code proposed during a change; flags 3, 18 and 19 send them.
	 */
	private String wlgsmc_xg = "";
	private String wlgsjp_xg = "";
	private ImageButton 	mImgRight = null;				// 右上角的按钮（切换至极速模式）
	DsjsYjxxlrDialog dsjsYjxxlrDialog = null;				// 邮件信息录入的对话框

	/**
	 * Limits callbackScan to one lookup at a time: a scan that starts a lookup sets it to 1, and
	 * doReturnMethod resets it to 0 when it handles flag 1 or 5.
	 */
	private int runCount = 0;
	//当前代替收件
	private BeanDtjs mDsjs = null;

	@Override
	public int getContentLayoutID() {
		return R.layout.activity_dtjs_new;
	}

	/**
	 * Binds the views and wires the entry points. The scan icon and the Enter key both check the
	 * typed number before a lookup, the header button switches to the fast capture screen, and the
	 * soft-scan icon calls getSoftScan. The waiting dialog is built once here and reused by
	 * showMyWaitingDialog.
	 */
	@Override
	public void initView() {
		this.context = this;
		mImgScan  = (ImageView) findViewById(R.id.img_dtjs_scan);
		mTextTitle = (TextView) findViewById(R.id.tv_header_title);
		mTextTitle.setText("代投接收");
		//物流公司
		setWlgs();
		mImgScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String YjhmTmp = mEditYjhm.getText().toString();
				// Rejects empty input, anything shorter than 8 characters, and exactly 11
				// characters. For example, 10 or 12 digits pass and 11 fails; there is no upper
				// limit.
				if(YjhmTmp.length()==0){
					new MessageDialog(DtjsNewActivity.this).ShowErrDialog("输入邮件号码");
					return;
				}
				if(YjhmTmp.length() < 8){
					new MessageDialog(DtjsNewActivity.this).ShowErrDialog("邮件号码长度输入不正确，请重新输入");
					return;
				}
				if( YjhmTmp.length()==11){
					new MessageDialog(DtjsNewActivity.this).ShowErrDialog("邮件号码长度输入不正确，请重新输入");
					return;
				}
				hideKeyboard();
				// Stores the number for doTimeMethod, then posts message 1, which sets showFlag to
				// 1 and shows the waiting dialog for the lookup.
				V_YJHM = YjhmTmp;
				mHandler.sendEmptyMessage(1);
			}
		});

		mListView = (ListView) findViewById(R.id.lv_dtjs);
		mList = new ArrayList<BeanDtjs>();
		// 手动输入邮件号码
		mEditYjhm = (MyEditText) findViewById(R.id.edit_dtjs_yjhm);
		// Asks for a numeric keyboard; unlike setInputType, setRawInputType does not install a
		// digits-only key listener.
		mEditYjhm.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mEditYjhm.setOnEnterKeyClickListener(new MyEditText.OnEnterKeyClickListener() {
			@Override
			public void onclik(String input) {
				// The same three length checks as the scan icon; keep both copies in step.
				if(input.length()==0){
					new MessageDialog(DtjsNewActivity.this).ShowErrDialog("输入邮件号码");
					return;
				}
				if(input.length() < 8){
					new MessageDialog(DtjsNewActivity.this).ShowErrDialog("邮件号码长度输入不正确，请重新输入");
					return;
				}
				if( input.length()==11){
					new MessageDialog(DtjsNewActivity.this).ShowErrDialog("邮件号码长度输入不正确，请重新输入");
					return;
				}
				hideKeyboard();
				V_YJHM = input;
				mHandler.sendEmptyMessage(1);
			}
		});

		//设置切换至扫单键
		mImgRight = (ImageButton) findViewById(R.id.ib_header_right);
		mImgRight.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_scan_scan));
		// 根据IntentExtra是否可以OCR识别进行设置是否显示切换至OCR图标
		if(getIntent().getBooleanExtra("showOCRScan", false)){
			mImgRight.setVisibility(View.VISIBLE);
		}
		mImgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cfDialog = new ConfirmDialog(context, "提示","是否切换到极速模式",true);
				cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
					@Override
					public void onclick() {
						// Saves the fast-mode preference as the string "true", then finishes so
						// this screen is left behind the capture screen.
						Constant.myYyztPubProperty.setValue(Constant.KEY_KSJS_DTJS, "true");
						startActivity(new Intent(context, CaptureActivityDtjs.class));
						finish();
					}
				});
				cfDialog.show();
			}
		});
		//软件键盘扫描图标
		iv_scan = (ImageView) findViewById(R.id.iv_dtjs_scan);
		iv_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSoftScan();
			}
		});
		// Not cancelable, so the user cannot dismiss it while a request is running; the handlers
		// close it.
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);

		setLeftBtn();

	}
	/**
	 * A number passed in by another screen is stored and posted as message 4.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//接收从其它界面跳转过来时的单号
		String vyjhm = getIntent().getStringExtra("V_YJHM");
		if(vyjhm!=null && vyjhm.length() > 0){
			V_YJHM = vyjhm;
			mHandler.sendEmptyMessage(4);
		}

		//进入到界面后就查询余额信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("V_JGBH",Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				map.put("C_YJLX","1");
				restYeyj = SoapSend1.send("PrepaidService", "balanceCheck", map);
				mHandler.sendEmptyMessage(15);
			}
		}).start();
	}

	//设置物流公司
	private void setWlgs() {
		wlgsDbList = Constant.listWlgsDb;
		iv_wlgs = (ImageView) findViewById(R.id.iv_wlgs_dtjs);
		for (int i = 0; i < wlgsDbList.size(); i++) {
			if(wlgsDbList.get(i).getWlgsmc().equals("中国邮政")){
				iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(wlgsDbList.get(i).getWlgsmc())));
				V_WLGS = wlgsDbList.get(i).getWlgsmc();
			}
		}
		// 物流公司选择框
		wsDialog = new WlgsSelectDialog(context, wlgsDbList);
		wsDialog.setOnItemClick(new WlgsSelectDialog.OnItemClick() {
			@Override
			public void onclick(WlgsDb wlgsDb) {
				V_WLGS = wlgsDb.getWlgsmc();
				iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(wlgsDb.getWlgsmc())));
			}
		});
		layout_wlgsSelect = (LinearLayout) findViewById(R.id.ll_wlgs_dtjs);
		layout_wlgsSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard first so the selection dialog is not covered.
				hideKeyboard();
				wsDialog.show();
			}
		});
	}
	/**
	 * Matches the whole string against Constant.HJHREGEX_CODE; Pattern.matches compiles the
	 * pattern on every call.
	 */
	public boolean isCanUseCode(String code) {
		return Pattern.matches(Constant.HJHREGEX_CODE, code);
	}
	/*
	 *  Handle Message 
	 */
	Handler mHandler = new Handler() {
		// Runs on the UI thread. Messages 1 to 4 record the flag and show the waiting dialog with
		// a matching text. Message 15 shows the balance warning. Message 10001 closes the waiting
		// dialog, passes the exception to UpdateException and shows a generic error.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 扫描邮件进行验证
					showFlag = msg.what;
					showWaitingDialog("正在查询待接收邮件信息，请稍等...");
					break;
				case 2:// 修改邮件信息不完全
					showFlag = msg.what;
					showWaitingDialog(getResources().getString(R.string.dsjs_yjxxbl_message)); 
					break;
				case 3:// 代收接收撤销
					showFlag = msg.what;
					showWaitingDialog("正在撤销邮件信息，请稍等...");
					break;
				case 4:// 判断在已经接收中是否有此单号
					showFlag = msg.what;
					showWaitingDialog("正在查询邮件信息，请稍等...");
					break;
				case 15:// 判断余额是否足够
						// The warning appears only on F0 and only when the first record's content
						// is not empty.
						if (restYeyj.get("V_RESULT").equals("F0")) {
							ArrayList<HashMap<String, Object>> cxedata = (ArrayList<HashMap<String, Object>>) restYeyj.get("V_REMARK");
							String content = (String) cxedata.get(0).get("content");
							if (!TextUtils.isEmpty(content)) {
								cfDialog = new ConfirmDialog(context, "预付费预警", (String) cxedata.get(0).get("content"), false);
								cfDialog.show();
							}
						}
					break;
				case 10001:
					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}
					new UpdateException((Exception) msg.obj);
					new MessageDialog(DtjsNewActivity.this).ShowErrDialog("获取数据异常");
					break;

				default:
					break;
			}
		}
	};
	
	// 判断是否相同单号
	private String V_YJHM = "";
	// 结果集
	private HashMap<String, Object> rest = null;
	private String V_SJRXM = "";
	private String V_SJRDH = "";
	private String V_WLGS = "";
	private String V_WLGSCHECK = "";
	private String V_WLJP = "";
	private String V_WLGS_TEMP = "";
	private String V_YJLSH = "";

	private Handler dzjsHandler = new Handler() {
		// Receives results from MyRunnable. what 1 carries the close code in obj and then runs
		// doReturnMethod on the UI thread; what 2 closes the dialog and shows the text in obj as a
		// toast.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Closing is the default. MyRunnable always puts an Integer here, and a code of 2
				// leaves the dialog open.
				int closeWaitDialog = 1; // 1:closeDialog ; 2:notCloseDialog ;
				if (msg.obj != null) {
					closeWaitDialog = (int) msg.obj; // closeDialog ；
				}
				// 关闭等待框
				if (closeWaitDialog == 1) {
					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}
				}
				doReturnMethod();
				break;
			case 2:			
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				// 提示运单信息不完全
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			
		}

	};
	/**
	 * Clears the input and shows mList. The adapter keeps the same list object, so later changes
	 * need only notifyDataSetChanged.
	 */
	private void setListViewAdapter() {
		//显示后隐藏键盘
		hideKeyboard();
		mEditYjhm.setText("");
		// 第一次创建适配器
		if (mAdapter == null) {
			mAdapter = new DtjsAdapter(this, mList);
			mListView.setAdapter(mAdapter);
		}else{
			// 之后刷新数据
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the row so removeListAndRefresListview can drop it after the revoke, and stores its id
	 * as V_YJLSH for the flag-2 request; message 2 then sets showFlag to 2.
	 */
	private void showDzcx(BeanDtjs mDsjs) {
		this.mDsjs = mDsjs;
		V_YJLSH = mDsjs.getYjid();
		mHandler.sendEmptyMessage(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Queued tasks may still run after this, but no new ones are accepted.
		mySingTheardPool.shutdown();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// 填写手机号
			if(requestCode == Constant.AUDIO_MOBILEPHONE){
				dsjsYjxxlrDialog.setSjrdh(data.getExtras().getString("audioDate"));
			}
			// 填写收件人
			if(requestCode == Constant.AUDIO_USERNAME){
				dsjsYjxxlrDialog.setSjrxm(data.getExtras().getString("audioDate"));
			}
		}else{
			if (requestCode == Constant.AUDIO_MOBILEPHONE ||
					requestCode == Constant.AUDIO_USERNAME) {
				dsjsYjxxlrDialog.setHasGetAuiod(false);
			}
		}
	}

	/* 根据单号更新列表数据 */
	private void removeListAndRefresListview() {
		// Removes the bean saved in mDsjs using List.remove(Object), which matches by equals.
		mList.remove(mDsjs);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void doTimeMethod() {
		HashMap<String, String> map = null;
		switch (showFlag) {
			case 1: // 接收邮件
				map = new HashMap<String, String>();
				map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				map.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				map.put("V_YJHM", V_YJHM);
				map.put("V_WLGS", V_WLGS);
				map.put("C_YJZT","0");
				rest = SoapSend1.send("PostService", "getDTPostInfoImme", map);
				break;
			case 2: // 修改运单信息不完全撤销
				map = new HashMap<String, String>();
				map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				map.put("V_YJLSH", V_YJLSH);
				rest = SoapSend1.send("PostService", "repealDTPost", map);
				break;
			case 5: // 登记邮件信息:未找到的邮件按录入的收件人和物流公司登记
				map = new HashMap<String, String>();
				map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				map.put("V_YJHM", V_YJHM);
				map.put("V_SJRXM", V_SJRXM);
				map.put("V_SJRDH", V_SJRDH);
				map.put("V_WLGS", V_WLGS);
				rest = SoapSend1.send("PostService", "sgblDTPost", map);
				break;
			case 3: // 代收接收修改物流公司:存在多家物流公司，重新选择
				map = new HashMap<String, String>();
				map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				map.put("V_YJHM", V_YJHM);
				// Flag 3 sends the name chosen in the change flow, not V_WLGS.
				map.put("V_WLGS", wlgsmc_xg);
				rest = SoapSend1.send("PostService", "setDTWlgs", map);
				break;

			// Flags 18 and 19 send the same check; they differ only in how doReturnMethod reads
			// the reply.
			case 18: //物流公司校验判断是否存在物流信息错误
				map = new HashMap<String, String>();
				map.put("V_YJHM",V_YJHM);//邮件号码
				map.put("V_WLGSMC",wlgsmc_xg);//物流公司中文名称
				map.put("V_WLJP",wlgsjp_xg);//物流公司简码
				restCheckWlgs = SoapSend1.sendCheckWlgs("CheckService","checkWlgs",map);//系统自动校验物流单号
				break;
			case 19: //物流公司校验判断是否存在物流信息错误（修改）
				map = new HashMap<String, String>();
				map.put("V_YJHM",V_YJHM);//邮件号码
				map.put("V_WLGSMC",wlgsmc_xg);//物流公司中文名称
				map.put("V_WLJP",wlgsjp_xg);//物流公司简码
				restCheckWlgs = SoapSend1.sendCheckWlgs("CheckService","checkWlgs",map);//系统自动校验物流单号
				break;
			default:
				break;
		}
	}

	@Override
	public void doReturnMethod() {
		MessageDialog dialog = new MessageDialog(this);
		switch (showFlag) {
			case 5: // 登记邮件信息: its reply is the same as a query's, so it is handled as case 1
			case 1:
				// Turns scanning back on and clears runCount so callbackScan accepts the next
				// code.
				onRegisterRecevier();
				runCount = 0;
				// On F0 the first record becomes a new bean at index 0, so the newest parcel is
				// shown first.
				if (rest.get("V_RESULT").equals("F0")) {
					ArrayList<HashMap<String, Object>> redata = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
					HashMap<String, Object> map = redata.get(0);
					// 初始化邮件信息
					BeanDtjs beanDtjs = new BeanDtjs();
					beanDtjs.setYjid((String) map.get("V_YJLSH"));
					beanDtjs.setHh((String) map.get("V_YJHH"));
					beanDtjs.setSjrdh((String) map.get("V_SJRDH"));
					beanDtjs.setSjrxm((String) map.get("V_SJRXM"));
					beanDtjs.setYjhm((String) map.get("V_YJHM"));
					beanDtjs.setWlgsmc((String) map.get("V_WLGS"));
					beanDtjs.setWlgsid((String) map.get("V_WLGSID"));
					beanDtjs.setRksj((String) map.get("D_JKRQ"));
					beanDtjs.setSjrdz((String) map.get("V_SJRDZ"));
					mList.add(0, beanDtjs);
					setListViewAdapter();

				} else if (rest.get("V_RESULT").equals("F2")) {
					// 运单信息不完全
					final HashMap<String, Object> map1 = ((ArrayList<HashMap<String, Object>>) rest.get("V_REMARK")).get(0);
					new MyAlertDialog(DtjsNewActivity.this).setTitle(getResources().getString(R.string.dialog_title))
							.setMessage("未找到"+V_YJHM+"邮件信息，是否进行登记?")
							.setNegativeButton("确认",
							new MyAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(AlertDialog dialog) {
									dialog.dismiss();
									dsjsYjxxlrDialog = new DsjsYjxxlrDialog(DtjsNewActivity.this);
									dsjsYjxxlrDialog.setSjrdh((String) map1.get("V_SJRDH"));
									dsjsYjxxlrDialog.setSjrxm((String) map1.get("V_SJRXM"));
									dsjsYjxxlrDialog.setYjhm(V_YJHM);
									dsjsYjxxlrDialog.setWlgsjp((String) map1.get("V_WLJP"), (String)map1.get("V_WLGS"));
									dsjsYjxxlrDialog.setCallback(new DsjsYjxxlrDialog.OnYjxxlrCallback() {
										@Override
										public void onclick(String sjrxm, String sjrdh, String wlgs,String wljp) {
											dsjsYjxxlrDialog.dismiss();
											DtjsNewActivity.this.hideKeyboard();
											V_SJRXM = sjrxm;
											V_SJRDH = sjrdh;
											V_WLGS = wlgs;
											// Flag 5 is set before showWaitingDialog so that the
											// register request is the one sent.
											showFlag = 5;
											showWaitingDialog(getResources().getString(R.string.dsjs_yjxxbl_message));
										}
									});
									dsjsYjxxlrDialog.show();
									return;
								}
							})
							.setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(AlertDialog dialog){
									dialog.dismiss();
									return ;
								}
							}).show();
				} else {
					// For other codes, V_REMARK holds the message text itself.
					dialog.ShowErrDialog((String) rest.get("V_REMARK"));
				}
				break;
			case 2:// 修改邮件信息不完全撤销
				// Only on F0 is the row removed locally; otherwise the list stays as it was.
				if (rest.get("V_RESULT").equals("F0")) {
					removeListAndRefresListview();
					dialog.ShowErrDialog(getResources().getString(R.string.dsjs_cx_ok));
				}else{
					dialog.ShowErrDialog((String) rest.get("V_REMARK"));
				}
				break;
			case 3:// 代收接收修改更换公司
				if (rest.get("V_RESULT").equals("F0")) {
					// 关闭修改对话框
					xgDialog.dismiss();
					// itemBean was set by xgClickListener when the edit was opened. Only the
					// local name is updated, and only after the server accepts the change.
					itemBean.setWlgsmc(wlgsmc_xg);
					mAdapter.notifyDataSetChanged();
				} else {
					dialog.ShowErrDialog(rest.get("V_REMARK").toString());
				}
				break;
			case 18:
				// The check found a different company. The chosen company and the detected one are
				// offered in the open edit dialog's menu, and a toast asks the user to pick again;
				// the next pick runs flag 18 again.
				if(restCheckWlgs.get("V_RESULT").equals("F2")){// 物流信息错误,再次选择物流公司
					soundUtil.play("error");
					ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) restCheckWlgs.get("V_REMARK");

					WlgsDb select = new WlgsDb();//手动选择的物流公司
					select.setWlgsmc(wlgsmc_xg);
					select.setWlgsjc(wlgsjp_xg);
					WlgsDb recongize = new WlgsDb();//校验返回的物流公司
					recongize.setWlgsmc((String) data.get(0).get("V_WLGSMC"));
					recongize.setWlgsjc((String) data.get(0).get("V_WLJP"));

					List<WlgsDb> dbs = new ArrayList<>();
					dbs.add(select);
					dbs.add(recongize);

					if(xgDialog!=null && xgDialog.isShowing()){//弹出物流公司选择框
						xgDialog.initWlgsWindow(dbs);
						xgDialog.showWlgsMenu();
					}

					// Goes through dzjsHandler what 2, which closes the waiting dialog before
					// showing the toast.
					Message message = dzjsHandler.obtainMessage(2, "物流信息错误，请修改");
					dzjsHandler.sendMessage(message);
				}else if(restCheckWlgs.get("V_RESULT").equals("F1")){
					soundUtil.play("wlppyw");
					if(cfDialog !=null){
						cfDialog.dismiss();
					}
					if(waitingDialog !=null){
						waitingDialog.dismiss();
					}
					cfDialog = new ConfirmDialog(context, "提示","物流品牌有误，是否继续录入",true);
					cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
						@Override
						public void onclick() {
							showFlag=3;
							showMyWaitingDialog(1,1);
						}
					});
					cfDialog.show();

				}else if(restCheckWlgs.get("V_RESULT").equals("F0")){
					@SuppressWarnings("unchecked")//物流校验返回的数据
					ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) restCheckWlgs.get("V_REMARK");
					// When the detected company is a real one (neither 其他 nor OTHER), flag 3 is
					// sent at once without showing the dialog. Otherwise the user must confirm,
					// and the prompt depends on whether the user's own pick was 其他.
					if (!data.get(0).get("V_WLGSMC").equals("其他") && !data.get(0).get("V_WLJP").equals("OTHER")){
						showFlag=3;
						showMyWaitingDialog(2,1);
					}else {
						if(cfDialog!=null){
							cfDialog.dismiss();
						}
						if(waitingDialog !=null){
							waitingDialog.dismiss();
						}

						if (wlgsmc_xg.equals("其他")){
							soundUtil.play("qtwlgs");
							cfDialog = new ConfirmDialog(context, "提示","未识别到物流品牌，是否继续录入",true);
						}else {
							soundUtil.play("wlppyw");
							cfDialog = new ConfirmDialog(context, "提示","物流品牌有误，是否继续录入",true);
						}

						cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
							@Override
							public void onclick() {
								showFlag=3;
								showMyWaitingDialog(1,1);
							}
						});
						cfDialog.show();
					}
				}else{
					// Any other result code also goes on to flag 3, with no prompt.
					showFlag=3;
					showMyWaitingDialog(2,1);
				}
				break;
			case 19:
				// The company can be changed only when it cannot be identified. If the stored
				// name, its code or the detected company is 其他/OTHER, or the check does not return
				// F0, the edit dialog opens; otherwise a toast refuses the change.
				if (restCheckWlgs.get("V_RESULT").equals("F0")){
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String,Object>> data = (ArrayList<HashMap<String, Object>>) restCheckWlgs.get("V_REMARK");
					if (wlgsmc_xg.equals("其他") || wlgsjp_xg.equals("OTHER") || data.get(0).get("V_WLGSMC").equals("其他") || data.get(0).get("V_WLJP").equals("OTHER")){//物流校验后未识别到物流信息
						ShowModifyDialog();
					}else {
						Toast.makeText(context,"该单号的物流品牌无误，请勿修改",Toast.LENGTH_SHORT).show();
					}
				}else {
					ShowModifyDialog();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected boolean callbackScan(String code) {
		onUnRegisterRecevier();
		wsDialog.dismiss();
		if(code.contains(".")|| code.length()<8){
			cfDialog = new ConfirmDialog(context, "提示","邮件号不正确，请重新扫描",false);
			cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
				@Override
				public void onclick() {
					onRegisterRecevier();
				}
			});
			cfDialog.show();
			return false;
		}
		if(runCount==0){
			runCount ++;
			V_YJHM = code;
			mHandler.sendEmptyMessage(1);
		}
		return true;
	}

	/* 适配器 */
	public class DtjsAdapter extends BaseAdapter {
		
		private Context mContext = null;
		private List<BeanDtjs> mList = null;
		
		/**
		 * Keeps the list reference, so rows added to or removed from mList show after
		 * notifyDataSetChanged.
		 */
		public DtjsAdapter (Context context, List<BeanDtjs> list) {
			this.mContext = context;
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public BeanDtjs getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids shift when a row is inserted at the top.
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, ViewGroup parent) {
			View convertViewFinal = convertView;
			ViewHold holder = null;
			if (convertViewFinal == null) {
				convertViewFinal = View.inflate(mContext, R.layout.listitem_dtjs,null);
				holder = new ViewHold();
				holder.mImgIcon = (ImageView) convertViewFinal.findViewById(R.id.listitem_img_dtjs_icon);
				holder.mTextWlgsmc = (TextView) convertViewFinal.findViewById(R.id.listitem_tv_dtjs_wlgsmc);
				holder.mTextYjhm = (TextView) convertViewFinal.findViewById(R.id.listitem_tv_dtjs_yjhm);
				holder.layout_cx = (LinearLayout) convertViewFinal.findViewById(R.id.ll_listitem_dtjs_cx);
				holder.layout_xg = (LinearLayout) convertViewFinal.findViewById(R.id.ll_listitem_dtjs_xg);

				convertViewFinal.setTag(holder);
			} else {
				holder = (ViewHold) convertViewFinal.getTag();
			}
			final BeanDtjs dsjs = getItem(position);

			holder.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsmc(dsjs.getWlgsmc())));
			holder.mTextWlgsmc.setText(dsjs.getWlgsmc());
			holder.mTextYjhm.setText(dsjs.getYjhm());

			//修改物流公司
			holder.layout_xg.setOnClickListener(new xgClickListener(dsjs,position));

			// Both listeners are set again on every bind, so a recycled row acts on the bean it
			// currently shows.
			holder.layout_cx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new MyAlertDialog(mContext)
							.setTitle(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_title))
							.setMessage(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_message))
							.setNegativeButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_queren), new MyAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(AlertDialog dialog) {
									dialog.dismiss();
									// 撤销邮件
									showDzcx(dsjs);
								}
							})
							.setPositiveButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_quxiao), new MyAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(AlertDialog dialog) {
									dialog.dismiss();
								}
							}).show();
				}
			});
			return convertViewFinal;
		}
		
		private class ViewHold {
			public LinearLayout layout_xg;
			public ImageView	mImgIcon = null;			// 物流公司图标
			public TextView	mTextWlgsmc = null;			// 物流公司中文名称
			public TextView	mTextYjhm = null;			// 邮件号码
			public TextView	mTextSjrxm = null;			// 收件人姓名
			public TextView	mTextSjrdh = null;			// 收件人电话
			public TextView	mTextRksj = null;			// 入库时间
			public TextView	mTextHh = null;				// 箱格号
			public LinearLayout	layout_cx =	null;		// 撤销
		}
	}

	/**
	 * Opens a new edit dialog for the row at itemIndex, closing any earlier one first. Picking
	 * from its company menu only reopens the menu. The confirm callback looks up the short code
	 * for the chosen name and starts flag 18 with the waiting dialog shown.
	 */
	private void ShowModifyDialog(){
		if(xgDialog!=null){
			xgDialog.dismiss();
		}
		xgDialog = new XgDialog(context);
		xgDialog.setWlgs(mList.get(itemIndex).getWlgsmc());
		xgDialog.setYjhm(mList.get(itemIndex).getYjhm());
		xgDialog.initWlgsWindow(Constant.listWlgsDb);
		xgDialog.setOnSelectWlgsCallback(new XgDialog.OnSelectWlgsCallback() {
			@Override
			public void onClick(String wlgsmc, String wlgsjp) {
				xgDialog.showWlgsMenu();
			}
		});
		xgDialog.setXgCallBack(new XgDialog.XgCallBack() {
			@Override
			public void onClick(String wlgsmc) {
				wlgsmc_xg = wlgsmc;
				// If no name matches, wlgsjp_xg keeps its earlier value; if several match, the
				// last one wins.
				for(int i = 0; i< WlgsDb.selectAllWlgs().size();i++){
					if(wlgsmc_xg.equals(WlgsDb.selectAllWlgs().get(i).getWlgsmc())){
						wlgsjp_xg = WlgsDb.selectAllWlgs().get(i).getWlgsjc();
					}
				}
				showFlag = 18;
				showMyWaitingDialog(1,1);
			}
		});
		xgDialog.show();
	}

	/**
	 * Starts a change for one row: it records the row, loads its number, company and the matching
	 * short code, and runs flag 19 to check whether the change is allowed.
	 */
	private class xgClickListener implements View.OnClickListener{
		private BeanDtjs bean;
		private int position ;

		public xgClickListener(BeanDtjs bean,int position){
			this.bean = bean;
			this.position = position;
		}
		@Override
		public void onClick(View view) {
			// position was captured when the row was bound. itemIndex is later read by
			// ShowModifyDialog, and itemBean by case 3.
			itemIndex = position;
			itemBean = bean;
			V_YJHM = bean.getYjhm();
			wlgsmc_xg = bean.getWlgsmc();
			// Same lookup as in ShowModifyDialog: with no match, the earlier short code stays.
			for(int i = 0; i< WlgsDb.selectAllWlgs().size();i++){
				if(wlgsmc_xg.equals(WlgsDb.selectAllWlgs().get(i).getWlgsmc())){
					wlgsjp_xg = WlgsDb.selectAllWlgs().get(i).getWlgsjc();
				}
			}
			showFlag = 19;
			showWaitingDialog("请稍等...");
		}
	}
	/**
	 * 显示自定义进度条
	 * @param showWait 1：显示 2：不显示
	 * @param closeWaitDialog 1：关闭waitingDialog 2：不关闭waitingDialog
	 */
	public void showMyWaitingDialog(int showWait, int closeWaitDialog) {
		// Shows the dialog only when showWait is 1, then queues MyRunnable on the single worker.
		// showFlag is read when the task runs, not when it is queued.
		if(showWait == 1){
			waitingDialog.setMessage("请稍等");
			waitingDialog.show();
		}
		mySingTheardPool.execute(new MyRunnable(1, closeWaitDialog));
	}
	/**
	 * Runs doTimeMethod and posts mWhat with the close code to dzjsHandler. An exception thrown by
	 * doTimeMethod goes to mHandler as 10001 instead; doReturnMethod runs later on the UI thread,
	 * outside this try.
	 */
	private class MyRunnable implements Runnable{

		private int mWhat;
		private int mCloseWaitDialog;
		public MyRunnable(int what, int closeWaitDialog) {
			this.mWhat = what;
			this.mCloseWaitDialog = closeWaitDialog;
		}
		@Override
		public void run() {
			try {
				doTimeMethod();
				Message message = dzjsHandler.obtainMessage(mWhat,mCloseWaitDialog);
				dzjsHandler.sendMessage(message);
			}catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(10001, e));
			}
		}
	}

	/**
	 * 物流类
	 */
	public class Dtjs {
		/**
		 * Every field starts as an empty string rather than null.
		 */
		private String wlgsid = "";
		private String wlgsmc = "";
		private String yjhm = "";
		private String sjrxm = "";
		private String sjrdh = "";
		private String rksj = "";
		private String hh = "";//箱格号
		private String yjid = "";//邮件id
		private String sjrdz = "";//收件人地址

		public String getSjrdz() {
			return sjrdz;
		}

		public void setSjrdz(String sjrdz) {
			this.sjrdz = sjrdz;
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
}
