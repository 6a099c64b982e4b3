/*
 * Tests the shelf and numbering rules opened from the intake screen, shelf-label scans, and the
 * carrier choice on the delivery tab. Screens started for a result are built from the recorded
 * intents, and their results are handed back by hand with returnResult or receiveResult, because
 * Robolectric does not deliver them on its own. awaitLoads holds a test until no thread runs
 * HjgzActivity code, since that screen's loads run one after another. Each test then checks what
 * the intake screen shows and what the store saved under V_JGBH 5100001.
 */
package com.welvotec.yjdtzt.yyztlib.daishou;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.nextStarted;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.commonScreen;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.enterRecipient;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.stored;
import static com.welvotec.yjdtzt.yyztlib.daishou.IntakeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.DsjsActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.HjCreateActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.HjgzActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.HjhGlActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.WlgspzActivity;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShelfRulesTest {
    /**
     * Starts the server before each test.
     */
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** Hands the result a finished screen set to the screen that started it. */
    static void returnResult(Activity from, Activity to, Intent started) {
        // Only a finishing screen has a result to pass on; this fails if from is still open.
        assertTrue(from.isFinishing());
        // Delivers from's result code and data to the other screen as the answer to started, the
        // intent it was started with.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Waits until every load the rules screen started has answered: its loads follow one another (message types,
     * then the chosen type's template), so a tick may only follow once none is left.
     */
    static void awaitLoads() {
        // Scans every live thread's stack for a frame whose class name starts with HjgzActivity's
        // name, which also matches its nested and anonymous classes; waiting ends when no such
        // frame is left.
        waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(frames -> java.util.Arrays.stream(frames)
                .anyMatch(f -> f.getClassName().startsWith(HjgzActivity.class.getName()))));
        // Then awaitWork, so anything those threads handed on is taken up before the test goes on.
        AppTestSupport.awaitWork();
    }

    @Test
    public void numberingRuleChangesAndAShelfLayerIsAdded() {
        DsjsActivity intake = commonScreen();
        intake.findViewById(R.id.btn_hjgz).performClick();
        // peek leaves the intent recorded, and the same intent is passed to returnResult at the
        // end as the request the result answers.
        Intent toRules = shadowOf(intake).peekNextStartedActivityForResult().intent;
        HjgzActivity rules = Robolectric.buildActivity(HjgzActivity.class, toRules).setup().get();
        // Waits on the template text, so the screen has loaded before its spinner is read.
        waitUntil(() -> text(rules, R.id.tv_msgContent_hjgz).contains("取件码"));
        // The numbering rule starts at spinner position 1, before any change.
        assertEquals(1, ((Spinner) rules.findViewById(R.id.spn_hhxsgz)).getSelectedItemPosition());
        awaitLoads();

        // auto-fill needs shelves: none yet, so the screen offers shelf maintenance
        ((CheckBox) rules.findViewById(R.id.cb_bgcfwz_hjhgzsz)).setChecked(true);
        awaitDialog("未设置货架");
        // Confirming with btn_queren is what starts HjhGlActivity, which nextStarted takes next.
        clickInDialog(R.id.btn_queren);
        HjhGlActivity shelves = Robolectric.buildActivity(HjhGlActivity.class, nextStarted(rules)).setup().get();
        shelves.findViewById(R.id.btn_create_hjhgl).performClick();
        HjCreateActivity create = Robolectric.buildActivity(HjCreateActivity.class, nextStarted(shelves)).setup().get();
        ((TextView) create.findViewById(R.id.et_hjh_hjcreate)).setText("2");
        ((TextView) create.findViewById(R.id.et_ch_hjcreate)).setText("3");
        ((TextView) create.findViewById(R.id.et_max_hjcreate)).setText("20");
        // Saves shelf 2 with layer 3 and a maximum of 20, the values typed above.
        create.findViewById(R.id.btn_save_hjcreate).performClick();
        awaitDialog("新增货架成功");
        clickInDialog(R.id.btn_queren);
        // The creation result is delivered by hand with RESULT_OK, after which the shelf list must
        // show the one new shelf; the request intent only names the component.
        shadowOf(shelves).receiveResult(new Intent(shelves, HjCreateActivity.class), Activity.RESULT_OK, null);
        ListView list = (ListView) shelves.findViewById(R.id.lv_hjhgl);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Leaves the shelf screen by its header's left button, then hands RESULT_OK to the rules
        // screen by hand, as was done for the shelf screen.
        shelves.findViewById(R.id.ib_header_left).performClick();
        shadowOf(rules).receiveResult(new Intent(rules, HjhGlActivity.class), Activity.RESULT_OK, null);
        // The result can start loads again, so they are awaited before the shelf label is tapped.
        awaitLoads();
        // auto-fill on: the shelf label offers the shelves, and the one picked is shown
        rules.findViewById(R.id.tv_hjh).performClick();
        // The picker lists "2-3"; the row is clicked through the parent of the text view that
        // shows it.
        awaitDialog("2-3");
        ((View) AppTestSupport.findByText(AppTestSupport.showingDialog().getWindow().getDecorView(), "2-3").getParent()).performClick();
        // Shelf 2 and layer 3 appear as 货架号:2 and 层架号:3, separated by four spaces.
        assertEquals("货架号:2    层架号:3", text(rules, R.id.tv_hjh));

        // rule 6: shelf + layer + last four digits of the parcel number
        ((Spinner) rules.findViewById(R.id.spn_hhxsgz)).setSelection(5);
        // Only requires that a dialog is showing after the selection; the dialog itself is not
        // used.
        AppTestSupport.showingDialog();
        rules.findViewById(R.id.btn_sz).performClick();
        awaitDialog("规则设置成功");
        clickInDialog(R.id.btn_queren);
        // Hands the rules result to the intake screen, whose fields then show 邮件尾号 for the number
        // and 2-3 for the shelf.
        returnResult(rules, intake, toRules);
        waitUntil(() -> "邮件尾号".equals(text(intake, R.id.et_bh_dsjs)) && "2-3".equals(text(intake, R.id.tv_hjh_dsjs)));

        ((TextView) intake.findViewById(R.id.edit_dsjs_yjhm)).setText("SF1234567890123");
        ((TextView) intake.findViewById(R.id.edit_dsjs_yjhm)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Enters a recipient for the typed parcel so the intake completes and the parcel is
        // stored.
        enterRecipient("SF1234567890123", "张三", "13800001111");
        waitUntil(() -> stored("SF1234567890123") != null);
        // Shelf 2, layer 3 and the last four digits 0123 of SF1234567890123 give 2-3-0123.
        assertEquals("2-3-0123", stored("SF1234567890123").get("V_YJHH"));
        synchronized (StubServer.store()) {
            // Selecting spinner position 5 is saved as V_HHGZ "6" in the shelf rules table.
            assertEquals("6", StubServer.store().find("shelfRules", "V_JGBH", "5100001").get("V_HHGZ"));
        }
    }

    /** A message type picked holds the screen (waiting dialog) until its template is in, so a save cannot meet that load. */
    @Test
    public void pickedMessageTypeHoldsTheScreenUntilItsTemplateLoads() {
        DsjsActivity intake = commonScreen();
        intake.findViewById(R.id.btn_hjgz).performClick();
        HjgzActivity rules = Robolectric.buildActivity(HjgzActivity.class,
                shadowOf(intake).peekNextStartedActivityForResult().intent).setup().get();
        waitUntil(() -> text(rules, R.id.tv_msgContent_hjgz).contains("取件码"));
        // Waits for the first loads, so the next selection is the only load in progress.
        awaitLoads();
        synchronized (StubServer.store()) {// the stand-in answers once this is left
            ((Spinner) rules.findViewById(R.id.sp_msgType_hjgz)).setSelection(1);
            // While the store's lock is held, the template request cannot be answered, and a
            // ProgressDialog must be showing.
            assertTrue(AppTestSupport.showingDialog() instanceof ProgressDialog);
        }
        // After the lock is released, the template load is awaited before anything else happens.
        awaitLoads();
        RuntimeEnvironment.getApplication().sendBroadcast(// a shelf label scanned here is ignored
                new Intent("ACTION_BAR_SCAN").putExtra("EXTRA_SCAN_DATA", "3-1"));
        // Idling the main looper delivers the broadcast before the save, and the save must still
        // succeed.
        shadowOf(Looper.getMainLooper()).idle();
        rules.findViewById(R.id.btn_sz).performClick();
        awaitDialog("规则设置成功");
    }

    @Test
    public void shelfLabelScannedSwitchesTheShelf() {
        DsjsActivity intake = commonScreen();
        // The scan arrives as an ACTION_BAR_SCAN broadcast, with the label text in
        // EXTRA_SCAN_DATA.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("ACTION_BAR_SCAN").putExtra("EXTRA_SCAN_DATA", "3-1"));
        waitUntil(() -> "3-1".equals(text(intake, R.id.tv_hjh_dsjs)));
        ((TextView) intake.findViewById(R.id.edit_dsjs_yjhm)).setText("SF1234567890123");
        ((TextView) intake.findViewById(R.id.edit_dsjs_yjhm)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        enterRecipient("SF1234567890123", "张三", "13800001111");
        waitUntil(() -> stored("SF1234567890123") != null);
        // The slot is the shelf label with 1 appended, unlike the rule 6 form in the first test.
        assertEquals("3-1-1", stored("SF1234567890123").get("V_YJHH"));
    }

    @Test
    public void carriersShownAreChosenFromTheDeliveryTab() {
        YyztMainActivity main = AppTestSupport.loginToMain();
        AppTestSupport.openTab(main, 2);
        main.findViewById(R.id.rl_wlgsgl).performClick();
        WlgspzActivity carriers = Robolectric.buildActivity(WlgspzActivity.class, nextStarted(main)).setup().get();
        // The select-all row checks every carrier before saving.
        carriers.findViewById(R.id.ll_all_check_wlgspz).performClick();
        carriers.findViewById(R.id.btn_save_wlgspz).performClick();
        awaitDialog("提交成功");
        clickInDialog(R.id.btn_queren);
        // A successful save also closes the carrier screen.
        assertTrue(carriers.isFinishing());
        synchronized (StubServer.store()) {
            // The count of stationCarriers rows under V_JGBH 5100001 must equal the count of
            // carriers.
            assertEquals(StubServer.store().table("carriers").size(),
                    StubServer.store().where("stationCarriers", "V_JGBH", "5100001").size());
        }
        // Constant.listWlgsDb must also hold one entry per carrier; this comparison is made
        // outside the lock.
        assertEquals(StubServer.store().table("carriers").size(), Constant.listWlgsDb.size());
    }
}
