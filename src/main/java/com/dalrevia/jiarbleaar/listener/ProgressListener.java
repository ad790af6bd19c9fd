/*
 * Callbacks for an operation's start, success, error with message, cancellation and completion.
 */
package com.dalrevia.jiarbleaar.listener;

public interface ProgressListener {
    public void onStart();

    public void onSuccess();

    public void onError(String error);

    public void onCancel();

    public void onComplete();
}
