/*
 * Implements HttpParent on Retrofit. Each method builds a call from the RetrofitAPI that
 * MainRetrofit provides, then enqueues it asynchronously with a RequestCallback wrapping the
 * caller's listener. get, getPhoto, postQuery and postUpload return the enqueued Call so the
 * caller can cancel it, while post returns null. post turns the params map into a JSON object
 * body, and postUpload sends only the first path as a file part.
 */
package com.quanoto.http.retrofit;

import android.text.TextUtils;
import android.util.Log;

import com.quanoto.http.CodeConstants;
import com.quanoto.http.HttpParent;
import com.quanoto.http.INetWorkCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

public class RetrofitInstance extends HttpParent<Call> {

    private static final String TAG = RetrofitInstance.class.getSimpleName();
    private RetrofitAPI mRetrofitAPI;

    public RetrofitInstance() {
        mRetrofitAPI = new MainRetrofit().getRetrofitAPI();
    }

    public RetrofitInstance(int timeOut) {
        mRetrofitAPI = new MainRetrofit(timeOut).getRetrofitAPI();
    }

    @Override
    public Call get(Map<String, String> headers, String url, Map<String, String> paramsMap, INetWorkCallback iNetWorkCallback) {

        Call call = mRetrofitAPI.get(headers, url, paramsMap);
        // The RequestCallback constructor fires onStart, or throws on a null listener, before the
        // request is enqueued; enqueue then runs the request off the calling thread.
        call.enqueue(new RequestCallback<>(iNetWorkCallback));

        return call;

    }
    @Override
    public Call getPhoto(Map<String, String> headers, String url, Map<String, String> paramsMap, INetWorkCallback iNetWorkCallback) {

        Call call = mRetrofitAPI.getPhoto(headers, url, paramsMap);
        call.enqueue(new RequestCallback<>(iNetWorkCallback));

        return call;


    }

    @Override
    public Call post(Map<String, String> headers, String url, Map<String, String> paramsMap, INetWorkCallback iNetWorkCallback) {

        try {

            // Empty or null values are dropped: for example, {a:"1", b:""} becomes {"a":"1"}, and
            // a null map gives "{}".
            JSONObject paramsJsonObject = new JSONObject();

            if(paramsMap != null){
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    try {
                        if (((Object) entry.getValue()) instanceof List) {
                            paramsJsonObject.put(entry.getKey(), entry.getValue());
                        } else if (!TextUtils.isEmpty(entry.getValue())) {
                            paramsJsonObject.put(entry.getKey(), entry.getValue());
                        }
                    }catch (Exception e){
                        // A failed put skips only that entry, and the remaining entries are still
                        // added.
                        Log.e(TAG,e.toString());
                    }
                }
            }

            Call call = mRetrofitAPI.post(headers, url,paramsJsonObject.toString());
            call.enqueue(new RequestCallback<String>(iNetWorkCallback));

        }catch (Exception e){
            // Exceptions are logged and swallowed, so no failure callback follows, and the method
            // returns null either way.
            Log.e(TAG,"post === "+e.toString());
        }

        return null;

    }

    @Override
    public Call postQuery(Map<String, String> headers, String url, Map<String, String> paramsMap, INetWorkCallback iNetWorkCallback) {

        Call call = mRetrofitAPI.postQuery(headers, url, paramsMap);
        call.enqueue(new RequestCallback<String>(iNetWorkCallback));

        return call;
    }

    @Override
    public Call postUpload(Map<String, String> headers, String url, List<String> filePathList, INetWorkCallback iNetWorkCallback) {

        // With no paths, the listener gets CODE_Other directly, without onStart or onFinish, and
        // null is returned.
        if (filePathList == null || filePathList.isEmpty()) {
            if (iNetWorkCallback != null) {
                iNetWorkCallback.onFailure(CodeConstants.CODE_Other, "请选择要上传的图片");
            }
            return null;
        }
        // Only the first path is uploaded; any further entries are ignored.
        String path = filePathList.get(0);

        // The whole file becomes the part body, typed multipart/form-data; a missing file surfaces
        // only when the request is sent.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),new File(path));

        Call call = mRetrofitAPI.postUpload(headers, url, requestBody);
        call.enqueue(new RequestCallback<String>(iNetWorkCallback));
        return call;
    }

}
