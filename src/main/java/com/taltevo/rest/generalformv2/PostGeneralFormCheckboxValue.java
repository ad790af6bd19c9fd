/*
 * Holds a checkbox field's answer as the list of selected items. setSelected stores the caller's
 * list reference, so later changes to that list show through getSelected.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class PostGeneralFormCheckboxValue {
    private List<PostGeneralFormCheckboxValueItem> selected;

    public List<PostGeneralFormCheckboxValueItem> getSelected() {
        return selected;
    }

    public void setSelected(List<PostGeneralFormCheckboxValueItem> selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
