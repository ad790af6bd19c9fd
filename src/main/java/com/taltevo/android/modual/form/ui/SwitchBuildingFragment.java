/*
 * Lists the buildings of one community as the first step of a two-step building and apartment
 * picker. After reading the community id from its arguments, the fragment builds the list and its
 * UiProgress overlay, then requests the buildings. restCallback refills the shared list. Tapping a
 * building opens SwitchApartmentFragment for a result. An OK result from it is passed on to this
 * screen's own caller, and then the activity finishes.
 */
package com.taltevo.android.modual.form.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.form.adapter.BuildingAdapter;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.community.ListBuildingRequest;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.BuildingDTO;
import com.taltevo.rest.community.ListBuildingCommand;
import com.taltevo.rest.community.ListBuildingCommandResponse;
import com.taltevo.rest.community.ListBuildingsRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 楼栋选择
 */
public class SwitchBuildingFragment extends BaseFragment implements UiProgress.Callback {

    /**
     * communityId must not be null, because putLong unboxes it and unboxing null throws
     * NullPointerException. The Fragment overload below has the same rule.
     */
    public static void launchForResult(Activity activity, int requestCode, Long communityId) {
        Bundle bundle = new Bundle();
        bundle.putLong("communityId", communityId);
        FragmentLaunch.launchForResult(activity, SwitchBuildingFragment.class.getName(), bundle, requestCode);
    }

    public static void launchForResult(Fragment fragment, int requestCode, Long communityId) {
        Bundle bundle = new Bundle();
        bundle.putLong("communityId", communityId);
        FragmentLaunch.launchForResult(fragment, SwitchBuildingFragment.class.getName(), bundle, requestCode);
    }

    private FrameLayout rootLayout;
    private RecyclerView recyclerView;

    private BuildingAdapter buildingAdapter;
    private UiProgress progress;
    /**
     * Set through Bundle.getLong, so it is 0 when the key is absent. It stays null only when the
     * fragment has no arguments.
     */
    private Long communityId;
    private List<BuildingDTO> buildings = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_switch_building, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        loadDisplayName();
        initListeners();
        loadBuildings();
    }

    /**
     * Sends the community id, building id and building name to the apartment screen, which filters
     * by name and returns the id. Request code 0 is used, and onActivityResult does not check it.
     */
    private BuildingAdapter.OnItemClickListener itemClickListener = item -> {
        SwitchApartmentFragment.Param param = new SwitchApartmentFragment.Param();
        param.communityId = communityId;
        param.buildingId = item.getId();
        param.buildingName = item.getBuildingName();
        SwitchApartmentFragment.launchForResult(this, 0, param);
    };

    private void loadDisplayName() {
        setTitle(getString(R.string.title_activity_choose_building));

        rootLayout = (FrameLayout) findViewByRes(R.id.layout_root);
        recyclerView = (RecyclerView) findViewByRes(R.id.recycler_view);
        DividerItemDecoration divider = new DividerItemDecoration(
                ModuleApplication.getContext(),
                1,
                ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.layer_list_divider_with_leftright_margin_xl),
                false);
        divider.setHeight(ModuleApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.divider_tiny));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        buildingAdapter = new BuildingAdapter(buildings);
        recyclerView.setAdapter(buildingAdapter);

        progress = new UiProgress(getContext(), this);
        progress.attach(rootLayout, recyclerView);
        progress.loading();
    }

    private void initListeners() {
        buildingAdapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * Works the same way as the apartment callback. A null at any level of the response gives an
     * empty list and the empty state, and RUNNING and QUIT switch the overlay to loading and
     * network-blocked.
     */
    private RestCallback restCallback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase restResponse) {
            buildings.clear();
            ListBuildingsRestResponse response = (ListBuildingsRestResponse) restResponse;
            if (response != null) {
                ListBuildingCommandResponse response1 = response.getResponse();
                if (response1 != null && response1.getBuildings() != null) {
                    buildings.addAll(response1.getBuildings());
                }
            }
            buildingAdapter.notifyDataSetChanged();
            if (CollectionUtils.isEmpty(buildings)) {
                progress.loadingSuccessButEmpty();
            } else {
                progress.loadingSuccess();
            }
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
            progress.error();
            return true;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
                case RUNNING:
                    progress.loading();
                    break;
                case QUIT:
                    progress.networkblocked();
                    break;
                default:
                    break;
            }
        }
    };

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            communityId = arguments.getLong("communityId");
        }
    }
    /**
     * Used for the first load and for every retry, and sends the same request each time.
     */
    private void loadBuildings() {
        ListBuildingCommand cmd = new ListBuildingCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setCommunityId(communityId);
        RestRequestBase request = new ListBuildingRequest(getContext(), cmd);
        request.setRestCallback(restCallback);
        executeRequest(request.call());
    }

    /**
     * The empty state has nothing to retry.
     */
    @Override
    public void todoAfterEmpty() {

    }

    /**
     * Error and network-blocked both reload the building list.
     */
    @Override
    public void todoAfterError() {
        loadBuildings();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadBuildings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result, whatever its request code, closes this screen with that result. Other
        // results keep the building list open, so another building can be picked.
        if (resultCode == Activity.RESULT_OK) {
            returnResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies all extras from the apartment screen, namely buildingId and the apartment JSON, into
     * a new Intent for this screen's caller. A null data intent leaves the activity open and sets
     * no result.
     */
    private void returnResult(Intent data) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (data != null) {
            Intent intent = new Intent();
            if (data.getExtras() != null) {
                intent.putExtras(data.getExtras());
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
