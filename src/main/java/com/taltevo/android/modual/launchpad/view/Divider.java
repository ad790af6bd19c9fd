/*
 * Builds a divider view lazily from the launchpad divider layout, stretching its inner
 * view_divider to the parent's full width at the stored height. getView inflates and caches the
 * root once. setHeight stores the new height, forces creation if needed, and replaces the inner
 * view's FrameLayout params so a view already handed out resizes.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltevo.android.R;

public class Divider {

    private View rootView;
    private LayoutInflater inflater;
    private Context context;
    private int height;

    public Divider(Context context, LayoutInflater inflater, int height) {
        this.context = context;
        this.inflater = inflater;
        this.height = height;
    }

    /**
     * Falls back to an inflater from the context when the constructor got none; inflating with a
     * null parent leaves the root's own layout params to the container it is added to.
     */
    private View createView() {
        if (null == inflater) {
            inflater = LayoutInflater.from(context);
        }
        rootView = inflater.inflate(R.layout.launchpad_layout_divider, null);

        View v = rootView.findViewById(R.id.view_divider);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        v.setLayoutParams(params);

        return rootView;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Synchronized so two first calls cannot each inflate a separate root.
     */
    public synchronized View getView() {
        if (null == rootView) {
            rootView = createView();
        }
        return rootView;
    }

    public void setHeight(int height) {
        this.height = height;
        getView();
        if (null != rootView && null != rootView.findViewById(R.id.view_divider)) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.height);
            rootView.findViewById(R.id.view_divider).setLayoutParams(params);
        }
    }
}
