/*
 * Lists the children of one parent region and returns the chosen child's name and id to the
 * activity that started it. request passes the parent id as an extra, and onCreate reads it and
 * builds a RegionHandler. onPostCreate attaches the adapter and asks for the children. The reply
 * for request id 2 fills the shared regions list, or closes the activity with RESULT_CANCELED when
 * there are none.
 */
package com.taltevo.android.modual.region;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.region.adapter.RegionListAdapter;
import com.taltevo.android.rest.region.ListChildRequest;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.region.RegionDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 子区域Activity
 */
public class RegionSubActivity extends BaseFragmentActivity {
    /**
     * Result extra keys that RegionActivity.onActivityResult reads.
     */
    public static final String KEY_SUB_REGION_NAME = "sub_region_name";
    public static final String KEY_SUB_REGION_ID = "sub_region_id";

    private RegionHandler requestHandler;

    private ListView regionListView;//区域列表
    /**
     * The adapter is given this list in onPostCreate, and onComplete appends to it.
     */
    private List<RegionDTO> regions = new ArrayList<>();
    private RegionListAdapter adapter;//区域适配器

    /**
     * Parent region id from the launching Intent; 0 when the extra is absent.
     */
    private long parentId;

    //区域点击事件
    private OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
            RegionDTO region = (RegionDTO)regionListView.getItemAtPosition(position);

            if (null == region) {
                return;
            }

            // Returns the tapped child with RESULT_OK, its name and its id, then closes.
            Intent intent = new Intent();
            intent.putExtra(KEY_SUB_REGION_NAME, region.getName());
            intent.putExtra(KEY_SUB_REGION_ID, region.getId());
            setResult(RESULT_OK, intent);

            finish();
        }
    };

    /**
     * 启动此Activity
     *
     * @param activity    activity
     * @param parentId    父区域id
     * @param requestCode requestCode
     */
    public static void request(Activity activity, long parentId, int requestCode) {
        Intent intent = new Intent(activity, RegionSubActivity.class);
        // onCreate reads the id back under the same key.
        intent.putExtra("key_parent_id", parentId);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // A back press reports RESULT_OK with no data; RegionActivity acts on RESULT_OK only when
        // data is present.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_region);

        regionListView = (ListView) findViewById(R.id.list_region);

        parentId = getIntent().getLongExtra("key_parent_id", 0);

        prepare();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button takes the same back path, so it also reports RESULT_OK without
                // data.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemMildSelected(item);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The adapter is attached before loadCitySub, so the reply's notifyDataSetChanged finds it
        // set.
        adapter = new RegionListAdapter(RegionSubActivity.this, regions);
        regionListView.setAdapter(adapter);
        regionListView.setOnItemClickListener(itemClickListener);

        requestHandler.loadCitySub(parentId);
    }

    /**
     * 准备组件
     */
    private void prepare() {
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
                switch (request.getId()){
                    case 2:
                        // Children are appended to any already in the list. A null or empty reply
                        // closes the activity with RESULT_CANCELED, which RegionActivity handles
                        // through returnRegion.
                        ListChildRequest childRequest = (ListChildRequest) request;
                        List<RegionDTO> childRegions = childRequest.getRegionDTOs();
                        if (null != childRegions && childRegions.size() > 0) {
                            regions.addAll(childRegions);
                            adapter.notifyDataSetChanged();
                        } else {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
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
}
