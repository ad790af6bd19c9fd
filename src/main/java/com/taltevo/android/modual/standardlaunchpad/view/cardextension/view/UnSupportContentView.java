/*
 * Hides the card it stands for: asking for its view reports the card as hidden and returns an
 * empty placeholder, and the other lifecycle calls do nothing.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A card extension whose router this version does not know: the card stays hidden.
 */
public class UnSupportContentView extends BaseContentView {

    public UnSupportContentView(Context context, Bundle bundle, LayoutInflater inflater) {
        super(context, bundle, inflater);
    }

    @Override
    public View getView() {
        // Reported on every call, before the placeholder is returned; the listener comes from the
        // base class.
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
