/*
 * Supplies the toolbar action view for messages: an icon with a badge dot that opens the session
 * screen when clicked and records a navigation statistic. update reads the unread counts from the
 * user message app and chooses whether the badge is hidden, shown as a plain dot, or shown with a
 * number. The views are created only in onCreateActionView. update returns early until then, and
 * setIcon uses the iconView that onCreateActionView assigns.
 */
package com.taltevo.android.vendor.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ActionProvider;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.message.session.SessionFragment;
import com.taltevo.android.sdk.widget.BadgeDotView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.statistics.StatisticsUtils;
import com.google.android.material.R;

public class MessageAlterProvider extends ActionProvider {
    private Context context;
    private View badgeHolderView;
    private BadgeDotView badgeDotView;
    private ImageView iconView;

    public MessageAlterProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        // This value is used as the width below, and the next one as the height.
        int defaultHeightMaterial = context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        int actionButtonMinHeightMaterial = context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_height_material);
        // The layout is inflated with no parent, so layout params are set on the next line.
        View view = LayoutInflater.from(context).inflate(com.taltevo.android.R.layout.layout_message_alter_provider, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(defaultHeightMaterial, actionButtonMinHeightMaterial));
        badgeHolderView = view.findViewById(com.taltevo.android.R.id.badge_holder);
        // The badge is built in code and attached to badge_holder, starting with a zero offset.
        badgeDotView = new BadgeDotView(context);
        badgeDotView.setOffset(0, 0, 0, 0);
        badgeDotView.setTargetView(badgeHolderView);
        iconView = (ImageView) view.findViewById(com.taltevo.android.R.id.icon);
        view.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                FragmentLaunch.launch(context, SessionFragment.class);
                // The fixed label below is what the statistics call records.
                StatisticsUtils.logNavigationClick("消息");
            }
        });
        return view;
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void update() {
        if (badgeDotView == null) {
            return;
        }
        int unreadCount = TaltevoApp.getUserMessageApp().getUnreadCount();
        int unreadCountWithoutMuteNotice = TaltevoApp.getUserMessageApp().getUnreadCountWithoutMuteNotice();
        // The count is set before the display mode is chosen, including when the badge is then
        // hidden.
        badgeDotView.setCount(unreadCount);
        // Unread count without muted notices of 0 and total of 0 hides the badge. A total above 0
        // with only muted unread shows a plain dot. Otherwise a number is shown, with wider
        // horizontal padding when the total passes 9. For example, 12 uses (10,5,10,5) and 3 uses
        // (3,5,3,5).
        if (unreadCountWithoutMuteNotice == 0) {
            if (unreadCount == 0) {
                badgeDotView.hide();
            } else {
                badgeDotView.setOffset(0, 0, 0, 0);
                badgeDotView.setDotMode(BadgeDotView.DotMode.DEFAULT);
            }
        } else {
            if (unreadCount > 9) {
                badgeDotView.setOffset(10, 5, 10, 5);
            } else {
                badgeDotView.setOffset(3, 5, 3, 5);
            }
            badgeDotView.setDotMode(BadgeDotView.DotMode.DEFAULT_NUM);
        }
    }

    public void setIcon(Drawable iconDrawable) {
        iconView.setImageDrawable(iconDrawable);
    }
}
