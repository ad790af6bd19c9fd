package com.taltevo.android.volley.framwork.toolbox;

import com.android.volley.toolbox.BaseHttpStack;

/**
 * Volley's network: performs a request over the given HTTP stack, raising an error for a failed
 * or refused call and for HTTP error statuses.
 */
public class BasicNetwork extends com.android.volley.toolbox.BasicNetwork {

    public BasicNetwork(BaseHttpStack httpStack) {
        super(httpStack);
    }
}
