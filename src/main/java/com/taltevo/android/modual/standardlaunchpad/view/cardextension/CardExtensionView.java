/*
 * Hosts a launchpad card whose content view is chosen at runtime. bindView parses the instance
 * config JSON into a CardExtension, asks CardExtensionViewMapping for a content view by its
 * router, and adds that view to the FrameLayout that newView creates. newView must therefore run
 * first. The content view reports back through the listener callbacks: show, hide, a "more" click
 * that forwards to the router with logon access, and size changes that animate the container
 * height. updateData refreshes the content view, or falls back to applyGroupStyle when there is
 * none.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.modual.standardlaunchpad.view.LaunchPadBaseView;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.BaseContentView;
import com.taltevo.android.modual.standardlaunchpad.view.title.LaunchPadTitleViewController;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchpadbase.groupinstanceconfig.CardExtension;
import com.taltevo.rest.module.AccessControlType;

public class CardExtensionView extends LaunchPadBaseView implements BaseContentView.OnContentViewListener, LaunchPadTitleViewController.OnClickListener {

    private FrameLayout contentContainer;

    private CardExtension cardExtension;
    private BaseContentView extensionContentView;
    private View contentRootView;
    private int contentHeight;
    public CardExtensionView(FragmentActivity activity, LayoutInflater inflater, Handler uiHandler, RequestHandler requestHandler) {
        super(activity, inflater, uiHandler, requestHandler);
    }

    @Override
    public void bindView() {
        // Without an item group, the card sets status 4 and returns before adding the title or
        // footer.
        if (itemGroup == null) {
            updateStatus(4);
            return;
        }
        updateStatus(1);
        String data = instanceConfigJson;
        if (data != null) {
            try {
                // A parse failure only logs. cardExtension then stays null, no content view is
                // built, and only the footer is added.
                cardExtension = GsonHelper.fromJson(data, CardExtension.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (cardExtension != null) {
            extensionContentView = CardExtensionViewMapping.getInstance().getViewByStyle(activity,
                    inflater, cardExtension.getRouter());
            if (extensionContentView != null) {
                updateStatus(2);

                try {
                    extensionContentView.setLayoutId(layoutId);
                    extensionContentView.setItemGroup(itemGroup);
                    extensionContentView.setCardExtension(cardExtension);
                    extensionContentView.setOnContentViewListener(this);
                    contentRootView = extensionContentView.getView();
                    extensionContentView.updateAppearanceStyle(appearanceStyle);
                    contentContainer.addView(contentRootView);
                    // Measuring with 0 for both specs (UNSPECIFIED) gives the content's natural
                    // height. That height is recorded as the starting point for the onViewUpdate
                    // animation.
                    contentRootView.measure(0,0);
                    contentHeight = contentRootView.getMeasuredHeight();
                    if (extensionContentView.getContentBackgroundColor() != null){
                        setContentBackgroundColor(extensionContentView.getContentBackgroundColor());
                        rootLayout.setBackgroundColor(extensionContentView.getContentBackgroundColor());
                    }
                } catch (Exception e){
                    // Any failure while wiring the content view marks the card with status 3
                    // through applyGroupStyle instead of propagating.
                    e.printStackTrace();
                    applyGroupStyle();
                }
            } else {
                applyGroupStyle();
            }
        }
        // The title is shown only when a content view exists and says titles are enabled; the
        // footer is always requested.
        addTitleAndFooter(extensionContentView != null && extensionContentView.isTitleEnable(), true, this);
    }

    @Override
    public void cancelUpdateData() {
        super.cancelUpdateData();
    }

    @Override
    public View newView() {
        contentView = inflater.inflate(R.layout.launchpad_card_extension_view, null);
        contentContainer = contentView.findViewById(R.id.layout_content);
        return contentView;
    }

    @Override
    public void onAppearanceStyleUpdate() {
        if (extensionContentView != null) {
            extensionContentView.updateAppearanceStyle(appearanceStyle);
        }
    }

    @Override
    public void onDestroy() {
        if (extensionContentView != null) {
            extensionContentView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onViewHided() {
        hide();
    }

    @Override
    public void onViewMoreClicked() {
        if (cardExtension != null) {
            ModuleDispatchingController.forward(activity, AccessControlType.LOGON.getCode(), cardExtension.getRouter());
        }
    }

    @Override
    public void onViewShowed() {
        show();
    }

    @Override
    public void onViewUpdate() {
        // Relies on contentRootView having been set by a successful bindView.
        contentRootView.measure(0,0);
        int newContentHeight = contentRootView.getMeasuredHeight();
        // Animates from the last recorded height to the new natural height over 300 ms, for
        // example 200 to 320 px. Each frame writes contentHeight, so an update that arrives
        // mid-animation starts from the current height.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(contentHeight, newContentHeight);
        valueAnimator.setDuration(300);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                ELog.e(CardExtensionView.class.getSimpleName(),"currentValue");
                contentContainer.getLayoutParams().height=currentValue;
                contentContainer.requestLayout();
                contentHeight = currentValue;
            }
        });
        valueAnimator.start();
    }

    @Override
    public void updateData() {
        if (extensionContentView != null) {
            extensionContentView.refresh();
            notifyDataLoadFinished();
        } else {
            applyGroupStyle();
        }
    }

    /**
     * Only sets status 3.
     */
    private void applyGroupStyle(){
        updateStatus(3);
    }
}
