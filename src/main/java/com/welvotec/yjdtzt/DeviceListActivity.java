package com.welvotec.yjdtzt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择已配对的蓝牙设备，返回 RESULT_OK 与 EXTRA_DEVICE_ADDRESS
 */
public class DeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择蓝牙设备");
		setResult(RESULT_CANCELED);
		final List<String> addresses = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try {
			if (adapter != null) {
				for (BluetoothDevice d : adapter.getBondedDevices()) {
					addresses.add(d.getAddress());
					names.add(d.getName() + "\n" + d.getAddress());
				}
			}
		} catch (SecurityException e) {
			names.clear();
			addresses.clear();
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position)));
				finish();
			}
		});
		setContentView(list);
	}
}
