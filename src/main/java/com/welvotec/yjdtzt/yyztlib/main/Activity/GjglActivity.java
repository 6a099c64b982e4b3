/*
 * Shows each logistics company's push setting for the current organisation and lets a tap switch
 * it on or off through SOAP calls. showFlag picks the work: 1 loads the list through
 * queryPushRight, and 2 sends setPushRight for one company. A row tap stores the row index, the
 * company id and the wanted state, then calls showWaitingDialog. doTimeMethod sends the matching
 * request, and doReturnMethod updates mList and the adapter or shows the reply's message in a
 * ConfirmDialog.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.main.Db.GjglBean;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GjglActivity extends NewBaseActivity {

	private ListView lv;
	private MyAdapter adapter;
	private Context context;
	/** 显示标识 0 初始化 1 显示轨迹列表 2 设置 轨迹状态*/
	private int showFlag = 0;
	/** 轨迹列表 */
	private List<GjglBean> mList;
	/** 索引 */
	private int index = 0;
	/**
	 * Holds the last result dialog so that the next reply can dismiss it before showing its own.
	 */
	private ConfirmDialog cfDialog;
	/**
	 * V_WLGSID, V_YXBZ and index are filled by a row tap and read by the setPushRight request and
	 * its reply.
	 */
	private String V_WLGSID = "";
	private String V_YXBZ = "";
	private HashMap<String, Object> rest = null;
	
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_gjgl;
	}

	@Override
	public void initView() {
		context = this;
		setTitle("物流轨迹管理");
		setLeftBtn();
		
		mList = new ArrayList<GjglBean>();
		lv = (ListView) findViewById(R.id.lv_gjgl);
		
		showFlag = 1;
		showWaitingDialog("请稍等...");
	}
	
	/**
	 * 列表适配器
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_gjgl, null);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The holder's fields are looked up again on every call, so a recycled view binds
			// correctly even though its holder starts out empty.
			holder.iv_wlgs = (ImageView)convertView.findViewById(R.id.iv_wlgs_listitem_gjgl);
			holder.tv_wlgs = (TextView)convertView.findViewById(R.id.tv_wlgs_listitem_gjgl);
			holder.tv_state = (TextView)convertView.findViewById(R.id.tv_state_listitem_gjgl);
			
			holder.iv_wlgs.setImageDrawable(getResources().getDrawable(ImageUtils.getIconByWlgsmc(mList.get(position).getWlgsmc())));
			holder.tv_wlgs.setText(mList.get(position).getWlgsmc());
			if (mList.get(position).isCheck()) {
				holder.tv_state.setText("已开通");
			}else {
				holder.tv_state.setText("已关闭");
			}
			// The listener carries the row position, which later becomes index into mList.
			convertView.setOnClickListener(new OpenOrCloseListener(position));
			return convertView;
		}
		
		private class ViewHolder{
			public ImageView iv_wlgs;
			public TextView tv_wlgs;
			public TextView tv_state;
		}		
	}
	
	/**
	 * 轨迹列表项监听事件
	 */
	private class OpenOrCloseListener implements View.OnClickListener {

		private int mPosition = 0;
		
		public OpenOrCloseListener(int position) {
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			index = mPosition;
			// The requested state is the opposite of the current one: an open company sends V_YXBZ
			// "0" to close it, and a closed one sends "1".
			if (mList.get(mPosition).isCheck()) {
				V_YXBZ = "0";	
			}else {
				V_YXBZ = "1";
			}
			V_WLGSID = mList.get(mPosition).getWlgsid();
			showFlag = 2;
			showWaitingDialog("请稍等...");
		}
	}
	
	/** 设置轨迹数据 */
	private void setListData() {
		if (adapter == null) {
			adapter = new MyAdapter();
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void doTimeMethod() {
		switch (showFlag) {
		case 1:
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			rest = SoapSend1.send("PostService", "queryPushRight", paramMap);
			break;
		case 2:
			paramMap = new HashMap<String, String>();
			paramMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
			paramMap.put("V_WLGSID", V_WLGSID);
			paramMap.put("V_YXBZ", V_YXBZ);
			rest = SoapSend1.send("PostService", "setPushRight", paramMap);
			break;
		}
	}
	
	@Override
	public void doReturnMethod() {
		if (cfDialog != null) {
			cfDialog.dismiss();
		}
		switch (showFlag) {
		case 1:
			if (!rest.get("V_RESULT").equals("F0")) {
				cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
				cfDialog.show();
			}else {
				// Each record becomes a bean: V_TMWLID is the company id, V_MC the name, and
				// V_YXBZ "1" marks push as open. Beans are appended to mList instead of replacing
				// it.
				ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
				GjglBean bean;
				for (int i = 0; i < list.size(); i++) {
					bean = new GjglBean();
					bean.setWlgsid((String) list.get(i).get("V_TMWLID"));
					if (((String)list.get(i).get("V_YXBZ")).equals("1")) {
						bean.setCheck(true);
					}else {
						bean.setCheck(false);
					}
					bean.setWlgsmc((String) list.get(i).get("V_MC"));
					mList.add(bean);
				}
				setListData();
			}
			break;
		case 2:
			// Here the dialog is built in either branch and shown once below. On success the row
			// at index is set locally to the state that was sent, instead of reloading the list.
			if (!rest.get("V_RESULT").equals("F0")) {
				cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
			}else {
				cfDialog = new ConfirmDialog(context, "提示", "设置成功", false);
				switch (V_YXBZ) {
				case "0":
					mList.get(index).setCheck(false);
					break;
				case "1":
					mList.get(index).setCheck(true);
					break;
				}
				setListData();
			}
			cfDialog.show();
			break;
		}
	}
}
