/*
 * Counts started activities to tell when the whole app moves between foreground and background,
 * and keeps a weak reference to the most recently resumed activity. init registers one shared
 * instance with the Application, and the framework then drives the callbacks. onActivityStarted
 * and onActivityStopped move foregroundCount and call the single registered OnLifeCycleListener
 * when the count crosses zero. Stops caused by a configuration change go to bufferCount instead,
 * so a recreated activity does not look like the app leaving and coming back.
 */
package com.quanoto.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 获取application的生命周期，并且监听当前的activity
 */
public class AppLifeCycleCallbackImp implements Application.ActivityLifecycleCallbacks {
    /**
     * Single shared instance, created and registered at most once by init.
     */
    private static AppLifeCycleCallbackImp mInstance;
    private int foregroundCount = 0;
    /**
     * Drops by one for each stop during a configuration change, and the next start pays it back
     * without touching foregroundCount. Example: one visible activity rotates; the stop sets
     * bufferCount to -1 and foregroundCount stays 1; the restart finds foregroundCount at 1, so no
     * onForeground fires, and bufferCount returns to 0.
     */
    private int bufferCount = 0;
    private boolean isForeground;
    public WeakReference<Activity> mCurrentActivityWeakRef;
    private OnLifeCycleListener mOnLifeCycleListener;

    public static AppLifeCycleCallbackImp init(Application application) {
        if (mInstance == null) {
            mInstance = new AppLifeCycleCallbackImp();
            application.registerActivityLifecycleCallbacks(mInstance);
        }
        return mInstance;
    }


    public static AppLifeCycleCallbackImp getInstance(Application application) {
        if (mInstance == null) {
            init(application);
        }
        return mInstance;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The check runs before the increment, so the start that moves the count from 0 to 1 is
        // the one that reports onForeground.
        if (foregroundCount <= 0) {
            isForeground = true;
            if (mOnLifeCycleListener != null) {
                mOnLifeCycleListener.onForeground();
            }
        }
        if (bufferCount < 0) {
            bufferCount++;
        } else {
            foregroundCount++;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!activity.isChangingConfigurations()) {
            foregroundCount--;
            if (foregroundCount <= 0) {
                isForeground = false;
                if (mOnLifeCycleListener != null) {
                    mOnLifeCycleListener.onBackground();
                }
            }
        } else {
            bufferCount--;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivityWeakRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public boolean isForeground() {
        return isForeground;
    }

    public boolean isBackground() {
        return !isForeground;
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void addOnLifeCycleListener(OnLifeCycleListener onLifeCycleListener) {
        this.mOnLifeCycleListener = onLifeCycleListener;
    }

    public interface OnLifeCycleListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Returns null when nothing has resumed yet, the activity has been collected, or it is
     * finishing.
     */
    public Activity getCurActivity() {
        if (mCurrentActivityWeakRef != null && mCurrentActivityWeakRef.get() != null
                && !mCurrentActivityWeakRef.get().isFinishing()
                ) {
            return mCurrentActivityWeakRef.get();
        } else {
            return null;
        }
    }

}
