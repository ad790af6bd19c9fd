package com.taltevo.android.modual.form.component;

/**
 * A form field told through the data pool when a field it depends on changes.
 */
public interface IFormDataObserver {
    void onDataChanged(String key);
}
