/*
 * Exercises the login screen against a fresh server. A good login starts the main screen, and a
 * wrong or empty password brings up a dialog. A remembered password lets the next start skip the
 * form, and the forgot-password dialog resets the password on the server. nextStarted gives the
 * intent an activity started, so most checks read which screen comes next without running it.
 */
package com.welvotec.yjdtzt.yyztlib.main;

import static com.welvotec.yjdtzt.AppTestSupport.awaitDialog;
import static com.welvotec.yjdtzt.AppTestSupport.clickInDialog;
import static com.welvotec.yjdtzt.AppTestSupport.login;
import static com.welvotec.yjdtzt.AppTestSupport.nextStarted;
import static com.welvotec.yjdtzt.AppTestSupport.typeInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvotec.yjdtzt.AppTestSupport;
import com.welvotec.yjdtzt.yyztlib.common.utils.Constant;
import com.welvotec.yjdtzt.yyztlib.R;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztLoginActivity;
import com.welvotec.yjdtzt.yyztlib.main.Activity.YyztMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void stationLogsInAndReachesTheMainScreen() {
        assertEquals(YyztMainActivity.class.getName(),
                nextStarted(login("5100001", "123456")).getComponent().getClassName());
        // 记住密码 is not ticked, so no setting keeps the password typed in.
        assertEquals(0, Constant.mMainDb.getOneInt("select count(1) N_COUNT from tab_appconfig where V_VALUE='123456'"));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusalAndAnEmptyFieldTheAppsOwnMessage() {
        login("5100001", "654321");
        awaitDialog("密码错误");
        // A refused password must not be kept under KEY_YGMM.
        assertNotEquals("654321", Constant.myYyztPubProperty.getValue(Constant.KEY_YGMM));
        clickInDialog(R.id.btn_queren);
        login("5100001", "");
        awaitDialog("登录失败，请检查机构号和密码");
    }

    @Test
    public void rememberedPasswordLogsInByItselfOnTheNextStart() {
        // The remember box is ticked before the click, and the next start depends on that.
        YyztLoginActivity first = Robolectric.buildActivity(YyztLoginActivity.class).setup().get();
        ((TextView) first.findViewById(R.id.ed_login_jgh)).setText("5100001");
        ((TextView) first.findViewById(R.id.ed_login_mm)).setText("123456");
        ((CheckBox) first.findViewById(R.id.chb_login_jzmm)).setChecked(true);
        first.findViewById(R.id.btn_login_dl).performClick();
        nextStarted(first);

        YyztLoginActivity again = Robolectric.buildActivity(YyztLoginActivity.class).setup().get();
        // The second login screen finishes by itself on creation and starts the main screen
        // without any click.
        assertTrue(again.isFinishing());
        Intent main = nextStarted(again);
        assertEquals(YyztMainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen started without a login still knows the remembered password is too easy.
        Robolectric.buildActivity(YyztMainActivity.class, main).setup();
        awaitDialog("密码过于简单");
    }

    @Test
    public void forgottenPasswordIsResetOnTheServer() {
        YyztLoginActivity a = Robolectric.buildActivity(YyztLoginActivity.class).setup().get();
        // First a phone number that does not match the station is refused. That dialog is closed
        // before the dialog is opened again.
        a.findViewById(R.id.tv_login_wjmm).performClick();
        typeInDialog(R.id.et_orgcode_wjmm, "5100001");
        typeInDialog(R.id.et_phone_wjmm, "13900000000");
        clickInDialog(R.id.btn_queren);
        awaitDialog("机构编号与手机号码不匹配");
        clickInDialog(R.id.btn_queren);

        a.findViewById(R.id.tv_login_wjmm).performClick();
        typeInDialog(R.id.et_orgcode_wjmm, "5100001");
        typeInDialog(R.id.et_phone_wjmm, "13880261735");
        // With the matching phone number, the reset succeeds and the new password is used for the
        // login below.
        clickInDialog(R.id.btn_queren);
        awaitDialog("密码重置成功");
        clickInDialog(R.id.btn_queren);
        // The stand-in resets the password to the phone number's last six digits.
        assertEquals(YyztMainActivity.class.getName(),
                nextStarted(login("5100001", "261735")).getComponent().getClassName());
    }
}
