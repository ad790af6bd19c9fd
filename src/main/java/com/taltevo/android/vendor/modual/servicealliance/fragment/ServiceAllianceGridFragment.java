/*
 * Shows a service alliance screen with a top block (poster image and description) above a grid of
 * categories. onViewCreated builds the views, then creates a handler whose completed requests all
 * go to handleResponse, which branches on the request id. A response with id 1 fills the top block
 * and then requests the category list. An id 2 response refills the shared categories list behind
 * the grid adapter. An id 3 response opens either a detail page or a category page for the
 * category held in selectedCategory; type and parentId from the arguments are passed along to
 * every request and page launch.
 */
package com.taltevo.android.vendor.modual.servicealliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.servicealliance.ServiceAllianceHandler;
import com.taltevo.android.vendor.modual.servicealliance.adapter.CategoryAdapter;
import com.taltevo.android.vendor.modual.servicealliance.widget.ExpandableTextView;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.yellowPage.GetServiceAllianceRestResponse;
import com.taltevo.rest.yellowPage.ListServiceAllianceCategoriesRestResponse;
import com.taltevo.rest.yellowPage.ListServiceAllianceEnterpriseRestResponse;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDTO;
import com.taltevo.rest.yellowPage.ServiceAllianceDTO;
import com.taltevo.rest.yellowPage.ServiceAllianceListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 用GridView来渲染服务联盟，不同于传统的ListView的展示
 */
public class ServiceAllianceGridFragment extends BaseFragment {

    /**
     * Both stay 0 when the arguments lack their keys, and are reused unchanged in every handler
     * request and page launch.
     */
    private long type;
    private long parentId;

    private CategoryAdapter categoryAdapter;

    /**
     * Given to CategoryAdapter in initViews and only ever refilled in place, never reassigned, so
     * the adapter keeps reading the same list object.
     */
    private ArrayList<ServiceAllianceCategoryDTO> categories;
    /**
     * Set on each grid tap and read when an id 3 response arrives; it is null until the first tap.
     */
    private ServiceAllianceCategoryDTO selectedCategory;

    private FrameLayout topLayout;
    private NetworkImageView enterprisePhoto;
    private ExpandableTextView expandTextView;
    private TextView descView;
    private GridView gridView;

    private UiProgress uiProgress;

    public ServiceAllianceGridFragment() {
        // Created here so the adapter built in initViews always receives a non-null list.
        categories = new ArrayList<ServiceAllianceCategoryDTO>();
    }

    /**
     * @param displayName 名字
     * @param type        类型
     * @param parentId    父类 ID
     */
    public static void actionActivity(Context context, String displayName, long type, long parentId) {
        Bundle args = new Bundle();
        // The two id keys must match the ones readArguments reads back.
        args.putString("displayName", displayName);
        args.putLong("key_category_parent_id", parentId);
        args.putLong("key_type", type);
        FragmentLaunch.launch(context, ServiceAllianceGridFragment.class.getName(), args);
    }

    private void readArguments() {
        // Runs from onCreate, before any view exists, so it only sets fields and the title.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getLong("key_type", 0);
            parentId = args.getLong("key_category_parent_id", 0);
        }

        // An empty displayName falls back to the service_alliance string as the title.
        if (Utils.isNullString(displayName)) {
            setTitle(R.string.service_alliance);
        } else {
            setTitle(displayName);
        }

    }

    private void loadData() {
        // Uses both handler and uiProgress, so it must run after initViews and loadDisplayName;
        // when offline, no request is made and the progress view shows the blocked-network state.
        if (TaltevoApp.getNetHelper().isConnected()) {
            handler.getYellowPageTopic(type);
        } else {
            uiProgress.networkblocked();
        }
    }

    public static ServiceAllianceGridFragment newInstance(long type, long parentId) {
        // Puts only the two ids into the arguments, with no displayName key.
        ServiceAllianceGridFragment f = new ServiceAllianceGridFragment();
        Bundle args = new Bundle();
        args.putLong("key_category_parent_id", parentId);
        args.putLong("key_type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_alliance, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initViews creates uiProgress and the adapter, and loadDisplayName
        // creates handler, both of which loadData needs.
        initViews();
        loadDisplayName();
        setListeners();
        loadData();
    }

    /**
     * Null until loadDisplayName runs in onViewCreated.
     */
    private ServiceAllianceHandler handler;

    private void loadDisplayName() {
        // requestForResult, progressShow and progressHide do nothing; requests run through the
        // fragment's executeRequest, and results are passed to handleResponse.
        handler = new ServiceAllianceHandler(getActivity()) {
            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

            }

            @Override
            public void progressHide() {

            }

            @Override
            public void progressShow() {

            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // Only requests with id 3 drive the default progress: RUNNING shows it, and DONE
                // or QUIT hide it. Ids 1 and 2 rely on uiProgress instead.
                switch (state) {
                    case RUNNING:
                        if (request.getId() == 3) {
                            showDefaultProgress();
                        }
                        break;
                    case DONE:
                        if (request.getId() == 3) {
                            hideProgress();
                        }
                        break;
                    case QUIT:
                        if (request.getId() == 3) {
                            hideProgress();
                        }
                        break;
                }
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                handleResponse(request, response);
            }

            @Override
            public boolean onError(RestRequestBase request, int resultCode, String msg) {
                // Any failing request replaces the content with an error page showing the message
                // from the request and a retry label.
                uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, msg, getString(R.string.retry));
                return false;
            }
        };
    }

    private void setListeners(){
        gridView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped category is stored before the request is sent, so handleResponse can
                // still read it when the enterprise list comes back.
                selectedCategory = (ServiceAllianceCategoryDTO) parent.getItemAtPosition(position);
                handler.getServiceAllianceEnterpriseList(CommunityHelper.getCommunityId(), "community", parentId, selectedCategory.getId(), type, null, 2);
            }
        });
    }

    private void initViews(){

        topLayout = (FrameLayout)findViewByRes(R.id.top_layout);
        enterprisePhoto = (NetworkImageView)findViewByRes(R.id.iv_enterprise_photo);
        expandTextView = (ExpandableTextView)findViewByRes(R.id.expand_text_view);
        descView = (TextView)findViewByRes(R.id.desc);

        gridView = (GridView)findViewByRes(R.id.grid_view);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
        categoryAdapter = new CategoryAdapter(categories);
        gridView.setAdapter(categoryAdapter);

        // uiProgress covers the container together with topLayout and starts out loading; it
        // leaves that state on an id 2 response, on an error, or when offline.
        uiProgress = new UiProgress(getContext(), null);
        uiProgress.attach(topLayout, findViewByRes(R.id.container));
        uiProgress.loading();
    }

    private void handleResponse(RestRequestBase request, RestResponseBase response) {
        int id = request.getId();
        switch (id){
            case 1:
                // A null res hides the photo and both description views, so the screen shows only
                // the grid.
                ServiceAllianceDTO res = ((GetServiceAllianceRestResponse) response).getResponse();
                if(res != null){
                    String posterUrl = res.getPosterUrl();
                    String description = res.getDescription();
                    if(!Utils.isNullString(posterUrl)){
                        RequestManager.applyPortrait(enterprisePhoto, posterUrl);
                        // The routing is read from res at click time, and nothing opens when it is
                        // empty.
                        enterprisePhoto.setOnClickListener(new MildClickListener() {
                            @Override
                            public void onMildClick(View v) {
                                if (!Utils.isNullString(res.getJumpServiceAllianceRouting())){
                                    Router.open(getContext(),res.getJumpServiceAllianceRouting());
                                }
                            }
                        });
                    }else{
                        enterprisePhoto.setVisibility(View.GONE);
                    }

                    if(!Utils.isNullString(description)){
                        // A null or 0 descriptionHeight uses the plain descView; any other value,
                        // e.g. 120, uses the expandable view. Exactly one of the two is visible.
                        if(res.getDescriptionHeight() == null || res.getDescriptionHeight() == 0){
                            descView.setText(description);
                            descView.setVisibility(View.VISIBLE);
                            expandTextView.setVisibility(View.GONE);
                        }else{
                            expandTextView.setText(description);
                            expandTextView.setVisibility(View.VISIBLE);
                            descView.setVisibility(View.GONE);
                        }
                    }else{
                        expandTextView.setVisibility(View.GONE);
                        descView.setVisibility(View.GONE);
                    }
                } else {
                    enterprisePhoto.setVisibility(View.GONE);
                    expandTextView.setVisibility(View.GONE);
                    descView.setVisibility(View.GONE);
                }
                // Runs whether or not res was null, so the category grid still loads when the top
                // block is empty.
                handler.listCategories(parentId);
                break;
            case 2:

                // This local list shadows the field. The field is cleared before addAll, so a
                // second id 2 response does not add the same categories twice.
                List<ServiceAllianceCategoryDTO> categories = ((ListServiceAllianceCategoriesRestResponse) response).getResponse();
                // An empty or null list shows the empty state and keeps any categories already
                // shown.
                if (CollectionUtils.isNotEmpty(categories)) {
                    this.categories.clear();
                    this.categories.addAll(categories);
                    categoryAdapter.notifyDataSetChanged();
                    uiProgress.loadingSuccess();
                } else {
                    uiProgress.loadingSuccessButEmpty();
                }
                break;
            case 3:
                ServiceAllianceListResponse resp = ((ListServiceAllianceEnterpriseRestResponse) response).getResponse();
                if (resp != null) {
                    // Only skipType 1 with exactly one dto opens that dto's detail page, passing
                    // it as JSON. Any other case, e.g. skipType 1 with two dtos, opens the
                    // category page.
                    if (resp.getSkipType() != null && resp.getSkipType() == 1 && CollectionUtils.isNotEmpty(resp.getDtos()) && resp.getDtos().size() == 1){
                        String json = GsonHelper.toJson(resp.getDtos().get(0));
                        ServiceAllianceDetailFragment.actionActivity(getContext(),json,type);
                    }else{
                        // Depends on selectedCategory having been set by a grid tap.
                        ServiceAllianceCategoryFragment.actionActivity(getContext(), selectedCategory.getId(), selectedCategory.getParentId(), type, selectedCategory.getName(), selectedCategory.getDisplayMode());
                    }
                }
                break;
            default:
                break;
        }
    }

}
