package com.taltevo.android.modual.standardlaunchpad.view.cardextension.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 服务联盟 card (service-alliance/index): this version has no card content for it, so the card stays hidden.
 */
public class ServiceAllianceContentView extends BaseContentView {

    public ServiceAllianceContentView(Context context, Bundle bundle, LayoutInflater inflater) {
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
