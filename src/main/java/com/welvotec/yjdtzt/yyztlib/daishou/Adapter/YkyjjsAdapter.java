/*
 * Binds Dsjs records into reusable rows that show carrier icon, wlgsmc, yjhm, recipient name and
 * sjrdh, with js, cx, xg and print actions on clickable layouts and an image. Three optional
 * listeners are involved. OnItemClick fires first when js or cx is tapped, before the dialog
 * opens. OnButtonClick receives the confirmed outcome of js and cx, plus the direct xg and print
 * clicks. OnCancelButtonClick fires when the js dialog reports cancel or the cx dialog's cancel
 * button is pressed. Each listener is read at click time, so any of them may be null or set after
 * binding.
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

public class YkyjjsAdapter extends BaseAdapter{

	private Context mContext = null;
	private List<Dsjs> mList = null;
     private OnCancelButtonClick onCancelButtonClick;
     private OnItemClick onItemClick;
	private OnButtonClick mOnButtonClick = null;
	
	public YkyjjsAdapter(Context context, List<Dsjs> list) {
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever bound.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Dsjs getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is the position itself, so it does not stay with a record if the list
		// changes.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		// Views are inflated and looked up only the first time; recycled row views reuse the
		// cached ViewHold.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listitem_ykyjjs, null);
			holder = new ViewHold();
			holder.mImgIcon = (ImageView) convertView.findViewById(R.id.listitem_img_dsjs_icon);
			holder.mTextWlgsmc = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_wlgsmc);
			holder.mTextYjhm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_yjhm);
			holder.mTextSjrxm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrxm);
			holder.mTextSjrdh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrdh);
			holder.mTextJs = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_js);
			holder.mTextCx = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_cx);
			holder.mTextXg = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_xg);
			// Clicks are handled on these enclosing layouts, not on the text views inside them;
			// those are cached but given no listener here.
			holder.layout_xg = convertView.findViewById(R.id.ll_listitem_dsjs_xg);
			holder.layout_cx = convertView.findViewById(R.id.ll_listitem_dsjs_cx);
			holder.layout_js = convertView.findViewById(R.id.ll_listitem_dsjs_js);
			holder.mImgPrint =convertView.findViewById(R.id.listitem_iv_print_dsjs);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		final Dsjs dsjs = getItem(position);
		// The print icon is set GONE on every bind, so a recycled row never carries it over as
		// visible.
		holder.mImgPrint.setVisibility(View.GONE);
		holder.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid(dsjs.getWlgsid())));
		holder.mTextWlgsmc.setText(dsjs.getWlgsmc());
		holder.mTextYjhm.setText(dsjs.getYjhm());
		holder.mTextSjrxm.setText(dsjs.getSjrxm());
		holder.mTextSjrdh.setText(dsjs.getSjrdh());
		// Listeners are set again on every bind so that the captured dsjs and position match the
		// record the row currently shows.
		holder.layout_js.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                // onItemClick fires before the dialog is built, whether the user later confirms or
                // cancels.
                if (onItemClick!=null) {
                    onItemClick.onClick();
                }
				DsjsDzjsDialog dialog = new DsjsDzjsDialog(mContext);
				dialog.setSjrdh(dsjs.getSjrdh());
				dialog.setSjrxm(dsjs.getSjrxm());
				dialog.setYjhm(dsjs.getYjhm());
				dialog.setDzjsCallback(new DsjsDzjsDialog.OnDzjsCallback() {
					
					@Override
					public void onclick(String jsdm, String jsyy) {
						if (mOnButtonClick != null) {
							mOnButtonClick.onJsClick(dsjs, jsdm, jsyy);
						}
					}
				});

				// A cancel from the js dialog goes only to onCancelButtonClick; onJsClick is not
				// called on that path.
				dialog.setDzjsCallbackCancel(new DsjsDzjsDialog.OnDzjsCallbackCancle() {
					@Override
					public void onclick() {
						if (onCancelButtonClick!=null) {

							onCancelButtonClick.onClick();
						}

					}
				});
				dialog.show();
			}
		});
		holder.layout_cx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onItemClick!=null) {
				onItemClick.onClick();
				}
				MyAlertDialog dialog = new MyAlertDialog(mContext);
				dialog.setTitle(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_title));
				dialog.setMessage(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_message));
				// The negative button, labelled from dialog_dsjs_xxbl_queren, dismisses the dialog
				// first and then forwards onCxClick.
				dialog.setNegativeButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_queren), new MyAlertDialog.OnButtonClickListener() {
					
					@Override
					public void onClick(AlertDialog dialog) {
						dialog.dismiss();
						if (mOnButtonClick != null) {
							mOnButtonClick.onCxClick(dsjs);
						}
					}
				});
				dialog.setPositiveButton(mContext.getResources().getString(R.string.dialog_dsjs_xxbl_quxiao), new MyAlertDialog.OnButtonClickListener() {
					
					@Override
					public void onClick(AlertDialog dialog) {

						// The cancel path notifies onCancelButtonClick before dismissing, the
						// opposite order to the confirm path above.
						if (onCancelButtonClick!=null) {
							onCancelButtonClick.onClick();
						}
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		// Unlike js and cx, xg does not fire onItemClick and opens no dialog.
		holder.layout_xg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnButtonClick != null) {
					mOnButtonClick.onXgClick(dsjs, position);
				}
			}
		});

		// Forwards only the record; nothing is printed by the adapter itself.
		holder.mImgPrint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnButtonClick != null) {
					mOnButtonClick.onPrintClick(dsjs);
				}
			}
		});

		return convertView;
	}
	
	private class ViewHold {
		public ImageView mImgIcon = null;
		public ImageView mImgPrint = null;
		public TextView mTextWlgsmc = null;
		public TextView mTextYjhm = null;
		public TextView mTextSjrxm = null;
		public TextView mTextSjrdh = null;
		public TextView mTextJs = null;
		public TextView mTextCx = null;
		public TextView mTextXg = null;
		/**
		 * Clickable containers for the xg, cx and js actions, which carry the click listeners.
		 */
		public LinearLayout layout_xg,layout_cx,layout_js;
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}
	public void setOnButtonClick(OnButtonClick l) {
		this.mOnButtonClick = l;
	}
	
	public void setOnCancelButtonClick(OnCancelButtonClick onCancelButtonClick) {
		this.onCancelButtonClick = onCancelButtonClick;
	}
	
	/**
	 * Implemented by the caller to carry out the row actions; js and cx arrive only after their
	 * dialogs confirm.
	 */
	public interface OnButtonClick {
		public void onJsClick(Dsjs dsjs, String jsdm, String jsyy);
		public void onCxClick(Dsjs dsjs);
		public void onXgClick(Dsjs dsjs, int position);
		public void onPrintClick(Dsjs dsjs);
	}


	/**
	 * Called with no arguments when the js dialog is cancelled or the cx dialog's cancel button is
	 * pressed.
	 */
	public interface OnCancelButtonClick{
		public void onClick();
	}

	/**
	 * Called with no arguments before the js or cx dialog opens.
	 */
	public interface OnItemClick{
		public void onClick();
	}

}
