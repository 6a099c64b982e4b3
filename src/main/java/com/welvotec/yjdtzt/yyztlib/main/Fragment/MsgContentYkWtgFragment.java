/*
 * Loads a message list from a SOAP service and shows it in a pull-to-refresh list, colouring and
 * enlarging marked parts of each message body. A load starts in showWaitingDialog. It runs with
 * code 2 and no dialog when the fragment becomes visible, or with code 1 and a progress dialog on
 * pull-to-refresh. A pooled thread runs doTimeMethod, which stores the reply in rest, and then
 * posts the code to myHandler. On the main thread the handler calls doReturnMethod to rebuild
 * mList and refresh the adapter. A failure on either side is posted as message 10001, which closes
 * dialogs, ends the refresh and shows an error dialog.
 */
package com.welvotec.yjdtzt.yyztlib.main.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseFragment;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.common.utils.refreshListview;
import com.welvotec.yjdtzt.yyztlib.main.Db.MsgDb;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MsgContentYkWtgFragment extends BaseFragment {
	private LinearLayout layout_nodata;
	private refreshListview lv;
	private ArrayList<MsgDb> mList;
	private MyAdapter adapter;
	/**
	 * Written by a pool thread in doTimeMethod and read on the main thread in doReturnMethod; it
	 * holds only the latest reply.
	 */
	private HashMap<String, Object> rest;// 与服务器返回参数的接受
	/**
	 * doTimeMethod and doReturnMethod both do nothing unless this is 1, and every load path sets
	 * it to 1 before starting.
	 */
	private int showFlag = 0;
	private ConfirmDialog cfDialog;
	/**
	 * Runs MyRunnable loads off the main thread; it is shut down in onDestroy.
	 */
	private ExecutorService mThreadPools = Executors.newFixedThreadPool(4);
	private ProgressDialog waitingDialog = null;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_wtg_msg_content;
	}

	@Override
	public void initView() {
		layout_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata_wtg_msg_content);
		lv = (refreshListview) rootView.findViewById(R.id.lv_fragment_wtg_msg_content);
		// Pull-to-refresh reloads with code 1, so the progress dialog is shown and later dismissed
		// by handler case 1.
		lv.setIReflashListener(new refreshListview.IReflashListener() {

			@Override
			public void onReflash() {
				showFlag = 1;
				showWaitingDialog(1);
			}
		});
		mList = new ArrayList<MsgDb>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog cannot be cancelled by the user; only handler cases 1 and 10001 or onDestroy
		// close it.
		waitingDialog = new ProgressDialog(getActivity());
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
	}

	@Override
	public void onFragmetVisible() {
		super.onFragmetVisible();
		// Visibility loads use code 2, which skips the dialog, so the list refreshes silently.
		showFlag = 1;
		showWaitingDialog(2);
	}

	/**
	 * Runs on a pool thread. It sends V_LX 3, the organisation code from the shared properties and
	 * V_CXBZ 3 to queryDXNR and keeps the reply map in rest. Any failure is rethrown unchecked so
	 * that MyRunnable.run reports it as message 10001 instead of posting the success code.
	 */
	private void doTimeMethod(){
		try {
			JKUtil.setCacheObject(getActivity());
			if(showFlag==1){
				HashMap<String,String> paramsMap=new HashMap<String,String>();
				paramsMap.put("V_LX","3");
				paramsMap.put("V_JGBH",Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				paramsMap.put("V_CXBZ","3");
				rest=SoapSend1.send("GlYCCLService","queryDXNR",paramsMap);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs on the main thread after a load. Any V_RESULT other than "F0" shows the no-data layout
	 * and leaves mList empty; "F0" copies each map in V_REMARK into a MsgDb. Exceptions, such as a
	 * missing ZYBZ key that makes equals throw, are posted as 10001.
	 */
	private void doReturnMethod() {
		try {
			JKUtil.setCacheObject(getActivity());
			if (cfDialog != null) {
				cfDialog.dismiss();
			}
			if (showFlag == 1) {
				// Cleared first so that a reload replaces rather than appends; on the no-data path
				// this also leaves the adapter with nothing to show.
				mList.clear();
				if (!rest.get("V_RESULT").equals("F0")) {
					layout_nodata.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				} else {
					ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
					for (int i = 0; i < list.size(); i++) {
						MsgDb msgDb = new MsgDb();
						msgDb.setN_ID(list.get(i).get("N_ID"));
						msgDb.setV_LX(list.get(i).get("V_LX"));
						msgDb.setV_NR(list.get(i).get("V_NR"));
						msgDb.setV_BT(list.get(i).get("V_BT"));
						msgDb.setV_SPBZ(list.get(i).get("V_SPBZ"));
						msgDb.setV_SPQK(list.get(i).get("V_SPQK"));
						msgDb.setV_JGBH(list.get(i).get("V_JGBH"));
						msgDb.setV_JGMC(list.get(i).get("V_JGMC"));
						msgDb.setV_DXLXDZ(list.get(i).get("V_DXLXDZ"));
						msgDb.setV_DXJGMC(list.get(i).get("V_DXJGMC"));
						msgDb.setV_LSYBZ(list.get(i).get("V_LSYBZ"));
						msgDb.setV_LSYDH(list.get(i).get("V_LSYDH"));
						msgDb.setV_DZBZ(list.get(i).get("V_DZBZ"));
						msgDb.setV_MCBZ(list.get(i).get("V_MCBZ"));

						// Only the exact string "1" marks the entry as selected.
						if (list.get(i).get("ZYBZ").equals("1")) {
							msgDb.setSelect(true);
						} else {
							msgDb.setSelect(false);
						}

						msgDb.setLength(list.get(i).get("Length"));

						mList.add(msgDb);
					}
					layout_nodata.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
				setList();
			}
		} catch (Exception e) {
			myHandler.sendMessage(myHandler.obtainMessage(10001, e));
		}
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages can arrive after the fragment is detached; without an activity there is no
			// context for dialogs or resources, so such messages are dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Case 1 follows a refresh that showed a dialog, so the dialog is dismissed before the
			// list is rebuilt; case 2 rebuilds without touching it.
			case 1:
				if (waitingDialog != null) {
					if (waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}
				}
				try {
					doReturnMethod();
				} catch (Exception e) {
					myHandler.sendMessage(myHandler.obtainMessage(10001, e));
				}
				break;
			case 2:
				try {
					doReturnMethod();
				} catch (Exception e) {
					myHandler.sendMessage(myHandler.obtainMessage(10001, e));
				}
				break;
			// Error path: closes both dialogs and ends the pull-to-refresh state so the list is
			// not left spinning, then passes the exception to UpdateException and shows a new
			// confirm dialog.
			case 10001:
				if (waitingDialog != null) {
					waitingDialog.dismiss();
				}
				if (cfDialog != null) {
					cfDialog.dismiss();
				}
				if (lv != null) {
					lv.reflashComplete();
				}
				new UpdateException((Exception)msg.obj);
				cfDialog = new ConfirmDialog(getActivity(), "提示", "获取数据异常", false);
				cfDialog.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The adapter is created on the first successful load; later loads only notify it, because it
	 * reads mList directly.
	 */
	private void setList() {
		if (adapter == null) {
			adapter = new MyAdapter();
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		lv.reflashComplete();
	}

	private class MyAdapter extends BaseAdapter {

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

		/**
		 * Shows the title, then the body with marked ranges coloured and set to 20dp. It handles
		 * two marker forms: bodies that already contain both tag constants, and bodies that use
		 * braces. Exceptions are posted as 10001 and the view is still returned.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			try {
				ViewHolder ho = null;
				if (view != null) {
					ho = (ViewHolder) view.getTag();
				} else {
					ho = new ViewHolder();
					view = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_msg_content, null);
					view.setTag(ho);
				}
				// The views are looked up again on every call, so the holder only carries them
				// between lines of this method.
				ho.tv_name = (TextView) view.findViewById(R.id.tv_name_listitem_msg_content);
				ho.tv_content = (TextView) view.findViewById(R.id.tv__listitem_msg_content);
				ho.layout_operation = (LinearLayout) view.findViewById(R.id.ll_operation);
				ho.iv_select = (ImageView) view.findViewById(R.id.iv_select_listitem_msg_content);

				ho.iv_select.setVisibility(View.GONE);
				ho.layout_operation.setVisibility(View.GONE);

				ho.tv_name.setText(mList.get(position).getV_BT());
				String oVal=mList.get(position).getV_NR();
				
				List<Integer> begin=new LinkedList<Integer>();
	            List<Integer> end=new LinkedList<Integer>();

	            int index0=oVal.indexOf(Constant.MSGMODETAGBEGIN);
	            int index1=oVal.indexOf(Constant.MSGMODETAGEND);
	            // Tag form: positions are found in the tagged text and then shifted, because each
	            // tag is later replaced by one space. Each later begin index moves left by 9 per
	            // preceding begin tag. The first end moves left by 4, and each later end by 9 per
	            // preceding end tag plus 4.
	            if(index0!=-1&&index1!=-1){
	                begin.add(index0);
	                int count=0;
	                while(index0!=-1){
	                    count++;
	                    index0=oVal.indexOf(Constant.MSGMODETAGBEGIN,index0+1);
	                    if(index0!=-1){
	                        begin.add(index0-count*11+count*2);
	                    }
	                }
	                end.add(index1-4);
	                count=0;
	                while(index1!=-1){
	                    count++;
	                    index1=oVal.indexOf(Constant.MSGMODETAGEND,index1+1);
	                    if(index1!=-1){
	                        end.add(index1-count*11-5+count*2+1);
	                    }
	                }
	            }else{
	                // Brace form: each '{' is paired with the first '}' after it, and each brace
	                // is then rewritten as a tag constant.
	                StringBuilder sb=new StringBuilder();
	                char[] array=oVal.toCharArray();
	                //不使用java.util.regex.Pattern
	                int endPoint= -1;
	                for(int i=0;i<array.length;i++){
	                    if(array[i]=='{'&&i>endPoint){
	                        for(int j=0;j<array.length;j++){
	                            if(array[j]=='}'&&j>i){
	                                begin.add(i);
	                                end.add(j);
	                                endPoint=j;
	                                break;
	                            }
	                        }
	                    }
	                }
	                // Each brace is swapped for a tag here and each tag later for a single space,
	                // so the text keeps its length and the brace indexes still fit it.
	                for(int i=0;i<array.length;i++){
	                    sb.append(array[i]);
	                    for(int j=0;j<begin.size();j++){
	                        if(i==begin.get(j)){
	                            sb.deleteCharAt(sb.length()-1);
	                            sb.append(Constant.MSGMODETAGBEGIN);
	                        }
	                    }
	                    for(int j=0;j<end.size();j++){
	                        if(i==end.get(j)){
	                            sb.deleteCharAt(sb.length()-1);
	                            sb.append(Constant.MSGMODETAGEND);
	                        }
	                    }
	                }
	                oVal=sb.toString();

	            }
		
	            // Example: "a{bc}d" gives begin 1 and end 4, and after these replacements it reads
	            // "a bc d".
	            oVal=oVal.replace(Constant.MSGMODETAGBEGIN," ");
	            oVal=oVal.replace(Constant.MSGMODETAGEND," ");
			
				
				
				SpannableString sp = null;
				sp=new SpannableString(oVal);
				// begin and end are paired by list position; for the example above the spans cover
				// indexes 1 to 3, that is " bc".
				for(int i=0;i<begin.size();i++){
					sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.login_titlt_green)), begin.get(i), end.get(i),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					sp.setSpan(new AbsoluteSizeSpan(20,true), begin.get(i), end.get(i),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				ho.tv_content.setText(sp);
			} catch (Exception e) {
				myHandler.sendMessage(myHandler.obtainMessage(10001, e));
			}
			return view;
		}

		private class ViewHolder {
			public TextView tv_name;
			public TextView tv_content;
			public ImageView iv_select;
			public LinearLayout layout_operation;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		// Stops the pool from accepting new loads; a load already running still completes.
		mThreadPools.shutdown();
	}

	/**
	 * Code 1 shows the progress dialog; the same code is posted to the handler on success, and any
	 * other value loads silently.
	 */
	public void showWaitingDialog(final int what) {
		if (what == 1) {
			waitingDialog.setMessage("请稍等");
			waitingDialog.show();
		}
		mThreadPools.execute(new MyRunnable(what));
	}

	/**
	 * Carries the message code so that the handler knows whether a dialog must be closed.
	 */
	private class MyRunnable implements Runnable {
		private int mWhat;

		public MyRunnable(int what) {
			this.mWhat = what;
		}

		@Override
		public void run() {
			try {
				doTimeMethod();
				myHandler.sendEmptyMessage(mWhat);
			} catch (Exception e) {
				myHandler.sendMessage(myHandler.obtainMessage(10001, e));
			}
		}
	}
}
