package com.quanoto.apkupdate;

/**
 * 更新监听
 */
public interface OnUpdateListener {

    /**
     * 有新版本时的回调
     *
     * @param updateInfo 更新信息
     */
    void onCanUpdate(UpdateInfo updateInfo);

}
