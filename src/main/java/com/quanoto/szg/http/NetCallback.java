/*
 * Request lifecycle callbacks: start, finish, failure, and text or byte success.
 */
package com.quanoto.szg.http;

public interface NetCallback {
    void onSuccess(String response);

    void onFailure(int code, String response);

    void onStart();

    void onFinish();

    void onSuccess(byte[] responseBody);
}
