/*
 * Renders one row of the account settings list, with an icon, a title and a divider that can be
 * hidden. Its data is an Item that pairs the setting with a divider flag decided by the parent
 * list. Tapping the row runs the setting's account action, either directly or, when an event id is
 * set, through a drawer click event.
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
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.user.account.config.AccountConfigHelp;
import com.taltevo.android.user.account.config.AccountConfigType;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

import org.greenrobot.eventbus.EventBus;

public class AccountGroupListItemView extends AccountBaseView<AccountGroupListItemView.Item> {

    private NetworkImageView icon;
    private TextView titleView;
    private View divider;

    public AccountGroupListItemView(Activity activity, ViewGroup container, boolean enabled, int type, int eventId) {
        super(activity, container, enabled, type, eventId);
    }

    @Override
    protected void initView() {
        this.view = LayoutInflater.from(activity).inflate(R.layout.layout_account_list_item_view, container, false);
        this.divider = view.findViewById(R.id.divider);
        this.icon = (NetworkImageView) view.findViewById(R.id.icon);
        this.titleView = (TextView) view.findViewById(R.id.tv_title);

        this.view.findViewById(R.id.layout_content).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Taps before data is bound, or on an item without a setting, do nothing.
                if (data == null || data.setting == null) {
                    return;
                }

                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        AccountConfigHelp.action(activity, data.setting, enabled, type);
                    }
                };
                // An eventId of 0 runs the action at once; any other id posts it for a bus
                // subscriber to run.
                if (eventId != 0) {
                    EventBus.getDefault().post(new DrawerLayoutChildViewClickEvent(eventId, task));
                } else {
                    task.run();
                }
            }
        });
    }

    @Override
    protected void bindData() {
        // Hides the row when there is no item, no setting, or the setting's showable flag is
        // FALSE.
        if (this.data == null || this.data.setting == null || TrueOrFalseFlag.fromCode(this.data.setting.getShowable()) == TrueOrFalseFlag.FALSE) {
            this.view.setVisibility(View.GONE);
            return;
        }
        this.view.setVisibility(View.VISIBLE);
        // The divider follows the flag set by the list, which turns it on where the group changes.
        this.divider.setVisibility(data.showDivider ? View.VISIBLE : View.GONE);

        // Placeholder for applyPortrait: COUPON and unlisted types keep the grey default, while
        // SETTING and DEVELOP share the settings icon.
        int stub = R.drawable.bg_default_grey;
        AccountConfigType configType = AccountConfigType.fromCode(this.data.setting.getType());
        if (configType != null) {
            switch (configType) {
                case COUPON:
                    break;
                case MY_APPLY:
                    stub = R.drawable.user_application_icon;
                    break;
                case MY_ADDRESS:
                    stub = R.drawable.user_location_icon;
                    break;
                case SETTING:
                    stub = R.drawable.user_setting_icon;
                    break;
                case DEVELOP:
                    stub = R.drawable.user_setting_icon;
                    break;
            }
        }
        RequestManager.applyPortrait(this.icon, stub, this.data.setting.getIconUrl());
        this.titleView.setText(this.data.setting.getName());
    }

    /**
     * Binding unit handed in by the list: the setting to show and whether this row shows its
     * divider. The fields are package-private because AccountGroupListView fills them directly.
     */
    public static class Item {
        boolean showDivider;
        PersonalCenterSettingDTO setting;

    }
}
