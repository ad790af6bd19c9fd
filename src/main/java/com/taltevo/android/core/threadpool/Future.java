package com.taltevo.android.core.threadpool;

/**
 * A job submitted to ThreadPool: its result, its state and its priority flags.
 */
public interface Future<T> {

    void cancel();

    boolean isCancelled();

    boolean isDone();

    T get();

    void waitDone();

    void setFlag(int flag);

    void addFlag(int flag);

    void removeFlag(int flag);
}
