/*
 * Holds a product's sale and remaining counts as parsed from the product-count response; the
 * fragment copies only saleNum and surplusNum out of it.
 */
package com.quanoto.szg.biz.achievement.bean;

import java.io.Serializable;

/**
 * Description: 产品
 */
public class AchievementBean implements Serializable {
    public String producId;
    public String productName;
    public String icon;
    public int saleNum;
    public int surplusNum;
    public boolean select;


}
