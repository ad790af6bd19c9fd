/*
 * Shows the cached communities in a plain ListView built in code and hands the tapped one back to
 * the caller with RESULT_OK. The models and their display names are listed in the same order, so a
 * row's position indexes both lists. It can be started from an Activity or a Fragment, and the
 * result returns to whichever started it.
 */
package com.taltevo.android.vendor.modual.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.modual.address.standard.CommunityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换小区: the communities the app knows (CommunityCache), by pinyin; the one picked goes back to
 * the caller as the "community" extra.
 */
public class CommunitySwitchActivity extends BaseFragmentActivity {
    public static final String KEY_COMMUNITY = "community";

    /**
     * Kept index-aligned with the adapter's names so a clicked position maps back to its model.
     */
    private final List<CommunityModel> communities = new ArrayList<>();

    public static void actionActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CommunitySwitchActivity.class), requestCode);
    }

    public static void actionActivityForResult(Fragment fragment, int requestCode) {
        // Started from the fragment, so the result goes to the fragment's onActivityResult instead
        // of the host activity's.
        fragment.startActivityForResult(new Intent(fragment.getContext(), CommunitySwitchActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        setTitle(getString(R.string.community_switch_title));
        communities.addAll(CommunityCache.getAllOrderByPinyin(this));
        List<String> names = new ArrayList<>();
        for (CommunityModel community : communities) {
            names.add(community.getDisplayName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra(KEY_COMMUNITY, communities.get(position));
            // RESULT_OK is set only on a row tap. Leaving with back gives the caller
            // RESULT_CANCELED and no data, which is also the only way out when the cache is empty.
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
