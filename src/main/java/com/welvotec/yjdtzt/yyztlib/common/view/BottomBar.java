/*
 * Horizontal tab bar that pairs each added item (a Fragment class, a title, and off and on icons)
 * with a clickable cell, and switches which fragment is shown in the container view. The
 * configuration methods only store values. build creates the cells, recovers fragments the
 * FragmentManager has already restored by tag, and shows the clamped first tab, so setters and
 * addItem calls must come before build. switchTo hides the other visible fragments, adds or shows
 * the target, commits at once, and then updates icons, title colors and user-visible hints.
 */
package com.welvotec.yjdtzt.yyztlib.common.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航条：每项一个图标+标题，点击切换容器里显示的Fragment（首次添加，之后显示/隐藏），
 * 切换时旧页setUserVisibleHint(false)、新页setUserVisibleHint(true)。
 * 首页的可见标记由所在Activity的onResume/onPause设置。
 */
public class BottomBar extends LinearLayout {

    private static final String TAG_PREFIX = "BottomBar:";

    private int mContainerId;
    private int mColorBefore = Color.parseColor("#999999");
    private int mColorAfter = Color.parseColor("#00ae66");
    private int mIconWidth = 25;   // dp
    private int mIconHeight = 25;  // dp
    private int mTitleSize = 12;   // sp
    private int mFirstChecked = 0;
    /**
     * Index of the shown tab, or -1 before one is picked. switchTo uses it to skip repeated clicks
     * and to recognize the first switch.
     */
    private int mCurrent = -1;

    private final List<Class<? extends Fragment>> mClasses = new ArrayList<Class<? extends Fragment>>();
    private final List<String> mTitles = new ArrayList<String>();
    private final List<Integer> mIconsOff = new ArrayList<Integer>();
    private final List<Integer> mIconsOn = new ArrayList<Integer>();
    private final List<ImageView> mIconViews = new ArrayList<ImageView>();
    private final List<TextView> mTitleViews = new ArrayList<TextView>();
    /**
     * Parallel to mClasses; an entry stays null until its fragment is created or restored.
     */
    private final List<Fragment> mFragments = new ArrayList<Fragment>();

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public BottomBar setContainer(int containerId) {
        mContainerId = containerId;
        return this;
    }

    public BottomBar setTitleBeforeAndAfterColor(String before, String after) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as
        // one without the leading '#'.
        mColorBefore = Color.parseColor(before);
        mColorAfter = Color.parseColor(after);
        return this;
    }

    public BottomBar addItem(Class<? extends Fragment> fragmentClass, String title, int iconOff, int iconOn) {
        mClasses.add(fragmentClass);
        mTitles.add(title);
        mIconsOff.add(iconOff);
        mIconsOn.add(iconOn);
        return this;
    }

    public BottomBar setFirstChecked(int index) {
        mFirstChecked = index;
        return this;
    }

    public BottomBar setIconWidth(int dp) {
        mIconWidth = dp;
        return this;
    }

    public BottomBar setIconHeight(int dp) {
        mIconHeight = dp;
        return this;
    }

    public BottomBar setTitleSize(int sp) {
        mTitleSize = sp;
        return this;
    }

    /** 生成各项并显示setFirstChecked指定的页 */
    public void build() {
        removeAllViews();
        mIconViews.clear();
        mTitleViews.clear();
        mFragments.clear();
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (4 * density);
        for (int i = 0; i < mClasses.size(); i++) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, pad, 0, pad);
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Icon size is converted from dp by truncation: 25dp at density 2.75 is 68px.
            item.addView(icon, new LayoutParams((int) (mIconWidth * density), (int) (mIconHeight * density)));
            TextView title = new TextView(getContext());
            title.setText(mTitles.get(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
            title.setGravity(Gravity.CENTER);
            item.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTo(index);
                }
            });
            // Width 0 with weight 1 gives every cell an equal share of the bar.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mIconViews.add(icon);
            mTitleViews.add(title);
            // 重建Activity时FragmentManager已恢复的页按标签找回，不重复添加
            mFragments.add(getFragmentManager().findFragmentByTag(TAG_PREFIX + i));
        }
        // Resetting this makes switchTo treat the next call as the first, so it is not skipped
        // when the index matches an earlier selection.
        mCurrent = -1;
        if (!mClasses.isEmpty()) {
            // The first-checked index is clamped into range: 5 with three items selects index 2,
            // and -1 selects index 0.
            switchTo(Math.max(0, Math.min(mFirstChecked, mClasses.size() - 1)));
        }
    }

    public Fragment getCurrentFragment() {
        return mCurrent < 0 ? null : mFragments.get(mCurrent);
    }

    private void switchTo(int index) {
        if (index == mCurrent) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment f = mFragments.get(i);
            // Only fragments that are currently visible are hidden, including restored ones not
            // yet tracked as current.
            if (i != index && f != null && !f.isHidden()) {
                ft.hide(f);
            }
        }
        Fragment target = mFragments.get(index);
        if (target == null) {
            try {
                // newInstance needs a public no-argument constructor; if it fails, the error
                // surfaces as IllegalStateException.
                target = mClasses.get(index).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + mClasses.get(index).getName(), e);
            }
            mFragments.set(index, target);
            // This tag is the one build looks up, so after the Activity is recreated the restored
            // fragment is reused instead of a second copy being added.
            ft.add(mContainerId, target, TAG_PREFIX + index);
        } else {
            ft.show(target);
        }
        // Committing now attaches the fragment before the hints below are set. Allowing state loss
        // avoids an exception when this runs after onSaveInstanceState.
        ft.commitNowAllowingStateLoss();

        // Read before mCurrent changes, so old is the previously shown fragment, or null on the
        // first switch.
        Fragment old = getCurrentFragment();
        boolean first = mCurrent < 0;
        mCurrent = index;
        for (int i = 0; i < mIconViews.size(); i++) {
            boolean on = i == index;
            mIconViews.get(i).setImageResource(on ? mIconsOn.get(i) : mIconsOff.get(i));
            mTitleViews.get(i).setTextColor(on ? mColorAfter : mColorBefore);
        }
        // The first switch, made from build, sets no hints, leaving the initial page's hint to its
        // hosting Activity.
        if (!first) {
            if (old != null) {
                old.setUserVisibleHint(false);
            }
            target.setUserVisibleHint(true);
        }
    }

    private FragmentManager getFragmentManager() {
        Context c = getContext();
        // Context wrappers are unwrapped until a FragmentActivity is found. If unwrapping ends on
        // a context that is neither, an IllegalStateException follows.
        while (c instanceof ContextWrapper && !(c instanceof FragmentActivity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof FragmentActivity)) {
            throw new IllegalStateException("BottomBar needs a FragmentActivity");
        }
        return ((FragmentActivity) c).getSupportFragmentManager();
    }
}
