package com.taltevo.android.sdk.widget.zltablayout;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * What a screen needs of its tab strip, whichever of ZLTabLayout or ZLTextTabLayout it uses.
 */
public interface IZLTabLayout {
    View getView();

    void setOnTabSelectedListener(OnTabSelectedListener listener);

    void setTabItems(List<TabItem> items);

    void setupWithViewPager(@Nullable ViewPager viewPager);

    void setupWithViewPager(@Nullable ViewPager2 viewPager);
}
