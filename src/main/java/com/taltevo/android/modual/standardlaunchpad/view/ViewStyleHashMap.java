package com.taltevo.android.modual.standardlaunchpad.view;

import java.util.HashMap;

/**
 * Style name to value (the mapping classes keep the annotated Field of each style).
 */
public class ViewStyleHashMap<V> extends HashMap<String, V> {
}
