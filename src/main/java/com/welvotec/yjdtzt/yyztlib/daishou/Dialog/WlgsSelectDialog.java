/*
 * Presents a bottom sheet of WlgsDb entries to pick from. Entries whose name is in the built-in
 * strWlsg array come first, in that array's order, and the rest follow. The constructor copies the
 * caller's list into list_temp, and initView then builds the dialog, runs selectWlgs to fill list
 * from list_temp, and attaches myAdapter, which reads list. Tapping a row passes its entry to
 * OnItemClick and dismisses the sheet, and every dismissal, including that one, triggers
 * OnDismiss.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.db.WlgsDb;

import java.util.ArrayList;
import java.util.List;

public class WlgsSelectDialog {
	private Context mContext = null;
	private View mView = null;
	private MessageDialog msg = null;
	private Dialog dialog = null;
	private TextView tv_selectAll;
	private Button btn_submit;
	private Button btn_cancle;
	private ListView lv;
	private myAdapter adapter;
	private List<WlgsDb> list;
	private List<WlgsDb> list_temp;
	private String[] strWlsg = { "全部", "全部物流", "中国邮政", "EMS", "顺丰速运", "京东物流", "中通快递",
			"申通快递", "圆通速递", "韵达快递", "极兔速递", "菜鸟物流", "丹鸟", "众邮快递", "唯品会", "宅急送",
			"德邦物流", "德邦快递", "苏宁快递", "天天快递", "如风达配送", "EMS经济快递", "广东EMS", "联邦快递",
			"华强物流", "全峰快递", "百世快运", "东方汇", "佳吉快递", "首业", "飞远配送", "中铁快运", "国通快递" };
	private OnItemClick myOnItemClick = null;
	private OnDismiss myDismiss = null;

	public WlgsSelectDialog(Context context, List<WlgsDb> list) {
		mContext = context;
		// The copy holds the same entries in a new list, so later changes to the caller's list do
		// not resize or reorder the dialog; it must be filled before initView, which sorts from
		// it.
		list_temp = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			list_temp.add(list.get(i));
		}
		initView();
	}

	private void initView() {
		list = new ArrayList<>();
		// 获取整个内容的布局
		mView = View.inflate(mContext, R.layout.layout_dialog_wlgsselect, null);
		// 创建dialog
		dialog = new Dialog(mContext, R.style.BottomDialog);
		// 将ContentView设置为自己写的布局
		dialog.setContentView(mView);
		// 获取布局的LayoutParams对象，以方便设置布局的高度和宽度
		ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
		// Setting the width works because setContentView has already given mView layout params, so
		// getLayoutParams is not null here.
		layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
		// The multiplication comes before the division so integer math keeps precision: a
		// 1920-pixel-tall display gives 1920 * 3 / 5 = 1152 pixels.
		layoutParams.height = mContext.getResources().getDisplayMetrics().heightPixels * 3 / 5;
		mView.setLayoutParams(layoutParams);
		// 设置显示在本界面最底部
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// 设置特定动画（需要style文件支持）
		dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
		lv = (ListView) mView.findViewById(R.id.lv_dialog_wlgsselect);

		// 将list排序,将记录的物流公司放在前面展示
		selectWlgs();
		setList();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (myDismiss != null) {
					myDismiss.onclick();
				}
			}
		});
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * 以关键字排序
	 */
	private void selectWlgs() {
		// The first pass walks the array in order and adds every entry with that name, so an entry
		// matching the fourth array name lands before one matching the fifth, and duplicate
		// entries in list_temp are all kept; a null name throws here.
		for (int i = 0; i < strWlsg.length; i++) {
			for (int j = 0; j < list_temp.size(); j++) {
				if (list_temp.get(j).getWlgsmc().equals(strWlsg[i])) {
					list.add(list_temp.get(j));
				}
			}
		}
		// The second pass appends, in their original order, the entries whose name matched no
		// array string (count stays 0), so each entry ends up in list exactly once.
		for (int i = 0; i < list_temp.size(); i++) {
			int count = 0;
			for (int j = 0; j < strWlsg.length; j++) {
				if (list_temp.get(i).getWlgsmc().equals(strWlsg[j])) {
					count++;
				}
			}
			if (count == 0)
				list.add(list_temp.get(i));
		}
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	private void setList() {
		// The first call creates and attaches the adapter, and a later call only refreshes it
		// after list has changed.
		if (adapter == null) {
			adapter = new myAdapter();
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.listitem_wlgsselect_dialog, null);
				holder = new ViewHolder();
				holder.tv_wlgs = (TextView) view.findViewById(R.id.tv_listitem_wlgsselect_dialog);
				holder.iv = (ImageView) view.findViewById(R.id.iv_listitem_wlgsselect_dialog);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_wlgs.setText(list.get(position).getWlgsmc());
			holder.iv.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsmc(list.get(position).getWlgsmc())));
			// Rows are recycled, so the click listener is replaced on every bind; otherwise a
			// reused row would report the entry it showed before.
			view.setOnClickListener(new myOnClickListener(list.get(position)));
			return view;
		}

		private class ViewHolder {
			private TextView tv_wlgs;
			private ImageView iv;
		}
	}

	private class myOnClickListener implements View.OnClickListener {
		private WlgsDb db;

		public myOnClickListener(WlgsDb db) {
			this.db = db;
		}

		@Override
		public void onClick(View v) {
			if (myOnItemClick != null) {
				myOnItemClick.onclick(db);
			}
			// The item callback runs before dismiss, and the dismissal then fires OnDismiss, so a
			// tap reaches the caller as onclick(db) followed by OnDismiss.onclick().
			dialog.dismiss();
		}
	}

	public void setOnItemClick(OnItemClick l) {
		myOnItemClick = l;
	}

	public interface OnItemClick {
		public void onclick(WlgsDb db);
	}

	public void setDismiss(OnDismiss l) {
		myDismiss = l;
	}

	public interface OnDismiss {
		public void onclick();
	}

}
