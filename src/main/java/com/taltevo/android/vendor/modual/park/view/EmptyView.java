/*
 * Empty-state section, inflated hidden with a top padding of a fifth of the display height;
 * setData shows it unless the lot's isUsing value is 1, and a null value also shows it.
 */
package com.taltevo.android.vendor.modual.park.view;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.parking.rest.parking.ParkingLotDTO;

public class EmptyView extends BaseParkView {

    public EmptyView(Activity activity) {
        super(activity);
    }

    @Override
    public View getView() {
        rootView = inflater.inflate(R.layout.view_park_empty, null);
        rootView.setPadding(0, (int) (DensityUtils.displayHeight(activity) * 0.2), 0, 0);
        hideView();
        return rootView;
    }

    @Override
    public void setData(ParkingLotDTO parkingLotDTO) {
        if (parkingLotDTO.getIsUsing() == null || parkingLotDTO.getIsUsing() != 1){
            showView();
        } else {
            hideView();
        }
    }
}
