/*
 * A cascade level for form options, matching and displaying each option by its text. newInstance
 * packs the level index, the option list and the chosen option into arguments as JSON. The parse
 * methods decode those same arguments. isSameItem treats a null option or null text as an empty
 * string, so two text-less options count as the same. bindItemView shows the option text and shows
 * the tick only on the row matching the choice.
 */
package com.taltevo.android.modual.form.component.editor.switcher.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldCascadeOptionDTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CascadeItemFragment extends BaseCascadeItemFragment<GeneralFormFieldCascadeOptionDTO> {

    public static CascadeItemFragment newInstance(int i, List<GeneralFormFieldCascadeOptionDTO> list, GeneralFormFieldCascadeOptionDTO selected) {
        Bundle arguments = new Bundle();
        arguments.putInt("index", i);
        arguments.putString("list", GsonHelper.toJson(list));
        arguments.putString("selectedText", GsonHelper.toJson(selected));
        CascadeItemFragment f = new CascadeItemFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    protected GeneralFormFieldCascadeOptionDTO parseItem(String arguments) {
        // Reads the "selectedText" argument directly, which is the same string readArguments
        // passes in.
        return GsonHelper.fromJson(getArguments().getString("selectedText"), GeneralFormFieldCascadeOptionDTO.class);
    }

    @Override
    protected List<GeneralFormFieldCascadeOptionDTO> parseList(String s) {
        return GsonHelper.fromJson(getArguments().getString("list"), new TypeToken<List<GeneralFormFieldCascadeOptionDTO>>(){}.getType());
    }

    @Override
    protected boolean isSameItem(GeneralFormFieldCascadeOptionDTO item, GeneralFormFieldCascadeOptionDTO cascadeOptionDTO) {
        return ((item == null || item.getText() == null) ? "" : item.getText())
                .equals
                        (((cascadeOptionDTO == null || cascadeOptionDTO.getText() == null) ? "" : cascadeOptionDTO.getText()));
    }

    @Override
    protected void bindItemView(TextView titleView, ImageView chooseView, GeneralFormFieldCascadeOptionDTO item, GeneralFormFieldCascadeOptionDTO selected) {
        titleView.setText(item.getText());
        chooseView.setVisibility(isSameItem(item, selected) ? View.VISIBLE : View.INVISIBLE);
    }

}
