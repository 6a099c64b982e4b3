/*
 * Shows a message in a MyAlertDialogNew with marked segments highlighted, built entirely in the
 * constructor so show() can follow directly. Segments are marked either by the
 * MSGMODETAGBEGIN/MSGMODETAGEND constants or, when both are absent, by braces. initView records
 * each segment's start and end offset in parallel begin/end lists, turns every marker into one
 * space, and colours and enlarges each range. The single button runs the optional
 * OnMmxgQuerenClick callback and then dismisses.
 */
package com.welvotec.yjdtzt.yyztlib.main.Dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.view.MyAlertDialogNew;

import java.util.LinkedList;
import java.util.List;

/**
 *描述：预览短信
 */


public class PreviewMsgDialog {
    private Context mContext = null;
    private View mView= null;
    private String strQueren="确定";
    private TextView tv_msg = null;
    private ScrollView sv_msg = null;
    private MyAlertDialogNew mAlertDialog = null;
    private OnMmxgQuerenClick mOnMmxgQuerenClick = null;
    private String title;
    private String msgStr;

    /**
     * title and msgStr must be assigned before initView, which reads both.
     */
    public PreviewMsgDialog(Context context,String title,String msg){
        mContext = context;
        this.title=title;
        this.msgStr=msg;
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext, R.layout.dialog_confirm, null);
        tv_msg = (TextView) mView.findViewById(R.id.tv_msg_confirm);
        sv_msg = (ScrollView)mView.findViewById(R.id.sv_message);
        // inputStr ends up as the displayed text. begin.get(i) and end.get(i) form the i-th
        // highlighted range in that final text, paired by position.
        String inputStr = msgStr;
        List<Integer> begin = new LinkedList<Integer>();
        List<Integer> end = new LinkedList<Integer>();
        char[] input = inputStr.toCharArray();

        int first ;
        int lastend = -1;
        StringBuilder sb = new StringBuilder();


        // The tag path runs only when both a begin tag and an end tag occur. Otherwise the brace
        // path is used.
        int beginTag = inputStr.indexOf(Constant.MSGMODETAGBEGIN);
        int endTag = inputStr.indexOf(Constant.MSGMODETAGEND);

        if(beginTag != -1 && endTag != -1){
            begin.add(beginTag);


            int lengBTag = 0;
            int lengETag = 0;
            int tag = 0;

            // 计算替换标记后各段文字的起止位置
            while(beginTag != -1){
                // Each begin tag found after the first is stored shifted left by 11 per tag seen
                // and right by 2 per tag. For example, a second begin tag at raw index 30 is
                // stored as 30 - 11 + 2 = 21.
                tag++;
                lengBTag = lengBTag + 11;
                beginTag = inputStr.indexOf(Constant.MSGMODETAGBEGIN,beginTag + 1);

                if(beginTag != -1){
                    begin.add(beginTag - lengBTag + 2 * tag);
                }
            }


            tag = 0;
            // The first end offset is the raw index minus 4. The n-th later end tag at raw index e
            // is stored as e - 11n - 5 + 2n + 1; for example, n = 1 and e = 40 gives 27.
            end.add(endTag - 4);
            while(endTag != -1){
                tag++;
                lengETag = lengETag + 11;
                endTag = inputStr.indexOf(Constant.MSGMODETAGEND,endTag + 1);
                if(endTag != -1){
                    end.add(endTag - lengETag - 5 + 2 * tag + 1);
                }
            }


        }else{

            // Each '{' after the previous pair's closing brace pairs with the first '}' after it.
            // The j loop starts at 0, but j > first skips earlier braces. A '{' with no later '}'
            // adds no pair. For "a{b}c{d}" the pairs are (1,3) and (5,7).
            for(int i = 0 ; i < input.length ; i++){
                if(input[i] == '{' && i > lastend){
                    first = i ;
                    for(int j = 0 ; j < input.length ; j++){
                        if(input[j] == '}' && j > first){
                            begin.add(first);
                            end.add(j);
                            lastend = j ;
                            break ;
                        }
                    }
                }
            }
            for(int i = 0 ; i < input.length ; i++){
                sb.append(input[i]);
                //判断超链接前段
                for(int k = 0 ;k < begin.size(); k++){
                    if(i == begin.get(k)){
                        // create超链接的内容
                        sb.deleteCharAt(sb.length()-1);
                        sb.append(Constant.MSGMODETAGBEGIN);
                    }
                }
                //判断超链接后段
                for(int k = 0 ;k < end.size(); k++){
                    if(i == end.get(k)){
                        // create超链接的内容
                        sb.deleteCharAt(sb.length()-1);
                        sb.append(Constant.MSGMODETAGEND);
                    }
                }
            }
            inputStr = sb.toString();
        }

        // Every tag occurrence becomes a single space in both paths.
        inputStr = inputStr.replace(Constant.MSGMODETAGBEGIN, " ");
        inputStr = inputStr.replace(Constant.MSGMODETAGEND, " ");

        SpannableString msp = new SpannableString(inputStr);

        //设置替换字符的样式
        for(int i = 0 ; i < begin.size() ; i++){
            // Flag 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE. Each range runs from begin (inclusive)
            // to end (exclusive) and gets the green colour and a 20 dip size. For the pair (1,3),
            // the span covers the space at 1 and 'b', not the space at 3.
            msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.login_titlt_green)), begin.get(i),end.get(i), 34);
            msp.setSpan(new AbsoluteSizeSpan(20,true), begin.get(i),end.get(i), 34);

        }
        tv_msg.setText(msp);


        // The only button sits in the negative slot but carries the confirm label. Both branches
        // dismiss; the callback, when set, runs first.
        mAlertDialog = new MyAlertDialogNew(mContext)
                .setTitle(title)
                .setView(mView)
                .setNegativeButton(strQueren, new MyAlertDialogNew.OnButtonClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog) {
                        if(mOnMmxgQuerenClick != null){
                            mOnMmxgQuerenClick.onclick();
                            dismiss();
                        }else{
                            dismiss();
                        }
                    }
                });

        mAlertDialog.create();
        mAlertDialog.setCancel(false);
    }

    /**
     * The click handler reads the listener at click time, so it may be set any time before the
     * button is pressed.
     */
    public void setQuerenClick(OnMmxgQuerenClick onMmxgQuerenClick){
        mOnMmxgQuerenClick = onMmxgQuerenClick;
    }

    public void show(){
        mAlertDialog.show();
    }

    public void dismiss(){
        mAlertDialog.dismiss();
    }


    /**
     * 响应确认事件
     */
    public interface OnMmxgQuerenClick{
        public void onclick();
    }
}
