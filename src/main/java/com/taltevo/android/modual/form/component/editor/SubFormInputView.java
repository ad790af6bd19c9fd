/*
 * Builds a repeating group of fields and gives each row its own nested controller, which does that
 * row's form work. The constructor reads the row template from the field's extra JSON. createView
 * rebuilds the rows from the saved value, or in edit mode starts one empty row, and then adds the
 * append button. Checking, emptiness, input collection, pending uploads, and the activity,
 * permission and back-press callbacks all walk rowControllers in order. The callbacks stop at the
 * first row that handles them.
 */
package com.taltevo.android.modual.form.component.editor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.FormUtils;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.event.AddSubFormLayoutEvent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Sub-form field: rows of the same fields, each row its own nested FormLayoutController (a copy of
 * this form's, with this component as parent). The row fields come from fieldExtra
 * ({"formFields":[...]}); the value holds the filled rows ({"subForms":[{"formFields":[...]}]}).
 * In edit mode an add button appends an empty row.
 */
public class SubFormInputView extends BaseComponent {

    /**
     * Rows in display order; each row's index here equals the position set on its controller.
     */
    private final List<FormLayoutController> rowControllers = new ArrayList<>();
    /**
     * Template for new rows, never null after construction; it is copied before each use and never
     * inflated itself.
     */
    private List<GeneralFormFieldDTO> rowFields;
    /**
     * Assigned in createView; addRow adds to it, so no row can be added before createView has run.
     */
    private LinearLayout rowsLayout;

    public SubFormInputView(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
        // An extra that is missing or has no formFields leaves an empty template, so added rows
        // have no fields.
        SubForm extra = GsonHelper.fromJson(this.dto.getFieldExtra(), SubForm.class);
        rowFields = extra == null || extra.formFields == null ? new ArrayList<>() : extra.formFields;
    }

    @Override
    public View createView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.margin_xl);
        titleView.setPadding(padding, padding, padding, padding);
        // The red asterisk shows only when the field is required and also editable.
        FormUtils.formatTitle(titleView, dto.getFieldName(), require && !readOnly);
        layout.addView(titleView);
        rowsLayout = new LinearLayout(context);
        rowsLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(rowsLayout);

        // Starts the list afresh so positions count from 0 again for this build.
        rowControllers.clear();
        Value value = GsonHelper.fromJson(dto.getFieldValue(), Value.class);
        // Saved rows are restored in order with their own stored fields, not the template. In edit
        // mode with nothing saved, one empty template row is shown; in read mode with nothing
        // saved, only the title shows.
        if (value != null && CollectionUtils.isNotEmpty(value.subForms)) {
            for (SubForm row : value.subForms) {
                addRow(row.formFields);
            }
        } else if (controller.isEditMode()) {
            addRow(copyOf(rowFields));
        }

        // The append button exists only in edit mode on an editable field.
        if (controller.isEditMode() && !readOnly) {
            TextView addView = new TextView(context);
            addView.setPadding(padding, padding, padding, padding);
            addView.setTextColor(context.getResources().getColor(R.color.sdk_color_theme));
            addView.setText(context.getString(R.string.form_sub_form_add, dto.getFieldName()));
            addView.setOnClickListener(v -> addRow(copyOf(rowFields)));
            layout.addView(addView);
        }
        return layout;
    }

    /**
     * Adds nothing if copy returns null, so the row count and positions stay unchanged. Example:
     * with two rows already, the new row gets position 2, becomes the third child of rowsLayout,
     * and an AddSubFormLayoutEvent with copy false is posted.
     */
    private void addRow(List<GeneralFormFieldDTO> fields) {
        FormLayoutController rowController = controller.copy(this);
        if (rowController == null) {
            return;
        }
        // A null field list becomes an empty one; each row uses the parent form's config.
        View rowView = rowController.inflateLayout(fields == null ? new ArrayList<>() : fields, controller.getConfig());
        // Set before the add so the position equals the index the row lands at.
        rowController.setPosition(rowControllers.size());
        rowControllers.add(rowController);
        rowsLayout.addView(rowView);
        EventBus.getDefault().post(new AddSubFormLayoutEvent(rowController, false));
    }

    /**
     * The Gson round trip makes fresh DTO objects, so input in one row never writes into the
     * template or another row; the TypeToken keeps the elements as GeneralFormFieldDTO.
     */
    private static List<GeneralFormFieldDTO> copyOf(List<GeneralFormFieldDTO> fields) {
        return GsonHelper.fromJson(GsonHelper.toJson(fields), new com.google.gson.reflect.TypeToken<List<GeneralFormFieldDTO>>(){}.getType());
    }

    /**
     * True with no rows or when every row is empty; any row with input makes it false.
     */
    @Override
    public boolean isInputEmpty() {
        for (FormLayoutController rowController : rowControllers) {
            if (!rowController.isEmptyAllInput()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first invalid row's result is returned unchanged. The required-but-empty check runs only
     * after every row passes; it returns isEmpty true, isValid false and the hint message.
     */
    @Override
    public CheckResult checkInput(boolean autoNotify) {
        for (FormLayoutController rowController : rowControllers) {
            CheckResult result = rowController.checkInput(false);
            if (!result.isValid) {
                return result;
            }
        }
        if (require && isInputEmpty()) {
            return new CheckResult(true, false, context.getString(R.string.form_edit_empty_hint, dto.getFieldName()));
        }
        return new CheckResult(false, true, "");
    }

    @Override
    public GeneralFormFieldDTO getInput() {
        return toInput(false);
    }

    @Override
    public GeneralFormFieldDTO getDraftDataInput() {
        return toInput(true);
    }

    /**
     * Rebuilds the value from the rows in order and writes it into the shared dto, which is then
     * returned. Example: two rows give {"subForms":[{"formFields":[...]},{"formFields":[...]}]},
     * and no rows give an empty subForms list.
     */
    private GeneralFormFieldDTO toInput(boolean draft) {
        Value value = new Value();
        value.subForms = new ArrayList<>();
        for (FormLayoutController rowController : rowControllers) {
            SubForm row = new SubForm();
            row.formFields = draft ? rowController.getDraftDataInputs() : rowController.getInputs();
            value.subForms.add(row);
        }
        dto.setFieldValue(GsonHelper.toJson(value));
        return dto;
    }

    @Override
    public List<Image> getWaitingUploadImages() {
        List<Image> images = new ArrayList<>();
        for (FormLayoutController rowController : rowControllers) {
            images.addAll(rowController.getWaitingUploadImages());
        }
        return images;
    }

    /**
     * The first row that handles the result wins; later rows are not asked.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (FormLayoutController rowController : rowControllers) {
            if (rowController.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (FormLayoutController rowController : rowControllers) {
            if (rowController.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        for (FormLayoutController rowController : rowControllers) {
            if (rowController.onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every row is destroyed and the list emptied before the base cleanup.
     */
    @Override
    public void onDestroy() {
        for (FormLayoutController rowController : rowControllers) {
            rowController.onDestroy();
        }
        rowControllers.clear();
        super.onDestroy();
    }

    /**
     * Gson shape of one row, used both for the extra and for each entry of the value.
     */
    private static class SubForm {
        List<GeneralFormFieldDTO> formFields;
    }

    private static class Value {
        List<SubForm> subForms;
    }
}
