/*
 * Drives a three-step picker (warehouse, then category, then material), where each step is a
 * CommonSelectFragment shown under a tab. Each tab's title starts as the step's prompt and becomes
 * the picked name. Picks arrive as CommonSelectDto events: the handler stores the pick in
 * selectedDto, writes its name into titleList and calls showStep for the next index. The first
 * time a step is reached, showStep creates its tab and fragment. On later visits it reuses them
 * and posts an UpdateSelectEvent with the current warehouse and category ids so that fragment
 * reloads. Picking a material returns all three picks as JSON and finishes.
 */
package com.taltevo.android.oa.goodsreceive.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.oa.goodsreceive.fragment.CommonSelectFragment;
import com.taltevo.android.oa.goodsreceive.model.bean.CommonSelectDto;
import com.taltevo.android.oa.goodsreceive.model.event.UpdateSelectEvent;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.device_management.MaterialsForFlowCaseDTO;
import com.taltevo.rest.warehouse.ListCategoriesByWarehouseDTO;
import com.taltevo.rest.warehouse.ListWarehousesByCommunityDTO;
import com.taltevo.rest.warehouse.SearchMaterialsByCategoryDTO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoodsSelectActivity extends BaseFragmentActivity {

    /**
     * Prompt texts indexed by step 0, 1 and 2; showStep reads tabTitles[index], so a step index
     * must stay below 3.
     */
    private String[] tabTitles = {ModuleApplication.getContext().getString(R.string.goods_choose_warehouse),
            ModuleApplication.getContext().getString(R.string.goods_choose_classification),
            ModuleApplication.getContext().getString(R.string.goods_select_items)};

    /**
     * Text shown on each tab: completed steps hold the picked name, and the current step holds its
     * prompt.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * tabViews and fragments are parallel lists where index i belongs to step i;
     * redirectToMainIfNeeded appends to both together.
     */
    private List<TextView> tabViews = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Stays -1 until the first showStep; CommonSelectDto advances it with ++.
     */
    private int currentIndex = -1;
    private LayoutInflater inflater;
    private LinearLayout containerLayout;
    private LinearLayout tabLayout;
    private View indicatorView;
    /**
     * Collects picks across steps; each selection event fills only the slot for its own type, so
     * earlier picks survive later ones.
     */
    private CommonSelectDto selectedDto = new CommonSelectDto();

    private void initData() {
        showStep(0, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Steps restart from the first one, so fragments kept from the previous instance are dropped.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof CommonSelectFragment) {
                    transaction.remove(restored);
                }
            }
            transaction.commitAllowingStateLoss();
        }
        setContentView(R.layout.activity_goods_select);
        // Runs after setContentView because it looks up views in the inflated layout and then
        // shows step 0.
        fixLocaleOnNougat();
    }

    /**
     * Binds the container, tab strip, indicator and inflater; this must happen before any
     * showStep, since createTabView uses the inflater and tabLayout.
     */
    private void isWindowTranslucent() {
        this.containerLayout = (LinearLayout) this.findViewById(R.id.ll_container);
        this.tabLayout = (LinearLayout) this.findViewById(R.id.layout_tab);
        this.indicatorView = this.findViewById(R.id.indicator);
        this.inflater = LayoutInflater.from(this);
    }

    private void fixLocaleOnNougat() {
        isWindowTranslucent();
        initListener();
        initData();
    }

    private void initListener() {

    }

    /**
     * 显示第几步
     *
     * @param index 索引
     */
    private void showStep(int index, boolean animated) {
        this.currentIndex = index;
        // A first visit appends the prompt. A forward move to an existing step resets its slot to
        // the prompt: with warehouse "A" and category "B" picked, going back to tab 0 and picking
        // "C" calls showStep(1, true), which puts the classification prompt back on tab 1.
        if (titleList.size() <= index) {
            this.titleList.add(tabTitles[this.currentIndex]);
        } else {
            if (animated) {
                this.titleList.set(index, tabTitles[index]);
            }
        }
        // An unseen step gets a new tab and fragment; otherwise the tab is retitled and, on a
        // forward move, the fragment of that type is told the new parent ids so it reloads.
        if (fragments.size() <= index) {
            redirectToMainIfNeeded();
        } else {
            tabViews.get(index).setText(titleList.get(index));
            if (animated) {
                EventBus.getDefault().post(new UpdateSelectEvent(index, setupActionBar(), clearFixedOrientation()));
            }
        }
        // The previous tab now shows the name picked there, which CommonSelectDto stored in
        // titleList.
        if (index > 0) {
            // The previous tab's text is refreshed from titleList, where the selection handler has
            // just stored the picked name.
            tabViews.get(index - 1).setText(titleList.get(index - 1));
        }
        // Creation above must come first, because showFragment reads fragments.get(index).
        showFragment(this.currentIndex, animated);
        scrollIndicatorTo(this.currentIndex);
    }


    private void redirectToMainIfNeeded() {
        // createTabView reads titleList[currentIndex], so showStep must add the title first.
        // Appending here keeps index equal to currentIndex only because steps are first reached in
        // order 0, 1, 2.
        TextView tabView = createTabView(this.currentIndex);

        Fragment fragment = showFragmentTab(currentIndex);
        this.tabViews.add(tabView);
        this.fragments.add(fragment);
    }

    /**
     * Returns the picked category's id, or 0 when no category (or no id) is picked yet.
     */
    private long clearFixedOrientation() {
        long categoryId = 0;
        if (selectedDto != null) {
            if (selectedDto.getCategoryDTO() != null && selectedDto.getCategoryDTO().getCategoryId() != null) {
                categoryId = selectedDto.getCategoryDTO().getCategoryId();
            }
        }
        return categoryId;
    }

    /**
     * Returns the picked warehouse's id, or 0 when none is picked yet.
     */
    private long setupActionBar() {
        long warehouseId = 0;
        if (selectedDto != null) {
            if (selectedDto.getWarehousesDTO() != null && selectedDto.getWarehousesDTO().getWarehouseId() != null) {
                warehouseId = selectedDto.getWarehousesDTO().getWarehouseId();
            }
        }
        return warehouseId;
    }

    private TextView createTabView(int index) {
        // Inflated unattached and then added, so tabs line up left to right in step order.
        TextView textView = (TextView) this.inflater.inflate(com.taltevo.android.R.layout.item_goods_topbar_title, this.tabLayout, false);
        this.tabLayout.addView(textView);
        textView.setText(titleList.get(index));
        // The listener captures this tab's index. Tapping the current tab does nothing; any other
        // tab calls showStep without animation, which keeps titles and leaves later tabs visible.
        textView.setOnClickListener(view -> {
            if (currentIndex == index) {
                return;
            }
            showStep(index, false);
        });
        return textView;
    }

    /**
     * indicator 滚动到某个位置
     *
     * @param index 索引
     */
    private void scrollIndicatorTo(int index) {
        // Posting delays the animation until after layout, so a just-added tab has its X position
        // and measured width.
        containerLayout.post(() -> {
            TextView tabView = tabViews.get(index);
            createIndicatorAnimator(tabView).start();
        });
    }


    private Fragment showFragmentTab(int index) {

        // The fragment receives its step type and the ids known at creation; later id changes
        // reach it through UpdateSelectEvent.
        Fragment fragment = CommonSelectFragment.getInstance(index, setupActionBar(),
                clearFixedOrientation());
        // All step fragments live in fl_container together; showFragment decides which one is
        // visible.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commitAllowingStateLoss();
        return fragment;
    }

    private void showFragment(int index, boolean animated) {
        if (animated) {
            // On a forward move, titles past the new step are dropped, so at index 1 with three
            // titles only the first two remain.
            this.titleList = titleList.subList(0, index + 1);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tabView = tabViews.get(i);
            Fragment fragment = fragments.get(i);

            // Only forward moves hide and disable later tabs; a tab tap leaves them so the user
            // can jump forward again.
            if (animated) {
                tabView.setVisibility(i <= index ? View.VISIBLE : View.GONE);
                tabView.setEnabled(i <= index);
            }
            // Every fragment is hidden and then the target is shown, all in one transaction.
            transaction.hide(fragment);
        }

        transaction.show(fragments.get(index));
        transaction.commitAllowingStateLoss();
    }

    private AnimatorSet createIndicatorAnimator(TextView TextView) {
        // The indicator's X and width animate together to the tab's X and measured width; the
        // width is applied through layout params on each animation frame.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(indicatorView, "X", indicatorView.getX(), TextView.getX());
        final ViewGroup.LayoutParams indicatorParams = indicatorView.getLayoutParams();
        ValueAnimator widthAnimator = ValueAnimator.ofInt(indicatorParams.width, TextView.getMeasuredWidth());
        widthAnimator.addUpdateListener((animation -> {
            indicatorParams.width = (int) animation.getAnimatedValue();
            indicatorView.setLayoutParams(indicatorParams);
        }));

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setInterpolator(new FastOutSlowInInterpolator());
        mAnimatorSet.playTogether(translationAnimator, widthAnimator);
        return mAnimatorSet;
    }


    private void returnResult(CommonSelectDto commonSelectDto) {
        // A null selection does nothing. Otherwise each non-null pick is copied into one
        // MaterialsForFlowCaseDTO, sent back as JSON under "materialsDTO" with RESULT_OK.
        if (commonSelectDto != null) {
            MaterialsForFlowCaseDTO materialsDTO = new MaterialsForFlowCaseDTO();
            ListCategoriesByWarehouseDTO categoriesDTO = commonSelectDto.getCategoryDTO();
            ListWarehousesByCommunityDTO warehousesDTO = commonSelectDto.getWarehousesDTO();
            SearchMaterialsByCategoryDTO materialDTO = commonSelectDto.getMaterialDTO();

            if (categoriesDTO != null) {
                materialsDTO.setCategoryId(categoriesDTO.getCategoryId());
                materialsDTO.setCategoryName(categoriesDTO.getCategoryName());
            }
            if (warehousesDTO != null) {
                materialsDTO.setWarehouseName(warehousesDTO.getWarehouseName());
                materialsDTO.setWarehouseId(warehousesDTO.getWarehouseId());
            }
            if (materialDTO != null) {
                materialsDTO.setMaterialName(materialDTO.getMaterialName());
                materialsDTO.setTypeNo(materialDTO.getTypeNo());
                materialsDTO.setMaterialId(materialDTO.getMaterialId());
                materialsDTO.setStock(materialDTO.getStock());

            }

            Intent intent = new Intent();
            intent.putExtra("materialsDTO", GsonHelper.toJson(materialsDTO));
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    @Subscribe
    public void CommonSelectDto(CommonSelectDto event) {
        int type = event.getType();
        // Type 0 is a warehouse, 1 a category and 2 a material, matching the step indexes.
        switch (type) {
            case 0:
                selectedDto.setWarehousesDTO(event.getWarehousesDTO());
                break;
            case 1:
                selectedDto.setCategoryDTO(event.getCategoryDTO());
                break;
            case 2:
                selectedDto.setMaterialDTO(event.getMaterialDTO());
                break;

        }
        // Stops the event from reaching any further subscribers once this handler has consumed it.
        EventBus.getDefault().cancelEventDelivery(event);
        if (event.getType() == 2) {
            returnResult(selectedDto);
        } else {
            // For example, at step 0 picking warehouse "W" sets titleList[0] to "W" and then calls
            // showStep(1, true).
            this.titleList.set(event.getType(), event.getName());
            showStep(++currentIndex, true);
        }
    }

    public static void actionActivityForResult(Activity activity, int requestCode) {
        // The caller reads the "materialsDTO" JSON extra from the result Intent.
        Intent intent = new Intent(activity, GoodsSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
