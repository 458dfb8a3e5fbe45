/*
 * Application singleton holding the logged-in user. onCreate restores the user from the private
 * "app" preferences, setUserInfo keeps memory and storage in step, and the login and salesman
 * checks read the in-memory copy. The secret key lives only in memory, so it is gone after a
 * process restart.
 */
package com.quanoto.szg;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quanoto.base.AppLifeCycleCallbackImp;
import com.quanoto.base.util.DeviceUtils;
import com.quanoto.szg.bean.UserBean;

public class MyApplication extends Application {

    private static MyApplication instance;
    private AppLifeCycleCallbackImp appLifeCycleCallbackImp;
    private UserBean userInfo;
    private String secretKey;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appLifeCycleCallbackImp = AppLifeCycleCallbackImp.init(this);
        // With no saved entry, getString returns null and Gson returns null, so a fresh install
        // starts logged out.
        userInfo = new Gson().fromJson(sp().getString("userInfo", null), UserBean.class);
    }

    private SharedPreferences sp() {
        return getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public AppLifeCycleCallbackImp getAppLifeCycleCallbackImp() {
        return appLifeCycleCallbackImp;
    }

    /**
     * 登录用户，保存后重启仍在；null 为退出登录
     */
    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
        // Writing a null value removes the key, so the next start finds no user; apply writes in
        // the background.
        sp().edit().putString("userInfo", userInfo == null ? null : new Gson().toJson(userInfo)).apply();
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    public boolean isSalesMan() {
        return userInfo != null && userInfo.isSalesMan();
    }

    /**
     * 设备 gid：首次生成后保存
     */
    public String getGid() {
        return DeviceUtils.getUniqueId(this);
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
