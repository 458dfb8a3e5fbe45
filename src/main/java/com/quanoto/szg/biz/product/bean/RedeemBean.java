package com.quanoto.szg.biz.product.bean;

public class RedeemBean{

    public String id;// 兑换码ID
    public String prodOrderId;
    public String prodId;// 产品ID
    public String agentId;// 被代理人ID
    public String agentName;// 被代理人名称
    public String agentAcc;// 被代理人账号
    public int status; // 状态(1:已兑换; 2:已过期; 3:未兑换)
    public long ctime; // 分配时间
    public long utime; // 更新时间
    public long invalidTime; //过期时间
    public String prodName;
    public boolean isSelect;

    /**
     * Status 0 counts as not yet redeemed, the same as 3.
     */
    public boolean isNoExchange(){
        return status == 0 || 3 == status;
    }
}
