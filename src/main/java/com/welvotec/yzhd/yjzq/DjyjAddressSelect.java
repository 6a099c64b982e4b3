/*
 * Lets the user look up saved contacts by full name or full mobile number, show each match as a
 * multi-line list entry, and hand the tapped contact back to the calling screen. Either search box
 * only checks its own text and opens the progress dialog. doTimeMethod sends both boxes' text to
 * the queryAddress service and stores the reply in rest, which doReturnMethod reads, so
 * doTimeMethod must run first. doReturnMethod fills the visible list and ablist in the same order,
 * so a tapped row can be mapped back to its Address.
 */
package com.welvotec.yzhd.yjzq;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.BaseList;
import com.welvotec.gtffa.views.BaseListItem;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.bean.Address;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @描述：地址簿
 */

public class DjyjAddressSelect extends BaseActivity {
	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;

	@ViewInject(id = R.id.nameIn)
	ImgDelSearchEdit nameIn;

	@ViewInject(id = R.id.phoneIn)
	ImgDelSearchEdit phoneIn;

	@ViewInject(id = R.id.address_listview)
	EnlargeList address_listview;

	/**
	 * Scratch holder reused for each record built in doReturnMethod; the click handler declares
	 * its own local of the same name.
	 */
	private Address ab=null;
	private HashMap<String, Object> rest = null;
	private ArrayList<HashMap<String, String>> arr=null;
	/**
	 * Parsed contacts in display order; stays null until a successful query, and index i matches
	 * list row i+1.
	 */
	private ArrayList<Address> ablist=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_djyjaddress);
		mTopTitle.setText("地址簿");

		// Input type 2 is InputType.TYPE_CLASS_NUMBER, so the phone box brings up a numeric
		// keypad.
		phoneIn.getEditView().setInputType(2);
		phoneIn.getEditView().setHint("输入完整的手机号码");
		nameIn.getEditView().setHint("输入完整的姓名");
		
		phoneIn.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
			@Override
			public void search(String value) {
				// Only an empty box is rejected here; nothing checks that the number is complete.
				if(!StaticFuncs.isStrNotEmpty(phoneIn.getText())){
					Constant.mMsgDialog.Show("请输入完整的手机号码!");
				}else{
					showDialog("", "正在查询数据");
				}
			}
		});
		
		
		nameIn.setOnSearchListener(new BaseImgEdit.OnSearchListener() {
			@Override
			public void search(String value) {
				if(!StaticFuncs.isStrNotEmpty(nameIn.getText())){
					Constant.mMsgDialog.Show("请输入完整的姓名!");
				}else{
					showDialog("", "正在查询数据");
				}
			}
		});
		
		address_listview.setShowExtend(false);
		address_listview.setDesc();//设置描述
		address_listview.setFont(1, true,17);
		
		address_listview.setOnBaseListItemClickListener(new BaseList.OnBaseListItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long resId) {
				Address ab =new Address();
				
				// Rows are numbered from 1 while ablist is 0-based, so selected row 3 returns
				// ablist.get(2).
				ab=ablist.get(address_listview.getSelectRow()-1);
				
				Log.i("tttt", ab.toString());
				//bundle返回数据给前一个页面
				Intent intent_data=new Intent(); 
				Bundle mydata=new Bundle(); 
				mydata.putSerializable("data", ab);
				intent_data.putExtras(mydata);
				// Uses result code 1 rather than RESULT_OK, so the caller must test for 1 before
				// reading the Address stored under the key data.
				setResult(1, intent_data);
				
				finish();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void doTimeMethod() {
		HashMap<String, String> mapBody = new HashMap<String, String>();
		
		// Both boxes are sent whichever search was triggered; the other box goes as whatever text
		// it holds, often empty.
		mapBody.put("v_lxrxm", nameIn.getText().toString());
		mapBody.put("v_lxrdh", phoneIn.getText().toString());
		rest = SoapSend1.send("PostService", "queryAddress", mapBody);
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void doReturnMethod() {
		// Cleared before the result is checked, so a failed query leaves no old rows on screen.
		address_listview.clear();
		Log.i("tttt", "queryAdress:"+rest.get("V_RESULT"));
		
		//判断返回结果，若F0，查询成功
		if (rest.get("V_RESULT").equals("F0")) {
			
			// A new list per query, so a click can only return contacts from the latest successful
			// search.
			ablist=new ArrayList<Address>();
			
			arr=(ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
			
			for (int i = 0; i < arr.size(); i++) {
				
				//实例化一个VO对象，储存地址簿信息
				ab=new Address();
				
				HashMap<String, String> map1 = arr.get(i);
				BaseListItem al = new BaseListItem();
				al.addStringToList("姓名:" + map1.get("V_LXR"));
				ab.setName(map1.get("V_LXR"));
				
				al.addStringToList("电话:" + map1.get("V_LXDH"));
				ab.setPhone(map1.get("V_LXDH"));
				
				al.addStringToList("省份:" + map1.get("V_SFMC"));
				ab.setProvice(map1.get("V_SFMC"));
				
				al.addStringToList("市:" + map1.get("V_DSMC"));
				ab.setCity(map1.get("V_DSMC"));
				
				al.addStringToList("区（县）:" + map1.get("V_QXMC"));
				ab.setArea(map1.get("V_QXMC"));
				
				al.addStringToList("具体地址:" + map1.get("V_XXDZ"));
				ab.setAddString(map1.get("V_XXDZ"));
				
				al.addStringToList("证件类型:" + map1.get("V_ZJLX"));
				ab.setCardtype(map1.get("V_ZJLX"));
				
				al.addStringToList("证件号码:" + map1.get("V_ZJHM"));
				ab.setCardnum(map1.get("V_ZJHM"));
				
				address_listview.append(al);
				
				ablist.add(ab);
				
			}

		} else {
			MessageDialog msg = new MessageDialog(this);
			msg.Show((String) rest.get("V_REMARK"));
		}
	}
	
}
