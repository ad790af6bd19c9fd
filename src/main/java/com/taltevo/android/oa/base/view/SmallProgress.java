package com.taltevo.android.oa.base.view;

import android.content.Context;

import com.taltevo.android.nirvana.base.UiProgress;

/**
 * The loading, error and retry states of one part of a screen (such as a form inside a scroll
 * view), driven like UiProgress.
 */
public class SmallProgress extends UiProgress {

    public SmallProgress(Context context, Callback callback) {
        super(context, callback);
    }

    public interface Callback extends UiProgress.Callback {
    }
}
