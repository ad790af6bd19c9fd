/*
 * Base for views that build part of the create-task screen, hosted by either an Activity or a
 * Fragment depending on the constructor used. getContext and startActivityForResult go through
 * whichever host is set, with the activity checked first. After onDestroy clears both hosts,
 * getContext returns null and startActivityForResult does nothing, so subclasses must allow for a
 * null context.
 */
package com.taltevo.android.vendor.modual.task.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseCreateTaskView {

    private Activity activity;
    private Fragment fragment;
    protected ViewGroup container;

    public BaseCreateTaskView(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public BaseCreateTaskView(Fragment fragment, ViewGroup container) {
        this.fragment = fragment;
        this.container = container;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        if (activity != null) {
            return activity;
        } else if (fragment != null) {
            if (fragment.getContext() != null) {
                return fragment.getContext();
            }
        }

        return null;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void onDestroy() {
        activity = null;
        fragment = null;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public abstract View createView();
}
