/*
 * Supplies a TimeSlotSectionList preset with the six colors used to draw and highlight its items.
 * createSectionListRank resolves those colors from the caller's Context and passes them to a
 * private builder, reached through the INSTANCE singleton. The builder copies them onto a newly
 * created list, so each call returns its own list.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.taltevo.android.contacts.widget.module.TimeSlotSectionList;
import com.taltevo.android.vendor.module.aclink.R;

public final class TimeSlotUtil {
    /**
     * Lets the static factory call the private instance builder; the private constructor keeps
     * this the only instance.
     */
    public static final TimeSlotUtil INSTANCE = new TimeSlotUtil();

    private TimeSlotUtil() {
    }

    private final TimeSlotSectionList buildSectionList(
            int listBackgroundColor,
            int defaultItemColor,
            int defaultTextColor,
            int selectedItemColor,
            int selectedTextColor,
            int selectedDotColor
    ) {
        TimeSlotSectionList sectionList = new TimeSlotSectionList();
        sectionList.listBackgroundColor = listBackgroundColor;
        sectionList.defaultItemColor = defaultItemColor;
        sectionList.defaultTextColor = defaultTextColor;
        sectionList.selectedItemColor = selectedItemColor;
        sectionList.selectedTextColor = selectedTextColor;
        sectionList.selectedDotColor = selectedDotColor;
        return sectionList;
    }

    public static final TimeSlotSectionList createSectionListRank(Context context) {
        int listBackgroundColor = ContextCompat.getColor(context, R.color.sdk_color_001);
        // Color.TRANSPARENT is 0, so unselected items get a fully transparent fill color.
        int defaultItemColor = Color.TRANSPARENT;
        int defaultTextColor = ContextCompat.getColor(context, R.color.sdk_color_008);
        // Color.parseColor reads a six-digit hex string as fully opaque and throws
        // IllegalArgumentException on a malformed one.
        int selectedItemColor = Color.parseColor("#efeff4");
        int selectedTextColor = ContextCompat.getColor(context, R.color.sdk_color_008);
        int selectedDotColor = ContextCompat.getColor(context, R.color.sdk_color_114);

        return INSTANCE.buildSectionList(
                listBackgroundColor,
                defaultItemColor,
                defaultTextColor,
                selectedItemColor,
                selectedTextColor,
                selectedDotColor
        );
    }
}
