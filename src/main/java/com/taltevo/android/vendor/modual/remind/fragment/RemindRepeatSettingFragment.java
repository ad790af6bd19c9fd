/*
 * Shows the repeat types fetched from the server as a list, marks the type passed in the
 * arguments, and reports the user's pick. The flow matches the notice-type screen: onViewCreated
 * runs initialize, which builds the views and progress, binds the listener, then reads the
 * arguments and starts the request. Every tap is posted on EventBus as the item's JSON, and the
 * activity then finishes; there is no host callback. The REST callbacks fill the adapter and drive
 * the progress states, and the retry hooks send the request again.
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
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.remind.adapter.RemindRepeatSettingAdapter;
import com.taltevo.android.vendor.modual.remind.event.SelectRemindRepeatEvent;
import com.taltevo.android.vendor.modual.remind.request.GetRemindRepeatTypesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.remind.GetRemindRepeatTypesRestResponse;
import com.taltevo.rest.remind.dto.RemindRepeatTypeDTO;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 重复类型设置Fragment
 */
public class RemindRepeatSettingFragment extends BaseFragment implements RestCallback, UiProgress.Callback {

    private FrameLayout container;
    private RecyclerView recyclerView;
    private RemindRepeatSettingAdapter adapter;
    private List<RemindRepeatTypeDTO> repeatTypes;
    /**
     * A byte id read under the "selectedTypeId" key; it stays 0 when the arguments are missing.
     */
    private byte selectedType;

    private UiProgress progress;

    /**
     * Switches the progress widget to loading and sends the repeat-types request using the
     * fragment's context. Both retry hooks call it again.
     */
    private void loadDisplayName() {
        progress.loading();

        RestRequestBase request = new GetRemindRepeatTypesRequest(getContext());
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The value was stored with putByte, so it must be read with getByte; the default 0
            // applies when the key is absent.
            this.selectedType = bundle.getByte("selectedTypeId", (byte) 0);
        }

        // Sets the mark before data arrives so it applies once setData runs; only then does the
        // load start.
        adapter.setSelectedType(selectedType);
        loadDisplayName();
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(new RemindRepeatSettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RemindRepeatTypeDTO item) {
                // Marks the row, posts the tapped item as JSON, then finishes the host activity.
                adapter.setSelectedType(item.getId());
                EventBus.getDefault().post(new SelectRemindRepeatEvent(GsonHelper.newGson().toJson(item)));
                getActivity().finish();
            }
        });
    }

    private void initViews() {
        container = (FrameLayout) findViewByRes(R.id.fl_container);
        recyclerView = (RecyclerView) findViewByRes(R.id.rv_remind_setting_list);
        adapter = new RemindRepeatSettingAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only the first row gets spacing: 8 dp above and 10 dp below.
                int position = parent.getChildAdapterPosition(view);
                if (0 == position) {
                    outRect.set(0, DensityUtils.dp2px(getContext(), 8), 0, DensityUtils.dp2px(getContext(), 10));
                }
            }
        });
        // The first row is excluded from dividers, as on the notice-type screen.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1,
                ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_with_margin_xl_c107), false);
        itemDecoration.setExcludeDividerIndexs(0);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);

        setTitle("重复");

        progress = new UiProgress(getContext(), this);
        progress.attach(container, recyclerView);
    }

    /**
     * Views and progress must exist before loadArguments uses the adapter and starts the request.
     */
    private void initialize() {
        initViews();
        bindListeners();
        loadArguments();
    }

    /**
     * A null type becomes 0, and the value is always stored as a byte under "selectedTypeId".
     */
    public static Bundle newBundle(Byte selectedType) {
        if (selectedType == null) {
            selectedType = (byte) 0;
        }
        Bundle args = new Bundle();
        args.putByte("selectedTypeId", selectedType.byteValue());
        return args;
    }

    public static RemindRepeatSettingFragment newInstance(Byte selectedType) {
        RemindRepeatSettingFragment noticeSettingFragment = new RemindRepeatSettingFragment();
        noticeSettingFragment.setArguments(newBundle(selectedType));
        return noticeSettingFragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the notice-setting layout, which supplies the fl_container and
        // rv_remind_setting_list ids that initViews looks up.
        return inflater.inflate(R.layout.activity_remind_notice_setting, container, false);
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The response body is the list itself. A null list keeps the current rows, but the
        // loading state still ends.
        if (response instanceof GetRemindRepeatTypesRestResponse) {
            List<RemindRepeatTypeDTO> repeatTypeDTOs = ((GetRemindRepeatTypesRestResponse) response).getResponse();
            if (null != repeatTypeDTOs) {
                this.repeatTypes = repeatTypeDTOs;
                adapter.setData(repeatTypes);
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
        // On QUIT, connectivity decides between the no-network and blocked views; other states are
        // ignored.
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
        initialize();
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
