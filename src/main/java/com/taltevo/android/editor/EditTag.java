/*
 * Shows a tag picker row. A tap opens AddTagActivity with the service type, the owner and the
 * custom tags gathered so far as JSON, and the row then shows the tag name that comes back.
 * onActivityResult stores that name for getTag. For a custom tag it also moves the tag to the
 * front of customTags, so the tag is sent first the next time the picker opens. The host must call
 * getView before any result or draft arrives, because the text views are only looked up there.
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
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.activity.AddTagActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.hotTag.TagDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditTag extends EditView {

    public static final int REQUEST_TAG = 1;

    public Context context;

    private String tag;
    public String serviceType;
    private long ownerId;
    private Byte ownerType;

    /**
     * onActivityResult keeps this list newest first and drops older entries with the same name;
     * the whole list is sent to the picker on each tap.
     */
    public List<TagDTO> customTags = new ArrayList<>();

    private Bundle extras;
    private View rootView;
    private TextView tagText;
    private TextView tagIcon;
    private View container;

    public EditTag(Context context, String viewId, String serviceType,long ownerId,Byte ownerType) {
        super(viewId);
        this.context = context;
        this.serviceType = serviceType;
        this.ownerId = ownerId;
        this.ownerType = ownerType;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // Inflates and wires the row once. The click listener reads customTags when the tap
        // happens, so it sends the list as it stands at that moment.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tag_editor_layout, parent, false);
            tagText = (TextView) rootView.findViewById(R.id.tv_tag);
            tagIcon = (TextView) rootView.findViewById(R.id.ic_tag);
            container = rootView.findViewById(R.id.tag_container);
            container.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    startActivityForResult(AddTagActivity.buildIntent(context, GsonHelper.toJson
                            (customTags), serviceType,ownerId,
                            ownerType), REQUEST_TAG);
                }
            });
        }

        return rootView;
    }

    public String getTag() {
        return tag;
    }

    /**
     * A tag is optional, so this row never blocks submission.
     */
    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public void saveDraft(String namespace, SparseArray<String> params) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data leaves the shown tag unchanged.
        if(resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        extras = data.getExtras();
        switch (requestCode) {
            case REQUEST_TAG:
                String tagJson = extras.getString("KEY_TAG", "");
                boolean isCustom = extras.getBoolean("KEY_IS_CUSTOM", false);
                // Empty tag JSON is ignored; otherwise the tag name is shown and the icon text is
                // cleared.
                if (!Utils.isNullString(tagJson)) {
                    TagDTO tag  = GsonHelper.fromJson(tagJson, TagDTO.class);
                    this.tag = tag.getName();
                    tagText.setText(this.tag);
                    tagText.setVisibility(View.VISIBLE);
                    tagIcon.setText("");

                    if(isCustom) {
                        // Removes every custom tag with the same name, then inserts the new one at
                        // index 0; for example, [a, b] plus b gives [b, a].
                        Iterator<TagDTO> iterator = customTags.iterator();
                        while (iterator.hasNext()) {
                            TagDTO item = iterator.next();
                            if(item.getName().equals(tag.getName())) {
                                iterator.remove();
                            }
                        }
                        customTags.add(0, tag);
                    }
                }
                break;
        }
    }

    @Override
    public void useDraft(String namespace, SparseArray<String> params) {
        // Restores only after inflation; the key is the hash of tagName alone, without the
        // namespace.
        if(rootView != null && tagName != null) {
            String tag = params.get(tagName.hashCode());
            tagText.setText(tag);
            this.tag = tag;
        }
    }
}
