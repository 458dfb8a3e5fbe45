/*
 * Holds an id and name pair, serializable so it can travel inside ProductListBean's list.
 */
package com.quanoto.szg.biz.product.bean;

import java.io.Serializable;

public class YunProductPoBean implements Serializable {

    public String id;
    public String name;
}
