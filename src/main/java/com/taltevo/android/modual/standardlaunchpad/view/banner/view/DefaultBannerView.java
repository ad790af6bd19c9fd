/*
 * Shows banners in a looping pager: the adapter reports far more pages than banners and maps each
 * page to a banner by position modulo list size, and a stripe indicator follows the current
 * banner. getView builds the views, wires the adapter and this object as page listener, arms
 * auto-advance and applies style settings; bindData uses those views, so it must come after.
 * Handler message 10 advances one page every 3 seconds, and scroll-state callbacks cancel it
 * during a scroll and re-arm it when idle.
 */
package com.taltevo.android.modual.standardlaunchpad.view.banner.view;

import android.app.Activity;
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
import com.taltevo.android.sdk.widget.aspectratioview.AspectRatioViewPager;
import com.taltevo.android.sdk.widget.indicator.HorizontalStripeIndicator;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.banner.BannerDTO;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Banners;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class DefaultBannerView extends BaseBannerView
        implements CyclicCirclePageIndicator.OnPageScrollStateChanged, ViewPager.OnPageChangeListener {

    private View rootView;
    private AspectRatioViewPager viewPager;
    private HorizontalStripeIndicator indicator;

    /**
     * True while a scroll is in progress; scheduleMessage then cancels the pending advance instead
     * of re-arming it.
     */
    private boolean userScrolling;
    private BannerAdapter adapter;
    private Handler handler = new MainHandler();

    private boolean isShowDot = true;

    public DefaultBannerView(Activity activity,
                             LayoutInflater inflater,
                             Banners banners,
                             LaunchPadTitleViewController titleViewController){
        super(activity,inflater,banners,titleViewController);
    }

    @Override
    public void bindData(List<BannerDTO> bannerlist) {
        // Refilled in place because the adapter holds this same list object; notifyDataSetChanged
        // then rebuilds every page, since getItemPosition returns POSITION_NONE.
        bannerList.clear();
        bannerList.addAll(bannerlist);
        adapter.notifyDataSetChanged();
        // With more than one banner, two pages on each side stay built so neighbours are ready to
        // swipe in.
        viewPager.setOffscreenPageLimit(bannerList != null && bannerList.size() > 1 ? 2 : 0);
        viewPager.setCurrentItem(0, false);
        indicator.setCount(bannerList.size());
        // Dots show only when enabled and there are at least two banners.
        indicator.setVisibility(
                !isShowDot || indicator.getCount() <= 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getView() {
        // Each call makes new views and a new adapter, replacing any from an earlier call; the
        // root has no parent, so the caller attaches it.
        rootView = inflater.inflate(R.layout.launchpad_layout_banner_default_style, null, false);
        viewPager = (AspectRatioViewPager) rootView.findViewById(R.id.pager);
        indicator = (HorizontalStripeIndicator) rootView.findViewById(R.id.indicator);
        indicator.setCount(0);

        adapter = new BannerAdapter(bannerList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // Arms the first advance 3 seconds out, possibly before bindData has supplied any banners.
        setAutoScrollEnabled(true);
        //set banner padding and ratio
        applyBannerStyle();
        return rootView;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            userScrolling = false;
        } else {
            userScrolling = true;
        }
        // Idle re-arms the advance 3 seconds out and any other state cancels it, so auto-advance
        // resumes 3 seconds after the user lets go.
        scheduleMessage(handler, 10, 3000);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (CollectionUtils.isNotEmpty(bannerList)) {
            // Banner index is page modulo list size. With 3 banners, swiping forward from page 7
            // leaves the indicator on 1, matching 7 % 3, so the offset passes as 0 to 1; swiping
            // back from page 8 reports position 7 with the indicator still on 2, so offset minus 1
            // runs from 0 toward -1.
            if ((position + 1 != adapter.getCount()) && (position < adapter.getCount())) {
                if (indicator.getCurrentIndex() ==((position % bannerList.size()))) {
                    indicator.setIndicatorOffset(positionOffset);
                } else {
                    indicator.setIndicatorOffset(positionOffset - 1);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (CollectionUtils.isNotEmpty(bannerList)) {
            if(indicator != null)
                indicator.setCurrentIndex(position % bannerList.size());
        }
    }

    @Override
    public void onScrollStateChanged(boolean scrolling) {
        // Same pause-and-resume handling as the pager's own scroll states, driven by the circle
        // indicator's callback.
        this.userScrolling = scrolling;
        scheduleMessage(handler, 10, 3000);
    }

    /**
     * Pages are virtual: 2000 for two or more banners, 1 for one banner, 0 for a null list, each
     * showing banners[position % size]. An empty, non-null list also reports 2000 pages, each with
     * a null banner.
     */
    private class BannerAdapter extends PagerAdapter {

        private List<BannerDTO> banners;

        public BannerAdapter(List<BannerDTO> banners) {
            this.banners = banners;
        }

        private BannerDTO getBanner(int position) {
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
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh; a missing banner or poster path becomes an empty
            // string.
            View view = View.inflate(container.getContext(), R.layout.banner_page_view, null);
            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.banner_page);
            imageView.setImageMaxHeight(0);
            imageView.setImageMaxWidth(0);
            final BannerDTO banner = getBanner(position);
            RequestManager.applyPortrait(imageView, R.drawable.default_bg,
                    (null == banner || banner.getPosterPath() == null) ? "" : banner.getPosterPath());
            view.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // Clicks do nothing without a banner or while the activity is absent or
                    // finishing.
                    if (null != banner && null != activity && !activity.isFinishing()) {
                        BannerUtils.gotoBannerDetail(activity, banner);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and re-create every page on notifyDataSetChanged, so refilled
            // data shows at existing positions.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 开启自动滚动
     */
    private void setAutoScrollEnabled(boolean enabled) {
        // Clears any pending advance first, so repeated calls leave at most one message queued.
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
        if (userScrolling) {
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
                    if (null != viewPager && null != adapter) {
                        // Moves one page forward and wraps to page 0 at the count; with one banner
                        // the count is 1, so index 1 wraps to 0 and no new advance is queued.
                        int index = viewPager.getCurrentItem() + 1;
                        if (index >= adapter.getCount()) {
                            index = 0;
                        }
                        viewPager.setCurrentItem(index, true);
                        // Re-arms only with more than one page and an activity that is absent or
                        // still alive; otherwise the chain stops until a scroll callback re-arms
                        // it.
                        if (null != handler && adapter.getCount() > 1
                                && (null == activity || !(activity.isFinishing() || activity.isDestroyed()))) {
                            handler.sendEmptyMessageDelayed(10, 3000L);
                        }
                    }
                    break;
            }
        }
    }

    private void applyBannerStyle() {
        if (null != mBanners) {
            if(mBanners.getPaddingFlag() != null){
                // Flag TRUE gives extra-large horizontal and large vertical padding, FALSE or any
                // other code removes padding, and a null flag leaves the layout's padding.
                TrueOrFalseFlag trueOrFalseFlag = TrueOrFalseFlag.fromCode(mBanners.getPaddingFlag().byteValue());
                switch (trueOrFalseFlag) {
                    case TRUE:
                        rootView.setPadding(
                                activity.getResources().getDimensionPixelOffset(R.dimen.padding_xl),
                                activity.getResources().getDimensionPixelOffset(R.dimen.padding_large),
                                activity.getResources().getDimensionPixelOffset(R.dimen.padding_xl),
                                activity.getResources().getDimensionPixelOffset(R.dimen.padding_large)
                        );
                        break;
                    case FALSE:
                    default:
                        rootView.setPadding(0, 0, 0, 0);
                        break;
                }
            }

            // Both ratios must be present and positive, otherwise the pager keeps its layout
            // ratio.
            if(mBanners.getWidthRatio() != null && mBanners.getWidthRatio() > 0
                    && mBanners.getHeightRatio() != null && mBanners.getHeightRatio() > 0){
                viewPager.setWidthRatio(mBanners.getWidthRatio());
                viewPager.setHeightRatio(mBanners.getHeightRatio());
            }

            if(mBanners.getShowDots() != null) {
                // 1 shows dots, any other value hides them, null keeps the default true; it takes
                // effect on the next bindData.
                isShowDot = mBanners.getShowDots() == 1;
            }
        }
    }
}
