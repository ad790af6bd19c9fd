/*
 * Shows a list of car series fetched for a parent id and announces selections over the default
 * EventBus. newInstance stores the parent id in the arguments, onCreate reads it, and onCreateView
 * builds the list, wires the tap listener and starts the fetch through a ParkHandler whose
 * requests run via the fragment's executeRequest. On completion the returned rows are appended to
 * the list that backs the adapter. The first row is then checked and its id is posted as a
 * SelectCategoryEvent, and a CategoryLoadedEvent reports whether the list has any rows.
 */
package com.taltevo.android.vendor.modual.park.apply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.apply.adapter.BrandCategoryAdapter;
import com.taltevo.android.vendor.modual.park.apply.event.CategoryLoadedEvent;
import com.taltevo.android.vendor.modual.park.apply.event.SelectCategoryEvent;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.parking.rest.parking.ListParkingCarSeriesResponse;
import com.taltevo.parking.rest.parking.ParkingCarSerieDTO;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingCarSeriesRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class CategoryFragment extends BaseFragment {

    private ListView listView;
    private BrandCategoryAdapter adapter;
    /**
     * Backing list handed to the adapter in initViews; responses append to this same instance, so
     * notifyDataSetChanged alone refreshes the view.
     */
    private List<ParkingCarSerieDTO> carSeriesList = new ArrayList<>();

    private ParkHandler handler;

    /**
     * Parent id from the "parent_id" argument, 0 when the key is absent; it is the id passed to
     * listParkingCarSeries.
     */
    private long parentId;

    private void loadDisplayName() {

        // A tap reads the row's DTO through the adapter and posts its id as a SelectCategoryEvent.
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParkingCarSerieDTO carSerieDTO = (ParkingCarSerieDTO) parent.getItemAtPosition(position);
                EventBus.getDefault().post(new SelectCategoryEvent(carSerieDTO.getId()));
            }
        });
    }

    private void loadData() {
        // Only onComplete does work here; onError returns false, and the progress, state and
        // result callbacks are empty.
        handler = new ParkHandler(getActivity()) {
            @Override
            public void call(Request request) {
                CategoryFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                handleCarSeriesResponse(request, response);
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState newState) {

            }

            @Override
            public void progressHide() {

            }

            @Override
            public void progressShow() {

            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener tag, Intent intent, int requestCode) {

            }
        };


        // This call runs after initViews in onCreateView, so the adapter and list view exist by
        // the time a response reaches handleCarSeriesResponse.
        handler.listParkingCarSeries(parentId);
    }

    public static Fragment newInstance(long id) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("parent_id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, which newInstance ensures; a missing key yields parent id
        // 0.
        parentId = getArguments().getLong("parent_id", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        initViews(view);
        loadDisplayName();
        // Order matters: initViews creates listView and adapter, which both loadDisplayName and
        // the response handler use.
        loadData();
        return view;
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.list_categories);
        adapter = new BrandCategoryAdapter(carSeriesList);
        listView.setAdapter(adapter);
    }

    private void handleCarSeriesResponse(RestRequestBase request, RestResponseBase response) {
        // The cast assumes every completion from this handler is a car series list response, since
        // listParkingCarSeries is the only request it sends here.
        ListParkingCarSeriesResponse result = ((ParkingListParkingCarSeriesRestResponse) response).getResponse();

        boolean isEmpty = true;

        if (result != null) {
            List<ParkingCarSerieDTO> serieList = result.getCarSeries();
            // Example: three series come back, so the list grows by three, row 0 is checked and
            // the first series' id is posted so a listener can load its children. A null or empty
            // list skips all of this and posts no selection.
            if (CollectionUtils.isNotEmpty(serieList)) {
                carSeriesList.addAll(serieList);
                adapter.notifyDataSetChanged();
                listView.setItemChecked(0, true);

                EventBus.getDefault().post(new SelectCategoryEvent(serieList.get(0).getId()));
            }
        }

        // isEmpty follows the adapter's total count, not this response, so rows already in the
        // list keep it false even when this response is empty.
        if(adapter.getCount() != 0) {
            isEmpty = false;
        }

        EventBus.getDefault().post(new CategoryLoadedEvent(isEmpty));

    }

}
