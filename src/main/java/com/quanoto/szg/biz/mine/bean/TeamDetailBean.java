package com.quanoto.szg.biz.mine.bean;

/**
 * salesNum and remainNum sit at the top level, beside the nested salesman record rather than
 * inside it.
 */
public class TeamDetailBean {

    public int salesNum;
    public SalesmanPOBean salesmanPO;
    public int remainNum;

    public static class SalesmanPOBean {

        public String account;//账号
        public String agentAcc;//代理商账号
        public String agentId;//代理商ID
        public String agentName;//代理商名称
        public long ctime;//注册时间
        public long entryTime;//入职时间
        public String id;//自收银员ID
        public String name;//姓名
        public int status;//状态 1：在职
        public int userGender;// 0:女 1：男
        public String userHeadImage;//头像
        public String userId;//c端 收银员ID
        public String userName;//昵称
        public long utime;//修改时间

    }

    /**
     * Precondition: salesmanPO must be non-null. Only status 1 counts as 在职.
     */
    public boolean isStatusOn() {//1：在职
        return 1 == salesmanPO.status;
    }

    /**
     * Every status other than 1 shows as 离职, including values the field comment does not list.
     */
    public String getStatusDesc() {
        return isStatusOn() ? "在职" : "离职";
    }

}
