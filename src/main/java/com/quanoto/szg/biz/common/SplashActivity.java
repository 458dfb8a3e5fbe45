/*
 * Launch screen with no layout. It asks for READ_PHONE_STATE and, whatever the answer, waits one
 * second and then routes to the main screen or the login screen depending on login state.
 */
package com.quanoto.szg.biz.common;

import android.Manifest;
import android.view.View;

import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.permission.PermissionManager;
import com.quanoto.permission.RequestPermissionCallback;
import com.quanoto.szg.MyApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {
    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return 0;
    }

    @Override
    public void initViewsAndEvents() {
        // Both callbacks continue the same way, so refusing the permission never blocks startup.
        PermissionManager.with(Manifest.permission.READ_PHONE_STATE).perform(this, new RequestPermissionCallback() {
            @Override
            public void onGranted() {
                enterMainDelay();
            }

            @Override
            public void onDenied() {
                enterMainDelay();
            }
        });
    }

    /**
     * 延时进入主页
     */
    private void enterMainDelay() {
        // timer emits a single value after 1000 ms, and observeOn delivers it on the main thread,
        // where enterMain can start activities. subscribeOn does not change the scheduler that
        // timer uses for its delay.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        enterMain();
                    }
                });
    }

    private void enterMain() {
        // The login state alone picks the destination. The main screen is opened through startAct,
        // and the login screen through its own static starter.
        if (MyApplication.getInstance().isLogin()) {
            CommonUtils.startAct(this, MainActivity.class, null, true);
        }else{
            LoginActivity.startActivity(this);
        }
    }

    @Override
    public void loadData() {
    }
}
