/*
 * Binds a list of Lsyjcx history items to recycled rows showing carrier, number, recipient, time,
 * hh, status and sign date. The same show toggle as in the pickup list switches the recipient name
 * and phone between masked and full text by flipping the item's flag and refreshing. Each row
 * offers a retake-photo action, which builds a BeanPzck from the item and opens one of two screens
 * chosen by a shared property, and a view-waybill action, which opens PhotoViewActivity for the
 * item's id. The waybill area is shown only when the status text is exactly "已签收".
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Adapter;

import android.content.Context;
import android.content.Intent;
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
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityPzck;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.PzckActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.BeanPzck;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Lsyjcx;
import com.welvotec.yjdtzt.yyztlib.main.Activity.PhotoViewActivity;

import java.util.List;

/**
 * 功能：历史邮件查询条目
 */
public class LsyjcxAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * The adapter keeps the list it is given, so the caller's edits show up after
     * notifyDataSetChanged.
     */
    private List<Lsyjcx> mList = null;

    public LsyjcxAdapter(Context context, List<Lsyjcx> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Lsyjcx getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold maViewHold;
        // Child views are looked up only for a newly inflated row; a recycled row brings its
        // ViewHold in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listitem_lsyjcx, null);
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
            maViewHold.mTextYjzt = (TextView) convertView
                    .findViewById(R.id.tv_item_lsyjcx_yjzt);
            maViewHold.mTextQsrq = (TextView) convertView
                    .findViewById(R.id.listitem_tv_dsjs_qsrq);
            maViewHold.tv_ckmd = (TextView) convertView
                    .findViewById(R.id.tv_ckmd_listitem_lsyjcx);
            maViewHold.tv_bpzp = (TextView) convertView
                    .findViewById(R.id.tv_bpzp_listitem_lsyjcx);
            maViewHold.layout_ckmd = (LinearLayout) convertView
                    .findViewById(R.id.ll_ckmd_listitem_lsyjcx);
            maViewHold.iv_showInfo=convertView.findViewById(R.id.listitem_iv_dsjs_sjrxx);
            convertView.setTag(maViewHold);
        } else {
            maViewHold = (ViewHold) convertView.getTag();
        }
        // Final so the two click listeners below capture this item.
        final Lsyjcx lsyjcx = getItem(position);
        maViewHold.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(
                ImageUtils.getIconByWlgsid(lsyjcx.getWlgsid())));
        maViewHold.mTextWlgsmc.setText(lsyjcx.getWlgsmc());
        maViewHold.mTextYjhm.setText(lsyjcx.getYjhm());
        // A true show flag masks the data under icon_hidden; a false flag shows full text under
        // icon_show.
        if (lsyjcx.isShow()) {
            maViewHold.iv_showInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_hidden));
            maViewHold.mTextSjrxm.setText(lsyjcx.getSjrxm());
            // "Li Ming" shows as "L**", while an empty name or "-" is shown as is.
            if((JKUtil.isNotEmptyString(lsyjcx.getSjrxm())) && (!lsyjcx.getSjrxm().equals("-"))){
                maViewHold.mTextSjrxm.setText(lsyjcx.getSjrxm().substring(0,1)+"**");
            }
            // For 13812345678 this gives 138****5678 by keeping chars 0 to 2 and from index 7 on;
            // the phone must be non-null.
            if(lsyjcx.getSjrdh().length()>=11){
                maViewHold.mTextSjrdh.setText(lsyjcx.getSjrdh().substring(0,3)+"****"+lsyjcx.getSjrdh().substring(7));
            }else{
                //电话号码不正常则将其隐藏
                String yspho="";
                // Numbers shorter than 11 become one asterisk per character, so "12345" shows
                // "*****".
                for(int i =0;i<lsyjcx.getSjrdh().length();i++){
                    yspho = yspho+"*";
                }
                maViewHold.mTextSjrdh.setText(yspho);
            }
        } else {
            maViewHold.iv_showInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_show));
            maViewHold.mTextSjrxm.setText(lsyjcx.getSjrxm());
            maViewHold.mTextSjrdh.setText(lsyjcx.getSjrdh());
        }
        maViewHold.mTextRksj.setText(lsyjcx.getRksj());
        maViewHold.mTextHh.setText(lsyjcx.getHh());
        maViewHold.mTextYjzt.setText(lsyjcx.getYjzt());
        maViewHold.mTextQsrq.setText(lsyjcx.getQssj());
        //如果是已签收状态 可以查看面单
        if (lsyjcx.getYjzt().equals("已签收")) {
            // Both branches set visibility so a recycled row cannot keep the last row's state;
            // getYjzt() must be non-null.
            maViewHold.layout_ckmd.setVisibility(View.VISIBLE);
        } else {
            maViewHold.layout_ckmd.setVisibility(View.GONE);
        }
        // Builds the retake request from this row's item when tapped and starts the chosen screen
        // with a plain startActivity, so no result comes back here.
        maViewHold.tv_bpzp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // A PZCKMODE of "1" selects PzckActivity; any other value selects the camera
                // capture screen.
                if (Constant.myYyztPubProperty.getValue(Constant.PZCKMODE).equals("1")) {
                    intent.setClass(mContext, PzckActivity.class);
                }else {
                    //跳转到摄像头识别界面
                    intent.setClass(mContext, CaptureActivityPzck.class);
                }
                // The item's id goes into the bean as yjlsh, and the phone and pickup code are
                // passed through unmasked, whatever the show flag.
                BeanPzck beanPzck = new BeanPzck();
                beanPzck.setYjlsh(lsyjcx.getYjid());
                beanPzck.setYjhm(lsyjcx.getYjhm());
                beanPzck.setWlgsid(lsyjcx.getWlgsid());
                beanPzck.setWlgsmc(lsyjcx.getWlgsmc());
                beanPzck.setHjh(lsyjcx.getHh());
                beanPzck.setSjrdh(lsyjcx.getSjrdh());//设置收件人手机号
                beanPzck.setLqmm(lsyjcx.getLqmm());//设置取件密码
                // State and type are both fixed at 1, getPiuture is set true and the title is
                // "补拍照片" for every row.
                beanPzck.setState(1);
                beanPzck.setType(1);
                beanPzck.setGetPiuture(true);
                beanPzck.setTitle("补拍照片");
                // Passing a BeanPzck to putExtra compiles only if it is Serializable or
                // Parcelable.
                intent.putExtra("bean", beanPzck);

                mContext.startActivity(intent);
            }
        });
        maViewHold.tv_ckmd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item's id is sent as the yjlsh extra, with the title "面单查看".
                mContext.startActivity(new Intent(mContext, PhotoViewActivity.class).putExtra("yjlsh", lsyjcx.getYjid()).putExtra("title", "面单查看"));
            }
        });

        // The listener holds the flag as bound; the refresh below binds a new one with the updated
        // flag.
        maViewHold.iv_showInfo.setOnClickListener(new ShowInfoClickListener(lsyjcx.isShow(),position));
        return convertView;
    }

    private class ViewHold {
        public ImageView mImgIcon = null;
        public TextView mTextWlgsmc = null;
        public TextView mTextYjhm = null;
        public TextView mTextSjrxm = null;
        public TextView mTextSjrdh = null;
        public TextView mTextRksj = null;
        public TextView mTextHh = null;
        public TextView mTextYjzt = null; // 邮件状态
        public TextView mTextQsrq = null; // 签收日期
        public TextView tv_ckmd = null; // 查看面单
        public LinearLayout layout_ckmd; //查看面单
        public TextView tv_bpzp;
        public ImageView iv_showInfo;
    }


    /**
     * Flips the stored item's show flag and calls notifyDataSetChanged so every visible row
     * rebinds with the new masking.
     */
    private class ShowInfoClickListener implements View.OnClickListener {
        private boolean isShow;
        private int position;

        public ShowInfoClickListener(boolean isShow, int position) {
            this.isShow = isShow;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (isShow) {
                mList.get(position).setShow(false);
            } else {
                mList.get(position).setShow(true);
            }
            notifyDataSetChanged();
        }
    }
}
