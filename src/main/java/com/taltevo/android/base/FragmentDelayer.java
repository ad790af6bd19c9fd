/*
 * Defers building a page's fragment until the page is visible. newInstance packs the class name
 * and arguments into the delayer's own arguments, and onCreateView returns an empty FrameLayout
 * whose id survives state saves. The real fragment is made in load, reached from onViewCreated
 * when the hint is already set or from setUserVisibleHint once the view exists, and is committed
 * as a child under a fixed tag.
 */
package com.taltevo.android.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Stands in a pager for a fragment that is made only when its page is first shown: it keeps the
 * fragment's class name and arguments, and then adds the real fragment as its child.
 */
public class FragmentDelayer extends Fragment {

    private static final String KEY_CLASS_NAME = "fragment_delayer_class_name";
    private static final String KEY_ARGUMENTS = "fragment_delayer_arguments";
    private static final String KEY_CONTAINER_ID = "fragment_delayer_container_id";

    /**
     * Stays null until load makes the child or onViewCreated finds a restored one.
     */
    private Fragment fragment;
    /**
     * Id of the FrameLayout the child goes into; 0 means not yet chosen.
     */
    private int containerId;

    public static FragmentDelayer newInstance(String className, Bundle arguments) {
        FragmentDelayer delayer = new FragmentDelayer();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CLASS_NAME, className);
        bundle.putBundle(KEY_ARGUMENTS, arguments);
        delayer.setArguments(bundle);
        return delayer;
    }

    /**
     * The real fragment once it has been made, else null.
     */
    public Fragment getFragment() {
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // After recreation, reuse the saved id so the child fragment manager can put the restored
        // child back into a view with the same id.
        if (containerId == 0 && savedInstanceState != null) {
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID);
        }
        if (containerId == 0) {
            containerId = View.generateViewId();
        }
        layout.setId(containerId);
        return layout;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child may already be back under the tag; finding it here lets load
        // skip making a second one.
        fragment = getChildFragmentManager().findFragmentByTag(KEY_CLASS_NAME);
        // The hint is true unless a pager set it false, so a page outside a pager loads at once.
        if (getUserVisibleHint()) {
            load();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is left to onViewCreated, since load needs
        // getView() for the container id.
        if (isVisibleToUser && getView() != null) {
            load();
        }
    }

    private void load() {
        if (fragment != null || getArguments() == null) {
            return;
        }
        String className = getArguments().getString(KEY_CLASS_NAME);
        fragment = getChildFragmentManager().getFragmentFactory().instantiate(requireContext().getClassLoader(), className);
        fragment.setArguments(getArguments().getBundle(KEY_ARGUMENTS));
        // Commits at once and does not throw if the state was already saved.
        getChildFragmentManager().beginTransaction()
                .replace(getView().getId(), fragment, KEY_CLASS_NAME)
                .commitNowAllowingStateLoss();
    }
}
