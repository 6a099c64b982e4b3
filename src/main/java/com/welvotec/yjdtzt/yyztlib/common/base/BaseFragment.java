/*
 * Base for fragments that inflate the layout given by getLayoutId, run initView once the host
 * activity is created, and report visibility changes from setUserVisibleHint. The host activity is
 * kept as mContext in onCreate and handed to JKUtil. Subclasses override onFragmetVisible and
 * onFragmetHide to react when the fragment is shown or hidden.
 */
package com.welvotec.yjdtzt.yyztlib.common.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;

public abstract class BaseFragment extends Fragment {
    public String TAG = getClass().getSimpleName();
    //引用activity的context ，及将activity缓存到jkutil里
    public Context mContext = null;

    public View rootView= null;

    private boolean isVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this.getActivity() ;
        JKUtil.setCacheObject(mContext);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible filters repeated hints, so each hook fires only on a real change. For hints
        // true, true, false, onFragmetVisible runs once and then onFragmetHide runs once. A first
        // hint of false does nothing.
        if (isVisibleToUser) {
            if (isVisible)
                return;

            isVisible = true;
            onFragmetVisible() ;

        } else {
            if (!isVisible)
                return;

            isVisible = false;

            onFragmetHide();

        }
    }

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is set in onCreate, which runs before this. The layout is inflated with no
        // parent, so the XML layout params of the root are not resolved against container.
        rootView = View.inflate(mContext , getLayoutId(), null);
        return rootView ;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here, after onCreateView has set rootView, so subclasses can look up views
        // through it.
        initView();
    }

    public void onFragmetVisible() {

    }

    public void onFragmetHide() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public abstract void initView();
}
