/*
 * Checks where the splash screen leads and how login checks input. startAndAnswer opens
 * SplashActivity, expects a request for phone state, and answers it as granted or denied. With no
 * stored user the splash leads to login, and with a stored salesman it leads to main. A sign-in
 * that the server no longer accepts sends the user back to login with the user cleared.
 */
package com.quanoto.szg.biz.common;

import android.Manifest;
import android.content.pm.PackageManager;

import com.quanoto.szg.AppTestBase;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndSignInTest extends AppTestBase {

    private SplashActivity startAndAnswer(boolean grant) {
        SplashActivity splash = open(SplashActivity.class, null);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // The permission is granted in the shadow application as well as in the result array, so a
        // later permission check agrees with the answer given.
        if (grant) shadowOf(splash.getApplication()).grantPermissions(asked);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return splash;
    }

    @Test
    public void startWithNoOneSignedInOpensLoginThenSignsIn() {
        SplashActivity splash = startAndAnswer(false);
        LoginActivity login = next(splash, LoginActivity.class);

        // Input is checked in order: an empty mobile, then its format ("1380000" has seven
        // digits), then the server's check of the password.
        click(login, R.id.tv_submit);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_mobile, "1380000");
        click(login, R.id.tv_submit);
        assertEquals("手机号格式错误", toast());

        type(login, R.id.et_mobile, AGENT);
        type(login, R.id.et_pwd, "wrong99");
        click(login, R.id.tv_submit);
        waitFor(() -> toasted("手机号或密码错误"));
        // A failed attempt leaves the app signed out.
        assertFalse(MyApplication.getInstance().isLogin());

        type(login, R.id.et_pwd, AGENT_PWD);
        click(login, R.id.tv_submit);
        next(login, MainActivity.class);
        assertTrue(MyApplication.getInstance().isLogin());
        assertEquals(AGENT, MyApplication.getInstance().getUserInfo().mobile);
    }

    @Test
    public void startWhenSignedInOpensMain() {
        signIn(SALESMAN, SALESMAN_PWD);
        SplashActivity splash = startAndAnswer(true);
        next(splash, MainActivity.class);
        assertTrue(MyApplication.getInstance().isSalesMan());
    }

    @Test
    public void expiredSignInGoesToLogin() {
        signIn(AGENT, AGENT_PWD);
        // After backend.reset, the stored sign-in is refused when main loads. The app then clears
        // the user and goes to login with the expired toast.
        backend.reset();
        MainActivity main = open(MainActivity.class, null);
        next(main, LoginActivity.class);
        assertEquals("登录已失效，请重新登录", toast());
        assertNull(MyApplication.getInstance().getUserInfo());
    }
}
