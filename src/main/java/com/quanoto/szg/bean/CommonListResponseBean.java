/*
 * Generic page wrapper: the items of one page sit in result, next to the page counters and the
 * previous/next flags.
 */
package com.quanoto.szg.bean;

import java.util.List;

/**
 * <p>Description:统一的返回列表数据的格式<p>
 */

public class CommonListResponseBean<T> {

    public int pageNo;
    public int pageSize;
    public int firstResult;
    public int totalCount;
    public boolean hasPre;
    public boolean hasNext;
    public int prePage;
    public int nextPage;
    public int totalPages;
    public List<T> result;
}
