/*
 * Renders a read-only single-choice field and reports which related fields the chosen option
 * points to. createView parses the stored value and the field's extra configuration. It then shows
 * either the chosen text or, for the "selectUser" configuration, the chosen user as an avatar grid
 * item. It records in empty whether nothing was chosen, which drives hiding in view mode, and
 * keeps the options and selected text for getSelectedRelationIdentityIds, so that method has data
 * only after createView has run.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.component.IRelationOptionsField;
import com.taltevo.android.modual.form.component.viewer.adapter.PersonListAdapter;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldOptionDTO;
import com.taltevo.rest.generalformv2.GeneralFormRadioDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormRadioValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

public class VSingleSwitchViewerComponent extends BaseComponent implements IRelationOptionsField {

    private TextView titleView;
    private TextView valueTextView;
    private NestedRecyclerView recyclerView;
    /**
     * Options from the extra configuration, filled by createView and read by
     * getSelectedRelationIdentityIds.
     */
    private List<GeneralFormFieldOptionDTO> options;
    /**
     * The chosen text, compared against each option's text when collecting relation ids.
     */
    private String selectedText;
    /**
     * Set when there is no chosen text or, under selectUser, no chosen user.
     */
    private boolean empty = false;
    /**
     * True when the extra has no options config or it equals "default"; relation lookups apply
     * only then.
     */
    private boolean defaultOptionsConfig = false;

    public VSingleSwitchViewerComponent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    @Override
    protected boolean shouldHideInViewMode() {
        return empty;
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_viewer_multiline_vertical, null, false);
        titleView = view.findViewById(R.id.tv_title);
        valueTextView = view.findViewById(R.id.tv_value);
        recyclerView = view.findViewById(R.id.recycler_view);
        divider.setVisibility(View.GONE);

        titleView.setText(dto.getFieldName());

        // Unparsable or missing values fall back to empty objects
        PostGeneralFormRadioValue value;
        try {
            value = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormRadioValue.class);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }
        if (value == null) {
            value = new PostGeneralFormRadioValue();
        }

        // This local dto shadows the field; this.dto is still the form field itself.
        GeneralFormRadioDTO dto;
        try {
            dto = GsonHelper.fromJson(this.dto.getFieldExtra(), GeneralFormRadioDTO.class);
        } catch (Exception e) {
            // Unlike the value parse above, a failed config parse is dropped without printing, and
            // the empty config object is used instead.
            dto = null;
        }
        if (dto == null) {
            dto = new GeneralFormRadioDTO();
        }

        options = dto.getNewOptions();
        defaultOptionsConfig = dto.getOptionsConfig() == null || dto.getOptionsConfig().equals("default");
        selectedText = value.getText();
        // selectUser shows the chosen user in a six-column grid instead of text; any other config,
        // including null, shows the chosen text.
        if (dto.getOptionsConfig() != null && dto.getOptionsConfig().equals("selectUser")) {
            if (value.getUser() != null) {
                recyclerView.setVisibility(View.VISIBLE);
                valueTextView.setVisibility(View.GONE);
                // The single chosen user is wrapped into a one-item list by this constructor.
                PersonListAdapter adapter = new PersonListAdapter(value.getUser());
                GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
                DividerItemDecoration decoration = new DividerItemDecoration(context, 0, ContextCompat.getDrawable(context, R.drawable.shape_transparent));
                // A transparent divider whose width sets the gap between grid cells.
                decoration.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.sdk_spacing_small));
                recyclerView.addItemDecoration(decoration);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                valueTextView.setVisibility(View.VISIBLE);
                valueTextView.setText(R.string.form_empty);
                empty = true;
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            valueTextView.setVisibility(View.VISIBLE);
            if (Utils.isNullString(value.getText())) {
                valueTextView.setText(R.string.form_empty);
                empty = true;
            } else {
                valueTextView.setText(value.getText());
            }
        }
        return view;
    }

    @Override
    public List<Long> getSelectedRelationIdentityIds() {
        // Null, rather than an empty list, means the field offers no relation ids at all: either
        // the config is not default or there are no options.
        if (!defaultOptionsConfig || CollectionUtils.isEmpty(options)) {
            return null;
        }

        List<Long> result = new ArrayList<>();
        for (GeneralFormFieldOptionDTO option : options) {
            if (option == null) {
                continue;
            }

            // Objects.equals also matches a null selected text to an option whose text is null.
            if (!Objects.equals(selectedText, option.getText())) {
                continue;
            }

            List<Long> ids = option.getRelationFieldIdentityIds();
            if (CollectionUtils.isEmpty(ids)) {
                continue;
            }

            for (Long id : ids) {
                if (id == null) {
                    continue;
                }

                // Keeps first-seen order without duplicates. Example: with "A" selected and
                // options A→[1,2], B→[3], A→[2,4], the result is [1,2,4].
                if (result.contains(id)) {
                    continue;
                }

                result.add(id);
            }
        }

        // An empty list here means no option matched or the matching options had no ids.
        return result;
    }
}
