/*
 * Shows the face-processing status screen with the user's avatar and a refresh button. It takes
 * its FaceViewModel from the host activity, so it observes avatar LiveData shared with the
 * activity's other screens. Each avatar URL gets size query parameters and is loaded by Glide into
 * a circular image, while refresh clicks are passed back to the view model. Views are found
 * through an id cache that onDestroyView empties.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.browser.utils.WebUrlUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceViewModel;
import com.google.android.material.button.MaterialButton;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;

import timber.log.Timber;

public final class FaceProcessingFragment extends BaseFragment {
    public static final Companion Companion = new Companion();

    /**
     * Resolved from the activity's store and default factory, giving the same FaceViewModel
     * instance that the activity and its other fragments resolving it this way receive.
     */
    private final Lazy viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(FaceViewModel.class),
            new Function0<ViewModelStore>() {
                @Override
                public ViewModelStore invoke() {
                    ComponentActivity requireActivity = requireActivity();
                    return requireActivity.getViewModelStore();
                }
            },
            new Function0<ViewModelProvider.Factory>() {
                @Override
                public ViewModelProvider.Factory invoke() {
                    ComponentActivity requireActivity = requireActivity();
                    return requireActivity.getDefaultViewModelProviderFactory();
                }
            }
    );

    public static final FaceProcessingFragment newInstance() {
        return Companion.newInstance();
    }

    private final FaceViewModel getViewModel() {
        return (FaceViewModel) viewModelLazy.getValue();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bound to the view lifecycle owner, so updates stop once the view is destroyed; each new
        // value reloads the image.
        getViewModel().getAvatar().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String t) {
                // One pixel size serves as both the w and h parameters and Glide's override, so
                // the requested image and the decoded bitmap share a square; a size of 384 gives
                // w=384, h=384 and a 384 by 384 decode.
                int size = getResources().getDimensionPixelSize(R.dimen.aclink_avatar_size_192);
                // A null avatar becomes an empty string so that addParameter always receives a
                // string.
                String url = t != null ? t : "";
                url = WebUrlUtils.addParameter(url, "w", String.valueOf(size));
                url = WebUrlUtils.addParameter(url, "h", String.valueOf(size));
                Timber.i(url + ", " + size);
                RequestOptions requestOptions = new RequestOptions();
                // The same drawable serves as placeholder and error image; RESOURCE disk caching
                // stores the decoded, transformed result, and circleCrop cuts the square into a
                // circle.
                requestOptions = requestOptions.placeholder(R.drawable.aclink_panel_face_recognition_placeholder)
                        .error(R.drawable.aclink_panel_face_recognition_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(size)
                        .circleCrop();
                // RGB_565 takes two bytes per pixel instead of four, halving bitmap memory; it is
                // only a preference, so Glide can still decode with alpha where needed.
                requestOptions = requestOptions.format(DecodeFormat.PREFER_RGB_565);
                // Glide.with on this fragment ties the request to the fragment's lifecycle,
                // pausing or clearing it along with the fragment.
                Glide.with(FaceProcessingFragment.this)
                        .load(url)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into((ImageView) _$_findCachedViewById(R.id.iv_avatar));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_face_processing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaterialButton btn_refresh = (MaterialButton) _$_findCachedViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Delegates to the shared view model, so any avatar change that follows reaches
                // this screen through the observer above.
                getViewModel().refresh(true);
            }
        });
    }

    public final static class Companion {

        private Companion() {
        }

        public final FaceProcessingFragment newInstance() {
            return new FaceProcessingFragment();
        }
    }

    /**
     * Id-to-view cache, created on the first lookup and emptied in onDestroyView.
     */
    private HashMap _$_findViewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here keeps a recreated view from being served views of the destroyed
        // hierarchy.
        _$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
        if (null != _$_findViewCache) {
            _$_findViewCache.clear();
        }
    }

    /**
     * Returns the cached view, or searches the fragment's view and stores the result; with no view
     * it returns null and stores nothing, and a stored null is searched again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (null == _$_findViewCache) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (null == view) {
            View currentView = getView();
            if (null == currentView) {
                return null;
            } else {
                view = currentView.findViewById(i);
                _$_findViewCache.put(i, view);
            }
        }
        return view;
    }
}
