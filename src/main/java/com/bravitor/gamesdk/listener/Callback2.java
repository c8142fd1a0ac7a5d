package com.bravitor.gamesdk.listener;

/**
 * Generic result callback: failure carries a message, success an untyped object.
 */
public interface Callback2 {

    void onFailed(String err);

    void onSuccess(Object info);

}
