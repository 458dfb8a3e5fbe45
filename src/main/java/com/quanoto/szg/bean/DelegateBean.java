/*
 * Holds two counters, achieveNum and surplusNum, and has no behaviour.
 */
package com.quanoto.szg.bean;

public class DelegateBean {

    public int achieveNum;
    public int surplusNum;
}
