/*
 * Shows the user's door keys in a list that pages in 100 at a time, either the list from
 * ListAdminAesUserKeyRequest (top keys, then user keys) or the face-recognition key list, chosen
 * by the "type" extra. onCreate builds the views, then calls one of two load methods, which send
 * the shared pageAnchor. Each answer clears or extends the keys list behind the adapter, and the
 * next anchor sets the footer to TheEnd or Idle. Reaching the bottom, pull-to-refresh and the
 * UiProgress retry callbacks all call the same load method again, and tapping a row opens
 * ShowDeviceListActivity for that key's door.
 */
package com.taltevo.android.vendor.module.aclink.main.old.key;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.aclink.rest.aclink.AesUserKeyDTO;
import com.taltevo.aclink.rest.aclink.ListAdminAesUserKeyCommand;
import com.taltevo.aclink.rest.aclink.ListAdminAesUserKeyRequest;
import com.taltevo.aclink.rest.aclink.ListAdminAesUserKeyRestResponse;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionKeyByUserCommand;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionKeyByUserRequest;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionKeyByUserRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.key.TempAuthorizeActivity;
import com.taltevo.android.vendor.module.aclink.main.old.adapter.AvailablekeyAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

@Deprecated
public class MykeyActivity extends BaseFragmentActivity implements AbsListView.OnScrollListener, UiProgress.Callback {

    /**
     * Starts this screen with the given type. Any value other than TYPE_ALL makes onCreate,
     * scrolling, refresh and retries use the face key request.
     */
    public static void actionActivity(Context context, int type) {
        Intent intent = new Intent(context, MykeyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    
    public static final int TYPE_FACE = 1;
    public static final int TYPE_ALL = 0;
    
    private FrameLayout topLayout;
    private ListView listView;
    private UiProgress uiProgress;
    private LoadingFooter loadingFooter;
    /**
     * The adapter is constructed over this list, and each load clears or appends to it and then
     * calls notifyDataSetChanged.
     */
    private ArrayList<AesUserKeyDTO> keys = new ArrayList<>();

    private AvailablekeyAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set when a touch scroll starts and cleared when the list goes idle. A fling leaves it
     * unchanged, so a fling after a drag can still load a page, while scroll callbacks outside a
     * touch scroll are ignored.
     */
    private boolean scrolling;
    
    private int type;//类型  0,全部  1.人脸取证
    /**
     * Starts null, and each response overwrites it. Both load methods send it as the page anchor,
     * and pull-to-refresh resets it to null first.
     */
    private Long pageAnchor = null;
    
    private void parseArguments() {
        // A missing extra falls back to TYPE_ALL.
        type = getIntent().getIntExtra("type", TYPE_ALL);
    }

    /**
     * Opens temporary authorization for the key at position. A negative or too large position, or
     * a null entry, does nothing. The gradient follows position % 4, so position 5 gets brown. A
     * null door id is sent as 0 and a null door name as a single space.
     */
    public void authorize(int position) {

        if (null == keys) {
            return;
        }

        if (position < 0 || position >= keys.size()){
            return;
        }

        AesUserKeyDTO aesUserKeyDTO = keys.get(position);

        if (null == aesUserKeyDTO) {
            return;
        }

        int integer = R.drawable.aclink_shape_bg_gradient_dark;

        switch (position % 4) {
            case 0:
            default:
                integer = R.drawable.aclink_shape_bg_gradient_dark;
                break;
            case 1:
                integer = R.drawable.aclink_shape_bg_gradient_brown;
                break;
            case 2:
                integer = R.drawable.aclink_shape_bg_gradient_grey;
                break;
            case 3:
                integer = R.drawable.aclink_shape_bg_gradient_blue;
                break;
        }

        startTempAuthorize(this, aesUserKeyDTO.getHardwareId(), null == aesUserKeyDTO.getDoorId() ? 0 : aesUserKeyDTO.getDoorId(), null == aesUserKeyDTO.getDoorName() ? " " : aesUserKeyDTO.getDoorName(), integer);
    }
    
    /**
     * Fetches one page of up to 100 keys starting at pageAnchor. A null anchor asks for the first
     * page.
     */
    public void loadAllData() {
        
        ListAdminAesUserKeyCommand command = new ListAdminAesUserKeyCommand();
        command.setPageAnchor(pageAnchor);
        command.setPageSize(100);
        // Captured when the request is built because the callback runs later, after pageAnchor may
        // have changed. It decides whether the answer replaces the list or extends it.
        final boolean firstPage = pageAnchor == null;
        RestRequestBase request = new ListAdminAesUserKeyRequest(this, command);
        request.setRestCallback(new RestCallback(){

            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                // For a first-page load the list is cleared before the null checks, so even a
                // null response replaces the shown rows. Later pages are appended.
                if (firstPage) {
                    keys.clear();
                    adapter.notifyDataSetChanged();
                }
                if (restRequestBase == null || restResponseBase == null) {
                    return false;
                }
                ListAdminAesUserKeyRestResponse restResponse =(ListAdminAesUserKeyRestResponse) restResponseBase;
                if(restResponse.getResponse() != null) {
                    if(restResponse.getResponse().getTopKeys() != null) {
                        // Top keys are added before the ordinary keys of the same page.
                        keys.addAll(restResponse.getResponse().getTopKeys());
                    }
                    if(restResponse.getResponse().getAesUserKeys() != null) {
                        keys.addAll(restResponse.getResponse().getAesUserKeys());
                    }
                    adapter.notifyDataSetChanged();
                }
                pageAnchor = restResponse.getResponse() != null ? restResponse.getResponse().getNextPageAnchor() : null;
                // A null next anchor ends paging, and TheEnd makes onScroll stop asking for pages.
                if(pageAnchor == null) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                // The adapter count covers all pages loaded so far, so the empty placeholder shows
                // only when no key has loaded at all.
                if(adapter.getCount()== 0) {
                    uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_empty_key_placeholder));
                }else {
                    uiProgress.loadingSuccess();
                }
                
                refreshLayout.setRefreshing(false);
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                if (adapter.getCount()== 0){
                    uiProgress.error(getString(R.string.load_data_error_2));
                }

                refreshLayout.setRefreshing(false);
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // DONE (before the answer or error) and QUIT (no answer) free a Loading footer, so
                // a page that failed can be asked for again by the next scroll.
                if ((state == RestRequestBase.RestState.DONE || state == RestRequestBase.RestState.QUIT)
                        && loadingFooter.getState() == LoadingFooter.State.Loading) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                switch (state) {
                case QUIT:
                    refreshLayout.setRefreshing(false);
                    
                    // On QUIT with no network and no rows, the no-network view is shown. Otherwise
                    // the progress overlay is dismissed, so any rows stay visible.
                    if (! TaltevoApp.getNetHelper().isConnected() && adapter.getCount()== 0){
                        uiProgress.networkNo();
                    }else {
                        uiProgress.loadingSuccess();
                    }
                    break;

                default:
                    break;
                }
            }
        });

        executeRequest(request.call());
    }
    /**
     * Same flow as loadAllData, but for face-recognition keys. Each page carries only the user key
     * list, with no top keys.
     */
    public void loadFaceData() {

        ListFacialRecognitionKeyByUserCommand command = new ListFacialRecognitionKeyByUserCommand();
        command.setPageAnchor(pageAnchor);
        command.setPageSize(100);
        final boolean firstPage = pageAnchor == null;
        RestRequestBase request = new ListFacialRecognitionKeyByUserRequest(this, command);
        request.setRestCallback(new RestCallback(){

            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                if (firstPage) {
                    keys.clear();
                    adapter.notifyDataSetChanged();
                }
                if (restRequestBase == null || restResponseBase == null) {
                    return false;
                }
                ListFacialRecognitionKeyByUserRestResponse restResponse =(ListFacialRecognitionKeyByUserRestResponse) restResponseBase;
                if(restResponse.getResponse() != null && restResponse.getResponse().getAesUserKeys() != null) {
                    keys.addAll(restResponse.getResponse().getAesUserKeys());
                    adapter.notifyDataSetChanged();
                }
                pageAnchor = restResponse.getResponse() != null ? restResponse.getResponse().getNextPageAnchor() : null;
                if(pageAnchor == null) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                if(adapter.getCount()== 0) {
                    uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_empty_key_placeholder));
                }else {
                    uiProgress.loadingSuccess();
                }
                
                refreshLayout.setRefreshing(false);
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                if (adapter.getCount()== 0){
                    uiProgress.error(getString(R.string.load_data_error_2));
                }

                refreshLayout.setRefreshing(false);
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // DONE (before the answer or error) and QUIT (no answer) free a Loading footer, so
                // a page that failed can be asked for again by the next scroll.
                if ((state == RestRequestBase.RestState.DONE || state == RestRequestBase.RestState.QUIT)
                        && loadingFooter.getState() == LoadingFooter.State.Loading) {
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }
                switch (state) {
                case QUIT:
                    refreshLayout.setRefreshing(false);
                    
                    if (! TaltevoApp.getNetHelper().isConnected() && adapter.getCount()== 0){
                        uiProgress.networkNo();
                    }else {
                        uiProgress.loadingSuccess();
                    }
                    break;

                default:
                    break;
                }
            }
        });

        executeRequest(request.call());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_accesscontrol_mykey);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        parseArguments();
        clearFixedOrientation();
        if (TYPE_ALL == type) {
            loadAllData();
        }else {
            loadFaceData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.aclink_menu_mykey, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemMildSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.action_record) {
            AuthorizerecordActivity.actionActivity(this);
            return true;
        }

        return super.onOptionsItemMildSelected(item);
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!scrolling)
            return;
        if (loadingFooter.getState() == LoadingFooter.State.Loading // 正在加载时
        ) {
            return;
        }
        if (loadingFooter.getState() == LoadingFooter.State.TheEnd // 到底显示完毕
        ) {
            return;
        }
        // Example: 20 keys plus the one footer give totalItemCount 21. With first visible 12 and 9
        // visible, 12 + 9 >= 21 triggers a load. A list holding only header and footer views, or
        // an empty adapter, is skipped, which leaves the first page to onCreate, refresh or retry.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 // 第一条+当前可见数=总数
                && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount() // 不等于头和尾的数量
                && adapter.getCount() > 0// 已经加载完成
        ) {
            // Loading makes the next scroll callbacks return until this page answers, so a page is
            // requested once and appended once.
            loadingFooter.setState(LoadingFooter.State.Loading);
            if (TYPE_ALL == type) {
                loadAllData();
            }else {
                loadFaceData();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            scrolling = true;
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            scrolling = false;
            break;
        default:
            break;
        }

    }
    /**
     * Reloads with whatever pageAnchor holds: null if no page has arrived yet, otherwise the next
     * page.
     */
    @Override
    public void todoAfterError() {
        if (TYPE_ALL == type) {
            loadAllData();
        }else {
            loadFaceData();
        }
    }
    @Override
    public void todoAfterEmpty() {}
    @Override
    public void todoAfterNetworkBlocked() {
        if (TYPE_ALL == type) {
            loadAllData();
        }else {
            loadFaceData();
        }
    }

    /**
     * Adds the loading footer as a non-selectable footer before setting the adapter. It then wires
     * the scroll, refresh and click listeners, and puts UiProgress into its loading state over the
     * refresh layout.
     */
    private void clearFixedOrientation() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        listView = (ListView) findViewById(R.id.listView);
        loadingFooter = new LoadingFooter(this);
        listView.addFooterView(loadingFooter.getView(), null, false);
        listView.setOnScrollListener(this);
        adapter = new AvailablekeyAdapter(this, keys);
        listView.setAdapter(adapter);

        // A pull-to-refresh reloads the current type from the first page.
        refreshLayout.setOnRefreshListener(() -> {
            pageAnchor = null;
            // Idle clears a TheEnd footer from a list that had finished, so paging can start again
            // after the refresh.
            loadingFooter.setState(LoadingFooter.State.Idle);
            if (TYPE_ALL == type) {
                loadAllData();
            }else {
                loadFaceData();
            }
        });

        topLayout = (FrameLayout) findViewById(R.id.top_layout);
        uiProgress = new UiProgress(this, this);
        uiProgress.attach(topLayout, refreshLayout);
        uiProgress.loading();
        
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer was added as not selectable, so clicks arrive only for key rows and
                // the cast holds.
                AesUserKeyDTO item = (AesUserKeyDTO)parent.getItemAtPosition(position);

                // The ability text starts from a fixed label and gains one suffix for each of the
                // remote and face-open rights equal to 1. A null right counts as not granted.
                String abilityStr = "扫码/蓝牙";
                if (null != item.getRightRemote() && item.getRightRemote() == 1) {
                    abilityStr = abilityStr + "/远程";
                }
                if (null != item.getRightFaceOpen() && item.getRightFaceOpen() == 1) {
                    abilityStr = abilityStr + "/人脸开门";
                }

                int integer = R.drawable.aclink_shape_bg_gradient_dark;

                // Same position % 4 cycle as authorize, so row 6 gets grey.
                switch (position % 4) {
                    case 0:
                    default:
                        integer = R.drawable.aclink_shape_bg_gradient_dark;
                        break;
                    case 1:
                        integer = R.drawable.aclink_shape_bg_gradient_brown;
                        break;
                    case 2:
                        integer = R.drawable.aclink_shape_bg_gradient_grey;
                        break;
                    case 3:
                        integer = R.drawable.aclink_shape_bg_gradient_blue;
                        break;
                }

                // The door id travels as the group id that ShowDeviceListActivity loads doors by,
                // and owner type and owner id are fixed at 0.
                ShowDeviceListActivity.actionActivity(MykeyActivity.this, item.getDoorName(), abilityStr, (byte) 0, 0L, item.getDoorId(), integer);
            }
        });
    }


    private void startTempAuthorize(Context context, String hardwareId, long doorId, String doorName, int integer) {
        TempAuthorizeActivity.actionActivity(context, hardwareId, doorId, doorName, integer);
    }

}
