/*
 * Menu group read from JSON shaped like the sample above: an id, its list of MenuListBean entries
 * and a detail text.
 */
package com.quanoto.szg.biz.mine.bean;

import java.util.List;

//    {
//        "id":11,
//            "menuList" : [
//        {
//        "detail":"查看个人网点详情","icon":"icon.png","jumpType":1,"jumpUrl":"13.html","subIcon":"","subTitle":"","title":"个人网点"
//        }
//    ]
//    }
public class MenuBean {
    public int id;
    public List<MenuListBean> menuList;
    public String detail;
}
