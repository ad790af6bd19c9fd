/*
 * Shows a paged list of door access keys: either the full admin listing (TYPE_ALL) or only
 * face-recognition keys, chosen by the "type" intent extra. onCreate reads the type, wires the
 * list, swipe refresh, loading footer and progress overlay, then asks for the first page and
 * separately for the photo sync result. Every REST answer, error and state change comes back to
 * this activity and is told apart by request id. A null page anchor on the sent command marks a
 * first page, so the shared keys list is cleared before items are appended. Dragging to the bottom
 * fetches the next page with the stored anchor, and pull to refresh resets both anchors and starts
 * over.
 */
package com.taltevo.android.vendor.module.aclink.main.old.key;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.aclink.rest.aclink.AesUserKeyDTO;
import com.taltevo.aclink.rest.aclink.GetPhotoSyncResultRequest;
import com.taltevo.aclink.rest.aclink.GetPhotoSyncResultResponse;
import com.taltevo.aclink.rest.aclink.GetPhotoSyncResultRestResponse;
import com.taltevo.aclink.rest.aclink.ListAdminAesUserKeyCommand;
import com.taltevo.aclink.rest.aclink.ListAdminAesUserKeyRequest;
import com.taltevo.aclink.rest.aclink.ListAdminAesUserKeyRestResponse;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyByUserResponse;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionKeyByUserCommand;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionKeyByUserRequest;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionKeyByUserResponse;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionKeyByUserRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.key.TempAuthorizeActivity;
import com.taltevo.android.vendor.module.aclink.main.old.adapter.MyKeyAdapter;
import com.taltevo.android.vendor.module.aclink.main.setting.AclinkSettingActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The activity is its own scroll listener and REST callback, so all three requests route back
 * through the same three callbacks.
 */
public class MyKeysActivity extends BaseFragmentActivity implements AbsListView.OnScrollListener, RestCallback {
    /**
     * Values of the "type" extra; only TYPE_ALL is ever compared, so any other value is handled as
     * the face list.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_FACE = 1;

    /**
     * Request ids, distinct so onRestComplete, onRestError and onRestStateChanged can tell which
     * call a callback belongs to.
     */
    private static final int REST_GET_PHOTO_SYNC_RESULT = 2;
    private static final int REST_LIST_FACIAL_RECOGNITION_KEY_BY_USER = 1002;
    private static final int REST_LIST_ADMIN_AES_USER_KEY = 1003;

    private int listType;

    private ListView listView;
    private MyKeyAdapter adapter;
    /**
     * Backing list handed to MyKeyAdapter; it is only cleared and appended in place, each change
     * followed by notifyDataSetChanged, and is never reassigned.
     */
    private List<AesUserKeyDTO> keys = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingFooter loadingFooter;
    private FrameLayout topLayout;
    private UiProgress uiProgress;

    /**
     * Anchor for the next page of each list; null makes the next request fetch a first page, and
     * after each answer it holds the server's nextPageAnchor, where null also means no more pages.
     */
    private Long adminPageAnchor = null;
    private Long facialPageAnchor = null;
    /**
     * Set on touch scroll and cleared on idle; a fling leaves it unchanged, so onScroll calls
     * while the list is idle are ignored.
     */
    private boolean scrolling;

    /**
     * Face sync status from the photo sync answer, 0 when the answer or its field is missing.
     */
    private byte faceSyncStatus;

    /**
     * The type travels in the "type" extra, which parseArguments reads back with a default of 0
     * (TYPE_ALL).
     */
    public static void actionActivity(Context context, int type) {
        Intent intent = new Intent(context, MyKeysActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Issued once from onCreate; its answer only updates faceSyncStatus.
     */
    private void getPhotoSyncResult() {
        GetPhotoSyncResultRequest request = new GetPhotoSyncResultRequest(this);
        request.setId(REST_GET_PHOTO_SYNC_RESULT);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Wires the whole screen, not just the action bar: it must run after setContentView because it
     * looks up views, and before any list request because the callbacks use adapter, loadingFooter
     * and uiProgress.
     */
    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        }

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        listView = (ListView) findViewById(R.id.listView);

        loadingFooter = new LoadingFooter(this);
        // The footer is added before setAdapter and is not selectable; it still counts in
        // totalItemCount, which onScroll allows for.
        listView.addFooterView(loadingFooter.getView(), null, false);

        adapter = new MyKeyAdapter(keys);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        // Clearing both anchors makes the next request a first page, the Idle footer lets
        // scrolling load again, and emptying keys at once hides stale rows while the reload runs.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            this.adminPageAnchor = null;
            this.facialPageAnchor = null;
            this.loadingFooter.setState(LoadingFooter.State.Idle);
            this.keys.clear();
            adapter.notifyDataSetChanged();
            if (listType == TYPE_ALL) {
                listAdminAesUserKey();
            } else {
                listFacialRecognitionKeyByUser();
            }
        });

        loadingFooter.setState(LoadingFooter.State.Idle);

        topLayout = (FrameLayout) findViewById(R.id.top_layout);
        // Overlay attached over the swipe layout inside topLayout; the REST callbacks switch it
        // between loading success, empty, error and network-blocked states.
        uiProgress = new UiProgress(this, new UiProgress.Callback() {
            @Override
            public void todoAfterError() {

            }

            @Override
            public void todoAfterEmpty() {

            }

            @Override
            public void todoAfterNetworkBlocked() {

            }

        });
        uiProgress.attach(topLayout, swipeRefreshLayout);

        // Passes the clicked key as JSON to the detail screen, reading it through the parent's
        // getItemAtPosition.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            MyKeyDetailActivity.actionActivity(MyKeysActivity.this, GsonHelper.toJson(((AesUserKeyDTO) parent.getItemAtPosition(position))));
        });
    }

    private void parseArguments() {
        // A missing extra gives 0, the TYPE_ALL list.
        listType = getIntent().getIntExtra("type", 0);
    }

    /**
     * Opens temporary authorization for the key at position, with a background cycling through
     * four gradients by position: 0 dark, 1 brown, 2 grey, 3 blue; position 6 gives 6 % 4 = 2,
     * grey. position must be a valid index into keys.
     */
    public void authorize(int position) {
        AesUserKeyDTO keyDTO = keys.get(position);
        int rid;
        switch (position % 4) {
            case 0:
            default:
                rid = R.drawable.aclink_shape_bg_gradient_dark;
                break;
            case 1:
                rid = R.drawable.aclink_shape_bg_gradient_brown;
                break;
            case 2:
                rid = R.drawable.aclink_shape_bg_gradient_grey;
                break;
            case 3:
                rid = R.drawable.aclink_shape_bg_gradient_blue;
                break;
        }
        // A missing door id is sent as 0 and a missing door name as a single space; the hardware
        // id is passed as it is.
        startTempAuthorize(this, keyDTO.getHardwareId(), keyDTO.getDoorId() == null ? 0 : keyDTO.getDoorId(), keyDTO.getDoorName() == null ? " " : keyDTO.getDoorName(), rid);
    }

    /**
     * Asks for 15 admin keys starting at adminPageAnchor; the command travels with the request, so
     * onRestComplete can read back which anchor was sent.
     */
    public void listAdminAesUserKey() {
        ListAdminAesUserKeyCommand req = new ListAdminAesUserKeyCommand();
        req.setPageAnchor(this.adminPageAnchor);
        req.setPageSize(15);

        ListAdminAesUserKeyRequest request = new ListAdminAesUserKeyRequest(this, req);
        request.setId(REST_LIST_ADMIN_AES_USER_KEY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Same paging as the admin list, but for face-recognition keys and using facialPageAnchor.
     */
    public void listFacialRecognitionKeyByUser() {
        ListFacialRecognitionKeyByUserCommand req = new ListFacialRecognitionKeyByUserCommand();
        req.setPageAnchor(this.facialPageAnchor);
        req.setPageSize(15);

        ListFacialRecognitionKeyByUserRequest request = new ListFacialRecognitionKeyByUserRequest(this, req);
        request.setId(REST_LIST_FACIAL_RECOGNITION_KEY_BY_USER);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Reports the menu as shown without calling super or inflating anything here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_accesscontrol_mykey);

        // parseArguments must come first, since setupActionBar's refresh handler and the branch
        // below both read listType.
        parseArguments();
        setupActionBar();

        if (listType == TYPE_ALL) {//全部门禁列表
            // Only the full list passes true to the adapter's setAuthTypeClickable.
            adapter.setAuthTypeClickable(true);
            listAdminAesUserKey();
        } else {//人脸门禁列表
            adapter.setAuthTypeClickable(false);
            listFacialRecognitionKeyByUser();
        }

        // Issued after the list request and handled on its own; its result does not affect the
        // list.
        getPhotoSyncResult();
    }

    @Override
    public boolean onOptionsItemMildSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.setting) {
            AclinkSettingActivity.actionActivity(this);
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase restResponse) {
        switch (request.getId()) {
            case REST_LIST_FACIAL_RECOGNITION_KEY_BY_USER: {
                ListFacialRecognitionKeyByUserCommand cmd = (ListFacialRecognitionKeyByUserCommand)request.getCommand();
                // The anchor is read from the sent command rather than the field, so a first-page
                // answer always clears keys before appending and pages stay in request order.
                if (cmd.getPageAnchor() == null) {
                    this.keys.clear();
                }

                ListFacialRecognitionKeyByUserRestResponse _reseponse = (ListFacialRecognitionKeyByUserRestResponse) restResponse;
                ListFacialRecognitionKeyByUserResponse resp = _reseponse.getResponse();

                if (resp != null) {
                    // An empty page marks the footer TheEnd and leaves facialPageAnchor unchanged.
                    if (CollectionUtils.isNotEmpty(resp.getAesUserKeys())) {
                        this.keys.addAll(resp.getAesUserKeys());
                        adapter.notifyDataSetChanged();

                        this.facialPageAnchor = resp.getNextPageAnchor();
                        if (this.facialPageAnchor != null) {
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        } else {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        }
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }

                // The empty placeholder shows only when no next page is known and the adapter has
                // no rows, e.g. a first page with no keys and a null next anchor; otherwise the
                // overlay is cleared.
                if (facialPageAnchor == null && adapter.getCount() == 0) {
                    uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_empty_key_placeholder));
                } else {
                    uiProgress.loadingSuccess();
                }
            }
            break;
            case REST_LIST_ADMIN_AES_USER_KEY: {
                ListAdminAesUserKeyCommand cmd = (ListAdminAesUserKeyCommand)request.getCommand();
                if (cmd.getPageAnchor() == null) {
                    this.keys.clear();
                }
                ListAdminAesUserKeyRestResponse _reseponse = (ListAdminAesUserKeyRestResponse)restResponse;
                ListAesUserKeyByUserResponse resp = _reseponse.getResponse();
                if (resp != null) {
                    // Within each admin page topKeys go ahead of aesUserKeys; unlike the face
                    // branch, the anchor and footer are updated even when both lists are empty.
                    if (CollectionUtils.isNotEmpty(resp.getTopKeys())) {
                        this.keys.addAll(resp.getTopKeys());
                    }
                    if (CollectionUtils.isNotEmpty(resp.getAesUserKeys())) {
                        this.keys.addAll(resp.getAesUserKeys());
                    }
                    adapter.notifyDataSetChanged();

                    this.adminPageAnchor = resp.getNextPageAnchor();
                    if (this.adminPageAnchor != null) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }

                if (adminPageAnchor == null && adapter.getCount() == 0) {
                    uiProgress.loadingSuccessButEmpty(getString(R.string.aclink_empty_key_placeholder));
                } else {
                    uiProgress.loadingSuccess();
                }

                // The admin branch stops the refresh spinner here; the face branch does it on its
                // DONE state instead.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            break;
            case REST_GET_PHOTO_SYNC_RESULT:
                if (restResponse != null) {
                    GetPhotoSyncResultRestResponse _response = (GetPhotoSyncResultRestResponse)restResponse;
                    GetPhotoSyncResultResponse response = _response.getResponse();
                    // A null answer and a null status both give 0.
                    this.faceSyncStatus = response != null && response.getFaceSyncStatus() != null ? response.getFaceSyncStatus() : 0;
                    if (faceSyncStatus != 0) {
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String s1) {
        switch (request.getId()) {
            case REST_LIST_FACIAL_RECOGNITION_KEY_BY_USER: {
                if (adapter.getCount() == 0) {
                    uiProgress.error(getString(R.string.load_data_error_2));
                }
                swipeRefreshLayout.setRefreshing(false);
            }
            break;
            case REST_LIST_ADMIN_AES_USER_KEY: {
                if (adapter.getCount() == 0) {
                    uiProgress.error(getString(R.string.load_data_error_2));
                }
                swipeRefreshLayout.setRefreshing(false);
            }
            break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // A list request that ends (DONE comes before its answer or error, QUIT when none came)
        // frees a Loading footer, so a failed page can be asked for again by the next scroll.
        if ((request.getId() == REST_LIST_FACIAL_RECOGNITION_KEY_BY_USER || request.getId() == REST_LIST_ADMIN_AES_USER_KEY)
                && (state == RestRequestBase.RestState.DONE || state == RestRequestBase.RestState.QUIT)
                && loadingFooter.getState() == LoadingFooter.State.Loading) {
            loadingFooter.setState(LoadingFooter.State.Idle);
        }
        switch (request.getId()) {
            case REST_LIST_FACIAL_RECOGNITION_KEY_BY_USER: {
                switch (state) {
                    case DONE:
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        break;
                    // QUIT with no network and an empty list shows the network-blocked view; any
                    // other QUIT clears the overlay.
                    case QUIT:
                        swipeRefreshLayout.setRefreshing(false);
                        if (!TaltevoApp.getNetHelper().isConnected() && adapter.getCount() == 0) {
                            uiProgress.networkblocked();
                        } else {
                            uiProgress.loadingSuccess();
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            case REST_LIST_ADMIN_AES_USER_KEY: {
                switch (state) {
                    // Admin DONE needs nothing here, because onRestComplete and onRestError
                    // already stop the spinner.
                    case QUIT:
                        swipeRefreshLayout.setRefreshing(false);
                        if (!TaltevoApp.getNetHelper().isConnected() && adapter.getCount() == 0) {
                            uiProgress.networkblocked();
                        } else {
                            uiProgress.loadingSuccess();
                        }
                        break;
                    default:
                        break;
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(!scrolling)
            return ;

        if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // totalItemCount includes the footer, so a list holding only the footer (0 headers + 1
        // footer = 1) is skipped; with 15 keys and the footer, total 16, first 6 and 10 visible, 6
        // + 10 >= 16 starts a load.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && adapter.getCount() > 0) {
            // Loading is set before the request so further onScroll calls return early until the
            // answer or onRestStateChanged sets the footer again.
            loadingFooter.setState(LoadingFooter.State.Loading);
            if (listType == TYPE_ALL) {
                listAdminAesUserKey();
            } else {
                listFacialRecognitionKeyByUser();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrolling = false;
                break;
            // 正在滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the key's door details and background resource to
     * TempAuthorizeActivity.actionActivity.
     */
    private void startTempAuthorize(Context context, String hardwareId, long doorId, String doorName, int backgroundRid) {
        TempAuthorizeActivity.actionActivity(context, hardwareId, doorId, doorName, backgroundRid);
    }

}
