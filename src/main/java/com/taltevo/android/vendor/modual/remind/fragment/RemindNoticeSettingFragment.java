/*
 * Shows the notice types fetched from the server as a list, marks the type passed in the
 * arguments, and reports which type the user taps. onViewCreated runs initialize, which builds the
 * views and the UiProgress, binds the click listener, then reads the arguments and starts the
 * request. That order matters because loadArguments needs the adapter and loadDisplayName needs
 * the progress widget. The REST callbacks fill the adapter and switch the progress state, and the
 * UiProgress retry hooks send the request again. A tap goes to the host Callback when one is set;
 * otherwise it is posted on EventBus as JSON and the activity finishes.
 */
package com.taltevo.android.vendor.modual.remind.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.remind.adapter.RemindNoticeSettingAdapter;
import com.taltevo.android.vendor.modual.remind.event.SelectRemindNoticeEvent;
import com.taltevo.android.vendor.modual.remind.request.GetRemindNoticeSettingsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.GetRemindSettingsResponse;
import com.taltevo.rest.remind.GetRemindSettingsRestResponse;
import com.taltevo.rest.remind.RemindSettingDTO;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 通知类型设置Fragment
 */
public class RemindNoticeSettingFragment extends BaseFragment
        implements RestCallback, UiProgress.Callback {

    /**
     * Holds the progress views; UiProgress is attached to it together with the list in initViews.
     */
    private FrameLayout container;
    private RecyclerView recyclerView;
    private RemindNoticeSettingAdapter adapter;
    /**
     * Last list received from the server; it is replaced only when a response carries a non-null
     * body.
     */
    private List<RemindSettingDTO> remindTypes;
    /**
     * Type id marked as selected; it stays 0 when the arguments omit it.
     */
    private int selectedTypeId;

    private UiProgress progress;

    /**
     * Set by a host through setCallback; while it is null, taps take the EventBus path and close
     * the activity.
     */
    private Callback callback;

    /**
     * Receives the remindTypeId of the tapped row, after the adapter has already moved its mark to
     * that row.
     */
    public interface Callback {
        void onSelected(Integer selectedTypeId);
    }

    /**
     * Switches the progress widget to loading, then sends the settings request with this fragment
     * as its callback. The retry hooks call it again, so each retry sends a fresh request.
     */
    private void loadDisplayName() {
        progress.loading();

        RestRequestBase request = new GetRemindNoticeSettingsRequest(ModuleApplication.getContext());
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Pushes the selected id into the adapter before any data arrives, so the mark is already in
     * place when setData runs. With no arguments the id stays 0. The load starts only after that.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            this.selectedTypeId = bundle.getInt("selectedTypeId", 0);
            bundle.getLong("remindId", 0);
            bundle.getString("remindIdentifier");
        }

        adapter.setRemindTypeId(this.selectedTypeId);
        loadDisplayName();
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(new RemindNoticeSettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RemindSettingDTO remindSettingDTO) {
                // Moves the mark first, so the list shows the new choice whether the tap goes to
                // the host or to the event bus.
                adapter.setRemindTypeId(remindSettingDTO.getRemindTypeId());
                if (callback != null) {
                    callback.onSelected(remindSettingDTO.getRemindTypeId());
                } else {
                    // No host callback: publish the selection and close the page
                    EventBus.getDefault().post(new SelectRemindNoticeEvent(GsonHelper.newGson().toJson(remindSettingDTO)));
                    getActivity().finish();
                }
            }
        });
    }

    private void initViews() {
        container = (FrameLayout) findViewByRes(R.id.fl_container);
        recyclerView = (RecyclerView) findViewByRes(R.id.rv_remind_setting_list);
        adapter = new RemindNoticeSettingAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only the row at adapter position 0 gets spacing: 8 dp above and 10 dp below.
                // Every other row keeps the zero offsets RecyclerView passes in.
                int position = parent.getChildAdapterPosition(view);
                if (0 == position) {
                    outRect.set(0, DensityUtils.dp2px(getContext(), 8), 0, DensityUtils.dp2px(getContext(), 10));
                }
            }
        });
        // Index 0 is excluded from the divider decoration, so the first row, already spaced by the
        // decoration above, is drawn without one.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1,
                ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_with_margin_xl_c107), false);
        itemDecoration.setExcludeDividerIndexs(0);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);

        setTitle(getString(R.string.activity_remind_detail_text_7));

        // Created last, after the adapter is set, and it must exist before loadArguments starts
        // the first request.
        progress = new UiProgress(getContext(), this);
        progress.attach(container, recyclerView);
    }

    /**
     * Order is fixed: views and progress first, then the listener, then arguments and the network
     * load that use both.
     */
    private void initialize() {
        initViews();
        bindListeners();
        loadArguments();
    }

    /**
     * A null type id becomes 0 and is always stored. remindId and remindIdentifier are stored only
     * when non-null, so reads of those keys fall back to their defaults.
     */
    public static Bundle newBundle(Integer selectedTypeId, Long remindId, String remindIdentifier) {
        if (selectedTypeId == null) {
            selectedTypeId = 0;
        }
        Bundle args = new Bundle();
        args.putInt("selectedTypeId", selectedTypeId);
        if (remindId != null) {
            args.putLong("remindId", remindId);
        }
        if (remindIdentifier != null) {
            args.putString("remindIdentifier", remindIdentifier);
        }
        return args;
    }

    public static RemindNoticeSettingFragment newInstance(Integer selectedTypeId, Long remindId, String remindIdentifier) {
        RemindNoticeSettingFragment fragment = new RemindNoticeSettingFragment();
        fragment.setArguments(newBundle(selectedTypeId, remindId, remindIdentifier));
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_remind_notice_setting, container, false);
    }

    /**
     * Only a GetRemindSettingsRestResponse is handled. A null body keeps the current list but
     * still ends the loading state. Returns true for every response.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (response instanceof GetRemindSettingsRestResponse) {
            GetRemindSettingsResponse settingsResponse = ((GetRemindSettingsRestResponse) response).getResponse();
            if (null != settingsResponse) {
                this.remindTypes = settingsResponse.getRemindTypes();
                adapter.setData(remindTypes);
            }
            progress.loadingSuccess();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        progress.apiError();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // On QUIT, current connectivity picks between the no-network and blocked views. Other
        // states are ignored.
        switch (restState) {
            case QUIT:
                if (!TaltevoApp.getNetHelper().isConnected()) {
                    progress.networkNo();
                } else {
                    progress.networkblocked();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so findViewByRes in initViews can find the layout's
        // children.
        initialize();
    }

    /**
     * Must be set before the first tap. The panel fragment sets it right after adding this
     * fragment.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadDisplayName();
    }

    @Override
    public void todoAfterError() {
        loadDisplayName();
    }
}
