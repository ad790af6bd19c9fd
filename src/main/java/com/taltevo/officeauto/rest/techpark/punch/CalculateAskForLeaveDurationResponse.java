/*
 * Result of a leave calculation: a Double duration, its display text, a url and a category list,
 * all read-only here.
 */
package com.taltevo.officeauto.rest.techpark.punch;

import com.taltevo.util.StringHelper;
import java.util.List;

public class CalculateAskForLeaveDurationResponse {
    /**
     * Typed as List<Object>, so its elements have no fixed type.
     */
    private List<Object> categoryList;
    /**
     * A boxed Double, so it stays null when unset.
     */
    private Double duration;
    private String durationDisplay;
    private String url;

    public List<Object> getCategoryList() {
        return categoryList;
    }

    public Double getDuration() {
        return duration;
    }

    public String getDurationDisplay() {
        return durationDisplay;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
