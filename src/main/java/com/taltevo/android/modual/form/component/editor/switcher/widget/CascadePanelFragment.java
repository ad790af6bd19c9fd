/*
 * The panel for form option trees. newBuilder stores the title, the tree and the previous
 * selection path as JSON in the panel arguments, and sizes the panel to 80% of the display height.
 * For example, a display 2000px high gives a 1600px panel. Each level page is a
 * CascadeItemFragment. Matching is by text: options with null text never match, unlike in the item
 * fragment, where null text counts as empty.
 */
package com.taltevo.android.modual.form.component.editor.switcher.widget;

import android.os.Bundle;

import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldCascadeOptionDTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CascadePanelFragment extends BaseCascadePanelFragment<GeneralFormFieldCascadeOptionDTO> {
    public static BasePanelHalfFragment.Builder newBuilder(String title, List<GeneralFormFieldCascadeOptionDTO> list, List<GeneralFormFieldCascadeOptionDTO> selected) {
        Bundle panelArguments = new Bundle();
        panelArguments.putString("title", title);
        // A null list or selection is left out of the bundle, so the matching parse later receives
        // a null string.
        if (list != null) {
            panelArguments.putString("list", GsonHelper.toJson(list));
        }
        if (selected != null) {
            panelArguments.putString("selectedText", GsonHelper.toJson(selected));
        }

        return new BasePanelHalfFragment.Builder()
                .setPanelArguments(panelArguments)
                .setFixedHeight((int) (StaticUtils.getDisplayHeight() * 0.8))
                .setPanelClassName(CascadePanelFragment.class.getName());
    }

    @Override
    protected List<GeneralFormFieldCascadeOptionDTO> parseSelectedItems(String arguments) {
        // Decodes the previous selection path, ordered from root to leaf, which buildFragments
        // walks level by level.
        return GsonHelper.fromJson(getArguments().getString("selectedText"), new TypeToken<List<GeneralFormFieldCascadeOptionDTO>>(){}.getType());
    }

    @Override
    protected String getItemText(GeneralFormFieldCascadeOptionDTO targetItem) {
        return targetItem != null ? targetItem.getText() : null;
    }

    @Override
    protected List<GeneralFormFieldCascadeOptionDTO> parseList(String arguments) {
        return GsonHelper.fromJson(getArguments().getString("list"), new TypeToken<List<GeneralFormFieldCascadeOptionDTO>>(){}.getType());
    }

    @Override
    protected BaseCascadeItemFragment<GeneralFormFieldCascadeOptionDTO> createItemFragment(int index, List<GeneralFormFieldCascadeOptionDTO> list, GeneralFormFieldCascadeOptionDTO selected) {
        return CascadeItemFragment.newInstance(index, list, selected);
    }

    @Override
    protected boolean isSameItem(GeneralFormFieldCascadeOptionDTO item, GeneralFormFieldCascadeOptionDTO selected) {
        return item != null && selected != null && item.getText() != null && item.getText().equals(selected.getText());
    }

    @Override
    protected List<GeneralFormFieldCascadeOptionDTO> getChildItems(GeneralFormFieldCascadeOptionDTO resultVO) {
        // A null option yields null children, which callers treat as a leaf through
        // CollectionUtils.isNotEmpty.
        return resultVO != null ? resultVO.getChildOptions() : null;
    }
}
