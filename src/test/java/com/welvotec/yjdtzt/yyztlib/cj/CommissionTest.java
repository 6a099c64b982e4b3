/*
 * Exercises commission setup and reporting from the home screen: the payout account form, the
 * per-carrier rule list and the commission report, with results checked in StubServer.store(). The
 * rule test seeds parcels and one send order, then adds a ZTO rule. The report's totals must then
 * equal the rule's rates times the matching records. The rules screen stays open under the report,
 * so its delete is used at the end.
 */
package com.welvotec.yjdtzt.yyztlib.cj;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitScreen;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickText;
import static com.welvotec.yjdtzt.AppTestSupport.daysFromToday;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.openNext;
import static com.welvotec.yjdtzt.AppTestSupport.pickDate;
import static com.welvotec.yjdtzt.AppTestSupport.showingDialog;
import static com.welvotec.yjdtzt.AppTestSupport.storeParcel;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.StubServer;

/** Commission: the payout account, the rules per carrier and the commission report (home screen). */
// a tall screen, so that every row of the lists is laid out
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {
    private YyztMainActivity main;

    @Before
    public void login() throws Exception {
        AppTestSupport.startServer();
        main = loginToMain();
    }

    @Test
    public void accountWithAMalformedBankCardRefusedThenSaved() {
        main.findViewById(R.id.lin_zhxxwh).performClick();
        ZhxxwhActivity account = openNext(main, ZhxxwhActivity.class);
        // Waits for any dialog shown when the screen opens to close before the form is filled.
        waitUntil(() -> showingDialog() == null);
        ((EditText) account.findViewById(R.id.edit_zfb)).setText("13880261735");
        ((EditText) account.findViewById(R.id.edit_sfz)).setText("51010719900101123X");
        ((EditText) account.findViewById(R.id.edit_skr)).setText("王丽");
        ((EditText) account.findViewById(R.id.edit_yhk)).setText("6222024402001234561"); // check digit wrong
        // With the wrong check digit the lookup is refused, and submitting then fails as
        // incomplete.
        account.findViewById(R.id.img_yhxxcx).performClick();
        awaitDialog("输入正确的银行卡号");
        clickInDialog(R.id.btn_queren);
        account.findViewById(R.id.kctj_button_tj).performClick();
        awaitDialog("输入完整的银行账户信息");
        clickInDialog(R.id.btn_queren);
        // Neither refusal may save an account for station 5100001.
        assertNull(StubServer.store().find("commissionAccounts", "V_JGBH", "5100001"));

        ((EditText) account.findViewById(R.id.edit_yhk)).setText("6222024402001234560");
        account.findViewById(R.id.img_yhxxcx).performClick();
        waitUntil(() -> "中国工商银行".equals(((TextView) account.findViewById(R.id.edit_khh)).getText().toString()));
        account.findViewById(R.id.kctj_button_tj).performClick();
        awaitDialog("提交成功");
        clickInDialog(R.id.btn_queren);
        assertTrue(account.isFinishing());
        Map<String, String> saved = StubServer.store().find("commissionAccounts", "V_JGBH", "5100001");
        assertEquals("6222024402001234560", saved.get("V_CARDNUM"));
        assertEquals("中国工商银行", saved.get("V_CARDNAME"));
        assertEquals("13880261735", saved.get("V_ALIPAYNUM"));
    }

    @Test
    public void ruleAddedCountedInTheReportAndDeleted() {
        // Once the ZTO rule exists, the counts come from parcels 11 and 12 as 代收 and parcel 13
        // (C_DTBZ 1) as 代投; parcel 14 is YUNDA, which gets no rule.
        storeParcel("V_YJHM", "9800000000011", "V_WLJP", "ZTO", "V_YJZT", "0", "D_JKRQ", daysFromToday(-3) + " 09:00:00");
        storeParcel("V_YJHM", "9800000000012", "V_WLJP", "ZTO", "V_YJZT", "1", "D_JKRQ", daysFromToday(-2) + " 09:00:00");
        storeParcel("V_YJHM", "9800000000013", "V_WLJP", "ZTO", "V_YJZT", "0", "C_DTBZ", "1",
                "D_JKRQ", daysFromToday(-2) + " 10:00:00");
        storeParcel("V_YJHM", "9800000000014", "V_WLJP", "YUNDA", "V_YJZT", "0", "D_JKRQ", daysFromToday(-2) + " 10:00:00");
        // A ZTO send order of station 5100001, dated yesterday, with V_DDZT 2 and a 12.00 fee; it
        // is the only 代寄 record.
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("V_ZDBH", "5100001");
        order.put("V_DDZT", "2");
        order.put("V_WLJP", "ZTO");
        order.put("N_YSZZF", "12.00");
        order.put("XDRQ", daysFromToday(-1) + " 15:00:00");
        StubServer.store().insert("djOrders", order);

        main.findViewById(R.id.lin_cjgzwh).performClick();
        CjgzwhActivity rules = openNext(main, CjgzwhActivity.class);
        // No rule exists yet, so the screen first reports 无数据.
        awaitDialog("无数据");
        clickInDialog(R.id.btn_queren);
        rules.findViewById(R.id.btn_xinzeng).performClick();
        Spinner carriers = (Spinner) showingDialog().findViewById(R.id.spn_wlgs);
        SpinnerAdapter names = carriers.getAdapter();
        // Selects the carrier by its display name, so the test doesn't depend on the spinner's
        // order.
        for (int i = 0; i < names.getCount(); i++) {
            if ("中通快递".equals(names.getItem(i))) carriers.setSelection(i);
        }
        AppTestSupport.typeInDialog(R.id.edit_dialog_dsjs_yjxxbl_dscj, "0.3");
        AppTestSupport.typeInDialog(R.id.edit_dialog_dsjs_yjxxbl_dtcj, "0.5");
        AppTestSupport.typeInDialog(R.id.edit_dialog_dsjs_yjxxbl_djcj, "1");
        clickInDialog(R.id.btn_queren);
        awaitScreen(rules, "中通快递");
        assertEquals("0.3", StubServer.store().find("commissionRules", "V_WLJP", "ZTO").get("V_DSCJ"));

        main.findViewById(R.id.lin_cjbb).performClick();
        CjtjActivity report = openNext(main, CjtjActivity.class);
        report.findViewById(R.id.qdywl_button_qyery).performClick();
        // 0.3 × 2 ZTO 代收 parcels gives 0.60元, 0.5 × 1 代投 parcel gives 0.50元, and 1 × 1 代寄 order
        // gives 1.00元; the order's 12.00 fee does not enter any total.
        waitUntil(() -> "0.60元".equals(((TextView) report.findViewById(R.id.kctj_text_dszcj)).getText().toString()));
        assertEquals("0.50元", ((TextView) report.findViewById(R.id.kctj_text_dtzcj)).getText().toString());
        assertEquals("1.00元", ((TextView) report.findViewById(R.id.kctj_text_djzcj)).getText().toString());
        report.findViewById(R.id.qdywl_image_ksrq).performClick();
        // A start date 40 days back spans more than 30 days and is refused.
        pickDate(daysFromToday(-40));
        report.findViewById(R.id.qdywl_button_qyery).performClick();
        awaitDialog("查询范围不能超过30天");
        clickInDialog(R.id.btn_queren);

        // The rules screen is still alive under the report, so its 删除 text is clicked in its own
        // window. After confirming, the list is empty again and the rule is gone from the store.
        clickText(rules.getWindow().getDecorView(), "删除");
        awaitDialog("是否删除酬金规则");
        clickInDialog(R.id.btn_queren);
        awaitDialog("无数据");
        assertNull(StubServer.store().find("commissionRules", "V_WLJP", "ZTO"));
    }
}
