/*
 * Serializable profile record with account, id, avatar and name, plus an int gender code that
 * getGenderDesc turns into a display label.
 */
package com.quanoto.szg.bean;

import java.io.Serializable;

public class UserPOBean implements Serializable {

    public String account;
    public String id;
    public int userGender;
    public String headImage;
    public String userName;

    /**
     * 性别，0为未设置，1为男，其他为女
     */
    public String getGenderDesc() {
        // 0 gives the prompt text and 1 the male label; any other code, for example 2 or -1, falls
        // through to the female label.
        if (0 == userGender) {
            return "请选择";
        } else if (1 == userGender) {
            return "男";
        } else {
            return "女";
        }
    }
}
