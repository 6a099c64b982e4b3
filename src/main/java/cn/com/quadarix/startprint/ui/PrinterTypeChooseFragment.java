/*
 * Dialog that lets the user pick a printer link type and, on confirm, opens
 * GeneralUsedSettingsActivity with the matching device-choosing fragment. getFragment stores the
 * initial type in the arguments, and setArguments copies it into mSelectedType. The dialog checks
 * that entry first. Taps on the list only update mSelectedType, and the positive button maps it to
 * a fragment class name. The static register and unregister methods only forward to
 * DeviceChooseFragment's listener registry.
 */
package cn.com.quadarix.startprint.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cn.com.quadarix.startprint.R;

/**
 * This is created to select the printer type that is used to link.
 */

public class PrinterTypeChooseFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String ARG_TYPE = "argPrinterType";

    public static final String NAME_TYPE_WIFI = "WIFI";

    public static final String NAME_TYPE_DEFAULT = NAME_TYPE_WIFI;

    public static final String NAME_TYPE_BLUE_TOOTH = "BlueTooth";

    public static final String NAME_TYPE_USB = "USB";

    /**
     * The TYPE_ values double as the indexes of typeNames and as the list position the dialog
     * reports on a tap, so their order must match that array.
     */
    public static final int TYPE_WIFI = 0;

    public static final int TYPE_DEFAULT = TYPE_WIFI;

    public static final int TYPE_BLUE_TOOTH = 1;

    public static final int TYPE_USB = 2;

    private static final int[] types = {TYPE_WIFI, TYPE_BLUE_TOOTH, TYPE_USB};

    private static final String[] typeNames =
            {NAME_TYPE_WIFI, NAME_TYPE_BLUE_TOOTH, NAME_TYPE_USB};

    private PrinterSelectedListener mPrinterSelectedListener;

    private int mSelectedType = TYPE_DEFAULT;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mSelectedType is the initially checked index. One listener handles list taps and both
        // buttons.
        AlertDialog.Builder d = new AlertDialog.Builder(getContext()).setSingleChoiceItems
                (typeNames, mSelectedType, this)
                .setPositiveButton(R.string.title_positive, this)
                .setNegativeButton(R.string.title_negative, this);
        return d.create();
    }

    public void setPrinterSelectedListener(PrinterSelectedListener listener) {
        mPrinterSelectedListener = listener;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The stored type is not range-checked here; a value outside 0..2 ends up in the default
        // branch of onClick. A null bundle fails at getInt.
        mSelectedType = args.getInt(ARG_TYPE, TYPE_DEFAULT);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is either a button constant (negative) or the tapped list index (0..2); the
        // default branch stores the index.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // Nothing is launched; the dialog dismisses itself on a button press.
                Log.e("demj", "negative click");
                break;
            case DialogInterface.BUTTON_POSITIVE:
                Log.e("demj", "positive click");
                String className = null;
                // Example: after tapping "BlueTooth" (index 1), the positive button opens
                // PrinterLinkWithBlueToothFragment; any index outside 0..2 falls back to the Wi-Fi
                // fragment.
                switch (mSelectedType) {
                    case TYPE_BLUE_TOOTH:
                        className = PrinterLinkWithBlueToothFragment.class.getName();
                        break;
                    case TYPE_WIFI:
                        className = PrinterLinkWithWifiFragment.class.getName();
                        break;
                    case TYPE_USB:
                        className = PrinterLinkWithUSBFragment.class.getName();
                        break;
                    default:
                        className = PrinterLinkWithWifiFragment.class.getName();
                }
                if (className != null) {
                    // The chosen fragment runs inside GeneralUsedSettingsActivity under the
                    // choose_printer title.
                    startActivity(GeneralUsedSettingsActivity.newIntent(getContext(), className,
                            getString(R.string.choose_printer), null));
                }
                break;

            default:
                Log.e("demj", "default click");
                // A list tap does not close the dialog; it only remembers the index for the
                // positive button.
                mSelectedType = which;
                break;
        }

    }

    /**
     * The type travels in the arguments bundle, so setArguments sets mSelectedType before the
     * dialog is built.
     */
    public static PrinterTypeChooseFragment getFragment(int which) {
        PrinterTypeChooseFragment fragment = new PrinterTypeChooseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, which);
        fragment.setArguments(args);
        return fragment;
    }

    public static void showChoosePrinterFragment(AppCompatActivity activity, int which) {
        DialogFragment dialogFragment = getFragment(which);
        dialogFragment.show(activity.getSupportFragmentManager(), "printerTypeChoose");
    }

    public static void registerPrinterSelectedListener(PrinterSelectedListener listener) {
        DeviceChooseFragment.registerPrinterSelectedListener(listener);
    }

    public static void unregisterPrinterSelectedListener(PrinterSelectedListener listener) {
        DeviceChooseFragment.unregisterPrinterSelectedListener(listener);
    }
}
