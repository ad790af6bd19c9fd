/*
 * Builds a half-height panel for a face photo that is still being processed, showing the owner's
 * name, a circular avatar and a refresh button. onCreate parses the "data" JSON argument that
 * createTitleView reads, and initViews wires up both the button and an avatar observer. Pressing
 * refresh asks the activity-scoped FaceViewModel to refresh. It then takes the next sync status
 * from the shared FaceCommunityViewModel and moves to the not-uploaded panel, the uploaded panel
 * or another processing panel, passing that view model's DTO as JSON. Both view models are held by
 * the host activity, so their state is shared with the other panels of that activity.
 */
package com.taltevo.android.vendor.module.aclink.main.face.panel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.aclink.rest.aclink.FaceSyncStatus;
import com.taltevo.aclink.rest.aclink.FacialRecognitionPhotoByUserDTO;
import com.taltevo.android.browser.utils.WebUrlUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceCommunityViewModel;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceViewModel;
import com.taltevo.android.vendor.module.aclink.main.qrcode.util.QRCodeUtilKt;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.android.material.button.MaterialButton;

import kotlin.Lazy;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Half panel shown while the face photo is being processed; refreshing re-checks the
 * sync status and moves on to the panel matching it.
 */
public final class FaceProcessingPanelFragment extends BasePanelHalfFragment {

    /**
     * Id-to-view cache filled by _$_findCachedViewById and emptied in onDestroyView.
     */
    private HashMap cachedViews;
    /**
     * Set from the "data" argument in onCreate and dereferenced by createTitleView, so the
     * arguments must be parsed before the title is built.
     */
    private FacialRecognitionPhotoByUserDTO facialRecognitionPhotoByUserDTO;

    public static final class Companion {

        private Companion() {}

        /**
         * The fixed height uses integer math, multiplying before dividing, so a 1920-pixel display
         * gives 1920 * 3 / 4 = 1440; the caller supplies the DTO JSON under "data".
         */
        public final BasePanelHalfFragment.Builder newBuilder(Bundle args) {
            return new BasePanelHalfFragment.Builder()
                    .setFixedHeight(StaticUtils.getDisplayHeight() * 3 / 4) // i appoint a height.
                    .setPanelArguments(args).setPanelClassName(FaceProcessingPanelFragment.class.getName());
        }

    }

    public static final Companion Companion = new Companion();

    /**
     * FaceViewModel comes from the host activity's store, so the refresh call reaches the same
     * instance that other fragments of that activity use; it is created lazily on the first
     * getViewModel, which requires the fragment to be attached.
     */
    private final Lazy viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FaceViewModel.class),
            new Function0<ViewModelStore>() {
                @Override
                public final ViewModelStore invoke() {
                    ComponentActivity activity = requireActivity();
                    return activity.getViewModelStore();
                }
            },
            new Function0<ViewModelProvider.Factory>() {
                @Override
                public final ViewModelProvider.Factory invoke() {
                    ComponentActivity activity = requireActivity();
                    return activity.getDefaultViewModelProviderFactory();
                }
            });

    private FaceViewModel getViewModel() {
        return (FaceViewModel) viewModelLazy.getValue();
    }

    /**
     * Resolved from the same activity store as the other view model, so the sync status and avatar
     * read here are shared with the other face panels of that activity.
     */
    private final Lazy communityViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FaceCommunityViewModel.class),
            new Function0<ViewModelStore>() {
                @Override
                public final ViewModelStore invoke() {
                    ComponentActivity activity = requireActivity();
                    return activity.getViewModelStore();
                }
            },
            new Function0<ViewModelProvider.Factory>() {
                @Override
                public final ViewModelProvider.Factory invoke() {
                    ComponentActivity activity = requireActivity();
                    return activity.getDefaultViewModelProviderFactory();
                }
            });

    private FaceCommunityViewModel getCommunityViewModel() {
        return (FaceCommunityViewModel) communityViewModelLazy.getValue();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aclink_face_proccessing_panel_fragment;
    }

    @Override
    protected com.taltevo.android.sdk.widget.panel.base.PanelTitleView createTitleView() {
        // A missing owner name gives an empty title.
        com.taltevo.android.sdk.widget.panel.base.PanelTitleView panelTitleView = new com.taltevo.android.sdk.widget.panel.base.PanelTitleView.Builder(requireActivity())
                .setTitle(facialRecognitionPhotoByUserDTO.getOwnerName() != null ? facialRecognitionPhotoByUserDTO.getOwnerName() : "")
                .createTitleView();
        return panelTitleView;
    }

    /**
     * Showing and hiding need no work here; setup happens in onCreate and initViews.
     */
    @Override
    protected void onPanelShown() {
    }

    @Override
    protected void onPanelHidden() {
    }

    @Override
    protected void initViews() {
        // Looked up through the cache, so this must run after the view exists or the result is
        // null.
        MaterialButton btnRefresh = (MaterialButton) _$_findCachedViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // 执行刷新
                getViewModel().refresh(true);
                // 等待返回数据
                LiveData<Byte> liveData = getCommunityViewModel().getSyncStatus();
                LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
                // Each click registers a new observer on the sync status with the view's lifecycle
                // owner; the next panel is chosen only inside its callback.
                QRCodeUtilKt.observeOnce(liveData, lifecycleOwner, new Observer<Byte>() {
                    @Override
                    public final void onChanged(Byte tmp) {
                        Timber.i("community: " + tmp);
                        // Serialized before the branch, so every next panel receives the community
                        // view model's current DTO under "data", the key its onCreate reads.
                        String json = GsonHelper.toJson(getCommunityViewModel().getFacialRecognitionPhotoByUserDTO());
                        // fromCode maps the raw byte to a status; a null result, or any status
                        // other than the two handled cases, falls through to the processing panel
                        // below.
                        FaceSyncStatus status = FaceSyncStatus.Companion.fromCode(tmp);
                        if (status != null) {
                            switch (status) {
                                case NOT_UPLOADED:
                                    actionNextPanel(FaceNotUploadedPanelFragment.Companion.newBuilder(BundleKt.bundleOf(TuplesKt.to("data", json))));
                                    // Returning here skips the fallback, so each status requests
                                    // only one next panel.
                                    return;
                                case UPLOAD_SUCCEED:
                                    actionNextPanel(FaceUploadedPanelFragment.Companion.newBuilder(BundleKt.bundleOf(TuplesKt.to("data", json))));
                                    return;
                            }
                        }
                        // Any unmatched status reopens this same panel type with the fresh data,
                        // so the user can refresh again.
                        actionNextPanel(FaceProcessingPanelFragment.Companion.newBuilder(BundleKt.bundleOf(TuplesKt.to("data", json))));
                    }
                });
            }
        });
        // Each avatar URL emitted while the view exists reloads the image, and a null URL is
        // treated as an empty one.
        getCommunityViewModel().getAvatar().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(String url) {
                // One size drives both the w and h query parameters and the Glide override; for
                // example, a 300-pixel dimension requests w=300 and h=300 and decodes at 300 by
                // 300.
                int size = getResources().getDimensionPixelSize(R.dimen.aclink_avatar_size_192);
                url = WebUrlUtils.addParameter(url != null ? url : "", "w", String.valueOf(size));
                url = WebUrlUtils.addParameter(url, "h", String.valueOf(size));
                String address = url;
                Timber.i(address + ", " + size);
                // Unlike the not-uploaded panel, this request also sets fallback, so the
                // placeholder covers a null model as well as loading and errors; RESOURCE keeps
                // the transformed image in the disk cache.
                Glide.with(FaceProcessingPanelFragment.this).load(address)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.aclink_panel_face_recognition_placeholder)
                                .error(R.drawable.aclink_panel_face_recognition_placeholder)
                                .fallback(R.drawable.aclink_panel_face_recognition_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .override(size)
                                .circleCrop()
                                .format(DecodeFormat.PREFER_RGB_565))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into((ImageView) _$_findCachedViewById(R.id.iv_avatar));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = null;
        Bundle args = getArguments();
        if (args != null) {
            json = args.getString("data");
        }
        // A missing bundle or key becomes an empty string, so fromJson gets a non-null input.
        if (json == null) {
            json = "";
        }

        // The logs that follow record the raw arguments and JSON passed by whichever panel opened
        // this one.
        facialRecognitionPhotoByUserDTO = GsonHelper.fromJson(json, FacialRecognitionPhotoByUserDTO.class);
        Timber.i(getArguments() != null ? getArguments().toString() : null);
        Timber.i(json);
    }

    public void _$_clearFindViewByIdCache() {
        if (cachedViews != null) cachedViews.clear();
    }

    /**
     * Returns null without caching while there is no view; otherwise the first lookup for each id
     * is stored, and a stored null result is retried on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (cachedViews == null) {
            cachedViews = new HashMap();
        }
        View view = (View) cachedViews.get(i);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            cachedViews.put(i, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache after the view is destroyed stops a rebuilt view from receiving stale
        // references.
        _$_clearFindViewByIdCache();
    }
}
