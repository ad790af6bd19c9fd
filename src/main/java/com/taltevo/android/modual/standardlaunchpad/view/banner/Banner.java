/*
 * Displays a launchpad banner group whose data comes from both a local cache and a server request.
 * The view class is chosen by group style through ViewStyleMapping and built by reflection, and
 * the background comes from the instance config JSON. bindView runs the steps in order, building
 * bannerView first so that showBanners has a view to fill. The cache is read on a background
 * thread and its result is posted to the handler, while server results arrive through
 * RestCallback. The flags responded, cacheLoaded and pendingRefresh decide which source is shown
 * and when the status is settled, and responses whose command text differs from requestKey are
 * ignored.
 */
package com.taltevo.android.modual.standardlaunchpad.view.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.cache.LaunchPadMoreActionCache;
import com.taltevo.android.cache.StandardBannerCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadMoreAction;
import com.taltevo.android.modual.standardlaunchpad.view.LaunchPadBaseView;
import com.taltevo.android.modual.standardlaunchpad.view.banner.view.BaseBannerView;
import com.taltevo.android.modual.standardlaunchpad.view.title.LaunchPadTitleViewController;
import com.taltevo.android.rest.launchpadbase.ListBannersRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.banner.BannerDTO;
import com.taltevo.rest.launchpadbase.ListBannersCommand;
import com.taltevo.rest.launchpadbase.ListBannersResponse;
import com.taltevo.rest.launchpadbase.ListBannersRestResponse;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Banners;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class Banner extends LaunchPadBaseView implements RestCallback, LaunchPadTitleViewController.OnClickListener {

    /**
     * Handle of the request currently in flight, kept so onDestroy can cancel it.
     */
    private GsonRequest bannerRequest;
    private FrameLayout container;
    /**
     * Text of the last command sent by requestBanners, compared in onRestComplete to drop replies
     * to earlier requests.
     */
    private String requestKey = "";
    /**
     * Route opened by onViewMoreClicked, filled from the server reply or, before that, from the
     * cached more-action.
     */
    private String moreRouter;

    /**
     * Banners currently shown
     */
    private List<BannerDTO> banners;

    /**
     * View that renders the banners
     */
    private BaseBannerView bannerView;

    private boolean responded = false; // Server request has finished
    private boolean cacheLoaded = false; // Cache loading is complete
    /**
     * Set when the request errors or quits before the cache arrives, so the cache callback must
     * still render and settle the status.
     */
    private boolean pendingRefresh = false; // Request finished before the cache was loaded

    public Banner(FragmentActivity activity, LayoutInflater inflater, Handler handler, RequestHandler requestHandler) {
        super(activity, inflater, handler, requestHandler);
    }

    @Override
    public void bindView() {
        // Status 1 is set before any data source is started.
        updateStatus(1);
        // Must run before loadCachedBanners and requestBanners, because showBanners does nothing
        // while bannerView is null.
        initBannerView();
        loadCachedBanners();
        requestBanners();
    }

    @Override
    public View newView() {
        // A new plain FrameLayout is the host into which initBannerView adds the chosen banner
        // view.
        this.hideWhenEmpty = true;
        container = new FrameLayout(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    @Override
    public void onDestroy() {
        // Cancelling first keeps a late reply from reaching a destroyed view, and the null
        // container makes later showBanners and initBannerView calls skip their container work.
        requestHandler.cancel(bannerRequest);
        container = null;
        super.onDestroy();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // requestBanners overwrites requestKey on every call, so a reply built from an older
        // command fails this check and is consumed without touching the UI.
        if (request.getCommand() != null && requestKey != null && !request.getCommand().toString().equals(requestKey)) {
            return true;
        }
        responded = true;

        ListBannersResponse banners = ((ListBannersRestResponse) response).getResponse();
        // A null payload yields an empty route rather than null.
        moreRouter = banners==null?"":banners.getMoreRouter();
        List<BannerDTO> dtos = banners == null ? null : banners.getDtos();
        showBanners(dtos);
        // Because && binds tighter than ||, a null list always sets status 4, while an empty list
        // sets it only when the status is not already 3.
        if (dtos == null || dtos.size() == 0 && status != 3) {
            updateStatus(4);
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Marks the request finished and settles the status from whatever the cache has shown, or
        // defers that to the cache callback.
        updateLoadState();
        ELog.logToFile(Banner.class.getSimpleName(),(request.getApi()+" error:"+errorCode+"\n")+"errDesc:"+errorDescription, null);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                // A new run clears both flags so the cache may render again until this run ends.
                responded = false;
                pendingRefresh = false;
                break;
            case DONE:
                responded = true;
                break;
            // A quit request is handled like an error, by settling the load state from the cache.
            case QUIT:
                updateLoadState();
                ELog.logToFile(Banner.class.getSimpleName(),request.getApi()+" request quit!!!", null);
                break;
        }
    }

    @Override
    public void onViewMoreClicked() {
        ModuleDispatchingController.forward(activity, null, moreRouter);
    }

    @Override
    public void updateData() {
        // Runs the base refresh and then always issues a fresh server request, which replaces
        // requestKey.
        super.updateData();
        requestBanners();
    }

    /**
     * Creates the banner view for the group style and applies the configured background
     */
    private void initBannerView() {
        // Title and footer are added only for a style other than "Default"; a null group or null
        // style skips them.
        if (itemGroup != null && itemGroup.getStyle() != null && !itemGroup.getStyle().equals("Default")) {
            addTitleAndFooter(this);
        }
        Class<? extends BaseBannerView> viewCls = ViewStyleMapping.getInstance().getViewClassByStyle(
                itemGroup == null ? null : itemGroup.getStyle()
        );
        Banners banners = null;
        try {
            // A parse failure leaves banners null; the view is still built with a null config, and
            // the background step below is then skipped.
            banners = GsonHelper.fromJson(instanceConfigJson, Banners.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The style class must declare a constructor with exactly these four parameter types;
            // if it does not, or construction throws, the catches below fall back to showEmpty,
            // which sets status 3.
            bannerView = viewCls.getDeclaredConstructor(Activity.class, LayoutInflater.class, Banners.class, LaunchPadTitleViewController.class)
                    .newInstance(activity, inflater, banners, titleViewController);
            if (container != null) {
                container.addView(bannerView.getView());
            }
            if (titleViewController != null) {
                // Title and footer are made transparent with white text to sit over the banner
                // background.
                titleViewController.setTitleBackgroundColor(ContextCompat.getColor(activity, android.R.color.transparent));
                titleViewController.setTitleTextColor(activity.getResources().getColor(R.color.text_white));
                titleViewController.setFooterTextColor(activity.getResources().getColor(R.color.text_white));
            }

            if (banners == null)
                return;

            // A missing background type counts as 0 and falls to the default branch, leaving the
            // background unchanged.
            byte backgroundType = banners.getBackgroundType() == null ? 0 : banners.getBackgroundType();
            switch (backgroundType) {
                case 1: {
                    String colorString = banners.getColor();
                    // Only #RRGGBB or #AARRGGBB is accepted
                    if (colorString == null || !colorString.startsWith("#"))
                        return;
                    // For example "#FF8800" (7 chars) or "#80FF8800" (9 chars) pass this check,
                    // while "#F80" (4 chars) is rejected and no color is applied.
                    if (colorString.length() != 7 && colorString.length() != 9)
                        return;
                    try {
                        // Color.parseColor can still throw on non-hex digits, which is caught so a
                        // bad color only skips the background.
                        contentLayout.setBackgroundColor(Color.parseColor(colorString));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 2: {
                    String topColorString = banners.getTopColor();
                    String bottomColorString = banners.getBottomColor();
                    // Both ends must pass the same prefix and length checks as a solid color, or
                    // no gradient is drawn.
                    if (topColorString == null || !topColorString.startsWith("#")
                            || (topColorString.length() != 7 && topColorString.length() != 9)
                            || bottomColorString == null || !bottomColorString.startsWith("#")
                            || (bottomColorString.length() != 7 && bottomColorString.length() != 9))
                        return;
                    try {
                        int topColor = Color.parseColor(topColorString);
                        int bottomColor = Color.parseColor(bottomColorString);
                        // The gradient runs from topColor at the top to bottomColor at the bottom
                        // of contentLayout.
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor});
                        contentLayout.setBackgroundDrawable(gradientDrawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            showEmpty();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            showEmpty();
        } catch (InstantiationException e) {
            e.printStackTrace();
            showEmpty();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            showEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            showEmpty();
        }
    }

    /**
     * Load the cached data
     */
    @SuppressLint("StaticFieldLeak")
    private void loadCachedBanners() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Both caches are keyed by the request's API key from applyGroupStyle, so they
                // match what requestBanners fetches; the reads run off the handler thread.
                final LaunchPadMoreAction launchPadMoreAction = LaunchPadMoreActionCache.get(activity, applyGroupStyle());
                final List<BannerDTO> banners = StandardBannerCache.get(activity, applyGroupStyle());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cacheLoaded = true;
                        // Cache data is applied only while no server reply has been handled, or
                        // when the request failed before the cache arrived; otherwise fresher
                        // server data is kept.
                        if (!responded || pendingRefresh) {
                            if (launchPadMoreAction != null) {
                                moreRouter = launchPadMoreAction.getRouter();
                            }
                            // With pendingRefresh set, an empty cache makes showBanners set status
                            // 3 instead of leaving the status unsettled.
                            showBanners(banners);
                        }
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Request server data
     */
    private synchronized void requestBanners() {
        ListBannersCommand cmd = new ListBannersCommand();
        cmd.setInstanceConfig(instanceConfigJson);
        cmd.setContext(ContextHelper.getAppContext(launchpadType));
        // requestKey is set before the call so that onRestComplete can match the reply to this
        // exact command.
        requestKey = cmd.toString();
        cancelUpdateData();

        ListBannersRequest request = new ListBannersRequest(activity, cmd);
        request.setRestCallback(this);
        bannerRequest = request.call();
        requestHandler.call(bannerRequest);
    }

    private void showEmpty() {
        updateStatus(3);
    }

    /**
     * Synchronize the data loading status
     */
    private void updateLoadState() {
        responded = true;
        // If the cache has already been applied, the status is decided now from the banners on
        // screen: 2 when any are shown, 3 when none are.
        if (cacheLoaded) {
            if (!CollectionUtils.isEmpty(banners)) {
                updateStatus(2);
            } else {
                updateStatus(3);
            }
        } else {
            // Otherwise the decision is left to the cache callback, which sees this flag and
            // renders despite responded being true.
            pendingRefresh = true;
        }
    }

    /**
     * @return The API key of the banner list request, used as the cache key
     */
    private String applyGroupStyle() {
        // Builds the same command as requestBanners without sending it, only to read the API key
        // of the matching request.
        ListBannersCommand cmd = new ListBannersCommand();
        cmd.setInstanceConfig(instanceConfigJson);
        cmd.setContext(ContextHelper.getAppContext(launchpadType));

        ListBannersRequest request = new ListBannersRequest(activity, cmd);
        return request.getApiKey();
    }

    /**
     * Display the data (the main function of the interface update)
     */
    private void showBanners(List<BannerDTO> banners) {
        if (bannerView == null) {
            return;
        }
        // When a non-empty list serializes to the same JSON as the list on screen, only status 2
        // is set and the view is not rebound, so identical cache and server data do not redraw
        // twice.
        if (CollectionUtils.isNotEmpty(banners) && GsonHelper.toJson(banners).equals(GsonHelper.toJson(this.banners))) {
            updateStatus(2);
            return;
        }

        // A null list is stored as an empty list, so bindData never receives null.
        this.banners = banners == null ? new ArrayList<>() : banners;
        bannerView.bindData(this.banners);
        if (banners != null && banners.size() != 0) {
            if (container != null)
                container.setVisibility(View.VISIBLE);
            updateStatus(2);

        } else {
            // An empty list sets status 3 only once a failed request has been recorded; during a
            // normal load the status is left for onRestComplete.
            if (pendingRefresh) {
                updateStatus(3);
            }
        }

    }

}
