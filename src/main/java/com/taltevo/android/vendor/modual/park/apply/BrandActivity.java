/*
 * Shows a list of car series names grouped under letter headers, with a side letter bar for
 * jumping to a group. onCreate binds the views, puts UiProgress into its loading state, wires the
 * list and side bar listeners, then asks parkHandler for the car series list. The handler's
 * onComplete turns the response into header and brand rows, fills the side bar and the adapter,
 * then ends the loading state. Errors show a retry state, a QUIT state shows the no-network state,
 * and both retry callbacks resend the same request. Tapping a brand row opens
 * BrandCategoryActivity with that row's id and name.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.utils.PinyinUtil;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.vendor.modual.park.activity.AddModelActivity;
import com.taltevo.android.vendor.modual.park.apply.adapter.BrandAdapter;
import com.taltevo.android.vendor.modual.park.model.Item;
import com.taltevo.android.vendor.modual.park.widget.SideBar;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.parking.rest.parking.ListParkingCarSeriesResponse;
import com.taltevo.parking.rest.parking.ParkingCarSerieDTO;
import com.taltevo.parking.rest.parking.parking.ParkingListParkingCarSeriesRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

/**
 * <p>车辆品牌页</p>
 */


public class BrandActivity extends BaseFragmentActivity implements SideBar.OnTouchingLetterChangedListener, UiProgress.Callback {

    private FrameLayout rootContainer;
    private FrameLayout frameRoot;

    private SideBar sideBar;
    private TextView dialogView;
    private PinnedSectionListView listView;
    private BrandAdapter adapter;

    private UiProgress uiProgress;

    /**
     * Letters that already have a header, in the order they were first seen; this list also
     * becomes the side bar's letter set.
     */
    private ArrayList<String> sectionLetters = new ArrayList<>();
    /**
     * Flat row list behind the adapter, mixing header rows (type 0) and brand rows (type 1), so a
     * list position indexes straight into it.
     */
    private ArrayList<Item> items = new ArrayList<>();

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, BrandActivity.class);
        context.startActivity(intent);
    }

    private void initData() {
        // The argument is null, and the answer arrives in parkHandler.onComplete.
        parkHandler.listParkingCarSeries(null);
    }

    private void initListener(){
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from this same list, so the click position is an index into
                // items.
                Item item = items.get(position);
                // type 1 is a brand row, type 0 a letter section header
                if (item.type == 1){
                    BrandCategoryActivity.actionActivity(BrandActivity.this, item.parentId, item.text);
                }
            }
        });
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {

        // The cast assumes every response reaching this handler is the car series list, which is
        // the only request this screen sends.
        ListParkingCarSeriesResponse response1 = ((ParkingListParkingCarSeriesRestResponse) response).getResponse();

        // A null response or an empty series list leaves the adapter unset, so side bar touches
        // then do nothing.
        if (response1 != null && CollectionUtils.isNotEmpty(response1.getCarSeries())) {

            for (ParkingCarSerieDTO car : response1.getCarSeries()) {
                String pinyin = PinyinUtil.getSortKey(car.getName());

                // A car whose sort key is empty skips the header check and is appended under
                // whatever header came before it.
                if (!Utils.isNullString(pinyin)) {
                    // A letter gets a header only the first time it is seen, just before that car.
                    // For example, sort keys "an…", "bo…", "bu…" give the rows A, an…, B, bo…,
                    // bu…. A later car with an already-seen letter is appended after the latest
                    // row, so the grouping follows the server's order.
                    String section = pinyin.substring(0, 1);
                    section = section.toUpperCase();
                    if (!sectionLetters.contains(section)) {
                        sectionLetters.add(section);
                        Item sectionItem = new Item();
                        sectionItem.type = 0;
                        sectionItem.text = section;
                        items.add(sectionItem);
                    }
                }

                Item item = new Item();
                item.type = 1;
                item.text = car.getName();
                item.parentId = car.getId();
                items.add(item);
            }

            // Side bar letters appear in the order they were first seen in the response.
            sideBar.setB(sectionLetters.toArray(new String[sectionLetters.size()]));
            adapter = new BrandAdapter(BrandActivity.this, -1, items);
            listView.setAdapter(adapter);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        AppManager.addActivity(this);
        redirectToMainIfNeeded();
        initListener();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manual_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add) {
            AddModelActivity.actionActivity(BrandActivity.this);
            return true;
        }

        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int pos;
        // The adapter is null until data has loaded, and an empty letter is ignored.
        if (!Utils.isNullString(s) && adapter != null){
            pos = adapter.getPositionForSection(s.charAt(0));
            // A position of -1 is skipped, which leaves the list where it is.
            if (pos != -1){
                listView.setSelection(pos);
            }
        }
    }

    @Override
    public void todoAfterError() {
        // Retrying after an error resends the same car series request.
        parkHandler.listParkingCarSeries(null);
    }

    @Override
    public void todoAfterNetworkBlocked() {
        parkHandler.listParkingCarSeries(null);
    }

    @Override
    public void todoAfterEmpty() {

    }

    private void redirectToMainIfNeeded() {
        // Binds the views and starts the loading state. It must run before initListener, which
        // uses listView and sideBar.
        rootContainer = (FrameLayout) findViewById(R.id.root_container);
        frameRoot = (FrameLayout) findViewById(R.id.frame_root);
        uiProgress = new UiProgress(this, this);
        uiProgress.attach(rootContainer, frameRoot);
        uiProgress.loading();

        sideBar = (SideBar) findViewById(R.id.side_bar);
        dialogView = (TextView) findViewById(R.id.dialog);
        listView = (PinnedSectionListView) findViewById(R.id.list);

        sideBar.setTextView(dialogView);
        listView.setShadowVisible(false);

    }

    /**
     * Created as a field initializer, so it already exists when onCreate calls initData.
     */
    private ParkHandler parkHandler = new ParkHandler(this) {
        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            // Rows are built before the loading state is cleared.
            onRequestComplete(request, response);
            uiProgress.loadingSuccess();
        }

        @Override
        public boolean onError(RestRequestBase request, int restCode, String errorDescription) {
            uiProgress.error(errorDescription, getString(R.string.retry));
            return true;
        }

        @Override
        public void call(Request request) {
            executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            executeCancel(request);
        }

        @Override
        public void progressHide() {

        }

        @Override
        public void progressShow() {

        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent param, int what) {

        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state){
                // Only QUIT is handled, and it switches to the no-network state; other states are
                // ignored.
                case QUIT:
                    uiProgress.networkNo();
                    break;
            }
        }
    };
}
