/*
 * Runs Jobs on a fixed-size executor whose queue is ordered by Worker.compareTo, and limits how
 * many jobs may hold the CPU or network mode at once through two counters of free slots. Each
 * submit wraps the Job in a Worker and queues it. On a pool thread the Worker first takes a CPU
 * slot, runs the job with itself as the JobContext, frees its slot, marks itself done and tells
 * the listener, either directly or through the shared handler. cancel wakes a worker blocked on a
 * slot so it can give up.
 */
package com.taltevo.android.core.threadpool;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    /**
     * Unit of work; the context passed in lets it poll for cancellation, register a cancel
     * callback and switch between CPU and network slots.
     */
    public interface Job<T> {
        public T run(JobContext jc);
    }

    public static final int MODE_NONE         = 0x00000000;
    public static final int MODE_CPU          = 0x00000001;
    public static final int MODE_NETWORK      = 0x00000002;

    /**
     * Flag bits are compared as one int in compareTo, so a larger flags value is taken from the
     * queue earlier; VISIBLE outranks ACTIVITY, which outranks MUTUAL.
     */
    public static final int PRIORITY_FLAG_VISIBLE = 0x40000000;//显示的item(图片或音频)
    public static final int PRIORITY_FLAG_ACTIVITY = 0x10000000;//显示的item所在的页面
    public static final int PRIORITY_FLAG_MUTUAL = 0x04000000;//互斥

    /**
     * Context for running a Job outside the pool: it is never cancelled, and every setMode call
     * succeeds without taking a slot.
     */
    public static final JobContext JOB_CONTEXT_STUB = new JobContextStub();

    public interface CancelListener {
        public void onCancel();
    }

    //控制正在使用的资源数
    private static class ResourceCounter {
        /**
         * Number of free slots; it is decremented on acquire and incremented on release, each time
         * under the counter's own monitor, which also serves for wait and notifyAll.
         */
        public int value;
        public ResourceCounter(int v) {
            value = v;
        }
    }

    public interface JobContext {
        boolean isCancelled();//是否停止
        void setCancelListener(CancelListener listener);//设置中断监听
        boolean setMode(int mode);//设置模式 true==ok
    }

    /**
     * Delivers finished Workers to their listener on this handler's thread; what 1 is the only
     * message posted, and only for workers that have a listener.
     */
    private static class InternalHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    Worker future = (Worker) message.obj;
                    FutureListener listener = future.listener;
                    listener.onFutureDone(future);
                }
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor during class initialisation, so it uses the
     * Looper of the thread that first loads ThreadPool.
     */
    private static final InternalHandler handler = new InternalHandler();

    private final ThreadPoolExecutor executor;
    /**
     * Placeholder counts; the constructor replaces both before any job can run.
     */
    ResourceCounter cpuCounter = new ResourceCounter(2);
    ResourceCounter networkCounter = new ResourceCounter(2);

    public ThreadPool() {
        // Thread count: 1 or 2 cores give 4, 4 or 8 give 8, and any other value rounds up to the
        // next multiple of 4 above it, e.g. 6 gives 8 and 12 gives 16.
        int core = CoresUtils.getNumCores();
        switch(core){
            case 1:
            case 2:
                core = 4;
                break;
            case 4:
            case 8:{
                core = 8;
                break;
            }
            default:
                core = ((core / 4) + 1) * 4;
                break;
        }
        // Every pool thread may hold a CPU slot at once, but only half of them may hold a network
        // slot, e.g. 8 threads allow 4 network jobs.
        cpuCounter = new ResourceCounter(core);
        networkCounter = new ResourceCounter(core / 2);

        // Core and maximum size are equal and the queue is unbounded, so the thread count never
        // exceeds core and extra jobs wait in priority order.
        executor = new ThreadPoolExecutor(
                core, core,
                30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<>(),
                new PriorityThreadFactory("thread-pool", Thread.MAX_PRIORITY));
        handler.getLooper();
    }

    /**
     * Serves as both the queued task and the handle returned to the caller; mode records which
     * slot it holds, and counter is set only while it waits for a slot, so cancel knows which
     * monitor to wake.
     */
    private class Worker<T> implements Runnable, Future<T>, JobContext, Comparable<Worker<T>> {
        private Job<T> job;
        private FutureListener<T> listener;
        private CancelListener cancelListener;
        private ResourceCounter counter;
        private boolean useHandler;

        private volatile boolean cancelled;
        private boolean done;

        private T result;
        private int mode;
        private long startTime;
        private int flags;

        public Worker(Job<T> job, FutureListener<T> listener, boolean useHandler, int flags) {
            this.job = job;
            this.listener = listener;
            this.useHandler = useHandler;
            this.flags = flags;
            this.startTime = System.currentTimeMillis();
        }

        /**
         * Returns a slot and wakes every waiter; each one rechecks value and its own cancelled
         * flag.
         */
        private void releaseCounter(ResourceCounter counter) {
            synchronized (counter) {
                counter.value++;
                counter.notifyAll();
            }
        }

        @Override
        public void addFlag(int flag) {
            // Sets bits without clearing the others, changing the value compareTo reads.
            setFlag(flags | flag);
        }

        @Override
        public synchronized void cancel() {
            // A second cancel returns here, so the listener is not called again.
            if (cancelled) return;
            cancelled = true;
            // Wakes a worker blocked in acquireCounter so it sees cancelled and stops waiting.
            if (counter != null) {
                synchronized (counter) {
                    counter.notifyAll();
                }
            }
            if (cancelListener != null) cancelListener.onCancel();
        }

        @Override
        public synchronized T get() {
            // Blocks until run stores the result; interrupts are swallowed and the wait resumes,
            // so this returns only after run finishes, with null if the job threw or was cancelled
            // before starting.
            while (!done) {
                try {
                    this.wait();
                } catch (Exception ex) {
                    // ignore.
                }
            }
            return result;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return done;
        }

        @Override
        public void removeFlag(int flag) {
            // Clears only the given bits, e.g. 0x44000000 without PRIORITY_FLAG_MUTUAL becomes
            // 0x40000000.
            setFlag(flags & (~flag));
        }

        @Override
        public void run() {
            T result = null;
            // Waits for a CPU slot first; false means the worker was cancelled while waiting, so
            // the job is skipped and the result stays null.
            if (setMode(MODE_CPU)) {
                try {
                    result = job.run(this);
                } catch (Throwable t) {
                    // a failed job leaves the result null
                }
            }

            // Releases whatever slot the job ended up holding, which may be a network slot if it
            // switched modes, before publishing done so that waiters in get see the result.
            synchronized (this) {
                setMode(MODE_NONE);
                this.result = result;
                this.done = true;
                this.notifyAll();
            }

            // Runs after the monitor is released, so the listener is called outside the worker's
            // lock.
            if (listener != null) {
                if (useHandler) {
                    handler.obtainMessage(1, this).sendToTarget();
                } else {
                    listener.onFutureDone(this);
                }
            }
        }

        @Override
        public synchronized void setCancelListener(CancelListener listener) {
            this.cancelListener = listener;
            // A listener set after cancellation is called at once, so the cancel is not missed.
            if (this.cancelled && this.cancelListener != null) {
                this.cancelListener.onCancel();
            }
        }

        @Override
        public void setFlag(int flag) {
            this.flags = flag;
        }

        @Override
        public boolean setMode(int mode) {
            //将之前的引用都释放掉
            ResourceCounter rc = getCounter(this.mode);
            if (rc != null) releaseCounter(rc);
            // Mode is NONE while acquiring, so a failed acquire leaves the worker holding no slot.
            this.mode = MODE_NONE;

            //释放完成后获取当前请求的模式
            rc = getCounter(mode);
            // MODE_NONE has no counter, so switching to it always succeeds.
            if (rc != null) {
                //引用可用的引用数
                if (!acquireCounter(rc)) return false;
                this.mode = mode;
            }
            return true;
        }

        @Override
        public void waitDone() {
            get();
        }

        private ResourceCounter getCounter(int mode) {
            if (mode == MODE_CPU) {
                return cpuCounter;
            } else if (mode == MODE_NETWORK) {
                return networkCounter;
            }
            return null;
        }

        @Override
        public int compareTo(Worker<T> worker) {
            // A smaller result runs first. A job started more than 30 s earlier always goes first;
            // otherwise the larger flags value wins, then the earlier start. E.g. a VISIBLE job
            // made 10 s later runs before a flagless one, but not if it was made 40 s later.
            if (this.startTime - worker.startTime > 30000/*30秒*/)
                return 1;
            if (worker.startTime - this.startTime > 30000/*30秒*/)
                return -1;
            if (this.flags < worker.flags)
                return 1;
            if (this.flags > worker.flags)
                return -1;
            if (this.startTime > worker.startTime)
                return 1;
            if (this.startTime < worker.startTime)
                return -1;
            return 0;
        }

        private boolean acquireCounter(ResourceCounter counter) {
            // Loops until a slot is taken or the worker is cancelled; counter is published under
            // this monitor so cancel can find it and notify it.
            while (true) {
                synchronized (this) {
                    if (cancelled){
                        this.counter = null;
                        return false;
                    }
                    this.counter = counter;
                }

                synchronized (counter) {
                    if (counter.value > 0) {
                        counter.value--;
                        break;
                    } else {
                        try {
                            // Woken by a release or by cancel; the loop then rechecks both.
                            counter.wait();
                        } catch (InterruptedException ex) {
                            // ignore.
                        }
                    }
                }
            }

            synchronized (this) {
                // Cleared once a slot is held, so a later cancel does not notify this counter.
                this.counter = null;
            }
            return true;
        }
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener, boolean useHandler) {
        // Handler delivery implies the MUTUAL flag as the default priority.
        Worker<T> w = new Worker<>(job, listener, useHandler, useHandler ? PRIORITY_FLAG_MUTUAL : 0);
        executor.execute(w);
        return w;
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener, boolean useHandler, int flags) {
        Worker<T> w = new Worker<>(job, listener, useHandler, flags);
        executor.execute(w);
        return w;
    }

    public <T> Future<T> submit(Job<T> job, FutureListener<T> listener) {
        return submit(job, listener, false);
    }

    public <T> Future<T> submit(Job<T> job) {
        return submit(job, null, false);
    }

    private static class JobContextStub implements JobContext {
        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void setCancelListener(CancelListener listener) {
        }

        @Override
        public boolean setMode(int mode) {
            return true;
        }
    }
}
