/*
 * Base for a widget that shows one part of an operation record. The constructor inflates
 * getLayoutId() unattached and then calls initView. A layout id of 0 skips inflation and leaves
 * view null.
 */
package com.taltevo.android.vendor.modual.task.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.rest.generaltask.GeneralTaskOperationRecordDTO;

public abstract class BaseDynamicWidget {

    protected View view;
    protected Context context;

    public BaseDynamicWidget(Context context, ViewGroup viewGroup) {
        this.context = context;
        if (getLayoutId() != 0) {
            this.view = LayoutInflater.from(context).inflate(getLayoutId(), viewGroup, false);
        }
        // Runs inside this constructor, before subclass field initializers, so fields assigned in
        // initView must not have initializers of their own.
        initView();
    }

    public View getView() {
        return view;
    }

    protected abstract void initView();
    protected abstract int getLayoutId();

    public abstract void bindData(GeneralTaskOperationRecordDTO dto);
}
