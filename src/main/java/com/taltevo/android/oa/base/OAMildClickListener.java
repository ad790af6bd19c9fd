package com.taltevo.android.oa.base;

import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * The office screens' click listener: MildClickListener's throttle, onMildClick as the callback.
 */
public abstract class OAMildClickListener extends MildClickListener {
}
