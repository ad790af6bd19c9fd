package com.taltevo.android.modual.standardlaunchpad.view.title;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the style a field of ViewStyleMapping maps to its view class; read by reflection at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewStyle {
    String value();
}
