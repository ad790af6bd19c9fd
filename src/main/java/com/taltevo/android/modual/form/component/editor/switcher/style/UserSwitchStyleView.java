/*
 * Renders a form field whose answer is one or more organization members. The members appear as a
 * six-column grid of avatar tiles plus an add tile, and the picks are turned into the JSON the
 * form submits. getView inflates a vertical or horizontal layout, wires up the grid, reads the
 * organization id from the form controller, and calls loadSelected to rebuild the picks from the
 * field's stored JSON. Tapping the add tile opens the contacts picker through the owning component
 * with request code 0. onActivityResult then appends the picks left in
 * ListUtils.selectedStaticList. The selectedContacts list is the state shared by the adapter, the
 * validation and value methods, and the count label.
 */
package com.taltevo.android.modual.form.component.editor.switcher.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormCheckboxDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormRadioDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValue;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValueItem;
import com.taltevo.rest.generalformv2.PostGeneralFormRadioValue;
import com.taltevo.rest.generalformv2.PostGeneralFormValueUser;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Style view for fields that pick users. multiSwitch chooses between the checkbox value shape
 * (many users) and the radio shape (one user), and maxNumLimit caps how many member tiles the
 * multi grid holds before the add tile goes away.
 */
public class UserSwitchStyleView extends BaseStyleView {
    private TextView emptyHintView;
    private TextView descView;
    private NestedRecyclerView recyclerView;
    private TextView countLimitView;
    private PersonListAdapter personAdapter;
    /**
     * Picked members in display order. Adapter positions map straight onto this list, with the add
     * tile after the last entry. It starts empty so size checks work before loadSelected runs.
     */
    private List<OAContactsSelected> selectedContacts = new ArrayList<>();
    /**
     * Holds the inflated stub content. refreshCountLimit touches the count label only once this is
     * set, which is why getView sets it before calling setMaxNumLimit.
     */
    private View layoutView;
    /**
     * Stays null unless the form controller's config supplies an id; the add tile then falls back
     * to WorkbenchHelper.getOrgId().
     */
    private Long organizationId;

    public UserSwitchStyleView(Context context, BaseComponent component, GeneralFormFieldDTO formField, List<String> optionList, List<String> selectedOptionList, String separator) {
        super(context, component, formField, optionList, selectedOptionList, separator);
    }

    @Override
    public View getView() {
        // Both stubs sit in one container layout and only the one matching verticalMode is
        // inflated, so every later lookup goes through layoutView rather than rootView.
        View rootView = inflater.inflate(R.layout.layout_form_switcher_user_style, null, false);
        if (verticalMode) {
            ViewStub viewStub = rootView.findViewById(R.id.viewstub_vertical);
            layoutView = viewStub.inflate();
        } else {
            ViewStub viewStub = rootView.findViewById(R.id.viewstub_horizontal);
            layoutView = viewStub.inflate();
        }
        titleView = layoutView.findViewById(R.id.tv_title);
        countLimitView = layoutView.findViewById(R.id.tv_count_limit);
        emptyHintView = layoutView.findViewById(R.id.tv_empty_hint);
        // Re-applies the inherited limit now that countLimitView exists, so the count label gets
        // its first text on the next draw.
        setMaxNumLimit(maxNumLimit);
        // desc.
        descView = layoutView.findViewById(R.id.tv_field_desc);
        // Hidden by default; showDescription makes it visible only when the field extra carries a
        // non-blank description.
        descView.setVisibility(View.GONE);
        showDescription();
        recyclerView = layoutView.findViewById(R.id.recycler_view);
        personAdapter = new PersonListAdapter();
        // Two transparent dividers of the small spacing size, one given a width and one a height,
        // space the tiles both across and down the grid.
        DividerItemDecoration itemDecorationVertical = new DividerItemDecoration(context, LinearLayout.HORIZONTAL, ContextCompat.getDrawable(context, R.drawable.shape_transparent));
        itemDecorationVertical.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.sdk_spacing_small));
        DividerItemDecoration itemDecorationHorizontal = new DividerItemDecoration(context, LinearLayout.VERTICAL, ContextCompat.getDrawable(context, R.drawable.shape_transparent));
        itemDecorationHorizontal.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.sdk_spacing_small));
        recyclerView.addItemDecoration(itemDecorationVertical);
        recyclerView.addItemDecoration(itemDecorationHorizontal);
        // Six tiles per row: with 7 picks and room for an add tile, the 8 items fill one row of
        // six and wrap two onto a second row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
        recyclerView.setAdapter(personAdapter);
        // Read-only fields show only the disabled empty hint. The grid and count label are hidden,
        // so no add tile can be tapped.
        if (readonly) {
            emptyHintView.setVisibility(View.VISIBLE);
            emptyHintView.setEnabled(false);
            // count limit
            countLimitView.setVisibility(View.GONE);
            // recyclerview.
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyHintView.setVisibility(View.GONE);
            // count limit
            countLimitView.setVisibility(View.VISIBLE);
            // recyclerview.
            recyclerView.setVisibility(View.VISIBLE);
        }
        // The null checks let the view work without a controller or config, in which case
        // organizationId stays null.
        if (component != null
                && component.getFormLayoutController() != null) {
            FormLayoutController.Config config = component.getFormLayoutController().getConfig();
            if (config != null) {
                organizationId = config.orgId;
            }
        }
        // Must run after the adapter is attached, because it calls notifyDataSetChanged on
        // personAdapter.
        loadSelected();
        return rootView;
    }

    @Override
    public CheckResult checkInput() {
        // The fresh result is returned unchanged when the field is optional or has picks. Only a
        // required field with no picks gets the empty flag, the invalid flag and a message naming
        // the field.
        CheckResult result = new CheckResult();
        if (required && isInputEmpty()) {
            result.isEmpty = true;
            result.isValid = false;
            result.errorMsg = context.getString(R.string.form_edit_empty_hint, formField.getFieldName());
        }
        return result;
    }

    @Override
    public boolean isInputEmpty() {
        // Counts entries, not usable ones. A list holding only entries without a detail DTO is not
        // empty here, although getDisplayData and getFieldValue skip such entries.
        return CollectionUtils.isEmpty(selectedContacts);
    }

    @Override
    public String getDisplayData() {
        // Joins contact names with separator, skipping null entries and entries without details.
        // The separator goes only between names, so picks named A and B with separator "," give
        // "A,B". The result stays empty when nothing is picked.
        String displayData = "";
        if (CollectionUtils.isNotEmpty(selectedContacts)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (OAContactsSelected item : selectedContacts) {
                if (item != null) {
                    OrganizationMemberDetailDTO detailDTO = item.getDetailDTO();
                    if (detailDTO != null) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(separator);
                        }
                        stringBuilder.append(detailDTO.getContactName());
                    }
                }
            }
            displayData = stringBuilder.toString();
        }
        return displayData;
    }

    @Override
    public String getFieldValue() {
        // Stays null when nothing is picked, so an empty field yields no value at all rather than
        // empty JSON.
        String fieldValue = null;
        if (!isInputEmpty()) {
            // Multi mode writes every usable pick as a checkbox item carrying the user plus the
            // name as text. Single mode writes only the first pick as a radio value.
            if (multiSwitch) {
                PostGeneralFormCheckboxValue postGeneralFormCheckboxValue = new PostGeneralFormCheckboxValue();
                List<PostGeneralFormCheckboxValueItem> selectedList = new ArrayList<>();
                for (OAContactsSelected item : selectedContacts) {
                    if (item != null) {
                        OrganizationMemberDetailDTO detailDTO = item.getDetailDTO();
                        if (detailDTO != null) {
                            PostGeneralFormCheckboxValueItem postGeneralFormCheckboxValueItem = new PostGeneralFormCheckboxValueItem();
                            PostGeneralFormValueUser user = new PostGeneralFormValueUser();
                            user.setAvatar(detailDTO.getAvatar());
                            user.setContactName(detailDTO.getContactName());
                            user.setDetailId(detailDTO.getDetailId());
                            user.setTargetId(detailDTO.getTargetId());
                            postGeneralFormCheckboxValueItem.setUser(user);
                            postGeneralFormCheckboxValueItem.setText(detailDTO.getContactName());
                            selectedList.add(postGeneralFormCheckboxValueItem);
                        }
                    }
                }
                postGeneralFormCheckboxValue.setSelected(selectedList);
                fieldValue = GsonHelper.toJson(postGeneralFormCheckboxValue);
            } else {
                PostGeneralFormRadioValue postGeneralFormCheckboxValue = new PostGeneralFormRadioValue();
                // Only index 0 is read; any further entries are not written.
                if (selectedContacts.size() >= 1) {
                    OAContactsSelected item = selectedContacts.get(0);
                    if (item != null) {
                        OrganizationMemberDetailDTO detailDTO = item.getDetailDTO();
                        if (detailDTO != null) {
                            PostGeneralFormValueUser user = new PostGeneralFormValueUser();
                            user.setAvatar(detailDTO.getAvatar());
                            user.setContactName(detailDTO.getContactName());
                            user.setDetailId(detailDTO.getDetailId());
                            user.setTargetId(detailDTO.getTargetId());
                            postGeneralFormCheckboxValue.setUser(user);
                            postGeneralFormCheckboxValue.setText(detailDTO.getContactName());
                        }
                    }
                }
                // If the first entry is null or lacks details, an empty radio value is still
                // serialized.
                fieldValue = GsonHelper.toJson(postGeneralFormCheckboxValue);
            }
        }
        return fieldValue;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // ret is never set true here, so the base class always receives the result too, even after
        // this view has handled request code 0.
        boolean ret = false;
        // Request code 0 matches the one passed to startActivityForResult by the add button.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // The picker leaves its result in this static list. It is appended rather than
                // replacing the picks, because the add tile asks only for the free slots, which
                // are maxNumLimit minus the current size.
                List<OAContactsSelected> selectedStaticList = ListUtils.selectedStaticList;
                selectedContacts.addAll(selectedStaticList);
                personAdapter.notifyDataSetChanged();
                refreshCountLimit();
            }
        }
        if (!ret) {
            ret = super.onActivityResult(requestCode, resultCode, data);
        }
        return ret;
    }

    @Override
    public void setMaxNumLimit(int maxNumLimit) {
        // Runs the base update first so refreshCountLimit reads the new maxNumLimit.
        super.setMaxNumLimit(maxNumLimit);
        refreshCountLimit();
    }

    /**
     * Rebuilds selectedContacts from the field's stored JSON, the inverse of getFieldValue. Each
     * stored user becomes a detail DTO with avatar, name, detail id and target id, wrapped in a
     * selection. Absent or unparsable JSON falls back to an empty value, so nothing is added. It
     * appends to whatever the list already holds.
     */
    private void loadSelected() {
        if (multiSwitch) {
            PostGeneralFormCheckboxValue postGeneralFormCheckboxValue;
            try {
                postGeneralFormCheckboxValue = GsonHelper.fromJson(formField.getFieldValue(), PostGeneralFormCheckboxValue.class);
                if (postGeneralFormCheckboxValue == null) {
                    postGeneralFormCheckboxValue = new PostGeneralFormCheckboxValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
                postGeneralFormCheckboxValue = new PostGeneralFormCheckboxValue();
            }
            List<PostGeneralFormCheckboxValueItem> selectedItemList = postGeneralFormCheckboxValue.getSelected();
            if (selectedItemList != null) {
                for (PostGeneralFormCheckboxValueItem selectedItem : selectedItemList) {
                    // Items without a user are skipped, even if they carry text.
                    PostGeneralFormValueUser user = selectedItem.getUser();
                    if (user != null) {
                        OrganizationMemberDetailDTO detailDTO = new OrganizationMemberDetailDTO();
                        detailDTO.setAvatar(user.getAvatar());
                        detailDTO.setContactName(user.getContactName());
                        detailDTO.setDetailId(user.getDetailId());
                        detailDTO.setTargetId(user.getTargetId());
                        OAContactsSelected personItem = new OAContactsSelected(detailDTO);
                        selectedContacts.add(personItem);
                    }
                }
                personAdapter.notifyDataSetChanged();
            }
        } else {
            PostGeneralFormRadioValue postGeneralFormCheckboxValue;
            try {
                postGeneralFormCheckboxValue = GsonHelper.fromJson(formField.getFieldValue(), PostGeneralFormRadioValue.class);
                if (postGeneralFormCheckboxValue == null) {
                    postGeneralFormCheckboxValue = new PostGeneralFormRadioValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
                postGeneralFormCheckboxValue = new PostGeneralFormRadioValue();
            }
            PostGeneralFormValueUser user = postGeneralFormCheckboxValue.getUser();
            if (user != null) {
                OrganizationMemberDetailDTO detailDTO = new OrganizationMemberDetailDTO();
                detailDTO.setAvatar(user.getAvatar());
                detailDTO.setContactName(user.getContactName());
                detailDTO.setDetailId(user.getDetailId());
                detailDTO.setTargetId(user.getTargetId());
                OAContactsSelected personItem = new OAContactsSelected(detailDTO);
                selectedContacts.add(personItem);
                personAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the description from the field extra, parsed as the checkbox or radio config to match
     * multiSwitch. A parse failure or blank text leaves descView hidden.
     */
    private void showDescription() {
        if (multiSwitch) {
            GeneralFormCheckboxDTO generalFormCheckboxDTO;
            try {
                generalFormCheckboxDTO = GsonHelper.fromJson(formField.getFieldExtra(), GeneralFormCheckboxDTO.class);
                if (generalFormCheckboxDTO == null) {
                    generalFormCheckboxDTO = new GeneralFormCheckboxDTO();
                }
            } catch (Exception e) {
                generalFormCheckboxDTO = new GeneralFormCheckboxDTO();
            }
            if (generalFormCheckboxDTO.getDescription() != null && !TextUtils.isEmpty(generalFormCheckboxDTO.getDescription().trim())) {
                descView.setText(generalFormCheckboxDTO.getDescription());
                descView.setVisibility(View.VISIBLE);
            }
        } else {
            GeneralFormRadioDTO generalFormRadioDTO;
            try {
                generalFormRadioDTO = GsonHelper.fromJson(formField.getFieldExtra(), GeneralFormRadioDTO.class);
                if (generalFormRadioDTO == null) {
                    generalFormRadioDTO = new GeneralFormRadioDTO();
                }
            } catch (Exception e) {
                generalFormRadioDTO = new GeneralFormRadioDTO();
            }
            if (generalFormRadioDTO.getDescription() != null && !TextUtils.isEmpty(generalFormRadioDTO.getDescription().trim())) {
                descView.setText(generalFormRadioDTO.getDescription());
                descView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Defers the label update to the next pre-draw and removes the listener there, so each call
     * updates the label once. The label is shown only when a real limit is set (not
     * Integer.MAX_VALUE) and the field is editable. For example, 3 picks with a limit of 5 fill
     * form_count_limit with 3 and 5. notifyDataChanged is called right away in every case, even
     * before layoutView exists.
     */
    private void refreshCountLimit() {
        if (layoutView != null) {
            layoutView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    layoutView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (countLimitView != null) {
                        if (maxNumLimit != Integer.MAX_VALUE && !readonly) {
                            countLimitView.setVisibility(View.VISIBLE);
                            countLimitView.setText(context.getString(R.string.form_count_limit, selectedContacts == null ? 0 : selectedContacts.size(), maxNumLimit));
                        } else {
                            countLimitView.setVisibility(View.GONE);
                        }
                    }
                    // Returning true lets the current draw pass go ahead.
                    return true;
                }
            });
        }
        notifyDataChanged();
    }

    /**
     * Builds the grid from selectedContacts. View type 0 is a member tile bound by position and
     * type 1 is the add tile.
     */
    private class PersonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            int ret = 0;
            if (multiSwitch) {
                if ((selectedContacts == null ? 0 : selectedContacts.size()) < maxNumLimit) {
                    if (position == getItemCount() - 1) {
                        // 添加按钮.
                        ret = 1;
                    }
                }
            } else {
                if (CollectionUtils.isEmpty(selectedContacts)) {
                    ret = 1;
                }
            }
            return ret;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof UserViewHolder) {
                // Keeps the add slot, and any position past the list's end, from being bound to a
                // member.
                if (position < selectedContacts.size()) {
                    OAContactsSelected selected = selectedContacts.get(position);
                    ((UserViewHolder) holder).bindData(selected);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_person_add, parent, false);
                return new AddButtonHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_person_choose, parent, false);
                return new UserViewHolder(view);
            }
        }

        @Override
        public int getItemCount() {
            // Multi mode shows every pick plus one add tile, unless the count equals maxNumLimit
            // exactly. With a limit of 3, both 2 picks and 3 picks give 3 items. Single mode
            // always shows exactly one item.
            int ret = 0;
            if (multiSwitch) {
                ret = selectedContacts == null ? 0 : selectedContacts.size();
                if (ret != maxNumLimit) {
                    // add按钮.
                    ret += 1;
                }
            } else {
                ret = 1;
            }
            return ret;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class UserViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private CircleImageView iconView;
            private TextView nameView;
            private ImageView deleteView;

            public UserViewHolder(View view) {
                super(view);
                rootView = view;
                iconView = rootView.findViewById(R.id.civ_contact_choose_list_item_icon);
                nameView = rootView.findViewById(R.id.tv_contact_list_item_name);
                deleteView = rootView.findViewById(R.id.iv_contact_list_item_delete);
            }

            /**
             * A missing detail DTO shows the default avatar drawable with an empty name.
             */
            public void bindData(OAContactsSelected selected) {
                if (selected == null) {
                    return;
                }
                OrganizationMemberDetailDTO detailDTO = selected.getDetailDTO();
                String portraitUrl = detailDTO == null ? "" : detailDTO.getAvatar();
                RequestManager.applyPortrait(iconView, R.drawable.user_avatar_icon, portraitUrl);
                nameView.setText(detailDTO == null ? "" : detailDTO.getContactName());
                // Removal is by object, so the tap removes the entry bound here even after
                // positions shift. The grid and count label are then refreshed, which can bring
                // the add tile back.
                deleteView.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        selectedContacts.remove(selected);
                        PersonListAdapter.this.notifyDataSetChanged();
                        refreshCountLimit();
                    }
                });
            }
        }

        class AddButtonHolder extends RecyclerView.ViewHolder {
            private View rootView;

            AddButtonHolder(View view) {
                super(view);
                rootView = view;
                rootView.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        // Prepares the contacts picker with the organization, a false flag for
                        // un-signed-up members, the current picks as a preselected list, the slot
                        // cap, the select type and the title to display.
                        Intent intent = new Intent(context, OAContactsSelectActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("organizationId", organizationId == null ? WorkbenchHelper.getOrgId() : organizationId);
                        bundle.putBoolean("can_choose_un_signup", false);
                        // The current picks are handed over through a static list in ListUtils
                        // rather than through the bundle.
                        ListUtils.contactsMultipleStaticList = ListUtils.getOAContactsOAContactsMultipleItem(selectedContacts);
                        if (multiSwitch) {
                            if (selectedContacts == null) {
                                selectedContacts = new ArrayList<>();
                            }
                            // Only the free slots are offered: a limit of 5 with 2 picks lets the
                            // picker choose 3. Multi mode passes select type 2, while single mode
                            // below passes type 1 with a cap of 1.
                            bundle.putInt("max_limit_count", maxNumLimit - selectedContacts.size());
                            bundle.putInt("oa_contacts_select_type", 2);
                        } else {
                            bundle.putInt("max_limit_count", 1);
                            bundle.putInt("oa_contacts_select_type", 1);
                        }
                        // The field name is the picker title when present; otherwise the title
                        // view's current text is used.
                        if (formField != null
                                && !Utils.isNullString(formField.getFieldName())) {
                            bundle.putString("displayName", formField.getFieldName());
                        } else {
                            bundle.putString("displayName", titleView.getText().toString());
                        }
                        intent.putExtras(bundle);
                        component.startActivityForResult(intent, 0);
                    }
                });
            }
        }
    }
}
