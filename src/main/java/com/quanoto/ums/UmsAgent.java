/*
 * Stand-in for the analytics agent: the analytics server can't be had, so this logs the pages and events it is
 * told of through CobubLog at the set level, and sends nothing.
 */
package com.quanoto.ums;

import android.content.Context;

public class UmsAgent {

    public enum LogLevel {
        Verbose, Debug, Info, Warn, Error
    }

    public enum SendPolicy {
        BATCH, REALTIME
    }

    private static final String TAG = "UmsAgent";

    static void record(String kind, String name) {
        CobubLog.i(TAG, kind + ": " + name);
    }

    public static void init(Context context, String url) {
        CobubLog.d(TAG, "init, nothing is sent to " + url);
    }

    public static void setDebugLevel(LogLevel level) {
        UmsConstants.DebugLevel = level;
    }

    public static void postTags(Context context, String tag) {
        record("tag", tag);
    }

    public static void setDefaultReportPolicy(Context context, SendPolicy policy) {
        CobubLog.d(TAG, "report policy " + policy);
    }

    public static void onEvent(Context context, String eventId) {
        record("event", eventId);
    }

    public static void onResume(Context context) {
        record("resume", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause", context.getClass().getSimpleName());
    }
}
