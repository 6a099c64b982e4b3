/*
 * Binds Dsjs records to listitem_dzjs rows. Three row containers and a print icon act as the tap
 * targets. Rows are recycled through a ViewHold tag, and sign, revoke, edit and print are reported
 * through OnButtonClick. Sign first collects two strings in a DsjsDzjsDialog, and revoke first
 * confirms in a MyAlertDialog. Two optional hooks are added: OnItemClick is called when the sign
 * or revoke container is tapped, before its dialog is built. OnCancelButtonClick is called from
 * the sign dialog's cancel callback and from the revoke dialog's cancel button.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.DsjsDzjsDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Dsjs;

import java.util.List;

/**
 * 待处理界面数据
 */
public class DzjsAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, load resources and construct both dialogs.
	 */
	private Context mContext = null;
	/**
	 * Held by reference; the caller's edits appear once the adapter is notified.
	 */
	private List<Dsjs> mList = null;
	/**
	 * Optional; notified only for the sign and revoke taps, not for edit or print.
	 */
	private OnItemClick onItemClick;
	/**
	 * Checked for null before each of its four calls.
	 */
	private OnButtonClick mOnButtonClick = null;

	/**
	 * Cached child views stored in the row tag so recycled rows skip the lookups.
	 */
	private class ViewHold {
		public ImageView   mImgIcon    = null;                 //图标
		public ImageView   mImgPrint;                          //打印机
		public TextView    mTextWlgsmc = null;                 //物流公司名称
		public TextView    mTextYjhm   = null;                 //邮件号码
		public TextView    mTextSjrxm  = null;                 //收件人姓名
		public TextView    mTextSjrdh  = null;                 //收件人电话
		public TextView    mTextHh     = null;                 //满包号码
		public TextView    mTextJs;                            //签收
		public TextView    mTextCx;                            //撤销
		public TextView    mTextXg;                            //修改
		/**
		 * Tap target for edit; the sign, revoke and edit handlers are attached to these
		 * containers.
		 */
		public LinearLayout layout_xg;                          //操作——修改
		public LinearLayout layout_cx;                          //操作——撤销
		public LinearLayout layout_js;                          //操作——签收
	}

	/**
	 * Takes no arguments, so the receiver cannot tell which row or which action triggered it.
	 */
	public interface OnItemClick {
		/**
		 * 点击模块处理
		 */
		void onClick();
	}

	//按钮监听
	public interface OnButtonClick {
		/**
		 * dzjs and dzks are the two strings passed back by DsjsDzjsDialog.
		 */
		void onJsClick(Dsjs mDsjs, String dzjs, String dzks); //签收点击事件
		void onCxClick(Dsjs mDsjs);                           //撤销点击事件
		/**
		 * position is the index at bind time.
		 */
		void onXgClick(Dsjs mDsjs, int position);             //修改点击事件
		void onPrintClick(Dsjs mDsjs);                        //打印点击事件
	}

	/**
	 * Optional; fires only when a sign or revoke dialog is cancelled, never for edit or print.
	 */
	private OnCancelButtonClick onCancelButtonClick;

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param list
	 */
	public DzjsAdapter(Context context, List<Dsjs> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		//返回待处理集合条数
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Dsjs getItem(int position) {
		//返回单条数据
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		//返回数据位置
		return position;
	}


	/**
	 * 获取单个条目 待处理界面 自定义dsjs  修改，撤销，签收
	 *
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return View convertView
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold mViewHold = null;
		// Inflate and cache only when no recycled row is supplied.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listitem_dzjs, null);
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
			mViewHold.layout_xg = (LinearLayout) convertView.findViewById(R.id.ll_listitem_dsjs_xg);
			mViewHold.layout_cx = (LinearLayout) convertView.findViewById(R.id.ll_listitem_dsjs_cx);
			mViewHold.layout_js = (LinearLayout) convertView.findViewById(R.id.ll_listitem_dsjs_js);
			mViewHold.mImgPrint = (ImageView) convertView.findViewById(R.id.listitem_iv_print_dsjs);

			convertView.setTag(mViewHold);
		} else {
			// A recycled row already carries the ViewHold from the inflate branch.
			mViewHold = (ViewHold) convertView.getTag();
		}

		//获取当前行数据
		final Dsjs dsjs = getItem(position);

		//设置内容
		mViewHold.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid(dsjs.getWlgsid())));
		mViewHold.mTextWlgsmc.setText(dsjs.getWlgsmc());
		mViewHold.mTextYjhm.setText(dsjs.getYjhm());
		mViewHold.mTextSjrxm.setText(dsjs.getSjrxm());
		mViewHold.mTextSjrdh.setText(dsjs.getSjrdh());
		mViewHold.mTextHh.setText(dsjs.getHh());

		//设置监听
		mViewHold.layout_js.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before the dialog is created, so the hook sees the tap even if the user
				// later cancels.
				if (null != onItemClick) {
					onItemClick.onClick();
				}
				// A fresh dialog is built per tap and prefilled with the recipient phone, name and
				// mail number of the bound row.
				DsjsDzjsDialog dialog = new DsjsDzjsDialog(mContext);
				dialog.setSjrdh(dsjs.getSjrdh());
				dialog.setSjrxm(dsjs.getSjrxm());
				dialog.setYjhm(dsjs.getYjhm());
				dialog.setDzjsCallback(new DsjsDzjsDialog.OnDzjsCallback() {
					@Override
					public void onclick(String dzjs, String dzks) {
						if (null != mOnButtonClick) {
							mOnButtonClick.onJsClick(dsjs, dzjs, dzks);
						}
					}
				});
				// The cancel path goes to onCancelButtonClick rather than OnButtonClick, so
				// completed and abandoned signing reach different listeners.
				dialog.setDzjsCallbackCancel(new DsjsDzjsDialog.OnDzjsCallbackCancle() {
					@Override
					public void onclick() {
						if (null != onCancelButtonClick) {
							onCancelButtonClick.onClick();
						}
					}
				});
				dialog.show();
			}
		});
		mViewHold.layout_cx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != onItemClick) {
					onItemClick.onClick();
				}
				// Confirm sits in the negative slot with the queren string and calls onCxClick
				// after dismissing. The positive slot with the quxiao string calls
				// onCancelButtonClick.
				new MyAlertDialog(mContext)
						.setTitle(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_title))
						.setMessage(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_message))
						.setNegativeButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_queren), new MyAlertDialog.OnButtonClickListener() {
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
						// On this path the cancel listener runs before the dialog is dismissed,
						// the reverse of the confirm path.
						if (null != onCancelButtonClick) {
							onCancelButtonClick.onClick();
						}
						dialog.dismiss();
					}
				}).show();
			}
		});
		// Edit skips both the dialog and OnItemClick and goes straight to onXgClick with the bound
		// position.
		mViewHold.layout_xg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOnButtonClick) {
					mOnButtonClick.onXgClick(dsjs, position);
				}
			}
		});
		// Print reports the bound record directly, with no dialog and no OnItemClick.
		mViewHold.mImgPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mOnButtonClick) {
                    mOnButtonClick.onPrintClick(dsjs);
                }
			}
		});
		return convertView;
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		// Replaces any earlier hook; null turns off the notification sent before each dialog
		// opens.
		this.onItemClick = onItemClick;
	}

	/**
	 * 按钮监听
	 *
	 * @param onButtonClick
	 */
	public void setOnButtonClick(OnButtonClick onButtonClick) {
		// Replaces any earlier listener; null drops all four actions.
		this.mOnButtonClick = onButtonClick;
	}

	public interface OnCancelButtonClick {
		void onClick();
	}

	public void setOnCancelButtonClick(OnCancelButtonClick onCancelButtonClick) {
		// Replaces any earlier hook; null means cancelling either dialog notifies no one.
		this.onCancelButtonClick = onCancelButtonClick;
	}
}
