/*
 * Immutable pair of an integer event code and a payload posted through EventBusUtils, e.g. code
 * 5592415 with the upgrade type.
 */
package com.stone.app.model;

public class EventBusData<T> {

    private final int code;
    private final T data;

    public EventBusData(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
