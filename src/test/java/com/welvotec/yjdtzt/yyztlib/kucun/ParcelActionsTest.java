/*
 * Drives a single parcel's detail screen, reached through the home screen's stock or pickup list,
 * against the stub server. Each test seeds a parcel with storeInStock and keeps the returned
 * record map. Changes made on the server later show up in that map, so the checks read it under
 * the store lock. The tests cover resending the pickup SMS, registering a return with a typed
 * reason, filling the recipient phone from an OCR result and saving it, and viewing an uploaded
 * photo before retaking one.
 */
package com.welvotec.yjdtzt.yyztlib.kucun;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.awaitScreen;
import static com.welvotec.yjdtzt.AppTestSupport.awaitWork;
import static com.welvotec.yjdtzt.AppTestSupport.clickDialogButton;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickRow;
import static com.welvotec.yjdtzt.AppTestSupport.clickText;
import static com.welvotec.yjdtzt.AppTestSupport.lastToast;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.nextStarted;
import static com.welvotec.yjdtzt.AppTestSupport.openNext;
import static com.welvotec.yjdtzt.AppTestSupport.showingDialog;
import static com.welvotec.yjdtzt.AppTestSupport.storeInStock;
import static com.welvotec.yjdtzt.AppTestSupport.typeInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityPzck;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.ScanOCRActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.PhotoViewActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.server.Store;
import stub.server.StubServer;

/** One parcel's detail (库存 list → 邮件详情): resend its SMS, register it as returned, edit its recipient by OCR, view its photo. */
@RunWith(RobolectricTestRunner.class)
public class ParcelActionsTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** From the home screen's stock list, the detail screen of the parcel. */
    private static YjxqActivity openDetail(String yjhm) {
        YyztMainActivity main = loginToMain();
        main.findViewById(R.id.lin_kucun).performClick();
        // The home screen's stock entry opens KcglActivity, whose list is searched for the
        // parcel's row.
        KcglActivity stock = openNext(main, KcglActivity.class);
        clickRow((ListView) stock.findViewById(R.id.lv_kcgl), yjhm);
        YjxqActivity detail = openNext(stock, YjxqActivity.class);
        // Waits until the detail screen shows the waybill number, so its data has loaded before
        // the test acts.
        awaitScreen(detail, yjhm);
        return detail;
    }

    @Test
    public void resendSmsThenRegisterReturn() {
        // p is the stored record itself, so server updates to this parcel later appear in it.
        Map<String, String> p = storeInStock("SF2000000001", "13800005555", "V_SJRXM", "赵六");
        YjxqActivity detail = openDetail("SF2000000001");

        clickText(detail.getWindow().getDecorView(), "发送短信");
        awaitDialog("是否发送短信");
        clickDialogButton("确定");
        awaitDialog("短信发送成功");
        synchronized (StubServer.store()) {
            // The SMS record is found through the parcel's V_YJLSH, which links it to this parcel.
            Map<String, String> sms = StubServer.store().find("sms", "V_YJLSH", p.get("V_YJLSH"));
            assertEquals("13800005555", sms.get("V_SJHM"));
            // The message must hold the station's name and this parcel's pickup code V_LQMM.
            assertTrue(sms.get("V_DXNR"), sms.get("V_DXNR").contains("玉林北路便民驿站") && sms.get("V_DXNR").contains(p.get("V_LQMM")));
        }
        clickDialogButton("确定");

        clickText(detail.getWindow().getDecorView(), "退回");
        // Choosing 其它 as the return reason requires a typed explanation.
        clickText(showingDialog().getWindow().getDecorView(), "其它");
        clickInDialog(R.id.tv_sure_dialog_tjdj);
        // Confirming with the reason field empty only shows a toast, and the record stays
        // unmarked.
        assertEquals("请填写退件原因", lastToast());
        assertEquals(null, p.get("V_THDJ"));
        typeInDialog(R.id.et_other_dialog_tjdj, "收件人已搬走");
        clickInDialog(R.id.tv_sure_dialog_tjdj);
        // awaitScreen returns the screen's text once 待退回 appears, for the check below.
        String screen = awaitScreen(detail, "待退回");
        synchronized (StubServer.store()) {
            assertEquals("1", p.get("V_THDJ"));
            // The 其它 choice is stored as reason code "4", with the typed text kept separately in
            // V_QTTHYY.
            assertEquals("4", p.get("C_THYY"));
            assertEquals("收件人已搬走", p.get("V_QTTHYY"));
        }
        // A parcel waiting for return no longer offers 发送短信.
        assertFalse(screen, screen.contains("发送短信"));
    }

    @Test
    public void ocrPhoneFillsTheRecipientEditAndIsSaved() {
        Map<String, String> p = storeInStock("SF2000000002", "13800006666", "V_SJRXM", "钱七");
        YjxqActivity detail = openDetail("SF2000000002");

        clickText(detail.getWindow().getDecorView(), "修改");
        // The OCR icon in the edit dialog starts ScanOCRActivity for a result.
        clickInDialog(R.id.iv_phone_ocr_yjxxxg_dialog_dzjs);
        Intent ocr = nextStarted(detail);
        assertEquals(ScanOCRActivity.class.getName(), ocr.getComponent().getClassName());
        // Delivers the recognised phone number under "result", as the scan screen would; the
        // dialog's phone field must take it.
        shadowOf(detail).receiveResult(ocr, Activity.RESULT_OK, new Intent().putExtra("result", "13700001234"));
        assertEquals("13700001234",
                ((TextView) showingDialog().findViewById(R.id.et_phone_yjxxxg_dialog_dzjs)).getText().toString());

        clickDialogButton(detail.getString(R.string.dialog_dsjs_xxbl_queren));
        // Waits for the save to finish before checking that the screen shows the new number.
        awaitWork();
        awaitScreen(detail, "13700001234");
        synchronized (StubServer.store()) {
            assertEquals("13700001234", p.get("V_SJRDH"));
        }
    }

    /** Today's pickups → a picked-up parcel's detail → 查看照片: its outbound photo; no portrait was uploaded; then 补拍照片. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedUpParcelShowsItsWaybillPhoto() throws Exception {
        // Marked picked up with an outbound time of now, so the parcel appears in the pickups
        // list.
        Map<String, String> p = storeInStock("SF2000000003", "13800007777", "V_YJZT", Store.PICKED, "D_CKSJ", Store.now());
        // A 6×4 bitmap is used so that its width of 6 identifies this picture after it has been
        // encoded, stored and decoded again.
        Bitmap photo = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, String> pic = new LinkedHashMap<String, String>();
        pic.put("V_JGBH", "5100001");
        pic.put("V_YJLSH", p.get("V_YJLSH"));
        // Only a picture of type "2" is stored; having no portrait record is what leads to the
        // 未上传人像照片 dialog below.
        pic.put("V_TPZL", "2");
        // The PNG bytes are stored as Base64 text in V_IMG.
        pic.put("V_IMG", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        StubServer.store().insert("pictures", pic);
        YyztMainActivity main = loginToMain();
        // This entry also opens KcglActivity, here listing the pickups.
        main.findViewById(R.id.lin_qujian).performClick();
        KcglActivity pickups = openNext(main, KcglActivity.class);
        clickRow((ListView) pickups.findViewById(R.id.lv_kcgl), "SF2000000003");
        YjxqActivity detail = openNext(pickups, YjxqActivity.class);
        awaitScreen(detail, "已出库");

        clickText(detail.getWindow().getDecorView(), "查看照片");
        PhotoViewActivity view = openNext(detail, PhotoViewActivity.class);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_photoview);
        // The picture loads asynchronously, so the test waits for a bitmap drawable before
        // measuring it.
        waitUntil(() -> iv.getDrawable() instanceof BitmapDrawable);
        assertEquals(6, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
        view.findViewById(R.id.tv_ckrx_photoview).performClick();
        awaitDialog("该邮件未上传人像照片");

        // 补拍照片 outside photo mode 1 opens the camera screen, ready for the photo
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        // Camera info is registered first so that the capture screen finds a camera to open.
        clickText(detail.getWindow().getDecorView(), "补拍照片");
        CaptureActivityPzck retake = openNext(detail, CaptureActivityPzck.class);
        // The preview image view is visible before any photo is taken.
        assertEquals(View.VISIBLE, retake.findViewById(R.id.iv_bmp_pzck).getVisibility());
        // and takes a picture picked from the album as a file
        AppTestSupport.pickAlbumFile(retake, R.id.iv_xc_pzck);
        // The view hides once the album file is taken, which marks the photo as received.
        waitUntil(() -> retake.findViewById(R.id.iv_bmp_pzck).getVisibility() == View.GONE);
    }
}
