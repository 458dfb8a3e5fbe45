/*
 * Drives the main screen through Robolectric after signing in with the agent account. It covers
 * tab switching and the double back press that exits, the version dialog followed by a notice
 * dialog, and the forced update variant. It also follows the storage permission and download path
 * that ends in an installer intent, the version check and about page on the third tab, and the
 * analytics log for the settings screen. Most tests start from main() and then take dialogs in the
 * order they appear, using dialogOtherThan to step past the one already handled.
 */
package com.quanoto.szg.biz.common;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.quanoto.apkupdate.DownloadService;
import com.quanoto.base.base.H5Activity;
import com.quanoto.base.view.NoScrollViewPager;
import com.quanoto.szg.AppTestBase;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.AppVersionBean;
import com.quanoto.szg.biz.mine.SettingActivity;
import com.quanoto.szg.util.SPUtils;
import com.quanoto.szg.view.PopupVersionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    /**
     * Signs in before opening, so MainActivity starts with a stored user; the null second argument
     * means no intent is passed.
     */
    private MainActivity main() {
        signIn(AGENT, AGENT_PWD);
        return open(MainActivity.class, null);
    }

    @Test
    public void tabsSwitchOnTapNotOnSwipeAndBackTwiceCloses() {
        MainActivity main = main();
        TabLayout tabs = main.findViewById(R.id.bottomNavigation);
        NoScrollViewPager pager = main.findViewById(R.id.viewPagerMain);
        assertEquals(3, tabs.getTabCount());
        // Each of the three labels is followed by " | ", the same format texts produces for other
        // views in these tests.
        assertEquals("首页 | 订单 | 我的 | ", texts(tabs));

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        // Selecting a tab also logs an analytics event, which shows up in the recorded analytics
        // text.
        assertTrue(analytics().contains("event: a_shouzhanggui_index_button_004"));
        long t = SystemClock.uptimeMillis();
        // The no-scroll pager does not consume a touch down (false) and stays on page 1, so a
        // swipe cannot change pages and only a tab tap can.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0)));
        assertEquals(1, pager.getCurrentItem());

        // The first back press only shows the toast and keeps the activity open; the second one
        // finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序...", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void versionDialogThenNoticeOncePerAd() {
        MainActivity main = main();
        // Passing null takes the first dialog shown on start, the version popup.
        Dialog version = dialogOtherThan(null);
        assertTrue(version instanceof PopupVersionDialog);
        assertTrue(texts(version.getWindow().getDecorView()).contains("新增业绩筛选"));
        click(version.findViewById(R.id.iv_close));
        // The notice appears only after the version dialog is closed, and showing it stores "31"
        // as the home notify value.
        Dialog notice = dialogOtherThan(version);
        assertEquals("31", SPUtils.getHomeNotify());
        click(notice.findViewById(R.id.tv_jump));
        H5Activity page = next(main, H5Activity.class);
        assertEquals("https://www.example.com/notice", shadowOf((WebView) page.findViewById(com.quanoto.base.R.id.base_webview)).getLastLoadedUrl());

        // On a second start the version popup appears again, but 1.5 s after it is closed it is
        // still the latest dialog, so the stored value keeps the same notice from showing twice.
        MainActivity again = open(MainActivity.class, null);
        Dialog secondVersion = dialogOtherThan(notice);
        click(secondVersion.findViewById(R.id.iv_close));
        settle(1500);
        assertSame(secondVersion, ShadowDialog.getLatestDialog());
        assertFalse(again.isFinishing());
    }

    @Test
    public void forcedUpdateHidesCloseAndShowsAgainOnReturn() {
        MainActivity main = main();
        Dialog first = dialogOtherThan(null);
        click(first.findViewById(R.id.iv_close));
        dialogOtherThan(first).dismiss();
        // The bean is built by hand with forceUpdate = 1, so only the flag's effect on the dialog
        // is tested and not the server reply.
        AppVersionBean bean = new AppVersionBean();
        bean.version = "9.0.0";
        bean.versionInfo = "必须更新";
        bean.forceUpdate = 1;
        PopupVersionDialog dialog = new PopupVersionDialog(main, bean);
        dialog.show();
        // With forceUpdate set, the close icon is GONE, so the user cannot dismiss the dialog from
        // the screen.
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_close).getVisibility());
        dialog.dismiss();
        // Coming back to the activity shows a new version popup, a different instance from the one
        // dismissed by hand.
        comeBackTo(main);
        assertTrue(dialogOtherThan(dialog) instanceof PopupVersionDialog);
    }

    @Test
    public void updateAsksStorageThenDownloadsAndOpensInstaller() throws Exception {
        MainActivity main = main();
        Dialog version = dialogOtherThan(null);
        // The first update tap only asks for write storage. A denial is fed back with the same
        // request code and gives a toast, and no download starts.
        click(version.findViewById(R.id.tv_done));
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("SD卡读写权限被拒绝，无法下载，请到设置中开启", toast());

        // Once the permission is granted in the shadow application, a second tap goes on to start
        // DownloadService.
        shadowOf(main.getApplication()).grantPermissions(asked);
        click(version.findViewById(R.id.tv_done));
        // From Android 8 on, opening the installer needs REQUEST_INSTALL_PACKAGES in the manifest,
        // so the check reads the package's declared permissions.
        assertTrue(Arrays.asList(main.getPackageManager().getPackageInfo(main.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run the started service by itself, so its intent is handled here
        // synchronously. Handling it writes the file under cache/apk, named after version 3.2.0.
        Robolectric.buildIntentService(DownloadService.class, service).handleIntent();
        File apk = new File(main.getCacheDir(), "apk/szg_3.2.0.apk");
        assertEquals("APK stand-in 3.2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // After the file is written, an ACTION_VIEW with the APK MIME type is started to hand it
        // to the installer.
        Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void versionCheckFromMineTab() {
        MainActivity main = main();
        Dialog first = dialogOtherThan(null);
        click(first.findViewById(R.id.iv_close));
        Dialog notice = dialogOtherThan(first);
        notice.dismiss();
        ((TabLayout) main.findViewById(R.id.bottomNavigation)).getTabAt(2).select();
        click(main, R.id.menu_version);
        dialogOf(PopupVersionDialog.class).dismiss();

        // Clearing the active network makes the same menu tap show the no-network string instead
        // of running a check.
        shadowOf((ConnectivityManager) main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(main, R.id.menu_version);
        assertEquals(main.getString(R.string.text_nonet), toast());
    }

    @Test
    public void aboutPageLoadsDialsAndGoesBackThroughHistory() {
        MainActivity main = main();
        ((TabLayout) main.findViewById(R.id.bottomNavigation)).getTabAt(2).select();
        // The about page URL carries the app version 3.1.0 as a query parameter.
        click(main, R.id.menu_about);
        H5Activity page = next(main, H5Activity.class);
        WebView web = page.findViewById(com.quanoto.base.R.id.base_webview);
        assertEquals("https://agent.vendor.example/about.html?version=3.1.0", shadowOf(web).getLastLoadedUrl());

        // The WebViewClient catches tel: links (it returns true) and starts ACTION_DIAL with the
        // same URI instead of loading it in the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:13700000011"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000011", dial.getDataString());

        String about = "https://agent.vendor.example/about.html?version=3.1.0";
        // While the help page is loaded, back steps back through the WebView history once and
        // keeps the page open. With the about URL loaded again, back finishes the page.
        shadowOf(web).pushEntryToHistory(about);
        shadowOf(web).pushEntryToHistory("https://agent.vendor.example/help.html");
        web.loadUrl("https://agent.vendor.example/help.html");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        web.loadUrl(about);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void analyticsKeepsPagesAndEvents() {
        // Signs in without opening main. The whole log is passed as the assertion message, so a
        // failure prints what was recorded.
        signIn(AGENT, AGENT_PWD);
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.menu_pwd_change);
        String told = analytics();
        assertTrue(told, told.contains("resume: SettingActivity"));
        assertTrue(told, told.contains("event: a_shouzhanggui_sz_button_001"));
    }
}
