/*
 * Sale region address, with province, city, county and town each given as an id and a name, plus a
 * free-text detail.
 */
package com.quanoto.szg.biz.order.bean;

import java.io.Serializable;

public class SaleAddressBean implements Serializable {
    public String addressDetail;

    public String townId;
    public String cityId;
    public String townName;
    public String countyName;
    public String provinceId;
    public String cityName;
    public String provinceName;
    public String countyId;
}
