/*
 * Listener for one request's lifecycle: start, text or byte success, failure, finish.
 */
package com.quanoto.http;

public interface INetWorkCallback {

    void onStart();

    void onSuccess(String mRes);

    void onSuccess(byte[] mRes);

    void onFailure(int failCode, String message);

    void onFinish();

}
