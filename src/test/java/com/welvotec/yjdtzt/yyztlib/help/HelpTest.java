/*
 * Drives the help and feedback screens under Robolectric against a stub server that is started
 * before each test, checking what each click launches and what reaches the server's store. The
 * first test follows the header help button and the help centre to a web page whose address is
 * built from the server address. It then lists the server's documents, shares one document's link
 * and downloads that document as a PDF. The second test submits feedback, first too short and then
 * valid, checks the stored record, and finds it at the top of the feedback list. Each screen is
 * built from the intent the previous screen started, so every step depends on the one before.
 */
package com.welvotec.yjdtzt.yyztlib.help;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.nextStarted;
import static com.welvotec.yjdtzt.AppTestSupport.texts;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.JKUtil;
import com.welvotec.yjdtzt.yyztlib.main.Activity.BzsmActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.FkxxListActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.HelpCenterActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YjfkActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;
import com.welvotec.yjdtzt.yyztlib.web.HelpWebActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** Help centre, help pages and documents, and feedback, opened from the drawer and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    private String server;

    @Before
    public void server() throws Exception {
        // Runs before each test, so the expected URLs always use the address of the current run's
        // server.
        server = AppTestSupport.startServer();
    }

    @Test
    public void helpPagesAndDocumentsComeFromTheServerSetting() {
        YyztMainActivity main = loginToMain();
        // The header button and the help centre's common-questions entry must both open this same
        // page, so one value serves both assertions.
        String page = "http://" + server + "/versions/help.html";
        main.findViewById(R.id.ib_header_bzzx).performClick();
        // nextStarted gives the intent that main just started; the page address only travels in
        // its "URL" extra here and is not loaded yet.
        assertEquals(page, nextStarted(main).getStringExtra("URL"));

        main.findViewById(R.id.ll_helpcenter_main).performClick();
        // The help centre is built from the intent the home-screen entry started, so it receives
        // whatever extras main put there.
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, nextStarted(main)).setup().get();
        help.findViewById(R.id.tv_commonquestion_helpcenter).performClick();
        Intent toWeb = nextStarted(help);
        assertEquals(HelpWebActivity.class.getName(), toWeb.getComponent().getClassName());
        HelpWebActivity web = Robolectric.buildActivity(HelpWebActivity.class, toWeb).setup().get();
        // The shadow WebView records the last URL loaded during setup, which shows that
        // HelpWebActivity loads the address it was given.
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.wv_helpweb)).getLastLoadedUrl());

        // 帮助说明 lists the server's documents; a document's link is shared with the server's address.
        help.findViewById(R.id.ll_bzsm_helpcenter).performClick();
        BzsmActivity docs = Robolectric.buildActivity(BzsmActivity.class, nextStarted(help)).setup().get();
        ListView lv = (ListView) docs.findViewById(R.id.lv_bzsm);
        // The document list fills asynchronously from the server, so the test waits for an adapter
        // holding three entries before it reads a row.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // The first row is inflated straight from the adapter, which works even when the row is
        // not laid out on screen.
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(texts(row).contains("到件签收操作说明"));
        row.findViewById(R.id.rl_copyurl_listitem_bzsm).performClick();
        // The copy-link button starts a chooser; the intent wrapped in its EXTRA_INTENT carries
        // the link as EXTRA_TEXT.
        Intent share = shadowOf(docs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://" + server + "/attach.do?method=apkrenovatemodernized&preview=2&flag=dzqs",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // 下载: the document comes from that address and opens as a PDF (a device with room, whose app
        // files lie on the external storage the FileProvider shares)
        org.robolectric.shadows.ShadowStatFs.registerStats(JKUtil.getFilePath(docs, "/PDF/"), 1000, 1000, 1000);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(docs.getExternalFilesDir(null).toPath());
        row.findViewById(R.id.rl_download_listitem_bzsm).performClick();
        Intent[] open = new Intent[1];// passing over the storage permission request
        // Each pass takes the next started activity and skips other intents until one has the PDF
        // MIME type; the one-slot array lets the lambda hand that intent back.
        waitUntil(() -> (open[0] = shadowOf(docs).getNextStartedActivity()) != null && "application/pdf".equals(open[0].getType()));
        // The opened file is named from the link's flag value: flag=dzqs leads to /PDF/dzqs.pdf.
        assertTrue(open[0].getData().toString(), open[0].getData().toString().endsWith("/PDF/dzqs.pdf"));
    }

    @Test
    public void feedbackIsSentAndListed() {
        YyztMainActivity main = loginToMain();
        main.findViewById(R.id.ll_yjfk_main).performClick();
        YjfkActivity yjfk = Robolectric.buildActivity(YjfkActivity.class, nextStarted(main)).setup().get();
        // Picks a feedback type before typing; the stored V_YJLX of "2" and the list's 建议 label
        // later confirm this choice.
        yjfk.findViewById(R.id.ll_check_new_yjfk).performClick();
        AppTestSupport.type(yjfk, R.id.et_content_yjfk, "希望加快");
        yjfk.findViewById(R.id.btn_submit_yjfk).performClick();
        // "希望加快" has four characters, one fewer than the five the dialog asks for, so this
        // submission stops at the warning.
        awaitDialog("输入至少5个汉字");
        clickInDialog(R.id.btn_queren);
        AppTestSupport.type(yjfk, R.id.et_content_yjfk, "希望加快出库扫码速度");
        AppTestSupport.type(yjfk, R.id.et_phone_yjfk, "13880261735");
        yjfk.findViewById(R.id.btn_submit_yjfk).performClick();
        awaitDialog("提交成功");
        // Only one matching record after two submit clicks shows that the rejected first attempt
        // stored nothing.
        List<Map<String, String>> stored = StubServer.store().where("feedback", "V_JGBH", "5100001");
        assertEquals(1, stored.size());
        assertEquals("2", stored.get(0).get("V_YJLX"));
        assertEquals("希望加快出库扫码速度", stored.get(0).get("V_YJNR"));
        clickInDialog(R.id.btn_queren);

        // The header's right button opens the list of sent feedback.
        yjfk.findViewById(R.id.tv_header_right).performClick();
        FkxxListActivity list = Robolectric.buildActivity(FkxxListActivity.class, nextStarted(yjfk)).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_fkxxlist);
        // Waits for more than one row; the newest feedback must come first, typed 建议 and marked
        // 未处理.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        List<String> row = texts(lv.getAdapter().getView(0, null, lv));
        assertTrue(row.toString(), row.contains("建议") && row.contains("希望加快出库扫码速度") && row.contains("未处理"));
    }
}
