/*
 * Shows one of three message template fragments in a single frame, chosen either from three tab
 * texts or from a drop-down popup list under the title bar. setMenu is the one entry point: it
 * skips a repeat of the current index, updates the title from strModename and calls setFragment.
 * setFragment hides every fragment created so far, then adds the chosen one on first use or shows
 * it again. Fragments are tagged so that, after the activity is recreated, initView finds them
 * again instead of adding copies. The starting index comes from the "type" extra.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.main.Fragment.MsgModeClFragment;
import com.welvotec.yjdtzt.yyztlib.main.Fragment.MsgModeCommonFragment;
import com.welvotec.yjdtzt.yyztlib.main.Fragment.MsgModeYkFragment;

/**
 * 类：消息模板页面
 *
 *
 */
public class MsgContentActivity extends NewBaseActivity {

    private FrameLayout fl;
    /**
     * Index the screen opens on, 0 to 2; stays 0 if no usable extra is given.
     */
    private int mType = 0;

    /**
     * 99 matches no index, so the first setMenu call from initView always passes the guard and
     * shows a fragment.
     */
    private int currentType = 99;
    private TextView tv_common, tv_cl, tv_yk;
    private RelativeLayout layout_title;
    private TextView tv_modename;
    private LinearLayout layout_modename;
    private ImageView iv_back;
    private PopupWindow titleMenu;
    /**
     * Index order here matches the tab indices, the popup list positions and the cases in
     * setFragment.
     */
    private String[] strModename = {"入库模板", "催领模板", "移库模板"};
    private Fragment commonFragment, clFragment, ykFragment;
    private Context context;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_msg_content;
    }

    @Override
    public void initView() {
        context = this;
        iv_back = (ImageView) findViewById(R.id.iv_back_msg_content);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_common = (TextView) findViewById(R.id.tv_common_msg_content);
        tv_cl = (TextView) findViewById(R.id.tv_cl_msg_content);
        tv_yk = (TextView) findViewById(R.id.tv_yk_msg_content);
        layout_title = (RelativeLayout) findViewById(R.id.rl_title_msg_content);

        tv_common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenu(0);
            }
        });
        tv_cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenu(1);
            }
        });
        tv_yk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenu(2);
            }
        });
        fl = (FrameLayout) findViewById(R.id.fl_msg_content);

        // The extra is a string from "1" to "3" mapped to index 0 to 2, e.g. "2" opens 催领模板 at
        // index 1; any other string keeps index 0.
        if (getIntent().hasExtra("type")) {
            switch (getIntent().getStringExtra("type")) {
                case "1":
                    mType = 0;
                    break;
                case "2":
                    mType = 1;
                    break;
                case "3":
                    mType = 2;
                    break;
            }
        }

        tv_modename = (TextView) findViewById(R.id.tv_modename_msg_content);
        titleMenu = new PopupWindow(context);
        titleMenu.setWidth(JKUtil.getScreenPix(context).widthPixels);

        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_titlemenu_msg_content, null);
        LinearLayout ll_bg = (LinearLayout) view
                .findViewById(R.id.ll_bg_titlemenu_msg_content);
        // Tapping the popup's background area closes it without changing the template.
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleMenu.dismiss();
            }
        });

        ListView lv = (ListView) view
                .findViewById(R.id.lv_titlemenu_msg_content);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                R.layout.listitem_titlemenu, strModename);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Popup positions equal template indices, so the tapped row goes straight to
                // setMenu.
                titleMenu.dismiss();
                setMenu(position);
            }
        });
        titleMenu.setContentView(view);
        layout_modename = (LinearLayout) findViewById(R.id.ll_modename_msg_content);
        layout_modename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifted right by a third of the screen width, e.g. 360 px on a 1080 px wide
                // screen, and placed directly under the title bar.
                titleMenu.showAsDropDown(layout_title,
                        JKUtil.getScreenPix(context).widthPixels / 3, 0);
            }
        });

        // Color 0 is fully transparent, so only the inflated layout is visible.
        titleMenu.setBackgroundDrawable(new ColorDrawable(0));
        // Style 0 turns off the show and hide animation.
        titleMenu.setAnimationStyle(0);

        // After recreation the fragment manager restores fragments itself; reading them back by
        // tag keeps the fields non-null, so setFragment shows them instead of adding a second copy
        // under the same tag.
        FragmentManager restoredManager = getSupportFragmentManager();
        commonFragment = restoredManager.findFragmentByTag("common");
        clFragment = restoredManager.findFragmentByTag("cl");
        ykFragment = restoredManager.findFragmentByTag("yk");
        setMenu(mType);
    }

    private void setFragment(int type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // All hides and the add or show run in one transaction, so only the chosen fragment is
        // visible once it commits.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (type) {
            case 0:
                // A fragment is created only the first time its index is chosen and then kept,
                // hidden rather than removed, so its state survives switching.
                if (commonFragment == null) {
                    commonFragment = new MsgModeCommonFragment();
                    transaction.add(R.id.fl_msg_content, commonFragment, "common");
                } else {
                    transaction.show(commonFragment);
                }
                break;
            case 1:
                if (clFragment == null) {
                    clFragment = new MsgModeClFragment();
                    transaction.add(R.id.fl_msg_content, clFragment, "cl");
                } else {
                    transaction.show(clFragment);
                }
                break;
            case 2:
                if (ykFragment == null) {
                    ykFragment = new MsgModeYkFragment();
                    transaction.add(R.id.fl_msg_content, ykFragment, "yk");
                } else {
                    transaction.show(ykFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 隐藏所有已创建的fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (commonFragment != null) {
            transaction.hide(commonFragment);
        }
        if (clFragment != null) {
            transaction.hide(clFragment);
        }
        if (ykFragment != null) {
            transaction.hide(ykFragment);
        }

    }

    private void setMenu(int position) {
        if (currentType != position) {
            currentType = position;
            // position must be 0 to 2; anything else throws from the array read before any
            // fragment work.
            tv_modename.setText(strModename[position]);
            setFragment(position);
        }
    }

}
