/*
 * Lets the user pick a region in two steps and hands the chosen name and id back to the calling
 * activity. onCreate builds a RegionHandler whose onComplete routes replies by request id, then
 * initViews sets up the header, pinned city list and search box and starts location. onPostCreate
 * requests the hot-city and full region lists. A tap on a located, hot, listed or searched region
 * goes through selectRegion, which stores currentRegion and opens RegionSubActivity with request
 * code 1. onActivityResult then builds the result in returnRegion. The location message, the
 * region lists and the search keyword are fields shared by these callbacks.
 */
package com.taltevo.android.modual.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.modual.region.adapter.RegionItem;
import com.taltevo.android.modual.region.adapter.RegionListAdapter;
import com.taltevo.android.modual.region.adapter.RegionSectionListAdapter;
import com.taltevo.android.rest.region.ListActiveRegionRequest;
import com.taltevo.android.rest.region.ListRegionByKeywordRequest;
import com.taltevo.android.rest.region.ListRequest;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.ListRegionCommand;
import com.taltevo.rest.region.RegionDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 区域Activity
 */
public class RegionActivity extends BaseFragmentActivity implements LocateResultListener {
    private static final String TAG = RegionActivity.class.getName();

    /**
     * Result extra keys the caller reads from the Intent that returnRegion passes to setResult.
     */
    public static final String KEY_REGION_NAME = "region_name";
    public static final String KEY_REGION_ID = "region_id";
    /**
     * Extra key under which request stores the caller's request code.
     */
    private static String requestCodeKey = "requestCode";

    /**
     * Created in prepare on the thread running onCreate; onAllRegionsLoaded posts its list setup
     * through it.
     */
    private Handler uiHandler;

    /**
     * 当前选择的区域
     */
    public RegionDTO currentRegion;
    /**
     * 子选择的区域
     */
    public RegionDTO subRegion;

    /**
     * Issues all REST calls; its onComplete routes replies by request id: 1 is the full list, 3 a
     * keyword search, 6 the hot cities.
     */
    private RegionHandler requestHandler;

    //pinner listview 相关组件
    private PinnedSectionListView cityListView;//区域列表控件
    private RegionSectionListAdapter sectionAdapter;//区域列表适配器

    //查找指定区域相关组件
    private String keyword = "";//查找字段
    private ListView searchResultList;//查找结果
    private RegionListAdapter searchAdapter;//查找适配器

    //无查询结果提示
    private LinearLayout blankView;

    //pinner 列表辅助组件
    private IndexBarView indexBarView;
    private View previewView;

    //定位组件
    private MapHelper mapHelper;
    private TextView locateText;
    private LocationMsg locationMsg;//定位信息
    /**
     * Starts as a fresh RegionDTO and is replaced only when matchLocatedCity finds a name match;
     * selectRegion ignores it while its id is null.
     */
    private RegionDTO cityRegion = new RegionDTO();//定位后查找结果

    //其他
    private View headerView;
    private EditText searchEditText;
    private LinearLayout currentLocateLayout;//当前位置
    private LinearLayout hotCityLayout;//热门城市
    /**
     * The same list instance is handed to searchAdapter in initViews, so it is cleared and
     * refilled rather than replaced.
     */
    private List<RegionDTO> searchResults = new ArrayList<>();//查找区域结果
    /**
     * Also searched for the located city. A location fix that arrives before this list loads
     * matches nothing here, and onAllRegionsLoaded runs the match again once the list is in.
     */
    private List<RegionDTO> allRegions = new ArrayList<>();//区域列表
    private List<RegionDTO> activeRegions = new ArrayList<>();//活跃区域列表


    //处理定位按钮点击事件
    private MildClickListener locateClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Opens the sub-region step for the located city; does nothing until a match has given
            // cityRegion an id.
            selectRegion(cityRegion);
        }
    };

    //PinnedSectionListView 列表项点击监听
    private AdapterView.OnItemClickListener sectionItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Section rows return null here, and so does the header view added in initViews, since
            // it was added without item data.
            if (cityListView.getItemAtPosition(position) == null) { //过滤掉section_item
                return;
            }

            // Content rows carry a RegionItem that wraps the RegionDTO.
            RegionDTO dto = ((RegionItem) cityListView.getItemAtPosition(position)).region;
            selectRegion(dto);
        }
    };

    //查找结果点击监听
    private AdapterView.OnItemClickListener searchItemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            RegionDTO region = (RegionDTO) searchResultList.getItemAtPosition(position);
            if (region == null) {
                return;
            }

            selectRegion(region);
        }
    };

    //区域查找文本内容监听
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Hides old results when an edit starts from an empty box; afterTextChanged then
            // decides what to show.
            if (s.length() == 0) {
                searchResultList.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A null Editable becomes an empty string, which searchRegion treats as a cleared
            // search.
            String searchText = "";

            if (s != null) {
                searchText = s.toString();
            }

            // Runs on every edit, so each keystroke sends a new keyword request; onSearchResult
            // drops replies for older keywords.
            searchRegion(searchText);
        }
    };


    //网络监听器：网络恢复后重新定位
    private NetHelper.NetStateListener netStateListener = new NetHelper.NetStateListener() {

        @Override
        public void onStateChange(final boolean isNetworkAvailable) {
            // Registered only between onResume and onPause; the isFinishing check skips relocating
            // an activity that is closing.
            if (isNetworkAvailable && !isFinishing()) {
                relocate();
            }
        }
    };

    /**
     * 准备组件
     */
    private void prepare() {
        Intent intent = getIntent();
        intent.getIntExtra(requestCodeKey, 0);
        // Handler() binds to the looper of the calling thread, which for onCreate is the main
        // thread.
        uiHandler = new Handler();

        //初始化定位方法
        mapHelper = new MapHelper(ModuleApplication.getContext());

        // call, progressShow and progressHide delegate to the base activity; onError returns
        // false, and cancel and requestForResult do nothing.
        requestHandler = new RegionHandler(this) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void progressShow() {
                showProgress("");
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                // Any id other than these three is ignored.
                switch (request.getId()) {
                    case 1:
                        onAllRegionsLoaded(request);
                        break;
                    case 3:
                        onSearchResult(request);
                        break;
                    case 6:
                        showHotCities(request);
                        break;
                }
            }

            @Override
            public void cancel(Request request) {
            }

            @Override
            public boolean onError(RestRequestBase request, int errCode, String errDesc) {
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
            }
        };
    }

    /**
     * 启动此Activity
     *
     * @param activity    activity
     * @param requestCode requestCode
     */
    public static void request(Activity activity, int requestCode) {
        // The request code is both stored as an extra and used for startActivityForResult, so the
        // caller's onActivityResult receives it.
        Intent intent = new Intent(activity, RegionActivity.class);
        intent.putExtra(requestCodeKey, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Called by MapHelper after locate. A null message or city shows the failure text; otherwise
     * the city is looked up in allRegions and its name shown.
     */
    @Override
    public void locateResult(LocationMsg locationMsg) {
        this.locationMsg = locationMsg;

        if (null == this.locationMsg || null == this.locationMsg.getCity()) {
            locateText.setText(R.string.region_locate_fail);
            return;
        }

        matchLocatedCity(allRegions);
        // The label shows the city name whether or not matchLocatedCity found it.
        locateText.setText(this.locationMsg.getCity());
    }

    /**
     * Request code 1 is the RegionSubActivity step started in selectRegion.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1 == requestCode) {
            if (resultCode == RESULT_OK) {
                // A RESULT_OK with no data falls through without calling returnRegion, leaving
                // this activity on the list.
                if (data != null) {
                    // The chosen child's name and id come from the extras RegionSubActivity set.
                    subRegion = new RegionDTO();
                    subRegion.setName(data.getExtras().getString(RegionSubActivity.KEY_SUB_REGION_NAME));
                    subRegion.setId(data.getExtras().getLong(RegionSubActivity.KEY_SUB_REGION_ID));
                    returnRegion();
                }
            } else {
                // Any other result, such as the RESULT_CANCELED sent when the parent has no
                // children, returns the selection as it stands.
                returnRegion();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);

        // prepare must run first: initViews calls mapHelper.locate, and mapHelper is created in
        // prepare.
        prepare();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so relocation on network recovery happens only while the activity
        // is in the foreground.
        TaltevoApp.getNetHelper().removeWeakListener(netStateListener);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Both lists are requested after the views exist, because their replies fill hotCityLayout
        // and cityListView.
        super.onPostCreate(savedInstanceState);

        //加载活跃区域或城市
        requestHandler.loadActivecities();

        //加载列表
        requestHandler.loadAllCities();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TaltevoApp.getNetHelper().addWeakListener(netStateListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mapHelper) {
            mapHelper.onStop();
        }
    }

    /**
     * 返回区域
     */
    private void returnRegion() {
        // Builds the result from currentRegion and the optional subRegion, then finishes. With
        // parent "X" and child "Y" the name is "XY" and the id is the child's; without a child,
        // both come from the parent.
        ELog.e(TAG, "returnRegion");
        String regionName;
        long regionId;

        // With no region picked, the caller gets RESULT_CANCELED and no extras.
        if (null == currentRegion) {
            ELog.e(TAG, "returnRegion, return");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (null != subRegion) {
            regionName = currentRegion.getName() + subRegion.getName();
            regionId = subRegion.getId();
        }else{
            regionName = currentRegion.getName();
            regionId = currentRegion.getId();
        }

        ELog.d(TAG, "regionName = " + regionName + ", regionId = " + regionId);

        Intent intent = new Intent();
        intent.putExtra(KEY_REGION_NAME, regionName);
        intent.putExtra(KEY_REGION_ID, regionId);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        //城市选择列表
        headerView = getLayoutInflater().inflate(R.layout.list_header_select_city, null);
        // The header holds the located-city label and the hot-city rows, and it is added to
        // cityListView before any adapter is set.
        currentLocateLayout = (LinearLayout) headerView.findViewById(R.id.current_locate);
        hotCityLayout = (LinearLayout) headerView.findViewById(R.id.ll_hot_city_list);

        //点击选择定位到的城市
        locateText = (TextView) currentLocateLayout.findViewById(R.id.item1);
        locateText.setOnClickListener(locateClickListener);
        // Stays until locateResult or matchLocatedCity replaces it.
        locateText.setText(R.string.locating);
        //定位
        mapHelper.locate(this);

        cityListView = (PinnedSectionListView) findViewById(R.id.list_city);
        cityListView.addHeaderView(headerView);

        //索引
        indexBarView = (IndexBarView) LayoutInflater.from(this).inflate(R.layout.layout_index_bar_view, cityListView, false);
        cityListView.setIndexBarView(indexBarView);

        //预览
        previewView = LayoutInflater.from(this).inflate(R.layout.layout_sectionlistview_preview, cityListView, false);
        cityListView.setPreviewView(previewView);
        cityListView.setShadowVisible(false);

        // 搜索框
        searchEditText = (EditText) findViewById(R.id.txt_search);
        // Every edit drives searchRegion through searchTextWatcher.
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setHint(R.string.search_hint_input_city);
        //搜索结果列表
        searchResultList = (ListView) findViewById(R.id.list_search_result);
        searchAdapter = new RegionListAdapter(this, searchResults);
        searchResultList.setAdapter(searchAdapter);
        searchResultList.setOnItemClickListener(searchItemClickListener);

        //无查找结果提示
        blankView = (LinearLayout) findViewById(R.id.blank);
    }

    /**
     * 显示搜索结果
     *
     * @param request request
     */
    synchronized private void onSearchResult(RestRequestBase request) {
        // Reply for request id 3. The command's keyword must equal the current one. If the user
        // types "ab" then "abc", the "ab" reply arrives while keyword is "abc", so it is dropped
        // and only the "abc" reply fills the list.
        ListRegionCommand command = (ListRegionCommand) request.getCommand();
        if (!command.getKeyword().equals(keyword)) {
            return;
        }

        searchResults.clear();
        ListRegionByKeywordRequest regionByKeywordRequest = (ListRegionByKeywordRequest) request;
        List<RegionDTO> results = regionByKeywordRequest.getRegionDTOs();

        // Non-empty results show the list and hide the blank hint; a null or empty reply shows the
        // hint instead.
        if (null != results && results.size() > 0) {
            searchResults.addAll(results);
            searchResultList.setVisibility(View.VISIBLE);//显示查找结果
            blankView.setVisibility(View.GONE);
        } else {
            searchResultList.setVisibility(View.GONE);
            blankView.setVisibility(View.VISIBLE);//显示无查找结果提示
        }

        // searchResults was cleared above, so this also runs when nothing was found.
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 显示热门城市
     *
     * @param request 回调
     */
    synchronized private void showHotCities(RestRequestBase request) {
        // Reply for request id 6; active regions become rows of hot cities in the header.
        activeRegions.clear();

        ListActiveRegionRequest listActiveRegionRequest = (ListActiveRegionRequest) request;

        List<RegionDTO> results = listActiveRegionRequest.getRegionDTOs();
        if (null != results && results.size() > 0) {
            activeRegions.addAll(results);
            // The located city is also checked against the hot cities. If no location has arrived
            // yet, this sets the label to the not-matched text.
            matchLocatedCity(activeRegions);
        }

        if (null == activeRegions || 0 == activeRegions.size()) {
            return;
        }

        // The hot-city block is shown only when there is at least one active region.
        if (null != headerView) {
            headerView.findViewById(R.id.layout_hotcity).setVisibility(View.VISIBLE);
        }

        //每行显示三个城市
        int size = activeRegions.size();
        // Rows of three: with 7 regions, i takes 0, 3 and 6, and the last row fills only its first
        // slot. Each inflated row must hold at least three TextView children indexed by k.
        for (int i = 0; i < size; i += 3) {
            LinearLayout hotCityItem = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_hotcity_line, null);
            hotCityLayout.addView(hotCityItem);

            for (int k = 0; k < 3; k++) {
                // Slots past the end of the list, and null regions, keep the state they were
                // inflated with.
                if (i + k < size) {
                    final RegionDTO region = activeRegions.get(i + k);
                    if (null != region) {
                        TextView itemContent = (TextView) hotCityItem.getChildAt(k);
                        itemContent.setVisibility(View.VISIBLE);
                        itemContent.setText(region.getName());
                        itemContent.setOnClickListener(new MildClickListener() {
                            @Override
                            public void onMildClick(View view) {
                                selectRegion(region);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 重新定位
     */
    private void relocate() {
        // With locationMsg cleared, a list reply that arrives before the new fix makes
        // matchLocatedCity show the not-matched text.
        locationMsg = null;
        //定位
        mapHelper.locate(this);
        locateText.setText(R.string.locating);
    }

    /**
     * 查找区域
     *
     * @param keyword 关键字
     */
    synchronized private void searchRegion(String keyword) {

        // Resetting keyword to empty also makes onSearchResult drop any reply still in flight, and
        // both the result list and the blank hint are hidden.
        if (Utils.isNullString(keyword)) {
            this.keyword = "";
            searchResultList.setVisibility(View.GONE);
            blankView.setVisibility(View.GONE);
            return;
        }

        this.keyword = keyword;

        requestHandler.search(this.keyword);
    }

    /**
     * 刷新区域列表
     *
     * @param request request
     */
    synchronized private void onAllRegionsLoaded(RestRequestBase request) {
        // Reply for request id 1; replaces allRegions and matches the located city again.
        allRegions.clear();

        ListRequest regionRequest = (ListRequest) request;

        List<RegionDTO> regions = regionRequest.getRegionDTOs();
        if (null != regions && regions.size() > 0) {
            allRegions.addAll(regions);
            matchLocatedCity(allRegions);

        }

        // Adapter setup is posted to uiHandler, so it runs as a separate message on that handler's
        // looper.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                //为PinnerListView准备数据源，其中item有section_item 和 section_content两种
                sectionAdapter = new RegionSectionListAdapter(RegionActivity.this, allRegions, cityListView, indexBarView);
                // A new adapter is built on every load and reads allRegions directly.
                cityListView.setAdapter(sectionAdapter);
                cityListView.setOnItemClickListener(sectionItemClickListener);
                cityListView.setTextFilterEnabled(true);
            }
        });
    }

    /**
     * 选择了某一省份
     *
     * @param region 省能实体
     */
    private void selectRegion(RegionDTO region) {
        // Regions without an id, such as cityRegion before a match, are ignored.
        if (null == region || null == region.getId()) {
            return;
        }

        // currentRegion must be set before the sub-step starts, because returnRegion reads it when
        // the result comes back.
        currentRegion = region;
        RegionSubActivity.request(RegionActivity.this, region.getId(), 1);
    }

    /**
     * 查找定位的城市
     *
     * @param regions 区域列表
     */
    private void matchLocatedCity(List<RegionDTO> regions) {

        // Only an exact equals match between region name and city counts. The first match wins,
        // and a miss leaves cityRegion unchanged. With no location yet, this sets the not-matched
        // label instead.
        if (null == locationMsg || null == regions || null == locationMsg.getCity()) {
            locateText.setText(R.string.region_city_not_match);
            return;
        }

        for (RegionDTO dto : regions) {
            if (null != dto && null != dto.getName()) {
                if (dto.getName().equals(locationMsg.getCity())) {
                    cityRegion = dto;
                    break;
                }
            }
        }

    }
}
