/*
 * Shows a half-height panel with a cascading region selector. It loads the region tree over REST
 * once the view exists, puts the top-level list in the inherited items field and calls
 * buildFragments to build per-level item fragments. It gives the base class hooks for child lists,
 * id-based matching and item labels. The initial selection travels as JSON in the fragment
 * arguments under "selectedText": newBuilder writes it and parseSelectedItems reads it back.
 * Empty, error and network-blocked retries each run the same load again.
 */
package com.taltevo.android.modual.form.component.editor.switcher.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.rest.region.RegionTreeRequest;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionTreeCommand;
import com.taltevo.rest.region.RegionTreeDTO;
import com.taltevo.rest.region.RegionTreeRestResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

public class RegionCascadePanelFragment extends BaseCascadePanelFragment<RegionTreeDTO> implements RestCallback {

    @Override
    protected List<RegionTreeDTO> parseList(String json) {
        return null;
    }

    private void setupTabs() {
        // The loading state is shown first; onRestComplete or onRestError replaces it when the
        // request finishes.
        uiProgress.loading();

        RegionTreeCommand command = new RegionTreeCommand();
        command.setNamespaceId(0);
        RegionTreeRequest request = new RegionTreeRequest(getContext(), command);
        // This fragment is its own callback, so the result arrives in onRestComplete or
        // onRestError below.
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    /**
     * The panel height is fixed at 80% of the display, truncated by the int cast; for example,
     * 1999 px gives 1599.2, which becomes 1599.
     */
    public static BasePanelHalfFragment.Builder newBuilder(String title, List<RegionTreeDTO> initData) {
        Bundle args = new Bundle();
        args.putString("title", title);
        // With null initData the "selectedText" key is never written, so the arguments carry only
        // the title.
        if (initData != null) {
            args.putString("selectedText", GsonHelper.toJson(initData));
        }

        final int fixedHeight = (int) (StaticUtils.getDisplayHeight() * 0.8);

        return new BasePanelHalfFragment.Builder()
                .setPanelArguments(args)
                .setFixedHeight(fixedHeight)
                .setPanelClassName(RegionCascadePanelFragment.class.getName());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null response or a null inner payload both fall to the empty state in the outer else
        // branch.
        RegionTreeRestResponse mResponse = (RegionTreeRestResponse) response;
        if (mResponse != null && mResponse.getResponse() != null) {
            items = mResponse.getResponse().getList();

            // Fragments are built only for a non-empty top level; a null or empty list shows the
            // empty state instead.
            if (CollectionUtils.isNotEmpty(items)) {
                uiProgress.loadingSuccess();
                buildFragments();
            } else {
                uiProgress.loadingSuccessButEmpty();
            }
        } else {
            uiProgress.loadingSuccessButEmpty();
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestError(RestRequestBase request, int errno, String strToastHint) {
        uiProgress.apiError();
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTabs();
    }

    @Override
    public void todoAfterEmpty() {
        super.todoAfterEmpty();
        // Retrying from the empty state runs the whole tree request again.
        setupTabs();
    }

    @Override
    public void todoAfterError() {
        super.todoAfterError();
        setupTabs();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        super.todoAfterNetworkBlocked();
        setupTabs();
    }

    @Override
    protected List<RegionTreeDTO> parseSelectedItems(String json) {
        // The json parameter is not used; the value comes from the arguments key that newBuilder
        // wrote.
        String selectedText = getArguments().getString("selectedText");
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // RegionTreeDTO objects rather than a raw list of maps.
        Type type = new TypeToken<List<RegionTreeDTO>>() {}.getType();
        return GsonHelper.fromJson(selectedText, type);
    }

    @Override
    protected String getItemText(RegionTreeDTO item) {
        return item != null ? item.getName() : null;
    }

    @Override
    protected BaseCascadeItemFragment<RegionTreeDTO> createItemFragment(int position, List<RegionTreeDTO> items, RegionTreeDTO selectedItem) {
        return RegionCascadeItemFragment.newInstance(position, items, selectedItem);
    }

    @Override
    protected boolean isSameItem(RegionTreeDTO item, RegionTreeDTO another) {
        // Matching is by id only; a null item counts as a null id, so two nulls, or a null and an
        // item with a null id, match.
        return Objects.equals(item != null ? item.getId() : null, another != null ? another.getId() : null);
    }

    @Override
    protected List<RegionTreeDTO> getChildItems(RegionTreeDTO item) {
        // A null item gives null children rather than an empty list.
        return item != null ? item.getChildren() : null;
    }
}
