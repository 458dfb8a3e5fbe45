/*
 * Serializable user record with login, contact and status fields, plus an embedded UserPOBean for
 * the agent. Several fields are typed Object, so their content stays untyped, and two helpers read
 * the status and the agent id.
 */
package com.quanoto.szg.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    public String id;
    public String headPath;
    public String loginName;
    public String mobile;
    public String password;
    public String deleteFlag;
    public Object email;
    public String state;
    public Object trueName;
    public String userType;
    public String source;
    public String tokenid;
    public long loginTime;
    public Object loginTimeString;
    public Object loginIp;
    public Object creator;
    public UserPOBean agentPO;
    public Object roleList;
    public String isOnline;
    public int userStatus;
    public Object permissionList;

    /**
     * 是否是业务员
     */
    public boolean isSalesMan() {
        // A userStatus of exactly 1 marks a salesman; 0 or any other value does not.
        return 1 == userStatus;
    }

    public String getAgentId() {
        // Requires agentPO to be non-null; otherwise this throws NullPointerException.
        return agentPO.id;
    }

}
