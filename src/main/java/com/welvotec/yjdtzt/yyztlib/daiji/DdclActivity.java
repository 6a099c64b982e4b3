/*
 * Hosts a two-tab list screen (待处理 and 已完成), each tab backed by its own fragment, plus a
 * right-hand drawer holding filter controls. initView wires every view, builds both fragments,
 * passes them a shared Bundle of filters, and only then adds the first fragment and calls
 * setTab(0). The drawer's filters are a begin/end date pair checked by two date-picker callbacks
 * and a source spinner. When the drawer's confirm button is pressed, or a started activity returns
 * RESULT_OK, the filters are pushed through setDate followed by update, but only to the fragment
 * held in curFragment. A top-bar icon opens CaptureActivityDdcl.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.DoubleDatePickerDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog.OnButtonClickListener;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDdcl;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.LargeImageView.CriticalScaleValueHook;
import com.shizhefei.view.largeimage.factory.InputStreamBitmapDecoderFactory;

import java.io.IOException;

public class DdclActivity extends BaseActivity {
    private TextView mTextTitle = null;
    private ImageView mImgRight = null;
    private ImageButton mImgOption = null;

	@Override
	public int getContentLayoutID() {

		return R.layout.activity_ddcl;
	}

	private ImageView iv_back = null;
	private LinearLayout layout_option = null;
	private LinearLayout layout_sure = null;

	// 代处理 已完成
	private FrameLayout fl;
	private LinearLayout layout_dcl;
	private LinearLayout layout_line_dcl;
	private DclddFragment fragment_dcl;
	private YwcddFragment fragment_ywc;
	private LinearLayout layout_ywc;
	private LinearLayout layout_line_ywc;
	private TextView tv_dcl;
	private TextView tv_ywc;
	private int fragmentId = 0;
	/**
	 * The fragment currently on screen. setFragment hides it before showing another, and the
	 * filter handlers use it to pick the single fragment that receives new filters.
	 */
	private Fragment curFragment;
	private Spinner sp_yjly;

	/**
	 * Only the selected index of these entries is sent to the fragments, as a decimal string under
	 * key "yjly". Reordering the array therefore changes what each value means to them.
	 */
	private String[] strYjly = { "全部", "惠农平台", "快递100" };

	private TextView tv_beginDate;
	private TextView tv_endDate;
	private ImageView iv_beginDate;
	private ImageView iv_endDate;
	private LinearLayout layout_begindate;
	private LinearLayout layout_enddate;
	
	/**
	 * beginDate and endDate hold the accepted yyyy-MM-dd range shown in the drawer. The Tmp copies
	 * hold a candidate during validation and are reset to the accepted value whenever a pick is
	 * rejected.
	 */
	private String beginDate = "";
	private String endDate = "";
	private String beginDateTmp = "";
	private String endDateTmp = "";
	private Context context;
	private MessageDialog msgDialog = null;
	private DrawerLayout mDrawerLayout  = null;
	/**
	 * Filter arguments under the keys beginDate, endDate and yjly. The drawer confirm button
	 * writes into whichever Bundle this field refers to at that moment.
	 */
	private Bundle mBundle;

	@Override
	public void initView() {
		context = this;
		mDrawerLayout  = (DrawerLayout) findViewById(R.id.drawlayout_ddcl);
        mImgRight = (ImageView) findViewById(R.id.iv_scan_ddcl);
        mImgRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	startActivity(new Intent(context, CaptureActivityDdcl.class));
            }
        });
		iv_back = (ImageView) findViewById(R.id.iv_back_ddcl);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
		layout_option = (LinearLayout) findViewById(R.id.ll_option_ddcl);
		layout_option.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
		msgDialog = new MessageDialog(context);

		// 代处理 已完成
		fl = (FrameLayout) findViewById(R.id.fl_ddcl);
		layout_dcl = (LinearLayout) findViewById(R.id.ll_dcl_tab_ddcl);
		layout_line_dcl = (LinearLayout) findViewById(R.id.ll_line_dcl_tab_ddcl);
		layout_ywc = (LinearLayout) findViewById(R.id.ll_ywc_tab_ddcl);
		layout_line_ywc = (LinearLayout) findViewById(R.id.ll_line_ywc_tab_ddcl);
		tv_dcl = (TextView) findViewById(R.id.tv_dcl_tab_ddcl);
		tv_ywc = (TextView) findViewById(R.id.tv_ywc_tab_ddcl);

		sp_yjly = (Spinner) findViewById(R.id.sp_yjly_ddcl);
		// 适配器
		ArrayAdapter<String> adapterYjly = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, strYjly);
		// 设置样式
		adapterYjly
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 加载适配器
		sp_yjly.setAdapter(adapterYjly);

		layout_dcl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setTab(0);
			}
		});
		layout_ywc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				setTab(1);
			}
		});

		fragment_dcl = new DclddFragment();
		// Only the 待处理 fragment starts with a visible hint. setFragment flips the hints on each
		// switch.
		fragment_dcl.setUserVisibleHint(true);
		fragment_ywc = new YwcddFragment();
		fragment_ywc.setUserVisibleHint(false);
		// curFragment must be set before setTab(0) runs, because setFragment hides it before
		// showing the new fragment.
		curFragment = fragment_dcl;

		tv_beginDate = (TextView) findViewById(R.id.tv_begindate_ddcl);
		tv_endDate = (TextView) findViewById(R.id.tv_enddate_ddcl);
		iv_beginDate = (ImageView) findViewById(R.id.iv_begindate_ddcl);
		iv_endDate = (ImageView) findViewById(R.id.iv_enddate_ddcl);
		layout_begindate = (LinearLayout) findViewById(R.id.ll_begindate_ddcl);
		layout_enddate = (LinearLayout) findViewById(R.id.ll_enddate_ddcl);
		
		// The start text is filled from StaticFuncs.getNoToday with offset -7 and the end text
		// with the current date, both as yyyy-MM-dd. All four date fields are then read back from
		// these texts so they start out equal.
		tv_beginDate.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -7));
		tv_endDate.setText(StaticFuncs.getDateTime("yyyy-MM-dd"));
		beginDate = tv_beginDate.getText().toString();
		endDate = tv_endDate.getText().toString();
		beginDateTmp = tv_beginDate.getText().toString();
		endDateTmp = tv_endDate.getText().toString();

		layout_begindate.setOnClickListener(new OnClickListener() {
			// Rebuilt on each click from the yyyy-MM-dd text, so index 0 is
			// the year, 1 the month and 2 the day.
			String[] strCount = beginDate.split("-");
			@Override
			public void onClick(View v) {
				strCount = beginDate.split("-");
				DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(
						context,
						0,
						new DoubleDatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker startDatePicker,
									int startYear, int startMonthOfYear,
									int startDayOfMonth,
									DatePicker endDatePicker, int endYear,
									int endMonthOfYear, int endDayOfMonth) {
								// The picker's month is zero-based, hence the +1. %02d pads single
								// digits, so month index 2 and day 5 become "-03-05".
								beginDateTmp = String.format("%d-%02d-%02d",
										startYear, startMonthOfYear + 1,
										startDayOfMonth);
								// Compares against endDateTmp, which equals the accepted endDate
								// outside the callbacks. A result of zero or less is accepted, so
								// the start may equal the end.
								if(StaticFuncs.compDate(beginDateTmp, endDateTmp, "yyyy-MM-dd")<=0){
									beginDate = beginDateTmp;
									tv_beginDate.setText(beginDate);
								}else{
									// Restoring the Tmp value keeps later end-date checks
									// comparing against the accepted start.
									beginDateTmp = beginDate;
									msgDialog.ShowErrDialog("开始时期不能晚于截止时间");
								}
							}
						}, Integer.valueOf(strCount[0]),
						Integer.valueOf(strCount[1]) - 1, // 开始日期
						Integer.valueOf(strCount[2]), true);
				dialog.show();
			}
		});

		layout_enddate.setOnClickListener(new OnClickListener() {
			String[] strCount = endDate.split("-");
			@Override
			public void onClick(View v) {
				strCount = endDate.split("-");
				DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(
						context,
						0,
						new DoubleDatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker startDatePicker,
									int startYear, int startMonthOfYear,
									int startDayOfMonth,
									DatePicker endDatePicker, int endYear,
									int endMonthOfYear, int endDayOfMonth) {
								// This handler also reads the callback's start fields and ignores
								// the end fields.
								endDateTmp = String.format("%d-%02d-%02d",
										startYear, startMonthOfYear + 1,
										startDayOfMonth);
								// Two checks in order: the chosen day must not be after today, and
								// then it must not be before the accepted start. Each failure
								// restores endDateTmp and shows its own message.
								if(StaticFuncs.compToDate(endDateTmp, "yyyy-MM-dd")<=0){
									if(StaticFuncs.compDate(beginDateTmp, endDateTmp, "yyyy-MM-dd")<=0){
										endDate = endDateTmp;
										tv_endDate.setText(endDate);
									}
									else{
										endDateTmp = endDate;
										msgDialog.ShowErrDialog("截止时期不能早于截止时间");
									}
								}else{
									endDateTmp = endDate;
									msgDialog.ShowErrDialog("截止时期不能超过今天");
								}
							}
						}, Integer.valueOf(strCount[0]),
						Integer.valueOf(strCount[1]) - 1, // 开始日期
						Integer.valueOf(strCount[2]), true);
				dialog.show();
			}
		});
		
		// The initial arguments are built after the default dates are set, so both fragments
		// receive the default range and the spinner's current position.
		mBundle = new Bundle();
		mBundle.putString("beginDate", beginDate);
		mBundle.putString("endDate", endDate);
		mBundle.putString("yjly", ""+sp_yjly.getSelectedItemPosition());
		fragment_dcl.setArguments(mBundle);
		fragment_ywc.setArguments(mBundle);

		layout_sure = (LinearLayout) findViewById(R.id.ll_sure_sxtj_ddcl);
		layout_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
				// Only the visible fragment gets setDate. The other one is refreshed later by
				// setTab, which calls update alone without setDate.
				mBundle.putString("beginDate", beginDate);
				mBundle.putString("endDate", endDate);
				mBundle.putString("yjly", ""+sp_yjly.getSelectedItemPosition());
				
				if (fragment_dcl == curFragment) {
					fragment_dcl.setDate(mBundle);
					fragment_dcl.update();
				}
				if (fragment_ywc == curFragment) {
					fragment_ywc.setDate(mBundle);
					fragment_ywc.update();
				}
			}
		});

		// Only the 待处理 fragment is added here. The 已完成 fragment is added by setFragment the first
		// time its tab is chosen.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_ddcl, fragment_dcl).commit();

		// At this point fragment_dcl is already added and is also curFragment, so setFragment
		// takes its hide-then-show branch.
		setTab(0);
	}

	@Override
	protected boolean callbackScan(String result) {
		return false;
	}

	// 切换到第几页码
	private void setTab(int tabId) {
		// Both tabs are reset to grey with no underline first, so only the chosen tab ends up
		// highlighted. A tabId other than 0 or 1 leaves both grey and the fragment unchanged.
		layout_line_dcl.setVisibility(View.GONE);
		layout_line_ywc.setVisibility(View.GONE);
		tv_dcl.setTextColor(getResources().getColor(R.color.gray));
		tv_ywc.setTextColor(getResources().getColor(R.color.gray));

		switch (tabId) {
		case 0:// 待处理
			layout_line_dcl.setVisibility(View.VISIBLE);
			tv_dcl.setTextColor(getResources().getColor(R.color.bgColorGreen));

			setFragment(fragment_dcl);
			fragment_dcl.update();
			break;
		case 1:// 已完成
			layout_line_ywc.setVisibility(View.VISIBLE);
			tv_ywc.setTextColor(getResources().getColor(R.color.bgColorGreen));

			setFragment(fragment_ywc);
			fragment_ywc.update();
			break;
		}
	}

	// 用fragment替换布局
	private void setFragment(Fragment fragment) {
		FragmentManager fManager;
		FragmentTransaction fTransaction;
		fManager = getSupportFragmentManager();
		fTransaction = fManager.beginTransaction();

		curFragment.setUserVisibleHint(false);
		fragment.setUserVisibleHint(true);

		// The add branch runs only for a fragment that has never been added and is not already
		// current, which in practice means the first switch to 已完成.
		if (!fragment.isAdded() && fragment != curFragment) {
			fTransaction.hide(curFragment).add(R.id.fl_ddcl, fragment).commit();
		} else {
			fTransaction.hide(curFragment).show(fragment).commit();
		}
		// Updated after commit is queued, so the next switch hides this fragment.
		curFragment = fragment;
	}

	/**
	 * Inflates the dialog layout and decodes the asset jxjct.jpg into its LargeImageView. If
	 * opening the asset throws IOException, the stack trace is printed and the dialog is still
	 * shown.
	 */
	private void showJxjxxDialog() {
		View loadingDialog = View.inflate(DdclActivity.this,
				R.layout.layout_jxjdialog, null);
		LargeImageView mLargeIamgeView = (LargeImageView) loadingDialog
				.findViewById(R.id.imageView);

		try {
			mLargeIamgeView
					.setImage(new InputStreamBitmapDecoderFactory(
							getApplicationContext().getAssets().open(
									"jxjct.jpg")));
		} catch (IOException e) {
			e.printStackTrace();
		}
		mLargeIamgeView.setEnabled(true);
		// Fixes zoom between 1x and 4x whatever raw limits the view computes for the image size.
		mLargeIamgeView
				.setCriticalScaleValueHook(new CriticalScaleValueHook() {

					@Override
					public float getMaxScale(LargeImageView view,
											 int imageWidth,
											 int imageHeight, float rawMaxScale) {
						return 4f;// 最大放大到4倍
					}

					@Override
					public float getMinScale(LargeImageView view,
											 int imageWidth, int imageHeight,
											 float rawMinScale) {
						return 1f;
					}
				});

		new MyAlertDialog(DdclActivity.this).setTitle("提示")
				.setView(loadingDialog)
				.setNegativeButton("确定", new OnButtonClickListener() {
					public void onClick(AlertDialog dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any RESULT_OK return refreshes the visible fragment.
		// A new Bundle replaces mBundle here, so later writes by the confirm button go into this
		// object rather than the one passed to setArguments.
		if (resultCode == Activity.RESULT_OK) {
			mBundle = new Bundle();
			mBundle.putString("beginDate", beginDate);
			mBundle.putString("endDate", endDate);
			mBundle.putString("yjly", ""+sp_yjly.getSelectedItemPosition());
			
			if (fragment_dcl == curFragment) {
				fragment_dcl.setDate(mBundle);
				fragment_dcl.update();
			}
			if (fragment_ywc == curFragment) {
				fragment_ywc.setDate(mBundle);
				fragment_ywc.update();
			}
		}
	}
}
