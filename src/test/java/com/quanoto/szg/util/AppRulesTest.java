/*
 * Checks app-wide rules under Robolectric without any screen. JSON parsing gives null or an empty
 * list for empty or cut-off input. Sign-in and device id are read back by a fresh application
 * instance. Phone numbers are masked and digits are sized.
 */
package com.quanoto.szg.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.quanoto.szg.MyApplication;
import com.quanoto.szg.bean.AppVersionBean;
import com.quanoto.szg.bean.UserBean;
import com.quanoto.szg.biz.mine.bean.TeamListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    @Test
    public void parsingEmptyOrBadDataGivesNullOrAnEmptyList() {
        // Empty and truncated JSON both give null from parseObjectByGson, while a whole object
        // parses.
        assertNull(ParseUtils.parseObjectByGson("", AppVersionBean.class));
        assertNull(ParseUtils.parseObjectByGson("{\"version\":", AppVersionBean.class));
        assertEquals("3.2.0", ParseUtils.parseObjectByGson("{\"version\":\"3.2.0\"}", AppVersionBean.class).version);
        // For the same bad input, the array parser gives an empty list rather than null.
        assertTrue(ParseUtils.parseArrayByFastJson("", TeamListBean.class).isEmpty());
        assertTrue(ParseUtils.parseArrayByFastJson("[{\"userId\":", TeamListBean.class).isEmpty());
        assertEquals("U1", ParseUtils.parseArrayByFastJson("[{\"userId\":\"U1\"}]", TeamListBean.class).get(0).userId);
    }

    @Test
    public void signInAndDeviceIdSurviveARestart() {
        MyApplication app = MyApplication.getInstance();
        UserBean user = new UserBean();
        user.mobile = "13900000002";
        user.tokenid = "token";
        user.userStatus = 1;
        app.setUserInfo(user);
        String gid = app.getGid();

        // A second MyApplication gets the first one's base context through the protected
        // attachBaseContext, called by reflection; its onCreate then reads what the first instance
        // stored.
        MyApplication restarted = new MyApplication();
        ReflectionHelpers.callInstanceMethod(android.content.ContextWrapper.class, restarted, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        assertTrue(restarted.isLogin());
        // userStatus 1 is what makes isSalesMan true after the restart.
        assertTrue(restarted.isSalesMan());
        assertEquals("token", restarted.getUserInfo().tokenid);
        assertEquals(gid, restarted.getGid());

        // Clearing the user and starting a third instance checks that sign-out is stored too.
        restarted.setUserInfo(null);
        MyApplication again = new MyApplication();
        ReflectionHelpers.callInstanceMethod(android.content.ContextWrapper.class, again, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
        again.onCreate();
        assertTrue(!again.isLogin());
    }

    @Test
    public void maskingAndNumberSizes() {
        // An 11-digit number keeps its first 3 and last 4 digits, with 4 stars between; a 7-digit
        // one comes back unchanged.
        assertEquals("138****8000", Utils.mixMobile("13812348000"));
        assertEquals("1381234", Utils.mixMobile("1381234"));
        SpannableString text = (SpannableString) Utils.getDiffSizeText(MyApplication.getInstance(), "12款");
        RelativeSizeSpan[] spans = text.getSpans(0, text.length(), RelativeSizeSpan.class);
        // A single size span covers indices 0 to 2, the digits "12", and stops before the
        // character after them.
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(2, text.getSpanEnd(spans[0]));
    }
}
