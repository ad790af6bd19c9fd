/*
 * Defers a one-time data load until the fragment's view exists, it is not hidden and its
 * user-visible hint is true, then calls the loadDisplayName hook for subclasses. Each of the three
 * lifecycle callbacks updates one condition and retries the check, and destroying the view clears
 * the loaded flag so a recreated view loads again.
 */
package com.taltevo.android.oa.base.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.taltevo.android.base.BaseFragment;

public class OABaseFragment extends BaseFragment {


    private boolean hasFetchData;//判断数据是否已经加载
    private boolean viewCreated;//界面是否创建成功
    private boolean userVisible = true;//界面是否显示


    private void fetchDataIfReady() {
        if (userVisible && getUserVisibleHint() && !hasFetchData && viewCreated) {
            // Set before the hook runs, so a callback fired during loading cannot trigger a second
            // load.
            hasFetchData = true;
            loadDisplayName();
        }
    }

    /**
     * 数据是否已经加载
     */
    public boolean isHasFetchData() {
        return hasFetchData;
    }


    //界面创建完成且可见时调用一次，由子类加载数据
    protected void loadDisplayName(){

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hasFetchData = false;
        viewCreated = false;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        userVisible = !isHidden;
        fetchDataIfReady();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        fetchDataIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fetchDataIfReady();
        }
    }
}
