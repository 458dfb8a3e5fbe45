/*
 * Checks which version names ApkUpdateTool offers as updates, through a helper that runs execute
 * and captures what reaches onCanUpdate. The expectations treat 3.1.0 as the installed version and
 * compare segments as numbers, so 3.10.0 is newer. They expect the already-latest toast only when
 * showToast is true.
 */
package com.quanoto.apkupdate;

import com.quanoto.szg.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class VersionTest {

    private UpdateInfo checked(String version, boolean showToast) {
        UpdateInfo info = new UpdateInfo();
        info.versionName = version;
        final UpdateInfo[] offered = new UpdateInfo[1];
        ApkUpdateTool.getInstance(MyApplication.getInstance()).execute(info, showToast, new OnUpdateListener() {
            @Override
            public void onCanUpdate(UpdateInfo updateInfo) {
                offered[0] = updateInfo;
            }
        });
        // This is read right after execute, so it sees an offer only if the listener ran before
        // execute returned; otherwise the helper returns null.
        return offered[0];
    }

    @Test
    public void onlyANewerVersionIsOffered() {
        UpdateInfo newer = checked("3.1.1", false);
        assertSame("3.1.1", newer.versionName);
        assertEquals("3.10.0", checked("3.10.0", false).versionName);
        assertEquals("4", checked("4", false).versionName);
        assertNull(checked("3.1", false));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(checked("3.1.0", true));
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(checked("3.0.9", true));
        assertNull(checked(null, true));
    }
}
