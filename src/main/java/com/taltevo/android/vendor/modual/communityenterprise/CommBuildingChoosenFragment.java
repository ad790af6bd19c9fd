/*
 * Lets the user pick a building from a paged list, returns the choice to the caller as an activity
 * result, and finishes. It is launched through FragmentLaunch by buildIntent, whose key_checked
 * extra marks the preselected entry. Once the view exists, the footer and adapter are set up and
 * the first page is requested through an EnterpriseHandler; the handler's callbacks drive the
 * footer state and feed handleResult. Each first page starts with a synthetic entry for all
 * buildings that has no id, and later pages are appended as the user scrolls to the end.
 */
package com.taltevo.android.vendor.modual.communityenterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.modual.communityenterprise.adapter.CommBuildingAdapter;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.community.BuildingDTO;
import com.taltevo.rest.community.ListBuildingCommand;
import com.taltevo.rest.community.ListBuildingsRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class CommBuildingChoosenFragment extends BaseFragment implements AbsListView.OnScrollListener {

    public static final String KEY_BUILDING_ID = "key_building_id";
    public static final String KEY_BUILDING_NAME = "key_building_name";

    private ListView listView;
    private CommBuildingAdapter adapter;
    private LoadingFooter loadingFooter;
    /**
     * Shared with the adapter; after any first-page load, index 0 holds the all-buildings entry.
     */
    private List<BuildingDTO> buildings = new ArrayList<BuildingDTO>();
    /**
     * Value of the key_checked extra, handed to the adapter's setChecked.
     */
    private String checkedKey;
    private boolean scrolling = false;
    /**
     * Null means the next request is a first-page load, which rebuilds the list.
     */
    private Long pageAnchor = null;

    /**
     * A new handler is created on every loadData call.
     */
    private EnterpriseHandler requestHandler;

    private OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Footer taps return null and are ignored. The all-buildings entry has no id, so its
            // result carries only the name, and KEY_BUILDING_ID is absent from the extras.
            BuildingDTO dto = (BuildingDTO) (listView.getItemAtPosition(position));
            if (dto == null) {
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_BUILDING_NAME, dto.getBuildingName());
            if (dto.getId() != null) {
                bundle.putLong(KEY_BUILDING_ID, dto.getId());
            }
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    };

    /**
     * The checked value travels as key_checked. SINGLE_TOP reuses an instance already on top
     * instead of stacking a new one.
     */
    public static Intent buildIntent(Context context, String checked) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragmentName", CommBuildingChoosenFragment.class.getName());
        intent.putExtra("key_checked", checked);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Reads the preselected key, adds the footer and sets the adapter. This must run before
     * loadData and any scroll callback, because both use loadingFooter and adapter.
     */
    private void loadDisplayName() {
        checkedKey = getActivity().getIntent().getStringExtra("key_checked");

        loadingFooter = new LoadingFooter(getActivity());
        listView.addFooterView(loadingFooter.getView());

        adapter = new CommBuildingAdapter(getActivity(), buildings);
        adapter.setChecked(checkedKey);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(this);

    }

    /**
     * Asks for the page at pageAnchor. The only guard against overlapping loads is the
     * footer-state check in onScroll.
     */
    private void loadData() {
        requestHandler = new EnterpriseHandler(getActivity()) {
            @Override
            public void call(Request request) {
                CommBuildingChoosenFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                handleResult(request, response);
            }

            // The footer is left in Error. onScroll only skips Loading and TheEnd, so another
            // scroll to the end sends the request again.
            @Override
            public boolean onError(RestRequestBase request, int error, String message) {
                loadingFooter.setState(LoadingFooter.State.Error);
                return false;
            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

                switch (state) {
                    case RUNNING:
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        break;
                    case QUIT:
                    // QUIT and DONE both return the footer to Idle.
                    case DONE:
                        loadingFooter.setState(LoadingFooter.State.Idle);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener onRequestForResultListener, Intent intent, int requestCode) {

            }

            @Override
            public void progressShow() {
            }

            @Override
            public void progressHide() {
            }
        };
        requestHandler.listBuilding(pageAnchor);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_category_choosen, container, false);

        listView = (ListView) view.findViewById(R.id.list_categories);
        setTitle(R.string.category_filter);

        return view;
    }

    /**
     * Same end-of-list test as the activity list: the footer counts toward totalItemCount, and a
     * list holding only header and footer views does not page.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!scrolling) {
            return;
        }
        if ((loadingFooter.getState() == LoadingFooter.State.Loading)
                || (loadingFooter.getState() == LoadingFooter.State.TheEnd)) {
            return;
        }
        if (firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != 0
                && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && adapter.getCount() > 0) {
            loadData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;
            case SCROLL_STATE_FLING:

                break;
            case SCROLL_STATE_IDLE:
                scrolling = false;
                break;
            default:
                break;
        }
    }

    /**
     * Setup and the first load wait until the view exists, since both touch listView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDisplayName();
        loadData();
    }

    /**
     * A null-anchor request rebuilds the list, starting with an entry named from R.string.all that
     * has no id. Then the next anchor is stored and the page appended. Example: the first page
     * returns 5 buildings and anchor 7, so the list holds 6 entries and the footer is Idle. Page 7
     * then returns 2 buildings and a null anchor, so the list holds 8 entries and the footer is
     * TheEnd.
     */
    private void handleResult(RestRequestBase request, RestResponseBase restResponse) {
        if (((ListBuildingCommand) (request.getCommand())).getPageAnchor() == null) {
            buildings.clear();
            //加上 “全部” 选项
            BuildingDTO dto = new BuildingDTO();
            dto.setBuildingName(getString(R.string.all));
            buildings.add(0, dto);
        }

        ListBuildingsRestResponse response = (ListBuildingsRestResponse) restResponse;

        pageAnchor = response.getResponse().getNextPageAnchor();

        List<BuildingDTO> item = response.getResponse().getBuildings();

        if (CollectionUtils.isEmpty(item)) {// 获取到了所有的数据
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            buildings.addAll(item);
            loadingFooter.setState(LoadingFooter.State.Idle);
        }

        // Checked after the append, so a last page that still has buildings also closes paging.
        if (pageAnchor == null) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        adapter.notifyDataSetChanged();
    }
}
