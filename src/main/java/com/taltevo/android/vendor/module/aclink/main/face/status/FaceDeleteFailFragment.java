/*
 * Shows the failed-deletion screen: the user's avatar plus a retake button that opens the capture
 * screen. The FaceViewModel comes from the host activity's store, through the two producer
 * classes, so its avatar LiveData is shared with anything else in that activity using the same
 * store. onCreateView inflates the layout, onViewCreated wires the button, and onActivityCreated
 * observes the avatar and loads each usable URL into a circular image. Views are found through an
 * id-keyed cache that onDestroyView empties, so a recreated view is never served stale references.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.browser.utils.WebUrlUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.ShotFaceActivity;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceViewModel;
import com.google.android.material.button.MaterialButton;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;

import timber.log.Timber;

public final class FaceDeleteFailFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * Resolved on first read against the activity's ViewModelStore and default factory, so the
     * instance outlives this fragment; the first read must happen while attached because both
     * producers call requireActivity.
     */
    private final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FaceViewModel.class), new FaceDeleteFailFragmentActivityStoreProducer(this), new FaceDeleteFailFragmentActivityFactoryProducer(this));
    /**
     * Maps view id to the found View and is created on first lookup; a null result is stored too,
     * but since get then returns null the next lookup searches again.
     */
    private HashMap _$_findViewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_face_photo_delete_fail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is already set when onViewCreated runs, so the lookup finds the button in the
        // just-inflated layout rather than returning null.
        MaterialButton btnRetake = (MaterialButton) _$_findCachedViewById(R.id.btn_retake);
        btnRetake.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                ShotFaceActivity.actionActivity(getContext());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed and a
        // recreated view subscribes again, receiving the latest avatar value at once.
        getViewModel().getAvatar().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String url) {
                // A URL that Utils.isNullString rejects leaves the image view as it is, showing
                // the layout's image or the result of a previous load.
                if (Utils.isNullString(url)) {
                    return;
                }
                // One pixel size drives both the w and h parameters and Glide's override, so the
                // requested and decoded sizes agree; a dimension of 384 px yields w=384, h=384 and
                // a 384 by 384 decode.
                int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.aclink_avatar_size_192);
                String sizedUrl = WebUrlUtils.addParameter(url == null ? "" : url, "w", String.valueOf(dimensionPixelSize));
                sizedUrl = WebUrlUtils.addParameter(sizedUrl, "h", String.valueOf(dimensionPixelSize));
                Timber.i(sizedUrl + ", " + dimensionPixelSize);
                // Glide.with(this) stops the request with the fragment; the placeholder shows
                // while loading and on failure, RESOURCE caches the resized, cropped result on
                // disk, and RGB_565 is preferred to cut bitmap memory.
                Glide.with(FaceDeleteFailFragment.this)
                        .load(sizedUrl)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.aclink_panel_face_recognition_placeholder)
                                .error(R.drawable.aclink_panel_face_recognition_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .override(dimensionPixelSize)
                                .circleCrop()
                                .format(DecodeFormat.PREFER_RGB_565))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into((ImageView) FaceDeleteFailFragment.this._$_findCachedViewById(R.id.iv_avatar));
            }
        });
    }

    private final FaceViewModel getViewModel() {
        return (FaceViewModel) viewModel.getValue();
    }

    /**
     * Takes no arguments; all state comes from the shared view model after attachment.
     */
    public static final FaceDeleteFailFragment newInstance() {
        return Companion.newInstance();
    }

    @Override
    public void onDestroyView() {
        // Runs after super so cached references to the destroyed views are dropped before a new
        // view can be created.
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
     * Returns the cached view for id, otherwise searches the current root view and caches the
     * result; returns null with nothing cached when there is no view, before onCreateView or after
     * onDestroyView.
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
     * Holds the factory method; the public constructor taking a DefaultConstructorMarker only
     * delegates, so the static field passes null.
     */
    public static final class Companion {
        private Companion() {
        }

        public final FaceDeleteFailFragment newInstance() {
            return new FaceDeleteFailFragment();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
