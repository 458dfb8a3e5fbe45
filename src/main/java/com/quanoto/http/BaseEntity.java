/*
 * Generic JSON response envelope: status code, message, detail, timestamp and typed payload.
 */
package com.quanoto.http;

public class BaseEntity<T> {

    public int code;

    public String message;

    public String detail;

    public String timestamp;

    public T data;

}
