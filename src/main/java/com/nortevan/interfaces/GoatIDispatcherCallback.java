package com.nortevan.interfaces;

/**
 * A dispatcher whose three results are all handled by the caller.
 */
public interface GoatIDispatcherCallback<T> extends GoatIDispatcher<T> {
}
