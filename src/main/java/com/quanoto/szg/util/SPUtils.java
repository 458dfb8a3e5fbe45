/*
 * Static accessors over the private "szg" preference file, reached through the application
 * singleton, so they work only after MyApplication.onCreate. String reads default to empty, and
 * the order list is stored as fastjson text.
 */
package com.quanoto.szg.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quanoto.szg.MyApplication;
import com.quanoto.szg.biz.order.bean.OrderBean;

import java.util.List;

/**
 * SharedPreferences：首页通知 id、我的菜单、订单列表缓存
 */
public class SPUtils {

    private static SharedPreferences sp() {
        return MyApplication.getInstance().getSharedPreferences("szg", Context.MODE_PRIVATE);
    }

    public static String getHomeNotify() {
        return sp().getString("homeNotify", "");
    }

    public static void setHomeNotify(String id) {
        sp().edit().putString("homeNotify", id).apply();
    }

    public static String getMineMenu() {
        return sp().getString("mineMenu", "");
    }

    public static void setMineMenu(String json) {
        sp().edit().putString("mineMenu", json).apply();
    }

    public static List<OrderBean> getOrderList() {
        return ParseUtils.parseArrayByFastJson(sp().getString("orderList", ""), OrderBean.class);
    }

    public static void setOrderList(List<OrderBean> list) {
        // A null list is written as the text null, which getOrderList reads back as an empty list.
        sp().edit().putString("orderList", com.alibaba.fastjson.JSON.toJSONString(list)).apply();
    }
}
