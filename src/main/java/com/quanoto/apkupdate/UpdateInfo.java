package com.quanoto.apkupdate;

import java.io.Serializable;

/**
 * 更新提示信息实体
 */
public class UpdateInfo implements Serializable {
    /**
     * 版本号
     */
    public String version;


    /**
     * 版本号
     */
    public String versionName;


    /**
     * 版本构建号
     */
    public String versionCode  ;


    /**
     * 更新地址
     */
    public String updateUrl;

    /**
     * 1 强制更新  0不强制
     */
    public int forceUpdate;


    /**
     * 更新信息
     */
    public String versionInfo;

    /**
     * (有可能没有)
     */
    public String appSize;


}
