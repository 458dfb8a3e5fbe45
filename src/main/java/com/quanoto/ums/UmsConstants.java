/*
 * Stand-in for the analytics agent's settings: the analytics server can't be had, see UmsAgent.
 */
package com.quanoto.ums;

public class UmsConstants {
    public static boolean DebugEnabled = true;
    public static UmsAgent.LogLevel DebugLevel = UmsAgent.LogLevel.Verbose;
}
