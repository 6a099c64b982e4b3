/*
 * Supplies a grid of menu entries, each with an icon, a label and a count badge, from a list the
 * caller owns. getView inflates grid_item only when no recycled view is given, then binds the
 * entry at that position and stores the found child views back onto it. setShowNums changes one
 * entry's count and invalidates the adapter so the grid redraws with the new badge.
 */
package com.welvotec.yzhd.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.yjdtzt.R;

import java.util.ArrayList;

public class MenuGridAdapter extends BaseAdapter {

	private ArrayList<GridViewItem> list = null;
	private Context context;
	private LayoutInflater layoutInflater;

	public MenuGridAdapter(Context cont, ArrayList<GridViewItem> alist) {

		context = cont;
		layoutInflater = LayoutInflater.from(context);
		list = alist;

	}

	public static class GridViewItem {

		public int id;

		public String text;

		public int imgid;

		public int nums;

		/**
		 * These view fields are filled by getView each time the item is bound and hold whichever
		 * row view showed it last.
		 */
		ImageView imageview;

		TextView textview;

		TextView badgeview;

	}

	public void setShowNums(int index, int num) {
		GridViewItem gvi = list.get(index);
		gvi.nums = num;
		this.notifyDataSetInvalidated();
	}

	public int getCount() {
		// A null list is reported as an empty grid instead of failing.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewItem gvi = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.grid_item, null);
			gvi = list.get(position);
			// The position tag is set only when a view is first inflated; a recycled view keeps
			// its first tag.
			convertView.setTag(position);
		} else
			gvi = list.get(position);

		gvi.imageview = (ImageView) convertView.findViewById(R.id.iv_item);
		gvi.textview = (TextView) convertView.findViewById(R.id.tv_item);
		gvi.badgeview = (TextView) convertView.findViewById(R.id.nv_item);
		gvi.imageview.setBackgroundResource(gvi.imgid);
		gvi.textview.setText(gvi.text);
		// The badge is shown only for counts above zero; otherwise it is hidden with GONE so a
		// recycled view does not show a previous entry's count.
		if (gvi.nums > 0) {
			gvi.badgeview.setText(String.valueOf(gvi.nums));
			gvi.badgeview.setVisibility(View.VISIBLE);
		} else
			gvi.badgeview.setVisibility(View.GONE);

		return convertView;
	}

}
