/*
 * Adapts a Retrofit response to an INetWorkCallback. Building the adapter fires onStart, and each
 * outcome fires onFinish before the result is delivered. Error bodies are decoded as a BaseEntity
 * envelope to get a code and message. Readable success bodies are handed over as raw bytes, and
 * the envelope is parsed from the body only if reading the bytes throws. Transport errors are
 * mapped to CODE_Other.
 */
package com.quanoto.http.retrofit;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.quanoto.http.BaseEntity;
import com.quanoto.http.CodeConstants;
import com.quanoto.http.INetWorkCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestCallback<T> implements Callback<ResponseBody> {

    private static final String TAG = RequestCallback.class.getSimpleName();
    private INetWorkCallback mINetWorkCallback;

    /**
     * Rejects a null listener, then fires onStart at once, so create this only when the request is
     * about to be enqueued.
     */
    public RequestCallback(INetWorkCallback iNetWorkCallback) {
        if (iNetWorkCallback == null) {
            throw new IllegalArgumentException("INetWorkCallback can not be NULL");
        }
        mINetWorkCallback = iNetWorkCallback;
        mINetWorkCallback.onStart();
    }

    /**
     * 服务器返回结果
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.e(TAG, "请求返回：" + response + " \nbody: " + response.body());

        // onFinish runs first, so listeners see finish ahead of success or failure.
        mINetWorkCallback.onFinish();

        // Retrofit sets an error body only for non-2xx responses; its JSON envelope supplies the
        // code and the message, with a non-empty detail preferred over message.
        if (response.errorBody() != null) {

            try {

                String errorBodyStr = response.errorBody().string();
                Log.e(TAG, "errorBody : " + errorBodyStr);
                BaseEntity<T> baseEntity = new Gson().fromJson(errorBodyStr, BaseEntity.class);
                onBizFailure(baseEntity.code, TextUtils.isEmpty(baseEntity.detail) ? baseEntity.message : baseEntity.detail, null);

            } catch (Exception e) {

                // Unreadable error JSON, or an empty body for which Gson returns null and the
                // field access throws, falls back to the HTTP status code and reason phrase.
                Log.e(TAG, "exception: " + e.toString());
                onBizFailure(response.code(), response.message(), null);

            }

        } else if (response.body() == null) {

            // A successful response with no body is reported as an empty-string success.
            mINetWorkCallback.onSuccess("");

        } else {

            try {

                // Every readable body goes to the byte[] overload; the string paths below run only
                // when reading the bytes throws.
                mINetWorkCallback.onSuccess(response.body().bytes());

            } catch (Exception e) {

                if (response.body() == null || TextUtils.isEmpty(response.body() + "")) {

                    mINetWorkCallback.onSuccess("");

                } else if (response.isSuccessful()) {
                    try {
                        BaseEntity<T> baseEntity = JSON.parseObject(response.body() + "", BaseEntity.class);
                        if (baseEntity != null) {

                            // Compares the envelope code with CODE_SUC: for example, code 200 with
                            // non-null data yields data.toString(), and code 400006 yields a
                            // failure carrying the detail or message.
                            String statusCode = String.valueOf(baseEntity.code);

                            if (statusCode.equals(String.valueOf(CodeConstants.CODE_SUC))) {

                                if (baseEntity.data != null) {

                                    mINetWorkCallback.onSuccess(baseEntity.data.toString());

                                } else {

                                    Log.e(TAG, "请求返回 data 为空");
                                    mINetWorkCallback.onSuccess("");

                                }

                            } else {

                                onBizFailure(Integer.parseInt(statusCode), TextUtils.isEmpty(baseEntity.detail) ? baseEntity.message : baseEntity.detail, null);
                            }
                        }
                    } catch (Exception e1) {
                        Log.e(TAG, "解析异常：" + e1.toString());
                        // Any parse error is reported as CODE_Other with an empty message.
                        onBizFailure(CodeConstants.CODE_Other, "", null);
                    }

                } else {

                    // Non-successful status with no usable envelope: HTTP code and reason phrase.
                    onBizFailure(response.code(), response.message(), null);

                }

            }
        }
    }

    /**
     * 异常回调
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.e(TAG, "onFailure: " + t.toString());
        mINetWorkCallback.onFinish();
        // Failure with no HTTP response: CODE_Other plus the throwable's message, which may be
        // null.
        onBizFailure(CodeConstants.CODE_Other, t.getMessage(), t);

    }

    /**
     * Logs, then forwards the code and message; the throwable argument is not passed on.
     */
    private void onBizFailure(int failCode, String message, Throwable throwable) {
        Log.e(TAG, "请求失败：" + failCode + "," + message);
        mINetWorkCallback.onFailure(failCode, message);
    }

}
