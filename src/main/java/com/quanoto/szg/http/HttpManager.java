/*
 * Signs app HTTP requests and dispatches them through NetWorkFactory, wrapping each caller's
 * NetCallback in BaseNetCallback. get, getPhoto, post and postQuery share one shape. While
 * MyApplication holds no secret key, they call getSecretKey, store the returned secretKey field
 * and call themselves again with the same arguments; once a key is present, they build headers and
 * send. getHeaders gathers what gets signed: non-empty parameters (or, for post, their JSON text)
 * plus the request path. getHeaderMap adds timestamp, phoneKey and tokenId, hashes the sorted
 * pairs with the key appended, and returns base headers that carry the sign.
 */
package com.quanoto.szg.http;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.DeviceUtils;
import com.quanoto.base.util.EncryptUtils;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.http.CodeConstants;
import com.quanoto.http.NetWorkFactory;
import com.quanoto.log.LogUtils;
import com.quanoto.szg.MyApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpManager {
    /**
     * Held in a volatile field, so the double-checked lock in getInstance cannot hand out a partly
     * built object.
     */
    private static volatile HttpManager instance;
    private static final String TAG = HttpManager.class.getSimpleName();

    private HttpManager() {

    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * While the key is fetched, the caller gets no onStart, because the key callback's onStart and
     * onFinish are empty. The caller gets onFinish and then onFailure only if the key request
     * fails or its response cannot be parsed. On success, the retried call's BaseNetCallback
     * drives the caller's events.
     */
    public void get(final String url, Map<String, String> params, final NetCallback netCallback) {
        if (TextUtils.isEmpty(MyApplication.getInstance().getSecretKey())) {
            // params is reassigned in the else branch, so it is not effectively final, and the
            // anonymous class needs this copy to retry with the caller's original map.
            final Map<String, String> finalParams = params;
            getSecretKey(new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            // A response without a secretKey field makes getString throw, which
                            // the catch reports as CODE_Other with an empty message.
                            MyApplication.getInstance().setSecretKey(jsonObject.getString("secretKey"));
                        }
                        HttpManager.this.get(url, finalParams, netCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        netCallback.onFinish();
                        netCallback.onFailure(CodeConstants.CODE_Other, "");
                    }

                }

                @Override
                public void onFailure(int code, String response) {
                    CommonUtils.showToast(MyApplication.getInstance(), response);
                    netCallback.onFinish();
                    netCallback.onFailure(code, response);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }
            });
        } else {
            // A timeStamp parameter is added only when the caller passes no map; a caller's own
            // map is sent and signed as given. Its key differs in case from the timestamp that
            // getHeaderMap adds, so both end up in the sign.
            if (params == null) {
                params = new HashMap<>();
                params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            }
            // Method 1 signs each non-empty query parameter on its own; needContentType true
            // selects the JSON content-type base headers.
            NetWorkFactory.getInstance().get(getHeaders(url, 1, true, params), url, params, new BaseNetCallback(netCallback));
        }

    }

    /**
     * Same key-then-retry flow and signing as get; only the NetWorkFactory call differs.
     */
    public void getPhoto(final String url, Map<String, String> params, final NetCallback netCallback) {
        if (TextUtils.isEmpty(MyApplication.getInstance().getSecretKey())) {
            final Map<String, String> finalParams = params;
            getSecretKey(new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            MyApplication.getInstance().setSecretKey(jsonObject.getString("secretKey"));
                        }
                        HttpManager.this.getPhoto(url, finalParams, netCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        netCallback.onFinish();
                        netCallback.onFailure(CodeConstants.CODE_Other, "");
                    }

                }

                @Override
                public void onFailure(int code, String response) {
                    CommonUtils.showToast(MyApplication.getInstance(), response);
                    netCallback.onFinish();
                    netCallback.onFailure(code, response);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }
            });
        } else {
            if (params == null) {
                params = new HashMap<>();
                params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            }
            NetWorkFactory.getInstance().getPhoto(getHeaders(url, 1, true, params), url, params, new BaseNetCallback(netCallback));
        }

    }


    /**
     * params is never reassigned here, so the callback captures it directly for the retry. No
     * timeStamp is added, and a null map is signed as an empty JSON object.
     */
    public void post(final String url, Map<String, String> params, final NetCallback netCallback) {
        if (TextUtils.isEmpty(MyApplication.getInstance().getSecretKey())) {
            getSecretKey(new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            MyApplication.getInstance().setSecretKey(jsonObject.getString("secretKey"));
                        }
                        HttpManager.this.post(url, params, netCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        netCallback.onFinish();
                        netCallback.onFailure(CodeConstants.CODE_Other, "");
                    }

                }

                @Override
                public void onFailure(int code, String response) {
                    CommonUtils.showToast(MyApplication.getInstance(), response);
                    netCallback.onFinish();
                    netCallback.onFailure(code, response);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }
            });
        } else {
            // Method 2 puts the parameters into the sign as one requestBody entry holding their
            // JSON text; for example, a=1 is signed as requestBody={"a":"1"}.
            NetWorkFactory.getInstance().post(getHeaders(url, 2, true, params), url, params, new BaseNetCallback(netCallback));
        }

    }

    /**
     * The flow matches get, including the timeStamp default; parameters are signed one by one
     * (method 1) rather than as a JSON body as in post.
     */
    public void postQuery(final String url, Map<String, String> params, final NetCallback netCallback) {
        if (TextUtils.isEmpty(MyApplication.getInstance().getSecretKey())) {
            final Map<String, String> finalParams = params;
            getSecretKey(new NetCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            MyApplication.getInstance().setSecretKey(jsonObject.getString("secretKey"));
                        }
                        HttpManager.this.postQuery(url, finalParams, netCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        netCallback.onFinish();
                        netCallback.onFailure(CodeConstants.CODE_Other, "");
                    }

                }

                @Override
                public void onFailure(int code, String response) {
                    CommonUtils.showToast(MyApplication.getInstance(), response);
                    netCallback.onFinish();
                    netCallback.onFailure(code, response);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }
            });
        } else {
            if (params == null) {
                params = new HashMap<>();
                params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
            }
            NetWorkFactory.getInstance().postQuery(getHeaders(url, 1, true, params), url, params, new BaseNetCallback(netCallback));
        }

    }

    /**
     * Does not wait for a secret key: method 0 returns getBizHeader output only, with no sign,
     * timestamp, phoneKey or token header.
     */
    public void postImage(String url, Map<String, String> params, List<String> paths, final NetCallback netCallback) {

        NetWorkFactory.getInstance().postUpload(getHeaders(url, 0, false, null), url, paths, new BaseNetCallback(netCallback));
    }

    /**
     * The key request is itself signed like a GET (method 1) with whatever key is stored, which is
     * empty when called from the request methods above. gid is included only once MyApplication
     * has one.
     */
    public void getSecretKey(NetCallback netCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("appType", "SAMS");
        params.put("appVersion", DeviceUtils.getAppVersionName(MyApplication.getInstance()));
        params.put("phoneKey", DeviceUtils.getUniqueId(MyApplication.getInstance()));
        params.put("phoneType", DeviceUtils.getPhoneType());
        // Sent as height x width, for example 2340x1080.
        params.put("resolution", CommonUtils.getScreenHeight(MyApplication.getInstance()) + "x" + CommonUtils.getScreenWidth(MyApplication.getInstance()));
        params.put("systemType", "Android");
        params.put("systemVersion", DeviceUtils.getSystemVersion());

        if (!ValidateUtils.isEmpty(MyApplication.getInstance().getGid())) {
            params.put("gid", MyApplication.getInstance().getGid());
        }
        // Replies pass through BaseNetCallback, so a forced-login code or a signature-check
        // message is handled there and never reaches netCallback.
        NetWorkFactory.getInstance().post(getHeaders("https://api.shop-pay.example/samsapi/common/secretkey", 1, true, params), "https://api.shop-pay.example/samsapi/common/secretkey", params, new BaseNetCallback(netCallback));
    }


    /**
     * method picks the scheme. 0 returns bare device headers and ignores url, params and
     * needContentType. 1 and 2 build a separate signing map for getHeaderMap. Any other value
     * returns an empty map. The signing map's entries feed only the sign; they are not returned as
     * headers.
     */
    private Map<String, String> getHeaders(String url, int method, boolean needContentType, Map<String, String> params) {
        Map<String, String> headerMap = new HashMap<>();
        switch (method) {
            case 0:
                headerMap = getBizHeader();
                break;
            case 1:  // 参数直接参与签名
                if (params != null) {
                    // Empty values are left out of the signing map.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (!ValidateUtils.isEmpty(entry.getValue())) {
                            headerMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                }

                // The API base prefix is stripped so only the path is signed; for example, the key
                // endpoint becomes /common/secretkey.
                headerMap.put("requestPathUrl", url.replaceAll("https://api.shop-pay.example/samsapi", ""));
                headerMap = getHeaderMap(headerMap, needContentType);
                break;
            case 2: // post 请求，参数以JSON请求体参与签名
                JSONObject paramsJson = new JSONObject();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        try {
                            if ((Object) entry.getValue() instanceof List) {
                                paramsJson.put(entry.getKey(), entry.getValue());
                            } else {
                                // Keys with empty values are left out of the JSON before it is
                                // signed.
                                if (!ValidateUtils.isEmpty(entry.getValue())) {
                                    paramsJson.put(entry.getKey(), entry.getValue());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                headerMap.put("requestBody", paramsJson.toString());
                headerMap.put("requestPathUrl", url.replaceAll("https://api.shop-pay.example/samsapi", ""));
                headerMap = getHeaderMap(headerMap, needContentType);
                break;
        }
        return headerMap;
    }

    /**
     * params is the signing map and is changed in place. needContentType picks getCommonHeader
     * over getBizHeader as the base of the returned headers. phoneKey is set to the gid,
     * overwriting any phoneKey copied from request parameters, such as the device id that
     * getSecretKey sends.
     */
    private Map<String, String> getHeaderMap(Map<String, String> params, boolean needContentType) {
        Map<String, String> headerMap;
        if (needContentType) {
            headerMap = getCommonHeader();
        } else {
            headerMap = getBizHeader();
        }
        params.put("timestamp", "" + System.currentTimeMillis());
        params.put("phoneKey", MyApplication.getInstance().getGid());
        // tokenId is signed only for a logged-in user with a non-empty token; otherwise, any
        // tokenId copied from the request parameters is removed so it cannot enter the sign.
        if (MyApplication.getInstance().isLogin()) {
            String tokenId = MyApplication.getInstance().getUserInfo().tokenid;
            if (TextUtils.isEmpty(tokenId)) {
                params.remove("tokenId");
            } else {
                params.put("tokenId", tokenId);
            }
        } else {
            params.remove("tokenId");
        }
        // 按key排序拼接非空参数，末尾追加secretKey后做MD5签名
        Object[] key_arr = params.keySet().toArray();
        // Keys sort by String natural order, which is case-sensitive: timeStamp comes before
        // timestamp because 'S' precedes 's'.
        Arrays.sort(key_arr);
        StringBuilder signStringBuffer = new StringBuilder();

        String key;
        Object value;
        // Example: the map {timestamp=7, requestPathUrl=/a, timeStamp=5, phoneKey=g, x=} yields
        // phoneKey=g&requestPathUrl=/a&timeStamp=5&timestamp=7&, with x skipped as empty;
        // secretKey=K is then appended before hashing.
        for (Object anyKey_arr : key_arr) {
            key = (String) anyKey_arr;
            value = params.get(key);
            if (!ValidateUtils.isEmpty(value)) {
                signStringBuffer.append(key + "=" + value + "&");
            }
        }

        // Captured before the key is appended, so the logged text leaves out the secret key.
        String signContent = signStringBuffer.toString();
        signStringBuffer.append("secretKey=" + MyApplication.getInstance().getSecretKey());
        LogUtils.e(TAG, "请求header: " + signContent);
        String signValue = EncryptUtils.encodeMd5(signStringBuffer.toString());
        LogUtils.e(TAG, "请求签名sign:" + signValue);
        headerMap.put("sign", signValue);
        // The headers reuse the exact timestamp and phoneKey values that went into the sign.
        headerMap.put("timestamp", params.get("timestamp"));//时间戳
        headerMap.put("phoneKey", params.get("phoneKey"));
        // Same token rule as for the signing map, so tokenId is sent exactly when it was signed.
        if (MyApplication.getInstance().isLogin()) {
            String tokenId = MyApplication.getInstance().getUserInfo().tokenid;
            if (TextUtils.isEmpty(tokenId)) {
                headerMap.remove("tokenId");
            } else {
                headerMap.put("tokenId", tokenId);
            }
        } else {
            headerMap.remove("tokenId");
        }

        return headerMap;
    }

    /**
     * Device headers plus a JSON content type and gzip/deflate acceptance; used whenever
     * needContentType is true.
     */
    @NonNull
    private Map<String, String> getCommonHeader() {
        Map<String, String> headerMap = getBizHeader();
        headerMap.put("Content-Type", "application/json; charset=UTF-8");
        headerMap.put("Accept-Encoding", "gzip, deflate");
        return headerMap;
    }

    /**
     * A fresh map is built on each call, so callers can add entries without affecting other
     * requests.
     */
    @NonNull
    private Map<String, String> getBizHeader() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("partner", "ACME");
        headerMap.put("appVersion", DeviceUtils.getAppVersionName(MyApplication.getInstance()));
        headerMap.put("phoneType", DeviceUtils.getPhoneType());
        headerMap.put("resolution", CommonUtils.getScreenHeight(MyApplication.getInstance()) + "x" + CommonUtils.getScreenWidth(MyApplication.getInstance()));
        headerMap.put("systemType", "Android");
        headerMap.put("systemVersion", DeviceUtils.getSystemVersion());
        return headerMap;
    }

}
