/*
 * Both parsers catch every exception, so malformed input never reaches the caller as an error.
 */
package com.quanoto.szg.util;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析：空或格式错误时对象为 null，列表为空列表
 */
public class ParseUtils {

    public static <T> T parseObjectByGson(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> parseArrayByFastJson(String json, Class<T> clazz) {
        try {
            List<T> list = JSON.parseArray(json, clazz);
            // fastjson returns null for blank input or the text null, which becomes a fresh empty
            // list here.
            return list == null ? new ArrayList<T>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
