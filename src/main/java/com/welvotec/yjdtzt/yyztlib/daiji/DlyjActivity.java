/*
 * Shows two tabbed lists, DclDlyjFragment and YwcDlyjFragment, stacked in one container, with a
 * right-side drawer for picking a date range and a header button that starts CaptureActivityDlyj.
 * initView binds the views, creates both fragments with one shared argument Bundle holding the
 * starting range, adds the first fragment and selects tab 0. The date pickers write into beginDate
 * and endDate only after checking against the tentative Tmp copies. The drawer's confirm button
 * and a RESULT_OK return both push the committed range into whichever fragment is curFragment and
 * call its update. setTab handles the tab highlight and delegates the fragment swap to
 * setFragment, which hides the old fragment and adds or shows the new one.
 */
package com.welvotec.yjdtzt.yyztlib.daiji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.StaticFuncs;
import com.welvotec.yjdtzt.yyztlib.common.view.DoubleDatePickerDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityDlyj;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.InputStreamBitmapDecoderFactory;

import java.io.IOException;

public class DlyjActivity extends BaseActivity {

	private Context context;
	private DrawerLayout mDrawerLayout;
	
	private LinearLayout layout_dcl;
	private LinearLayout layout_line_dcl;
	private LinearLayout layout_ywc;
	private LinearLayout layout_line_ywc;
	private FrameLayout fl;
	private TextView tv_dcl;
	private TextView tv_ywc;
	private DclDlyjFragment fragment_dcl;
	private YwcDlyjFragment fragment_ywc;
	/**
	 * The fragment now on screen; setFragment hides it before swapping, and the confirm and result
	 * handlers compare against it by identity to pick which fragment to refresh.
	 */
	private Fragment curFragment;
	private MessageDialog msgDialog;
	
	private LinearLayout layout_sure;
	private TextView tv_beginDate;
	private TextView tv_endDate;
	private ImageView iv_beginDate;
	private ImageView iv_endDate;
	private LinearLayout layout_begindate;
	private LinearLayout layout_enddate;
	
	private TextView mTextTitle = null;
	private ImageButton mImgRight = null;
	private ImageButton mImgOption = null;
	
	private int fragmentId = 0;
	
	/**
	 * Committed range as yyyy-MM-dd strings; the pickers split these on "-" to open at the current
	 * choice, and they are what the fragments receive.
	 */
	private String beginDate = "";
	private String endDate = "";
	/**
	 * Tentative values written by the pickers; on a rejected pick they are reset to the committed
	 * value, so after every pick each Tmp equals its committed partner again.
	 */
	private String beginDateTmp = "";
	private String endDateTmp = "";
	/**
	 * One Bundle instance is set as the arguments of both fragments.
	 */
	private Bundle mBundle;

	@Override
	public int getContentLayoutID() {
	
		return R.layout.activity_dlyj_hn;
	}

	@Override
	protected boolean callbackScan(String string) {
		return false;
	}


	@Override
	public void initView()  {
		context = this;
		
		setLeftBtn();
		mTextTitle = (TextView) findViewById(R.id.tv_header_title);
		mTextTitle.setText("预约订单");
		msgDialog = new MessageDialog(context);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawlayout_dlyj);
		
		fl = (FrameLayout) findViewById(R.id.fl_dlyj);
		layout_dcl = (LinearLayout) findViewById(R.id.ll_dcl_tab_dlyj);
		layout_line_dcl = (LinearLayout) findViewById(R.id.ll_line_dcl_tab_dlyj);
		layout_ywc = (LinearLayout) findViewById(R.id.ll_ywc_tab_dlyj);
		layout_line_ywc = (LinearLayout) findViewById(R.id.ll_line_ywc_tab_dlyj);
		tv_dcl = (TextView) findViewById(R.id.tv_dcl_tab_dlyj);
		tv_ywc = (TextView) findViewById(R.id.tv_ywc_tab_dlyj);
		
		layout_dcl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTab(0);
			}
		});
		
		layout_ywc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setTab(1);
			}
		});
		
		fragment_dcl = new DclDlyjFragment();
		fragment_dcl.setUserVisibleHint(true);
		fragment_ywc = new YwcDlyjFragment();
		fragment_ywc.setUserVisibleHint(false);
		
		curFragment = fragment_dcl;
		
		tv_beginDate = (TextView) findViewById(R.id.tv_begindate_dlyj_hn);
		tv_endDate = (TextView) findViewById(R.id.tv_enddate_dlyj_hn);
		iv_beginDate = (ImageView) findViewById(R.id.iv_begindate_dlyj_hn);
		iv_endDate = (ImageView) findViewById(R.id.iv_enddate_dlyj_hn);
		layout_begindate = (LinearLayout) findViewById(R.id.ll_begindate_dlyj_hn);
		layout_enddate = (LinearLayout) findViewById(R.id.ll_enddate_dlyj_hn);
		// Both default strings are in yyyy-MM-dd form, which the click handlers below depend on
		// when they split on "-" and parse three integers.
		tv_beginDate.setText(StaticFuncs.getNoToday("yyyy-MM-dd", -7L));
		tv_endDate.setText(StaticFuncs.getDateTime("yyyy-MM-dd"));
		
		// Committed and tentative copies start equal, so the first check in either picker compares
		// against the displayed range.
		beginDate = tv_beginDate.getText().toString();
		endDate = tv_endDate.getText().toString();
		beginDateTmp = tv_beginDate.getText().toString();
		endDateTmp = tv_endDate.getText().toString();
		layout_begindate.setOnClickListener(new View.OnClickListener() {
			// Split again on each click, so the picker opens at the currently chosen date. A
			// yyyy-MM-dd string gives three parts, and a month of "03" is passed to the dialog as 2.
			String[] strCount = beginDate.split("-");
			
			@Override
			public void onClick(View v)  {
				strCount = beginDate.split("-");
				DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(context,0,new DoubleDatePickerDialog.OnDateSetListener() {  
		                 
                    @Override  
                    public void onDateSet(DatePicker startDatePicker, int startYear,  
                            int startMonthOfYear, int startDayOfMonth,DatePicker endDatePicker, 
                            int endYear, int endMonthOfYear, int endDayOfMonth)  
                    {     
                        // The picker's month is zero-based, hence the +1, and %02d pads, so a
                        // March pick arrives as 2 and is written as 03. Only the first picker's
                        // values are read.
                        beginDateTmp = String.format("%d-%02d-%02d",startYear, startMonthOfYear+1,startDayOfMonth);
                        // Accepted only when compDate of the new start against the tentative end
                        // is zero or less; otherwise the tentative start is rolled back and an
                        // error dialog is shown.
                        if (StaticFuncs.compDate(beginDateTmp, endDateTmp, "yyyy-MM-dd")<=0) {
                        	beginDate = beginDateTmp;
                        	tv_beginDate.setText(beginDate);
						}else {
							beginDateTmp = beginDate;
							msgDialog.ShowErrDialog("开始时期不能晚于截止时间");
						}          
                    }    
            },Integer.valueOf(strCount[0]).intValue(), Integer.valueOf(strCount[1]).intValue() - 1, Integer.valueOf(strCount[2]).intValue(),   
            true);    
    
            dialog.show();    
			}
		});
		
		layout_enddate.setOnClickListener(new View.OnClickListener() {
			// Filled when the listener is built, then refreshed on every click so the picker opens
			// at the latest committed end date.
			String[] strCount = endDate.split("-");
			
			@Override
			public void onClick(View v)  {
				strCount = endDate.split("-");
				DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(context,0,new DoubleDatePickerDialog.OnDateSetListener() {  
		                 
                    @Override  
                    public void onDateSet(DatePicker startDatePicker, int startYear,  
                            int startMonthOfYear, int startDayOfMonth,DatePicker endDatePicker, 
                            int endYear, int endMonthOfYear, int endDayOfMonth)  
                    {
                        // As in the start handler, only the first picker's year, month and day are
                        // used, with the same +1 month and zero padding.
                        endDateTmp = String.format("%d-%02d-%02d",startYear, startMonthOfYear+1,startDayOfMonth);
                        // Two checks in order: compToDate must be zero or less, then the start
                        // must not come after the new end; failing either rolls endDateTmp back to
                        // endDate and shows the matching error.
                        if (StaticFuncs.compToDate(endDateTmp, "yyyy-MM-dd")<=0) {
                        	if (StaticFuncs.compDate(beginDateTmp, endDateTmp, "yyyy-MM-dd")<=0) {
                        		endDate = endDateTmp;
                            	tv_endDate.setText(endDate);
    						}else {
    							endDateTmp = endDate;
    							msgDialog.ShowErrDialog("截止时期不能早于截止时间");
    						}
						}else {
							endDateTmp = endDate;
							msgDialog.ShowErrDialog("截止时期不能超过今天");
						}      
                    }    
            },Integer.valueOf(strCount[0]).intValue(), Integer.valueOf(strCount[1]).intValue() - 1, Integer.valueOf(strCount[2]).intValue(),   
            true);    
    
            dialog.show();    
				
			}
		});
		
		// These arguments carry only the initial range; later ranges reach a fragment solely
		// through setDate.
		mBundle = new Bundle();
		mBundle.putString("beginDate", beginDate);
		mBundle.putString("endDate", endDate);
		fragment_dcl.setArguments(mBundle);
		fragment_ywc.setArguments(mBundle);
		
		layout_sure = (LinearLayout) findViewById(R.id.ll_sure_sxtj_dlyj_hn);
		layout_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the visible fragment gets the new range here. The hidden one keeps its last
				// range, because setTab calls update without setDate.
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
				
				if (fragment_dcl == curFragment) {
					fragment_dcl.setDate(beginDate, endDate);
					fragment_dcl.update();
				}
				
				if (fragment_ywc == curFragment) {
					fragment_ywc.setDate(beginDate, endDate);
					fragment_ywc.update();
				}
				
			}
		});
		
		mImgOption = (ImageButton) findViewById(R.id.ib_header_bzzx);
		mImgOption.setImageDrawable(getResources().getDrawable(R.drawable.icon_option));
		mImgOption.setVisibility(View.VISIBLE);
		mImgOption.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(Gravity.RIGHT);

			}
		});

		mImgRight = (ImageButton) findViewById(R.id.ib_header_right);
		mImgRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_scan_sj));
		mImgRight.setVisibility(View.VISIBLE);
		mImgRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,CaptureActivityDlyj.class));
			}
		});
		
		// fragment_dcl is added directly here. setTab(0) then passes the same fragment to
		// setFragment, where the identity check keeps it from being added a second time.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_dlyj, fragment_dcl).commit();
		setTab(0);
		
		
	}
	
	/**
	 * Resets both tabs to gray with no underline, then highlights the chosen one; any id other
	 * than 0 or 1 leaves both gray and the shown fragment unchanged.
	 */
	private void setTab(int curfragmentId){
		layout_line_dcl.setVisibility(View.GONE);
		layout_line_ywc.setVisibility(View.GONE);
		
		tv_dcl.setTextColor(getResources().getColor(R.color.gray));
		tv_ywc.setTextColor(getResources().getColor(R.color.gray));
		
		switch (curfragmentId) {
		case 0:
			layout_line_dcl.setVisibility(View.VISIBLE);
			tv_dcl.setTextColor(getResources().getColor(R.color.bgColorGreen));
			setFragment(fragment_dcl);
			// update runs on every tab selection, so returning to a tab reloads it with the range
			// that fragment last received.
			fragment_dcl.update();
			break;
		case 1:
			layout_line_ywc.setVisibility(View.VISIBLE);
			tv_ywc.setTextColor(getResources().getColor(R.color.bgColorGreen));
			setFragment(fragment_ywc);
			fragment_ywc.update();
			break;
		default:
			break;
		}
	}
	
	private void setFragment(Fragment curfragment){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Clears the old fragment's visible hint before setting the new one's; when both are the
		// same fragment the final state is true.
		curFragment.setUserVisibleHint(false);
		curfragment.setUserVisibleHint(true);
		// Adds the fragment to the container only when it is not yet added and is not already
		// current. Commits are asynchronous, so isAdded can still be false just after initView's
		// add, and the identity test covers that case.
		if(!curfragment.isAdded()&&!(curfragment==curFragment)){
			ft.hide(curFragment).add(R.id.fl_dlyj,curfragment).commit();
		}else{
			ft.hide(curFragment).show(curfragment).commit();
		}
		// Must be updated after the transaction so the next call hides this fragment.
		curFragment = curfragment;
	}

	/**
	 * 显示图片提示弹窗
	 */
	private void showJxjxxDialog() {
        // Loads the asset jxjct.jpg into a zoomable LargeImageView; if opening the asset throws,
        // the trace is printed and the dialog still appears, without the image.
        View v = View.inflate(this, R.layout.layout_jxjdialog, null);
        LargeImageView imageView = (LargeImageView) v.findViewById(R.id.imageView);
        try {
            imageView.setImage(new InputStreamBitmapDecoderFactory(getApplicationContext().getAssets().open("jxjct.jpg")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setEnabled(true);

        //缩放范围限制在1到4倍
        imageView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {
            @Override
            public float getMaxScale(LargeImageView view, int imageWidth,
                                     int imageHeight, float originalMaxScale) {
                return 4;
            }

            @Override
            public float getMinScale(LargeImageView view, int imageWidth, int imageHeight, float originalMinScale) {
                return 1.0f;
            }
        });
        
        // One negative button whose only action is dismissing the dialog.
        new MyAlertDialog(this)
               .setTitle("提示")
               .setView(v)
               .setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
					@Override
					public void onClick(AlertDialog dialog) {
						dialog.dismiss();
					}
				})
               .show();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code; any successful return refreshes
		// the visible fragment with the committed range, exactly like the drawer's confirm button.
		if(resultCode == RESULT_OK){
			if (fragment_dcl == curFragment) {
				fragment_dcl.setDate(beginDate, endDate);
				fragment_dcl.update();
			}
			
			if (fragment_ywc == curFragment) {
				fragment_ywc.setDate(beginDate, endDate);
				fragment_ywc.update();
			}
		}
	}
}
