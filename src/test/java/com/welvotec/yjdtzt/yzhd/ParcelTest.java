package com.welvotec.yjdtzt.yzhd;

import static com.welvotec.yjdtzt.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvotec.gtffa.views.EnlargeList;
import com.welvotec.yjdtzt.R;
import com.welvotec.yzhd.login.DsActivity;
import com.welvotec.yzhd.view.RightEditView;
import com.welvotec.yzhd.yjzq.KhqjActivity;
import com.welvotec.yzhd.yjzq.YjjjActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.server.Store;
import stub.server.StubServer;

/** 代收 on the older screens: receive a parcel (快件接收) and hand it out by pickup code (客户取件). */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    @Before
    public void setUp() throws Exception {
        startYzhd();
        yzhdLogin();
    }

    /** Types into a RightEditView and taps its button. */
    static void enter(RightEditView v, String text) {
        v.setText(text);
        ((ViewGroup) v).getChildAt(1).performClick();
    }

    @Test
    public void receiveAParcelThenHandItOutByPickupCode() {
        YjjjActivity receive = Robolectric.buildActivity(YjjjActivity.class, openFromGrid(DsActivity.class, "快件接收"))
                .setup().get();
        enter((RightEditView) receive.findViewById(R.id.edit_yjhm), "9800012345678");
        awaitDialog("补录信息");
        Dialog fill = showingDialog();
        ((TextView) fill.findViewById(R.id.edit_yjzq_sjrxm)).setText("张三");
        ((TextView) fill.findViewById(R.id.edit_yjzq_sjrdh)).setText("13900001111");
        ((Spinner) fill.findViewById(R.id.spinner_wlgs)).setSelection(2);
        waitUntil(() -> true);
        clickDialogButton("确定");
        EnlargeList received = (EnlargeList) receive.findViewById(R.id.yjjj_listview);
        waitUntil(() -> received.getItemCount() == 1);
        Map<String, String> p = StubServer.store().find("parcels", "V_YJHM", "9800012345678");
        assertEquals(Store.STOCK, p.get("V_YJZT"));
        assertEquals("顺丰速运", p.get("V_WLGS"));
        assertTrue(received.getItem(1).toString().contains("货号:" + p.get("V_YJHH")));

        // the same number again is refused: it is already in stock
        enter((RightEditView) receive.findViewById(R.id.edit_yjhm), "9800012345678");
        assertTrue(awaitDialog("已签收入库").contains("9800012345678"));
        clickDialogButton("确定");

        KhqjActivity pickup = Robolectric.buildActivity(KhqjActivity.class, openFromGrid(DsActivity.class, "客户取件"))
                .setup().get();
        enter((RightEditView) pickup.findViewById(R.id.edit_sjhm), "1111");
        EnlargeList found = (EnlargeList) pickup.findViewById(R.id.khqj_listview);
        waitUntil(() -> found.getItemCount() == 1);
        assertTrue(found.getViewClickEnable(1, 0));
        pickup.findViewById(R.id.khqj_mmqj).performClick();
        awaitDialog("签收方式");
        typeInDialog(R.id.edit_dialog_mima, "000000".equals(p.get("V_LQMM")) ? "111111" : "000000");
        clickDialogButton("确定");
        awaitDialog("取件密码错误");
        clickDialogButton("确定");

        pickup.findViewById(R.id.khqj_mmqj).performClick();
        awaitDialog("签收方式");
        typeInDialog(R.id.edit_dialog_mima, p.get("V_LQMM"));
        clickDialogButton("确定");
        awaitDialog("用户取件成功");
        assertEquals(Store.PICKED, p.get("V_YJZT"));
        assertEquals(0, found.getItemCount());
    }
}
