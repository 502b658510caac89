package com.bridador.sdk.core.util.eventBus;

/**
 * The SDK's event carrying one value of type T.
 */
public class EventT<T> {
    private final T data;

    public EventT(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
