/*
 * Holds one promoter's row from the sales list: account, optional name and a count kept as text.
 * Its getter supplies a role label when no name came back.
 */
package com.quanoto.szg.biz.achievement.bean;

import com.quanoto.base.util.ValidateUtils;
import com.quanoto.szg.MyApplication;

import java.io.Serializable;

/**
 * Description: 推广者详情 item
 */
public class AchievementSoldDetailBean implements Serializable {

    public String saleSmanAcc;

    public String saleSmanName;

    /**
     * 兑换数量
     */
    public String count;

    /**
     * An empty name falls back to a role. 掌柜 is used only when the account equals the logged-in
     * user's mobile. Any other case, including an empty account or no logged-in user, gives 业务员.
     */
    public String getSaleSmanName() {
        if (!ValidateUtils.isEmpty(saleSmanName)) {
            return saleSmanName;
        } else {
            String mobile = "";
            if (!ValidateUtils.isEmpty(saleSmanAcc)) {
                if (MyApplication.getInstance().getUserInfo() != null) {
                    mobile = MyApplication.getInstance().getUserInfo().mobile;
                }
                if (saleSmanAcc.equals(mobile)) {
                    return "掌柜";
                } else {
                    return "业务员";
                }
            } else {
                return "业务员";
            }
        }

    }
}
