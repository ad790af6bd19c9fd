/*
 * Shows the successful-deletion screen with one acknowledge button whose tap posts an "update"
 * message on the event bus's "refresh" channel. The constructor sets up an activity-scoped
 * FaceViewModel lazy, while the button handling lives in
 * FaceDeleteSuccessFragmentRefreshClickListener. Views are found through an id-keyed cache that
 * onDestroyView empties.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentViewModelLazyKt;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceViewModel;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;

public final class FaceDeleteSuccessFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * Maps view id to the found View and is created on first lookup; null results are stored but
     * trigger a fresh search next time.
     */
    private HashMap _$_findViewCache;

    public FaceDeleteSuccessFragment() {
        // Binds the activity-scoped view model; the lazy itself is not kept
        FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FaceViewModel.class), new FaceDeleteSuccessFragmentActivityStoreProducer(this), new FaceDeleteSuccessFragmentActivityFactoryProducer(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_face_photo_delete_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view exists by onViewCreated, so the lookup finds the button in the inflated layout.
        MaterialButton btnKnow = (MaterialButton) _$_findCachedViewById(R.id.btn_know);
        // The fragment itself does nothing more on tap; any screen change depends on subscribers
        // to the "refresh" channel.
        btnKnow.setOnClickListener(new FaceDeleteSuccessFragmentRefreshClickListener());
    }

    /**
     * Takes no arguments and returns a new fragment on each call.
     */
    public static final FaceDeleteSuccessFragment newInstance() {
        return Companion.newInstance();
    }

    @Override
    public void onDestroyView() {
        // Clears cached views after super so a recreated view is searched fresh.
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view, otherwise searches the current root and caches; returns null when
     * the fragment has no view.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        view = rootView.findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), view);
        return view;
    }

    /**
     * The public constructor taking a DefaultConstructorMarker just delegates, so the static field
     * passes null.
     */
    public static final class Companion {
        private Companion() {
        }

        public final FaceDeleteSuccessFragment newInstance() {
            return new FaceDeleteSuccessFragment();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
