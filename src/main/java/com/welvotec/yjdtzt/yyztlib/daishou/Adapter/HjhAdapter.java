/*
 * Lists map rows as selectable options, reading each row by the keys V_HJH and V_CH. The row whose
 * "V_HJH-V_CH" text equals the string given to the constructor gets a checked circle, and the
 * others get an empty circle. Tapping a row hands its two raw values to OnButtonClick. hjhStr is
 * set only in the constructor, so a tap alone does not move the mark.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;

import java.util.List;
import java.util.Map;

public class HjhAdapter extends BaseAdapter {
	private Context									mContext	= null;
	private List<Map<String, String>>				mList		= null;
	private OnButtonClick							mOnButtonClick = null;
	/**
	 * Selected value in the form V_HJH + "-" + V_CH; for example "A-3" marks the row with V_HJH
	 * "A" and V_CH "3".
	 */
	private String									hjhStr;

	private class ViewHold {
		public TextView								tv_hjh;
		public ImageView							iv_hjh;
	}
	
	public interface OnButtonClick {
		public void onClick(String hjh, String ch);
	}
	
	public HjhAdapter(Context context, List<Map<String, String>> list, String str) {
		this.mContext = context;
		this.mList = list;
		this.hjhStr = str;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty, so no rows are requested.
		return (this.mList == null) ? 0 : this.mList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		// No bounds check; relies on positions staying below getCount.
		return this.mList.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold mViewHold = null;
		if (convertView == null) {
			// Inflate and cache only when no recycled row is supplied.
			convertView = View.inflate(mContext, R.layout.listitem_hjhgzsz, null);
			mViewHold = new ViewHold();
			mViewHold.tv_hjh = (TextView) convertView.findViewById(R.id.listitem_tv_hjh_hjhgzsz);
			mViewHold.iv_hjh = (ImageView) convertView.findViewById(R.id.listitem_iv_hjh_hjhgzsz);
			convertView.setTag(mViewHold);
		} else {
			mViewHold = (ViewHold) convertView.getTag();
		}
		
		//显示空或者 值-值
		if (mList.get(position).get(("V_CH")).equals("")) {
			mViewHold.tv_hjh.setText("无");
		}else {
			mViewHold.tv_hjh.setText(mList.get(position).get("V_HJH")+"-"+mList.get(position).get("V_CH"));
		}
		// Recomputed on every bind, so a recycled row gets the right icon for its new item.
		if(this.hjhStr.equals(mList.get(position).get("V_HJH")+"-"+mList.get(position).get("V_CH"))){
			mViewHold.iv_hjh.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.checkbox_marked_circle));
		}else{
			mViewHold.iv_hjh.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
		}
		
		// The whole row is the tap target, and the listener is replaced on each bind so it reads
		// the current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnButtonClick.onClick(mList.get(position).get("V_HJH"), mList.get(position).get("V_CH"));
			}
		});
		return convertView;
	}
	
	public void setOnButtonClick(OnButtonClick onButtonClick){
		this.mOnButtonClick = onButtonClick;
    }
}
