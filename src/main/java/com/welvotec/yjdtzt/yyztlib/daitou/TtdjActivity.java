/*
 * Looks up mail items by mail number or phone number, lists them, and submits every listed item in
 * one request. A lookup starts from the enter key, the search image, a scan, or a "V_YJHM" intent
 * extra, and each path goes through showCx. showCx and the submit button set showFlag and open the
 * waiting dialog. doTimeMethod then sends the matching SOAP call and stores the reply in rest, and
 * doReturnMethod reads rest under the same flag. mList is shared by reference with TtdjAdapter, so
 * clearing it also empties the shown list.
 */
package com.welvotec.yjdtzt.yyztlib.daitou;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.ImageUtils;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.PubProperty;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TtdjActivity extends BaseActivity{

  private TextView mTextTitle = null;
  private MyEditText mEditYjhm = null;
  //查询按钮
  private ImageView mImgCx = null;
  private ListView mListView = null;
  private Button mBtnTtyj = null;
  
  private ImageButton mImgRight; 
  /**
   * Holds the rows of the last lookup. The same instance is handed to every TtdjAdapter, and the
   * submit step reads it.
   */
  private List<Ttdj> mList = null; 
  private TtdjAdapter mAdapter = null;
  
  //临时字段
  private String v_sjhm = "";
  /**
   * The last accepted query string. showCx sets it, and doTimeMethod sends it as V_YJHM.
   */
  private String v_yjhm = "";
  //查询返回值
  private HashMap<String, Object> rest = null;
  
  @Override
  public int getContentLayoutID() {
    return R.layout.activity_ttdj;
  }

  @Override
  public void initView() {
    mTextTitle = (TextView) findViewById(R.id.tv_header_title);
    mTextTitle.setText("妥投登记");
    mEditYjhm = (MyEditText) findViewById(R.id.edit_khqj_yjhm);
    mEditYjhm.setOnEnterKeyClickListener(new MyEditText.OnEnterKeyClickListener() {
      @Override
      public void onclik(String text) {
        showCx(text);
      }
    });
    mEditYjhm.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    // 显示右按钮
    mImgRight = (ImageButton) findViewById(R.id.ib_header_right);
    mImgRight.setVisibility(View.VISIBLE);
    mImgRight.setImageDrawable(getResources().getDrawable(
      R.drawable.saomiao));
    mImgRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getSoftScan();
      }
    });
    mListView = (ListView) findViewById(R.id.lv_khqj);
    mList = new ArrayList<Ttdj>();
    mImgCx = (ImageView) findViewById(R.id.img_khqj_cx);
    mImgCx.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showCx(mEditYjhm.getText().toString());
      }
    });
    
    mBtnTtyj = (Button) findViewById(R.id.btn_khqj_ttyj);
    mBtnTtyj.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Submitting needs at least one looked-up row, because the request body is built from
        // mList.
        if(null == mList || mList.size()==0 ){
          MessageDialog msgDialog = new MessageDialog(TtdjActivity.this);
          msgDialog.ShowErrDialog("请查询数据");
          return;
        }
        // Flag 2 makes doTimeMethod send getDTPost and doReturnMethod handle its reply.
        showFlag = 2;
        showWaitingDialog("正在提交信息，请稍等...");
        
      }
    });
    setLeftBtn();
  }

  @Override
  protected boolean callbackScan(String code) {
    // Scanned codes shorter than 8 characters are ignored, and false is returned without touching
    // the list.
    if (code.length() >= 8) {
      return showCx(code);
    }
    return false;
  }
  
  /**
   * 按照邮件号码查询
   *
   * @param yjhm 邮件号码/手机号
   * @return true 已开始查询 false 输入无效
   */
  private boolean showCx(String yjhm) {
    // Runs before validation, so even rejected input clears the previous result.
    clearView();
    if (yjhm.length() == 0) {
      MessageDialog msgDialog = new MessageDialog(TtdjActivity.this);
      msgDialog.ShowErrDialog("输入邮件号码/手机号");
      return false;
    }
    hideKeyboard();
    if (!JKUtil.isNotEmptyString(yjhm)) {
      MessageDialog msgDialog = new MessageDialog(TtdjActivity.this);
      msgDialog.ShowErrDialog("输入邮件号码/手机号");
      return false;
    }
    // v_yjhm and showFlag must both be set before showWaitingDialog, since doTimeMethod reads
    // them.
    this.v_yjhm = yjhm; // 保存邮件号码/手机号
    showFlag = 1;
    showWaitingDialog("正在查询邮件信息，请稍等...");
    return true;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Relies on initView having bound mEditYjhm during super.onCreate, because setText is called
    // on it next.
    String v_yjhm = getIntent().getStringExtra("V_YJHM");
    if(null!=v_yjhm&&v_yjhm.length()>0){
      mEditYjhm.setText(v_yjhm);
      showCx(v_yjhm);
    }
  }

  @Override
  public void doTimeMethod() {
    
    // Creates the shared property store on first use, so the organisation and operator ids below
    // can be read.
    if(null==Constant.myYyztPubProperty){
      Constant.myYyztPubProperty = new PubProperty(getApplicationContext());
    }
    // Flag 1 queries items for v_yjhm, and flag 2 submits all listed items. Any other value sends
    // nothing and leaves rest unchanged.
    switch (showFlag){
      case 1:
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
        paramsMap.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
        paramsMap.put("V_YJHM", v_yjhm);
        paramsMap.put("V_SJRDH", v_sjhm);
        paramsMap.put("C_YJZT", "1");
  
        rest = SoapSend1.send("PostService", "getDTPostInfo", paramsMap);
        break;
      case 2:
        HashMap<String, String> paramsMap1 = new HashMap<>();
        paramsMap1.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
        paramsMap1.put("V_CZYGH", Constant.myYyztPubProperty.getValue(Constant.KEY_CZYID));
        String yjid = "";
        // Joins the ids with commas and no trailing separator. For example, ids A1, B2 and C3 give
        // "A1,B2,C3".
        for (int i=0;i<mList.size();i++){
          if(yjid.length()==0){
            yjid = yjid + mList.get(i).getYjid();
          }else{
            yjid = yjid + "," + mList.get(i).getYjid();
          }
        }
        paramsMap1.put("V_YJLSH", yjid);
        
        rest = SoapSend1.send("PostService", "getDTPost", paramsMap1);
        break;
    }
  }

  @Override
  public void doReturnMethod() {

    // Expects rest to hold the reply for the current showFlag, as stored by doTimeMethod.
    MessageDialog msgDialog = new MessageDialog(TtdjActivity.this);
    switch (showFlag){
      case 1:
        //查询失败
        if (!rest.get("V_RESULT").equals("F0")) {
          msgDialog.ShowErrDialog((String)rest.get("V_REMARK"));
          return;
        }
        
        @SuppressWarnings("unchecked")
        ArrayList<HashMap<String, String>>  arrayList = (ArrayList<HashMap<String, String>>) rest.get("V_REMARK");
        Ttdj ttdj = null;
        for (int i=0;i<arrayList.size();i++){
          ttdj = new Ttdj();
          ttdj.setYjid(arrayList.get(i).get("V_YJLSH"));
          ttdj.setHh(arrayList.get(i).get("V_YJHH"));
          ttdj.setSjrdh(arrayList.get(i).get("V_SJRDH"));
          ttdj.setSjrxm(arrayList.get(i).get("V_SJRXM"));
          ttdj.setYjhm(arrayList.get(i).get("V_YJHM"));
          ttdj.setWlgsmc(arrayList.get(i).get("V_WLGS"));
          ttdj.setWlgsid(arrayList.get(i).get("V_WLGSID"));
          ttdj.setRksj(arrayList.get(i).get("D_JKRQ"));
          // Appends to mList, which showCx already cleared, so the list shows only this lookup's
          // rows.
          mList.add(ttdj);
        }
        // A new adapter over the same mList is set on each successful lookup. This also ensures
        // mAdapter exists whenever mList is non-empty.
        mAdapter = new TtdjAdapter(TtdjActivity.this,mList);
        mListView.setAdapter(mAdapter);
        break;
      case 2:
        
        // Focus is dropped and the keyboard hidden before the result check, so both happen on
        // success and on failure.
        mEditYjhm.clearFocus();
        hideKeyboard();
        
        // On failure the list and input stay as they are, so the same items can be submitted
        // again.
        if (!rest.get("V_RESULT").equals("F0")) {
          msgDialog.ShowErrDialog((String)rest.get("V_REMARK"));
          return;
        }
  
        // After a successful submit, the input and the list are emptied so a new lookup can start.
        mEditYjhm.setText("");
        clearView();
        msgDialog.ShowErrDialog("妥投邮件成功");
        break;
    }
  }

  /**
   * 清空显示数据
   */
  private void clearView(){
    // notifyDataSetChanged runs only when rows were present. At that point mAdapter has already
    // been created by a successful lookup.
    if(mList!=null&&mList.size()>0){
      mList.clear();
      mAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Renders each Ttdj row into listitem_khqj, reusing inflated rows through a ViewHold tag.
   */
  public class TtdjAdapter extends BaseAdapter {
  
    private Context mContext = null;
    private List<Ttdj> mList = null;
  
    public TtdjAdapter(Context mContext, List<Ttdj> mList) {
      this.mContext = mContext;
      // Keeps the caller's list reference, so adds and clears made by the activity show up after
      // notifyDataSetChanged.
      this.mList = mList;
    }
  
    @Override
    public int getCount() {
      // A null list counts as zero rows.
      return mList == null ? 0 : mList.size();
    }
  
    @Override
    public Ttdj getItem(int i) {
      return mList.get(i);
    }
  
    @Override
    public long getItemId(int i) {
      return i;
    }
  
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
  
      ViewHold vh;
      // Views are inflated only when the ListView has none to recycle. Recycled views carry their
      // ViewHold in the tag.
      if (view == null) {
        view = View.inflate(mContext, R.layout.listitem_khqj, null);
        vh = new ViewHold();
        vh.mImgIcon = (ImageView) view.findViewById(R.id.listitem_img_dsjs_icon);
        vh.mTextWlgsmc = (TextView) view.findViewById(R.id.listitem_tv_dsjs_wlgsmc);
        vh.mTextYjhm = (TextView) view.findViewById(R.id.listitem_tv_dsjs_yjhm);
        vh.mTextSjrxm = (TextView) view.findViewById(R.id.listitem_tv_dsjs_sjrxm);
        vh.mTextSjrdh = (TextView) view.findViewById(R.id.listitem_tv_dsjs_sjrdh);
        vh.mTextRksj = (TextView) view.findViewById(R.id.listitem_tv_dsjs_rksj);
        vh.mTextHh = (TextView) view.findViewById(R.id.listitem_tv_dsjs_hh);
        vh.mTextYjzt = (TextView) view.findViewById(R.id.tv_yjzt);
        vh.mLinHh = (LinearLayout) view.findViewById(R.id.lin_hh);
        vh.mImgCheck = (ImageView) view.findViewById(R.id.iv_listitem_khqj);
        view.setTag(vh);
      } else {
        vh = (ViewHold) view.getTag();
      }
      Ttdj ttdj = getItem(i);
      // The company icon is chosen by ImageUtils from the company id.
      vh.mImgIcon.setImageDrawable(mContext.getResources().getDrawable(ImageUtils.getIconByWlgsid(ttdj.getWlgsid())));
      vh.mTextWlgsmc.setText(ttdj.getWlgsmc());
      vh.mTextYjhm.setText(ttdj.getYjhm());
      vh.mTextSjrxm.setText(ttdj.getSjrxm());
      vh.mTextSjrdh.setText(ttdj.getSjrdh());
      vh.mTextRksj.setText(ttdj.getRksj());
      vh.mTextHh.setText(ttdj.getHh());
      vh.mTextYjzt.setText("代投");
      // The hh row and the check image are hidden, and the status text is always "代投", whatever
      // the item's data.
      vh.mLinHh.setVisibility(View.GONE);
      vh.mImgCheck.setVisibility(View.GONE);
      return view;
    }
  
    private class ViewHold {
      public ImageView mImgIcon = null;
      public ImageView mImgCheck = null;
      public TextView mTextWlgsmc = null;
      public TextView mTextYjhm = null;
      public TextView mTextSjrxm = null;
      public TextView mTextSjrdh = null;
      public TextView mTextRksj = null;
      public TextView mTextHh = null;
      public TextView mTextYjzt = null;
      public LinearLayout mLinHh = null;
    }
  }

  /**
   * Row data filled from one reply map. Fields start as "", but a setter stores null when the
   * reply map lacks that key.
   */
  public class Ttdj {
    
    //邮件的编号
    private String yjid = "";
    //物流公司id
    private String wlgsid = "";
    //物流公司名称
    private String wlgsmc = "";
    //邮件号码
    private String yjhm = "";
    //收件人姓名
    private String sjrxm = "";
    //收件人电话
    private String sjrdh = "";
    // 入库时间
    private String rksj = "";
    //邮件货号
    private String hh = "";

    public String getYjid() {
      return yjid;
    }

    public void setYjid(String yjid) {
      this.yjid = yjid;
    }

    public String getWlgsid() {
      return wlgsid;
    }
  
    public void setWlgsid(String wlgsid) {
      this.wlgsid = wlgsid;
    }
  
    public String getWlgsmc() {
      return wlgsmc;
    }
  
    public void setWlgsmc(String wlgsmc) {
      this.wlgsmc = wlgsmc;
    }
  
    public String getYjhm() {
      return yjhm;
    }
  
    public void setYjhm(String yjhm) {
      this.yjhm = yjhm;
    }
  
    public String getSjrxm() {
      return sjrxm;
    }
  
    public void setSjrxm(String sjrxm) {
      this.sjrxm = sjrxm;
    }
  
    public String getSjrdh() {
      return sjrdh;
    }
  
    public void setSjrdh(String sjrdh) {
      this.sjrdh = sjrdh;
    }
  
    public String getRksj() {
      return rksj;
    }
  
    public void setRksj(String rksj) {
      this.rksj = rksj;
    }
  
    public String getHh() {
      return hh;
    }
  
    public void setHh(String hh) {
      this.hh = hh;
    }
  }
}
