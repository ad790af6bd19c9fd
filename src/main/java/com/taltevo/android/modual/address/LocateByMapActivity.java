/*
 * Lets the user pick an address on a map and returns it to the caller as an Address extra under
 * KEY_POI_INFO. onCreate reads the city and address extras, builds the header row and list, then
 * starts device location and registers the listeners. The device fix, typed search text (geoCode)
 * and map taps (reverseGeoCode) all write the shared fields latitude, longitude, address, city and
 * geoCity and the header text. Geocode results start a POI search whose results refill poiList,
 * which feeds the adapter. Tapping a row opens an edit dialog, and confirming sets RESULT_OK and
 * finishes.
 */
package com.taltevo.android.modual.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.address.model.Address;
import com.taltevo.android.sdk.map.GeoResultListener;
import com.taltevo.android.sdk.map.GeoResultMsg;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.map.MyMapView;
import com.taltevo.android.sdk.map.PoiMsg;
import com.taltevo.android.sdk.map.PoiResultMsg;
import com.taltevo.android.sdk.map.PoiSearchResultListener;
import com.taltevo.android.sdk.map.ReverseGeoResultMsg;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.TintUtils;

import java.util.ArrayList;

/**
 * Implements LocateResultListener so that mapHelper.locate(this) delivers the device fix to
 * locateResult.
 */
public class LocateByMapActivity extends BaseFragmentActivity implements LocateResultListener {
    private LinearLayout headerView;
    private TextView addressView;

    /**
     * The latest point from whichever source reported last (location, geocode or reverse geocode);
     * header row 0 stands for this point when tapped.
     */
    private double latitude;
    private double longitude;
    private String address;
    /**
     * Starts from the intent extra, then is overwritten by reverse geocode results and by the
     * first POI's city; the focus listener geocodes within it.
     */
    private String city;
    /**
     * Set from location, reverse geocode and POI results; text-change searches use it, and a
     * header tap prefers it over city unless it is empty.
     */
    private String geoCity;


    private MapHelper mapHelper;

    private PoiAdapter adapter;
    private ListView listView;
    private MyMapView mapView;
    /**
     * Shared by reference with the adapter, so the listeners clear and refill this list and then
     * call notifyDataSetChanged.
     */
    private ArrayList<PoiMsg> poiList = new ArrayList<>();
    /**
     * Set on each row tap and read later by the dialog's confirm handler, which fills in the
     * result.
     */
    private PoiMsg selectedPoi;
    private CleanableEditText searchEdit;

    /**
     * Extra name under which the chosen Address is returned in the result intent.
     */
    public static final String KEY_POI_INFO = "key_poi_info";


    /**
     * The extra keys here must match the strings read back in parseArguments.
     */
    public static Intent buildIntent(Context context, String city, String addr) {
        Intent intent = new Intent(context, LocateByMapActivity.class);
        intent.putExtra("key_city", city);
        intent.putExtra("key_addr", addr);
        return intent;
    }

    private void initData() {
        adapter = new PoiAdapter(this, poiList);
        // The header is added before setAdapter, which older platform versions require; it takes
        // list position 0, so adapter items start at position 1.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnMildItemClickListener() {

            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPoi = new PoiMsg();
                // Position 0 is the header, so the PoiMsg is built from the current fields rather
                // than from the adapter; its name is left unset.
                if (position == 0) {
                    selectedPoi.setLatitude(latitude);
                    selectedPoi.setLongitude(longitude);
                    selectedPoi.setAddress(address);
                    if (TextUtils.isEmpty(geoCity)) {
                        selectedPoi.setCity(city);
                    } else {
                        selectedPoi.setCity(geoCity);
                    }
                } else {
                    // getItemAtPosition accounts for the header offset, so position 1 maps to
                    // poiList index 0.
                    selectedPoi = (PoiMsg) listView.getItemAtPosition(position);
                }

                String title = getString(R.string.map_dialog_address_edit);
                new ZlInputDialog(LocateByMapActivity.this).setTitle(title).setHint(title).setContent(selectedPoi.getAddress()).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.button_confirm, new ZlInputDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(ZlInputDialog dialog, int which) {
                        // Whatever the user typed replaces the address, even if it is empty.
                        selectedPoi.setAddress(dialog.getContent());
                        double lat = selectedPoi.getLatitude() == 0.0 ? 0d : selectedPoi.getLatitude();
                        double lng = selectedPoi.getLongitude() == 0.0 ? 0d : selectedPoi.getLongitude();
                        Address addr = new Address(selectedPoi.getCity(), selectedPoi.getName(), selectedPoi.getAddress(), lat, lng);
                        Intent intent = new Intent();
                        intent.putExtra(KEY_POI_INFO, addr);
                        // setResult must come before finish for the caller to receive the Address.
                        LocateByMapActivity.this.setResult(RESULT_OK, intent);
                        LocateByMapActivity.this.finish();
                    }
                }).show();
            }
        });
        // Every listener below goes through this instance; the lifecycle callbacks null-check it
        // before use.
        mapHelper = new MapHelper(ModuleApplication.getContext());
        // The fix arrives later in locateResult; until then the header shows the locating text.
        mapHelper.locate(this);
        mapHelper.locateOnMap(mapView,null);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Regaining focus with text already present re-runs the geocode, searching within
                // city.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(searchEdit.getText())) {
                        mapHelper.geoCode(city, searchEdit.getText().toString());
                    }
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is skipped, so clearing the text leaves the last results on
                // screen.
                if (s.length() == 0) {
                    return;
                }
                // Searches within geoCity, which stays null until a location, reverse geocode or
                // POI result sets it.
                mapHelper.geoCode(geoCity, s.toString());
            }
        });


        mapHelper.setGeoResultListener(new GeoResultListener() {
            @Override
            public void geoResult(GeoResultMsg msg) {
                // Starts the nearby POI search first, then records the geocoded point and updates
                // the header, showing map_no_address when the address is empty.
                LocateByMapActivity.this.mapHelper.poiSearch(msg.getLatitude(), msg.getLongitude(), msg.getAddress(), 1);
                LocateByMapActivity.this.latitude = msg.getLatitude();
                LocateByMapActivity.this.longitude = msg.getLongitude();
                LocateByMapActivity.this.address = msg.getAddress();
                if (TextUtils.isEmpty(msg.getAddress())) {
                    LocateByMapActivity.this.addressView.setText(R.string.map_no_address);
                } else {
                    LocateByMapActivity.this.addressView.setText(msg.getAddress());
                }
            }

            @Override
            public void reverseGeoResult(ReverseGeoResultMsg msg) {
                if (msg != null) {
                    // city is set first and then copied into geoCity, so both hold the tapped
                    // point's city.
                    LocateByMapActivity.this.city = msg.getAddressComponent().city;
                    LocateByMapActivity.this.mapHelper.poiSearch(msg.getLatitude(), msg.getLongitude(), msg.getAddress(), 1);
                    LocateByMapActivity.this.geoCity = city;
                    LocateByMapActivity.this.latitude = msg.getLatitude();
                    LocateByMapActivity.this.longitude = msg.getLongitude();
                    LocateByMapActivity.this.address = msg.getAddress();
                    if (TextUtils.isEmpty(msg.getAddress())) {
                        LocateByMapActivity.this.addressView.setText(R.string.map_no_address);
                    } else {
                        LocateByMapActivity.this.addressView.setText(msg.getAddress());
                    }
                }
            }

            @Override
            public void emptyResult() {

            }
        });
        mapHelper.setPoiSearchResultListener(new PoiSearchResultListener() {

            @Override
            public void poiSearchResult(PoiResultMsg msg) {
                // The list is cleared before the null check, so a result without POIs empties the
                // list and the notify removes stale rows.
                LocateByMapActivity.this.poiList.clear();
                if (msg.getPoiInfoList() == null) {
                    LocateByMapActivity.this.adapter.notifyDataSetChanged();
                    return;
                }
                LocateByMapActivity.this.poiList.addAll(msg.getPoiInfoList());
                LocateByMapActivity.this.adapter.notifyDataSetChanged();
                // The first POI's city becomes both city and geoCity, so the next text search uses
                // it.
                if (LocateByMapActivity.this.adapter != null && !LocateByMapActivity.this.adapter.isEmpty()) {
                    LocateByMapActivity.this.city = LocateByMapActivity.this.adapter.getItem(0).getCity();
                    LocateByMapActivity.this.geoCity = city;
                }
            }
        });
        // A map tap drops a marker and reverse-geocodes the point; the answer arrives in
        // reverseGeoResult, which refreshes the header and POIs.
        mapView.getMapView().getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (LocateByMapActivity.this.mapHelper != null) {
                    LocateByMapActivity.this.mapHelper.addMakerOnMap(mapView,latLng.latitude, latLng.longitude, true);
                    LocateByMapActivity.this.mapHelper.reverseGeoCode(latLng.latitude, latLng.longitude);
                }
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    private void initViews() {
        searchEdit = (CleanableEditText) findViewById(R.id.et_inner_search);
        mapView = (MyMapView) findViewById(R.id.map_view);
        listView = (ListView) findViewById(R.id.list_addr);
        // The header reuses the row layout; its tv_addr view becomes addressView, which every
        // listener updates.
        headerView = (LinearLayout) this.getLayoutInflater().inflate(R.layout.list_item_poi_info, null);
        addressView = (TextView) headerView.findViewById(R.id.tv_addr);
        addressView.setText(R.string.address_locating);
    }

    /**
     * 解析参数
     */
    private void parseArguments() {
        // Either extra is null if the activity was not started through buildIntent.
        Intent intent = getIntent();
        city = intent.getStringExtra("key_city");
        address = intent.getStringExtra("key_addr");
    }

    @Override
    public void locateResult(LocationMsg locationMsg) {
        // The header text changes only when the address is non-null, but address is stored either
        // way; city is left unchanged.
        if (locationMsg != null) {
            if (locationMsg.getAddress() != null) {
                addressView.setText(locationMsg.getAddress());
            }
            geoCity = locationMsg.getCity();
            LocateByMapActivity.this.latitude = locationMsg.getLatitude();
            LocateByMapActivity.this.longitude = locationMsg.getLongitude();
            LocateByMapActivity.this.address = locationMsg.getAddress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate_by_map);
        parseArguments();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Lets the helper free its map and search resources before the activity goes away.
        if (mapHelper != null) {
            mapHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the keyboard and finishes without setResult, so the caller gets
                // RESULT_CANCELED.
                redirectToMainIfNeeded();
                finish();
                return true;
            default:
                return super.onOptionsItemMildSelected(item);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mapHelper != null) {
            mapHelper.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapHelper != null) {
            mapHelper.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 若系统软件盘处于弹出状态，则进行关闭。
     */
    private void redirectToMainIfNeeded() {
        // Hides the soft keyboard only when some view holds focus, since it needs that view's
        // window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 地图上的位置
     */
    class PoiAdapter extends BaseAdapter {


        private LayoutInflater inflater;
        /**
         * Replaced in the constructor by the activity's poiList, so changes made there show after
         * notifyDataSetChanged.
         */
        private ArrayList<PoiMsg> pois = new ArrayList<>();

        public PoiAdapter(Context context, ArrayList<PoiMsg> pois) {
            inflater = LayoutInflater.from(context);
            this.pois = pois;
        }

        @Override
        public int getCount() {
            // Counts only the POIs; the ListView adds the header on top of this count.
            return pois.size();
        }

        @Override
        public PoiMsg getItem(int position) {
            return pois.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, so a new row is inflated only when no convertView is offered.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_poi_info, parent, false);
            }
            Holder viewHolder = getHolder(convertView);
            PoiMsg poi = getItem(position);
            if (poi == null) {
                return convertView;
            }

            // Each field is set on both branches so a recycled row never keeps the previous POI's
            // text; an empty name shows the default label.
            if (!TextUtils.isEmpty(poi.getName())) {
                viewHolder.nameView.setText(poi.getName());
            } else {
                viewHolder.nameView.setText(R.string.map_address_default);
            }
            if (!TextUtils.isEmpty(poi.getAddress())) {
                viewHolder.addressView.setText(poi.getAddress());
            } else {
                viewHolder.addressView.setText("");
            }
            return convertView;
        }

        /**
         * Caches the Holder in the view's tag, so the findViewById lookups and tinting run once
         * per inflated view.
         */
        public Holder getHolder(View convertView) {
            Holder holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = new Holder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }

        /**
         * Looks up the row's views once and tints the check image with the theme colour.
         */
        class Holder {
            private TextView nameView;
            private TextView addressView;
            private ImageView checkedView;

            public Holder(View view) {
                nameView = (TextView) view.findViewById(R.id.tv_name);
                addressView = (TextView) view.findViewById(R.id.tv_addr);
                checkedView = (ImageView) view.findViewById(R.id.img_checked);
                Drawable drawable = checkedView.getDrawable();
                // Tinting is skipped when the image has no drawable.
                if(drawable != null) {
                    checkedView.setImageDrawable(TintUtils.tintDrawable(drawable, ContextCompat.getColor(ModuleApplication.getContext(),
                            R.color.sdk_color_theme)));
                }
            }
        }
    }
}
