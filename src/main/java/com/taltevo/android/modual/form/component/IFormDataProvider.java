package com.taltevo.android.modual.form.component;

/**
 * A form field whose current value other fields' formulas read through the data pool.
 */
public interface IFormDataProvider {
    String getData();
}
