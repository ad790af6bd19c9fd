/*
 * A lazily built singleton that maps title flag strings to title view classes. On first use it
 * scans its own declared fields and records each one carrying a ViewStyle annotation under that
 * annotation's value. Lookups then read the recorded field's current value, and keys with no field
 * resolve to EmptyTitleView instead of null.
 */
package com.taltevo.android.modual.standardlaunchpad.view.title;

import com.taltevo.android.modual.standardlaunchpad.view.title.style.BaseTitleView;
import com.taltevo.android.modual.standardlaunchpad.view.title.style.EmptyTitleView;
import com.taltevo.android.modual.standardlaunchpad.view.title.style.LeftStyleTtitleView;
import com.taltevo.android.modual.standardlaunchpad.view.title.style.MiddleStyleTitleView;
import com.taltevo.android.modual.standardlaunchpad.view.title.style.NoTitleStyleView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 标题类型映射，保存视图类型与标题视图的映射关系，通过视图类型获取对应的视图
 */
public class TitleStyleMapping {

    private Map<String, Field> viewStyleFields;

    private static TitleStyleMapping instance = null;

    /**
     * A new style needs only another annotated field of this type here; registerViewStyles finds
     * it by reflection.
     */
    @ViewStyle("0")
    public Class<? extends BaseTitleView> noTittleView = NoTitleStyleView.class;

    @ViewStyle("1")
    public Class<? extends BaseTitleView> leftStyleTitleView = LeftStyleTtitleView.class;

    @ViewStyle("2")
    public Class<? extends BaseTitleView> middleStyleTitleView = MiddleStyleTitleView.class;

    private TitleStyleMapping(){
        viewStyleFields = new HashMap<>();
        registerViewStyles();
    }

    private void registerViewStyles(){
        Class<?> mappingClass = TitleStyleMapping.class;
        Field[] fields = mappingClass.getDeclaredFields();
        for (Field f : fields) {
            // getAnnotation sees the annotation only if it is kept at run time. Fields with the
            // same value overwrite each other, and the one that wins depends on field order.
            ViewStyle annotation = f.getAnnotation(ViewStyle.class);
            if (annotation != null){
                viewStyleFields.put(annotation.value(), f);
            }
        }
    }

    public static synchronized TitleStyleMapping getInstance() {
		if (instance == null) {
			instance = new TitleStyleMapping();
		}
		return instance;
	}

    public Class<? extends BaseTitleView> getViewClassByStyle(String titleStyle){

        if (viewStyleFields == null){
            return null;
        }

        Field field = viewStyleFields.get(titleStyle);

        if (field != null){
            try {
                // This reads the field on this instance, so the result is whatever the public
                // field holds at lookup time.
                return (Class<? extends BaseTitleView>)field.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return EmptyTitleView.class;
            }
        }

        // For example, "" for a missing flag, or any code other than "0", "1" or "2", lands here.
        return EmptyTitleView.class;
    }
}
