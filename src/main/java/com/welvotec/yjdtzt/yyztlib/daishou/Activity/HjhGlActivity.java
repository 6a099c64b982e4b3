/*
 * Lists the shelves returned for the stored V_JGBH and account, and offers a batch change of their
 * max storage count. initView requests the list straight away. doTimeMethod case 0 calls getHjgg,
 * and case 1 calls plUpdHjccfs with the count picked in PlszcfsDialog; both go through SoapSend1
 * into rest. doReturnMethod handles the result under the same showFlag. A successful batch update
 * reloads the list once its confirm dialog is accepted, and any RESULT_OK from a started screen
 * reloads it too.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.BaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.HjhGlAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.Dialog.PlszcfsDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//货架号管理
public class HjhGlActivity extends BaseActivity {

    private ImageButton mImgLeft = null;
    private ImageButton ib_back = null;
    private TextView mTextTitle = null;
    private ListView mListView = null;
    /**
     * The same instance is handed to HjhGlAdapter, so reloads clear and refill it rather than
     * replace it; a new list object would leave the adapter showing the old rows.
     */
    private List<Map<String ,String>> list_hjh;
    private HjhGlAdapter adapter;
    private Button btn_create,btn_plxgcfs;
    private HashMap<String, Object> rest = null;
    private ConfirmDialog msgDialog;
    private MessageDialog msgErrDialog ;
    /**
     * Holds the count chosen in PlszcfsDialog until doTimeMethod case 1 sends it as N_CYJS.
     */
    private String maxCount;
    private PlszcfsDialog dialog_plxgcfs;
    @Override
    public int getContentLayoutID() {
        return R.layout.activity_hjhgl;
    }

    @Override
    public void initView() {
        msgErrDialog = new MessageDialog(this);

        mImgLeft = (ImageButton) findViewById(R.id.ib_header_left);
        mImgLeft.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
        mImgLeft.setVisibility(View.VISIBLE);
        mImgLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back always reports RESULT_OK to whatever started this screen.
                setResult(RESULT_OK);

                finish();
            }
        });

        btn_create = (Button) findViewById(R.id.btn_create_hjhgl);
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult never checks request code 2; only the result code decides
                // whether the list reloads.
                startActivityForResult(new Intent(HjhGlActivity.this , HjCreateActivity.class) , 2);
            }
        });
        // No click listener is attached here; doReturnMethod sets one after each successful list
        // load, and a failed load keeps the previous one.
        btn_plxgcfs = (Button) findViewById(R.id.btn_plxgcfs_hjhgl);


        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("货架管理");

        mListView = (ListView) findViewById(R.id.lv_hjhgl);
        list_hjh = new ArrayList<>();
        // Flag 0 selects the list request in doTimeMethod and its handling in doReturnMethod.
        showFlag = 0;
        showWaitingDialog("请稍等...");
    }

    @Override
    public void doTimeMethod() {
        switch (showFlag) {
            case 0:
                HashMap<String, String> map = new HashMap<>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));

                rest = SoapSend1.send("PostService", "getHjgg", map);
                break;
            case 1:
                map = new HashMap<>();
                map.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                map.put("V_ACCOUNT", Constant.myYyztPubProperty.getValue(Constant.KEY_SUBACCOUNT));
                map.put("N_CYJS",maxCount);

                rest = SoapSend1.send("PostService", "plUpdHjccfs", map);
                break;
        }

    }

    @Override
    public void doReturnMethod() {
        MessageDialog dialog = new MessageDialog(this);
        switch (showFlag) {
            case 0:
                // The list is cleared before the result check, so a failed load shows an empty
                // list instead of stale rows.
                list_hjh.clear();
                if (!rest.get("V_RESULT").equals("F0")) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    dialog.ShowErrDialog((String) rest.get("V_REMARK"));
                    return;
                }
                // On "F0", V_REMARK carries the rows as a list of maps instead of a message
                // string.
                ArrayList<Map<String,String>> list = (ArrayList<Map<String, String>>) rest.get("V_REMARK");
                // With rows, the batch button opens PlszcfsDialog, whose callback stores the count
                // and starts case 1; with no rows, it asks the user to create a shelf first.
                if(list.size() != 0) {
                    btn_plxgcfs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_plxgcfs = new PlszcfsDialog(HjhGlActivity.this);
                            dialog_plxgcfs.setCallBack(new PlszcfsDialog.OnPlxgcfsCallback() {
                                @Override
                                public void onclick(String cyjs) {
                                    showFlag = 1;
                                    maxCount = cyjs;
                                    showWaitingDialog("请稍等...");
                                }
                            });
                            dialog_plxgcfs.show();
                        }
                    });
                }else {
                    btn_plxgcfs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            msgErrDialog.ShowErrDialog("未设置货架，请前往设置新货架");
                        }
                    });
                }

                for(int i = 0 ; i < list.size(); i ++){
                    list_hjh.add(list.get(i));
                }
                // The adapter is created on the first successful load and is only notified after
                // that.
                if (adapter == null) {
                    adapter = new HjhGlAdapter(HjhGlActivity.this, list_hjh);
                    mListView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if (!rest.get("V_RESULT").equals("F0")) {
                    dialog.ShowErrDialog((String) rest.get("V_REMARK"));
                    return;
                }
                msgDialog = new ConfirmDialog(this, "提示", "修改成功", false);
                msgDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        // Confirming reloads the list so the new counts appear.
                        showFlag = 0;
                        showWaitingDialog("请稍等...");

                    }
                });
                msgDialog.show();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started from here that returns RESULT_OK triggers a reload; other results
        // leave the list unchanged.
        if (resultCode == RESULT_OK){
            showFlag = 0;
            showWaitingDialog("请稍等...");
        }else {
            return;
        }
    }
}
