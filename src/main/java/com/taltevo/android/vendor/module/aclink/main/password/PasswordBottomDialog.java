/*
 * A bottom-sheet dialog that shows a door access password as one box per character and lets the
 * user either refresh it or sync it, depending on the audit state. The constructor sets up two
 * lazy view models. KeyViewModel comes from the hosting activity's store and supplies the door
 * authorization. PasswordDetailViewModel comes from this fragment's own store and holds the codes,
 * the auth id and the request results. onCreate seeds the detail view model from the key view
 * model. onActivityCreated then registers observers whose LiveData emissions rebuild the digit
 * row, switch between refresh and sync layouts, and show error tips. All views are looked up
 * through an id-keyed cache that is dropped in onDestroyView.
 */
package com.taltevo.android.vendor.module.aclink.main.password;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.DoorAccessCodeDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoResponse;
import com.taltevo.aclink.rest.aclink.yunding.YunDingUpdateCodeResponse;
import com.taltevo.aclink.rest.aclink.yunding.YundingUpdateCodeRestResponse;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.key.KeyViewModel;
import com.taltevo.android.vendor.module.aclink.main.password.viewmodel.PasswordDetailViewModel;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.Lazy;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import java.util.HashMap;

import timber.log.Timber;

public final class PasswordBottomDialog extends BottomSheetDialogFragment {
    /**
     * Singleton holder for the newInstance factory, reachable from Java as
     * PasswordBottomDialog.Companion.
     */
    public static final Companion Companion = new Companion();

    /**
     * Resolved on the first getValue call and taken from the activity's ViewModelStore, so it is
     * the same instance the hosting activity's store holds rather than a fragment-private copy.
     */
    private final Lazy keyViewModelDelegate;
    private final Lazy passwordViewModelDelegate;
    /**
     * Lazily created map from view id to the View found under getView(); emptied in onDestroyView.
     */
    private HashMap viewCache;
    /**
     * Holds the most recent original-password sheet; each click on tv_show_original_pwd replaces
     * it with a new instance.
     */
    private ShowOriginalPasswordBottomDialogFragment originalPasswordDialog;

    public PasswordBottomDialog() {
        // Both store and factory come from the activity, so the door auth read in onCreate is
        // whatever the activity's KeyViewModel already holds.
        keyViewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(KeyViewModel.class),
                new PasswordBottomDialogActivityStoreProducer(this),
                new PasswordBottomDialogActivityFactoryProducer(this));
        // The owner producer returns this fragment, so the store is the fragment's own; with a
        // null factory producer, createViewModelLazy falls back to the fragment's default factory.
        passwordViewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(PasswordDetailViewModel.class),
                new PasswordBottomDialogStoreProducer(
                        new PasswordBottomDialogOwnerProducer(this)),
                null);
    }

    /**
     * The first call resolves the delegate, whose producers call requireActivity, so this must not
     * run before the fragment is attached.
     */
    private final KeyViewModel getKeyViewModel() {
        return (KeyViewModel) keyViewModelDelegate.getValue();
    }

    private final PasswordDetailViewModel getViewModel() {
        return (PasswordDetailViewModel) passwordViewModelDelegate.getValue();
    }

    /**
     * Refresh layout: the refresh container is shown, while the sync button and the
     * original-password link are hidden.
     */
    private final void showRefreshState() {
        TextView tv_tips = (TextView) _$_findCachedViewById(R.id.tv_tips);
        tv_tips.setText(getString(R.string.aclink_password_open_tips));

        TextView tv_show_original_pwd = (TextView) _$_findCachedViewById(R.id.tv_show_original_pwd);
        tv_show_original_pwd.setVisibility(View.GONE);

        SubmitMaterialButton btn_refresh = (SubmitMaterialButton) _$_findCachedViewById(R.id.btn_refresh);
        btn_refresh.setVisibility(View.GONE);

        LinearLayout refresh_container = (LinearLayout) _$_findCachedViewById(R.id.refresh_container);
        refresh_container.setVisibility(View.VISIBLE);

        // setOnClickListener keeps one listener, so calling this method again replaces the
        // previous handler rather than stacking handlers.
        _$_findCachedViewById(R.id.refresh_container).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // 720 degrees over 800 ms with a linear interpolator gives two full turns at
                // constant speed.
                _$_findCachedViewById(R.id.iv_refresh)
                        .animate()
                        .rotationBy(720f)
                        .setDuration(800L)
                        .setInterpolator(new LinearInterpolator())
                        .start();

                TopTip.Param param = new TopTip.Param();
                param.message = getString(R.string.aclink_password_update_request_msg);
                TopTip.show(getActivity(), param);

                // The auth id LiveData may still be null if nothing has been set yet, in which
                // case 0L is sent instead.
                getViewModel().refresh(true, getViewModel()
                        .getAuthId()
                        .getValue() != null
                        ? getViewModel().getAuthId().getValue()
                        : 0L);
            }
        });
    }

    /**
     * Sync layout: the sync button is shown, the refresh container is hidden, and the
     * original-password link follows the old code.
     */
    private final void showSyncState() {
        TextView tv_tips = (TextView) _$_findCachedViewById(R.id.tv_tips);
        tv_tips.setText(getString(R.string.aclink_password_sync_tips));

        SubmitMaterialButton btn_refresh = (SubmitMaterialButton) _$_findCachedViewById(R.id.btn_refresh);
        btn_refresh.setVisibility(View.VISIBLE);

        LinearLayout refresh_container = (LinearLayout) _$_findCachedViewById(R.id.refresh_container);
        refresh_container.setVisibility(View.GONE);

        getViewModel().getOldCode().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public final void onChanged(final String c) {
                // isBlank also treats whitespace-only strings as blank, so " " hides the link just
                // like null or "".
                boolean flag = c == null || StringsKt.isBlank(c);
                if (!flag) {
                    TextView tv_show_original_pwd = (TextView) _$_findCachedViewById(R.id.tv_show_original_pwd);
                    tv_show_original_pwd.setVisibility(View.VISIBLE);
                    _$_findCachedViewById(R.id.tv_show_original_pwd).setOnClickListener(new MildClickListener() {

                        @Override
                        public void onMildClick(View v) {
                            // Captures the code value from this emission, so a later click shows
                            // the code that was current when the link was last bound.
                            originalPasswordDialog = ShowOriginalPasswordBottomDialogFragment.Companion.newInstance(c);
                            if (originalPasswordDialog != null) {
                                originalPasswordDialog.show(getChildFragmentManager(), "original_password");
                            }
                        }

                    });
                } else {
                    TextView tv_show_original_pwd = (TextView) _$_findCachedViewById(R.id.tv_show_original_pwd);
                    tv_show_original_pwd.setVisibility(View.GONE);
                }
            }
        });

        _$_findCachedViewById(R.id.btn_refresh).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                ((SubmitMaterialButton) _$_findCachedViewById(R.id.btn_refresh)).updateState(2);

                // Uses the key view model's auth id, falling back to 0L when the lite DTO or its
                // id is null.
                getViewModel().setAuthId(getKeyViewModel().getDoorAuthLiteDTO() != null && getKeyViewModel()
                        .getDoorAuthLiteDTO()
                        .getId() != null
                        ? getKeyViewModel().getDoorAuthLiteDTO().getId()
                        : 0L);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede dialog creation, because DialogFragment reads the style when it builds its
        // dialog.
        setStyle(STYLE_NORMAL, R.style.Aclink_BottomSheetDialog);

        // Logs the "data" argument written by newInstance, or an empty string when no arguments
        // are set.
        Timber.i(getArguments() != null ? getArguments().getString("data", "") : "");
        // Each field falls back independently: the id to 0L, and the old and new codes to "",
        // whenever the lite DTO or that field is null.
        DoorAuthDTO doorAuthDTO = new DoorAuthDTO();
        doorAuthDTO.setId(getKeyViewModel().getDoorAuthLiteDTO() != null && getKeyViewModel()
                .getDoorAuthLiteDTO()
                .getId() != null
                ? getKeyViewModel().getDoorAuthLiteDTO().getId()
                : 0L);
        doorAuthDTO.setOldCode(getKeyViewModel().getDoorAuthLiteDTO() != null && getKeyViewModel()
                .getDoorAuthLiteDTO()
                .getOldCode() != null
                ? getKeyViewModel().getDoorAuthLiteDTO().getOldCode()
                : "");
        doorAuthDTO.setNewCode(getKeyViewModel().getDoorAuthLiteDTO() != null && getKeyViewModel()
                .getDoorAuthLiteDTO()
                .getNewCode() != null
                ? getKeyViewModel().getDoorAuthLiteDTO().getNewCode()
                : "");
        // The DTO is set before the auth id, so the view model already has codes when the id
        // arrives.
        getViewModel().setDoorAuthDTO(doorAuthDTO);

        getViewModel().setAuthId(doorAuthDTO.getId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        return inflater.inflate(R.layout.aclink_fragment_dialog_password_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _$_findCachedViewById(R.id.iv_cancel).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Observers use the view lifecycle owner, so they are removed when the view is destroyed, and
     * a recreated view registers fresh ones.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getViewModel().getNewCode().observe(getViewLifecycleOwner(), new Observer<String>() {
            public final void onChanged(@Nullable String c) {
                // A blank code leaves the previously drawn digits in place; only a non-blank code
                // rebuilds the row.
                boolean flag = c == null || StringsKt.isBlank(c);
                if (!flag) {
                    ((LinearLayout) _$_findCachedViewById(R.id.password_container)).removeAllViews();

                    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                    // One cell per character; for example, "4821" gives four 56dp-tall cells with
                    // an 8dp right margin on the first three and 0 on the last.
                    for (int i = 0; i < c.length(); i++) {
                        View inflated = layoutInflater.inflate(R.layout.aclink_layout_password_text, null);
                        // The layout is inflated without a parent, and the cast is guarded so a
                        // non-TextView root skips setText.
                        TextView password = inflated instanceof TextView
                                ? (TextView) inflated
                                : null;
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                DensityUtils.dp2px(getContext(), 56));
                        if (i != c.length() - 1) {
                            lp.rightMargin = DensityUtils.dp2px(getContext(), 8);
                        } else {
                            lp.rightMargin = 0;
                        }
                        lp.gravity = Gravity.CENTER;
                        if (password != null) {
                            password.setText(String.valueOf(c.charAt(i)));
                        }
                        ((LinearLayout) _$_findCachedViewById(R.id.password_container)).addView(password, lp);
                    }
                }
            }
        });

        // The first flag wins: (true, any) shows the refresh layout, (false, true) shows the sync
        // layout, and (false, false) leaves the current layout unchanged.
        getViewModel().isAuditSuccess().observe(getViewLifecycleOwner(), new Observer<Pair<Boolean, Boolean>>() {
            @Override
            public final void onChanged(Pair<Boolean, Boolean> authPair) {
                Timber.i(authPair.getFirst() + ", " + authPair.getSecond());
                if (authPair.getFirst()) {
                    showRefreshState();
                } else if (authPair.getSecond()) {
                    showSyncState();
                }
            }
        });

        // Only failures are handled; after logging the message and cause, any failure that is not
        // a Glide HttpException is dropped silently.
        getViewModel().getResult().observe(getViewLifecycleOwner(), new Observer<kotlin.Result<? extends YundingUpdateCodeRestResponse>>() {
            @Override
            public final void onChanged(kotlin.Result<? extends YundingUpdateCodeRestResponse> o) {
                if (KotlinResult.isFailure(KotlinResult.unbox(o))) {
                    Throwable throwable = KotlinResult.exceptionOrNull(KotlinResult.unbox(o));
                    Timber.i("%s, %s", throwable != null ? throwable.getMessage() : null, throwable != null && throwable.getCause() != null
                            ? throwable.getCause().getMessage()
                            : null);
                    if (throwable == null || !(throwable instanceof HttpException)) {
                        return;
                    }
                    HttpException error = (HttpException) throwable;
                    // Status -1 shows load_no_network, -3 shows load_overtime_network, and any
                    // other code shows load_data_error_2, all with tip style 1.
                    switch (error.getStatusCode()) {
                        case -1:
                            TopTip.Param param = new TopTip.Param();
                            param.style = 1;
                            param.message = getString(R.string.load_no_network);
                            TopTip.show(getActivity(), param);
                            break;
                        case -3:
                            TopTip.Param timeoutTip = new TopTip.Param();
                            timeoutTip.style = 1;
                            timeoutTip.message = getString(R.string.load_overtime_network);
                            TopTip.show(getActivity(), timeoutTip);
                            break;
                        default:
                            TopTip.Param errorTip = new TopTip.Param();
                            errorTip.style = 1;
                            errorTip.message = getString(R.string.load_data_error_2);
                            TopTip.show(getActivity(), errorTip);
                    }
                }
            }
        });

        // A null response or status is ignored; a FALSE status shows a tip only when errorMsg is
        // non-empty.
        getViewModel().getUpdateResult().observe(getViewLifecycleOwner(), new Observer<YunDingUpdateCodeResponse>() {
            @Override
            public final void onChanged(@Nullable YunDingUpdateCodeResponse it) {
                if (it != null && it.getStatus() != null) {
                    if (Intrinsics.areEqual(it.getStatus(), TrueOrFalseFlag.FALSE.getCode())) {
                        if (it.getErrorMsg() != null && it.getErrorMsg().length() > 0) {
                            Timber.i(it.getErrorMsg());
                            TopTip.Param param = new TopTip.Param();
                            param.style = 1;
                            param.message = it.getErrorMsg();
                            TopTip.show(getActivity(), param);
                        }
                    } else if (Intrinsics.areEqual(it.getStatus(), TrueOrFalseFlag.TRUE.getCode())) {
                        //密码修改成功
                        getViewModel().setAuthId(getKeyViewModel().getDoorAuthLiteDTO() != null && getKeyViewModel()
                                .getDoorAuthLiteDTO()
                                .getId() != null
                                ? getKeyViewModel().getDoorAuthLiteDTO().getId()
                                : 0L);
                    }
                }
            }
        });

        // Builds a fresh DTO from codeInfo's validity window, statuses and codes; the id is not
        // set here, and a null response or null codeInfo changes nothing.
        getViewModel().getUserKeyInfo().observe(getViewLifecycleOwner(), new Observer<GetUserKeyInfoResponse>() {
            @Override
            public final void onChanged(@Nullable GetUserKeyInfoResponse c) {
                if (c != null) {
                    DoorAccessCodeDTO codeInfo = c.getCodeInfo();
                    if (codeInfo != null) {
                        DoorAuthDTO doorAuthDTO = new DoorAuthDTO();
                        doorAuthDTO.setValidFromMs(codeInfo.getValidFromMs());
                        doorAuthDTO.setValidEndMs(codeInfo.getValidEndMs());
                        doorAuthDTO.setStatus(codeInfo.getStatus());
                        doorAuthDTO.setCodeStatus(codeInfo.getCodeStatus());
                        doorAuthDTO.setNewCode(codeInfo.getNewCode());
                        doorAuthDTO.setOldCode(codeInfo.getOldCode());
                        getViewModel().setDoorAuthDTO(doorAuthDTO);
                    }
                }
            }
        });
    }

    public void _$_clearFindViewByIdCache() {
        if (viewCache != null) viewCache.clear();
    }

    /**
     * Returns null when there is no view yet or it has been destroyed; a null findViewById result
     * is cached as null, so it is searched again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (viewCache == null) viewCache = new HashMap();
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            } else {
                view = root.findViewById(i);
                viewCache.put(i, view);
                return view;
            }
        } else {
            return view;
        }
    }

    /**
     * Dropping the cache stops views from a destroyed hierarchy from being returned after the view
     * is recreated.
     */
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    /**
     * Static forwarder so Java callers can skip the Companion reference.
     */
    public static final PasswordBottomDialog newInstance(String data) {
        return Companion.newInstance(data);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Stores data under the "data" key, which onCreate reads back and logs.
         */
        public final PasswordBottomDialog newInstance(String data) {
            PasswordBottomDialog fragment = new PasswordBottomDialog();
            fragment.setArguments(BundleKt.bundleOf(TuplesKt.to("data", data)));
            return fragment;
        }
    }
}
