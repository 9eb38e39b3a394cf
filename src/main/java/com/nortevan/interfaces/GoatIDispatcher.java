package com.nortevan.interfaces;

/**
 * Result of an SDK call: success with data, a failure code from the server, or an exception.
 */
public interface GoatIDispatcher<T> {

    void onSuccess(String message, T data);

    void onFailure(int code, String message);

    void onError(Exception e);
}
