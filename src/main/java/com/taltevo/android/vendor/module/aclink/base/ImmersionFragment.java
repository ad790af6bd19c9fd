/*
 * Fragment base that passes each lifecycle callback to an ImmersionBar proxy after the superclass
 * has handled it. The proxy is built lazily on the first callback and reused after that. The
 * ImmersionOwner hooks are left empty for subclasses to override, and immersionBarEnabled returns
 * true. The fragment also caches views found by id under its root view, and empties that cache
 * when the view is destroyed.
 */
package com.taltevo.android.vendor.module.aclink.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.taltevo.android.base.BaseFragment;
import com.gyf.immersionbar.components.ImmersionOwner;
import com.gyf.immersionbar.components.ImmersionProxy;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public class ImmersionFragment extends BaseFragment implements ImmersionOwner {

    // Proxy created on first use; forwards the fragment lifecycle to ImmersionBar
    private final Lazy immersionProxyLazy = LazyKt.lazy(new ImmersionProxyInitializer(this));
    /**
     * Maps a view id to the view found for it. It stays null until the first cached lookup and is
     * emptied in onDestroyView.
     */
    private HashMap _$_findViewCache;

    @Override public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // Each override calls super first and then passes the same argument to the proxy, so the
        // proxy sees the fragment state after the superclass has updated it.
        loadDisplayName().onActivityCreated(bundle);
    }

    @Override public void onConfigurationChanged(Configuration configuration) {
        // Kotlin null check: a null configuration throws here, before super runs.
        Intrinsics.checkParameterIsNotNull(configuration, "newConfig");
        super.onConfigurationChanged(configuration);
        loadDisplayName().onConfigurationChanged(configuration);
    }

    @Override public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        loadDisplayName().onCreate(bundle);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        loadDisplayName().onDestroy();
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        loadDisplayName().onHiddenChanged(hidden);
    }

    @Override public void onPause() {
        super.onPause();
        loadDisplayName().onPause();
    }

    @Override public void onResume() {
        super.onResume();
        loadDisplayName().onResume();
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadDisplayName().setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Returns the proxy held by the lazy field, creating it on the first call. Every lifecycle
     * forward goes through this method.
     */
    private final ImmersionProxy loadDisplayName() {
        return (ImmersionProxy) this.immersionProxyLazy.getValue();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the hierarchy being destroyed. Without this clear, lookups after
        // the view is recreated would return the old instances.
        _$_clearFindViewByIdCache();
    }

    @Override public void initImmersionBar() {
    }

    @Override public boolean immersionBarEnabled() {
        return true;
    }

    @Override public void onVisible() {
    }

    @Override public void onInvisible() {
    }

    @Override public void onLazyBeforeView() {
    }

    @Override public void onLazyAfterView() {
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks up views under the fragment's root view and caches them by id
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = getView();
            // With no root view, the method returns null and stores nothing, so a later call can
            // still succeed once the view exists.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            // A failed findViewById stores null. Because get then returns null, the next call
            // searches again instead of trusting the cached miss.
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Function0 used as the lazy initializer. It keeps the fragment so the proxy is created for
     * that fragment.
     */
    static final class ImmersionProxyInitializer extends Lambda<ImmersionProxy> implements Function0<ImmersionProxy> {
        final ImmersionFragment fragment;

        ImmersionProxyInitializer(ImmersionFragment immersionFragment) {
            super(0);
            this.fragment = immersionFragment;
        }

        @Override
        public final ImmersionProxy invoke() {
            return new ImmersionProxy(this.fragment);
        }
    }
}
