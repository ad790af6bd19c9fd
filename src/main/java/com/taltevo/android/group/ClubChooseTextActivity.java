/*
 * Lets the user pick one text from a list and returns it to the caller under KEY_TEXT. The list
 * for register capital is built locally from ClubTextItem. The list for industry is fetched from
 * the server for the app's namespace. The caller's current text is passed in and handed to the
 * adapter. uiProgress shows loading, error, empty and network-blocked states for the fetch, and
 * its retry actions send the request again.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.group.adapter.ClubTextAdapter;
import com.taltevo.android.group.model.ClubTextItem;
import com.taltevo.android.group.rest.GetListIndustryTypesRequest;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.IndustryTypeDTO;
import com.taltevo.rest.group.ListIndustryTypesCommand;
import com.taltevo.rest.group.ListIndustryTypesResponse;
import com.taltevo.rest.group.ListIndustryTypesRestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ClubChooseTextActivity extends BaseFragmentActivity implements RestCallback, UiProgress.Callback {

    /**
     * Extra key both for the current text passed in and for the chosen text returned as the
     * result.
     */
    public static final String KEY_TEXT = "KEY_TEXT";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_TYPE = "KEY_TYPE";
    public static final int TYPE_REGISTER_CAPITAL = 0; // 注册资本
    public static final int TYPE_INDUSTRY = 1;

    public static void actionActivityForResult(Activity activity, String title, int type, String text, int reqCode) {
        Intent intent = new Intent(activity, ClubChooseTextActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TEXT, text);
        activity.startActivityForResult(intent, reqCode);
    }

    private FrameLayout rootView;
    private ListView listView;
    private ClubTextAdapter adapter;
    private UiProgress uiProgress;

    private String title;
    private int type;
    private String text;

    /**
     * Rows behind the list, filled locally for register capital or from the server for industry.
     */
    private List<ClubTextItem> items = new ArrayList<>();

    /**
     * Only the industry type loads from the server; the request carries no id because every
     * callback here serves this one request, and retries call this method again.
     */
    private void redirectToMainIfNeeded() {
        if (type != TYPE_INDUSTRY) {
            return;
        }

        ListIndustryTypesCommand cmd = new ListIndustryTypesCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());

        GetListIndustryTypesRequest request = new GetListIndustryTypesRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Binds the views, makes a row click return that row's text, and starts uiProgress in loading.
     * Register-capital rows are local, so loading ends at once and the fixed list is added; the
     * industry type stays loading until the request answers.
     */
    private void clearFixedOrientation() {
        rootView = findViewById(R.id.root);
        listView = findViewById(R.id.list_view);

        adapter = new ClubTextAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The clicked row's text goes back under KEY_TEXT with RESULT_OK.
                intent.putExtra(KEY_TEXT, adapter.getItem(position).getText());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        uiProgress = new UiProgress(this, this);
        uiProgress.attach(rootView, listView);

        uiProgress.loading();

        if (type == TYPE_REGISTER_CAPITAL) {
            uiProgress.loadingSuccess();
            items.addAll(ClubTextItem.getRegisterList());
        }

        // The incoming text reaches the adapter for both types.
        adapter.setText(text);
    }

    private void parseArgument() {
        title = getIntent().getStringExtra(KEY_TITLE);
        // A missing type falls back to register capital.
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_REGISTER_CAPITAL);
        text = getIntent().getStringExtra(KEY_TEXT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_choose_text);
        parseArgument();
        setTitle(title);
        clearFixedOrientation();
        // Runs after the views exist, since its callbacks use uiProgress and the adapter.
        redirectToMainIfNeeded();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Loading ends first; a null response then leaves the list as it was.
        uiProgress.loadingSuccess();
        if (response != null) {
            ListIndustryTypesResponse restResponse = ((ListIndustryTypesRestResponse) response).getResponse();

            // Rows are replaced, not appended, so a retry adds no duplicates; each DTO name
            // becomes one row, so three industry types give three rows in server order.
            items.clear();
            if (restResponse.getDtos() != null) {
                for (IndustryTypeDTO industryTypeDTO : restResponse.getDtos()) {
                    ClubTextItem clubTextItem = new ClubTextItem(industryTypeDTO.getName());
                    items.add(clubTextItem);
                }
            }
            // A null or empty DTO list switches to the empty page.
            if (CollectionUtils.isEmpty(items)) {
                uiProgress.loadingSuccessButEmpty();
            }

            adapter.notifyDataSetChanged();
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String restApi) {
        uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, restApi, getString(R.string.retry));

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        switch (restState) {
            case QUIT:
                uiProgress.networkblocked();
                break;
            default:
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        redirectToMainIfNeeded();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        redirectToMainIfNeeded();
    }
}
