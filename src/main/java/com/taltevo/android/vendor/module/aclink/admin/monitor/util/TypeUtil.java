/*
 * Supplies a TypeSectionList preset with the same six colors, in the same order, that TimeSlotUtil
 * gives its list. createSectionListRank resolves them from the caller's Context. The private
 * builder, reached through INSTANCE, then copies them onto a new list, so callers never share one
 * instance.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.taltevo.android.contacts.widget.module.TypeSectionList;
import com.taltevo.android.vendor.module.aclink.R;

public final class TypeUtil {
    public static final TypeUtil INSTANCE = new TypeUtil();

    private TypeUtil() {
    }

    private final TypeSectionList buildSectionList(
            int listBackgroundColor,
            int defaultItemColor,
            int defaultTextColor,
            int selectedItemColor,
            int selectedTextColor,
            int selectedDotColor
    ) {
        // The builder only copies values and does no checks, so any int, including 0, is stored as
        // given.
        TypeSectionList sectionList = new TypeSectionList();
        sectionList.listBackgroundColor = listBackgroundColor;
        sectionList.defaultItemColor = defaultItemColor;
        sectionList.defaultTextColor = defaultTextColor;
        sectionList.selectedItemColor = selectedItemColor;
        sectionList.selectedTextColor = selectedTextColor;
        sectionList.selectedDotColor = selectedDotColor;
        return sectionList;
    }

    public static final TypeSectionList createSectionListRank(Context context) {
        int listBackgroundColor = ContextCompat.getColor(context, R.color.sdk_color_001);
        int defaultItemColor = Color.TRANSPARENT;
        // ContextCompat.getColor throws Resources.NotFoundException if the color resource is
        // absent from the Context.
        int defaultTextColor = ContextCompat.getColor(context, R.color.sdk_color_008);
        int selectedItemColor = Color.parseColor("#efeff4");
        // Selected text uses the same resource as default text, so selected and unselected entries
        // differ only in item fill and dot color.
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
