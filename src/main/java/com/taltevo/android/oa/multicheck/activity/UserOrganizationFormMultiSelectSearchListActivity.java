/*
 * Search screen for organizations that plugs AddressModel handling into the base search list
 * activity. actionActivityForResult passes both lists as JSON strings under the same extra keys
 * the list screen uses, then starts the screen for a result with a bottom-in animation. A search
 * queries the address cache by keyword. Selection uses the same id lookup and the same list add
 * and remove as the list screen.
 */
package com.taltevo.android.oa.multicheck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.oa.multicheck.adapter.BaseListMultiSelectAdapter;
import com.taltevo.android.oa.multicheck.adapter.UserOrganizationListMultiSelectAdapter;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class UserOrganizationFormMultiSelectSearchListActivity extends BaseFormMultiSelectSearchListActivity<AddressModel, AddressModel> {

    public static void actionActivityForResult(Activity activity, String multiList, String selectedList, int requestCode) {
        final Intent intent = new Intent(activity, UserOrganizationFormMultiSelectSearchListActivity.class);
        intent.putExtra("key_selected_list", selectedList);
        intent.putExtra("key_multi_list", multiList);
        activity.startActivityForResult(intent, requestCode);
        // Must follow startActivityForResult, because it sets the transition for the activity that
        // was just started.
        activity.overridePendingTransition(R.anim.dialog_bottom_in, R.anim.activity_open_exit);
    }

    @Override
    protected synchronized List<AddressModel> search(List<AddressModel> data, String keywords) {
        // Ignores the data argument and queries the address cache with the keywords, so results
        // come from the cache and not from the list passed in the intent. The method is
        // synchronized on the activity, so overlapping searches run one after another.
        return AddressCache.getOrganizationOrderByCapitalPinyin(this, keywords);
    }


    @Override
    protected List<AddressModel> parseMultiList(String multiList) {
        return (List<AddressModel>) GsonHelper.fromJson(multiList, new TypeToken<List<AddressModel>>(){}.getType());
    }

    @Override
    protected List<AddressModel> parseSelectedList(String selectedList) {
        return (List<AddressModel>) GsonHelper.fromJson(selectedList, new TypeToken<List<AddressModel>>(){}.getType());
    }

    @Override
    protected void removeSelected(List<AddressModel> selectedList, AddressModel addressModel) {
        // Relies on List.remove matching by equals(), not on the id match in findSelected.
        selectedList.remove(addressModel);
    }

    @Override
    protected BaseListMultiSelectAdapter<AddressModel, AddressModel> createAdapter(Context context, List<AddressModel> multiList, List<AddressModel> selectedList) {
        return new UserOrganizationListMultiSelectAdapter(context, multiList, selectedList);
    }

    @Override
    protected AddressModel findSelected(List<AddressModel> addressModels, AddressModel addressModel) {
        // A null list or a null target gives null; otherwise the result is the first non-null
        // entry whose getId() compares == to the target's.
        if (addressModels == null || addressModel == null) return null;
        for (AddressModel value : addressModels) {
            if (value == null) continue;
            if (value.getId() == addressModel.getId()) {
                return value;
            }
        }
        return null;
    }

    @Override
    protected void addSelected(List<AddressModel> selectedList, AddressModel addressModel) {
        // Appends in place to the end of the selected list it is given.
        selectedList.add(addressModel);
    }
}
