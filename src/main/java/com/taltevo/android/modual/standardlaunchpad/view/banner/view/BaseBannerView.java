/*
 * Holds what every banner carousel variant needs: the host activity, an inflater, the banner
 * configuration, the title controller and a banner list. A subclass builds its view in getView and
 * shows data in bindData, and both variants here need getView to run first.
 */
package com.taltevo.android.modual.standardlaunchpad.view.banner.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.android.modual.standardlaunchpad.view.title.LaunchPadTitleViewController;
import com.taltevo.rest.banner.BannerDTO;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Banners;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerView {

    protected Activity activity;
    protected LayoutInflater inflater;
    protected Banners mBanners;
    protected LaunchPadTitleViewController titleViewController;

    /**
     * Starts empty, not null; one subclass refills it in place, the other replaces the reference.
     */
    protected List<BannerDTO> bannerList = new ArrayList<>();

    public BaseBannerView(Activity activity,
                   LayoutInflater inflater,
                   Banners mBanners,
                   LaunchPadTitleViewController titleViewController) {
        this.activity = activity;
        this.inflater = inflater;
        this.mBanners = mBanners;
        this.titleViewController = titleViewController;
    }

    public abstract void bindData(List<BannerDTO> bannerlist);

    public abstract View getView();
}
