/*
 * Serializable holder of a user id, name and status code, so it can travel in an Intent or Bundle.
 */
package com.quanoto.szg.bean;

import java.io.Serializable;

public class SaleManBean implements Serializable {

    public String userId;
    public int userStatus;
    public String userName;

}
