/*
 * Shows longitude, latitude, address and an optional note in a MyAlertDialog titled "GPS上传", with
 * confirm and cancel buttons that forward to optional listeners. The constructor stores the
 * strings and calls initView, so the text is fixed at construction, while listeners are read at
 * click time. Without a listener, either button just closes the dialog.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;

public class GpsDialog {
    private Context mContext = null;

    private View mView = null;
    private MessageDialog msg = null;
    private TextView tv_lng = null;
    private TextView tv_lat = null;
    private TextView tv_addr = null;
    private TextView tv_msg = null;
    private MyAlertDialog mAlertDialog = null;
    private OnMmxgQuerenClick mOnMmxgQuerenClick = null;
    private OnMmxgQuxiaoClick mOnMmxgQuxiaoClick = null;
    private String lng;
    private String lat;
    private String addr;
    private String msgStr;

    public interface OnMmxgQuerenClick {
        void onclick();
    }

    public interface OnMmxgQuxiaoClick {
        void onclick();
    }

    public GpsDialog(Context context,String lng,String lat,String addr,String msgStr) {

        mContext = context;
        this.lng = lng;
        this.lat = lat;
        this.addr = addr;
        this.msgStr = msgStr;
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.dialog_gps, null);
        tv_lng = (TextView)mView.findViewById(R.id.tv_lng_gps);
        tv_lng.setText(lng);
        tv_lat = (TextView)mView.findViewById(R.id.tv_lat_gps);
        tv_lat.setText(lat);
        tv_addr = (TextView)mView.findViewById(R.id.tv_addr_gps);
        tv_addr.setText(addr);
        tv_msg = (TextView)mView.findViewById(R.id.tv_msg_gps);
        // msgStr must be non-null. An empty string hides the note row with GONE, so it takes no
        // space.
        if(msgStr.length()!=0){
            tv_msg.setText(msgStr);
            tv_msg.setVisibility(View.VISIBLE);
        }else{
            tv_msg.setVisibility(View.GONE);
        }

        // Confirm sits in MyAlertDialog's negative slot and cancel in the positive one.
        mAlertDialog = new MyAlertDialog(mContext)
                .setTitle("GPS上传")
                .setView(mView)
                .setNegativeButton(mContext.getResources().getString(R.string.mmxg_queren), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // With a listener, confirm runs it and then closes through dismiss().
                        // Without one, it closes the dialog passed to the handler.
                        if (mOnMmxgQuerenClick != null) {
                            mOnMmxgQuerenClick.onclick();
                            dismiss();
                        } else {
                            dialog.dismiss();

                        }
                    }
                }).setPositiveButton(mContext.getString(R.string.mmxg_quxiao), new MyAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        // When a cancel listener is set the dialog is not closed here, so the
                        // listener must call dismiss() if the dialog should close.
                        if (mOnMmxgQuxiaoClick != null) {
                            mOnMmxgQuxiaoClick.onclick();
                        } else {

                            dialog.dismiss();
                        }
                    }
                }).create();
        msg = new MessageDialog(mContext);
    }

    public void setOnMmxgQuxiaoClick(OnMmxgQuxiaoClick onMmxgQuxiaoClick) {
        mOnMmxgQuxiaoClick = onMmxgQuxiaoClick;
    }

    public void setQuerenClick(OnMmxgQuerenClick onMmxgQuerenClick) {
        mOnMmxgQuerenClick = onMmxgQuerenClick;
    }

    public void show() {
        mAlertDialog.show();
    }

    public void dismiss() {
        mAlertDialog.dismiss();
    }
}
