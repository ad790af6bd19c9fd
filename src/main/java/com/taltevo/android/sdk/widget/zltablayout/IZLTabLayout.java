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
    int DEFAULT_BACKGROUNDCOLOR = 0xFFFFFFFF;
    int DEFAULT_TEXT_NORMAL_COLOR = 0xFF666666;
    int DEFAULT_TEXT_HIGHLIGHT_COLOR = 0xFF333333;

    View getView();

    void setOnTabSelectedListener(OnTabSelectedListener listener);

    void setTabItems(List<TabItem> items);

    void setupWithViewPager(@Nullable ViewPager viewPager);

    void setupWithViewPager(@Nullable ViewPager2 viewPager);
}
