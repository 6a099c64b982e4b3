/*
 * Collects a walk-in mailing order (sender, receiver, package details and a mail number) and
 * submits it through a SOAP call. onCreate loads lookup lists from JsyyDb into spinners and sets
 * up the contact-picker and address-picker launches. onActivityResult sorts the returned data by
 * result code and request code and writes it back into the form fields. btnSmClick runs
 * allinfoIswrite and then calls showDialog. doTimeMethod builds the parameter map and stores the
 * reply in rest, and doReturnMethod reads rest, so it depends on doTimeMethod having run first.
 */
package com.welvotec.yzhd.yjzq;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.gtffa.annotation.view.ViewInject;
import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.BaseActivity;
import com.welvotec.yjdtzt.Constant;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.bean.Address;
import com.welvotec.yzhd.bean.JsyyDb;
import com.welvotec.yzhd.utils.SoapSend1;
import com.welvotec.yzhd.view.BaseImgEdit;
import com.welvotec.yzhd.view.ImgDelSearchEdit;
import com.welvotec.yzhd.view.MessageDialog;

import java.util.HashMap;
import java.util.List;

public class DjyjxcjjActivity extends BaseActivity {
	@ViewInject(id = R.id.senderName)
	EditText senderName;

	@ViewInject(id = R.id.senderTel)
	ImgDelSearchEdit senderTel;
	@ViewInject(id = R.id.senderCn)
	EditText senderCn;

	@ViewInject(id = R.id.senderCt)
	Spinner senderCt;

	@ViewInject(id = R.id.senderAdd)
	EditText senderAdd;

	@ViewInject(id = R.id.senderAddD)
	EditText senderAddD;
    
	@ViewInject(id = R.id.receiverName)
	EditText receiverName;

	@ViewInject(id = R.id.receiverTel)
	ImgDelSearchEdit receiverTel;

	@ViewInject(id = R.id.receiverAdd)
	EditText receiverAdd;

	@ViewInject(id = R.id.receiverAddD)
	EditText receiverAddD;

	@ViewInject(id = R.id.pGood)
	Spinner pGood;

	@ViewInject(id = R.id.pType)
	Spinner pType;

	@ViewInject(id = R.id.pGooddetail)
	Spinner pGSpinner;

	@ViewInject(id = R.id.pSize)
	Spinner pSize;

	@ViewInject(id = R.id.pMoney)
	EditText pMoney;
	@ViewInject(id = R.id.pWeight)
	EditText pWeight;
	@ViewInject(id = R.id.pNote)
	EditText pNote;

	@ViewInject(id = R.id.pNum)
	ImgDelSearchEdit pNum;

	@ViewInject(id = R.id.post, click = "btnSmClick")
	Button post;

	@ViewInject(id = R.id.head_title_textview)
	TextView mTopTitle;
	
	@ViewInject(id = R.id.pType)
	Button selectFromS;
	
	@ViewInject(id = R.id.pType)
	Button selectFromR;
	
	@ViewInject(id = R.id.yjjj_listview)
	EnlargeList mListView;
	
	/**
	 * Holds the last Address returned by DjyjAddressSelect (request codes 1 and 2).
	 */
	private Address add = null;
	/**
	 * listY, listJ and listZ are loaded in onCreate for the categories "YJZL", "JJLX" and "ZJLX".
	 * The sm text of each entry becomes a spinner label for pType, pGSpinner and senderCt
	 * respectively.
	 */
	private List<JsyyDb> listY = null;
	private List<JsyyDb> listJ = null;
	private List<JsyyDb> listZ = null;
	private int showFlag = 0;
	/**
	 * Reply map from SoapSend1; it is assigned only in doTimeMethod and is null until then.
	 */
	private HashMap<String, Object> rest = null;
	/**
	 * Reassigned by every spannerM call. Because pSize is the last spinner filled in onCreate,
	 * this field ends up as pSize's adapter, and pSize's listener relies on that.
	 */
	private ArrayAdapter<String> adapter;
	String[] yjGood = null;
	String[] yjSize = null;
	String[] cardT = null;
	String[] mJjlx = null;
	String[] mJjzlmc = null;
	/**
	 * The selected spinner values are kept as strings. Each one stays empty until its spinner
	 * reports a selection, and doTimeMethod and allinfoIswrite read these fields instead of
	 * querying the spinners.
	 */
	String mJjlxStr = "";
	String mJjzlmcStr = "";
	String cardType = "";
	String pGoodStr = "";
	String pSizeStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yjzq_xcjj);
		mTopTitle.setText("现场寄件");
		// The search icon on the phone field opens the system contact picker, and numeric input
		// keeps typed values digits-only.
		senderTel.getEditView().setInputType(InputType.TYPE_CLASS_NUMBER);
		senderTel.getEditView().setHint("可从通讯录中选取");
		senderTel.setOnSearchListener(new BaseImgEdit.OnSearchListener() {

			@Override
			public void search(String s) {
				// Request code 5 routes the picked contact to the sender fields in
				// onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI), 5);
			}
		});
		receiverTel.getEditView().setHint("可从通讯录中选取");
		receiverTel.getEditView().setInputType(InputType.TYPE_CLASS_NUMBER);
		receiverTel.setOnSearchListener(new BaseImgEdit.OnSearchListener() {

			@Override
			public void search(String s) {
				// Request code 6 routes the picked contact to the receiver fields in
				// onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI), 6);
			}
		});
		pNum.setOnSearchListener(new BaseImgEdit.OnSearchListener() {

			@Override
			public void search(String s) {
				// The search icon on the mail-number field only shows the upper-cased text; the
				// same upper-casing is applied on submit.
				Toast.makeText(DjyjxcjjActivity.this, pNum.getText().toUpperCase(), Toast.LENGTH_LONG).show();
			}
		});
		
		
		// Each lookup combines the V_ZQWDJGBH property from Constant.mPubProperty with a category
		// code.
		listY = JsyyDb.selectAllByFldm(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), "YJZL");
		Log.i("tttt", listY.toString());
		
	     listJ = JsyyDb.selectAllByFldm(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), "JJLX");
		Log.i("tttt", listJ.toString());
		
		 listZ = JsyyDb.selectAllByFldm(Constant.mPubProperty.getTdxt("V_ZQWDJGBH"), "ZJLX");
		// If a list is null, its label array stays null and spannerM leaves that spinner without
		// an adapter.
		if (listZ != null) {
			cardT = new String[listZ.size()];
			for (int i = 0; i < listZ.size(); i++) {
				cardT[i] = listZ.get(i).getSm();
			}
		}
		if (listY != null) {
			mJjzlmc = new String[listY.size()];
			for (int i = 0; i < listY.size(); i++) {
				mJjzlmc[i] = listY.get(i).getSm();
			}
		}
		if (listJ != null) {
			mJjlx = new String[listJ.size()];
		    for (int i = 0; i < listJ.size(); i++) {
		  	  mJjlx[i] = listJ.get(i).getSm();
  		     }
	       }
		
		
		// This listener indexes mJjlx directly by position, which works because the spinner's
		// adapter was built from that same array.
		spannerM(pGSpinner, mJjlx);
		pGSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int post, long id) {
                mJjlxStr =  mJjlx[post];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spannerM(pType, mJjzlmc);
		pType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int post, long id) {
				mJjzlmcStr= (String) adapterView.getItemAtPosition(post);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spannerM(senderCt, cardT);
		senderCt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int post, long id) {
				// cardType is also overwritten when an address comes back under request code 2.
				cardType = cardT[post];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        
		
		
		spannerM(pGood, getResources().getStringArray(R.array.pgt));
		pGood.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int post, long id) {
                pGoodStr= (String) adapterView.getItemAtPosition(post);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spannerM(pSize, getResources().getStringArray(R.array.ps));
		pSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int post, long id) {
				// Reads the label through the shared adapter field, not through adapterView.
				// Adding another spannerM call after the pSize call would make this read the wrong
				// list.
				pSizeStr= (String) adapter.getItem(post);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

        senderAdd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A picker for the sender's region opens every time this field gains focus. The
                // picked text comes back with result code 2 under the "add" extra.
                if(v.hasFocus()){
                    Log.i("tttt", "forrusult");
                        Intent in = new Intent(DjyjxcjjActivity.this,
                                DjyjAddSelect.class);
                      startActivityForResult(in, 3);
                }
            }
        });
        receiverAdd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(v.hasFocus()){
                    Log.i("tttt", "forrusult");
                    Intent in = new Intent(DjyjxcjjActivity.this,
                            DjyjAddSelect.class);
                    // Request code 4 sends the picked region back to the receiver's region field.
                    startActivityForResult(in, 4);
                }
            }
        });
	}

	/**
	 * Bound to the post button through ViewInject. Nothing is sent unless every check in
	 * allinfoIswrite passes.
	 */
	public void btnSmClick(View view) {

		if (allinfoIswrite()) {
			showDialog("", "正在提交数据");
		}

	}

	@Override
	protected void doTimeMethod() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Region fields hold "province city area" joined by single spaces, and the spaces become
		// commas, so "A B C" is sent as "A,B,C".
		String v_jjcity = senderAdd.getText().toString().replace(" ", ",");
		String v_sjcity = receiverAdd.getText().toString().replace(" ", ",");
		Log.i("tttt", v_jjcity);
		Log.i("tttt", v_sjcity);
		map.put("v_jjrxm", senderName.getText().toString().trim());
		map.put("v_jjrdh", senderTel.getText());
		map.put("v_jjcity", v_jjcity.toString().trim());
		map.put("v_jjrdz", senderAddD.getText().toString().trim());
		map.put("v_recipients_name", receiverName.getText().toString()
				.trim());
		map.put("v_recipients_tel", receiverTel.getText().toString()
				.trim());
		map.put("v_sjcity", v_sjcity.toString().trim());
		map.put("v_recipients_address_value", receiverAddD.getText()
				.toString().trim());
		
		// 物品类型
		map.put("v_wp_name", pGoodStr);
		// v_jjfs receives the YJZL label chosen in pType, while v_jjlx below receives the JJLX
		// label chosen in pGSpinner.
		map.put("v_jjfs", mJjzlmcStr);
		map.put("v_zjlx", cardType);
		map.put("v_zjhm", senderCn.getText().toString().trim());
		map.put("v_wpzl", pWeight.getText().toString().trim());
		map.put("v_jjlx", mJjlxStr);
		map.put("xx_bz_value", pNote.getText().toString().trim());
		map.put("xx_wptj_value", pSizeStr);
		// The mail number is upper-cased so scanned and typed numbers are sent in one form.
		map.put("v_yjbh",pNum.getText().toString().trim().toUpperCase());
		// The reply map is kept for doReturnMethod, which shows the outcome.
		rest = SoapSend1.send("PostService", "insertDjPost", map);
	}

	@Override
	protected void doReturnMethod() {
		MessageDialog msg = new MessageDialog(this);
		Log.i("dddd", rest.get("V_RESULT") + "");
		// Requires rest to be non-null and to hold V_RESULT. "F0" is treated as success; any other
		// value shows the V_REMARK text instead.
		if (rest.get("V_RESULT").equals("F0")) {
			msg.Show("提交成功", 3);
		} else {
			msg.Show((String) rest.get("V_REMARK"));
		}

	}
	
	/**
	 * Picks a saved address by the clicked view's id. selectFromS uses request code 2, which fills
	 * the sender fields, and selectFromR uses request code 1, which fills the receiver fields.
	 */
	public void select(View v){
		
		switch (v.getId()) {
		case R.id.selectFromS:
			Intent sfs = new Intent(this, DjyjAddressSelect.class);
			startActivityForResult(sfs, 2);
		
			break;
		case R.id.selectFromR:

			Intent sfr = new Intent(this, DjyjAddressSelect.class);
			startActivityForResult(sfr, 1);
			break;
		default:
			break;
		}
	}

     /**
     * 将数据填充至 spinner
     *
     * @param source 源
     * @param data 数据
     */
	public void spannerM(Spinner source, String[] data) {
		// A null array leaves the spinner unchanged, and then no selection listener ever fires for
		// it.
		if (data != null) {
			int count = 0;
			Log.i("tttt", count++ + "");
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, data);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			source.setAdapter(adapter);
			
		}
	}

	/**
	 * Results are sorted by resultCode first. Code 1 carries a Serializable Address under "data",
	 * code 2 carries region text under "add", and RESULT_OK (-1) comes from the system contact
	 * picker. A null Intent, such as after a cancel, is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (data != null) {
			if (resultCode ==1) {

				if (requestCode == 1) {
					Log.i("tttt", requestCode+"");
					add = (Address) data.getExtras().getSerializable("data");
					receiverName.setText(add.getName());
					receiverTel.setText(add.getPhone());
					// Joins the parts with single spaces, which doTimeMethod later turns into
					// commas.
					receiverAdd.setText(add.getProvice() + " " + add.getCity()
							+ " " + add.getArea());
					receiverAddD.setText(add.getAddString());
					

				} else if (requestCode == 2) {
					add = (Address) data.getExtras().getSerializable("data");
					senderName.setText(add.getName());
					senderTel.setText(add.getPhone());
					senderAdd.setText(add.getProvice() + " " + add.getCity()
							+ " " + add.getArea());
					senderAddD.setText(add.getAddString());
					cardType = add.getCardtype();
					// Requires cardT to be loaded. This selects the spinner entry whose label
					// equals the address's card type; if none matches, the spinner keeps its
					// position while cardType still holds the address's value.
					for (int i = 0; i < cardT.length; i++) {
						if (cardT[i].equals(cardType)) {
							senderCt.setSelection(i);
							break;
						}
					}
					senderCn.setText(add.getCardnum());
				}
			} else if (resultCode == 2) {
				Log.i("tttt", " resultCode == 2");
				if (requestCode == 3) {
					senderAdd.setText("");
					String info = data.getStringExtra("add");
					senderAdd.setText(info);
				}
				if (requestCode == 4) {
					receiverAdd.setText("");
					String info = data.getStringExtra("add");
					receiverAdd.setText(info);
				}

			} else if (resultCode == Activity.RESULT_OK) {
				Log.i("tttt", " resultCode == Activity.RESULT_OK");
				if (requestCode == 5) {
					setPhone(data, senderName, senderTel);
				}
				if (requestCode == 6) {
					setPhone(data, receiverName, receiverTel);
				}

			}
		}

	}

	/**
	 * 从通讯录中取出信息
	 *
	 * @param data
	 *            数据
	 * @param name
	 *            名字 edit
	 * @param num
	 *            电话号码 edit
	 */
	private void setPhone(Intent data, EditText name, ImgDelSearchEdit num) {
		// 使用内容解析者，用于访问内容提供者提供的数据
		ContentResolver reContentResolverol = getContentResolver();
		// 取得当前点击联系人的URI；
		Uri contactData = data.getData();
		// 创建游标
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(contactData, null, null, null, null);
		// 将游标移至开头
		cursor.moveToFirst();
		// 取得contact的名字
		String username = cursor.getString(cursor
				.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		// 取得contact的ID
		String contactId = cursor.getString(cursor
				.getColumnIndex(ContactsContract.Contacts._ID));
		// 查询contact的电话号码
		Cursor phone = reContentResolverol.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
						+ contactId, null, null);
		// Every phone row of the contact overwrites both fields, so a contact with numbers X then
		// Y ends with Y shown. A contact with no numbers leaves both the name and number fields
		// unchanged.
		while (phone.moveToNext()) {
			// 取得号码
			String usernumber = phone
					.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			// 将contact的电话号码显示至对应的edittext
			num.setText(usernumber);
			name.setText(username);
		}
		// Only the phone cursor is closed here; the cursor from managedQuery is managed by the
		// activity.
		phone.close();
	}

	/**
	 * Called with scanner output. A non-empty value replaces the mail number and returns true, and
	 * an empty value returns false without changes.
	 */
	@Override
	protected boolean callbackScan(String value) {
		boolean flag = false;
		if (value.length() > 0) {

			if (value.length() == 0) {
				new MessageDialog(this).Show("请输入邮件号码");
			} else {
				if (pNum.getText().length() != 0) {
					pNum.setText("");
					pNum.setText(value.toString());
				}
				pNum.setText(value.toString());
				Log.i("tttt", value);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * The checks run in order and stop at the first failure, which shows a message through
	 * Constant.mMsgDialog; true is returned only when every check passes.
	 */
	public Boolean allinfoIswrite() {
		boolean flag = true;
		if (!StaticFuncs.isStrNotEmpty(senderName.getText().toString())
				|| !StaticFuncs.isStrNotEmpty(senderTel.getText())
				|| !StaticFuncs.isStrNotEmpty(senderAdd.getText().toString())
				|| !StaticFuncs.isStrNotEmpty(senderAddD.getText().toString())
				|| !StaticFuncs.isStrNotEmpty(senderCn.getText().toString())
				) {
			Log.i("tttt", "1");
			Constant.mMsgDialog.Show("寄件人信息不完整!");
			flag = false;
		} else if (!StaticFuncs.isStrNotEmpty(receiverName.getText().toString())
				|| !StaticFuncs.isStrNotEmpty(receiverTel.getText())
				|| !StaticFuncs.isStrNotEmpty(receiverAdd.getText().toString())
				|| !StaticFuncs.isStrNotEmpty(receiverAddD.getText().toString())
				) {
			Log.i("tttt", "2");
			Constant.mMsgDialog.Show("收件人信息不完整!");
			flag = false;
		} else if (StaticFuncs.isStrNotEmpty(mJjzlmcStr)
				&& StaticFuncs.isStrNotEmpty(pGoodStr)
				&& StaticFuncs.isStrNotEmpty(pSizeStr)
				
				&& (!StaticFuncs.isStrNotEmpty(pMoney.getText().toString())
						|| !StaticFuncs.isStrNotEmpty(pWeight.getText()
								.toString())
						|| !StaticFuncs.isStrNotEmpty(mJjlxStr)
						|| !StaticFuncs.isStrNotEmpty(pNum.getText()
								.toString()) || !StaticFuncs
							.isStrNotEmpty(pNote.getText().toString()))) {
			Log.i("tttt", "3");
			Constant.mMsgDialog.Show("包裹信息不完整!");
			flag = false;
		} else if (!StaticFuncs.isPhoneNumberValid(receiverTel.getText()
				.toString())) {
			Log.i("tttt", "4");
			Constant.mMsgDialog.Show("你输入收件人电话无效！");
			flag = false;
		} else if (!StaticFuncs.isPhoneNumberValid(senderTel.getText()
				.toString())) {
			Log.i("tttt", "5");
			Constant.mMsgDialog.Show("你输入寄件人电话无效！");
			flag = false;
		} else if (cardType.equals("身份证")
				&& senderCn.getText().toString().length()!=18) {

			Log.i("tttt", cardType.equals("身份证") + "6");
			Constant.mMsgDialog.Show("你输入身份证号码长度不对！");
			flag = false;
		} else if (senderTel.getText().toString()
				.equals(receiverTel.getText().toString())) {
			Log.i("tttt",
					senderTel.getText().toString()
							.equals(receiverTel.getText().toString()) + "");
			Constant.mMsgDialog.Show("寄件人电话与收件人电话一致！");
			flag = false;
		}

		return flag;
	}
}
