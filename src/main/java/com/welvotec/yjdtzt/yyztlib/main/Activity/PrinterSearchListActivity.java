/*
 * Lets the user pick a Bluetooth printer for one of two print jobs, chosen by the int extra
 * "type", and returns the choice to the caller. Two lists are kept: list holds bonded devices
 * whose names contain an entry of printerArray, and list_kpdsb holds devices found by the current
 * scan. Each list has its own adapter that reads the list directly, so every change must be
 * followed by notifyDataSetChanged or setDeviceKpdsb. One receiver registered in initView handles
 * found-device, bond-state and discovery-finished broadcasts, and these broadcasts drive both
 * lists. The Handler's message 30000 is the single path that stops a scan and resets the spinner
 * and header icon.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrinterSearchListActivity extends NewBaseActivity {
    private ImageView iv_loading;

    private Context context;
    private IntentFilter filter;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Bonded printers shown in lv; getDevice clears and rebuilds it on each call.
     */
    private List<BluetoothDevice> list;
    /**
     * Printers reported by the running scan, shown in lv_kpdsb; emptied when a new search starts
     * and pruned when one of them finishes bonding.
     */
    private List<BluetoothDevice> list_kpdsb;
    private BroadcastReceiver mReceiver;
    private ListView lv;
    private ListView lv_kpdsb;
    private MyAdapter adapter;
    private MyAdapterKpdsb adapter_kpdsb;
    private Animation rotateAnimation;
    private ImageButton ib_right;
    /**
     * Copied from the launching intent; selects printerArray, the property keys a choice is saved
     * under, and which saved name is highlighted in the bonded list.
     */
    private int type;
    /**
     * Shared by the enable-Bluetooth prompt and the unpair prompt; each new prompt replaces the
     * previous reference.
     */
    private ConfirmDialog cfDialog;

    /**
     * Shown by getDevice and while a bond is being created; the receiver dismisses it once the
     * bond completes.
     */
    private ProgressDialog waitingDialogCustom;
    private boolean canClick = false;
    /**
     * Substrings a device name must contain for the device to be listed, in either list.
     */
    private String[] printerArray;
    /**
     * Shut down with shutdownNow in onDestroy.
     */
    private ExecutorService mThreadPool = Executors.newFixedThreadPool(4);
    private int stopTime = 10;
    /**
     * Set true when a scan starts and false by every path that stops one.
     */
    private boolean canStop = true;

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_printer_search_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        mThreadPool.shutdownNow();
    }

    /**
     * Toggles scanning: a running scan is cancelled and the spinner hidden; otherwise the spinner
     * starts, the header icon changes, old results are dropped and discovery begins.
     */
    private void searchBluetooth() {
        if (mBluetoothAdapter.isDiscovering()) {
            canStop = false;
            ib_right.setImageDrawable(getResources().getDrawable(R.drawable.search_white));
            mBluetoothAdapter.cancelDiscovery();
            iv_loading.clearAnimation();
            iv_loading.setVisibility(View.GONE);
        } else {
            canStop = true;
            iv_loading.startAnimation(rotateAnimation);
            iv_loading.setVisibility(View.VISIBLE);
            ib_right.setImageDrawable(getResources().getDrawable(R.drawable.icon_delete_cha_white));
            // Clearing the list and refreshing its adapter before startDiscovery means results
            // from an earlier scan disappear before new ACTION_FOUND broadcasts arrive.
            list_kpdsb.clear();

            setDeviceKpdsb();
            mBluetoothAdapter.startDiscovery();
        }
    }

    @Override
    public void initView() {
        context = this;
        // Must run before getDevice, which calls show() on this dialog.
        createWaitingDialogCustom();
        setTitle("选择打印机");
        setLeftBtn();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        iv_loading = (ImageView) findViewById(R.id.iv_loading_printer_list);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        ib_right = (ImageButton) findViewById(R.id.ib_header_right);
        ib_right.setImageDrawable(getResources().getDrawable(R.drawable.search_white));
        // Whatever icon searchBluetooth has set, a tap on the header button opens the system
        // Bluetooth settings screen; failures to start it are only logged.
        ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ib_right.setVisibility(View.VISIBLE);
        list = new ArrayList<>();
        list_kpdsb = new ArrayList<>();
        lv_kpdsb = (ListView) findViewById(R.id.lv_kpdsb_printer_list);
        lv = (ListView) findViewById(R.id.lv_printer_list);
        // The launching intent must carry extras with "type" set to 1 or 2, since printerArray is
        // assigned only for those two values and both device filters iterate over it.
        type = getIntent().getExtras().getInt("type");
        switch (getIntent().getExtras().getInt("type")) {
            case 1:
                printerArray = new String[]{"QR-386Y", "UPN80", "N41", "QR-488BT", "KM202", "START-M22", "HM-A300", "BMA3"};
                break;
            case 2:
                printerArray = new String[]{"Printer", "HM-A300", "B3S"};
                break;
        }
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case BluetoothDevice.ACTION_FOUND:// 找到设备
                        BluetoothDevice device_kpdsb = intent
                                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Only devices of major class 1536 are considered; the inner loop stops at
                        // the first printerArray entry the name contains, so a matching device is
                        // added once per broadcast.
                        if (device_kpdsb.getBluetoothClass().getMajorDeviceClass() == 1536) {
                            for (String name : printerArray) {
                                if (device_kpdsb.getName() != null && device_kpdsb.getName().contains(name)) {
                                    list_kpdsb.add(device_kpdsb);
                                    setDeviceKpdsb();
                                    break;
                                }
                            }
                        }
                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        // A scan that ends by itself goes through the same handler message as a
                        // manual stop, so both reset the header icon and spinner the same way.
                        mHandler.sendEmptyMessage(30000);
                        break;
                    case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                        BluetoothDevice device = intent
                                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        switch (device.getBondState()) {
                            case BluetoothDevice.BOND_BONDING:// 正在配对
                                break;
                            case BluetoothDevice.BOND_BONDED:// 配对结束
                                // The bonded list is rebuilt first so the newly paired device
                                // shows up there before it is taken out of the discovered list.
                                getDevice();
                                // An Iterator is used so entries can be removed while looping
                                // without a ConcurrentModificationException; every discovered
                                // entry whose name equals the bonded device's name is removed, not
                                // just the tapped one.
                                Iterator<BluetoothDevice> iterator = list_kpdsb.iterator();
                                while (iterator.hasNext()) {
                                    BluetoothDevice deviceCle = iterator.next();
                                    if (device.getName() != null && device.getName().equals(deviceCle.getName())) {
                                        iterator.remove();
                                    }
                                }
                                setDeviceKpdsb();
                                // Closes the dialog that MyClickListenerKpdsb showed when it
                                // started bonding.
                                waitingDialogCustom.dismiss();
                                break;
                            case BluetoothDevice.BOND_NONE:// 取消配对/未配对
                                // After an unpair, the bonded list is rebuilt so the device drops
                                // out of it; it is not added back to the discovered list.
                                getDevice();
                                break;
                            default:
                                break;
                        }

                        break;
                }
            }
        };
        // 注册广播接收者
        filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);//找到设备
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//绑定状态改变
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//搜索完毕
        // Registered before the adapter null check below, so unregisterReceiver later must cope
        // with a null adapter.
        registerReceiver(mReceiver, filter);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter the method returns after the toast, leaving both lists empty and no scan
        // started.
        if (mBluetoothAdapter == null) {
            Toast.makeText(context, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
            return;
        }

        getDevice();
        // 蓝牙未打开时提示打开蓝牙
        if (!mBluetoothAdapter.isEnabled()) {
            // When Bluetooth is off, no scan starts here; the confirm button asks the system to
            // enable it with request code 2, and onActivityResult continues from there.
            cfDialog = new ConfirmDialog(context, "提示",
                    "请打开蓝牙，连接蓝牙打印机", true);

            cfDialog
                    .setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            ((Activity) context).startActivityForResult(intent, 2);

                        }
                    });
            cfDialog.show();

        } else {
            searchBluetooth();//开始搜索

        }
    }

    /**
     * No-argument helper distinct from Context.unregisterReceiver(BroadcastReceiver), which it
     * calls; the null check covers the case where initView found no adapter.
     */
    public void unregisterReceiver() {
        unregisterReceiver(mReceiver);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the enable request (code 2) when the user accepted; the isDiscovering check
        // stops searchBluetooth from toggling an already running scan off.
        if (requestCode == 2 && resultCode == RESULT_OK && mBluetoothAdapter != null) {
            getDevice();
            if (!mBluetoothAdapter.isDiscovering()) {
                searchBluetooth();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void getDevice() {
        // The dialog is shown and dismissed within this one call on the calling thread.
        waitingDialogCustom.show();
        list.clear();
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        // A bonded device is kept when its name contains any entry of printerArray, so
        // "HM-A300-1234" matches "HM-A300".
        for (BluetoothDevice device : devices) {
            for (int i = 0; i < printerArray.length; i++) {
                if (device.getName() != null && device.getName().contains(printerArray[i])) {
                    list.add(device);
                    break;
                }
            }
        }
        // The adapter is created and attached on the first call and only notified on later calls.
        if (adapter == null) {
            adapter = new MyAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        waitingDialogCustom.dismiss();
    }

    /**
     * Same lazy create-then-notify pattern as getDevice, for the discovered list.
     */
    private void setDeviceKpdsb() {
        if (adapter_kpdsb == null) {
            adapter_kpdsb = new MyAdapterKpdsb();
            lv_kpdsb.setAdapter(adapter_kpdsb);
        } else {
            adapter_kpdsb.notifyDataSetChanged();
        }
    }

    private void createWaitingDialogCustom() {
        // Title and message are fixed; it is indeterminate and cannot be closed by touching
        // outside it.
        waitingDialogCustom = new ProgressDialog(context);
        waitingDialogCustom.setTitle("提示");
        waitingDialogCustom.setMessage("打印中...");
        waitingDialogCustom.setIndeterminate(true);
        waitingDialogCustom.setCanceledOnTouchOutside(false);
    }

    /**
     * Binds bonded printers to rows, reusing row views through a ViewHolder stored as the view
     * tag.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View v = null;
            // A null convertView means a fresh row is inflated and its child views cached;
            // otherwise the recycled row and its holder are reused.
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.listitem_printer_list, null);
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name_listitem_printer_list);
                holder.tv_mac = (TextView) v.findViewById(R.id.tv_mac_listitem_printer_list);
                holder.iv_delete = (ImageView) v.findViewById(R.id.iv_delete_printer_list);
                holder.layout_background = (RelativeLayout) v.findViewById(R.id.rl_background_listitem_printer_list);
                v.setTag(holder);//把holder存入View中
            } else {
                holder = (ViewHolder) convertView.getTag();//取出holder使用
                v = convertView;
            }
            holder.tv_name.setText(list.get(position).getName());
            holder.tv_mac.setText(list.get(position).getAddress());
            // Local flag shadowing the field; it decides whether this row gets a click listener.
            boolean canClick = true;
            switch (type) {
                case 1:
                    // The row whose name equals the printer already saved for type 1 is drawn
                    // green and made unclickable, so the current choice cannot be picked again;
                    // for a type other than 1 or 2 every row stays clickable.
                    if (list.get(position).getName().equals(Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_MD))) {
                        holder.layout_background.setBackground(context.getResources().getDrawable(R.drawable.bg_green_stroke_text));
                        holder.iv_delete.setImageDrawable(getResources().getDrawable(R.drawable.icon_del_green));
                        canClick = false;
                    } else {
                        holder.layout_background.setBackground(context.getResources().getDrawable(R.drawable.bg_graylight_stroke_text_corner_5));
                        holder.iv_delete.setImageDrawable(getResources().getDrawable(R.drawable.icon_cancel_dzjs));
                        canClick = true;
                    }
                    break;
                case 2:
                    // Same rule as type 1, compared against the name saved under the type 2 key.
                    if (list.get(position).getName().equals(Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_HH))) {
                        holder.layout_background.setBackground(context.getResources().getDrawable(R.drawable.bg_green_stroke_text));
                        holder.iv_delete.setImageDrawable(getResources().getDrawable(R.drawable.icon_del_green));
                        canClick = false;
                    } else {
                        holder.layout_background.setBackground(context.getResources().getDrawable(R.drawable.bg_graylight_stroke_text_corner_5));
                        holder.iv_delete.setImageDrawable(getResources().getDrawable(R.drawable.icon_cancel_dzjs));
                        canClick = true;
                    }
                    break;
            }
            // The delete icon is hidden on every row regardless of type.
            holder.iv_delete.setVisibility(View.GONE);
            if (canClick) {
                v.setOnClickListener(new MyClickListener(list.get(position).getAddress(), list.get(position).getName()));
            } else {
                // The listener is cleared explicitly because a recycled row may still carry one
                // from a clickable row.
                v.setOnClickListener(null);
            }
            holder.iv_delete.setOnClickListener(new MyDelClickListener(list.get(position)));
            return v;
        }

        private class ViewHolder {
            public TextView tv_name;
            public TextView tv_mac;
            public RelativeLayout layout_background;
            public ImageView iv_delete;
        }
    }

    /**
     * Binds discovered printers to the same row layout as the bonded list.
     */
    private class MyAdapterKpdsb extends BaseAdapter {
        @Override
        public int getCount() {
            return list_kpdsb.size();
        }

        @Override
        public Object getItem(int position) {
            return list_kpdsb.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View v = null;
            if (convertView == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(context).inflate(R.layout.listitem_printer_list, null);
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name_listitem_printer_list);
                holder.tv_mac = (TextView) v.findViewById(R.id.tv_mac_listitem_printer_list);
                holder.iv_delete = (ImageView) v.findViewById(R.id.iv_delete_printer_list);
                holder.layout_background = (RelativeLayout) v.findViewById(R.id.rl_background_listitem_printer_list);
                v.setTag(holder);//把holder存入View中
            } else {
                holder = (ViewHolder) convertView.getTag();//取出holder使用
                v = convertView;
            }
            // The name is followed by "//" and the device's BluetoothClass as text.
            holder.tv_name.setText(list_kpdsb.get(position).getName() + "//" + list_kpdsb.get(position).getBluetoothClass());
            holder.tv_mac.setText(list_kpdsb.get(position).getAddress());
            holder.iv_delete.setVisibility(View.GONE);
            // Every discovered row is clickable; the listener keeps the row position to find the
            // device again.
            v.setOnClickListener(new MyClickListenerKpdsb(list_kpdsb.get(position).getAddress(), list_kpdsb.get(position).getName(), position));
            return v;
        }

        private class ViewHolder {
            public TextView tv_name;
            public TextView tv_mac;
            public RelativeLayout layout_background;
            public ImageView iv_delete;
        }
    }

    /**
     * Holds the name and MAC captured when the row was bound and saves them as the chosen printer.
     */
    private class MyClickListener implements View.OnClickListener {
        private String mac;
        private String name;

        public MyClickListener(String mac, String name) {
            this.mac = mac;
            this.name = name;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("mac", mac);
            switch (type) {
                case 1:
                    // Type 1 always stores the same fixed paper size along with name and MAC.
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, name);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, mac);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "75mmX212mm（三联单）");
                    break;
                case 2:
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_HH, name);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_HH, mac);
                    // The checks run in order and a later match overwrites an earlier one: a name
                    // containing both "HM-A300" and "Printer" ends with "50mmX35mm"; a name
                    // matching none leaves the stored paper size unchanged.
                    if (name.contains("HM-A300")) {
                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, "40mmX30mm");
                    }
                    if (name.contains("B3S")) {
                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, "60mmX40mm");
                    }
                    if (name.contains("Printer")) {
                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, "50mmX35mm");
                    }


                    break;
            }
            // The caller receives the name and MAC as "name" and "mac" extras in addition to the
            // saved properties.
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    /**
     * Offers to unpair the device captured at bind time.
     */
    private class MyDelClickListener implements View.OnClickListener {
        private BluetoothDevice mDevice;

        public MyDelClickListener(BluetoothDevice device) {
            this.mDevice = device;
        }

        @Override
        public void onClick(View v) {
            // The scan is stopped through the handler before the confirmation dialog opens.
            stopTime = 0;
            mHandler.sendEmptyMessage(30000);
            cfDialog = new ConfirmDialog(context, "提示",
                    "是否取消配对", true);
            cfDialog
                    .setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                        @Override
                        public void onclick() {
                            try {
                                // removeBond is called by reflection; any failure is only logged,
                                // and a successful unpair is seen later through the BOND_NONE
                                // broadcast, which rebuilds the bonded list.
                                Method removeBond = BluetoothDevice.class.getMethod("removeBond");
                                removeBond.invoke(mDevice);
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

    /**
     * Starts pairing with a discovered printer; the receiver's BOND_BONDED branch completes the
     * move into the bonded list.
     */
    private class MyClickListenerKpdsb implements View.OnClickListener {
        private String mac;
        private String name;
        private int position;

        public MyClickListenerKpdsb(String mac, String name, int position) {
            this.mac = mac;
            this.name = name;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The dialog stays up until the receiver dismisses it on BOND_BONDED.
            waitingDialogCustom.show();
            try {
                stopTime = 0;
                // The scan is stopped and the header reset through the handler before bonding
                // starts.
                mHandler.sendEmptyMessage(30000);
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                // The device is looked up in list_kpdsb by the position captured at bind time, and
                // createBond is invoked on it by reflection; reflection failures are only logged.
                createBondMethod.invoke(list_kpdsb.get(position));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so messages run
     * on that thread; message codes are handled as listed below.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 30000:// 停止扫描
                    // Stop-scan path shared by discovery-finished and both row listeners: cancels
                    // discovery, restores the search icon and hides the spinner.
                    mBluetoothAdapter.cancelDiscovery();
                    ib_right.setImageDrawable(getResources().getDrawable(R.drawable.search_white));
                    iv_loading.clearAnimation();
                    iv_loading.setVisibility(View.GONE);
                    canStop = false;
                    break;
                case 2001:
                    // Restarts discovery on the default adapter without touching the spinner or
                    // header icon.
                    BluetoothAdapter.getDefaultAdapter().startDiscovery();
                    break;
                case 1003:// 请打开蓝牙
                    // Closes the waiting dialog, then asks the system to enable Bluetooth with
                    // request code 2, which onActivityResult handles.
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "请打开蓝牙", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    ((Activity) context).startActivityForResult(intent, 2);
                    break;
                case 1004:// 请连接蓝牙打印机
                    // Closes the waiting dialog and opens the system Bluetooth settings; start
                    // failures are only logged.
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();
                    Intent mIntent = new Intent();
                    mIntent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(mIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1002:// 没有找到蓝牙适配器
                    // Closes the waiting dialog and shows the same no-adapter toast that initView
                    // uses.
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "没有找到蓝牙适配器", Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }
    };
}
