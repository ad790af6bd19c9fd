/*
 * Shows banners in a gallery-style pager: neighbouring pages peek in beside a margin and are
 * shrunk and faded by a page transformer, while a stripe indicator tracks the current banner.
 * getView builds the views, installs the page listener and reads configuration; bindData, which
 * needs getView first, takes a new list and a new adapter each time and starts midway through the
 * virtual pages so swiping works both ways. Handler message 10 advances a page every 3 seconds; it
 * is armed when the root attaches to a window, removed on detach and paused while the pager
 * scrolls. A drag shortens the page animation from 450 to 250 ms until the pager is idle.
 */
package com.taltevo.android.modual.standardlaunchpad.view.banner.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.standardlaunchpad.view.banner.BannerUtils;
import com.taltevo.android.modual.standardlaunchpad.view.title.LaunchPadTitleViewController;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.indicator.HorizontalStripeIndicator;
import com.taltevo.android.utils.ViewPagerUtils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.banner.BannerDTO;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Banners;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class GalleryBannerView extends BaseBannerView {

    private BannerAdapter adapter;

    private ViewPager viewPager;

    /**
     * True while the pager is not idle; scheduleMessage then cancels rather than re-arms the
     * advance.
     */
    private boolean scrolling;

    private boolean showDots = true;

    /**
     * Read on window attach and on every scroll-state change; changed only through
     * setAutoScrollEnabled.
     */
    private boolean autoScrollEnabled = true;

    private Handler handler = new MainHandler();

    //UI
    private HorizontalStripeIndicator indicator;

    public GalleryBannerView(Activity activity, LayoutInflater inflater, Banners banners, LaunchPadTitleViewController titleViewController) {
        super(activity,inflater,banners,titleViewController);
    }

    @Override
    public void bindData(List<BannerDTO> bannerlist) {
        // Takes the caller's list by reference and gives it to a new adapter, discarding pages
        // built for any earlier list.
        bannerList = bannerlist;
        adapter = new BannerAdapter(activity, bannerList);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(bannerList != null && bannerList.size() > 1 ? 2 : 0);

        // Page 1000 sits midway in 2000 virtual pages; its banner is 1000 % size, e.g. index 1 for
        // 3 banners. With one banner the pager clamps it to page 0.
        viewPager.setCurrentItem(500 * 2, false);
        indicator.setCount(this.bannerList.size());
        // Dots show only when enabled and there are at least two banners.
        indicator.setVisibility(showDots && indicator.getCount() > 1 ? View.VISIBLE : View.GONE);

        // INVISIBLE rather than GONE, so an empty banner area keeps its space.
        viewPager.setVisibility(CollectionUtils.isEmpty(bannerList) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public View getView() {
        View rootLayout = inflater.inflate(R.layout.launchpad_layout_banner_gallery_style, null, false);

        viewPager = (ViewPager) rootLayout.findViewById(R.id.viewpager);
        indicator = (HorizontalStripeIndicator) rootLayout.findViewById(R.id.indicator);
        // The margin separates neighbouring pages, which the transformer shrinks and fades; 450 ms
        // matches the idle value in the scroll-state listener.
        viewPager.setPageMargin(activity.getResources().getDimensionPixelOffset(R.dimen.margin_large));
        viewPager.setPageTransformer(false, new DepthPageTransformer());
        ViewPagerUtils.setDuration(viewPager, 450);

        addPageChangeListener();
        applyBannerConfig();
        // Auto-advance is re-armed each time the root attaches to a window, and its pending
        // message is removed on detach.
        rootLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                setAutoScrollEnabled(autoScrollEnabled);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeMessages(10);
            }
        });
        return rootLayout;
    }

    private void addPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Only a drag sets it and only idle clears it, so a swipe keeps 250 ms through its
            // settling phase while an auto-advance, which settles without a drag, stays at 450 ms.
            private boolean settling = false;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (CollectionUtils.isNotEmpty(bannerList)) {
                    indicator.setCurrentIndex(position % bannerList.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrolling = state != ViewPager.SCROLL_STATE_IDLE;
                // A drag starts the shorter animation, which lasts until the pager is idle again
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        settling = false;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        settling = true;
                        break;
                }
                if (settling) {
                    ViewPagerUtils.setDuration(viewPager, 250);
                } else {
                    ViewPagerUtils.setDuration(viewPager, 450);
                }
                // Touches do not restart auto-advance once configuration has disabled it.
                if (autoScrollEnabled) {
                    scheduleMessage(handler, 10, 3000);
                }
            }
        });
    }

    private void applyBannerConfig() {
        // On by default; a non-null autoScroll of 1 keeps it on and any other value turns it off.
        // This posts a message before data is bound or the view is attached.
        setAutoScrollEnabled(true);
        if (null != mBanners) {
            if(mBanners.getAutoScroll() != null) {
                setAutoScrollEnabled(mBanners.getAutoScroll() == (byte) 1);
            }
            if(mBanners.getShowDots() != null) {
                showDots = mBanners.getShowDots() == 1;
            }
            // When dots are shown, including the default when the setting is absent, the title
            // controller's footer view is hidden.
            if (showDots && titleViewController.getFooterView() != null) {
                titleViewController.getFooterView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pages are virtual: 2000 for two or more banners, 1 for one, 0 for a null list, each showing
     * banners[position % size]; an empty, non-null list still reports 2000 pages with null
     * banners.
     */
    private class BannerAdapter extends PagerAdapter {

        private Context context;
        private List<BannerDTO> banners;

        public BannerAdapter(Context context, List<BannerDTO> banners) {
            this.context = context;
            this.banners = banners;
            notifyDataSetChanged();
        }

        private BannerDTO getItem(int position) {
            BannerDTO banner;
            if (CollectionUtils.isEmpty(banners)) {
                banner = null;
            } else {
                banner = banners.get(position % banners.size());
            }
            return banner;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            int count;
            if (banners == null) {
                count = 0;
            } else {
                if (banners.size() == 1) {
                    count = 1;
                } else {
                    count = 2000;
                }
            }
            return count;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.banner_gallery_page_view, null);
            NetworkImageView networkImageView = (NetworkImageView) view.findViewById(R.id.imageView);
            networkImageView.setImageMaxHeight(0);
            networkImageView.setImageMaxWidth(0);
            final BannerDTO banner = getItem(position);
            // Called without a drawable argument; a missing banner or poster path becomes an empty
            // string.
            RequestManager.applyPortrait(networkImageView, (null == banner || banner.getPosterPath() == null) ? "" : banner.getPosterPath());
            view.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (null != context) {
                        BannerUtils.gotoBannerDetail(context, banner);
                    }
                }
            });

            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and re-create every page on a data change instead of reusing
            // old views.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Position is the page's offset from centre: 0 centred, -1 one page left, 1 one page right.
     * Within that range height scale and alpha rise linearly to 1 at centre, and beyond it they
     * hold their minimums of 0.84 and 0.55. Only the Y axis is scaled, so page widths and spacing
     * stay unchanged.
     */
    private class DepthPageTransformer implements ViewPager.PageTransformer {

        @Override
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void transformPage(View view, float position) {
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setScaleY(0.84f);
                view.setAlpha(0.55f);
            } else if (position <= 0) { // [-1,0]
                // For position -0.5 the scale is 0.84 + 0.5 × 0.16 = 0.92 and alpha 0.55 + 0.5 ×
                // 0.45 = 0.775.
                float scaleFactor = 0.84f + (1 - Math.abs(position)) * (1 - 0.84f);
                float alphaFactor = 0.55f + (1 - Math.abs(position)) * (1 - 0.55f);
                view.setScaleY(scaleFactor);
                view.setAlpha(alphaFactor);
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                float scaleFactor = 0.84f + (1 - Math.abs(position)) * (1 - 0.84f);
                float alphaFactor = 0.55f + (1 - Math.abs(position)) * (1 - 0.55f);
                view.setScaleY(scaleFactor);
                view.setAlpha(alphaFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setScaleY(0.84f);
                view.setAlpha(0.55f);
            }
        }
    }

    //==============================Auto slide handler==============================

    /**
     * 开启自动滚动
     */
    private void setAutoScrollEnabled(boolean enabled) {
        // Records the flag, removes any pending advance and, if enabled, queues one 3 seconds out,
        // so repeated calls leave at most one message.
        autoScrollEnabled = enabled;
        if (null != handler) {
            handler.removeMessages(10);
        }
        if (enabled && null != handler) {
            handler.sendEmptyMessageDelayed(10, 3000L);
        }
    }

    /**
     * During a scroll, cancels the advance; otherwise replaces any pending one with a single
     * message after delayMillis.
     */
    private void scheduleMessage(Handler handler, int message, int delayMillis) {
        if (scrolling) {
            handler.removeMessages(message);
        } else {
            if (handler.hasMessages(message)) {
                handler.removeMessages(message);
            }
            handler.sendEmptyMessageDelayed(message, delayMillis);
        }
    }


    private class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 10:
                    // Moves one page forward, wrapping to 0 at the count; a single banner (count
                    // 1, index 1 wraps to 0) queues no further advance.
                    if (null != viewPager && null != adapter) {
                        int index = viewPager.getCurrentItem() + 1;
                        if (index >= adapter.getCount()) {
                            index = 0;
                        }
                        viewPager.setCurrentItem(index, true);
                        if (null != handler && bannerList.size() > 1) {
                            handler.sendEmptyMessageDelayed(10, 3000L);
                        }
                    } else if (null != handler) {
                        // Before bindData creates the adapter, keeps polling every 3 seconds so
                        // auto-advance begins once data arrives.
                        handler.sendEmptyMessageDelayed(10, 3000L);
                    }
                    break;
            }
        }
    }
}
