/*
 * Robolectric test of customer upkeep, run as one sequence. It adds a customer from the drawer's
 * KhglActivity, refuses a second add with the same phone, and edits the phone of the added row. It
 * then enters the same person on HmdActivity. Each step is checked on screen and against the
 * customers and blacklist tables in StubServer's store. The steps share one test because each
 * relies on rows created by the step before it.
 */
package com.welvotec.yjdtzt.yyztlib.daishou;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitScreen;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.openNext;
import static com.welvotec.yjdtzt.AppTestSupport.rowWith;
import static com.welvotec.yjdtzt.AppTestSupport.typeInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.HmdActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.KhglActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Customers (drawer 客户管理) and sensitive customers (敏感客户, opened from the shelf-rule screen). */
// a tall screen, so that every row of the lists is laid out
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void customerAddedOnceAndMarkedSensitive() {
        YyztMainActivity main = loginToMain();
        main.findViewById(R.id.ll_khgl_main).performClick();
        KhglActivity customers = openNext(main, KhglActivity.class);
        // With no customers stored, the screen opens with 暂无客户信息, and that dialog is dismissed
        // before the add icon is tapped.
        awaitDialog("暂无客户信息");
        clickInDialog(R.id.btn_queren);

        customers.findViewById(R.id.iv_adduser_khgl).performClick();
        typeInDialog(R.id.et_user_dialog_khgl, "张小凡");
        typeInDialog(R.id.et_phone_dialog_khgl, "13912345678");
        clickInDialog(R.id.btn_submint_dialog_khgl);
        // The expected text joins name and phone with a newline, the form in which a row shows
        // them.
        awaitScreen(customers, "张小凡\n13912345678");
        assertEquals("张小凡", StubServer.store().find("customers", "V_SJRDH", "13912345678").get("V_SJRXM"));

        customers.findViewById(R.id.iv_adduser_khgl).performClick();
        typeInDialog(R.id.et_user_dialog_khgl, "张三");
        typeInDialog(R.id.et_phone_dialog_khgl, "13912345678");
        clickInDialog(R.id.btn_submint_dialog_khgl);
        // The duplicate is reported only by a toast, so ShadowToast is polled. The store count of
        // 1 afterwards shows that the server kept no second row for that phone.
        waitUntil(() -> "该电话号码的客户已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, StubServer.store().where("customers", "V_SJRDH", "13912345678").size());

        // the new row's phone changed: the change names the record the add made
        rowWith((ListView) customers.findViewById(R.id.lv_khgl), "张小凡").findViewById(R.id.iv_modify_listitem_khgl).performClick();
        // Only the phone is retyped; the name in the edit dialog is left as it was filled in, and
        // the store check below expects it unchanged.
        typeInDialog(R.id.et_phone_dialog_khgl, "13912345679");
        clickInDialog(R.id.btn_submint_dialog_khgl);
        awaitScreen(customers, "张小凡\n13912345679");
        assertEquals("张小凡", StubServer.store().find("customers", "V_SJRDH", "13912345679").get("V_SJRXM"));

        // HjgzActivity's 敏感客户 entry starts this screen without extras
        HmdActivity sensitive = Robolectric.buildActivity(HmdActivity.class).setup().get();
        awaitDialog("暂无敏感客户");
        clickInDialog(R.id.btn_queren);
        // ib_header_right opens the add dialog whose fields are filled below.
        sensitive.findViewById(R.id.ib_header_right).performClick();
        typeInDialog(R.id.et_user_dialog_hmd_add, "张小凡");
        typeInDialog(R.id.et_phone_dialog_hmd_add, "13912345678");
        clickInDialog(R.id.btn_submint_dialog_hmd_add);
        awaitScreen(sensitive, "张小凡\n13912345678");
        awaitScreen(sensitive, "轻度敏感用户");
        // The blacklist row is looked up by V_USERPHONE using the original number, not the edited
        // one. C_LEVEL 1 there goes with the 轻度敏感用户 label shown on screen.
        assertEquals("1", StubServer.store().find("blacklist", "V_USERPHONE", "13912345678").get("C_LEVEL"));
    }
}
