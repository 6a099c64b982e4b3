/*
 * Binds Dsjs records into reusable rows that show carrier icon, wlgsmc, yjhm, recipient name, dh
 * and rksj, with three text actions: js, cx and xg. Every action ends in the single OnButtonClick
 * the caller registers. js first opens a DsjsDzjsDialog filled from the record and forwards the
 * jsdm and jsyy it returns. cx asks for confirmation in a MyAlertDialog before forwarding. xg
 * forwards the record and its position at once. The adapter never changes the list, and with no
 * OnButtonClick set the actions only show dialogs.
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

public class YkDsjsAdapter extends BaseAdapter{

	private Context mContext = null;
	private List<Dsjs> mList = null;

	private OnButtonClick mOnButtonClick = null;
	
	public YkDsjsAdapter(Context context, List<Dsjs> list) {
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
		// The row id is the position, so it does not stay with a record if the list changes.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		// A view is inflated and its children cached in the tag only once; recycled views reuse
		// the ViewHold.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listitem_ykdsjs, null);
			holder = new ViewHold();
			holder.mImgIcon = (ImageView) convertView.findViewById(R.id.listitem_img_dsjs_icon);
			holder.mTextWlgsmc = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_wlgsmc);
			holder.mTextYjhm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_yjhm);
			holder.mTextSjrxm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrxm);
			holder.mTextSjrdh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrdh);
			holder.mTextRksj = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_rksj);
			holder.mTextJs = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_js);
			holder.mTextCx = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_cx);
			holder.mTextXg = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_xg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		final Dsjs dsjs = getItem(position);
		holder.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid(dsjs.getWlgsid())));
		holder.mTextWlgsmc.setText(dsjs.getWlgsmc());
		holder.mTextYjhm.setText(dsjs.getYjhm());
		holder.mTextSjrxm.setText(dsjs.getSjrxm());
		// The phone field shows getDh(), while the js dialog below is filled from getSjrdh().
		holder.mTextSjrdh.setText(dsjs.getDh());
		holder.mTextRksj.setText(dsjs.getRksj());
		// Listeners are set again on every bind because rows are recycled; each anonymous class
		// captures this bind's dsjs and position, so a click acts on the record the row currently
		// shows.
		holder.mTextJs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DsjsDzjsDialog dialog = new DsjsDzjsDialog(mContext);
				dialog.setSjrdh(dsjs.getSjrdh());
				dialog.setSjrxm(dsjs.getSjrxm());
				dialog.setYjhm(dsjs.getYjhm());
				// This callback runs later, once the dialog hands back jsdm and jsyy;
				// mOnButtonClick is read at that moment, so a listener set after binding still
				// receives it.
				dialog.setDzjsCallback(new DsjsDzjsDialog.OnDzjsCallback() {
					
					@Override
					public void onclick(String jsdm, String jsyy) {
						if (mOnButtonClick != null) {
							mOnButtonClick.onJsClick(dsjs, jsdm, jsyy);
						}
					}
				});
				dialog.show();
			}
		});
		holder.mTextCx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyAlertDialog dialog = new MyAlertDialog(mContext);
				dialog.setTitle(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_title));
				dialog.setMessage(mContext.getResources().getString(R.string.dialog_dsjs_yjcx_message));
				// The negative button, labelled from dialog_dsjs_xxbl_queren, dismisses the dialog
				// and then forwards onCxClick; the positive button only dismisses.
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
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		// xg opens no dialog and passes the position so the caller can find the row in its own
		// list.
		holder.mTextXg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnButtonClick != null) {
					mOnButtonClick.onXgClick(dsjs, position);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Child views of one row, cached in the row view's tag.
	 */
	private class ViewHold {
		public ImageView mImgIcon = null;
		public TextView mTextWlgsmc = null;
		public TextView mTextYjhm = null;
		public TextView mTextSjrxm = null;
		public TextView mTextSjrdh = null;
		public TextView mTextRksj = null;
		public TextView mTextJs = null;
		public TextView mTextCx = null;
		public TextView mTextXg = null;
	}
	
	public void setOnButtonClick(OnButtonClick l) {
		this.mOnButtonClick = l;
	}
	
	/**
	 * Implemented by the caller to carry out the row actions; each method receives the Dsjs record
	 * bound to the clicked row.
	 */
	public interface OnButtonClick {
		public void onJsClick(Dsjs dsjs, String jsdm, String jsyy);
		public void onCxClick(Dsjs dsjs);
		public void onXgClick(Dsjs dsjs, int position);
	}
}
