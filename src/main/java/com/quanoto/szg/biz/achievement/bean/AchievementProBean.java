/*
 * Carries a chosen product as a Serializable. proId, proName and icon identify and label it,
 * select drives the popup highlight, and the counts are filled in by the results screen.
 */
package com.quanoto.szg.biz.achievement.bean;

import java.io.Serializable;

/**
 * Description: 产品
 */
public class AchievementProBean implements Serializable {
    public String proId;
    public String proName;
    public String icon;
    public int saleNum;
    public int surplusNum;
    public boolean select;


}
