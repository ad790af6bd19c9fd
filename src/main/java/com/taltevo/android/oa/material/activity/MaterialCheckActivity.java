/*
 * Drives a three-step picker (warehouse, category, goods) shown as a row of breadcrumb tabs over
 * stacked MaterialFragment instances. Steps are built lazily. Each choice arrives as a MaterialDTO
 * through the EventBus subscriber, is stored in the shared selection, and advances to the next
 * step. On a first visit that creates the step's tab and fragment; on a later visit it notifies
 * the existing fragment with the current warehouse and category ids. Tapping an earlier tab or
 * pressing back returns to that step and hides later steps without destroying them. The lists
 * selectedNames, tabViews and fragments are indexed by step.
 */
package com.taltevo.android.oa.material.activity;

import static com.taltevo.android.oa.material.MaterialConstants.SELECT_CLASSIFY;
import static com.taltevo.android.oa.material.MaterialConstants.SELECT_GOODS;
import static com.taltevo.android.oa.material.MaterialConstants.SELECT_WAREHOUSE;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.oa.material.fragment.MaterialFragment;
import com.taltevo.android.oa.material.model.bean.MaterialDTO;
import com.taltevo.android.oa.material.model.event.UpdateSelectMaterialEvent;
import com.taltevo.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MaterialCheckActivity extends BaseFragmentActivity {

    private LayoutInflater layoutInflater;

    private LinearLayout tabContainer;
    private String[] tabTitles = new String[]{
            ModuleApplication.getContext().getString(R.string.goods_choose_warehouse),
            ModuleApplication.getContext().getString(R.string.goods_choose_classification),
            ModuleApplication.getContext().getString(R.string.goods_select_items)};
    /**
     * Holds the chosen display name per step. After each selectTab it has exactly currentIndex + 1
     * entries, and an empty entry means no choice yet.
     */
    private List<String> selectedNames = new ArrayList<>();
    private List<TextView> tabViews = new ArrayList<>();
    /**
     * Divider i sits between tab i and tab i + 1, so this list is always one shorter than
     * tabViews.
     */
    private List<View> dividerViews = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private int currentIndex = -1;
    /**
     * Collects the warehouse, category and goods records picked so far. It is only filled in,
     * never cleared, when going back.
     */
    private MaterialDTO selection = new MaterialDTO();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materail_select);
        initView();
    }


    private void initView() {
        parseArgument();
        findViews();
        initListener();
        initData();
    }

    private void findViews() {
        LinearLayout contentContainer = (LinearLayout) findViewById(R.id.ll_container);
        tabContainer = (LinearLayout) findViewById(R.id.layout_tab);
        layoutInflater = LayoutInflater.from(this);
    }

    private void initListener() {

    }

    private void initData() {

        selectTab(SELECT_WAREHOUSE, true);
    }

    /**
     * @param withSyncDataToNext 不在最后才需要同步数据
     */
    private void selectTab(int index, boolean withSyncDataToNext) {
        // Entering a step clears its own selected name, so its tab shows the default title. A step
        // not built yet gets a new tab and fragment. An existing step only rebinds its title and,
        // when withSyncDataToNext is set, gets an UpdateSelectMaterialEvent with the step index
        // and current warehouse and category ids through EventBus.getDefault().c.
        currentIndex = index;

        // Steps advance one at a time and the list is trimmed to the current step, so the add
        // branch runs only when the size equals index.
        if (selectedNames.size() <= index) {
            selectedNames.add("");
        } else {
            selectedNames.set(index, "");
        }

        // addTab reads currentIndex rather than index, so it relies on the assignment above having
        // already run.
        if (fragments.size() <= index) {
            addTab();
        } else {
            bindTabTitle(tabViews.get(index), index);
            if (withSyncDataToNext) {
                EventBus.getDefault().post(new UpdateSelectMaterialEvent(index, getSelectedWarehouseId(), getSelectedCategoryId()));
            }
        }

        // Rebinding the previous tab makes it show the name just chosen there, in the theme
        // colour, instead of the default title.
        if (index > 0) {
            bindTabTitle(tabViews.get(index - 1), index - 1);
        }
        updateTabVisibility(currentIndex);
    }

    private void addTab() {
        // The first tab gets no leading "/" divider. Each later tab adds one before itself.
        if (currentIndex > 0) {
            TextView dividerView = new TextView(this);
            dividerView.setTextSize(14);
            dividerView.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_106));
            dividerView.setText("/");
            int padding = DensityUtils.dp2px(this, 2);
            dividerView.setPadding(padding, 0, padding, 0);
            tabContainer.addView(dividerView);
            dividerViews.add(dividerView);
        }
        final int curIndex = currentIndex;
        final TextView tabView = createTabView(curIndex);
        Fragment fragment = createFragment(curIndex);
        tabViews.add(tabView);
        fragments.add(fragment);
    }

    private TextView createTabView(final int index) {
        TextView tabView = (TextView) layoutInflater.inflate(R.layout.item_material_title, tabContainer, false);
        tabContainer.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindTabTitle(tabView, index);
        // Only tabs up to the current step are visible, so a click can only move backwards. Going
        // back posts no refresh because the earlier steps' inputs are unchanged.
        tabView.setOnClickListener(v -> {
            if (currentIndex == index) {
                return;
            }
            selectTab(index, false);
        });
        return tabView;
    }

    private void updateTabVisibility(int index) {
        // Drops the names chosen at later steps. For example, returning from step 2 to step 0
        // keeps only the first entry.
        selectedNames = selectedNames.subList(0, index + 1);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tv = tabViews.get(i);
            tv.setVisibility(i <= index ? View.VISIBLE : View.GONE);
            // Every fragment is hidden and only the current one is shown, all in one transaction.
            // commitAllowingStateLoss lets this commit even after the activity state was saved.
            ft.hide(fragments.get(i));
        }
        ft.show(fragments.get(index));
        ft.commitAllowingStateLoss();
        if (CollectionUtils.isNotEmpty(dividerViews)) {
            for (int i = 0; i < dividerViews.size(); i++) {
                // A divider shows only between two visible tabs. At index 2, dividers 0 and 1 are
                // shown.
                dividerViews.get(i).setVisibility(i < index ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void bindTabTitle(TextView tabView, int index) {
        String currentText = selectedNames.get(index);
        // An empty name shows the step's default title in sdk_color_008. A chosen name is shown in
        // the theme colour.
        if (TextUtils.isEmpty(currentText)) {
            tabView.setText(tabTitles[index]);
            tabView.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_008));

        } else {
            tabView.setText(currentText);
            tabView.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_theme));
        }

    }

    private Fragment createFragment(int index) {
        // The new fragment is given the ids chosen so far. Any step not chosen yet passes 0.
        final MaterialFragment fragment = MaterialFragment.getInstance(index, getSelectedWarehouseId(), getSelectedCategoryId());
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commitAllowingStateLoss();

        return fragment;
    }


    @Override
    public void onBackPressed() {
        // Back first steps to the previous picker step. The activity closes only from the first
        // step.
        if (currentIndex > 0) {
            currentIndex--;
            selectTab(currentIndex, false);
        } else {
            super.onBackPressed();
        }
    }

    private void parseArgument() {

    }

    @Subscribe
    public void CommonSelectDto(MaterialDTO mMaterialDTO) {
        switch (mMaterialDTO.getType()) {
            case SELECT_WAREHOUSE:
                selection.setWarehousesDTO(mMaterialDTO.getWarehousesDTO());
                break;
            case SELECT_CLASSIFY:
                selection.setCategoryDTO(mMaterialDTO.getCategoryDTO());
                break;
            case SELECT_GOODS:
                selection.setMaterialDTO(mMaterialDTO.getMaterialDTO());
                break;
        }
        EventBus.getDefault().cancelEventDelivery(mMaterialDTO);

        // Goods is the last step, so choosing goods records it without advancing. For example,
        // picking a warehouse stores its name at slot 0 and calls selectTab(1, true). That builds
        // step 1 on the first visit and otherwise posts an UpdateSelectMaterialEvent with the
        // warehouse id.
        if (mMaterialDTO.getType() != SELECT_GOODS) {
            selectedNames.set(mMaterialDTO.getType(), mMaterialDTO.getName());
            selectTab(++currentIndex, true);
        }
    }

    /**
     * 获取选中的的仓库id
     */
    private long getSelectedWarehouseId() {
        // Returns 0 when no warehouse, or no warehouse id, has been chosen yet. Fragments receive
        // 0 in that case.
        if (selection != null && selection.getWarehousesDTO() != null && selection.getWarehousesDTO().getWarehouseId() != null) {
            return selection.getWarehousesDTO().getWarehouseId();
        } else {
            return 0;
        }
    }

    /**
     * 获取选中的类id
     */
    private long getSelectedCategoryId() {
        // Same rule as for the warehouse: it returns 0 until a category with an id has been
        // chosen.
        if (selection != null && selection.getCategoryDTO() != null && selection.getCategoryDTO().getCategoryId() != null) {
            return selection.getCategoryDTO().getCategoryId();
        } else {
            return 0;
        }
    }

    /**
     * Starts the picker with no extras, since parseArgument reads nothing.
     */
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, MaterialCheckActivity.class);
        activity.startActivity(intent);
    }

}
