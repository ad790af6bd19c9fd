/*
 * Shows a read-only single-choice field beside its title. createView parses the field value and
 * the field extra, and each falls back to an empty object when null or unparsable. With options
 * config "selectUser" it shows the chosen user's name and avatar; otherwise it shows the selected
 * text. It stores the options, whether the config is default, and the selected text.
 * getSelectedRelationIdentityIds uses these to report which related fields the chosen option
 * points to, so that method depends on createView having run.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.component.IRelationOptionsField;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldOptionDTO;
import com.taltevo.rest.generalformv2.GeneralFormRadioDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormRadioValue;
import com.taltevo.rest.generalformv2.PostGeneralFormValueUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 自定义表单开关只读组件Horizontal
 */
public class HSingleSwitchViewerComponent extends BaseComponent implements IRelationOptionsField {
    private TextView titleView;
    private TextView valueView;
    private View userLayout;
    private TextView usernameView;
    private NetworkImageView avatarView;
    private List<GeneralFormFieldOptionDTO> options;
    /**
     * Set only where the empty-form string is shown; a shown user or text leaves it false.
     */
    private boolean isValueEmpty = false;
    /**
     * True when optionsConfig is null or "default". Only then are option relations reported.
     */
    private boolean isDefaultConfig = false;
    private String selectedText;

    public HSingleSwitchViewerComponent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO formFieldDTO) {
        super(context, formLayoutController, formFieldDTO);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_viewer_singleswitch_horizontal, null, false);
        titleView = view.findViewById(R.id.tv_title);
        valueView = view.findViewById(R.id.tv_value);
        userLayout = view.findViewById(R.id.layout_user);
        usernameView = view.findViewById(R.id.tv_username);
        avatarView = view.findViewById(R.id.iv_avatar);

        titleView.setText(dto.getFieldName());
        PostGeneralFormRadioValue value = null;
        try {
            value = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormRadioValue.class);
        } catch (Exception e) {
            value = null;
            e.printStackTrace();
        } finally {
            // The finally block makes sure value is non-null below, so value.getText() and
            // value.getUser() are called on an object even after a bad or missing JSON.
            if (value == null) {
                value = new PostGeneralFormRadioValue();
            }
        }

        GeneralFormRadioDTO radioDTO = null;
        try {
            radioDTO = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormRadioDTO.class);
        } catch (Exception e) {
            radioDTO = null;
        } finally {
            if (radioDTO == null) {
                radioDTO = new GeneralFormRadioDTO();
            }
        }
        this.options = radioDTO.getNewOptions();
        this.isDefaultConfig = radioDTO.getOptionsConfig() == null || radioDTO.getOptionsConfig().equals("default");
        this.selectedText = value.getText();
        // 判断选项配置类型
        if (radioDTO.getOptionsConfig() != null && radioDTO.getOptionsConfig().equals("selectUser")) {
            // 单选用户
            PostGeneralFormValueUser user = value.getUser();
            if (user != null) {
                userLayout.setVisibility(View.VISIBLE);
                valueView.setVisibility(View.GONE);

                usernameView.setText(user.getContactName());
                RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, user.getAvatar());
            } else {
                userLayout.setVisibility(View.GONE);
                valueView.setVisibility(View.VISIBLE);

                valueView.setText(R.string.form_empty);
                isValueEmpty = true;
            }
            // The listener is set even without a user, and then does nothing. With a user, it
            // opens the contact info and passes 0 when the organization id is null.
            view.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (user != null) {
                        ContactInfoFragment.newInstance(context, user.getTargetId(), user.getDetailId(), UserInfoCache.getAccount(), false, user.getOrganizationId() == null ? 0 : user.getOrganizationId());
                    }
                }
            });
        } else {
            // 其它类型用文本展示
            userLayout.setVisibility(View.GONE);
            valueView.setVisibility(View.VISIBLE);

            if (Utils.isNullString(value.getText())) {
                valueView.setText(R.string.form_empty);
                isValueEmpty = true;
            } else {
                valueView.setText(value.getText());
            }
        }
        return view;
    }

    @Override
    protected boolean shouldHideInViewMode() {
        return isValueEmpty;
    }

    @Override
    public int getTitleViewWidth() {
        // measure(0, 0) uses UNSPECIFIED specs, which gives the title's natural width for the
        // caller to align titles against.
        titleView.measure(0, 0);
        return titleView.getMeasuredWidth();
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        titleView.setWidth(width);
    }

    /**
     * Gathers the relation field ids of every option whose text equals the selected text.
     * Objects.equals makes a null selected text match options with null text. It returns null, not
     * an empty list, when the config is not default or there are no options. For example, selected
     * "Yes" with two options named Yes carrying [5, 7] and [7, 9] gives [5, 7, 9].
     */
    @Override
    public List<Long> getSelectedRelationIdentityIds() {
        if (!isDefaultConfig || CollectionUtils.isEmpty(options)) {
            return null;
        }

        List<Long> relationIdList = new ArrayList<>();
        for (GeneralFormFieldOptionDTO dto : options) {
            if (dto == null) {
                continue;
            }

            if (Objects.equals(selectedText, dto.getText())) {
                List<Long> relationFieldIdentityIds = dto.getRelationFieldIdentityIds();
                if (CollectionUtils.isNotEmpty(relationFieldIdentityIds)) {
                    for (Long id: relationFieldIdentityIds) {
                        // Null ids are dropped, and the contains check skips repeats while keeping
                        // first-seen order.
                        if (id != null && !relationIdList.contains(id)) {
                            relationIdList.add(id);
                        }
                    }
                }
            }
        }
        return relationIdList;
    }
}
