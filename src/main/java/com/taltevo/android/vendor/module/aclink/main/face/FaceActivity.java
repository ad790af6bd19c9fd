/*
 * Hosts the face screen. The static launcher starts the activity with the community name as an
 * extra. onCreate inflates the layout, styles the status bar and then swaps a fresh FaceFragment
 * into the content container. A lazily built map caches views by id, so repeated lookups skip
 * findViewById.
 */
package com.taltevo.android.vendor.module.aclink.main.face;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.module.aclink.R;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;

public final class FaceActivity extends BaseFragmentActivity {
    public static final Companion Companion = new Companion();
    private HashMap _$_findViewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_fragment_face);

        // The status bar colour and dark-icon mode are applied after the layout is set, and the
        // action bar divider is hidden right after.
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        getBaseActionBar().setShowDivide(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace rather than add, so the content container holds just this one FaceFragment.
        fragmentTransaction.replace(R.id.content, FaceFragment.Companion.newInstance());
        // commitAllowingStateLoss lets the commit run even after state was saved, at the cost of
        // the transaction not being kept in that saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public final static void actionActivity(Context context, String community) {
        Companion.actionActivity(context, community);
    }

    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        // A miss and a stored null both fall through to a fresh findViewById, whose result is
        // stored again.
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {

        private Companion() {
            super();
        }

        public final void actionActivity(Context context, String community) {
            Intent intent = new Intent(context, FaceActivity.class);
            // The community name travels under the key displayName, and whatever reads it must use
            // that same key.
            intent.putExtra("displayName", community);
            context.startActivity(intent);
        }
    }

}
