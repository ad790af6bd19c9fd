/*
 * Shows an uploaded face photo and lets the user open its door sync screen, retake the photo or
 * delete it. In onActivityCreated it observes four LiveData values of an activity-scoped
 * FaceViewModel: the avatar URL, the upload time, the sync failure flag and the photo. It updates
 * views found through an id-to-view cache that onDestroyView empties. A delete goes through a
 * bottom dialog and then a fragment-scoped DeletePhotoViewModel, and its result decides which
 * fragment replaces this one in R.id.face_container.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.aclink.rest.aclink.AclinkPhotoStatus;
import com.taltevo.aclink.rest.aclink.FaceRecognitionPhotoDTO;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.browser.utils.WebUrlUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.FaceSyncActivity;
import com.taltevo.android.vendor.module.aclink.main.face.ShotFaceActivity;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.DeletePhotoViewModel;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceViewModel;
import com.taltevo.android.vendor.module.aclink.main.qrcode.util.QRCodeUtilKt;
import com.google.android.material.button.MaterialButton;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

/**
 * <pre>
 *     desc:   人脸识别照片已上传的 UI
 * </pre>
 */
public final class FaceUploadedFragment extends BaseFragment {

    /**
     * Holds the single Companion instance, since its constructor is private; the static
     * newInstance delegates to it.
     */
    public static final Companion Companion = new Companion();

    /**
     * Holds the latest delete dialog; each delete click builds a new one and overwrites this
     * reference.
     */
    private BottomDialog bottomDialog;

    /**
     * Maps view ids to views of the current view hierarchy; it is created on the first lookup and
     * emptied in onDestroyView so views of a destroyed hierarchy are never handed out.
     */
    private HashMap<Integer, View> findViewCache;

    /**
     * Resolved from the hosting activity's ViewModelStore with the activity's default factory, so
     * this FaceViewModel outlives the fragment; the first read needs the fragment attached, as
     * both producers call requireActivity.
     */
    private final Lazy faceViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(FaceViewModel.class),
            new FaceUploadedFragmentActivityStoreProducer(this),
            new FaceUploadedFragmentActivityFactoryProducer(this));

    /**
     * Scoped to this fragment's own store; with a null factory producer the fragment's default
     * factory is used, and the instance is cleared with the fragment.
     */
    private final Lazy deletePhotoViewModelLazy;

    public FaceUploadedFragment() {
        // The owner producer returns this fragment itself, so the store producer below yields the
        // fragment's own ViewModelStore.
        FaceUploadedFragmentOwnerProducer ownerProducer =
                new FaceUploadedFragmentOwnerProducer(this);
        deletePhotoViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(DeletePhotoViewModel.class),
                new FaceUploadedFragmentStoreProducer(ownerProducer), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each observer is tied to the view lifecycle owner so it stops when the view is destroyed
        // and does not pile up when the view is recreated.
        getViewModel().getAvatar().observe(getViewLifecycleOwner(), avatar -> {
            int size = getResources().getDimensionPixelSize(R.dimen.aclink_avatar_size_192);
            // A null avatar becomes an empty string before the size is appended as both w and h;
            // for a size of 384 px, w=384 and h=384, and Glide is overridden to a 384 by 384
            // square.
            String url = WebUrlUtils.addParameter(
                    WebUrlUtils.addParameter(avatar == null ? "" : avatar, "w", String.valueOf(size)),
                    "h",
                    String.valueOf(size)
            );

            Timber.i(url + ", " + size);

            // Placeholder and error share one drawable; RESOURCE caches the decoded,
            // circle-cropped result, and RGB_565 takes 2 bytes per pixel instead of 4.
            Glide.with(this)
                    .load(url)
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.aclink_panel_face_recognition_placeholder)
                                    .error(R.drawable.aclink_panel_face_recognition_placeholder)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .override(size)
                                    .circleCrop()
                                    .format(DecodeFormat.PREFER_RGB_565)
                    )
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into((ImageView) _$_findCachedViewById(R.id.iv_avatar));
        });
        getViewModel().getUploadTime().observe(getViewLifecycleOwner(), uploadTime -> {
            // The label is shown with the formatted time only when Utils.isNullString is false;
            // otherwise it is hidden.
            if (!Utils.isNullString(uploadTime)) {
                TextView tvUploadTime = (TextView) _$_findCachedViewById(R.id.tv_upload_time);
                tvUploadTime.setVisibility(View.VISIBLE);
                tvUploadTime.setText(getString(R.string.aclink_face_upload_time, uploadTime));
            } else {
                ((TextView) _$_findCachedViewById(R.id.tv_upload_time)).setVisibility(View.GONE);
            }
        });
        getViewModel().getSyncFail().observe(getViewLifecycleOwner(), syncFail -> {
            // A true value puts the warning icon at the end of the doors label; a false value
            // changes nothing here.
            if (syncFail) {
                //错误
                ((TextView) _$_findCachedViewById(R.id.tv_support_doors)).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.aclink_warning,
                        0
                );
            }
        });

        getViewModel().getPhoto().observe(getViewLifecycleOwner(), (FaceRecognitionPhotoDTO photo) -> {
            TextView tvSupportDoors = (TextView) _$_findCachedViewById(R.id.tv_support_doors);
            // The doors label needs a photo with an id, because the click passes that id and the
            // photo status to FaceSyncActivity.
            if (photo != null && photo.getId() != null) {
                tvSupportDoors.setVisibility(View.VISIBLE);
                tvSupportDoors.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        FaceSyncActivity.Companion.actionActivity(
                                requireContext(),
                                photo.getId(),
                                photo.getStatus()
                        );
                    }
                });
            } else {
                tvSupportDoors.setVisibility(View.GONE);
            }

            //删除
            ((MaterialButton) _$_findCachedViewById(R.id.btn_delete)).setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // The delete listener is set again on each photo emission, so it captures the
                    // latest photo, which may be null; of the two items only id 2 starts the
                    // delete.
                    ArrayList<BottomDialogItem> items = new ArrayList<>();
                    items.add(
                            new BottomDialogItem(
                                    1,
                                    R.string.aclink_face_photo_delete_dialog_msg, 2
                            )
                    );
                    items.add(new BottomDialogItem(2, R.string.aclink_dialog_ask_for_delete, 1));
                    bottomDialog = new BottomDialog(getContext(), items, item -> {
                        // The photo and its id are checked again here because this listener is
                        // installed even when the photo has no id.
                        if (item.getId() == 2 && photo != null && photo.getId() != null) {
                            //二次确认删除弹框，然后显示正在删除页面
                            showProgress(getString(R.string.aclink_deleting));
                            //删除接口
                            loadDisplayName().deletePhoto(photo.getId());

                            // The result is observed after deletePhoto is called, through
                            // observeOnce bound to the view lifecycle.
                            LiveData deleteResult = loadDisplayName().getDeleteResult();
                            QRCodeUtilKt.observeOnce(deleteResult, getViewLifecycleOwner(), new Observer<Byte>() {
                                @Override
                                public void onChanged(Byte result) {
                                    hideProgress();
                                    // A code that fromCode maps to null just returns, leaving this
                                    // fragment in place with the progress hidden.
                                    AclinkPhotoStatus status = AclinkPhotoStatus.fromCode(result);
                                    if (status == null) {
                                        return;
                                    }
                                    switch (status) {
                                        // INVALID swaps in FaceDeleteSuccessFragment in the
                                        // parent's face_container.
                                        case INVALID: {
                                            FragmentManager fm = getParentFragmentManager();
                                            FragmentTransaction transaction = fm.beginTransaction();
                                            transaction.replace(
                                                    R.id.face_container,
                                                    FaceDeleteSuccessFragment.Companion.newInstance()
                                            );
                                            // commitAllowingStateLoss lets the swap run even after
                                            // the activity has saved its state, where commit would
                                            // throw; the swap may then be lost on restore.
                                            transaction.commitAllowingStateLoss();
                                            break;
                                        }
                                        // DELETING and DELETFAILED both swap in
                                        // FaceDeleteFailFragment; any other status leaves the
                                        // screen as it is.
                                        case DELETING:
                                        case DELETFAILED: {
                                            FragmentManager fm = getParentFragmentManager();
                                            FragmentTransaction transaction = fm.beginTransaction();
                                            transaction.replace(
                                                    R.id.face_container,
                                                    FaceDeleteFailFragment.Companion.newInstance()
                                            );
                                            transaction.commitAllowingStateLoss();
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    });
                    bottomDialog.show();
                }
            });
        });
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.aclink_fragment_face_uploaded, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The retake button is wired once per view; the cache lookup works here because getView
        // already returns the inflated view.
        super.onViewCreated(view, savedInstanceState);
        ((MaterialButton) _$_findCachedViewById(R.id.btn_retake)).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                ShotFaceActivity.actionActivity(getContext());
            }
        });
    }

    /**
     * Returns the fragment-scoped DeletePhotoViewModel, creating it on the first call.
     */
    private DeletePhotoViewModel loadDisplayName() {
        return (DeletePhotoViewModel) deletePhotoViewModelLazy.getValue();
    }

    /**
     * Returns the activity-scoped FaceViewModel, creating it on the first call, which throws if
     * the fragment is not attached yet.
     */
    private FaceViewModel getViewModel() {
        return (FaceViewModel) faceViewModelLazy.getValue();
    }

    public static FaceUploadedFragment newInstance() {
        return Companion.newInstance();
    }

    public void _$_clearFindViewByIdCache() {
        if (findViewCache != null) {
            findViewCache.clear();
        }
    }

    /**
     * Caches each looked-up view; it returns null while the fragment has no view, and a null
     * lookup result is stored, so the next call for that id searches again.
     */
    public View _$_findCachedViewById(int id) {
        if (findViewCache == null) {
            findViewCache = new HashMap<>();
        }
        View view = findViewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            findViewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after the view is gone makes the next view hierarchy start with fresh
        // lookups.
        _$_clearFindViewByIdCache();
    }

    public static final class Companion {
        private Companion() {
        }

        public FaceUploadedFragment newInstance() {
            return new FaceUploadedFragment();
        }
    }
}
