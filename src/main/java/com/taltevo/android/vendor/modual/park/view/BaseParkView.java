/*
 * Base for the parking page's section views: subclasses create rootView in getView and fill it
 * from a ParkingLotDTO in setData. hideView and showView do nothing until getView has set
 * rootView, and getString returns an empty string when no activity is held.
 */
package com.taltevo.android.vendor.modual.park.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.StringRes;

import com.taltevo.parking.rest.parking.ParkingLotDTO;

public abstract class BaseParkView {
    protected Activity activity;
    protected View rootView;
    protected final LayoutInflater inflater;

    public BaseParkView(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void hideView() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void showView() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public abstract View getView();

    public abstract void setData(ParkingLotDTO parkingLotDTO);

    public String getString(@StringRes int resId){
        return activity != null ? activity.getString(resId) : "";
    }
}
