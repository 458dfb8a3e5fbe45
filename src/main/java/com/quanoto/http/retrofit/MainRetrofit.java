/*
 * Builds one RetrofitAPI over an OkHttp client with equal connect, read and write timeouts, a
 * URL-rewriting interceptor and scalar/string conversion. Callbacks are delivered on the main
 * thread.
 */
package com.quanoto.http.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 构建 RetrofitAPI，回调在主线程执行。系统属性 szg.server（如 http://127.0.0.1:8090）设置时，请求改发到该地址，路径与参数不变。
 */
public class MainRetrofit {

    private static final String BASE_URL = "https://api.shop-pay.example/samsapi/";
    /**
     * In seconds; used by the no-argument constructor.
     */
    private static final int DEFAULT_TIME_OUT = 30;
    private final RetrofitAPI retrofitAPI;

    MainRetrofit() {
        this(DEFAULT_TIME_OUT);
    }

    MainRetrofit(int timeOut) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Runs on every request, so the system property is re-read each time and a
                        // change applies without rebuilding the client.
                        return chain.proceed(request.newBuilder().url(serverUrl(request.url())).build());
                    }
                })
                .build();
        retrofitAPI = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor(new Executor() {
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        // Posts each Retrofit callback to the main looper.
                        handler.post(command);
                    }
                })
                .build()
                .create(RetrofitAPI.class);
    }

    /**
     * 按 szg.server 改写请求地址的协议、主机与端口
     */
    static HttpUrl serverUrl(HttpUrl url) {
        String server = System.getProperty("szg.server");
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        // An unset, empty or unparseable property leaves the URL unchanged.
        if (target == null)
            return url;
        // Path and query are kept. A property without an explicit port takes the scheme's default,
        // 80 for http and 443 for https.
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    RetrofitAPI getRetrofitAPI() {
        return retrofitAPI;
    }
}
