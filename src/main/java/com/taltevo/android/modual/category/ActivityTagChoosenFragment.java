/*
 * Shows a single-choice list of activity categories and returns the picked one to the caller.
 * buildIntent packs the checked id, action type and title into an Intent for FragmentLaunch, and
 * onCreateView reads them back. onViewCreated builds the adapter over the categories list,
 * optionally seeding it with the "all" entry, then fetches the categories for the current
 * namespace and community and appends them. A tap puts the chosen id and name into the activity
 * result and finishes the activity.
 */
package com.taltevo.android.modual.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.category.adapter.CategoryAdapter;
import com.taltevo.android.rest.activity.ListActivityCategoriesRequest;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ListActivityCategoriesCommand;
import com.taltevo.rest.activity.ListActivityCategoriesRestResponse;
import com.taltevo.rest.category.CategoryDTO;

import java.util.ArrayList;
import java.util.List;

public class ActivityTagChoosenFragment extends BaseFragment {
    public static final String KEY_ACTIVITY_CATEGORY_NAME = "key_activity_category_name";
    public static final String KEY_ACTIVITY_CATEGORY_ID = "key_activity_category_id";
    /**
     * One "all" entry shared by every instance, built once when the class loads; its id is
     * ALL_CATEGORY_ID and its name comes from the topic_send_target_all string.
     */
    private static CategoryDTO allCategory;

    public static final String TITLE_NAME = "title_name";

    public static Long ALL_CATEGORY_ID = -1L;
    static {
        allCategory = new CategoryDTO();
        allCategory.setId(ALL_CATEGORY_ID);
        allCategory.setName(ModuleApplication.getContext().getString(R.string.topic_send_target_all));
    }



    private ListView listView;

    private CategoryAdapter categoryAdapter;


    /**
     * With ACTION_TYPE_ALL the list starts with the "all" entry; ACTION_TYPE_COMMON shows only
     * fetched categories.
     */
    public static final int ACTION_TYPE_ALL = 1;
    public static final int ACTION_TYPE_COMMON = 2;

    private int actionType = ACTION_TYPE_COMMON;
    /**
     * Placeholder only: onCreateView replaces it with the TITLE_NAME extra, which is null when the
     * caller did not put one.
     */
    private String title = ModuleApplication.getContext().getString(R.string.activity_tag);


    /**
     *    存储所有的Category信息
     */
    private ArrayList<CategoryDTO> categories = new ArrayList<>();

    private long checkedCategoryId = ALL_CATEGORY_ID;


    /**
     * The literal extra keys here must match the ones read in onCreateView. For example,
     * buildIntent(ctx, -1L, ACTION_TYPE_ALL, t) opens the list with the "all" row first and passes
     * -1 to the adapter's setCheckId, which is the id of that row.
     */
    public static Intent buildIntent(Context context, long checkedCategoryId, int actionType, String title) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("key_checked_category_id", checkedCategoryId);
        intent.putExtra("fragmentName", ActivityTagChoosenFragment.class.getName());
        intent.putExtra("key_action_type", actionType);
        intent.putExtra(ActivityTagChoosenFragment.TITLE_NAME,title);
        return intent;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shots, container, false);
        listView = (ListView) view.findViewById(R.id.list_shots);
        // Falls back to 0, not ALL_CATEGORY_ID, when the extra is missing.
        checkedCategoryId = getActivity().getIntent().getLongExtra("key_checked_category_id", 0);
        actionType = getActivity().getIntent().getIntExtra("key_action_type", ACTION_TYPE_COMMON);
        title = getActivity().getIntent().getStringExtra(TITLE_NAME);
        setTitle(title);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added before the request is sent, so fetched categories land after it and "all" stays at
        // position 0.
        if (actionType == ACTION_TYPE_ALL) {
            categories.add(allCategory);
        }
        categoryAdapter = new CategoryAdapter(getActivity(), categories);
        categoryAdapter.setCheckId(checkedCategoryId);
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(itemClickListener);

        // The request is scoped to the app's namespace and to the community from CommunityHelper.
        ListActivityCategoriesCommand cmd =new ListActivityCategoriesCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setCommunityFlagId(CommunityHelper.getCommunityId());

        ListActivityCategoriesRequest request = new ListActivityCategoriesRequest(getActivity(),cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }

            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                ListActivityCategoriesRestResponse restResponse = (ListActivityCategoriesRestResponse) response;
                List<CategoryDTO> list = restResponse.getResponse().getActivityCategories();
                // A null or empty reply leaves the list as it was; otherwise entries are appended
                // in server order and the adapter is told to redraw.
                if(list != null && list.size() > 0){
                    categories.addAll(list);
                    categoryAdapter.notifyDataSetChanged();
                }

                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }
        });
        executeRequest(request.call());
    }

    /**
     * The list has no header or footer, so position maps straight to a CategoryDTO from the
     * adapter.
     */
    private OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            CategoryDTO category = (CategoryDTO) listView.getItemAtPosition(position);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putLong(KEY_ACTIVITY_CATEGORY_ID, category.getId());
            bundle.putString(KEY_ACTIVITY_CATEGORY_NAME, category.getName());
            intent.putExtras(bundle);
            // The caller reads KEY_ACTIVITY_CATEGORY_ID and KEY_ACTIVITY_CATEGORY_NAME from the
            // result Intent; picking "all" returns id -1.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    };
}
