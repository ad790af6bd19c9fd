/*
 * Community search screen. actionActivityForResult serializes all communities and the current one
 * as Gson JSON extras, starts the screen for a result and plays a bottom-in animation that pairs
 * with the base class's bottom-out on finish. Search ignores the passed list and asks
 * CommunityCache for matches ordered by capital pinyin. The remaining overrides convert
 * CommunityModel to and from JSON and build the community adapter.
 */
package com.taltevo.android.modual.form.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.modual.form.adapter.BaseListSingleSelectAdapter;
import com.taltevo.android.modual.form.adapter.CommunityListSingleSelectAdapter;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CommunityFormSingleSelectSearchListActivity extends BaseFormSingleSelectSearchListActivity<CommunityModel> {

    public static void actionActivityForResult(Activity activity,
                                               List<CommunityModel> allCommunities,
                                               CommunityModel selectedCommunity,
                                               int requestCode) {

        Intent intent = new Intent(activity, CommunityFormSingleSelectSearchListActivity.class);
        intent.putExtra(KEY_OPTIONS, GsonHelper.toJson(allCommunities));
        intent.putExtra(KEY_SELECTED_OPTION, GsonHelper.toJson(selectedCommunity));
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
    }

    @Override
    protected synchronized List<CommunityModel> search(List<CommunityModel> allCommunities, String key) {
        // The allCommunities argument is unused; results come from CommunityCache for the raw
        // query text.
        return CommunityCache.getCommunitiesOrderByCapitalPinyin(this, key);
    }

    @Override
    protected List<CommunityModel> parseOptions(String json) {
        return GsonHelper.fromJson(json, new TypeToken<List<CommunityModel>>(){}.getType());
    }

    @Override
    protected CommunityModel getSelectedOption(Intent intent, String key) {
        return GsonHelper.fromJson(intent.getStringExtra(key), CommunityModel.class);
    }

    @Override
    protected BaseListSingleSelectAdapter<CommunityModel> createAdapter(Context context, List<CommunityModel> options, CommunityModel selectedOption) {
        return new CommunityListSingleSelectAdapter(context, options, selectedOption);
    }

    @Override
    protected void putSelectedOption(Intent intent, CommunityModel option) {
        // Uses the same extra key and JSON form as the list activity, so that activity can decode
        // the returned choice.
        intent.putExtra(KEY_SELECTED_OPTION, GsonHelper.toJson(option));
    }
}
