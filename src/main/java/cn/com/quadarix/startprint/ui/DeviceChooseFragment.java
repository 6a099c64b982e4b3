/*
 * Base screen that lists found devices as text rows in a RecyclerView and tells subclasses when it
 * becomes visible or hidden. Subclasses feed devices through addDeviceItem, which drops
 * duplicates, and react to row taps in onDeviceSelected. Listeners for a chosen printer live in
 * one static list shared by every instance of every subclass, so a registration outlives any
 * single fragment until it is unregistered.
 */
package cn.com.quadarix.startprint.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.startprint.IPrinter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备选择界面的基类: 一个设备列表。界面可见时 onStateChanged(true), 离开时 onStateChanged(false);
 * 子类据此查找设备, 用 addDeviceItem 加入列表, 点选时 onDeviceSelected, 连好后 notifyPrinterSelected。
 */
public abstract class DeviceChooseFragment extends Fragment {
    /**
     * Access is guarded by synchronizing on the list itself; register skips null and listeners
     * already present.
     */
    private static final List<PrinterSelectedListener> sListeners = new ArrayList<PrinterSelectedListener>();

    private DeviceAdapter mAdapter;

    protected abstract void onStateChanged(boolean enable);

    protected abstract RecyclerView.LayoutManager initLayoutManager();

    protected abstract void onDeviceSelected(View v, int position, DeviceInfo device);

    public static void registerPrinterSelectedListener(PrinterSelectedListener listener) {
        synchronized (sListeners) {
            if (listener != null && !sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
    }

    public static void unregisterPrinterSelectedListener(PrinterSelectedListener listener) {
        synchronized (sListeners) {
            sListeners.remove(listener);
        }
    }

    protected void notifyPrinterSelected(IPrinter printer) {
        List<PrinterSelectedListener> listeners;
        synchronized (sListeners) {
            // The snapshot is taken under the lock and iterated outside it, so a listener may
            // register or unregister during its callback without a
            // ConcurrentModificationException, and callbacks never run while the lock is held.
            listeners = new ArrayList<PrinterSelectedListener>(sListeners);
        }
        for (PrinterSelectedListener listener : listeners) {
            listener.onPrinterSelected(printer);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(initLayoutManager());
        // The adapter is created together with the view; until onCreateView runs, mAdapter is null
        // and addDeviceItem does nothing.
        mAdapter = new DeviceAdapter(recyclerView);
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        onStateChanged(true);
    }

    @Override
    public void onPause() {
        // The subclass stops its work before the base pause runs, mirroring onResume, where it
        // starts after super.onResume.
        onStateChanged(false);
        super.onPause();
    }

    /**
     * 在界面线程调用。空值(查找结束的回调)和已在列表中的设备不加。
     */
    protected void addDeviceItem(DeviceInfo device) {
        if (device == null || mAdapter == null) {
            return;
        }
        // A linear scan compares by equals, so a device reported twice by a search appears once.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (device.equals(mAdapter.get(i))) {
                return;
            }
        }
        mAdapter.add(device);
        // Only the last position is announced as inserted, so the list updates without rebinding
        // every row.
        mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
    }

    private class DeviceAdapter extends SimpleCAMRecyclerViewAdapterImpl<DeviceInfo> {

        DeviceAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // 16 dp is converted to pixels for the current screen, e.g. 32 px at density 2.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    parent.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than stored, so it stays correct
                    // after inserts. NO_POSITION means the view is no longer tied to an item, and
                    // the tap is ignored.
                    int position = mRecyclerView.getChildAdapterPosition(v);
                    if (position != RecyclerView.NO_POSITION) {
                        onDeviceSelected(v, position, get(position));
                    }
                }
            });
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(get(position).getDeviceName());
        }
    }
}
