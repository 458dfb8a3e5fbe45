/*
 * Holds one redemption record; the three getters format ctime into the year, month/day and time
 * strings that the detail adapters use for grouping and row text.
 */
package com.quanoto.szg.biz.achievement.bean;

import com.quanoto.base.util.TimeUtils;

public class AchievementDetailBean {
    public String id ;
    public String prodName ;
    public String prodId ;
    public String userOrderId ;
    public String userId ;
    public String redeemCode ;
    public String userName;
    public String userTel ;
    public String agentName ;
    public String agentId ;
    public String agentAcc ;
    public Object saleNum ;
    public String supplierId ;
    public String supplierName ;
    public long payTime ;
    public long utime ;
    public String salesmanAcc ;
    public String images ;
    public Object expandBelongCity ;
    public String expandTel ;
    public String prodPrice ;
    public Object status ;
    public long ctime ;

    /**
     * Returns a year string with the 年 suffix. The adapters compare these strings, not numbers, to
     * decide header visibility, so any two records from one calendar year yield the same key.
     */
    public String getYearFormat (){

        return TimeUtils.long2Format(ctime,"yyyy年");

    }

    public String getMonthFormat (){

        return TimeUtils.long2Format(ctime,"MM/dd");

    }

    public String getTimeFormat (){

        return TimeUtils.long2Format(ctime,"HH:mm:ss");

    }

}
