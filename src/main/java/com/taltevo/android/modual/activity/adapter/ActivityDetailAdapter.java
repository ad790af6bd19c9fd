/*
 * Supplies the tabs of an activity detail pager, all built once in the constructor from the post
 * JSON and the ActivityDTO. Fragments and titles sit in two SparseArrays under the same position
 * keys, and getItem and getPageTitle read them by position. The evaluate tab, when present, is
 * kept in a field so that isShowInputDialog and onEvaluateLoadMore can reach it. The current
 * position changes only through setmCurrentItemIndex.
 */
package com.taltevo.android.modual.activity.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltevo.android.R;
import com.taltevo.android.browser.ui.WebViewFragment;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.activity.ActivityUtils;
import com.taltevo.android.modual.activity.fragment.EvaluateFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.forum.InteractFlag;
import com.taltevo.rest.forum.PostDTO;

public class ActivityDetailAdapter extends FragmentPagerAdapter {

    /**
     * The position the evaluate tab takes: 1 without a results tab, 2 with one. It is set even
     * when no evaluate tab is added, and then it equals getCount().
     */
    public int indexOfEvaluateFragment = 0;//评价fragment的 index

    private EvaluateFragment evaluateFragment;

    public SparseArray<String> stringSparseArray = new SparseArray<String>();

    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    private int currentItemIndex = 0;//当前那个item在前台

    public ActivityDetailAdapter(FragmentManager fm, String stringExtra, ActivityDTO activityDTO) {
        super(fm);
        // Parsed only to read the URL, the interact flag and the child count; the evaluate
        // fragment gets the raw JSON string.
        PostDTO postDTO = GsonHelper.fromJson(stringExtra, PostDTO.class);
        //活动详情  web信息
        stringSparseArray.append(0, ModuleApplication.getContext().getString(R.string.activity_detail));
        fragments.append(0, WebViewFragment.newInstance(postDTO.getContentUrl(), null, true));

        // Next free position after the detail tab.
        int index = 1;

        //结果展示
        if (!ActivityUtils.isAchievementEmpty(activityDTO)) {
            stringSparseArray.append(1, ModuleApplication.getContext().getString(R.string.activity_results_show));
            fragments.append(1, WebViewFragment.newInstance(ActivityUtils.getAchievementUrl(activityDTO), null, true));
            index = index + 1;
        }

        indexOfEvaluateFragment = index;
        //只有支持互动 才添加评论页
        if (InteractFlag.fromCode(postDTO.getInteractFlag()) != InteractFlag.SUPPORT) {
            return;
        }

        // A null or zero child count gives the plain comment title; otherwise the count is
        // formatted in, for example 5 into format_comment_num.
        if (postDTO.getChildCount() == null || postDTO.getChildCount() == 0) {
            //评价
            stringSparseArray.append(index, ModuleApplication.getContext().getString(R.string.post_comment));
        } else {
            //评论数
            stringSparseArray.append(index, ModuleApplication.getContext().getString(R.string.format_comment_num, postDTO.getChildCount()));
        }

        evaluateFragment = EvaluateFragment.newInstance(stringExtra);
        fragments.append(index, evaluateFragment);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager treat every existing page as changed whenever notifyDataSetChanged runs.
        return POSITION_NONE;
    }

    public int geCurrentItemIndex() {
        return currentItemIndex;
    }

    public void setmCurrentItemIndex(int index) {
        this.currentItemIndex = index;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    /**
     * Reads from the stored index, which stays 0, the detail tab, until setmCurrentItemIndex is
     * called.
     */
    public Fragment getCurrentItem() {
        return getItem(currentItemIndex);
    }

    public int getIndexOfEvaluateFragment() {
        return indexOfEvaluateFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return stringSparseArray.get(position);
    }

    /**
     * 评论是否显示输入框
     */
    public boolean isShowInputDialog() {
        // False when there is no evaluate tab.
        return evaluateFragment != null && evaluateFragment.isShowInputDialog();
    }

    /**
     * 加载更多 (评论)
     */
    public void onEvaluateLoadMore() {
        if (evaluateFragment != null) {
            evaluateFragment.onLoadMore();
        }
    }
}
