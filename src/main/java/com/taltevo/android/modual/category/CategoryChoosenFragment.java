/*
 * Lets the user pick one category, either from the namespace's interest categories or from the
 * children of a given parent, and hands the pick back as an activity result. The fragment reads
 * its mode, parent id, checked id and "all" flag from the launching Intent in onViewCreated, and
 * sets up the adapter and a loading footer there. Only afterwards, in onActivityCreated, does it
 * send the matching request. Both requests use this fragment as their callback and carry the mode
 * as their request id, which onRestComplete switches on to parse the reply. State changes move the
 * footer between loading, idle and error.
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
import com.taltevo.android.modual.category.adapter.CategoryAdapter;
import com.taltevo.android.rest.category.ListChildrenRequest;
import com.taltevo.android.rest.category.ListInterestCategoriesRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.category.CategoryDTO;
import com.taltevo.rest.category.ListCategoryCommand;
import com.taltevo.rest.category.ListCategoryV2Command;
import com.taltevo.rest.category.ListChildrenRestResponse;
import com.taltevo.rest.category.ListInterestCategoriesRestResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryChoosenFragment extends BaseFragment implements RestCallback {
    public static final String KEY_CATEGORY_NAME = "key_category_name";
    public static final String KEY_CATEGORY_ID = "key_category_id";
    public static final String KEY_CHECKED_CATEGORY_ID = "key_checked_category_id";

    public static final String KEY_SHOW_ALL_CATEGORY_OPTION = "key_show_all_category_option";
    public static Long ALL_CATEGORY_ID = -1L;
    /**
     * Single "all" entry with id -1, shared by every instance and prepended when the "all" option
     * is requested.
     */
    private static CategoryDTO allCategory;

    static {
        allCategory = new CategoryDTO();
        allCategory.setId(ALL_CATEGORY_ID);
        allCategory.setName(ModuleApplication.getContext().getString(R.string.topic_send_target_all));
    }

    private ListView listView;
    private LoadingFooter loadingFooter;

    private CategoryAdapter categoryAdapter;

    public static final String KEY_ACTION_TYPE = "key_action_type";
    /**
     * These values serve both as the launch mode and as request ids, so onRestComplete can tell
     * the two replies apart.
     */
    public static final int ACTION_TYPE_GROUPS = 1;
    public static final int ACTION_TYPE_CHILDREN = 2;

    private int actionType;
    private long parentId = 0;
    private boolean showAllOption;
    private long checkedCategoryId = ALL_CATEGORY_ID;
    private ArrayList<CategoryDTO> categories = new ArrayList<CategoryDTO>();

    public static final String KEY_PARENT_ID = "key_parent_id";
    /**
     * categoryId is the id the adapter is told is checked; showAllOption adds the "all" row and
     * switches the title to the filter wording.
     */
    public static Intent buildIntent(Context context, int actionType, long parentId, Long categoryId, boolean showAllOption) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", CategoryChoosenFragment.class.getName());
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        intent.putExtra(KEY_PARENT_ID, parentId);
        intent.putExtra(KEY_CHECKED_CATEGORY_ID, categoryId);
        intent.putExtra(KEY_SHOW_ALL_CATEGORY_OPTION, showAllOption);
        return intent;
    }

    private OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The loading footer sits after the last adapter row, at position getCount(), so taps
            // on it are ignored here.
            if (position >= categoryAdapter.getCount()) {
                return;
            }
            CategoryDTO category = categoryAdapter.getItem(position);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putLong(KEY_CATEGORY_ID, category.getId());
            bundle.putString(KEY_CATEGORY_NAME, category.getName());
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    };

    /**
     * Fetches the interest categories for the namespace; the reply is handled under
     * ACTION_TYPE_GROUPS.
     */
    private void loadDisplayName() {
        ListCategoryV2Command cmd = new ListCategoryV2Command();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        ListInterestCategoriesRequest request = new ListInterestCategoriesRequest(getActivity(), cmd);
        request.setId(ACTION_TYPE_GROUPS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Fetches the children of parentId; the reply is handled under ACTION_TYPE_CHILDREN and sorted
     * before display.
     */
    private void loadChildren(long parentId) {
        ListCategoryCommand cmd = new ListCategoryCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setParentId(parentId);
        ListChildrenRequest request = new ListChildrenRequest(getActivity(), cmd);
        request.setId(ACTION_TYPE_CHILDREN);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so actionType and parentId are already read from the Intent,
        // and the footer and adapter exist when callbacks arrive; an unknown action type sends
        // nothing.
        switch (actionType) {
            case ACTION_TYPE_GROUPS:
                loadDisplayName();
                break;
            case ACTION_TYPE_CHILDREN:
                loadChildren(parentId);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_choosen, container, false);
        listView = (ListView) view.findViewById(R.id.list_categories);
        // Default title; onViewCreated replaces it when the "all" option is on.
        setTitle(R.string.category_choose_group);
        return view;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case ACTION_TYPE_GROUPS:
                // Group replies are appended in server order, after the "all" row if present,
                // without sorting; a null body leaves the list unchanged.
                if (null != request && request instanceof ListInterestCategoriesRequest
                        && null != response && response instanceof ListInterestCategoriesRestResponse) {
                    ListInterestCategoriesRestResponse restResponse = (ListInterestCategoriesRestResponse) response;
                    if (null != restResponse && null != restResponse.getResponse()) {
                        List<CategoryDTO> list = restResponse.getResponse();
                        categories.addAll(list);
                        categoryAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case ACTION_TYPE_CHILDREN:
                // Child replies are reordered by defaultOrder before being appended.
                List<CategoryDTO> list = ((ListChildrenRestResponse)response).getResponse();
                if (null == list) {
                    break;
                }
                sortCategories(list);
                categories.addAll(list);
                categoryAdapter.notifyDataSetChanged();
                break;
        }
        return true;
    }


    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Any failed request flips the footer to its error state; the rows already shown stay.
        loadingFooter.setState(LoadingFooter.State.Error);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING sets the footer to its loading state, while DONE and QUIT return it to idle;
        // other states leave it as is.
        switch (state) {
            case RUNNING:
                loadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
            case QUIT:
                loadingFooter.setState(LoadingFooter.State.Idle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Missing extras default to the groups mode, parent 0, no "all" row and checked id 0.
        actionType = intent.getIntExtra(KEY_ACTION_TYPE, ACTION_TYPE_GROUPS);
        parentId = intent.getLongExtra(KEY_PARENT_ID, 0);
        showAllOption = getActivity().getIntent().getBooleanExtra(KEY_SHOW_ALL_CATEGORY_OPTION, false);
        checkedCategoryId = getActivity().getIntent().getLongExtra(KEY_CHECKED_CATEGORY_ID, 0);

        if (showAllOption) {
            setTitle(R.string.category_filter);
            categories.add(allCategory);
        }
        // 添加异步加载loading
        loadingFooter = new LoadingFooter(getActivity());
        // The footer takes the position right after the last category, which the click listener's
        // bounds check relies on.
        listView.addFooterView(loadingFooter.getView());
        categoryAdapter = new CategoryAdapter(getActivity(), categories);
        categoryAdapter.setCheckId(checkedCategoryId);
        listView.setAdapter(categoryAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Sorts in place by defaultOrder, largest first, with a null order counted as 0; for orders 3,
     * null and 5 the result is 5, 3, null.
     */
    private void sortCategories(List<CategoryDTO> list) {
        Collections.sort(list, new Comparator<CategoryDTO>() {
            @Override
            public int compare(CategoryDTO lhs, CategoryDTO rhs) {
                int l = null == lhs.getDefaultOrder() ? 0 : lhs.getDefaultOrder().intValue();
                int r = null == rhs.getDefaultOrder() ? 0 : rhs.getDefaultOrder().intValue();
                // r - l is positive when rhs has the larger order, putting it first; for example,
                // l = 3 and r = 5 gives 2, so the entry with 5 comes before the one with 3.
                return r - l;
            }
        });
    }
}
