package com.taltevo.android.modual.form.component.editor.switcher.widget;

/**
 * Marks the cascade panel and its item pages, which share the argument keys "title", "list",
 * "selectedText" and "needLocation".
 */
public interface CascadeConstant {
}
