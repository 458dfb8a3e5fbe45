/*
 * Abstract HTTP client contract in which every request reports its outcome through an
 * INetWorkCallback and returns a handle of type T for the issued request.
 */
package com.quanoto.http;

import java.util.List;
import java.util.Map;

public abstract class HttpParent<T> {

    /**
     * 网络请求
     */
    public abstract T get(Map<String, String> headers, String url, Map<String, String> paramsMap, INetWorkCallback iNetWorkCallback);

    /**
     * The shown implementation sends paramsMap as a JSON body here, but as URL query parameters in
     * postQuery.
     */
    public abstract T post(Map<String, String> headers, String url, Map<String, String> paramsMap, INetWorkCallback iNetWorkCallback);

    public abstract T postQuery(Map<String, String> headers, String url, Map<String, String> paramsMap, INetWorkCallback iNetWorkCallback);

    /**
     * 文件上传
     */
    public abstract T postUpload(Map<String, String> headers, String url, List<String> filePathList, INetWorkCallback iNetWorkCallback);

    /**
     * 文件下载
     */
    public abstract T getPhoto(Map<String, String> headers, String url, Map<String, String> paramsMap, INetWorkCallback iNetWorkCallback);

}
