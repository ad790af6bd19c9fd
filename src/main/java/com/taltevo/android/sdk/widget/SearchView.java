/*
 * Replaces the cursor drawable of the search text field by reflection as each constructor
 * finishes. Any reflection failure is caught and printed, which leaves the default cursor in
 * place.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 通过反射把搜索输入框的光标设置为蓝色光标。
 */
public class SearchView extends androidx.appcompat.widget.SearchView{
    public SearchView(Context context) {
        super(context);
        setCursorIcon();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCursorIcon();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCursorIcon();
    }

    private void setCursorIcon(){
        try {
            // The class is looked up by name instead of getClass(), because getDeclaredField
            // searches only the class itself and getClass() here would return this subclass.
            Class<?> targetclazz = Class.forName("androidx.appcompat.widget.SearchView");

            Field mSearchSrcTextViewField = targetclazz.getDeclaredField("mSearchSrcTextView");
            mSearchSrcTextViewField.setAccessible(true);
            TextView searchEditText = (TextView) mSearchSrcTextViewField.get(SearchView.this);

            Class<?>[] harvestAry = targetclazz.getDeclaredClasses();
            for (Class<?> clazz : harvestAry) {
                // Matches the nested auto-complete text field class. Its fourth superclass must
                // declare mCursorDrawableRes, otherwise a NoSuchFieldException ends the attempt.
                if (clazz.toString().endsWith("androidx.appcompat.widget.SearchView$SearchAutoComplete")){
                    final String fieldName = "mCursorDrawableRes";
                    Field cursorDrawableRes10Field = clazz.getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField(fieldName);
                    cursorDrawableRes10Field.setAccessible(true);
                    // The drawable id is written into the field of the text field instance read
                    // above, not into the class.
                    cursorDrawableRes10Field.set(searchEditText, R.drawable.blue_color_cursor);
                }

            }
        }catch(Exception e){
            e.printStackTrace();
            String errorDump = "ERROR setCursorIcon = " + e.toString();
        }
    }
}
