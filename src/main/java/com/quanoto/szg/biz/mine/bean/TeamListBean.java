package com.quanoto.szg.biz.mine.bean;

import java.io.Serializable;

public class TeamListBean implements Serializable {

    public String account;//账号
    public String userHeadImage;//头像
    public String userId;//c端用户id
    public String userName;//昵称
    /**
     * -1 (接单) is also neither 在职 nor 离职 for isStatusOn.
     */
    public int status;//-1 接单 1 在职 0离职
    public int userStatus;//在线的用户  1.在线 ,0,离线
    public boolean isSelect;

    /**
     * Only 1 counts; both -1 and 0 return false.
     */
    public boolean isStatusOn() {//1 在职
        return 1 == status;
    }

}
