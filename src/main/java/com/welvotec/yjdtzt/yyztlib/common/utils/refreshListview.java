/*
 * A ListView with pull-to-refresh: a header view is inflated, measured by hand and hidden by a
 * negative top padding equal to its height, then revealed as the user drags down from the top of
 * the list. Touch events drive a small state machine (NONE, PULL, RELESE, REFLASHING) held in the
 * state field. onMove advances it, ACTION_UP either starts a refresh or collapses the header, and
 * reflashViewByState redraws the header for each state. The scroll callback keeps firstVisibleItem
 * current, so a drag is tracked only when the list sits at its top, and callers return the list to
 * NONE with reflashComplete after loading.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;

public class refreshListview extends ListView implements AbsListView.OnScrollListener {


    View header;//加载顶部箭头修改
    int headerHeight; //加载顶部箭头高度
    int firstVisibleItem; //当前第一个可见项
    int scrollState;//当前滚动的状态参数
    boolean isRemark; //标记当前是否显示顶部刷新箭头
    int startY; //按下时y坐标
    /**
     * Holds one of NONE, PULL, RELESE or REFLASHING; each transition below is followed by
     * reflashViewByState so the header matches it.
     */
    int state;
    final int NONE = 0;
    final int PULL = 1; // 下拉
    final int RELESE = 2; // 松开
    final int REFLASHING = 3;// 刷新
    IReflashListener iReflashListener;

    public refreshListview(Context context) {
        super(context);
        state = NONE;
        initView(context);
    }

    public refreshListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = NONE;
        initView(context);
    }

    public refreshListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        state = NONE;
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
//加载布局文件（自定义的）：
        header = mInflater.inflate(R.layout.layout_header_listview, null);
        // The header has not been laid out yet, so it is measured by hand here; without this
        // getMeasuredHeight would return 0 and the header would not be hidden.
        measureView(header);

        //获取布局文件的高度值
        headerHeight = header.getMeasuredHeight();


        //设置顶部的paddingTop 在正式向上拉回去时
        topPadding(-headerHeight);
        //最后把该布局加载到这
        addHeaderView(header);
        //滑动监听
        setOnScrollListener(this);


    }

    /**
     * 通知父布局，占用的空间
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        // A zero parent spec leaves a MATCH_PARENT or WRAP_CONTENT width unbounded, while a fixed
        // params.width is measured exactly; height is exact only for a positive fixed height,
        // otherwise UNSPECIFIED so the header reports its natural height.
        int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height;
        int tempHeight = params.height;
        if (tempHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);

        } else {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        }
        child.measure(width, height);
        //这个方法在后面自己取 获取高度的方法



    }
    /**
     * 设置顶部箭头的paddingTop
     */

    private void topPadding(int top) {
        header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
        header.invalidate();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
//我这里拦截事件
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Drag tracking is armed only when position 0, the header, is the first visible
                // item, so a pull in the middle of the list never opens the header; onTouchEvent
                // repeats the same check.
                if (firstVisibleItem == 0) {
                    isRemark = true;
                    //按下Y的坐标
                    startY = (int) ev.getY();

                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    // 手指离开执行事件

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (firstVisibleItem == 0) {
                    isRemark = true;
                    //按下Y的坐标
                    startY = (int) ev.getY();

                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                // 最后判断
                if (state == RELESE) {
                    state = REFLASHING;
                    reflashViewByState();
                    if (iReflashListener != null) {
                        iReflashListener.onReflash();
                    }
                } else if (state == PULL) {
                    state = NONE;
                    isRemark = false;
                    reflashViewByState();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }




    /**
     * 手指移动时候的执行方法
     */

    private void onMove(MotionEvent ev) {
        //手指移动的时候
        if (!isRemark) {
//手动标识为false则说明 顶部没有显示箭头了
            return;
        }
        int curStartY = (int) ev.getY();//手指当前触摸的Y的数值
        int dif = curStartY - startY;//该距离则是 下拉的距离
        // Padding follows the finger: with headerHeight 100, a drag of dif 50 gives topPadding
        // -50, showing the lower half of the header, and dif 100 shows it fully.
        int topPadding = dif - headerHeight;//顶部没有完全显示 的部分
        switch (state) {
            case NONE:
                if (dif > 0) {//此时为向下
                    state = PULL;
                    reflashViewByState();
                }
                break;
            case PULL:
                // The release threshold is 30 pixels past full height: with headerHeight 100, dif
                // 131 moves to RELESE. Padding is not updated in RELESE, so it keeps its last PULL
                // value.
                if (dif > headerHeight + 30) {
                    state = RELESE;
                    reflashViewByState();

                } else {
                    topPadding(topPadding);
                }
                break;
            case RELESE:
                // Dragging back below the threshold returns to PULL, where padding tracking
                // resumes.
                if (dif < headerHeight + 30) {
                    state = PULL;
                    reflashViewByState();
                } else if (dif <= 0) {
                    state = NONE;
                    isRemark = false;
                    reflashViewByState();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据当前的状态来进行逻辑进行判断
     */
    private void reflashViewByState() {
        //拿到箭头对象和文本提示对象
        TextView tip = header.findViewById(R.id.tip);
        final ProgressBar progress = header.findViewById(R.id.progress);
        //动画对象  由下向上

        RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF
                , 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(500);
        animation.setFillAfter(true);
        //动画对象  由上向下

        RotateAnimation animation1 = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF
                , 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
        animation1.setDuration(500);
        animation1.setFillAfter(true);

        switch (state) {
            case NONE:
                // Hides the header again by restoring the negative padding set in initView.
                topPadding(-headerHeight);
                break;
            case PULL:
                progress.setVisibility(GONE);
                tip.setText("下拉刷新");
                //todo 由上向下动画
                break;
            case RELESE:
                progress.setVisibility(GONE);
                tip.setText("松开刷新");
                //todo 由下向上动画
                break;
            case REFLASHING:
                // Zero padding pins the fully shown header in place while the refresh runs.
                topPadding(0);
                progress.setVisibility(VISIBLE);

                tip.setText("正在刷新...");
                //执行
                if (mIr != null) {
                    mIr.onReflash();
                }

                break;
            default:
                break;


        }
    }

    /**
     * 此方法提供给
     * 用户在刷新数据后调用
     */
    public void reflashComplete() {
        // Until this reset, moves are ignored because REFLASHING has no case in onMove; afterwards
        // the next ACTION_DOWN at the top can start a new pull.
        state = NONE;
        isRemark = false;
        reflashViewByState();
    }

    /**
     * 监听 进行回调的接口
     *
     * @param listener
     */
    public void setInterface(IReflashListener listener) {
        this.iReflashListener = listener;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header counts as position 0 here, which is the value the ACTION_DOWN checks compare
        // against.
        this.firstVisibleItem = firstVisibleItem;
    }

    /**
     * A second refresh callback, invoked from reflashViewByState on entering REFLASHING, separate
     * from iReflashListener, which setInterface assigns.
     */
    private IReflashListener mIr;

    public void setIReflashListener(IReflashListener mIr) {
        this.mIr = mIr;
    }

    public interface IReflashListener {
        public void onReflash();
    }
}
