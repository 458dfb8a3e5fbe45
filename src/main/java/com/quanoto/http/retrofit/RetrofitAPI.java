/*
 * Retrofit service in which every endpoint takes its target through @Url and its headers as a map.
 * GET and query-POST send the params map as a query string, post sends a prebuilt string body, and
 * the multipart methods send a file part.
 */
package com.quanoto.http.retrofit;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit 调用网络 API
 */
public interface RetrofitAPI {

    @GET
    Call<String> get(
            @HeaderMap Map<String, String> headerMap,
            @Url String url,
            @QueryMap Map<String, String> params);

    /**
     * Typed as raw ResponseBody, unlike the String calls, so binary content such as images arrives
     * unconverted.
     */
    @GET
    Call<ResponseBody> getPhoto(
            @HeaderMap Map<String, String> headerMap,
            @Url String url,
            @QueryMap Map<String, String> params);

    @POST
    Call<String> post(
            @HeaderMap Map<String, String> headerMap,
            @Url String url,
            @Body String mJsonObject);

    @POST
    Call<String> postQuery(
            @HeaderMap Map<String, String> headerMap,
            @Url String url,
            @QueryMap Map<String, String> params);

    /**
     * The part name embeds a filename, so the part header always reads name "file" with filename
     * image.png, whatever the uploaded file is.
     */
    @Multipart
    @POST
    Call<String> postUpload(
            @HeaderMap Map<String, String> headerMap,
            @Url String url,
            @Part("file\"; filename=\"image.png\"") RequestBody file);


    @Multipart
    @POST
    Call<String> postUploadOcr(
            @HeaderMap Map<String, String> headerMap,
            @Url String url,
            @Part("isFront") String isFront,
            @Part MultipartBody.Part file);

}
