/*
 * Shows a read-only multiple-choice field. The JSON field value gives the selected items, and the
 * field extra gives the option config. When the config is selectUser, the selected users are
 * listed in a six-column grid through PersonListAdapter; otherwise the item texts are joined into
 * one line in the value view. With no selection, the empty-form text is shown.
 * shouldHideInViewMode reads checkboxValue, which is only set in createView, so createView must
 * run first.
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
import com.taltevo.android.modual.form.component.viewer.adapter.PersonListAdapter;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormRadioDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValue;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValueItem;
import com.taltevo.rest.generalformv2.PostGeneralFormValueUser;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class VMultiSwitchViewerComponent extends BaseComponent {
    private TextView valueView;
    private TextView titleView;
    /**
     * Never null once createView has run, because a failed or null parse is replaced by an empty
     * value.
     */
    private PostGeneralFormCheckboxValue checkboxValue = null;
    private NestedRecyclerView recyclerView;

    public VMultiSwitchViewerComponent(Context context, FormLayoutController layoutController, GeneralFormFieldDTO fieldDTO) {
        super(context, layoutController, fieldDTO);
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // The field is hidden exactly when nothing is selected; the base class result is not
        // consulted here.
        return CollectionUtils.isEmpty(checkboxValue.getSelected());
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_viewer_multiline_vertical, null, false);
        titleView = view.findViewById(R.id.tv_title);
        valueView = view.findViewById(R.id.tv_value);
        divider.setVisibility(View.GONE);

        recyclerView = view.findViewById(R.id.recycler_view);

        titleView.setText(dto.getFieldName());
        try {
            checkboxValue = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormCheckboxValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null == checkboxValue) {
                checkboxValue = new PostGeneralFormCheckboxValue();
            }
        }

        GeneralFormRadioDTO extra = null;
        // Parse errors in the extra are dropped silently, and the empty extra then sends the field
        // down the plain-text branch.
        try {
            extra = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormRadioDTO.class);
        } catch (Exception e) {
        } finally {
            if (null == extra) {
                extra = new GeneralFormRadioDTO();
            }
        }
        if (CollectionUtils.isNotEmpty(checkboxValue.getSelected())) {
            //用户
            if (extra.getOptionsConfig() != null && extra.getOptionsConfig().equals("selectUser")) {
                // Items that are null or carry no user are skipped, so the grid can have fewer
                // cells than there are selections.
                List<PostGeneralFormValueUser> userList = new ArrayList<>();
                for (PostGeneralFormCheckboxValueItem item : checkboxValue.getSelected()) {
                    if (item != null && item.getUser() != null) {
                        userList.add(item.getUser());
                    }
                }

                recyclerView.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.GONE);

                PersonListAdapter adapter = new PersonListAdapter(userList);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6);

                // A transparent decoration sized by width adds the small spacing dimension between
                // grid cells.
                DividerItemDecoration driver = new DividerItemDecoration(context, 0,
                        ContextCompat.getDrawable(context, R.drawable.shape_transparent));
                driver.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.sdk_spacing_small));
                recyclerView.addItemDecoration(driver);

                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                // Texts are joined with a full-width comma, skipping null and blank texts. For
                // example, the selected texts A, null and B give A，B.
                StringBuilder builder = new StringBuilder();
                for (PostGeneralFormCheckboxValueItem item : checkboxValue.getSelected()) {
                    if (item != null && !Utils.isNullString(item.getText())) {
                        if (builder.length() > 0) {
                            builder.append("，");
                        }
                        builder.append(item.getText());
                    }
                }

                recyclerView.setVisibility(View.GONE);
                valueView.setVisibility(View.VISIBLE);

                valueView.setText(builder.toString());
            }
        } else {
            // With no selection, the recycler is hidden and the empty-form text is shown instead.
            recyclerView.setVisibility(View.GONE);
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(R.string.form_empty);
        }
        return view;
    }

}
