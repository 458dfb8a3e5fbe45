package com.quanoto.http;

/**
 * Codes are compared against BaseEntity.code or the HTTP status. CODE_Other (999) is also raised
 * locally for transport errors, parse errors and an empty upload list.
 */
public class CodeConstants {

    /**
     * code = 200 成功  注意: 获取 data 数据 前，一定要保证 接口返回 code = 200
     */
    public static final int CODE_SUC = 200;
    /**
     * 请求参数错误
     */
    public static final int CODE_400 = 400;
    /**
     * 表示请求错误,返回的是错误信息
     */
    public static final int CODE_400005 = 400005;
    /**
     * 登录信息过期
     */
    public static final int CODE_400006 = 400006;
    /**
     * 表示请求错误,返回的是错误信息
     */
    public static final int CODE_400009 = 400009;
    /**
     * 表示请求错误,返回的是错误信息
     */
    public static final int CODE_401 = 401;
    /**
     * 表示请求错误,返回的是错误信息
     */
    public static final int CODE_403 = 403;
    /**
     * 表示请求错误,返回的是错误信息
     */
    public static final int CODE_404 = 404;
    /**
     * 表示用户名、密码错误
     */
    public static final int CODE_406 = 406;
    /**
     * 服务器内部错误
     */
    public static final int CODE_500 = 500;
    /**
     * 其他不处理状态
     */
    public static final int CODE_Other = 999;

}
