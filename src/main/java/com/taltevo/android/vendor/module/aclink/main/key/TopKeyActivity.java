/*
 * Shows the user's door keys in two lists, pinned ("top") and common, and lets the user move keys
 * between them and drag the pinned ones into a new order. onCreate registers the activity on the
 * default EventBus, wires both adapters and starts the list load, whose completion (request id 1)
 * fills the lists. Add and delete taps post a ChangeEvent that this same activity receives on the
 * main thread, moving the item and setting listChanged; finishing a drag sets orderChanged.
 * Confirm sends the pinned ids through setTopKeyList, and a completed request with id 8 and code
 * 200 posts UpdateEvent and closes the screen if either flag is set.
 */
package com.taltevo.android.vendor.module.aclink.main.key;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.ListUserAuthResponse;
import com.taltevo.aclink.rest.aclink.ListUserAuthRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.AclinkHandler;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.key.adapter.CommonKeyAdapter;
import com.taltevo.android.vendor.module.aclink.main.key.adapter.TopKeyAdapter;
import com.taltevo.android.vendor.module.aclink.main.key.event.ChangeEvent;
import com.taltevo.android.vendor.module.aclink.main.key.event.UpdateEvent;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopKeyActivity extends BaseFragmentActivity implements UiProgress.Callback {

    /**
     * Starts the screen with a plain intent that carries no extras, so everything shown comes from
     * the list load in onCreate.
     */
    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, TopKeyActivity.class));
    }

    private TextView cancelView;
    private TextView confirmView;
    private View barDivider;
    private NestedScrollView scrollView;
    private View divider;
    private TextView emptyHint;
    private RecyclerView topRecycler;
    private RecyclerView commonRecycler;
    private TopKeyAdapter topAdapter;
    private CommonKeyAdapter commonAdapter;
    private UiProgress uiProgress;
    // 拖动排序改变
    private boolean orderChanged;
    // 置顶列表改变（添加/移除）
    private boolean listChanged;

    /**
     * Backing lists handed to the adapters in onCreate; onRequestComplete appends to these lists
     * and then notifies the adapters.
     */
    private List<DoorAuthLiteDTO> topAuths = new ArrayList<>();
    private List<DoorAuthLiteDTO> commonAuths = new ArrayList<>();

    /**
     * Bridges requests to the activity: call runs them through executeRequest, and results, errors
     * and state changes go to the private handlers below; the cancel, progress and
     * requestForResult hooks do nothing.
     */
    private AclinkHandler aclinkHandler = new AclinkHandler(this) {
        @Override
        public void call(Request request) {
            TopKeyActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {

        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            onRequestComplete(request, response);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String message) {
            return handleRequestError(request, errorCode, message);
        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            handleStateChange(request, state);
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

        }
    };

    /**
     * Picks the work by request id: 1 is the list load, 8 is handled as the save reply, and any
     * other id is ignored.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        int id = request.getId();
        if (id == 1) {
            ListUserAuthResponse r = ((ListUserAuthRestResponse) response).getResponse();
            List<DoorAuthLiteDTO> newTopAuths = r.getTopAuths();
            // The divider under the pinned list is shown only when pinned keys arrive; an empty or
            // null list leaves the view as it is.
            if (CollectionUtils.isNotEmpty(newTopAuths)) {
                topAuths.addAll(newTopAuths);
                divider.setVisibility(View.VISIBLE);
                // Notifies from position 0 with the count of new items, which matches the list
                // only when it was empty before the load, as on the first load.
                topAdapter.notifyItemRangeInserted(0, newTopAuths.size());
            }
            List<DoorAuthLiteDTO> newCommonAuths = r.getAuths();
            if (CollectionUtils.isNotEmpty(newCommonAuths)) {
                commonAuths.addAll(newCommonAuths);
                commonAdapter.notifyItemRangeInserted(0, newCommonAuths.size());
            }
            // The whole-screen empty page is used only when both lists are empty; one common key
            // is enough to show the normal content.
            if (topAdapter.getItemCount() == 0 && commonAdapter.getItemCount() == 0) {
                uiProgress.loadingSuccessButEmpty();
            } else {
                uiProgress.loadingSuccess();
            }
            // With no pinned keys but some common ones, the divider is hidden and the hint takes
            // the place of the pinned list.
            if (topAdapter.getItemCount() == 0) {
                divider.setVisibility(View.INVISIBLE);
                emptyHint.setVisibility(View.VISIBLE);
            }
        } else if (id == 8) {
            // Only code 200 counts as a saved list; on any other code the screen stays open.
            if (response.getErrorCode() == 200) {
                if (listChanged || orderChanged) {
                    EventBus.getDefault().post(new UpdateEvent());
                    finish();
                }
            }
        }
    }

    /**
     * Every close path (cancel, confirm without changes, successful save) goes through here, so
     * all of them use the same close animation pair.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.aclink_activity_close_enter, R.anim.aclink_activity_bottom_exit);
    }

    /**
     * 从一个列表到另一个列表，需要交换位置。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChangeEvent event) {
        // Set before the limit check, so an add that is refused below still marks the list as
        // changed and a later confirm will send it.
        listChanged = true;
        DoorAuthLiteDTO data = event.data;
        // setLayoutParams requests a new layout, so both lists re-measure their wrap-content
        // height after a move; with setHasFixedSize(true) from onCreate, the item changes alone
        // would not resize them.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (event.isTop) {
            // At most 10 pinned keys: with 10 already pinned, tapping add only shows the toast and
            // the key stays in the common list.
            if (topAdapter.getItemCount() >= 10) {
                ToastManager.showToastShort(this, R.string.aclink_top_key_limit);
                return;
            }
            // Removes the first element equal to data, while the removal is notified at the tapped
            // position carried by the event.
            commonAdapter.getData().remove(data);
            commonAdapter.notifyItemRemoved(event.position);
            divider.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);
            topAdapter.addData(data);
            // The moved key is appended at the end of the pinned list, so it lands last in the
            // saved order.
            topAdapter.notifyItemInserted(topAdapter.getItemCount());
            topRecycler.setLayoutParams(params);
            commonRecycler.setLayoutParams(params);
            topRecycler.setNestedScrollingEnabled(true);
        } else {
            topAdapter.getData().remove(data);
            topAdapter.notifyItemRemoved(event.position);
            // Removing the last pinned key brings back the empty hint and hides the divider, as
            // after a load with no pinned keys.
            if (topAdapter.getItemCount() == 0) {
                divider.setVisibility(View.INVISIBLE);
                emptyHint.setVisibility(View.VISIBLE);
            }
            commonAdapter.addData(event.data);
            commonAdapter.notifyItemInserted(commonAdapter.getItemCount());
            topRecycler.setLayoutParams(params);
            commonRecycler.setLayoutParams(params);
            commonRecycler.setNestedScrollingEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_top_key);

        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // when it is not already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .statusBarDarkFont(true)
                .init();
        // The loading page covers the root view until onRequestComplete, handleRequestError or
        // handleStateChange switches it.
        uiProgress = new UiProgress(this, this);
        uiProgress.attach((ViewGroup) findViewById(android.R.id.content), findViewById(R.id.root));
        uiProgress.loading();
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                finish();
            }
        });
        confirmView = findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Reads the adapter's data rather than the field, so the ids follow the order left
                // by dragging.
                List<DoorAuthLiteDTO> topAuths = topAdapter.getData();
                // Nothing changed: the screen closes without a request.
                if (!listChanged && !orderChanged) {
                    finish();
                } else {
                    List<Long> authIds = new ArrayList<>();
                    for (DoorAuthLiteDTO auth : topAuths) {
                        authIds.add(auth.getId());
                    }
                    // Ids are joined with underscores in list order, for example pinned keys with
                    // ids 12 and 7 give "12_7".
                    String topKeyList = StringUtils.join(authIds, "_");
                    aclinkHandler.setTopKeyList(topKeyList);
                }
            }
        });
        barDivider = findViewById(R.id.bar_divider);
        scrollView = findViewById(R.id.scroll_view);
        // The line under the title bar shows only while the content is scrolled away from the top.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY == 0) {
                barDivider.setVisibility(View.GONE);
            } else {
                barDivider.setVisibility(View.VISIBLE);
            }
        });
        divider = findViewById(R.id.divider);
        emptyHint = findViewById(R.id.tv_empty_hint);
        topRecycler = findViewById(R.id.rv_top);
        commonRecycler = findViewById(R.id.rv_common);

        topRecycler.setLayoutManager(new LinearLayoutManager(this));
        commonRecycler.setLayoutManager(new LinearLayoutManager(this));

        // One decoration instance with the same drawable is added to both lists.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(ModuleApplication.getContext(), R.drawable.aclink_divider_with_margin_xl_e0e0e0);
        dividerItemDecoration.setDrawable(dividerDrawable);
        topRecycler.addItemDecoration(dividerItemDecoration);
        commonRecycler.addItemDecoration(dividerItemDecoration);
        topRecycler.setHasFixedSize(true);
        commonRecycler.setHasFixedSize(true);

        commonAdapter = new CommonKeyAdapter(commonAuths);
        commonRecycler.setAdapter(commonAdapter);
        commonAdapter.addChildClickViewIds(R.id.iv_add);
        // The add icon does not move the item directly; it posts a ChangeEvent with isTop true
        // that onChangeEvent handles.
        commonAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_add) {
                EventBus.getDefault().post(new ChangeEvent(commonAdapter.getItem(position), position, true));
            }
        });

        // Only the end of a drag counts, and any finished drag sets orderChanged, even one that
        // puts the item back where it was.
        OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                orderChanged = true;
            }
        };
        topAdapter = new TopKeyAdapter(topAuths);
        // Rows in the pinned list can be dragged to reorder but not swiped away; removal goes
        // through the delete icon instead.
        topAdapter.getDraggableModule().setSwipeEnabled(false);
        topAdapter.getDraggableModule().setDragEnabled(true);
        topAdapter.getDraggableModule().setOnItemDragListener(onItemDragListener);
        topAdapter.addChildClickViewIds(R.id.iv_delete);
        topAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_delete) {
                EventBus.getDefault().post(new ChangeEvent(topAdapter.getItem(position), position, false));
            }
        });
        topRecycler.setAdapter(topAdapter);

        // Starts the first load; its result arrives in onRequestComplete with id 1.
        aclinkHandler.listUserAuth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters what onCreate registered, so no ChangeEvent reaches a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void handleStateChange(RestRequestBase request, RestRequestBase.RestState state) {
        // Only QUIT of the list load is handled. The current connectivity decides between the
        // no-network and blocked-network pages.
        if (state == RestRequestBase.RestState.QUIT && request.getId() == 1) {
            if (!TaltevoApp.getNetHelper().isConnected()) {
                uiProgress.networkNo();
            } else {
                uiProgress.networkblocked();
            }
        }
    }

    /**
     * @return true if error is handled, false otherwise
     */
    private boolean handleRequestError(RestRequestBase request, int errorCode, String message) {
        // For the list load, the error page appears only when nothing is shown yet; with keys
        // already listed a toast is enough. Errors of other requests return false.
        if (request.getId() == 1) {
            if (topAdapter.getItemCount() == 0 && commonAdapter.getItemCount() == 0) {
                uiProgress.error(getString(R.string.load_data_error_2));
            } else {
                ToastManager.show(this, R.string.load_data_error);
            }
            return true;
        }
        return false;
    }

    /**
     * The empty page has no follow-up action here.
     */
    @Override
    public void todoAfterEmpty() {

    }

    /**
     * Both retry actions repeat the list load.
     */
    @Override
    public void todoAfterError() {
        aclinkHandler.listUserAuth();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        aclinkHandler.listUserAuth();
    }
}
