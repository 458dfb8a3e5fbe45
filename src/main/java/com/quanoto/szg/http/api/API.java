/*
 * Endpoint addresses, each the shared host plus a path. Entries ending in a slash are prefixes
 * that callers complete with further path segments.
 */
package com.quanoto.szg.http.api;

/**
 * 接口地址
 */
public class API {

    public static class BASE {
        /**
         * Every endpoint below is built from this prefix, so changing it moves them all.
         */
        private static final String HOST = "https://api.shop-pay.example/samsapi/";
        /** 广告，后接广告位编码，如 SAMS-ADVER */
        public static final String AD = HOST + "common/ad/";
        public static final String VERSION_UPDATE = HOST + "common/version/ANDROID";
        public static final String LOGIN = HOST + "user/login";
        public static final String PWD_CHANGE = HOST + "user/password/change";
        public static final String PWD_FIND = HOST + "user/password/find";
        public static final String PWD_RESET = HOST + "user/password/reset";
        /** 短信验证码，后接 类型/gid/手机号 */
        public static final String USER_SMS_CODE = HOST + "common/smscode/";
        public static final String USER_CODE_CHECK = HOST + "common/smscode/check";
    }
}
