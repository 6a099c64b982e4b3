/*
 * Builds the mail-sending menu. initView sets the header title, points the header's left button at
 * the host YyztMainActivity's sliding menu, and gives each of six rows a listener that starts its
 * own activity. Only the mRlJjxd row checks state first. It refreshes the cache through
 * JKUtil.setCacheObject, then requires three values in the shared Constant.myYyztPubProperty to be
 * non-empty before DaijiActivity may open. The listeners rely on the view and activity references
 * that initView stores in fields, so those lookups must succeed before any tap.
 */
package com.welvotec.yjdtzt.yyztlib.main.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.adapter.MenuGridAdapter;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseFragment;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.daiji.DaijiActivity;
import com.welvotec.yjdtzt.yyztlib.daiji.DdclActivity;
import com.welvotec.yjdtzt.yyztlib.daiji.DjyjcxActivity;
import com.welvotec.yjdtzt.yyztlib.daiji.DjyjcxDdclActivity;
import com.welvotec.yjdtzt.yyztlib.daiji.DjyjjjActivity;
import com.welvotec.yjdtzt.yyztlib.daiji.DjywlActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.util.ArrayList;

/**
 * 代寄Fragment
 *
 */
public class DaiShouFragment extends BaseFragment {
    private TextView mTextTitle = null;
    private int mItemCount =6;
    private GridView mGridView = null;
    private MenuGridAdapter mMenuGridAdapter = null;
    private ArrayList<MenuGridAdapter.GridViewItem> alist =null;
    private RelativeLayout mRlJjxd = null;//寄件
    private RelativeLayout mRlYjcx = null;//邮件查询
    private RelativeLayout mRlYjjj = null;//邮件截件
    private RelativeLayout mRlDjywl = null;
    private RelativeLayout mRlDdcl = null;//代寄到达处理
    private RelativeLayout mRlDjyjcxDdcl= null;//代寄邮件查询到达处理
    private ImageButton ib_left;
    /**
     * Host activity, cast in initView and used only by the header button's listener to open the
     * sliding menu.
     */
    private YyztMainActivity parentActivity ;

    @Override
    protected int getLayoutId() {
        // Layout whose views initView looks up through rootView. Ids used below, such as rl_jjxd
        // and tv_header_title, must exist in it, or findViewById returns null and the next call on
        // that view throws.
        return R.layout.fragment_dj_main;
    }

    @Override
    public void initView() {
        mTextTitle = (TextView) rootView.findViewById(R.id.tv_header_title);
        mTextTitle.setText("邮件代寄");

        ib_left = rootView.findViewById(R.id.ib_header_left);
        // The cast runs once, when the views are set up, so a host other than YyztMainActivity
        // fails here with ClassCastException rather than on the first tap.
        parentActivity = (YyztMainActivity)getActivity();
        ib_left.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_slidingmenu));
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.openSlidingMenu();
            }
        });

        //邮件寄递
        mRlJjxd = (RelativeLayout) rootView.findViewById(R.id.rl_jjxd);
        mRlJjxd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**所属机构异常排查*/
                JKUtil.setCacheObject(getContext());
                // JKUtil.setCacheObject runs on every tap just before this. The three keys are
                // then checked in a fixed order, and the first one with an empty value shows its
                // own error dialog and returns. So an empty TDJGBH is the only error reported even
                // when CQBZ and YYWDBH are also empty.
                if(Constant.myYyztPubProperty.getValue(Constant.KEY_TDJGBH).length()==0){
                    new MessageDialog(mContext).ShowErrDialog("投递机构编号为空，请重新登录，若问题无法解决" +
                            "请到新一代系统维护网点信息");
                    return;
                }
                /**机构板块属性异常排查*/
                if(Constant.myYyztPubProperty.getValue(Constant.KEY_CQBZ).length()==0) {
                    new MessageDialog(mContext).ShowErrDialog("机构版块属性为空，请重新登录，若问题无法解决请到新一代系统维护网点信息");
                    return;
                }
                /**营业网点编号异常排查*/
                if(Constant.myYyztPubProperty.getValue(Constant.KEY_YYWDBH).length()==0) {
                    new MessageDialog(mContext).ShowErrDialog("营业网点编号为空，请重新登录，若问题无法解决请到自提管理系统维护营业网点信息");
                    return;
                }
                // Reached only when all three values are non-empty. Because length() is called on
                // each, getValue must return a non-null string for every key checked.
                startActivity(new Intent(mContext, DaijiActivity.class));
            }
        });
        //邮件查询
        mRlYjcx = (RelativeLayout) rootView.findViewById(R.id.rl_yjcx);
        // The remaining rows start their activities with no checks and no extras, so they open
        // even when the values tested by the sending row are empty.
        mRlYjcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, DjyjcxActivity.class));
            }
        });
        //邮件截件
        mRlYjjj = (RelativeLayout) rootView.findViewById(R.id.rl_yjjj);
        mRlYjjj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, DjyjjjActivity.class));
            }
        });
        //代寄邮件维落
        mRlDjywl = (RelativeLayout) rootView.findViewById(R.id.rl_djywl);
        mRlDjywl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, DjywlActivity.class));
            }
        });
        //邮件到达处理
        mRlDdcl = (RelativeLayout) rootView.findViewById(R.id.rl_ddcl);
        mRlDdcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, DdclActivity.class));
            }
        });
        //代寄邮件查询到达处理
        mRlDjyjcxDdcl = (RelativeLayout) rootView.findViewById(R.id.rl_djyjcx_ddcl);
        mRlDjyjcxDdcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, DjyjcxDdclActivity.class));
            }
        });
    }


}
