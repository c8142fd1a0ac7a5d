package com.bravitor.gamesdk.listener;

/**
 * Generic result callback: failure carries a message, success a value of type T.
 */
public interface Callback2<T> {

    void onFailed(String err);

    void onSuccess(T info);

}
