/*
 * Half-height panel that shows one uploaded face photo: the owner's name as title, a circular
 * avatar, the upload time, a door-sync link and a delete button. onCreate parses a DTO from the
 * "data" argument before the title view is built. initViews then observes LiveData on an
 * activity-scoped community view model and redraws each view as values change. Deleting asks for
 * confirmation in a bottom dialog, sends the request through a fragment-scoped delete view model,
 * waits for one result, then refreshes the activity-scoped FaceViewModel and calls closeDialog.
 * Views are looked up through an id cache that is cleared in onDestroyView.
 */
package com.taltevo.android.vendor.module.aclink.main.face.panel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.aclink.rest.aclink.FaceRecognitionPhotoDTO;
import com.taltevo.aclink.rest.aclink.FacialRecognitionPhotoByUserDTO;
import com.taltevo.android.browser.utils.WebUrlUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.FaceSyncActivity;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.DeletePhotoViewModel;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceCommunityViewModel;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceViewModel;
import com.taltevo.android.vendor.module.aclink.main.qrcode.util.QRCodeUtilKt;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public final class FaceUploadedPanelFragment extends BasePanelHalfFragment {

    /**
     * Both the store and the factory come from requireActivity(), so this instance is shared with
     * the activity; it is only resolved on the first getCommunityViewModel() call, which therefore
     * must come after attachment.
     */
    private final Lazy communityViewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FaceCommunityViewModel.class), new FaceCommunityViewModelStoreSupplier(this), new FaceCommunityViewModelFactorySupplier(this));
    private final Lazy viewModelDelegate;
    private final Lazy deletePhotoViewModelDelegate;
    /**
     * Holds the confirmation dialog built by the latest delete click; each click replaces it with
     * a new one.
     */
    private BottomDialog bottomDialog;
    /**
     * Set in onCreate and read by createTitleView, which dereferences it without a null check.
     */
    private FacialRecognitionPhotoByUserDTO facialRecognitionPhotoByUserDTO;


    public FaceUploadedPanelFragment() {
        FragmentSupplier fragmentSupplier = new FragmentSupplier(this);
        // The store comes from this fragment through FragmentSupplier, so the delete view model is
        // tied to this panel; the null factory makes createViewModelLazy fall back to the
        // fragment's default factory.
        deletePhotoViewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(DeletePhotoViewModel.class), new OwnerStoreSupplier(fragmentSupplier), null);
        // Activity-scoped like the community view model, so refresh(true) after a delete acts on
        // the instance held in the activity's store.
        viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FaceViewModel.class), new FaceViewModelStoreSupplier(this), new FaceViewModelFactorySupplier(this));
    }

    @Override
    protected PanelTitleView createTitleView() {
        // Relies on onCreate having parsed the DTO; a null owner name becomes an empty title.
        PanelTitleView panelTitleView = new PanelTitleView.Builder(requireActivity())
                .setTitle(facialRecognitionPhotoByUserDTO.getOwnerName() == null ? "" : facialRecognitionPhotoByUserDTO.getOwnerName())
                .createTitleView();
        return panelTitleView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aclink_face_uploaded_panel_fragment;
    }

    @Override
    protected void initViews() {
        // Every photo emission reconfigures the door-sync link and re-binds the delete button, so
        // both click handlers capture the latest photo value.
        getCommunityViewModel().getPhoto().observe(getViewLifecycleOwner(), new Observer<FaceRecognitionPhotoDTO>() {

            @Override
            public final void onChanged(FaceRecognitionPhotoDTO faceRecognitionPhotoDTO) {
                // The link is shown only when the photo and its id are both non-null; otherwise it
                // is hidden.
                if (faceRecognitionPhotoDTO != null &&
                        faceRecognitionPhotoDTO.getId() != null) {
                    ((TextView) _$_findCachedViewById(R.id.tv_support_doors)).setVisibility(View.VISIBLE);
                    ((TextView) _$_findCachedViewById(R.id.tv_support_doors)).setOnClickListener(new MildClickListener() {

                        @Override
                        public void onMildClick(View view) {
                            FaceSyncActivity.Companion companion = FaceSyncActivity.Companion;
                            Context requireContext = requireContext();
                            Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
                            // The id was non-null when this listener was set; the status is
                            // asserted non-null on the next lines and throws if the DTO has none.
                            long longValue = faceRecognitionPhotoDTO.getId().longValue();
                            Byte status = faceRecognitionPhotoDTO.getStatus();
                            Intrinsics.checkExpressionValueIsNotNull(status, "it.status");
                            companion.actionActivity(requireContext, longValue, status.byteValue());
                        }


                    });
                } else {
                    ((TextView) _$_findCachedViewById(R.id.tv_support_doors)).setVisibility(View.GONE);
                }

                ((MaterialButton) _$_findCachedViewById(R.id.btn_delete)).setOnClickListener(new MildClickListener() {

                    // Builds a fresh two-item dialog on each click: item 1 carries the warning
                    // text and item 2 the delete action.
                    @Override
                    public void onMildClick(View view) {
                        ArrayList<BottomDialogItem> bottomDialogItems = new ArrayList<>();

                        bottomDialogItems.add(new BottomDialogItem(1, R.string.aclink_face_photo_delete_dialog_msg, 2));
                        bottomDialogItems.add(new BottomDialogItem(2, R.string.aclink_dialog_ask_for_delete, 1));
                        bottomDialog = new BottomDialog(getContext(), bottomDialogItems, new BottomDialog.OnBottomDialogClickListener() {

                            @Override
                            public final void onClick(BottomDialogItem item) {
                                // Item 2 confirms the deletion
                                if (item.getId() == 2 && faceRecognitionPhotoDTO != null
                                        && faceRecognitionPhotoDTO.getId() != null) {
                                    // Progress stays visible until the delete result arrives;
                                    // clicking item 1, or a photo without an id, does nothing.
                                    showProgress(getString(R.string.aclink_deleting));
                                    getDeletePhotoViewModel().deletePhoto(faceRecognitionPhotoDTO.getId());

                                    // The result LiveData is observed through observeOnce with the
                                    // view lifecycle owner, after the delete request has been
                                    // started.
                                    LiveData<Byte> deleteResult = getDeletePhotoViewModel().getDeleteResult();
                                    LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                                    Intrinsics.checkExpressionValueIsNotNull(viewLifecycleOwner, "viewLifecycleOwner");
                                    QRCodeUtilKt.observeOnce(deleteResult, viewLifecycleOwner, new Observer<Byte>() {

                                        @Override
                                        public final void onChanged(Byte aByte) {
                                            // The emitted Byte is not inspected: on any result the
                                            // progress is hidden, the face data refreshed and the
                                            // panel closed.
                                            hideProgress();
                                            getViewModel().refresh(true);
                                            closeDialog();
                                        }


                                    });
                                }
                            }

                        });
                        bottomDialog.show();
                    }
                });
            }


        });

        getCommunityViewModel().getAvatar().observe(getViewLifecycleOwner(), new Observer<String>() {

            @Override
            public final void onChanged(String s) {
                // Appends w and h query parameters equal to the avatar size in pixels; if the
                // dimension resolves to 384 px, "" for a null URL becomes a URL carrying w=384 and
                // h=384.
                int size = getResources().getDimensionPixelSize(R.dimen.aclink_avatar_size_192);
                String url = WebUrlUtils.addParameter(WebUrlUtils.addParameter(s == null ?
                        "" : s, "w", String.valueOf(size)), "h", String.valueOf(size));
                Timber.i(url + ", " + size);
                // The placeholder is shown both while loading and on error; only the transformed
                // resource is disk-cached, decoded at size by size, cropped to a circle and
                // preferably decoded as RGB_565 (2 bytes per pixel instead of 4).
                com.bumptech.glide.Glide.with(FaceUploadedPanelFragment.this)
                        .load(url)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.aclink_panel_face_recognition_placeholder)
                                .error(R.drawable.aclink_panel_face_recognition_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .override(size)
                                .circleCrop()
                                .format(DecodeFormat.PREFER_RGB_565))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into((ImageView) _$_findCachedViewById(R.id.iv_avatar));
            }


        });

        getCommunityViewModel().getUploadTime().observe(getViewLifecycleOwner(), new Observer<String>() {

            @Override
            public final void onChanged(String uploadTime) {
                // When Utils.isNullString reports no time the line is hidden; otherwise the time
                // is formatted into the aclink_face_upload_time string.
                if (!Utils.isNullString(uploadTime)) {
                    ((TextView) _$_findCachedViewById(R.id.tv_upload_time)).setVisibility(View.VISIBLE);
                    ((TextView) _$_findCachedViewById(R.id.tv_upload_time)).setText(getString(R.string.aclink_face_upload_time, uploadTime));
                } else {
                    ((TextView) _$_findCachedViewById(R.id.tv_upload_time)).setVisibility(View.GONE);
                }
            }


        });

        getCommunityViewModel().getSyncFail().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean bool) {
                // A null value fails this assertion. Only a true value changes the link, adding
                // the warning icon at its end; a false value leaves the drawables as they are.
                Intrinsics.checkExpressionValueIsNotNull(bool, "it");
                if (bool) {
                    ((TextView) _$_findCachedViewById(R.id.tv_support_doors)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.aclink_warning, 0);
                }
            }


        });
    }

    @Override
    protected void onPanelHidden() {
    }

    @Override
    protected void onPanelShown() {
    }

    /**
     * A missing arguments bundle or a missing "data" key falls back to parsing "". This must
     * complete before createTitleView, which dereferences the parsed DTO.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        String json = "";
        String jsonArg = arguments != null ?
                arguments.getString("data") : null;
        if (jsonArg != null) {
            json = jsonArg;
        }
        // The parse result is asserted non-null, so a null result throws here instead of later in
        // createTitleView.
        Object fromJson = GsonHelper.fromJson(json, FacialRecognitionPhotoByUserDTO.class);
        Intrinsics.checkExpressionValueIsNotNull(fromJson, "GsonHelper.fromJson(data…otoByUserDTO::class.java)");
        facialRecognitionPhotoByUserDTO = (FacialRecognitionPhotoByUserDTO) fromJson;
        Bundle loggedArguments = getArguments();
        Timber.i(loggedArguments != null ?
                loggedArguments.toString() : null);
        Timber.i(json);
    }

    /**
     * Each getter resolves its Lazy on first use and returns that same instance afterwards.
     */
    private final FaceViewModel getViewModel() {
        return (FaceViewModel) viewModelDelegate.getValue();
    }

    private final FaceCommunityViewModel getCommunityViewModel() {
        return (FaceCommunityViewModel) communityViewModelDelegate.getValue();
    }

    private final DeletePhotoViewModel getDeletePhotoViewModel() {
        return (DeletePhotoViewModel) deletePhotoViewModelDelegate.getValue();
    }

    public static final Companion Companion = new Companion(null);
    /**
     * Maps a view id to the View found in the current hierarchy; created on first lookup and
     * cleared when the view is destroyed.
     */
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The panel height is three quarters of the display height, e.g. 2400 px gives 1800 px;
         * multiplying before dividing matters, as 3 / 4 alone is 0 in integer math. The bundle
         * should carry the "data" JSON that onCreate reads.
         */
        public final BasePanelHalfFragment.Builder newBuilder(Bundle bundle) {
            return new BasePanelHalfFragment.Builder()
                    .setFixedHeight(StaticUtils.getDisplayHeight() * 3 / 4)
                    .setPanelArguments(bundle)
                    .setPanelClassName(FaceUploadedPanelFragment.class.getName());
        }

        /**
         * Takes a marker argument, passed null by the static field, and only delegates to the
         * private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Without this, views cached from a destroyed hierarchy would be returned after the view is
     * recreated.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    // Looks up a view of the fragment's layout by id and caches it
    public View _$_findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(Integer.valueOf(i));
        // A miss searches getView(); with no view yet or any more it returns null without caching.
        // A null from findViewById is stored, but reads back as a miss, so that id is searched
        // again next time.
        if (view == null) {
            View view_ = getView();
            if (view_ == null) {
                return null;
            }
            view = view_.findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
