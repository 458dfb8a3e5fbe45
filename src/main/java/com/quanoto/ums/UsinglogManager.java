/*
 * Stand-in for the analytics agent's page log: the analytics server can't be had, see UmsAgent.
 */
package com.quanoto.ums;

public class UsinglogManager {

    public static void setActivityName(String name) {
        UmsAgent.record("page", name);
    }
}
