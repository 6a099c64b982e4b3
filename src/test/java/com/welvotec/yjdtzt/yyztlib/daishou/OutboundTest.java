/*
 * Robolectric tests of taking parcels out of stock. They cover KsckActivity driven by a
 * hardware-scan broadcast, its camera counterpart CaptureActivityKsck, photo outbound on
 * CaptureActivityPzck, and PzckActivity both in station photo mode 1 and with an album-picked
 * file. Stock is seeded through PickupTest.mainWithParcels and each parcel's state is read with
 * PickupTest.state. inStock asks the getKctj service for the station's count through SoapSend1.
 * The photo tests run native graphics with ShadowYuvImageJpeg and reach camera fields by
 * reflection to feed frames; uploads are then checked in the store's pictures table.
 */
package com.welvotec.yjdtzt.yyztlib.daishou;

import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static com.welvotec.yjdtzt.yyztlib.daishou.PickupTest.mainWithParcels;
import static com.welvotec.yjdtzt.yyztlib.daishou.PickupTest.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.ShadowYuvImageJpeg;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoapSend1;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityKsck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.CaptureActivityPzck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerBase;
import com.welvotec.yjdtzt.yyztlib.common.zxing.camera.CameraManagerPzck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerPzck;
import com.welvotec.yjdtzt.yyztlib.common.zxing.decoding.CaptureActivityHandlerKsck;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.KsckActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.Activity.PzckActivity;
import com.welvotec.yjdtzt.yyztlib.daishou.bean.BeanPzck;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StubServer;

/** Fast outbound (快速出库) from the home screen: by a hardware-scan broadcast and by a camera frame. */
@RunWith(RobolectricTestRunner.class)
public class OutboundTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** The home counter 库存 as the server stand-in counts it (getKctj). */
    @SuppressWarnings("unchecked")
    static int inStock() {
        HashMap<String, String> req = new HashMap<String, String>();
        req.put("V_JGBH", "5100001");
        Map<String, Object> r = SoapSend1.send("PostService", "getKctj", req);
        return Integer.parseInt(((ArrayList<HashMap<String, String>>) r.get("V_REMARK")).get(0).get("N_KCJS"));
    }

    @Test
    public void hardwareScanTakesTheParcelOutAndCountsWhatIsLeft() {
        YyztMainActivity main = mainWithParcels("SF1234567890123", "李四", "13900002222",
                "YT1234567890123", "李四", "13900002222");
        // Two parcels are seeded, so the count starts at 2.
        assertEquals(2, inStock());
        // KEY_KSCK_SCAN set to false makes the home entry start KsckActivity; the camera test
        // below leaves it unset and gets CaptureActivityKsck.
        Constant.myYyztPubProperty.setValue(Constant.KEY_KSCK_SCAN, "false");
        main.findViewById(R.id.lin_home_ksck).performClick();
        KsckActivity a = Robolectric.buildActivity(KsckActivity.class, AppTestSupport.nextStarted(main)).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("ACTION_BAR_SCAN").putExtra("EXTRA_SCAN_DATA", "SF1234567890123"));
        ListView list = (ListView) a.findViewById(R.id.lv_yjlist_ksck);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // State 1 and a stock of 1 (two seeded minus one taken) show that the scanned parcel left
        // stock.
        assertEquals("1", state("SF1234567890123"));
        assertEquals(1, inStock());
        // the same recipient has one more parcel waiting
        waitUntil(() -> a.findViewById(R.id.ll_dqyj_ksck).getVisibility() == View.VISIBLE);
        // tv_dqyj_ksck reads 1 because the same recipient's YT parcel is still in stock.
        assertEquals("1", IntakeTest.text(a, R.id.tv_dqyj_ksck));

        // a parcel no longer in stock is refused
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("ACTION_BAR_SCAN").putExtra("EXTRA_SCAN_DATA", "SF1234567890123"));
        // Scanning the same number again finds nothing to take out, and the list still holds one
        // row, so no duplicate was added.
        AppTestSupport.awaitDialog("无此邮件信息");
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void cameraFrameTakesTheParcelOut() throws Exception {
        // Only one parcel is seeded, so taking it out leaves the stock at 0.
        YyztMainActivity main = mainWithParcels("73100000000001", "王五", "13700003333");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.lin_home_ksck).performClick();
        Intent i = AppTestSupport.nextStarted(main);
        assertEquals(CaptureActivityKsck.class.getName(), i.getComponent().getClassName());
        CaptureActivityKsck a = Robolectric.buildActivity(CaptureActivityKsck.class, i).setup().get();
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());
        CaptureActivityHandlerKsck camera = (CaptureActivityHandlerKsck) a.getHandler();
        assertEquals("73100000000001", camera.decodeFrame(AppTestSupport.barcodeFrame("73100000000001", 480, 800), 480, 800).getText());
        ListView list = (ListView) a.findViewById(R.id.lv_yjlist_scan_ksck);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(AppTestSupport.rows(list).get(0).contains("73100000000001"));
        assertEquals("1", state("73100000000001"));
        assertEquals(0, inStock());
    }

    /**
     * Photo outbound (拍照出库): the barcode from a camera frame, then a photo that is compressed and uploaded; the
     * recipient's next parcel, scanned before the count asked for on 确定 is handled, goes out the same way.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowYuvImageJpeg.class)
    public void photoOutboundUploadsTheCompressedPicture() throws Exception {
        YyztMainActivity main = mainWithParcels("73100000000002", "赵六", "13600004444", "73100000000004", "赵六", "13600004444");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A back-facing camera with orientation 90 is registered at index 0 before the screen
        // opens, so camera setup finds one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        main.findViewById(R.id.lin_home_pzck).performClick();
        Intent i = AppTestSupport.nextStarted(main);
        assertEquals(CaptureActivityPzck.class.getName(), i.getComponent().getClassName());
        CaptureActivityPzck a = Robolectric.buildActivity(CaptureActivityPzck.class, i).setup().get();
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.preview_view)).getHolder());
        CaptureActivityHandlerPzck camera = (CaptureActivityHandlerPzck) a.getHandler();
        assertEquals("73100000000002", camera.decodeFrame(AppTestSupport.barcodeFrame("73100000000002", 480, 800), 480, 800).getText());
        // iv_bmp_pzck becomes visible once the decoded parcel is accepted, and the photo step
        // waits for it.
        waitUntil(() -> a.findViewById(R.id.iv_bmp_pzck).getVisibility() == View.VISIBLE);

        // a preview frame becomes the photo
        Field f = CameraManagerBase.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera device = (Camera) f.get(CameraManagerPzck.get());
        Point size = CameraManagerPzck.get().getSizeCarema();
        shadowOf(device).invokePreviewCallback(AppTestSupport.barcodeFrame("73100000000002", size.x, size.y));
        // The tap comes after the preview callback, so a frame is already there to become the
        // photo.
        a.findViewById(R.id.iv_bmp_pzck).performClick();
        waitUntil(() -> a.findViewById(R.id.iv_photo_pzck).getVisibility() == View.VISIBLE);
        // tv_qrck_pzck confirms the outbound, and the resulting upload is polled in the pictures
        // table under the store lock.
        a.findViewById(R.id.tv_qrck_pzck).performClick();
        waitUntil(() -> {
            synchronized (StubServer.store()) {
                return !StubServer.store().table("pictures").isEmpty();
            }
        });
        synchronized (StubServer.store()) {
            Map<String, String> pic = StubServer.store().table("pictures").get(0);
            // V_TPZL must read 2, and N_SIZE above 1000 shows that the uploaded picture has
            // substance rather than being empty.
            assertEquals("2", pic.get("V_TPZL"));
            assertTrue(Integer.parseInt(pic.get("N_SIZE")) > 1000);
        }
        assertEquals("1", state("73100000000002"));
        synchronized (StubServer.store()) {// handed out the pickup way (C_QJLX 3), not delivered on behalf
            assertEquals("3", StubServer.store().find("parcels", "V_YJHM", "73100000000002").get("C_QJLX"));
        }

        // 确定 counts the recipient's other parcels in the background; the next parcel is scanned before that answer is handled
        AppTestSupport.awaitDialog("邮件出库成功");
        AppTestSupport.showingDialog().findViewById(R.id.btn_queren).performClick();
        // mHandler is read by reflection so that its message queue can be watched.
        android.os.Handler screen = ReflectionHelpers.getField(a, "mHandler");
        while (!screen.hasMessages(10000)) {// the count goes out (REQUEST_BACKGROUND 3) until its answer waits (REQUEST_COMPLETE)
            // While message 3 is queued, the main looper runs one task at a time so the request
            // goes out. Otherwise the loop sleeps 10 ms while the answer arrives. It stops once
            // message 10000 is queued but not yet handled.
            if (screen.hasMessages(3)) shadowOf(Looper.getMainLooper()).runOneTask(); else Thread.sleep(10);
        }
        synchronized (StubServer.store()) {// the stand-in answers the lookup once this is left
            ((CaptureActivityHandlerPzck) a.getHandler()).decodeFrame(AppTestSupport.barcodeFrame("73100000000004", 480, 800), 480, 800);
            waitUntil(() -> "1".equals(IntakeTest.text(a, R.id.tv_dqyj_pzck)));
        }
        waitUntil(() -> a.findViewById(R.id.iv_bmp_pzck).getVisibility() == View.VISIBLE);
        // The camera is read through the field again, so whichever device is current for the
        // second parcel receives the frame.
        shadowOf((Camera) f.get(CameraManagerPzck.get())).invokePreviewCallback(AppTestSupport.barcodeFrame("73100000000004", size.x, size.y));
        a.findViewById(R.id.iv_bmp_pzck).performClick();
        waitUntil(() -> a.findViewById(R.id.iv_photo_pzck).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.tv_qrck_pzck).performClick();
        // The test ends once the second parcel's state reads 1, taken out the same way as the
        // first.
        waitUntil(() -> "1".equals(state("73100000000004")));
    }

    /** With the station's photo mode 1 the photo screen (PzckActivity) reads the waybill barcode off the camera preview. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowYuvImageJpeg.class)
    public void photoModeOneReadsTheBarcodeFromThePreview() throws Exception {
        synchronized (StubServer.store()) {
            // PZCKMODE 1 is set on the station before mainWithParcels logs in, and the home photo
            // entry then opens PzckActivity.
            StubServer.store().station("5100001").put("PZCKMODE", "1");
        }
        YyztMainActivity main = mainWithParcels("73100000000003", "赵六", "13600004444");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // A default CameraInfo is registered at index 0 for the screen's camera setup.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        main.findViewById(R.id.lin_home_pzck).performClick();
        PzckActivity a = AppTestSupport.openNext(main, PzckActivity.class);
        Field f = PzckActivity.class.getDeclaredField("mCamera");
        f.setAccessible(true);
        Camera device = (Camera) f.get(a);
        // Frames are generated at the preview size the camera reports, so decoding sees matching
        // dimensions.
        Camera.Size size = device.getParameters().getPreviewSize();
        // a code of 8 characters or fewer starts no lookup, and scanning goes on
        byte[] shortCode = AppTestSupport.barcodeFrame("12345678", size.width, size.height);
        // The callback is invoked again on each poll until the short code shows up in
        // setResultSet.
        waitUntil(() -> {
            shadowOf(device).invokePreviewCallback(shortCode);
            return ReflectionHelpers.<java.util.Set<String>>getField(a, "setResultSet").contains("12345678");
        });
        byte[] frame = AppTestSupport.barcodeFrame("73100000000003", size.width, size.height);
        waitUntil(() -> {
            shadowOf(device).invokePreviewCallback(frame);
            // tv_code_ckpz showing the full number marks the lookup for the long code as handled.
            return "73100000000003".equals(IntakeTest.text(a, R.id.tv_code_ckpz));
        });

        // the shutter with no camera (it failed to open) says so; with the camera, a photo taken
        // just before the screen pauses is still shown
        waitUntil(() -> a.findViewById(R.id.iv_carema_pzck).getVisibility() == View.VISIBLE);
        // With mCamera set to null the shutter takes the no-camera branch; the device is restored
        // before the second tap.
        f.set(a, null);
        a.findViewById(R.id.iv_carema_pzck).performClick();
        assertEquals("相机未打开", ShadowToast.getTextOfLatestToast());
        f.set(a, device);
        a.findViewById(R.id.iv_carema_pzck).performClick();
        // Pausing straight after the shutter tap checks that the photo still reaches
        // iv_photo_pzck.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        waitUntil(() -> a.findViewById(R.id.iv_photo_pzck).getVisibility() == View.VISIBLE);
    }

    /** 补拍照片 (type 1, as the parcel detail starts it in photo mode 1) takes a picture picked from the album as a file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPickedFileIsShown() throws Exception {
        AppTestSupport.loginToMain();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The bean carries the number, state 1 and type 1, and is passed to PzckActivity in the
        // bean extra.
        BeanPzck bean = new BeanPzck();
        bean.setYjhm("73100000000004");
        bean.setState(1);
        bean.setType(1);
        PzckActivity a = Robolectric.buildActivity(PzckActivity.class, new Intent().putExtra("bean", bean)).setup().get();
        // pickAlbumFile supplies a file through iv_xc_pzck, and success is shown by iv_photo_pzck
        // becoming visible.
        AppTestSupport.pickAlbumFile(a, R.id.iv_xc_pzck);
        waitUntil(() -> a.findViewById(R.id.iv_photo_pzck).getVisibility() == View.VISIBLE);
    }
}
