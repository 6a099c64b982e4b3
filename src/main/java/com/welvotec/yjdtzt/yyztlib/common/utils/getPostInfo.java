/*
 * queryAndaddPost stores the mail number, shows the wait dialog and queues the SOAP query on a
 * single-thread executor. The worker builds the request from stored settings, keeps the reply in
 * rest, then sends message 1000. mHandler then dismisses the dialog and calls doReturnMethod.
 * showFlag chooses the branch in both doTimeMethod and doReturnMethod; only 1 is handled. mHandler
 * uses the no-argument Handler constructor, which binds to the Looper of the constructing thread,
 * so the object must be built on a thread that has one, such as the UI thread.
 */
package com.welvotec.yjdtzt.yyztlib.common.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a non-cancellable wait dialog while a mail query runs on a worker thread.
 */
public class getPostInfo {
	private MessageDialog msgDialog;
	//等待框
	private ProgressDialog waitingDialog;
	private ExecutorService singThread;
	private HashMap<String, Object> rest;
	private String yjhm;
	private Context context;
	private int showFlag = 0;


	public getPostInfo(Context context){
		// With one worker thread, queued queries run one at a time in submission order.
		singThread= Executors.newSingleThreadExecutor();
		this.context = context;
		createWaitingDialog();
	}
	private  Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1000:
					waitingDialog.dismiss();
					doReturnMethod();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 查询邮件信息
	 */
	public void queryAndaddPost(String st)
	{
		yjhm = st;
		showFlag = 1;
		waitingDialog.show();
		singThread.execute(new Runnable() {
			@Override
			public void run() {
				// Sends the SOAP request for showFlag 1; handleMessage then dismisses the dialog.
				doTimeMethod();
				mHandler.sendEmptyMessage(1000);
			}
		});
	}

	private void doTimeMethod(){
		switch (showFlag) {
			case 1:
				HashMap<String, String> sendData = new HashMap<String, String>();
				sendData.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
				sendData.put("V_YJHM",yjhm);
				sendData.put("C_YJZT","0");
				sendData.put("V_ACCOUNT",Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
				// An unset KEY_KSJS reads as "", so "1" is sent; otherwise the stored value is
				// sent.
				sendData.put("C_SMTKSZ",Constant.myYyztPubProperty.getValue(Constant.KEY_KSJS).length() == 0?"1":Constant.myYyztPubProperty.getValue(Constant.KEY_KSJS));
				sendData.put("V_CZYGH",Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
				// rest is overwritten by each query.
				rest = SoapSend1.send("PostService","getDSPostInfo",sendData);
				break;
		}
	}
	/**
	 * 接口访问完成方法
	 */
	private void doReturnMethod(){
		//邮件
		if(showFlag == 1){
			// The reply is left in rest.
		}
	}
	private void createWaitingDialog() {
		waitingDialog = new ProgressDialog(context);
		waitingDialog.setTitle("提示");
		waitingDialog.setIndeterminate(true);
		// 设置是否可以通过点击Back键取消
		waitingDialog.setCancelable(false);
		msgDialog = new MessageDialog(context);
	}
}
