/*
 * Searches communities by keyword on the shared search screen, using the same id-based selection
 * rules as the community list screen. Results come from CommunityCache by keyword, so the allItems
 * list parsed from the intent is not consulted.
 */
package com.taltevo.android.oa.multicheck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.oa.multicheck.adapter.BaseListMultiSelectAdapter;
import com.taltevo.android.oa.multicheck.adapter.CommunityListMultiSelectAdapter;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommunityFormMultiSelectSearchListActivity extends BaseFormMultiSelectSearchListActivity<CommunityModel, CommunityModel> {

    /**
     * Expects both lists already serialised to JSON, and starts the screen for a result with a
     * slide-in that pairs with the base class finish animation.
     */
    public static void actionActivityForResult(Activity activity, String allItems, String selectedItems, int requestCode) {
        Intent intent = new Intent(activity, CommunityFormMultiSelectSearchListActivity.class);
        intent.putExtra(BaseFormMultiSelectSearchListActivity.KEY_SELECTED_LIST, selectedItems);
        intent.putExtra(BaseFormMultiSelectSearchListActivity.KEY_MULTI_LIST, allItems);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
    }

    @Override
    protected synchronized List<CommunityModel> search(List<CommunityModel> allItems, String keyword) {
        return CommunityCache.getCommunitiesOrderByCapitalPinyin(this, keyword);
    }

    @Override
    protected List<CommunityModel> parseMultiList(String string) {
        return (List<CommunityModel>) GsonHelper.fromJson(string, new TypeToken<List<CommunityModel>>() {
        }.getType());
    }

    @Override
    protected List<CommunityModel> parseSelectedList(String string) {
        return (List<CommunityModel>) GsonHelper.fromJson(string, new TypeToken<List<CommunityModel>>() {
        }.getType());
    }

    @Override
    protected CommunityModel findSelected(List<CommunityModel> selectedItems, CommunityModel community) {
        // Matches by id and returns the list's own instance, so removeSelected removes exactly
        // that entry; null ids never match.
        if (selectedItems != null && community != null) {
            for (CommunityModel selected : selectedItems) {
                if (selected != null && selected.getId() != null && selected.getId().equals(community.getId())) {
                    return selected;
                }
            }
        }
        return null;
    }

    @Override
    protected void removeSelected(List<CommunityModel> selectedItems, CommunityModel communityModel) {
        selectedItems.remove(communityModel);
    }

    @Override
    protected void addSelected(List<CommunityModel> selectedItems, CommunityModel communityModel) {
        // Stores the tapped model itself, so the returned JSON carries full community objects.
        selectedItems.add(communityModel);
    }

    @Override
    protected BaseListMultiSelectAdapter<CommunityModel, CommunityModel> createAdapter(Context context, List<CommunityModel> communityModels, List<CommunityModel> selected) {
        return new CommunityListMultiSelectAdapter(context, communityModels, selected);
    }

}
