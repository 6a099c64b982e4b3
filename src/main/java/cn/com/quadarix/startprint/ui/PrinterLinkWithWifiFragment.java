/*
 * Lists Wi-Fi printers found by an IPrinter and connects to the one the user taps. State changes
 * from the base fragment create the printer on first use and start or stop discovery. Discovery
 * callbacks are posted to the UI thread, where each found device becomes a list item. A successful
 * open callback passes the printer to the selected-printer listeners, stops discovery and finishes
 * the hosting activity.
 */
package cn.com.quadarix.startprint.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.com.quadarix.printer.DeviceInfo;
import cn.com.quadarix.printer.PrinterListener;
import cn.com.quadarix.printer.PrinterType;
import cn.com.quadarix.startprint.IPrinter;
import cn.com.quadarix.startprint.R;

import rx.Subscription;

/**
 * This is for wifi printer link.
 */

public class PrinterLinkWithWifiFragment extends DeviceChooseFragment implements PrinterListener {

    private IPrinter mWifiPrinter;
    Subscription mWifiScanSubscription;
    boolean isopened = false;

    @Override
    protected void onStateChanged(boolean enable) {
        // The printer is created once, on the first state change, and reused after that. Later
        // calls restart discovery when enabled and stop it when the state becomes disabled.
        if (mWifiPrinter == null) {
            mWifiPrinter = IPrinter.getPrinter(getActivity(), 3);
            mWifiPrinter.setPrinterListener(this);
            mWifiPrinter.initDevice();
            mWifiPrinter.findDevice();
        } else if (enable) {
            mWifiPrinter.findDevice();
        }
        Log.e("demj", "state changed");
        if (!enable) {
            stopFind();
        }
    }

    private void stopFind() {
        if (mWifiPrinter != null) {
            mWifiPrinter.stopFindDevice();
        }
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void onDeviceSelected(View v, int position, DeviceInfo device) {
        // Assumes onStateChanged has already created mWifiPrinter; the outcome of openDevice comes
        // back through openPrinter, not as a return value.
        if (!isopened) {
            mWifiPrinter.openDevice(device);
        }
    }

    @Override
    public void onDestroy() {
        // Stops discovery before teardown so the printer is no longer scanning for a list that no
        // longer exists.
        stopFind();
        super.onDestroy();
    }

    @Override
    public void findPrinter(PrinterType type, int state, final DeviceInfo deviceInfo) {
        // Callbacks can arrive after the fragment has detached; with no activity there is nowhere
        // to post the new item, so it is dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addDeviceItem(deviceInfo);
            }
        });
    }

    @Override
    public void openPrinter(PrinterType type, final int state) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the fragment may detach between
                // posting and running.
                if (getActivity() == null) {
                    return;
                }
                Log.e("demj", "state is " + state);
                // Any non-negative state counts as connected: 0 succeeds, while -1 shows the
                // failure toast and leaves discovery running so another device can be tried.
                boolean connectSuccess = state >= 0;
                Toast.makeText(getActivity(), connectSuccess
                                             ? R.string.msg_connect_success
                                             : R.string.msg_connect_failed, Toast.LENGTH_LONG)
                        .show();
                if (connectSuccess) {
                    // Listeners receive the printer before discovery stops and the activity
                    // closes, so they are notified while the fragment is still attached.
                    notifyPrinterSelected(mWifiPrinter);
                    mWifiScanSubscription = null;
                    stopFind();
                    getActivity().finish();
                }
            }
        });

    }
}
