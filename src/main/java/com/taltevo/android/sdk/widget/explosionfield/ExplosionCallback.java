package com.taltevo.android.sdk.widget.explosionfield;

/**
 * Told when an explosion has played to its end.
 */
public interface ExplosionCallback {
    void onExplosionEnd();
}
