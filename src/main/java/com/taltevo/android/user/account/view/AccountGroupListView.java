/*
 * Builds the vertical account settings list. On each update it sorts the settings by group and
 * rebuilds one row per showable setting, with dividers marking group changes. In debuggable builds
 * it also appends a developer-mode row at the end.
 */
package com.taltevo.android.user.account.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.config.AccountConfigType;
import com.taltevo.android.user.account.view.AccountGroupListItemView.Item;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class AccountGroupListView extends AccountBaseView<List<PersonalCenterSettingDTO>> {

    public AccountGroupListView(Activity activity, ViewGroup container, boolean enabled, int type, int eventId) {
        super(activity, container, enabled, type, eventId);
    }

    @Override
    protected void initView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        this.view = layout;
    }

    @Override
    protected void bindData() {

        // A null or empty list hides the whole list and leaves earlier rows in place.
        if (CollectionUtils.isEmpty(data)) {
            this.view.setVisibility(View.GONE);
            return;
        }
        this.view.setVisibility(View.VISIBLE);

        // Sorts the bound list in place, so the caller's list is reordered too. A null group sorts
        // as 0, and Collections.sort is stable, so entries of one group keep their relative order.
        Collections.sort(this.data, new Comparator<PersonalCenterSettingDTO>() {
            @Override
            public int compare(PersonalCenterSettingDTO settingDTO, PersonalCenterSettingDTO settingDTO1) {
                byte groupType = 0;
                byte groupType1 = 0;

                if (settingDTO.getGroupType() != null) {
                    groupType = settingDTO.getGroupType();
                }

                if (settingDTO1.getGroupType() != null) {
                    groupType1 = settingDTO1.getGroupType();
                }

                // Both values are bytes, so the int difference cannot overflow; groups 3 and 1
                // give 2, which places 3 after 1.
                return groupType - groupType1;
            }
        });

        LinearLayout parent = (LinearLayout) this.view;
        // Clears the rows from the previous bind before adding new ones.
        parent.removeAllViewsInLayout();

        // A divider shows when a row's group differs from the group of the previous shown row. For
        // example, groups 1, 1, 2 give dividers off, off, on. The first shown row never gets one.
        byte groupLast = 0;
        for (int i = 0, count = data.size(); i < count; i++) {

            // Only entries whose flag is exactly TRUE get a row.
            if (TrueOrFalseFlag.fromCode(data.get(i).getShowable()) == TrueOrFalseFlag.TRUE) {
                byte group = 0;
                Item item = new Item();
                item.setting = data.get(i);
                if (data.get(i).getGroupType() != null) {
                    group = data.get(i).getGroupType();
                }
                if (parent.getChildCount() == 0) {
                    item.showDivider = false;
                } else {
                    item.showDivider = groupLast != group;
                }
                // Only shown rows advance groupLast, so hidden entries never affect where dividers
                // go.
                groupLast = group;

                AccountBaseView<Item> view = new AccountGroupListItemView(activity, parent, enabled, type, eventId);
                view.update(item);
                parent.addView(view.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // Debuggable builds get an extra developer-mode row at the end, always with its divider
        // on. It is added even when no setting row was shown.
        if (StaticUtils.isDebuggable()) {
            AccountBaseView<Item> view = new AccountGroupListItemView(activity, parent, enabled, type, eventId);
            Item item = new Item();
            PersonalCenterSettingDTO settingDTO = new PersonalCenterSettingDTO();
            settingDTO.setName(activity.getString(R.string.developer_mode));
            // Type DEVELOP gives the row the settings icon and is what the account action receives
            // on tap.
            settingDTO.setType((int) AccountConfigType.DEVELOP.getCode());
            item.showDivider = true;
            item.setting = settingDTO;
            view.update(item);
            parent.addView(view.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
