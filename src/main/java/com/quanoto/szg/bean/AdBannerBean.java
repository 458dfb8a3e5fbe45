/*
 * Plain data holder for one ad slot: its place, type, icon and name, two flags kept as strings,
 * and a list of banner entries, each carrying a picture link and a redirect link.
 */
package com.quanoto.szg.bean;

import java.util.List;

public class AdBannerBean {

    public String place;
    public String type;
    public String icon;
    public String name;
    public String isSlider;
    public String isMulti;
    public List<DetailListBean> detailList;

    /**
     * True only when isSlider parses to exactly 1. Integer.parseInt throws NumberFormatException
     * for null or non-numeric text such as "yes".
     */
    public boolean isSlider() {
        return Integer.parseInt(isSlider) == 1;
    }

    public static class DetailListBean {

        public int id;
        public String code;
        public String title;
        public String subTitle;
        public String content;
        public int stopTime;
        public String createMan;
        public String picUrl;
        public String redirectUrl;
    }
}
