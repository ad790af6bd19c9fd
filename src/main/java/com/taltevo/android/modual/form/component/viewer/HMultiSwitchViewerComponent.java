/*
 * Shows a read-only multi-select field as a title row with one of two displays: the chosen option
 * texts joined by commas, or, when the field's extra config is "selectUser", a people count with
 * up to three avatars. createView parses the field value and extra JSON, fills selectedValue,
 * selectedUsers and displayUsers, and shows one of the two layouts. The click listener reads that
 * same state, plus the visibility of usersLayout, to decide which detail screen to open.
 * shouldHideInViewMode also reads selectedValue, so it relies on createView having run first.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.ui.FormSelectedUsersFragment;
import com.taltevo.android.oa.multicheck.activity.FormMultiSelectViewerActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormRadioDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValue;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValueItem;
import com.taltevo.rest.generalformv2.PostGeneralFormValueUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class HMultiSwitchViewerComponent extends BaseComponent {

    private TextView titleView;
    private TextView valueView;

    private View usersLayout;
    private ImageView arrowView;
    private TextView userCountView;
    private NetworkImageView avatarView1;
    private NetworkImageView avatarView2;
    private NetworkImageView avatarView3;

    /**
     * Null until createView runs, and never null after that, because a failed or empty parse falls
     * back to an empty value object.
     */
    private PostGeneralFormCheckboxValue selectedValue = null;
    private List<PostGeneralFormValueUser> selectedUsers = new ArrayList<>();
    /**
     * Holds at most the first three selected users, in reversed order, so they fill the avatar
     * slots from the last slot backwards.
     */
    private List<PostGeneralFormValueUser> displayUsers = new ArrayList<>();

    public HMultiSwitchViewerComponent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_viewer_multiswitch_horizontal, null, false);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        valueView = (TextView) view.findViewById(R.id.tv_value);
        titleView.setText(this.dto.getFieldName());
        //用户布局
        usersLayout = view.findViewById(R.id.layout_users);
        //value的箭头
        arrowView = view.findViewById(R.id.iv_arrow);

        // The listener reads the fields only when it is clicked, so it can be bound before they
        // are filled below.
        bindClickListener(view);

        // The finally block gives a non-null value whether fromJson throws or returns null.
        try {
            selectedValue = GsonHelper.fromJson(this.dto.getFieldValue(), PostGeneralFormCheckboxValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (selectedValue == null){
                selectedValue = new PostGeneralFormCheckboxValue();
            }
        }
        // Any parse failure or null result gives a default config. Its optionsConfig is then null,
        // which selects the plain-text branch.
        GeneralFormRadioDTO checkboxDTO = null;
        try {
            checkboxDTO = GsonHelper.fromJson(this.dto.getFieldExtra(), GeneralFormRadioDTO.class);
            if (checkboxDTO == null) checkboxDTO = new GeneralFormRadioDTO();
        } catch (Exception e) {
            checkboxDTO = new GeneralFormRadioDTO();
        }finally {
            if (checkboxDTO == null) checkboxDTO = new GeneralFormRadioDTO();
        }

        if (CollectionUtils.isNotEmpty(selectedValue.getSelected())) {
            // Items without a user are skipped, so the count can be smaller than the selection. If
            // no item has a user, the count text is empty and all three avatars are hidden.
            if (checkboxDTO.getOptionsConfig() != null && checkboxDTO.getOptionsConfig().equals("selectUser")) {
                selectedUsers.clear();
                for (PostGeneralFormCheckboxValueItem item : selectedValue.getSelected()) {
                    if (item != null && item.getUser() != null) {
                        selectedUsers.add(item.getUser());
                    }
                }

                usersLayout.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.GONE);

                userCountView = view.findViewById(R.id.tv_user_count);
                userCountView.setText(CollectionUtils.isEmpty(selectedUsers) ? "" : context.getString(R.string.people_count, selectedUsers.size()));

                //3个头像
                if (selectedUsers.size() > 3) {
                    // With five users A to E, this keeps A, B and C, and the reverse below turns
                    // them into C, B, A.
                    displayUsers.addAll(selectedUsers.subList(0, 3));
                }else {
                    displayUsers.addAll(selectedUsers);
                }
                Collections.reverse(displayUsers);

                avatarView1 = view.findViewById(R.id.iv_avatar1);
                avatarView2 = view.findViewById(R.id.iv_avatar2);
                avatarView3 = view.findViewById(R.id.iv_avatar3);

                // Slots are listed last to first and matched against the reversed users. C, B, A
                // puts A in avatar1 and C in avatar3. With two users A and B, B goes to avatar3, A
                // to avatar2, and avatar1 is hidden.
                List<NetworkImageView> list = new ArrayList<>();
                list.add(avatarView3);
                list.add(avatarView2);
                list.add(avatarView1);

                for (PostGeneralFormValueUser user : displayUsers) {
                    // remove(0) uses up one slot per user, and there are never more than three
                    // users, so the list cannot run out.
                    RequestManager.applyPortrait(list.remove(0), R.drawable.user_avatar_icon, user.getAvatar());
                }
                // Whatever slots are left had no user, so they are hidden.
                for (NetworkImageView networkImageView : list) {
                    networkImageView.setVisibility(View.GONE);
                }
            }else {

                StringBuilder strValueBuilder = new StringBuilder();
                for (PostGeneralFormCheckboxValueItem valueItem : selectedValue.getSelected()) {
                    if (valueItem != null && !Utils.isNullString(valueItem.getText())) {
                        // Null items and blank texts are skipped, so no empty segments or double
                        // commas appear between entries.
                        if (strValueBuilder.length() > 0) strValueBuilder.append("，");
                        strValueBuilder.append(valueItem.getText());
                    }
                }

                usersLayout.setVisibility(View.GONE);
                valueView.setVisibility(View.VISIBLE);
                valueView.setText(strValueBuilder.toString());
            }

        }else {
            // With an empty selection, the row shows the empty placeholder and hides the arrow,
            // because the click does nothing in this case.
            usersLayout.setVisibility(View.GONE);
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(R.string.form_empty);
            arrowView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public int getTitleViewWidth() {
        // Measuring with unspecified specs gives the title's natural text width, which is used to
        // align titles across the form.
        titleView.measure(0, 0);
        return titleView.getMeasuredWidth();
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        titleView.setWidth(width);
    }

    private void bindClickListener(View view) {
        view.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // users mode is recognised by the usersLayout visibility that createView set.
                // Otherwise only the non-blank option texts are passed to the viewer.
                if(CollectionUtils.isNotEmpty(selectedValue.getSelected())) {
                    if(usersLayout.getVisibility() == View.VISIBLE){
                        FormSelectedUsersFragment.actionActivity(context, titleView.getText().toString(), selectedUsers);
                    }else {
                        List<String> list = new ArrayList<>();
                        for (PostGeneralFormCheckboxValueItem item : selectedValue.getSelected()) {
                            if(item != null && !Utils.isNullString(item.getText())) {
                                list.add(item.getText());
                            }
                        }
                        FormMultiSelectViewerActivity.actionActivity(context,titleView.getText().toString(), list);
                    }
                }
            }
        });
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // Hidden when nothing is selected, which includes the case where the value JSON failed to
        // parse.
        return CollectionUtils.isEmpty(selectedValue.getSelected());
    }
}
