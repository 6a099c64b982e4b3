/*
 * Shows a three-tab header and swaps three child fragments in one container to match the selected
 * tab. Clicks call setMenu with 0, 1 or 2, which restyles the header and then calls setFragment.
 * setFragment hides every child already created, then shows the selected one or creates it.
 * Children are created only on first selection and are registered under the tags "ytg", "wtg" and
 * "dsh", so they can be found again in the child fragment manager when the fields are null.
 */
package com.welvotec.yjdtzt.yyztlib.main.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseFragment;

public class MsgModeClFragment extends BaseFragment {
	private LinearLayout layout_menu_ytg;
	private LinearLayout layout_menu_wtg;
	private LinearLayout layout_menu_dsh;
	private LinearLayout layout_bottom_ytg;
	private LinearLayout layout_bottom_wtg;
	private LinearLayout layout_bottom_dsh;
	private TextView tv_menu_ytg;
	private TextView tv_menu_wtg;
	private TextView tv_menu_dsh;
	
	/**
	 * Null until first selected or found by tag; once set, it is hidden and shown rather than
	 * recreated.
	 */
	private Fragment ytgFragment;
	private Fragment wtgFragment;
	private Fragment dshFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_msg_content_cl;
	}

	@Override
	public void initView() {
		layout_menu_ytg=(LinearLayout)rootView.findViewById(R.id.ll_ytg_msg_content);
		layout_menu_wtg=(LinearLayout)rootView.findViewById(R.id.ll_wtg_msg_content);
		layout_menu_dsh=(LinearLayout)rootView.findViewById(R.id.ll_dsh_msg_content);
		
		layout_bottom_ytg=(LinearLayout)rootView.findViewById(R.id.ll_bottomline_ytg_msg_content);
		layout_bottom_wtg=(LinearLayout)rootView.findViewById(R.id.ll_bottomline_wtg_msg_content);
		layout_bottom_dsh=(LinearLayout)rootView.findViewById(R.id.ll_bottomline_dsh_msg_content);
		
		tv_menu_ytg=(TextView)rootView.findViewById(R.id.tv_ytg_msg_content);
		tv_menu_wtg=(TextView)rootView.findViewById(R.id.tv_wtg_msg_content);
		tv_menu_dsh=(TextView)rootView.findViewById(R.id.tv_dsh_msg_content);
		
		layout_menu_ytg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMenu(0);
			}
		});
		layout_menu_wtg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMenu(1);
			}
		});
		layout_menu_dsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMenu(2);
			}
		});
		// Selects the first tab at start so that one child is showing from the outset.
		setMenu(0);
	}


	/**
	 * Looks each child up by tag only while its field is null; this recovers children restored by
	 * the child fragment manager and keeps a second copy from being added to the container.
	 */
	private void setFragment(int index) {
		FragmentManager fManager=getChildFragmentManager();
		if(ytgFragment==null) ytgFragment=fManager.findFragmentByTag("ytg");
		if(wtgFragment==null) wtgFragment=fManager.findFragmentByTag("wtg");
		if(dshFragment==null) dshFragment=fManager.findFragmentByTag("dsh");
		FragmentTransaction fTransaction=fManager.beginTransaction();
		// Hiding every child before showing one leaves a single child visible; an index outside 0
		// to 2 hides them all.
		hideFragments(fTransaction);
		switch (index) {
		case 0:
			if(ytgFragment==null){
				ytgFragment=new MsgContentClYtgFragment();
				ytgFragment.setUserVisibleHint(true);
				fTransaction.add(R.id.fl_content_cl_msg_content, ytgFragment, "ytg");
			}else{
				fTransaction.show(ytgFragment);
			}
			break;
		case 1:
			if(wtgFragment==null){
				wtgFragment=new MsgContentClWtgFragment();
				wtgFragment.setUserVisibleHint(true);
				fTransaction.add(R.id.fl_content_cl_msg_content, wtgFragment, "wtg");
			}else{
				fTransaction.show(wtgFragment);
			}
			break;
		case 2:
			if(dshFragment==null){
				dshFragment=new MsgContentClDshFragment();
				dshFragment.setUserVisibleHint(true);
				fTransaction.add(R.id.fl_content_cl_msg_content, dshFragment, "dsh");
			}else{
				fTransaction.show(dshFragment);
			}
			break;
		default:
			break;
		}
		// A single commit applies the hides and the show or add together.
		fTransaction.commit();

		
	}
	
	private void hideFragments(FragmentTransaction fragmentTransaction){
		if(ytgFragment!=null){
			fragmentTransaction.hide(ytgFragment);
		}
		if(wtgFragment!=null){
			fragmentTransaction.hide(wtgFragment);
		}
		if(dshFragment!=null){
			fragmentTransaction.hide(dshFragment);
		}
	}
	
	/**
	 * Sets all three underlines to invisible and all three texts to gray, then highlights only the
	 * chosen tab, so repeated clicks cannot leave two tabs marked.
	 */
	private void setMenu(int index) {
		layout_bottom_ytg.setVisibility(View.INVISIBLE);
		layout_bottom_wtg.setVisibility(View.INVISIBLE);
		layout_bottom_dsh.setVisibility(View.INVISIBLE);

		tv_menu_ytg.setTextColor(getResources().getColor(R.color.gray));
		tv_menu_wtg.setTextColor(getResources().getColor(R.color.gray));
		tv_menu_dsh.setTextColor(getResources().getColor(R.color.gray));
		switch (index) {
		case 0:
			tv_menu_ytg.setTextColor(getResources().getColor(R.color.bgColorGreen));
			layout_bottom_ytg.setVisibility(View.VISIBLE);
			break;
		case 1:
			tv_menu_wtg.setTextColor(getResources().getColor(R.color.bgColorGreen));
			layout_bottom_wtg.setVisibility(View.VISIBLE);
			break;
		case 2:
			tv_menu_dsh.setTextColor(getResources().getColor(R.color.bgColorGreen));
			layout_bottom_dsh.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		setFragment(index);
	}
}
