/*
 * Shows the first access card of the current user: holder name, the card number cut to its last
 * four digits, and a button that opens the card's door authorizations. The state comes from
 * ICCardViewModel, scoped to this fragment's own ViewModelStore through the owner and store
 * producers. A UiProgress overlay is built in onViewCreated and driven by two observers registered
 * in onActivityCreated: one for the card list and one for the request Result, whose HttpException
 * codes pick the blocked, offline or generic error screens. onResume and the network-blocked retry
 * both call refresh(true).
 */
package com.taltevo.android.vendor.module.aclink.main.iccard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.DoorAccessCardDTO;
import com.taltevo.aclink.rest.aclink.ListDoorAccessCardsRestResponse;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.iccard.viewmodel.ICCardViewModel;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.Reflection;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public final class ICCardFragment extends BaseFragment implements UiProgress.Callback {
    public static final Companion Companion = new Companion(null);
    /**
     * Created in initUiProgress; both observers use it, which works because onViewCreated runs
     * before onActivityCreated.
     */
    private UiProgress uiProgress;
    /**
     * Resolved on the first getViewModel call; the view model lives in the fragment's store, so it
     * outlives a recreated view but not the fragment.
     */
    private final Lazy viewModelLazy;

    public ICCardFragment() {
        ICCardFragmentOwnerProducer owner = new ICCardFragmentOwnerProducer(this);
        // A null factory producer makes the lazy use the fragment's default ViewModel factory.
        viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ICCardViewModel.class), new ICCardFragmentStoreProducer(owner), null);
    }

    private final ICCardViewModel getViewModel() {
        return (ICCardViewModel) viewModelLazy.getValue();
    }

    public static final ICCardFragment newInstance() {
        return Companion.newInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aclink_fragment_ic_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.aclink_title_iccard);
        initUiProgress();
    }

    private final void initUiProgress() {
        UiProgress uiProgress = new UiProgress(getContext(), this)
                .attach((FrameLayout) _$_findCachedViewById(R.id.top_layout), (LinearLayout) _$_findCachedViewById(R.id.content_container));
        uiProgress.loading();
        this.uiProgress = uiProgress;
    }

    @Override
    public void todoAfterNetworkBlocked() {
        // Retry from the network-blocked screen reloads the same way as onResume.
        getViewModel().refresh(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again each time the fragment returns to
        // the foreground.
        getViewModel().refresh(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bound to the view lifecycle, so the observers stop when the view is destroyed.
        getViewModel().getCards().observe(getViewLifecycleOwner(), new Observer<List<? extends DoorAccessCardDTO>>() {
            @Override
            public void onChanged(List<? extends DoorAccessCardDTO> doorAccessCardDTOList) {
                // Null and empty lists both show the empty hint and leave the card views
                // untouched.
                if (doorAccessCardDTOList == null || doorAccessCardDTOList.isEmpty()) {
                    uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_ic_card_empty_hint));
                    return;
                }

                Timber.i(doorAccessCardDTOList.toString());

                // Only the first card is shown, even when the list holds more.
                DoorAccessCardDTO doorAccessCardDTO = doorAccessCardDTOList.get(0);

                TextView textView = (TextView) _$_findCachedViewById(R.id.tv_user_name);
                textView.setText(doorAccessCardDTO.getUserName());

                String cardNo = String.valueOf(doorAccessCardDTO.getCardNo().longValue());

                TextView tv_card_no = (TextView) _$_findCachedViewById(R.id.tv_card_no);
                // takeLast keeps at most four trailing digits, e.g. 123456789 gives 6789 and 42
                // stays 42, and the format string places them in the masked placeholder.
                tv_card_no.setText(getString(R.string.aclink_password_hidden_placeholder, kotlin.text.StringsKt.takeLast(cardNo, 4)));

                ((MaterialButton) _$_findCachedViewById(R.id.btn_show_door_auths)).setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        // Opens the authorization screen with this card's id and sync status.
                        ICCardAuthActivity.Companion.actionActivity(requireContext(), doorAccessCardDTO.getId(), doorAccessCardDTO.getSyncStatus());
                    }
                });

                uiProgress.loadingSuccess();
            }
        });

        getViewModel().getResult().observe(getViewLifecycleOwner(), new Observer<Result<? extends ListDoorAccessCardsRestResponse>>() {
            @Override
            public void onChanged(Result<? extends ListDoorAccessCardsRestResponse> result) {
                // Only failures are acted on here.
                if (KotlinResult.isFailure(KotlinResult.unbox(result))) {
                    Throwable throwable = KotlinResult.exceptionOrNull(KotlinResult.unbox(result));
                    Timber.i("%s, %s", throwable != null ? throwable.getMessage() : null, throwable != null ? throwable.getCause() != null ? throwable.getCause().getMessage() : null : null);
                    if (null != throwable && throwable instanceof HttpException) {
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
        });
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    /**
     * findViewById results keyed by id; created on first lookup and cleared in onDestroyView.
     */
    private HashMap cachedViews;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ICCardFragment newInstance() {
            return new ICCardFragment();
        }
    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.cachedViews;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Looks a view up once and reuses it. Returns null while the fragment has no view; a null
     * lookup is stored and retried on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap();
        }

        View view = (View) this.cachedViews.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.cachedViews.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing stops later lookups from returning views of the destroyed hierarchy.
        this._$_clearFindViewByIdCache();
    }
}
