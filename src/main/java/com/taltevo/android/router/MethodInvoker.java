package com.taltevo.android.router;

import android.content.Context;
import android.os.Bundle;

/**
 * A route that runs a static method instead of starting an Activity; gets the caller's context and
 * the parsed extras.
 */
public interface MethodInvoker {

    void invoke(Context context, Bundle bundle);
}
