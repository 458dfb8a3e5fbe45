/*
 * Version record for an app release, with its description, update link and size; forceUpdate is
 * stored as an int flag.
 */
package com.quanoto.szg.bean;

public class AppVersionBean {

    public int id;
    public String platformType;
    public String appAlias;
    public String version;
    public String versionInfo;
    public int forceUpdate;
    public String updateUrl;
    public Object createTime;
    public String partner;
    public String appSize;
    public long updateTime;

    /**
     * Any value other than 1, such as 0 or 2, reads as not forced.
     */
    public boolean isForceUpdate() {
        return forceUpdate == 1;
    }
}
