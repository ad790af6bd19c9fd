/*
 * Lets the user pick or view a location on a Baidu map and returns the chosen Address through
 * EventBus when the OK menu item is tapped. onCreate reads the launch Bundle, then wires views,
 * listeners and data in that order, and asks MapHelper for a location fix that comes back through
 * locateResult. Map taps, POI taps and list picks all write into the one shared Address and
 * refresh the info panel. Typing in the search box starts a paged POI search whose pages fill a
 * ListView that ends in a loading footer. When the Bundle's read-only flag is set, the search bar,
 * map taps and name editing are left out.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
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
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.ZlInputDialog;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocateAddressActivity extends BaseFragmentActivity implements LocateResultListener {
    /**
     * Caches the name and detail TextViews of one POI row so that recycled row views skip
     * findViewById.
     */
    private static class ViewHolder {
        private View itemView;
        private TextView nameView;
        private TextView detailView;

        public ViewHolder(View itemView){
            this.itemView = itemView;
            nameView = (TextView) this.itemView.findViewById(R.id.tv_address_name);
            detailView = (TextView) this.itemView.findViewById(R.id.tv_address_detail);
        }

        /**
         * String.replace is literal and case-sensitive, so only exact matches of the keyword are
         * wrapped in an orange font tag before Html.fromHtml renders the text; for example, name
         * "City Park" with keyword "Park" becomes "City <font ...>Park</font>".
         */
        public void bindData(PoiMsg poi, String keyword) {
            String name = poi.getName();
            nameView.setText(Html.fromHtml(name.replace(keyword, "<font color=\"#f58f3e\">" + keyword + "</font>")));
            String detail = poi.getAddress();
            detailView.setText(Html.fromHtml(detail.replace(keyword, "<font color=\"#f58f3e\">" + keyword + "</font>")));
        }
    }

    /**
     * The single Address that every map tap, POI pick, reverse-geocode and location fix writes
     * into, and that the OK item posts.
     */
    private Address address;
    /**
     * Set from the "key_only_read" extra; when true, the map only shows the location, and search
     * and editing are never wired up.
     */
    private boolean onlyRead;
    /**
     * True from the moment a POI page is requested until showPoiResult handles the reply;
     * afterTextChanged uses it to avoid starting a second search while one is pending.
     */
    private boolean searching;
    /**
     * Set by initLocate when the launch Bundle carried non-zero coordinates. Both geocode
     * callbacks then show those coordinates instead of the device fix, and reverseGeoResult clears
     * the flag after its first use.
     */
    private boolean useExistingLocation;
    /**
     * Points at this activity; set first in parseArgument, because initViews and initData use it.
     */
    private LocateAddressActivity context;

    /**
     * POIs gathered across all pages of the current keyword; it is cleared whenever a new search
     * starts or search mode ends.
     */
    private List<PoiMsg> poiList = new ArrayList<>();
    /**
     * Adapter over poiList plus one extra footer row; showing the footer is what loads the next
     * page.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer (type 1); with 10 POIs, positions 0 to 9 are
            // rows and position 10 is the footer.
            if (position >= (getCount() - 1)) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getCount() {
            int size = poiList.size();
            // Adds one for the footer row, but only when there are results, so an empty list shows
            // no footer at all.
            return size > 0 ? ++size : 0;
        }

        @Override
        public PoiMsg getItem(int position) {
            return poiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only row views get a ViewHolder tag; the footer view is reused by view type, and its
            // null tag is never read because the code below checks the type first.
            ViewHolder viewHolder = null;
            if (null == convertView) {
                if (this.getItemViewType(position) == 0) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_locate_address, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    // Always returns the same LoadingFooter view, so at most one footer instance
                    // is ever attached.
                    convertView = loadingFooter.getView();
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (this.getItemViewType(position) == 0) {
                PoiMsg poi = getItem(position);
                viewHolder.bindData(poi, keyword);
            } else {
                // The Idle check makes the footer request each page only once; showPoiResult sets
                // it back to Idle after a non-empty page, or to TheEnd when no more results come.
                // Later pages use the nearby search around the address coordinates, while the
                // first page uses the city search in fixLocaleOnNougat.
                if (loadingFooter.getState().equals(LoadingFooter.State.Idle)) {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    searching = true;
                    mapHelper.poiSearch(
                            address.getLatitude(),
                            address.getLongitude(),
                            keyword,
                            pageIndex
                    );
                }
            }
            return convertView;
        }

        public void setLoadingFooterState(LoadingFooter.State state) {
            loadingFooter.setState(state);
        }
    };
    /**
     * Created in initViews; the adapter reaches it only once the list is shown, so it is never
     * null there.
     */
    private LoadingFooter loadingFooter;

    /**
     * Text the current POI results belong to; showPoiResult compares it with the box text to drop
     * stale replies.
     */
    private String keyword;
    /**
     * Next page to request; it starts at 1 for each new search and goes up by one after every
     * non-empty page.
     */
    private int pageIndex = 1;
    private MapHelper mapHelper;
    private MyMapView mapView;

    private Toolbar toolbar;
    private LinearLayout searchContainer;
    private FrameLayout searchBar;
    private SearchView searchView;
    private EditText searchEditText;
    private RelativeLayout blurLayout;

    private ListView listView;
    private MenuItem okMenuItem;
    private TextView emptyView;
    private LinearLayout addressInfoLayout;
    private TextView addressNameView;
    private TextView addressDetailView;
    private ImageView backImage;
    private MapView baiduMapView;
    private BaiduMap baiduMap;
    private Button relocateButton;
    /**
     * Coordinates of the last successful location fix; the map-status listener compares the map
     * centre with them to decide whether the relocate button is enabled.
     */
    private double currentLatitude, currentLongitude;

    /**
     * Does nothing when either argument is null. The boolean is stored under "key_only_read", so
     * passing true opens the screen in read-only mode.
     */
    public static void actionActivity(Activity activity, Bundle bundle, boolean autoLocate) {
        if (null == activity || null == bundle) {
            return;
        }

        Intent intent = new Intent(activity, LocateAddressActivity.class);
        bundle.putBoolean("key_only_read", autoLocate);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Always opens the screen with "key_only_read" set to true.
     */
    public static void actionActivity(Activity activity, Bundle bundle) {
        actionActivity(activity, bundle, true);
    }

    @Deprecated
    public static Bundle buildBundle(String cityName, String name) {
        return buildBundle(cityName, name, null, null);
    }

    /**
     * Null arguments are left out of the Bundle, so parseArgument later falls back to an empty
     * name and to 0.0 for the coordinates.
     */
    public static Bundle buildBundle(String name, Double latitude, Double longitude) {
        Bundle bundle = new Bundle();
        if (null != name) {
            bundle.putString("key_name", name);
        }
        if (null != latitude) {
            bundle.putDouble("key_latitude", latitude);
        }
        if (null != longitude) {
            bundle.putDouble("key_longitude", longitude);
        }
        return bundle;
    }

    /**
     * Like the three-argument form, but also stores the city name used by the in-city POI search.
     */
    public static Bundle buildBundle(String cityName, String name, Double latitude, Double longitude) {
        Bundle bundle = new Bundle();
        if (null != cityName) {
            bundle.putString("key_city", cityName);
        }
        if (null != name) {
            bundle.putString("key_name", name);
        }
        if (null != latitude) {
            bundle.putDouble("key_latitude", latitude);
        }
        if (null != longitude) {
            bundle.putDouble("key_longitude", longitude);
        }
        return bundle;
    }

    /**
     * Leaves search mode: it clears the results, shows the info panel and OK item again, and hides
     * the list and empty view.
     */
    private void clearFixedOrientation() {
        poiList.clear();

        addressInfoLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);
        if (null != okMenuItem) {
            okMenuItem.setVisible(true);
        }
        emptyView.setVisibility(View.GONE);
        // Clearing the text fires afterTextChanged with length 0, which returns early, so no new
        // search starts here.
        searchEditText.setText("");

        redirectToMainIfNeeded();
    }

    /**
     * In read-only mode the whole search container is hidden and no support action bar is set, so
     * getSupportActionBar is only called when the toolbar is in use.
     */
    private void setupActionBar() {
        if (this.onlyRead) {
            this.searchContainer.setVisibility(View.GONE);
        } else {
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // setIconified(false) keeps the SearchView open, and clearFocus stops the keyboard from
        // appearing on launch.
        searchView.setIconified(false);
        searchView.setQueryHint(getString(R.string.search));
        searchView.clearFocus();

        // The inner EditText is taken from the SearchView's own search_src_text id; initListener
        // attaches its listeners, so this must run before it.
        searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setTextSize(16.0F);
        searchEditText.setTextColor(getResources().getColor(R.color.sdk_color_008));
    }

    /**
     * Looks up all views, including the Baidu MapView, map and relocate button that MyMapView
     * exposes, then applies the read-only layout and sets up the search bar.
     */
    private void initViews() {
        this.searchContainer = (LinearLayout) findViewById(R.id.linear_search_container);
        this.toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        this.searchView = (SearchView) findViewById(R.id.sv_searchview);
        LinearLayout llContainer = (LinearLayout) findViewById(R.id.linear_container);
        this.searchBar = (FrameLayout) findViewById(R.id.frame_search_bar);
        this.blurLayout = (RelativeLayout) findViewById(R.id.relative_onblur);
        TextView startSearchHintView = (TextView) findViewById(R.id.tv_search_start);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame_content);

        this.mapView = (MyMapView) findViewById(R.id.my_map_view);
        baiduMapView = this.mapView.getMapView();
        baiduMap = this.mapView.getMap();
        relocateButton = this.mapView.getRelocateBtn();

        this.listView = (ListView) findViewById(R.id.list_view);
        this.emptyView = (TextView) findViewById(R.id.tv_without_result);
        this.backImage = (ImageView) findViewById(R.id.iv_back);
        this.addressInfoLayout = (LinearLayout) findViewById(R.id.relative_address_info);
        this.addressNameView = (TextView) findViewById(R.id.tv_address_info_name);
        this.addressDetailView = (TextView) findViewById(R.id.tv_address_info_detail);

        // Needs context, which parseArgument set earlier in onCreate.
        loadingFooter = new LoadingFooter(context);

        // With a translucent status bar in read-only mode, the back icon is pushed down by the
        // status-bar height plus 8dp so it sits below the bar, and the name loses its edit icon.
        if (this.onlyRead) {
            this.searchBar.setVisibility(View.GONE);
            this.backImage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.backImage.getLayoutParams();
            int magin = StaticUtils.dpToPixel(8);
            int statusBarHeight = DensityUtils.getStatusBarHeight(this.context);
            params.setMargins(magin, statusBarHeight + magin, 0, 0);
            this.backImage.setLayoutParams(params);
            this.addressNameView.setCompoundDrawables(null, null, null, null);
        }

        setupActionBar();
    }

    /**
     * Creates MapHelper and connects every UI and map callback. It must run before initData,
     * because initLocate calls mapHelper.
     */
    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the result list is showing, the navigation arrow only leaves search mode;
                // otherwise it hides the keyboard and closes the screen.
                if (listView.getVisibility() == View.VISIBLE) {
                    clearFixedOrientation();
                } else {
                    redirectToMainIfNeeded();
                    finish();
                }
            }
        });

        // init map
        this.mapHelper = new MapHelper(ModuleApplication.getContext());
        // A manual relocate asks for a new fix, which arrives in locateResult and resets
        // currentLatitude and currentLongitude.
        relocateButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                mapHelper.locateOnMap(mapView, context);
            }
        });
        // Tapping the info panel puts the marker back on the stored address and recentres the map
        // on it.
        addressInfoLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                mapHelper.addInfoWindowOnMap(mapView, address.getLatitude(), address.getLongitude(), true);
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(address.getLatitude(), address.getLongitude()));
                baiduMap.animateMapStatus(msu);
            }
        });
        // set result listener
        this.mapHelper.setGeoResultListener(new GeoResultListener() {
            // After a launch with coordinates, only the address text is filled in from the
            // geocode, with an empty string if there is no result, before the map moves there.
            // After a map tap, the city, address and coordinates come from the result, and the
            // street is used as the name only when no POI name was set.
            @Override
            public void reverseGeoResult(ReverseGeoResultMsg reverseGeoResultMsg) {
                hideProgress();
                if (useExistingLocation) {
                    address.setAddress(reverseGeoResultMsg == null ? "" : reverseGeoResultMsg.getAddress());
                    moveToAddress(address);
                    useExistingLocation = false;
                } else {
                    if (null != reverseGeoResultMsg) {
                        ReverseGeoResultMsg.AddressComponent addressComponent = reverseGeoResultMsg.getAddressComponent();
                        address.setCityName(addressComponent.city);
                        if (TextUtils.isEmpty(address.getName())) {
                            address.setName(addressComponent.street);
                        }
                        address.setAddress(reverseGeoResultMsg.getAddress());
                        address.setLatitude(reverseGeoResultMsg.getLatitude());
                        address.setLongitude(reverseGeoResultMsg.getLongitude());
                        showAddressInfo(address);
                    }
                }
            }

            @Override
            public void geoResult(GeoResultMsg geoResultMsg) {

            }

            // Turns an empty geocode reply into the same no-results state that a null POI result
            // gives.
            @Override
            public void emptyResult() {
                showPoiResult(null);
            }
        });
        // POI search, map taps, search mode and name editing are only wired up when the screen is
        // editable.
        if (!onlyRead) {
            this.mapHelper.setPoiSearchResultListener(new PoiSearchResultListener() {
                @Override
                public void poiSearchResult(PoiResultMsg poiResultMsg) {
                    showPoiResult(poiResultMsg);
                }
            });
            baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // A plain map tap clears the name, so that reverseGeoResult fills it from the
                    // street.
                    if (mapHelper != null) {
                        mapHelper.addInfoWindowOnMap(mapView, latLng.latitude, latLng.longitude, true);
                        address.setName("");
                        mapHelper.reverseGeoCode(latLng.latitude, latLng.longitude);
                        mapView.setRelocateEnable(true);
                    }
                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {
                    if (mapHelper != null && mapPoi != null) {
                        LatLng pos = mapPoi.getPosition();
                        mapHelper.addInfoWindowOnMap(mapView, pos.latitude, pos.longitude, true);
                        // A POI tap keeps the POI's own name, which reverseGeoResult then leaves
                        // alone because it is no longer empty.
                        address.setName(mapPoi.getName());
                        mapHelper.reverseGeoCode(pos.latitude, pos.longitude);
                        mapView.setRelocateEnable(true);
                    }
                }
            });
            blurLayout.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    enterSearchMode();
                }
            });
            // Lets the user rename the picked place in a dialog. Only the name changes; the
            // coordinates and address text stay as they are.
            addressNameView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    String title = getString(R.string.map_dialog_address_edit);
                    new ZlInputDialog(LocateAddressActivity.this)
                            .setTitle(title)
                            .setHint(title)
                            .setContent(address.getName())
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.button_confirm, new ZlInputDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(ZlInputDialog dialog, int which) {
                                    address.setName(dialog.getContent());
                                    addressNameView.setText(dialog.getContent());
                                }
                            })
                            .show();
                }
            });
        } else {
            // In read-only mode the floating back icon replaces the toolbar as the way to close
            // the screen.
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Both sides are rounded to four decimals before comparing, so moves of less than
                // about 0.0001 degrees count as being at the fixed position. For example, 39.91234
                // and 39.91226 both become "39.9123". Any larger pan enables the relocate button.
                LatLng center = mapStatus.bound.getCenter();
                DecimalFormat df = new DecimalFormat("#.0000");
                boolean latiEqual = df.format(center.latitude).equals(df.format(currentLatitude));
                boolean lonEqual = df.format(center.longitude).equals(df.format(currentLongitude));
                if (latiEqual && lonEqual) {
                    mapView.setRelocateEnable(false);
                } else {
                    mapView.setRelocateEnable(true);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps on the footer row, which has no POI behind it.
                if (position >= poiList.size()) {
                    return;
                }
                PoiMsg poi = (PoiMsg) adapter.getItem(position);
                String cityName = poi.getCity();
                String name = poi.getName();
                String street = poi.getAddress();
                double latitude = poi.getLatitude();
                double longitude = poi.getLongitude();
                address.setCityName(cityName);
                address.setName(name);
                address.setAddress(street);
                address.setLatitude(latitude);
                address.setLongitude(longitude);
                showAddressInfo(address);
                mapHelper.addInfoWindowOnMap(mapView, latitude, longitude, true);
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
                baiduMap.animateMapStatus(msu);
                clearFixedOrientation();
            }
        });
        // The IME search key only hides the keyboard and starts a search when the trimmed text is
        // not empty; otherwise it shows a hint toast and returns false so the event is not
        // consumed.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // Soft key pressed
                    hideSoftInputFromWindow();
                    keyword = searchEditText.getText().toString().trim();
                    if (Utils.isNullString(keyword)){
                        ToastManager.showToastShort(LocateAddressActivity.this, R.string.search_hint);
                        return handled;
                    }
                    searchView.clearFocus();
                    fixLocaleOnNougat();
                    handled = true;
                }
                return handled;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text, such as the clear in clearFixedOrientation, never starts a search.
                // Typing while a search is pending is skipped here, and showPoiResult later
                // catches up by re-searching when the text no longer matches the keyword.
                if (s.length() == 0) {
                    return;
                }
                if (!searching) {
                    synchronized (this) {
                        fixLocaleOnNougat();
                    }
                }

            }
        });
    }

    /**
     * Starts a new POI search in the current city with the text of the search box.
     */
    private void fixLocaleOnNougat() {
        // searching is set before the request so that typing in the meantime does not start
        // overlapping searches.
        searching = true;
        keyword = searchEditText.getText().toString();
        pageIndex = 1;
        // The footer goes back to Idle and the adapter is notified with an empty list, so no stale
        // rows or end hint remain from the previous keyword.
        loadingFooter.setState(LoadingFooter.State.Idle);
        poiList.clear();
        adapter.notifyDataSetChanged();
        if (null != address && null != keyword) {
            mapHelper.poiSearchInCity(
                    address.getCityName(),
                    keyword,
                    pageIndex
            );
        }
    }

    /**
     * SHOW_FORCED keeps the keyboard up after requestFocus, even though no touch event opened it.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Switches the screen to search mode: the list is shown over the map on a half-transparent
     * background, and the OK item and info panel are hidden until clearFixedOrientation.
     */
    private void enterSearchMode() {
        searchView.onActionViewExpanded();
        searchView.setVisibility(View.VISIBLE);
        if (null != okMenuItem) {
            okMenuItem.setVisible(false);
        }
        searchBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setBackgroundColor(getResources().getColor(R.color.bg_half_transparent));
        addressInfoLayout.setVisibility(View.GONE);

        searchEditText.requestFocus();
        showKeyboard();
    }

    /**
     * The panel is filled only when both the name and address text are present; otherwise it is
     * hidden and emptied.
     */
    private void showAddressInfo(Address address) {
        if (null != address && !TextUtils.isEmpty(address.getName()) && !TextUtils.isEmpty(address.getAddress())) {
            addressNameView.setText(address.getName());
            addressDetailView.setText(address.getAddress());
            // The panel is not made visible while search results cover the map, so that search
            // mode keeps it hidden.
            if (listView.getVisibility() != View.VISIBLE) {
                addressInfoLayout.setVisibility(View.VISIBLE);
            }
            if (!this.onlyRead) {
                Drawable drawable = getResources().getDrawable(R.drawable.edit_orage);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                addressNameView.setCompoundDrawables(null, null, drawable, null);
            }
        } else {
            addressInfoLayout.setVisibility(View.GONE);
            addressNameView.setText("");
            addressDetailView.setText("");
        }
    }

    /**
     * Handles one page of POI results on the shared list and footer.
     */
    private synchronized void showPoiResult(PoiResultMsg poiResultMsg) {
        if (null != poiResultMsg) {
            emptyView.setVisibility(View.GONE);
            // A reply whose keyword no longer matches the box text is dropped, and a fresh search
            // for the current text starts instead. This is how text typed during a pending search
            // is picked up.
            if (searchEditText.getText().toString().equals(keyword)) {
                List<PoiMsg> poiInfoList = poiResultMsg.getPoiInfoList();
                listView.setBackgroundColor(ContextCompat.getColor(this, R.color.sdk_color_white));
                if (null != poiInfoList && poiInfoList.size() > 0) {
                    pageIndex++;
                    poiList.addAll(poiInfoList);
                    loadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    // An empty first page calls back with null to show the no-results state. An
                    // empty later page only marks the footer as TheEnd and keeps the rows already
                    // loaded.
                    if (poiList.size() <= 0) {
                        showPoiResult(null);
                    }
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
                adapter.notifyDataSetChanged();
            } else {
                fixLocaleOnNougat();
            }
        } else {
            // The empty view is only shown while in search mode, so an empty result after leaving
            // search does not cover the map.
            if (listView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
            poiList.clear();
            adapter.notifyDataSetChanged();
            listView.setBackgroundColor(getResources().getColor(R.color.sdk_color_003));
        }
        // Cleared on every path, including the stale-keyword branch, where fixLocaleOnNougat has
        // just set it again.
        searching = false;
    }

    /**
     * Runs the three setup steps in the order they depend on each other: views, then listeners
     * (which create mapHelper), then data (which uses it).
     */
    private void isWindowTranslucent() {
        initViews();
        initListener();
        initData();
    }

    /**
     * Attaches the adapter, then starts locating only when a network is connected. If GPS is off,
     * a dialog offers the system settings, and choosing "not for now" still starts locating.
     */
    private void initData() {
        loadingFooter.setTheEndHint(getString(R.string.comment_no_more_content));
        baiduMapView.showZoomControls(false);
        listView.setAdapter(adapter);
        if (NetHelper.isNetworkConnected(context)) {
            LocationManager locationManager
                    = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.location_service_not_turned_on)
                        .setMessage(R.string.please_set_in_system)
                        .setNegativeButton(R.string.not_for_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                initLocate();
                            }
                        })
                        .setPositiveButton(R.string.goto_setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Tries the location settings screen first and falls back to the
                                // general settings screen if the first cannot be opened.
                                try{
                                    startActivity(intent);
                                }catch(ActivityNotFoundException ex){
                                    try{
                                        intent.setAction(Settings.ACTION_SETTINGS);
                                        startActivity(intent);
                                    }catch(Exception e){}
                                }
                            }
                        })
                        .create()
                        .show();
            } else {
                initLocate();
            }

        } else {
            ToastManager.show(context, R.string.please_check_you_network);
        }
    }

    /**
     * Builds the shared Address from the launch extras. Missing keys fall back to empty strings
     * and 0.0 coordinates, and the detail text always starts empty.
     */
    private void parseArgument() {
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            address = new Address(
                    bundle.getString("key_city", ""),
                    bundle.getString("key_name", ""),
                    "",
                    bundle.getDouble("key_latitude", 0.00),
                    bundle.getDouble("key_longitude", 0.00)
            );
            onlyRead = bundle.getBoolean("key_only_read", false);
        } else {
            address = new Address();
        }
    }

    /**
     * Shows the locating progress and asks for a fix. The reply goes to locateResult because this
     * activity is passed as the listener.
     */
    public void initLocate() {
        showProgress(getString(R.string.locating_1));

        // A coordinate pair of exactly (0, 0) means no coordinates were given. Any other pair,
        // even with one axis at 0, counts as an existing location.
        useExistingLocation =
                !(address.getLatitude() == 0 && address.getLongitude() == 0);

        mapHelper.locateOnMap(mapView, context);
    }

    /**
     * Continues only for GPS, network or offline fixes; any other type shows a retry toast and
     * returns before the relocate state is touched.
     */
    @Override
    public void locateResult(LocationMsg locationMsg) {
        int errCode = locationMsg.getLocateType();
        hideProgress();
        if (errCode != BDLocation.TypeGpsLocation
                && errCode != BDLocation.TypeNetWorkLocation
                && errCode != BDLocation.TypeOffLineLocation) {

            ToastManager.show(context, R.string.unable_location_please_retry);
            return;
        } else {
            // With launch coordinates, the device fix is not used as the address. Instead the
            // given point is reverse-geocoded, and reverseGeoResult then moves the map there.
            if (useExistingLocation) {
                mapHelper.reverseGeoCode(address.getLatitude(), address.getLongitude());
            } else {
                // In read-only mode without launch coordinates, the address is left untouched and
                // only the relocate state below is updated.
                if (null != locationMsg && !this.onlyRead) {
                    address.setCityName(locationMsg.getCity());
                    address.setName(locationMsg.getPoiName());
                    address.setAddress(locationMsg.getAddress());
                    address.setLatitude(locationMsg.getLatitude());
                    address.setLongitude(locationMsg.getLongitude());
                    baiduMap.clear();
                    mapHelper.addInfoWindowOnMap(mapView, address.getLatitude(), address.getLongitude(), true);
                    showAddressInfo(address);
                }

            }
        }
        // The map now sits on the fix just taken, so relocate is disabled until the map-status
        // listener sees the centre move away.
        mapView.setRelocateEnable(false);
        currentLatitude = locationMsg.getLatitude();
        currentLongitude = locationMsg.getLongitude();
    }

    /**
     * Back first leaves search mode, and only closes the screen when the result list is hidden.
     */
    @Override
    public void onBackPressed() {
        if (listView.getVisibility() == View.VISIBLE) {
            clearFixedOrientation();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run first, because onlyRead decides the window flag below and context is needed
        // by initViews.
        parseArgument();
        // In read-only mode the status bar becomes translucent so the map extends under it;
        // initViews offsets the back icon to match.
        if (this.onlyRead && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_locate_address);
        isWindowTranslucent();
    }

    /**
     * okMenuItem stays null until this runs, which is why clearFixedOrientation and
     * enterSearchMode check for null before using it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_locate_address, menu);
        this.okMenuItem = menu.findItem(R.id.menu_locate_address_ok);
        // The OK item is hidden while the result list is showing, to match enterSearchMode.
        if (listView.getVisibility() == View.VISIBLE) {
            this.okMenuItem.setVisible(false);
        } else {
            this.okMenuItem.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases MapHelper before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (null != mapHelper) {
            mapHelper.release();
        }
        super.onDestroy();
    }

    /**
     * OK posts the shared Address as an EventBus event, which delivers the pick to whatever is
     * subscribed, and then closes the screen.
     */
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_locate_address_ok:
                EventBus.getDefault().post(address);
                finish();
                break;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mapHelper) {
            mapHelper.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mapHelper) {
            mapHelper.onResume();
        }

    }

    /**
     * onStop calls the same mapHelper.onPause as onPause, so it runs twice when the activity
     * stops.
     */
    @Override
    protected void onStop() {
        if (null != mapHelper) {
            mapHelper.onPause();
        }
        super.onStop();
    }

    /**
     * Only hides the keyboard for the search box's window; it starts no navigation.
     */
    private void redirectToMainIfNeeded() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * Puts the marker on the address, recentres the map, sets the scale to 15, and fills the info
     * panel.
     */
    private void moveToAddress(Address address) {
        mapHelper.addInfoWindowOnMap(this.mapView, address.getLatitude(), address.getLongitude(), true);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(address.getLatitude(), address.getLongitude()));
        baiduMap.animateMapStatus(msu);
        mapHelper.setMapScale(this.mapView, 15);
        showAddressInfo(address);
    }
}
