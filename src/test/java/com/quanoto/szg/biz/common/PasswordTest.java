/*
 * Covers signing out, changing the password and recovering a forgotten one, all checked through
 * on-screen input, toasts and the test backend. signInOnScreen is the shared last step: it types
 * credentials on a login screen and expects either the main screen or the wrong-credentials toast.
 * That lets the tests show that the old password fails and the new one works. Captcha and SMS
 * codes are read from backend, and a wrong value is made by choosing one that differs from the
 * real one.
 */
package com.quanoto.szg.biz.common;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.szg.AppTestBase;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.mine.SettingActivity;
import com.quanoto.szg.biz.order.bean.OrderBean;
import com.quanoto.szg.util.SPUtils;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PasswordTest extends AppTestBase {

    /**
     * works picks the expected outcome: true waits for MainActivity to start from login, false
     * waits for the wrong-credentials toast.
     */
    private void signInOnScreen(LoginActivity login, String mobile, String password, boolean works) {
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_pwd, password);
        click(login, R.id.tv_submit);
        if (works) {
            next(login, MainActivity.class);
        } else {
            waitFor(() -> toasted("手机号或密码错误"));
        }
    }

    @Test
    public void signOutFromSettingsForgetsTheUser() {
        signIn(AGENT, AGENT_PWD);
        // A cached order list is stored first, so the test can show that signing out clears it
        // along with the user.
        SPUtils.setOrderList(Collections.singletonList(new OrderBean()));
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.tv_logout);
        // Sign-out asks for confirmation first. Confirming leads to login and clears both the user
        // in memory and the userInfo key in the "app" preferences.
        confirmDialog();
        next(setting, LoginActivity.class);
        assertNull(MyApplication.getInstance().getUserInfo());
        assertFalse(MyApplication.getInstance().getSharedPreferences("app", 0).contains("userInfo"));
        assertTrue(SPUtils.getOrderList().isEmpty());
    }

    @Test
    public void changePasswordChecksThenSignsInWithTheNewOne() {
        signIn(AGENT, AGENT_PWD);
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.menu_pwd_change);
        PwdChangeActivity change = next(setting, PwdChangeActivity.class);
        type(change, R.id.et_old, AGENT_PWD);
        // The checks run in order: the new password's format ("abc" is refused), then whether it
        // equals the old one, then the server's check of the old password. Each step corrects the
        // earlier error to reach the next.
        type(change, R.id.et_new, "abc");
        click(change, R.id.tv_submit);
        assertEquals("新密码格式错误", toast());
        type(change, R.id.et_new, AGENT_PWD);
        click(change, R.id.tv_submit);
        assertEquals("新密码不可以与旧密码相同", toast());
        type(change, R.id.et_old, "wrong123");
        type(change, R.id.et_new, "newpass1");
        click(change, R.id.tv_submit);
        // Only the server knows whether the old password is wrong, so the test waits for the
        // reply's toast instead of reading it at once.
        waitFor(() -> toasted("原密码错误"));

        type(change, R.id.et_old, AGENT_PWD);
        click(change, R.id.tv_submit);
        LoginActivity login = next(change, LoginActivity.class);
        // After success, SettingActivity is finished as well and login opens. The expected toast
        // keeps its trailing space.
        assertTrue(setting.isFinishing());
        assertEquals("密码修改成功，请重新登录 ", toast());
        signInOnScreen(login, AGENT, AGENT_PWD, false);
        signInOnScreen(login, AGENT, "newpass1", true);
    }

    @Test
    public void forgotPasswordWithCaptchaAndSmsCode() {
        LoginActivity login = open(LoginActivity.class, null);
        // The mobile number typed on login carries over into the find screen.
        type(login, R.id.et_mobile, SALESMAN);
        click(login, R.id.tv_forget);
        PwdFindActivity find = next(login, PwdFindActivity.class);
        assertEquals(SALESMAN, ((TextView) find.findViewById(R.id.et_mobile)).getText().toString());
        String gid = MyApplication.getInstance().getGid();
        ImageView captchaView = find.findViewById(R.id.iv_verify);
        // The backend makes the captcha per gid, so the test waits for both the stored code and
        // the image being shown.
        waitFor(() -> backend.captcha(gid) != null && captchaView.getDrawable() instanceof BitmapDrawable);

        String first = backend.captcha(gid);
        // Whatever the real code is, the typed one differs from it: "2222" if it is "1111",
        // otherwise "1111". A wrong entry gets a toast and a new captcha, which the next step
        // reads back.
        type(find, R.id.et_verify, first.equals("1111") ? "2222" : "1111");
        click(find, R.id.tv_submit);
        waitFor(() -> toasted("图片验证码错误") && backend.captcha(gid) != null);

        type(find, R.id.et_verify, backend.captcha(gid));
        click(find, R.id.tv_submit);
        PwdFind2Activity sms = next(find, PwdFind2Activity.class);
        // The SMS screen starts with its resend button disabled and shows the number masked in the
        // tip.
        assertFalse(sms.findViewById(R.id.tv_verify).isEnabled());
        assertTrue(((TextView) sms.findViewById(R.id.tv_tip)).getText().toString().contains("139****0002"));
        String code = backend.smsCode(SALESMAN);
        // Same approach as the captcha: "111111" if the real code is "000000", otherwise "000000".
        type(sms, R.id.et_verify, code.equals("000000") ? "111111" : "000000");
        click(sms, R.id.tv_submit);
        waitFor(() -> toasted("短信验证码错误"));
        type(sms, R.id.et_verify, code);
        click(sms, R.id.tv_submit);

        PwdSetActivity set = next(sms, PwdSetActivity.class);
        type(set, R.id.et_pwd, "found123");
        // Entries that do not match are refused on the device before any request is sent.
        type(set, R.id.et_again, "found124");
        click(set, R.id.tv_submit);
        assertEquals("再次输入的密码不相同请重新输入", toast());
        type(set, R.id.et_again, "found123");
        click(set, R.id.tv_submit);
        LoginActivity again = next(set, LoginActivity.class);
        // Only checks that some toast was shown on returning to login.
        assertNotEquals(null, toast());
        signInOnScreen(again, SALESMAN, "found123", true);
    }
}
