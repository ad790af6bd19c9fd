/*
 * Base for the case info views: the constructor stores the context and bundle and reads a "status"
 * byte from the bundle, while subclasses build mContainer in getView and fill it and mTitle in
 * bindData; getTitle returns mTitle.
 */
package com.taltevo.android.vendor.modual.workflow.independent.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.rest.generalformv2.GeneralFormValueDTO;

public abstract class BaseCaseInfoView {
    public Context mContext;
    public Bundle mBundle;
    public byte mStatus;
    public ViewGroup mContainer;
    public String mTitle;

    public BaseCaseInfoView(Context context, Bundle bundle){
        this.mContext = context;
        this.mBundle = bundle;
        // A null bundle leaves mStatus at its default of 0.
        if (null != this.mBundle) {
            this.mStatus = this.mBundle.getByte("status", (byte) 0);
        }
    }

    public String getTitle(){
        return mTitle;
    }

    public void onDestroy() {

    }

    public abstract void bindData(Object o, GeneralFormValueDTO formValue);

    public abstract View getView();


}
