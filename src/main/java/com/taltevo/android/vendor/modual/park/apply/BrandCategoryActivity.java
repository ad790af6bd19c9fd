/*
 * Hosts two fragments for one car series: a CategoryFragment built from the series id and a
 * SubCategoryFragment built from the brand name, each in its own container. A loading overlay
 * covers the screen until the fragments report back over EventBus. A CategoryLoadedEvent only
 * matters when it is empty, while a SubCategoryLoadedEvent ends loading with either the empty or
 * the success state. The activity registers on the bus in onCreate, before the fragments are
 * added, and unregisters in onDestroy.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.vendor.modual.park.apply.event.CategoryLoadedEvent;
import com.taltevo.android.vendor.modual.park.apply.event.SubCategoryLoadedEvent;
import com.taltevo.android.vendor.modual.park.apply.fragment.CategoryFragment;
import com.taltevo.android.vendor.modual.park.apply.fragment.SubCategoryFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrandCategoryActivity extends BaseFragmentActivity {

    private FrameLayout rootContainer;
    private LinearLayout frameRoot;

    private UiProgress uiProgress;

    /**
     * Both extras are read back in onCreate: carSeriesId feeds CategoryFragment and carBrand feeds
     * SubCategoryFragment.
     */
    public static void actionActivity(Context context, long carSeriesId, String carBrand) {
        Intent intent = new Intent(context, BrandCategoryActivity.class);
        intent.putExtra("parent_id", carSeriesId);
        intent.putExtra("car_brand", carBrand);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryLoadedEvent(CategoryLoadedEvent event) {
        if (event == null) {
            return;
        }

        // A non-empty category result changes nothing; loading ends only when the sub-category
        // event arrives.
        if (event.isEmpty) {
            uiProgress.loadingSuccessButEmpty();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubCategoryLoadedEvent(SubCategoryLoadedEvent event) {
        if (event == null) {
            return;
        }

        if (event.isEmpty) {
            uiProgress.loadingSuccessButEmpty();
        } else {
            uiProgress.loadingSuccess();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_category);

        // Registers before the fragments are added, so the activity is already subscribed when
        // they start posting; the check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        rootContainer = (FrameLayout) findViewById(R.id.root_container);
        frameRoot = (LinearLayout) findViewById(R.id.frame_root);
        // The callback is null because nothing in this class implements UiProgress.Callback.
        uiProgress = new UiProgress(this, null);
        uiProgress.attach(rootContainer, frameRoot);
        uiProgress.loading();

        Intent intent = getIntent();
        // A missing extra gives id 0.
        long parentId = intent.getLongExtra("parent_id", 0);
        String carBrand = intent.getStringExtra("car_brand");
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction;
        // After recreation the fragment manager restores existing fragments, so adding only when
        // the container is empty prevents duplicates.
        if (manager.findFragmentById(R.id.category_container) == null) {
            transaction = manager
                    .beginTransaction()
                    .add(R.id.category_container, CategoryFragment.newInstance(parentId));
            transaction.commitAllowingStateLoss();
        }

        if (manager.findFragmentById(R.id.sub_category_container) == null) {
            transaction = manager
                    .beginTransaction()
                    .add(R.id.sub_category_container, SubCategoryFragment.newInstance(carBrand));
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from holding a reference to the destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
