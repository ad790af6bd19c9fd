/*
 * Abstract base for title styles. It holds the model, inflater and click listener, and exposes a
 * title view and a footer view that subclasses create in their constructors. Either view may stay
 * null; callers then get null back and the background colour setters skip it.
 */
package com.taltevo.android.modual.standardlaunchpad.view.title.style;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorInt;

import com.taltevo.android.modual.standardlaunchpad.view.title.TitleModel;

/**
 * 标题基类
 */

public abstract class BaseTitleView {
    protected TitleModel model;
    protected View titleView;
    protected View footerView;
    protected LayoutInflater inflater;
    /**
     * Subclasses read this when a click happens, so it may be set after the views are built.
     */
    protected OnClickListener clickListener;

    public BaseTitleView(TitleModel model, LayoutInflater inflater){
        this.model = model;
        this.inflater = inflater;
    }

    public View getFooterView(){
        return footerView;
    }

    public View getTitleView(){
        return titleView;
    }

    public void setFooterBackgroundColor(@ColorInt int color){
        if (footerView != null){
            footerView.setBackgroundColor(color);
        }
    }

    public abstract void setFooterTextColor(int color);

    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setTitleBackgroundColor(@ColorInt int color) {
        if (titleView != null){
            titleView.setBackgroundColor(color);
        }
    }

    public abstract void setTitleTextColor(int color);

    public interface OnClickListener{
        void onViewMoreClicked();
    }
}
