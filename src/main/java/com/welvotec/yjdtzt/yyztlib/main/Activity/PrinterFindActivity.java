/*
 * Lets the user pick a paired Bluetooth printer for one of two roles chosen by the intent's type
 * extra: 1 uses the MD keys and 2 the HH keys. On each resume getDevice rebuilds list from bonded
 * devices whose names contain one of that role's model strings. When there is no adapter,
 * Bluetooth is off or no printer matches, it posts a handler message, and the handler then asks to
 * enable Bluetooth or opens Bluetooth settings; the next resume scans again. MyAdapter shows the
 * list with the printer already saved for the role highlighted. Tapping any other row stores its
 * name, MAC and paper size in Constant.myYyztPubProperty and returns name and MAC as the result.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PrinterFindActivity extends NewBaseActivity {

    private ImageButton ib_right;
    private Context context;
    private ListView lv;
    private MyAdapter adapter;
    /**
     * Paired devices that matched the role's model list; filled by getDevice and read by
     * MyAdapter.
     */
    private List<BluetoothDevice> list;//绑定的蓝牙设备
    private String[] printerArray;
    /**
     * Role from the intent extra; it picks the model list, which saved printer is highlighted and
     * which keys a tap writes.
     */
    private int type;

    private ProgressDialog waitingDialogCustom;

    /**
     * Message codes: 1002 no adapter, 1003 Bluetooth off, 1004 no matching paired printer, 2001
     * start a discovery scan; the first three also close the waiting dialog opened by getDevice.
     */
    private Handler mHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1002:
                    //没有找到蓝牙适配器
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                    break;
                case 1003:
                    //没有打开蓝牙
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "请打开蓝牙", Toast.LENGTH_LONG).show();
                    Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    ((Activity) context).startActivityForResult(requestBluetoothOn, 2);
                    break;
                case 1004:
                    //蓝牙适配器无蓝牙打印机
                    waitingDialogCustom.dismiss();
                    Toast.makeText(context, "请连接蓝牙打印机。", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.setAction(
                            android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                    // Opens system Bluetooth settings so the user can pair a printer; if no
                    // settings screen can be started, the error is only logged.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2001:
                    BluetoothAdapter.getDefaultAdapter().startDiscovery();

                    break;
            }
        }
    };

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_printer_list;
    }

    @Override
    public void initView() {
        // context must be set before createWaitingDialogCustom, which builds the dialog from it.
        context=this;
        createWaitingDialogCustom();
        this.setTitle("选择打印机");
        this.setLeftBtn();
        ib_right= (ImageButton) findViewById(R.id.ib_header_right);
        ib_right.setImageDrawable(getResources().getDrawable(R.drawable.search_white));
        ib_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waitingDialogCustom.show();
                BluetoothAdapter adapter=BluetoothAdapter.getDefaultAdapter();
                // Bluetooth being off goes through the same 1003 path that getDevice uses.
                if(!adapter.isEnabled()){
                    mHandler.sendEmptyMessage(1003);
                }else{
                    adapter.startDiscovery();
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);//搜索开始
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//搜索结束
        ib_right.setVisibility(View.VISIBLE);
        list=new ArrayList<>();
        lv= (ListView) findViewById(R.id.lv_printer_list);
        type=getIntent().getExtras().getInt("type");
        // Name substrings of supported models for each role; getDevice loops over printerArray, so
        // type must be 1 or 2.
        switch(getIntent().getExtras().getInt("type")){
            case 1:
                printerArray=new String[]{"QR-386Y","QR-386A","UPN80","N41","QR-488BT","KM202","START-M22","HM-A300"};
                break;
            case 2:
                printerArray=new String[]{"Printer","HM-A300","B3S"};
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescans on every return to the screen, which covers coming back from the enable prompt
        // or from Bluetooth settings.
        getDevice();
    }

    /**
     * 获取设备
     */
    private void getDevice(){
        waitingDialogCustom.show();
        // Emptying list and refreshing any existing adapter first means an early return shows an
        // empty list rather than stale rows.
        list.clear();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter == null){
            //没有找到蓝牙适配器
            mHandler.sendEmptyMessage(1002);
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            //没有打开蓝牙
            mHandler.sendEmptyMessage(1003);
            return;
        }
        // Each bonded device is kept if its name contains any model string; the break adds it only
        // once. For example, with type 2, a device named "Printer HM-A300" matches "Printer" and
        // is added a single time. Devices with no name are skipped.
        Set<BluetoothDevice> pairlist = bluetoothAdapter.getBondedDevices();
        for (Iterator<BluetoothDevice> it = pairlist.iterator(); it.hasNext(); ) {
            BluetoothDevice device= it.next();
            for (int i=0;i<printerArray.length;i++){
                if(device.getName()!=null && device.getName().contains(printerArray[i])){
                    list.add(device);
                    break;
                }
            }
        }
        // No match sends 1004 and leaves the waiting dialog open for the handler to close.
        if(list.size()<=0){
            //蓝牙适配器无蓝牙打印机
            mHandler.sendEmptyMessage(1004);
            return;
        }
        // The adapter is created once and then only told to refresh, because it reads list
        // directly.
        if(adapter==null){
            adapter=new MyAdapter();
            lv.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        waitingDialogCustom.dismiss();
    }
    private class MyAdapter extends BaseAdapter{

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
            // Rows are reused through the ViewHolder kept in the view's tag, and the row's
            // original background is saved once so it can be restored later.
            ViewHolder holder=null;
            if(view==null){
                holder=new ViewHolder();
                view= LayoutInflater.from(context).inflate(R.layout.listitem_printer_list,null);
                holder.tv_name= (TextView) view.findViewById(R.id.tv_name_listitem_printer_list);
                holder.tv_mac= (TextView) view.findViewById(R.id.tv_mac_listitem_printer_list);
                holder.layout_background= (RelativeLayout) view.findViewById(R.id.rl_background_listitem_printer_list);
                holder.defaultBackground=holder.layout_background.getBackground();
                view.setTag(holder);
            }else{
                holder= (ViewHolder) view.getTag();
            }
            holder.tv_name.setText(list.get(i).getName());
            holder.tv_mac.setText(list.get(i).getAddress());

            // 设置选中背景效果
            boolean b = false;
            // A reused row may still carry the green highlight from another device, so the default
            // background is restored before deciding.
            holder.layout_background.setBackground(holder.defaultBackground);
            switch(type){
                case 1:
                    // Exact name equality with the saved role printer: a device named "HM-A300" is
                    // highlighted only if the stored name is exactly "HM-A300".
                    if(list.get(i).getName().equals(Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_MD))){
                        holder.layout_background.setBackground(context.getResources().getDrawable(R.drawable.bg_green_stroke_text));
                    }else{
                        b = true;
                    }
                    break;
                case 2:
                    if(list.get(i).getName().equals(Constant.myYyztPubProperty.getValue(Constant.PRINTER_NAME_HH))){
                        holder.layout_background.setBackground(context.getResources().getDrawable(R.drawable.bg_green_stroke_text));
                    }else{
                        b = true;
                    }
                    break;
                default:
                    b = true;
                    break;
            }
            // The highlighted current printer gets no listener, and any listener left from an
            // earlier use of a reused row is cleared.
            if(b){
                view.setOnClickListener(new MyClickListener(list.get(i).getAddress(),list.get(i).getName()));
            }else{
                view.setOnClickListener(null);
            }
            return view;
        }
        private class ViewHolder{
            public TextView tv_name;
            public TextView tv_mac;
            public RelativeLayout layout_background;
            public Drawable defaultBackground;
        }
    }

    /**
     * Holds the MAC and name captured when the row was bound, so a tap saves the device shown at
     * that moment.
     */
    private class MyClickListener implements View.OnClickListener{

        private String mac;
        private String name;

        public MyClickListener(String address, String name) {
            mac=address;
            this.name=name;
        }

        @Override
        public void onClick(View view) {
            Intent intent=new Intent();
            intent.putExtra("name",name);
            intent.putExtra("mac",mac);
            switch(type){
                case 1:
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_MD, name);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_MD, mac);
                    // Every role-1 printer gets the same paper size, a 75mm by 212mm three-part
                    // form.
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_MD, "75mmX212mm（三联单）");
                    break;
                case 2:
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_NAME_HH,name);
                    Constant.myYyztPubProperty.setValue(Constant.PRINTER_MAC_HH,mac);
                    // The checks run in order and a later match overwrites an earlier one, so a
                    // name containing both "HM-A300" and "Printer" ends with 50mmX35mm. A name
                    // matching none keeps the previously saved paper size.
                    if(name.contains("HM-A300")){
                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, "40mmX30mm");
                    }
                    if(name.contains("B3S")){
                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, "60mmX40mm");
                    }
                    if(name.contains("Printer")){
                        Constant.myYyztPubProperty.setValue(Constant.PRINTER_PAPERSIZE_HH, "50mmX35mm");
                    }
                    break;
            }
            // The caller receives the name and mac extras with RESULT_OK, and this screen closes.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Builds the shared blocking spinner once; it stays open when the user touches outside it, so
     * only code closes it.
     */
    private void createWaitingDialogCustom() {
        waitingDialogCustom = new ProgressDialog(context);
        waitingDialogCustom.setTitle("提示");
        waitingDialogCustom.setMessage("打印中...");
        waitingDialogCustom.setIndeterminate(true);
        waitingDialogCustom.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
    }
}
