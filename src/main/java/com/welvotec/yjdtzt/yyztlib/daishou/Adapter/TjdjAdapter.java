/*
 * Binds a list of Tjdj items to recycled rows showing carrier icon and name, number, recipient
 * name and phone, time and hh, all in full text. Each row has one action text whose tap reports
 * the row position to a listener the host registers. The adapter never changes the list itself; a
 * host that removes an item must edit the list it passed in and then refresh the adapter.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Tjdj;

import java.util.List;

public class TjdjAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<Tjdj> mList = null;
    /**
     * Read when a tap happens, so it may be set before or after the list is shown; while null,
     * taps are ignored.
     */
    private OnButtonClickListener mOnButtonClickListener = null;

    public TjdjAdapter(Context context, List<Tjdj> list) {
        this.mContext = context;
        this.mList = list;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn until one is supplied.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Tjdj getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position is final so the click listener can capture it; it refers to the row as bound when
     * the tap fires.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold maViewHold;
        // Lookups run only for a newly inflated row; a recycled row reuses its tagged ViewHold.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listitem_tjdj, null);
            maViewHold = new ViewHold();
            maViewHold.mImgIcon = (ImageView) convertView
                    .findViewById(R.id.listitem_img_dsjs_icon);
            maViewHold.mTextWlgsmc = (TextView) convertView
                    .findViewById(R.id.listitem_tv_dsjs_wlgsmc);
            maViewHold.mTextYjhm = (TextView) convertView
                    .findViewById(R.id.listitem_tv_dsjs_yjhm);
            maViewHold.mTextSjrxm = (TextView) convertView
                    .findViewById(R.id.listitem_tv_dsjs_sjrxm);
            maViewHold.mTextSjrdh = (TextView) convertView
                    .findViewById(R.id.listitem_tv_dsjs_sjrdh);
            maViewHold.mTextRksj = (TextView) convertView
                    .findViewById(R.id.listitem_tv_dsjs_rksj);
            maViewHold.mTextHh = (TextView) convertView
                    .findViewById(R.id.listitem_tv_dsjs_hh);
            maViewHold.mTextSc = (TextView) convertView
                    .findViewById(R.id.listitem_tv_tjdj_sc);
            convertView.setTag(maViewHold);
        } else {
            maViewHold = (ViewHold) convertView.getTag();
        }
        // Unlike the other lists, recipient name and phone are shown here without masking.
        Tjdj tjdj = getItem(position);
        maViewHold.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(
                ImageUtils.getIconByWlgsid(tjdj.getWlgsid())));
        maViewHold.mTextWlgsmc.setText(tjdj.getWlgsmc());
        maViewHold.mTextYjhm.setText(tjdj.getYjhm());
        maViewHold.mTextSjrxm.setText(tjdj.getSjrxm());
        maViewHold.mTextSjrdh.setText(tjdj.getSjrdh());
        maViewHold.mTextRksj.setText(tjdj.getRksj());
        maViewHold.mTextHh.setText(tjdj.getHh());
        // Each bind replaces the listener, so a recycled row reports its current position instead
        // of the one it showed before.
        maViewHold.mTextSc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onclick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier listener; only one is kept at a time.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.mOnButtonClickListener = listener;
    }

    /**
     * Caches the row's child views so rebinding skips the findViewById calls.
     */
    private class ViewHold {
        public ImageView mImgIcon = null;
        public TextView mTextWlgsmc = null;
        public TextView mTextYjhm = null;
        public TextView mTextSjrxm = null;
        public TextView mTextSjrdh = null;
        public TextView mTextRksj = null;
        public TextView mTextHh = null;
        public TextView mTextSc = null;
    }

    /**
     * Gets the tapped row's position, which the host uses to find the item in its own list.
     */
    public interface OnButtonClickListener {
        public void onclick(int position);
    }

}
