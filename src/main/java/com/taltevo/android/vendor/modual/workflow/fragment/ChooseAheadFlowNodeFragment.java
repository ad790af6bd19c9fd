/*
 * Shows a list of flow nodes to pick from and returns the chosen node's id, name and level to the
 * launching activity as a RESULT_OK result. The nodes come either from a JSON list passed at
 * launch or from a ListAheadFlowNodesRequest built from a passed fire bean, and the response is
 * appended to the same list the adapter displays. onViewCreated fixes the order: arguments are
 * parsed first, then views and the adapter are built over the node list, then the click listener
 * is set, and only then is the request sent, because the request needs the progress view.
 */
package com.taltevo.android.vendor.modual.workflow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.modual.workflow.adapter.ChooseNodeAdapter;
import com.taltevo.android.vendor.modual.workflow.module.FlowCaseFireBean;
import com.taltevo.android.vendor.modual.workflow.rest.ListAheadFlowNodesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowNodeDTO;
import com.taltevo.rest.flow.ListAheadFlowNodesCommand;
import com.taltevo.rest.flow.ListAheadFlowNodesRestResponse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ChooseAheadFlowNodeFragment extends BaseFragment {
    private FrameLayout layoutRoot;
    private ListView listView;
    private ChooseNodeAdapter adapter;
    private FlowCaseFireBean fireBean;
    private ArrayList<FlowNodeDTO> nodes = new ArrayList<>();
    private UiProgress uiProgress;

    /**
     * When arguments exist this is never null after readArguments, because both launchers store a
     * null id as 0L.
     */
    private Long selectedNodeId;

    /**
     * Launch variant for fetching nodes from the server, with the bean sent as JSON under the key
     * that readArguments looks up.
     */
    public static void actionActivityForResult(Activity activity, int requestCode, FlowCaseFireBean bean, Long selectedNodeId) {
        Bundle bundle = new Bundle();
        bundle.putString("flowCaseFireBean", bean == null ? "" : GsonHelper.toJson(bean));
        bundle.putLong("selectedNodeId", selectedNodeId == null ? 0L : selectedNodeId);
        FragmentLaunch.launchForResult(activity, ChooseAheadFlowNodeFragment.class.getName(), bundle, requestCode);
    }

    /**
     * No fire bean key is written here, and the passed nodes are parsed back in readArguments and
     * shown at once. A null list leaves the key out, so the list starts empty.
     */
    public static void actionActivityForResult(Activity activity, int requestCode, List<FlowNodeDTO> nodes, Long selectedNodeId) {
        Bundle bundle = new Bundle();
        bundle.putLong("selectedNodeId", selectedNodeId == null ? 0L : selectedNodeId);
        if (null != nodes) {
            bundle.putString("aheadFlowNodes", GsonHelper.toJson(nodes));
        }
        FragmentLaunch.launchForResult(activity, ChooseAheadFlowNodeFragment.class.getName(), bundle, requestCode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_ahead_flownode, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before loadDisplayName, because the adapter is built from nodes and
        // selectedNodeId.
        readArguments();

        loadDisplayName();

        initListeners();

        requestAheadFlowNodes();
    }

    /**
     * Builds the adapter over the shared nodes field, so nodes added in readArguments are already
     * present and the REST callback only needs notifyDataSetChanged. Calling loadingSuccess here
     * shows the list at once, so passed-in nodes appear without any request.
     */
    private void loadDisplayName() {
        setTitle(getString(R.string.flow_case_choose_node));
        layoutRoot = (FrameLayout) findViewByRes(R.id.layout_root);
        listView = (ListView) findViewByRes(R.id.listView);
        adapter = new ChooseNodeAdapter(getContext(), nodes);
        if (selectedNodeId != null) {
            adapter.setChoosenNodeId(selectedNodeId);
        }
        listView.setAdapter(adapter);
        uiProgress = new UiProgress(getContext(), uiProgressCallback);
        uiProgress.attach(layoutRoot, listView);
        uiProgress.loadingSuccess();
    }

    private void requestAheadFlowNodes() {
        // Without a fire bean there is nothing to query, so the progress view stays in its success
        // state over whatever nodes were passed in.
        if (fireBean == null) {
            return;
        }

        // The view stays in loading until the callback reports success, an error or a QUIT state.
        uiProgress.loading();

        ListAheadFlowNodesCommand cmd = new ListAheadFlowNodesCommand();
        cmd.setFlowCaseId(fireBean.getFlowCaseId());
        cmd.setFlowMainId(fireBean.getFlowMainId());
        cmd.setFlowVersion(fireBean.getFlowVersion());
        cmd.setCurrentNodeId(fireBean.getCurrentNodeId());
        cmd.setModuleId(fireBean.getModuleId());
        cmd.setModuleType(fireBean.getModuleType());

        ListAheadFlowNodesRequest request = new ListAheadFlowNodesRequest(getContext(), cmd);
        request.setRestCallback(restCallback);
        executeRequest(request.call());
    }


    /**
     * On success the response nodes are appended to the list the adapter already holds and the
     * adapter is refreshed. On failure the error state is shown.
     */
    private RestCallback restCallback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            uiProgress.loadingSuccess();
            ListAheadFlowNodesRestResponse resp = (ListAheadFlowNodesRestResponse) response;
            nodes.addAll(resp.getResponse());
            adapter.notifyDataSetChanged();
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String msg) {
            uiProgress.error();
            return true;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // Only QUIT changes the view, switching it to the network-blocked state. Every other
            // state falls through the switch with no action.
            switch (state) {
                case QUIT:
                    uiProgress.networkblocked();
                    break;
            }
        }
    };

    /**
     * The follow-ups for the empty, error and network-blocked states do nothing in this fragment.
     */
    private UiProgress.Callback uiProgressCallback = new UiProgress.Callback() {
        @Override
        public void todoAfterEmpty() {

        }

        @Override
        public void todoAfterError() {

        }

        @Override
        public void todoAfterNetworkBlocked() {

        }
    };


    /**
     * Parses each argument on its own. If the fire bean fails to parse, the error is logged and
     * fireBean stays null, so no request is made. If the node list is malformed, the error is
     * logged and nodes keeps whatever it held.
     */
    @SuppressWarnings("unchecked")
    private void readArguments() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            String fireBeanString = arguments.getString("flowCaseFireBean");
            try {
                fireBean = GsonHelper.fromJson(fireBeanString, FlowCaseFireBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Bundle.getLong yields 0 when the key is absent.
            selectedNodeId = arguments.getLong("selectedNodeId");
            if (arguments.getString("aheadFlowNodes") != null) {
                try {
                    // The TypeToken keeps the element type, so Gson builds FlowNodeDTO objects
                    // rather than generic maps.
                    List<FlowNodeDTO> flowNodeDTOS = (List<FlowNodeDTO>) GsonHelper.fromJson(arguments.getString("aheadFlowNodes"), new TypeToken<List<FlowNodeDTO>>() {
                    }.getType());
                    nodes.addAll(flowNodeDTOS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initListeners() {
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into nodes.
                long nodeId = nodes.get(position).getId();
                String nodeName = nodes.get(position).getNodeName();

                Intent intent = new Intent();
                intent.putExtra("choose_node_id", nodeId);
                intent.putExtra("choose_node_name", nodeName);
                // A missing level is sent as 0. For example, a node with level null yields
                // choose_node_level 0, and a node with level 2 yields 2.
                intent.putExtra("choose_node_level", nodes.get(position).getNodeLevel() == null ? 0 : nodes.get(position).getNodeLevel().intValue());

                // The result is set and the activity finished only while the host exists and is
                // not already finishing, so a repeated tap during finishing does nothing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
    }
}
