/*
 * Shows a four-entry grid menu of business-volume statistics screens and, when cached code tables
 * are out of date, refreshes them in the background. Each grid entry is a map holding an ID, label
 * and icon, bound through a SimpleAdapter; a tap reads the ID back from the same list to pick the
 * screen to open. The refresh thread deletes the cached rows for the current organization, then
 * calls five service methods in a fixed chain, saving each result under its own type tag. It
 * records today's date and the organization only after the last call succeeds. Number keys 1 to 5
 * open other screens directly.
 */
package com.welvotec.yzhd.yjzq;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.bean.JsyyDb;
import com.welvotec.yzhd.utils.SoapSend1;

import java.util.ArrayList;
import java.util.HashMap;

public class YwltjActivity extends BaseActivity {
	@ViewInject(id=R.id.gridview)
	GridView gridview;
	@ViewInject(id=R.id.head_title_textview)
	TextView mTopTitle;
	@ViewInject(id=R.id.head_left_btn,click="doTopLeft")
	TextView mTopLeft;

	/**
	 * Shared by the adapter and the click listener: the tapped position indexes straight into this
	 * list.
	 */
	private ArrayList<HashMap<String, Object>> listItem=null;
	/**
	 * Must match the switch cases below; a larger value adds nothing because unmatched indexes
	 * leave map null and are skipped.
	 */
	private int mItemCount=4;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.layout_gridview);
		mTopTitle.setText("业务量统计");
		mTopLeft.setBackgroundResource(R.drawable.menu_select_all);	
		listItem = new ArrayList<HashMap<String, Object>>();
		for(int i=0; i<mItemCount;i++){
			HashMap<String, Object> map =null;
			switch(i){
			case 0:
				map = new HashMap<String, Object>();
				map.put("ID", i);		
				map.put("ItemText", "1.商户业务量");
				map.put("ItemImage", R.drawable.xb001);
					break;
			case 1:
				map = new HashMap<String, Object>();
				map.put("ID", i);		
				map.put("ItemText", "2.渠道业务量");
				map.put("ItemImage", R.drawable.xb002);
					break;
			case 2:
				map = new HashMap<String, Object>();
				map.put("ID", i);		
				map.put("ItemText", "3.物流公司业务量");
				map.put("ItemImage", R.drawable.xb003);
					break;
			case 3:
				map = new HashMap<String, Object>();
				map.put("ID", i);		
				map.put("ItemText","4.代投业务量");
				map.put("ItemImage", R.drawable.yjls11);
					break;
			default:
					break;
			}
			// Skipping null keeps list positions and IDs equal, since cases 0 to 3 are added in
			// order.
			if(map!=null) listItem.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, listItem,//数据源   
	        R.layout.layout_gridview_item,//菜单的XML布局
	        new String[] {"ItemImage","ItemText"}, //SimpleAdapter中标注的key
	        new int[] {R.id.ItemButton,R.id.ItemText});//SimpleAdapter中对应的Id
		gridview.setAdapter(adapter);
		
		//添加GridView选项被点击的监听器  
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){  

		    @Override
		    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
		        //按选项ID打开对应的统计页面  
		    	int id=(int)listItem.get(arg2).get("ID");
		    	// The ID equals the grid position. For example, tapping the third cell gives arg2
		    	// = 2, so ID 2 opens WlgsywlActivity.
		    	switch(id)
		    	{
		    	// This opens HzcxActivity, the same screen that the 4 key opens in onKeyDown.
		    	case 0:
		    		Intent intent = new Intent(YwltjActivity.this, HzcxActivity.class);
		    		startActivity(intent);
		    		break;
		    	case 1:
		    		 intent = new Intent(YwltjActivity.this, QdywlActivity.class);
			    		startActivity(intent);
		    		break;
		    	case 2:
		    		 intent = new Intent(YwltjActivity.this, WlgsywlActivity.class);
			    		startActivity(intent);
		    		break;
		    	case 3:
		    		intent = new Intent(YwltjActivity.this, DtywlActivity.class);
		    		startActivity(intent);
		    		break;
		    	}
		    }  
		}); 
		/*
		 * 若数据不是今天更新的或机构已变化，重新更新
		 */
		if(!(Constant.mPubProperty.getSystem("V_DATAUPDATE").equals(StaticFuncs.getDateTime("yyyyMMdd"))
				&&Constant.mPubProperty.getSystem("V_JGBH").equals(Constant.mPubProperty.getTdxt("V_ZQWDJGBH")))){
			// The refresh is skipped only when both checks hold: the stored date equals today's
			// yyyyMMdd and the stored V_JGBH equals the current V_ZQWDJGBH. If the date matches
			// but the organization differs, the refresh still runs.
			new Thread(){
				@Override
				public void run(){
					/*
					 * 先删除现数据
					 */
					JsyyDb.deleteByJgbh(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
					// The same request map, holding the organization and operator, is reused for
					// all five service calls.
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("V_JGBH",Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
					map.put("V_CZYGH",Constant.mPubProperty.getTdxt("V_CZYGH"));					
					ArrayList<HashMap<String, String>> arr;
					HashMap<String,Object> rest=SoapSend1.send("PostService", "queryJsyy", map);

					// Each later call runs only if the previous one returned F0. Any other result
					// ends the chain before the date is stored, so the next onCreate tries again.
					if(rest.get("V_RESULT").equals("F0")){
						//获取返回参数成功
					    arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
					    int i;
					    for(i=0;i<arr.size();i++){
					    	HashMap<String,String> map1=arr.get(i);		
					    	// Rows are keyed by organization and tagged JSLX, with SZBM saved as
					    	// the code and SM as its text.
					    	JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), 
					    			map1.get("SZBM"), map1.get("SM"), "JSLX");
					    }					
						//获取ZJLX数据，插入数据库
						rest=SoapSend1.send("PostService", "getZJLX", map);
						if(rest.get("V_RESULT").equals("F0")){
							//获取返回参数成功
						    arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
						    for(i=0;i<arr.size();i++){
						    	HashMap<String,String> map1=arr.get(i);		
						    	JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), 
						    			map1.get("SZBM"), map1.get("SM"), "ZJLX");
						    }		
							rest=SoapSend1.send("PostService", "queryThyy", map);
							if(rest.get("V_RESULT").equals("F0")){
								//获取返回参数成功
							    arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
							    for(i=0;i<arr.size();i++){
							    	HashMap<String,String> map1=arr.get(i);			
							    	JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), 
							    			map1.get("SZBM"), map1.get("SM"), "THYY");
							    }
							    /*
							     * 重新获取ZXCL数据
							     */						
								rest=SoapSend1.send("PostService", "queryZxclyy", map);
							
								if(rest.get("V_RESULT").equals("F0")){
									//获取返回参数成功
								    arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
								    for(i=0;i<arr.size();i++){
								    	HashMap<String,String> map1=arr.get(i);		
								    	JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), 
								    			map1.get("SZBM"), map1.get("SM"), "ZXCL");
								    }
								    /*
								     * 重新获取物流公司
								     */
								    rest=SoapSend1.send("PostService", "queryWlgs", map);
									
									if(rest.get("V_RESULT").equals("F0")){
										//获取返回参数成功
									    arr = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
									    for(i=0;i<arr.size();i++){
									    	HashMap<String,String> map1=arr.get(i);		
									    	// Logistics companies use V_WLID and V_MC instead of
									    	// the SZBM and SM fields read by the other four calls.
									    	JsyyDb.saveJsyy(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), 
									    			map1.get("V_WLID"), map1.get("V_MC"), "WLGS");
									    }
									    // These values are written only here, after all five calls
									    // succeeded, and they are what the check before the thread
									    // compares against.
									    Constant.mPubProperty.setSystem("V_DATAUPDATE", StaticFuncs.getDateTime("yyyyMMdd"));
									    Constant.mPubProperty.setSystem("V_JGBH", Constant.mPubProperty.getTdxt("V_ZQWDJGBH"));
									}
								}							
							}
						}				
					}
				}
			}.start();			
			
		}
		
	}
	/**
	 * Wired to head_left_btn through the ViewInject click attribute.
	 */
	public void doTopLeft(View view) {
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true marks the key as consumed. Keys not handled here go to the superclass, and its
		// result is returned.
		boolean bool=true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Returns RESULT_CANCELED together with the intent that started this screen.
			setResult(RESULT_CANCELED, getIntent());
        	finish();           
		}else if(keyCode==KeyEvent.KEYCODE_1){
			Intent intent = new Intent(YwltjActivity.this, YjjjActivity.class);
			startActivity(intent);
		}else if(keyCode==KeyEvent.KEYCODE_2){
			Intent intent = new Intent(YwltjActivity.this, KhqjActivity.class);
			startActivity(intent);
		}else if(keyCode==KeyEvent.KEYCODE_3){
			Intent intent = new Intent(YwltjActivity.this, YqthActivity.class);
			startActivity(intent);
		}else if(keyCode==KeyEvent.KEYCODE_4){
			Intent intent = new Intent(YwltjActivity.this, HzcxActivity.class);
			startActivity(intent);
		}else if(keyCode==KeyEvent.KEYCODE_5){
			Intent intent = new Intent(YwltjActivity.this, LsyjcxActivity.class);
			startActivity(intent);
		}		
		else bool=super.onKeyDown(keyCode, event);
		return bool;
	}
}
