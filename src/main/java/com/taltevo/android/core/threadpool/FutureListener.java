/*
 * Callback interface that receives a Future through onFutureDone.
 */
package com.taltevo.android.core.threadpool;

public interface FutureListener<T> {

    void onFutureDone(Future<T> future);
}
