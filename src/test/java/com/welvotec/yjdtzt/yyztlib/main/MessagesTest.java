/*
 * Robolectric tests for the customer SMS screens that open from tab 2 of the main screen. They
 * cover the record of sent messages and its detail, composing a tagged template, deleting and
 * choosing templates, and leaving while a template choice is pending. Before each test the setup
 * starts the stub server, logs in and opens that tab. Each test seeds "parcels", "sms" or
 * "smsTemplates" rows through StubServer.store(), clicks through the screens with openNext, and
 * waits with awaitScreen or awaitDialog. Some results are checked in the store afterwards.
 */
package com.welvotec.yjdtzt.yyztlib.main;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitScreen;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickText;
import static com.welvotec.yjdtzt.AppTestSupport.daysFromToday;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.nextStarted;
import static com.welvotec.yjdtzt.AppTestSupport.openNext;
import static com.welvotec.yjdtzt.AppTestSupport.openTab;
import static com.welvotec.yjdtzt.AppTestSupport.storeParcel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.main.Activity.MsgContentActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.MsgInfoActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.MsgModeCreateActvity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.MsgRecordActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;
import com.welvotec.yjdtzt.yyztlib.main.Fragment.MsgContentYtgFragment;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** SMS to customers (代投递 tab): the record of messages sent for received parcels, and templates. */
// a tall screen, so that every row of the lists is laid out
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Set by the setup before each test; every test starts its clicks from this activity.
     */
    private YyztMainActivity main;

    @Before
    public void login() throws Exception {
        AppTestSupport.startServer();
        main = loginToMain();
        openTab(main, 2);
    }

    /**
     * Builds a message row tied to a parcel map from storeParcel by its V_YJLSH. The row takes the
     * phone from V_SJRDH and puts the pickup code from V_LQMM into the text. For V_LQMM
     * "3-2-1001", the text ends "取件码3-2-1001。".
     */
    private static void sms(Map<String, String> parcel, String state, String sent) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("V_JGBH", "5100001");
        m.put("V_YJLSH", parcel.get("V_YJLSH"));
        m.put("V_SJHM", parcel.get("V_SJRDH"));
        m.put("V_DXNR", "您的快递已到玉林北路便民驿站，取件码" + parcel.get("V_LQMM") + "。");
        m.put("C_DXZT", state);
        m.put("D_FSSJ", sent);
        StubServer.store().insert("sms", m);
    }

    @Test
    public void messagesSentForReceivedParcelsWithTheirStates() {
        // One parcel is in state "1", dated yesterday, and the other in state "0", dated today
        // with a seven-digit phone. Their messages get C_DXZT "2" and "-1".
        Map<String, String> picked = storeParcel("V_YJHM", "9800000000021", "V_WLGS", "中通快递", "V_SJRDH", "13912345678",
                "V_LQMM", "3-2-1001", "V_YJHH", "3-2", "V_YJZT", "1", "D_JKRQ", daysFromToday(-1) + " 09:00:00");
        Map<String, String> inStock = storeParcel("V_YJHM", "9800000000022", "V_WLGS", "韵达快递", "V_SJRDH", "1391234",
                "V_LQMM", "3-2-1002", "V_YJHH", "3-2", "V_YJZT", "0", "D_JKRQ", daysFromToday(0) + " 08:00:00");
        sms(picked, "2", daysFromToday(-1) + " 09:01:00");
        sms(inStock, "-1", daysFromToday(0) + " 08:01:00");

        main.findViewById(R.id.rl_recode_msg).performClick();
        MsgRecordActivity record = openNext(main, MsgRecordActivity.class);
        // awaitScreen returns the screen text once it contains the first number, so the later
        // checks read that same snapshot.
        String shown = awaitScreen(record, "9800000000021");
        assertTrue(shown, shown.contains("9800000000022"));
        assertTrue(shown, shown.contains("发送成功"));
        assertTrue(shown, shown.contains("发送失败"));

        clickText(record.getWindow().getDecorView(), "9800000000021");
        MsgInfoActivity info = openNext(record, MsgInfoActivity.class);
        shown = awaitScreen(info, "已取件");
        // The stored V_DXNR has no bracketed prefix; the detail screen shows it with 【中国邮政】 in
        // front. Message state "2" appears here as 发送成功.
        assertTrue(shown, shown.contains("【中国邮政】您的快递已到玉林北路便民驿站，取件码3-2-1001。"));
        assertTrue(shown, shown.contains("发送成功"));
    }

    @Test
    public void templateWithTagsIsPreviewedAndSubmittedForReview() {
        main.findViewById(R.id.rl_msg).performClick();
        MsgContentActivity content = openNext(main, MsgContentActivity.class);
        // The create entry is only clicked once it is shown.
        AppTestSupport.waitUntil(() -> content.findViewById(R.id.ll_create_fragment_ytg_msg_content).isShown());
        content.findViewById(R.id.ll_create_fragment_ytg_msg_content).performClick();
        MsgModeCreateActvity create = openNext(content, MsgModeCreateActvity.class);
        awaitScreen(create, "取件码");

        ((EditText) create.findViewById(R.id.et_title_msg_mode_create)).setText("到件通知");
        EditText text = (EditText) create.findViewById(R.id.et_msg_mode_create);
        text.setText("您的快递到了，取件码");
        // Moves the cursor to the end, so the 取件码 tag clicked next lands after the typed text.
        text.setSelection(text.length());
        clickText(create.findViewById(R.id.autochangelineview), "取件码");
        text.append("，地址");
        clickText(create.findViewById(R.id.autochangelineview), "驿站地址");
        create.findViewById(R.id.ll_perview_msg_mode_create).performClick();
        // In the preview the 取件码 tag reads 12-3-4567 and the 驿站地址 tag reads the station address.
        // The store keeps the tags as ~tag~…~/tag~ markers, as checked below.
        awaitDialog("您的快递到了，取件码12-3-4567，地址四川省成都市武侯区玉林北路12号附5号");
        clickInDialog(R.id.btn_queren);

        create.findViewById(R.id.tv_sure_msg_mode_create).performClick();
        awaitDialog("提交成功");
        clickInDialog(R.id.btn_queren);
        // A successful submit closes the create screen. The stored row has V_LX "1" and the body
        // with both tags in the order they were clicked.
        assertTrue(create.isFinishing());
        Map<String, String> t = StubServer.store().find("smsTemplates", "V_BT", "到件通知");
        assertEquals("您的快递到了，取件码~tag~取件码~/tag~，地址~tag~驿站地址~/tag~", t.get("V_NR"));
        assertEquals("1", t.get("V_LX"));

        // The tab behind ll_dsh_msg_content lists the template just submitted.
        content.findViewById(R.id.ll_dsh_msg_content).performClick();
        awaitScreen(content, "到件通知");
    }

    /**
     * Inserts a template with a fresh N_ID from nextId, C_SPZT "0", an empty V_SPQK and a submit
     * time three days back. Its body holds one 取件码 tag; type, title and the ZYBZ flag come from
     * the arguments.
     */
    private static void template(String type, String title, String inUse) {
        Map<String, String> t = new LinkedHashMap<String, String>();
        t.put("N_ID", StubServer.store().nextId());
        t.put("V_JGBH", "5100001");
        t.put("V_LX", type);
        t.put("V_BT", title);
        t.put("V_NR", "您的快递在驿站已放多日，取件码~tag~取件码~/tag~");
        t.put("C_SPZT", "0");
        t.put("V_SPQK", "");
        t.put("ZYBZ", inUse);
        t.put("D_TJSJ", daysFromToday(-3) + " 10:00:00");
        StubServer.store().insert("smsTemplates", t);
    }

    @Test
    public void passedTemplatesOfTheReminderAndMoveTabsAreDeletedAndUsed() {
        // Two type "2" templates, with only the first in use (ZYBZ "1"), and one type "3" template
        // in use.
        template("2", "催领提醒", "1");
        template("2", "催领二次提醒", "0");
        template("3", "移库通知", "1");
        main.findViewById(R.id.rl_msg).performClick();
        MsgContentActivity content = openNext(main, MsgContentActivity.class);

        content.findViewById(R.id.tv_yk_msg_content).performClick();
        awaitScreen(content, "移库通知");
        awaitScreen(content, "异常件通知");// shared (the seed's): not the station's to delete
        // Exactly one 删除 appears on this tab, so the click below can only hit the station's own
        // 移库通知.
        assertEquals(1, java.util.Collections.frequency(AppTestSupport.texts(content.getWindow().getDecorView()), "删除"));
        clickText(content.getWindow().getDecorView(), "删除");
        awaitDialog("是否确认删除该模板");
        AppTestSupport.clickDialogButton("确定");
        // Waits for the row to leave the screen, then checks that find returns null for it in the
        // store.
        AppTestSupport.waitUntil(() -> !AppTestSupport.screenText(content).contains("移库通知"));
        assertNull(StubServer.store().find("smsTemplates", "V_BT", "移库通知"));

        content.findViewById(R.id.tv_cl_msg_content).performClick();
        awaitScreen(content, "催领二次提醒");
        // Choosing the second reminder sets its ZYBZ to "1" and the first one's to "0", so only
        // one type "2" template stays in use. Confirming closes the content screen.
        clickText(content.getWindow().getDecorView(), "催领二次提醒");
        awaitDialog("短信模板设置成功");
        AppTestSupport.clickDialogButton("确定");
        assertTrue(content.isFinishing());
        assertEquals("1", StubServer.store().find("smsTemplates", "V_BT", "催领二次提醒").get("ZYBZ"));
        assertEquals("0", StubServer.store().find("smsTemplates", "V_BT", "催领提醒").get("ZYBZ"));
    }

    /** A template chosen, then the screen left before the answer: the answer that comes after is dropped. */
    @Test
    public void leavingWhileATemplateIsChosen() throws Exception {
        main.findViewById(R.id.rl_msg).performClick();
        // Built from the started intent with Robolectric.buildActivity instead of openNext, so the
        // test holds a controller to pause, stop and destroy the screen.
        ActivityController<MsgContentActivity> content = Robolectric.buildActivity(MsgContentActivity.class, nextStarted(main)).setup();
        awaitScreen(content.get(), "到件通知（取件码）");
        // The reply handler is the private myHandler of the fragment tagged "ytg", inside the
        // fragment tagged "common". It is read by reflection so the test can see when the answer
        // is queued.
        Field f = MsgContentYtgFragment.class.getDeclaredField("myHandler");
        f.setAccessible(true);
        Handler reply = (Handler) f.get(content.get().getSupportFragmentManager().findFragmentByTag("common")
                .getChildFragmentManager().findFragmentByTag("ytg"));
        // The click and the destroy run while this thread holds the store's monitor. Any server
        // code that locks the same store object therefore waits until the screen is gone.
        synchronized (StubServer.store()) {
            clickText(content.get().getWindow().getDecorView(), "到件通知（取件码）");
            content.pause().stop().destroy();
        }
        // Polls in 20 ms steps for up to 45000 ms until a message with what 1 is queued on the
        // handler. Idling the main looper then delivers it after the destroy; no assertion
        // follows.
        for (long end = System.currentTimeMillis() + 45000; !reply.hasMessages(1) && System.currentTimeMillis() < end; ) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
