/*
 * Lists the child categories under one parent service alliance category and, when one is tapped,
 * fetches its enterprise list to decide which page to open. onViewCreated reads the arguments,
 * binds the views, creates the handler and calls loadData. loadData asks for categories when the
 * network is connected and otherwise switches to the no-network scene. A UiScene value, applied by
 * refreshScene, toggles the empty, loading and result layouts. Responses are dispatched by request
 * id: id 2 fills the category adapter, and id 3 opens either the single enterprise's detail page
 * or a ServiceAllianceCategoryFragment for the tapped category.
 */
package com.taltevo.android.vendor.modual.servicealliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceHandler;
import com.taltevo.android.vendor.modual.servicealliance.adapter.CategoryListAdapter;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.yellowPage.ListServiceAllianceCategoriesRestResponse;
import com.taltevo.rest.yellowPage.ListServiceAllianceEnterpriseRestResponse;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDTO;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;
import com.taltevo.rest.yellowPage.ServiceAllianceListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Can run as a launched page through actionActivity or be embedded through newInstance; both write
 * the same argument keys.
 */
public class ServiceAllianceCategoryListFragment extends BaseFragment {

    /**
     * Private keys shared by actionActivity, newInstance and readArguments.
     */
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_CATEGORY_PARENT_ID = "key_category_parent_id";

    private RecyclerView recyclerView;
    private CategoryListAdapter adapter;

    private RelativeLayout emptyLayout;
    private LinearLayout loadingLayout;
    private LinearLayout resultLayout;

    private TextView hintView;
    private ImageView emptyImage;

    private long type;
    private long parentId;

    private ServiceAllianceHandler handler;

    private ArrayList<ServiceAllianceCategoryDTO> categories = new ArrayList<>();
    /**
     * Set by the row click and read when the id 3 response arrives, to fill in the launch
     * arguments for the category page.
     */
    private ServiceAllianceCategoryDTO selectedCategory;

    /**
     * Screen states that refreshScene maps onto the empty, loading and result layouts.
     */
    private enum UiScene{
        LOADING,
        LOADING_EMPTY,
        LOADING_SUCCESS,
        LOADING_FAILED,
        NET_CONNECTED_OUT,
    }

    /**
     * Starts as LOADING, so the refreshScene call at the end of initViews shows the loading view
     * before any response.
     */
    private UiScene scene = UiScene.LOADING;

    public static void actionActivity(Context context, String displayName, long type, long categoryId) {

        Bundle args = new Bundle();
        args.putString("displayName", displayName);
        args.putLong(KEY_CATEGORY_PARENT_ID, categoryId);
        args.putLong(KEY_TYPE, type);

        FragmentLaunch.launch(context, ServiceAllianceCategoryListFragment.class.getName(), args);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            type = args.getLong(KEY_TYPE, 0);
            parentId = args.getLong(KEY_CATEGORY_PARENT_ID, 0);
        }
    }

    /**
     * The empty image is reset on every call. LOADING shows the loading view without the result
     * panel, and LOADING_SUCCESS only hides the outer empty layout. The three remaining scenes
     * show the result panel with their own hint text.
     */
    private void refreshScene(){
        emptyImage.setBackgroundResource(R.drawable.uikit_blankpage_empty_icon);
        switch (scene){
            case LOADING:
                emptyLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);

                break;
            case LOADING_SUCCESS:
                emptyLayout.setVisibility(View.GONE);
                break;

            case LOADING_FAILED:
                emptyLayout.setVisibility(View.VISIBLE);
                hintView.setText("数据加载失败");
                loadingLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                break;
            case LOADING_EMPTY:
                emptyLayout.setVisibility(View.VISIBLE);
                hintView.setText("此处空荡荡~~~");
                loadingLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                break;

            case NET_CONNECTED_OUT:
                emptyLayout.setVisibility(View.VISIBLE);
                hintView.setText("没有网络！没有网络！");
                loadingLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * With no connection, no request is sent and the scene moves straight to NET_CONNECTED_OUT.
     */
    private void loadData() {
        if(TaltevoApp.getNetHelper().isConnected()) {
            handler.listCategories(parentId);
        }else{
            scene = UiScene.NET_CONNECTED_OUT;
            refreshScene();
        }
    }

    /**
     * Builds an embeddable instance with the same two keys that readArguments reads, without a
     * display name.
     */
    public static ServiceAllianceCategoryListFragment newInstance(long type, long category) {
        ServiceAllianceCategoryListFragment fragment = new ServiceAllianceCategoryListFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_CATEGORY_PARENT_ID, category);
        args.putLong(KEY_TYPE, type);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates here; the views are looked up in onViewCreated, once the view exists.
        return inflater.inflate(R.layout.fragment_service_alliance_type_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be read before loadData, because the category request uses parentId;
        // the handler must also exist before that call.
        readArguments();
        initViews();
        loadDisplayName();
        loadData();
    }

    private void loadDisplayName() {
        // Creates the request handler: requests run through the fragment's executeRequest, and
        // completed responses go to handleResponse by id.
        handler = new ServiceAllianceHandler(getActivity()) {
            @Override
            public void call(Request request) {
                ServiceAllianceCategoryListFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                handleResponse(request, response);
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void progressShow() {

            }

            @Override
            public void progressHide() {

            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case RUNNING:
                        // Only the id 3 enterprise request shows the blocking progress indicator;
                        // the category request relies on the scene views instead.
                        if(request.getId() == 3){
                            ServiceAllianceCategoryListFragment.this.showDefaultProgress();
                        }

                        break;
                    case DONE:
                        if(request.getId() == 3){
                            ServiceAllianceCategoryListFragment.this.hideProgress();
                        }
                        break;
                    case QUIT:
                        if(request.getId() == 3) {
                            ServiceAllianceCategoryListFragment.this.hideProgress();
                        }
                        break;
                    default:
                        break;
                }
            }

        };
    }

    private void initViews() {
        if (Utils.isNullString(displayName)){
            setTitle(R.string.service_alliance);
        } else {
            setTitle(displayName);
        }
        emptyLayout = (RelativeLayout)findViewByRes(R.id.layout_empty);
        loadingLayout = (LinearLayout)findViewByRes(R.id.layout_loading);
        resultLayout = (LinearLayout)findViewByRes(R.id.layout_result);
        hintView = (TextView)findViewByRes(R.id.tv_hint);
        emptyImage = (ImageView)findViewByRes(R.id.img_empty_post);
        recyclerView = (RecyclerView) findViewByRes(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1, new ColorDrawable(Color.TRANSPARENT));
        itemDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.divider_module_default));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new CategoryListAdapter(categories);
        recyclerView.setAdapter(adapter);
        // A tap remembers the category and asks for the first page of its enterprises, with a null
        // anchor, under this parentId and type.
        adapter.setOnItemClickListener(new CategoryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ServiceAllianceCategoryDTO obj) {
                selectedCategory = obj;
                handler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(),"community", parentId, selectedCategory.getId(), type, null, 2);
            }
        });

        refreshScene();
    }

    private void handleResponse(RestRequestBase request, RestResponseBase response) {
        // Id 2 carries the category list and id 3 the enterprise list for the tapped category;
        // other ids are ignored.
        switch (request.getId()){
            case 2:
                ListServiceAllianceCategoriesRestResponse restResponse= (ListServiceAllianceCategoriesRestResponse) response;
                List<ServiceAllianceCategoryDTO> list = restResponse.getResponse();
                // A null list means failure. An empty list shows the empty scene and keeps any
                // categories already shown, while a non-empty list replaces them and refreshes the
                // adapter.
                if(list != null){
                    if(list.size() > 0) {
                        categories.clear();
                        categories.addAll(list);
                        adapter.notifyDataSetChanged();
                        scene = UiScene.LOADING_SUCCESS;
                    } else {
                        scene = UiScene.LOADING_EMPTY;
                    }
                    refreshScene();
                } else {
                    scene = UiScene.LOADING_FAILED;
                    refreshScene();
                }
                break;
            case 3:
                ListServiceAllianceEnterpriseRestResponse listServiceAllianceEnterpriseRestResponse = (ListServiceAllianceEnterpriseRestResponse)response;
                ServiceAllianceListResponse listResponse = listServiceAllianceEnterpriseRestResponse.getResponse();
                // A null response body does nothing, so the user stays on this list.
                if(listResponse != null){
                    // skip type 1 with a single entry opens its detail page directly
                    if(listResponse.getSkipType() != null
                            && listResponse.getSkipType().byteValue() == 1
                            && CollectionUtils.isNotEmpty(listResponse.getDtos()) && listResponse.getDtos().size() == 1){
                        // A skip type of 1 with exactly one enterprise opens its detail page
                        // directly, passing the entry as JSON.
                        ServiceAllianceDTO serviceAllianceDTO = listResponse.getDtos().get(0);
                        String json = GsonHelper.toJson(serviceAllianceDTO);
                        ServiceAllianceDetailFragment.actionActivity(getContext(),json,type);
                    }else {
                        // Otherwise opens the category page with the tapped category's id, parent,
                        // name and display mode; that page then loads its own list.
                        ServiceAllianceCategoryFragment.actionActivity(getContext(), selectedCategory.getId(), selectedCategory.getParentId(), type,selectedCategory.getName(),selectedCategory.getDisplayMode());
                    }
                }
                break;
            default:
                break;
        }
    }
}
