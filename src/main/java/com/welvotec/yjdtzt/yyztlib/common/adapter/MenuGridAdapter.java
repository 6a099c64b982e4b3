/*
 * Backs a grid of menu entries, each with an icon resource, a label and a count. getView binds one
 * entry to one inflated grid_item cell and shows the count as a badge only when it is above zero.
 * setShowNums changes one count and redraws the grid. The adapter keeps the caller's list itself,
 * so changes are shared with the caller.
 */
package com.welvotec.yjdtzt.yyztlib.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;

import java.util.ArrayList;

public class MenuGridAdapter extends BaseAdapter {
	private ArrayList<GridViewItem> list = null;
	private Context context;
	private LayoutInflater layoutInflater;

	/**
	 * getView fills imageview, textview and badgeview each time the entry is bound, so they point
	 * at the cell the entry was last drawn into.
	 */
	public static class GridViewItem {
		public int id;
		public int imgid;
		public String text;
		public int nums;
		ImageView imageview;
		TextView textview;
		TextView badgeview;
	}
	
	public MenuGridAdapter(Context _context, ArrayList<GridViewItem> _list) {
		this.context = _context;
		layoutInflater = LayoutInflater.from(this.context);
		this.list = _list;
	}
	
	/**
	 * pos must be a valid index into the list. notifyDataSetInvalidated makes the grid rebuild its
	 * cells, so a num of 0 or less hides the badge on the next draw.
	 */
	public void setShowNums(int pos, int num) {
		this.list.get(pos).nums = num;
		notifyDataSetInvalidated(); 
	}

	@Override
	public int getCount() {
		return this.list != null ? this.list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewItem item;
		
		// A recycled view is reused as it is. In both branches the child views are looked up again
		// and attached to the entry for this position.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.grid_item, null);
			item = this.list.get(position);
			convertView.setTag(position);
		} else {
			item = this.list.get(position);
		}
		item.imageview = (ImageView) convertView.findViewById(R.id.iv_item);
		item.textview = (TextView) convertView.findViewById(R.id.tv_item);
		item.badgeview = (TextView) convertView.findViewById(R.id.nv_item);
		
		item.imageview.setBackgroundResource(item.imgid);
		item.textview.setText(item.text);
		if (item.nums > 0) {
			item.badgeview.setText(String.valueOf(item.nums));
			item.badgeview.setVisibility(View.VISIBLE);
		} else {
			item.badgeview.setVisibility(View.GONE);
		}

		return convertView;
	}
}
