/*
 * Hosts the communication-hall list fragment and lets the user narrow it by activity category. On
 * creation it reads a tag and a category id from the launching intent and installs a new list
 * fragment built from them. The filter menu item opens the category chooser with request code 1.
 * An OK result stores the chosen id and name and pushes them into the fragment, which reloads from
 * its first page. The two filter fields are shared: the menu handler passes the current id to the
 * chooser, and the result handler overwrites both.
 */
package com.taltevo.android.vendor.modual.communicationhall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.category.ActivityTagChoosenFragment;
import com.taltevo.android.utils.Utils;

@Router(value = {"park-service/exchange-hall"}, stringParams = {"tag", "displayName"}, longParams = {"categoryId"})
public class CommunicationHallActivity extends BaseFragmentActivity {
    public final static String TAG = CommunicationHallActivity.class.getSimpleName();

    // Current filter id, which starts at the chooser's all-categories value and is passed into the
    // chooser intent on each menu tap.
    private long filterCategoryId = ActivityTagChoosenFragment.ALL_CATEGORY_ID;
    // Stays null until a category is chosen; clearFixedOrientation compares it with the localized
    // all-targets label.
    private String filterCategoryName = null;

    private CommunicationHallFragment fragment;

    // Reads the tag and the category id, which is 0 when the extra is absent, then replaces
    // whatever fragment sits in android.R.id.content with a new list fragment, using a fade
    // animation. commitAllowingStateLoss lets the commit run even after state has been saved, at
    // the cost of that change not being restored.
    private void redirectToMainIfNeeded() {
        String tag = getIntent().getStringExtra("tag");
        long categoryId = getIntent().getLongExtra("categoryId", 0);
        if(!Utils.isNullString(displayName))
            setTitle(displayName);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

        // The fragment field is dereferenced in clearFixedOrientation, so it must be set here
        // before any activity result arrives.
        fragment = CommunicationHallFragment.newInstance(tag, categoryId);
        fragmentTransaction.replace(android.R.id.content, fragment, CommunicationHallFragment.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    // Pushes the stored filter into the fragment. When the chosen name equals the all-targets
    // string, the fragment gets an empty tag and a null id so nothing is filtered. Otherwise the
    // name is passed as the tag together with the id, and a null name (no choice yet) is passed on
    // as null.
    private void clearFixedOrientation() {
        if(filterCategoryName != null && filterCategoryName.equals(getString(R.string.topic_send_target_all))) {
            fragment.resetFilter("", null);
        } else {
            fragment.resetFilter(filterCategoryName, filterCategoryId);
        }
    }

    // Only RESULT_OK acts. Request 1 is the category chooser started from the menu, and request 2
    // reapplies the current filter without reading new data. A null data intent on request 1
    // leaves the filter untouched.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        if(data != null) {
                            // Missing extras give id 0 and a null name; the null name takes the
                            // else branch in clearFixedOrientation, so the fragment receives a
                            // null tag with id 0.
                            filterCategoryId = data.getLongExtra("key_activity_category_id", 0);
                            filterCategoryName = data.getStringExtra("key_activity_category_name");
                            clearFixedOrientation();
                        }
                        break;
                    case 2:
                        clearFixedOrientation();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_hall);
        redirectToMainIfNeeded();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_category, menu);
        return true;
    }

    // The code 1 passed here matches the onActivityResult branch that reads the chosen category.
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_filter:
                startActivityForResult(ActivityTagChoosenFragment.buildIntent(this, filterCategoryId, 1, "筛选"), 1);
                return true;
        }
        return super.onOptionsItemMildSelected(item);
    }
}
