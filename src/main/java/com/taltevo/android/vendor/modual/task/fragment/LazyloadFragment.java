package com.taltevo.android.vendor.modual.task.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.vendor.modual.search.BaseSearchV2TabFragment;

/**
 * A page of a ViewPager that loads its data only when it is first shown. Subclasses give the
 * layout and set up their views in the hooks below; the first time the page is visible, loadData()
 * and lazyLoad() run, and every time it is shown or hidden onVisible()/onInvisible() follow;
 * onVisible() also follows when the page's screen comes back.
 * A subclass that clears lazyLoad before onCreate loads as soon as its views are made.
 */
public abstract class LazyloadFragment extends BaseFragment {

    protected boolean lazyLoad = true;

    private View rootView;
    private boolean first = true;
    private boolean viewCreated;
    private boolean destroyed;
    private boolean paused;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            layoutId = getLayoutResId();
        }
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        destroyed = false;
        readArguments();
        initArguments();
        parseArguments();
        initViews();
        initListener();
        initData();
        viewCreated = true;
        if (!lazyLoad || visible()) {
            onShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser) {
            onShown();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * A page shown again when its screen comes back (the screen on top of it closed) is visible
     * anew.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (paused && viewCreated && visible()) {
            onVisible();
        }
        paused = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setUserVisibleHint(!hidden);
    }

    private void onShown() {
        if (first) {
            first = false;
            // A search tab's loadData is its next page; its first search runs in onVisible.
            if (!(this instanceof BaseSearchV2TabFragment)) {
                loadData();
            }
            lazyLoad();
        }
        onVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        destroyed = true;
        onDataDestroy();
    }

    /**
     * True until the page has loaded for the first time.
     */
    public boolean isFirst() {
        return first;
    }

    /**
     * True while the page is the one the user sees.
     */
    public boolean visible() {
        return getUserVisibleHint() && !isHidden() && isAdded();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void readArguments() {
    }

    protected void initArguments() {
    }

    protected void parseArguments() {
    }

    protected abstract void initViews();

    protected void initListener() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void lazyLoad() {
    }

    public void onVisible() {
    }

    protected void onInvisible() {
    }

    protected void onDataDestroy() {
    }
}
