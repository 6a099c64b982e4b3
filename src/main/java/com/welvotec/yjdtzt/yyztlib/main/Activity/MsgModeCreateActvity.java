/*
 * Editor screen for writing an SMS template from free text plus server-defined tags, which the
 * user can then preview or submit. initView wires the views and starts a tag-list load. showFlag
 * chooses which request doTimeMethod sends and which branch doReturnMethod handles, so each action
 * sets it before calling showWaitingDialog. A tag is stored in the text as a begin marker, its
 * name and an end marker, and setTextStyle draws each such run as an ImageSpan chip. A TextWatcher
 * keeps the count at or below 64, counting each tag by its server-given length instead of its raw
 * characters; it reverts edits over the limit and removes a whole tag when a deletion starts at a
 * tag's begin marker.
 */
package com.welvotec.yjdtzt.yyztlib.main.Activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.base.NewBaseActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.AutoChangeLineView;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.common.utils.MyMenuEditText;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.utils.Tag;
import com.welvotec.yjdtzt.yyztlib.common.utils.TagDrawable;
import com.welvotec.yjdtzt.yyztlib.common.utils.UpdateException;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.ConfirmDialog;
import com.welvotec.yjdtzt.yyztlib.main.Dialog.PreviewMsgDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgModeCreateActvity extends NewBaseActivity {
    private ImageView iv_back;
    private EditText et_title;
    private Spinner spType;
    private LinearLayout layout_preview;
    private LinearLayout layout_clear;
    private TextView tv_count;
    private MyMenuEditText et;
    private AutoChangeLineView tagView;
    private TextView tv_sure;
    private Context context;
    /**
     * Tags loaded from the server, in the same order as the chips in tagView. Each map holds
     * "name" and "length", where "length" is what one use of that tag adds to the 64 limit.
     */
    private List<HashMap<String, String>> mList;
    private List<TextView> mTvList;
    private HashMap<String, Object> rest;
    private int showFlag = 0;//0-init  1-加载标签   2-新建短信模板   3-预览
    private ConfirmDialog cfDialog;
    /**
     * Effective character count after the last accepted edit. afterTextChanged sets it and
     * TagClickListener reads it, so both enforce the 64 limit against the same number.
     */
    private int totalLength = 0;
    /**
     * When true, the next afterTextChanged restyles strTemp into tag chips and then clears the
     * flag.
     */
    private boolean canChageTag = false;
    private String[] arrType = {"入库短信", "催领短信", "移库短信"};
    /**
     * strStart and strEnd bound the range cut out of strTemp when a whole tag is deleted; strEnd
     * is exclusive.
     */
    private int strStart = 0;
    private int strEnd = 0;
    private boolean canDeleteStr = true;//是否允许整体删除标签
    private boolean startDeletStr = false;//删除完位移后重新设置字符串
    private int strModifyCount = 0;//记录修改字符串数量
    /**
     * Last accepted content. It is restored when an edit exceeds 64, and a whole-tag deletion is
     * cut from it rather than from the live text.
     */
    private String strTemp = "";//EditText组件显示的文字
    private int inputFlag = 0;
    private int etSelectPosition = 0;//完整字符串上的第一个光标位置
    private int etSelectPositionShow = 0;
    private boolean isClear = false;
    /**
     * Indices of every begin marker (listLeft) and every end marker (listRight) in the text.
     * setTextStyle rebuilds them and pairs them by position, so entry j of each list describes the
     * j-th tag.
     */
    List<Integer> listLeft = new LinkedList<>();
    List<Integer> listRight = new LinkedList<>();

    @Override
    public int getContentLayoutID() {
        return R.layout.activity_msg_mode_create;
    }

    @Override
    public void initView() {
        context = MsgModeCreateActvity.this;
        mList = new ArrayList<>();
        mTvList = new ArrayList<>();
        iv_back = (ImageView) findViewById(R.id.iv_back_msg_content);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_sure = (TextView) findViewById(R.id.tv_sure_msg_mode_create);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }
                // The title is checked before the content; the submit request (showFlag 2) starts
                // only when both are non-empty.
                if (TextUtils.isEmpty(et_title.getText().toString())) {
                    cfDialog = new ConfirmDialog(context, "提示", "输入标题", false);
                    cfDialog.show();
                } else if (TextUtils.isEmpty(et.getText().toString())) {
                    cfDialog = new ConfirmDialog(context, "提示", "输入内容", false);
                    cfDialog.show();
                } else {
                    showFlag = 2;
                    showWaitingDialog("请稍等...");
                }
            }
        });
        et_title = (EditText) findViewById(R.id.et_title_msg_mode_create);
        et_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                return false;
            }
        });
        spType = (Spinner) findViewById(R.id.sp_msg_mode_create);

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, arrType);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(adapter);
        if (getIntent().hasExtra("type")) {
            // The "type" extra is a string holding a spinner index, so "0" selects the first type;
            // a non-numeric value throws NumberFormatException here.
            spType.setSelection(Integer.parseInt(getIntent().getExtras().getString("type")));
        }
        layout_preview = (LinearLayout) findViewById(R.id.ll_perview_msg_mode_create);
        layout_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }
                if (TextUtils.isEmpty(et.getText().toString())) {
                    cfDialog = new ConfirmDialog(context, "提示", "输入内容", false);
                    cfDialog.show();
                } else {
                    // Preview needs only the content, not a title.
                    showFlag = 3;
                    showWaitingDialog("请稍等...");
                }

            }
        });
        tv_count = (TextView) findViewById(R.id.tv_count_msg_mode_create);
        layout_clear = (LinearLayout) findViewById(R.id.ll_clear_msg_mode_create);
        layout_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isClear makes beforeTextChanged record the whole old text as the changed range.
                // canChageTag makes afterTextChanged restyle the now empty text, which also
                // empties the tag index lists.
                canChageTag = true;
                etSelectPosition = 0;
                isClear = true;
                et.getEditableText().clear();
            }
        });
        // When any character falls in the listed surrogate-pair or symbol ranges, the whole
        // inserted chunk is dropped by returning "", not just the matching characters; returning
        // null keeps the input unchanged.
        InputFilter filter = new InputFilter() {
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    Toast.makeText(context, "输入正确的内容", Toast.LENGTH_SHORT).show();
                    return "";
                }
                return null;
            }
        };
        et = (MyMenuEditText) findViewById(R.id.et_msg_mode_create);
        et.setFilters(new InputFilter[]{filter});
        et.setLongClickable(false);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int strSELECTEDDELETECOUNT, int strINSERTCOUNT) {
                try {
                    // Runs before every change, including the setText and span replacements made
                    // by this class, so the flags decide whether a change is treated as a user
                    // deletion.
                    strModifyCount = strSELECTEDDELETECOUNT;
                    etSelectPosition = i;
                    if (isClear) {
                        strStart = 0;
                        strEnd = charSequence.length();
                        isClear = false;
                    } else if (canDeleteStr && strModifyCount != 0) {
                        startDeletStr = false;
                        for (int j = 0; j < listRight.size(); j++) {
                            if (i == listLeft.get(j)) {
                                startDeletStr = true;
                                strStart = i;
                                strEnd = listRight.get(j) + 6;
                            }
                        }
                    }
                } catch (Exception e) {
                    myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int strSELECTEDLENGTH,
                                      int strSELECTEDCOUNT) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {

                    // The count is the raw length, minus (name length + 11) for each tag
                    // occurrence, plus that tag's configured length. Example: "abc" followed by
                    // one tag whose name has 2 characters and whose length is "4" gives raw 16;
                    // minus 13 leaves 3, plus 4 gives totalLength 7, shown as "7/64".
                    int length = editable.length();
                    int tagLength = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        int count = JKUtil.getKeyCount(editable.toString(), mList.get(i).get("name"));
                        if (count == 0) {
                            continue;
                        }
                        length -= count * (mList.get(i).get("name").length() + 11);
                        tagLength += count * (TextUtils.isEmpty(mList.get(i).get("length")) ? 0 : Integer.parseInt(mList.get(i).get("length")));
                    }
                    totalLength = length + tagLength;

                    tv_count.setText(totalLength + "/64");

                    // Cuts the armed tag range out of strTemp and sets the result. setText
                    // re-enters this watcher synchronously, so canDeleteStr is cleared first to
                    // keep that reset from being taken as another tag deletion.
                    if (startDeletStr) {
                        String strFront = strTemp.substring(0, strStart);
                        String strBehind = "";
                        if (strEnd < strTemp.length()) {
                            strBehind = strTemp.substring(strEnd);
                        }
                        strTemp = strFront + strBehind;
                        canChageTag = true;
                        canDeleteStr = false;
                        startDeletStr = false;
                        et.setText(strTemp);
                        et.setSelection(strStart);
                    } else if (totalLength > 64) {
                        canChageTag = true;
                        canDeleteStr = false;
                        startDeletStr = false;
                        et.setText(strTemp);
                        et.setSelection(et.getEditableText().length());
                        Toast.makeText(context, "输入内容超出限定字数", Toast.LENGTH_SHORT).show();
                    } else {
                        strTemp = editable.toString();
                    }
                    // Restyling runs only after the text is settled, because setTextStyle rebuilds
                    // listLeft and listRight from strTemp and swaps each tag run for a span.
                    if (canChageTag) {
                        canChageTag = false;
                        setTextStyle(strTemp);
                    }
                } catch (Exception e) {
                    myHandler.sendMessage(myHandler.obtainMessage(10001, e));
                }
            }
        });
        tagView = (AutoChangeLineView) findViewById(R.id.autochangelineview);
        showFlag = 1;
        showWaitingDialog("请稍等...");
    }

    /**
     * Click handler for one tag chip, holding that chip's index into mList.
     */
    private class TagClickListener implements View.OnClickListener {

        private int mPosition;

        public TagClickListener(int position) {
            mPosition = position;

        }

        @Override
        public void onClick(View view) {
            try {
                int taglength = TextUtils.isEmpty(mList.get(mPosition).get("length")) ? 0 : Integer.parseInt(mList.get(mPosition).get("length"));
                // Refuses the insert if the tag's configured length would push totalLength past
                // 64; an empty length counts as 0.
                if ((totalLength + taglength) > 64) {
                    Toast.makeText(context, "输入内容超出限定字数", Toast.LENGTH_SHORT).show();
                    return;
                }
                // canChageTag makes the afterTextChanged caused by this insert restyle the text.
                // canDeleteStr false keeps edits out of tag-deletion handling until replaceTag
                // turns it back on.
                startDeletStr = false;
                canDeleteStr = false;
                canChageTag = true;
                int position = et.getSelectionStart();
                et.requestFocus();
                Editable eb = et.getEditableText();

                // getSelectionStart returns -1 when there is no selection; in that case the tag is
                // appended at the end.
                if (position >= 0 && position <= et.getText().toString().length()) {
                    eb.insert(position, Constant.MSGMODETAGBEGIN + mList.get(mPosition).get("name") + Constant.MSGMODETAGEND);
                } else {
                    eb.append(Constant.MSGMODETAGBEGIN + mList.get(mPosition).get("name") + Constant.MSGMODETAGEND);
                }

            } catch (Exception e) {
                myHandler.sendMessage(myHandler.obtainMessage(10001, e));
            }

        }
    }

    @Override
    public void doTimeMethod() {
        try {
            HashMap<String, String> paramMap = null;
            // Both submit and preview call previewSubmitDxmb: V_BZ "2" marks a submit and "1" a
            // preview. C_LX is the spinner position plus 1, so the first type sends "1". Only the
            // submit trims the title.
            switch (showFlag) {
                case 1:
                    paramMap = new HashMap<>();
                    paramMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    rest = SoapSend1.send("DxService", "getZdyMessageBq", paramMap);
                    break;
                case 2:
                    paramMap = new HashMap<>();
                    paramMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    paramMap.put("V_BZ", "2");
                    paramMap.put("V_MBBT", et_title.getText().toString().trim());
                    paramMap.put("V_MBNR", et.getText().toString());
                    paramMap.put("C_LX", "" + (spType.getSelectedItemPosition() + 1));

                    rest = SoapSend1.send("DxService", "previewSubmitDxmb", paramMap);

                    break;
                case 3:
                    paramMap = new HashMap<>();
                    paramMap.put("V_JGBH", Constant.myYyztPubProperty.getValue(Constant.KEY_ZQWDJGBH));
                    paramMap.put("V_BZ", "1");
                    paramMap.put("V_MBBT", et_title.getText().toString());
                    paramMap.put("V_MBNR", et.getText().toString());
                    paramMap.put("C_LX", "" + (spType.getSelectedItemPosition() + 1));

                    rest = SoapSend1.send("DxService", "previewSubmitDxmb", paramMap);
                case 0:
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            // rest is null after a failure, so the rest.get call in doReturnMethod throws and its
            // catch block shows the error dialog.
            rest = null;
            @SuppressWarnings("unused") UpdateException aln = new UpdateException(e);//异常捕获
            if (cfDialog != null) {
                cfDialog.dismiss();
            }
            cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
            cfDialog.show();
        }

    }

    @Override
    public void doReturnMethod() {
        if (cfDialog != null) {
            cfDialog.dismiss();
        }
        try {
            switch (showFlag) {
                case 1:
                    // On "F0", V_REMARK holds the tag rows, each giving V_BQMC as the name and
                    // V_BQLENGTH as the length. Otherwise V_REMARK is a message string, which is
                    // shown in the dialog.
                    if (rest.get("V_RESULT").equals("F0")) {
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
                        for (int i = 0; i < list.size(); i++) {
                            HashMap map = new HashMap<>();
                            map.put("name", list.get(i).get("V_BQMC"));
                            map.put("length", list.get(i).get("V_BQLENGTH"));
                            mList.add(map);
                        }
                        setTagList();
                    } else {
                        cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                        cfDialog.show();
                    }
                    break;
                case 2:
                {
                    // Only a successful submit closes the screen, and only once the user confirms
                    // the dialog.
                    if (!rest.get("V_RESULT").equals("F0")) {
                        cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                    } else {
                        cfDialog = new ConfirmDialog(context, "提示", "提交成功", false);
                        cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                            @Override
                            public void onclick() {
                                finish();
                            }
                        });
                    }
                    cfDialog.show();
                }
                    break;
                case 3:
                {
                    if (!rest.get("V_RESULT").equals("F0")) {
                        cfDialog = new ConfirmDialog(context, "提示", rest.get("V_REMARK").toString(), false);
                        cfDialog.show();

                    } else {
                        // A successful preview returns a list whose first row carries the rendered
                        // text in V_PREVIEWSTR.
                        ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) rest.get("V_REMARK");
                        PreviewMsgDialog previewDialog = new PreviewMsgDialog(context, "短信预览", (String) list.get(0).get("V_PREVIEWSTR"));
                        previewDialog.show();
                    }
                }break;
                case 0:
                    break;
                default:
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
            @SuppressWarnings("unused") UpdateException aln = new UpdateException(e);//异常捕获
            cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
            cfDialog.show();
        }
    }

    /**
     * Receives code 10001 with an Exception in obj, posted by the watcher, the tag click and the
     * styling code. It shows a generic error and closes the screen when the user confirms.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10001) {
                if (cfDialog != null) {
                    cfDialog.dismiss();
                }

                @SuppressWarnings("unused") UpdateException aln = new UpdateException((Exception) msg.obj);//异常捕获
                cfDialog = new ConfirmDialog(context, "提示", "获取数据异常", false);
                cfDialog.setQuerenClick(new ConfirmDialog.OnMmxgQuerenClick() {
                    @Override
                    public void onclick() {
                        finish();
                    }
                });
                cfDialog.show();
            }
        }
    };

    /**
     * Inflates one chip per loaded tag into tagView. Each chip's listener keeps its index, so a
     * click maps back to its mList entry.
     */
    private void setTagList() {
        for (int i = 0; i < mList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.listitem_tag_msg_mode_create, tagView, false);
            TextView mTv = (TextView) view.findViewById(R.id.tv_listitem_msg_mode_create);
            mTv.setText(mList.get(i).get("name"));
            final int position = i;
            mTv.setOnClickListener(new TagClickListener(position));
            tagView.addView(view);

        }
    }

    /**
     * Builds a chip drawable with fixed green colors and 9dp text; nothing here is random.
     * setBounds to the intrinsic size lets the ImageSpan measure it. Returns null if building
     * fails.
     */
    private TagDrawable getRandomTagDrawable(String text) {
        TagDrawable mTagDrawable = null;
        try {
            Tag tag = new Tag.Builder().bgColor(getResources().getColor(R.color.bgColorGreen50)).text(text)
                    .textColor(getResources().getColor(R.color.bgColorGreen)).textSize(JKUtil.dip2px(context, 9)).build();
            mTagDrawable = new TagDrawable(tag, context);
            mTagDrawable.setBounds(0, 0, mTagDrawable.getIntrinsicWidth(), mTagDrawable.getIntrinsicHeight());
        } catch (Exception e) {
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }
        return mTagDrawable;
    }

    /**
     * Replaces the tag run from index up to taglength, which is an end index and not a length. The
     * replacement is a SpannableString with the same begin marker, name and end marker plus the
     * chip span, so the text and every later index stay unchanged and only the display differs.
     */
    private void replaceTag(String message, int index, int taglength) {
        try {
            // Strips both markers so only the tag name is drawn on the chip.
            String msg = message.replace(Constant.MSGMODETAGBEGIN, "");
            msg = msg.replace(Constant.MSGMODETAGEND, "");
            TagDrawable tagDrawable = getRandomTagDrawable(msg);
            ImageSpan span = new ImageSpan(tagDrawable, ImageSpan.ALIGN_BASELINE);
            String str = Constant.MSGMODETAGBEGIN + tagDrawable.getTag().getText() + Constant.MSGMODETAGEND;
            Editable eb = et.getEditableText();
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            eb.replace(index, taglength, "");
            int position = et.getSelectionStart();
            //如果有插入标签位置，则在插入标签位置进行替换
            if (index >= 0 && index <= et.getText().toString().length()) {

                eb.insert(index, spannableString);
            } else {
                eb.append(spannableString);
            }
            // Once the last tag in the text has been restyled, whole-tag deletion is turned back
            // on.
            if (index == listLeft.get(listLeft.size() - 1)) {
                canDeleteStr = true;
            }
        } catch (Exception e) {
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }

    }

    /**
     * Finds every begin marker and every end marker separately, then pairs them in order so the
     * i-th begin goes with the i-th end. Example: begins at [2, 20] and ends at [8, 26] give tags
     * [2, 14) and [20, 32).
     */
    private void setTextStyle(String message) {
        try {
            listLeft = new LinkedList<>();
            listRight = new LinkedList<>();
            //首先匹配字符串的左边括号
            int strLeftNum1 = message.indexOf(Constant.MSGMODETAGBEGIN);
            //首先匹配字符串的右边括号
            int strRightNum1 = message.indexOf(Constant.MSGMODETAGEND);

            // If there is no begin marker or no end marker, both lists stay empty, so no deletion
            // can match a tag.
            if (strLeftNum1 == -1 || strRightNum1 == -1) {
                //不是标签
            } else {
                listLeft.add(strLeftNum1);
                while (strLeftNum1 != -1) {
                    strLeftNum1 = message.indexOf(Constant.MSGMODETAGBEGIN, strLeftNum1 + 1);//再次匹配
                    //如果有二次匹配，则添加到list中
                    if (strLeftNum1 != -1) {
                        listLeft.add(strLeftNum1);
                    }
                }
                listRight.add(strRightNum1);
                while (strRightNum1 != -1) {
                    strRightNum1 = message.indexOf(Constant.MSGMODETAGEND, strRightNum1 + 1);//再次匹配
                    //如果有二次匹配，则添加到list中
                    if (strRightNum1 != -1) {
                        listRight.add(strRightNum1);
                    }
                }

                //遍历list，匹配标签文字，然后填充标签
                for (int i = 0; i < listLeft.size(); i++) {
                    // The value passed to replaceTag is the tag's end index, which is what
                    // replaceTag expects.
                    String str = message.substring(listLeft.get(i), listRight.get(i) + 6);
                    replaceTag(str, listLeft.get(i), listRight.get(i) + 6);
                }

            }
        } catch (Exception e) {
            myHandler.sendMessage(myHandler.obtainMessage(10001, e));
        }


    }

}
