/*
 * Cycles a list of strings through a TextSwitcher, one every time milliseconds, using the in and
 * out animations from the anim resources. startText creates a Timer whose task posts message 1 to
 * mHandler. The handler advances index and sets the next string, and stopText cancels both the
 * timer and the task. setResources changes the strings and setTextStillTime changes the interval,
 * which takes effect at the next start.
 */
package com.welvotec.yjdtzt.yyztlib.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welvotec.yjdtzt.yyztlib.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 文本切换View
 */
public class TextSwitchView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private Context mContext;

	public TextSwitchView(Context context) {
		super(context);
		// mContext is set before init because setFactory calls makeView, which builds TextViews
		// from it.
		this.mContext = context;
		init();
	}

	public TextSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private Timer timer = null;
	private long time = 5 * 1000;
	private String[] resources = {"读取信息中"};
	private int index = -1;
	private MyTask mMyTask = null;

	/**
	 * The Handler is created on the thread that builds the view, so timer ticks become setText
	 * calls on that thread rather than on the timer's thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1 && resources != null && resources.length > 0) {
				index = next();
				updateText();
			}
		}
	};

	public void setResources(String[] res) {
		this.resources = res;
		// Resetting index to -1 makes the next tick show the first string.
		this.index = -1;
	}

	private void init() {

		setFactory(this);

		Animation mIn = AnimationUtils.loadAnimation(mContext, R.anim.in_animation);
		setInAnimation(mIn);
		Animation mOut = AnimationUtils.loadAnimation(mContext, R.anim.out_animation);
		setOutAnimation(mOut);
	}

	public void setTextStillTime(long mss) {
		this.time = mss;
	}

	private class MyTask extends TimerTask {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	}

	private void startTimer() {
		timer = new Timer();
		mMyTask = new MyTask();
		// The first tick comes after 1 ms, then one every time ms. A period of 0 or less makes
		// scheduleAtFixedRate throw.
		timer.scheduleAtFixedRate(mMyTask, 1, time);
	}

	/**
	 * 停止广播
	 */
	public void stopText() {
		if (timer == null)
			return;
		this.timer.cancel();
		timer = null;
		mMyTask.cancel();
		mMyTask = null;
	}

	/**
	 * 开启广播
	 */
	public void startText() {
		if (timer != null)
			return;

		if (resources == null || resources.length == 0)
			return;

		startTimer();
	}

	private int next() {
		int i = index + 1;
		// Wraps back to the start: with three strings, index 2 gives 3 - 3 = 0.
		if (i > resources.length - 1) {
			i = i - resources.length;
		}
		return i;
	}

	@SuppressWarnings("deprecation")
	private void updateText() {
		setText(resources[index]);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(mContext);
		t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		t.setTextSize(16);
		t.setSingleLine();
		t.setEllipsize(TextUtils.TruncateAt.END);
		t.setTextColor(Color.BLACK);
		return t;
	}

}
