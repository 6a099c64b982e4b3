/*
 * Collects parcels into a list and submits them all with one chosen return reason through the
 * "PostService" SOAP service. A number can come from the text field, its enter key, a scan or the
 * "V_YJHM" intent extra, and each source goes through showCx. showFlag picks the branch: 1 runs
 * the "getWqsYjxx" query and 2 runs the "tjdj" submit. doTimeMethod makes the call and stores the
 * response in rest, and doReturnMethod reads rest for the same showFlag. That second step merges
 * the query results into the shared mList without duplicates, or clears the list after a
 * successful submit.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.CleanEdittext;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyEditText;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.TjdjAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Tjdj;
import com.welvotec.yjdtzt.yyztlib.daishou.db.ThyyDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YkTjdjActivity extends BaseActivity {
	private TextView mTextTitle=null;/** 标题*/
	private Button mBtnSm=null;/** 扫描*/
	private Button mBtnTj=null;/** 提交*/
	private ImageView mImgCx=null;/** 查询*/
	private MyEditText mEditYjhm=null;/** 运件号码*/
	private ListView mListView=null;/** 列表*/
	private TjdjAdapter mAdapter=null;/** 列表数据适配*/
	private List<Tjdj> mList=null;/** 列表数据*/
	private Spinner mSpnThyy=null;/** 选择退回原因*/
	private CleanEdittext mEditThyy=null;/** 其他退回原因*/
	private ImageButton mImgLeft = null;/** 左侧标题按钮*/
	private String[] mThyyCount =null;/** 退回原因码值*/
	private String[] mThyymcCount = null;/** 退回原因名称*/
	/**
	 * Written by the spinner listener and showCx, and read later by doTimeMethod. v_thyy stays ""
	 * until a reason is selected.
	 */
	String v_yjhm="",v_thyy= "";/** 运件号码,退回原因*/
	/**
	 * Response map of the last SOAP call. doTimeMethod fills it and doReturnMethod reads it.
	 */
	private HashMap<String,Object> rest=null;
	@Override
	public int getContentLayoutID() {
		return R.layout.activity_tjdj;
	}

	@Override
	public void initView() {
		/*设置标题*/
		mTextTitle=(TextView)findViewById(R.id.tv_header_title);
		mTextTitle.setText(getResources().getString(R.string.tjdj_title));
		mImgLeft=(ImageButton) findViewById(R.id.ib_header_left);
		mImgLeft.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
		mImgLeft.setVisibility(View.VISIBLE);
		mImgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YkTjdjActivity.this.exitActivity();
			}
		});

		/*初始化控件*/
		mEditYjhm=(MyEditText) findViewById(R.id.edit_tjdj_yjhm);
		mListView=(ListView) findViewById(R.id.lv_tjdj);
		mBtnTj=(Button)findViewById(R.id.btn_tjdj_tj);
		mSpnThyy=(Spinner) findViewById(R.id.spn_tjdj_thyy);
		mEditThyy=(CleanEdittext) findViewById(R.id.edit_tjdj_thyy);
		// If this returns null, the spinner gets no adapter, both code arrays stay null and v_thyy
		// keeps "". The two arrays share indexes, so spinner position i shows mThyymcCount[i] and
		// sends mThyyCount[i].
		final List<ThyyDb> tempThyyLst = ThyyDb.selectAllThyy();
		if (tempThyyLst!=null){
			mThyyCount = new String[tempThyyLst.size()];
			mThyymcCount = new String[tempThyyLst.size()];
			for (int i=0;i<tempThyyLst.size();i++){
				mThyyCount[i] = tempThyyLst.get(i).getThyy();
				mThyymcCount[i] = tempThyyLst.get(i).getThyymc();
			}
			ArrayAdapter<String> mthyyCountAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item,mThyymcCount);
			mthyyCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpnThyy.setAdapter(mthyyCountAdapter);

			mSpnThyy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Clearing the text on every change stops free text typed for one reason from
					// being sent as V_QTTHYY under another reason.
					mEditThyy.setText("");
					parent.setVisibility(View.VISIBLE);
					v_thyy = mThyyCount[position];
					if (v_thyy.equals("4")){
						mEditThyy.setVisibility(View.VISIBLE);
					}else{
						mEditThyy.setVisibility(View.GONE);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		mBtnTj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断提交单据必须有数据才能提交
				MessageDialog mDiag= new MessageDialog(YkTjdjActivity.this);
				// Submitting needs at least one listed parcel, so doTimeMethod's case 2 never runs
				// on a null list.
				if (mList==null || mList.size()==0){
					mDiag.ShowErrDialog(getResources().getString(R.string.tjdj_tj_error));
					return;
				}
				if (v_thyy.equals("4") && mEditThyy.getText().toString().length()==0){
					mDiag.ShowErrDialog(getResources().getString(R.string.tjdj_edit_thyy_error));
					return;
				}
				// Set before the waiting dialog so the later doTimeMethod and doReturnMethod calls
				// take the submit branch.
				showFlag=2;
				showWaitingDialog(getResources().getString(R.string.tjdj_wait_tj));
			}
		});
		mImgCx=(ImageView) findViewById(R.id.img_tjdj_cx);
		mImgCx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str=mEditYjhm.getText().toString().trim();
				showCx(str);
			}
		});
		mEditYjhm.setOnEnterKeyClickListener(new MyEditText.OnEnterKeyClickListener() {
			@Override
			public void onclik(String value) {
				String str=value.trim();
				showCx(str);
			}
		});
		// Only the raw input type changes, so the soft keyboard opens on digits while scanned or
		// set text is still accepted.
		mEditYjhm.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		mBtnSm=(Button) findViewById(R.id.btn_tjdj_sm);
		mBtnSm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSoftScan();
			}
		});
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A number passed in by the caller is queried right away, with the same length rules as
		// typed input.
		String mV_YJHM=getIntent().getStringExtra("V_YJHM");
		if (mV_YJHM!=null && mV_YJHM.length()>0){
			mEditYjhm.setText(mV_YJHM);
			showCx(mV_YJHM);
		}
	}
	/**
	 * 校验运件号码长度并发起查询
	 */
	private boolean showCx(String yjhm){
		// Accepts exactly 4 characters or 8 and more. For example "1234" and "12345678" start a
		// query, while "12345" shows the length error and returns false.
		if (yjhm!=null && ((yjhm.length()==4 || yjhm.length()>=8))){
			v_yjhm=yjhm;
			showFlag=1;
			showWaitingDialog(getResources().getString(R.string.tjdj_wait_cx));
			return true;
		}else{
			MessageDialog mMessageDialog=new MessageDialog(YkTjdjActivity.this);
			mMessageDialog.ShowErrDialog(getResources().getString(R.string.tjdj_yjhm_length_error));
			return false;
		}
	}
	/**
	 * 重载doTimeMethod方法
	 */
	@Override
	public void doTimeMethod() {

        switch (showFlag){
		    case 1:
                HashMap<String, String> mMap=new HashMap<>();
                mMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                mMap.put("V_YJHM", v_yjhm);//查询单号
                mMap.put("V_SJRDH","");
                mMap.put("C_YJZT","1");
                mMap.put("V_CZYGH",Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
                // Asks for parcels matching the number with C_YJZT "1" at the branch and operator
                // taken from the shared properties.
                rest = SoapSend1.send("PostService", "getWqsYjxx", mMap);
                break;
		    case 2:
                // Joins the ids of every listed parcel with commas. For example, ids "11" and "12"
                // give "11,12". The empty-check keeps a leading comma off.
                String yjlshs = "";//运件流水号，用逗号分隔
                for (int i = 0; i < mList.size(); i++) {
                    if(yjlshs.length() == 0)
                    {
                        yjlshs += mList.get(i).getYjid();
                    }
                    else
                    {
                        yjlshs += "," + mList.get(i).getYjid();
                    }
                }
                HashMap<String, String> map  = new HashMap<String, String>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_YJLSH",yjlshs);
                map.put("C_THYY",v_thyy);
                map.put("V_QTTHYY",mEditThyy.getText().toString());
                rest = SoapSend1.send("PostService", "tjdj", map);
                break;
        }
	}
	@Override
	public void doReturnMethod(){
        MessageDialog mMessageDialog = new MessageDialog(YkTjdjActivity.this);
        switch (showFlag){
            case 1:
                // Any V_RESULT other than "F0" shows V_REMARK as an error message. On "F0",
                // V_REMARK holds the list of matched parcels instead.
                if (!rest.get("V_RESULT").equals("F0")) {
                    mMessageDialog.ShowErrDialog((String)rest.get("V_REMARK"));
                } else {
                    //将查询到的单据去重后加入列表显示
					boolean isExcit=false;
                    List<HashMap<String,String>> mYjxxLst = (List<HashMap<String,String>>)rest.get("V_REMARK");
                    // The list is created on the first successful query and kept afterwards, so
                    // later queries add to it.
                    if (mList==null) mList=new ArrayList<>();
                    for (int i=0;i<mYjxxLst.size();i++){
						isExcit=false;
						for (int t=0;t<mList.size();t++){
							// Duplicates are found by parcel number. Querying "1234" twice adds
							// its parcels once, and a number already in the list is skipped even
							// if other fields differ.
							if (mYjxxLst.get(i).get("V_YJHM").equals(mList.get(t).getYjhm())){
								isExcit=true;
								break;
							}
						}
						if (isExcit){
							continue;
						}else{
							Tjdj tyjxx = new Tjdj();
							tyjxx.setYjid(mYjxxLst.get(i).get("V_YJLSH"));
							tyjxx.setHh(mYjxxLst.get(i).get("V_YJHH"));
							tyjxx.setSjrdh(mYjxxLst.get(i).get("V_SJRDH"));
							tyjxx.setSjrxm(mYjxxLst.get(i).get("V_SJRXM"));
							tyjxx.setYjhm(mYjxxLst.get(i).get("V_YJHM"));
							tyjxx.setWlgsmc(mYjxxLst.get(i).get("V_WLGS"));
							tyjxx.setWlgsid(mYjxxLst.get(i).get("V_WLGSID"));
							tyjxx.setRksj(mYjxxLst.get(i).get("D_JKRQ"));
							mList.add(tyjxx);
						}
                    }
					// The adapter and its delete listener are built only once per list session.
					// Later queries just refresh the view.
					if (mAdapter==null){
						mAdapter = new TjdjAdapter(YkTjdjActivity.this, mList);
						mAdapter.setOnButtonClickListener(new TjdjAdapter.OnButtonClickListener() {
							@Override
							public void onclick(final int i) {
								// The confirm action is wired to setNegativeButton and cancel to
								// setPositiveButton, so the labels, not the method names, show
								// which one deletes.
								new MyAlertDialog(YkTjdjActivity.this).setTitle("提示")
										.setMessage("是否删除记录?")
										.setNegativeButton("确定", new MyAlertDialog.OnButtonClickListener() {
											@Override
											public void onClick(AlertDialog dialog) {
												dialog.dismiss();
												// Removes by the position the adapter reported, so
												// the row shown at i is the one deleted.
												mList.remove(i);
												mAdapter.notifyDataSetChanged();
											}
										}).setPositiveButton("取消", new MyAlertDialog.OnButtonClickListener() {
									@Override
									public void onClick(AlertDialog dialog) {
										dialog.dismiss();
									}
								}).show();
							}
						});
						mListView.setAdapter(mAdapter);
					}else{
						mAdapter.notifyDataSetChanged();
					}
                }
                break;
            case 2:
                // The keyboard is hidden after a submit whatever the result.
                hideKeyboard();
                if (!rest.get("V_RESULT").equals("F0")) {
                    mMessageDialog.ShowErrDialog(rest.get("V_REMARK").toString());
                } else {
                    mMessageDialog.ShowErrDialog(getResources().getString(R.string.tjdj_cg));
                    // After a successful submit the list is emptied but kept. Nulling mAdapter
                    // makes the next query build a new adapter and attach it to the ListView
                    // again.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mAdapter=null;
                }
                break;

        }
	}
	@Override
	protected boolean callbackScan(String str){

		// A scanned value goes through the same length check as typed input. The return value
		// tells the caller whether a query was started.
		return showCx(str);
	}
}
