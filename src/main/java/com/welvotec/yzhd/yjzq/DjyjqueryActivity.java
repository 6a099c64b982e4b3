/*
 * Searches mail orders sent on behalf of customers by sender name, phone and mail type, lists them
 * with a tick per row, and hands the ticked orders over to a named handler. The field flag chooses
 * the job: 1 runs the getDJPostInfo search and 2 runs the jjDJPost handover. Both doTimeMethod and
 * doReturnMethod switch on flag, so it must be set before showDialog is called. icount and the
 * three parallel lists ddbhList, ddztList and zfztList are filled from the same search reply and
 * read again when the handover request is built. After a successful handover the search runs
 * again.
 */
package com.welvotec.yzhd.yjzq;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.CustomDialog;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.bean.JsyyDb;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DjyjqueryActivity extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	/** 控件 **/
	@ViewInject(id = R.id.name)
	ImgDelSearchEdit name;

	@ViewInject(id = R.id.pType)
	Spinner pName;

	@ViewInject(id = R.id.add)
	ImgDelSearchEdit add;

	@ViewInject(id = R.id.result_listview)
	EnlargeList mListView;

	@ViewInject(id = R.id.jjBtn, click = "btnjjClick")
	Button jjBtn;

	/** 变量 **/
	private HashMap<String, Object> rest = null; // 完成后服务器返回的对象
	/**
	 * Display names of the mail types read from the local JsyyDb table; stays null when that
	 * lookup returns null, and then the spinner gets no adapter.
	 */
	String[] mJjzlmc = null;// 交寄种类信息
	private List<JsyyDb> listY = null;// 邮寄种类查询结果
	/**
	 * Count of ticked rows; reset to 0 on every new search and used by btnjjClick to refuse an
	 * empty handover.
	 */
	private int icount = 0;// 选中的邮件数
	private int showFlag = 0;
	/**
	 * Comma-joined order numbers sent to jjDJPost; emptied in the handover dialog callback so each
	 * handover is rebuilt from the current ticks.
	 */
	private String V_DDBH = "";// 订单编号
	private String v_ljyxm = "";// 经办人姓名
	private String v_ljysj = "";// 经办人手机号码
	private ArrayAdapter<String> adapter;// 交寄种类列表
	private String mJjzlmcStr = "";// 选择的交寄物品种类名称
	/**
	 * Stays -1 until a search or handover sets it, so doTimeMethod and doReturnMethod do nothing
	 * before that.
	 */
	private int flag = -1;
	/** 函数内部的字段 **/
	private ArrayList<String> ddbhList;// 订单编号List
	private ArrayList<String> ddztList;// 订单状态List
	private ArrayList<String> zfztList;// 支付状态List

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_djyjcx);
		mTopTitle.setText("代寄邮件查询");

		/** 初始化控件 **/
		name.getEditView().setHint("可点击直接进行查询");// 姓名

		add.getEditView().setHint("输入可缩小查询范围");// 手机号

		// 邮寄种类
		listY = JsyyDb.selectAllByFldm(
				Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), "YJZL");
		Log.i("tttt", String.valueOf(listY));
		if (listY != null) {
			mJjzlmc = new String[listY.size()];
			for (int i = 0; i < listY.size(); i++) {
				mJjzlmc[i] = listY.get(i).getSm();
			}
		}
		mListView.setShowExtend(false);
		mListView.setDesc();// 设置描述
		mListView.setFont(1, true, 17);

		// Tapping the tick mark clears that row's tick and lowers icount by one.
		mListView.setViewClickListener("√", new EnlargeList.ViewClickListener() {
			@Override
			public void click(BaseListItem listItem) {
				// 取消勾选
				mListView.setViewClickEnable(mListView.getSelectRow(), false);
				icount -= 1;
			}
		});

		mListView
				.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long resId) {

						// 切换所选行的勾选状态
						if (mListView.getViewClickEnable(
								mListView.getSelectRow(), 0)) {
							mListView.setViewClickEnable(
									mListView.getSelectRow(), false);
							icount -= 1;
						} else {
							mListView.setViewClickEnable(
									mListView.getSelectRow(), true);
							icount += 1;
						}
						Log.i("tttt", icount + "");
						// Only shows the button; when icount falls back to 0 it stays visible, and
						// btnjjClick then rejects the handover.
						if (icount != 0) {
							Log.i("tttt:", "天目：" + mListView.getItemCount());
							jjBtn.setVisibility(View.VISIBLE);
						}

					}
				});

		// 按姓名查询
		name.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
			@Override
			public void search(String value) {

				flag = 1;
				showDialog("", "正在查询数据");

			}
		});

		// 交寄种类下拉选择
		pName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Keeps the chosen type name for the next search; mJjzlmcStr stays empty until the
				// spinner reports a selection.
				mJjzlmcStr = adapter.getItem(arg2);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// The listener above is attached before the adapter, but it only reads adapter when a
		// selection arrives, and that needs the adapter set here.
		spannerM(pName, mJjzlmc);// 交寄种类

		// 按手机号查询
		add.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
			@Override
			public void search(String value) {

				flag = 1;
				showDialog("", "正在查询数据");

			}
		});

	}

	public void spannerM(Spinner source, String[] data) {
		// With null data the spinner is left without an adapter and adapter stays null.
		if (data != null) {
			int i = 0;
			Log.i("tttt", i++ + "");
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, data);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			source.setAdapter(adapter);

		}
	}

	@Override
	protected void doTimeMethod() {
		switch (flag) {
		case 1:
			HashMap<String, String> map = new HashMap<String, String>();

			// Name, phone and type are always sent together, so either search box runs the same
			// query with all three filters.
			map.put("v_jjrxm", name.getText().toString());
			map.put("v_jjrdh", add.getText().toString());
			map.put("v_ywcpmc", mJjzlmcStr.toString());
			Log.i("tttt", map.toString());
			rest = SoapSend1.send("PostService", "getDJPostInfo",
					map);
			break;

		case 2:
			for (int i = 0; i < mListView.getItemCount(); i++) {
				if (zfztList.get(i).equals(0)
						&& ddztList.get(i) == "1") {

				}

				// Rows in the list start at 1 while the parallel lists start at 0, so row i+1
				// pairs with entry i.
				if (!mListView.getViewClickEnable(i + 1, 0)) {
					Log.i("tttt", i + 1 + "没选");
				} else {
					Log.i("tttt", i + 1 + "选");
					Log.i("tttt", zfztList.get(i) + (ddztList.get(i)));
					Log.i(
							"tttt",
							(zfztList.get(i).equals(0) && ((ddztList.get(i) != "1") || (ddztList
									.get(i) != "2")))
									+ "");
					// A ticked order is left out when its payment state is "0" and its order state
					// is neither "1" nor "2"; all other ticked orders are joined.
					if (zfztList.get(i).equals("0")
							&& (!"1".equals(ddztList.get(i)) && !"2".equals(ddztList.get(i)))) {
						Log.i("tttt", (i + 1) + "订单状态异常，不可交接");
					} else {
						// For example, if rows 1 and 3 are ticked and hold orders A and C, V_DDBH
						// becomes "A,C".
						if (V_DDBH.equals("")) {
							V_DDBH = ddbhList.get(i);
							Log.i("tttt", "V_DDBH1:" + V_DDBH);
						} else {
							V_DDBH = V_DDBH + "," + ddbhList.get(i);
							Log.i("tttt", "V_DDBH2:" + V_DDBH);
						}
					}
				}
			}
			HashMap<String, String> map2 = new HashMap<String, String>();

			map2.put("v_ddbh", V_DDBH);
			map2.put("v_ljyxm", v_ljyxm);
			map2.put("v_ljysj", v_ljysj);

			Log.i("tttt", map2.toString());
			rest = SoapSend1.send("PostService", "jjDJPost", map2);
			break;
		default:
			break;
		}

	}

	@Override
	@SuppressWarnings("unchecked")
	protected void doReturnMethod() {
		switch (flag) {
		case 1:
			Log.i("tttt", rest.get("V_RESULT").toString());

			mListView.clear();
			// A fresh result replaces every row, so the tick count starts over.
			icount = 0;
			// 判断返回结果，若F0，查询成功
			if (!rest.get("V_RESULT").equals("F0")) {
				MessageDialog msg = new MessageDialog(this);
				msg.Show((String) rest.get("V_REMARK"));
			} else {
				ArrayList<HashMap<String, String>> arr;
				arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
				// New lists for each search keep their indexes aligned with the rows appended
				// below.
				ddbhList = new ArrayList<String>();
				ddztList = new ArrayList<String>();
				zfztList = new ArrayList<String>();
				if (ddztList != null) {
					ddbhList.clear();
					ddztList.clear();
					zfztList.clear();
				}
				for (int i = 0; i < arr.size(); i++) {
					HashMap<String, String> map1 = (HashMap<String, String>) arr
							.get(i);
					BaseListItem al = new BaseListItem();
					al.addStringToList("收件人姓名:" + map1.get("V_SJRXM"));
					al.addStringToList("金额:" + map1.get("N_YSZZF"));
					al.addStringToList("物流类型:" + map1.get("V_YWCPMC"));
					al.addStringToList("收件人员:" + map1.get("V_SJLY  ")); // 字段名后带两个空格
					al.addStringToList("收件人城市:" + map1.get("V_SJRCSMC"));
					al.addStringToList("寄件人城市:" + map1.get("V_JJRCSMC"));
					al.addStringToList("寄件人电话:" + map1.get("V_JJRDH"));
					al.addStringToList("寄件人姓名:" + map1.get("V_JJRXM"));
					al.addStringToList("下单时间:" + map1.get("XDRQ"));
					al.addStringToList("订单编号:" + map1.get("V_DDBH"));

					ddbhList.add(i, map1.get("V_DDBH"));
					zfztList.add(i, map1.get("V_ZFZT"));
					ddztList.add(i, map1.get("V_DDZT"));

					mListView.append(al);
					// Each new row starts unticked; the row number is i+1 to match the list's
					// 1-based rows.
					mListView.setViewClickEnable(i + 1, false);

				}

				mListView.refresh();

			}
			break;
		case 2:
			Log.i("tttt", "交接" + rest.get("V_RESULT").toString());
			if (!rest.get("V_RESULT").equals("F0")) {
				MessageDialog msg = new MessageDialog(this);
				msg.Show((String) rest.get("V_REMARK"));
			} else {
				Dialog dialog = new CustomDialog.Builder(
						DjyjqueryActivity.this)
						.setTitle("提示")
						.setMessage("交接成功")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Switching back to flag 1 and reopening the progress
										// dialog reruns the search with the same filters, so the
										// handed-over orders are refreshed.
										flag = 1;
										showDialog("", "请稍等");
									}
								}).create();
				dialog.show();

			}
			break;

		default:
			break;
		}
	}

	public void btnjjClick(View v) {
		// Set before the icount check, so flag is 2 even when the handover is refused.
		flag = 2;
		if (icount == 0) {
			Constant.mMsgDialog.Show("请选择交接邮件");
		} else {
			YqthDialog yqthDialog = new YqthDialog(this,
					new YqthDialog.YqthCallback() {

						@Override
						public void yqthEndDialog(String C_THYY,
								String V_QTYY, String V_LSYXM, String V_SFDM,
								String V_LSYDH) {
							// 订单编号在交接时按选中行重新拼接
							V_DDBH = "";
							// Only the handler name and phone from the dialog are used; the other
							// callback values are ignored.
							v_ljyxm = V_LSYXM;
							v_ljysj = V_LSYDH;
							showDialog("", "正在交接信息...");
						}
					}, 1);

			yqthDialog.showDialog();
		}
	}

	

}
