package com.taltevo.android.vendor.modual.park.apply.event;

/**
 * The car brand and series the user picked (or typed in).
 */
public class GetBrandEvent {
    public String carBrand;
    public String name;
    public Long id;

    public GetBrandEvent(String carBrand, String name, Long id) {
        this.carBrand = carBrand;
        this.name = name;
        this.id = id;
    }
}
