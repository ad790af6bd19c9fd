/*
 * Base of each card extension content: it holds the context, the router's query params and an
 * inflater from construction, plus the layout id, item group and card extension that setters add
 * later. Subclasses build their view in getView, reload in refresh and release their work in
 * destroy. They report visibility and content changes through the listener. The shown subclasses
 * call that listener inside getView without a null check, so the host must set it before asking
 * for the view.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.rest.launchpadbase.ItemGroupDTO;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.CardExtension;

/**
 * The content of a card extension widget, made by CardExtensionViewMapping from the card's router
 * (its query params in bundle). CardExtensionView hosts it and is told through listener when the
 * content wants the card shown, hidden or resized.
 */
public abstract class BaseContentView {
    protected Context context;
    protected Bundle bundle;
    protected LayoutInflater inflater;
    protected OnContentViewListener listener;
    protected Long layoutId;
    protected ItemGroupDTO itemGroup;
    protected CardExtension cardExtension;
    // 内容背景色，为空时用卡片的默认背景
    protected Integer backgroundColor;
    /**
     * Defaults that subclasses may change; within this class only titleEnable and backgroundColor
     * are read, through their getters.
     */
    protected boolean autoRefresh = true;
    protected boolean titleEnable = true;
    protected boolean showDivider = true;
    // 外观样式, 0 默认
    protected int appearanceStyle = 0;

    public BaseContentView(Context context, Bundle bundle, LayoutInflater inflater) {
        this.context = context;
        this.bundle = bundle;
        this.inflater = inflater;
    }

    public abstract View getView();

    public abstract void updateAppearanceStyle(int appearanceStyle);

    public abstract void refresh();

    public abstract void destroy();

    public Integer getContentBackgroundColor() {
        return backgroundColor;
    }

    public boolean isTitleEnable() {
        return titleEnable;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public void setItemGroup(ItemGroupDTO itemGroup) {
        this.itemGroup = itemGroup;
    }

    public void setCardExtension(CardExtension cardExtension) {
        this.cardExtension = cardExtension;
    }

    public void setOnContentViewListener(OnContentViewListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks a content view raises toward its host: the card should be shown or hidden, its
     * content changed and needs laying out again, or the "more" link was tapped.
     */
    public interface OnContentViewListener {
        void onViewShowed();

        void onViewHided();

        void onViewUpdate();

        void onViewMoreClicked();
    }
}
