/*
 * Shows the apartments of one building for the user to pick, with a search mode that filters the
 * list already loaded. When the view is created, the fragment reads its launch arguments, builds
 * the views and two UiProgress overlays, wires the listeners and then requests the apartment list.
 * restCallback fills the shared apartments list, which both the main adapter and the background
 * search read. Each text change in the search field calls searchApartments, which cancels any
 * running search task and starts a new one. Picking an item from either list sets an OK result
 * holding the building id and the apartment as JSON, then finishes the activity.
 */
package com.taltevo.android.modual.form.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.form.adapter.ApartmentAdapter;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.pm.ListApartmentsByMultiStatusRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SearchHintBar;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ApartmentBriefInfoDTO;
import com.taltevo.rest.address.ListApartmentsByMultiStatusResponse;
import com.taltevo.rest.organization.pm.ListApartmentsByMultiStatusCommand;
import com.taltevo.rest.organization.pm.ListApartmentsByMultiStatusRestResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 门牌选择
 */
public class SwitchApartmentFragment extends BaseFragment implements UiProgress.Callback {

    /**
     * Copies Param into the argument bundle. A null id is left out, so readArguments later reads 0
     * for it through Bundle.getLong. The building name is always put, even when it is null.
     */
    public static void launchForResult(Fragment fragment, int requestCode, Param param) {
        Bundle bundle = new Bundle();
        if (param.communityId != null) {
            bundle.putLong("communityId", param.communityId);
        }
        if (param.buildingId != null) {
            bundle.putLong("buildingId", param.buildingId);
        }
        bundle.putString("buildingName", param.buildingName);
        FragmentLaunch.launchForResult(fragment, SwitchApartmentFragment.class.getName(), bundle, requestCode);
    }

    private FrameLayout rootContainer;
    private SearchHintBar searchHintBar;
    private SearchView searchView;
    private EditText searchEditText;
    private FrameLayout searchResultLayout;
    private RecyclerView recyclerView, searchResultRecyclerView;
    private TextView searchHintText;

    private UiProgress listProgress, searchProgress;
    private long communityId, buildingId;
    private String buildingName;
    /**
     * restCallback clears and refills this list in place and never reassigns it. The search task
     * reads it on its background thread.
     */
    private List<ApartmentBriefInfoDTO> apartments = new ArrayList<>();
    private List<ApartmentBriefInfoDTO> searchResults = new ArrayList<>();
    private ApartmentAdapter apartmentAdapter, searchResultAdapter;
    /**
     * Holds the most recent search so that the next text change can cancel it.
     */
    private WeakAsyncTask<Object, Object, Object, Object> searchTask;
    /**
     * Resolved from the application context when the field is initialised, so it exists before the
     * view does. setSearchMode reuses it to restore the title when search mode ends.
     */
    private String title = ModuleApplication.getContext().getString(R.string.title_activity_choose_apartment);

    /**
     * Both adapters share this listener, so a pick from the full list and a pick from the search
     * results give the same result. That result is the long extra buildingId, taken from the
     * launch arguments (0 if absent), and the apartment as GsonHelper JSON under "apartment". It
     * does nothing if the activity is gone or finishing.
     */
    private ApartmentAdapter.OnItemClickListener itemClickListener = apartment -> {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        // 门牌选择完成后，可在Intent中，获取楼栋id与此楼栋门牌参数信息
        Bundle bundle = new Bundle();
        bundle.putLong("buildingId", buildingId);
        bundle.putString("apartment", GsonHelper.toJson(apartment));
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    };

    /**
     * Each successful load replaces the whole apartment list. A null response or a null apartment
     * list leaves the list empty, which shows the empty state rather than the error state.
     */
    private RestCallback restCallback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase restResponse) {
            ListApartmentsByMultiStatusResponse response = ((ListApartmentsByMultiStatusRestResponse) restResponse).getResponse();
            apartments.clear();
            if (response != null && response.getApartments() != null) {
                apartments.addAll(response.getApartments());
            }
            apartmentAdapter.notifyDataSetChanged();
            if (CollectionUtils.isEmpty(apartments)) {
                listProgress.loadingSuccessButEmpty();
            } else {
                listProgress.loadingSuccess();
            }
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
            listProgress.error();
            return true;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
                case RUNNING:
                    listProgress.loading();
                    break;
                case QUIT:
                    listProgress.networkblocked();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home item goes through onBackPressed, so it leaves search mode first
            // before it closes the screen.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_switch_doorplate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters. Arguments must be read before loadApartments builds its command, and
        // loadDisplayName must create the views, adapters and progress objects that initListeners
        // and restCallback use.
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        loadDisplayName();
        initListeners();
        loadApartments();
    }

    /**
     * The empty state has no follow-up action, so the user can only go back.
     */
    @Override
    public void todoAfterEmpty() {

    }

    /**
     * The error and network-blocked states both retry by sending the same list request again.
     */
    @Override
    public void todoAfterError() {
        loadApartments();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadApartments();
    }

    /**
     * Sets the title and builds the action-bar SearchView up front, with its text field disabled
     * so it takes no input until setSearchMode(true). It also sets up both lists with one shared
     * divider, each list with its own UiProgress overlay.
     */
    private void loadDisplayName() {
        setTitle(title);

        rootContainer = (FrameLayout) findViewByRes(R.id.layout_container);
        searchHintBar = (SearchHintBar) findViewByRes(R.id.search_hint_bar);
        searchView = new SearchView(getContext());
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.menu_search));
        searchView.clearFocus();
        searchView.onActionViewExpanded();
        // search_src_text is the id of the query EditText inside the appcompat SearchView. The
        // styling and the text watcher attach to that field.
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setTextSize(16f);
        searchEditText.setTextColor(getResources().getColor(R.color.sdk_color_008));
        searchEditText.setEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        searchResultLayout = (FrameLayout) findViewByRes(R.id.layout_search_result);
        recyclerView = (RecyclerView) findViewByRes(R.id.recycler_view);
        DividerItemDecoration divider = new DividerItemDecoration(
                ModuleApplication.getContext(),
                1,
                ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.layer_list_divider_with_leftright_margin_xl),
                false);
        divider.setHeight(ModuleApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.divider_tiny));
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchResultRecyclerView = (RecyclerView) findViewByRes(R.id.recycler_view_result);
        searchResultRecyclerView.addItemDecoration(divider);
        searchResultRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        searchHintText = (TextView) findViewByRes(R.id.tv_search_hint);

        apartmentAdapter = new ApartmentAdapter(apartments);
        recyclerView.setAdapter(apartmentAdapter);
        searchResultAdapter = new ApartmentAdapter(searchResults);
        searchResultRecyclerView.setAdapter(searchResultAdapter);

        // listProgress starts in the loading state, so the list area stays covered until the first
        // response arrives.
        listProgress = new UiProgress(getContext(), this);
        listProgress.attach(rootContainer, recyclerView);
        listProgress.loading();
        searchProgress = new UiProgress(getContext(), this);
        searchProgress.attach(searchResultLayout, searchResultRecyclerView);
    }

    private void initListeners() {
        apartmentAdapter.setOnItemClickListener(itemClickListener);
        searchHintBar.setOnSearchBarClickListener(v -> setSearchMode(true));
        searchResultAdapter.setOnItemClickListener(itemClickListener);
        searchResultLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // prevent pass through the result layout
            }
        });
        // Every edit starts a new search, including clearing the field. An empty keyword only
        // shows the prompt hint.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchApartments(s.toString());
            }
        });
        // The toolbar back button takes the same path as the system back button.
        getBaseActionBar().setOnToolbarClickListener(new BaseActionBar.OnToolbarClickListener() {
            @Override
            public void onBackClick() {
                SwitchApartmentFragment.this.onBackPressed();
            }

            @Override
            public void onTitleClick(String title) {

            }
        });
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Missing keys read as 0 for the two ids and as null for the building name.
        if (arguments != null) {
            communityId = arguments.getLong("communityId");
            this.buildingId = arguments.getLong("buildingId");
            buildingName = arguments.getString("buildingName");
        }
    }

    private void loadApartments() {
        // Builds the command from the app namespace and the communityId and buildingName read in
        // readArguments. Every state change and outcome goes to restCallback.
        ListApartmentsByMultiStatusCommand cmd = new ListApartmentsByMultiStatusCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setCommunityId(communityId);
        cmd.setBuildingName(buildingName);
        RestRequestBase request = new ListApartmentsByMultiStatusRequest(getContext(), cmd);
        request.setRestCallback(restCallback);
        executeRequest(request.call());
    }

    /**
     * 是否显示搜索视图
     */
    private void setSearchMode(boolean bOn) {
        // Turning search on puts the SearchView into the action bar, enables and focuses its text
        // field, and shows the result layer over the list. Turning it off restores the title and
        // back arrow, removes the search view, and hides both the result layer and the keyboard.
        // The typed keyword is not cleared.
        if (bOn) {
            getBaseActionBar().setCustomView(searchView);
            searchEditText.setEnabled(true);
            searchEditText.requestFocus();
            searchResultLayout.setVisibility(View.VISIBLE);
        } else {
            setTitle(title);
            getBaseActionBar().setBackArrowType(0);
            getBaseActionBar().removeCustomView();
            searchEditText.setEnabled(false);
            searchEditText.clearFocus();
            searchResultLayout.setVisibility(View.GONE);
            hideSoftInputFromWindow();
        }
    }

    /**
     * Hides the keyboard only when the activity has a focused view that has a window token;
     * otherwise it does nothing. It gets the input method service from the application context.
     */
    public void hideSoftInputFromWindow() {
        InputMethodManager inputMethodManager = (InputMethodManager) ModuleApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                IBinder iBinder = view.getWindowToken();
                if (iBinder != null) {
                    inputMethodManager.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    private void searchApartments(final String keyword) {
        // The previous search is cancelled so that an older keyword does not fill the shared
        // results list.
        if (searchTask != null) {
            searchTask.cancel(true);
        }

        // When Utils.isNullString accepts the keyword, the prompt hint is shown and the results
        // are hidden without starting a task. The previous task has already been cancelled above.
        if (Utils.isNullString(keyword)) {
            searchHintText.setText(R.string.fragment_switch_doorplate_text_0);
            searchHintText.setVisibility(View.VISIBLE);
            searchResultRecyclerView.setVisibility(View.GONE);
            return;
        }

        // A new task is created for each keyword, and the final keyword parameter is captured by
        // its methods.
        searchTask = new WeakAsyncTask<Object, Object, Object, Object>(this) {

            @Override
            protected void onPreExecute(Object target) {
                // Results are cleared on the UI thread. The background pass collects its matches
                // in its own list, which is added on the UI thread when it finishes.
                searchResults.clear();
                searchResultAdapter.notifyDataSetChanged();
            }

            @Override
            protected Object doInBackground(Object target, Object... objects) {
                // matches names containing the keyword's characters in order
                char[] chars = keyword.toCharArray();
                List<ApartmentBriefInfoDTO> matches = new ArrayList<>();
                // Example: keyword "1a" builds .*?\Q1\E.*?\Qa\E.*?, and String.matches applies it
                // to the whole name. So "1-2a" and "B1a" match, but "a1" and "1A" do not, because
                // the match is case-sensitive. Pattern.quote makes characters such as '.' or '('
                // match literally.
                StringBuilder regex = new StringBuilder(".*?");
                for (char c : chars) {
                    regex.append(Pattern.quote(String.valueOf(c))).append(".*?");
                }

                // Walks the shared apartments list and skips null entries and null names.
                if (apartments != null) {
                    for (ApartmentBriefInfoDTO apartment : apartments) {
                        if (apartment != null && apartment.getApartmentName() != null) {
                            if (apartment.getApartmentName().matches(regex.toString())) {
                                matches.add(apartment);
                            }
                        }
                    }
                }
                return matches;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object target, Object result) {
                if (result != null) {
                    searchResults.addAll((List<ApartmentBriefInfoDTO>) result);
                }
                // A non-empty result shows the list and refreshes the adapter. An empty one shows
                // the no-results hint and hides the list.
                if (searchResults != null && searchResults.size() > 0) {
                    searchHintText.setVisibility(View.GONE);
                    searchResultRecyclerView.setVisibility(View.VISIBLE);
                    searchResultAdapter.notifyDataSetChanged();
                } else {
                    searchHintText.setText(R.string.no_more_results);
                    searchHintText.setVisibility(View.VISIBLE);
                    searchResultRecyclerView.setVisibility(View.GONE);
                }
            }
        };
        ThreadUtil.executeAsyncTask(searchTask);
    }

    @Override
    public boolean onBackPressed() {
        // A SearchView with a parent is sitting in the action bar, which means search mode is on,
        // so back only leaves search mode. Otherwise the activity finishes without setting a
        // result, so the caller gets the default cancelled result. The method always returns true.
        if (searchView != null && searchView.getParent() != null) {
            setSearchMode(false);
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
        return true;
    }

    /**
     * Launch input for launchForResult. Its fields are package-private and are set directly by
     * callers in this package, such as SwitchBuildingFragment.
     */
    public static class Param {
        Long communityId, buildingId;
        String buildingName;
    }
}
