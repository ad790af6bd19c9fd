package com.taltevo.android.vendor.module.aclink.widget.selector;

/**
 * A row of a selection list: its id (rows with equal ids are the same choice), the text shown,
 * and the object it stands for.
 */
public interface ISelectAble {

    long getId();

    String getName();

    Object getArg();
}
