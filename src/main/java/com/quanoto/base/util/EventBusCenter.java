/*
 * Immutable event envelope that pairs an int code with an optional payload; the one-argument
 * constructor leaves data null.
 */
package com.quanoto.base.util;

/**
 * EventBus 事件：事件码与可选数据
 */
public class EventBusCenter<T> {

    private final int evenCode;
    private T data;

    public EventBusCenter(int evenCode) {
        this.evenCode = evenCode;
    }

    public EventBusCenter(int evenCode, T data) {
        this.evenCode = evenCode;
        this.data = data;
    }

    public int getEvenCode() {
        return evenCode;
    }

    public T getData() {
        return data;
    }
}
