/*
 * Device screen for one printer type. On becoming visible it initialises the printer and starts a
 * search, and on hiding it stops the search. It is its own PrinterListener: found devices flow
 * from findPrinter into the list and a tapped row is opened. openPrinter then shows the outcome,
 * and on success hands the printer to the registered listeners and closes the activity.
 */
package cn.com.quadarix.startprint.ui;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterType;
import cn.com.quadarix.startprint.IPrinter;
import cn.com.quadarix.startprint.R;

/**
 * 一类打印机（由子类给出类型）的查找与连接界面。连接成功后通知已登记的监听并关闭界面。
 */
public abstract class PrinterLinkFragment extends DeviceChooseFragment implements PrinterListener {

    private IPrinter mPrinter;

    /** 要查找的打印机类型 */
    protected abstract PrinterType printerType();

    @Override
    protected void onStateChanged(boolean enable) {
        // The printer is created once, on first visibility, and keeps this fragment as its
        // listener from then on.
        if (mPrinter == null) {
            mPrinter = IPrinter.getPrinter(getActivity(), printerType().ordinal());
            mPrinter.setPrinterListener(this);
        }
        if (enable) {
            // Init runs again on every resume, before each new search.
            mPrinter.initDevice();
            mPrinter.findDevice();
        } else {
            mPrinter.stopFindDevice();
        }
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void onDeviceSelected(View v, int position, DeviceInfo device) {
        mPrinter.openDevice(device);
    }

    @Override
    public void findPrinter(PrinterType type, int result, final DeviceInfo deviceInfo) {
        final Activity activity = getActivity();
        // Callbacks can arrive after the fragment has left its activity; those callbacks, and any
        // with a non-zero result, are dropped.
        if (activity == null || result != 0) {
            return;
        }
        // The list may only be changed on the UI thread, so the device is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addDeviceItem(deviceInfo);
            }
        });
    }

    @Override
    public void openPrinter(PrinterType type, final int result) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any non-negative result counts as connected.
                boolean connectSuccess = result >= 0;
                Toast.makeText(activity, connectSuccess ? R.string.msg_connect_success
                        : R.string.msg_connect_failed, Toast.LENGTH_LONG).show();
                if (connectSuccess) {
                    // Listeners get the printer before the search stops and the screen closes.
                    notifyPrinterSelected(mPrinter);
                    mPrinter.stopFindDevice();
                    activity.finish();
                }
            }
        });
    }
}
