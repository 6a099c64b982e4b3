/*
 * Shows the mail-sending menu as a grid of two tiles and opens the matching screen when one is
 * tapped: tile 0 opens DjyjxcjjActivity and tile 1 opens DjyjqueryActivity. Each tile is a map
 * whose ID key, not the grid position, drives the click switch. The back key or the top-left
 * button closes the screen.
 */
package com.welvotec.yzhd.yjzq;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.bean.Address;

import java.util.ArrayList;
import java.util.HashMap;

public class DjyjMainActivity extends BaseActivity{

	@ViewInject(click = "doTopLeft", id = R.id.head_left_btn)
	TextView mTopLeft;
	
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id = R.id.gridview)
	GridView gridview;
	
	private ArrayList<HashMap<String, Object>> listItem = null;
	/**
	 * Number of loop passes in onCreate; only indexes 0 and 1 have a case that builds a tile, so
	 * raising it adds nothing without a new case.
	 */
	private int mItemCount = 2;
	
	/** 变量  **/
	private HashMap<String, Object> restgetJjlx = null;
	private HashMap<String, Object> restgetYjzl = null;
	private HashMap<String, Object> restqueryAdress = null;
	private Address jjlx = new Address();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);
		
		mTopTitle.setText("代寄邮件");
		mTopLeft.setBackgroundResource(R.drawable.menu_select_all);
		
		/*************初始化控件**************/
		listItem = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> map;
		for (int i = 0; i < mItemCount; i++) {
			map = null;
			switch (i) {
			case 0:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "1.现场寄件");
				map.put("ItemImage", R.drawable.xb001);
				break;
			case 1:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "2.寄件查询交接");
				map.put("ItemImage", R.drawable.xb002);
				break;
			default:
				break;
			}
			// Indexes without a case leave map null and are skipped, so listItem holds only built
			// tiles.
			if (map != null)
				listItem.add(map);
		}
		// ItemImage is bound to the ItemButton view and ItemText to the ItemText view, matched by
		// position in the two arrays.
		gridview.setAdapter(new SimpleAdapter(this, listItem,
				R.layout.layout_gridview_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemButton,
						R.id.ItemText }));
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the stored ID instead of using position directly, so the tiles can be
				// reordered without changing the switch.
				int index = (Integer) ((HashMap<String, Object>) (listItem.get(position)))
						.get("ID");
				
				switch (index) {
				case 0: // 现场寄件
					Intent xcjj=new Intent(DjyjMainActivity.this, DjyjxcjjActivity.class);
					startActivity(xcjj);
					break;
				case 1: // 寄件查询交接
					Intent query=new Intent(DjyjMainActivity.this, DjyjqueryActivity.class);
					startActivity(query);
					break;
				case 2:
					Intent excel=new Intent(DjyjMainActivity.this, DjyjxcjjActivity.class);
					startActivity(excel);
					break;
				default:
					break;
				}
			}
		});
		
		
	}

	
	/**
	 * Bound by name through the click attribute on mTopLeft, so renaming this method requires
	 * changing the annotation too.
	 */
	public void doTopLeft(View v) {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Key code 4 is KeyEvent.KEYCODE_BACK; the screen reports RESULT_CANCELED with its
		// launching intent, closes, and consumes the key.
		if (keyCode == 4) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	

	
}
