/*
 * Supplies HttpParent clients backed by RetrofitInstance: one shared default client built lazily
 * under double-checked locking on the volatile field, or a new unshared client on each timeout
 * call.
 */
package com.quanoto.http;

import com.quanoto.http.retrofit.RetrofitInstance;

public class NetWorkFactory {

    private volatile static HttpParent instance;

    private NetWorkFactory() {

    }

    public static HttpParent getInstance() {
        if (instance == null) {
            synchronized (NetWorkFactory.class) {
                if (instance == null) {
                    instance = new RetrofitInstance();
                }
            }
        }

        return instance;
    }

    public static HttpParent getInstance(int timeOut) {
        return new RetrofitInstance(timeOut);
    }

}
