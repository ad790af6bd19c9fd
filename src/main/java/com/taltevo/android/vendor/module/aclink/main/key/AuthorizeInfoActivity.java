/*
 * Shows authorization name/value pairs that arrive as JSON. Callers start it through
 * actionActivity, which stores the JSON string as an intent extra keyed by the class's simple
 * name. onCreate sets up the status bar and action bar, then parseArguments decodes the extra with
 * Gson into the list. populateAuthInfos then adds one key-value row per entry to the layout
 * container.
 */
package com.taltevo.android.vendor.module.aclink.main.key;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import com.taltevo.aclink.rest.aclink.KeyAuthInfoDTO;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.key.item.KeyValueItem;
import com.taltevo.android.vendor.module.aclink.main.key.model.ExtraKeyAuthInfoModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.gyf.immersionbar.ImmersionBar;

import kotlin.collections.CollectionsKt;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * <p>授权信息</p>
 */
public final class AuthorizeInfoActivity extends BaseFragmentActivity {

    public static final Companion Companion = new Companion();

    private static final String simpleName = AuthorizeInfoActivity.class.getSimpleName();

    /**
     * Starts empty, so nothing is added when no extra, or a blank one, was supplied.
     */
    private List<? extends KeyAuthInfoDTO> authInfos = CollectionsKt.emptyList();

    private void populateAuthInfos() {
        // The container is cleared only when there are entries, so an empty list leaves the
        // layout's existing children in place.
        if (CollectionUtils.isNotEmpty(authInfos)) {
            ((LinearLayout) findViewById(R.id.activity_authorize_info)).removeAllViews();
            for (KeyAuthInfoDTO dto : authInfos) {
                String key = dto.getName();
                String value = dto.getValue();
                KeyValueItem keyValueView = new KeyValueItem(this);
                ((LinearLayout) findViewById(R.id.activity_authorize_info)).addView(keyValueView.getView());
                keyValueView.bindData(key, value);
            }
        }
    }

    private void parseArguments() {
        // A missing extra is replaced with empty text, so the check below sees a string rather
        // than null.
        String json = getIntent().getStringExtra(simpleName);
        if (json == null) {
            json = "";
        }
        if (!Utils.isNullString(json)) {
            ExtraKeyAuthInfoModel extraModel = GsonHelper.fromJson(json, ExtraKeyAuthInfoModel.class);
            // Whatever getObject returns replaces the default list. CollectionUtils.isNotEmpty in
            // populateAuthInfos treats null as empty.
            authInfos = extraModel.getObject();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_authorize_info);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // Parsing must come before populating, because populateAuthInfos reads the list that
        // parseArguments sets.
        parseArguments();
        populateAuthInfos();
    }

    /**
     * Forwards to the Companion instance, so callers can start the screen with either form.
     */
    public static void actionActivity(Context context, String json) {
        Companion.actionActivity(context, json);
    }

    public static final class Companion {

        private Companion() {
        }

        public final void actionActivity(Context context, String json) {
            Intent intent = new Intent(context, AuthorizeInfoActivity.class);
            // The key matches the one parseArguments reads, because both use simpleName.
            intent.putExtra(simpleName, json);
            context.startActivity(intent);
        }
    }
}
