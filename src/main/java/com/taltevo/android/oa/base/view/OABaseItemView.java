/*
 * Base for the rows of a form detail screen: subclasses build their view lazily in getView and
 * fill it from one form field in bindData.
 */
package com.taltevo.android.oa.base.view;

import android.content.Context;
import android.view.View;

import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO;

public abstract class OABaseItemView {

    protected Context context;
    protected View view;

    public OABaseItemView(Context context) {
        this.context = context;
    }

    public abstract void bindData(GeneralFormFieldDTO dto);

    public abstract View getView();
}
