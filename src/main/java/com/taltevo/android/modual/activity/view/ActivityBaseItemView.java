/*
 * Base for one form-field row: subclasses inflate and cache their layout in view on getView, and
 * fill it from a single field in bindData.
 */
package com.taltevo.android.modual.activity.view;

import android.content.Context;
import android.view.View;

import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO;

public abstract class ActivityBaseItemView {
    protected View view;
    protected Context context;

    public ActivityBaseItemView(Context context) {
        this.context = context;
    }

    public abstract void bindData(GeneralFormFieldDTO fieldDTO);

    public abstract View getView();
}
