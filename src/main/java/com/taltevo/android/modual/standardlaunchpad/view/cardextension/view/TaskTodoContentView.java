/*
 * Loads the user's to-do flow cases for the card's module, at most three, and lists them inside
 * the card. getView builds the list and adapter, hides the card, starts the first search and
 * subscribes to the event bus. Each completed search refills the shared flowCases list, then shows
 * the card if rows came back or hides it if none did. UpdateEvent triggers a new search, and
 * destroy unsubscribes and cancels pending requests tagged with this view.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.adapter.TaskTodoCardAdapter;
import com.taltevo.android.sdk.widget.NoScrollListView;
import com.taltevo.android.vendor.modual.workflow.rest.SearchFlowCaseRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowCaseDTO;
import com.taltevo.rest.flow.FlowCaseSearchType;
import com.taltevo.rest.flow.SearchFlowCaseCommand;
import com.taltevo.rest.flow.SearchFlowCasesRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务待办: the user's to-do flow cases of the card's module (serviceType, moduleId from its router).
 * The card stays hidden while there is none; a flow case handled elsewhere posts UpdateEvent.
 */
public class TaskTodoContentView extends BaseContentView implements RestCallback {
    /**
     * Used both as the search's page size and as the adapter's row limit, so the request and the
     * list agree on three rows.
     */
    private static final int SHOW_NUM = 3;
    private TaskTodoCardAdapter adapter;
    /**
     * Handed to the adapter at construction and again on each result; it is cleared and refilled
     * in place, never replaced.
     */
    private final List<FlowCaseDTO> flowCases = new ArrayList<>();

    public TaskTodoContentView(Context context, Bundle bundle, LayoutInflater inflater) {
        super(context, bundle, inflater);
    }

    @Override
    public View getView() {
        // a list that shows every row: the card sits in the launchpad's scrolling page, which measures a plain list one row high
        NoScrollListView listView = new NoScrollListView(context);
        adapter = new TaskTodoCardAdapter(context, inflater, flowCases);
        adapter.setShowNum(SHOW_NUM);
        listView.setAdapter(adapter);
        // Hidden until a result shows there are rows, so the card does not appear empty while the
        // first search runs.
        listener.onViewHided();
        refresh();
        // The check keeps a repeated getView from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return listView;
    }

    @Override
    public void updateAppearanceStyle(int appearanceStyle) {
    }

    @Override
    public void refresh() {
        SearchFlowCaseCommand cmd = new SearchFlowCaseCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setFlowCaseSearchType(FlowCaseSearchType.TODO_LIST.getCode());
        cmd.setPageSize(SHOW_NUM);
        if (bundle != null) {
            cmd.setServiceType(bundle.getString("serviceType"));
            // Bundle.getLong gives 0 for a missing key, so containsKey turns an absent moduleId
            // into null instead of module 0.
            cmd.setModuleId(bundle.containsKey("moduleId") ? bundle.getLong("moduleId") : null);
        }
        SearchFlowCaseRequest request = new SearchFlowCaseRequest(context, cmd);
        request.setRestCallback(this);
        // Tagged with this view so destroy's cancelAll(this) drops the request if it is still
        // pending.
        RestRequestManager.addRequest(request.call(), this);
    }

    @Override
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        RestRequestManager.cancelAll(this);
    }

    /**
     * Runs on the main thread whatever thread posts the event; each event starts a fresh search.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(UpdateEvent event) {
        refresh();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (response instanceof SearchFlowCasesRestResponse) {
            SearchFlowCasesRestResponse res = (SearchFlowCasesRestResponse) response;
            // Cleared before the null checks, so a reply without flow cases empties the list and
            // hides the card.
            flowCases.clear();
            if (res.getResponse() != null && res.getResponse().getFlowCases() != null) {
                flowCases.addAll(res.getResponse().getFlowCases());
            }
            adapter.setList(flowCases);
            if (flowCases.isEmpty()) {
                listener.onViewHided();
            } else {
                listener.onViewShowed();
                listener.onViewUpdate();
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // A failed search changes nothing: the card keeps its last rows and visibility.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    /**
     * Posted when a flow case was handled or deleted: the card loads its to-do list again.
     */
    public static class UpdateEvent {
    }
}
