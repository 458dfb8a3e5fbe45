/*
 * Wraps a String-to-String HashMap so it can travel as a single Serializable extra; getMap returns
 * the held map itself.
 */
package com.quanoto.base.adapter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 可序列化的 map，用于 intent 传递 cookie
 */
public class SerializableHashMap implements Serializable {

    private HashMap<String, String> map;

    public HashMap<String, String> getMap() {
        return map;
    }
}
