package app.push.callback;

/**
 * The push service's callback, handed through PushManager to the service. The callers only pass it
 * on, so it declares nothing more.
 */
public interface PushCallback {
}
