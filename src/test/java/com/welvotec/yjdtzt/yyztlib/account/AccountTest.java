package com.welvotec.yjdtzt.yyztlib.account;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.loginToMain;
import static com.welvotec.yjdtzt.AppTestSupport.nextStarted;
import static com.welvotec.yjdtzt.AppTestSupport.showingDialog;
import static com.welvotec.yjdtzt.AppTestSupport.texts;
import static com.welvotec.yjdtzt.AppTestSupport.typeInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.common.utils.SoundUtil;
import com.welvotec.yjdtzt.yyztlib.main.Activity.ActivityZzhgl;
import com.welvotec.yjdtzt.yyztlib.main.Activity.MyActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.SoundSettingActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.StreetActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The station's own settings, from the drawer's 个人信息 and 子账号管理 entries. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    private static MyActivity openMy(YyztMainActivity main) {
        main.findViewById(R.id.ll_personinfo_main).performClick();
        return Robolectric.buildActivity(MyActivity.class, nextStarted(main)).setup().get();
    }

    @Test
    public void contactPhoneIsEdited() {
        MyActivity my = openMy(loginToMain());
        assertEquals("13880261735", text(my, R.id.tv_sjh_my));

        my.findViewById(R.id.ll_sjh_my).performClick();
        typeInDialog(R.id.et_sjhm_dialog_modifyphone, "23880261736");
        clickInDialog(R.id.btn_queren);
        waitUntil(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        typeInDialog(R.id.et_sjhm_dialog_modifyphone, "13981234567");
        typeInDialog(R.id.et_zjhm_dialog_modifyphone, "028-85561299");
        clickInDialog(R.id.btn_queren);
        waitUntil(() -> "13981234567".equals(text(my, R.id.tv_sjh_my)));
        assertEquals("028-85561299", text(my, R.id.tv_zjh_my));
        Map<String, String> station = StubServer.store().station("5100001");
        assertEquals("13981234567", station.get("V_SJHM"));
        assertEquals("028-85561299", station.get("V_LXDH"));
    }

    @Test
    public void subAccountsAreAddedAndEdited() {
        YyztMainActivity main = loginToMain();
        main.findViewById(R.id.ll_zzhgl_main).performClick();
        ActivityZzhgl zzh = Robolectric.buildActivity(ActivityZzhgl.class, nextStarted(main)).setup().get();
        ListView lv = (ListView) zzh.findViewById(R.id.lv_zzhgl);
        waitUntil(() -> lv.getAdapter() != null);

        add(zzh, "13512345678", "张敏");
        awaitDialog("新增账号成功");
        clickInDialog(R.id.btn_queren);
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        List<String> row = texts(lv.getAdapter().getView(0, null, lv));
        assertTrue(row.toString(), row.contains("13512345678") && row.contains("张敏"));

        add(zzh, "13512345678", "李强");
        awaitDialog("不能重复添加");
        clickInDialog(R.id.btn_queren);
        add(zzh, "1351234567", "李强");
        awaitDialog("手机号码格式不正确");
        clickInDialog(R.id.btn_queren);

        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ll_xg_listitem_zzhgl).performClick();
        assertEquals("13512345678", ((TextView) showingDialog().findViewById(R.id.tv_code_dialog_zzh_xg)).getText().toString());
        typeInDialog(R.id.et_user_dialog_zzh_xg, "张敏敏");
        clickInDialog(R.id.btn_submint_dialog_zzh_xg);
        awaitDialog("修改成功");
        clickInDialog(R.id.btn_queren);
        waitUntil(() -> texts(lv.getAdapter().getView(0, null, lv)).contains("张敏敏"));
        assertEquals(1, StubServer.store().where("subAccounts", "V_JGBH", "5100001", "V_USERNAME", "张敏敏").size());
    }

    private static void add(ActivityZzhgl zzh, String phone, String name) {
        zzh.findViewById(R.id.ib_header_right).performClick();
        typeInDialog(R.id.et_code_dialog_zzh_add, phone);
        typeInDialog(R.id.et_user_dialog_zzh_add, name);
        clickInDialog(R.id.btn_submint_dialog_zzh_add);
    }

    @Test
    public void stationStreetIsChosen() {
        MyActivity my = openMy(loginToMain());
        my.findViewById(R.id.rl_addr_my).performClick();
        StreetActivity street = Robolectric.buildActivity(StreetActivity.class, nextStarted(my)).setup().get();
        street.findViewById(R.id.btn_sure_street).performClick();
        awaitDialog("请选择街道");
        clickInDialog(R.id.btn_queren);

        street.findViewById(R.id.tv_jd_street).performClick();
        waitUntil(() -> showingDialog() != null && showingDialog().findViewById(R.id.lv_dialog_streetselect) != null);
        searchSettles();
        assertEquals(7, ((ListView) showingDialog().findViewById(R.id.lv_dialog_streetselect)).getAdapter().getCount());
        // 切换到市级: the streets of the whole city.
        clickInDialog(R.id.tv_title_change_dialog_streetselect);
        waitUntil(() -> {
            searchSettles();
            return showingDialog() != null && showingDialog().findViewById(R.id.lv_dialog_streetselect) != null
                    && ((ListView) showingDialog().findViewById(R.id.lv_dialog_streetselect)).getAdapter().getCount() == 9;
        });
        ListView lv = (ListView) showingDialog().findViewById(R.id.lv_dialog_streetselect);
        View chunxi = null;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (texts(row).contains("春熙路街道")) chunxi = row;
        }
        chunxi.findViewById(R.id.tv_listitem_streetselect).performClick();
        assertEquals("春熙路街道", text(street, R.id.tv_jd_street));

        street.findViewById(R.id.btn_sure_street).performClick();
        awaitDialog("街道已维护");
        clickInDialog(R.id.btn_queren);
        assertTrue(street.isFinishing());
        Map<String, String> station = StubServer.store().station("5100001");
        assertEquals("510104020", station.get("V_TOWNCODE"));
        assertEquals("春熙路街道", station.get("V_BELONGTOWNS"));
    }

    /** The street dialog filters its list half a second after the search text last changed. */
    private static void searchSettles() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void soundSettingsDecideWhatPlays() throws Exception {
        MyActivity my = openMy(loginToMain());
        my.findViewById(R.id.rl_my_setting).performClick();
        SoundSettingActivity sound = Robolectric.buildActivity(SoundSettingActivity.class, nextStarted(my)).setup().get();
        sound.findViewById(R.id.iv_switch_error_soundsetting).performClick();
        assertFalse(played(SoundUtil.ERROR, R.raw.error));
        assertTrue(played(SoundUtil.SCANOK, R.raw.scan_ok));

        sound.findViewById(R.id.iv_switch_all_soundsetting).performClick();
        assertFalse(played(SoundUtil.SCANOK, R.raw.scan_ok));
        sound.findViewById(R.id.iv_switch_all_soundsetting).performClick();
        sound.findViewById(R.id.iv_switch_error_soundsetting).performClick();
        assertTrue(played(SoundUtil.ERROR, R.raw.error));
    }

    /** Plays the named sound the way the app's screens do and tells whether its file was played. */
    private static boolean played(String name, int raw) throws Exception {
        SoundUtil util = new SoundUtil(org.robolectric.RuntimeEnvironment.getApplication());
        util.play(name);
        Field f = SoundUtil.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(util)).wasResourcePlayed(raw);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
