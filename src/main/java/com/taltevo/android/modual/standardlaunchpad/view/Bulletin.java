/*
 * Shows a launchpad bulletin strip: an icon plus a MarqueeView that cycles through bulletin card
 * titles, where tapping a title or the icon forwards to a router. bindView first reads the
 * instance config to size the icon and build the background. It then starts a network request and,
 * in parallel, reads cached cards on a background thread and posts the result back through the
 * handler. The flags requestFinished, cacheLoaded and loadFailed decide which source wins: cached
 * cards apply only while the request is pending or after it failed, and a failure that comes
 * before the cache is settled by the cache result. Reconnecting after status 4 re-sends the
 * request.
 */
package com.taltevo.android.modual.standardlaunchpad.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.LaunchPadMoreActionCache;
import com.taltevo.android.cache.StandardBulletinCache;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadMoreAction;
import com.taltevo.android.rest.launchpadbase.ListBulletinsCardRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.marqueeview.MarqueeView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpadbase.BulletinsCard;
import com.taltevo.rest.launchpadbase.ListBulletinsCardsCommand;
import com.taltevo.rest.launchpadbase.ListBulletinsCardsResponse;
import com.taltevo.rest.launchpadbase.ListBulletinsCardsRestResponse;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.Bulletins;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 公告
 */
public class Bulletin extends LaunchPadBaseView implements RestCallback, NetHelper.NetStateListener {

    private View bulletinDivider;
    private NetworkImageView bulletinIcon;
    private MarqueeView marqueeView;

    /**
     * Shared by the marquee, both click listeners and setCards; the list object is only cleared
     * and refilled, and a marquee item's position is an index into it.
     */
    private List<BulletinsCard> cards        = new ArrayList<>();
    /**
     * Both counts default to 1 and go to marqueeView.setConfig; noticeCount is clamped to rowCount
     * once config is read, and under the default style a noticeCount above 1 switches to the
     * larger double-words icon.
     */
    private int                 rowCount     = 1;
    private int                 noticeCount  = 1;
    /**
     * A value of 2 selects the custom icon from iconUrl with no divider; any other value takes the
     * default branch in both applyBulletinsConfig and createBackground. shadow is read only under
     * style 2, where any non-zero value adds the bulletin_shadow layer.
     */
    private byte                style        = 1;
    private byte                shadow       = 0;
    private String              iconUrl;
    /**
     * Router target for icon taps, filled from the network response or replaced by whatever
     * LaunchPadMoreActionCache returns when cached cards are applied.
     */
    protected LaunchPadMoreAction groupMoreAction;

    private boolean                 requestFinished = false;//是否网络请求完成；网络请求是否完成
    private boolean                 cacheLoaded     = false; //是否缓存加载完成
    private boolean                 loadFailed      = false; //网络请求失败时缓存尚未加载完成
    private boolean                 networkConnected = true;//当前是否有网络
    /**
     * The in-flight request, kept so cancelUpdateData can detach and cancel it; every updateData
     * call replaces it.
     */
    private ListBulletinsCardRequest bulletinsRequest;

    public Bulletin(FragmentActivity activity, LayoutInflater inflater, Handler handler, RequestHandler requestHandler) {
        super(activity, inflater, handler, requestHandler);
        startHidden = true;

    }

    @Override
    public void bindView() {
        // Seeds the flag onStateChange compares against, so a reconnect is detected as a change
        // from the recorded state.
        networkConnected = NetHelper.isNetworkConnected(activity);
        // Needs newView to have run first, since it resizes bulletinIcon, configures marqueeView
        // and sets contentView's background.
        applyBulletinsConfig();

        // The request is sent before the cache read starts; if the response lands first the cached
        // result is dropped, otherwise the response later replaces the cached cards.
        updateData();
        loadCache();
    }

    @Override
    public void cancelUpdateData() {
        if (bulletinsRequest != null){
            // Unhooks this view as the callback before cancelling, and clearing the field lets
            // sendRequest start fresh.
            bulletinsRequest.setRestCallback(null);
            bulletinsRequest.cancel();
            bulletinsRequest = null;
        }
        super.cancelUpdateData();
    }

    @Override
    public View newView() {
        contentView = inflater.inflate(R.layout.launchpad_layout_bulletin, null);
        bulletinDivider = contentView.findViewById(R.id.divider);
        bulletinIcon = (NetworkImageView) contentView.findViewById(R.id.img_bulletin);
        bulletinIcon.setOnClickListener(iconClickListener);

        marqueeView = (MarqueeView)contentView.findViewById(R.id.view_marquee);
        marqueeView.setOnItemClickListener(itemClickListener);

        // Status 1 is set as soon as the view exists, before any data has arrived.
        updateStatus(1);
        // Weak registration lets onStateChange hear connectivity changes; onDestroy removes it.
        TaltevoApp.getNetHelper().addWeakListener(this);

        return contentView;
    }

    @Override
    public void onDestroy() {
        contentView = null;
        TaltevoApp.getNetHelper().removeWeakListener(this);

        super.onDestroy();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Set before setCards so a cache result posted later is skipped.
        requestFinished = true;

        ListBulletinsCardsRestResponse restResponse = (ListBulletinsCardsRestResponse) response;
        ListBulletinsCardsResponse groupResponse = restResponse.getResponse();
        // Shadows the field; setCards copies these into the field list rather than adopting this
        // list.
        List<BulletinsCard> cards = groupResponse.getCards();
        // An existing action, such as one loaded from cache, is reused and its four fields are
        // overwritten from the response.
        if (null == groupMoreAction) {
            groupMoreAction = new LaunchPadMoreAction();
        }
        groupMoreAction.setAppId(groupResponse.getAppId());
        groupMoreAction.setClientHandlerType(groupResponse.getClientHandlerType());
        groupMoreAction.setModuleId(groupResponse.getModuleId());
        groupMoreAction.setRouter(groupResponse.getRouter());
        setCards(cards, true);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int restErrorCode, String message) {
        handleRequestFailure();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                // A new run clears both flags so a failure from an earlier request no longer lets
                // the cache override this one.
                requestFinished = false;
                loadFailed = false;
                break;
            case DONE:
                requestFinished = true;
                // DONE settles status from the field list whichever source filled it: empty gives
                // 4, anything else 2.
                if (cards.size() == 0) {
                    updateStatus(4);
                } else {
                    updateStatus(2);
                }
                break;
            case QUIT:
                handleRequestFailure();
                break;
        }
    }

    @Override
    public void onStateChange(boolean connected) {
        // Retries only when status is 4 and the connection goes from off to on; e.g. false to true
        // calls updateData, true to true does nothing.
        if(status == 4){
            if (!networkConnected && connected) {
                updateData();
            }
        }
        // Recorded on every callback so the next transition is measured against the latest state.
        networkConnected = connected;
    }


    private MildClickListener iconClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.img_bulletin) {
                onIconClicked();
            }
        }
    };

    private MarqueeView.OnItemClickListener itemClickListener = new MarqueeView.OnItemClickListener() {
        @Override
        public void onItemClick(MarqueeView.ItemModule module) {
            if (module != null) {
                int position = module.getPosition();
                // Positions come from applyGroupStyle, which keeps each card's index in cards even
                // when it skips cards, so the bounds check uses cards and not the marquee's list.
                if (CollectionUtils.isNotEmpty(cards) && position >= 0 && position < cards.size()) {
                    BulletinsCard card = cards.get(module.getPosition());
                    if (card == null) {
                        return;
                    }
                    ModuleDispatchingController.forward(activity, null, card.getRouter());
                }
            }
        }
    };

    @SuppressLint("StaticFieldLeak")
    private void loadCache() {
        // The cache key and cache read run off the main thread; only the result handling is posted
        // through handler, so the flag check and setCards run on the handler's thread.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                String cacheKey = getCacheKey();
                List<BulletinsCard> cards = StandardBulletinCache.get(activity, cacheKey);

                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        cacheLoaded = true;
                        // Cache wins only if the request is still pending or failed before the
                        // cache arrived; after a successful response the cached cards are
                        // discarded.
                        if (!requestFinished || loadFailed) {
                            // Replaced together with the cards so the icon's router matches the
                            // cached data.
                            groupMoreAction = LaunchPadMoreActionCache.get(activity, getCacheKey());
                            setCards(cards, false);
                        }
                    }

                });
            }
        };
        new Thread(runnable).start();
    }

    private void sendRequest() {
        bulletinsRequest = new ListBulletinsCardRequest(
                activity, buildCommand());
        bulletinsRequest.setRestCallback(this);
        requestHandler.call(bulletinsRequest.call());
    }

    /**
     * Builds a throwaway request from the same command as sendRequest, so the cache key equals the
     * request's API key for this layout and config.
     */
    private String getCacheKey(){
        return new ListBulletinsCardRequest(
                activity, buildCommand()).getApiKey();
    }

    @Override
    public void updateData() {

        // Detaching the previous request first leaves only the newest one calling back into this
        // view.
        cancelUpdateData();
        sendRequest();
    }

    /**
     * 处理网络请求失败，包括取消和失败
     */
    private void handleRequestFailure() {

        requestFinished = true;

        // If the cache already came back, status is settled now: cards on screen give 2, no
        // connection gives 4, otherwise 3. If not, loadFailed makes the pending cache result apply
        // and lets setCards pick 3 for an empty cache.
        if (cacheLoaded) {
            if (cards != null && cards.size() > 0) {
                updateStatus(2);
            } else if (!TaltevoApp.getNetHelper().isConnected()) {
                updateStatus(4);
            } else {
                updateStatus(3);
            }
        } else {
            loadFailed = true;
        }
    }

    private void applyBulletinsConfig() {

        Bulletins bulletins = null;
        try {
            // A parse failure is printed and leaves bulletins null, so every field keeps its
            // default and the default icon and background are used.
            bulletins = GsonHelper.fromJson(instanceConfigJson, Bulletins.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bulletins != null) {
            if (bulletins.getRowCount() != null) {
                rowCount = bulletins.getRowCount();
            }

            if (bulletins.getNoticeCount() != null) {
                noticeCount = bulletins.getNoticeCount();
            }

            if (bulletins.getStyle() != null) {
                style = bulletins.getStyle();
            }

            if(bulletins.getIconUrl() !=null){
                iconUrl = bulletins.getIconUrl();
            }

            if(bulletins.getShadow() != null){
                shadow = bulletins.getShadow();
            }

            // E.g. rowCount 1 with noticeCount 2 gives noticeCount 1; this runs only when config
            // parsed.
            noticeCount = Math.min(rowCount, noticeCount);
        }
        ViewGroup.LayoutParams layoutParams = bulletinIcon.getLayoutParams();
        int size = 0;
        switch (style){

            // Loads the icon from iconUrl with the custom default drawable as fallback, at 29dp
            // and with no divider.
            case 2://默然的小烟筒
                size = StaticUtils.dpToPixel(29);
                RequestManager.applyPortrait(bulletinIcon, R.drawable.component_launchpad_bulletin_announcement_custom_default_icon, iconUrl);
                bulletinDivider.setVisibility(View.GONE);
                break;
            case 1:
            default://默认场景
                int drawableId = R.drawable.component_launchpad_bulletin_announcement_default_single_words_icon;
                // One notice per item uses the 29dp single-words icon; two or more switch to the
                // 40dp double-words icon.
                if(noticeCount <= 1){
                    drawableId = R.drawable.component_launchpad_bulletin_announcement_default_single_words_icon;
                    size = StaticUtils.dpToPixel(29);
                }else{
                    drawableId = R.drawable.component_launchpad_bulletin_announcement_default_double_words_icon;
                    size = StaticUtils.dpToPixel(40);
                }

                RequestManager.applyPortrait(bulletinIcon, drawableId, null);
                bulletinDivider.setVisibility(View.VISIBLE);
                break;
        }
        // Width and height get the same value, so the icon stays square at the size the style
        // chose.
        layoutParams.width = size;
        layoutParams.height = size;
        bulletinIcon.setLayoutParams(layoutParams);
        marqueeView.setConfig(rowCount, noticeCount);
        contentView.setBackgroundDrawable(createBackground());

    }

    private Drawable createBackground(){
        RectShape rectShape = new RectShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(rectShape);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setColor(Color.parseColor("#ffffff"));

        // Used for all eight values, which are the x and y radii of the four corners in pixels.
        int radius = 2000;
        float outerRadii[] = {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable roundShapeDrawable = new ShapeDrawable();
        // Only the rounded layer gets horizontal 16dp padding.
        roundShapeDrawable.setPadding(StaticUtils.dpToPixel(16), 0, StaticUtils.dpToPixel(16), 0);
        roundShapeDrawable.setShape(roundRectShape);
        roundShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        roundShapeDrawable.getPaint().setColor(Color.parseColor("#ffffff"));

        // LayerDrawable's default nested padding insets each layer by the padding of the layers
        // before it, so the rectangle's padding sets the margin around the shadow and rounded
        // layers.
        Drawable background = null;
        switch (style){

            case 2://默然的小烟筒

                if(shadow == 0){
                    // Without shadow the rounded layer sits inside 16dp side and 12dp top and
                    // bottom margins.
                    shapeDrawable.setPadding(StaticUtils.dpToPixel(16), StaticUtils.dpToPixel(12), StaticUtils.dpToPixel(16), StaticUtils.dpToPixel(12));
                    background = new LayerDrawable(new Drawable[]{shapeDrawable, roundShapeDrawable});
                }else{
                    // With shadow the bottom padding drops from 12dp to 2dp, and the shadow
                    // drawable sits between the rectangle and the rounded layer.
                    shapeDrawable.setPadding(StaticUtils.dpToPixel(16), StaticUtils.dpToPixel(12), StaticUtils.dpToPixel(16), StaticUtils.dpToPixel(2));
                    background = new LayerDrawable(new Drawable[]{shapeDrawable, ContextCompat.getDrawable(activity, R.drawable.bulletin_shadow), roundShapeDrawable});
                }

                break;
            case 1:
            default://默认场景
                // Default style gives the rectangle no padding, so later layers are not inset by
                // it.
                shapeDrawable.setPadding(0, 0, 0, 0);
                background = new LayerDrawable(new Drawable[]{shapeDrawable, roundShapeDrawable});
                break;
        }

        return background;
    }

    private ListBulletinsCardsCommand buildCommand() {
        ListBulletinsCardsCommand command = new ListBulletinsCardsCommand();
        // The same command feeds both sendRequest and getCacheKey, so changing a field here also
        // changes the cache key.
        command.setContext(ContextHelper.getAppContext(launchpadType));
        command.setLayoutId(layoutId);
        command.setInstanceConfig(instanceConfigJson);
        return command;
    }

    private void onIconClicked() {
        // Ignores taps while no cards are held, even when groupMoreAction is set.
        if (CollectionUtils.isEmpty(cards)) {
            return;
        }

        if (null != groupMoreAction) {
            ModuleDispatchingController.forward(activity, null, groupMoreAction.getRouter());
        }
        onTapComplete();
    }

    private synchronized void applyGroupStyle() {
        // The running marquee is cleared before the empty check, so an empty list leaves it blank.
        marqueeView.stopFlipping();
        marqueeView.removeAllViews();
        if(cards == null || cards.size() == 0){
            return;
        }

        List<MarqueeView.ItemModule> moduleList = new ArrayList<>();
        for(int index=0; index<cards.size(); index++) {
            BulletinsCard card = cards.get(index);
            // Skipped cards leave their index unused: e.g. cards [A, null, C] give items (0, A)
            // and (2, C).
            if(card == null || Utils.isNullString(card.getTitle())) {
                continue;
            }
            MarqueeView.ItemModule module = new MarqueeView.ItemModule(index,card.getTitle());
            moduleList.add(module);
        }
        marqueeView.startWithList(moduleList);
    }

    private synchronized void setCards(List<BulletinsCard> _cards, boolean byRequest) {

        if (CollectionUtils.isNotEmpty(_cards)) {
            // Compares serialized JSON; an identical non-empty list, such as cached cards matching
            // the response, only sets status 2 and returns, leaving the marquee running without a
            // restart.
            if (GsonHelper.toJson(_cards).equals(GsonHelper.toJson(this.cards))) {
                updateStatus(2);
                return;
            }
        }

        // Cleared in place; a null or empty input empties the list before the status rules below.
        cards.clear();
        if (_cards != null) {
            cards.addAll(_cards);
        }

        if (cards.size() == 0) {
            // Empty cards with no connection give 4 before loadFailed is checked.
            if (!TaltevoApp.getNetHelper().isConnected()) {
                updateStatus(4);
                return;
            }
            if (loadFailed) {
                updateStatus(3);
            } else {
                // An empty cache while the request is pending and has not failed leaves the status
                // unchanged until the response arrives.
                if (byRequest) {
                    updateStatus(4);
                }
            }
        } else {
            // A non-empty list that differs from the current one rebuilds the marquee, then sets
            // status 2.
            applyGroupStyle();
            updateStatus(2);
        }
    }

    private void onTapComplete() {

    }
}
