/*
 * Shows the child car series of whichever category was last announced, and reports the user's
 * pick. It registers on the default EventBus in onCreate, and each SelectCategoryEvent clears the
 * list and asks the ParkHandler built in onActivityCreated for the series under the event's id.
 * The handler records the request that most recently entered the RUNNING state, and completions
 * for any other request are dropped, so only the newest selection fills the list. A tap posts a
 * GetBrandEvent with the brand from the arguments and the picked series, then calls
 * AppManager.finishAllActivity.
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
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.apply.adapter.SubBrandCategoryAdapter;
import com.taltevo.android.vendor.modual.park.apply.event.GetBrandEvent;
import com.taltevo.android.vendor.modual.park.apply.event.SelectCategoryEvent;
import com.taltevo.android.vendor.modual.park.apply.event.SubCategoryLoadedEvent;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubCategoryFragment extends BaseFragment {

    private ListView listView;
    private SubBrandCategoryAdapter adapter;
    /**
     * Same list instance the adapter wraps; it is cleared on each selection and refilled only by
     * the latest response.
     */
    private List<ParkingCarSerieDTO> carSeriesList = new ArrayList<>();

    /**
     * Brand string from the "car_brand" argument, passed back unchanged in every GetBrandEvent.
     */
    private String carBrand;

    private ParkHandler handler;

    /**
     * Last request sent through the handler; responses to earlier requests are ignored.
     */
    private RestRequestBase latestRequest;

    private void loadDisplayName() {
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParkingCarSerieDTO carSerieDTO = (ParkingCarSerieDTO) parent.getItemAtPosition(position);

                // The event carries the brand supplied at creation plus the tapped series' name
                // and id.
                EventBus.getDefault().post(new GetBrandEvent(carBrand, carSerieDTO.getName(), carSerieDTO.getId()));

                // Skipped when the fragment is detached or its activity is already finishing; the
                // event above is posted either way.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    AppManager.finishAllActivity();
                }
            }
        });
    }

    public static Fragment newInstance(String brand) {
        SubCategoryFragment fragment = new SubCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("car_brand", brand);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers the host activity with AppManager, whose finishAllActivity is called after a
        // pick.
        AppManager.addActivity(getActivity());

        handler = new ParkHandler(getActivity()) {
            @Override
            public void call(Request request) {
                SubCategoryFragment.this.executeRequest(request);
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
                // Example: selecting ids 5 and then 8 sends two requests. Once the second is
                // RUNNING it becomes latestRequest, so a late reply for id 5 fails the identity
                // check in handleCarSeriesResponse and is discarded.
                if (newState == RestRequestBase.RestState.RUNNING) {
                    latestRequest = request;
                }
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

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard avoids a second registration, which EventBus rejects with an
        // exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getArguments must be non-null, as newInstance ensures; a missing key leaves carBrand
        // null.
        carBrand = getArguments().getString("car_brand");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_sub_category, container, false);
        initViews(view);
        loadDisplayName();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the list and adapter are touched only there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCategoryEvent(SelectCategoryEvent event) {

        if (event != null) {
            // Clearing before the request makes the previous series disappear at once instead of
            // mixing with the new ones.
            carSeriesList.clear();
            adapter.notifyDataSetChanged();
            handler.listParkingCarSeries(event.id);
        }
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.list_sub_categories);
        adapter = new SubBrandCategoryAdapter(carSeriesList);
        listView.setAdapter(adapter);
    }

    private void handleCarSeriesResponse(RestRequestBase request, RestResponseBase response) {
        // Reference comparison against the request last seen RUNNING; see the example in
        // onStateChanged.
        if (request != latestRequest) {
            return;
        }
        ListParkingCarSeriesResponse result = ((ParkingListParkingCarSeriesRestResponse) response).getResponse();
        if (result != null) {
            List<ParkingCarSerieDTO> serieList = result.getCarSeries();
            if (CollectionUtils.isNotEmpty(serieList)) {
                carSeriesList.addAll(serieList);
                adapter.notifyDataSetChanged();
            }
        }
        // Posts true when the list has no rows after this response and false otherwise; a dropped
        // stale response posts nothing.
        EventBus.getDefault().post(new SubCategoryLoadedEvent(adapter.getCount() == 0 ? true : false));
    }
}
