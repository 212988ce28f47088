/*
 * Callbacks for an asynchronous task: when it starts, success with a resulting path, and failure.
 */
package com.cyletix.utils;

public interface AsyncTaskListener {
    void onStart();

    void onSuccess(String path);

    void onFailed();
}
