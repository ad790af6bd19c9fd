/*
 * Builds the list of company choices for activities from two sources: organization addresses in
 * the address cache, followed by user-added companies stored as a JSON array in preferences. New
 * custom entries are appended to that stored array only when no existing entry from either source
 * already has the same name.
 */
package com.taltevo.android.modual.activity;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.modual.activity.entity.ActivityCompanyEntity;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.AddressUserType;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ActivityCompanyUtils {

    public static ActivityCompanyEntity getDefaultCompany() {
        return null;
    }

    /**
     * Cached organizations come first, then the custom entries, in stored order. A null cache
     * result leaves only the custom part.
     */
    public static ArrayList<ActivityCompanyEntity> getActivityCompanyList(Context context) {
        ArrayList<ActivityCompanyEntity> activityCompanyList = new ArrayList();
        List<AddressModel> addressModels = AddressCache.getAddressByType(context, AddressUserType.ORGANIZATION);
        if (addressModels != null) {
            for (AddressModel addressModel : addressModels) {
                activityCompanyList.add(new ActivityCompanyEntity(addressModel.getId(), addressModel.getName()));
            }
        }
        activityCompanyList.addAll(getCustomCompanyList(context));
        return activityCompanyList;
    }

    public static ArrayList<ActivityCompanyEntity> getCustomCompanyList(Context context) {
        ArrayList<ActivityCompanyEntity> customCompanyList = new ArrayList();
        // The same preference key is written by addCustomCompany, so both methods must keep using
        // it.
        String json = BasePreferences.getString(context, "pref_key_activity_custom_company", "");
        ArrayList<ActivityCompanyEntity> customCompanies = (ArrayList<ActivityCompanyEntity>) GsonHelper.fromJson(json, new TypeToken<ArrayList<ActivityCompanyEntity>>() {
        }.getType());
        // When the stored JSON yields no list, an empty list is returned rather than null, so
        // callers can iterate without a check.
        if (customCompanies != null) {
            customCompanyList.addAll(customCompanies);
        }
        return customCompanyList;
    }

    /**
     * Returns 0 for a null entry. If any listed company has exactly the same name
     * (case-sensitive), that company's id is returned and nothing is saved. Otherwise the entry is
     * added to the custom list, the whole list is saved again as JSON, and the new entry's own id
     * is returned. Listed entries with an empty or null name are skipped in the search.
     */
    public static long addCustomCompany(Context context, ActivityCompanyEntity customCompany) {
        if (null == customCompany)
            return 0;

        List<ActivityCompanyEntity> activityCompanyList = getActivityCompanyList(context);
        for (ActivityCompanyEntity company : activityCompanyList) {
            if (company == null || TextUtils.isEmpty(company.getName())) {
                continue;
            }
            if (company.getName().equals(customCompany.getName())) {
                return company.getId();
            }
        }
        ArrayList<ActivityCompanyEntity> customCompanyList = getCustomCompanyList(context);
        customCompanyList.add(customCompany);
        BasePreferences.saveString(context, "pref_key_activity_custom_company", GsonHelper.toJson(customCompanyList));
        return customCompany.getId();
    }
}
