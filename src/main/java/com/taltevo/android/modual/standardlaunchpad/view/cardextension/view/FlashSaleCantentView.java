/*
 * Shows a workbench card with a swipeable banner of flash-sale activities. getView inflates the
 * layout and calls loadActivities, which sends a ListBizActivitiesCommand with this view as
 * callback. onRestComplete then builds a BannerAdapter over the returned list, sizes the dot
 * indicator, applies the optional banners config and starts listening to page changes. Each page
 * shows subject, image, title, purchase limit, sale price, struck-through market price, a button
 * that opens its link, and a countdown to the start or end time. The listener is told to show the
 * card only for a non-empty list and to hide it otherwise or on error; refresh reloads and destroy
 * cancels this view's pending requests.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.rest.ListBizActivitiesRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.aspectratioview.AspectRatioViewPager;
import com.taltevo.android.sdk.widget.countdownview.CountdownView;
import com.taltevo.android.sdk.widget.imageview.RoundedNetworkImageView;
import com.taltevo.android.sdk.widget.indicator.HorizontalStripeIndicator;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.launchpadbase.ActivityExtensionDTO;
import com.taltevo.rest.launchpadbase.ListBizActivitiesCommand;
import com.taltevo.rest.launchpadbase.ListBizActivitiesResponse;
import com.taltevo.rest.launchpadbase.ListBizActivitiesRestResponse;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Banners;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Note: 限时限量抢购
 */
public class FlashSaleCantentView extends BaseContentView implements RestCallback, ViewPager.OnPageChangeListener {


    /**
     * Root of the inflated card; applyBannerConfig changes its padding, so getView must have run
     * before any response arrives.
     */
    private View rootView;
    private AspectRatioViewPager bannerPager;
    /**
     * Stays null until the first non-empty response; onPageScrolled and the auto-scroll handler
     * both read it.
     */
    private BannerAdapter adapter;
    /**
     * Latest list from the server, shared with the adapter; page positions are reduced modulo its
     * size to get the indicator index.
     */
    private List<ActivityExtensionDTO> activities;
    private HorizontalStripeIndicator indicator;
    /**
     * Drives auto-scroll through message 10; the no-argument Handler binds to the looper of the
     * thread that builds this view.
     */
    private Handler handler = new MainHandler();
    /**
     * Whether dots may show at all; starts true and changes only through a showDots value in
     * banners.
     */
    private boolean showDots = true;
    /**
     * Optional layout config for padding, aspect ratio and dots; when null, all defaults stay.
     */
    protected Banners banners;

    /**
     * 这个界面可以带banner配置
     */
    public FlashSaleCantentView(Context context, Bundle bundle, LayoutInflater inflater) {
        super(context, bundle, inflater);
    }

    @Override
    public View getView() {
        // Each call inflates a fresh layout and starts a new load, so the fields always point at
        // the latest views.
        rootView = inflater.inflate(R.layout.launchpad_cardextension_flashsale, null);
        bannerPager = rootView.findViewById(R.id.pager);
        indicator = rootView.findViewById(R.id.indicator);
        // No dots until data arrives.
        indicator.setCount(0);
        loadActivities();
        return rootView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator does not move while dragging from the last page, where there is no next
        // page to slide toward.
        if ((position + 1) != adapter.getCount()) {
            if ((position < adapter.getCount())) {
                int currentIndex = indicator.getCurrentIndex();
                // With 3 activities and the indicator on 1, dragging forward from position 1 at
                // offset 0.4 gives offset 0.4, while dragging back (position 0) gives 0.4 - 1 =
                // -0.6, sliding the dot left.
                int selectedIndex = position % activities.size();
                if (currentIndex == selectedIndex) {
                    indicator.setIndicatorOffset(positionOffset);
                } else {
                    indicator.setIndicatorOffset(positionOffset - 1);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (CollectionUtils.isNotEmpty(activities)) {
            if (indicator != null)
                indicator.setCurrentIndex(position % activities.size());
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (response instanceof ListBizActivitiesRestResponse) {
            ListBizActivitiesResponse listBizActivitiesResponse = ((ListBizActivitiesRestResponse) response).getResponse();
            if (listBizActivitiesResponse != null) {
                // 设置banner数据
                activities = listBizActivitiesResponse.getBody();
                if (activities != null && activities.size() > 0) {
                    // Only a non-empty list shows the card; a null response or empty body hides
                    // it.
                    listener.onViewShowed();

                    adapter = new BannerAdapter(activities);
                    bannerPager.setAdapter(adapter);

                    indicator.setCount(activities.size());
                    // Must run before the visibility check below because it may change showDots;
                    // with a single activity the dots stay hidden regardless.
                    applyBannerConfig();
                    indicator.setVisibility(showDots && indicator.getCount() > 1 ? View.VISIBLE : View.GONE);
                    // Removing first keeps this view registered only once when a refresh delivers
                    // another response.
                    bannerPager.removeOnPageChangeListener(this);
                    bannerPager.addOnPageChangeListener(this);
                } else {
                    listener.onViewHided();
                }
            } else {
                listener.onViewHided();
            }
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int httpCode, String errMsg) {
        // Any request failure hides the card, even if earlier data was on screen.
        listener.onViewHided();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public void destroy() {
        // Cancels the requests registered with this view as tag in loadActivities.
        RestRequestManager.cancelAll(this);
    }

    @Override
    public void refresh() {
        loadActivities();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void updateAppearanceStyle(int style) {

    }

    private void applyBannerConfig() {
        if (banners != null) {
            // 是否有间距
            if (banners.getPaddingFlag() != null) {
                // TRUE gives xl left/right and large top/bottom padding; FALSE and any other code
                // remove all padding.
                TrueOrFalseFlag flag = TrueOrFalseFlag.fromCode(banners.getPaddingFlag().byteValue());
                switch (flag) {
                    case TRUE:
                        rootView.setPadding(
                                context.getResources().getDimensionPixelOffset(R.dimen.padding_xl),
                                context.getResources().getDimensionPixelOffset(R.dimen.padding_large),
                                context.getResources().getDimensionPixelOffset(R.dimen.padding_xl),
                                context.getResources().getDimensionPixelOffset(R.dimen.padding_large)
                        );
                        break;
                    case FALSE:
                    default:
                        rootView.setPadding(0, 0, 0, 0);
                }
            }

            // 图片根据配置比例展示
            if (banners.getWidthRatio() != null
                    && banners.getWidthRatio().intValue() > 0
                    && banners.getHeightRatio() != null
                    && banners.getHeightRatio().intValue() > 0) {
                // Applied only when both ratios are present and positive, e.g. 16 and 9; a zero or
                // missing side leaves the pager's ratio unchanged.
                bannerPager.setWidthRatio(banners.getWidthRatio().intValue());
                bannerPager.setHeightRatio(banners.getHeightRatio().intValue());
            }

            // 是否显示指示点
            Byte showDots = banners.getShowDots();
            if (showDots != null) {
                // Only the value 1 turns dots on; any other non-null byte turns them off, and null
                // keeps the previous choice.
                this.showDots = showDots.byteValue() == (byte) 1;
            }
        }
    }

    private void loadActivities() {
        ListBizActivitiesCommand cmd = new ListBizActivitiesCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        // Asks for the current namespace's activities, a page of 5.
        cmd.setPageSize(5);
        ListBizActivitiesRequest request = new ListBizActivitiesRequest(context, cmd);
        request.setRestCallback(this);
        // Tagging the request with this view lets destroy cancel it.
        RestRequestManager.addRequest(request.call(), this);
    }


    /**
     * One page per activity with no wrap-around; pages are inflated on demand in instantiateItem
     * and removed in destroyItem.
     */
    private class BannerAdapter extends PagerAdapter {

        private List<ActivityExtensionDTO> activities;


        /**
         * These hold only the views of the most recently instantiated page; each instantiateItem
         * call overwrites them.
         */
        private TextView subjectView;
        private TextView timeStatusView, titleView, limitCountView, priceView, comparePriceView, buttonView;
        private RoundedNetworkImageView imageView;
        /**
         * At most two decimals with trailing zeros dropped: 12.50 prints 12.5 and 3.00 prints 3.
         */
        private DecimalFormat priceFormat = new DecimalFormat("#.##");
        private CountdownView countdownView;

        public BannerAdapter(List<ActivityExtensionDTO> activities) {
            this.activities = activities;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {

            final ActivityExtensionDTO activity = activities.get(position);

            View view = View.inflate(container.getContext(), R.layout.item_launchpad_cardextension_flashsale, null);

            subjectView = view.findViewById(R.id.tv_cardextension_item_subject);
            timeStatusView = view.findViewById(R.id.tv_cardextension_item_time_status);
            imageView = view.findViewById(R.id.iv_cardextension_img);
            titleView = view.findViewById(R.id.tv_cardextension_item_title);
            limitCountView = view.findViewById(R.id.tv_cardextension_item_limitCount);
            priceView = view.findViewById(R.id.tv_cardextension_item_price);
            comparePriceView = view.findViewById(R.id.tv_cardextension_item_comparePrice);
            buttonView = view.findViewById(R.id.tv_cardextension_item_btn);
            countdownView = view.findViewById(R.id.tv_countdown);

            subjectView.setText(activity.getSubject());
            imageView.setConfig(new NetworkImageView.Config(3));
            RequestManager.applyPortrait(imageView, R.drawable.uikit_default_icon, activity.getImgUrl());

            titleView.setText(activity.getCommoName());

            // 限购数量
            if (activity.getLimitCount() != null && activity.getLimitCount().longValue() != 0) {
                // Shown only for a non-null, non-zero limit; otherwise the line is hidden.
                limitCountView.setText(context.getString(R.string.launchpad_flashsale_set, activity.getLimitCount().toString()));
                limitCountView.setVisibility(View.VISIBLE);
            } else {
                limitCountView.setVisibility(View.GONE);
            }

            // 活动价格
            if (activity.getPrice() != null && activity.getPrice().compareTo(new BigDecimal(0)) != 0) {
                // Null and zero prices both print ¥0; otherwise e.g. 19.90 prints ¥19.9.
                priceView.setText("¥" + priceFormat.format(activity.getPrice()));
            } else {
                priceView.setText("¥0");
            }

            // 市场价格
            if (activity.getComparePrice() != null && activity.getComparePrice().compareTo(new BigDecimal(0)) != 0) {
                // Strike-through is set in both branches, so the market price is struck even when
                // it reads ¥0.
                comparePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                comparePriceView.setText("¥" + priceFormat.format(activity.getComparePrice()));
            } else {
                comparePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                comparePriceView.setText("¥0");
            }

            buttonView.setText(activity.getIconContent());
            buttonView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // Clicks do nothing without a context or with an empty link.
                    if (null != context && !Utils.isNullString(activity.getIconUrl())) {
                        UrlHandler.redirect(context, activity.getIconUrl());
                    }
                }
            });

            Date date;
            long currentTime;
            long hours;

            // With a null status no countdown starts and the status text keeps the layout's
            // default.
            if (activity.getActivityStatus() != null) {
                // Status 0 counts down to the start time; any other status counts down to the end
                // time.
                if (activity.getActivityStatus().byteValue() == 0) {
                    timeStatusView.setText(R.string.launchpad_flashsale_from_the_start);
                    date = DateUtils.changeString2DateDetail(activity.getStartTime());
                } else {
                    timeStatusView.setText(R.string.launchpad_flashsale_from_the_end);
                    date = DateUtils.changeString2DateDetail(activity.getEndTime());
                }

                currentTime = System.currentTimeMillis();
                // The span from now to the target time, as DateUtils.getCountDown computes it,
                // goes straight into the countdown.
                hours = DateUtils.getCountDown(date.getTime(), currentTime);
                countdownView.mhourType = 1;
                countdownView.start(hours);
            }


            // The page must be attached to the container before it is returned, as PagerAdapter
            // requires.
            container.addView(view);

            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and re-create every page whenever the data set
            // is reported changed.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object that instantiateItem returns.
            return view == object;
        }
    }

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 10 advances one page: with 3 pages, from index 2 the next is 3, which wraps
            // to 0.
            if (msg.what == 10) {
                // Nothing to scroll before the first successful load.
                if (bannerPager == null || adapter == null) {
                    return;
                }

                int currentPosition = bannerPager.getCurrentItem();
                currentPosition = currentPosition + 1;
                if (currentPosition >= adapter.getCount()) {
                    currentPosition = 0;
                }
                bannerPager.setCurrentItem(currentPosition, true);
                // Re-posts itself every 3000 ms, only while there is more than one page.
                if (null != handler && adapter.getCount() > 1) {
                    handler.sendEmptyMessageDelayed(10, 3000);
                }
            }
        }
    }

}
