/*
 * Shows Dxcf records in list rows: carrier icon, carrier name, mail number, recipient name and
 * phone, a time field, a number field, and two action labels. Rows are inflated from listitem_dxcf
 * once, their views are cached in a ViewHold tag, and they are refilled on every getView. Both
 * actions go straight to the single OnDxcfClickListener with the row position and record, with no
 * dialog in between.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dxcf;

import java.util.List;

public class DxcfAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and to load the carrier drawable.
	 */
	private Context							mContext				= null;
	private List<Dxcf>						mList					= null;
	/**
	 * Optional; both handlers check it for null, so taps do nothing until setOnDxcfClickListener
	 * is called.
	 */
	private OnDxcfClickListener				mOnDxcfClickListener	= null;

	/**
	 * Cached child views kept in the row tag for reuse when the row is recycled.
	 */
	private class ViewHold {
		public ImageView					mImgIcon				= null;			//图标
		public TextView						mTextWlgsmc				= null;
		public TextView						mTextYjhm				= null;			//邮件号码
		public TextView						mTextSjrxm				= null;			//收件人姓名
		public TextView						mTextSjrdh				= null;			//收件人电话
		public TextView						mTextRksj				= null;			//入库时间
		public TextView						mTextHh					= null;			//满包号码
		public TextView						mTextCf					= null;			//拆分
		public TextView						mTextDxcx				= null;			//单项重新揽回
	}

	/**
	 * Both methods receive the index and record captured when the row was last bound.
	 */
	public interface OnDxcfClickListener {
		/**
		 * Fired by the mTextCf label.
		 */
		public void onclick(int position, Dxcf mDxcf);
		/**
		 * Fired by the mTextDxcx label.
		 */
		public void onDxcxclick(int position ,Dxcf mDxcf);
	}

	public DxcfAdapter(Context context, List<Dxcf> mList) {
		super();
		this.mContext = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so no rows are requested.
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Dxcf getItem(int position) {
		// No bounds check; relies on positions staying below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row id equals the index, so it shifts when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold mViewHold = null;
		// Inflate and cache only when no recycled row is supplied.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listitem_dxcf, null);
			mViewHold = new ViewHold();
			//初始化组件
			mViewHold.mImgIcon = (ImageView) convertView.findViewById(R.id.listitem_img_dsjs_icon);
			mViewHold.mTextWlgsmc = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_wlgsmc);
			mViewHold.mTextYjhm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_yjhm);
			mViewHold.mTextSjrxm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrxm);
			mViewHold.mTextSjrdh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrdh);
			mViewHold.mTextRksj = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_rksj);
			mViewHold.mTextHh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_hh);
			mViewHold.mTextCf = (TextView) convertView.findViewById(R.id.listitem_tv_dxcf_cf);
			mViewHold.mTextDxcx = (TextView) convertView.findViewById(R.id.listitem_tv_dxcf_dxcx);
			convertView.setTag(mViewHold);
		} else {
			// A recycled row already carries the ViewHold set in the inflate branch.
			mViewHold = (ViewHold) convertView.getTag();
		}

		//获取当前行数据
		final Dxcf dxcf = getItem(position);

		//设置内容
		mViewHold.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid(dxcf.getWlgsid())));
		mViewHold.mTextWlgsmc.setText(dxcf.getWlgsmc());
		mViewHold.mTextYjhm.setText(dxcf.getYjhm());
		mViewHold.mTextSjrxm.setText(dxcf.getSjrxm());
		mViewHold.mTextSjrdh.setText(dxcf.getSjrdh());
		mViewHold.mTextRksj.setText(dxcf.getRksj());
		mViewHold.mTextHh.setText(dxcf.getHh());

		//设置监听
		mViewHold.mTextCf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position and dxcf are captured from this bind; rebinding a recycled row installs
				// a new listener with the new values.
				if (null != mOnDxcfClickListener) {
					mOnDxcfClickListener.onclick(position,dxcf);
				}
			}
		});
		mViewHold.mTextDxcx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOnDxcfClickListener) {
					mOnDxcfClickListener.onDxcxclick(position,dxcf);
				}
			}
		});

		return convertView;
	}

	public void setOnDxcfClickListener(OnDxcfClickListener onDxcfClickListener) {
		// Replaces any earlier listener; null turns off both actions.
		this.mOnDxcfClickListener = onDxcfClickListener;
	}
}
