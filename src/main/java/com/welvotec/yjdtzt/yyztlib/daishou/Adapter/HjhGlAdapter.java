/*
 * Shows one clickable row per map in the list, labelled by joining the map's V_HJH and V_CH values
 * with a hyphen. Tapping a row opens HjhBjActivity and passes that label and the V_LSH and N_CYJS
 * values as extras. Rows are recycled through a tag-held ViewHold, so each bind resets the text
 * and the click listener.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.HjhBjActivity;

import java.util.List;
import java.util.Map;

public class HjhGlAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Each map is read by string key; a missing key yields null, which the concatenations below
	 * render as the text "null".
	 */
	private List<Map<String, String>> mList = null;

	public HjhGlAdapter(Context context, List<Map<String, String>> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold maViewHold;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listitem_hjhgl, null);
			maViewHold = new ViewHold();
			maViewHold.tv_hjh = (TextView) convertView
					.findViewById(R.id.listitem_tv_hjh_hjhgl);
			convertView.setTag(maViewHold);
		} else {
			maViewHold = (ViewHold) convertView.getTag();
		}
		// For V_HJH "A1" and V_CH "3" the row reads "A1-3".
		maViewHold.tv_hjh.setText(mList.get(position).get("V_HJH")+"-"+
				mList.get(position).get("V_CH"));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context is cast to Activity, so the adapter must be built with an Activity;
				// its onActivityResult receives request code 1.
				Intent i = new Intent(mContext, HjhBjActivity.class);
				i.putExtra("hjh", mList.get(position).get("V_HJH")+"-"+mList.get(position).get("V_CH"));
				i.putExtra("hjlsh", mList.get(position).get("V_LSH"));
				i.putExtra("cyjs", mList.get(position).get("N_CYJS"));
				((Activity)mContext).startActivityForResult(i, 1);
			}
		});
		return convertView;
	}

	private class ViewHold {
		public TextView tv_hjh = null;
		public CheckBox cb = null; // 选中框

	}
}
