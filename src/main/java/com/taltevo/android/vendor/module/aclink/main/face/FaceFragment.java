/*
 * Loads the user's facial recognition photo status through an activity-scoped FaceViewModel and
 * swaps a matching status fragment into face_container, while listing per-community photo records
 * in a RecyclerView. Views are prepared in onViewCreated (progress overlay, adapter, list) before
 * onActivityCreated requests a refresh and subscribes to the view model's LiveData, so every
 * observer can rely on uiProgress and adapter already existing. Tapping a list row stores that
 * record in FaceCommunityViewModel, and whenever that model's sync status changes a half-height
 * panel is opened with the stored record serialized to JSON. The "refresh" and "timeout"
 * LiveEventBus channels re-query the data or force the timeout screen, and debuggable builds add
 * dialogs that switch screens and panels by hand.
 */
package com.taltevo.android.vendor.module.aclink.main.face;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.os.BundleKt;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.HttpException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.taltevo.aclink.rest.aclink.FaceSyncStatus;
import com.taltevo.aclink.rest.aclink.FacialRecognitionPhotoByUserDTO;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionPhotoByUserRestResponse;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.adapter.FaceCommunityAdapter;
import com.taltevo.android.vendor.module.aclink.main.face.panel.FaceNotUploadedPanelFragment;
import com.taltevo.android.vendor.module.aclink.main.face.panel.FaceProcessingPanelFragment;
import com.taltevo.android.vendor.module.aclink.main.face.panel.FaceUploadedPanelFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceDeleteFailFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceDeleteSuccessFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceNotAuthFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceNotUploadedFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceProcessingFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceTimeoutFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceUnqualifiedFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceUnqualifiedWithOldFragment;
import com.taltevo.android.vendor.module.aclink.main.face.status.FaceUploadedFragment;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceCommunityViewModel;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.FaceViewModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.jeremyliao.liveeventbus.LiveEventBus;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Implements UiProgress.Callback so the retry actions of the progress overlay created in
 * initUiProgress call back into this fragment, where the error and network-blocked cases trigger a
 * fresh load.
 */
public final class FaceFragment extends BaseFragment implements UiProgress.Callback {

    /**
     * Static holder whose newInstance builds a plain FaceFragment with no arguments; the static
     * newInstance below just delegates to it.
     */
    public static final Companion Companion = new Companion();

    /**
     * Map from view id to the View found for it, created on the first lookup and emptied in
     * onDestroyView so a recreated view never receives references into a destroyed hierarchy.
     */
    private HashMap viewCache;
    /**
     * Assigned in initUiProgress during onViewCreated; the result observer registered in
     * onActivityCreated calls it, which is safe because onActivityCreated runs after
     * onViewCreated.
     */
    private UiProgress uiProgress;
    /**
     * Both the store and the factory come from requireActivity(), so this FaceViewModel is the
     * activity's instance, shared with any other fragment of that activity and kept while this
     * fragment is replaced or recreated. It is resolved on the first getViewModel() call, which
     * needs the fragment attached because requireActivity() throws otherwise.
     */
    private final Lazy viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FaceViewModel.class), new Function0<ViewModelStore>() {
        @Override
        public final ViewModelStore invoke() {
            ComponentActivity activity = requireActivity();
            return activity.getViewModelStore();
        }
    }, new Function0<ViewModelProvider.Factory>() {
        @Override
        public final ViewModelProvider.Factory invoke() {
            ComponentActivity activity = requireActivity();
            return activity.getDefaultViewModelProviderFactory();
        }
    });

    /**
     * Also scoped to the activity, so a record selected in the list stays in this model after the
     * view is destroyed and can be read back by the sync status observer in onActivityCreated.
     */
    private final Lazy communityViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(FaceCommunityViewModel.class), new Function0<ViewModelStore>() {
        @Override
        public final ViewModelStore invoke() {
            ComponentActivity activity = requireActivity();
            return activity.getViewModelStore();
        }
    }, new Function0<ViewModelProvider.Factory>() {
        @Override
        public final ViewModelProvider.Factory invoke() {
            ComponentActivity activity = requireActivity();
            return activity.getDefaultViewModelProviderFactory();
        }
    });

    /**
     * Each status screen is built once, on first use, and the same instance is then passed to
     * every later replace into face_container for that status, for as long as this FaceFragment
     * lives.
     */
    private final Lazy notUploadedFragment = LazyKt.lazy(new Function0<FaceNotUploadedFragment>() {
        @Override
        public final FaceNotUploadedFragment invoke() {
            return FaceNotUploadedFragment.Companion.newInstance();
        }
    });

    private final Lazy uploadedFragment = LazyKt.lazy(new Function0<FaceUploadedFragment>() {
        @Override
        public final FaceUploadedFragment invoke() {
            return FaceUploadedFragment.Companion.newInstance();
        }
    });

    private final Lazy processingFragment = LazyKt.lazy(new Function0<FaceProcessingFragment>() {
        @Override
        public final FaceProcessingFragment invoke() {
            return FaceProcessingFragment.Companion.newInstance();
        }
    });

    private final Lazy unqualifiedFragment = LazyKt.lazy(new Function0<FaceUnqualifiedFragment>() {
        @Override
        public final FaceUnqualifiedFragment invoke() {
            return FaceUnqualifiedFragment.newInstance();
        }
    });

    private final Lazy unqualifiedWithOldFragment = LazyKt.lazy(new Function0<FaceUnqualifiedWithOldFragment>() {
        @Override
        public final FaceUnqualifiedWithOldFragment invoke() {
            return FaceUnqualifiedWithOldFragment.newInstance();
        }
    });

    private final Lazy deleteFailFragment = LazyKt.lazy(new Function0<FaceDeleteFailFragment>() {
        @Override
        public final FaceDeleteFailFragment invoke() {
            return FaceDeleteFailFragment.Companion.newInstance();
        }
    });

    private final Lazy timeoutFragment = LazyKt.lazy(new Function0<FaceTimeoutFragment>() {
        @Override
        public final FaceTimeoutFragment invoke() {
            return FaceTimeoutFragment.Companion.newInstance();
        }
    });

    private final Lazy deleteSuccessFragment = LazyKt.lazy(new Function0<FaceDeleteSuccessFragment>() {
        @Override
        public final FaceDeleteSuccessFragment invoke() {
            return FaceDeleteSuccessFragment.Companion.newInstance();
        }
    });

    private final Lazy notAuthFragment = LazyKt.lazy(new Function0<FaceNotAuthFragment>() {
        @Override
        public final FaceNotAuthFragment invoke() {
            return FaceNotAuthFragment.Companion.newInstance();
        }
    });

    /**
     * Built with an empty list in initAdapter; it must exist before initRecyclerView attaches it
     * and before the community photo list observer calls setNewInstance on it.
     */
    private FaceCommunityAdapter adapter;

    /**
     * Casts the lazily resolved value; the first call creates or fetches the activity-scoped
     * instance.
     */
    private FaceViewModel getViewModel() {
        return (FaceViewModel) viewModel.getValue();
    }

    private FaceCommunityViewModel getCommunityViewModel() {
        return (FaceCommunityViewModel) communityViewModel.getValue();
    }

    /**
     * The getters below force their lazy field, so the first call for a status creates that
     * fragment and later calls return the same object.
     */
    private FaceNotUploadedFragment getNotUploadedFragment() {
        return (FaceNotUploadedFragment) notUploadedFragment.getValue();
    }

    private FaceUploadedFragment getUploadedFragment() {
        return (FaceUploadedFragment) uploadedFragment.getValue();
    }

    private FaceProcessingFragment getProcessingFragment() {
        return (FaceProcessingFragment) processingFragment.getValue();
    }

    private FaceUnqualifiedFragment getUnqualifiedFragment() {
        return (FaceUnqualifiedFragment) unqualifiedFragment.getValue();
    }

    private FaceUnqualifiedWithOldFragment getUnqualifiedWithOldFragment() {
        return (FaceUnqualifiedWithOldFragment) unqualifiedWithOldFragment.getValue();
    }

    private FaceDeleteSuccessFragment getDeleteSuccessFragment() {
        return (FaceDeleteSuccessFragment) deleteSuccessFragment.getValue();
    }

    private FaceDeleteFailFragment getDeleteFailFragment() {
        return (FaceDeleteFailFragment) deleteFailFragment.getValue();
    }

    private FaceTimeoutFragment getTimeoutFragment() {
        return (FaceTimeoutFragment) timeoutFragment.getValue();
    }

    private FaceNotAuthFragment getNotAuthFragment() {
        return (FaceNotAuthFragment) notAuthFragment.getValue();
    }

    /**
     * Binds a click listener on the uploaded title that offers three panels for the given JSON
     * data; each call replaces the previous listener, so a tap always uses the data from the
     * latest call. The order of items must match the switch: index 0 opens the not-uploaded panel,
     * index 1 the uploaded panel, and any other index the processing panel.
     */
    private void showUploadedTitleDialog(final String data) {
        final String[] items = new String[]{
                "未上传",
                "已上传",
                "处理中"
        };

        TextView tvUploadedTitle = (TextView) _$_findCachedViewById(R.id.tv_uploaded_title);
        tvUploadedTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new AlertDialog.Builder(requireContext()).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Each panel receives the JSON string under the bundle key "data";
                                // draggable and outside-touchable let the user drag or tap outside
                                // the panel to leave it.
                                new PanelHalfDialog.Builder(getActivity())
                                        .setDraggable(true)
                                        .setOutsideTouchable(true)
                                        .setPanelFragmentBuilder(FaceNotUploadedPanelFragment.Companion.newBuilder(BundleKt.bundleOf(TuplesKt.to("data", data))))
                                        .show();
                                break;
                            case 1:
                                new PanelHalfDialog.Builder(getActivity())
                                        .setDraggable(true)
                                        .setOutsideTouchable(true)
                                        .setPanelFragmentBuilder(FaceUploadedPanelFragment.Companion.newBuilder(BundleKt.bundleOf(TuplesKt.to("data", data))))
                                        .show();
                                break;
                            default:
                                new PanelHalfDialog.Builder(getActivity())
                                        .setDraggable(true)
                                        .setOutsideTouchable(true)
                                        .setPanelFragmentBuilder(FaceProcessingPanelFragment.Companion.newBuilder(BundleKt.bundleOf(TuplesKt.to("data", data))))
                                        .show();
                        }
                    }
                }).create().show();
            }
        });
    }

    /**
     * Installs a long-press handler on the upload intro text that lists nine status screens and
     * swaps the chosen one into face_container. The position of each label must match its case in
     * the switch below, for example index 4 shows the delete-fail screen and index 8 the
     * unqualified-with-old screen.
     */
    private void loadDisplayName() {
        final String[] items = new String[]{
                "未上传",
                "上传成功",
                "正在处理",
                "审核失败，重新拍摄",
                "删除失败",
                "删除成功",
                "已提交上传申请，但未认证",
                "服务器超时页面",
                "审核失败"
        };
        TextView tvUploadIntro = (TextView) _$_findCachedViewById(R.id.tv_upload_intro);
        tvUploadIntro.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View v) {

                new AlertDialog.Builder(requireContext()).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Uses the parent fragment manager, so face_container is resolved
                                // in the host's hierarchy; commitAllowingStateLoss avoids an
                                // exception if the host has already saved its state, at the cost
                                // of the change being dropped on restore.
                                FragmentManager parentFragmentManager = getParentFragmentManager();
                                FragmentTransaction beginTransaction = parentFragmentManager.beginTransaction();
                                beginTransaction.replace(R.id.face_container, getNotUploadedFragment());
                                beginTransaction.commitAllowingStateLoss();
                                break;
                            case 1:
                                parentFragmentManager = getParentFragmentManager();
                                beginTransaction = parentFragmentManager.beginTransaction();
                                beginTransaction.replace(R.id.face_container, getUploadedFragment());
                                beginTransaction.commitAllowingStateLoss();
                                break;
                            case 2:
                                parentFragmentManager = getParentFragmentManager();
                                beginTransaction = parentFragmentManager.beginTransaction();
                                beginTransaction.replace(R.id.face_container, getProcessingFragment());
                                beginTransaction.commitAllowingStateLoss();
                                break;
                            case 3:
                                parentFragmentManager = getParentFragmentManager();
                                beginTransaction = parentFragmentManager.beginTransaction();
                                beginTransaction.replace(R.id.face_container, getUnqualifiedFragment());
                                beginTransaction.commitAllowingStateLoss();
                                break;
                            case 4:
                                parentFragmentManager = getParentFragmentManager();
                                beginTransaction = parentFragmentManager.beginTransaction();
                                beginTransaction.replace(R.id.face_container, getDeleteFailFragment());
                                beginTransaction.commitAllowingStateLoss();
                                break;
                            case 5:
                                parentFragmentManager = getParentFragmentManager();
                                beginTransaction = parentFragmentManager.beginTransaction();
                                beginTransaction.replace(R.id.face_container, getDeleteSuccessFragment());
                                beginTransaction.commitAllowingStateLoss();
                                break;
                            case 6:
                                parentFragmentManager = getParentFragmentManager();
                                beginTransaction = parentFragmentManager.beginTransaction();
                                beginTransaction.replace(R.id.face_container, getNotAuthFragment());
                                beginTransaction.commitAllowingStateLoss();
                                break;
                            case 7:
                                parentFragmentManager = getParentFragmentManager();
                                beginTransaction = parentFragmentManager.beginTransaction();
                                beginTransaction.replace(R.id.face_container, getTimeoutFragment());
                                beginTransaction.commitAllowingStateLoss();
                                break;
                            case 8:
                                parentFragmentManager = getParentFragmentManager();
                                beginTransaction = parentFragmentManager.beginTransaction();
                                beginTransaction.replace(R.id.face_container, getUnqualifiedWithOldFragment());
                                beginTransaction.commitAllowingStateLoss();
                                break;
                            // Any index outside 0 to 8 does nothing; the dialog only offers those
                            // nine.
                            default: {
                            }
                        }
                    }
                }).create().show();
                // Returning true marks the long press as consumed, so the click listener set by
                // the upload intro observer does not also fire for the same touch.
                return true;
            }
        });
    }

    /**
     * Creates the list adapter and routes row taps into FaceCommunityViewModel; it assigns the
     * adapter field, which initRecyclerView reads next.
     */
    private void initAdapter() {
        FaceCommunityAdapter faceCommunityAdapter = new FaceCommunityAdapter(new ArrayList<FacialRecognitionPhotoByUserDTO>());
        faceCommunityAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The instanceof check leaves dto null for a missing or foreign item, and such
                // taps are ignored.
                Object item = adapter.getItem(position);
                FacialRecognitionPhotoByUserDTO dto = null;
                if (item instanceof FacialRecognitionPhotoByUserDTO) {
                    dto = (FacialRecognitionPhotoByUserDTO) item;
                }
                if (dto != null) {
                    // Logs the tapped record as JSON, then stores it in the activity-scoped
                    // community view model, where the sync status observer later reads it back to
                    // build the panel data.
                    Timber.i(GsonHelper.toJson(dto));
                    getCommunityViewModel().setFacialRecognitionPhotoByUserDTO(dto);
                }
            }
        });
        adapter = faceCommunityAdapter;
    }

    /**
     * Sets up the community list with a vertical layout, a custom divider drawable between rows
     * and the adapter built in initAdapter.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.aclink_layer_list_divider_with_margin_xl_e0e0e0);
        // Throws if the divider drawable cannot be resolved, instead of passing null to
        // setDrawable.
        Intrinsics.checkNotNull(drawable);
        dividerItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Tells RecyclerView that content changes do not alter its own size, letting it skip some
        // layout passes on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // This second lookup returns the same cached view as the first one.
        RecyclerView recyclerView1 = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
        recyclerView1.setAdapter(adapter);

    }

    /**
     * Attaches the progress overlay to root_container around the content_content scroll view and
     * starts in the loading state, which stays until the result observer reports success or a
     * mapped failure.
     */
    private void initUiProgress() {
        UiProgress faceProgress = new UiProgress(getContext(), this)
            .attach((FrameLayout) _$_findCachedViewById(R.id.root_container), (NestedScrollView) _$_findCachedViewById(R.id.content_content));
        faceProgress.loading();
        uiProgress = faceProgress;
    }

    /**
     * An empty state needs no retry action here, so this callback does nothing.
     */
    @Override
    public void todoAfterEmpty() {

    }

    /**
     * A retry from the error state repeats the same refresh as the initial load.
     */
    @Override
    public void todoAfterError() {
        getViewModel().refresh(true);
    }

    /**
     * A retry from the network-blocked state also reloads through the view model.
     */
    @Override
    public void todoAfterNetworkBlocked() {
        getViewModel().refresh(true);
    }

    /**
     * Runs after onViewCreated, so the overlay, adapter and list used by the observers below are
     * already set up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(R.string.aclink_title_face);

        // Requests the first load before the observers are attached; since LiveData hands its
        // latest value to a newly active observer, a result that arrives early is still shown.
        getViewModel().refresh(true);

        // Maps the load result onto the progress overlay; the observers use the view lifecycle
        // owner, so they stop with the view and are attached again on the next onActivityCreated.
        getViewModel().getResult().observe(getViewLifecycleOwner(), new Observer<Result<? extends ListFacialRecognitionPhotoByUserRestResponse>>() {
            @Override
            public final void onChanged(Result<? extends ListFacialRecognitionPhotoByUserRestResponse> it) {
                // The Result is unboxed through KotlinResult before being tested; success hides
                // the overlay and reveals the content.
                if (KotlinResult.isSuccess(KotlinResult.unbox(it))) {
                    uiProgress.loadingSuccess();
                } else {
                    Throwable throwable = KotlinResult.exceptionOrNull(KotlinResult.unbox(it));
                    // Logs the failure message and its cause message, either of which may be null.
                    Timber.i("%s, %s", throwable != null ? throwable.getMessage() : null,
                            throwable != null && throwable.getCause() != null ? throwable.getCause().getMessage() : null);
                    if (throwable != null) {
                        // Only HttpException failures change the overlay; any other throwable, or
                        // a null one, leaves it in its current state, which is loading on the
                        // first pass. For example a status code of -3 shows the blocked view, -1
                        // the no-network view, and 500 falls to the default error message
                        // load_data_error_2.
                        if (throwable instanceof HttpException) {
                            int code = ((HttpException) throwable).getStatusCode();
                            switch (code) {
                                case -3:
                                    uiProgress.networkblocked();
                                    break;
                                case -1:
                                    uiProgress.networkNo();
                                    break;
                                default:
                                    uiProgress.error(getString(R.string.load_data_error_2));
                                    break;
                            }
                        }
                    }
                }
            }
        });

        // Turns the user's sync status code into the matching status screen in face_container.
        getViewModel().getSyncStatus().observe(getViewLifecycleOwner(), new Observer<Byte>() {
            @Override
            public final void onChanged(Byte it) {
                Timber.i(String.valueOf(it));

                // fromCode yields null for a code it does not recognise, in which case no
                // transaction is started and the current screen stays.
                FaceSyncStatus syncStatus = FaceSyncStatus.Companion.fromCode(it);
                if (syncStatus != null) {
                    FragmentManager parentFragmentManager = getParentFragmentManager();
                    FragmentTransaction beginTransaction = parentFragmentManager.beginTransaction();
                    switch (syncStatus) {
                        case NOT_UPLOADED:
                            beginTransaction.replace(R.id.face_container, getNotUploadedFragment());
                            beginTransaction.commitAllowingStateLoss();
                            break;
                        case UPLOAD_SUCCEED:
                            beginTransaction.replace(R.id.face_container, getUploadedFragment());
                            beginTransaction.commitAllowingStateLoss();
                            break;
                        case AUDITING:
                            beginTransaction.replace(R.id.face_container, getProcessingFragment());
                            beginTransaction.commitAllowingStateLoss();
                            break;
                        case AUDIT_FAILURE_RETAKE:
                            beginTransaction.replace(R.id.face_container, getUnqualifiedFragment());
                            beginTransaction.commitAllowingStateLoss();
                            break;
                        // DELETE_FAIL and DELETING both show the delete-fail screen, since the
                        // case labels fall through.
                        case DELETE_FAIL:
                        case DELETING:
                            beginTransaction.replace(R.id.face_container, getDeleteFailFragment());
                            beginTransaction.commitAllowingStateLoss();
                            break;
                        case DELETE_SUCCESS:
                            beginTransaction.replace(R.id.face_container, getDeleteSuccessFragment());
                            beginTransaction.commitAllowingStateLoss();
                            break;
                        case NOT_AUTH:
                            beginTransaction.replace(R.id.face_container, getNotAuthFragment());
                            beginTransaction.commitAllowingStateLoss();
                            break;
                        case TIMEOUT:
                            beginTransaction.replace(R.id.face_container, getTimeoutFragment());
                            beginTransaction.commitAllowingStateLoss();
                            break;
                        case AUDIT_FAILURE:
                            beginTransaction.replace(R.id.face_container, getUnqualifiedWithOldFragment());
                            beginTransaction.commitAllowingStateLoss();
                            break;
                    }
                }
            }
        });


        // Shows the upload intro as a link when the view model provides a non-blank string, and
        // hides it otherwise.
        getViewModel().getUploadIntro().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(final String it) {
                // Despite its name, the flag is true when the intro is null or blank, and that
                // case hides the view.
                boolean visible = (it == null || StringsKt.isBlank(it));
                if (!visible) {
                    TextView tvUploadIntro = (TextView) _$_findCachedViewById(R.id.tv_upload_intro);
                    tvUploadIntro.setVisibility(View.VISIBLE);
                    TextView tvUploadIntroLocal = (TextView) _$_findCachedViewById(R.id.tv_upload_intro);
                    // The listener captures the current string it, so a later non-blank value
                    // installs a new listener with the new target.
                    tvUploadIntroLocal.setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View v) {
                            // Passes the intro string to UrlHandler as the redirect target.
                            UrlHandler.redirect(getContext(), it);
                        }
                    });
                } else {
                    TextView tvUploadIntro = (TextView) _$_findCachedViewById(R.id.tv_upload_intro);
                    tvUploadIntro.setVisibility(View.GONE);
                }
            }
        });

        // Opens a panel for the selected community record whenever the community view model's sync
        // status changes.
        getCommunityViewModel().getSyncStatus().observe(getViewLifecycleOwner(), new Observer<Byte>() {
            @Override
            public final void onChanged(Byte it) {
                Timber.i("community: "+it);
                // The record is read from the view model at the moment of the change, so the panel
                // shows whatever row was stored last through the list tap handler.
                final String data = GsonHelper.toJson(getCommunityViewModel().getFacialRecognitionPhotoByUserDTO());
                FaceSyncStatus syncStatus = FaceSyncStatus.Companion.fromCode(it);
                if (syncStatus != null) {
                    switch (syncStatus) {
                        case NOT_UPLOADED:
                            new PanelHalfDialog.Builder(getActivity())
                                    .setDraggable(true)
                                    .setOutsideTouchable(true)
                                    .setPanelFragmentBuilder(FaceNotUploadedPanelFragment.Companion.newBuilder(BundleKt.bundleOf(TuplesKt.to("data", data))))
                                    .show();
                            break;
                        case UPLOAD_SUCCEED:
                            new PanelHalfDialog.Builder(getActivity())
                                    .setDraggable(true)
                                    .setOutsideTouchable(true)
                                    .setPanelFragmentBuilder(FaceUploadedPanelFragment.Companion.newBuilder(BundleKt.bundleOf(TuplesKt.to("data", data))))
                                    .show();
                            break;
                        // Every known status other than NOT_UPLOADED and UPLOAD_SUCCEED opens the
                        // processing panel.
                        default:
                            new PanelHalfDialog.Builder(getActivity())
                                    .setDraggable(true)
                                    .setOutsideTouchable(true)
                                    .setPanelFragmentBuilder(FaceProcessingPanelFragment.Companion.newBuilder(BundleKt.bundleOf(TuplesKt.to("data", data))))
                                    .show();
                    }
                } else {
                    // An unrecognised code, for which fromCode returns null, also falls back to
                    // the processing panel.
                    new PanelHalfDialog.Builder(getActivity())
                            .setDraggable(true)
                            .setOutsideTouchable(true)
                            .setPanelFragmentBuilder(FaceProcessingPanelFragment.Companion.newBuilder(BundleKt.bundleOf(TuplesKt.to("data", data))))
                            .show();
                }

                //Debug
                if (StaticUtils.isDebuggable()) {
                    // On debuggable builds, re-binds the title dialog so its manual panel choices
                    // use the JSON of the record just handled.
                    showUploadedTitleDialog(data);
                }

            }
        });

        // Fills the community list and shows it with its title when the list is non-empty; a null
        // or empty list hides both.
        getViewModel().getCommunityPhotoList().observe(getViewLifecycleOwner(), new Observer<List<FacialRecognitionPhotoByUserDTO>>() {
            @Override
            public final void onChanged(List<FacialRecognitionPhotoByUserDTO> list) {
                boolean visible = (list == null || list.isEmpty());
                if (!visible) {
                    // setNewInstance swaps in this list as the adapter's data instead of appending
                    // to it.
                    adapter.setNewInstance(list);

                    RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
                    recyclerView.setVisibility(View.VISIBLE);
                    TextView tvUploadedTitle = (TextView) _$_findCachedViewById(R.id.tv_uploaded_title);
                    tvUploadedTitle.setVisibility(View.VISIBLE);
                } else {
                    RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recycler_view);
                    recyclerView.setVisibility(View.GONE);
                    TextView tvUploadedTitle = (TextView) _$_findCachedViewById(R.id.tv_uploaded_title);
                    tvUploadedTitle.setVisibility(View.GONE);
                }
            }
        });

        // Reacts to the app-wide "refresh" event; this observer is bound to the fragment's own
        // lifecycle rather than its view's.
        LiveEventBus.<Object>get("refresh").observe(this, new Observer<Object>() {
            @Override
            public final void onChanged(Object it) {
                if (StaticUtils.isDebuggable()) {
                    //倒计时
                    new CountDownTimer(60_000L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            setTitle(String.valueOf(millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            setTitle(R.string.aclink_title_face);
                        }
                    }.start();
                }
                // The reload runs on every build, whether or not the countdown was started.
                getViewModel().refresh(true);
            }
        });

        // Reacts to the app-wide "timeout" event by putting the timeout screen into
        // face_container, whatever the current sync status is.
        LiveEventBus.<Object>get("timeout").observe(this, new Observer<Object>() {
            @Override
            public final void onChanged(Object it) {
                FragmentManager parentFragmentManager = getParentFragmentManager();
                FragmentTransaction beginTransaction = parentFragmentManager.beginTransaction();
                beginTransaction.replace(R.id.face_container, getTimeoutFragment());
                beginTransaction.commitAllowingStateLoss();
            }
        });

    }

    /**
     * Inflates without attaching to container, since the fragment manager adds the returned view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_community_face, container, false);
    }

    /**
     * Order matters: the overlay wraps the content first, and initAdapter must run before
     * initRecyclerView because the latter reads the adapter field.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUiProgress();
        initAdapter();
        initRecyclerView();

        // The long-press screen switcher is installed only when StaticUtils.isDebuggable() returns
        // true.
        if (StaticUtils.isDebuggable()) {
            loadDisplayName();
        }

    }

    /**
     * Static entry point that delegates to the Companion, returning a fresh fragment with no
     * arguments.
     */
    public static final FaceFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * Clears the view cache after the view is torn down, so lookups made for the next view search
     * the new hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns the view with the given id, searching the fragment's root only on a cache miss and
     * storing what it finds. It returns null when there is no root view yet or any more; a null
     * result is stored too but counts as a miss next time, so the lookup is tried again. For
     * example, the first recycler_view lookup searches the root and the second one reads the map.
     */
    public View _$_findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            View findViewById = root.findViewById(i);
            viewCache.put(i, findViewById);
            return findViewById;
        }
        return view;
    }

    /**
     * Holds the factory for this fragment; the private constructor leaves the static Companion
     * field as its only instance.
     */
    public static final class Companion {
        private Companion() {}

        public final FaceFragment newInstance() {
            return new FaceFragment();
        }
    }

}
