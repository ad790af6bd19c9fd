package com.taltevo.android.modual.form.component;

import java.util.List;

/**
 * A field whose chosen options show other (relation) fields, named by their identity ids.
 */
public interface IRelationOptionsField {
    List<Long> getSelectedRelationIdentityIds();
}
