/*
 * Encodes which parts of an operation record are present (text, images, files) as one int view
 * type. For each type it remembers the widget classes to build, in the order content, pictures,
 * files, with null for an absent part. getType must run for a record before getWidgets, since
 * getWidgets only reads the static cache that getType fills and returns null for a type not seen
 * yet.
 */
package com.taltevo.android.vendor.modual.task.view;

import android.text.TextUtils;

import com.taltevo.rest.generaltask.GeneralTaskOperationRecordDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public enum DynamicWidgetMapping {

    //每个控件的数据为空时乘以nullType，非空时乘以nonNullType，乘积作为类型
    CONTENT_WIDGET(1 ,2, ContentDynamicWidget.class),
    PICS_WIDGET(3, 4, PicsDynamicWidget.class),
    FILE_WIDGET(5, 6, FileDynamicWidget.class),
    ;

    int nullType;
    int nonNullType;
    Class<? extends BaseDynamicWidget> clazz;

    /**
     * Shared across all callers; each call to getType rewrites the entry for its type with an
     * equal list.
     */
    static Map<Integer, List<Class<? extends BaseDynamicWidget>>> widgetsByType = new HashMap<>();

    DynamicWidgetMapping(int nullType, int nonNullType, Class<? extends BaseDynamicWidget> clazz) {
        this.nullType = nullType;
        this.nonNullType = nonNullType;
        this.clazz = clazz;
    }

    public static int getType(GeneralTaskOperationRecordDTO dto) {
        List<Class<? extends BaseDynamicWidget>> classList = new ArrayList<>();
        if (dto == null) {
            // A null record gets the all-empty product, 1 × 3 × 5 = 15, the same code as a record
            // with no text, images or files.
            int type = 1;
            for (DynamicWidgetMapping mapping : DynamicWidgetMapping.values()) {
                type = type * mapping.getNullType();
                classList.add(null);
            }
            widgetsByType.put(type, classList);
            return type;
        }
        // The factors give eight distinct products, one per combination. Example: text and images
        // but no files gives 2 × 4 × 5 = 40, mapped to [ContentDynamicWidget, PicsDynamicWidget,
        // null].
        int type = 1;
        if (TextUtils.isEmpty(dto.getContent())) {
            type = type * CONTENT_WIDGET.getNullType();
            classList.add(null);
        } else {
            type = type * CONTENT_WIDGET.getNonNullType();
            classList.add(CONTENT_WIDGET.getClazz());
        }
        if (CollectionUtils.isEmpty(dto.getImages())) {
            type = type * PICS_WIDGET.getNullType();
            classList.add(null);
        } else {
            type = type * PICS_WIDGET.getNonNullType();
            classList.add(PICS_WIDGET.getClazz());
        }
        if (CollectionUtils.isEmpty(dto.getFiles())) {
            type = type * FILE_WIDGET.getNullType();
            classList.add(null);
        } else {
            type = type * FILE_WIDGET.getNonNullType();
            classList.add(FILE_WIDGET.getClazz());
        }
        widgetsByType.put(type, classList);
        return type;
    }

    public static List<Class<? extends BaseDynamicWidget>> getWidgets(int type) {
        return widgetsByType.get(type);
    }

    public Class<? extends BaseDynamicWidget> getClazz() {
        return clazz;
    }

    public int getNonNullType() {
        return nonNullType;
    }

    public int getNullType() {
        return nullType;
    }

}
