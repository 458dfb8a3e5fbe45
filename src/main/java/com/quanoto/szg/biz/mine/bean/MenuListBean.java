/*
 * One menu entry with title texts, icons, an integer jump type and a jump URL; it is Serializable,
 * so it can be written with Java serialization.
 */
package com.quanoto.szg.biz.mine.bean;

import java.io.Serializable;

public class MenuListBean implements Serializable {
    public String title;
    public int id;
    public String detail;
    public String icon;
    public String subIcon;
    public int jumpType;
    public String jumpUrl;
    public String subTitle;

}
