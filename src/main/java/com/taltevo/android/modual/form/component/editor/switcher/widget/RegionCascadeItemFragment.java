/*
 * A cascade level for a region tree, where each region is shown by its name but matched by its id.
 * newInstance stores the level index, the list and the chosen region as JSON arguments, and the
 * parse methods decode them back. In isSameItem, Objects.equals makes two null ids, or two null
 * regions, count as the same.
 */
package com.taltevo.android.modual.form.component.editor.switcher.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.region.RegionTreeDTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Objects;

public class RegionCascadeItemFragment extends BaseCascadeItemFragment<RegionTreeDTO> {
    public static RegionCascadeItemFragment newInstance(int i, List<RegionTreeDTO> list, RegionTreeDTO selected) {
        Bundle arguments = new Bundle();
        arguments.putInt("index", i);
        arguments.putString("list", GsonHelper.toJson(list));
        arguments.putString("selectedText", GsonHelper.toJson(selected));
        RegionCascadeItemFragment f = new RegionCascadeItemFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    protected RegionTreeDTO parseItem(String arguments) {
        return GsonHelper.fromJson(getArguments().getString("selectedText"), RegionTreeDTO.class);
    }

    @Override
    protected List<RegionTreeDTO> parseList(String s) {
        return GsonHelper.fromJson(getArguments().getString("list"), new TypeToken<List<RegionTreeDTO>>(){}.getType());
    }

    @Override
    protected boolean isSameItem(RegionTreeDTO item, RegionTreeDTO selected) {
        return Objects.equals((item != null ? item.getId() : null),
                (selected != null ? selected.getId() : null));
    }

    @Override
    protected void bindItemView(TextView titleView, ImageView chooseView, RegionTreeDTO item, RegionTreeDTO selected) {
        // The tick appears only on the row whose id equals the chosen region's id.
        titleView.setText(item.getName());
        chooseView.setVisibility(isSameItem(item, selected) ? View.VISIBLE : View.INVISIBLE);
    }
}
