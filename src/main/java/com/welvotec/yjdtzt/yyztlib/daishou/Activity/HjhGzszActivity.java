/*
 * Declares a screen bound to the activity_hjhgzsz layout whose hooks do no work: initView and
 * doTimeMethod are empty, callbackScan returns false, and doReturnMethod only constructs a
 * MessageDialog. It also holds an inner MyAdapter that counts and returns entries from a list of
 * string maps without binding them to row views.
 */
package com.welvotec.yjdtzt.yyztlib.daishou.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.welvotec.yjdtzt.yyztlib.common.view.MessageDialog;
import com.welvotec.yjdtzt.yyztlib.common.view.MyEditText;
import com.welvotec.yjdtzt.yyztlib.daishou.Adapter.KhqjAdapter;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.Khqj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HjhGzszActivity extends BaseActivity{

    private TextView mTextTitle = null;
    private ImageButton mImgLeft = null;
    private ImageButton mImgRight = null;


    private MyEditText mEditYjhm = null;
    private ListView mListView = null;
    private List<Khqj> mList = null;
    private KhqjAdapter mAdapter = null;
    private LinearLayout mLinBtn = null;
    private LinearLayout mLinSjhqj = null;
    private ImageView mImgCx = null;

    private Button mBtnQjmqj = null;
    private Button mBtnZjqj = null;
    private Button mBtnQj = null;

    /**
     * Messages sent to this handler are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_hjhgzsz;
    }

    @Override
    public void initView() {

    }

    @Override
    protected boolean callbackScan(String code) {
        // Only the length is read, so a null code would throw here; every other code gets false
        // back.
        code.length();
        return false;
    }

    @Override
    public void doTimeMethod() {
    }

    @Override
    public void doReturnMethod() {
        MessageDialog err = new MessageDialog(HjhGzszActivity.this);
    }

    //自定义BaseAdapter
    class MyAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> arr = null;

        public MyAdapter(ArrayList<HashMap<String, String>> arr) {
            this.arr = arr;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so the adapter can be built before any data exists.
            if (arr == null) {
                return 0;
            }
            return arr.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return arr.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Hands back the recycled view unchanged; no ViewHold is created or filled here.
            return convertView;
        }
        class ViewHold {
            public TextView mTextXm = null;
            public TextView mTextDh = null;

        }
    }
    /**************************** 自定义BaseAdapter ************************************/


}
