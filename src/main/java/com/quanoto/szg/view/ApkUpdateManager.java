/*
 * Checks the server for a newer app version and, when one exists, shows PopupVersionDialog.
 * checkVersion requests the version endpoint and parses the reply into an AppVersionBean. It
 * copies the bean's URL, version name and size into an UpdateInfo and hands that to ApkUpdateTool,
 * whose onCanUpdate callback opens the dialog. showToast separates a user-started check, which
 * shows loading and messages, from a silent one.
 */
package com.quanoto.szg.view;

import android.content.Context;

import com.quanoto.apkupdate.ApkUpdateTool;
import com.quanoto.apkupdate.OnUpdateListener;
import com.quanoto.apkupdate.UpdateInfo;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.AppVersionBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.http.api.API;
import com.quanoto.szg.util.ParseUtils;

/**
 * 版本更新管理器，对接口结果进行分析
 */
public class ApkUpdateManager {

    /**
     * volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile ApkUpdateManager instance;

    private ApkUpdateManager() {
    }

    public static ApkUpdateManager getInstance() {
        if (instance == null) {
            synchronized (ApkUpdateManager.class) {
                if (instance == null) {
                    instance = new ApkUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * showToast gates the no-network toast, the loading indicator, the "already latest" toast and
     * the failure message, and it is also passed on to ApkUpdateTool.
     */
    public void checkVersion(final Context context, final boolean showToast) {
        if (!CommonUtils.isNetworkConnected(context)) {
            if (showToast) {
                CommonUtils.showToast(context, R.string.text_nonet);
            }
        } else {

            HttpManager.getInstance().get(API.BASE.VERSION_UPDATE, null, new NetCallback() {
                @Override
                public void onStart() {
                    // Loading is shown only for a user-started check, but the dismissal in
                    // onFinish runs for any BaseActivity context regardless of showToast.
                    if (showToast && context instanceof BaseActivity) {
                        ((BaseActivity) context).showLoading();
                    }
                }

                @Override
                public void onFinish() {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).dismissLoading();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    // A null parse result is treated as having no newer version.
                    final AppVersionBean appVersionBean = ParseUtils.parseObjectByGson(response, AppVersionBean.class);
                    if (appVersionBean != null) {
                        UpdateInfo updateInfo = new UpdateInfo();
                        updateInfo.updateUrl = appVersionBean.updateUrl;
                        updateInfo.versionName = appVersionBean.version;
                        updateInfo.appSize = appVersionBean.appSize;
                        ApkUpdateTool.getInstance(context).execute(updateInfo, showToast, new OnUpdateListener() {
                            @Override
                            public void onCanUpdate(UpdateInfo updateInfo) {
                                // The dialog gets the whole bean rather than updateInfo, because
                                // it reads the release notes, alias and force flag from it.
                                PopupVersionDialog versionDialog = new PopupVersionDialog(context, appVersionBean);
                                versionDialog.show();
                            }
                        });
                    } else {
                        if (showToast) {
                            CommonUtils.showToast(context, "已经是最新版本");
                        }
                    }
                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }

                @Override
                public void onFailure(int statusCode, String response) {
                    if (showToast) {
                        // The toast text is the response string passed in by the network layer.
                        CommonUtils.showToast(context, response);
                    }
                }
            });
        }
    }
}
