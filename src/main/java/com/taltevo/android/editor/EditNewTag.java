/*
 * Form field for choosing a single tag. Tapping the tag area launches AddTagActivity with the
 * custom tags as JSON, the service type, category and tag type, and the chosen tag's name comes
 * back through onActivityResult. showTag and the delete handler switch the view between its
 * selected and default looks. selectedTag is the value that getTag() and checkValid() read.
 * getView must run before useDraft, setRequire or a result arrives, because those touch the views
 * it creates.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.forum.activity.AddTagActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.hotTag.TagDTO;

import java.util.ArrayList;
import java.util.List;

public class EditNewTag extends EditView {

    /**
     * Ties the launch in the click handler to the matching branch in onActivityResult.
     */
    public static final int REQUEST_TAG = 1;
    private String selectedTag;
    private View rootView;
    private View tagContainer;
    private TextView tagText;
    private View tagDivider;
    private ImageView deleteButton;
    private ImageView tagIcon;

    public Context context;
    public String serviceType;
    private long categoryId;
    private boolean required = false;
    /**
     * Serialized on every tap, so entries added before a tap reach the tag page.
     */
    public List<TagDTO> customTags = new ArrayList<>();
    private View dotFlag;
    private Bundle resultExtras;
    private Byte tagType;

    public EditNewTag(Context context, String tagName, String serviceType, long categoryId, Byte tagType) {
        super(tagName);
        // Used for colors and for building the launch intent, separately from the inflated view's
        // own context.
        this.context = context;
        this.serviceType = serviceType;
        this.categoryId = categoryId;
        this.tagType = tagType;
    }


    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        // Views and listeners are created only on the first call; later calls return the cached
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tag_new_editor_layout, container, false);
            tagContainer = rootView.findViewById(R.id.tag_container);
            tagText = (TextView) rootView.findViewById(R.id.tv_tag);
            tagDivider = rootView.findViewById(R.id.view_tag_divider);

            deleteButton = (ImageView) rootView.findViewById(R.id.iv_tag_delete);
            dotFlag = rootView.findViewById(R.id.view_dot_flag);
            tagIcon = (ImageView) rootView.findViewById(R.id.iv_tag);

            tagContainer.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    //启动标签页面
                    Intent intent = AddTagActivity.buildIntent(EditNewTag.this.context, GsonHelper.toJson(customTags), serviceType, categoryId,tagType);
                    startActivityForResult(intent, REQUEST_TAG);
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undoes showTag: clears the value and restores the default label, color,
                    // background and icon.
                    selectedTag = null;
                    tagText.setText(R.string.form_add_tag);
                    tagText.setTextColor(ContextCompat.getColor(context,R.color.sdk_color_black_light_opaque_more));
                    tagDivider.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    tagContainer.setBackgroundResource(R.drawable.forum_tag_bg_icon);//默认背景
                    tagIcon.setImageResource(R.drawable.forum_edit_tag_icon);//默认tag_icon
                }
            });
        }
        return rootView;
    }

    @Override
    public boolean checkValid() {
        if (!required) {
            return true;
        }

        if (Utils.isNullString(selectedTag)) {
            showMessage(rootView.getContext(), rootView.getContext().getString(R.string.form_add_tag));
            return false;
        }
        return true;
    }

    @Override
    public void saveDraft(String formId, SparseArray<String> draft) {
    }

    @Override
    public void useDraft(String formId, SparseArray<String> draft) {
        // Skipped before getView runs. The draft value is keyed by tagName.hashCode(), and a value
        // Utils.isNullString rejects leaves the current selection untouched.
        if (rootView == null || tagName == null) {
            return;
        }
        String tag = draft.get(tagName.hashCode());
        if (!Utils.isNullString(tag)) {
            selectedTag = tag;
            showTag(selectedTag);
        }
    }

    public String getTag() {
        return selectedTag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Base handling runs before the OK and null checks, so it sees every result.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        resultExtras = data.getExtras();
        switch (requestCode) {
            case REQUEST_TAG:
                // An empty default for a missing key makes such results fall through without
                // changing the tag.
                String tagJson = resultExtras.getString("KEY_TAG", "");
                if (!Utils.isNullString(tagJson)) {
                    TagDTO tag = GsonHelper.fromJson(tagJson, TagDTO.class);
                    selectedTag = tag.getName();
                    showTag(selectedTag);
                }
                break;
        }
    }

    private void showTag(String tag) {
        tagText.setText(tag);
        tagText.setTextColor(ContextCompat.getColor(context,R.color.sdk_color_134));
        tagDivider.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        tagContainer.setBackgroundResource(R.drawable.forum_tag_bg_selected_icon);//标签背景
        tagIcon.setImageResource(R.drawable.forum_edit_tag_selected_icon);
    }

    /**
     * Also toggles the required marker, so it needs getView to have run first.
     */
    public void setRequire(boolean required) {
        this.required = required;
        dotFlag.setVisibility(required ? View.VISIBLE:View.GONE);
    }

}
