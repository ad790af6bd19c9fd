/*
 * Builds a looping image gallery banner. The pager's adapter reports 2000 pages when there are two
 * or more banners and maps each page to a banner by modulo, starting at page 1000 so the user can
 * swipe either way. getView must run before bindData, because bindData uses the pager and
 * indicator that getView creates. When each page image loads, a background color is taken from the
 * bitmap and stored per banner in themeColors. During scrolling, neighbouring colors are blended
 * and posted on EventBus in a BannerEvent with the pager height. A Handler moves forward one page
 * every 3000 ms while auto-scroll is on.
 */
package com.taltevo.android.modual.standardlaunchpad.view.banner.view;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.taltevo.android.modual.standardlaunchpad.view.banner.BannerEvent;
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.michaelevans.colorart.library.ColorArt;

public class GangWanGalleryBannerView extends BaseBannerView {

    private ViewPager viewPager;
    private HorizontalStripeIndicator indicator;
    /**
     * Created once, in onPageSelected, on the first selection after the pager is laid out taller
     * than 30 px. It is set back to null if posting fails, so a later selection tries again.
     * onPageScrolled reuses this same instance for every post, and posts nothing while it is null.
     */
    BannerEvent bannerEvent;
    private BannerAdapter adapter;
    private boolean indicatorVisible = true;
    /**
     * True whenever the pager state is not idle; scheduleMessage reads it to decide between
     * cancelling and rescheduling the auto-scroll message.
     */
    private boolean scrolling;
    /**
     * Remembered so that reattaching to the window restores the configured behaviour, because
     * detaching only removes pending messages and leaves this flag unchanged.
     */
    private boolean autoScrollEnabled;
    private Handler autoScrollHandler = new MainHandler();
    /**
     * One slot per banner, where 0 means no color has been taken yet. bindData reallocates it, so
     * every rebind clears the colors and they are extracted again as images load.
     */
    private int[] themeColors;
    ArgbEvaluator colorEvaluator;

    public GangWanGalleryBannerView(Activity activity, LayoutInflater inflater, Banners banners, LaunchPadTitleViewController titleViewController) {
        super(activity, inflater, banners, titleViewController);
    }

    @Override
    public View getView() {
        View view = inflater.inflate(R.layout.launchpad_layout_banner_gallery_style, null, false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (HorizontalStripeIndicator) view.findViewById(R.id.indicator);

        viewPager.setPageMargin(activity.getResources().getDimensionPixelOffset(R.dimen.margin_large));
        viewPager.setPageTransformer(false, new DepthPageTransformer());
        // Page changes take 450 ms by default; the page listener drops this to 250 ms while the
        // user is dragging.
        ViewPagerUtils.setDuration(viewPager, 450);

        colorEvaluator = new ArgbEvaluator();
        addPageListener();

        // Runs after the pager exists. It starts the 3000 ms auto-scroll timer at once unless the
        // banner config turns auto-scroll off.
        applyBannerSettings();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                setAutoScrollEnabled(autoScrollEnabled);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                autoScrollHandler.removeMessages(MainHandler.MSG_AUTO_TO_SCROLL);
            }
        });
        return view;
    }

    private void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private boolean dragging = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                scrolling = state != ViewPager.SCROLL_STATE_IDLE;

                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // dragging stays true through the settling state until the pager is idle
                        // again, so a fling that follows a drag keeps the faster 250 ms duration
                        // until the page comes to rest.
                        dragging = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        dragging = false;
                        break;
                    default:
                }

                if (dragging) {
                    ViewPagerUtils.setDuration(viewPager, 250);
                } else {
                    ViewPagerUtils.setDuration(viewPager, 450);
                }
                // When auto-scroll is enabled, every state change restarts the 3000 ms auto-scroll
                // countdown. While a scroll is in progress the pending message is only cancelled.
                if (autoScrollEnabled) {
                    scheduleMessage(autoScrollHandler, MainHandler.MSG_AUTO_TO_SCROLL, 3000);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (CollectionUtils.isNotEmpty(bannerList)) {
                    // Maps the virtual page to a banner; with 3 banners, page 1000 gives 1000 % 3
                    // = 1.
                    int curIndex = position % bannerList.size();
                    // Blends the current banner's color toward the next one by how far the page
                    // has moved, and the last banner wraps to the first. For example, with 3
                    // banners, curIndex 2 blends themeColors[2] toward themeColors[0], and an
                    // offset of 0.5 gives their midpoint. A slot whose image has not loaded is 0,
                    // which is transparent black.
                    int color = (int) colorEvaluator.evaluate(positionOffset, themeColors[curIndex % themeColors.length], themeColors[(curIndex + 1) % themeColors.length]);
                    if (bannerEvent != null) {
                        bannerEvent.setThemeColor(color);
                        bannerEvent.setHeight(viewPager.getHeight());
                        EventBus.getDefault().post(bannerEvent);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (CollectionUtils.isNotEmpty(bannerList)) {
                    position = position % bannerList.size();
                    indicator.setCurrentIndex(position);
                    // The height check keeps the first event from carrying a zero or near-zero
                    // height from an unlaid-out pager.
                    if (bannerEvent == null && viewPager.getHeight() > 30) {
                        bannerEvent = new BannerEvent();
                        // The color is set only if this slot exists; a freshly bound array still
                        // holds 0 until the image loads.
                        if(themeColors.length> position){
                            bannerEvent.setThemeColor(themeColors[position]);
                        }
                        bannerEvent.setHeight(viewPager.getHeight());
                        try {
                            EventBus.getDefault().post(bannerEvent);
                        } catch (EventBusException e) {
                            bannerEvent = null;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void bindData(List<BannerDTO> bannerList) {
        this.bannerList = bannerList;
        adapter = new BannerAdapter(activity, this.bannerList);
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side for multi-banner galleries. With 0, ViewPager uses its
        // minimum of 1.
        viewPager.setOffscreenPageLimit((bannerList != null && bannerList.size() > 1) ? 2 : 0);
        // Page 1000 is the middle of the 2000 virtual pages, giving about 1000 swipes in each
        // direction. With a count of 1 or 0, ViewPager clamps this to the last valid page.
        viewPager.setCurrentItem(1000, false);
        indicator.setCount(this.bannerList == null ? 0 : this.bannerList.size());
        // The indicator is shown only when the config allows it and there is more than one banner.
        indicator.setVisibility(indicatorVisible && indicator.getCount() > 1 ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(CollectionUtils.isEmpty(bannerList) ? View.INVISIBLE : View.VISIBLE);
        themeColors = new int[this.bannerList == null ? 0 : this.bannerList.size()];
    }

    @SuppressLint("NewApi")
    private class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.84f;
        private static final float MIN_ALPHA = 0.55f;

        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void transformPage(View view, float position) {
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setScaleY(MIN_SCALE);
                view.setAlpha(MIN_ALPHA);

            } else if (position <= 0) { // [-1,0]
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                float alphaFactor = MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position));
                view.setScaleY(scaleFactor);
                view.setAlpha(alphaFactor);
            } else if (position <= 1) { // (0,1]
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                float alphaFactor = MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position));
                view.setScaleY(scaleFactor);
                view.setAlpha(alphaFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
            	view.setScaleY(MIN_SCALE);
                view.setAlpha(MIN_ALPHA);
            }
        }
    }

    private class BannerAdapter extends PagerAdapter {

        private Context context;
        private List<BannerDTO> items;

        public BannerAdapter(Context context, List<BannerDTO> items) {
            this.context = context;
            this.items = items;

            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Two or more banners get 2000 virtual pages for endless-looking swiping. A single
            // banner gets exactly 1 page, so it cannot be swiped, and an empty list gets none.
            int size = 2000;
            if (CollectionUtils.isEmpty(items)) {
                size = 0;
            } else if (items.size() == 1) {
                size = 1;
            }
            return size;
        }

        private BannerDTO getItem(int position) {
            // Reduces the virtual position modulo the list size, so page 1000 of 3 banners shows
            // banner 1.
            return CollectionUtils.isEmpty(items) ? null : items.get(position % items.size());
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.banner_gallery_page_view, null);
            final NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.imageView);
            imageView.setImageMaxHeight(0);
            imageView.setImageMaxWidth(0);
            final BannerDTO banner = getItem(position);
            RequestManager.applyPortrait(imageView, banner != null && banner.getPosterPath() != null ? banner.getPosterPath() : "");

            view.setOnClickListener(new MildClickListener() {

                @Override
                public void onMildClick(View view) {
                    if (context != null) {
                        // Opens the detail for the banner captured when this page was built, not
                        // the one shown at click time.
                        BannerUtils.gotoBannerDetail(context, banner);
                    }
                }
            });
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            // The banner slot for this page, which keys themeColors and is stored as the view's
            // tag.
            final int index = position % bannerList.size();
            view.setTag(Integer.valueOf(index));
            imageView.setOnImageLoadListener(new NetworkImageView.OnImageLoadListener() {
                @Override
                public void onImageLoadSucces(Bitmap bitmap) {
                    // The bounds check matters because a later bindData may have replaced
                    // themeColors with a shorter array before this load finishes.
                    if (themeColors != null && index < themeColors.length && index >= 0) {
                        // Only the first successful load for a banner sets its color; pages
                        // recreated for the same banner keep it.
                        if (themeColors[index] == 0) {
                            ColorArt colorArt = new ColorArt(bitmap);
                            int bgColor = colorArt.getBackgroundColor();
                            float[] hsv = new float[3];
                            Color.colorToHSV(bgColor,hsv);
                            int r = Color.red(bgColor);
                            int g = Color.green(bgColor);
                            int b = Color.blue(bgColor);
                            // Clamping each channel to 25..225 keeps the theme color away from
                            // pure black or white; (250, 10, 128) becomes (225, 25, 128).
                            r = clampChannel(r);
                            g = clampChannel(g);
                            b = clampChannel(b);
                            themeColors[index] = Color.rgb(r, g, b);
                        }
                    }

                }
            });
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page
            // rather than reuse them.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * Each auto-scroll message moves forward one page with animation and posts the next message in
     * 3000 ms only when there are at least two banners. If the pager or adapter is not ready yet,
     * it just retries after 3000 ms.
     */
    private class MainHandler extends Handler {

        public static final int MSG_AUTO_TO_SCROLL = 10;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_TO_SCROLL && viewPager != null && adapter != null) {
                int item = viewPager.getCurrentItem() + 1;

                // Wraps to the first virtual page at the end. From the starting page 1000 of 2000,
                // that takes 999 automatic steps.
                if (item >= adapter.getCount()) {
                    item = 0;
                }

                viewPager.setCurrentItem(item, true);
                if (autoScrollHandler != null && bannerList != null && bannerList.size() > 1) {
                    autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_TO_SCROLL, 3000);
                }
            } else if (msg.what == MSG_AUTO_TO_SCROLL && autoScrollHandler != null) {
                autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_TO_SCROLL, 3000);
            }
        }
    }


    private void applyBannerSettings() {
        // Auto-scroll defaults to on, and a configured value replaces it. Only a byte of 1 means
        // on; any other value turns it off and cancels the message queued here.
        setAutoScrollEnabled(true);
        if (mBanners != null) {
            Byte autoScroll = mBanners.getAutoScroll();
            if (autoScroll != null) {
                setAutoScrollEnabled(autoScroll == 1);
            }
            Byte showDots = mBanners.getShowDots();
            if (showDots != null) {
                // As with autoScroll, only 1 shows the indicator. Without config it stays visible.
                indicatorVisible = showDots == 1 ? true : false;
            }
            //显示bar上的指示器，就隐藏掉title
            if (indicatorVisible && titleViewController.getFooterView() != null) {
                titleViewController.getFooterView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every call clears any pending auto-scroll message before optionally posting a new one, so
     * repeated calls never stack timers.
     */
    private void setAutoScrollEnabled(boolean enabled) {
        autoScrollEnabled = enabled;
        if (autoScrollHandler != null) {
            autoScrollHandler.removeMessages(MainHandler.MSG_AUTO_TO_SCROLL);
        }

        if (enabled) {
            if (autoScrollHandler != null) {
                autoScrollHandler.sendEmptyMessageDelayed(MainHandler.MSG_AUTO_TO_SCROLL, 3000);
            }
        }
    }

    /**
     * While a scroll is in progress the message is only cancelled; the later idle state change
     * calls this again and posts a fresh delay.
     */
    private void scheduleMessage(Handler handler, int what, int delay) {
        if (scrolling) {
            handler.removeMessages(what);
        } else {
            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    private int clampChannel(int c) {
        if (c > 225) {
            return 225;
        } else if (c < 25) {
            return 25;
        }
        return c;
    }
}
