/*
 * Process-wide singleton that tracks activities in the order they were added. finishOtherActivity
 * walks a copy of the stack and finishes each tracked activity except the one given.
 */
package com.quanoto.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 堆栈管理
 */
public class AppManager {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are allowed, and finishActivity removes one occurrence per call.
        activityStack.add(activity);
    }

    /**
     * 从堆栈移除 activity，未结束的同时结束它
     */
    public void finishActivity(Activity activity) {
        // Finishes only activities that were tracked and are not already finishing.
        if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束除 activity 外的所有 activity
     */
    public void finishOtherActivity(Activity activity) {
        // Iterating a copy avoids ConcurrentModificationException, since finishActivity removes
        // entries from the stack; the comparison is by reference.
        for (Activity other : new ArrayList<>(activityStack)) {
            if (other != activity)
                finishActivity(other);
        }
    }
}
