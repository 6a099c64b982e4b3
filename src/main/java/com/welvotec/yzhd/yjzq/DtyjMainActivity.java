/*
 * Shows the delegated-delivery menu as a three-cell grid. Each cell is built from a map holding an
 * ID, a label and an icon, and SimpleAdapter binds the icon and label to the cell views. A tap
 * reads the stored ID and starts the receiving, delivery-registration or return-registration
 * screen.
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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 代投邮件
 */
public class DtyjMainActivity extends BaseActivity{
	@ViewInject(click = "doTopLeft", id = R.id.head_left_btn)
	TextView mTopLeft;
	
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.gridview)
	GridView gridview;
	

	private ArrayList<HashMap<String, Object>> listItem = null;
    
	/**
	 * Number of grid cells to build; indexes without a matching case produce no map and are
	 * skipped.
	 */
	private int mItemCount = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gridview);

		mTopTitle.setText("代投邮件");

		mTopLeft.setBackgroundResource(R.drawable.menu_select_all);

		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mItemCount; i++) {

			HashMap<String, Object> map = null;
			switch (i) {
			case 0:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "1.代投接收");
				map.put("ItemImage", R.drawable.xb001);

				break;
			case 1:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "2.妥投登记");
				map.put("ItemImage", R.drawable.xb002);

				break;
			case 2:
				map = new HashMap<String, Object>();
				map.put("ID", i);
				map.put("ItemText", "3.退件登记");
				map.put("ItemImage", R.drawable.xb003);

				break;
			default:
				break;
			}
			if (map != null)
				listItem.add(map);
		}

		// The key order ItemImage, ItemText matches the view order ItemButton, ItemText, so each
		// key fills the view at the same position.
		gridview.setAdapter(new SimpleAdapter(this, listItem,
				R.layout.layout_gridview_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemButton,
						R.id.ItemText }));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The target screen is chosen by the ID stored in the map, not by the raw
				// position. With the current list the two are equal, because IDs 0 to 2 are added
				// in order.
				int index = (Integer) ((HashMap<String, Object>) listItem
						.get(position)).get("ID");
				switch (index) {
				case 0:
					Intent intent = new Intent(DtyjMainActivity.this,
							DtkjjsActivity.class);
					DtyjMainActivity.this.startActivity(intent);
					break;
				case 1:
					 intent = new Intent(DtyjMainActivity.this,
							DtKhqjActivity.class);
					DtyjMainActivity.this.startActivity(intent);
					break;
				case 2:
					intent = new Intent(DtyjMainActivity.this,
							DtTjdjActivity.class);
					DtyjMainActivity.this.startActivity(intent);
					break;

				default:
					break;
				}
			}
		});

	}
	
	/**
	 * The header's left button closes the menu without setting a result.
	 */
	public void doTopLeft(View view) {
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_CANCELED, finishes and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_CANCELED, this.getIntent());
			this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
