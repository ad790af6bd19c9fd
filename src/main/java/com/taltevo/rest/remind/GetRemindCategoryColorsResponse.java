/*
 * Getter-only list of colour strings; getColours returns the stored list itself rather than a
 * copy, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.remind;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GetRemindCategoryColorsResponse {
    private List<String> colours;

    public List<String> getColours() {
        return colours;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
