/*
 * Builds and fills the bottom bar of a multi-select contacts screen. getView inflates the bar and
 * wires the confirm and more controls. One of the four set methods then fills its tag row with
 * text tags or avatars for labels, contacts, departments or flow users. Each fill updates the
 * confirm button's count text, then, after layout, adds tags until their widths reach the row's
 * width, showing the more control if they do. Taps on tags, more and confirm all go to one
 * OnMoreClickListener.
 */
package com.taltevo.android.oa.contacts.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.base.utils.OAViewUtils;
import com.taltevo.android.oa.contacts.bean.OAContactsDepartmentSelectItem;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectLabel;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;
import com.taltevo.rest.flow.FlowUserSelectionType;
import com.taltevo.rest.neworganization.LabelDTO;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 多选控制条
 */
public class OAContactsMultiSelectBottom {
    private Context context;
    private ImageView moreIcon;
    /**
     * Holds the text view of the most recently created tag; the width loops read its paint right
     * after creating each tag.
     */
    private TextView tagText;
    private LinearLayout tagContainer;
    private LinearLayout moreLayout;
    private SubmitMaterialButton confirmButton;
    /**
     * Single receiver for every click; each click path checks it for null, so clicks do nothing
     * until setOnMoreClickListener is called.
     */
    private OnMoreClickListener moreClickListener;
    private CircleImageView avatarView;

    /**
     * When true, the selected list is shown ahead of the main list, and confirm stays enabled even
     * when there is nothing to show.
     */
    private boolean showSelected;

    /**
     * 设置是否展示已经选中列表
     */
    public OAContactsMultiSelectBottom(Context context, boolean showSelected) {
        this.context = context;
        this.showSelected = showSelected;
    }


    /**
     * Inflates the bar without attaching it to parent and binds the view fields; it must run
     * before any set method, since they use those fields. Confirm starts disabled until a
     * non-empty list is set.
     */
    public View getView(ViewGroup parent){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_oa_contacts_multi_select_bottom, parent, false);
        tagContainer = view.findViewById(R.id.ll_tag_content);
        moreIcon = view.findViewById(R.id.iv_more);
        moreLayout = view.findViewById(R.id.ll_more);
        confirmButton = view.findViewById(R.id.mbt_sure);
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if(moreClickListener != null){
                    moreClickListener.onSureClick();
                }
            }
        });
        moreIcon.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if(moreClickListener != null){
                    moreClickListener.onMoreClick();
                }
            }
        });
        return view;
    }

    /**
     * Prepends selectedList only when showSelected is true, so selectedOffset is either its size
     * or zero.
     */
    public void setList(List<OAContactsSelectLabel> list, List<OAContactsSelectLabel> selectedList) {
        List<OAContactsSelectLabel> data = new ArrayList<>();
        if(showSelected){
            data.addAll(selectedList);
        }
        data.addAll(list);
        int selectedOffset = data.size() - list.size();
        // With nothing to show, the row is cleared and confirm goes back to its plain label; it
        // stays enabled only in showSelected mode.
        if(data.isEmpty()){
            tagContainer.removeAllViews();
            confirmButton.setEnabled(showSelected);
            confirmButton.setText(R.string.confirm);
            moreLayout.setVisibility(View.INVISIBLE);
            return;
        }
        confirmButton.setEnabled(true);
        // The count includes every entry, even the ones the loop below skips.
        String format = context.getString(R.string.oa_contacts_confirm_format, data.size());
        confirmButton.setText(format);
        // Deferred so the container has been laid out and getWidth gives its real width; the old
        // tags are removed inside the runnable, just before the row is refilled.
        tagContainer.post(() -> {

            int width = tagContainer.getWidth();
            tagContainer.removeAllViews();
            int count = 0;
            int size = data.size();
            for (int i = 0; i < size; i++) {
                // Maps back to a position in list: with 2 selected and 3 listed items, i values 0
                // to 4 give 0, 0, 0, 1, 2, so every prepended entry reports 0.
                int index = i - selectedOffset;
                if(index < 0){
                    index = 0;
                }
                OAContactsSelectLabel selectLabel = data.get(i);
                // Status 3 marks an entry whose tag shows the iv_unedit overlay and cannot be
                // deleted by tapping.
                boolean selected = selectLabel.getSelectStatus() == 3;
                // Entries of other types, and labels without a LabelDTO, are skipped and add no
                // width.
                if (selectLabel.getType() == OAContactsSelectLabel.ITEM_TYPE_LABEL) {
                    LabelDTO labelDTO = selectLabel.getLabelDTO();
                    if(labelDTO == null) {
                        continue;
                    }
                    String tagName = labelDTO.getName() == null ? "" : labelDTO.getName();
                    // createTextTagView must run before the measurement because it sets tagText,
                    // whose paint is used; the width is the text width plus a fixed 40dp.
                    View textTagView = createTextTagView(tagName, tagContainer, index, selected);
                    int viewWidth = OAViewUtils.measureTextWidth(tagText.getPaint(), tagName) + DensityUtils.dp2px(context, 20 + 20);
                    tagContainer.addView(textTagView);
                    count += viewWidth;
                    // The tag that crosses the width is still added. For example, with width 300
                    // and tags of 120, 120 and 100 px, the sums 120 and 240 keep more hidden,
                    // while 340 shows it and stops the loop.
                    if (count < width) {
                        moreLayout.setVisibility(View.INVISIBLE);
                    } else {
                        moreLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Follows the same flow as setList, but each contact is an avatar of fixed 40dp width and no
     * entry is skipped.
     */
    public void setListContact(@NotNull List<OAContactsMultipleItem> list, @NotNull List<OAContactsMultipleItem> selectedList) {
        List<OAContactsMultipleItem> data = new ArrayList<>();
        if(showSelected){
            data.addAll(selectedList);
        }
        data.addAll(list);
        int selectedOffset = data.size() - list.size();
        if(data.isEmpty()){
            tagContainer.removeAllViews();
            confirmButton.setEnabled(showSelected);
            confirmButton.setText(R.string.confirm);
            moreLayout.setVisibility(View.INVISIBLE);
            return;
        }
        confirmButton.setEnabled(true);
        String format = context.getString(R.string.oa_contacts_confirm_format, data.size());
        confirmButton.setText(format);
        tagContainer.post(() -> {

            int width = tagContainer.getWidth();
            tagContainer.removeAllViews();
            int count = 0;
            int size = data.size();
            for (int i = 0; i < size; i++) {
                OAContactsMultipleItem selectItem = data.get(i);
                OrganizationMemberDetailDTO contactDTO = selectItem.getContactDTO();
                boolean selected = selectItem.getSelectStatus() == 3;
                int index = i - selectedOffset;
                if(index < 0){
                    index = 0;
                }
                    // The avatar string is passed in the parameter that createPictureView names
                    // tagName.
                    View textTagView = createPictureView(contactDTO.getAvatar(), tagContainer, index, selected);
                    int viewWidth = DensityUtils.dp2px(context, 20 + 20);
                    tagContainer.addView(textTagView);
                    count += viewWidth;
                    if (count < width) {
                        moreLayout.setVisibility(View.INVISIBLE);
                    } else {
                        moreLayout.setVisibility(View.VISIBLE);
                        break;
                    }
            }
        });
    }

    /**
     * Follows the same flow as setList for departments; every entry gets a text tag named after
     * its organization and none is skipped.
     */
    public void setListDepartment(@NotNull List<OAContactsDepartmentSelectItem> list,
                                  @NotNull List<OAContactsDepartmentSelectItem> selectedList) {
        List<OAContactsDepartmentSelectItem> data = new ArrayList<>();
        if(showSelected){
            data.addAll(selectedList);
        }
        data.addAll(list);
        int selectedOffset = data.size() - list.size();
        if(data.isEmpty()){
            tagContainer.removeAllViews();
            confirmButton.setEnabled(showSelected);
            confirmButton.setText(R.string.confirm);
            moreLayout.setVisibility(View.INVISIBLE);
            return;
        }
        confirmButton.setEnabled(true);
        String format = context.getString(R.string.oa_contacts_confirm_format, data.size());
        confirmButton.setText(format);
        tagContainer.post(() -> {

            int width = tagContainer.getWidth();
            tagContainer.removeAllViews();
            int count = 0;
            int size = data.size();
            for (int i = 0; i < size; i++) {
                int index = i - selectedOffset;
                if(index < 0){
                    index = 0;
                }
                OAContactsDepartmentSelectItem selectItem = data.get(i);
                boolean selected = selectItem.getSelectedStatus() == 3;
                String tagName = selectItem.getOrganizationDTO().getName();
                View textTagView = createTextTagView(tagName, tagContainer, index, selected);
                int viewWidth = OAViewUtils.measureTextWidth(tagText.getPaint(), tagName) + DensityUtils.dp2px(context, 20 + 20);
                tagContainer.addView(textTagView);
                count += viewWidth;
                if (count < width) {
                    moreLayout.setVisibility(View.INVISIBLE);
                } else {
                    moreLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }
        });
    }

    /**
     * Shows a single list with no selected prefix, so each tag's index is its own position and no
     * tag is marked as fixed; people become avatars and the rest become text tags with a type
     * icon.
     */
    public void setListFlowUserSelected(@NotNull List<FlowUserItemNode> list){
        // Also taken for a null list, since CollectionUtils.isEmpty treats null as empty.
        if(CollectionUtils.isEmpty(list)){
            tagContainer.removeAllViews();
            confirmButton.setEnabled(showSelected);
            confirmButton.setText(R.string.confirm);
            moreLayout.setVisibility(View.INVISIBLE);
            return;
        }
        confirmButton.setEnabled(true);
        String format = context.getString(R.string.oa_contacts_confirm_format, list.size());
        confirmButton.setText(format);
        tagContainer.post(() -> {

            int width = tagContainer.getWidth();
            tagContainer.removeAllViews();
            int count = 0;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                FlowUserItemNode itemNode = list.get(i);
                int viewWidth;
                if (itemNode.isPerson()) {
                    View textTagView = createPictureView(itemNode.getAvatarUrl(), tagContainer, i, false);
                    viewWidth = DensityUtils.dp2px(context, 20 + 20);
                    tagContainer.addView(textTagView);
                } else {
                    FlowUserSelectionType selectionType = itemNode.getSelectionType();
                    // A missing type is drawn with the plain tag icon.
                    if (selectionType == null) {
                        selectionType = FlowUserSelectionType.VARIABLE;
                    }
                    String title = itemNode.getTitle();
                    int icon = R.drawable.organization_selected_tag_icon; // 默认标签
                    // POSITION and MANAGER share the post icon; any other type keeps the default
                    // tag icon.
                    switch (selectionType) {
                        case VARIABLE:
                            icon = R.drawable.organization_selected_tag_icon;
                            break;
                        case POSITION:
                        case MANAGER:
                            icon = R.drawable.organization_selected_post_icon;
                            break;
                        case DEPARTMENT:
                            icon = R.drawable.organization_selected_department_icon;
                            break;
                    }
                    View textTagView = createTagView(title, icon, tagContainer, i, false);
                    // Measured after createTagView so that tagText refers to this tag.
                    viewWidth = OAViewUtils.measureTextWidth(tagText.getPaint(), title) + DensityUtils.dp2px(context, 20 + 20);
                    tagContainer.addView(textTagView);
                }
                count += viewWidth;
                if (count < width) {
                    moreLayout.setVisibility(View.INVISIBLE);
                } else {
                    moreLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }
        });
    }

    public void setOnMoreClickListener(OnMoreClickListener listener){
        this.moreClickListener = listener;
    }

    /**
     * Shortcut for a tag that uses the default tag icon.
     */
    private View createTextTagView(String tagName, ViewGroup group, int index, boolean selected) {
        return createTagView(tagName, R.drawable.organization_selected_tag_icon, group, index, selected);
    }

    /**
     * Inflates one tappable tag; tagText is reassigned here so callers can measure the new tag's
     * text.
     */
    private View createTagView(String tagName, int tagIcon, ViewGroup group, int index, boolean selected) {
        View tagView = LayoutInflater.from(context).inflate(R.layout.view_oa_contacts_muiti_select_tag, group, false);
        ImageView iconView = tagView.findViewById(R.id.iv_unedit);
        tagText = tagView.findViewById(R.id.tv_tag);
        tagText.setText(tagName);
        tagText.setCompoundDrawablesWithIntrinsicBounds(tagIcon, 0, 0, 0);
        iconView.setVisibility(selected ? View.VISIBLE : View.GONE);

        // After layout, resizes the overlay to cover the whole tag, because the tag's size is not
        // known before then.
        tagView.post(() ->{
                iconView.setLayoutParams(new RelativeLayout.LayoutParams(tagView.getWidth(), tagView.getHeight()));
        });
        tagView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if(moreClickListener != null){
                    // Visibility is read at tap time: while the row overflows, any tag opens the
                    // full list instead of deleting, and status-3 tags never report a delete.
                    if(moreLayout.getVisibility() != View.VISIBLE) {
                        if(!selected){
                            moreClickListener.onDeleteClick(index);
                        }
                    }else{
                        moreClickListener.onMoreClick();
                    }
                }
            }
        });
        return tagView;
    }

    /**
     * Like createTagView but with an avatar; tagName carries the avatar string given to
     * RequestManager.applyPortrait together with user_avatar_icon.
     */
    private View createPictureView(String tagName, ViewGroup group, int index, boolean selected) {
        View pictureView = LayoutInflater.from(context).inflate(R.layout.view_oa_contacts_muiti_select_picture, group, false);
        // Overwritten on each call, so it holds only the most recent avatar.
        avatarView = pictureView.findViewById(R.id.civ_avatar);
        ImageView iconView = pictureView.findViewById(R.id.iv_unedit);
        iconView.setVisibility(selected ? View.VISIBLE : View.GONE);
        RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, tagName);
        pictureView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if(moreClickListener != null){
                    if(moreLayout.getVisibility() != View.VISIBLE) {
                        if(!selected){
                            moreClickListener.onDeleteClick(index);
                        }
                    }else{
                        moreClickListener.onMoreClick();
                    }
                }
            }
        });
        return pictureView;
    }

    /**
     * onDeleteClick receives the index worked out by the set methods, which is a position in the
     * non-selected list.
     */
    public interface OnMoreClickListener {
        /**
         * 更多点击
         */
        void onMoreClick();

        /**
         * 确定按钮点击
         */
        void onSureClick();

        /**
         * 点击已有选项，删除点击项
         */
        void onDeleteClick(int index);
    }
}
