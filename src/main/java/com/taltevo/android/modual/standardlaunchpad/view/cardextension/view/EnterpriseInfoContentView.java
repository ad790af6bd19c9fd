package com.taltevo.android.modual.standardlaunchpad.view.cardextension.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 企业信息 card (enterprise-courier/index): this version has no card content for it, so the card stays hidden.
 */
public class EnterpriseInfoContentView extends BaseContentView {

    public EnterpriseInfoContentView(Context context, Bundle bundle, LayoutInflater inflater) {
        super(context, bundle, inflater);
    }

    @Override
    public View getView() {
        listener.onViewHided();
        return new View(context);
    }

    @Override
    public void updateAppearanceStyle(int appearanceStyle) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void destroy() {
    }
}
