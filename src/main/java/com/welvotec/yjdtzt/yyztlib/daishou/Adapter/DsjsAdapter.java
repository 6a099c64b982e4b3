/*
 * Binds a list of Dsjs records to list rows. Each row shows a carrier icon, the carrier name, the
 * mail number, the recipient's name and phone, and a number field, with four actions. Each row
 * view is inflated once and its child views are cached in a ViewHold tag, and getView refills the
 * text and rewires every listener for the current position. All four actions report through the
 * single OnButtonClick set with setOnButtonClick. Before that callback fires, sign collects two
 * strings in a DsjsDzjsDialog and revoke asks for confirmation in a MyAlertDialog.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsDzjsDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dsjs;

import java.util.List;

public class DsjsAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, load drawables and strings, and construct the dialogs opened from row
	 * actions.
	 */
	private Context									mContext		= null;
	/**
	 * Held by reference, so the caller's later edits to this list show up once the adapter is
	 * notified of the change.
	 */
	private List<Dsjs>								mList			= null;
	/**
	 * Optional; every click handler checks it for null, so actions are dropped until
	 * setOnButtonClick is called.
	 */
	private OnButtonClick							mOnButtonClick	= null;

	/**
	 * Cached child views stored as the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class ViewHold {
		public ImageView							mImgIcon		= null;				//图标
		public ImageView							mImgPrint		= null;
		public TextView								mTextWlgsmc		= null;					//物流公司名称
		public TextView								mTextYjhm		= null;					//邮件号码
		public TextView								mTextSjrxm		= null;					//收件人姓名
		public TextView								mTextSjrdh		= null;					//收件人电话
		public TextView								mTextHh			= null;					//满包号码
		public TextView								mTextJs			= null;					//签收
		public TextView								mTextCx			= null;					//撤销
		public TextView								mTextXg			= null;					//修改
	}

	/**
	 * Each method receives the Dsjs captured when the clicked row was last bound.
	 */
	public interface OnButtonClick {
		/**
		 * dzjs and dzks are the two strings handed back by the DsjsDzjsDialog callback.
		 */
		public void onJsClick(Dsjs mDsjs, String dzjs, String dzks);
		public void onCxClick(Dsjs mDsjs);
		/**
		 * position is the adapter index at bind time, so it matches the list only while the list
		 * is unchanged.
		 */
		public void onXgClick(Dsjs mDsjs, int position);
		public void onPrintClick(Dsjs mDsjs);
	}

	public DsjsAdapter(Context context, List<Dsjs> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getItem is never
		// reached.
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Dsjs getItem(int position) {
		// No bounds check; relies on the caller asking only for positions below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is the index itself, so ids are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold mViewHold = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// ViewHold is built and attached.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listitem_dsjs, null);
			mViewHold = new ViewHold();
			//初始化组件
			mViewHold.mImgIcon = (ImageView) convertView.findViewById(R.id.listitem_img_dsjs_icon);
			mViewHold.mTextWlgsmc = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_wlgsmc);
			mViewHold.mTextYjhm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_yjhm);
			mViewHold.mTextSjrxm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrxm);
			mViewHold.mTextSjrdh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrdh);
			mViewHold.mTextHh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_hh);
			mViewHold.mTextJs = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_js);
			mViewHold.mTextCx = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_cx);
			mViewHold.mTextXg = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_xg);
			mViewHold.mImgPrint = (ImageView) convertView.findViewById(R.id.listitem_iv_print_dsjs);
			
			convertView.setTag(mViewHold);
		} else {
			// Recycled row: reuse the views that the inflate branch cached when this row was first
			// created.
			mViewHold = (ViewHold) convertView.getTag();
		}

		//获取当前行数据
		final Dsjs dsjs = getItem(position);

		//设置内容
		mViewHold.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid(dsjs.getWlgsid())));
		mViewHold.mTextWlgsmc.setText(dsjs.getWlgsmc());
		mViewHold.mTextYjhm.setText(dsjs.getYjhm());
		mViewHold.mTextSjrxm.setText(dsjs.getSjrxm());
		mViewHold.mTextSjrdh.setText(dsjs.getDh());
		mViewHold.mTextHh.setText(dsjs.getHh());

		//设置监听
		mViewHold.mTextJs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap and prefilled with the row's recipient phone,
				// name and mail number. Its result is forwarded to onJsClick together with the
				// row's record.
				DsjsDzjsDialog dialog = new DsjsDzjsDialog(mContext);
				dialog.setSjrdh(dsjs.getSjrdh());
				dialog.setSjrxm(dsjs.getSjrxm());
				dialog.setYjhm(dsjs.getYjhm());
				dialog.setDzjsCallback(new DsjsDzjsDialog.OnDzjsCallback() {
					@Override
					public void onclick(String dzjs, String dzks) {
						// The listener field is read when the dialog answers, so a listener set
						// after the dialog opened still gets the result.
						if (null != mOnButtonClick) {
							mOnButtonClick.onJsClick(dsjs, dzjs, dzks);
						}
					}
				});
				dialog.show();
			}
		});
		// Revoke asks for confirmation first. onCxClick fires only from the button labelled with
		// the dialog_dsjs_xxbl_queren string, which sits in the negative slot. The positive slot,
		// labelled with the quxiao string, only dismisses.
		mViewHold.mTextCx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyAlertDialog(mContext).setTitle(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_title))
						.setMessage(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_message)).setNegativeButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_queren), new MyAlertDialog.OnButtonClickListener() {
							@Override
							public void onClick(AlertDialog dialog) {
								dialog.dismiss();
								if (null != mOnButtonClick) {
									mOnButtonClick.onCxClick(dsjs);
								}
							}
						}).setPositiveButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_quxiao), new MyAlertDialog.OnButtonClickListener() {
							@Override
							public void onClick(AlertDialog dialog) {
								dialog.dismiss();
							}
						}).show();
			}
		});
		// Edit opens no dialog and passes the bound position straight to the listener.
		mViewHold.mTextXg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOnButtonClick) {
					mOnButtonClick.onXgClick(dsjs, position);
				}
			}
		});
		// Like the other listeners, this is replaced on every bind, so a recycled row reports its
		// new item rather than the one it showed before.
		mViewHold.mImgPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null!=mOnButtonClick){
					mOnButtonClick.onPrintClick(dsjs);
				}
			}
		});

		return convertView;
	}

	//设置按钮监听
	public void setOnButtonClick(OnButtonClick onButtonClick) {
		// Replaces any earlier listener; passing null turns off all four actions.
		this.mOnButtonClick = onButtonClick;
	}
}
