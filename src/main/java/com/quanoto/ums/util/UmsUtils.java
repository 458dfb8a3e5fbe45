/*
 * Wraps UmsAgent and UsinglogManager so callers set up analytics once against a fixed server URL,
 * then report pages and events by id.
 */
package com.quanoto.ums.util;

import android.content.Context;

import com.quanoto.ums.UmsAgent;
import com.quanoto.ums.UsinglogManager;

public class UmsUtils {

    private static final String URL = "https://app.analytics.example/web-data/index.php" ;

    /**
     * Init gets the application context, but postTags and the report policy get the caller's
     * context as passed.
     */
    public static void init(Context context, String tag) {
        UmsAgent.init(context.getApplicationContext(), URL);
        UmsAgent.setDebugLevel(UmsAgent.LogLevel.Verbose);
        UmsAgent.postTags(context, tag);
        UmsAgent.setDefaultReportPolicy(context, UmsAgent.SendPolicy.BATCH);
    }


    public static void onPage(String pageId) {
        UsinglogManager.setActivityName(pageId);
    }

    public static void onEvent(Context context, String eventId) {
        UmsAgent.onEvent(context.getApplicationContext(), eventId);
    }
}
