/*
 * Lays out the showable account settings as one horizontal row of equal-width tiles. It rebuilds
 * the row on each update and records in shown whether any tile ended up visible.
 */
package com.taltevo.android.user.account.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltevo.android.utils.DensityUtils;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.personal_center.PersonalCenterSettingDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class AccountBlockListView extends AccountBaseView<List<PersonalCenterSettingDTO>> {

    public AccountBlockListView(Activity activity, ViewGroup container, boolean enabled, int type, int eventId) {
        super(activity, container, enabled, type, eventId);
    }

    @Override
    protected void initView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // 4dp padding on the left, right and bottom, none on top.
        layout.setPadding(DensityUtils.dp2px(activity, 4), 0, DensityUtils.dp2px(activity, 4), DensityUtils.dp2px(activity, 4));
        this.view = layout;
    }

    @Override
    protected void bindData() {

        // A null or empty list hides the row and marks it as not shown.
        if (CollectionUtils.isEmpty(this.data)) {
            this.view.setVisibility(View.GONE);
            this.shown = false;
            return;
        }

        this.view.setVisibility(View.VISIBLE);
        LinearLayout parent = (LinearLayout) this.view;
        // Drops the tiles from the previous bind so repeated updates don't add a second set.
        parent.removeAllViewsInLayout();

        for (PersonalCenterSettingDTO dto : data) {
            // Only entries whose flag is exactly TRUE get a tile; unknown or missing codes are
            // skipped.
            if (TrueOrFalseFlag.fromCode(dto.getShowable()) != TrueOrFalseFlag.TRUE) {
                continue;
            }
            AccountBaseView<PersonalCenterSettingDTO> view = new AccountBlockListItemView(activity, parent, enabled, type, eventId);
            view.update(dto);
            // Zero width with weight 1 splits the row evenly, so four tiles each take a quarter of
            // it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            parent.addView(view.getView(), layoutParams);
        }
        // False when the list had entries but none of them was showable, even though the row
        // itself stays VISIBLE.
        this.shown = parent.getChildCount() > 0;
    }
}
