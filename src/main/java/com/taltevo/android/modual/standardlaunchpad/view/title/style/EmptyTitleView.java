package com.taltevo.android.modual.standardlaunchpad.view.title.style;

import android.view.LayoutInflater;

import com.taltevo.android.modual.standardlaunchpad.view.title.TitleModel;

/**
 * For a title flag no style knows: neither title nor footer.
 */
public class EmptyTitleView extends BaseTitleView {

    public EmptyTitleView(TitleModel model, LayoutInflater inflater) {
        super(model, inflater);
    }

    @Override
    public void setFooterTextColor(int color) {
    }

    @Override
    public void setTitleTextColor(int color) {
    }
}
