/*
 * Binds each Tjjj record to a reusable list row that shows its carrier icon, wlgsmc, yjhm,
 * recipient name and phone, rksj and hh, along with a checkbox and an eye icon. The list given to
 * the constructor is held by reference, so it is the same list the caller owns. Checkbox changes
 * are passed out by position through OnCheckBoxChangeListener. The eye icon flips the record's
 * show flag in that list and calls notifyDataSetChanged, so getView redraws every row with the
 * recipient fields masked or in full.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Tjjj;

import java.util.List;

public class TjjjAdapter extends BaseAdapter{

	private Context mContext = null;
	private List<Tjjj> mList = null;
	private OnCheckBoxChangeListener mOnCheckBoxChangeListener = null;

	private OnShowCallback mOnShowCallback;

	public TjjjAdapter(Context context, List<Tjjj> list) {
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Tjjj getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is simply the position, so ids do not follow a record if the list is
		// reordered.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		// Rows are recycled: a view is inflated and its children cached in a ViewHold tag only
		// once per row view; later binds reuse the tag and skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listitem_tjjj, null);
			holder = new ViewHold();
			holder.mImgIcon = (ImageView) convertView.findViewById(R.id.listitem_img_dsjs_icon);
			holder.mTextWlgsmc = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_wlgsmc);
			holder.mTextYjhm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_yjhm);
			holder.mTextSjrxm = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrxm);
			holder.mTextSjrdh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_sjrdh);
			holder.mTextRksj = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_rksj);
			holder.mTextHh = (TextView) convertView.findViewById(R.id.listitem_tv_dsjs_hh);
			holder.mChkXz = (CheckBox) convertView.findViewById(R.id.chk_listitem_tjjj_xz);
			holder.iv_showInfo = (ImageView) convertView.findViewById(R.id.iv_showInfo_listitem_tjjj);

			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		
		Tjjj tj = getItem(position);
		holder.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid(tj.getWlgsid())));
		holder.mTextWlgsmc.setText(tj.getWlgsmc());
		holder.mTextYjhm.setText(tj.getYjhm());
       // With show true, the eye shows icon_hidden and the recipient fields are masked; with show
       // false they are shown as stored.
       if(tj.isShow()){
           holder.iv_showInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_hidden));
           holder.mTextSjrxm.setText(tj.getSjrxm());
           //如果收件人姓名为空或者为"-"不做处理。否则显示第一个字+**
           if(JKUtil.isNotEmptyString(tj.getSjrxm()) && !tj.getSjrxm().equals("-")){
               holder.mTextSjrxm.setText(tj.getSjrxm().substring(0,1)+"**");
           }
           //如果收件人电话长度不小于11，则隐藏第4到7位，否则全显示*
           if(tj.getSjrdh().length()>=11){
               holder.mTextSjrdh.setText(tj.getSjrdh().substring(0,3)+"****"+tj.getSjrdh().substring(7));
           }else{
               // A number shorter than 11 gets one star per character, e.g. "12345" -> "*****",
               // and an empty number yields empty text.
               StringBuilder stringBuilder = new StringBuilder();
               for(int i=0;i<tj.getSjrdh().length();i++){
                   stringBuilder.append("*");
               }
               holder.mTextSjrdh.setText(stringBuilder.toString());
           }
       }else{
           holder.iv_showInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_show));
           holder.mTextSjrxm.setText(tj.getSjrxm());
           holder.mTextSjrdh.setText(tj.getSjrdh());
       }
		holder.mTextRksj.setText(tj.getRksj());
		holder.mTextHh.setText(tj.getHh());
		
		// The listener is replaced before setChecked so that the recycled checkbox reports this
		// row's position. If setChecked changes the state, it fires this listener with
		// tj.isFlag(), echoing the stored value back to the caller.
		holder.mChkXz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mOnCheckBoxChangeListener != null) {
					mOnCheckBoxChangeListener.onChange(position, isChecked);
				}
			}
		});
		holder.mChkXz.setChecked(tj.isFlag());
		// Each bind attaches a new listener that holds the show flag as it is at this moment, so
		// one click flips exactly that state.
		holder.iv_showInfo.setOnClickListener(new ShowInfoClickListener(tj.isShow(),position));
		return convertView;
	}

    /**
     * Writes the inverse of the flag captured at bind time into mList, then redraws all rows so
     * the masking follows the new flag.
     */
    private class ShowInfoClickListener implements View.OnClickListener{
        private boolean isShow;
        private int position;
        public ShowInfoClickListener(boolean isShow,int position){
            this.isShow = isShow;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            if(isShow){
                mList.get(position).setShow(false);
            }else{
                mList.get(position).setShow(true);
            }
            TjjjAdapter.this.notifyDataSetChanged();
        }
    }
	/**
	 * Child views of one row, cached in the row view's tag so a recycled view skips the lookups.
	 */
	private class ViewHold {
		public ImageView mImgIcon = null;
		public TextView mTextWlgsmc = null;
		public TextView mTextYjhm = null;
		public TextView mTextSjrxm = null;
		public TextView mTextSjrdh = null;
		public TextView mTextRksj = null;
		public TextView mTextHh = null;
		public CheckBox mChkXz = null;
		public ImageView iv_showInfo;
	}
	
	public void setOnCheckBoxChangeListener(OnCheckBoxChangeListener l) {
		this.mOnCheckBoxChangeListener = l;
	}
	
	/**
	 * Receives the row position and its new checked state; the shown adapter code never writes the
	 * record's flag itself.
	 */
	public interface OnCheckBoxChangeListener {
		public void onChange(int position, boolean checked);
	}

	/**
	 * 点击眼睛显示详情回调监听
	 */
	interface OnShowCallback{
        public void onClick();
	}

	public void setmOnShowCallback(OnShowCallback mOnShowCallback){
        this.mOnShowCallback  = mOnShowCallback;
	}
}
