/*
 * Renders one account shortcut tile with an icon, a title and a numeric badge. The tile subscribes
 * to the event bus when it is built and unsubscribes when its view leaves the window. While
 * subscribed, each user-treasure event stores the counts and rebinds, so the badge follows the
 * latest counts. Tapping the tile runs the configured account action, either directly or, when an
 * event id is set, by posting it inside a drawer click event.
 */
package com.taltevo.android.user.account.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.events.main.DrawerLayoutChildViewClickEvent;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.BadgeDotView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.user.account.GetUserTreasureEvent;
import com.taltevo.android.user.account.config.AccountConfigHelp;
import com.taltevo.android.user.account.config.AccountConfigType;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;
import com.taltevo.rest.user.GetUserTreasureNewResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountBlockListItemView extends AccountBaseView<PersonalCenterSettingDTO> {

    private NetworkImageView icon;
    private BadgeDotView badgeView;
    private TextView titleView;
    /**
     * Latest counts from a treasure event. It stays null until one arrives, and while it is null
     * bindData leaves the badge count alone.
     */
    private GetUserTreasureNewResponse treasure;

    public AccountBlockListItemView(Activity activity, ViewGroup container, boolean enabled, int type, int eventId) {
        super(activity, container, enabled, type, eventId);
    }

    @Override
    protected void initView() {
        // Registers before the view exists, so treasure events reach this tile from construction
        // on; the matching unregister happens on detach below.
        EventBus.getDefault().register(this);
        this.view = LayoutInflater.from(activity).inflate(R.layout.layout_account_block_view, container, false);
        this.icon = (NetworkImageView) view.findViewById(R.id.icon);
        // A badge already stored in the icon's tag is reused, so at most one badge is created and
        // attached per icon view.
        Object tag = this.icon.getTag();
        if (tag == null) {
            this.badgeView = new BadgeDotView(activity);
            this.badgeView.setOffset(2, 6, 2, 0);
            this.badgeView.setTargetView(this.icon);
            this.icon.setTag(this.badgeView);
        } else {
            this.badgeView = (BadgeDotView) tag;
        }

        this.titleView = (TextView) view.findViewById(R.id.tv_title);

        this.view.findViewById(R.id.block_content).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        AccountConfigHelp.action(activity, data, enabled, type);
                    }
                };
                // An eventId of 0 runs the action at once; any other id wraps the action in a
                // click event for a bus subscriber to run.
                if (eventId != 0) {
                    EventBus.getDefault().post(new DrawerLayoutChildViewClickEvent(eventId, task));
                } else {
                    task.run();
                }
            }
        });

        this.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                //nop
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Unregisters on detach, so the bus stops delivering treasure events to a tile
                // that is no longer in a window.
                EventBus.getDefault().unregister(AccountBlockListItemView.this);
            }
        });
    }

    @Override
    protected void bindData() {

        // Hides the tile when there is no setting or its showable flag is FALSE, and skips the
        // icon, title and badge.
        if (this.data == null || TrueOrFalseFlag.fromCode(this.data.getShowable()) == TrueOrFalseFlag.FALSE) {
            this.view.setVisibility(View.GONE);
            return;
        }

        this.view.setVisibility(View.VISIBLE);

        // The grey drawable is the placeholder passed to applyPortrait; ORDER and COUPON tiles get
        // their own placeholder image instead.
        int stub = R.drawable.bg_default_grey;
        AccountConfigType configType = AccountConfigType.fromCode(this.data.getType());
        if (configType != null) {
            switch (configType) {
                case ORDER:
                    stub = R.drawable.user_order_icon;
                    break;
                case COUPON:
                    stub = R.drawable.user_coupon_icon;
                    break;
                default:
                    break;
            }
        }
        RequestManager.applyPortrait(this.icon, stub, this.data.getIconUrl());
        this.titleView.setText(this.data.getName());

        if (this.treasure != null) {
            // Types other than ORDER, COUPON, POINT and INVOICE, and counts that are null, leave
            // the badge at 0.
            long count = 0;
            AccountConfigType type = AccountConfigType.fromCode(this.data.getType());
            if (type != null) {
                switch (type) {
                    case ORDER:
                        if (this.treasure.getOrder() != null) {
                            count = this.treasure.getOrder();
                        }
                        break;
                    case COUPON:
                        if (this.treasure.getCoupon() != null) {
                            count = this.treasure.getCoupon();
                        }
                        break;
                    case POINT:
                        if (this.treasure.getPoint() != null) {
                            count = this.treasure.getPoint();
                        }
                        break;
                    case INVOICE:
                        if (this.treasure.getInvoice() != null) {
                            count = this.treasure.getInvoice();
                        }
                        break;
                }
            }

            // The long count is narrowed to int for the badge.
            this.badgeView.setCount((int) count);
            // Counts above 9 need a wider offset: a count of 12 uses 12, 6, 12, 0, while a count
            // of 3 uses 7, 6, 7, 0.
            if (count > 9) {
                this.badgeView.setOffset(12, 6, 12, 0);
            } else {
                this.badgeView.setOffset(7, 6, 7, 0);
            }
            this.badgeView.setDotMode(BadgeDotView.DotMode.DEFAULT_NUM);
        }
    }

    /**
     * Delivered on the main thread, so bindData can touch views here; a null event changes
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserTreasureEvent(GetUserTreasureEvent event) {
        if (event == null) {
            return;
        }
        this.treasure = event.getTreasureResponse();
        bindData();
    }
}
