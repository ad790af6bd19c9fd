/*
 * Panel that lists a JSON-passed selection of flow users under a titled header, and shows an empty
 * placeholder when the selection has no users. An adapter observer rechecks the item count
 * whenever the adapter reports a full data change, and refreshEmptyState switches the progress
 * view between the list and the placeholder.
 */
package com.taltevo.android.vendor.modual.workflow.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.workflow.adapter.FlowUserSelectedAdapter;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FlowUserSelectedFragment extends BasePanelFullFragment {

    private RecyclerView recyclerView;
    private FlowUserSelectedAdapter adapter;
    private UiProgress uiProgress;

    /**
     * Only onChanged is overridden, so notifyDataSetChanged triggers a recheck while item-range
     * notifications do not.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshEmptyState();
        }
    };

    /**
     * The selection is serialized into the arguments under "data", so the panel shows a copy taken
     * when the builder was made.
     */
    public static Builder newBuilder(List<FlowUserItemNode> selected) {
        Bundle bundle = new Bundle();
        bundle.putString("data", GsonHelper.toJson(selected));

        return new Builder()
                .setPanelArguments(bundle)
                .setPanelClassName(FlowUserSelectedFragment.class.getName());
    }

    @Override
    protected PanelTitleView createTitleView() {
        return new PanelTitleView.Builder(getActivity())
                .setNavigatorType(0)
                .setTitle(ModuleApplication.getContext().getString(R.string.select_processor))
                .createTitleView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_flow_user_selected_fragment;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        List<FlowUserItemNode> selected = (List<FlowUserItemNode>) GsonHelper.fromJson(getArguments() != null ? getArguments().getString("data") : null,
                new TypeToken<List<FlowUserItemNode>>() {
                }.getType());

        recyclerView = (RecyclerView) findViewByRes(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FlowUserSelectedAdapter(selected);
        // Registered before the adapter is displayed, so later full changes update the empty
        // state. The observer is removed in onDestroyView.
        adapter.registerAdapterDataObserver(adapterObserver);
        recyclerView.setAdapter(adapter);

        String json = ContactHelper.getWaterMarkText(getContext());
        if (!Utils.isNullString(json)) {
            ContactHelper.setWaterMarkText(json, recyclerView);
        }

        uiProgress = new UiProgress(getContext(), null);
        uiProgress.attach((ViewGroup) findViewByRes(R.id.layout_container), recyclerView);

        // Called once directly because the observer only sees later changes, and uiProgress must
        // already exist.
        refreshEmptyState();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the observer so the adapter no longer calls back into this fragment's torn-down
        // views.
        adapter.unregisterAdapterDataObserver(adapterObserver);
    }

    private void refreshEmptyState() {
        // Any item shows the list. Zero items shows the empty icon and the no-members text.
        if (adapter.getItemCount() > 0) {
            uiProgress.loadingSuccess();
        } else {
            uiProgress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.oa_contacts_no_members_yet), null);
        }
    }
}
