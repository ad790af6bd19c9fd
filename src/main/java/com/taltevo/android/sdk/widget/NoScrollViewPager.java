/*
 * A ViewPager whose swiping can be turned off, and whose one-argument setCurrentItem can skip the
 * page animation; swiping starts disabled.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    /**
     * Read only by setCurrentItem(int): when true, pages switch with smoothScroll false, jumping
     * straight to the target page.
     */
    private boolean cancelAnim;
    private boolean noScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent means the pager neither takes touches from its
        // pages nor handles drags, so pages change only through setCurrentItem.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }


    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setCancelAnim(boolean cancelAnim) {
        this.cancelAnim = cancelAnim;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * 设置是否可以左右滑动页面
     *
     * @param noScroll true：不可监听页面左右滑动事件(只能通过setCurrentItem方法设置页面切换)；false：可以左右滑动切换页面
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }


    @Override
    public void setCurrentItem(int item) {
        if (cancelAnim)
            setCurrentItem(item, false);
        else
            super.setCurrentItem(item);
    }
}
