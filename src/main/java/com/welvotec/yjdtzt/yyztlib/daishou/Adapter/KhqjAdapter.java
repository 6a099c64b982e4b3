/*
 * Binds a list of Khqj items to recycled rows showing carrier icon and name, number, recipient
 * name and phone, time and hh, plus a check icon. A per-row toggle flips the item's show flag and
 * refreshes the list, which switches the recipient fields between masked and full text. Taps on
 * the check icon, the two action layouts and the tv_znhjtx text go to callbacks the host
 * registers. The adapter reads isCheck but never changes it, so the host owns the selection state.
 * Whether tv_znhjtx is visible depends on a shared property.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Khqj;

import java.util.List;

public class KhqjAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<Khqj> mList = null;

    /**
     * Each callback field is read when a tap happens, not when the row is bound, so its setter can
     * be called before or after the list is shown; a null callback makes that tap do nothing.
     */
    private OnCallBackCheck myCallBackCheck;

    public void setOnCallBackCheck(OnCallBackCheck myCallBackCheck) {
        this.myCallBackCheck = myCallBackCheck;
    }

    private OnCallBackPzck myCallBackPzck;

    public void setOnCallBackPzck(OnCallBackPzck myCallBackPzck) {
        this.myCallBackPzck = myCallBackPzck;
    }

    private OnCallBackKsck myCallBackKsck;

    public void setOnCallBackKsck(OnCallBackKsck myCallBackKsck) {
        this.myCallBackKsck = myCallBackKsck;
    }


    public KhqjAdapter(Context context, List<Khqj> list) {
        this.mContext = context;
        this.mList = list;
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Khqj getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Receives the tapped item's hh string rather than its position.
     */
    private OnZnhjtxCallback myOnZnhjtxCallback;

    public void setMyOnZnhjtxCallback(OnZnhjtxCallback _myOnZnhjtxCallback) {
        this.myOnZnhjtxCallback = _myOnZnhjtxCallback;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold maViewHold;
        // A recycled row already carries its ViewHold in its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listitem_khqj, null);
            maViewHold = new ViewHold();
            maViewHold.mImgIcon = (ImageView) convertView.findViewById(R.id.listitem_img_dsjs_icon);
            maViewHold.mTextWlgsmc = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_wlgsmc);
            maViewHold.mTextYjhm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_yjhm);
            maViewHold.mTextSjrxm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrxm);
            maViewHold.mTextSjrdh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrdh);
            maViewHold.mTextRksj = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_rksj);
            maViewHold.mTextHh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_hh);
            maViewHold.tv_znhjtx = (TextView) convertView.findViewById(R.id.tv_znhjtx_listitem_khqj);
            maViewHold.mImgCheck = (ImageView) convertView.findViewById(R.id.iv_listitem_khqj);
            maViewHold.layout_ksck =convertView.findViewById(R.id.ll_ksck_listitem_khqj);
            maViewHold.layout_pzck =convertView.findViewById(R.id.ll_pzck_listitem_khqj);
            maViewHold.iv_showInfo=convertView.findViewById(R.id.iv_showInfo_listitem_khqj);
            convertView.setTag(maViewHold);
        } else {
            maViewHold = (ViewHold) convertView.getTag();
        }
        // Declared final so the click listeners below capture this exact item.
        final Khqj khqj = getItem(position);
        maViewHold.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid(khqj.getWlgsid())));
        maViewHold.mTextWlgsmc.setText(khqj.getWlgsmc());
        maViewHold.mTextYjhm.setText(khqj.getYjhm());
        // A true show flag masks the recipient data and shows icon_hidden; a false flag shows the
        // full name and phone with icon_show.
        if (khqj.isShow()) {
            maViewHold.iv_showInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_hidden));
            maViewHold.mTextSjrxm.setText(khqj.getSjrxm());
            // A non-empty name other than "-" keeps only its first character, so "Wang" becomes
            // "W**"; "-" is shown unchanged.
            if((JKUtil.isNotEmptyString(khqj.getSjrxm())) && (!khqj.getSjrxm().equals("-"))){
                maViewHold.mTextSjrxm.setText(khqj.getSjrxm().substring(0,1)+"**");
            }
            // An 11-digit number such as 13812345678 keeps its first 3 and its chars from index 7
            // on, giving 138****5678; getSjrdh() must be non-null here.
            if(khqj.getSjrdh().length()>=11){
                maViewHold.mTextSjrdh.setText(khqj.getSjrdh().substring(0,3)+"****"+khqj.getSjrdh().substring(7));
            }else{
                //电话号码不正常则将其隐藏
                String yspho="";
                // A shorter number, for example 5 characters, becomes the same count of asterisks,
                // "*****".
                for(int i =0;i<khqj.getSjrdh().length();i++){
                    yspho = yspho+"*";
                }
                maViewHold.mTextSjrdh.setText(yspho);
            }
        } else {
            maViewHold.iv_showInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_show));
            maViewHold.mTextSjrxm.setText(khqj.getSjrxm());
            maViewHold.mTextSjrdh.setText(khqj.getSjrdh());
        }
        maViewHold.mTextRksj.setText(khqj.getRksj());
        maViewHold.mTextHh.setText(khqj.getHh());
        // Only the icon follows isCheck; changing the selection is up to the OnCallBackCheck
        // owner, which must then refresh the adapter.
        if (khqj.isCheck()) {
            maViewHold.mImgCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_marked_circle));
        } else {
            maViewHold.mImgCheck.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_blank_circle_line));
        }
        // Both action layouts hand the whole Khqj to their callback, while the check icon passes
        // only the position.
        maViewHold.layout_pzck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myCallBackPzck != null) {
                    myCallBackPzck.onClick(khqj);
                }
            }
        });
        maViewHold.layout_ksck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myCallBackKsck != null) {
                    myCallBackKsck.onClick(khqj);
                }
            }
        });

        // The listener snapshots the current show flag; after the refresh, getView binds a new
        // listener holding the updated flag.
        maViewHold.iv_showInfo.setOnClickListener(new ShowInfoClickListener(khqj.isShow(),position));


        maViewHold.mImgCheck.setOnClickListener(new OnCheckListener(position));
        // Visibility is set in both branches because a recycled row would otherwise keep the
        // previous row's state.
        if (Constant.myYyztPubProperty.getValue(Constant.AUTOPOINT).equals("0"))
            maViewHold.tv_znhjtx.setVisibility(View.VISIBLE);
        else
            maViewHold.tv_znhjtx.setVisibility(View.GONE);
        // ZnhjtxListener resolves the item by position when tapped, so it reads the list as it is
        // at that moment.
        maViewHold.tv_znhjtx.setOnClickListener(new ZnhjtxListener(position));
        return convertView;
    }

    private class ZnhjtxListener implements View.OnClickListener {
        private int mPositio;

        public ZnhjtxListener(int positio) {
            mPositio = positio;
        }

        @Override
        public void onClick(View v) {
            if (myOnZnhjtxCallback != null) {
                myOnZnhjtxCallback.onClick(mList.get(mPositio).getHh());
            }
        }
    }

    //选中框的点击事件
    private class OnCheckListener implements View.OnClickListener {
        private int mPosition;

        public OnCheckListener(int position) {
            mPosition = position;
        }


        @Override
        public void onClick(View v) {
            // Only the position is reported; the host looks up and updates the item itself.
            if (myCallBackCheck != null) {
                myCallBackCheck.onClick(mPosition);
            }
        }
    }

    /**
     * Holds the row's child views so that rebinding skips the lookups.
     */
    private class ViewHold {
        public ImageView mImgIcon = null;
        public TextView mTextWlgsmc = null;
        public TextView mTextYjhm = null;
        public TextView mTextSjrxm = null;
        public TextView mTextSjrdh = null;
        public TextView mTextRksj = null;
        public TextView mTextHh = null;
        public ImageView mImgCheck = null;
        public TextView tv_znhjtx;
        public LinearLayout layout_ksck ;
        public LinearLayout layout_pzck ;
        public ImageView iv_showInfo;
    }

    /**
     * Host-side hooks, one per tappable area, each set through its own setter above.
     */
    public interface OnZnhjtxCallback {
        void onClick(String hh);
    }

    public interface OnCallBackCheck {
        public void onClick(int pos);
    }
    public interface OnCallBackPzck {
        public void onClick(Khqj khqj);
    }
    public interface OnCallBackKsck {
        public void onClick(Khqj khqj);
    }



    private class ShowInfoClickListener implements View.OnClickListener {
        private boolean isShow;
        private int position;

        public ShowInfoClickListener(boolean isShow, int position) {
            this.isShow = isShow;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Inverting the snapshot sets the opposite flag on the stored item, and
            // notifyDataSetChanged rebinds every visible row so the new masking shows.
            if (isShow) {
                mList.get(position).setShow(false);
            } else {
                mList.get(position).setShow(true);
            }
            notifyDataSetChanged();
        }
    }
}
