package com.welvotec.yjdtzt.yyztlib.daishou;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.enterRecipient;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.stored;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.DsjsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.MsgSendActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArrivalSmsTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    static void receive(DsjsActivity a, String yjhm, String name, String phone) {
        ((TextView) a.findViewById(R.id.edit_dsjs_yjhm)).setText(yjhm);
        ((TextView) a.findViewById(R.id.edit_dsjs_yjhm)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        enterRecipient(yjhm, name, phone);
        waitUntil(() -> stored(yjhm) != null && text(a, R.id.edit_dsjs_yjhm).isEmpty());
    }

    @Test
    public void arrivalSmsIsSentByHandForReceivedParcels() {
        YyztMainActivity main = AppTestSupport.loginToMain();
        // the rules screen's 手动发送: arrival SMS go out from the intake screen
        Constant.myYyztPubProperty.setValue(Constant.DXFSFS, "1");
        Constant.myYyztPubProperty.setValue(Constant.KEY_SCANMODE, "common");
        main.findViewById(R.id.lin_home_dzqs).performClick();
        DsjsActivity a = Robolectric.buildActivity(DsjsActivity.class, AppTestSupport.nextStarted(main)).setup().get();
        waitUntil(() -> "1".equals(text(a, R.id.et_bh_dsjs)));
        receive(a, "SF1234567890123", "张三", "13800001111");
        receive(a, "YT1234567890123", "李四", "13900002222");
        synchronized (StubServer.store()) {
            assertEquals(0, StubServer.store().table("sms").size());
        }

        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sendmsg_dsjs).getVisibility());
        a.findViewById(R.id.ll_sendmsg_dsjs).performClick();
        Intent toSend = shadowOf(a).peekNextStartedActivityForResult().intent;
        MsgSendActivity send = Robolectric.buildActivity(MsgSendActivity.class, toSend).setup().get();
        waitUntil(() -> text(send, R.id.tv_msgcontent_dzjs_msgsend).contains("取件码"));
        assertEquals("2", text(send, R.id.tv_selctcount_dzjs_msgsend));
        send.findViewById(R.id.tv_send_dzjs_msgsend).performClick();
        awaitDialog("是否发送");
        clickInDialog(R.id.btn_queren);
        awaitDialog("发送成功");
        clickInDialog(R.id.btn_queren);
        assertTrue(send.isFinishing());

        synchronized (StubServer.store()) {
            List<Map<String, String>> sent = StubServer.store().table("sms");
            assertEquals(2, sent.size());
            Map<String, String> sf = stored("SF1234567890123");
            Map<String, String> toZhang = StubServer.store().find("sms", "V_YJHM", "SF1234567890123");
            assertEquals("13800001111", toZhang.get("V_SJHM"));
            assertTrue(toZhang.get("V_DXNR"), toZhang.get("V_DXNR").contains("取件码" + sf.get("V_LQMM")));
            assertTrue(toZhang.get("V_DXNR"), toZhang.get("V_DXNR").contains("玉林北路便民驿站"));
        }
        shadowOf(a).receiveResult(toSend, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_dsjs)).getAdapter().getCount());
    }
}
