/*
 * One page of an order response: total count, page number, page size and that page's OrderBean
 * list.
 */
package com.quanoto.szg.biz.order.bean;

import java.util.List;

public class OrderResponseBean {


    public int totalCount;
    public int pageNo;
    public int pageSize;
    public List<OrderBean> data;

}
