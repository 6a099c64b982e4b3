/*
 * Shows a message page with three tabs and one content area that displays a separate page for each
 * tab. A tap on any of the three menu rows calls setMenu with 0, 1 or 2. setMenu greys all labels,
 * hides all underlines, highlights the chosen tab and then calls setFragment. setFragment swaps
 * the content in one transaction: it hides every known child page, then adds or shows the chosen
 * one. The three page fields are shared state, created the first time their tab is picked and
 * reused after that.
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

/**
 * 普通模式的消息页面
 */
public class MsgModeCommonFragment extends BaseFragment {
  ////定义菜单
  private LinearLayout layout_menu_dsh;
  private LinearLayout layout_menu_wtg;
  private LinearLayout layout_menu_ytg;
  ////定义文本
  private TextView tv_menu_dsh;
  private TextView tv_menu_wtg;
  private TextView tv_menu_ytg;
  /////定义底部栏
  private LinearLayout layout_bottom_dsh;
  private LinearLayout layout_bottom_wtg;
  private LinearLayout layout_bottom_ytg;
  ////定义fragment
  private Fragment ytgFragment;
  private Fragment wtgFragment;
  private Fragment dshFragment;
  @Override
  public void initView() {
    //////初始化菜单
    layout_menu_ytg=rootView.findViewById(R.id.ll_ytg_msg_content);
    layout_menu_wtg=rootView.findViewById(R.id.ll_wtg_msg_content);
    layout_menu_dsh=rootView.findViewById(R.id.ll_dsh_msg_content);
    //////初始化选中栏
    layout_bottom_ytg=rootView.findViewById(R.id.ll_bottomline_ytg_msg_content);
    layout_bottom_wtg=rootView.findViewById(R.id.ll_bottomline_wtg_msg_content);
    layout_bottom_dsh=rootView.findViewById(R.id.ll_bottomline_dsh_msg_content);
    ////初始化文本
    tv_menu_ytg=rootView.findViewById(R.id.tv_ytg_msg_content);
    tv_menu_wtg=rootView.findViewById(R.id.tv_wtg_msg_content);
    tv_menu_dsh=rootView.findViewById(R.id.tv_dsh_msg_content);

    ///添加监听事件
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

    /////初始化默认选中第一个菜单
    setMenu(0);
  }
  /////设置fragment
  private  void setFragment(int i)
  {
    // The child manager makes the pages children of this fragment rather than of its host.
    FragmentManager fm =getChildFragmentManager();
    // The tag lookup picks up pages the manager already holds when the fields are null again, for
    // example after the host is recreated; without it a second copy would be added under the same
    // tag.
    if (ytgFragment == null) ytgFragment = fm.findFragmentByTag("ytg");
    if (wtgFragment == null) wtgFragment = fm.findFragmentByTag("wtg");
    if (dshFragment == null) dshFragment = fm.findFragmentByTag("dsh");
    FragmentTransaction transaction = fm.beginTransaction();
    // Hiding every known page first means only one page is visible at a time; the case below then
    // exposes just the chosen page, and both steps go out in a single commit.
    hideFragments(transaction);
    switch (i)
    {
      case 0:
        // On the first visit the page is created, marked visible and added with a tag so the
        // lookup above can find it later; later visits only show the existing instance.
        if (ytgFragment == null) {
          ytgFragment = new MsgContentYtgFragment();
          ytgFragment.setUserVisibleHint(true);
          transaction.add(R.id.fl_content_msg_content, ytgFragment, "ytg");
        } else {
          transaction.show(ytgFragment);
        }
        break;
      case 1:
        if (wtgFragment == null) {
          wtgFragment = new MsgContentWtgFragment();
          wtgFragment.setUserVisibleHint(true);
          transaction.add(R.id.fl_content_msg_content, wtgFragment, "wtg");
        } else {
          transaction.show(wtgFragment);
        }
        break;
      case 2:
        if (dshFragment == null) {
          dshFragment = new MsgContentDshFragment();
          dshFragment.setUserVisibleHint(true);
          transaction.add(R.id.fl_content_msg_content, dshFragment, "dsh");
        } else {
          transaction.show(dshFragment);
        }
        break;
    }
    // For an index outside 0 to 2 no case matches, so this commit leaves every page hidden.
    transaction.commit();
  }

  /**
   * 隐藏fragment
   *
   * @param transaction
   */
  private void hideFragments(FragmentTransaction transaction) {
    if (ytgFragment != null) {
      transaction.hide(ytgFragment);
    }
    if (wtgFragment != null) {
      transaction.hide(wtgFragment);
    }
    if (dshFragment!= null) {
      transaction.hide(dshFragment);
    }

  }
  /**
   * 切换菜单选中状态并显示对应的fragment
   *
   * @param flag
   */
  private void setMenu(int flag)
  {
    //////初始化选中栏
    layout_bottom_ytg.setVisibility(View.INVISIBLE);
    layout_bottom_wtg.setVisibility(View.INVISIBLE);
    layout_bottom_dsh.setVisibility(View.INVISIBLE);
    ////初始化文本颜色
    tv_menu_ytg.setTextColor(getResources().getColor(R.color.gray));
    tv_menu_wtg.setTextColor(getResources().getColor(R.color.gray));
    tv_menu_dsh.setTextColor(getResources().getColor(R.color.gray));
    // The styling of the selected tab is applied before the content switch; green text plus a
    // visible underline mark the active tab.
    switch (flag)
    {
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
    ////切换fragment
    setFragment(flag);
  }


  /**
   * The layout returned here has to carry every id that initView looks up, or the
   * setOnClickListener calls fail on null views.
   */
  @Override
  protected int getLayoutId() {
    return R.layout.fragment_msg_content;
  }
}
