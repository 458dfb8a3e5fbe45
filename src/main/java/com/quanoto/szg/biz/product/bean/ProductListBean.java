/*
 * Carries one product row from the product list and derives the action text, its colour resource
 * and the agent flag from its status fields.
 */
package com.quanoto.szg.biz.product.bean;

import com.quanoto.szg.R;

import java.io.Serializable;
import java.util.List;

public class ProductListBean implements Serializable {

    public String id; // 产品ID
    public String productOrderId; // 结算记录ID
    public List<String> images; // 产品图片
    public String name; // 产品名称
    public int price; // 代理价
    public String remark;
    public int status; // 产品代理状态(0:待上架; 1:已上架; 2:仓库中)
    public String supplierId;
    public String supplierName;
    public List<YunProductPoBean> yunProds; // 服务商
    public String cancelDesc; // 驳回原因
    public String supplierAcc; // 供应商标准账号
    public String addPeople; // 添加人
    public String ctime; // 创建时间
    public String utime; // 更新时间
    public String onDate; // 上架时间
    public String downDate; // 下架时间
    public int minNum; // 最小兑换数
    public int orderStatus; // 状态 待审核:0; 通过:1; 拒绝:2
    public int agentStatus; // 代理状态（1：已代理，2:未代理）
    public int redeemCodeSaleCount; // 库存数量

    /**
     * Maps orderStatus 0, 1 and 2 to the review, view-codes and reapply labels; any other value,
     * such as 3, yields the apply label.
     */
    public String getRightTextStr() {
        String text;
        switch (orderStatus) {
            case 0:
                text ="审核中";
                break;
            case 1:
                text = "查看兑换码";
                break;
            case 2:
                text= "再次申请";
                break;
            default:
                text = "申请代理";
        }
        return text;
    }

    /**
     * True only when agentStatus is 1.
     */
    public boolean isAgentStatusOn() {
        return 1 == agentStatus;// 已代理
    }

    /**
     * Returns a colour resource ID rather than a colour value, so callers must resolve it as
     * ProductAdapter does; only orderStatus 0 differs, getting the grey resource.
     */
    public int getRightTextColor() {
        int color = R.color.color_333333;
        switch (orderStatus) {
            case 0:
                color = R.color.color_999999;
                break;
            case 1:
                color = R.color.color_333333;
                break;
            case 2:
                color = R.color.color_333333;
                break;
        }
        return color;
    }
}
