/*
 * Provides a three-column province, city and area picker built from an inflated layout. The
 * constructor inflates the views, wires the listeners and requests the region tree straight away.
 * The REST callback fills the province column and preloads the city and area columns from the
 * first province and its first city. Position listeners then keep the lower columns in step when a
 * higher column moves. Each column's list field stays index-aligned with the names given to its
 * Picker, so a picker position indexes directly into that list. Confirm reads the positions back,
 * reports them to the listener, then hides; hiding cancels pending requests tagged with this
 * object.
 */
package com.taltevo.android.modual.form.component.editor.switcher.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.rest.region.RegionTreeRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.picker.Picker;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionTreeCommand;
import com.taltevo.rest.region.RegionTreeDTO;
import com.taltevo.rest.region.RegionTreeRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class RegionPickerView {

    private View rootView;
    private TextView cancelView;
    private TextView confirmView;
    private Picker provincePicker;
    private Picker cityPicker;
    private Picker areaPicker;

    private Context context;
    /**
     * Holds the list last returned by the request; provinceList is the copy the province column
     * displays.
     */
    private List<RegionTreeDTO> provinces = new ArrayList<>();

    /**
     * Holds the current selection at each level, set by the position listeners and the load
     * callback and recomputed from picker positions on confirm.
     */
    private RegionTreeDTO selectedProvince;
    private RegionTreeDTO selectedCity;
    private RegionTreeDTO selectedArea;

    /**
     * Row i of each picker shows the name of element i of the matching list, so these lists must
     * be refilled whenever their picker's data is replaced.
     */
    private List<RegionTreeDTO> provinceList = new ArrayList<>();
    private List<RegionTreeDTO> cityList = new ArrayList<>();
    private List<RegionTreeDTO> areaList = new ArrayList<>();

    /**
     * May be null; confirm then only hides the view.
     */
    private OnRegionConfirmListener regionConfirmListener;

    public RegionPickerView(Context context) {
        this.context = context;
        initViews();
        setListeners();
        // The columns stay empty until the asynchronous callback fills them.
        requestRegionTree();
    }

    public View getView() {
        return rootView;
    }

    public void hide() {
        if (isShow()) {
            // This cancels requests added with this object as tag in requestRegionTree; show does
            // not request again, so a load cancelled here is not restarted.
            RestRequestManager.cancelAll(RegionPickerView.this);
            rootView.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void setCancelButtonVisibility(boolean visible) {
        if (visible) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
        }
    }

    public void setOnRegionConfirmListener(OnRegionConfirmListener listener) {
        this.regionConfirmListener = listener;
    }

    public void show() {
        if (!isShow()) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        // The layout is inflated with no parent, so the caller must attach the view returned by
        // getView.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_form_region_picker, null);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        confirmView = rootView.findViewById(R.id.tv_confirm);
        provincePicker = rootView.findViewById(R.id.picker_province);
        cityPicker = rootView.findViewById(R.id.picker_city);
        areaPicker = rootView.findViewById(R.id.picker_area);
    }

    private void setListeners() {
        cancelView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                hide();
            }
        });
        confirmView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (regionConfirmListener != null) {
                    // Each selection is recomputed from its picker position, and an out-of-range
                    // position gives null; for example, an empty area column (areaList size 0)
                    // reports a null area.
                    selectedProvince = provincePicker.getPosition() >= 0 && provincePicker.getPosition() < provinceList.size() ? provinceList.get(provincePicker.getPosition()) : null;
                    selectedCity = cityPicker.getPosition() >= 0 && cityPicker.getPosition() < cityList.size() ? cityList.get(cityPicker.getPosition()): null;
                    selectedArea = areaPicker.getPosition() >= 0 && areaPicker.getPosition() < areaList.size() ? areaList.get(areaPicker.getPosition()) : null;

                    // The listener runs only when one is set, but the view hides in either case.
                    regionConfirmListener.onRegionConfirm(selectedProvince, selectedCity, selectedArea);
                }
                hide();
            }
        });

        // Changing province refills the cities and resets the city column to its first entry.
        // Areas are refreshed from that first city, or emptied when the province has no cities.
        provincePicker.setOnPositionChangeListener((picker, position) -> {
            selectedProvince = position >= 0 && position < provinceList.size() ? provinceList.get(position) : null;
            cityList.clear();
            cityList.addAll(selectedProvince.getChildren());

            List<String> cityData = new ArrayList<>();
            for (RegionTreeDTO city : cityList) {
                cityData.add(city.getName());
            }
            cityPicker.setPosition(0);
            cityPicker.setData(cityData);

            if (CollectionUtils.isNotEmpty(cityList)) {
                selectedCity = cityList.get(0);
                areaList.clear();
                areaList.addAll(selectedCity.getChildren());

                List<String> areaData = new ArrayList<>();
                for (RegionTreeDTO area : areaList) {
                    areaData.add(area.getName());
                }
                areaPicker.setPosition(0);
                areaPicker.setData(areaData);

                if (CollectionUtils.isNotEmpty(areaList)) {
                    selectedArea = areaList.get(0);
                }
            } else {
                areaList.clear();
                areaPicker.setPosition(0);
                areaPicker.setData(new ArrayList<>());
            }
        });
        // A city change refreshes the area column from the chosen city and moves it back to the
        // first row; selectedArea is not touched here because confirm reads it from the area
        // picker's position.
        cityPicker.setOnPositionChangeListener((picker, position) -> {
            selectedCity = position >= 0 && position < cityList.size() ? cityList.get(position) : null;
            areaList.clear();
            areaList.addAll(selectedCity.getChildren());

            List<String> areaData = new ArrayList<>();
            for (RegionTreeDTO area : areaList) {
                areaData.add(area.getName());
            }
            areaPicker.setPosition(0);
            areaPicker.setData(areaData);
        });
        areaPicker.setOnPositionChangeListener((picker, position) -> {
            // Moving the area column only records the selection; nothing below it depends on it.
            selectedArea = position >= 0 && position < areaList.size() ? areaList.get(position) : null;
        });
    }

    private void requestRegionTree() {
        RegionTreeCommand command = new RegionTreeCommand();
        command.setNamespaceId(0);
        RegionTreeRequest request = new RegionTreeRequest(context, command);
        request.setRestCallback(restCallback);
        // The tag this is the key hide passes to cancelAll.
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * Field initializers run before the constructor body, so this callback is already assigned
     * when the constructor calls requestRegionTree.
     */
    private RestCallback restCallback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            RegionTreeRestResponse mRestResponse = (RegionTreeRestResponse) response;
            // A null inner response becomes an empty list, which leads to the toast-and-hide
            // branch below.
            provinces = mRestResponse.getResponse() == null ? new ArrayList<>() : mRestResponse.getResponse().getList();

            if (CollectionUtils.isNotEmpty(provinces)) {
                provinceList.clear();
                provinceList.addAll(provinces);

                List<String> provincesData = new ArrayList<>();
                for (RegionTreeDTO province : provinceList) {
                    provincesData.add(province.getName());
                }

                // At load, each column gets its data and then position 0; for example, provinces
                // [A with city B with areas C, D] show A / B / C, D with C as the area.
                provincePicker.setData(provincesData);
                provincePicker.setPosition(0);

                if (CollectionUtils.isNotEmpty(provinceList)) {
                    cityList.clear();
                    cityList.addAll(provinceList.get(0).getChildren());

                    List<String> citiesData = new ArrayList<>();
                    for (RegionTreeDTO city : cityList) {
                        citiesData.add(city.getName());
                    }
                    cityPicker.setData(citiesData);
                    cityPicker.setPosition(0);

                    if (CollectionUtils.isNotEmpty(cityList)) {
                        areaList.clear();
                        areaList.addAll(cityList.get(0).getChildren());

                        List<String> areasData = new ArrayList<>();
                        for (RegionTreeDTO area : areaList) {
                            areasData.add(area.getName());
                        }
                        areaPicker.setData(areasData);
                        areaPicker.setPosition(0);

                        if (CollectionUtils.isNotEmpty(areaList)) {
                            // Only the area is stored here; the province and city are read from
                            // picker positions when confirm is pressed.
                            selectedArea = areaList.get(0);
                        }
                    }
                }
            } else {
                // 无区域数据
                ToastManager.show(context, R.string.form_no_data);
                // Hiding with no data also cancels any requests still tagged with this view.
                hide();
            }
            return true;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // No request state is acted on.
            switch (state) {
                default:
                    break;
            }
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errno, String strToastHint) {
            return false;
        }
    };

    /**
     * The province, city or area may be null when its column is empty or its position is out of
     * range.
     */
    public interface OnRegionConfirmListener {
        void onRegionConfirm(RegionTreeDTO province, RegionTreeDTO city, RegionTreeDTO area);
    }

}
