/*
 * A lazily created singleton that maps style strings to navigator view classes. Its constructor
 * scans its own declared fields and records each one marked with @ViewStyle under the annotation's
 * value. getViewClassByStyle looks up that field, reads its class value by reflection and falls
 * back to DefaultNavigator when the style is null or unknown, or the value cannot be read.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator;

import com.taltevo.android.modual.standardlaunchpad.view.ViewStyleHashMap;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.view.BaseNavigatorView;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.view.DarkWorkBenchExpandNavigatorView;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.view.DarkWorkBenchNavigatorView;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.view.DefaultNavigatorView;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.view.ExpandableNavigatorView;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.view.ExpandableZuolinNavigatorView;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.view.GalleryNavigatorView;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.view.SlideNavigatorView;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.view.TabNavigatorView;

import java.lang.reflect.Field;

public class ViewStyleMapping {

    private static ViewStyleMapping instance;

    private ViewStyleHashMap<Field> fieldsByStyle = new ViewStyleHashMap<>();

    @ViewStyle("Default")
    private Class<? extends BaseNavigatorView> DefaultNavigator = DefaultNavigatorView.class;

    @ViewStyle("Gallery")
    private Class<? extends BaseNavigatorView> GalleryNavigator = GalleryNavigatorView.class;

    @ViewStyle("Tab")
    private Class<? extends BaseNavigatorView> TabNavigator = TabNavigatorView.class;

    @ViewStyle("Fold")
    private Class<? extends BaseNavigatorView> ExpandableNavigator = ExpandableNavigatorView.class;

    @ViewStyle("Fold_ZuoLin")
    private Class<? extends BaseNavigatorView> ExpandableZuolinNavigator = ExpandableZuolinNavigatorView.class;

    @ViewStyle("Dark_WorkBench")
    private Class<? extends BaseNavigatorView> DarkWorkBenchNavigator = DarkWorkBenchNavigatorView.class;

    @ViewStyle("Dark_WorkBench_Expand")
    private Class<? extends BaseNavigatorView> DarkWorkBenchExpandNavigator = DarkWorkBenchExpandNavigatorView.class;

    @ViewStyle("Slide")
    private Class<? extends BaseNavigatorView> SlideNavigator = SlideNavigatorView.class;

    private ViewStyleMapping() {
        registerStyleFields();
    }

    private void registerStyleFields() {
        Class<ViewStyleMapping> clazz = ViewStyleMapping.class;
        Field[] fields = clazz.getDeclaredFields();
        ViewStyle viewStyle;
        for (Field field : fields) {
            // Fields without the annotation, such as instance and fieldsByStyle, are skipped.
            if ((viewStyle = field.getAnnotation(ViewStyle.class)) == null)
                continue;
            fieldsByStyle.put(viewStyle.value(), field);
        }
    }

    /**
     * Synchronized so that two threads calling it first at the same time cannot each build an
     * instance.
     */
    public static synchronized ViewStyleMapping getInstance() {
        if (instance == null) {
            instance = new ViewStyleMapping();
        }
        return instance;
    }

    public Class<? extends BaseNavigatorView> getViewClassByStyle(String style) {
        if (fieldsByStyle == null || style == null)
            return DefaultNavigator;
        Field field = fieldsByStyle.get(style);
        if (field == null)
            return DefaultNavigator;
        Class<? extends BaseNavigatorView> viewClaz;
        try {
            // Reads the annotated field's value from this instance; the cast is unchecked. A null
            // value or an IllegalAccessException falls through to the default class.
            viewClaz = (Class<? extends BaseNavigatorView>) field.get(this);
            if (viewClaz != null) {
                return viewClaz;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return DefaultNavigator;
    }
}
