package com.quanoto.szg.biz.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable because it travels as an Intent extra to OrderDetailActivity. Every field type must
 * stay Serializable too, which is why SaleAddressBean implements it.
 */
public class OrderBean implements Serializable {

    public String id;//订单id
    public String userName;//买家名称 name
    public String userTel;//买家电话 phone
    /**
     * The detail screen dials this value as a phone number.
     */
    public String salesmanAcc;//收银员账号 用户注册完成 手机
    public String salemanName;//收银员名称 用于 name
    public SaleAddressBean expandBelongCity;//销售地区
    public String expandTel;//手机:用户填写 phone
    public String redeemCode;//兑换码
    public String agentId;
    public String agentAcc;//代理商账号 phone
    public String agentName;//代理商名字 name
    public List<String> images;//贵司产品图片列表
    public String userId;//用户id
    public String userOrderId;//订单号
    public String prodId;//商品id
    public long ctime;//订单提交时间,
    public long utime;//订单修改时间
    public int prodPrice; //商品价格
    public long payTime;//订单支付时间
    public int saleNum; //本次销售数量
    public int status; //订单状态
    public String prodName;//商品名称
    public String supplierName;//供应商名称
    public String supplierId;//供应商id

}
