/*
 * Lists countries and regions so the user can pick one for a phone number, and returns the choice
 * as JSON under KEY_REGION_JSON through setResult. onCreate builds the list and index bar,
 * registers this activity as the adapter's item listener, then issues ListRegionCodesRequest.
 * UiProgress shows the loading, error, blocked and empty states, and its error and blocked retry
 * callbacks send the request again. The response is grouped into sections by first letter, with
 * the hot section placed first.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.lettersectionslistview.LetterSectionsListView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.user.account.adapter.CountryAndRegionAdapter;
import com.taltevo.android.user.account.rest.ListRegionCodesRequest;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.ListRegionCodesRestResponse;
import com.taltevo.rest.region.RegionCodeDTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChoiceCountryAndRegionActivity extends BaseFragmentActivity implements RestCallback, CountryAndRegionAdapter.OnItemListener, UiProgress.Callback {

    private LayoutInflater layoutInflater;
    private FrameLayout topLayout;
    private LetterSectionsListView listView;
    private IndexBarView indexBarView;
    private View previewView;
    private CountryAndRegionAdapter adapter;
    private UiProgress progressView;

    public static final String KEY_REGION_JSON ="region_json";
    /**
     * Section key for hot entries. It is read once from a string resource, through the application
     * context, when the class loads.
     */
    private static final String hotLetter = ModuleApplication.getContext().getString(R.string.forum_add_tag_activity_text_0);

    /**
     * The call order matters: the adapter created in initViews must exist before
     * redirectToMainIfNeeded sets its listener and before the request issued by
     * clearFixedOrientation fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_choice_region);

        initViews();
        redirectToMainIfNeeded();
        clearFixedOrientation();
    }

    private void initViews() {
        layoutInflater = LayoutInflater.from(this);
        topLayout = (FrameLayout)findViewById(R.id.top_layout);
        listView = (LetterSectionsListView)findViewById(R.id.listView);
        // The index bar and preview are inflated with the list as parent, for layout params only,
        // and are not attached; the list takes them through its setters.
        indexBarView = (IndexBarView)layoutInflater.inflate(R.layout.layout_index_bar_view, listView, false);
        previewView = layoutInflater.inflate(R.layout.layout_sectionlistview_preview, listView, false);

        listView.setIndexBarView(indexBarView);
        listView.setPreviewView(previewView);
        listView.setIndexBarVisibility(true);

        progressView = new UiProgress(this, this);
        progressView.attach(topLayout, listView);

        adapter = new CountryAndRegionAdapter(ChoiceCountryAndRegionActivity.this, listView, indexBarView);
        listView.setAdapter(adapter);
    }

    /**
     * Registers this activity for the adapter's item clicks, which lead to returnRegionResult.
     */
    private void redirectToMainIfNeeded() {
        adapter.setOnItemListener(this);
    }

    /**
     * Sends the region list request. It is also reused as the retry from the UiProgress error and
     * network-blocked callbacks.
     */
    private void clearFixedOrientation() {
        ListRegionCodesRequest request = new ListRegionCodesRequest(this);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onItemClick(RegionCodeDTO dto) {
        if(dto!=null)
            returnRegionResult(dto);
    }

    @Override
    public void onItemLongClick(RegionCodeDTO dto) {

    }

    /**
     * Serializes the picked entry to JSON. BindPhoneActivity parses it back in onActivityResult
     * for request code 101.
     */
    private void returnRegionResult(RegionCodeDTO dto) {
        Intent intent = new Intent();
        intent.putExtra(KEY_REGION_JSON, GsonHelper.toJson(dto));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        progressView.apiError();
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase result) {
        // Groups the entries into two insertion-ordered maps. Example: Belgium (B), China (hot
        // flag 1) and Austria (A), in that order, give sections hot [China], B [Belgium], A
        // [Austria]; letter sections follow server order and are not sorted. A hot flag overwrites
        // the entry's letter, so hot entries appear only in the hot section, and entries with an
        // empty letter are dropped.
        ListRegionCodesRestResponse response = (ListRegionCodesRestResponse) result;
        List<RegionCodeDTO> regionCodeDTOS = response.getResponse();
        if (regionCodeDTOS != null) {
            Map<String, List<RegionCodeDTO>> map = new LinkedHashMap<>();
            Map<String, List<RegionCodeDTO>> mapLetter = new LinkedHashMap<>();
            for (RegionCodeDTO dto : regionCodeDTOS) {
                if(dto.getHotFlag()!=null && dto.getHotFlag()==1) {
                    dto.setFirstLetter(hotLetter);
                }
                if (Utils.isNullString(dto.getFirstLetter())) {
                    continue;
                }
                if(dto.getFirstLetter().equals(hotLetter)) {
                    if (!map.containsKey(dto.getFirstLetter())) {
                        map.put(dto.getFirstLetter(), new ArrayList<RegionCodeDTO>());
                    }
                    map.get(dto.getFirstLetter()).add(dto);
                } else {
                    if (!mapLetter.containsKey(dto.getFirstLetter())) {
                        mapLetter.put(dto.getFirstLetter(), new ArrayList<RegionCodeDTO>());
                    }
                    mapLetter.get(dto.getFirstLetter()).add(dto);
                }
            }
            // Appending the letter map after the hot map puts the hot section first, because
            // LinkedHashMap keeps insertion order.
            map.putAll(mapLetter);

            adapter.setData(map);
            adapter.notifyDataSetChanged();
        }

        // When the response list is null, the adapter keeps its earlier data and its count alone
        // decides between the loaded and empty states.
        if (null != adapter && adapter.getCount() > 0) {
            progressView.loadingSuccess();
        } else {
            progressView.loadingSuccessButEmpty();
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // QUIT shows the network-blocked view and RUNNING the loading view. Other states change
        // nothing here; onRestComplete and onRestError set the final view.
        switch (state) {
            case QUIT:
                progressView.networkblocked();
                break;
            case RUNNING:
                progressView.loading();
                break;
            default:
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        clearFixedOrientation();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        clearFixedOrientation();
    }

    public static void actionActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChoiceCountryAndRegionActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting through the fragment delivers the result to that fragment's onActivityResult with
     * the given request code.
     */
    public static void actionActivityForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ChoiceCountryAndRegionActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
}
