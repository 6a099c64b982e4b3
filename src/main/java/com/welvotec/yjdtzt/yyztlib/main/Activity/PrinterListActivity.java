/*
 * Lets the user choose a Bluetooth printer for one of two configurations, picked by the "type"
 * extra, and stores the choice in Constant.myYyztPubProperty. Bonded devices whose names contain
 * an entry of printerArray appear in lv, through getDevice and MyAdapter; matching devices found
 * by a live scan appear in lv_kpdsb, through mReceiver and MyAdapterKpdsb. Tapping a discovered
 * device starts bonding by reflection; the later BOND_BONDED broadcast saves name, MAC and paper
 * size and refreshes both lists. Tapping a bonded device saves it and finishes with RESULT_OK. The
 * delete icon removes a bond, and the BOND_NONE broadcast clears the stored values when they
 * belonged to that device.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打印机列表
 */
public class PrinterListActivity extends NewBaseActivity {

    /**
     * One progress dialog reused for the whole screen; initView creates it before anything that
     * shows or dismisses it, so getDevice and the receiver can rely on it being non-null.
     */
    private ProgressDialog waitingDialogCustom;
    private Context context;
    private ImageButton ib_right;
    private TextView tv_search;
    private TextView tv_printer_explain;
    private ListView lv;
    /**
     * Bonded devices that pass the name filter; getDevice rebuilds it from scratch and MyAdapter
     * renders it.
     */
    private List<BluetoothDevice> list;
    /**
     * Devices found by the current scan that are neither already listed here nor bonded; each new
     * search clears it, and MyAdapterKpdsb renders it by position.
     */
    private List<BluetoothDevice> list_kpdsb;
    private ListView lv_kpdsb;
    private BluetoothAdapter mBluetoothAdapter ;
    private IntentFilter filter;
    private MyAdapter adapter;
    private MyAdapterKpdsb adapter_kpdsb;
    private boolean canClick = false;
    private ConfirmDialog cfDialog;
    private  ImageView iv_loading;

    private ExecutorService mThreadPool = Executors.newFixedThreadPool(4);

    private int stopTime = 10;
    private boolean canStop = true;
    /**
     * Filled only after a createBond call returns, and reset to "" after the matching BOND_BONDED
     * broadcast, so bonds of any other device are ignored by the receiver.
     */
    private String selectDeviceName = "";
    private String selectDeviceMac = "";

    private ImageButton mImgLeft;
    private int type;   // 打印机类别：1 对应 MD 配置，2 对应 HH 配置
    private Animation rotateAnimation;

    /**
     * Name substrings that decide which devices count as printers; a device matches if its name
     * contains any entry, e.g. "HM-A300_1234" matches under both type 1 and type 2. Set only for
     * type 1 or 2.
     */
    private String[] printerArray;

    /**
     * Becomes true after a bond made on this screen succeeds; the back button then returns
     * nameTemp and macTemp with RESULT_OK instead of RESULT_CANCELED.
     */
    private boolean hasResult = false;
    private String nameTemp = "";
    private String macTemp = "";

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_printer_list;
    }

    @Override
    protected void onDestroy() {
        // Undoes the registerReceiver in initView and stops any scan still running, so no
        // broadcast reaches this activity after it is gone.
        super.onDestroy();
        unregisterReceiver();
        mThreadPool.shutdownNow();
    }

    @Override
    public void initView() {
        // Kept for adapters, dialogs, toasts and the receiver, which run in inner classes where
        // this would not be the activity.
        context = this;
        createWaitingDialogCustom();
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the caller must always pass extras with "title"
        // and "type".
        String title = intent.getExtras().getString("title");
        setTitle(title);

        mImgLeft = (ImageButton) findViewById(R.id.ib_header_left);
        mImgLeft.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result extras use the same "name" and "mac" keys as MyClickListener, so the
                // caller reads one result shape whether the printer was picked or newly bonded.
                if(hasResult) {
                    Intent intent = new Intent();
                    intent.putExtra("name", nameTemp);
                    intent.putExtra("mac", macTemp);
                    setResult(Activity.RESULT_OK, intent);
                }else{
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
            }
        });

        tv_printer_explain = (TextView) findViewById(R.id.tv_explain_printer_list);
        tv_printer_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到配置说明界面
                startActivity(new Intent(context, PrinterExplain.class));
            }
        });

        // Null on hardware without Bluetooth; hasBluetooth checks this before any adapter call
        // made from a click.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        iv_loading = findViewById(R.id.iv_loading_printer_list);
        rotateAnimation= AnimationUtils.loadAnimation(context,
                R.anim.rotate);
        // A linear interpolator keeps the spinner rotating at a constant speed, without easing at
        // the start and end of each turn.
        LinearInterpolator interpolator=new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);

        ib_right = (ImageButton) findViewById(R.id.ib_header_right);
        ib_right.setImageDrawable(getResources().getDrawable(R.drawable.search_white));
        // Opens the system Bluetooth settings; any launch exception is caught and printed so a
        // missing settings screen cannot crash this page. onResume picks up devices paired there.
        ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        tv_search = (TextView) findViewById(R.id.tv_search_printer_list);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button both starts and stops, because searchBluetooth toggles on
                // isDiscovering.
                if (hasBluetooth()) {
                    searchBluetooth();
                }
            }
        });

        ib_right.setVisibility(View.VISIBLE);
        list = new ArrayList<BluetoothDevice>();
        list_kpdsb = new ArrayList<>();

        lv_kpdsb = (ListView)findViewById(R.id.lv_kpdsb_printer_list);
        lv = (ListView) findViewById(R.id.lv_printer_list);

        Intent inte = getIntent();
        type = inte.getExtras().getInt("type");
        // Chooses the name filter; a type other than 1 or 2 leaves printerArray null, and
        // getDevice and the receiver would then fail on it.
        switch (getIntent().getExtras().getInt("type")) {
            case 1:
                printerArray = new String[]{"QR-386Y", "QR-386A", "UPN80", "N41", "QR-488BT", "KM202", "START-M22", "HM-A300", "BMA3"};
                break;
            case 2:
                printerArray = new String[]{"Printer", "HM-A300", "B3S"};
                break;
        }

        // 注册广播接收者
        // 监听搜索蓝牙设备广播
        filter = new IntentFilter();
        // ACTION_FOUND feeds list_kpdsb, ACTION_BOND_STATE_CHANGED completes pairing and
        // unpairing, and ACTION_DISCOVERY_FINISHED resets the search button.
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        // 监听配对广播
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // 监听蓝牙搜索完成广播
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        registerReceiver(mReceiver, filter);

        // Without a usable adapter, message 30000 puts the spinner and button text into the idle
        // state that a finished scan would leave.
        if (hasBluetooth()) {
            searchBluetooth();
        } else {
            mHandler.sendEmptyMessage(30000);
        }
    }

    /**
     * Returns true only when an adapter exists and is enabled. Otherwise it shows a toast, or a
     * confirm dialog that asks the system to enable Bluetooth with request code 2, and returns
     * false so the caller drops the action; the user has to tap again once Bluetooth is on.
     */
    private boolean hasBluetooth() {
        if (mBluetoothAdapter == null) {
            Toast.makeText(context, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
            return false;
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                cfDialog = new ConfirmDialog(context, "提示", "请打开蓝牙，连接蓝牙打印机", true);
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        Intent in = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        ((Activity) context).startActivityForResult(in, 2);
                    }
                });
                cfDialog.show();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Toggles scanning. While a scan runs it cancels it and restores the idle UI; otherwise it
     * shows the spinner, empties the discovered list and starts a new scan.
     */
    private void searchBluetooth() {
        if(mBluetoothAdapter.isDiscovering()){
            tv_search.setText("搜索");
            iv_loading.clearAnimation();
            iv_loading.setVisibility(View.GONE);
            mBluetoothAdapter.cancelDiscovery();
        }else{
            tv_search.setText("停止");
            iv_loading.startAnimation(rotateAnimation);
            iv_loading.setVisibility(View.VISIBLE);
            list_kpdsb.clear();
            // Refreshes lv_kpdsb right away so devices from the previous scan vanish before new
            // results arrive.
            setDeviceKpdsb();
            // 搜索蓝牙
            mBluetoothAdapter.startDiscovery();
        }
    }

    /**
     * Overloads the framework method; it detaches mReceiver and also cancels discovery when an
     * adapter exists.
     */
    public void unregisterReceiver() {
        unregisterReceiver(mReceiver);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    // 监听广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final BluetoothDevice device;
            String action = intent.getAction();
            switch (action) {
                // 发现设备
                case BluetoothDevice.ACTION_FOUND: {
                    // The device from this broadcast is checked against every filter entry;
                    // because tag is declared outside the loop, once it turns false it stays
                    // false.
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    boolean tag = true;

                    for(String s : printerArray) {
                        // The device must report the imaging major class and have a non-empty name
                        // containing the entry. With type 2 and a name containing both "HM-A300"
                        // and "B3S", the first match adds it and the second finds its address
                        // already in list_kpdsb, so it is added once.
                        if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
                            && JKUtil.isNotEmptyString(device.getName()) && device.getName().contains(s)) {
                            // Duplicates are judged by MAC address, first against this scan's list
                            // and then against the bonded list, so already paired printers never
                            // appear twice.
                            for (BluetoothDevice dev : list_kpdsb) {
                                if (device.getAddress().equals(dev.getAddress())) {
                                    tag = false;
                                }
                            }
                            if (tag) {
                                for (BluetoothDevice dev : list) {
                                    if (device.getAddress().equals(dev.getAddress())) {
                                        tag = false;
                                    }
                                }
                            }
                            if (tag) {
                                    list_kpdsb.add(device);
                                    setDeviceKpdsb();
                                }
                            }
                    }
                }
                break;
                // 配对状态变化
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    switch (device.getBondState()) {
                        // Reached after removeBond or a failed pairing. Stored settings for the
                        // current type are cleared only when their MAC equals this device's
                        // address, so unpairing some other printer leaves the saved choice alone.
                        case BluetoothDevice.BOND_NONE:
                            switch (type) {
                                case 1:
                                    if (device.getAddress().equals(Constant.myYyztPubProperty.getValue(Constant.PRINTER_MAC_MD))) {
                                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, "");
                                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, "");
                                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "");
                                    }
                                    break;
                                case 2:
                                    if (device.getAddress().equals(Constant.myYyztPubProperty.getValue(Constant.PRINTER_MAC_HH))) {
                                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_HH, "");
                                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_HH, "");
                                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, "");
                                    }
                                    break;
                            }

                            // Also ends the pairing spinner when createBond fails, then reloads
                            // the bonded list so a removed device disappears.
                            waitingDialogCustom.dismiss();
                            getDevice();
                            break;
                        case BluetoothDevice.BOND_BONDING:
                            break;
                        case BluetoothDevice.BOND_BONDED:
                            // Only the device the user tapped in the discovered list is saved;
                            // bonds started elsewhere leave the saved values untouched.
                            if (!device.getAddress().equals(selectDeviceMac)) {
                                break;
                            }
                            //绑定成功，绑定全局蓝牙信息
                            nameTemp = selectDeviceName;
                            macTemp = selectDeviceMac;
                            switch (type) {
                                case 1:
                                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, selectDeviceName);
                                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, selectDeviceMac);
                                    // Each type has a fixed paper size, the same value
                                    // MyClickListener writes.
                                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "75mmX212mm（三联单）");
                                    break;
                                case 2:
                                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_HH, selectDeviceName);
                                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_HH, selectDeviceMac);
                                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, "60mmX40mm");
                                    break;
                            }
                            // Cleared so a repeated BOND_BONDED for the same device does not save
                            // it again.
                            selectDeviceName = "";
                            selectDeviceMac = "";
                            getDevice();
                            // Finds the newly bonded device in the discovered list by name; remove
                            // then matches it by equals, which for BluetoothDevice compares
                            // addresses, so the list entry goes even though rmDevice is the
                            // broadcast's instance.
                            BluetoothDevice rmDevice = null;
                            for (BluetoothDevice db : list_kpdsb) {
                                if (device.getName() != null && device.getName().equals(db.getName())) {
                                    rmDevice = device;
                                }
                            }
                            if (rmDevice != null) {
                                list_kpdsb.remove(rmDevice);
                            }
                            setDeviceKpdsb();
                            hasResult = true;
                            waitingDialogCustom.dismiss();
                            break;
                    }
                }
                break;
                //搜索结束
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        // Fires when a scan ends, including one cancelled by searchBluetooth or by
                        // pairing, and returns the search UI to idle.
                        mHandler.sendEmptyMessage(30000);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Created on the main thread during construction, so its messages run on the UI thread and may
     * touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 30000 is the idle-reset message sent from this file; codes 1002 to 1004 close
            // the dialog and show a toast, and 1003 and 1004 also open the enable request or the
            // settings screen.
            switch (msg.what) {
                case 1002:
                    // 没有找到蓝牙适配器，停止等待对话框
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                    iv_loading.clearAnimation();
                    iv_loading.setVisibility(View.GONE);
                    tv_search.setText("搜索");
                    break;
                case 1003:
                    //请打开蓝牙
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "请打开蓝牙", Toast.LENGTH_LONG).show();
                    iv_loading.clearAnimation();
                    iv_loading.setVisibility(View.GONE);
                    tv_search.setText("搜索");

                    Intent in = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    ((Activity) context).startActivityForResult(in, 2);
                    break;
                case 1004:
                    //请连接蓝牙打印机
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    }catch (ActivityNotFoundException e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 30000:
                    // 停止搜索动画，恢复搜索按钮
                    iv_loading.clearAnimation();
                    iv_loading.setVisibility(View.GONE);
                    tv_search.setText("搜索");
                    break;

            }
        }
    };

    /**
     * Rebuilds the bonded list whenever the screen comes back, e.g. after returning from system
     * Bluetooth settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDevice();
    }

    /**
     * Renders the bonded list and marks as default the entry whose name equals the stored name for
     * the current type, with a green frame and icon.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Standard view holder reuse: a new row is inflated only when the list has no recycled
            // view to offer.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listitem_printer_list, null);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name_listitem_printer_list);
                holder.tv_mac = (TextView) view.findViewById(R.id.tv_mac_listitem_printer_list);
                holder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete_printer_list);
                holder.layout_background = (RelativeLayout) view.findViewById(R.id.rl_background_listitem_printer_list);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_name.setText(list.get(i).getName());
            holder.tv_mac.setText(list.get(i).getAddress());

            // Matching is by name, not MAC, so every bonded printer with the stored name gets the
            // default look; getName is non-null here because getDevice skips nameless devices.
            boolean isDefault = false;
            switch (type) {
                case 1:
                    if (list.get(i).getName().equals(Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_MD))) {
                        isDefault = true;
                        holder.layout_background.setBackground(context.getResources().getDrawable(R.drawable.bg_green_stroke_text));
                        holder.iv_delete.setImageDrawable(getResources().getDrawable(R.drawable.icon_del_green));
                    } else {
                        holder.layout_background.setBackground(context.getResources().getDrawable(R.drawable.bg_graylight_stroke_text_corner_5));
                        holder.iv_delete.setImageDrawable(getResources().getDrawable(R.drawable.icon_cancel_dzjs));
                    }
                    break;
                case 2:
                    if (list.get(i).getName().equals(Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_HH))) {
                        isDefault = true;
                        holder.layout_background.setBackground(context.getResources().getDrawable(R.drawable.bg_green_stroke_text));
                        holder.iv_delete.setImageDrawable(getResources().getDrawable(R.drawable.icon_del_green));
                    } else {
                        holder.layout_background.setBackground(context.getResources().getDrawable(R.drawable.bg_graylight_stroke_text_corner_5));
                        holder.iv_delete.setImageDrawable(getResources().getDrawable(R.drawable.icon_cancel_dzjs));
                    }
                    break;
            }

            holder.iv_delete.setVisibility(View.VISIBLE);

            // A recycled row may still carry the previous row's listener, so the default row
            // explicitly gets null; tapping the default printer does nothing.
            if (!isDefault) {
                view.setOnClickListener(new MyClickListener(list.get(i).getAddress(), list.get(i).getName()));
            } else {
                view.setOnClickListener(null);
            }

            // Every row, the default included, offers unpairing through its delete icon.
            holder.iv_delete.setOnClickListener(new MyDelClickListener(list.get(i)));

            return view;
        }

        class ViewHolder {
            public TextView tv_name;
            public TextView tv_mac;
            public ImageView iv_delete;
            public RelativeLayout layout_background;
        }
    }
    /**
     * Renders the discovered, not yet bonded devices; rows have no delete icon and a tap starts
     * pairing.
     */
    private class MyAdapterKpdsb extends BaseAdapter {

        @Override
        public int getCount() {
            return list_kpdsb.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listitem_printer_list, null);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name_listitem_printer_list);
                holder.tv_mac = (TextView) view.findViewById(R.id.tv_mac_listitem_printer_list);
                holder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete_printer_list);
                holder.layout_background = (RelativeLayout) view.findViewById(R.id.rl_background_listitem_printer_list);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_name.setText(list_kpdsb.get(i).getName());
            holder.tv_mac.setText(list_kpdsb.get(i).getAddress());

            holder.iv_delete.setVisibility(View.GONE);
            // The row position is captured, and the listener reads list_kpdsb at that position
            // only when clicked.
            view.setOnClickListener(new MyClickListenerKpdsb(list_kpdsb.get(i).getAddress(), list_kpdsb.get(i).getName(), i));

            return view;
        }

        class ViewHolder {
            public TextView tv_name;
            public TextView tv_mac;
            public ImageView iv_delete;
            public RelativeLayout layout_background;
        }
    }


    /**
     * Rebuilds list from the adapter's bonded set, keeping devices whose non-null name contains
     * any filter entry; the inner break adds a device once even when it matches several entries.
     * The adapter is created on the first call and notified afterwards.
     */
    private void getDevice() {
        waitingDialogCustom.show();
        list.clear();
        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : devices) {
                for (int j = 0;j< printerArray.length;j++) {
                    if (device.getName() != null && device.getName().contains(printerArray[j])) {
                        list.add(device);
                        break;
                    }
                }
            }
        }

        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Shown and dismissed in the same main-thread call; this also dismisses a pairing dialog
        // if getDevice runs from onResume.
        waitingDialogCustom.dismiss();
    }

    /**
     * Creates the discovered-list adapter on first use and only notifies it afterwards, so
     * lv_kpdsb always shows the current list_kpdsb.
     */
    private void setDeviceKpdsb() {

        if (adapter_kpdsb == null) {
            adapter_kpdsb = new MyAdapterKpdsb();
            lv_kpdsb.setAdapter(adapter_kpdsb);
        } else {
            adapter_kpdsb.notifyDataSetChanged();
        }
    }

    /**
     * Picks an already bonded printer: writes its name, MAC and the type's paper size to the
     * shared settings and finishes with RESULT_OK at once.
     */
    private class MyClickListener implements View.OnClickListener {
        private String mac;
        private String name;

        public MyClickListener(String mac,String name) {
            this.mac = mac;
            this.name = name;
        }

        @Override
        public void onClick(View view) {
            // If Bluetooth is off nothing is saved; hasBluetooth shows its prompt instead.
            if (hasBluetooth()) {
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("mac", mac);
                switch (type) {
                    case 1:
                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, name);
                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, mac);
                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "75mmX212mm（三联单）");
                        break;
                    case 2:
                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_HH, name);
                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_HH, mac);
                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, "60mmX40mm");
                        break;
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
    /**
     * Starts pairing with a discovered device. createBond is called by reflection and returns
     * before pairing finishes; the outcome comes back through ACTION_BOND_STATE_CHANGED in
     * mReceiver.
     */
    private class MyClickListenerKpdsb implements View.OnClickListener {
        private String mac;
        private String name;
        private int position;

        public MyClickListenerKpdsb(String mac,String name, int position) {
            this.mac = mac;
            this.name = name;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (hasBluetooth()) {
                waitingDialogCustom.show();
                        try{
                            // Stops the scan first and resets the search button through message
                            // 30000, since scanning and pairing are not combined here.
                            mBluetoothAdapter.cancelDiscovery();
                            // 开始配对
                            waitingDialogCustom.show();
                            // 停止搜索动画
                            mHandler.sendEmptyMessage(30000);
                            Method creMethod = BluetoothDevice.class.getMethod("createBond");

                            creMethod.invoke(list_kpdsb.get(position));
                            // Set only after invoke returns; if it throws, the selection stays
                            // empty and a later BOND_BONDED for this device is ignored.
                            selectDeviceName = name;
                            selectDeviceMac = mac;
                        }catch (IllegalAccessException e){
                            e.printStackTrace();
                        }catch (InvocationTargetException e){
                            e.printStackTrace();
                        }catch (NoSuchMethodException e){
                            e.printStackTrace();
                        }
                }
    }
    }

    /**
     * Unpairs a bonded printer after the user confirms; the resulting BOND_NONE broadcast clears
     * matching stored settings and reloads the list.
     */
    private class MyDelClickListener implements View.OnClickListener {

        private BluetoothDevice mDevice;

        public MyDelClickListener(BluetoothDevice device) {
            this.mDevice = device;
        }

        @Override
        public void onClick(View view) {
            if (hasBluetooth()) {
                stopTime = 0;
                // Resets the search UI to idle before the confirm dialog appears.
                mHandler.sendEmptyMessage(30000);
                cfDialog = new ConfirmDialog(context, "提示", "是否取消配对", true);
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        try {
                            // removeBond is reached by reflection; its exceptions are printed and
                            // the list stays as it is.
                            Method m = BluetoothDevice.class.getMethod("removeBond");
                            m.invoke(mDevice);
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                });
                cfDialog.show();
            }
        }
    }

    /**
     * Builds the shared spinner dialog; it shows progress without a value, and touches outside it
     * do not close it.
     */
    private void createWaitingDialogCustom() {
        waitingDialogCustom = new ProgressDialog(context);
        // 设置标题
        waitingDialogCustom.setTitle("提示");
        // 设置显示的信息
        waitingDialogCustom.setMessage("配对中...");
        // 进度条设置成style属性所设定的样式（圆的）
        waitingDialogCustom.setIndeterminate(true);
        waitingDialogCustom.setCanceledOnTouchOutside(false);
    }

}
