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
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceViewModel;

import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Shows the not-authorized screen, whose only dynamic part is the user's avatar, loaded as a
 * circular image. The FaceViewModel comes from the host activity's store through the two producer
 * classes, so the avatar LiveData is shared at activity scope. onActivityCreated observes the
 * avatar and hands each usable URL to Glide, and views are found through an id cache that
 * onDestroyView empties.
 */
public final class FaceNotAuthFragment extends BaseFragment {
    public static final Companion Companion = new Companion(null);

    /**
     * Resolved on first read, in onActivityCreated, against the activity's store and default
     * factory; both producers call requireActivity, so the fragment must be attached then.
     */
    private final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FaceViewModel.class), new FaceNotAuthFragmentActivityStoreProducer(this), new FaceNotAuthFragmentActivityFactoryProducer(this));
    /**
     * Maps view id to the found View and is created lazily; null results are stored but cause a
     * fresh search next time.
     */
    private HashMap _$_findViewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_face_not_auth, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view lifecycle owner removes this observer when the view is destroyed; a recreated
        // view subscribes again and receives the latest avatar.
        getViewModel().getAvatar().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String url) {
                // URLs that Utils.isNullString rejects leave the current image in place.
                if (Utils.isNullString(url)) {
                    return;
                }
                // The same size becomes the w and h parameters and the Glide override; a 384 px
                // dimension gives w=384, h=384 and a 384 by 384 decode.
                int dimensionPixelSize = FaceNotAuthFragment.this.getResources().getDimensionPixelSize(R.dimen.aclink_avatar_size_192);
                String sizedUrl = WebUrlUtils.addParameter(url == null ? "" : url, "w", String.valueOf(dimensionPixelSize));
                sizedUrl = WebUrlUtils.addParameter(sizedUrl, "h", String.valueOf(dimensionPixelSize));
                Timber.i(sizedUrl + ", " + dimensionPixelSize);
                // Bound to this fragment's lifecycle, with the placeholder shown while loading and
                // on error, the resized, cropped result cached on disk, and RGB_565 preferred to
                // save memory.
                Glide.with(FaceNotAuthFragment.this)
                        .load(sizedUrl)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.aclink_panel_face_recognition_placeholder)
                                .error(R.drawable.aclink_panel_face_recognition_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .override(dimensionPixelSize)
                                .circleCrop()
                                .format(DecodeFormat.PREFER_RGB_565))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into((ImageView) FaceNotAuthFragment.this._$_findCachedViewById(R.id.iv_avatar));
            }
        });
    }

    private final FaceViewModel getViewModel() {
        return (FaceViewModel) viewModel.getValue();
    }

    public static final FaceNotAuthFragment newInstance() {
        return Companion.newInstance();
    }

    @Override
    public void onDestroyView() {
        // Drops references to the destroyed views after super so a new view is searched fresh.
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
     * The constructor taking a DefaultConstructorMarker only delegates, so the static field passes
     * null.
     */
    public static final class Companion {
        private Companion() {
        }

        public final FaceNotAuthFragment newInstance() {
            return new FaceNotAuthFragment();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
